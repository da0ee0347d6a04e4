/*
 * Builds a vertical list of sections, each row holding a title header and a nested RecyclerView of
 * content tiles. getItemViewType chooses a header with a clickable area or one without, based on
 * the section's layout type. onBindViewHolder sets the title, wires the header click, and picks a
 * two-column grid or a horizontal list. It then attaches a new ContentAdapter over that section's
 * contents. The single ItemClickListener passed in is shared with every nested adapter, so section
 * clicks and tile clicks reach the same handler.
 */
package app.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnetra.hariomindia.R;

import app.model.Section;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {
    private Context context;
    ItemClickListener listener;
    private List<Section> sections;

    @Override
    public int getItemCount() {
        // The section list must be non-null here, because this count has no zero fallback.
        return this.sections.size();
    }

    public SectionAdapter(Context context, List<Section> list, ItemClickListener itemClickListener) {
        this.context = context;
        this.sections = list;
        this.listener = itemClickListener;
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        RecyclerView horizontalList;
        ImageView contentImage;
        LinearLayout contestLayout;
        CardView cardList;
        TextView title;

        TextView titleExtra;
        ImageView moreIcon;
        LinearLayout fullLayout;
        boolean showMore;
        LinearLayout topHeader;
        TextView seeAll;

        public SectionViewHolder(View view) {
            super(view);
            // This defaults to true. onCreateViewHolder clears it for type 2, so binding skips the
            // click wiring for those rows.
            this.showMore = true;
            this.title = (TextView) view.findViewById(R.id.tvtitle);
            this.titleExtra = (TextView) view.findViewById(R.id.tvtitleExtra);
            this.contentImage = (ImageView) view.findViewById(R.id.contentImage);
            this.moreIcon = (ImageView) view.findViewById(R.id.moreico);
            this.horizontalList = (RecyclerView) view.findViewById(R.id.horizontallist);
            this.seeAll = (TextView) view.findViewById(R.id.seeall);
            this.fullLayout = (LinearLayout) view.findViewById(R.id.layoutfull);
            this.contestLayout = (LinearLayout) view.findViewById(R.id.linlayContest);
            this.topHeader = (LinearLayout) view.findViewById(R.id.linTopHeader);
            this.cardList = (CardView) view.findViewById(R.id.cardhlist);
        }
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        SectionViewHolder sectionViewHolder;
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // Type 0 inflates the header with a clickable area, and type 2 inflates the header without
        // it.
        if (i == 0) {
            sectionViewHolder = new SectionViewHolder(from.inflate(R.layout.new_hlist, viewGroup, false));
        } else if (i == 2) {
            sectionViewHolder = new SectionViewHolder(from.inflate(R.layout.new_hlistwithoutmore, viewGroup, false));
            sectionViewHolder.showMore = false;
        } else {
            sectionViewHolder = new SectionViewHolder(from.inflate(R.layout.new_hlistgod, viewGroup, false));
        }
        return sectionViewHolder;
    }

    @Override
    public int getItemViewType(int i) {
        this.sections.get(i).getViewType();
        // The match is a substring test: any layout type containing "more" gives 0, and anything
        // else, including an empty string, gives 2.
        return !this.sections.get(i).getLayoutType().contains("more") ? 2 : 0;
    }

    @Override
    public void onBindViewHolder(final SectionViewHolder sectionViewHolder, final int i) {
        String str;
        String title = this.sections.get(i).getTitle();
        // The match ignores case, so any title containing "Horoscope" gets today's date appended.
        if (title.toLowerCase().contains("horoscope")) {
            // Append today's date with its ordinal suffix, e.g. "21st March"
            try {
                String format = new SimpleDateFormat("d").format(new Date());
                // The last digit picks the suffix, but the teens are excluded. Day 21 gives
                // "21st", 12 gives "12th" because it ends in "12", 3 gives "3rd", and 13 gives
                // "13th".
                SimpleDateFormat simpleDateFormat = !format.endsWith("1") || format.endsWith("11") ? (!format.endsWith("2") || format.endsWith("12")) ? (!format.endsWith("3") || format.endsWith("13")) ? new SimpleDateFormat("d'th' MMMM") : new SimpleDateFormat("d'rd' MMMM") : new SimpleDateFormat("d'nd' MMMM") : new SimpleDateFormat("d'st' MMMM");
                Calendar instance = Calendar.getInstance();
                str = title + " - " + simpleDateFormat.format(instance.getTime());
            } catch (Exception e) {
                // If formatting fails, the title is kept without a date.
                str = title;
            }
            title = str;
        }

        sectionViewHolder.title.setText(title);
        // An empty title hides the header row. The null checks cover layouts that have no
        // linTopHeader view.
        if (title.length() == 0) {
            LinearLayout linearLayout = sectionViewHolder.topHeader;
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
        } else {
            LinearLayout linearLayout2 = sectionViewHolder.topHeader;
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(View.VISIBLE);
            }
        }
        // Only holders created as type 0 get the section click; type 2 holders hide the content
        // image instead.
        if (sectionViewHolder.showMore) {
            sectionViewHolder.fullLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SectionAdapter.this.listener.onSectionClick(i, SectionAdapter.this.sections.get(i).getClickType(), SectionAdapter.this.sections.get(i).getSectionId(), SectionAdapter.this.sections.get(i).getSectionName(), SectionAdapter.this.sections.get(i).getTitle(), SectionAdapter.this.sections.get(i).getRowCount());
                }
            });
        } else {
            sectionViewHolder.contentImage.setVisibility(View.GONE);
        }

        // Grid sections get two columns and are passed to ContentAdapter as compact, so their
        // tiles keep the layout width rather than the screen-based width.
        boolean contains = this.sections.get(i).getLayoutType().contains("grid");
        if (contains) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 2);
            sectionViewHolder.horizontalList.setLayoutManager(gridLayoutManager);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
            sectionViewHolder.horizontalList.setLayoutManager(linearLayoutManager);
        }
        sectionViewHolder.horizontalList.setItemAnimator(new DefaultItemAnimator());
        // Each bind creates a new layout manager and ContentAdapter, so a recycled row never keeps
        // the previous section's tiles. The row position is passed on as the section index.
        sectionViewHolder.horizontalList.setAdapter(new ContentAdapter(this.context, i, this.sections.get(i).getContents(), contains, this.listener, this.sections.get(i).getLayoutType()));
    }
}

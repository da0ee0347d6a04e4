/*
 * Binds one section's strip or grid of ContentItem tiles, nested inside a SectionAdapter row.
 * getItemViewType picks a layout from the item type and the section's list type.
 * onCreateViewHolder inflates that layout and, outside grid mode, fixes the tile width to a
 * fraction of AppSession.screenWidth. onBindViewHolder loads the thumbnail, type icon and lock
 * badge, and wires the image click to the shared ItemClickListener. Lock visibility reads the
 * AppSession access flags on each bind.
 */
package app.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.obnetra.hariomindia.R;

import app.data.AppSession;
import app.model.ContentItem;

import java.util.List;

class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentViewHolder> {
    private Context context;
    /**
     * This is true when the parent section uses a grid, and grid tiles keep their layout width
     * instead of the fixed widths.
     */
    boolean compact;
    List<ContentItem> contents;
    int largeItemWidth;
    ItemClickListener listener;
    String listType;
    int screenWidth;
    int sectionIndex;
    int wallpaperItemWidth;

    @Override
    public int getItemCount() {
        try {
            return this.contents.size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * i is the section's position in SectionAdapter. str is the section's layout type, which
     * getItemViewType compares against "largelist".
     */
    public ContentAdapter(Context context, int i, List<ContentItem> list, boolean z, ItemClickListener itemClickListener, String str) {
        // Item widths are fractions of the screen width so that part of the next item stays visible
        this.largeItemWidth = (int) (((double) AppSession.screenWidth.intValue()) / 2.35d);
        // On a 1080 px screen, large tiles get 1080/2.35 = 459.57, truncated to 459 px, and
        // wallpaper tiles get 1080/2.25 = 480 px.
        this.wallpaperItemWidth = (int) (((double) AppSession.screenWidth.intValue()) / 2.25d);
        this.screenWidth = AppSession.screenWidth.intValue() / 1;
        this.compact = false;
        this.listType = "";
        this.context = context;
        this.sectionIndex = i;
        this.contents = list;
        this.compact = z;
        this.listener = itemClickListener;
        this.listType = str;
    }

    @Override
    public int getItemViewType(int i) {
        String type = this.contents.get(i).getType();
        // The checks run in order: LatestCategory wins even in a largelist section, and largelist
        // wins over Wallpaper, so a wallpaper in a largelist section gets type 3.
        if (type.equals("LatestCategory")) {
            return 1;
        }
        if (this.listType.equals("largelist")) {
            return 3;
        }
        return type.equals("Wallpaper") ? 2 : 0;
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ConstraintLayout parent;
        ImageView lockIcon;
        TextView title;
        ImageView typeIcon;

        public ContentViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.mediatxt);
            this.image = (ImageView) view.findViewById(R.id.mediaimg);
            this.typeIcon = (ImageView) view.findViewById(R.id.tt);
            this.lockIcon = (ImageView) view.findViewById(R.id.proicon);
            this.parent = (ConstraintLayout) view.findViewById(R.id.layParent);
        }
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Types map to layouts as follows: 0 to hcontent_list, 2 to hcontent_listwallpaper, 3 to
        // hcontent_listlargeicon, and 1 or any other value to roundlist.
        ContentViewHolder contentViewHolder = new ContentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(i == 0 ? R.layout.hcontent_list : i == 2 ? R.layout.hcontent_listwallpaper : i == 3 ? R.layout.hcontent_listlargeicon : R.layout.roundlist, viewGroup, false));
        // Only types 0 and 2 get a fixed width, and only outside grid mode; types 1 and 3 keep
        // their layout's width.
        if (i == 0) {
            if (!this.compact) {
                contentViewHolder.parent.getLayoutParams().width = this.largeItemWidth;
                // requestLayout makes the changed LayoutParams width take effect.
                contentViewHolder.parent.requestLayout();
            }
        } else if (i == 2 && !this.compact) {
            contentViewHolder.parent.getLayoutParams().width = this.wallpaperItemWidth;
            contentViewHolder.parent.requestLayout();
        }
        return contentViewHolder;
    }

    @Override
    public void onBindViewHolder(ContentViewHolder contentViewHolder, final int i) {
        RequestBuilder request;
        // Any exception stops the rest of the bind.
        // Views then keep whatever a previous bind left, including its click listener.
        try {
            ((RequestBuilder) Glide.with(this.context).load(this.contents.get(i).getImageUrl()).Y(R.drawable.watermark)).into(contentViewHolder.image);
            String title = this.contents.get(i).getTitle();
            contentViewHolder.title.setText(title);
            String accessType = this.contents.get(i).getAccessType();
            String type = this.contents.get(i).getType();
            // Wallpaper tiles load their wallpaper URL, and other types load the image URL. This
            // later Glide request into the same ImageView replaces the earlier one.
            if ("Wallpaper".equals(type)) {
                request = (RequestBuilder) Glide.with(this.context).load(this.contents.get(i).getWallpaperUrl()).Y(R.drawable.watermark);
            } else {
                request = (RequestBuilder) Glide.with(this.context).load(this.contents.get(i).getImageUrl()).Y(R.drawable.watermark);
            }
            request.into(contentViewHolder.image);
            // Any other type shows no type icon.
            contentViewHolder.typeIcon.setImageResource(0);
            if ("Audio".equals(type)) {
                contentViewHolder.typeIcon.setImageResource(R.drawable.ico_musiccontent);
            } else if ("Video".equals(type)) {
                contentViewHolder.typeIcon.setImageResource(R.drawable.ico_play);
            } else if ("Recommended".equals(type)) {
                String mediaType = this.contents.get(i).getMediaType();
                if ("Audio".equals(mediaType)) {
                    contentViewHolder.typeIcon.setImageResource(R.drawable.ico_musiccontent);
                } else if ("Video".equals(mediaType) || "Live Stream".equals(mediaType)) {
                    contentViewHolder.typeIcon.setImageResource(R.drawable.ico_play);
                }
            }
            // Paid items show a lock unless the user already has access
            if (AppSession.isSubscribed || AppSession.isGooglePaid || AppSession.isCouponPaid || !accessType.toLowerCase().equals("paid")) {
                contentViewHolder.lockIcon.setImageResource(0);
            } else {
                contentViewHolder.lockIcon.setImageResource(R.drawable.lockedsmallred);
            }
            // A new listener replaces any left on a recycled holder. i is the bind-time position,
            // and the item is looked up again at click time.
            contentViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Arguments follow the interface order: title goes in subtitle, wallpaper URL
                    // in contentURL, image URL in IconImageOrLink, and media type in language.
                    ContentAdapter.this.listener.onContentClick(i, ContentAdapter.this.contents.get(i).getClickType(), ContentAdapter.this.contents.get(i).getSectionId(), ContentAdapter.this.contents.get(i).getSectionName(), ContentAdapter.this.contents.get(i).getType(), ContentAdapter.this.contents.get(i).getTitle(), ContentAdapter.this.contents.get(i).getWallpaperUrl(), ContentAdapter.this.contents.get(i).getContentId(), ContentAdapter.this.contents.get(i).getImageUrl(), ContentAdapter.this.contents.get(i).getDescription(), ContentAdapter.this.contents.get(i).getDuration(), ContentAdapter.this.contents.get(i).getDate(), ContentAdapter.this.contents.get(i).getKeywords(), ContentAdapter.this.contents.get(i).getOwner(), ContentAdapter.this.contents.get(i).getMediaType(), ContentAdapter.this.contents.get(i).getColor());
                }
            });
        } catch (Exception e) {
        }
    }
}

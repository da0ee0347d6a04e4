/*
 * Feeds a ViewPager of banner cards from a list of BannerItem objects. For each page the pager
 * asks for, instantiateItem inflates a card and loads its image with Glide. It also shows a
 * "position/total" counter and a lock badge, and wires a click that hands the item's fields to the
 * shared ItemClickListener. The inflated view itself is the page key, which isViewFromObject and
 * destroyItem rely on. The lock state reads the AppSession access flags when a page is created.
 */
package app.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.obnetra.hariomindia.R;

import app.data.AppSession;
import app.model.BannerItem;

import java.util.List;

public class CardPagerAdapter extends PagerAdapter {
    Context context;
    List<BannerItem> items;
    LayoutInflater inflater;
    ItemClickListener listener;

    public CardPagerAdapter(Context context, List<BannerItem> list, ItemClickListener itemClickListener) {
        this.context = context;
        this.items = list;
        // This is the same string as Context.LAYOUT_INFLATER_SERVICE; the one inflater is reused
        // for every page.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.listener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so an adapter built before data arrives shows nothing.
        int i = 0;
        try {
            if (this.items != null) {
                i = this.items.size();
            }
            return i;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View inflate = this.inflater.inflate(R.layout.pagerlayout, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.view_pager_index);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.imageView);
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.proicon);
        ((RequestBuilder) Glide.with(this.context).load(this.items.get(i).getImageUrl()).Y(R.drawable.watermark)).into(imageView);
        viewGroup.addView(inflate);
        // The counter is one-based; for example, position 0 of 5 items shows "1/5".
        textView.setText((i + 1) + "/" + this.items.size());
        // A null access type throws in toLowerCase, and the empty catch then leaves the badge as
        // the layout defines it.
        try {
            String str = this.items.get(i).getAccessType();
            // Paid items show a lock unless the user already has access
            if (AppSession.isSubscribed || AppSession.isGooglePaid || AppSession.isCouponPaid || !str.toLowerCase().equals("paid")) {
                imageView2.setImageResource(0);
            } else {
                imageView2.setImageResource(R.drawable.lockedsmallred);
            }
        } catch (Exception e) {
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the page is created, and the item at that index is
                // looked up again when the image is clicked.
                CardPagerAdapter.this.listener.onPagerItemClick(i, CardPagerAdapter.this.items.get(i).getClickType(), CardPagerAdapter.this.items.get(i).getSectionId(), CardPagerAdapter.this.items.get(i).getSectionName(), CardPagerAdapter.this.items.get(i).getType(), CardPagerAdapter.this.items.get(i).getContentUrl(), CardPagerAdapter.this.items.get(i).getShareUrl(), CardPagerAdapter.this.items.get(i).getContentId(), CardPagerAdapter.this.items.get(i).getIconImage(), CardPagerAdapter.this.items.get(i).getDescription(), CardPagerAdapter.this.items.get(i).getDuration(), CardPagerAdapter.this.items.get(i).getDate(), CardPagerAdapter.this.items.get(i).getKeywords(), CardPagerAdapter.this.items.get(i).getSectionName(), CardPagerAdapter.this.items.get(i).getType(), CardPagerAdapter.this.items.get(i).getColor());
            }
        });
        // Returning the view makes it the page key that isViewFromObject compares by identity.
        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        // The cast requires the root of pagerlayout to be a CardView; any other root type throws
        // ClassCastException here.
        viewGroup.removeView((CardView) obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}

/*
 * Supplies banner pages to a ViewPager: each page shows a banner image loaded with Glide, an
 * "n/total" index and a lock badge, and it opens a screen when tapped. Each banner is a string
 * map, and the list is kept by reference, so getCount, instantiateItem and the click handlers all
 * read the list as it is when they run. A tap logs the click with AnalyticsLogger and the Tracker
 * and sets a session page source. It then picks a target Activity from the banner's Category_Mode
 * and fills an Intent from the banner's other keys.
 */
package app.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.kochava.base.Tracker;
import com.obnetra.BhaktiStudioDetails;
import com.obnetra.CatMore;
import com.obnetra.ContestActivity;
import com.obnetra.EcomProductDetails;
import com.obnetra.EcomProductType;
import com.obnetra.ExoAudioPlayer;
import com.obnetra.ExoVideoPlayer;
import com.obnetra.HoroscopeMore;
import com.obnetra.HoroscopeType;
import com.obnetra.KumbhList;
import com.obnetra.KumbhMore;
import com.obnetra.KumbhView;
import com.obnetra.MannatDetails;
import com.obnetra.MannatMore;
import com.obnetra.Subscription;
import com.obnetra.calendar.CalendarActivity;
import com.obnetra.calendar.CalendarFestival;
import com.obnetra.calendar.CalendarVrat;
import com.obnetra.hariomindia.R;
import com.obnetra.wallpaperplayerActivity;
import com.obnetra.youtubevideo_player;

import app.data.AnalyticsLogger;
import app.data.AppSession;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each page is keyed by its own root View: instantiateItem returns the inflated view as the page
 * object, so isViewFromObject can compare by identity and destroyItem can remove the object
 * directly.
 */
public class BannerPagerAdapter extends PagerAdapter {
    /**
     * Used for Glide loads, for building every Intent, for analytics and for the two direct
     * startActivity calls.
     */
    Context context;
    LayoutInflater inflater;
    /**
     * One map per banner, read by keys such as BannerImage, IsFree, Category_Mode, Category_ID,
     * Category_Name, SubCategory_ID, BannerName, Song_Id, Song_Path, Picture_Path, Description,
     * Artist_Name, Lyrist_Name and RingtonePath. The constructor stores the caller's list as is,
     * and several branches put the whole list into an Intent.
     */
    ArrayList<HashMap<String, String>> banners;
    /**
     * Receives the Intent, a position and a group label (content, utility, ecom, contest or
     * calendar). All targets except redirect and subscription are opened through this callback
     * rather than by the adapter.
     */
    ActivityLauncher listener;

    public BannerPagerAdapter(Context context, ArrayList<HashMap<String, String>> banners, ActivityLauncher listener) {
        this.context = context;
        this.banners = banners;
        // Fetched once here and reused for every page.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        try {
            // A null list counts as zero pages, so the pager shows nothing. The size is read on
            // each call, so the pager sees the list's current length.
            return banners == null ? 0 : banners.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // True only for the exact View that instantiateItem returned for that page.
        return (view == obj);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching, so the call returns the page root itself, which is then
        // added to the container once by addView below.
        View viewLayout = inflater.inflate(R.layout.pagerlayout, container, false);

        TextView text = (TextView) viewLayout.findViewById(R.id.view_pager_index);
        ImageView imageView = (ImageView) viewLayout.findViewById(R.id.imageView);
        ImageView proImgView = (ImageView) viewLayout.findViewById(R.id.proicon);

        // The watermark drawable shows until the BannerImage URL has loaded.
        Glide.with(context)
                .load(banners.get(position).get("BannerImage"))
                .placeholder(R.drawable.watermark)
                .into(imageView);
        container.addView(viewLayout);
        // The index is 1-based: position 0 in a list of 5 banners reads "1/5".
        text.setText((position + 1) + "/" + banners.size());

        // The badge state is worked out once, when the page is built. A later change in
        // subscription state shows only on pages that are instantiated again.
        try {
            String is_free = banners.get(position).get("IsFree");
            // The badge is cleared when any of the three session flags is true, or when IsFree is
            // anything other than "paid" in any letter case. Because || short-circuits, IsFree is
            // read only when no flag is set. If the key is missing then, toLowerCase throws, and
            // the empty catch leaves the badge as the layout defines it.
            if (AppSession.isSubscribed || AppSession.isGooglePaid || AppSession.isTrialActive || (!is_free.toLowerCase().equals("paid"))) {
                // Resource id 0 removes any drawable, so free or unlocked banners show no badge.
                proImgView.setImageResource(0);
            } else {
                proImgView.setImageResource(R.drawable.lockedsmallred);
            }
        } catch (Exception e) {
        }

        // Only the image takes taps, so touching the index text or the badge does nothing. The
        // final position is captured here, and banners.get(position) is read again at tap time, so
        // the list must still have an entry at that index when the user taps.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole handler sits in one try with an empty catch. Any exception ends the
                // tap without notice, after the steps that already ran; for example, a null
                // Category_Mode throws at the first comparison, after analytics has logged.
                try {
                    // Set on every tap before dispatch, including taps whose category matches no
                    // branch.
                    AppSession.pageSource = "MixPage";
                    String category = banners.get(position).get("Category_Mode");
                    Bundle bundle = new Bundle();
                    bundle.putString("item_category", category);
                    bundle.putString("item_name", banners.get(position).get("Category_Name"));
                    bundle.putString("item_id", banners.get(position).get("Category_ID"));
                    // Logged before the category check, so every tap is recorded even when no
                    // screen opens.
                    AnalyticsLogger.logEvent(context, bundle, "BannerClick");
                    // The Tracker event carries Category_Name as its Product field.
                    Tracker.Event event = new Tracker.Event("BannerClick").addCustom("Product", banners.get(position).get("Category_Name")).setName("BannerClick");
                    Tracker.sendEvent(event);
                    HashMap<String, String> dataArray = new HashMap<String, String>();
                    dataArray.put("Product", banners.get(position).get("Category_Name"));

                    // Branches are tested top to bottom and the first match wins. Matching differs
                    // by branch. This one, Audio, Youtube, Wallpaper, Video/Live Stream/vr and
                    // Ecom ignore case. Horoscope, HoroscopeList, EcomProduct, Mannat, MannatList,
                    // the three Kumbh modes and BhaktiStudio need exact case. The rest lower-case
                    // the value first, so "Calendar" and "CALENDAR" both match. Example:
                    // "Horoscope" opens HoroscopeType, but "horoscope" falls through every branch
                    // and opens nothing.
                    if (category.equalsIgnoreCase("Category") || category.equalsIgnoreCase("SubCategory")) {
                        // Category and SubCategory both open CatMore with the same extras. Extras
                        // read with get are null when the banner lacks the key.
                        Intent intent = new Intent(context, CatMore.class);
                        intent.putExtra("categoryId", banners.get(position).get("Category_ID"));
                        intent.putExtra("categoryName", banners.get(position).get("Category_Name"));
                        intent.putExtra("categoryImage", banners.get(position).get("BannerImage"));
                        intent.putExtra("displayType", "Default");
                        // The whole banner list goes into the Intent as a serializable extra, not
                        // just the tapped map.
                        intent.putExtra("bannerData", banners);
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", banners.get(position).get("Category_Name"));
                        intent.putExtra("subCategoryId", banners.get(position).get("SubCategory_ID"));
                        listener.launch(intent, position, "content");
                    } else if (category.equals("Horoscope")) {
                        // Horoscope reuses song fields: the name comes from Song_Name, both
                        // displayType and prasadDetails come from Picture_Path, and price comes
                        // from Artist_Name.
                        Intent intent = new Intent(context, HoroscopeType.class);
                        intent.putExtra("categoryId", banners.get(position).get("Category_ID"));
                        intent.putExtra("categoryName", banners.get(position).get("Song_Name"));
                        intent.putExtra("categoryImage", banners.get(position).get("Song_Path"));
                        intent.putExtra("displayType", banners.get(position).get("Picture_Path"));
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", banners.get(position).get("Song_Name"));
                        intent.putExtra("subCategoryId", banners.get(position).get("SubCategory_ID"));
                        intent.putExtra("prasadDetails", banners.get(position).get("Picture_Path")); //image
                        intent.putExtra("price", banners.get(position).get("Artist_Name"));
                        intent.putExtra("songId", banners.get(position).get("Song_Id")); //id
                        intent.putExtra("details", banners.get(position).get("Description")); //details
                        listener.launch(intent, position, "utility");
                    } else if (category.equals("HoroscopeList")) {
                        // Unlike Horoscope, the list screen takes its names from BannerName and
                        // also gets the full banner list.
                        Intent intent = new Intent(context, HoroscopeMore.class);
                        intent.putExtra("categoryId", banners.get(position).get("Category_ID"));
                        intent.putExtra("categoryName", banners.get(position).get("BannerName"));
                        intent.putExtra("categoryImage", banners.get(position).get("Song_Path"));
                        intent.putExtra("displayType", "Default");
                        intent.putExtra("bannerData", banners);
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", banners.get(position).get("BannerName"));
                        intent.putExtra("subCategoryId", banners.get(position).get("SubCategory_ID"));
                        listener.launch(intent, position, "utility");
                    } else if (category.equalsIgnoreCase("Audio")) {
                        // Path and title go into shared session fields before launch. The Intent
                        // itself carries only ids, the image and the category name, not the audio
                        // path.
                        AppSession.audioPath = banners.get(position).get("Song_Path");
                        AppSession.audioUrl = banners.get(position).get("Song_Path");
                        AppSession.audioTitle = banners.get(position).get("BannerName");
                        Intent intent = new Intent(context, ExoAudioPlayer.class);
                        intent.putExtra("Direct", "Direct");
                        intent.putExtra("Clicked_Song_ID", banners.get(position).get("Song_Id"));
                        intent.putExtra("categoryId", banners.get(position).get("Category_ID"));
                        intent.putExtra("songImage", banners.get(position).get("Picture_Path"));
                        intent.putExtra("CategoryName", banners.get(position).get("Category_Name"));
                        listener.launch(intent, position, "content");
                    } else if (category.equalsIgnoreCase("Youtube")) {
                        Intent intent = new Intent(context, youtubevideo_player.class);
                        // The flag is OR-ed into any existing flags, so the player Activity is not
                        // kept in the back stack once the user leaves it.
                        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.putExtra("SongPath", banners.get(position).get("Song_Path"));
                        intent.putExtra("SongName", banners.get(position).get("Category_Name"));
                        intent.putExtra("Category_ID", banners.get(position).get("Category_ID"));
                        intent.putExtra("subCategoryName", banners.get(position).get("Category_Name"));
                        intent.putExtra("subCategoryId", banners.get(position).get("SubCategory_ID"));
                        intent.putExtra("CategoryName", banners.get(position).get("Category_Name"));
                        listener.launch(intent, position, "content");
                    } else if (category.equalsIgnoreCase("Wallpaper")) {
                        Intent intent = new Intent(context, wallpaperplayerActivity.class);
                        intent.putExtra("SongName", banners.get(position).get("Category_Name"));
                        intent.putExtra("SongId", banners.get(position).get("Song_Id"));
                        // SongPosition is the index within the banner list that is passed as
                        // DataList, so the receiver can find the tapped banner in that list.
                        intent.putExtra("SongPosition", position);
                        intent.putExtra("subCategoryName", banners.get(position).get("Category_Name"));
                        intent.putExtra("CategoryName", banners.get(position).get("Category_Name"));
                        intent.putExtra("subCategoryId", banners.get(position).get("SubCategory_ID"));
                        intent.putExtra("Category_ID", banners.get(position).get("Category_ID"));
                        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
                        intent.putExtra("DataList", banners);
                        listener.launch(intent, position, "content");
                    } else if (category.equalsIgnoreCase("Video") || category.equalsIgnoreCase("Live Stream") || category.equalsIgnoreCase("vr")) {
                        Intent intent = new Intent(context, ExoVideoPlayer.class);
                        intent.putExtra("SongPath", banners.get(position).get("Song_Path"));
                        intent.putExtra("SongName", banners.get(position).get("Category_Name"));
                        intent.putExtra("Category_ID", banners.get(position).get("Category_ID"));
                        // Here CategoryName comes from BannerName, while SongName and
                        // SubCategoryName come from Category_Name.
                        intent.putExtra("CategoryName", banners.get(position).get("BannerName"));
                        intent.putExtra("SubCategoryName", banners.get(position).get("Category_Name"));
                        intent.putExtra("subCategoryId", banners.get(position).get("SubCategory_ID"));
                        intent.putExtra("SongId", banners.get(position).get("Song_Id"));
                        intent.putExtra("DisplayType", category);
                        listener.launch(intent, position, "content");
                    } else if (category.equalsIgnoreCase("Ecom")) {
                        // categoryImage is set to an empty string, not read from the banner.
                        Intent intent = new Intent(context, EcomProductType.class);
                        intent.putExtra("categoryId", banners.get(position).get("Category_ID"));
                        intent.putExtra("categoryName", banners.get(position).get("BannerName"));
                        intent.putExtra("categoryImage", "");
                        intent.putExtra("displayType", "Default");
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", banners.get(position).get("BannerName"));
                        intent.putExtra("subCategoryId", banners.get(position).get("SubCategory_ID"));
                        intent.putExtra("contentId", banners.get(position).get("Song_Id"));
                        listener.launch(intent, position, "ecom");
                    } else if (category.equals("EcomProduct")) {
                        Intent intent = new Intent(context, EcomProductDetails.class);
                        intent.putExtra("productId", banners.get(position).get("Song_Id"));
                        listener.launch(intent, position, "ecom");
                    } else if (category.equals("Mannat")) {
                        // Mannat uses the same key mapping as BhaktiStudio below: prices from
                        // Artist_Name and Lyrist_Name, details from Description, and the content
                        // id from Song_Id.
                        Intent intent = new Intent(context, MannatDetails.class);
                        intent.putExtra("categoryId", banners.get(position).get("Category_ID"));
                        intent.putExtra("categoryName", banners.get(position).get("BannerName"));
                        intent.putExtra("categoryImage", banners.get(position).get("Song_Path"));
                        intent.putExtra("displayType", banners.get(position).get("Picture_Path"));
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", banners.get(position).get("BannerName"));
                        intent.putExtra("subCategoryId", banners.get(position).get("SubCategory_ID"));
                        intent.putExtra("prasadDetails", banners.get(position).get("Description"));
                        intent.putExtra("price", banners.get(position).get("Artist_Name"));
                        intent.putExtra("priceUs", banners.get(position).get("Lyrist_Name"));
                        intent.putExtra("contentId", banners.get(position).get("Song_Id")); //id
                        listener.launch(intent, position, "utility");
                    } else if (category.equals("MannatList")) {
                        // Same extras as the HoroscopeList and KumbhMore list screens, including
                        // the full banner list.
                        Intent intent = new Intent(context, MannatMore.class);
                        intent.putExtra("categoryId", banners.get(position).get("Category_ID"));
                        intent.putExtra("categoryName", banners.get(position).get("BannerName"));
                        intent.putExtra("categoryImage", banners.get(position).get("Song_Path"));
                        intent.putExtra("displayType", "Default");
                        intent.putExtra("bannerData", banners);
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", banners.get(position).get("BannerName"));
                        intent.putExtra("subCategoryId", banners.get(position).get("SubCategory_ID"));
                        listener.launch(intent, position, "utility");
                    } else if (category.equals("KumbhMore")) {
                        Intent intent = new Intent(context, KumbhMore.class);
                        intent.putExtra("categoryId", banners.get(position).get("Category_ID"));
                        intent.putExtra("categoryName", banners.get(position).get("BannerName"));
                        intent.putExtra("categoryImage", banners.get(position).get("Song_Path"));
                        intent.putExtra("displayType", "Default");
                        intent.putExtra("bannerData", banners);
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", banners.get(position).get("BannerName"));
                        intent.putExtra("subCategoryId", banners.get(position).get("SubCategory_ID"));
                        listener.launch(intent, position, "content");
                    } else if (category.equals("KumbhList")) {
                        // Unlike KumbhMore, this passes the item details, both prices and the
                        // content id, and it takes displayType from Picture_Path instead of
                        // "Default".
                        Intent intent = new Intent(context, KumbhList.class);
                        intent.putExtra("categoryId", banners.get(position).get("Category_ID"));
                        intent.putExtra("categoryName", banners.get(position).get("BannerName"));
                        intent.putExtra("categoryImage", banners.get(position).get("Song_Path"));
                        intent.putExtra("displayType", banners.get(position).get("Picture_Path"));
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", banners.get(position).get("BannerName"));
                        intent.putExtra("subCategoryId", banners.get(position).get("SubCategory_ID"));
                        intent.putExtra("details", banners.get(position).get("Description")); //details
                        intent.putExtra("price", banners.get(position).get("Artist_Name"));
                        intent.putExtra("priceUs", banners.get(position).get("Lyrist_Name"));
                        intent.putExtra("contentId", banners.get(position).get("Song_Id")); //id
                        listener.launch(intent, position, "content");
                    } else if (category.equals("KumbhWebView")) {
                        Intent intent = new Intent(context, KumbhView.class);
                        // The web view address is read from RingtonePath. Song_Path here supplies
                        // only the image.
                        intent.putExtra("url", banners.get(position).get("RingtonePath"));
                        intent.putExtra("name", banners.get(position).get("BannerName"));
                        intent.putExtra("categoryImage", banners.get(position).get("Song_Path"));
                        intent.putExtra("categoryId", banners.get(position).get("Category_ID"));
                        intent.putExtra("subCategoryId", banners.get(position).get("SubCategory_ID"));
                        intent.putExtra("contentId", banners.get(position).get("Song_Id")); //id
                        listener.launch(intent, position, "content");
                    } else if (category.toLowerCase().equals("redirect")) {
                        // Song_Path is treated as a URI and opened with ACTION_VIEW. If no app can
                        // handle it, startActivity throws ActivityNotFoundException, which the
                        // outer catch absorbs.
                        String redirectUrl = banners.get(position).get("Song_Path");
                        Intent playIntent = new Intent(Intent.ACTION_VIEW);
                        playIntent.setData(Uri.parse(redirectUrl));
                        // Started on the context directly, so the listener gets no callback for
                        // redirects.
                        context.startActivity(playIntent);
                    } else if (category.toLowerCase().equals("subscription")) {
                        Intent intent = new Intent(context, Subscription.class);
                        // Also bypasses the listener and passes no extras.
                        context.startActivity(intent);
                    } else if (category.toLowerCase().equals("contest")) {
                        Intent intent = new Intent(context, ContestActivity.class);
                        listener.launch(intent, position, "contest");
                    } else if (category.toLowerCase().equals("calendar")) {
                        Intent intent = new Intent(context, CalendarActivity.class);
                        // All calendar-type branches pass position 0, not the tapped index.
                        listener.launch(intent, 0, "calendar");
                    } else if (category.toLowerCase().equals("holiday")) {
                        // "holiday" opens the festival screen with no mode extra; "hinduholiday"
                        // below opens the same screen with mode "hindu".
                        Intent intent = new Intent(context, CalendarFestival.class);
                        listener.launch(intent, 0, "calendar");
                    } else if (category.toLowerCase().equals("hinduholiday")) {
                        Intent intent = new Intent(context, CalendarFestival.class);
                        intent.putExtra("mode","hindu");
                        listener.launch(intent, 0, "calendar");
                    } else if (category.toLowerCase().equals("vrat")) {
                        // vrat, muhurt and rahu share CalendarVrat; only the mode extra ("Vrat",
                        // "Muhurt", "Rahu") tells them apart.
                        Intent intent = new Intent(context, CalendarVrat.class);
                        intent.putExtra("mode","Vrat");
                        listener.launch(intent, 0, "calendar");
                    } else if (category.toLowerCase().equals("muhurt")) {
                        Intent intent = new Intent(context, CalendarVrat.class);
                        intent.putExtra("mode","Muhurt");
                        listener.launch(intent, 0, "calendar");
                    } else if (category.toLowerCase().equals("rahu")) {
                        Intent intent = new Intent(context, CalendarVrat.class);
                        intent.putExtra("mode","Rahu");
                        listener.launch(intent, 0, "calendar");
                    } else if (category.equals("BhaktiStudio")) {
                        // A second analytics event is logged on top of the generic BannerClick
                        // recorded above.
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("item_category", "BhaktiStudio");
                        AnalyticsLogger.logEvent(context, bundle1, "BhaktiStudioBannerClick");
                        Intent intent = new Intent(context, BhaktiStudioDetails.class);
                        intent.putExtra("categoryId", banners.get(position).get("Category_ID"));
                        intent.putExtra("categoryName", banners.get(position).get("BannerName"));
                        intent.putExtra("categoryImage", banners.get(position).get("Song_Path"));
                        intent.putExtra("displayType", banners.get(position).get("Picture_Path"));
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", banners.get(position).get("BannerName"));
                        intent.putExtra("subCategoryId", banners.get(position).get("SubCategory_ID"));
                        intent.putExtra("prasadDetails", banners.get(position).get("Description"));
                        intent.putExtra("price", banners.get(position).get("Artist_Name"));
                        intent.putExtra("priceUs", banners.get(position).get("Lyrist_Name"));
                        intent.putExtra("contentId", banners.get(position).get("Song_Id")); //id
                        listener.launch(intent, position, "content");
                    }
                } catch (Exception e) {
                }
            }
        });

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root view of pagerlayout to be a CardView; any other root type
        // would throw ClassCastException here.
        container.removeView((CardView) object);
    }
}

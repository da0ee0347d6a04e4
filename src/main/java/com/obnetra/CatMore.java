/*
 * Shows the contents of one category or sub-category as a two-column grid and mixes in a native
 * ad. onCreate reads the category details from the launching Intent and sets up the loader image,
 * the banner ad, the share buttons and the navigation icons, then starts loadSongs. loadSongs
 * fetches the list from a SOAP web service on a background task and turns the server's Result
 * array into string maps held in both items and songs. On the main thread it builds
 * SongListAdapter over items and, when ads are allowed, calls loadNativeAd, whose callback has
 * insertAds splice the ad into items and refreshAdapter redraw the grid. Tapping a tile opens a
 * player chosen by that entry's display type.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import ads.NativeAdViewHolder;
import app.data.AnalyticsLogger;
import app.data.AppSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class CatMore  extends BaseActivity{
    RecyclerView songList = null;
    /**
     * Holds song maps only, in server order, never ads; the wallpaper branch passes this list
     * whole to the viewer and indexes into it.
     */
    ArrayList<HashMap<String, String>> songs = new ArrayList<HashMap<String, String>>();
    TextView catNameView = null;
    ImageView loaderView;

    /**
     * Sent as dataType in the content-type request; it falls back to Default when the extra is
     * missing or empty.
     */
    String displayType="Default";
    SongListAdapter adapter;
    String categoryName;
    String categoryId;

    /**
     * Holds the Result array from the last parse in loadSongs; it is written on the background
     * thread.
     */
    JSONArray Result;

    String subCategoryId;
    String subCategoryName;
    String inputFrom;
    String categoryImage;

    /**
     * Stays empty unless the GodName extra is set; onCreate later replaces an empty value with
     * subCategoryName, and the players then receive that value as CategoryName.
     */
    String godName="";

    /**
     * What the grid shows: song maps and NativeAd objects mixed. SongListAdapter holds this same
     * list, so an insert here shifts every later position in the grid.
     */
    ArrayList<java.lang.Object> items = new ArrayList<Object>();
    /**
     * Ads returned by the loader; once this list is non-empty, loadNativeAd makes no further
     * request.
     */
    private List<NativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    private List<java.lang.Object> mListItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_more);

        loaderView = new ImageView(this);
        // The animated loader comes from a drawable resource, and Glide keeps the decoded resource
        // in its disk cache.
        RequestBuilder<Drawable> thumbnail = (RequestBuilder<Drawable>) Glide.with(CatMore.this).load(R.drawable.omloadernew).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
        thumbnail.into(loaderView);

        RelativeLayout rel = (RelativeLayout) CatMore.this.findViewById(R.id.constrain_rel);
        // A square of spinner_dim pixels centered in the layout and pushed down 100 pixels by the
        // top margin.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.spinner_dim),
                getResources().getDimensionPixelSize(R.dimen.spinner_dim));
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        lp1.setMargins(0, 100, 0, 0);
        loaderView.setScaleType(ImageView.ScaleType.FIT_XY);
        rel.addView(loaderView, lp1);

        songList = (RecyclerView) findViewById(R.id.gv_SongList);

        catNameView = (TextView) findViewById(R.id.catName);


        Intent i = getIntent();

        Bundle extras = i.getExtras();

        // Reads the category details passed by the caller and copies the two ids into the static
        // AppSession fields.
        if (extras != null) {
            categoryName = (String) extras.get("categoryName");
            categoryId = (String) extras.get("categoryId");
            try{
                // A missing GodName leaves an empty string, which the share text and the fallback
                // further down test for.
                godName = extras.get("GodName")==null? "":(String) extras.get("GodName");
            }
            catch (Exception e){}


            AppSession.categoryId = categoryId;
            subCategoryId = (String) extras.get("subCategoryId");
            AppSession.subCategoryId = subCategoryId;

            subCategoryName = (String) extras.get("subCategoryName");
            inputFrom = (String) extras.get("inputFrom");
            // With no GodName the title starts with a space, e.g. " Aarti".
            catNameView.setText(godName+" "+subCategoryName);
            categoryImage = (String) extras.get("categoryImage");

            // A missing extra gives Default. An empty string passes this null check and is reset
            // to Default just below.
            displayType = extras.get("displayType")==null?"Default":(String) extras.get("displayType");
            if(displayType.length()>0){

            }
            else{
                displayType = "Default";
            }
        }

        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(this.subCategoryName);

        // Starts the fetch before the ad and share setup. The task runs on the thread pool, so the
        // rest of onCreate continues at once.
        if (AppSession.launchSource.equals("landing")) {
            loadSongs("s");
        } else {
            loadSongs("s");
        }


        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The banner is hidden when ads are off or when its request fails, so it takes no space on
        // screen.
        if (shouldShowAds()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(LoadAdError i) {
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdOpened() {

                }
            });
        } else {
            mAdView.setVisibility(View.GONE);
        }


        String shareMsg1 = "";
        String shareMsg2 = "";

        // A sub-category whose name contains meditation, in any letter case, gets fixed share
        // text; any other builds the text from its names.
        if (this.subCategoryName.toLowerCase().contains("meditation")) {
            shareMsg1 = "Special Videos of Meditation";
            shareMsg2 = "Now you can access your favourite Meditation videos on Example Prayer App. To watch please visit the App now.";


        } else {
            // With godName empty this reads e.g. "Special Aarti of ", because godName is filled in
            // only after this block.
            shareMsg1 = "Special " + subCategoryName + " of " + godName;
            if(godName.equals(""))
            {
                shareMsg2 = "Now you can access all your favorite devotional " + subCategoryName + " on Example Prayer App . visit ";
            }
            else {
                shareMsg2 = "Now you can access all your favorite devotional " + subCategoryName + " of " + godName + " on Example Prayer App . visit ";
            }

        }

        // The ids go into the query string as they are, and p4 is left empty.
        final String shareLink = "https://appdownload.example/MCMS2-P2/share.aspx?p1=subcategory&p2=" + categoryId + "&p3=" + subCategoryId + "&p4=";
        // Runs after the share text is built, so the messages above still see the empty name. From
        // here on the field itself holds the sub-category name, and the player intents use that
        // value.
        if (godName.equals("")) {
            godName = subCategoryName;
        }
        // These final copies let the anonymous click listeners capture the values.
        final String godname = godName;

        final String photopath = categoryImage;

        final String subpar1 = shareMsg1;
        final String subpar2 = shareMsg2;

        // Each share icon calls shareContent with the same link, name, text and image, and only
        // the target name differs.
        ImageView donateimg =(ImageView)findViewById(R.id.shareFb);
        donateimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareContent("facebook",shareLink,godname,subpar1,subpar2,photopath,loaderView);
            }

        });

        ImageView waImg =(ImageView)findViewById(R.id.shareWA);
        waImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareContent("whatsapp",shareLink,godname,subpar1,subpar2,photopath,loaderView);
            }

        });

        ImageView allImg =(ImageView)findViewById(R.id.shareAll);
        allImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareContent("all",shareLink,godname,subpar1,subpar2,photopath,loaderView);
            }

        });






        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView topicon = (ImageView) findViewById(R.id.topicon);

        topicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Main2Activity and closes this screen, so Back does not return here.
                Intent i = new Intent(CatMore.this, Main2Activity.class);
                startActivity(i);
                finish();
            }
        });

        ImageView shareAll = (ImageView) findViewById(R.id.shareAll);
        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareContent("all",shareLink,godname,subpar1,subpar2,photopath,loaderView);

            }

        });
    }

    /**
     * Redraws the whole grid. It is reached only through insertAds, which runs after onPostExecute
     * has created the adapter.
     */
    void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }


    /**
     * Splices the first loaded ad into items at fixed slots and then redraws; it does nothing
     * until an ad has arrived.
     */
    private void insertAds() {

        if (mNativeAds.size() <= 0) {
            return;
        }


        try {
            // For 12 songs, 12 / 6 is integer division giving 2, so totalads becomes 14 and the
            // loop visits c from 0 to 13.
            int totalads = (int) Math.ceil(items.size() / 6);

            totalads = items.size()+totalads;

            // Places a native ad at index 6 and then at every seventh position
            for(int c=0;c<totalads;c++)
            {
                // With 12 songs the ad goes in at index 6, which grows the list to 13, and then at
                // index 13, where add appends it at the end. The same NativeAd object fills every
                // slot.
                if(c<=6)
                {
                    if(c==6)
                    {
                        items.add(c, mNativeAds.get(0));
                    }
                }
                else if((c+1)%7==0)
                {
                    items.add(c, mNativeAds.get(0));
                }
            }

            refreshAdapter();

        } catch (Exception e) {

        }

    }

    /**
     * Requests a single native ad, but only while none is held, so repeated calls make no new
     * request.
     */
    private void loadNativeAd() {

        if (mNativeAds.isEmpty()) {
        } else {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ad_unit_id));

        // Inserts the ad only once the loader reports it is no longer loading, so the grid is not
        // rebuilt mid-request.
        adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ads) {
                mNativeAds.add(ads);
                if (!adLoader.isLoading()) {
                    insertAds();
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
            }
        }).build();
        // The second argument asks for one ad.
        adLoader.loadAds(new AdRequest.Builder().build(),1);

    }

    /**
     * Fetches the list on the thread-pool executor, shows the loader meanwhile and builds the grid
     * once the fetch is done.
     */
    private void loadSongs(String catid) {
        // Using async task to load to songlist
        new AsyncTask<String, Void, Bitmap>() {

            protected void onPreExecute() {
                loaderView.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... params) {
                // Each request carries the notification id, app id 22 and the saved UserId, which
                // is empty if none was stored.
                String notificationId = AppSession.notificationId;
                String userId = "";
                String subCatId = "";
                String jsonToServer = "";
                String res = "";
                String methodName = "";
                SharedPreferences sp = getSharedPreferences("MyPrefsFile", CatMore.MODE_PRIVATE);
                userId = sp.getString("UserId", "");
                String subcatId= subCategoryId;

                try {
                    // There are three request shapes. A real sub-category id coming from the mix
                    // page uses the optimized sub-category method with Default data type. Any
                    // other sub-category id uses the content-type method with displayType. An
                    // empty or "0" id asks for the whole category.
                    if (subcatId.length() > 0 && !subcatId.equals("0")) {
                        if(AppSession.pageSource.equals("MixPage")) {
                            jsonToServer = "{\"notificationId\":\"" + notificationId + "\",\"appDevId\":\"22\",\"userId\":\""
                                    + userId + "\",\"subCategoryId\":\"" + subcatId + "\",\"categoryId\":\"" + categoryId
                                    + "\",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}";
                            methodName = "wsAppSubCategoryWiseSongListOptimized";
                        }
                        else
                        {

                            jsonToServer = "{\"notificationId\":\"" + notificationId + "\",\"appDevId\":\"22\",\"userId\":\""
                                    + userId + "\",\"subCategoryId\":\"" + subcatId + "\",\"categoryId\":\"" + categoryId
                                    + "\",\"language\":\"All\",\"dataType\":\""+displayType+"\",\"count\":\"All\"}";
                            methodName = "wsDev_GetContentTypeWise";
                        }
                    } else {
                        jsonToServer = "{\"notificationId\":\"" + notificationId + "\",\"appDevId\":\"22\",\"userId\":\""
                                + userId + "\",\"categoryId\":\"" + categoryId + "\",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}";
                        methodName = "wsAppCategoryWiseSongListOptimized";
                    }

                    // Any failure here leaves res empty, so the parse below throws and no entries
                    // are added.
                    res = SoapWebService.callWebService(jsonToServer, methodName, "json");
                } catch (Exception e) {

                }

                JSONArray songArray;
                try {
                    // Expects an object holding a Result array; anything else goes to the outer
                    // catch, and the grid is built from whatever items already holds.
                    JSONObject jsonObject = new JSONObject(res);
                    songArray = jsonObject.getJSONArray("Result");
                    Result = songArray;

                    CategoryItem item;
                    item = new CategoryItem();


                    int size = songArray.length();

                    for (int i = 0; i < size; i++) {
                        // A malformed entry is skipped, the rest are still loaded
                        try {
                            JSONObject json = songArray.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<String, String>();

                            // Every key but isFree must be present, since getString throws on a
                            // missing key; isFree alone defaults to an empty string.
                            map.put("TAG_Song_Name", json.getString("songName"));
                            map.put("TAG_Song_ID", json.getString("songId"));
                            map.put("TAG_Category_ID", json.getString("categoryId"));
                            map.put("TAG_Picture_Path", json.getString("picturePath"));
                            map.put("TAG_Song_Path", json.getString("songPath"));
                            map.put("TAG_Artist_Name", json.getString("artistName"));
                            map.put("TAG_Display_Type", json.getString("displayType"));
                            map.put("TAG_Category_Name", json.getString("categoryName"));
                            map.put("TAG_Favorite", json.getString("Favorite"));
                            map.put("TAG_RingtonePath", json.getString("ringtonePath"));
                            try {
                                map.put("TAG_IsFree", json.getString("isFree"));
                            } catch (Exception e) {

                                map.put("TAG_IsFree", "");
                            }
                            // The same map object goes into both lists, which lets the wallpaper
                            // branch find it again in songs.
                            items.add(map);
                            songs.add(map);
                        } catch (Exception e) {

                        }
                    }

                    // The result is null in every path, and onPostExecute ignores it.
                    return null;
                } catch (Exception e) {
                    return null;
                }
            }

            protected void onPostExecute(Bitmap image) {


                // Runs on the main thread after the list is complete, so the adapter never sees a
                // half-filled list from this fetch.
                loaderView.setVisibility(View.INVISIBLE);

                adapter = new SongListAdapter(CatMore.this, items);
                // Two columns, so each song tile takes half a row.
                final GridLayoutManager glm = new GridLayoutManager(CatMore.this, 2);

                songList.setLayoutManager(glm);

                // Songs take one column, ads span the full row
                glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (songList.getAdapter().getItemViewType(position)) {
                            case 1:
                                return 1;
                            default:
                                return 2;
                        }
                    }
                });

                songList.setItemAnimator(new DefaultItemAnimator());
                // Setting the adapter here also serves the span lookup above, which reads view
                // types from the list's adapter.
                songList.setAdapter(adapter);


                // Requests the native ad only now, so insertAds always finds the adapter in place.
                if(shouldShowAds())
                {
                    loadNativeAd();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Binds the mixed items list, drawing song maps as tiles and NativeAd objects in the ad
     * template.
     */
    class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private ArrayList<java.lang.Object> items;

        public SongListAdapter(Context context, ArrayList<Object> items) {
            this.context = context;
            this.items = items;
        }


        @Override
        public int getItemViewType(int position) {
            // 0 marks an ad and 1 a song. The span lookup and onCreateViewHolder both rely on
            // these two values.
            return (items.get(position) instanceof NativeAd) ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            if (viewType != 0) {
                View v = inflater.inflate(R.layout.songlistlayout, viewGroup, false);
                return new SongViewHolder(v);
            }
            View v;

            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.ad_unified_list, viewGroup, false);

            // The holder is told which template view inside ad_unified_list to use.
            return new NativeAdViewHolder(v,R.id.my_template_list);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            try {
                if (getItemViewType(position) != 0) {

                    final HashMap<String, String> item = (HashMap<String, String>) items.get(position);

                    SongViewHolder svh = (SongViewHolder) holder;


                    final String displaytype = item.get("TAG_Display_Type");

                    final String isfree = item.get("TAG_IsFree");
                    // Any paid status hides the lock. Otherwise only entries whose isFree is
                    // "paid", ignoring case, get the red lock. Passing 0 clears an icon left on a
                    // recycled tile.
                    if (AppSession.isSubscribed || AppSession.isGooglePaid || AppSession.isCouponPaid) {
                        svh.lockIcon.setImageResource(0);
                    } else if (isfree.toLowerCase().equals("paid"))
                    {
                        svh.lockIcon.setImageResource(R.drawable.lockedsmallred);
                    } else {
                        svh.lockIcon.setImageResource(0);
                    }

                    // Live Stream shares the play icon with Video. Other types, Youtube and
                    // Wallpaper among them, show no type icon.
                    if (displaytype.equals("Audio")) {
                        svh.typeIcon.setImageResource(R.drawable.ico_musiccontent);
                    } else if (displaytype.equals("Video") || displaytype.equals("Live Stream")) {
                        svh.typeIcon.setImageResource(R.drawable.ico_play);
                    } else {
                        svh.typeIcon.setImageResource(0);
                    }



                    final String songName = item.get("TAG_Song_Name");
                    svh.songName.setText(songName);

                    final String imageUrl = item.get("TAG_Picture_Path").trim();
                    // The watermark shows until the picture has loaded.
                    RequestBuilder<Drawable> thumbnailRequest1 = (RequestBuilder<Drawable>) Glide.with(CatMore.this)
                            .load(imageUrl).placeholder(R.drawable.watermark);
                    thumbnailRequest1.into(svh.songImage);

                    // Records which item this holder last showed.
                    svh.position = position;

                    svh.songImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String displayType = item.get("TAG_Display_Type");

                            Bundle args = new Bundle();
                            args.putString("item_category", "SubCategoryMorePage");
                            // Each tap first sends a ContentClick event to the Kochava tracker,
                            // with the page and song name, and then routes by display type.
                            Tracker.Event tracker = new Tracker.Event("ContentClick").addCustom("Page", "MorePage");
                            tracker.addCustom("Product", item.get("TAG_Song_Name"));
                            tracker.setName("ContentClick");
                            Tracker.sendEvent(tracker);
                            Map<String, Object> cl = new HashMap<>();
                            cl.put("Page", "MorePage");
                            cl.put("Product", item.get("TAG_Song_Name"));


                            // The display type picks the screen to open. A type that matches none
                            // of the branches only sends the tracker event.
                            if (displayType.equals("Audio")) {

                                // Analytics event names carry the prefix from getCountryPrefix().
                                AnalyticsLogger.logEvent(SongListAdapter.this.context, args,  getCountryPrefix()+"ListAudioClick");

                                // Audio is the only branch that records the song in AppSession as
                                // well as in the extras.
                                AppSession.songPath = item.get("TAG_Song_Path");
                                AppSession.currentSongPath = item.get("TAG_Song_Path");
                                AppSession.songName = item.get("TAG_Song_Name");

                                Intent i = new Intent(SongListAdapter.this.context, ExoAudioPlayer.class);
                                i.putExtra("Direct", "Direct");
                                i.putExtra("Clicked_Song_ID", item.get("TAG_Song_ID"));
                                i.putExtra("categoryId",item.get("TAG_Category_ID"));
                                i.putExtra("songImage", item.get("TAG_Picture_Path")); //used in player
                                // CategoryName carries godName, which onCreate may have replaced
                                // with the sub-category name.
                                i.putExtra("CategoryName",godName);
                                i.putExtra("subCategoryId",subCategoryId);
                                i.putExtra("SubCategoryName",subCategoryName);

                                // Each branch opens its screen through launchWithAds rather than
                                // calling startActivity directly.
                                launchWithAds(i, SongListAdapter.this.context,"content","content");

                            } else if (displayType.equals("Video") || displayType.equals("Live Stream")||displayType.equals("vr")) {

                                AnalyticsLogger.logEvent(SongListAdapter.this.context, args, getCountryPrefix() +"ListVideoClick");


                                // Video, Live Stream and vr all open the same video player, told
                                // apart by the DisplayType extra.
                                Intent i = new Intent(CatMore.this, ExoVideoPlayer.class);
                                i.putExtra("SongPath", item.get("TAG_Song_Path"));
                                i.putExtra("SongName", item.get("TAG_Song_Name"));

                                i.putExtra("Category_ID",item.get("TAG_Category_ID"));

                                i.putExtra("CategoryName",godName);

                                i.putExtra("subCategoryId",subCategoryId);

                                i.putExtra("DisplayType", displayType);

                                i.putExtra("SongId", item.get("TAG_Song_ID"));
                                i.putExtra("SubCategoryName",subCategoryName);


                            launchWithAds(i, SongListAdapter.this.context, "content", "content");


                            } else
                            {

                                if (displayType.equals("Youtube")) {

                                    AnalyticsLogger.logEvent(SongListAdapter.this.context, args,  getCountryPrefix()+"ListYtClick");
                                    Intent i = new Intent(CatMore.this, youtubevideo_player.class);
                                    // FLAG_ACTIVITY_NO_HISTORY keeps the YouTube screen off the
                                    // back stack once the user leaves it.
                                    i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    i.putExtra("SongPath", item.get("TAG_Song_Path"));
                                    i.putExtra("SongName", item.get("TAG_Song_Name"));


                                    i.putExtra("Category_ID",item.get("TAG_Category_ID"));
                                    // Unlike the audio and video players, this one gets the
                                    // entry's own category name rather than godName.
                                    i.putExtra("CategoryName",item.get("TAG_Category_Name"));

                                    i.putExtra("subCategoryId",subCategoryId);
                                    i.putExtra("DisplayType", displayType);
                                    i.putExtra("SongId", item.get("TAG_Song_ID"));
                                    i.putExtra("subCategoryName", subCategoryName);


                               launchWithAds(i, SongListAdapter.this.context, "content", "content");


                                } else if (displayType.equals("Wallpaper") || displayType.equals("Image")) {
                                    AnalyticsLogger.logEvent(SongListAdapter.this.context, args,  getCountryPrefix()+"ListWallpaperClick");

                                    Intent i = new Intent(CatMore.this, wallpaperplayerActivity.class);

                                    i.putExtra("SongName", item.get("TAG_Song_Name"));
                                    i.putExtra("SongId", item.get("TAG_Song_ID"));

                                    // Index into the song maps alone, sent as DataList without the
                                    // NativeAd entries of items.
                                    i.putExtra("SongPosition", songs.indexOf(item));
                                    i.putExtra("DataList", songs);
                                    i.putExtra("CategoryName", item.get("TAG_Category_Name"));
                                    i.putExtra("Category_ID",item.get("TAG_Category_ID"));
                                    i.putExtra("subCategoryName",subCategoryName);

                                  launchWithAds(i, SongListAdapter.this.context, "content", "content");

                                }
                            }
                        }
                    });

                }
                else
                {

                    // Reads the ad from the activity's items, the same list the adapter holds, and
                    // shows it in the template.
                    NativeAdViewHolder tholder = (NativeAdViewHolder) holder;
                    NativeAd uadView = (NativeAd) CatMore.this.items.get(position);
                    tholder.getTemplateView().setNativeAd(uadView);

                }
            } catch (Exception e) {

            }
        }

        @Override
        public int getItemCount() {

            // Counts songs and inserted ads alike, so it grows each time insertAds adds an ad.
            return items.size();
        }


        public class SongViewHolder extends RecyclerView.ViewHolder
        {
            /**
             * Last bound position, set in onBindViewHolder.
             */
            public int position;
            ImageView songImage = null;

            ImageView typeIcon = null;

            TextView songName = null;



            ImageView lockIcon;
            public SongViewHolder(View itemView) {
                super(itemView);

                songImage = (ImageView)itemView.findViewById(R.id.songImageList);
                // tt is the content-type icon and tt1 the lock icon, as onBindViewHolder sets
                // them.
                typeIcon = (ImageView)itemView.findViewById(R.id.tt);
                lockIcon = (ImageView)itemView.findViewById(R.id.tt1);
                songName = (TextView)itemView.findViewById(R.id.songNameList);


            }

        }




    }


}

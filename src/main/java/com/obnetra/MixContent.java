/*
 * Shows one category's content screen: a banner pager on top and, below it, the category's items
 * from a second web-service call. loadBanners and loadSubCategories both start from onCreate and
 * run their requests on the AsyncTask thread pool. Each one parses the JSON on the worker thread
 * into shared fields and builds its views in onPostExecute. When the response holds more than one
 * subcategory, the items appear as a vertical list of horizontal rows: SectionAdapter builds one
 * row per subcategory and ContentItemAdapter fills each row. With zero or one subcategory,
 * SongListAdapter shows them as a flat grid instead. A tap writes playback and navigation values
 * into AppSession, then starts a player or list screen, usually through openIntent, which runs an
 * ad first when ads are on.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.banner.ActivityLauncher;
import app.banner.BannerPagerAdapter;
import app.data.AnalyticsLogger;
import app.data.AppSession;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every adapter below is an inner class that reads this activity's lists by index, so those lists
 * must be fully built before an adapter is attached.
 */
public class MixContent extends BaseActivity {

    /**
     * Application context, used by Glide in row cells and as the source for audio player intents.
     */
    Context appContext;
    /**
     * Filled on the worker thread by loadBanners. It is then given to the pager adapter, stored in
     * CartItems.items and passed as the "bannerData" extra to the screens opened from here.
     * Nothing clears it, so each loadBanners run adds to what is already there.
     */
    ArrayList<HashMap<String, String>> bannerData=new ArrayList<>();
    TextView titleView;
    AutoScrollViewPager bannerPager;
    /**
     * Both come from the intent extras. The subcategory parse also overwrites categoryName with
     * the categoryName of each row, so after loading it holds the last row's value.
     */
    String categoryId, categoryName;
    String categoryImage;
    ImageView loadingView;
    /**
     * Raw text returned by the subcategory call. responseCopy refers to the same string, and the
     * text is parsed a second time to build the grouped lists.
     */
    private String responseJson,responseCopy;
    /**
     * Filled only when the response has zero or one subcategory; otherwise relatedList is used.
     */
    ExpandableHeightGridView songGrid;
    ArrayList<HashMap<String, String>> bannerCache,songCache,artistCache,composerCache,lyristCache,tempSongList;
    /**
     * These six lists run in parallel. Index i in subCategoryNames, subCategoryTypes,
     * subCategoryIds, subCategoryDisplayNames, categoryNames and sectionSongs describes the same
     * subcategory, in the order of first appearance in the response. pictureUrls and songIds
     * instead hold distinct picture paths and song ids.
     */
    ArrayList<String> subCategoryNames =new ArrayList<>();
    ArrayList<String> songIds = new ArrayList<>();
    ArrayList<String> categoryNames = new ArrayList<>();
    ArrayList<String> pictureUrls = new ArrayList<>();
    ArrayList<String> subCategoryTypes=new ArrayList<>();
    ArrayList<String> subCategoryIds=new ArrayList<>();
    ArrayList<String> subCategoryDisplayNames=new ArrayList<>();
    /**
     * One entry per response row, with duplicates kept. These two lists are not cleared before a
     * parse.
     */
    ArrayList<String> songNames=new ArrayList<>();
    ArrayList<String> songIdList=new ArrayList<>();
    /**
     * One inner list of song maps for each subcategory, at the same index as subCategoryIds. It is
     * rebuilt in loadSubCategories.onPreExecute and read by both adapters and by the see-all
     * handler.
     */
    ArrayList<ArrayList<HashMap<String, String>>> sectionSongs;
    ArrayList<HashMap<String, String>> subCategorySongs;
    /**
     * Scratch array, reallocated for each subcategory in the grouping loop. Only slot i is
     * written, and it ends up holding the map of the last row added for that subcategory.
     */
    HashMap<String,String>[] songsBySubCategory;
    RecyclerView relatedList;
    /**
     * Rebuilt on every cell tap from the tapped section's maps.
     */
    JSONArray songArray;
    /**
     * Set once when the activity object is constructed. With screenWidth 1080 it is 1080 / 2.35 =
     * 459.57, truncated to 459 px. If screenWidth is still 0 at that point, the width is 0.
     */
    int columnWidth = (int) (AppSession.screenWidth / 2.35);
    private ActivityLauncher songClickListener;

    /**
     * The task's Bitmap result is always null. Only its side effects count: bannerData gets
     * filled, then the pager is bound and starts scrolling.
     */
    private void loadBanners(String str) {
        new AsyncTask<String, Void, Bitmap>() {

            ArrayList<HashMap<String, String>> banners = new ArrayList<>();
            // Stays "" if the call throws, which makes the parse below fail.
            String response = "";

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Bitmap doInBackground(String... strings) {
                try
                {
                    // JSONObject.quote escapes the user and category ids into JSON strings. If
                    // categoryId is null, String.valueOf turns it into the text "null", which is
                    // sent as a quoted string.
                    response = SoapWebService.callWebService("{\"appDevId\":\"" + "22" + "\",\"userId\":" + JSONObject.quote(String.valueOf(AppSession.registeredUserId)) + ",\"categoryId\":" + JSONObject.quote(String.valueOf(categoryId)) + ",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}", "wsAppGodBanner_DevotionalNew", "json");
                } catch (Exception ignored){}
                try
                {
                    // If the call threw, response is still "" and this throws, so no banners are
                    // added. Parsing stops at the first banner that lacks any of the keys read
                    // with getString below, and the banners before it stay added.
                    JSONObject object = new JSONObject(response);
                    // An exception is thrown if "Result" is missing or is not an array, and no
                    // banners are added.
                    Object jsonObject = object.getJSONArray("Result");
                    JSONArray jsonArray = (JSONArray) jsonObject;
                    int i = 0;
                    while (i < jsonArray.length())
                    {
                        HashMap<String, String> map = new HashMap<>();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // getString throws if the key is absent. That ends the loop, as the
                        // comment above describes.
                        map.put("Category_ID", obj.getString("categoryId"));
                        map.put("Category_Name", obj.getString("categoryName"));
                        map.put("Preference", obj.getString("preference"));
                        map.put("BannerImage", obj.getString("bannerImage"));
                        // The same image URL is stored under both BannerImage and Picture_Path.
                        map.put("Picture_Path", obj.getString("bannerImage"));
                        map.put("Disp_Type", obj.getString("bannerType"));
                        map.put("Version", "TopBanner");
                        map.put("Song_Path", obj.getString("songPath"));
                        map.put("Sub_Category_Count", "0");
                        map.put("Category_Language", "");
                        map.put("Song_Id", obj.getString("songId"));
                        map.put("Category_Details", "");
                        map.put("Category_Mode", obj.getString("bannerType"));
                        map.put("SubCategory_ID", obj.getString("subCategoryId"));
                        // optString returns "" for an absent key, so these optional fields never
                        // stop parsing.
                        map.put("BannerName", obj.optString("bannerName"));
                        map.put("Song_Name", obj.optString("songName"));
                        map.put("Artist_Name", obj.optString("artistName"));
                        map.put("Lyrist_Name", obj.optString("lyristName"));
                        map.put("Description", obj.optString("description"));
                        map.put("RingtonePath", obj.optString("ringtonePath"));
                        map.put("IsFree", obj.optString("isFree"));
                        // This writes to the activity field from the worker thread. The main
                        // thread reads it only in onPostExecute, which AsyncTask runs after
                        // doInBackground has returned.
                        bannerData.add(map);
                        ++i;
                    }
                } catch (Exception ignored){}
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap s) {
                // onPostExecute is posted to the main thread, so it runs only after onCreate has
                // returned. By then songClickListener, assigned at the end of onCreate, is set.
                // With no banners, the adapter gets an empty list.
                bannerPager.setAdapter(new BannerPagerAdapter(MixContent.this,bannerData,songClickListener));
                // The list screens opened from here (CategoryList, favorite, HoroscopeMore, ...) take
                // their banner list from CartItems.items.
                app.data.CartItems.items = bannerData;
                // Advances one page every 5000 ms, starting from the first page.
                bannerPager.setInterval(5000);
                bannerPager.startAutoScroll();
                bannerPager.setCurrentItem(0);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the category's items and builds two forms of them. tagSongs is a flat list of
     * TAG_-keyed maps for the grid. The parallel subcategory lists and sectionSongs hold the items
     * grouped for the sectioned list. onPostExecute then picks one of the two views.
     */
    private void loadSubCategories(String str) {
        new AsyncTask<String, Void, Bitmap>() {

            ArrayList<HashMap<String, String>> tagSongs = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                // The loader is shown before the request starts and hidden in onPostExecute,
                // whatever the outcome.
                loadingView.setVisibility(View.VISIBLE);
                bannerCache = new ArrayList();
                songCache = new ArrayList();
                artistCache = new ArrayList();
                composerCache = new ArrayList();
                lyristCache = new ArrayList();
                tempSongList = new ArrayList();
                sectionSongs=new ArrayList<>();
            }

            @Override
            protected Bitmap doInBackground(String... strings) {
                try
                {
                    // Same request shape as the banner call, plus the notification id from
                    // AppSession.
                    responseJson = SoapWebService.callWebService("{\"notificationId\":" + JSONObject.quote(String.valueOf(AppSession.notificationId)) + ",\"appDevId\":\"" + "22" + "\",\"userId\":" + JSONObject.quote(String.valueOf(AppSession.registeredUserId)) + ",\"categoryId\":" + JSONObject.quote(String.valueOf(categoryId)) + ",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}", "wsGetSubCategoryDataWithContent", "json");
                    // Both fields point to the same string; the second parse below reads
                    // responseCopy.
                    responseCopy = responseJson;
                } catch (Exception ignored){}
                try
                {
                    // A missing or unparsable response, or a row missing any key read with
                    // getString, throws and returns early. The grouped lists are then left
                    // unbuilt. onPostExecute still runs: with no subcategories it falls to the
                    // grid, which shows whatever rows were added before the failure.
                    JSONObject json = new JSONObject(responseJson);
                    JSONArray jsonArray = json.getJSONArray("Result");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        // Each of these keys is required; one missing key in any row ends the
                        // whole parse through the catch below.
                        map.put("TAG_Song_Name", obj.getString("songName"));
                        map.put("TAG_Song_ID", obj.getString("songId"));
                        map.put("TAG_Category_ID", obj.getString("categoryId"));
                        map.put("TAG_Picture_Path", obj.getString("picturePath"));
                        map.put("TAG_Song_Path", obj.getString("songPath"));
                        map.put("TAG_Artist_Name", obj.getString("artistName"));
                        map.put("TAG_Display_Type", obj.getString("displayType"));
                        map.put("TAG_Category_Name", obj.getString("categoryName"));
                        map.put("TAG_Inner_CategoryID", obj.getString("categoryId"));
                        map.put("TAG_SubCategory_ID", obj.getString("subCategoryId"));
                        map.put("TAG_SubCategory_Name", obj.getString("subCategoryName"));
                        // isFree is optional for each row. When it is absent, the row is treated
                        // as "free", so it gets no lock icon.
                        try
                        {
                            map.put("IsFree", obj.getString("isFree"));
                        }catch (Exception e){
                            map.put("IsFree", "free");
                        }
                        // Overwritten on every row. The title set in onPostExecute is therefore
                        // the categoryName of the last row.
                        categoryName=obj.getString("categoryName");
                        tagSongs.add(map);
                    }
                } catch (Exception e){
                    // Returning here also skips the grouping pass, so sectionSongs stays empty for
                    // this load.
                    return null;
                }
                try
                {
                    // The same text is parsed again, so the grouping below starts from a fresh
                    // JSONObject.
                    JSONObject json = new JSONObject(responseCopy);
                    JSONArray jsonArray = json.getJSONArray("Result");
                    // Cleared together so that the parallel lists stay aligned by index.
                    pictureUrls.clear();
                    subCategoryTypes.clear();
                    subCategoryNames.clear();
                    categoryNames.clear();
                    subCategoryIds.clear();
                    subCategoryDisplayNames.clear();
                    JSONArray jsonObject = json.getJSONArray("Result");

                    // First pass over all rows: it collects distinct picture paths, the distinct
                    // subcategories, and the distinct song ids.
                    for (int i = 0; i < jsonObject.length(); i++)
                    {
                        JSONObject object = jsonObject.getJSONObject(i);
                        songNames.add(object.getString("songName"));
                        songIdList.add(object.getString("songId"));
                        // List.contains is a linear scan, so deduplication here costs rows ×
                        // distinct paths.
                        if (!pictureUrls.contains(object.getString("picturePath")))
                        {
                            pictureUrls.add(object.getString("picturePath"));
                        }
                        // The first row seen with a given subCategoryId decides its name, type and
                        // category name; later rows with that id add nothing. Example: rows with
                        // ids A, B, A give subCategoryIds [A, B].
                        if (subCategoryIds.contains(object.getString("subCategoryId")))
                        {

                        }else {
                            // All five lists are appended in the same step, which keeps index i
                            // pointing to the same subcategory in each of them.
                            subCategoryNames.add(object.getString("subCategoryName"));
                            subCategoryDisplayNames.add(object.getString("subCategoryName"));
                            subCategoryIds.add(object.getString("subCategoryId"));
                            subCategoryTypes.add(object.getString("subCategoryType"));
                            categoryNames.add(object.getString("categoryName"));
                        }

                        // A song id seen before is skipped. For each new id whose displayType is
                        // "Audio", the AppSession fields are overwritten, so the last such row
                        // decides them.
                        if (!songIds.contains(object.getString("songId")))
                        {
                            songIds.add(object.getString("songId"));

                            if (object.getString("displayType").equals("Audio"))
                            {
                                    AppSession.launchSource = "landing";
                                    AppSession.selectedSubCategoryId = object.getString("subCategoryId");
                                    AppSession.selectedCategoryId = object.getString("categoryId");
                            }
                        }
                    }

                    jsonObject = json.getJSONArray("Result");

                    // Second pass: for subcategory i, all rows are scanned and the matching ones
                    // are collected in response order. Example: rows A1, B1, A2 with
                    // subCategoryIds [A, B] give sectionSongs [[A1, A2], [B1]]. The cost is
                    // subcategories × rows.
                    for (int i = 0; i < subCategoryNames.size() ; i++)
                    {
                            // A new array is created for every i, so slots left over from earlier
                            // subcategories are discarded.
                            songsBySubCategory = new HashMap[subCategoryNames.size()];
                            subCategorySongs = new ArrayList<>();
                            for (int j = 0; j< jsonObject.length(); j++)
                            {
                                JSONObject object = jsonObject.getJSONObject(j);
                                if (subCategoryIds.get(i).equals(object.getString("subCategoryId")))
                                {
                                    HashMap<String, String> map = new HashMap<>();

                                    // "Rating" is optional. A row without it stores an empty
                                    // string.
                                    map.put("Rating", object.optString("Rating"));
                                    // The map is placed in slot i and filled through that slot.
                                    // That same map object is then added to subCategorySongs.
                                    songsBySubCategory[i] = map;
                                    songsBySubCategory[i].put("Song_Path", object.getString("songPath"));
                                    songsBySubCategory[i].put("Song_ID", object.getString("songId"));
                                    songsBySubCategory[i].put("Song_Name", object.getString("songName"));
                                    songsBySubCategory[i].put("Category_ID", object.getString("categoryId"));
                                    songsBySubCategory[i].put("Category_Name", object.getString("categoryName"));
                                    songsBySubCategory[i].put("Category_Details", "");
                                    songsBySubCategory[i].put("Disp_Type", object.getString("displayType"));
                                    songsBySubCategory[i].put("Version", "");
                                    // Category_Mode is what ContentItemAdapter uses to choose the
                                    // cell icon and the click route. Rows of a "Recommended"
                                    // subcategory get "Recommended"; all other rows get their
                                    // displayType. optString means a missing subCategoryType falls
                                    // back to displayType.
                                    songsBySubCategory[i].put("Category_Mode", object.optString("subCategoryType").equals("Recommended") ? "Recommended" : object.getString("displayType"));
                                    // artistName is also copied into the Composer_Name and
                                    // Lyrist_Name keys.
                                    songsBySubCategory[i].put("Artist_Name", object.getString("artistName"));
                                    songsBySubCategory[i].put("Composer_Name", object.getString("artistName"));
                                    songsBySubCategory[i].put("Ringtone_Path", object.optString("ringtonePath"));
                                    songsBySubCategory[i].put("Lyrist_Name", object.getString("artistName"));
                                    songsBySubCategory[i].put("Display_Type", object.getString("displayType"));
                                    songsBySubCategory[i].put("Picture_Path", object.getString("picturePath"));
                                    songsBySubCategory[i].put("Inner_CategoryID", object.getString("categoryId"));
                                    songsBySubCategory[i].put("SubCategory_ID", object.getString("subCategoryId"));
                                    songsBySubCategory[i].put("SubCategory_Name", object.getString("subCategoryName"));
                                    try
                                    {
                                        // Absent isFree defaults to "free", as it does for the
                                        // flat list.
                                        songsBySubCategory[i].put("IsFree", object.getString("isFree"));
                                    }
                                    catch (Exception e)
                                    {
                                        songsBySubCategory[i].put("IsFree", "free");
                                    }
                                    subCategorySongs.add(songsBySubCategory[i]);
                                }
                            }
                        // Every subcategory id came from some row, so each inner list added here
                        // has at least one song. If an exception ends this pass early,
                        // sectionSongs ends up shorter than subCategoryNames, which the adapters
                        // guard against.
                        sectionSongs.add(subCategorySongs);
                    }
                } catch (Exception ignored){}

                return null;
            }

            @Override
            protected void onPostExecute(Bitmap s) {
                // INVISIBLE keeps the loader's space in the layout while hiding it.
                loadingView.setVisibility(View.INVISIBLE);
                // The sectioned list is used only for two or more subcategories. For one
                // subcategory, or none after a failed parse, the flat grid of tagSongs is used
                // instead, and relatedList stays without an adapter.
                if (subCategoryNames.size()>1)
                {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                    relatedList.setLayoutManager(linearLayoutManager);
                    relatedList.setNestedScrollingEnabled(false);
                    relatedList.setItemAnimator(new DefaultItemAnimator());
                    relatedList.setAdapter(new SectionAdapter(MixContent.this));
                }else {
                    // tagSongs keeps every row in response order, duplicates included.
                    final SongListAdapter adapterSong = new SongListAdapter(MixContent.this, tagSongs);
                    songGrid.setAdapter(adapterSong);
                }
                // Unlike onCreate, this sets the title with no leading spaces, using the name from
                // the last parsed row or, if no row was parsed, the one from the extras.
                titleView.setText(categoryName);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Extras must be read before the two loads start, because both requests include categoryId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_content);
        final AdView adView = findViewById(R.id.adView);
        // shouldShowAds decides both whether a banner ad is requested here and whether openIntent
        // goes through launchWithAds.
        if(shouldShowAds()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    // A failed ad load hides the view so it takes no space.
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        }else
            adView.setVisibility(View.GONE);
        // The loader is created in code, animated through Glide, and centred in constrain_rel. The
        // top margin is 100 raw pixels, not dp.
        loadingView = new ImageView(this);
        Glide.with(this).load(R.drawable.omloadernew).into(loadingView);
        RelativeLayout relativeLayout = findViewById(R.id.constrain_rel);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.spinner_dim), getResources().getDimensionPixelSize(R.dimen.spinner_dim));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // setMargins takes pixels, so the loader's offset depends on screen density.
        params.setMargins(0, 100, 0, 0);
        relativeLayout.addView(loadingView, params);
        // Kept so that Glide loads in cells and the audio intents are tied to the application
        // rather than to this activity.
        appContext = this.getApplicationContext();
        songGrid = findViewById(R.id.gv_SongList);
        songGrid.setExpanded(true);
        bannerPager = findViewById(R.id.pager);
            // Gives the banner a 2:1 shape, for example 1080 px wide and 540 px high. When the
            // screen width is unknown (0), the height from the layout is kept.
            if (AppSession.screenWidth != 0)
            {
                bannerPager.getLayoutParams().height = AppSession.screenWidth / 2;
                bannerPager.requestLayout();
            }

        titleView = findViewById(R.id.catName);

        // Two PointF objects are allocated on every event; the handler only sends the
        // disallow-intercept request.
        bannerPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                PointF startPoint = new PointF();
                PointF mCurrentPoint = new PointF();
                switch (event.getAction())
                {
                    // keep the parent from intercepting the pager's swipe gestures
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        ((ViewGroup) view).requestDisallowInterceptTouchEvent(true);
                        break;
                }
                // Returning false lets the pager still handle the event itself for paging.
                return false;
            }
        });
        // With no extras, categoryId, categoryName and categoryImage stay null, and both requests
        // send the text "null" as the category id.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            categoryName = (String) extras.get("categoryName");
            categoryId = (String) extras.get("categoryId");
            categoryImage = (String) extras.get("categoryImage");
            // The three leading spaces are replaced later by onPostExecute.
            titleView.setText("   "+categoryName);
            TextView txtCategory = findViewById(R.id.txtHeader);
            txtCategory.setText(categoryName);
        }
        // relatedList starts disabled here; loadSubCategories only gives it a layout and adapter.
        relatedList = findViewById(R.id.listrelatedcontent);
        relatedList.setEnabled(false);

        // Both tasks run at the same time on the thread pool, so either may finish first; they
        // write different fields.
        loadBanners("");
        loadSubCategories("");

        // Captured now for the share handlers, so later title changes from the parse don't change
        // what is shared.
        final String title=categoryName;
        final String share="https://appdownload.example/MCMS2-P2/share.aspx?p1=god&p2="+categoryId+"&p3=&p4=";
        final String image=categoryImage;
        // The share message is built from categoryName as it came in the extras.
        String message="You can now enjoy all your favorite Devotional Songs & Videos of "+categoryName+" on Sample Devotion App.visit ";
        ImageView shareFb = findViewById(R.id.shareFb);
        shareFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareContent comes from the base activity; the first argument picks the channel
                // ("facebook", "whatsapp" or "all").
                shareContent("facebook",share, title, "Download the Sample Devotion App now",message,image,loadingView);
            }
        });
        ImageView shareWA = findViewById(R.id.shareWA);
        shareWA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("whatsapp",share, title, "Download the Sample Devotion App now",message,image,loadingView);
            }
        });
        ImageView shareAll = findViewById(R.id.shareAll);
        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("all",share, title, "Download the Sample Devotion App now",message,image,loadingView);
            }
        });

        ImageView imgBack=findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MixContent.this.finish();
            }
        });
        ImageView top_icon=findViewById(R.id.topicon);
        top_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Main2Activity and finishes this screen, so Back doesn't return to it.
                Intent intent = new Intent(MixContent.this, Main2Activity.class);
                startActivity(intent);
                MixContent.this.finish();
            }
        });
        ImageView shareALL=findViewById(R.id.shareAll);
        shareALL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("all",share, title, "Download the Sample Devotion App now",message,image,loadingView);
            }
        });

        // Click handler passed to the banner adapter. With ads on, the intent goes to
        // launchWithAds as is. Without ads, a null intent is ignored.
        songClickListener = new ActivityLauncher() {
            @Override
            public void launch(Intent intent, int position, String type) {
                if(shouldShowAds())
                    launchWithAds(intent,MixContent.this,type,"content");
                else
                if (intent!=null)
                    startActivity(intent);

            }

            @Override
            public void onFinished() {
            }
        };

    }

    /**
     * Shared launch path for the row adapters and the see-all button. With ads on, the intent goes
     * to launchWithAds with type "content". Otherwise a non-null intent is started directly. Any
     * exception, such as a failed activity start, is swallowed, and the tap then does nothing
     * visible.
     */
    void openIntent(Intent intent,Context context){
        try {
            if(shouldShowAds())
                launchWithAds(intent,context,"content","content");
            else
            if (intent!=null)
                startActivity(intent);
        }catch (Exception e){}
    }

    /**
     * One row per subcategory. It reads the outer parallel lists at the row's position and gives
     * each row its own ContentItemAdapter for that index.
     */
    class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionHolder>
    {
        private Context context;

        public SectionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Counts subcategory names, not sectionSongs, so a row may have no songs to show.
            return subCategoryNames.size();
        }

        @Override
        public void onBindViewHolder(final SectionAdapter.SectionHolder holder, final int position) {
            String title=subCategoryNames.get(position);
            // Holders are recycled, and a "Recommended" row hides these views, so every bind has
            // to make them visible again.
            holder.seeAllView.setVisibility(View.VISIBLE);
            holder.moreIcon.setVisibility(View.VISIBLE);
            // Picks the row icon by subcategory type, and unknown types get compactdisc. A
            // "Recommended" row hides its see-all controls and clears the icon.
            if (subCategoryTypes.get(position).equals("Audio"))
            {
                holder.iconView.setImageResource(R.drawable.ico_music);
            }
            else if (subCategoryTypes.get(position).equals("Video"))
            {
                holder.iconView.setImageResource(R.drawable.ico_video);
            }
            else if (subCategoryTypes.get(position).equals("Wallpaper") || subCategoryTypes.get(position).equals("Image"))
            {
                holder.iconView.setImageResource(R.drawable.ico_wallpaper);
            }
            else if (subCategoryTypes.get(position).equals("LatestCategory"))
            {
                holder.iconView.setImageResource(R.drawable.ico_latestcategory);
            }
            else if (subCategoryTypes.get(position).equals("Live Stream"))
            {
                holder.iconView.setImageResource(R.drawable.ico_livestream);
            }
            else if (subCategoryTypes.get(position).equals("Prasad"))
            {
                holder.iconView.setImageResource(R.drawable.ico_prasad);
            }
            else if (subCategoryTypes.get(position).equals("Donation"))
            {
                holder.iconView.setImageResource(R.drawable.ico_doonation);
            }
            else if (subCategoryTypes.get(position).equals("Pooja"))
            {
                holder.iconView.setImageResource(R.drawable.ico_pooja);
            }
            else if (subCategoryTypes.get(position).equals("Horoscope"))
            {
                holder.iconView.setImageResource(R.drawable.ico_horoscope);
            }
            else if (subCategoryTypes.get(position).equals("Panchang"))
            {
                holder.iconView.setImageResource(R.drawable.ico_panchang);
            }
            else if (subCategoryTypes.get(position).equals("Recommended"))
            {
                // Resource id 0 clears the icon.
                holder.iconView.setImageResource(0);
                holder.seeAllView.setVisibility(View.GONE);
                holder.moreIcon.setVisibility(View.GONE);
            }
            else
            {
                holder.iconView.setImageResource(R.drawable.compactdisc);
            }

            holder.titleView.setText(title);

            // Opens the full list for this subcategory. LatestCategory goes to CategoryList; every
            // other type goes to CatMore.
            holder.seeAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AppSession.pageSource tells the opened screen that the request came from
                    // this page.
                    AppSession.pageSource="MixPage";
                    View parentLayout = (View) holder.seeAllView.getParent();
                    int pos=position;
                    // A row past the end of sectionSongs has no songs (see ContentItemAdapter).
                    if (pos < sectionSongs.size())
                        AppSession.selectedSongId = sectionSongs.get(pos).get(0).get("Song_ID");
                    // The click reads the type live from the list, using the position captured at
                    // bind time.
                    String type  = subCategoryTypes.get(position);
                    Bundle buNDle = new Bundle();
                    buNDle.putString("item_category", type);
                    buNDle.putString("content_type", categoryNames.get(pos));
                    buNDle.putString("item_name", subCategoryDisplayNames.get(pos));
                    buNDle.putString("item_id", subCategoryIds.get(pos));
                    // Event name is the country prefix followed by "MixSubCategoryClickMore".
                    AnalyticsLogger.logEvent(context, buNDle, getCountryPrefix()+"MixSubCategoryClickMore");
                    // The same click is also sent to the Tracker with page and product fields.
                    Tracker.sendEvent(new Tracker.Event("MixSubCategoryClickMore").addCustom("Page","MixPage").addCustom("Product",subCategoryDisplayNames.get(pos)).setName("MixSubCategoryClickMore"));
                    Map<String,Object> customData= new HashMap<>();
                    customData.put("Page","MixPage");
                    customData.put("Product",subCategoryDisplayNames.get(pos));
                    // Both branches set AppSession.currentCategoryId to this screen's category
                    // before launching.
                    if (type.equals("LatestCategory") )
                    {
                        final Intent intent = new Intent(context, CategoryList.class);
                        AppSession.currentCategoryId=categoryId;
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("categoryName", categoryName);
                        // Uses the section's first picture when the section exists; otherwise it
                        // falls back to this screen's category image.
                        intent.putExtra("categoryImage", pos < sectionSongs.size() ? sectionSongs.get(pos).get(0).get("Picture_Path") : categoryImage);
                        intent.putExtra("bannerData", bannerData);
                        // The subcategory id is sent under both "suCategoryId" and
                        // "subCategoryId".
                        intent.putExtra("suCategoryId", subCategoryIds.get(pos));
                        intent.putExtra("subCategoryName", subCategoryDisplayNames.get(pos));
                        intent.putExtra("subCategoryId", subCategoryIds.get(pos));
                        intent.putExtra("inputFrom","MixPage");
                        openIntent(intent,MixContent.this);
                    }
                    else
                    {
                        // CatMore receives the subcategory type as displayType, and launchSource
                        // is set to "a".
                        final Intent intent = new Intent(context, CatMore.class);
                        AppSession.launchSource = "a";
                        AppSession.currentCategoryId=categoryId;
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("categoryName", categoryName);
                        intent.putExtra("categoryImage", categoryImage);
                        intent.putExtra("displayType",type);
                        intent.putExtra("bannerData",bannerData);
                        intent.putExtra("subCategoryName", subCategoryDisplayNames.get(pos));
                        intent.putExtra("subCategoryId",subCategoryIds.get(pos));
                        intent.putExtra("inputFrom","MixPage");
                        intent.putExtra("GodName",categoryNames.get(pos));
                        openIntent(intent,MixContent.this);
                    }
                }
            });

            // Every bind creates a new horizontal layout manager and a new adapter bound to this
            // row's index.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            holder.horizontalList.setLayoutManager(linearLayoutManager);
            holder.horizontalList.setItemAnimator(new DefaultItemAnimator());
            // The adapter reads sectionSongs at this index live, so the row shows the data at the
            // time it is drawn.
            holder.horizontalList.setAdapter(new ContentItemAdapter(context,position));

        }

        @Override
        public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated against the parent without attaching, so the layout's params apply inside
            // the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_hlist, parent, false);
            return new SectionHolder(view);
        }

        public class SectionHolder extends RecyclerView.ViewHolder {

            TextView titleView, seeAllView;
            ImageView iconView, moreIcon;
            RecyclerView horizontalList;
            LinearLayout rowLayout;


            public SectionHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.tvtitle);
                iconView = itemView.findViewById(R.id.contentImage);
                moreIcon = itemView.findViewById(R.id.moreico);
                horizontalList = itemView.findViewById(R.id.horizontallist);
                seeAllView = itemView.findViewById(R.id.seeall);
                rowLayout=itemView.findViewById(R.id.layoutfull);
            }
        }
    }


    /**
     * Cells for one section. Each call looks up sectionSongs.get(sectionIndex) again instead of
     * keeping a copy of the list.
     */
    class ContentItemAdapter extends RecyclerView.Adapter<ContentItemAdapter.ContentItemHolder> {
        int sectionIndex;
        private Context context;

        public ContentItemAdapter(Context context, int sectionIndex) {
            this.context = context;
            this.sectionIndex = sectionIndex;
        }

        @Override
        public int getItemCount() {
            // A section index past the end of sectionSongs throws here; that is caught and shows
            // as an empty row.
            int size=0;
            try {
                size= sectionSongs.get(sectionIndex).size();
            }catch (Exception ignored){}
            return size;

        }

        @Override
        public void onBindViewHolder(ContentItemHolder holder, final int position) {
            try {
                // If image loading or title lookup fails, the exception is swallowed and the
                // recycled cell keeps its previous picture and title.
                Glide.with(appContext).load(sectionSongs.get(sectionIndex).get(position).get("Picture_Path")).placeholder(R.drawable.watermark).into(holder.pictureView);
                String title=sectionSongs.get(sectionIndex).get(position).get("Song_Name");
                holder.titleView.setText("" + title);
            }catch (Exception e){}
            try {
                // An exception anywhere in this block also skips setting the click listener, so
                // the recycled cell keeps its old one.
                String isFree=sectionSongs.get(sectionIndex).get(position).get("IsFree");
                String mode=sectionSongs.get(sectionIndex).get(position).get("Category_Mode");
                // Only Audio and Video get a type badge. Every other mode, Recommended included,
                // clears it.
                if (mode.equals("Audio"))
                {
                    holder.typeIcon.setImageResource(R.drawable.ico_musiccontent);
                }
                else if (mode.equals("Video"))
                {
                    holder.typeIcon.setImageResource(R.drawable.ico_play);
                }
                else
                {
                    holder.typeIcon.setImageResource(0);
                }
                // The lock shows only when none of the three paid or trial flags is set and isFree
                // is "paid" in any letter case. Example: "Paid" on a free account shows the lock;
                // "free" never does.
                if (AppSession.isGooglePaid || AppSession.isTrialActive || AppSession.isSubscribed || !isFree.toLowerCase().equals("paid")) {
                    holder.lockIcon.setImageResource(0);
                } else {
                    holder.lockIcon.setImageResource(R.drawable.lockedsmallred);
                }
                // Routes the tap by Category_Mode. Each branch reads the tapped song's fields from
                // sectionSongs and passes them to the target screen through openIntent. A mode
                // that matches no branch does nothing.
                holder.pictureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSession.pageSource="MixPage";
                        View parentLayout = (View) holder.pictureView.getParent();
                        int section = sectionIndex;
                        // Mode is read again at tap time rather than reused from the bind.
                        String mode = outer().sectionSongs.get(section).get(position).get("Category_Mode");
                        Bundle buNDle = new Bundle();
                        buNDle.putString("item_category", mode);
                        buNDle.putString("content_type", outer().sectionSongs.get(sectionIndex).get(position).get("Category_Name"));
                        buNDle.putString("item_name", outer().sectionSongs.get(sectionIndex).get(position).get("Song_Name"));
                        buNDle.putString("item_id", outer().sectionSongs.get(sectionIndex).get(position).get("Song_ID"));
                        Tracker.Event analyticsEvent = new Tracker.Event("MixContentClick").addCustom("Page", "MixPage").addCustom("Product", outer().sectionSongs.get(sectionIndex).get(position).get("Song_Name")).setName("MixContentClick");
                        Tracker.sendEvent(analyticsEvent);
                        Map<String, Object> customData = new HashMap<>();
                        customData.put("Page", "MixPage");
                        customData.put("Product", outer().sectionSongs.get(sectionIndex).get(position).get("Song_Name"));
                        // Wraps the section's maps as a JSON array of objects.
                        songArray = new JSONArray(sectionSongs.get(section));
                        AppSession.mode = "1";
                        AppSession.currentSongName = outer().sectionSongs.get(sectionIndex).get(position).get("Song_Name");
                        // Audio playback is driven partly by AppSession: the path, URL and name
                        // are set before ExoAudioPlayer starts with the "Direct" flag.
                        if (mode.equals("Audio"))
                        {
                            AnalyticsLogger.logEvent(MixContent.this, buNDle, getCountryPrefix() + "MixAudioContentClick");
                            AppSession.audioPath = outer().sectionSongs.get(sectionIndex).get(position).get("Song_Path");
                            AppSession.audioUrl = outer().sectionSongs.get(sectionIndex).get(position).get("Song_Path");
                            AppSession.currentSongName = outer().sectionSongs.get(sectionIndex).get(position).get("Song_Name");
                            Intent intent = new Intent(appContext, ExoAudioPlayer.class);
                            intent.putExtra("Direct", "Direct");
                            intent.putExtra("Clicked_Song_ID", sectionSongs.get(section).get(position).get("Song_ID"));
                            intent.putExtra("categoryId", outer().sectionSongs.get(sectionIndex).get(position).get("Category_ID"));
                            intent.putExtra("songImage", outer().sectionSongs.get(sectionIndex).get(position).get("Picture_Path"));
                            intent.putExtra("CategoryName", outer().sectionSongs.get(sectionIndex).get(position).get("Category_Name"));
                            intent.putExtra("subCategoryId", outer().sectionSongs.get(sectionIndex).get(position).get("SubCategory_ID"));
                            intent.putExtra("SubCategoryName", outer().sectionSongs.get(sectionIndex).get(position).get("SubCategory_Name"));
                            openIntent(intent,MixContent.this);
                        }
                        else if (mode.equals("Video") || mode.equals("Live Stream") || mode.equals("vr"))
                        {
                            // Video, Live Stream and vr all open ExoVideoPlayer, with the mode
                            // passed as DisplayType.
                            AnalyticsLogger.logEvent(MixContent.this, buNDle, getCountryPrefix() + "MixVideoContentClick");
                            Intent intent = new Intent(MixContent.this, ExoVideoPlayer.class);
                            intent.putExtra("SongPath", sectionSongs.get(section).get(position).get("Song_Path"));
                            intent.putExtra("SongName", sectionSongs.get(section).get(position).get("Song_Name"));
                            intent.putExtra("Category_ID", sectionSongs.get(section).get(position).get("Category_ID"));
                            intent.putExtra("CategoryName", sectionSongs.get(section).get(position).get("Category_Name"));
                            intent.putExtra("subCategoryId", sectionSongs.get(section).get(position).get("SubCategory_ID"));
                            intent.putExtra("SongId", sectionSongs.get(section).get(position).get("Song_ID"));
                            intent.putExtra("DisplayType", mode);
                            intent.putExtra("SubCategoryName", outer().sectionSongs.get(sectionIndex).get(position).get("SubCategory_Name"));
                            openIntent(intent,MixContent.this);
                        }
                        else if ( mode.equals("Youtube"))
                        {
                            // For Youtube, the "subCategoryName" extra carries the song's
                            // Category_Name.
                            AnalyticsLogger.logEvent(MixContent.this, buNDle, getCountryPrefix() + "MixYtContentClick");
                            Intent intent = new Intent(MixContent.this, youtubevideo_player.class);
                            intent.putExtra("SongPath", sectionSongs.get(section).get(position).get("Song_Path"));
                            intent.putExtra("SongName", sectionSongs.get(section).get(position).get("Song_Name"));
                            intent.putExtra("Category_ID", sectionSongs.get(section).get(position).get("Category_ID"));
                            // The category name is sent under the key "subCategoryName", as stated
                            // in the comment above.
                            intent.putExtra("subCategoryName", sectionSongs.get(section).get(position).get("Category_Name"));
                            intent.putExtra("subCategoryId", sectionSongs.get(section).get(position).get("SubCategory_ID"));
                            intent.putExtra("DisplayType", mode);
                            openIntent(intent,MixContent.this);
                        }
                        else if ( mode.equals("YoutubeCategory"))
                        {
                            // YoutubeCategory sends only the path, category id and subcategory id.
                            AnalyticsLogger.logEvent(MixContent.this, buNDle, getCountryPrefix() + "MixYtContentClick");
                            Intent intent = new Intent(MixContent.this, youtubevideo_player.class);
                            intent.putExtra("SongPath", sectionSongs.get(section).get(position).get("Song_Path"));
                            intent.putExtra("Category_ID", sectionSongs.get(section).get(position).get("Category_ID"));
                            intent.putExtra("subCategoryId", sectionSongs.get(section).get(position).get("SubCategory_ID"));
                            openIntent(intent,MixContent.this);
                        }
                        else if ( mode.equals("Wallpaper") || mode.equals("Image"))
                        {
                            // The wallpaper viewer gets the whole section list and the tapped
                            // position so it can page through the section.
                            AnalyticsLogger.logEvent(MixContent.this, buNDle, getCountryPrefix() + "MixWallpaperContentClick");
                            Intent i = new Intent(MixContent.this, wallpaperplayerActivity.class);
                            i.putExtra("SongName", sectionSongs.get(section).get(position).get("Song_Name"));
                            i.putExtra("SongId", sectionSongs.get(section).get(position).get("Song_ID"));
                            i.putExtra("SongPosition", position);
                            i.putExtra("subCategoryId", sectionSongs.get(section).get(position).get("SubCategory_ID"));
                            ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
                            dataList = sectionSongs.get(section);
                            // The section's list object itself is put into the intent, not a
                            // filtered copy.
                            i.putExtra("DataList", dataList);
                            i.putExtra("CategoryName", sectionSongs.get(section).get(position).get("Category_Name"));
                            i.putExtra("Category_ID", sectionSongs.get(section).get(position).get("Category_ID"));
                            openIntent(i,MixContent.this);
                        }
                        else if ( mode.equals("LatestCategory"))
                        {
                            // In a LatestCategory row, Song_ID holds a category id. It opens a new
                            // MixContent for that category on top of this one.
                            String displayedCategoryId = sectionSongs.get(section).get(position).get("Song_ID");
                            Intent i = new Intent(context, MixContent.class);
                            AppSession.currentCategoryId = displayedCategoryId;
                            i.putExtra("categoryId", sectionSongs.get(section).get(position).get("Song_ID"));
                            i.putExtra("categoryName", sectionSongs.get(section).get(position).get("Song_Name"));
                            i.putExtra("categoryImage", sectionSongs.get(section).get(position).get("Picture_Path"));
                            i.putExtra("bannerData",bannerData);
                            i.putExtra("subCategoryId", sectionSongs.get(section).get(position).get("SubCategory_ID"));
                            openIntent(i,MixContent.this);
                        }
                        else if (mode.equals("Recommended"))
                        {
                            // Recommended items are routed by their original Disp_Type. Only
                            // Video, vr, Wallpaper, Image, Category and Audio lead anywhere.
                            String displayType = sectionSongs.get(section).get(position).get("Disp_Type");
                            if (displayType.equals("Video") || displayType.equals("vr"))
                            {
                                Intent intent = new Intent(MixContent.this, ExoVideoPlayer.class);
                                intent.putExtra("SongPath", sectionSongs.get(section).get(position).get("Song_Path"));
                                intent.putExtra("SongName", sectionSongs.get(section).get(position).get("Song_Name"));
                                intent.putExtra("Category_ID", sectionSongs.get(section).get(position).get("Inner_CategoryID"));
                                intent.putExtra("CategoryName", sectionSongs.get(section).get(position).get("Category_Name"));
                                intent.putExtra("SubCategoryName", sectionSongs.get(section).get(position).get("Category_Name"));
                                intent.putExtra("subCategoryId", sectionSongs.get(section).get(position).get("SubCategory_ID"));
                                intent.putExtra("SongId", sectionSongs.get(section).get(position).get("Song_ID"));
                                // DisplayType here is the mode, "Recommended", not the row's
                                // Disp_Type.
                                intent.putExtra("DisplayType", mode);
                                openIntent(intent,MixContent.this);
                            }
                            else if (displayType.equals("Wallpaper") || displayType.equals("Image"))
                            {
                                // Same wallpaper route as above, but without the CategoryName
                                // extra.
                                Intent i = new Intent(MixContent.this, wallpaperplayerActivity.class);
                                i.putExtra("SongName", sectionSongs.get(section).get(position).get("Song_Name"));
                                i.putExtra("SongId", sectionSongs.get(section).get(position).get("Song_ID"));
                                i.putExtra("SongPosition", position);
                                i.putExtra("subCategoryId", sectionSongs.get(section).get(position).get("SubCategory_ID"));
                                ArrayList<HashMap<String, String>> dataList = new ArrayList<>();

                                dataList = sectionSongs.get(section);
                                i.putExtra("DataList", dataList);
                                i.putExtra("Category_ID", sectionSongs.get(section).get(position).get("Category_ID"));
                                openIntent(i,MixContent.this);
                            }
                            else if (displayType.equals("Category"))
                            {
                                // A Recommended "Category" item opens CatMore for its
                                // Inner_CategoryID, using the song name as both category and
                                // subcategory name.
                                AppSession.launchSource = "a";
                                Intent intent = new Intent(context, CatMore.class);
                                AppSession.currentCategoryId =sectionSongs.get(section).get(position).get("Inner_CategoryID");
                                intent.putExtra("categoryId", sectionSongs.get(section).get(position).get("Inner_CategoryID"));
                                intent.putExtra("categoryName", sectionSongs.get(section).get(position).get("Song_Name"));
                                intent.putExtra("categoryImage", sectionSongs.get(section).get(position).get("Picture_Path"));
                                intent.putExtra("displayType", "Default");
                                intent.putExtra("subCategoryName", sectionSongs.get(section).get(position).get("Song_Name"));
                                intent.putExtra("subCategoryId", sectionSongs.get(section).get(position).get("SubCategory_ID"));
                                intent.putExtra("bannerData", bannerData);
                                openIntent(intent,MixContent.this);
                            }
                            else if (displayType.equals("Audio"))
                            {
                                // Only this audio route sets offlineMode to "NoOffline" before
                                // playing.
                                AppSession.offlineMode = "NoOffline";
                                AppSession.audioPath = outer().sectionSongs.get(sectionIndex).get(position).get("Song_Path");
                                AppSession.audioUrl = outer().sectionSongs.get(sectionIndex).get(position).get("Song_Path");
                                AppSession.currentSongName = outer().sectionSongs.get(sectionIndex).get(position).get("Song_Name");
                                Intent intent = new Intent(appContext, ExoAudioPlayer.class);
                                intent.putExtra("Direct", "Direct");
                                intent.putExtra("Clicked_Song_ID", sectionSongs.get(section).get(position).get("Song_ID"));
                                intent.putExtra("categoryId", outer().sectionSongs.get(sectionIndex).get(position).get("Category_ID"));
                                intent.putExtra("songImage", outer().sectionSongs.get(sectionIndex).get(position).get("Picture_Path"));
                                intent.putExtra("CategoryName", outer().sectionSongs.get(sectionIndex).get(position).get("Category_Name"));
                                intent.putExtra("subCategoryId", outer().sectionSongs.get(sectionIndex).get(position).get("SubCategory_ID"));
                                openIntent(intent,MixContent.this);
                            }
                        }
                    }
                });

            } catch (Exception e) {
            }

        }

        /**
         * Returns the enclosing activity; the click handler uses it and MixContent.this
         * interchangeably to reach sectionSongs.
         */
        final MixContent outer() {
            return MixContent.this;
        }
        @Override
        public ContentItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hcontent_list, parent, false);
            ContentItemHolder recyclerViewHolder = new ContentItemHolder(view);
            // Fixing the width to columnWidth shows about 2.35 cells across. At 1080 px, each cell
            // is 459 px: two full cells and part of a third.
            recyclerViewHolder.itemLayout.getLayoutParams().width = columnWidth;
            recyclerViewHolder.itemLayout.requestLayout();
            return recyclerViewHolder;
        }

        /**
         * Caches the cell's views, looked up once per inflated layout.
         */
        public class ContentItemHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            ConstraintLayout itemLayout;
            ImageView pictureView, typeIcon,lockIcon;

            public ContentItemHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.mediatxt);
                pictureView = itemView.findViewById(R.id.mediaimg);
                typeIcon = itemView.findViewById(R.id.tt);
                lockIcon = itemView.findViewById(R.id.proicon);
                itemLayout = itemView.findViewById(R.id.layParent);
            }
        }
    }

    /**
     * Flat grid over tagSongs for a category with zero or one subcategory. It reads the
     * TAG_-prefixed keys built in the first parse.
     */
    class SongListAdapter extends BaseAdapter
    {
        private Context context;
        private ArrayList<HashMap<String, String>> songList;

        public SongListAdapter(Context context, ArrayList<HashMap<String, String>> songList) {
            this.context = context;
            this.songList = songList;
        }

        @Override
        public int getCount() {
            // Returns the number of items to show; it is 0 after a failed parse with no rows
            // added.
            return songList.size();
        }

        @Override
        public Object getItem(int position) {
            return songList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SongHolder holder;

            // A recycled view reuses its cached holder, so the views are looked up only on the
            // first inflate.
            if (convertView == null)
            {
                holder = new SongHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.songlistlayout, null);
                holder.pictureView = convertView.findViewById(R.id.songImageList);
                holder.typeIcon = convertView.findViewById(R.id.tt);
                holder.lockIcon = convertView.findViewById(R.id.tt1);
                holder.titleView = convertView.findViewById(R.id.songNameList);
                convertView.setTag(holder);
            } else
            {
                holder = (SongHolder) convertView.getTag();
            }

                // The path is trimmed before loading, so spaces around the URL don't reach Glide.
                String title=songList.get(position).get("TAG_Song_Name");
                holder.titleView.setText(title);
                Glide.with(MixContent.this)
                        .load(songList.get(position).get("TAG_Picture_Path").trim())
                        .placeholder(R.drawable.watermark)
                        .into(holder.pictureView);

            holder.position = position;
            // Read once at bind time, and also used later by the click handler.
            final String displayType = songList.get(position).get("TAG_Display_Type");

                if (displayType.equals("Audio"))
                {
                    holder.typeIcon.setImageResource(R.drawable.ico_musiccontent);
                } else if (displayType.equals("Video"))
                {
                    holder.typeIcon.setImageResource(R.drawable.ico_play);
                } else
                {
                    holder.typeIcon.setImageResource(0);
                }

                String isFree = songList.get(position).get("IsFree");
                // Same lock rule as the row cells: any paid or trial flag clears it; otherwise it
                // shows only for "paid" in any letter case.
                if (AppSession.isGooglePaid || AppSession.isTrialActive || AppSession.isSubscribed)
                {
                    holder.lockIcon.setImageResource(0);
                } else
                {
                    if (isFree.toLowerCase().equals("paid"))
                    {
                        holder.lockIcon.setImageResource(R.drawable.lockedsmallred);
                    }
                    else
                    {
                        holder.lockIcon.setImageResource(0);
                    }
                }

            // Routes the tap by the displayType captured at bind time, with the clicked position.
            holder.pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSession.pageSource="MixPage";
                    Intent intent;
                    // Types not listed here make the tap do nothing. Unlike
                    // openIntent, this starts the activity directly, with no ad.
                    if (displayType.equals("Audio"))
                    {
                        AppSession.audioPath = songList.get(position).get("TAG_Song_Path");
                        AppSession.audioUrl = songList.get(position).get("TAG_Song_Path");
                        AppSession.currentSongName = songList.get(position).get("TAG_Song_Name");
                        intent = new Intent(context, ExoAudioPlayer.class);
                        intent.putExtra("Direct", "Direct");
                        intent.putExtra("Clicked_Song_ID", songList.get(position).get("TAG_Song_ID"));
                        intent.putExtra("categoryId", songList.get(position).get("TAG_Category_ID"));
                        intent.putExtra("songImage", songList.get(position).get("TAG_Picture_Path"));
                        intent.putExtra("CategoryName", songList.get(position).get("TAG_Category_Name"));
                        intent.putExtra("subCategoryId", songList.get(position).get("TAG_SubCategory_ID"));
                        intent.putExtra("SubCategoryName", songList.get(position).get("TAG_SubCategory_Name"));
                    } else if (displayType.equals("Video") || displayType.equals("Live Stream") || displayType.equals("vr"))
                    {
                        intent = new Intent(MixContent.this, ExoVideoPlayer.class);
                        intent.putExtra("SongPath", songList.get(position).get("TAG_Song_Path"));
                        intent.putExtra("SongName", songList.get(position).get("TAG_Song_Name"));
                        intent.putExtra("Category_ID", songList.get(position).get("TAG_Category_ID"));
                        intent.putExtra("CategoryName", songList.get(position).get("TAG_Category_Name"));
                        intent.putExtra("SongId", songList.get(position).get("TAG_Song_ID"));
                        intent.putExtra("subCategoryId", songList.get(position).get("TAG_SubCategory_ID"));
                        intent.putExtra("DisplayType", displayType);
                        intent.putExtra("SubCategoryName", songList.get(position).get("TAG_SubCategory_Name"));
                    } else if (displayType.equals("YoutubeCategory") || displayType.equals("Youtube"))
                    {
                        // Youtube and YoutubeCategory share a route here that passes only the path
                        // and category id.
                        intent = new Intent(MixContent.this, youtubevideo_player.class);
                        intent.putExtra("SongPath", songList.get(position).get("TAG_Song_Path"));
                        intent.putExtra("Category_ID", songList.get(position).get("TAG_Category_ID"));
                    } else if (displayType.equals("Wallpaper") || displayType.equals("Image"))
                    {
                        intent = new Intent(MixContent.this, wallpaperplayerActivity.class);
                        intent.putExtra("SongName", songList.get(position).get("TAG_Song_Name"));
                        intent.putExtra("SongId", songList.get(position).get("TAG_Song_ID"));
                        intent.putExtra("SongPosition", position);
                        // The whole flat list is passed so the viewer can page from the tapped
                        // position.
                        intent.putExtra("DataList", songList);
                        intent.putExtra("Category_ID", songList.get(position).get("TAG_Category_ID"));
                    } else
                    {
                        return;
                    }
                    // Reached only when one of the branches above created an intent.
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Cached views of one grid cell, stored as the convertView tag.
         */
        class SongHolder
        {
            ImageView pictureView = null, typeIcon = null, lockIcon=null;
            TextView titleView = null;
            public int position;
        }
    }

}

/*
 * Lists the items of one horoscope category in a grid and opens the chosen one on its own screen.
 * onCreate reads the category, sub-category and display extras and copies the two ids into
 * AppSession for later screens. It then starts loadSongs, which picks a category or sub-category
 * list service, parses the reply into string maps on a pool thread and installs a new ItemAdapter
 * on the UI thread. ItemAdapter draws each map as an image tile and, on a tap, logs the click to
 * two analytics services and starts HoroscopeType with that item's fields. The share buttons send
 * a category-level link with fixed texts and no image.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdView;
import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import app.data.AnalyticsLogger;
import app.data.AppSession;
import app.data.CartItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class HoroscopeMore extends BaseActivity {
    public ArrayList<CategoryItem> songItems;
    ImageView loaderView;

    /**
     * displayType stays Default unless the displayType extra is non-empty. categoryId and
     * subCategoryId choose the service in loadSongs and fill the share link.
     */
    String displayType = "Default",categoryId,subCategoryId, subCategoryName,inputFrom;

    GridView songGrid  ;
    TextView categoryNameText;
    AutoScrollViewPager bannerPager ;

    /**
     * Refers to the shared CartItems.items list itself, not a copy, and is passed unchanged to
     * each HoroscopeType launch.
     */
    ArrayList<HashMap<String, String>> bannerData;

    /**
     * Fetches the list and rebuilds the grid adapter. Any failure ends in an empty grid and a
     * message.
     */
    private void loadSongs(final String searchType) {
        // songMaps is filled on the worker thread and read in onPostExecute; AsyncTask orders
        // those calls, so the list is complete before the adapter sees it. loadFailed carries a
        // parse failure across the same boundary.
        AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
            ArrayList<HashMap<String, String>> songMaps = new ArrayList<HashMap<String, String>>();
            boolean loadFailed = false;

            @Override
            protected void onPreExecute() {
                loaderView.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... arg0) {

                String result = "";
                try {
                    String jsonRequest = "";

                    String serviceName = "";
                    // A sub-category id that is non-empty and not 0 selects the sub-category
                    // service, whose request also carries the notification id. An id that is 0 or
                    // empty falls back to the category-wide service. If subCategoryId is null, the
                    // length call throws inside this try, result stays empty, and the parse below
                    // sets loadFailed.
                    if (subCategoryId.length() > 0 && !subCategoryId.equals("0")) {
                        serviceName = "wsAppSubCategoryWiseSongListOptimized";
                        jsonRequest = "{\"notificationId\":\"" + AppSession.notificationId + "\",\"appDevId\":\"22\",\"userId\":\"" + AppSession.registeredUserId + "\",\"subCategoryId\":\"" + subCategoryId + "\",\"categoryId\":\"" + categoryId + "\",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}";

                    } else {
                        serviceName = "wsAppCategoryWiseSongListOptimized";
                        jsonRequest = "{\"appDevId\":\"22\",\"userId\":\"" + AppSession.registeredUserId + "\",\"categoryId\":\"" + categoryId + "\",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}";
                    }


                    result = SoapWebService
                            .callWebService(jsonRequest, serviceName, "json");

                } catch (Exception e) {

                }


                try {
                    songItems = new ArrayList<CategoryItem>();

                    songItems.clear();
                    // Expects a Result array in which each element carries all ten keys read
                    // below, since getString throws on any missing one.
                    JSONObject jsonObject = new JSONObject(result);

                    JSONArray jArray = jsonObject.getJSONArray("Result");



                    // A bad element ends the loop, but maps added before it stay in songMaps, so
                    // the grid shows those rows and the failure message appears as well. For
                    // example, a missing Favorite in the third element leaves two tiles.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);

                        // Each row keeps the service fields under TAG_ keys, which ItemAdapter and
                        // its click handler read back.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("TAG_Song_Name",
                                obj.getString("songName"));

                        map.put("TAG_Song_ID",
                                obj.getString("songId"));
                        map.put("TAG_Category_ID",
                                obj.getString("categoryId"));
                        map.put("TAG_Picture_Path",
                                obj.getString("picturePath"));
                        map.put("TAG_Song_Path",
                                obj.getString("songPath"));
                        map.put("TAG_Artist_Name",
                                obj.getString("artistName"));
                        map.put("TAG_Display_Type",
                                obj.getString("displayType"));
                        map.put("TAG_Category_Name",
                                obj.getString("categoryName"));
                        map.put("TAG_Favorite",
                                obj.getString("Favorite"));
                        map.put("TAG_Details",
                                obj.getString("description"));

                        songMaps.add(map);
                    }


                } catch (Exception e) {
                    loadFailed = true;
                }

                // No bitmap is produced, and onPostExecute ignores the value it is given.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                loaderView.setVisibility(View.INVISIBLE);
                if (loadFailed) {
                    Toast.makeText(HoroscopeMore.this, "Could not load the list. Please try again.", Toast.LENGTH_LONG).show();
                }

                // The adapter is installed even after a failure, so any earlier grid is replaced
                // by the rows parsed so far, possibly none.
                ItemAdapter customGridAdapter = new ItemAdapter(HoroscopeMore.this, songMaps);
                songGrid.setAdapter(customGridAdapter);
            }
        };
        // Uses the shared thread pool rather than AsyncTask's serial default, so this call is not
        // queued behind other tasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope_more);
        AdView adView = findViewById(R.id.adView);
        // When ads are off or the banner fails to load, it is set to GONE and frees its space.
        if (shouldShowAds()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLoaded() {

                }
            });
        } else {
            adView.setVisibility(View.GONE);
        }

        // Built and placed as on the detail screen but not hidden here, so it is visible from the
        // start; onPreExecute shows it and onPostExecute hides it.
        loaderView = new ImageView(this);
        Glide.with(this).load(R.drawable.omloadernew).into(loaderView);
        RelativeLayout rl=findViewById(R.id.constrain_rel);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.spinner_dim),
                getResources().getDimensionPixelSize(R.dimen.spinner_dim));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0,100,0,0);
        rl.addView(loaderView, params);
        bannerPager = (AutoScrollViewPager)findViewById(R.id.pager);
        songGrid  = (GridView)findViewById(R.id.gv_SongList);
        categoryNameText = (TextView)findViewById(R.id.catName);

        // Returning false consumes nothing, so the pager still handles each event and pages
        // normally; the disallow flag only affects its ancestors.
        bannerPager.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                PointF downP = new PointF();
                PointF curP = new PointF();
                // Handle touch events here...
                @SuppressWarnings("deprecation")
                int action = event.getAction();

                // Keep the parents from intercepting the pager's own touches
                if (action == MotionEvent.ACTION_DOWN 	|| action == MotionEvent.ACTION_MOVE
                        || action == MotionEvent.ACTION_UP) {
                    ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
                }

                return false;
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {


            String catName = (String) extras.get("categoryName");
            categoryId = (String) extras.get("categoryId");
            // The ids are stored in AppSession, where the detail screen reads them for its share
            // link.
            AppSession.categoryId = categoryId;
            subCategoryId = (String) extras.get("subCategoryId");
            AppSession.subCategoryId = subCategoryId;

            subCategoryName = (String) extras.get("subCategoryName");
            categoryNameText.setText(catName);
            inputFrom = (String)extras.get("inputFrom");
            bannerData = new ArrayList<HashMap<String, String>>();
            bannerData = CartItems.items;
            // When extras exist, the displayType extra must be present, because a missing one
            // makes the length call throw. An empty value keeps Default.
            String drm = (String) extras.get("displayType");
            if (drm.length() > 0) {
                displayType = drm;
            }
            TextView ipheader= (TextView) findViewById(R.id.txtHeader);
            ipheader.setText(subCategoryName);
        }
        // AppSession.launchSource picks the argument: landing passes s, and anything else passes
        // sub.
        if(AppSession.launchSource.equals("landing"))
        {
            loadSongs("s");
        }
        else{
            loadSongs("sub");
        }


        // p4 is left empty, so the link names the category and sub-category but no single item.
        // Every share button below uses it with fixed texts and an empty image.
        final String shareUrl = "https://downloads.example/share/page.aspx?p1=horoscopelist&p2=" + categoryId + "&p3=" + subCategoryId + "&p4=";

        ImageView shareFb = (ImageView) findViewById(R.id.shareFb);
        shareFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                shareContent("facebook", shareUrl, "Horoscope", "Check out latest Horoscope on Devotion Hub.", "Check out latest Horoscope on Devotion Hub." +
                        "Visit the App now", "",  loaderView);

            }
        });

        final ImageView shareWA = (ImageView) findViewById(R.id.shareWA);
        shareWA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                shareContent("whatsapp", shareUrl, "Horoscope", "Check out latest Horoscope on Devotion Hub.", "Check out latest Horoscope on Devotion Hub." +
                        "Visit the App now", "",  loaderView);
            }
        });

        final ImageView shareAll = (ImageView) findViewById(R.id.shareAll);
        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                shareContent("all", shareUrl, "Horoscope", "Check out latest Horoscope on Devotion Hub.", "Check out latest Horoscope on Devotion Hub." +
                        "Visit the App now", "",  loaderView);
            }
        });
        final ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
               finish();
            }
        });
        ImageView top_icon = findViewById(R.id.topicon);
        top_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(HoroscopeMore.this, Main2Activity.class);
                startActivity(intent);
                finish();

            }
        });
        // shareAll is looked up again, and this listener replaces the one set above with an
        // identical call.
        final ImageView shareAll1 = (ImageView) findViewById(R.id.shareAll);
        shareAll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                shareContent("all", shareUrl, "Horoscope", "Check out latest Horoscope on Devotion Hub.", "Check out latest Horoscope on Devotion Hub." +
                        "Visit the App now", "",  loaderView);
            }
        });
    }
    /**
     * Maps each row of songMaps to one tile. It keeps the list it was built with, and each load
     * swaps in a new adapter rather than updating this one.
     */
    class ItemAdapter extends BaseAdapter {

        private ArrayList<HashMap<String, String>> items;
        private Context context;

        public ItemAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids are not stable across reloads.
            return position;
        }

        class ViewHolder {
            public int position;
            ImageView image = null;
        }

        /**
         * Recycles convertView through the ViewHolder tag to skip inflating and findViewById for
         * reused tiles. The image request and click listener are set on every bind because a
         * reused tile may now show a different row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            ViewHolder holder;

            if (convertView == null) {

                holder = new ViewHolder();
                LayoutInflater vi1 = LayoutInflater.from(context);
                vi = vi1.inflate(R.layout.prasadlist2, null);

                holder.image = (ImageView) vi.findViewById(R.id.songImageList);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            // The picture path is trimmed before loading, so spaces around the service value are
            // not part of the address. The watermark shows while the image loads.
            RequestBuilder<Drawable> requestBuilder = Glide
                    .with(HoroscopeMore.this)
                    .load(items.get(position).get("TAG_Picture_Path").trim())
                    .placeholder(R.drawable.watermark);
            requestBuilder.into(holder.image);

            holder.position = position;

            // The listener is replaced on each bind and captures this call's position, so a tap
            // opens the row the tile currently shows.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("item_category", "HoroscopeMorePage");
                    bundle.putString("item_name", items.get(position).get("TAG_Song_Name"));
                    bundle.putString("item_id", items.get(position).get("TAG_Song_ID"));
                    // Logs to the app's analytics helper under the country-prefixed event name,
                    // then sends a Tracker event carrying the page and item name.
                    AnalyticsLogger.logEvent(context,bundle,getCountryPrefix()+"HoroscopeClick");

                    Tracker.Event event = new Tracker.Event("HoroscopeClick")
                            .addCustom("Page", "HoroscopeMorePage")
                            .addCustom("Product",items.get(position).get("TAG_Song_Name"))
                            .setName("HoroscopeClick");
                    Tracker.sendEvent(event);

                    Map<String, Object> object = new HashMap<>();
                    object.put("Page","HoroscopeMorePage");
                    object.put("Product", items.get(position).get("TAG_Song_Name"));

                    // HoroscopeType receives the item's category id, name and picture, this list's
                    // sub-category id and the shared banner list. price carries the artistName
                    // field, songId the item id, and details the description.
                    Intent intent = new Intent(context, HoroscopeType.class);
                    intent.putExtra("categoryId", items.get(position).get("TAG_Category_ID"));
                    intent.putExtra("categoryName", items.get(position).get("TAG_Song_Name"));
                    intent.putExtra("categoryImage", items.get(position).get("TAG_Picture_Path"));
                    intent.putExtra("displayType", "Default");
                    intent.putExtra("bannerData", bannerData);
                    intent.putExtra("inputFrom", "SinglePage");
                    intent.putExtra("subCategoryName", items.get(position).get("TAG_Song_Name"));
                    intent.putExtra("subCategoryId", subCategoryId);
                    intent.putExtra("prasadDetails", items.get(position).get("TAG_Picture_Path"));

                    intent.putExtra("price", items.get(position).get("TAG_Artist_Name"));

                    intent.putExtra("songId", items.get(position).get("TAG_Song_ID"));

                    intent.putExtra("details",items.get(position).get("TAG_Details"));


                    // The intent is not started directly but handed to BaseActivity's
                    // launchWithAds with the showads and calendar arguments.
                    launchWithAds(intent, context, "showads", "calendar");
                }
            });

            return vi;
        }
    }
}

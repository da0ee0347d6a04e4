/*
 * Fetches a list of image items for one category or sub-category from a SOAP web service and shows
 * it as a tappable list with share buttons. onCreate reads the intent extras into fields, places a
 * loader image, and then calls loadSongs. loadSongs builds the request and parses the JSON on a
 * background thread, then gives the parsed list to a PrasadAdapter on the UI thread. When an item
 * is tapped, the adapter logs analytics and opens either KumbhView or KumbhList, depending on that
 * item's ringtone path.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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

public class KumbhMore extends BaseActivity {
    ImageView loaderView;
    TextView catNameView;
    /**
     * These are set only from intent extras in onCreate; loadSongs calls subCategoryId.length()
     * and inputFrom.equals, so the screen expects these extras to be present.
     */
    String categoryId, subCategoryId, subCategoryName, inputFrom;
    AutoScrollViewPager pager;
    /**
     * Keeps "Default" unless the intent carries a non-empty displayType extra.
     */
    String displayType = "Default";
    ListView songListView;
    ArrayList<HashMap<String, String>> songList;
    public ArrayList<OrderInfo> prasadAdapters;
    /**
     * Holds the songName values already added on the default path, so later entries with the same
     * name are dropped; as a field it keeps its names across every loadSongs call on this activity
     * instance.
     */
    ArrayList<String> addedSongNames = new ArrayList<String>();


    /**
     * Runs the request and the parsing off the UI thread in an anonymous AsyncTask; its result
     * type is unused, because the task always returns null and the lists travel through the task's
     * own fields.
     */
    private void loadSongs(final String page) {
        AsyncTask<String, Void, Bitmap> image = new AsyncTask<String, Void, Bitmap>() {
            // songList collects items for the default path and songSubList collects items for the
            // SubType path; onPostExecute hands exactly one of them to the adapter.
            ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();
            ArrayList<HashMap<String, String>> songSubList = new ArrayList<HashMap<String, String>>();

            // If the web call throws, this stays empty, parsing it in the second try block fails,
            // and both lists stay empty, so an empty list is shown with a message.
            String queuLading = "";
            // Either catch block sets this flag; onPostExecute then shows a toast but still binds
            // whatever was parsed before the failure.
            boolean loadFailed = false;

            @Override
            protected Bitmap doInBackground(String... arg0) {
                try {


                    // The user id is "" if none was ever stored, and it is sent as it is.
                    SharedPreferences preferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                    final String userId = preferences.getString("UserId", "");
                    String jsonInput;
                    String methodName;
                    // A sub-category id that is non-empty and not "0" selects the sub-category
                    // method and adds subCategoryId to the request; for example, "" or "0" falls
                    // back to the category method with only categoryId.
                    if (subCategoryId.length() > 0 && !subCategoryId.equals("0")) {//For Sub Category
                        // Only userId and the ids vary; appDevId, language, dataType and count are
                        // fixed values in both request bodies.
                        jsonInput = "{\"appDevId\":\"22\",\"userId\":\"" + userId + "\",\"subCategoryId\":\"" + subCategoryId + "\",\"categoryId\":\"" + categoryId + "\",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}";
                        methodName = "wsAppSubCategoryWiseSongListOptimized";
                    } else {//For Category
                        jsonInput = "{\"appDevId\":\"22\",\"userId\":\"" + userId + "\",\"categoryId\":\"" + categoryId + "\",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}";
                        methodName = "wsAppCategoryWiseSongListOptimized";
                    }
                    // Requests the "json" format; the parser below expects an object that holds a
                    // "Result" array.
                    queuLading = SoapWebService.callWebService(jsonInput, methodName, "json");
                } catch (Exception e) {
                    loadFailed = true;
                }

                try {
                    prasadAdapters = new ArrayList<OrderInfo>();
                    prasadAdapters.clear();

                    // Text that cannot be parsed, or that has no "Result" array, jumps to the
                    // catch and leaves both lists with what they held so far.
                    JSONObject jsonObject1 = new JSONObject(queuLading);
                    JSONArray jsonSongList = jsonObject1.getJSONArray("Result");

                    // getString throws on any missing key, which stops the loop at that element;
                    // items parsed before it are kept and shown.
                    for (int m = 0; m < jsonSongList.length(); m++) {

                        JSONObject jsonSong = jsonSongList.getJSONObject(m);
                        String songTitle = jsonSong.getString("songName");

                        // In SubType mode only entries whose composerName equals subCategoryName
                        // are kept, with no name de-duplication; for example, subCategoryName "X"
                        // keeps every entry whose composerName is "X".
                        if (inputFrom.equals("SubType")) {
                            if (jsonSong.getString("composerName").equals(subCategoryName)) {
                                HashMap<String, String> song = new HashMap<String, String>();
                                // The adapter reads these TAG_ keys: TAG_Song_Path is loaded as
                                // the row image, and TAG_RingtonePath decides which screen a tap
                                // opens.
                                song.put("TAG_Song_Name", jsonSong.getString("songName"));
                                song.put("TAG_Song_ID", jsonSong.getString("songId"));
                                song.put("TAG_Category_ID", jsonSong.getString("categoryId"));
                                song.put("TAG_Picture_Path", jsonSong.getString("picturePath"));
                                song.put("TAG_Song_Path", jsonSong.getString("songPath"));
                                song.put("TAG_Artist_Name", jsonSong.getString("artistName"));
                                song.put("TAG_Lyrist_Name", jsonSong.getString("lyristName"));
                                song.put("TAG_Display_Type", jsonSong.getString("displayType"));

                                song.put("TAG_Category_Name", jsonSong.getString("categoryName"));
                                song.put("TAG_Favorite", jsonSong.getString("Favorite"));
                                song.put("TAG_Details", jsonSong.getString("description"));
                                song.put("TAG_RingtonePath", jsonSong.getString("ringtonePath"));
                                songSubList.add(song);


                            }
                        } else {
                            // Skip songs whose name was already added
                            if (!addedSongNames.contains(songTitle)) {
                                addedSongNames.add(songTitle);

                                HashMap<String, String> song = new HashMap<String, String>();
                                song.put("TAG_Song_Name", jsonSong.getString("songName"));
                                song.put("TAG_Song_ID", jsonSong.getString("songId"));
                                song.put("TAG_Category_ID", jsonSong.getString("categoryId"));
                                song.put("TAG_Picture_Path", jsonSong.getString("picturePath"));
                                song.put("TAG_Song_Path", jsonSong.getString("songPath"));
                                song.put("TAG_Artist_Name", jsonSong.getString("artistName"));
                                song.put("TAG_Lyrist_Name", jsonSong.getString("lyristName"));
                                song.put("TAG_Display_Type", jsonSong.getString("displayType"));

                                song.put("TAG_Category_Name", jsonSong.getString("categoryName"));
                                song.put("TAG_Favorite", jsonSong.getString("Favorite"));
                                song.put("TAG_Details", jsonSong.getString("description"));
                                song.put("TAG_RingtonePath", jsonSong.getString("ringtonePath"));
                                songList.add(song);
                            }

                        }

                    }
                } catch (Exception e) {
                    loadFailed = true;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // Runs on the UI thread and hides the loader on both success and failure.
                loaderView.setVisibility(View.INVISIBLE);
                if (loadFailed) {
                    Toast.makeText(KumbhMore.this, "Could not load all items. Please try again.", Toast.LENGTH_LONG).show();
                }

                PrasadAdapter songAdapter = null;
                // Uses the same inputFrom test as the parser, so the adapter gets the list that
                // was actually filled.
                if (inputFrom.equals("SubType")) {
                    songAdapter = new PrasadAdapter(KumbhMore.this, songSubList);
                } else {
                    songAdapter = new PrasadAdapter(KumbhMore.this, songList);
                }

                // Replaces any adapter set earlier.
                songListView.setAdapter(songAdapter);
            }

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground starts, so the loader is visible
                // during the request.
                loaderView.setVisibility(View.VISIBLE);

            }
        };
        // Uses the thread-pool executor, so the task can run alongside other AsyncTasks instead of
        // waiting on the default serial executor.
        image.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kumbh_more);
        // Builds the loader in code: Glide loads the animated drawable into it, and it is centred
        // in mainrl at spinner_dim size with a 100 px top margin. The loadSongs callbacks toggle
        // its visibility, and the share calls receive it.
        loaderView = new ImageView(KumbhMore.this);
        Glide.with(KumbhMore.this).load(R.drawable.omloadernew).into(loaderView);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainrl);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.spinner_dim),
                getResources().getDimensionPixelSize(R.dimen.spinner_dim));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(0, 100, 0, 0);
        rl.addView(loaderView, lp);
        pager = (AutoScrollViewPager) findViewById(R.id.pager);
        songListView = (ListView) findViewById(R.id.gv_SongList);
        catNameView = (TextView) findViewById(R.id.catName);
        // Returning false lets the pager still handle the event itself; the request only stops
        // ancestor views from taking over its swipes.
        pager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                PointF startXY = new PointF();
                PointF curXY = new PointF();

                // Keep parents from intercepting touches on the pager
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                    ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
                }

                return false;
            }
        });
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String categoryName = (String) extras.get("categoryName");
            categoryId = (String) extras.get("categoryId");
            // The ids are also copied into static AppSession fields, so other screens can read the
            // current category and sub-category.
            AppSession.categoryId = categoryId;

            subCategoryId = (String) extras.get("subCategoryId");
            AppSession.subCategoryId = subCategoryId;
            subCategoryName = (String) extras.get("subCategoryName");
            catNameView.setText(categoryName);
            inputFrom = (String) extras.get("inputFrom");
            songList = new ArrayList<HashMap<String, String>>();

            // The new list is at once replaced by a reference to the shared CartItems.items list;
            // this is not a copy.
            songList = CartItems.items;

            String displayTyp = (String) extras.get("displayType");

            // Expects a non-null displayType extra; an empty string keeps "Default".
            if (displayTyp.length() > 0) {
                displayType = displayTyp;
            }


        }

        // Called after the extras are read, because the task reads categoryId, subCategoryId,
        // subCategoryName and inputFrom.
        loadSongs("s");

        // String concatenation turns a null id into the text "null"; p4 is left empty on this
        // screen.
        String savedUrl = "https://appdownload.example/MCMS2-P2/share.aspx?p1=kumbhmore&p2=" + categoryId + "&p3=" + subCategoryId + "&p4=";

        final String newUrl = savedUrl;
        // The three share buttons pass the same link, title, texts, image and loaderView; they
        // differ only in the first argument.
        ImageView shareFB = (ImageView) findViewById(R.id.shareFb);
        shareFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("facebook", newUrl, "Kumbh 2019", "Find out Kumbh 2019 event on Devotion Plus App. To get all updates on kumbh install app now ", "Find out Kumbh 2019 event on Devotion Plus App. To get all updates on kumbh install app now ", "https://mobileapps.example/Mobile%20Apps/Phase%20II/Devotional%20App/Sample%20Icons/Kumbh-2019_512x512.jpg", loaderView);
            }
        });
        ImageView shareWA = (ImageView) findViewById(R.id.shareWA);
        shareWA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("whatsapp", newUrl, "Kumbh 2019", "Find out Kumbh 2019 event on Devotion Plus App. To get all updates on kumbh install app now ", "Find out Kumbh 2019 event on Devotion Plus App. To get all updates on kumbh install app now ", "https://mobileapps.example/Mobile%20Apps/Phase%20II/Devotional%20App/Sample%20Icons/Kumbh-2019_512x512.jpg", loaderView);
            }
        });
        ImageView shareAll = (ImageView) findViewById(R.id.shareAll);
        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("all", newUrl, "Kumbh 2019", "Find out Kumbh 2019 event on Devotion Plus App. To get all updates on kumbh install app now ", "Find out Kumbh 2019 event on Devotion Plus App. To get all updates on kumbh install app now ", "https://mobileapps.example/Mobile%20Apps/Phase%20II/Devotional%20App/Sample%20Icons/Kumbh-2019_512x512.jpg", loaderView);
            }
        });
    }

    /**
     * Adapts a list of string maps; it keeps the reference it is given, so changes to that list
     * show up after the next redraw.
     */
    class PrasadAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, String>> items;

        public PrasadAdapter(Context _context, ArrayList<HashMap<String, String>> _items) {
            this.context = _context;
            this.items = _items;
        }

        public int getCount() {
            // An empty list gives zero rows.
            return this.items.size();
        }

        public Object getItem(int index) {
            return this.items.get(index);
        }

        public long getItemId(int index) {
            // The position doubles as the id, so ids are not stable if the list changes.
            return index;
        }

        /**
         * Reuses recycled row views through the ViewHolder stored as the view tag, and inflates
         * prasadlist only when no view is recycled.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            try {
                if (convertView == null) {
                    holder = new ViewHolder();

                    LayoutInflater inflater = LayoutInflater.from(context);
                    convertView = inflater.inflate(R.layout.prasadlist, null);

                    holder.image = (ImageView) convertView.findViewById(R.id.songImageList);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The trimmed TAG_Song_Path value is used as the image URL; an exception here is
                // caught below.
                String songPath = items.get(position).get("TAG_Song_Path").trim();
                // Shows the watermark placeholder until the image arrives; Glide clears any
                // earlier request on a recycled ImageView before starting this one.
                RequestBuilder drawableTypeRequest = (RequestBuilder) Glide.with(KumbhMore.this).load(songPath).placeholder(R.drawable.watermark);
                drawableTypeRequest.into(holder.image);
                holder.position = position;
                // The listener is set again on every bind, so on a recycled row it captures the
                // current position rather than the old one.
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundleData = new Bundle();
                        bundleData.putString("item_category", "PrasadMorePage");
                        bundleData.putString("item_name", items.get(position).get("TAG_Song_Name"));
                        // The same item name is reported to AnalyticsLogger and, below, as a
                        // Kochava Tracker event with page and product fields.
                        AnalyticsLogger.logEvent(context, bundleData, "PrasadClick");


                        Tracker.Event event = new Tracker.Event("PrasadClick")
                                .addCustom("Page", "PrasadMore")
                                .addCustom("Product", items.get(position).get("TAG_Song_Name"))
                                .setName("PrasadClick");
                        Tracker.sendEvent(event);
                        Map<String, String> analyticsMap = new HashMap<String, String>();
                        analyticsMap.put("Page", "PrasadMore");
                        analyticsMap.put("Product", items.get(position).get("TAG_Song_Name"));


                        Intent intent;
                        // Items with a ringtone path open as a web page, others as a list
                        if (items.get(position).get("TAG_RingtonePath").length() > 10) {
                            // These extra names match what KumbhView reads: url, name,
                            // categoryImage, contentId, categoryId and subCategoryId.
                            intent = new Intent(context, KumbhView.class);
                            intent.putExtra("url", items.get(position).get("TAG_RingtonePath"));
                            intent.putExtra("name", items.get(position).get("TAG_Song_Name"));
                            intent.putExtra("categoryImage", items.get(position).get("TAG_Picture_Path"));
                            intent.putExtra("contentId", items.get(position).get("TAG_Song_ID"));
                            intent.putExtra("categoryId", items.get(position).get("TAG_Category_ID"));
                            intent.putExtra("subCategoryId", subCategoryId);
                        } else {
                            intent = new Intent(context, KumbhList.class);
                            // If KumbhList is already on top of the task, that instance is reused
                            // and gets the intent through onNewIntent.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("categoryId", items.get(position).get("TAG_Category_ID"));
                            intent.putExtra("categoryName", items.get(position).get("TAG_Song_Name"));
                            // Item fields are passed under other names: the song path as
                            // categoryImage, the picture path as displayType, the artist name as
                            // price and the lyricist name as priceUs.
                            intent.putExtra("categoryImage", items.get(position).get("TAG_Song_Path"));
                            intent.putExtra("displayType", items.get(position).get("TAG_Picture_Path"));
                            intent.putExtra("inputFrom", "SinglePage");
                            intent.putExtra("subCategoryName", subCategoryName);
                            intent.putExtra("subCategoryId", subCategoryId);
                            intent.putExtra("details", items.get(position).get("TAG_Details"));
                            intent.putExtra("price", items.get(position).get("TAG_Artist_Name"));
                            intent.putExtra("priceUs", items.get(position).get("TAG_Lyrist_Name"));
                            intent.putExtra("contentId", items.get(position).get("TAG_Song_ID"));
                        }
                        startActivity(intent);
                    }
                });

            } catch (Exception e) {
                // Any exception during binding becomes a toast with its message, and the view,
                // possibly only partly bound, is still returned.
                Toast.makeText(KumbhMore.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            return convertView;
        }

        class ViewHolder {
            ImageView image = null;
            public int position;
        }

    }

}

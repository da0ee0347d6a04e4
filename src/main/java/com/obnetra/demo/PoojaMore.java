/*
 * Shows a list of bookable pooja entries in one screen. onCreate fixes the category and
 * subcategory ids, then loadSongs fetches the list from a JSON web service on a background thread.
 * The background step parses the Result array into string maps: it either keeps rows whose
 * composerName matches the subcategory name, or keeps one row per songName. onPostExecute then
 * hands the chosen list to SongAdapter. Tapping a row's image logs an analytics event and opens
 * PoojaDetails with that row's fields as extras. The ids and inputFrom must be set before the task
 * runs, because the request body and the list choice read them.
 */
package com.obnetra.demo;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.obnetra.BaseActivity;
import com.obnetra.Main2Activity;
import com.obnetra.CategoryItem;
import com.obnetra.hariomindia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.data.AnalyticsLogger;
import app.data.AppSession;
import app.data.CartItems;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoojaMore extends BaseActivity {
    TextView titleView;
    ListView songList;
    public ArrayList<CategoryItem> songs;
    ImageView progressView;
    String categoryId;
    String subCategoryId;
    String subCategoryName;
    /**
     * inputFrom equal to "SubType" selects filtering by composer name; any other value selects
     * de-duplication by song name.
     */
    String displayType = "Default", inputFrom;

    /**
     * Holds the song titles already taken during the current parse, so a repeated songName is
     * dropped; the list is cleared at the start of each parse.
     */
    ArrayList<String> songNames = new ArrayList<String>();
    /**
     * Forwarded unchanged to PoojaDetails as the bannerData extra on every row tap.
     */
    ArrayList<HashMap<String, String>> bannerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pooja_more);
        // Built in code rather than found in the layout; the load task shows it before the request
        // and hides it afterwards.
        progressView = new ImageView(this);

        songList = (ListView) findViewById(R.id.gv_SongList);
        titleView = (TextView) findViewById(R.id.catName);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String categoryName = (String) extras.get("categoryName");
            // The ids are fixed values set only when extras exist, and are copied into the shared
            // AppSession fields as well as this activity's fields.
            categoryId = "11791";
            AppSession.categoryId = "11791";
            subCategoryId = "10528";
            AppSession.subCategoryId = "10528";

            subCategoryName = (String) extras.get("subCategoryName");
            inputFrom = (String) extras.get("inputFrom");
            titleView.setText(" Online Pooja ");
            bannerList = new ArrayList<HashMap<String, String>>();
            // Replaces the empty list made on the previous line, so bannerList refers to the same
            // list object as CartItems.items.
            bannerList = CartItems.items;
            String dispType = (String) extras.get("displayType");
            // A non-empty displayType extra replaces the "Default" value and also sets the header
            // text.
            if (dispType.length() > 0) {
                displayType = dispType;
                TextView tv = (TextView) findViewById(R.id.txtHeader);
                tv.setText(" Online Pooja ");

            }

        }
        // Starts the asynchronous load and returns at once; the list fills in later when
        // onPostExecute runs.
        loadSongs();

        // The share link carries both ids as query parameters, so it must be built after onCreate
        // has set them.
        final String shareUrl = "https://appdownload.example/MCMS2-P2/app.aspx?p1=poojalist&p2=" + categoryId + "&p3=" + subCategoryId + "&p4=";

        ImageView shareall = (ImageView) findViewById(R.id.shareAll);
        shareall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        ImageView homebt = (ImageView) findViewById(R.id.topicon);
        homebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the main screen and finishes this one, so pressing back from there does
                // not return to this list.
                Intent i = new Intent(PoojaMore.this, Main2Activity.class);
                startActivity(i);
                finish();
            }
        });

        // Replaces the listener set on the same view above
        ImageView shareButton = (ImageView) findViewById(R.id.shareAll);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the share link, a title and the message text to shareContent along with
                // progressView.
                shareContent("all", shareUrl, "Book Pooja", "Now you can book POOJA from your mobile through Example Devotion App.", "Now you can book POOJA from your mobile through Example Devotion App." + "visit", "", progressView);

            }
        });
    }

    private void loadSongs() {
        // doInBackground returns null, so results travel through the task's own list fields, which
        // onPostExecute reads on the UI thread. The field songList here hides the activity's
        // ListView of the same name, which is why onPostExecute writes PoojaMore.this.songList.
        AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
            ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();
            ArrayList<HashMap<String, String>> defaultsongList = new ArrayList<HashMap<String, String>>();
            // Set by either the request step or the parse step; onPostExecute shows a toast when
            // it is true.
            boolean loadFailed = false;

            @Override
            protected Bitmap doInBackground(String... input) {

                String response = "";

                String dataBody;
                try {
                    SharedPreferences prefs = PoojaMore.this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                    // When no user id is saved, an empty string is sent in the request body.
                    String UserID = prefs.getString("UserId", "");
                    String methodName;
                    // A non-empty subCategoryId other than "0" selects the subcategory method, and
                    // that body carries both ids. Otherwise only categoryId is sent. With the
                    // value "10528" set in onCreate, the subcategory method is used.
                    if (subCategoryId.length() > 0 && !subCategoryId.equals("0")) {
                        methodName = "wsAppSubCategoryWiseSongListOptimized";
                        dataBody = "{\"appDevId\":\"22\",\"userId\":\"" + UserID + "\",\"subCategoryId\":\"" + subCategoryId + "\",\"categoryId\":\"" + categoryId + "\",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}";
                    } else {

                        methodName = "wsAppCategoryWiseSongListOptimized";
                        dataBody = "{\"appDevId\":\"22\",\"userId\":\"" + UserID + "\",\"categoryId\":\"" + categoryId + "\",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}";
                    }
                    // A failed request is recorded here. The response stays "", the parse below
                    // then throws, and the list shows no rows and a message.
                    response = SoapWebService.callWebService(dataBody, methodName, "json");
                } catch (Exception ex) {
                    loadFailed = true;
                }
                // Runs even after a failed request, so the lists are rebuilt from whatever
                // response text was received.
                try {
                    songs = new ArrayList<CategoryItem>();
                    songs.clear();
                    songNames.clear();

                    // Expects a JSON object holding a "Result" array. If parsing stops partway
                    // through the loop, the rows added before that point stay in the lists.
                    JSONObject responseObj = new JSONObject(response.toString());
                    JSONArray jArray = responseObj.getJSONArray("Result");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);

                        String title = obj.getString("songName");
                        // With SubType, every row whose composerName equals subCategoryName is
                        // kept, including repeated titles. Otherwise the first row per songName
                        // wins; for example, titles A, B, A give the two rows A and B.
                        if (inputFrom.equals("SubType")) {
                            if (obj.getString("composerName").equals(subCategoryName)) {
                                HashMap<String, String> songMap = new HashMap<String, String>();
                                // Each row's fields are copied under TAG_ keys. getString throws
                                // when a key is absent, which ends the loop and sets loadFailed.
                                songMap.put("TAG_Song_Name", obj.getString("songName"));
                                songMap.put("TAG_Song_ID", obj.getString("songId"));
                                songMap.put("TAG_Category_ID", obj.getString("categoryId"));
                                songMap.put("TAG_Picture_Path", obj.getString("picturePath"));
                                songMap.put("TAG_Song_Path", obj.getString("songPath"));
                                songMap.put("TAG_Artist_Name", obj.getString("artistName"));
                                songMap.put("TAG_Lyrist_Name", obj.getString("lyristName"));
                                songMap.put("TAG_Display_Type", obj.getString("displayType"));
                                songMap.put("TAG_Category_Name", obj.getString("categoryName"));
                                songMap.put("TAG_Favorite", obj.getString("Favorite"));
                                songMap.put("TAG_Details", obj.getString("description"));
                                songList.add(songMap);

                            }
                        } else {
                            if (!songNames.contains(title)) {
                                songNames.add(title);

                                HashMap<String, String> songMap = new HashMap<String, String>();
                                songMap.put("TAG_Song_Name", obj.getString("songName"));
                                songMap.put("TAG_Song_ID", obj.getString("songId"));
                                songMap.put("TAG_Category_ID", obj.getString("categoryId"));
                                songMap.put("TAG_Picture_Path", obj.getString("picturePath"));
                                songMap.put("TAG_Song_Path", obj.getString("songPath"));
                                songMap.put("TAG_Artist_Name", obj.getString("artistName"));
                                songMap.put("TAG_Lyrist_Name", obj.getString("lyristName"));
                                songMap.put("TAG_Display_Type", obj.getString("displayType"));
                                songMap.put("TAG_Category_Name", obj.getString("categoryName"));
                                songMap.put("TAG_Favorite", obj.getString("Favorite"));
                                songMap.put("TAG_Details", obj.getString("description"));

                                defaultsongList.add(songMap);
                            }
                        }
                    }

                } catch (Exception e) {
                    loadFailed = true;
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                progressView.setVisibility(View.VISIBLE);

            }

            @Override
            protected void onPostExecute(Bitmap result) {
                progressView.setVisibility(View.INVISIBLE);
                SongAdapter adapter;
                // Uses the same inputFrom test as the parse step, so the adapter gets whichever
                // list that step filled.
                if (inputFrom.equals("SubType")) {
                    adapter = new SongAdapter(PoojaMore.this, songList);
                } else {
                    adapter = new SongAdapter(PoojaMore.this, defaultsongList);
                }
                // The adapter is attached even when loading failed, so the list shows whatever
                // rows were parsed, possibly none, alongside the toast.
                PoojaMore.this.songList.setAdapter(adapter);
                if (loadFailed) {
                    Toast.makeText(PoojaMore.this, "Unable to load the list. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds each map to a row showing only an image. It keeps a reference to the list it is given
     * rather than copying it.
     */
    class SongAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, String>> items;

        public SongAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View row = view;
            ViewHolder holder = null;

            // Inflates a row only when the ListView has none to recycle, and caches the ViewHolder
            // in the row's tag so later binds skip findViewById.
            if (row == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                row = inflater.inflate(R.layout.prasadlist, null);
                holder.imageView = (ImageView) row.findViewById(R.id.songImageList);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            final HashMap<String, String> item = items.get(position);
            // The image URL comes from the row's TAG_Song_Path value, trimmed. Glide shows the
            // watermark placeholder until the image loads, and loading into a reused ImageView
            // replaces that view's earlier request.
            String picPath = item.get("TAG_Song_Path").toString().trim();
            RequestBuilder<Drawable> request = Glide.with(PoojaMore.this)
                    .load(picPath)
                    .placeholder(R.drawable.watermark);
            request.into(holder.imageView);

            holder.position = position;
            // A new listener is set on every bind, so a recycled row always opens the item at its
            // current position.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle analyticsData = new Bundle();
                    analyticsData.putString("item_category","PoojaMorePage");
                    analyticsData.putString("item_name",items.get(position).get("TAG_Song_Name").toString());
                    // The event name is the country prefix followed by "PoojaClick", with the page
                    // name and the item's song name as parameters.
                    AnalyticsLogger.logEvent(context,analyticsData,getCountryPrefix()+"PoojaClick");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("Page","PoojaMore");
                    map.put("Product",items.get(position).get("TAG_Song_Name").toString());
                    Intent i = new Intent(context, PoojaDetails.class);
                    // PoojaDetails receives the row's fields under its own keys. The song name
                    // arrives as categoryName, TAG_Song_Path as categoryImage, and
                    // TAG_Picture_Path as displayType. The artist and lyrist names arrive as price
                    // and priceUs.
                    i.putExtra("categoryId", items.get(position).get("TAG_Category_ID").toString());
                    i.putExtra("categoryName", items.get(position).get("TAG_Song_Name").toString());
                    i.putExtra("categoryImage",items.get(position).get("TAG_Song_Path").toString());
                    i.putExtra("displayType", items.get(position).get("TAG_Picture_Path").toString());
                    i.putExtra("bannerData", bannerList);
                    i.putExtra("inputFrom", "SinglePage");
                    i.putExtra("subCategoryName", subCategoryName);
                    i.putExtra("subCategoryId", subCategoryId);
                    i.putExtra("prasadDetails", items.get(position).get("TAG_Details").toString());
                    i.putExtra("price",items.get(position).get("TAG_Artist_Name").toString());
                    i.putExtra("priceUs",items.get(position).get("TAG_Lyrist_Name").toString());
                    i.putExtra("contentId", items.get(position).get("TAG_Song_ID").toString());

                    startActivity(i);

                }
            });

            return row;
        }

        @Override
        public int getCount() {
            // An empty list, as after a failed load, gives a ListView with no rows.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the row id, so ids follow list order rather than content ids.
            return position;
        }

        class ViewHolder {
            ImageView imageView = null;
            public int position;


        }
    }

}

/*
 * Fetches a list of prasad offerings from a SOAP web service and shows each one as a tappable
 * image that opens PrasadDetails. onCreate sets the fixed category and subcategory ids, inputFrom
 * and subCategoryName from the launching intent, starts loadPrasadList, and wires the share, back
 * and home buttons. The background task builds a JSON request, parses the "Result" array into
 * string maps, and keeps either composer matches or first occurrences of each name, depending on
 * inputFrom. onPostExecute hands the kept list to PrasadAdapter, which reads the same fields set
 * in onCreate when a row is tapped.
 */
package com.obnetra.demo;

import app.data.SoapWebService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

public class PrasadMore extends BaseActivity {
    ImageView loadingIndicator; ListView listView; public ArrayList<CategoryItem> songItems; String categoryId, subCategoryId,inputFrom, subCategoryName; TextView titleView;
    String displayType = "Default";
    /**
     * seenSongNames is an activity field, not a task field, so it outlives a single load; a second
     * call of loadPrasadList would skip every name kept by the first.
     */
    ArrayList<HashMap<String, String>> songList; ArrayList<String> seenSongNames = new ArrayList<>();
    /**
     * The task runs on the shared thread pool and always returns null. Its real results travel
     * through the task's own fields, which onPostExecute reads on the UI thread after
     * doInBackground finishes.
     */
    private void loadPrasadList(String songname) {
        new AsyncTask<String, Void, Bitmap>() {
            // These lists are created fresh for each task instance, so each load starts with empty
            // results for both filtering modes.
            String response = ""; ArrayList<HashMap<String, String>> subTypeSongs = new ArrayList<>(); ArrayList<HashMap<String, String>> otherSongs = new ArrayList<>();
            // Either try block can set this. The flag only adds a toast; the adapter is still set
            // with whatever was parsed.
            boolean failed = false;
            @Override
            protected Bitmap doInBackground(String... params) {
                try {
                    // A user who has no stored UserId sends an empty userId in the request.
                    SharedPreferences pref = getSharedPreferences("MyPrefsFile", 0); String UserId = pref.getString("UserId", "");
                    String jsonReq, requestMethod;
                    // A set subcategory selects the subcategory-wise list, otherwise the category-wise one
                    if (subCategoryId.length() > 0 && !subCategoryId.equals("0")) {
                        // With the values set in onCreate, subCategoryId is "10512", so this
                        // branch is taken and the subcategory method is called with categoryId
                        // "11791". Values are concatenated straight into the JSON text.
                        jsonReq = "{\"appDevId\":\"" + "22" + "\",\"userId\":\"" + UserId + "\",\"subCategoryId\":\"" + subCategoryId + "\",\"categoryId\":\"" + categoryId + "\",\"language\":\"All\",\"dataType\":\"" + "Default" + "\",\"count\":\"" + "All" + "\"}"; requestMethod = "wsAppSubCategoryWiseSongListOptimized";
                    } else {
                        jsonReq = "{\"appDevId\":\"" + "22" + "\",\"userId\":\"" + UserId + "\",\"categoryId\":\"" + categoryId + "\",\"language\":\"All\",\"dataType\":\"" + "Default" + "\",\"count\":\"" + "All" + "\"}";
                        requestMethod = "wsAppCategoryWiseSongListOptimized";
                    }
                    // If the request throws, response stays "". Parsing it then fails in the next
                    // block, both lists stay empty, and the list view shows no rows and a message.
                    response = SoapWebService.callWebService(jsonReq, requestMethod, "json");
                } catch (Exception e) { failed = true; }
                try {
                    // A response without a "Result" array throws here, so both lists stay empty.
                    // If a later entry lacks one of the read keys, getString throws mid-loop and
                    // the entries added before it are kept.
                    songItems = new ArrayList<>(); songItems.clear(); JSONArray arrayRoot = new JSONObject(response.toString()).getJSONArray("Result");
                    for (int i = 0; i < arrayRoot.length(); i++) {
                        JSONObject object = arrayRoot.getJSONObject(i);
                        String presentSong = object.getString("songName");
                        // inputFrom decides per entry which list receives it; onPostExecute
                        // repeats the same test to choose which list to display.
                        if (inputFrom.equals("SubType")) {
                            // Only entries whose composer matches the chosen subcategory
                            String oficalfname = object.getString("composerName");
                            // This is an exact, case-sensitive comparison. A null subCategoryName
                            // matches nothing.
                            if (oficalfname.equals(subCategoryName)) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("TAG_Song_Name", object.getString("songName"));
                                map.put("TAG_Song_ID", object.getString("songId"));
                                map.put("TAG_Category_ID", object.getString("categoryId"));
                                map.put("TAG_Picture_Path", object.getString("picturePath"));
                                map.put("TAG_Song_Path", object.getString("songPath"));
                                map.put("TAG_Artist_Name", object.getString("artistName"));
                                map.put("TAG_Lyrist_Name", object.getString("lyristName"));
                                map.put("TAG_Display_Type", object.getString("displayType"));
                                map.put("TAG_Category_Name", object.getString("categoryName"));
                                map.put("TAG_Favorite", object.getString("Favorite"));
                                map.put("TAG_Details", object.getString("description"));
                                subTypeSongs.add(map);
                            }
                        }else{
                            // Skip entries whose name was already added
                            if(!seenSongNames.contains(presentSong)){
                                // The name is recorded before its fields are read. Example: names
                                // A, B, A give rows A and B, and the second A is dropped even if
                                // its other fields differ.
                                seenSongNames.add(presentSong);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("TAG_Song_Name", object.getString("songName"));
                                map.put("TAG_Song_ID", object.getString("songId"));
                                map.put("TAG_Category_ID", object.getString("categoryId"));
                                map.put("TAG_Picture_Path", object.getString("picturePath"));
                                map.put("TAG_Song_Path", object.getString("songPath"));
                                map.put("TAG_Artist_Name", object.getString("artistName"));
                                map.put("TAG_Lyrist_Name", object.getString("lyristName"));
                                map.put("TAG_Display_Type", object.getString("displayType"));
                                map.put("TAG_Category_Name", object.getString("categoryName"));
                                map.put("TAG_Favorite", object.getString("Favorite"));
                                map.put("TAG_Details", object.getString("description"));
                                otherSongs.add(map);
                            }
                        }
                    }
                } catch (Exception e) { failed = true; } return null;
            }
            @Override
            protected void onPostExecute(Bitmap bmt) {
                loadingIndicator.setVisibility(View.INVISIBLE);
                // The adapter below is set even after a failure, so a partial list is still shown
                // beneath the message.
                if (failed) { Toast.makeText(PrasadMore.this, "Could not load the list. Please try again.", Toast.LENGTH_LONG).show(); }
                PrasadAdapter adapter;
                if (inputFrom.equals("SubType")) { adapter = new PrasadAdapter(PrasadMore.this, subTypeSongs);
                } else { adapter = new PrasadAdapter(PrasadMore.this, otherSongs); } listView.setAdapter(adapter);
            }
            @Override
            protected void onPreExecute() { loadingIndicator.setVisibility(View.VISIBLE); }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); setContentView(R.layout.activity_prasad_more); loadingIndicator = new ImageView(this);
        listView = findViewById(R.id.gv_SongList);
        titleView = findViewById(R.id.catName); Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The ids are constants no matter what the intent carries, and they are also written
            // to AppSession's static fields. categoryName is read but not used.
            String categoryName = (String) extras.get("categoryName"); categoryId = "11791"; AppSession.categoryId = "11791";
            subCategoryId = "10512"; AppSession.subCategoryId = "10512";
            subCategoryName = (String) extras.get("subCategoryName"); titleView.setText("Offer Prasad");
            // songList first gets a new list, then is pointed at the same list object held in
            // CartItems.items.
            inputFrom = (String) extras.get("inputFrom"); songList = new ArrayList<>(); songList = CartItems.items;
            // A non-empty displayType extra replaces the "Default" value; an empty one keeps it.
            String dt = (String) extras.get("displayType"); if (dt.length() > 0) { displayType = dt; }
            TextView header = findViewById(R.id.txtHeader); header.setText("Offer Prasad");
        }
        // The header is set again outside the extras branch. The load starts only after the fields
        // it reads are assigned, and its argument is not read by the task.
        final TextView header = findViewById(R.id.txtHeader); header.setText("Offer Prasad"); loadPrasadList("s");
        // With the values from onCreate, the URL ends in p2=11791&p3=10512&p4= with an empty p4.
        // It is final so the click listeners below can capture it.
        final String shareUrl = "http://app.example/MCMS2-P2/share.aspx?p1=prasadlist&p2=" + categoryId + "&p3=" + subCategoryId + "&p4=";
        // Each share button differs from the others only in the first argument passed to
        // shareContent.
        ImageView Fb = findViewById(R.id.shareFb); Fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent("facebook", shareUrl, "Online Prasad Booking", "Now you can book Online Prasad from your mobile through Example Devotion App.Visit", "Now you can book Online Prasad from your mobile through Example Devotion App.Visit", "", loadingIndicator);
            }
        });
        ImageView whatapp = findViewById(R.id.shareWA); whatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent("whatsapp", shareUrl, "Online Prasad Booking", "Now you can book Online Prasad from your mobile through Example Devotion App.Visit", "Now you can book Online Prasad from your mobile through Example Devotion App.Visit", "", loadingIndicator);
            }
        });
        // The same R.id.shareAll view gets another listener at the end of onCreate.
        // setOnClickListener keeps only the last listener, so that later one is the one that runs;
        // it makes the same call.
        ImageView all = findViewById(R.id.shareAll); all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent("all", shareUrl, "Online Prasad Booking", "Now you can book Online Prasad from your mobile through Example Devotion App.Visit", "Now you can book Online Prasad from your mobile through Example Devotion App.Visit", "", loadingIndicator);
            }
        });
        ImageView back = findViewById(R.id.imgBack); back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { finish(); }
        });
        // Home opens Main2Activity and finishes this screen, so back from there does not return
        // here.
        ImageView topicon = findViewById(R.id.topicon); topicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { Intent in = new Intent(PrasadMore.this, Main2Activity.class); startActivity(in); finish(); }
        });
        final ImageView shareAll = findViewById(R.id.shareAll);
        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { shareContent("all", shareUrl, "Online Prasad Booking", "Now you can book Online Prasad from your mobile through Example Devotion App.Visit", "Now you can book Online Prasad from your mobile through Example Devotion App.Visit", "", loadingIndicator); }
        });
    }
    /**
     * The adapter keeps a reference to the list passed in and reports each row's position as its
     * id.
     */
    class PrasadAdapter extends BaseAdapter {
        private Context context; private ArrayList<HashMap<String, String>> items;
        public PrasadAdapter(Context context, ArrayList<HashMap<String, String>> items) { this.context = context; this.items = items; }
        @Override
        public int getCount() { return items.size(); }
        @Override
        public Object getItem(int position) { return items.get(position); }
        @Override
        public long getItemId(int position) { return position; }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                // A ViewHolder is created only when a new row view is inflated. It is stored in
                // the view's tag so recycled views skip the findViewById lookup.
                if (convertView == null) { holder = new ViewHolder(); convertView = LayoutInflater.from(context).inflate(R.layout.prasadlist, null);
                    holder.imageView = convertView.findViewById(R.id.songImageList); convertView.setTag(holder);
                } else { holder = (ViewHolder) convertView.getTag(); }
                // The row image comes from the trimmed song path, not the picture path. The
                // watermark drawable is shown until the image loads.
                com.bumptech.glide.Glide.with(PrasadMore.this)
                        .load(items.get(position).get("TAG_Song_Path").toString().trim())
                        .placeholder(R.drawable.watermark)
                        .into(holder.imageView);
                // The click handler uses the captured position parameter, not this stored value.
                holder.position = position;
                // The listener is replaced on every bind, so a recycled view opens the row it
                // currently shows rather than the one it was created for.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle params = new Bundle();
                        params.putString("item_category", "PrasadMorePage");
                        params.putString("item_name", items.get(position).get("TAG_Song_Name").toString());
                        // The event name gets the prefix from getCountryPrefix(), for example
                        // prefix plus "PrasadClick".
                        AnalyticsLogger.logEvent(context,params,getCountryPrefix()+"PrasadClick");
                        Map<String, String> MapData = new HashMap<String, String>();
                        MapData.put("Page", "PrasadMore");
                        MapData.put("Product",items.get(position).get("TAG_Song_Name").toString());
                        Intent details = new Intent(context, PrasadDetails.class);
                        // SINGLE_TOP reuses an existing PrasadDetails that is already on top
                        // instead of stacking another copy.
                        details.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The map keys are passed on under different names: the song name goes as
                        // categoryName, the picture path as displayType, the artist name as price,
                        // and the lyrist name as priceUs.
                        details.putExtra("categoryId", items.get(position).get("TAG_Category_ID").toString());
                        details.putExtra("categoryName", items.get(position).get("TAG_Song_Name").toString());
                        details.putExtra("categoryImage", items.get(position).get("TAG_Song_Path").toString());
                        details.putExtra("displayType", items.get(position).get("TAG_Picture_Path").toString());
                        details.putExtra("inputFrom", "SinglePage");
                        details.putExtra("subCategoryName",subCategoryName);
                        details.putExtra("subCategoryId", subCategoryId);
                        details.putExtra("prasadDetails", items.get(position).get("TAG_Details").toString());
                        details.putExtra("price", items.get(position).get("TAG_Artist_Name").toString());
                        details.putExtra("priceUs", items.get(position).get("TAG_Lyrist_Name").toString());
                        details.putExtra("contentId", items.get(position).get("TAG_Song_ID").toString());
                        startActivity(details);
                    }
                });
            } catch (Exception e) { Toast.makeText(PrasadMore.this, e.getMessage(), Toast.LENGTH_LONG).show(); }
            return convertView;
        }
        /**
         * Holds the row's image view; position is written on bind.
         */
        class ViewHolder {
            ImageView imageView = null; public int position;
        }
    }
}

/*
 * Lists the products of one store category or sub-category as images. onCreate reads the category
 * and sub-category ids and names, plus inputFrom and displayType, from the intent extras and
 * copies both ids into AppSession. It then sets up the loader and share buttons and calls
 * loadProducts. loadProducts fetches the list on a background thread, picking the endpoint by
 * subCategoryId. When inputFrom is "SubType" it keeps only rows whose composerName equals
 * subCategoryName; otherwise it drops rows that repeat a song name. ProductAdapter shows each
 * row's image, and a tap logs analytics events and opens EcomProductType with that row's fields.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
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

public class EcomMore extends BaseActivity {

    /**
     * Adapter showing the product images of the store list
     */

    class ProductAdapter extends BaseAdapter {
        /**
         * Used to inflate rows, log analytics and build the product intent.
         */
        private Context context;
        /**
         * Kept by reference; the task passes one of its two lists, depending on inputFrom.
         */
        private ArrayList<HashMap<String, String>> items;

        public ProductAdapter(Context c, ArrayList<HashMap<String, String>> ar) {
            context = c;
            items = ar;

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
            return position;
        }

        /**
         * The whole bind is inside a try, so a failure such as a missing "TAG_Song_Path" key shows
         * the exception message as a toast, and whatever vi holds at that point is returned.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View v, ViewGroup parent
        ) {
            View vi = v
                    ;
            try

            {
                ProductViewHolder holder;
                if (vi
                        == null) {

                    holder =
                            new ProductViewHolder();
                    vi
                            = LayoutInflater.from(context).inflate(R.layout.
                            prasadlist, null
                    );
                    // Only the image is bound; the rest of the row's data travels in the intent
                    // built on tap.
                    holder.image = (ImageView) vi
                            .findViewById(R.id.
                                    songImageList);
                    vi.
                            setTag(holder);

                } else {

                    holder = (ProductViewHolder) vi.
                            getTag();

                }

                // The path is trimmed before Glide loads it, and the watermark drawable stays in
                // the view while the image loads.
                String strImageHeader = items.get(i).get("TAG_Song_Path").
                        trim();

                Glide.
                        with(EcomMore.this).
                        load(strImageHeader).
                        placeholder(R.drawable.watermark).
                        into(holder.image);

                holder.position = i;
                // A new listener is set on every bind, so a recycled row always opens the item it
                // now shows; the position i it captures is the current one.
                holder.image.
                        setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {

                                                   Bundle params = new Bundle();
                                                   params.putString("item_category",
                                                           "HariOmStoreMorePage");
                                                   params.putString("item_name",
                                                           items.get(i).get("TAG_Song_Name"));
                                                   // The event name is getCountryPrefix() followed by
                                                   // "EcomProductClickMorePage", so each prefix gets
                                                   // its own event name.
                                                   AnalyticsLogger
                                                           .logEvent(context, params, getCountryPrefix() + "EcomProductClickMorePage");
                                                   // The same click is also sent to Kochava as a named
                                                   // event with the page and product as custom fields.
                                                   Tracker.sendEvent(new Tracker.Event
                                                           ("HariOmStoreProductClick").addCustom("Page", "HariOmStoreMorePage")
                                                           .addCustom("Product", items.get(i)
                                                                   .get("TAG_Song_Name")).setName
                                                           ("HariOmStoreProductClick"));
                                                   Map<String, Object> eventMap = new HashMap<String, Object>();
                                                   eventMap.put("Page", "HariOmStoreMorePage");
                                                   eventMap.put("Product", items.get(i)
                                                           .get("TAG_Song_Name"));

                                                   // With SINGLE_TOP, an EcomProductType already at the
                                                   // top of the stack receives this intent instead of a
                                                   // new instance being created.
                                                   Intent intent = new Intent(context, EcomProductType.class);
                                                   intent.
                                                           setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                   // The extras map the row's fields onto the names
                                                   // EcomProductType reads: categoryImage comes from
                                                   // the song path, displayType from the picture path,
                                                   // price from artistName and priceUs from lyristName.
                                                   intent.putExtra("categoryId", items
                                                           .get(i).get("TAG_Category_ID"));
                                                   intent.putExtra("categoryName", items
                                                           .get(i).get("TAG_Song_Name"));
                                                   intent.putExtra("categoryImage", items
                                                           .get(i).get("TAG_Song_Path"));
                                                   intent.putExtra("displayType", items
                                                           .get(i).get("TAG_Picture_Path"));
                                                   intent.putExtra("inputFrom", "SinglePage");
                                                   intent.putExtra("subCategoryName", subCategoryName);
                                                   // A category-level page has no sub-category id of its own, so the row's
                                                   // category id stands in for it, as MyNotification does.
                                                   intent.putExtra("subCategoryId", subCategoryId.length() > 0 && !subCategoryId.equals("0") ? subCategoryId : items.get(i).get("TAG_Category_ID"));
                                                   intent.putExtra("prasadDetails", items.get(i).get("TAG_Details"));
                                                   intent.putExtra("price", items.get(i).get("TAG_Artist_Name"));
                                                   intent.putExtra("priceUs", items.get(i).get("TAG_Lyrist_Name"));
                                                   intent.putExtra("contentId", items.get(i).get("TAG_Song_ID"));
                                                   // The intent is handed to launchWithAds with "ecom"
                                                   // for both labels rather than started directly.
                                                   launchWithAds(intent, context, "ecom", "ecom");

                                               }
                                           }
                        );

            } catch (
                    Exception ex
                    )

            {

                Toast.makeText(EcomMore.this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            return vi;
        }

        /**
         * Holds the views of a product row.
         */
        class ProductViewHolder {
            public int position;
            ImageView image = null
                    ;
        }
    }


    /**
     * The banner pager's only role in this code is the touch handling set up in onCreate.
     */
    AutoScrollViewPager bannerPager;
    ImageView loader;
    ListView productList;
    TextView categoryView;
    /**
     * categoryId, subCategoryId and subCategoryName are set from the extras in onCreate and read
     * both by the background task and by the row click handler.
     */
    String categoryId;
    String subCategoryId;
    String subCategoryName;
    /**
     * Stays "Default" unless the displayType extra is non-empty.
     */
    String displayType = "Default";
    public ArrayList<OrderInfo> products;
    /**
     * Compared with "SubType" both when parsing and when choosing the adapter, so the two choices
     * always agree.
     */
    String inputFrom;


    /**
     * This list belongs to the activity, not to one load, so a song name seen by an earlier load
     * would also be skipped by a later one.
     */
    ArrayList<String> addedSongNames = new ArrayList<>();

    /**
     * After onCreate this is the shared CartItems.items list itself, not a copy.
     */
    ArrayList<HashMap<String, String>> subCategories;

    /**
     * Fetches and parses on the thread pool, then builds the adapter on the UI thread; the loader
     * is shown for the whole time.
     */
    private void loadProducts(String input) {

        new AsyncTask<String, Void, Bitmap>() {
            // Only one of these two lists is filled and shown, chosen by inputFrom.
            ArrayList<HashMap<String, String>> subTypeItems = new ArrayList<>();
            ArrayList<HashMap<String, String>> categoryItems = new ArrayList<>();

            // Kept on the task so onPostExecute can tell a failed call from a successful one that
            // returned no rows.
            String response = "";

            @Override
            protected Bitmap doInBackground(String... params) {
                try {
                    // The user id is read from the "MyPrefsFile" preferences, and an empty string
                    // is sent when none is stored.
                    String userId = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getString
                            ("UserId", "");
                    String urlParam;
                    String type;
                    // A sub-category id that is non-empty and not "0" selects the sub-category
                    // endpoint. Otherwise the whole category is requested. A null subCategoryId
                    // throws here, leaving response empty and the list empty with a message.
                    if (subCategoryId.length() > 0 && !subCategoryId
                            .equals("0")) {
                        urlParam = "{\"notificationId\":\"" + AppSession.notificationId +
                                "\",\"appDevId\":\"22\",\"userId\":\"" + userId + "\"," + "\"subCategoryId\":\"" +
                                subCategoryId + "\",\"categoryId\":\"" + categoryId +
                                "\",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}";
                        type = "wsAppSubCategoryWiseSongListOptimized";
                    } else {
                        urlParam = "{\"notificationId\":\"" + AppSession.notificationId +
                                "\",\"appDevId\":\"22\",\"userId\":\"" + userId + "\"," +
                                "\"categoryId\":\"" + categoryId + "\"," +
                                "\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}";
                        type = "wsAppCategoryWiseSongListOptimized";
                    }
                    // The third argument asks the service for JSON, which the block below parses.
                    response = SoapWebService.callWebService(urlParam, type, "json");

                } catch (Exception ignored) {

                }
                try {
                    products = new ArrayList<>();
                    products.clear();

                    // An empty or invalid response throws here and is ignored, so an empty list is
                    // shown, with a message if the call failed.
                    JSONObject obj = new JSONObject(response);
                    JSONArray details = obj.getJSONArray("Result");
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject c = details.getJSONObject(i);

                        String songName = c.getString("songName");

                        // The comparison is case-sensitive, so only the exact value "SubType"
                        // selects the sub-type filter.
                        if (inputFrom.equals("SubType")) {

                            String singerName = c.getString("composerName");

                            // For example, with subCategoryName "X", a row whose composerName is
                            // "X" is kept and one whose composerName is "Y" is dropped; repeated
                            // song names are all kept on this path.
                            if (singerName.equals(subCategoryName)) {


                                subTypeItems.add(new HashMap<String, String>() {{
                                    put("TAG_Song_Name", c.getString("songName"));
                                    put("TAG_Song_ID", c.getString("songId"));
                                    put("TAG_Category_ID", c.getString("categoryId"));
                                    put("TAG_Picture_Path", c.getString("picturePath"));
                                    put("TAG_Song_Path", c.getString("songPath"));
                                    put("TAG_Artist_Name", c.getString("artistName"));
                                    put("TAG_Lyrist_Name", c.getString("lyristName"));
                                    put("TAG_Display_Type", c.getString("displayType"));
                                    put("TAG_Category_Name", c.getString("categoryName"));
                                    put("TAG_Favorite", c.getString("Favorite"));
                                    put("TAG_Details", c.getString("description"));
                                }});
                            }

                        } else {
                            // Only the first row for each song name is kept; with names "A", "B",
                            // "A" the list gets two entries and the second "A" is dropped.
                            if (!addedSongNames.contains(songName)) {
                                addedSongNames.add(songName);
                                categoryItems.add(new HashMap<String, String>() {{
                                    put("TAG_Song_Name", c.getString("songName"));
                                    put("TAG_Song_ID", c.getString("songId"));
                                    put("TAG_Category_ID", c.getString("categoryId"));
                                    put("TAG_Picture_Path", c.getString("picturePath"));
                                    put("TAG_Song_Path", c.getString("songPath"));
                                    put("TAG_Artist_Name", c.getString("artistName"));
                                    put("TAG_Lyrist_Name", c.getString("lyristName"));
                                    put("TAG_Display_Type", c.getString("displayType"));
                                    put("TAG_Category_Name", c.getString("categoryName"));
                                    put("TAG_Favorite", c.getString("Favorite"));
                                    put("TAG_Details", c.getString("description"));
                                }});
                            }

                        }

                    }
                } catch (Exception ignored) {

                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                loader.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                loader.setVisibility(View.INVISIBLE);

                // The message appears only when the call itself failed: an empty response, or one
                // starting with the service's "Error occured" text. A valid response with no rows
                // shows an empty list with no message.
                if (response == null || response.length() == 0 || response.startsWith("Error occured")) {
                    Toast.makeText(EcomMore.this, "Unable to load products. Please check your connection and try again.", Toast.LENGTH_LONG).show();
                }

                ProductAdapter adapter = inputFrom.equals("SubType") ?
                        new ProductAdapter(EcomMore.this, subTypeItems) :
                        new ProductAdapter(EcomMore.this, categoryItems);

                // Setting the adapter replaces any rows shown before, even when the new list is
                // empty.
                productList.setAdapter(adapter);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecom_more);
        // The loader view is created in code and added to the centre of mainrl at spinner_dim
        // size, with a 100-pixel top margin.
        loader = new ImageView(this);
        Glide
                .
                        with(this).
                load(R.drawable.omloadernew).
                into(loader);
        RelativeLayout layout = (RelativeLayout) findViewById(R.
                id.
                mainrl);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize
                        (R.dimen.spinner_dim), this.getResources()
                        .getDimensionPixelSize(R.dimen.
                                spinner_dim));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 100, 0, 0);
        layout.addView(loader, params);
        bannerPager = (AutoScrollViewPager) findViewById(R.
                id.
                pager);
        productList = (ListView) findViewById(R.
                id.
                gv_SongList);
        categoryView = (TextView) findViewById(R.
                id.
                catName);
        // Keep touches on the banner pager from being intercepted while it is dragged
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PointF startPoint = new PointF();
                PointF curPoint = new PointF();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.
                            ACTION_MOVE:
                        ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.
                            ACTION_UP:
                        ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);

                }
                return false;
            }
        });
        Bundle b = getIntent().getExtras();
        if (b != null) {
            String categoryName = (String) b.
                    get("categoryName");
            categoryId = (String) b.
                    get("categoryId");
            // Both ids are copied to AppSession as well as kept here, so the current selection is
            // also available through AppSession.
            AppSession.categoryId = categoryId;
            subCategoryId = (String) b.
                    get("subCategoryId");
            AppSession.subCategoryId = subCategoryId;
            subCategoryName = (String) b.
                    get("subCategoryName");
            categoryView.setText(categoryName);
            inputFrom = (String) b.
                    get("inputFrom");
            subCategories = new ArrayList<>();

            // This replaces the empty list created just above with the shared CartItems.items
            // list.
            subCategories = CartItems.items;
            String dispType = (String) b.
                    get("displayType");
            // An empty displayType extra leaves the default "Default" in place.
            if (dispType.length() > 0) {
                displayType = dispType;
            }
            TextView txtHeader = (TextView) findViewById(R.
                    id.
                    txtHeader);
            txtHeader.setText(categoryName);
        }
        // This must come after the extras are read, because the task uses categoryId,
        // subCategoryId, subCategoryName and inputFrom.
        this.
                loadProducts("s");
        // The share link is built once from the ids; a null id becomes the text "null" in the
        // link, as Java string concatenation does.
        final String shareUrl = "https://downloads.example/MCMS2-P2/store.aspx?p1=prasadlist&p2=" + categoryId +
                "&p3=" + subCategoryId + "&p4=";
        ImageView shareFB = (ImageView) findViewById
                (R.id.
                        shareFb);
        shareFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All the share buttons pass the same title, text and link and differ only in the
                // channel name given first.
                shareContent("facebook", shareUrl, "The Sample Devotional Store",
                        "Now you can book Online The " + "Sample Store Product from your mobile through Sample Devotional App.Visit", "Now you can book Online The" + " " +
                                "Sample Store Product from your mobile through Sample Devotional App.Visit", "", loader);
            }
        });
        ImageView shareWA = (ImageView) findViewById
                (R.id.
                        shareWA);
        shareWA.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareContent("whatsapp", shareUrl,
                                "The Sample Devotional Store", "Now you can book Online The" + " Sample Store Product from your mobile through Sample Devotional App.Visit", "Now you can book " +
                                        "Online The Sample Store Product from your mobile through Sample Devotional App.Visit", "", loader);

                    }
                });
        ImageView shareAll = (ImageView) findViewById(R.id.
                shareAll);
        shareAll.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        shareContent("all", shareUrl, "The Sample Devotional Store",
                                "Now you can book Online The Sample " + "Store Product from your mobile through Sample Devotional App.Visit", "Now you can book Online The Sample " +
                                        "Store Product from your mobile through Sample Devotional App.Visit", "", loader);

                    }
                });
        final ImageView backsharelayout = (ImageView) findViewById
                (R.id.
                        imgBack);
        backsharelayout.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        ImageView top = (ImageView) findViewById(R.
                id.
                topicon);
        top.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(EcomMore.this, Main2Activity.class);
                        startActivity(i);
                        finish();
                    }
                });
        ImageView share = (ImageView) findViewById(R.id.
                shareAll);
        // This is the same shareAll view as above; a view keeps one click listener, so this one
        // replaces the listener set earlier, and both make the same call.
        share.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        shareContent("all", shareUrl, "The Sample Devotional Store",
                                "Now you can book Online The Sample " + "Store Product from your mobile through Sample Devotional App.Visit", "Now you can book Online The Sample " +
                                        "Store Product from your mobile through Sample Devotional App.Visit", "", loader);

                    }
                });

    }


}

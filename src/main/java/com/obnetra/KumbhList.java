/*
 * Shows a list of image tiles for one event category, built from a JSON string passed in the
 * launching Intent. On a first launch, onCreate reads the extras, and loadSongs parses the "Data"
 * array on a background thread into one entry per sub-category and one entry per item. The adapter
 * then shows sub-category tiles when there is more than one sub-category, and item tiles
 * otherwise. Tapping a sub-category tile filters allItems by that name and starts this same
 * activity again with the filtered list, which onCreate shows without parsing; tapping an item
 * tile opens KumbhView. Category ids pass between the two launches through AppSession, and three
 * share buttons hand a link built from them to shareContent.
 */
package com.obnetra;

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

public class KumbhList extends BaseActivity {

    String sortMode = "Default";

    AutoScrollViewPager bannerPager;

    ArrayList<String> names = new ArrayList<String>();


    /**
     * Distinct sub-category names in first-seen order, kept parallel to subCategoryImages and
     * subCategoryItems, so index i in each describes the same sub-category; the click handler
     * relies on this when it looks up a name by tapped position.
     */
    ArrayList<String> subCategoryNames = new ArrayList<String>();
    ArrayList<String> subCategoryImages = new ArrayList<String>();
    /**
     * The list objects are final and shared: the background task clears and refills them, and
     * onPostExecute and the click handler read them afterwards.
     */
    final ArrayList<HashMap<String, String>> subCategoryItems = new ArrayList<HashMap<String, String>>();
    /**
     * One map per JSON entry, including entries whose first occurrence also produced a
     * sub-category map.
     */
    final ArrayList<HashMap<String, String>> allItems = new ArrayList<HashMap<String, String>>();

    ArrayList<HashMap<String, String>> items;
    ListView songList;
    ImageView loaderView;

    String contentId;
    /**
     * JSON text holding a "Data" array; it is parsed only in loadSongs.
     */
    String details;
    String categoryName;
    String categoryImage;
    String categoryId;
    String subCategoryId;
    TextView categoryNameView;
    String inputFrom;


    /**
     * The input argument is not read; the task rebuilds every list from the details field alone
     * and only hands them to the ListView in onPostExecute, back on the main thread.
     */
    private void loadSongs(String input) {
        // The Bitmap result type carries nothing: doInBackground returns null and onPostExecute
        // ignores its argument.
        class RetriveSongs extends AsyncTask<String, Void, Bitmap> {
            String mode = "";

            @Override
            protected void onPreExecute() {
                loaderView.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... strings) {

                // Clearing first means a repeated call replaces the lists rather than appending to
                // them.
                subCategoryImages.clear();
                subCategoryNames.clear();
                subCategoryItems.clear();
                allItems.clear();

                try {
                    // A null or malformed details string, or a missing key, throws into the catch
                    // below, leaving only the entries added before the failure, possibly none.
                    JSONObject object = new JSONObject(details);
                    JSONArray array = object.getJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject a = array.getJSONObject(i);
                        // First entry of each sub category stands for the whole group
                        if (!subCategoryNames.contains(a.getString("subCategoryName"))) {
                            // Example: entries with subCategoryName A, B, A give names [A, B], two
                            // sub-category maps taken from the first A and the B, and three maps
                            // in allItems.
                            subCategoryNames.add(a.getString("subCategoryName"));
                            subCategoryImages.add(a.getString("subCategoryImage"));
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("TAG_Song_Name", a.getString("songName"));
                            map.put("TAG_HTML_Link", a.getString("htmlLink"));
                            map.put("TAG_SubCategoryName", a.getString("subCategoryName"));
                            map.put("TAG_Picture_Path", a.getString("picturePath"));
                            map.put("TAG_SubCategoryImage", a.getString("subCategoryImage"));
                            subCategoryItems.add(map);
                        }
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("TAG_Song_Name", a.getString("songName"));
                        map.put("TAG_HTML_Link", a.getString("htmlLink"));
                        map.put("TAG_SubCategoryName", a.getString("subCategoryName"));
                        map.put("TAG_Picture_Path", a.getString("picturePath"));
                        // TAG_SubCategoryImage holds the item's own picturePath here, so the
                        // adapter's single image key shows each item's picture in the flat list
                        // and the group picture on sub-category tiles.
                        map.put("TAG_SubCategoryImage", a.getString("picturePath"));
                        allItems.add(map);
                    }


                } catch (Exception e) {

                }


                return null;
            }


            @Override
            protected void onPostExecute(Bitmap result) {
                loaderView.setVisibility(View.INVISIBLE);
                ItemAdapter itemAdapter;
                // With names [A, B] the list shows two sub-category tiles; with only [A], or none
                // after a parse failure, it shows every entry of allItems, which may be empty.
                if (subCategoryNames.size()>1)
                    itemAdapter = new ItemAdapter(KumbhList.this, subCategoryItems);
                else
                    itemAdapter = new ItemAdapter(KumbhList.this, allItems);
                songList.setAdapter(itemAdapter);
            }
        }
        RetriveSongs getSongs = new RetriveSongs();
        // The thread pool executor runs this task alongside other AsyncTasks instead of queuing it
        // on the default serial executor.
        getSongs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kumbh_list);


        // The spinner is created in code, animated through Glide and added centred to mainrl; it
        // stays visible until a list is set.
        loaderView = new ImageView(KumbhList.this);
        Glide.with(KumbhList.this).load(R.drawable.omloadernew).into(loaderView);
        RelativeLayout rr = (RelativeLayout) findViewById(R.id.mainrl);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.spinner_dim),
                getResources().getDimensionPixelSize(R.dimen.spinner_dim));
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addRule(RelativeLayout.CENTER_VERTICAL);
        // The margins are raw pixels, not dp.
        rl.setMargins(0, 100, 0, 0);
        rr.addView(loaderView, rl);
        bannerPager = (AutoScrollViewPager) findViewById(R.id.pager);
        songList = (ListView) findViewById(R.id.gv_SongList);
        categoryNameView = (TextView) findViewById(R.id.catName);

        bannerPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new PointF();
                new PointF();

                // DOWN, MOVE and UP fall through to the same call; returning false leaves the
                // pager's own touch handling in place.
                int eid = event.getAction();
                switch (eid) {
                    case MotionEvent.ACTION_DOWN:

                    case MotionEvent.ACTION_MOVE:

                    case MotionEvent.ACTION_UP:

                        // Keep the parent from stealing the pager's touches
                        ViewGroup container = (ViewGroup) v;
                        container.requestDisallowInterceptTouchEvent(true);

                    default:
                        break;
                }
                return false;
            }
        });


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The "bundle" extra is present only when this activity relaunches itself from a
        // sub-category tile.
        Bundle b=intent.getBundleExtra("bundle");
        if(b==null){
            // With neither a bundle nor extras, nothing is loaded and the spinner stays visible.
            if (extras != null) {

                contentId = (String) extras.get("contentId");

                details = (String) extras.get("details");
                categoryName = (String) extras.get("categoryName");
                categoryId = (String) extras.get("categoryId");
                // The ids are stored in AppSession because the relaunch intent carries none; the
                // else branch reads them back.
                AppSession.categoryId = categoryId;
                subCategoryId = (String) extras.get("subCategoryId");
                AppSession.subCategoryId = subCategoryId;
                categoryImage = (String) extras.get("categoryImage");
                categoryNameView.setText(categoryName);
                inputFrom = (String) extras.get("inputFrom");

                loadSongs("s");
            }
        }
            else{
            // contentId is not passed on this path, so it stays null here and reaches the share
            // link and KumbhView as null.
            categoryId=AppSession.categoryId;
            subCategoryId=AppSession.subCategoryId;
            // This is the filtered list built by the click handler; subCategoryNames stays empty
            // in this instance, so taps here always take the KumbhView branch.
            ArrayList<HashMap<String, String>> list=(ArrayList<HashMap<String, String>>)b.getSerializable("arraylist");
            categoryName = (String) extras.get("subCategoryName");
            categoryNameView.setText(categoryName);
            categoryImage = (String) extras.get("categoryImage");
            ItemAdapter adapter=new ItemAdapter(KumbhList.this,list);
            songList.setAdapter(adapter);
            // GONE also frees the spinner's layout space, unlike the INVISIBLE used after parsing.
            loaderView.setVisibility(View.GONE);

        }

        items = new ArrayList<HashMap<String, String>>();
        items = CartItems.items;


        // Built after the branch so it uses whichever ids were set; a null value is concatenated
        // as the text "null".
        final String url = "https://downloads.example/MCMS2-P2/share.aspx?p1=kumbhlist&p2="+categoryId+"&p3="+subCategoryId+"&p4="+contentId;
        final String subject = categoryName + " of Kumbh 2019";
        final String p1 = "Find out " +categoryName +" at Kumbh 2019 event on Devotion App. To get all updates on kumbh install app now ";
        final String p2 = "Find out " +categoryName +" at Kumbh 2019 event on Devotion App. To get all updates on kumbh install app now ";
        final String imageUrl = "https://media.example/icons/Kumbh-2019_512x512.jpg";
        ImageView shareFb = (ImageView) findViewById(R.id.shareFb);
        shareFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String store = "facebook";
                // The three share buttons differ only in the store string passed to shareContent.
                shareContent(store, url, subject, p1, p2, imageUrl, loaderView);
            }
        });
        ImageView shareWhatsApp = (ImageView) findViewById(R.id.shareWA);
        shareWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String store = "whatsapp";
                shareContent(store, url, subject, p1, p2, imageUrl, loaderView);
            }
        });
        ImageView shareAll = (ImageView) findViewById(R.id.shareAll);
        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String store = "all";
                shareContent(store, url, subject, p1, p2, imageUrl, loaderView);
            }
        });
    }

    /**
     * Holds the caller's list by reference; positions index directly into it.
     */
    class ItemAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, String>> items;
        private Context context;

        public ItemAdapter(Context error, ArrayList<HashMap<String, String>> list) {
            this.context = error;
            this.items = list;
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
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                // Rows are recycled through the ViewHolder tag; on every bind, recycled or not,
                // the trimmed TAG_SubCategoryImage URL is then loaded by Glide, with the watermark
                // shown until it arrives.
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater layoutInflater = LayoutInflater.from(context);
                    // Inflating with a null parent ignores the row layout's own layout parameters.
                    convertView = layoutInflater.inflate(R.layout.prasadlist, null);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.songImageList);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                ((RequestBuilder) Glide.with(KumbhList.this).load(items.get(position).get("TAG_SubCategoryImage").trim()).placeholder(R.drawable.watermark)).into(holder.imageView);
                // The holder records the position, but the click handler uses the captured final
                // position instead.
                holder.position = position;
                // A new listener replaces the previous one on each bind, so a recycled row acts on
                // its current position.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("item_category",items.get(position).get("TAG_Song_Name"));
                        // Each tap is logged to AnalyticsLogger and Tracker under "KumbhClick"
                        // before navigating.
                        AnalyticsLogger.logEvent(KumbhList.this,bundle,"KumbhClick");
                        Tracker.sendEvent(new Tracker.Event("KumbhClick")
                                .addCustom("Page", "List")
                                .addCustom("Product",items.get(position).get("TAG_Song_Name"))
                                .setName("KumbhClick"));
                        Map map = new HashMap<String, String>();
                        map.put("Page", "List");
                        map.put("Product", items.get(position).get("TAG_Song_Name"));
                            // Several sub categories: open the list of the tapped one
                            if (subCategoryNames.size()>1){
                                // Here the adapter holds subCategoryItems, built in the same order
                                // as subCategoryNames, so position 1 of tiles [A, B] selects name
                                // B.
                                String name = subCategoryNames.get(position);
                                ArrayList<HashMap<String, String>> listPlaceholder = new ArrayList<HashMap<String, String>>();;
                                // Example: allItems tagged A, B, A with B tapped yields a
                                // one-entry list; each field is copied into a fresh map.
                                for (int i = 0; i < allItems.size(); i++) {
                                    if (name.equals(allItems.get(i).get("TAG_SubCategoryName")))
                                    {
                                        HashMap<String, String> map2 = new HashMap<String, String>();
                                        map2.put("TAG_Song_Name", allItems.get(i).get("TAG_Song_Name"));
                                        map2.put("TAG_HTML_Link", allItems.get(i).get("TAG_HTML_Link"));
                                        map2.put("TAG_SubCategoryName", allItems.get(i).get("TAG_SubCategoryName"));
                                        map2.put("TAG_Picture_Path", allItems.get(i).get("TAG_Picture_Path"));
                                        map2.put("TAG_SubCategoryImage", allItems.get(i).get("TAG_SubCategoryImage"));
                                        listPlaceholder.add(map2);
                                    }
                                }
                                Intent intent = new Intent(KumbhList.this, KumbhList.class);
                                Bundle b= new Bundle();
                                // ArrayList and HashMap are Serializable, so the filtered list can
                                // travel inside the Bundle.
                                b.putSerializable("arraylist",listPlaceholder);
                                intent.putExtra("bundle",b);
                                intent.putExtra("subCategoryName", name);
                                // The relaunched screen receives the tapped sub-category's image
                                // as its categoryImage.
                                intent.putExtra("categoryImage", items.get(position).get("TAG_SubCategoryImage"));
                                startActivity(intent);
                            }
                            else {
                            // An item tile opens KumbhView with its HTML link, name and picture
                            // path.
                            Intent intent = new Intent(KumbhList.this, KumbhView.class);
                            intent.putExtra("url", items.get(position).get("TAG_HTML_Link"));
                            intent.putExtra("name", items.get(position).get("TAG_Song_Name"));
                            intent.putExtra("categoryImage", items.get(position).get("TAG_Picture_Path"));
                            intent.putExtra("contentId", contentId);
                                startActivity(intent);
                        }
                    }
                });


            } catch (Exception e) {
                // Any binding failure shows its message in a toast, and the possibly half-bound
                // row is still returned.
                Toast.makeText(KumbhList.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return convertView;
        }

        /**
         * Caches the row's ImageView so recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView imageView = null;
            public int position;
        }
    }
}

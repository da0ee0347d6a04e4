package com.obnetra;

import app.data.SoapWebService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdView;
import com.obnetra.hariomindia.R;

import app.data.AppSession;
import app.data.CartItems;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class favorite extends BaseActivity {
    TextView categoryTitle;
    ArrayList<HashMap<String, String>> bannerData = new ArrayList<>();
    Context appContext;
    String categoryId;
    String categoryName;
    RecyclerView relatedList;
    private String responseJson;
    private String responseCopy;
    ImageView loadingSpinner;
    ArrayList<HashMap<String, String>> placeholderList1;
    ArrayList<HashMap<String, String>> placeholderList2;
    ArrayList<HashMap<String, String>> placeholderList3;
    ArrayList<HashMap<String, String>> placeholderList4;
    ArrayList<HashMap<String, String>> placeholderList5;
    ArrayList<HashMap<String, String>> placeholderList6;
    ArrayList<HashMap<String, String>> placeholderList7;
    ArrayList<ArrayList<HashMap<String, String>>> sectionItems;
    ArrayList<String> subCategoryNames = new ArrayList<>();
    ArrayList<String> songIds = new ArrayList<>();
    ArrayList<String> savedSongIds = new ArrayList<>();
    ArrayList<String> pictureUrls = new ArrayList<>();
    ArrayList<String> subCategoryTypes = new ArrayList<>();
    ArrayList<String> subCategoryIds = new ArrayList<>();
    ArrayList<String> displayTypes = new ArrayList<>();
    ArrayList<String> songNames = new ArrayList<>();
    ArrayList<String> songIdReference = new ArrayList<>();
    int screenWidth;
    HashMap<String, String>[] songMaps;
    AdView adView;
    CardView favoriteCard;
    JSONArray selectedItems;

    public favorite() {
        // Each card in a horizontal row takes a fixed share of the display width
        int width = AppSession.screenWidth;
        // Worked example: a 1080 px wide display gives 1080 / 2.35 = 459.57, truncated to 459 px
        // per card. That is about two and a third cards visible at once.
        double adjustedWidth = width / 2.35;
        screenWidth = (int) adjustedWidth;
    }


    /**
     * Fetches the user's favourites off the main thread. It groups them into one section per
     * sub-category in sectionItems, then builds the vertical list of sections.
     */
    private void loadFavorites(final String searchKey) {
        // The Bitmap result is always null. onPostExecute works only from the fields filled in the
        // background.
        new AsyncTask<String, Void, Bitmap>() {
            ArrayList<HashMap<String, String>> favoriteList = new ArrayList<>();
            boolean loadFailed = false;

            protected Bitmap doInBackground(String... strings) {
                try {

                    String cmd = "wsUserFavouriteList";
                    // "count":"All" asks for the whole favourites list in one response, so there
                    // is no paging here.
                    String requestBody = "{\"appDevId\":\"22\",\"userId\":\"" + AppSession.registeredUserId + "\",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}";
                    responseJson = SoapWebService.callWebService(requestBody, cmd, "json");
                    loadFailed = responseJson.startsWith("Error occured");
                    // If the call throws, responseJson keeps its earlier value. A null or non-JSON
                    // value then makes the parse below throw into its catch.
                    responseCopy = responseJson;
                } catch (Exception e) {
                    loadFailed = true;
                }

                // getString throws on any missing key, so one incomplete item ends all parsing
                // from that point on. Lists and sections filled before the throw are kept, and the
                // catch swallows the error.
                try {
                    JSONObject responseJson2 = new JSONObject(responseJson);
                    JSONArray items = responseJson2.getJSONArray("Result");
                    for (int i = 0; i < items.length(); ++i) {
                        JSONObject item = items.getJSONObject(i);
                        HashMap<String, String> songMap = new HashMap<>();
                        songMap.put("TAG_Song_Name", item.getString("songName"));
                        songMap.put("TAG_Song_ID", item.getString("songId"));
                        songMap.put("TAG_Category_ID", item.getString("categoryId"));
                        songMap.put("TAG_Picture_Path", item.getString("picturePath"));
                        songMap.put("TAG_Song_Path", item.getString("songPath"));
                        songMap.put("TAG_Artist_Name", item.getString("artistName"));
                        songMap.put("TAG_Display_Type", item.getString("displayType"));
                        songMap.put("TAG_Category_Name", item.getString("categoryName"));
                        favoriteList.add(songMap);
                    }

                    // These five lists are rebuilt on every load. The section adapter reads the
                    // same position from subCategoryNames, subCategoryTypes, subCategoryIds and
                    // displayTypes, so those four must stay the same length and order.
                    pictureUrls.clear();
                    subCategoryTypes.clear();
                    subCategoryNames.clear();
                    subCategoryIds.clear();
                    displayTypes.clear();

                    JSONArray result = responseJson2.getJSONArray("Result");

                    for (int i = 0; i < result.length(); i++) {
                        JSONObject item = result.getJSONObject(i);

                        songNames.add(item.getString("songName"));
                        songIdReference.add(item.getString("songId"));

                        // pictureUrls is deduplicated by picture path on its own. Its length and
                        // order follow distinct pictures, not sub-categories.
                        if (!pictureUrls.contains(item.getString("picturePath"))) {

                            pictureUrls.add(item.getString("picturePath"));
                        }
                        // The four sub-category lists grow together, and only on the first item of
                        // each new subCategoryName. That first item fixes the section's
                        // displayType, id and type, even if later items in the same section
                        // differ.
                        if (!subCategoryNames.contains(item.getString("subCategoryName"))) {

                            subCategoryNames.add(item.getString("subCategoryName"));
                            displayTypes.add(item.getString("displayType"));
                            subCategoryIds.add(item.getString("subCategoryId"));
                            subCategoryTypes.add(item.getString("subCategoryType"));

                        }
                        // songIds is deduplicated by songId. For every new Audio id the session
                        // fields are overwritten, so the last new Audio item in the response
                        // decides their final values.
                        if (!songIds.contains(item.getString("songId"))) {
                            songIds.add(item.getString("songId"));

                            if (item.getString("displayType").equals("Audio")) {
                                AppSession.launchSource = "landing";
                                AppSession.lastSubCategoryId = item.getString("subCategoryId");
                                AppSession.lastCategoryId = item.getString("categoryId");
                            }

                        }
                    }
                    JSONArray contentList = responseJson2.getJSONArray("Result");

                    // One list of items per sub-category, in the order the sub-categories were found
                    for (int i = 0; i < subCategoryNames.size(); i++) {
                        // The array is recreated on every outer pass, and only slot i is written
                        // during that pass. Slot i ends up holding the last matching item's map.
                        songMaps = new HashMap[subCategoryNames.size()];
                        placeholderList7 = new ArrayList<HashMap<String, String>>();

                        for (int j = 0; j < contentList.length(); j++) {
                            JSONObject item = contentList.getJSONObject(j);

                            // Every item is scanned once per sub-category, which costs sections
                            // times items. Within a section, items stay in response order.
                            if (subCategoryNames.get(i).equals(item.getString("subCategoryName"))) {
                                HashMap<String, String> songMap = new HashMap<>();
                                songMap.put("Rating", item.getString("rating"));
                                // Each matching item gets its own map, so the entries in
                                // placeholderList7 are distinct objects.
                                songMaps[i] = songMap;
                                songMaps[i].put("Song_Path", item.getString("songPath"));
                                songMaps[i].put("Song_ID", item.getString("songId"));
                                songMaps[i].put("Song_Name", item.getString("songName"));
                                songMaps[i].put("Category_ID", item.getString("categoryId"));
                                songMaps[i].put("Category_Name", item.getString("categoryName"));
                                // Category_Details and Version are always empty strings here.
                                songMaps[i].put("Category_Details", "");
                                songMaps[i].put("Disp_Type", item.getString("displayType"));
                                songMaps[i].put("Version", "");
                                songMaps[i].put("Category_Mode", item.getString("subCategoryType").equals("Recommended") ? "Recommended" : item.getString("displayType"));
                                songMaps[i].put("Artist_Name", item.getString("artistName"));
                                // Composer_Name and Lyrist_Name are both filled from artistName.
                                songMaps[i].put("Composer_Name", item.getString("artistName"));
                                songMaps[i].put("Ringtone_Path", item.getString("ringtonePath"));
                                songMaps[i].put("Lyrist_Name", item.getString("artistName"));
                                songMaps[i].put("Display_Type", item.getString("displayType"));
                                songMaps[i].put("Picture_Path", item.getString("picturePath"));
                                songMaps[i].put("Inner_CategoryID", item.getString("categoryId"));
                                songMaps[i].put("SubCategory_ID", item.getString("subCategoryId"));
                                placeholderList7.add(songMaps[i]);
                            }
                        }
                        // sectionItems index i must match subCategoryNames index i, because each
                        // SongListAdapter uses its section row position as sectionIndex. If
                        // parsing stops partway, sectionItems can be shorter than
                        // subCategoryNames. SongListAdapter.getItemCount then returns 0 for the
                        // missing rows.
                        sectionItems.add(placeholderList7);
                    }
                } catch (Exception e) {
                }
                return null;
            }

            // This runs on the UI thread, so views can be touched directly.
            protected void onPostExecute(Bitmap result) {
                loadingSpinner.setVisibility(View.INVISIBLE);
                // An empty favourites list, a failed call and a parse error all leave sectionItems
                // empty. A failed call shows a message; the others show favoriteCard instead of
                // the list.
                if (sectionItems.size() > 0) {
                    favoriteCard.setVisibility(View.GONE);
                    // Ads are requested only when there is content to show. Otherwise the ad view
                    // is hidden along with the empty list.
                    if (shouldShowAds()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError error) {
                                adView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdLoaded() {
                            }

                            @Override
                            public void onAdClosed() {
                            }
                        });
                    } else {

                        adView.setVisibility(View.GONE);
                    }

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                    relatedList.setLayoutManager(layoutManager);
                    // Nested scrolling is turned off, so scroll gestures go to the enclosing
                    // scrolling parent rather than this list.
                    relatedList.setNestedScrollingEnabled(false);
                    relatedList.setItemAnimator(new DefaultItemAnimator());
                    SectionAdapter adapter = new SectionAdapter(favorite.this);
                    relatedList.setAdapter(adapter);
                } else if (loadFailed) {
                    Toast.makeText(favorite.this, "Unable to load favourites. Please try again.", Toast.LENGTH_LONG).show();
                } else {
                    favoriteCard.setVisibility(View.VISIBLE);
                }


            }

            // This runs on the UI thread before doInBackground starts. sectionItems is therefore a
            // fresh, non-null list whenever the background code adds to it.
            protected void onPreExecute() {
                loadingSpinner.setVisibility(View.VISIBLE);
                placeholderList1 = new ArrayList<>();
                placeholderList2 = new ArrayList<>();
                placeholderList3 = new ArrayList<>();
                placeholderList4 = new ArrayList<>();
                placeholderList5 = new ArrayList<>();
                placeholderList6 = new ArrayList<>();
                sectionItems = new ArrayList<>();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        TextView titleText = (TextView) findViewById(R.id.txtHeader);
        titleText.setText("My Favorite");
        adView = (AdView) findViewById(R.id.adView);
        favoriteCard = (CardView) findViewById(R.id.cardFavorite);
        // The spinner is built in code and added to constrain_rel, centred in the parent. The
        // animated drawable is loaded into it through Glide.
        loadingSpinner = new ImageView(this);
        Glide.with(this).load(R.drawable.omloadernew).into(loadingSpinner);
        RelativeLayout constrainLayout = (RelativeLayout) findViewById(R.id.constrain_rel);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.spinner_dim), getResources().getDimensionPixelSize(R.dimen.spinner_dim));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The top margin is 100 raw pixels, not dp, so the offset looks different across screen
        // densities.
        layoutParams.setMargins(0, 100, 0, 0);
        constrainLayout.addView(loadingSpinner, layoutParams);
        appContext = getApplicationContext();
        categoryTitle = (TextView) findViewById(R.id.catName);
        // Extras are optional. Without them categoryName and categoryId stay null, and those nulls
        // are passed on in the section "see all" intents.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            categoryName = (String) extras.get("categoryName");
            categoryId = (String) extras.get("categoryId");
            categoryTitle.setText("   " + categoryName);
            bannerData = new ArrayList<>();
            // This is a plain reference assignment, so bannerData and CartItems.items are the same
            // list object.
            bannerData = CartItems.items;

        }
        relatedList = (RecyclerView) findViewById(R.id.listrelatedcontent);
        relatedList.setEnabled(false);

        // The result only arrives in onPostExecute on the UI thread. The listeners below are
        // therefore in place before any list rows exist.
        loadFavorites("");
        ImageView backButton = (ImageView) findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        ImageView homeIcon = (ImageView) findViewById(R.id.topicon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Home opens Main2Activity and closes this screen, so back does not return here.
                Intent categoryIntent = new Intent(favorite.this, Main2Activity.class);
                startActivity(categoryIntent);
                finish();
            }
        });
        ImageView shareIcon = (ImageView) findViewById(R.id.shareAll);

        shareIcon.setVisibility(View.GONE);


    }

    /**
     * One vertical row per sub-category, counted from subCategoryNames. Each row holds a
     * horizontal list of that sub-category's items.
     */
    class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {

        private Context context;

        public SectionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_hlist, parent, false);
            return new SectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SectionViewHolder holder, final int position) {
            // The "see all" text and more icon are hidden for every row on this screen.
            holder.seeAllView.setVisibility(View.GONE);
            holder.moreIcon.setVisibility(View.GONE);
            final String title = subCategoryNames.get(position);

            // The icon is chosen by subCategoryType. Unlisted types fall back to the compact disc
            // icon.
            if (subCategoryTypes.get(position).equals("Audio")) {
                holder.contentImage.setImageResource(R.drawable.ico_music);
            } else if (subCategoryTypes.get(position).equals("Video")) {
                holder.contentImage.setImageResource(R.drawable.ico_video);
            } else if (subCategoryTypes.get(position).equals("Wallpaper")) {
                holder.contentImage.setImageResource(R.drawable.ico_wallpaper);
            } else if (subCategoryTypes.get(position).equals("Live Stream")) {
                holder.contentImage.setImageResource(R.drawable.ico_livestream);
            } else if (subCategoryTypes.get(position).equals("Image")) {
                holder.contentImage.setImageResource(R.drawable.ico_wallpaper);
            } else if (subCategoryTypes.get(position).equals("LatestCategory")) {
                holder.contentImage.setImageResource(R.drawable.ico_latestcategory);
            } else if (subCategoryTypes.get(position).equals("Recommended")) {
                holder.contentImage.setImageResource(0);
                holder.seeAllView.setVisibility(View.GONE);

                holder.moreIcon.setVisibility(View.GONE);
            } else {
                holder.contentImage.setImageResource(R.drawable.compactdisc);
            }
            holder.titleView.setText(title);

            holder.seeAllView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View seeAllView) {
                    Intent categoryIntent;
                    View parentView = (View) holder.seeAllView.getParent();
                    int clickPosition = position;
                    AppSession.selectedSongId = songIds.get(position);

                    if (subCategoryTypes.get(position).equals("LatestCategory")) {
                        categoryIntent = new Intent(context, CategoryList.class);
                        AppSession.selectedId = categoryId;
                        categoryIntent.putExtra("categoryId", categoryId);
                        categoryIntent.putExtra("categoryName", categoryName);
                        categoryIntent.putExtra("categoryImage", pictureUrls.get(clickPosition));
                        categoryIntent.putExtra("bannerData", bannerData);
                        categoryIntent.putExtra("suCategoryId", subCategoryIds.get(clickPosition));

                    } else {
                        categoryIntent = new Intent(context, CatMore.class);
                        AppSession.launchSource = "a";
                        AppSession.selectedId = categoryId;
                        categoryIntent.putExtra("categoryId", categoryId);
                        categoryIntent.putExtra("categoryName", categoryName);
                        categoryIntent.putExtra("categoryImage", pictureUrls.get(clickPosition));
                        categoryIntent.putExtra("displayType", displayTypes.get(clickPosition));
                        categoryIntent.putExtra("bannerData", bannerData);

                    }

                    categoryIntent.putExtra("subCategoryName", subCategoryNames.get(clickPosition));
                    categoryIntent.putExtra("subCategoryId", subCategoryIds.get(clickPosition));
                    categoryIntent.putExtra("inputFrom", "MixPage");
                    startActivity(categoryIntent);
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            holder.horizontalList.setLayoutManager(layoutManager);
            holder.horizontalList.setItemAnimator(new DefaultItemAnimator());
            // The row position becomes sectionIndex, which selects this row's list in
            // sectionItems.
            SongListAdapter songListAdapter = new SongListAdapter(context, position);

            holder.horizontalList.setAdapter(songListAdapter);
        }

        @Override
        public int getItemCount() {
            return subCategoryNames.size();
        }

        public class SectionViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView extraTitleView;
            ImageView contentImage;
            ImageView moreIcon;
            RecyclerView horizontalList;
            TextView seeAllView;
            LinearLayout fullLayout;
            LinearLayout contestLayout;

            public SectionViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tvtitle);
                extraTitleView = (TextView) itemView.findViewById(R.id.tvtitleExtra);
                contentImage = (ImageView) itemView.findViewById(R.id.contentImage);
                moreIcon = (ImageView) itemView.findViewById(R.id.moreico);
                horizontalList = (RecyclerView) itemView.findViewById(R.id.horizontallist);
                seeAllView = (TextView) itemView.findViewById(R.id.seeall);
                fullLayout = (LinearLayout) itemView.findViewById(R.id.layoutfull);
                contestLayout = (LinearLayout) itemView.findViewById(R.id.linlayContest);
            }
        }
    }

    /**
     * Lists the items of one section, chosen by sectionIndex. Every read goes through
     * sectionItems.get(sectionIndex).
     */
    class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongItemViewHolder> {

        private Context context;
        int sectionIndex;

        public SongListAdapter(Context context, int sectionIndex) {
            this.context = context;
            this.sectionIndex = sectionIndex;
        }

        @Override
        public SongItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hcontent_list, parent, false);
            SongItemViewHolder viewHolder = new SongItemViewHolder(view);
            // Each card gets the fixed width computed in the constructor, whatever the layout file
            // sets.
            viewHolder.parentLayout.getLayoutParams().width = screenWidth;
            viewHolder.parentLayout.requestLayout();
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(SongItemViewHolder holder, final int position) {
            // Any failure while loading the image or title is swallowed, leaving the card as it
            // was.
            try {
                RequestBuilder requestBuilder = (RequestBuilder) Glide.with(appContext).load(sectionItems.get(sectionIndex).get(position).get("Picture_Path")).placeholder(R.drawable.watermark);
                requestBuilder.into(holder.imageView);
                String name = (String) ((HashMap) ((ArrayList) sectionItems.get(sectionIndex)).get(position)).get("Song_Name");
                holder.titleView.setText("" + name);
            } catch (Exception e) {
            }
            try {
                final String mode = (String) ((HashMap) ((ArrayList) sectionItems.get(sectionIndex)).get(position)).get("Category_Mode");
                // A missing Category_Mode throws here. The catch then skips attaching the click
                // listener to this card.
                if (mode.equals("Audio")) {
                    holder.typeIcon.setImageResource(R.drawable.ico_musiccontent);
                } else if (mode.equals("Video")) {
                    holder.typeIcon.setImageResource(R.drawable.ico_play);
                } else {
                    holder.typeIcon.setImageResource(0);
                }

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View imageView) {
                        View parentView = (View) holder.imageView.getParent();
                        int index = sectionIndex;
                        Intent intent;
                        // Category_Mode holds the item's displayType ("Recommended" in a Recommended
                        // section), and it picks the destination screen. Any type not handled below
                        // returns without starting anything.
                        String type = sectionItems.get(index).get(position).get("Category_Mode");
                        selectedItems = new JSONArray((ArrayList) sectionItems.get(index));
                        AppSession.itemSelected = "1";
                        AppSession.currentSongName = sectionItems.get(sectionIndex).get(position).get("Song_Name");

                        if (type.equals("Audio")) {

                            AppSession.currentSongPath = sectionItems.get(sectionIndex).get(position).get("Song_Path");
                            AppSession.lastSongPath = sectionItems.get(sectionIndex).get(position).get("Song_Path");
                            AppSession.currentSongName = sectionItems.get(sectionIndex).get(position).get("Song_Name");
                            intent = new Intent(appContext, ExoAudioPlayer.class);
                            intent.putExtra("Direct", "Direct");
                            intent.putExtra("Clicked_Song_ID", sectionItems.get(sectionIndex).get(position).get("Song_ID"));
                            intent.putExtra("categoryId", sectionItems.get(sectionIndex).get(position).get("Category_ID"));
                            intent.putExtra("songImage", sectionItems.get(sectionIndex).get(position).get("Picture_Path"));
                            intent.putExtra("CategoryName", sectionItems.get(sectionIndex).get(position).get("Category_Name"));
                            intent.putExtra("SubCategoryName", subCategoryNames.get(sectionIndex));
                            intent.putExtra("subCategoryId", sectionItems.get(sectionIndex).get(position).get("SubCategory_ID"));

                        } else if (type.equals("Video") || type.equals("Live Stream") || type.equals("vr")) {
                            intent = new Intent(favorite.this, ExoVideoPlayer.class);
                            intent.putExtra("SongPath", sectionItems.get(index).get(position).get("Song_Path"));
                            intent.putExtra("SongName", sectionItems.get(index).get(position).get("Song_Name"));
                            intent.putExtra("Category_ID", sectionItems.get(index).get(position).get("Category_ID"));
                            intent.putExtra("CategoryName", sectionItems.get(index).get(position).get("Category_Name"));
                            intent.putExtra("subCategoryId", sectionItems.get(index).get(position).get("SubCategory_ID"));
                            intent.putExtra("SongId", sectionItems.get(index).get(position).get("Song_ID"));
                            intent.putExtra("SubCategoryName", sectionItems.get(index).get(position).get("Category_Name"));
                            intent.putExtra("DisplayType", type);

                        } else if (type.equals("Youtube")) {
                            intent = new Intent(favorite.this, youtubevideo_player.class);
                            intent.putExtra("SongPath", sectionItems.get(index).get(position).get("Song_Path"));
                            intent.putExtra("SongName", sectionItems.get(index).get(position).get("Song_Name"));
                            intent.putExtra("Category_ID", sectionItems.get(index).get(position).get("Category_ID"));
                            intent.putExtra("subCategoryName", sectionItems.get(index).get(position).get("Category_Name"));
                            intent.putExtra("subCategoryId", sectionItems.get(index).get(position).get("SubCategory_ID"));

                        } else if (type.equals("YoutubeCategory")) {
                            intent = new Intent(favorite.this, youtubevideo_player.class);
                            intent.putExtra("SongPath", sectionItems.get(index).get(position).get("Song_Path"));
                            intent.putExtra("Category_ID", sectionItems.get(index).get(position).get("Category_ID"));
                            intent.putExtra("subCategoryId", sectionItems.get(index).get(position).get("SubCategory_ID"));

                        } else if (type.equals("Wallpaper") || type.equals("Image")) {
                            intent = new Intent(favorite.this, wallpaperplayerActivity.class);
                            intent.putExtra("SongName", sectionItems.get(index).get(position).get("Song_Name"));
                            intent.putExtra("SongId", sectionItems.get(index).get(position).get("Song_ID"));
                            // SongPosition is the item's index inside the DataList passed with it,
                            // both taken from the same section.
                            intent.putExtra("SongPosition", position);
                            intent.putExtra("subCategoryId", sectionItems.get(index).get(position).get("SubCategory_ID"));
                            ArrayList<HashMap<String, String>> DataList = new ArrayList<>();
                            DataList = sectionItems.get(index);
                            intent.putExtra("DataList", sectionItems.get(index));
                            intent.putExtra("Category_ID", sectionItems.get(index).get(position).get("Category_ID"));

                        } else if (type.equals("LatestCategory")) {
                            intent = new Intent(context, MixContent.class);
                            AppSession.selectedId = sectionItems.get(index).get(position).get("Song_ID");
                            intent.putExtra("categoryId", sectionItems.get(index).get(position).get("Song_ID"));
                            intent.putExtra("categoryName", sectionItems.get(index).get(position).get("Song_Name"));
                            intent.putExtra("categoryImage", sectionItems.get(index).get(position).get("Picture_Path"));
                            intent.putExtra("bannerData", bannerData);
                            intent.putExtra("subCategoryId", sectionItems.get(index).get(position).get("SubCategory_ID"));

                        } else if (type.equals("Recommended")) {
                            // Recommended items are routed again by Disp_Type. Unknown Disp_Type
                            // values return without opening anything.
                            String recommType = sectionItems.get(index).get(position).get("Disp_Type");
                            if (recommType.equals("Video") || recommType.equals("vr")) {
                                intent = new Intent(favorite.this, ExoVideoPlayer.class);

                                intent.putExtra("SongPath", sectionItems.get(index).get(position).get("Song_Path"));
                                intent.putExtra("SongName", sectionItems.get(index).get(position).get("Song_Name"));
                                intent.putExtra("Category_ID", sectionItems.get(index).get(position).get("Inner_CategoryID"));
                                intent.putExtra("CategoryName", sectionItems.get(index).get(position).get("Category_Name"));
                                intent.putExtra("subCategoryId", sectionItems.get(index).get(position).get("SubCategory_ID"));
                                intent.putExtra("SubCategoryName", sectionItems.get(index).get(position).get("Category_Name"));
                                intent.putExtra("SongId", sectionItems.get(index).get(position).get("Song_ID"));
                                intent.putExtra("DisplayType", recommType);

                            } else if (recommType.equals("Wallpaper") || recommType.equals("Image")) {

                                intent = new Intent(favorite.this, wallpaperplayerActivity.class);
                                intent.putExtra("SongName", sectionItems.get(index).get(position).get("Song_Name"));
                                intent.putExtra("SongId", sectionItems.get(index).get(position).get("Song_ID"));
                                intent.putExtra("SongPosition", position);
                                intent.putExtra("subCategoryId", sectionItems.get(index).get(position).get("SubCategory_ID"));
                                ArrayList<HashMap<String, String>> DataList = new ArrayList<>();
                                DataList = sectionItems.get(index);
                                intent.putExtra("DataList", DataList);
                                intent.putExtra("Category_ID", sectionItems.get(index).get(position).get("Category_ID"));
                            } else if (recommType.equals("Audio")) {

                                AppSession.currentSongPath = sectionItems.get(sectionIndex).get(position).get("Song_Path");
                                AppSession.lastSongPath = sectionItems.get(sectionIndex).get(position).get("Song_Path");
                                AppSession.currentSongName = sectionItems.get(sectionIndex).get(position).get("Song_Name");
                                intent = new Intent(appContext, ExoAudioPlayer.class);
                                intent.putExtra("Direct", "Direct");
                                intent.putExtra("Clicked_Song_ID", sectionItems.get(sectionIndex).get(position).get("Song_ID"));
                                intent.putExtra("categoryId", sectionItems.get(sectionIndex).get(position).get("Category_ID"));
                                intent.putExtra("songImage", sectionItems.get(sectionIndex).get(position).get("Picture_Path"));
                                intent.putExtra("CategoryName", sectionItems.get(sectionIndex).get(position).get("Category_Name"));
                                intent.putExtra("SubCategoryName", subCategoryNames.get(sectionIndex));
                                intent.putExtra("subCategoryId", sectionItems.get(sectionIndex).get(position).get("SubCategory_ID"));
                            } else if (recommType.equals("Category")) {
                                intent = new Intent(context, CatMore.class);
                                AppSession.launchSource = "a";
                                AppSession.selectedId = sectionItems.get(sectionIndex).get(position).get("Inner_CategoryID");
                                intent.putExtra("categoryId", sectionItems.get(sectionIndex).get(position).get("Inner_CategoryID"));
                                intent.putExtra("categoryName", sectionItems.get(sectionIndex).get(position).get("Song_Name"));
                                intent.putExtra("categoryImage", sectionItems.get(sectionIndex).get(position).get("Picture_Path"));
                                intent.putExtra("displayType", "Default");
                                intent.putExtra("subCategoryName", sectionItems.get(sectionIndex).get(position).get("Song_Name"));
                                intent.putExtra("subCategoryId", sectionItems.get(sectionIndex).get(position).get("SubCategory_ID"));
                                intent.putExtra("bannerData", bannerData);


                            } else {
                                return;
                            }

                        } else {
                            return;
                        }


                        startActivity(intent);
                    }
                });

            } catch (Exception e) {
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when sectionItems is null or has no entry at sectionIndex, because the
            // exception is caught.
            int itemCount = 0;
            try {
                itemCount = ((ArrayList) sectionItems.get(sectionIndex)).size();
            } catch (Exception e) {
            }
            return itemCount;
        }

        public class SongItemViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView imageView;
            ImageView typeIcon;
            ConstraintLayout parentLayout;

            public SongItemViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.mediatxt);
                imageView = (ImageView) itemView.findViewById(R.id.mediaimg);
                typeIcon = (ImageView) itemView.findViewById(R.id.tt);
                parentLayout = (ConstraintLayout) itemView.findViewById(R.id.layParent);
            }
        }
    }


}

/*
 * Shows the products of one category and sub-category as a scrolling list, with search, sort,
 * filter, share buttons and native ads placed between the rows. onCreate reads the category from
 * the launching intent and starts loadProducts. That fetch fills allItems with one map per product
 * and copies it into displayedItems, which is the list the ProductAdapter renders. The search box
 * narrows displayedItems locally from allItems. The sort and filter spinners clear allItems and
 * fetch again with new parameters, and each finished fetch may load one native ad that insertAds
 * splices into displayedItems.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.NativeAdViewHolder;
import app.data.AnalyticsLogger;
import app.data.AppSession;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that lists ecommerce products; ProductAdapter and both spinner listeners are inner
 * classes so they can read and change the lists, the sort and filter values and the ids held here.
 */
public class EcomProductType extends BaseActivity {

    /**
     * Replaced in onCreate by the "displayType" extra when that extra is non-empty; nothing else
     * in this class reads it.
     */
    String displayType = "Default";

    ImageView loaderView;
    RecyclerView recyclerView;

    AutoScrollViewPager bannerPager;
    ArrayList<String> tagList = new ArrayList<String>();

    /**
     * Rows the adapter shows: product maps, plus NativeAd objects that insertAds adds. Search and
     * each fetch rebuild this list in place, so the adapter keeps pointing at the same object.
     */
    ArrayList<Object> displayedItems = new ArrayList<Object>();
    /**
     * Every product map from the last fetch, kept unfiltered so search can rebuild displayedItems
     * from it. loadProducts fetches only while this is empty, so clearing it is what forces a new
     * request.
     */
    ArrayList<Object> allItems = new ArrayList<Object>();

    TextView catName;

    ProductAdapter adapter;

    /**
     * Raw reply from the last request, kept in a field so onPostExecute can check it for the error
     * prefix after doInBackground returns.
     */
    String responseJson = "";
    public ArrayList<OrderInfo> order_list_child;

    String cateID;
    String subcatId;
    String catName_Bi;
    String categoryImage;
    String catname;

    String inputFrom;
    String contentId;

    /**
     * Stays null until the first finished fetch builds it from the product data, so the filter
     * spinner is filled only once per activity.
     */
    String[] filterOptions = null;
    /**
     * Index 0 is a prompt, not a sort; SortSelectedListener ignores position 0 and sends the
     * chosen label itself as the sortBy value.
     */
    String[] sortOptions = new String[]{"Sort By", "Price (H to L)", "Price (L to H)", "Whats New", "Discount"};
    /**
     * Current filter and sort labels; both are sent with each fetch so a new sort keeps the chosen
     * filter and the reverse.
     */
    String filterBy = "";
    String sortBy = "";

    EditText text;

    /**
     * Last search query of two or more characters; the spinner listeners pass it to loadProducts.
     */
    String searchText = "";

    /**
     * Kept in a field so the ad callback can ask whether more ads are still loading before it
     * inserts them.
     */
    private AdLoader adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecom_product_type);
        // An animated loader image is added in code over the centre of the root layout;
        // loadProducts shows it during a fetch and hides it when the fetch ends.
        loaderView = new ImageView(this);
        Glide.with(this).load(R.drawable.omloadernew).into(loaderView);
        RelativeLayout mainrl = (RelativeLayout) findViewById(R.id.mainrl);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.spinner_dim),
                getResources().getDimensionPixelSize(R.dimen.spinner_dim));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Sizes come from the spinner_dim resource, while the 100 top margin is in raw pixels and
        // pushes the loader below the exact centre.
        layoutParams.setMargins(0, 100, 0, 0);
        mainrl.addView(loaderView, layoutParams);


        bannerPager = (AutoScrollViewPager) findViewById(R.id.pager);

        recyclerView = (RecyclerView) findViewById(R.id.gv_SongList);

        catName = (TextView) findViewById(R.id.catName);
        text = (EditText) findViewById(R.id.txtSearchFilter);

        // The auto-scrolling banner sits inside scrolling content, so on down, move and up it asks
        // its parents not to intercept the gesture. That keeps a horizontal swipe on the banner
        // from being taken as a scroll of the page.
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                PointF startPoint = new PointF();
                PointF mMode = new PointF();
                int eid = motionEvent.getAction();
                // Keep the parent from stealing touches while the banner is being handled
                switch (eid) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        ViewGroup v = (ViewGroup) view;
                        v.requestDisallowInterceptTouchEvent(true);
                        break;
                }
                // Returning false leaves the event unconsumed, so the pager still receives it and
                // scrolls normally.
                return false;
            }
        });

        // All category data arrives as string extras; with no extras the ids stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            catname = (String) extras.get("categoryName");
            cateID = (String) extras.get("categoryId");
            subcatId = (String) extras.get("subCategoryId");
            catName_Bi = (String) extras.get("subCategoryName");
            // The ids are also stored in the shared AppSession so other screens can read the
            // current category.
            AppSession.categoryId = cateID;
            AppSession.subCategoryId = subcatId;
            catName.setText(catname);

            inputFrom = (String) extras.get("inputFrom");
            contentId = (String) extras.get("contentId");
            categoryImage = (String) extras.get("categoryImage");
            // Defaults to an empty string so the share calls below always receive a non-null image
            // value.
            if (categoryImage == null)
                categoryImage = "";

            String mType = (String) extras.get("displayType");
            if (mType.length() > 0)
                this.displayType = mType;
            TextView headerTitle = (TextView) findViewById(R.id.txtHeader);
            headerTitle.setText(catname);
        }

        // The first fetch runs with empty search, sort and filter values; later fetches are
        // started only by the spinners.
        loadProducts("", "", "");

        // The share values are built once here from the extras and captured as finals by all three
        // share listeners, so they do not follow later changes to these fields.
        final String shareUrl = "https://appdownload.example/MCMS2-P2/share.aspx?p1=ecomproduct&p2=" + cateID + "&p3=" + subcatId + "&p4=" + contentId;
        final String shareTitle = catname + " Booking";
        final String subject = "Now you can book " + catname + " from your mobile through Example App.Visit";
        final String message = "Now you can book " + catname + " from your mobile through Example App.Visit";
        final String shareImage = categoryImage;

        ImageView shareFb = (ImageView) findViewById(R.id.shareFb);
        // Each share icon passes the same content to shareContent and differs only in the channel
        // string: "facebook", "whatsapp" or "all".
        shareFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent("facebook", shareUrl, shareTitle, subject, message, shareImage, loaderView);
            }
        });

        ImageView shareWA = (ImageView) findViewById(R.id.shareWA);
        shareWA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent("whatsapp", shareUrl, shareTitle, subject, message, shareImage, loaderView);
            }
        });


        ImageView shareAll = (ImageView) findViewById(R.id.shareAll);
        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent("all", shareUrl, shareTitle, subject, message, shareImage, loaderView);
            }
        });

        // The sort spinner is filled from the fixed sortOptions array right away; the filter
        // spinner is filled later, once product data exists.
        Spinner sortspinner = (Spinner) findViewById(R.id.spinSort);
        ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sortOptions);
        sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        sortspinner.setAdapter(sortAdapter);
        sortspinner.setOnItemSelectedListener(new SortSelectedListener());


        // Search is done on the device against allItems, with no new request.
        text.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Queries of two or more characters filter the list, an empty box restores everything,
            // and a single character changes nothing. For example, typing "ch" keeps only products
            // whose name contains "ch" in any letter case, while deleting back to "c" leaves that
            // filtered list in place.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() > 1) {

                    searchText = String.valueOf(s);


                    if (searchText.length() > 0) {

                        // Both sides are lower-cased, so "Chair" matches the queries "CH" and "ch"
                        // alike.
                        String query = searchText.toLowerCase();
                        displayedItems.clear();
                        adapter.notifyDataSetChanged();
                        for (int i = 0; i < allItems.size(); i++) {
                            HashMap<String, String> map = (HashMap<String, String>) allItems.get(i);
                            String tags = map.get("TAG_Song_Name").toLowerCase();

                            if (tags.contains(query)) {
                                displayedItems.add(map);
                            }

                        }

                    } else {

                        displayedItems.clear();
                        adapter.notifyDataSetChanged();
                        for (int i = 0; i < allItems.size(); i++) {
                            HashMap<String, String> map = (HashMap<String, String>) allItems.get(i);
                            displayedItems.add(map);

                        }

                    }

                    // The adapter already holds displayedItems, so this call mainly pairs with the
                    // notify that redraws the rebuilt list.
                    adapter.setItems(displayedItems);
                    adapter.notifyDataSetChanged();
                } else {
                    // Clearing the box puts every fetched product back, in fetch order. searchText
                    // keeps the old query because only the two-character branch assigns it.
                    if (s.length() == 0) {
                        displayedItems.clear();
                        adapter.notifyDataSetChanged();
                        adapter.setItems(displayedItems);

                        for (int i = 0; i < allItems.size(); i++) {
                            HashMap<String, String> map = (HashMap<String, String>) allItems.get(i);
                            displayedItems.add(map);

                        }

                        adapter.setItems(displayedItems);
                    }
                }
                // Focus is requested again after the list redraws so typing can go on in the
                // search box.
                if (searchText.length() > 1) {
                    text.requestFocus();

                }
            }
        });


        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The home icon opens the main screen and then finishes this one, so Back from there does
        // not return here.
        ImageView imgHome = (ImageView) findViewById(R.id.topicon);
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EcomProductType.this, Main2Activity.class);
                startActivity(intent);
                finish();
            }

        });
        ImageView shareAll1 = (ImageView) findViewById(R.id.shareAll);
        shareAll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent("all", shareUrl, shareTitle, subject, message, shareImage, loaderView);
            }
        });

    }

    /**
     * Loads products on a background thread and then rebuilds the list and the filter spinner on
     * the UI thread. The request sends sort and filter along with the category ids. Nothing is
     * fetched while allItems still holds data, so callers that want fresh results clear allItems
     * first, as both spinner listeners do.
     */
    private void loadProducts(final String search, final String sort, final String filter) {

        new AsyncTask<String, Void, String>() {
            // Holds the filter values from the product data until onPostExecute copies them into
            // filterOptions.
            String[] filterArray;

            // Runs on the UI thread before the fetch: it detaches the adapter and empties the
            // shown list while the loader is visible.
            protected void onPreExecute() {
                recyclerView.setAdapter(null);
                displayedItems.clear();
                loaderView.setVisibility(View.VISIBLE);
            };


            @Override
            protected String doInBackground(String... arg0) {
                try {

                    // Fetches only when allItems is empty, so a call made while data is present
                    // just rebuilds the view from the lists already held.
                    if (allItems.size() < 1) {
                        // A sub-category id that is empty or "0" means there is nothing to fetch,
                        // and the list stays empty.
                        if (subcatId.length() > 0 && (!subcatId.equals("0"))) {

                            // The request is a JSON string built by hand; "count" asks for all
                            // products, and sort and filter carry the chosen spinner labels (empty
                            // on the first load).
                            String requestJSON = "{\"notificationId\":\"" + AppSession.notificationId + "\",\"appDevId\":\"22\",\"userId\":\"" + AppSession.registeredUserId+ "\",\"subCategoryId\":\"" + subcatId + "\",\"categoryId\":\"" + cateID + "\",\"songId\":\"" + contentId + "\",\"dataType\":\"Default\",\"count\":\"All\",\"search\":\"newsearch\",\"sortBy\":\"" + sort + "\",\"filterBy\":\"" + filter + "\"}";
                            responseJson = SoapWebService.callWebService(requestJSON, "wsDev_GetAllEcomProductV1", "json");

                            allItems.clear();
                            displayedItems.clear();

                            order_list_child = new ArrayList<OrderInfo>();

                            order_list_child.clear();
                            displayedItems.clear();
                            // The reply must have a "Result" array. Any missing field throws, the
                            // catch below swallows it, and products parsed before the failure stay
                            // in the lists.
                            JSONObject json = new JSONObject(responseJson);

                            JSONArray result = json.getJSONArray("Result");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject list = result.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();


                                // Each product becomes a map keyed by TAG_ names, which the
                                // adapter and the search filter read back. Category and
                                // sub-category come from this screen, not from the reply.
                                map.put("TAG_Song_Name", list.getString("productName"));
                                map.put("TAG_Song_ID", list.getString("songId"));
                                map.put("TAG_Product_ID", list.getString("productId"));
                                map.put("TAG_Category_ID", cateID);
                                map.put("TAG_SubCategory_ID", subcatId);
                                map.put("TAG_Price", list.getString("productPrice"));
                                map.put("TAG_Discount", list.getString("productDiscount"));
                                map.put("TAG_Description", list.getString("productDescription"));
                                map.put("TAG_DiscountPrice", list.getString("productDiscountPrice"));
                                map.put("TAG_ProductType", list.getString("productType"));
                                map.put("TAG_ProductImage", list.getString("productImage"));

                                map.put("TAG_ProductPaytmCashback", list.getString("productPaytmCashback"));
                                map.put("TAG_PremiumDiscount", list.getString("premiumDiscount"));
                                map.put("TAG_DiscountCapLimit", list.getString("discountCapLimit"));
                                map.put("TAG_OfferText", list.getString("offerText"));
                                map.put("TAG_OfferSubsText", list.getString("offerSubsText"));


                                // Read per product while the spinner is unbuilt; each product
                                // overwrites filterArray, so the values of the last product parsed
                                // are kept. Categories whose name contains "mobile" use
                                // companyArray, and all others use colorArray.
                                if (filterOptions == null) {

                                    if (catname.toLowerCase().contains("mobile")) {
                                        filterArray = list.getString("companyArray").split(",");
                                    } else {
                                        filterArray = list.getString("colorArray").split(",");
                                    }
                                }
                                // The same map object goes into both lists, so allItems and
                                // displayedItems share their entries.
                                allItems.add(map);
                                displayedItems.add(map);

                            }
                        }

                    }

                } catch (Exception e) {
                }

                return "";
            }


            // Back on the UI thread: hides the loader, warns the user if the reply carries the
            // service's error prefix, and binds a new adapter to displayedItems.
            protected void onPostExecute(String result) {
                recyclerView.setAdapter(null);
                loaderView.setVisibility(View.INVISIBLE);
                if (responseJson.startsWith("Error occured")) {
                    Toast.makeText(EcomProductType.this, "Unable to load products. Please check your connection and try again.", Toast.LENGTH_LONG).show();
                }

                // The adapter keeps a reference to displayedItems, so later search edits and ad
                // inserts appear after a notify without a new adapter.
                adapter = new ProductAdapter(EcomProductType.this, displayedItems);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(EcomProductType.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

                try {
                    // Both branches build the same array: "Filter" as a prompt at index 0, then
                    // the parsed values. For example, "Red,Blue" becomes {"Filter","Red","Blue"}.
                    // Any exception here, such as filterArray never having been set, is swallowed
                    // and leaves the filter spinner unfilled.
                    if (filterOptions == null) {
                        if (catname.toLowerCase().contains("mobile")) {
                            filterOptions = new String[filterArray.length + 1];
                            filterOptions[0] = "Filter";

                            for (int i = 0; i < filterArray.length; i++) {
                                filterOptions[i + 1] = filterArray[i];
                            }
                        } else {
                            filterOptions = new String[filterArray.length + 1];
                            filterOptions[0] = "Filter";

                            for (int i = 0; i < filterArray.length; i++) {
                                filterOptions[i + 1] = filterArray[i];
                            }
                        }

                        ArrayAdapter<String> filterAdapter = new ArrayAdapter<String>(EcomProductType.this, android.R.layout.simple_spinner_item, filterOptions);
                        filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        Spinner pricespinner = (Spinner) findViewById(R.id.spinPrice);
                        // The listener is attached before the adapter, so the first selection
                        // event the spinner sends lands in FilterSelectedListener, which ignores
                        // position 0.
                        pricespinner.setOnItemSelectedListener(new FilterSelectedListener());
                        pricespinner.setAdapter(filterAdapter);
                    }



                } catch (Exception e) {

                }

                // The ad is requested only once the products are shown, so insertAds has rows to
                // place it between.
                if(isOnline())
                    loadNativeAd();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Redraws every row, since the inserts change several positions at once.
     */
    void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }
    /**
     * Loaded native ads; insertAds uses only the first one.
     */
    private List<NativeAd> nativeAds = new ArrayList<>();

    /**
     * Inserts the first loaded ad into displayedItems at each positive index i below the starting
     * size with i % 6 == 0. The index counts the list as it grows, so 14 products give ads at
     * indices 6 and 12. The same NativeAd object fills every slot, and does nothing until an ad
     * exists.
     */
    private void insertAds() {
        if (nativeAds.size() <= 0) {
            return;
        }

        try {
            // Place an ad before every sixth item of the original list
            int size = displayedItems.size();
            for (int i = 0; i < size; i++) {
                if (i % 6 == 0 && i != 0) {
                    displayedItems.add(i, nativeAds.get(0));
                }
            }
            refreshAdapter();
        } catch (Exception e) {

        }
    }
    /**
     * Requests a single native ad, and only when none is held yet, so later fetches reuse the ad
     * already loaded. Failures are ignored and leave the list without ads.
     */
    private void loadNativeAd() {
        if (nativeAds.isEmpty()) {
            adLoader = new AdLoader.Builder(this, getString(R.string.ad_unit_id))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            nativeAds.add(nativeAd);
                            // Waits until the loader reports no load in progress, so the inserts
                            // run once, after the batch has finished.
                            if (!adLoader.isLoading()) {
                                insertAds();
                            }
                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                        }
                    }).build();
            adLoader.loadAds(new AdRequest.Builder().build(), 1);
        }
    }
    /**
     * Renders displayedItems with two row kinds: product rows, and native ad rows chosen when the
     * entry is a NativeAd.
     */
    class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        /**
         * Shares the list object passed in, normally displayedItems, so changes made by the
         * activity show after a notify.
         */
        private ArrayList<Object> items;

        public ProductAdapter(Context context, ArrayList<Object> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        // 0 marks a native ad, 1 a product row
        @Override
        public int getItemViewType(int position) {
            if (items.get(position) instanceof NativeAd) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Binds a product map or a native ad by view type. Any exception while binding, such as a
         * missing key or a price that is not a number, is swallowed and leaves the row partly
         * filled.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            try {
                if (getItemViewType(position) != 0) {
                    ProductAdapter.ProductViewHolder itemHolder = (ProductAdapter.ProductViewHolder) holder;
                    final HashMap<String, String> item = (HashMap<String, String>) items.get(position);
                    String URL = (item.get("TAG_ProductImage")).trim();
                    Glide.with(EcomProductType.this).load(URL).placeholder(R.drawable.ecomwatermark).into(itemHolder.productImage);
                    itemHolder.nameText.setText(item.get("TAG_Song_Name").trim());

                    // Example: price "500", discount price "450" and discount "10" show a
                    // struck-through "Rs.500", then " Rs.450", then " (10% off)".
                    itemHolder.priceText.setText("Rs." + item.get("TAG_Price").trim());
                    itemHolder.discountPriceText.setText(" Rs." + item.get("TAG_DiscountPrice").trim());
                    itemHolder.discountText.setText(" (" + item.get("TAG_Discount").trim() + "% off)");

                    // The strike-through flag is OR-ed in on every bind; it is never cleared, so a
                    // reused row keeps it.
                    itemHolder.priceText.setPaintFlags(itemHolder.priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    // A discount of exactly "0" hides both the original price and the percent,
                    // leaving only the discount price.
                    if (item.get("TAG_Discount").trim().equals("0")) {
                        itemHolder.discountText.setVisibility(View.GONE);
                        itemHolder.priceText.setVisibility(View.GONE);
                    } else {
                        itemHolder.discountText.setVisibility(View.VISIBLE);
                        itemHolder.priceText.setVisibility(View.VISIBLE);
                    }

                    // Cashback shows only when the value is not "0", not the text "null" and not
                    // empty. Both branches set visibility, so a recycled row never keeps an old
                    // cashback.
                    if (!(item.get("TAG_ProductPaytmCashback").trim().equals("0") || item.get("TAG_ProductPaytmCashback").trim().equals("null") || item.get("TAG_ProductPaytmCashback").trim().length() < 1)) {
                        itemHolder.cashbackIcon.setVisibility(View.VISIBLE);
                        itemHolder.cashbackText.setVisibility(View.VISIBLE);
                        itemHolder.cashbackText.setText(item.get("TAG_ProductPaytmCashback") + "%");

                    } else {
                        itemHolder.cashbackIcon.setVisibility(View.GONE);
                        itemHolder.cashbackText.setText("");
                        itemHolder.cashbackText.setVisibility(View.GONE);
                    }

                    // The premium-offer area follows the same "0", "null" or empty rule; it then
                    // shows different text to subscribed and unsubscribed users.
                    if (!(item.get("TAG_PremiumDiscount").trim().equals("0") || item.get("TAG_PremiumDiscount").trim().equals("null") || item.get("TAG_PremiumDiscount").trim().length() < 1)) {
                        itemHolder.offerText.setVisibility(View.VISIBLE);
                        // Users who are neither subscribed nor Google-paid see the subscription
                        // pitch with no offer price, and tapping the text opens the Subscription
                        // screen.
                        if (!AppSession.isSubscribed && !AppSession.isGooglePaid) {

                            itemHolder.offerPriceText.setText("");
                            // Text is run through Html.fromHtml only when it contains "/>" or
                            // "</"; the API 24+ branch keeps the styled Spanned, while older
                            // versions show it as plain text.
                            if (item.get("TAG_OfferSubsText").contains("/>") || item.get("TAG_OfferSubsText").contains("</")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    itemHolder.offerText.setText(Html.fromHtml(item.get("TAG_OfferSubsText"), Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    itemHolder.offerText.setText(Html.fromHtml(item.get("TAG_OfferSubsText")).toString());
                                }
                            } else {
                                itemHolder.offerText.setText(item.get("TAG_OfferSubsText"));
                            }

                            itemHolder.offerText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, Subscription.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // Subscribed users see the offer text, the discount price struck
                            // through, and the computed offer price.
                            if (item.get("TAG_OfferText").contains("/>") || item.get("TAG_OfferText").contains("</")) {
                                itemHolder.offerText.setText(Html.fromHtml(item.get("TAG_OfferText")).toString());
                            } else {
                                itemHolder.offerText.setText(item.get("TAG_OfferText"));
                            }
                            itemHolder.discountPriceText.setPaintFlags(itemHolder.discountPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            int offerDiscount = Integer.parseInt(item.get("TAG_PremiumDiscount"));
                            int finalPrice = Integer.parseInt(item.get("TAG_DiscountPrice"));
                            // Integer math with truncation. Discount price 450 and premium
                            // discount 10 give 450 - 4500/100 = 405; 499 and 10 give 499 - 49 =
                            // 450.
                            finalPrice = finalPrice - (offerDiscount * finalPrice) / 100;
                            itemHolder.offerPriceText.setText("Offer Price. " + String.valueOf(finalPrice));
                        }
                    } else {
                        itemHolder.offerText.setText("");
                        itemHolder.offerText.setVisibility(View.GONE);
                    }
                    itemHolder.position = position;
                    // The click handler captures this row's map, so it opens the product that was
                    // bound here even after recycling.
                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle params = new Bundle();
                            params.putString("item_category", "HariOmStoreProductTypeClick");
                            params.putString("item_name", item.get("TAG_Song_Name"));
                            // The click is logged to analytics under a country-prefixed event name
                            // and sent as a tracker event before the details screen opens.
                            AnalyticsLogger.logEvent(context, params, getCountryPrefix()+"EcomProductTypeClick");

                            Tracker.sendEvent(new Tracker.Event("HariOmStoreProductTypeClick")
                                    .addCustom("Page", "EcomProductType")
                                    .addCustom("Product", item.get("TAG_Song_Name"))
                                    .setName("HariOmStoreProductTypeClick"));

                            Map<String, Object> content = new HashMap<String, Object>();
                            content.put("Page", "EcomProductType");
                            content.put("Product", item.get("TAG_Song_Name"));


                            Intent intent;

                            // The details screen gets category, sub-category and product ids;
                            // SINGLE_TOP reuses an instance already at the top of the stack, and
                            // launchWithAds does the actual start.
                            intent = new Intent(context, EcomProductDetails.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("categoryId", cateID);
                            intent.putExtra("subCategoryId", subcatId);
                            intent.putExtra("productId", item.get("TAG_Product_ID"));
                            launchWithAds(intent, context, "ecom", "ecom");


                        }
                    });
                } else {
                    // Ad rows take the NativeAd at this position in displayedItems and hand it to
                    // the template view in the holder.
                    NativeAdViewHolder adHoler = (NativeAdViewHolder) holder;
                    NativeAd adss = (NativeAd) displayedItems.get(position);
                    adHoler.getTemplateView().setNativeAd(adss);
                }

            } catch (Exception e) {

            }

        }


        /**
         * Type 0 inflates the ad template layout, and any other type inflates the product row
         * layout with its cached views.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType != 0) {

                    View v1 = inflater.inflate(R.layout.ecomtypelist, parent, false);
                holder = new ProductAdapter.ProductViewHolder(v1);
            } else {
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_unified_list, parent, false);
                holder = new NativeAdViewHolder(v1, R.id.my_template_list);
            }
            return holder;
        }

        /**
         * Swaps the list reference only; callers must notify the adapter afterwards.
         */
        public void setItems(ArrayList<Object> items) {
            this.items = items;
        }

        /**
         * Looks up the row's views once, so binding does not search the layout on each scroll.
         */
        public class ProductViewHolder extends RecyclerView.ViewHolder {
            ImageView productImage = null;
            TextView nameText, priceText, discountPriceText, discountText, cashbackText,
                    offerText, offerPriceText;
            ImageView cashbackIcon;

            /**
             * Set on each bind to the adapter position; nothing in this class reads it.
             */
            public int position;

            public ProductViewHolder(View v) {
                super(v);
                productImage = (ImageView) v.findViewById(R.id.songImageList);
                nameText = (TextView) v.findViewById(R.id.txtProductName);
                priceText = (TextView) v.findViewById(R.id.txtProductPrice);
                discountPriceText = (TextView) v.findViewById(R.id.txtProductDiscountPrice);
                discountText = (TextView) v.findViewById(R.id.txtProductDiscount);

                cashbackText = (TextView) v.findViewById(R.id.txtCashbackDisc);
                cashbackIcon = (ImageView) v.findViewById(R.id.imgPaytmCashback);
                offerText = (TextView) v.findViewById(R.id.txtPremiumOffer);
                offerPriceText = (TextView) v.findViewById(R.id.txtPremiumPrice);


            }
        }
    }

    /**
     * Spinners report their initial selection, which is position 0, the "Sort By" prompt; skipping
     * 0 keeps that event from starting a fetch.
     */
    class SortSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            if (pos != 0) {
                sortBy = sortOptions[pos];
                // The list is fetched again for the new order, so the last fetch is dropped.
                allItems.clear();
                loadProducts(searchText, sortBy, filterBy);
            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    class FilterSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            if (pos != 0) {
                // The filter label goes to the server as is, and allItems is cleared so
                // loadProducts fetches again with the current search text and sort.
                filterBy = filterOptions[pos];
                allItems.clear();
                loadProducts(searchText, sortBy, filterBy);
            }
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }
}

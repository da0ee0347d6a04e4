/*
 * Shows one pooja product. It reads the product and category ids from the launching intent,
 * fetches details, offer data and ratings through web-service calls on background tasks, then
 * fills the price, banner, cashback and review views. The details task sets fields such as price,
 * usPrice, offerType, offerDiscount and yearComposed. placeOrder later reads those fields and
 * passes them to PaymentSelection. When details are loaded, the buy and enquire buttons stay
 * hidden until that load finishes without error. Two inner adapters render the banner and review
 * lists, and a sign-in result handler saves the user's name and email and then retries the order.
 */
package com.obnetra.demo;

import app.data.SoapWebService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.obnetra.AddRating;
import com.obnetra.BaseActivity;
import com.obnetra.CoomnWebView;
import com.obnetra.Main2Activity;
import com.obnetra.PaymentSelection;
import com.obnetra.hariomindia.R;

import java.util.ArrayList;
import java.util.HashMap;

import com.firebase.ui.auth.IdpResponse;
import app.data.AnalyticsLogger;
import app.data.AppSession;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for a single pooja product. Its fields are filled partly from intent extras in onCreate
 * and partly by the background tasks, and the click handlers read them later.
 */
public class PoojaDetails extends BaseActivity {
    ImageView progressImage;
    TextView categoryNameText, productTitleText, headerText, totalUserCountText;
    /**
     * yearComposed holds a text that the code searches for the device country code to block a
     * pooja by country. language is sent with the details request and is never changed here.
     */
    String productName, productId, imagePath, price, description, yearComposed = "", language = "Default", displayType;
    TextView productDetailsView, originalPriceText, discountedPriceText, discountText, mrpLabel;
    ArrayList<HashMap<String, String>> bannerList;
    AutoScrollViewPager bannerPager;
    String categoryId, subCategoryId, subCategoryName;
    Button enquireButton, buyNowButton, proceedButton1, proceedButton2, backButton;
    RatingBar ratingBar;
    RecyclerView reviewRecyclerView;
    LinearLayout discountLayout, paytmCashbackLayout;
    ConstraintLayout topConstraintLayout;
    /**
     * Both flags are set from the isForHome value of the details response. onlinePoojaAvailable
     * controls whether the buy button is enabled.
     */
    Boolean showOnHome = false, onlinePoojaAvailable = true;
    /**
     * offerType and offerDiscount keep "Normal" and "0" unless a discount entry is applied, and
     * they go to PaymentSelection unchanged in that case.
     */
    String usPrice, offerType = "Normal", offerDiscount = "0";
    /**
     * orderOrigin is kept as a field so the sign-in result handler can repeat the last order with
     * the same origin.
     */
    String inputFrom, orderOrigin = "";
    ScrollView mainScroll;

    /**
     * Binds the views, works out the country code, copies the intent extras into fields and
     * AppSession, and starts the details and rating tasks. It then wires the buy, share,
     * read-more, rating and navigation handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pooja_details);
        progressImage = findViewById(R.id.imgProgress);
        progressImage.setVisibility(View.INVISIBLE);

        bannerPager = findViewById(R.id.pager);
        mainScroll = findViewById(R.id.mainscroll);
        categoryNameText = findViewById(R.id.catName);
        productDetailsView = findViewById(R.id.txtProductDetails);
        originalPriceText = findViewById(R.id.prasadPrice);
        productTitleText = findViewById(R.id.txtProductName);
        discountedPriceText = findViewById(R.id.prasadNewPrice);
        discountText = findViewById(R.id.prasadDiscount);
        mrpLabel = findViewById(R.id.lblMRP);
        totalUserCountText = findViewById(R.id.txtTotalUserCount);
        ratingBar = findViewById(R.id.defaultRatingBar);
        reviewRecyclerView = findViewById(R.id.reviewList);
        discountLayout = findViewById(R.id.linDiscount);
        topConstraintLayout = findViewById(R.id.constrainTop);
        paytmCashbackLayout = findViewById(R.id.linerarpaytm);

        // The country code is looked up only while AppSession has none, so the first screen to set
        // it decides it for the rest of the process. Later code compares it with "in" to choose
        // between INR and dollar prices.
        if (AppSession.countryCode == null) {
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

            // getNetworkCountryIso gives a lowercase ISO country code, for example "us", or an
            // empty string when no network country is known.
            String countryCodeValue = telephonyManager.getNetworkCountryIso();
            // An empty network country falls back to "in", so the INR prices and INR texts are
            // used.
            if (countryCodeValue.equals("")) {
                countryCodeValue = "in";
            }
            AppSession.countryCode = countryCodeValue;
        }

        // The handler returns false, so the pager still gets every event and scrolls normally
        // after asking its parents not to intercept.
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PointF down = new PointF();
                PointF curr = new PointF();
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        // keep the parent from taking over swipes on the pager
                        ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });


        proceedButton1 = findViewById(R.id.btnProceed1);
        proceedButton2 = findViewById(R.id.btnProceed2);
        enquireButton = findViewById(R.id.btnEnquireNow);
        backButton = findViewById(R.id.backbtn);
        buyNowButton = findViewById(R.id.btnBuyNow);
        headerText = findViewById(R.id.txtHeader);

        // Without extras the details task is never started, so the product fields stay null and
        // the buy and enquire buttons keep their layout visibility.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The "categoryName" extra is used as the product name. That name shows as the title
            // and goes into the share texts, the rating screen and the order extras.
            productName = (String) extras.get("categoryName");


            categoryId = (String) extras.get("categoryId");
            // The ids are also copied into AppSession statics, so other screens opened from here
            // can read the current category.
            AppSession.categoryId = categoryId;
            subCategoryId = (String) extras.get("subCategoryId");
            AppSession.subCategoryId = subCategoryId;

            subCategoryName = (String) extras.get("subCategoryName");
            inputFrom = (String) extras.get("inputFrom");
            productTitleText.setText(productName);
            imagePath = (String) extras.get("categoryImage");
            displayType = (String) extras.get("displayType");
            // The intent's details text stays on screen only until the details task replaces it
            // with the loaded description.
            productDetailsView.setText((String) extras.get("prasadDetails"));
            // productId must be set before loadPoojaDetails, because the request built on the
            // background thread reads it.
            productId = (String) extras.get("contentId");
            loadPoojaDetails();
        }

        AppSession.launchSource.equals("landing");

        // A buy click records "Temple" as the origin in the field before ordering, so a later
        // sign-in result can reuse it.
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderOrigin = "Temple";
                placeOrder("Temple", "false");
            }
        });

        // The share texts and image are copied into locals here, so the share handlers keep these
        // values even if the fields are reassigned later, for example imagePath by the details
        // task.
        String shareUrl = "http://appdownload.example/MCMS2-P2/share.aspx?p1=pooja&p2=" + categoryId + "&p3=" + subCategoryId + "&p4=" + productId;
        String shareProductName = productName;
        String shareTitle = "Book " + productName + " Online";
        String shareMessage = "Now you can book " + productName + " from your mobile through Acme Devotional App.To book your pooja visit";
        String shareImage = imagePath;


        // Opens the terms page in CoomnWebView, using a URL taken from string resources.
        TextView termCondition = findViewById(R.id.lblPaytmTerms);
        termCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PoojaDetails.this, CoomnWebView.class);
                intent.putExtra("url", getResources().getString(R.string.PaytmTermsCondition));
                intent.putExtra("name", "Acme Devotional");
                startActivity(intent);
            }
        });

        // The rating task runs whether or not extras were present. It runs on the thread pool next
        // to the details task, so the two can finish in either order.
        loadRatings();
        final TextView readMoreButton = findViewById(R.id.txtReadMore);
        // descriptionText and productDetailsView are found by the same id, so read-more changes
        // the same view that shows the description.
        descriptionText = findViewById(R.id.txtProductDetails);
        readMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing limits the description to 5 lines and scrolls back near the top of
                // the page. Expanding removes the line limit.
                if (readMoreExpanded) {
                    descriptionText.setMaxLines(5);
                    readMoreButton.setText("Read More");
                    readMoreExpanded = false;
                    productTitleText.setFocusable(true);

                    mainScroll.smoothScrollTo(0, 5);
                } else {
                    descriptionText.setMaxLines(Integer.MAX_VALUE);
                    readMoreExpanded = true;
                    readMoreButton.setText("Read Less");

                }
            }
        });

        TextView rateUsButton = findViewById(R.id.txtRateUs);
        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent RatingScreen = new Intent(PoojaDetails.this, AddRating.class);
                RatingScreen.putExtra("productName", productName);
                RatingScreen.putExtra("productId", productId);
                RatingScreen.putExtra("productType", "Pooja");
                startActivity(RatingScreen);
            }
        });
        // Two different back controls exist in the layout. imgBack is wired here, while the
        // backButton field found earlier gets no listener in this file.
        ImageView backbtn = findViewById(R.id.imgBack);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView homeLogo = findViewById(R.id.topicon);
        homeLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Main2Activity and finishes this screen, so going back from there does not
                // return here.
                Intent intent = new Intent(PoojaDetails.this, Main2Activity.class);
                startActivity(intent);
                finish();
            }
        });

        // The combined share entry is hidden, and sharing is offered only through the three
        // buttons below, each passing its own channel string to shareContent.
        findViewById(R.id.shareAll).setVisibility(View.GONE);

        findViewById(R.id.shareFb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("facebook", shareUrl, shareProductName, shareTitle, shareMessage, shareImage, progressImage);
            }
        });

        findViewById(R.id.shareWA).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("whatsapp", shareUrl, shareProductName, shareTitle, shareMessage, shareImage, progressImage);
            }
        });

        findViewById(R.id.shareinAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("all", shareUrl, shareProductName, shareTitle, shareMessage, shareImage, progressImage);
            }
        });
    }

    /**
     * Loads the product details and, for subscribed or coupon users, their offer. On the main
     * thread it then sets the description, availability, prices with any discount, banners and
     * cashback display.
     */
    private void loadPoojaDetails() {
        AsyncTask<String, Void, Boolean> getMusicParticular = new AsyncTask<String, Void, Boolean>() {
            // These task fields carry values from doInBackground to onPostExecute. artistName and
            // lyricistName later become the INR and dollar list prices.
            String songPath = "", contentHow, artistName, lyricistName;
            String apiResponse = "", offerResponse = "", paytmCashback;

            String OfferAllowed = "false";

            @Override
            protected void onPreExecute() {
                // While loading, the spinner is shown and the main block, cashback row and both
                // action buttons are hidden. Only a fully successful onPostExecute shows them
                // again.
                progressImage.setVisibility(View.VISIBLE);
                topConstraintLayout.setVisibility(View.GONE);
                paytmCashbackLayout.setVisibility(View.GONE);
                enquireButton.setVisibility(View.GONE);
                buyNowButton.setVisibility(View.GONE);
            }

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                    String id = prefs.getString("UserId", "");
                    // The request carries the stored UserId, the product id, a bit rate of "0" and
                    // the language. A missing UserId is sent as an empty string.
                    String jsonParamStr = "{\"userId\":\"" + id + "\",\"songId\":\"" + productId + "\",\"bitRate\":\"0\",\"language\":\"" + language + "\"}";
                    String jsonObjectPart = SoapWebService.callWebService(jsonParamStr, "wsSongGetDataForUser", "json");
                    apiResponse = jsonObjectPart;
                    // Only one offer request is made. A subscription takes priority over a paid
                    // coupon, and with neither, offerResponse stays "".
                    if (AppSession.isSubscribed) {
                        jsonParamStr = "{\"offerFor\":\"Pooja\",\"userId\":\"" + id + "\",\"sku\":\"" + AppSession.subscribedSku + "\",\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\"}";
                        offerResponse = SoapWebService.callWebService(jsonParamStr, "wsDev_GetUserSubscriptionOffer", "json");
                    } else if (AppSession.isCouponPaid) {
                        jsonParamStr = "{\"offerFor\":\"Pooja\",\"userId\":\"" + id + "\",\"subCouponCode\":\"" + AppSession.subscriptionCouponCode + "\",\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\"}";
                        offerResponse = SoapWebService.callWebService(jsonParamStr, "wsDev_GetUserSubscriptionCouponOffer", "json");
                    }
                } catch (Exception je) {
                    // Failure is reported only if the details call itself gave nothing. If just
                    // the offer call failed, loading continues with an empty offer response.
                    if (apiResponse.equals("")) {
                        return false;
                    }
                }
                try {
                    // Fields are read one by one. If a key is missing, every field after it keeps
                    // its earlier value, which is often null, and onPostExecute may then end in
                    // its error toast.
                    JSONObject jsonRootObject = new JSONObject(apiResponse.toString());
                    JSONArray jsonArray = jsonRootObject.getJSONArray("Result");
                    JSONObject jsonObjectMainResult = jsonArray.getJSONObject(0);
                    contentHow = jsonObjectMainResult.getString("contentHow");
                    yearComposed = jsonObjectMainResult.getString("yearComposed");
                    imagePath = jsonObjectMainResult.getString("picturePath");
                    songPath = jsonObjectMainResult.getString("songPath");
                    artistName = jsonObjectMainResult.getString("artistName");
                    lyricistName = jsonObjectMainResult.getString("lyristName");
                    subCategoryName = jsonObjectMainResult.getString("subCategoryName");
                    description = jsonObjectMainResult.getString("description");
                    // isForHome is matched case-insensitively. "true" means home and online,
                    // "onlyhome" means home only with online booking disabled, and any other value
                    // means online only.
                    if (jsonObjectMainResult.getString("isForHome").toLowerCase().equals("true")) {
                        showOnHome = true;
                    } else if (jsonObjectMainResult.getString("isForHome").toLowerCase().equals("onlyhome")) {
                        showOnHome = true;
                        onlinePoojaAvailable = false;
                    } else {
                        onlinePoojaAvailable = true;
                        showOnHome = false;
                    }

                    paytmCashback = jsonObjectMainResult.getString("paytmCashback");

                } catch (Exception jae) {
                }
                // Reaching this point returns true even when parsing failed, so onPostExecute
                // decides the final outcome through its own exception handling.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (!result) {
                    progressImage.setVisibility(View.GONE);
                    Toast.makeText(PoojaDetails.this, "Unable to load details, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                boolean isofferPlanTrue = false;
                String priceWithOffer = "";
                String discountMSG = "";
                // All updates below share one try, so the first failure stops the rest, including
                // showing the buttons; the catch then hides the spinner and shows an error.
                try {
                    //Setting the description
                    if (description.contains("</")) {
                        productDetailsView.setText(Html.fromHtml(description));
                    } else {
                        productDetailsView.setText(description);
                    }
                    headerText.setText(subCategoryName);

                    if (onlinePoojaAvailable) {
                        buyNowButton.setEnabled(true);
                    } else {
                        buyNowButton.setEnabled(false);
                        // With online pooja unavailable, the button stays visible but disabled and
                        // shows a red two-line label.
                        buyNowButton.setText("Online Pooja\nNot Available");
                        buyNowButton.setTextColor(ContextCompat.getColor(PoojaDetails.this, R.color.red));
                    }

                    //this will be for 'Home' Poojas
                    if (showOnHome) {
                        AppSession.countryCode.equals("in");
                    }
                    // The check is a substring match. With yearComposed "us,uk" and country "us" a
                    // toast is shown, but the page still loads, and placeOrder repeats the check
                    // to block the order.
                    if (yearComposed.toLowerCase().contains(AppSession.countryCode.toLowerCase())) {
                        Toast.makeText(PoojaDetails.this, "This Pooja Not available for your country", Toast.LENGTH_LONG).show();
                    }

                    // Only subscribed or coupon users go through the offer logic. Other users get
                    // the plain list price with the original price, MRP label and discount hidden.
                    if (AppSession.isSubscribed || AppSession.isCouponPaid) {
                        price = artistName;
                        usPrice = lyricistName;
                        // The list price is shown first, so that text stays if no discount entry
                        // matches.
                        discountedPriceText.setText(AppSession.countryCode.equals("in") ? "Price:" + price + " INR" : "Price:" + usPrice + " $");
                        try {
                            JSONObject discountJsonRootObject = new JSONObject(offerResponse.toString());
                            OfferAllowed = discountJsonRootObject.getString("IsUserAllowForOffer");
                            // The offer data is used only when IsUserAllowForOffer is the string
                            // "true". It holds entries with extraType, extraName and extraValue.
                            if (OfferAllowed.equals("true")) {
                                JSONArray discountjsonArray = discountJsonRootObject.getJSONArray("OfferData");

//                                    loop for product based

                                if (offerResponse.contains("SinglePoojaDiscount") && offerResponse.contains(productId)) {
                                    for (int i1 = 0; i1 < discountjsonArray.length(); i1++) {
                                        JSONObject discountjsonObject = discountjsonArray.getJSONObject(i1);
                                        String discountType = discountjsonObject.getString("extraType");
                                        String discountName = discountjsonObject.getString("extraName");
                                        String discountValue = discountjsonObject.getString("extraValue");
                                        if (discountType.equals("SinglePoojaDiscount")) {
                                            if (discountName.equals(productId)) {
                                                // The discount is a whole percent with integer
                                                // division. For price "500" and value "10" the
                                                // result is 500 - 5000/100 = 450, and for 99 at 15%
                                                // it is 99 - 1485/100 = 85.
                                                Integer RequiredPrice = Integer.valueOf(discountValue);
                                                int disPriceInIn = (int) (Integer.parseInt(price) - ((Integer.parseInt(price) * RequiredPrice) / 100));
                                                price = String.valueOf(disPriceInIn);

                                                // The dollar price has its own try, so a non-numeric
                                                // dollar price stays at list value while the INR
                                                // discount still applies.
                                                try {
                                                    int disPriceInUs = (int) (Integer.parseInt(usPrice) - ((Integer.parseInt(usPrice) * RequiredPrice) / 100));
                                                    usPrice = String.valueOf(disPriceInUs);
                                                } catch (Exception e) {
                                                }

                                                priceWithOffer = "Premium Membership Offers - " + discountValue + " % Discount Applied Successfully!!!";
                                                discountMSG = "Premium discount " + discountValue + "% already applied, you are not eligible for paytm cashback";

                                                // The original price is struck through and shown
                                                // next to the discounted price in the local
                                                // currency, with the percent label.
                                                originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                if (AppSession.countryCode.equals("in")) {
                                                    discountText.setText(discountValue + "% Off");
                                                    discountText.setVisibility(View.VISIBLE);
                                                    originalPriceText.setText(artistName);
                                                    discountedPriceText.setText("Price: " + price + " INR");
                                                    discountedPriceText.setVisibility(View.VISIBLE);
                                                } else {

                                                    discountText.setText(discountValue + "% Off");
                                                    discountText.setVisibility(View.VISIBLE);
                                                    originalPriceText.setText(lyricistName);
                                                    discountedPriceText.setText("Price: " + usPrice + " $");
                                                    discountedPriceText.setVisibility(View.VISIBLE);
                                                }

                                                isofferPlanTrue = true;
                                                offerType = "SinglePoojaDiscount";
                                                offerDiscount = discountValue;
                                                // The first matching product entry wins and ends the
                                                // loop.
                                                break;
                                            }
                                        }
                                    }
                                }
                                // The flat discount is tried only when no product discount was
                                // applied. The first FlatPoojaDiscount entry is used, whatever its
                                // extraName.
                                if (!isofferPlanTrue && offerResponse.contains("FlatPoojaDiscount")) {
                                    for (int i1 = 0; i1 < discountjsonArray.length(); i1++) {
                                        JSONObject discountjsonObject = discountjsonArray.getJSONObject(i1);
                                        String discountType = discountjsonObject.getString("extraType");
                                        String discountName = discountjsonObject.getString("extraName");
                                        String discountValue = discountjsonObject.getString("extraValue");
                                        if (discountType.equals("FlatPoojaDiscount")) {

                                            // Same integer percent arithmetic as the product
                                            // discount. A non-numeric INR price throws here, and
                                            // the catch below resets both prices to the list
                                            // values.
                                            Integer RequiredPrice = Integer.valueOf(discountValue);
                                            int disPriceInIn = (int) (Integer.parseInt(price) - ((Integer.parseInt(price) * RequiredPrice) / 100));
                                            price = String.valueOf(disPriceInIn);

                                            try {
                                                int disPriceInUs = (int) (Integer.parseInt(usPrice) - ((Integer.parseInt(usPrice) * RequiredPrice) / 100));
                                                usPrice = String.valueOf(disPriceInUs);
                                            } catch (Exception e) {
                                            }

                                            priceWithOffer = "Premium Membership Offers - " + discountValue + " % Discount Applied Successfully!!!";
                                            discountMSG = "Premium discount " + discountValue + "% already applied, you are not eligible for paytm cashback";

                                            originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                            if (AppSession.countryCode.equals("in")) {
                                                discountText.setText(discountValue + "% Off");
                                                discountText.setVisibility(View.VISIBLE);
                                                originalPriceText.setText(artistName);
                                                discountedPriceText.setText("Price: " + price + " INR");
                                                discountedPriceText.setVisibility(View.VISIBLE);
                                            } else {

                                                discountText.setText(discountValue + "% Off");
                                                discountText.setVisibility(View.VISIBLE);
                                                originalPriceText.setText(lyricistName);
                                                discountedPriceText.setText("Price: " + usPrice + " $");
                                                discountedPriceText.setVisibility(View.VISIBLE);
                                            }
                                            isofferPlanTrue = true;
                                            offerType = "FlatPoojaDiscount";
                                            offerDiscount = discountValue;
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception je) {
                            // A malformed offer response or a non-numeric price falls back to list
                            // prices, shown in the price text.
                            price = artistName;
                            usPrice = lyricistName;

                            if (AppSession.countryCode.equals("in")) {
                                discountedPriceText.setText("Price:" + price + " INR");
                            } else {
                                discountedPriceText.setText("Price:" + usPrice + " $");
                            }
                        }
                    } else {
                        // These list prices are what placeOrder sends when the user has neither a
                        // subscription nor a coupon.
                        price = artistName;
                        usPrice = lyricistName;
                        originalPriceText.setVisibility(View.GONE);
                        mrpLabel.setVisibility(View.GONE);
                        discountText.setVisibility(View.GONE);
                        if (AppSession.countryCode.equals("in")) {
                            discountedPriceText.setText("Price:" + price + " INR");
                        } else {
                            discountedPriceText.setText("Price:" + usPrice + " $");
                        }
                    }

                    bannerList = new ArrayList<>();
                    HashMap<String, String> image = new HashMap<>();

                    // The first banner is songPath when a discount was applied, otherwise the
                    // picturePath loaded into imagePath.
                    if (isofferPlanTrue) {
                        image.put("BannerImage", songPath);
                    } else {
                        image.put("BannerImage", imagePath);
                    }
                    bannerList.add(image);
                    // A contentHow longer than 10 characters is read as a comma-separated list of
                    // extra banner image paths, each added after the first banner.
                    if (contentHow.length() > 10) {
                        String[] bannerPaths = contentHow.split(",");
                        for (int i = 0; i < bannerPaths.length; i++) {
                            image = new HashMap<String, String>();
                            image.put("BannerImage", bannerPaths[i]);
                            bannerList.add(image);
                        }
                    }
                    BannerPagerAdapter mBannerPagerAdapter = new BannerPagerAdapter(PoojaDetails.this, bannerList);
                    bannerPager.setAdapter(mBannerPagerAdapter);
                    // Banners auto-scroll every 5000 ms and start from the first image.
                    bannerPager.setInterval(5000);
                    bannerPager.startAutoScroll();
                    bannerPager.setCurrentItem(0);

                    TextView cashBackDisc = findViewById(R.id.txtCashbackDisc);
                    // The cashback row is hidden for "0", an empty value or the text "null". A
                    // null value throws on the first equals and ends in the error toast.
                    if (paytmCashback.equals("0") || paytmCashback.length() < 1 || paytmCashback.equals("null")) {
                        paytmCashbackLayout.setVisibility(View.GONE);
                        cashBackDisc.setText("0%");
                        if (isofferPlanTrue) {
                            Toast toast = Toast.makeText(PoojaDetails.this, priceWithOffer, Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else {
                        // A cashback is never shown together with an applied discount. The
                        // discount message is shown instead.
                        if (isofferPlanTrue) {
                            paytmCashbackLayout.setVisibility(View.GONE);
                            cashBackDisc.setText("0%");
                            Toast toast = Toast.makeText(PoojaDetails.this, discountMSG, Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            paytmCashbackLayout.setVisibility(View.VISIBLE);
                            cashBackDisc.setText(paytmCashback + "%");
                        }
                    }
                    // The main block and both buttons are shown only when every step above
                    // succeeded.
                    progressImage.setVisibility(View.GONE);
                    topConstraintLayout.setVisibility(View.VISIBLE);

                    enquireButton.setVisibility(View.VISIBLE);
                    buyNowButton.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    progressImage.setVisibility(View.GONE);
                    Toast.makeText(PoojaDetails.this, "Unable to load details, please try again", Toast.LENGTH_LONG).show();
                }
            }
        };
        getMusicParticular.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches this product's ratings, then fills the overall rating, the review count and the
     * review list.
     */
    private void loadRatings() {
        AsyncTask<String, Void, String> getRatingToSampleGrid = new AsyncTask<String, Void, String>() {
            SharedPreferences.Editor prefsEditor;
            String apiResponse = "";

            ArrayList<HashMap<String, String>> reviews = new ArrayList<>();

            private static final String prefsName = "MyPrefsFile";

            {
                prefsEditor = getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            }

            @Override
            protected void onPreExecute() {

                progressImage.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                    String userId = prefs.getString("UserId", "");

                    // The request uses the app id from resources and the product id. It does not
                    // use the userId read just above.
                    String jsonParam = "{\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\",\"productId\":\"" + productId +
                            "\",\"ratingType\":\"Pooja\"}";
                    String jsonObjectRating = SoapWebService.callWebService(jsonParam, "wsDev_GetProductRating", "json");
                    apiResponse = jsonObjectRating;
                } catch (Exception je) {
                }
                // doInBackground always returns null. The response travels through the apiResponse
                // field instead, and it stays "" when the call fails.
                return null;
            }

            @Override
            protected void onPostExecute(String userDetails) {
                JSONObject jsonRootObj, jObject;
                try {
                    // An empty or malformed response, or an empty Result array, throws here and is
                    // caught, so the rating views keep their layout defaults.
                    jsonRootObj = new JSONObject(apiResponse.toString());
                    JSONArray jsonArray = jsonRootObj.getJSONArray("Result");
                    // The first Result entry also holds the overall rating and the review count,
                    // and it is listed as a review as well.
                    jObject = jsonArray.getJSONObject(0);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectFirst = jsonArray.getJSONObject(i);
                        HashMap<String, String> ratings = new HashMap<>();
                        ratings.put("Rating", jsonObjectFirst.getString("rating"));
                        ratings.put("Header", jsonObjectFirst.getString("ratingTitle"));
                        ratings.put("Body", jsonObjectFirst.getString("ratingReview"));
                        ratings.put("Customer", "By:" + jsonObjectFirst.getString("userName"));
                        reviews.add(ratings);
                    }
                    // overallRating must parse as a float, for example "4.5" gives four and a half
                    // stars. If it fails, the collected reviews are never attached to the list.
                    float totalRating = Float.parseFloat(jObject.getString("overallRating").toString());
                    ratingBar.setRating(totalRating);
                    totalUserCountText.setText(" " + jObject.getString("totolReview") + " user ratings");

                    ReviewAdapter adapter = new ReviewAdapter(PoojaDetails.this, reviews);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    reviewRecyclerView.setLayoutManager(layoutManager);
                    reviewRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    reviewRecyclerView.setAdapter(adapter);
                } catch (Exception je) {
                }
            }
        };
        getRatingToSampleGrid.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * readMoreExpanded starts false, so the first tap on read-more expands the description.
     */
    boolean readMoreExpanded = false;
    TextView descriptionText;

    /**
     * Pager adapter that shows one image per banner map, using the map's "BannerImage" path. The
     * pager creates and removes a page view for each position as needed.
     */
    class BannerPagerAdapter extends PagerAdapter {

        Context cntext;
        LayoutInflater inflater;

        public BannerPagerAdapter(Context cntext, ArrayList<HashMap<String, String>> array) {
            this.cntext = cntext;
            // The constructor stores the given list in the activity's bannerList field, and
            // getCount and instantiateItem read that same field.
            bannerList = array;
            inflater = (LayoutInflater) cntext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a page matches only its
            // own view.
            return (view == object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast needs the root of the ecomscroller layout to be a ConstraintLayout, and any
            // other root type would throw here.
            container.removeView((ConstraintLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View viewLayout = inflater.inflate(R.layout.ecomscroller, container, false);
            TextView txtIndex = (TextView) viewLayout.findViewById(R.id.view_pager_index);
            ImageView imgSlider = (ImageView) viewLayout.findViewById(R.id.imageView);
            imgSlider.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide shows the watermark drawable until the image at the banner path has loaded.
            Glide.with(cntext).load(bannerList.get(position).get("BannerImage")).placeholder(R.drawable.watermark).into(imgSlider);
            container.addView(viewLayout);
            // The index label is one-based. Position 0 of 3 banners reads "1/3".
            txtIndex.setText((position + 1) + "/" + bannerList.size());
            imgSlider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return viewLayout;
        }
    }

    /**
     * Review list adapter that binds each review map's Rating, Header, Body and Customer values
     * into one reviewlayout row. The context argument is not kept.
     */
    class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<HashMap<String, String>> reviews;

        public ReviewAdapter(Context context, ArrayList<HashMap<String, String>> reviewList) {
            this.reviews = reviewList;
        }

        @Override
        public int getItemCount() {
            return reviews.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ReviewViewHolder reviewHolder = (ReviewViewHolder) holder;
            // The rating value is followed by a space and a star character, for example "4 ☆".
            reviewHolder.ratingText.setText(reviews.get(position).get("Rating") + " \u2606");
            reviewHolder.headerText.setText(reviews.get(position).get("Header"));
            reviewHolder.bodyText.setText(reviews.get(position).get("Body"));
            reviewHolder.customerText.setText(reviews.get(position).get("Customer"));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reviewlayout, parent, false);
            return new ReviewViewHolder(view);
        }

        public class ReviewViewHolder extends RecyclerView.ViewHolder {
            TextView ratingText, headerText, bodyText, customerText;

            public ReviewViewHolder(View view) {
                super(view);
                ratingText = view.findViewById(R.id.txtRating);
                headerText = view.findViewById(R.id.txtHeader);
                bodyText = view.findViewById(R.id.txtBody);
                customerText = view.findViewById(R.id.txtCustomerInfo);
            }
        }
    }

    /**
     * Blocks the order with a toast when the device country appears in yearComposed. Otherwise it
     * logs an analytics event and opens PaymentSelection with the current, possibly discounted,
     * prices and offer data.
     */
    private void placeOrder(String orderOrigin, String fromOn) {

        if (yearComposed.toLowerCase().contains(AppSession.countryCode.toLowerCase())) {
            Toast.makeText(PoojaDetails.this, "This Pooja Not available for your country", Toast.LENGTH_LONG).show();
        } else {

            Bundle bundle = new Bundle();
            bundle.putString("item_name", (productName));
            // The event name is getCountryPrefix() followed by "PoojaPlaceOrderClick", with the
            // product name as item_name.
            AnalyticsLogger.logEvent(this, bundle, getCountryPrefix() + "PoojaPlaceOrderClick");

            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("Product", productName);

            Intent termsAndConditionScreen = new Intent(PoojaDetails.this, PaymentSelection.class);
            termsAndConditionScreen.putExtra("orderType", "Online Pooja");
            // price and usPrice are null here if the details task has not yet set them.
            termsAndConditionScreen.putExtra("price", price);
            termsAndConditionScreen.putExtra("priceUs", usPrice);

            termsAndConditionScreen.putExtra("productName", productName);
            termsAndConditionScreen.putExtra("contentId", productId);
            termsAndConditionScreen.putExtra("categoryId", categoryId);
            termsAndConditionScreen.putExtra("subCategoryId", subCategoryId);
            termsAndConditionScreen.putExtra("OrderOfferType", offerType);
            termsAndConditionScreen.putExtra("OrderOfferDiscount", offerDiscount);
            // The parameter orderOrigin, not the field, is sent as OrderFor.
            termsAndConditionScreen.putExtra("OrderFor", orderOrigin);

            startActivity(termsAndConditionScreen);
        }


    }

    /**
     * Handles only request code 9001 as an authentication result. On success with a signed-in user
     * it saves the profile and places the order again, and failures inside are swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            try {
                IdpResponse.fromResultIntent(data);
                if (resultCode == RESULT_OK) {
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    if (user != null) {

                        Toast.makeText(PoojaDetails.this, "Continue As " + (user.getDisplayName() == null ? "" : user.getDisplayName()), Toast.LENGTH_LONG).show();
                        // The display name and email are also written to the "UserDetails"
                        // preferences and committed synchronously before the order is retried.
                        updateUserProfile(user.getDisplayName(), user.getEmail(), user.getPhoneNumber());
                        SharedPreferences prefs = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
                        SharedPreferences.Editor updatePrefsSettings = prefs.edit();
                        updatePrefsSettings.putString("userName", user.getDisplayName());
                        updatePrefsSettings.putString("userEmail", user.getEmail());
                        updatePrefsSettings.commit();
                        // The retry uses the orderOrigin field, which a buy click sets to
                        // "Temple". It is "" if no buy click happened.
                        placeOrder(orderOrigin, "false");
                    }
                } else {
                    Toast.makeText(PoojaDetails.this, "Unable to Process without Login", Toast.LENGTH_LONG).show();
                }
                // IsFirstTime is set to "false" after both successful and failed sign-in results,
                // unless an exception skipped this step.
                SharedPreferences prefs = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor updatePrefsSettings = prefs.edit();
                updatePrefsSettings.putString("IsFirstTime", "false");
                updatePrefsSettings.commit();
            } catch (Exception e) {
            }
        }

    }
}

/*
 * Shows one store product, chosen by the productId intent extra, and lets the user pick a size and
 * color, add the product to the local cart or buy it at once. onCreate finds the views and sets
 * the click handlers, then starts two background loads. loadProductDetails fills prices, offers,
 * stock state, both spinners and the image pager, while loadProductRatings fills the rating bar
 * and review list. The spinner listeners write selectedSize and selectedColor, which both purchase
 * buttons read, and the color listener can swap the pager images. Purchases are allowed only when
 * AppSession.countryCode is "in", and onCreate sets that code from the network country when it is
 * still null.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.banner.ActivityLauncher;
import app.data.AnalyticsLogger;
import app.data.AppSession;
import app.data.CartDatabase;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields are filled by the details load and then read by the click handlers and spinner
 * listeners. Prices stay strings exactly as the service sent them and are handed to the cart
 * unchanged; only the premium price is parsed to numbers.
 */
public class EcomProductDetails extends BaseActivity {

    /**
     * Local cart store used by both purchase buttons. Its item count also decides whether the cart
     * badge is visible, both at startup and after an add.
     */
    final CartDatabase cart = new CartDatabase(this);
    AutoScrollViewPager imagePager;
    TextView productNameView, discountView, productPriceView, descriptionView, discountPriceView,sizeChartView,premiumPriceView,cashbackView;
    Button buyNowButton, addToCartButton;
    RecyclerView reviewList;
    RatingBar ratingBar;
    ImageView progressImage;
    CheckBox giftWrapCheckBox;
    TextView reviewCountView,offerView, readMoreView;
    ConstraintLayout topLayout;
    ScrollView mainScroll;
    Spinner sizeSpinner, colorSpinner;
    LinearLayout cashbackLayout;
    ImageView closeImage;
    /**
     * premiumDiscount and discountCapLimit start at "0" and stay there unless the subscriber
     * branch of the details load reads real values. They are always passed to the cart, so "0" is
     * what a non-subscriber's cart item carries.
     */
    String productId, productName, productDiscount, productPrice, productDiscountPrice, productType,productImage, premiumDiscount= "0", discountCapLimit ="0";
    /**
     * selectedColor and selectedSize hold the spinner text at the chosen position, header entries
     * included. giftWrapPrice stays "0" unless a Wrapper detail row arrives, and "0" keeps the
     * gift wrap box hidden. distinctImageData holds the raw per-color image list parsed by
     * ColorSelectedListener.
     */
    String selectedColor, selectedSize, giftWrapPrice ="0", distinctImageData = "";
    /**
     * Each array matches its spinner's adapter position for position, with the header word
     * ("Size", "Color", "Company", "Model") at index 0. modelValues has no header, and only its
     * first element is read.
     */
    String[] colors, sizes, companies, models, modelValues;
    /**
     * Tracks the Read More toggle, so that each tap flips between a five-line preview and the full
     * description.
     */
    boolean descriptionExpanded = false;
    /**
     * Launcher handed to code that starts other screens. It chooses between an ad-wrapped launch
     * and a plain startActivity.
     */
    ActivityLauncher loginCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecom_product_details);
        progressImage = findViewById(R.id.imgProgress);
        // The animated loader is loaded into the view once and then hidden. Each background load
        // shows it in onPreExecute, so it is visible only while a fetch runs.
        Glide.with(this).load(R.drawable.omloadernew).into(progressImage);
        progressImage.setVisibility(View.GONE);
        topLayout = findViewById(R.id.constrainTop);
        mainScroll = findViewById(R.id.mainscroll);
        TextView headerView = findViewById(R.id.txtHeader);
        headerView.setText("Bhakti Store");

        buyNowButton = findViewById(R.id.btnBuyNow);
        addToCartButton = findViewById(R.id.btnAddToCart);

        reviewCountView = findViewById(R.id.txtTotalUserCount);
        ratingBar = findViewById(R.id.defaultRatingBar);

        productNameView = findViewById(R.id.txtProductName);
        discountView = findViewById(R.id.txtProductDiscount);
        productPriceView = findViewById(R.id.txtProductPrice);
        discountPriceView = findViewById(R.id.txtProductDisountPrice);
        descriptionView = findViewById(R.id.txtProductDetails);
        sizeChartView = findViewById(R.id.txtSizeChart);

        colorSpinner = findViewById(R.id.spinColor);
        sizeSpinner = findViewById(R.id.spinSize);
        imagePager = findViewById(R.id.imageScroll);

        giftWrapCheckBox = findViewById(R.id.rdbWrap);

        cashbackView = findViewById(R.id.txtCashbackDisc);

        premiumPriceView = findViewById(R.id.txtProductPremiumPrice);

        offerView=findViewById(R.id.txtOffer);
        closeImage = findViewById(R.id.imgClose);
        cashbackLayout = findViewById(R.id.patmrelative);

        reviewList = findViewById(R.id.reviewList);


        // Without the extra, productId stays null. String concatenation then puts the text "null"
        // into both service requests and the share link.
        Bundle extras = getIntent().getExtras();
        if (extras!=null) {
            productId = (String) extras.get("productId");
        }

        final ImageView zoomImageView = findViewById(R.id.photo_view);

        // The country code is resolved only once per session. An empty network ISO code, which can
        // occur with no SIM or no network, falls back to "in", so such devices can still buy.
        if (AppSession.countryCode == null){
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            String networkCountryIso = tm.getNetworkCountryIso();
            if(networkCountryIso.equals("")){
                AppSession.countryCode = "in";
            }else {
                AppSession.countryCode = networkCountryIso;
            }

        }

        // The tag starts as "First". Both branches of the handler reapply the checked state the
        // click has just produced, so the purchase handlers read whatever state the user last
        // left.
        giftWrapCheckBox.setTag("First");
        giftWrapCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftWrapCheckBox.getTag().equals("First")){
                    if (giftWrapCheckBox.isChecked()){
                        giftWrapCheckBox.setChecked(true);
                    }else{
                        giftWrapCheckBox.setChecked(false);
                    }

                }else{
                    if (giftWrapCheckBox.isChecked()){
                        giftWrapCheckBox.setTag("Second");
                        giftWrapCheckBox.setChecked(true);
                    }else{
                        giftWrapCheckBox.setChecked(false);
                    }
                }

            }
        });

        TextView paytmTermsView = findViewById(R.id.lblPaytmTerms);
        // Opens the in-app web view on the cashback terms page, with the URL taken from a string
        // resource and a fixed title.
        paytmTermsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent allCatIntent = new Intent(EcomProductDetails.this, CoomnWebView.class);
                allCatIntent.putExtra("url",getResources().getString(R.string.PaytmTermsCondition));
                allCatIntent.putExtra("name", "Paytm Cashback T&C");
                startActivity(allCatIntent);
            }
        });

        // Shows a full-screen dialog with a transparent background holding a zoomable size-chart
        // image. The same chart image is loaded for every product, and the link is shown only for
        // T Shirt products.
        sizeChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        EcomProductDetails.this);
                View view = LayoutInflater.from(EcomProductDetails.this).inflate(R.layout.zoomalert,
                        null);
                builder.setView(view);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // These views come from the inflated dialog layout, not the activity, so they
                // shadow the activity-level fields of the same names.
                final ImageView zoomImageView = dialog.findViewById(R.id.photo_view);
                final ImageView closeImage = dialog.findViewById(R.id.imgClose);
                zoomImageView.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.VISIBLE);

                String imageurl = "https://mobileapps.example/Mobile%20Apps/Phase%20II/Devotional%20App/Ecom/Icons/size_chart_2_12.jpg";
                Glide.with(EcomProductDetails.this)
                        .load(imageurl)
                        .into(zoomImageView);

                // PhotoViewAttacher adds pinch zoom to the image view. update() is called after
                // the tap listener is attached, so the attacher works on the view as it now
                // stands. A tap hides the image and close button, and the close button also
                // dismisses the dialog.
                PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(zoomImageView);
                photoViewAttacher.setZoomable(true);
                photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View v, float x, float y) {
                        zoomImageView.setVisibility(View.GONE);
                        closeImage.setVisibility(View.GONE);
                    }
                });
                photoViewAttacher.update();

                closeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zoomImageView.setVisibility(View.GONE);
                        closeImage.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                });
            }
        });

        TextView needHelpView = findViewById(R.id.txtNeedHelp);
        // Opens a contact dialog for a question about this product. The form is prefilled from the
        // signed-in user, and on valid input it sends the query through sendEmailRequest with the
        // product name in the subject.
        needHelpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(EcomProductDetails.this);
                View view = LayoutInflater.from(EcomProductDetails.this).inflate(R.layout.needhelp, null);
                builder.setView(view);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView productNameView = dialog.findViewById(R.id.txtProductName);
                    productNameView.setText(productName);
                final EditText nameView = dialog.findViewById(R.id.txtName);
                final EditText mobileView = dialog.findViewById(R.id.txtMobile);
                final EditText prefixView = dialog.findViewById(R.id.prefix);
                final EditText emailView = dialog.findViewById(R.id.txtEMail);
                final EditText queryView = dialog.findViewById(R.id.txtQuery);
                Button submitButton = dialog.findViewById(R.id.btnSubmit);

                // Name and email are prefilled only when a user is signed in. Mobile, prefix and
                // query always start empty.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                    if (user!=null) {
                        nameView.setText(user.getDisplayName());
                        emailView.setText(user.getEmail());
                    }

                        submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = nameView.getText().toString();
                        String mobileno = mobileView.getText().toString();
                        String prefix = prefixView.getText().toString();
                        String emailAdd = emailView.getText().toString();
                        String query = queryView.getText().toString();

                        EditText control = null;

                        // The checks run in a fixed order, and only the first failing field gets
                        // an error. For example, a two-letter name with a valid email marks just
                        // the name field. Minimum lengths are 3 for name, 10 for mobile, 2 for
                        // prefix, 3 for email and 3 for query.
                        if (name.length() < 3)
                            control = nameView;
                        else
                        if (mobileno.length() < 10)
                            control = mobileView;
                        else
                        if (prefix.length() < 2)
                            control = prefixView;
                        else
                        if (emailAdd.length() < 3)
                            control = emailView;
                        else if (!emailAdd.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
                            emailView.setError("Valid Email");
                            return;
                        }
                        else
                        if (query.length() < 3)
                            control = queryView;
                        else
                            control = null;

                        // A null control here means every field passed. Any field that failed gets
                        // the single Required error and the dialog stays open.
                        if (control != null) {
                            control.setError("Required");
                            return;
                        }

                        // The dialog closes and the thank-you toast appears without waiting for
                        // sendEmailRequest's outcome.
                        dialog.dismiss();

                        // The prefix is glued directly in front of the digits, so a two-character
                        // prefix and ten digits are sent as one twelve-character string.
                        mobileno = prefix + mobileno;
                        sendEmailRequest("BhaktiStore "+productName, name, mobileno, emailAdd, query, progressImage);

                        Toast.makeText(EcomProductDetails.this, "Thank you for your query. We will get back to you in 72hrs", Toast.LENGTH_LONG).show();
                        }
                    });
            }
        });

        // Both loads run on the shared thread-pool executor, so they may finish in either order.
        // Each one fills only its own views.
        loadProductDetails();

        loadProductRatings();

        ImageView shareViewfb = findViewById(R.id.shareFb);
        shareViewfb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each share button builds the same deep link carrying productId and the same
                // message text. Only the channel key passed to shareContent differs between the
                // three buttons.
                String url = "https://appdownload.example/MCMS2-P2/hariom.aspx?p1=ecomproductdetails&p2=" + productId + "&p3=&p4=";
                String text = "";
                text = text +  productName;
                String mediatext = "Now you can book " + productName + " from your mobile through Example Devotional App.Visit";
                String alltext = "Now you can book " + productName + " from your mobile through Example Devotional App.Visit";
                shareContent("facebook", url, text, mediatext, alltext, productImage, progressImage);
            }
        });

        ImageView shareViewwt = findViewById(R.id.shareWA);
        shareViewwt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String url = "https://appdownload.example/MCMS2-P2/hariom.aspx?p1=ecomproductdetails&p2=" + productId + "&p3=&p4=";
                String text = "";
                text = text +  productName;
                String mediatext = "Now you can book " + productName + " from your mobile through Example Devotional App.Visit";
                String alltext = "Now you can book " + productName + " from your mobile through Example Devotional App.Visit";
                shareContent("whatsapp", url, text, mediatext, alltext, productImage, progressImage);
            }
        });

        ImageView shareViewall = findViewById(R.id.shareinAll);
        shareViewall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String url = "https://appdownload.example/MCMS2-P2/hariom.aspx?p1=ecomproductdetails&p2=" + productId + "&p3=&p4=";
                String text = "";
                text = text + productName;
                String mediatext = "Now you can book " + productName + " from your mobile through Example Devotional App.Visit";
                String alltext = "Now you can book " + productName + " from your mobile through Example Devotional App.Visit";
                shareContent("all", url, text, mediatext, alltext, productImage, progressImage);
            }
        });

        readMoreView = findViewById(R.id.txtReadMore);
        readMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing also scrolls back to the top, so the user does not stay far down the
                // page once the text shrinks to five lines.
                if (descriptionExpanded) {
                    descriptionView.setMaxLines(5);
                    readMoreView.setText("Read More");
                    descriptionExpanded = false;
                    mainScroll.smoothScrollTo(0,0);
                }
                else {
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                    descriptionExpanded = true;
                    readMoreView.setText("Read Less");
                }
            }
        });


        TextView rateUsView = findViewById(R.id.txtRateUs);
        rateUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rating screen for this product. The type "Ecom" matches the ratingType
                // that loadProductRatings requests.
                Intent rateUsIntent = new Intent(EcomProductDetails.this, AddRating.class);
                rateUsIntent.putExtra("productName", productName);
                rateUsIntent.putExtra("productId", productId);
                rateUsIntent.putExtra("productType", "Ecom");
                startActivity(rateUsIntent);
            }
        });

        ImageView cartCountView = findViewById(R.id.imgcartCount);
        // The badge only shows whether the cart is empty or not. It does not show a number, and it
        // is refreshed only here and after Add to Cart.
        cartCountView.setVisibility(cart.getCartCount() > 0 ? View.VISIBLE : View.INVISIBLE);

        ImageView backView = findViewById(R.id.imgBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView homeView = findViewById(R.id.topicon);
        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the home screen and finishes this screen, so Back from home does not
                // return here.
                Intent intent = new Intent(EcomProductDetails.this, Main2Activity.class);
                startActivity(intent);
                finish();
            }
        });

        ImageView myCartView = findViewById(R.id.imgCart);
        myCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_SINGLE_TOP reuses an existing cart screen when one is already on
                // top of the stack, instead of stacking a second one.
                Intent starter = new Intent(EcomProductDetails.this, EcomProductCart.class);
                starter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(starter);
            }
        });

        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside the "in" country code, both purchase buttons only show Coming Soon and
                // touch nothing else.
                if (AppSession.countryCode.equals("in")) {

                    // A header word still selected means no real choice was made. The error goes
                    // on the spinner's visible text view and the page scrolls to that spinner.
                    // Color or Model is checked before Size or Company.
                    if (selectedColor.equals("Color") || selectedColor.equals("Model")) {
                        ((TextView) colorSpinner.getSelectedView()).setError("Required");
                        mainScroll.smoothScrollTo(0, (int)colorSpinner.getY());
                        return;
                    }

                    if (selectedSize.equals("Size") || selectedSize.equals("Company")) {
                        ((TextView) sizeSpinner.getSelectedView()).setError("Required");
                        mainScroll.smoothScrollTo(0, (int)sizeSpinner.getY());
                        return;
                    }
                    // The wrap flag and price go to the cart as strings. An unchecked box sends
                    // "false" and "0", whatever giftWrapPrice holds.
                    String giftWrap = "false";
                    String giftWrapPrise = "0";
                    if (giftWrapCheckBox.isChecked()){
                        giftWrap = "true";
                        giftWrapPrise = giftWrapPrice;
                    }
                    Bundle analyticsParams = new Bundle();
                    analyticsParams.putString("Mode", "Online");
                    AnalyticsLogger.logEvent(EcomProductDetails.this, analyticsParams, getCountryPrefix() + "EcomBuyNowClick");

                    Tracker.sendEvent(new Tracker.Event("HariOmStoreProductBuyNow")
                            .addCustom("Page", "EcomProductDetails")
                            .addCustom("Product", productName)
                            .setName("HariOmStoreProductAddCart"));

                    Map<String, String> params = new HashMap<>();
                    params.put("Page", "EcomProductDetails");
                    params.put("Product", productName);

                    // Adds one unit of the product at its discounted price along with the chosen
                    // options and offer values. The purchase then continues on the cart screen.
                    cart.insertCartItem(productId, productName, productPrice, productDiscountPrice, "1", selectedSize, selectedColor, productDiscountPrice, productDiscount, productImage, giftWrap, giftWrapPrise, productType, "false", "", "", premiumDiscount,discountCapLimit);
                    Intent starter = new Intent(EcomProductDetails.this, EcomProductCart.class);
                    starter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(starter);
                }else {
                    Toast.makeText(getApplicationContext(), "Coming Soon.", Toast.LENGTH_LONG).show();
                }
            }
        });

        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppSession.countryCode.equals("in")) {
                    // Any exception in this handler, for example a null selection field, is
                    // swallowed with no message to the user.
                    try {
                        if (selectedColor.equals("Color") || selectedColor.equals("Model")) {
                            ((TextView) colorSpinner.getSelectedView()).setError("Required");
                            mainScroll.smoothScrollTo(0, (int) colorSpinner.getY());
                            return;
                        }

                        if (selectedSize.equals("Size") || selectedSize.equals("Company")) {
                            ((TextView) sizeSpinner.getSelectedView()).setError("Required");
                            mainScroll.smoothScrollTo(0, (int) sizeSpinner.getY());
                            return;
                        }

                        String giftWrap = "false";
                        String giftWrapPrise = "0";
                        if (giftWrapCheckBox.isChecked()) {
                            giftWrap = "true";
                            giftWrapPrise = giftWrapPrice;
                        }
                        // The cart count is read before and after the insert to tell the two
                        // outcomes apart. With 2 items before and 3 after, the toast reports 3
                        // items. An unchanged count is reported as already in the cart.
                        int existingCartCount = cart.getCartCount();
                        cart.insertCartItem(productId, productName, productPrice, productDiscountPrice, "1", selectedSize, selectedColor, productDiscountPrice, productDiscount, productImage, giftWrap, giftWrapPrise, productType, "false", "", "", premiumDiscount, discountCapLimit);
                        int newCartCount = cart.getCartCount();
                        Toast t = newCartCount - existingCartCount > 0 ? Toast.makeText(getApplicationContext(), "Product Added Successfully in your CART. " + String.valueOf(newCartCount) + " Item In CART.", Toast.LENGTH_LONG) : Toast.makeText(getApplicationContext(), "Product already Added in your CART.", Toast.LENGTH_LONG);
                        t.show();
                        // The badge is shown even when nothing new was added, since the cart holds
                        // at least this product either way.
                        cartCountView.setVisibility(View.VISIBLE);
                        Bundle analyticsParams = new Bundle();
                        analyticsParams.putString("Mode", "Online");
                        AnalyticsLogger.logEvent(EcomProductDetails.this, analyticsParams, getCountryPrefix() + "EcomAddCartwClick");

                        Tracker.sendEvent(new Tracker.Event("HariOmStoreProductAddToCart")
                                .addCustom("Page", "EcomProductDetails")
                                .addCustom("Product", productName)
                                .setName("HariOmStoreProductAddToCart"));

                        Map<String, String> params = new HashMap<>();
                        params.put("Page", "EcomProductDetails");
                        params.put("Product", productName);
                        return;
                    }
                    catch (Exception ignored) {}
                } else {
                    Toast.makeText(getApplicationContext(), "Coming Soon.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Without ads, a null target starts nothing. onFinished takes no action.
        loginCallback = new ActivityLauncher() {
            @Override
            public void launch(Intent target, int tag, String appName) {
                // Launches go through launchWithAds when shouldShowAds says so. Otherwise a
                // non-null target is started directly.
                if (shouldShowAds()) {
                    launchWithAds(target, EcomProductDetails.this, appName, "ecom");
                }
                else if (target != null) startActivity(target);
            }

            @Override
            public void onFinished() {

            }
        };
    }

    private void loadProductDetails() {
        // Fetches the product record and its detail rows off the main thread, then builds the
        // whole page in onPostExecute. The buttons and top section stay hidden until parsing
        // succeeds.
        new AsyncTask<String, Void, String>() {
            String response = "";
            ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
            String cashbackDis="";

            @Override
            protected String doInBackground(String... arg) {
                try {
                    // If the call throws, response stays "". Parsing it in onPostExecute then
                    // throws, and that handler's catch hides the loader and shows an error.
                    response = SoapWebService.callWebService("{\"notificationId\":\"" + AppSession.notificationId + "\",\"appDevId\":\"22\",\"userId\":\"" + AppSession.registeredUserId +
                            "\",\"productId\":\"" + productId + "\"}", "wsDev_GetEcomProductDetails", "json");
                } catch (Exception ignored) {
                }

                return "";
            }

            @Override
            protected void onPreExecute() {
                // Hiding both buttons while loading keeps the purchase handlers from running
                // before the spinners and selections exist.
                progressImage.setVisibility(View.VISIBLE);
                addToCartButton.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                buyNowButton.setVisibility(View.GONE);
            }

            @Override
            protected void onPostExecute(String result) {
                // Everything up to the final visibility changes sits in one try block. Any missing
                // key, bad number or empty array leaves the page hidden and shows the error toast.
                try {
                    JSONArray jsonArray, detailsArray;
                    JSONObject productObject, detailsObject, jsonObject = new JSONObject(response);

                    jsonArray = jsonObject.getJSONArray("ProductData");
                    detailsArray = jsonObject.getJSONArray("ProductDetails");
                    // Only the first ProductData element is used. An empty array throws, and the
                    // catch below hides the loader and shows an error.
                    productObject = jsonArray.getJSONObject(0);

                    productName = productObject.getString("productName");
                    productDiscount = productObject.getString("productDiscount");
                    productPrice = productObject.getString("productPrice");
                    productDiscountPrice = productObject.getString("productDiscountPrice");
                    productImage = productObject.getString("productImage");
                    productType = productObject.getString("productType");
                    cashbackDis=productObject.getString("productPaytmCashback");
                    cashbackDis=productObject.getString("productPaytmCashback");
                    // Users without either subscription see the subscription offer text in place
                    // of a premium price, and tapping it opens the subscription screen.
                    if (!AppSession.isGooglePaid && !AppSession.isPaytmSubscribed) {
                        premiumPriceView.setVisibility(View.GONE);

                        // Text containing "/>" or "</" is treated as HTML. Before Android N the
                        // parsed result goes through toString(), so only the plain text shows and
                        // the styling is lost.
                        if (productObject.getString("offerSubsText").contains("/>") || productObject.getString("offerSubsText").contains("</"))
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                offerView.setText(Html.fromHtml(productObject.getString("offerSubsText"), Html.FROM_HTML_MODE_LEGACY));
                            }
                            else {
                                offerView.setText(Html.fromHtml(productObject.getString("offerSubsText")).toString());
                            }
                        }else{
                            offerView.setText(productObject.getString("offerSubsText"));
                        }
                        offerView.setVisibility(View.VISIBLE);

                        offerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(EcomProductDetails.this,Subscription.class));
                            }
                        });

                    }else{
                        // The service may send the literal string "null". Mapping it to "0" keeps
                        // the nonzero test below and the later parseInt calls from seeing it.
                        premiumDiscount = productObject.getString("premiumDiscount").equals("null")? "0" : productObject.getString("premiumDiscount") ;
                        discountCapLimit = productObject.getString("discountCapLimit").equals("null")? "0" : productObject.getString("discountCapLimit") ;
                        // The premium price is shown only when both the percentage and the cap are
                        // nonzero. Otherwise the offer row is cleared and hidden.
                        if(!premiumDiscount.equals("0") && !discountCapLimit.equals("0")){
                            offerView.setText(productObject.getString("offerText"));
                            offerView.setVisibility(View.VISIBLE);
                            if (productObject.getString("offerText").contains("/>") || productObject.getString("offerText").contains("</"))
                            {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    offerView.setText(Html.fromHtml(productObject.getString("offerText"), Html.FROM_HTML_MODE_LEGACY));
                                }
                                else {
                                    offerView.setText(Html.fromHtml(productObject.getString("offerText")).toString());
                                }
                            }else{
                                offerView.setText(productObject.getString("offerText"));
                            }
                            // The discounted price gets a strike-through here because the premium
                            // price below takes its place as the price to pay.
                            discountPriceView.setPaintFlags(discountPriceView.getPaintFlags() |
                                    Paint.STRIKE_THRU_TEXT_FLAG);

                            premiumPriceView.setVisibility(View.VISIBLE);

                            // Premium price: percentage discount, capped at discountCapLimit
                            int prec = Integer.parseInt(premiumDiscount);
                            int prc_dis = Integer.parseInt(productDiscountPrice);
                            int dis_cap = Integer.parseInt(discountCapLimit);
                            // Integer arithmetic truncates. For 10% of 500 with a cap of 30, p_val
                            // is 50, which is over the cap, so the price is 500 - 30 = 470. With a
                            // cap of 100 it is 500 - 50 = 450. For 15% of 199 with a high cap,
                            // p_val is 29 and the price is 170.
                            int p_val = (prec * prc_dis)/100;
                            if(p_val > dis_cap)
                                prc_dis = prc_dis - dis_cap;
                            else
                                prc_dis = prc_dis - p_val;

                            premiumPriceView.setText("Offer Price."+String.valueOf(prc_dis));
                        }else{
                            premiumPriceView.setVisibility(View.GONE);
                            offerView.setText("");
                            offerView.setVisibility(View.GONE);
                        }
                    }

                    TextView cashbackPer=findViewById(R.id.txtCashbackDisc);
                    // The cashback row shows only for a nonempty value other than "0" or "null",
                    // rendered with a percent sign, for example "5%".
                    if (!cashbackDis.equals("0") && !cashbackDis.equals("null") && cashbackDis.length()>=1){
                        cashbackPer.setText(cashbackDis+"%");
                        cashbackLayout.setVisibility(View.VISIBLE);
                        cashbackPer.setText(cashbackDis + "%");
                    }else{
                        cashbackLayout.setVisibility(View.GONE);
                    }

                    productNameView.setText(productObject.getString("productName"));
                    discountView.setText(" " + productObject.getString("productDiscount") + "% OFF");
                    productPriceView.setText("Rs." + productObject.getString("productPrice"));
                    discountPriceView.setText("Rs." + productObject.getString("productDiscountPrice"));
                    // The MRP always gets a strike-through, and the checks below hide it when
                    // there is no discount.
                    productPriceView.setPaintFlags(productPriceView.getPaintFlags() |
                            Paint.STRIKE_THRU_TEXT_FLAG);



                    // Only a closing tag marks the description as HTML. Unlike the offer text,
                    // "/>" alone does not, and the HTML path is used on every API level.
                    if (productObject.getString("productDescription").contains("</")) {
                        descriptionView.setText(Html.fromHtml(productObject.getString("productDescription")));
                    } else {
                        descriptionView.setText(productObject.getString("productDescription"));
                    }

                    String isOutOfStock = productObject.getString("isOutOfStock");

                    TextView priceLabel = findViewById(R.id.lblMRP);

                    // A zero discount hides the "% OFF" badge, the MRP and its label, leaving only
                    // the selling price.
                    if (productObject.getString("productDiscount").trim().equals("0")){
                        discountView.setVisibility(View.GONE);
                        productPriceView.setVisibility(View.GONE);
                        priceLabel.setVisibility(View.GONE);
                    }else {
                        discountView.setVisibility(View.VISIBLE);
                        productPriceView.setVisibility(View.VISIBLE);
                        priceLabel.setVisibility(View.VISIBLE);
                    }

                    // The type is compared exactly, so any other spelling or case hides the size
                    // chart link.
                    if (productType.equals("T Shirt")){
                        sizeChartView.setVisibility(View.VISIBLE);
                    }else
                        sizeChartView.setVisibility(View.GONE);

                    final ArrayList<String> imageList = new ArrayList<>();

                    // Each list starts with its header word, so spinner position 0 is always "not
                    // chosen" and later positions line up with the arrays built below.
                    ArrayList<String> sizeList = new ArrayList<>();
                    sizeList.add("Size");
                    ArrayList<String> colorList = new ArrayList<>();
                    colorList.add("Color");
                    ArrayList<String> companyList = new ArrayList<>();
                    companyList.add("Company");
                    ArrayList<String> modelList = new ArrayList<>();
                    modelList.add("Model");
                    ArrayList<String> modelValueList = new ArrayList<>();


                    // Detail rows are sorted by detailsType. Image rows fill the pager, and a
                    // DistinctImage or Wrapper row overwrites any earlier one of the same type.
                    // Rows of other types are skipped.
                    for (int indx = 0; indx < detailsArray.length(); indx++) {
                        detailsObject = detailsArray.getJSONObject(indx);
                        String dtlType =  detailsObject.getString("detailsType");
                        if (dtlType.equals("Size"))
                            sizeList.add(detailsObject.getString("detailsTypeValue"));
                        else if (dtlType.equals("Color"))
                            colorList.add(detailsObject.getString("detailsTypeValue"));
                        else if (dtlType.equals("Image"))
                            imageList.add(detailsObject.getString("detailsTypeValue"));
                        else if (dtlType.equals("Company"))
                            companyList.add(detailsObject.getString("detailsTypeValue"));
                        else if (dtlType.equals("Model"))
                            modelValueList.add(detailsObject.getString("detailsTypeValue"));
                        else if (dtlType.equals("DistinctImage"))
                            distinctImageData = detailsObject.getString("detailsTypeValue");

                        if(dtlType.equals("Wrapper")){
                            giftWrapPrice = detailsObject.getString("detailsTypeValue");
                        }
                    }

                    // An empty price or "0" hides the gift wrap box, and so does the absence of a
                    // Wrapper row, since the field starts at "0".
                    if (giftWrapPrice.length()>0 && !giftWrapPrice.equals("0")){
                        giftWrapCheckBox.setVisibility(View.VISIBLE);
                        giftWrapCheckBox.setText("Gift Wrap @ Rs." + giftWrapPrice);
                    }else
                        giftWrapCheckBox.setVisibility(View.GONE);

                    // The lists are copied to arrays because the spinner listeners index them by
                    // position.
                    sizes = new String[sizeList.size()];
                    sizes = sizeList.toArray(sizes);
                    companies = new String[companyList.size()];
                    companies = companyList.toArray(companies);
                    colors = new String[colorList.size()];
                    colors = colorList.toArray(colors);
                    models = new String[modelList.size()];
                    models = modelList.toArray(models);
                    modelValues = new String[modelValueList.size()];
                    modelValues = modelValueList.toArray(modelValues);

                    ArrayAdapter<String> sizeAdapter;
                    ArrayAdapter<String> colorAdapter;

                    // For a Mobile Cover the size spinner lists companies and the color spinner
                    // lists models. Until a company is chosen, the model list holds only its
                    // header.
                    if (productType.equals("Mobile Cover")) {
                        sizeAdapter = new ArrayAdapter<>(EcomProductDetails.this, R.layout.spinner_layout, companies);
                        colorAdapter = new ArrayAdapter<>(EcomProductDetails.this, R.layout.spinner_layout, models);
                    }
                    else {
                        sizeAdapter = new ArrayAdapter<>(EcomProductDetails.this, R.layout.spinner_layout, sizes);
                        colorAdapter = new ArrayAdapter<>(EcomProductDetails.this, R.layout.spinner_layout, colors);
                    }


                    // Specify the layout to use when the list of choices appears
                    sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Apply the adapter to the spinner
                    sizeSpinner.setAdapter(sizeAdapter);

                    // Specify the layout to use when the list of choices appears
                    colorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Apply the adapter to the spinner
                    colorSpinner.setAdapter(colorAdapter);

                    // The listeners are set after the adapters, and they rely on the arrays above
                    // being filled.
                    sizeSpinner.setOnItemSelectedListener(new SizeSelectedListener());
                    colorSpinner.setOnItemSelectedListener(new ColorSelectedListener());

                    TextView sizeText = findViewById(R.id.lblSelect);
                    // A count of 2 means a header plus one real option. The choice block is hidden
                    // and the selections are set to "Default" and "MultiColor", so the purchase
                    // checks pass without user input.
                    if (sizeSpinner.getCount() == 2) {
                        sizeText.setVisibility(View.GONE);
                        sizeSpinner.setVisibility(View.GONE);
                        sizeSpinner.setSelection(1);
                        colorSpinner.setVisibility(View.GONE);
                        sizeSpinner.setSelection(1);
                        selectedSize = "Default";
                        selectedColor = "MultiColor";
                    }else{
                        sizeText.setVisibility(View.VISIBLE);
                        sizeSpinner.setVisibility(View.VISIBLE);
                        colorSpinner.setVisibility(View.VISIBLE);
                    }
                    // The pager starts with every Image row, and a color choice may replace it
                    // later with that color's images.
                    imagePager.setAdapter(new ImagePagerAdapter(EcomProductDetails.this, imageList));
                    progressImage.setVisibility(View.GONE);
                    topLayout.setVisibility(View.VISIBLE);
                    buyNowButton.setVisibility(View.VISIBLE);
                    addToCartButton.setVisibility(View.VISIBLE);
                    // When out of stock, both buttons are hidden again right after being shown,
                    // and the stock label turns red.
                    if (isOutOfStock.equals("true")) {
                        addToCartButton.setVisibility(View.GONE);
                        buyNowButton.setVisibility(View.GONE);
                        TextView txtinstock=findViewById(R.id.txtinstock);
                        txtinstock.setText("Out Of Stock");
                        txtinstock.setTextColor(ContextCompat.getColor(EcomProductDetails.this, R.color.red));
                    }
                }catch (Exception ignored){
                    // Only the loader is hidden here, so a failed load leaves the top section and
                    // both buttons hidden.
                    progressImage.setVisibility(View.GONE);
                    Toast.makeText(EcomProductDetails.this, "Unable to load product details. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadProductRatings() {
        // Fetches the product's ratings and reviews and fills the rating bar, review count and
        // review list. A failure leaves them as they were.
        new AsyncTask<String, Void, String>() {
            ArrayList<HashMap<String, String>> menuData = new ArrayList<HashMap<String, String>>();
            String response = "";

            final String prefsName = "MyPrefsFile";
            final SharedPreferences.Editor prefsEditor = getSharedPreferences(prefsName, MODE_PRIVATE).edit();

            @Override
            protected String doInBackground(String... url) {
                try {
                    SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
                    String userId = prefs.getString("UserId", "");
                    // The request names the app by the app_id string resource and asks for the
                    // "Ecom" rating type for this productId.
                    response = SoapWebService.callWebService("{\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\",\"productId\":\""
                            + productId + "\",\"ratingType\":\"Ecom" + "\"}", "wsDev_GetProductRating", "json");
                } catch (Exception ignored) {
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                // The loader is shown here. Whether it is visible afterwards depends on the
                // details load, which hides it when it finishes.
                progressImage.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    JSONObject object, jsonObject = new JSONObject(response);
                    JSONArray resultArray = jsonObject.getJSONArray("Result");

                    // Summary values come from the first element. An empty Result array throws
                    // here, and the catch leaves the rating views unchanged.
                    object = resultArray.getJSONObject(0);

                    // Each element becomes one review map keyed Rating, Header, Body and Customer,
                    // with "By:" put before the user name.
                    for (int indx = 0; indx < resultArray.length(); indx++) {
                        JSONObject resultObj = resultArray.getJSONObject(indx);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Rating", resultObj.getString("rating"));
                        map.put("Header", resultObj.getString("ratingTitle"));
                        map.put("Body", resultObj.getString("ratingReview"));
                        map.put("Customer", "By:" + resultObj.getString("userName"));
                        menuData.add(map);
                    }
                    // overallRating must parse as a float. A non-numeric value throws, and the
                    // review list is then never attached.
                    ratingBar.setRating(Float.parseFloat(object.getString("overallRating")));
                    reviewCountView.setText(" " + object.getString("totolReview") + " user ratings");

                    ReviewAdapter adapter = new ReviewAdapter(EcomProductDetails.this, menuData);
                    LinearLayoutManager llm =
                            new LinearLayoutManager(getApplicationContext());
                    reviewList.setLayoutManager(llm);
                    reviewList.setItemAnimator(new DefaultItemAnimator());
                    reviewList.setAdapter(adapter);

                } catch (Exception ignored) {
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores the chosen color, or the model for Mobile Cover, and swaps the pager to that option's
     * own images when the DistinctImage data lists any.
     */
    class ColorSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // The position indexes models or colors to match the adapter the spinner was given.
            // This holds only while those arrays match the current adapter.
            if(productType.equals("Mobile Cover"))
                selectedColor = models[pos];
            else
                selectedColor = colors[pos];
            try{
                    // Entries are separated by '*', each in the form "key=url1,url2,..."
                    if(distinctImageData.length()>1){
                        // For example, "Red=a.jpg,b.jpg*Blue=c.jpg" with Blue selected gives a
                        // pager holding only c.jpg.
                        String[] imgArrayData = distinctImageData.split("\\*");
                        String imgCurntCls="";
                        for (int kv = 0; kv < imgArrayData.length; kv++) {
                            String imgData = imgArrayData[kv];
                            // Keys are trimmed before comparing. Matching does not stop at the
                            // first hit, so the last entry with that key wins.
                            if (imgData.split("=")[0].trim().equals(selectedColor))
                                imgCurntCls = imgData;
                        }
                        // No match, for example while the "Color" header is selected, leaves the
                        // current pager images in place.
                        if(imgCurntCls.length()>0){
                            String[] imgValData = imgCurntCls.split("=");
                            String[] imgUrlArryData = imgValData[1].split(",");
                            ArrayList<String> imgArrayList = new ArrayList<>();
                            for (int kv = 0; kv < imgUrlArryData.length; kv++) {
                                String imgUrl = imgUrlArryData[kv];
                                imgArrayList.add(imgUrl.trim());
                            }
                            imagePager.setAdapter(new ImagePagerAdapter(EcomProductDetails.this, imgArrayList));
                        }
                    }
            }catch (Exception ignored){
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Stores the chosen size, or the company for Mobile Cover. For a company it rebuilds the model
     * spinner from the first Model detail row.
     */
    class SizeSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // For a Mobile Cover only, picking a company swaps the color spinner's adapter, so the
            // later model choice depends on the company chosen first.
            if(productType.equals("Mobile Cover")) {
                selectedSize = companies[pos];
                // Entries are separated by '*', each in the form "company=model1,model2,..."
                String[] modelArrayData = modelValues[0].split("\\*");
                String modCurntCls="";
                for (int kv = 0; kv < modelArrayData.length; kv++) {
                    String modelData = modelArrayData[kv];
                    // As in the color parser, keys are trimmed, and the last matching
                    // "company=models" entry wins.
                    if (modelData.split("=")[0].trim().equals(selectedSize))
                        modCurntCls = modelData;
                }

                if(modCurntCls.length()>0){
                    String[] modelValData = modCurntCls.split("=");
                    String[] modUrlArryData = modelValData[1].split(",");
                    // models is replaced by the bare model list, without the "Model" header, so
                    // position 0 of the color spinner is now the first real model and stays in
                    // step with ColorSelectedListener.
                    models = modUrlArryData;

                    ArrayAdapter<String> sizeAdapter;
                    sizeAdapter = new ArrayAdapter<>(EcomProductDetails.this, R.layout.spinner_layout, modUrlArryData);
                    // Specify the layout to use when the list of choices appears
                    sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Apply the adapter to the spinner
                    colorSpinner.setAdapter(sizeAdapter);
                }

            }
            else
                selectedSize = sizes[pos];
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }


    /**
     * Pages through product image URLs. Each page shows a position label, and a tap opens a
     * zoomable full-screen copy of that image.
     */
    class ImagePagerAdapter extends PagerAdapter {

        Context context;
        ArrayList<String> images = new ArrayList<>();
        LayoutInflater inflater;

        public ImagePagerAdapter(Context context, ArrayList<String> images) {
            this.context = context;
            // The list is kept by reference, so each change of images is made by setting a new
            // adapter rather than changing this list.
            this.images = images;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a plain identity check pairs views
            // with their keys.
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup view, final int position) {

            // The page is inflated with attachToRoot false and then added by hand, because the
            // pager needs both the view added and the view returned.
            View imageLayout = inflater.inflate(R.layout.ecomscroller, view, false);


            TextView title = imageLayout.findViewById(R.id.view_pager_index);
            final ImageView imageView = imageLayout.findViewById(R.id.imageView);
            // The watermark placeholder shows until Glide finishes loading the URL or gives up.
            RequestBuilder<Drawable> m = Glide.with(context).load(images.get(position)).placeholder(R.drawable.ecomwatermark);
            m.into(imageView);
            view.addView(imageLayout);
            // Labels are 1-based. On the first of three images the label reads "1/3".
            title.setText((position + 1) + "/" + images.size());

            // Each tap opens the same full-screen zoom dialog as the size chart, showing this
            // page's image. Any exception while building it is swallowed.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(EcomProductDetails.this);
                        View view = LayoutInflater.from(EcomProductDetails.this).inflate(R.layout.zoomalert, null);
                        builder.setView(view);
                        builder.setCancelable(true);
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        final ImageView zoomImageView = dialog.findViewById(R.id.photo_view);
                        final ImageView closeImage = dialog.findViewById(R.id.imgClose);
                        zoomImageView.setVisibility(View.VISIBLE);
                        closeImage.setVisibility(View.VISIBLE);

                        Glide.with(context).load(images.get(position)).into(zoomImageView);
                        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(zoomImageView);
                        photoViewAttacher.setZoomable(true);
                        photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                            @Override
                            public void onViewTap(View v, float x, float y) {
                                zoomImageView.setVisibility(View.GONE);
                                closeImage.setVisibility(View.GONE);
                            }
                        });
                        photoViewAttacher.update();

                        closeImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                zoomImageView.setVisibility(View.GONE);
                                closeImage.setVisibility(View.GONE);
                                dialog.dismiss();
                            }
                        });
                    } catch (Exception ignored) {
                    }
                }
            });

            return imageLayout;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast relies on the ecomscroller layout having a ConstraintLayout as its root,
            // because the object here is the view returned by instantiateItem.
            container.removeView((ConstraintLayout) object);

        }
    }

    /**
     * Binds the review maps built in loadProductRatings into rows of the reviewlayout layout. The
     * context argument is not stored, and rows take their context from the parent view.
     */
    class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {
        private ArrayList<HashMap<String, String>> reviews;

        public ReviewAdapter(Context context, ArrayList<HashMap<String, String>> reviews) {
            this.reviews = reviews;
        }

        @Override
        public ReviewViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reviewlayout, viewGroup, false);

            return new ReviewViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ReviewViewHolder holder, int position) {
            // The rating number is shown with a star glyph after it, for example "4 ☆".
            holder.ratingView.setText(reviews.get(position).get("Rating") + " \u2606");
            holder.headerView.setText(reviews.get(position).get("Header"));
            holder.bodyView.setText(reviews.get(position).get("Body"));
            holder.customerView.setText(reviews.get(position).get("Customer"));

        }


        @Override
        public int getItemCount() {
            return reviews.size();
        }

        /**
         * Looks up the four text views once per row, so binding only sets their text.
         */
        public class ReviewViewHolder extends RecyclerView.ViewHolder {
            TextView ratingView;
            TextView headerView;
            TextView bodyView;
            TextView customerView;

            public ReviewViewHolder(View itemView) {
                super(itemView);

                ratingView = itemView.findViewById(R.id.txtRating);
                headerView = itemView.findViewById(R.id.txtHeader);
                bodyView = itemView.findViewById(R.id.txtBody);
                customerView = itemView.findViewById(R.id.txtCustomerInfo);
            }
        }
    }
}

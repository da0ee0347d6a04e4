/*
 * Shows the detail page for one prasad product. onCreate reads the product ids and name from the
 * launching intent, wires the share, rating, read-more and navigation controls, and starts two
 * background tasks that run in parallel on the thread pool. loadContent fetches the product record
 * and, for subscribed or coupon-paying users, an offer record. On the UI thread it then sets the
 * description, works out the INR or USD price with any discount, fills the banner pager and shows
 * or hides the cashback row. loadRatings fetches the rating summary and reviews for the
 * ReviewAdapter, and startPayment hands the price and offer fields that loadContent left behind to
 * PaymentSelection.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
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
import java.util.Map;

import com.firebase.ui.auth.IdpResponse;

import app.data.AnalyticsLogger;
import app.data.AppSession;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are filled in three stages: intent extras in onCreate, the product record in
 * loadContent's background step, and the price and offer result in loadContent's onPostExecute.
 * Later stages overwrite categoryImage and subCategoryName that came from the intent.
 */
public class PrasadDetails extends BaseActivity {


    /**
     * Holds the record's yearComposed text, which onPostExecute only searches for the current
     * country code to decide whether to show the not-available toast.
     */
    String composedYear="";
    AutoScrollViewPager pager;
    ImageView progressImage;
    String categoryName,categoryId,subCategoryId,subCategoryName,categoryImage;
    String inputFrom;
    /**
     * price and priceUsd first hold the regular INR and USD prices from the product record and are
     * replaced by discounted values when an offer applies. startPayment sends whatever they hold
     * at click time, so before loading finishes that is "0" and null.
     */
    String language="Default",price="0",priceUsd;
    String contentId;
    String description;
    /**
     * Rebuilt on every content load and also reassigned by the BannerPagerAdapter constructor; the
     * adapter reads page count and image URLs through this field.
     */
    ArrayList<HashMap<String, String>> bannerList;
    Button buyNowButton,backButton,enquireNowButton;
    TextView productDetailsText,prasadPrice,prasadDiscount,prasadNewPrice;
    /**
     * Read-more toggle state; false means the next tap expands, true means it collapses.
     */
    boolean descriptionExpanded=false;
    TextView expandableDetailsView,lblMRP;
    TextView productNameView,txtHeader;
    ScrollView mainScroll;
    ConstraintLayout topLayout;
    LinearLayout paytmCashbackLayout,discountLayout;
    /**
     * Stay "Normal" and "0" unless an offer is applied, then become SinglePrasadDiscount or
     * FlatPrasadDiscount with the percentage text; they are forwarded unchanged to
     * PaymentSelection.
     */
    String orderOfferType="Normal",orderOfferDiscount="0";
    RatingBar ratingBar;
    RecyclerView reviewList;
    TextView totalUserCountView;
    /**
     * Acts only on request code 9001. The result intent is parsed as a FirebaseUI IdpResponse
     * whose value is discarded; the signed-in user is read from FirebaseAuth instead. On RESULT_OK
     * with a current user, the name and email are saved to the UserDetails preferences and payment
     * starts at once; any other result code only shows a toast. IsFirstTime is set to "false" in
     * MyPrefsFile on both paths, and any exception in the block is swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            try {
                IdpResponse.fromResultIntent(data);
                if (resultCode==RESULT_OK)
                {
                    FirebaseUser googleUser = FirebaseAuth.getInstance().getCurrentUser();
                    if (googleUser != null) {
                        // The display name can be null, so the toast falls back to an empty name,
                        // while the null itself still goes into updateUserProfile and the saved
                        // preference.
                        Toast.makeText(PrasadDetails.this, "Continue As "+(googleUser.getDisplayName()==null?"":googleUser.getDisplayName()), Toast.LENGTH_LONG).show();
                        // String.valueOf turns a missing photo URL into the text "null" rather
                        // than a null reference.
                        updateUserProfile(googleUser.getDisplayName(),googleUser.getEmail(),String.valueOf(googleUser.getPhotoUrl()));
                        SharedPreferences.Editor editor = getSharedPreferences("UserDetails", 0).edit();
                        editor.putString("userName", googleUser.getDisplayName());
                        editor.putString("userEmail", googleUser.getEmail());
                        // commit writes synchronously, so the name and email are stored before
                        // startPayment opens the next screen.
                        editor.commit();
                        startPayment("false");
                    }

                }
                else
                {
                    Toast.makeText(PrasadDetails.this, "Unable to Process without Login", Toast.LENGTH_LONG).show();
                }
                SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", 0).edit();
                editor.putString("IsFirstTime", "false");
                editor.commit();

            } catch (Exception ex) {

            }
        }
    }

    /**
     * When AppSession.openedFromApp is false the activity is finished directly instead of going
     * through the default back handling.
     */
    @Override
    public void onBackPressed() {
        if(AppSession.openedFromApp) {
            super.onBackPressed();
        }
        else
        {
            finish();
        }
    }

    /**
     * Views are looked up before any listener or task is set up, because the click handlers and
     * both tasks' callbacks use these fields. The product load runs only when the intent has
     * extras, since it needs contentId. loadRatings runs in either case, with a null contentId
     * when no extras were passed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prasad_details);
        progressImage=(ImageView)findViewById(R.id.imgProgress);
        // Starts invisible; each task's onPreExecute makes it visible, and only loadContent's
        // onPostExecute hides it again.
        progressImage.setVisibility(View.INVISIBLE);
        pager=(AutoScrollViewPager)findViewById(R.id.pager);
        mainScroll=(ScrollView)findViewById(R.id.mainscroll);
        productDetailsText=(TextView)findViewById(R.id.txtProductDetails);
        prasadPrice=(TextView)findViewById(R.id.prasadPrice);
        prasadNewPrice=(TextView)findViewById(R.id.prasadNewPrice) ;
        prasadDiscount=(TextView)findViewById(R.id.prasadDiscount);
        productNameView=(TextView)findViewById(R.id.txtProductName);
        topLayout=(ConstraintLayout)findViewById(R.id.constrainTop);
        paytmCashbackLayout=(LinearLayout)findViewById(R.id.linerarpaytm);
        totalUserCountView=(TextView)findViewById(R.id.txtTotalUserCount);
        ratingBar=(RatingBar)findViewById(R.id.defaultRatingBar);
        reviewList=(RecyclerView)findViewById(R.id.reviewList);
        lblMRP=(TextView)findViewById(R.id.lblMRP);
        discountLayout=(LinearLayout)findViewById(R.id.linDiscount);

        // The network country is looked up only while AppSession.countryCode is still null.
        // getNetworkCountryIso gives a lowercase ISO code, or an empty string when the network
        // country is unknown, and the empty case falls back to "in".
        if(AppSession.countryCode==null) {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue = manager.getNetworkCountryIso();

            if(countryCodeValue.equals(""))
                AppSession.countryCode="in";
            else
                AppSession.countryCode=countryCodeValue;
        }


        // Returning false on every action leaves each event for the pager's own swipe handling;
        // the listener only stops the outer ScrollView from taking down, move and up events.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PointF downP = new PointF();
                PointF curP = new PointF();
                int action = event.getAction();

                if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)
                {
                    // disallow ScrollView to intercept touch events.
                    ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
                    return false;
                }

                return false;
            }
            });
        buyNowButton=(Button)findViewById(R.id.btnBuyNow);
        backButton=(Button)findViewById(R.id.backbtn);
        enquireNowButton=(Button)findViewById(R.id.btnEnquireNow);
        txtHeader=(TextView)findViewById(R.id.txtHeader);

        // Each extra is cast to String, so an absent key gives null; categoryId and subCategoryId
        // are also copied into the static AppSession fields.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            categoryName = (String) extras.get("categoryName");
            categoryId = (String) extras.get("categoryId");
            AppSession.categoryId=categoryId;
            subCategoryId=(String) extras.get("subCategoryId");
            AppSession.subCategoryId=subCategoryId;
            subCategoryName=(String) extras.get("subCategoryName");
            inputFrom=(String) extras.get("inputFrom");
            categoryImage=(String) extras.get("categoryImage");
            // The description passed in the intent is shown at once and replaced by the record's
            // description when loadContent succeeds.
            productDetailsText.setText((String) extras.get("prasadDetails"));
            contentId=(String) extras.get("contentId");
            productNameView.setText(categoryName);
            loadContent("");
        }

        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment can start only for country code "in"; AppSession.countryCode has been
                // set above by this point, so the comparison never sees null.
                if(AppSession.countryCode.equals("in"))
                    startPayment("false");
                else
                    Toast.makeText(PrasadDetails.this,"This Prasad Not available for your country",Toast.LENGTH_LONG).show();
            }
        });


        //..................... For Share
        final String targetUrl= "http://appdownload.devotional-app.example/MCMS2-P2/hariom.aspx?p1=prasad&p2="+categoryId+"&p3="+subCategoryId+"&p4="+contentId;

        // The share link and texts are built once here from onCreate's values, so a null extra
        // appears as the text "null" in the link's p2 to p4 parameters.
        final String subject = categoryName+" Prasad";
        final String mailBody ="Order " + categoryName+" Prasad Online";
        final String message = "Now you can order "+ categoryName +" Prasad from your mobile through Devotional Hub App.To order your Prasad visit" ;
        // This copy keeps the intent's categoryImage. loadContent later reassigns the field to the
        // record's picturePath, but the share handlers still use the value captured here.
        final String imagePath=categoryImage;
        TextView paytmTerms=(TextView)findViewById(R.id.lblPaytmTerms);
        paytmTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(PrasadDetails.this,CoomnWebView.class);
                intent.putExtra("url",getResources().getString(R.string.PaytmTermsCondition));
                intent.putExtra("name","Devotional Hub");
                startActivity(intent);
            }
        });
        // Runs alongside loadContent on the thread pool; neither task waits for the other.
        loadRatings();
        TextView readMore = (TextView)findViewById(R.id.txtReadMore);
        // Same view as productDetailsText (same id), held a second time for the read-more toggle.
        expandableDetailsView = (TextView)findViewById(R.id.txtProductDetails);
        readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collapsing caps the description at five lines and scrolls back to the top so the
                // user is not left below the shortened text. Expanding lifts the cap by setting
                // Integer.MAX_VALUE.
                if(descriptionExpanded) {
                    expandableDetailsView.setMaxLines(5);
                    readMore.setText("Read More");
                    descriptionExpanded=false;
                    mainScroll.smoothScrollTo(0,0);
                }
                else {
                    expandableDetailsView.setMaxLines(Integer.MAX_VALUE);
                    descriptionExpanded=true;
                    readMore.setText("Read Less");
                }
            }
        });
        TextView rateUs=(TextView)findViewById(R.id.txtRateUs);
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rating screen gets the same contentId and type "Prasad" that loadRatings
                // queries with; ratings are loaded only from onCreate, so this screen does not
                // refresh them when it resumes.
                Intent intent=new Intent(PrasadDetails.this, AddRating.class);
                intent.putExtra("productName",categoryName);
                intent.putExtra("productId",contentId);
                intent.putExtra("productType","Prasad");
                startActivity(intent);
            }
        });

        ImageView backbutton=(ImageView)findViewById(R.id.imgBack);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView home=(ImageView)findViewById(R.id.topicon);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Main2Activity and finishes this one, so back from home does not return
                // here.
                Intent intent=new Intent(PrasadDetails.this,Main2Activity.class);
                startActivity(intent);
                finish();
            }
        });

        //---- For Share All Images
        ImageView shareAll=(ImageView)findViewById(R.id.shareAll);
        // The share-all action is wired to the separate shareinAll view below, while this view
        // stays hidden.
        shareAll.setVisibility(View.GONE);
        ImageView FbShare=(ImageView)findViewById(R.id.shareFb);
        FbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three share buttons differ only in the first argument; all pass the same
                // link, subject, mail body, message, image and progress view to shareContent.
                shareContent("facebook",targetUrl,subject,mailBody,message,imagePath,progressImage);
            }
        });

        ImageView WA=(ImageView)findViewById(R.id.shareWA);
        WA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("whatsapp",targetUrl,subject,mailBody,message,imagePath,progressImage);
            }
        });


        ImageView shareinall=(ImageView)findViewById(R.id.shareinAll);
        shareinall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("all",targetUrl,subject,mailBody,message,imagePath,progressImage);
            }
        });


        enquireNowButton.setClickable(false);
    }

    //.................. for Rating


    private void loadRatings() {
        // Sends the app id, contentId and rating type "Prasad" to wsDev_GetProductRating in the
        // background and builds the review list on the UI thread. A failed call, empty text or an
        // empty Result array is swallowed and leaves the rating bar, user count and list
        // unchanged.
        AsyncTask<String,Void,String>task=new AsyncTask<String, Void, String>() {
            String ratingResponse="";
            ArrayList<HashMap<String, String>> reviews = new ArrayList<HashMap<String, String>>();
            final String prefsName = "MyPrefsFile";
            final SharedPreferences.Editor prefsEditor = getSharedPreferences(prefsName, 0).edit();
            @Override
            protected String doInBackground(String... strings) {
                try {
                    SharedPreferences prefs = getSharedPreferences(prefsName, 0);
                    String prefUserId = prefs.getString("UserId", "");
                    String request="{" +
                            "\"appDevId\":\""+getResources().getString(R.string.app_id)+"\","+
                            "\"productId\":\""+ contentId +"\","+
                            "\"ratingType\":\""+ "Prasad" +"\"" +  "}";
                    // doInBackground returns null, so the raw response travels in this task field
                    // and onPostExecute reads ratingResponse instead of its argument.
                    ratingResponse= SoapWebService.callWebService(request,"wsDev_GetProductRating","json");

                }
                catch (Exception ex)
                {

                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                try
                {
                    JSONObject jsonObjectParent = new JSONObject(ratingResponse.toString());
                    JSONArray jsonArray = jsonObjectParent.getJSONArray("Result");
                    // The first element supplies the summary values and is also the first review
                    // row; an empty array throws here before any view changes.
                    JSONObject serverResponse = jsonArray.getJSONObject(0);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<>();
                        // These four keys are the ones ReviewAdapter.onBindViewHolder reads, so
                        // renaming one needs the matching change there.
                        hashMap.put("Rating",jsonObject.getString("rating"));
                        hashMap.put("Header",jsonObject.getString("ratingTitle"));
                        hashMap.put("Body",jsonObject.getString("ratingReview"));
                        hashMap.put("Customer","By:"+jsonObject.getString("userName"));
                        reviews.add(hashMap);
                    }

                    // overallRating must parse as a float such as "4.5"; otherwise the exception
                    // skips the user count and the adapter setup, although the review maps were
                    // already built.
                    ratingBar.setRating(Float.parseFloat(serverResponse.getString("overallRating").toString()));
                    totalUserCountView.setText(" "+serverResponse.getString("totolReview")+" user ratings");
                    // A new adapter and layout manager are attached on each completed load, using
                    // the list collected above.
                    PrasadDetails.ReviewAdapter reviewAdapter = new PrasadDetails.ReviewAdapter(PrasadDetails.this,reviews);
                    LinearLayoutManager recylerViewLayoutManager=new LinearLayoutManager(getApplicationContext());
                    reviewList.setLayoutManager(recylerViewLayoutManager);
                    reviewList.setItemAnimator(new DefaultItemAnimator());
                    reviewList.setAdapter(reviewAdapter);

                }
                catch (Exception ex)
                {

                }

            }


            @Override
            protected void onPreExecute() {
                progressImage.setVisibility(View.VISIBLE);
            }
        };
        // THREAD_POOL_EXECUTOR lets this task run alongside loadContent instead of queuing behind
        // it on AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the review maps built in loadRatings, one row per map, with a single item type from
     * reviewlayout; it keeps the list reference it was given, not a copy.
     */
    class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private ArrayList<HashMap<String, String>> reviews;

        public ReviewAdapter(Context context, ArrayList<HashMap<String, String>> reviews) {
            this.reviews=reviews;
        }

        @Override
        public int getItemCount() {
            // The count comes from the stored list, so an empty Result list never reaches here
            // because loadRatings throws first.
            return reviews.size();
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.reviewlayout,parent,false);
            PrasadDetails.ReviewAdapter.ReviewHolder holder=new PrasadDetails.ReviewAdapter.ReviewHolder(view);
            return holder;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ReviewHolder.
            PrasadDetails.ReviewAdapter.ReviewHolder reviewHolder= (PrasadDetails.ReviewAdapter.ReviewHolder) holder;
            // The rating text is followed by a star, for example "4" becomes "4 ☆"; the Customer
            // value already carries its "By:" prefix.
            reviewHolder.ratingText.setText(reviews.get(position).get("Rating")+" ☆");
            reviewHolder.headerText.setText(reviews.get(position).get("Header"));
            reviewHolder.bodyText.setText(reviews.get(position).get("Body"));
            reviewHolder.customerText.setText(reviews.get(position).get("Customer"));

        }

        /**
         * Looks up the four text views once per inflated row so binding does not search the row
         * again.
         */
        public class ReviewHolder extends RecyclerView.ViewHolder
        {
            TextView ratingText;
            TextView headerText;
            TextView bodyText;
            TextView customerText;

            public ReviewHolder(View itemView) {
                super(itemView);
                ratingText= (TextView) itemView.findViewById(R.id.txtRating);
                headerText=(TextView)itemView.findViewById(R.id.txtHeader);
                bodyText=(TextView)itemView.findViewById(R.id.txtBody);
                customerText=(TextView)itemView.findViewById(R.id.txtCustomerInfo);
            }
        }
    }



    /**
     * Pages through the activity's bannerList. The constructor stores the given list into the
     * outer field, and getCount and instantiateItem both read that field, so the pager sees
     * whatever bannerList currently refers to.
     */
    class BannerPagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;

        public BannerPagerAdapter(Context context,ArrayList<HashMap<String, String>> bannerList) {
            this.context = context;
            PrasadDetails.this.bannerList=bannerList;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return PrasadDetails.this.bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own root view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page inflates ecomscroller, loads the banner URL with Glide using the watermark
            // drawable as placeholder, and shows a 1-based index such as "2/3" for position 1 of
            // three.
            View itemView = inflater.inflate(R.layout.ecomscroller, container, false);

            final TextView viewpagerIndex;
            final ImageView imageView;

            viewpagerIndex = (TextView) itemView.findViewById(R.id.view_pager_index);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            Glide.with(context).load(bannerList.get(position).get("BannerImage")).placeholder(R.drawable.watermark).into(imageView);


            container.addView(itemView);
            //listening to image click
            viewpagerIndex.setText((position + 1) + "/" + bannerList.size());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is cast to ConstraintLayout before removal, so the ecomscroller root
            // must be a ConstraintLayout or this throws ClassCastException.
            container.removeView((ConstraintLayout) object);
        }
    }

    /**
     * Runs the product and offer requests off the UI thread, then renders description, price,
     * banners and cashback in onPostExecute. The background step also writes the activity fields
     * composedYear, categoryImage, description and subCategoryName, which onPostExecute reads
     * afterwards.
     */
    private void loadContent(final String isUserAllowedForOffer) {
        AsyncTask<String,Void,Boolean>task=new AsyncTask<String, Void, Boolean>() {
            String responseJson="";
            // Task-local results of the background step; songPath and offerResponse start empty
            // and isUserAllowed starts as "false".
            String bannerImages, songPath="",lyricistName, artistName,offerResponse="",paytmCashback,isUserAllowed="false";
            @Override
            protected Boolean doInBackground(String... strings) {
                try
                {
                    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
                    String prefUserId=prefs.getString("UserId", "");
                    // The product record is requested through wsSongGetDataForUser with contentId
                    // as songId, a fixed bitRate "0" and language "Default".
                    String json="{\"userId\":\""+prefUserId+"\","+
                            "\"songId\":\""+contentId+"\","+
                            "\"bitRate\":\""+"0"+"\","+
                            "\"language\":\""+"Default"+"\"}";
                    responseJson=SoapWebService.callWebService(json,"wsSongGetDataForUser","json");

                    // An offer record is requested only for a subscribed user (by sku) or, failing
                    // that, a coupon-paid user (by coupon code); subscription wins when both flags
                    // are set. For anyone else offerResponse stays empty.
                    if(AppSession.isSubscribed){
                        String offerJson="{\"offerFor\":\""+"Prasad"+"\","+
                        "\"userId\":\""+prefUserId+"\","+
                                "\"sku\":\""+AppSession.subscribedSku+"\","+
                                "\"appDevId\":\""+getResources().getString(R.string.app_id)+"\"}";
                        offerResponse=SoapWebService.callWebService(offerJson,"wsDev_GetUserSubscriptionOffer","json");
                    } else  if(AppSession.isCouponPaid)
                    {
                        String offerJson="{\"offerFor\":\""+"Prasad"+"\","+
                                "\"userId\":\""+prefUserId+"\","+
                                "\"subCouponCode\":\""+ AppSession.subscriptionCouponCode+"\","+
                                "\"appDevId\":\""+getResources().getString(R.string.app_id)+"\"}";

                        offerResponse=SoapWebService.callWebService(offerJson,"wsDev_GetUserSubscriptionCouponOffer","json");
                    }
                }
                catch (Exception ex)
                {

                }
                // A separate try means a failing offer call still lets the product record that was
                // already received be parsed.
                try
                {
                    JSONObject jsonObjectParent = new JSONObject(responseJson.toString());
                    JSONArray resultJsonArray = jsonObjectParent.getJSONArray("Result");
                    // Only the first Result entry is read. A missing key throws JSONException, and
                    // the fields after it keep their earlier values, which are null for the task's
                    // own fields.
                    JSONObject jsonObject=resultJsonArray.getJSONObject(0);
                    // contentHow is used as the comma-separated list of extra banner URLs,
                    // artistName and lyristName as the INR and USD prices, songPath as the first
                    // banner when an offer applies, and picturePath as the first banner otherwise.
                    bannerImages = jsonObject.getString("contentHow");
                    composedYear=jsonObject.getString("yearComposed");
                    categoryImage=jsonObject.getString("picturePath");
                    songPath= jsonObject.getString("songPath");
                    description=jsonObject.getString("description");
                    artistName=jsonObject.getString("artistName");
                    lyricistName=jsonObject.getString("lyristName");
                    paytmCashback=jsonObject.getString("paytmCashback");
                    subCategoryName=jsonObject.getString("subCategoryName");

                }
                catch (Exception ex)
                {

                }
                return true;
            }
            @Override
            protected void onPostExecute(Boolean s) {


                // The views hidden in onPreExecute are shown again only at the end of this block.
                // Any exception before that point leaves the content, Buy Now and Enquire Now
                // hidden; the catch then hides the progress image and shows an error.
                try
                {

                    // Text containing a closing tag is rendered as HTML, otherwise it is set as
                    // plain text. A null description, left when the product load failed, throws
                    // here and goes to the error branch.
                    if(description.contains("</"))
                    {
                        productDetailsText.setText(Html.fromHtml(description));
                    }
                    else
                    {
                        productDetailsText.setText(description);
                    }

                    txtHeader.setText(subCategoryName);

                    // This is a substring test, not list membership: with country code "in", any
                    // yearComposed text containing "in" shows the toast. The Buy Now handler
                    // checks the country code on its own.
                    if(composedYear.toLowerCase().contains(AppSession.countryCode.toLowerCase()))
                    {
                        Toast.makeText(PrasadDetails.this,"This Prasad Not available for your country",Toast.LENGTH_LONG).show();
                    }

                    // applyPremiumOffer picks songPath as the first banner and selects the premium
                    // toast; applyPaytmDisc hides the cashback row and selects the not-eligible
                    // toast instead.
                    Boolean applyPremiumOffer=false,applyPaytmDisc=false;
                    String premiumOfferMsg="";
                    String paytmOfferMsg="";

                    // Without a subscription or coupon, the offer text is never parsed and only
                    // the new-price line is shown; the MRP label, struck price and discount text
                    // are hidden.
                    if(!AppSession.isSubscribed&&!AppSession.isCouponPaid){
                        price=artistName;
                        priceUsd=lyricistName;
                        prasadPrice.setVisibility(View.GONE);
                        lblMRP.setVisibility(View.GONE);
                        prasadDiscount.setVisibility(View.GONE);
                        if(AppSession.countryCode.equals("in"))
                            prasadNewPrice.setText("RS:"+price+" INR");
                        else
                            prasadNewPrice.setText("RS:"+priceUsd+" $");
                    }
                    else
                    {
                        price=artistName;
                        priceUsd=lyricistName;
                        // The regular price is set first so it stays on screen when the offer
                        // record has no matching entry.
                        prasadNewPrice.setText(AppSession.countryCode.equals("in") ? "RS:"+price+" INR" : "RS:"+priceUsd+" $");

                        try
                        {

                            // An empty offerResponse, from a failed offer call, throws here and
                            // goes to the fallback prices in the catch below.
                            JSONObject jsonObjectParent = new JSONObject(offerResponse.toString());
                             isUserAllowed=jsonObjectParent.getString("IsUserAllowForOffer");

                            // The flag must be exactly "true"; any other value keeps the regular
                            // prices and shows no offer message.
                            if(isUserAllowed.equals("true")) {
                                JSONArray resultJsonArray = jsonObjectParent.getJSONArray("OfferData");

                                // a single-prasad offer for another product falls through to the flat offer
                                if(offerResponse.contains("SinglePrasadDiscount") && offerResponse.contains(contentId)) {

                                        for (int i = 0; i < resultJsonArray.length(); i++) {
                                            JSONObject jsonObject = resultJsonArray.getJSONObject(i);
                                            String extraType = jsonObject.getString("extraType");
                                            String extraName = jsonObject.getString("extraName");
                                            String extraValue = jsonObject.getString("extraValue");

                                            // The test above only checks that contentId appears
                                            // somewhere in the response text. This loop needs an
                                            // exact extraName match; if none matches, the flat
                                            // offer below applies.
                                            if (extraType.equals("SinglePrasadDiscount") && extraName.equals(contentId)) {
                                                int intDiscValue = Integer.valueOf(extraValue);
                                                // Integer arithmetic on whole-number prices: "500"
                                                // with extraValue "10" gives 500*10/100 = 50 and a
                                                // price of 450. Division truncates the discount, so
                                                // "99" at 15% gives 1485/100 = 14 and a price of 85.
                                                // A non-integer price such as "499.50" throws
                                                // NumberFormatException and lands in the fallback
                                                // catch. The round trip through double does not
                                                // change the int.
                                                Integer r = (int) (Double.parseDouble(String.valueOf(Integer.parseInt(price) - ((Integer.parseInt(String.valueOf(price)) * intDiscValue) / 100))));
                                                price = String.valueOf(r);

                                                try {
                                                    // The USD discount has its own try, so a non-integer
                                                    // USD price keeps its regular value while the INR
                                                    // discount stands.
                                                    Integer r1 = (int) (Double.parseDouble(String.valueOf(Integer.parseInt(priceUsd) - ((Integer.parseInt(String.valueOf(priceUsd)) * intDiscValue) / 100))));
                                                    priceUsd = String.valueOf(r1);
                                                } catch (Exception ex) {

                                                }

                                                premiumOfferMsg = "Premium Membership Offers - " + extraValue + " % Discount Applied Successfully!!!";
                                                applyPremiumOffer = true;

                                                paytmOfferMsg="Premium discount " + extraValue + "% already applied, you are not eligible for paytm cashback";
                                                // The struck-through view shows the regular price
                                                // from the record, while the new-price view shows
                                                // the discounted one.
                                                prasadPrice.setPaintFlags( prasadPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                                if(AppSession.countryCode.equals("in")) {
                                                    prasadDiscount.setText(extraValue + "% Off");
                                                    prasadDiscount.setVisibility(View.VISIBLE);

                                                    prasadPrice.setText(artistName);
                                                    prasadNewPrice.setText("RS: " + price + " INR");
                                                    prasadNewPrice.setVisibility(View.VISIBLE);
                                                }
                                                else {

                                                    prasadDiscount.setText(extraValue + "% Off");
                                                    prasadDiscount.setVisibility(View.VISIBLE);

                                                    prasadPrice.setText(lyricistName);
                                                    prasadNewPrice.setText("RS: " + priceUsd + " $");
                                                    prasadNewPrice.setVisibility(View.VISIBLE);
                                                }



                                                applyPremiumOffer=true;
                                                applyPaytmDisc=true;
                                                // Records which offer produced the price for
                                                // startPayment; the break keeps only the first
                                                // matching entry.
                                                orderOfferType="SinglePrasadDiscount";
                                                orderOfferDiscount= extraValue;
                                                break;
                                            }

                                        }

                                }
                                // Runs only when no single-prasad discount was applied, and takes
                                // the first FlatPrasadDiscount entry whatever its extraName, using
                                // the same truncating arithmetic as above.
                                if(!applyPremiumOffer && offerResponse.contains("FlatPrasadDiscount")) {
                                    for (int i = 0; i < resultJsonArray.length(); i++) {
                                        JSONObject jsonObject = resultJsonArray.getJSONObject(i);
                                        String extraType = jsonObject.getString("extraType");
                                        String extraName = jsonObject.getString("extraName");
                                        String extraValue = jsonObject.getString("extraValue");

                                        if(extraType.equals("FlatPrasadDiscount")) {

                                            int intDiscValue = Integer.valueOf(extraValue);
                                            Integer r = (int) (Double.parseDouble(String.valueOf(Integer.parseInt(price) - ((Integer.parseInt(String.valueOf(price)) * intDiscValue) / 100))));
                                            price = String.valueOf(r);

                                            try {
                                                Integer r1 = (int) (Double.parseDouble(String.valueOf(Integer.parseInt(priceUsd) - ((Integer.parseInt(String.valueOf(priceUsd)) * intDiscValue) / 100))));
                                                priceUsd = String.valueOf(r1);
                                            } catch (Exception ex) {

                                            }

                                            premiumOfferMsg = "Premium Membership Offers - " + extraValue + " % Discount Applied Successfully!!!";
                                            applyPremiumOffer = true;

                                            paytmOfferMsg="Premium discount " + extraValue + "% already applied, you are not eligible for paytm cashback";
                                            prasadPrice.setPaintFlags( prasadPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                            if(AppSession.countryCode.equals("in")) {
                                                prasadDiscount.setText(extraValue + "% Off");
                                                prasadDiscount.setVisibility(View.VISIBLE);

                                                prasadPrice.setText(artistName);
                                                prasadNewPrice.setText("RS: " + price + " INR");
                                                prasadNewPrice.setVisibility(View.VISIBLE);
                                            }
                                            else {

                                                prasadDiscount.setText(extraValue + "% Off");
                                                prasadDiscount.setVisibility(View.VISIBLE);

                                                prasadPrice.setText(lyricistName);
                                                prasadNewPrice.setText("RS: " + priceUsd + " $");
                                                prasadNewPrice.setVisibility(View.VISIBLE);
                                            }



                                            applyPremiumOffer=true;
                                            applyPaytmDisc=true;
                                            orderOfferType="FlatPrasadDiscount";
                                            orderOfferDiscount= extraValue;
                                            break;
                                        }
                                    }
                                }

                            }


                        }
                        catch (Exception ex)
                        {
                            // offer could not be applied: fall back to the regular prices
                            applyPremiumOffer=false;
                            applyPaytmDisc=false;
                            price=artistName;
                            priceUsd=lyricistName;
                            if(AppSession.countryCode.equals("in"))
                                prasadNewPrice.setText("RS:"+price+" INR");
                            else
                                prasadNewPrice.setText("RS:"+priceUsd+" $");
                        }



                    }



                    // The first banner is songPath when an offer was applied and otherwise the
                    // record's picturePath held in categoryImage.
                    bannerList =new ArrayList<>();
                    HashMap<String, String> firstBanner = new HashMap<String, String>();
                    if(applyPremiumOffer)
                        firstBanner.put("BannerImage", songPath);
                    else
                        firstBanner.put("BannerImage",categoryImage);

                    bannerList.add(firstBanner);

                    // Text longer than ten characters is split on commas with no trimming, so
                    // "a.jpg,b.jpg" adds two pages. Shorter text, including empty, adds one fixed
                    // default image, and a null value throws into the error branch.
                    if(bannerImages.length()>10)
                    {
                        String bimages[]=bannerImages.split(",");
                        for (int j = 0; j < bimages.length; j++) {
                            HashMap<String, String> m = new HashMap<String, String>();
                            m.put("BannerImage", bimages[j]);
                            bannerList.add(m);
                        }
                    }
                    else
                    {
                        HashMap<String, String> m = new HashMap<String, String>();
                        m.put("BannerImage", "https://media.devotional-app.example/Mobile%20Apps/Phase%20II/Devotional%20App/Final%20Thumbnail/Prasad%20Icons/Prasad%20Box.jpg");
                        bannerList.add(m);
                    }

                    // A new adapter is attached on each load, auto-scrolling every 5000 ms and
                    // starting at the first banner.
                    pager.setAdapter(new BannerPagerAdapter(PrasadDetails.this,bannerList));
                    pager.setInterval(5000);
                    pager.startAutoScroll();
                    pager.setCurrentItem(0);
                    TextView txtCashbackDisc=(TextView) findViewById(R.id.txtCashbackDisc);
                    // "0", empty and "null" mean no cashback; getString returns the text "null"
                    // for a JSON null. A null reference, left when the field was never read,
                    // throws on the first test and goes to the error branch.
                    if(paytmCashback.equals("0")|| paytmCashback.length()<1|| paytmCashback.equals("null"))
                    {
                        paytmCashbackLayout.setVisibility(View.GONE);
                        txtCashbackDisc.setText("0%");
                        if(applyPremiumOffer) {
                            Toast toastObj=Toast.makeText(PrasadDetails.this,premiumOfferMsg,Toast.LENGTH_LONG);
                            toastObj.show();
                        }
                    }
                    else
                    {
                            // Cashback is shown only when no offer discount was applied; with a
                            // discount the row is hidden and the cashback not-eligible toast is
                            // shown instead.
                            if(!applyPaytmDisc) {
                                paytmCashbackLayout.setVisibility(View.VISIBLE);
                                txtCashbackDisc.setText(paytmCashback + "%");
                            }
                            else
                            {
                                paytmCashbackLayout.setVisibility(View.GONE);
                                txtCashbackDisc.setText("0%");
                                Toast toastObj=Toast.makeText(PrasadDetails.this,paytmOfferMsg,Toast.LENGTH_LONG);
                                toastObj.show();
                            }

                    }
                    // Content and both buttons are revealed only when every step above succeeded.
                    progressImage.setVisibility(View.GONE);
                    topLayout.setVisibility(View.VISIBLE);
                    buyNowButton.setVisibility(View.VISIBLE);
                    enquireNowButton.setVisibility(View.VISIBLE);

                }
                catch(Exception ex)
                {
                    progressImage.setVisibility(View.GONE);
                    Toast.makeText(PrasadDetails.this,"Unable to load details, please try again",Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected void onPreExecute() {
                // Hides the content and both buttons so nothing can be bought before the price has
                // been worked out.
                progressImage.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
                buyNowButton.setVisibility(View.GONE);
                enquireNowButton.setVisibility(View.GONE);

            }
        };
        // Runs in parallel with loadRatings instead of queuing on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * Logs an analytics event named with getCountryPrefix() followed by "PrasadPaymentClick" and
     * the product name, then opens PaymentSelection. All values are read at call time, so they
     * reflect whatever loadContent has set so far.
     */
    public void startPayment(String s)
    {
        Bundle payMentClickedBundle = new Bundle();
        payMentClickedBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, categoryName);
        String eventId=getCountryPrefix()+"PrasadPaymentClick";
        AnalyticsLogger.logEvent(this, payMentClickedBundle, eventId);
        Map<String, Object> mapPrasadPaymentClicked = new HashMap<>();
        mapPrasadPaymentClicked.put("Page", "PrasadDetails");
        mapPrasadPaymentClicked.put("Product", categoryName);

        Intent intent= new Intent(PrasadDetails.this,PaymentSelection.class);
        // price and priceUs carry the discounted amounts when an offer applied, and the
        // OrderOfferType and OrderOfferDiscount extras name the offer and percentage that produced
        // them.
        intent.putExtra("price",price);
        intent.putExtra("orderType","Prasad");
        intent.putExtra("priceUs",priceUsd);
        intent.putExtra("productName",categoryName);
        intent.putExtra("contentId",contentId);
        intent.putExtra("categoryId",categoryId);
        intent.putExtra("subCategoryId",subCategoryId);
        intent.putExtra("OrderOfferType",orderOfferType);
        intent.putExtra("OrderOfferDiscount",orderOfferDiscount);

        startActivity(intent);

    }
}

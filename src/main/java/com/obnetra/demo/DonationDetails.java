/*
 * Shows one donation item and launches DonationOrder to pay for it. Data comes from the launching
 * intent's extras or, when categoryName is "SingleDonation", from the wsSongGetDataForUser web
 * service. onCreate reads the extras, fills the views, wires the buttons and then calls
 * fetchSongData. Its AsyncTask loads the item by contentId. On the main thread it either fills
 * every field from the response or adds extra banner images, then sets the proceed buttons'
 * enabled state and attaches BannerPagerAdapter. openDonationOrder and the back button read
 * whatever categoryName, price, imagePath, bannerList and trustName hold at click time, so they
 * show response values only after the fetch finishes.
 */
package com.obnetra.demo;

import app.data.SoapWebService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.obnetra.BaseActivity;
import com.obnetra.Main2Activity;
import com.obnetra.hariomindia.R;

import java.util.ArrayList;
import java.util.HashMap;

import com.firebase.ui.auth.IdpResponse;

import app.data.AnalyticsLogger;
import app.data.AppSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class DonationDetails extends BaseActivity {

    /**
     * Request code checked in onActivityResult for the sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Preferences file that fetchSongData reads "UserId" from and onActivityResult writes
     * "IsFirstTime" to.
     */
    private static final String MyPREFERENCES = "MyPrefsFile";

    AutoScrollViewPager bannerPager;
    Button proceedButton1, proceedButton2, backButton;
    String categoryId, subCategoryId, subCategoryName, inputFrom, categoryName, categoryImageUrl, imagePath;
    /**
     * price stays "0" and trustName stays "" until the extras or the response set them.
     */
    String displayType = "Default", price = "0", contentId, trustName = "";
    TextView catNameView, descriptionView, priceView, price2View, prasadNameView;
    /**
     * Each entry holds one "BannerImage" URL. The list is replaced in onCreate, in onPostExecute
     * and by the adapter constructor.
     */
    ArrayList<HashMap<String, String>> bannerList;
    /**
     * Created in code rather than found in the layout, and passed to every shareContent call; it
     * is visible from onCreate until onPostExecute hides it.
     */
    ImageView shareImageView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If fromResultIntent throws, the catch skips everything below, including the
        // "IsFirstTime" write.
        if (requestCode == RC_SIGN_IN) {
            try {
                IdpResponse.fromResultIntent(data);
                // A successful sign-in with a current user saves the name and email to
                // "UserDetails" and goes straight to the order screen. A null user skips all of
                // that, though "IsFirstTime" is still written below.
                if (resultCode == RESULT_OK) {
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    if (user != null) {
                        // A null display name becomes "" only in the Toast; updateUserProfile and
                        // the preferences get the raw value.
                        String name = user.getDisplayName() == null ? "" : user.getDisplayName();
                        Toast.makeText(this, "Continue As " + name, Toast.LENGTH_LONG).show();
                        updateUserProfile(user.getDisplayName(), user.getEmail(), user.getPhoneNumber());
                        SharedPreferences userPrefs = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = userPrefs.edit();
                        editor.putString("userName", user.getDisplayName());
                        editor.putString("userEmail", user.getEmail());
                        // commit writes synchronously, so the values are stored before
                        // openDonationOrder starts the next activity.
                        editor.commit();
                        openDonationOrder("false");
                    }
                } else {
                    Toast.makeText(this, "Unable to Process without Login", Toast.LENGTH_LONG).show();
                }
                SharedPreferences settings = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("IsFirstTime", "false");
                editor.commit();
            } catch (Exception e) {
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation_details);
        shareImageView = new ImageView(DonationDetails.this);
        bannerPager = findViewById(R.id.pager);
        catNameView = findViewById(R.id.catName);
        descriptionView = findViewById(R.id.prasadText);
        priceView = findViewById(R.id.prasadPrice);
        price2View = findViewById(R.id.prasadPrice2);
        prasadNameView = findViewById(R.id.prasadName);
        // Asks the parents not to intercept down, move and up events, so horizontal swipes reach
        // the banner pager instead of an enclosing scrolling view. Returning false lets the pager
        // handle the event itself.
        bannerPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PointF downP = new PointF();
                PointF curP = new PointF();

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
                        break;
                    default:
                        break;
                }
                return false;
            }

        });
        TextView header = findViewById(R.id.txtHeader);
        header.setText("Online Donation");
        proceedButton1 = findViewById(R.id.btnProceed1);
        proceedButton2 = findViewById(R.id.btnProceed2);
        backButton = findViewById(R.id.backbtn);
        // Without extras every item field stays null, and the fetch then runs with a null
        // contentId.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            contentId = (String) extras.get("contentId");
            categoryId = (String) extras.get("categoryId");
            AppSession.categoryId = categoryId;
            subCategoryId = (String) extras.get("subCategoryId");
            AppSession.subCategoryId = subCategoryId;
            categoryName = (String) extras.get("categoryName");
            // Whenever extras exist, the "categoryName" extra must be present, since a null value
            // throws here.
            if (categoryName.equals("SingleDonation")) {
                // For a SingleDonation the details come only from the web service, so the buttons
                // stay disabled until onPostExecute decides.
                proceedButton1.setEnabled(false);
                proceedButton2.setEnabled(false);

            } else {
                // Every other item is shown from the extras at once, and the banner list starts
                // with the category image alone.
                subCategoryName = (String) extras.get("subCategoryName");
                inputFrom = (String) extras.get("inputFrom");
                prasadNameView.setText(categoryName);
                catNameView.setText(categoryName);
                bannerList = new ArrayList<>();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("BannerImage", (String) extras.get("categoryImage"));
                categoryImageUrl = (String) extras.get("categoryImage");
                bannerList.add(hashMap);
                price = (String) extras.get("price");
                imagePath = (String) extras.get("categoryImage");

                // The "prasadDetails" extra must be present. It is rendered as HTML only when it
                // contains "<b>": "<b>Seva</b> details" shows in bold, but "<i>Seva</i>" shows its
                // tags as text.
                if (((String) extras.get("prasadDetails")).contains("<b>")) {
                    descriptionView.setText(Html.fromHtml((String) extras.get("prasadDetails")));
                } else {
                    descriptionView.setText((String) extras.get("prasadDetails"));
                }
            }
        }
        // Both proceed buttons run the same action.
        proceedButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDonationOrder("false");
            }
        });
        proceedButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDonationOrder("false");

            }
        });
        // Opens DonationMore without finishing this screen, passing the current state with a fixed
        // category name "Donation" and inputFrom "SinglePage".
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DonationDetails.this, DonationMore.class);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("categoryName", "Donation");
                intent.putExtra("categoryImage", imagePath);
                intent.putExtra("displayType", displayType);
                // An ArrayList of HashMaps is Serializable, so the banner list travels as a
                // Serializable extra.
                intent.putExtra("bannerData", bannerList);
                intent.putExtra("inputFrom", "SinglePage");
                intent.putExtra("subCategoryName", subCategoryName);
                intent.putExtra("subCategoryId", subCategoryId);
                startActivity(intent);
            }
        });

        // The share link is built once, from the category and subcategory ids read above, and
        // every share button uses this same string.
        String url = "http://appdownload.example/MCMS2-P2/app.aspx?p1=donation&p2=" + categoryId + "&p3=" + subCategoryId + "&p4=";
        ((ImageView) findViewById(R.id.shareFb)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first argument picks the share target, "facebook", "whatsapp" or "all"; the
                // remaining text arguments are the same for every button.
                shareContent("facebook", url, "Devotion App", "Online Donation", "Online Donation", "", shareImageView);
            }
        });
        ((ImageView) findViewById(R.id.shareWA)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareContent("whatsapp", url, "Devotion App", "Online Donation", "Online Donation", "", shareImageView);
            }
        });
        ((ImageView) findViewById(R.id.shareAll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent("all", url, "Devotion App", "Online Donation", "Online Donation", "", shareImageView);
            }
        });
        shareImageView.setVisibility(View.VISIBLE);
        // Called after all views and listeners are set, because onPostExecute writes to those
        // views and enables the buttons.
        fetchSongData();
        ImageView back = (ImageView) findViewById(R.id.imgBack);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();

            }
        });
        ImageView home = (ImageView) findViewById(R.id.topicon);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Main2Activity and finishes this screen, whereas the back arrow above only
                // finishes it.
                Intent intent = new Intent(DonationDetails.this, Main2Activity.class);
                startActivity(intent);
                finish();

            }
        });
        ((ImageView) findViewById(R.id.shareAll)).setOnClickListener(new View.OnClickListener() {
            // A view keeps only its latest click listener, so this one is what runs for the
            // share-all icon; it does the same as the earlier one.
            @Override
            public void onClick(View view) {
                shareContent("all", url, "Devotion App", "Online Donation", "Online Donation", "", shareImageView);

            }
        });

    }

    /**
     * Shows one page per bannerList entry. The constructor stores the given list in the activity's
     * bannerList field, so the pages and the back button's extra use the same list.
     */
    class BannerPagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;

        public BannerPagerAdapter(Context context, ArrayList<HashMap<String, String>> bannerList) {

            this.context = context;
            DonationDetails.this.bannerList = bannerList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // Reads the outer field each time, so the count follows whatever list is current.
            return bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is identified by its root view, because instantiateItem returns the
            // inflated view itself as the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without attaching to the container and then added by hand, so the returned
            // view is the one destroyItem later removes.
            View itemView = inflater.inflate(R.layout.pagerlayout, container, false);
            ImageView imageView = itemView.findViewById(R.id.imageView);
            TextView pageIndexView = itemView.findViewById(R.id.view_pager_index);
            // Glide shows the watermark drawable until the image loads, and keeps it when the URL
            // is null or fails.
            Glide.with(context).load(bannerList.get(position).get("BannerImage")).placeholder(R.drawable.watermark).into(imageView);
            container.addView(itemView);


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Label is one-based: position 0 of 3 banners shows "1/3".
            pageIndexView.setText((position + 1) + "/" + bannerList.size());
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed as a plain View: R.layout.pagerlayout's root is the CardView other pagers cast to.
            container.removeView((View) object);
        }
    }

    /**
     * The request runs off the main thread. If the call fails, response stays "" and parsing
     * throws. The inner catch then skips straight to setting the buttons' state and setting up the pager
     * with the existing list.
     */
    private void fetchSongData() {
        // The task takes no arguments; its fields carry the response from doInBackground to
        // onPostExecute.
        new AsyncTask<String, Void, Boolean>() {
            String response = "";
            private String contentHow;

            protected Boolean doInBackground(String... args) {
                try {
                    Context context = DonationDetails.this;
                    // "UserId" defaults to "" when it is not stored, and the request is still
                    // sent.
                    String userId = context.getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).getString("UserId", "");
                    // The request is built by string concatenation. For example, with userId ""
                    // and contentId "42" it becomes
                    // {"userId":"","songId":"42","bitRate":"0","language":"Default"}.
                    String jsonData2 = "{\"userId\":\"" + userId + "\",\"songId\":\"" + contentId + "\",\"bitRate\":\"0\",\"language\":\"Default\"}";
                    String methodName = "wsSongGetDataForUser";
                    response = SoapWebService.callWebService(jsonData2, methodName, "json");
                } catch (Exception e) {

                }
                return true;
            }

            // Runs on the main thread, so it can update the views directly.
            protected void onPostExecute(Boolean result) {
                try {
                    shareImageView.setVisibility(View.GONE);
                    // Only a SingleDonation starts as pending. pending is cleared only if parsing
                    // reaches the end, so for that case alone a failed load keeps the buttons
                    // disabled.
                    boolean pending = "SingleDonation".equals(categoryName);
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // The response must hold a "Result" array with at least one object; only
                        // the first object is used.
                        JSONArray array = jsonObject.getJSONArray("Result");
                        jsonObject = array.getJSONObject(0);
                        contentHow = jsonObject.getString("contentHow");
                        trustName = jsonObject.getString("artistName");
                        // Replaces every displayed and stored value with the response. Because
                        // categoryName becomes the song name, any later use of the activity no
                        // longer sees "SingleDonation".
                        if (categoryName.equals("SingleDonation")) {
                            categoryName = jsonObject.getString("songName");
                            subCategoryName = categoryName;
                            inputFrom = "";
                            prasadNameView.setText(subCategoryName);
                            catNameView.setText(categoryName);
                            bannerList = new ArrayList<>();
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("BannerImage", jsonObject.getString("picturePath"));
                            categoryImageUrl = jsonObject.getString("picturePath");
                            bannerList.add(hashMap);
                            // price and trustName are both read from the response's "artistName"
                            // key.
                            price = jsonObject.getString("artistName");
                            imagePath = jsonObject.getString("picturePath");
                            if (jsonObject.getString("description").contains("<b>")) {
                                descriptionView.setText(Html.fromHtml(jsonObject.getString("description")));
                            } else {
                                descriptionView.setText(jsonObject.getString("description"));
                            }
                        } else {
                            // For items from the extras, the list is rebuilt starting with the
                            // image from the extras, then the "contentHow" entries are added.
                            bannerList = new ArrayList<>();
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("BannerImage", imagePath);
                            bannerList.add(hashMap);
                            // Extra banner images come as a comma separated list
                            if (contentHow.length() > 10) {
                                // Only strings longer than 10 characters are split. For example,
                                // "a.jpg,b.jpg" (11 characters) adds two banners for three pages
                                // in all, while "" or "x.jpg" adds none.
                                String[] array1 = contentHow.split(",");
                                for (int i = 0; i < array1.length; i++) {
                                    hashMap = new HashMap<>();
                                    hashMap.put("BannerImage", array1[i]);
                                    bannerList.add(hashMap);
                                }
                            }

                        }
                        // Reached only when every key above was present.
                        pending = false;
                    } catch (Exception e) {
                        // A failed parse for an item from the extras shows no Toast; its banner
                        // list and fields stay as set before the failure.
                        if (pending) {
                            Toast.makeText(DonationDetails.this, "Unable to load details", Toast.LENGTH_LONG).show();
                        }
                    }
                    // For items shown from the extras the buttons are enabled even when parsing
                    // failed, so an order can start with those values.
                    proceedButton1.setEnabled(!pending);
                    proceedButton2.setEnabled(!pending);
                    // The adapter is attached even after a failed parse, using whatever bannerList
                    // holds at this point.
                    BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(DonationDetails.this, bannerList);
                    bannerPager.setAdapter(bannerPagerAdapter);
                    // Auto-scroll moves to the next banner every 5000 ms.
                    bannerPager.setInterval(5000);
                    bannerPager.startAutoScroll();

                    bannerPager.setCurrentItem(0);
                } catch (Exception e) {

                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

    }

    /**
     * Logs an analytics event, then opens DonationOrder with the current field values. fromZoon is
     * not read, and imagePath is sent as both "image" and "categoryImage".
     */
    void openDonationOrder(String fromZoon) {

        Bundle params = new Bundle();
        params.putString("item_category", "Online");
        params.putString("item_name", categoryName);
        // The event name is getCountryPrefix() followed by "DonationPaymentClick", with the item's
        // category name as "item_name".
        AnalyticsLogger.logEvent(this, params, getCountryPrefix() + "DonationPaymentClick");
        Intent intent = new Intent(DonationDetails.this, DonationOrder.class);
        intent.putExtra("price", price);
        intent.putExtra("prasadName", categoryName);
        intent.putExtra("image", imagePath);
        intent.putExtra("categoryImage", imagePath);
        intent.putExtra("contentId", contentId);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("subCategoryId", subCategoryId);
        intent.putExtra("trustName", trustName);
        startActivity(intent);
    }
}

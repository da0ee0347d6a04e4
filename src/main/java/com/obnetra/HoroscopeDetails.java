/*
 * Displays one sign's horoscope text under its image and lets the user share it or leave the
 * screen. onCreate reads the launching intent's extras into fields, sizes and loads the image,
 * then starts loadHoroscope. loadHoroscope sends those fields to the web service on a pool thread
 * and writes the reply into the text view and button on the UI thread. The share buttons all pass
 * one link and set of texts, fixed once in onCreate, to the inherited shareContent. Three separate
 * views open the same external page through openAskGanesha, and loaderView is created in code and
 * shown while the request is in flight.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdView;
import com.obnetra.hariomindia.R;

import app.data.AppSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Shows one sign's horoscope. It reads the extras "rashiName", "type", "language", "mode", "image"
 * and "songId", fetches the text from the web service and wires the share and navigation buttons.
 */
public class HoroscopeDetails extends BaseActivity {

    ImageView rashiImage, loaderView;
    TextView catNameView, rashiTextView, poweredByAskView;
    RelativeLayout poweredByLayout;
    AlertDialog progressDialog;
    AlertDialog.Builder progressBuilder;
    Button askGaneshaButton;
    /**
     * rashiName, horoscopeType, language and mode are filled in onCreate before loadHoroscope runs
     * and make up its request; they stay null when the intent has no extras.
     */
    String defaultLabel = "Default", rashiName, horoscopeType, language, mode, categoryId, subCategoryId, sharePath, imageUrl ;

    private void loadHoroscope() {
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                loaderView.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(String... arg0) {
                // Stays empty if the call throws; an empty string then fails to parse in
                // onPostExecute and leads to the error text.
                String result = "";
                try {
                    String jsonRequest = "{\"notificationId\":\"" + AppSession.notificationId + "\",\"appDevId\":\"22\",\"horoscopeName\":\"" + rashiName + "\",\"horoscopeType\":\"" + horoscopeType + "\",\"horoscopeLanguage\":\"" + language + "\",\"horoscopeMode\":\"" + mode + "\"}";
                    result = SoapWebService
                            .callWebService(jsonRequest, "wsGetHoroscopeDetails", "json");


                } catch (Exception e) {

                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                try {

                   // Expects an object whose Data array has at least one element, and only the
                   // first element's hText and powerby are read. A non-JSON reply, an empty array
                   // or a missing hText all throw JSONException and land in the outer catch.
                   JSONObject jsonObject=new JSONObject(result);

                    JSONArray jArray = jsonObject.getJSONArray("Data");
                    JSONObject obj = jArray.getJSONObject(0);

                    String text = obj.getString("hText");
                    // The button is disabled in every outcome, so it only serves as a label for
                    // the credit text. Its own click listener doesn't fire while it is disabled,
                    // but the layout and text view wired in onCreate still open the page.
                    askGaneshaButton.setEnabled(false);
                    rashiTextView.setText(text);

                    // Nested so that a missing powerby clears only the button label and keeps the
                    // horoscope text already set.
                    try {
                        String poweredby = obj.getString("powerby");
                        if (poweredby == null) {
                            poweredby = "";
                        }
                        askGaneshaButton.setText(poweredby);
                    } catch (JSONException e) {
                        askGaneshaButton.setText("");
                        askGaneshaButton.setEnabled(false);
                    }


                } catch (JSONException e) {
                    rashiTextView.setText("Ubale to get horoscope details. Please try later.");
                    askGaneshaButton.setText("");
                    askGaneshaButton.setEnabled(false);
                }
                // Reached after both outcomes, so the loader hides whether or not the parse
                // worked.
                loaderView.setVisibility(View.INVISIBLE);
            }

        };

        // executeOnExecutor uses the shared thread pool instead of the serial default executor, so
        // this request doesn't wait behind other AsyncTasks. Both UI callbacks run on the main
        // thread only after onCreate has returned, so askGaneshaButton, which is assigned later in
        // onCreate, is already set when onPostExecute uses it.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Starts the in-app web view activity on a fixed sun-sign page, passing the address as url and
     * the screen title as name.
     */
    void openAskGanesha()
    {
        Intent intent = new Intent(HoroscopeDetails.this,
                CoomnWebView.class);
        intent.putExtra("url",
                "http://www.askganesha.com/services/sun-sign.asp");
        intent.putExtra("name", "Ask Ganesha");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_horoscope_details);

        progressBuilder = new AlertDialog.Builder(HoroscopeDetails.this);
        progressBuilder.setMessage("Loading Horoscope...");
        progressBuilder.setCancelable(false);
        progressDialog = progressBuilder.create();

        /*GoogleAds*/
        AdView adView = findViewById(R.id.adView);
        // shouldShowAds comes from BaseActivity. With ads off, or when loading fails, the view is
        // set to GONE so it takes no layout space.
        if (shouldShowAds()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLoaded() {

                }
            });
        } else {
            adView.setVisibility(View.GONE);
        }



        // The animated loader is built in code and added over the content of constrain_rel. It is
        // sized by spinner_dim on both axes and centred with a 100-pixel top margin, and it starts
        // hidden until onPreExecute shows it.
        loaderView = new ImageView(this);
        Glide.with(this).load(R.drawable.omloadernew).into(loaderView);
        RelativeLayout rl=findViewById(R.id.constrain_rel);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.spinner_dim),
                getResources().getDimensionPixelSize(R.dimen.spinner_dim));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0,100,0,0);
        rl.addView(loaderView, params);
        loaderView.setVisibility(View.INVISIBLE);

        catNameView = (TextView) findViewById(R.id.catName);
        rashiTextView = (TextView) findViewById(R.id.rashiText);
        rashiImage = (ImageView)findViewById(R.id.rashiimage);

        Bundle extras = getIntent().getExtras();
        // Without extras every field stays null, and the request and share link are still built,
        // with string concatenation turning those values into the text null.
        if (extras != null) {
            rashiName = (String) extras.get("rashiName");
            // The type extra must hold at least one underscore, because the second
            // underscore-separated part becomes the horoscope type. For example, horoscope_Daily
            // gives Daily, and a value with no underscore makes the index 1 lookup throw.
            String[] typeArray = extras.get("type").toString().split("_");
            horoscopeType = typeArray[1];
            language = (String) extras.get("language");
            mode = (String) extras.get("mode");
            catNameView.setText("Horoscope-"+rashiName+" "+horoscopeType);
            imageUrl= (String) extras.get("image");
            // The share link names the sign's category, sub-category (set by HoroscopeType) and
            // content id, as HoroscopeType's own link does.
            categoryId = AppSession.categoryId;
            subCategoryId = AppSession.subCategoryId;
            sharePath = (String) extras.get("songId");

            // A width of 0 means it is not yet known, and the layout height is left alone.
            // Otherwise the image is half the screen width tall, so a width of 1080 gives 540.
            if (AppSession.screenWidth != 0) {

                rashiImage.getLayoutParams().height = AppSession.screenWidth / 2;
                rashiImage.requestLayout();
            }

            // The watermark drawable shows until Glide has loaded the image address.
            RequestBuilder<Drawable> requestBuilder = Glide.with(HoroscopeDetails.this)
                    .load(imageUrl)
                    .placeholder(R.drawable.watermark);
            requestBuilder.into(rashiImage);

            TextView intxtHeader = (TextView) findViewById(R.id.txtHeader);
            intxtHeader.setText(rashiName);
        }

        loadHoroscope();

        // The link and texts are captured into finals once, so every share click uses the values
        // read at creation. p2, p3 and p4 carry the category id, the sub-category id and the
        // songId extra.
        final String shareUrl = "https://downloads.example/share/page.aspx?p1=horoscope&p2=" + categoryId + "&p3=" + subCategoryId + "&p4=" + sharePath;
        final String shareTitle = rashiName+" Horoscope";
        final String shareText =  "Check out "+rashiName+ " Horoscope on Devotion Hub.";
        final String shareFullText = "Check out "+rashiName+ " Horoscope on Devotion Hub." +
                "Visit app now ";
        final String shareImage = imageUrl;

        ImageView shareFb = (ImageView) findViewById(R.id.shareFb);
        shareFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                shareContent("facebook", shareUrl, shareTitle,shareText,shareFullText, shareImage, loaderView);

            }
        });

        final ImageView shareWA = (ImageView) findViewById(R.id.shareWA);
        shareWA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                shareContent("whatsapp", shareUrl, shareTitle,shareText,shareFullText, shareImage, loaderView);
            }
        });
        final ImageView shareAll = (ImageView) findViewById(R.id.shareAll);
        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                shareContent("all", shareUrl, shareTitle,shareText,shareFullText, shareImage, loaderView);
            }
        });
        poweredByLayout = (RelativeLayout) findViewById(R.id.powerdrel);
        poweredByLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAskGanesha();
            }
        });

        askGaneshaButton = (Button) findViewById(R.id.btnAskGanesha);
        askGaneshaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAskGanesha();
            }
        });

        poweredByAskView  = (TextView) findViewById(R.id.powerdbyask);
        poweredByAskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAskGanesha();
            }
        });

        final ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        // Opens the main screen and finishes this one, so it does not stay on the back stack.
        ImageView top_icon = findViewById(R.id.topicon);
        top_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(HoroscopeDetails.this, Main2Activity.class);
                startActivity(intent);
                finish();

            }
        });
        // shareAll is looked up again and given a second listener. setOnClickListener keeps only
        // the latest one, which makes the same call as the listener above.
        final ImageView shareAll1 = (ImageView) findViewById(R.id.shareAll);
        shareAll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                shareContent("all", shareUrl, shareTitle,shareText,shareFullText, shareImage, loaderView);
            }
        });
    }
}

/*
 * Shows up to four horoscope period cards (daily, weekly, monthly, yearly) for the sign named in
 * the launching intent and opens HoroscopeDetails for the card tapped. onCreate reads the extras,
 * loads four button images from the "details" extra, sets up ads, a loader, share and navigation
 * buttons, then starts loadHoroscopeTypes. That background task calls the wsGetHoroscopeType web
 * service and fills horoscopeTypes and languages, then on the UI thread calls
 * updateCardVisibility. updateCardVisibility shows only the cards whose entries match the chosen
 * language and stores each entry's list index as its button's tag. Each card's click handler reads
 * that tag back to pick the entry whose values it forwards.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import app.data.AppSession;
import app.data.CartItems;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class HoroscopeType extends BaseActivity {

    TextView titleView;

    /**
     * Taken from the launching intent's extras and also used as query parameters of the share
     * link.
     */
    String categoryId, subCategoryId;
    String inputFrom, prasadDetails;
    String songId;

    /**
     * Set to the CartItems.items list itself, so it refers to the same shared list object rather
     * than a copy.
     */
    ArrayList<HashMap<String, String>> categoryItems;
    String defaultLabel = "Default";
    ImageView dailyButton, weeklyButton, monthlyButton, yearlyButton;
    /**
     * Comes from the categoryName extra; it appears in the title, the header, the web service
     * request body, the share texts and the HoroscopeDetails extras.
     */
    String rashiName;
    /**
     * The "Language" array of the last successful response; it stays null until a response is
     * parsed, and a length below 2 both hides the language selector and fixes the language used
     * for filtering.
     */
    JSONArray languages;
    ConstraintLayout languageLayout;
    LinearLayout languageSelectionLayout;
    RadioButton englishRadio,hindiRadio;
    /**
     * One map per "Data" entry with the keys Name, hType, hTypeImage, hMode and language; the
     * button tags are indexes into this list, so it must not be reordered after
     * updateCardVisibility has run.
     */
    ArrayList<HashMap<String, String>> horoscopeTypes = new ArrayList<>();
    CardView dailyCard, weeklyCard, monthlyCard, yearlyCard;

    ImageView loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.obnetra.hariomindia.R.layout.activity_horoscope_type);


        final AdView adView = (AdView)findViewById(com.obnetra.hariomindia.R.id.adView);

        // Whether a banner is requested at all is decided by shouldShowAds; when it is not, the ad
        // view is removed from the layout.
        if (shouldShowAds())
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // GONE rather than INVISIBLE so a failed banner also gives up its space in the
                    // layout.
                    adView.setVisibility(View.GONE);
                }
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdOpened() {
                }
            });
        }
        else
        {
            adView.setVisibility(View.GONE);
        }
        // Animated loader centred over the content
        loader = new ImageView(this);
        Glide.with(HoroscopeType.this).load(com.obnetra.hariomindia.R.drawable.omloadernew).into(loader);
        RelativeLayout constrain_rel = (RelativeLayout)findViewById(com.obnetra.hariomindia.R.id.constrain_rel);

        // The same dimension is used for both sides, so the loader is a square of spinner_dim
        // pixels.
        int width = getResources().getDimensionPixelSize(com.obnetra.hariomindia.R.dimen.spinner_dim);
        int height = getResources().getDimensionPixelSize(com.obnetra.hariomindia.R.dimen.spinner_dim);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(width, height);
        parms.addRule(RelativeLayout.CENTER_IN_PARENT);
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parms.addRule(RelativeLayout.CENTER_VERTICAL);
        // The margin is in pixels, so the 100-pixel top margin shifts the centred loader down by a
        // different physical distance on each screen density.
        parms.setMargins(0, 100, 0, 0);
        constrain_rel.addView(loader, parms);
        // Stays hidden until loadHoroscopeTypes shows it in onPreExecute.
        loader.setVisibility(View.INVISIBLE);

        titleView = (TextView) findViewById(com.obnetra.hariomindia.R.id.catName);

        dailyButton = (ImageView) findViewById(com.obnetra.hariomindia.R.id.btn_Daily);
        weeklyButton = (ImageView) findViewById(com.obnetra.hariomindia.R.id.btn_Weekly);
        monthlyButton = (ImageView) findViewById(com.obnetra.hariomindia.R.id.btn_Monthly);
        yearlyButton = (ImageView) findViewById(com.obnetra.hariomindia.R.id.btn_Yearly);
        dailyCard = (CardView) findViewById(com.obnetra.hariomindia.R.id.carddaily);
        weeklyCard = (CardView) findViewById(com.obnetra.hariomindia.R.id.cardweekly);
        monthlyCard = (CardView) findViewById(com.obnetra.hariomindia.R.id.cardmonthly);
        yearlyCard = (CardView) findViewById(com.obnetra.hariomindia.R.id.cardyearly);
        languageLayout = (ConstraintLayout) findViewById(com.obnetra.hariomindia.R.id.linLang);
        languageSelectionLayout = (LinearLayout) findViewById(com.obnetra.hariomindia.R.id.linlangselection);
        englishRadio = (RadioButton) findViewById(com.obnetra.hariomindia.R.id.radioEnglish);
        hindiRadio = (RadioButton) findViewById(com.obnetra.hariomindia.R.id.radioHindi);

        Bundle extras = getIntent().getExtras();
        // Without extras the ids, songId and rashiName stay null and the title keeps its layout
        // text; the request and the share texts then carry the word "null" where rashiName would
        // be.
        if (extras != null) {

            String categoryName = (String) extras.get("categoryName");
            categoryId = (String) extras.get("categoryId");
            // The ids are also written to static fields of AppSession, so they outlive this
            // screen.
            AppSession.categoryId=categoryId;
            subCategoryId = (String) extras.get("subCategoryId");
            AppSession.subCategoryId=subCategoryId;
            prasadDetails = (String) extras.get("prasadDetails");
            rashiName = categoryName;
            // For a categoryName of "Aries" the title reads "Horoscope-Aries".
            titleView.setText("Horoscope"+"-" + rashiName);
            inputFrom = (String) extras.get("inputFrom");
            songId = (String) extras.get("songId");
            categoryItems = new ArrayList<HashMap<String, String>>();
            categoryItems = CartItems.items;
            TextView txtHeader = (TextView) findViewById(com.obnetra.hariomindia.R.id.txtHeader);
            txtHeader.setText(rashiName);
            try {
                // The details extra holds four image addresses separated by '*', in the order
                // daily, weekly, monthly, yearly; '*' is escaped because split takes a regular
                // expression, so "a*b*c*d" gives four parts. With fewer parts, or a null extra,
                // the exception is caught, the buttons already loaded keep their images and the
                // rest keep their layout images.
                String urlPro = (String) extras.get("details");
                String[] seperateAllItems = urlPro.split("\\*");
                Glide.with(this)
                        .load(seperateAllItems[0])
                        .placeholder(com.obnetra.hariomindia.R.drawable.watermark)
                        .into(dailyButton);
                Glide.with(this)
                        .load(seperateAllItems[1])
                        .placeholder(com.obnetra.hariomindia.R.drawable.watermark)
                        .into(weeklyButton);
                Glide.with(this)
                        .load(seperateAllItems[2])
                        .placeholder(com.obnetra.hariomindia.R.drawable.watermark)
                        .into(monthlyButton);
                Glide.with(this)
                        .load(seperateAllItems[3])
                        .placeholder(com.obnetra.hariomindia.R.drawable.watermark)
                        .into(yearlyButton);
            } catch (Exception e) {
            }
        }

        // Runs before the click handlers are set, but its results reach the views only later on
        // the UI thread, so the handlers are in place by then.
        loadHoroscopeTypes();

        dailyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String rashiName=HoroscopeType.this.rashiName;
                // The tag is the index that updateCardVisibility stored for the matching daily
                // entry; the four handlers differ only in which button supplies it.
                int index=(int)view.getTag();
                String type = horoscopeTypes.get(index).get("hType");
                String image = horoscopeTypes.get(index).get("hTypeImage");
                String language = horoscopeTypes.get(index).get("language");
                String mode = horoscopeTypes.get(index).get("hMode");
                Intent i = new Intent(HoroscopeType.this, HoroscopeDetails.class);
                i.putExtra("rashiName", rashiName);
                i.putExtra("type", type);
                i.putExtra("image", image);
                i.putExtra("language", language);
                i.putExtra("mode", mode);
                i.putExtra("songId", songId);
                // All four cards go through BaseActivity's launchWithAds with the same fixed
                // "noads" and "calendar" arguments.
                launchWithAds(i, HoroscopeType.this,"noads","calendar");
            }
        });
        weeklyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String rashiName=HoroscopeType.this.rashiName;
                int index=(int)view.getTag();
                String type = horoscopeTypes.get(index).get("hType");
                String image = horoscopeTypes.get(index).get("hTypeImage");
                String language = horoscopeTypes.get(index).get("language");
                String mode = horoscopeTypes.get(index).get("hMode");
                Intent i = new Intent(HoroscopeType.this, HoroscopeDetails.class);
                i.putExtra("rashiName", rashiName);
                i.putExtra("type", type);
                i.putExtra("image", image);
                i.putExtra("language", language);
                i.putExtra("mode", mode);
                i.putExtra("songId", songId);

                launchWithAds(i, HoroscopeType.this,"noads","calendar");
            }
        });
        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String rashiName=HoroscopeType.this.rashiName;
                int index=(int)view.getTag();
                String type = horoscopeTypes.get(index).get("hType");
                String image = horoscopeTypes.get(index).get("hTypeImage");
                String language = horoscopeTypes.get(index).get("language");
                String mode = horoscopeTypes.get(index).get("hMode");
                Intent i = new Intent(HoroscopeType.this, HoroscopeDetails.class);
                i.putExtra("rashiName", rashiName);
                i.putExtra("type", type);
                i.putExtra("image", image);
                i.putExtra("language", language);
                i.putExtra("mode", mode);
                i.putExtra("songId", songId);
                launchWithAds(i, HoroscopeType.this,"noads","calendar");
            }
        });
        yearlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String rashiName=HoroscopeType.this.rashiName;
                int index=(int)view.getTag();
                String type = horoscopeTypes.get(index).get("hType");
                String image = horoscopeTypes.get(index).get("hTypeImage");
                String language = horoscopeTypes.get(index).get("language");
                String mode = horoscopeTypes.get(index).get("hMode");
                Intent i = new Intent(HoroscopeType.this, HoroscopeDetails.class);
                i.putExtra("rashiName", rashiName);
                i.putExtra("type", type);
                i.putExtra("image", image);
                i.putExtra("language", language);
                i.putExtra("mode", mode);
                i.putExtra("songId", songId);
                launchWithAds(i, HoroscopeType.this,"noads","calendar");
            }
        });
        // The share link carries categoryId, subCategoryId and songId as query parameters, built
        // once when the screen is created.
        final String shareUrl = "https://downloads.example/MCMS2-P2/share.aspx?p1=horoscope&p2=" + categoryId + "&p3=" + subCategoryId + "&p4=" + songId;
        final String shareTitle = rashiName+" Horoscope";
        final String shareMessage = "Check out "+rashiName+" Horoscope on Prayer Hub App."
                +"Visit app now ";
        final String shareMessageAll = "Check out "+rashiName+" Horoscope on Prayer Hub App."
                +"Visit app now ";
        // Copied into a final local, so the share handlers use the value prasadDetails had at this
        // point.
        final String prasad = prasadDetails;
        ImageView facebookShareButton = (ImageView) findViewById(com.obnetra.hariomindia.R.id.shareFb);
        facebookShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share button passes the same texts and the loader to BaseActivity's
                // shareContent, varying only the target name.
                shareContent("facebook", shareUrl, shareTitle, shareMessage, shareMessageAll, prasad, loader);
            }
        });
        ImageView whatsappShareButton = (ImageView) findViewById(com.obnetra.hariomindia.R.id.shareWA);
        whatsappShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("whatsapp", shareUrl, shareTitle, shareMessage, shareMessageAll, prasad, loader);
            }
        });
        ImageView allShareButton = (ImageView) findViewById(com.obnetra.hariomindia.R.id.shareAll);
        allShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("all", shareUrl, shareTitle, shareMessage, shareMessageAll, prasad, loader);
            }
        });

        ImageView backButton = (ImageView) findViewById(com.obnetra.hariomindia.R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        ImageView homeButton = (ImageView) findViewById(com.obnetra.hariomindia.R.id.topicon);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HoroscopeType.this, Main2Activity.class);
                startActivity(i);
                // Finishing after starting the home screen removes this screen from the back
                // stack, so Back does not return here.
                finish();
            }
        });

        allShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent("all", shareUrl, shareTitle, shareMessage, shareMessageAll, prasad, loader);
            }
        });
        hindiRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Fires on both checking and unchecking; isChecked is not used because
                // updateCardVisibility reads the radio state itself.
                updateCardVisibility();
            }
        });
        hindiRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                updateCardVisibility();
            }
        });

    }

    private void loadHoroscopeTypes() {
        // Runs the web service call off the UI thread; onPreExecute and onPostExecute run on the
        // UI thread and touch the views.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    // The request body is JSON built by string concatenation, for example
                    // {"notificationId":"…","appDevId":"22","horoscopeName":"Aries"} for the sign
                    // Aries.
                    String xmlData = "{\"notificationId\":"+"\"" + AppSession.notificationId + "\",\"appDevId\":" +"\""+22+"\""+",\"horoscopeName\":"+"\""+rashiName+"\"}";
                    String webservice = "wsGetHoroscopeType";

                    // The response text is parsed as a JSON object with a "Data" array of type
                    // entries and a "Language" array.
                    String response = SoapWebService.callWebService(xmlData, webservice, "json");
                    // Cleared only after the call returns, so a failed call keeps the previous
                    // entries, while a parse error later in the loop leaves only the entries read
                    // so far.
                    horoscopeTypes.clear();
                    JSONObject json = new JSONObject(response);
                    JSONArray array = json.getJSONArray("Data");
                    // Assigned before the entries are read, so even if an entry fails to parse,
                    // languages still reflects this response.
                    languages = json.getJSONArray("Language");
                    for(int i=0;i<array.length();i++){
                        JSONObject obj = array.getJSONObject(i);
                        HashMap<String,String> map = new HashMap<>();
                        // getString throws when a key is missing, which ends the whole task
                        // through the catch and returns null.
                        map.put("Name",obj.getString("Name"));
                        map.put("hType",obj.getString("hType"));
                        map.put("hTypeImage",obj.getString("hTypeImage"));
                        map.put("hMode",obj.getString("hMode"));
                        map.put("language",obj.getString("language"));
                        horoscopeTypes.add(map);
                    }

                } catch (Exception e)
                {
                    // A null result tells onPostExecute that the request or parsing failed.
                    return null;
                }

                // On success the result is not used. onPostExecute reads the fields filled here.
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                // The language area is shown again even after a failure; only the selector inside
                // it depends on the language count.
                languageLayout.setVisibility(View.VISIBLE);
                // With no parsed languages or only one, there is nothing to choose, so the radio
                // buttons are hidden.
                if(languages == null || languages.length()<2)
                {
                    languageSelectionLayout.setVisibility(View.GONE);

                }
                // Runs on success and on failure; with an empty list it simply hides all four
                // cards.
                updateCardVisibility();
                loader.setVisibility(View.INVISIBLE);
                // A null result is the only sign of failure, so the message appears after the
                // cards have already been updated.
                if (result == null)
                {
                    Toast.makeText(HoroscopeType.this, "Could not load horoscope types. Please try again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onPreExecute() {
                // The language area stays hidden and the loader visible until onPostExecute.
                languageLayout.setVisibility(View.GONE);
                loader.setVisibility(View.VISIBLE);
            }

            ;
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Shows only the cards available in the chosen language and tags each button with its entry index
    void updateCardVisibility()
    {
        // English is the default; only a checked Hindi radio changes it before the single-language
        // check below.
        String lang="English";

        if(hindiRadio.isChecked())
            lang="Hindi";
        // With exactly one language, its name overrides the radio choice; for
        // [{"language":"Hindi"}] the Hindi cards show even with English checked. With an empty
        // array getJSONObject(0) throws, the exception is printed and lang keeps the radio choice.
        if(languages != null && languages.length()<2)
        {
            try
            {
                lang=languages.getJSONObject(0).getString("language");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // All cards are hidden first, so cards from the previously chosen language do not stay
        // visible after a switch.
        yearlyCard.setVisibility(View.GONE);
        monthlyCard.setVisibility(View.GONE);
        weeklyCard.setVisibility(View.GONE);
        dailyCard.setVisibility(View.GONE);
        for(int i=0;i<horoscopeTypes.size();i++)
        {
            String language=horoscopeTypes.get(i).get("language");
            String type = horoscopeTypes.get(i).get("hType");
            String image = horoscopeTypes.get(i).get("hTypeImage");
            String mod = horoscopeTypes.get(i).get("hMode");
            // The language must match exactly and case-sensitively, while the type only has to
            // contain the period word in any case, so "Daily Horoscope" counts as daily.
            if(language.equals(lang)) {
                if (type.toLowerCase().contains("daily"))
                {
                    dailyCard.setVisibility(View.VISIBLE);
                    // When several entries of the chosen language name the same period, the last
                    // one in the list supplies the tag the button passes on.
                    dailyButton.setTag(Integer.valueOf(i));
                }
                if (type.toLowerCase().contains("weekly"))
                {
                    weeklyCard.setVisibility(View.VISIBLE);
                    weeklyButton.setTag(Integer.valueOf(i));
                }
                if (type.toLowerCase().contains("monthly"))
                {
                    monthlyCard.setVisibility(View.VISIBLE);
                    monthlyButton.setTag(Integer.valueOf(i));
                }
                if (type.toLowerCase().contains("yearly"))
                {
                    yearlyCard.setVisibility(View.VISIBLE);
                    yearlyButton.setTag(Integer.valueOf(i));
                }
            }
        }
    }

}

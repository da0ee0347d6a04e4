/*
 * Shows the panchang for one day and lets the user step a day back or forward. onCreate binds the
 * views, picks the starting day from the "date" extra or from today in dd-MM-yyyy, creates the
 * Volley queue and calls loadPanchang. loadPanchang shows a blocking dialog and enqueues a GET for
 * the backend URL with the date appended. Its listeners fill the views and close the dialog, then
 * either record the day as shown or put the header back to the last shown day. The prev and next
 * buttons change date first and then call loadPanchang, so date holds the day being requested, and
 * a failed load sets it back to shownDate, the last day that loaded.
 */
package com.obnetra.calendar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.obnetra.BaseActivity;
import com.obnetra.hariomindia.R;

import app.data.AnalyticsLogger;
import app.data.SoapWebService;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CalendarDetails extends BaseActivity {
    /**
     * Day in dd-MM-yyyy that the header shows and that the prev and next buttons step from; it
     * changes before a load starts, so while a request is pending it can be a day ahead of the
     * views.
     */
    String date;
    /**
     * Used only in onCreate to build progressDialog.
     */
    AlertDialog.Builder progressDialogBuilder;
    AlertDialog progressDialog;
    /**
     * Last day whose response passed the key check and filled the views; null until the first
     * successful load, in which case showLoadError leaves date untouched.
     */
    String shownDate;
    /**
     * Created in onCreate before the first loadPanchang call and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    /**
     * Each label view gets a fixed caption and its matching value view gets server text, both only
     * after a response passes the key check; dayText and varaValue both show VaraLabelStr.
     */
    TextView prevButton, nextButton, dateText, dayText, sunriseText, sunsetText, sunSignText, moonriseText, moonsetText, moonSignText, pakshaLabel, tithiLabel, masaLabel
            , nakshatraLabel, yogaLabel, karanaLabel, rituLabel, samvatLabel, nextSolarEclipseLabel, nextLunarEclipseLabel, praharLabel, muhurtaLabel, varaLabel,
            pakshaValue, tithiValue, masaValue, nakshatraValue, yogaValue, karanaValue, rituValue, samvatValue, nextSolarEclipseValue, nextLunarEclipseValue, praharValue, muhurtaValue, varaValue;

    /**
     * Undoes the header change made by prev or next when a load fails. With shownDate holding the
     * day on screen, a tap on next moves date one day ahead; if that request fails, date and the
     * header go back, so the next tap again starts from the shown day. If no day has loaded yet,
     * the header keeps the requested date and only the toast appears.
     */
    private void showLoadError() {
        if (shownDate != null) {
            date = shownDate;
            dateText.setText(shownDate);
        }
        Toast.makeText(this, "Unable to load panchang details. Please try again.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from onCreate and the click handlers on the UI thread. onPreExecute shows the dialog
     * there, doInBackground only builds and enqueues the request on a pool thread, and Volley
     * calls the listeners on the main thread, which is why they can touch views. The task's result
     * is always null and onPostExecute does nothing, so the dialog's lifetime follows the
     * listeners, not the task.
     */
    private void loadPanchang(final String panchangDate){
        new AsyncTask<String, Void, String>() {

            protected void onPreExecute() {
                if(progressDialog!=null) {
                    progressDialog.show();
                }
            }
            protected void onPostExecute(String result) {
            }

            @Override
            protected String doInBackground(String... params) {
                // The date text, dashes included, is appended unchanged as the last path segment
                // of the URL.
                StringRequest request = new StringRequest(SoapWebService.backend("https://content.devotion.example/MCMS2-P2/mcms2-p3/PanchangNew/GetPanchangDetailsByDate/") + panchangDate, new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            // getString throws when a key is absent, so every key is read once
                            // before any view is set.
                            JSONObject main = new JSONObject(response);
                            for (String key : new String[]{"VaraLabelStr", "SunriseLabelStr", "SunsetLabelStr", "SunSignLabelStr",
                                    "MoonriseLabelStr", "MoonsetLabelStr", "MoonSignLabelStr", "PakshaLabelStr", "TithiLabelStr",
                                    "MasaLabelStr", "NakshatraLabelBtnStr", "YogaLabelBtnStr", "KaranaLabelBtnStr", "RituLabelStr",
                                    "SamvatLabelStr", "SolarEclipseLabelStr", "LunarEclipseLabelStr", "PraharLabelStr", "MuhurtaLabelStr"}) {
                                main.getString(key);
                            }
                            dayText.setText(main.getString("VaraLabelStr").trim());
                            varaLabel.setText("वार  ");
                            sunriseText.setText("सूर्योदय : " + main.getString("SunriseLabelStr").trim());
                            sunsetText.setText("सूर्यास्त : " + main.getString("SunsetLabelStr").trim());
                            sunSignText.setText("सूर्य राशि : " + main.getString("SunSignLabelStr").trim());
                            moonriseText.setText("चन्द्रोदय : " + main.getString("MoonriseLabelStr").trim());
                            moonsetText.setText("चन्द्रास्त : " + main.getString("MoonsetLabelStr").trim());
                            moonSignText.setText("चन्द्र राशि : " + main.getString("MoonSignLabelStr").trim());

                            pakshaLabel.setText("पक्ष  ");
                            tithiLabel.setText("तिथि  ");
                            masaLabel.setText("मास  ");
                            nakshatraLabel.setText("नक्षत्र  ");
                            yogaLabel.setText("योग ");
                            karanaLabel.setText("करण  ");
                            rituLabel.setText("ऋतू  ");
                            samvatLabel.setText("विक्रम सम्वत  ");
                            nextSolarEclipseLabel.setText("Next Solar Eclipse : ");
                            nextLunarEclipseLabel.setText("Next Lunar Eclipse : ");
                            praharLabel.setText("प्रहर  ");
                            muhurtaLabel.setText("मुहूर्त  ");

                            varaValue.setText(main.getString("VaraLabelStr").trim());
                            pakshaValue.setText(main.getString("PakshaLabelStr").trim());
                            tithiValue.setText(main.getString("TithiLabelStr").trim());
                            masaValue.setText(main.getString("MasaLabelStr").trim());
                            nakshatraValue.setText(main.getString("NakshatraLabelBtnStr").trim());
                            yogaValue.setText(main.getString("YogaLabelBtnStr").trim());
                            karanaValue.setText(main.getString("KaranaLabelBtnStr").trim());
                            rituValue.setText(main.getString("RituLabelStr").trim());
                            samvatValue.setText(main.getString("SamvatLabelStr").trim());
                            nextSolarEclipseValue.setText(main.getString("SolarEclipseLabelStr").trim());
                            nextLunarEclipseValue.setText(main.getString("LunarEclipseLabelStr").trim());
                            praharValue.setText(main.getString("PraharLabelStr").trim());
                            muhurtaValue.setText(main.getString("MuhurtaLabelStr").trim());
                            // Set last, so any throw earlier in the block leaves shownDate at the
                            // previous day for showLoadError to restore.
                            shownDate = panchangDate;

                        } catch (Exception e) {
                            // Also reached when the body is not valid JSON, because the JSONObject
                            // constructor throws as well.
                            showLoadError();
                        }
                        // Runs after both the success path and the catch, so the dialog closes
                        // however parsing ends.
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    // On network failure or timeout, the dialog closes, an error is shown and the
                    // header goes back to the day the views still show.
                    public void onErrorResponse(VolleyError err) {
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        showLoadError();
                    }
                });
                // A 60-second timeout, one retry and a backoff multiplier of 1. On retry Volley
                // adds timeout times multiplier, so the retry waits up to 120 seconds, and a dead
                // connection can keep the dialog up for about three minutes before onErrorResponse
                // runs.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        60000,
                        1,
                        1));
                // Every call to loadPanchang shares the request queue created in onCreate.
                requestQueue.add(request);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Order matters: the views, progressDialog and requestQueue must exist before the first
     * loadPanchang call, since onPreExecute and doInBackground read them and the listeners write
     * to the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_details);
        TextView txtHeader=(TextView)findViewById(R.id.txtHeader);
        txtHeader.setText("Panchang");
        prevButton = (TextView) findViewById(R.id.txtPrev);
        nextButton = (TextView) findViewById(R.id.txtNext);
        dateText = (TextView) findViewById(R.id.txtDate);
        dayText = (TextView) findViewById(R.id.txtDay);

        sunriseText = (TextView) findViewById(R.id.txtSunrise);
        sunsetText = (TextView) findViewById(R.id.txtSunset);
        sunSignText = (TextView) findViewById(R.id.txtSunrashi);
        moonriseText = (TextView) findViewById(R.id.txtmoonrise);
        moonsetText = (TextView) findViewById(R.id.txtmoonset);
        moonSignText = (TextView) findViewById(R.id.txtmoonrashi);

        pakshaLabel = (TextView) findViewById(R.id.txtPaksh);
        tithiLabel = (TextView) findViewById(R.id.txtTithi);
        masaLabel = (TextView) findViewById(R.id.txtMasa);
        nakshatraLabel = (TextView) findViewById(R.id.txtNakshtra);
        yogaLabel = (TextView) findViewById(R.id.txtYoga);
        karanaLabel = (TextView) findViewById(R.id.txtKaran);
        rituLabel = (TextView) findViewById(R.id.txtRitu);
        samvatLabel = (TextView) findViewById(R.id.txtSamvat);
        nextSolarEclipseLabel = (TextView) findViewById(R.id.txtNextSolar);
        nextLunarEclipseLabel = (TextView) findViewById(R.id.txtNextLunar);
        praharLabel = (TextView) findViewById(R.id.txtPrahar);
        muhurtaLabel = (TextView) findViewById(R.id.txtMuhurt);
        varaLabel = (TextView) findViewById(R.id.txtVar);

        pakshaValue = (TextView) findViewById(R.id.txtPakshD);
        tithiValue = (TextView) findViewById(R.id.txtTithiD);
        masaValue = (TextView) findViewById(R.id.txtMasaD);
        nakshatraValue = (TextView) findViewById(R.id.txtNakshtraD);
        yogaValue = (TextView) findViewById(R.id.txtYogaD);
        karanaValue = (TextView) findViewById(R.id.txtKaranD);
        rituValue = (TextView) findViewById(R.id.txtRituD);
        samvatValue = (TextView) findViewById(R.id.txtSamvatD);
        nextSolarEclipseValue = (TextView) findViewById(R.id.txtNextSolarD);
        nextLunarEclipseValue = (TextView) findViewById(R.id.txtNextLunarD);
        praharValue = (TextView) findViewById(R.id.txtPraharD);
        muhurtaValue = (TextView) findViewById(R.id.txtMuhurtD);
        varaValue = (TextView) findViewById(R.id.txtVarD);

        ImageView img = (ImageView) findViewById(R.id.imgBack);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        AdView adView=findViewById(R.id.adView);
        // shouldShowAds comes from BaseActivity. When it is false, or when an ad later fails to
        // load, the ad view is set to GONE so it takes no layout space.
        if (shouldShowAds()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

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
            });
        } else {
            adView.setVisibility(View.GONE);
        }

        progressDialogBuilder=new AlertDialog.Builder(this);
        progressDialogBuilder.setMessage("Please wait while we loading panchang details ...");
        // Not cancelable, so the back button or an outside tap cannot close it while a request is
        // pending; only the two listeners dismiss it.
        progressDialogBuilder.setCancelable(false);
        progressDialog=progressDialogBuilder.create();
        // A bundle without a "date" value falls back to today in dd-MM-yyyy; the inner null check
        // repeats the outer one.
        if(getIntent().getExtras()!=null) {
            Bundle extras = getIntent().getExtras();
            if(extras!=null) {
                if (extras.get("date") == null) {
                    date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                } else {
                    date = (String) extras.get("date");
                }
            }
        }
        // Covers an intent that carried no extras at all, so date is never null when the header is
        // set and the first load starts.
        if(date==null){
            date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        }
        dateText.setText(date);
        requestQueue = Volley.newRequestQueue(this);
        loadPanchang(date);
        // Parses date, adds one calendar day and formats it back. Calendar.add carries over month
        // and year ends, so the last day of a month becomes the first of the next. The header
        // changes before the response arrives, and showLoadError reverts it if the load fails.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(CalendarDetails.this, R.anim.click_animation));
                ParsePosition pos = new ParsePosition(0);
                Date myDate = new SimpleDateFormat("dd-MM-yyyy").parse(date,pos);
                Calendar calendar =  Calendar.getInstance();
                calendar.setTime(myDate);
                calendar.add(Calendar.DATE, 1);
                myDate = calendar.getTime();
                SimpleDateFormat sdf =new SimpleDateFormat("dd-MM-yyyy");
                date=sdf.format(myDate);
                dateText.setText(date);
                loadPanchang(date);

            }
        });

        // Mirrors the next handler but subtracts a day, so the first of a month goes back to the
        // last day of the previous month.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(CalendarDetails.this, R.anim.click_animation));
                ParsePosition pos = new ParsePosition(0);
                Date myDate = new SimpleDateFormat("dd-MM-yyyy").parse(date,pos);
                Calendar calendar =  Calendar.getInstance();
                calendar.setTime(myDate);
                calendar.add(Calendar.DATE, -1);
                myDate = calendar.getTime();
                SimpleDateFormat sdf =new SimpleDateFormat("dd-MM-yyyy");
                date=sdf.format(myDate);
                dateText.setText(date);
                loadPanchang(date);
            }
        });


        ImageView alllink = (ImageView) findViewById(R.id.shareAll);
        alllink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareContent comes from BaseActivity; here it shares the calendar page address
                // with a fixed title and message.
                shareContent("all","https://content.devotion.example/MCMS2-P2/hariom.aspx?p1=calendar","Hindu Full Calendar","Check out Daily Panchang, Horoscope, Hindu calendar on Devotion Plus App", "Check out Daily Panchang, Horoscope, Hindu calendar on Devotion Plus App.Visit app now","",null);
            }
        });


        // Logs one PanchangDetails event each time the activity is created, not each time the user
        // steps to another day.
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("item_name", "PanchangDetails");
        AnalyticsLogger.logEvent(this, analyticsBundle, "PanchangDetails");

    }

    /**
     * Stopping the shared queue halts its dispatchers, so requests still waiting in it are not
     * sent once the activity is going away.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

}

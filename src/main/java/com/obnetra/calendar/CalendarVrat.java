/*
 * Shows a year's vrat, muhurt or rahukaal entries as twelve month pages with a year picker.
 * onCreate reads the mode and year from the launching intent, records today's month, and calls
 * loadVratData. loadVratData enqueues one Volley request, and its JSON response is split into
 * twelve per-month lists held in fields. Only after those lists are filled does the response
 * handler build the year spinner and the MonthPagerAdapter, whose getItem hands each page the list
 * for its month. Picking another year in the spinner starts a fresh instance of this activity with
 * that year and finishes the current one, so a year change always reloads through onCreate.
 */
package com.obnetra.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.data.AnalyticsLogger;
import app.data.SoapWebService;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.obnetra.BaseActivity;
import com.obnetra.hariomindia.R;

import calendar.MuhurtFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * shouldShowAds and shareContent are called unqualified and come from BaseActivity; parsed data
 * lives in fields so the pager adapter, created later, can read it.
 */
public class CalendarVrat extends BaseActivity {

    private MonthPagerAdapter pagerAdapter;

    /**
     * Selects the data set: the default "vrat" or the intent's "mode" extra. It is appended to the
     * request path, picks the header text, goes into the analytics event name and is passed to
     * each month fragment and to the restart intent.
     */
    private String mode = "vrat";
    /**
     * year is the requested year and is empty when the intent has none, in which case the request
     * path ends with mode followed by a bare slash. month is today's two-digit month such as "03",
     * later parsed to choose the opening page.
     */
    String year = "";
    String day = "";
    String month = "";
    String currentYear = "";

    /**
     * One list per calendar month, 1 to 12, each holding a HashMap<String,String> per entry. They
     * are replaced with new lists at the start of each response, and getItem reads whichever list
     * a field holds when a page is built.
     */
    ArrayList<Object> month1Events = new ArrayList<>();
    ArrayList<Object> month2Events = new ArrayList<>();
    ArrayList<Object> month3Events = new ArrayList<>();
    ArrayList<Object> month4Events = new ArrayList<>();
    ArrayList<Object> month5Events = new ArrayList<>();
    ArrayList<Object> month6Events = new ArrayList<>();
    ArrayList<Object> month7Events = new ArrayList<>();
    ArrayList<Object> month8Events = new ArrayList<>();
    ArrayList<Object> month9Events = new ArrayList<>();
    ArrayList<Object> month10Events = new ArrayList<>();
    ArrayList<Object> month11Events = new ArrayList<>();
    ArrayList<Object> month12Events = new ArrayList<>();

    Spinner yearSpinner;
    /**
     * Holds the years from the response's Year array and backs the spinner adapter; a Year element
     * that fails to parse leaves its slot null.
     */
    String[] yearNumbers;

    /**
     * Passed unchanged to each MuhurtFragment; nothing in this class assigns it another value.
     */
    int filterMode = 0;

    /**
     * The AsyncTask only shows the dialog and enqueues the request. All parsing and UI work
     * happens in the Volley callbacks, which Volley delivers on the main thread, so touching views
     * there is allowed.
     */
    private void loadVratData() {
        AsyncTask<String, Void, String> loadTask = new AsyncTask<String, Void, String>() {
            // Runs on the main thread before the background step, so the dialog can be shown here;
            // only the response or error callbacks dismiss it.
            protected void onPreExecute() {
                if (progressDialog != null)
                    progressDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {

                // The address is what SoapWebService.backend returns for the base path, followed
                // by mode, a slash and year; for example, mode "Muhurt" and year "2024" give a
                // path ending in Muhurt/2024.
                Request<String> request = new StringRequest(SoapWebService.backend("https://appdownload.example/MCMS2-P2/mcms2-p3/panchangnew/GetVratMuhurt/") + mode + "/" + year, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Fresh lists each time keep entries from an earlier response out.
                            // They are assigned before any parsing, so a parse failure leaves them
                            // empty or only partly filled.
                            month1Events = new ArrayList<>();
                            month2Events = new ArrayList<>();
                            month3Events = new ArrayList<>();
                            month4Events = new ArrayList<>();
                            month5Events = new ArrayList<>();
                            month6Events = new ArrayList<>();
                            month7Events = new ArrayList<>();
                            month8Events = new ArrayList<>();
                            month9Events = new ArrayList<>();
                            month10Events = new ArrayList<>();
                            month11Events = new ArrayList<>();
                            month12Events = new ArrayList<>();

                            JSONObject jo = new JSONObject(response);

                            JSONObject json = new JSONObject(response);
                            // The response must be an object with a Year array and a Result array.
                            // A missing key throws and falls to the outer catch, which shows the
                            // exception message and dismisses the dialog.
                            JSONArray Year = json.getJSONArray("Year");
                            JSONArray Result = json.getJSONArray("Result");
                            // Records the currentYear of the last accepted entry and later chooses
                            // the spinner position; it stays empty if no entry is accepted.
                            String cYear = "";
                            //Build Events
                            for (int i = 0; i < Result.length(); i++) {
                                JSONObject obj = Result.getJSONObject(i);
                                HashMap<String, String> mapEvents = new HashMap<>();

                                // monthNumber must parse as an integer, otherwise
                                // NumberFormatException aborts the whole response through the
                                // outer catch. Values outside 1 to 12 parse fine, but the chain
                                // below drops the entry. Every other key read here is required in
                                // the same way.
                                int monthNumber = Integer.parseInt(obj.getString("monthNumber"));
                                mapEvents.put("hindiEventName", obj.getString("hindiEventName"));
                                mapEvents.put("hindiDay", obj.getString("hindiDay"));
                                mapEvents.put("hindiDate", obj.getString("hindiDate"));
                                mapEvents.put("eventDate", obj.getString("eventDate"));
                                mapEvents.put("dayNumber", obj.getString("dayNumber"));
                                // getString throws when hindiDayNumber is absent, so such entries
                                // reuse dayNumber for it.
                                try {
                                    mapEvents.put("hindiDayNumber", obj.getString("hindiDayNumber"));
                                } catch (Exception ex) {
                                    mapEvents.put("hindiDayNumber", obj.getString("dayNumber"));
                                }
                                mapEvents.put("monthNumber", obj.getString("monthNumber"));
                                mapEvents.put("yearNumber", obj.getString("yearNumber"));
                                mapEvents.put("monthName", obj.getString("monthName"));
                                mapEvents.put("muhurt", obj.getString("muhurt"));
                                mapEvents.put("nakshtra", obj.getString("nakshtra"));
                                mapEvents.put("eventType", obj.getString("eventType"));
                                mapEvents.put("chandrodayTithi", obj.getString("chandrodayTithi"));
                                // only events of the entry's current year are listed
                                if (obj.getString("currentYear").equals(obj.getString("yearNumber"))) {
                                    // An entry with currentYear 2024 and yearNumber 2025 fails the
                                    // test above, so it is neither listed nor allowed to set
                                    // cYear.
                                    cYear = obj.getString("currentYear");
                                    if (monthNumber == 1)
                                        month1Events.add(mapEvents);
                                    else if (monthNumber == 2)
                                        month2Events.add(mapEvents);
                                    else if (monthNumber == 3)
                                        month3Events.add(mapEvents);
                                    else if (monthNumber == 4)
                                        month4Events.add(mapEvents);
                                    else if (monthNumber == 5)
                                        month5Events.add(mapEvents);
                                    else if (monthNumber == 6)
                                        month6Events.add(mapEvents);
                                    else if (monthNumber == 7)
                                        month7Events.add(mapEvents);
                                    else if (monthNumber == 8)
                                        month8Events.add(mapEvents);
                                    else if (monthNumber == 9)
                                        month9Events.add(mapEvents);
                                    else if (monthNumber == 10)
                                        month10Events.add(mapEvents);
                                    else if (monthNumber == 11)
                                        month11Events.add(mapEvents);
                                    else if (monthNumber == 12)
                                        month12Events.add(mapEvents);
                                }
                            }
                            //end Events
                            //Build Years
                            try {
                                // The years are built before Result is checked, but the spinner
                                // only receives them when Result is non-empty.
                                yearNumbers = new String[Year.length()];
                                int selection = 0;
                                for (int i = 0; i < Year.length(); i++) {
                                    try {
                                        JSONObject obj = Year.getJSONObject(i);
                                        yearNumbers[i] = obj.getString("yearNumber");
                                        // If cYear matches no year, or is empty, selection stays 0
                                        // and the spinner starts at the first year. For example,
                                        // years 2023, 2024 and 2025 with cYear 2024 give selection
                                        // 1.
                                        if (cYear.equals(obj.getString("yearNumber"))) {
                                            selection = i;
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                                // An empty Result shows a toast and finishes the activity. A
                                // non-empty Result whose entries were all skipped still builds
                                // twelve empty pages.
                                if (Result.length() > 0) {
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(CalendarVrat.this, R.layout.customspineritem, yearNumbers);
                                    adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                                    // One listener object fills both roles, so the flag set on
                                    // touch is the same one onItemSelected reads.
                                    YearSpinnerListener spinnerListener = new YearSpinnerListener();
                                    yearSpinner.setOnItemSelectedListener(spinnerListener);
                                    yearSpinner.setOnTouchListener(spinnerListener);
                                    yearSpinner.setAdapter(adapter);
                                    // This selection is made in code before any touch, so touched
                                    // is still false and the listener does not restart the
                                    // activity.
                                    yearSpinner.setSelection(selection, true);
                                    // The adapter is created only now, after the lists are filled,
                                    // because getItem reads the month fields when pages are first
                                    // built.
                                    pagerAdapter = new MonthPagerAdapter(CalendarVrat.this, getSupportFragmentManager(), 12);
                                    viewPager.setAdapter(pagerAdapter);
                                    // A limit of 12 keeps every month page alive once it is
                                    // created, so swiping back and forth does not rebuild them.
                                    viewPager.setOffscreenPageLimit(12);

                                    int cm = Integer.parseInt(month);
                                    // month "03" parses to 3 and opens index 2, the third page.
                                    // The page always follows today's month, whatever year is
                                    // shown.
                                    viewPager.setCurrentItem(cm - 1);
                                } else {
                                    Toast.makeText(CalendarVrat.this, "No data found", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } catch (Exception ex) {
                                // The year-building errors are reported here, and the dialog is
                                // still dismissed by the step that follows.
                                Toast.makeText(CalendarVrat.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            //end Years
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        } catch (Exception er) {
                            Toast.makeText(CalendarVrat.this, er.getMessage(), Toast.LENGTH_SHORT).show();
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        Toast.makeText(CalendarVrat.this, "Unable to load data, please try again", Toast.LENGTH_SHORT).show();
                    }
                });
                // A new queue is made on each call; it is kept in the field so onDestroy can stop
                // it.
                requestQueue = Volley.newRequestQueue(CalendarVrat.this);
                // 60 s timeout and one retry. With multiplier 1.0, the retry's timeout grows by
                // its own length, to 120 s.
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
                requestQueue.add(request);
                // Returns at once; the result arrives through the listeners, not through
                // onPostExecute.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
            }
        };

        // The thread-pool executor runs this task in parallel with any other AsyncTask instead of
        // queueing it behind them.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    TabLayout tabLayout;
    ViewPager viewPager;
    AlertDialog.Builder progressDialogBuilder;
    AlertDialog progressDialog;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_vrat);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Pager swipes update the selected tab, and the tab listener below moves the pager,
        // keeping the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        progressDialogBuilder = new AlertDialog.Builder(this);
        progressDialogBuilder.setMessage("Please wait while we loading data...");

        // The dialog is non-cancelable, so the user cannot dismiss it before the response or error
        // callback does.
        progressDialogBuilder.setCancelable(false);
        progressDialog = progressDialogBuilder.create();

        SimpleDateFormat sdfD = new SimpleDateFormat("dd");
        SimpleDateFormat sdfM = new SimpleDateFormat("MM");
        SimpleDateFormat sdfY = new SimpleDateFormat("yyyy");
        // Today's date comes from the device clock in its default time zone; of the three values,
        // only month is read later in this class.
        Date now = Calendar.getInstance().getTime();

        day = sdfD.format(now);
        month = sdfM.format(now);
        currentYear = sdfY.format(now);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mode = extras.get("mode") == null ? "vrat" : (String) extras.get("mode");
            year = extras.get("year") == null ? "" : (String) extras.get("year");
        }
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        // The default "vrat" matches through equalsIgnoreCase, while "Muhurt" and "Rahu" must
        // match case exactly. Any other mode leaves the header as the layout sets it.
        if (mode.equalsIgnoreCase("Vrat")) {
            txtHeader.setText("Vrat " + year);
        } else if (mode.equals("Muhurt")) {
            txtHeader.setText("Shubh Muhurt " + year);
        } else if (mode.equals("Rahu")) {
            txtHeader.setText("Rahukaal " + year);
        }
        // The spinner is looked up before loadVratData so the response handler can use it.
        yearSpinner = (Spinner) findViewById(R.id.yearSpinner);
        loadVratData();

        final AdView mAdView = (AdView) findViewById(R.id.adView);
        // When shouldShowAds is false, or when an ad fails to load, the ad view is hidden so it
        // takes no space.
        if (shouldShowAds()) {
            mAdView.loadAd(new AdRequest.Builder().build());
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // Code to be executed when an ad request fails.
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }
            });
        } else {
            mAdView.setVisibility(View.GONE);
        }

        ImageView shareAll = (ImageView) findViewById(R.id.shareAll);
        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a fixed app link and fixed texts whatever the mode or year.
                shareContent("all", "https://appdownload.example/MCMS2-P2/app.aspx?p1=calendar", "Hindu Full Calendar", "Check out Daily Panchang, Horoscope, Hindu calendar on Acme Devotion App", "Check out Daily Panchang, Horoscope, Hindu calendar on Acme Devotion App.Visit app now", "", null);
            }
        });

        Bundle params = new Bundle();
        String itemName = "MuhurtOpen";
        // The event name is "MuhurtOpen" plus mode, for example "MuhurtOpenvrat" for the default.
        String event = itemName+mode;

        params.putString("item_name", itemName);
        AnalyticsLogger.logEvent(this, params, event);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps it from dispatching further requests after the activity ends.
        // The field may still be null if the background step has not run yet.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Serves twelve fragments, one per month. FragmentPagerAdapter calls getItem only when a
     * page's fragment does not exist yet.
     */
    private class MonthPagerAdapter extends FragmentPagerAdapter {

        private Context context;
        int pageCount = 0;

        public MonthPagerAdapter(Context context, FragmentManager fm, int count) {
            super(fm);
            this.context = context;
            this.pageCount = count;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            ArrayList<Object> CurrentList = new ArrayList<>();
            // Position 0 maps to month 1, so position 4 returns month5Events. A position past 11
            // returns null, though getCount limits positions to pageCount.
            int getPosition = position + 1;
            if (getPosition == 1) {
                CurrentList = month1Events;
            } else if (getPosition == 2) {
                CurrentList = month2Events;

            } else if (getPosition == 3) {
                CurrentList = month3Events;

            } else if (getPosition == 4) {
                CurrentList = month4Events;

            } else if (getPosition == 5) {
                CurrentList = month5Events;

            } else if (getPosition == 6) {
                CurrentList = month6Events;

            } else if (getPosition == 7) {
                CurrentList = month7Events;

            } else if (getPosition == 8) {
                CurrentList = month8Events;

            } else if (getPosition == 9) {
                CurrentList = month9Events;

            } else if (getPosition == 10) {
                CurrentList = month10Events;

            } else if (getPosition == 11) {
                CurrentList = month11Events;

            } else if (getPosition == 12) {
                CurrentList = month12Events;

            } else {
                return null;
            }

            // The fragment receives the list object held by the field, along with the page
            // position, filterMode and mode.
            return new MuhurtFragment(position, CurrentList, filterMode, mode);
        }
    }


    /**
     * Tells user-made selections apart from selections made in code. onTouch sets touched, and
     * onItemSelected acts only when it is set, then clears it.
     */
    class YearSpinnerListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        boolean touched = false;

        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            // initial call prevention
            if (touched) {
                touched = false;
                // Restarts this activity for the chosen year and finishes the current one, so the
                // new year loads from scratch with its own request and pages.
                year = yearSpinner.getSelectedItem().toString();
                Intent intent = new Intent(CalendarVrat.this, CalendarVrat.class);
                intent.putExtra("mode", mode);
                intent.putExtra("year", year);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touched = true;
            // Returning false leaves the event to the spinner, so it still opens its dropdown.
            return false;
        }
    }
}

/*
 * Shows one year's list of festivals or holidays, fetched from a backend as JSON. onCreate reads
 * the mode extra, builds a wait dialog that can't be cancelled, then calls loadFestivals.
 * loadFestivals enqueues a Volley request, and the response callback fills the festivals list,
 * rebuilds the year spinner and attaches a FestivalAdapter to the RecyclerView. When the user
 * touches the spinner and picks a year, that year goes into selectedYear and loadFestivals runs
 * again, so selectedYear and mode are state shared between the spinner and the loader.
 * FestivalAdapter shows each parsed map as either a month header row or a festival row.
 */
package com.obnetra.calendar;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.AdView;
import com.obnetra.BaseActivity;
import com.obnetra.hariomindia.R;

import app.data.AnalyticsLogger;
import app.data.SoapWebService;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarFestival extends BaseActivity {

    RecyclerView recyclerView;
    Spinner yearSpinner;
    /**
     * Stays empty until the user picks a year, so the first request URL ends at the endpoint path
     * with no year appended; the response's currentYear then decides which spinner entry is
     * selected.
     */
    String selectedYear = "";
    /**
     * Rebuilt from the response's Year array on every load; an entry whose yearNumber can't be
     * read stays null.
     */
    String[] years;
    private FestivalAdapter adapter;
    private RequestQueue requestQueue;

    /**
     * "hindu" selects the Hindu festival endpoint and header; any other value uses the holiday
     * endpoint. onCreate sets it from the intent.
     */
    String mode = "festival";

    AlertDialog.Builder dialogBuilder;
    AlertDialog progressDialog;
    /**
     * Replaced by a new list on each response and holds one HashMap<String, String> per kept
     * entry; it is typed as Object, so the adapter casts each item back to a map.
     */
    ArrayList<Object> festivals = new ArrayList<Object>();

    private void loadFestivals(final String mode) {

        String URL = SoapWebService.backend("https://appdownload.example/MCMS2-P2/mcms2-p3/panchangnew/GetAllFestival/") + selectedYear;

        if (mode.equals("hindu")) {
            URL = SoapWebService.backend("https://appdownload.example/MCMS2-P2/mcms2-p3/panchangnew/GetAllFestivalHindu/") + selectedYear;
        }
        final String url = URL;

        // Created on first use and then reused, so repeated year changes share one queue;
        // onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(CalendarFestival.this);
        }

        // The task only shows the dialog and enqueues the request. The network work runs on
        // Volley's threads, and its callbacks are delivered on the main thread, so they can update
        // views directly.
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            protected void onPreExecute() {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }

            // Returns null as soon as the request is enqueued, which leaves onPostExecute with
            // nothing to do; the Volley callbacks dismiss the dialog instead.
            @Override
            protected String doInBackground(String... params) {

                Request<String> stringRequest = new StringRequest(url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        JSONArray yearArray = null;
                        try {
                            // Reset before parsing so entries from an earlier load never mix with
                            // this one.
                            festivals = new ArrayList<>();
                            JSONObject jsonO = new JSONObject(response);

                            yearArray = jsonO.getJSONArray("Year");

                            JSONArray result = jsonO.getJSONArray("Result");
                            String currentYear = "";
                            for (int i = 0; i < result.length(); i++) {

                                // A missing key in an entry throws here and skips only that entry.
                                try {

                                    JSONObject c = result.getJSONObject(i);

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("hindiEventName", c.getString("hindiEventName"));
                                    map.put("hindiDay", c.getString("hindiDay"));
                                    map.put("hindiDate", c.getString("hindiDate"));
                                    map.put("eventDate", c.getString("eventDate"));
                                    map.put("dayNumber", c.getString("dayNumber"));
                                    map.put("hindiDayNumber", c.getString("hindiDayNumber"));
                                    map.put("monthNumber", c.getString("monthNumber"));
                                    map.put("yearNumber", c.getString("yearNumber"));
                                    map.put("monthName", c.getString("monthName"));
                                    map.put("muhurt", c.getString("muhurt"));
                                    map.put("nakshtra", c.getString("nakshtra"));

                                    // Keeps only entries whose currentYear equals their own
                                    // yearNumber; currentYear ends up as the value from the last
                                    // kept entry and later picks the spinner position.
                                    if (c.getString("currentYear").equals(c.getString("yearNumber"))) {
                                        festivals.add(map);
                                        currentYear = c.getString("currentYear");
                                    }

                                } catch (Exception ex) {

                                }
                            }

                            // Example: Year entries A, B and C, where C matches currentYear, give
                            // selectedIndex 2. If nothing matches, or no festival was kept so
                            // currentYear is still "", the first year is selected.
                            int selectedIndex = 0;
                            years = new String[yearArray.length()];
                            for (int i = 0; i < yearArray.length(); i++) {
                                try {
                                    JSONObject c = yearArray.getJSONObject(i);
                                    years[i] = c.getString("yearNumber");

                                    if (currentYear.equals(c.getString("yearNumber"))) {
                                        selectedIndex = i;
                                    }
                                } catch (Exception ex) {

                                }
                            }

                            ArrayAdapter<String> adptatr = new ArrayAdapter<String>(CalendarFestival.this, R.layout.customspineritem, years);
                            adptatr.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                            // A new listener starts with touched false, so the selection made by
                            // setSelection below does not start another load.
                            SpinnerTouchListener listener = new SpinnerTouchListener();
                            yearSpinner.setOnItemSelectedListener(listener);
                            yearSpinner.setOnTouchListener(listener);
                            yearSpinner.setAdapter(adptatr);
                            yearSpinner.setSelection(selectedIndex, true);

                            // If no entry was kept, the screen shows a toast and closes instead of
                            // showing an empty list.
                            if (festivals.size() > 0) {

                                adapter = new FestivalAdapter(CalendarFestival.this, festivals);
                                LinearLayoutManager lManager = new LinearLayoutManager(CalendarFestival.this);
                                recyclerView.setLayoutManager(lManager);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(adapter);

                            } else {
                                Toast.makeText(CalendarFestival.this, "No data found", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (Exception ex) {
                            // Reached when the body isn't JSON or lacks the Year or Result array;
                            // the RecyclerView keeps whatever adapter it had before.
                            Toast.makeText(CalendarFestival.this, "Unable to load data", Toast.LENGTH_SHORT).show();
                        }

                        // Runs after both the success path and the parse-failure path, once the
                        // spinner and list have been set up.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(CalendarFestival.this, "Unable to load data", Toast.LENGTH_SHORT).show();
                    }
                });
                // Sets a 60-second initial timeout and one retry. Volley grows the timeout by the
                // multiplier for the retry, so with 1 the retry waits 120 seconds, and a request
                // can take about three minutes before onErrorResponse runs.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));
                requestQueue.add(stringRequest);
                return null;
            }

            @Override
            protected void onPostExecute(String s) {

            }
        };
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // waiting behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar_festival);

        ((TextView) findViewById(R.id.txtHeader)).setText("Holidays");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerCFestival);
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("Please wait while we loading data...");
        dialogBuilder.setCancelable(false);
        // Built once here and reused by every loadFestivals call; it must exist before the first
        // load so onPreExecute can show it.
        progressDialog = dialogBuilder.create();

        yearSpinner = (Spinner) findViewById(R.id.yearSpinner);

        Bundle extras = getIntent().getExtras();

        // Without extras, mode keeps its default "festival"; a "mode" extra replaces it.
        if (extras != null) {

            mode = "festival";

            if (extras.get("mode") != null) {
                mode = (String) extras.get("mode");
            }
        }

        ((TextView) findViewById(R.id.txtHeader)).setText(mode.equals("hindu") ? "Hindu Festivals" : "Holidays");

        // Called after the spinner and recycler view are looked up, because the response callback
        // uses both.
        loadFestivals(mode);


        ImageView back = findViewById(R.id.imgBack);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        //------AD
        final AdView adView = (AdView) findViewById(R.id.adView);
        // shouldShowAds comes from BaseActivity. When it returns false, or the ad fails to load,
        // the ad view is set to GONE so it takes no space.
        if (shouldShowAds()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }

            });
        } else
            adView.setVisibility(View.GONE);
        //------AD

        ((ImageView) findViewById(R.id.shareAll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareContent("all", "https://appdownload.example/MCMS2-P2/share.aspx?p1=calendar", "Hindu Full Calendar", "Check out Daily Panchang, Horoscope, Hindu calendar on Example Devotion App"
                        , "Check out Daily Panchang, Horoscope, Hindu calendar on Example Devotion App.Visit app now", "", null);

            }
        });

        Bundle params = new Bundle();
        params.putString("item_name", "FestivalOpen");
        // The event name includes the mode, for example "FestivalOpenhindu" for the Hindu list.
        AnalyticsLogger.logEvent(this, params, "FestivalOpen" + mode);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only if a load has run, hence the null check before stopping it.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    // Reloads the list only when the year is picked by the user, not on programmatic selection
    class SpinnerTouchListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        /**
         * Set by any touch on the spinner and cleared when the selection that follows is handled.
         */
        boolean touched = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touched = true;
            // Returning false leaves the touch unconsumed, so the spinner still opens its
            // dropdown.
            return false;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            if (touched) {
                touched = false;
                // The chosen year is appended to the next URL; mode is unchanged, so the same
                // endpoint is queried.
                selectedYear = yearSpinner.getSelectedItem().toString();
                loadFestivals(mode);
            }


        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    /**
     * Keeps a reference to the list it is given rather than a copy; the activity passes a new list
     * on each load and creates a new adapter for it.
     */
    static class FestivalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<Object> items;
        private Context context;

        @Override
        public int getItemViewType(int position) {
            // View type 0 is a month header row and 1 is a festival row, chosen from
            // hindiEventName. Android's org.json returns the text "null" for a JSON null, so that
            // string is checked along with the empty string.
            String hindiEventName = ((HashMap<String, String>) items.get(position)).get("hindiEventName");

            if (hindiEventName.equals("null")) {
                return 0;
            } else if (hindiEventName.equals("")) {
                return 0;
            } else {
                return 1;
            }
        }

        public FestivalAdapter(Context context, ArrayList<Object> itemsList) {
            this.context = context;
            this.items = itemsList;

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            try {
                int viewType = getItemViewType(i);
                // Both view types are built as FestivalRowHolder, so this cast holds for every
                // row.
                FestivalRowHolder gamesHolder = (FestivalRowHolder) holder;
                HashMap<String, String> map = (HashMap<String, String>) items.get(i);

                String dayNumber = map.get("hindiDayNumber");
                String day = map.get("hindiDay");
                String eventName = map.get("hindiEventName");
                String monthName = map.get("monthName");

                // A row layout may lack some of the four text ids; findViewById then returns null,
                // which is why each view is checked before use.
                if (gamesHolder.dayView != null) {
                    gamesHolder.dayView.setText(day);
                }
                if (gamesHolder.dateView != null) {
                    gamesHolder.dateView.setText(dayNumber);
                }
                if (gamesHolder.festivalView != null) {
                    gamesHolder.festivalView.setText(eventName);
                }
                if (gamesHolder.monthView != null) {
                    gamesHolder.monthView.setText(monthName);
                }

                // Hides the date when hindiDay is empty or the text "null".
                if (day.length() >= 1 && !day.equals("null")) {
                    gamesHolder.dateView.setVisibility(View.VISIBLE);
                } else {
                    gamesHolder.dateView.setVisibility(View.GONE);
                }

            } catch (Exception ex) {

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            // Type 0 inflates the month header layout and any other type inflates the festival row
            // layout; both are wrapped in the same holder class.
            if (viewType == 0) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .calendar_festival_month_row, parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .calendar_festival_row, parent, false);
            }
            return new FestivalRowHolder(itemView);
        }

        /**
         * Looks up all four text views by id; any id that is missing from the inflated layout
         * leaves its field null.
         */
        public class FestivalRowHolder extends RecyclerView.ViewHolder {
            TextView dateView, dayView, festivalView, monthView;

            public FestivalRowHolder(View view) {
                super(view);
                this.dateView = view.findViewById(R.id.txtDate);
                this.dayView = view.findViewById(R.id.txtDay);
                this.festivalView = view.findViewById(R.id.txtFestival);
                this.monthView = view.findViewById(R.id.txtMonth);
            }
        }
    }
}

/*
 * Shows one month of a Hindu calendar as a horizontally scrolling grid of day cells, fetched as
 * JSON from a backend for a chosen date. onCreate wires the views, fixes today's day and month and
 * the starting selectedDate, then calls loadPanchang. The previous, next and today buttons each
 * move selectedDate and call loadPanchang again. loadPanchang empties the shared days list,
 * enqueues a Volley request, turns each element of the response's Result array into a string map
 * and hands the list to a new CalendarAdapter. The adapter reads today's values and the cell width
 * from static fields set in onCreate, and a tapped cell opens CalendarDetails with that cell's
 * date.
 */
package com.obnetra.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AnalyticsLogger;
import app.data.SoapWebService;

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

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarActivity extends BaseActivity {

    // UI
    RecyclerView calendarGrid;
    /**
     * dateText shows the month and year built by formatMonthYear. monthText shows the server's
     * MonthName and is made visible only when a response gives one longer than two characters.
     */
    TextView dateText, prevButton, nextButton, monthText;
    /**
     * Hidden in onCreate and after its own tap; the next and previous buttons make it visible so
     * the user can jump back to the current month.
     */
    ImageView todayButton;

    // Dates
    static String todayDay = "0";
    static String todayMonth = "0";
    static String selectedDate;

    // Screen
    static int screenHeight;
    /**
     * Cell width in pixels, set in onCreate from the screen width and applied to each visible day
     * cell by the adapter.
     */
    static int itemWidth;

    AlertDialog.Builder dialogBuilder;
    /**
     * Non-cancelable wait dialog, shown before each fetch and dismissed on both the success and
     * the error path.
     */
    AlertDialog progressDialog;

    RequestQueue requestQueue;

    // array
    CalendarAdapter adapter;
    /**
     * Holds one HashMap<String, String> per grid cell. The same list instance is passed to each
     * new CalendarAdapter, so clearing it also empties the adapter that still reads it.
     */
    ArrayList<Object> days = new ArrayList<>();

    /**
     * Parses the month number and maps it to a display name, so "03" parses to 3 and gives the
     * third name. Any number outside 1 to 12 returns an empty string, and a non-numeric string
     * throws NumberFormatException.
     */
    private String monthName(String number) {
        int monthNo = Integer.parseInt(number);

        if(monthNo == 1){
            return "जनवरी";
        }else if(monthNo == 2){
            return "फरवरी";
        }else if(monthNo == 3){
            return "मार्च";
        }else if(monthNo == 4){
            return "अप्रैल";
        }else if(monthNo == 5){
            return "मई";
        }else if(monthNo == 6){
            return "जून";
        }else if(monthNo == 7){
            return "जुलाई";
        }else if(monthNo == 8){
            return "अगस्त";
        }else if(monthNo == 9){
            return "सितम्बर";
        }else if(monthNo == 10){
            return "अक्टूबर";
        }else if(monthNo == 11){
            return "नवम्बर";
        }else if(monthNo == 12){
            return "दिसम्बर";
        }

        return "";
    }

    /**
     * Works in three stages: onPreExecute clears the grid on the main thread, doInBackground only
     * builds and enqueues the request, and the Volley listeners fill the grid when the response
     * arrives. The parameter shadows the static field, so the request uses the value passed in at
     * call time.
     */
    private void loadPanchang(String selectedDate){
        new AsyncTask<String, Void, String>() {

            protected void onPreExecute(){
                if (progressDialog != null) {
                    progressDialog.show();
                }

                // The old adapter is detached because days, the list it reads, is emptied here;
                // the grid stays blank until a response builds a new adapter.
                adapter = null;
                days.clear();
                calendarGrid.setAdapter(adapter);
            }

            @Override
            protected String doInBackground(String... url) {

                // The selected date, in dd-MM-yyyy form, is appended to the end of the URL that
                // SoapWebService.backend returns.
                String url2 = SoapWebService.backend("https://app.example/MCMS2-P2/mcms2-p3/panchangnew/GetPanchangData/")+selectedDate;

                // Volley delivers onResponse and onErrorResponse on the main thread, so these
                // listeners can touch views directly even though the request is built inside
                // doInBackground.
                Request<String> stringRequest = new StringRequest(url2, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {

                        try {
                            JSONObject jsonObject = new JSONObject(res);

                            // The label is updated only when the trimmed MonthName has more than
                            // two characters; otherwise monthText keeps the text and visibility it
                            // had before.
                            if(jsonObject.getString("MonthName").trim().length() > 2){
                                monthText.setText(jsonObject.getString("MonthName").trim());
                                monthText.setVisibility(View.VISIBLE);
                            }

                            jsonObject = new JSONObject(res);
                            JSONArray jsonArray = jsonObject.getJSONArray("Result");
                            // Each element becomes one cell. Elements 0 to 6 fill the first grid
                            // column, one per row, so those seven also get the weekday labels from
                            // Sunday to Saturday, and every later element gets empty labels. An
                            // element missing any key read below throws and is skipped by the
                            // inner catch, so the rest of the month still loads.
                            for(int i = 0 ; i < jsonArray.length(); i++){
                                try {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<String, String>();

                                    if(i == 0){
                                        hashMap.put("englishWeekDay", "SUN");
                                        hashMap.put("hindiWeekDay", "रवी");
                                    }else if(i == 1){
                                        hashMap.put("englishWeekDay", "MON");
                                        hashMap.put("hindiWeekDay", "सोम");
                                    }else if(i == 2){
                                        hashMap.put("englishWeekDay", "TUE");
                                        hashMap.put("hindiWeekDay", "मंगल");
                                    }else if(i == 3){
                                        hashMap.put("englishWeekDay", "WED");
                                        hashMap.put("hindiWeekDay", "बुध");
                                    }else if(i == 4){
                                        hashMap.put("englishWeekDay", "THUS");
                                        hashMap.put("hindiWeekDay", "गुरु");
                                    }else if(i == 5){
                                        hashMap.put("englishWeekDay", "FRI");
                                        hashMap.put("hindiWeekDay", "शुक्र");
                                    }else if(i == 6){
                                        hashMap.put("englishWeekDay", "SAT");
                                        hashMap.put("hindiWeekDay", "शनि");
                                    }else{
                                        hashMap.put("englishWeekDay", "");
                                        hashMap.put("hindiWeekDay", "");
                                    }

                                    // For a JSON null, org.json's getString gives the text "null";
                                    // the adapter hides any cell whose dayNumber is that text.
                                    hashMap.put("dayNumber", jsonObject.getString("dayNumber"));
                                    hashMap.put("hinduDayNumber", jsonObject.getString("hinduDayNumber"));
                                    hashMap.put("paksh", jsonObject.getString("paksh"));
                                    hashMap.put("tithi", jsonObject.getString("tithi"));
                                    hashMap.put("nakshtra", jsonObject.getString("nakshtra"));
                                    hashMap.put("sunrise", jsonObject.getString("sunrise"));
                                    hashMap.put("sunset", jsonObject.getString("sunset"));
                                    hashMap.put("isAmavasyaPoornima", jsonObject.getString("isAmavasyaPoornima"));
                                    hashMap.put("festivalName", jsonObject.getString("festivalName"));

                                    hashMap.put("rowNumber", jsonObject.getString("rowNumber"));
                                    // monthNumber and yearNumber are matched against today's month
                                    // and year for the highlight and are joined with dayNumber
                                    // into the date passed to CalendarDetails.
                                    hashMap.put("monthNumber", jsonObject.getString("monthNumber"));
                                    hashMap.put("yearNumber", jsonObject.getString("yearNumber"));

                                    days.add(hashMap);
                                }catch (Exception e){}
                            }

                            // A fresh adapter is built on each response around the refilled days
                            // list. If the outer object cannot be parsed, the outer catch skips
                            // this and the grid stays empty.
                            adapter = new CalendarAdapter(CalendarActivity.this, days);
                            // 7 rows, one per weekday
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(CalendarActivity.this, 7, RecyclerView.HORIZONTAL, false);
                            calendarGrid.setLayoutManager(gridLayoutManager);
                            calendarGrid.setHasFixedSize(true);
                            calendarGrid.setItemAnimator(new DefaultItemAnimator());
                            calendarGrid.setAdapter(adapter);
                        }catch (Exception e){}

                        // Runs after the parse attempt whether it succeeded or not, so the dialog
                        // never stays up after a response.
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
                    }
                });
                // Add the request to the RequestQueue.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
                // The retry policy set above gives each attempt a 60000 ms timeout and allows one
                // retry; a backoff multiplier of 1.0 keeps the retry's timeout the same.
                requestQueue.add(stringRequest);

                // doInBackground returns as soon as the request is queued, before any response, so
                // the task's result carries nothing.
                return null;
            }

            protected void onPostExecute(String output){

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  //paralled execution
    }

    /**
     * Expects a date in dd-MM-yyyy form and returns the month's name from monthName, a space and
     * the four-digit year. Parsing with a ParsePosition makes bad input give a null Date instead
     * of a ParseException, so the caller must pass a well-formed date.
     */
    String formatMonthYear(String date){
        //convert date string to date format:
        Date yourDate = new SimpleDateFormat("dd-MM-yyyy").parse(date, new ParsePosition(0));
        // assuming you have yourDate object:
        SimpleDateFormat monthNameFormat = new SimpleDateFormat("MM");
        String monthName = monthName(monthNameFormat.format(yourDate));
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        String year = yearFormat.format(yourDate);

        return monthName + " " + year;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar);

        TextView header = (TextView) findViewById(R.id.txtHeader);
        header.setText("Bhakti Calendar");

        calendarGrid = (RecyclerView) findViewById(R.id.recyclerCalendar);
        dateText = (TextView) findViewById(R.id.txtDate);
        prevButton = (TextView) findViewById(R.id.txtPrev);
        nextButton = (TextView) findViewById(R.id.txtNext);
        monthText = (TextView) findViewById(R.id.txtMonth);
        todayButton = (ImageView) findViewById(R.id.imgToday);
        todayButton.setVisibility(View.GONE);

        // Screen Height and item width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        itemWidth = displayMetrics.widthPixels;
        // For a 1080-pixel-wide screen this gives 1080 / 5.6 = 192.86, truncated to 192, so a
        // little over five cells fit across.
        itemWidth = (int)(itemWidth / 5.6);

        ImageView backButton = (ImageView) findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalendarActivity.this.finish();
            }
        });

        AdView adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);

        // The dialog is built once and reused by every load.
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("Please wait while we getting calendar details...");
        dialogBuilder.setCancelable(false);

        progressDialog = dialogBuilder.create();

        // The queue must exist before the first loadPanchang call below, which adds its request to
        // it.
        requestQueue = Volley.newRequestQueue(this);

        // Both values are two-digit strings because the adapter matches them as text against
        // each cell's dayNumber and monthNumber.
        todayDay = new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
        todayMonth = new SimpleDateFormat("MM", Locale.getDefault()).format(new Date());

        // A date extra is used as given and must be in the dd-MM-yyyy form the rest of the class
        // parses; extras without one fall back to today's date.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.get("date") == null){
                selectedDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
            } else {
                selectedDate = (String) bundle.get("date");
            }
        }

        // selectedDate is static, so a launch without extras must not keep the month an earlier
        // instance left there: it falls back to today's date.
        if(bundle == null){
            selectedDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        }

        // The header is set from selectedDate before the fetch, so it changes even if the request
        // later fails.
        dateText.setText(formatMonthYear(selectedDate));

        loadPanchang(selectedDate);

        // Resets selectedDate to the current date in dd-MM-yyyy form, updates the header and
        // reloads that month.
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                todayButton.setVisibility(View.GONE);
                view.startAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.click_animation));

                Date date = Calendar.getInstance().getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String tomorrow = simpleDateFormat.format(date);
                selectedDate = tomorrow;

                dateText.setText(formatMonthYear(selectedDate));

                loadPanchang(selectedDate);
            }
        });

        // Moves selectedDate one month forward with Calendar.add, which carries into the next year
        // and keeps the day of month where it can. Day 31 moved into a 30-day month becomes day
        // 30, and that day stays for later moves; the full date, not just the month, goes to the
        // request.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                todayButton.setVisibility(View.VISIBLE);
                view.startAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.click_animation));

                Date dt = new SimpleDateFormat("dd-MM-yyyy").parse(selectedDate, new ParsePosition(0));
                Calendar c = Calendar.getInstance();
                c.setTime(dt);
                c.add(Calendar.MONTH, 1);
                dt = c.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String tomorrow = simpleDateFormat.format(dt);
                selectedDate = tomorrow;

                dateText.setText(formatMonthYear(selectedDate));

                loadPanchang(selectedDate);
            }
        });

        // Moves selectedDate one month back the same way; stepping back from January gives
        // December of the previous year.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                todayButton.setVisibility(View.VISIBLE);
                view.startAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.click_animation));

                Date dt = new SimpleDateFormat("dd-MM-yyyy").parse(selectedDate, new ParsePosition(0));
                Calendar c = Calendar.getInstance();
                c.setTime(dt);
                c.add(Calendar.MONTH, -1);
                dt = c.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String tomorrow = simpleDateFormat.format(dt);
                selectedDate = tomorrow;

                dateText.setText(formatMonthYear(selectedDate));

                loadPanchang(selectedDate);
            }
        });

        // Passes a fixed link, subject and message to shareContent from BaseActivity; nothing
        // about the month on screen is included.
        ImageView shareAll = (ImageView) findViewById(R.id.shareAll);
        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String urlforShare = "https://app.example/MCMS2-P2/share.aspx?p1=calendar";
                String messageSubject = "Hindu Full Calendar";
                String messageText = "Check out Daily Panchang, Horoscope, Hindu calendar on Sample Devotion App";

                shareContent("all", urlforShare, messageSubject, messageText, messageText + ".Visit app now", "", null);
            }
        });

        // Logs a CalendarOpen event on each onCreate, so it fires again if the activity is
        // recreated.
        Bundle params = new Bundle();
        params.putString("item_name", "CalendarOpen");
        AnalyticsLogger.logEvent(this,params,"CalendarOpen");
    }

    /**
     * Stops the request queue so its dispatchers process no further requests once the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * The adapter is static, so it reads todayDay, todayMonth and itemWidth from the activity's
     * static fields. Those fields must be set before the first bind.
     */
    static class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<Object> items;

        /**
         * items is kept by reference; the activity's days list is the one passed in.
         */
        public CalendarAdapter(Context context, ArrayList<Object> items){
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * In the horizontal grid of seven rows, positions 0 to 6 form the first column. They get
         * view type 0 and the week layout, and every later position gets type 1 and the day
         * layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < 7)
                return 0;
            else
                return 1;
        }

        /**
         * Reads every field of the cell's map, then fills only the views the inflated layout has,
         * because CalendarViewHolder leaves a field null when its id is absent. The whole bind
         * runs inside one catch that discards exceptions, so a missing key or a null tithi stops
         * the binding at that point and leaves the remaining views as they were.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            try {
                int viewType = getItemViewType(position);

                CalendarViewHolder viewHolder = (CalendarViewHolder) holder;
                HashMap<String, String> item = (HashMap<String, String>) items.get(position);
                String englishWeekDay = item.get("englishWeekDay");
                String hindiWeekDay = item.get("hindiWeekDay");
                String dayNumber = item.get("dayNumber");
                String hinduDayNumber = item.get("hinduDayNumber");
                String paksh = item.get("paksh");
                String tithi = item.get("tithi");
                String nakshtra = item.get("nakshtra");
                String sunrise = item.get("sunrise");
                String sunset = item.get("sunset");
                String isAmavasyaPoornima = item.get("isAmavasyaPoornima");
                String rowNumber = item.get("rowNumber");
                String monthNumber = item.get("monthNumber");
                String yearNumber = item.get("yearNumber");
                String festivalName = item.get("festivalName");

                if(viewHolder.dayNumberText != null){
                    viewHolder.dayNumberText.setText(dayNumber);

                    // This compares text, so dayNumber must use the same two-digit form as
                    // todayDay, for example "05" and not "5". The highlight also requires the
                    // cell's month and year to be today's.
                    viewHolder.itemView.setBackground(viewHolder.defaultBackground);
                    // The background has just been reset to the layout's own, captured in the
                    // holder's constructor, so a recycled view does not keep the highlight from an
                    // earlier cell.
                    if(dayNumber.equals(todayDay)){
                        // Joins month and year the same way on both sides: todayMonth "03" and the
                        // current year must equal the cell's monthNumber and yearNumber joined
                        // with a hyphen.
                        if((monthNumber + "-" + yearNumber).equals(todayMonth + "-" + new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date()))){
                            viewHolder.itemView.setBackground(new ColorDrawable(context.getColor(R.color.datecolortoday)));
                        }
                    }

                    // Cells with no day number are hidden; other cells are made visible again,
                    // which a recycled holder needs after it was hidden for an earlier cell.
                    if(dayNumber.equals("null")){
                        viewHolder.itemView.setVisibility(View.GONE);
                    }else {
                        // position % 7 == 0 marks the top row, the Sunday row. Position 14, for
                        // example, is row 0 of the third column and gets red text.
                        if (((position % 7) == 0)) {
                            viewHolder.dayNumberText.setTextColor(context.getColor(R.color.red));
                        } else {
                            viewHolder.dayNumberText.setTextColor(context.getColor(R.color.datecolor));
                        }

                        viewHolder.itemView.setVisibility(View.VISIBLE);

                        // Item Width
                        viewHolder.itemView.getLayoutParams().width = itemWidth;
                        // Changing the width on the existing layout params does not relayout the
                        // view by itself; requestLayout makes the new width take effect.
                        viewHolder.itemView.requestLayout();

                        // The listener captures this cell's day, month and year and passes them to
                        // CalendarDetails as day-month-year, the same order as selectedDate. Each
                        // bind replaces the listener a recycled view had before.
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.click_animation));

                                Intent intent = new Intent(context, CalendarDetails.class);
                                intent.putExtra("date", dayNumber + "-" + monthNumber + "-" + yearNumber);
                                context.startActivity(intent);
                            }
                        });
                    }
                }

                if(viewHolder.pakshText != null){
                    viewHolder.pakshText.setText(paksh);
                }

                if(viewHolder.tithiText != null){
                    viewHolder.tithiText.setText(tithi);
                }

                if(viewHolder.nakshtraText != null){
                    viewHolder.nakshtraText.setText(nakshtra);
                }

                if(viewHolder.sunriseText != null){
                    viewHolder.sunriseText.setText(sunrise);
                }

                if(viewHolder.sunsetText != null){
                    viewHolder.sunsetText.setText(sunset);
                }

                if(viewHolder.hindiWeekDayText != null){
                    viewHolder.hindiWeekDayText.setText(hindiWeekDay);
                }

                if(viewHolder.englishWeekDayText != null){
                    viewHolder.englishWeekDayText.setText(englishWeekDay);
                }

                if(viewHolder.festivalText != null){
                    viewHolder.festivalText.setText(festivalName);

                    // A non-empty festival name turns the day number red, overriding the weekday
                    // color chosen above.
                    if(festivalName.length() > 0){
                        if(viewHolder.dayNumberText != null) {
                            viewHolder.dayNumberText.setTextColor(context.getColor(R.color.red));
                        }else{
                            viewHolder.dayNumberText.setTextColor(context.getColor(R.color.datecolor));
                        }
                    }
                }

                if(viewHolder.moonImage != null){
                    // Matches the tithi against each moon-phase name, either in Latin letters
                    // after lower-casing or in its Hindi spelling, and shows the matching
                    // drawable; any other tithi hides the image.
                    if(tithi.toLowerCase().contains("poornima") || tithi.toLowerCase().contains("पूर्णिमा")){
                        viewHolder.moonImage.setVisibility(View.VISIBLE);
                        viewHolder.moonImage.setBackground(ContextCompat.getDrawable(context, R.drawable.calendarmoon));
                    }else if(tithi.toLowerCase().contains("amavasya") || tithi.toLowerCase().contains("अमावस्या")){
                        viewHolder.moonImage.setVisibility(View.VISIBLE);
                        viewHolder.moonImage.setBackground(ContextCompat.getDrawable(context, R.drawable.calendarmoonamavasya));
                    }else{
                        viewHolder.moonImage.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){}
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates the week layout for type 0 and the day layout otherwise; both are wrapped
            // by the same CalendarViewHolder.
            View view = null;
            if(viewType == 0){
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_grid_week_layout, parent, false);
            }else{
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_grid_layout, parent, false);
            }

            return new CalendarViewHolder(view);
        }

        /**
         * Looks up every possible child view once per inflated view; an id missing from the layout
         * leaves its field null, and onBindViewHolder checks each field before use.
         * defaultBackground keeps the layout's original background so a later bind can undo the
         * today highlight.
         */
        public class CalendarViewHolder extends RecyclerView.ViewHolder {
            TextView englishWeekDayText;
            TextView hindiWeekDayText;
            TextView dayNumberText;
            TextView tithiText;
            TextView pakshText;
            TextView nakshtraText;
            TextView sunriseText;
            TextView sunsetText;
            TextView festivalText;

            ImageView moonImage;

            Drawable defaultBackground;

            public CalendarViewHolder(@NonNull View itemView) {
                super(itemView);

                dayNumberText = (TextView) itemView.findViewById(R.id.txtDate);
                pakshText = (TextView) itemView.findViewById(R.id.txtPaksh);
                tithiText = (TextView) itemView.findViewById(R.id.txtTithi);
                nakshtraText = (TextView) itemView.findViewById(R.id.txtNakshtra);
                sunriseText = (TextView) itemView.findViewById(R.id.txtSunrise);
                sunsetText = (TextView) itemView.findViewById(R.id.txtSunset);

                hindiWeekDayText = (TextView) itemView.findViewById(R.id.txtHindiWeekDay);
                englishWeekDayText = (TextView) itemView.findViewById(R.id.txtEnglishWeekDay);
                festivalText = (TextView) itemView.findViewById(R.id.txtFestival);
                moonImage = (ImageView) itemView.findViewById(R.id.imgMoon);
                defaultBackground = itemView.getBackground();
            }
        }
    }
}

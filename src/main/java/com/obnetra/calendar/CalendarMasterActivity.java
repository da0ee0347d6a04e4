/*
 * Shows a horizontal strip of day cards and a set of shortcut images that open the calendar,
 * panchang, horoscope, festival, vrat, muhurt and rahu screens. onCreate measures the screen to
 * size each day cell, wires the shortcut clicks, sets up the ad banner and the share button, and
 * calls loadWeekData. That method queues one Volley request from a background task. The response
 * fills the header, the shortcut images and the items list, then builds CalendarMasterAdapter over
 * that list. The adapter reads the static itemWidth and currentDay set in onCreate, highlights the
 * card whose date matches today, and opens the details screen with that card's tag.
 */
package com.obnetra.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdView;
import com.obnetra.BaseActivity;
import com.obnetra.HoroscopeMore;
import com.obnetra.hariomindia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.data.SoapWebService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class CalendarMasterActivity extends BaseActivity {
    RecyclerView calendarRecycler;
    /**
     * Holds one HashMap of "date", "day" and "tag" strings per day cell; typed as Object, so
     * onBindViewHolder casts each entry back.
     */
    ArrayList<Object> items = new ArrayList<>();
    TextView headerText;
    ImageView imageCalendar, imagePanchang, imageRashifal, imageTithi, imageVrat, imageRahu, imageHindu, imageMuhurt;
    CalendarMasterAdapter adapter;
    /**
     * Written by the adapter with the position of the cell whose date equals currentDay; static
     * like the fields below, so the static nested adapter can reach it without an activity
     * instance.
     */
    static int selectedPosition = 0;
    /**
     * Two-digit day of the month from the "dd" pattern, such as "05". It is compared by string
     * equality with each cell's date, so a server date of "5" would not match "05".
     */
    static String currentDay = "0";
    AlertDialog progressDialog;
    AlertDialog.Builder dialogBuilder;
    /**
     * Cell width in pixels, set in onCreate and applied to every cell in onBindViewHolder.
     */
    static int itemWidth = 0;
    /**
     * Created inside loadWeekData, so it stays null until the background task has run.
     */
    RequestQueue requestQueue;

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps its dispatchers from running further requests after the
        // activity is gone. The null check covers a destroy that happens before loadWeekData has
        // created the queue.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_master);
        // getMetrics fills displayMetrics with the default display's size in pixels.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        // For a 1080-pixel-wide display, width / 7.6 gives 142.1, truncated to 142, so seven cells
        // take 994 pixels and part of an eighth shows at the edge.
        int width = displayMetrics.widthPixels;

        // about seven day cells across the screen width
        itemWidth = (int) (width / 7.6);
        headerText = findViewById(R.id.txtHeader);
        calendarRecycler = findViewById(R.id.recyclerCalendar);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageTithi = findViewById(R.id.imgtithi);
        imageRashifal = findViewById(R.id.imgrashifal);
        imagePanchang = findViewById(R.id.imgPanchang);
        imageCalendar = findViewById(R.id.imgCalendar);
        imageVrat = findViewById(R.id.imgvrat);
        imageMuhurt = findViewById(R.id.imgmuhurt);
        imageHindu = findViewById(R.id.imghindu);
        imageRahu = findViewById(R.id.imgrahu);

        // Not cancelable, so the user cannot dismiss it by tapping outside. It is shown in
        // onPreExecute and dismissed in both Volley listeners.
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("Please wait while we loading data...");
        dialogBuilder.setCancelable(false);
        progressDialog = dialogBuilder.create();

        // Set before loadWeekData so the adapter compares each cell against today's day when it
        // binds.
        currentDay = new SimpleDateFormat("dd", Locale.getDefault())
                .format(new Date());
        loadWeekData();
        imageCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

                Calendar calendar = Calendar.getInstance();
                Date currentDate = calendar.getTime();
                // Today's date in the dd-MM-yyyy pattern, two digits for day and month and four
                // for the year, passed as the "date" extra.
                String dateString = new SimpleDateFormat("dd-MM-yyyy").format(currentDate);
                Animation myAnim = AnimationUtils.loadAnimation(CalendarMasterActivity.this, R.anim.click_animation);
                v.startAnimation(myAnim);

                startActivity(new Intent(CalendarMasterActivity.this,
                        CalendarActivity.class).putExtra("date", dateString));
            }
        });
        imageRashifal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Animation myAnim = AnimationUtils.loadAnimation(CalendarMasterActivity.this, R.anim.click_animation);
                v.startAnimation(myAnim);

                // Opens the horoscope list with fixed category and subcategory ids and empty name,
                // image and banner fields.
                Intent i = new Intent(CalendarMasterActivity.this, HoroscopeMore.class);
                i.putExtra("categoryId", "11791");
                i.putExtra("categoryName", "");
                i.putExtra("categoryImage", "");
                i.putExtra("displayType", "Default");
                i.putExtra("bannerData", "");
                i.putExtra("inputFrom", "SinglePage");
                i.putExtra("subCategoryName", "");
                i.putExtra("subCategoryId", "10516");
                startActivity(i);
            }
        });
        imagePanchang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Calendar calendar = Calendar.getInstance();
                Date currentDate = calendar.getTime();
                // Same dd-MM-yyyy "date" extra as the calendar shortcut, but sent to
                // CalendarDetails, the screen a day cell also opens.
                String dateString = new SimpleDateFormat("dd-MM-yyyy").format(currentDate);
                Animation myAnim = AnimationUtils.loadAnimation(CalendarMasterActivity.this, R.anim.click_animation);
                v.startAnimation(myAnim);

                startActivity(new Intent(CalendarMasterActivity.this,
                        CalendarDetails.class).putExtra("date", dateString));
            }
        });
        imageTithi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Animation myAnim = AnimationUtils.loadAnimation(CalendarMasterActivity.this, R.anim.click_animation);
                v.startAnimation(myAnim);

                // Opens CalendarFestival with no extra. The Hindu shortcut below opens the same
                // screen and differs only by its "mode" extra.
                startActivity(new Intent(CalendarMasterActivity.this,
                        CalendarFestival.class));
            }
        });
        imageHindu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(CalendarMasterActivity.this, R.anim.click_animation);
                v.startAnimation(myAnim);
                startActivity(new Intent(CalendarMasterActivity.this,
                        CalendarFestival.class).putExtra("mode", "hindu"));
            }
        });
        imageVrat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(CalendarMasterActivity.this, R.anim.click_animation);
                v.startAnimation(myAnim);
                // The Vrat, Muhurt and Rahu shortcuts all open CalendarVrat and differ only in the
                // "mode" string they pass.
                startActivity(new Intent(CalendarMasterActivity.this,
                        CalendarVrat.class).putExtra("mode", "Vrat"));
            }
        });
        imageMuhurt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(CalendarMasterActivity.this, R.anim.click_animation);
                v.startAnimation(myAnim);
                startActivity(new Intent(CalendarMasterActivity.this,
                        CalendarVrat.class).putExtra("mode", "Muhurt"));
            }
        });
        imageRahu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(CalendarMasterActivity.this, R.anim.click_animation);
                v.startAnimation(myAnim);
                startActivity(new Intent(CalendarMasterActivity.this,
                        CalendarVrat.class).putExtra("mode", "Rahu"));
            }
        });
        AdView adView = findViewById(R.id.adView);
        // The ad view is hidden when ads are off, and also when onAdFailedToLoad runs on the
        // listener below.
        if (shouldShowAds()) {
            // The listener is attached after loadAd. Only onAdFailedToLoad acts, hiding the
            // banner; the other callbacks are empty.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }
            });
        } else {
            adView.setVisibility(View.GONE);
        }
        findViewById(R.id.shareAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Hands fixed share text and a share link to shareContent, which BaseActivity
                // presumably provides since this class does not define it.
                shareContent("all", "https://app.example/MCMS2-P2/share.aspx?p1=calendar", "Hindu Full Calendar", "Check out Daily Panchang, Horoscope, Hindu calendar on Sample Devotional App", "Check out Daily Panchang, Horoscope, Hindu calendar on Sample Devotional App.Visit app now", "", null);
            }
        });
    }

    private void loadWeekData() {

        // onPreExecute shows the wait dialog on the main thread. doInBackground only builds and
        // queues the request, then returns null, so onPostExecute has nothing to do. Volley
        // delivers the listeners on the main thread, which is why they can update views and
        // dismiss the dialog.
        AsyncTask loadStatsTask = new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                if (progressDialog != null) progressDialog.show();
            }

            @Override
            protected String doInBackground(String... args) {

                // A StringRequest built with only a URL and two listeners issues a GET.
                StringRequest stringRequest = new StringRequest(
                        SoapWebService.backend("https://app.example/MCMS2-P2/mcms2-p3/panchangnew/GetWeekDataDynamic"),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // The body must be a JSON object with a "dateheader" string,
                                    // eight image URL keys and a "Result" array. A missing key
                                    // throws, and the outer catch skips everything after it,
                                    // including adapter setup.
                                    JSONObject object = new JSONObject(response);
                                    headerText.setText(object.getString("dateheader"));
                                    // Each shortcut image shows the watermark placeholder until
                                    // Glide finishes loading the URL from the response.
                                    RequestBuilder requestBuilder = (RequestBuilder) Glide.with(CalendarMasterActivity.this)
                                            .load(object.getString("calendarImage")).placeholder(R.drawable.watermark);
                                    requestBuilder.into(imageCalendar);
                                    RequestBuilder requestBuilder1 = (RequestBuilder) Glide.with(CalendarMasterActivity.this)
                                            .load( object.getString("panchangImage")).placeholder(R.drawable.watermark);
                                    requestBuilder1.into(imagePanchang);
                                    RequestBuilder requestBuilder2 = (RequestBuilder) Glide.with(CalendarMasterActivity.this)
                                            .load( object.getString("rashifalImage")).placeholder(R.drawable.watermark);
                                    requestBuilder2.into(imageRashifal);
                                    RequestBuilder requestBuilder3 = (RequestBuilder) Glide.with(CalendarMasterActivity.this)
                                            .load( object.getString("tithiImage")).placeholder(R.drawable.watermark);
                                    requestBuilder3.into(imageTithi);
                                    RequestBuilder requestBuilder4 = (RequestBuilder) Glide.with(CalendarMasterActivity.this)
                                            .load(object.getString("vratImage")).placeholder(R.drawable.watermark);
                                    requestBuilder4.into(imageVrat);
                                    RequestBuilder requestBuilder5 = (RequestBuilder) Glide.with(CalendarMasterActivity.this)
                                            .load( object.getString("muhurtImage")).placeholder(R.drawable.watermark);
                                    requestBuilder5.into(imageMuhurt);
                                    RequestBuilder requestBuilder6 = (RequestBuilder) Glide.with(CalendarMasterActivity.this)
                                            .load( object.getString("hinduImage")).placeholder(R.drawable.watermark);
                                    requestBuilder6.into(imageHindu);
                                    RequestBuilder requestBuilder7 = (RequestBuilder) Glide.with(CalendarMasterActivity.this)
                                            .load( object.getString("rahuImage")).placeholder(R.drawable.watermark);
                                    requestBuilder7.into(imageRahu);

                                    // The response is parsed a second time to read "Result". Each
                                    // entry needs "date", "day" and "tag". If any getString
                                    // throws, the inner catch drops that entry before items.add
                                    // runs, so the list can be shorter than the array.
                                    JSONArray array = new JSONObject(response).getJSONArray("Result");
                                    for (int i = 0; i < array.length(); i++) {
                                        try {
                                            JSONObject c = array.getJSONObject(i);
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("date", c.getString("date"));
                                            map.put("day", c.getString("day"));
                                            map.put("tag", c.getString("tag"));
                                            // Entries are appended to the items field, which the
                                            // adapter below receives by reference.
                                            items.add(map);
                                        } catch (Exception e) {
                                        }
                                    }


                                    // The adapter is created only after the list is filled, so the
                                    // first layout already has every cell.
                                    adapter =
                                            new CalendarMasterAdapter(CalendarMasterActivity.this, items);
                                    // A horizontal LinearLayoutManager with no reversal lays the
                                    // cells out as one left-to-right row.
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(CalendarMasterActivity.this, LinearLayoutManager.HORIZONTAL, false);
                                    calendarRecycler.setLayoutManager(layoutManager);
                                    // Tells RecyclerView that changes to the adapter's contents do
                                    // not change the RecyclerView's own size.
                                    calendarRecycler.setHasFixedSize(true);
                                    calendarRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                                    calendarRecycler.setAdapter(adapter);
                                } catch (Exception e) {
                                }
                                // Placed after the try/catch, so the dialog closes even when
                                // parsing failed partway.
                                if (progressDialog != null){
                                    progressDialog.dismiss();}

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network error or timeout the dialog closes and the strip
                                // and images stay as they were.
                                if (progressDialog != null) progressDialog.dismiss();
                            }
                        }
                );
                // The queue is kept in the field so onDestroy can stop it.
                requestQueue = Volley.newRequestQueue(CalendarMasterActivity.this);
                // 60000 ms initial timeout, one retry, multiplier 1.0. Volley adds timeout ×
                // multiplier on each retry, so the retry waits up to 120000 ms, about three
                // minutes in all before the error listener runs.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));

                requestQueue.add(stringRequest);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Static nested class, so it reaches the activity's state only through the static fields and
     * the Context it is given. It binds the shared items list, one HashMap per cell.
     */
    static class CalendarMasterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<Object> items;
        private Context context;

        public CalendarMasterAdapter(Context c, ArrayList<Object> list) {
            items = list;
            context = c;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent with attachToRoot false gives the view layout params,
            // which onBindViewHolder needs when it overwrites the width.
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.calendar_master_grid_layout, parent, false);

            return new CalendarMasterAdapter.CalendarViewHolder(view);


        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                getItemViewType(position);
                HashMap<String, String> itemStrings = (HashMap<String, String>) (items.get(position));
                CalendarViewHolder viewHolder = (CalendarViewHolder) holder;
                String date = itemStrings.get("date");
                String day = itemStrings.get("day");
                String tag = itemStrings.get("tag");

                // Width is applied on every bind from the static itemWidth. requestLayout makes
                // the changed params take effect on a recycled view.
                viewHolder.itemView.getLayoutParams().width = itemWidth;
                viewHolder.itemView.requestLayout();


                if (viewHolder.dateText != null) {
                    viewHolder.dateText.setText(date);
                    // Example: with currentDay "05", the cell whose date is "05" gets white text
                    // on a red card. Every other cell gets the colours its holder captured when it
                    // was created, which undoes the highlight on a recycled holder that last
                    // showed today.
                    if (date.equals(currentDay)) {
                        selectedPosition = position;
                        viewHolder.dateText.setTextColor(context.getColor(R.color.white));
                        viewHolder.dayText.setTextColor(context.getColor(R.color.white));
                        viewHolder.cardView.setCardBackgroundColor(context.getColor(R.color.red));
                    } else {
                        viewHolder.dateText.setTextColor(viewHolder.dateColors);
                        viewHolder.dayText.setTextColor(viewHolder.dayColors);
                        viewHolder.cardView.setCardBackgroundColor(viewHolder.cardColors);
                    }
                }
                if (viewHolder.dayText != null)
                    viewHolder.dayText.setText(day);
                // A new listener is set on each bind so the click carries this position's tag as
                // the "date" extra, not the tag of a cell the holder showed earlier.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.click_animation);
                        v.startAnimation(myAnim);
                        context.startActivity(new Intent(context,
                                CalendarDetails.class).putExtra("date", tag));
                    }
                });
            } catch (Exception e) {

            }

        }

        /**
         * Captures the inflated layout's original text and card colours once, at creation, so
         * onBindViewHolder can restore them. Each capture is null when its view is absent from the
         * layout.
         */
        public class CalendarViewHolder extends RecyclerView.ViewHolder {
            TextView dateText, dayText;
            CardView cardView;
            ColorStateList dateColors, dayColors, cardColors;

            public CalendarViewHolder(View itemView) {
                super(itemView);
                dateText = itemView.findViewById(R.id.txtDate);
                dayText = itemView.findViewById(R.id.txtDay);
                cardView = itemView.findViewById(R.id.cardback);
                dateColors = dateText != null ? dateText.getTextColors() : null;
                dayColors = dayText != null ? dayText.getTextColors() : null;
                cardColors = cardView != null ? cardView.getCardBackgroundColor() : null;

            }
        }
    }
}

/*
 * Shows the current user's contest wins as a list. onCreate adds an animated loader image to the
 * centre of the root layout and then calls loadWinners. loadWinners sends the registered user id
 * to the contest-winner web service on a background thread and parses the "Result" array into one
 * string map per win. Back on the UI thread, it hands those maps to WinnerAdapter, which masks
 * each e-mail before showing it. The task reads the loader and winnerList fields, so onCreate sets
 * both before it starts the load.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obnetra.hariomindia.R;

import app.data.AppSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the contest winners and shows them in a list.
 */
public class ContestWinner extends BaseActivity {

    /**
     * Adapter for the contest winner list
     */
    class WinnerAdapter extends BaseAdapter {
        /**
         * Used only to get a LayoutInflater for new rows.
         */
        private Context context;
        /**
         * The caller's list is kept by reference and not copied, so changes to it show up only
         * after the ListView is told to redraw.
         */
        private ArrayList<HashMap<String, String>> items;

        public WinnerAdapter(Context c, ArrayList<HashMap<String, String>> ar) {
            context = c;
            items = ar;
        }

        /**
         * An empty list gives zero rows, which is what the screen shows after a failed load.
         */
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The row position doubles as the id, since the maps carry no id of their own.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A row is inflated only when the ListView has none to recycle; a recycled row reuses the
         * holder stored in its tag, and every field below is reassigned so no text from an earlier
         * row is left behind.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View v, ViewGroup parent
        ) {
            View vi = v
                    ;
            WinnerViewHolder holder;
            if (vi
                    == null) {
                holder =
                        new WinnerViewHolder();
                // Passing a null parent means the layout_* attributes on the row layout's root are
                // not applied.
                vi
                        = LayoutInflater.from(context).inflate(R.layout.
                        winnerlistlayout, null
                );
                holder.contestNumber = (TextView) vi
                        .findViewById(R.id.
                                winnercontestNumber);
                holder.contestName = (TextView) vi
                        .findViewById(R.id.
                                winnercontestName);
                holder.email = (TextView) vi
                        .findViewById(R.id.
                                winnercontestEmail);
                holder.date = (TextView) vi
                        .findViewById(R.id.
                                winnercontestDate);
                holder.disclaimer = (TextView) vi
                        .findViewById(R.id.
                                winnercontestDisclaimer);
                // The holder is stored in the tag so a recycled row can skip the findViewById
                // lookups.
                vi.
                        setTag(holder);
            } else
            {
                holder = (WinnerViewHolder) vi.
                        getTag();
            }
            String email = items.get(i).get("userEmail");
            if (email.length() > 5) {
                // Mask the e-mail address between its first four characters and the domain
                String emailParts = email.substring(0, 4);

                int startIndex = email.
                        lastIndexOf("@");
                // lastIndexOf keeps the part after the final "@" as the visible domain.
                String secondpart = startIndex < 0 ? "" : email.substring(startIndex);
                String winnerEmail = emailParts + "*******" + secondpart;
                holder.email.
                        setText("Email: " + winnerEmail);
            } else {
                // Clearing the text matters on a recycled row, which would otherwise still show
                // the previous winner's e-mail.
                holder.email.setText("");
            }
            // The disclaimer view is never set here, so it keeps whatever text the row layout
            // gives it.
            holder.contestNumber.setText("Contest No: " + items.get(i).get("contestNumber"));
            holder.contestName.setText("Name: " + items.get(i).get("userName"));
            holder.date.setText("Date & Time: " + items.get(i).get("contestStartDate"));
            holder.position = i;
            return vi;
        }

        /**
         * Holds the views of a contest winner list item
         */
        class WinnerViewHolder {
            TextView contestNumber;
            TextView contestName;
            TextView email;
            TextView date;
            TextView disclaimer;
            public int position;
        }

    }

    /**
     * Added to the layout in onCreate and shown only while loadWinners is running.
     */
    ImageView loader;
    ListView winnerList;

    /**
     * Fetches the contest winners for AppSession.registeredUserId in the background, then shows them in
     * winnerList.
     */
    private void loadWinners(String input) {
        // Runs on the shared thread pool rather than the default serial executor, so it does not
        // wait behind other AsyncTasks.
        new AsyncTask<String, Void, Bitmap>() {
            // Filled on the background thread and read in onPostExecute, which AsyncTask runs on
            // the UI thread after doInBackground returns.
            ArrayList<HashMap<String, String>> items = new ArrayList<>();
            // Set only by a parse failure, whether the response was empty or a row lacked a field;
            // a failure part-way leaves the rows parsed so far in items, so the list shows them
            // together with the message.
            boolean loadFailed = false;

            @Override
            protected Bitmap doInBackground(String... params) {
                String result = "";
                try {
                    String urlParam = "{\"userId\":\"" + AppSession.registeredUserId +
                            "\",\"appDevId\":\"22\"}";
                    // If the request throws, result stays empty, and the parse below fails into an
                    // empty list and a message.
                    result = SoapWebService.callWebService(urlParam, "wsDev_GetContestWiseWinner", "json");
                } catch (Exception ignored) {

                }
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray details = obj.getJSONArray("Result");
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject c = details.getJSONObject(i);
                        // Each put reads a required field, and getString throws if it is missing,
                        // so a row is added only when all five fields are present.
                        items.add(new HashMap<String, String>() {{
                            put("contestNumber", c.getString("contestNumber"));
                            put("contestName", c.getString("contestName"));
                            put("contestStartDate", c.getString("contestStartDate"));
                            put("userName", c.getString("userName"));
                            put("userEmail", c.getString("userEmail"));
                        }});

                    }
                } catch (Exception ignored) {
                    loadFailed = true;
                }
                return null;
            }


            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground starts.
                loader.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // INVISIBLE hides the loader but keeps its place in the layout.
                loader.setVisibility(View.INVISIBLE);
                if (loadFailed) {
                    Toast.makeText(ContestWinner.this, "Could not load the winners. Please try again.", Toast.LENGTH_LONG).show();
                }
                // The adapter is set even after a failure, so the list is replaced with whatever
                // was parsed, possibly nothing.
                WinnerAdapter adapter = new WinnerAdapter(
                        ContestWinner.this, items);
                winnerList.setAdapter(adapter);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called When Activity is first launched
     *
     * @param savedInstanceState Save State
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_winner);
        // The loader view is created in code and sized from spinner_dim, so the activity layout
        // needs only a RelativeLayout with id mainrl to hold it.
        loader = new ImageView(this);
        Glide
                .
                        with(this).load(R.drawable.omloadernew).
                into(loader);
        RelativeLayout layout = (RelativeLayout) findViewById(R.
                id.
                mainrl);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize
                        (R.dimen.spinner_dim), this.getResources()
                        .getDimensionPixelSize(R.dimen.
                                spinner_dim));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Margins are in pixels, so the 100 pushes the loader down by a different physical amount
        // on each screen density.
        params.setMargins(0, 100, 0, 0);
        layout.addView(loader, params);
        TextView txtHeader = (TextView) findViewById(R.id.
                txtHeader);
        txtHeader.setText("Contest Winner");
        winnerList = (ListView) findViewById(R.id.
                lstWinnerList);
        String url = "";
        this.
                loadWinners(url);

        final ImageView backsharelayout = (ImageView) findViewById(R.id
                .imgBack);
        backsharelayout.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the activity returns to whatever screen opened it.
                        finish();
                    }
                });
        ImageView top = (ImageView) findViewById(R.id.topicon);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ContestWinner.this, Main2Activity.class);
                startActivity(i);
                // Finishing after starting Main2Activity keeps this screen off the back stack.
                finish();
            }
        });
        ImageView share = (ImageView) findViewById(R.id.shareAll);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
}

/*
 * Fetches the running contest for the registered user in the background and then, on the UI
 * thread, fills ContestActivity's question screen from the first entry of the response's "Result"
 * array. onPreExecute shows the loader, doInBackground stores the parsed array in questions, and
 * onPostExecute prepares the activity's player with the question video, stores the correct answer
 * in questionAnswer and attaches the option, submit and winner listeners. Those listeners reach
 * the activity and questionAnswer through this task. The Bitmap result type carries nothing, since
 * doInBackground returns null.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.material.chip.Chip;
import com.obnetra.hariomindia.R;

import app.data.AppSession;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

class ContestLoadTask extends AsyncTask<String,Void,Bitmap> {

    final ContestActivity contestActivity;
    /**
     * Stays null unless the response parses and holds a "Result" array; onPostExecute treats null
     * as a failed load.
     */
    JSONArray questions;
    /**
     * Read by the submit listeners, which compare it with the chosen chip's tag.
     */
    String questionAnswer;

    ContestLoadTask(ContestActivity contestActivity){
        this.contestActivity = contestActivity;
    }

    protected Bitmap doInBackground(String... args) {
        String response = "";

        try {
            // The request body is JSON built by string concatenation with the registered user id;
            // if the call throws, response keeps its initial value, the parse below fails and
            // questions stays null.
            response = SoapWebService.callWebService("{\"userId\":\"" + AppSession.registeredUserId + "\",\"appDevId\":\"22\"}", "wsDev_GetRunningContest", "json");
        } catch (Exception ex) {
        }

        try {
            JSONObject jsonResult = new JSONObject(response);

            // getJSONArray throws when the key is missing or is not an array, which also leaves
            // questions null.
            questions = jsonResult.getJSONArray("Result");

        } catch (Exception ex) {
        }

        return null;
    }

    protected void onPostExecute(Bitmap bitmapData) {

        // If the contest could not be fetched, a message is shown and the form stays hidden.
        // Otherwise the scroll view is shown first. If a field is missing, the catch leaves a
        // visible form with layout defaults.
        if (questions == null) {
            contestActivity.imgLoader.setVisibility(View.GONE);
            Toast.makeText(contestActivity, "Unable to load the contest. Please try again.", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            contestActivity.scrollView.setVisibility(View.VISIBLE);
            contestActivity.imgLoader.setVisibility(View.GONE);

            // Only the first entry is used; an empty array throws here and ends the setup.
            JSONObject question = questions.getJSONObject(0);

            TextView contestDate = contestActivity.findViewById(R.id.contestDate);
            TextView txtqtnNumber = contestActivity.findViewById(R.id.txtqtnNumber);
            TextView contestQuestion = contestActivity.findViewById(R.id.contestQuestion);
            TextView winnerDisclaimer = contestActivity.findViewById(R.id.winnerDisclaimer);
            ImageView contestBody = contestActivity.findViewById(R.id.contestBody);
            ImageView imgmainPrayer = contestActivity.findViewById(R.id.imgmainPrayer);

            Chip rdbOptionA = contestActivity.findViewById(R.id.rdbOptionA);
            Chip rdbOptionB = contestActivity.findViewById(R.id.rdbOptionB);
            Chip rdbOptionC = contestActivity.findViewById(R.id.rdbOptionC);
            Chip rdbOptionD = contestActivity.findViewById(R.id.rdbOptionD);

            TextView txtHeader = contestActivity.findViewById(R.id.txtHeader);

            // Both counts arrive as strings; a value that is not a number throws and skips
            // everything after it.
            int totalQnt = Integer.parseInt(question.getString("totalQuestion"));
            final int position = Integer.parseInt(question.getString("contestPosition"));

            txtqtnNumber.setText("Question "+position+":");

            // The end date is unused, but getString throws on a missing key, so its absence also
            // aborts the setup. The answer tells the submit whether the chosen option is right.
            questionAnswer = question.getString("questionAnswer");
            final String contestId = question.getString("contestId");
            question.getString("contestEndDate");

            String prayerImage = question.getString("thumbnail");
            String videoPath = question.getString("url");

            // A signature built from the current time makes each load a new cache key, so Glide
            // fetches the thumbnail again instead of reusing a cached copy.
            Glide.with(contestActivity).load(prayerImage).placeholder(R.drawable.watermark).signature(new ObjectKey(System.currentTimeMillis()))
                    .into(imgmainPrayer);

            String contestImage = "http://mobileapps.example/Mobile%20Apps/Phase%20II/Devotional%20App/Diwali/contest/Diwali-crackers.jpg";


            Glide.with(contestActivity)
                    .load(contestImage)
                    .placeholder(R.drawable.watermark)
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .into(contestBody);

            // The string given to the factory is the HTTP user agent for the video requests.
            DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("ExampleDevotion");

            // A path containing ".m3u8" is played as an HLS stream; anything else, such as a plain
            // video file, goes through the progressive source.
            if (videoPath.contains(".m3u8")) {
                MediaSource videoSource = new HlsMediaSource.Factory(dataSourceFactory).
                        createMediaSource(Uri.parse(videoPath));
                contestActivity.player.prepare(videoSource);
            }
            else {
                MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).
                        createMediaSource(Uri.parse(videoPath));
                contestActivity.player.prepare(videoSource);
            }

            contestActivity.player.prepare();

            contestQuestion.setText(question.getString("contestName"));

            rdbOptionA.setText("A: "+question.getString("questionA"));
            rdbOptionB.setText("B: "+question.getString("questionB"));
            rdbOptionC.setText("C: "+question.getString("questionC"));
            rdbOptionD.setText("D: "+question.getString("questionD"));

            // Tags hold the option text without the "A: " prefix, so the submitted answer can be
            // compared directly with questionAnswer.
            rdbOptionA.setTag(question.getString("questionA"));
            rdbOptionB.setTag(question.getString("questionB"));
            rdbOptionC.setTag(question.getString("questionC"));
            rdbOptionD.setTag(question.getString("questionD"));

            txtHeader.setText(question.getString("contestNumber"));

            // Each chip's listener unchecks all four and then checks its own chip, so the chips
            // act as one single-choice group.
            rdbOptionA.setOnClickListener(new OptionAClickListener(this,rdbOptionA,rdbOptionB,rdbOptionC,rdbOptionD));
            rdbOptionB.setOnClickListener(new OptionBClickListener(this,rdbOptionA,rdbOptionB,rdbOptionC,rdbOptionD));
            rdbOptionC.setOnClickListener(new OptionCClickListener(this,rdbOptionA,rdbOptionB,rdbOptionC,rdbOptionD));
            rdbOptionD.setOnClickListener(new OptionDClickListener(this,rdbOptionA,rdbOptionB,rdbOptionC,rdbOptionD));


            contestActivity.submitButton = contestActivity.findViewById(R.id.btnSubmitContest);

            contestActivity.submitButton.setEnabled(true);
            contestActivity.submitButton.setText("Submit");
            // The submit listener captures this question's position, total and contestId, which it
            // later passes on to the result dialog and the submission.
            contestActivity.submitButton.setOnClickListener(new SubmitClickListener(this,rdbOptionA,rdbOptionB,rdbOptionC,rdbOptionD,position,totalQnt,contestId));

            winnerDisclaimer.setOnClickListener(new WinnerClickListener(this));

        } catch (Exception ex) {
        }
    }

    /**
     * Runs on the UI thread before the fetch starts: hides the form and shows the loader until
     * onPostExecute decides what to show.
     */
    protected void onPreExecute() {
        contestActivity.scrollView.setVisibility(View.GONE);
        contestActivity.imgLoader.setVisibility(View.VISIBLE);
    }

}

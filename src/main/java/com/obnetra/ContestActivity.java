/*
 * Runs the contest question screen. onCreate builds a video player, stops the background audio
 * service if it is running, and starts ContestLoadTask, which fills the form and fills in the
 * fields submitButton, scrollView, imgLoader and player that the listeners and lifecycle methods
 * read. After an answer is sent, showResultDialog is called either directly or through
 * launchReviewFlow, and it offers to reopen this activity for the next question or to close it.
 * The player plays and pauses with the activity lifecycle and is released in onDestroy.
 */
package com.obnetra;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.obnetra.hariomindia.R;

import app.data.AnalyticsLogger;
import app.data.AppSession;
import app.data.ContentAnalytics;

import app.banner.ActivityLauncher;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class ContestActivity extends BaseActivity {

    /**
     * Assigned by ContestLoadTask only after a question is shown, so it is null until then, which
     * the login callback below checks.
     */
    Button submitButton;

    ScrollView scrollView;
    ImageView imgLoader;

    PlayerView playerView;

    SimpleExoPlayer player;


    /**
     * Passed to showLoginDialog by SubmitClickListener when no user is signed in; its onFinished
     * retries the submit.
     */
    ActivityLauncher mActivityLauncher;

    /**
     * executeOnExecutor runs onPreExecute at once on this thread, so scrollView and imgLoader must
     * already be assigned; the thread pool executor lets the fetch run beside other AsyncTasks
     * instead of queueing behind them.
     */
    private void loadContest(){
        new ContestLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks Play for review info without blocking; the answer arrives in onReviewInfoReady with
     * position and total carried along for the result dialog.
     */
    final void launchReviewFlow(int position,int total) {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> onReviewInfoReady(manager, position, total, task));
    }

    /**
     * Success and failure both end in showResultDialog, so the user always gets the next-step
     * prompt; on success it waits until the review flow's completion listener fires, whatever that
     * flow's outcome.
     */
    private void onReviewInfoReady (ReviewManager manager,int position, int total,Task<ReviewInfo> task1){
        if (task1.isSuccessful()) {
            ReviewInfo reviewInfo = task1.getResult();
            Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    showResultDialog(position, total);
                }
            });
        } else {
            showResultDialog(position, total);
        }
    }

    /**
     * The message depends on how position compares with total, e.g. question 2 of 5 offers the
     * next question, while question 5 of 5 announces completion and offers to play again.
     */
    void showResultDialog(int position,int total){
        String resultText="";

        if(position < total){
            resultText = "Congratulations !!! Your answer for question number "+ position +
                    " is submitted successfully.\n" +
                    "Do you want to submit next questions answer?";
        }
        else if(position == total){
            resultText = "Congratulations !!! "+
                    "Your answer is submitted successfully for this contest."
                    + " Stay tuned for Winner announcement.\n" +
                    "Do you want to play this contest again?";
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(ContestActivity.this);
        builder.setTitle("Example Devotion");
        builder.setMessage(resultText);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // YES opens a new instance of this activity through launchWithAds, and its own
                // ContestLoadTask fetches the running contest again.
                Intent intent = new Intent(ContestActivity.this, ContestActivity.class);
                launchWithAds(intent, ContestActivity.this, "showads", "content");
                // Finishing here keeps the answered question off the back stack, so going back
                // does not return to it.
                finish();
            }

        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.create().show();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contest);

        // Built before loadContest, because the load task prepares this player with the question's
        // video.
        player = new SimpleExoPlayer.Builder(this).build();

        playerView = findViewById(R.id.player_view);
        playerView.setPlayer(player);

        scrollView = findViewById(R.id.mainscroll);
        imgLoader = findViewById(R.id.imgLoader);

        Glide.with(this).load(R.drawable.omloadernew).into(imgLoader);
        // The loader image stays hidden until onPreExecute shows it while the fetch runs.
        imgLoader.setVisibility(View.GONE);

        // Stop background audio playback before the contest video plays
        try {
            Intent serviceIntent = new Intent(this, AudioPlayerService.class);
            if (ContentAnalytics.isServiceRunning(AudioPlayerService.class.getName(), this)) {
                stopService(serviceIntent);

                // The playlist, shared player and player flag are reset only when the audio service
                // was running. Any exception here is swallowed.
                AppSession.playlist.clear();
                AppSession.sharedPlayer = null;
                AppSession.isPlayerActive = false;
            }
        } catch (Exception ex) {}

        // Must come after the views and the player above are assigned, since the task's callbacks
        // use them.
        loadContest();


        ImageView shareAll = findViewById(R.id.shareAll);

        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ContentSource = "all";

                String surl = "https://appdownload.example/MCMS2-P2/app.aspx";
                String title = "Example Devotion";
                String subject = "Play Contest and Win Price On Example Devotion App";
                String body = "Play Contest and Win Price On Example Devotion App ";
                String id = "";
                shareContent(ContentSource, surl, title, subject, body, id, null);
            }
        });

        final AdView adView = findViewById(R.id.adView);
        // The banner loads only when shouldShowAds allows it; a failed load hides the view so it
        // leaves no empty space.
        if (shouldShowAds()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdClosed() {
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


        Bundle params = new Bundle();
        params.putString("item_category","ContestPageOpen");
        // Logged each time onCreate runs, which includes the reopen from the YES button.
        AnalyticsLogger.logEvent(ContestActivity.this, params, "ContestPageOpen");

        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView lblTerms = findViewById(R.id.lblTerms);
        lblTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContestActivity.this, CoomnWebView.class);
                intent.putExtra("url", "http://mobileapps.example/Mobile%20Apps/Phase%20II/Devotional%20App/contest_term.html");
                intent.putExtra("name", "Terms & Conditions");
                startActivity(intent);
            }
        });


        // Resubmits the answer once the user has logged in
        mActivityLauncher = new ActivityLauncher() {
            @Override
            public void launch(Intent intent, int resultCode, String message) {
                if (intent != null) {
                    startActivity(intent);
                }
            }

            // By now the chosen chip is still checked, so clicking submit runs SubmitClickListener
            // again with the same answer; the null check covers a login that ends before the
            // question has loaded.
            @Override
            public void onFinished() {
                if(submitButton != null){
                    submitButton.performClick();
                }
            }
        };

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the contest video on return; the null check covers the player being cleared in
        // onDestroy.
        if(player!=null){
            player.setPlayWhenReady(true);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if(player!=null){
            // Pausing here and again in onStop stops the video whenever the screen is hidden, even
            // partly.
            this.player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(player!=null){
            this.player.setPlayWhenReady(false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if(player!=null){
            this.player.setPlayWhenReady(false);
            // Releasing frees the player's resources; setting it to null makes the other lifecycle
            // null checks skip it.
            this.player.release();
            player = null;
        }

    }

}

/*
 * Shows one prayer ("Mannat") product. It fetches the product and its offer through SoapWebService
 * calls, works out the price to show, plays a live or how-it-works video with a counted free
 * preview, records a 30-second spoken prayer for playback, and hands the price and offer on to
 * MannatOrder. onCreate binds the views, reads the launching extras and starts loadDetails. When
 * loadDetails finishes it calls showDisclaimer, which starts startPlayback, which calls
 * loadViewers and then scheduleMarquee for the rotating viewer lines. The player, progressHandler
 * and watchedSeconds are shared by the player listener and the one-second tick. isRecording,
 * recorder, recordTimer and the static recordingPath link the record button, the timer and the
 * order step.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.banner.ActivityLauncher;
import app.data.AnalyticsLogger;
import app.data.AppSession;
import app.data.ContentAnalytics;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import androidx.core.app.ActivityCompat;
import android.graphics.Paint;
import android.view.animation.AnimationUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

public class MannatDetails extends BaseActivity implements PlaybackPreparer {


    /**
     * Static, so it survives across instances of this screen. onCreate resets it to
     * "/22mannat.mp3" under the external cache directory and deletes that file. The recorder
     * writes this file, the playback reads it, and proceedToOrder only moves on when it exists.
     */
    private static String recordingPath = null;
    ConstraintLayout constraintTop;

    LinearLayout paytmLayout;
    LinearLayout discountLayout;

    RatingBar ratingBar;
    RecyclerView reviewList;
    TextView totalUserText;
    ScrollView mainScroll;

    TextView mrpText;
    TextView categoryText;
    TextView marqueeText;
    TextView productDetailsText;
    TextView oldPriceText;
    TextView broadcastInfoText;
    TextView discountText;
    TextView newPriceText;
    TextView timerStatusText;
    TextView liveUserText;
    TextView lockInText;
    TextView offerText;
    TextView subsText;
    TextView prasadNameText;
    TextView howItWorksText;
    TextView readMoreText;

    TextView headerText;

    String categoryId;
    String subCategoryId;
    String subCategoryName;
    String description;

    private ActivityLauncher loginListener;

    Handler uiHandler;
    Context activityContext;

    String pictureUrl;
    String liveUrl;

    Button buyButton;
    Button playButton = null;
    Button recordButton = null;

    AdView adView;
    ImageView progressImage;
    ImageView profileImage;
    ImageView disclaimerImage;
    ImageView playIcon;

    Animation slideAnimation;
    Animation pulseAnimation;
    Animation fadeAnimation;
    Animation fadeOutAnimation;
    Animation myFadeInAnimation;

    private PlayerView playerView;
    PlayerControlView playerControl;

    Handler marqueeHandler;
    Handler retryHandler;


    String productName;
    LinearLayout marqueeLayout;
    String contentId;
    ArrayList<HashMap<String, String>> banners;

    /**
     * Launch source from the "inputFrom" extra; "livepage" in any case drops the disclaimer wait
     * to zero.
     */
    String inputFrom = "";
    /**
     * From the "isFreeOffer" extra, "" when absent; "FreeMannat" forces the free price path in
     * loadDetails.
     */
    String isFreeOffer = "";
    String freeVideoSecMode = "repeate";
    String language = "Default";

    /**
     * Server field templeLiveFree. The preview countdown runs only when it equals "paid", ignoring
     * case; any other value leaves progressRunnable counting nothing.
     */
    String templeLiveFree = "";
    /**
     * Server field howitsurl, played when the how-it-works toggle is switched on.
     */
    String howItWorksUrl = "";

    /**
     * INR price as a string. It starts at "0", is set in loadDetails and is passed to MannatOrder
     * as "price".
     */
    String price="0";
    String priceUs;
    /**
     * Sent to MannatOrder as OrderOfferType and OrderOfferDiscount. They stay "Normal" and "0"
     * unless loadDetails applies a free or discount offer.
     */
    String offerType="Normal";
    String offerDiscount="0";
    /**
     * Non-null only between a successful startRecording and the next stopRecording; onDestroy uses
     * that to decide whether to stop it.
     */
    private MediaRecorder recorder = null;
    /**
     * Rebuilt on each startPlayingRecording and set to null by stopPlayingRecording.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private SimpleExoPlayer player;

    /**
     * Set from the RECORD_AUDIO request result; the activity finishes when it is false.
     */
    private boolean permissionGranted = false;
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * Next-action flag. True means the next toggle starts a recording; false means one is running
     * and the next toggle stops it. toggleRecordButton and the timer's onFinish flip it.
     */
    boolean isRecording = true;
    /**
     * Same pattern for playing back the take: true means the next press starts playing it.
     */
    boolean isPlayingAudio = true;

    /**
     * Server field isFree. "free" in any case, or exactly "firstfree", selects the free price.
     * "firstfree" also adds the notice dialog in onBuyClick and the ad banner.
     */
    String isFree="paid";
    /**
     * Runs the one-second progressRunnable chain; releasePlayer, onStop and onDestroy clear it.
     */
    private final Handler progressHandler = new Handler();
    /**
     * Seconds of the paid live stream counted by progressRunnable; only the end of loadDetails
     * resets it to 0.
     */
    int watchedSeconds = 0;
    int elapsedCount = 0;
    /**
     * Free preview length in seconds, from the server field freeVideoSec.
     */
    int freeVideoSeconds = 0;
    /**
     * The 30-second recording limit, built in onCreate.
     */
    CountDownTimer recordTimer = null;
    /**
     * Set by the player listener: true only while the player is ready and playing, and
     * progressRunnable counts only then.
     */
    public boolean isPlaying = false;


    /**
     * True while the how-it-works video plays in place of the live stream; progressRunnable does
     * not count seconds then.
     */
    boolean showingLive = false;

    boolean descriptionExpanded = false;


    /**
     * Viewer lines from loadViewers, each with displayText and profilePic; MarqueeRunnable picks
     * one at random.
     */
    ArrayList<HashMap<String, String>> reviews = new ArrayList<>();

    int retryCount = 0;


    /**
     * Builds the player once and reuses it; releasePlayer sets it to null so the next call builds
     * a fresh one. URLs containing ".m3u8" in any case go through HLS, and everything else goes
     * through a ConcatenatingMediaSource. A null URL skips straight to loadViewers. A prepare error is
     * swallowed, which also skips the control bar and the tick.
     */
    private void startPlayback(String url) {

        if (player == null) {
            player = new SimpleExoPlayer.Builder(this).build();
            player.addListener(new PlayerEventListener());

            playerView.setPlayer(player);
            playerControl.setPlayer(player);
            playerView.setPlaybackPreparer(this);

        }

        if (url != null) {
            try {
                Uri uri = Uri.parse(url);
                if (url.toLowerCase().contains(".m3u8")) {

                    // Create an HLS MediaSource from the stream URI
                    HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(new DefaultHttpDataSourceFactory("PrayerConnect")).createMediaSource(uri);
                    // Prepare the player with the MediaSource
                    player.prepare(hlsMediaSource);
                } else {
                    // This is the MediaSource representing the media to be played.
                    DefaultHttpDataSourceFactory dataSourceFactory =
                            new DefaultHttpDataSourceFactory("PrayerConnect");

                    // A non-HLS URL is played as a single progressive source wrapped in a one-item
                    // playlist.
                    ConcatenatingMediaSource mediaSource =
                            new ConcatenatingMediaSource();
                    mediaSource.addMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri));
                    // Prepare the player with the source.
                    player.prepare(mediaSource);

                }


                playerControl.setVisibility(View.VISIBLE);
                // Posts the first tick one second out without clearing an earlier one. The
                // ready-state listener later calls startProgressTimer, which removes every pending
                // copy and posts a single one.
                scheduleProgressTick();

            } catch (Exception e) {

            }
        }
        // Runs after every source switch, so each call fetches the viewer list again and restarts
        // the marquee.
        loadViewers();
    }


    /**
     * Callers pass isPlayingAudio before flipping it, so true starts the take and false stops it.
     */
    private void togglePlayback(boolean flag) {
        if (flag) {
            startPlayingRecording();
        } else {
            stopPlayingRecording();
        }
    }

    /**
     * Called with isRecording before it is flipped: true starts the recorder, false stops and
     * releases it.
     */
    private void toggleRecord(boolean flag) {

        if (flag) {
            startRecording();

        } else {
            stopRecording();
        }
    }

    /**
     * Removing first keeps a single tick chain even when the ready state is reported more than
     * once.
     */
    private void startProgressTimer() {
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.postDelayed(progressRunnable, 1000);
    }


    /**
     * Also empties progressHandler and uiHandler, which stops the preview tick and cancels a
     * pending disclaimer auto-start. With player set to null, the next startPlayback builds and
     * wires a new player.
     */
    private void releasePlayer() {

        try {
            if (player != null) {

                player.release();
                player = null;
            }

            if (progressHandler != null) {
                progressHandler.removeCallbacksAndMessages(null);
            }
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }

        } catch (Exception e) {

        }


    }


    /**
     * Only onPlayerStateChanged acts; the other overrides are empty. State 3 with getPlayWhenReady() true
     * starts the tick. Every other state stops it, so only that time counts toward the free
     * preview.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            try {

                // Any state report hides the disclaimer image, so it disappears once the player
                // starts reporting.
                disclaimerImage.setVisibility(View.GONE);
                // 3 = ready, 4 = ended, 2 = buffering
                if (playbackState == 3) {

                    // Ready but paused stops the tick, so pausing the stream does not use up
                    // preview time.
                    if (player.getPlayWhenReady()) {
                        startProgressTimer();
                        isPlaying = true;
                    } else {
                        isPlaying = false;
                        stopProgressTimer();
                    }

                } else if (playbackState == 4) {
                    isPlaying = false;
                    stopProgressTimer();
                } else if (playbackState == 2) {
                    stopProgressTimer();
                    isPlaying = false;
                } else {
                    // Covers the idle state, in which nothing is counted.
                    stopProgressTimer();
                }

            } catch (Exception ee) {

            }
        }

        @Override
        public void onRepeatModeChanged(int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray groups, TrackSelectionArray selections) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {
        }

        @Override
        public void onLoadingChanged(boolean flag) {
        }

        @Override
        public void onPositionDiscontinuity(int mode) {
        }

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object data, int reason) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean enabled) {
        }
    }


    private void scheduleProgressTick() {
        progressHandler.postDelayed(progressRunnable, 1000);
    }

    private void stopProgressTimer() {
        progressHandler.removeCallbacks(progressRunnable);
    }

    /**
     * Reposting before the checks keeps the chain alive through every branch except the lock,
     * which removes it again. Example with freeVideoSeconds 30 and no membership: the first
     * counted tick makes watchedSeconds 1 and shows "-29", and the thirtieth shows "-0". The next
     * tick finds 30 >= 30 and locks.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // restart 1 s timer
            progressHandler.postDelayed(this, 1000);

            // Seconds count only while the live stream plays, templeLiveFree says paid, and the
            // how-it-works video is not showing.
            if (isPlaying && templeLiveFree.toLowerCase().equals("paid") && !showingLive) {
                lockInText.setVisibility(View.GONE);
                // Coupon, Google Play and subscribed users only have seconds counted, with no cap
                // and no countdown shown.
                if (AppSession.isCouponPaid || AppSession.isGooglePaid || AppSession.isSubscribed) {
                    watchedSeconds++;
                } else {
                    // Free preview: lock playback once the free seconds run out
                    if (watchedSeconds >= freeVideoSeconds && !AppSession.isSubscribed) {
                        if (!AppSession.isCouponPaid) {
                            // Removes the repost made at the top of this run, so ticking stops
                            // after the lock.
                            progressHandler.removeCallbacks(progressRunnable);
                            lockInText.setVisibility(View.GONE);
                            subsText.setVisibility(View.VISIBLE);

                            // watchedSeconds is not reset here. A later restart of the live
                            // stream, such as through the how-it-works toggle, therefore locks
                            // again on its first counted tick.
                            releasePlayer();

                        }

                    } else {
                        watchedSeconds++;
                        lockInText.setVisibility(View.VISIBLE);
                        subsText.setVisibility(View.GONE);
                        // Shows the seconds left with a leading minus.
                        lockInText.setText("-" + (freeVideoSeconds - watchedSeconds));


                    }

                }
            }

        }
    };




    /**
     * Builds a fresh MediaPlayer on every start because stopPlayingRecording releases it and sets
     * it to null. When the clip ends on its own, isPlayingAudio is already false, so the listener
     * restores the play icon, passes 1f to player.setVolume and flips the flag back to true. An
     * IOException, such as a missing file, is only logged.
     */
    private void startPlayingRecording() {
        // Clearing uiHandler cancels a pending disclaimer auto-start, so the stream does not start
        // while the take plays.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            // Mutes the stream while the take plays.
            player.setVolume(0f);

        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {


                    if (isPlayingAudio) {
                        playButton.setBackgroundResource(R.drawable.recordplaystop);
                    } else {
                        playButton.setBackgroundResource(R.drawable.recordplay);
                        if (player != null) {
                            player.setVolume(1f);
                        }

                    }
                    isPlayingAudio = !isPlayingAudio;
                }
            });

            mediaPlayer.setDataSource(recordingPath);

            // prepare here is synchronous and reads the local recording file.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e("AudioRecordTest", "prepare() failed");
        }
    }

    /**
     * Clears pending UI callbacks, including the disclaimer auto-start, and passes 0f to
     * player.setVolume. stopRecording passes 1f again.
     */
    private void startRecording() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (player != null) {
            player.setVolume(0f);

        }


        // Fallback for a path never set; it builds the same cache file name that onCreate uses.
        if (recordingPath == null) {

            recordingPath = getExternalCacheDir().getAbsolutePath();
            recordingPath += "/22mannat.mp3";
        }

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // Output is an MPEG-4 container with AAC audio at recordingPath, which replaces any
        // earlier take.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(recordingPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e("AudioRecordTest", "prepare() failed");
            // Releasing and nulling on failure lets stopRecording and onDestroy treat the recorder
            // as absent.
            recorder.release();
            recorder = null;
            return;
        }

        recorder.start();
    }


    /**
     * Passes 1f back to player.setVolume, then drops the audio player; the next start builds a new one.
     */
    private void stopPlayingRecording() {
        if (player != null) {
            player.setVolume(1f);

        }


        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * The recorder is released and reset to null even if stop() throws.
     */
    private void stopRecording() {

        if (player != null) {
            player.setVolume(1f);

        }
        try {
            // A null recorder, as after a failed prepare, also lands in this catch.
            recorder.stop();
        } catch (Exception e) {

        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

    }


    /**
     * Pauses any current playback and shows the disclaimer picture from url with a play icon. It
     * then starts liveUrl when the picture is tapped or after time seconds, whichever comes first.
     * time is a whole number of seconds: "5" waits 5000 ms, and null or "" waits 0. A value that
     * is not a number throws NumberFormatException to the caller, which in loadDetails lands in
     * its error catch.
     */
    private void showDisclaimer(String url, String time) {

        int timeInt = 0;
        if (time != null && time.length() > 0) {


            timeInt = Integer.parseInt(time);
        }


        if (player != null) {
            player.setPlayWhenReady(false);
        }

        playerView.setVisibility(View.INVISIBLE);


        com.bumptech.glide.Glide.with(this).load(url).into(disclaimerImage);
        disclaimerImage.setVisibility((View.VISIBLE));
        playIcon.setVisibility(View.VISIBLE);



        // A one-element array lets the click listener set a flag that the delayed runnable can
        // read, since anonymous classes capture only effectively final locals.
        final boolean[] clicked = {false};
        disclaimerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicked[0] = true;
                playIcon.setVisibility(View.GONE);
                disclaimerImage.setVisibility(View.GONE);

                playerView.setVisibility(View.VISIBLE);

                startPlayback(liveUrl);

                if (player != null) {
                    player.setPlayWhenReady(true);
                }

            }
        });

        // This post shares uiHandler with other code. releasePlayer, onStop, onDestroy,
        // startRecording and startPlayingRecording all clear uiHandler, and doing so before it
        // fires drops the auto-start.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears anything else still queued on uiHandler before starting playback.
                uiHandler.removeCallbacksAndMessages(null);

                if (!clicked[0]) {
                    playIcon.setVisibility(View.GONE);
                    disclaimerImage.setVisibility(View.GONE);

                    playerView.setVisibility(View.VISIBLE);

                    // startPlayback builds a player if none exists, so the call below starts it.
                    startPlayback(liveUrl);
                    if (player != null) {
                        player.setPlayWhenReady(true);
                    }
                }

            }
        }, timeInt * 1000);

    }


    /**
     * With ads disabled, the view is hidden at once. Otherwise the listener's onAdFailedToLoad hides it.
     */
    void loadAd() {


        if (shouldShowAds()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    adView.setVisibility(android.view.View.GONE);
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
        } else {
            adView.setVisibility(android.view.View.GONE);
        }


    }

    /**
     * For a "firstfree" prayer a notice dialog appears first, and the order goes on only from OK.
     * Dismissing the dialog with back leaves the user on this screen. Other values go straight to
     * proceedToOrder. The buy button passes "false" as isGuest.
     */
    void onBuyClick(String isGuest) {
        if (isFree.equals("firstfree")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Prayer Connect");
            builder.setMessage("Dear Customer, You have used your 1 free trial Mannat credit. Henceafter you will be charged for each Mannat recording, To avail unlimited free Mannat credits, please subscribe.").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    proceedToOrder(isGuest);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            proceedToOrder(isGuest);
        }


    }

    /**
     * Gatekeeper for MannatOrder. With no Firebase user and isGuest "false", it opens the login
     * dialog, whose sign-in result or guest link calls back here. Otherwise it logs the pay-now
     * event to AnalyticsLogger under the country prefix and to Tracker, ends any running
     * recording, and starts MannatOrder if the take exists.
     */
    private void proceedToOrder(String isGuest) {


        if (FirebaseAuth.getInstance().getCurrentUser() == null && isGuest.equals("false")) {//Not logged in
            showLoginDialog(true);
        } else {
            Bundle params2 = new Bundle();
            params2.putString("item_name", productName);
            AnalyticsLogger.logEvent(MannatDetails.this, params2, getCountryPrefix() + "MannatDetailsPayNow");

            Tracker.sendEvent(new Tracker.Event("MannatDetailsPayNow")
                    .addCustom("Page", "MannatDetails")
                    .addCustom("Product", productName)
                    .setName("MannatDetailsPayNow"));

            HashMap<String, Object> eventProperties2 = new HashMap();
            eventProperties2.put("Page", "MannatDetails");
            eventProperties2.put("Product", productName);


            // isRecording false means a take is being recorded. Toggling here stops the recorder
            // and the timer, so the file is finalized before the existence check.
            if (!isRecording) {
                toggleRecordButton(recordButton);
            }
            // onCreate deletes this file on entry, so the check passes once a take has been
            // recorded on this visit.
            File file = new File(recordingPath);

            boolean exists = file.exists();
            if (exists) {

                // Carries the price, the USD price and the offer fields computed in loadDetails.
                Intent i = new Intent(MannatDetails.this, MannatOrder.class);
                i.putExtra("orderType", "Mannat");
                i.putExtra("price", price);
                i.putExtra("priceUs", priceUs);
                i.putExtra("productName", productName);
                i.putExtra("contentId", contentId);
                i.putExtra("categoryId", categoryId);
                i.putExtra("subCategoryId", subCategoryId);
                i.putExtra("OrderOfferType", offerType);
                i.putExtra("OrderOfferDiscount", offerDiscount);

                startActivity(i);
            } else {
                Toast.makeText(MannatDetails.this, "Record Your Prayer First.", Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Each call creates a new Handler and stores it in the field; MarqueeRunnable posts to
     * whichever handler the field holds when it runs.
     * The previous handler's messages are dropped first, so only one marquee chain runs.
     */
    void scheduleMarquee(final int startDelay, final int display, final int reCheck) {

        if (marqueeHandler != null) marqueeHandler.removeCallbacksAndMessages(null);
        marqueeHandler = new Handler();
        // startDelay goes straight to postDelayed, so it is in milliseconds. display and reCheck
        // are seconds that MarqueeRunnable multiplies by 1000.
        marqueeHandler.postDelayed(new MannatDetails.MarqueeRunnable(reCheck, display), startDelay);

    }

    /**
     * Fetches the lines for the viewer marquee on the thread-pool executor, so it can overlap with
     * loadDetails and loadRatings. The request carries contentId, the registered user id and
     * appDevId "22". A failed call leaves str empty, which the post step treats as no viewers.
     */
    private void loadViewers() {

        new AsyncTask<String, Void, String>() {

            String str = "";

            @Override
            protected String doInBackground(String... texts) {

                try {

                    String postData = "{\"songId\":\"" + contentId + "\",\"userId\":\"" + AppSession.registeredUserId + "\",\"appDevId\":\"22\"}";

                    str = SoapWebService.callWebService(postData, "wsDev_GetMannatUserNameV1", "json");

                } catch (Exception r) {

                }
                return str;
            }

            @Override
            protected void onPostExecute(String result) {

                try {


                    int displayTime = 0, reCheck = 0, startdelay = 0;
                    // Replies of 12 characters or fewer count as no viewers and hide the marquee.
                    if (str.length() > 12) {
                        JSONObject o = new JSONObject(str);
                        JSONArray a = o.getJSONArray("Result");
                        // Clearing first stops repeated calls, one per startPlayback, from piling
                        // up lines.
                        reviews.clear();
                        for (int i = 0; i < a.length(); i++) {
                            JSONObject c = a.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<String, String>();

                            // Every row carries the timing values, but only those of the last row
                            // reach scheduleMarquee. Example: rows with startDelay 2000 and then
                            // 3000 give a start delay of 3000 ms.
                            startdelay = Integer.parseInt(c.getString("startDelay"));
                            displayTime = Integer.parseInt(c.getString("singleTimeout"));
                            reCheck = Integer.parseInt(c.getString("recheckTime"));


                            map.put("displayText", c.getString("displayText"));
                            map.put("profilePic", c.getString("profilePic"));
                            reviews.add(map);
                        }


                        // Looks the same view up again; MarqueeRunnable also looks it up on each
                        // run.
                        marqueeText = (TextView) findViewById(R.id.txtMorqueeText);

                        scheduleMarquee(startdelay, displayTime, reCheck);
                    } else {


                        marqueeText.setVisibility(View.GONE);
                        marqueeLayout.setVisibility(View.GONE);

                    }

                    // Runs on both branches but not in the catch below, so a parse error leaves
                    // the control bar as it was.
                    playerControl.setVisibility(View.GONE);


                } catch (Exception jx) {
                    // A JSON or number parse error hides the marquee just as an empty reply does.
                    marqueeText.setVisibility(View.GONE);
                    marqueeLayout.setVisibility(View.GONE);

                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads everything the screen shows in two steps. The background step calls
     * wsDev_GetMannatDetails with the saved UserId and contentId, then calls one offer service
     * chosen by membership. That is the subscription offer when subscribed, the
     * coupon-subscription offer when coupon-paid, and the general coupon offer otherwise. The UI
     * step sets the texts and price, builds the banners and ends in showDisclaimer. It runs
     * through execute, on the default serial executor.
     */
    private void loadDetails(final String isGuest) {


        new AsyncTask<String, Void, Boolean>() {
            private String artistName;

            private String lyristName;
            private String contentHow;
            private String cashback;
            private String songPath = "";


            String disclaimerImage = "";
            String disclaimerTime = "";
            String offerSubsText = "";
            String playerSubsText = "";
            String responseText = "";
            String responseOfferTypeText = "";
            String isUserAllowed = "false";

            @Override
            protected Boolean doInBackground(String... texts) {
                try {

                    // UserId from MyPrefsFile, "" when never saved.
                    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                    String id = prefs.getString("UserId", "");
                    String postData = "{\"notificationId\":\"" + AppSession.notificationId + "\",\"userId\":\"" + id + "\",\"songId\":\"" + contentId + "\",\"bitRate\":\"0\",\"language\":\"Default\"}";
                    responseText = SoapWebService.callWebService(postData, "wsDev_GetMannatDetails", "json");


                    if (AppSession.isSubscribed) {
                        String postData2 = "{\"offerFor\":\"Mannat\",\"userId\":\"" + id + "\",\"sku\":\"" + AppSession.subscribedSku + "\",\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\"}";
                        responseOfferTypeText = SoapWebService.callWebService(postData2, "wsDev_GetUserSubscriptionOffer", "json");
                    } else if (AppSession.isCouponPaid) {
                        String postData2 = "{\"offerFor\":\"Mannat\",\"userId\":\"" + id + "\",\"subCouponCode\":\"" + AppSession.subscriptionCouponCode + "\",\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\"}";
                        responseOfferTypeText = SoapWebService.callWebService(postData2, "wsDev_GetUserSubscriptionCouponOffer", "json");

                    } else {

                        String postData2 = "{\"offerFor\":\"Mannat\",\"userId\":\"" + id + "\",\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\"}";
                        responseOfferTypeText = SoapWebService.callWebService(postData2, "wsDev_GetUserCouponOffer", "json");
                    }


                } catch (Exception e) {

                }
                // Parsing runs on the background thread but writes activity fields that the UI
                // thread reads later. Only the first Result row is used. getString throws on the
                // first missing key, so every field after it keeps its earlier value.
                try {

                    JSONObject obj = new JSONObject(responseText);
                    JSONArray a = obj.getJSONArray("Result");
                    JSONObject c = a.getJSONObject(0);

                    contentHow = c.getString("contentHow");
                    pictureUrl = c.getString("picturePath");
                    songPath = c.getString("songPath");
                    artistName = c.getString("artistName");
                    lyristName = c.getString("lyristName");
                    isFree = c.getString("isFree");

                    cashback = c.getString("paytmCashback");
                    description = c.getString("description");
                    subCategoryName = c.getString("subCategoryName");
                    liveUrl = c.getString("templeLiveURL");
                    // freeVideoSec must be an integer string; otherwise parsing stops here and the
                    // fields below stay unset.
                    freeVideoSeconds = Integer.parseInt(c.getString("freeVideoSec"));
                    freeVideoSecMode = c.getString("freeVideoSecMode");
                    disclaimerImage = c.getString("disclamerImage");
                    disclaimerTime = c.getString("disclamerTime");
                    templeLiveFree = c.getString("templeLiveFree");
                    howItWorksUrl = c.getString("howitsurl");
                    offerSubsText = c.getString("offerSubsText");
                    playerSubsText = c.getString("playerSubsText");

                } catch (Exception j) {

                }
                // Always true; the post step reads fields rather than this result.
                return true;
            }


            @Override
            protected void onPostExecute(Boolean result) {

                try {

                    // If the details request or its parse failed, description is still null, so
                    // this throws. The catch at the end then hides the spinner and shows a message,
                    // leaving the content hidden. Text is treated as HTML only when it contains a closing tag.
                    if (description.contains("</")) {
                        productDetailsText.setText(Html.fromHtml(description));
                    } else {
                        productDetailsText.setText(description);

                    }
                    prasadNameText.setText(productName);
                    headerText.setText("Prayer - " + productName);

                    // Set when a free or discount offer is applied. It switches the first banner
                    // to songPath and forces the cashback label to "0%".
                    boolean is_offer = false;

                    // The prayer is free when isFree is "free" in any case or exactly "firstfree",
                    // or when the launch extra isFreeOffer is "FreeMannat". The offer reply is not
                    // consulted then.
                    if (isFree.toLowerCase().equals("free") || isFreeOffer.equals("FreeMannat") || isFree.equals("firstfree")) {
                        price = "0";
                        priceUs = "0";
                        // The struck-through old price shows artistName, the undiscounted INR
                        // value, in both country branches.
                        oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        if (AppSession.countryCode.equals("in")) {

                            discountText.setText("100% Off");
                            discountText.setVisibility(View.VISIBLE);
                            oldPriceText.setText(" " + artistName);
                            newPriceText.setText(" " + price + " INR");
                            newPriceText.setVisibility(View.VISIBLE);
                        } else {

                            discountText.setText("100% Off");
                            discountText.setVisibility(View.VISIBLE);
                            oldPriceText.setText(" " + artistName);
                            newPriceText.setText(" " + priceUs + " $");
                            newPriceText.setVisibility(View.VISIBLE);
                        }
                        offerType = "FreeMannat";
                        offerDiscount = "100";
                        is_offer = true;


                        buyButton.setText("Proceed Now");

                    } else {


                        // The offer reply is parsed for everyone: members get their subscription
                        // offer, other users the coupon offer (such as a first Mannat free). With no
                        // reply, the plain price is shown with old price and discount hidden.
                        if (responseOfferTypeText.length() > 0) {

                            // The prices come from artistName (INR) and lyristName (USD), for
                            // members and other users alike. artistName also stays on screen as the
                            // struck-through old price.
                            price = artistName;
                            priceUs = lyristName;
                            // Country "in" shows the INR price; every other country shows the USD
                            // price with " $".
                            newPriceText.setText(AppSession.countryCode.equals("in") ? " " + price + " INR" : " " + priceUs + " $");


                            // Any parse failure in this block jumps to the catch, which shows the
                            // undiscounted prices.
                            try {
                                JSONObject obj = new JSONObject(responseOfferTypeText);
                                isUserAllowed = obj.getString("IsUserAllowForOffer");
                                // The value must be exactly "true"; anything else leaves the plain
                                // price set above.
                                if (isUserAllowed.equals("true")) {
                                    JSONArray a = obj.getJSONArray("OfferData");
                                    // The offer type is picked by substring search over the whole
                                    // reply, in this order: FreeMannat, then SingleMannatDiscount
                                    // when contentId also appears anywhere in the reply, then
                                    // FlatMannatDiscount. Only the first matching branch runs, and
                                    // inside it only the first matching row is applied before
                                    // break.
                                    if (responseOfferTypeText.contains("FreeMannat")) {
                                        // Offer Free Mannat
                                        for (int j = 0; j < a.length(); j++) {
                                            JSONObject oj = a.getJSONObject(j);
                                            String extraType = oj.getString("extraType");
                                            String extraName = oj.getString("extraName");
                                            String extraValue = oj.getString("extraValue");

                                            if (extraType.equals("FreeMannat")) {

                                                // A count of 0 or less leaves the price unchanged
                                                // and the loop goes on to later rows; a value that
                                                // is not a number throws to the catch below.
                                                if (Integer.valueOf(extraValue) > 0) {
                                                    price = "0";
                                                    priceUs = "0";
                                                    oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                    if (AppSession.countryCode.equals("in")) {

                                                        discountText.setText("100% Off");
                                                        discountText.setVisibility(View.VISIBLE);
                                                        oldPriceText.setText(" " + artistName);
                                                        newPriceText.setText(" " + price + " INR");
                                                        newPriceText.setVisibility(View.VISIBLE);
                                                    } else {

                                                        discountText.setText("100% Off");
                                                        discountText.setVisibility(View.VISIBLE);
                                                        oldPriceText.setText(" " + artistName);
                                                        newPriceText.setText(" " + priceUs + " $");
                                                        newPriceText.setVisibility(View.VISIBLE);
                                                    }
                                                    offerType = "FreeMannat";
                                                    offerDiscount = "100";
                                                    is_offer = true;


                                                    buyButton.setText("Proceed Now");
                                                    break;

                                                }
                                            }
                                        }
                                    } else if (responseOfferTypeText.contains("SingleMannatDiscount") && responseOfferTypeText.contains(contentId)) {
                                        // Offer Discount Mannat Single
                                        for (int j = 0; j < a.length(); j++) {
                                            JSONObject oj = a.getJSONObject(j);
                                            String extraType = oj.getString("extraType");
                                            String extraName = oj.getString("extraName");
                                            String extraValue = oj.getString("extraValue");

                                            // The row must name this product exactly. A contentId
                                            // that appears only elsewhere in the reply passes the
                                            // text search above but fails this test.
                                            if (extraType.equals("SingleMannatDiscount") && extraName.equals(contentId)) {

                                                int discount = Integer.valueOf(extraValue);

                                                // Integer arithmetic truncates the discount amount,
                                                // so the new price rounds up. Example: price 199 and
                                                // discount 15 give 199 * 15 = 2985, and 2985 / 100 =
                                                // 29, for a price of 170. A price that is not an
                                                // integer, such as "199.00", throws here, and the
                                                // catch restores the plain price.
                                                Integer newPrice = (int) (Integer.parseInt(price) - (Integer.parseInt(price) * discount / 100));
                                                price = String.valueOf(newPrice);

                                                // priceUs has its own try, so a USD price that is
                                                // not an integer, such as "2.99", stays undiscounted
                                                // while the INR price is discounted.
                                                try {
                                                    Integer newPriceUs = (int) (Integer.parseInt(priceUs) - (Integer.parseInt(priceUs) * discount / 100));
                                                    priceUs = String.valueOf(newPriceUs);
                                                } catch (Exception en) {

                                                }

                                                oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                if (AppSession.countryCode.equals("in")) {

                                                    // The label uses extraValue as received, giving for
                                                    // example "15% Off".
                                                    discountText.setText(extraValue + "% Off");
                                                    discountText.setVisibility(View.VISIBLE);
                                                    oldPriceText.setText(" " + artistName);
                                                    newPriceText.setText(" " + price + " INR");
                                                    newPriceText.setVisibility(View.VISIBLE);
                                                } else {

                                                    discountText.setText(extraValue + "% Off");
                                                    discountText.setVisibility(View.VISIBLE);
                                                    oldPriceText.setText(" " + artistName);
                                                    newPriceText.setText(" " + priceUs + " $");
                                                    newPriceText.setVisibility(View.VISIBLE);
                                                }
                                                offerType = "SingleMannatDiscount";
                                                offerDiscount = extraValue;
                                                is_offer = true;


                                                break;

                                            }
                                        }
                                    } else if (responseOfferTypeText.contains("FlatMannatDiscount")) {
                                        // Offer Discount Mannat All

                                        for (int j = 0; j < a.length(); j++) {
                                            JSONObject oj = a.getJSONObject(j);
                                            String extraType = oj.getString("extraType");
                                            String extraName = oj.getString("extraName");
                                            String extraValue = oj.getString("extraValue");

                                            if (extraType.equals("FlatMannatDiscount")) {

                                                // Same arithmetic as the single-product discount,
                                                // applied without a product match; extraName is read
                                                // but not compared.
                                                int discount = Integer.valueOf(extraValue);

                                                Integer newPrice = (int) (Integer.parseInt(price) - (Integer.parseInt(price) * discount / 100));
                                                price = String.valueOf(newPrice);

                                                try {
                                                    Integer newPriceUs = (int) (Integer.parseInt(priceUs) - (Integer.parseInt(priceUs) * discount / 100));
                                                    priceUs = String.valueOf(newPriceUs);
                                                } catch (Exception en) {

                                                }

                                                oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                if (AppSession.countryCode.equals("in")) {

                                                    discountText.setText(extraValue + "% Off");
                                                    discountText.setVisibility(View.VISIBLE);
                                                    // Unlike the other branches, this one sets the old
                                                    // price without a leading space.
                                                    oldPriceText.setText(artistName);
                                                    newPriceText.setText(" " + price + " INR");
                                                    newPriceText.setVisibility(View.VISIBLE);
                                                } else {

                                                    discountText.setText(extraValue + "% Off");
                                                    discountText.setVisibility(View.VISIBLE);
                                                    oldPriceText.setText(artistName);
                                                    newPriceText.setText(" " + priceUs + " $");
                                                    newPriceText.setVisibility(View.VISIBLE);
                                                }
                                                offerType = "FlatMannatDiscount";
                                                offerDiscount = extraValue;
                                                is_offer = true;


                                                break;

                                            }
                                        }
                                    }
                                }


                            } catch (Exception ex) {

                                // Every parse in the branches above happens before that branch
                                // changes price, labels or offerType. Reaching here therefore
                                // leaves offerType and offerDiscount unchanged, and only the plain
                                // prices are restored.
                                price = artistName;
                                priceUs = lyristName;
                                if (AppSession.countryCode.equals("in")) {
                                    newPriceText.setText(" " + price + " INR");


                                } else {

                                    newPriceText.setText(" " + priceUs + " $");

                                }

                            }


                        } else {
                            // With no offer reply, such as after a failed request, only the plain
                            // price shows; the old price and the discount label are hidden.
                            price = artistName;
                            priceUs = lyristName;
                            oldPriceText.setVisibility(View.GONE);
                            discountText.setVisibility(View.GONE);
                            if (AppSession.countryCode.equals("in")) {
                                newPriceText.setText(" " + price + " INR");


                            } else {

                                newPriceText.setText(" " + priceUs + " $");

                            }

                        }
                    }


                    // Only a "firstfree" prayer whose price ended at "0" gets the ad and the
                    // submit label. A price of "0" from an offer with any other isFree hides the
                    // ad.
                    if (price.equals("0") && isFree.equals("firstfree")) {
                        broadcastInfoText.setText("Submit your Prayer");
                        loadAd();
                    } else {
                        adView.setVisibility(android.view.View.GONE);
                    }


                    // offerText is hidden only when the user is both coupon-paid and subscribed.
                    // Otherwise it shows the server text and opens Subscription on tap.
                    if (AppSession.isCouponPaid && AppSession.isSubscribed) {
                        offerText.setVisibility(View.GONE);
                    } else {
                        offerText.setVisibility(View.VISIBLE);
                        // The text is treated as HTML when it contains "/>" or "</". On Android N
                        // and later the styled result is shown; older versions show only the plain
                        // text from toString.
                        if ((offerSubsText.contains("/>") || offerSubsText.contains("</"))) {


                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                offerText.setText(Html.fromHtml(offerSubsText, Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                offerText.setText(Html.fromHtml(offerSubsText).toString());
                            }
                        } else {
                            offerText.setText(offerSubsText);
                        }


                        offerText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(MannatDetails.this, Subscription.class);
                                startActivity(i);
                            }
                        });
                    }

                    // The same HTML rule applies to the lock message that progressRunnable shows
                    // when the preview runs out.
                    if ((playerSubsText.contains("/>") || playerSubsText.contains("</"))) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            subsText.setText(Html.fromHtml(playerSubsText, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            subsText.setText(Html.fromHtml(playerSubsText).toString());
                        }
                    } else {
                        subsText.setText(playerSubsText);
                    }

                    // The first banner is songPath when an offer applied and pictureUrl otherwise.
                    // contentHow longer than 10 characters is split on commas into more banners:
                    // "a.jpg,b.jpg" (11 characters) adds two. Shorter text adds a single fixed
                    // default image.
                    banners = new ArrayList<>();


                    HashMap<String, String> mannatMap = new HashMap<String, String>();
                    mannatMap.put("BannerImage", is_offer ? songPath : pictureUrl);
                    banners.add(mannatMap);


                    if (contentHow.length() > 10) {
                        String[] splitArray = contentHow.split(",");
                        for (int i = 0; i < splitArray.length; i++) {
                            HashMap<String, String> map2 = new HashMap<String, String>();
                            map2.put("BannerImage", splitArray[i]);
                            banners.add(map2);
                        }
                    } else {
                        HashMap<String, String> map3 = new HashMap<String, String>();
                        map3.put("BannerImage", "https://mobileapps.devotional.example/Mobile%20Apps/Phase%20II/Devotional%20App/Final%20Thumbnail/Prasad%20Icons/Prasad%20Box.jpg");
                        banners.add(map3);

                    }


                    TextView cashbackDiscount = (TextView) findViewById(R.id.txtCashbackDisc);

                    // Every branch hides paytmLayout; only the txtCashbackDisc label differs. "0",
                    // "" and "null" give "0%", and an applied offer also gives "0%". Otherwise the
                    // label reads the cashback value followed by "%".
                    if (cashback.equals("0") || cashback.length() < 1 || cashback.equals("null")) {
                        paytmLayout.setVisibility(View.GONE);
                        cashbackDiscount.setText("0%");
                    } else {
                        if (is_offer) {
                            paytmLayout.setVisibility(View.GONE);
                            cashbackDiscount.setText("0%");

                        } else {
                            paytmLayout.setVisibility(View.GONE);
                            cashbackDiscount.setText(cashback + "%");

                        }
                    }

                    progressImage.setVisibility(View.GONE);
                    constraintTop.setVisibility(View.VISIBLE);
                    // The buy button stays hidden until a take is finished, either by the record
                    // toggle or by the timer.
                    buyButton.setVisibility(View.GONE);
                    // Resetting here gives a fresh preview allowance to the live stream this load
                    // starts.
                    watchedSeconds = 0;
                    // From the live page the disclaimer wait is zero, so playback starts on the
                    // next pass of the main loop.
                    if (inputFrom.toLowerCase().equals("livepage")) {
                        disclaimerTime = "0";
                    }
                    // Kept last: it pauses the player and then starts the live stream after the
                    // disclaimer.
                    showDisclaimer(disclaimerImage, disclaimerTime);


                } catch (Exception pr) {
                    // The content stays hidden, leaving only the message; nothing retries the load
                    // from here.
                    progressImage.setVisibility(View.GONE);
                    Toast.makeText(MannatDetails.this, "Unable to load details. Please try again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onPreExecute() {
                // Shows the spinner and hides the content until the post step runs. onPreExecute
                // runs synchronously inside execute, so these views must already be bound when
                // onCreate calls loadDetails.
                progressImage.setVisibility(View.VISIBLE);
                constraintTop.setVisibility(View.GONE);
                paytmLayout.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
            }
        }.execute(null, null, null);
    }

    /**
     * Does nothing unless callFromPayment is true. The dialog cannot be dismissed by back or an
     * outside tap. Each provider button starts FirebaseUI sign-in with that single provider under
     * request code 9001 and closes the dialog; the guest link continues the order as a guest.
     */
    public void showLoginDialog(Boolean callFromPayment) {

        if (callFromPayment) {

            {
                View view_inflate = LayoutInflater.from(this).inflate(R.layout.loginalert, null);


                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setView(view_inflate);
                builder.setCancelable(false);
                final androidx.appcompat.app.AlertDialog dialog;

                dialog = builder.create();

                dialog.show();
                // A transparent window background and wrap-content size leave only the inflated
                // layout visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Button googleLogin = (Button) dialog.findViewById(R.id.btngoogleLogin);
                googleLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<AuthUI.IdpConfig> providers = Arrays.asList(
                                new AuthUI.IdpConfig.GoogleBuilder().build());
                        // Create and launch sign-in intent
                        startActivityForResult(
                                AuthUI
                                        .getInstance()
                                        .createSignInIntentBuilder()
                                        .setAvailableProviders(providers)
                                        .setLogo(R.drawable.ic_launcher_new)
                                        .setIsSmartLockEnabled(false)
                                        .setTheme(R.style.MyMaterialTheme)
                                        .build(),
                                9001);
                        dialog.dismiss();
                    }
                });
                Button btnfacebooklogin = (Button) dialog.findViewById(R.id.btnfacebooklogin);
                btnfacebooklogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<AuthUI.IdpConfig> providers = Arrays.asList(
                                new AuthUI.IdpConfig.FacebookBuilder().build());
                        // Create and launch sign-in intent
                        startActivityForResult(
                                AuthUI
                                        .getInstance()
                                        .createSignInIntentBuilder()
                                        .setAvailableProviders(providers)
                                        .setLogo(R.drawable.ic_launcher_new)
                                        .setIsSmartLockEnabled(false)
                                        .setTheme(R.style.MyMaterialTheme)
                                        .build(),
                                9001);
                        dialog.dismiss();
                    }
                });

                Button emailBtn = (Button) dialog.findViewById(R.id.btnEmailLogin);
                emailBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        List<AuthUI.IdpConfig> providers = Arrays.asList(
                                new AuthUI.IdpConfig.EmailBuilder().build());
                        // Create and launch sign-in intent
                        startActivityForResult(
                                AuthUI
                                        .getInstance()
                                        .createSignInIntentBuilder()
                                        .setAvailableProviders(providers)
                                        .setLogo(R.drawable.ic_launcher_new)
                                        .setIsSmartLockEnabled(false)
                                        .setTheme(R.style.MyMaterialTheme)
                                        .build(),
                                9001);
                        dialog.dismiss();

                    }
                });


                TextView guestlogin = (TextView) dialog.findViewById(R.id.guestlogin);
                guestlogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(MannatDetails.this, "Continue As Guest", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        // "true" skips the sign-in check in proceedToOrder, so the order proceeds
                        // without a Firebase user.
                        proceedToOrder("true");
                    }
                });


            }

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handle sign-in response.
        if (requestCode == 9001) {
            try {
                // The parsed response is not kept; only resultCode decides success.
                IdpResponse.fromResultIntent(data);

                if (resultCode == RESULT_OK) {
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    FirebaseUser user = auth.getCurrentUser();

                    // The user's display name, email and phone number go to updateUserProfile, and
                    // the name and email go to the UserDetails preferences. Any exception, such as
                    // a missing current user, is swallowed.
                    Toast.makeText(this, "Continue As " + user.getDisplayName(), Toast.LENGTH_LONG).show();

                    String userName = user.getDisplayName();
                    String providerId = user.getPhoneNumber();
                    String eMail = user.getEmail();
                    updateUserProfile(userName, eMail, providerId);


                    SharedPreferences.Editor prefs = getSharedPreferences("UserDetails", MODE_PRIVATE).edit();
                    prefs.putString("userName", user.getDisplayName());
                    prefs.putString("userEmail", user.getEmail());

                    prefs.apply();

                    // With a user now signed in, proceedToOrder passes its login check and goes on
                    // to the recording check.
                    proceedToOrder("false");


                } else {
                    Toast.makeText(this, "Unable to Process without Login", Toast.LENGTH_LONG).show();
                }

                // IsFirstTime is set to "false" on success and failure alike.
                SharedPreferences.Editor prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
                prefs.putString("IsFirstTime", "false");
                prefs.apply();

            } catch (Exception e) {

            }

        }
    }

    /**
     * stopRecording has its own try, so a recorder that is not recording cannot keep the timer
     * and the playback from stopping. finish() runs regardless.
     */
    @Override
    public void onBackPressed() {

        try {
            releasePlayer();
            stopRecording();

            // Either call can throw, for example when mediaPlayer is null after its last release;
            // releasePlayer and stopRecording have already run by then.
            recordTimer.cancel();
            mediaPlayer.stop();
        } catch (Exception ex) {

        }
        MannatDetails.this.finish();
    }


    /**
     * Calls loadViewers after delay seconds, so 5 gives 5000 ms. Each call creates its own
     * Handler, and the field holds only the latest one.
     */
    void retryLoadViewers(int delay) {
        retryCount = 0;
        retryHandler = new Handler();
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                loadViewers();
            }
        }, delay * 1000);

    }

    /**
     * Order matters here. Every view that loadDetails' onPreExecute touches is bound before the
     * extras block starts it. Its onPostExecute cannot run until onCreate has returned, so the
     * later bindings and listeners are in place by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mannat_details);
        activityContext = MannatDetails.this;
        mainScroll = (ScrollView) findViewById(R.id.mainscroll);
        progressImage = (ImageView) findViewById(R.id.imgProgress);
        com.bumptech.glide.Glide.with(MannatDetails.this).load(R.drawable.omloadernew).into(progressImage);
        progressImage.setVisibility(View.INVISIBLE);

        // The width is measured once and cached in AppSession; later launches skip the
        // measurement.
        if (AppSession.screenWidth == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            AppSession.screenWidth = displayMetrics.widthPixels;
        }
        adView = (AdView) findViewById(R.id.adView);
        uiHandler = new Handler();
        constraintTop = (ConstraintLayout) findViewById(R.id.constrainTop);
        categoryText = (TextView) findViewById(R.id.catName);
        offerText = (TextView) findViewById(R.id.txtOffer);
        productDetailsText = (TextView) findViewById(R.id.txtProductDetails);
        oldPriceText = (TextView) findViewById(R.id.prasadPrice);
        prasadNameText = (TextView) findViewById(R.id.prasadName);
        timerStatusText = (TextView) findViewById(R.id.timerStatus);

        broadcastInfoText = (TextView) findViewById(R.id.lblBrodcastInfo);
        profileImage = (ImageView) findViewById(R.id.imgprofile);
        howItWorksText = (TextView) findViewById(R.id.txtHowWork);
        disclaimerImage = (ImageView) findViewById(R.id.disclaimerImage);
        disclaimerImage.setVisibility(View.VISIBLE);
        playIcon = (ImageView) findViewById(R.id.playIcon);

        newPriceText = (TextView) findViewById(R.id.prasadNewPrice);
        discountText = (TextView) findViewById(R.id.prasadDiscount);
        mrpText = (TextView) findViewById(R.id.lblMRP);
        discountLayout = (LinearLayout) findViewById(R.id.linDiscount);
        buyButton = (Button) findViewById(R.id.btnBuyNow);
        recordButton = (Button) findViewById(R.id.btnRecord);
        playButton = (Button) findViewById(R.id.btnPlay);
        paytmLayout = (LinearLayout) findViewById(R.id.linerarpaytm);
        liveUserText = (TextView) findViewById(R.id.txtLiveUser);
        lockInText = (TextView) findViewById(R.id.txtLockIn);
        subsText = (TextView) findViewById(R.id.txtSubs);
        // subsText is the lock message shown when the preview ends; tapping it opens Subscription.
        subsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MannatDetails.this, Subscription.class);
                startActivity(i);
            }
        });
        playerView = (PlayerView) findViewById(R.id.player_view);
        playerControl = (PlayerControlView) findViewById(R.id.playercontrol);


        marqueeText = (TextView) findViewById(R.id.txtMorqueeText);
        marqueeLayout = (LinearLayout) findViewById(R.id.relMarque);
        totalUserText = (TextView) findViewById(R.id.txtTotalUserCount);
        ratingBar = (RatingBar) findViewById(R.id.defaultRatingBar);
        reviewList = (RecyclerView) findViewById(R.id.reviewList);

        // The country comes from the network's ISO code, which TelephonyManager returns in lower
        // case, with "in" when it is empty. "in" selects INR prices throughout this screen.
        if (AppSession.countryCode == null) {
            TelephonyManager teleMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            String cc = teleMgr.getNetworkCountryIso();
            if (cc.equals("")) {
                cc = "in";
            }

            AppSession.countryCode = cc;

        }
        headerText = (TextView) findViewById(R.id.txtHeader);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            productName = (String) extras.get("categoryName");
            categoryId = (String) extras.get("categoryId");
            // AppSession.categoryId and subCategoryId are overwritten with this product's values.
            AppSession.categoryId = categoryId;
            subCategoryId = (String) extras.get("subCategoryId");
            AppSession.subCategoryId = subCategoryId;
            subCategoryName = (String) extras.get("subCategoryName");
            inputFrom = (String) extras.get("inputFrom");
            pictureUrl = (String) extras.get("categoryImage");
            productDetailsText.setText((String) extras.get("prasadDetails"));
            contentId = (String) extras.get("contentId");

            // A missing extra becomes "", so later equals checks on isFreeOffer are null-free.
            isFreeOffer = ((String) extras.get("isFreeOffer")) == null ? "" : (String) extras.get("isFreeOffer");
            loadDetails("");

        }
        String source = AppSession.launchSource;
        if (source.equals("landing")) {

        }

        // Rebuilds the shared path and deletes any leftover take, so proceedToOrder's existence
        // check reflects only recordings made on this visit.
        recordingPath = getExternalCacheDir().getAbsolutePath();
        recordingPath += "/22mannat.mp3";

        try {
            File file = new File(recordingPath);
            file.delete();
        } catch (Exception e) {

        }
        //Payment Starts From Here
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClick("false");

            }
        });


        // The share texts are built once here from the extras and captured by the three share
        // listeners below.
        String sharingURL = "https://appdownload.devotional.example/MCMS2-P2/hariom.aspx?p1=mannat&p2=" + categoryId + "&p3=" + subCategoryId + "&p4=" + contentId;
        final String sharingSubject = "Prayer - " + productName;
        final String sharingText2 = "Now you can send your wishes to " + productName + " from your mobile through Prayer Connect App.";
        final String sharingText = "Now you can send your wishes to " + productName + " from your mobile through Prayer Connect App. Visit";
        final String image = pictureUrl;
        // Request code 200 matches onRequestPermissionsResult, which closes the screen if
        // RECORD_AUDIO is denied.
        ActivityCompat.requestPermissions(MannatDetails.this, permissions, 200);
        // A half-second fade-in, restarted on every timer tick, makes the record button blink
        // while recording.
        fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setDuration(500);
        fadeAnimation.setRepeatCount(0);
        slideAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

        // Runs for 30 seconds with one tick per second. onTick shows the whole seconds left: 29500
        // ms gives "00:29". Below ten seconds the digit is not padded, so 8000 ms gives "00:8".
        recordTimer = new CountDownTimer(30000, 1000) {

            @Override
            public void onFinish() {
                recordButton.clearAnimation();
                timerStatusText.setText("Recording Done!");
                playButton.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.VISIBLE);
                broadcastInfoText.setVisibility(View.VISIBLE);
                // When the timer ends a recording is running, so isRecording is false and this
                // call stops it. The button then shows the record icon and the flag flips back to
                // true.
                toggleRecord(isRecording);
                recordButton.setBackgroundResource(isRecording ? R.drawable.recordstop : R.drawable.record);
                isRecording = !isRecording;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                timerStatusText.setText("00:" + millisUntilFinished / 1000);
                recordButton.startAnimation(fadeAnimation);

            }
        };



        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(MannatDetails.this, AudioPlayerService.class);
                    // Before toggling, a running AudioPlayerService is stopped and the shared
                    // playlist and player state in AppSession are cleared. A failure there is
                    // ignored and the toggle still happens.
                    boolean isServiceRunning = ContentAnalytics.isServiceRunning(AudioPlayerService.class.getName(), MannatDetails.this);
                    if (isServiceRunning) {
                        stopService(i);
                        AppSession.playlist.clear();
                        AppSession.sharedPlayer = null;
                        AppSession.isPlayerActive = false;

                    }
                } catch (Exception eq) {

                }


                toggleRecordButton(recordButton);

            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isPlayingAudio is read before the flip: true starts the take and shows the stop
                // icon.
                togglePlayback(isPlayingAudio);
                playButton.setBackgroundResource(isPlayingAudio ? R.drawable.recordplaystop : R.drawable.recordplay);
                isPlayingAudio = !isPlayingAudio;

            }
        });


        TextView termsCondition = (TextView) findViewById(R.id.lblPaytmTerms);
        termsCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fav = new Intent(MannatDetails.this, CoomnWebView.class);
                // Opens the terms page in CoomnWebView with a URL taken from a string resource.
                fav.putExtra("url", getResources().getString(R.string.PaytmTermsCondition));
                fav.putExtra("name", "Paytm Cashback T&C");

                startActivity(fav);
            }
        });

        loadRatings();

        TextView readMoreButton = (TextView) findViewById(R.id.txtReadMore);
        // This is the same view as productDetailsText. Read More lifts its line limit, and Read
        // Less sets it back to 5 lines and scrolls to the top.
        readMoreText = (TextView) findViewById(R.id.txtProductDetails);
        readMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (descriptionExpanded) {

                    readMoreText.setMaxLines(5);
                    readMoreButton.setText("Read More");
                    descriptionExpanded = false;
                    mainScroll.smoothScrollTo(0, 0);
                } else {
                    readMoreText.setMaxLines(Integer.MAX_VALUE);

                    descriptionExpanded = true;
                    readMoreButton.setText("Read Less");

                }
            }
        });

        TextView rateUs = (TextView) findViewById(R.id.txtRateUs);
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens AddRating for this product, with product type "Mannat".
                Intent fav = new Intent(MannatDetails.this, AddRating.class);
                fav.putExtra("productName", productName);
                fav.putExtra("productId", contentId);
                fav.putExtra("productType", "Mannat");
                startActivity(fav);
            }
        });


        ImageView back = (ImageView) findViewById(R.id.imgBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MannatDetails.this.finish();

            }
        });

        ImageView home = (ImageView) findViewById(R.id.topicon);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes to Main2Activity and closes this screen.
                Intent fav = new Intent(MannatDetails.this, Main2Activity.class);
                startActivity(fav);
                MannatDetails.this.finish();

            }
        });


        ImageView shareAll = (ImageView) findViewById(R.id.shareAll);
        // The share-all icon is hidden; sharing goes through the three icons below, each passing
        // its own channel name to the inherited shareContent.
        shareAll.setVisibility(View.GONE);

        ImageView facebook = (ImageView) findViewById(R.id.shareFb);
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent("facebook", sharingURL, sharingSubject, sharingText2, sharingText, image, progressImage);
            }
        });
        ImageView whatsApp = (ImageView) findViewById(R.id.shareWA);
        whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent("whatsapp", sharingURL, sharingSubject, sharingText2, sharingText, image, progressImage);
            }
        });

        ImageView all = (ImageView) findViewById(R.id.shareinAll);
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent("all", sharingURL, sharingSubject, sharingText2, sharingText, image, progressImage);
            }
        });


        // Opens an intent through the inherited launchWithAds when shouldShowAds is true, and
        // directly otherwise; a null intent is skipped only on the direct path.
        loginListener = new ActivityLauncher() {
            @Override
            public void launch(Intent intent, int requestCode, String inputFrom) {

                if (shouldShowAds()) {
                    MannatDetails.this.launchWithAds(intent, MannatDetails.this, inputFrom, "mannat");

                } else if (intent != null) {
                    startActivity(intent);


                }
            }

            @Override
            public void onFinished() {
            }
        };


        howItWorksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the how-it-works video and the live stream. releasePlayer runs
                // before each switch, so a new player is built and the preview tick and any
                // pending disclaimer start are cancelled. While showingLive is true the tick does
                // not count.
                playIcon.setVisibility(View.GONE);
                disclaimerImage.setVisibility(View.GONE);

                playerView.setVisibility(View.VISIBLE);
                subsText.setVisibility(View.GONE);

                if (!showingLive) {
                    howItWorksText.setText("Watch Live Darshan");

                    Drawable drawableIcon = androidx.core.content.ContextCompat.getDrawable(MannatDetails.this, R.drawable.ic_baseline_play_circle_outline_24);
                    drawableIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(MannatDetails.this, R.color.white), PorterDuff.Mode.MULTIPLY);

                    howItWorksText.setCompoundDrawablesWithIntrinsicBounds(drawableIcon, null, null, null);


                    showingLive = true;
                    releasePlayer();
                    startPlayback(howItWorksUrl);

                } else {
                    howItWorksText.setText(getString(R.string.howitwork));
                    Drawable drawableIcon = androidx.core.content.ContextCompat.getDrawable(MannatDetails.this, R.drawable.ic_baseline_psychology_24);
                    drawableIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(MannatDetails.this, R.color.white), PorterDuff.Mode.MULTIPLY);

                    howItWorksText.setCompoundDrawablesWithIntrinsicBounds(drawableIcon, null, null, null);


                    showingLive = false;
                    releasePlayer();
                    startPlayback(liveUrl);
                }

                // startPlayback has just built a player, so this starts the chosen video.
                player.setPlayWhenReady(true);
            }
        });

        headerText.setTextColor(activityContext.getResources().getColor(R.color.colorPrimaryDark));
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        headerText.setTypeface(null, Typeface.NORMAL);
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN is consumed, and it toggles the control bar; other actions fall
                // through to the view.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (playerControl.getVisibility() == View.VISIBLE) {
                        playerControl.setVisibility(View.GONE);
                    } else {
                        playerControl.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
                return false;
            }
        });


    }

    /**
     * Stops every source of later callbacks before the activity goes away: the three handlers, the
     * player, the 30-second timer, an active recorder and the playback MediaPlayer.
     */
    @Override
    public void onDestroy() {


        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (marqueeHandler != null) marqueeHandler.removeCallbacksAndMessages(null);
        releasePlayer();
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        // recorder is non-null only while a take is recording.
        if (recorder != null) {
            stopRecording();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Pauses without releasing, so onResume can continue with the same player.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }


    }


    /**
     * Any request code other than 200 leaves permissionGranted as it was, so a false value still
     * closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }

        if (!permissionGranted) MannatDetails.this.finish();
    }


    /**
     * Does nothing after releasePlayer, since player is null then.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Also clears the progress tick and any pending disclaimer start. When playback resumes, the
     * listener's ready-and-playing report restarts the tick.
     */
    @Override
    public void onStop() {
        super.onStop();


        if (player != null) {
            player.setPlayWhenReady(false);
        }


        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }


    }

    @Override
    public void preparePlayback() {

    }


    /**
     * Shared by the record button and proceedToOrder. When isRecording is true it starts the
     * recorder, blinks the button, starts the 30-second timer, and hides the play button, the buy
     * button and the info text. Otherwise it stops the recorder and the timer and shows them again
     * with the record-again icon. The flag flips at the end either way.
     */
    void toggleRecordButton(Button btn) {

        toggleRecord(isRecording);
        if (isRecording) {
            btn.startAnimation(fadeAnimation);
            btn.setBackgroundResource(R.drawable.recordstop);
            recordTimer.start();
            playButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            broadcastInfoText.setVisibility(View.GONE);
        } else {
            btn.clearAnimation();
            btn.setBackgroundResource(R.drawable.recordagain);
            recordTimer.cancel();
            timerStatusText.setText("Recording Done!");
            playButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            broadcastInfoText.setVisibility(View.VISIBLE);

        }
        isRecording = !isRecording;

    }

    /**
     * Fetches ratings for this product on the thread-pool executor. doInBackground returns null,
     * so onPostExecute reads the str field instead of its argument. The first Result row also
     * supplies overallRating and totolReview for the bar and the count, and every row becomes one
     * list item. An empty or unparseable reply is swallowed, leaving the bar and the list
     * untouched.
     */
    private void loadRatings() {


        final SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);


        new AsyncTask<String, Void, String>() {

            ArrayList<HashMap<String, String>> al = new ArrayList<>();

            final String prefsName = "MyPrefsFile";
            String str = "";
            SharedPreferences.Editor prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();


            @Override
            protected String doInBackground(String... texts) {

                try {

                    settings.getString("UserId", "");

                    String postData = "{\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\",\"productId\":\"" + contentId + "\",\"ratingType\":\"Mannat\"}";
                    str = SoapWebService.callWebService(postData, "wsDev_GetProductRating", "json");

                } catch (Exception r) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {

                try {


                    JSONObject obj = new JSONObject(str);
                    JSONArray a = obj.getJSONArray("Result");
                    JSONObject h = a.getJSONObject(0);
                    for (int i = 0; i < a.length(); i++) {
                        JSONObject c = a.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();
                        String x = c.getString("rating");
                        map.put("Rating", x);
                        map.put("Header", c.getString("ratingTitle"));
                        map.put("Body", c.getString("ratingReview"));
                        map.put("Customer", "By:" + c.getString("userName"));
                        al.add(map);
                    }

                    // Example: an overallRating of "4.5" fills four and a half stars.
                    ratingBar.setRating(Float.parseFloat(h.getString("overallRating")));

                    // Example: a count of "12" shows " 12 user ratings".
                    totalUserText.setText(" " + h.getString("totolReview") + " user ratings");

                    ReviewAdapter adapter = new ReviewAdapter(MannatDetails.this, al);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    reviewList.setLayoutManager(mLayoutManager);
                    reviewList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                    reviewList.setAdapter(adapter);


                } catch (Exception jx) {

                }

            }

            @Override
            protected void onPreExecute() {
                // The spinner is shown here but not hidden by this task; loadDetails hides it when
                // it finishes.
                progressImage.setVisibility(View.VISIBLE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Shows one random viewer line with its photo, hides it after displayTime seconds, and runs
     * again every recheckTime seconds. A recheckTime of 0 runs once and does not repost.
     */
    class MarqueeRunnable implements Runnable {
        private int recheckTime = 0;
        int displayTime;

        public MarqueeRunnable(int recheck, int display) {
            this.recheckTime = recheck;
            this.displayTime = display;
        }

        @Override
        public void run() {


            try {

                // This local lookup shadows the field, and it is what the hide runnable below
                // captures.
                TextView marqueeText = (TextView) findViewById(R.id.txtMorqueeText);
                marqueeText.setVisibility(View.VISIBLE);
                marqueeLayout.setVisibility(View.VISIBLE);

                Random r = new Random();
                int lowest = 0;
                int highest = reviews.size();
                // nextInt(size) picks an index from 0 to size - 1, so 4 lines give 0 to 3. An
                // empty list throws IllegalArgumentException into the catch, and nothing is shown
                // on that run.
                int result = r.nextInt(highest - lowest) + lowest;
                String msg = reviews.get(result).get("displayText");

                ImageView userImage = (ImageView) findViewById(R.id.imgprofile);

                marqueeLayout.startAnimation(slideAnimation);
                userImage.startAnimation(pulseAnimation);

                marqueeText.setText(msg);
                com.bumptech.glide.Glide.with(activityContext).load(reviews.get(result).get("profilePic")).into(userImage);

                // Posted on marqueeHandler, so scheduleMarquee's removeCallbacksAndMessages also
                // cancels a pending hide.
                marqueeHandler.postDelayed(new Runnable() { // Start New Handler For Closing MSG
                    public void run() {
                        marqueeText.setVisibility(View.GONE); // Old msg Closed
                        marqueeLayout.setVisibility(View.GONE); // Old msg Closed
                        marqueeLayout.startAnimation(fadeOutAnimation);

                    }
                }, (displayTime * 1000));


            } catch (Exception ex) {

            }
            // Run again after the recheck interval
            if (recheckTime > 0) {
                // Outside the try, so a failed run still schedules the next one.
                marqueeHandler.postDelayed(this, recheckTime * 1000);
            }
        }
    }


    /**
     * Shows the rating rows from loadRatings. It keeps the list it is given and reads Rating,
     * Header, Body and Customer from each map.
     */
    class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<HashMap<String, String>> items;

        public class ReviewHolder extends RecyclerView.ViewHolder {

            TextView ratingText, titleText, bodyText, customerText;

            public ReviewHolder(View itemView) {
                super(itemView);


                ratingText = (TextView) itemView.findViewById(R.id.txtRating);
                titleText = (TextView) itemView.findViewById(R.id.txtHeader);
                bodyText = (TextView) itemView.findViewById(R.id.txtBody);
                customerText = (TextView) itemView.findViewById(R.id.txtCustomerInfo);

            }

        }

        public ReviewAdapter(android.content.Context context, ArrayList<HashMap<String, String>> al) {
            this.items = al;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reviewlayout, parent, false);
            RecyclerView.ViewHolder vh = new MannatDetails.ReviewAdapter.ReviewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


            ReviewHolder holder1 = (ReviewHolder) holder;
            // Example: a Rating of "4" shows as "4 ☆".
            holder1.ratingText.setText(items.get(position).get("Rating") + " \u2606");
            holder1.titleText.setText(items.get(position).get("Header"));
            holder1.bodyText.setText(items.get(position).get("Body"));
            holder1.customerText.setText(items.get(position).get("Customer"));


        }


        @Override
        public int getItemCount() {
            // Size of the list given at construction.
            return items.size();
        }


    }
}

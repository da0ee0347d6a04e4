/*
 * Works alongside the app-wide ExoPlayer held in AppSession.sharedPlayer: it shows the player's
 * media notification, handles audio focus and reports listening time. onCreate does all its setup
 * only when that player exists. It builds the notification from AppSession.playlist and starts a
 * one-second Timer whose ticks are passed to a main-thread Handler. The Handler counts seconds
 * played per track and calls ContentAnalytics, and it cancels the timer once player is null, as it
 * becomes in onDestroy. Titles, navigation buttons and analytics all look up the playlist by the
 * player's current window index, so the two must stay in the same order.
 */
package com.obnetra;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obnetra.hariomindia.R;

import app.data.AppSession;
import app.data.ContentAnalytics;

import com.google.android.exoplayer2.ui.PlayerNotificationManager;

import java.util.Timer;
import java.util.TimerTask;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;

public class AudioPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    private SimpleExoPlayer player;
    String playerName = "";
    private PlayerNotificationManager notificationHelper;
    Context context;
    /**
     * Player volume captured once in onCreate and restored when focus returns; 0 means none was
     * saved, and full volume 1.0 is used instead.
     */
    float savedVolume = 0;
    Timer timer = new Timer();
    /**
     * Seconds of playback counted for lastTrackId; reset when the current song id changes and
     * after each report past 30.
     */
    int tickCount = 0;
    String lastTrackId = "";
    /**
     * Seconds of playback before the first analytics report for a track.
     */
    int trackTime = 5;

    public AudioPlayerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service works only when it is started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        tickCount = 0;
        // The service does not create a player. With none shared yet, no notification or timer is
        // set up, and later focus changes return early.
        player = AppSession.sharedPlayer;
        if (player != null) {
            savedVolume = player.getVolume();
            // Notification id 124 and the channel resource are passed along with the adapter
            // below, which supplies the icon, tap action and text for the current item.
            notificationHelper = PlayerNotificationManager.createWithNotificationChannel(
                    this,
                    "HariOm",
                    R.string.channelid,
                    124,
                    new PlayerNotificationManager.MediaDescriptionAdapter() {

                        @Override
                        public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                            BitmapFactory.Options o = new BitmapFactory.Options();
                            Bitmap bm = null;
                            try {
                                // Decoding failures, including Errors such as OutOfMemoryError,
                                // return null, and the notification then shows no large icon.
                                bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_new, o);
                            } catch (Error | Exception e) {
                                //nothing to do
                            }
                            return bm;

                        }

                        @Override
                        public PendingIntent createCurrentContentIntent(Player player) {
                            Intent intent;
                            PendingIntent pendingIntent;
                            intent = new Intent(context, Main2Activity.class);

                            // FLAG_IMMUTABLE is required for PendingIntents on recent Android
                            // versions; FLAG_UPDATE_CURRENT refreshes an existing intent with
                            // request code 0.
                            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                            return pendingIntent;
                        }

                        @Override
                        public String getCurrentContentText(Player player) {
                            // A null playlist and an empty playlist each give their own fixed
                            // text; otherwise the song at the player's window index is shown.
                            if (AppSession.playlist == null) {
                                return "Example Devotion";
                            } else if (AppSession.playlist.size() == 0) {
                                return "Example Devotion Radio";
                            } else {
                                return AppSession.playlist.get(player.getCurrentWindowIndex()).songName;
                            }
                        }

                        @Override
                        public String getCurrentContentTitle(Player player) {
                            if (AppSession.playlist == null) {
                                return "Example Devotion";
                            } else if (AppSession.playlist.size() == 0) {
                                return "Example Devotion Radio";
                            } else {
                                return AppSession.playlist.get(player.getCurrentWindowIndex()).songName;
                            }
                        }
                    }
            );

            if (AppSession.playlist != null) {
                if (AppSession.playlist.size() != 0) {
                    notificationHelper.setUseNavigationActions(true);
                } else {
                    notificationHelper.setUseNavigationActions(false);
                    notificationHelper.setUseNavigationActionsInCompactView(false);
                }
            } else {
                notificationHelper.setUseNavigationActions(false);
                notificationHelper.setUseNavigationActionsInCompactView(false);
            }

            // This last call turns navigation actions on exactly when the playlist has items,
            // matching the branches above.
            notificationHelper.setUseNavigationActions(AppSession.playlist != null && AppSession.playlist.size() != 0);
            notificationHelper.setPlayer(player);
            // Zero increments leave fast-forward and rewind buttons out of the notification.
            notificationHelper.setFastForwardIncrementMs(0);
            notificationHelper.setRewindIncrementMs(0);
            notificationHelper.setSmallIcon(R.drawable.notific);
            notificationHelper.setSmallIcon(R.drawable.notific);
            notificationHelper.setColorized(true);
            notificationHelper.setColor(context.getColor(R.color.colorPrimaryDark));

            // The first tick fires at once, then one fires every 1000 ms on the timer's own
            // thread.
            timer.scheduleAtFixedRate(new TickTimerTask(), 0, 1000);

        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when START_STICKY restarts the service after it was killed; focus
        // is then not requested again.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                playerName = (String) extras.get("Player");
            }

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Focus is requested on every start command, so this listener receives the changes
            // handled below.
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        return START_STICKY;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (player == null) return;
                // Restores the volume saved at creation, or full volume if that was 0.
                if (savedVolume != 0) player.setVolume(savedVolume);
                else player.setVolume(1.0f);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Pause while focus is lost
                if (player == null) return;
                player.setPlayWhenReady(false);
                // Volume is reset so a later resume is audible even if a transient loss had muted
                // it.
                player.setVolume(savedVolume != 0 ? savedVolume : 1.0f);
                break;
            // Transient loss and ducking both mute instead of pausing, so playback keeps advancing
            // silently and its seconds keep being counted until focus returns.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (player == null) return;
                player.setVolume(0.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (player == null) return;
                player.setVolume(0.0f);
                break;
        }
    }

    private class TickTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread; posting an empty message moves the work to the Handler,
            // which uses the player on the main thread.
            tickHandler.sendEmptyMessage(0);
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Counts only while the player is actually playing; paused time is not reported.
            if (player != null) {
                if (player.isPlaying()) {
                    if (AppSession.playlist != null)
                        if (AppSession.playlist.size() != 0) {
                            // Category and subcategory ids of the current song go in as the third
                            // and fourth analytics arguments.
                            String gatewayName = AppSession.playlist.get((player.getCurrentWindowIndex())).categoryId;
                            String paymentMode = AppSession.playlist.get((player.getCurrentWindowIndex())).subCategoryId;
                            String id = AppSession.playlist.get((player.getCurrentWindowIndex())).songId;

                            // A new song id restarts the count, so the increment below makes it 1.
                            if(!lastTrackId.equals(id)){
                                lastTrackId = id;
                                tickCount  = 0;
                            }
                            tickCount++;

                            // Worked cycle with trackTime 5: tick 5 reports 5. Counting goes on to
                            // 31, which reports 31 - 5 = 26 and resets to 0. The next cycle again
                            // reports 5 and then 26, so each 31 seconds of one track are reported
                            // as 31 in total.
                            if (tickCount == trackTime) {
                                if (player != null) {
                                    String sentDuration = String.valueOf(1000 * trackTime);

                                    ContentAnalytics.sendContentAnalytics(AppSession.notificationId, AppSession.registeredUserId, gatewayName, paymentMode, id, tickCount);
                                }
                            } else if (tickCount > 30) {
                                if (player != null) {
                                    tickCount = tickCount - trackTime;
                                    ContentAnalytics.sendContentAnalytics(AppSession.notificationId, AppSession.registeredUserId, gatewayName, paymentMode, id, tickCount);
                                    tickCount = 0;
                                }
                            }
                        }
                }
            } else {
                // With no player there is nothing to report, so the ticker is stopped for good; a
                // cancelled Timer cannot be restarted.
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // The timer is stopped first so no new ticks are scheduled while the player is released.
        if (timer != null) timer.cancel();
        // The try also covers the case where onCreate found no player and notificationHelper
        // stayed null.
        try {
            notificationHelper.setPlayer(null);
            // Releases the player object that AppSession.sharedPlayer also references; only this
            // service's field is cleared.
            player.release();
            player = null;
        } catch (Exception ex) {

        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        // Swiping the app away from recents stops the ticker and the service itself.
        if (timer != null) timer.cancel();
        stopSelf();
        super.onDestroy();
    }
}

/*
 * Binds the playback controls found in two layouts and sends button clicks and seek-bar drags to a
 * PlayerControl that is supplied after construction. It also shows playback progress on the seek
 * bar and in the elapsed-time text. A caller must call setPlaybackControl before initProgress,
 * refreshProgress or any click, because each of these reads that field. refreshProgress posts to a
 * Handler, which reads the position unless a drag is in progress. When auto-hide is on, each
 * interaction restarts a one-shot Timer whose task switches back to the UI thread to hide both
 * layouts, and showControls and hideControls toggle the layouts behind the visible flag.
 */
package com.calnorio.vr.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Timer;
import java.util.TimerTask;

import video.player.PlayerViewIds;

import media.PlaybackItem;

import util.TimeFormatter;

/**
 * Shows the playback controls, forwards clicks and seeks to a {@link PlayerControl} and hides
 * the controls after a delay when auto-hide is enabled.
 **/
public class PlaybackOverlay {
    /**
     * True while the user drags the seek-bar thumb; refreshProgress checks it so that a timed
     * update cannot move the thumb away from under the finger.
     */
    private boolean isSeeking;
    /**
     * Starts true because both layouts are shown when the overlay is built; showControls and
     * hideControls return early when it already matches, so repeated calls do nothing.
     */
    private boolean visible;
    /**
     * Defaults to false, and then scheduleHide does nothing, so the controls stay up until
     * hideControls is called directly.
     */
    private boolean autoHideEnabled;
    private RelativeLayout controlsLayout, bottomPanel;
    private SeekBar seekBar;
    private TextView elapsedText, durationText;
    private Context context;
    /**
     * When true, the bottom panel is hidden at bind time and showControls keeps it hidden.
     */
    private boolean hideBottom;
    private ImageView nextButton, previousButton;
    private ToggleButton favoriteButton, shuffleButton, repeatButton;
    private String formattedDuration;
    private PlayerControl playbackControl;
    /**
     * A new Timer is created on each scheduleHide because a cancelled java.util.Timer cannot
     * accept new tasks.
     */
    private Timer hideTimer;
    private HideControlsTask hideTask;
    /**
     * Updates the seek bar and the elapsed time from the current playback position
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int currentPlaybackPosition = playbackControl.getPosition();
                    // A negative position is skipped, which leaves the bar and the text at their
                    // last values.
                    if (currentPlaybackPosition >= 0) {
                        seekBar.setProgress(currentPlaybackPosition);
                        String formattedElapsed = TimeFormatter.format(currentPlaybackPosition);
                        elapsedText.setText(formattedElapsed);
                    }
                    break;
            }
        }
    };

    public PlaybackOverlay(RelativeLayout controlsLayout, RelativeLayout bottomPanel, Context context, boolean hideBottom) {
        this.controlsLayout = controlsLayout;
        this.bottomPanel = bottomPanel;
        this.context = context;
        this.visible = true;
        this.hideBottom = hideBottom;
        bindViews();
    }

    private void bindViews() {
        shuffleButton = controlsLayout.findViewById(PlayerViewIds.shuffleButton);
        repeatButton = controlsLayout.findViewById(PlayerViewIds.repeatButton);
        previousButton = controlsLayout.findViewById(PlayerViewIds.previousButton);
        nextButton = controlsLayout.findViewById(PlayerViewIds.nextButton);
        seekBar = bottomPanel.findViewById(PlayerViewIds.seekBar);
        elapsedText = bottomPanel.findViewById(PlayerViewIds.elapsedText);
        durationText = bottomPanel.findViewById(PlayerViewIds.durationText);
        favoriteButton = bottomPanel.findViewById(PlayerViewIds.favoriteButton);
        // This view is looked up only so that it can be hidden and given a click listener; it and
        // the next button both start as GONE.
        ImageView play_items = controlsLayout.findViewById(PlayerViewIds.playItems);
        isSeeking = false;
        play_items.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancelling the pending hide keeps the controls up for the whole drag.
                cancelHideTimer();
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is sent once, on release, using the thumb position, which is in the
                // same units as getDuration and getPosition.
                playbackControl.seekTo(seekBar.getProgress());
                isSeeking = false;
                scheduleHide();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });

        // Each click restarts the hide delay before forwarding; the view bound as shuffleButton
        // forwards to togglePlayPause.
        shuffleButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scheduleHide();
                        playbackControl.togglePlayPause();
                    }
                });

        repeatButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scheduleHide();
                        playbackControl.toggleRepeat();
                    }
                });

        // The view bound as nextButton forwards to stopPlayback.
        nextButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scheduleHide();
                        playbackControl.stopPlayback();
                    }
                });

        previousButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scheduleHide();
                        playbackControl.skipBackward();
                    }
                });

        // The view bound as favoriteButton forwards to skipForward.
        favoriteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scheduleHide();
                        playbackControl.skipForward();
                    }
                });

        play_items.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scheduleHide();
                        // The item is passed as null.
                        playbackControl.playItem(null);
                    }
                });
        if (hideBottom) {
            bottomPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Either field may still be null before the first scheduleHide; cancelling a Timer or task
     * that is already cancelled has no effect.
     */
    public void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (hideTask != null) {
            hideTask.cancel();
        }
    }

    public void hideControls() {
        if (!visible) {
            return;
        }
        visible = false;
        bottomPanel.setVisibility(View.GONE);
        controlsLayout.setVisibility(View.GONE);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAutoHideEnabled(boolean enable) {
        this.autoHideEnabled = enable;
    }

    /**
     * Resets the bar for a new item and sets its max to the duration, so a duration of 90000 with
     * a position of 45000 puts the thumb at the middle.
     */
    public void initProgress() {
        seekBar.setProgress(0);
        int durationMs = playbackControl.getDuration();
        seekBar.setMax(durationMs);
        formattedDuration = TimeFormatter.format(durationMs);
        elapsedText.setText("00:00:00");
        durationText.setText(formattedDuration);
    }

    public void setPlaybackControl(PlayerControl playbackControl) {
        this.playbackControl = playbackControl;
    }

    public void showControls() {
        if (visible) {
            return;
        }
        visible = true;
        // Keeps the bottom panel hidden when hideBottom was set.
        if (!hideBottom) {
            bottomPanel.setVisibility(View.VISIBLE);
        }
        controlsLayout.setVisibility(View.VISIBLE);
    }

    public void scheduleHide() {
        if (!autoHideEnabled) {
            return;
        }
        // Cancels any pending hide, so repeated interactions push the deadline back instead of
        // stacking up tasks.
        cancelHideTimer();
        hideTimer = new Timer();
        hideTask = new HideControlsTask();
        // Fires once, 2666 ms after the latest call.
        hideTimer.schedule(hideTask, 2666);
    }

    public void refreshProgress() {
        if (!isSeeking) {
            // Posts to the handler rather than updating here, so the position is read and the
            // views are changed on the handler's thread.
            progressHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Positions and durations are ints in the units the seek bar uses, as both the max and the
     * progress.
     */
    public interface PlayerControl {
        void togglePlayPause();

        void toggleRepeat();

        void skipForward();

        void skipBackward();

        void playItem(PlaybackItem neighbor);

        void stopPlayback();

        void seekTo(int position);

        int getDuration();

        int getPosition();
    }

    /**
     * Hides the controls on the UI thread when the timer fires
     */
    public class HideControlsTask extends TimerTask {
        @Override
        public void run() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideControls();
                }
            });
        }
    }
}

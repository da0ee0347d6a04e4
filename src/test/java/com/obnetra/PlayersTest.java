/*
 * Drives each player screen under Robolectric against the test back end. Each test opens a screen
 * with the intent extras the app's list pages put, then waits for the ExoPlayer to be prepared. It
 * then checks the playlist, the current window, the on-screen text and the intents the screen
 * starts, and presses controls to check shares, favourites, quality and preview locks. State
 * passes between steps through static fields in AppSession (sharedPlayer, playlist, isSubscribed),
 * the shadowed system services and the back end's favourite list. The private helpers at the end
 * build intents, wait for preparation and simulate touches, on top of open, nextStarted, waitFor,
 * text and bound, which come from BackendTest.
 */
package com.obnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.data.AppSession;
import app.data.CartDatabase;
import app.data.SoapWebService;
import app.data.TrackSelectionDialog;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obnetra.hariomindia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** The players: audio (with its service), video / live, wallpaper, YouTube and the full image, against the back end. */
public class PlayersTest extends BackendTest {
    /**
     * The Robolectric application is used for building intents, reading shared preferences and
     * reaching the shadowed system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Row 2 is the third song, so the player should open on window 2 with the whole subcategory
     * queued.
     */
    @Test
    public void audioFromTheSubcategoryListPlaysItsPlaylistAtTheTappedSongSharesAndKeepsTheFavourite() throws Exception {
        // The favourite calls below are made for this user, and favourites() reads the list back
        // for the same id.
        signIn("u-1301");
        ExoAudioPlayer audio = open(ExoAudioPlayer.class, fromCatMore("11780", "Lord Shiva", "20101", "Shiva Aartis", "Audio", 2));
        Player player = prepared(audio);
        // The screen publishes its player in AppSession, which is how the service and other
        // screens find it.
        assertEquals(player, AppSession.sharedPlayer);
        assertEquals(List.of("audio/om-jai-shiv-omkara.wav", "audio/shiv-tandav.wav", "audio/mahamrityunjaya.wav"), media(player));
        assertEquals(2, player.getCurrentWindowIndex());
        assertEquals("Mahamrityunjaya Mantra", text(audio, R.id.songnameaudio));
        assertEquals("Lord Shiva Shiva Aartis", text(audio, R.id.txtHeader));
        // Opening the audio screen also starts the playback service; only the started intent is
        // checked here, and the service is not run.
        assertEquals(AudioPlayerService.class.getName(), Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
        audio.findViewById(R.id.shareicon).performClick();
        audio.sharePopup.getContentView().findViewById(R.id.sharecustomAll).performClick();
        Intent share = nextStarted(audio);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Now I am listening to Mahamrityunjaya Mantra on Devotion Music App."));
        // The link carries the song id percent-encoded, as p4=50103.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("p4%3D50103"));
        View heart = audio.findViewById(R.id.fav_control);
        heart.performClick();
        // The heart drawable changes at once, but the back-end write finishes later, so isFavorite
        // is polled before the list is read.
        assertEquals(R.drawable.ico_redheart, Shadows.shadowOf(heart.getBackground()).getCreatedFromResId());
        waitFor(() -> audio.isFavorite);
        assertTrue(favourites("u-1301").contains("\"songId\":\"50103\""));
        heart.performClick();
        assertEquals(R.drawable.ico_whiteheart, Shadows.shadowOf(heart.getBackground()).getCreatedFromResId());
        waitFor(() -> !audio.isFavorite);
        // A second tap removes the song, so its id must no longer appear anywhere in the list.
        assertFalse(favourites("u-1301").contains("50103"));
        qualityDialogOpens(audio, player);
    }

    @Test
    public void nextAndPreviousPlayTheNeighbouringTracksAndACallStopsThePlayer() throws Exception {
        // The permission is granted before the screen opens, so the ringing step at the end can
        // reach the player.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The screen is paused first, so playback does not move on by itself and the window index
        // follows only the button taps.
        ExoAudioPlayer audio = paused(open(ExoAudioPlayer.class, audioScreen("11782", "Lord Ganesha", "20301", "50301")));
        Player player = prepared(audio);
        PlayerView view = audio.findViewById(R.id.player_view);
        view.findViewById(R.id.exo_next).performClick();
        shows(audio, R.id.songnameaudio, "Ganesh Gayatri");
        assertEquals(1, player.getCurrentWindowIndex());
        view.findViewById(R.id.exo_prev).performClick();
        shows(audio, R.id.songnameaudio, "Jai Ganesh Deva");
        assertEquals(0, player.getCurrentWindowIndex());
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Runs the callbacks the call-state change posted to the main looper; the player then
        // drops to idle.
        ShadowLooper.idleMainLooper();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void aGridTapPlaysTheTappedSongThoughVideoRowsComeFirst() throws Exception {
        // the whole category: Ram Katha (video), then two audio; the playlist holds the audio only
        ExoAudioPlayer audio = paused(open(ExoAudioPlayer.class, audioScreen("11787", "Lord Rama", "0", "50901")));
        // The playlist has two audio files, while the list below shows three rows, so row
        // positions and window indices differ by one.
        Player player = prepared(audio);
        assertEquals(List.of("audio/shri-ram-jai-ram.wav", "audio/raghupati-raghav.wav"), media(player));
        assertEquals(3, audio.songListView.getAdapter().getItemCount());
        // Makes the service look running, so the tap is handled against the live player rather
        // than by starting the screen again.
        serviceRuns();
        // Row 2 is the second audio song, so it maps to window 1.
        bound(audio.songListView, 2).findViewById(R.id.songImageList).performClick();
        shows(audio, R.id.songnameaudio, "Raghupati Raghav");
        assertEquals(1, player.getCurrentWindowIndex());
        bound(audio.songListView, 0).findViewById(R.id.songImageList).performClick();
        // Row 0 is the video, which is not in the playlist, so the window stays at 1.
        assertEquals(1, player.getCurrentWindowIndex());
    }

    @Test
    public void paidAudioOpensSubscriptionUnlessTheUserIsSubscribed() throws Exception {
        // Song 50102 is paid and the user is not subscribed, so the screen sends the user to
        // Subscription and never creates a shared player.
        ExoAudioPlayer locked = open(ExoAudioPlayer.class, audioScreen("11780", "Lord Shiva", "20101", "50102"));
        assertEquals(Subscription.class.getName(), nextStarted(locked).getComponent().getClassName());
        assertEquals("This Audio is Paid Content.Subscribe to continue", ShadowToast.getTextOfLatestToast());
        assertNull(AppSession.sharedPlayer);
        // AppSession.isSubscribed is static, so opening the same intent again now plays 50102, the
        // second song, at window 1.
        AppSession.isSubscribed = true;
        Player player = prepared(open(ExoAudioPlayer.class, audioScreen("11780", "Lord Shiva", "20101", "50102")));
        assertEquals(1, player.getCurrentWindowIndex());
    }

    @Test
    public void theServiceShowsTheSongFollowsAudioFocusAndTheVideoPlayerStopsIt() throws Exception {
        Player player = prepared(paused(open(ExoAudioPlayer.class, audioScreen("11782", "Lord Ganesha", "20301", "50301"))));
        // The list object is kept, so that after the video screen opens the check is that this
        // very list was emptied.
        List<CategoryItem> playlist = AppSession.playlist;
        // Builds the service from the intent the screen started and delivers one start command
        // (flags 0, start id 1).
        Robolectric.buildService(AudioPlayerService.class, Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so the test polls until one exists.
        waitFor(() -> !Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("Jai Ganesh Deva", Shadows.shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // Takes the listener from the last focus request the service made and calls it directly.
        AudioManager.OnAudioFocusChangeListener focus = Shadows.shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // A transient loss mutes the player (volume 0) rather than stopping it; regaining focus
        // restores volume 1.
        assertEquals(0f, player.getVolume(), 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, player.getVolume(), 0);
        // The video screen is expected to stop the service only when it appears to be running.
        serviceRuns();
        open(ExoVideoPlayer.class, videoScreen("50111", "Shiva Bhajan Sandhya", "20102", "Video"));
        assertEquals(AudioPlayerService.class.getName(), Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(AppSession.sharedPlayer);
        assertTrue(playlist.isEmpty());
    }

    @Test
    public void videoFromTheSubcategoryListPlaysTheItemCountsThePreviewSharesAndKeepsTheFavourite() throws Exception {
        signIn("u-1304");
        // Row 1 is the second video, 50112, so the player opens on window 1 of the two.
        ExoVideoPlayer video = open(ExoVideoPlayer.class, fromCatMore("11780", "Lord Shiva", "20102", "Shiva Bhajan Videos", "Video", 1));
        Player player = prepared(video);
        assertEquals(List.of("video/shiva-bhajan-sandhya.mp4", "video/story-of-somnath.mp4"), media(player));
        assertEquals(1, player.getCurrentWindowIndex());
        assertEquals("Story of Somnath", text(video, R.id.videosongname));
        assertEquals("Shiva Bhajan Videos", text(video, R.id.txtHeader));
        // paid: each second played is counted in the Watch table and the preview counts down
        waitFor(player::isPlaying);   // then the first second counted, whenever playback is ready (a slow load rebuffers)
        // Each poll advances the main looper by 100 ms, so the per-second timer can fire while the
        // test waits for the countdown text.
        waitFor(() -> { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); return ((TextView) video.findViewById(R.id.txtLockIn)).length() > 0; });
        // After one counted second the countdown reads -19, and the Watch table holds 1 for this
        // song.
        assertEquals("-19", text(video, R.id.txtLockIn));
        assertEquals(1, video.cartDatabase.getWatchValue("50112"));
        video.findViewById(R.id.shareicon).performClick();
        Intent share = nextStarted(video);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Now I am watching  Story of Somnath on Example Devotional App."));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("p4%3D50112"));
        // Unlike the audio screen, only adding the favourite is checked here.
        video.findViewById(R.id.fav_control).performClick();
        waitFor(() -> video.isFavorite);
        assertTrue(favourites("u-1304").contains("\"songId\":\"50112\""));
        qualityDialogOpens(video, player);
    }

    @Test
    public void thePreviewResumesFromTheStoredSecondsAndThenOpensSubscriptionExceptForSubscribers() throws Exception {
        CartDatabase watched = new CartDatabase(app);
        // Stores 21 watched seconds for 50112 before the screen opens, which the screen reads as a
        // used-up preview.
        IntStream.range(0, 21).forEach(second -> watched.incrementWatch("50112"));
        ExoVideoPlayer video = open(ExoVideoPlayer.class, videoScreen("50112", "Story of Somnath", "20102", "Video"));
        Player player = prepared(video);
        waitFor(player::isPlaying);
        // One second of main-looper time lets the first timer tick find the preview used up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Your Free Streaming session expired.Subscribe to continue", ShadowToast.getTextOfLatestToast());
        assertEquals(Subscription.class.getName(), nextStarted(video).getComponent().getClassName());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        AppSession.isSubscribed = true;
        // The toast is cleared, so the null check below refers only to the subscriber's screen.
        ShadowToast.reset();
        ExoVideoPlayer subscriber = open(ExoVideoPlayer.class, videoScreen("50112", "Story of Somnath", "20102", "Video"));
        Player playing = prepared(subscriber);
        waitFor(playing::isPlaying);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());
        // For a subscriber the countdown is hidden and playback keeps going past the tick.
        assertEquals(View.GONE, subscriber.findViewById(R.id.txtLockIn).getVisibility());
        assertTrue(playing.isPlaying());
    }

    @Test
    public void liveStreamPlaysAfterItsPosterShowsItsViewersAndLeadsToMannat() throws Exception {
        signIn("u-1303");
        // Subcategory 20701 begins with 207, so videoScreen gives category 11792.
        ExoVideoPlayer live = open(ExoVideoPlayer.class, videoScreen("50701", "Kashi Vishwanath Live", "20701", "Live Stream"));
        // The viewer count shows before the player exists, while the poster is up.
        shows(live, R.id.txtLiveUser, "1241 watching now");
        // Three seconds of main-looper time carry the screen past its poster, so the player can be
        // prepared.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Player player = prepared(live);
        assertEquals(List.of("live/kashi-vishwanath-live.m3u8"), media(player));
        // The expected label ends with a space, so the comparison is exact.
        assertEquals("Record Prayer for Kashi Vishwanath ", text(live, R.id.txtRecordPrathana));
        live.findViewById(R.id.txtRecordPrathana).performClick();
        Intent mannat = nextStarted(live);
        // Class and contentId are joined into one string, so a single assert checks both.
        assertEquals(MannatDetails.class.getName() + " 58201", mannat.getComponent().getClassName() + " " + mannat.getStringExtra("contentId"));
    }

    @Test
    public void videoGridTapsOpenTheVideoOrTheYouTubeItem() throws Exception {
        // the whole category: three audio, two video, three wallpapers, two YouTube items
        ExoVideoPlayer video = open(ExoVideoPlayer.class, videoScreen("50111", "Shiva Bhajan Sandhya", "0", "Video"));
        prepared(video);
        assertEquals(10, video.songList.getAdapter().getItemCount());
        // Row 4 is the second video, 50112; opening it starts a new video screen and finishes this
        // one.
        bound(video.songList, 4).findViewById(R.id.songImageList).performClick();
        Intent next = nextStarted(video);
        assertEquals(ExoVideoPlayer.class.getName(), next.getComponent().getClassName());
        assertEquals("50112", next.getStringExtra("SongId"));
        assertTrue(video.isFinishing());
        // Row 8 is the first YouTube item, which goes to the YouTube screen instead of the video
        // player.
        bound(video.songList, 8).findViewById(R.id.songImageList).performClick();
        Intent youtube = nextStarted(video);
        assertEquals(youtubevideo_player.class.getName(), youtube.getComponent().getClassName());
        youtubevideo_player item = open(youtubevideo_player.class, youtube);
        assertEquals("Shiva Stuti (YouTube)", text(item, R.id.youtubeTitle));
        // The YouTube screen hands the watch URL on in a view intent.
        assertEquals("https://www.youtube.com/watch?v=shivastuti01", nextStarted(item).getDataString());
    }

    @Test
    public void wallpaperSwipesThroughItsListSavesTheOneShownAndShares() throws Exception {
        // Row 1 of the wallpaper subcategory opens on that wallpaper, with the list kept for
        // swiping.
        wallpaperplayerActivity wallpaper = open(wallpaperplayerActivity.class, fromCatMore("11780", "Lord Shiva", "20103", "Shiva Wallpapers", "Wallpaper", 1));
        shows(wallpaper, R.id.imgname, "Kailash at Dawn");
        // bitmapHeight is a static field that the screen sets once it has loaded the image.
        assertEquals(160, wallpaperplayerActivity.bitmapHeight);
        // A swipe from x 400 to x 100 moves forward; from 100 to 400 moves back.
        swipe(wallpaper, 400, 100);
        shows(wallpaper, R.id.imgname, "Nandi and Shivling");
        wallpaper.findViewById(R.id.iv_player_download).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The file goes under Pictures, in a folder named after the app, as <wallpaper name>.jpg.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name) + "/Nandi and Shivling.jpg");
        assertTrue(saved.length() > 0);
        List<Intent> broadcasts = Shadows.shadowOf(app).getBroadcastIntents();
        // The last broadcast carries the saved file's URI, so the saved picture is announced to
        // the system.
        assertEquals(Uri.fromFile(saved), broadcasts.get(broadcasts.size() - 1).getData());
        swipe(wallpaper, 100, 400);
        shows(wallpaper, R.id.imgname, "Kailash at Dawn");
        wallpaper.findViewById(R.id.iv_player_like2).performClick();
        // After the swipe back, the share link carries the first wallpaper's id, 50122.
        assertTrue(nextStarted(wallpaper).getStringExtra(Intent.EXTRA_TEXT).contains("p4%3D50122"));
    }

    @Test
    public void tenSwipesAsAnUnpaidUserStayOnTheWallpapersWhenNoAdLoads() throws Exception {
        // Re-running the application start sets the ad rule that shouldShowAds reads.
        app.onCreate(); // the process start sets the ad rule (Remote Config)
        wallpaperplayerActivity wallpaper = open(wallpaperplayerActivity.class, fromCatMore("11781", "Lord Krishna", "20203", "Krishna Wallpapers", "Wallpaper", 1));
        shows(wallpaper, R.id.imgname, "Radha Krishna");
        assertTrue(wallpaper.shouldShowAds());
        for (int i = 0; i < 10; i++) {
            swipe(wallpaper, 400, 100); // each swipe from the last of the five, position 4, asks for an ad
        }
        // With no ad loaded, the screen stays on the last wallpaper and neither shows the exit
        // dialog nor finishes.
        shows(wallpaper, R.id.imgname, "Dwarkadhish");
        assertNull(ShadowDialog.getLatestDialog()); // no "Thank you for using ..." before the exit
        assertFalse(wallpaper.isFinishing());
    }

    @Test
    public void aSwipeBackAfterTheLastWallpaperShowsTheOneBeforeIt() throws Exception {
        // The swipe past the end must not move the index, so one swipe back lands on the wallpaper
        // before the last.
        wallpaperplayerActivity wallpaper = open(wallpaperplayerActivity.class, fromCatMore("11780", "Lord Shiva", "20103", "Shiva Wallpapers", "Wallpaper", 1));
        shows(wallpaper, R.id.imgname, "Kailash at Dawn");
        swipe(wallpaper, 400, 100);
        shows(wallpaper, R.id.imgname, "Nandi and Shivling");
        swipe(wallpaper, 400, 100); // past the last of the three
        swipe(wallpaper, 100, 400);
        shows(wallpaper, R.id.imgname, "Kailash at Dawn");
    }

    @Test
    public void fullImageShowsTheImageItIsSent() throws Exception {
        String url = server.baseUrl() + "/img/wall-nandi.png";
        // The list has three entries and only position 2 holds a URL, so the screen must load the
        // one at PositionSong.
        fullImage full = open(fullImage.class, new Intent(app, fullImage.class).putStringArrayListExtra("Ids2Song", new ArrayList<>(Arrays.asList("", "", url))).putExtra("PositionSong", 2));
        // Glide stores its request in this view tag, so its text shows which URL was loaded.
        assertTrue(String.valueOf(full.imageView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).contains(url));
    }

    /** Opens the subcategory's list as the category page opens it, taps a row and gives the player screen it starts. */
    private Intent fromCatMore(String categoryId, String god, String subCategoryId, String subCategoryName, String type, int row) throws Exception {
        // Gives the same extras the category page puts, including inputFrom MixPage.
        CatMore more = open(CatMore.class, new Intent(app, CatMore.class).putExtra("categoryId", categoryId).putExtra("categoryName", god)
                .putExtra("categoryImage", "").putExtra("displayType", type).putExtra("subCategoryName", subCategoryName)
                .putExtra("subCategoryId", subCategoryId).putExtra("inputFrom", "MixPage").putExtra("GodName", god));
        // The list is filled by a back-end call, so the test waits until the adapter exists and
        // has more than row items.
        waitFor(() -> more.adapter != null && more.adapter.getItemCount() > row);
        bound(more.songList, row).findViewById(R.id.songImageList).performClick();
        // The player screen is not created here; its intent is returned for open to start.
        return nextStarted(more);
    }

    /** The extras the landing page's audio, video and live items put. */
    private Intent audioScreen(String categoryId, String categoryName, String subCategoryId, String songId) {
        // songImage is empty; the screens load their data from the back end by these ids.
        return new Intent(app, ExoAudioPlayer.class).putExtra("Clicked_Song_ID", songId).putExtra("categoryId", categoryId)
                .putExtra("CategoryName", categoryName).putExtra("SubCategoryName", "").putExtra("subCategoryId", subCategoryId).putExtra("songImage", "");
    }

    private Intent videoScreen(String songId, String name, String subCategoryId, String type) {
        // Category_ID comes from the subcategory prefix: "20701" gives 11792, while "20102" and
        // "0" give 11780.
        return new Intent(app, ExoVideoPlayer.class).putExtra("SongPath", "").putExtra("SongName", name)
                .putExtra("Category_ID", subCategoryId.startsWith("207") ? "11792" : "11780").putExtra("CategoryName", "")
                .putExtra("SubCategoryName", "").putExtra("subCategoryId", subCategoryId).putExtra("SongId", songId)
                .putExtra("DisplayType", type);
    }

    /** The user pauses the audio as soon as the screen shows, before its media is loaded. */
    private static ExoAudioPlayer paused(ExoAudioPlayer audio) {
        // exo_pause is clicked through the PlayerView's controls, so it goes through the same path
        // as a user tap.
        audio.findViewById(R.id.player_view).findViewById(R.id.exo_pause).performClick();
        return audio;
    }

    /** The screen's player, once prepared with its media. */
    private static Player prepared(Activity screen) throws InterruptedException {
        PlayerView view = screen.findViewById(R.id.player_view);
        // An empty timeline means the media is not set yet; a player with windows has been
        // prepared.
        waitFor(() -> view.getPlayer() != null && !view.getPlayer().getCurrentTimeline().isEmpty());
        return view.getPlayer();
    }

    /** The media the player was prepared with, by path under the back end's /media/. */
    private List<String> media(Player player) {
        Timeline timeline = player.getCurrentTimeline();
        // Each window's URI loses the server prefix, so base/media/audio/x.wav becomes
        // audio/x.wav.
        return IntStream.range(0, timeline.getWindowCount()).mapToObj(i -> timeline.getWindow(i, new Timeline.Window())
                .mediaItem.playbackProperties.uri.toString().replace(server.baseUrl() + "/media/", "")).collect(Collectors.toList());
    }

    private static void qualityDialogOpens(AppCompatActivity screen, Player player) throws InterruptedException {
        // The quality button needs the loaded tracks, so the test waits for track groups before
        // pressing it.
        waitFor(() -> player.getCurrentTrackGroups().length > 0);
        screen.findViewById(R.id.setting_quality).performClick();
        // Idling commits the fragment transaction, so the dialog can be found among the fragments.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TrackSelectionDialog));
    }

    private void serviceRuns() {
        // Replaces the shadow's service list with one running AudioPlayerService entry, so the
        // screens' running-service checks find it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AudioPlayerService.class);
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
    }

    private static void swipe(Activity screen, float from, float to) {
        View image = screen.findViewById(R.id.iv_player_main_image);
        long now = SystemClock.uptimeMillis();
        // Sends only down and up, 100 ms apart at y 50, so the screen sees one horizontal fling
        // from x from to x to.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 50, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 50, 0));
    }

    private void signIn(String userId) {
        // commit writes synchronously, so a screen opened next already reads this UserId.
        app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putString("UserId", userId).commit();
    }

    private static String favourites(String userId) {
        // Asks the back end directly for all of the user's favourites; the tests search the raw
        // reply for song ids.
        return SoapWebService.callWebService("{\"userId\":\"" + userId + "\",\"count\":\"All\"}", "wsUserFavouriteList", "json");
    }

    private static void shows(Activity screen, int id, String expected) throws InterruptedException {
        // The wait lets the text arrive, and the assert then reports expected and actual if it
        // never does.
        waitFor(() -> text(screen, id).equals(expected));
        assertEquals(expected, text(screen, id));
    }

}

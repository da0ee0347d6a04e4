/*
 * Drives the Mannat, Bhakti Studio, donation, pooja and prasad screens under Robolectric against
 * the back end from BackendTest, and asserts on views, toasts, started intents and private fields.
 * Tests set up their user through small helpers. register creates a device user and puts its id in
 * the prefs and AppSession, member records a Play subscription and reruns the splash, and
 * mannatOrder records a confirmed order. Screens are opened with the intents their callers build,
 * and later advances the main looper so timed steps such as notices, countdowns, marquees and
 * recording limits happen in order. AppSession.countryCode is switched during tests to reach the
 * India-only and country-excluded paths.
 */
package com.obnetra;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.media.*;
import android.view.View;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.firebase.ui.auth.KickoffActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.auth.FirebaseAuth;
import com.obnetra.demo.*;
import com.obnetra.hariomindia.R;
import app.data.AppSession;
import org.json.JSONObject;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import java.io.File;
import java.lang.reflect.*;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Mannat, Bhakti Studio and the demo offer screens (donation, pooja, prasad), each run against the back end. */
public class MannatStudioTest extends BackendTest {
    /**
     * Answer that mic passes when the user allows the microphone; the denied case passes
     * PERMISSION_DENIED inline.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    /**
     * Id of the back-end user for the current test, spliced into the JSON that member and
     * mannatOrder send; empty until register sets it or a test copies it from AppSession.
     */
    private String userId = "";

    /**
     * Runs after every test so that a Firebase sign-in made in one test does not carry into the
     * next.
     */
    @After
    public void signOut() { FirebaseAuth.getInstance().signOut(); }

    /**
     * Returns the visibility constant; tests join several of these into one string so that a
     * single assertEquals checks them together.
     */
    private static int shown(Activity screen, int id) { return screen.findViewById(id).getVisibility(); }
    private static void click(Activity screen, int id) { screen.findViewById(id).performClick(); }
    private static void type(Activity screen, int id, String text) { ((EditText) screen.findViewById(id)).setText(text); }
    private static String toast() { return ShadowToast.getTextOfLatestToast(); }
    /**
     * Presses the guest button of the newest dialog, the sign-in choice that the buy buttons open;
     * the cast assumes that dialog is an AndroidX AlertDialog holding R.id.guestlogin.
     */
    private static void guest() { ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.guestlogin).performClick(); }
    /**
     * Moves the main looper's clock forward, so posted delays and timers due within that many
     * seconds run now, on this thread.
     */
    private static void later(int seconds) { ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS); }
    /**
     * peekNextStartedActivity leaves the queue as it is, so a later nextStarted still sees
     * whatever was started.
     */
    private static boolean nothingStarted(Activity screen) { return Shadows.shadowOf(screen).peekNextStartedActivity() == null; }
    /**
     * URI of the item loaded in the screen's player, used to tell the live stream apart from the
     * how-it-works clip.
     */
    private static String playing(Activity screen) { return ((PlayerView) screen.findViewById(R.id.player_view)).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString(); }

    /** A user as the splash registers one, and its country. */
    private void register() throws Exception {
        // The UserId in the registration answer is the id that every later call in the test uses.
        userId = new JSONObject(call("{\"appDevId\":\"22\",\"userId\":\"\",\"deviceId\":\"d16\"}", "wsUserRegistrationNew")).getString("UserId");
        // commit writes synchronously, so the prefs already hold the id when the next screen
        // opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putString("UserId", userId).commit();
        // The id also goes into AppSession, and the country starts as "in", which tests switch
        // away from and back to.
        AppSession.registeredUserId = userId;
        AppSession.countryCode = "in";
    }

    /** A member: a paid Play subscription recorded as BaseActivity records it; then the splash reads the user's state. */
    private void member() throws Exception {
        // Records a paid monthly Play subscription for this user on the back end.
        call("{\"appDevId\":\"22\",\"sku\":\"new_bhakti_monthly_99\",\"isSubscribed\":\"true\",\"orderId\":\"GPA.16\",\"userId\":" + userId + "}", "wsDev_AddUserGoogleSubscription");
        // The splash is run so that AppSession is read back from the back end; the assert checks
        // that the subscription came back.
        nextStarted(open(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)));
        assertTrue(AppSession.isSubscribed);
    }

    /** A Mannat order of the user's as the order screens record it (their first, free, so confirmed). */
    private void mannatOrder(String orderId) {
        // The answer must be "2" or setup fails. Once this order is recorded the user has had
        // their free Mannat, so later screens show the list price.
        assertEquals("2", call("{\"orderId\":\"" + orderId + "\",\"orderType\":\"Mannat\",\"userId\":\"" + userId + "\",\"itemName\":\"Kashi Vishwanath Temple\",\"userName\":\"Asha Rao\","
                + "\"userMobile\":\"9876543210\",\"userEmail\":\"a@b.example\",\"userPaymentInfo\":\"Free\",\"orderPrice\":\"251\",\"orderAmount\":\"0\",\"contentId\":\"58201\"}", "wsDev_AddMannatOrder"));
    }

    /**
     * Opens the splash as a tapped notification would and returns the intent it starts.
     * Message_For picks the target ("mannatlist" reaches MannatMore, "bhaktistudio" reaches
     * BhaktiStudioDetails), and the category id is the same for both.
     */
    private static Intent notified(String what, String subCategoryId, String contentId) throws Exception {
        return nextStarted(open(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("Message_For", what)
                .putExtra("Category_Id", "11791").putExtra("Sub_Category_Id", subCategoryId).putExtra("Content_Id", contentId).putExtra("Message_Id", "7")));
    }

    /** A demo list opened directly with the extras it reads (nothing in the app starts it). */
    private static <T extends Activity> T demo(Class<T> screen) {
        // All four demo lists get the same extras; only the class differs.
        return open(screen, new Intent().putExtra("categoryName", "Offers").putExtra("subCategoryName", "Offers").putExtra("inputFrom", "SinglePage").putExtra("displayType", "Default"));
    }

    private static Intent tapRow(Activity screen, int row, int rows) throws Exception {
        // gv_SongList is typed as AbsListView, so a GridView or a ListView both fit.
        AbsListView list = screen.findViewById(R.id.gv_SongList);
        // The list fills asynchronously, so the wait lasts until the adapter holds the wanted row;
        // the next line then pins the exact count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        assertEquals(rows, list.getAdapter().getCount());
        // The adapter builds a fresh row view and its image is clicked directly, so the list never
        // needs a layout or a scroll.
        list.getAdapter().getView(row, null, list).findViewById(R.id.songImageList).performClick();
        return nextStarted(screen);
    }

    /**
     * Compares the started class by name, then checks extras given as key/value pairs: extras[i]
     * is the key (also used as the failure message) and extras[i+1] its expected value, so the
     * arguments must come in pairs.
     */
    private static void assertStarted(Intent next, Class<?> screen, String... extras) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i], extras[i + 1], next.getStringExtra(extras[i]));
    }

    /** The screen's microphone request, answered as the user answers it. */
    private static <T extends Activity> T mic(T screen, int answer) {
        // The permission request appears as a started REQUEST_PERMISSIONS intent;
        // getNextStartedActivity takes it off the queue, so the next nextStarted returns the
        // screen's own navigation.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Shadows.shadowOf(screen).getNextStartedActivity().getAction());
        // Delivers the answer with request code 200, the code the screens are tested with; a
        // denied answer makes the screen finish, as the live-video test shows.
        screen.onRequestPermissionsResult(200, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {answer});
        return screen;
    }

    /** Checks the recorder the screen started, then writes what it would have recorded (a 3 s clip). */
    private static MediaRecorder recording(Activity screen, String recorderField) throws Exception {
        // field reads the screen's private recorder by name; the two screens name it differently
        // (recorder, mediaRecorder).
        MediaRecorder recorder = (MediaRecorder) field(screen, recorderField);
        ShadowMediaRecorder rec = Shadows.shadowOf(recorder);
        File file = new File(screen.getExternalCacheDir(), "22mannat.mp3");
        // One string checks state, MIC source, MPEG_4 format, AAC encoder and output path
        // together. Each setting adds its word only when it matches, so a wrong setting shows up
        // as a missing word. Both screens write 22mannat.mp3 in the external cache.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING + " MIC MPEG_4 AAC " + file, rec.getState() + (rec.getAudioSource() == MediaRecorder.AudioSource.MIC ? " MIC" : "")
                + (rec.getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4 ? " MPEG_4" : "") + (rec.getAudioEncoder() == MediaRecorder.AudioEncoder.AAC ? " AAC " : "") + rec.getOutputPath());
        // Writes 64 bytes so the file exists, then registers it with ShadowMediaPlayer as a 3000
        // ms clip, so playback ends after three seconds of looper time.
        Files.write(file.toPath(), new byte[64]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return recorder;
    }

    /** Play plays the recording; once it is over, the next tap plays it again. */
    private static void playBack(Activity screen, String flag) throws Exception {
        click(screen, R.id.btnPlay);
        // Straight after the tap, the screen's mediaPlayer reports that it is playing.
        assertTrue(((MediaPlayer) field(screen, "mediaPlayer")).isPlaying());
        // Three seconds cover the 3000 ms clip registered in recording, so the player reaches its
        // end.
        later(3);
        // The named flag (isPlayingAudio or isPlaying) is then read back and must be Boolean true.
        assertEquals(true, field(screen, flag));
    }

    /** A temple's screen opened with the extras MannatMore puts. */
    private static MannatDetails mannat(String contentId) throws Exception {
        // Opens MannatDetails with MannatMore's extras, where only contentId varies, and grants
        // the microphone.
        MannatDetails d = mic(open(MannatDetails.class, new Intent(RuntimeEnvironment.getApplication(), MannatDetails.class).putExtra("categoryId", "11791").putExtra("categoryName", "Temple")
                .putExtra("subCategoryId", "10582").putExtra("subCategoryName", "Mannat").putExtra("inputFrom", "SinglePage").putExtra("contentId", contentId)
                .putExtra("prasadDetails", "").putExtra("isFreeOffer", "Default")), GRANTED);
        // The header is filled once the temple's details arrive, so the "Prayer - " prefix marks
        // the screen as loaded.
        waitFor(() -> text(d, R.id.txtHeader).startsWith("Prayer - "));
        return d;
    }

    /** After the notice's seconds: ExoPlayer cannot decode under Robolectric, so its loading is stopped and the screen gets what it reports once ready. */
    private static void ready(MannatDetails d) throws Exception {
        // Three seconds of looper time get past the notice, after which the screen has started its
        // video.
        later(3);
        ((PlayerView) d.findViewById(R.id.player_view)).getPlayer().stop();
        // PlayerEventListener is a nested class of MannatDetails reached by name; its first
        // declared constructor is built with d as its only argument, so the listener reports to
        // this screen.
        Constructor<?> c = Class.forName(MannatDetails.class.getName() + "$PlayerEventListener").getDeclaredConstructors()[0];
        c.setAccessible(true);
        ((Player.EventListener) c.newInstance(d)).onPlayerStateChanged(true, Player.STATE_READY);
    }

    /** MannatMore (from a notification) lists the temples; Kashi: its live darshan after the notice, viewers, ratings; a prayer recorded, played, sent as guest. */
    @Test
    public void mannatMoreOpensTheTempleWhereARecordedPrayerGoesToMannatOrder() throws Exception {
        // Notification for the Mannat list, with subcategory 10582 (the one MannatDetails is
        // opened with) and an empty content id.
        Intent list = notified("mannatlist", "10582", "");
        waitFor(() -> !AppSession.registeredUserId.isEmpty());   // the device registers in the background
        // This test takes the id the splash registered rather than calling register.
        userId = AppSession.registeredUserId;
        mannatOrder("M16-0");   // a user who has had their first (free) Mannat
        // The list holds three temples, and row 0 is Kashi.
        Intent kashi = tapRow(open(MannatMore.class, list), 0, 3);
        // The price of 251 passed here is what the details screen shows and later hands on to
        // MannatOrder.
        assertStarted(kashi, MannatDetails.class, "categoryName", "Kashi Vishwanath Temple", "contentId", "58201", "subCategoryId", "10582", "price", "251");
        MannatDetails d = mic(open(MannatDetails.class, kashi), GRANTED);
        // The reviews and the header load separately, so the wait covers both before the joined
        // assert.
        waitFor(() -> text(d, R.id.txtTotalUserCount).contains("ratings") && text(d, R.id.txtHeader).startsWith("Prayer"));
        // Header, description, price, ratings line, rating-bar value and review count, joined with
        // "|": one review rated 5.0.
        assertEquals("Prayer - Kashi Vishwanath Temple|Record your prayer and we play it at the Kashi Vishwanath temple.| 251 INR| 1 user ratings|5.0|1",
                text(d, R.id.txtHeader) + "|" + text(d, R.id.txtProductDetails) + "|" + text(d, R.id.prasadNewPrice) + "|" + text(d, R.id.txtTotalUserCount) + "|"
                        + ((RatingBar) d.findViewById(R.id.defaultRatingBar)).getRating() + "|" + ((RecyclerView) d.findViewById(R.id.reviewList)).getAdapter().getItemCount());
        // While the notice is up, the disclaimer image shows and Buy Now stays hidden; it appears
        // only after a recording.
        assertEquals(View.VISIBLE + " " + View.GONE, shown(d, R.id.disclaimerImage) + " " + shown(d, R.id.btnBuyNow));
        later(3);   // the notice's seconds, then the live darshan
        // After the notice the disclaimer hides and the player holds the live m3u8 stream from the
        // server.
        assertEquals(View.GONE + " " + server.baseUrl() + "/media/live/kashi-vishwanath-live.m3u8", shown(d, R.id.disclaimerImage) + " " + playing(d));
        // reviews is a field of the screen, read directly.
        waitFor(() -> !d.reviews.isEmpty());
        later(2);   // the viewers' start delay
        // After the start delay the viewers' marquee shows a line ending in the temple's name.
        assertEquals(View.VISIBLE, shown(d, R.id.relMarque));
        assertTrue(text(d, R.id.txtMorqueeText).endsWith(" sent a prayer to Kashi Vishwanath Temple"));
        later(5);
        // Five seconds later the marquee is hidden again.
        assertEquals(View.GONE, shown(d, R.id.relMarque));
        // With the microphone granted, the record button starts the recorder that recording then
        // checks.
        click(d, R.id.btnRecord);
        recording(d, "recorder");
        // Thirty seconds end the recording on their own: the status reads Recording Done!, Buy Now
        // appears and the recorder field is null.
        later(30);
        assertEquals("Recording Done! " + View.VISIBLE + " null", text(d, R.id.timerStatus) + " " + shown(d, R.id.btnBuyNow) + " " + field(d, "recorder"));
        playBack(d, "isPlayingAudio");
        // Buy Now opens the sign-in dialog; choosing guest shows Continue As Guest and moves on to
        // MannatOrder.
        click(d, R.id.btnBuyNow);
        guest();
        assertEquals("Continue As Guest", toast());
        // Normal offer with no discount, since the free Mannat was used at setup; priceUs is 5
        // beside the 251 INR price.
        assertStarted(nextStarted(d), MannatOrder.class, "orderType", "Mannat", "price", "251", "priceUs", "5", "productName", "Kashi Vishwanath Temple",
                "contentId", "58201", "categoryId", "11791", "subCategoryId", "10582", "OrderOfferType", "Normal", "OrderOfferDiscount", "0");
    }

    /** Non-members watch the paid live darshan for its free seconds, then are asked to subscribe (members watch on, below); the how-it-works clip is not counted. No microphone, no screen. */
    @Test
    public void theLiveVideoIsFreeForItsSecondsThenAsksNonMembersToSubscribe() throws Exception {
        // Kashi's live darshan for a user who is not a member.
        MannatDetails d = mannat("58201");
        ready(d);
        later(45);   // the free 30 s counted down to "-0", then the lock
        // When the free time runs out the screen drops its player, so the field is null.
        assertNull(field(d, "player"));
        // The countdown stays at "-0" but is hidden, and the subscribe prompt shows in its place.
        assertEquals("-0 " + View.GONE + " " + View.VISIBLE + " Subscribe to keep watching the live darshan",
                text(d, R.id.txtLockIn) + " " + shown(d, R.id.txtLockIn) + " " + shown(d, R.id.txtSubs) + " " + text(d, R.id.txtSubs));
        // The prompt opens Subscription.
        click(d, R.id.txtSubs);
        assertStarted(nextStarted(d), Subscription.class);
        // How it works loads the clip from the server in the player.
        click(d, R.id.txtHowWork);
        assertEquals(server.baseUrl() + "/media/video/mannat-how-it-works.mp4", playing(d));
        ready(d);
        // Forty seconds, past the 30 free seconds, do not lock the clip: the button now reads
        // Watch Live Darshan and the prompt stays hidden.
        later(40);
        assertEquals("Watch Live Darshan " + View.GONE, text(d, R.id.txtHowWork) + " " + shown(d, R.id.txtSubs));
        // Reopening with the same intent and refusing the microphone makes the screen finish.
        assertTrue(mic(open(MannatDetails.class, d.getIntent()), PackageManager.PERMISSION_DENIED).isFinishing());
    }

    /** A new user's first Mannat is free (Siddhivinayak's, a free trial, is announced before the order); then the list price; members' offers; abroad in dollars. */
    @Test
    public void thePriceFollowsTheUsersState() throws Exception {
        register();
        FirebaseAuth.getInstance().signedIn("Asha Rao", "asha@mail.example", "9876543210", "google.com");
        // A new, signed-in user opening Siddhivinayak (58202) gets the first-Mannat offer.
        MannatDetails first = mannat("58202");
        // First Mannat: price 0 at 100% Off, and the button reads Proceed Now.
        assertEquals(" 0 INR 100% Off Proceed Now", text(first, R.id.prasadNewPrice) + " " + text(first, R.id.prasadDiscount) + " " + text(first, R.id.btnBuyNow));
        click(first, R.id.btnRecord);
        recording(first, "recorder");
        click(first, R.id.btnRecord);   // stopped early
        click(first, R.id.btnBuyNow);
        // Buy Now shows a framework AlertDialog, not the AndroidX sign-in dialog, announcing the
        // free trial credit; nothing starts until its positive button is pressed.
        android.app.AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Shadows.shadowOf(notice).getMessage().toString().contains("1 free trial Mannat credit"));
        assertTrue(nothingStarted(first));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The free order reaches MannatOrder with both prices 0 and the FreeMannat offer at 100.
        assertStarted(nextStarted(first), MannatOrder.class, "price", "0", "priceUs", "0", "OrderOfferType", "FreeMannat", "OrderOfferDiscount", "100");
        // Recording the order uses up the free Mannat, so Kashi is back to its list price under
        // Normal.
        mannatOrder("M16-1");
        MannatDetails again = mannat("58201");
        assertEquals(" 251 INR Normal", text(again, R.id.prasadNewPrice) + " " + again.offerType);
        member();
        MannatDetails single = mannat("58202");
        // As a member, Siddhivinayak shows 141 INR at 30% Off under SingleMannatDiscount.
        assertEquals(" 141 INR 30% Off SingleMannatDiscount", text(single, R.id.prasadNewPrice) + " " + text(single, R.id.prasadDiscount) + " " + single.offerType);
        ready(single);
        later(60);   // past its 45 free seconds: members watch the live darshan on
        // The live stream keeps playing, and neither the lock text nor the subscribe prompt shows.
        assertEquals(server.baseUrl() + "/media/live/siddhivinayak-live.m3u8 " + View.GONE + " " + View.GONE, playing(single) + " " + shown(single, R.id.txtLockIn) + " " + shown(single, R.id.txtSubs));
        // Country "us" switches prices to dollars.
        AppSession.countryCode = "us";
        MannatDetails abroad = mannat("58201");
        // Kashi's priceUs is 5 (see the first test), and 20% off gives 4 $ under
        // FlatMannatDiscount.
        assertEquals(" 4 $ 20% Off FlatMannatDiscount", text(abroad, R.id.prasadNewPrice) + " " + text(abroad, R.id.prasadDiscount) + " " + abroad.offerType);
    }

    /**
     * Records a Mannat order, opens it from MyAccount and checks the details screen's fields and
     * status rows.
     */
    @Test
    public void manantOrderDetailsShowsTheOrderOpenedFromMyAccount() throws Exception {
        register();
        mannatOrder("M16-2");
        // MyAccount lists the user's orders, and row 0 is the only one.
        MyAccount account = open(MyAccount.class, new Intent());
        AbsListView orders = account.findViewById(R.id.myOrder);
        waitFor(() -> orders.getAdapter() != null);
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.orderView).performClick();
        Intent next = nextStarted(account);
        assertStarted(next, ManantOrderDetails.class, "orderId", "M16-2", "orderType", "Mannat");
        ManantOrderDetails order = open(ManantOrderDetails.class, next);
        AbsListView statuses = order.findViewById(R.id.orderStatusList);
        waitFor(() -> statuses.getAdapter() != null);
        // The details mirror the recorded order: charge 251, paid 0, the request number and the
        // contact lines joined by newlines.
        assertEquals("Kashi Vishwanath Temple|Charges- 251 INR|Paid Charges- 0 INR|Request No:M16-2|Name: Asha Rao\nMobile: 9876543210\nEmail: a@b.example",
                text(order, R.id.itemName) + "|" + text(order, R.id.orderPrice) + "|" + text(order, R.id.orderAmount) + "|" + text(order, R.id.lblOrderId) + "|"
                        + text(order, R.id.lblShippingDetails));
        assertEquals(View.GONE, shown(order, R.id.cancelLayout));   // Mannat orders cannot be cancelled
        String rows = "";
        // Collects each status row's text in order, each followed by "|".
        for (int i = 0; i < statuses.getAdapter().getCount(); i++) rows += ((TextView) statuses.getAdapter().getView(i, null, statuses).findViewById(R.id.orderStatus)).getText() + "|";
        // A confirmed order shows two statuses: placed, then request confirmed.
        assertEquals(" - Order Placed| - Request Confirm|", rows);
    }

    /** A member's Bhakti Studio page from a notification: their offer; a recording is needed, up to 60 s; India only; sign-in (or guest) then PaymentSelection. */
    @Test
    public void bhaktiStudioRecordsUpTo60sPlaysItBackAndSellsInIndiaAfterSignInOrAsGuest() throws Exception {
        register();
        member();
        // Notification to Bhakti Studio for subcategory 10540 and content 54001, with the
        // microphone granted.
        BhaktiStudioDetails b = mic(open(BhaktiStudioDetails.class, notified("bhaktistudio", "10540", "54001")), GRANTED);
        // The broadcast line is filled once the page's details arrive.
        waitFor(() -> text(b, R.id.lblBrodcastInfo).startsWith("To Register"));
        // Header, subscription line, the member's 10% cashback and three pager pages.
        assertEquals("Sing a Bhajan|To Register for Sing a Bhajan, Subscribe Now @ Rs. 450/-|10%|3", text(b, R.id.txtHeader) + "|" + text(b, R.id.lblBrodcastInfo) + "|"
                + text(b, R.id.txtCashbackDisc) + "|" + ((ViewPager) b.findViewById(R.id.pager)).getAdapter().getCount());
        click(b, R.id.btnBuyNow);
        guest();
        // Before anything is recorded, Buy Now refuses even a guest.
        assertEquals("Record Your Voice First.", toast());
        click(b, R.id.btnRecord);
        MediaRecorder recorder = recording(b, "mediaRecorder");
        // At 50 seconds the recorder is still running.
        later(50);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, Shadows.shadowOf(recorder).getState());
        later(15);
        // By 65 seconds the 60-second limit has stopped and released it.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED + " Recording Done!", Shadows.shadowOf(recorder).getState() + " " + text(b, R.id.timerStatus));
        playBack(b, "isPlaying");
        // Outside India, Buy Now only shows Coming Soon and starts nothing.
        AppSession.countryCode = "us";
        click(b, R.id.btnBuyNow);
        assertEquals("Coming Soon", toast());
        assertTrue(nothingStarted(b));
        AppSession.countryCode = "in";
        click(b, R.id.btnBuyNow);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btngoogleLogin).performClick();
        // The dialog's Google button starts the Firebase UI sign-in, run here as KickoffActivity.
        Intent signIn = nextStarted(b);
        KickoffActivity kickoff = open(KickoffActivity.class, signIn);
        // The sign-in form's fields are found by tag and filled, then "ok" submits it.
        View form = kickoff.getWindow().getDecorView();
        String[] entries = {"name", "Asha Rao", "email", "asha@mail.example", "phone", "9876543210"};
        for (int i = 0; i < entries.length; i += 2) ((EditText) form.findViewWithTag(entries[i])).setText(entries[i + 1]);
        form.findViewWithTag("ok").performClick();
        // Hands KickoffActivity's result code and intent back to Bhakti Studio as the answer to
        // the intent it started.
        Shadows.shadowOf(b).receiveResult(signIn, Shadows.shadowOf(kickoff).getResultCode(), Shadows.shadowOf(kickoff).getResultIntent());
        // PaymentSelection gets the Bhakti Studio order: 450 INR, 9 USD and the member's
        // FlatBhaktiStudioDiscount of 10.
        assertStarted(nextStarted(b), PaymentSelection.class, "orderType", "BhaktiStudio", "price", "450", "priceUs", "9", "productName", "Sing a Bhajan",
                "contentId", "54001", "categoryId", "11791", "subCategoryId", "10540", "OrderOfferType", "FlatBhaktiStudioDiscount", "OrderOfferDiscount", "10");
    }

    /**
     * Donation list, then details, then the order form with its validation; payment starts only
     * for India.
     */
    @Test
    public void donationListDetailsAndCheckedFormLeadToThePaymentPageInIndiaOnly() throws Exception {
        register();
        // Row 0 of two is Gau Seva Trust.
        Intent details = tapRow(demo(DonationMore.class), 0, 2);
        assertStarted(details, DonationDetails.class, "categoryName", "Gau Seva Trust", "contentId", "51401", "subCategoryId", "10514");
        DonationDetails trust = open(DonationDetails.class, details);
        ViewPager banners = trust.findViewById(R.id.pager);
        waitFor(() -> banners.getAdapter() != null);
        // Two banner pages and the trust's description.
        assertEquals("2 Feed and shelter for cows.", banners.getAdapter().getCount() + " " + text(trust, R.id.prasadText));
        click(trust, R.id.btnProceed2);
        Intent order = nextStarted(trust);
        // Proceed passes the trust's name as both prasadName and trustName.
        assertStarted(order, DonationOrder.class, "prasadName", "Gau Seva Trust", "trustName", "Gau Seva Trust", "contentId", "51401");
        DonationOrder form = open(DonationOrder.class, order);
        EditText name = form.findViewById(R.id.userName), mobile = form.findViewById(R.id.userMobile), email = form.findViewById(R.id.userEmail), amount = form.findViewById(R.id.amount);
        CheckBox agreed = form.findViewById(R.id.chkAggreed);
        click(form, R.id.btnProceed2);
        assertEquals("Fills proper information", toast());
        // On an empty submit, name, email and amount get Required, the checkbox asks for
        // agreement, and mobile gets no error on this pass.
        assertEquals("Required Required Required null Agree To proceed", name.getError() + " " + email.getError() + " " + amount.getError() + " " + mobile.getError() + " " + agreed.getError());
        type(form, R.id.userName, "Asha Rao");
        type(form, R.id.userEmail, "asha@mail");
        type(form, R.id.userMobile, "98765");
        // btn501 sets the amount to 501, as the payment intent shows later.
        click(form, R.id.btn501);
        agreed.setChecked(true);
        click(form, R.id.btnProceed2);
        // With the amount and agreement set, the short email and the five-digit mobile are
        // rejected, and the amount error is cleared (null).
        assertEquals("Invalid Email Invalid Mobile Number " + null, email.getError() + " " + mobile.getError() + " " + amount.getError());
        type(form, R.id.userEmail, "asha@mail.example");
        type(form, R.id.userMobile, "9876543210");
        AppSession.countryCode = "us";
        click(form, R.id.btnProceed2);
        // The form is valid but the country is "us", so the screen shows Coming Soon, and the wait
        // allows for it arriving later.
        waitFor(() -> "Coming Soon".equals(toast()));
        assertTrue(nothingStarted(form));
        AppSession.countryCode = "in";
        click(form, R.id.btnProceed2);
        Intent pay = nextStarted(form);   // the CCAvenue page, with the order it confirms once paid
        // The payment intent carries the amount, INR, the billing name and phone and OrderType
        // Donation; the order JSON names the trust.
        assertStarted(pay, WebViewActivity.class, "amount", "501", "currency", "INR", "billing_name", "Asha Rao", "billing_tel", "9876543210", "OrderType", "Donation");
        assertTrue(pay.getStringExtra("orderJson").contains("\"itemName\":\"Gau Seva Trust\""));
    }

    /** What the donor types goes into the order the payment page confirms as typed, quotes included. */
    @Test
    public void theDonorsNoteReachesTheOrderThePaymentConfirms() throws Exception {
        register();
        // The form opened with the extras DonationDetails passes, with price and images empty.
        DonationOrder form = open(DonationOrder.class, new Intent().putExtra("prasadName", "Gau Seva Trust").putExtra("trustName", "Gau Seva Trust").putExtra("contentId", "51401")
                .putExtra("categoryId", "11791").putExtra("subCategoryId", "10514").putExtra("price", "").putExtra("image", "").putExtra("categoryImage", ""));
        type(form, R.id.userName, "Asha Rao");
        type(form, R.id.userEmail, "asha@mail.example");
        type(form, R.id.userMobile, "9876543210");
        // A note with double quotes, to check that they survive the order JSON.
        type(form, R.id.userAdditional, "In memory of \"Babuji\"");
        click(form, R.id.btn251);
        ((CheckBox) form.findViewById(R.id.chkAggreed)).setChecked(true);
        click(form, R.id.btnProceed2);
        // Parsing orderJson shows it is valid JSON, and the note comes back with its quotes
        // unchanged.
        JSONObject order = new JSONObject(nextStarted(form).getStringExtra("orderJson"));
        assertEquals("Asha Rao|In memory of \"Babuji\"|251", order.getString("userName") + "|" + order.getString("userAdditional") + "|" + order.getString("orderAmount"));
    }

    /** A member's pooja: their offer, then PaymentSelection; refused where the pooja is excluded; a home-only pooja is not sold online. */
    @Test
    public void poojaListAndDetailsLeadToPaymentSelectionWhereThePoojaIsOffered() throws Exception {
        register();
        member();
        Intent details = tapRow(demo(PoojaMore.class), 0, 2);
        // Row 0 of two is Rudrabhishek, listed at 1100 INR or 21 USD.
        assertStarted(details, PoojaDetails.class, "categoryName", "Rudrabhishek", "contentId", "52801", "price", "1100", "priceUs", "21");
        PoojaDetails rudra = open(PoojaDetails.class, details);
        // Buy Now shows only once the details have loaded, and the ratings load separately.
        waitFor(() -> shown(rudra, R.id.btnBuyNow) == View.VISIBLE && text(rudra, R.id.txtTotalUserCount).contains("ratings"));
        // The member's 15% off: 1100 less 15% is 935.
        assertEquals("Price: 935 INR|15% Off| 1 user ratings", text(rudra, R.id.prasadNewPrice) + "|" + text(rudra, R.id.prasadDiscount) + "|" + text(rudra, R.id.txtTotalUserCount));
        click(rudra, R.id.btnBuyNow);
        // 21 USD less 15% is 17.85, passed on as 18; OrderFor is Temple and the offer is
        // SinglePoojaDiscount at 15.
        assertStarted(nextStarted(rudra), PaymentSelection.class, "orderType", "Online Pooja", "price", "935", "priceUs", "18", "productName", "Rudrabhishek",
                "contentId", "52801", "OrderFor", "Temple", "OrderOfferType", "SinglePoojaDiscount", "OrderOfferDiscount", "15");
        // For country "pk" the pooja is excluded: a toast, and nothing starts.
        AppSession.countryCode = "pk";
        click(rudra, R.id.btnBuyNow);
        assertEquals("This Pooja Not available for your country", toast());
        assertTrue(nothingStarted(rudra));
        // The same intent with content 52802 opens a pooja not sold online: its button is disabled
        // and reads Online Pooja and Not Available on two lines.
        PoojaDetails katha = open(PoojaDetails.class, details.putExtra("contentId", "52802"));
        waitFor(() -> shown(katha, R.id.btnBuyNow) == View.VISIBLE);
        assertEquals("false Online Pooja\nNot Available", katha.findViewById(R.id.btnBuyNow).isEnabled() + " " + text(katha, R.id.btnBuyNow));
    }

    /**
     * Prasad list, details and PaymentSelection for India; the same button is refused for the US.
     */
    @Test
    public void prasadListAndDetailsLeadToPaymentSelectionInIndiaOnly() throws Exception {
        register();
        Intent details = tapRow(demo(PrasadMore.class), 0, 2);
        assertStarted(details, PrasadDetails.class, "categoryName", "Tirupati Laddu Prasad", "contentId", "51201");
        PrasadDetails prasad = open(PrasadDetails.class, details);
        waitFor(() -> shown(prasad, R.id.btnBuyNow) == View.VISIBLE && text(prasad, R.id.txtTotalUserCount).contains("ratings"));
        // Without a member offer, the price is the list price of 351 INR.
        assertEquals("RS:351 INR| 1 user ratings", text(prasad, R.id.prasadNewPrice) + "|" + text(prasad, R.id.txtTotalUserCount));
        click(prasad, R.id.btnBuyNow);
        // priceUs is 8 for the 351 INR prasad, and the offer is Normal.
        assertStarted(nextStarted(prasad), PaymentSelection.class, "orderType", "Prasad", "price", "351", "priceUs", "8", "productName", "Tirupati Laddu Prasad",
                "contentId", "51201", "OrderOfferType", "Normal");
        AppSession.countryCode = "us";
        click(prasad, R.id.btnBuyNow);
        // A US user gets the prasad's own not-available toast, and nothing starts.
        assertEquals("This Prasad Not available for your country", toast());
        assertTrue(nothingStarted(prasad));
    }
}

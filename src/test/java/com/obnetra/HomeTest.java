/*
 * Robolectric tests of the splash, the home screen and the parts BaseActivity shares: the ad rule,
 * sign-in, FCM registration and the update check. user() registers accounts by calling back-end
 * methods directly, onDevice() writes that user into the app's prefs, and then the splash or the
 * home screen is started. splash() asserts that exactly one screen is launched, and home() waits
 * for the tabs that the back end fills. processStart() reruns the application's onCreate so that
 * Remote Config values are applied again. The sign-in and the fetched Remote Config values are
 * static like AppSession, so clean() clears them after each test.
 */
package com.obnetra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.firebase.ui.auth.KickoffActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obnetra.hariomindia.R;
import app.data.AppSession;
import app.data.CartDatabase;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import java.util.List;
import java.util.Map;

/** The splash's state and routes, the home screen and BaseActivity's shared parts (ad rule, sign-in, FCM, update check). */
public class HomeTest extends BackendTest {

    /**
     * These persist across tests like AppSession's static fields, so each test starts signed out
     * and with no fetched Remote Config values.
     */
    @After
    public void clean() { FirebaseAuth.getInstance().signOut(); FirebaseRemoteConfig.TEST_FETCHED_VALUES.clear(); }

    private static Context app() { return RuntimeEnvironment.getApplication(); }
    private static String text(Dialog d, int id) { return ((TextView) d.findViewById(id)).getText().toString(); }

    /** The started screen's simple class name, or the action of an intent for another app. */
    private static String screen(Intent i) { return i.getComponent() == null ? i.getAction() : i.getComponent().getClassName().replaceAll(".*\\.", ""); }

    /** A user registered on the back end with that e-mail; paid: with a Google Play subscription bought elsewhere. */
    private static String user(String email, boolean paid) throws Exception {
        // Registering with an empty userId returns JSON whose UserId is the new user's id.
        String id = new JSONObject(call("{\"appDevId\":\"22\",\"userId\":\"\",\"deviceId\":\"d\"}", "wsUserRegistrationNew")).getString("UserId");
        // The profile update gives the new user the e-mail address, which is how a later sign-in
        // finds this account.
        call("{\"appDevId\":\"22\",\"userId\":\"" + id + "\",\"userName\":\"Asha\",\"userEmail\":\"" + email + "\",\"userMobile\":\"\"}", "wsUserUpdateProfile");
        // A paid user also gets a subscription stored on the back end for the monthly SKU.
        if (paid) call("{\"appDevId\":\"22\",\"sku\":\"new_bhakti_monthly_99\",\"isSubscribed\":\"true\",\"orderId\":\"GPA.1\",\"userId\":\"" + id + "\"}", "wsDev_AddUserGoogleSubscription");
        return id;
    }

    /** This device is that user's, past the first start. */
    private static void onDevice(String userId) {
        // IsFirstTime "false" together with a topic makes the splash treat this as a later start,
        // not a first one.
        app().getSharedPreferences("MyPrefsFile", 0).edit().putString("UserId", userId).putString("topic", "bhakti").putString("IsFirstTime", "false").commit();
    }

    /** The one screen the splash opens for the launch intent. */
    private static Intent splash(Intent launch) throws Exception {
        // setup() runs the splash through onResume, as a launch would.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = nextStarted(splash);
        // A second queued start would mean the splash opened two screens for one launch.
        assertNull("started once", shadowOf(splash).getNextStartedActivity());
        return next;
    }

    private static Intent notified(String kind) throws Exception {
        // Each notification kind is given the same Shiva ids, so only Message_For changes from one
        // route to the next.
        return splash(new Intent(app(), SplashActivity.class).putExtra("Message_For", kind).putExtra("Category_Id", "11780")
                .putExtra("Sub_Category_Id", "20101").putExtra("Content_Id", "50101").putExtra("Message_Id", "7"));
    }

    private static Main2Activity home() throws Exception {
        Main2Activity home = open(Main2Activity.class, new Intent(app(), Main2Activity.class));
        // The tabs come from a back-end answer, so they appear only after the main looper has been
        // run.
        waitFor(() -> ((TabLayout) home.findViewById(R.id.tabLayout)).getTabCount() > 0);
        return home;
    }

    /** The process start: GlobalApplication applies Remote Config (its defaults, then what a fetch brought). */
    private static void processStart() { RuntimeEnvironment.getApplication().onCreate(); ShadowLooper.idleMainLooper(); }

    private static View row(RecyclerView list, String title) {
        // Each row is bound with a new holder until one has the wanted title, and the test fails
        // with that title if no row matches.
        RecyclerView.Adapter a = list.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            if (((TextView) h.itemView.findViewById(R.id.txtRowTitle)).getText().toString().equals(title)) return h.itemView;
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void splashRegistersTheDeviceAndFillsTheSubscriptionState() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile data has no network info while Wi-Fi is connected, so the splash's connectivity
        // check has to accept Wi-Fi alone.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a Wi-Fi-only device
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SharedPreferences prefs = app().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // With empty prefs the first start leads to the home screen.
        assertEquals("Main2Activity", screen(splash(new Intent(app(), SplashActivity.class))));
        waitFor(() -> !prefs.getString("UserId", "").isEmpty()); // the first start registers for messages
        // The back end hands out numeric user ids.
        assertTrue(prefs.getString("UserId", "").matches("[0-9]+"));
        assertEquals(prefs.getString("UserId", ""), AppSession.registeredUserId);
        assertEquals("bhakti", prefs.getString("topic", null));
        assertFalse(AppSession.isSubscribed);
        // An unsubscribed user sees ads.
        assertTrue(home().shouldShowAds());

        // The session is cleared so the second splash starts from defaults, as a new process
        // would.
        resetSession();
        onDevice(user("asha@mail.example", true));
        splash(new Intent(app(), SplashActivity.class));
        assertTrue(AppSession.isSubscribed);
        // The SKU bought in user() shows up as the "Bhakti Monthly" package with 30 days of
        // validity.
        assertEquals("Bhakti Monthly", AppSession.subscriptionPackage);
        assertEquals("30", AppSession.packageValidityDays);
        assertFalse(AppSession.subscriptionValidity.isEmpty());
        assertEquals(View.GONE, home().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void splashOpensEachNotificationKindOnceAndADeepLink() throws Exception {
        onDevice(user("asha@mail.example", false));
        // Space-separated pairs of notification kind and the screen it opens. A screen name
        // containing dots is an intent action for another app.
        String routes = "useraccount>MyAccount audio>ExoAudioPlayer video>ExoVideoPlayer vr>ExoVideoPlayer Youtube>youtubevideo_player"
                + " god>MixContent godlist>CategoryList subcategory>CatMore wallpaper>wallpaperplayerActivity horoscopelist>HoroscopeMore"
                + " horoscope>HoroscopeType ecomproduct>EcomProductType ecomproductdetails>EcomProductDetails mannat>MannatDetails"
                + " mannatlist>MannatMore freemannat>MannatMore kumbhmore>KumbhMore kumbhlist>KumbhList kumbhwebview>KumbhView"
                + " subscription>Subscription bhaktistudio>BhaktiStudioDetails panchang>CalendarDetails contest>ContestActivity"
                + " calendar>CalendarActivity holiday>CalendarFestival hinduholiday>CalendarFestival vrat>CalendarVrat muhurt>CalendarVrat"
                + " rahu>CalendarVrat callservice>AddCall ordermedia>OrderMedia redirect>android.intent.action.VIEW"
                + " somethingnew>Main2Activity";
        String song = server.baseUrl() + "/media/audio/om-jai-shiv-omkara.wav";
        // The split on " +" also absorbs the double space where the strings are joined.
        for (String r : routes.split(" +")) {
            String[] route = r.split(">");
            Intent next = notified(route[0]);
            // The kind is the assertion message, so a failure names the route.
            assertEquals(route[0], route[1], screen(next));
            if (route[0].equals("audio")) assertEquals(song, next.getStringExtra("SongPath"));
            // A redirect opens the content's URL as the data of a VIEW intent.
            if (route[0].equals("redirect")) assertEquals(song, next.getDataString());
            if (route[0].equals("vr")) assertEquals("vr", next.getStringExtra("DisplayType"));
            if (route[0].equals("ecomproduct")) assertEquals("20101", next.getStringExtra("subCategoryId"));
        }
        ContestActivity contest = open(ContestActivity.class, notified("contest")); // a screen a notification opened: back goes home
        contest.onBackPressed();
        // Back from that screen starts the home screen, and the notification flag in the session
        // is cleared.
        assertEquals("Main2Activity", screen(nextStarted(contest)));
        assertFalse(AppSession.fromNotification);

        // The inner link carries ids only, p1 for the kind and p2 to p4 for the ids, and it goes
        // in percent-encoded as the link parameter.
        String link = "https://links.sampledevotional.example/?link="
                + Uri.encode("https://apps.example/open?p1=mannat&p2=11791&p3=10582&p4=58202") + "&apn=com.obnetra.hariomindia";
        Intent linked = splash(new Intent(Intent.ACTION_VIEW, Uri.parse(link), app(), SplashActivity.class)); // a deep link
        assertEquals("MannatDetails", screen(linked));
        assertEquals("58202", linked.getStringExtra("contentId"));
        // The category name is not in the link, so the splash looks it up for id 11791.
        assertEquals("Siddhivinayak Temple", linked.getStringExtra("categoryName"));
    }

    @Test
    public void homeShowsEachTabsSectionAndATapOpensWhatItsKindRoutesTo() throws Exception {
        onDevice(user("asha@mail.example", false));
        Main2Activity home = home();
        // The first tab is selected.
        assertEquals(0, ((TabLayout) home.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        // Loading the home screen also fills these session fields from the back end.
        assertEquals("11780", AppSession.contentCategoryId);
        assertEquals("11792", AppSession.liveDarshanCategoryId);
        assertEquals("Send your prayer", AppSession.mannatHeaderText);
        // The content tab's fragment is found by its "displayFor" argument instead of by its
        // position in the pager.
        View page = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && "content".equals(f.getArguments().getString("displayFor"))).findFirst().get().getView();
        assertEquals("Aartis and Bhajans", ((TextView) page.findViewById(R.id.txtSectionHeader)).getText().toString());
        RecyclerView list = page.findViewById(R.id.rvSectionContent);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // A song row opens the player with the song's URL on the back end.
        row(list, "Om Jai Shiv Omkara").performClick();
        Intent audio = nextStarted(home);
        assertEquals("ExoAudioPlayer", screen(audio));
        assertEquals(server.baseUrl() + "/media/audio/om-jai-shiv-omkara.wav", audio.getStringExtra("SongPath"));
        // A row's "More" opens CatMore for the row's subcategory with its display type.
        row(list, "Shiva Wallpapers").findViewById(R.id.txtRowMore).performClick();
        Intent more = nextStarted(home);
        assertEquals("CatMore", screen(more));
        assertEquals("Wallpaper", more.getStringExtra("displayType"));
        assertEquals("20103", more.getStringExtra("subCategoryId"));

        AppSession.isSubscribed = true; // a member: no remove-ads dialog between the taps
        ViewPager pager = home.findViewById(R.id.viewPager);
        StringBuilder sections = new StringBuilder();
        // Each tab is selected in turn so that its fragment exists and loads its rows.
        for (int t = 0; t < pager.getAdapter().getCount(); t++) { // each banner, row and "More" each tab shows opens its screen
            pager.setCurrentItem(t);
            Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, t);
            RecyclerView rows = tab.getView().findViewById(R.id.rvSectionContent);
            waitFor(() -> rows.getAdapter().getItemCount() > 0);
            sections.append(tab.getArguments().getString("displayFor")).append(":");
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                View row = bound(rows, i), seeAll = row.findViewById(R.id.txtRowMore);
                String title = ((TextView) row.findViewById(R.id.txtRowTitle)).getText().toString();
                // The fragment's private row list tells banner rows apart, because a banner's
                // title must not fall back to its displayType.
                Object shown = ((List<?>) field(tab, "rows")).get(i);
                if ((boolean) field(shown, "isBanner")) assertNotEquals("a banner's title", field(shown, "displayType"), title);
                // A row without a visible picture is a section heading. It is recorded and opened
                // through its "More" link.
                boolean heading = row.findViewById(R.id.imgRowPicture).getVisibility() != View.VISIBLE;
                if (heading) sections.append(" ").append(title);
                // A heading without a visible "More" has nothing to open.
                if (heading && seeAll.getVisibility() != View.VISIBLE) continue;
                while (shadowOf(home).getNextStartedActivity() != null) { } // what the last screen started
                (heading ? seeAll : row).performClick();
                ShadowLooper.idleMainLooper();
                Intent next = shadowOf(home).getNextStartedActivity();
                assertNotNull(title + " opens nothing", next);
                // The target screen must accept the intent's extras and not finish as soon as it
                // opens.
                assertFalse(title, open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).isFinishing());
            }
            sections.append(";");
        }
        // The section headings each tab shows, in order; the calendar tab shows none.
        assertEquals("content: Shiva Aartis Shiva Bhajan Videos Shiva Wallpapers Shiva on YouTube;livedarshan: Temple Live Darshan;"
                + "mannat: Mannat;calendar:;ecom: Bhakti Store;", sections.toString());
    }

    @Test
    public void homesBadgesButtonsAndQuitDialog() throws Exception {
        onDevice(user("asha@mail.example", false));
        // In these cases, a current count above the previous one shows a badge (notifications) and
        // equal counts hide it (orders).
        app().getSharedPreferences("notifyCounter", Context.MODE_PRIVATE).edit().putInt("current_notifyCounter", 3)
                .putInt("prev_notifyCounter", 1).putInt("current_OrderCounter", 2).putInt("prev_OrderCounter", 2).commit();
        // One item in the cart database makes the cart badge visible.
        new CartDatabase(app()).insertCartItem("60001", "Om T Shirt", "799", "599", "1", "M", "Saffron", "599", "25", "", "false", "0",
                "T Shirt", "false", "", "", "0", "0");
        Main2Activity home = home();
        assertEquals(View.VISIBLE, home.navHeader.findViewById(R.id.txtNCount).getVisibility());
        assertEquals(View.INVISIBLE, home.navHeader.findViewById(R.id.txtOCount).getVisibility());
        assertEquals(View.VISIBLE, home.navHeader.findViewById(R.id.txtCCount).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtMainSettingCount).getVisibility());
        // buttons and opens are parallel arrays: each button and the screen or action it opens.
        int[] buttons = {R.id.img_popular, R.id.img_myvideo, R.id.img_shop, R.id.img_MyAccount, R.id.img_Share, R.id.imgCart, R.id.settingicon, R.id.topicon};
        String[] opens = {"favorite", "MyAccount", "MyNotification", "SettingActivity", Intent.ACTION_SEND, "EcomProductCart", "SettingActivity", "Main2Activity"};
        for (int i = 0; i < buttons.length; i++) {
            (i < 5 ? home.navHeader : home.getWindow().getDecorView()).findViewById(buttons[i]).performClick();
            Intent next = nextStarted(home);
            assertEquals(opens[i], screen(next));
            // The top icon restarts the home screen in a new, cleared task.
            if (buttons[i] == R.id.topicon) assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
            if (buttons[i] == R.id.img_Share) assertTrue(next.getStringExtra(Intent.EXTRA_TEXT).contains("Devotion Plus App  https://links.sampledevotional.example"));
        }
        // With no one signed in, "my subscription" shows the sign-in dialog instead of opening a
        // screen.
        home.navHeader.findViewById(R.id.img_mysubs).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btnEmailLogin) != null);
        NavigationView nav = home.findViewById(R.id.nav_view);
        int[] items = {R.id.drawer_removeads, R.id.drawer_rate, R.id.drawer_whyads, R.id.drawer_privacy, R.id.drawer_terms, R.id.drawer_grievance, R.id.drawer_callus};
        String[] itemOpens = {"Subscription", Intent.ACTION_VIEW, "CoomnWebView", "CoomnWebView", "CoomnWebView", "Grivance", Intent.ACTION_DIAL};
        for (int i = 0; i < items.length; i++) {
            // The drawer handler is called directly, without opening the drawer.
            home.onNavigationItemSelected(nav.getMenu().findItem(items[i]));
            Intent next = nextStarted(home);
            assertEquals(itemOpens[i], screen(next));
            if (items[i] == R.id.drawer_privacy) assertEquals(home.getString(R.string.privacypolicyurl), next.getStringExtra("url"));
            if (items[i] == R.id.drawer_callus) assertEquals("tel:5555550100", next.getDataString());
        }
        // Back on the home screen asks before quitting.
        home.onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.msg_exit), text(quit, android.R.id.message));
        quit.getButton(Dialog.BUTTON_NEGATIVE).performClick(); // "Yes" would end the process (System.exit) after 2.5 s
        ShadowLooper.idleMainLooper();
        assertFalse(quit.isShowing() || home.isFinishing());
    }

    @Test
    public void remoteConfigSetsTheAdRuleAndItsRemoveAdsDialog() throws Exception {
        // Without fetched values the defaults apply: count 5, mode "single", and the default text.
        processStart();
        assertEquals("5", AppSession.removeAdsCount);
        assertEquals("single", AppSession.removeAdsMode);
        assertEquals("Too many ads! Subscribe now to get ads free app version", AppSession.removeAdsText);
        // Fetched values override the defaults only from the next start of the process.
        FirebaseRemoteConfig.TEST_FETCHED_VALUES.putAll(Map.of("remove_ads_count", "2", "remove_ads_mode", "always", "remove_ads_text", "Go ad free today"));
        processStart();
        assertEquals("2", AppSession.removeAdsCount);
        Main2Activity home = home();
        Intent video = new Intent(home, ExoVideoPlayer.class);
        home.launchWithAds(video, home, "video", "content"); // the 1st ad: none loads, so straight on
        home.launchWithAds(video, home, "noads", "content"); // counts no ad
        home.launchWithAds(video, home, "video", "livedarshan"); // no limit set for this source: no ad
        // Each of the three launches above started the player straight away.
        for (int i = 0; i < 3; i++) assertEquals("ExoVideoPlayer", screen(nextStarted(home)));
        home.launchWithAds(video, home, "video", "content"); // the 2nd ad: the remove-ads dialog first
        Dialog upsell = ShadowDialog.getLatestDialog();
        assertEquals("Go ad free today", text(upsell, R.id.txtTtile));
        // Nothing starts while the dialog is showing.
        assertNull(shadowOf(home).getNextStartedActivity());
        upsell.findViewById(R.id.btn_updateLater).performClick();
        assertEquals("ExoVideoPlayer", screen(nextStarted(home)));
        // The 3rd ad shows no dialog and goes straight on; that intent is taken off the queue.
        home.launchWithAds(video, home, "video", "content");
        nextStarted(home);
        // The 4th ad, the next multiple of the count of 2, brings the dialog back, and "update"
        // leads to Subscription instead of the player.
        home.launchWithAds(video, home, "video", "content");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        assertEquals("Subscription", screen(nextStarted(home)));
        AppSession.isSubscribed = true; // a member: the 5th and 6th go straight on
        for (int i = 0; i < 2; i++) {
            home.launchWithAds(video, home, "video", "content");
            assertEquals("ExoVideoPlayer", screen(nextStarted(home)));
        }
    }

    @Test
    public void signInSavesTheProfileAndFindsASubscriptionByEmail() throws Exception {
        // An account with a subscription exists on the back end under this e-mail address.
        user("asha@mail.example", true);
        // This device belongs to a second new user who has no e-mail address.
        app().getSharedPreferences("MyPrefsFile", 0).edit().putString("UserId", user("", false)).putString("topic", "bhakti").commit(); // first start
        Main2Activity home = home();
        // The home screen shows the sign-in dialog, and its e-mail button starts the sign-in
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEmailLogin).performClick();
        Intent signIn = shadowOf(home).getNextStartedActivity();
        // In these tests the sign-in form's fields and button are found by their tags.
        Activity form = open(KickoffActivity.class, signIn);
        ((TextView) form.getWindow().getDecorView().findViewWithTag("name")).setText("Asha Rao");
        ((TextView) form.getWindow().getDecorView().findViewWithTag("email")).setText("asha@mail.example");
        form.getWindow().getDecorView().findViewWithTag("ok").performClick();
        // The form's result goes back to the home screen, as Android would deliver it.
        shadowOf(home).receiveResult(signIn, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("Continue As Asha Rao", ShadowToast.getTextOfLatestToast());
        // The e-mail matches the paid account, so the home screen restarts the app from the splash
        // in a new, cleared task.
        Intent restart = nextStarted(home);
        assertEquals("We found active subscription for asha@mail.example.Wait for App to restart.", ShadowToast.getTextOfLatestToast());
        assertEquals("SplashActivity", screen(restart));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }

    @Test
    public void updateCheckOffersTheNewerVersionAndErrorRepliesAreSaid() throws Exception {
        onDevice(user("asha@mail.example", false));
        Main2Activity home = home();
        // The "new update" drawer item runs the update check against the back end.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.drawer_newupdate));
        // The dialog that holds txtDetails is the update offer.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtDetails) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(text(update, R.id.txtDetails).startsWith("What's new"));
        update.findViewById(R.id.btn_update).performClick();
        // "Update" opens the app's store link.
        assertEquals(home.getString(R.string.APP_LINK), nextStarted(home).getDataString());
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionCode = 1; // the server's version
        // The installed version now equals the server's version, so the check only says that it is
        // up to date.
        home.checkForUpdate();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You already installed latest version.", ShadowToast.getTextOfLatestToast());

        server.stop(); // the back end gone: the update check, the splash and the home tabs say so
        home.checkForUpdate();
        waitFor(() -> "Unable to check latest version".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Unable to check latest version", ShadowToast.getTextOfLatestToast());
        // The back end is gone, so the splash shows a no-connection dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The wait ends once a new dialog replaces the earlier update dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != update);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please check your Internet Connections", text(dialog, android.R.id.message));
        // The negative button closes the splash.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        open(Main2Activity.class, new Intent());
        // The home screen says that no subscription was found when the back end does not answer.
        waitFor(() -> "No active subscription found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("No active subscription found", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Drives the account screens under Robolectric, using call, open, nextStarted, waitFor and server
 * inherited from BackendTest. Helpers register a device user in MyPrefsFile, record a paid
 * subscription, tap a view and return the activity it starts, and run sign-in by building the
 * sign-in screen from the intent that was asked for and handing its result back to the asking
 * screen. Tests cover the Settings rows, sign-in and profile editing, My Account's subscription
 * and order list including recycled rows, phone OTP sign-in with SMS User Consent, the back end's
 * web pages, and sign-in and sign-out from home.
 */
package com.obnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.ui.auth.KickoffActivity;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.obnetra.hariomindia.R;
import com.rilixtech.CountryCodePicker;

import app.data.AppSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Settings, My Account, phone sign-in, Contact Us and the web pages, and sign-in / sign-out, against the back end. */
public class AccountTest extends BackendTest {

    @After
    public void signOut() {
        // Signing out after every test keeps a user signed in by one test from carrying into the
        // next test.
        FirebaseAuth.getInstance().signOut();
    }

    private static String newUser() throws Exception {
        // Sending an empty userId to wsUserRegistrationNew creates a new user; the UserId field of
        // the JSON reply is that new user's id.
        return new JSONObject(call("{\"appDevId\":\"22\",\"userId\":\"\"}", "wsUserRegistrationNew")).getString("UserId");
    }

    /** A user the back end registered, as this device's user (as BaseActivity stores it after wsUserRegistrationNew). */
    private static String registerDevice() throws Exception {
        String userId = newUser();
        // commit writes synchronously, so UserId and topic are stored before any screen under test
        // reads MyPrefsFile.
        prefs("MyPrefsFile").edit().putString("UserId", userId).putString("topic", "bhakti").commit();
        return userId;
    }

    /** A paid Google Play subscription recorded for the user (only a test may switch a payment to paid). */
    private static void subscribed(String userId) {
        // Here the userId goes into the JSON unquoted, as a number, while the order tests quote
        // it. The service must answer the string "true".
        assertEquals("true", call("{\"appDevId\":\"22\",\"sku\":\"new_bhakti_monthly_99\",\"isSubscribed\":\"true\","
                + "\"orderId\":\"GPA.3301\",\"userId\":" + userId + "}", "wsDev_AddUserGoogleSubscription"));
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** Taps the view and gives the screen the activity starts. */
    private static Intent tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        // nextStarted takes the next activity started from the screen, so each tap must be
        // followed by its own read to keep later reads in step.
        return nextStarted(screen);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** In the open sign-in dialog, taps `button`; types the user on the sign-in screen it opens, OK; the result goes back. */
    private static void signIn(Activity screen, int button, String name, String email) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The launch is recorded in both the for-result queue and the plain started queue.
        // Draining the plain queue here means later nextStarted calls see only screens started
        // after sign-in.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(9001, asked.requestCode);
        // setup runs create, start and resume, so the form exists; its fields are then found by
        // tag rather than by id.
        KickoffActivity kickoff = Robolectric.buildActivity(KickoffActivity.class, asked.intent).setup().get();
        View form = kickoff.getWindow().getDecorView();
        ((EditText) form.findViewWithTag("name")).setText(name);
        ((EditText) form.findViewWithTag("email")).setText(email);
        form.findViewWithTag("ok").performClick();
        // The sign-in screen's own result code and data are delivered to the asking screen under
        // the original intent, as if it had returned normally.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(kickoff).getResultCode(), shadowOf(kickoff).getResultIntent());
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLinks() throws Exception {
        registerDevice();
        SettingActivity settings = open(SettingActivity.class, new Intent());
        assertEquals(MyAccount.class.getName(), screen(tap(settings, R.id.myaccount)));
        assertEquals(ContestWinner.class.getName(), screen(tap(settings, R.id.contestRow)));
        assertEquals(MyNotification.class.getName(), screen(tap(settings, R.id.myNotification)));
        assertEquals(Grivance.class.getName(), screen(tap(settings, R.id.feedback)));
        assertEquals(Subscription.class.getName(), screen(tap(settings, R.id.removeAdsRow))); // not subscribed: the plans
        Intent terms = tap(settings, R.id.TermsOfUse);
        // The screen class and the name extra are joined into one string, so a single assertion
        // checks both.
        assertEquals(CoomnWebView.class.getName() + " Terms & Conditions", screen(terms) + " " + terms.getStringExtra("name"));
        assertEquals(settings.getString(R.string.termsconditionurl), terms.getStringExtra("url"));
        assertEquals(settings.getString(R.string.APP_LINK), tap(settings, R.id.rateus).getDataString());
        Intent dial = tap(settings, R.id.callus);
        // The call row starts a dial intent for a tel: URI rather than placing the call.
        assertEquals(Intent.ACTION_DIAL + " tel:5550100100", dial.getAction() + " " + dial.getDataString());
        assertTrue(tap(settings, R.id.share).getStringExtra(Intent.EXTRA_TEXT).startsWith("Enjoy your favorite Aartis"));
        assertEquals(Main2Activity.class.getName(), screen(tap(settings, R.id.topicon)));
        // Tapping the top icon starts home and also finishes Settings.
        assertTrue(settings.isFinishing());
    }

    /** Sign-in from Settings (cancelled once) saves the profile on the back end, which finds the subscription of that e-mail. */
    @Test
    public void signInFromSettingsFindsTheSubscriptionOfThatEmail() throws Exception {
        // The subscription belongs to an earlier user with this e-mail. The device's own user is
        // registered afterwards and has no subscription, so only the e-mail can lead to it.
        String earlier = newUser();
        call("{\"appDevId\":\"22\",\"userId\":" + earlier + ",\"userName\":\"Asha\",\"userEmail\":\"asha@mail.example\"}", "wsUserUpdateProfile");
        subscribed(earlier);
        registerDevice();
        SettingActivity settings = open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.editProfile).performClick();
        // The e-mail button opens the sign-in screen for a result; this first attempt is cancelled
        // without running that screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEmailLogin).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(settings).getNextStartedActivity();
        // This baseline makes the toast counts below measure only the toasts caused by the two
        // results that follow.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        // each toast once, though Settings and BaseActivity both see the result
        assertEquals("Request Cancel.Please try with different Email", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // After a cancelled sign-in the logout button stays invisible.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.btnLogout).getVisibility());

        settings.findViewById(R.id.editProfile).performClick();
        // The second attempt completes with the e-mail the earlier user saved, so the back end can
        // match that user's subscription.
        signIn(settings, R.id.btngoogleLogin, "Asha Rao", "asha@mail.example");
        assertEquals("Continue As Asha Rao", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("asha@mail.example Asha Rao", text(settings, R.id.userEmail) + " " + text(settings, R.id.userEName));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btnLogout).getVisibility());
        // After a successful sign-in Settings starts SplashActivity, and the toast shows that the
        // subscription found for that e-mail is the reason for the restart.
        Intent restart = nextStarted(settings);
        assertEquals(SplashActivity.class.getName(), screen(restart));
        assertEquals("We found active subscription for asha@mail.example.Wait for App to restart.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileEditKeepsTheFieldsAndLogoutClearsThem() throws Exception {
        registerDevice();
        // The user is signed in directly with google.com as provider, without going through the
        // sign-in screen.
        FirebaseAuth.getInstance().signedIn("Asha Rao", "asha@mail.example", null, "google.com");
        SettingActivity settings = open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.editProfile).performClick();
        // Edit mode shows myidrow; btnUpdate hides it again with GONE, not INVISIBLE.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.myidrow).getVisibility());
        ((EditText) settings.findViewById(R.id.userEEmail)).setText("asha.rao@mail.example");
        ((EditText) settings.findViewById(R.id.userEAddress)).setText("12 Temple Road");
        settings.findViewById(R.id.btnUpdate).performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.myidrow).getVisibility());
        assertEquals("asha.rao@mail.example", text(settings, R.id.userEmail));
        SettingActivity again = open(SettingActivity.class, new Intent()); // starts from what was saved
        assertEquals("12 Temple Road", text(again, R.id.userEAddress));
        again.findViewById(R.id.btnLogout).performClick();
        assertEquals("LogOut Successfully...", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The address is read with "x" as the default, so an empty result means the key was kept
        // but saved as empty. Joined with an empty userEmail, the whole string must be empty.
        assertEquals("", prefs("UserDetails").getString("userAddress", "x") + text(again, R.id.userEmail));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.btnLogout).getVisibility());
    }

    /** A subscribed user: Settings' "Remove Ads" says till when, My Account shows the plan (and no orders). */
    @Test
    public void subscriptionShownInSettingsAndMyAccount() throws Exception {
        // subscribed is given the id that registerDevice returns, so the device's own user is the
        // one subscribed.
        subscribed(registerDevice());
        // Opening SplashActivity fills AppSession.subscriptionValidity, which the next line
        // checks; the screen that Splash starts is drained and not examined.
        nextStarted(open(SplashActivity.class, new Intent()));
        assertFalse(AppSession.subscriptionValidity.isEmpty());
        SettingActivity settings = open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.removeAdsRow).performClick();
        assertEquals("You are already subscribed till " + AppSession.subscriptionValidity, ShadowToast.getTextOfLatestToast());
        MyAccount account = open(MyAccount.class, tap(settings, R.id.myaccount));
        assertEquals(View.VISIBLE, account.findViewById(R.id.subcouponrow).getVisibility());
        assertEquals("Subscription:Bhakti Monthly\nExpiry Date:" + AppSession.subscriptionValidity
                + "\nOffering:No ads, all paid content and member prices for a month", text(account, R.id.txtsubCouponDetails));
        // The test waits until cardAccount becomes visible, then checks that the list has no
        // adapter because the subscribed user has no orders.
        waitFor(() -> account.findViewById(R.id.cardAccount).getVisibility() == View.VISIBLE);
        assertNull(((ListView) account.findViewById(R.id.myOrder)).getAdapter());
    }

    @Test
    public void myAccountListsTheOrdersAndOpensEach() throws Exception {
        String user = "\"userId\":\"" + registerDevice() + "\",";
        // Each add service must answer "2". The three orders go through different services, so
        // each reaches the list by its own path.
        assertEquals("2", call("{" + user + "\"orderId\":\"EC1001\",\"orderPrice\":\"599\"}", "wsDev_AddEComOrder"));
        assertEquals("2", call("{" + user + "\"orderId\":\"MN1002\",\"itemName\":\"Siddhivinayak\",\"orderAmount\":\"0\"}", "wsDev_AddMannatOrder"));
        assertEquals("2", call("{" + user + "\"orderId\":\"PJ1003\",\"orderType\":\"Online Pooja\"}", "wsDev_AddUserOrder"));
        MyAccount account = open(MyAccount.class, new Intent());
        assertEquals(View.GONE, account.findViewById(R.id.subcouponrow).getVisibility()); // not subscribed
        ListView list = account.findViewById(R.id.myOrder);
        waitFor(() -> list.getAdapter() != null);
        // The list shows the newest order first: the pooja order, added last, is row 0, and the
        // e-commerce order, added first, is row 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, account.findViewById(R.id.cardAccount).getVisibility());

        View pooja = list.getAdapter().getView(0, null, list);
        assertEquals("PJ1003 Payment Pending", text(pooja, R.id.orderId) + " " + text(pooja, R.id.orderStatus));
        assertEquals("Your Pooja will be performed in 10 working days.", text(pooja, R.id.orderExtra));
        // The media view stays GONE for a pending pooja order.
        assertEquals(View.GONE, pooja.findViewById(R.id.orderMediaView).getVisibility()); // only for "Pooja Completed"
        View mannat = list.getAdapter().getView(1, null, list); // the first Mannat is free, so confirmed at once
        assertEquals("Request No: Prayer Request  Request Confirm",
                text(mannat, R.id.titleOrderId) + " " + text(mannat, R.id.orderType) + " " + text(mannat, R.id.orderStatus));
        assertEquals("The HariOm Store", text(list.getAdapter().getView(2, null, list), R.id.itemName));
        // Each entry holds the order id, the orderType extra and the detail screen class expected
        // when that row is tapped, in list order.
        String[][] opens = {{"PJ1003", "Online Pooja", UserOrderDetails.class.getName()},
                {"MN1002", "Mannat", ManantOrderDetails.class.getName()}, {"EC1001", "ECOM", EcomOrderDetails.class.getName()}};
        for (int row = 0; row < opens.length; row++) {
            // Each row is built fresh with no recycled view, so its orderView click must start the
            // details screen of that row's own order.
            list.getAdapter().getView(row, null, list).findViewById(R.id.orderView).performClick();
            Intent details = nextStarted(account);
            assertEquals(opens[row][2], screen(details));
            assertEquals(opens[row][0] + " " + opens[row][1], details.getStringExtra("orderId") + " " + details.getStringExtra("orderType"));
        }
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, tap(account, R.id.imgBack).getFlags()); // back: home
        assertTrue(account.isFinishing());
    }

    /** A row the list reuses shows its own order: the shipping note, the order titles. */
    @Test
    public void myAccountReusedRowShowsItsOwnOrder() throws Exception {
        String user = "\"userId\":\"" + registerDevice() + "\",";
        // Unlike the My Account list test, the rows here differ in title and shipping note, so a
        // recycled row would show leftovers from another order.
        assertEquals("2", call("{" + user + "\"orderId\":\"DN1001\",\"orderType\":\"Donation\"}", "wsDev_AddUserOrder"));
        assertEquals("2", call("{" + user + "\"orderId\":\"MN1002\",\"itemName\":\"Siddhivinayak\",\"orderAmount\":\"0\"}", "wsDev_AddMannatOrder"));
        assertEquals("2", call("{" + user + "\"orderId\":\"PR1003\",\"orderType\":\"Prasad\"}", "wsDev_AddUserOrder"));
        MyAccount account = open(MyAccount.class, new Intent());
        ListView list = account.findViewById(R.id.myOrder);
        waitFor(() -> list.getAdapter() != null);
        // Each built row is passed as convertView to the next call. Row 0 is therefore drawn into
        // a view that has already shown two other orders, and any field they hid or retitled must
        // be reset.
        View row = list.getAdapter().getView(0, list.getAdapter().getView(1, list.getAdapter().getView(2, null, list), list), list); // the donation's row, then the Mannat's, then the Prasad's
        assertEquals(View.VISIBLE, row.findViewById(R.id.orderExtra).getVisibility());
        assertEquals("Order Id: Your Prasad will be shipped within 15 working days.", text(row, R.id.titleOrderId) + " " + text(row, R.id.orderExtra));
    }

    /** Opened directly (nothing in the app starts it): India's code, the number, "Get OTP". */
    private static MobileOTP codeSentTo(String number) {
        MobileOTP otp = open(MobileOTP.class, new Intent());
        ((CountryCodePicker) otp.findViewById(R.id.ccp)).setCountryForNameCode("IN");
        ((EditText) otp.findViewById(R.id.idEdtPhoneNumber)).setText(number);
        otp.findViewById(R.id.idBtnGetOtp).performClick();
        // Runs the work the tap posted to the main looper, so the send's outcome has reached the
        // screen before the helper returns.
        ShadowLooper.idleMainLooper();
        return otp;
    }

    /** The code in the last SMS the sign-in stand-in "sent" (it writes the SMS to the log). */
    private static String sms(String to) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAuth")) {
            // Every FirebaseAuth log line is scanned, and the last one addressed to `to` wins. The
            // code is the first six characters after the first ": " (for example, "SMS to +91…:
            // 123456 is…" gives "123456"). If no line matches, the helper returns null.
            code = item.msg.startsWith("SMS to " + to + ": ") ? item.msg.substring(item.msg.indexOf(": ") + 2).substring(0, 6) : code;
        }
        return code;
    }

    /** A wrong code is refused; the SMS (User Consent: the broadcast opens the consent screen) brings the right one. */
    @Test
    public void phoneSignInRefusesAWrongCodeAndTakesTheSmsCode() {
        MobileOTP otp = codeSentTo("9876543210");
        assertEquals(View.GONE, otp.findViewById(R.id.idBtnGetOtp).getVisibility()); // on to the code
        String code = sms("+919876543210");
        EditText codeField = otp.findViewById(R.id.idEdtOtp);
        // This picks a six-digit code that is sure to differ from the one that was sent.
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.idBtnVerify).performClick();
        ShadowLooper.idleMainLooper();
        // getError returns a CharSequence and may return null, so String.valueOf turns it into
        // comparable text (null becomes "null").
        assertEquals("Invalid code.", String.valueOf(codeField.getError()));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // The consent result carries the right code in the message text. The screen must extract
        // it into the code field, verify it, show the toast and finish with RESULT_OK.
        consentGiven(otp, code + " is your verification code.");
        assertEquals(code, codeField.getText().toString());
        assertEquals("Login Successfull", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        assertTrue(otp.isFinishing());
        assertEquals("+919876543210", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
    }

    /** Play services' SMS broadcast (its sender holds SEND_PERMISSION) opens the consent screen, which gives the message. */
    private static void consentGiven(MobileOTP otp, String message) {
        // Granting SEND_PERMISSION lets the broadcast reach a receiver that requires that
        // permission from its sender; the next test sends without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        Intent consent = new Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT");
        // The consent intent inside the extra is what the screen must start for a result; the
        // check below compares its action.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS)).putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent));
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult asked = shadowOf(otp).getNextStartedActivityForResult();
        assertEquals(consent.getAction(), asked.intent.getAction());
        // The message arrives as EXTRA_SMS_MESSAGE in the RESULT_OK data, which is where the
        // screen reads the SMS text.
        shadowOf(otp).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message));
        ShadowLooper.idleMainLooper();
    }

    /** Only Play services' broadcast is taken, a consented SMS verifies nothing before a code is sent, and the screen lets go of the receiver. */
    @Test
    public void smsConsentIsTakenFromPlayServicesOnlyForASentCode() {
        // The controller is kept so the screen can be paused, stopped and destroyed at the end; no
        // code is ever sent here.
        ActivityController<MobileOTP> screen = Robolectric.buildActivity(MobileOTP.class, new Intent()).setup();
        MobileOTP otp = screen.get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION) // from an app without the permission
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS)).putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, new Intent(Intent.ACTION_VIEW)));
        ShadowLooper.idleMainLooper();
        // No consent screen was started, so the broadcast from a sender without the permission
        // never reached the screen.
        assertNull(shadowOf(otp).getNextStartedActivityForResult());
        consentGiven(otp, "123456 is your verification code.");
        // With no code sent, the consented SMS leads to no verification: no error on the code
        // field and no dialog.
        assertNull(((EditText) otp.findViewById(R.id.idEdtOtp)).getError());
        assertNull(ShadowDialog.getLatestDialog());
        screen.pause().stop().destroy();
        // After destroy, no receiver for SMS_RETRIEVED_ACTION may stay registered with the
        // application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)).isEmpty());
    }

    @Test
    public void badPhoneNumberOrEmptyCodeRefused() throws Exception {
        // "12" is too short, so sending fails: the number field shows the error and a toast
        // reports the failure.
        MobileOTP otp = codeSentTo("12");
        assertEquals("Invalid phone number.", String.valueOf(((EditText) otp.findViewById(R.id.idEdtPhoneNumber)).getError()));
        assertEquals("Unable to send OTP. Please try later", ShadowToast.getTextOfLatestToast());
        // Tapping verify with an empty code field must be refused on the field itself, and nobody
        // is signed in.
        otp.findViewById(R.id.idBtnVerify).performClick();
        assertEquals("Cannot be empty.", String.valueOf(((EditText) otp.findViewById(R.id.idEdtOtp)).getError()));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent terms = tap(otp, R.id.TermsOfUse);
        assertEquals(CoomnWebView.class.getName() + " Terms & Conditions", screen(terms) + " " + terms.getStringExtra("name"));
    }

    /** The page the web view was given: it is the back end's, and the back end serves it. */
    private String page(Activity screen) throws Exception {
        // The URL must begin with the inherited server's base URL; it is then fetched, and its
        // body is returned decoded as UTF-8.
        String url = shadowOf((WebView) screen.findViewById(R.id.customWebView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl()));
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void contactUsAndWebPagesShowTheBackEndsPages() throws Exception {
        // No device user is registered here, so the pages must load without one.
        SettingActivity settings = open(SettingActivity.class, new Intent());
        Grivance contact = open(Grivance.class, tap(settings, R.id.feedback));
        assertEquals("Contact Us", text(contact, R.id.txtHeader));
        assertTrue(page(contact).contains("GrievanceBhakti"));
        // Back from Contact Us starts home and finishes the screen.
        assertEquals(Main2Activity.class.getName(), screen(tap(contact, R.id.imgBack)));
        assertTrue(contact.isFinishing());

        CoomnWebView privacy = open(CoomnWebView.class, tap(settings, R.id.policy));
        assertEquals("Privacy Policy", text(privacy, R.id.txtHeader));
        assertTrue(page(privacy).contains("Privacy policy"));
        assertEquals(Main2Activity.class.getName(), screen(tap(privacy, R.id.topicon)));
        CoomnWebView whyAds = open(CoomnWebView.class, tap(settings, R.id.whyads));
        assertEquals("Why we showing Ads", text(whyAds, R.id.txtHeader));
        assertTrue(page(whyAds).contains("Why Ads"));
        // On this web page back only finishes the screen, whereas the privacy page's top icon
        // starts home.
        whyAds.findViewById(R.id.imgBack).performClick();
        assertTrue(whyAds.isFinishing());
    }

    /** Home: the first start asks to sign in; signed in, the bar says "Logout", and tapping it signs out and restarts. */
    @Test
    public void homeSignInAndSignOut() throws Exception {
        registerDevice();
        // The activity is built through a controller so it can be paused and resumed after
        // sign-in, which lets the bar show the signed-in state.
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class, new Intent()).setup();
        Main2Activity home = controller.get();
        // On its first start home stores IsFirstTime as "false" and opens the sign-in dialog that
        // signIn then uses.
        assertEquals("false", prefs("MyPrefsFile").getString("IsFirstTime", ""));
        signIn(home, R.id.btnEmailLogin, "Ravi Kumar", "ravi@mail.example");
        assertEquals("Continue As Ravi Kumar", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        assertEquals("Logout", text(home, R.id.txtSingIn));

        Intent restart = tap(home, R.id.rlayout2);
        assertEquals(SplashActivity.class.getName(), screen(restart));
        // NEW_TASK combined with CLEAR_TASK makes the restart replace the whole task instead of
        // stacking on top of home.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        Main2Activity again = open(Main2Activity.class, new Intent()); // signed out, not asked again on start
        // Signed out, the bar shows the base_login string again instead of "Logout".
        assertEquals(again.getString(R.string.base_login), text(again, R.id.txtSingIn));
        again.findViewById(R.id.rlayout2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Choosing guest login closes the dialog without starting sign-in.
        dialog.findViewById(R.id.guestlogin).performClick();
        assertFalse(dialog.isShowing());
    }
}

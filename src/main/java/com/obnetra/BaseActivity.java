/*
 * Shared base for the app's screens, holding the navigation, ad-gating, billing, sign-in and
 * server-call helpers that subclasses call. Session-wide state lives in static AppSession fields:
 * paid flags, per-source ad counters, the cached interstitial and the shared billing client.
 * Per-install values sit in the MyPrefsFile and notifyCounter preferences. A content click goes
 * from handleLandingClick or openMoreScreen into launchWithAds, which counts it and then starts
 * the target, shows the remove-ads offer, or plays the cached interstitial first. onCreate must
 * run first, since it creates the login callback manager and the billing client and registers the
 * device; onResume refreshes the header badges and refills the interstitial.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.banner.ActivityLauncher;
import app.data.AnalyticsLogger;
import app.data.AppSession;
import app.data.CartDatabase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kochava.base.Tracker;
import com.obnetra.calendar.CalendarActivity;
import com.obnetra.calendar.CalendarDetails;
import com.obnetra.calendar.CalendarFestival;
import com.obnetra.calendar.CalendarVrat;
import com.obnetra.hariomindia.R;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

import com.google.android.gms.tasks.Task;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BaseActivity extends AppCompatActivity {
    /**
     * loginHelper is created in onCreate and must exist before onActivityResult runs, because
     * every result is forwarded to it. context is only set by checkExistingSubscription.
     */
    CallbackManager loginHelper; Context context;
    /**
     * launcher is the callback saved by showLoginDialog and run after a successful sign-in.
     * proPoints is loaded from preferences at the end of onCreate. statusDialog holds the update
     * prompt from checkForUpdate and is dismissed whenever an interstitial shows, fails or closes.
     */
    ActivityLauncher launcher; String proPoints = ""; AlertDialog statusDialog;
    /**
     * The first activity in the process builds this in onCreate; every later one copies it from
     * AppSession.billingClient, so all screens share one client.
     */
    private BillingClient billingClient;
    /**
     * Built with this activity as its context when the instance is constructed; setupToolbar reads
     * the cart badge count from it.
     */
    protected CartDatabase cartDatabase = new CartDatabase(this);

    /**
     * Success callback of subscribeToTopic. Writing the topic key is what stops onCreate from
     * subscribing again, since it only subscribes while that key is absent. The Void argument is
     * there only to match the success listener.
     */
    private void saveTopic(Void result){
        SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
        editor.putString("topic", "bhakti");
        editor.apply();
    }

    /**
     * Upgrade button of the remove-ads dialog: closes the dialog first, then opens the
     * subscription screen.
     */
    private void openSubscription(android.app.AlertDialog dialog, Context context2, View view){
        dialog.dismiss();Intent i2 = new Intent(context2, Subscription.class);startActivity(i2);
    }

    /**
     * Later button of the remove-ads dialog: continues to the screen the user asked for. When no
     * destination was given, which is the exit flow, it shows the closing dialog that quits the
     * app.
     */
    private void proceedAfterDialog(android.app.AlertDialog dialog, Intent intent2, View view){
        dialog.dismiss();
        if (intent2 != null) { startActivity(intent2); } else { showExitDialog(); }
    }

    /**
     * Shares content through a short dynamic link built from providerLink. The link is built
     * asynchronously, so the share sheet or dialog only opens once the build answers. Any
     * exception thrown while setting up is swallowed and nothing is shared.
     */
    public void shareContent(String providerName, String providerLink, String shareTitle, String shareText, String shareMessage, String fallbackLink, ImageView progressBar) {
        try {
            // A null progressBar is allowed here; both showing and hiding it are guarded.
            if (progressBar != null) { progressBar.setVisibility(View.VISIBLE); }
            // The Facebook SDK is initialised on every share, so the share dialog below works from
            // any screen that extends this class.
            FacebookSdk.sdkInitialize(this);
            Bundle bundle = new Bundle();
            // The event name carries the country and paid prefix; a paid user on a us network logs
            // us_GPaid_CustomShare.
            bundle.putString("item_category", shareTitle + " on " + providerName);
            AnalyticsLogger.logEvent(this, bundle, getCountryPrefix() + "CustomShare");
            // The intent is final so the completion listener can fill in its text, type and
            // package later.
            final Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
            intent1.putExtra(Intent.EXTRA_TITLE, shareTitle);
            // An empty fallbackLink makes the ShareImage_LINK resource the preview image.
            String psharelink = (fallbackLink.length() == 0) ? getResources().getString(R.string.ShareImage_LINK) : fallbackLink;
            // The social meta tags give the link preview its title, description and image. The
            // Android parameters point the link at this app's package with a minimum version of 1.
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(Uri.parse(providerLink))
                    .setDomainUriPrefix("links.sampledevotional.example")
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.obnetra.hariomindia").setMinimumVersion(1).build())
                    .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder().setTitle(shareTitle).setDescription(shareText).setImageUrl(Uri.parse(psharelink)).build())
                    .buildShortDynamicLink().addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                @Override
                public void onComplete(Task<ShortDynamicLink> task) {
                    // Only a successful build yields a short link. Otherwise the else branch
                    // shares the plain APP_LINK resource.
                    if (task.isSuccessful()) {
                        Uri shortLink = task.getResult().getShortLink();
                        // For the facebook provider the short link is not used: the share dialog
                        // posts APP_LINK with the message as its quote and a fixed hashtag.
                        if (providerName.equals("facebook")) {
                            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setQuote(shareMessage).setContentUrl(Uri.parse(getResources().getString(R.string.APP_LINK))).setShareHashtag(new ShareHashtag.Builder().setHashtag("#SampleDevotional").build()).build();
                            ShareDialog.show(BaseActivity.this, shareLinkContent);
                        } else {
                            // For the whatsapp provider the intent is pinned to that package only
                            // when it is installed. Otherwise the system resolves the intent as it
                            // would for any other provider.
                            if (providerName.equals("whatsapp")) {
                                if (isPackageInstalled("com.whatsapp")) {
                                    intent1.setPackage("com.whatsapp");
                                }
                            }
                            // The message and the short link are joined with a single space.
                            intent1.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage + " " + shortLink);
                            intent1.setType("text/plain");
                            startActivity(intent1);
                        }
                    } else {
                        // When the link build fails, the plain-text share falls back to the app's
                        // link from APP_LINK.
                        intent1.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage + " " + getResources().getString(R.string.APP_LINK));
                        intent1.setType("text/plain");
                        startActivity(intent1);
                    }
                    // This runs after both outcomes, so the spinner is hidden whether or not the
                    // link was built.
                    if (progressBar != null) { progressBar.setVisibility(View.GONE); }
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Asks the server for a payment token for the given user details and channel code. The request
     * runs on the thread pool. UserId is read from MyPrefsFile in the background, and an empty
     * string is sent when none is stored. progressBar must not be null, because both callbacks use
     * it without a check.
     */
    void getEkoToken(String UserName, String UserMobileNo, String UserEmail, String Channel_Code, String Amount, ImageView progressBar){
        // rejects a non-numeric amount before the request is started
        Integer.parseInt(Amount);
        new AsyncTask<String, Void, String>() {
            // result and UserId are fields of the anonymous task, so values set in doInBackground
            // are still there in onPostExecute.
            String result = "";
            String UserId = ""; @Override
            protected String doInBackground(String... strings) {
                try {
                    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                    UserId = prefs.getString("UserId", "");
                    // The body is JSON built by concatenation, so each value is inserted exactly
                    // as given between quotes.
                    String Data = "{\"appDevId\":\"" + getString(R.string.app_id) + "\",\"userId\":\"" + UserId + "\"," + "\"name\":\"" + UserName + "\",\"mobile\":\"" + UserMobileNo + "\",\"email\":\"" + UserEmail + "\",\"subscode\":\"" + Channel_Code + "\",\"amount\":\"" + Amount + "\"}";
                    // Any failure leaves result as the empty string. The response reaches
                    // onPostExecute, which only hides the spinner.
                    result = SoapWebService.callWebService(Data, "wsDev_GetEkoToken", "json");} catch (Exception e) { } return result;
            } @Override
            protected void onPostExecute(String s) {
                progressBar.setVisibility(View.GONE);
            }
            @Override
            protected void onPreExecute() { progressBar.setVisibility(View.VISIBLE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts a checksum request for a payment. Amount must parse as an int, or
     * NumberFormatException reaches the caller before any task starts.
     */
    void requestChecksum(String Amount, String Channel_Code, ImageView progressBar){
        int finalAmount = Integer.parseInt(Amount);
        Calendar cal = Calendar.getInstance();
        // The order code is the current local time as day, month, four-digit year, hours, minutes
        // and seconds, 14 digits in all. Two requests made in the same second therefore get the
        // same code.
        SimpleDateFormat dn = new SimpleDateFormat("ddMMyyyyHHmmss");
        String orderCode = dn.format(cal.getTime());
        // The amount is passed twice, as the parsed int and as the original string, with an empty
        // string between them.
        PaytmChecksumTask paytmChecksumTask = new PaytmChecksumTask(this,progressBar,orderCode, finalAmount,"",Amount,Channel_Code);
        paytmChecksumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the analytics event-name prefix once per process and caches it in
     * AppSession.countryPrefix. Later calls return the cached text, even if the paid flags change
     * afterwards.
     */
    public String getCountryPrefix(){
        String ret="";
        // An empty cache means the prefix has not been computed yet. After the first call it can
        // never be empty again, because the computed value always ends with an underscore.
        if (AppSession.countryPrefix.equals("")){
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // This is the lower-case network country ISO code: "in" gives "in_", and an empty code
            // gives just "_".
            String countryCode = tm.getNetworkCountryIso();
            String Country_Code="";
            if (countryCode.equals("in")){
                Country_Code = "in_";
            } else {
                Country_Code = countryCode+"_";
            }
            // Only the first matching paid flag is appended, tested in the order Google, coupon,
            // then the other subscription flag. On a us network, isGooglePaid gives us_GPaid_, and
            // none of the flags gives us_.
            if (AppSession.isGooglePaid){
                Country_Code = Country_Code + "GPaid_";
            } else if (AppSession.isCouponPaid){
                Country_Code = Country_Code + "CPaid_";
            } else if (AppSession.isPaytmSubscribed){
                Country_Code = Country_Code + "PPaid_";
            }
            AppSession.countryPrefix = Country_Code;
            ret = Country_Code;
        } else {
            ret = AppSession.countryPrefix;
        }
        return ret;
    }

    /**
     * Ads are suppressed for any paid or subscribed user. Otherwise they are allowed only once a
     * billing client is stored in AppSession, which onCreate does right after starting the
     * connection.
     */
    public Boolean shouldShowAds(){
        if (AppSession.isCouponPaid || AppSession.isGooglePaid || AppSession.isSubscribed) {
            return Boolean.FALSE;
        } else if (AppSession.billingClient != null){
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    /**
     * Decides, for each click, whether an ad comes before opening DestinationActivity. From picks
     * a group of per-source counters, and AdDisplayType picks one counter within that group. Each
     * counter lives in AppSession for the whole process. A null destination means the exit flow,
     * which ends in showExitDialog. Any exception falls through to the catch, which starts the
     * destination with no ad.
     */
    public void launchWithAds(Intent DestinationActivity, Context FromContext, String AdDisplayType, String From) {
        try {
            // For the four named sources, showAd stays false for an unknown type, so such clicks
            // never show an ad.
            boolean showAd = false;
            if (From.equals("livedarshan")) {
                if (AdDisplayType.equals("ecom")) {
                    // The count is tested before it is incremented. With a limit of 3 and a count
                    // starting at 0, the 1st, 4th and 7th clicks (counts 0, 3 and 6) show an ad
                    // and the others do not. A limit of 0 or less skips both the test and the
                    // increment, leaving showAd false.
                    if (AppSession.liveDarshanEcomLimit > 0) {
                        showAd = (AppSession.liveDarshanEcomCount % AppSession.liveDarshanEcomLimit == 0);
                        AppSession.liveDarshanEcomCount++;
                    }
                } else if (AdDisplayType.equals("banner")) {
                    if (AppSession.liveDarshanBannerLimit > 0) {
                        showAd = (AppSession.liveDarshanBannerCount % AppSession.liveDarshanBannerLimit == 0);
                        AppSession.liveDarshanBannerCount++;
                    }
                } else if (AdDisplayType.equals("calendar")) {
                    if (AppSession.liveDarshanCalendarLimit > 0) {
                        showAd = (AppSession.liveDarshanCalendarCount % AppSession.liveDarshanCalendarLimit == 0);
                        AppSession.liveDarshanCalendarCount++;
                    }
                } else if (AdDisplayType.equals("horoscope")) {
                    if (AppSession.liveDarshanHoroscopeLimit > 0) {
                        showAd = (AppSession.liveDarshanHoroscopeCount % AppSession.liveDarshanHoroscopeLimit == 0);
                        AppSession.liveDarshanHoroscopeCount++;
                    }
                } else if (AdDisplayType.equals("mannat")) {
                    if (AppSession.liveDarshanMannatLimit > 0) {
                        showAd = (AppSession.liveDarshanMannatCount % AppSession.liveDarshanMannatLimit == 0);
                        AppSession.liveDarshanMannatCount++;
                    }
                } else if (AdDisplayType.equals("vr")) {
                    if (AppSession.liveDarshanVrLimit > 0) {
                        showAd = (AppSession.liveDarshanVrCount % AppSession.liveDarshanVrLimit == 0);
                        AppSession.liveDarshanVrCount++;
                    }
                } else if (AdDisplayType.equals("live")) {
                    if (AppSession.liveDarshanLiveLimit > 0) {
                        showAd = (AppSession.liveDarshanLiveCount % AppSession.liveDarshanLiveLimit == 0);
                        AppSession.liveDarshanLiveCount++;
                    }
                } else if (AdDisplayType.equals("video")) {
                    if (AppSession.liveDarshanVideoLimit > 0) {
                        showAd = (AppSession.liveDarshanVideoCount % AppSession.liveDarshanVideoLimit == 0);
                        AppSession.liveDarshanVideoCount++;
                    }
                } else if (AdDisplayType.equals("audio")) {
                    if (AppSession.liveDarshanAudioLimit > 0) {
                        showAd = (AppSession.liveDarshanAudioCount % AppSession.liveDarshanAudioLimit == 0);
                        AppSession.liveDarshanAudioCount++;
                    }
                } else if (AdDisplayType.equals("more")) {
                    if (AppSession.liveDarshanMoreLimit > 0) {
                        showAd = (AppSession.liveDarshanMoreCount % AppSession.liveDarshanMoreLimit == 0);
                        AppSession.liveDarshanMoreCount++;
                    }
                }
            } else if (From.equals("mannat")) {
                // Same scheme as the livedarshan block, using the mannat-source counters.
                if (AdDisplayType.equals("ecom")) {
                    if (AppSession.mannatSourceEcomLimit > 0) {
                        showAd = (AppSession.mannatSourceEcomCount % AppSession.mannatSourceEcomLimit == 0);
                        AppSession.mannatSourceEcomCount++;
                    }
                } else if (AdDisplayType.equals("banner")) {
                    if (AppSession.mannatSourceBannerLimit > 0) {
                        showAd = (AppSession.mannatSourceBannerCount % AppSession.mannatSourceBannerLimit == 0);
                        AppSession.mannatSourceBannerCount++;
                    }
                } else if (AdDisplayType.equals("calendar")) {
                    if (AppSession.mannatSourceCalendarLimit > 0) {
                        showAd = (AppSession.mannatSourceCalendarCount % AppSession.mannatSourceCalendarLimit == 0);
                        AppSession.mannatSourceCalendarCount++;
                    }
                } else if (AdDisplayType.equals("horoscope")) {
                    if (AppSession.mannatSourceHoroscopeLimit > 0) {
                        showAd = (AppSession.mannatSourceHoroscopeCount % AppSession.mannatSourceHoroscopeLimit == 0);
                        AppSession.mannatSourceHoroscopeCount++;
                    }
                } else if (AdDisplayType.equals("mannat")) {
                    if (AppSession.mannatSourceMannatLimit > 0) {
                        showAd = (AppSession.mannatSourceMannatCount % AppSession.mannatSourceMannatLimit == 0);
                        AppSession.mannatSourceMannatCount++;
                    }
                } else if (AdDisplayType.equals("vr")) {
                    if (AppSession.mannatSourceVrLimit > 0) {
                        showAd = (AppSession.mannatSourceVrCount % AppSession.mannatSourceVrLimit == 0);
                        AppSession.mannatSourceVrCount++;
                    }
                } else if (AdDisplayType.equals("live")) {
                    if (AppSession.mannatSourceLiveLimit > 0) {
                        showAd = (AppSession.mannatSourceLiveCount % AppSession.mannatSourceLiveLimit == 0);
                        AppSession.mannatSourceLiveCount++;
                    }
                } else if (AdDisplayType.equals("video")) {
                    if (AppSession.mannatSourceVideoLimit > 0) {
                        showAd = (AppSession.mannatSourceVideoCount % AppSession.mannatSourceVideoLimit == 0);
                        AppSession.mannatSourceVideoCount++;
                    }
                } else if (AdDisplayType.equals("audio")) {
                    if (AppSession.mannatSourceAudioLimit > 0) {
                        showAd = (AppSession.mannatSourceAudioCount % AppSession.mannatSourceAudioLimit == 0);
                        AppSession.mannatSourceAudioCount++;
                    }
                } else if (AdDisplayType.equals("more")) {
                    if (AppSession.mannatSourceMoreLimit > 0) {
                        showAd = (AppSession.mannatSourceMoreCount % AppSession.mannatSourceMoreLimit == 0);
                        AppSession.mannatSourceMoreCount++;
                    }
                }
            } else if (From.equals("calendar")) {
                // Same scheme for clicks that come from a calendar screen, using the
                // calendar-source counters.
                if (AdDisplayType.equals("ecom")) {
                    if (AppSession.calendarSourceEcomLimit > 0) {
                        showAd = (AppSession.calendarSourceEcomCount % AppSession.calendarSourceEcomLimit == 0);
                        AppSession.calendarSourceEcomCount++;
                    }
                } else if (AdDisplayType.equals("banner")) {
                    if (AppSession.calendarSourceBannerLimit > 0) {
                        showAd = (AppSession.calendarSourceBannerCount % AppSession.calendarSourceBannerLimit == 0);
                        AppSession.calendarSourceBannerCount++;
                    }
                } else if (AdDisplayType.equals("calendar")) {
                    if (AppSession.calendarSourceCalendarLimit > 0) {
                        showAd = (AppSession.calendarSourceCalendarCount % AppSession.calendarSourceCalendarLimit == 0);
                        AppSession.calendarSourceCalendarCount++;
                    }
                } else if (AdDisplayType.equals("horoscope")) {
                    if (AppSession.calendarSourceHoroscopeLimit > 0) {
                        showAd = (AppSession.calendarSourceHoroscopeCount % AppSession.calendarSourceHoroscopeLimit == 0);
                        AppSession.calendarSourceHoroscopeCount++;
                    }
                } else if (AdDisplayType.equals("mannat")) {
                    if (AppSession.calendarSourceMannatLimit > 0) {
                        showAd = (AppSession.calendarSourceMannatCount % AppSession.calendarSourceMannatLimit == 0);
                        AppSession.calendarSourceMannatCount++;
                    }
                } else if (AdDisplayType.equals("vr")) {
                    if (AppSession.calendarSourceVrLimit > 0) {
                        showAd = (AppSession.calendarSourceVrCount % AppSession.calendarSourceVrLimit == 0);
                        AppSession.calendarSourceVrCount++;
                    }
                } else if (AdDisplayType.equals("live")) {
                    if (AppSession.calendarSourceLiveLimit > 0) {
                        showAd = (AppSession.calendarSourceLiveCount % AppSession.calendarSourceLiveLimit == 0);
                        AppSession.calendarSourceLiveCount++;
                    }
                } else if (AdDisplayType.equals("video")) {
                    if (AppSession.calendarSourceVideoLimit > 0) {
                        showAd = (AppSession.calendarSourceVideoCount % AppSession.calendarSourceVideoLimit == 0);
                        AppSession.calendarSourceVideoCount++;
                    }
                } else if (AdDisplayType.equals("audio")) {
                    if (AppSession.calendarSourceAudioLimit > 0) {
                        showAd = (AppSession.calendarSourceAudioCount % AppSession.calendarSourceAudioLimit == 0);
                        AppSession.calendarSourceAudioCount++;
                    }
                } else if (AdDisplayType.equals("more")) {
                    if (AppSession.calendarSourceMoreLimit > 0) {
                        showAd = (AppSession.calendarSourceMoreCount % AppSession.calendarSourceMoreLimit == 0);
                        AppSession.calendarSourceMoreCount++;
                    }
                }
            } else if (From.equals("ecom")) {
                // Same scheme for clicks that come from an ecom screen, using the ecom-source
                // counters.
                if (AdDisplayType.equals("ecom")) {
                    if (AppSession.ecomSourceEcomLimit > 0) {
                        showAd = (AppSession.ecomSourceEcomCount % AppSession.ecomSourceEcomLimit == 0);
                        AppSession.ecomSourceEcomCount++;
                    }
                } else if (AdDisplayType.equals("banner")) {
                    if (AppSession.ecomSourceBannerLimit > 0) {
                        showAd = (AppSession.ecomSourceBannerCount % AppSession.ecomSourceBannerLimit == 0);
                        AppSession.ecomSourceBannerCount++;
                    }
                } else if (AdDisplayType.equals("calendar")) {
                    if (AppSession.ecomSourceCalendarLimit > 0) {
                        showAd = (AppSession.ecomSourceCalendarCount % AppSession.ecomSourceCalendarLimit == 0);
                        AppSession.ecomSourceCalendarCount++;
                    }
                } else if (AdDisplayType.equals("horoscope")) {
                    if (AppSession.ecomSourceHoroscopeLimit > 0) {
                        showAd = (AppSession.ecomSourceHoroscopeCount % AppSession.ecomSourceHoroscopeLimit == 0);
                        AppSession.ecomSourceHoroscopeCount++;
                    }
                } else if (AdDisplayType.equals("mannat")) {
                    if (AppSession.ecomSourceMannatLimit > 0) {
                        showAd = (AppSession.ecomSourceMannatCount % AppSession.ecomSourceMannatLimit == 0);
                        AppSession.ecomSourceMannatCount++;
                    }
                } else if (AdDisplayType.equals("vr")) {
                    if (AppSession.ecomSourceVrLimit > 0) {
                        showAd = (AppSession.ecomSourceVrCount % AppSession.ecomSourceVrLimit == 0);
                        AppSession.ecomSourceVrCount++;
                    }
                } else if (AdDisplayType.equals("live")) {
                    if (AppSession.ecomSourceLiveLimit > 0) {
                        showAd = (AppSession.ecomSourceLiveCount % AppSession.ecomSourceLiveLimit == 0);
                        AppSession.ecomSourceLiveCount++;
                    }
                } else if (AdDisplayType.equals("video")) {
                    if (AppSession.ecomSourceVideoLimit > 0) {
                        showAd = (AppSession.ecomSourceVideoCount % AppSession.ecomSourceVideoLimit == 0);
                        AppSession.ecomSourceVideoCount++;
                    }
                } else if (AdDisplayType.equals("audio")) {
                    if (AppSession.ecomSourceAudioLimit > 0) {
                        showAd = (AppSession.ecomSourceAudioCount % AppSession.ecomSourceAudioLimit == 0);
                        AppSession.ecomSourceAudioCount++;
                    }
                } else if (AdDisplayType.equals("more")) {
                    if (AppSession.ecomSourceMoreLimit > 0) {
                        showAd = (AppSession.ecomSourceMoreCount % AppSession.ecomSourceMoreLimit == 0);
                        AppSession.ecomSourceMoreCount++;
                    }
                }
            } else {
                // Any other source, including an unrecognised From value, uses the otherSource
                // counters. Here each limit check is part of the branch condition itself, not
                // nested inside the branch.
                if (AdDisplayType.equals("ecom") && AppSession.otherSourceEcomLimit > 0) {
                    showAd = (AppSession.otherSourceEcomCount % AppSession.otherSourceEcomLimit == 0);
                    AppSession.otherSourceEcomCount++;
                } else if (AdDisplayType.equals("banner") && AppSession.otherSourceBannerLimit > 0) {
                    showAd = (AppSession.otherSourceBannerCount % AppSession.otherSourceBannerLimit == 0);
                    AppSession.otherSourceBannerCount++;
                } else if (AdDisplayType.equals("calendar") && AppSession.otherSourceCalendarLimit > 0) {
                    showAd = (AppSession.otherSourceCalendarCount % AppSession.otherSourceCalendarLimit == 0);
                    AppSession.otherSourceCalendarCount++;
                } else if (AdDisplayType.equals("horoscope") && AppSession.otherSourceHoroscopeLimit > 0) {
                    showAd = (AppSession.otherSourceHoroscopeCount % AppSession.otherSourceHoroscopeLimit == 0);
                    AppSession.otherSourceHoroscopeCount++;
                } else if (AdDisplayType.equals("mannat") && AppSession.otherSourceMannatLimit > 0) {
                    showAd = (AppSession.otherSourceMannatCount % AppSession.otherSourceMannatLimit == 0);
                    AppSession.otherSourceMannatCount++;
                } else if (AdDisplayType.equals("vr") && AppSession.otherSourceVrLimit > 0) {
                    showAd = (AppSession.otherSourceVrCount % AppSession.otherSourceVrLimit == 0);
                    AppSession.otherSourceVrCount++;
                } else if (AdDisplayType.equals("live") && AppSession.otherSourceLiveLimit > 0) {
                    showAd = (AppSession.otherSourceLiveCount % AppSession.otherSourceLiveLimit == 0);
                    AppSession.otherSourceLiveCount++;
                } else if (AdDisplayType.equals("video") && AppSession.otherSourceVideoLimit > 0) {
                    showAd = (AppSession.otherSourceVideoCount % AppSession.otherSourceVideoLimit == 0);
                    AppSession.otherSourceVideoCount++;
                } else if (AdDisplayType.equals("audio") && AppSession.otherSourceAudioLimit > 0) {
                    showAd = (AppSession.otherSourceAudioCount % AppSession.otherSourceAudioLimit == 0);
                    AppSession.otherSourceAudioCount++;
                } else if (AdDisplayType.equals("more") && AppSession.otherSourceMoreLimit > 0) {
                    showAd = (AppSession.otherSourceMoreCount % AppSession.otherSourceMoreLimit == 0);
                    AppSession.otherSourceMoreCount++;
                } else {
                    // an unknown type, or a type without a limit, always counts towards an ad
                    showAd = true;
                }
            }
            // removeAdsCount is session text and must parse as an int. A non-numeric value throws
            // here, and the catch opens the destination with no ad.
            int freq = Integer.parseInt(AppSession.removeAdsCount);
            // These three types override the counters. noads never shows an ad, while showads and
            // exit always do, whatever the counting above decided.
            if (AdDisplayType.equals("noads")) { showAd = false; }
            else if (AdDisplayType.equals("showads")) { showAd = true; }
            else if (AdDisplayType.equals("exit")) { showAd = true; }

            if (showAd) {
                // adCounter counts every click that reached an ad, across all sources and types.
                AppSession.adCounter++;
                // Starting from 0, every freq-th ad click shows the remove-ads offer instead of an
                // interstitial; with freq 5 that is the 5th, 10th and 15th. The exit type never
                // gets the offer. Once adShownOnce is set, the offer is skipped for the rest of
                // the process.
                if (((AppSession.adShownOnce == false)) && ((AppSession.adCounter % freq) == 0) && (!(AdDisplayType.equals("exit"))) && (freq > 0)){
                    // In single mode the offer appears once per process. In any other mode
                    // adShownOnce stays false, and the offer repeats on every freq-th ad click.
                    if (AppSession.removeAdsMode.equals("single")){
                        AppSession.adShownOnce = true;
                    }
                    // The offer is shown only to users who would see ads. A paid user goes
                    // straight on; with a null destination, nothing is started on this path.
                    if (shouldShowAds()) { showRemoveAdsDialog(DestinationActivity,FromContext); }
                    else { if (DestinationActivity != null) { startActivity(DestinationActivity); } }
                } else {
                    // Normal ad slot: the cached interstitial plays before the destination. For a
                    // user without ads, the destination opens directly, and a null destination
                    // ends in the exit dialog.
                    if (shouldShowAds()) { showInterstitialThen(DestinationActivity,FromContext); }
                    else { if (DestinationActivity != null) { startActivity(DestinationActivity); } else { showExitDialog(); } }
                }
            } else { if (DestinationActivity != null) { startActivity(DestinationActivity); } }
        } catch(Exception ex) { if (DestinationActivity != null) { startActivity(DestinationActivity); } }
    }

    /**
     * Preloads one interstitial into AppSession.interstitialAd when ads apply. The load is
     * asynchronous, so the slot stays empty until a callback fires. onResume calls this again
     * whenever the slot is empty.
     */
    void loadInterstitial(Activity activity) {
        try {
            if (shouldShowAds()) {
                        AdRequest adRequest = new AdRequest
                        .Builder()
                        .build();
                        // The ad unit id comes from the inter_id string resource.
                        InterstitialAd.load(activity,
                        getResources().getString(R.string.inter_id), adRequest,
                        new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load empties the slot, so showInterstitialThen goes straight to
                        // the destination instead of showing a stale ad.
                        AppSession.interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd2) {
                        // The loaded ad is kept process-wide, so any screen can show it.
                        AppSession.interstitialAd = interstitialAd2;
                        }
                    });
            }
        } catch(Exception ex) { }
    }

    /**
     * Shows the non-cancellable remove-ads offer with two exits: upgrade opens the subscription
     * screen, and later continues to DestinationActivity or the exit dialog. The view lookups come
     * after show(), once the dialog's content has been installed.
     */
    public void showRemoveAdsDialog(Intent DestinationActivity, Context FromContext) {
        View convertView = (View) LayoutInflater.from(this).inflate(R.layout.remove_ads, null);
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(BaseActivity.this);
        alertDialog.setView(convertView);
        alertDialog.setCancelable(false);
        final android.app.AlertDialog dialog = alertDialog.create();
        dialog.show();
        // A transparent window background lets the inflated layout supply its own shape, and
        // WRAP_CONTENT sizes the dialog to that layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtTtile);
        // Text containing a closing tag or a self-closing tag is treated as HTML; anything else is
        // set exactly as given.
        if (AppSession.removeAdsText.contains("/>") || AppSession.removeAdsText.contains("</"))
        {
            // On API 24 and above the styled Spanned is kept. Older releases use the one-argument
            // fromHtml and convert the result to plain text, so the markup is stripped and the
            // styling lost.
            if (Build.VERSION.SDK_INT >= 24) {
                txtMessage.setText(Html.fromHtml(AppSession.removeAdsText, Html.FROM_HTML_MODE_LEGACY));
            }else{ txtMessage.setText(Html.fromHtml(AppSession.removeAdsText).toString()); }
        }
        else{
            txtMessage.setText(AppSession.removeAdsText);
        }
        Button btnUpdate = (Button) dialog.findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(v -> openSubscription(dialog,FromContext,v));
        TextView btnLater = (TextView) dialog.findViewById(R.id.btn_updateLater);
        btnLater.setOnClickListener(v -> proceedAfterDialog(dialog,DestinationActivity,v));
    }

    /**
     * Opens the subscription screen with FLAG_ACTIVITY_SINGLE_TOP. If that screen is already on
     * top of the stack, it receives the intent and no new copy is stacked.
     */
    void openSubscriptionActivity(Context context,String... params){
        Intent iSubscription = new Intent(BaseActivity.this, Subscription.class);
        iSubscription.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(iSubscription);
    }

    /**
     * Connects the billing client, then opens the subscription screen, with a toast naming the
     * plan when an active subscription exists. It relies on the billingClient field set in
     * onCreate. An exception while starting the connection is shown as a toast with its message.
     */
    void checkExistingSubscription(Context context){
        try {
            this.context = context;
            // Results arrive later on the state listener, after this method has already returned.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        try {
                            // Synchronous query of cached subscription purchases. Response code 0
                            // means OK, and only the first purchase in the list is considered.
                            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                            List<Purchase> purchases = purchasesResult.getPurchasesList();
                            if (purchasesResult.getResponseCode() == 0 && purchases != null && purchases.size() != 0) {
                                Purchase purchase = purchases.get(0);
                                // The purchase time is in epoch milliseconds. It is formatted in
                                // the device's default locale and time zone as day, short month
                                // name, year and time.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm a");
                                Date resultdate = new Date(purchase.getPurchaseTime());
                                String purchaseDate = sdf.format(resultdate);
                                String subscriptionPlan ="";
                                // Only the first product id of the purchase is used, both as the
                                // plan code and for the label.
                                String PlanCode = purchase.getSkus().get(0);
                                // Maps the product id to a plan label. An id outside these four
                                // leaves the label empty, so the toast then reads with a blank
                                // plan name.
                                if (purchase.getSkus().get(0).equals("new_bhakti_quarterly_149")){
                                    subscriptionPlan ="Quarterly";
                                } else if (purchase.getSkus().get(0).equals("new_bhakti_monthly_99")){
                                    subscriptionPlan ="Monthly";
                                } else if (purchase.getSkus().get(0).equals("new_bhakti_half_yearly_199")){
                                    subscriptionPlan ="Six Month";
                                } else if (purchase.getSkus().get(0).equals("new_bhakti_yearly_299")){
                                    subscriptionPlan ="Yearly";
                                }
                                openSubscriptionActivity(context,subscriptionPlan,purchaseDate,PlanCode);
                                Toast.makeText(BaseActivity.this, "You Already Subscribed for " + subscriptionPlan + " Subscription", Toast.LENGTH_LONG).show();
                            } else {
                                openSubscriptionActivity(context);
                            }
                        } catch (Exception e){
                            // Failures in the query are only logged, and no screen is opened.
                            Log.w("ERROR","Purchase History_ ");
                        }
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    // Losing the billing service clears the Google paid flag for the session.
                    AppSession.isGooglePaid = Boolean.FALSE;
                }
            });
        } catch(Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a thank-you dialog. After 2.5 seconds, on a Timer thread, it dismisses the dialog,
     * sends the user to the home screen, finishes this activity and ends the process with
     * System.exit(0).
     */
    void showExitDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BaseActivity.this);
        alertDialog.setTitle("Sample Devotional");
        alertDialog.setMessage("Thank you for using the Sample Devotional app.");
        alertDialog.setCancelable(true);
        final AlertDialog dialog = alertDialog.create(); dialog.show();
        // A fresh Timer runs the shutdown once on its own thread, and the task cancels the timer
        // after that single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask(){
            public void run(){
                dialog.dismiss(); timer.cancel(); Intent i = new Intent(Intent.ACTION_MAIN); i.addCategory(Intent.CATEGORY_HOME); i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);startActivity(i); finish(); System.exit(0); } }, 2500);
    }

    /**
     * Opens the embedded panorama viewer on the given file path, with plane mode off and hotspots
     * removed. From is passed through to the embedded activity.
     */
    void startChooser(String PackageName,String From){
        com.martin.ads.vrlib.ui.Pano360ConfigBundle.newInstance().setFilePath(PackageName).setMimeType(513).setPlaneModeEnabled(false).setRemoveHotspot(true).setVideoHotspotPath(null).startEmbeddedActivity(this,From);
    }

    /**
     * Shows the sign-in choice dialog when canshow is true. A non-null clickedActivity replaces
     * the saved launcher even when no dialog is shown. onActivityResult runs that launcher after a
     * successful sign-in.
     */
    public void showLoginDialog(Boolean canshow,ActivityLauncher clickedActivity){
        if (clickedActivity!=null) { launcher = clickedActivity; }
        if  (canshow==true) {
            View v1 = LayoutInflater.from(this).inflate(R.layout.loginalert, null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this); builder.setView(v1); builder.setCancelable(false);
            final AlertDialog dialog = builder.create(); dialog.show ();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Button btnGLogin = (Button) dialog.findViewById(R.id.btngoogleLogin);
            btnGLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View view){
                // Each button starts a FirebaseUI sign-in flow for one provider, with Smart Lock
                // disabled, under request code 9001, which onActivityResult handles. Each button
                // also closes the dialog once the flow has started.
                List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig.GoogleBuilder().build());
                startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder().setAvailableProviders(providers).setLogo(R.drawable.ic_launcher_new).setIsSmartLockEnabled(false).setTheme(R.style.MyMaterialTheme).build(), 9001);
                dialog.dismiss();
                }
            });
            Button btnFaceBLogin = (Button) dialog.findViewById(R.id.btnfacebooklogin);
            btnFaceBLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig.FacebookBuilder().build());
                    startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder().setAvailableProviders(providers).setLogo(R.drawable.ic_launcher_new).setIsSmartLockEnabled(false).setTheme(R.style.MyMaterialTheme).build(), 9001);
                    dialog.dismiss();
                }
            });
            Button btnEmailLogin = (Button) dialog.findViewById(R.id.btnEmailLogin);
            btnEmailLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig.EmailBuilder().build());
                    // The email flow uses FirebaseLoginTheme, unlike the Google and Facebook
                    // flows, which use MyMaterialTheme.
                    startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder().setAvailableProviders(providers).setLogo(R.drawable.ic_launcher_new).setIsSmartLockEnabled(false).setTheme(R.style.FirebaseLoginTheme).build(),9001);
                    dialog.dismiss();
                }
            });
            TextView continueAsGuest = (TextView) dialog.findViewById(R.id.guestlogin);
            continueAsGuest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // Guest only closes the dialog; the saved launcher is not run.
                   dialog.dismiss();
                }
            });
        }
    }

    /**
     * Reports a completed payment to the server with the gateway's response fields, then always
     * opens SplashActivity, whatever the outcome. The app id here is the literal 22, not the
     * app_id resource used elsewhere. progressBar must not be null.
     */
    void sendSubscriptionTransaction(String UserId, String STATUS,String SUBS_ID,String BANKNAME,String ORDERID,String TXNAMOUNT,String TXNDATE,String TXNID,String RESPCODE,String PAYMENTMODE,String BANKTXNID,String CURRENCY,String GATEWAYNAME,String RESPMSG, String ChannelCode,ImageView progressBar){
        new AsyncTask<String, Void, String>() {
            String result = "";
            protected String doInBackground(String... urls) {
                try {
                    // Every field is sent as a quoted JSON string, inserted by concatenation
                    // exactly as received.
                    String Data = "{\"appDevId\":\"22\","
                        +"\"userId\":\"" + UserId + "\","
                        +"\"STATUS\":\"" + STATUS + "\","
                        +"\"SUBS_ID\":\"" + SUBS_ID + "\","
                        +"\"BANKNAME\":\"" + BANKNAME + "\","
                        +"\"ORDERID\":\"" + ORDERID + "\","
                        +"\"TXNAMOUNT\":\"" + TXNAMOUNT + "\","
                        +"\"TXNDATE\":\"" + TXNDATE + "\","
                        +"\"TXNID\":\"" + TXNID + "\","
                        +"\"RESPCODE\":\"" + RESPCODE + "\","
                        +"\"PAYMENTMODE\":\"" + PAYMENTMODE+ "\","
                        +"\"BANKTXNID\":\"" + BANKTXNID+ "\","
                        +"\"CURRENCY\":\"" + CURRENCY + "\","
                        +"\"GATEWAYNAME\":\"" + GATEWAYNAME + "\","
                        +"\"RESPMSG\":\"" + RESPMSG + "\","
                        +"\"subscriptionCode\":\"" + ChannelCode + "\"}";
                    result = SoapWebService.callWebService(Data, "wsDev_AddPaytmSubscriptionTransaction", "json");
                } catch(Exception ex) { }
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                progressBar.setVisibility(View.GONE);
                // Only a response starting with the text "Error occured" is treated as a failure.
                // Any other text, including the empty string left by an exception, shows the
                // success toast.
                if (result.startsWith("Error occured"))
                    Toast.makeText(BaseActivity.this, "Error Occurred at saving subscription on server", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(BaseActivity.this, "Subscription Successful", Toast.LENGTH_LONG).show();
                // SINGLE_TOP reuses SplashActivity only if it is already on top; otherwise a new
                // instance starts.
                Intent inhome = new Intent(BaseActivity.this, SplashActivity.class);
                inhome.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(inhome);
            }

            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends a contact request to the server in the background, with an optional, null-checked
     * spinner. The task's Bitmap type is nominal: doInBackground always returns null, and the
     * server reply is kept only in result.
     */
    void sendEmailRequest(String RequestType,String UserName,String UserMobile, String UserEmail, String UserQuery,ImageView progressBar){
        new AsyncTask<String, Void, Bitmap>() {
            String result = "";
            protected Bitmap doInBackground(String... urls) {
                try {
                    String Data = "{\"appDevId\":\"22\", \"requestType\":\"" + RequestType + "\",\"userName\":\"" + UserName + "\",\"mobile\":\"" + UserMobile + "\",\"email\":\"" + UserEmail + "\",\"query\":\"" + UserQuery + "\"}";
                    result = SoapWebService.callWebService(Data, "wsDev_SendEmailRequest", "json");
                }catch(Exception ex) { }
                return null;
            }
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            @Override
            protected void onPreExecute() {
                if (progressBar != null){
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Routes a landing-page tile click to its screen. displayType is checked first, and when none
     * of its values match, action is tried on its own. isBanner switches the counter type to
     * banner, and from selects the source counters in launchWithAds. Any exception ends the call
     * silently without opening anything.
     */
    public void handleLandingClick(Context context, String categoryId,String subCategoryId,String categoryName,String displayType,String contentName,String contentImage,String contentId,String contentPath,String prasadDetails,String prasadPrice,String prasadTotalQuantity,String bannerData,String gdName,String action,String banenrName,String from,boolean isBanner){
        try {
            Bundle bundle = new Bundle();
            bundle.putString("item_name", contentName);

            // A tracker event with page and product is sent for every click, before any routing.
            Tracker.sendEvent(new Tracker.Event("LandingClickMore")
                    .addCustom("Page", "Landing")
                    .addCustom("Product", contentName)
                    .setName("LandingClickMore"));

            Map<String, String> properties = new HashMap<String, String>();
            properties.put("Page", "Landing"); properties.put("Product", contentName);
            // The clicked name is kept in the session for the screen opened next.
            AppSession.lastContentName = contentName;

            // Call-service tiles use noads unless they came from a banner, so they never show an
            // ad otherwise.
            if (displayType.equals("callservice")){
                AnalyticsLogger.logEvent(context, bundle, "CallClick");
                Intent AddCallIntent = new Intent(context, AddCall.class);
                AddCallIntent.putExtra("name", contentName);
                AddCallIntent.putExtra("path", contentId);
                AddCallIntent.putExtra("description", prasadDetails);
                AddCallIntent.putExtra("categoryName", categoryName);
                launchWithAds(AddCallIntent,context, isBanner ? "banner" : "noads",from);
            }else if (displayType.equals("Audio")) {
                // Event names join the country and paid prefix with the screen type, e.g.
                // in_LandingAudioClick.
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"LandingAudioClick");
                Intent AudioItent = new Intent(context, ExoAudioPlayer.class);
                // The player gets the tile's image field as SongPath and its path field as
                // songImage. The content id is sent under both Clicked_Song_ID and SongId, and the
                // category id under both categoryId and Category_ID.
                AudioItent.putExtra("SongPath", contentImage);
                AudioItent.putExtra("Direct", "Direct");
                AudioItent.putExtra("Clicked_Song_ID", contentId);
                AudioItent.putExtra("categoryId", categoryId);
                AudioItent.putExtra("songImage", contentPath);
                AudioItent.putExtra("CategoryName", categoryName);
                AudioItent.putExtra("SubCategoryName", "");
                AudioItent.putExtra("subCategoryId", subCategoryId);
                AudioItent.putExtra("Category_ID", categoryId);
                AudioItent.putExtra("SongId", contentId);
                launchWithAds(AudioItent,context, isBanner ? "banner" : "audio",from);
            } else if (displayType.equals("Horoscope")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"LandingHoroscopeClick");
                Intent intent = new Intent(context, HoroscopeType.class);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("categoryName", contentName);
                intent.putExtra("categoryImage", contentImage);
                // contentPath is passed both as displayType and as prasadDetails, while the
                // details text goes under the details key.
                intent.putExtra("displayType", contentPath);
                intent.putExtra("bannerData", "");
                intent.putExtra("inputFrom", "SinglePage");
                intent.putExtra("subCategoryName", contentName);
                intent.putExtra("subCategoryId", subCategoryId);
                intent.putExtra("prasadDetails", contentPath);
                intent.putExtra("price", prasadPrice);
                intent.putExtra("songId", contentId);
                intent.putExtra("details", prasadDetails);
                launchWithAds(intent,context, isBanner ? "banner" : "horoscope",from);
            } else if (displayType.equals("Ecom")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"LandingEcomClick");
                Intent intent = new Intent(context, EcomProductType.class);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("categoryName", contentName);
                intent.putExtra("categoryImage", contentImage);
                intent.putExtra("displayType", "Default");
                intent.putExtra("inputFrom", "SinglePage");
                intent.putExtra("subCategoryName", contentName);
                intent.putExtra("subCategoryId", subCategoryId);
                intent.putExtra("contentId", contentId);
                launchWithAds(intent,context, isBanner ? "banner" : "ecom",from);
            } else if (displayType.equals("EcomProduct")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"LandingEcomProductClick");
                Intent intent = new Intent(context, EcomProductDetails.class);
                // A single product opens its detail screen by id alone.
                intent.putExtra("productId", contentId);
                    launchWithAds(intent,context, isBanner ? "banner" : "ecom",from);
            } else if (displayType.equals("Mannat")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"LandingMannatClick");
                Intent intent = new Intent(context, MannatDetails.class);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("categoryName", contentName);
                intent.putExtra("categoryImage", contentImage);
                intent.putExtra("displayType", contentPath);
                intent.putExtra("bannerData", "");
                intent.putExtra("inputFrom", "SinglePage");
                intent.putExtra("subCategoryName", contentName);
                intent.putExtra("subCategoryId", subCategoryId);
                intent.putExtra("prasadDetails", prasadDetails);
                intent.putExtra("price", prasadPrice);
                intent.putExtra("priceUs", prasadTotalQuantity);
                intent.putExtra("contentId", contentId);
                launchWithAds(intent,context, isBanner ? "banner" : "mannat",from);
            } else if (displayType.equals("Live Stream")){
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"Landing" + displayType +"Click");
                Intent intent = new Intent(context, ExoVideoPlayer.class);
                intent.putExtra("SongPath", contentImage);
                intent.putExtra("SongName", contentName);
                intent.putExtra("Category_ID", categoryId);
                intent.putExtra("CategoryName", categoryName);
                intent.putExtra("SubCategoryName", categoryName);
                intent.putExtra("subCategoryId", subCategoryId);
                intent.putExtra("SongId", contentId);
                intent.putExtra("DisplayType", displayType);
                launchWithAds(intent,context, isBanner ? "banner" : "live",from);
            } else if (displayType.equals("vr")){
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"Landing" + displayType +"Click");
                Intent intent = new Intent(context, ExoVideoPlayer.class);
                intent.putExtra("SongPath", contentImage);
                intent.putExtra("SongName", contentName);
                intent.putExtra("Category_ID", categoryId);
                intent.putExtra("CategoryName", categoryName);
                intent.putExtra("SubCategoryName", categoryName);
                intent.putExtra("subCategoryId", subCategoryId);
                intent.putExtra("SongId", contentId);
                intent.putExtra("DisplayType", displayType);
                launchWithAds(intent,context, isBanner ? "banner" : "vr",from);
            } else if (displayType.equals("Video")){
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"Landing" + displayType +"Click");
                Intent intent = new Intent(context, ExoVideoPlayer.class);
                intent.putExtra("SongPath", contentImage);
                intent.putExtra("SongName", contentName);
                intent.putExtra("Category_ID", categoryId);
                intent.putExtra("CategoryName", categoryName);
                intent.putExtra("SubCategoryName", categoryName);
                intent.putExtra("subCategoryId", subCategoryId);
                intent.putExtra("SongId", contentId);
                intent.putExtra("DisplayType", displayType);
                launchWithAds(intent,context, isBanner ? "banner" : "video",from);
            }  else if (displayType.equals("YoutubeCategory") || displayType.equals("Youtube")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"LandingYTClick");
                Intent youtubevideosIntent = new Intent(context, youtubevideo_player.class);
                youtubevideosIntent.putExtra("SongPath", contentImage);
                youtubevideosIntent.putExtra("Category_ID", categoryId);
                youtubevideosIntent.putExtra("subCategoryName", categoryName);
                youtubevideosIntent.putExtra("subCategoryId", subCategoryId);
                launchWithAds(youtubevideosIntent,context, isBanner ? "banner" : "video",from);
            } else if (displayType.equals("KumbhMela")) {
                // A bannerData string longer than 10 characters is passed as the url of the single
                // view; shorter or empty data opens the list instead. Both screens start directly,
                // with no ad check.
                if (bannerData.length() > 10){
                    Intent intent = new Intent(context, KumbhView.class);
                    intent.putExtra("url", bannerData);
                    intent.putExtra("name", contentName);
                    intent.putExtra("categoryImage", contentPath);
                    intent.putExtra("contentId", contentId);
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("subCategoryId", subCategoryId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, KumbhList.class);
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("categoryName", contentName);
                    intent.putExtra("categoryImage", contentImage);
                    intent.putExtra("displayType", contentPath);
                    intent.putExtra("bannerData", "");
                    intent.putExtra("inputFrom", "SinglePage");
                    intent.putExtra("subCategoryName", contentName);
                    intent.putExtra("subCategoryId", subCategoryId);
                    intent.putExtra("details", prasadDetails);
                    intent.putExtra("price", prasadPrice);
                    intent.putExtra("priceUs", prasadTotalQuantity);
                    intent.putExtra("contentId", contentId);
                    startActivity(intent);}
            } else if (displayType.equals("Wallpaper")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"LandingWallpaperClick");
                Intent wallpaperItent = new Intent(context, wallpaperplayerActivity.class);
                wallpaperItent.putExtra("SongName", contentName);
                wallpaperItent.putExtra("SongId", contentId);
                wallpaperItent.putExtra("subCategoryName", contentName);
                wallpaperItent.putExtra("subCategoryId", subCategoryId);
                wallpaperItent.putExtra("CategoryName", categoryName);
                wallpaperItent.putExtra("Category_ID", categoryId);
                launchWithAds(wallpaperItent,context, isBanner ? "banner" : "video",from);
            } else if (displayType.equals("LatestCategory")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"LandingCategoryClickClick");
                Intent intent = new Intent(context, MixContent.class);
                intent.putExtra("categoryId", contentId);
                intent.putExtra("categoryName", contentName);
                intent.putExtra("categoryImage", contentPath);
                intent.putExtra("bannerData", "");
                launchWithAds(intent,context, isBanner ? "banner" : "video",from);
            } else if (displayType.equals("Recommended")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"LandingRecommendedClick");
                // Marks the session so the opened screen knows the click came from the mixed page.
                AppSession.pageSource = "MixPage";
                // Here action picks the screen. The Video and Live Stream checks stand on their
                // own; from vr onward, one chained test opens at most one screen.
                if (action.equals("Video")) {
                    Intent videoIntent = new Intent(context, ExoVideoPlayer.class);
                    videoIntent.putExtra("SongPath", contentImage);
                    videoIntent.putExtra("SongName", contentName);
                    videoIntent.putExtra("Category_ID", categoryId);
                    videoIntent.putExtra("CategoryName", gdName);
                    videoIntent.putExtra("SubCategoryName", "");
                    videoIntent.putExtra("subCategoryId", subCategoryId);
                    videoIntent.putExtra("SongId", contentId);
                    videoIntent.putExtra("DisplayType", displayType);
                    launchWithAds(videoIntent,context, isBanner ? "banner" : "video",from);
                }
                if (action.equals("Live Stream")) {
                    Intent intent = new Intent(context, ExoVideoPlayer.class);
                    intent.putExtra("SongPath", contentImage);
                    intent.putExtra("SongName", contentName);
                    intent.putExtra("Category_ID", categoryId);
                    intent.putExtra("CategoryName", gdName);
                    intent.putExtra("SubCategoryName", "");
                    intent.putExtra("subCategoryId", subCategoryId);
                    intent.putExtra("SongId", contentId);
                    intent.putExtra("DisplayType", displayType);
                    launchWithAds(intent,context, isBanner ? "banner" : "live",from);
                }
                if (action.equals("vr")) {
                    Intent intent = new Intent(context, ExoVideoPlayer.class);
                    intent.putExtra("SongPath", contentImage);
                    intent.putExtra("SongName", contentName);
                    intent.putExtra("Category_ID", categoryId);
                    intent.putExtra("CategoryName", gdName);
                    intent.putExtra("SubCategoryName", "");
                    intent.putExtra("subCategoryId", subCategoryId);
                    intent.putExtra("SongId", contentId);
                    intent.putExtra("DisplayType", displayType);
                    launchWithAds(intent,context, isBanner ? "banner" : "vr",from);
                }
                 else if (action.equals("Wallpaper")) {
                    Intent wallpaperItent = new Intent(context, wallpaperplayerActivity.class);
                    wallpaperItent.putExtra("SongName", contentName);
                    wallpaperItent.putExtra("SongId", contentId);
                    wallpaperItent.putExtra("subCategoryName", contentName);
                    wallpaperItent.putExtra("subCategoryId", subCategoryId);
                    // The wallpaper screen receives an empty list under DataList.
                    wallpaperItent.putExtra("DataList", new java.util.ArrayList<HashMap<String, String>>());
                    launchWithAds(wallpaperItent,context, isBanner ? "banner" : "video",from);
                } else if (action.equals("Category")) {
                    Intent intent = new Intent(context, MixContent.class);
                    intent.putExtra("categoryId", contentId);
                    intent.putExtra("categoryName", contentName);
                    intent.putExtra("categoryImage", contentPath);
                    intent.putExtra("displayType", "Default");
                    intent.putExtra("bannerData", "");
                    intent.putExtra("inputFrom", "SinglePage");
                    intent.putExtra("subCategoryName", contentName);
                    intent.putExtra("subCategoryId", subCategoryId);
                    intent.putExtra("GodName", gdName);
                    launchWithAds(intent,context, isBanner ? "banner" : "video",from);
                } else if (action.equals("SubCategory")) {
                    Intent intent = new Intent(context, CatMore.class);
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("categoryName", contentName);
                    intent.putExtra("categoryImage", contentPath);
                    intent.putExtra("displayType", "Default");
                    intent.putExtra("bannerData", "");
                    intent.putExtra("inputFrom", "SinglePage");
                    intent.putExtra("subCategoryName", contentName);
                    intent.putExtra("subCategoryId", subCategoryId);
                    intent.putExtra("GodName", gdName);
                    launchWithAds(intent,context, isBanner ? "banner" : "video",from);
                } else if (action.equals("Horoscope")) {
                    Intent intent = new Intent(context, HoroscopeType.class);
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("categoryName", contentName);
                    intent.putExtra("categoryImage", contentImage);
                    intent.putExtra("displayType", contentPath);
                    intent.putExtra("bannerData", "");
                    intent.putExtra("inputFrom", "SinglePage");
                    intent.putExtra("subCategoryName", contentName);
                    intent.putExtra("subCategoryId", subCategoryId);
                    intent.putExtra("prasadDetails", contentPath);
                    intent.putExtra("price", prasadPrice);
                    intent.putExtra("songId", contentId);
                    intent.putExtra("details", prasadDetails);
                    launchWithAds(intent,context, isBanner ? "banner" : "horoscope",from);
                } else if (action.equals("HoroscopeList")) {
                    Intent intent = new Intent(context, HoroscopeMore.class);
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("categoryName", contentName);
                    intent.putExtra("categoryImage", contentPath);
                    intent.putExtra("displayType", "Default");
                    intent.putExtra("bannerData", "");
                    intent.putExtra("inputFrom", "SinglePage");
                    intent.putExtra("subCategoryName", contentName);
                    intent.putExtra("subCategoryId", subCategoryId);
                    launchWithAds(intent,context, isBanner ? "banner" : "horoscope",from);
                } else if (action.equals("MannatList")) {
                    Intent intent = new Intent(context, MannatMore.class);
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("categoryName", contentName);
                    intent.putExtra("categoryImage", contentPath);
                    intent.putExtra("displayType", "Default");
                    intent.putExtra("bannerData", "");
                    intent.putExtra("inputFrom", "SinglePage");
                    intent.putExtra("subCategoryName", contentName);
                    intent.putExtra("subCategoryId", subCategoryId);
                    launchWithAds(intent,context, isBanner ? "banner" : "mannat",from);
                } else if (action.equals("EcomList")) {
                    Intent intent = new Intent(context, EcomProductType.class);
                    intent.putExtra("categoryName", contentName);
                    intent.putExtra("categoryImage", contentPath);
                    intent.putExtra("displayType", "Default");
                    intent.putExtra("bannerData", "");
                    intent.putExtra("inputFrom", "SinglePage");
                    intent.putExtra("subCategoryName", contentName);
                    intent.putExtra("subCategoryId", subCategoryId);
                    intent.putExtra("contentId", contentId);
                    launchWithAds(intent,context, isBanner ? "banner" : "ecom",from);
                } else if (action.equals("NearestTemple")) {
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    Intent intent = new Intent(context, MapsActivity.class);
                    // utility is not one of the counted types. For the four named sources that
                    // means no ad; for any other source the final fallback shows one.
                    launchWithAds(intent,context, "utility",from);
                } else if (action.equals("Audio")) {
                    Intent AudioItent = new Intent(context, ExoAudioPlayer.class);
                    AudioItent.putExtra("Clicked_Song_ID", contentId);
                    AudioItent.putExtra("categoryId", categoryId);
                    AudioItent.putExtra("songImage", contentPath);
                    AudioItent.putExtra("CategoryName", gdName);
                    AudioItent.putExtra("subCategoryName", "");
                    AudioItent.putExtra("subCategoryId", subCategoryId);
                    launchWithAds(AudioItent,context, isBanner ? "banner" : "audio",from);
                } else if (action.toLowerCase().equals("contest")) {
                    // contest is likewise not counted: no ad from the named sources, and an ad
                    // from any other.
                    Intent intent = new Intent(context, ContestActivity.class);
                    launchWithAds(intent,context, "contest",from);
                } else if (action.toLowerCase().equals("contest")) {
                    Intent intent = new Intent(context, ContestActivity.class);
                    launchWithAds(intent,context, "contest",from);
                } else if (action.toLowerCase().equals("calendar")) {
                    Intent intent = new Intent(context, CalendarActivity.class);
                    launchWithAds(intent,context, isBanner ? "banner" : "calendar",from);
                } else if (action.toLowerCase().equals("holiday")) {
                    Intent intent = new Intent(context, CalendarFestival.class);
                    launchWithAds(intent,context, isBanner ? "banner" : "calendar",from);
                } else if (action.toLowerCase().equals("hinduholiday")) {
                    Intent intent = new Intent(context, CalendarFestival.class);
                    // The mode extra selects the hindu variant of the festival screen. The vrat
                    // screen below receives Vrat, Muhurt or Rahu in the same way.
                    intent.putExtra("mode", "hindu");
                    launchWithAds(intent,context, isBanner ? "banner" : "calendar",from);
                } else if (action.toLowerCase().equals("vrat")) {
                    Intent intent = new Intent(context, CalendarVrat.class);
                    intent.putExtra("mode", "Vrat");
                    launchWithAds(intent,context, isBanner ? "banner" : "calendar",from);
                } else if (action.toLowerCase().equals("muhurt")) {
                    Intent intent = new Intent(context, CalendarVrat.class);
                    intent.putExtra("mode", "Muhurt");
                    launchWithAds(intent,context, isBanner ? "banner" : "calendar",from);
                } else if (action.toLowerCase().equals("rahu")) {
                    Intent intent = new Intent(context, CalendarVrat.class);
                    intent.putExtra("mode", "Rahu");
                    launchWithAds(intent,context, isBanner ? "banner" : "calendar",from);
                }
            } else if (action.toLowerCase().equals("contest")) {
                Intent intent = new Intent(context, ContestActivity.class);
                launchWithAds(intent,context, "contest",from);
            } else if (action.toLowerCase().equals("panchang")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"PanchangClick");
                Intent intent = new Intent(context, CalendarDetails.class);
                launchWithAds(intent,context, isBanner ? "banner" : "calendar",from);
            } else if (action.toLowerCase().equals("horoscope")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"HoroscopeClick");
                Intent intent = new Intent(context, HoroscopeMore.class);
                // The horoscope shortcut opens a fixed category and sub-category by id and never
                // shows an ad.
                intent.putExtra("categoryId", "11791");
                intent.putExtra("categoryName", "Horoscope");
                intent.putExtra("categoryImage", "");
                intent.putExtra("displayType", "Default");
                intent.putExtra("bannerData", "");
                intent.putExtra("inputFrom", "SinglePage");
                intent.putExtra("subCategoryName", "Horoscope");
                intent.putExtra("subCategoryId", "10516");
                launchWithAds(intent,context, "noads",from);
            } else if (action.toLowerCase().equals("contest")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"CotestClick");
                Intent intent = new Intent(context, ContestActivity.class);
                launchWithAds(intent,context, "contest",from);
            } else if (action.toLowerCase().equals("calendar")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"CalendarClick");
                Intent intent = new Intent(context, CalendarActivity.class);
                launchWithAds(intent,context, isBanner ? "banner" : "calendar",from);
            } else if (action.toLowerCase().equals("holiday")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"HolidayClick");
                Intent intent = new Intent(context, CalendarFestival.class);
                launchWithAds(intent,context, isBanner ? "banner" : "calendar",from);
            } else if (action.toLowerCase().equals("hinduholiday")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"HimduHolidayClick");
                Intent intent = new Intent(context, CalendarFestival.class);
                intent.putExtra("mode", "hindu");
                launchWithAds(intent,context, isBanner ? "banner" : "calendar",from);
            } else if (action.toLowerCase().equals("vrat")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"VratClick");
                Intent intent = new Intent(context, CalendarVrat.class);
                intent.putExtra("mode", "Vrat");
                launchWithAds(intent,context, isBanner ? "banner" : "calendar",from);
            } else if (action.toLowerCase().equals("muhurt")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"MuhurtClick");
                Intent intent = new Intent(context, CalendarVrat.class);
                intent.putExtra("mode", "Muhurt");
                launchWithAds(intent,context, isBanner ? "banner" : "calendar",from);
            } else if (action.toLowerCase().equals("rahu")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"RahuClick");
                Intent intent = new Intent(context, CalendarVrat.class);
                intent.putExtra("mode", "Rahu");
                launchWithAds(intent,context, isBanner ? "banner" : "calendar",from);
            } else if (action.toLowerCase().equals("redirectcall")) {
                AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"CallClick");
                Intent intent = new Intent(context, AddCall.class);
                intent.putExtra("mode", "Rahu");
                launchWithAds(intent,context, isBanner ? "banner" : "noads",from);
            } else if (action.toLowerCase().equals("redirect")) {
                // redirect opens contentImage as a URI with ACTION_VIEW, so the system picks the
                // app, with no ad check. If no app can handle the URI, the exception is swallowed
                // by the catch below.
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse(contentImage));
                context.startActivity(i);
            } else if (action.toLowerCase().equals("subscription")) {
                // subscription also starts directly from the given context, with no ad check.
                Intent iSubscription = new Intent(context, Subscription.class);
                context.startActivity(iSubscription);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Opens the list screen behind a section's More link, chosen by displayType, and counts the
     * click under the more ad type. Only the KumbhMela branch, matched case-insensitively, starts
     * without an ad check. Any other display type goes to the generic list, with displayType
     * passed through.
     */
    public void openMoreScreen(Context context,String categoryId,String subCategoryId,String categoryName,String displayType,String categoryImage,String from){
        Bundle bundle = new Bundle();
        bundle.putString("item_category", displayType);
        if (displayType.equals("LatestCategory")){
            // The event name is built from the category name, so a category called Bhajan logs the
            // prefix followed by BhajanClick.
            AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() + categoryName  +"Click");
            Intent intent = new Intent(context, CategoryList.class);
            intent.putExtra("categoryId", categoryId); intent.putExtra("categoryName", categoryName);
            intent.putExtra("categoryImage", ""); intent.putExtra("bannerData", ""); launchWithAds(intent,context, "more",from);
        }
        else if (displayType.equals("Horoscope")){
            AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"HoroscopeMoreClick");
            Intent intent = new Intent(context, HoroscopeMore.class);
            intent.putExtra("categoryId", categoryId); intent.putExtra("categoryName", categoryName);
            intent.putExtra("categoryImage", "");intent.putExtra("displayType", "Default");
            intent.putExtra("bannerData", "");intent.putExtra("inputFrom", "SinglePage");
            intent.putExtra("subCategoryName", categoryName);intent.putExtra("subCategoryId", subCategoryId);
            launchWithAds(intent,context, "more",from);
        }
        else if (displayType.equals("Ecom")){
            AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"EcomMoreClick");
            Intent intent = new Intent(context, EcomMore.class);
            intent.putExtra("categoryId", categoryId); intent.putExtra("categoryName", categoryName);
            intent.putExtra("categoryImage", "");intent.putExtra("displayType", "Default");
            intent.putExtra("inputFrom", "SinglePage");intent.putExtra("subCategoryName", categoryName);
            intent.putExtra("subCategoryId", subCategoryId);launchWithAds(intent,context, "more",from);
        }
        else if (displayType.equals("Mannat")){
            AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"MannatMoreClick");
            Intent intent = new Intent(context, MannatMore.class);
            intent.putExtra("categoryId", categoryId); intent.putExtra("categoryName", categoryName);
            intent.putExtra("categoryImage", "");intent.putExtra("displayType", "Default");
            intent.putExtra("inputFrom", "SinglePage");intent.putExtra("subCategoryName", categoryName);
            intent.putExtra("subCategoryId", subCategoryId);launchWithAds(intent,context,"more",from);
        }else if (displayType.toLowerCase().equals("kumbhmela")){
            Intent intent = new Intent(context, KumbhMore.class);
            intent.putExtra("categoryId", categoryId); intent.putExtra("categoryName", categoryName);
            intent.putExtra("categoryImage", ""); intent.putExtra("displayType", "Default");
            intent.putExtra("bannerData", ""); intent.putExtra("inputFrom", "SinglePage");
            intent.putExtra("subCategoryName", categoryName); intent.putExtra("subCategoryId", subCategoryId);
            startActivity(intent);
        }
        else if (displayType.equals("Mannat")){
            AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"MannatMoreClick");
            Intent intent = new Intent(context, MannatMore.class);
            intent.putExtra("categoryId", categoryId); intent.putExtra("categoryName", categoryName);
            intent.putExtra("categoryImage", "");intent.putExtra("displayType", "Default");
            intent.putExtra("inputFrom", "SinglePage");intent.putExtra("subCategoryName", categoryName);
            intent.putExtra("subCategoryId", subCategoryId);launchWithAds(intent,context,"more",from);
        }else if (displayType.equals("Ecom")){
            AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"EcomMoreClick");
            Intent intent = new Intent(context, EcomMore.class);
            intent.putExtra("categoryId", categoryId); intent.putExtra("categoryName", categoryName);
            intent.putExtra("categoryImage", "");intent.putExtra("displayType", "Default");
            intent.putExtra("inputFrom", "SinglePage");intent.putExtra("subCategoryName", categoryId);
            intent.putExtra("subCategoryId", subCategoryId);launchWithAds(intent,context,"more",from);
        }else if (displayType.equals("EcomProduct")){
            AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"EcomProductClick");
            Intent intent = new Intent(context, EcomProductType.class);
            intent.putExtra("categoryId", categoryId); intent.putExtra("categoryName", categoryName);
            intent.putExtra("categoryImage", "");intent.putExtra("displayType", "Default");
            intent.putExtra("inputFrom", "SinglePage");intent.putExtra("subCategoryName", categoryName);
            // For EcomProduct, the categoryImage argument is forwarded as contentId.
            intent.putExtra("subCategoryId", subCategoryId);intent.putExtra("contentId", categoryImage);
            launchWithAds(intent,context, "more",from);
        } else {
            // Default route: the generic list screen, with an empty god name.
            AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() +"ContentMoreClick");
            Intent intent = new Intent(context, CatMore.class);
            intent.putExtra("categoryId", categoryId); intent.putExtra("categoryName", categoryName);
            intent.putExtra("categoryImage", ""); intent.putExtra("displayType", displayType);
            intent.putExtra("bannerData", ""); intent.putExtra("inputFrom", "SinglePage");
            intent.putExtra("subCategoryName", categoryName); intent.putExtra("subCategoryId", subCategoryId);
            intent.putExtra("GodName", ""); launchWithAds(intent,context,"more",from);
        }
    }

    /**
     * Plays the cached interstitial, then continues. FromContext must be an Activity, because the
     * ad is shown on it. The callbacks finish the navigation: when the ad is dismissed or fails to
     * show, DestinationActivity opens, or the exit dialog when it is null. With no cached ad, the
     * same continuation runs at once.
     */
    public void showInterstitialThen(Intent DestinationActivity,Context FromContext){
        InterstitialAd mInterstitialAd = AppSession.interstitialAd;
        if (mInterstitialAd != null) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (statusDialog != null){statusDialog.dismiss();}
                            if (DestinationActivity!=null){ startActivity(DestinationActivity); }
                            else { showExitDialog(); }
                        }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError p1) {
                    if (statusDialog != null){statusDialog.dismiss();}
                    if (DestinationActivity!=null){ startActivity(DestinationActivity); }
                    else { showExitDialog(); }
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    if (statusDialog != null){statusDialog.dismiss();}
                    // Clearing the slot once the ad is on screen makes each ad play only once;
                    // onResume loads the next one.
                    AppSession.interstitialAd = null; Log.d("TAG", "The ad was shown.");
                }
            });
            AppSession.interstitialAd.show((Activity) FromContext);
        } else {
            if (DestinationActivity!=null){ startActivity(DestinationActivity); }
            else { showExitDialog(); }
        }
    }

    /**
     * Sends the user's contest answer together with the right answer to the server,
     * fire-and-forget. The reply is not read, and errors are swallowed.
     */
    public void submitContestAnswer(String uname,String uemail,String contestId,String correctAns,String userAns){
        new AsyncTask<String, Void, String>() {
            final String prefsName = "MyPrefsFile";
            final SharedPreferences.Editor prefsEditor = getSharedPreferences(prefsName, MODE_PRIVATE).edit();
            protected String doInBackground(String... urls) {
                try {
                    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                    String UserId = prefs.getString("UserId", "");
                    String Data = "{\"appDevId\":\""+ getResources().getString(R.string.app_id)+"\",\"userId\":\"" + UserId + "\",\"userName\":\"" + uname + "\",\"userEmail\":\"" + uemail + "\",\"contestId\":\"" + contestId + "\",\"answerRight\":\"" + correctAns + "\",\"answerSelected\":\""+userAns+"\"}";
                    SoapWebService.callWebService(Data, "wsDev_SubmitContestAnswer", "json");
                } catch (Exception ex) { }
                return null;
            }
            @Override
            protected void onPostExecute(String s) {}
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Subscribes this install to the bhakti push topic. Only a successful subscription stores the
     * topic, so a failure is retried at the next onCreate.
     */
    void subscribeToTopic(){
        FirebaseMessaging.getInstance().subscribeToTopic("bhakti").addOnSuccessListener(v -> saveTopic(v));
    }

    /**
     * Sends the signed-in user's name, email and mobile to the server. Paid users call the plain
     * profile update; others call the subscription variant. When that variant replies with true,
     * the app restarts from SplashActivity in a fresh task.
     */
    public void updateUserProfile(String Name,String Email,String Mobile){
        new AsyncTask<String, Void, String>() {
            final String prefsName = "MyPrefsFile";
            final SharedPreferences.Editor prefsEditor = getSharedPreferences(prefsName, MODE_PRIVATE).edit();
            String result = "";
            protected String doInBackground(String... urls) {
                try {
                    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                    String UserId = prefs.getString("UserId", "");
                    String Data = ""; String MethodName = "";
                    if (AppSession.isCouponPaid || AppSession.isSubscribed){
                         // Both branches send the same body; only the method name differs.
                         Data = "{\"appDevId\":\"" +  getResources().getString(R.string.app_id) + "\",\"userId\":\"" + UserId + "\",\"userName\":\"" + Name + "\",\"userEmail\":\"" + Email + "\",\"userMobile\":\"" + Mobile+ "\"}";
                         MethodName = "wsUserUpdateProfile";
                    } else {
                         Data = "{\"appDevId\":\"" +  getResources().getString(R.string.app_id) + "\",\"userId\":\"" + UserId + "\",\"userName\":\"" + Name + "\",\"userEmail\":\"" + Email + "\",\"userMobile\":\"" + Mobile+ "\"}";
                         MethodName = "wsUserUpdateProfileSubscription";
                    }
                    result = SoapWebService.callWebService(Data, MethodName, "json");
                } catch (Exception ex) { }
                return null;
            }
            @Override
            protected void onPostExecute(String s) {
                // The restart applies only to unpaid users whose reply contains true. A failed
                // call leaves result empty, so nothing happens.
                if (!(AppSession.isCouponPaid || AppSession.isSubscribed)){
                    if (result.contains("true")){
                        Toast.makeText(BaseActivity.this,"We found active subscription for "+Email + ".Wait for App to restart.",Toast.LENGTH_LONG).show();
                        Intent inhome = new Intent(BaseActivity.this, SplashActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task
                        // before SplashActivity starts.
                        inhome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(inhome);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Records a Google Play subscription on the server. The sku comes from
     * AppSession.subscribedSku, so it must be set before this call, as handlePurchase does.
     */
    public void addGoogleSubscription(String Status,String OrderId){
        new AsyncTask<String, Void, String>() {
            String result;
            protected String doInBackground(String... urls) {
                try {
                    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                    String UserId = prefs.getString("UserId", "");
                    // The status is sent as a quoted string, so callers pass text such as "true".
                    String Data = "{\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\",\"sku\":\"" + AppSession.subscribedSku + "\",\"isSubscribed\":\""+Status+"\",\"orderId\":\""+ OrderId + "\",\"userId\":" + UserId + "}";
                    result = SoapWebService.callWebService(Data, "wsDev_AddUserGoogleSubscription", "json");
                } catch (Exception ex) { }
                return null;
            }
            @Override
            protected void onPostExecute(String s) {
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks a coupon with the server. A reply containing true marks the session coupon-paid,
     * stores the code, closes the given dialog if any and opens SplashActivity. Anything else,
     * including a failed call, shows the wrong-code toast.
     */
    public void applyCoupon(final AlertDialog dialog1,String Coupon){
        new AsyncTask<String, Void, String>() {
            String result = "";
            protected String doInBackground(String... urls) {
                try {
                    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                    String UserId = prefs.getString("UserId", "");
                    // The coupon text is inserted between quotes exactly as typed.
                    String Data = "{\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\",\"subCouponCode\":\""+Coupon+"\",\"userId\":" + UserId + "}";
                    result = SoapWebService.callWebService(Data, "wsDev_ValidateSubscriptionCoupon", "json");
                } catch (Exception ex) { }
                return null;
            }
            @Override
            protected void onPostExecute(String s) {
                if (result.contains("true")){
                    Toast.makeText(BaseActivity.this,"Coupon Code applied successfully!!!Please visit My Account for offer details.",Toast.LENGTH_LONG).show();
                    if (dialog1!=null){dialog1.dismiss();}
                    AppSession.isCouponPaid = true;AppSession.subscriptionCouponCode = Coupon;
                    Intent inhome = new Intent(BaseActivity.this, SplashActivity.class);
                    inhome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(inhome);
                }else {
                    Toast.makeText(BaseActivity.this,"Wrong Coupon Code !!!",Toast.LENGTH_LONG).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Acknowledges a new Google Play purchase, then grants the paid state. Only purchases that are
     * purchased and not yet acknowledged go through, so a redelivered acknowledged purchase is not
     * granted again here. The grant happens inside the acknowledge callback, once the service has
     * answered.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Bundle bundle = new Bundle();
                        bundle.putString("item_category", "base");
                        AnalyticsLogger.logEvent(BaseActivity.this, bundle, getCountryPrefix() +"SubscriptionDone");
                        // The first product id names the tracker event: Subscription_ followed by
                        // the id.
                        String productId = purchase.getSkus().get(0);
                        Tracker.sendEvent(new Tracker.Event("Subscription_" + productId).setName("SubscriptionDone"));
                        // subscribedSku is set before addGoogleSubscription because that call
                        // reads it for its payload. The coupon flag is set as well, so every check
                        // that tests either flag treats the user as paid.
                        AppSession.isGooglePaid = true; AppSession.subscribedSku = productId;
                        AppSession.isCouponPaid = true; addGoogleSubscription("true",purchase.getOrderId());
                        // The four known product ids map to 30, 90, 180 and 365 validity days. Any
                        // other id leaves the previous value in place.
                        if (productId.toLowerCase().equals("new_bhakti_monthly_99")){
                            AppSession.packageValidityDays = "30";
                        } else if (productId.toLowerCase().equals("new_bhakti_quarterly_149")){
                            AppSession.packageValidityDays = "90";
                        }else if (productId.toLowerCase().equals("new_bhakti_half_yearly_199")){
                            AppSession.packageValidityDays = "180";
                        }else if (productId.toLowerCase().equals("new_bhakti_yearly_299")){
                            AppSession.packageValidityDays = "365";
                        }
                        // Returns to the main screen; SINGLE_TOP reuses it only if it is already
                        // on top.
                        Intent iMainActivity = new Intent(BaseActivity.this, Main2Activity.class);
                        iMainActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(iMainActivity);
                        Toast.makeText(BaseActivity.this, "Subscription Successfull.",Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Fetches the push token and registers the device with it. A failed fetch passes an empty
     * token, which registerDevice skips, so registration is tried again at the next onCreate while
     * no UserId is stored.
     */
    public void registerFcmToken(){
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    registerDevice(task.getResult());
                } else {
                    registerDevice("");
                }
            }
        });
    }

    /**
     * Registers the device and stores the user id the server assigns. The preference editor is
     * taken on the calling thread and applied from the background thread once the reply has a
     * UserId field. A reply without that field, or one that is not JSON, throws; the exception is
     * swallowed and nothing is stored.
     */
    void registerDevice(String googleDeviceId) {
        SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
        new AsyncTask<String, Void, String>() {
            String result;
            @Override
            protected String doInBackground(String... params) {
                // ANDROID_ID identifies the device alongside the push token.
                String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    String fcmToken = googleDeviceId;
                    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                    String UserId = prefs.getString("UserId", "");
                    // An empty token skips the call entirely, leaving UserId unset.
                    if (fcmToken != "") {
                        String Data3 = "{\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\",\"googleDeviceId\":\"" + fcmToken + "\",\"userId\":\"" + UserId + "\",\"deviceId\":\"" + android_id + "\"}";
                        result = SoapWebService.callWebService(Data3, "wsUserRegistrationNew", "json");
                        JSONObject json = new JSONObject(result);
                        // The id is kept both in the session and in MyPrefsFile, which onCreate
                        // reads to decide whether to register again.
                        String UserID = json.getString("UserId");AppSession.registeredUserId = UserID;
                        editor.putString("UserId", UserID);
                        editor.apply();
                    }
                } catch(Exception ex) { }
                return null;
            }
            @Override
            protected void onPostExecute(String s) {
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Wires up the shared header: the navigation buttons, plus badges for notifications, orders
     * and the cart. Any layout that uses it must contain all these views; a missing one throws,
     * and the rest of this first block is skipped. The toolbar argument only switches the header
     * background for paid users, and onResume passes null.
     */
    public void setupToolbar(Toolbar toolbar){
        try {
            // The notification badge is an ImageView that is only shown or hidden. The order and
            // cart badges are TextViews that display counts.
            ImageView fakeImageView_Notification = (ImageView) findViewById(R.id.txtNCount);
            TextView fakeImageView_Order = (TextView)findViewById(R.id.txtOCount);
            TextView fakeImageView_Cart = (TextView)findViewById(R.id.txtCCount);
            ImageView imgHome = (ImageView) findViewById(R.id.img_Home);
            // Every header button starts its screen with SINGLE_TOP, so tapping the current
            // screen's own button reuses it when it is on top.
            imgHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =
                            new Intent(BaseActivity.this, Main2Activity.class);
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
            ImageView imgSetting = (ImageView) findViewById(R.id.img_setting);
            imgSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("item_category", "Setting");
                    AnalyticsLogger.logEvent(BaseActivity.this, bundle, "MenuTabClick");
                    Intent intent =
                            new Intent(BaseActivity.this, SettingActivity.class);
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
            ImageView imgMyAccount = (ImageView) findViewById(R.id.img_myvideo);
            imgMyAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("item_category", "MyAccount");
                    AnalyticsLogger.logEvent(BaseActivity.this, bundle, "MenuTabClick");

                    // Opening My Account copies the current order counter into the previous one,
                    // which clears the order badge at the next refresh.
                    SharedPreferences sp = getSharedPreferences("notifyCounter", MODE_PRIVATE);
                    int prevOrderCounter = sp.getInt("current_OrderCounter", 0);
                    SharedPreferences.Editor editor = sp.edit(); editor.putInt("prev_OrderCounter", prevOrderCounter); editor.apply();

                    Intent intent =
                            new Intent(BaseActivity.this, MyAccount.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
            ImageView imgPopular = (ImageView) findViewById(R.id.img_popular);
            imgPopular.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("item_category", "Favorite");
                    AnalyticsLogger.logEvent(BaseActivity.this, bundle, "MenuTabClick");
                    Intent intent =
                            new Intent(BaseActivity.this, favorite.class);
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Favourites open a fixed category id with a fixed title.
                    intent.putExtra("categoryId", "11788");
                    intent.putExtra("categoryName", "My Favorite");
                    startActivity(intent);
                }
            });
            ImageView imgNotification = (ImageView) findViewById(R.id.img_shop);
            imgNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("item_category", "Notification");
                    AnalyticsLogger.logEvent(BaseActivity.this, bundle, "MenuTabClick");

                    // Same for notifications: the current counter becomes the seen value, which
                    // clears the dot at the next refresh.
                    SharedPreferences sp = getSharedPreferences("notifyCounter", MODE_PRIVATE);
                    int prevNotifyCounter = sp.getInt("current_notifyCounter", 0);
                    SharedPreferences.Editor editor = sp.edit(); editor.putInt("prev_notifyCounter", prevNotifyCounter); editor.apply();

                    Intent intent =
                            new Intent(BaseActivity.this, MyNotification.class);
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
            ImageView imgCart= (ImageView) findViewById(R.id.img_Cart);
            imgCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =
                            new Intent(BaseActivity.this, EcomProductCart.class);
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
            SharedPreferences sp = getSharedPreferences("notifyCounter", MODE_PRIVATE);
            int currentNotifyCounter = sp.getInt("current_notifyCounter", 0);
            int currentOrderCounter = sp.getInt("current_OrderCounter", 0);
            int prevNotifyCounter = sp.getInt("prev_notifyCounter", 0);
            int preOrderCounter = sp.getInt("prev_OrderCounter", 0);
            // Unseen counts are the current value minus the previous one: current 7 and previous 4
            // leave 3, which the order badge shows as text.
            int totalOrder = (currentOrderCounter - preOrderCounter);

            int totalNotify = (currentNotifyCounter - prevNotifyCounter);
            if (totalNotify > 0) {
                fakeImageView_Notification.setVisibility(View.VISIBLE);
            } else { fakeImageView_Notification.setVisibility(View.INVISIBLE);
                // With nothing unseen, the current counter is written back unchanged.
                SharedPreferences.Editor editor = sp.edit(); editor.putInt("current_notifyCounter", currentNotifyCounter); editor.apply();
            }
            if (totalOrder > 0) {
                fakeImageView_Order.setText(String.valueOf(totalOrder));
                fakeImageView_Order.setVisibility(View.VISIBLE);
            } else {fakeImageView_Order.setVisibility(View.INVISIBLE);
                SharedPreferences.Editor editor = sp.edit(); editor.putInt("current_OrderCounter", currentOrderCounter); editor.apply();
            }

            // The cart badge shows the item count from the cart database and is hidden at zero.
            int totalCartItem = cartDatabase.getCartCount();
            if (totalCartItem > 0) {
                fakeImageView_Cart.setText(String.valueOf(totalCartItem));
                fakeImageView_Cart.setVisibility(View.VISIBLE);
            } else {
                fakeImageView_Cart.setVisibility(View.INVISIBLE);
            }

        } catch (Exception ex) { }
        // Paid users get the pro header background; for everyone else the layout's default stays.
        if (toolbar != null) {
            try {
                LinearLayout linearLayout = (LinearLayout) toolbar.findViewById(R.id.headerlinear);
                if (AppSession.isGooglePaid || AppSession.isCouponPaid) {
                    linearLayout.setBackgroundResource(R.drawable.headerpro);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Forwards every result to the login callback manager, then handles request 9001 from the
     * sign-in dialog. On success it greets the user, syncs the profile to the server, stores name
     * and email under UserDetails and runs the saved launcher.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            try {
                // The parsed response is not kept; only resultCode decides the branch.
                IdpResponse.fromResultIntent(data);
                if (resultCode == RESULT_OK) {
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // If getCurrentUser returns null here, the exception is swallowed, and the
                    // remaining steps, including the IsFirstTime write, are skipped.
                    Toast.makeText(this, "Continue As " + user.getDisplayName(), Toast.LENGTH_LONG).show();
                    // Starts the server profile sync. For an unpaid user, this can end in an app
                    // restart when the server reports a subscription.
                    updateUserProfile(user.getDisplayName(),user.getEmail(),user.getPhoneNumber());
                    SharedPreferences.Editor editor = getSharedPreferences("UserDetails", MODE_PRIVATE).edit();
                    editor.putString("userName", user.getDisplayName()); editor.putString("userEmail", user.getEmail()); editor.apply();
                    // The launcher runs only after a successful sign-in, so the action that needed
                    // a login can carry on.
                    if (launcher != null){ launcher.onFinished(); }
                } else {
                    String message = "Unable to Process without Login";
                    // A cancelled flow gets its own message; any other failure gets the generic
                    // one.
                    if (resultCode == RESULT_CANCELED) {
                        message = "Request Cancel.Please try with different Email";
                    }
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
                SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
                // Written after every result of the sign-in request, success or not, unless an
                // exception stopped the block earlier.
                editor.putString("IsFirstTime", "false"); editor.apply();
            } catch (Exception ex) { }
        }
    }

    /**
     * Any package the manager can describe counts as installed; only NameNotFoundException means
     * it is absent.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) { return false; }
    }

    /** Whether a network connection is up. */
    public boolean isOnline() {
        // A missing connectivity service and no active network both count as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from a notification, the first back press goes to the main
        // screen instead of closing. It also clears the flag, so the next back press behaves
        // normally.
        if (AppSession.fromNotification) { AppSession.fromNotification = false; Intent iDashboard = new Intent(BaseActivity.this, Main2Activity.class); startActivity(iDashboard); }
        else { super.onBackPressed(); }
    }

    /**
     * Asks the server for the latest version, then either prompts for an update or confirms the
     * app is current. The first Result entry holds masterValue as star-separated fields: field 0
     * is compared with this install's versionCode, and field 2 is the HTML detail text. Any parse
     * failure, including fewer than three fields, shows the unable-to-check toast.
     */
    void checkForUpdate(){
        new AsyncTask<String, Void, String>() {
            final String prefsName = "MyPrefsFile";
            // Preferences are read when the task is created, on the calling thread.
            SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
            String result = "";
            @Override
            protected String doInBackground(String... urls) {
                try {
                    String userId = prefs.getString("UserId", "");
                    String Data = "{\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\",\"userId\":\"" + userId + "\"}";
                    result = SoapWebService.callWebService(Data, "wsDev_CheckNewUpdate", "json");
                } catch(Exception ex) { }
                return null;
            }
            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jsResult = new JSONObject(result);
                    JSONArray jsonArray = jsResult.getJSONArray("Result");
                    // Only the first entry of the Result array is read.
                    String masterValue = jsonArray.getJSONObject(0).getString("masterValue");
                    // split takes a regex, so the star is escaped; for example 57*a*b gives 57, a
                    // and b.
                    String[] values = masterValue.split("\\*");
                    Integer mCurrentVRsion = getPackageManager()
                            .getPackageInfo(getPackageName(), 0).versionCode;
                    // Any difference from the installed version counts as an update, not only a
                    // higher number.
                    if (!(values[0].equals(String.valueOf(mCurrentVRsion)))) {
                        View convertView = (View) LayoutInflater.from(BaseActivity.this).inflate(R.layout.newupdatealert, null);
                        final AlertDialog.Builder updateDialog = new AlertDialog.Builder(BaseActivity.this);
                        updateDialog.setView(convertView);
                        updateDialog.setCancelable(true);
                        // Any earlier prompt is closed first, so statusDialog holds only one
                        // dialog at a time.
                        if (statusDialog != null){statusDialog.dismiss();}
                        statusDialog = updateDialog.create();
                        // The background is made transparent before show, so the layout's own
                        // shape is what appears.
                        statusDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        statusDialog.show();
                        // The variable btnUpdate holds btn_updateLater, which postpones the
                        // update; btnUpdateNew holds btn_update, which opens the store.
                        Button btnUpdate = (Button) statusDialog.findViewById(R.id.btn_updateLater);
                        TextView txtDetail = (TextView) statusDialog.findViewById(R.id.txtDetails);
                        txtDetail.setText(Html.fromHtml(values[2]));
                        btnUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
                                // Later stores only the day of the month, 1 to 31, as the last
                                // check, not a full date.
                                editor.putInt("LastCheckDate", Calendar.getInstance().get(Calendar.DATE)); editor.apply();
                                statusDialog.dismiss();
                            }
                        });
                        Button btnUpdateNew = (Button) statusDialog.findViewById(R.id.btn_update);
                        btnUpdateNew.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Update opens the APP_LINK resource with ACTION_VIEW.
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                                        .setData(Uri.parse(getResources().getString(R.string.APP_LINK)));
                                startActivity(goToMarket); statusDialog.dismiss();
                            }
                        });
                    } else {
                        SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
                        // The up-to-date path records the same day-of-month value as the Later
                        // button.
                        editor.putInt("LastCheckDate", Calendar.getInstance().get(Calendar.DATE)); editor.apply();
                        Toast.makeText(BaseActivity.this, "You already installed latest version.", Toast.LENGTH_LONG).show();
                    }
                }catch(Exception ex){ Toast.makeText(BaseActivity.this, "Unable to check latest version", Toast.LENGTH_LONG).show(); }
            }
            @Override
            protected void onPreExecute() { }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets up the shared state every screen relies on, in order: the layout, the login callback
     * manager, device registration and topic subscription when not yet done, the screen width and
     * the billing client. Only the first activity in the process builds the billing client; later
     * ones reuse AppSession's copy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // Must exist before any result arrives, because onActivityResult calls it unconditionally.
        loginHelper = CallbackManager.Factory.create();

        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        String uid = prefs.getString("UserId", "");
        // A missing topic key triggers the push subscription, since null is the default read here.
        String topic = prefs.getString("topic", null);
        // The stored id, possibly empty, is published to the session for other screens.
        AppSession.registeredUserId = uid;
        // Registration runs only while no UserId is stored.
        if (uid == "") { registerFcmToken(); }
        if (topic == null) { subscribeToTopic(); }

        // The width in pixels is measured once per process and cached; 0 means not yet measured.
        if (AppSession.screenWidth == 0){
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            AppSession.screenWidth = screenWidth;
        }

        if (AppSession.billingClient == null) {
            // Purchases completed anywhere in the app arrive in this listener. Pending purchases
            // are enabled, and only those in the PURCHASED state reach handlePurchase.
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(new PurchasesUpdatedListener()
            {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                    // An OK result with a null list does nothing.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (Purchase purchase : list) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                handlePurchase(purchase);
                            }
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        Toast.makeText(BaseActivity.this, "You Already Subscribed.", Toast.LENGTH_LONG).show();
                        if (list == null) { list = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList(); } // the listener gets no list for this code
                        // An already-owned subscription is granted at once from the first
                        // purchase's first product id, using the same day mapping as
                        // handlePurchase. No acknowledge or server call is made on this path.
                        AppSession.isCouponPaid = AppSession.isGooglePaid = true; String sku = list.get(0).getSkus().get(0);
                        if (list.get(0).getSkus().get(0).toLowerCase().equals("new_bhakti_monthly_99")){
                            AppSession.packageValidityDays = "30";
                        } else if (list.get(0).getSkus().get(0).toLowerCase().equals("new_bhakti_quarterly_149")){
                            AppSession.packageValidityDays = "90";
                        }else if (list.get(0).getSkus().get(0).toLowerCase().equals("new_bhakti_half_yearly_199")){
                            AppSession.packageValidityDays = "180";
                        }else if (list.get(0).getSkus().get(0).toLowerCase().equals("new_bhakti_yearly_299")){
                            AppSession.packageValidityDays = "365";
                        }
                        Tracker.sendEvent(new Tracker.Event("Subscription_" + sku).setName("SubscriptionDone"));
                        Intent iMainActivity = new Intent(BaseActivity.this, Main2Activity.class);
                        iMainActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(iMainActivity);
                    } else { AppSession.isGooglePaid = Boolean.FALSE;
                        Toast.makeText(BaseActivity.this,"Unable to Subscribe Google Play Billing", Toast.LENGTH_LONG).show();
                    }
                }
            }).build();

        // Connects asynchronously. The client is also stored in AppSession as soon as
        // startConnection returns, so shouldShowAds and later activities see it before setup
        // finishes. On OK, the cached subscriptions restore the paid state for this session.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Storing it again on a successful setup keeps the session pointing at this
                    // connected client.
                    AppSession.billingClient = billingClient;
                    try {Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                        List<Purchase> purchases = purchasesResult.getPurchasesList();
                        // Code 0 with a non-empty list means an active subscription: both paid
                        // flags are set and the first product id is kept. Otherwise the Google
                        // flag and the sku are cleared, while the coupon flag keeps its value.
                        if (purchasesResult.getResponseCode() == 0 && purchases != null && purchases.size() != 0) {
                            AppSession.isCouponPaid = AppSession.isGooglePaid = true;
                            AppSession.subscribedSku = purchases.get(0).getSkus().get(0);
                            if (purchases.get(0).getSkus().get(0).toLowerCase().equals("new_bhakti_monthly_99")){
                                AppSession.packageValidityDays = "30";
                            } else if (purchases.get(0).getSkus().get(0).toLowerCase().equals("new_bhakti_quarterly_149")){
                                AppSession.packageValidityDays = "90";
                            }else if (purchases.get(0).getSkus().get(0).toLowerCase().equals("new_bhakti_half_yearly_199")){
                                AppSession.packageValidityDays = "180";
                            }else if (purchases.get(0).getSkus().get(0).toLowerCase().equals("new_bhakti_yearly_299")){
                                AppSession.packageValidityDays = "365";
                            } } else { AppSession.isGooglePaid = Boolean.FALSE; AppSession.subscribedSku = ""; }
                    } catch (Exception e) { Log.w("ERROR","Purchase History_ ");
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                AppSession.isGooglePaid = Boolean.FALSE;
            }
        }); AppSession.billingClient = billingClient;
        } else {
            // Later activities share the first client instead of opening a second connection.
            billingClient = AppSession.billingClient;
        }
        SharedPreferences sp = getSharedPreferences("notifyCounter", MODE_PRIVATE);
        // proPoints is read from the notifyCounter preferences; the built-in string is used only
        // when the proPoint key is absent.
        proPoints = sp.getString("proPoint", "generic@Premium Membsership=shemaroobhakti_monthly@Premium Membsership=shemaroobhakti_sixmonth@Premium Membsership=shemaroobhakti_yearly@Premium Membsership");
    }

    @Override
    public void onResume() { this.setupToolbar(null);
        if (AppSession.interstitialAd == null) { loadInterstitial(BaseActivity.this); }
        super.onResume();
    }

}

/*
 * Splash screen that sets up session state, checks the network, loads the user's subscription
 * status from a web service and then sends the user to a target screen. onCreate records the
 * network country, a first-run marker and the in-app status, and reads notification extras from
 * the launching intent. When mobile or Wi-Fi is connected it calls fetchSubscriptionAndOpen;
 * otherwise it shows a blocking no-connection dialog. A usable subscription reply sends
 * notification launches to openContentTarget and all others to handleDynamicLink, which turns a
 * Firebase dynamic link's p1 to p4 parameters into the same openContentTarget call or falls back
 * to Main2Activity. openContentTarget fetches content details off the main thread, maps the target
 * name to a screen and its extras, and most routes end in launchNextScreen, which keeps the splash
 * in the back stack only on the first landing.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AlertDialog;

import com.kochava.base.Tracker;
import com.obnetra.calendar.CalendarActivity;
import com.obnetra.calendar.CalendarDetails;
import com.obnetra.calendar.CalendarFestival;
import com.obnetra.calendar.CalendarVrat;
import com.obnetra.hariomindia.R;

import app.data.AnalyticsLogger;
import app.data.AppSession;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Written under KEY_FIRST_RUN on every launch. It is set to a non-empty marker only in the
     * branch where that key is missing, and because it is static it keeps that value for the rest
     * of the process.
     */
    private static String firstRunValue = "";
    /**
     * Activity-private preferences from getPreferences. They hold KEY_FIRST_RUN and the LandingAds
     * flag. onCreate assigns this field before either background task starts, so launchNextScreen
     * can read it.
     */
    private SharedPreferences preferences;
    /**
     * Builder and dialog are created only on the offline path in onCreate.
     */
    AlertDialog.Builder connectionDialogBuilder;
    AlertDialog connectionDialog;
    /**
     * Assigned only on the offline path, where it is cast back to Activity to check isFinishing.
     */
    Context context;
    /**
     * Raw reply of the subscription web service. It is written in doInBackground on a worker
     * thread and read in onPostExecute on the main thread; AsyncTask runs those two steps in
     * order, so the value written is the one seen.
     */
    private String subscriptionJson;

    /**
     * The LocalCache preference file; the subscription task stores the whole raw reply there under
     * the key LocalCache.
     */
    SharedPreferences localCachePrefs;
    SharedPreferences.Editor localCacheEditor;
    /**
     * First bound to MyPrefsFile in onCreate, then rebound to the activity preferences. Only the
     * activity preferences receive writes through it.
     */
    SharedPreferences.Editor preferencesEditor;
    /**
     * Status string read from the in-app preference file. It defaults to "free" when nothing is
     * stored.
     */
    private String inAppStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the tracker and network work so the splash screen shows while
        // they run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Configures the attribution tracker for the application context once per launch, before
        // any network calls, with log level 3.
        Tracker.configure(new Tracker.Configuration(getApplicationContext()).setAppGuid("YOUR_KOCHAVA_APP_GUID").setLogLevel(3));
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Lowercase ISO code of the mobile network the device is registered on. It is empty when
        // there is no such network, for example on a Wi-Fi-only device, which is why "in" is used
        // as the fallback.
        String countryCodeValue = tm.getNetworkCountryIso();
        if (countryCodeValue.equals("")) {
            countryCodeValue = "in";
        }
        // Stored in the shared session so later screens can read the country without asking
        // TelephonyManager again.
        AppSession.countryCode = countryCodeValue;
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
        preferencesEditor = prefs.edit();

        // A separate preference file that holds only the subscription "status" key.
        SharedPreferences inAppPrefs = getSharedPreferences("MyPrefsFileINAPP ", 0);
        SharedPreferences.Editor inAppStatusEditor = inAppPrefs.edit();

        preferences = getPreferences(MODE_PRIVATE);
        // A missing KEY_FIRST_RUN means these activity preferences have never been written, so the
        // status is seeded as "free" before it is read below.
        if (!preferences.contains("KEY_FIRST_RUN")) {
            firstRunValue = "something";
            inAppStatusEditor.putString("status", "free");

            inAppStatusEditor.apply();
        } else {
            inAppPrefs.getString("status", "null");
        }
        // The flag is rewritten on every launch. apply() saves it asynchronously, so the launch
        // does not wait on disk.
        preferencesEditor = preferences.edit();
        preferencesEditor.putString("KEY_FIRST_RUN", firstRunValue);
        preferencesEditor.apply();


        // Read after the seeding above. On the first run this yields the "free" just stored; on
        // later runs it yields the stored value, or "free" if the key is absent.
        inAppStatus = inAppPrefs.getString("status", "free");

        SharedPreferences prefs2 = getSharedPreferences("MyPrefsFile", 0);
        // The registered user id, or null when none was saved. The network branch below copies it
        // into the session only when it is present.
        String UserId = prefs2.getString("UserId", null);

        // Empty defaults let later code call length, equals and toLowerCase without null checks
        // when the app was not opened from a notification.
        String messageFor = "";
        String categoryId = "";
        String subCategoryId = "";
        String contentId = "";
        String messageId = "";


        // Extras are treated as a notification payload. Each missing key becomes an empty string,
        // and each present value must be a String for the cast to succeed.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            messageFor = bundle.get("Message_For") == null ? "" : (String) bundle.get("Message_For");
            categoryId = bundle.get("Category_Id") == null ? "" : (String) bundle.get("Category_Id");
            subCategoryId = bundle.get("Sub_Category_Id") == null ? "" : (String) bundle.get("Sub_Category_Id");
            contentId = bundle.get("Content_Id") == null ? "" : (String) bundle.get("Content_Id");
            messageId = bundle.get("Message_Id") == null ? "" : (String) bundle.get("Message_Id");
            // The message id goes into the session because both web service requests send
            // AppSession.notificationId as their notificationId field.
            AppSession.notificationId = messageId;
            Bundle params = new Bundle();
            params.putString("item_category", "Notification");
            // Records the launch as a notification click in analytics, tagged with the item
            // category "Notification".
            AnalyticsLogger.logEvent(this, params, "NotificationClick");
        }

        // Connectivity is checked before any web call so that an offline device gets a dialog
        // instead of a failed request.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);

        // Network types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. getNetworkInfo
        // returns null when the device lacks that type, and a null state never equals CONNECTED.
        NetworkInfo.State mobile = cm.getNetworkInfo(0) == null ? null : cm.getNetworkInfo(0).getState();
        NetworkInfo.State wifi = cm.getNetworkInfo(1) == null ? null : cm.getNetworkInfo(1).getState();

        // Either network being connected is enough to continue; every other state, including
        // CONNECTING, counts as offline.
        if (mobile == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED) {
            // The user id must be in the session before the fetch, because the request body reads
            // AppSession.registeredUserId.
            if (UserId != null) {
                AppSession.registeredUserId = UserId;

            }
            // The notification values travel unchanged to the routing step after the subscription
            // reply arrives.
            fetchSubscriptionAndOpen(messageFor, categoryId, subCategoryId, contentId, messageId);
        } else {
            // Offline path: the dialog cannot be dismissed by tapping outside it or by pressing
            // Back, and its only button closes the splash. Any exception while building or showing
            // the dialog is swallowed.
            try {
                context = this;
                connectionDialogBuilder = new AlertDialog.Builder(this);
                connectionDialogBuilder.setTitle("No Internet Connection");
                connectionDialogBuilder.setMessage("Check Device Internet Connection").setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
                connectionDialog = connectionDialogBuilder.create();
                // A dialog must not be shown on an activity that is already finishing, so the show
                // call is guarded.
                if (!((Activity) context).isFinishing()) {
                    if (!((Activity) context).isFinishing()) connectionDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs the subscription lookup on a background thread, fills the AppSession subscription
     * fields, and then on the main thread either routes the user or shows an error dialog. The
     * notification values are captured as finals for the anonymous task.
     */
    private void fetchSubscriptionAndOpen(final String messageFor, final String categoryId, final String subCategoryId, final String contentId, final String messageId) {
        new AsyncTask<String, Void, String>() {
            ArrayList resultData;
            ArrayList AdViewPagerArray;

            @Override
            protected void onPreExecute() {
                resultData = new ArrayList();
                AdViewPagerArray = new ArrayList();

            }

            @Override
            protected String doInBackground(String... urls) {
                try {
                    JSONArray couponSubscriptionData = null;
                    JSONArray paytmSubscriptionData = null;
                    // commit() writes the cache synchronously, which is acceptable here because
                    // this code is already on a worker thread.
                    localCachePrefs = getSharedPreferences("LocalCache", 0);
                    localCacheEditor = localCachePrefs.edit();

                    // The request body is built by hand. JSONObject.quote escapes each value and
                    // wraps it in quotes, and String.valueOf turns a null into the text null; for
                    // example, with no registered user the body carries "userId":"null". appDevId
                    // is fixed at "22".
                    String input1 = "{\"notificationId\":" + JSONObject.quote(String.valueOf(AppSession.notificationId)) + ",\"appDevId\":\"22\",\"userId\":" + JSONObject.quote(String.valueOf(AppSession.registeredUserId)) + ",\"language\":\"Default\"}";
                    subscriptionJson = SoapWebService.callWebService(input1, "wsGetUserSubsInfo", "json");
                    // The raw reply is cached before it is parsed, so even a reply that fails to
                    // parse is stored.
                    localCacheEditor.putString("LocalCache", subscriptionJson);
                    localCacheEditor.commit();

                    // getJSONArray throws when a key is missing or is not an array. That jumps to
                    // the outer catch and leaves AppSession as it was, so both arrays must be
                    // present for any subscription field to change.
                    JSONObject obj = new JSONObject(subscriptionJson);
                    couponSubscriptionData = obj.getJSONArray("SubCouponSubscriptionData");
                    paytmSubscriptionData = obj.getJSONArray("PaytmSubscriptionData");
                    // Coupon data takes priority: when it has at least one entry the Paytm data is
                    // not read at all, and only the first entry of either array is used.
                    if (couponSubscriptionData != null) {
                        if (couponSubscriptionData.length() > 0) {
                            // Reset first, so a coupon entry that is not subscribed leaves the
                            // user marked as not subscribed.
                            AppSession.isSubscribed = false;
                            JSONObject arrayObj1 = couponSubscriptionData.getJSONObject(0);
                            String isSubscribed = arrayObj1.getString("isUserCouponSubscribed");
                            String subscriptionCode = arrayObj1.getString("subCouponCode");
                            String subscriptionValidity = arrayObj1.getString("subCouponValidity");
                            String subscriptionDescription = arrayObj1.getString("subCuponDescription");
                            String packageValidityDays = arrayObj1.getString("packageValidityDays");
                            String packageName = arrayObj1.getString("packageName");
                            // contains is case-sensitive, so "true" matches and "false" does not,
                            // and neither does "True".
                            if (isSubscribed.contains("true")) {
                                AppSession.isSubscribed = true;
                                AppSession.subscriptionPackage = packageName;
                                // Livestream packages are still recorded with their code and
                                // validity, but they do not count as a subscription; for example,
                                // "LiveStream Monthly" lowercases to text containing "livestream".
                                if (packageName.toLowerCase().contains("livestream")) {
                                    AppSession.isSubscribed = false;
                                }
                                AppSession.subscriptionCouponCode = subscriptionCode;
                                AppSession.subscriptionValidity = subscriptionValidity;
                                AppSession.subscriptionDescription = subscriptionDescription;
                                AppSession.packageValidityDays = packageValidityDays;
                            }
                        } else {
                            if (paytmSubscriptionData != null) {
                                if (paytmSubscriptionData.length() >= 1) {
                                    // The inner try means a missing field in the Paytm entry marks
                                    // the user as unsubscribed instead of aborting the whole task.
                                    try {

                                        JSONObject arrayObj1 = paytmSubscriptionData.getJSONObject(0);
                                        String isSubscribed = arrayObj1.getString("isUserPaytmSubscribed");
                                        String subscriptionCode = arrayObj1.getString("subscriptionCode");
                                        String subscriptionValidity = arrayObj1.getString("subscriptionValidity");
                                        String subscriptionDescription = arrayObj1.getString("subscriptionDescription");
                                        String packageValidityDays = arrayObj1.getString("packageValidityDays");

                                        if (isSubscribed.contains("true")) {
                                            AppSession.isSubscribed = true;
                                            // isPaytmSubscribed is only ever set to true here;
                                            // this task never clears it.
                                            AppSession.isPaytmSubscribed = true;
                                            AppSession.subscriptionCouponCode = subscriptionCode;
                                            AppSession.subscriptionValidity = subscriptionValidity;
                                            AppSession.subscriptionDescription = subscriptionDescription;
                                            AppSession.packageValidityDays = packageValidityDays;
                                        } else {
                                            AppSession.isSubscribed = false;
                                        }
                                    } catch (Exception e) {
                                        AppSession.isSubscribed = false;
                                    }
                                }
                            }
                        }
                    } else {
                        // Same Paytm handling as the branch above, used when no coupon array was
                        // read.
                        if (paytmSubscriptionData != null) {
                            if (paytmSubscriptionData.length() >= 1) {
                                try {

                                    JSONObject arrayObj1 = paytmSubscriptionData.getJSONObject(0);
                                    String isSubscribed = arrayObj1.getString("isUserPaytmSubscribed");
                                    String subscriptionCode = arrayObj1.getString("subscriptionCode");
                                    String subscriptionValidity = arrayObj1.getString("subscriptionValidity");
                                    String subscriptionDescription = arrayObj1.getString("subscriptionDescription");
                                    String packageValidityDays = arrayObj1.getString("packageValidityDays");

                                    if (isSubscribed.contains("true")) {
                                        AppSession.isSubscribed = true;
                                        AppSession.isPaytmSubscribed = true;
                                        AppSession.subscriptionCouponCode = subscriptionCode;
                                        AppSession.subscriptionValidity = subscriptionValidity;
                                        AppSession.subscriptionDescription = subscriptionDescription;
                                        AppSession.packageValidityDays = packageValidityDays;
                                    } else {
                                        AppSession.isSubscribed = false;
                                    }
                                } catch (Exception e) {
                                    AppSession.isSubscribed = false;
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                }
                // The return value is ignored; onPostExecute reads subscriptionJson directly.
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    new JSONObject(subscriptionJson);
                } catch (Exception e) {
                }

                try {
                    // A reply is accepted only if it is longer than 20 characters and does not
                    // contain "Error occured". For example, "{}" has length 2 and therefore leads
                    // to the error dialog.
                    if (subscriptionJson.length() > 20 && !subscriptionJson.contains("Error occured")) {
                        // A target name of two characters or more (such as "vr") opens content
                        // directly. Anything shorter, including the empty default, goes to the
                        // deep-link path.
                        if (messageFor.length() > 1) {
                            // Marks the session as notification-driven before routing, so the
                            // opened screen can tell it was launched this way.
                            AppSession.fromNotification = true;
                            openContentTarget(messageFor, categoryId, subCategoryId, contentId, messageId);
                        } else {
                            handleDynamicLink();
                        }

                    } else {
                        // The error dialog's only button finishes the splash, so the user cannot
                        // continue without a valid reply.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                        builder.setTitle("Devotion Hub");
                        builder.setMessage("Please check your Internet Connections").setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } catch (Exception e) {

                }
            }
        }.execute();
    }

    public void handleDynamicLink() {
        try {
            // getDynamicLink resolves asynchronously. The listeners are registered with this
            // activity, so Play services drops them when the activity stops.
            FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            String Message_For = "";
                            String Category_Id = "";
                            String Sub_Category_Id = "";
                            String Content_Id = "";
                            Uri deepLink = null;
                            // pendingDynamicLinkData is null when the app was opened without a
                            // dynamic link, which sends the user to Main2Activity.
                            if (pendingDynamicLinkData != null) {
                                AppSession.fromNotification = true;
                                deepLink = pendingDynamicLinkData.getLink();
                                // The query parameters p1 to p4 map to target name, category,
                                // subcategory and content id; any missing parameter becomes an
                                // empty string.
                                Message_For = deepLink.getQueryParameter("p1") == null ? "" : deepLink.getQueryParameter("p1");
                                Category_Id = deepLink.getQueryParameter("p2") == null ? "" : deepLink.getQueryParameter("p2");
                                Sub_Category_Id = deepLink.getQueryParameter("p3") == null ? "" : deepLink.getQueryParameter("p3");
                                Content_Id = deepLink.getQueryParameter("p4") == null ? "" : deepLink.getQueryParameter("p4");
                                // The screen width is recorded in the session only on this
                                // deep-link path, for later screens to use.
                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                (getWindowManager()).getDefaultDisplay().getMetrics(displayMetrics);
                                AppSession.screenWidth = displayMetrics.widthPixels;
                                // "0" is passed as the message id because a dynamic link carries
                                // no notification message.
                                openContentTarget(Message_For, Category_Id, Sub_Category_Id, Content_Id, "0");

                            } else {
                                Intent mainActivity = new Intent(SplashActivity.this, Main2Activity.class);
                                launchNextScreen(mainActivity);
                            }

                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failed link lookup falls back to the main screen, so the user is
                            // never left on the splash.
                            Intent mainActivity = new Intent(SplashActivity.this, Main2Activity.class);
                            launchNextScreen(mainActivity);
                        }
                    });
        } catch (Exception e) {
            // Covers exceptions thrown while registering the lookup itself, before any listener
            // runs.
            Intent mainActivity = new Intent(SplashActivity.this, Main2Activity.class);
            launchNextScreen(mainActivity);
        }

    }

    /**
     * Fetches details for the target content on a worker thread, then picks the destination screen
     * from the target name and fills its extras. Category, subcategory and content ids are passed
     * through as they arrived.
     */
    public void openContentTarget(final String Message_For, final String Category_Id, final String Sub_Category_Id, final String Content_Id, final String Message_Id) {
        new AsyncTask<String, Void, String>() {
            // These fields carry data from doInBackground to onPostExecute. They start empty, so
            // if the fetch fails the screens receive empty strings.
            String responseJson = "";
            final ArrayList contentData = new ArrayList();
            // Passed as the bannerData extra to MannatMore; nothing is added to it, so that screen
            // always receives an empty list.
            final ArrayList AdViewPagerArray = new ArrayList();
            String songName = "";
            String picturePath = "";
            String songPath = "";
            String description = "";
            String artistName = "";
            String lyristName = "";
            String categoryName = "";
            String subCategoryName = "";

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... urls) {
                try {
                    getSharedPreferences("MyPrefsFile", 0).getString("UserId", "");
                    // An ordermedia target needs only the ids it already has, so no fetch is made.
                    if (!Message_For.toLowerCase().equals("ordermedia")) {
                        // The app id comes from string resources, and each id is quoted; for
                        // example, an empty Content_Id is sent as "songId":"".
                        String inputParams = "{\"notificationId\":" + JSONObject.quote(String.valueOf(AppSession.notificationId)) + ",\"appDevId\":" + JSONObject.quote(getResources().getString(R.string.app_id)) + ",\"songId\":" + JSONObject.quote(String.valueOf(Content_Id)) + ",\"categoryId\":" + JSONObject.quote(String.valueOf(Category_Id)) + ",\"subCategoryId\":" + JSONObject.quote(String.valueOf(Sub_Category_Id)) + "}";
                        responseJson = SoapWebService.callWebService(inputParams, "wsAppDataForNotification_New", "json");
                        JSONObject obj = new JSONObject(responseJson);
                        // Each element overwrites the same fields, so with several entries the
                        // last one's values win. A missing key throws, which keeps any values
                        // already assigned and stops the loop.
                        JSONArray arr = obj.getJSONArray("ContentData");
                        for (int i = 0; i < arr.length(); i++) {
                            new HashMap<>();
                            JSONObject jObj = arr.getJSONObject(i);
                            categoryName = jObj.getString("categoryName");
                            subCategoryName = jObj.getString("subCategoryName");
                            songName = jObj.getString("songName");
                            picturePath = jObj.getString("picturePath");
                            songPath = jObj.getString("songPath");
                            description = jObj.getString("description");
                            artistName = jObj.getString("artistName");
                            lyristName = jObj.getString("lyristName");
                        }
                    }
                } catch (Exception e) {
                }
                // The result is ignored; onPostExecute reads the fields filled above.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    Intent intent = null;
                    // Set for every route, before the target is chosen.
                    AppSession.fromNotification = true;
                    AppSession.pageSource = "MixPage";
                    // Most comparisons lowercase the target first, so case does not matter for
                    // them. "vr" and "callservice" are compared exactly: "VIDEO" reaches the video
                    // player, while "VR" falls through to Main2Activity.
                    if (Message_For.toLowerCase().equals("useraccount")) {
                        intent = new Intent(SplashActivity.this, MyAccount.class);
                    } else if (!Message_For.toLowerCase().equals("ordermedia")) {
                        // This is a substring test and it runs before the other checks, so any
                        // name containing "audio", such as "BhajanAudio", opens the audio player.
                        if (Message_For.toLowerCase().contains("audio")) {
                            // The player reads its current category and song from the session as
                            // well as from the extras, so both are set.
                            AppSession.playerCategoryId = Category_Id;
                            AppSession.categoryId = Category_Id;
                            AppSession.subCategoryId = Sub_Category_Id;
                            AppSession.songPath = songPath;
                            AppSession.playerSongPath = songPath;
                            AppSession.songName = songName;
                            intent = new Intent(SplashActivity.this, ExoAudioPlayer.class);
                            intent.putExtra("Clicked_Song_ID", Content_Id);
                            intent.putExtra("SongPath", songPath);
                            intent.putExtra("SongName", songName);
                            intent.putExtra("songImage", picturePath);
                            intent.putExtra("categoryId", Category_Id);
                            intent.putExtra("CategoryName", categoryName);
                            intent.putExtra("subCategoryName", subCategoryName);
                            intent.putExtra("subCategoryId", Sub_Category_Id);
                            intent.putExtra("SongId", Content_Id);
                        } else if (Message_For.toLowerCase().equals("video") || Message_For.equals("vr")) {
                            // Path and name are sent empty. The screen receives the content id,
                            // and DisplayType carries the raw target name ("video" or "vr").
                            intent = new Intent(SplashActivity.this, ExoVideoPlayer.class);
                            intent.putExtra("SongPath", "");
                            intent.putExtra("SongName", "");
                            intent.putExtra("Category_ID", Category_Id);
                            intent.putExtra("CategoryName", categoryName);
                            intent.putExtra("SubCategoryName", subCategoryName);
                            intent.putExtra("subCategoryId", Sub_Category_Id);
                            intent.putExtra("inputFrom", "notification");
                            intent.putExtra("SongId", Content_Id);
                            intent.putExtra("DisplayType", Message_For);
                        } else if (Message_For.equalsIgnoreCase("Youtube")) {
                            // Matched without regard to case, and DisplayType is fixed at "Video".
                            intent = new Intent(SplashActivity.this, youtubevideo_player.class);
                            intent.putExtra("SongPath", songPath);
                            intent.putExtra("SongName", songName);
                            intent.putExtra("Category_ID", Category_Id);
                            intent.putExtra("subCategoryName", subCategoryName);
                            intent.putExtra("subCategoryId", Sub_Category_Id);
                            intent.putExtra("CategoryName", categoryName);
                            intent.putExtra("DisplayType", "Video");
                        } else if (Message_For.toLowerCase().equals("god")) {
                            intent = new Intent(SplashActivity.this, MixContent.class);
                            intent.putExtra("categoryId", Category_Id);
                            intent.putExtra("categoryName", categoryName);
                            intent.putExtra("categoryImage", "");
                        } else if (Message_For.toLowerCase().equals("godlist")) {
                            // The list opens with the fixed title "All Gods", not a fetched name.
                            intent = new Intent(SplashActivity.this, CategoryList.class);
                            intent.putExtra("categoryId", Category_Id);
                            intent.putExtra("categoryName", "All Gods");
                            intent.putExtra("categoryImage", "");
                        } else if (Message_For.toLowerCase().equals("subcategory")) {
                            intent = new Intent(SplashActivity.this, CatMore.class);
                            intent.putExtra("categoryId", Category_Id);
                            intent.putExtra("categoryName", "");
                            intent.putExtra("categoryImage", "");
                            intent.putExtra("displayType", "Default");
                            intent.putExtra("inputFrom", "notification");
                            intent.putExtra("subCategoryName", subCategoryName);
                            intent.putExtra("subCategoryId", Sub_Category_Id);
                            intent.putExtra("GodName", categoryName);
                        } else if (Message_For.toLowerCase().equals("wallpaper")) {
                            // The wallpaper view opens at position "1" with the fixed category
                            // name "Wallpaper".
                            intent = new Intent(SplashActivity.this, wallpaperplayerActivity.class);
                            intent.putExtra("SongName", "");
                            intent.putExtra("SongId", Content_Id);
                            intent.putExtra("SongPosition", "1");
                            intent.putExtra("subCategoryName", subCategoryName);
                            intent.putExtra("subCategoryId", Sub_Category_Id);
                            intent.putExtra("Category_ID", Category_Id);
                            intent.putExtra("CategoryName", "Wallpaper");
                        } else if (Message_For.toLowerCase().equals("horoscopelist")) {
                            intent = new Intent(SplashActivity.this, HoroscopeMore.class);
                            intent.putExtra("categoryId", Category_Id);
                            intent.putExtra("categoryName", "Horoscope");
                            intent.putExtra("categoryImage", "");
                            intent.putExtra("displayType", "Default");
                            intent.putExtra("inputFrom", "SinglePage");
                            intent.putExtra("subCategoryName", "Horoscope");
                            intent.putExtra("subCategoryId", Sub_Category_Id);
                        } else if (Message_For.toLowerCase().equals("horoscope")) {
                            // The generic content fields are mapped to this screen's meaning:
                            // songName is the title, picturePath is the image and details,
                            // songPath is the display type, and artistName and lyristName are the
                            // two prices.
                            intent = new Intent(SplashActivity.this, HoroscopeType.class);
                            intent.putExtra("categoryId", Category_Id);
                            intent.putExtra("categoryName", songName);
                            intent.putExtra("categoryImage", picturePath);
                            intent.putExtra("displayType", songPath);
                            intent.putExtra("inputFrom", "SinglePage");
                            intent.putExtra("subCategoryName", songName);
                            intent.putExtra("subCategoryId", Sub_Category_Id);
                            intent.putExtra("prasadDetails", picturePath);
                            intent.putExtra("price", artistName);
                            intent.putExtra("priceUs", lyristName);
                            intent.putExtra("contentId", Content_Id);
                        } else if (Message_For.toLowerCase().equals("ecomproduct")) {
                            // The product title and image come from the fetched songName and
                            // picturePath.
                            intent = new Intent(SplashActivity.this, EcomProductType.class);
                            intent.putExtra("categoryId", Category_Id);
                            intent.putExtra("categoryName", songName);
                            intent.putExtra("categoryImage", picturePath);
                            intent.putExtra("displayType", "Default");
                            intent.putExtra("inputFrom", "SinglePage");
                            intent.putExtra("subCategoryName", subCategoryName);
                            intent.putExtra("subCategoryId", Sub_Category_Id);
                            intent.putExtra("contentId", Content_Id);

                        } else if (Message_For.toLowerCase().equals("ecomproductdetails")) {
                            intent = new Intent(SplashActivity.this, EcomProductDetails.class);
                            // For this target the category id carries the product id.
                            intent.putExtra("productId", Category_Id);

                        } else if (Message_For.toLowerCase().equals("mannat")) {
                            // Uses the same field mapping as horoscope, except that prasadDetails
                            // comes from description instead of picturePath.
                            intent = new Intent(SplashActivity.this, MannatDetails.class);
                            intent.putExtra("categoryId", Category_Id);
                            intent.putExtra("categoryName", songName);
                            intent.putExtra("categoryImage", picturePath);
                            intent.putExtra("displayType", songPath);
                            intent.putExtra("inputFrom", "SinglePage");
                            intent.putExtra("subCategoryName", songName);
                            intent.putExtra("subCategoryId", Sub_Category_Id);
                            intent.putExtra("prasadDetails", description);
                            intent.putExtra("price", artistName);
                            intent.putExtra("priceUs", lyristName);
                            intent.putExtra("contentId", Content_Id);
                        } else if (Message_For.toLowerCase().equals("mannatlist")) {
                            // mannatlist and freemannat open the same screen and differ only in
                            // displayType, which is "Default" for this one and "FreeMannat" for
                            // the other.
                            intent = new Intent(SplashActivity.this, MannatMore.class);
                            intent.putExtra("categoryId", Category_Id);
                            intent.putExtra("categoryName", subCategoryName);
                            intent.putExtra("categoryImage", "");
                            intent.putExtra("displayType", "Default");
                            intent.putExtra("bannerData", AdViewPagerArray);
                            intent.putExtra("inputFrom", "SinglePage");
                            intent.putExtra("subCategoryName", subCategoryName);
                            intent.putExtra("subCategoryId", Sub_Category_Id);
                        } else if (Message_For.toLowerCase().equals("freemannat")) {
                            intent = new Intent(SplashActivity.this, MannatMore.class);
                            intent.putExtra("categoryId", Category_Id);
                            intent.putExtra("categoryName", subCategoryName);
                            intent.putExtra("categoryImage", "");
                            intent.putExtra("displayType", "FreeMannat");
                            intent.putExtra("bannerData", AdViewPagerArray);
                            intent.putExtra("inputFrom", "SinglePage");
                            intent.putExtra("subCategoryName", subCategoryName);
                            intent.putExtra("subCategoryId", Sub_Category_Id);
                        } else if (Message_For.toLowerCase().equals("kumbhmore")) {
                            // Uses the subcategory name as the category title, with the fetched
                            // picture.
                            intent = new Intent(SplashActivity.this, KumbhMore.class);
                            intent.putExtra("categoryId", Category_Id);
                            intent.putExtra("categoryName", subCategoryName);
                            intent.putExtra("categoryImage", picturePath);
                            intent.putExtra("displayType", "Default");
                            intent.putExtra("inputFrom", "SinglePage");
                            intent.putExtra("subCategoryName", subCategoryName);
                            intent.putExtra("subCategoryId", Sub_Category_Id);
                        } else if (Message_For.toLowerCase().equals("kumbhlist")) {
                            // picturePath is sent as both the image and the display type, and
                            // description is sent as details.
                            intent = new Intent(SplashActivity.this, KumbhList.class);
                            intent.putExtra("categoryId", Category_Id);
                            intent.putExtra("categoryName", subCategoryName);
                            intent.putExtra("categoryImage", picturePath);
                            intent.putExtra("displayType", picturePath);
                            intent.putExtra("inputFrom", "SinglePage");
                            intent.putExtra("subCategoryName", subCategoryName);
                            intent.putExtra("subCategoryId", Sub_Category_Id);
                            intent.putExtra("details", description);
                            intent.putExtra("price", artistName);
                            intent.putExtra("priceUs", lyristName);
                            intent.putExtra("contentId", Content_Id);
                        } else if (Message_For.toLowerCase().equals("kumbhwebview")) {
                            // The url extra is sent empty; the screen receives the ids and the
                            // fetched name and picture.
                            intent = new Intent(SplashActivity.this, KumbhView.class);
                            intent.putExtra("categoryId", Category_Id);
                            intent.putExtra("url", "");
                            intent.putExtra("name", songName);
                            intent.putExtra("categoryImage", picturePath);
                            intent.putExtra("subCategoryId", Sub_Category_Id);
                            intent.putExtra("contentId", Content_Id);
                        } else if (Message_For.toLowerCase().equals("subscription")) {
                            intent = new Intent(SplashActivity.this, Subscription.class);
                        } else if (Message_For.toLowerCase().equals("bhaktistudio")) {
                            intent = new Intent(SplashActivity.this, BhaktiStudioDetails.class);
                            intent.putExtra("categoryId", Category_Id);
                            intent.putExtra("categoryName", songName);
                            intent.putExtra("categoryImage", picturePath);
                            intent.putExtra("displayType", songPath);
                            intent.putExtra("inputFrom", "SinglePage");
                            intent.putExtra("subCategoryName", songName);
                            intent.putExtra("subCategoryId", Sub_Category_Id);
                            intent.putExtra("prasadDetails", description);
                            intent.putExtra("price", artistName);
                            intent.putExtra("priceUs", lyristName);
                            intent.putExtra("contentId", Content_Id);
                        } else if (Message_For.toLowerCase().equals("panchang")) {
                            // The calendar detail screen opens with no extras.
                            intent = new Intent(SplashActivity.this, CalendarDetails.class);

                        } else if (Message_For.toLowerCase().equals("horoscope")) {
                            intent = new Intent(SplashActivity.this, HoroscopeMore.class);
                            intent.putExtra("categoryId", "11791");
                            intent.putExtra("categoryName", "Horoscope");
                            intent.putExtra("categoryImage", "");
                            intent.putExtra("displayType", "Default");
                            intent.putExtra("bannerData", "");
                            intent.putExtra("inputFrom", "SinglePage");
                            intent.putExtra("subCategoryName", "Horoscope");
                            intent.putExtra("subCategoryId", "10516");
                            startActivity(intent);

                        } else if (Message_For.toLowerCase().equals("contest")) {
                            // The contest screen opens with no extras.
                            intent = new Intent(SplashActivity.this, ContestActivity.class);

                        } else if (Message_For.toLowerCase().equals("calendar")) {
                            intent = new Intent(SplashActivity.this, CalendarActivity.class);

                        } else if (Message_For.toLowerCase().equals("holiday")) {
                            // holiday and hinduholiday open the same screen; only hinduholiday
                            // adds mode "hindu".
                            intent = new Intent(SplashActivity.this, CalendarFestival.class);

                        } else if (Message_For.toLowerCase().equals("hinduholiday")) {
                            intent = new Intent(SplashActivity.this, CalendarFestival.class);
                            intent.putExtra("mode", "hindu");

                        } else if (Message_For.toLowerCase().equals("vrat")) {
                            // Vrat, Muhurt and Rahu all open CalendarVrat and differ only in the
                            // mode extra.
                            intent = new Intent(SplashActivity.this, CalendarVrat.class);
                            intent.putExtra("mode", "Vrat");

                        } else if (Message_For.toLowerCase().equals("muhurt")) {
                            intent = new Intent(SplashActivity.this, CalendarVrat.class);
                            intent.putExtra("mode", "Muhurt");

                        } else if (Message_For.toLowerCase().equals("rahu")) {
                            intent = new Intent(SplashActivity.this, CalendarVrat.class);
                            intent.putExtra("mode", "Rahu");

                        } else if (Message_For.equals("callservice")) {
                            // The content id is sent as the path, and the subcategory name as the
                            // category name.
                            intent = new Intent(SplashActivity.this, AddCall.class);

                            intent.putExtra("name", songName);
                            intent.putExtra("path", Content_Id);
                            intent.putExtra("description", description);
                            intent.putExtra("categoryName", subCategoryName);

                        } else if (Message_For.toLowerCase().equals("redirect")) {
                            // The fetched songPath is opened as a URL through ACTION_VIEW. The
                            // intent variable stays null, so the check below skips
                            // launchNextScreen and the splash is not finished on this path.
                            String url = songPath;
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        } else if (Message_For.toLowerCase().equals("subscription")) {
                            intent = new Intent(SplashActivity.this, Subscription.class);
                            startActivity(intent);
                        } else {
                            // Any unrecognised target name opens the main screen.
                            intent = new Intent(SplashActivity.this, Main2Activity.class);
                        }


                    } else {
                        // For order media, the category id carries the order id and the content id
                        // carries the order type.
                        intent = new Intent(SplashActivity.this, OrderMedia.class);
                        intent.putExtra("orderId", Category_Id);
                        intent.putExtra("orderType", Content_Id);
                    }

                    // intent is null only on the redirect path, which has already started its own
                    // activity.
                    if (intent != null)
                        launchNextScreen(intent);

                } catch (Exception e) {
                    // Any exception while choosing or starting the target screen falls back to the
                    // main screen.
                    Intent mainActivity = new Intent(SplashActivity.this, Main2Activity.class);
                    launchNextScreen(mainActivity);
                }
            }

        }.execute(null, null, null);
    }


    /**
     * Starts the given screen without finishing the splash.
     */
    void launchIntent(Intent mainActivityAgain) {
        startActivity(mainActivityAgain);
    }

    /**
     * Decides whether the splash stays open once the next screen is started. The first time,
     * LandingAds is empty, so it is set to "Loaded" and the splash remains; every later call
     * starts the screen and finishes the splash.
     */
    void launchNextScreen(Intent intent1) {
        try {
            // On the first landing the splash screen is left in the back stack
            if (preferences.getString("LandingAds", "").equals("")) {
                preferencesEditor = preferences.edit();
                preferencesEditor.putString("LandingAds", "Loaded");
                preferencesEditor.apply();
                launchIntent(intent1);
            } else {
                // A null intent is replaced by the main screen, but only on the later-landing
                // path.
                if (intent1 == null) {
                    intent1 = new Intent(SplashActivity.this, Main2Activity.class);
                }
                startActivity(intent1);
                finish();
            }
        } catch (Exception e) {
            // If starting the chosen screen fails, the main screen is opened instead and the
            // splash is closed.
            Intent mainActivityAgain = new Intent(SplashActivity.this, Main2Activity.class);
            startActivity(mainActivityAgain);
            finish();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}

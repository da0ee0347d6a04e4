/*
 * Holds the state that screens share as public static fields, which any screen reads and writes
 * directly with no accessors or locking, so whatever one screen stores is what the next one reads
 * until the process ends. PaymentSelection puts registeredUserId into every order it builds and
 * allows payment only when countryCode is "in". Subscription picks its status line from the
 * payment flags, chooses between plan and coupon offers with the coupon code, and buys through
 * billingClient. Primitive fields start at Java's defaults (false or 0), and the object fields not
 * given a value here start as null.
 */
package app.data;

import com.android.billingclient.api.BillingClient;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.obnetra.CategoryItem;

import java.util.ArrayList;

/**
 * What the screens share while the process lives: the user, the subscription state, remote
 * configuration, the ad counters, the home tabs' settings and the audio player. Text fields that
 * screens compare start as "" so that a read before the first write does not fail.
 */
public class AppSession {

    // the user and the device
    public static String registeredUserId = "", notificationId = "", countryPrefix = "";
    /**
     * Unlike the text fields around it, this one starts as null. The screens shown compare it as
     * "in".equals(countryCode), which is false for null, so a user with no country stored yet sees
     * the USD price in MannatOrder and gets "Coming Soon." in PaymentSelection.
     */
    public static String countryCode;
    /**
     * A boxed Integer that starts at 0 rather than null, so unboxing it before a width is stored
     * cannot throw.
     */
    public static Integer screenWidth = 0;
    /**
     * All four start false until some screen sets them.
     */
    public static boolean fromNotification, returnToMain, reviewPending, openedFromApp;

    // subscription and payment state
    public static boolean isSubscribed, isGooglePaid, isCouponPaid, isPaytmSubscribed, isTrialActive, hasActiveSubscription;
    /**
     * Subscription shows subscriptionCouponCode, subscribedSku or subscriptionValidity in its
     * status line, depending on which payment flag is set. It asks for coupon offers only when
     * isCouponPaid is set and subscriptionCouponCode is not empty, and the "" start keeps that
     * length check from throwing.
     */
    public static String subscriptionPackage = "", subscriptionCouponCode = "", subscriptionValidity = "", subscriptionDescription = "",
            packageValidityDays = "", subscribedSku = "", subscriptionId = "";
    /**
     * Null until it is assigned elsewhere; Subscription refuses a Google Play purchase while it is
     * null or not ready.
     */
    public static BillingClient billingClient;

    // remote configuration
    public static String utilityAdsCount = "", ecomAdsCount = "", contentAdsCount = "", calendarAdsCount = "", landingTab = "",
            removeAdsCount = "", removeAdsText = "", removeAdsMode = "";

    // ads: per source and kind, a limit and a count (BaseActivity.launchWithAds)
    public static InterstitialAd interstitialAd;
    public static int adCounter;
    public static boolean adShownOnce, adsDisabled, adsBlocked;
    public static Object adConfig;
    /**
     * Five sources (live darshan, mannat, calendar, ecom and other) each hold a limit and a count
     * for the same ten kinds (ecom, banner, calendar, horoscope, mannat, vr, live, video, audio,
     * more), which makes 100 ints, and every one of them starts at 0.
     */
    public static int liveDarshanEcomLimit, liveDarshanEcomCount, liveDarshanBannerLimit, liveDarshanBannerCount, liveDarshanCalendarLimit, liveDarshanCalendarCount, liveDarshanHoroscopeLimit, liveDarshanHoroscopeCount, liveDarshanMannatLimit, liveDarshanMannatCount,
            liveDarshanVrLimit, liveDarshanVrCount, liveDarshanLiveLimit, liveDarshanLiveCount, liveDarshanVideoLimit, liveDarshanVideoCount, liveDarshanAudioLimit, liveDarshanAudioCount, liveDarshanMoreLimit, liveDarshanMoreCount;
    public static int mannatSourceEcomLimit, mannatSourceEcomCount, mannatSourceBannerLimit, mannatSourceBannerCount, mannatSourceCalendarLimit, mannatSourceCalendarCount, mannatSourceHoroscopeLimit, mannatSourceHoroscopeCount, mannatSourceMannatLimit, mannatSourceMannatCount,
            mannatSourceVrLimit, mannatSourceVrCount, mannatSourceLiveLimit, mannatSourceLiveCount, mannatSourceVideoLimit, mannatSourceVideoCount, mannatSourceAudioLimit, mannatSourceAudioCount, mannatSourceMoreLimit, mannatSourceMoreCount;
    public static int calendarSourceEcomLimit, calendarSourceEcomCount, calendarSourceBannerLimit, calendarSourceBannerCount, calendarSourceCalendarLimit, calendarSourceCalendarCount, calendarSourceHoroscopeLimit, calendarSourceHoroscopeCount, calendarSourceMannatLimit, calendarSourceMannatCount,
            calendarSourceVrLimit, calendarSourceVrCount, calendarSourceLiveLimit, calendarSourceLiveCount, calendarSourceVideoLimit, calendarSourceVideoCount, calendarSourceAudioLimit, calendarSourceAudioCount, calendarSourceMoreLimit, calendarSourceMoreCount;
    public static int ecomSourceEcomLimit, ecomSourceEcomCount, ecomSourceBannerLimit, ecomSourceBannerCount, ecomSourceCalendarLimit, ecomSourceCalendarCount, ecomSourceHoroscopeLimit, ecomSourceHoroscopeCount, ecomSourceMannatLimit, ecomSourceMannatCount,
            ecomSourceVrLimit, ecomSourceVrCount, ecomSourceLiveLimit, ecomSourceLiveCount, ecomSourceVideoLimit, ecomSourceVideoCount, ecomSourceAudioLimit, ecomSourceAudioCount, ecomSourceMoreLimit, ecomSourceMoreCount;
    public static int otherSourceEcomLimit, otherSourceEcomCount, otherSourceBannerLimit, otherSourceBannerCount, otherSourceCalendarLimit, otherSourceCalendarCount, otherSourceHoroscopeLimit, otherSourceHoroscopeCount, otherSourceMannatLimit, otherSourceMannatCount,
            otherSourceVrLimit, otherSourceVrCount, otherSourceLiveLimit, otherSourceLiveCount, otherSourceVideoLimit, otherSourceVideoCount, otherSourceAudioLimit, otherSourceAudioCount, otherSourceMoreLimit, otherSourceMoreCount;

    // the home tabs (Main2Activity)
    public static String liveDarshanCategoryId = "", liveDarshanBannerUrl = "", liveDarshanLayoutType = "", liveDarshanTitleColor = "", liveDarshanBackgroundColor = "",
            liveDarshanIconUrl = "", liveDarshanHeaderText = "", liveDarshanDescription = "", liveDarshanSortOrder = "", liveDarshanPageSize = "";
    /**
     * Each of the five tabs keeps the same ten settings as the live darshan group above, all of
     * them as text, even the sort order and page size. A reader must therefore parse these numbers
     * itself and be ready for the "" they hold before configuration arrives.
     */
    public static String mannatCategoryId = "", mannatBannerUrl = "", mannatLayoutType = "", mannatTitleColor = "", mannatBackgroundColor = "",
            mannatIconUrl = "", mannatHeaderText = "", mannatDescription = "", mannatSortOrder = "", mannatPageSize = "";
    public static String calendarCategoryId = "", calendarBannerUrl = "", calendarLayoutType = "", calendarTitleColor = "", calendarBackgroundColor = "",
            calendarIconUrl = "", calendarHeaderText = "", calendarDescription = "", calendarSortOrder = "", calendarPageSize = "";
    public static String ecomCategoryId = "", ecomBannerUrl = "", ecomLayoutType = "", ecomTitleColor = "", ecomBackgroundColor = "",
            ecomIconUrl = "", ecomHeaderText = "", ecomDescription = "", ecomSortOrder = "", ecomPageSize = "";
    public static String contentCategoryId = "", contentBannerUrl = "", contentLayoutType = "", contentTitleColor = "", contentBackgroundColor = "",
            contentIconUrl = "", contentHeaderText = "", contentDescription = "", contentSortOrder = "", contentPageSize = "";

    // where the user came from and what was opened last
    public static String pageSource = "", launchSource = "", lastContentName = "", mode = "", offlineMode = "", itemSelected = "";
    public static String categoryId = "", subCategoryId = "", currentCategoryId = "", selectedCategoryId = "", selectedSubCategoryId = "",
            lastCategoryId = "", lastSubCategoryId = "", activeCategoryId = "", audioCategoryId = "", audioSubCategoryId = "",
            playerCategoryId = "", selectedId = "", selectedSongId = "";

    // the audio player and what it plays
    public static ArrayList<CategoryItem> playlist = new ArrayList<>();
    /**
     * The one player instance the screens share; it stays null until it is assigned.
     */
    public static SimpleExoPlayer sharedPlayer;
    public static boolean isPlayerActive, isRadioPlaying, autoPlayPending;
    public static int selectedIndex, songPosition;
    public static String currentSongName = "", currentSongPath = "", songName = "", songPath = "", audioPath = "", audioUrl = "",
            audioTitle = "", lastSongPath = "", playerSongPath = "";
}

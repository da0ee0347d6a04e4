/*
 * Loads and shows a full-screen app-open ad when the app process comes to the foreground. The
 * constructor registers the instance for activity callbacks and for process lifecycle events. The
 * activity callbacks keep currentActivity pointing at the latest started or resumed activity, and
 * the process ON_START event triggers showAdIfAvailable. One loaded ad is held at a time, stamped
 * with its load time and treated as usable for four hours. Showing it clears it and starts the
 * next load once it is dismissed or fails to show, and every load and show is gated on the
 * AppSession ad flags.
 */
package com.obnetra.bhakti;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.obnetra.hariomindia.R;

import app.data.AppSession;

import java.util.Date;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.google.android.gms.ads.appopen.AppOpenAd;

class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so the flag is shared by every instance; it turns true only once the SDK reports the
     * ad on screen and blocks a second show while one is up.
     */
    private static boolean isShowingAd = false;
    private final GlobalApplication application;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    /**
     * Epoch milliseconds of the last successful load; 0 until then, so wasLoadTimeLessThan is
     * false before the first load.
     */
    private long loadTime = 0;


    public AppOpenManager(GlobalApplication myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * True when fewer than numHours hours have passed since loadTime; numHours 4 gives a limit of
     * 14,400,000 ms, so an ad loaded 3 h 59 min ago passes and one loaded exactly 4 h ago does
     * not.
     */
    private boolean wasLoadTimeLessThan( long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000L;
        return dateDifference < (numMilliSecondsPerHour * numHours);
    }

    public Boolean isAdEnabled() {
        // Ads count as enabled only when neither flag is set and a config has arrived; both loadAd
        // and showAdIfAvailable check this first.
        return !AppSession.adsDisabled && !AppSession.adsBlocked && AppSession.adConfig != null;
    }
    public void loadAd() {
        if(!isAdEnabled()) {
            return;
        }
        // Skips the request while a fresh ad is held, so repeated foregrounding does not replace a
        // usable ad.
        if (isAdAvailable()) {
            return;
        }

        // The callback only stores a successful result with its timestamp; a failed load leaves
        // appOpenAd unchanged, and the next showAdIfAvailable without a usable ad tries again.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded( AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {}
        };

        String adUnitId = application.getResources().getString(R.string.appOpenId);
        AdRequest request = createAdRequest();
        // 1 = orientation passed to the loader
        AppOpenAd.load(application, adUnitId, request, 1, loadCallback);
    }

    public boolean isAdAvailable() {
        boolean hoursSixMilliSeconds = wasLoadTimeLessThan(4);
        return appOpenAd != null && hoursSixMilliSeconds;
    }

    public void showAdIfAvailable() {
        // Screens whose local class name contains any of these fragments never get the ad;
        // matching is by substring, so any activity whose name includes one is excluded as well.
        String currentScreen = currentActivity.getLocalClassName();
        if(
            currentScreen.contains("SplashActivity") || currentScreen.contains("Subscription") ||
            currentScreen.contains("MannatOrder") || currentScreen.contains("EcomPlaceOrder") ||
            currentScreen.contains("WebViewActivity")
        ) {
            return;
        }
        if(!isAdEnabled()) {
            return;
        }
        // When nothing can be shown now, the else branch starts a load so an ad can be ready for
        // the next foregrounding.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
            new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clearing the reference keeps isAdAvailable false until the replacement load
                    // started here finishes.
                    appOpenAd = null;
                    isShowingAd = false;
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    appOpenAd = null;
                    isShowingAd = false;
                    loadAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            };
            // The callback is attached before show so the shown, dismissed and failure events
            // reach it.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
        } else {
            loadAd();
        }
    }
    @Override
    public void onActivityCreated( Activity activity,  Bundle savedInstanceState) {    }

    @Override
    public void onActivityStarted( Activity activity) {
        // Started and resumed both record the activity so the ON_START handler sees the one coming
        // to the foreground.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed( Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped( Activity activity) {    }

    @Override
    public void onActivityPaused( Activity activity) {    }

    @Override
    public void onActivitySaveInstanceState( Activity activity,  Bundle bundle) {    }

    @Override
    public void onActivityDestroyed( Activity activity) {
        // Cleared on every destroy, even when the destroyed activity is not the one recorded.
        currentActivity = null;
    }

    /**
     * Fires when the whole process enters the foreground rather than per activity, so the ad is
     * tried once per return to the app.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }
}

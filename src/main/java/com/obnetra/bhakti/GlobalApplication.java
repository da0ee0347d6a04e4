/*
 * Sets up Firebase, the Mobile Ads SDK and the app-open ad manager when the process starts, then
 * pulls remote configuration into static AppSession fields. Defaults are registered first, then a
 * fetch runs in the background. If the fetch succeeds, the values are activated and copied into
 * AppSession; until then, and after a failed fetch, those fields keep whatever they held before.
 */
package com.obnetra.bhakti;

import android.app.Application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.google.android.gms.tasks.Task;

import app.data.AppSession;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.ads.MobileAds;

import com.google.firebase.FirebaseApp;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class GlobalApplication extends Application {
    /**
     * Held statically so the manager and its lifecycle registrations stay referenced for the life
     * of the process.
     */
    private static AppOpenManager appOpenManager;
    /**
     * Reads every value as a string, so numeric defaults such as 3 arrive in AppSession as text
     * like "3"; the grievance default is registered but never copied here.
     */
    private static void applyRemoteConfig(FirebaseRemoteConfig remoteConfig, Task task) {
        if (task.isSuccessful()) {
            // Activation comes before the reads, otherwise getString would return the previously
            // active values.
            remoteConfig.activateFetched();

            AppSession.utilityAdsCount = remoteConfig.getString("utility_ads_count");
            AppSession.ecomAdsCount = remoteConfig.getString("ecom_ads_count");
            AppSession.contentAdsCount = remoteConfig.getString("content_ads_count");
            AppSession.calendarAdsCount = remoteConfig.getString("calendar_ads_count");
            AppSession.landingTab = remoteConfig.getString("landing_tab");

            AppSession.removeAdsCount = remoteConfig.getString("remove_ads_count");
            AppSession.removeAdsText = remoteConfig.getString("remove_ads_text");
            AppSession.removeAdsMode = remoteConfig.getString("remove_ads_mode");
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        Arrays.asList(new String[]{"084F5120CD89F7B33E5B60E57818B69E"});

        Map<String, Object> configUpdates = new HashMap<>();
        // Created before the config fetch so the manager's lifecycle hooks are in place from
        // startup; its ad checks still wait for AppSession.adConfig.
        appOpenManager = new AppOpenManager(GlobalApplication.this);
        configUpdates.put("grievance", "");
        configUpdates.put("utility_ads_count", 2);
        configUpdates.put("ecom_ads_count", 3);
        configUpdates.put("content_ads_count", 3);
        configUpdates.put("calendar_ads_count", 1);
        configUpdates.put("landing_tab", 0);
        configUpdates.put("remove_ads_count", 5);
        configUpdates.put("remove_ads_mode", "single");
        configUpdates.put("remove_ads_text", "Too many ads! Subscribe now to get ads free app version");
        // These defaults answer getString for any key the fetched config lacks.
        remoteConfig.setDefaultsAsync(configUpdates);

        // fetch in background
        long cacheExpiration = 60;
        // A 60-second cache expiration lets a restart within a minute reuse cached values instead
        // of fetching from the server again.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(task -> {
            applyRemoteConfig(remoteConfig, task);
        });
    }
}

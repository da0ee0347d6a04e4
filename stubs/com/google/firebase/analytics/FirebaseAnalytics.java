// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics): logEvent keeps
// each event in memory (loggedEvents()) and writes it to the log (tag "FA"); nothing is uploaded.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final List<Pair<String, Bundle>> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        EVENTS.add(Pair.create(name, copy));
        Log.i("FA", "Logging event: " + name + ", " + copy);
    }

    /** The events logged in this process, oldest first (the stand-in's record; not library API). */
    public static List<Pair<String, Bundle>> loggedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_NAME = "item_name";
    }
}

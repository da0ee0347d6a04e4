// Stand-in for com.kochava.base.Tracker (Kochava Android SDK 3.x): attribution and event tracking.
// configure keeps the configuration; sendEvent keeps each event in this process (sentEvents()) and
// writes it to the log (tag "KVA"); nothing is uploaded.
package com.kochava.base;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Tracker {
    private static final String TAG = "KVA";
    private static final List<Event> SENT = Collections.synchronizedList(new ArrayList<>());
    private static Configuration configuration;

    private Tracker() {
    }

    public static void configure(Configuration config) {
        configuration = config;
        Log.i(TAG, "configured, app guid " + config.appGuid + ", log level " + config.logLevel);
    }

    public static void sendEvent(Event event) {
        SENT.add(event);
        Log.i(TAG, "event " + event.eventName + " " + event.data);
    }

    /** The events sent in this process, oldest first (the stand-in's record; not library API). */
    public static List<Event> sentEvents() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    public static final class Configuration {
        final Context context;
        String appGuid;
        int logLevel;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    public static final class Event {
        final String eventName;
        final JSONObject data = new JSONObject();

        public Event(String eventName) {
            this.eventName = eventName;
        }

        public Event addCustom(String key, String value) {
            put(key, value);
            return this;
        }

        public Event setName(String name) {
            put("name", name);
            return this;
        }

        private void put(String key, String value) {
            try {
                data.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        /** The event's name (the stand-in's record; not library API). */
        public String getEventName() {
            return eventName;
        }

        /** The event's parameters (the stand-in's record; not library API). */
        public JSONObject getData() {
            return data;
        }
    }
}

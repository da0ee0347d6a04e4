// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook Android SDK): app events; nothing is
// uploaded.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }
}

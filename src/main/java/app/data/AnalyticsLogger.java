/*
 * Sends a named analytics event with its bundle through Firebase Analytics, fetching the instance
 * from the given context on every call and discarding any failure.
 */
package app.data;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {

    private static FirebaseAnalytics firebaseAnalytics;

    public static void logEvent(Context context, Bundle bundle, String text){
        try{
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.logEvent(text, bundle);
        }catch (Exception e){

        }
    }
}

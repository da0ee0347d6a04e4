/*
 * Posts content-usage analytics to the SOAP service off the main thread and checks whether a named
 * service is running. sendContentAnalytics builds a JSON string, hands it to
 * SoapWebService.callWebService inside an AsyncTask, and discards the reply.
 */
package app.data;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.util.ArrayList;

public class ContentAnalytics {

    public static ArrayList<com.obnetra.OrderInfo> notifications = new ArrayList<com.obnetra.OrderInfo>();

    public static void sendContentAnalytics(final String notificationId,
                                            final String userId, final String categoryId,
                                            final String subCategoryId, final String songId,
                                            final int totalUsed) {
        new AsyncTask<String, Void, String>() {

            String response = null;
            String user_id;

            @Override
            protected String doInBackground(String... params) {

                // A missing user id is sent as "0".
                if (userId == null) {
                    user_id = "0";
                } else {
                    user_id = userId;
                }

                // Each value is quoted with JSONObject.quote. Null ids other than the user id pass
                // through String.valueOf first and so arrive as the text "null". TotalUsed is sent
                // as a quoted number, so 3 becomes "3".
                String jsonRequest = "{\"notificationId\":" + JSONObject.quote(String.valueOf(notificationId))
                        + ", \"userID\":" + JSONObject.quote(user_id) + ",\"categoryID\":"
                        + JSONObject.quote(String.valueOf(categoryId)) + ",\"subCategoryID\":"
                        + JSONObject.quote(String.valueOf(subCategoryId)) + ",\"songId\":"
                        + JSONObject.quote(String.valueOf(songId)) +
                        ",\"TotalUsed\":\"" + String.valueOf(totalUsed) + "\"" +
                        "}";
                response = SoapWebService.callWebService(jsonRequest,
                        "wsAddContentAnalytics", "json");

                return "";
            }

            @Override
            protected void onPostExecute(String result) {

            }
        }.execute((String) null, (String) null, (String) null);
    }

    /**
     * Compares the given name with the full class name of each running service reported by
     * ActivityManager, and returns false when none matches.
     */
    public static boolean isServiceRunning(String serviceName, Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(serviceInfo.service.getClassName()))
                return true;
        }

        return false;
    }

}

package app.network;

import android.content.Context;
import android.os.AsyncTask;

import app.data.SoapWebService;

/**
 * Calls one back-end method with its JSON request off the main thread, then hands the reply to the
 * callback on the main thread. Run it with executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR). The
 * reply is the method's JSON text, or SoapWebService's "Error occured…" text when the call fails.
 */
public class WebServiceTask extends AsyncTask<Void, Void, String> {

    private final WebServiceCallback callback;
    private final String method;
    private final String json;

    /** The context is the calling screen; the call itself does not need it. */
    public WebServiceTask(WebServiceCallback callback, Context context, String method, String json) {
        this.callback = callback;
        this.method = method;
        this.json = json;
    }

    @Override
    protected String doInBackground(Void... params) {
        return SoapWebService.callWebService(json, method, "json");
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onResponse(result);
    }
}

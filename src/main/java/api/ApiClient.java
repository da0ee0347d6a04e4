package api;

import android.os.Handler;
import android.os.Looper;

import app.data.SoapWebService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The REST client of the back end (the home tabs' content list). The base URL goes through the
 * back-end setting each time, so a changed setting gets a new client.
 */
public class ApiClient {

    private static final String BASE_URL = "https://appdownload.example/";

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static synchronized ApiService getApiService() {
        String baseUrl = SoapWebService.backend(BASE_URL);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            final Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // answers are handed to the screens on the main thread
                    .callbackExecutor(mainThread::post)
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit.create(ApiService.class);
    }
}

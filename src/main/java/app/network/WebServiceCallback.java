package app.network;

/**
 * Receives the reply of one back-end call made through {@link WebServiceTask}, on the main thread,
 * so it may update views.
 */
public interface WebServiceCallback {

    void onResponse(String result);
}

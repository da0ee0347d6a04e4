package payment;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Fetches the per-order RSA public key from the merchant's server: a form request with the
 * access code and order id, answered with the key as plain text.
 */
public class RsaClient {

    private static final int GET = 1;

    /**
     * @param url    the RSA key page
     * @param method 1 = GET (parameters in the query), 2 = POST (parameters as a form body)
     * @param params the form parameters
     * @return the response body, or null when the request fails
     */
    public String fetch(String url, int method, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (NameValuePair param : params) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                }
            }
            String query = method != GET || form.length() == 0 ? "" : (url.contains("?") ? "&" : "?") + form;
            connection = (HttpURLConnection) new URL(url + query).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (method != GET) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

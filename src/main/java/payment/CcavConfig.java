package payment;

/**
 * The CCAvenue card / net-banking settings WebViewActivity reads.
 */
public class CcavConfig {

    /** The back end's SOAP namespace, the one app.data.SoapWebService addresses its methods in. */
    public static final String namespace = "http://appdownload.media.example/";
}

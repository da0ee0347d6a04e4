/*
 * Sends JSON payloads to a .NET SOAP endpoint with ksoap2 and returns the reply as text.
 * callWebService wraps the JSON in one property of a SOAP 1.1 request and posts it to the URL that
 * backend produces.
 */
package app.data;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import org.json.JSONObject;

public class SoapWebService {
	
	private static String sURL = "https://appdownload.media.example/MCMS2-P2/PhaseIIService/appservicenew.asmx";

	/**
	 * The back-end setting: when the system property "app.backend" holds a base such as
	 * "http://127.0.0.1:8080", every back-end URL the app names goes to that host instead;
	 * otherwise the URL is used as given.
	 */
	public static String backend(String url) {
		String base = System.getProperty("app.backend", "");
		if (base.isEmpty() || url == null) {
			return url;
		}
		// The path starts at the first slash after the scheme separator. Everything before it is
		// replaced by the base, and a URL with no path maps to the base alone.
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return base + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * Performs a blocking network call and never throws; any failure returns "Error occured"
	 * followed by the exception message in place of a reply.
	 */
	public static String callWebService(String JSONRequest, String methodName,
			String soapActionName) {
		String responseData = "";

		try {
            SoapObject request1 = new SoapObject("http://appdownload.media.example/", methodName);
            PropertyInfo property = new PropertyInfo();
            property.setName(soapActionName);
            property.setValue(JSONRequest);
            property.setType(JSONObject.class);
            request1.addProperty(property);
    
            SoapSerializationEnvelope request = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // The dotNet flag makes ksoap2 use the encoding style that a .NET asmx service
            // expects.
            request.dotNet = true;
            request.setOutputSoapObject(request1);
    
            HttpTransportSE androidHttpTransport = new HttpTransportSE(backend(sURL));
            try {
                androidHttpTransport.call("http://appdownload.media.example/" + methodName, request);
                responseData = request.getResponse().toString();
            } catch (Exception e) {
                e.printStackTrace();
                responseData = "Error occured" + e.getMessage();
            }
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "Error occured" + e.getMessage();
		}

		return responseData;
	}

}

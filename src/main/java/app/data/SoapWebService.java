package app.data;

import li.j_2;

import org.json.JSONObject;

public class SoapWebService {
	
	private static String sURL = "https://appdownload.media.example/MCMS2-P2/PhaseIIService/appservicenew.asmx";

	public static String callWebService(String JSONRequest, String methodName,
			String soapActionName) {
		// Never returns null. Failures return "Error occured" plus the exception message, so
		// callers must inspect the text instead of catching.
		String responseData = "";

		try {
            li.h_2 request1 = new li.h_2("http://appdownload.media.example/", methodName);
            li.g_2 property = new li.g_2();
            property.e(soapActionName);
            property.h(JSONRequest);
            property.g(JSONObject.class);
            request1.o(property);
    
            j_2 request = new j_2(110);
            request.o = true;
            request.d(request1);
    
            mi.a_2 androidHttpTransport = new mi.a_2(sURL);
            try {
                // The SOAP action is the namespace followed by the method name, and it must match
                // what the service expects.
                androidHttpTransport.e("http://appdownload.media.example/" + methodName, request);
                responseData = request.n().toString();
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

/*
 * Runs SoapWebService.callWebService against an in-process HttpServer on a free loopback port.
 * Before each test the server's address is put in the app.backend system property, and after the
 * test the property is removed. The handler records the request path and the json parameter. It
 * answers wsEcho with that json wrapped as {"echo":...} and answers any other method with a SOAP
 * Fault and status 500. The tests check that non-ASCII text, angle brackets, ampersands and quotes
 * survive the round trip. They also check that both a fault and a stopped server give text
 * starting with "Error occured".
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/** A back-end call through SoapWebService and the ksoap2 stand-in, against a small local SOAP endpoint. */
@RunWith(RobolectricTestRunner.class)
public class SoapWebServiceTest {
    private static final String NS = "http://appdownload.media.example/";

    private HttpServer server;
    private String seenPath;
    private String seenJson;

    @Before
    public void startEndpoint() throws IOException {
        // Port 0 lets the system choose a free port; the port actually bound is read back through
        // getAddress for the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty("app.backend", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopEndpoint() {
        server.stop(0);
        // Clearing the property keeps one test's port from reaching later tests.
        System.clearProperty("app.backend");
    }

    /** Echoes the json property of wsEcho when the SOAPAction names it; any other method is a SOAP Fault. */
    private void answer(HttpExchange exchange) throws IOException {
        seenPath = exchange.getRequestURI().getPath();
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        String reply;
        int status;
        try (InputStream in = exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is required for getElementsByTagNameNS, getNamespaceURI and
            // getLocalName below; without it they would not match on namespace.
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(in.readAllBytes()));
            // The method element is taken as Body's first child, so the request must put it
            // directly after the Body tag with no whitespace text in between.
            Element method = (Element) doc.getElementsByTagNameNS("*", "Body").item(0).getFirstChild();
            NodeList json = method.getElementsByTagNameNS(NS, "json");
            // All four conditions must hold: the SOAPAction header is the quoted namespace
            // followed by wsEcho, the element is wsEcho in that namespace, and it has exactly one
            // json child. Otherwise the request gets the fault.
            if (("\"" + NS + "wsEcho\"").equals(action) && NS.equals(method.getNamespaceURI())
                    && "wsEcho".equals(method.getLocalName()) && json.getLength() == 1) {
                seenJson = json.item(0).getTextContent();
                status = 200;
                // The echoed json is escaped because it becomes element text. Quotes are legal in
                // element text, so escape leaves them alone.
                reply = "<wsEchoResponse xmlns=\"" + NS + "\"><wsEchoResult>" + escape("{\"echo\":" + seenJson + "}")
                        + "</wsEchoResult></wsEchoResponse>";
            } else {
                status = 500;
                reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method "
                        + escape(action) + "</faultstring></soap:Fault>";
            }
        } catch (Exception e) {
            // Any parse or cast failure is rethrown as IOException, the only checked exception
            // this handler may throw.
            throw new IOException(e);
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        // The length is that of the UTF-8 bytes, not of the string, because the non-ASCII
        // characters take several bytes each.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String s) {
        // The ampersand is replaced first, so the ampersands of the &lt; and &gt; added afterwards
        // are not escaped a second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Test
    public void requestAndReplyPassThroughSoap() {
        // The value contains Devanagari, a tag-like <Shiv>, an ampersand and escaped quotes, so it
        // tests both UTF-8 encoding and XML escaping in each direction.
        String json = "{\"appDevId\":\"22\",\"name\":\"ॐ <Shiv> & \\\"Ram\\\"\"}";

        String answer = SoapWebService.callWebService(json, "wsEcho", "json");

        assertEquals("{\"echo\":" + json + "}", answer);
        // seenJson is the text the server parsed, which shows the request escaped the value
        // correctly, not only the reply.
        assertEquals(json, seenJson);
        assertEquals("/MCMS2-P2/PhaseIIService/appservicenew.asmx", seenPath);
    }

    @Test
    public void faultOrNoServerGiveTheErrorText() {
        String fault = SoapWebService.callWebService("{}", "wsNoSuchMethod", "json");
        assertTrue(fault, fault.startsWith("Error occured") && fault.contains("Unknown method"));

        // After the server stops, the next call cannot connect and must still return error text
        // rather than throw; stopEndpoint stops the server again afterwards.
        server.stop(0);
        String nobody = SoapWebService.callWebService("{}", "wsEcho", "json");
        assertTrue(nobody, nobody.startsWith("Error occured"));
    }
}

// Stands in for the app's back end (not rebuilt here): the SOAP 1.1 envelope of its .asmx service.
package server;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/** Reads a SOAP 1.1 call (method name, the one {@code json} property) and writes the reply or a fault. */
final class Soap {

    static final String NAMESPACE = "http://appdownload.media.example/";
    private static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

    private Soap() {
    }

    static final class Call {
        final String method;
        final String json;

        Call(String method, String json) {
            this.method = method;
            this.json = json;
        }
    }

    /**
     * The method is the last part of the SOAPAction header, or else the local name of the Body's
     * first element; the JSON text is that element's child named "json" (any namespace or prefix).
     */
    static Call parse(String xml, String soapAction) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(new InputSource(new StringReader(xml)));
        Element body = firstChild(doc.getDocumentElement(), "Body");
        if (body == null) {
            throw new IllegalArgumentException("no SOAP Body");
        }
        Element methodElement = firstChild(body, null);
        String method = "";
        if (soapAction != null) {
            String action = soapAction.trim();
            if (action.startsWith("\"") && action.endsWith("\"") && action.length() >= 2) {
                action = action.substring(1, action.length() - 1);
            }
            // The method is taken from whatever follows the last '/' or '#' in SOAPAction, so the
            // namespace part of the action is never checked; an ASP.NET .asmx service instead
            // matches the whole SOAPAction against its namespace plus method name and rejects an
            // action it does not know.
            int slash = Math.max(action.lastIndexOf('/'), action.lastIndexOf('#'));
            method = action.substring(slash + 1).trim();
        }
        if (method.isEmpty() && methodElement != null) {
            method = localName(methodElement);
        }
        if (method.isEmpty()) {
            throw new IllegalArgumentException("no method named");
        }
        String json = "";
        if (methodElement != null) {
            // The "json" element is matched case-insensitively in any namespace, and failing that
            // the first child element is used; ASP.NET binds a parameter only by its exact name
            // and namespace and passes null when it is absent.
            Element property = firstChild(methodElement, "json");
            if (property == null) {
                property = firstChild(methodElement, null);
            }
            if (property != null) {
                json = property.getTextContent();
            }
        }
        return new Call(method, json);
    }

    static BackendServer.Response reply(String method, String result) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + ENVELOPE + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + method + "Response xmlns=\"" + NAMESPACE + "\">"
                + "<" + method + "Result>" + escape(result) + "</" + method + "Result>"
                + "</" + method + "Response></soap:Body></soap:Envelope>";
        return BackendServer.Response.text(200, "text/xml; charset=utf-8", xml);
    }

    static BackendServer.Response fault(String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + ENVELOPE + "\"><soap:Body><soap:Fault>"
                + "<faultcode>" + escape(code) + "</faultcode>"
                + "<faultstring>" + escape(message) + "</faultstring>"
                + "<detail /></soap:Fault></soap:Body></soap:Envelope>";
        return BackendServer.Response.text(500, "text/xml; charset=utf-8", xml);
    }

    static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default:
                    if (c < 0x20 && c != '\n' && c != '\r' && c != '\t') {
                        out.append(' ');  // not allowed in XML 1.0, even as a reference
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.toString();
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                if (localName == null || localName.equalsIgnoreCase(localName((Element) n))) {
                    return (Element) n;
                }
            }
        }
        return null;
    }

    private static String localName(Element e) {
        String name = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }
}

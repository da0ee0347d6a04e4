// Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2-android): writes bodyOut (a
// SoapObject) as a SOAP 1.1 envelope and reads a reply envelope into bodyIn. With dotNet the method
// element carries its namespace as the default xmlns (so its properties are in it too), as .NET
// services expect; otherwise it is prefixed and its properties are unqualified.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    public boolean implicitTypes;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The reply's result: the one property of the response element (its text for a text element). */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject response = (SoapObject) bodyIn;
        if (response.getPropertyCount() == 0) {
            return null;
        } else if (response.getPropertyCount() == 1) {
            return response.getProperty(0);
        }
        Vector<Object> all = new Vector<>();
        for (int i = 0; i < response.getPropertyCount(); i++) {
            all.add(response.getProperty(i));
        }
        return all;
    }

    /** The request envelope, as sent (used by the transport). */
    public byte[] createRequestData() {
        String envNs = version == VER12 ? "http://www.w3.org/2003/05/soap-envelope" : ENV;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(envNs).append("\">");
        sb.append("<v:Header />");
        sb.append("<v:Body>");
        if (bodyOut instanceof SoapObject) {
            writeObject(sb, (SoapObject) bodyOut);
        }
        sb.append("</v:Body></v:Envelope>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void writeObject(StringBuilder sb, SoapObject object) {
        String tag = dotNet ? object.getName() : "n0:" + object.getName();
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(object.getNamespace()))
                .append("\">");
        for (PropertyInfo p : object.properties) {
            Object value = p.getValue();
            sb.append('<').append(p.getName());
            if (value == null) {
                sb.append(" i:nil=\"true\" />");
                continue;
            }
            if (!implicitTypes) {
                sb.append(" i:type=\"d:").append(xsdType(value)).append('"');
            }
            sb.append('>').append(escape(String.valueOf(value))).append("</").append(p.getName()).append('>');
        }
        sb.append("</").append(tag).append('>');
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) {
            return "int";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof Boolean) {
            return "boolean";
        }
        return "string";
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Reads a reply envelope into bodyIn (used by the transport); a Fault becomes a SoapFault. */
    public void parseResponse(byte[] reply) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            doc = factory.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(reply)));
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply: " + e.getMessage(), e);
        }
        Element body = null;
        for (Element e : children(doc.getDocumentElement())) {
            if ("Body".equals(e.getLocalName())) {
                body = e;
            }
        }
        if (body == null) {
            throw new IOException("SOAP reply has no Body");
        }
        List<Element> content = children(body);
        if (content.isEmpty()) {
            bodyIn = null;
            return;
        }
        Element first = content.get(0);
        if ("Fault".equals(first.getLocalName())) {
            SoapFault fault = new SoapFault();
            for (Element e : children(first)) {
                String n = e.getLocalName();
                if ("faultcode".equals(n) || "Code".equals(n)) {
                    fault.faultcode = e.getTextContent().trim();
                } else if ("faultstring".equals(n) || "Reason".equals(n)) {
                    fault.faultstring = e.getTextContent().trim();
                } else if ("faultactor".equals(n)) {
                    fault.faultactor = e.getTextContent().trim();
                }
            }
            bodyIn = fault;
        } else {
            bodyIn = read(first);
        }
    }

    private static SoapObject read(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Element child : children(element)) {
            Object value;
            if (!children(child).isEmpty()) {
                value = read(child);
            } else if ("true".equals(child.getAttributeNS(XSI, "nil"))) {
                value = null;
            } else {
                value = new SoapPrimitive(child.getNamespaceURI(), child.getLocalName(), child.getTextContent());
            }
            PropertyInfo info = new PropertyInfo();
            info.setName(child.getLocalName());
            info.setNamespace(child.getNamespaceURI());
            info.setValue(value);
            object.addProperty(info);
        }
        return object;
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) n);
            }
        }
        return list;
    }
}

/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (the library
 * is not served by any registry): writes a SOAP 1.1 request envelope and reads the answer with
 * javax.xml DOM.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SOAPエンベロープ
 */
public class SoapSerializationEnvelope {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The request's method element. */
    public Object bodyOut;
    /** The text of the answer's first element, or the fault it carried. */
    private Object bodyIn;

    /**
     * @param version SOAP version code; the envelope is written as SOAP 1.1 whatever it is
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * @return the text of the first child of the response element, null when it has none
     * @throws SoapFault when the service answered a SOAP Fault
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        return bodyIn;
    }

    /**
     * Writes the request: the method element in its namespace, one unqualified child per
     * parameter holding the parameter's text.
     */
    public void write(OutputStream out) throws IOException {
        SoapObject rpc = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header/><v:Body>");
        sb.append("<n0:").append(rpc.name).append(" xmlns:n0=\"").append(escape(rpc.namespace)).append("\">");
        for (Map.Entry<String, Object> e : rpc.properties.entrySet()) {
            sb.append('<').append(e.getKey()).append('>');
            if (e.getValue() != null) {
                sb.append(escape(e.getValue().toString()));
            }
            sb.append("</").append(e.getKey()).append('>');
        }
        sb.append("</n0:").append(rpc.name).append("></v:Body></v:Envelope>");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads the answer envelope into bodyIn.
     */
    public void parse(InputStream in) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "Body").item(0);
        } catch (Exception e) {
            throw new IOException("Invalid SOAP response: " + e.getMessage(), e);
        }
        Element response = body == null ? null : firstElement(body);
        if (response == null) {
            throw new IOException("Invalid SOAP response: no body");
        }
        if ("Fault".equals(response.getLocalName())) {
            Node faultstring = response.getElementsByTagNameNS("*", "faultstring").item(0);
            bodyIn = new SoapFault(faultstring == null ? null : faultstring.getTextContent());
        } else {
            Element first = firstElement(response);
            bodyIn = first == null ? null : first.getTextContent();
        }
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}

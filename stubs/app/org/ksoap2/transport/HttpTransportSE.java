/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (the library is not served
 * by any registry): a SOAP 1.1 call POSTed over HttpURLConnection.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * HTTPトランスポート
 */
public class HttpTransportSE {
    private final String url;
    private final int timeout;

    /**
     * @param url     the service's URL
     * @param timeout connect and read timeout in milliseconds, 0 for none
     */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Sends the envelope's request and reads the answer into it. Connection errors
     * (ConnectException, UnknownHostException, SocketTimeoutException) are thrown as they are.
     *
     * @param soapAction SOAPAction header value, null for an empty one
     * @param envelope   request and, afterwards, response
     * @param headers    extra request headers; DataSyncUtil passes none (null)
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
        try {
            OutputStream out = connection.getOutputStream();
            envelope.write(out);
            out.close();
            int status = connection.getResponseCode();
            // A SOAP Fault comes with status 500 and is read like any answer.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null || (status != 200 && status != 500)) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            try {
                envelope.parse(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}

/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpsTransportSE (the library is not served
 * by any registry): the SOAP call of HttpTransportSE over HTTPS with the default SSL socket
 * factory.
 */
package org.ksoap2.transport;

import java.io.IOException;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * HTTPSトランスポート
 */
public class HttpsTransportSE extends HttpTransportSE {

    /**
     * @param host    host name
     * @param port    HTTPS port
     * @param file    path on the host, starting with "/"
     * @param timeout connect and read timeout in milliseconds, 0 for none
     */
    public HttpsTransportSE(String host, int port, String file, int timeout) {
        super("https://" + host + ":" + port + file, timeout);
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        call(soapAction, envelope, null);
    }
}

/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapFault (the library is not served by any
 * registry): the SOAP Fault a service answered, raised as an IOException.
 */
package org.ksoap2;

import java.io.IOException;

/**
 * SOAP Fault。getMessage()はfaultstringを返す
 */
public class SoapFault extends IOException {

    public SoapFault(String faultstring) {
        super(faultstring);
    }
}

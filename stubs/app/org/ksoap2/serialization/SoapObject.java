/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (the library is not served
 * by any registry): the method element of a SOAP request and its parameters.
 */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SOAPメソッド要素
 */
public class SoapObject {
    final String namespace;
    final String name;
    /** Parameters in the order they were added; each becomes one child element. */
    final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }
}

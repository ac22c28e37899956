/*
 * Stand-in for ksoap2-android's org.ksoap2.HeaderProperty (the library is not served by any
 * registry): one HTTP header of a SOAP call.
 */
package org.ksoap2;

/**
 * HTTPヘッダ
 */
public class HeaderProperty {
    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

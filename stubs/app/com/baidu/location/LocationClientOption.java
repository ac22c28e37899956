// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): only the
// coordinate type and the scan span the app sets.
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    /**
     * Ignored; the stand-in passes the platform's WGS84 coordinates through unchanged.
     */
    public void setCoorType(String coorType) {
    }

    /**
     * Milliseconds between positions; below 1000 a position is given once only, as in the SDK.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}

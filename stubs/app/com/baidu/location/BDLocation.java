// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one position, only the
// getters the app calls. Not served by any registry here, and its AAR needs native libraries.
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

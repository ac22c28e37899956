/*
 * Wraps one Baidu LocationClient set to repeat fixes at WSConstants.BAIDU_SCAN_SPAN in the
 * COMMConstants coordinate type. The listener registered in the constructor writes each non-null
 * fix to preferences, so every new fix overwrites the stored pair, and start and stop only forward
 * to the client.
 */
package com.galvalia.c2v.common.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.constants.WSConstants;

/**
 * 百度定位适配器
 * Listens through the Baidu location SDK and stores each position in preferences under
 * "longitude" and "latitude", where LocationUtil reads the last one for the history upload.
 */
public class BaiduLocationAdapter {

    private Context mContext;
    private LocationClient mLocationClient;

    /**
     * Builds and configures the client but does not start it; the context is kept for the
     * listener's preference writes.
     */
    public BaiduLocationAdapter(Context context) {
        mContext = context;
        mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(COMMConstants.BAIDU_COORTYPE);
        option.setScanSpan(WSConstants.BAIDU_SCAN_SPAN);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null fix is skipped, so the previously stored pair stays.
                if (location == null) {
                    return;
                }
                // Stored as decimal text, e.g. 121.5 becomes "121.5".
                PreferencesUtils.putString(mContext, "longitude", String.valueOf(location.getLongitude()));
                PreferencesUtils.putString(mContext, "latitude", String.valueOf(location.getLatitude()));
            }
        });
    }

    /**
     * 开始定位
     */
    public void start() {
        mLocationClient.start();
    }

    /**
     * 停止定位
     */
    public void stop() {
        mLocationClient.stop();
    }
}

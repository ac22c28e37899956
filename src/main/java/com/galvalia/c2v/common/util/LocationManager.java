package com.galvalia.c2v.common.util;

import android.content.Context;

import com.galvalia.c2v.common.location.BaiduLocationAdapter;

/**
 * 定位管理类
 * Starts and stops the location adapter it is given; positions are stored by the adapter.
 * Not to be confused with android.location.LocationManager.
 */
public class LocationManager {

    private BaiduLocationAdapter mAdapter;

    /**
     * The context is not kept: the adapter holds its own.
     */
    public LocationManager(Context context) {
    }

    public void setAdapter(BaiduLocationAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * 开始定位. Does nothing before setAdapter; the adapter already holds its context.
     */
    public void startListener(Context context) {
        if (mAdapter != null) {
            mAdapter.start();
        }
    }

    /**
     * 停止定位
     */
    public void stopListener() {
        if (mAdapter != null) {
            mAdapter.stop();
        }
    }
}

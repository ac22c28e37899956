// Stand-in for the Baidu location SDK (com.baidu.location.BDAbstractLocationListener): the
// listener LocationClient hands each position to.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}

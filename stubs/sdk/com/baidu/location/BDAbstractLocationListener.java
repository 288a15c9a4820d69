/*
 * Stand-in for Baidu LocSDK's com.baidu.location.BDAbstractLocationListener: the
 * callback LocationClient calls, on the main thread, with each fix.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}

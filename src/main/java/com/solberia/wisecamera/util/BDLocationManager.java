/*
 * Keeps one process-wide holder for the latest device location. Calling start initialises the
 * location helper and registers a listener. Each fix is stored here and copied as latitude,
 * longitude, address and city into the global location info. Calling stop ends the requests.
 */
package com.solberia.wisecamera.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.entity.AddressEntity;

public class BDLocationManager {
	
	private static BDLocationManager instance;

	private BDLocation mLocation;

	/**
	 * Double-checked locking builds the single instance on first use.
	 */
	public static BDLocationManager getInstance(){
		if(instance == null){
			synchronized (BDLocationManager.class) {
				if(instance == null){
					instance =   new BDLocationManager();
				}
			}
		}
		return instance;
	}

	private BDLocationManager(){}

	/**
	 * Must run before getLocation can return anything, since the field is only set from this
	 * listener.
	 */
	public void start(Context context){
		BDLocationUtil.init(context);
		BDLocationUtil.getLocation(new BDLocationUtil.LocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {

                // Stored before the null check, so a null callback clears any earlier fix.
                mLocation=location;
                if (location!=null) {
					AddressEntity mAddressEntity = new AddressEntity();
					mAddressEntity.setLatitude( location.getLatitude());
					mAddressEntity.setLongitude( location.getLongitude());
					mAddressEntity.setAdStr(location.getAddrStr());
					mAddressEntity.setCity(location.getCity());
					GlobalHandle.getInstance().getPfcGlobal().setLocationInfo(
							mAddressEntity);
					Log.d("", "" + location.getLongitude());
					Log.d("", "" + location.getLatitude());
					Log.d("dingwei", "============定位成功=================\n" + location.getAddrStr() + "--->" + location.getCity());
                }
			}
			
			@Override
			public void onGetLocationTimeOut() {
			}
			
			@Override
			public void onGetLocationStart() {
			}

		}, -1l, true, false);
	}
	
	public void stop(){
		BDLocationUtil.stopLoacation();
	}

	/**
	 * Returns null until the first callback arrives.
	 */
	public BDLocation getLocation() {
		return mLocation;
	}
}

/*
 * Wraps a LocationClient so each startLocation yields a single result for the listener: the first
 * callback stops the client, and only a GPS or network fix is passed on.
 */
package com.fensavio.mqj.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位：每次startLocation在主线程回调一次getLocation，定位失败时为null
 */
public class LocationUtil implements BDLocationListener {

	public interface ILocation {
		void getLocation(BDLocation bdLocation);
	}

	private final LocationClient mClient;
	private final ILocation mListener;

	public LocationUtil(Context context, ILocation listener) {
		mListener = listener;
		mClient = new LocationClient(context);
		mClient.registerLocationListener(this);
	}

	public void startLocation() {
		mClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopping before reporting ends further callbacks until startLocation is called again.
		mClient.stop();
		// A null location or any other location type is reported as null.
		boolean fixed = location != null && (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation);
		mListener.getLocation(fixed ? location : null);
	}
}

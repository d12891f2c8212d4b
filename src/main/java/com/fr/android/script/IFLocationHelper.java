/*
 * Gets one latitude,longitude fix for a script and passes it to a JavaScript callback. location()
 * stores the scope and callback source in static fields, then starts two sources at once: the AMap
 * client, with an instance of this class as its listener, and Android LocationManager GPS updates.
 * It also starts a 30-second CountDownTimer that reports failure. The first fix from either source
 * reaches updateData, which shuts down both sources and, guarded by the static on flag, runs the
 * callback once per request. All state is static, so a new location() call cancels and replaces
 * the pending one.
 */
package com.fr.android.script;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class IFLocationHelper implements AMapLocationListener {

	/**
	 * Created anew in each location() call, then stopped and destroyed by destroyLocationClient().
	 */
	private static AMapLocationClient mLocationClient;
	private static String positingSucceeded;
	private static String positioningFailed;
	private static String permissionUseLocation;
	private static String positioning;
	private static Scriptable scriptable;
	private static String callbackStr;
	/**
	 * Set true when a request starts and false once a fix has run the callback. It gates the
	 * callback in updateData and the failure toast in onFinish, so a request reports either a fix
	 * or a timeout, not both.
	 */
	private static boolean on = true;
	private static LocationListener locationListener;
	private static LocationManager lm;
	/**
	 * Holds the running timer so the next location() call can cancel it first.
	 */
	private static CountDownTimer mTimer;

	public static void location(final Context context, final Scriptable scope, final String callback) {
		// Stop the previous request's timer and listeners before overwriting the static fields.
		// Otherwise the old timer could still show a failure toast during this request, because on
		// is set true again below.
		if (mTimer != null) {
			mTimer.cancel();
		}
		destroyLocationClient();
		scriptable = scope;
		callbackStr = callback;
		initStrings(context);
		// The timer runs 30000 ms with 1000 ms ticks, and the ticks are ignored. If on is still
		// true at the end, both sources are shut down and the failure message is toasted.
		final CountDownTimer timer = new CountDownTimer(30000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (on) {
					destroyLocationClient();
					IFUIMessager.toast(context, positioningFailed, 1000);
				}
			}
		};
		IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Location", "location"));
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// If neither the GPS nor the network provider is on, show a prompt whose click opens the
		// system location settings; the context must be an Activity for that cast. Otherwise toast
		// that positioning is in progress. In both cases the request goes on below.
		if (!(lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
			IFUIMessager.operation(context, permissionUseLocation, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					((Activity) context).startActivityForResult(i, 0);
					IFUIMessager.dismiss();
				}
			});

		} else {
			IFUIMessager.toast(context, positioning, 1000);
		}
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// The first non-null fix is reported as "lat,lng". The listener then cancels the
				// timer and unregisters itself, so no more GPS updates arrive.
				if (location != null) {
					updateData(String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
					timer.cancel();
					lm.removeUpdates(this);
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
				// When a provider is switched on, for example after the settings screen, try its
				// last known fix at once.
				doOnProviderEnabled(lm, provider, scope, callback, timer, this);
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

		};
		// Reset here, before the sources start, so a fix from this request can reach the callback.
		on = true;
		mTimer = timer;
		timer.start();
		// A new instance acts as the AMap listener; its onLocationChanged only reads static state.
		AMapLocationListener mLocationListener = new IFLocationHelper();
		mLocationClient = new AMapLocationClient(context);
		//设置定位回调监听
		mLocationClient.setLocationListener(mLocationListener);
		initPara4Network();
		requestUpdates(lm, locationListener);
	}

	/**
	 * Sets high-accuracy mode, active Wi-Fi scanning, mock locations off and a 2000 ms interval,
	 * then starts the client. mLocationClient must already be assigned.
	 */
	private static void initPara4Network() {
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setMockEnable(false);
		mLocationOption.setInterval(2000);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}

	/**
	 * Both null checks let this run before the first request ever happened. It is called at the
	 * start of each request, on timeout and on every delivered fix.
	 */
	private static void destroyLocationClient() {
		if (lm != null && locationListener != null) {
			lm.removeUpdates(locationListener);
		}
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
	}

	private static void initStrings(Context context) {
		positioningFailed = context.getString(IFResourceUtil.getStringId(context, "fr_positioning_failed"));
		permissionUseLocation = context.getString(IFResourceUtil.getStringId(context, "fr_permission_use_location"));
		positioning = context.getString(IFResourceUtil.getStringId(context, "fr_positioning"));
		positingSucceeded = IFInternationalUtil.getString(context,"fr_positioning_success");
	}

	/**
	 * Requests GPS updates at least 1000 ms and 50 m apart. Any exception, such as a
	 * SecurityException when permission is missing, is only logged, and the AMap client goes on
	 * alone.
	 */
	private static void requestUpdates(LocationManager lm, LocationListener locationListener) {
		try {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 50, locationListener);
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
	}

	/**
	 * Uses the provider's last known fix if one exists. With none, nothing changes and the request
	 * waits for updates or the timeout.
	 */
	private static void doOnProviderEnabled(LocationManager lm, String provider, final Scriptable scope, final String callback, CountDownTimer timer, LocationListener listener) {
		Location location = lm.getLastKnownLocation(provider);
		if (location != null) {
			updateData(String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
			timer.cancel();
			lm.removeUpdates(listener);
		}
	}

	/**
	 * Shows the success toast on every call, but runs the callback only for the first fix after
	 * location(), because on is cleared first. The callback source is compiled in the stored scope
	 * and called with ("success", location) when callbackStr is not blank, otherwise with
	 * ("failed", location). For example, a fix at 31.2, 121.4 passes "31.2,121.4". Errors are
	 * logged, not thrown.
	 */
	private static void updateData(String location) {
		destroyLocationClient();
		IFUIMessager.toast(IFContextHelper.getDeviceContext(), positingSucceeded, 300);
		if (on) {
			on = false;
			org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.getCurrentContext();
			try {
				final Function fct = org.mozilla.javascript.Context.getCurrentContext().compileFunction(scriptable, callbackStr, "callback", 1, null);
				if (IFStringUtils.isNotBlank(callbackStr)) {
					fct.call(ctx, scriptable, scriptable, new Object[]{"success", location});
				} else {
					fct.call(ctx, scriptable, scriptable, new Object[]{"failed", location});
				}
			} catch (Exception e) {
				IFLogger.error(e.getMessage());
			}
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				updateData(String.valueOf(amapLocation.getLatitude()) + "," + String.valueOf(amapLocation.getLongitude()));
			} else {
				IFLogger.error("location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
			}
		}
	}
}

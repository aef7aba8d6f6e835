/*
 * Gets the device position in two separate ways and writes it into JSON parameter objects. On CDMA
 * networks it converts the serving base station's coordinates. Otherwise it registers on the
 * platform "network" provider and falls back to its last known fix. GSM cell identifiers can be
 * gathered with their own call. It also starts and stops platform GPS updates for a caller's
 * listener, and controls one shared AMap proxy. The two static fields hold the manager and proxy
 * between start and stop calls, so each stop must follow its start with the same listener.
 */
package com.dradenix.airnut.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.log.MojiLog;

import org.json.JSONObject;

public class LocationUtil {
	private final static String TAG = "LocationUtil";

	/**
	 * Shared AMap proxy. It is created on the first start call, destroyed and nulled by
	 * closeAmapLocationService, and re-created by the next start.
	 */
	private static LocationManagerProxy mLocationManagerProxy;
	/**
	 * Shared by getLocationByGPS and StartPhotoGpsLocation, each of which overwrites it.
	 * stopPhotoGpsLocation removes the listener from whichever manager was stored last.
	 */
	private static LocationManager locationManager;

	/**
	 * 判断GPS是否开启
	 */
	public static boolean IsOpenGPS(Context context) {

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return false;
		}

		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return gps;
	}

	/**
	 * Returns true and fills latitude, longitude and coordinate_system only when a fix is found.
	 * It returns false if none is found or anything throws, and params may then be left unchanged.
	 */
	public static boolean getLocationByGPS(Context context, final JSONObject params) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		GPSLocationListener gpsLoctionListener = new GPSLocationListener();
		try {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_HIGH);
			String provider = "network";
			// Registers for the "network" provider, with 1000 ms and 5000 m as the minimum time
			// and distance between updates.
			locationManager.requestLocationUpdates(provider, 1000L, 5000F, gpsLoctionListener);
			// This is read right after registering, so it is non-null only if a callback has
			// already reached the listener. Otherwise the loop below supplies the fix.
			Location gpslocation = gpsLoctionListener.getGpsLocation();
			int i = 0;
			// Runs for i = 0 through 5, so getLastKnownLocation is asked at most six times in a
			// row, with no wait between tries.
			while (gpslocation == null && i <= 5) {
				gpslocation = locationManager.getLastKnownLocation(provider);
				i++;
			}
			if (gpslocation != null) {
				setGpsParams(params, gpslocation);
			} else {
				return false;// 没获取到可靠的lat和lon
			}
		} catch (Exception e) {
			MojiLog.error(TAG, e);
			return false;// 异常
		} finally {
			if (locationManager != null) {
				// Runs on success, on failure and on exception, so the temporary listener never
				// stays registered after the method returns.
				locationManager.removeUpdates(gpsLoctionListener);
			}
		}
		return true;
	}

	/**
	 * Keeps the latest fix whose latitude and longitude are both non-zero. A fix lying exactly on
	 * the equator or the prime meridian is ignored.
	 */
	static class GPSLocationListener implements LocationListener {
		private Location mLocation = null;

		public Location getGpsLocation() {
			return mLocation;
		}

		public void onLocationChanged(Location location) {
			MojiLog.debug(TAG, "onLocationChanged");
			if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
				mLocation = location;
			}
		}

		public void onProviderDisabled(String provider) {

		}

		public void onProviderEnabled(String provider) {

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	/**
	 * JSONObject.put throws for NaN or infinite doubles. That exception reaches getLocationByGPS's
	 * catch, which then returns false.
	 */
	private static void setGpsParams(final JSONObject params, Location gpslocation) throws Exception {
		params.put("latitude",gpslocation.getLatitude());
		params.put("longitude",gpslocation.getLongitude());
		params.put("coordinate_system", 4);
	}

	public static void StartPhotoGpsLocation(Context context, LocationListener listener) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Asks GPS for updates every 1000 ms with no minimum distance. They keep arriving until
		// stopPhotoGpsLocation is called with the same listener.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
	}

	public static void stopPhotoGpsLocation(LocationListener listener) {
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
		}
	}

	/**
	 * 获取位置信息：CDMA网络取基站经纬度，否则通过网络定位获取
	 * @param context
	 * @param mIsRunInService
	 * @return
	 */
	public static synchronized JSONObject getAutoLocationInfo(final Context context, boolean mIsRunInService) {
		// Static synchronized, so concurrent callers run one at a time under the class lock. CDMA
		// devices get cdma_latitude and cdma_longitude; other devices get the keys written by
		// getLocationByGPS.
		JSONObject params = new JSONObject();
		try {
			TelephonyManager telePhoneManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (Util.isCDMA(context)) {
				CdmaCellLocation gcl = (CdmaCellLocation) telePhoneManager.getCellLocation();
				if (gcl != null) {
					// The raw values are in quarter seconds of arc: 90 × 3600 × 4 = 1,296,000 and
					// 180 × 3600 × 4 = 2,592,000. For example, raw latitude 518400 gives 518400 /
					// 1296000 × 90 = 36.0 degrees.
					double latitude = gcl.getBaseStationLatitude() / 1.296E06 * 90;
					double longitude = gcl.getBaseStationLongitude() / 2.592E06 * 180;
					params.put("cdma_latitude", latitude);
					params.put("cdma_longitude", longitude);
					MojiLog.debug(TAG, "从cdma拿经纬度");
				}
				// Returns even when the cell location is null, leaving an empty object with no
				// fallback. Only an exception before this point lets a CDMA device reach network
				// location.
				return params;
			}
		} catch (Exception e) {
			MojiLog.error(TAG, e);
		}
		// The boolean result is dropped. Callers must check which keys are present, because params
		// stays empty when no fix was found.
		getLocationByGPS(context, params);
		return params;
	}

	/**
	 * Fills mcc, mnc, lac and cid only when the cell id is known (not -1) and the operator string
	 * has exactly 5 characters. For example, "12345" splits into mcc "123" and mnc "45". Any
	 * exception, such as a non-GSM cell location failing the cast, is logged and leaves params
	 * untouched.
	 */
	public static void getGsmLocationByNetWork(final Context context, final JSONObject params) {
		try {
			TelephonyManager telePhoneManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			GsmCellLocation gcl = (GsmCellLocation) telePhoneManager.getCellLocation();
			String networkOperator = telePhoneManager.getNetworkOperator();
			if (gcl != null && gcl.getCid() != -1 && networkOperator.length() == 5) {
				params.put("mcc", networkOperator.substring(0, 3));
				params.put("mnc", networkOperator.substring(3, 5));
				params.put("lac", gcl.getLac());
				params.put("cid", gcl.getCid());
				MojiLog.debug(TAG, "从gsm拿小区id");
			}
		} catch (Exception e) {
			MojiLog.error(TAG, e);
		}

	}

	/**
	 * 启动高德的定位
	 * @param listener
	 */
	public static void startAmapLocationService(AMapLocationListener listener) {
		if (mLocationManagerProxy ==null){
			// Uses the application context so the static proxy does not hold a shorter-lived
			// context.
			mLocationManagerProxy = LocationManagerProxy.getInstance(Gl.getAppContext());
		}
		// 每60秒请求一次定位，最小距离5000米
		mLocationManagerProxy.requestLocationData("lbs", 60*1000, 5*1000, listener);
	}

	/**
	 * 停止高德定位服务
	 * @param listener
	 */
	public static void closeAmapLocationService(AMapLocationListener listener){
		if (mLocationManagerProxy != null){
			mLocationManagerProxy.removeUpdates(listener);
			// Destroying the proxy and then nulling it means the next start call builds a new
			// instance rather than reusing a destroyed one.
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}

	/**
	 * Returns null before the first start call and after each close.
	 */
	public static LocationManagerProxy getLocationManagerProxy(){
		return mLocationManagerProxy;
	}

}

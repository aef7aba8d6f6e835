// Stand-in for AMap's location result (com.amap.api.location.AMapLocation). The real SDK locates
// by GPS, Wi-Fi and cell towers on its own servers; this one takes the newest last known location
// the platform LocationManager holds (a Robolectric test sets it) and fills the address from the
// platform Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;
import java.util.Locale;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** The app may not read the location. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** The device has no fix to give. */
    public static final int ERROR_CODE_FAILURE_NOLOCATION = 13;
    /** The fix is a mock location, and mock locations were not allowed. */
    public static final int ERROR_CODE_FAILURE_MOCK = 15;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String address = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String cityCode = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** The error as the older location API reports it. */
    public AMapLocException getAMapException() {
        return new AMapLocException(errorCode, errorInfo);
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    /** City code from the geocoded address's "citycode" extra; empty when there is none. */
    public String getCityCode() {
        return cityCode;
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation location = new AMapLocation(LocationManager.NETWORK_PROVIDER);
        location.errorCode = code;
        location.errorInfo = info;
        return location;
    }

    /**
     * One fix from the device: the newest last known location of any provider. With needAddress
     * the platform Geocoder names the place; a place it cannot name leaves the address fields
     * empty, as a fix without an address does.
     */
    static AMapLocation locate(Context context, boolean needAddress, boolean mockEnable) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return failure(ERROR_CODE_FAILURE_NOLOCATION, "no location service");
        }
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            return failure(ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
        }
        if (best == null) {
            return failure(ERROR_CODE_FAILURE_NOLOCATION, "no location available");
        }
        if (!mockEnable && best.isMock()) {
            return failure(ERROR_CODE_FAILURE_MOCK, "mock location not allowed");
        }
        // The platform fix is copied with its coordinates unchanged, whereas the SDK reports
        // positions in mainland China on the GCJ-02 datum, offset from the raw satellite fix.
        AMapLocation location = new AMapLocation(best);
        if (needAddress) {
            location.fillAddress(context);
        }
        return location;
    }

    private void fillAddress(Context context) {
        try {
            if (!Geocoder.isPresent()) {
                return;
            }
            List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(getLatitude(), getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return;
            }
            Address a = found.get(0);
            province = nonNull(a.getAdminArea());
            city = nonNull(a.getLocality());
            district = nonNull(a.getSubLocality());
            street = nonNull(a.getThoroughfare());
            streetNum = nonNull(a.getSubThoroughfare());
            if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
                address = a.getAddressLine(0);
            } else {
                address = province + city + district + street + streetNum;
            }
            Bundle extras = a.getExtras();
            if (extras != null && extras.getString("citycode") != null) {
                cityCode = extras.getString("citycode");
            }
        } catch (Exception e) {
            // No geocoder answer: the fix stays without an address.
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}

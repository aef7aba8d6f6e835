/*
 * Holds the base URLs that the request classes put in front of relative paths. HttpConfig flags
 * pick some public hosts from a debug and a release value when the class initializes.
 * HttpConfig.url can still replace any of them at send time.
 */
package com.dradenix.airnut.net.kernel;

public class HostConstants {
    public static final String HOST_AQI = "http://anqi.api.weather.example";

    private static final String HOST_DEBUG_LIVE = "http://m2.staging.example";

    public static final String HOST_DEBUG_LOCATION = "http://lbs.test.example";  //lbs

    private static final String HOST_RELEASE_LIVE = "http://ugc.service.example";

    /**
     * With TEST_HOST false this is the release value; setting the flag to true sends live and SMS
     * requests to the debug live host.
     */
    public static final String HOST_LIVE = HttpConfig.TEST_HOST ? HOST_DEBUG_LIVE : HOST_RELEASE_LIVE;

    private static final String HOST_RELEASE_REGIST = "http://register.service.example";

    public static final String HOST_REGIST = HOST_RELEASE_REGIST;

    private static final String HOST_RELEASE_HAS = "http://has.service.example";

    public static final String HOST_HAS = HOST_RELEASE_HAS;

    /**
     * When DEBUG_MAP is false this falls back to the HAS host, not an LBS host.
     */
    public static final String HOST_LOCATION_MAP = HttpConfig.DEBUG_MAP ? HOST_DEBUG_LOCATION : HOST_RELEASE_HAS;

    public static final String HOST_RELEASE_LBS = "http://lbs.weather.example"; //lbs online

    private static final String HOST_RELEASE_UGCUP = "http://ugcup.service.example";

    public static final String HOST_UGCUP = HOST_RELEASE_UGCUP;

    public static final String HOST_UPGRADE = "http://upt.api.weather.example";

}

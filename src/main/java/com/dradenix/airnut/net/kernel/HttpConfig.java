/*
 * Compile-time switches for logging and host choice, plus url, which every send passes its URL
 * through so requests can go to another server.
 */
package com.dradenix.airnut.net.kernel;

public class HttpConfig {

    /**
     * 开关DEBUG
     */
    public static final boolean DEBUG = true;
    /**
     * log输出 两个开关判断
     */
    public static final boolean HTTPREQ_COUT = DEBUG;// log打印开关
    /**
     * Turns on the chunked response logging in the handler that BaseAsyncRequest builds.
     */
    public static final boolean HTTPRESP_COUT = DEBUG;

    /**
     * live测试库还是正式库
     * false为正式
     */
    public static final boolean TEST_HOST = false;
    /**
     * Picks between the two candidates for HostConstants.HOST_LOCATION_MAP.
     */
    public static final boolean DEBUG_MAP = false;

    /**
     * With the system property airnut.server set (e.g. "http://127.0.0.1:8080"), the
     * scheme and host of url are replaced by it, keeping path and query; unset, url is returned as
     * it is. Every request is sent through this.
     */
    public static String url(String url) {
        String server = System.getProperty("airnut.server");
        int host = url == null ? -1 : url.indexOf("://");
        // A null url, an unset or empty property, or a string without "://" comes back unchanged.
        if (server == null || server.isEmpty() || host < 0) {
            return url;
        }
        int path = host + 3;
        // A URL with no path or query scans to the end, so the result is just server.
        while (path < url.length() && url.charAt(path) != '/' && url.charAt(path) != '?') {
            path++;
        }
        return server + url.substring(path);
    }

}

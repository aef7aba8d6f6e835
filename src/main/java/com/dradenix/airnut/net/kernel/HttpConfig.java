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
    public static final boolean HTTPRESP_COUT = DEBUG;

    /**
     * live测试库还是正式库
     * false为正式
     */
    public static final boolean TEST_HOST = false;
    public static final boolean DEBUG_MAP = false;

}

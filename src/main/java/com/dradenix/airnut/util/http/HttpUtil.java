/*
 * Holds RequestResult, a set of public fields that BitmapDiskCache fills during a download with
 * the response stream, its Content-Length and the client's connection manager.
 */
package com.dradenix.airnut.util.http;

import java.io.InputStream;

import org.apache.http.conn.ClientConnectionManager;

/**
 * HTTP访问辅助类
 */
public final class HttpUtil {



    /**
     * 网络请求结果类
     */
    public static class RequestResult {
        public static final String Content_Length = "Content-Length";
        public int mContentLength;
        public InputStream mInputStream;
        public ClientConnectionManager mConnectionManager;
    }

    /**
     * 私有化构造函数
     */
    private HttpUtil() {
    }


}

/*
 * Supplies the image loader with network streams for image URIs, overriding the base class's
 * network fetch. Each call parses the URI and opens an HttpURLConnection. It applies the connect
 * and read timeouts stored by the base constructor. For https URIs it also installs the host name
 * verifier captured at class load and connects explicitly. The response body is returned wrapped
 * in buffering and the library's FlushedInputStream.
 */
package com.dradenix.airnut.util.image;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * Image downloader that verifies certificates and host names of https connections with the platform defaults.
 */
public class AuthImageDownloader extends BaseImageDownloader {

    /** Log tag */
    public static final String TAG                = AuthImageDownloader.class.getName();
    /**
     * Read once when the class is initialized, so a default installed later with
     * HttpsURLConnection.setDefaultHostnameVerifier is not picked up.
     */
    static final HostnameVerifier      hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public AuthImageDownloader(Context context) {
        // Defaults: 5000 ms to connect, 20000 ms to read.
        this(context, 5000, 20000);
    }

    /**
     * @param context
     *        context
     * @param connectTimeout
     *        Connection timeout in milliseconds
     * @param readTimeout
     *        Reading timeout in milliseconds
     */
    public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        HttpURLConnection conn;
        URL url = null;
        try {
            url = new URL(imageUri);
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // Scheme.ofUri decides by the URI prefix; any other scheme takes the plain branch.
        if (ImageDownloader.Scheme.ofUri(imageUri) == ImageDownloader.Scheme.HTTPS) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
            httpsConn.setHostnameVerifier(hostnameVerifier);
            conn = httpsConn;
            httpsConn.setConnectTimeout(connectTimeout);
            httpsConn.setReadTimeout(readTimeout);
            httpsConn.connect();
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // For plain http, getInputStream performs the connect, so the timeouts set just above
        // apply to it.
        return new FlushedInputStream(new BufferedInputStream(conn.getInputStream()));
    }
}

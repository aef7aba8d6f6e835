/*
 * Starts an update download through the system DownloadManager, limited to Wi-Fi and saved in the
 * public Downloads directory. The returned download id is stored under "moji_download_api_id" so
 * DownloadBroadcastReceiver can query it later. A null or empty url does nothing.
 */
package com.dradenix.airnut.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.dradenix.airnut.R;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.account.MojiSharedPref;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadUtil {

    public static void downloadUpdate(String url) {
        if (!TextUtils.isEmpty(url)) {
            DownloadManager downloadManager = (DownloadManager) Gl.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(Gl.getAppContext().getString(R.string.app_name));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);// wifi only
            String fileName;
            // The file name is the text after the last slash, so "files/app.apk" saves as
            // "app.apk". A url without a slash gets a timestamped name: "airnut", then the time as
            // yyyyMMddHHmmss, then ".apk".
            if (url.contains("/")) {
                fileName = url.substring(url.lastIndexOf("/") + 1);
            } else {
                Date now = new Date();
                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String destFileName = dataFormat.format(now);
                fileName = "airnut" + destFileName + ".apk";
            }
            // The type must be one of the standard public directories (enforced from Android 10).
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);// destination location
            long downloadId = downloadManager.enqueue(request);
            // Each call overwrites the stored id, so the receiver checks only the most recent
            // download.
            MojiSharedPref.getInstance().putLong("moji_download_api_id", downloadId);
        }
    }
}

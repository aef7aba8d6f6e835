/*
 * Media scanner callback that scans one JPEG at path plus fileName, then disconnects and clears
 * BitmapUtil's shared scannerConnection, which must be set before connecting.
 */
package com.dradenix.airnut.util.image;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    final String path;
    final String fileName;

    MediaScanClient(String url, String name) {
        path = url;
        fileName = name;
    }

    @Override
    public void onMediaScannerConnected() {
        // Plain concatenation, so path must end in a separator: "/sdcard/pics/" plus "a.jpg".
        String filePath = path + fileName;
        BitmapUtil.scannerConnection.scanFile(filePath, "image/jpeg");
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        BitmapUtil.scannerConnection.disconnect();
        BitmapUtil.scannerConnection = null;
    }
}

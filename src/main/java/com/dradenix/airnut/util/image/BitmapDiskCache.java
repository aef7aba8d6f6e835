/*
 * Loads bitmaps by URL through one shared instance, preferring a file cache on external storage
 * that is named by the MD5 of the URL. getBitmap decodes the cached file; on a miss it downloads
 * the file and decodes again. When storage is not mounted, it decodes straight from the network
 * without caching. Downloads to the same path are serialized within the process by the lockSet
 * claim in acquirePath and releasePath, and across processes by a file lock. Decoding downsamples
 * through BitmapUtil and, when both requested sizes are positive, scales and crops to exactly that
 * size.
 */
package com.dradenix.airnut.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.http.AndroidHttpClient;
import android.os.Environment;
import android.util.Log;

import com.dradenix.airnut.data.Constants;
import com.dradenix.airnut.util.FileUtil;
import com.dradenix.airnut.util.MD5Util;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.http.HttpUtil;
import com.dradenix.airnut.util.log.MojiLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 磁盘缓存辅助类
 */
public class BitmapDiskCache {

    /**
     * Used for both the stream buffer and the copy array; progress is reported in whole kilobytes.
     */
    private static final int IO_BUFFER_SIZE = 1 * 1024; //下载缓冲区大小
    private static final String TAG = BitmapDiskCache.class.getSimpleName();
    private static BitmapDiskCache instance = null;
    /**
     * Paths whose download is in progress in this process; the set is also the monitor that
     * waiting threads block on.
     */
    private CopyOnWriteArraySet<String> lockSet = new CopyOnWriteArraySet<String>();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized BitmapDiskCache getInstance() {
        if (instance == null) {
            instance = new BitmapDiskCache();
        }
        return instance;
    }

    /**
     * 获取缓存图片
     *
     * @param url                缓存图片地址
     * @param reqWidth           指定宽度
     * @param reqHeight          指定高度
     * @param downloadobListener 下载进度监听
     * @return 图片
     */
    public Bitmap getBitmap(final String url, final int reqWidth, final int reqHeight,
                            DownloadProgressListener downloadobListener) {
        Bitmap b = null;
        if (Util.isEmpty(url)) {
            return null;
        }

        try {
            // The file name comes from the URL alone, so every requested size shares one cached
            // file and is sized at decode time.
            String filename = Constants.sUgcImgCacheDir + getImageName(url);//拼出缓存文件名地址
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //判断SD卡是否可用
                // A missing or undecodable file gives null here, which triggers a download.
                b = decodeSampledBitmapFromFile(filename, reqWidth, reqHeight); //测试一下文件是否在缓存中
                if (b == null) {
                    boolean download = downloadUrlToFile(url, filename, downloadobListener); //将图片下载到缓存目录
                    if (download) {
                        // If this decode fails, the downloaded file is kept and null is returned.
                        b = decodeSampledBitmapFromFile(filename, reqWidth, reqHeight);
                    } else {
                        //如果下载文件失败，尝试删除文件
                        try {
                            File tempFile = new File(filename);
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        } catch (Exception e) {
                            MojiLog.warn(this, e);
                        }
                    }
                }
            } else {
                // Nothing is written to disk in this branch.
                b = downloadUrilToBitmap(url, reqWidth, reqHeight);//将图片直接下载到bitmap
            }

        } catch (Exception e) {
            MojiLog.warn(TAG, "", e);
        }
        return b;
    }

    /**
     * 获取缓存图片
     *
     * @param url 缓存图片地址
     * @return 图片
     */
    public Bitmap getBitmap(String url) {
        // Zero sizes skip the final crop, which needs both sizes to be positive.
        return getBitmap(url, 0, 0, null);
    }


    public Bitmap getBitmap(String url, int reqWidth, int reqHeight) {
        return getBitmap(url, reqWidth, reqHeight, null);
    }

    /**
     * 直接从文件中获取bitmap
     *
     * @param filename 文件路径
     * @return 图片，失败时为null
     */
    public Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        File file = new File(filename);
        Bitmap b = null;

        if (!file.exists()) {
            MojiLog.warn(TAG, "file :" + filename + "is not found!");
        } else {
            try {
                //第一次decode 出原始的图片，不是位图的文件信息
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filename, options);

                //计算采样比例
                options.inSampleSize = BitmapUtil.calculateFlowPicInSampleSize(options, reqWidth, reqHeight);
                // Must be reset, or the second decode would again return no bitmap.
                options.inJustDecodeBounds = false;
                b = BitmapFactory.decodeFile(filename, options);

                if (reqWidth > 0 && reqHeight > 0) {
                    // Scales and center-crops to exactly the requested size and recycles the
                    // intermediate bitmap; for example, a 400x300 image requested at 100x100 is
                    // scaled to about 133x100 and its middle 100x100 is kept.
                    b = ThumbnailUtils.extractThumbnail(b, reqWidth, reqHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                }
            } catch (OutOfMemoryError e) {
                b = null;
                MojiLog.error(TAG, "内存爆掉", e);
                // Clears BitmapUtil's cache and returns null; getBitmap then treats the file as
                // missing and downloads it again.
                BitmapUtil.clearCache();
            } catch (Exception e) {
                b = null;
                MojiLog.error(TAG, "", e);
            }

        }
        return b;
    }

    /**
     * 直接从网络下载资源
     *
     * @param url 图片地址
     * @return 图片，失败时为null
     */
    private Bitmap downloadUrilToBitmap(String url, final int reqWidth, final int reqHeight) {
        Bitmap b = null;
        InputStream inStream = null;
        final String path = formatUrl(url);
        URL target;
        HttpURLConnection conn = null;
        try {
            target = new URL(path);
            conn = (HttpURLConnection) target.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            inStream = conn.getInputStream();
            // Only a 200 reply is decoded; any other code returns null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                b = BitmapFactory.decodeStream(inStream);
                if (reqWidth > 0 && reqHeight > 0) {
                    b = ThumbnailUtils.extractThumbnail(b, reqWidth, reqHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                }
            }
        } catch (Exception e) {
            MojiLog.error(TAG, "", e);
        } catch (OutOfMemoryError e) {
            MojiLog.warn(TAG, e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    MojiLog.warn(TAG, e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return b;
    }

    private String formatUrl(String url) {
        // URLs that start with the literal DynamicSceneFragment have it stripped before the
        // request; all others pass through unchanged.
        if (url.startsWith("DynamicSceneFragment")) {
            url = url.substring("DynamicSceneFragment".length());
        }
        return url;
    }

    /**
     * 将图片下载到文件
     *
     * @param urlString src
     * @param path      dest
     * @return 是否下载成功
     */
    public boolean downloadUrlToFile(String urlString, String path) {
        return downloadUrlToFile(urlString, path, null);
    }

    /**
     * 将图片下载到文件
     *
     * @param urlString  src
     * @param path       dest
     * @param pmListener 下载进度监听
     * @return 是否下载成功
     */
    public boolean downloadUrlToFile(String urlString, String path, DownloadProgressListener pmListener) {
        File file = new File(path);
        BufferedInputStream bi = null;
        RandomAccessFile out = null;
        final HttpUtil.RequestResult result = new HttpUtil.RequestResult();
        urlString = formatUrl(urlString);
        MojiLog.debug(TAG, "从网络下载:" + urlString);
        // Set to 1 on any failure so that the finally block deletes the file; it stays 0 only on
        // success.
        int flag = 0;
        // Claimed before the file is opened and released in finally, so only one thread in the
        // process writes a given path at a time.
        acquirePath(path);
        try {
            // Mode rws creates the file if it is absent and writes content and metadata
            // synchronously, starting at offset 0.
            out = new RandomAccessFile(file, "rws");
            FileChannel fc = out.getChannel();
            // Takes an exclusive lock on the whole file against other processes; it is released
            // when out is closed in finally.
            fc.lock();

            HttpGet get = new HttpGet();
            DefaultHttpClient httpClient = new DefaultHttpClient();
            result.mConnectionManager = httpClient.getConnectionManager();
            httpClient.getParams().setParameter("http.connection.timeout", 10000); //10秒连接超时
            httpClient.getParams().setParameter("http.socket.timeout", 20000); //20秒超时
            get.setURI(new URI(urlString));
            // Because the server may return gzip, the entity is read through getUngzippedContent
            // below.
            get.addHeader("Accept-Encoding", "gzip,deflate");
            HttpResponse response = httpClient.execute(get);

            // A null response counts as code -1 and fails like any other non-200 status.
            int code = response == null ? -1 : response.getStatusLine().getStatusCode();
            if (code != HttpStatus.SC_OK) {
                //请求失败
                MojiLog.debug(TAG, "下载失败:" + code);
                flag = 1;
                return false;
            }

            //开始读取
            result.mInputStream = AndroidHttpClient.getUngzippedContent(response.getEntity());
            Header headerLength = response.getFirstHeader(HttpUtil.RequestResult.Content_Length);

            if (headerLength != null) {
                // A malformed value throws into the catch and fails the download; a missing header
                // leaves the length at 0.
                result.mContentLength = Integer.parseInt(headerLength.getValue());
            }

            //通知监听者开始下载
            if (pmListener != null) {
                // Reported in integer kilobytes, so 2500 bytes reports 2.
                pmListener.onProgressStarted(result.mContentLength / 1024);
            }

            bi = new BufferedInputStream(result.mInputStream, IO_BUFFER_SIZE);
            byte[] buffer = new byte[IO_BUFFER_SIZE]; //1kb写一次
            int bytesRead = 0;
            int total = 0;
            while (true) {
                bytesRead = bi.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                out.write(buffer, 0, bytesRead);

                if (pmListener != null) {
                    // Counted only when a listener exists; reads of 1024, 1024 and 452 bytes
                    // report 1, 2 and 2.
                    total += bytesRead;
                    pmListener.onProgressChanged(total / 1024, result.mConnectionManager);
                }
            }

            // The finally block still runs: it closes the file and the stream, keeps the file and
            // releases the path.
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error in downloadBitmap - " + e, e);
            flag = 1;
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // On failure the partial file is deleted while the path is still claimed, so a thread
            // waiting in this process finds no half-written file.
            if (flag == 1) {
                if (bi != null) {
                    try {
                        bi.close();
                    } catch (Exception e) {
                        MojiLog.warn(TAG, e);
                    }
                }
                FileUtil.delFile(path);
            } else {
                if (bi != null) {
                    try {
                        bi.close();
                    } catch (Exception e) {
                        MojiLog.warn(TAG, e);
                    }
                }
            }
            releasePath(path);
        }
    }

    /**
     * Waits until no other thread in this process is downloading to the same path, then claims it.
     */
    private void acquirePath(String path) {
        boolean interrupted = false;
        synchronized (lockSet) {
            // add fails while another thread holds the path, and the loop re-checks after every
            // wakeup.
            while (!lockSet.add(path)) {
                try {
                    lockSet.wait();
                } catch (InterruptedException e) {
                    // The interrupt is remembered and restored after the claim, so it neither
                    // aborts the wait nor is lost.
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Releases a path claimed by acquirePath and wakes waiting threads.
     */
    private void releasePath(String path) {
        synchronized (lockSet) {
            lockSet.remove(path);
            // notifyAll is used because waiters may be blocked on different paths, and each must
            // re-check its own.
            lockSet.notifyAll();
        }
    }

    /**
     * 根据url生成缓存文件名
     *
     * @param url 图片地址
     * @return url的MD5值
     */
    public static String getImageName(String url) {
        // getBitmap passes the URL before formatUrl strips its prefix, so the prefixed and
        // unprefixed forms of one address map to different cache files.
        return MD5Util.getMD5(url);
    }

}

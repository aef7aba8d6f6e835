package com.dradenix.airnut.util.image;

import org.apache.http.conn.ClientConnectionManager;

/**
 * 文件下载进度提示类
 */
public interface DownloadProgressListener {
    /**
     * 开始下载
     *
     * @param maxLength 数据量
     */
    void onProgressStarted(int maxLength);

    /**
     * 进度变化时
     *
     * @param progressLength 变化后进度
     */
    void onProgressChanged(int progressLength, ClientConnectionManager manager);


}

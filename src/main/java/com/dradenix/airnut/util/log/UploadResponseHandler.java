/*
 * Callback for the log upload. Failure only logs, leaving both files for a later upload. Success
 * logs the server reply to Logcat and the UserLog file, then deletes the zip and the plain log.
 * Progress is logged as bytes written over total.
 */
package com.dradenix.airnut.util.log;

import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

class UploadResponseHandler extends TextHttpResponseHandler
{
	final MojiLogUtil owner;
	final File zipFile;
	final File logFile;
	
	UploadResponseHandler(MojiLogUtil owner, File zipFile, File logFile)
	{
		this.owner = owner;
		this.zipFile = zipFile;
		this.logFile = logFile;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
	{
		MojiLog.error(MojiLogUtil.TAG, "update file error", throwable);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString)
	{
		MojiLog.error(MojiLogUtil.TAG, "update file success:" + responseString);
		UserLog.info(MojiLogUtil.TAG, responseString);
		// Results of delete are ignored.
		zipFile.delete();
		logFile.delete();
	}
	
	@Override
	public void onProgress(long bytesWritten, long totalSize)
	{
		super.onProgress(bytesWritten, totalSize);
		MojiLog.info(MojiLogUtil.TAG, "update file " + bytesWritten + "/" + totalSize);
	}
}

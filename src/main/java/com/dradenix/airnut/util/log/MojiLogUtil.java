/*
 * Collects analytics events as JSON text lines, appends them to lla.log under LOG_DIR and uploads
 * the file zipped. Structured onEvent overloads wrap the shared eventObject as {"event": ...,
 * "properties": ...}, add a "common" object with a "ts" timestamp and queue the string in
 * pendingEvents. writeLogFile appends the queue one entry per line and clears it. uploadLogFile
 * first discards an oversized log, then compresses it to lla.zip and posts it;
 * UploadResponseHandler deletes both files on success. The queue and eventObject are plain fields
 * shared by every caller of the singleton.
 */
package com.dradenix.airnut.util.log;

import android.os.Environment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.kernel.HttpConfig;
import com.dradenix.airnut.net.kernel.MojiRequestParams;
import com.dradenix.airnut.util.FileUtil;
import com.dradenix.airnut.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MojiLogUtil
{
	
	static String TAG = MojiLogUtil.class.getSimpleName();
	public static final String LOG_DIR = Environment.getExternalStorageDirectory().getPath() + "/appdata/temp/";
	private static MojiLogUtil instance;
	/**
	 * Reused by each key/value overload: fillEvent overwrites its fields in place before it is
	 * nested and serialized.
	 */
	private JSONObject eventObject = new JSONObject();
	private ArrayList<String> pendingEvents = new ArrayList<String>();
	
	public synchronized static MojiLogUtil getInstance()
	{
		if (instance == null)
		{
			instance = new MojiLogUtil();
		}
		return instance;
	}
	
	/**
	 * Queues the string as given, with no common parameters, and writes the file immediately.
	 */
	public void onEvent(String  eventString){
		try
		{
			pendingEvents.add(eventString);
			writeLogFile();
		}
		catch (Exception e)
		{
			MojiLog.warn(this, e);
		}
	}
	
	/**
	 * 添加通用参数后加入待写队列
	 * @param Object
	 * @param sync true时立即写入日志文件
	 */
	public void onEvent(JSONObject Object, boolean sync){
		try
		{
			JSONObject mLog = MojiRequestParams.getCommParam();
			long currentTimeMillis = System.currentTimeMillis();
			mLog.put("ts", currentTimeMillis);
			Object.put("common", mLog);
			// Serialized now, so later changes to the object do not alter the queued entry.
			pendingEvents.add(Object.toString());
			// Without sync the entry stays in memory until some later writeLogFile call.
			if(sync){
				writeLogFile();
			}
		}
		catch (Exception e)
		{
			MojiLog.warn(this, e);
		}
	}
	
	/**
	 * 添加通用参数后加入待写队列
	 * @param mString 格式为json string
	 * @param sync true时立即写入日志文件
	 */
	public void onEvent(String mString, boolean sync){
		try
		{
			JSONObject mLog = MojiRequestParams.getCommParam();
			long currentTimeMillis = System.currentTimeMillis();
			mLog.put("ts", currentTimeMillis);
			// Text that is not a JSON object throws here; the catch below logs it and the event is
			// dropped.
			JSONObject Object = new JSONObject(mString);
			Object.put("common", mLog);
			pendingEvents.add(Object.toString());
			if(sync){
				writeLogFile();
			}
		}
		catch (Exception e)
		{
			MojiLog.warn(this, e);
		}
	}
	

	/**
	 * @param key kEvent
	 * @param value VEvent
	 */
	 public void onEvent(String key, String value)
     {
        // A duration of 0 means no "du" field.
        onEvent(key, value, 0);
     }

	 public void onEvent(JSONObject event,JSONObject properties)
     {
		 onEvent(event, properties, false);
     }

	 public void onEvent(JSONObject event,JSONObject properties, boolean sync)
     {
		 JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("event", event);
			// A null properties object leaves the key out rather than writing null.
			if(properties != null)
				 jsonObject.put("properties", properties);
			 onEvent(jsonObject, sync);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
     }

	 public void onEvent(String key, String value, long lDuration)
	 {
	    onEvent(key, value, lDuration, false);
	 }

	 public void onEvent(String key, String value, long lDuration, boolean sync)
	 {
	    try
		{
			fillEvent(key, value, lDuration);
			onEvent(eventObject, null, sync);
		}
		catch (Exception e)
		{
			MojiLog.warn(instance, e);
		}
	 }

	public void onEvent(String key, String value,JSONObject properties)
	{
		try
		{
			fillEvent(key, value, 0);
			onEvent(eventObject,properties);
		}
		catch (Exception e)
		{
			MojiLog.warn(instance, e);
		}

	}
	 
	 /**
	 * 更新userlog公用部分数据
	 * @param key kEvent
	 * @param value VEvent
	 * @param lDuration du
	 * @throws JSONException 
	 */
	 public void fillEvent(String key, String value, long lDuration) throws JSONException
	 {
		eventObject.put("key", key);
		eventObject.put("value", Util.formatValue(value));
		// Example: du 1500 is stored; a next call with 0 removes it so the old value does not
		// carry over.
		if (lDuration != 0) {
			eventObject.put("du", lDuration);
		}else{
			eventObject.remove("du");
		}
	 }


	/**
	 * 刷缓存-上传一气呵成
	 */
	public void flushAndUpload(){
		writeLogFile();
		uploadLogFile();
	}
	
	public void uploadLogFile()
	{
		if (!Util.isNetworkAvailable())
		{
			return;
		}
		
		// A log over 512000 bytes is deleted here, so it is not uploaded.
		trimLogFile();
		
		File logFile = new File(LOG_DIR + "lla.log");
		File logZipFile = new File(LOG_DIR + "lla.zip");
		
		// Proceeds only when the log exists and CompressUtil.compress returns a non-empty result.
		if (logFile.exists() && !Util.isEmpty(CompressUtil.compress(logFile.getAbsolutePath(), logZipFile.getAbsolutePath(), FileUtil.getTempPath())))
		{
			MojiLog.error(TAG, "update file file 3" + logZipFile.getAbsolutePath());
			
			RequestParams params = new RequestParams();
			
			try
			{
				params.put("statfile", logZipFile);
				params.put("uid", AccountKeeper.getSnsId());
				// did is the current time in milliseconds as text.
				params.put("did", "" + System.currentTimeMillis());
				AsyncHttpClient client = new AsyncHttpClient();
				client.post(HttpConfig.url("http://stats.example/aMoUp"), params, new UploadResponseHandler(this, logZipFile, logFile));
			}
			catch (FileNotFoundException e)
			{
				MojiLog.warn(this, e);

				MojiLog.error(TAG, "update file Exception " + e.getMessage());
			}
		}
	}
	
	public void writeLogFile()
	{
		if (pendingEvents == null || pendingEvents.isEmpty())
		{
			return;
		}
		
		File myPath = new File(LOG_DIR);
		if (!myPath.exists())
		{
			boolean result = myPath.mkdirs();
			if (!result)
			{
				MojiLog.warn(TAG, "File mkdirs failed");
			}
		}
		File file = new File(LOG_DIR, "lla.log");
		if (!file.exists())
		{
			try
			{
				// If creation reports false the queue is kept for a later call.
				if (!file.createNewFile())
				{
					return;
				}
			}
			catch (Exception e)
			{
				MojiLog.warn(TAG, e);
			}
		}
		FileWriter fileWriter = null;
		BufferedWriter br = null;
		try
		{
			// true opens in append mode, keeping earlier lines.
			fileWriter = new FileWriter(file, true);
			br = new BufferedWriter(fileWriter);
			
			for (String temp : pendingEvents)
			{
				MojiLog.debug(TAG, "temp = " + temp);
				
				br.write(temp);
				br.newLine();
			}
			// Cleared only after every entry is written; an exception leaves the whole list
			// queued.
			pendingEvents.clear();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (br != null)
			{
				try
				{
					// Closing br also closes fileWriter, so the close below has no further effect.
					br.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (fileWriter != null)
			{
				try
				{
					fileWriter.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void trimLogFile()
	{
		try
		{
			File myPath = null;
			File file = null;
			// check file exist
			myPath = new File(LOG_DIR, "lla.log");
			// length is 0 when the file does not exist.
			long len = myPath.length();// 得到文件的大小
			
			file = myPath;
			if (file.exists())
			{
				if (len > 512000)// 约0.5M
				{
					MojiLog.warn(TAG, "\u0373");
					if (!file.delete())
					{
						MojiLog.warn(TAG, "File delete failed");
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

/*
 * Appends one entry per call to UserLog.txt under CRASH_DIR: timestamp, level, tag and message
 * separated by two spaces, followed by stack traces when a throwable is given. The directory and
 * file are created when absent. The file is opened in append mode and closed on every write. The
 * enabled constant gates all writing.
 */
package com.dradenix.airnut.util.log;

import android.os.Environment;

import com.dradenix.airnut.util.DateFormatTool;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class UserLog
{
	public static final String CRASH_DIR = Environment.getExternalStorageDirectory().getPath() + "/appdata/crash/";
	public static final Boolean enabled = true;
	private static char defaultLevel = 'e';
	
	public static void error(String tag, Object msg)
	{
		// A null message is written as an empty string.
		write(tag, (msg == null ? "" : msg).toString(), 'e');
	}
	
	public static void info(String tag, Object msg)
	{
		write(tag, (msg == null ? "" : msg).toString(), 'i');
	}
	
	public static void error(String tag, String msg, Throwable e)
	{
		StringBuilder b = new StringBuilder();
		// The throwable's text follows msg with no separator, e.g. "failjava.io.IOException: x"; a
		// null msg appends the text "null".
		b.append(msg).append(e);
		write(tag, b.toString(), 'e', e);
	}
	
	private static void write(String tag, String msg, char level)
	{
		if (enabled)
		{
			writeToFile(String.valueOf(level), tag, msg, null);
		}
	}
	
	private static void write(String tag, String msg, char level, Throwable e)
	{
		if (enabled)
		{
			writeToFile(String.valueOf(level), tag, msg, e);
		}
	}
	
	private static void writeToFile(String level, String tag, String msg, Throwable throwable)
	{
		StringBuilder builder = new StringBuilder();
		
		// add new log
		builder.append(DateFormatTool.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		builder.append("  ").append(level);
		builder.append("  ").append(tag).append("  ").append(msg);
		if (throwable != null)
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			throwable.printStackTrace(pw);
			
			Throwable cause = throwable.getCause();
			// printStackTrace already prints the Caused by chain, so each cause then appears again
			// as its own full trace.
			while (cause != null)
			{
				cause.printStackTrace(pw);
				cause = cause.getCause();
			}
			pw.close();
			builder.append(sw.toString());
		}
		
		File myPath = null;
		File file = null;
		// check file exist
		myPath = new File(CRASH_DIR);
		if (!myPath.exists())
		{
			boolean result = myPath.mkdirs();
			if (!result)
			{
				// MojiLog.warn does not call UserLog, so logging this failure cannot recurse.
				MojiLog.warn("UserLog", "File mkdirs failed");
			}
		}
		file = new File(CRASH_DIR, "UserLog.txt");
		if (!file.exists())
		{
			try
			{
				if (!file.createNewFile())
				{
					// If creation reports false the entry is dropped.
					return;
				}
			}
			catch (Exception e)
			{
				MojiLog.warn("UserLog", e);
			}
		}
		
		// write
		FileWriter fileWriter = null;
		BufferedWriter br = null;
		try
		{
			fileWriter = new FileWriter(file, true);
			br = new BufferedWriter(fileWriter);
			br.write(builder.toString());
			br.newLine();
			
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
}

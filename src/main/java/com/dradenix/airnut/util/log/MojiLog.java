/*
 * Static logging front end over android.util.Log. Most methods prefix the message with a line
 * naming the calling thread, class, method and line, found by walking the current stack. The error
 * variants also hand the message to UserLog, which appends it to a file. Overloads taking an
 * Object use the simple name of its class as the tag.
 */
package com.dradenix.airnut.util.log;

import android.util.Log;

public final class MojiLog
{
	private MojiLog()
	{
	}
	
	/**
	 * Fixed at true; no build setting is consulted.
	 */
	public static boolean isDebug()
	{
		return true;
	}
	
	public static void print(final String msg)
	{
		System.out.println(getCallerInfo() + msg);
	}
	
	public static int debug(final Object target, final String msg)
	{
		return Log.d(target.getClass().getSimpleName(), getCallerInfo() + msg);
	}
	
	public static int debug(final String tag, final String msg)
	{
		return Log.d(tag, getCallerInfo() + msg);
	}
	
	public static int info(final String tag, final String msg)
	{
		return Log.i(tag, getCallerInfo() + msg);
	}
	
	public static int info(final String tag, final String msg, final Throwable tr)
	{
		return Log.i(tag, getCallerInfo() + msg, tr);
	}
	
	public static int warn(final String tag, final String msg)
	{
		return Log.w(tag, getCallerInfo() + msg);
	}
	
	public static int warn(final String tag, final Throwable tr)
	{
		// Passes the throwable alone, without caller prefix.
		return Log.w(tag, tr);
	}
	
	public static int warn(final Object target, final String msg, final Throwable tr)
	{
		return Log.w(target.getClass().getSimpleName(), getCallerInfo() + msg, tr);
	}
	
	public static int warn(final Object target, final Throwable tr)
	{
		// The caller line is both message and prefix, so it appears twice in the entry.
		return warn(target, getCallerInfo(), tr);
	}
	
	public static int error(final String tag, final String msg)
	{
		UserLog.error(tag, msg);
		// UserLog receives the raw message; for a null message Logcat gets an empty string with no
		// caller line.
		return Log.e(tag, msg == null ? "" : getCallerInfo() + msg);
	}
	
	public static int error(final Object target, final String msg, final Throwable tr)
	{
		UserLog.error(target.getClass().getSimpleName(), msg, tr);
		return Log.e(target.getClass().getSimpleName(), getCallerInfo() + msg, tr);
	}
	
	public static int error(final Object target, final Throwable tr)
	{
		return error(target, getCallerInfo(), tr);
	}
	
	public static int error(final String tag, final Throwable tr)
	{
		return error(tag, getCallerInfo(), tr);
	}
	
	public static int error(final String tag, final String msg, final Throwable tr)
	{
		UserLog.error(tag, msg, tr);
		return Log.e(tag, getCallerInfo() + msg, tr);
	}
	
	// Describes the first stack frame outside Thread and MojiLog
	private static String getCallerInfo()
	{
		// Stays null if no frame qualifies; callers then concatenate the text "null" before the
		// message.
		String callerInfo = null;
		final StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
		if (stElements != null)
		{
			String className = null;
			for (final StackTraceElement stElement : stElements)
			{
				if (!stElement.isNativeMethod())
				{
					className = stElement.getClassName();
					
					// Skipping Thread drops getStackTrace itself, and skipping MojiLog drops these
					// helpers, leaving the first caller.
					if (!className.equals(Thread.class.getName()) && !className.equals(MojiLog.class.getName()))
					{
						// The package prefix is removed. For example, thread "main", class
						// com.dradenix.airnut.ui.Home, method onCreate and line 42 give "[main]:
						// .ui.Home.onCreate:42" plus a newline.
						callerInfo = "[" + Thread.currentThread().getName() + "]: " + className.replace("com.dradenix.airnut", "") + "." + stElement.getMethodName() + ":" + stElement.getLineNumber() + "\n";
						break;
					}
				}
				
			}
		}
		return callerInfo;
	}
}

package com.dradenix.airnut.util;

import java.text.SimpleDateFormat;

/** Each thread has a single thread local formatter for the given format. */
final class DateFormatThreadLocal extends ThreadLocal
{
	final String pattern;

	DateFormatThreadLocal(String pattern)
	{
		this.pattern = pattern;
	}

	@Override
	protected Object initialValue()
	{
		return createFormatter();
	}

	protected SimpleDateFormat createFormatter()
	{
		return new SimpleDateFormat(pattern);
	}
}

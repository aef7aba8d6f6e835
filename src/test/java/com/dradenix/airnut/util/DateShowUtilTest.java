/*
 * Checks that DateShowUtil.formatTime writes a year in front only for times outside the current
 * year.
 */
package com.dradenix.airnut.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DateShowUtilTest {

	/** A time from last year shows its year in front; one from this year (not today or yesterday) shows none. */
	@Test
	public void onlyAnotherYearShowsItsYear() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		long lastYear = new GregorianCalendar(year - 1, Calendar.JUNE, 15, 12, 30).getTimeInMillis();
		assertEquals((year - 1) + "年6月15日 12:30", DateShowUtil.formatTime(lastYear));

		Calendar thisYear = Calendar.getInstance();
		// From day 4 of the year on, going three days back stays in this year; on days 1 to 3 the
		// date moves three days ahead instead, so it is never today or yesterday.
		thisYear.add(Calendar.DAY_OF_MONTH, thisYear.get(Calendar.DAY_OF_YEAR) > 3 ? -3 : 3);
		thisYear.set(Calendar.HOUR_OF_DAY, 8);
		thisYear.set(Calendar.MINUTE, 5);
		// Calendar months count from zero, hence the +1 (JUNE above prints as 6); hour 8 and
		// minute 5 check the zero padding in 08:05.
		assertEquals((thisYear.get(Calendar.MONTH) + 1) + "月" + thisYear.get(Calendar.DAY_OF_MONTH) + "日 08:05",
				DateShowUtil.formatTime(thisYear.getTimeInMillis()));
	}
}

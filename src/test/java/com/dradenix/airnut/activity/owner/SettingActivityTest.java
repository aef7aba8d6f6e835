/*
 * Checks that each row of SettingActivity starts the expected screen by reading the class name
 * from the next intent recorded on the activity's shadow. The static helpers next, row and find
 * are package-visible so that other tests here can reach rows by the label they show instead of by
 * id. The account row is clicked twice, before and after logIn, because its target depends on
 * whether someone is signed in.
 */
package com.dradenix.airnut.activity.owner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.entry.FasterEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends OwnerTestCase {

	/** Each row opens its screen; the account row opens the login hub until someone is signed in. */
	@Test
	public void rowsOpenTheirScreens() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Right after setup, the push status label must show exactly this literal.
		assertEquals("已开启", ((TextView) setting.findViewById(R.id.tvPushStatus)).getText().toString());

		// Before logIn, the account row leads to FasterEntryActivity.
		setting.findViewById(R.id.acc_llt_account).performClick();
		assertEquals(FasterEntryActivity.class.getName(), next(setting));
		setting.findViewById(R.id.head_setting_right_tv_fman).performClick();
		assertEquals(PushSettingActivity.class.getName(), next(setting));
		// The contact and about rows are found by the string resource they display, not by an id.
		row(setting, R.string.contact_center).performClick();
		assertEquals(FeedbackMsgActivity.class.getName(), next(setting));
		row(setting, R.string.about_title).performClick();
		assertEquals(AboutActivity.class.getName(), next(setting));

		logIn(MOBILE);
		setting.findViewById(R.id.acc_llt_account).performClick();
		assertEquals(AccountSettingActivity.class.getName(), next(setting));
	}

	/**
	 * Returns the started activity's class name, or null when nothing was started. Each call takes
	 * one intent off the shadow's queue, so there must be one call for each click.
	 */
	static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** The clickable row that holds the given label. */
	static View row(Activity activity, int label) {
		return row(activity.getWindow().getDecorView(), activity.getString(label));
	}

	/**
	 * Climbs from the TextView that shows the label to its nearest clickable ancestor, which may
	 * be the TextView itself. If no view shows the label, find returns null and the isClickable
	 * call throws.
	 */
	static View row(View root, String label) {
		View text = find(root, label);
		while (!text.isClickable()) {
			text = (View) text.getParent();
		}
		return text;
	}

	/**
	 * Searches depth-first in child order and returns the first TextView whose whole text equals
	 * the label. It returns null when nothing matches.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

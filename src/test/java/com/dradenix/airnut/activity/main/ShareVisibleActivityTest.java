/*
 * Checks the share confirmation screen built from platform, content and image extras: its title,
 * the prefilled words and the counter of what is left of 140. Typing past the limit is not taken
 * and shows a toast, and confirm closes the screen.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShareVisibleActivityTest extends OwnerTestCase {

	/** Typed at the caret, as a keyboard does. */
	private static void type(EditText edit, String text) {
		// Inserting at the caret goes through the text's change listeners, as keyboard input does;
		// setText would replace the text instead.
		edit.getText().insert(edit.getSelectionEnd(), text);
	}

	/**
	 * The confirmation before a share: the words are there to edit, typing shows what is left of
	 * 140, more than 140 are not taken, and confirm closes it.
	 */
	@Test
	public void confirmationKeepsTheTextWithinItsRange() throws Exception {
		ShareVisibleActivity activity = Robolectric.buildActivity(ShareVisibleActivity.class, new Intent()
				.putExtra("share_platform", "微博").putExtra("content", "我家的空气得了92分")
				.putExtra("image_shrink_path", "/sdcard/picture_to_share_shrink.jpg")).setup().get();
		assertEquals("分享到微博", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
		EditText content = (EditText) activity.findViewById(R.id.content);
		TextView left = (TextView) activity.findViewById(R.id.words_counter_left);
		assertEquals("我家的空气得了92分", content.getText().toString());
		// 7 CJK characters, "92" (counting as one), one more CJK character and "！" make 10, so 140
		// − 10 = 130.
		type(content, "！");
		// two ASCII characters count as one
		assertEquals("130", left.getText().toString());

		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 150; i++) {
			longText.append('好');
		}
		// 150 more characters go past 140, so the counter bottoms out at 0 and the limit toast
		// appears.
		type(content, longText.toString());
		assertEquals("0", left.getText().toString());
		assertEquals("输入的字符已经达到最大限制", ShadowToast.getTextOfLatestToast());

		// tap waits out the click guard before the confirm button is clicked.
		tap(activity.findViewById(R.id.confirm_tv));
		assertTrue(activity.isFinishing());
	}
}

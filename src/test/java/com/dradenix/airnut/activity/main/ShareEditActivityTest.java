/*
 * Shares a saved picture from a bare activity to get the sheet's intent, then opens the editor
 * from the sheet's edit button. The third color is picked and words are typed; the editor composes
 * a picture and starts a sheet with its ShareData as JSON. That sheet's share finishes it, and the
 * editor then finishes too.
 */
package com.dradenix.airnut.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dradenix.airnut.R;
import com.dradenix.airnut.data.ShareData;
import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.ShareUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareEditActivityTest extends OwnerTestCase {

	/**
	 * From a sheet with the edit button (as the AQI screens open it, over their saved picture):
	 * a level style is picked and words typed; done composes the picture with them and opens the
	 * sheet for it, and a share from there closes the editor.
	 */
	@Test
	public void editedPictureGoesToTheSheet() throws Exception {
		login(OWNER);
		File picture = new File(SDCardUtil.getSdCardPath() + "/moji/picture_to_share_history.jpg");
		// A blank 320×480 picture is saved at the path the sheet shares from, so the editor has
		// something to compose on.
		SDCardUtil.saveBitmap(Bitmap.createBitmap(320, 480, Bitmap.Config.RGB_565), picture.getPath());
		Activity aqiScreen = Robolectric.buildActivity(Activity.class).setup().get();
		// The color and -1 are passed as given; the started intent is the sheet's.
		ShareUtil.share(aqiScreen, 0xff3fa9f5, -1);
		Intent sheetIntent = shadowOf(aqiScreen).getNextStartedActivity();
		ShareDialogActivity sheet = Robolectric.buildActivity(ShareDialogActivity.class, sheetIntent).setup().get();
		tap(sheet.findViewById(R.id.share_edit));
		Intent editIntent = shadowOf(sheet).getNextStartedActivity();
		assertEquals(ShareEditActivity.class.getName(), editIntent.getComponent().getClassName());

		ShareEditActivity edit = Robolectric.buildActivity(ShareEditActivity.class, editIntent).setup().get();
		pass(100);
		RecyclerView colors = (RecyclerView) edit.findViewById(R.id.colorList);
		// The third entry's icon is tapped, and the hint checked below is the third entry of
		// edit_hint, so the pick is seen through the hint.
		tap(colors.getChildAt(2).findViewById(R.id.colorIcon));
		EditText words = (EditText) edit.findViewById(R.id.content);
		assertEquals(edit.getResources().getStringArray(R.array.edit_hint)[2], words.getHint().toString());
		words.setText("今天空气真好");
		tap(edit.findViewById(R.id.edit));
		// Composing runs off the tap, so the test waits until an activity has been started.
		waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
		Intent composed = shadowOf(edit).getNextStartedActivity();
		// The composed sheet gets its data as JSON in share_data, read back here with Gson into
		// ShareData.
		ShareData data = new Gson().fromJson(composed.getStringExtra("share_data"), ShareData.class);
		// The composed picture must be a non-empty file under its own edit name, not the original
		// picture.
		assertTrue(data.mImagePath.endsWith("picture_to_share_edit.jpg"));
		assertTrue(new File(data.mImagePath).length() > 0);

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Installed so the chosen target closes the sheet at once.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		ShareDialogActivity composedSheet = Robolectric.buildActivity(ShareDialogActivity.class, composed).setup().get();
		waitFor(() -> !composedSheet.imagePending);
		GridView grid = (GridView) composedSheet.findViewById(R.id.grid);
		View item = rowOf(scrollTo(grid, composedSheet.getString(R.string.share_wx)));
		grid.performItemClick(item, grid.getPositionForView(item), 0);
		assertTrue(composedSheet.isFinishing());
		// The editor closes some time after the sheet does; 1100 ms of frames lets that happen.
		pass(1100);
		assertTrue(edit.isFinishing());
	}
}

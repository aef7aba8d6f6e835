/*
 * The owner opens station 5001's home and waits for the stored declaration, then starts the editor
 * for a result. The editor refuses an emptied declaration and stays open. A new text is saved on
 * the stub server and returned as RESULT_OK, and the home shows it once handed the result.
 */
package com.dradenix.airnut.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.airnut.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class StationMasterDeclarationActivityTest extends OwnerTestCase {

	/**
	 * The owner edits the declaration from the station home: an emptied one is refused, the new
	 * one is saved on the server and shown on the home.
	 */
	@Test
	public void ownerChangesTheDeclaration() throws Exception {
		login(OWNER);
		StationHomeActivity home = Robolectric.buildActivity(StationHomeActivity.class,
				new Intent().putExtra("station-id", "5001")).setup().get();
		TextView declaration = (TextView) home.findViewById(R.id.tv_stationer_declaration);
		waitFor(() -> "欢迎来看看我家的空气".equals(declaration.getText().toString()));
		// 100 ms of frames lets the home settle before the edit button is tapped.
		pass(100);
		tap(home.findViewById(R.id.iv_edit));
		// The editor is started for a result; its request holds the intent used to build the
		// editor.
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();

		StationMasterDeclarationActivity edit = Robolectric.buildActivity(StationMasterDeclarationActivity.class,
				request.intent).setup().get();
		EditText content = (EditText) edit.findViewById(R.id.et_content);
		assertEquals("欢迎来看看我家的空气", content.getText().toString());
		// An emptied declaration must be refused with a toast and must not close the editor.
		content.setText("");
		tap(edit.findViewById(R.id.tv_title_oper));
		assertEquals("站长宣言不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		content.setText("每天开窗两次");
		tap(edit.findViewById(R.id.tv_title_oper));
		// The editor finishes only after the server saves the text.
		waitFor(edit::isFinishing);
		assertEquals("每天开窗两次", StubServer.store().declaration(5001));
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// back on the home, which gets the result of its request
		shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("每天开窗两次", declaration.getText().toString());
	}
}

/*
 * Entry activity with no layout of its own: on creation it sets up the sync account through
 * SyncUtils and then finishes at once.
 */
package com.dradenix.airnut.keepalive.syncaccount;

import android.app.Activity;
import android.os.Bundle;

public class SyncActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SyncUtils.createSyncAccount(this);
		finish();
	}
}

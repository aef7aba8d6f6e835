/*
 * Sync adapter whose only job on each sync pass is to log the call and start DaemonService with
 * the context it was built with. The account, extras, authority, provider and result arguments are
 * all ignored, so no data is synced and no result is reported.
 */
package com.dradenix.airnut.keepalive.syncaccount;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.dradenix.airnut.keepalive.DaemonService;
import com.dradenix.airnut.util.log.MojiLog;

class SyncAdapter extends AbstractThreadedSyncAdapter {
	private Context context;

	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		this.context = context;
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
			SyncResult syncResult) {
		MojiLog.info("SyncAdapter", "onPerformSync: ");
		DaemonService.start(context);
	}
}

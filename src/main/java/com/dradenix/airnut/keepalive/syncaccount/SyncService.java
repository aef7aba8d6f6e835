/*
 * Bound service that gives the sync framework the binder of one SyncAdapter. The adapter is kept
 * in a static field and built once under a lock, so every instance of this service hands out the
 * same adapter. If its construction throws, the error is logged and onBind returns null.
 */
package com.dradenix.airnut.keepalive.syncaccount;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dradenix.airnut.util.log.MojiLog;

public class SyncService extends Service {
	private static final Object lock = new Object();
	/**
	 * Shared by all service instances; it stays null until onCreate succeeds once.
	 */
	private static SyncAdapter syncAdapter = null;

	@Override
	public void onCreate() {
		super.onCreate();
		MojiLog.info("SyncService", "Service created");

		synchronized (lock) {
			if (syncAdapter == null) {
				try {
					syncAdapter = new SyncAdapter(getApplicationContext(), true);
				} catch (Throwable e) {
					MojiLog.error("SyncService", e.getMessage());
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MojiLog.info("SyncService", "Service destroyed");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Null here means adapter creation failed in onCreate.
		return syncAdapter == null ? null : syncAdapter.getSyncAdapterBinder();
	}
}

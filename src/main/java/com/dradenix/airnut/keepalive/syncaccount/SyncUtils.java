/*
 * Registers an app account with AccountManager, and only when that account is newly added applies
 * the sync settings. It marks the account syncable for this app's authority, turns on automatic
 * and global auto-sync, and schedules an hourly periodic sync. The authority string has its fixed
 * package prefix swapped for the running package name.
 */
package com.dradenix.airnut.keepalive.syncaccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.dradenix.airnut.util.log.MojiLog;

public class SyncUtils {
	/**
	 * Replaces every occurrence of the fixed prefix with the app's package name. For a package
	 * named com.dradenix.airnut.beta, "com.dradenix.airnut.account" becomes
	 * "com.dradenix.airnut.beta.account". Names without the prefix come back unchanged.
	 */
	private static String replacePackageName(Context context, String name) {
		return name.replace("com.dradenix.airnut", context.getPackageName());
	}

	@TargetApi(8)
	public static void createSyncAccount(Context context) {
		// The account name is passed as a literal and is not rewritten with the package name,
		// unlike the authority below.
		Account account = GenericAccountService.getAccount("com.dradenix.airnut.authaccount");

		AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

		try {
			// addAccountExplicitly returns false when the account already exists, so the sync
			// settings below are applied only on the first successful creation.
			if (accountManager.addAccountExplicitly(account, null, null)) {
				ContentResolver.setIsSyncable(account, replacePackageName(context, "com.dradenix.airnut.account"), 1);
				ContentResolver.setSyncAutomatically(account, replacePackageName(context, "com.dradenix.airnut.account"), true);
				ContentResolver.setMasterSyncAutomatically(true);

				// The period is in seconds: 3600 means one sync request per hour, with empty
				// extras.
				ContentResolver.addPeriodicSync(account, replacePackageName(context, "com.dradenix.airnut.account"), new Bundle(),
						3600);
			}
		} catch (Exception e) {
			// Failures are only logged at debug level and not rethrown, so callers see no error.
			MojiLog.debug("SyncUtils", "CreateSyncAccount: " + e.getMessage());
		}
	}
}

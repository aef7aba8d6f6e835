/*
 * Checks binding and unbinding of the QQ and Weibo accounts on ShareBindAccountActivity, which is
 * reached through the owner home's share_account row. Binding finishes asynchronously, so each
 * step waits on AccountKeeper before it reads the labels. Unbinding goes through a confirmation
 * dialog. The last check shows that removing one account leaves the other in place.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShareBindAccountActivityTest extends OwnerTestCase {

	/** From the owner home: QQ and Weibo accounts are bound through their sign-in, then unbound. */
	@Test
	public void qqAndWeiboAreBoundAndUnbound() throws Exception {
		// A package with this name is installed in the shadow package manager before any screen
		// starts, so the app sees that package as present.
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
		logIn(MOBILE);
		OwnerHomeActivity home = Robolectric.buildActivity(OwnerHomeActivity.class).setup().get();
		// The row is found by its label with SettingActivityTest's helper, because it is reached
		// by text rather than by id.
		SettingActivityTest.row(home, R.string.share_account).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		ShareBindAccountActivity bind = Robolectric.buildActivity(ShareBindAccountActivity.class, intent).setup().get();

		bind.findViewById(R.id.bind_tencent).performClick();
		waitFor(() -> AccountKeeper.getInstance().getQQAccount() != null);
		// Once the QQ account exists, its name label and the binded state text must both be shown.
		assertEquals("QQ用户0001", text(bind, R.id.account_qq));
		assertEquals(bind.getString(R.string.binded), text(bind, R.id.tencent_state));
		bind.findViewById(R.id.bind_sina).performClick();
		waitFor(() -> AccountKeeper.getInstance().getSinaAccount() != null);
		assertEquals("微博用户1000000001", text(bind, R.id.account_sina));

		// Clicking the bind_tencent row a second time, while the account is bound, unbinds it, but
		// only after dialog_positive is pressed in the dialog.
		bind.findViewById(R.id.bind_tencent).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertNull(AccountKeeper.getInstance().getQQAccount());
		// After unbinding, the name label is empty and the state text is back to
		// share_account_bind.
		assertEquals("", text(bind, R.id.account_qq));
		assertEquals(bind.getString(R.string.share_account_bind), text(bind, R.id.tencent_state));
		// The Sina account's refreshToken still equals the text shown for it earlier, which shows
		// that unbinding QQ did not touch it.
		assertEquals("微博用户1000000001", AccountKeeper.getInstance().getSinaAccount().refreshToken);
	}

	private static String text(ShareBindAccountActivity bind, int id) {
		return ((TextView) bind.findViewById(id)).getText().toString();
	}
}

/*
 * Base activity that gives subclasses toast helpers, one reusable loading dialog and analytics
 * start-up on each resume. Both toast overloads keep the last shown text in Gl. When the same text
 * is requested again, it is shown only if Util.canClick() returns true, so quick repeats of one
 * message can be held back. Different text is always saved and shown.
 */
package com.dradenix.airnut.activity.base;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class BaseSimpleFragmentActivity extends FragmentActivity {
	private Dialog mLoadDialog;

	/**
	 * Only socket and connect timeouts get a message, the response-timeout text and the
	 * connect-timeout text respectively; any other Throwable shows nothing.
	 */
	public void toast(Throwable e) {
		if (e instanceof SocketTimeoutException) {
			toast("网络响应超时");
		} else if (e instanceof ConnectTimeoutException) {
			toast("网络连接超时");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent is configured with the key and channel from Gl on every resume,
		// before the resume is recorded.
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, Gl.getUmengKey(), Gl.getChannel()));
		MobclickAgent.onResume(this); // 统计时长
	}

	public void toast(String msg) {
		// The request is compared with the last text saved by either overload, so a string and a
		// resource with the same text count as a repeat.
		if (Gl.getToastText().equals(msg)) {
			if (Util.canClick()) {
				Gl.saveToastText(msg);
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		} else {
			Gl.saveToastText(msg);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void toast(int stringResID) {
		if (Gl.getToastText().equals(
				ResUtil.getString(stringResID))) {
			if (Util.canClick()) {
				Gl.saveToastText(ResUtil.getString(stringResID));
				Toast.makeText(this, stringResID, Toast.LENGTH_SHORT).show();
			}
		} else {
			Gl.saveToastText(ResUtil.getString(stringResID));
			Toast.makeText(this, stringResID, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A finishing activity never gets a dialog. An existing instance is reused, but its content
	 * view is inflated again and replaced on every call.
	 */
	public void showLoadDialog() {
		if (!this.isFinishing()) {
			if (mLoadDialog == null) {
				mLoadDialog = new Dialog(this, R.style.loadingDialogTheme);
			}
			mLoadDialog.setContentView(View.inflate(this,
					R.layout.juhua_loading_view, null));
			mLoadDialog.setCanceledOnTouchOutside(false);
			mLoadDialog.show();
		}
	}

	public void dismissLoadDialog() {
		if (!this.isFinishing() && mLoadDialog != null) {
			mLoadDialog.dismiss();
			// Clearing the field makes the next showLoadDialog build a fresh Dialog.
			mLoadDialog = null;
		}
	}

	public void onTitleBack(View view) {
		finish();
	}
}

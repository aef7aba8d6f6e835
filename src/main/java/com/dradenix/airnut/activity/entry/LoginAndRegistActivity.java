/*
 * Hosts the login, phone registration and email registration fragments in one container. The
 * fragment is chosen by a class name in the "fragment" extra, and the title is set to match. The
 * back button and the back key both return to EntryActivty and finish this screen. Activity
 * results are passed only to the fragment tagged "LoginFragment". A touch down on the screen hides
 * the soft keyboard.
 */
package com.dradenix.airnut.activity.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dradenix.airnut.R;

public class LoginAndRegistActivity extends FragmentActivity {
	private TextView mTitleTV;

	/**
	 * 触摸屏幕时，隐藏软键盘。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 得到InputMethodManager的实例
		// Only the down event hides the keyboard, and only when a focused view has a window token
		// to pass to the manager.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 如果已经打开软键盘,退出该软键盘
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(LoginAndRegistActivity.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_and_regist);
		mTitleTV = (TextView) findViewById(R.id.title_text);
		String fragmentName = getIntent().getStringExtra("fragment");
		changeFragment(fragmentName);
	}

	protected void changeFragment(String fragmentName) {
		// An unknown or null name matches no branch. The title is then set to null, which TextView
		// shows as empty text, and an empty transaction is committed.
		String title = null;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (LoginFragment.class.getName().equals(fragmentName)) {
			title = getResources().getString(R.string.login);
			// Only the login fragment gets a tag, which is what onActivityResult looks it up by.
			transaction.replace(R.id.fragment_container, new LoginFragment(), "LoginFragment");
		} else if (RegistForPhoneFragment.class.getName().equals(fragmentName)) {
			title = getResources().getString(R.string.regist_by_phone);
			transaction.replace(R.id.fragment_container, new RegistForPhoneFragment());
		} else if (RegistForEmailFragment.class.getName().equals(fragmentName)) {
			title = getResources().getString(R.string.regist_by_email);
			transaction.replace(R.id.fragment_container, new RegistForEmailFragment());
		}
		mTitleTV.setText(title);
		transaction.commit();
	}

	// 将结果转交给登录页
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// While a registration fragment is shown, the lookup returns null and the result is
		// dropped.
		LoginFragment fragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("LoginFragment");
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onBackBtn(View view) {
		return2Entry();
	}

	@Override
	public void onBackPressed() {
		// Overriding without calling super means the back key never simply pops this activity. It
		// always goes through return2Entry.
		return2Entry();
	}

	private void return2Entry() {
		Intent intent = new Intent(this, EntryActivty.class);
		// CLEAR_TOP removes any activities above an existing EntryActivty in the task, so that
		// instance comes to the front.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}

/*
 * On click, reads the stored user info and, when it exists, compares the request's from_sns_id
 * with that user's snsId.
 */
package com.dradenix.airnut.activity.owner;

import android.view.View;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.net.data.MessageInfo;

/**
 * 访问请求条目点击回调：比对申请者是否为当前用户
 * 
 */
class VisitApplyOwnerCheckListener implements View.OnClickListener {
	final VisitApplyAdapter adapter;
	final MessageInfo info;

	VisitApplyOwnerCheckListener(VisitApplyAdapter adapter, MessageInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
		if (userInfo != null && info.from_sns_id.equals(userInfo.snsId)) {
		}
	}
}

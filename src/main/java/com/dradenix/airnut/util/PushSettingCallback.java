/*
 * Handles the result of a push-setting request by sending its push times and warning switch back
 * in an update request, then resetting the locally kept push flags. The success callback casts the
 * result and hands it to applyPushSetting, which can also be called directly; errors are ignored.
 */
package com.dradenix.airnut.util;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.UpdatePushMsgRequest;
import com.dradenix.airnut.net.data.PushSetting;
import com.dradenix.airnut.net.kernel.RequestCallback;

final class PushSettingCallback implements RequestCallback
{

	@Override
	public void onRequestSucceed(Object result)
	{

		PushSetting pushSetting = (PushSetting) result;

		applyPushSetting(pushSetting);
	}

	public void applyPushSetting(PushSetting pushSetting)
	{
		// A city id of zero selects the constructor without a city argument; any other id is
		// passed through.
		if (pushSetting.pushInfo.cityId != 0)
		{
			new UpdatePushMsgRequest(//
					pushSetting.pushInfo.cityId, //
					1, //
					2, //
					pushSetting.pushInfo.todayPushTime, //
					2, //
					pushSetting.pushInfo.nextPushTime, //
					pushSetting.pushInfo.warnPushSwitch)//
					.doRequest();
		}
		else
		{
			new UpdatePushMsgRequest(//
					1, //
					2, //
					pushSetting.pushInfo.todayPushTime, //
					2, //
					pushSetting.pushInfo.nextPushTime, //
					pushSetting.pushInfo.warnPushSwitch)//
					.doRequest();
		}
		// These flags are set after the update request is started, whichever branch ran.
		AccountKeeper.setPushStatus(true);
		AccountKeeper.setPushToday(false);
		AccountKeeper.setPushTomorrow(false);
	}

	@Override
	public void onRequestErr(Throwable error)
	{
	}
}

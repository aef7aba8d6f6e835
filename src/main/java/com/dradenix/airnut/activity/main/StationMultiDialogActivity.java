/*
 * Shows a station's "more" menu as a dialog-like activity, choosing an owner menu or a visitor
 * menu from the "station-type" extra. onCreate reads the follow state, station id and visibility
 * flag before initMenuDialog builds the layout, because the owner listeners build their intents
 * from those fields when they are constructed. Owner items open another screen for the station,
 * passing the id as a long, or send a voice broadcast request. Visitor items open the card screen
 * or toggle following. Opened screens close this dialog after a 500 ms countdown, voice broadcast
 * closes it at once, and follow changes close it only when the server accepts them.
 */
package com.dradenix.airnut.activity.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.activity.main.StationHomeHeadFragment.TYPE;
import com.dradenix.airnut.activity.option.ManageActivity;
import com.dradenix.airnut.data.enumdata.ENV_LEVEL;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeStationListSizeEvent;
import com.dradenix.airnut.eventbus.DeleteFromStationHomeListEvent;
import com.dradenix.airnut.eventbus.InsertIntoStationHomeListEvent;
import com.dradenix.airnut.eventbus.UpdateFollowStateEvent;
import com.dradenix.airnut.eventbus.UpdateLeftViewEvent;
import com.dradenix.airnut.net.FollowStationCancelRequest;
import com.dradenix.airnut.net.FollowStationRequest;
import com.dradenix.airnut.net.VoiceBroadcastRequest;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class StationMultiDialogActivity extends BaseSimpleFragmentActivity {
	
	/**
	 * Chooses between follow and unfollow for visitor item 3, and decides whether the follow label
	 * is replaced; it is never changed after onCreate, because a successful request finishes the
	 * dialog.
	 */
	private boolean mFollowStatus = false;
	private TYPE mType;
	/**
	 * Forwarded unchanged only to the permission screen (owner item 5); a missing "visible_status"
	 * extra reads as 0.
	 */
	private int mVisiable = 1;
	/**
	 * Stays a string for the follow request and bus events, and is parsed with Long.parseLong for
	 * every other request and extra, so it must hold a numeric id.
	 */
	private String mStationId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// An intent that exists is expected to carry extras, since getExtras() is dereferenced
			// directly.
			mFollowStatus = intent.getExtras().getBoolean("FollowStatus", false);
			mStationId = intent.getExtras().getString("station-id");
			mVisiable = intent.getExtras().getInt("visible_status");
			String type =intent.getStringExtra("station-type");
			// Defaults to the visitor menu; a non-empty type is converted by enum name, so it must
			// match a TYPE constant exactly.
			mType = TYPE.OTHER_IN;
			if(!TextUtils.isEmpty(type)&& TYPE.valueOf(type) != null){
				mType = TYPE.valueOf(type);
			}
		}
		initMenuDialog();
		
	}

	/**
	 * Owner-menu listener: index 1, and any index without a target, means voice broadcast; 2 to 6
	 * map to screens. The intent is built once here, so the station id is read when the menu is
	 * built, and the tracking calls for items 4 and 5 also run then, not on click. For example,
	 * index 5 tracks the permission event and also adds visible_status to the intent.
	 */
	private class OwnClickListener implements View.OnClickListener{

		private Intent intent = null;
		private Class<?> cls = null;
		public OwnClickListener(int index){
			switch(index){
			case 1:
				cls = null;
				break;
			case 2:
				cls = AlarmListActivity.class;
				break;
			case 3:
				cls = CheckEventListActivity.class;
				break;
			case 4:
				EventManager.getInstance().track(EVENT_TAG.MORE_CARD_CLICK);
				cls = SweepCodeCardActivity.class;
				break;
			case 5:
				EventManager.getInstance().track(EVENT_TAG.MORE_PERMISSION_CLICK);
				cls = PermissionSettingActivity.class;
				break;
			case 6:
				cls = ManageActivity.class;
				break;
			default:
				cls = null;
				break;
			}
			if(cls != null){
				intent = new Intent(StationMultiDialogActivity.this, cls);
				intent.putExtra("station-id", Long.parseLong(mStationId));
				if(index == 5){
					intent.putExtra("visible_status", mVisiable);
				}
			}
		}
		
		@Override
		public void onClick(View v) {
			// For voice broadcast the dialog finishes right after sending, without waiting for the
			// response; with no network it only shows a toast and stays open.
			if(cls == null){
				if(Util.isNetworkAvailable(getApplicationContext())){
					voiceBroadcastHttp();
					finish();
				} else {
					toast(R.string.network_exception);
				}
			} else {
				startActivity(intent);
				finishLater();
			}
		}
		
	}
	
	/**
	 * Visitor-menu listener: index 1 opens the card screen and 3 toggles following; index 2 gets a
	 * listener but matches no case, so tapping it does nothing.
	 */
	private class OthersClickListener implements View.OnClickListener {

		private Intent intent;
		private final int mIndex;

		public OthersClickListener(int index) {
			this.mIndex = index;
		}

		@Override
		public void onClick(View v) {
			switch (mIndex) {
			case 1:
				intent = new Intent(StationMultiDialogActivity.this, SweepCodeCardActivity.class);
				intent.putExtra("station-id", Long.parseLong(mStationId));
				startActivity(intent);
				finishLater();
				break;
			case 3:
				EventManager.getInstance().track(EVENT_TAG.MORE_FOLLOW_BTN_CLICK);
				if(Util.isNetworkAvailable(getApplicationContext())){
					if (mFollowStatus) {
						unFollowStationHttp();
					} else {
						followStationHttp();
					}
				} else {
					toast(R.string.network_exception);
				}
				break;
			}
		}

	}
	
	/**
	 * Levels other than GOOD, POOR and WORST leave the background as the layout set it.
	 */
	private void setBackground(ENV_LEVEL level, View glassBG) {
		switch (level) {
		case GOOD:
			glassBG.setBackgroundResource(R.drawable.nut_glass_good);
			break;
		case POOR:
			glassBG.setBackgroundResource(R.drawable.nut_glass_poor);
			break;
		case WORST:
			glassBG.setBackgroundResource(R.drawable.nut_glass_worst);
			break;
		default:
			break;
		}

	}

	private void initMenuDialog() {
		View view = null;
		
		LinearLayout ll_popup_glass = null;
		
		// MY_IN gets the six-item owner layout; every other type gets the three-item visitor
		// layout.
		switch(mType) {
		case MY_IN:{
			view = View.inflate(this, R.layout.popup_station_management, null);
			setContentView(view);
			ll_popup_glass = (LinearLayout) view.findViewById(R.id.ll_popup_glass);
			setBackground(Gl.getCurrentStationEnvLevel(),ll_popup_glass);
			for (int i = 1; i < 7; i++) {
				// Items are found by the resource name "share_platform" + i, so the loop index is
				// also the listener index; ids the layout lacks are skipped.
				View v= view.findViewById(ResUtil.getResIdentifier("share_platform" + i, "id"));
				if (v != null) {
					v.setOnClickListener(new OwnClickListener(i));
				}
			}
		}
			break;
		default:{
			view = View.inflate(this, R.layout.popup_station_management_others, null);
			setContentView(view);
			ll_popup_glass = (LinearLayout) view.findViewById(R.id.ll_popup_glass);
			TextView tv_follow_station = (TextView)view.findViewById(R.id.tv_follow_station);
			// The label is replaced only when not following; otherwise the layout's own text
			// stays.
			if (!mFollowStatus) {
				tv_follow_station.setText(R.string.follow);
			}
			setBackground(Gl.getCurrentStationEnvLevel(),ll_popup_glass);
			for (int i = 1; i < 4; i++) {
				View v= view.findViewById(ResUtil.getResIdentifier("share_platform" + i, "id"));
				if (v != null) {
					v.setOnClickListener(new OthersClickListener(i));
				}
			}
		}
			break;
		}
		//点击页面空白区直接退出
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				finish();
			}
		});
	}
	//点击菜单项后，延时500ms后关闭。
	public void finishLater() {
		// Each call starts its own timer: 500 ms in total, with 100 ms ticks that do nothing.
		TimeCount timer = new TimeCount(500, 100);
		timer.start();
	}
	/**
	 * Inner, non-static countdown whose only effect is finishing the activity when time runs out.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
	
	private void voiceBroadcastHttp() {
		// The SNS id becomes a string through concatenation. A successful ok() response only
		// records a tracking event, since the dialog is already closed, and a failed one toasts
		// rc.p.
		VoiceBroadcastRequest request = new VoiceBroadcastRequest(AccountKeeper.getSnsId() + "",AccountKeeper.getSessionId(),Long.parseLong(mStationId), new RequestCallback<MojiBaseResp>() {
			@Override
			public void onRequestSucceed(MojiBaseResp response) {
				if (response.ok()) {
					EventManager.getInstance().track(EVENT_TAG.MORE_VOICE_FINISH);
				} else {
					toast(response.rc.p);
				}
			}
			@Override
			public void onRequestErr(Throwable e) {
				toast(e);
			}
		});
		request.doRequest();
	}

	private void followStationHttp() {
		// Only this request takes the station id as a string. On success it posts four events in
		// order: follow state, left view refresh, list size growing (true), and insertion into the
		// home list, and then it closes the dialog. A non-ok response toasts rc.p and keeps the
		// dialog open.
		FollowStationRequest request = new FollowStationRequest(AccountKeeper.getSnsId() + "",AccountKeeper.getSessionId(),mStationId, new RequestCallback<MojiBaseResp>() {
			@Override
			public void onRequestSucceed(MojiBaseResp response) {
				if (response.ok()) {
					EventBus.getDefault().post(new UpdateFollowStateEvent(mStationId));
					EventBus.getDefault().post(new UpdateLeftViewEvent(false, false));
					EventBus.getDefault().post(new ChangeStationListSizeEvent(true));
					EventBus.getDefault().post(new InsertIntoStationHomeListEvent(mStationId));
					finish();
				} else {
					toast(response.rc.p);
				}
			}
			@Override
			public void onRequestErr(Throwable e) {
				toast(e);
			}
		});
		request.doRequest();
	}
	
	private void unFollowStationHttp() {
		// Mirrors the follow request, with the id as a long, ChangeStationListSizeEvent(false) for
		// a shrinking list, and removal from the home list.
		FollowStationCancelRequest request = new FollowStationCancelRequest(AccountKeeper.getSnsId() + "",AccountKeeper.getSessionId(),Long.parseLong(mStationId), new RequestCallback<MojiBaseResp>() {
			@Override
			public void onRequestSucceed(MojiBaseResp response) {
				if (response.ok()) {
					EventBus.getDefault().post(new UpdateFollowStateEvent(mStationId));
					EventBus.getDefault().post(new UpdateLeftViewEvent(false, false));
					EventBus.getDefault().post(new ChangeStationListSizeEvent(false));
					EventBus.getDefault().post(new DeleteFromStationHomeListEvent(mStationId));
					finish();
				} else {
					toast(response.rc.p);
				}
			}
			@Override
			public void onRequestErr(Throwable e) {
				toast(e);
			}
		});
		request.doRequest();
	}
}

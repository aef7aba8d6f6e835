/*
 * Shows the card of one air station and lets the viewer open its air details, follow it, or apply
 * to visit it. initData takes the station id either from scanned text or from a "station-id" long
 * extra, and registers for EventBus events until onDestroy. initAfterPermission then requests the
 * card, or the station list of another user, using views that initViews has already bound.
 * showStationCard turns the visibility code, owner id and follow flag into either a readings panel
 * or a private panel. A follow-state event only sets a flag, and the card is requested again on
 * the next resume.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.code.util.CaptureActivity;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.data.enumdata.ENV_LEVEL;
import com.dradenix.airnut.eventbus.SplashEvent;
import com.dradenix.airnut.eventbus.UpdateFollowStateEvent;
import com.dradenix.airnut.net.ApplyVisitHouseStationRequest;
import com.dradenix.airnut.net.FollowStationRequest;
import com.dradenix.airnut.net.OwnOrOthersAirnutsRequest;
import com.dradenix.airnut.net.StationCardRequest;
import com.dradenix.airnut.net.data.StationCard;
import com.dradenix.airnut.util.AirNutDateUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.AnimationBGView;
import com.dradenix.airnut.view.CustomDialog;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditText;
import com.dradenix.airnut.view.imageview.RoundImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StationCardActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * View references bound once in initViews; later methods use them without null checks.
	 */
	TextView statusText, stationNameText, locationText, nicknameText,
			actionButton, subtitleText, tipText;
	RoundImageView avatarImage;
	LinearLayout loadingLayout, contentLayout, emptyLayout;
	private LinearLayout detailLayout;
	RelativeLayout privateLayout, infoLayout;
	private TextView weatherText, dateText, indexText, icomText, iresultText,
			hintText, emptyText;
	/**
	 * onClick compares visibility with "1" and "2", and followed with "true".
	 */
	String visibility, followed, stationName;
	/**
	 * Equals CaptureActivity's simple name only when the card was opened from a scan, which
	 * selects the scan path in initData and initAfterPermission.
	 */
	String sourceTag;// 确定是查别人的石头还是扫描
	String snsId;
	String otherSnsId;// 查看其他用户资料
	private AnimationBGView backgroundView;
	private ENV_LEVEL envLevel;
	long stationId;
	/**
	 * Fallback texts for the readings. showStationCard overwrites them only when the card carries
	 * the matching blocks, so a reload without those blocks keeps the previous values.
	 */
	private String weather = "0", index = String.valueOf(0), icom = "0", iresult = "0";
	private long date = 0;
	/**
	 * Filled from the card and used for two things: it picks the background and is passed to
	 * MainAirInfoActivity as "level_num".
	 */
	private int levelNum = 0;

	@Override
	protected void initData() {
		setContentView(R.layout.activity_station_card);
		EventBus.getDefault().register(StationCardActivity.this);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// Raw text from the scanner. Only the first two "&"-separated pieces are examined.
			String TAG = intent.getExtras().getString("ScanStr");
			sourceTag = intent.getExtras().getString(
					CaptureActivity.class.getSimpleName());
			if (TAG != null && sourceTag != null
					&& sourceTag.equals(CaptureActivity.class.getSimpleName())) {
				// Example: "a?channelno=7777&stationid=42&snsid=9" splits into three pieces, and
				// the first two are rejoined as "a?channelno=7777&stationid=42". Splitting on
				// "stationid=" leaves "42", so stationId becomes 42 and the snsid piece is
				// ignored.
				if (TAG.contains("&") && TAG.split("&").length > 1) {
					String[] tagArr = TAG.split("&");
					String fenGeStr = tagArr[0] + "&" + tagArr[1];
					// A scanned string that lacks this pair leaves stationId at 0, and initAfterPermission
					// then shows the empty state.
					if (fenGeStr.contains("channelno=7777&stationid="))// 如果是石头卡片
					{
						String[] idArr = fenGeStr.split("stationid=");
						try {
							stationId = Long.parseLong(idArr.length > 1 ? idArr[1] : "");
						} catch (NumberFormatException e) {
							// an id that is no number leaves stationId at 0 as well
						}
					}
				}
			} else {
				// Non-scan path. A missing extra gives 0.
				stationId = intent.getLongExtra("station-id", 0);
			}
		}
	}

	@Override
	protected void initViews() {
		loadingLayout = (LinearLayout) findViewById(R.id.rock_card_progress);
		contentLayout = (LinearLayout) findViewById(R.id.rock_card_content);
		emptyLayout = (LinearLayout) findViewById(R.id.rock_card_empty);
		avatarImage = (RoundImageView) findViewById(R.id.rock_card_image);
		stationNameText = (TextView) findViewById(R.id.rock_card_name);
		locationText = (TextView) findViewById(R.id.rock_card_location);
		nicknameText = (TextView) findViewById(R.id.rock_card_owner);
		weatherText = (TextView) findViewById(R.id.rock_card_temperature);
		dateText = (TextView) findViewById(R.id.rock_card_date);
		indexText = (TextView) findViewById(R.id.rock_card_index);
		icomText = (TextView) findViewById(R.id.rock_card_index_status);
		iresultText = (TextView) findViewById(R.id.rock_card_index_info);
		privateLayout = (RelativeLayout) findViewById(R.id.rock_card_private);
		infoLayout = (RelativeLayout) findViewById(R.id.rock_card_info);
		actionButton = (TextView) findViewById(R.id.rock_card_follow);
		hintText = (TextView) findViewById(R.id.rock_card_private_text);
		tipText = (TextView) findViewById(R.id.rock_card_private_tip);
		subtitleText = (TextView) findViewById(R.id.rock_card_name_right);
		emptyText = (TextView) findViewById(R.id.rock_card_empty_text);
		detailLayout = (LinearLayout) findViewById(R.id.rock_card_detail);
		statusText = (TextView) findViewById(R.id.rock_card_status);
		backgroundView = (AnimationBGView) findViewById(R.id.card_backgound_view);
	}

	@Override
	protected void initPresenter() {
		actionButton.setOnClickListener(this);
		infoLayout.setOnClickListener(this);
	}

	@Override
	protected void initAfterPermission() {
		Intent intent = getIntent();
		// When this extra is present, initAfterPermission requests that user's station list
		// instead of a single card.
		if (intent != null && intent.hasExtra("moji_airnut_login_otherSnsnID")) {
			otherSnsId = intent.getStringExtra("moji_airnut_login_otherSnsnID");
		}
		// The scan path shows no loading dialog. An id of 0 or less goes straight to the empty
		// layout with a toast.
		if (sourceTag != null && sourceTag.equals(CaptureActivity.class.getSimpleName())) {
			if (stationId <= 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				showToastRes(R.string.is_empty_tips);
			} else {
				if (Util.isNetworkAvailable(this)) {
					requestStationCard();
				} else {
					showToastRes(R.string.is_network_error);
				}
			}
		} else {
			if (Util.isNetworkAvailable(this)) {
				// The only dismissal in this class is onSplashEvent with type 14.
				showLoadingDialog();
				if (Util.isNotEmpty(otherSnsId)) {
					requestOtherAirnuts();
				} else {
					requestStationCard();
				}
			} else {
				showToastRes(R.string.is_network_error);
			}
		}
	}

	/**
	 * Sends the current user's sns id as a string, along with the session id. The result is
	 * handled by StationCardViewCallback.
	 */
	final void requestStationCard() {
		// stationId is still 0 here if initData found no id.
		StationCardRequest request = new StationCardRequest(AccountKeeper.getSnsId() + "",
				AccountKeeper.getSessionId(), stationId, new StationCardViewCallback(this));
		request.doRequest();
	}

	// 查看其他用户的石头卡片列表
	public void requestOtherAirnuts() {
		// What 12 means is up to TimeoutHandler: after 10000 ms it posts SplashEvent(14), which
		// closes the loading dialog. No code in this class removes the message, so it fires even
		// when the request finishes first.
		timeoutHandler.sendEmptyMessageDelayed(12, 10000);
		OwnOrOthersAirnutsRequest request = new OwnOrOthersAirnutsRequest(otherSnsId,
				new StationCardListCallback(StationCardActivity.this));
		request.doRequest();
	}

	@Override
	protected void initTitleBar() {
		findCommonViews();
		titleTextView.setText("名片");
	}

	/**
	 * Static, so every instance of this activity shares it. It holds no reference to an activity
	 * and reaches them only through EventBus.
	 */
	private static Handler timeoutHandler = new TimeoutHandler();

	private static class TimeoutHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 12:
					// Goes to every registered subscriber, not only the instance that scheduled
					// the message.
					EventBus.getDefault().post(new SplashEvent(14));
					break;
				}
			}
		}
	}

	/**
	 * 显示申请对话框
	 */
	private void showApplyDialog() {
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Dialog content is an emoji-filtering edit field. The positive-button listener receives
		// that field, and the negative button gets a listener that receives only this activity.
		final View textEntryView = factory.inflate(R.layout.eidtext, null);
		final FilterEmojiEditText editText = (FilterEmojiEditText) textEntryView
				.findViewById(R.id.editText);
		editText.addEmojiFilter();
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		CustomDialog dialog = builder.setTitle("申请原因").setContentView(textEntryView)
				.setPositiveButton(R.string.dialog_button_yes, new StationCardTextConfirmListener(StationCardActivity.this,editText))
				.setNegativeButton(R.string.dialog_button_no, new EmptyDialogClickListener(StationCardActivity.this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	private void followStation() {
		// Sends the viewer's sns id and the station id as strings, together with the session id.
		FollowStationRequest request = new FollowStationRequest(AccountKeeper.getSnsId() + "",
				AccountKeeper.getSessionId(), stationId + "",
				new FollowResultCallback(StationCardActivity.this));
		request.doRequest();
	}

	/**
	 * Package-private rather than private, so other classes in this package can call it with the
	 * typed reason.
	 */
	void applyVisitHouse(String reason) {
		ApplyVisitHouseStationRequest request = new ApplyVisitHouseStationRequest(
				AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), stationId + "", reason,
				new VisitRequestCallback(StationCardActivity.this));
		request.doRequest();
	}

	@Override
	public void onClick(View view) {
		// The info panel and the owner's button open the same detail screen with identical extras.
		switch (view.getId()) {
		case R.id.rock_card_info:
			Intent intent = new Intent(getApplicationContext(), MainAirInfoActivity.class);
			intent.putExtra("station-id", stationId);
			intent.putExtra("station-name", stationName);
			intent.putExtra("sns-id", snsId);
			intent.putExtra("level_num", levelNum);
			startActivity(intent);
			break;
		case R.id.rock_card_follow:
			// Decision for the button: the owner always gets details. With visibility "1", or "2"
			// and followed, a follower gets details and a non-follower follows. Visibility "2" and
			// not followed opens the apply dialog. Any other visibility does nothing.
			if (snsId.equals(AccountKeeper.getSnsId() + "") || visibility.equals("1")
					|| (visibility.equals("2") && followed.equals("true"))) {
				if (snsId.equals(AccountKeeper.getSnsId() + "")) {
					// 跳转空气详情
					Intent detailIntent = new Intent(getApplicationContext(),
							MainAirInfoActivity.class);
					detailIntent.putExtra("station-id", stationId);
					detailIntent.putExtra("station-name", stationName);
					detailIntent.putExtra("sns-id", snsId);
					detailIntent.putExtra("level_num", levelNum);
					startActivity(detailIntent);
				} else if (visibility.equals("1")
						|| (visibility.equals("2") && followed.equals("true"))) {
					// The network check covers only the follow path for non-owners. The owner's
					// details open offline as well.
					if (Util.isNetworkAvailable(this)) {
						// The isEmpty check guards the visibility "1" case, where followed has not
						// been tested before this point.
						if (!TextUtils.isEmpty(followed) && followed.equals("true")) {
							// 跳转空气详情
							Intent detailIntent = new Intent(getApplicationContext(),
									MainAirInfoActivity.class);
							detailIntent.putExtra("station-id", stationId);
							detailIntent.putExtra("station-name", stationName);
							detailIntent.putExtra("sns-id", snsId);
							detailIntent.putExtra("level_num", levelNum);
							startActivity(detailIntent);
						} else {
							followStation();
						}
					} else {
						showToastRes(R.string.is_network_error);
					}
				}
			} else if (visibility.equals("2")) {
				showApplyDialog();
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// This unregisters what initData registered, so events are not delivered after destroy.
		EventBus.getDefault().unregister(StationCardActivity.this);
		super.onDestroy();
	}

	private boolean followChanged;

	@Subscribe
	public void onUpdateFollowStateEvent(UpdateFollowStateEvent event) {
		// Only records the change. The reload waits until onResume, so several events while paused
		// cause a single request.
		followChanged = true;
	}

	private int resumeCount = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume belongs to the initial load in initAfterPermission, so it is skipped. Later
		// resumes reload the card only when the follow state changed in the meantime.
		if (resumeCount == 0) {
			// The first resume follows the initial load started in initAfterPermission, so it is
			// skipped.
			resumeCount = 1;
		} else if (followChanged) {
			followChanged = false;
			if (Util.isNetworkAvailable(this)) {
				requestStationCard();
			} else {
				showToastRes(R.string.is_network_error);
			}
		}
	}

	@Override
	public void onTitleBack(View v) {
		finish();
	}

	@Subscribe
	public void onSplashEvent(SplashEvent event) {
		// Type 14 is what TimeoutHandler posts for message 12.
		if (event.getType() == 14) {
			dismissLoadingDialog();
		}
	}

	void showStationCard(StationCard stationCard) {
		/*
		 * 隐私设置为公开时,直接显示.隐私设置为私密时,如果查看的是自己的名片卡,可显示.隐私设置为申请加入时,
		 * 如果已关注,可显示.
		 */
		if (stationCard.ord != null && stationCard.ord.vis != null) {
			// && binds tighter than ||, so this reads: visibility "1", or (not "1" and logged in
			// and the card's sid equals the viewer's id), or (visibility "2" and f is "true"). The
			// != 0 test stops an sns id of 0 from matching a card whose sid is "0".
			if ((stationCard.ord.vis.equals("1"))
					|| (!stationCard.ord.vis.equals("1")
							&& AccountKeeper.getSnsId() != 0 && stationCard.ord.sid
								.equals(AccountKeeper.getSnsId() + "")
							|| (stationCard.ord.vis.equals("2") && stationCard.ord.f != null
									&& stationCard.ord.f.equals("true")))) {
				// The d block decides between readings and the no-data text. The is block only
				// supplies weather, date and level.
				if (stationCard.ord.d != null) {
					index = stationCard.ord.d.is;
					icom = stationCard.ord.d.icom;
					iresult = stationCard.ord.d.iresult;
				}

				if (stationCard.ord.is != null) {
					// 获取天气现象
					levelNum = stationCard.ord.is.ln;
					weather = stationCard.ord.is.wt;
					date = stationCard.ord.is.dt;
				}
				privateLayout.setVisibility(View.GONE);
				infoLayout.setVisibility(View.VISIBLE);
				if (stationCard.ord.d != null) {
					// Example: level 2 maps to POOR and sets the poor-air background.
					updateBackground(toEnvLevel(levelNum), backgroundView);
					detailLayout.setVisibility(View.VISIBLE);
					emptyText.setVisibility(View.GONE);
					weatherText.setText(weather);
					indexText.setText(index);
					dateText.setText(AirNutDateUtil.formatRelativeTime(date));
					icomText.setText(icom);
					iresultText.setText(iresult);
					actionButton.setVisibility(View.VISIBLE);
					updateActionButton(stationCard.ord.sid, stationCard.ord.f);
				} else {
					detailLayout.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
				}

			} else {
				showPrivateState(stationCard.ord.vis);
			}
		} else {
			if (stationCard.ord != null && stationCard.ord.vis != null) {
				showPrivateState(stationCard.ord.vis);
			} else {
				// A card without ord or without a visibility code shows the no-data text.
				detailLayout.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 0 maps to GOOD, 3 to WORST and 2 to POOR. Any other value, including 1 or a negative number,
	 * falls through to GOOD.
	 */
	private ENV_LEVEL toEnvLevel(int levelNum) {
		ENV_LEVEL envLevel;
		if (levelNum == 0) {
			envLevel = ENV_LEVEL.GOOD;
		} else if (levelNum == 3) {
			envLevel = ENV_LEVEL.WORST;
			this.envLevel = envLevel;
		} else if (levelNum == 2) {
			envLevel = ENV_LEVEL.POOR;
			this.envLevel = envLevel;
		} else {
			envLevel = ENV_LEVEL.GOOD;
			this.envLevel = envLevel;
		}
		return envLevel;
	}

	/**
	 * A null level leaves the current background unchanged.
	 */
	private void updateBackground(ENV_LEVEL envLevel, AnimationBGView backGroundView) {
		if (envLevel == ENV_LEVEL.GOOD) {

			backGroundView.setBackgroundResource(R.drawable.bg_air_good);
		} else if (envLevel == ENV_LEVEL.POOR) {

			backGroundView.setBackgroundResource(R.drawable.bg_air_poor);
		} else if (envLevel == ENV_LEVEL.WORST) {

			backGroundView.setBackgroundResource(R.drawable.bg_air_worst);
		}
	}

	private void showPrivateState(String typeStr) {
		// "2" (apply to join) offers an apply button. Any other code hides the action button,
		// because there is nothing to request.
		if (typeStr.equals("2")) {
			privateLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
			hintText.setText(getString(R.string.rock_card_info_private));
			tipText.setText(getString(R.string.rock_card_info_private_apply));
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(getString(R.string.rock_card_apply));
		} else {
			privateLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
			hintText.setText(getString(R.string.rock_card_info_private));
			tipText.setText(getString(R.string.rock_card_info_private_private));
			actionButton.setVisibility(View.GONE);
		}
	}

	private void updateActionButton(String cardSnsId, String isfollowing) {
		// The viewer's own card gets the enter-my-house text. For other cards, f equal to "true"
		// gives the enter text, and null or any other value gives the follow text.
		if (cardSnsId.equals(AccountKeeper.getSnsId() + "")) {
			actionButton.setText(R.string.station_card_enter_my_house);
		} else {
			if (isfollowing != null) {
				if (isfollowing.equals("true"))
					actionButton.setText("进入");
				else
					actionButton.setText(R.string.rock_card_follow);
			} else {
				actionButton.setText(R.string.rock_card_follow);
			}
		}
	}
}

package com.dradenix.airnut.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragment;
import com.dradenix.airnut.data.enumdata.ENV_LEVEL;
import com.dradenix.airnut.net.ApplyVisitHouseStationRequest;
import com.dradenix.airnut.net.FollowStationRequest;
import com.dradenix.airnut.net.data.StationCard;
import com.dradenix.airnut.util.AirNutDateUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.AnimationBGView;
import com.dradenix.airnut.view.CustomDialog;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditText;
import com.dradenix.airnut.view.imageview.RoundImageView;

/**
 * Shows a card that is already held in stationCard. showCardInfo reads stationCard.ord without a
 * null check, so the card must be set before onStart.
 */
@SuppressLint("ValidFragment")
public class StationCardMajorFragment extends BaseFragment implements View.OnClickListener {

	private TextView statusText, stationNameText, locationText, nicknameText,
			tipText;
	TextView actionButton, subtitleText;
	private RoundImageView avatarImage;
	private LinearLayout cardLayout, detailLayout;
	private RelativeLayout privateLayout, infoLayout;
	private TextView weatherText, dateText, indexText, icomText, iresultText,
			hintText, emptyText;
	private View rootView;
	private String snsId, visibility, stationName;
	String stationId;
	boolean followed;
	private StationCard stationCard;
	private AnimationBGView backgroundView;
	private ENV_LEVEL envLevel;
	private String weather, index, icom, iresult;
	private long date;
	private int levelNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is reused across onCreateView calls. A view can have only one parent,
		// so it is detached from any old parent before being returned.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_station_card_major,
					container, false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The views are rebound and the card redrawn every time the fragment starts, not only
		// once.
		bindViews(rootView);
	}

	private void bindViews(View rootView) {
		cardLayout = (LinearLayout) rootView
				.findViewById(R.id.rock_card_content);
		avatarImage = (RoundImageView) rootView
				.findViewById(R.id.rock_card_image);
		stationNameText = (TextView) rootView.findViewById(R.id.rock_card_name);
		locationText = (TextView) rootView
				.findViewById(R.id.rock_card_location);
		nicknameText = (TextView) rootView.findViewById(R.id.rock_card_owner);
		weatherText = (TextView) rootView
				.findViewById(R.id.rock_card_temperature);
		dateText = (TextView) rootView.findViewById(R.id.rock_card_date);
		indexText = (TextView) rootView.findViewById(R.id.rock_card_index);
		icomText = (TextView) rootView.findViewById(R.id.rock_card_index_status);
		iresultText = (TextView) rootView
				.findViewById(R.id.rock_card_index_info);
		privateLayout = (RelativeLayout) rootView
				.findViewById(R.id.rock_card_private);
		infoLayout = (RelativeLayout) rootView.findViewById(R.id.rock_card_info);
		actionButton = (TextView) rootView.findViewById(R.id.rock_card_follow);
		hintText = (TextView) rootView.findViewById(R.id.rock_card_private_text);
		tipText = (TextView) rootView.findViewById(R.id.rock_card_private_tip);
		subtitleText = (TextView) rootView
				.findViewById(R.id.rock_card_name_right);
		emptyText = (TextView) rootView.findViewById(R.id.rock_card_empty_text);
		detailLayout = (LinearLayout) rootView.findViewById(R.id.rock_card_detail);
		statusText = (TextView) rootView.findViewById(R.id.rock_card_status);
		backgroundView = (AnimationBGView) rootView.findViewById(R.id.card_backgound_view);
		actionButton.setOnClickListener(this);
		infoLayout.setOnClickListener(this);
		showCardInfo();
	}

	private void showCardInfo() {
		stationId = stationCard.ord.id + "";
		loadImage(avatarImage, stationCard.ord.si, R.drawable.bg_rock_card);
		stationNameText.setText(stationCard.ord.sn);
		locationText.setText(stationCard.ord.lo);
		nicknameText.setText(stationCard.ord.nn);
		snsId = stationCard.ord.sid + "";
		visibility = stationCard.ord.vis;
		// parseBoolean turns null or anything other than "true" (ignoring case) into false.
		followed = Boolean.parseBoolean(stationCard.ord.f);
		stationName = stationCard.ord.sn;
		subtitleText.setText(stationCard.ord.sc + "");
		cardLayout.setVisibility(View.VISIBLE);
		// ord.t must be non-null here. Type "3" draws the indoor card, and "4" shows only the
		// private layout with its tip hidden. Any other type leaves both layouts as they are.
		if (stationCard.ord.t.equals("3")) {
			statusText.setText("室内环境");
			showStationCard(stationCard);
		} else if (stationCard.ord.t.equals("4")) {
			privateLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rock_card_info:
			Intent intent = new Intent(getActivity(), MainAirInfoActivity.class);
			intent.putExtra("station-id", stationId);
			intent.putExtra("station-name", stationName);
			intent.putExtra("sns-id", snsId);
			intent.putExtra("level_num",levelNum);
			startActivity(intent);
			break;
		case R.id.rock_card_follow:
			// This uses the same three-way rule as the activity, with followed already parsed to a
			// boolean. The owner opens the details, a public or followed apply-only card either
			// opens or follows, and an apply-only card that is not followed opens the dialog.
			if (snsId.equals(AccountKeeper.getSnsId() + "")
					|| visibility.equals("1") || (visibility.equals("2") && followed)) {
				if (snsId.equals(AccountKeeper.getSnsId() + "")) {
					// 跳转空气详情
					Intent detailIntent = new Intent(getActivity(),
							MainAirInfoActivity.class);
					detailIntent.putExtra("station-id", stationId);
					detailIntent.putExtra("station-name", stationName);
					detailIntent.putExtra("sns-id", snsId);
					detailIntent.putExtra("level_num",levelNum);
					startActivity(detailIntent);
				} else if (visibility.equals("1") || (visibility.equals("2") && followed)) {
					if (Util.isNetworkAvailable()) {
						if (followed) {
							// 跳转空气详情
							Intent detailIntent = new Intent(getActivity(),
									MainAirInfoActivity.class);
							detailIntent.putExtra("station-id", stationId);
							detailIntent.putExtra("station-name", stationName);
							detailIntent.putExtra("sns-id", snsId);
							detailIntent.putExtra("level_num",levelNum);
							startActivity(detailIntent);
						} else {
							followStation();
						}
					} else {
						showToast(R.string.is_network_error);
					}
				}
			} else if (visibility.equals("2")) {
				showApplyDialog();
			}
			break;
		}

	}

	/**
	 * Because && binds tighter than ||, this reads as: public, or the viewer's own card while
	 * logged in, or apply-only and followed. ord.vis is read without a null check, and so is ord.f
	 * when the card is apply-only and not the viewer's own.
	 */
	private void showStationCard(StationCard stationCard) {
		/*
		 * 隐私设置为公开时,直接显示.隐私设置为私密时,如果查看的是自己的名片卡,可显示.隐私设置为申请加入时,
		 * 如果已关注,可显示.
		 */
		if (stationCard != null
				&& ((stationCard.ord.vis
						.equals("1"))
						|| (!stationCard.ord.vis
								.equals("1")
								&& AccountKeeper.getSnsId() != 0
								&& stationCard.ord.sid.equals(String.valueOf(AccountKeeper.getSnsId())) 
								|| (stationCard.ord.vis
								.equals("2") && stationCard.ord.f
								.equals("true")))))

		{
			if (stationCard.ord.d != null) {
				index = stationCard.ord.d.is;
				icom = stationCard.ord.d.icom;
				iresult = stationCard.ord.d.iresult;
			}

			// Fields missing from the response keep their previous values. Here these start as
			// null and 0.
			if (stationCard.ord.is != null) {
				// 获取天气现象
				levelNum=stationCard.ord.is.ln;
				weather = stationCard.ord.is.wt;
				date = stationCard.ord.is.dt;
			}
			privateLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			if (stationCard.ord.d != null) {
				updateBackground(toEnvLevel(levelNum),backgroundView);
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
			if (stationCard == null) {
				detailLayout.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			} else {
				showPrivateState(stationCard.ord.vis);
			}

		}
	}

	/**
	 * Maps the level as follows: 0 → GOOD, 2 → POOR, 3 → WORST. Every other value maps to GOOD.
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
	 * Any other level keeps the current background.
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

	/**
	 * "2" shows the apply button. Every other value hides the action button.
	 */
	private void showPrivateState(String typeStr) {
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

	/**
	 * isfollowing is read without a null check when the card is not the viewer's own.
	 */
	private void updateActionButton(String cardSnsId, String isfollowing) {
		if (cardSnsId.equals(AccountKeeper.getSnsId() + "")) {
			actionButton.setText(R.string.station_card_enter_my_house);
		} else {
			if (isfollowing.equals("true"))
				actionButton.setText("进入");
			else
				actionButton.setText(R.string.rock_card_follow);
		}
	}

	/**
	 * 显示申请对话框
	 */
	private void showApplyDialog() {
		LayoutInflater factory = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View textEntryView = factory.inflate(R.layout.eidtext, null);
		final FilterEmojiEditText editText = (FilterEmojiEditText) textEntryView
				.findViewById(R.id.editText);
		editText.addEmojiFilter();
		CustomDialog.Builder builder = new CustomDialog.Builder(
				getActivity());
		CustomDialog dialog = builder
				.setTitle("申请原因")
				.setContentView(textEntryView)
				.setPositiveButton(R.string.dialog_button_yes,
						new MajorFragmentTextConfirmListener(StationCardMajorFragment.this,
								editText))
				.setNegativeButton(R.string.dialog_button_no,
						new MajorFragmentEmptyClickListener(
								StationCardMajorFragment.this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * stationId is the string form of ord.id, as set in showCardInfo.
	 */
	final void applyVisitHouse(String reason) {
		ApplyVisitHouseStationRequest request = new ApplyVisitHouseStationRequest(
				AccountKeeper.getSnsId() + "", AccountKeeper.getSessionId(), stationId, reason,
				new MajorFragmentVisitCallback(StationCardMajorFragment.this));
		request.doRequest();
	}
	
	private void followStation() {
		FollowStationRequest request = new FollowStationRequest(AccountKeeper.getSnsId()
				+ "", AccountKeeper.getSessionId(), stationId,
				new MajorFragmentFollowCallback(StationCardMajorFragment.this));
		request.doRequest();
	}

}

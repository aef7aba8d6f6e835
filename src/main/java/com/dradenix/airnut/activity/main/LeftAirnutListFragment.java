/*
 * Runs the left drawer, which lists the user's own stations and followed stations in an expandable
 * list. From it the user can pick a station to show in the host MainSlidingActivity, switch edit
 * mode on and off, open the add-station screen, or remove a station. The host pushes new data
 * through setData, which refills two lists that the adapter shares with this fragment. A removal
 * takes the item out of the local list at once and then sends an unbind or unfollow request. On
 * success the host's cached arrays are trimmed and a new current station is chosen if needed; on
 * failure the host is asked to fetch the lists again. Push events that name an own station make
 * that station current.
 */
package com.dradenix.airnut.activity.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragment;
import com.dradenix.airnut.activity.plus.AddNutStationActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.PushMsgEvent;
import com.dradenix.airnut.net.FollowStationCancelRequest;
import com.dradenix.airnut.net.UnbindStationRequest;
import com.dradenix.airnut.net.data.StationItem;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.CustomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LeftAirnutListFragment extends BaseFragment implements
		View.OnClickListener, ExpandableListView.OnChildClickListener {
	private ImageView iv_add_airnut;
	public TextView tv_airnuts_edit;
	private ExpandableListView mListView;
	private LeftAirnutListAdapter mAdapter;

	/** 是否在编辑模式中 */
	private boolean mEditMode = false;
	/**
	 * Used by the cache and reload helpers, which run after a network response; each does nothing
	 * if the activity has already been collected.
	 */
	private WeakReference<MainSlidingActivity> weak;

	/**
	 * Handed to the adapter once in onCreateView and only ever cleared and refilled in place, so
	 * the adapter always sees the current contents.
	 */
	private List<StationItem> mOwnAirnutList = new ArrayList<StationItem>();
	private List<StationItem> mAttendAirnutList = new ArrayList<StationItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with the unregister in onDestroy; registering lets onEventMainThread receive
		// PushMsgEvent posts.
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.fragment_left_menu, container,
				false);
		iv_add_airnut = (ImageView) view.findViewById(R.id.iv_add_airnut);
		tv_airnuts_edit = (TextView) view.findViewById(R.id.tv_airnuts_edit);
		mListView = (ExpandableListView) view.findViewById(R.id.airnut_listview);
		mAdapter = new LeftAirnutListAdapter(getActivity(), mOwnAirnutList, mAttendAirnutList);
		mAdapter.setDeleteListener(mDeleteListener);
		mListView.setAdapter(mAdapter);
		mListView.setOnChildClickListener(this);
		iv_add_airnut.setOnClickListener(this);
		tv_airnuts_edit.setOnClickListener(this);
		// The cast inside means this fragment must be hosted by MainSlidingActivity.
		initAttachActivity();
		return view;
	}

	private void initAttachActivity() {
		// 建立一个弱引用
		weak = new WeakReference<MainSlidingActivity>(
				(MainSlidingActivity) getActivity());
	}

	/**
	 * Copies both incoming lists into the shared lists. If this runs before onCreateView, there is
	 * no adapter yet, and the adapter built later picks the data up from the same lists.
	 */
	public void setData(List<StationItem> owns, List<StationItem> attends) {
		mOwnAirnutList.clear();
		mAttendAirnutList.clear();
		mOwnAirnutList.addAll(owns);
		mAttendAirnutList.addAll(attends);

		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * ExpandableListView点击事件回调
	 *  只有一个分组时，该分组是自己的或关注的小气精列表；
	 *  有两个分组时，按groupPosition区分自己的(0)和关注的(1)小气精。
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		StationItem station = null;

		int groupCount = mAdapter.getGroupCount();
		if (1 == groupCount) {// 只有一个分组
			if (null != mOwnAirnutList && !mOwnAirnutList.isEmpty()) {// 该分组是自己的小气精
				station = mOwnAirnutList.get(childPosition);
			} else {// 该分组是关注的小气精
				station = mAttendAirnutList.get(childPosition);
			}
		} else if (2 == groupCount) {// 自己的和关注的两个分组
			switch (groupPosition) {
				case 0 :
					EventManager.getInstance().track(
							EVENT_TAG.DRAWER_PULL_OWN_AIRNUT);
					station = mOwnAirnutList.get(childPosition);
					break;
				case 1 :
					EventManager.getInstance().track(
							EVENT_TAG.DRAWER_PULL_ATTENT_AIRNUT);
					station = mAttendAirnutList.get(childPosition);
					break;
			}

		}
		// 设置当前选中的小气精的信息
		if (getActivity() != null) {
			((MainSlidingActivity) getActivity()).setCurrStationData(station,
					true);
		}

		// Returning false leaves the click unconsumed by this listener.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_airnuts_edit :// 编辑列表
				EventManager.getInstance().track(EVENT_TAG.DRAWER_EDIT_BTN);
				// A second tap on the same button leaves edit mode, and the label goes back from
				// finish to edit.
				if (mEditMode) {// 点击完成
					mEditMode = false;
					mAdapter.setEditMode(false);
					tv_airnuts_edit.setText(R.string.edit);
				} else {
					mEditMode = true;
					mAdapter.setEditMode(true);
					tv_airnuts_edit.setText(R.string.finish);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.iv_add_airnut :
				EventManager.getInstance().track(
						EVENT_TAG.DRAWER_ADD_AIRNUT_BTN);
				addAirnut();
				break;
		}

	}

	/**
	 * Leaves edit mode when the drawer closes, so it reopens in the normal state; the adapter is
	 * refreshed in either case.
	 */
	public void closeLeftDrawerOperation() {
		if (mEditMode) {
			mEditMode = false;
			mAdapter.setEditMode(false);
			tv_airnuts_edit.setText(R.string.edit);
		}
		mAdapter.notifyDataSetChanged();
	}

	// ----------------------------------------------------------------------------------------
	private void addAirnut() {
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), AddNutStationActivity.class);
			// Sends the combined count; for example, 2 own plus 3 followed stations gives 5.
			intent.putExtra("airnut_size", mOwnAirnutList.size() + mAttendAirnutList.size());
			startActivity(intent);
		}
	}

	/**
	 * By the time this runs, the confirm dialog has already removed the station from
	 * mOwnAirnutList. Success trims the host's own-station array to match and may pick a new
	 * current station. A non-ok response or an error asks the host to fetch both lists again.
	 */
	private void unbindStationHttp(final StationItem station) {
		UnbindStationRequest request = new UnbindStationRequest(""
				+ AccountKeeper.getSnsId(), AccountKeeper.getSessionId(), ""
				+ station.id, new RequestCallback<MojiBaseResp>() {

			@Override
			public void onRequestSucceed(MojiBaseResp resp) {
				if (resp.ok()) {
					deleteOwnStationFromCache(station.id);
					mAdapter.notifyDataSetChanged();
					checkDeleteStationIsShowing(station);
				} else {
					reloadStations();
				}
			}

			@Override
			public void onRequestErr(Throwable t) {
				showExceptionToast(t);
				reloadStations();
			}

		});
		request.doRequest();

	}

	/**
	 * Passes false to the host's fetch; nothing happens if the activity is gone.
	 */
	private void reloadStations() {
		MainSlidingActivity activity = weak.get();
		if (activity != null) {
			activity.getOwnAndAttendAirnutHttp(false);
		}
	}

	/**
	 * Removes only the first entry with a matching id; if no entry matches, the array is left
	 * unchanged.
	 */
	private void deleteOwnStationFromCache(int stationID) {
		MainSlidingActivity activity = weak.get();
		if (activity == null) {
			return;
		}
		for (int i = 0; i < activity.mOwnAirnutArr.size(); i++) {
			if (activity.mOwnAirnutArr.get(i).id == stationID) {
				activity.mOwnAirnutArr.remove(i);
				break;
			}
		}
	}

	private void deleteAttendStationFromCache(int stationID) {
		MainSlidingActivity activity = weak.get();
		if (activity == null) {
			return;
		}
		for (int i = 0; i < activity.mAttendAirnutArr.size(); i++) {
			if (activity.mAttendAirnutArr.get(i).id == stationID) {
				activity.mAttendAirnutArr.remove(i);
				break;
			}
		}
	}

	/**
	 * Mirrors unbindStationHttp for followed stations, except that a non-ok response also shows
	 * the server's message from resp.rc.p before reloading.
	 */
	private void unFollowStationHttp(final StationItem station) {
		FollowStationCancelRequest request = new FollowStationCancelRequest(""
				+ AccountKeeper.getSnsId(), AccountKeeper.getSessionId(),
				station.id, new RequestCallback<MojiBaseResp>() {

			@Override
			public void onRequestSucceed(MojiBaseResp resp) {
				if (resp.ok()) {
					deleteAttendStationFromCache(station.id);
					mAdapter.notifyDataSetChanged();
					checkDeleteStationIsShowing(station);
				} else {
					showToast(resp.rc.p);
					reloadStations();
				}
			}

			@Override
			public void onRequestErr(Throwable t) {
				showExceptionToast(t);
				reloadStations();
			}

		});
		request.doRequest();
	}

	// ----------------------------------------------------------------------------------------
	private LeftAirnutListAdapter.DeleteListener mDeleteListener = new LeftAirnutListAdapter.DeleteListener() {
		@Override
		public void onClick(boolean isOwnStation, StationItem station) {
			if (isOwnStation) {
				EventManager.getInstance().track(
						EVENT_TAG.DELETE_AIRNUT_IN_LEFT_DRAWER);
				unbindStationDialog(station);
			} else {
				EventManager.getInstance().track(
						EVENT_TAG.DRAWER_DELETE_ATTEND_AIRNUT_BTN);
				unFollowStationDialog(station);
			}
		}
	};

	private void unbindStationDialog(final StationItem station) {
		// The picture and the expected code are paired by position: the same index i picks from
		// this array and from R.array.nut_delete_code, so both must stay in the same order.
		int[] id = {R.drawable.caihong, R.drawable.dayu, R.drawable.duoyun,
				R.drawable.shanchu, R.drawable.xingkong, R.drawable.yintian};
		final String[] code = Gl.getAppContext().getResources()
				.getStringArray(R.array.nut_delete_code);

		final Dialog unbundlingDialog = new Dialog(getActivity(), R.style.dialog);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_unbind, null);

		final Button sureButton = (Button) view.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
		final EditText unbundling_et = (EditText) view.findViewById(R.id.unbundling_et);

		// 用来存放产生的验证码图片
		ImageView iv_enter_code = (ImageView) view.findViewById(R.id.iv_enter_code);

		// Math.random() returns a value in [0,1), so i ranges from 0 to 4; for example, 0.93 * 5 =
		// 4.65, which truncates to 4.
		final int i = (int) (Math.random() * 5);
		iv_enter_code.setBackgroundResource(id[i]);

		unbundling_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 开启验证码验证
				if (unbundling_et.getText().toString().equals(code[i]) && !sureButton.isEnabled()) {
					sureButton.setEnabled(true);
					sureButton.setTextColor(ResUtil.getColor(R.color.setting_text));
				} else if (!unbundling_et.getText().toString().equals(code[i]) && sureButton.isEnabled()) {
					sureButton.setEnabled(false);
					sureButton.setTextColor(ResUtil.getColor(R.color.setting_item_title));
				}
			}
		});
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is compared again on click. A mismatch shows an error toast and leaves
				// the dialog open.
				if (unbundling_et.getText().toString().equals(code[i])) {
					unbundlingDialog.dismiss();
					// With no network the dialog is already closed and nothing is removed.
					if (!Util.isNetworkAvailable()) {
						showToastRes(R.string.network_exception);
					} else {
						// ========================不用等服务器响应，直接刷新
						for (int i = 0; i < mOwnAirnutList.size(); i++) {
							if (mOwnAirnutList.get(i).id == station.id) {
								mOwnAirnutList.remove(i);
								break;
							}
						}
						mAdapter.notifyDataSetChanged();
						unbindStationHttp(station);
					}
				} else {
					showToastRes(R.string.nut_input_code_error);
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				unbundlingDialog.dismiss();
			}
		});

		unbundlingDialog.setContentView(view);
		unbundlingDialog.show();
	}

	private void unFollowStationDialog(final StationItem station) {
		new CustomDialog.Builder(getActivity())
				.setMessage(R.string.sure_delete_airnut)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								// Same flow as unbind: with no network nothing changes; otherwise
								// the local removal happens first and the request follows.
								if (!Util.isNetworkAvailable()) {
									showToastRes(R.string.network_exception);
								} else {
									for (int i = 0; i < mAttendAirnutList
											.size(); i++) {
										if (mAttendAirnutList.get(i).id == station.id) {
											mAttendAirnutList.remove(i);
											break;
										}
									}
									mAdapter.notifyDataSetChanged();
									unFollowStationHttp(station);
								}
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {

							}

						}).create().show();
	}

	/**
	 * 检查被删除的小气精是否是当前屏幕放大显示的小气精，
	 * 如果是，那么选择一个新的小气精，并显示
	 *
	 * @param station： 被删除的小气精
	 */
	private void checkDeleteStationIsShowing(StationItem station) {
		// If the removal emptied both lists, this opens the add-station screen instead of choosing
		// a new current station.
		if (mOwnAirnutList.isEmpty() && mAttendAirnutList.isEmpty()) {
			addAirnut();
		} else {
			// Stays 0 when the fragment is detached, in which case it matches only a station whose
			// id is 0.
			int curStationID = 0;
			if (getActivity() != null) {
				curStationID = ((MainSlidingActivity) getActivity()).getCurStationId();
			}
			if (curStationID == station.id) {// 相当这个小气精的指标就在屏幕放大显示中
				StationItem firstStaiton;
				// Takes the first own station, otherwise the first followed one; at least one list
				// is non-empty because of the check above.
				if (!mOwnAirnutList.isEmpty()) {
					firstStaiton = mOwnAirnutList.get(0);
				} else {
					firstStaiton = mAttendAirnutList.get(0);
				}
				if (getActivity() != null) {
					((MainSlidingActivity) getActivity()).setCurrStationData(firstStaiton, false);
				}
			}
		}
	}

	/**
	 * Delivered on the main thread. Only own stations are searched, so pushes that name a followed
	 * station or an unknown id change nothing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PushMsgEvent event) {// 推送消息广播过来，这里接收处理
		// 推送消息，说明是对当前小气精有影响
		// 判断当前推送与小气精集合的交集
		for (StationItem station : mOwnAirnutList) {
			if (station.id == event.mStationID) {
				if (getActivity() != null) {
					((MainSlidingActivity) getActivity())
							.setCurrStationData(station, true);
				}
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops push delivery once the fragment is destroyed.
		EventBus.getDefault().unregister(this);
	}
}

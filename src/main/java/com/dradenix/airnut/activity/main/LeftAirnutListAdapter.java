/*
 * Feeds an ExpandableListView with up to two groups of StationItem rows, one for the owned list
 * and one for the attended list. A null or empty list gets no group, and the other list then moves
 * to position 0. getGroupCount fixes how many groups exist, and getChildrenCount, getChildView and
 * getGroupView each work out again from that count which list a position refers to. Each child row
 * shows a name, a face image, indoor and outdoor temperatures and a delete button whose clicks go
 * to the DeleteListener. setEditMode swaps the temperature block for the delete button on rows
 * bound after the call.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.data.StationItem;
import com.dradenix.airnut.util.ResProvider;
import com.dradenix.airnut.util.image.Base64Util;
import com.dradenix.airnut.view.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class LeftAirnutListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Both lists are kept as passed in, not copied, and setAirnutView writes image strings back
	 * into their items.
	 */
	private List<StationItem> mAttendAirnutArr;
	private List<StationItem> mOwnAirnutArr;
	private DeleteListener mDeleteListener;
	/** 是否处于编辑模式 */
	private boolean mEditMode = false;

	public LeftAirnutListAdapter(Context context, List<StationItem> oMyAirnutArr,
			List<StationItem> attendAirnutArr) {
		mContext = context;
		mOwnAirnutArr = oMyAirnutArr;
		mAttendAirnutArr = attendAirnutArr;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs group and child into one id, e.g. group 1, child 3 gives 1 * 100 + 3 = 103.
		return groupPosition * 100 + childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int groupCount = getGroupCount();
		int number = 0;
		// With one group, it is the owned list if that is non-empty and the attended list
		// otherwise; e.g. owned empty and attended holding 3 items gives 3. With zero groups the
		// result is 0.
		if (1 == groupCount) {
			if (mOwnAirnutArr != null && !mOwnAirnutArr.isEmpty()) {
				number = mOwnAirnutArr.size();
			} else {
				number = mAttendAirnutArr.size();
			}
		} else if (2 == groupCount) {
			// With two groups, position 0 is always the owned list and position 1 the attended
			// list.
			switch (groupPosition) {
			case 0:
				number = mOwnAirnutArr.size();
				break;
			case 1:
				number = mAttendAirnutArr.size();
				break;
			default:
				break;
			}
		}
		return number;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolder item;
		// A fresh row is inflated once and its views are cached in the tag; recycled rows reuse
		// that holder instead of calling findViewById again.
		if (convertView == null) {
			item = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.airnut_explist_child_item, null);
			item.ll_nut_temp = (RelativeLayout)convertView
					.findViewById(R.id.ll_nut_temp);
			item.deleteBtn = (TextView)convertView
					.findViewById(R.id.item_delete_button);
			item.face = (RoundImageView)convertView
					.findViewById(R.id.item_airnut_face);
			item.tv_my_station_name = (TextView)convertView
					.findViewById(R.id.tv_my_station_name);
			item.iv_my_station_in_temp = (TextView)convertView
					.findViewById(R.id.iv_my_station_in_temp);
			item.iv_my_station_out_temp = (TextView)convertView
					.findViewById(R.id.iv_my_station_out_temp);
			item.ll_my_station_in = (LinearLayout)convertView
					.findViewById(R.id.ll_my_station_in);
			item.ll_my_station_out = (LinearLayout)convertView
					.findViewById(R.id.ll_my_station_out);
			item.ll_no_station_in = (LinearLayout)convertView
					.findViewById(R.id.ll_no_station_in);

			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}

		// Must pick the list by the same rule as getChildrenCount, or childPosition would index
		// the wrong list or run past its end.
		StationItem station = null;
		int groupCount = getGroupCount();
		if (1 == groupCount) {
			if (mOwnAirnutArr != null && !mOwnAirnutArr.isEmpty()) {
				station = mOwnAirnutArr.get(childPosition);
			} else {
				station = mAttendAirnutArr.get(childPosition);
			}
		} else if (2 == groupCount) {
			switch (groupPosition) {
			case 0:
				station = mOwnAirnutArr.get(childPosition);
				break;
			case 1:
				station = mAttendAirnutArr.get(childPosition);
				break;
			default:
				break;
			}
		}
		setAirnutView(item, station, groupPosition, childPosition);

		return convertView;
	}

	private void setAirnutView(final ViewHolder holder,
			final StationItem station, final int groupPosition,
			final int childPosition) {
		holder.tv_my_station_name.setText(station.sn);

		holder.face.setTag(station.si);
		if (!TextUtils.isEmpty(station.si) && station.si.length() >= 7) {
			String tem = station.si.substring(0, 7);
			if (tem.equals("http://")) {
				ImageLoader.getInstance().displayImage(station.si,
						holder.face, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The downloaded bitmap is encoded and stored back into si, so the
								// next bind of this item decodes it locally instead of loading the
								// URL again.
								String bmpStr = Base64Util
										.bitmapToBase64(loadedImage);

								// The item to update is found as in the group mapping: with both
								// lists non-empty the group position decides, otherwise whichever
								// list is non-empty is used.
								if (mOwnAirnutArr != null
										&& mOwnAirnutArr.size() != 0
										&& mAttendAirnutArr != null
										&& mAttendAirnutArr.size() != 0) {
									if (groupPosition == 0) {
										mOwnAirnutArr.get(childPosition).si = bmpStr;
									} else if (groupPosition == 1) {
										mAttendAirnutArr.get(childPosition).si = bmpStr;
									}
								} else if (mOwnAirnutArr != null
										&& mOwnAirnutArr.size() != 0) {
									mOwnAirnutArr.get(childPosition).si = bmpStr;
								} else if (mAttendAirnutArr != null
										&& mAttendAirnutArr.size() != 0) {
									mAttendAirnutArr.get(childPosition).si = bmpStr;
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			} else {
				Base64Util.setImageFromBase64(holder.face,
						station.si);
			}
		} else {
			// The default face is also encoded into si, so later binds of this item take the
			// Base64 branch.
			Bitmap bmp = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.sns_face_default);
			holder.face.setImageBitmap(bmp);
			String bmpStr = Base64Util.bitmapToBase64(bmp);

			if (mOwnAirnutArr != null && mOwnAirnutArr.size() != 0
					&& mAttendAirnutArr != null
					&& mAttendAirnutArr.size() != 0) {
				if (groupPosition == 0) {
					mOwnAirnutArr.get(childPosition).si = bmpStr;
				} else if (groupPosition == 1) {
					mAttendAirnutArr.get(childPosition).si = bmpStr;
				}
			} else if (mOwnAirnutArr != null && mOwnAirnutArr.size() != 0) {
				mOwnAirnutArr.get(childPosition).si = bmpStr;
			} else if (mAttendAirnutArr != null
					&& mAttendAirnutArr.size() != 0) {
				mAttendAirnutArr.get(childPosition).si = bmpStr;
			}
		}

		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDeleteListener != null) {
					// own is true when the station's sid equals AccountKeeper.getSnsId(); a null
					// listener makes the click do nothing.
					mDeleteListener.onClick(station.sid == AccountKeeper.getSnsId(),station);
				}
			}
		});

		// The no-data layout replaces both temperature blocks when offi or offo is 1, t is 4, or
		// both is and os are null. Otherwise the in and out blocks are shown or hidden separately.
		if (station.offi == 1 || station.offo == 1 || 4 == station.t
				|| (station.is == null && station.os == null)) {
			holder.ll_my_station_out.setVisibility(View.GONE);
			holder.ll_my_station_in.setVisibility(View.GONE);
			holder.ll_no_station_in.setVisibility(View.VISIBLE);
		} else {
			holder.ll_no_station_in.setVisibility(View.GONE);
			if (station.is == null) {
				holder.ll_my_station_in.setVisibility(View.GONE);
			} else {
				holder.ll_my_station_in.setVisibility(View.VISIBLE);
				// Shows the unknown string when tp is missing; otherwise shows tp.v followed by
				// the degree unit from ResProvider.
				String temp = mContext.getString(R.string.unknown);
				if(station.is.tp!=null){
					temp = station.is.tp.v + ResProvider.getUnit("unit_degree");
				}
				holder.iv_my_station_in_temp.setText(temp);
			}
			if (station.os == null) {
				holder.ll_my_station_out.setVisibility(View.GONE);
			} else {
				holder.ll_my_station_out.setVisibility(View.VISIBLE);
				String temp = mContext.getString(R.string.unknown);
				if(station.os.tp!=null){
					temp = station.os.tp.v + ResProvider.getUnit("unit_degree");
				}
				holder.iv_my_station_out_temp.setText(temp);

			}
		}
		// Applied on every bind, so recycled rows follow the current edit mode.
		setupHolderButton(holder);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Gives 0, 1 or 2, counting only non-null, non-empty lists.
		int count = 0;
		if (mOwnAirnutArr != null && !mOwnAirnutArr.isEmpty()) {
			count++;
		}

		if (mAttendAirnutArr != null && !mAttendAirnutArr.isEmpty()) {
			count++;
		}

		return count;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder item = null;
		if (convertView == null) {
			item = new GroupViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.airnut_explist_group_item, null);
			item.tv_group_name = (TextView)convertView.findViewById(R.id.explist_groupitem_name);

			convertView.setTag(item);
		} else {
			item = (GroupViewHolder) convertView.getTag();
		}
		int groupCount = getGroupCount();
		int resID = 0;
		// Titles follow the same list mapping as the children, so a lone attended list is labelled
		// as attended even though it sits at position 0.
		if (1 == groupCount) {
			if (mOwnAirnutArr == null || mOwnAirnutArr.isEmpty()) {
				resID = R.string.attend_airnuts;
			} else {
				resID = R.string.owned_airnut;
			}
		} else if (2 == groupCount) {
			switch (groupPosition) {
			case 0:
				resID = R.string.owned_airnut;
				break;
			case 1:
				resID = R.string.attend_airnuts;
				break;
			default:
				break;
			}
		}
		item.tv_group_name.setText(resID);
		// Any group drawn collapsed is expanded at once, so groups stay open; this relies on
		// parent being an ExpandableListView.
		if (!isExpanded) {
			((ExpandableListView) parent).expandGroup(groupPosition);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are not stable, because positions move between lists whenever one list becomes empty
		// or non-empty.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupViewHolder {
		private TextView tv_group_name;
	}

	private class ViewHolder {
		private RelativeLayout ll_nut_temp;
		private TextView deleteBtn;
		private RoundImageView face;
		private TextView tv_my_station_name;
		private TextView iv_my_station_in_temp;
		private TextView iv_my_station_out_temp;
		private LinearLayout ll_my_station_in;
		private LinearLayout ll_my_station_out;
		private LinearLayout ll_no_station_in;
	}

	/**
	 * Replaces any earlier listener; passing null turns delete clicks into no-ops.
	 */
	public void setDeleteListener(DeleteListener listener) {
		mDeleteListener = listener;
	}

	public interface DeleteListener {
		/**
		 * own tells the listener whether the station belongs to the signed-in account, and item is
		 * the station to remove.
		 */
		void onClick(boolean own,StationItem item);
	}

	/**
	 * 设置是否处于编辑模式
	 */
	public void setEditMode(boolean enable) {
		// Only sets the flag; rows already drawn keep their look until the list binds them again.
		mEditMode = enable;
	}

	/**
	 * In edit mode the temperature block becomes INVISIBLE, so it keeps its space in the layout,
	 * while the delete button shows. Outside edit mode the button is GONE.
	 */
	private void setupHolderButton(ViewHolder holder) {
		if (mEditMode) {
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.ll_nut_temp.setVisibility(View.INVISIBLE);
		} else {
			holder.ll_nut_temp.setVisibility(View.VISIBLE);
			holder.deleteBtn.setVisibility(View.GONE);
		}
	}

}

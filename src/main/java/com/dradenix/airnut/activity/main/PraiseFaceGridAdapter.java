package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.MojiBaseAdapter;
import com.dradenix.airnut.net.data.CommentInfo;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.view.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Grid of praise avatars: at most PRAISE_LIST_MAX faces, plus one extra cell for the "more"
 * marker.
 */
public class PraiseFaceGridAdapter extends MojiBaseAdapter {

	/**点赞头像列表最大数量，除去用于显示有多少人点赞的*/
	public static final int PRAISE_LIST_MAX = 6;

	private Context mContext;

	private List<CommentInfo> mList;
	
	private DisplayImageOptions mOptions;

	public PraiseFaceGridAdapter(Context c, List<CommentInfo> list) {
		mContext = c;
		mList = list;

		init();
	}

	private void init() {
		mOptions = getImageOptionBulider().showImageOnLoading(
				R.drawable.sns_face_default).build();
	}

	@Override
	public int getCount() {
		// Example: 10 entries give 7 cells, 4 entries give 4, and a null list gives 0.
		return mList != null ? (mList.size() > PRAISE_LIST_MAX ? PRAISE_LIST_MAX + 1
				: mList.size())
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is not reused; a new frame is built on every call.
		FrameLayout frameLayout = new FrameLayout(mContext);

		ImageView circle = new ImageView(mContext);
		circle.setBackgroundResource(R.drawable.common_face_mask_white_small);

		RoundImageView praiseFace = new RoundImageView(mContext);
		// 35 dp in pixels. For example, density 2.0 gives 70 px.
		int width = (int) (35 * ResUtil.getDensity());

		AbsListView.LayoutParams praiseFaceParams = new AbsListView.LayoutParams(width, width);
		praiseFace.setLayoutParams(praiseFaceParams);

		circle.setLayoutParams(new AbsListView.LayoutParams(width, width));

		CommentInfo info = mList.get(position);
		praiseFace.setClickable(true);
		// An empty face or "/120" gets the default avatar, the same as the fallback branch.
		if (!TextUtils.isEmpty(info.face) && !info.face.trim().equals("/120")
				&& position < PRAISE_LIST_MAX) {
			praiseFace.setClickable(false);
			praiseFace.setImageResource(R.drawable.sns_face_default);
			praiseFace.setBackgroundResource(R.drawable.sns_face_shape_bg);
			loadImage(praiseFace, info.face, mOptions);
		} else if (position == PRAISE_LIST_MAX) {
			praiseFace.setClickable(false);
			praiseFace.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			praiseFace.setBackgroundResource(R.drawable.more_praise_bg);
		} else {
			praiseFace.setClickable(false);
			praiseFace.setImageResource(R.drawable.sns_face_default);
			praiseFace.setBackgroundResource(R.drawable.sns_face_shape_bg);
		}
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
		frameLayout.setLayoutParams(params);
		frameLayout.setBackgroundColor(ResUtil
				.getColorById(R.color.common_white));
		frameLayout.addView(praiseFace);
		// Added last so the mask draws over the face.
		frameLayout.addView(circle);
		return frameLayout;
	}
}

/*
 * Binds user entries to rows showing an avatar, a name and a badge, and recycles views through a
 * holder kept in each row's tag. It keeps the list it is given rather than a copy, so the caller's
 * changes appear after the adapter is notified. A null list counts as empty.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.data.CommentInfo;
import com.dradenix.airnut.util.image.ImageLoaderUtil;
import com.dradenix.airnut.view.imageview.RoundImageView;

import java.util.List;

public class PraiseListAdapter extends BaseAdapter {
	
	private List<CommentInfo> comments;
	private Context context;
	
	public PraiseListAdapter(Context context, List<CommentInfo> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for any position in that case.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments == null ? null : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PraiseViewHolder holder;
		if(convertView == null) {
			holder = new PraiseViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.praise_list_item, null);
			holder.avatar = (RoundImageView) convertView.findViewById(R.id.avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.badgeView = (ImageView) convertView.findViewById(R.id.identify);
			convertView.setTag(holder);
		} else {
			holder = (PraiseViewHolder)convertView.getTag();
		}
		// The first row hides the badge, and every other row shows it.
		if(position == 0) {
			holder.badgeView.setVisibility(View.GONE);
		} else {
			holder.badgeView.setVisibility(View.VISIBLE);
		}
		// A position past the list end skips binding and leaves the row's previous contents in
		// place.
		if(position < comments.size()) {
			CommentInfo info = comments.get(position);
			// The avatar is tagged with its URL and given a new click listener on each bind, so a
			// recycled row never keeps the previous entry's listener.
			holder.avatar.setTag(info.face);
			ImageLoaderUtil.displayImageWithOptions(holder.avatar, info.face, ImageLoaderUtil.getDefaultOptions(context));
			holder.avatar.setOnClickListener(new CommentClickListener(this, info));
			holder.nameView.setText(info.nick);
			// 17 scaled pixels, in an opaque near-black color.
			holder.nameView.setTextSize(17);
			holder.nameView.setTextColor(0xff141619);
		}
		return convertView;
	}
	
	private class PraiseViewHolder {
		private RoundImageView avatar;
		private TextView nameView;
		private ImageView badgeView;
	}

}

/*
 * Adapter for the muted-user list. Each row shows a nickname and an avatar, and uses a default
 * drawable when the avatar address is empty. Each row also has an unmute button whose listener
 * receives the adapter and the row position. It holds the caller's list object rather than its
 * own, plus a weak reference to the ForbidTalkActivity cast from the context. Row views are
 * recycled through a holder kept in the tag.
 */
package com.dradenix.airnut.activity.option;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.MojiBaseAdapter;
import com.dradenix.airnut.net.data.ConcernUser;
import com.dradenix.airnut.util.image.ImageLoaderUtil;
import com.dradenix.airnut.view.imageview.RoundImageView;

import java.lang.ref.WeakReference;
import java.util.List;

public class GagListAdapter extends MojiBaseAdapter {

	List<ConcernUser> users;
	Context context;
	/**
	 * A weak reference does not keep the activity from being garbage-collected.
	 */
	WeakReference<ForbidTalkActivity> activityRef;

	public GagListAdapter(Context context, List<ConcernUser> userList) {
		this.context = context;
		this.users = userList;
		bindActivity();
	}

	private void bindActivity() {
		// The context must be a ForbidTalkActivity, or this cast throws ClassCastException.
		ForbidTalkActivity activity = (ForbidTalkActivity) context;
		activityRef = new WeakReference<ForbidTalkActivity>(activity);
	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows.
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users == null ? null : users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConcernUser user = users.get(position);
		GagItemViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with no parent, so the root's layout parameters from XML are not applied.
			convertView = inflater.inflate(R.layout.forbid_talk_item_layout,
					null);
			holder = new GagItemViewHolder();
			holder.unmuteButton = (Button) convertView
					.findViewById(R.id.forbidden_unmute_button);
			holder.nickNameText = (TextView) convertView
					.findViewById(R.id.forbidden_user_name_text);
			holder.avatarView = (RoundImageView) convertView
					.findViewById(R.id.forbidden_user_avatar);

			convertView.setTag(holder);
		} else {
			holder = (GagItemViewHolder) convertView.getTag();
		}
		if (users != null && users.size() > 0) {

			holder.nickNameText.setText(user.nn);
			// A null or empty avatar address shows the default avatar.
			if (TextUtils.isEmpty(user.si)) {
				holder.avatarView.setImageResource(R.drawable.avatar_default_user);
			} else {
				ImageLoaderUtil.displayImage(holder.avatarView, user.si);
			}
		}

		// A new listener is set on every bind, so a recycled button always carries the current
		// position.
		holder.unmuteButton.setOnClickListener(new GagUserClickListener(this,
				position));
		return convertView;
	}

	private class GagItemViewHolder {
		private Button unmuteButton;
		private TextView nickNameText;
		private RoundImageView avatarView;
	}

}

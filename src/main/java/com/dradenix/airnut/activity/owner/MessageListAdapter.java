/*
 * Binds MessageInfo items to private-letter rows for MessageCenterActivity's ListView. The list is
 * shared by reference with the activity. The activity is held through a WeakReference so rows can
 * hand it to reply click listeners. Each row is inflated once, its views are cached in a
 * ViewHolder, and the row is refilled on reuse. Refilling sets the divider style from the
 * position, the reply button from the sender, text with emotion spans and a reply prefix, and the
 * avatar through Universal Image Loader.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.net.data.MessageInfo;
import com.dradenix.airnut.util.DateShowUtil;
import com.dradenix.airnut.util.MojiTextUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.image.ImageLoaderUtil;
import com.dradenix.airnut.view.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

	private List<MessageInfo> messages;
	Context context;
	
	/**
	 * Weak, so the adapter does not by itself keep the activity alive; get() may return null, and
	 * that value is passed to MessageItemClickListener as is.
	 */
	private WeakReference<MessageCenterActivity> activityRef;

	public MessageListAdapter(Context context, List<MessageInfo> messages) {
		this.context = context;
		this.messages = messages;
		initActivityRef();
		
	}
	
	private void initActivityRef(){
		// The context is cast to MessageCenterActivity, so the adapter must be built with that
		// activity or construction throws ClassCastException.
		activityRef = new WeakReference<MessageCenterActivity>((MessageCenterActivity) context);
	}

	@Override
	public int getCount() {
		
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return messages != null ? messages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageInfo messageInfo = messages.get(position);

		final MessageCenterActivity activity = activityRef.get(); 

		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_private_letter, null);
			holder.divider = (ImageView) convertView.findViewById(R.id.view_private_letter_divider);
			holder.lastDivider = (ImageView) convertView.findViewById(R.id.view_private_letter_last_divider);
			holder.nickText = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			holder.replyButton = (TextView) convertView.findViewById(R.id.iv_reply);
			holder.avatarImage = (RoundImageView) convertView.findViewById(R.id.iv_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A reused row first falls back to the default avatar, so the previous row's picture
			// does not show while the new one loads.
			holder.avatarImage.setImageResource(R.drawable.ic_default_avatar);
		}

		// Only the final row shows lastDivider. With three messages, positions 0 and 1 get the
		// normal divider and position 2 gets the last one.
		if (messages != null && position != messages.size() - 1) {
			holder.lastDivider.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.lastDivider.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);
		}

		if (messageInfo != null) {
			
			// The sender is compared with the signed-in user's sns id converted to a string. The
			// user's own messages get no reply button.
			if(messageInfo.from_sns_id.equals(AccountKeeper.getSnsId()+"")){
				holder.replyButton.setVisibility(View.GONE);
			}else{
				holder.replyButton.setVisibility(View.VISIBLE);
				holder.replyButton.setOnClickListener(new MessageItemClickListener(this, messageInfo, activity));
			}
			
			if (!TextUtils.isEmpty(messageInfo.from_nick)) {
				holder.nickText.setText(messageInfo.from_nick);
			} else {
				holder.nickText.setText("");
			}

			if (!TextUtils.isEmpty(messageInfo.create_time)) {
				// create_time holds a numeric timestamp string that is parsed to a long before
				// formatting.
				holder.timeText.setText(DateShowUtil.formatTime(Long.parseLong(messageInfo.create_time)));
			} else {
				holder.timeText.setText("");
			}

			if (!TextUtils.isEmpty(messageInfo.content)) {
				if (!TextUtils.isEmpty(messageInfo.to_nick)) {
					MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
					// When to_nick matches the signed-in user's nickname, the text is prefixed
					// with reply_you. Any other recipient gives reply_other, the nick, a
					// full-width colon, then the content.
					if (null != userInfo && userInfo.nickname.equals(messageInfo.to_nick)) {
					    holder.contentText.setText(MojiTextUtil.toEmotionSpannable(ResUtil.getString(R.string.reply_you) + messageInfo.content));
					} else {
						holder.contentText.setText(MojiTextUtil.toEmotionSpannable(ResUtil.getString(R.string.reply_other)+ messageInfo.to_nick +"："+ messageInfo.content));
					}
				} else {
					holder.contentText.setText(MojiTextUtil.toEmotionSpannable(messageInfo.content));
				}
			} else {
				holder.contentText.setText("");
			}

			if (!TextUtils.isEmpty(messageInfo.from_face)) {
			    ImageLoader.getInstance().displayImage(messageInfo.from_face, holder.avatarImage, ImageLoaderUtil.getDefaultOptions(context));
				// Only rows that have an avatar URL get the avatar click listener.
				holder.avatarImage.setOnClickListener(new MessageItemEmptyClickListener(this));
			}
			else{
				holder.avatarImage.setImageResource(R.drawable.ic_default_avatar);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		private RoundImageView avatarImage;
		private TextView nickText;
		private TextView timeText;
		private TextView contentText;
		private TextView replyButton;
		private ImageView divider;
		private ImageView lastDivider;
	}

}

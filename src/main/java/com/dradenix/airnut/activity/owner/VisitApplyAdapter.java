/*
 * List adapter for visit applications. Each row shows the applicant's avatar, nickname and message
 * text, and either a pending action or a passed or refused status. Rows reuse views through a
 * ViewHolder, and avatar, action and reply clicks go to small listener classes that receive this
 * adapter. The adapter holds the owning VisitApplyDealActivity through a weak reference and passes
 * it to the allow and refuse listeners of the dialog built by showDealDialog.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.net.data.MessageInfo;
import com.dradenix.airnut.util.MojiTextUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.view.CustomDialog;
import com.dradenix.airnut.view.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitApplyAdapter extends BaseAdapter {

    private Context context;

    /**
     * Stored by reference, not copied, so the activity and the adapter work on the same list.
     */
    private List<MessageInfo> messages;

    /**
     * Precondition: context must be a VisitApplyDealActivity, because initActivityRef casts it and
     * would throw ClassCastException otherwise.
     */
    public VisitApplyAdapter(Context context, List<MessageInfo> mList, DisplayImageOptions options, OnRightClickListener onRightClickListener) {
        super();
        this.context = context;
        this.messages = mList;
        this.imageOptions = options;
        this.rightClickListener = onRightClickListener;
        initActivityRef();
    }

    OnRightClickListener rightClickListener;
    private DisplayImageOptions imageOptions;

    public interface OnRightClickListener {
        void onRightClick(View v, int index);
    }

    /**
     * Weak, so the adapter does not keep the activity reachable; get() can return null once the
     * activity is collected.
     */
    private WeakReference<VisitApplyDealActivity> activityRef;

    private void initActivityRef() {
        activityRef = new WeakReference<VisitApplyDealActivity>((VisitApplyDealActivity) context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getView for a row in that case.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages != null ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        ViewHolder item = null;
        // Read before the recycling branch; it needs a non-null list, which getCount guarantees
        // for any position the list view requests.
        final MessageInfo messageInfo = messages.get(position);
        if (convertView == null) {
            item = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_list_visit_apply, null);
            item.avatarView = (RoundImageView) convertView
                    .findViewById(R.id.ivImage);
            item.statusView = (TextView) convertView
                    .findViewById(R.id.tvStatus);
            item.nickView = (TextView) convertView.findViewById(R.id.tvNickname);
            item.contentView = (TextView) convertView.findViewById(R.id.tvContent);
            item.actionView = (TextView) convertView.findViewById(R.id.tvOperate);


            item.replyButton = (TextView) convertView
                    .findViewById(R.id.reply_btn);
            item.replyButton.setOnClickListener(new VisitApplyItemClickListener(this,position));

            item.topDivider = (TextView) convertView
                    .findViewById(R.id.top_divider);
            item.middleDivider = (TextView) convertView
                    .findViewById(R.id.message_divider);
            item.upperDivider = (TextView) convertView
                    .findViewById(R.id.upper_divider);
            item.lowerDivider = (TextView) convertView
                    .findViewById(R.id.lower_divider);
            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();
        }

        //分割线处理
        if (messages != null && messages.size() == 1) {
            // A single row gets the top and lower dividers. Otherwise the first row gets top and
            // upper, the last row only lower, and middle rows only upper. The middle divider is
            // hidden in every case; for example, with 3 rows: row 0 top and upper, row 1 upper,
            // row 2 lower.
            item.topDivider.setVisibility(View.VISIBLE);
            item.middleDivider.setVisibility(View.GONE);
            item.upperDivider.setVisibility(View.GONE);
            item.lowerDivider.setVisibility(View.VISIBLE);
        } else if (position == 0) {
            item.topDivider.setVisibility(View.VISIBLE);
            item.middleDivider.setVisibility(View.GONE);
            item.upperDivider.setVisibility(View.VISIBLE);
            item.lowerDivider.setVisibility(View.GONE);
        } else if (position == messages.size() - 1 ){
            item.topDivider.setVisibility(View.GONE);
            item.middleDivider.setVisibility(View.GONE);
            item.upperDivider.setVisibility(View.GONE);
            item.lowerDivider.setVisibility(View.VISIBLE);
        } else {
            item.topDivider.setVisibility(View.GONE);
            item.middleDivider.setVisibility(View.GONE);
            item.upperDivider.setVisibility(View.VISIBLE);
            item.lowerDivider.setVisibility(View.GONE);
        }

        //三种不同的操作显示
        if ("0".equals(messageInfo.status)) {
            //待审核
            item.statusView.setVisibility(View.GONE);
            item.actionView.setVisibility(View.VISIBLE);
        } else if ("1".equals(messageInfo.status)) {
            //已经通过
            item.statusView.setVisibility(View.VISIBLE);
            item.statusView.setText(ResUtil.getString(R.string.passed));
            item.actionView.setVisibility(View.GONE);
        } else {
            // Any status other than "0" or "1", null included, is shown as refused.
            item.statusView.setVisibility(View.VISIBLE);
            item.statusView.setText(ResUtil.getString(R.string.refused));
            item.actionView.setVisibility(View.GONE);
        }

        // Rebound on every call, so a recycled row always acts on its current message.
        item.actionView.setOnClickListener(new VisitApplyDetailClickListener(this, messageInfo));

        item.avatarView.setTag(messageInfo.from_face);

        // Loads the avatar URL with the options passed in; the activity's options show a default
        // avatar when the URL is empty.
        ImageLoader.getInstance().displayImage(messageInfo.from_face, item.avatarView, imageOptions);
        item.avatarView.setOnClickListener(new VisitApplyOwnerCheckListener(this, messageInfo));

        try {
            // Shows the reason from expand_param when it is present and non-empty. A missing key
            // or invalid JSON throws JSONException, and the message content with emotion spans is
            // shown instead.
            JSONObject jsonObject = new JSONObject(messageInfo.expand_param);
            String reason = jsonObject.getString("reason");
            if (TextUtils.isEmpty(reason)) {
                item.contentView.setText(MojiTextUtil.toEmotionSpannable(messageInfo.content));
            } else {
                item.contentView.setText(reason);
            }
        } catch (JSONException e) {
            item.contentView.setText(MojiTextUtil.toEmotionSpannable(messageInfo.content));
            e.printStackTrace();
        }
        item.nickView.setText(messageInfo.from_nick);
        return convertView;
    }

    /**
     * Builds a cancelable allow or refuse dialog; the activity from the weak reference may be null
     * and is passed to both listeners as it is.
     */
    final void showDealDialog(final MessageInfo messageInfo) {
        VisitApplyDealActivity activity = activityRef.get();
        CustomDialog build = new CustomDialog.Builder(context)
                .setTitle(R.string.visit_apply).setMessage(
                        R.string.visit_apply_dialog_content).setPositiveButton(R.string.visit_apply_dialog_allow, new VisitApplyAllowDialogListener(this, activity, messageInfo)).setNegativeButton(
                        R.string.visit_apply_dialog_refuse, new VisitApplyRefuseDialogListener(this, activity, messageInfo)).setCancelable(
                        true).create();
        build.show();
    }

    /**
     * Cached in each row's tag so that recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        private RoundImageView avatarView;
        private TextView nickView;
        private TextView contentView;
        private TextView statusView;
        private TextView actionView;

        private TextView replyButton;
        private TextView topDivider;
        private TextView middleDivider;
        private TextView lowerDivider;
        private TextView upperDivider;
    }
}

package com.dradenix.airnut.activity.owner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.net.data.Feedback;
import com.dradenix.airnut.util.DateShowUtil;
import com.dradenix.airnut.util.image.ImageLoaderUtil;
import com.dradenix.airnut.view.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 反馈信息数据适配器
 */
public class FeedbackMsgAdapter extends BaseAdapter {

    private List<Feedback> feedbacks;
    private Context context;
    private DisplayImageOptions imageOptions;
    OperateListener listener;


    public FeedbackMsgAdapter(Context ctx, List<Feedback> feedbackList, OperateListener listener) {
        this.context = ctx;
        this.feedbacks = feedbackList;
        imageOptions = ImageLoaderUtil.newOptionsBuilder()
                .a(R.drawable.img_default_avatar)
                .a();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return feedbacks != null ? feedbacks.size() : 0;
    }

    public Feedback getFeedback(int i) {
        return feedbacks != null ? feedbacks.get(i) : null;
    }

    @Override
    public Object getItem(int i) {
        return getFeedback(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is reply_type itself. It must be 0 or 1, because getViewTypeCount returns
        // 2, and values outside that range break view recycling.
        return feedbacks.get(position).reply_type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        Feedback feedback = feedbacks.get(i);
        // Recycled views come only from rows of the same type. Because the type equals reply_type,
        // a reused convertView already has the layout for this row.
        int reply_type = feedback.reply_type;

        View dataView;
        ViewHolder viewHolder;
        //如果上一个对象不可重用
        if (convertView == null) {
            //按回复类型加载布局
            if (1 == reply_type){
                dataView = LayoutInflater.from(this.context).inflate(R.layout.list_item_feedback_reply, parent, false);
            }else{
                dataView = LayoutInflater.from(this.context).inflate(R.layout.list_item_feedback_sended, parent, false);
            }

            //缓存widget布局对象
            viewHolder = new ViewHolder();
            viewHolder.divider = (RelativeLayout) dataView.findViewById(R.id.feedback_divider);
            viewHolder.avatarImage = (RoundImageView) dataView.findViewById(R.id.avatar_image_view);
            viewHolder.timeText = (TextView) dataView.findViewById(R.id.feedback_time);
            viewHolder.fromText = (TextView) dataView.findViewById(R.id.feedback_from);
            viewHolder.contentText = (TextView) dataView.findViewById(R.id.feedback_content);
            viewHolder.sendingProgress = (ProgressBar) dataView.findViewById(R.id.feedback_send_progress_bar);
            viewHolder.failIcon = (ImageView) dataView.findViewById(R.id.feedback_sended_fail);
            //将自定义模版放入缓存
            dataView.setTag(viewHolder);
        } else {
            //获得已缓存的布局
            viewHolder = (ViewHolder) convertView.getTag();
            dataView = convertView;
        }

        //获得该条目上的的模版数据，并实例化
        viewHolder.timeText.setText(DateShowUtil.formatTime(feedback.create_time));
        viewHolder.fromText.setText(feedback.from_sns_id + "");
        // Every "***" in the content is displayed as "客服MM". The content must not be null.
        viewHolder.contentText.setText(feedback.content.replace("***", "客服MM"));

        // Send status and avatar apply only to the user's own messages (reply_type 0).
        if (reply_type == 0) {
            switch (feedback.send_status) {
                case SENDING:
                    viewHolder.sendingProgress.setVisibility(View.VISIBLE);
                    viewHolder.failIcon.setVisibility(View.GONE);
                    break;
                case FAILED:
                    viewHolder.sendingProgress.setVisibility(View.GONE);
                    viewHolder.failIcon.setVisibility(View.VISIBLE);
                    // The listener is set again on each bind, so a recycled fail icon resends the
                    // feedback shown in this row, not an earlier one.
                    viewHolder.failIcon.setOnClickListener(new FeedbackResendClickListener(this, feedback));
                    break;
                default:
                    viewHolder.sendingProgress.setVisibility(View.GONE);
                    viewHolder.failIcon.setVisibility(View.GONE);
                    break;
            }

            MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.face)){
                ImageLoader.getInstance().displayImage(userInfo.face, viewHolder.avatarImage, imageOptions);
            }
        }
        // Only the last row shows the divider.
        if (i == (feedbacks.size() -1)){
            viewHolder.divider.setVisibility(View.VISIBLE);
        }else {
            viewHolder.divider.setVisibility(View.GONE);
        }
        // The time is hidden when a row is less than 3*60*1000 = 180000 ms after the previous row.
        // For example, 10:00:00 followed by 10:02:59 hides the second time, while 10:03:00 shows
        // it. Row 0 always shows its time.
        if (i > 0 && feedback.create_time - feedbacks.get(i+-1).create_time < 3*60*1000){
            viewHolder.timeText.setVisibility(View.GONE);
        }else{
            viewHolder.timeText.setVisibility(View.VISIBLE);
        }

        return dataView;
    }

    public interface OperateListener{
        void onOperate(Feedback feedback);
    }

    private class ViewHolder {
        private RelativeLayout divider;
        private RoundImageView avatarImage;
        private TextView timeText;
        private TextView fromText;
        private TextView contentText;
        private ProgressBar sendingProgress;
        private ImageView failIcon;
    }
}

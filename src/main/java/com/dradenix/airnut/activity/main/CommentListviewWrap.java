/*
 * Binds a list of comments to a ListView and turns taps on rows into callbacks. The constructor
 * wraps the caller's list in CommentListAdapter. The adapter inflates rows, shows the total count
 * only on the first row, and wires two taps: the avatar opens either the signed-in user's own home
 * or another user's station card, and the comment body opens a menu dialog. The dialog's buttons
 * go through DialogOnClickListener, which checks the network and forwards the chosen action to the
 * CommentListener given to setCommentListener. setCount and setOwnerSnsId feed state that is read
 * at bind time and at tap time, so callers set them before rows are shown or tapped.
 */
package com.dradenix.airnut.activity.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.activity.owner.OwnerHomeActivity;
import com.dradenix.airnut.net.data.CommentInfo;
import com.dradenix.airnut.util.MojiTextUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.image.ImageLoaderUtil;
import com.dradenix.airnut.view.imageview.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentListviewWrap {
    private Context mContext;
    private ListView mListView;
    /**
     * Same list instance the adapter holds, and body taps read from it by row position, so rows
     * and taps stay aligned only if the adapter is told of changes through notifyDataSetChanged.
     */
    private List<CommentInfo> mCommentList;
    public CommentListAdapter mCommentListAdapter;
    /**
     * Total shown on the first row; when it is null, empty or "0" the count view keeps whatever
     * text it already has.
     */
    private String mCount;
    /**
     * Owner of the commented item; when it equals the signed-in user's snsId, the menu offers
     * delete, plus gag or ungag on other people's comments.
     */
    private String mOwnerSnsId;
    private CommentListener mCommentListener;

    public CommentListAdapter getCommentListAdapter() {
        return mCommentListAdapter;
    }

    public void setCount(String mCount) {
        this.mCount = mCount;
    }

    public String getCount() {
        return mCount;
    }

    public void setOwnerSnsId(String snsId) {
        mOwnerSnsId = snsId;
    }

    /**
     * The adapter gets the same list reference as mCommentList. A cache color hint of 0 and a
     * transparent selector keep scrolling and pressing from painting a solid color over rows.
     */
    public CommentListviewWrap(ListView listview, Context context, List<CommentInfo> commentList) {
        mListView = listview;
        mContext = context;
        mCommentList = commentList;
        mCommentListAdapter = new CommentListAdapter(mCommentList);
        listview.setAdapter(mCommentListAdapter);
        listview.setCacheColorHint(0);
        listview.setSelector(R.color.transparent);
        listview.setDrawSelectorOnTop(true);
    }

    public void setCommentListener(CommentListener commentListener) {
        mCommentListener = commentListener;
    }

    public class CommentListAdapter extends BaseAdapter {
        private List<CommentInfo> commentList;

        public CommentListAdapter(List<CommentInfo> commentList) {
            this.commentList = commentList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return commentList != null ? commentList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return commentList != null ? commentList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so ids shift whenever items move in the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row inflates the layout, caches its views in a ViewHolder
            // tagged on the row, and gets its body click listener once; a reused row only gets its
            // holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_style, parent, false);
                holder.iv_passerby = (RoundImageView) convertView.findViewById(R.id.iv_passerby);
                holder.tv_listName = (TextView) convertView.findViewById(R.id.tv_listName);
                holder.tv_listRecomment = (TextView) convertView.findViewById(R.id.tv_listRecomment);
                holder.rl_commentContent = (RelativeLayout) convertView.findViewById(R.id.rl_comment_content);
                holder.tv_commentContent = (TextView) convertView.findViewById(R.id.tv_listContent);
                holder.tv_listTime = (TextView) convertView.findViewById(R.id.tv_listTime);
                holder.ll_commentCount = (LinearLayout) convertView.findViewById(R.id.ll_comment_count);
                holder.tv_commentCount = (TextView) convertView.findViewById(R.id.tv_commentCount);
                holder.ivDividerLine = (ImageView) convertView.findViewById(R.id.iv_divider_line);
                holder.itemDividerLine = (ImageView) convertView.findViewById(R.id.item_divider_line);
                // The tag is set before the click listener is built, because the listener's
                // constructor reads the holder from this tag.
                convertView.setTag(holder);
                // The body view carries the same holder, so a tap can read the current position
                // from it.
                holder.rl_commentContent.setTag(holder);
                holder.rl_commentContent.setOnClickListener(new CommentListOnClickListener(convertView));
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Updated on every bind, so a body tap on a recycled row refers to the item it now
            // shows, not the one it was created for.
            holder.position = position;
            CommentInfo commentInfo = commentList.get(position);
            // Only the first row shows the count header and the top divider; other rows show the
            // item divider. Because rows are recycled, each branch sets every one of these views.
            if (position == 0) {
                holder.itemDividerLine.setVisibility(View.GONE);
                holder.ivDividerLine.setVisibility(View.VISIBLE);
                holder.ll_commentCount.setVisibility(View.VISIBLE);
                holder.tv_commentCount.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mCount) && !mCount.equals("0")) {
                    holder.tv_commentCount.setText(mCount);
                }
            } else {
                holder.itemDividerLine.setVisibility(View.VISIBLE);
                holder.ivDividerLine.setVisibility(View.GONE);
                holder.ll_commentCount.setVisibility(View.GONE);
                holder.tv_commentCount.setVisibility(View.GONE);
            }

            setFaceAndClick(position, holder, commentList);
            // A date string is preferred. Otherwise timestamp is read as epoch milliseconds and
            // formatted in the device time zone into the same pattern that getTimeElapse is then
            // given. If neither field is set, the time view keeps its previous text.
            if (!TextUtils.isEmpty(commentInfo.date)) {
                String time = Util.getTimeElapse(commentList.get(position).date, "yyyy-MM-dd HH:mm", true);
                holder.tv_listTime.setText(time);
            } else if (!TextUtils.isEmpty(commentInfo.timestamp)) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    final String timeAgo = Util.getTimeElapse(
                            sdf.format(new Date(Long.parseLong(commentInfo.timestamp))), "yyyy/MM/dd HH:mm", true);
                    holder.tv_listTime.setText(timeAgo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Recycled rows need the explicit GONE, so a row without a reply reference does not
            // show the previous item's text.
            if (!TextUtils.isEmpty(commentInfo.recommentStr)) {
                holder.tv_listRecomment.setVisibility(View.VISIBLE);
                holder.tv_listRecomment.setText(commentInfo.recommentStr);
            } else {
                holder.tv_listRecomment.setVisibility(View.GONE);
            }
            holder.tv_listName.setText(commentInfo.name);
            holder.tv_commentContent.setText(MojiTextUtil.toEmotionSpannable(commentInfo.comment));
            return convertView;
        }
    }

    private class ViewHolder {
        private RoundImageView iv_passerby;
        private TextView tv_listName;
        private TextView tv_listRecomment;
        private TextView tv_listTime;
        private TextView tv_commentContent;
        private RelativeLayout rl_commentContent;
        private ImageView ivDividerLine;
        private ImageView itemDividerLine;
        private int position;
        private LinearLayout ll_commentCount;
        private TextView tv_commentCount;
    }

    /**
     * Loads the avatar and replaces its click listener on every bind. The listener captures this
     * bind's position and list, and reads the signed-in user only when tapped.
     */
    private void setFaceAndClick(final int position, final ViewHolder holder, final List<CommentInfo> commentList) {
        ImageLoaderUtil.displayImage(holder.iv_passerby, commentList.get(position).face);
        holder.iv_passerby.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final CommentInfo commInfo = commentList.get(position);
                final MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
                // A logged-out user, with null info, always takes the other-user branch.
                if (userInfo != null && userInfo.snsId.equals(commInfo.snsId)) {
                    Intent intent = new Intent(mContext, OwnerHomeActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, StationCardMajorActivity.class);
                    // The target screen receives the comment author's snsId and name under these
                    // extra keys.
                    intent.putExtra("USER_SNSID", commInfo.snsId);
                    intent.putExtra("USER_NICK", commInfo.name);
                    mContext.startActivity(intent);
                }
            }

        });
    }

    /**
     * Created once per inflated row. It opens a menu dialog whose buttons depend on who is signed
     * in, who owns the commented item, and who wrote the comment.
     */
    private class CommentListOnClickListener implements View.OnClickListener {
        /**
         * Read again on each click, since the login state may have changed.
         */
        private MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
        private ViewHolder holder;

        public CommentListOnClickListener(View convertView) {
            holder = (ViewHolder) convertView.getTag();
        }

        @Override
        public void onClick(View v) {
            // Only the body view registers this listener; the position comes from the holder tag,
            // which is refreshed on every bind.
            if (v.equals(holder.rl_commentContent)) {

                final ViewHolder temp = (ViewHolder) v.getTag();
                final int position = temp.position;
                final CommentInfo commentInfo = mCommentList.get(position);
                userInfo = AccountKeeper.getInstance().getMojiUserInfo();
                // Null when logged out. String.equals(null) returns false, so both ownership
                // checks below then fail.
                final String mySnsId = userInfo != null ? userInfo.snsId : null;

                // A new dialog is built from the picture-menu layout on every tap, and its first
                // button is relabeled as reply.
                final Dialog dialog = new Dialog(mContext, R.style.dialog_report);
                final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_picture_menu, null);
                dialog.setContentView(view);

                final TextView mReply = (TextView) view.findViewById(R.id.btn_save_to_sd);
                final TextView mReport = (TextView) view.findViewById(R.id.btn_report);
                ImageView ivReport = (ImageView) view.findViewById(R.id.iv_report);
                final TextView mDelete = (TextView) view.findViewById(R.id.btn_delete);
                final TextView mGag = (TextView) view.findViewById(R.id.btn_gag);
                ImageView ivGag = (ImageView) view.findViewById(R.id.iv_gag);
                final TextView mUnGag = (TextView) view.findViewById(R.id.btn_ungag);
                ImageView ivUnGag = (ImageView) view.findViewById(R.id.iv_ungag);

                mReply.setText(R.string.reply);
                mReply.setBackgroundResource(R.drawable.common_dialog_top_selector);
                LinearLayout.LayoutParams replyLp = (LinearLayout.LayoutParams) mReply.getLayoutParams();
                // 57 is in dp and is multiplied by density to get pixels; for example, 57 × 2.0 =
                // 114 px on a screen with density 2.0. The same height goes to whichever button
                // closes the menu.
                replyLp.height = (int) (57 * ResUtil.getDensity());
                mReply.requestLayout();

                // Item owner: delete becomes the bottom button; report is hidden on their own
                // comment, while on others' comments gag or ungag is shown according to isGag.
                // Anyone else: on their own comment report is hidden and delete becomes the bottom
                // button; on others' comments delete, gag and ungag are hidden and report becomes
                // the bottom button.
                if (!TextUtils.isEmpty(mOwnerSnsId) && mOwnerSnsId.equals(mySnsId)) {
                    mDelete.setBackgroundResource(R.drawable.common_dialog_bottom_selector);
                    LinearLayout.LayoutParams deleteLp = (LinearLayout.LayoutParams) mDelete.getLayoutParams();
                    deleteLp.height = (int) (57 * ResUtil.getDensity());
                    mDelete.requestLayout();

                    if (commentInfo.snsId.equals(mySnsId)) {
                        mReport.setVisibility(View.GONE);
                        ivReport.setVisibility(View.GONE);
                    } else {
                        if (commentInfo.isGag) {
                            mUnGag.setVisibility(View.VISIBLE);
                            ivUnGag.setVisibility(View.VISIBLE);
                        } else {
                            mGag.setVisibility(View.VISIBLE);
                            ivGag.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (commentInfo.snsId.equals(mySnsId)) {
                        mReport.setVisibility(View.GONE);
                        ivReport.setVisibility(View.GONE);
                        mDelete.setBackgroundResource(R.drawable.common_dialog_bottom_selector);
                        LinearLayout.LayoutParams deleteLp = (LinearLayout.LayoutParams) mDelete.getLayoutParams();
                        deleteLp.height = (int) (57 * ResUtil.getDensity());
                        mDelete.requestLayout();
                    } else {
                        mDelete.setVisibility(View.GONE);
                        mGag.setVisibility(View.GONE);
                        ivGag.setVisibility(View.GONE);
                        mUnGag.setVisibility(View.GONE);
                        ivUnGag.setVisibility(View.GONE);

                        ivReport.setVisibility(View.GONE);
                        mReport.setBackgroundResource(R.drawable.common_dialog_bottom_selector);
                        LinearLayout.LayoutParams reportLp = (LinearLayout.LayoutParams) mReport.getLayoutParams();
                        reportLp.height = (int) (57 * ResUtil.getDensity());
                        mReport.requestLayout();
                    }
                }
                // One listener serves all five buttons and switches on the view id; it holds the
                // item and position read at tap time.
                DialogOnClickListener listener = new DialogOnClickListener(commentInfo, dialog, position);
                mReport.setOnClickListener(listener);
                mDelete.setOnClickListener(listener);
                mReply.setOnClickListener(listener);
                mGag.setOnClickListener(listener);
                mUnGag.setOnClickListener(listener);

                final Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // The dialog width is a fixed fraction of the screen width, and a touch outside
                // the dialog cancels it.
                lp.width = (int) (UiUtil.getScreenWidth() * 0.7361111f);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

            }
        }
    }

    /**
     * Acts on a menu button only while the network is available; an offline tap shows a toast and
     * leaves the dialog open.
     */
    private class DialogOnClickListener implements View.OnClickListener {
        private CommentInfo mCommentInfo;
        private Dialog mDialog;
        private int mPosition;

        public DialogOnClickListener(CommentInfo commentInfo, Dialog dialog, int position) {
            mCommentInfo = commentInfo;
            mDialog = dialog;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (!Util.isNetworkAvailable(mContext)) {
                Toast.makeText(mContext, R.string.network_exception, Toast.LENGTH_SHORT).show();
            } else {
                switch (v.getId()) {
                    case R.id.btn_delete:
                        mDialog.dismiss();
                        if (mCommentListener != null) {
                            mCommentListener.delete(mCommentInfo);
                        }
                        break;
                    case R.id.btn_report:
                        mDialog.dismiss();
                        if (mCommentListener != null) {
                            mCommentListener.report(mCommentInfo);
                        }
                        break;
                    // This id belongs to the button relabeled as reply. The list scrolls to the
                    // tapped comment before the listener is told.
                    case R.id.btn_save_to_sd:
                        mListView.setSelection(mPosition);
                        mDialog.dismiss();
                        if (mCommentListener != null) {
                            mCommentListener.replyClick(mCommentInfo);
                        }
                        break;
                    case R.id.btn_gag:
                        mDialog.dismiss();
                        if (mCommentListener != null) {
                            mCommentListener.gag(mCommentInfo);
                        }
                        break;
                    case R.id.btn_ungag:
                        mDialog.dismiss();
                        if (mCommentListener != null) {
                            mCommentListener.gagCancel(mCommentInfo);
                        }
                        break;
                }
            }

        }
    }

    /**
     * Implemented by the host screen; each method receives the comment the menu was opened on.
     * Calls are skipped while no listener is set.
     */
    public interface CommentListener {
        void gag(CommentInfo commentInfo);

        void gagCancel(CommentInfo commentInfo);

        void report(CommentInfo commentInfo);

        void replyClick(CommentInfo commentInfo);

        void delete(CommentInfo commentInfo);
    }
}

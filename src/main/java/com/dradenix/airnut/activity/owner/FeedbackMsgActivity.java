/*
 * A chat-style feedback screen: a ListView with a loading header shows earlier messages and
 * replies fetched by a paged request, and an input box with a send button posts new messages.
 * sendMessage appends the new message to the feedbacks list, which the adapter also holds, and
 * redraws the list before the network request starts, so the row appears at once and the send
 * callback receives that same Feedback object. Paging state (lastFeedbackId, noMoreData, isLoading
 * and the refresh and load-more flags) sits in package-private fields, which the scroll listener
 * and list callback built with this activity can reach. A location is requested after permissions
 * are granted, and its coordinates and city code go with each sent message when they are known.
 * Back navigation asks for confirmation while the input still holds text.
 */
package com.dradenix.airnut.activity.owner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.location.AMapLocationManager;
import com.dradenix.airnut.location.AMapLocationResultListener;
import com.dradenix.airnut.net.FeedbackArrForGetRequest;
import com.dradenix.airnut.net.FeedbackForSendRequest;
import com.dradenix.airnut.net.data.Feedback;
import com.dradenix.airnut.util.AndroidBug5497Workaround;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.CustomDialog;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditTextForBtn;

import java.util.ArrayList;
import java.util.List;

public class FeedbackMsgActivity extends BaseFragmentActivity {
    private TextView titleText;
    ListView listView;
    FilterEmojiEditTextForBtn inputEditText;
    private Button sendButton;
    ProgressBar loadingBar;
    TextView loadingText;
    /**
     * The cursor passed to the page request; loadFeedbacks never resets it itself, even on a
     * refresh.
     */
    String lastFeedbackId;
    boolean noMoreData;
    boolean isListEmpty;
    InputMethodManager inputMethodManager;
    FeedbackMsgAdapter adapter;
    LinearLayout headerView;
    boolean isLoading;
    boolean isRefreshing = false;
    boolean isLoadingMore = false;
    boolean canLoadMore = true;
    /**
     * The adapter is given this same list instance, so changes made here show after
     * notifyDataSetChanged.
     */
    List<Feedback> feedbacks = new ArrayList<Feedback>();
    /**
     * While this is null, sendFeedback sends empty coordinates and city 0 and starts a new
     * location request.
     */
    AMapLocation location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTitleBack(View view) {
        handleBack();
    }

    @Override
    protected void initData() {
        // Resize mode makes the window shrink above the soft keyboard instead of being covered by
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_feedback_msg);

        // On MIUI: V6, any release other than 4.4.4, or a window that is not full screen gets the
        // layout workaround; only pre-V6 MIUI on 4.4.4 in full screen switches to pan mode
        // instead.
        if (Util.isMiui() || UiUtil.isMiuiV6()) {
            if (UiUtil.isMiuiV6() || !android.os.Build.VERSION.RELEASE.equals("4.4.4") || !Util.isFullScreen(this)) {
                AndroidBug5497Workaround.assistActivity(this);
            } else {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack(){
        // Any non-empty text, even spaces only, brings up the confirmation dialog; an empty box
        // finishes at once.
        if (!TextUtils.isEmpty(inputEditText.getText().toString())){
            new CustomDialog.Builder(this).setMessage(R.string.back_and_loss_feedback)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, new FeedbackExitDialogListener(this))
                    .setNegativeButton(R.string.cancel, new FeedbackDialogNoopListener(this))
                    .show();
        }else {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        titleText.setText(R.string.contact_center);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.user_info_title);
        // Inflated without a parent so it can be added as a list header; loadFeedbacks adds this
        // same instance again on a refresh if the list has no header.
        headerView = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_feedback_header, null);
        loadingBar = (ProgressBar) headerView.findViewById(R.id.progress_bar);
        loadingText = (TextView) headerView.findViewById(R.id.feedback_loading_text);
        listView = (ListView) findViewById(R.id.feedback_list);
        listView.addHeaderView(headerView);
        sendButton = (Button) findViewById(R.id.feedback_msg_send);
        // The send button starts disabled and greyed out, and setButton hands it to the input
        // widget.
        sendButton.setClickable(false);
        sendButton.setEnabled(false);
        sendButton.setBackgroundResource(R.drawable.btn_bg_unable_all);
        inputEditText = (FilterEmojiEditTextForBtn) findViewById(R.id.input_feedback_msg);
        inputEditText.setButton(sendButton);
        inputEditText.addEmojiFilter();
        inputEditText.setHint(R.string.input_feedback_hint);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        adapter = new FeedbackMsgAdapter(getApplicationContext(), feedbacks, new FeedbackOperateListener(this));
        listView.setAdapter(adapter);
    }

    @Override
    protected void initPresenter() {
        sendButton.setOnClickListener(new FeedbackSendClickListener(this));
        listView.setOnItemClickListener(new FeedbackItemClickListener(this));
        listView.setOnScrollListener(new FeedbackScrollListener(this));
    }

    @Override
    protected void initAfterPermission() {
        requestLocation();
    }

    final void loadFeedbacks(boolean isRefresh){
        // isLoading is set here and is not cleared anywhere in this method.
        isLoading = true;
        // A refresh clears noMoreData, puts the header back if it is missing, and asks for the
        // newest page; otherwise the request asks for the next page after lastFeedbackId.
        if (isRefresh) {
            noMoreData = false;
            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(headerView);
            }
        }

        FeedbackArrForGetRequest.REQUEST_TYPE type = isRefresh ? FeedbackArrForGetRequest.REQUEST_TYPE.NEW_REQUEST : FeedbackArrForGetRequest.REQUEST_TYPE.NEXT_PAGE;
        // The page size is sent as the string "15".
        FeedbackArrForGetRequest request = new FeedbackArrForGetRequest(type, 15 + "", lastFeedbackId, new FeedbackListCallback(this, isRefresh));
        request.doRequest();
    }

    /**
     * 向远程服务器发送反馈信息
     * @param feedback
     */
    final void sendFeedback(final Feedback feedback) {
        // Empty strings and city 0 are the values sent when no location is known.
        String longitude = "";
        String latitude = "";
        long cityId = 0;
        if (location != null) {
            longitude = location.getLongitude() + "";
            latitude = location.getLatitude() + "";
            try {
                // A null city code or one that is not a number makes parseLong throw, and the city
                // then falls back to 0.
                cityId = Long.parseLong(location.getCityCode());
            } catch (NumberFormatException e) {
                cityId = 0;
            }
        } else {
            // A missing location only starts a new request for later sends; this message still
            // goes out without coordinates.
            requestLocation();
        }
        FeedbackForSendRequest request = new FeedbackForSendRequest(feedback.content, longitude, latitude, cityId, new FeedbackSendCallback(this, feedback));
        request.doRequest();
    }

    /**
     * 文本输入框按钮的点击事件
     */
    final void sendMessage() {
        String content = inputEditText.getText().toString();
        // 如果输入内容不为空，则允许向服务器发送反馈信息
        if (content.trim().length() > 0) {
            // reply_type 0 marks an outgoing message, which the adapter draws with the sent layout
            // and the send-status views.
            Feedback feedback = new Feedback();
            feedback.create_time = System.currentTimeMillis();
            feedback.content = content;
            feedback.reply_type = 0;
            inputEditText.setText("");
            // The row is added and drawn before the request starts, so it shows immediately.
            feedbacks.add(feedback);
            adapter.notifyDataSetChanged();
            sendFeedback(feedback);
        } else {
            showToastRes(R.string.cannot_send_empty_msg);
        }
    }

    @Override
    public void finish() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The null check covers finish being called before initViews has found the input.
        if (inputEditText != null) {
            imm.hideSoftInputFromWindow(inputEditText.getApplicationWindowToken(), 0);
        }
        super.finish();
    }

    /**
     * Built once when the activity is constructed, so every location request reuses the same
     * listener.
     */
    private final AMapLocationResultListener locationListener = new FeedbackLocationListener(FeedbackMsgActivity.this);

    private void requestLocation(){
        // Without a network no request is made, and location keeps its current value.
        if (Util.isNetworkAvailable(this)) {
            new AMapLocationManager().requestLocation(locationListener);
        }
    }


}

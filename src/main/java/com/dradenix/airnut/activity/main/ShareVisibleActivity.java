/*
 * Shows a preview of a shrunk image and a text field prefilled from the intent, capped by
 * setMaxLength(140), with a live counter and an emoji filter. The title names the target platform
 * from the share_platform extra. Confirm closes the screen only when storage permission is held,
 * and close always closes it. A FinishShareVisibleActivityEvent on EventBus dismisses the loading
 * dialog and also closes the screen when its visible flag is true.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.eventbus.FinishShareVisibleActivityEvent;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditTextForNum;
import com.dradenix.airnut.view.imageview.FilletCustomImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareVisibleActivity extends BaseFragmentActivity implements View.OnClickListener {

    private FilletCustomImageView previewImage;
    private FilterEmojiEditTextForNum contentEdit;
    private TextView closeButton;
    private TextView confirmButton;
    private TextView counterView;
    private TextView titleView;

    private String imagePath;
    private String content;
    private String sharePlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_visible_share);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        Intent it = getIntent();
        sharePlatform = it.getStringExtra("share_platform");
        content = it.getStringExtra("content");
        // The image comes from the "image_shrink_path" extra and is loaded as a file URI below.
        imagePath = it.getStringExtra("image_shrink_path");
        previewImage = (FilletCustomImageView) findViewById(R.id.preview);
        counterView = (TextView) findViewById(R.id.words_counter_left);
        closeButton = (TextView) findViewById(R.id.close_tv);
        closeButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.confirm_tv);
        confirmButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText("分享到"+sharePlatform);
        contentEdit = (FilterEmojiEditTextForNum) findViewById(R.id.content);
        contentEdit.setMaxLength(140);
        // The counter view is attached before setText, so the prefilled content is already
        // counted.
        contentEdit.setCounterView(counterView);
        contentEdit.addEmojiFilter();
        contentEdit.setText(content);
        // Puts the cursor after the last character of the prefilled text.
        contentEdit.setSelection(contentEdit.getText().toString().length());
        ImageLoader.getInstance().displayImage("file://" + imagePath, previewImage);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initAfterPermission() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_tv:
                // Without storage permission the screen stays open and only a toast explains why.
                if (Util.hasStoragePermission(this)) {
                    finish();
                } else {
                    showToastRes(R.string.read_and_write_external_storage_permission_notice);
                }
                break;
            case R.id.close_tv:
                finish();
                break;

        }
    }

    /**
     * No thread mode is given, so this handler runs on whichever thread posts the event.
     */
    @Subscribe()
    public void onFinishShareVisibleActivityEvent(FinishShareVisibleActivityEvent event) {
        // The loading dialog is dismissed either way; only a true visible flag also closes the
        // screen.
        if (event.visible) {
            dismissLoadingDialog();
            finish();
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

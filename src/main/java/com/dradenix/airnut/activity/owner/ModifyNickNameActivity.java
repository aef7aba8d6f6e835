/*
 * Lets the signed-in user change their nickname. initViews prefills the edit box with the current
 * nickname from AccountKeeper and puts the cursor at its end. The clear button empties the box.
 * The confirm button validates the trimmed text and, if it is valid, sends it with
 * SetUserInfoRequest. ModifyNickNameCallback receives the new nickname to handle the server reply.
 */
package com.dradenix.airnut.activity.owner;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.net.SetUserInfoRequest;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditText;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditTextForNutNameAndX;

public class ModifyNickNameActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView titleView;

    private String originalNickName = "";

    private FilterEmojiEditText nickNameEdit;

    private TextView confirmButton;

    private ImageView clearButton;

    /**
     * Read once when the activity object is constructed; initViews reads AccountKeeper again into
     * its own local.
     */
    MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_modify_nick_name);
        EventManager.getInstance().track(EVENT_TAG.OWNER_ACCOUNT_MODIFY_AVATAR_NICK_ENTER);

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initAfterPermission() {

    }

    @Override
    protected void initViews() {
        titleView = (TextView) this.findViewById(R.id.tv_title);
        titleView.setText(R.string.modify_nick_name);
        nickNameEdit = (FilterEmojiEditText) findViewById(R.id.et_nick_name);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        clearButton = (ImageView) findViewById(R.id.btn_clear);
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        MojiUserInfo userInfo = AccountKeeper.getInstance().getMojiUserInfo();
        if (userInfo != null) {
            // originalNickName keeps its initial value when no user info exists.
            originalNickName = userInfo.nickname;
        }

        nickNameEdit.setText(originalNickName);

        if (!TextUtils.isEmpty(originalNickName)) {
            // The cursor goes after the last character; this is skipped for empty text.
            nickNameEdit.setSelection(originalNickName.length());
        }
        nickNameEdit.addEmojiFilter();

    }

    @Override
    public void finish() {
        super.finish();
    }
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_clear:
            nickNameEdit.setText("");
            break;
        case R.id.tv_confirm:
            String nickName = nickNameEdit.getText().toString();
            if (!TextUtils.isEmpty(nickName)) {
                // Trimming turns "  Tom " into "Tom", and a blank-only entry becomes empty and
                // falls to the empty check below.
                nickName = nickName.trim();
            }

            // The byte-length check runs before the empty check, and only text that passes both is
            // submitted.
            if (FilterEmojiEditTextForNutNameAndX.exceedsByteLimit(nickName)) {
                showToastRes(R.string.nick_text_exceeds);
            } else if (TextUtils.isEmpty(nickName)) {
                showToastRes(R.string.edit_nick_text);
            } else {
                submitNickName(nickName);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBack(View view) {
        finish();
    }
    
    /**
     * 提交用户昵称
     */
    private void submitNickName(final String nickName) {
        // The loading dialog is shown before the request is sent; the callback receives this
        // activity and the nickname.
        this.showLoadingDialog();
        SetUserInfoRequest request = new SetUserInfoRequest(new ModifyNickNameCallback(this, nickName));
        request.setNick(nickName);
        request.doRequest();
    }
    
}

/*
 * Lets the signed-in user change their nickname and avatar, then saves both to the server and to
 * local account storage. onCreate reads the launch nickname, wires the clickable views and shows
 * the current avatar. Picking a picture goes from a chooser dialog to the gallery or camera, then
 * to a system crop whose output is a fixed file on external storage; that cropped file is shown
 * and kept in mAvatarFile. submit validates the nickname and either sends it alone or uploads the
 * cropped file first and chains its response into a second request. On success it updates the
 * cached user info, posts an UPDATE_UI event, sets result 101 and finishes.
 */
package com.dradenix.airnut.activity.owner;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.net.CommUploadRequest;
import com.dradenix.airnut.net.SetUserInfoRequest;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.FileUtil;
import com.dradenix.airnut.util.RegexUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.image.Base64Util;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditText;
import com.dradenix.airnut.view.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * Acts as its own click listener so the submit button, the avatar image and the slogan text all go
 * through onClick.
 */
public class ModifyNickAndAvatarActivity extends BaseSimpleFragmentActivity implements View.OnClickListener {
    /**
     * Request codes for the three startActivityForResult calls: 100 for the gallery pick, 101 for
     * the camera and 102 for the crop. onActivityResult dispatches on them.
     */
    private static final int IMAGE_REQUEST_BACK_CODE = 100;
    private static final int CAMERA_REQUEST_BACK_CODE = 101;
    private static final int RESULT_REQUEST_BACK_CODE = 102;
    /**
     * Prefix joined to the upload response to build the face URL that is sent to the server and
     * also stored locally.
     */
    private static final String AVATAR_URL_PERFIX = "http://cdn.example/images/sns_user_face/";
    private TextView mErrorMsg, mTitleName, mTvModifyFaceSlogan;
    private FilterEmojiEditText mTvNick;
    private Button mBtnSubmit;
    private RoundImageView mIvFace;
    private Animation mAnimatShake;
    private MojiUserInfo mUserInfo;
    private Dialog mDialog;
    /**
     * Stays null until a crop result with a non-null intent arrives; submit uses it to choose
     * between a nickname-only save and upload then save.
     */
    private File mAvatarFile;
    /**
     * Set only when ImageLoader finishes showing the cropped file; after a successful save it is
     * stored as the Base64 home avatar.
     */
    private Bitmap mBitmap;
    /**
     * Nickname passed in the launch intent under "nick"; both save paths compare against it to
     * decide whether to send a nickname.
     */
    private String nick;

    public ModifyNickAndAvatarActivity() {
        // Runs before onCreate, so mUserInfo is the account object at launch time; the success
        // callbacks mutate and re-save this same instance.
        mUserInfo = AccountKeeper.getInstance().getMojiUserInfo();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_owner_modify_avatar_and_nick);
        EventManager.getInstance().track(EVENT_TAG.OWNER_ACCOUNT_MODIFY_AVATAR_NICK_ENTER);
        // The extra may be absent; initView then sets null text and skips the cursor placement.
        nick = getIntent().getStringExtra("nick");
        initView();
        initData();
    }

    private void initView() {
        mTvNick = (FilterEmojiEditText) findViewById(R.id.et_nick);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mIvFace = (RoundImageView) findViewById(R.id.iv_face);
        mErrorMsg = (TextView) findViewById(R.id.errorMsg);
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        mTvModifyFaceSlogan = (TextView) findViewById(R.id.tv_modify_face_slogan);

        mBtnSubmit.setOnClickListener(this);
        mIvFace.setOnClickListener(this);
        mTvModifyFaceSlogan.setOnClickListener(this);
        // Loaded once and reused for every validation error shake.
        if (null == mAnimatShake) {
            mAnimatShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        }
        mTitleName.setText(R.string.personal_info_modify);
        mTvNick.setText(nick);
        if (!TextUtils.isEmpty(nick)) {
            // Puts the cursor after the prefilled nickname, e.g. "Tom" gives selection index 3.
            mTvNick.setSelection(nick.length());
        }
        mTvNick.addEmojiFilter();
    }

    private void initData() {
        // A non-empty Base64 avatar cached locally wins over the remote face URL. The network is
        // only used when that cache is empty, and offline with no cache the view is left unset and
        // a toast is shown.
        String avatarBmpStr = AccountKeeper.getInstance().getOwnerHomeAvatar();
        if (!TextUtils.isEmpty(avatarBmpStr)) {
            Base64Util.setImageFromBase64(mIvFace, avatarBmpStr);
        } else {
            if (Util.isNetworkAvailable(this)) {
                ImageLoader.getInstance().displayImage(mUserInfo.face, mIvFace);
            } else {
                toast(R.string.network_exception);
            }
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before the screen closes; the null check covers finish being
        // reached before initView assigned the field.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (mTvNick != null) {
            imm.hideSoftInputFromWindow(mTvNick.getApplicationWindowToken(), 0);
        }
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            // Both the avatar image and the slogan text open the same picker dialog.
            case R.id.iv_face:
                showFaceDialog();
                break;
            case R.id.tv_modify_face_slogan:
                showFaceDialog();
                break;
            default:
                break;
        }
    }

    private void showFaceDialog() {
        // A new dialog is built on each call and replaces mDialog; the inner listeners read the
        // field, so they dismiss the dialog shown last.
        View view = View.inflate(this, R.layout.dialog_personal_background, null);
        RelativeLayout textNative = (RelativeLayout) view.findViewById(R.id.rl_photo_gallery);
        RelativeLayout textPhotoGraph = (RelativeLayout) view.findViewById(R.id.rl_take_photo);
        RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        textNative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentFromGallery = new Intent();
                    intentFromGallery.setType("image/*");
                    intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intentFromGallery, IMAGE_REQUEST_BACK_CODE);
                    mDialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(ModifyNickAndAvatarActivity.this, R.string.no_local_pic_back, Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                }
            }
        });
        textPhotoGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT is only supplied when external storage is mounted. getTempUri
                    // creates the fixed face file, and the camera result branch later reads that
                    // same path.
                    boolean mount = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                    if (mount) {
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
                    }
                    startActivityForResult(intentFromCapture, CAMERA_REQUEST_BACK_CODE);
                    mDialog.dismiss();
                } catch (Exception e) {//不需要toast
                    mDialog.dismiss();
                }
            }
        });
        // The dialog width is the screen width minus 15 dp in pixels; for example, 1080 px at
        // density 3 gives 1080 - 45 = 1035 px.
        mDialog = new Dialog(ModifyNickAndAvatarActivity.this, R.style.Daily_datail_windws);
        mDialog.setContentView(view);// 设置布局
        mDialog.setCanceledOnTouchOutside(true);// 设置点击空白处关闭对话框
        // 获取窗体
        mDialog.getWindow().getAttributes().width = UiUtil.getScreenWidth()
                - (int) (ResUtil.getDensity() * 15);
        mDialog.show();
    }

    /**
     * Resolves the picked URI to a file path, then launches the system crop action for a square
     * 360x360 JPEG. With return-data false the crop writes to getTempUri, the same fixed face
     * file, and no bitmap comes back in the intent. Any exception, such as a failed path lookup or
     * no crop activity, ends in a toast.
     */
    private void startPhotoZoom(Uri uri) {
        try {
            String path = FileUtil.getRealPathFromUri(uri, ModifyNickAndAvatarActivity.this);
            File file = new File(path);
            Uri imageCaptureUri = Uri.fromFile(file);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imageCaptureUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 360);
            intent.putExtra("outputY", 360);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, RESULT_REQUEST_BACK_CODE);
        } catch (Exception e) {
            Toast.makeText(this, R.string.no_local_pic_back, Toast.LENGTH_SHORT).show();
        }
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns null when the SD card is not mounted. createNewFile does nothing if the file already
     * exists; on IOException a toast is shown but the File object is still returned.
     */
    private File getTempFile() {
        File file = null;
        if (SDCardUtil.isSdCardMounted()) {
            file = getFaceFile();
            try {
                file.createNewFile();
            } catch (IOException e) {
                Toast.makeText(this, R.string.rc_nosdcardOrProtocted, Toast.LENGTH_SHORT).show();
            }
        }
        return file;
    }

    private File getFaceFile() {
        // One fixed path, moji/aface.jpg under external storage, is the camera output, crop input
        // and crop output, so every new pick overwrites the previous image.
        File file = new File(Environment.getExternalStorageDirectory() + "/moji/", "aface" + ".jpg");
        return file;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code except RESULT_CANCELED is handled, including custom codes from the
        // picker apps.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_BACK_CODE:
                    if (SDCardUtil.isSdCardMounted()) {
                        //有sd刻才进行下面的操作
                        startPhotoZoom(data.getData());
                    } else {
                        Toast.makeText(ModifyNickAndAvatarActivity.this, R.string.no_sd_card, Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                case CAMERA_REQUEST_BACK_CODE:
                    if (SDCardUtil.isSdCardMounted()) {
                        //有sd刻才进行下面的操作
                        File tempFile = getFaceFile();
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(ModifyNickAndAvatarActivity.this, R.string.no_sd_card, Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                case RESULT_REQUEST_BACK_CODE:
                    // Only a crop that returns an intent marks the avatar as changed, which
                    // switches submit to the upload path.
                    if (data != null) {
                        EventManager.getInstance().track(EVENT_TAG.OWNER_ACCOUNT_MODIFY_AVATAR_FINISH);
                        mAvatarFile = getFaceFile();
                        getImageToView(mAvatarFile);
                    }
                    break;

            }
        }
    }

    private void getImageToView(File avatarFile) {
        ImageLoader.getInstance().displayImage("file://" + avatarFile.getAbsolutePath(), mIvFace, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                mBitmap = bitmap;
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * 提交
     */
    private void submit() {
        // Checks run in order: network, empty nickname, byte length over 24, then network again,
        // and the first failure stops the rest. Validation messages reuse the shaking error label.
        String nickNew = mTvNick.getText().toString();
        if (!Util.isNetworkAvailable(ModifyNickAndAvatarActivity.this)) {
            Toast.makeText(ModifyNickAndAvatarActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(Util.nullToEmpty(nickNew))) {
            //没有昵称
            mErrorMsg.setVisibility(View.VISIBLE);
            mErrorMsg.setText(R.string.nick_null);
            mErrorMsg.startAnimation(mAnimatShake);
        } else if (RegexUtil.getByteLength(nickNew) > 24) {
            mErrorMsg.setVisibility(View.VISIBLE);
            mErrorMsg.setText(R.string.nick_max_length);
            mErrorMsg.startAnimation(mAnimatShake);
        } else if (Util.isNetworkAvailable(getApplicationContext())) {
            // With no new avatar only the nickname request is sent. Otherwise the upload runs
            // first and the nickname is sent with the face in the second request.
            if (mAvatarFile == null) {
                modifyInfoHttp(nickNew);
            } else {
                uploadFaceHttp(mAvatarFile);
            }
        } else {
            toast(R.string.network_exception);
        }
    }

    private void uploadFaceHttp(File avatarFile) {
        // This loading dialog is dismissed here only on failure; on a non-empty response it stays
        // up until the chained modifyInfoHttp callback dismisses it.
        showLoadDialog();
        CommUploadRequest request = new CommUploadRequest("http://upload.example/sns/UploadUserFace",
                avatarFile, new RequestCallback<String>() {

            @Override
            public void onRequestSucceed(String response) {
                // A non-empty body is treated as the uploaded face name. The nickname is read from
                // the field again at this point, not taken from the value submit validated.
                if (!TextUtils.isEmpty(response))
                    modifyInfoHttp(mTvNick.getText().toString(), response);
                else {
                    toast(R.string.upload_avatar_failed);
                    dismissLoadDialog();
                }

            }

            @Override
            public void onRequestErr(Throwable throwable) {
                toast(throwable);
                dismissLoadDialog();
            }
        });
        request.doRequest();
    }

    private void modifyInfoHttp(final String nickName, final String avatarUrl) {
        // The only caller passes a non-empty upload response, so a request is always built on that
        // path.
        if (avatarUrl != null) {
            SetUserInfoRequest request = new SetUserInfoRequest(new RequestCallback<MojiBaseResp>() {
                @Override
                public void onRequestSucceed(MojiBaseResp resp) {
                    // The dialog is dismissed before the result is checked, so both the success
                    // and server-error branches leave it closed.
                    dismissLoadDialog();
                    if (resp.ok()) {
                        Toast.makeText(ModifyNickAndAvatarActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        // The stored URL is the prefix plus the upload response, e.g. a response
                        // of "abc.jpg" gives AVATAR_URL_PERFIX + "abc.jpg", the same value sent by
                        // setFace.
                        mUserInfo.face = AVATAR_URL_PERFIX + avatarUrl;
                        mUserInfo.nickname = nickName;
                        AccountKeeper.getInstance().saveMojiUserInfo(mUserInfo);
                        // The old home avatar is cleared, then replaced with the Base64 form of
                        // the cropped bitmap, which initData will prefer on the next launch.
                        if (mBitmap != null) {
                            AccountKeeper.getInstance().clearOwnerHomeAvatar();
                            AccountKeeper.getInstance().saveOwnerHomeAvatar(Base64Util.bitmapToBase64(mBitmap));
                        }
                        EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.UPDATE_UI));
                        // The caller receives result code 101 on success; the error branches
                        // neither set a result nor finish.
                        setResult(101);
                        finish();
                    } else {
                        // A server-side failure shows the message from the response and keeps the
                        // screen open for another try.
                        toast(resp.rc.p);
                    }
                }

                @Override
                public void onRequestErr(Throwable throwable) {
                    toast("修改失败");
                    dismissLoadDialog();
                }
            });
            // The face URL is always sent here, while the nickname is only sent if it differs from
            // the launch value.
            if (!TextUtils.equals(nick, nickName)) {
                request.setNick(nickName);
            }
            request.setFace(AVATAR_URL_PERFIX + avatarUrl);
            request.doRequest();
        }
    }

    private void modifyInfoHttp(final String nickName) {
        // The nickname-only path opens its own loading dialog, because it does not go through
        // uploadFaceHttp.
        showLoadDialog();
        SetUserInfoRequest request = new SetUserInfoRequest(new RequestCallback<MojiBaseResp>() {
            @Override
            public void onRequestSucceed(MojiBaseResp resp) {
                dismissLoadDialog();
                if (resp.ok()) {
                    Toast.makeText(ModifyNickAndAvatarActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    // Only the nickname is updated locally; the stored face and the cached home
                    // avatar are left as they were.
                    mUserInfo.nickname = nickName;
                    AccountKeeper.getInstance().saveMojiUserInfo(mUserInfo);
                    EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.UPDATE_UI));
                    setResult(101);
                    finish();
                } else {
                    toast(resp.rc.p);
                }
            }

            @Override
            public void onRequestErr(Throwable throwable) {
                // A transport error shows the throwable's message and closes the dialog; the
                // screen stays open.
                toast(throwable);
                dismissLoadDialog();
            }
        });
        // setNick is called only when the text differs from the launch value.
        if (!TextUtils.equals(nick, nickName)) {
            request.setNick(nickName);
        }
        request.doRequest();
    }
}

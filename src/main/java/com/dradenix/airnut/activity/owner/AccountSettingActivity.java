/*
 * Runs the account settings screen: it shows the avatar, nickname, phone, masked email and a
 * three-step level bar, opens separate screens to edit each field, and handles avatar change and
 * logout. initData registers with EventBus and onDestroy unregisters, so the @Subscribe methods
 * only fire while the screen exists. Avatar change goes from the popup to request 100 or the
 * camera (101), then to the system crop screen (102), which writes aface.jpg, then to upload, and
 * then to saveUserInfo with the uploaded name. Logout passes a confirm dialog before logout()
 * posts events, clears stored data and finishes.
 */
package com.dradenix.airnut.activity.owner;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.activity.entry.FasterEntryActivity;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.eventbus.FinishActivityEvent;
import com.dradenix.airnut.eventbus.LogoutEvent;
import com.dradenix.airnut.eventbus.OwnerUpdateMobileEvent;
import com.dradenix.airnut.eventbus.SplashEvent;
import com.dradenix.airnut.net.CommUploadRequest;
import com.dradenix.airnut.net.SetUserInfoRequest;
import com.dradenix.airnut.util.FileUtil;
import com.dradenix.airnut.util.RegexUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.image.Base64Util;
import com.dradenix.airnut.view.CustomDialog;
import com.dradenix.airnut.view.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 账号设置页
 */

public class AccountSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RoundImageView avatarImage;
    private TextView nicknameText;
    private TextView mobileText;
    private TextView emailText;
    private TextView titleText;

    Bitmap avatarBitmap;
    /**
     * Copy of the AccountKeeper profile; null means nothing was stored, and initAfterPermission
     * then fetches it by SNS id.
     */
    MojiUserInfo userInfo;

    private PopupWindow popupWindow;

    /**
     * Static, so one handler serves every instance; it turns message 11 into a SplashEvent(12) on
     * EventBus, which onSplashEvent shows as a toast.
     */
    static Handler timeoutHandler = new TimeoutHandler();

    private TextView levelOneText;
    private TextView levelTwoText;
    private TextView levelThreeText;

    private LinearLayout avatarLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout emailLayout;
    private RelativeLayout passwordLayout;
    private RelativeLayout logoutLayout;

    /**
     * -1 equals Activity.RESULT_OK; onActivityResult sets it to 201 after request 100 returns 101,
     * and both back paths pass it to setResult.
     */
    private int resultCode = -1;
    /**
     * Read from the "from-header" extra; when true, onResume hides the logout row and uses a fixed
     * title.
     */
    private boolean fromHeader;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_account_setting);
        EventBus.getDefault().register(this);
        EventManager.getInstance().track(EVENT_TAG.OWNER_ACCOUNT_ENTER);
        fromHeader = getIntent().getBooleanExtra("from-header", false);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fromHeader) {
            titleText.setText("个人资料");
            logoutLayout.setVisibility(View.GONE);
        } else {
            titleText.setText(R.string.owner_account_setting);
            logoutLayout.setVisibility(View.VISIBLE);
        }
        // Rereading AccountKeeper on each resume makes the nickname follow whatever is stored
        // there when the user comes back from another screen.
        MojiUserInfo temp = AccountKeeper.getInstance().getMojiUserInfo();
        if (temp != null) {
            nicknameText.setText(temp.nickname);
        }
    }

    @Override
    protected void initViews() {
        nicknameText = (TextView) findViewById(R.id.account_setting_nickname_text);
        mobileText = (TextView) findViewById(R.id.account_setting_set_phone_text);
        emailText = (TextView) findViewById(R.id.account_setting_email_text);
        titleText = (TextView) findViewById(R.id.nav_header_title);
        avatarImage = (RoundImageView) findViewById(R.id.account_setting_header_image);
        levelOneText = (TextView) findViewById(R.id.account_setting_level_one_text);
        levelTwoText = (TextView) findViewById(R.id.account_setting_level_two_text);
        levelThreeText = (TextView) findViewById(R.id.account_setting_level_three_text);

        avatarLayout = (LinearLayout) findViewById(R.id.account_setting_header_layout);
        nicknameLayout = (RelativeLayout) findViewById(R.id.account_setting_nickname_layout);
        phoneLayout = (RelativeLayout) findViewById(R.id.account_setting_phone_layout);
        emailLayout = (RelativeLayout) findViewById(R.id.account_setting_email_layout);
        passwordLayout = (RelativeLayout) findViewById(R.id.account_setting_password_layout);
        logoutLayout = (RelativeLayout) findViewById(R.id.account_setting_logout_layout);
        avatarLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        // Stored OAuth info marks a third-party login; the password row and its divider line are
        // hidden together, so no stray divider is left.
        if (AccountKeeper.getInstance().getOauthInfo() != null) {
            // 如果是三方登录，则隐藏修改密码功能
            passwordLayout.setVisibility(View.GONE);
            findViewById(R.id.account_setting_password_line).setVisibility(View.GONE);
        } else {
            passwordLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.account_setting_password_line).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initAfterPermission() {
        userInfo = AccountKeeper.getInstance().getMojiUserInfo();
        if (userInfo != null) {
            // Avatar sources, in order: the stored Base64 image, then the face URL when online,
            // and otherwise only a network-error toast.
            String userIconBase64 = AccountKeeper.getInstance().getOwnerHomeAvatar();
            if (!TextUtils.isEmpty(userIconBase64)) {
                Base64Util.setImageFromBase64(avatarImage, userIconBase64);
            } else if (Util.isNetworkAvailable(this)) {
                ImageLoader.getInstance().displayImage(userInfo.face, avatarImage);
            } else {
                showToastRes(R.string.connect_network_error);
            }
            if (!TextUtils.isEmpty(userInfo.nickname)) {
                nicknameText.setText(userInfo.nickname);
            }
            // level counts the filled contact fields: 1 for a phone and one more for an email.
            // Example: no phone but an email gives level 1.
            int level = 0;
            if (!TextUtils.isEmpty(userInfo.mobile)) {
                mobileText.setText(userInfo.mobile);
                level = 1;
            } else {
                mobileText.setText(R.string.owner_account_setting_unset);
            }
            if (!TextUtils.isEmpty(userInfo.email)) {
                // Only the masked form of the address is shown on screen.
                String maskEmail = RegexUtil.maskEmail(userInfo.email);
                emailText.setText(maskEmail);
                level++;
            } else {
                emailText.setText(R.string.owner_account_setting_unset);
            }
            updateLevelColors(level);
        } else {
            // With no stored profile, it is fetched by SNS id instead.
            loadUserInfo(AccountKeeper.getSnsId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter resultCode shadows the field, so this.resultCode is needed to change the
        // value returned on back. For request 100 with result 101, both this block and the switch
        // below run.
        if (requestCode == 100 && resultCode == 101) {
            userInfo = AccountKeeper.getInstance().getMojiUserInfo();
            String avatar = AccountKeeper.getInstance().getOwnerHomeAvatar();
            Base64Util.setImageFromBase64(avatarImage, avatar);
            nicknameText.setText(userInfo.nickname);
            this.resultCode = 201;
        }
        // 0 is RESULT_CANCELED, so any other result, including custom codes such as 101, reaches
        // the switch.
        if (resultCode != 0) {
            switch (requestCode) {
                case 100:
                    if (SDCardUtil.isSdCardMounted()) {
                        // For request 100 the picked image's URI comes in data, and cropImage
                        // resolves it to a file path.
                        cropImage(data.getData());
                    } else {
                        showToastRes(R.string.sd_card_error);
                    }
                    break;
                case 101:
                    if (SDCardUtil.isSdCardMounted()) {
                        // The camera wrote into aface_temp.jpg through EXTRA_OUTPUT, so that file
                        // is cropped rather than anything in the returned Intent.
                        cropImage(Uri.fromFile(getTempAvatarFile()));
                    } else {
                        showToastRes(R.string.sd_card_error);
                    }
                    break;
                case 102:
                    if (data != null) {
                        EventManager.getInstance().track(EVENT_TAG.OWNER_ACCOUNT_MODIFY_AVATAR_FINISH);
                        // The crop screen wrote its output to aface.jpg through getTempAvatarUri,
                        // and that file is uploaded here; data is only checked for null.
                        prepareAvatarUpload(getAvatarFile());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_setting_header_layout:
                showAvatarPopup();
                break;
            case R.id.account_setting_nickname_layout: {
                Intent intent = new Intent(AccountSettingActivity.this,
                        ModifyNickNameActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.account_setting_phone_layout: {
                Intent intent = new Intent(AccountSettingActivity.this,
                        BindPhoneActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.account_setting_email_layout: {
                Intent intent = new Intent(AccountSettingActivity.this,
                        BindEmailActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.account_setting_password_layout: {
                Intent intent = new Intent(AccountSettingActivity.this,
                        ModifyPwdActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.account_setting_logout_layout: {
                // applyStatusBar only shows the logout confirmation dialog; both button listeners
                // get this activity.
                applyStatusBar();
                break;
            }
        }
    }

    @Subscribe
    public void onOwnerUpdateMobileEvent(OwnerUpdateMobileEvent event) {
        userInfo = AccountKeeper.getInstance().getMojiUserInfo();
        mobileText.setText(userInfo.mobile);
    }

    @Subscribe
    public void onSplashEvent(SplashEvent event) {
        // Type 12 is what TimeoutHandler posts once loadUserInfo's 20 s wait ends; the toast
        // reuses the logout-failure string.
        if (event.getType() == 12) {

            showToastRes(R.string.activity_setting_logout_fail);
        }
    }

    public void onBack(View v) {
        // Returns resultCode (RESULT_OK unless onActivityResult set 201), the same as
        // onBackPressed does.
        setResult(resultCode);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        setResult(resultCode);
        super.onBackPressed();
    }

    private void applyStatusBar() {
        new CustomDialog.Builder(this).setMessage(R.string.activity_setting_logout_contain)
                .setPositiveButton(R.string.alert_dialog_ok, new AccountSettingDialogListener(this))
                .setNegativeButton(R.string.cancel, new AccountSettingNoopClickListener(this)).show();
    }

    /**
     * The steps run in order: the entry screen starts before this one finishes, the cache-clear
     * and finish-main events go out before stored data is wiped, and LogoutEvent is posted only
     * after the wipe.
     */
    final void logout() {
        EventManager.getInstance().track(EVENT_TAG.OWNER_EXIT_ACCOUNT_FINISH);
        this.startActivity(new Intent(this, FasterEntryActivity.class));
        EventBus.getDefault().post(new ChangeEvent(ChangeEvent.EventMessage.CLEAR_CACHE_DATA));
        EventBus.getDefault().post(new FinishActivityEvent(FinishActivityEvent.EventMessage.FINISH_MAINAIRINFOACTIVITY));
        clearUserData();
        // 退出登录事件
        EventBus.getDefault().post(new LogoutEvent());
        finish();
    }

    private void clearUserData() {
        // 清除后台运动数据
        NutCtrl.getInstance().clearSportData();
        // 清除个人资料
        AccountKeeper.getInstance().clearAll();
    }

    private void loadUserInfo(int id) {
        if (Util.isNetworkAvailable(getApplicationContext())) {
            // The 20 s timeout is queued before the request starts; the callback gets this
            // activity.
            timeoutHandler.sendEmptyMessageDelayed(11, 20000L);
            // The int id is turned into its decimal string for the request.
            AccountManager.getInstance().fetchUserInfo(new StringBuilder().append(id).toString(), new AccountUserInfoCallback(AccountSettingActivity.this));
        } else {
            showToastRes(R.string.connect_network_error);
        }
    }

    /**
     * Exactly one label gets the level_two color, at the position that level gives: 0 for the
     * first, 1 for the second, 2 for the third. Any other value falls to default and looks the
     * same as 0.
     */
    private void updateLevelColors(int level) {
        switch (level) {
            case 1:
                levelOneText.setTextColor(getResources().getColor(R.color.setting_header_level_one));
                levelTwoText.setTextColor(getResources().getColor(R.color.setting_header_level_two));
                levelThreeText.setTextColor(getResources().getColor(R.color.setting_header_level_one));
                break;
            case 2:
                levelOneText.setTextColor(getResources().getColor(R.color.setting_header_level_one));
                levelTwoText.setTextColor(getResources().getColor(R.color.setting_header_level_one));
                levelThreeText.setTextColor(getResources().getColor(R.color.setting_header_level_two));
                break;
            case 0:
            default:
                levelOneText.setTextColor(getResources().getColor(R.color.setting_header_level_two));
                levelTwoText.setTextColor(getResources().getColor(R.color.setting_header_level_one));
                levelThreeText.setTextColor(getResources().getColor(R.color.setting_header_level_one));
                break;
        }
    }

    private static class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The null check and the what == 11 filter make any other message do nothing.
            if (msg != null && msg.what == 11) {
                EventBus.getDefault().post(new SplashEvent(12));
            }
        }
    }

    private void showAvatarPopup() {
        // An existing popup is dismissed and then shown again below; only after dismissPopup nulls
        // the field does the next call inflate a new one.
        if (popupWindow != null) popupWindow.dismiss();
        else {
            View view = getLayoutInflater().inflate(R.layout.dialog_top_actionbar_header_bottom, null);
            // Full screen and focusable (the last argument is true), so the popup takes touches
            // and key presses while it is shown.
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.actionbar_color_divider));
            TextView album = (TextView) view.findViewById(R.id.action_window_gallery);
            TextView photo = (TextView) view.findViewById(R.id.action_window_camera);
            TextView cancel = (TextView) view.findViewById(R.id.action_window_cancel);
            View save = view.findViewById(R.id.action_window_save_cancel);

            // Each of the four listeners is given this activity.
            save.setOnClickListener(new AccountSettingItemClickListener(this));
            album.setOnClickListener(new AccountSettingPopupListener(this));
            photo.setOnClickListener(new AccountSettingSaveListener(this));
            cancel.setOnClickListener(new AccountSettingRowClickListener(this));
        }
        popupWindow.showAtLocation(avatarLayout, Gravity.BOTTOM, 0, 0);
    }

    final void checkCameraPermission() {
        // The camera opens directly only when CAMERA and READ_EXTERNAL_STORAGE are both already
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            //先判断有没有权限 ，没有就在这里进行权限的申请
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtil.showToast(this.getApplicationContext(), "您已经拒绝过一次");
            }
            // The answer arrives in onRequestPermissionsResult under request code 103.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 103);
        }
    }

    private void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//当系统大于等于7.0时候进行的操作
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no camera app resolves, nothing happens and no toast is shown.
            if (intent.resolveActivity(getPackageManager()) != null) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The moji folder is created first so that the camera app can write aface_temp.jpg
                // into it.
                getTempAvatarFile().getParentFile().mkdirs();
                Uri mTakePhotoPath = FileProvider.getUriForFile(getApplicationContext(),
                        "com.dradenix.airnut.fileprovider",
                        getTempAvatarFile());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoPath);
                // Request 101 is matched in onActivityResult, which crops the temp file.
                startActivityForResult(intent, 101);
            }

        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Below N the same FileProvider URI is used, but only when external storage is
            // mounted.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                getTempAvatarFile().getParentFile().mkdirs();
                Uri mTakePhotoPath = FileProvider.getUriForFile(getApplicationContext(),
                        "com.dradenix.airnut.fileprovider",
                        getTempAvatarFile());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoPath);
                startActivityForResult(intent, 101);
            } else {
                ToastUtil.showToast(this.getApplicationContext(), "设备没有SD卡！");
            }
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 103: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();

                } else {
                    ToastUtil.showToast(this.getApplicationContext(), "请允许打开相机！！");
                }
                break;
            }
        }
    }

    final void dismissPopup() {
        // Nulling the field after dismiss makes showAvatarPopup build a new popup next time; a
        // popup that is not showing keeps the field as it is.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private Uri getTempAvatarUri() {
        // Uri.fromFile of aface.jpg, created on demand; cropImage uses it as the crop output.
        return Uri.fromFile(ensureAvatarFile());
    }

    private File ensureAvatarFile() {
        // Stays null when no SD card is mounted. If createNewFile fails, a toast is shown but the
        // File is still returned.
        File avatarFile = null;
        if (SDCardUtil.isSdCardMounted()) {
            avatarFile = getAvatarFile();
            try {
                avatarFile.getParentFile().mkdirs();
                // An existing file is left as it is; createNewFile then just returns false.
                avatarFile.createNewFile();
            } catch (IOException e) {
                showToastRes(R.string.file_gen_fail);
            }
        }
        return avatarFile;
    }

    private File getAvatarFile() {
        // The final avatar path, external storage /moji/aface.jpg: the crop writes here and the
        // upload reads it.
        return new File(Environment.getExternalStorageDirectory() + "/moji/", "aface.jpg");
    }

    private File getTempAvatarFile() {
        // The camera output path, kept apart from aface.jpg so that cropping reads one file and
        // writes another.
        return new File(Environment.getExternalStorageDirectory() + "/moji/", "aface_temp.jpg");
    }

    /**
     * 启动系统裁剪界面裁剪头像
     */
    private void cropImage(Uri uri) {
        try {
            // Any failure while resolving the path or starting the crop ends in the
            // avatar_choose_error toast, for example a null path making new File throw.
            final String imagePath = FileUtil.getRealPathFromUri(uri, this);
            Uri pathUri = Uri.fromFile(new File(imagePath));

            final Intent intent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//当系统大于等于7.0时候进行的操作
                pathUri = getImageUri(Gl.getAppContext(), new File(imagePath));
            }
            intent.setDataAndType(pathUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // A 1:1 aspect ratio and a 360x360 output give a square avatar.
            intent.putExtra("outputX", 360);
            intent.putExtra("outputY", 360);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-pushInfo", false);
            intent.putExtra("noFaceDetection", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempAvatarUri());
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // The read and write grants let the crop app read the source and write to the output
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Request 102 comes back to onActivityResult, which uploads aface.jpg.
            startActivityForResult(intent, 102);
        } catch (Exception ex) {
            showToastRes(R.string.avatar_choose_error);
        }
    }

    /**
     * 通过文件路径生成Uri
     */
    public static Uri getImageUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        String[] FILE_PROJECTION = {MediaStore.Images.Media._ID};
        // Looks up the MediaStore row whose DATA column equals the file's absolute path.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                FILE_PROJECTION,
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            // When a row is found, its id is appended as the last path segment of the external
            // images base URI.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // When the file is not indexed, a new row is inserted only if the file exists;
            // otherwise null is returned.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                uri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return uri;
    }

    private void prepareAvatarUpload(File avatarFile) {
        String avatarUrl = "file://" + avatarFile.getAbsolutePath();
        if (!Util.isNetworkAvailable(this)) {
            showToastRes(R.string.connect_network_error);
        } else if (Util.isNetworkAvailable(getApplicationContext())) {
            uploadAvatar(avatarFile, avatarUrl);
        } else {
            showToastRes(R.string.connect_network_error);
        }
    }

    private void uploadAvatar(File avatarFile, String avatarUrl) {
        // The upload starts before the loading dialog is shown; the callback gets this activity
        // and the local file URL.
        CommUploadRequest commUploadRequest = new CommUploadRequest("http://ugcup.vendor-upload.example/sns/UploadUserFace",
                avatarFile, new AccountSettingUploadCallback(AccountSettingActivity.this, avatarUrl));
        commUploadRequest.doRequest();
        showLoadingDialog();
    }

    final void saveUserInfo(String remoteUrl, String avatarName, String avatarFile) {
        // A null avatarName skips the save, so no request is sent.
        if (avatarName != null) {
            SetUserInfoRequest request = new SetUserInfoRequest(
                    new AccountSettingSaveCallback(AccountSettingActivity.this, avatarName, remoteUrl, avatarFile));
            // The face value is a fixed CDN prefix followed by the uploaded name.
            request.setFace("http://cdn.example/images/sns_user_face/" + avatarName);
            request.doRequest();
        }
    }

    public void loadAvatar(String filePath) {
        // Displays the file through ImageLoader with a listener that is given this activity.
        ImageLoader.getInstance().displayImage(filePath, avatarImage, new AccountAvatarLoadListener(AccountSettingActivity.this));
    }


}

package com.dradenix.airnut.activity.owner;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.account.AccountManager;
import com.dradenix.airnut.account.MojiUserInfo;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.data.enumdata.ALIGN_TYPE;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.FinishOwnerHomeActivityEvent;
import com.dradenix.airnut.eventbus.MessageEvent;
import com.dradenix.airnut.net.CommUploadRequest;
import com.dradenix.airnut.net.SetUserInfoRequest;
import com.dradenix.airnut.net.UnreadMsgSummRequest;
import com.dradenix.airnut.net.entity.MojiBaseResp;
import com.dradenix.airnut.net.entity.MojiUserInfoResp;
import com.dradenix.airnut.net.entity.UnreadMessageResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.AppUtil;
import com.dradenix.airnut.util.BadgeUtil;
import com.dradenix.airnut.util.FileUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.image.Base64Util;
import com.dradenix.airnut.view.BadgeLayout;
import com.dradenix.airnut.view.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;

/**
 * 我 Activity
 */
public class OwnerHomeActivity extends BaseSimpleFragmentActivity implements View.OnClickListener {
    private View mHeaderBgView;
    private TextView mTvOwnerName;
    private RoundImageView mTvAvatar;
    private BadgeLayout mMessageBadge;
    private TextView mTitleTV;
    private MojiUserInfo mUserInfo;

    private final static int IMAGE_REQUEST_BACK_CODE = 100;//访问相册请求码
    private final static int CAMERA_REQUEST_BACK_CODE = 101;//访问相机请求码
    private final static int RESULT_REQUEST_BACK_CODE = 102;//访问剪切图片请求码
    private Dialog mDialog;//弹出框的Dialog
    private final static String URL_FIX = "http://cdn.vendor.example/images/background/";//  获取图片路径头
    private File mFaceBgFile;
    private RelativeLayout header_bg_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_home);
        EventBus.getDefault().register(this);
        EventManager.getInstance().track(EVENT_TAG.OWNER_ENTER);
        header_bg_view = (RelativeLayout) findViewById(R.id.header_bg_view);

        mTitleTV = (TextView) findViewById(R.id.title_text);
        mTitleTV.setText(R.string.owner_home);
        mTvOwnerName = (TextView) findViewById(R.id.tv_owner_name);
        mTvOwnerName.setOnClickListener(this);
        mTvAvatar = (RoundImageView) findViewById(R.id.ownerhome_avatar);
        mTvAvatar.setOnClickListener(this);
        mHeaderBgView = findViewById(R.id.header_bg_view);
        mHeaderBgView.setOnClickListener(this);
        mMessageBadge = (BadgeLayout) findViewById(R.id.rl_owner_message);

        mUserInfo = AccountKeeper.getInstance().getMojiUserInfo();
        TextView tvVersion = (TextView) findViewById(R.id.airnut_client_version);
        String versionName = AppUtil.getVersionName(this, getPackageName()).substring(0, 6);
        tvVersion.setText(versionName);
        BadgeUtil.updateBadge(mMessageBadge, MessageEvent.TYPE.MESSAGE_NUM_OWNER, ALIGN_TYPE.RIGHT_BOTTOM);
        Base64Util.setImageFromBase64(mTvAvatar, AccountKeeper.getInstance().getOwnerHomeAvatar());
        if (mUserInfo != null) {
            mTvOwnerName.setText(mUserInfo.nickname);
        }
        if (Util.isNetworkAvailable(this)) {
            if (mUserInfo == null) {
                getUserInfoHttp();
                getMsgSummHttp();
            } else {
                setViewData(mUserInfo);
                getMsgSummHttp();
            }
        } else {
            toast(R.string.network_exception);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUserInfo == null) {
            if (Util.isNetworkAvailable(this)) {
                getUserInfoHttp();
            } else {
                toast(R.string.network_exception);
            }
        }
    }

    private void getUserInfoHttp() {
        AccountManager.getInstance().fetchUserInfo(AccountKeeper.getSnsId() + "", new RequestCallback<MojiUserInfoResp>() {

            @Override
            public void onRequestSucceed(MojiUserInfoResp response) {
                if (response.ok()) {
                    setViewData(response.mUserInfo);
                    AccountKeeper.getInstance().saveMojiUserInfo(response.mUserInfo);
                } else {
                    toast(response.rc.p);
                }
            }

            @Override
            public void onRequestErr(Throwable err) {
                toast(err);
            }
        });
    }

    private void setViewData(MojiUserInfo userInfo) {
        ImageLoader.getInstance().displayImage(userInfo.face, mTvAvatar, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    AccountKeeper.getInstance().clearOwnerHomeAvatar();
                    AccountKeeper.getInstance().saveOwnerHomeAvatar(Base64Util.bitmapToBase64(loadedImage));
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        mTvOwnerName.setText(userInfo.nickname);

        final String imageUrl = URL_FIX + userInfo.backgroundUrl;
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @TargetApi(16)
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (Build.VERSION.SDK_INT >= 16) {
                    mHeaderBgView.setBackground(new BitmapDrawable(getResources(), bitmap));
                } else {
                    mHeaderBgView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }

    private void getMsgSummHttp() {
        UnreadMsgSummRequest request = new UnreadMsgSummRequest(new RequestCallback<UnreadMessageResp>() {
            @Override
            public void onRequestSucceed(UnreadMessageResp response) {
                if (response.ok()) {
                    int msgCount = response.has_apply_message_count + response.has_comment_message_count;
                    BadgeUtil.postBadgeUpdate(MessageEvent.TYPE.MESSAGE_NUM_OWNER, msgCount);
                } else {
                    toast(response.rc.p);
                }
            }

            @Override
            public void onRequestErr(Throwable err) {
                toast(err);
            }
        });
        request.doRequest();
    }

    public void onSnsAccountMsg(View view) {
        startActivity(new Intent(this, ShareBindAccountActivity.class));
    }

    public void onSetting(View view) {
        startActivity(new Intent(this, SettingActivity.class));
    }

    public void onMessageBox(View view) {
        BadgeUtil.postBadgeUpdate(MessageEvent.TYPE.MESSAGE_NUM_OWNER, 0);
        Intent intent = new Intent(this, MessageCenterActivity.class);
        intent.putExtra("OwnerMessageTypes", "5");
        startActivity(intent);
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_bg_view:
                EventManager.getInstance().track(EVENT_TAG.OWNER_SETTING_BG);
                showFaceBgDialog();
                break;
            case R.id.ownerhome_avatar:
                go2AccountSettingActivity();
                break;
            case R.id.tv_owner_name:
                go2AccountSettingActivity();
                break;
            default:
                break;
        }

    }

    /**
     * 跳转到 账号设置Activity
     */
    private void go2AccountSettingActivity() {
        Intent intent = new Intent(this, AccountSettingActivity.class);
        startActivityForResult(intent, 200);
    }

    /**
     * 显示图片上传方式选择框，从相册上传或者拍照上传
     */
    @SuppressWarnings("deprecation")
    private void showFaceBgDialog() {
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
                    //打开本地相册选择背景图片
                    Intent intentFromGallery = new Intent();
                    intentFromGallery.setType("image/*"); // 设置文件类型
                    intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intentFromGallery, IMAGE_REQUEST_BACK_CODE);
                    mDialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(OwnerHomeActivity.this, R.string.no_local_pic_back, Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                }
            }
        });
        textPhotoGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 打开本地摄像头拍摄背景
                    Intent intentFromCapture = new Intent("android.media.action.IMAGE_CAPTURE");
                    // 判断存储卡是否可用，存储照片文件
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
                    }
                    startActivityForResult(intentFromCapture, CAMERA_REQUEST_BACK_CODE);
                    mDialog.dismiss();
                } catch (Exception e) {
                    mDialog.dismiss();
                }
            }
        });

        mDialog = new Dialog(this, R.style.Daily_datail_windws);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        //设置宽度，由于Dialog自适应宽度，所以要设置Dialog的大小
        mDialog.getWindow().getAttributes().width = UiUtil.getScreenWidth() - (int) (15 * ResUtil
                .getDensity());//设置dialog显示大小
        mDialog.show();
    }

    /**
     * 获取临时图片的Uri
     *
     * @return
     */
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * 返回用来保存照片的File文件，首先根据默认的文件夹构造它，
     * 如果SDcard不允许读写就返回空
     */
    private File getTempFile() {
        File file = null;
        if (SDCardUtil.isSdCardMounted()) {
            file = getFaceFile();
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                Toast.makeText(OwnerHomeActivity.this, R.string.rc_nosdcardOrProtocted, Toast.LENGTH_SHORT).show();
            }
        }
        return file;
    }

    /**
     * 获取图片文件
     *
     * @return File对象
     */
    private File getFaceFile() {
        return new File(Environment.getExternalStorageDirectory() + "/moji/", "aface.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == 201) {
            mUserInfo = AccountKeeper.getInstance().getMojiUserInfo();
            Base64Util.setImageFromBase64(mTvAvatar, AccountKeeper.getInstance().getOwnerHomeAvatar());
            mTvOwnerName.setText(mUserInfo.nickname);
        }
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_BACK_CODE:
                    //获得相册返回给我们的Uri，并打开它
                    if (SDCardUtil.isSdCardMounted()) {
                        startPhotoZoom(data.getData());
                    } else {
                        Toast.makeText(OwnerHomeActivity.this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
                    }
                    break;
                case CAMERA_REQUEST_BACK_CODE:
                    //获得相机返回的Uri，并打开它
                    if (SDCardUtil.isSdCardMounted()) {
                        File tempFile = getFaceFile();
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(OwnerHomeActivity.this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
                    }
                    break;
                case RESULT_REQUEST_BACK_CODE:
                    if (data != null) {
                        mFaceBgFile = getFaceFile();
                        if (Util.isNetworkAvailable(getApplicationContext())) {
                            uploadBackgroundHttp(mFaceBgFile);
                        } else {
                            toast(R.string.network_exception);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 加载图片文件并设置为头部背景
     */
    private void getImageToView(File mFaceBgFile) {
        ImageLoader.getInstance().loadImage("file://" + mFaceBgFile.getAbsolutePath(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (Build.VERSION.SDK_INT >= 16) {
                    mHeaderBgView.setBackground(new BitmapDrawable(getResources(), bitmap));
                } else {
                    mHeaderBgView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /*上传用户自定义设置的背景图片到服务器*/
    private void uploadBackgroundHttp(File faceBg) {
        showLoadDialog();
        CommUploadRequest uploadRequest = new CommUploadRequest("http://upload.vendor.example/sns/UploadbackgroundPicture", faceBg, new RequestCallback<String>() {
            @Override
            public void onRequestSucceed(String url) {
                if (!TextUtils.isEmpty(url)) {
                    modifyInfoHttp(url);   //根据返回的地址修改用户信息里的背景图片地址
                } else {
                    toast(R.string.upload_background_failed);
                    dismissLoadDialog();
                }
            }

            @Override
            public void onRequestErr(Throwable err) {
                toast(err);
                dismissLoadDialog();
            }
        });
        uploadRequest.doRequest();
    }

    /**
     * 修改用户信息里的背景图片地址
     */
    private void modifyInfoHttp(final String backgroundUrl) {
        SetUserInfoRequest request = new SetUserInfoRequest(new RequestCallback<MojiBaseResp>() {

            @Override
            public void onRequestSucceed(MojiBaseResp response) {
                dismissLoadDialog();
                if (response.ok()) {
                    getImageToView(mFaceBgFile);
                    Toast.makeText(OwnerHomeActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    mUserInfo.backgroundUrl = backgroundUrl;
                    AccountKeeper.getInstance().saveMojiUserInfo(mUserInfo);
                } else {
                    toast(response.rc.p);
                }
            }

            @Override
            public void onRequestErr(Throwable err) {
                toast(err);
                dismissLoadDialog();
            }
        });
        request.setBackground(backgroundUrl);
        request.doRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishOwnerHomeActivityEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        if (MessageEvent.TYPE.MESSAGE_NUM_OWNER == messageEvent.getType()) {
            BadgeUtil.updateBadgeForEvent(mMessageBadge, messageEvent);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private float getBgImageRatio() {
        return ((float) UiUtil.getScreenWidth()) / header_bg_view.getHeight();

    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        try {
            String path = FileUtil.getRealPathFromUri(uri, this);
            Uri fileUri = Uri.fromFile(new File(path));
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(fileUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 460);
            intent.putExtra("aspectY", (int) (460 / getBgImageRatio()));
            intent.putExtra("outputX", 460);
            intent.putExtra("outputY", (int) (460 / getBgImageRatio()));
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, RESULT_REQUEST_BACK_CODE);
        } catch (Exception e) {
            Toast.makeText(OwnerHomeActivity.this, R.string.no_local_pic_back, Toast.LENGTH_SHORT).show();
        }

    }
}

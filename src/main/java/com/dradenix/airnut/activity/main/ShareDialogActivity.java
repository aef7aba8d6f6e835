/*
 * Shows a grid of share targets for a ShareData passed in as JSON, then passes the data to the
 * chosen platform's share call. onCreate parses the intent extras and, when there is no URL,
 * starts ShareImageTask and sets imagePending, which makes onItemClick defer the tap through
 * ShareStateRunnable. doShare records the click, checks that the target app is installed, writes
 * the destination into shareData, usually finishes at once, and then posts a ShareEvent on
 * EventBus. Weibo is the exception: the dialog stays open while SinaOauthLogin runs, and its
 * result comes back through onActivityResult and onNewIntent into the WbShareCallback methods.
 * Background taps, the cancel view, touches outside the window and the menu key all close the
 * dialog.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.airnut.R;
import com.google.gson.Gson;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.account.QQOauthLogin;
import com.dradenix.airnut.account.SinaOauthLogin;
import com.dradenix.airnut.account.WXOauthLogin;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.data.ShareData;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ShareEvent;
import com.dradenix.airnut.personalshare.PersonalShareMainActivity;
import com.dradenix.airnut.util.ImmersiveStatusBar;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own listener for the cancel, background and edit views, for grid item taps,
 * and for Weibo share results.
 */
public class ShareDialogActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, WbShareCallback {

    /**
     * List order is grid order: the position passed to onItemClick indexes straight into this
     * list.
     */
    private ArrayList<ShareItem> shareItems = new ArrayList<>();

    /**
     * Parsed once in onCreate; doShare writes mShareTo into this same object, so the chosen
     * destination travels with the data to the share call.
     */
    ShareData shareData;

    private WbShareHandler weiboHandler;

    private SinaOauthLogin sinaLogin;

    /**
     * Volatile, so a write made on another thread is seen by onItemClick on the main thread; this
     * class only sets it, in onCreate.
     */
    volatile boolean imagePending;
    private boolean showMore;
    /**
     * Value of the "from" extra, compared with PersonalShareMainActivity's simple name to decide
     * whether poster clicks are tracked.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String shareString = getIntent().getStringExtra("share_data");
        showMore = getIntent().getBooleanExtra("show_more", false);
        source = getIntent().getStringExtra("from");
        // editButton is only assigned in initViews, so this line needs initViews to have run
        // during super.onCreate.
        if (showMore){
            editButton.setVisibility(View.VISIBLE);
        }
        MojiLog.debug("ShareDialogActivity", "share_data = " + shareString);
        // Gson returns null for a missing extra, which the null branch below handles by closing
        // the dialog.
        shareData = new Gson().fromJson(shareString, ShareData.class);
        // The Weibo handler is created and registered before the null check, so it exists even on
        // the path that finishes straight away.
        weiboHandler = new WbShareHandler(ShareDialogActivity.this);
        weiboHandler.registerApp();

        if (shareData == null) {
            showToastRes(R.string.AR17000_1);
            finish();
        }else if (!TextUtils.isEmpty(shareData.mUrl)){
            shareData.mShareType = ShareData.SHARE_TYPE.WEBPAGE;
        }else {
            // The flag is set before the task starts, so a tap that arrives while the task is
            // still running is already deferred.
            imagePending = true;
            new ShareImageTask(this).execute();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo replies to a share by delivering a new intent here, which the handler turns into
        // the onWbShareSuccess/Cancel/Fail callbacks.
        weiboHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupStatusBar() {
        if (UiUtil.isMiuiV6()) {
            ImmersiveStatusBar.setStatusBarDarkMode(this, true);
        } else if (Util.isTranslucentStatusBar()) {
            ImmersiveStatusBar.setTranslucentStatus(this);
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_share_dialog);
        setupStatusBar();
        gridView = (GridView) findViewById(R.id.grid);
        // gridView must be looked up before initShareItems attaches the adapter and the item-click
        // listener to it.
        initShareItems();
    }

    private GridView gridView;
    private TextView cancelView;
    private FrameLayout backgroundLayout;
    private ImageView editButton;

    @Override
    protected void initViews() {

        cancelView = (TextView) findViewById(R.id.cancel);
        backgroundLayout = (FrameLayout) findViewById(R.id.bg);
        editButton = (ImageView) findViewById(R.id.share_edit);
    }

    @Override
    protected void initPresenter() {
        cancelView.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    @Override
    protected void initAfterPermission() {
    }

    /**
     * Scales both sides to 40%, e.g. a 1000x800 bitmap becomes 400x320; a null input gives null.
     */
    Bitmap scaleBitmap(Bitmap origin) {
        return scaleBitmap(origin, 0.4f, 0.4f);
    }

    private Bitmap scaleBitmap(Bitmap origin, float sx, float sy) {
        if (origin == null) {
            return null;
        }
        Bitmap newBM = null;
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        // The new size is the source size times the matrix scale, and the final true turns on
        // filtering so the downscaled pixels are smoothed; the origin bitmap is left as it is.
        newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        return newBM;
    }

    /**
     * Scales both sides to 20%, e.g. 1000x800 becomes 200x160.
     */
    Bitmap scaleThumbnail(Bitmap origin) {
        return scaleBitmap(origin, 0.2f, 0.2f);
    }

    /**
     * Encodes the bitmap as PNG into memory and returns the bytes; a null bitmap throws, because
     * compress is called on it unchecked.
     */
    static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // Recycling happens only after compress has copied the pixels; once recycle is true, the
        // caller must not draw or reuse the bitmap again.
        if (recycle) {
            bitmap.recycle();
        }
        byte[] bbs = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bbs;
    }

    /**
     * Four targets are built here, and each item's iconRes is the key that doShare and
     * trackShareClick switch on; reusing an icon for a new target would route it to the wrong
     * branch.
     */
    private void initShareItems() {
        ShareItem item = new ShareItem();
        item.iconRes = R.drawable.share_wx;
        item.labelText = getString(R.string.share_wx);
        shareItems.add(item);

        item = new ShareItem();
        item.iconRes = R.drawable.share_qq;
        item.labelText = getString(R.string.share_qq);
        shareItems.add(item);

        item = new ShareItem();
        item.iconRes = R.drawable.share_wx_zone;
        item.labelText = getString(R.string.share_wx_zone);
        shareItems.add(item);

        item = new ShareItem();
        item.iconRes = R.drawable.share_weibo;
        item.labelText = getString(R.string.share_sina);
        shareItems.add(item);

        ShareItemAdapter adapter = new ShareItemAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ShareItem shareItem = shareItems.get(position);

        // While the image is still being prepared, the chosen item goes to ShareStateRunnable,
        // posted 1500 ms later on the main thread, rather than to doShare.
        if (imagePending) {
            Handler handler = new Handler();
            handler.postDelayed(new ShareStateRunnable(this, shareItem), 1500);
        } else {
            doShare(shareItem);
        }
    }

    /**
     * Dispatches on shareItem.iconRes; a missing target app shows a toast and returns before the
     * ShareEvent is posted, leaving the dialog open so the user can pick another target.
     */
    void doShare(final ShareItem shareItem) {
        try {
            // One callback instance is handed to whichever WeChat or QQ share call runs; those
            // branches finish this activity right away, so any result is reported through the
            // callback and not through this screen.
            final ShareResultCallback shareResultCallback = new ShareResultCallback(this);
            trackShareClick(shareItem);
            switch (shareItem.iconRes) {
                case R.drawable.share_wx://微信好友
                    if (!Util.isWeixinInstalled()) {
                        showToast("未发现微信");
                        return;
                    }
                    // WeChat friends and Moments both go through WXOauthLogin.share; only the
                    // mShareTo value written here tells them apart.
                    shareData.mShareTo = ShareData.SHARE_TO.WX_SESSION;
                    new WXOauthLogin(ShareDialogActivity.this).share(shareData, shareResultCallback);
                    finish();
                    break;
                case R.drawable.share_qq:
                    if (!Util.isQQInstalled()) {
                        showToast("未发现QQ");
                        return;
                    }
                    shareData.mShareTo = ShareData.SHARE_TO.QQ_SESSION;
                    new QQOauthLogin(ShareDialogActivity.this).share(shareData, shareResultCallback);
                    finish();
                    break;
                case R.drawable.share_wx_zone://微信朋友圈
                    if (!Util.isWeixinInstalled()) {
                        showToast("未发现微信");
                        return;
                    }
                    shareData.mShareTo = ShareData.SHARE_TO.WX_ZONE;
                    new WXOauthLogin(ShareDialogActivity.this).share(shareData, shareResultCallback);
                    finish();
                    break;
                case R.drawable.share_weibo://微博
                    if (!Util.isWeiboInstalled()) {
                        showToast("未发现微博");
                        return;
                    }
                    // Weibo does not finish here: the dialog must stay alive to receive
                    // onActivityResult for the login and onNewIntent for the share reply.
                    sinaLogin = new SinaOauthLogin(ShareDialogActivity.this, new SinaOauthCallbackImpl(ShareDialogActivity.this));
                    sinaLogin.loginIfNeeded();
                    break;
                case R.drawable.share_mms:
                    //短信
                    EventManager.getInstance().track(EVENT_TAG.SHARE_MMS_BTN);
                    sendSms(shareData);
                    finish();
                    break;
                case R.drawable.share_more:
                    //更多
                    EventManager.getInstance().track(EVENT_TAG.SHARE_MORE_BTN);
                    shareText(shareData);
                    finish();
                    break;
                default:
                    break;
            }
            // Reached by every branch that did not return early, including Weibo before its share
            // completes and the default case; ShareEditActivity subscribes to this event.
            EventBus.getDefault().post(new ShareEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Poster click events are logged only when the dialog was opened with "from" equal to
     * PersonalShareMainActivity's simple name; the isEmpty check also covers a null source.
     */
    private void trackShareClick(ShareItem shareItem) {
        switch (shareItem.iconRes) {
            case R.drawable.share_wx://微信好友
                if (!TextUtils.isEmpty(source) && source.equals(PersonalShareMainActivity.class.getSimpleName())) {
                    EventManager.getInstance().track(EVENT_TAG.POSTER_WECHAT_CLICK);
                }
                break;
            case R.drawable.share_qq://qq
                if (!TextUtils.isEmpty(source) && source.equals(PersonalShareMainActivity.class.getSimpleName())) {
                    EventManager.getInstance().track(EVENT_TAG.POSTER_QQ_CLICK);
                }
                break;
            case R.drawable.share_wx_zone://微信朋友圈
                if (!TextUtils.isEmpty(source) && source.equals(PersonalShareMainActivity.class.getSimpleName())) {
                    EventManager.getInstance().track(EVENT_TAG.POSTER_MOMENT_CLICK);
                }
                break;
            case R.drawable.share_weibo://微博
                if (!TextUtils.isEmpty(source) && source.equals(PersonalShareMainActivity.class.getSimpleName())) {
                    EventManager.getInstance().track(EVENT_TAG.POSTER_WEIBO_CLICK);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Always sends the text object and adds the image only when shareData holds a bitmap; the
     * reply arrives later through onNewIntent.
     */
    public void shareToWeibo() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = buildTextObject();
        if (shareData.mImageBitmap != null) {
            weiboMessage.imageObject = buildImageObject();
        }
        weiboHandler.shareMessage(weiboMessage, true);
    }

    private TextObject buildTextObject() {
        TextObject textObject = new TextObject();
        textObject.text = shareData.mContent;
        textObject.title = shareData.mTitle;
        return textObject;
    }

    private ImageObject buildImageObject() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(shareData.mImageBitmap);
        return imageObject;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // sinaLogin is only created in the Weibo branch of doShare, so results that arrive before
        // then are not forwarded.
        if (sinaLogin != null) {
            sinaLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    private class ShareItemAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getShareItem(position);
        }

        @Override
        public int getCount() {
            return shareItems.size();
        }

        public ShareItem getShareItem(int position) {
            return shareItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ShareDialogActivity.this).inflate(R.layout.grid_item_share_dialog, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.label = (TextView) convertView.findViewById(R.id.label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShareItem shareItem = shareItems.get(position);
            holder.icon.setImageResource(shareItem.iconRes);
            holder.label.setText(shareItem.labelText);
            return convertView;
        }

        private class ViewHolder {
            public ImageView icon;
            public TextView label;
        }
    }

    /**
     * Only an icon and a label; the icon resource also serves as the item's identity in the switch
     * statements.
     */
    static class ShareItem {
        private int iconRes;
        private String labelText;
    }

    /**
     * Does nothing at all when the content is empty, with no toast.
     */
    private void sendSms(ShareData shareData) {
        if (!TextUtils.isEmpty(shareData.mContent)) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // An SMS intent is only started when the SIM reports SIM_STATE_READY; any other state
            // shows a toast instead.
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms://"));
                sendIntent.setType("vnd.android-dir/mms-sms");
                // The URL is appended after two spaces when present, e.g. content "Hi" and URL "u"
                // give the body "Hi  u"; without a URL only the content is sent.
                sendIntent.putExtra("sms_body", !TextUtils.isEmpty(shareData.mUrl) ? shareData.mContent + "  " + shareData.mUrl : shareData.mContent);
                startActivity(sendIntent);
            } else {
                showToast("无法发送短信，请检查SIM卡设置");
            }
        }
    }

    /**
     * Sends only the content as plain text, with the app name as the subject; the URL and the
     * image are not included.
     */
    private void shareText(ShareData shareData) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, shareData.mContent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    @Override
    public void onClick(View v) {
        // The background layout and the cancel view share one branch, so tapping either closes the
        // dialog.
        switch (v.getId()) {
            case R.id.bg:
            case R.id.cancel:
                finish();
                break;
            case R.id.share_edit:
                Intent it = new Intent(this, ShareEditActivity.class);
                // The raw JSON extra is forwarded rather than the parsed shareData, so the edit
                // screen parses the original; color and city_id default to -1 when absent, which
                // ShareEditActivity treats as no city.
                it.putExtra("share_data", getIntent().getStringExtra("share_data"));
                it.putExtra("color", getIntent().getIntExtra("color", -1));
                it.putExtra("city_id", getIntent().getIntExtra("city_id", -1));
                startActivity(it);
                // This dialog closes as the editor opens, so the back button from the editor does
                // not return here.
                finish();
                EventManager.getInstance().track(EVENT_TAG.CUSTOM_SHARE_BTN_CLICK);
                break;
            default:
                break;
        }
    }

    /**
     * Each Weibo result shows a long toast and closes the dialog; these run only after onNewIntent
     * hands the reply to weiboHandler.
     */
    @Override
    public void onWbShareCancel() {
        Toast.makeText(this,R.string.share_failuer,Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onWbShareFail() {
        Toast.makeText(this, getString(R.string.share_failed), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onWbShareSuccess() {
        Toast.makeText(this,R.string.share_success,Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, -1);
    }

    /**
     * Coordinates are relative to the window, so anything beyond its edges by more than the window
     * touch slop counts as outside; with a slop of 16 and a width of 1080, x = -20 or 1100 is
     * outside, x = -10 is not.
     */
    private boolean isTouchOutside(final Context context, final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final boolean res;
        // Only the initial down event is checked, and peekDecorView is non-null only once the
        // window's decor exists; an outside tap closes the dialog and the event is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event) && getWindow().peekDecorView() != null) {
            finish();
            res = true;
        } else {
            res = super.onTouchEvent(event);
        }
        return res;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // The menu key closes the dialog, but the event is still passed to the superclass.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

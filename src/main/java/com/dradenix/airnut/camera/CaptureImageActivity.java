/*
 * Shows a live camera preview with the current station's air-quality readings overlaid, then turns
 * a shot or an album image into a watermarked picture for PreviewImageActivity. onCreate checks
 * the camera permission and, once granted, builds the views and data. PreviewSurfaceListener opens
 * and configures the camera when the TextureView surface appears, and onStop/onStart release and
 * reopen it. The shutter focuses first when it can, and AutoFocusListener then fires takePicture
 * into pictureCallback. Album picks go through onActivityResult and MainHandler into
 * composeWatermark and showCapturedBitmap. Flags in the shared StatusMachine coordinate focus,
 * capture and preview restarts across these paths.
 */
package com.dradenix.airnut.camera;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.camera.utils.CameraUtil;
import com.dradenix.airnut.camera.utils.StatusMachine;
import com.dradenix.airnut.data.NutConst;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.ChangeEvent;
import com.dradenix.airnut.net.data.StationWeather;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.util.ImageWaterMarkUtil;
import com.dradenix.airnut.util.MojiDateUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.util.UiUtil;
import com.dradenix.airnut.util.log.MojiLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CaptureImageActivity extends Activity implements View.OnClickListener {
    /**
     * Tag for the Log and MojiLog calls in this class.
     */
    static final String logTag = CaptureImageActivity.class.getSimpleName();

    /**
     * Message codes for MainHandler.handleMessage, whose switch tells them apart;
     * SELECT_PICTURE_SUCCESS and SHOW_ALBUM_LATEST_PHOTO are sent from this class.
     */
    static final int SELECT_PICTURE_SUCCESS = 20160614;
    static final int HIDE_FOCUS_INDICATOR = 201606081;
    static final int TAKE_PICTURE_RESET = 201606082;
    static final int SHOW_ALBUM_LATEST_PHOTO = 201606083;

    private TextureView textureView;
    private ImageView shutterButton;
    ImageView albumImage;
    private ImageView switchCameraButton;
    private ImageView backButton;
    private RelativeLayout albumButton;
    private RelativeLayout onlineInfoLayout;
    private RelativeLayout offlineLayout;
    private RelativeLayout focusTouchLayout;
    private ImageView focusIndicator;
    private LinearLayout contentLayout;
    private LinearLayout topBarLayout;
    private LinearLayout previewBottomLayout;
    private LinearLayout bottomBarLayout;
    private ImageView watermarkView;

    /**
     * Stored when the TextureView surface becomes available and null until then; resumePreview and
     * startCameraPreview attach the camera to it.
     */
    private SurfaceTexture surfaceTexture;

    private TextView pm25Text;
    private TextView aqiText;
    private TextView aqiDescText;
    private TextView pm25DescText;
    private TextView tempText;
    private TextView humidityText;
    private TextView co2Text;
    private TextView hchoText;
    private TextView locationText;
    private TextView dataTimeText;
    private TextView deviceNameText;

    /**
     * Default display size in pixels, read in bindViews. It is the first preview-size candidate
     * (swapped to landscape order) and the target when scaling the preview and cropped images.
     */
    private int screenWidth;
    private int screenHeight;

    private LinearLayout humidityLayout;
    private LinearLayout tempLayout;
    private LinearLayout gasLayout;
    private TextView humidityRowTempText;
    private TextView humidityValueText;

    private LinearLayout gasInfoLayout;
    private TextView gasNameText;
    private TextView gasLevelText;
    private TextView gasValueText;

    /**
     * Created in initData on the UI thread, so MainHandler runs its messages on the main looper.
     */
    Handler handler;
    /**
     * Created in initData, so it is null until the camera permission is granted; onStart and
     * onPause check for that.
     */
    StatusMachine statusMachine;

    /**
     * The one open camera, or null after releaseCamera; openCamera reuses it while it is non-null.
     */
    Camera camera;
    /**
     * Created only on devices with autofocus, when the preview surface becomes available.
     */
    private AutoFocusListener autoFocusCallback;
    Bitmap capturedBitmap;
    /**
     * Image decoded from the album pick; recycled in finish.
     */
    private Bitmap mSelectBmp;
    private NutHomeNode mCurrentStation;
    /**
     * Stays false unless initData finds an online station whose isOffLine is 0; it gates the
     * shutter and album buttons.
     */
    private boolean isOnline = false;

    /**
     * Only CAMERA is checked, so the permission result carries a single entry.
     */
    private List<String> getMissingPermissions() {
        return com.dradenix.airnut.util.EasyPermissions.getDeniedPermissions(getApplicationContext(), new String[]{Manifest.permission.CAMERA});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read. An empty result, such as a cancelled request, takes the
        // else branch and checks again, which may prompt again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            finish();
        } else {
            checkPermissionsThenInit();
        }
    }

    /**
     * Runs from onCreate and after each permission result; the views are built only when no
     * permission is missing.
     */
    protected void checkPermissionsThenInit() {
        List<String> deniedPermissionList = getMissingPermissions();
        if (deniedPermissionList.size() == 0) {
            initViews();
        } else {
            com.dradenix.airnut.util.EasyPermissions.requestPermissions(this, deniedPermissionList.toArray(new String[deniedPermissionList.size()]), 200);
        }
    }

    /**
     * Order matters: views exist only after setContentView, listeners need the bound views, and
     * initData fills those views and creates handler and statusMachine.
     */
    protected void initViews() {
        setContentLayout();
        bindViews();
        bindListeners();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until the permission is granted no layout is set and statusMachine stays null.
        checkPermissionsThenInit();
    }

    private void setContentLayout() {
        setContentView(R.layout.activity_camera);
    }

    private void bindViews() {
        textureView = (TextureView) findViewById(R.id.texture_view);
        shutterButton = (ImageView) findViewById(R.id.shutter_btn);
        albumImage = (ImageView) findViewById(R.id.album_img);
        switchCameraButton = (ImageView) findViewById(R.id.camera_switch_btn);
        backButton = (ImageView) findViewById(R.id.back_btn);
        albumButton = (RelativeLayout) findViewById(R.id.album_btn_view);
        onlineInfoLayout = (RelativeLayout) findViewById(R.id.online_info_layout);
        offlineLayout = (RelativeLayout) findViewById(R.id.offline_layout);
        focusTouchLayout = (RelativeLayout) findViewById(R.id.focus_layout);
        focusIndicator = (ImageView) findViewById(R.id.focus_indicator);

        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        topBarLayout = (LinearLayout) findViewById(R.id.top_bar_layout);
        previewBottomLayout = (LinearLayout) findViewById(R.id.preview_bottom_layout);
        bottomBarLayout = (LinearLayout) findViewById(R.id.bottom_bar_layout);
        watermarkView = (ImageView) findViewById(R.id.watermark_view);

        pm25Text = (TextView) findViewById(R.id.pm25_text);
        aqiText = (TextView) findViewById(R.id.aqi_text);
        pm25DescText = (TextView) findViewById(R.id.pm25_desc_text);
        aqiDescText = (TextView) findViewById(R.id.aqi_desc_text);
        humidityRowTempText = (TextView) findViewById(R.id.temp_txt);
        humidityText = (TextView) findViewById(R.id.humidity_txt);
        co2Text = (TextView) findViewById(R.id.co2_txt);
        hchoText = (TextView) findViewById(R.id.hcho_txt);
        locationText = (TextView) findViewById(R.id.location_txt);
        dataTimeText = (TextView) findViewById(R.id.time_txt);
        deviceNameText = (TextView) findViewById(R.id.device_name_txt);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Pixel size of the default display as it is oriented when the views are bound.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        humidityLayout = (LinearLayout) findViewById(R.id.humidity_info_view);
        tempLayout = (LinearLayout) findViewById(R.id.temp_info_view);
        gasLayout = (LinearLayout) findViewById(R.id.gas_info_view);
        tempText = (TextView) findViewById(R.id.temp_text);
        humidityValueText = (TextView) findViewById(R.id.humidity_value_text);
        gasInfoLayout = (LinearLayout) findViewById(R.id.co2_info_layout);
        gasNameText = (TextView) findViewById(R.id.gas_name_txt);
        gasLevelText = (TextView) findViewById(R.id.gas_level_txt);
        gasValueText = (TextView) findViewById(R.id.gas_value_txt);
    }

    @TargetApi(14)
    private void bindListeners() {
        // SurfaceTouchListener consumes every touch on the preview; focusTouchLayout has its own
        // touch listener, CaptureTouchListener.
        textureView.setOnClickListener(this);
        textureView.setOnTouchListener(new SurfaceTouchListener());
        // Camera setup is deferred until the surface exists; see PreviewSurfaceListener.
        textureView.setSurfaceTextureListener(new PreviewSurfaceListener());
        shutterButton.setOnClickListener(this);
        albumImage.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        focusTouchLayout.setOnClickListener(this);
        focusTouchLayout.setOnTouchListener(new CaptureTouchListener(this));
    }

    /**
     * 支持聚焦的相机打开后，屏幕点击事件之后的缩放动画
     */
    void handleTouchFocus(MotionEvent event) {
        // With no usable camera or no autofocus, a visible indicator is hidden first.
        if ((!statusMachine.getReady() || !CameraUtil.hasAutoFocus(this))
                && focusIndicator.isShown()) {
            focusIndicator.setVisibility(View.GONE);
        }
        // Focus runs only when the camera is marked ready and busy and autofocus exists; busy is
        // set when the preview starts and again after a focus-only pass.
        if (statusMachine.getBusy() && CameraUtil.hasAutoFocus(this) && statusMachine.getReady()) {
            float x = event.getRawX();
            float y = event.getRawY();
            Bitmap focus_indicator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.focus_pos);
            // The indicator's bottom centre lands on the touch point, e.g. a 100x100 indicator at
            // raw (500, 800) gets left 450 and top 700.
            int left = (int) (x - focus_indicator_bitmap.getWidth() / 2);
            int top = (int) (y - focus_indicator_bitmap.getHeight());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) focusIndicator.getLayoutParams();
            lp.leftMargin = left;
            lp.topMargin = top;
            lp.rightMargin = left;
            lp.bottomMargin = top;
            focusIndicator.setLayoutParams(lp);
            // hidden is set by startAutoFocus and cleared by AutoFocusListener, so taps during a
            // focus pass are skipped.
            if (CameraUtil.hasAutoFocus(this) && !statusMachine.getHidden()) {
                focusIndicator.setVisibility(View.GONE);
                // Focus areas need API 14 and a camera that reports at least one focus area.
                if (Build.VERSION.SDK_INT >= 14 && getCameraParameters() != null && getCameraParameters().getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                    focusAreas.add(buildFocusArea(event));
                    getCameraParameters().setFocusAreas(focusAreas);
                }
                // focusOnly=true suspends capture, so the focus callback will not take a picture.
                startAutoFocus(camera, true);
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.focus_indicator);
                animation.setAnimationListener(new CaptureAnimationListener(this));
                focusIndicator.startAnimation(animation);
            }
        }
    }

    @TargetApi(14)
    class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {
        @TargetApi(16)
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // Kept so resumePreview and the camera switch can restart the preview on the same
            // surface.
            CaptureImageActivity.this.surfaceTexture = surfaceTexture;
            // A camera still open from earlier is stopped before it is reconfigured.
            if (camera != null) {
                try {
                    camera.stopPreview();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            if (camera == null) {
                camera = openCamera();
            }

            // Null when no camera could be opened; setup is then skipped.
            Camera.Parameters params = getCameraParameters();
            if (camera != null && params != null) {
                params.setPictureFormat(ImageFormat.JPEG);
                // The quality is set both through the raw parameter key and through the typed
                // setter.
                params.set("jpeg-quality", 90);
                params.setJpegQuality(90);

                Camera.Size previewSize = choosePreviewSize();
                Camera.Size pictureSize = choosePictureSize();

                if (previewSize != null) {
                    // Camera sizes are landscape, so height and width are passed swapped to fit
                    // the view to a portrait screen.
                    adjustPreviewSize(previewSize.height, previewSize.width);
                    params.setPreviewSize(previewSize.width, previewSize.height);
                }

                if (pictureSize != null) {
                    params.setPictureSize(pictureSize.width, pictureSize.height);
                }

                // busy must be true for handleTouchFocus to start a focus pass.
                statusMachine.setBusy(true);

                if (CameraUtil.hasAutoFocus(CaptureImageActivity.this)) {
                    autoFocusCallback = new AutoFocusListener();
                }
                // Any failure here is printed and swallowed, leaving the preview stopped.
                try {
                    camera.setParameters(params);
                    camera.setPreviewTexture(surfaceTexture);
                    camera.setDisplayOrientation(CameraUtil.getDisplayDegree(CaptureImageActivity.this));
                    camera.startPreview();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // The camera is released before true is returned, which lets the TextureView release
            // the surface itself.
            releaseCamera();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    }

    @TargetApi(14)
    private Camera.Area buildFocusArea(MotionEvent event) {
        // Builds a rectangle the size of the indicator bitmap at the touch point, clamped so it
        // stays inside the chosen preview size, with weight 1.
        Rect r = new Rect(0, 0, 0, 0);
        Bitmap focus_indicator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.focus_pos);
        Camera.Size currentSize = choosePreviewSize();
        int left = (int) (event.getRawX() - focus_indicator_bitmap.getWidth() / 2);
        int top = (int) (event.getRawY() - focus_indicator_bitmap.getHeight());
        r.left = CameraUtil.clamp(left, 0, currentSize.width - focus_indicator_bitmap.getWidth());
        r.top = CameraUtil.clamp(top, 0, currentSize.height - focus_indicator_bitmap.getHeight());
        r.right = r.left + focus_indicator_bitmap.getWidth();
        r.bottom = r.top + focus_indicator_bitmap.getHeight();
        return new Camera.Area(r, 1);
    }

    private void initData() {
        // Formats formaldehyde to three decimals with HALF_UP rounding, e.g. 0.0456 becomes
        // "0.046"; a result of "0.000" is shown as "0".
        DecimalFormat df = new DecimalFormat("#0.000");
        df.setRoundingMode(RoundingMode.HALF_UP);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        handler = new MainHandler();
        // A positive selected node id picks that node, looked up with its children; otherwise the
        // account's current station is used.
        if (NutConst.selectNodeId > 0) {
            mCurrentStation = AccountKeeper.getInstance().getStationByIdWithChildren(NutConst.selectNodeId);
        } else {

            mCurrentStation = AccountKeeper.getInstance().getCurrentStation();
        }
        // Readings are shown whenever the device counts as online, but isOnline also requires
        // isOffLine to be 0.
        if (mCurrentStation != null && mCurrentStation.datas != null && NutUtils.isDeviceOnline(mCurrentStation)) {
            isOnline = mCurrentStation.isOffLine == 0;
            onlineInfoLayout.setVisibility(View.VISIBLE);
            offlineLayout.setVisibility(View.GONE);
            // The PM2.5 value is truncated to an int for display, while the level uses the full
            // double.
            pm25Text.setText(((int) mCurrentStation.datas.pm25) + "");
            pm25DescText.setText(mCurrentStation.datas.pm25Desc);
            setPm25Level(pm25DescText, mCurrentStation.datas.pm25);

            String location = mCurrentStation.location;
            if (!TextUtils.isEmpty(location)) {
                // "(null)" is removed before "null", so its brackets go with it.
                location = location.replace("(null)", "").replace("null", "");
            }
            locationText.setText(location);
            dataTimeText.setText(MojiDateUtil.formatTime(mCurrentStation.datas.detectTime,
                    "yyyy-MM-dd HH:mm"));
            deviceNameText.setText(mCurrentStation.name);
            // These device types use the combined gas row; any other type uses the single-gas row
            // with a CO2 or CH2O reading, and types matching neither leave that row empty.
            if (NutUtils.isOneOrOneSDevice(mCurrentStation.hardwareType) || NutUtils.isPM25Device(mCurrentStation.hardwareType) || NutUtils.isTwoDevice
                    (mCurrentStation.hardwareType)) {
                gasLayout.setVisibility(View.VISIBLE);
            } else {
                gasInfoLayout.setVisibility(View.VISIBLE);
                if (NutUtils.isCO2Device(mCurrentStation.hardwareType)) {
                    gasNameText.setText("CO₂");
                    gasValueText.setText(String.valueOf((int) mCurrentStation.datas.co2));
                    UiUtil.setOverStandardLevelView(gasLevelText, mCurrentStation.datas.co2);
                } else if (NutUtils.isCH2ODevice(mCurrentStation.hardwareType)) {
                    gasNameText.setText("CH₂O");
                    String hcho = df.format(mCurrentStation.datas.hcho);
                    if ("0.000".equals(hcho)) {
                        hcho = "0";
                    }
                    gasValueText.setText(hcho);
                    UiUtil.setPollutionLevelView(gasLevelText, mCurrentStation.datas.hcho);
                }
            }
            // These types use the separate temperature view; the rest show temperature and
            // humidity in one row, plus HCHO or CO2 for certain types.
            if (NutUtils.isTwoNodeDevice(mCurrentStation.hardwareType) || NutUtils.isSportDevice(mCurrentStation.hardwareType)
                    || NutUtils.isFunDevice(mCurrentStation.hardwareType)) {
                tempLayout.setVisibility(View.VISIBLE);
                humidityValueText.setText(((int) mCurrentStation.datas.humidity) + "%");
                tempText.setText(((int) mCurrentStation.datas.temp) + "°C");
            } else {
                humidityLayout.setVisibility(View.VISIBLE);
                humidityRowTempText.setText(((int) (mCurrentStation.datas.temp)) + "°C");
                humidityText.setText(((int) mCurrentStation.datas.humidity) + "%");
                if (NutUtils.isTwoDevice(mCurrentStation.hardwareType)) {
                    hchoText.setVisibility(View.VISIBLE);
                    String hcho = df.format(mCurrentStation.datas.hcho);
                    if ("0.000".equals(hcho)) {
                        hcho = "0";
                    }
                    hchoText.setText(hcho);
                } else if (NutUtils.isOneOrOneSDevice(mCurrentStation.hardwareType)) {
                    co2Text.setVisibility(View.VISIBLE);
                    co2Text.setText("" + ((int) mCurrentStation.datas.co2));
                }
            }
        } else {
            onlineInfoLayout.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.VISIBLE);
        }

        // ready starts true only when a camera exists; openCamera passes it to
        // CameraUtil.openCamera and the switch button toggles it.
        statusMachine = new StatusMachine(this);
        if (CameraUtil.hasCamera(this)) {
            statusMachine.setReady(true);
        }
        // The album thumbnail loads through the handler, asynchronously via LoadLastImageTask.
        handler.sendEmptyMessage(SHOW_ALBUM_LATEST_PHOTO);

        // The AQI comes from the station weather and is shown whether or not the device is online.
        StationWeather stationWeather = AccountKeeper.getInstance().getStationWeather();
        if (stationWeather != null) {
            aqiText.setText(stationWeather.aqi + "");
            aqiDescText.setText(stationWeather.aqiDesc);
            setAqiLevel(aqiDescText, stationWeather.aqiDesc);
        }
    }

    /**
     * Maps PM2.5 to a label and background in bands [0,35), [35,75), [75,115), [115,150),
     * [150,250) and 250 up. For example 80 falls in the third band; NaN fails every test and
     * reaches the last branch.
     */
    public static void setPm25Level(TextView levelView, double pm25) {
        if (levelView != null) {
            if (pm25 < 35) {
                levelView.setText("优");
                levelView.setBackgroundResource(R.drawable.good_level_bg);
            } else if (pm25 >= 35 && pm25 < 75) {
                levelView.setText("良");
                levelView.setBackgroundResource(R.drawable.normal_level_bg);
            } else if (pm25 >= 75 && pm25 < 115) {
                levelView.setText("轻度污染");
                levelView.setBackgroundResource(R.drawable.slightly_level_bg);
            } else if (pm25 >= 115 && pm25 < 150) {
                levelView.setText("中度污染");
                levelView.setBackgroundResource(R.drawable.medium_level_bg);
            } else if (pm25 >= 150 && pm25 < 250) {
                levelView.setText("重度污染");
                levelView.setBackgroundResource(R.drawable.heavy_level_bg);
            } else {
                levelView.setText("严重污染");
                levelView.setBackgroundResource(R.drawable.severe_level_bg);
            }
        }
    }

    /**
     * The first level must match exactly, the others by substring. The first two levels change
     * only the background and keep the caller's text; the rest also rewrite the text. An unmatched
     * description leaves the view unchanged.
     */
    private void setAqiLevel(TextView levelView, String aqiDesc) {
        if (levelView != null && aqiDesc != null) {
            if ("优".equals(aqiDesc)) {
                levelView.setBackgroundResource(R.drawable.good_level_bg);
            } else if (aqiDesc.indexOf("良") != -1) {
                levelView.setBackgroundResource(R.drawable.normal_level_bg);
            } else if (aqiDesc.indexOf("轻度") != -1) {
                levelView.setBackgroundResource(R.drawable.slightly_level_bg);
                levelView.setText("轻度污染");
            } else if (aqiDesc.indexOf("中度") != -1) {
                levelView.setBackgroundResource(R.drawable.medium_level_bg);
                levelView.setText("中度污染");
            } else if (aqiDesc.indexOf("重度") != -1) {
                levelView.setBackgroundResource(R.drawable.heavy_level_bg);
                levelView.setText("重度污染");
            } else if (aqiDesc.indexOf("严重") != -1) {
                levelView.setBackgroundResource(R.drawable.severe_level_bg);
                levelView.setText("严重污染");
            }
        }
    }

    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_FOCUS_INDICATOR:
                    focusIndicator.setVisibility(View.GONE);
                    break;

                case TAKE_PICTURE_RESET:
                    // Reached by TAKE_PICTURE_RESET messages; restarts the StatusMachine cooldown
                    // that the shutter checks before focusing.
                    statusMachine.startCooldown();
                    break;

                case SHOW_ALBUM_LATEST_PHOTO:
                    refreshAlbumPreview();
                    break;
                case SELECT_PICTURE_SUCCESS:
                    // Composes the overlay and watermark on the album image, then opens the
                    // preview screen.
                    Bitmap bitmap = composeWatermark(mSelectBmp);
                    showCapturedBitmap(bitmap);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the enabled flag has not been set, so the first preview comes from
        // PreviewSurfaceListener instead.
        resumePreview();
    }

    /**
     * Restarts the preview only after onPause has set enabled. If the camera was released in
     * onStop, it needs full setup on the known surface; otherwise startPreview is enough.
     */
    private void resumePreview() {
        if (statusMachine != null && statusMachine.getEnabled()) {
            boolean reopened = camera == null;
            if (camera == null) {
                camera = openCamera();
            }
            try {
                if (statusMachine.getEnabled() && camera != null) {
                    if (reopened && surfaceTexture != null) {
                        startCameraPreview(camera);
                    } else {
                        camera.startPreview();
                    }
                    // Cleared only after a successful start; if an exception is thrown first, the
                    // flag stays set and the next onStart tries again.
                    statusMachine.setEnabled(false);
                }
            } catch (RuntimeException e) {
            } catch (IOException e) {
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (camera != null) {
            // The camera is released while stopped and reopened in onStart.
            releaseCamera();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // Sends tracked events before teardown; any failure is printed and otherwise ignored.
            EventManager.getInstance().flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The album image and the captured bitmap are recycled here, so nothing may draw them
        // after finish.
        if (mSelectBmp != null && !mSelectBmp.isRecycled()) {
            mSelectBmp.recycle();
        }
        if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
            capturedBitmap.recycle();
        }
    }

    private void refreshAlbumPreview() {
        // Loads the newest album image in the background through LoadLastImageTask.
        new LoadLastImageTask(this).execute();
    }

    /**
     * Sizes the TextureView to fill the screen width, or the preview area height when the frame is
     * relatively wider, and centres it vertically. With a 1080-wide screen, a 1520-pixel area and
     * a 640x480 frame, 0.75 > 0.71, so the view becomes 1140x1520 with top 0. A 1920x1080 frame
     * gives 1080x1920 with top -200.
     */
    private void adjustPreviewSize(int previewHeight, int previewWidth) {
        if (previewHeight == 0 || previewWidth == 0 || getPreviewHeight() == 0) {
            return;
        }
        int scaledHeight = screenWidth;
        int scaledWidth = screenWidth * previewWidth / previewHeight;
        // Compares the frame's aspect ratio in portrait with the preview area's to pick which side
        // to fit.
        if ((float) previewHeight / previewWidth > (float) screenWidth / getPreviewHeight()) {
            scaledWidth = getPreviewHeight();
            scaledHeight = getPreviewHeight() * previewHeight / previewWidth;
        }
        textureView.getLayoutParams().width = scaledHeight;
        textureView.getLayoutParams().height = scaledWidth;
        textureView.layout(0, (getPreviewHeight() - scaledWidth) / 2,
                scaledHeight, scaledWidth + (getPreviewHeight() - scaledWidth) / 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {
                finish();
            }
            break;
            case R.id.album_btn_view:
            // Both album views share this path, and an offline device only gets a toast.
            case R.id.album_img: {
                EventManager.getInstance().track(EVENT_TAG.ALBUM_CLICK);
                if (!isOnline) {
                    ToastUtil.showToast(this, R.string.offline_tips);
                    return;
                }
                openAlbum();
            }
            break;
            case R.id.shutter_btn: {
                if (!isOnline) {
                    ToastUtil.showToast(this, R.string.offline_tips);
                    return;
                }
                EventManager.getInstance().track(EVENT_TAG.CAMERA_CLICK);
                // Ignored while no camera is open or a capture is already active.
                if (camera != null && !statusMachine.getActive()) {
                    statusMachine.setSuspended(false);
                    // Once the cooldown is over, autofocus runs first and AutoFocusListener takes
                    // the picture, because suspended was just cleared; otherwise the picture is
                    // taken at once.
                    if (CameraUtil.hasAutoFocus(this) && statusMachine.isCooldownOver()) {
                        if (!statusMachine.getHidden()) {
                            startAutoFocus(camera, false);
                        }
                    } else {
                        camera.takePicture(null, null, pictureCallback);
                    }
                }
            }
            break;
            case R.id.camera_switch_btn: {
                EventManager.getInstance().track(EVENT_TAG.CAMERA_SWITCH_CLICK);
                try {
                    releaseCamera();
                    // Toggling ready makes openCamera request the other camera through
                    // CameraUtil.openCamera.
                    statusMachine.setReady(!statusMachine.getReady());
                    camera = openCamera();
                    // The IOException caught below can only come from this restart.
                    startCameraPreview(camera);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    @Subscribe
    public void onChangeEvent(ChangeEvent event) {
        // Greenrobot's default POSTING mode runs this on the poster's thread, so the album refresh
        // goes through the handler.
        if (event.getMessage() == ChangeEvent.EventMessage.FINISH_CAMERA_ACTIVITY) {
            this.finish();
        } else if (event.getMessage() == ChangeEvent.EventMessage.UPDATE_ALBUM_PREVIEW) {
            handler.sendEmptyMessage(SHOW_ALBUM_LATEST_PHOTO);
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The request code here must match the case in onActivityResult.
        startActivityForResult(
                Intent.createChooser(intent, "选择图片"), 20160606);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20160606:
                    // Clears the restart flag that onPause set, so resumePreview leaves the
                    // preview alone.
                    statusMachine.setEnabled(false);
                    Uri uri = data.getData();
                    ContentResolver cr = this.getContentResolver();
                    try {
                        // decodeStream returns null for data it cannot decode, and then nothing
                        // further happens.
                        Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
                        mSelectBmp = bitmap;
                        MojiLog.debug(logTag, " mSelectBmp a = " + mSelectBmp);
                        MojiLog.debug(logTag, " mSelectBmp a isRecycled = " + (mSelectBmp != null && mSelectBmp.isRecycled()));
                        if (mSelectBmp != null && !mSelectBmp.isRecycled()) {
                            albumImage.setImageBitmap(bitmap);
                            // Composition is posted to the handler, not run inline.
                            handler.sendEmptyMessage(SELECT_PICTURE_SUCCESS);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shared by the shutter's direct capture and by AutoFocusListener.
     */
    Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);


    @Override
    @TargetApi(11)
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the preview must be restarted on the next onStart.
        if (statusMachine != null && !statusMachine.getEnabled()) {
            statusMachine.setEnabled(true);
        }
    }

    class SurfaceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.e(logTag, "Surface onTouch. ");
            // Returning true consumes every touch on the preview surface.
            return true;
        }
    }

    /**
     * Opens lazily and stores the result in the camera field; a failed open leaves it null. Each
     * new camera gets a CameraErrorCallback.
     */
    final Camera openCamera() {
        if (camera == null) {
            camera = CameraUtil.openCamera(statusMachine.getReady());
            if (camera != null) {
                camera.setErrorCallback(new CameraErrorCallback(this));
            }
        }
        return camera;
    }

    /**
     * Tries candidates in order: the screen size in landscape order, the preferred video preview
     * size, the current preview size, then 640x480. The first one the camera supports wins, or
     * null if none does. Size equality compares width and height. This may open the camera as a
     * side effect.
     */
    @TargetApi(11)
    private Camera.Size choosePreviewSize() {
        Camera.Size result = null;
        camera = openCamera();
        if (camera != null) {
            List<Camera.Size> supportedSizes = CameraUtil.getMatchingPreviewSizes(camera);
            List<Camera.Size> previewSizes = new ArrayList<Camera.Size>();
            previewSizes.add(camera.new Size(screenHeight, screenWidth));
            if (Build.VERSION.SDK_INT >= 11 && camera.getParameters().getPreferredPreviewSizeForVideo() != null) {
                previewSizes.add(camera.getParameters().getPreferredPreviewSizeForVideo());
            }
            previewSizes.add(camera.getParameters().getPreviewSize());
            previewSizes.add(camera.new Size(640, 480));
            for (Camera.Size item : previewSizes) {
                if (supportedSizes.contains(item)) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    private Camera.Size choosePictureSize() {
        Camera.Size result = null;
        camera = openCamera();
        if (camera != null) {
            Camera.Size previewSize = choosePreviewSize();
            if (previewSize != null) {
                // the last supported size with the preview's ratio and one side above 1000 wins
                for (Camera.Size item : camera.getParameters().getSupportedPictureSizes()) {
                    // Aspect ratios must be exactly equal as doubles, e.g. a 1600x900 size matches
                    // a 1920x1080 preview.
                    if (previewSize.width * 1.0d / previewSize.height == item.width * 1.0d / item.height) {
                        if ((item.width > 1000 && item.height < 1000) || (item.width < 1000 && item.height > 1000)) {
                            result = item;
                        }
                    }
                }
                // Fallbacks in order: the preview size itself if supported, the CameraUtil best
                // match, then the camera's current picture size.
                if (result == null && camera.getParameters().getSupportedPictureSizes().contains(previewSize)) {
                    result = previewSize;
                }
                if (result == null) {
                    result = CameraUtil.findBestSize(camera.getParameters().getSupportedPictureSizes(), previewSize.width, previewSize.height);
                }
                if (result == null) {
                    result = camera.getParameters().getPictureSize();
                }
            }
        }
        return result;
    }

    private Camera.Parameters getCameraParameters() {
        return (camera == null ? null : camera.getParameters());
    }

    /**
     * hidden blocks further tap focus until the callback clears it. A focus-only pass also
     * suspends capture and starts the cooldown. A null camera is replaced by openCamera().
     */
    private void startAutoFocus(Camera theCamera, boolean focusOnly) {
        statusMachine.setHidden(true);
        if (focusOnly) {
            statusMachine.setSuspended(true);
            statusMachine.startCooldown();
        }
        Camera toUse = (theCamera == null ? openCamera() : theCamera);
        toUse.autoFocus(autoFocusCallback);
    }

    private final class AutoFocusListener implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            try {
                // For a shutter press, suspended is false, so a capture starts and active blocks
                // further presses. For a focus-only tap, the flags are reset so the next tap can
                // focus.
                if (!statusMachine.getSuspended()) {
                    statusMachine.setActive(true);
                    CaptureImageActivity.this.camera.takePicture(null, null, pictureCallback);
                } else {
                    statusMachine.setHidden(false);
                    statusMachine.setBusy(true);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Scales the image to cover the preview area, then crops a screen-width by preview-height
     * window at the TextureView's offset. Example: a 1080x1920 image against a 1080x1520 area has
     * the lower ratio, scales by 1 and is cropped from y=200, matching a view laid out at top
     * -200. Equal ratios return the bitmap unchanged.
     */
    Bitmap cropToPreview(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float cropWidth = (float) bitmapWidth;
        float cropHeight = (float) bitmapHeight;

        float inRatio = cropWidth / cropHeight;

        float outRatio = (float) screenWidth / getPreviewHeight();

        if (inRatio > outRatio) {
            Matrix matrix = new Matrix();
            float scale = getPreviewHeight() / cropHeight;
            matrix.postScale(scale, scale);
            Bitmap srcBitmap = bitmap;
            bitmap = Bitmap.createBitmap(srcBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);

            bitmap = Bitmap.createBitmap(bitmap, 0 - textureView.getLeft(), 0, screenWidth, getPreviewHeight());
        } else if (inRatio < outRatio) {
            Matrix matrix = new Matrix();
            float scale = screenWidth / cropWidth;
            matrix.postScale(scale, scale);
            Bitmap srcBitmap = bitmap;
            bitmap = Bitmap.createBitmap(srcBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0 - textureView.getTop(), screenWidth, getPreviewHeight());
        }

        return bitmap;
    }

    /**
     * Before the bottom bar is measured, a fixed density-scaled offset is subtracted instead.
     */
    private int getPreviewHeight() {
        if (previewBottomLayout.getHeight() > 0) {
            return screenHeight - previewBottomLayout.getHeight() - bottomBarLayout.getHeight();
        }
        return (int) (screenHeight - 145 * ResUtil.getDensity());
    }

    /**
     * Snapshots the info overlay and scales it by the capture's width divided by the overlay's,
     * e.g. 1080/540 gives 2, so it spans the full image width at (0,0). The watermark view gets
     * the same scale, and both snapshots are recycled afterwards.
     */
    Bitmap composeWatermark(Bitmap capture) {
        contentLayout.setDrawingCacheEnabled(true);
        Bitmap content = Bitmap.createBitmap(contentLayout.getDrawingCache());
        contentLayout.setDrawingCacheEnabled(false);

        Double scale1 = new Double(capture.getWidth());
        Double scale2 = new Double(content.getWidth());
        Float scale = Float.valueOf(Double.valueOf(scale1 / scale2).toString());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Bitmap tempCapture = ImageWaterMarkUtil.addOverlay(this, capture,
                Bitmap.createBitmap(content, 0, 0, content.getWidth(), content.getHeight(),
                        matrix, false), 0, 0);

        watermarkView.setDrawingCacheEnabled(true);
        Bitmap watermark = Bitmap.createBitmap(watermarkView.getDrawingCache());
        watermarkView.setDrawingCacheEnabled(false);

        Matrix matrix2 = new Matrix();
        matrix2.postScale(scale, scale);

        Bitmap result = ImageWaterMarkUtil.addWatermark(this, tempCapture,
                Bitmap.createBitmap(watermark, 0, 0, watermark.getWidth(), watermark.getHeight(),
                        matrix2, false), 17, 14);

        if (content != null && !content.isRecycled()) {
            content.recycle();
        }
        if (watermark != null && !watermark.isRecycled()) {
            watermark.recycle();
        }

        return result;
    }

    final void showCapturedBitmap(Bitmap bitmap) {
        // The preview screen reads the bitmap from the static CameraUtil.lastBitmap; any previous
        // one is recycled first.
        if (CameraUtil.lastBitmap != null && !CameraUtil.lastBitmap.isRecycled()) {
            CameraUtil.lastBitmap.recycle();
            CameraUtil.lastBitmap = null;
        }

        CameraUtil.lastBitmap = bitmap;

        if (CameraUtil.lastBitmap != null && !CameraUtil.lastBitmap.isRecycled()) {
            Intent intent = new Intent(this, PreviewImageActivity.class);
            // mCurrentStation must be non-null here, since its id is passed to the preview screen.
            intent.putExtra("station-id", mCurrentStation.id);
            startActivity(intent);
        }
    }

    /**
     * 按当前相机支持的预览和拍照尺寸设置参数，并在已有的预览纹理上开始预览。
     */
    @TargetApi(11)
    private void startCameraPreview(Camera camera) throws IOException {

        if (camera != null) {
            Camera.Parameters params = camera.getParameters();

            Camera.Size previewSize = choosePreviewSize();
            Camera.Size pictureSize = choosePictureSize();

            // Both chosen sizes must be non-null here; the swap matches the portrait fit in
            // PreviewSurfaceListener.
            adjustPreviewSize(previewSize.height, previewSize.width);

            params.setPreviewSize(previewSize.width, previewSize.height);
            params.setPictureSize(pictureSize.width, pictureSize.height);

            camera.setParameters(params);

            camera.setDisplayOrientation(CameraUtil.getDisplayDegree(CaptureImageActivity.this));
            // Uses the stored surface, so this works only after onSurfaceTextureAvailable.
            camera.setPreviewTexture(surfaceTexture);

            MojiLog.debug(logTag, " onSurfaceTexture invalidate");
            camera.startPreview();
            textureView.invalidate();
        }
    }

    /**
     * Nulling the field makes the next openCamera call open a fresh camera.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}

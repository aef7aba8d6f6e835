/*
 * Runs the poster editor: a canvas holding a background photo, an optional frame overlay and
 * movable watermark views, with a strip of choices below it. Four tabs refill one shared list of
 * drawable ids and set the adapter's mode. A tap on an item reaches onItemClick, which picks
 * background, frame, filter or watermark handling from whichever tab is selected. Confirm flattens
 * the canvas into one bitmap and sets hasEdits; after that, leaving or changing the background
 * opens a popup menu instead. initViews must run before initAfterPermission, which uses the views
 * it finds, and watermarkViews exists only after initAfterPermission.
 */
package com.dradenix.airnut.personalshare;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.event.EVENT_TAG;
import com.dradenix.airnut.event.EventManager;
import com.dradenix.airnut.eventbus.WatermarkCloseEditEvent;
import com.dradenix.airnut.personalshare.watermark.AbstractWatermark;
import com.dradenix.airnut.personalshare.watermark.AqiLineWatermark;
import com.dradenix.airnut.personalshare.watermark.AqiWatermark;
import com.dradenix.airnut.personalshare.watermark.DateWatermark;
import com.dradenix.airnut.personalshare.watermark.LocationWatermark;
import com.dradenix.airnut.personalshare.watermark.WeatherWatermark;
import com.dradenix.airnut.util.FileUtil;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.ToastUtil;
import com.dradenix.airnut.view.ResizableImageView;
import com.dradenix.airnut.view.WatermarkView;
import com.dradenix.tool.thread.thread.MJPools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;

import org.greenrobot.eventbus.EventBus;

public class PersonalShareMainActivity extends BaseFragmentActivity
        implements View.OnClickListener, GalleryAdapter.OnItemClickLitener {

    private TextView titleView;
    private TextView shareButton;
    private RecyclerView galleryView;
    private TextView watermarkTab;
    private TextView backgroundTab;
    private TextView frameTab;
    private TextView filterTab;
    /**
     * Fields without private are read and written by the listener and task classes in this
     * package.
     */
    ResizableImageView photoView;
    private ImageView previewImage;
    RelativeLayout canvasLayout;
    RelativeLayout bottomPanel;
    private TextView hintText;

    GalleryAdapter galleryAdapter;
    /**
     * Same list object the adapter holds; the tabs clear and refill it rather than replacing it.
     */
    private List<Integer> galleryItems;

    RelativeLayout loadingOverlay;
    /**
     * Created anew on each showExitDialog call; sharePoster dismisses it if it is still showing.
     */
    PopupWindow menuPopup;

    /**
     * Watermark views keyed by the drawable id of their gallery item, so each item adds at most
     * one watermark at a time.
     */
    SparseArray<View> watermarkViews;
    // 1000 background, 1001 watermark, 1002 frame, 1003 filter
    private int currentMode = 1000;

    /**
     * Last decoded background choice; PosterSaveTask reads this field at the moment it runs.
     */
    Bitmap backgroundBitmap = null;
    /**
     * Set by exportPoster; while it is true, going back or choosing a new background opens the
     * menu popup instead.
     */
    boolean hasEdits = false;
    /**
     * True once hidePanel has played its animation, which stops it from replaying until showPanel
     * resets the flag.
     */
    private boolean panelShown = false;
    /**
     * Follows onResume and onPause, so dispatchKeyEvent handles back only while the activity is in
     * the foreground.
     */
    private boolean resumed = false;

    /**
     * Sets the fullscreen flag before setContentView inflates the layout.
     */
    @Override
    protected void initData() {
        // set full screen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_personal_share_main);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initViews() {
        findViewById(R.id.poster_main_layout).setBackgroundResource(R.color.home_bg);

        titleView = (TextView) findViewById(R.id.ui_common_head_title);
        shareButton = (TextView) findViewById(R.id.btn_common_header_right);
        galleryView = (RecyclerView) findViewById(R.id.gallery_recycle_view);
        backgroundTab = (TextView) findViewById(R.id.bg_status);
        watermarkTab = (TextView) findViewById(R.id.watermark_status);
        photoView = (ResizableImageView) findViewById(R.id.canvas_image_view);
        previewImage = (ImageView) findViewById(R.id.frame_image_view);
        frameTab = (TextView) findViewById(R.id.frame_status);
        filterTab = (TextView) findViewById(R.id.filter_status);
        canvasLayout = (RelativeLayout) findViewById(R.id.canvas_layout);
        bottomPanel = (RelativeLayout) findViewById(R.id.poster_panel);
        hintText = (TextView) findViewById(R.id.bottom_hint);
        loadingOverlay = (RelativeLayout) findViewById(R.id.tip_layout);

        // Every tab, the header buttons, the canvas and both bottom buttons route to onClick,
        // which switches on the view id.
        backgroundTab.setOnClickListener(this);
        watermarkTab.setOnClickListener(this);
        frameTab.setOnClickListener(this);
        filterTab.setOnClickListener(this);

        shareButton.setOnClickListener(this);
        canvasLayout.setOnClickListener(this);
        shareButton.setClickable(true);
        findViewById(R.id.bottom_confirm).setOnClickListener(this);
        findViewById(R.id.bottom_cancel).setOnClickListener(this);
        findViewById(R.id.ui_common_header_left_layout).setOnClickListener(this);

        // Plays the fade-out animation at startup and leaves panelShown false, so the first item
        // tap that calls hidePanel plays its animation.
        showPanel();

        loadingOverlay.setBackgroundColor(ResUtil.getColor(R.color.class_b));
        loadingOverlay.setVisibility(View.GONE);
        // Focusable and clickable, so while sharePoster shows the overlay it takes the touches
        // that would reach the views beneath it.
        loadingOverlay.setFocusable(true);
        loadingOverlay.setClickable(true);
    }

    @Override
    protected void initAfterPermission() {

        titleView.setText(R.string.poster);
        titleView.setTextColor(getResources().getColor(R.color.title_normal));

        shareButton.setTextColor(getResources().getColor(R.color.title_normal));
        shareButton.setVisibility(View.VISIBLE);

        shareButton.setText(R.string.share);
        // Clears every tab's selected state first, so only the background tab ends up selected.
        applyStatusBar();
        backgroundTab.setSelected(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        galleryView.setLayoutManager(linearLayoutManager);
        // Order matters: selectBackground maps positions 0 to 4 to the camera, the picker and
        // three backgrounds, and the click listener never acts on the last entry.
        galleryItems = new ArrayList<Integer>(
                Arrays.asList(R.drawable.poster_pic, R.drawable.poster_album, R.drawable.poster_bg_gallery_0, R.drawable.poster_bg_gallery_1,
                        R.drawable.poster_bg_gallery_2, R.drawable.poster_gallery_add_style));

        galleryAdapter = new GalleryAdapter(getApplicationContext(), galleryItems);
        galleryAdapter.setOnItemClickListener(this);
        galleryView.setAdapter(galleryAdapter);

        // Starts with the same background that position 2 selects, which matches the adapter's
        // default mark of 2.
        Bitmap defaultBg = BitmapFactory.decodeResource(getResources(), R.drawable.poster_bg_0);
        photoView.setScaledBitmap(defaultBg, false);
        watermarkViews = new SparseArray<View>();
    }

    /**
     * Undoes the current tab's changes: the background goes back to the default, the watermarks
     * are removed, the frame overlay is dropped, or the photo view's own bitmap is set back on it.
     * Then the strip marks are reset and the strip scrolls to the start.
     */
    private void getMissingPermissions() {
        if (backgroundTab.isSelected()) {
            // clear background by setting default
            Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.poster_bg_0);
            photoView.setScaledBitmap(bgBitmap, false);
        } else if (watermarkTab.isSelected()) {
            removeWatermarks();
        } else if (frameTab.isSelected()) {
            previewImage.setImageResource(android.R.color.transparent);
            photoView.restoreLayoutSize();
        } else if (filterTab.isSelected()) {
            Bitmap current = photoView.getBitmap();
            photoView.setImageBitmap(current);
        }
        // no color for original
        galleryAdapter.clearSelections();
        galleryAdapter.notifyDataSetChanged();
        galleryView.scrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ui_common_header_left_layout:
                // With edits, the popup offers exit options (needExit true) instead of finishing
                // directly; dispatchKeyEvent uses the same logic for the back key.
                if (hasEdits) {
                    showExitDialog(true, false);
                } else {
                    finish();
                }
                break;
            case R.id.canvas_layout:
                // Tapping empty canvas posts the event with no view, the same event addWatermark
                // posts before adding a new watermark.
                EventBus.getDefault().post(new WatermarkCloseEditEvent(null));
                break;
            case R.id.watermark_status:
                currentMode = 1001;

                applyStatusBar();
                watermarkTab.setSelected(true);
                photoView.setTouchEnabled(false);

                galleryAdapter.setMode(currentMode);
                // Index i in this list makes addWatermark build the watermark class of its case i,
                // for indexes 0 to 4; the final add-style item is ignored by the click listener.
                galleryItems.clear();
                galleryItems.add(R.drawable.watermark_aqi);
                galleryItems.add(R.drawable.watermark_weather);
                galleryItems.add(R.drawable.watermark_location);
                galleryItems.add(R.drawable.watermark_aqi_weather);
                galleryItems.add(R.drawable.watermark_date);
                galleryItems.add(R.drawable.poster_gallery_add_style);

                galleryAdapter.notifyDataSetChanged();
                galleryView.scrollToPosition(0);
                hintText.setText(R.string.gesture_tip);

                break;
            case R.id.bg_status:
                currentMode = 1000;

                applyStatusBar();
                backgroundTab.setSelected(true);
                photoView.setTouchEnabled(false);

                galleryAdapter.setMode(currentMode);
                // Same order as in initAfterPermission, which selectBackground depends on.
                galleryItems.clear();
                galleryItems.add(R.drawable.poster_pic);
                galleryItems.add(R.drawable.poster_album);
                galleryItems.add(R.drawable.poster_bg_gallery_0);
                galleryItems.add(R.drawable.poster_bg_gallery_1);
                galleryItems.add(R.drawable.poster_bg_gallery_2);
                galleryItems.add(R.drawable.poster_gallery_add_style);

                galleryAdapter.notifyDataSetChanged();
                galleryView.scrollToPosition(0);
                hintText.setText(R.string.select_background);
                break;
            case R.id.frame_status:
                currentMode = 1002;

                applyStatusBar();
                frameTab.setSelected(true);
                filterTab.setSelected(false);

                galleryAdapter.setMode(currentMode);
                // Five items: position 0 means no frame in selectFrame, 1 to 3 pick a frame, and
                // the last one is ignored.
                galleryItems.clear();
                galleryItems.add(R.drawable.poster_frame_gallery_0);
                galleryItems.add(R.drawable.poster_frame_gallery_1);
                galleryItems.add(R.drawable.poster_frame_gallery_2);
                galleryItems.add(R.drawable.poster_frame_gallery_3);
                galleryItems.add(R.drawable.poster_frame_add_style);

                galleryAdapter.notifyDataSetChanged();
                hintText.setText(R.string.select_frame);
                break;
            case R.id.filter_status:
                currentMode = 1003;

                applyStatusBar();
                frameTab.setSelected(false);
                photoView.setTouchEnabled(false);
                filterTab.setSelected(true);

                galleryAdapter.setMode(currentMode);
                galleryItems.clear();
                // Position 0 restores the unfiltered image in applyFilter, and 1 to 4 each pick a
                // GPUImage filter.
                galleryItems.add(R.drawable.poster_filter_original);
                galleryItems.add(R.drawable.poster_filter_gallery_1);
                galleryItems.add(R.drawable.poster_filter_gallery_2);
                galleryItems.add(R.drawable.poster_filter_gallery_3);
                galleryItems.add(R.drawable.poster_filter_gallery_4);
                galleryItems.add(R.drawable.poster_gallery_add_style);

                galleryAdapter.notifyDataSetChanged();
                hintText.setText(R.string.select_filter);
                break;
            case R.id.btn_common_header_right:
                sharePoster();
                break;
            case R.id.bottom_cancel:
                // Cancel turns off photo dragging, undoes the current tab's changes and plays the
                // panel animation.
                photoView.setTouchEnabled(false);
                getMissingPermissions();
                showPanel();
                break;
            case R.id.bottom_confirm:
                // Confirm flattens the canvas into the photo, then plays the same panel animation.
                exportPoster();
                showPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Only deselects; every caller then selects its own tab.
     */
    private void applyStatusBar() {
        backgroundTab.setSelected(false);
        watermarkTab.setSelected(false);
        frameTab.setSelected(false);
        filterTab.setSelected(false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The selected tab, not currentMode, decides the handler; when no other tab is selected,
        // the tap goes to the watermark branch.
        if (backgroundTab.isSelected()) {
            // Background choices leave the panel as it is, while the other branches run hidePanel
            // first.
            selectBackground(position);
        } else if (frameTab.isSelected()) {
            hidePanel();
            selectFrame(position);
        } else if (filterTab.isSelected()) {
            hidePanel();
            applyFilter(position);
        } else {
            hidePanel();
            if (position < galleryItems.size()) {
                // Looks the item up by its drawable id; a hit means this watermark is already on
                // the canvas, so instead of adding another it posts that view in the event.
                WatermarkView wmv = (WatermarkView) watermarkViews.get(galleryItems.get(position));
                if (wmv == null) {
                    addWatermark(position, galleryItems.get(position));
                } else { // make clear this watermark had existed
                    EventBus.getDefault().post(new WatermarkCloseEditEvent(wmv));
                }
            }
        }
    }

    /**
     * Positions 0 and 1 hand off to another activity and come back through onActivityResult;
     * positions 2 to 4 decode a bundled background.
     */
    private void selectBackground(int position) {
        int bgResId = 0;
        switch (position) {
            case 0: // take photo
                takePhoto();
                return;
            case 1: // photo gallery
                pickPhoto();
                return;
            case 2:
                bgResId = R.drawable.poster_bg_0;
                break;
            case 3:
                bgResId = R.drawable.poster_bg_1;
                break;
            case 4:
                bgResId = R.drawable.poster_bg_2;
                break;
        }
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), bgResId);
        // keepFrame is false here; if hasEdits is set, restoreImage shows the menu and the decoded
        // bitmap is not applied.
        restoreImage(false);
        // The tracked value is 1-based: position 2 sends "3".
        EventManager.getInstance().track(EVENT_TAG.POSTER_BACKGROUND_CLICK, Integer.toString(position + 1));
    }

    /**
     * Builds one watermark view for the gallery position, centres it on the canvas and registers
     * it under its drawable id.
     */
    private void addWatermark(int position, @DrawableRes int resId) {
        AbstractWatermark watermark;
        switch (position) {
            case 0:
                watermark = new AqiWatermark(this);
                break;
            case 1:
                watermark = new WeatherWatermark(this);
                break;
            case 2:
                watermark = new LocationWatermark(this);
                break;
            case 3:
                watermark = new AqiLineWatermark(this);
                break;
            case 4:
                watermark = new DateWatermark(this);
                break;
            default:
                watermark = new LocationWatermark(this);
                break;
        }
        EventManager.getInstance().track(EVENT_TAG.POSTER_WATERMARK_CLICK, Integer.toString(position + 1));
        // Uses integer halves of the canvas size, so a 1080 by 1500 canvas gives a centre of 540,
        // 750.
        watermark.setCenter(new PointF(canvasLayout.getWidth() / 2, canvasLayout.getHeight() / 2));
        // The gallery position is stored as the size; WatermarkSelectListener reads it back with
        // getSize to mark the matching item.
        watermark.setSize(position);
        watermark.setOnSelectedListener(new WatermarkSelectListener(this));
        watermark.setOnCloseListener(new WatermarkCloseListener(this));

        // Same event with no view as a canvas tap, posted before the new view joins the canvas.
        EventBus.getDefault().post(new WatermarkCloseEditEvent(null));
        canvasLayout.addView(watermark);

        // SparseArray.append is fastest when the key is larger than every present key, but it
        // still stores any key correctly.
        watermarkViews.append(resId, watermark);
    }

    /**
     * Position 0 removes the overlay and photo dragging; the other positions show a frame drawable
     * and fit the photo into a box sized from the overlay view's current size.
     */
    private void selectFrame(int position) {
        Resources resources = getResources();
        // Dragging stays on for frames 1 to 3 and is turned back off only in the no-frame branch.
        photoView.setTouchEnabled(true);
        if (position == 0) {
            previewImage.setImageResource(android.R.color.transparent);
            photoView.restoreLayoutSize();
            photoView.setTouchEnabled(false);
        } else if (position == 1) {
            previewImage.setImageResource(R.drawable.poster_frame_0);
            // Multiplying before dividing keeps integer precision: an 872-pixel-wide overlay gives
            // 872 * 338 / 436 = 676.
            int actualWidth = (previewImage.getWidth() * 338) / 436;
            int actualHeight = previewImage.getHeight() * 369 / 580;
            // Only this frame scales the width by a further 0.9.
            photoView.setFitMatrix(actualWidth * 0.9f, actualHeight,
                    resources.getDimension(R.dimen.poster_frame_0_left_margin),
                    resources.getDimension(R.dimen.poster_frame_0_left_margin));
        } else if (position == 2) {
            previewImage.setImageResource(R.drawable.poster_frame_1);
            int actualWidth = (previewImage.getWidth() * 338) / 436;
            int actualHeight = previewImage.getHeight() * 369 / 580;
            photoView.setFitMatrix(actualWidth, actualHeight,
                    resources.getDimension(R.dimen.poster_frame_left_margin),
                    resources.getDimension(R.dimen.poster_frame_1_top_margin));
        } else {
            previewImage.setImageResource(R.drawable.poster_frame_2);
            // Position 3, and any higher position, uses a different pair of ratios and shrinks
            // both sides by 0.8.
            int actualWidth = previewImage.getWidth() * 324 / 374;
            int actualHeight = previewImage.getHeight() * 411 / 548;
            photoView.setFitMatrix(actualWidth * 0.8f, actualHeight * 0.8f,
                    resources.getDimension(R.dimen.poster_frame_left_margin),
                    resources.getDimension(R.dimen.poster_frame_2_top_margin));
        }
        // Tracked 1-based, the same way as backgrounds and watermarks.
        EventManager.getInstance().track(EVENT_TAG.POSTER_FRAME_CLICK, Integer.toString(position + 1));
    }

    /**
     * Index 0 shows the photo view's current bitmap again unchanged; every other index renders
     * that bitmap through a new GPUImage instance and shows the result.
     */
    private void applyFilter(int index) {
        Bitmap orig = photoView.getBitmap();
        if (index == 0) {
            photoView.setImageBitmap(orig);
        } else {
            GPUImage output = new GPUImage(getApplicationContext());

            // 1 is soft-light blend, 2 is saturation at 1.6, 3 is emboss, and 4 or more is
            // grayscale.
            if (index == 1) {
                output.setFilter(new GPUImageSoftLightBlendFilter());
            } else if (index == 2) {
                output.setFilter(new GPUImageSaturationFilter(1.6f));
            } else if (index == 3) {
                output.setFilter(new GPUImageEmbossFilter());
            } else {
                output.setFilter(new GPUImageGrayscaleFilter());
            }
            output.setImage(orig);
            // Runs the chosen filter and returns the result as a new bitmap.
            Bitmap newBitmap = output.getBitmapWithFilterApplied();
            photoView.setImageBitmap(newBitmap);
            // Only filtered choices are tracked; index 0 sends nothing.
            EventManager.getInstance().track(EVENT_TAG.POSTER_FILTER_CLICK, Integer.toString(index + 1));
        }
    }

    private void takePhoto() {
        try {
            // Deletes the previous capture first, so onActivityResult reads only what the camera
            // writes this time.
            getPhotoFile().delete();
            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // The output URI is added only when external storage is mounted.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        createPhotoUri());
            }
            // Request code 101 marks a camera result in onActivityResult.
            startActivityForResult(cameraIntent, 101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pickPhoto() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 100 marks a picker result; if starting the picker throws, the no_result
            // toast is shown instead.
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            showToastRes(R.string.no_result);
        }
    }

    /**
     * Creates the empty capture file on mounted storage; if creation fails it shows a toast and
     * still returns the file's URI.
     */
    private Uri createPhotoUri() {
        File tmpFile = null;
        if (SDCardUtil.isSdCardMounted()) {
            tmpFile = getPhotoFile();
            try {
                tmpFile.createNewFile();
            } catch (IOException e) {
                ToastUtil.showToast(getApplicationContext(),
                        R.string.create_file_failed);
                e.printStackTrace();
            }
        }
        return Uri.fromFile(tmpFile);
    }

    /**
     * One fixed path, background.jpg under moji/personalShare on external storage, shared by
     * takePhoto, createPhotoUri and onActivityResult; the folder is created when missing.
     */
    private File getPhotoFile() {
        File destDir = new File(Environment.getExternalStorageDirectory()
                + "/moji/personalShare/");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        File photoFile = new File(destDir, "background.jpg");
        return photoFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without mounted storage nothing is read and a toast is shown, whatever the request.
        if (!SDCardUtil.isSdCardMounted()) {
            showToastRes(R.string.create_file_sdcard_tip);
        } else {
            Uri selectedImageUri = null;
            // Camera results come from the fixed capture file and picker results from the returned
            // intent's data; any other request code leaves the URI null, so nothing happens.
            switch (requestCode) {
                case 101: // camera
                    selectedImageUri = Uri.fromFile(getPhotoFile());
                    break;
                case 100: // gallery
                    if (data != null) {
                        selectedImageUri = data.getData();
                    }
                    break;
                default:
                    break;
            }
            if (selectedImageUri != null) {
                // The URI is resolved to a file path before decoding.
                backgroundBitmap = BitmapFactory.decodeFile(
                        FileUtil.getRealPathFromUri(selectedImageUri, this));
                // Passes keepFrame true, unlike the built-in backgrounds in selectBackground.
                restoreImage(true);
                // Only camera captures are copied to the camera folder, by PosterSaveTask on an
                // MJPools worker.
                if (101 == requestCode) {
                    // we have temp file saved
                    MJPools.submitTask(new PosterSaveTask(this));
                }
            }
        }
    }

    /**
     * Flattens the canvas: it closes watermark editing, takes a snapshot of canvasLayout through
     * its drawing cache, shows the snapshot as the photo, and removes the frame overlay and the
     * watermark views that are now part of it. hasEdits is then set, so later exits and background
     * changes ask first.
     */
    private void exportPoster() {
        try {
            photoView.setTouchEnabled(false);

            closeAllEdits();

            canvasLayout.setDrawingCacheEnabled(true);
            canvasLayout.buildDrawingCache();

            Bitmap saveBitmap = canvasLayout.getDrawingCache();
            photoView.setScaledBitmap(saveBitmap, false);
            previewImage.setImageBitmap(null);

            // The strip marks reset because the applied frame, filter and watermarks now live in
            // the single bitmap.
            galleryAdapter.clearSelections();
            galleryAdapter.notifyDataSetChanged();

            canvasLayout.setDrawingCacheEnabled(false);
            // clear old watermarks
            removeWatermarks();

            hasEdits = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // close all edit mode
    private void closeAllEdits() {
        // Casts each stored view to AbstractWatermark; every view put in by addWatermark is one.
        if (watermarkViews != null) {
            for (int i = 0; i < watermarkViews.size(); i++) {
                AbstractWatermark awm = (AbstractWatermark) watermarkViews.valueAt(i);
                awm.closeEdit();
            }
        }
    }

    private void removeWatermarks() {
        // Takes each view off the canvas before clearing the map, so no view is left on the canvas
        // without an entry.
        for (int i = 0; i < watermarkViews.size(); i++) {
            View wmv = watermarkViews.valueAt(i);
            canvasLayout.removeView(wmv);
        }
        watermarkViews.clear();
    }

    /**
     * Closes editing on every watermark, shows the loading overlay, dismisses an open menu, then
     * hands a ShareImageTask to MJPools.
     */
    private void sharePoster() {
        EventManager.getInstance().track(EVENT_TAG.POSTER_SHARE_CLICK);

        closeAllEdits();
        loadingOverlay.setVisibility(View.VISIBLE);
        if (menuPopup != null && menuPopup.isShowing()) { // menu popup show
            menuPopup.dismiss();
        }

        MJPools.submitTask(new ShareImageTask(this));
    }

    /**
     * Plays slide_in_bottom on the panel at most once until showPanel runs again;
     * ShowViewAnimationListener is attached to the animation.
     */
    private void hidePanel() {
        if (!panelShown) {
            Animation slideInBottomAnimation = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_in_bottom);
            slideInBottomAnimation
                    .setAnimationListener(new ShowViewAnimationListener(this));
            bottomPanel.startAnimation(slideInBottomAnimation);
            panelShown = true;
        }
    }

    /**
     * Always plays fade_out_bottom with HideViewAnimationListener and clears panelShown, so
     * hidePanel can run again.
     */
    private void showPanel() {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fade_out_bottom);
        fadeOutAnimation
                .setAnimationListener(new HideViewAnimationListener(this));
        bottomPanel.startAnimation(fadeOutAnimation);
        panelShown = false;
    }

    // show menu when there are edits
    private void showExitDialog(boolean needExit, boolean addTutrial) {
        // needExit and addTutrial go straight to ShareOptionClickListener; each call replaces
        // menuPopup with a new popup.
        menuPopup = new PopupWindow(getApplicationContext());

        View bottomView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.bottom_menu_share, null);

        menuPopup.setContentView(bottomView);
        menuPopup.setFocusable(true);
        menuPopup.setWidth(LayoutParams.WRAP_CONTENT);
        menuPopup.setHeight(LayoutParams.WRAP_CONTENT);
        Drawable transparentDrawable = getResources().getDrawable(
                R.drawable.menu_bg);
        menuPopup.setBackgroundDrawable(transparentDrawable);
        // 设置背景透明
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Dims the whole activity window, and WindowAlphaRestoreListener is registered for when
        // the popup is dismissed.
        lp.alpha = 0.4f;
        lp.dimAmount = 0.4f;
        this.getWindow().setAttributes(lp);

        // FLAG_DIM_BEHIND is what makes dimAmount take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        menuPopup.setOnDismissListener(new WindowAlphaRestoreListener(this));
        bottomView.findViewById(R.id.btn_cancel).
                setOnClickListener(new DismissPopupClickListener(this));
        bottomView.findViewById(R.id.btn_share).
                setOnClickListener(new ShareOptionClickListener(this, needExit, addTutrial));
        // 设置popup窗口显示在activity的中间位置
        menuPopup.showAtLocation((View) findViewById(R.id.root_layout), Gravity.CENTER, 0, 0);
    }

    // restore origin image
    private void restoreImage(boolean keepFrame) {
        // With hasEdits set, the new background is not applied; the menu opens with needExit false
        // instead.
        if (hasEdits) {
            showExitDialog(false, false);
        } else {
            // A missing or recycled bitmap is skipped, but the strip is still refreshed so the new
            // background mark shows.
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                photoView.setScaledBitmap(backgroundBitmap, keepFrame);
            }
            galleryAdapter.notifyDataSetChanged();

            hasEdits = false;
        }
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // Only the key-up of back while resumed is handled, and it is consumed by returning true;
        // every other event goes to the default dispatch.
        if (resumed && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (hasEdits) {
                showExitDialog(true, false);
            } else {
                finish();
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

}

/*
 * Lets the user pick one of the six icons in LEVEL_ICONS and type a short caption over a preview
 * of the shared image. When a city_id is passed, the starting choice comes from
 * AqiValueProvider.getAqiLevel for that city. selectedIndex then drives the hint text, the
 * keyboard button's icon and the selected mark in the horizontal ColorAdapter list. Tapping the
 * edit label hides the cursor and queues ShareBitmapRunnable. The activity stays registered on
 * EventBus for its whole life and, on a ShareEvent, schedules FinishActivityRunnable one second
 * later.
 */
package com.dradenix.airnut.activity.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.google.gson.Gson;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.data.ShareData;
import com.dradenix.airnut.data.aqi.AqiInfoProvider;
import com.dradenix.airnut.eventbus.ShareEvent;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.util.AqiValueProvider;
import com.dradenix.airnut.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareEditActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Index i here lines up with hints[i] and the adapter position i, so all three must be kept in
     * the same order and hints must have at least six entries.
     */
    private static final int[] LEVEL_ICONS = new int[]{R.drawable.share_quality_excellent, R.drawable.share_quality_good, R.drawable.share_quality_light,
            R.drawable.share_quality_moderate, R.drawable.share_quality_heavy, R.drawable.share_quality_serious};
    private ColorAdapter colorAdapter;
    /**
     * Starts at 0 unless a city's level sets it; every use indexes LEVEL_ICONS and hints directly,
     * so it must stay within 0..5.
     */
    private int selectedIndex;
    ShareData shareData;
    private String[] hints;
    int color;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate and is paired with unregister in onDestroy,
        // so the instance receives events throughout its life.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void share(ShareEvent event) {
        // ShareDialogActivity.doShare posts the ShareEvent; the runnable is queued on
        // previewImage, which must already be assigned by initViews.
        previewImage.postDelayed(new FinishActivityRunnable(this), 1000);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_share_edit);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private ImageView previewImage;
    private ImageView backButton;
    private TextView editLabel;
    private ImageView keyboardButton;
    EditText contentEdit;
    private RecyclerView colorList;
    RelativeLayout rootLayout;
    Bitmap previewBitmap;

    @Override
    protected void initViews() {
        previewImage = (ImageView) findViewById(R.id.preview);
        backButton = (ImageView) findViewById(R.id.back);
        editLabel = (TextView) findViewById(R.id.edit);
        keyboardButton = (ImageView) findViewById(R.id.keyboard);
        contentEdit = (EditText) findViewById(R.id.content);
        // Caps the caption at 100 characters as it is typed.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        colorList = (RecyclerView) findViewById(R.id.colorList);
        colorAdapter = new ColorAdapter();
        colorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorList.setAdapter(colorAdapter);
    }

    @Override
    protected void initPresenter() {
        backButton.setOnClickListener(this);
        editLabel.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        contentEdit.setOnEditorActionListener(new EnterKeyListener(this));
    }

    @Override
    protected void initAfterPermission() {
        hints = getResources().getStringArray(R.array.edit_hint);
        color = getIntent().getIntExtra("color", -1);
        String shareString = getIntent().getStringExtra("share_data");
        int cityId = getIntent().getIntExtra("city_id", -1);
        if (cityId != -1) {
            AqiInfo aqiInfo = AqiInfoProvider.getInstance().getAqiInfo(cityId);
            if (aqiInfo != null && aqiInfo.detail != null) {
                // The level is shifted down by one to index the arrays, e.g. level 1 maps to index
                // 0 and level 6 to index 5; a level outside 1..6 would index past the arrays
                // below.
                selectedIndex = AqiValueProvider.getAqiLevel(aqiInfo.detail.aqi) - 1;
            }
        }
        // Hint, scroll position and keyboard icon are set before shareData is parsed, so they
        // still reflect the level even when parsing fails and the screen closes.
        contentEdit.setHint(hints[selectedIndex]);
        colorList.smoothScrollToPosition(selectedIndex);
        keyboardButton.setImageResource(LEVEL_ICONS[selectedIndex]);
        shareData = new Gson().fromJson(shareString, ShareData.class);
        if (shareData == null) {
            showToastRes(R.string.AR17000_1);
            finish();
        } else {
            // Decoded from the path in the JSON; if decoding yields null, the preview is left
            // empty and no error is shown.
            previewBitmap = BitmapFactory.decodeFile(shareData.mImagePath);
            if (previewBitmap != null) {
                previewImage.setImageBitmap(previewBitmap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, including back, does something only when Util.canClick() returns true.
        if (Util.canClick()) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.edit:
                    resetCursor();
                    break;
                case R.id.colorIcon:
                    keyboardButton.setImageDrawable(((ImageView)v).getDrawable());
                    // The tag holds the adapter position set in bindHolder; the icon's drawable,
                    // the hint and the selected mark are all updated to match it.
                    selectedIndex = (int) v.getTag();
                    contentEdit.setHint(hints[selectedIndex]);
                    // Rebinds every cell so the selected mark moves from the old position to the
                    // new one.
                    colorAdapter.notifyDataSetChanged();
                    break;
                case R.id.keyboard:
                    inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                    break;
                default:
                    break;
            }
        }
    }

    private void resetCursor() {
        // The cursor is turned off first and the runnable is posted to the view's queue, so the
        // cursor change has already been applied when ShareBitmapRunnable runs.
        contentEdit.setCursorVisible(false);
        contentEdit.post(new ShareBitmapRunnable(this));
    }

    /**
     * One cell per LEVEL_ICONS entry; every cell's icon shares the activity as its click listener,
     * with the position stored in the view's tag.
     */
    private class ColorAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ColorViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ColorViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ShareEditActivity.this).inflate(R.layout.item_share_edit_color_icon, parent, false);
            return new ColorViewHolder(view);
        }

        public void bindHolder(ColorViewHolder holder, int position) {
            // Only the cell whose position equals selectedIndex shows its mark; the others are set
            // to GONE, so recycled cells do not keep a stale mark.
            if (selectedIndex == position) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
            loadImageDefault(holder.icon, "drawable://" + LEVEL_ICONS[position]);
            holder.icon.setTag(position);
            holder.icon.setOnClickListener(ShareEditActivity.this);
        }

        @Override
        public int getItemCount() {
            return LEVEL_ICONS.length;
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public ImageView selectedMark;

            public ColorViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.colorIcon);
                selectedMark = (ImageView) itemView.findViewById(R.id.selected);
            }
        }
    }
}

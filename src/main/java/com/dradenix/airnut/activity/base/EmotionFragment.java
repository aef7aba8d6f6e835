/*
 * Picker for inline emotion images. It splits the emotions string array into pages of 31 and shows
 * each page as an 8-column grid inside a HorizontalScroller, with an IndexIndicator for pages.
 * Each cell shows a bitmap from EmotionMgr, and the extra last cell is a delete button. Clicks go
 * to listener classes that get the adapter, and those act on the EditText given to setEditComment.
 * initViews, called from onCreateView, computes density and emotionSize, which onStart then uses
 * to size the root view.
 */
package com.dradenix.airnut.activity.base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.view.HorizontalScroller;
import com.dradenix.airnut.view.IndexIndicator;

import java.util.ArrayList;

public class EmotionFragment extends Fragment {
    private LinearLayout rootView;
    EditText editText;
    HorizontalScroller scroller;
    IndexIndicator indicator;
    private float density;
    /**
     * Edge length in pixels of one grid cell, set in initViews.
     */
    private int emotionSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (LinearLayout) inflater.inflate(R.layout.view_emotion, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Four cell rows, four 5dp gaps and 30dp more. With density 2 and emotionSize 67: 268 + 40
        // + 60 = 368 px.
        rootView.getLayoutParams().height = emotionSize * 4 + Math.round(5 * density) * 4 + Math.round(30 * density);
        rootView.requestLayout();
    }

    /**
     * Shows or hides the whole picker.
     */
    public void setVisibility(int visibility) {
        // Needs onCreateView to have run first, since rootView is null before then.
        rootView.setVisibility(visibility);
    }

    /**
     * The field that emotions are inserted into and that the delete button acts on.
     */
    public void setEditComment(EditText editText) {
        this.editText = editText;
    }

    private void initViews() {
        scroller = (HorizontalScroller) rootView.findViewById(R.id.emotion_logger_view_scroller);
        indicator = (IndexIndicator) rootView.findViewById(R.id.emotion_logger_view_indicator);
        indicator.setBitmaps(R.drawable.index_normal, R.drawable.index_select);

        String[] origin = getResources().getStringArray(R.array.emotions);
        // 31 emotions per page; the last grid cell holds the delete button
        ArrayList<String[]> pageList = new ArrayList<String[]>();
        String[] page = new String[31];
        // A new page starts at every index divisible by 31. For 40 entries this gives pages of 31
        // and 9, and the second has 22 null slots.
        for (int i = 0; i < origin.length; i++) {
            if (i % 31 == 0) {
                page = new String[31];
                pageList.add(page);
                page[i % 31] = origin[i];
            } else {
                page[i % 31] = origin[i];
            }
        }

        density = getResources().getDisplayMetrics().density;
        // Grid width is the screen width less 20dp.
        int width = getResources().getDisplayMetrics().widthPixels - Math.round(density * 20);
        int cols = 8;
        int rows = 4;

        // Subtract both 15dp margins, divide among 8 columns with integer division, then take off
        // 5dp. A 720 px screen at density 2 gives width 680, then 620 / 8 = 77, minus 10 = 67.
        emotionSize = (Math.round(width - (15 * 2) * density) / cols) - Math.round(density * 5);
        int gridHeight = emotionSize * rows + Math.round(5 * density) * rows;
        // With the numbers above: 4 × 67 + 4 × 10 = 308 px of grid, plus 6 px, so each page is 314
        // px high.
        int pageHeight = gridHeight + Math.round(3 * density);

        for (String[] emotions : pageList) {
            LinearLayout pageLayout = new LinearLayout(getActivity());
            pageLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    pageHeight));
            pageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            GridView pageView = new GridView(getActivity());
            MarginLayoutParams marginLayoutParams = new MarginLayoutParams(width,
                    LayoutParams.WRAP_CONTENT);

            marginLayoutParams
                    .setMargins(Math.round(15 * density), 0, Math.round(15 * density), 0);
            pageView.setLayoutParams(marginLayoutParams);
            pageView.setVerticalSpacing(Math.round(density * 5));
            pageView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            pageView.setGravity(Gravity.CENTER);
            pageView.setColumnWidth(emotionSize);
            pageView.setNumColumns(cols);
            pageView.setAdapter(new EmotionPageAdapter(emotions));
            pageLayout.addView(pageView);
            scroller.addView(pageLayout);
        }
        scroller.getLayoutParams().height = pageHeight;
        scroller.requestLayout();
        // The indicator shows one mark per added page, starting on the first.
        indicator.setSelectedIndex(scroller.getChildCount(), 0);

        scroller.setScrollListener(new EmotionScrollListener(this));

        TextView emotionFocus = new TextView(getActivity());
        emotionFocus.setLayoutParams(new android.view.ViewGroup.LayoutParams(Math.round(64.4f
                * density), Math.round(55.35f * density)));
        emotionFocus.setTextSize(20);
        emotionFocus.setTextColor(Color.WHITE);
        emotionFocus.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emotionFocus.setPadding(0, Math.round(8 * density), 0, 0);
        emotionFocus.setBackgroundResource(R.drawable.bg_emotion_focused);
    }

    class EmotionPageAdapter extends BaseAdapter {
        final EmotionFragment fragment = EmotionFragment.this;
        private final String[] emotions;

        public EmotionPageAdapter(String[] emotions) {
            this.emotions = emotions;
        }

        /**
         * Each page adapter reports its 31 slots plus the delete cell, so every page has 32 cells.
         */
        @Override
        public int getCount() {
            // with backspace button
            return emotions.length + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The delete cell is built fresh each time and ignores convertView.
            if (position == emotions.length) {
                ImageView btn = new ImageView(parent.getContext());
                btn.setScaleType(ScaleType.FIT_CENTER);
                btn.setPadding(Math.round(2 * density), Math.round(2 * density), Math
                        .round(2 * density), Math.round(2 * density));
                btn.setLayoutParams(new AbsListView.LayoutParams(
                        emotionSize, emotionSize));
                btn.setImageResource(R.drawable.emotion_delete_btn_selector);
                btn.setOnClickListener(new EmotionDeleteClickListener(this));
                return btn;
            }
            final String emotion = emotions[position];
            Bitmap bitmap = null;
            ImageView view = null;
            if(convertView == null){
                view = new ImageView(parent.getContext());
                bitmap = EmotionMgr.getInstance().getBitmap(emotion);
                view.setImageBitmap(bitmap);
                view.setScaleType(ScaleType.FIT_XY);
                view.setLayoutParams(new AbsListView.LayoutParams(emotionSize,
                        emotionSize));
            }else {
                // Recycled views only get the new bitmap; size and scale type come from when they
                // were first built.
                view = (ImageView) convertView;
                bitmap = EmotionMgr.getInstance().getBitmap(emotion);
                view.setImageBitmap(bitmap);
            }

            convertView = view;
            convertView.setTag(emotion);
            // Null padding slots on the last page get no bitmap from the cache and are made
            // unclickable.
            if (emotion == null) {
                convertView.setClickable(false);
                return convertView;
            }

            convertView.setOnClickListener(new EmotionInsertClickListener(this, emotion));
            return convertView;
        }
    }
}

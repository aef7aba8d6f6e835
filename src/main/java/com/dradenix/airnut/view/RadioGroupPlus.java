/*
 * Groups RadioButtons found anywhere in a LinearLayout's subtree, so that checking one unchecks
 * the previously checked one. HierarchyListener attaches CheckedListener to each button inside
 * every added child. CheckedListener unchecks the button with the stored checkedId and records the
 * new one. suppressCheckCallback is set around each programmatic uncheck so the resulting callback
 * does not re-enter CheckedListener. setCheckedId is the one place that updates checkedId and
 * notifies the outside listener.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * @类说明: 多级选中的RadioGroup
 */
public class RadioGroupPlus extends LinearLayout {
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Id of the checked button, or -1 for none; it is looked up with findViewById, so it can
     * belong to a nested button.
     */
    private int checkedId = -1;
    private OnCheckedChangeListener checkListener;
    private HierarchyListener hierarchyListener;
    /**
     * While true, CheckedListener ignores callbacks, so the group can uncheck a button without
     * that uncheck being treated as a new selection.
     */
    private boolean suppressCheckCallback = false;

    public RadioGroupPlus(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initListeners();
    }

    private void initListeners() {
        this.checkedChangeListener = new CheckedListener();
        this.hierarchyListener = new HierarchyListener();
        // The internal listener is installed on the superclass; the override below keeps it in
        // place and forwards events to any listener set by callers.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    /**
     * Stores the caller's listener inside the wrapper instead of replacing it, so buttons still
     * receive the check listener.
     */
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        this.hierarchyListener.wrappedListener = listener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkListener = listener;
    }

    /**
     * If a checked button was recorded while children were being added during inflation, re-checks
     * it quietly and then reports it.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.checkedId != -1) {
            this.suppressCheckCallback = true;
            setButtonChecked(this.checkedId, true);
            this.suppressCheckCallback = false;
            setCheckedId(this.checkedId);
        }
    }

    /**
     * @说明 为RadioGroup设置内容View
     */
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // When an added child holds a checked button, the previous selection is unchecked quietly
        // and the new id is adopted, so the last checked button added wins.
        RadioButton checkedButton = findCheckedButton(child);
        if (checkedButton != null) {
            if (checkedButton.isChecked()) {
                this.suppressCheckCallback = true;
                if (this.checkedId != -1) {
                    setButtonChecked(this.checkedId, false);
                }
                this.suppressCheckCallback = false;
                setCheckedId(checkedButton.getId());
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Depth-first search returning the first checked RadioButton in the view's subtree, or null.
     */
    private RadioButton findCheckedButton(View view) {
        if (view instanceof RadioButton) {
            return ((RadioButton) view).isChecked() ? (RadioButton) view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton found = findCheckedButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void setCheckedId(@IdRes int id) {
        this.checkedId = id;
        if (this.checkListener != null) {
            this.checkListener.onCheckedChanged(this, this.checkedId);
        }
    }

    /**
     * Searches the whole subtree by id; an id that is not found, or that belongs to something
     * other than a RadioButton, is ignored.
     */
    private void setButtonChecked(int id, boolean checked) {
        View view = findViewById(id);
        if ((view != null) && ((view instanceof RadioButton))) {
            ((RadioButton) view).setChecked(checked);
        }
    }

    /**
     * Child layout params come from the nested LayoutParams, which default a missing width or
     * height to WRAP_CONTENT (-2).
     */
    public LayoutParams generateLayoutParams(AttributeSet attibuteSet) {
        return new LayoutParams(getContext(), attibuteSet);
    }

    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof RadioGroup.LayoutParams;
    }

    /**
     * -2 is WRAP_CONTENT for both dimensions.
     */
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(-2, -2);
    }


    /**
     * 内容改变监听器
     */
    private class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener wrappedListener;

        public HierarchyListener() {

        }

        /**
         * Walks the view's subtree and attaches the check listener to every RadioButton. A button
         * with no id (-1) throws IllegalArgumentException, because the selection is tracked by id.
         */
        public void applyCheckListener(View view) {
            if ((view instanceof RadioButton)) {
                if (view.getId() == -1) {
                    throw new IllegalArgumentException("child need set id");
                }
                ((RadioButton) view).setOnCheckedChangeListener(RadioGroupPlus.this.checkedChangeListener);
            }

            if ((view instanceof ViewGroup)) {
                ViewGroup group = (ViewGroup) view;
                if (group.getChildCount() == 0) {
                    return;
                }
                int i = 0;
                while (true) {
                    if (i >= group.getChildCount()) {
                        break;
                    }
                    View child = group.getChildAt(i);
                    applyCheckListener(child);
                    i++;
                }
            }
        }

        /**
         * After attaching listeners, forwards the event to the caller's listener if one was set.
         */
        public void onChildViewAdded(View parent, View child) {
            applyCheckListener(child);
            if ((parent == RadioGroupPlus.this) && ((child instanceof RadioButton))) {
                if (child.getId() == -1) {
                    throw new IllegalArgumentException("child need set id");
                }
                ((RadioButton) child).setOnCheckedChangeListener(RadioGroupPlus.this.checkedChangeListener);
            }
            if (this.wrappedListener != null) {
                this.wrappedListener.onChildViewAdded(parent, child);
            }
        }

        /**
         * Only direct RadioButton children lose the check listener on removal; the event is then
         * forwarded to the caller's listener.
         */
        public void onChildViewRemoved(View parent, View child) {
            if ((parent == RadioGroupPlus.this) && ((child instanceof RadioButton))) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }
            if (this.wrappedListener != null) {
                this.wrappedListener.onChildViewRemoved(parent, child);
            }
        }

    }

    /**
     * @类说明: 选中监听器
     */
    private class CheckedListener implements CompoundButton.OnCheckedChangeListener {

        private CheckedListener() {
        }

        /**
         * Example: with button A checked (checkedId = A), tapping B calls this for B. A is
         * unchecked under the suppress flag, so A's own callback returns early; checkedId then
         * becomes B and the listener is notified.
         */
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (RadioGroupPlus.this.suppressCheckCallback) {
                return;
            }
            RadioGroupPlus.this.suppressCheckCallback = true;
            if (RadioGroupPlus.this.checkedId != -1) {
                RadioGroupPlus.this.setButtonChecked(RadioGroupPlus.this.checkedId, false);
            }
            RadioGroupPlus.this.suppressCheckCallback = false;
            int id = button.getId();
            RadioGroupPlus.this.setCheckedId(id);
        }
    }

    /**
     * @类说明: LayoutParams
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * A missing layout_width or layout_height attribute falls back to WRAP_CONTENT, so
         * children may omit them.
         */
        protected void setBaseAttributes(TypedArray attributes, int widthAttr, int heightAttr) {
            if (attributes.hasValue(widthAttr)) {
                this.width = attributes.getLayoutDimension(widthAttr, "layout_width");
            } else {
                this.width = -2;
            }
            if (attributes.hasValue(heightAttr)) {
                this.height = attributes.getLayoutDimension(heightAttr, "layout_height");
            } else {
                this.height = -2;
            }
        }
    }

    /**
     * @类说明: 选中改变调用
     */
    public interface OnCheckedChangeListener {
        /**
         * @说明 选中回调
         */
        public void onCheckedChanged(RadioGroupPlus group, @IdRes int checkedId);
    }

}

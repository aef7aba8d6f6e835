package com.dradenix.airnut.data;

import android.os.Parcel;
import android.widget.TextView;

import com.dradenix.airnut.util.MojiDateUtil;
import com.github.mikephil.charting.data.Entry;

/**
 * 自定义Entry，附加时间值和key
 *
 */
public class CustomerEntry extends Entry {

    /**
     * Defaults to the construction time, which constructors without a time argument keep. A null
     * time passed in is stored as given.
     */
    public Long mXValue = System.currentTimeMillis();
    public String mKey = "";

    public CustomerEntry(float x, int y) {
        super(x, y);
    }

    public CustomerEntry(float x, int y, Long time, Object data) {
        super(x, y, data);
        mXValue = time;
    }

    public CustomerEntry(String key, float x, int y, Long time, Object data) {
        super(x, y, data);
        mXValue = time;
        mKey = key;
    }

    public CustomerEntry(float x, int y, Object data) {
        super(x, y, data);
    }

    /**
     * Only the base Entry state comes from the parcel. mXValue and mKey fall back to their
     * initialisers: the current time and an empty string.
     */
    public CustomerEntry(Parcel parcel) {
        super(parcel);
    }

    /**
     * The entry's time as "yyyy-MM-dd HH:mm", the form detect times are shown in.
     */
    public String getDetectTime() {
        return MojiDateUtil.formatTime(mXValue, "yyyy-MM-dd HH:mm");
    }

    /**
     * The label the chart built this entry with, passed as its data.
     */
    public TextView getValueTextView() {
        return (TextView) getData();
    }

}

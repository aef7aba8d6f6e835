// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data, 2.x API): one value of a
// data set at an x index, with optional attached data.
package com.github.mikephil.charting.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Entry implements Parcelable {

    private float val;
    private int xIndex;
    private Object data;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public Entry(float val, int xIndex, Object data) {
        this(val, xIndex);
        this.data = data;
    }

    /** Reads what writeToParcel wrote; attached data comes back only when it was Parcelable. */
    protected Entry(Parcel in) {
        this.val = in.readFloat();
        this.xIndex = in.readInt();
        if (in.readInt() == 1) {
            this.data = in.readParcelable(Entry.class.getClassLoader());
        }
    }

    public float getVal() {
        return val;
    }

    public void setVal(float val) {
        this.val = val;
    }

    public int getXIndex() {
        return xIndex;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + xIndex + " val (sum): " + val;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(val);
        dest.writeInt(xIndex);
        if (data instanceof Parcelable) {
            dest.writeInt(1);
            dest.writeParcelable((Parcelable) data, flags);
        } else {
            // Null data is written as 0 in both; data that is not Parcelable also ends up here and
            // is dropped without notice, where MPAndroidChart throws a ParcelFormatException for
            // it.
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
        @Override
        public Entry createFromParcel(Parcel source) {
            return new Entry(source);
        }

        @Override
        public Entry[] newArray(int size) {
            return new Entry[size];
        }
    };
}

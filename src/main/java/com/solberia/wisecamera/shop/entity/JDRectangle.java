/*
 * Parcelable box of four ints, written and read in the order x, y, w, h.
 */
package com.solberia.wisecamera.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 京东结果中检测到的商品区域(dataValue.rectangle)，以像素计
 */
public class JDRectangle implements Parcelable {

    private int x;
    private int y;
    private int w;
    private int h;

    public JDRectangle() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the order the Parcel constructor reads; a mismatch swaps coordinates
        // without any error.
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.w);
        dest.writeInt(this.h);
    }

    protected JDRectangle(Parcel in) {
        this.x = in.readInt();
        this.y = in.readInt();
        this.w = in.readInt();
        this.h = in.readInt();
    }

    /**
     * Parcelable finds this CREATOR field to rebuild boxes and arrays of them.
     */
    public static final Creator<JDRectangle> CREATOR = new Creator<JDRectangle>() {
        @Override
        public JDRectangle createFromParcel(Parcel source) {
            return new JDRectangle(source);
        }

        @Override
        public JDRectangle[] newArray(int size) {
            return new JDRectangle[size];
        }
    };
}

/*
 * Holds the data section of a JD search reply, a promotion, a rectangle and the similar products
 * in sims, and is Parcelable so it can travel inside JDAiResultEntity. Parceling writes promotion,
 * rectangle and sims in that order, and the Parcel constructor reads them back in the same order.
 */
package com.solberia.wisecamera.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 京东结果DataValue
 */
public class JDDataValue implements Parcelable {

    @Override
    public String toString() {
        return "JDDataValue{" +
                "promotion=" + promotion +
                ", rectangle=" + rectangle +
                ", sims=" + sims +
                '}';
    }

    private JDPromotion promotion;
    private JDRectangle rectangle;
    private List<JDProduct> sims;

    public JDPromotion getPromotion() {
        return promotion;
    }

    public void setPromotion(JDPromotion promotion) {
        this.promotion = promotion;
    }

    public JDRectangle getRectangle() {
        return rectangle;
    }

    public void setRectangle(JDRectangle rectangle) {
        this.rectangle = rectangle;
    }

    /**
     * Never returns null: a missing list, for example from a reply without sims, is replaced by a
     * stored empty list, which lets ShoppingEntity call size() without a check.
     */
    public List<JDProduct> getSims() {
        if (sims == null) {
            sims = new ArrayList<>();
        }
        return sims;
    }

    public void setSims(List<JDProduct> sims) {
        this.sims = sims;
    }

    public JDDataValue() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.promotion, flags);
        dest.writeParcelable(this.rectangle, flags);
        dest.writeTypedList(this.sims);
    }

    protected JDDataValue(Parcel in) {
        this.promotion = in.readParcelable(JDPromotion.class.getClassLoader());
        this.rectangle = in.readParcelable(JDRectangle.class.getClassLoader());
        // A null list written by writeTypedList comes back as null here, and getSims later turns
        // it into an empty list.
        this.sims = in.createTypedArrayList(JDProduct.CREATOR);
    }

    public static final Creator<JDDataValue> CREATOR = new Creator<JDDataValue>() {
        @Override
        public JDDataValue createFromParcel(Parcel source) {
            return new JDDataValue(source);
        }

        @Override
        public JDDataValue[] newArray(int size) {
            return new JDDataValue[size];
        }
    };
}

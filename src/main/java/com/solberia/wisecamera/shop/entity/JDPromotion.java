/*
 * Holds the promotion and coupon links from a JD search reply and makes them Parcelable so they
 * can be carried inside JDDataValue.
 */
package com.solberia.wisecamera.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 京东结果Promotion
 */
public class JDPromotion implements Parcelable {

    private String couponUrl;
    private String promotionUrl;

    public String getPromotionUrl() {
        return promotionUrl;
    }

    public void setPromotionUrl(String promotionUrl) {
        this.promotionUrl = promotionUrl;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    public JDPromotion() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, promotionUrl then couponUrl, differs from the field order but matches
        // the Parcel constructor, which is what a positional Parcel needs; changing only one side
        // would swap the two values.
        dest.writeString(this.promotionUrl);
        dest.writeString(this.couponUrl);
    }

    protected JDPromotion(Parcel in) {
        this.promotionUrl = in.readString();
        this.couponUrl = in.readString();
    }

    public static final Creator<JDPromotion> CREATOR = new Creator<JDPromotion>() {
        @Override
        public JDPromotion createFromParcel(Parcel source) {
            return new JDPromotion(source);
        }

        @Override
        public JDPromotion[] newArray(int size) {
            return new JDPromotion[size];
        }
    };
}

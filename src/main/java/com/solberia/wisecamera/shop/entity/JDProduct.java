/*
 * Similar-product record that can travel in Intents and Bundles as a Parcelable; writeToParcel and
 * the Parcel constructor write and read its four strings in one fixed order.
 */
package com.solberia.wisecamera.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 京东结果中的相似商品(dataValue.sims)
 */
public class JDProduct implements Parcelable {

    private String skuId;
    private String skuName;
    private String skuPrice;
    private String imageUrl;

    public String getSkuId() {
        return skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    /**
     * The price stays a string as delivered.
     */
    public String getSkuPrice() {
        return skuPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public JDProduct() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order skuId, skuName, skuPrice, imageUrl must match the reading constructor;
        // swapping one side mixes up the fields.
        dest.writeString(this.skuId);
        dest.writeString(this.skuName);
        dest.writeString(this.skuPrice);
        dest.writeString(this.imageUrl);
    }

    protected JDProduct(Parcel in) {
        this.skuId = in.readString();
        this.skuName = in.readString();
        this.skuPrice = in.readString();
        this.imageUrl = in.readString();
    }

    /**
     * Parcelable looks up a static field named CREATOR to rebuild objects and arrays.
     */
    public static final Creator<JDProduct> CREATOR = new Creator<JDProduct>() {
        @Override
        public JDProduct createFromParcel(Parcel source) {
            return new JDProduct(source);
        }

        @Override
        public JDProduct[] newArray(int size) {
            return new JDProduct[size];
        }
    };
}

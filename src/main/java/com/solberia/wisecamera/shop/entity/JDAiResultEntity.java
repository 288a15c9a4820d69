/*
 * Holds the parsed JD image search reply, a status, a message and a JDDataValue with the matches,
 * and can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same order, status, message, then dataValue, because a Parcel is read
 * back by position.
 */
package com.solberia.wisecamera.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 京东以图搜图结果
 */
public class JDAiResultEntity  implements Parcelable {

    private String status;
    private String message;
    /**
     * May be null when a reply has no data section; ShoppingEntity checks it before reading the
     * matches.
     */
    private JDDataValue dataValue;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JDDataValue getDataValue() {
        return dataValue;
    }

    public void setDataValue(JDDataValue dataValue) {
        this.dataValue = dataValue;
    }

    @Override
    public String toString() {
        return "JDAiResultEntity{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", dataValue=" + dataValue +
                '}';
    }

    public JDAiResultEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.message);
        dest.writeParcelable(this.dataValue, flags);
    }

    protected JDAiResultEntity(Parcel in) {
        this.status = in.readString();
        this.message = in.readString();
        // The nested value is read with JDDataValue's class loader so that its CREATOR can be
        // found.
        this.dataValue = in.readParcelable(JDDataValue.class.getClassLoader());
    }

    public static final Creator<JDAiResultEntity> CREATOR = new Creator<JDAiResultEntity>() {
        @Override
        public JDAiResultEntity createFromParcel(Parcel source) {
            return new JDAiResultEntity(source);
        }

        @Override
        public JDAiResultEntity[] newArray(int size) {
            return new JDAiResultEntity[size];
        }
    };
}

/*
 * Holds one recognition record plus its list display state and moves it between Android components
 * as a Parcelable. writeToParcel and the protected Parcel constructor handle the same nine fields
 * in the same order, and CREATOR connects them for readParcelable and intent extras. clone returns
 * a field-by-field copy whose display setters can change type, checkStates or canSelectVisible
 * without touching the original.
 */
package com.solberia.wisecamera.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recognition history record: its id, the photo's path on the phone, the stored image and
 * thumbnail URLs, the recognition result as JSON (recInfo) and the day it was made (recTime).
 * type (1 = date header row, 0 = picture), checkStates and canSelectVisible are the history list's
 * own display state.
 */
public class HistoryBean implements Parcelable, Cloneable {
    private int id;
    private String localUrl;
    private String imageUrl;
    private String thumbnailUrl;
    private String recInfo;
    private String recTime;
    private int type;
    private int checkStates;
    private int canSelectVisible;

    /**
     * All fields keep their defaults (null strings, 0 ints); the record fields have no setters
     * here, so besides this constructor only the Parcel constructor fills them.
     */
    public HistoryBean() {
    }

    public int getId() {
        return id;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getRecInfo() {
        return recInfo;
    }

    public String getRecTime() {
        return recTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCheckStates() {
        return checkStates;
    }

    public void setCheckStates(int checkStates) {
        this.checkStates = checkStates;
    }

    public int getCanSelectVisible() {
        return canSelectVisible;
    }

    public void setCanSelectVisible(int canSelectVisible) {
        this.canSelectVisible = canSelectVisible;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies each field; all are ints or immutable Strings, so the copy
            // shares nothing that can change.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; wrapping keeps clone free of a
            // checked exception for callers.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "HistoryBean{id=" + id + ", recTime=" + recTime + ", type=" + type + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel's layout: the Parcel constructor must read id, localUrl, imageUrl,
     * thumbnailUrl, recInfo, recTime, type, checkStates and canSelectVisible in exactly this
     * sequence, or every later field is read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(localUrl);
        dest.writeString(imageUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(recInfo);
        dest.writeString(recTime);
        dest.writeInt(type);
        dest.writeInt(checkStates);
        dest.writeInt(canSelectVisible);
    }

    /**
     * Mirror of writeToParcel; a new field has to be added at the same place in both.
     */
    protected HistoryBean(Parcel in) {
        id = in.readInt();
        localUrl = in.readString();
        imageUrl = in.readString();
        thumbnailUrl = in.readString();
        recInfo = in.readString();
        recTime = in.readString();
        type = in.readInt();
        checkStates = in.readInt();
        canSelectVisible = in.readInt();
    }

    /**
     * Parcel looks up this static field by name to rebuild records; newArray lets it build typed
     * arrays of them.
     */
    public static final Creator<HistoryBean> CREATOR = new Creator<HistoryBean>() {
        @Override
        public HistoryBean createFromParcel(Parcel source) {
            return new HistoryBean(source);
        }

        @Override
        public HistoryBean[] newArray(int size) {
            return new HistoryBean[size];
        }
    };
}

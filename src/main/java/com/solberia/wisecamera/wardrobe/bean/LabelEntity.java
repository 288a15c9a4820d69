/*
 * Holds a single label name and carries it between components as a Parcelable whose parcel
 * contains only that string. toString returns the name, so the object can be shown directly, for
 * example by an ArrayAdapter.
 */
package com.solberia.wisecamera.wardrobe.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the user's saved labels (getmywardrobelables); the JSON name keeps the backend's spelling.
 */
public class LabelEntity implements Parcelable {
    private String lableName;

    public LabelEntity() {
    }

    public String getLableName() {
        return lableName;
    }

    @Override
    public String toString() {
        return lableName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lableName);
    }

    /**
     * Reads back the single string that writeToParcel wrote, so the two methods must change
     * together.
     */
    protected LabelEntity(Parcel in) {
        lableName = in.readString();
    }

    public static final Creator<LabelEntity> CREATOR = new Creator<LabelEntity>() {
        @Override
        public LabelEntity createFromParcel(Parcel source) {
            return new LabelEntity(source);
        }

        @Override
        public LabelEntity[] newArray(int size) {
            return new LabelEntity[size];
        }
    };
}

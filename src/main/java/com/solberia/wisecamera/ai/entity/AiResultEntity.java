/*
 * Carries one recognition answer between screens inside an Intent or Bundle by implementing
 * Parcelable. writeToParcel and the Parcel constructor handle the same fields in the same order.
 * The two list getters create empty lists on demand, so callers never get null from them.
 */
package com.solberia.wisecamera.ai.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A recognition answer, also stored as a history record's recInfo: the record id, the stored
 * image's original and thumbnail URLs, the found items and their names (type), a shopping page
 * URL, and the rewards: hftips ("0" none, "1" first-recognition coins, "2" coins run out) with
 * hfvalues coins, and tips (1 = a lottery chance was granted).
 */
public class AiResultEntity implements Parcelable {
    private int recordId;
    private String originalUrl;
    private String imgUrl;
    private String url;
    private String hftips;
    private int hfvalues;
    private int tips;
    private List<ItemEntity> items;
    private List<String> type;

    public AiResultEntity() {
    }

    /**
     * A missing list becomes an empty one, so an answer without items gives size 0 instead of
     * null. The new list is kept, so items added to it stay in this entity.
     */
    public List<ItemEntity> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public List<String> getType() {
        if (type == null) {
            type = new ArrayList<>();
        }
        return type;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getHftips() {
        return hftips;
    }

    public int getHfvalues() {
        return hfvalues;
    }

    public int getTips() {
        return tips;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back slot for
        // slot. Adding or moving a field needs the same change in both places, or every later
        // value is read from the wrong slot.
        dest.writeInt(recordId);
        dest.writeString(originalUrl);
        dest.writeString(imgUrl);
        dest.writeString(url);
        dest.writeString(hftips);
        dest.writeInt(hfvalues);
        dest.writeInt(tips);
        // writeTypedList writes a null list as a length of -1, and createTypedArrayList reads that
        // back as null. A null items list therefore survives the round trip and only becomes empty
        // through getItems.
        dest.writeTypedList(items);
        dest.writeStringList(type);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. ItemEntity.CREATOR rebuilds each item.
     */
    protected AiResultEntity(Parcel in) {
        recordId = in.readInt();
        originalUrl = in.readString();
        imgUrl = in.readString();
        url = in.readString();
        hftips = in.readString();
        hfvalues = in.readInt();
        tips = in.readInt();
        items = in.createTypedArrayList(ItemEntity.CREATOR);
        type = in.createStringArrayList();
    }

    /**
     * Android finds this static field by its name CREATOR when rebuilding the object from a
     * parcel. newArray serves arrays of results.
     */
    public static final Creator<AiResultEntity> CREATOR = new Creator<AiResultEntity>() {
        @Override
        public AiResultEntity createFromParcel(Parcel source) {
            return new AiResultEntity(source);
        }

        @Override
        public AiResultEntity[] newArray(int size) {
            return new AiResultEntity[size];
        }
    };
}

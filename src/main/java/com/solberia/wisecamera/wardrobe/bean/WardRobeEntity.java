/*
 * Holds one wardrobe item and carries it between components as a Parcelable. writeToParcel and the
 * Parcel constructor handle every field in the same order, so a new field must go into the same
 * slot in both. clone returns a copy with its own labels list, so list state can change on the
 * copy without touching the original's labels.
 */
package com.solberia.wisecamera.wardrobe.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One stored wardrobe item as the backend returns it (getmywardrobe, seachmywardrobe). type,
 * canSelectVisible and checkStates are list state kept by the client: type 1 marks a date header row.
 */
public class WardRobeEntity implements Parcelable, Cloneable {
    private int id;
    private int recordId;
    private String openId;
    private String imgURL;
    private String originalUrl;
    private String localUrl;
    private String category;
    private String secondCategory;
    private List<String> lablesList = new ArrayList<>();
    private String color;
    private String temperature;
    private String price;
    private String season;
    private String box;
    /**
     * Defaults to -1 rather than 0, so an item with no position stays distinct from position 0
     * after a round-trip through a Parcel.
     */
    private int position = -1;
    private String operationTime;
    /**
     * Defaults to 0; setType(1) turns the row into a date header.
     */
    private int type;
    private int canSelectVisible;
    private int checkStates;

    public WardRobeEntity() {
    }

    public int getId() {
        return id;
    }

    public int getRecordId() {
        return recordId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getSecondCategory() {
        return secondCategory;
    }

    public List<String> getLablesList() {
        // Callers never get null: a null field is replaced once by an empty list that is kept, so
        // items added through the returned list stay.
        if (lablesList == null) {
            lablesList = new ArrayList<>();
        }
        return lablesList;
    }

    public String getColor() {
        return color;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getPrice() {
        return price;
    }

    public String getSeason() {
        return season;
    }

    public String getBox() {
        return box;
    }

    public int getPosition() {
        return position;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCanSelectVisible() {
        return canSelectVisible;
    }

    public void setCanSelectVisible(int canSelectVisible) {
        this.canSelectVisible = canSelectVisible;
    }

    public int getCheckStates() {
        return checkStates;
    }

    public void setCheckStates(int checkStates) {
        this.checkStates = checkStates;
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies every field shallowly: the ints are copied, and the String
            // references are shared, which is harmless because Strings are immutable.
            WardRobeEntity copy = (WardRobeEntity) super.clone();
            // The list is copied by hand so that edits to the clone's labels do not reach the
            // original; getLablesList first turns a null list into an empty one.
            copy.lablesList = new ArrayList<>(getLablesList());
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected to run, and
            // AssertionError marks it as impossible.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(recordId);
        dest.writeString(openId);
        dest.writeString(imgURL);
        dest.writeString(originalUrl);
        dest.writeString(localUrl);
        dest.writeString(category);
        dest.writeString(secondCategory);
        // The list is written through getLablesList, so a null field is sent as an empty list and
        // createStringArrayList below never reads back null.
        dest.writeStringList(getLablesList());
        dest.writeString(color);
        dest.writeString(temperature);
        dest.writeString(price);
        dest.writeString(season);
        dest.writeString(box);
        dest.writeInt(position);
        dest.writeString(operationTime);
        dest.writeInt(type);
        dest.writeInt(canSelectVisible);
        dest.writeInt(checkStates);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel carries no field names,
     * so swapping two reads would silently swap their values.
     */
    protected WardRobeEntity(Parcel in) {
        id = in.readInt();
        recordId = in.readInt();
        openId = in.readString();
        imgURL = in.readString();
        originalUrl = in.readString();
        localUrl = in.readString();
        category = in.readString();
        secondCategory = in.readString();
        lablesList = in.createStringArrayList();
        color = in.readString();
        temperature = in.readString();
        price = in.readString();
        season = in.readString();
        box = in.readString();
        position = in.readInt();
        operationTime = in.readString();
        type = in.readInt();
        canSelectVisible = in.readInt();
        checkStates = in.readInt();
    }

    public static final Creator<WardRobeEntity> CREATOR = new Creator<WardRobeEntity>() {
        @Override
        public WardRobeEntity createFromParcel(Parcel source) {
            return new WardRobeEntity(source);
        }

        @Override
        public WardRobeEntity[] newArray(int size) {
            return new WardRobeEntity[size];
        }
    };
}

/*
 * Holds one recognised garment as it passes through the result screens and history. writeToParcel
 * and the Parcel constructor mirror each other field for field. The server sends the box as
 * strings, and getFloatBox turns them into floats for drawing. When no usable box exists,
 * getFloatBox falls back to a displayBox set by the caller. displayScore and type are filled only
 * through their setters or the parcel.
 */
package com.solberia.wisecamera.ai.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One recognised garment of a result: its category name, similarity score (a numeric string), box
 * as four fraction strings {x, y, width, height}, logo and the colour, texture and style labels.
 * The list getters never return null, since the screens call size() on them straight away.
 */
public class ItemEntity implements Parcelable {
    private String item;
    /**
     * The score stays the string it arrived as, so any numeric use has to parse it first.
     */
    private String score;
    private List<String> box;
    private String logo;
    private List<String> textures;
    private List<String> colors;
    private List<String> colorpercent;
    private List<String> colorshex;
    private List<String> labels;
    private double displayScore;
    private String type;
    private float[] displayBox;

    /**
     * Only the name is set here. Every other field stays null or zero until a setter or the parcel
     * fills it.
     */
    public ItemEntity(String item) {
        this.item = item;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<String> getBox() {
        return box;
    }

    public void setBox(List<String> box) {
        this.box = box;
    }

    /**
     * The box as fractions {x, y, width, height}; the display box when no box came with the item.
     */
    public float[] getFloatBox() {
        // If the box is missing or does not have exactly four entries, displayBox is returned as
        // is. That value is null if setDisplayBox was never called, so callers must handle null.
        if (box == null || box.size() != 4) {
            return displayBox;
        }
        float[] result = new float[4];
        for (int i = 0; i < 4; i++) {
            // Example: {"0.1","0.2","0.5","0.4"} becomes {0.1f, 0.2f, 0.5f, 0.4f}. That is a box
            // starting 10% across and 20% down the image, half its width and 40% of its height
            // wide and tall. A non-numeric entry throws NumberFormatException, and a null entry
            // throws NullPointerException. Neither is caught here.
            result[i] = Float.parseFloat(box.get(i));
        }
        return result;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public List<String> getTextures() {
        // Like the other list getters, this stores the empty list it creates, so later additions
        // land in this entity.
        if (textures == null) {
            textures = new ArrayList<>();
        }
        return textures;
    }

    public void setTextures(List<String> textures) {
        this.textures = textures;
    }

    public List<String> getColors() {
        if (colors == null) {
            colors = new ArrayList<>();
        }
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public List<String> getColorpercent() {
        if (colorpercent == null) {
            colorpercent = new ArrayList<>();
        }
        return colorpercent;
    }

    public void setColorpercent(List<String> colorpercent) {
        this.colorpercent = colorpercent;
    }

    public List<String> getColorshex() {
        if (colorshex == null) {
            colorshex = new ArrayList<>();
        }
        return colorshex;
    }

    public void setColorshex(List<String> colorshex) {
        this.colorshex = colorshex;
    }

    public List<String> getLabels() {
        if (labels == null) {
            labels = new ArrayList<>();
        }
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setDisplayScore(double displayScore) {
        this.displayScore = displayScore;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDisplayBox(float[] displayBox) {
        this.displayBox = displayBox;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly, since parcels hold no field names.
        dest.writeString(item);
        dest.writeString(score);
        dest.writeStringList(box);
        dest.writeString(logo);
        dest.writeStringList(textures);
        dest.writeStringList(colors);
        dest.writeStringList(colorpercent);
        dest.writeStringList(colorshex);
        dest.writeStringList(labels);
        dest.writeDouble(displayScore);
        dest.writeString(type);
        // A null display box is written as a length of -1, and createFloatArray reads that back as
        // null, so an unset box stays unset.
        dest.writeFloatArray(displayBox);
    }

    /**
     * Each null string list comes back as null from createStringArrayList. The lazy getters
     * replace it with an empty list only when it is first read.
     */
    protected ItemEntity(Parcel in) {
        item = in.readString();
        score = in.readString();
        box = in.createStringArrayList();
        logo = in.readString();
        textures = in.createStringArrayList();
        colors = in.createStringArrayList();
        colorpercent = in.createStringArrayList();
        colorshex = in.createStringArrayList();
        labels = in.createStringArrayList();
        displayScore = in.readDouble();
        type = in.readString();
        displayBox = in.createFloatArray();
    }

    public static final Creator<ItemEntity> CREATOR = new Creator<ItemEntity>() {
        @Override
        public ItemEntity createFromParcel(Parcel source) {
            return new ItemEntity(source);
        }

        @Override
        public ItemEntity[] newArray(int size) {
            return new ItemEntity[size];
        }
    };
}

/*
 * Holds one image queued for batch upload (a local image path, original and thumbnail URLs, and
 * the list of recognised ItemEntity objects) and carries it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must stay in step: both handle the image
 * path, original URL, thumbnail URL and then the typed item list, in that order.
 */
package com.solberia.wisecamera.wardrobe.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solberia.wisecamera.ai.entity.ItemEntity;

import java.util.List;

public class BatchUploadBean implements Parcelable {
        String mImgPath;
        String mOriginalUrl;
        public String getmOriginalUrl() {
                return mOriginalUrl;
        }

        public void setmOriginalUrl(String mOriginalUrl) {
                this.mOriginalUrl = mOriginalUrl;
        }

        String mThumbnailUrl;
        List<ItemEntity> mItemList;

        /**
         * The argument order differs from the parcel order: here the original URL comes last,
         * after the item list, so check positions when calling.
         */
        public BatchUploadBean(String imgPath, String thumbnailUrl, List<ItemEntity> itemList,String originalUrl) {
                mImgPath = imgPath;
                mThumbnailUrl = thumbnailUrl;
                mItemList = itemList;
                mOriginalUrl = originalUrl;
        }

        public String getmImgPath() {
                return mImgPath;
        }

        public void setmImgPath(String mImgPath) {
                this.mImgPath = mImgPath;
        }

        public String getmThumbnailUrl() {
                return mThumbnailUrl;
        }

        public void setmThumbnailUrl(String mThumbnailUrl) {
                this.mThumbnailUrl = mThumbnailUrl;
        }

        public List<ItemEntity> getmItemList() {
                return mItemList;
        }

        public void setmItemList(List<ItemEntity> list) {
                this.mItemList = list;
        }

        @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mImgPath);
        dest.writeString(this.mOriginalUrl);
        dest.writeString(this.mThumbnailUrl);

        // writeTypedList also accepts a null list, and createTypedArrayList on the read side then
        // returns null, so a null item list survives the round trip as null.
        dest.writeTypedList(this.mItemList);
    }
        protected BatchUploadBean(Parcel in) {
        this.mImgPath = in.readString();
        this.mOriginalUrl = in.readString();
        this.mThumbnailUrl = in.readString();
        // Items are rebuilt through ItemEntity.CREATOR, so ItemEntity must read its fields in the
        // same order it writes them.
        this.mItemList = in.createTypedArrayList(ItemEntity.CREATOR);
    }
        public static final Creator<BatchUploadBean> CREATOR = new Creator<BatchUploadBean>() {
        @Override
        public BatchUploadBean createFromParcel(Parcel source) {
            return new BatchUploadBean(source);
        }

        @Override
        public BatchUploadBean[] newArray(int size) {
            return new BatchUploadBean[size];
        }
    };
}

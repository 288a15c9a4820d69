/*
 * Server response that carries a list of LabelEntity objects on top of the common HttpBaseResult
 * fields, and is parcelable so it can be passed between Android components.
 */
package com.solberia.wisecamera.wardrobe.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.solberia.wisecamera.wardrobe.bean.LabelEntity;

import huawei.wisecamera.foundation.http.HttpBaseResult;

import java.util.List;

public class ResponseLabelEntity extends HttpBaseResult {

        private List<LabelEntity> lables;

        public List<LabelEntity> getLables() {
                return lables;
        }

        public void setLables(List<LabelEntity> lables) {
                this.lables = lables;
        }

        @Override
        public String toString() {
                return "RequestLabelEntity{" +
                        "lables=" + lables +
                        '}';
        }

        @Override
        public int describeContents() {
                return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                // The superclass writes its fields first and the Parcel constructor reads them
                // first through super(in), so the label list must come after them in both places.
                super.writeToParcel(dest, flags);
                dest.writeTypedList(this.lables);
        }

        public ResponseLabelEntity() {
        }

        protected ResponseLabelEntity(Parcel in) {
                super(in);
                // Labels are rebuilt with LabelEntity.CREATOR; a list that was written as null
                // comes back as null, not as an empty list.
                this.lables = in.createTypedArrayList(LabelEntity.CREATOR);
        }

        public static final Parcelable.Creator<ResponseLabelEntity> CREATOR = new Parcelable.Creator<ResponseLabelEntity>() {
                @Override
                public ResponseLabelEntity createFromParcel(Parcel source) {
                        return new ResponseLabelEntity(source);
                }

                @Override
                public ResponseLabelEntity[] newArray(int size) {
                        return new ResponseLabelEntity[size];
                }
        };
}

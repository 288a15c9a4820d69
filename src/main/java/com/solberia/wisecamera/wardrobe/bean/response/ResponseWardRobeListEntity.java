/*
 * Holds one page of the wardrobe list returned by the server: the wardrobe entries for that page
 * plus total, curPage and totalPag, on top of the HttpBaseResult fields. It can be passed between
 * components as a Parcelable and copied with clone(), and the parcel write and read paths must
 * keep their field order identical.
 */
package com.solberia.wisecamera.wardrobe.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.solberia.wisecamera.wardrobe.bean.WardRobeEntity;

import huawei.wisecamera.foundation.http.HttpBaseResult;

import java.util.List;

public class ResponseWardRobeListEntity extends HttpBaseResult implements Cloneable {

        private List<WardRobeEntity> wardrobes;
        private int total;
        private int curPage;
        private int totalPag;

        public List<WardRobeEntity> getWardrobes() {
                return wardrobes;
        }

        public void setWardrobes(List<WardRobeEntity> wardrobes) {
                this.wardrobes = wardrobes;
        }

        public int getTotal() {
                return total;
        }

        public void setTotal(int total) {
                this.total = total;
        }

        public int getCurPage() {
                return curPage;
        }

        public void setCurPage(int curPage) {
                this.curPage = curPage;
        }

        public int getTotalPag() {
                return totalPag;
        }

        public void setTotalPag(int totalPag) {
                this.totalPag = totalPag;
        }

        @Override
        public String toString() {
                return "ResponseWardRobeListEntity{" +
                        "wardrobes=" + wardrobes +
                        ", total=" + total +
                        ", curPage=" + curPage +
                        ", totalPag=" + totalPag +
                        '}';
        }

        /**
         * With Object.clone this is a field-by-field copy, so the copy shares the same wardrobes
         * list object and changing entries through one is visible through the other. If
         * super.clone throws CloneNotSupportedException, the trace is printed and null is
         * returned, so callers must handle a null result.
         */
        @Override
        public Object clone() {
                ResponseWardRobeListEntity copy = null;
                try{
                        copy = (ResponseWardRobeListEntity)super.clone();
                }catch(CloneNotSupportedException e) {
                        e.printStackTrace();
                }
                return copy;
        }
        public ResponseWardRobeListEntity() {
        }
        @Override
        public int describeContents() {
                return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                // The write order is superclass fields, the wardrobes list, then total, curPage
                // and totalPag. The Parcel constructor reads in exactly this order, so any new
                // field must be added at the same position in both.
                super.writeToParcel(dest, flags);
                dest.writeTypedList(this.wardrobes);
                dest.writeInt(this.total);
                dest.writeInt(this.curPage);
                dest.writeInt(this.totalPag);
        }

        protected ResponseWardRobeListEntity(Parcel in) {
                super(in);
                // A null wardrobes list written by writeTypedList is read back as null, not as an
                // empty list.
                this.wardrobes = in.createTypedArrayList(WardRobeEntity.CREATOR);
                this.total = in.readInt();
                this.curPage = in.readInt();
                this.totalPag = in.readInt();
        }

        public static final Parcelable.Creator<ResponseWardRobeListEntity> CREATOR = new Parcelable.Creator<ResponseWardRobeListEntity>() {
                @Override
                public ResponseWardRobeListEntity createFromParcel(Parcel source) {
                        return new ResponseWardRobeListEntity(source);
                }

                @Override
                public ResponseWardRobeListEntity[] newArray(int size) {
                        return new ResponseWardRobeListEntity[size];
                }
        };
}

/*
 * Wraps a single HistoryBean as the payload of an HttpBaseResult and makes the whole result
 * Parcelable, so it can be passed in Intents or Bundles. writeToParcel writes the base fields
 * first and then the entry, and the Parcel constructor reads them back in the same order. CREATOR
 * lets Android rebuild instances through that constructor.
 */
package com.solberia.wisecamera.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import huawei.wisecamera.foundation.http.HttpBaseResult;

public class HistoryDetailBean extends HttpBaseResult {

    private HistoryBean RecognizeHisEntry;

    public HistoryBean getRecognizeHisEntry() {
        return RecognizeHisEntry;
    }

    public void setRecognizeHisEntry(HistoryBean recognizeHisEntry) {
        RecognizeHisEntry = recognizeHisEntry;
    }

    @Override
    public String toString() {
        return "HistoryDetailBean{" +
                "RecognizeHisEntry=" + RecognizeHisEntry +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must be written before the entry because the Parcel constructor reads
        // super(in) first; changing one order without the other corrupts the unparceled data.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.RecognizeHisEntry, flags);
    }

    public HistoryDetailBean() {
    }

    protected HistoryDetailBean(Parcel in) {
        super(in);
        // The HistoryBean class loader is needed to rebuild the nested parcelable.
        this.RecognizeHisEntry = in.readParcelable(HistoryBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<HistoryDetailBean> CREATOR = new
            Parcelable.Creator<HistoryDetailBean>() {
        @Override
        public HistoryDetailBean createFromParcel(Parcel source) {
            return new HistoryDetailBean(source);
        }

        @Override
        public HistoryDetailBean[] newArray(int size) {
            return new HistoryDetailBean[size];
        }
    };
}

/*
 * Copies the four fields of a WeChat BaseResp into a plain Parcelable so they can cross an Intent.
 * copyFromBaseResp does the copy, and the Parcel constructor reads back exactly what writeToParcel
 * writes. Only the transaction field has a getter.
 */
package com.solberia.wisecamera.wxapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * A WeChat share answer (the fields of BaseResp) that can travel in an Intent: WXEntryActivity hands it to
 * AnalysisService, which posts it on EventBus for the web screen to reload.
 */
public class WXShareEntity implements Parcelable {
    private int errCode;
    private String errStr;
    private String transaction;
    private String openId;

    public WXShareEntity(int errCode, String errStr, String transaction, String openId) {
        this.errCode = errCode;
        this.errStr = errStr;
        this.transaction = transaction;
        this.openId = openId;
    }

    public static WXShareEntity copyFromBaseResp(BaseResp resp) {
        // A null resp throws NullPointerException.
        return new WXShareEntity(resp.errCode, resp.errStr, resp.transaction, resp.openId);
    }

    protected WXShareEntity(Parcel in) {
        // The read order must match writeToParcel: the int code, then errStr, transaction and
        // openId. Swapping two string reads would silently exchange their values.
        errCode = in.readInt();
        errStr = in.readString();
        transaction = in.readString();
        openId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errCode);
        dest.writeString(errStr);
        dest.writeString(transaction);
        dest.writeString(openId);
    }

    @Override
    public int describeContents() {
        // Zero, because none of the fields is a file descriptor.
        return 0;
    }

    public static final Creator<WXShareEntity> CREATOR = new Creator<WXShareEntity>() {
        @Override
        public WXShareEntity createFromParcel(Parcel in) {
            return new WXShareEntity(in);
        }

        @Override
        public WXShareEntity[] newArray(int size) {
            return new WXShareEntity[size];
        }
    };

    public String getTransaction() {
        return transaction;
    }
}

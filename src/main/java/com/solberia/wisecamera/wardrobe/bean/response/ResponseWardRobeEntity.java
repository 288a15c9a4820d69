/*
 * Adds no fields to HttpBaseResult, so parcelling is the base class's work: super(in) reads
 * resultCode and resultDesc, and the inherited writeToParcel writes them.
 */
package com.solberia.wisecamera.wardrobe.bean.response;

import android.os.Parcel;

import huawei.wisecamera.foundation.http.HttpBaseResult;

/**
 * Reply of savewardrobe: only the result code and text.
 */
public class ResponseWardRobeEntity extends HttpBaseResult {
    public ResponseWardRobeEntity() {
    }

    protected ResponseWardRobeEntity(Parcel in) {
        super(in);
    }

    /**
     * Redeclared so that unparcelling yields this subtype rather than a plain HttpBaseResult.
     */
    public static final Creator<ResponseWardRobeEntity> CREATOR = new Creator<ResponseWardRobeEntity>() {
        @Override
        public ResponseWardRobeEntity createFromParcel(Parcel source) {
            return new ResponseWardRobeEntity(source);
        }

        @Override
        public ResponseWardRobeEntity[] newArray(int size) {
            return new ResponseWardRobeEntity[size];
        }
    };
}

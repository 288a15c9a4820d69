/*
 * Models the reply of a profile query and makes it Parcelable so it can travel between screens in
 * an Intent. The outer object lets HttpBaseResult write and read its own fields first, then
 * appends the nested UserMessageBean as a parcelable of its own. The nested class parcels the
 * three profile fields in a fixed order, and each class has a CREATOR that runs its Parcel
 * constructor.
 */
package com.solberia.wisecamera.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import huawei.wisecamera.foundation.http.HttpBaseResult;

/**
 * Answer of user/getusermessage: the stored profile. Passed between the profile screens as the
 * "bean" extra.
 */
public class UserInfoBeanGet extends HttpBaseResult {

    /**
     * Null until filled from the reply or a parcel; writeParcelable accepts null and
     * readParcelable gives null back for it.
     */
    private UserMessageBean userMessage;

    public UserMessageBean getUserMessage() {
        return userMessage;
    }

    /**
     * The profile: an empty phone number means it was never filled in.
     */
    public static class UserMessageBean implements Parcelable {
        private String phoneNumber;
        /**
         * Arrives as an int here, whereas UserInfoBean sends gender as a string.
         */
        private int gender;
        private String invitedCode;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public int getGender() {
            return gender;
        }

        public String getInvitedCode() {
            return invitedCode;
        }

        public UserMessageBean() {
        }

        /**
         * Reads phoneNumber, gender and invitedCode in the order writeToParcel below writes them.
         */
        protected UserMessageBean(Parcel in) {
            phoneNumber = in.readString();
            gender = in.readInt();
            invitedCode = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(phoneNumber);
            dest.writeInt(gender);
            dest.writeString(invitedCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<UserMessageBean> CREATOR = new Creator<UserMessageBean>() {
            @Override
            public UserMessageBean createFromParcel(Parcel in) {
                return new UserMessageBean(in);
            }

            @Override
            public UserMessageBean[] newArray(int size) {
                return new UserMessageBean[size];
            }
        };
    }

    public UserInfoBeanGet() {
    }

    /**
     * super(in) must run first because the base fields were written first; reading userMessage
     * before them would misalign the parcel.
     */
    protected UserInfoBeanGet(Parcel in) {
        super(in);
        // The nested class's loader lets the parcel find UserMessageBean's CREATOR.
        userMessage = in.readParcelable(UserMessageBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(userMessage, flags);
    }

    /**
     * Parcel finds this CREATOR for UserInfoBeanGet, so unparceling runs the constructor above and
     * restores userMessage along with the base fields.
     */
    public static final Creator<UserInfoBeanGet> CREATOR = new Creator<UserInfoBeanGet>() {
        @Override
        public UserInfoBeanGet createFromParcel(Parcel in) {
            return new UserInfoBeanGet(in);
        }

        @Override
        public UserInfoBeanGet[] newArray(int size) {
            return new UserInfoBeanGet[size];
        }
    };
}

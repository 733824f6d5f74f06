/*
 * Pairs a name string with a content string and carries the pair through a Parcel, writing name
 * first and content second.
 */
package com.xz.huiyou.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeInfoEntity implements Parcelable {

    public String name;
    public String content;

    public RechargeInfoEntity(String name, String content) {
        this.name = name;
        this.content = content;
    }

    /**
     * Reads name then content, the order writeToParcel uses; reversing either side would swap the
     * two values without any error, since both are strings.
     */
    protected RechargeInfoEntity(Parcel in) {
        name = in.readString();
        content = in.readString();
    }

    public static final Creator<RechargeInfoEntity> CREATOR = new Creator<RechargeInfoEntity>() {
        @Override
        public RechargeInfoEntity createFromParcel(Parcel in) {
            return new RechargeInfoEntity(in);
        }

        @Override
        public RechargeInfoEntity[] newArray(int size) {
            return new RechargeInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(content);
    }
}

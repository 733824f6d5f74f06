/*
 * Holds one commission-rate record with every field kept as text, and moves it between Android
 * components as a Parcel: writeToParcel writes the five strings in a fixed order, and the Parcel
 * constructor, called through CREATOR, reads them back in that same order.
 */
package com.xz.huiyou.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PercentEntity implements Parcelable {

    /**
     * id : 1
     * percent : 0.50
     * type : 1
     * created_at : 2090-00-00 00:00:00
     * updated_at : 2022-07-29 07:03:39
     */

    public String id;
    public String percent;  //级别佣金比例
    public String type;      //类型
    public String created_at;
    public String updated_at;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a null string written there
     * comes back as null.
     */
    protected PercentEntity(Parcel in) {
        id = in.readString();
        percent = in.readString();
        type = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
    }

    public static final Creator<PercentEntity> CREATOR = new Creator<PercentEntity>() {
        @Override
        public PercentEntity createFromParcel(Parcel in) {
            return new PercentEntity(in);
        }

        @Override
        public PercentEntity[] newArray(int size) {
            return new PercentEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(percent);
        dest.writeString(type);
        dest.writeString(created_at);
        dest.writeString(updated_at);
    }
}

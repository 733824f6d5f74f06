/*
 * writeToParcel and the Parcel constructor must handle the fields in the same order, the int id
 * first and then the seven strings, because a parcel holds only values. CREATOR is how Android
 * rebuilds the object from it.
 */
package com.xz.huiyou.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery address as the address list returns it. Parcelable, because it travels as the
 * "entity" extra to the edit screen.
 */
public class AddressEntity implements Parcelable {
    public int id;
    public String province;
    public String city;
    public String county;
    public String address;
    public String buy_name;
    public String phone;
    public String is_default;   //1 默认地址

    /**
     * Only the exact string "1" counts as default. Null, "0" or anything else gives false.
     */
    public boolean isDefault() {
        return "1".equals(is_default);
    }

    /**
     * Reads in the order writeToParcel writes. A field added to one must go in the same place in
     * the other.
     */
    protected AddressEntity(Parcel in) {
        id = in.readInt();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        address = in.readString();
        buy_name = in.readString();
        phone = in.readString();
        is_default = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(address);
        dest.writeString(buy_name);
        dest.writeString(phone);
        dest.writeString(is_default);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel, so renaming it breaks
     * reading.
     */
    public static final Creator<AddressEntity> CREATOR = new Creator<AddressEntity>() {
        @Override
        public AddressEntity createFromParcel(Parcel in) {
            return new AddressEntity(in);
        }

        @Override
        public AddressEntity[] newArray(int size) {
            return new AddressEntity[size];
        }
    };
}

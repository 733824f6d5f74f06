/*
 * Holds one item's name, id and price, the price as an int, and carries them through a Parcel.
 */
package com.xz.huiyou.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WaterEntity implements Parcelable {

    public String itemName;
    public String itemId;
    public int inPrice;

    /**
     * Reads itemName, itemId and then inPrice, the order writeToParcel uses; swapping the two
     * strings would raise no error but give wrong values.
     */
    protected WaterEntity(Parcel in) {
        itemName = in.readString();
        itemId = in.readString();
        inPrice = in.readInt();
    }

    public static final Creator<WaterEntity> CREATOR = new Creator<WaterEntity>() {
        @Override
        public WaterEntity createFromParcel(Parcel in) {
            return new WaterEntity(in);
        }

        @Override
        public WaterEntity[] newArray(int size) {
            return new WaterEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemName);
        dest.writeString(itemId);
        dest.writeInt(inPrice);
    }
}

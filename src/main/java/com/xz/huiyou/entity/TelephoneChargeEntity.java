/*
 * Holds one phone top-up amount as an int together with a local selection flag, and passes both
 * through a Parcel.
 */
package com.xz.huiyou.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TelephoneChargeEntity implements Parcelable {

    public int price;
    public boolean isCheck;

    public TelephoneChargeEntity(int price, boolean isCheck) {
        this.price = price;
        this.isCheck = isCheck;
    }

    /**
     * Reads the price int and then the flag byte, matching writeToParcel; any nonzero byte becomes
     * true, and writeToParcel writes 1 or 0 from isCheck.
     */
    protected TelephoneChargeEntity(Parcel in) {
        price = in.readInt();
        isCheck = in.readByte() != 0;
    }

    public static final Creator<TelephoneChargeEntity> CREATOR = new Creator<TelephoneChargeEntity>() {
        @Override
        public TelephoneChargeEntity createFromParcel(Parcel in) {
            return new TelephoneChargeEntity(in);
        }

        @Override
        public TelephoneChargeEntity[] newArray(int size) {
            return new TelephoneChargeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(price);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }
}

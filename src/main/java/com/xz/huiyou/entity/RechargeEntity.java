/*
 * Describes one selectable recharge option, either filled from a server record or built locally
 * with the six-argument constructor, and passes it through a Parcel holding the ten server fields
 * plus the local selection flag.
 */
package com.xz.huiyou.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeEntity implements Parcelable {


    /**
     * id : 1
     * price : 0
     * ub : 0
     * title : 饿了么外卖
     * desc : 5
     * card_type : 3
     * status : 1
     * created_at : 2022-07-29 07:03:39
     * updated_at : 2022-07-29 07:03:39
     */

    public int id;
    public String price;
    public String ub;
    public String title;
    public String count;
    public String desc;
    public String card_type;
    public int status;
    public String created_at;
    public String updated_at;

    public boolean isCheck; //本地赋值，是否选中价格

    /**
     * Arguments arrive as price, card_type, title, desc, isCheck, count, all but one of them
     * strings, so swapped arguments still compile; id and status stay 0, and ub and the two
     * timestamps stay null.
     */
    public RechargeEntity(String price, String card_type, String title, String desc, boolean isCheck, String count) {
        this.title = title;
        this.card_type = card_type;
        this.price = price;
        this.desc = desc;
        this.isCheck = isCheck;
        this.count = count;
    }

    /**
     * The order must mirror writeToParcel: ints first and eighth, strings between and after them,
     * and the selection flag last as a byte, read as true for any nonzero value.
     */
    protected RechargeEntity(Parcel in) {
        id = in.readInt();
        price = in.readString();
        ub = in.readString();
        title = in.readString();
        count = in.readString();
        desc = in.readString();
        card_type = in.readString();
        status = in.readInt();
        created_at = in.readString();
        updated_at = in.readString();
        isCheck = in.readByte() != 0;
    }

    public static final Creator<RechargeEntity> CREATOR = new Creator<RechargeEntity>() {
        @Override
        public RechargeEntity createFromParcel(Parcel in) {
            return new RechargeEntity(in);
        }

        @Override
        public RechargeEntity[] newArray(int size) {
            return new RechargeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(price);
        dest.writeString(ub);
        dest.writeString(title);
        dest.writeString(count);
        dest.writeString(desc);
        dest.writeString(card_type);
        dest.writeInt(status);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        // A boolean becomes one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }
}

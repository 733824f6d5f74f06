/*
 * Records one balance change, with the amount and the balance before and after it, and passes the
 * record through a Parcel of twelve values: six ints and six strings, interleaved.
 */
package com.xz.huiyou.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UBEntity implements Parcelable {


    /**
     * id : 1
     * user_id : 19
     * order_id : 27
     * card_id : 1
     * recharge_money : 3.98
     * type : 1
     * before_balance : 19999999992.18
     * after_balance : 19999999988.20
     * created_at : 2022-08-30 16:11:42
     * mode_id : 0
     */

    public int id;
    public int user_id;
    public int order_id;  //订单ID
    public int card_id;
    /**
     * Amounts stay as text, so the arithmetic needs parsing first; for the sample, before_balance
     * 19999999992.18 minus recharge_money 3.98 gives after_balance 19999999988.20.
     */
    public String recharge_money;
    public int type;
    public String before_balance;
    public String after_balance;
    public String created_at;
    public String card_number;
    public String card_pwd;
    public int mode_id;


    /**
     * The order here must equal writeToParcel exactly; because ints and strings alternate, moving
     * one read shifts every later value and reads string data as an int.
     */
    protected UBEntity(Parcel in) {
        id = in.readInt();
        user_id = in.readInt();
        order_id = in.readInt();
        card_id = in.readInt();
        recharge_money = in.readString();
        type = in.readInt();
        before_balance = in.readString();
        after_balance = in.readString();
        created_at = in.readString();
        card_number = in.readString();
        card_pwd = in.readString();
        mode_id = in.readInt();
    }

    public static final Creator<UBEntity> CREATOR = new Creator<UBEntity>() {
        @Override
        public UBEntity createFromParcel(Parcel in) {
            return new UBEntity(in);
        }

        @Override
        public UBEntity[] newArray(int size) {
            return new UBEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(user_id);
        dest.writeInt(order_id);
        dest.writeInt(card_id);
        dest.writeString(recharge_money);
        dest.writeInt(type);
        dest.writeString(before_balance);
        dest.writeString(after_balance);
        dest.writeString(created_at);
        dest.writeString(card_number);
        dest.writeString(card_pwd);
        dest.writeInt(mode_id);
    }
}

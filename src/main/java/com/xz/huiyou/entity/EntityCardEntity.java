/*
 * Order record passed between Android components as a Parcelable, with every field, status
 * included, held as a string. The parcel constructor and writeToParcel handle all sixteen fields
 * in the same order. CREATOR rebuilds instances from a parcel through that constructor.
 */
package com.xz.huiyou.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class EntityCardEntity implements Parcelable {

    public String order_sn;     //订单号
    public String buy_count;    //数量
    public String price;        //单价
    public String total_price;  //总价
    public String user_id;      //用户ID
    public String status;       //状态(0待支付,1已支付,2待发货,3已发货,4确认收货,5退款退货,6退款退货成功,7已完成,8未取件,9已取件,-1取消支付,-2订单关闭)
    public String address_id;   //地址ID
    public String province;     //省
    public String city;         //市
    public String county;       //区
    public String address;      //详细地址
    public String pay_time;     //支付时间
    public String updated_at;   //更新时间
    public String created_at;   //创建时间
    public String id;           //ID
    public String express_no;


    /**
     * Fields must be read in exactly the order writeToParcel writes them. A field added to only
     * one of the two shifts every later value into the wrong field.
     */
    protected EntityCardEntity(Parcel in) {
        order_sn = in.readString();
        buy_count = in.readString();
        price = in.readString();
        total_price = in.readString();
        user_id = in.readString();
        status = in.readString();
        address_id = in.readString();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        address = in.readString();
        pay_time = in.readString();
        updated_at = in.readString();
        created_at = in.readString();
        id = in.readString();
        express_no = in.readString();
    }

    /**
     * flags are ignored. Null strings survive the round trip, since writeString accepts null and
     * readString returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_sn);
        dest.writeString(buy_count);
        dest.writeString(price);
        dest.writeString(total_price);
        dest.writeString(user_id);
        dest.writeString(status);
        dest.writeString(address_id);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(address);
        dest.writeString(pay_time);
        dest.writeString(updated_at);
        dest.writeString(created_at);
        dest.writeString(id);
        dest.writeString(express_no);
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static field, and the framework looks it up to recreate instances
     * and arrays.
     */
    public static final Creator<EntityCardEntity> CREATOR = new Creator<EntityCardEntity>() {
        @Override
        public EntityCardEntity createFromParcel(Parcel in) {
            return new EntityCardEntity(in);
        }

        @Override
        public EntityCardEntity[] newArray(int size) {
            return new EntityCardEntity[size];
        }
    };
}

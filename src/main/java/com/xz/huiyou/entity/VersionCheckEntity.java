/*
 * Carries the result of an app version check, with download and update links, detail text and
 * three boolean flags, through a Parcel.
 */
package com.xz.huiyou.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionCheckEntity implements Parcelable {


    public String apiVersionId;
    public String apkDownLink;
    public boolean apkForceUpdate;
    public String apkUpdateDetail;
    public boolean apkUpdateStatus;
    public boolean apkUpdateType;
    public String updateLink;

    /**
     * Strings and boolean bytes alternate in a fixed sequence that must match writeToParcel; each
     * flag is one byte, read back as true when nonzero.
     */
    protected VersionCheckEntity(Parcel in) {
        apiVersionId = in.readString();
        apkDownLink = in.readString();
        apkForceUpdate = in.readByte() != 0;
        apkUpdateDetail = in.readString();
        apkUpdateStatus = in.readByte() != 0;
        apkUpdateType = in.readByte() != 0;
        updateLink = in.readString();
    }

    public static final Creator<VersionCheckEntity> CREATOR = new Creator<VersionCheckEntity>() {
        @Override
        public VersionCheckEntity createFromParcel(Parcel in) {
            return new VersionCheckEntity(in);
        }

        @Override
        public VersionCheckEntity[] newArray(int size) {
            return new VersionCheckEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apiVersionId);
        dest.writeString(apkDownLink);
        // Each boolean is written as 1 or 0; moving one of these writes without moving its read
        // makes every later field misread.
        dest.writeByte((byte) (apkForceUpdate ? 1 : 0));
        dest.writeString(apkUpdateDetail);
        dest.writeByte((byte) (apkUpdateStatus ? 1 : 0));
        dest.writeByte((byte) (apkUpdateType ? 1 : 0));
        dest.writeString(updateLink);
    }
}

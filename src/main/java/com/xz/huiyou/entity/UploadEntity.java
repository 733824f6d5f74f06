/*
 * Describes one uploaded file by id, type, file type, url and path, all strings, and carries it
 * through a Parcel in that order.
 */
package com.xz.huiyou.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadEntity implements Parcelable {

    /**
     * id : 23287
     * type : image
     * file_type : images
     * path : images/default/20221024/3ef75e56d034a33e5196ff62a5baf021.png
     */

    public String id;
    public String type;
    public String file_type;
    /**
     * url is missing from the sample record, so it stays null when not sent; a null string still
     * round-trips through the Parcel as null.
     */
    public String url;
    public String path;

    /**
     * The read order matches writeToParcel field for field.
     */
    protected UploadEntity(Parcel in) {
        id = in.readString();
        type = in.readString();
        file_type = in.readString();
        url = in.readString();
        path = in.readString();
    }

    public static final Creator<UploadEntity> CREATOR = new Creator<UploadEntity>() {
        @Override
        public UploadEntity createFromParcel(Parcel in) {
            return new UploadEntity(in);
        }

        @Override
        public UploadEntity[] newArray(int size) {
            return new UploadEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(file_type);
        dest.writeString(url);
        dest.writeString(path);
    }
}

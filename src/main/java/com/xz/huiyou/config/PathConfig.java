/*
 * Builds paths to hidden folders under the app's external files directory, with the folder names
 * taken from the constants declared here.
 */
package com.xz.huiyou.config;

import com.xz.huiyou.App;

import java.io.File;

public class PathConfig {

    public static final String FOLDER_NAME_IMAGE = "image";
    public static final String FOLDER_NAME_APK = "apk";
    public static final String FOLDER_NAME_TEMPORARY = "temporary";
    public static final String FOLDER_NAME_DOWNLOAD = "download";
    public static final String FOLDER_NAME_PATCH = "patch";
    public static final String FOLDER_NAME_GLIDE_CACHE = "glide";
    public static final String FOLDER_NAME_SONIC = "sonic";

    /**
     * 针对高版本android  (Android Q以上)文件存储目录
     */
    public static String getFolderAdapter_Q(String folderName, boolean needSeparator) {
        File filesDir = App.mContext.getExternalFilesDir("");
        // A dot goes before the folder name, so "image" gives <filesDir>/.image, and needSeparator
        // adds a trailing separator.
        String folderPath = filesDir + File.separator + "." + folderName;
        if (needSeparator)
            folderPath = folderPath + File.separator;
        return folderPath;
    }
}

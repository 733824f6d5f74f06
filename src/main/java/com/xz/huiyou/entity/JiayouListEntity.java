/*
 * Response wrapper with a code, a message and a result object holding JiayouEntity records in
 * gasInfoList.
 */
package com.xz.huiyou.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class JiayouListEntity implements Serializable {
    //    "code": 0,
//            "message": "请求成功",
//            "result":
//    {

    public int code;
    public String message;
    public JiayouListDetailsEntity result;


    //        "gasInfoList": [
    public static class JiayouListDetailsEntity implements Serializable {
        public ArrayList<JiayouEntity> gasInfoList;
    }
}

/*
 * Response wrapper for a grouped list, holding a code, a message and result groups. Each group has
 * a type label and its own oilList of entries. Entries implement IPickerViewData, so a picker
 * shows each one by its oilNum text.
 */
package com.xz.huiyou.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

public class JiayouClassifyEntity implements Serializable {
//    "code":0,
//            "message":"请求成功",
//            "result":[
//{
//        "type":"标准汽油",
//            "oilList":[
//        {
//        "oilAliasId":7,
//                "oilNum":"89#"
//        },
//        {
//        "oilAliasId":8,
//                "oilNum":"92#"
//        },
//        {
//        "oilAliasId":9,
//                "oilNum":"95#"
//        },
//        {
//        "oilAliasId":10,
//                "oilNum":"98#"
//        }
//  ]
//    },
//    {
//        "type":"标准柴油",
//            "oilList":[
//        {
//        "oilAliasId":11,
//                "oilNum":"0#"
//        }
//      ]
//    },
//    {
//        "type":"其它油品",
//            "oilList":[
//        {
//        "oilAliasId":12,
//                "oilNum":"E85"
//        },
//        {
//        "oilAliasId":6,
//                "oilNum":"LNG"
//        }
//      ]
//    }
//  ]

    public int code;
    public String message;
    public ArrayList<JiayouClassifyDetailsEntity> result;

    /**
     * A Serializable group whose type is its label text and whose oilList holds the group's
     * entries.
     */
    public static class JiayouClassifyDetailsEntity implements Serializable {
        public String type;
        public ArrayList<JiayouDetailsEntity> oilList;
    }

    /**
     * The sample response has no id field for these entries, so id stays 0 unless the server sends
     * one.
     */
    public  static class JiayouDetailsEntity implements IPickerViewData{
        public int id;
        public int oilAliasId;
        public String oilNum;

        @Override
        public String getPickerViewText() {
            return oilNum;
        }
    }
}

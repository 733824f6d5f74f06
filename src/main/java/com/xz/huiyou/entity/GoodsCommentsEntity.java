package com.xz.huiyou.entity;

import com.xz.huiyou.widget.ninegridview.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsCommentsEntity implements Serializable {

//    id,
//            user_id,   //用户ID
//            content,    //内容
//            goods_id,   //商品ID
//            order_id,   //订单ID
//            img,        //图片
//            user:{},    //用户信息
//            created_at

    public int id;
    public int user_id;
    public String content;
    public int goods_id;
    public int order_id;
    public String img;
    public String created_at;
    public UserEntity user;

    /**
     * img is a comma-separated list of URLs. Each URL fills both the thumbnail and the full-size
     * field, and the original order is kept. A comment without images gives an empty list.
     */
    public ArrayList<ImageInfo> getInfoList() {
        String[] split = img == null || img.isEmpty() ? new String[0] : img.split(",");
        ArrayList<ImageInfo> result = new ArrayList<>();
        if (split.length > 0)
            for (String s : split) {
                ImageInfo info = new ImageInfo();
                info.bigImageUrl = s;
                info.thumbnailUrl = s;
                result.add(info);
            }
        return result;
    }
}

package com.xz.huiyou.entity;

import com.xz.huiyou.widget.ninegridview.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendCircleEntity implements Serializable {
    public int id;
    public int user_id;
    public String content;
    public String location;
    public int like;
    public int comment_count;
    public int reward_count;
    public int likes;
    public boolean is_like;
    public ArrayList<ImagesEntity> images;
    public String created_at;
    public UserEntity user;

    /**
     * A post counts as a video only when it has exactly one attachment and that URL ends in .mp4
     * or .mov, either all lowercase or all uppercase. Two or more attachments always count as
     * images; a post without attachments is no video.
     */
    public boolean isVideo() {
        if (images == null || images.size() >= 2) {
            return false;
        } else if (images.size() == 1) {
            String url = images.get(0).url;
            return url.endsWith(".mp4") || url.endsWith(".MP4") || url.endsWith(".mov") || url.endsWith(".MOV");
        }
        return false;
    }

    /**
     * Both list getters return an empty list when images is null, never null.
     */
    public ArrayList<ImageInfo> getImageList() {
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        if (images == null) {
            return imageInfo;
        }
        for (int i = 0; i < images.size(); i++) {
            ImagesEntity imagesEntity = images.get(i);
            ImageInfo info = new ImageInfo(imagesEntity.url);
            imageInfo.add(info);
        }
        return imageInfo;
    }

    public ArrayList<String> getImageStringList() {
        ArrayList<String> imageUrls = new ArrayList<>();
        if (images == null) {
            return imageUrls;
        }
        for (int i = 0; i < images.size(); i++) {
            ImagesEntity imagesEntity = images.get(i);
            imageUrls.add(imagesEntity.url);
        }
        return imageUrls;
    }

    public static class ImagesEntity implements Serializable {
        public int rel_id;
        public String url;
    }
}

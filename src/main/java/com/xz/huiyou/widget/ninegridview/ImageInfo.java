package com.xz.huiyou.widget.ninegridview;

import java.io.Serializable;

/**
 * One picture of a NineGridView: the thumbnail it shows and the full-size picture it opens.
 */
public class ImageInfo implements Serializable {
    public String thumbnailUrl;
    public String bigImageUrl;

    public ImageInfo() {
    }

    public ImageInfo(String url) {
        this.thumbnailUrl = url;
        this.bigImageUrl = url;
    }
}

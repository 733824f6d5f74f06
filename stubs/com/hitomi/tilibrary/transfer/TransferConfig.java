/*
 * Replacement for Transferee's TransferConfig (com.hitomi.tilibrary, not served here): what the
 * viewer shows (the image urls, the first page) and with what (loader, index indicator), and the
 * RecyclerView of thumbnails it follows.
 */
package com.hitomi.tilibrary.transfer;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.hitomi.tilibrary.style.index.NumberIndexIndicator;
import com.hitomi.tilibrary.utils.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TransferConfig {
    int position;
    List<String> sourceUrls = new ArrayList<>();
    NumberIndexIndicator indexIndicator;
    GlideImageLoader imageLoader;
    boolean justLoadHitPage;
    boolean scrollingWithPageChange;
    RecyclerView recyclerView;
    int imageId;

    public static Builder build() {
        return new Builder();
    }

    /** The page the viewer opens at. */
    public void setPosition(int position) {
        this.position = position;
    }

    public static class Builder {
        private final TransferConfig values = new TransferConfig();

        public Builder setIndexIndicator(NumberIndexIndicator indexIndicator) {
            values.indexIndicator = indexIndicator;
            return this;
        }

        /** Loads a page's picture only when the page is reached. */
        public Builder enableJustLoadHitPage(boolean enable) {
            values.justLoadHitPage = enable;
            return this;
        }

        /** Scrolls the bound RecyclerView to the viewer's page as pages change. */
        public Builder enableScrollingWithPageChange(boolean enable) {
            values.scrollingWithPageChange = enable;
            return this;
        }

        public Builder setImageLoader(GlideImageLoader imageLoader) {
            values.imageLoader = imageLoader;
            return this;
        }

        public Builder setListData(List<String> sourceUrls) {
            values.sourceUrls = sourceUrls == null ? new ArrayList<>() : sourceUrls;
            return this;
        }

        /** Builds the config for the thumbnails in recyclerView whose image view has imageId. */
        public TransferConfig bindRecyclerView(RecyclerView recyclerView, @IdRes int imageId) {
            TransferConfig config = new TransferConfig();
            config.sourceUrls = values.sourceUrls;
            config.indexIndicator = values.indexIndicator;
            config.imageLoader = values.imageLoader;
            config.justLoadHitPage = values.justLoadHitPage;
            config.scrollingWithPageChange = values.scrollingWithPageChange;
            config.recyclerView = recyclerView;
            config.imageId = imageId;
            return config;
        }
    }
}

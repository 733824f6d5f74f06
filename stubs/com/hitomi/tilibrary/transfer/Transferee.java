/*
 * Replacement for Transferee's Transferee (com.hitomi.tilibrary, not served here): a full-screen
 * viewer that pages through the config's images from its position, with the page index on top;
 * a tap on a picture or Back closes it.
 */
package com.hitomi.tilibrary.transfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class Transferee {
    private final Context context;
    private TransferConfig config;
    private Dialog dialog;

    private Transferee(Context context) {
        this.context = context;
    }

    public static Transferee init(Context context) {
        return new Transferee(context);
    }

    public Transferee apply(TransferConfig config) {
        this.config = config;
        return this;
    }

    /**
     * Shows the images in a plain full-screen Dialog that only a tap or Back closes; unlike
     * Transferee, there is no zoom out of the thumbnail and no drag to close.
     */
    public void show() {
        if (config == null || (dialog != null && dialog.isShowing())) return;
        TransferConfig config = this.config;
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.BLACK);
        ViewPager2 pager = new ViewPager2(context);
        if (!config.justLoadHitPage) pager.setOffscreenPageLimit(Math.max(1, config.sourceUrls.size()));
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(context);
                image.setLayoutParams(new ViewGroup.LayoutParams(match, match));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> dialog.dismiss());
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                config.imageLoader.loadSource(config.sourceUrls.get(position), thumbnail(config, position),
                        (ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return config.sourceUrls.size();
            }
        });
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (config.indexIndicator != null) {
                    config.indexIndicator.onShow(position, config.sourceUrls.size());
                }
                if (config.scrollingWithPageChange && config.recyclerView != null) {
                    config.recyclerView.scrollToPosition(position);
                }
            }
        });
        frame.addView(pager, new FrameLayout.LayoutParams(match, match));
        if (config.indexIndicator != null) config.indexIndicator.attach(frame);
        pager.setCurrentItem(config.position, false);
        if (config.indexIndicator != null) {
            config.indexIndicator.onShow(pager.getCurrentItem(), config.sourceUrls.size());
        }
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(frame);
        dialog.show();
    }

    /** The picture already shown for this page in the bound RecyclerView, if it is on screen. */
    private static Drawable thumbnail(TransferConfig config, int position) {
        if (config.recyclerView == null || config.recyclerView.getLayoutManager() == null) return null;
        View item = config.recyclerView.getLayoutManager().findViewByPosition(position);
        View image = item == null ? null : item.findViewById(config.imageId);
        return image instanceof ImageView ? ((ImageView) image).getDrawable() : null;
    }
}

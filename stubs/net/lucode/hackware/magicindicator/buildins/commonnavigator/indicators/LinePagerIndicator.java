/*
 * Replacement for MagicIndicator's LinePagerIndicator (net.lucode.hackware, not served here): a
 * line along the bottom under the selected title, as wide as the title (MODE_MATCH_EDGE) or as its
 * text (MODE_WRAP_CONTENT), sliding between titles as the pager scrolls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    private int mode = MODE_MATCH_EDGE;
    private List<Integer> colors = new ArrayList<>();
    private List<View> titles = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        titles = titleViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (offset == 0f) {
            this.position = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty() || position >= titles.size()) return;
        float[] from = edges(titles.get(position));
        float[] to = edges(titles.get(Math.min(position + 1, titles.size() - 1)));
        float left = from[0] + (to[0] - from[0]) * offset;
        float right = from[1] + (to[1] - from[1]) * offset;
        // With several colors, the line takes only the color at position modulo the list size. The
        // library's indicator blends toward the next position's color by the scroll offset.
        if (!colors.isEmpty()) paint.setColor(colors.get(position % colors.size()));
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }

    /** Left and right of the line under a title. */
    private float[] edges(View title) {
        if (mode == MODE_MATCH_EDGE) return new float[]{title.getLeft(), title.getRight()};
        View content = title instanceof BadgePagerTitleView
                ? (View) ((BadgePagerTitleView) title).getInnerPagerTitleView() : title;
        float width = content instanceof TextView
                ? ((TextView) content).getPaint().measureText(((TextView) content).getText().toString())
                : content.getWidth();
        float center = title.getLeft() + title.getWidth() / 2f;
        return new float[]{center - width / 2, center + width / 2};
    }
}

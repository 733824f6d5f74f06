/*
 * Replacement for MagicIndicator's IPagerIndicator (net.lucode.hackware, not served here): the
 * view drawn over the tab titles that follows the pager.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The title views, whose places the indicator is drawn at. */
    void onPositionDataProvide(List<View> titleViews);
}

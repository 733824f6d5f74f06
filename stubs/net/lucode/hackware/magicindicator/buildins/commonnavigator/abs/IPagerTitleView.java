/*
 * Replacement for MagicIndicator's IPagerTitleView (net.lucode.hackware, not served here): a tab
 * title view (a View) told when its tab is selected or left.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}

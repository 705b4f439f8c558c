// Stand-in for MagicIndicator's ...commonnavigator.abs.IPagerTitleView (not served): a tab title
// that CommonNavigator tells when it is selected and how far a page swipe has moved it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}

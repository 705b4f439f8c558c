// Stand-in for MagicIndicator's ...commonnavigator.abs.IPagerIndicator (not served): the mark
// under the tab titles, moved by CommonNavigator as the pages scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * This stub receives the title views themselves, while the library interface gets precomputed
 * position data and also page-selected and scroll-state calls.
 */
public interface IPagerIndicator {
    /** The title views, laid out in the same coordinates as the indicator. */
    void setTitleViews(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}

// Stand-in for MagicIndicator's ...commonnavigator.abs.CommonNavigatorAdapter (not served): gives
// CommonNavigator its tab count, one title view per tab and the indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * This stub has no notifyDataSetChanged, unlike the library adapter, so tabs change only through
 * setAdapter.
 */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}

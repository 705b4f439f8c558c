// Stand-in for MagicIndicator's ...buildins.commonnavigator.CommonNavigator (not served): the tab
// strip built from a CommonNavigatorAdapter (one title per tab over its indicator), which marks
// the selected tab and follows the ViewPager's scrolling. In adjust mode the tabs share the width
// evenly; otherwise each keeps its own width and the strip scrolls horizontally.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private HorizontalScrollView mScrollView;
    private IPagerIndicator mIndicator;
    private final List<View> mTitles = new ArrayList<>();
    private int mSelected;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private float mLastScroll;

    public CommonNavigator(Context context) {
        super(context);
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    /**
     * In this stub the strip is rebuilt at once, so the mode may be set before or after
     * setAdapter; in MagicIndicator the mode takes effect only when the navigator is attached, so
     * it must be set before setNavigator.
     */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
        build();
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The tabs are built only here and in setAdjustMode, because this stub's adapter has no
     * notifyDataSetChanged, unlike MagicIndicator's; a changed tab count or title needs setAdapter
     * again.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        build();
    }

    private void build() {
        removeAllViews();
        mTitles.clear();
        mIndicator = null;
        mScrollView = null;
        if (mAdapter == null) return;
        Context context = getContext();
        FrameLayout strip = new FrameLayout(context);
        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(LinearLayout.HORIZONTAL);
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) mAdapter.getTitleView(context, i);
            titles.addView(title, mAdjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            mTitles.add(title);
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator != null) {
            mIndicator.setTitleViews(mTitles);
            strip.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        strip.addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mAdjustMode) {
            addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mark(Math.max(0, Math.min(mSelected, count - 1)));
    }

    /** Marks one tab selected and the others not, with the indicator under it. */
    private void mark(int selected) {
        int count = mTitles.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitles.get(i);
            if (i == selected) {
                title.onSelected(i, count);
                title.onEnter(i, count, 1f, false);
            } else {
                title.onDeselected(i, count);
                title.onLeave(i, count, 1f, false);
            }
        }
        mLastScroll = selected;
        if (mIndicator != null) mIndicator.onPageScrolled(selected, 0f, 0);
        if (mScrollView != null) post(() -> follow(selected, 0f));
    }

    /** Scrolls the strip so the point between two titles is centered. */
    private void follow(int position, float positionOffset) {
        if (mScrollView == null || position < 0 || position >= mTitles.size()) return;
        View from = mTitles.get(position);
        View to = mTitles.get(Math.min(position + 1, mTitles.size() - 1));
        float fromCenter = (from.getLeft() + from.getRight()) / 2f;
        float toCenter = (to.getLeft() + to.getRight()) / 2f;
        float center = fromCenter + (toCenter - fromCenter) * positionOffset;
        mScrollView.scrollTo((int) (center - mScrollView.getWidth() / 2f), 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mTitles.size();
        if (count == 0) return;
        if (mIndicator != null) mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        follow(position, positionOffset);
        float now = position + positionOffset;
        if (positionOffset > 0 && position + 1 < count && now != mLastScroll) {
            boolean leftToRight = now > mLastScroll;
            IPagerTitleView current = (IPagerTitleView) mTitles.get(position);
            IPagerTitleView next = (IPagerTitleView) mTitles.get(position + 1);
            if (leftToRight) {
                current.onLeave(position, count, positionOffset, true);
                next.onEnter(position + 1, count, positionOffset, true);
            } else {
                next.onLeave(position + 1, count, 1f - positionOffset, false);
                current.onEnter(position, count, 1f - positionOffset, false);
            }
        }
        mLastScroll = now;
    }

    public void onPageSelected(int position) {
        mSelected = position;
        // While the pager still moves, the marks follow the scrolling and are settled when it stops.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE && position < mTitles.size()) mark(position);
    }

    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE && mSelected < mTitles.size()) mark(mSelected);
    }
}

/*
 * A fan-shaped popup menu in which a filled circle grows from the bottom centre of the view, and
 * the adapter's item views then spread along the upper half of a circle around that same point.
 * Animators drive two radii: mCurBkgRadius for the drawn circle and mCurItemRadius for item
 * placement. Each animator update calls invalidate or requestLayout, so onDraw and onLayout
 * re-read those radii. setAdapter must run before opening, because it adds the children and sets
 * the angular step, and onMeasure must have run so that mCenterPoint exists.
 */
package com.quasario.beilei.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * 扇形下拉菜单
 */
public class SectorMenuView extends FrameLayout {
    private SectorMenuAdapter mAdapter;

    private Paint mPaint;
    //背景圆当前半径
    private float mCurBkgRadius;
    //背景圆最大半径
    private float mMaxBkgRadius;
    //菜单项布局圆当前半径
    private float mCurItemRadius;
    //菜单项布局圆最大半径
    private float mMaxItemRadius;
    private Point mCenterPoint;
    /**
     * Angular step in radians between neighbouring item rays; setAdapter sets it, and it stays 0
     * until then.
     */
    private double mAngle;

    private OnMenuOpenedListener mMenuOpenedListener;
    private OnMenuClosedListener mMenuClosedListener;

    public SectorMenuView(Context context) {
        this(context, null);
    }

    public SectorMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectorMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Half the diagonal of a square as wide as the screen, so the circle can cover that
        // square; on a 1080-pixel screen, sqrt(540² + 540²) ≈ 763.7, which truncates to 763.
        mMaxBkgRadius = (int) Math.sqrt(Math.pow(screenWidth / 2, 2) + Math.pow(screenWidth / 2, 2));

        setWillNotDraw(false);//允许绘制，否则不会回调onDraw
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The incoming measure specs are ignored, so the view is always as wide as the screen and
        // as tall as the radius formula in init, for example 1080 by 763.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int height = (int) Math.sqrt(Math.pow(screenWidth / 2, 2) + Math.pow(screenWidth / 2, 2));
        setMeasuredDimension(screenWidth, height);

        int contentWidth = screenWidth - getPaddingRight() - getPaddingLeft();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        // Item centres travel at most half the padded width from the centre, which keeps the
        // outermost items within the content area horizontally.
        mMaxItemRadius = contentWidth / 2;

        int x = getPaddingLeft() + contentWidth / 2;
        // The centre sits on the bottom edge of the content area, so only the upper half of each
        // circle is visible.
        int y = getPaddingTop() + contentHeight;//靠近底部
        mCenterPoint = new Point(x, y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            //扇形每一个角对应的一条半径
            double angle = Math.PI - mAngle * (i + 1);
            int x = (int) (mCenterPoint.x + mCurItemRadius * Math.cos(angle));
            // Screen y grows downward, so the sine is subtracted to place items above the centre.
            int y = (int) (mCenterPoint.y - mCurItemRadius * Math.sin(angle));
            child.layout(x - child.getMeasuredWidth() / 2, y - child.getMeasuredHeight() / 2,
                    x + child.getMeasuredWidth() / 2, y + child.getMeasuredHeight() / 2);
            // Items fade in with distance, so at half the maximum radius the alpha is 0.5.
            child.setAlpha(mCurItemRadius / mMaxItemRadius);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is painted before the superclass draws, so the children appear on top of it.
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mCurBkgRadius, mPaint);
        super.onDraw(canvas);//childView绘制
    }

    public void setAdapter(SectorMenuAdapter adapter) {
        mAdapter = adapter;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // convertView is passed as null, so every position gets a fresh view from createView,
            // and each view is appended after any existing children.
            View childView = mAdapter.getView(i, null, this);
            addView(childView);
        }
        // Splitting a half turn into count + 1 equal gaps leaves count interior rays, one per
        // item.
        mAngle = Math.PI / (mAdapter.getCount() + 1);
    }

    public void setBackgroudColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void setBackgroundResource(int resId) {
        mPaint.setColor(ContextCompat.getColor(getContext(), resId));
    }

    /**
     * 打开菜单
     */
    public void openMenu() {
        // This fallback covers openMenu running before onMeasure has set the item radius; it uses
        // half the screen width minus both paddings.
        if (mMaxItemRadius == 0) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            mMaxItemRadius = screenWidth / 2 - getPaddingRight() - getPaddingLeft();
        }
        ValueAnimator bkgAnim = ValueAnimator.ofFloat(0, mMaxBkgRadius).setDuration(300);
        bkgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurBkgRadius = (float) animation.getAnimatedValue();
                // invalidate reruns onDraw with the new circle radius.
                invalidate();
            }
        });
        ValueAnimator itemAnim = ValueAnimator.ofFloat(0, mMaxItemRadius).setDuration(300);
        // An overshoot tension of 2 pushes the radius past mMaxItemRadius before it settles, so
        // items briefly fly beyond their rest positions.
        itemAnim.setInterpolator(new OvershootInterpolator(2));//越过终点再返回
        itemAnim.addUpdateListener(animation -> {
            //ValueAniamtion支持动画插值，值产生的计算公式在TypeEvaluator中定义
            mCurItemRadius = (float) animation.getAnimatedValue();
            // requestLayout reruns onLayout, which reads mCurItemRadius to place and fade each
            // child.
            requestLayout();
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(bkgAnim, itemAnim);//扇形动画执行完再执行子view动画
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // This restores full opacity, because closeMenu fades the whole view to 0 and
                // leaves it there.
                setAlpha(1);
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mMenuOpenedListener != null) {
                    mMenuOpenedListener.opened();
                }
            }
        });
        animatorSet.start();
    }

    public void closeMenu() {
        // Closing mirrors opening in reverse: items retract first, and AnticipateInterpolator
        // pulls them slightly outward before they collapse to the centre.
        ValueAnimator itemAnim = ValueAnimator.ofFloat(mMaxItemRadius, 0).setDuration(300);
        itemAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurItemRadius = (float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        itemAnim.setInterpolator(new AnticipateInterpolator(2));

        ValueAnimator bkgAnim = ValueAnimator.ofFloat(mMaxBkgRadius, 0).setDuration(300);
        bkgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurBkgRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0).setDuration(250);
        AnimatorSet animSet = new AnimatorSet();
        // Items animate first, then the circle shrinks while the whole view fades over 250 ms, so
        // the fade finishes 50 ms before the circle reaches 0.
        animSet.play(itemAnim).before(bkgAnim);
        animSet.play(bkgAnim).with(alpha);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mMenuClosedListener != null) {
                    mMenuClosedListener.closed();
                }
                // INVISIBLE rather than GONE keeps the view's space in its parent.
                setVisibility(INVISIBLE);
            }
        });
        animSet.start();
    }

    public void setOnMenuOpenedListener(OnMenuOpenedListener listener) {
        mMenuOpenedListener = listener;
    }

    public void setOnMenuClosedListener(OnMenuClosedListener listener) {
        mMenuClosedListener = listener;
    }

    /**
     * 菜单项监听器
     */
    public interface OnMenuOpenedListener {
        /**
         * 打开菜单项回调
         */
        void opened();
    }

    /**
     * 菜单项监听器
     */
    public interface OnMenuClosedListener {
        /**
         * 关闭菜单项回调
         */
        void closed();
    }

    /**
     * BaseAdpater外表类似，只能用继承实现了
     */
    public abstract static class SectorMenuAdapter extends BaseAdapter {

        @Override
        public abstract int getCount();

        /**
         * getItem always returns null and getItemId always returns 0, so only getCount and
         * createView supply what setAdapter uses.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so views are never recycled.
            return createView(position, parent);
        }

        /**
         * 相当于BaseAdapter的getView方法
         *
         * @return 子项View
         */
        protected abstract View createView(int position, ViewGroup parent);
    }
}

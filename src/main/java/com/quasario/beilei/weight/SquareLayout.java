/*
 * A RelativeLayout whose height follows its width at the ratio widthProportion to
 * heightProportion. The ratio is read from the SquareLayout styleable attributes, defaulting to
 * 1:1, or set through setProportion. onMeasure takes the width from the parent's spec and derives
 * the height from it. It then hands both sizes to RelativeLayout as exact specs, so children are
 * measured within that box.
 */
package com.quasario.beilei.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quasario.beilei.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

public class SquareLayout extends RelativeLayout {
    int widthProportion = 1;
    int heightProportion = 1;

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout, defStyleAttr, 0);
        heightProportion = mTypedArray.getInteger(R.styleable.SquareLayout_heightProportion, 1);
        widthProportion = mTypedArray.getInteger(R.styleable.SquareLayout_widthProportion, 1);

        //使用完了要回收
        mTypedArray.recycle();

        new Calendar();
        Calendar[] calendars = new Calendar[2];
        calendars[0] = new Calendar();
        calendars[1] = new Calendar();


        CalendarView calendarView = new CalendarView(context);

        calendarView.putMultiSelect(calendars);
    }


    public SquareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareLayout(Context context) {
        // This constructor skips attribute reading, so the ratio stays 1:1 until setProportion is
        // called.
        super(context);
    }

    /**
     * 设置宽高的比例
     */
    public void setProportion(int widthProportion, int heightProportion) {
        this.widthProportion = widthProportion;
        this.heightProportion = heightProportion;
        // requestLayout triggers a new measure pass so the new ratio takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = widthMeasureSpec;
        int heightSpec = heightMeasureSpec;
        // If either proportion is zero or negative, the parent's specs pass through unchanged and
        // no ratio is applied.
        if (widthProportion > 0 && heightProportion > 0) {
            // 先测量自身宽度，再按比例算出高度，以精确尺寸交给父类测量子View
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),// 该方法  为 ViewGroup 测量自身的长宽
                    getDefaultSize(0, heightMeasureSpec));
            // getDefaultSize returns the spec size for AT_MOST or EXACTLY and 0 for UNSPECIFIED,
            // so an unspecified width makes both sizes 0.
            int childWidthSize = getMeasuredWidth();
            // Integer arithmetic truncates here: width 100 with proportions 3:2 gives 100*2/3 =
            // 66, and width 600 with 4:3 gives 450.
            int childHeightSize = getMeasuredWidth() * heightProportion / widthProportion;
            widthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}

// Stand-in for haibin CalendarView's com.haibin.calendarview.CalendarView (not served): a month
// grid (weeks from Sunday) with a week bar, that shows one month at a time and picks days.
// Once an OnCalendarRangeSelectListener is set it picks ranges (first tap the start, second tap
// the end); otherwise it picks single days, and moving to another month picks a day there too.
// Days outside setRange cannot be picked or scrolled to. Moves are made at once (no animation).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends View {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        /**
         * This stub never calls onSelectOutOfRange, because it keeps no shortest or longest range
         * length; the library calls it when a picked range is shorter or longer than the lengths
         * it allows.
         */
        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = 0xFF2B76C0;

    private final int mCurYear;
    private final int mCurMonth;
    private final int mCurDay;
    private int mYear;
    private int mMonth;
    private int mMinKey = 19000101;
    private int mMaxKey = 20991231;
    private Calendar mSelected;
    private Calendar mRangeStart;
    private Calendar mRangeEnd;
    private final List<Integer> mMultiSelect = new ArrayList<>();
    private OnCalendarSelectListener mSelectListener;
    private OnCalendarRangeSelectListener mRangeSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private final float mWeekBarHeight;
    private final float mRowHeight;
    private final float mWeekTextSize;
    private final float mDayTextSize;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        mCurYear = now.get(java.util.Calendar.YEAR);
        mCurMonth = now.get(java.util.Calendar.MONTH) + 1;
        mCurDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        mYear = mCurYear;
        mMonth = mCurMonth;
        mSelected = new Calendar(mCurYear, mCurMonth, mCurDay);
        mWeekBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mRowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics());
        mWeekTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        mDayTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getCurYear() {
        return mCurYear;
    }

    public int getCurMonth() {
        return mCurMonth;
    }

    public int getCurDay() {
        return mCurDay;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        mRangeSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    /** Only the days from min to max can be picked or scrolled to. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mMinKey = key(minYear, minMonth, minDay);
        mMaxKey = key(maxYear, maxMonth, maxDay);
        if (key(mYear, mMonth, 31) < mMinKey || key(mYear, mMonth, 1) > mMaxKey) {
            showMonth(minYear, minMonth);
        }
        invalidate();
    }

    /** Shows the range from start to end as picked, without telling the listener. */
    public void setSelectCalendarRange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        if (key(startYear, startMonth, startDay) > key(endYear, endMonth, endDay)) return;
        mRangeStart = new Calendar(startYear, startMonth, startDay);
        mRangeEnd = new Calendar(endYear, endMonth, endDay);
        invalidate();
    }

    public void clearSelectRange() {
        mRangeStart = null;
        mRangeEnd = null;
        invalidate();
    }

    /** Marks the given days. */
    public void putMultiSelect(Calendar... calendars) {
        for (Calendar calendar : calendars) {
            if (!mMultiSelect.contains(calendar.key())) mMultiSelect.add(calendar.key());
        }
        invalidate();
    }

    /** Shows the month of the given day and, when single days are picked, picks it. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        if (!inRange(key(year, month, day))) return;
        showMonth(year, month);
        if (!isRangeMode()) select(new Calendar(year, month, day), false);
    }

    public void scrollToPre(boolean smoothScroll) {
        scrollMonths(-1);
    }

    public void scrollToNext(boolean smoothScroll) {
        scrollMonths(1);
    }

    private void scrollMonths(int months) {
        int index = mYear * 12 + mMonth - 1 + months;
        int year = index / 12;
        int month = index % 12 + 1;
        if (key(year, month, 31) < mMinKey || key(year, month, 1) > mMaxKey) return;
        showMonth(year, month);
        if (isRangeMode()) return;
        // Today in this month, else the 1st, kept within the range.
        int day = key(year, month, year == mCurYear && month == mCurMonth ? mCurDay : 1);
        day = Math.max(mMinKey, Math.min(day, mMaxKey));
        select(new Calendar(day / 10000, day / 100 % 100, day % 100), false);
    }

    private void showMonth(int year, int month) {
        if (year == mYear && month == mMonth) return;
        mYear = year;
        mMonth = month;
        invalidate();
        if (mMonthChangeListener != null) mMonthChangeListener.onMonthChange(year, month);
    }

    private void select(Calendar calendar, boolean isClick) {
        mSelected = calendar;
        invalidate();
        if (mSelectListener != null) mSelectListener.onCalendarSelect(calendar, isClick);
    }

    /**
     * Range picking here depends only on whether a range listener is set, while in the library the
     * select mode is a separate setting.
     */
    private boolean isRangeMode() {
        return mRangeSelectListener != null;
    }

    private boolean inRange(int key) {
        return key >= mMinKey && key <= mMaxKey;
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    private void onDayClick(Calendar calendar) {
        if (!inRange(calendar.key())) {
            if (isRangeMode()) {
                mRangeSelectListener.onCalendarSelectOutOfRange(calendar);
            } else if (mSelectListener != null) {
                mSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        if (!isRangeMode()) {
            select(calendar, true);
            return;
        }
        boolean isEnd = mRangeStart != null && mRangeEnd == null && calendar.key() >= mRangeStart.key();
        if (isEnd) {
            mRangeEnd = calendar;
        } else {
            mRangeStart = calendar;
            mRangeEnd = null;
        }
        invalidate();
        mRangeSelectListener.onCalendarRangeSelect(calendar, isEnd);
    }

    /** Weekday of the month's 1st (0 for Sunday) and the number of days in the month. */
    private int[] monthLayout() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(mYear, mMonth - 1, 1);
        return new int[]{first.get(java.util.Calendar.DAY_OF_WEEK) - 1, first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) (mWeekBarHeight + 6 * mRowHeight), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float rowHeight = (getHeight() - mWeekBarHeight) / 6f;
        mTextPaint.setTextSize(mWeekTextSize);
        mTextPaint.setColor(0xFF999999);
        for (int i = 0; i < 7; i++) {
            drawCentered(canvas, WEEK[i], cellWidth * (i + 0.5f), mWeekBarHeight / 2);
        }
        mTextPaint.setTextSize(mDayTextSize);
        int[] layout = monthLayout();
        int startKey = mRangeStart == null ? 0 : mRangeStart.key();
        int endKey = mRangeEnd == null ? startKey : mRangeEnd.key();
        // Only this month's days are drawn, and the other cells stay blank; the library's default
        // month view also fills those cells with the neighbouring months' days.
        for (int day = 1; day <= layout[1]; day++) {
            int cell = layout[0] + day - 1;
            float cx = cellWidth * (cell % 7 + 0.5f);
            float cy = mWeekBarHeight + rowHeight * (cell / 7 + 0.5f);
            float radius = Math.min(cellWidth, rowHeight) * 0.42f;
            int key = key(mYear, mMonth, day);
            boolean picked = mRangeStart != null ? key == startKey || key == endKey
                    : !isRangeMode() && mSelected != null && key == mSelected.key();
            if (mRangeStart != null && key > startKey && key < endKey) {
                mFillPaint.setColor(0x332B76C0);
                canvas.drawRect(cx - cellWidth / 2, cy - radius, cx + cellWidth / 2, cy + radius, mFillPaint);
            }
            if (picked) {
                mFillPaint.setColor(SELECTED_COLOR);
                canvas.drawCircle(cx, cy, radius, mFillPaint);
            }
            if (mMultiSelect.contains(key)) {
                mFillPaint.setColor(picked ? 0xFFFFFFFF : SELECTED_COLOR);
                canvas.drawCircle(cx, cy + radius * 0.7f, radius * 0.1f, mFillPaint);
            }
            boolean today = mYear == mCurYear && mMonth == mCurMonth && day == mCurDay;
            mTextPaint.setColor(picked ? 0xFFFFFFFF : !inRange(key) ? 0xFFCCCCCC : today ? SELECTED_COLOR : 0xFF333333);
            drawCentered(canvas, String.valueOf(day), cx, cy);
        }
    }

    private void drawCentered(Canvas canvas, String text, float cx, float cy) {
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) return true;
        // Only taps are handled, so a horizontal swipe does not change the month here, whereas the
        // library's month pager can be swiped.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        float rowHeight = (getHeight() - mWeekBarHeight) / 6f;
        if (event.getY() < mWeekBarHeight || getWidth() == 0) return true;
        int column = Math.min(6, (int) (event.getX() * 7 / getWidth()));
        int row = Math.min(5, (int) ((event.getY() - mWeekBarHeight) / rowHeight));
        int[] layout = monthLayout();
        int day = row * 7 + column - layout[0] + 1;
        if (day >= 1 && day <= layout[1]) onDayClick(new Calendar(mYear, mMonth, day));
        return true;
    }
}

package com.quasario.beilei.weight.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器：竖着显示 visibleItems 个条目，中间一行是当前条目；上下拖动换条目，currentItem 跟着变
 */
public class WheelView extends View {
    private ArrayWheelAdapter<?> viewAdapter;
    private int visibleItems = 5;
    /**
     * This is always an index into the adapter's items once setCurrentItem or setViewAdapter has
     * run.
     */
    private int currentItem = 0;
    private boolean drawShadows = true;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint shadowPaint = new Paint();
    private final float itemHeight;
    private float lastY;
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Row height and text size are both in dp, so they scale with density but not with the
        // font-size setting.
        itemHeight = 40 * density;
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#2B76C0"));
        linePaint.setStrokeWidth(density);
    }

    public ArrayWheelAdapter<?> getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Going back to 0 keeps currentItem inside the new list.
        currentItem = 0;
        requestLayout();
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // With no adapter, or an empty list, the call is ignored and currentItem stays as it was.
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // The index is clamped to the list. With 5 items, 7 becomes 4 and -1 becomes 0.
        currentItem = Math.max(0, Math.min(count - 1, index));
        invalidate();
    }

    public boolean getDrawShadows() {
        return drawShadows;
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is one row per visible item: 5 rows give 200dp. resolveSize lets an
        // exact or smaller parent size win.
        int height = (int) (itemHeight * visibleItems);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null) {
            return;
        }
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // One extra row is drawn on each side, so rows sliding in during a drag are already drawn.
        // With 5 visible items, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // Rows past either end of the list stay blank.
            if (index < 0 || index >= viewAdapter.getItemsCount()) {
                continue;
            }
            // dragOffset moves every row with the finger until a whole row is crossed.
            float y = centerY + i * itemHeight + dragOffset;
            textPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // Shifting by half of descent + ascent centres the glyphs vertically on y instead of
            // sitting them on it.
            canvas.drawText(viewAdapter.getItemText(index).toString(), x,
                    y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
        // The two lines frame the middle row, the current item.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (drawShadows) {
            // The fades cover 1.5 rows at the top and bottom, going from mostly opaque white at
            // the edge to transparent.
            float edge = itemHeight * 1.5f;
            shadowPaint.setShader(new LinearGradient(0, 0, 0, edge, 0xCCFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), edge, shadowPaint);
            shadowPaint.setShader(new LinearGradient(0, getHeight() - edge, 0, getHeight(), 0x00FFFFFF, 0xCCFFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, getHeight() - edge, getWidth(), getHeight(), shadowPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN is what makes MOVE and UP reach this view.
                lastY = event.getY();
                dragOffset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // 拖过一行就换一个条目，往下拖是前一个
                while (Math.abs(dragOffset) >= itemHeight) {
                    // A positive offset means the finger moved down, which brings the previous
                    // item to the middle.
                    int step = dragOffset > 0 ? -1 : 1;
                    int before = currentItem;
                    setCurrentItem(currentItem + step);
                    // At either end the clamp leaves currentItem unchanged. Clearing the offset
                    // ends the loop and stops the rows sliding past the end.
                    if (before == currentItem) {
                        dragOffset = 0;
                        break;
                    }
                    // This removes the row just crossed. An offset of 45 with 40-pixel rows steps
                    // back one item and leaves 5.
                    dragOffset += step * itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, more than half a row moves one item further. The offset is then
                // cleared, so the rows settle on their slots.
                if (Math.abs(dragOffset) > itemHeight / 2) {
                    setCurrentItem(currentItem + (dragOffset > 0 ? -1 : 1));
                }
                dragOffset = 0;
                invalidate();
                // The gesture counts as a click, so click listeners and accessibility see it.
                performClick();
                return true;
        }
        // Other actions go to View's own handling.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

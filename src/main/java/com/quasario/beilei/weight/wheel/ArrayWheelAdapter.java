package com.quasario.beilei.weight.wheel;

import android.content.Context;

/**
 * 滚轮选择器的数据：一组条目，显示它们的 toString()
 */
public class ArrayWheelAdapter<T> {
    private final T[] items;

    /**
     * The context is not kept. The array itself is stored, not copied, so later changes to it show
     * in the wheel.
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        // A null item shows as the text "null".
        return String.valueOf(items[index]);
    }
}

/*
 * Maps each index to minValue plus that index as text, so the count is the inclusive span of the
 * range.
 */
package com.norrilio.ui.view.wheel;

import android.content.Context;

/**
 * Numeric wheel adapter: one item for each value from minValue to maxValue.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return String.valueOf(minValue + index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // For 1 to 12 this gives 12 - 1 + 1 = 12 items, with index 0 showing "1" and index 11
        // showing "12".
        return maxValue - minValue + 1;
    }
}

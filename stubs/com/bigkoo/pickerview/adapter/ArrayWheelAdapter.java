// Stand-in for Android-PickerView's com.bigkoo.pickerview.adapter.ArrayWheelAdapter (not served by
// any registry). Written from this project's caller (ui/dialog/base/AreaSelectDialog): the items of
// a list for a WheelView.
package com.bigkoo.pickerview.adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Null outside the list.
     */
    @Override
    public T getItem(int index) {
        // Outside the list this gives null; the library's adapter gives an empty string.
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }
}

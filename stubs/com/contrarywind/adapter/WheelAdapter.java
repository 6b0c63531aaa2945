// Stand-in for the Android-PickerView WheelView library's com.contrarywind.adapter.WheelAdapter
// (not served by any registry): the item source of a WheelView, as AreaSelectDialog reads it.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}

// Stand-in for the Android-PickerView WheelView library's com.contrarywind.listener.
// OnItemSelectedListener (not served by any registry). Written from this project's caller
// (ui/dialog/base/AreaSelectDialog).
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

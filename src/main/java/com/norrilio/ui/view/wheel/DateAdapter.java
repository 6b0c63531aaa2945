/*
 * Wheel adapter over DateItem entries that shows each item's showDate text in gray sans-serif type
 * and colors the current item black. getItem records each TextView it produces in a SparseArray
 * keyed by item index. onChanged then uses that map to recolor the previous and new current items
 * in place, without rebuilding views.
 */
package com.norrilio.ui.view.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class DateAdapter extends ArrayWheelAdapter<DateAdapter.DateItem> {

  private SparseArray<TextView> mItemArray;

  /**
   * Index of the item drawn black; it starts at 0 and follows newValue from onChanged.
   */
  private int mCurrent = 0;

  public DateAdapter(Context context, List<DateItem> items) {
    super(context, items);
    mItemArray = new SparseArray<>();
    setTextSize(context.getResources().getDimensionPixelSize(R.dimen.txt_normal2));
    setTextColor(context.getResources().getColor(R.color.txt_gray));
  }

  @Override protected void configureTextView(TextView view) {
    super.configureTextView(view);
    view.setTypeface(Typeface.SANS_SERIF);
  }

  @Override public View getItem(int index, View cachedView, ViewGroup parent) {
    View convertView = super.getItem(index, cachedView, parent);
    if (!CheckUtils.isEmpty(convertView) && convertView instanceof TextView) {
      // Only the current index is colored here; other items keep the text color given to the
      // adapter in the constructor.
      if (mCurrent == index) {
        ((TextView) convertView).setTextColor(context.getResources().getColor(R.color.txt_black));
      }
      // Keyed by item index, so a newer view for the same index replaces the older entry.
      mItemArray.put(index, (TextView) convertView);
    }
    return convertView;
  }

  @Override public void onChanged(int oldValue, int newValue) {
    super.onChanged(oldValue, newValue);
    mCurrent = newValue;
    // Either lookup yields null when no view was recorded for that index, which the null checks
    // below cover.
    TextView old = mItemArray.get(oldValue);
    TextView cur = mItemArray.get(newValue);
    if (old != null) {
      old.setTextColor(context.getResources().getColor(R.color.txt_gray));
    }
    if (cur != null) {
      cur.setTextColor(context.getResources().getColor(R.color.txt_black));
    }
  }

  public static class DateItem {
    public int year;
    public int month;
    public int day;
    public String showDate;

    public DateItem(int year, int month, int day, String showDate) {
      this.year = year;
      this.month = month;
      this.day = day;
      this.showDate = showDate;
    }

    /**
     * ArrayWheelAdapter.getItemText falls back to toString for items that are not a CharSequence,
     * so this string is the text shown on the wheel.
     */
    @Override public String toString() {
      return showDate;
    }
  }
}

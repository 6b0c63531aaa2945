/*
 * Numeric wheel adapter built from a minimum and a maximum value. It styles its items as gray
 * sans-serif text and colors the item at the current index black. Each TextView produced by
 * getItem is stored by index. onChanged reads those stored views to move the black color from the
 * old index to the new one.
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

public class DateNumericAdapter extends NumericWheelAdapter {

  private SparseArray<TextView> mItemArray;

  private int mCurrent = 0;

  /**
   * current is compared with item indexes in getItem and replaced by newValue in onChanged.
   */
  public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
    super(context, minValue, maxValue);
    mCurrent = current;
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
    // Only TextView items are highlighted and recorded; any other view is returned unchanged.
    if (!CheckUtils.isEmpty(convertView) && convertView instanceof TextView) {
      if (mCurrent == index) {
        ((TextView) convertView).setTextColor(context.getResources().getColor(R.color.txt_black));
      }
      mItemArray.put(index, (TextView) convertView);
    }
    return convertView;
  }

  @Override public void onChanged(int oldValue, int newValue) {
    super.onChanged(oldValue, newValue);
    mCurrent = newValue;
    // Views are looked up by index; an index never built by getItem gives null and is skipped.
    TextView old = mItemArray.get(oldValue);
    TextView cur = mItemArray.get(newValue);
    if (old != null) {
      old.setTextColor(context.getResources().getColor(R.color.txt_gray));
    }
    if (cur != null) {
      cur.setTextColor(context.getResources().getColor(R.color.txt_black));
    }
  }
}

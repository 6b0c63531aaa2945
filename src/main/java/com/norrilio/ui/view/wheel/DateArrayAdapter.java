/*
 * Wheel adapter over string items, each inflated from the wheel_text layout. The text view at
 * index mCurrent is colored black and every other one gray. Each TextView it returns is remembered
 * by index, so onChanged can swap the two colors between the old and new current index.
 */
package com.norrilio.ui.view.wheel;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilio.R;

import java.util.List;

public class DateArrayAdapter extends ArrayWheelAdapter<String> {

  private SparseArray<TextView> mItemArray;

  private int mCurrent = 0;

  /**
   * current is the index shown black before any onChanged call.
   */
  public DateArrayAdapter(Context context, List<String> items, int current) {
    super(context, R.layout.wheel_text, R.id.mTextView, items);
    this.mCurrent = current;
    mItemArray = new SparseArray<>();
  }

  @Override public View getItem(int index, View cachedView, ViewGroup parent) {
    View convertView = super.getItem(index, cachedView, parent);
    // A null view is returned as is, before findViewById is called on it.
    if (convertView == null) {
      return convertView;
    }
    TextView textView = (TextView) convertView.findViewById(R.id.mTextView);
    // Both branches set a color, so a reused view never keeps the black from the index it showed
    // before.
    if (mCurrent == index) {
      textView.setTextColor(context.getResources().getColor(R.color.txt_black));
    } else {
      textView.setTextColor(context.getResources().getColor(R.color.txt_gray));
    }

    mItemArray.put(index, textView);
    return convertView;
  }

  @Override public void onChanged(int oldValue, int newValue) {
    super.onChanged(oldValue, newValue);
    mCurrent = newValue;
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

/*
 * ListView that by default measures to the height of all its rows instead of a bounded height,
 * which suits nesting it in another scrolling parent. setAutoHeight(false) returns to normal
 * measuring.
 */
package com.norrilio.ui.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MListView extends ListView {

    private boolean mAutoHeight = true;

    public MListView(Context context) {
        super(context);
    }

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoHeight(boolean autoHeight) {
        this.mAutoHeight = autoHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAutoHeight) {
            // Shifting right by two keeps the size clear of the two mode bits in MeasureSpec.
            // AT_MOST with this size lets the list take all the height its rows ask for.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

/*
 * RecyclerView that by default never intercepts touch events from its children, so a gesture that
 * starts on a child stays with that child. setCanTouch(true) restores normal interception.
 */
package com.norrilio.ui.view.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MRecyclerView extends RecyclerView {
    private boolean mCanTouch = false;

    public MRecyclerView(Context context) {
        super(context);
    }

    public MRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanTouch(boolean canTouch) {
        this.mCanTouch = canTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While mCanTouch is false, a drag that a child consumes never becomes a scroll of this
        // list.
        return mCanTouch ? super.onInterceptTouchEvent(e) : false;
    }

}

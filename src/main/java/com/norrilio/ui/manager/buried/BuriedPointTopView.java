/*
 * Floating, draggable panel window holding the OK, close, email and count views that
 * BuriedPointManager wires up. show adds the inflated layout to the window manager as a system
 * alert window, and remove takes it off. mIsShow makes repeated calls to either method do nothing.
 * Dragging moves the window by updating its layout params on every move event.
 */
package com.norrilio.ui.manager.buried;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrilio.R;

public class BuriedPointTopView {

    public TextView mOkButton;
    public TextView mCloseButton;
    public TextView mEmailText;
    public TextView mCountText;
    private boolean mIsShow;
    private View mRootView;
    private WindowManager mWindowManager;

    /**
     * Only inflates and looks up child views; nothing is shown until show is called.
     */
    public BuriedPointTopView(Context context, WindowManager windowManager) {
        mWindowManager = windowManager;
        mRootView = View.inflate(context, R.layout.view_buried_point_top, null);
        mOkButton = (TextView) mRootView.findViewById(R.id.mOkButton);
        mCloseButton = (TextView) mRootView.findViewById(R.id.mCloseButton);
        mEmailText = (TextView) mRootView.findViewById(R.id.mEmailText);
        mCountText = (TextView) mRootView.findViewById(R.id.mCountText);
    }

    /**
     * Places the window at the top-left offset (0, 100) with a fixed size, attaches the drag
     * handler, then adds it.
     */
    public void show() {
        if (mIsShow) {
            return;
        }
        mIsShow = true;
        //这里要加入相关权限
        final WindowManager.LayoutParams paramsPadding = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, //不阻止外面的事件
                PixelFormat.TRANSLUCENT);
        paramsPadding.gravity = Gravity.LEFT | Gravity.TOP;
        paramsPadding.x = 0;
        paramsPadding.y = 100;
        // These pixel sizes replace the WRAP_CONTENT values passed to the constructor.
        paramsPadding.width = 300;
        paramsPadding.height = 350;
        // Raw screen coordinates are used because the view itself moves under the finger.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            private int lastEvent = -1;
            private float initialTouchX, initialTouchY;
            private int initialX, initialY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Consuming ACTION_DOWN is what makes the following MOVE events arrive here.
                    case MotionEvent.ACTION_DOWN:
                        this.initialX = paramsPadding.x;
                        this.initialY = paramsPadding.y;
                        this.initialTouchX = event.getRawX();
                        this.initialTouchY = event.getRawY();
                        this.lastEvent = MotionEvent.ACTION_DOWN;
                        return true;

                    case MotionEvent.ACTION_UP:
                        int lastEvent = this.lastEvent;
                        this.lastEvent = MotionEvent.ACTION_UP;
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // The window follows the drag delta: down at raw (50, 200) with the window
                        // at (0, 100), then a move to (80, 260), places it at (30, 160).
                        paramsPadding.x = this.initialX + (int) (event.getRawX() - this.initialTouchX);
                        paramsPadding.y = this.initialY + (int) (event.getRawY() - this.initialTouchY);
                        mWindowManager.updateViewLayout(mRootView, paramsPadding);
                        this.lastEvent = MotionEvent.ACTION_MOVE;
                        return true;
                }
                // Other actions, such as cancel, are left unconsumed.
                return false;
            }
        });
        mWindowManager.addView(mRootView, paramsPadding);
    }

    /**
     * Skips removeView when the window was never added or is already gone.
     */
    public void remove() {
        if (!mIsShow) {
            return;
        }
        mIsShow = false;
        mWindowManager.removeView(mRootView);
    }
}

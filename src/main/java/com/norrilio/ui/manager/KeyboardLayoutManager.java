/*
 * Scrolls a container so a chosen view stays above the soft keyboard. A global-layout listener on
 * the root view compares the window's visible frame with the root height to decide whether the
 * keyboard is open. It scrolls the container by the amount the target view's bottom sits below the
 * visible area, and resets the scroll to 0 once the keyboard closes. startListener replaces any
 * earlier listener and stopListener detaches it.
 */
package com.norrilio.ui.manager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.util.LogUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class KeyboardLayoutManager {
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;
    private View mRootView;
    private ViewTreeObserver.OnGlobalLayoutListener mListener;

    static {
        Factory factory = new Factory("KeyboardLayoutManager.java", KeyboardLayoutManager.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.manager.KeyboardLayoutManager", "android.view.View",
                        "view", ""), 19);
    }

    public KeyboardLayoutManager(View rootView) {
        // 构造前交给 AutowiredAspect 处理
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this, rootView);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        mRootView = rootView;
    }

    public void startListener(final View scrollView, final View lastVisibleView) {
        //请注意重复加listener
        stopListener();
        mListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        mRootView.getWindowVisibleDisplayFrame(rect);
                        int displayHeight = rect.bottom - rect.top;
                        int height = mRootView.getHeight();
                        double ratio = (double) displayHeight / height;
                        // Example: a 1920 px root with a 1100 px visible frame gives about 0.57,
                        // so the keyboard counts as open; 0.8 or above counts as closed.
                        boolean isOpen = ratio < 0.8;
                        LogUtils.d("setupKeyboardListener:" + isOpen + "  displayHeight:" + displayHeight + " height:" + height);

                        int[] location = new int[2];
                        lastVisibleView.getLocationInWindow(location);
                        LogUtils.d("setupKeyboardListener Window lastVisibleView:" + location[0] + "," + location[1]);

                        int moveHeight = 0;
                        if (isOpen) {
                            // Bottom of lastVisibleView in window coordinates minus the visible
                            // height; with y 1000, height 200 and 1100 px visible, the container
                            // scrolls down 100 px.
                            moveHeight = location[1] + lastVisibleView.getHeight() - displayHeight;
                        }

                        LogUtils.d("setupKeyboardListener moveHeight:" + moveHeight);
                        if (isOpen && moveHeight > 0) {
                            scrollView.setScrollY(scrollView.getScrollY() + moveHeight);
                        } else {
                            // When closed, the whole scroll offset is dropped back to the top, not
                            // just the amount added earlier.
                            if (!isOpen && (scrollView.getScrollY() > 0)) {
                                scrollView.setScrollY(0);
                            }
                        }
                    }
                };
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mListener);
    }

    public void stopListener() {
        // Does nothing if startListener was never called.
        if (mListener != null) {
            mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mListener);
        }
    }
}

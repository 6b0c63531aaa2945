/*
 * Full-screen host for the update flow's view. onCreate registers the activity with Update and
 * shows whatever view Update.startActivity stored; a null view closes the screen at once. finish
 * unregisters the activity again, so Update can launch a fresh one later. Back presses do nothing,
 * and touches pass through only while canTouch is true.
 */
package com.norrilio.ui.update.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.update.Update;
import com.norrilio.util.LogUtils;

public class UpdateActivity extends BaseActivity {
    private Update mUpdater;
    private ViewGroup mRootView;
    private OnUpdateFinishListener mUpdateFinishListener;

    private boolean canTouch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_avtivity);

        mUpdater = Update.getInstance();
        mUpdater.setActivity(this);

        mRootView = (ViewGroup) findViewById(R.id.rootView);
        // If startActivity's view was cleared by stopActivity before this runs, showView receives
        // null and the activity finishes immediately.
        showView(mUpdater.getShowView());
    }

    @Override
    public void finish() {
        // The registration is cleared after super.finish, so Update.startActivity can launch a new
        // screen once this one closes.
        super.finish();
        Update.getInstance().setActivity(null);
    }

    @Override
    public void onBackPressed() {
        // back navigation is ignored on this screen
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("UpdateActivity resume...");
        // Fires on every resume, not only the first, so the listener must tolerate repeated calls.
        if (mUpdateFinishListener != null) {
            mUpdateFinishListener.onUpdateFinish();
        }
    }

    public void showView(View view) {
        LogUtils.d("show view enter, view:" + view);
        if (view == null) {
            finish();
        } else {
            if (mRootView.getChildCount() <= 0) {
                mRootView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                // A later view is stacked on top, and only child 0 is hidden. With two views, the
                // first is hidden and the new one shows; a third leaves the second one visible
                // beneath it.
                mRootView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mRootView.getChildAt(0).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While canTouch is false, every touch is consumed here and never reaches the views.
        return canTouch ? super.dispatchTouchEvent(ev) : true;
    }

    public void setOnUpdateFinishListener(OnUpdateFinishListener l) {
        mUpdateFinishListener = l;
    }

    public interface OnUpdateFinishListener {
        void onUpdateFinish();
    }
}

/*
 * Shows a dialog by adding an inflated overlay view straight into the activity's content container
 * instead of opening a window. The constructor inflates the overlay and positions its content
 * frame from the show type and a rate that sets margins in tenths of the screen size;
 * setCustomView then fills that frame. show adds the overlay once, dismiss removes it and notifies
 * the dismiss listener, and background taps go through onBackPressed when cancelable.
 */
package com.norrilio.ui.dialog.base;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.util.SystemUtils;

/**
 * Dialog
 */
public class HDialog {

    private BaseActivity mActivity;
    private ViewGroup mRootContainer;

    private View mRootBackground;
    private ViewGroup mContentView;

    private ShowType mShowType = ShowType.BOTTOM_POP;
    private float mRate = 2f;

    private boolean mIsShow = false;
    private boolean mIsCancelable = true;

    private boolean mIsHideKeyboard = true; //dialog关闭时是否需要隐藏键盘

    private View.OnClickListener mCancelListener;
    private View.OnClickListener mDismissListener;

    public enum ShowType {
        BOTTOM_POP,
        CENTER_FADE,
        RIGHT_POP,
        NONE,
        CENTER_TOP
    }

    /**
     * Defaults to a centered dialog with rate 3.2, i.e. margins of 32% of the screen width on each
     * side.
     */
    public HDialog(BaseActivity c) {
        this(c, ShowType.CENTER_FADE);
    }

    public HDialog(BaseActivity c, ShowType s) {
        this(c, s, 3.2f);
    }

    public HDialog(BaseActivity c, ShowType s, float rate) {
        mActivity = c;
        mShowType = s;
        mRate = rate;

        // RIGHT_POP is turned into NONE here, so init lays it out as a full-height panel with only
        // a start margin.
        if (mShowType == ShowType.RIGHT_POP) {
            mShowType = ShowType.NONE;
        }

        init(c);
    }

    public void setCancelable(boolean b) {
        mIsCancelable = b;
    }

    public void setHideKeyboard(boolean b) {
        mIsHideKeyboard = b;
    }

    public void show() {
        // The flag stops a second show from adding the same view again, which ViewGroup.addView
        // rejects with an exception because the view already has a parent.
        if (mIsShow) {
            return;
        }
        mIsShow = true;
        mRootContainer.addView(mRootBackground);
    }

    public void dismiss() {
        if (mIsHideKeyboard) {
            SystemUtils.hideKeyboard(mActivity);
            mActivity.hideSystemUI();
        }
        // Clearing the flag lets a later show add the overlay again; the dismiss listener receives
        // null as its view.
        mIsShow = false;
        mRootContainer.removeView(mRootBackground);

        if (mDismissListener != null) {
            mDismissListener.onClick(null);
        }
    }

   public boolean isShow(){
        return mIsShow;
   }

    @SuppressWarnings("all")
    private void init(BaseActivity c) {
        mRootContainer = (ViewGroup) c.findViewById(android.R.id.content);
        mRootBackground = LayoutInflater.from(c).inflate(R.layout.dialog, null);
        mContentView = mRootBackground.findViewById(R.id.contentView);
        mRootBackground.setAnimation(AnimationUtils.loadAnimation(c, R.anim.activity_enter));

        FrameLayout.LayoutParams lp;

        // Example: rate 3.2 on a 1080 px wide screen gives margin = (int)(1080 * 0.32) = 345 px,
        // leaving 1080 - 690 = 390 px of width for BOTTOM_POP and CENTER_FADE content.
        int margin = (int) (c.getResources().getDisplayMetrics().widthPixels * (mRate / 10));

        if (mShowType == ShowType.CENTER_FADE || mShowType == ShowType.BOTTOM_POP) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMarginStart(margin);
            lp.setMarginEnd(margin);
            lp.gravity = mShowType == ShowType.CENTER_FADE ? Gravity.CENTER : Gravity.BOTTOM;
        } else if (mShowType == ShowType.NONE) {
            // Offset only at the start, so at rate 3.2 on a 1080 px screen the panel fills the
            // remaining 735 px on the end side.
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMarginStart(margin);
            lp.gravity = Gravity.TOP;
        } else if (mShowType == ShowType.CENTER_TOP) {
            // Measured from height instead: a 1920 px tall screen and rate 3.2 give a 614 px top
            // margin, with the content wrapped and centered horizontally.
            margin = (int) (c.getResources().getDisplayMetrics().heightPixels * (mRate / 10));
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = margin;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
        }else {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMarginStart(margin);
            lp.gravity = Gravity.END;
        }

        mContentView.setLayoutParams(lp);

        mRootBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed itself does not read mIsCancelable, so the check for background
                // taps lives here.
                if (mIsCancelable) {
                    onBackPressed();
                }
            }
        });

        // A clickable content frame consumes its own taps, so touches inside the dialog do not
        // fall through to the background listener and close it.
        mContentView.setClickable(true);
    }

    public void onBackPressed() {
        if (mCancelListener != null) {
            mCancelListener.onClick(mRootBackground);
        }
        dismiss();
    }

    public void setCustomView(View v) {
        // Any earlier custom view is removed first, so the frame holds one child that fills it.
        mContentView.removeAllViews();
        mContentView.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public View getContentView() {
        return mContentView;
    }

    public View getRootBackground() {
        return mRootBackground;
    }

    public void setOnCancelListener(View.OnClickListener l) {
        mCancelListener = l;
    }

    public void setOnDismissListener(View.OnClickListener l){
        mDismissListener = l;
    }

}

/*
 * Builds a guide-overlay callout made of a text label and an optional button, inflated from a
 * layout and placed by mask layout parameters. The setters only store values, and getView and
 * getLayoutParams read them when called, so configuration must come before the view is built.
 * getView also asks the guide which anchor side is actually used for the target, and puts an arrow
 * icon on the matching side of the label.
 */
package com.norrilio.ui.guide.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.ui.view.guideview.BaseComponent;
import com.norrilio.ui.view.guideview.MaskView;

public class TextComponent extends BaseComponent {

    /**
     * Both views are assigned only inside getView, so they stay null until it runs.
     */
    private TextView mTextView;
    private TextView mButton;
    private int mTextResId;
    private int mButtonResId;
    private int mTargetIndex = 0;
    private int mTargetAnchor = 4;
    private int mTargetParentPosition = 48;
    private boolean mIsAnchorAuto = false;
    private boolean mIsShowButton = true;
    private View.OnClickListener mListener;

    @Override
    public View getView(LayoutInflater inflater) {
        View vThin = inflater.inflate(R.layout.comp_text, null);
        mTextView = (TextView) vThin.findViewById(R.id.mTextView);
        mButton = (TextView) vThin.findViewById(R.id.mButton);
        // Ids of zero or less are skipped, which leaves whatever text the layout already defines.
        if (mTextResId > 0) {
            mTextView.setText(mTextResId);
        }
        if (mButtonResId > 0) {
            mButton.setText(mButtonResId);
        }
        // With no listener stored, this class attaches no click handler to the button.
        if (mListener != null) {
            mButton.setOnClickListener(mListener);
        }
        mButton.setVisibility(mIsShowButton ? View.VISIBLE : View.GONE);
        // 箭头
        int realTargetAnchor = mGuide.getRealTargetAnchor(mTargetIndex, getLayoutParams());
        // Anchor 1 puts the arrow on the right, 2 below, 3 on the left and 4 above the text; any
        // other value sets no arrow drawable.
        if (realTargetAnchor == 1) {
            mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_pull_down, 0);
        } else if (realTargetAnchor == 2) {
            mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.ic_pull_down);
        } else if (realTargetAnchor == 3) {
            mTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_pull_down, 0, 0, 0);
        } else if (realTargetAnchor == 4) {
            mTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_pull_down, 0, 0);
        }
        return vThin;
    }

    @Override
    public MaskView.LayoutParams getLayoutParams() {
        MaskView.LayoutParams layoutParams = new MaskView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.isAnchorAuto = mIsAnchorAuto;
        layoutParams.targetIndex = mTargetIndex;
        layoutParams.targetAnchor = mTargetAnchor;
        layoutParams.targetParentPosition = mTargetParentPosition;
        // Offsets are fixed at zero, so placement depends only on the target index, anchor, parent
        // position and auto-anchor flag.
        layoutParams.offsetX = 0;
        layoutParams.offsetY = 0;
        return layoutParams;
    }

    public void setTargetIndex(int targetIndex) {
        this.mTargetIndex = targetIndex;
    }

    public void setIsAnchorAuto(boolean isAnchorAuto) {
        this.mIsAnchorAuto = isAnchorAuto;
    }

    public void setTargetParentPosition(int targetParentPosition) {
        this.mTargetParentPosition = targetParentPosition;
    }

    public void setTargetAnchor(int targetAnchor) {
        this.mTargetAnchor = targetAnchor;
    }

    /**
     * Stores a string resource id, which takes effect only on the next getView call.
     */
    public void setText(int resId) {
        mTextResId = resId;
    }

    public void showButton(boolean isShowButton) {
        this.mIsShowButton = isShowButton;
    }

    public void setButtonText(int resId) {
        mButtonResId = resId;
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

}

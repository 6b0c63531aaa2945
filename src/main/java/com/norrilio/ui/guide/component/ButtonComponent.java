/*
 * Supplies an overlay component that inflates a single clickable text view and places it as a
 * plain view at a configurable gravity.
 */
package com.norrilio.ui.guide.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.ui.view.guideview.BaseComponent;
import com.norrilio.ui.view.guideview.MaskView;

public class ButtonComponent extends BaseComponent {

    private TextView mButton;
    private View.OnClickListener mListener;
    private int mViewGravity = 258;

    @Override
    public View getView(LayoutInflater inflater) {
        View vThin = inflater.inflate(R.layout.comp_button, null);
        mButton = (TextView) vThin.findViewById(R.id.mButton);
        // The listener is attached only during inflation, so setOnButtonClickListener must be
        // called before getView; a null listener leaves the view with no click handler.
        if (mListener != null) {
            mButton.setOnClickListener(mListener);
        }
        return vThin;
    }

    @Override
    public MaskView.LayoutParams getLayoutParams() {
        // Size wraps the content and both offsets are zero, so placement comes only from the
        // mViewGravity value held when this is called.
        MaskView.LayoutParams layoutParams = new MaskView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.isNormalView = true;
        layoutParams.viewGravity = mViewGravity;
        layoutParams.offsetX = 0;
        layoutParams.offsetY = 0;
        return layoutParams;
    }

    public void setViewGravity(int viewGravity) {
        this.mViewGravity = viewGravity;
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

}

/*
 * Shows live readings from the shared RetailWeightScaleManager singleton with a stable indicator,
 * plus tare and zero buttons that forward to the same manager. open() opens the scale, starts
 * stable reading and shows the buttons only when the manager allows tare and zero; close() stops
 * reading before closing. Each reading is posted to the UI thread, drawn, and then passed to an
 * optional outside listener.
 */
package com.norrilio.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.listener.OnStableReadWeightListener;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.manager.RetailWeightScaleManager;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;

/**
 * 带有去皮置零稳定符的称重显示
 */
public class WeighingStableView extends BaseHolder {

    @ViewId(R.id.mWeightText)
    private TextView mWeightText;
    @ViewId(R.id.mStableImage)
    private ImageView mStableImage;
    @ViewId(R.id.mStableText)
    private TextView mStableText;
    @ViewId(R.id.mPeeledButton)
    private View mPeeledButton;
    @ViewId(R.id.mZeroButton)
    private View mZeroButton;
    @ViewId(R.id.mWeighingStableLayout)
    private View mWeighingStableLayout;

    private double mWeight;
    private boolean mIsStable;
    private OnStableReadWeightListener mStableReadWeightListener;

    public WeighingStableView(View inflate) {
        super(inflate);
        // The annotated views must already be bound by the superclass constructor, because
        // setupView dereferences them straight away.
        setupView();
    }

    private void setupView() {
        setViewClick(mPeeledButton,mZeroButton);
        mWeighingStableLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onViewClick(View view) {
        //去皮按钮
        if(view == mPeeledButton){
            doPeeledButtonClick();
        }
        //置零按钮
        else if(view == mZeroButton){
            doZeroButtonClick();
        }
    }

    /**
     * 去皮按钮
     */
    private void doPeeledButtonClick() {
        RetailWeightScaleManager.getInstance().setTare();
    }

    /**
     * 置零按钮
     */
    private void doZeroButtonClick(){
        RetailWeightScaleManager.getInstance().setZero();
    }

    public void open(){
        RetailWeightScaleManager.getInstance().open();
        // The callback may arrive on whatever thread the manager uses, so View.post queues the
        // work and the views are touched only on the UI thread.
        RetailWeightScaleManager.getInstance().startStableRead(new OnStableReadWeightListener() {
            @Override
            public void onStableReadWeight(final double weight, final boolean isStable) {
                LogUtils.d("weight:"+weight+"  isStable:"+isStable);
                mWeightText.post(new Runnable() {
                    @Override
                    public void run() {
                        updateWeightView(weight,isStable);
                        // The outside listener is called after the display is updated, on the UI
                        // thread. It is read when each reading is delivered, so a listener set
                        // after open() still gets later readings.
                        if(mStableReadWeightListener != null){
                            mStableReadWeightListener.onStableReadWeight(weight,isStable);
                        }
                    }
                });
            }
        });

        // When the scale cannot tare or zero, both buttons are GONE, so their clicks never reach
        // setTare or setZero.
        boolean isCanSetTareAndZero = RetailWeightScaleManager.getInstance().canSetTareAndZero();
        mPeeledButton.setVisibility(isCanSetTareAndZero ? View.VISIBLE : View.GONE);
        mZeroButton.setVisibility(isCanSetTareAndZero ? View.VISIBLE : View.GONE);
    }

    public void close(){
        // Reading is stopped before the device is closed. A reading already posted to mWeightText
        // can still run and redraw after close().
        RetailWeightScaleManager.getInstance().stopRead();
        RetailWeightScaleManager.getInstance().close();

    }
    private void updateWeightView(double weight,boolean isStable){
        mWeight = weight;
        mIsStable = isStable;
        mWeightText.setText(ParseUtils.decimal3(weight));
        mStableImage.setSelected(isStable);
        mStableText.setSelected(isStable);

    }

    public void setOnStableReadWeightListener(OnStableReadWeightListener stableReadWeightListener) {
        this.mStableReadWeightListener = stableReadWeightListener;
    }
}

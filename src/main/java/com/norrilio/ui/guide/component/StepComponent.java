/*
 * Supplies the step-indicator component of a guide overlay. It uses five fixed dot views from one
 * layout, shows the first mStepCount of them and marks the one at mStepPosition as selected.
 */
package com.norrilio.ui.guide.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.ui.view.guideview.BaseComponent;
import com.norrilio.ui.view.guideview.MaskView;

import java.util.List;

public class StepComponent extends BaseComponent {

    private List<View> mStepViewList = Lists.newArrayList();
    private int mStepCount = 5;
    private int mStepPosition = 0;

    @Override
    public View getView(LayoutInflater inflater) {
        View vTag = inflater.inflate(R.layout.comp_step, null);
        mStepViewList.add(vTag.findViewById(R.id.mStep1View));
        mStepViewList.add(vTag.findViewById(R.id.mStep2View));
        mStepViewList.add(vTag.findViewById(R.id.mStep3View));
        mStepViewList.add(vTag.findViewById(R.id.mStep4View));
        mStepViewList.add(vTag.findViewById(R.id.mStep5View));
        // With count 5 and position 2, all five dots show and the third is selected; with count 3,
        // the fourth and fifth are hidden. The layout holds only five dots, so a count above five
        // still shows five, and a position outside 0 to 4 selects none.
        for (int i = 0; i < mStepViewList.size(); i++) {
            View view = mStepViewList.get(i);
            view.setVisibility(i < mStepCount ? View.VISIBLE : View.GONE);
            view.setSelected(i == mStepPosition);
        }
        return vTag;
    }

    @Override
    public MaskView.LayoutParams getLayoutParams() {
        MaskView.LayoutParams layoutParams = new MaskView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.isNormalView = true;
        layoutParams.viewGravity = 263;
        layoutParams.offsetX = 0;
        layoutParams.offsetY = 0;
        return layoutParams;
    }

    /**
     * Both setters only take effect if called before getView, which reads them once.
     */
    public void setStepCount(int stepCount) {
        this.mStepCount = stepCount;
    }

    public void setStepPosition(int stepPosition) {
        this.mStepPosition = stepPosition;
    }

}

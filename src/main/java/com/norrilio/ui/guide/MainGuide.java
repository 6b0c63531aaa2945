/*
 * Shows a five-step overlay tour on the given activity, highlighting one entry view at a time.
 * show starts the first step and passes one dismiss listener down the chain. Each time a step
 * closes, that listener compares the closed target by identity with the five views and opens the
 * next one, so the steps always run in a fixed order and stop after the last. showGuide builds
 * each step from a mask holding a button, a step-dot indicator and a text bubble.
 */
package com.norrilio.ui.guide;

import android.app.Activity;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.guide.component.ButtonComponent;
import com.norrilio.ui.guide.component.StepComponent;
import com.norrilio.ui.guide.component.TextComponent;
import com.norrilio.ui.view.guideview.GuideBuilder;

public class MainGuide {

    /**
     * Total dots in the step indicator; the step positions passed to showGuide run 0 to 4, so the
     * last step selects the last dot.
     */
    private static final int STEP_COUNT = 5;
    private Activity mActivity;

    public MainGuide(Activity activity) {
        this.mActivity = activity;
    }

    public interface OnGuideVisibilityChangedListener {

        void onDismiss(View targetView);

    }

    public void show(View menuManageView, View marketingView, View memberManageView, View settingManageView, View cashierView) {
        // All five views are needed up front because later steps read them from the enclosing
        // scope; if any is null, no step is shown at all.
        if (menuManageView == null || marketingView == null || memberManageView == null || settingManageView == null || cashierView == null) {
            return;
        }
        // 依次引导各个入口，每一步关闭后显示下一步
        showGuide(menuManageView, 0,
                R.string.guide_goods_manage, 4, 16,
                new OnGuideVisibilityChangedListener() {
                    // The same listener instance is handed on as this, so one object drives every
                    // hop; after cashierView closes no branch matches and the tour ends.
                    @Override
                    public void onDismiss(View targetView) {
                        if (targetView == menuManageView) {
                            showGuide(marketingView, 1,
                                    R.string.guide_promote, 1, 16,
                                    this);
                        } else if (targetView == marketingView) {
                            showGuide(memberManageView, 2,
                                    R.string.guide_member, 1, 16,
                                    this);
                        } else if (targetView == memberManageView) {
                            showGuide(settingManageView, 3,
                                    R.string.guide_setting, 3, 16,
                                    this);
                        } else if (targetView == settingManageView) {
                            showGuide(cashierView, 4,
                                    R.string.guide_order, 4, 16,
                                    this);
                        }
                    }
                });
    }

    /**
     * Builds and shows one step; targetView is captured so the dismiss callback can report which
     * step just closed.
     */
    private void showGuide(View targetView, int stepPosition, int textResId, int targetAnchor, int targetParentPosition,
                           final OnGuideVisibilityChangedListener listener) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(targetView).setAlpha(150);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss(targetView);
                }
            }
        });

        ButtonComponent buttonComponent = new ButtonComponent();
        buttonComponent.setViewGravity(258);
        buttonComponent.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        StepComponent stepComponent = new StepComponent();
        stepComponent.setStepCount(STEP_COUNT);
        stepComponent.setStepPosition(stepPosition);

        final TextComponent textComponent = new TextComponent();
        textComponent.setText(textResId);
        textComponent.setIsAnchorAuto(true);
        textComponent.setTargetAnchor(targetAnchor);
        textComponent.setTargetParentPosition(targetParentPosition);
        textComponent.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the text bubble dismisses the guide the component is attached to; the
                // dismiss callback registered above then advances the tour.
                textComponent.getGuide().dismiss();
            }
        });

        builder.addComponent(buttonComponent);
        builder.addComponent(stepComponent);
        builder.addComponent(textComponent);

        builder.createGuide().show(mActivity);
    }

}

/*
 * Shows a checkout-success hint that closes itself after a countdown or when the user taps it. The
 * hint arrives as a serializable parameter in the launching intent, and a missing parameter closes
 * the page at once. onCreate and onNewIntent both pass the intent to updateView, so a new intent
 * to a running instance replaces the text and restarts the countdown. The countdown runs on a
 * shared singleton manager, so its listener is cleared when the activity is destroyed.
 */
package com.norrilio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.support.thirdpart.MscManager;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.entity.CheckoutSuccessHintParam;
import com.norrilio.ui.manager.CountDownManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

/**
 *
 * 结账成功页面
 *
 *
 */
public class CheckoutSuccessHintActivity extends BaseActivity {

    @ViewId(R.id.mBgLayout)
    private View mBgLayout;
    @ViewId(R.id.mHintText)
    private TextView mHintText;
    @ViewId(R.id.mKnowButton)
    private View mKnowButton;
    @ViewId(R.id.mAutoCloseText)
    private TextView mAutoCloseText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_success_hint);

        this.setupView();
        this.updateView(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.updateView(intent);
    }

    private void setupView() {
        // The background layout and the confirm button both route to onViewClick, and each of them
        // closes the page.
        setViewClick(mBgLayout, mKnowButton);
    }

    private void updateView(Intent intent) {
        // A null parameter covers both a missing extra and a launch without the hint, and in
        // either case the page closes instead of showing empty text.
        CheckoutSuccessHintParam param = (CheckoutSuccessHintParam) intent.getSerializableExtra("KEY_CHECKOUT_SUCCESS_HINT_PARAM");
        if (param == null) {
            finish();
            return;
        }
        mHintText.setText(param.hintText);

        // Speech is optional and runs only when the parameter carries non-empty speech text, so a
        // silent hint still shows and counts down.
        if (!CheckUtils.isEmpty(param.speechText)) {
            MscManager.getInstance().speech(param.speechText);
        }

        // 开始自动关闭倒计时
        CountDownManager.getInstance().setDefaultCount(6);
        // The manager is a singleton, so each updateView installs a fresh listener. Ticks write
        // the remaining count into the auto-close label, and onReset is treated as the end of the
        // countdown and finishes the page.
        CountDownManager.getInstance().setOnCountDownListener(new CountDownManager.OnCountDownListener() {
            @Override
            public void onCountDown(int currentValue) {
                mAutoCloseText.setText(ResUtils.getString(R.string.auto_close_fmt, currentValue));
            }

            @Override
            public void onReset() {
                finish();
            }
        });
        CountDownManager.getInstance().startCountDown();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBgLayout || v == mKnowButton) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The anonymous listener holds a reference to this activity, so clearing the shared
        // manager stops later ticks from reaching a destroyed page.
        CountDownManager.getInstance().clear();
    }

}

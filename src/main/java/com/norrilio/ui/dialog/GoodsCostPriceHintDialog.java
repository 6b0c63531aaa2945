/*
 * Centered dialog that fades in and holds a single OK button that only closes it. As in the
 * sibling dialogs, the constructor hands itself to AutowiredAspect before setupView attaches the
 * click listener.
 */
package com.norrilio.ui.dialog;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GoodsCostPriceHintDialog extends CustomDialog {

    private static JoinPoint.StaticPart sConstructorPart = null;

    @ViewId(R.id.mOkButton)
    private View mOkButton;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("GoodsCostPriceHintDialog.java", GoodsCostPriceHintDialog.class);
        // Describes the one-argument BaseActivity constructor; it is made once and shared by every
        // instance.
        sConstructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.GoodsCostPriceHintDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 19);
    }

    public GoodsCostPriceHintDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.0F);
        // let AutowiredAspect prepare this instance before the views are used
        JoinPoint point = Factory.makeJP(sConstructorPart, this, this, activity);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        // This must follow the aspect call because setupView sets a listener on mOkButton, which
        // @ViewId ties to R.id.mOkButton.
        setupView();
    }

    private void setupView() {
        // 确认按钮
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_goods_cost_price_hint;
    }
}

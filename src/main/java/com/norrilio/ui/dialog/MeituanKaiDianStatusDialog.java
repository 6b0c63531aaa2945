/*
 * Shows a centered dialog whose second title line lists each shop name with a status name looked
 * up through MeituanKaiDianStatusEnum, one entry per line. The constructor lets AutowiredAspect
 * handle the instance before wiring the close button. The caller then fills the text with setData
 * and supplies the action for the channel button. The dialog handles only its own closing.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.MeituanKaiDianStatusEnum;
import com.norrilio.model.http.entity.TakeoutMeituanKaidianStatus;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MeituanKaiDianStatusDialog extends CustomDialog {
    /**
     * Built once when the class loads, then reused by every constructor call to create that call's
     * join point.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    @ViewId(R.id.mTitleSecondText)
    private TextView mTitleSecondText;

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;

    @ViewId(R.id.mGotoChannelButton)
    private View mGotoChannelButton;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("MeituanKaiDianStatusDialog.java", MeituanKaiDianStatusDialog.class);
        // Describes the public constructor taking one BaseActivity parameter named activity,
        // matching the argument passed to Factory.makeJP below.
        constructorJoinPoint = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "com.norrilio.ui.dialog.MeituanKaiDianStatusDialog", "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 37);
    }

    public MeituanKaiDianStatusDialog(BaseActivity baseActivity) {
        super(baseActivity, HDialog.ShowType.CENTER_FADE, 3.0f);
        // Runs the Autowired aspect before the views are set up
        JoinPoint joinPoint = Factory.makeJP(constructorJoinPoint, this, this, baseActivity);
        AutowiredAspect.aspectOf().beforeConstructor(joinPoint);
        // setupView reads mCloseButton, so it has to run after the aspect call above.
        setupView();
    }

    private void setupView() {
        setViewClick(this.mCloseButton);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_meituan_kaidian_status;
    }

    @Override
    protected void onViewClick(View view) {
        // The base class sees the click first, and only the close button is handled here.
        super.onViewClick(view);
        if (view == this.mCloseButton) {
            dismiss();
        }
    }

    public void setData(List<TakeoutMeituanKaidianStatus> list) {
        // An empty list leaves whatever text the title line already shows.
        if (!CheckUtils.isEmpty((List<?>) list)) {
            this.mTitleSecondText.setText(parseToText(list));
        }
    }

    /**
     * No listener is set by default, and the dialog does not dismiss itself when this button is
     * pressed.
     */
    public void setOnGotoChannelButtonClickListener(View.OnClickListener onClickListener) {
        this.mGotoChannelButton.setOnClickListener(onClickListener);
    }

    private String parseToText(List<TakeoutMeituanKaidianStatus> list) {
        // This guard means the loop below always adds at least one "\n", so the final substring
        // never gets a negative end index.
        if (CheckUtils.isEmpty((List<?>) list)) {
            return "";
        }
        String text = "";
        for (TakeoutMeituanKaidianStatus status : list) {
            // For two statuses the loop builds "line1\nline2\n", and the trim below turns it into
            // "line1\nline2".
            text = text + ResUtils.getString(R.string.meituan_kaidian_content_format, status.shopName, MeituanKaiDianStatusEnum.getNameById(status.status));
            text = text + "\n";
        }
        // Drop the trailing line break
        return text.substring(0, text.length() - 1);
    }
}

/*
 * ConfirmDialog is a chainable confirmation dialog built on BaseDialog, with a title line and a
 * secondary hint line. initContentView looks up both lines, and each setter then writes plain text
 * or HTML into one of them and returns the dialog so calls can be chained. Hint setters hide the
 * hint line when they are given no text. The alert and HTML variants also recolor the hint line,
 * so the color set by the last such call stays in effect for later plain-text calls. Both
 * constructors pass a join point with their arguments to AutowiredAspect after the superclass
 * constructor returns.
 */
package com.norrilio.ui.dialog.base;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.view.base.MTextView;
import com.norrilio.util.CheckUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * <br>description：确认对话框
 */
public class ConfirmDialog extends BaseDialog<ConfirmDialog> {

    /**
     * One static join point per constructor, so the aspect receives the signature of whichever
     * overload ran.
     */
    private static JoinPoint.StaticPart sConstructorJoinPoint = null;
    private static JoinPoint.StaticPart sRateConstructorJoinPoint = null;

    private MTextView mConfirmText;
    private MTextView mConfirmHintText;

    static {
        initJoinPoints();
    }

    /**
     * 初始化构造方法的切点信息
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ConfirmDialog.java", ConfirmDialog.class);
        sConstructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.base.ConfirmDialog",
                "com.norrilio.ui.activity.base.BaseActivity", "c", ""), 22);
        sRateConstructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.base.ConfirmDialog",
                "com.norrilio.ui.activity.base.BaseActivity:float", "c:rate", ""), 26);
    }

    public ConfirmDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 3.2F);
        JoinPoint point = Factory.makeJP(sConstructorJoinPoint, this, this, activity);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    /**
     * widthRate is passed to HDialog, so callers can override the 3.2F default used by the
     * one-argument constructor.
     */
    public ConfirmDialog(BaseActivity activity, float widthRate) {
        super(activity, HDialog.ShowType.CENTER_FADE, widthRate);
        // The float is boxed with Conversions.floatObject because the join point carries its
        // arguments as objects.
        JoinPoint point = Factory.makeJP(sRateConstructorJoinPoint, this, this, activity, Conversions.floatObject(widthRate));
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    protected void initContentView(View contentView) {
        // Both views are assigned here, and every setter below dereferences them, so the setters
        // work only after this has run.
        mConfirmText = contentView.findViewById(R.id.mConfirmText);
        mConfirmHintText = contentView.findViewById(R.id.mConfirmHintText);
    }

    @Override
    public ConfirmDialog setTitle(int resource) {
        // The resource-id overload renders through setTextHtml, while the String overload uses
        // plain setText, so only the id form interprets markup.
        mConfirmText.setTextHtml(resource);
        return mReturnObject;
    }

    @Override
    public ConfirmDialog setTitle(String title) {
        mConfirmText.setText(title);
        return mReturnObject;
    }

    @Override
    public ConfirmDialog setContentText(int resource) {
        // A resource id of 0 or less hides the hint line and leaves its text as it was.
        mConfirmHintText.setVisibility(resource > 0 ? View.VISIBLE : View.GONE);
        if (resource > 0) mConfirmHintText.setText(resource);
        return mReturnObject;
    }

    @Override
    public ConfirmDialog setContentText(String title) {
        // Visibility follows CheckUtils.isEmpty, but the text is assigned either way, so an empty
        // title also clears the previous hint text.
        mConfirmHintText.setVisibility(!CheckUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        mConfirmHintText.setText(title);
        return mReturnObject;
    }

    public ConfirmDialog setAlertText(int resource) {
        mConfirmHintText.setVisibility(resource > 0 ? View.VISIBLE : View.GONE);
        if (resource > 0) mConfirmHintText.setText(resource);
        // The red color stays on the hint line after this call, and a later setContentText keeps
        // it until setConfirmHintHtml sets the color back to black.
        mConfirmHintText.setTextColor(mContext.getResources().getColor(R.color.comm_red));
        return mReturnObject;
    }

    public ConfirmDialog setAlertText(String title) {
        mConfirmHintText.setVisibility(!CheckUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        mConfirmHintText.setText(title);
        mConfirmHintText.setTextColor(mContext.getResources().getColor(R.color.comm_red));
        return mReturnObject;
    }

    /**
     * Changes only the title color: R.color.comm_red when true, R.color.txt_black when false.
     */
    public ConfirmDialog enableRedTitle(boolean red) {
        mConfirmText.setTextColor(mContext.getResources().getColor(red ? R.color.comm_red : R.color.txt_black));
        return this;
    }

    public ConfirmDialog setTitleHtml(int resource) {
        mConfirmText.setTextHtml(resource);
        return mReturnObject;
    }

    public ConfirmDialog setTitleHtml(String resource) {
        mConfirmText.setTextHtml(resource);
        return mReturnObject;
    }

    /**
     * Unlike setContentText, this renders HTML and resets the hint color to black, undoing an
     * earlier setAlertText.
     */
    public ConfirmDialog setConfirmHintHtml(String resource) {
        mConfirmHintText.setVisibility(!CheckUtils.isEmpty(resource) ? View.VISIBLE : View.GONE);
        mConfirmHintText.setTextHtml(resource);
        mConfirmHintText.setTextColor(mContext.getResources().getColor(R.color.txt_black));
        return mReturnObject;
    }

    @Override
    protected int getContentViewRes() {
        // Layout inflated for this dialog; it must contain mConfirmText and mConfirmHintText for
        // initContentView.
        return R.layout.dialog_confirm;
    }

    @Override
    protected ConfirmDialog getReturnObject() {
        return this;
    }

}

/*
 * CustomDialog wraps an HDialog around a layout chosen by each subclass and records how long the
 * dialog is visible as a page in UmengAgent and StatService. The constructor builds the HDialog,
 * inflates getContentView(), installs that layout, routes cancel and dismiss to the statistics end
 * call, and finally calls setContentView, whose join point goes to ViewIdAspect. show starts page
 * tracking keyed by the runtime class's simple name, and dismissFinish ends it with the same key.
 * Subclasses register views through setViewClick and receive taps in onViewClick, where they read
 * the OK, cancel and close listeners set through the chainable setters.
 */
package com.norrilio.ui.dialog.base;

import android.view.View;

import com.baidu.mobstat.StatService;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.ViewIdAspect;
import com.norrilio.support.thirdpart.umeng.UmengAgent;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.manager.buried.BuriedPointManager;
import com.norrilio.util.CheckUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * <br>description：自定义对话框基类
 */
public abstract class CustomDialog {

    /**
     * Join points for the constructor and for setContentView, built once in the static block.
     */
    private static JoinPoint.StaticPart sConstructorJoinPoint = null;
    private static JoinPoint.StaticPart sSetContentViewJoinPoint = null;

    /**
     * Used to inflate the layout, as the context for StatService calls, and returned by
     * getBaseActivity.
     */
    public BaseActivity mActivity;
    protected HDialog mDialog;
    protected View mContentView;
    protected View.OnClickListener mViewClickListener;
    protected View.OnClickListener mCloseClickListener;
    protected View.OnClickListener mOkClickListener;
    protected View.OnClickListener mCancelClickListener;
    protected View.OnClickListener mDismissListener;
    /**
     * Both are set to true in the constructor.
     */
    protected boolean mClickOkDismiss, mClickCancelDismiss;
    /**
     * Root for findViewById; it points at the inflated layout.
     */
    protected View mFindView;

    static {
        initJoinPoints();
    }

    /**
     * 初始化构造方法和 setContentView 的切点信息
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("CustomDialog.java", CustomDialog.class);
        sConstructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.base.CustomDialog",
                "com.norrilio.ui.activity.base.BaseActivity:com.norrilio.ui.dialog.base.HDialog$ShowType:float",
                "activity:showType:rate", ""), 35);
        sSetContentViewJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "setContentView", "com.norrilio.ui.dialog.base.CustomDialog",
                "android.view.View", "contentView", "", "void"), 67);
    }

    public CustomDialog(final BaseActivity activity, HDialog.ShowType showType, float widthRate) {
        JoinPoint point = Factory.makeJP(sConstructorJoinPoint, this, this,
                new Object[]{activity, showType, Conversions.floatObject(widthRate)});
        // Runs before any field is assigned, so the aspect sees the instance with default field
        // values.
        AutowiredAspect.aspectOf().beforeConstructor(point);
        mClickOkDismiss = true;
        mClickCancelDismiss = true;
        this.mActivity = activity;
        mDialog = new HDialog(activity, showType, widthRate);
        // getContentView is called while the subclass is still being constructed, so overrides
        // must not depend on subclass fields, which still hold their defaults here; Confirm2Dialog
        // returns a constant layout id.
        mContentView = View.inflate(activity, getContentView(), null);
        mFindView = mContentView;
        mDialog.setCustomView(mFindView);
        mDialog.setOnCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cancel path only reports page end, and the caller's mDismissListener is not
                // called from here.
                dismissFinish();
            }
        });
        mDialog.setOnDismissListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Page end is reported before the caller's listener runs, and a null
                // mDismissListener is skipped.
                dismissFinish();
                if (mDismissListener != null) {
                    mDismissListener.onClick(v);
                }
            }
        });

        // Called last, so the layout is already installed in the HDialog before ViewIdAspect
        // receives it.
        setContentView(mContentView);
    }

    /**
     * 自定义 ContentView，之后注入 @ViewId 控件
     */
    protected void setContentView(View contentView) {
        JoinPoint point = Factory.makeJP(sSetContentViewJoinPoint, this, this, contentView);
        // The join point carries the inflated layout as its single argument.
        ViewIdAspect.aspectOf().afterSetContentView(point);
    }

    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    /**
     * 自定义 FindViewById
     */
    public <T extends View> T findViewById(int id) {
        // Searches only inside the inflated layout, not the HDialog frame around it.
        return mFindView.findViewById(id);
    }

    /**
     * 使用透明背景
     */
    public void useTransparentBg() {
        // A resource id of 0 removes the background from the HDialog content view.
        mDialog.getContentView().setBackgroundResource(0);
    }

    /**
     * 使用半透背景
     */
    public void useTranslucenceBg() {
        mDialog.getContentView().setBackgroundResource(R.color.translucence);
    }

    public View getDialogContentView() {
        return mDialog.getContentView();
    }

    /**
     * 获取Dialog根背景
     */
    public View getDialogRootBackground() {
        return mDialog.getRootBackground();
    }

    /**
     * 对话框显示布局文件id
     */
    protected abstract int getContentView();

    public void show() {
        mDialog.show();
        // The runtime subclass's simple name, for example "Confirm2Dialog", is the page key, so
        // each dialog type is tracked as its own page.
        UmengAgent.onPageStart(getClass().getSimpleName());
        StatService.onPageStart(mActivity, getClass().getSimpleName());
    }

    public void dismiss() {
        mDialog.dismiss();
        // Page end is reported here in addition to the HDialog dismiss listener set in the
        // constructor.
        dismissFinish();
    }

    public boolean isShow() {
        return mDialog.isShow();
    }

    public void dismissFinish() {
        UmengAgent.onPageEnd(getClass().getSimpleName());
        StatService.onPageEnd(mActivity, getClass().getSimpleName());
    }

    public void setCancelable(boolean enable) {
        mDialog.setCancelable(enable);
    }

    /**
     * 设置控件点击
     */
    protected void setViewClick(View... view) {
        // When CheckUtils reports the array empty, nothing is registered and the shared listener
        // is not created.
        if (CheckUtils.isEmpty(view)) {
            return;
        }
        // One listener is created on the first call and reused on later calls, so every registered
        // view goes through the same handler.
        if (mViewClickListener == null) {
            // 没有赋值
            mViewClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap is logged through BuriedPointManager before the subclass handles
                    // it.
                    printClickView(v);
                    onViewClick(v);
                }
            };
        }
        for (View v : view) {
            // Every element must be non-null; a null entry throws NullPointerException and leaves
            // the views after it unregistered.
            v.setOnClickListener(mViewClickListener);
        }
    }

    protected void printClickView(View v) {
        BuriedPointManager.getInstance().viewClick(this, v);
    }

    /**
     * 控件点击
     */
    protected void onViewClick(View v) {

    }

    /**
     * 设置确定点击事件
     */
    public CustomDialog setOnOkListener(View.OnClickListener mOkClickListener) {
        // The setters only store the listener; a subclass's onViewClick decides when it runs. The
        // return type is CustomDialog, so chaining into subclass methods needs a cast.
        this.mOkClickListener = mOkClickListener;
        return this;
    }

    public CustomDialog setOnCancelListener(View.OnClickListener mCancelClickListener) {
        this.mCancelClickListener = mCancelClickListener;
        return this;
    }

    public CustomDialog setOnCloseListener(View.OnClickListener mCloseClickListener) {
        this.mCloseClickListener = mCloseClickListener;
        return this;
    }

    public CustomDialog setOnDismissListener(View.OnClickListener mDismissListener) {
        this.mDismissListener = mDismissListener;
        return this;
    }
}

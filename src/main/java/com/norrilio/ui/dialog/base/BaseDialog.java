/*
 * Builds a dialog inside an HDialog from a shared base layout plus a content layout that the
 * subclass supplies. The base layout holds a title bar, scrollable text, a content frame and two
 * buttons. Every constructor ends in the three-argument one, which creates the HDialog and runs
 * setupView. setupView inflates both layouts, binds and hides the base parts, puts the content
 * view into the frame and then calls initContentView. Setters show only the parts they touch and
 * return mReturnObject for chaining. Both base buttons share one listener that dismisses the
 * dialog first and then calls the caller's listener.
 */
package com.norrilio.ui.dialog.base;

import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.ViewIdAspect;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.util.CheckUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 适用于多个按钮的自定义内容视图的Dialog
 */
public abstract class BaseDialog<RO> {

    /**
     * One static join point exists per constructor plus one for setContentView, all built once in
     * the static block.
     */
    private static JoinPoint.StaticPart sActivityConstructorJoinPoint = null;
    private static JoinPoint.StaticPart sShowTypeConstructorJoinPoint = null;
    private static JoinPoint.StaticPart sRateConstructorJoinPoint = null;
    private static JoinPoint.StaticPart sSetContentViewJoinPoint = null;

    /**
     * Fetched from getReturnObject at the start of setupView and returned by every chaining
     * setter, so chains yield whatever the subclass returns there.
     */
    protected RO mReturnObject;
    protected BaseActivity mContext;
    protected HDialog mDialog;
    // 基视图
    protected ViewGroup mBaseGroup;
    // 内容视图
    protected View mContentView;
    // 标题层布局
    protected View mTitleLayout;
    // 标题
    protected TextView mTitleText;
    // 内容文字
    protected TextView mContentText;
    // 内容线
    protected View mContentLine;
    // 指向内容视图的填充布局
    protected ViewGroup mContentFrame;
    // 按钮层布局
    protected ViewGroup mButtonLayout;
    protected TextView mLeftButton;
    protected TextView mRightButton;
    // 左边按钮点击监听
    protected View.OnClickListener mLeftClickListener;
    // 右边按钮点击监听
    protected View.OnClickListener mRightClickListener;

    /**
     * Decides whether a right button click closes the dialog. It is set to true in the constructor
     * and can be changed through setRightButtonClickDismiss, while the left button always
     * dismisses.
     */
    private boolean mRightButtonClickDismiss;

    static {
        initJoinPoints();
    }

    /**
     * 初始化切面使用的连接点信息
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BaseDialog.java", BaseDialog.class);
        sActivityConstructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.base.BaseDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "c", ""), 55);
        sShowTypeConstructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.base.BaseDialog",
                        "com.norrilio.ui.activity.base.BaseActivity:com.norrilio.ui.dialog.base.HDialog$ShowType",
                        "c:showType", ""), 59);
        sRateConstructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.base.BaseDialog",
                        "com.norrilio.ui.activity.base.BaseActivity:com.norrilio.ui.dialog.base.HDialog$ShowType:float",
                        "c:showType:rate", ""), 45);
        sSetContentViewJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "setContentView", "com.norrilio.ui.dialog.base.BaseDialog",
                        "android.view.View", "view", "", "void"), 128);
    }

    /**
     * This constructor chains through the two-argument one to the three-argument one.
     * beforeConstructor therefore runs three times, in this order: three-argument before
     * setupView, then two-argument, then this one.
     */
    public BaseDialog(BaseActivity c) {
        this(c, null);
        // 通知注入切面
        JoinPoint point = Factory.makeJP(sActivityConstructorJoinPoint, this, this, c);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    public BaseDialog(BaseActivity c, HDialog.ShowType showType) {
        // The int -1 widens to -1.0F. Because rate < 0, this picks the HDialog(context, showType)
        // branch.
        this(c, showType, -1);
        // 通知注入切面
        JoinPoint point = Factory.makeJP(sShowTypeConstructorJoinPoint, this, this, c, showType);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    /**
     * The aspect is notified before any field is set. The fields and the HDialog are set up
     * afterwards, and setupView runs last.
     */
    public BaseDialog(BaseActivity c, HDialog.ShowType showType, float rate) {
        // 通知注入切面
        JoinPoint point = Factory.makeJP(sRateConstructorJoinPoint, this, this,
                new Object[]{c, showType, Conversions.floatObject(rate)});
        AutowiredAspect.aspectOf().beforeConstructor(point);
        mRightButtonClickDismiss = true;
        mContext = c;
        // HDialog selection: a null showType ignores rate, rate < 0 uses the two-argument HDialog,
        // and any rate of 0 or more is passed on.
        if (showType == null) {
            mDialog = new HDialog(mContext);
        } else {
            if (rate < 0) {
                mDialog = new HDialog(mContext, showType);
            } else {
                mDialog = new HDialog(mContext, showType, rate);
            }
        }
        setupView();
    }

    private void setupView() {
        // Order matters. The return object comes first so later setters can return it.
        // initBaseView must precede setContentView because it looks up mContentFrame.
        // initContentView runs last, after the aspect has processed the inserted content.
        mReturnObject = getReturnObject();
        mBaseGroup = (ViewGroup) View.inflate(mContext, R.layout.dialog_base, null);
        mContentView = View.inflate(mContext, getContentViewRes(), null);
        mDialog.setCustomView(mBaseGroup);
        initBaseView(mBaseGroup);
        setContentView(mContentView);
        initContentView(mContentView);
    }

    private void initBaseView(ViewGroup baseGroup) {
        mTitleLayout = baseGroup.findViewById(R.id.mTitleLayout);
        mTitleText = baseGroup.findViewById(R.id.titleText);
        mContentText = baseGroup.findViewById(R.id.contentText);
        mContentLine = baseGroup.findViewById(R.id.contentLine);
        mContentFrame = baseGroup.findViewById(R.id.contentFrame);
        mButtonLayout = baseGroup.findViewById(R.id.buttonLayout);
        mLeftButton = baseGroup.findViewById(R.id.leftButton);
        mRightButton = baseGroup.findViewById(R.id.rightButton);

        // The base parts start hidden, and the title, content and button setters reveal them.
        // mContentFrame itself stays visible.
        mTitleLayout.setVisibility(View.GONE);
        mContentText.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);
        mButtonLayout.setVisibility(View.GONE);

        // 设置可滚动
        mContentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right button dismisses only while the flag is set, and the left button
                // always does. Dismissal happens before the caller's listener runs, and that
                // listener receives the button itself.
                if (view == mRightButton && mRightButtonClickDismiss) {
                    // 关闭Dialog
                    dismiss();
                } else if (view == mLeftButton) {
                    // 关闭Dialog
                    dismiss();
                }

                // 触发事件监听
                if (view == mLeftButton && mLeftClickListener != null) {
                    // 回调点击监听
                    mLeftClickListener.onClick(mLeftButton);
                } else if (view == mRightButton && mRightClickListener != null) {
                    // 回调点击监听
                    mRightClickListener.onClick(mRightButton);
                }
            }
        };
        // 设置点击监听
        mLeftButton.setOnClickListener(clickListener);
        mRightButton.setOnClickListener(clickListener);
    }

    /**
     * 获取内容布局资源ID
     *
     * @return 布局资源ID
     */
    protected abstract int getContentViewRes();

    /**
     * 初始化内容布局
     *
     * @param contentView 内容布局视图
     */
    protected abstract void initContentView(View contentView);

    /**
     * 获取返回对象
     *
     * @return 返回对象
     */
    protected abstract RO getReturnObject();

    /**
     * 获取当前使用的Activity
     *
     * @return Activity
     */
    public BaseActivity getBaseActivity() {
        return mContext;
    }

    /**
     * The content line is hidden by initBaseView and shown only through this toggle.
     */
    public void setShowContentLine(boolean show) {
        mContentLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 内容视图插入方法
     *
     * @param view 内容视图
     */
    protected void setContentView(View view) {
        // The join point is built before insertion. The finally block ensures afterSetContentView
        // still runs even if addView throws.
        JoinPoint point = Factory.makeJP(sSetContentViewJoinPoint, this, this, view);
        try {
            // The content fills the frame's width and takes only the height it needs.
            mContentFrame.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } finally {
            // 通知切面完成内容视图控件的注入
            ViewIdAspect.aspectOf().afterSetContentView(point);
        }
    }

    /**
     * 获取内容层的布局视图控件
     *
     * @param resId 资源ID
     *
     * @return 控件对象
     */
    public <T extends View> T findViewById(int resId) {
        // Searches only the content layout. Base parts such as the title or buttons are reached
        // through the fields instead.
        return mContentView.findViewById(resId);
    }

    /**
     * 设置点击右边按钮后是否自动关闭Dialog
     * 默认是true
     *
     * @param clickDismiss true为自动关闭
     *
     * @return {RO}
     */
    public RO setRightButtonClickDismiss(boolean clickDismiss) {
        // When false, a right button click leaves the dialog open, and the right listener must
        // dismiss it.
        mRightButtonClickDismiss = clickDismiss;
        return mReturnObject;
    }

    /**
     * 显示窗口
     */
    public RO show() {
        mDialog.show();
        return mReturnObject;
    }

    /**
     * 设置窗口是否可以取消
     *
     * @param cancelable 是否可取消
     *
     * @return {RO}
     */
    public RO setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return mReturnObject;
    }

    /**
     * 设置Dialog是否隐藏键盘
     *
     * @return {RO}
     */
    public RO setHideKeyboard(boolean hide) {
        mDialog.setHideKeyboard(hide);
        return mReturnObject;
    }

    /**
     * 隐藏窗口
     */
    public RO dismiss() {
        mDialog.dismiss();
        return mReturnObject;
    }

    public RO setTitle(String title) {
        // 标题
        mTitleLayout.setVisibility(CheckUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // The text is set even when it is empty; the bar is just hidden, as computed above.
        mTitleText.setText(title);
        return mReturnObject;
    }

    public RO setTitle(int titleRes) {
        // 标题
        mTitleLayout.setVisibility(titleRes <= 0 ? View.GONE : View.VISIBLE);
        // Ids of 0 or less count as no title. The bar is hidden and the previous text stays in
        // mTitleText, for example after setTitle(0).
        if (titleRes > 0) {
            mTitleText.setText(titleRes);
        }
        return mReturnObject;
    }

    public RO setContentText(String msg) {
        // 内容文字
        mContentText.setVisibility(CheckUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        mContentText.setText(msg);
        return mReturnObject;
    }

    public RO setHtmlContentText(String msg) {
        // 内容文字
        mContentText.setVisibility(CheckUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        // Visibility is judged on the raw string, while the shown text is the markup parsed by
        // Html.fromHtml.
        mContentText.setText(Html.fromHtml(msg));
        return mReturnObject;
    }

    public RO setContentText(int msgRes) {
        // 内容文字
        mContentText.setVisibility(msgRes <= 0 ? View.GONE : View.VISIBLE);
        // Follows the same rule as setTitle(int): an id of 0 or less hides the text and leaves the
        // old text in place.
        if (msgRes > 0) {
            mContentText.setText(msgRes);
        }
        return mReturnObject;
    }

    public RO setUseSingleLeftButton() {
        // 按钮层
        mButtonLayout.setVisibility(View.VISIBLE);
        // The single-button setters change individual button visibility. The text setters below
        // only reveal the button layout.
        mRightButton.setVisibility(View.GONE);
        mLeftButton.setVisibility(View.VISIBLE);
        return mReturnObject;
    }

    public RO setUseSingleRightButton() {
        // 按钮层
        mButtonLayout.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.VISIBLE);
        mLeftButton.setVisibility(View.GONE);
        return mReturnObject;
    }

    public RO setLeftButton(String title) {
        // 按钮文字
        mButtonLayout.setVisibility(View.VISIBLE);
        // Reveals the whole button layout but leaves each button's own visibility as earlier calls
        // left it.
        mLeftButton.setText(title);
        return mReturnObject;
    }

    public RO setLeftButton(int titleRes) {
        // 按钮文字
        mButtonLayout.setVisibility(View.VISIBLE);
        mLeftButton.setText(titleRes);
        return mReturnObject;
    }

    public RO setRightButton(String title) {
        // 按钮文字
        mButtonLayout.setVisibility(View.VISIBLE);
        mRightButton.setText(title);
        return mReturnObject;
    }

    public RO setRightButton(int titleRes) {
        // 按钮文字
        mButtonLayout.setVisibility(View.VISIBLE);
        mRightButton.setText(titleRes);
        return mReturnObject;
    }

    public RO setLeftButtonAccent(boolean accent) {
        // The two styles swap. true gives the left button the yellow fill and white text, while
        // false gives them to the right button and puts the outlined accent style on the left.
        if (accent) {
            // 左边按钮高亮
            mLeftButton.setBackgroundResource(R.drawable.btn_yellow);
            mLeftButton.setTextColor(mContext.getResources().getColor(R.color.comm_white));
            mRightButton.setBackgroundResource(R.drawable.btn_accent_stroke_small2);
            mRightButton.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        } else {
            // 右边按钮高亮
            mRightButton.setBackgroundResource(R.drawable.btn_yellow);
            mRightButton.setTextColor(mContext.getResources().getColor(R.color.comm_white));
            mLeftButton.setBackgroundResource(R.drawable.btn_accent_stroke_small2);
            mLeftButton.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        }
        return mReturnObject;
    }

    /**
     * 设置左边按钮的监听
     *
     * @param listener 监听接口
     * @return {RO}
     */
    public RO setOnLeftButtonClickListener(View.OnClickListener listener) {
        mLeftClickListener = listener;
        return mReturnObject;
    }

    /**
     * 设置右边按钮的监听
     *
     * @param listener 监听接口
     * @return {RO}
     */
    public RO setOnRightButtonClickListener(View.OnClickListener listener) {
        mRightClickListener = listener;
        return mReturnObject;
    }

    /**
     * 设置弹窗取消事件
     *
     * @param listener 监听接口
     * @return {RO}
     */
    public RO setOnCancelListener(View.OnClickListener listener) {
        // Forwards to HDialog, whose listener type here is View.OnClickListener rather than the
        // platform cancel listener.
        mDialog.setOnCancelListener(listener);
        return mReturnObject;
    }

    /**
     * 设置弹窗消失事件
     *
     * @param listener 监听接口
     * @return {RO}
     */
    public RO setOnDismissListener(View.OnClickListener listener) {
        mDialog.setOnDismissListener(listener);
        return mReturnObject;
    }

    /**
     * 判断当前窗口是否显示
     */
    public boolean isShow() {
        // Reports HDialog's own showing state; this class keeps no flag of its own.
        return mDialog.isShow();
    }

}

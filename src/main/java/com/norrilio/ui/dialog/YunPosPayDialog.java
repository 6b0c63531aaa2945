/*
 * Shows a payment progress dialog that cannot be cancelled and whose one action button either
 * retries the payment or queries its result. Callers choose the mode with showRetryView or
 * showQueryView. Either call reveals the close and action buttons and sets mIsQuery. A click on
 * the action button then reads mIsQuery, restores the loading text, hides both buttons and
 * forwards to the matching listener. The @ViewId fields are filled through the aspect call in the
 * constructor, so nothing may read them before that call.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.base.MTextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 云POS支付过程中显示加载、重试及查询支付结果的Dialog
 */
public class YunPosPayDialog extends CustomDialog {

    /**
     * Describes this constructor for AutowiredAspect. It is built once in the static block and
     * reused by every instance.
     */
    private static JoinPoint.StaticPart sConstructorJoinPoint = null;

    @ViewId(R.id.mRetryButton)
    private TextView mRetryButton;
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mLoadingText)
    private MTextView mLoadingText;
    @ViewId(R.id.mQueryButton)
    private View mQueryButton;

    private View.OnClickListener mRetryClickListener;
    private View.OnClickListener mQueryClickListener;

    /**
     * Set to true by showQueryView and to false by showRetryView, and read when mRetryButton is
     * clicked. It starts as false, so a click means retry until showQueryView has been called.
     */
    private boolean mIsQuery;

    static {
        initJoinPoints();
    }

    /**
     * 初始化切面使用的连接点信息
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("YunPosPayDialog.java", YunPosPayDialog.class);
        sConstructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.YunPosPayDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 38);
    }

    /**
     * The aspect call must come before setupView, because setupView reads mCloseButton,
     * mRetryButton and mQueryButton, which the aspect injects.
     */
    public YunPosPayDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0.0F);
        // 通知注入切面完成视图注入
        JoinPoint point = Factory.makeJP(sConstructorJoinPoint, this, this, activity);
        AutowiredAspect.aspectOf().beforeConstructor(point);

        setupView();
    }

    /**
     * 初始化
     */
    private void setupView() {
        // Turns off back handling on the host activity as well as dialog cancel. The only way out
        // is then the close button's listener.
        mActivity.enableBackPressed(false);
        setCancelable(false);
        // 设置点击事件
        setViewClick(mCloseButton, mRetryButton, mQueryButton);
    }

    /**
     * 点击事件
     *
     * @param view 被点击的View
     */
    @Override
    protected void onViewClick(View view) {
        if (view == mCloseButton) {
            // 关闭按钮
            doCloseButtonClick();
        } else if (view == mRetryButton) {
            // mRetryButton carries both actions. For example, after showQueryView a click runs the
            // query path, even though the field is named for retry.
            if (mIsQuery) {
                // 查询支付结果
                doQueryButtonClick();
            } else {
                // 重试按钮
                doRetryButtonClick();
            }
        }
    }

    /**
     * 点击查询支付结果按钮
     */
    private void doQueryButtonClick() {
        // 显示文字为查询支付结果
        mLoadingText.setTextHtml(R.string.loading_query_pay_result);
        // INVISIBLE keeps the button's layout space, so the loading text does not shift, while
        // GONE removes the close button entirely.
        mRetryButton.setVisibility(View.INVISIBLE);
        mCloseButton.setVisibility(View.GONE);
        if (mQueryClickListener != null) {
            // The listener receives null instead of the clicked view, so callbacks must not use
            // their argument.
            mQueryClickListener.onClick(null);
        }
    }

    /**
     * 点击重试按钮
     */
    private void doRetryButtonClick() {
        // 显示支付加载文字
        mLoadingText.setText(R.string.face_pay_loading);
        // Same reset as the query path, but the text goes through setText rather than setTextHtml.
        mRetryButton.setVisibility(View.INVISIBLE);
        mCloseButton.setVisibility(View.GONE);
        if (mRetryClickListener != null) {
            mRetryClickListener.onClick(null);
        }
    }

    /**
     * 点击关闭按钮
     */
    private void doCloseButtonClick() {
        // mCloseClickListener comes from CustomDialog. Nothing here dismisses the dialog, so the
        // listener must close it if needed.
        if (mCloseClickListener != null) {
            mCloseClickListener.onClick(null);
        }
    }

    /**
     * 显示关闭按钮
     *
     * @param show true: 显示, false: 隐藏
     */
    public void showCloseButton(boolean show) {
        // 显示关闭
        mCloseButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示加载文字信息
     *
     * @param resId 文字资源ID
     */
    public void showLoadingText(int resId) {
        // Both overloads go through setTextHtml, so markup in the resource or string is rendered
        // rather than shown literally.
        mLoadingText.setTextHtml(resId);
    }

    /**
     * 显示加载文字信息
     *
     * @param msg 文字信息
     */
    public void showLoadingText(String msg) {
        mLoadingText.setTextHtml(msg);
    }

    /**
     * 显示重试按钮
     */
    public void showRetryView() {
        mIsQuery = false;
        // 显示关闭
        mCloseButton.setVisibility(View.VISIBLE);
        // 显示重试按钮
        mRetryButton.setVisibility(View.VISIBLE);
        // The label follows the mode, so the same button reads as retry here.
        mRetryButton.setText(R.string.retry_pay);
    }

    /**
     * 显示查询结果按钮
     */
    public void showQueryView() {
        mIsQuery = true;
        // 显示关闭
        mCloseButton.setVisibility(View.VISIBLE);
        // 显示重试按钮
        mRetryButton.setVisibility(View.VISIBLE);
        // The same button is relabelled for querying. Its clicks then take the doQueryButtonClick
        // path because mIsQuery is true.
        mRetryButton.setText(R.string.query_pay_result);
    }

    /**
     * 设置重试按钮的点击事件
     *
     * @param listener 事件监听
     */
    public void setOnRetryClickListener(View.OnClickListener listener) {
        mRetryClickListener = listener;
    }

    /**
     * 设置查询支付结果按钮的点击事件
     *
     * @param listener 事件监听
     */
    public void setOnQueryClickListener(View.OnClickListener listener) {
        mQueryClickListener = listener;
    }

    /**
     * 获取内容布局ID
     *
     * @return 资源ID
     */
    @Override
    protected int getContentView() {
        return R.layout.dialog_yun_pos_pay;
    }
}

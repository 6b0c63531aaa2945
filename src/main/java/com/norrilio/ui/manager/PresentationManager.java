/*
 * Keeps one customer-facing presentation on the first display in the presentation category and
 * sends every checkout screen change to it. initDefaultPresentation finds that display and builds
 * a presentation for the detected terminal. It sets the window to an overlay type, shows it when
 * overlay drawing is allowed, then either calls the registered OnEnterListener or switches to the
 * default screen. Every other public method first checks canShow and returns without effect, or
 * returns null, when the presentation is missing, not showing, or the platform is below API 17.
 * Callers can therefore invoke them at any time. The stored Context and the current presentation
 * are the state these calls share.
 */
package com.norrilio.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.listener.OnEnterListener;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.support.thirdpart.HCDPosManager;
import com.norrilio.ui.entity.OrderBean;
import com.norrilio.ui.entity.OrderSuccessBean;
import com.norrilio.ui.presentation.HD22OrderPresentation;
import com.norrilio.ui.presentation.OrderPresentation;
import com.norrilio.ui.presentation.PresentationService;
import com.norrilio.ui.presentation.base.BasePresentation;
import com.norrilio.ui.view.FaceDetectFrontView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;

import java.util.Arrays;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 功能：用于显示副屏显示
 */
public class PresentationManager {

    /**
     * Must stay declared before mInstance because static fields initialize in textual order, and
     * the constructor reads this join point while mInstance is being created; placed after it, the
     * constructor would receive a null static part.
     */
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT = createConstructorJoinPoint();
    /**
     * Set only by initDefaultPresentation; stop and restart do nothing while it is still null.
     */
    private Context mContext;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and hands out this one
     * object.
     */
    private static final PresentationManager mInstance = new PresentationManager();
    /**
     * Null until initDefaultPresentation finds a presentation display; only stop sets it back to
     * null.
     */
    private BasePresentation mDefaultPresentation;
    /**
     * When set, initDefaultPresentation calls it in place of switching to the default screen.
     */
    private OnEnterListener mInitListener;

    /**
     * Describes this class's constructor execution as a static join point, built once and reused
     * by the constructor.
     */
    private static JoinPoint.StaticPart createConstructorJoinPoint() {
        Factory factory = new Factory("PresentationManager.java", PresentationManager.class);
        return factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("2", "com.norrilio.ui.manager.PresentationManager", "", "", ""), 46);
    }

    /**
     * Runs AutowiredAspect's beforeConstructor with a join point for the new instance; the
     * constructor does no other setup.
     */
    private PresentationManager() {
        // 执行构造时的自动注入切面
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    public static PresentationManager getInstance() {
        return mInstance;
    }

    /**
     * 全局初始化
     */
    public void init(Context context) {
        //启动副队屏显示服务
        startService(context);
    }

    /**
     * Stops the PresentationService that init and startService start, through an explicit Intent
     * naming that class.
     */
    public void stopService(Context context) {
        context.stopService(new Intent(context, PresentationService.class));
    }

    public void startService(Context context) {
        context.startService(new Intent(context, PresentationService.class));
    }

    /**
     * Also called by restart. The context is stored first so stop and restart have it even when
     * the method returns early below.
     */
    public void initDefaultPresentation(Context context) {
        this.mContext = context;
        // Presentation displays need API 17, so older platforms return here without building
        // anything and without calling the listener.
        if (Build.VERSION.SDK_INT < 17) {
            return;
        }
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = manager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        // When no presentation display exists, mDefaultPresentation keeps its previous value, and
        // the listener or default-screen call below still runs.
        if (!CheckUtils.isEmpty(displays)) {
            LogUtils.d("displays:" + Arrays.toString(displays));
            // Only the first presentation display is used; with two such displays, displays[1] is
            // ignored.
            mDefaultPresentation = createBasePresentation(context, displays[0]);
            // Below API 26 the system alert type is set, from API 26 the application overlay type;
            // either way the window is an overlay rather than one tied to an activity.
            if (Build.VERSION.SDK_INT < 26) {
                mDefaultPresentation.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else {
                mDefaultPresentation.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }

            try {
                // From API 23 the presentation is shown only when the app may draw overlays;
                // without that permission it stays built but not showing, so canShow is false and
                // every forwarding method does nothing.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.canDrawOverlays(context)) {
                        mDefaultPresentation.show();

                    }
                } else {
                    mDefaultPresentation.show();

                }
            } catch (Exception e) {
                // A failure to show is only printed; the presentation then is not showing and the
                // forwarding methods stay without effect.
                e.printStackTrace();
            }

        }
        // The listener replaces the default-screen call, and showDefaultPresentation itself does
        // nothing unless the presentation is showing.
        if (mInitListener != null) {
            mInitListener.onEnter();
        } else {
            showDefaultPresentation();
        }


    }

    /**
     * 创建订单悬浮
     */
    private BasePresentation createBasePresentation(Context context, Display display) {
        // From API 30 the presentation is built with the overlay type that initDefaultPresentation sets.
        int type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // The presentation class depends on what HCDPosManager reports for the terminal, while
        // both branches pick the constructor by API level in the same way.
        if (HCDPosManager.getInstance().isHD22()) {
            return Build.VERSION.SDK_INT < 30 ? new HD22OrderPresentation(context, display) : new HD22OrderPresentation(context, display, type);
        } else {
            return Build.VERSION.SDK_INT < 30 ? new OrderPresentation(context, display) : new OrderPresentation(context, display, type);
        }
    }

    /**
     * Takes effect only for initDefaultPresentation runs that happen after it is set.
     */
    public void setOnInitListener(OnEnterListener listener) {
        this.mInitListener = listener;
    }


    /**
     * Returns null whenever the presentation is not showing, so callers must handle null.
     */
    public android.graphics.Point getPoint() {
        if (!canShow()) return null;
        return mDefaultPresentation.getPoint();
    }

    public DisplayMetrics getDisplayMetrics() {
        if (!canShow()) return null;
        return mDefaultPresentation.getDisplayMetrics();
    }

    /**
     * Dismisses and drops the presentation so later calls are no-ops until initDefaultPresentation
     * runs again; it does nothing if nothing is showing or no context was stored.
     */
    public void stop() {
        if (!canShow() || mContext == null) return;
        mDefaultPresentation.dismiss();
        mDefaultPresentation = null;
    }

    /**
     * Dismisses and rebuilds with the stored context; if no presentation display is found at that
     * moment, the dismissed instance remains and canShow stays false.
     */
    public void restart() {
        if (!canShow() || mContext == null) return;
        mDefaultPresentation.dismiss();
        initDefaultPresentation(mContext);
    }

    /**
     * 设置默认显示
     */
    public void showDefaultPresentation() {
        if (!canShow()) return;
        mDefaultPresentation.showDefaultPresentation();
    }

    public void showOrderPresentation() {
        if (!canShow()) return;
        mDefaultPresentation.showOrderPresentation();
    }

    public void updateOrderPresentation(OrderBean bean) {
        if (!canShow()) return;
        mDefaultPresentation.updateOrderPresentation(bean);
    }

    //显示会员信息
    public void showOrderMemberView(StoreMember member, View.OnClickListener listener) {
        if (!canShow()) return;
        mDefaultPresentation.showOrderMemberView(member, listener);
    }

    /**
     * 设置结算界面的标题，在POS终端查询会员、一户通时
     */
    public void setMemberTitleHintText(String text) {
        if (!canShow()) return;
        mDefaultPresentation.setMemberTitleHintText(text);
    }

    public void showMemberPayingView() {
        if (!canShow()) return;
        mDefaultPresentation.showMemberPayingView();
    }

    public void hideOrderMemberView() {
        if (!canShow()) return;
        mDefaultPresentation.hideOrderMemberView();
    }


    public void showOrderOnAccountView(StoreAccount account) {
        if (!canShow()) return;
        mDefaultPresentation.showOrderOnAccountView(account);
    }

    public void hideOrderOnAccountView() {
        if (!canShow()) return;
        mDefaultPresentation.hideOrderOnAccountView();
    }

    public void showOrderQrPayView() {
        if (!canShow()) return;
        mDefaultPresentation.showOrderQrPayView();
    }

    public void updateOrderQrPayViewUrl(String url, double amount) {
        if (!canShow()) return;
        mDefaultPresentation.updateOrderQrPayViewUrl(url, amount);
    }

    /**
     * 隐藏二维码
     */
    public void hideOrderQrPayView() {
        if (!canShow()) return;
        mDefaultPresentation.hideOrderQrPayView();
    }

    /**
     * 显示支付完成视图
     *
     * @param bean 支付成功实体
     */
    public void showOrderCheckoutSuccessView(OrderSuccessBean bean) {
        if (!canShow()) return;
        mDefaultPresentation.showOrderCheckoutSuccessView(bean);
    }

    public void updateAutoCloseText(String text) {
        if (!canShow()) return;
        mDefaultPresentation.updateAutoCloseText(text);
    }

    /**
     * Returns null when nothing is showing, so the returned face view must be null-checked.
     */
    public FaceDetectFrontView showFaceView() {
        if (!canShow()) return null;
        return mDefaultPresentation.showFaceView();
    }

    public FaceDetectFrontView showCheckoutFaceView() {
        if (!canShow()) return null;
        return mDefaultPresentation.showCheckoutFaceView();
    }

    public void hideCheckoutFaceView() {
        if (!canShow()) return;
        mDefaultPresentation.hideCheckoutFaceView();
    }

    public void showAdImageView(boolean showHint) {
        if (!canShow()) return;
        mDefaultPresentation.showAdImageView(showHint);
    }

    public void hideAdImageView() {
        if (!canShow()) return;
        mDefaultPresentation.hideAdImageView();
    }

    public void showFacePayView(double actualAmount) {
        if (!canShow()) return;
        mDefaultPresentation.showFacePayView(actualAmount);
    }

    public void hideFacePayView() {
        if (!canShow()) return;
        mDefaultPresentation.hideFacePayView();
    }

    public void showCheckoutLoadingView() {
        if (!canShow()) return;
        mDefaultPresentation.showCheckoutLoadingView();
    }

    public void setCheckoutLoadingText(String text, boolean isSelect) {
        if (!canShow()) return;
        mDefaultPresentation.setCheckoutLoadingText(text, isSelect);
    }

    /**
     * 设置结算中提示文字
     *
     * @param resid
     * @param isSelect
     */
    public void setCheckoutLoadingText(int resid, boolean isSelect) {
        if (!canShow()) return;
        // Turns the resource id into text through ResUtils and passes it to the same presentation
        // method the String overload uses.
        mDefaultPresentation.setCheckoutLoadingText(ResUtils.getString(resid), isSelect);
    }

    /**
     * All three must hold: API 17 or later, a presentation built, and it currently showing; the
     * API check comes first and short-circuits, so the presentation is not touched on older
     * platforms.
     */
    private boolean canShow() {
        return Build.VERSION.SDK_INT >= 17 && mDefaultPresentation != null && mDefaultPresentation.isShowing();
    }

}

/*
 * Base for the customer-facing secondary-screen dialog, built on the platform Presentation and
 * bound to a given Display. Subclasses supply every panel shown during checkout through the
 * abstract methods: order, member, on-account, QR pay, face pay, success, loading and ad views.
 * switchShowView, called with one of the two view constants, picks between the default page and
 * the order page. Face-detection panels are optional: their defaults return null or do nothing, so
 * callers must cope with a screen that lacks them.
 */
package com.norrilio.ui.presentation.base;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.ui.entity.OrderBean;
import com.norrilio.ui.entity.OrderSuccessBean;
import com.norrilio.ui.view.FaceDetectFrontView;

/**
 * 客显副屏基类：PresentationManager 通过它切换副屏的默认页、订单页和收银过程中的各个面板
 */
public abstract class BasePresentation extends Presentation {

    public static final int VIEW_DEFAULT = 0;
    public static final int VIEW_ORDER = 1;

    public BasePresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    /**
     * SDK 30 and later: the window context is made for this type, and show() refuses a window of another type
     */
    public BasePresentation(Context outerContext, Display display, int type) {
        // Passes 0 as the theme, leaving the default theme in place, and forwards the window type.
        super(outerContext, display, 0, type);
    }

    /**
     * ViewIdAspect 在此方法执行后填充 @ViewId 字段
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Only delegates to the platform lookup.
        return super.findViewById(id);
    }

    /**
     * 副屏尺寸
     */
    public Point getPoint() {
        // Size in pixels of the display this presentation is shown on, not of the main screen.
        Point point = new Point();
        getDisplay().getSize(point);
        return point;
    }

    public DisplayMetrics getDisplayMetrics() {
        // Metrics come from the same secondary display, so the density reflects that screen.
        DisplayMetrics metrics = new DisplayMetrics();
        getDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * 切换默认页（VIEW_DEFAULT）或订单页（VIEW_ORDER）
     */
    public abstract void switchShowView(int type);

    public void showDefaultPresentation() {
        // Shortcut through switchShowView; what each constant shows is up to the subclass.
        switchShowView(VIEW_DEFAULT);
    }

    public void showOrderPresentation() {
        switchShowView(VIEW_ORDER);
    }

    public abstract void updateOrderPresentation(OrderBean order);

    public abstract void showOrderMemberView(StoreMember member, View.OnClickListener onClickListener);

    public abstract void setMemberTitleHintText(String text);

    public abstract void showMemberPayingView();

    public abstract void hideOrderMemberView();

    public abstract void showOrderOnAccountView(StoreAccount account);

    public abstract void hideOrderOnAccountView();

    public abstract void showOrderQrPayView();

    public abstract void updateOrderQrPayViewUrl(String qrPayUrl, double amount);

    public abstract void hideOrderQrPayView();

    public abstract void showFacePayView(double receivables);

    public abstract void hideFacePayView();

    public abstract void showOrderCheckoutSuccessView(OrderSuccessBean orderSuccessBean);

    public abstract void showCheckoutLoadingView();

    public abstract void setCheckoutLoadingText(String text, boolean isError);

    public abstract void updateAutoCloseText(String text);

    public abstract void showAdImageView(boolean isEmpty);

    public abstract void hideAdImageView();

    /**
     * 人脸识别页；没有人脸识别的副屏返回 null
     */
    public FaceDetectFrontView showFaceView() {
        // Default for screens without face detection; callers must check for null before using the
        // view.
        return null;
    }

    /**
     * 收银时叠加的人脸识别框；没有人脸识别的副屏返回 null
     */
    public FaceDetectFrontView showCheckoutFaceView() {
        return null;
    }

    /**
     * Empty by default, so calling it on a screen without a checkout face view does nothing.
     */
    public void hideCheckoutFaceView() {
    }
}

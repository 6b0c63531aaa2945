/*
 * Help center page built on WebActivity. The URL comes from a format with the store id filled in,
 * and a JavaScript bridge is attached to the web view. Three buttons open dialogs: two show a QR
 * code dialog with the same image, and one shows a feedback dialog that cannot be cancelled.
 */
package com.norrilio.ui.activity;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.ui.activity.base.WebActivity;
import com.norrilio.ui.dialog.FeedbackDialog;
import com.norrilio.ui.dialog.QrCodeShowDialog;
import com.norrilio.ui.js.RenreriaInterface;
import com.norrilio.util.LogUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HelpCenterActivity extends WebActivity {
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    @ViewId(R.id.mVideoCenterButton)
    private View mVideoCenterButton;

    @ViewId(R.id.mFeedbackButton)
    private View mFeedbackButton;

    @ViewId(R.id.mOnlineServiceButton)
    private View mOnlineServiceButton;

    static {
        preClinit();
    }

    // AspectJ join point for the constructor execution
    private static void preClinit() {
        Factory factory = new Factory("HelpCenterActivity.java", HelpCenterActivity.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.HelpCenterActivity", "", "", ""), 18);
    }

    public HelpCenterActivity() {
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    protected void setupIntentData() {
        // String.replace substitutes every literal "{storeId}" and leaves the format unchanged if
        // the placeholder is missing. For example, a format ending "?id={storeId}" with store id
        // 42 becomes "?id=42".
        mUrl = ServerHostConfigCache.HELP_CENTER_URL_FORMAT.replace("{storeId}", String.valueOf(StoreCache.getStoreId()));
    }

    @Override
    protected void initView() {
        // The base initView runs before mWebView is used below.
        super.initView();

        // Page scripts reach the bridge under the class's simple name, "RenreriaInterface". Renaming
        // the class changes the name that pages must call.
        mWebView.addJavascriptInterface(new RenreriaInterface(mActivity), RenreriaInterface.class.getSimpleName());
        // Logs the bridge name at debug level, the same name that page scripts must use.
        LogUtils.d("RenreriaInterface.class.getSimpleName():" + RenreriaInterface.class.getSimpleName());

        setViewClick(mVideoCenterButton, mFeedbackButton, mOnlineServiceButton);
    }

    @Override
    protected void onViewClick(View v) {
        // The base class handles its own clicks first, then the three buttons here are checked.
        super.onViewClick(v);
        if (v == mVideoCenterButton) {
            doVideoCenterButtonClick();

        } else if (v == mFeedbackButton) {
            doFeedbackButtonClick();

        } else if (v == mOnlineServiceButton) {
            doOnlineServiceButtonClick();

        }
    }

    private void doVideoCenterButtonClick() {
        QrCodeShowDialog dialog = new QrCodeShowDialog(mActivity);
        // The video center and online service dialogs use the same image and differ only in their
        // title and hint strings.
        dialog.setData(R.string.video_center, R.string.video_center_hint, R.mipmap.ic_renreria_official_accounts);
        dialog.show();
    }

    private void doOnlineServiceButtonClick() {
        QrCodeShowDialog dialog = new QrCodeShowDialog(mActivity);
        dialog.setData(R.string.online_service, R.string.online_service_hint, R.mipmap.ic_renreria_official_accounts);
        dialog.show();
    }

    private void doFeedbackButtonClick() {
        FeedbackDialog dialog = new FeedbackDialog(mActivity);
        // With cancelable set to false, neither the back key nor a touch outside dismisses the
        // feedback dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_help_center;
    }
}

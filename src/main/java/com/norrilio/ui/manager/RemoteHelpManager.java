/*
 * Counts taps before offering remote help, then starts one of two external remote-help apps.
 * checkCanShowDialog counts each call through checkAndUpdateActiveCount and opens the selection
 * dialog only once the counter has reached its limit; resetActiveCount starts the count over. The
 * first option opens the built-in remote control app on one terminal model. On other devices it
 * asks for a service number and launches a helper app with that number and the logged-in user id.
 * The second option launches another helper app with the store id, or downloads it through
 * AppInstallManager when it is not installed.
 */
package com.norrilio.ui.manager;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.EditDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.util.AppUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.PackageUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.RandomUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 一健远程帮助点击管理类
 */
public class RemoteHelpManager {

    /**
     * Must stay declared before mInstance: static fields initialize in textual order, and the
     * constructor reads this join point while mInstance is created.
     */
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT = createConstructorJoinPoint();
    private static final RemoteHelpManager mInstance = new RemoteHelpManager();
    /**
     * Held in the singleton, so taps from different screens add to the same count until reset or a
     * successful check.
     */
    private int mActiveCount;//需要激活的个数，比如始终隐藏一键远程需要点击5次
    /**
     * Fallback client id built once with the singleton from RandomUtils.getFixLengthNumber(6),
     * turned into text and parsed back to int; used whenever the cached store id is zero or
     * negative.
     */
    private int mDefaultStoreId;
    private final static int DEFAULT_ACTIVE_COUNT = 5;//默认需要点击激活显示 一键远程帮助按钮的次数

    private static JoinPoint.StaticPart createConstructorJoinPoint() {
        Factory factory = new Factory("RemoteHelpManager.java", RemoteHelpManager.class);
        return factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("2", "com.norrilio.ui.manager.RemoteHelpManager", "", "", ""), 40);
    }

    private RemoteHelpManager() {
        // 执行构造时的自动注入切面
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        // Fixed for the life of the process, so repeated launches without a store id send the same
        // client id.
        mDefaultStoreId = ParseUtils.parseInt(String.valueOf(RandomUtils.getFixLengthNumber(6)));
    }

    public static RemoteHelpManager getInstance() {
        return mInstance;
    }

    public void resetActiveCount() {
        mActiveCount = 0;
    }

    /**
     * Returns true only when the count has already reached DEFAULT_ACTIVE_COUNT, resetting it to
     * 0; otherwise adds one and returns false. Starting from 0, calls one to five raise it to 5
     * and return false, and the sixth call returns true.
     */
    public boolean checkAndUpdateActiveCount() {
        if (mActiveCount >= DEFAULT_ACTIVE_COUNT) {
            mActiveCount = 0;
            return true;
        } else {
            mActiveCount++;
        }
        return false;
    }

    /**
     * 判断是否能够显示一键远程帮助
     *
     * @param activity
     */
    public void checkCanShowDialog(BaseActivity activity) {
        // Each call counts as one tap; the dialog opens only on the tap that
        // checkAndUpdateActiveCount accepts.
        if (checkAndUpdateActiveCount()) {
            showRemoteHelpSelectDialog(activity);
        }
    }

    /**
     * Item order matters: the click handler maps position 0 to the first remote help and position
     * 1 to the second, so adding or reordering items means changing both places.
     */
    public void showRemoteHelpSelectDialog(BaseActivity activity) {
        final List<ListDialog.Item> list = Lists.newArrayList();
        list.add(new ListDialog.Item(ResUtils.getString(R.string.remote_help)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.remote_help2)));
        ListDialog dialog = new ListDialog(activity);
        dialog.setTitle(R.string.select_method);
        dialog.setData(list);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {//一键远程帮助
                    doRemoteHelpClick(activity);
                } else if (position == 1) {//第二个远程帮助，下载后使用第三方软件辅助完成
                    doRemoteHelpClick2(activity);
                }
            }
        });
        dialog.show();
    }

    private void doRemoteHelpClick(final BaseActivity activity) {
        // On the terminal model this SystemUtils check detects, its own remote control app is
        // opened by package name; every other device gets the service number dialog.
        if (SystemUtils.isSunmiD1sd()) {
            startSunmiRemoteControl(activity);
        } else {
            showRemoteHelpEditDialog(activity);
        }
    }

    private void doRemoteHelpClick2(final BaseActivity activity) {
        String packageName = "com.dodonew.remote";
        if (PackageUtils.isApkInstall(activity, packageName)) {
            // A store id of zero or less counts as none cached, so the fallback is sent; with a
            // cached id of 0 and a fallback of 123456, CLIENT_ID is 123456.
            int storeId = StoreCache.getStoreId() <= 0 ? mDefaultStoreId : StoreCache.getStoreId();
            Intent i = new Intent();
            i.setComponent(new ComponentName("com.dodonew.remote", "com.dodonew.remote.ui.MainActivity"));
            i.setAction("android.intent.action.MAIN");
            i.putExtra("CLIENT_ID", storeId);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starting can still fail after the install check, for instance when the named
            // activity does not exist, and that failure is reported with the not-installed
            // message.
            try {
                activity.startActivity(i);
            } catch (Exception e) {
                ToastUtils.show(R.string.not_install_cchelper);
            }
        } else {
            // The loading view stays until either callback dismisses it. A successful install does
            // not open the app; choosing this option again then finds it installed and launches
            // it.
            activity.showLoading(R.string.downloading);
            AppInstallManager.getInstance().startInstallRemoteServiceHelper2(new OnApiCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    activity.dismissLoading();
                    // Only a failed result is reported; on success the callback just closes the
                    // loading view.
                    if (ResultHelper.isFailed(result)) {
                        ToastUtils.show(result.message);
                        return;
                    }
                }

                @Override
                public void onFailed(MException e) {
                    activity.dismissLoading();
                    ToastUtils.show(e.getMessage());
                }
            });
        }
    }

    private void showRemoteHelpEditDialog(final BaseActivity activity) {

        final EditDialog dialog = new EditDialog(activity);
        dialog.setTitle(R.string.remote_help);
        dialog.setEditTextHint(R.string.input_service_number);
        dialog.setHintText(R.string.contact_customer_service);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String service = dialog.getEditTextString();
                // An empty service number is rejected with a toast before anything is launched.
                if (CheckUtils.isEmpty(service)) {
                    ToastUtils.show(R.string.service_number_null);
                    return;
                }
                startConnectCCHelper(activity, service);
            }
        }).show();
    }

    //开启cc辅助
    private void startConnectCCHelper(BaseActivity activity, String workNumber) {
        String packageName = "cn.renreria.cchelper";
        // Unlike the second option, this helper is never downloaded; a missing app only produces a
        // toast.
        if (!PackageUtils.isApkInstall(activity, packageName)) {
            ToastUtils.show(R.string.not_install_cchelper);
            return;
        }
        // The logged-in user id travels with the entered service number so the helper receives
        // both as extras.
        String userId = LoginManager.getInstance().getUserID();
        Intent i = new Intent();
        i.setComponent(new ComponentName("cn.renreria.cchelper", "cn.renreria.cchelper.MainActivity"));
        i.setAction("android.intent.action.MAIN");
        i.putExtra("workNumber", workNumber);
        i.putExtra("userId", userId);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(i);
        } catch (Exception e) {
            ToastUtils.show(R.string.not_install_cchelper);
        }
    }

    private void startSunmiRemoteControl(BaseActivity activity) {
        String packageName = "com.sunmi.remotecontrol";
        // Launching is left entirely to AppUtils.startApp with the package name.
        AppUtils.startApp(activity, packageName);
    }

}

/*
 * Renders the settings About page: device serial, id and IP, the long-connection type and state, a
 * work-order QR code chosen by store business type, and, on a secondary cashier in table business
 * mode, the main cashier's IP and connection state. setupView fills these rows once and registers
 * the tappable ones for clicks. onViewClick then sends each tap to a handler that opens a dialog,
 * launches another app, or starts a download, install, version check or server update. Status rows
 * refresh on every NetworkChangeEvent, which depends on the EventBus registration held from
 * onCreate to onDestroy. Long-running handlers show a loading indicator first, and their callbacks
 * dismiss it.
 */
package com.norrilio.ui.fragment.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.NetworkStateCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.constant.res.WakeupTypeEnum;
import com.norrilio.controller.IDeviceController;
import com.norrilio.controller.entity.MqttConfig;
import com.norrilio.controller.entity.device.UpdateWakeupTypeVo;
import com.norrilio.controller.listener.OnDataDownloadListener;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.StoreDownloadTask;
import com.norrilio.exception.MException;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.eventBus.NetworkChangeEvent;
import com.norrilio.ui.activity.base.WebActivity;
import com.norrilio.ui.dialog.NetworkCheckDialog;
import com.norrilio.ui.dialog.USBDeviceCheckDialog;
import com.norrilio.ui.dialog.base.EditDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.manager.AppInstallManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.MainMenuManager;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.ui.update.UpdateManager;
import com.norrilio.ui.update.listener.OnCheckVersionListener;
import com.norrilio.util.AppUtils;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.PackageUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainSettingAboutFragment extends BaseFragment {
    @ViewId(R.id.mCheckVersionLayout)
    private View mCheckVersionLayout;
    @ViewId(R.id.mCheckVersionNextText)
    private TextView mCheckVersionNextText;
    @ViewId(R.id.mRenreriaCodeLayout)
    private View mRenreriaCodeLayout;
    @ViewId(R.id.mRemoteHelpLayout)
    private View mRemoteHelpLayout;
    @ViewId(R.id.mRemoteHelpLayout2)
    private View mRemoteHelpLayout2;
    @ViewId(R.id.mFileManagerLayout)
    private View mFileManagerLayout;
    @ViewId(R.id.mFileManagerLine)
    private View mFileManagerLine;
    @ViewId(R.id.mAppInstallLayout)
    private View mAppInstallLayout;
    @ViewId(R.id.mServiceAgreeLayout)
    private View mServiceAgreeLayout;
    @ViewId(R.id.mSettingLayout)
    private View mSettingLayout;
    @ViewId(R.id.mNetworkCheckLayout)
    private View mNetworkCheckLayout;
    @ViewId(R.id.mUsbCheckLayout)
    private View mUsbCheckLayout;
    @ViewId(R.id.mDeviceSnText)
    private TextView mDeviceSnText;
    @ViewId(R.id.mDeviceIdText)
    private TextView mDeviceIdText;
    @ViewId(R.id.mDeviceIpText)
    private TextView mDeviceIpText;
    @ViewId(R.id.mLongConnectTypeLayout)
    private View mLongConnectTypeLayout;
    @ViewId(R.id.mLongConnectTypeLine)
    private View mLongConnectTypeLine;
    @ViewId(R.id.mLongConnectTypeText)
    private TextView mLongConnectTypeText;
    @ViewId(R.id.mLongConnectStateText)
    private TextView mLongConnectStateText;
    @ViewId(R.id.mRenreriaCodeImage)
    private View mRenreriaCodeImage;
    @ViewId(R.id.mWorkOrderImage)
    private ImageView mWorkOrderImage;

    //主服务器IP, 主服务器状态
    @ViewId(R.id.mMainDeviceIpLayout)
    private View mMainDeviceIpLayout;
    @ViewId(R.id.mMainDeviceIpLine)
    private View mMainDeviceIpLine;
    @ViewId(R.id.mMainDeviceIpText)
    private TextView mMainDeviceIpText;
    @ViewId(R.id.mMainDeviceStateText)
    private TextView mMainDeviceStateText;

    //设备控制器
    @Autowired
    private IDeviceController mDeviceController;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_about;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy. Without it onNetworkChangeEvent never fires, and
        // the connection rows keep the state read in setupView.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void setupView(View contentView) {
        // All of these rows share one handler, onViewClick, which tells them apart by reference. A
        // row added here also needs a matching branch there, or its taps do nothing.
        setViewClick(mCheckVersionLayout, mServiceAgreeLayout,
                mRemoteHelpLayout, mRemoteHelpLayout2,
                mSettingLayout, mFileManagerLayout, mAppInstallLayout,
                mNetworkCheckLayout, mLongConnectTypeLayout, mUsbCheckLayout,
                mMainDeviceIpLayout);
        // The version row shows the running app's version name as its trailing text, before any
        // check is made.
        mCheckVersionNextText.setText(DeviceUtils.appVersionName);
        // The Renreria code row is hidden for the overseas locale and shown otherwise.
        mRenreriaCodeLayout.setVisibility(StoreLocaleManager.getInstance().isOverseasLocale2() ? View.GONE : View.VISIBLE);

        //设备SN号
        mDeviceSnText.setText(DeviceUtils.getShowDeviceSn());
        //设备ID
        mDeviceIdText.setText(DeviceUtils.devId);
        //设备IP
        mDeviceIpText.setText(ParseUtils.parseDefault(SystemUtils.getLocalIp(), "-"));
        //长连接
        updateLongConnectView();
        //生成线下工单二维码
        setupWorkOrderImage();

        //是副收银机器
        if (StoreCache.isTableBusinessType() && !StoreCache.isMainDevice()) {
            // Secondary cashier in table business mode: the main-cashier IP and state rows replace
            // the long-connection rows, so the connection type cannot be changed from this page on
            // such a device.
            mMainDeviceIpLayout.setVisibility(View.VISIBLE);
            mMainDeviceIpLine.setVisibility(View.VISIBLE);
            mMainDeviceIpText.setText(ParseUtils.parseDefault(StoreCache.getMainDevIp(), "-"));
            updateMainConnectView();

            // Both the row and its divider line are hidden together, so no orphan separator
            // remains.
            mLongConnectTypeLayout.setVisibility(View.GONE);
            mLongConnectTypeLine.setVisibility(View.GONE);
        } else {
            // Every other device hides the main-cashier rows. The long-connection rows keep
            // whatever visibility the layout gives them.
            mMainDeviceIpLayout.setVisibility(View.GONE);
            mMainDeviceIpLine.setVisibility(View.GONE);
        }
    }

    /**
     * 生成线下工单二维码
     */
    private void setupWorkOrderImage() {
        // Matches the store business type against five fixed lists, and the first match picks the
        // QR target, each rendered at 300 by 300. For example, a type of 120 fails the first list
        // and matches the second. A type in no list leaves the image view as the layout set it.
        long businessType = StoreCache.getBusinessType();

        // isOrEquals is used here as a membership test: true when businessType equals any value in
        // the array.
        if (CheckUtils.isOrEquals(businessType, new long[]{2L, 3L, 999L})) {
            Bitmap bitmap = CommUtils.createQrCode("http://vendor.example/cy", 300, 300, true);
            mWorkOrderImage.setImageBitmap(bitmap);
        }
        else if (CheckUtils.isOrEquals(businessType, new long[]{101L, 120L})) {
            Bitmap bitmap = CommUtils.createQrCode("http://vendor.example/fz", 300, 300, true);
            mWorkOrderImage.setImageBitmap(bitmap);
        }
        else if (CheckUtils.isOrEquals(businessType, new long[]{100L})) {
            Bitmap bitmap = CommUtils.createQrCode("http://vendor.example/sh", 300, 300, true);
            mWorkOrderImage.setImageBitmap(bitmap);
        }
        else if (CheckUtils.isOrEquals(businessType, new long[]{103L})) {
            Bitmap bitmap = CommUtils.createQrCode("http://vendor.example/sx", 300, 300, true);
            mWorkOrderImage.setImageBitmap(bitmap);
        }
        else if (CheckUtils.isOrEquals(businessType, new long[]{11L})) {
            Bitmap bitmap = CommUtils.createQrCode("http://vendor.example/ls", 300, 300, true);
            mWorkOrderImage.setImageBitmap(bitmap);
        }
    }

    /**
     * 更新主服务器连接状态
     */
    private void updateMainConnectView() {
        // The connection flag is read separately for text and colour: connected shows in green,
        // otherwise unconnect shows in red. The same rule is used for the long-connection row
        // below.
        mMainDeviceStateText.setText(ResUtils.getString(NetworkStateCache.isMainCashierConnect() ? R.string.connected : R.string.unconnect));
        mMainDeviceStateText.setTextColor(mActivity.getResources().getColor(NetworkStateCache.isMainCashierConnect() ? R.color.comm_green : R.color.comm_red));
    }

    /**
     * 显示长连接服务器连接状态
     */
    private void updateLongConnectView() {
        // Shows the wakeup type stored for this device id, or a default when none is stored. The
        // state text comes from NetworkStateCache.isConnect alone, not from the type shown.
        String wakeupType = StoreDeviceCache.getWakeupTypeWithDefault(DeviceUtils.devId);
        mLongConnectTypeText.setText(wakeupType);
        mLongConnectStateText.setText(ResUtils.getString(NetworkStateCache.isConnect() ? R.string.connected : R.string.unconnect));
        mLongConnectStateText.setTextColor(mActivity.getResources().getColor(NetworkStateCache.isConnect() ? R.color.comm_green : R.color.comm_red));
    }

    @Override
    protected void onViewClick(View view) {
        // Dispatch compares view references, not ids, so only the exact views bound by @ViewId and
        // registered in setupView match.
        if (view == mCheckVersionLayout) {
            doCheckVersionClick();
        } else if (view == mServiceAgreeLayout) {
            doServiceAgreementClick();
        } else if (view == mRemoteHelpLayout) {
            doRemoteHelpClick();
        } else if (view == mRemoteHelpLayout2) {
            doRemoteHelpClick2();
        } else if (view == mSettingLayout) {
            // Opens the platform settings app by package name rather than through an in-app
            // screen.
            AppUtils.startApp(mActivity, "com.android.settings");
        } else if (view == mFileManagerLayout) {
            doFileManagerClick();
        } else if (view == mAppInstallLayout) {
            doAppInstallClick();
        } else if (view == mNetworkCheckLayout) {
            doNetworkCheckClick();
        } else if (view == mLongConnectTypeLayout) {
            doLongConnectTypeClick();
        } else if (view == mUsbCheckLayout) {
            doUsbCheckClick();
        } else if (view == mMainDeviceIpLayout) {
            doMainDeviceIpClick();
        }
    }

    /**
     * 副收银机, 更新主服务器IP
     */
    private void doMainDeviceIpClick() {
        // The list holds a single update entry, so position 0 is the only choice the listener can
        // receive.
        final List<ListDialog.Item> list = new ArrayList<ListDialog.Item>();
        list.add(new ListDialog.Item(ResUtils.getString(R.string.update)));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_operate);
        dialog.setData(list);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    startUpdateMainDeviceIp();
                }
            }
        }).show();
    }

    /**
     * 副收银机, 更新主服务器IP
     */
    private void startUpdateMainDeviceIp() {
        // Refreshes store data through a one-task download batch. The refreshed StoreCache then
        // supplies the main device IP that onSuccess reads back into the row.
        mActivity.showLoading();
        List<AbsDownloadTask> taskList = Lists.newArrayList();
        taskList.add(new StoreDownloadTask(null));
        DataDownloadTaskManager.getInstance().startDataDownload(taskList, new OnDataDownloadListener() {
            @Override
            public void onSuccess() {
                mActivity.dismissLoading();
                ToastUtils.show(R.string.operate_success);
                mMainDeviceIpText.setText(ParseUtils.parseDefault(StoreCache.getMainDevIp(), "-"));
            }

            @Override
            public void onFailed(List<AbsDownloadTask> failedList, MException e) {
                // On failure only the loading indicator is cleared, and the IP row keeps its
                // previous value.
                mActivity.dismissLoading();
            }
        });
    }

    /**
     * USB 检测
     */
    private void doUsbCheckClick() {
        USBDeviceCheckDialog dialog = new USBDeviceCheckDialog(mActivity);
        dialog.setTitle(R.string.usb_check);
        dialog.show();
    }

    /**
     * 选择长连接类型, 可选如下几种
     * 1、websocket 长连接
     * 2、服务器下发的各个 mqtt 长连接
     */
    private void doLongConnectTypeClick() {
        //查看服务器下发的mqtt 配置
        final List<MqttConfig> configList = (List<MqttConfig>) JsonUtils.fromType(StoreCache.getMqttConfig(), new TypeToken<List<MqttConfig>>() {
        }.getType());
        // Item 0 is always the websocket type, followed by one item per server-supplied MQTT
        // config in their stored order. Each item carries its type string as data, which the click
        // listener reads back by position.
        final List<ListDialog.Item> list = Lists.newArrayList();
        list.add(new ListDialog.Item(WakeupTypeEnum.WEBSOCKET.getId()).setData(WakeupTypeEnum.WEBSOCKET.getId()));
        // When the parsed config list is empty, only the websocket option is offered.
        if (!CheckUtils.isEmpty(configList)) {
            for (MqttConfig config : configList) {
                list.add(new ListDialog.Item(config.type).setData(config.type));
            }
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_long_connect_type);
        dialog.setData(list);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen type string is sent to the server. The preference flag on the next
                // line is written as soon as the request starts, whatever its result.
                String type = (String) list.get(position).data;
                startUpdateDeviceWakeupType(type);
                //修改过 长连接的类型
                SPUtils.putBoolean(null, "KEY_PUSH_TYPE_HAND_SETTING", true);
            }
        }).show();
    }

    /**
     * 网络检测
     */
    private void doNetworkCheckClick() {
        NetworkCheckDialog dialog = new NetworkCheckDialog(mActivity);
        dialog.setTitle(R.string.network_check);
        dialog.show();
    }

    /**
     * 打开文件管理
     */
    private void doFileManagerClick() {
        // If the main menu manager reports the file manager as available it is opened directly.
        // Otherwise an install is started through AppInstallManager with a downloading indicator.
        if (MainMenuManager.getInstance().isShowFileManager()) {
            MainMenuManager.getInstance().startFileManager();
        } else {
            mActivity.showLoading(R.string.downloading);
            AppInstallManager.getInstance().startInstallQQFile(new OnApiCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    mActivity.dismissLoading();
                    // A result flagged as failed shows the server's message. A successful result
                    // needs nothing further here beyond dismissing the indicator.
                    if (ResultHelper.isFailed(result)) {
                        ToastUtils.show(result.message);
                        return;
                    }
                }

                @Override
                public void onFailed(MException e) {
                    mActivity.dismissLoading();
                    ToastUtils.show(e.getMessage());
                }
            });
        }
    }

    /**
     * 应用安装
     */
    private void doAppInstallClick() {
        // The order of these six items must match the position checks in startInstallApk. For
        // example, position 0 is the launcher and position 5 is the remote service helper.
        List<ListDialog.Item> list = Lists.newArrayList();
        list.add(new ListDialog.Item(ResUtils.getString(R.string.renreria_launcher)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.sougou_input)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.google_input)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.qq_music)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.remote_service)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.remote_service_helper)));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_app_install);
        dialog.setData(list);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                startInstallApk(position);
            }
        }).show();
    }

    /**
     * 启动apk安装
     */
    private void startInstallApk(int position) {
        // One callback serves all six installers, so each success or failure is reported the same
        // way whichever app was chosen.
        OnApiCallback<Result> callback = new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        };
        // The indicator is shown before dispatch, and only the shared callback dismisses it.
        mActivity.showLoading(R.string.downloading, false);
        // Positions 0 to 5 map in order to the list items built in doAppInstallClick. For example,
        // position 3 starts the fourth installer. Any other position starts nothing.
        if (position == 0) {
            AppInstallManager.getInstance().startInstallRenreriaLauncher(callback);
        } else if (position == 1) {
            AppInstallManager.getInstance().startInstallSougouInput(callback);
        } else if (position == 2) {
            AppInstallManager.getInstance().startInstallGoogleInput(callback);
        } else if (position == 3) {
            AppInstallManager.getInstance().startInstallQQMusic(callback);
        } else if (position == 4) {
            AppInstallManager.getInstance().startInstallRemoteService(callback);
        } else if (position == 5) {
            AppInstallManager.getInstance().startInstallRemoteServiceHelper(callback);
        }
    }

    /**
     * 检测版本，并升级
     */
    private void doCheckVersionClick() {
        mActivity.showLoading();
        // The listener's results are posted back to the activity through runOnUiThread, so the
        // loading dismissal and toasts run on the UI thread whatever thread the listener is called
        // on.
        UpdateManager.getInstance().startCheckVersion(new OnCheckVersionListener() {
            @Override
            public void onSuccess(final boolean hasNewVersion, final String hintMsg) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.dismissLoading();
                        // When hasNewVersion is true, this callback only dismisses the loading
                        // indicator.
                        if (!hasNewVersion) {
                            // A non-empty hint from the check is preferred. Otherwise the generic
                            // no-version message is shown.
                            if (CheckUtils.isEmpty(hintMsg)) {
                                ToastUtils.show(R.string.no_version);
                            } else {
                                ToastUtils.show(hintMsg);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String msg) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.dismissLoading();
                        ToastUtils.show(msg);
                    }
                });
            }
        });
    }

    /**
     * 打开服务协议详细
     */
    private void doServiceAgreementClick() {
        // Opens the service agreement HTML bundled in the app's assets inside WebActivity, passing
        // the title and URL as extras.
        startActivity(WebActivity.class,
                "KEY_TITLE", ResUtils.getString(R.string.service_agreement),
                "KEY_URL", "file:///android_asset/agreement/service_agreement.html"
        );
    }

    /**
     * 远程协助
     */
    private void doRemoteHelpClick() {
        // One specific device model gets its own remote-control app launched by package name.
        // Every other device is asked for a service work number first.
        if (SystemUtils.isSunmiD1sd()) {
            startSunmiRemoteControl();
        } else {
            showRemoteHelpEditDialog();
        }
    }

    private void doRemoteHelpClick2() {
        // If the remote package is installed, its main activity is started explicitly with the
        // store id as CLIENT_ID. If not, an install is started and reported through the usual
        // loading and toast callbacks.
        if (PackageUtils.isApkInstall(mActivity, "com.dodonew.remote")) {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.dodonew.remote",
                    "com.dodonew.remote.ui.MainActivity");
            intent.setComponent(cn);
            intent.setAction("android.intent.action.MAIN");
            intent.putExtra("CLIENT_ID", StoreCache.getStoreId());
            // NEW_TASK lets the other app's activity start in its own task rather than on top of
            // this app's back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If the launch itself throws, the user sees the same not-installed message as a
            // missing package.
            try {
                mActivity.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show(R.string.not_install_cchelper);
            }
        } else {
            mActivity.showLoading(R.string.downloading);
            AppInstallManager.getInstance().startInstallRemoteServiceHelper2(new OnApiCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    mActivity.dismissLoading();
                    // A failed result shows the server's message. On success nothing more is done
                    // here.
                    if (ResultHelper.isFailed(result)) {
                        ToastUtils.show(result.message);
                        return;
                    }
                }

                @Override
                public void onFailed(MException e) {
                    mActivity.dismissLoading();
                    ToastUtils.show(e.getMessage());
                }
            });
        }
    }

    /**
     * 打开输入工单信息界面
     */
    private void showRemoteHelpEditDialog() {
        final EditDialog dialog = new EditDialog(mActivity);
        dialog.setTitle(R.string.remote_help);
        dialog.setEditTextHint(R.string.input_service_number);
        dialog.setHintText(R.string.contact_customer_service);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String workNumber = dialog.getEditTextString();
                // An empty work number shows a prompt and returns before any launch is attempted.
                if (CheckUtils.isEmpty(workNumber)) {
                    ToastUtils.show(R.string.service_number_null);
                    return;
                }
                startConnectCCHelper(workNumber);
            }
        }).show();
    }

    /**
     * 启动远程协助
     */
    private void startConnectCCHelper(String workNumber) {
        // The package check runs before the intent is built, and the try block below still guards
        // the launch itself.
        if (!PackageUtils.isApkInstall(mActivity, "cn.renreria.cchelper")) {
            ToastUtils.show(R.string.not_install_cchelper);
            return;
        }
        // The logged-in user id is passed with the work number, so the helper receives both values
        // in its extras.
        String userId = LoginManager.getInstance().getUserID();
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("cn.renreria.cchelper",
                "cn.renreria.cchelper.MainActivity");
        intent.setComponent(cn);
        intent.setAction("android.intent.action.MAIN");
        intent.putExtra("workNumber", workNumber);
        intent.putExtra("userId", userId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(R.string.not_install_cchelper);
        }
    }

    /**
     * 启动远程协助
     */
    private void startSunmiRemoteControl() {
        AppUtils.startApp(mActivity, "com.sunmi.remotecontrol");
    }

    /**
     * 网络变化时更新长连接和主服务器状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        // ThreadMode.MAIN delivers the event on the main thread, which these view updates need.
        // Both rows are refreshed even if one of them is hidden.
        updateLongConnectView();
        updateMainConnectView();
    }

    /**
     * 长连接服务器类型修改
     */
    private void startUpdateDeviceWakeupType(final String wakeupType) {
        // The server call runs in doInBackground, and the result is handled in onPostExecute,
        // where the indicator is dismissed.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                // The request pairs this device's id with the chosen type.
                UpdateWakeupTypeVo vo = new UpdateWakeupTypeVo();
                vo.devId = DeviceUtils.devId;
                vo.wakeupType = wakeupType;
                try {
                    // Any MException from the controller becomes a failed Result rather than
                    // propagating. Success and failure then both reach onPostExecute as a Result.
                    mDeviceController.updateWakeupType(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                // On failure the server message is shown and the row is left unchanged. On success
                // the row is re-read from StoreDeviceCache.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                //显示最新数据
                updateLongConnectView();
            }
        });
    }
}

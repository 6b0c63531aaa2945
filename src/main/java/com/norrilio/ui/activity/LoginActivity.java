/*
 * Shows the employee login screen for a store and starts the device's background startup work.
 * onCreate builds the views, loads the employee list in the background, and preselects the last
 * user who logged in. The on-screen KeyboardView writes into whichever of the account or password
 * fields is selected. Its OK key runs doOkClick, which validates the input, logs in and replaces
 * this screen with MainActivity. mLoginEmployee holds the chosen employee and is shared by the
 * grid, the account field and the forget-password button. The store service expiry line is
 * refreshed after startup tasks begin and whenever a ValueAddedServiceUpdateEvent arrives.
 */
package com.norrilio.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.IApiController;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.manager.HardwareDeviceUploadManager;
import com.norrilio.controller.manager.LocalDataUpdateManager;
import com.norrilio.controller.manager.StartUpManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreValueAddedServiceConfig;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.eventBus.ValueAddedServiceUpdateEvent;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.LoginEmployeeListAdapter;
import com.norrilio.ui.dialog.EmployeeResetPasswordDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.RemoteHelpManager;
import com.norrilio.ui.manager.ValueAddedServiceRenewalManager;
import com.norrilio.ui.update.UpdateManager;
import com.norrilio.ui.view.KeyboardView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.BluetoothUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.WifiUtils;
import com.norrilio.util.XUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    @ViewId(R.id.mStoreNameText)
    private TextView mStoreNameText;
    @ViewId(R.id.mStoreValidTimeText)
    private TextView mStoreValidTimeText;
    @ViewId(R.id.mAccountText)
    private TextView mAccountText;
    @ViewId(R.id.mPasswordText)
    private TextView mPasswordText;
    @ViewId(R.id.mBottom1Text)
    private TextView mBottom1Text;
    @ViewId(R.id.mEmployeeButton)
    private View mEmployeeButton;
    @ViewId(R.id.mForgetPasswordButton)
    private View mForgetPasswordButton;
    @ViewId(R.id.mEmployeeLayout)
    private View mEmployeeLayout;
    @ViewId(R.id.mEmployeeText)
    private TextView mEmployeeText;
    @ViewId(R.id.mEmployeeRoleText)
    private TextView mEmployeeRoleText;
    @ViewId(R.id.mRemoteHelpButton)
    private View mRemoteHelpButton;
    @ViewId(R.id.mEmployeeGridView)
    private GridView mEmployeeGridView;
    @ViewId(R.id.mProblemFeedbackImage)
    private ImageView mProblemFeedbackImage;
    @ViewId(R.id.mWorkOrderImage)
    private ImageView mWorkOrderImage;

    private KeyboardView mKeyboardView;
    private LoginEmployeeListAdapter mEmployeeListAdapter;

    /**
     * Currently chosen employee; it is set by grid taps, by the last-login lookup and by
     * updateLoginEmployeeView, and stays null until the employee list loads.
     */
    private UserVo mLoginEmployee;

    @Autowired
    private IUserController mUserController;
    @Autowired
    private IApiController mApiController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so isHideSystem is already false when the base class's
        // onCreate runs.
        checkJunRongDeviceNavBar();
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so value-added service events only reach
        // a live activity.
        EventBusUtils.register(this);
        setContentView(R.layout.activity_login2);
        setupView();
        // Startup tasks start right away or after a delay, while the user list query runs in
        // parallel and does not wait for them.
        startTaskDelay();
        startQueryUserData();
        LocalDataUpdateManager.getInstance().start();
        BluetoothUtils.checkOpen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Only on devices where SystemUtils.isJunRongRk3288 returns true, this keeps the system bars
     * and hides only the navigation bar.
     */
    private void checkJunRongDeviceNavBar() {
        if (!SystemUtils.isJunRongRk3288()) {
            return;
        }
        isHideSystem = false;
        SystemUtils.hideNavBar(this);
    }

    /**
     * With no network, the tasks are retried once after 20 000 ms whether or not the connection
     * has come back by then.
     */
    private void startTaskDelay() {
        if(WifiUtils.isNetConnected()) {
            LogUtils.d("start task........");
            startTask();
        } else {
            XUtils.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("start task delay........");
                    startTask();
                }
            }, 20 * 1000);
        }
    }

    private void startTask() {
        StartUpManager.getInstance().start();
        UpdateManager.getInstance().start();
        mApiController.startAutoDataDownload();
        HardwareDeviceUploadManager.getInstance().deviceLogin();
        // The expiry text depends on the value-added service cache, so it is drawn only once
        // startup work has been triggered.
        updateStoreValidTimeText();
    }

    private void setupView() {
        mStoreNameText.setText(StoreCache.getStoreName());
        initKeyboardView();
        setViewClick(mEmployeeButton, mForgetPasswordButton, mAccountText, mPasswordText);
        setBottomText();
        setupListView();
        // Remote help opens only on a long press; returning false reports the long press as not
        // consumed.
        mRemoteHelpButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RemoteHelpManager.getInstance().showRemoteHelpSelectDialog(mActivity);
                return false;
            }
        });
        // With account login on, the account field is shown and selected first, so typed digits go
        // into it; otherwise the password field loses its click handler and the keyboard always
        // writes to the password, because the account is never selected.
        if (CommonConfigCache.accountLoginSwitch()) {
            mAccountText.setVisibility(View.VISIBLE);
            switchAccountPasswordView(mAccountText);
        } else {
            mPasswordText.setOnClickListener(null);
        }
        setupWorkOrderImage();
    }

    /**
     * Each group of business type values maps to its own fixed 300x300 QR code; any other type
     * leaves mWorkOrderImage as the layout set it.
     */
    private void setupWorkOrderImage() {
        long businessType = StoreCache.getBusinessType();
        if (CheckUtils.isOrEquals(businessType, 2L, 3L, 999L)) {
            Bitmap bitmap = CommUtils.createQrCode("http://pos.example/cy", 300, 300, true);
            mWorkOrderImage.setImageBitmap(bitmap);
        } else if (CheckUtils.isOrEquals(businessType, 101L, 120L)) {
            Bitmap bitmap = CommUtils.createQrCode("http://pos.example/fz", 300, 300, true);
            mWorkOrderImage.setImageBitmap(bitmap);
        } else if (CheckUtils.isOrEquals(businessType, 100L)) {
            Bitmap bitmap = CommUtils.createQrCode("http://pos.example/sh", 300, 300, true);
            mWorkOrderImage.setImageBitmap(bitmap);
        } else if (CheckUtils.isOrEquals(businessType, 103L)) {
            Bitmap bitmap = CommUtils.createQrCode("http://pos.example/sx", 300, 300, true);
            mWorkOrderImage.setImageBitmap(bitmap);
        } else if (CheckUtils.isOrEquals(businessType, 11L)) {
            Bitmap bitmap = CommUtils.createQrCode("http://pos.example/ls", 300, 300, true);
            mWorkOrderImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Builds the QR bitmap off the main thread and sets it in onPostExecute, which runs on the
     * main thread.
     */
    private void setupImageView() {

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<Bitmap>>() {
            @Override
            public List<Bitmap> doInBackground() {
                List<Bitmap> list = new ArrayList<Bitmap>();

                int size = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size_small);

                list.add(CommUtils.createQrCode(CommUtils.getWorkOrderUrl(StoreCache.getStoreId(), "10000"), size, size, true));
                return list;
            }

            @Override
            public void onPostExecute(List<Bitmap> list) {
                mProblemFeedbackImage.setImageBitmap(list.get(0));
            }

        });

    }

    /**
     * The employee picker button is shown only when there are at least two employees, since with
     * one there is nothing to choose.
     */
    private void checkAndSetLastLoginUser() {
        mEmployeeButton.setVisibility(mEmployeeListAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);

        List<UserVo> list = mEmployeeListAdapter.getList();
        if (CheckUtils.isEmpty(list)) {
            return;
        }

        String lastLoginUserId = SPUtils.getString(mActivity, "LAST_LOGIN_USER_ID");
        // The loop does not stop at the first match, so if several entries share the stored id,
        // the last one wins.
        for (UserVo userVo : list) {
            if (CheckUtils.isEquals(userVo.UserID, lastLoginUserId)) {
                mLoginEmployee = userVo;
            }
        }

        // The first employee is used only when nothing is selected yet; an employee chosen before
        // a reload is kept if the stored id no longer matches.
        if (mLoginEmployee == null) {
            mLoginEmployee = list.get(0);
        }

        updateLoginEmployeeView(mLoginEmployee);
    }

    private void setupListView() {
        // Starts with an empty list that startQueryUserData fills later; the tap handler below
        // picks an employee and switches back to the detail view.
        mEmployeeListAdapter = new LoginEmployeeListAdapter(mActivity, new ArrayList<UserVo>());
        mEmployeeGridView.setAdapter(mEmployeeListAdapter);
        mEmployeeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLoginEmployee = mEmployeeListAdapter.getItem(position);
                showEmployeeGridView(false);
                updateLoginEmployeeView(mLoginEmployee);
            }
        });
    }

    /**
     * A null user, as from an unknown typed account, clears the name and role and hides the reset
     * button but leaves mLoginEmployee unchanged.
     */
    private void updateLoginEmployeeView(UserVo userVo) {
        if (userVo == null) {
            mEmployeeText.setText("");
            mEmployeeRoleText.setText("");
            mForgetPasswordButton.setVisibility(View.GONE);
            return;
        }

        mLoginEmployee = userVo;
        mEmployeeText.setText(mLoginEmployee.UserName);
        mEmployeeRoleText.setText(CommUtils.getUserGroupText(mLoginEmployee.UserGroupID));
        // Clears both the password field and the keyboard buffer so digits typed for the previous
        // employee never carry over.
        mPasswordText.setText("");
        mKeyboardView.setText("");
        mForgetPasswordButton.setVisibility(CheckUtils.isEquals(userVo.UserID, "10000") ? View.VISIBLE : View.GONE);

        // Setting the account to the UserID lets switchAccountPasswordView later see that the
        // typed account already matches the current employee.
        mAccountText.setText(userVo.UserID);
    }

    // 显示选择员工
    private void showEmployeeGridView(boolean isValid) {
        // The grid and the employee detail layout are always opposite, so exactly one of them is
        // visible.
        mEmployeeGridView.setVisibility(isValid ? View.VISIBLE : View.GONE);
        mEmployeeLayout.setVisibility(isValid ? View.GONE : View.VISIBLE);
    }

    private void setBottomText() {
        String appVersionName = DeviceUtils.appVersionName;
        mBottom1Text.setText(appVersionName);
        // Table business types replace the plain version text with a formatted line holding the
        // version, the main or vice cashier label, the device id and the local IP.
        if (StoreCache.isTableBusinessType()) {
            String cashierText = StoreCache.isMainDevice() ? ResUtils.getString(R.string.main_cashier) : ResUtils.getString(R.string.vice_cashier);
            String devId = DeviceUtils.devId;
            String ip = SystemUtils.getLocalIp();
            mBottom1Text.setText(ResUtils.getString(R.string.login_bottom_text2_format2, appVersionName, cashierText, devId, ip));
        }
    }

    // 处理点击
    @Override
    protected void onViewClick(View view) {
        if (view == mEmployeeButton) {
            showEmployeeGridView(true);
        } else if (view == mForgetPasswordButton) {
            doForgetPasswordClick();
        } else if (view == mAccountText) {
            switchAccountPasswordView(mAccountText);
        } else if (view == mPasswordText) {
            switchAccountPasswordView(mPasswordText);
        }
    }

    /**
     * The selected state decides where KeyboardView input lands, and clear() resets its buffer so
     * the next digits start fresh in the field just chosen.
     */
    private void switchAccountPasswordView(View view) {
        mAccountText.setSelected(mAccountText == view);
        mPasswordText.setSelected(mPasswordText == view);
        mKeyboardView.clear();

        if (view == mAccountText) {
            mAccountText.setText("");
        } else if (view == mPasswordText) {
            mPasswordText.setText("");
            // When the password field is chosen, the typed account is matched against the loaded
            // list. For example, typing an id that matches an employee other than mLoginEmployee
            // switches the name and role to that employee.
            String account = mAccountText.getText().toString();
            if (CheckUtils.isEmpty(account)) {
                return;
            }
            if (mLoginEmployee == null || !account.equals(mLoginEmployee.UserID)) {
                UserVo userVo = getUserVoByUserId(account);
                updateLoginEmployeeView(userVo);
            }
        }
    }

    // 通过 UserId 获取 UserVo
    private UserVo getUserVoByUserId(String userId) {
        // Returns null for an empty list or an unmatched id; the caller treats null as "clear the
        // employee view".
        if (mEmployeeListAdapter.isEmpty()) {
            return null;
        }
        for (UserVo userVo : mEmployeeListAdapter.getList()) {
            if (CheckUtils.isEquals(userVo.UserID, userId)) {
                return userVo;
            }
        }
        return null;
    }

    // 处理忘记密码点击
    private void doForgetPasswordClick() {
        EmployeeResetPasswordDialog resetPasswordDialog = new EmployeeResetPasswordDialog(mActivity);
        resetPasswordDialog.setCancelable(false);
        resetPasswordDialog.show();
        // After a successful reset the employee list is reloaded so the screen reflects updated
        // user data.
        resetPasswordDialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQueryUserData();
            }
        });
    }

    // 初始化键盘
    private void initKeyboardView() {
        mKeyboardView = new KeyboardView(this);
        mKeyboardView.setOkText(R.string.login);
        mKeyboardView.setOnKeyboardListener(new KeyboardView.OnKeyboardListener() {
            @Override
            public void onKeyboard(String number) {
                // Each keystroke passes the keyboard's whole current string, so the selected field
                // is replaced rather than appended to.
                if (mAccountText.isSelected()) {
                    mAccountText.setText(number);
                } else {
                    mPasswordText.setText(number);
                }
            }
        });

        mKeyboardView.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOkClick();
            }

        });
    }

    // 处理确定点击
    private void doOkClick() {
        // Checks run in order: account, password, device date sync, store service expiry; each
        // failure stops before the login call is made.
        String account = mAccountText.getText().toString();
        String password = mPasswordText.getText().toString();

        if (CheckUtils.isEmpty(account)) {
            ToastUtils.show(R.string.input_account_or_select_employee);
            return;
        }

        if (CheckUtils.isEmpty(password)) {
            ToastUtils.show(R.string.hint_input_password);
            return;
        }

        if (!CommUtils.checkDateSync(mActivity)) {
            return;
        }

        if (isStoreTimeout()) {
            showStoreTimeoutHintDialog();
            return;
        }

        try {
            // The password is MD5-hashed by EncryptUtils before it reaches the controller, so the
            // plain text is never passed on.
            UserVo userVo = mUserController.login(account, EncryptUtils.md5(password));
            LoginManager.getInstance().login(userVo);
            startMainActivity();
            // The last-login id is stored only after a successful login; it still runs after
            // finish(), since finish() does not end this method.
            SPUtils.putString(mActivity, "LAST_LOGIN_USER_ID", account);
        } catch (MException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
            // Every login failure shows its message, and only the multi-main-cashier timeout code
            // also offers a renewal dialog.
            checkMultiMainCashierTimeout(e);
        }
    }

    // 显示商家服务超时提示对话框
    private void showStoreTimeoutHintDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.setTitle(R.string.store_timeout_hint);
        confirmDialog.setUseSingleLeftButton();
        confirmDialog.setLeftButton(R.string.i_know);
        confirmDialog.show();
    }

    // 多主收银超时，提示续费
    private void checkMultiMainCashierTimeout(MException e) {
        // Compared by numeric code, so only this single MExceptionEnum value leads to the renewal
        // prompt.
        if (e.getCode() == MExceptionEnum.MULTI_MAIN_CASHIER_TIMEOUT.getCode()) {
            DialogUtils.show(mActivity, e.getMessage(), ResUtils.getString(R.string.goto_renew), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ValueAddedServiceRenewalManager.getInstance().startCheckTimeout(mActivity, ValueAddedServiceProductEnum.MULTI_MAIN_CASHIER);
                    return;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {

    }

    // 启动主界面
    private void startMainActivity() {
        // Main screen opens first and this activity finishes; for a self-order login
        // MainSelfOrderActivity is started on top of it.
        startActivity(MainActivity.class);
        finish();

        if (LoginManager.getInstance().isSelfOrderLogin()) {
            startActivity(MainSelfOrderActivity.class);
        }
    }

    // 开始查询用户数据
    private void startQueryUserData() {
        // The query runs on a worker thread and the adapter is updated in onPostExecute on the
        // main thread. Failures are returned as ResultData instead of thrown, so a failed load
        // shows a toast and keeps the previous list.
        new AsyncTask<Void, Void, ResultData<List<UserVo>>>() {
            @Override
            protected ResultData<List<UserVo>> doInBackground(Void... params) {
                try {
                    return ResultHelper.successResultData(mUserController.queryUserList());
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<UserVo>> resultData) {
                if (!ResultHelper.isSuccess(resultData)) {
                    ToastUtils.show(resultData.message);
                    return;
                }

                // A successful but empty result still clears the list, which hides the picker
                // button and leaves the last selection untouched.
                mEmployeeListAdapter.clear();
                if (!CheckUtils.isEmpty(resultData.data)) {
                    mEmployeeListAdapter.addAll(resultData.data);
                }

                checkAndSetLastLoginUser();
            }
        }.execute();
    }

    // 判断商家服务是否超时
    private boolean isStoreTimeout() {
        // No WINDOWS_CASHIER config means not timed out. The strict comparison means the expiry
        // day itself still counts as valid.
        boolean isStoreTimeout = false;
        StoreValueAddedServiceConfig storeValueAddedServiceConfig = StoreValueAddedServiceCache.getByServiceProductCode(ValueAddedServiceProductEnum.WINDOWS_CASHIER.getCode());
        if (storeValueAddedServiceConfig != null) {
            long serviceTimeoutTime = TimeUtils.getDateLong(TimeUtils.get(storeValueAddedServiceConfig.serviceTimeout));
            long nowTime = TimeUtils.getDateLong(TimeUtils.nowLong());
            if (serviceTimeoutTime < nowTime) {
                isStoreTimeout = true;
            }
        }
        return isStoreTimeout;
    }

    // 更新商家服务的显示
    private void updateStoreValidTimeText() {
        // Hidden first, so the line disappears when the service config is missing.
        mStoreValidTimeText.setVisibility(View.GONE);
        StoreValueAddedServiceConfig storeValueAddedServiceConfig = StoreValueAddedServiceCache.getByServiceProductCode(ValueAddedServiceProductEnum.WINDOWS_CASHIER.getCode());
        if (storeValueAddedServiceConfig == null) {
            return;
        }

        mStoreValidTimeText.setVisibility(View.VISIBLE);

        long serviceTimeoutTime = TimeUtils.getDateLong(TimeUtils.get(storeValueAddedServiceConfig.serviceTimeout));
        long nowTime = TimeUtils.getDateLong(TimeUtils.nowLong());

        // Counts the expiry day as valid. For example, an expiry 10 days ahead gives 864000000 /
        // 86400000 + 1 = 11; a match on today's date gives 1; one day past gives -1 + 1 = 0, which
        // selects the expired hint.
        long days = (serviceTimeoutTime - nowTime) / 86400000L + 1;
        String hint = "";
        if (days <= 0) {
            hint = ResUtils.getString(R.string.store_timeout_hint3);
        } else if(days <= 30) {
            hint = ResUtils.getString(R.string.store_timeout_hint2, days);
        }
        // The resource is passed through Html.fromHtml, so markup in the format string is drawn as
        // styling.
        mStoreValidTimeText.setText(Html.fromHtml(ResUtils.getString(R.string.store_timeout_fmt, ResUtils.getString(R.string.store_timeout_index) + TimeUtils.getDateString(storeValueAddedServiceConfig.serviceTimeout), hint)));
    }

    /**
     * Delivered on the main thread, so the view update here is allowed even when the event is
     * posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValueAddedServiceUpdateEvent(ValueAddedServiceUpdateEvent event) {
        updateStoreValidTimeText();
    }

}

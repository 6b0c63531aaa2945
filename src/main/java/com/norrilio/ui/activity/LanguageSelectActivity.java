/*
 * Hosts the first-run screen where the device language is picked before moving on to
 * initialisation. onCreate branches on the store controller's init state. If it is already
 * initialised, no layout is shown: permissions are requested and the app goes straight to
 * LoginActivity. Otherwise the language grid is laid out and permissions are requested. Once the
 * permission retries are used up or everything is granted, the app is initialised in the
 * background. The Next button applies the chosen language and hands off to InitActivity.
 * Locale-broadcast listening is switched off while the grid is in use and switched back on in
 * onDestroy.
 */
package com.norrilio.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.controller.IStoreController;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.thirdpart.yunzhuo.PermissionGrant;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.NameListAdapter;
import com.norrilio.ui.dialog.DeviceSnPrintDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.entity.NameItem;
import com.norrilio.ui.manager.GuideManager;
import com.norrilio.ui.manager.PresentationManager;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.util.AppUtils;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelectActivity extends BaseActivity {

    /**
     * Request code for the overlay settings screen; onActivityResult matches on it to set up the
     * secondary-display presentation.
     */
    private static final int REQUEST_DRAW_OVERLAYS_CODE = 199;

    @ViewId(R.id.mLanguageSelectNextButton)
    private View mLanguageSelectNextButton;
    @Autowired
    private IStoreController mStoreController;

    @ViewId(R.id.mDeviceSnText)
    private TextView mDeviceSnText;

    @ViewId(R.id.mGridView)
    private GridView mGridView;

    @ViewId(R.id.mTestEnvButton)
    private View mTestEnvButton;

    @ViewId(R.id.mTestButton)
    private View mTestButton;
    @ViewId(R.id.mTopTestButton)
    private View mTopTestButton;
    private NameListAdapter mAdapter;

    private LanguageTypeEnum mLanguageTypeEnum;
    private PermissionGrant mPermissionGrant;

    /**
     * Re-prompts allowed after the first denial. Starting at 3, denials take it to 2, 1, 0, and
     * the fourth denial falls through to initialisation, so at most four permission requests are
     * made.
     */
    private int mRetryPermissionCount = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the isHideSystem flag is already false when the base
        // class's creation code runs.
        checkJunRongDeviceNavBar();//当前pado是君容机型需要隐藏底部导航栏
        super.onCreate(savedInstanceState);
        // Already-initialised path: no layout is inflated, and the listener moves to LoginActivity
        // whatever the grant result is.
        if (mStoreController.isInit()) {
            mPermissionGrant = new PermissionGrant(mActivity);
            mPermissionGrant.setOnPermissionGrantListener(new PermissionGrant.OnPermissionGrantListener() {
                @Override
                public void onPermissionGrant(boolean isAllPermissionsGrant) {
                    MyApp.getInstance().initApp();
                    GuideManager.getInstance().setDefaultNotShowGuide(mActivity);//不显示引导页面
                    startActivity(LoginActivity.class);
                    finish();
                }
            });
            mPermissionGrant.requestAllPermission();
        } else {
            // Records the current app version code under LAST_INIT_VERSION before the first-run
            // flow continues.
            SPUtils.putInt(LanguageSelectActivity.this, "LAST_INIT_VERSION", DeviceUtils.appVersionCode);
            setContentView(R.layout.activity_language_select);
            checkPermissionGrant();

            //屏蔽语言广播监听
            StoreLocaleManager.getInstance().setIsListenLocaleReceiver(false);
            setupView();
        }
    }

    private void checkPermissionGrant() {
        mPermissionGrant = new PermissionGrant(mActivity);
        mPermissionGrant.setOnPermissionGrantListener(new PermissionGrant.OnPermissionGrantListener() {
            @Override
            public void onPermissionGrant(boolean isAllPermissionsGrant) {
                // Proceeds once everything is granted or the retry budget has reached zero;
                // otherwise it spends one retry and shows the re-request dialog.
                if (isAllPermissionsGrant || mRetryPermissionCount <= 0) {
                    startInitAppAsync();
                } else {
                    mRetryPermissionCount--;
                    showPermissionGrantDialog();
                }
            }
        });
        mPermissionGrant.requestAllPermission();

        //访问副屏权限检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && SystemUtils.hasSecondDisplay(getApplicationContext())) {
            // Only on API 23+ with a second display and no overlay permission; the dialog cannot
            // be cancelled and opens the system overlay settings for this package.
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                DialogUtils.show(mActivity, ResUtils.getString(R.string.use_second_display_permission), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_DRAW_OVERLAYS_CODE);
                    }
                }).setCancelable(false);
            }
        }
    }

    private void startInitAppAsync() {
        // The loading indicator cannot be cancelled while initApp runs off the main thread.
        // Dismissing it does not navigate anywhere, so the user still has to press Next.
        showLoading(R.string.init_now, false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                MyApp.getInstance().initApp();
                return ResultHelper.success();
            }

            @Override
            public void onPostExecute(Result result) {
                dismissLoading();
            }
        });
    }

    private void showPermissionGrantDialog() {
        DialogUtils.show(mActivity, ResUtils.getString(R.string.request_permission_hint), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each confirm issues a fresh request, whose result comes back through the same
                // listener and counter.
                mPermissionGrant.requestAllPermission();
            }
        }).setCancelable(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to whichever PermissionGrant onCreate created; both branches assign it,
        // so it is set before any result arrives.
        mPermissionGrant.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DRAW_OVERLAYS_CODE) {
            // Called for this request code whatever resultCode is, so a user backing out of
            // settings still triggers presentation setup.
            PresentationManager.getInstance().initDefaultPresentation(getApplicationContext());
        }
    }

    private void checkJunRongDeviceNavBar() {
        // Returns early on every model except the JunRong RK3288, where the flag is cleared and
        // the navigation bar hidden.
        if (!SystemUtils.isJunRongRk3288()) {
            return;
        }
        isHideSystem = false;
        SystemUtils.hideNavBar(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //恢复语言广播监听
        StoreLocaleManager.getInstance().setIsListenLocaleReceiver(true);
    }

    private void setupView() {
        setViewClick(mLanguageSelectNextButton);

        setupTestView();
        setupDeviceSnView();
        setupGridView();
    }

    private void setupGridView() {
        List<NameItem> datas = new ArrayList<NameItem>();
        for (LanguageTypeEnum typeEnum : LanguageTypeEnum.values()) {
            // DEFAULT is left out of the grid, so the grid positions and enum ordinals no longer
            // line up; the enum is read back from each item's data field instead.
            if (typeEnum == LanguageTypeEnum.DEFAULT) continue;
            datas.add(new NameItem(typeEnum.getDesc(), false, typeEnum));
        }
        mAdapter = new NameListAdapter(mActivity, datas);
        // -1 means nothing is highlighted until the user taps a language.
        mAdapter.setSelectPosition(-1);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLanguageTypeEnum = (LanguageTypeEnum) mAdapter.getItem(position).data;
                mAdapter.setSelectPosition(position);
                // The button is enabled on first selection, but the Next handler still guards
                // against a null language.
                mLanguageSelectNextButton.setEnabled(true);
            }
        });
    }

    private void setupDeviceSnView() {
        mDeviceSnText.setText(ResUtils.getString(R.string.device_sn_index) + DeviceUtils.getShowDeviceSn());
        mDeviceSnText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeviceSnPrintDialog();
                // Returning true consumes the long press, so no ordinary click follows.
                return true;
            }
        });
    }

    private void showDeviceSnPrintDialog() {
        new DeviceSnPrintDialog(mActivity).show();
    }

    private void setupTestView() {
        mTestEnvButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showEnvSelectDialog();
                // Returning false leaves the long press unconsumed, so a regular click can still
                // follow.
                return false;
            }
        });
        mTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches two external apps by package name, one after the other.
                AppUtils.startApp(mActivity, "cn.renreria.postest");
                AppUtils.startApp(mActivity, "com.into.stability");
            }
        });

        mTopTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.startApp(mActivity, "com.android.calculator2");
            }
        });
    }

    private void showEnvSelectDialog() {
        List<ListDialog.Item> items = Lists.newArrayList();
        items.add(new ListDialog.Item("线上环境"));
        items.add(new ListDialog.Item("开发环境"));
        items.add(new ListDialog.Item("测试环境"));
        items.add(new ListDialog.Item("越南环境"));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle("选择服务器环境");
        dialog.setData(items);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Stores the tapped position (0 to 3) as ENV_TYPE, so the order of the
                        // items above fixes what each stored number means. Reordering them changes
                        // which environment existing saved values select. The host cache is then
                        // reset, and the toast asks for an app restart.
                        SPUtils.putInt(MyApp.getInstance(), "ENV_TYPE", position);
                        ToastUtils.show("已切换环境，请重启应用！");
                        ServerHostConfigCache.resetDefault();
                    }
                }).show();
    }

    @Override
    protected void onViewClick(View view) {
        // Only the Next button is registered through setViewClick, so it is the only view handled
        // here.
        if (view == mLanguageSelectNextButton) {
            doLanguageSelectNextButtonClick();
        }
    }

    private void doLanguageSelectNextButtonClick() {
        // Guards against pressing Next before any grid item has been chosen.
        if (mLanguageTypeEnum == null) {
            ToastUtils.show(R.string.select_language);
            return;
        }

        // 更新语言
        StoreLocaleManager.getInstance().update(mLanguageTypeEnum.getId(), getApplicationContext());
        // The locale is updated by the enum's id before InitActivity starts, and this screen
        // finishes so Back cannot return to it.
        startActivity(InitActivity.class);
        finish();
    }
}

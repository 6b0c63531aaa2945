/*
 * Runs the data-maintenance settings screen. It re-downloads store data and menu data, repairs
 * goods stock data after the user confirms, and starts a push-message query. Each action shows the
 * host activity's loading indicator and dismisses it when the action's callback or background task
 * finishes. The last update time is kept in shared preferences under LAST_UPDATE_DATA_TIME and
 * shown in mTimeText. Only a successful store-data download rewrites that time and clears
 * StoreCache and PrinterCache.
 */
package com.norrilio.ui.fragment.setting;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IApiController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.listener.OnDataDownloadListener;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.push.PushManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.manager.buried.BuriedPointManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MainSettingUpdateDataFragment extends BaseFragment {

    /**
     * Built once by the static initializer and reused by every constructor call. It must be set
     * before the first instance is created.
     */
    private static JoinPoint.StaticPart constructorJoinPoint;

    @Autowired
    private IApiController mApiController;
    @ViewId(R.id.mBuriedPointButton)
    private View mBuriedPointButton;
    @Autowired
    private IMenuSettingController mMenuSettingController;
    @ViewId(R.id.mQueryPushMessageButton)
    private View mQueryPushMessageButton;
    @ViewId(R.id.mRepairGoodsStockDataButton)
    private View mRepairGoodsStockDataButton;
    @ViewId(R.id.mTimeText)
    private TextView mTimeText;
    @ViewId(R.id.mUpdateButton)
    private View mUpdateButton;
    @ViewId(R.id.mUpdateMenuButton)
    private View mUpdateMenuButton;

    static {
        initJoinPoints();
    }

    /**
     * Describes this class's constructor execution as an AspectJ static part. The static block
     * runs this before any constructor can read constructorJoinPoint.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MainSettingUpdateDataFragment.java", MainSettingUpdateDataFragment.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "com.norrilio.ui.fragment.setting.MainSettingUpdateDataFragment", "", "", ""), 38);
    }

    public MainSettingUpdateDataFragment() {
        // Each instance gets its own JoinPoint, with the new object as both this and target. The
        // point is handed to AutowiredAspect.beforeConstructor before the fragment does anything
        // else.
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public void setupView(View view) {
        // Routes these four buttons to onViewClick. mBuriedPointButton is left out here and goes
        // to BuriedPointManager instead.
        setViewClick(this.mUpdateButton, this.mRepairGoodsStockDataButton, this.mUpdateMenuButton, this.mQueryPushMessageButton);
        updateTimeText();
        BuriedPointManager.getInstance().setClickView(this.mActivity, this.mBuriedPointButton);
        // The push-message query is offered only on the main device. On other devices the button
        // is gone, so its onViewClick branch cannot be reached.
        if (!StoreCache.isMainDevice()) {
            this.mQueryPushMessageButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the setClickView call made in setupView, so the manager is not left pointing at
        // this fragment's button.
        BuriedPointManager.getInstance().clearClickView();
    }

    /**
     * If no time has been stored yet, the current time is saved and shown. On first open the label
     * therefore reads the moment the screen was opened, not an empty value.
     */
    private void updateTimeText() {
        String string = SPUtils.getString(this.mActivity, "LAST_UPDATE_DATA_TIME");
        if (CheckUtils.isEmpty(string)) {
            string = TimeUtils.nowDateTime();
            SPUtils.putString(this.mActivity, "LAST_UPDATE_DATA_TIME", string);
        }
        this.mTimeText.setText(ResUtils.getString(R.string.last_update_time_format, string));
    }

    @Override
    protected void onViewClick(View view) {
        // Buttons are matched by identity. The repair button goes through a confirmation dialog,
        // while the other three start their work at once.
        if (view == this.mUpdateButton) {
            startUpdateData();
        } else if (view == this.mRepairGoodsStockDataButton) {
            doRepairGoodsStockDataButtonClick();
        } else if (view == this.mUpdateMenuButton) {
            startUpdateMenuData();
        } else if (view == this.mQueryPushMessageButton) {
            doQueryPushMessage();
        }
    }

    /**
     * Starts the push-message thread off the UI thread and then sleeps 2000 ms, so the loading
     * indicator stays up for about two seconds. The task always returns success, so onPostExecute
     * only has to dismiss the loading indicator.
     */
    private void doQueryPushMessage() {
        this.mActivity.showLoading();
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                PushManager.getInstance().startPushMessageThread();
                SystemUtils.sleep(2000);
                return ResultHelper.success();
            }

            @Override
            public void onPostExecute(Result result) {
                MainSettingUpdateDataFragment.this.mActivity.dismissLoading();
            }
        });
    }

    private void startRepairGoodsStockData() {
        this.mActivity.showLoading(R.string.loading_repair, false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                // An MException is turned into a failed Result, so onPostExecute can show its
                // message instead of the task crashing. Other exceptions are not caught here.
                try {
                    MainSettingUpdateDataFragment.this.mMenuSettingController.repairGoodsStockData();
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                MainSettingUpdateDataFragment.this.mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                }
            }
        });
    }

    /**
     * Downloads only the menu data. Unlike startUpdateData, it leaves the stored update time and
     * the store and printer caches untouched.
     */
    private void startUpdateMenuData() {
        LogUtils.d("startUpdateMenuData enter...");
        this.mActivity.showLoading();
        this.mApiController.startMenuDataDownload(new OnDataDownloadListener() {

            @Override
            public void onFailed(List<AbsDownloadTask> list, MException mException) {
                LogUtils.d("startUpdateData onFailed..." + mException.getMessage());
                MainSettingUpdateDataFragment.this.mActivity.dismissLoading();
                ToastUtils.show(mException.getMessage());
            }

            @Override
            public void onSuccess() {
                LogUtils.d("startUpdateMenuData onSuccess...");
                MainSettingUpdateDataFragment.this.mActivity.dismissLoading();
                ToastUtils.show(R.string.operate_success);
            }
        });
    }

    /**
     * On success the store data download also refreshes the time label and clears the cached store
     * and printer data. On failure it only shows the exception message.
     */
    private void startUpdateData() {
        LogUtils.d("startUpdateData enter...");
        this.mActivity.showLoading();
        this.mApiController.startLoginDataDownload(new OnDataDownloadListener() {

            @Override
            public void onFailed(List<AbsDownloadTask> list, MException mException) {
                LogUtils.d("startUpdateData onFailed..." + mException.getMessage());
                MainSettingUpdateDataFragment.this.mActivity.dismissLoading();
                ToastUtils.show(mException.getMessage());
            }

            @Override
            public void onSuccess() {
                LogUtils.d("startUpdateData onSuccess...");
                MainSettingUpdateDataFragment.this.mActivity.dismissLoading();
                ToastUtils.show(R.string.download_store_data_success);
                // The time is written before updateTimeText runs, because that method reads the
                // value back from preferences. Reversing the two calls would show the old time.
                SPUtils.putString(MainSettingUpdateDataFragment.this.mActivity, "LAST_UPDATE_DATA_TIME", TimeUtils.nowDateTime());
                MainSettingUpdateDataFragment.this.updateTimeText();
                StoreCache.clear();
                PrinterCache.clear();
            }
        });
    }

    /**
     * Only the right button gets a listener, so the repair starts only from there. The cancel
     * button starts nothing in this code.
     */
    private void doRepairGoodsStockDataButtonClick() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.mActivity);
        confirmDialog.setTitle(R.string.confirm_repair_goods_stock_data);
        confirmDialog.setLeftButton(R.string.cancel);
        confirmDialog.setRightButton(R.string.repair);
        confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MainSettingUpdateDataFragment.this.startRepairGoodsStockData();
            }
        }).show();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_update_data;
    }
}

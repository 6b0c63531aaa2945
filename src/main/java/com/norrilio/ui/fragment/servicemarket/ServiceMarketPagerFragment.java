/*
 * Shows one page of value-added service entries in a grid and turns a tap on an entry into the
 * matching action. The host ServiceMarket2Activity must be set before setupView, which hands this
 * fragment to the activity for filtering and receives entries back through notifyData. A tap
 * installs an app for category 4 entries; any other entry goes through doItemClick, which picks
 * one of these: a privilege toast, a detail dialog, a delete confirmation, a free-trial prompt, or
 * a pricing fetch followed by the pay dialog. Each background call pairs showLoading with
 * dismissLoading on every outcome. A successful trial also resets the activity's data, refilters
 * this page and posts product-specific events.
 */
package com.norrilio.ui.fragment.servicemarket;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.IStoreController;
import com.norrilio.controller.IValueAddedServiceController;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ValueAddedServiceConfig;
import com.norrilio.model.http.entity.ValueAddedServiceConfigListRsp;
import com.norrilio.support.eventBus.BookDishToggleEvent;
import com.norrilio.support.eventBus.MainMenuUpdateEvent;
import com.norrilio.support.eventBus.PurchaseMangeToggleEvent;
import com.norrilio.support.eventBus.QrOrderToggleEvent;
import com.norrilio.support.eventBus.SelfOrderToggleEvent;
import com.norrilio.support.eventBus.SmsNotifyToggleEvent;
import com.norrilio.support.eventBus.TakeoutToggleEvent;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.ui.activity.MemberSettingActivity;
import com.norrilio.ui.activity.PrinterSettingActivity;
import com.norrilio.ui.activity.ServiceMarket2Activity;
import com.norrilio.ui.adapter.ValueAddedServiceSettingListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.OrderDishesQrCodeObtainDialog;
import com.norrilio.ui.dialog.ValueAddedServicePayDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.manager.AppInstallManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceMarketPagerFragment extends ServiceMarketBaseFragment {
    /**
     * Injected through the ViewId annotation, so it is non-null only after the base class has
     * bound the inflated view.
     */
    @ViewId(R.id.mGridView)
    private GridView mGridView;
    /**
     * Created in setupView from the fragment's root view, so showNoDataView must not run before
     * that.
     */
    private NoDataView mNoDataView;
    /**
     * Null until setupGridView runs; notifyData checks for this and ignores data that arrives
     * earlier.
     */
    private ValueAddedServiceSettingListAdapter mAdapter;

    /**
     * Injected; used only inside doInBackground for the free-trial call, so its work runs off the
     * main thread.
     */
    @Autowired
    private IValueAddedServiceController mValueAddedServiceController;

    /**
     * Injected; used only by startDeleteStoreData's background task.
     */
    @Autowired
    private IStoreController mStoreController;

    /**
     * Must be called before setupView, because setupView and the trial and pay flows dereference
     * mServiceMarketActivity without a null check.
     */
    @Override
    public void setServiceMarketActivity(ServiceMarket2Activity serviceMarketActivity) {
        mServiceMarketActivity = serviceMarketActivity;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        mNoDataView = new NoDataView(view);
        setupGridView();
        // The adapter is created on the line above first, because notifyData discards any list
        // delivered while mAdapter is still null.
        mServiceMarketActivity.startFilterData(this);
    }

    private void setupGridView() {
        mAdapter = new ValueAddedServiceSettingListAdapter(mActivity, new ArrayList<>());
        mGridView.setAdapter(mAdapter);
        // Child views inside a cell and the whole cell route to the same two actions, so a change
        // to the routing must be made in both listeners.
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int i, int key) {
                StoreValueAddedServiceConfigVo item = mAdapter.getItem(i);
                // category 4 entries are installable apps
                if (item.serviceCategory == 4) {
                    startInstallApk(item);
                } else {
                    doItemClick(item, ServiceMarketPagerFragment.this);
                }
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                StoreValueAddedServiceConfigVo item = mAdapter.getItem(i);
                if (item.serviceCategory == 4) {
                    startInstallApk(item);
                } else {
                    doItemClick(item, ServiceMarketPagerFragment.this);
                }
            }
        });
    }

    /**
     * Replaces the adapter contents rather than appending. A null or empty list leaves the grid
     * empty and shows the no-data view, for example after filtering leaves zero entries.
     */
    @Override
    public void notifyData(List<StoreValueAddedServiceConfigVo> list) {
        LogUtils.d("notifyAdapter enter...");
        if (mAdapter == null) {
            LogUtils.d("mAdapter is null...");
            return;
        }
        mAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mAdapter.addAll(list);
        }
        showNoDataView(mAdapter.isEmpty());
    }

    /**
     * Keeps the two views mutually exclusive: when the placeholder is shown the grid is GONE,
     * otherwise the grid is VISIBLE.
     */
    public void showNoDataView(boolean show) {
        mNoDataView.show(show);
        mGridView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Branches are tested in order and only the first match acts. A DATA_DELETE entry without the
     * privilege always gets the toast, even with uses left. With the privilege and
     * serviceUsedCount 2, it gets the delete confirmation. With serviceUsedCount 0, it falls
     * through to the trial prompt if unopened and needing opening, or otherwise to the pricing
     * query.
     */
    public void doItemClick(StoreValueAddedServiceConfigVo item, ServiceMarketPagerFragment fragment) {
        if (CheckUtils.isEquals(item.serviceProductCode, ValueAddedServiceProductEnum.DATA_DELETE.getCode())
                && !LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.DATA_DELETE)) {
            ToastUtils.show(R.string.title_privilege_failed);
        } else if (item.isOpened
                && CheckUtils.isOrEquals(item.serviceProductCode, ValueAddedServiceProductEnum.TAX.getCode())) {
            showServiceDetailDialog(item);

        } else if (CheckUtils.isEquals(item.serviceProductCode, ValueAddedServiceProductEnum.TAKEOUT.getCode())
                && item.isOpened && TimeUtils.getYearLong(TimeUtils.get(item.serviceTimeout)) >= 2099) {
            showServiceDetailDialog(item);

        } else if (CheckUtils.isEquals(item.serviceProductCode, ValueAddedServiceProductEnum.DATA_DELETE.getCode())
                && item.serviceUsedCount > 0) {
            showDataDeleteConfirmDialog(item, fragment);
        } else if (!item.isOpened && item.isNeedOpen) {
            showTrialConfirmDialog(item);
        } else {
            // Passing null makes showValueAddedServicePayDialog create a fresh dialog.
            startQueryValueAddedServiceConfigData(null, item);
        }
    }

    /**
     * The prompt cannot be dismissed by back or outside touch. Its trial button passes the same
     * dialog on, so after a successful trial it is reused for the pay step instead of opening a
     * second dialog.
     */
    private void showTrialConfirmDialog(StoreValueAddedServiceConfigVo item) {
        ValueAddedServicePayDialog trialDialog = new ValueAddedServicePayDialog(mActivity);
        trialDialog.setCancelable(false);
        trialDialog.showTrialView(item);
        trialDialog.setOnTrialButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startValueAddedServiceFreeTrial(item, trialDialog);
            }
        });
        trialDialog.show();
    }

    /**
     * Read-only view of the entry; unlike the trial and pay dialogs it keeps the default
     * cancelable behaviour.
     */
    private void showServiceDetailDialog(StoreValueAddedServiceConfigVo item) {
        ValueAddedServicePayDialog trialDialog = new ValueAddedServicePayDialog(mActivity);
        trialDialog.showDetailView(item);
        trialDialog.show();
    }

    private void startValueAddedServiceFreeTrial(StoreValueAddedServiceConfigVo item, ValueAddedServicePayDialog dialog) {
        mActivity.showLoading(false);
        // The controller call blocks, so it runs in doInBackground. Any MException becomes a
        // ResultData, so onPostExecute handles success and failure through one check.
        new AsyncTask<Void, Void, ResultData<List<StoreValueAddedServiceConfigVo>>>() {

            @Override
            protected ResultData<List<StoreValueAddedServiceConfigVo>> doInBackground(Void... voids) {
                try {
                    List<StoreValueAddedServiceConfigVo> list = mValueAddedServiceController.valueAddedServiceFreeTrial(item.serviceProductCode, item.countryCode);
                    return ResultHelper.successResultData(list);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<StoreValueAddedServiceConfigVo>> result) {
                mActivity.dismissLoading();
                if (ResultHelper.isSuccess(result)) {
                    ToastUtils.show(R.string.open_success);
                    if (dialog != null) {
                        // Takes the entry matching item from the returned list through the
                        // activity, so the pay dialog shows the refreshed state instead of the
                        // stale tapped object.
                        StoreValueAddedServiceConfigVo vo = mServiceMarketActivity.getStoreValueAddedServiceConfigVo(result.data, item);
                        startQueryValueAddedServiceConfigData(dialog, vo);
                    }
                    // Hands the new list to the activity and refilters so this page's grid
                    // reflects the newly opened service.
                    mServiceMarketActivity.resetData(result.data);
                    mServiceMarketActivity.startFilterData(ServiceMarketPagerFragment.this);

                    // Only the first matching product code acts. Some codes post a bus event so
                    // other screens can react, others open a settings screen, and any other code
                    // does nothing beyond the refresh above.
                    if (CheckUtils.isEquals(ValueAddedServiceProductEnum.TAKEOUT.getCode(), item.serviceProductCode)) {
                        EventBusUtils.post(new TakeoutToggleEvent());
                    } else if (CheckUtils.isEquals(ValueAddedServiceProductEnum.QR_DISHES.getCode(), item.serviceProductCode)) {
                        EventBusUtils.post(new QrOrderToggleEvent());
                        showQrCodeObtainDialog();
                    } else if (CheckUtils.isEquals(ValueAddedServiceProductEnum.SELF_ORDER.getCode(), item.serviceProductCode)) {
                        EventBusUtils.post(new SelfOrderToggleEvent());
                    } else if (CheckUtils.isEquals(ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode(), item.serviceProductCode)) {
                        EventBusUtils.post(new SmsNotifyToggleEvent());
                    } else if (CheckUtils.isEquals(ValueAddedServiceProductEnum.MEMBER_FACE_PAY.getCode(), item.serviceProductCode)) {
                        startActivity(MemberSettingActivity.class);
                    } else if (CheckUtils.isEquals(ValueAddedServiceProductEnum.SCREEN_ADVERT.getCode(), item.serviceProductCode)) {
                        startActivity(MainSettingActivity.class, "KEY_PAGE", "PAGE_SCREEN_ADVERT");
                    } else if (CheckUtils.isEquals(ValueAddedServiceProductEnum.BILINGUAL_TICKET.getCode(), item.serviceProductCode)) {
                        startActivity(PrinterSettingActivity.class);
                    } else if (CheckUtils.isEquals(ValueAddedServiceProductEnum.STORE_CHAIN.getCode(), item.serviceProductCode)) {
                        mActivity.startActivity(MainSettingActivity.class, "KEY_PAGE", "PAGE_STORE_CHAIN");
                    } else if (CheckUtils.isEquals(ValueAddedServiceProductEnum.PHONE_BOOK_DISH.getCode(), item.serviceProductCode)) {
                        EventBusUtils.post(new BookDishToggleEvent());
                    } else if (CheckUtils.isEquals(ValueAddedServiceProductEnum.PURCHASE_MANAGE.getCode(), item.serviceProductCode)) {
                        EventBusUtils.post(new PurchaseMangeToggleEvent());
                    } else if(CheckUtils.isOrEquals(item.serviceProductCode,ValueAddedServiceProductEnum.RFID_APPLIANCE.getCode(),ValueAddedServiceProductEnum.MENU_DEPOSIT.getCode())){
                        EventBusUtils.post(new MainMenuUpdateEvent());
                    }
                } else {
                    // On failure no data is reset, so the grid keeps its previous contents.
                    ToastUtils.show(result.message);
                }
            }
        }.execute();
    }

    private void showQrCodeObtainDialog() {
        new OrderDishesQrCodeObtainDialog(mActivity).show();
    }

    /**
     * Fetches the pricing options for this store, product and country. A successful response opens
     * the pay dialog; a non-success response or a transport failure shows a toast and closes the
     * loading indicator.
     */
    private void startQueryValueAddedServiceConfigData(ValueAddedServicePayDialog dialog, StoreValueAddedServiceConfigVo item) {
        mActivity.showLoading(false);
        Api.getValueAddedServiceConfigList(StoreCache.getStoreId(), item.serviceProductCode,
                item.countryCode, new OnApiCallback<ValueAddedServiceConfigListRsp>() {

                    @Override
                    public void onSuccess(ValueAddedServiceConfigListRsp rsp) {
                        mActivity.dismissLoading();
                        if (ResultHelper.isSuccess(rsp)) {
                            showValueAddedServicePayDialog(dialog, item, rsp.data);
                        } else {
                            ToastUtils.show(rsp.toString());
                        }
                    }

                    @Override
                    public void onFailed(MException e) {
                        mActivity.dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Runs the delete for the logged-in user's id in the background, converting MException into a
     * Result for onPostExecute.
     */
    private void startDeleteStoreData(StoreValueAddedServiceConfigVo item, ServiceMarketPagerFragment fragment) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {

            @Override
            protected Result doInBackground(Void... voids) {
                try {
                    mStoreController.deleteStoreData(LoginManager.getInstance().getUserID());
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isSuccess(result)) {
                    ToastUtils.show(R.string.operate_success);
                    // Decrements the count in place rather than reloading. For example, 1 becomes
                    // 0, after which a tap on the entry no longer reaches the delete confirmation
                    // in doItemClick.
                    item.serviceUsedCount--;
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(result.message);
                }
            }
        }.execute();
    }

    /**
     * Reuses the trial dialog when one is passed, otherwise builds a new one. Either way it is
     * made non-cancelable and filled with the entry and its pricing list.
     */
    private void showValueAddedServicePayDialog(ValueAddedServicePayDialog dialog, StoreValueAddedServiceConfigVo item, List<ValueAddedServiceConfig> list) {
        if (dialog == null) {
            dialog = new ValueAddedServicePayDialog(mActivity);
        }
        dialog.setCancelable(false);
        dialog.setData(item, list);
        // dialog is reassigned above, so it is not effectively final; this copy is what the
        // anonymous listener may capture.
        ValueAddedServicePayDialog payDialog = dialog;
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming hands the entry and the open dialog to the activity, which carries on
                // the purchase from there.
                mServiceMarketActivity.startQueryData(item, payDialog);
            }
        }).show();
    }

    /**
     * The left button only cancels; only the right button starts the deletion.
     */
    private void showDataDeleteConfirmDialog(StoreValueAddedServiceConfigVo item, ServiceMarketPagerFragment fragment) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_delete_store_data);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDeleteStoreData(item, fragment);
            }
        }).show();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_service_market_pager;
    }

    /**
     * Downloads and installs the package at item.path while a non-cancelable downloading indicator
     * shows. A failed result or an exception shows its message, and success closes the indicator
     * silently.
     */
    public void startInstallApk(StoreValueAddedServiceConfigVo item) {
        mActivity.showLoading(R.string.downloading, false);
        AppInstallManager.getInstance().startInstall(item.path,new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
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

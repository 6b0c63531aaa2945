/*
 * Lists the store's opened value-added services and lets the user pay for one. startLoadMoreData
 * reads the local service list off the main thread, keeps the opened items and replaces the
 * adapter contents, switching to the no-data view when nothing is left. Tapping an item fetches
 * that product's config list from the server and opens a pay dialog whose OK button refreshes the
 * list. The first load is started in onSetupViewFinish with a loading indicator.
 */
package com.norrilio.ui.fragment.servicemarket;

import android.view.View;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IValueAddedServiceController;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ValueAddedServiceConfig;
import com.norrilio.model.http.entity.ValueAddedServiceConfigListRsp;
import com.norrilio.ui.adapter.ServiceMarketMyServiceListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.ValueAddedServicePayDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务站 - 我的服务
 */
public class ServiceMarketMyServiceFragment extends BaseLmFragment {

    /**
     * Injected by annotation; used only in the background load to read the local service list.
     */
    @Autowired
    private IValueAddedServiceController mValueAddedServiceController;

    private NoDataView mNoDataView;

    @Override
    public void setupView(View view) {
        // Built over the root view; showNoDataView toggles it against the list layout.
        mNoDataView = new NoDataView(view);
        // Starts empty; the background load fills it.
        ServiceMarketMyServiceListAdapter adapter = new ServiceMarketMyServiceListAdapter(mActivity, new ArrayList<StoreValueAddedServiceConfigVo>());
        setAutoLoadMore(true);
        setAdapter(adapter);
        adapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int id) {
                // The clicked row's item is passed on, so the config query uses that product and
                // country code.
                startQueryValueAddedServiceConfigData(adapter.getItem(position));
            }
        });
    }

    private void startQueryValueAddedServiceConfigData(final StoreValueAddedServiceConfigVo item) {
        showLoading(false);
        Api.getValueAddedServiceConfigList(StoreCache.getStoreId(), item.serviceProductCode, item.countryCode, new OnApiCallback<ValueAddedServiceConfigListRsp>() {
            @Override
            public void onSuccess(ValueAddedServiceConfigListRsp rsp) {
                ServiceMarketMyServiceFragment.this.dismissLoading();
                // Both callbacks dismiss the loading indicator before anything else; a failed
                // result shows the response text.
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.toString());
                    return;
                }

                showValueAddedServicePayDialog(item, rsp.data);
            }

            @Override
            public void onFailed(MException exception) {
                ServiceMarketMyServiceFragment.this.dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    private void showValueAddedServicePayDialog(StoreValueAddedServiceConfigVo item, List<ValueAddedServiceConfig> data) {
        final ValueAddedServicePayDialog dialog = new ValueAddedServicePayDialog(mActivity);
        // The dialog is not cancelable, and the OK listener here dismisses it and shows loading
        // before refreshing the list.
        dialog.setCancelable(false);
        dialog.setData(item, data);
        dialog.setOnOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showLoading(false);
                        startRefreshData();
                    }
                }).show();
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        // The loading indicator is shown before the first refresh; onPostExecute dismisses it.
        showLoading(false);
        startRefreshData();
    }

    private void showNoDataView(boolean show) {
        // The list layout and the no-data view are always shown opposite each other.
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mNoDataView.show(show);
    }

    @Override
    protected void startLoadMoreData() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<StoreValueAddedServiceConfigVo>>() {
            @Override
            public List<StoreValueAddedServiceConfigVo> doInBackground() {
                try {
                    List<StoreValueAddedServiceConfigVo> myServiceList = Lists.newArrayList();
                    //查询本地增值服务列表
                    List<StoreValueAddedServiceConfigVo> valueAddedServiceList = mValueAddedServiceController.getStoreValueAddedServiceList();
                    // No local services yields an empty list, not null, so the page shows its
                    // no-data view.
                    if (CheckUtils.isEmpty(valueAddedServiceList)) {
                        return myServiceList;
                    }

                    //过滤出已开通的服务
                    for (StoreValueAddedServiceConfigVo item : valueAddedServiceList) {
                        // Example: three local services of which one is opened give a one-item
                        // list.
                        if (item.isOpened) {
                            myServiceList.add(item);
                        }
                    }

                    return myServiceList;
                } catch (MException e) {
                    e.printStackTrace();
                }
                // Reached only after an MException; onPostExecute treats null like an empty list.
                return null;
            }

            @Override
            public void onPostExecute(List<StoreValueAddedServiceConfigVo> list) {
                ServiceMarketMyServiceFragment.this.dismissLoading();
                // Cleared first, so each load replaces the contents rather than appending to them.
                mAdapter.clear();
                if (!CheckUtils.isEmpty(list)) {
                    mAdapter.addAll(list);
                }

                // The empty state is read after the fill, so it decides both the load-more result
                // and the no-data view.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), false);
                showNoDataView(mAdapter.isEmpty());
            }
        });
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_service_market_my_service;
    }
}

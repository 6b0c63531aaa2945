/*
 * Lists the store's suppliers in pages and lets the user add one, search, open a supplier's detail
 * screen or delete one with a long press. Adding puts the supplier returned by the setting dialog
 * at the top of the list locally, without reloading. Deleting goes through the injected controller
 * on a background task, then removes the item from whichever adapter the long press came from: the
 * main list or the search dialog's list. Closing the search dialog refreshes the main list.
 */
package com.norrilio.ui.fragment.purchasemanage;

import android.view.View;
import android.widget.AdapterView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.ISupplierController;
import com.norrilio.controller.entity.supplier.SupplierDeleteVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.SupplierDetailActivity;
import com.norrilio.ui.adapter.PurchaseSupplierListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.SupplierSearchDialog;
import com.norrilio.ui.dialog.SupplierSettingDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseSupplierFragment extends BaseLmFragment {

    @ViewId(R.id.mAddButton) private View mAddButton;
    @ViewId(R.id.mSearchButton) private View mSearchButton;
    private NoDataView mNoDataView;
    /**
     * Used only for deletion; the list itself comes from Api.getSupplierList.
     */
    @Autowired private ISupplierController mSupplierController;

    @Override
    public void setupView(View contentView) {
        // default 1
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(contentView);
        setViewClick(mAddButton, mSearchButton);
        mAdapter = new PurchaseSupplierListAdapter(mActivity, new ArrayList<>());
        setAutoLoadMore(true);
        setAdapter(mAdapter);
        // A tap opens the detail screen, passing the whole supplier object under KEY_SUPPLIER.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                StoreStockSupplier storeStockSupplier = (StoreStockSupplier) mAdapter.getItem(i);
                startSupplierDetailActivity(storeStockSupplier);
            }
        });
        // A long press asks to confirm deletion; returning true consumes the press.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                StoreStockSupplier storeStockSupplier = (StoreStockSupplier) mAdapter.getItem(i);
                showDeleteConfirmDialog(storeStockSupplier, mAdapter);
                return true;
            }
        });
        showLoading();
        startRefreshData();
    }

    /**
     * Takes the adapter as a parameter so the same flow can delete from the main list or from the
     * search dialog's list.
     */
    private void showDeleteConfirmDialog(final StoreStockSupplier item, final ArrayAdapter adapter) {
        // show delete dialog
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.title_supplier_delete);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        // Only the right-hand delete button starts deletion; cancel just closes the dialog.
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // delete
                startDeleteSupplier(item, adapter);
            }
        }).show();
    }

    private void showNoDataView(boolean show) {
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mNoDataView.show(show);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mAddButton) {
            doAddClick();
            return;
        }
        if (view == mSearchButton) {
            doSearchClick();
            return;
        }
    }

    private void doSearchClick() {
        // show search dialog
        SupplierSearchDialog dialog = new SupplierSearchDialog(mActivity);
        dialog.show();
        // These listeners are attached after show(), to the dialog's own list view, and read items
        // from the dialog's adapter.
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                StoreStockSupplier storeStockSupplier = (StoreStockSupplier) dialog.getAdapter().getItem(i);
                startSupplierDetailActivity(storeStockSupplier);
            }
        });
        dialog.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                StoreStockSupplier storeStockSupplier = (StoreStockSupplier) dialog.getAdapter().getItem(i);
                showDeleteConfirmDialog(storeStockSupplier, dialog.getAdapter());
                return true;
            }
        });
        // Refreshes the main list whenever the search dialog closes, whether or not anything
        // changed there.
        dialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRefreshData();
            }
        });
    }

    private void startSupplierDetailActivity(StoreStockSupplier storeStockSupplier) {
        startActivity(SupplierDetailActivity.class, "KEY_SUPPLIER", storeStockSupplier);
    }

    /**
     * The dialog is not cancelable.
     */
    private void doAddClick() {
        // show setting dialog
        SupplierSettingDialog dialog = new SupplierSettingDialog(mActivity);
        dialog.setTitle(R.string.add_supplier);
        dialog.setCancelable(false);
        dialog.setOnSettingListener(new OnSettingListener<StoreStockSupplier>() {
            @Override
            public void onSetting(StoreStockSupplier data) {
                // The new supplier is inserted at index 0 without a server reload, so it shows
                // first until the next refresh.
                mAdapter.add(0, data);
                showNoDataView(mAdapter.isEmpty());
            }
        });
        dialog.show();
    }

    /**
     * Loads one page of the store's suppliers at mOffSet and mLimit, passing null as the second
     * argument.
     */
    @Override
    protected void startLoadMoreData() {
        Api.getSupplierList(StoreCache.getStoreId(), null, mOffSet, mLimit, new OnApiCallback<ResultData<List<StoreStockSupplier>>>() {
            @Override
            public void onSuccess(ResultData<List<StoreStockSupplier>> data) {
                dismissLoading();
                // A failed result returns before addOffset and loadMoreFinish, so the offset is
                // not advanced.
                if (ResultHelper.isFailed(data)) {
                    ToastUtils.show(data.message);
                    return;
                }
                // add data
                if (!CheckUtils.isEmpty(data.data))
                    mAdapter.addAll(data.data);
                // add offset
                addOffset();
                // More data is reported only for a full page. With mLimit 20, a page of 20 keeps
                // paging open, while 7 rows or none ends it without an extra request.
                boolean hasMore = !CheckUtils.isEmpty(data.data);
                // a full page means more data may follow
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), hasMore && data.data.size() == mLimit);

                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException ex) {
                dismissLoading();
                ToastUtils.show(ex.getMessage());
                // On an error, passes true, so loading more stays available for a retry.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }

    /**
     * Runs the deletion on a background task and applies its result on the post-execute callback,
     * keeping the activity's loading indicator up in between.
     */
    private void startDeleteSupplier(final StoreStockSupplier item, final ArrayAdapter adapter) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // A supplier with a positive storeId that belongs to another store is refused
                // before the controller is called. A storeId of 0 or less skips this check.
                if (item.storeId > 0) {
                    if (item.storeId != StoreCache.getStoreId())
                        return ResultHelper.failed(R.string.cannot_delete_supplier);
                }
                // set vo
                SupplierDeleteVo vo = new SupplierDeleteVo();
                vo.supplierId = item.supplierId;
                // The delete request carries the supplier id and the logged-in user's id.
                vo.userId = LoginManager.getInstance().getUserID();
                try {
                    mSupplierController.deleteSupplier(vo);
                } catch (MException ex) {
                    ex.printStackTrace();
                    // The exception is turned into a failed Result, so onPostExecute shows its
                    // message instead of the error escaping the task.
                    return ResultHelper.result(ex);
                }
                return ResultHelper.success();
            }

            @Override
            public void onPostExecute(Result result) {
                // dismiss loading
                mActivity.dismissLoading();
                // On failure the item stays in the list and the message is shown as a toast.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.delete_success);
                // remove item
                adapter.remove(item);
                showNoDataView(adapter.isEmpty());
            }
        });
    }

    @Override
    public int getContentViewRes() {
        // The layout this fragment inflates, as supplied to the base class.
        return R.layout.fragment_purchase_supplier;
    }
}

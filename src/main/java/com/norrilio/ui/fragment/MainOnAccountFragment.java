/*
 * Shows a store's on-account list in a paged ListView and lets the user search, add, edit, repay
 * against and delete accounts through dialogs. setupView builds the adapter and the row listeners,
 * then starts the first query, and startLoadMoreData fetches each further page using mOffSet and
 * mLimit. The search dialog's list gets the same child-click, click and long-click handlers as the
 * main list. After an edit, repayment or delete made there, the matching main-list entry is found
 * by AccountID and refreshed or removed so that both lists agree.
 */
package com.norrilio.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.OnAccountAmountChangeRecordActivity;
import com.norrilio.ui.activity.OnAccountRepaymentRecordActivity;
import com.norrilio.ui.adapter.MainOnAccountListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.OnAccountRepaymentDialog;
import com.norrilio.ui.dialog.OnAccountSearchDialog;
import com.norrilio.ui.dialog.OnAccountSettingDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainOnAccountFragment extends BaseLmFragment {
    @ViewId(R.id.mSearchButton)
    private View mSearchButton;
    @ViewId(R.id.mAddButton)
    private View mAddButton;

    //搜索记录统计
    @ViewId(R.id.mTotalCollectText)
    private TextView mTotalCollectText;
    @ViewId(R.id.mTotalCollectLine)
    private View mTotalCollectLine;

    /**
     * Created in setupView, so showNoDataView and the load callbacks depend on setupView having
     * run first.
     */
    private NoDataView mNoDataView;

    public MainOnAccountFragment() {
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_on_account;
    }

    @Override
    public void setupView(View view) {
        // Sets the inherited default offset to 1 before the adapter and auto load-more are wired
        // up.
        mDefaultOffSet = 1;

        setViewClick(mSearchButton, mAddButton);
        mNoDataView = new NoDataView(view);

        // Keeps focus off the rows' inner views so that the row click and long-click listeners
        // below still receive touches alongside the adapter's child-click listener.
        mListView.setItemsCanFocus(false);
        mListView.setFocusable(false);

        // The adapter starts empty, and rows arrive only through startLoadMoreData appending
        // pages.
        mAdapter = new MainOnAccountListAdapter(mActivity, new ArrayList<>());
        setAutoLoadMore(true);
        setAdapter(mAdapter);

        // The child index inside a row selects the action, as mapped in doAdapterChildClick.
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int childPosition) {
                StoreAccount account = (StoreAccount) mAdapter.getItem(position);
                doAdapterChildClick(account, childPosition, mAdapter);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreAccount account = (StoreAccount) mAdapter.getItem(position);
                showUpdateDialog(account, mAdapter);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                StoreAccount account = (StoreAccount) mAdapter.getItem(position);
                showDeleteConfirmDialog(account, mAdapter);
                // Returning true consumes the long press, so no ordinary click (and no update
                // dialog) follows the delete prompt.
                return true;
            }
        });

        // The empty-state view starts hidden, so the list stays visible until the first page
        // decides otherwise.
        mNoDataView.show(false);
        startQueryData();
    }

    /**
     * The empty view and the list container are shown as opposites, so exactly one of them is
     * visible after each call.
     */
    private void showNoDataView(boolean show) {
        mNoDataView.show(show);
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mSearchButton) {
            showSearchDialog();
        } else if (v == mAddButton) {
            showAddDialog();
        }
    }

    /**
     * The search dialog owns its own adapter and ListView, and each handler passes that adapter
     * on, so changes refresh the search results first and then sync the main list.
     */
    private void showSearchDialog() {
        OnAccountSearchDialog dialog = new OnAccountSearchDialog(mActivity);
        final ArrayAdapter adapter = dialog.getAdapter();
        final ListView lv = dialog.getListView();

        adapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int childPosition) {
                StoreAccount account = (StoreAccount) adapter.getItem(position);
                doAdapterChildClick(account, childPosition, adapter);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreAccount account = (StoreAccount) adapter.getItem(position);
                showUpdateDialog(account, adapter);
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                StoreAccount account = (StoreAccount) adapter.getItem(position);
                showDeleteConfirmDialog(account, adapter);
                return true;
            }
        });

        dialog.show();
    }

    /**
     * Child index 0 opens the amount-change records, 1 opens the repayment dialog and 2 opens the
     * repayment records. Any other index does nothing.
     */
    private void doAdapterChildClick(StoreAccount account, int position, ArrayAdapter adapter) {
        if (position == 0) {
            startOnAccountAmountChangeRecordActivity(account);
        } else if (position == 1) {
            showRepaymentDialog(account, adapter);
        } else if (position == 2) {
            startOnAccountRepaymentRecordActivity(account);
        }
    }

    /**
     * Both record activities receive the account under the same "KEY_ACCOUNT" extra key.
     */
    private void startOnAccountRepaymentRecordActivity(StoreAccount account) {
        startActivity(OnAccountRepaymentRecordActivity.class, "KEY_ACCOUNT", account);
    }

    private void startOnAccountAmountChangeRecordActivity(StoreAccount account) {
        startActivity(OnAccountAmountChangeRecordActivity.class, "KEY_ACCOUNT", account);
    }

    private void startQueryData() {
        // Shows loading, then starts the list refresh and resets the summary text.
        showLoading(false);
        startRefreshData();
        startQueryCollectData();
    }

    //同步更新主列表
    final void updateCurrentAdapter(StoreAccount account) {
        // The entry is matched by AccountID rather than by reference. If the account is not among
        // the pages loaded so far, nothing is changed.
        StoreAccount originAccount = getStoreAccount(account.AccountID);
        if (originAccount == null) {
            return;
        }
        // Passes the edited object and the main-list object to MappingUtils.mappingObject, then
        // redraws the main list.
        MappingUtils.mappingObject(account, originAccount);
        mAdapter.notifyDataSetChanged();
    }

    //删除
    private void deleteCurrentAdapter(StoreAccount account) {
        StoreAccount originAccount = getStoreAccount(account.AccountID);
        if (originAccount == null) {
            return;
        }
        // Removes the main list's own object, which may be a different instance from the one
        // deleted in the search dialog.
        mAdapter.remove(originAccount);
    }

    /**
     * Scans only the rows loaded so far, in order, and returns the first match or null. If
     * AccountIDs repeat, later duplicates are never reached.
     */
    private StoreAccount getStoreAccount(String accountId) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            StoreAccount account = (StoreAccount) mAdapter.getItem(i);
            if (CheckUtils.isEquals(account.AccountID, accountId)) {
                return account;
            }
        }
        return null;
    }

    private void resetTotalCollectView() {
        mTotalCollectText.setText("");
    }

    /**
     * After a successful add, the listener ignores the returned account and reloads the list and
     * the summary instead.
     */
    @LoginPrivilege(UserPrivilege2Enum.ACCOUNT_ADD)
    private void showAddDialog() {
        OnAccountSettingDialog dialog = new OnAccountSettingDialog(mActivity);
        dialog.setTitle(R.string.add_on_account);
        dialog.setOnSettingListener(new OnSettingListener<StoreAccount>() {
            @Override
            public void onSetting(StoreAccount account) {
                startRefreshData();
                startQueryCollectData();
            }
        });
        dialog.show();
    }

    @LoginPrivilege(UserPrivilege2Enum.ACCOUNT_UPDATE)
    private void showUpdateDialog(final StoreAccount account, final ArrayAdapter adapter) {
        OnAccountSettingDialog dialog = new OnAccountSettingDialog(mActivity);
        dialog.setTitle(R.string.update_on_account);
        dialog.setData(account);
        dialog.setOnSettingListener(new OnSettingListener<StoreAccount>() {
            @Override
            public void onSetting(StoreAccount result) {
                // Redraws whichever list the edit came from. The main list is synced by ID only
                // when the edit came from the search dialog, because otherwise the redraw above
                // already covers it.
                adapter.notifyDataSetChanged();
                if (adapter != mAdapter) {
                    updateCurrentAdapter(account);
                }
            }
        });
        dialog.show();
    }

    @LoginPrivilege(UserPrivilege2Enum.ACCOUNT_DELETE)
    private void showDeleteConfirmDialog(final StoreAccount account, final ArrayAdapter adapter) {
        // Only a positive balance blocks deletion. For example, Balance 0 or -5 goes on to the
        // confirm dialog, while Balance 0.01 shows the not-allowed notice.
        if (account.Balance > 0) {
            showDeleteNotAllowDialog();
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.ok_delete_on_account);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent only when the user presses the right (delete) button.
                // The left button just closes the dialog.
                startDelete(account, adapter);
            }
        }).show();
    }

    private void showDeleteNotAllowDialog() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.on_account_not_allow_delete);
        dialog.setLeftButton(R.string.i_know);
        dialog.setUseSingleLeftButton();
        dialog.show();
    }

    final void startDelete(final StoreAccount account, final ArrayAdapter adapter) {
        // The loading indicator is dismissed on both the success and the failure path before any
        // toast.
        mActivity.showLoading(false);
        Api.onAccountDelete(StoreCache.getStoreId(), account.AccountID, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                mActivity.dismissLoading();
                // A response that arrives but is marked failed shows the server message and leaves
                // both lists untouched.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.delete_success);
                // Removes the item from the list the delete started in. If that was the search
                // dialog, the same AccountID is also removed from the main list.
                adapter.remove(account);
                if (adapter != mAdapter) {
                    deleteCurrentAdapter(account);
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });

    }

    @LoginPrivilege(UserPrivilege2Enum.ACCOUNT_REPAYMENT)
    private void showRepaymentDialog(final StoreAccount account, final ArrayAdapter adapter) {
        OnAccountRepaymentDialog dialog = new OnAccountRepaymentDialog(mActivity);
        dialog.setData(account);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the repayment dialog's OK, the list it came from is redrawn, and a
                // search-dialog change is copied into the main list by AccountID.
                adapter.notifyDataSetChanged();
                if (adapter != mAdapter) {
                    updateCurrentAdapter(account);
                }
            }
        })
                .show();

    }

//======================================Various Request===============================================//

    //重置统计信息
    final void startQueryCollectData() {
        // Currently this only clears the total summary text, and no summary request is made here.
        resetTotalCollectView();

    }

    @Override
    protected void startLoadMoreData() {
        // Requests one page for the cached store ID with null as the second argument, starting at
        // mOffSet with mLimit rows.
        Api.queryOnAccountList(StoreCache.getStoreId(), null, mOffSet, mLimit, new OnApiCallback<ResultData<List<StoreAccount>>>() {
            @Override
            public void onSuccess(ResultData<List<StoreAccount>> result) {
                dismissLoading();
                // When the result is not a success, load-more finishes as non-empty with more data
                // still flagged. The offset is not advanced, so the same page is requested again.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                // A null or empty page adds nothing, but the offset is still advanced just below.
                if (!CheckUtils.isEmpty(result.data)) {
                    mAdapter.addAll(result.data);
                }
                addOffset();
                // The second argument reports whether more pages may exist: an empty page passes
                // false, which ends auto loading, while a page with any rows passes true.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                // A transport failure leaves the offset unchanged and keeps more data flagged, so
                // the same page can be retried, but the empty view is not updated.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }

}

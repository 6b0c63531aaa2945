/*
 * Shows a paged list of deposit orders for the current store: either all orders, optionally
 * narrowed by search text and a member, or only timeout orders when mOnlyShowTimeout is set.
 * setupView sets up the search bar, the adapter and the click and long-press handlers, then starts
 * the first load. Each load goes through startLoadMoreData, which picks one of two list calls and
 * appends each page to the adapter. Row actions open dialogs for pickup, timeout handling, renewal
 * or cancel. Most of them reload the list when done, but a cancel edits the row in place. mMember
 * and mOnlyShowTimeout must be set before setupView runs, because both the adapter flag and the
 * menu button's visibility are read only there.
 */
package com.norrilio.ui.fragment.deposit;

import android.view.View;
import android.widget.AdapterView;

import com.norrilio.R;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.DepositOrderStateEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.DepositOrder;
import com.norrilio.ui.activity.DepositNumberChangeRecordActivity;
import com.norrilio.ui.adapter.DepositOrderListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.DepositPickupDialog;
import com.norrilio.ui.dialog.DepositTimeoutHandleDialog;
import com.norrilio.ui.dialog.MenuDepositDialog;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TitleEditSearchView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DepositOrderFragment extends BaseLmFragment {

    @ViewId(R.id.mMenuDepositButton)
    private View mMenuDepositButton;

    private NoDataView mNoDataView;

    private TitleEditSearchView mTitleEditSearchView;
    /**
     * Copied from the search box only when the search button is pressed, not while the user types.
     * It stays null until the first search and is passed unchanged to both list calls.
     */
    private String mSearchText;

    /**
     * When null, startLoadOrderList sends no member id. It is also handed to MenuDepositDialog so
     * that a new deposit can be tied to this member.
     */
    protected StoreMember mMember;

    /**
     * Checked on every row click, long press and load. The adapter and the menu button read it
     * only once, in setupView.
     */
    protected boolean mOnlyShowTimeout;   //是否仅显示超时订单

    public DepositOrderFragment() {
    }

    @Override
    public void setupView(View view) {
        // Sets the inherited starting offset to 1. The loaders send mOffSet to the API without
        // changing it.
        mDefaultOffSet = 1;
        //设置监听器
        setViewClick(mMenuDepositButton);

        mNoDataView = new NoDataView(view);

        mTitleEditSearchView = new TitleEditSearchView(view);
        // Removes the background of the shared search layout and hides its back button, so only
        // the input and search button are shown.
        mTitleEditSearchView.mEditSearchLayout.setBackgroundResource(0);
        mTitleEditSearchView.mEditSearchBackButton.setVisibility(View.GONE);
        mTitleEditSearchView.setHintText(R.string.deposit_search_input_hint);
        mTitleEditSearchView.setOnSearchButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the search text before refreshing, so the following loads filter by it.
                mSearchText = mTitleEditSearchView.getText();
                showLoading(false);
                startRefreshData();
            }
        });

        //Deposit Info Adapter
        DepositOrderListAdapter adapter = new DepositOrderListAdapter(mActivity,new ArrayList<DepositOrder>());
        // Copied into the adapter only once, so changing mOnlyShowTimeout later does not update
        // how the rows are drawn.
        adapter.setOnlyShowTimeout(mOnlyShowTimeout);

        //设置加载更多
        setAutoLoadMore(true);
        setAdapter(adapter);

        //设置子view点击监听器
        adapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int position, int viewId) {
                final DepositOrder item = (DepositOrder) mAdapter.getItem(position);
                // viewId 0 is pickup, 1 is the change record, 2 is renewal, and any other value is
                // ignored. In timeout mode, a row that has timed out opens the handling dialog and
                // any other row opens pickup.
                if (viewId == 0) {   //寄包取回
                    if (mOnlyShowTimeout) {
                        if (item.isTimeout()) {   //超时处理
                            showTimeoutHandleDialog(item);
                        } else {
                            showPickupDialog(item);
                        }
                    } else {   //寄包取回
                        showPickupDialog(item);
                    }
                } else if (viewId == 1) {   //数量变更记录
                    // The whole order is passed to the record screen under the key "KEY_BILL".
                    startActivity(DepositNumberChangeRecordActivity.class,"KEY_BILL",item);
                } else if (viewId == 2) {   //续期
                    showRenewTimeDialog(item);
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unhandled, so timeout rows cannot be
                // cancelled.
                if (mOnlyShowTimeout) {   //超时提醒不能删除
                    return false;
                }
                final DepositOrder member = (DepositOrder) mAdapter.getItem(position);
                showDeleteConfirmDialog(member);
                // Returning true consumes the long press once the confirm dialog is shown.
                return true;
            }
        });

        if (mOnlyShowTimeout) {
            mMenuDepositButton.setVisibility(View.GONE);
        }

        // Placed last so that the adapter, listeners and button visibility are in place before any
        // data arrives.
        startRefreshData();
    }

    /**
     * 显示续期对话框
     * @param item
     */
    @LoginPrivilege(UserPrivilege2Enum.DEPOSIT_RENEW)
    private void showRenewTimeDialog(final DepositOrder item) {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.deposit_renew_time);
        dialog.setCancelable(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry that parses to 0 shows the title text as a toast and returns. The
                // dialog stays open, because it cannot be cancelled and is not dismissed here.
                int time = ParseUtils.parseInt(dialog.getNumber());
                if (time == 0) {
                    ToastUtils.show(R.string.deposit_renew_time);
                    return;
                }
                startRenewTime(item,time,dialog);
            }
        }).show();
    }

    /**
     * 开始续期
     * @param item
     * @param time
     */
    final void startRenewTime(final DepositOrder item, int time, final NumericKeyboardDialog dialog) {
        // Uses the activity's loading indicator, not the fragment-level one the list loaders
        // dismiss.
        mActivity.showLoading(false);

        Api.renewTimeDepositOrder(StoreCache.getStoreId(), item.id, time, LoginManager.getInstance().getUserID(), LoginManager.getInstance().getUserName(), new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                mActivity.dismissLoading();
                // On a failed result the dialog stays open, so the user can change the number and
                // try again.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // The dialog is closed only after the server accepts the renewal, and then the
                // list is reloaded to show the new time.
                dialog.dismiss();   //关闭对话框
                ToastUtils.show(R.string.operate_success);

                startRefreshData();
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });

    }

    /**
     * 显示超时处理对话框
     * @param item
     */
    @LoginPrivilege(UserPrivilege2Enum.DEPOSIT_HANDLE)
    private void showTimeoutHandleDialog(final DepositOrder item) {
        DepositTimeoutHandleDialog dialog = new DepositTimeoutHandleDialog(mActivity);
        dialog.setData(item);
        dialog.show();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefreshData();
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mMenuDepositButton) {   //菜单寄
            doMenuDepositClick();
        }

    }

    /**
     * 菜单寄点击
     */
    @LoginPrivilege(UserPrivilege2Enum.DEPOSIT_ADD)
    private void doMenuDepositClick() {
        MenuDepositDialog dialog = new MenuDepositDialog(mActivity);
        dialog.setMember(mMember);
        dialog.show();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新数据
                startRefreshData();
            }
        });
    }


    /**
     * 显示寄包取回对话框
     * @param item
     */
    @LoginPrivilege(UserPrivilege2Enum.DEPOSIT_PICKUP)
    private void showPickupDialog(final DepositOrder item) {
        // Pickup is blocked when the order is from another store and chain pickup is off. For
        // example, order storeId 5, current store 7 and isChainPickup false gives the toast and a
        // return.
        if (!BooleanEnum.toBoolean(item.isChainPickup) && (item.storeId != StoreCache.getStoreId())) {
            ToastUtils.show(R.string.deposit_menu_not_support_chain_pickup);
            return;
        }
        DepositPickupDialog dialog = new DepositPickupDialog(mActivity);
        dialog.setData(item);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefreshData();
            }
        }).show();
    }

    /**
     * 显示删除确认框
     * @param item
     */
    private void showDeleteConfirmDialog(final DepositOrder item) {
        // Only orders still in the WAIT state can be cancelled. Any other state shows a hint and
        // no dialog.
        if (DepositOrderStateEnum.WAIT.getId() != item.state) {
            ToastUtils.show(R.string.cancel_deposit_hint);
            return;
        }
        ConfirmDialog dialogConfirm = new ConfirmDialog(mActivity);
        dialogConfirm.setTitle(R.string.confirm_cancel_deposit);
        dialogConfirm.setLeftButton(R.string.cancel);
        dialogConfirm.setRightButton(R.string.ok);
        dialogConfirm.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privilege check sits on startDelete, so the confirm dialog itself opens
                // without it.
                startDelete(item);
            }
        }).show();
    }

    /**
     * 显示无数据View
     * @param isShow
     */
    private void showNoDataView(boolean isShow) {
        mNoDataView.show(isShow);
        // Keeps the two views exclusive: the list is hidden whenever the no-data view is shown.
        mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * 开始删除
     * @param item
     */
    @LoginPrivilege(UserPrivilege2Enum.DEPOSIT_CANCEL)
    private void startDelete(final DepositOrder item) {
        mActivity.showLoading(false);
        Api.cancelDepositOrder(StoreCache.getStoreId(), item.id, LoginManager.getInstance().getUserID(), LoginManager.getInstance().getUserName(), new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                //标记为已取消
                item.state = DepositOrderStateEnum.CANCEL.getId();
                item.remainNumber = 0;

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    protected void startLoadMoreData() {
        // Called by the inherited paging logic for each page. The mode decides which endpoint
        // supplies the rows.
        if (mOnlyShowTimeout) {
            startLoadTimeoutList();   //加载超时订单数据
        } else {
            startLoadOrderList();   //加载订单数据
        }
    }


    /**
     * 加载超时订单列表
     */
    private void startLoadTimeoutList() {
        // The timeout list is filtered by store and search text only, never by member.
        Api.getDepositOrderTimeoutList(StoreCache.getStoreId(), mSearchText, mOffSet, mLimit, new OnApiCallback<ResultData<List<DepositOrder>>>() {
            @Override
            public void onSuccess(ResultData<List<DepositOrder>> result) {
                dismissLoading();

                // A rejected result appends nothing and skips addOffset, so the next attempt asks
                // for the same page again.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                if (!CheckUtils.isEmpty(result.data)) {
                    mAdapter.addAll(result.data);
                }
                // The offset moves forward even when the page is empty.
                addOffset();
                // The second argument is true only when this page had items. For example, a page
                // of 0 rows reports no more data, while a page of 3 rows allows another load.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));

                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                // Unlike the rejected-result branch, which always passes false, this passes
                // whether the adapter is empty. The offset is not moved, so a retry asks for the
                // same page.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }

    /**
     * 加载订单列表
     */
    private void startLoadOrderList() {
        // A null memberId asks the server for orders from all members.
        Integer memberId = mMember == null ? null : mMember.memberId;
        Api.getDepositOrderList(StoreCache.getStoreId(), mSearchText,memberId,mOffSet,mLimit, new OnApiCallback<ResultData<List<DepositOrder>>>() {
            @Override
            public void onSuccess(ResultData<List<DepositOrder>> result) {
                dismissLoading();

                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                if (!CheckUtils.isEmpty(result.data)) {
                    mAdapter.addAll(result.data);
                }
                addOffset();
                // Same paging rule as the timeout list: the offset always moves forward, and an
                // empty page ends loading.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));

                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }

    @Override
    public int getContentViewRes() {
        // Layout inflated by the base fragment, which must contain mMenuDepositButton and the
        // views read by NoDataView and TitleEditSearchView.
        return R.layout.fragment_deposit_order;
    }

}

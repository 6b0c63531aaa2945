/*
 * Shows a centered dialog listing the store chains this store shares members with. When show()
 * runs it loads them from the server, unless a list was handed in through setData beforehand.
 * Fetched or supplied rows go through notifyAdapter, which drops the entry for the current store
 * before filling the adapter and opens the add dialog when nothing is left. Rows added from
 * MemberRoamStoreAddDialog are appended to the adapter directly. A delete first asks for
 * confirmation, then calls the server, and removes the row only after a successful result.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreChain;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MemberRoamStoreListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MemberRoamStoreListDialog extends CustomDialog {

    private MemberRoamStoreListAdapter mAdapter;
    /**
     * Optional preset list; when null, show() queries the server instead. notifyAdapter removes
     * the current store's entry from this same list object, so the caller's list is changed too.
     */
    private List<StoreChain> mStoreChainList;

    //======================view start ==========================
    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mAddButton)
    private View mAddButton;

    //======================view end ==========================

    public MemberRoamStoreListDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2f);
        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton, mAddButton);
        // Starts empty; rows arrive only through notifyAdapter or the add callback.
        mAdapter = new MemberRoamStoreListAdapter(mActivity, new ArrayList<StoreChain>());
        mListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {

            @Override
            public void onChildClick(View view, int position, int childId) {
                // Only child id 0 opens the delete confirmation; clicks reported with any other
                // child id do nothing.
                if (childId == 0) {
                    showDeleteConfirmDialog(mAdapter.getItem(position));
                }
            }
        });
    }

    public void setData(List<StoreChain> storeChainList) {
        mStoreChainList = storeChainList;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_member_roam_store_list;
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            dismiss();
        } else if (v == mAddButton) {
            showAddDialog();
        }
    }

    @Override
    public void show() {
        // The dialog is shown first, so a server query runs while it is already visible behind the
        // loading indicator.
        super.show();
        if (mStoreChainList == null) {
            startQueryData();
        } else {
            notifyAdapter(mStoreChainList);
        }
    }

    private void notifyAdapter(List<StoreChain> storeChainList) {
        mAdapter.clear();
        if (!CheckUtils.isEmpty(storeChainList)) {
            for (StoreChain chain : storeChainList) {
                // Drops the entry of the store currently logged in, so only the other stores are
                // listed. The break right after remove matters: continuing a for-each loop over a
                // list that was just changed would typically throw
                // ConcurrentModificationException.
                if (chain.storeId == StoreCache.getStoreId()) {
                    storeChainList.remove(chain);
                    break;
                }
            }
            mAdapter.addAll(storeChainList);
        }

        // An empty result, including one whose only entry was the current store, opens the add
        // dialog straight away so the first link can be created.
        if (mAdapter.isEmpty()) {
            showAddDialog();
        }
        updateAddButton();
    }

    private void updateAddButton() {
    }

    private void showAddDialog() {
        MemberRoamStoreAddDialog dialog = new MemberRoamStoreAddDialog(mActivity);
        dialog.show();
        // The listener is attached after show(); each addition is only appended to this adapter,
        // and nothing is reloaded from the server.
        dialog.setOnMemberRoamStoreAddListener(new MemberRoamStoreAddDialog.OnMemberRoamStoreAddListener() {
            @Override
            public void onMemberRoamStoreAdd(StoreChain chain) {
                mAdapter.add(chain);
                updateAddButton();
            }
        });
    }

    private void startQueryData() {
        mActivity.showLoading(false);
        // Queries by the current store's id; a failed result only shows a toast and leaves the
        // adapter as it was.
        Api.getStoreChainList(StoreCache.getStoreId(), new OnApiCallback<ResultData<List<StoreChain>>>() {
            @Override
            public void onSuccess(ResultData<List<StoreChain>> result) {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                notifyAdapter(result.data);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void showDeleteConfirmDialog(final StoreChain item) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_delete_member_roam_store);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDelete(item);
            }
        }).show();
    }


    private void startDelete(final StoreChain item) {
        mActivity.showLoading(false);
        // Sends the current store id together with the item's own chain id and store id.
        Api.storeChainDelete(StoreCache.getStoreId(), item.chainId, item.storeId, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.delete_success);
                // The row is removed locally only after the server reports success, so a failed
                // delete keeps it in the list.
                mAdapter.remove(item);
                updateAddButton();
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }
}

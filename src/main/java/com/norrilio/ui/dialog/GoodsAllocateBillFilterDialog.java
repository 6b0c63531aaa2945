/*
 * Collects filter choices for a list of allocation bills: a state tab (-1 all, 0 and 1), a date
 * range, an operator from a grid and the source and destination stores. Pressing OK closes the
 * dialog and passes all of them to OnFilterListener.OnFilter, with 0 for an unset time or store
 * and null for no operator. The store list is fetched from Api.getStoreChainList on the first
 * store click and kept. The same click handler then runs again to show a ListDialog of the stores.
 * Each date picker rejects future dates and any date that would put the start after the end.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreChain;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.GoodsStockBillFilterGridAdapter;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

public class GoodsAllocateBillFilterDialog extends TitleDialog {

    @ViewId(R.id.mStartTimeText)
    private TextView mStartTimeText;

    @ViewId(R.id.mEndTimeText)
    private TextView mEndTimeText;

    @ViewId(R.id.mAllStateTab)
    private TextView mAllStateTab;

    @ViewId(R.id.mUnReceivedSateTab)
    private TextView mUnReceivedSateTab;

    @ViewId(R.id.mHasFinishStateTab)
    private TextView mHasFinishStateTab;

    @ViewId(R.id.mGridView)
    private GridView mGridView;

    @ViewId(R.id.mFromStoreText)
    private TextView mFromStoreText;

    @ViewId(R.id.mToStoreText)
    private TextView mToStoreText;

    /**
     * Set through setOnFilterListener; if it is null, OK only closes the dialog.
     */
    private OnFilterListener mFilterListener;
    /**
     * 0 means no start date chosen yet and turns off the range check in the end-date picker;
     * mEndTime works the same for the start picker.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * -1 for all states, 0 or 1 for the other two tabs; set only through selectTab.
     */
    private int mState;

    /**
     * null means the stores were never fetched successfully and the next store click queries
     * again; an empty list only produces a toast.
     */
    private List<StoreChain> mStoreList;
    private List<UserVo> userVoList;
    /**
     * 0 until a store is picked; there is no way to clear a pick while the dialog is open.
     */
    private int mFromStoreId;
    private int mToStoreId;
    private GoodsStockBillFilterGridAdapter mAdapter;
    /**
     * UserName of the grid selection, or null when the first entry is chosen.
     */
    private String archivePerson;

    public GoodsAllocateBillFilterDialog(BaseActivity activity, List<UserVo> userVoList) {
        super(activity, HDialog.ShowType.RIGHT_POP, 5.9f);
        this.userVoList = userVoList;
        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton,
                mOkButton,
                mAllStateTab,
                mUnReceivedSateTab,
                mHasFinishStateTab,
                mFromStoreText,
                mToStoreText,
                mStartTimeText,
                mEndTimeText);
        mStartTimeText.setHint(R.string.select_time);
        mEndTimeText.setHint(R.string.select_time);
        setTitle(R.string.filter);
        // The dialog opens with the "all" tab selected, so mState starts at -1.
        selectTab(-1);

        mAdapter = new GoodsStockBillFilterGridAdapter(mActivity, userVoList);
        mGridView.setAdapter(mAdapter);
        // The grid position indexes userVoList directly, so that list's first entry stands for
        // "any operator" and sets no name.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                archivePerson = null;
            } else {
                archivePerson = userVoList.get(position).UserName;
            }
            mAdapter.setSelect(position);
            mAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Keeps mState and the three tabs' selected look in step; values other than -1, 0 and 1 would
     * leave all tabs unselected.
     */
    private void selectTab(int state) {
        mState = state;
        mAllStateTab.setSelected(state == -1);
        mUnReceivedSateTab.setSelected(state == 0);
        mHasFinishStateTab.setSelected(state == 1);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_goods_allocate_bill_filter;
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            // The dialog is dismissed before the listener runs, so a listener that reloads data
            // works after this dialog has closed.
            dismiss();
            if (mFilterListener != null) {
                mFilterListener.OnFilter(mState, mStartTime, mEndTime, archivePerson, mFromStoreId, mToStoreId);
            }
        } else if (v == mStartTimeText) {
            showStartTimeSelectDialog();
        } else if (v == mEndTimeText) {
            showEndTimeSelectDialog();
        } else if (v == mAllStateTab) {
            selectTab(-1);
        } else if (v == mUnReceivedSateTab) {
            selectTab(0);
        } else if (v == mHasFinishStateTab) {
            selectTab(1);
        } else if (v == mFromStoreText) {
            doStoreTextClick(true);
        } else if (v == mToStoreText) {
            doStoreTextClick(false);
        }
    }

    /**
     * Has three paths: fetch the list if it was never loaded, show a toast if it is empty, or open
     * a picker. The picked StoreChain is kept on each item, so the click reads its id and name
     * from there rather than from mStoreList.
     */
    private void doStoreTextClick(final boolean isFrom) {
        if (mStoreList == null) {
            startQueryStoreList(isFrom);
            return;
        }
        if (mStoreList.isEmpty()) {
            ToastUtils.show(R.string.query_store_empty);
            return;
        }
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (StoreChain store : mStoreList) {
            ListDialog.Item listItem = new ListDialog.Item(store.storeName);
            listItem.setData(store);
            itemList.add(listItem);
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(isFrom ? R.string.select_from_store : R.string.select_to_store);
        dialog.setData(itemList);
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            ListDialog.Item selectedItem = itemList.get(position);
            StoreChain store = (StoreChain) selectedItem.data;
            if (isFrom) {
                mFromStoreId = store.storeId;
                mFromStoreText.setText(store.storeName);
            } else {
                mToStoreId = store.storeId;
                mToStoreText.setText(store.storeName);
            }
        }).show();
    }

    /**
     * On a good, non-empty result this calls doStoreTextClick again, which now passes the null
     * check and opens the picker. If the result reports failure, mStoreList is left as it was, so
     * the next click retries.
     */
    private void startQueryStoreList(final boolean isFrom) {
        mActivity.showLoading(false);
        Api.getStoreChainList(StoreCache.getStoreId(), new OnApiCallback<ResultData<List<StoreChain>>>() {
            @Override
            public void onSuccess(ResultData<List<StoreChain>> data) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(data)) {
                    ToastUtils.show(data.message);
                    return;
                }
                mStoreList = data.data;
                if (CheckUtils.isEmpty(mStoreList)) {
                    ToastUtils.show(R.string.query_store_empty);
                    return;
                }
                doStoreTextClick(isFrom);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * OK does not close the picker on its own, so a rejected date keeps it open. Example: with an
     * end date of the 10th, picking the 12th shows the start-after-end toast and nothing changes.
     */
    private void showStartTimeSelectDialog() {
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(1);
        dialog.setTitle(R.string.title_select_date);
        dialog.setTime(TimeUtils.nowLong(), 0L);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = dialog.getStartTime();
                if (time > TimeUtils.nowLong()) {
                    ToastUtils.show(R.string.toast_date_high_today);
                    return;
                }
                if (mEndTime != 0 && time > mEndTime) {
                    ToastUtils.show(R.string.toast_start_high_end);
                    return;
                }
                dialog.dismiss();
                mStartTime = time;
                updateStartTimeText();
            }
        }).show();
    }


    /**
     * Reads getStartTime as the picked value, as the start picker does. The date must not be in
     * the future or before a chosen start date; a date equal to the start is accepted.
     */
    private void showEndTimeSelectDialog() {
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(1);
        dialog.setTitle(R.string.title_select_date);
        dialog.setTime(TimeUtils.nowLong(), 0L);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = dialog.getStartTime();
                if (time > TimeUtils.nowLong()) {
                    ToastUtils.show(R.string.toast_date_high_today);
                    return;
                }
                if (mStartTime != 0 && time < mStartTime) {
                    ToastUtils.show(R.string.toast_start_high_end);
                    return;
                }
                dialog.dismiss();
                mEndTime = time;
                updateEndTimeText();
            }
        }).show();
    }

    /**
     * Only the date part is shown, though mStartTime keeps the full picked time that is passed to
     * the listener.
     */
    private void updateStartTimeText() {
        mStartTimeText.setText(TimeUtils.getDate(mStartTime));
    }

    private void updateEndTimeText() {
        mEndTimeText.setText(TimeUtils.getDate(mEndTime));
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public GoodsAllocateBillFilterDialog setOnFilterListener(OnFilterListener listener) {
        mFilterListener = listener;
        return this;
    }

    public interface OnFilterListener {
        /**
         * The arguments come in the order state, start, end, operator name, source store id and
         * destination store id; unset values arrive as 0 or null.
         */
        void OnFilter(int state, long startTime, long endTime, String operatePerson, int fromStoreId, int toStoreId);
    }
}

/*
 * Shows one stock allocation bill in a right-side pop-up and lets the current store act on it.
 * setData fills the header fields and groups the bill items by menuId for the list adapter. It
 * also decides which buttons this store may use: receive-confirm for the destination store and
 * cancel for the source store, both only while status is 0. Confirm and cancel change the same
 * mData object in place and then call mOkClickListener with a null view, so the caller sees the
 * new status. Cancel and print run their controller calls through AsyncTaskUtils. Confirm goes
 * through Api and then starts a menu data download before it updates the screen.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.StockAllocateStateEnum;
import com.norrilio.controller.IApiController;
import com.norrilio.controller.IClothingGoodsStockController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.entity.stock.StockAllocateCancelParam;
import com.norrilio.controller.listener.OnDataDownloadListener;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.GoodsAllocateBill;
import com.norrilio.model.http.entity.GoodsAllocateBillItem;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.GoodsAllocateBillDetailListAdapter;
import com.norrilio.ui.dialog.base.EditDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.entity.GoodsAllocateBillItemGroup;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsAllocateBillDetailDialog extends TitleDialog {

    @Autowired
    private IClothingGoodsStockController mGoodsStockController;

    @Autowired
    private IApiController mApiController;

    @Autowired
    private IPrintController mPrintController;

    @ViewId(R.id.mBillIDText)
    private TextView mBillIDText;

    @ViewId(R.id.mCreateTimeText)
    private TextView mCreateTimeText;

    @ViewId(R.id.mUserNameText)
    private TextView mUserNameText;

    @ViewId(R.id.mFromStoreText)
    private TextView mFromStoreText;

    @ViewId(R.id.mToStoreText)
    private TextView mToStoreText;

    @ViewId(R.id.mReceiveTimeText)
    private TextView mReceiveTimeText;

    @ViewId(R.id.mRemarkText)
    private TextView mRemarkText;

    @ViewId(R.id.mGoodsSumText)
    private TextView mGoodsSumText;

    @ViewId(R.id.mTotalSumText)
    private TextView mTotalSumText;

    @ViewId(R.id.mTotalAmountText)
    private TextView mTotalAmountText;

    @ViewId(R.id.mStateText)
    private TextView mStateText;

    @ViewId(R.id.mGoodsListView)
    private ListView mGoodsListView;

    @ViewId(R.id.mAllocateAmountIndex)
    private TextView mAllocateAmountIndex;

    @ViewId(R.id.mCostPriceIndex)
    private TextView mCostPriceIndex;

    @ViewId(R.id.mTotalAmountIndex)
    private TextView mTotalAmountIndex;

    /**
     * The bill passed to setData, kept by reference; confirmSuccess and the cancel callback write
     * status, remark and finishedTime into this same object.
     */
    private GoodsAllocateBill mData;
    /**
     * Created with an empty list in setupView; setData fills it through addAll.
     */
    private GoodsAllocateBillDetailListAdapter mAdapter;

    public GoodsAllocateBillDetailDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 2.0f);
        setupView();
    }

    private void setupView() {
        // Right2 is always the print button, while the Ok and Right1 labels and their visibility
        // are set per bill in setData.
        setRight2Button(R.string.print_ticket);
        setViewClick(mBackButton, mOkButton, mRight1Button, mRight2Button);

        mAdapter = new GoodsAllocateBillDetailListAdapter(mActivity, new ArrayList<>());
        mGoodsListView.setAdapter(mAdapter);
        // 权限判断：成本价
        int visible = CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE;
        mAllocateAmountIndex.setVisibility(visible);
        mCostPriceIndex.setVisibility(visible);
        visible = CommUtils.isShowCostPrice() ? View.VISIBLE : View.INVISIBLE;
        mTotalAmountIndex.setVisibility(visible);
        mTotalAmountText.setVisibility(visible);
    }

    /**
     * Expected before any button is used, since the confirm, cancel and print handlers all read
     * mData.
     */
    public void setData(GoodsAllocateBill data) {
        mData = data;
        mBillIDText.setText(data.billId);
        mCreateTimeText.setText(TimeUtils.getDateTimeNoSec(data.createTime));
        mUserNameText.setText(data.operatePerson);
        mFromStoreText.setText(data.fromStoreName);
        mToStoreText.setText(data.toStoreName);
        String datetime = CheckUtils.isEmpty(data.finishedTime) ? "" : data.finishedTime;
        mReceiveTimeText.setText(datetime);
        mRemarkText.setText(data.remark);
        mGoodsSumText.setText(ParseUtils.parseDouble(data.totalMenuNum));
        mTotalSumText.setText(ParseUtils.parseDouble(data.totalQty));
        mTotalAmountText.setText(ParseUtils.decimal2(data.totalSum));
        mStateText.setText(StockAllocateStateEnum.getNameById(data.status));
        mOkButton.setText(R.string.receive_confirm);
        // Example: a bill from store 5 to store 8 with status 0, opened at store 8, shows
        // receive-confirm and hides cancel; opened at store 5 it shows cancel only. Any other
        // status hides both.
        mOkButton.setVisibility(data.toStoreId == StoreCache.getStoreId()
                && data.status == 0 ? View.VISIBLE : View.GONE);
        mRight1Button.setText(R.string.allocate_cancel);
        mRight1Button.setVisibility(data.fromStoreId == StoreCache.getStoreId() &&
                data.status == 0 ? View.VISIBLE : View.GONE);

        // 分组
        Map<String, List<GoodsAllocateBillItem>> map = ParseUtils.parseToStringListMap(data.itemList, "menuId");
        if (!CheckUtils.isEmpty(map)) {
            List<GoodsAllocateBillItemGroup> list = Lists.newArrayList();
            for (String key : map.keySet()) {
                List<GoodsAllocateBillItem> itemList = map.get(key);
                GoodsAllocateBillItemGroup group = new GoodsAllocateBillItemGroup();
                // The group is named after its first item, with the article number put in front
                // when present, e.g. "A12" and "Shirt" give "A12/Shirt".
                GoodsAllocateBillItem item = itemList.get(0);
                group.goodsName = item.itemName;
                if (!CheckUtils.isEmpty(item.articleNumber)) {
                    group.goodsName = item.articleNumber + "/" + group.goodsName;
                }
                group.billItemList = itemList;
                list.add(group);
            }
            mAdapter.addAll(list);
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_goods_allocate_bill_detail;
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkButtonClick();
        } else if (v == mRight2Button) {
            doPrintButtonClick();
        } else if (v == mRight1Button) {
            doAllocateCancelClick();
        }
    }

    /**
     * Returns quietly when no bill is set. The edit dialog does not close on OK by itself, so it
     * stays open with the typed remark if the cancel request fails.
     */
    private void doAllocateCancelClick() {
        if (mData == null) {
            return;
        }
        EditDialog dialog = new EditDialog(mActivity);
        dialog.setTitle(R.string.allocate_cancel);
        dialog.setEditTextHint(R.string.input_remark);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(v -> startAllocateCancel(dialog)).show();
    }

    /**
     * The remark typed in the dialog becomes both the request remark and, on success, the bill's
     * new remark. An MException from the controller becomes a failed Result, so the failure is
     * shown as a toast on the UI thread.
     */
    private void startAllocateCancel(EditDialog dialog) {
        final StockAllocateCancelParam param = new StockAllocateCancelParam();
        param.billId = mData.billId;
        param.remark = dialog.getEditTextString();
        param.userName = LoginManager.getInstance().getUserName();
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mGoodsStockController.stockAllocateCancel(param);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
                return ResultHelper.success();
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                dialog.dismiss();
                ToastUtils.show(R.string.operate_success);
                // 2 is the status this dialog gives a cancelled bill; only the cancel button is
                // hidden afterwards.
                mData.status = 2;
                mData.remark = param.remark;
                mStateText.setText(StockAllocateStateEnum.getNameById(mData.status));
                mRight1Button.setVisibility(View.GONE);
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(null);
                }
            }
        });
    }

    /**
     * Sends the whole bill to the print controller in the background; only a failure is reported,
     * and success just removes the loading view.
     */
    private void doPrintButtonClick() {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mPrintController.printGoodsAllocate(mData);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
                return ResultHelper.success();
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
            }
        });
    }

    /**
     * Updates the screen after receipt without reloading the bill: status becomes 1 and the
     * receive time is the device's current time, not a value from the server.
     */
    private void confirmSuccess() {
        ToastUtils.show(R.string.operate_success);
        mData.status = 1;
        mData.finishedTime = TimeUtils.nowDateTime();
        mReceiveTimeText.setText(CheckUtils.isEmpty(mData.finishedTime) ? "" : mData.finishedTime);
        mStateText.setText(StockAllocateStateEnum.getNameById(mData.status));
        // Status was just set to 1, so this hides the receive-confirm button.
        mOkButton.setVisibility(mData.status == 0 ? View.VISIBLE : View.GONE);

        if (mOkClickListener != null) {
            mOkClickListener.onClick(null);
        }
    }

    //仓库调拨确定操作
    private void doOkButtonClick() {
        if (mData == null) {
            return;
        }
        mActivity.showLoading(false);
        // Confirms with the current store's id; a failed Result and a transport failure both end
        // in a toast and leave mData unchanged.
        Api.stockAllocateConfirm(StoreCache.getStoreId(), mData.billId, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // The loading view was just dismissed, and startUpdateMenuData shows it again for
                // the download.
                startUpdateMenuData();
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    //商品库数据同步
    private void startUpdateMenuData() {
        LogUtils.d("startUpdateMenuData enter...");
        mActivity.showLoading();
        mApiController.startMenuDataDownload(new OnDataDownloadListener() {
            @Override
            public void onSuccess() {
                LogUtils.d("startUpdateMenuData onSuccess...");
                mActivity.dismissLoading();
                confirmSuccess();
            }

            @Override
            public void onFailed(List<AbsDownloadTask> failedTasks, MException e) {
                LogUtils.d("startUpdateData onFailed..." + e.getMessage());
                mActivity.dismissLoading();
                //下载失败仍按确认成功处理
                confirmSuccess();
            }
        });
    }
}

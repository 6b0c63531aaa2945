/*
 * Shows a timed-out deposit order and lets the user choose between scrapping and transferring its
 * remainder, with scrapping selected by setData. OK maps the selected button to a
 * DepositNumberChangeRecordTypeEnum id. It sends that id with the store, the order and the
 * logged-in user through Api.handleDepositTimeoutOrder. On success it shows a toast, dismisses and
 * calls mOkClickListener; for a transfer only, it also starts a stock inventory list download.
 * setData must be called before OK, since the request reads the order id.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.DepositNumberChangeRecordTypeEnum;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.StockInventoryListDownloadTask;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.DepositOrder;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;

public class DepositTimeoutHandleDialog extends CustomDialog {
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mMenuNameText)
    private TextView mMenuNameText;
    @ViewId(R.id.mRemainNumberText)
    private TextView mRemainNumberText;
    @ViewId(R.id.mScrappedButton)
    private View mScrappedButton;
    @ViewId(R.id.mTransferButton)
    private View mTransferButton;
    @ViewId(R.id.mOkButton)
    private View mOkButton;

    /**
     * Order shown by setData; only its id goes to the server.
     */
    private DepositOrder mData;

    public DepositTimeoutHandleDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.5f);
        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton, mOkButton, mScrappedButton, mTransferButton);
    }

    public void setData(DepositOrder depositOrder) {
        this.mData = depositOrder;

        mMenuNameText.setText(CommUtils.getMenuName(depositOrder));
        mRemainNumberText.setText(ParseUtils.parseDouble(depositOrder.remainNumber));

        // Each setData resets the choice to scrapping, so a reused dialog never keeps an earlier
        // transfer selection.
        switchTypeView(mScrappedButton);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_deposit_timeout_handle;
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mCloseButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOkClick();
        } else if (view == mScrappedButton) {
            switchTypeView(mScrappedButton);
        } else if (view == mTransferButton) {
            switchTypeView(mTransferButton);
        }
    }

    private void switchTypeView(View view) {
        // Exactly one of the two buttons is selected after each call, and that selected state is
        // the only record of the choice.
        mScrappedButton.setSelected(view == mScrappedButton);
        mTransferButton.setSelected(view == mTransferButton);
    }

    private void doOkClick() {
        // Declared final so the callback can compare it after the request returns.
        final int handleType;
        // Anything other than a selected scrap button counts as a transfer.
        if (mScrappedButton.isSelected()) {
            handleType = DepositNumberChangeRecordTypeEnum.SCRAPPED.getId();
        } else {
            handleType = DepositNumberChangeRecordTypeEnum.TRANSFER.getId();
        }

        String userID = LoginManager.getInstance().getUserID();
        String userName = LoginManager.getInstance().getUserName();

        mActivity.showLoading(true);
        Api.handleDepositTimeoutOrder(StoreCache.getStoreId(), mData.id, userID, userName,
                handleType, new OnApiCallback<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        mActivity.dismissLoading();
                        // On a reported failure the dialog stays open with its selection, so OK
                        // can be pressed again.
                        if (ResultHelper.isFailed(result)) {
                            ToastUtils.show(result.message);
                            return;
                        }

                        ToastUtils.show(R.string.operate_success);
                        dismiss();

                        if (mOkClickListener != null) {
                            mOkClickListener.onClick(null);
                        }

                        // The stock refresh starts after dismiss and the listener, and only for
                        // transfers; scrapping triggers no download.
                        if (handleType == DepositNumberChangeRecordTypeEnum.TRANSFER.getId()) {
                            startUpdateStock();
                        }
                    }

                    @Override
                    public void onFailed(MException e) {
                        mActivity.dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }


    private void startUpdateStock() {
        // The download is handed to the shared DataDownloadTaskManager instance.
        StockInventoryListDownloadTask task = new StockInventoryListDownloadTask(null, false);
        DataDownloadTaskManager.getInstance().startDataDownload(task);
    }
}

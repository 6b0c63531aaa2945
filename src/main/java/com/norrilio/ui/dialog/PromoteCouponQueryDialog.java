/*
 * Looks up a promotion coupon by code and hands the chosen coupon back through the setting
 * listener. The code comes either from the on-screen keyboard plus the confirm button, or straight
 * from ExternalInputView input. Each lookup calls Api.queryPromoteCoupon with the store ID. A hit
 * replaces the single shown coupon unless its used count plus copies of the same code already
 * listed reaches createNumber. Callers feed order context through setBillItemList and
 * setReceivables, which pass goods IDs, category IDs, bill items and the amount on to the adapter.
 * A QR code URL fetched at construction is rendered into mImageView off the main thread.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.controller.manager.QRCodeURLManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.PromoteCouponQueryListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NumericKeyboardView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券查询
 */
public class PromoteCouponQueryDialog extends BaseSettingDialog<PromoteCouponVo> {

    @ViewId(R.id.mConfirmButton)
    private View mConfirmButton;
    @ViewId(R.id.mUseButton)
    private View mUseButton;
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;
    @ViewId(R.id.mInputText)
    private TextView mInputText;
    @ViewId(R.id.mImageView)
    private ImageView mImageView;
    @ViewId(R.id.mEmptyLayout)
    private View mEmptyLayout;
    @ViewId(R.id.mListLayout)
    private View mListLayout;
    @ViewId(R.id.mListView)
    private ListView mListView;

    private PromoteCouponQueryListAdapter mAdapter;
    private NumericKeyboardView mNumericKeyboardView;

    private ExternalInputView mExternalInputView;   // 扫码枪输入框

    /**
     * Both are null, not empty, when the order has no bill items.
     */
    private List<String> mOrderGoodsList;
    private List<String> mOrderCategoryList;

    public PromoteCouponQueryDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 0.0F);
        setupView();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_promote_coupon_query;
    }

    private void setupView() {
        // Closing is left to the back button and the Use action.
        setCancelable(false);
        // The base OK button is hidden; the Use button takes its role.
        mOkButton.setVisibility(View.GONE);
        setViewClick(mBackButton, mConfirmButton, mUseButton);
        setupKeyboardView();
        setupListView();
        setupExternalInputView();
        showEmptyView(true);
        setupQrCodeView();
    }

    /**
     * Failures and an empty URL are ignored, so the image simply stays blank.
     */
    private void setupQrCodeView() {
        QRCodeURLManager.getInstance().getCouponQRCodeURL(new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp result) {
                if (CheckUtils.isEmpty(result.data)) {
                    return;
                }
                updateQrCodeView(result.data);
            }

            @Override
            public void onFailed(MException e) {
            }
        });
    }

    private void updateQrCodeView(final String url) {
        LogUtils.d("url:" + url);
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                // The same pixel size is used for width and height, so the code is square.
                int qrCodeSize = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                return CommUtils.createQrCode(url, qrCodeSize, qrCodeSize, true);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                mImageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Tapping a child in a row removes that row and switches to the empty layout when none remain.
     */
    private void setupListView() {
        mListView.setItemsCanFocus(false);
        mListView.setFocusable(false);
        mAdapter = new PromoteCouponQueryListAdapter(mActivity, new ArrayList<PromoteCouponVo>());
        mListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int position, int requestId) {
                mAdapter.remove(position);
                showEmptyView(mAdapter.isEmpty());
            }
        });
    }

    private void showEmptyView(boolean isShow) {
        mEmptyLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mListLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Each external input triggers a query directly, without the confirm button or the keyboard
     * text. start() here is paired with destroy() in dismissFinish.
     */
    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String string) {
                startQueryCoupon(string);
            }
        });
        mExternalInputView.start();
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        mExternalInputView.destroy();
    }

    /**
     * Built against the dialog's root view with non-number input and at most 20 characters. Each
     * key press rewrites mInputText with the keyboard's whole current string.
     */
    private void setupKeyboardView() {
        mNumericKeyboardView = new NumericKeyboardView(mFindView);
        mNumericKeyboardView.setIsNumberInput(false);
        mNumericKeyboardView.setMaxLength(20);
        mNumericKeyboardView.setOnNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyboardListener() {
            @Override
            public void onNumericKeyboardClick(View v, String numeric) {
                mInputText.setText(numeric);
            }
        });
    }

    /**
     * A null coupon leaves the list untouched, but the empty/list layouts are still refreshed.
     */
    @Override
    public void setData(PromoteCouponVo data) {
        super.setData(data);
        if (data != null) {
            mAdapter.add(data);
        }
        showEmptyView(mAdapter.isEmpty());
    }

    /**
     * If checkoutBillList is empty, the top-level billItemList is used. Otherwise items are
     * gathered from each sub-bill and the top-level list is ignored. For example, sub-bills with 2
     * and 3 items give 5 entries, and duplicate MenuIDs are kept. checkoutBillVo itself must not
     * be null.
     */
    public void setBillItemList(CheckoutBillVo checkoutBillVo) {
        List<BillItemVo> billItemList = new ArrayList<>();
        if (CheckUtils.isEmpty(checkoutBillVo.checkoutBillList)) {
            if (!CheckUtils.isEmpty(checkoutBillVo.billItemList)) {
                billItemList.addAll(checkoutBillVo.billItemList);
            }
        } else {
            for (CheckoutBillVo checkoutBill : checkoutBillVo.checkoutBillList) {
                if (!CheckUtils.isEmpty(checkoutBill.billItemList)) {
                    billItemList.addAll(checkoutBill.billItemList);
                }
            }
        }
        // Reset first so that a call with no items clears lists left from an earlier call.
        mOrderGoodsList = null;
        mOrderCategoryList = null;
        if (!CheckUtils.isEmpty(billItemList)) {
            mOrderGoodsList = new ArrayList<>();
            mOrderCategoryList = new ArrayList<>();
            for (BillItemVo billItemVo : billItemList) {
                mOrderGoodsList.add(billItemVo.MenuID);
                mOrderCategoryList.add(billItemVo.MenuTypeID);
            }
        }
        mAdapter.setOrderGoodsList(mOrderGoodsList);
        mAdapter.setOrderCategoryList(mOrderCategoryList);
        mAdapter.setBillItemList(billItemList);
    }

    public void setReceivables(double receivables) {
        mAdapter.setReceivables(receivables);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            doBackButtonClick();
        } else if (v == mConfirmButton) {
            doConfirmButtonClick();
        } else if (v == mUseButton) {
            doUseButtonClick();
        }
    }

    private void doBackButtonClick() {
        dismiss();
    }

    private void doUseButtonClick() {
        // Only the first row is used. With an empty list, null is still passed to the listener
        // after dismissing, so Use with no coupon reports no selection. A listed coupon that is
        // not valid blocks closing.
        PromoteCouponVo data = mAdapter.isEmpty() ? null : mAdapter.getItem(0);
        if (data != null && !data.isValid) {
            ToastUtils.show(R.string.coupon_invalid_hint);
            return;
        }
        dismiss();
        if (mSettingListener != null) {
            mSettingListener.onSetting(data);
        }
    }

    private void doConfirmButtonClick() {
        // Confirm queries the keyboard text in mInputText, not mInputEdit.
        final String codeString = mInputText.getText().toString();
        if (CheckUtils.isEmpty(codeString)) {
            ToastUtils.show(R.string.coupon_code_query_hint);
            return;
        }
        startQueryCoupon(codeString);
    }

    /**
     * Called only after a successful query, so a rejected code stays on screen for editing.
     */
    private void resetInputView() {
        mNumericKeyboardView.cleanNumeric();
        mInputText.setText("");
    }

    private void startQueryCoupon(final String couponCode) {
        // Every branch of both callbacks hides the loading indicator again.
        mActivity.showLoading(false);
        Api.queryPromoteCoupon(StoreCache.getStoreId(), couponCode, new OnApiCallback<ResultData<PromoteCouponVo>>() {
            @Override
            public void onSuccess(ResultData<PromoteCouponVo> result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                if (result.data == null) {
                    ToastUtils.show(R.string.coupon_query_empty);
                    return;
                }
                PromoteCouponVo promoteCouponVo = result.data;
                // Example: usedNumber 4, createNumber 5, and one listed row already holds this
                // code, so 4 + 1 = 5 >= 5 and the coupon is rejected.
                int currentUseNumber = promoteCouponVo.usedNumber + getCurrentUseNumberByCode(couponCode);
                if (currentUseNumber >= promoteCouponVo.createNumber) {
                    ToastUtils.show(R.string.coupon_use_limit);
                    return;
                }
                // The code is stored on the coupon so getCurrentUseNumberByCode can match it
                // against later queries.
                promoteCouponVo.couponCode = couponCode;
                // Clear before adding, so the list shows only the latest queried coupon.
                mAdapter.clear();
                mAdapter.add(0, promoteCouponVo);
                showEmptyView(mAdapter.isEmpty());
                resetInputView();
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Counts listed rows whose couponCode equals the given code. Rows added through setData match
     * only if their couponCode was already set by the caller.
     */
    private int getCurrentUseNumberByCode(String couponCode) {
        if (mAdapter.isEmpty()) {
            return 0;
        }
        int useNumber = 0;
        for (PromoteCouponVo data : mAdapter.getList()) {
            if (CheckUtils.isEquals(data.couponCode, couponCode)) {
                useNumber++;
            }
        }
        return useNumber;
    }
}

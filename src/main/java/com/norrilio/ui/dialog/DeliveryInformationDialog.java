/*
 * Records how a QR-dish order is delivered: by express company with a tracking code, by self
 * delivery with a phone and remark, or with no delivery and a remark. setData fills the receiver
 * section from the order and must run before OK, because doOkClick reads mData.orderId. Each type
 * button calls switchDeliveryTypeView, which keeps mDeliveryType and the visible form in step. OK
 * checks the express fields when needed, builds a DeliveryAddVo and submits it through the order
 * controller on a background task. On success the dialog closes and then notifies
 * mOkClickListener.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.QrDishesDeliveryTypeEnum;
import com.norrilio.controller.IQrDishesOrderController;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.qrdishesOrder.DeliveryAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ListRsp;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.SystemExpress;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

public class DeliveryInformationDialog extends TitleDialog {
    @ViewId(R.id.mReceiveNameText)
    private TextView mReceiveNameText;
    @ViewId(R.id.mReceivePhoneText)
    private TextView mReceivePhoneText;
    @ViewId(R.id.mReceiveAreaText)
    private TextView mReceiveAreaText;
    @ViewId(R.id.mReceiveAddressText)
    private TextView mReceiveAddressText;

    @ViewId(R.id.mQuickDeliveryButton)
    private View mQuickDeliveryButton;
    @ViewId(R.id.mQuickDeliveryLayout)
    private View mQuickDeliveryLayout;
    @ViewId(R.id.mQuickDeliveryCompanyText)
    private TextView mQuickDeliveryCompanyText;
    @ViewId(R.id.mQuickDeliveryCodeEdit)
    private EditText mQuickDeliveryCodeEdit;

    @ViewId(R.id.mSelfDeliveryButton)
    private View mSelfDeliveryButton;
    @ViewId(R.id.mSelfDeliveryLayout)
    private View mSelfDeliveryLayout;
    @ViewId(R.id.mSelfDeliveryPhoneEdit)
    private EditText mSelfDeliveryPhoneEdit;
    @ViewId(R.id.mSelfDeliveryRemarkEdit)
    private EditText mSelfDeliveryRemarkEdit;

    @ViewId(R.id.mNotDeliveryButton)
    private View mNotDeliveryButton;
    @ViewId(R.id.mNotDeliveryLayout)
    private View mNotDeliveryLayout;
    @ViewId(R.id.mNotDeliveryRemarkEdit)
    private EditText mNotDeliveryRemarkEdit;

    /**
     * Id from QrDishesDeliveryTypeEnum; changed only in switchDeliveryTypeView and read when OK is
     * pressed.
     */
    private int mDeliveryType;

    private QrDishesOrderVo mData;
    /**
     * Express companies from the server, cached after the first successful query; null until then.
     */
    private List<SystemExpress> mExpressList;

    @Autowired
    private IQrDishesOrderController mQrDishesOrderController;

    public DeliveryInformationDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 5.0F);
        setupView();
    }

    private void setupView() {
        mOkButton.setText(R.string.delivery_start);

        setViewClick(mBackButton, mOkButton,
                mQuickDeliveryButton, mSelfDeliveryButton, mNotDeliveryButton,
                mQuickDeliveryCompanyText);
        // The dialog opens with express delivery selected.
        switchDeliveryTypeView(QrDishesDeliveryTypeEnum.QUICK_DELIVERY.getId());
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            dismiss();

        } else if (view == mOkButton) {
            doOkClick();

        } else if (view == mQuickDeliveryButton) {
            switchDeliveryTypeView(QrDishesDeliveryTypeEnum.QUICK_DELIVERY.getId());

        } else if (view == mSelfDeliveryButton) {
            switchDeliveryTypeView(QrDishesDeliveryTypeEnum.SELF_DELIVERY.getId());

        } else if (view == mNotDeliveryButton) {
            switchDeliveryTypeView(QrDishesDeliveryTypeEnum.NOT_DELIVERY.getId());

        } else if (view == mQuickDeliveryCompanyText) {
            doQuickDeliveryCompanyClick();

        }
    }

    private void doQuickDeliveryCompanyClick() {
        // A null or empty cache triggers a server query, so if the server returns an empty list,
        // the next tap queries again.
        if (!CheckUtils.isEmpty(mExpressList)) {
            showExpressSelectDialog(mExpressList);
        } else {
            startQueryExpressData();
        }
    }

    private void startQueryExpressData() {
        mActivity.showLoading(false);
        Api.getSystemExpressList(StoreCache.getStoreId(), new OnApiCallback<ListRsp<SystemExpress>>() {
            @Override
            public void onSuccess(ListRsp<SystemExpress> rsp) {
                mActivity.dismissLoading();
                // On failure the cache is left unchanged, so the next tap retries the query.
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                mExpressList = rsp.data;
                showExpressSelectDialog(mExpressList);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void showExpressSelectDialog(List<SystemExpress> expressList) {
        // Items are built in the same order as expressList, so a clicked position maps to the same
        // express entry.
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (SystemExpress item : expressList) {
            itemList.add(new ListDialog.Item(item.name));
        }

        ListDialog listDialog = new ListDialog(mActivity);
        listDialog.setTitle(R.string.select_express_company);
        listDialog.setData(itemList);
        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the company name is kept, written into the text field that doOkClick reads.
                mQuickDeliveryCompanyText.setText(itemList.get(position).text);
            }
        }).show();
    }

    /**
     * mData is kept for doOkClick, and the fields of data are read directly, so data must not be
     * null.
     */
    public void setData(QrDishesOrderVo data) {
        mData = data;

        // Each receiver line is a label plus its value, with "-" when the value is empty; for
        // example, an empty userName shows the name label followed by -.
        mReceiveNameText.setText(ResUtils.getString(R.string.receive_name_index) +
                (CheckUtils.isEmpty(data.userName) ? "-" : data.userName));

        mReceivePhoneText.setText(ResUtils.getString(R.string.contact_method_index) +
                (CheckUtils.isEmpty(data.userMobile) ? "-" : data.userMobile));

        String area = CommUtils.getAreaText(data);
        mReceiveAreaText.setText(ResUtils.getString(R.string.delivery_area_index) +
                (CheckUtils.isEmpty(area) ? "-" : area));

        mReceiveAddressText.setText(ResUtils.getString(R.string.address_detail_index) +
                (CheckUtils.isEmpty(data.address) ? "-" : data.address));

        // The company last saved under LAST_EXPRESS_COMPANY pre-fills the field; when none is
        // saved, the field keeps its current text.
        String expressCompany = SPUtils.getString(mActivity, "LAST_EXPRESS_COMPANY");
        if (!CheckUtils.isEmpty(expressCompany)) {
            mQuickDeliveryCompanyText.setText(expressCompany);
        }
    }

    private void doOkClick() {
        // All five inputs are read up front, but only the ones for the selected type are copied
        // into vo.
        String QuickDeliveryCompany = mQuickDeliveryCompanyText.getText().toString();
        String QuickDeliveryCode = mQuickDeliveryCodeEdit.getText().toString();
        String SelfDeliveryPhone = mSelfDeliveryPhoneEdit.getText().toString();
        String SelfDeliveryRemark = mSelfDeliveryRemarkEdit.getText().toString();
        String NotDeliveryRemark = mNotDeliveryRemarkEdit.getText().toString();

        DeliveryAddVo vo = new DeliveryAddVo();
        vo.orderId = mData.orderId;
        vo.deliveryType = mDeliveryType;
        vo.UserID = LoginManager.getInstance().getUserID();

        if (mDeliveryType == QrDishesDeliveryTypeEnum.QUICK_DELIVERY.getId()) {
            // Express delivery needs both a company and a code; the first missing one shows a
            // prompt, and nothing is sent.
            if (CheckUtils.isEmpty(QuickDeliveryCompany)) {
                ToastUtils.show(R.string.select_express_company);
                return;
            }
            if (CheckUtils.isEmpty(QuickDeliveryCode)) {
                ToastUtils.show(R.string.input_express_code);
                return;
            }

            vo.deliveryCompany = QuickDeliveryCompany;
            vo.deliveryCode = QuickDeliveryCode;

        } else if (mDeliveryType == QrDishesDeliveryTypeEnum.SELF_DELIVERY.getId()) {
            // Self-delivery values are sent without checks, so empty strings are allowed.
            vo.deliveryPhone = SelfDeliveryPhone;
            vo.remark = SelfDeliveryRemark;

        } else {
            // Any type other than express or self, including NOT_DELIVERY, takes this branch and
            // sends only the remark.
            vo.remark = NotDeliveryRemark;
        }

        startDelivery(vo);
    }

    private void switchDeliveryTypeView(int deliveryType) {
        mDeliveryType = deliveryType;
        // For a known id exactly one button is selected, and each layout follows its button; for
        // SELF_DELIVERY only mSelfDeliveryLayout is visible. An id matching no type selects none
        // and hides all three.
        mQuickDeliveryButton.setSelected(QrDishesDeliveryTypeEnum.QUICK_DELIVERY.getId() == deliveryType);
        mSelfDeliveryButton.setSelected(QrDishesDeliveryTypeEnum.SELF_DELIVERY.getId() == deliveryType);
        mNotDeliveryButton.setSelected(QrDishesDeliveryTypeEnum.NOT_DELIVERY.getId() == deliveryType);

        mQuickDeliveryLayout.setVisibility(mQuickDeliveryButton.isSelected() ? View.VISIBLE : View.GONE);
        mSelfDeliveryLayout.setVisibility(mSelfDeliveryButton.isSelected() ? View.VISIBLE : View.GONE);
        mNotDeliveryLayout.setVisibility(mNotDeliveryButton.isSelected() ? View.VISIBLE : View.GONE);
    }

    private void startDelivery(final DeliveryAddVo vo) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    // An MException from the controller becomes a failed Result, so onPostExecute
                    // handles success and failure in one place.
                    mQrDishesOrderController.mallDelivery(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                // On failure the dialog stays open with the user's input, and the listener is not
                // called.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.operate_success);
                dismiss();

                // The dialog is dismissed before the listener runs, and the listener receives a
                // null view.
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(null);
                }
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_delivery_information;
    }

}

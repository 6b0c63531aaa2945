/*
 * Creates, edits or voids one manual bookkeeping record for the current store, with mData as the
 * mode switch. Without setData the dialog adds: type defaults to out, the first payment subject is
 * preselected and OK calls Api.addManualAccount. After setData it edits: fields are filled from
 * the record, the type tabs are locked, the right title button becomes a void action, and OK calls
 * Api.updateManualAccount. Each request shows loading, clears it in both callbacks, toasts
 * failures while staying open, and on success closes and calls the listener with null.
 */
package com.norrilio.ui.dialog.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ManualAccountData;
import com.norrilio.model.http.vo.manualaccount.ManualAccountAddVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.NameSmallListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.entity.NameItem;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Manual account setting dialog.
 */
public class ManualAccountSettingDialog extends BaseSettingDialog<ManualAccountData> {

    /**
     * The constant TYPE_IN.
     */
    private static final int TYPE_IN = 0;
    /**
     * The constant TYPE_OUT.
     */
    private static final int TYPE_OUT = 1;

    /**
     * The M type in tab.
     */
    @ViewId(R.id.mTypeInTab)
    private View mTypeInTab;

    /**
     * The M type out tab.
     */
    @ViewId(R.id.mTypeOutTab)
    private View mTypeOutTab;

    /**
     * The M record time.
     */
    private long mRecordTime;

    /**
     * The M record time text.
     */
    @ViewId(R.id.mRecordTimeText)
    private TextView mRecordTimeText;

    /**
     * The M record remark edit.
     */
    @ViewId(R.id.mRecordRemarkEdit)
    private EditText mRecordRemarkEdit;

    /**
     * The M record money edit.
     */
    @ViewId(R.id.mRecordMoneyEdit)
    private EditText mRecordMoneyEdit;

    /**
     * The M cost name edit.
     */
    @ViewId(R.id.mCostNameEdit)
    private EditText mCostNameEdit;

    /**
     * The M cost 1 button.
     */
    @ViewId(R.id.mCost1Button)
    private TextView mCost1Button;

    /**
     * The M cost 2 button.
     */
    @ViewId(R.id.mCost2Button)
    private TextView mCost2Button;

    /**
     * The M cost 3 button.
     */
    @ViewId(R.id.mCost3Button)
    private TextView mCost3Button;

    /**
     * The M payment grid view.
     */
    @ViewId(R.id.mPaymentGridView)
    private GridView mPaymentGridView;

    /**
     * The M payment list adapter.
     */
    private NameSmallListAdapter mPaymentListAdapter;

    /**
     * Instantiates a new Manual account setting dialog.
     *
     * @param activity the activity
     */
    public ManualAccountSettingDialog(BaseActivity activity) {
        // Uses the menu width rate instead of the setting rate the base class defaults to.
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        setupView();
    }

    private void setupView() {
        // Cancelling is turned off, so the dialog closes through mBackButton or after a successful
        // request.
        setCancelable(false);
        setViewClick(mBackButton, mOkButton, mTypeOutTab, mTypeInTab,
                mCost1Button, mCost2Button, mCost3Button, mRecordTimeText, mRight1Button);

        // The grid must be built before setData runs, because setData searches the adapter's items
        // to select the record's payment subject.
        setupPaymentGridView();
        // New records start as the out type; setData switches this to match an edited record.
        switchType(mTypeOutTab);
    }

    /**
     * Setup payment grid view.
     */
    private void setupPaymentGridView() {
        // One NameItem per cached subject, each keeping its SubjectVo so doOkClick can read the
        // chosen id and name back; the first subject is marked selected both in its item and
        // through setSelectPosition(0).
        List<SubjectVo> list = SubjectCache.getSubjectVoList();
        List<NameItem> items = new ArrayList<>();
        for (SubjectVo subjectVo : list) {
            items.add(new NameItem(subjectVo.SubjectName, list.indexOf(subjectVo) == 0, subjectVo));
        }
        mPaymentListAdapter = new NameSmallListAdapter(mActivity, items);
        mPaymentListAdapter.setSelectPosition(0);
        mPaymentGridView.setAdapter(mPaymentListAdapter);
        mPaymentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a cell only moves the selection; nothing is sent until OK.
                mPaymentListAdapter.setSelectPosition(position);
            }
        });
    }

    /**
     * Switch type.
     *
     * @param view the view
     */
    private void switchType(View view) {
        // Called with one of the two tabs, this leaves exactly that tab selected; doOkClick later
        // reads mTypeInTab.isSelected() to pick the record type.
        mTypeOutTab.setSelected(view == mTypeOutTab);
        mTypeInTab.setSelected(view == mTypeInTab);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkClick();
        } else if (v == mTypeOutTab || v == mTypeInTab) {
            // In edit mode (mData set) the tap is rejected with a toast and the type stays as
            // loaded.
            if (mData != null) {
                ToastUtils.show("编辑状态不可修改记账类型");
                return;
            }
            switchType(v);
        } else if (v == mCost1Button || v == mCost2Button || v == mCost3Button) {
            // The three cost buttons are shortcuts: their label text replaces whatever is in the
            // cost name field.
            String name = ((TextView) v).getText().toString();
            mCostNameEdit.setText(name);
        } else if (v == mRecordTimeText) {
            doRecordTimeClick();
        } else if (v == mRight1Button) {
            doInvalidClick();
        }
    }

    /**
     * Do invalid click.
     */
    private void doInvalidClick() {
        // Asks for confirmation first; only the right button is wired to startInvalid.
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle("作废手工记账");
        dialog.setContentText("确定要作废该手工记账吗？");
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.confirm);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInvalid();
            }
        }).show();
    }

    /**
     * Do record time click.
     */
    private void doRecordTimeClick() {
        DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(1);
        dialog.setTitle(R.string.title_select_date);
        // The picker opens at today's date, not at the currently chosen mRecordTime.
        dialog.setTime(TimeUtils.getDateLong(TimeUtils.nowLong()), 0L);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.confirm);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only confirming stores the picked time and refreshes the label; cancelling
                // leaves mRecordTime unchanged.
                mRecordTime = dialog.getTime();
                mRecordTimeText.setText(TimeUtils.get(mRecordTime, TimeUtils.SimpleDateFormatEnum.DATE));
            }
        });
        dialog.show();
    }

    @Override
    public void setData(ManualAccountData dataBean) {
        super.setData(dataBean);
        // showRight1Button is called only here in this class, so the void button is offered for
        // loaded records.
        showRight1Button(true);
        mRight1Button.setText(R.string.invalid);
        switchType(dataBean.getRecordType() == TYPE_IN ? mTypeInTab : mTypeOutTab);
        // The record's time is parsed into a long so doOkClick can format it back with
        // getDateTime.
        mRecordTime = TimeUtils.get(dataBean.getRecordTime());
        mRecordTimeText.setText(TimeUtils.get(mRecordTime, TimeUtils.SimpleDateFormatEnum.DATE));
        mRecordRemarkEdit.setText(dataBean.getRecordRemark());
        // Money is shown as an absolute value; an out record stored as -25 displays as 25 and is
        // negated again on save.
        mRecordMoneyEdit.setText(ParseUtils.autoDecimal(Math.abs(dataBean.getRecordMoney())));
        mCostNameEdit.setText(dataBean.getCostName());

        // Finds the adapter position whose SubjectVo id equals the record's payment id; if none
        // matches, position stays -1 and that value goes to the adapter unchanged.
        int position = -1;
        List<NameItem> items = mPaymentListAdapter.getList();
        for (NameItem item : items) {
            SubjectVo subjectVo = ((SubjectVo) item.data);
            if (subjectVo.SubjectID.equals(dataBean.getPaymentId())) {
                position = mPaymentListAdapter.getPosition(item);
                break;
            }
        }
        mPaymentListAdapter.setSelectPosition(position);
    }

    /**
     * Do ok click.
     */
    private void doOkClick() {
        // A zero time means no date has been set yet, so today's date is filled in.
        if (mRecordTime == 0) {
            mRecordTime = TimeUtils.nowDateLong();
        }
        // A missing payment selection or an empty cost name stops here with a toast before any
        // request; the money field is not checked, parseDouble decides what an empty or bad entry
        // becomes.
        NameItem paymentItem = mPaymentListAdapter.getSelectItem();
        if (paymentItem == null) {
            ToastUtils.show("请选择收支方式");
            return;
        }
        SubjectVo paymentSubjectVo = (SubjectVo) paymentItem.data;
        if (CheckUtils.isEmpty(mCostNameEdit.getText().toString())) {
            ToastUtils.show("请输入费用名称");
            return;
        }
        ManualAccountAddVo vo = new ManualAccountAddVo();
        // mData also supplies the id: null for a new record, the existing id for an update.
        vo.setId(mData == null ? null : Long.valueOf(mData.getId()));
        vo.setStoreId(StoreCache.getStoreId());
        vo.setRecordType(mTypeInTab.isSelected() ? TYPE_IN : TYPE_OUT);
        vo.setRecordTime(TimeUtils.getDateTime(mRecordTime));
        vo.setRecordRemark(mRecordRemarkEdit.getText().toString());
        vo.setRecordMoney(ParseUtils.parseDouble(mRecordMoneyEdit.getText().toString()));
        vo.setPaymentId(paymentSubjectVo.SubjectID);
        vo.setPaymentName(paymentSubjectVo.SubjectName);
        vo.setCostName(mCostNameEdit.getText().toString());
        vo.setOptId(LoginManager.getInstance().getUserID());
        vo.setOptName(LoginManager.getInstance().getUserName());
        // Out records are sent negative whatever sign was typed: 25 or -25 both become -25; in
        // records keep the parsed value as is.
        if (vo.getRecordType() == TYPE_OUT) {//支
            vo.setRecordMoney(-Math.abs(vo.getRecordMoney()));

        }
        mActivity.showLoading(R.string.loading, false);
        // mData picks the endpoint: add for a new record, update for an edited one; both callbacks
        // behave the same.
        if (mData == null) {
            Api.addManualAccount(vo, new OnApiCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    // Loading is cleared first; a failed Result shows its message and leaves the
                    // dialog open for another try.
                    mActivity.dismissLoading();
                    if (ResultHelper.isFailed(result)) {
                        ToastUtils.show(result.message);
                        return;
                    }
                    ToastUtils.show(R.string.operate_success);
                    dismiss();
                    if (mSettingListener != null) {
                        // The listener gets null rather than the record, so it has to reload its
                        // own data.
                        mSettingListener.onSetting(null);
                    }
                }

                @Override
                public void onFailed(MException e) {
                    mActivity.dismissLoading();
                    ToastUtils.show(e.getMessage());
                }
            });
        } else {
            Api.updateManualAccount(vo, new OnApiCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    mActivity.dismissLoading();
                    if (ResultHelper.isFailed(result)) {
                        ToastUtils.show(result.message);
                        return;
                    }
                    ToastUtils.show(R.string.operate_success);
                    dismiss();
                    if (mSettingListener != null) {
                        mSettingListener.onSetting(null);
                    }
                }

                @Override
                public void onFailed(MException e) {
                    mActivity.dismissLoading();
                    ToastUtils.show(e.getMessage());
                }
            });
        }
    }

    private void startInvalid() {
        ManualAccountAddVo vo = new ManualAccountAddVo();
        // Only the id, store and operator are sent; the void request carries none of the form
        // fields.
        vo.setId(mData == null ? null : Long.valueOf(mData.getId()));
        vo.setStoreId(StoreCache.getStoreId());
        vo.setOptId(LoginManager.getInstance().getUserID());
        vo.setOptName(LoginManager.getInstance().getUserName());

        mActivity.showLoading(R.string.loading, false);
        Api.invalidManualAccount(vo, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                // Same handling as doOkClick: failure toasts and stays open, success closes and
                // notifies the listener with null.
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                dismiss();
                if (mSettingListener != null) {
                    mSettingListener.onSetting(null);
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_setting_manual_account;
    }
}

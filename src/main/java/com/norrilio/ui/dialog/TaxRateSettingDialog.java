/*
 * Manages store tax settings: a tax name and tax number in the header and a list of tax rules
 * below. On construction it loads the common config and the rule list, each in its own AsyncTask,
 * and fills the header and the adapter as each result arrives. Tapping the name or the number
 * opens an edit dialog that sends both values back through the controller. The add button and each
 * row's edit action open TaxRuleSettingDialog, and a row's delete action asks for confirmation
 * first. After a rule is added, changed or deleted, both loads run again.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.ITaxSettingController;
import com.norrilio.controller.entity.TaxRuleConfigVo;
import com.norrilio.controller.entity.taxSetting.CommonConfigUpdateVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigDeleteVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreTaxCommonConfig;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.TaxRuleListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.EditDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/**
 * 税率设置
 */
public class TaxRateSettingDialog extends TitleDialog {


    @Autowired
    private ITaxSettingController mTaxSettingController;
    @ViewId(R.id.mTaxListView)
    private ListView mTaxListView;
    /**
     * Holds the rule rows. updateTaxRuleConfigList replaces its contents in full, and the edit and
     * delete actions read rules from it by position.
     */
    private TaxRuleListAdapter mAdapter;
    @ViewId(R.id.mTaxNameText)
    private TextView mTaxNameText;
    @ViewId(R.id.mTaxNumText)
    private TextView mTaxNumText;
    private NoDataView mNoDataView;
    @ViewId(R.id.mAddRuleButton)
    private View mAddRuleButton;
    /**
     * Holds the last config loaded from the controller. It stays null until
     * queryStoreTaxCommonConfig succeeds, and while it is null the name and number edit dialogs
     * save nothing.
     */
    private StoreTaxCommonConfig storeTaxCommonConfig;

    public TaxRateSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        setupView();
    }

    @Override
    protected void setContentView(View contentView) {
        super.setContentView(contentView);
        mNoDataView = new NoDataView(contentView);
    }

    private void setupView() {
        // OK is registered for clicks but hidden right after, so in practice the back, name,
        // number and add-rule views are the ones that reach onViewClick.
        setViewClick(mBackButton, mOkButton, mTaxNameText, mTaxNumText, mAddRuleButton);
        mOkButton.setVisibility(View.GONE);
        setupListView();
        startQueryData();
    }

    private void setupListView() {
        mAdapter = new TaxRuleListAdapter(mActivity, Lists.<TaxRuleConfigVo>newArrayList());
        mTaxListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int parentPosition, int childPosition) {
                // childPosition identifies the button inside a row: 0 opens the edit dialog and 1
                // the delete confirmation. Any other value is ignored.
                if (childPosition == 0) {
                    showUpdateTaxRuleSettingDialog(parentPosition);
                } else if (childPosition == 1) {
                    showDeleteDialog(parentPosition);
                }
            }
        });
    }

    /**
     * The two loads are independent. If one fails, its message is shown as a toast and the other's
     * result is still applied.
     */
    private void startQueryData() {
        queryStoreTaxCommonConfig();
        queryTaxRuleConfigList();
    }

    private void queryStoreTaxCommonConfig() {
        new AsyncTask<Void, Void, ResultData<StoreTaxCommonConfig>>() {
            @Override
            protected ResultData<StoreTaxCommonConfig> doInBackground(Void... voids) {
                try {
                    StoreTaxCommonConfig storeTaxCommonConfig = mTaxSettingController.getTaxCommonConfig();
                    return ResultHelper.successResultData(storeTaxCommonConfig);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<StoreTaxCommonConfig> result) {
                LogUtils.d("result:" + result);
                // On failure the header keeps its previous text and storeTaxCommonConfig keeps its
                // previous value, which may still be null.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                updateStoreTaxCommonConfig(result.data);
            }
        }.execute();
    }

    /**
     * Keeps the loaded object so later name and number edits change it and send its values.
     */
    private void updateStoreTaxCommonConfig(StoreTaxCommonConfig storeTaxCommonConfig) {
        this.storeTaxCommonConfig = storeTaxCommonConfig;
        mTaxNameText.setText(storeTaxCommonConfig.taxName);
        mTaxNumText.setText(storeTaxCommonConfig.taxNo);
    }

    private void queryTaxRuleConfigList() {
        new AsyncTask<Void, Void, ResultData<List<TaxRuleConfigVo>>>() {
            @Override
            protected ResultData<List<TaxRuleConfigVo>> doInBackground(Void... voids) {
                try {
                    List<TaxRuleConfigVo> resultList = mTaxSettingController.getTaxRuleConfigList();
                    return ResultHelper.successResultData(resultList);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<TaxRuleConfigVo>> result) {
                LogUtils.d("result:" + result);
                // On failure the adapter keeps its current rows.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                updateTaxRuleConfigList(result.data);
            }
        }.execute();
    }

    private void updateTaxRuleConfigList(List<TaxRuleConfigVo> resultList) {
        // An empty list hides the list view and shows the no-data view, and any other size does
        // the reverse.
        if (resultList.size() == 0) {
            showNoDataView(true);
        } else {
            showNoDataView(false);
        }
        // Clearing before adding replaces the rows rather than appending, so reloading after an
        // add or delete does not duplicate entries.
        mAdapter.clear();
        mAdapter.addAll(resultList);
        mAdapter.notifyDataSetChanged();
    }

    private void showNoDataView(boolean show) {
        mTaxListView.setVisibility(show ? View.GONE : View.VISIBLE);
        mNoDataView.show(show);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mBackButton) {
            dismiss();
        } else if (v == mTaxNameText) {
            doTaxNameClick();
        } else if (v == mTaxNumText) {
            doTaxNumClick();
        } else if (v == mAddRuleButton) {
            // A rule can be added only once a tax name is shown. The check reads the label text,
            // which comes from the loaded config or the last saved edit.
            if (CheckUtils.isEmpty(mTaxNameText.getText().toString())) {
                ToastUtils.show(R.string.toast_tax_name);
                return;
            }
            showTaxRuleSettingDialog();
        }
    }

    private void showTaxRuleSettingDialog() {
        // 0: add a new rule
        final TaxRuleSettingDialog dialog = new TaxRuleSettingDialog(mActivity, 0);
        dialog.setTitle(R.string.tax_rate_rule_add2);
        dialog.show();
        // Whenever the rule dialog reports OK, both the header config and the rule list are
        // reloaded through startQueryData.
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQueryData();
            }
        });
    }

    private void showUpdateTaxRuleSettingDialog(int parentPosition) {
        // The row's rule is looked up before the dialog opens and passed in with setData, so the
        // dialog starts from that rule's values.
        final TaxRuleConfigVo TaxRuleConfigVo = mAdapter.getItem(parentPosition);
        // 1: update an existing rule
        final TaxRuleSettingDialog dialog = new TaxRuleSettingDialog(mActivity, 1);
        dialog.setTitle(R.string.tax_rate_rule_add2);
        dialog.setData(TaxRuleConfigVo);
        dialog.show();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQueryData();
            }
        });
    }

    private void showDeleteDialog(final int parentPosition) {
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.tax_rate_rule_delete);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule is read by position when the user confirms, and only its id goes into
                // the delete request.
                TaxRuleConfigVo TaxRuleConfigVo = mAdapter.getItem(parentPosition);
                RuleConfigDeleteVo ruleConfigDeleteVo = new RuleConfigDeleteVo();
                ruleConfigDeleteVo.id = TaxRuleConfigVo.id;
                ruleConfigDelete(ruleConfigDeleteVo);
            }
        }).show();
    }

    private void doTaxNameClick() {
        final EditDialog editDialog = new EditDialog(mActivity);
        editDialog.setTitle(R.string.tax_rate_name_input);
        editDialog.setEditTextHint(R.string.tax_rate_name_input);
        editDialog.setLeftButton(R.string.cancel);
        editDialog.setRightButton(R.string.save);
        editDialog.setEditText(mTaxNameText.getText().toString());
        editDialog.setMaxLength(100);
        editDialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editString = editDialog.getEditTextString();
                // Without a loaded config the save does nothing, and neither the label nor the
                // config changes.
                if (storeTaxCommonConfig == null) {
                    return;
                }
                mTaxNameText.setText(editString);
                storeTaxCommonConfig.taxName = editString;
                // Both fields are sent, so the update carries the stored number alongside the new
                // name.
                CommonConfigUpdateVo commonConfigUpdateVo = new CommonConfigUpdateVo();
                commonConfigUpdateVo.taxName = storeTaxCommonConfig.taxName;
                commonConfigUpdateVo.taxNo = storeTaxCommonConfig.taxNo;
                commonConfigUpdate(commonConfigUpdateVo);
            }
        }).show();
    }

    private void doTaxNumClick() {
        final EditDialog editDialog = new EditDialog(mActivity);
        editDialog.setTitle(R.string.tax_rate_num_input);
        editDialog.setEditTextHint(R.string.tax_rate_num_input);
        editDialog.setLeftButton(R.string.cancel);
        editDialog.setRightButton(R.string.save);
        editDialog.setEditText(mTaxNumText.getText().toString());
        editDialog.setMaxLength(100);
        editDialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editString = editDialog.getEditTextString();
                if (storeTaxCommonConfig == null) {
                    return;
                }
                mTaxNumText.setText(editString);
                storeTaxCommonConfig.taxNo = editString;
                // As in doTaxNameClick, the request carries both fields, here the new number with
                // the stored name.
                CommonConfigUpdateVo commonConfigUpdateVo = new CommonConfigUpdateVo();
                commonConfigUpdateVo.taxName = storeTaxCommonConfig.taxName;
                commonConfigUpdateVo.taxNo = storeTaxCommonConfig.taxNo;
                commonConfigUpdate(commonConfigUpdateVo);
            }
        }).show();
    }

    /**
     * Sends the name and number in the background. On failure the message is shown as a toast,
     * while the label and storeTaxCommonConfig keep the edited value.
     */
    private void commonConfigUpdate(final CommonConfigUpdateVo commonConfigUpdateVo) {
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                try {
                    mTaxSettingController.commonConfigUpdate(commonConfigUpdateVo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
            }
        }.execute();
    }

    private void ruleConfigDelete(final RuleConfigDeleteVo ruleConfigDeleteVo) {
        // The loading indicator appears before the task starts and is dismissed in onPostExecute
        // whether the delete succeeds or fails.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                try {
                    mTaxSettingController.ruleConfigDelete(ruleConfigDeleteVo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // After a successful delete both loads run again, which refreshes the rows and the
                // no-data state.
                startQueryData();
                ToastUtils.show(R.string.delete_success);
            }
        }.execute();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_tax_rate_setting;
    }

}

/*
 * Drives the chain-store settings screen, which has two tabs: a paged list of branch stores and a
 * chain summary panel showing the chain code and remaining store quota. The list rows, the add and
 * delete buttons, and the quota button each open a confirmation or setup dialog and then start a
 * background or API call. When that call succeeds, the code updates the list rows or the empty
 * view and queries the chain info again, so the quota panel and the cached mStoreChainInfo stay
 * current. Actions on rows and the add-store button first pass through the STORE_CHAIN
 * service-timeout check. Deleting the whole chain needs the login password and ends by restarting
 * the main activity.
 */
package com.norrilio.ui.fragment.setting;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.IStoreController;
import com.norrilio.controller.IValueAddedServiceController;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.StoreChain;
import com.norrilio.model.dao.entity.StoreChainInfo;
import com.norrilio.model.dao.entity.StoreChainPrivilege;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ValueAddedServiceConfig;
import com.norrilio.model.http.entity.ValueAddedServiceConfigListRsp;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.adapter.StoreChainManageListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.StoreChainAddDialog;
import com.norrilio.ui.dialog.StoreChainPrivilegeSettingDialog;
import com.norrilio.ui.dialog.ValueAddedServicePayDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.manager.GuideManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.ValueAddedServiceRenewalManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TipsView;
import com.norrilio.ui.view.base.MTextView;
import com.norrilio.util.ActivityUtils;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分店管理
 */
public class MainSettingStoreChainFragment extends BaseLmFragment {

    /**
     * Used only inside background tasks, to set the main store and to delete the whole chain; any
     * MException it throws is turned into a Result.
     */
    @Autowired
    private IStoreController mStoreController;
    /**
     * Supplies the store's value-added service list, which doAddChainCountClick searches for the
     * STORE_CHAIN entry.
     */
    @Autowired
    private IValueAddedServiceController mValueAddedServiceController;
    @ViewId(R.id.mTab1Button)
    private View mTab1Button;
    @ViewId(R.id.mTab2Button)
    private View mTab2Button;

    @ViewId(R.id.mTab1ThumbImage)
    private View mTab1ThumbImage;
    @ViewId(R.id.mTab2ThumbImage)
    private View mTab2ThumbImage;

    /**
     * 门店管理
     */
    @ViewId(R.id.mStoreManageLayout)
    private View mStoreManageLayout;
    /**
     * Built in setupView from the root view rather than injected; showNoDataView toggles it
     * against the list layout.
     */
    private NoDataView mNoDataView;
    @ViewId(R.id.mAddStoreButton)
    private View mAddStoreButton;
    @ViewId(R.id.mLookGuideButton)
    private View mLookGuideButton;
    @ViewId(R.id.mStoreInfoText)
    private MTextView mStoreInfoText;
    @ViewId(R.id.mStoreInfo4Text)
    private View mStoreInfo4Text;
    @ViewId(R.id.mStoreInfoButton)
    private TextView mStoreInfoButton;
    /**
     * Built in setupView like mNoDataView and given the chain-setting tips text once.
     */
    private TipsView mTipsView;
    /**
     * Latest chain info from startQueryChainInfo. It stays null until a query succeeds with data,
     * and doAddStoreButtonClick refuses to open the add dialog while it is null.
     */
    private StoreChainInfo mStoreChainInfo;

    @ViewId(R.id.mBranchTopAlertLayout)
    private View mBranchTopAlertLayout;
    @ViewId(R.id.mDeleteChainStoreButton)
    private View mDeleteChainStoreButton;

    @ViewId(R.id.mStoreInfoLayout)
    private View mStoreInfoLayout;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_store_chain;
    }

    @Override
    public void setupView(View viewRoot) {
        // Sets the inherited default offset before auto load-more and the adapter are configured;
        // startLoadMoreData later sends mOffSet and advances it with addOffset.
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(viewRoot);
        mTipsView = new TipsView(viewRoot);
        mTipsView.setText(R.string.chain_setting_tips);
        setViewClick(mTab1Button, mTab2Button, mAddStoreButton, mLookGuideButton,
                mDeleteChainStoreButton);

        // Starts on the store-management tab so that only one of the two layouts is visible from
        // the beginning.
        switchTabButton(mTab1Button);

        StoreChainManageListAdapter adapter = new StoreChainManageListAdapter(mActivity, new ArrayList<>());

        setAutoLoadMore(true);
        setAdapter(adapter);
        // Each row action first passes the service-timeout check and only runs in the callback, so
        // an expired service blocks every row operation.
        adapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View childView, int position, int childIndex) {
                ValueAddedServiceRenewalManager.getInstance().checkServiceTimeout(mActivity, ValueAddedServiceProductEnum.STORE_CHAIN, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row is read when the callback fires, not when the click happens. For
                        // indexes 0 and 1 the action depends on the row's state: an enabled row
                        // gives 0 = edit privileges and 1 = cancel relation, and a disabled row
                        // gives 0 = re-relate and 1 = delete. For example, index 1 on a disabled
                        // row leads to doDeleteClick. Indexes 2 and 3 ignore the state.
                        StoreChain storeChain = adapter.getItem(position);
                        if (childIndex == 0 && BooleanEnum.toBoolean(storeChain.state)) {
                            doEditPrivilegeClick(storeChain);
                        } else if (childIndex == 1 && BooleanEnum.toBoolean(storeChain.state)) {
                            doCancelRelationClick(storeChain);
                        } else if (childIndex == 0 && !BooleanEnum.toBoolean(storeChain.state)) {
                            doAgainRelationClick(storeChain);
                        } else if (childIndex == 1 && !BooleanEnum.toBoolean(storeChain.state)) {
                            doDeleteClick(storeChain);
                        } else if (childIndex == 2) {
                            doSetMainStoreClick(storeChain);
                        } else if (childIndex == 3) {
                            doSyncMainStoreMenuClick(storeChain);
                        }
                    }
                });
            }
        });

        // Branch stores get the restricted layout before any data arrives.
        updateChainBranchStoreView();
        //检查增值服务是否过期或是购买过
        ValueAddedServiceRenewalManager.getInstance().checkServiceTimeout(mActivity, ValueAddedServiceProductEnum.STORE_CHAIN, null);
    }

    /**
     * Only hides or disables views when the cached store is a chain branch; nothing here shows
     * them again when it is not. It runs again after the main store changes.
     */
    private void updateChainBranchStoreView() {
        if (StoreCache.isChainBranchStore()) {
            mStoreInfoLayout.setVisibility(View.GONE);
            mBranchTopAlertLayout.setVisibility(View.VISIBLE);
            mStoreInfoButton.setEnabled(false);
            mAddStoreButton.setVisibility(View.GONE);
            mDeleteChainStoreButton.setVisibility(View.GONE);
        }
    }

    private void doSetMainStoreClick(StoreChain storeChain) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.set_main_chain_store_title);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSetMainStoreChain(storeChain);
            }
        }).show();
    }

    /**
     * Runs the controller call off the UI thread and returns a success Result or the Result built
     * from the MException, so onPostExecute handles both cases through one failure check.
     */
    private void startSetMainStoreChain(final StoreChain storeChain) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mStoreController.setMainStoreChain(StoreCache.getStoreId(), storeChain.storeId);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                // After the main store changes, the list is reloaded and the branch check on the
                // layout is run again.
                startRefreshData();
                updateChainBranchStoreView();
            }
        });
    }

    private void doSyncMainStoreMenuClick(StoreChain storeChain) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.sync_main_store_menu_to_branch_hint);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSyncMenuToBranch(storeChain);
            }
        }).show();
    }

    /**
     * Sends the current store id, the branch store id and the FALSE flag value. On success it only
     * shows a toast and changes neither the list nor the chain info.
     */
    private void startSyncMenuToBranch(final StoreChain chain) {
        mActivity.showLoading(false);
        Api.storeChainSyncMenuData(StoreCache.getStoreId(), chain.storeId,
                BooleanEnum.FALSE.getValue(), new OnApiCallback<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        mActivity.dismissLoading();
                        if (ResultHelper.isFailed(result)) {
                            ToastUtils.show(result.message);
                            return;
                        }
                        ToastUtils.show(R.string.operate_success);
                    }

                    @Override
                    public void onFailed(MException exception) {
                        mActivity.dismissLoading();
                        ToastUtils.show(exception.getMessage());
                    }
                });
    }

    /**
     * Shows exactly one of the empty view and the list layout.
     */
    private void showNoDataView(boolean isNoDataVisible) {
        mNoDataView.show(isNoDataVisible);
        mListViewLayout.setVisibility(isNoDataVisible ? View.GONE : View.VISIBLE);
    }

    private void doDeleteClick(final StoreChain chain) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(ResUtils.getString(R.string.store_chain_delete_format, chain.storeName));
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startStoreChainDelete(chain);
                    }
                }
        ).show();
    }

    /**
     * On success the row is removed locally instead of reloading the list, the empty view is
     * updated from the adapter, and the chain info is queried again so the remaining-count panel
     * reflects the freed quota.
     */
    private void startStoreChainDelete(final StoreChain chain) {
        showLoading(false);
        Api.storeChainDelete(chain.storeId, chain.chainId, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                mAdapter.remove(chain);
                showNoDataView(mAdapter.isEmpty());
                startQueryChainInfo();
            }

            @Override
            public void onFailed(MException exception) {
                dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });

    }

    private void doAgainRelationClick(final StoreChain chain) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(ResUtils.getString(R.string.store_chain_re_relation_format, chain.storeName));
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startStoreChainEnable(chain);
                    }
                }
        ).show();
    }

    /**
     * On success the row's state is set to the true value and the list is redrawn, so the same row
     * now offers edit privileges and cancel relation. The chain info is then queried again.
     */
    private void startStoreChainEnable(final StoreChain chain) {
        showLoading(false);
        Api.storeChainEnable(chain.storeId, chain.chainId, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                chain.state = BooleanEnum.toInt(true);
                mAdapter.notifyDataSetChanged();
                //是否还需要每次都调用一次接口
                startQueryChainInfo();
            }

            @Override
            public void onFailed(MException exception) {
                dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    private void doCancelRelationClick(final StoreChain chain) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(ResUtils.getString(R.string.store_chain_cancel_relation_format, chain.storeName));
        dialog.setLeftButton(R.string.i_think);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startStoreChainDisable(chain);
                    }
                }
        ).show();
    }

    /**
     * Mirrors startStoreChainEnable: the state is set to false, the row switches to re-relate and
     * delete, and the chain info is queried again.
     */
    private void startStoreChainDisable(final StoreChain chain) {
        showLoading(false);
        Api.storeChainDisable(chain.storeId, chain.chainId, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                chain.state = BooleanEnum.toInt(false);
                mAdapter.notifyDataSetChanged();
                //是否还需要每次都调用一次接口
                startQueryChainInfo();
            }

            @Override
            public void onFailed(MException exception) {
                dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    /**
     * The privilege list for this branch is fetched before the dialog opens; on failure only a
     * toast is shown and no dialog appears.
     */
    private void doEditPrivilegeClick(final StoreChain chain) {
        showLoading(false);
        Api.storeChainPrivilegeGet(chain.storeId, chain.chainId, new OnApiCallback<ResultData<List<StoreChainPrivilege>>>() {
            @Override
            public void onSuccess(ResultData<List<StoreChainPrivilege>> result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                showPrivilegeSettingDialog(chain, result.data);
            }

            @Override
            public void onFailed(MException exception) {
                dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    /**
     * Hands the branch and the fetched privileges to the dialog together.
     */
    private void showPrivilegeSettingDialog(StoreChain chain, List<StoreChainPrivilege> list) {
        StoreChainPrivilegeSettingDialog dialog = new StoreChainPrivilegeSettingDialog(mActivity);
        dialog.setTitle(R.string.select_privilege);
        dialog.setData(chain, list);
        dialog.show();
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        // One loading indicator covers both requests, because both the list callback and the
        // chain-info callback call dismissLoading, so whichever finishes first hides it.
        showLoading(false);
        startRefreshData();
        startQueryChainInfo();
    }

    /**
     * A failed result shows a toast. A success with null data returns quietly and leaves
     * mStoreChainInfo and the panel as they were.
     */
    private void startQueryChainInfo() {
        Api.storeChainInfo(StoreCache.getStoreId(), new OnApiCallback<ResultData<StoreChainInfo>>() {
            @Override
            public void onSuccess(ResultData<StoreChainInfo> result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                if (result.data == null) {
                    return;
                }
                updateInfoView(result.data);
            }

            @Override
            public void onFailed(MException exception) {
                dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    /**
     * Caches the info for the add-store guard, then fills the panel. remainCount is captured once,
     * so the button's click action matches the values shown at this moment. With 3 remaining:
     * yellow add button, chain_store_info_2 text, and a click opens the guide. With 0: gray
     * button, chain_store_info_3 text, and a click starts buying more quota. A negative value gets
     * the gray button because that test is <= 0, but the guide text and action because those tests
     * are == 0.
     */
    private void updateInfoView(StoreChainInfo storeChainInfo) {
        mStoreChainInfo = storeChainInfo;
        mChainCodeText.setText(String.valueOf(storeChainInfo.chainId));
        mStoreInfo4Text.setVisibility(View.VISIBLE);
        mStoreInfoButton.setVisibility(View.VISIBLE);
        final int remainCount = storeChainInfo.getRemainCount();
        mAddStoreButton.setBackgroundResource(remainCount <= 0 ? R.drawable.btn_gray2_small : R.drawable.btn_yellow_small);

        mStoreInfoText.setTextHtml(ResUtils.getString(R.string.chain_store_info_1, remainCount));
        mStoreInfoButton.setText(remainCount == 0 ? R.string.chain_store_info_3 : R.string.chain_store_info_2);
        mStoreInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (remainCount == 0) {
                    doAddChainCountClick();
                } else {
                    doLookStoreAddGuideClick();
                }
            }
        });

    }

    private void doLookStoreAddGuideClick() {
        GuideManager.getInstance().showStoreChain(mActivity);
    }

    /**
     * Looks for the STORE_CHAIN entry in the store's service list in the background. An empty list
     * or no matching code becomes a failed ResultData carrying the not-found message.
     */
    private void doAddChainCountClick() {
        showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<StoreValueAddedServiceConfigVo>>() {
            @Override
            public ResultData<StoreValueAddedServiceConfigVo> doInBackground() {
                try {
                    List<StoreValueAddedServiceConfigVo> list = mValueAddedServiceController.getStoreValueAddedServiceList();
                    if (!CheckUtils.isEmpty(list)) {
                        for (StoreValueAddedServiceConfigVo one : list) {
                            if (CheckUtils.isEquals(one.serviceProductCode, ValueAddedServiceProductEnum.STORE_CHAIN.getCode())) {
                                return ResultHelper.successResultData(one);
                            }
                        }
                    }
                    return ResultHelper.resultData(MExceptionBuilder.buildFailed(R.string.not_found_store_chain_service));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<StoreValueAddedServiceConfigVo> result) {
                // Loading is dismissed only on failure; on success it stays up while
                // startQueryValueAddedServiceConfigData, which dismisses it when done, runs.
                if (ResultHelper.isFailed(result)) {
                    dismissLoading();
                    ToastUtils.show(result.message);
                    return;
                }
                // A null dialog is passed, so showValueAddedServicePayDialog creates a new one.
                startQueryValueAddedServiceConfigData(null, result.data);
            }
        });
    }


    /**
     * Fetches the price configs for the service's product code and country code. A response that
     * is not a success shows its toString text rather than a message field.
     */
    private void startQueryValueAddedServiceConfigData(final ValueAddedServicePayDialog dialog, final StoreValueAddedServiceConfigVo item) {
        showLoading(false);
        Api.getValueAddedServiceConfigList(StoreCache.getStoreId(), item.serviceProductCode, item.countryCode, new OnApiCallback<ValueAddedServiceConfigListRsp>() {
            @Override
            public void onSuccess(ValueAddedServiceConfigListRsp rsp) {
                dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.toString());
                    return;
                }

                showValueAddedServicePayDialog(dialog, item, rsp.data);
            }

            @Override
            public void onFailed(MException exception) {
                dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    /**
     * Reuses the given dialog or creates one, and makes it non-cancelable so it can only close
     * through its own buttons.
     */
    private void showValueAddedServicePayDialog(ValueAddedServicePayDialog dialog, StoreValueAddedServiceConfigVo item, List<ValueAddedServiceConfig> list) {
        if (dialog == null) {
            dialog = new ValueAddedServicePayDialog(mActivity);
        }
        dialog.setCancelable(false);
        dialog.setData(item, list);
        // The dialog parameter may be reassigned above, so the listener captures this separate
        // variable instead.
        ValueAddedServicePayDialog payDialog = dialog;
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the pay dialog's OK, the chain info is queried again so the quota and
                // button state update.
                payDialog.dismiss();
                showLoading(false);
                startQueryChainInfo();
            }
        }).show();
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mTab1Button) {
            switchTabButton(v);
        } else if (v == mTab2Button) {
            switchTabButton(v);
        } else if (v == mAddStoreButton) {
            // The add-store flow runs only after the STORE_CHAIN timeout check lets it through.
            ValueAddedServiceRenewalManager.getInstance().checkServiceTimeout(mActivity, ValueAddedServiceProductEnum.STORE_CHAIN, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doAddStoreButtonClick();
                }
            });
        } else if (v == mLookGuideButton) {
            doLookGuideButtonClick();
        } else if (v == mDeleteChainStoreButton) {
            doDeleteChainStoreClick();
        }
    }

    /**
     * The first confirmation only opens the password dialog; nothing is deleted until the password
     * check passes.
     */
    private void doDeleteChainStoreClick() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.delete_store_chain_title);
        dialog.setAlertText(R.string.delete_store_chain_alert);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteChainStorePasswordConfirmDialog();
            }
        }).show();
    }

    /**
     * setClickOkDismiss(false) keeps the keyboard dialog open after OK, so a wrong password shows
     * a toast and the user can type again.
     */
    private void showDeleteChainStorePasswordConfirmDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_login_employee_password);
        dialog.setTitleSecondText(LoginManager.getInstance().getUserName());
        dialog.setNumber("");
        dialog.setIsNumberInput(false);
        dialog.enablePassword();
        dialog.setClickOkDismiss(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the MD5 of the typed text with the cached login password, ignoring
                // case; only a match starts the delete.
                if (!CheckUtils.isEqualsToLower(LoginManager.getInstance().getUserPassword(), EncryptUtils.md5(dialog.getNumber()))) {
                    ToastUtils.show(R.string.input_password_error);
                    return;
                }
                startChainStoreDeleteMain();
            }
        }).show();
    }

    /**
     * Deletes the whole chain for the current store in the background and turns an MException into
     * a failed Result.
     */
    private void startChainStoreDeleteMain() {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mStoreController.deleteStoreChain(StoreCache.getStoreId());
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // On success the cached store's chainId is cleared to 0, every activity is closed,
                // and MainActivity is started again, so the app reopens without the chain.
                StoreCache.getStore().chainId = 0;
                ActivityUtils.removeAndCloseAll();
                startActivity(MainActivity.class);
                ToastUtils.show(R.string.operate_success);
            }
        });
    }

    private void doLookGuideButtonClick() {
        GuideManager.getInstance().showPortal(mActivity);
    }

    /**
     * Needs a loaded mStoreChainInfo with a remaining count above 0; otherwise a toast explains
     * which check failed and no dialog opens.
     */
    private void doAddStoreButtonClick() {
        if (mStoreChainInfo == null) {
            ToastUtils.show(R.string.query_store_chain_info_failed);
            return;
        }
        if (mStoreChainInfo.getRemainCount() <= 0) {
            ToastUtils.show(R.string.add_store_count_not_enough);
            return;
        }
        StoreChainAddDialog dialog = new StoreChainAddDialog(mActivity);
        dialog.setData(mStoreChainInfo);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a branch is added, both the quota panel and the list are refreshed.
                startQueryChainInfo();
                startRefreshData();
            }
        });
        dialog.show();
    }

    /**
     * Each tab's selected state, thumb image and content layout follow the same comparison, so
     * exactly one tab and one layout are shown for any of the two buttons.
     */
    private void switchTabButton(View view) {
        mTab1Button.setSelected(view == mTab1Button);
        mTab1ThumbImage.setVisibility(view == mTab1Button ? View.VISIBLE : View.GONE);
        mStoreManageLayout.setVisibility(view == mTab1Button ? View.VISIBLE : View.GONE);

        mTab2Button.setSelected(view == mTab2Button);
        mTab2ThumbImage.setVisibility(view == mTab2Button ? View.VISIBLE : View.GONE);
        mChainSettingLayout.setVisibility(view == mTab2Button ? View.VISIBLE : View.GONE);
    }

    /* 分店设置*/
    @ViewId(R.id.mChainSettingLayout)
    private View mChainSettingLayout;
    @ViewId(R.id.mChainCodeText)
    private TextView mChainCodeText;

    /**
     * Loads one page at mOffSet with size mLimit. A non-success result ends loading with (false,
     * true) and does not advance the offset.
     */
    @Override
    protected void startLoadMoreData() {
        Api.storeChainList(StoreCache.getStoreId(), mOffSet, mLimit,
                new OnApiCallback<ResultData<List<StoreChain>>>() {
                    @Override
                    public void onSuccess(ResultData<List<StoreChain>> result) {
                        dismissLoading();
                        if (!ResultHelper.isSuccess(result)) {
                            ToastUtils.show(result.message);
                            mLoadMoreContainer.loadMoreFinish(false, true);
                            return;
                        }
                        // Empty or null pages add nothing to the adapter, but the offset still
                        // advances.
                        if (!CheckUtils.isEmpty(result.data)) {
                            mAdapter.addAll(result.data);
                        }
                        addOffset();
                        // The second argument is true only when a full page came back. With mLimit
                        // 20, a page of 20 gives true, while a page of 7 or an empty page gives
                        // false.
                        mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(),
                                CheckUtils.isEmpty(result.data) || result.data.size() != mLimit ? false : true);
                        showNoDataView(mAdapter.isEmpty());
                    }

                    @Override
                    public void onFailed(MException exception) {
                        dismissLoading();
                        ToastUtils.show(exception.getMessage());
                        // A network failure keeps the adapter's contents and passes true as the
                        // second argument, as a full page would.
                        mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                    }
                });
    }
}

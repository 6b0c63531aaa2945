/*
 * Shows one supplier's contact details above a two-tab list of the supplier's linked menu items
 * and its purchase bills. The supplier arrives as a serialized intent extra, and its supplierId
 * keys every request. switchTabView swaps the shared list between two adapters and starts a
 * refresh. startLoadMoreData, the paging hook, then picks the menu or bill loader by mCurrentTab,
 * and each page is appended to the matching adapter. The search text and an optional time range
 * filter those requests. Adding or deleting menu items runs the controller call in a background
 * task, then reloads the list.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.SupplierBillTypeEnum;
import com.norrilio.controller.ISupplierController;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.supplier.SupplierMenuAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuStockData;
import com.norrilio.model.http.entity.StockSupplierBill;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.GoodsStockQueryListAdapter;
import com.norrilio.ui.adapter.SupplierHistoryBillListAdapter;
import com.norrilio.ui.dialog.MenuSelectDialog;
import com.norrilio.ui.dialog.SupplierBillDetailDialog;
import com.norrilio.ui.dialog.SupplierSettingDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.view.EditView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商详情界面
 *
 */

public class SupplierDetailActivity extends LmActivity {

    /**************************VIEW***************************/
    @ViewId(R.id.mBackButton)
    private View mBackButton;       // 返回按钮
    /**
     * Tab header buttons and their content layouts; switchTabView marks one button selected and
     * shows only the matching layout.
     */
    @ViewId(R.id.mTabItem1Button)
    private View mTabItem1Button;
    @ViewId(R.id.mTabItem2Button)
    private View mTabItem2Button;
    @ViewId(R.id.mTabLayoutIndex1)
    private View mTabLayoutIndex1;
    @ViewId(R.id.mTabLayoutIndex2)
    private View mTabLayoutIndex2;
    /**
     * Opens the time range dialog and displays the chosen range; it is visible only on the bill
     * tab.
     */
    @ViewId(R.id.mTimeSelectText)
    private TextView mTimeSelectText;
    @ViewId(R.id.mSearchButton)
    private View mSearchButton;

    /**
     * Header fields filled by updateView; the last four get a label prefix from string resources,
     * the first three show bare values.
     */
    @ViewId(R.id.mShortNameText)
    private TextView mShortNameText;
    @ViewId(R.id.mContactText)
    private TextView mContactText;
    @ViewId(R.id.mMobileText)
    private TextView mMobileText;
    @ViewId(R.id.mCompanyNameText)
    private TextView mCompanyNameText;
    @ViewId(R.id.mEmailText)
    private TextView mEmailText;
    @ViewId(R.id.mPhoneText)
    private TextView mPhoneText;
    @ViewId(R.id.mAddressText)
    private TextView mAddressText;
    /**
     * mEditButton opens the supplier settings dialog; mLoadMenuButton opens the menu picker for
     * linking items to this supplier.
     */
    @ViewId(R.id.mEditButton)
    private View mEditButton;
    @ViewId(R.id.mLoadMenuButton)
    private View mLoadMenuButton;

    /**************************DATA***************************/
    private GoodsStockQueryListAdapter mMenuAdapter;       // 菜单列表adapter
    private SupplierHistoryBillListAdapter mBillAdapter;       // 账单列表adapter
    /**
     * Search box wrapper; its text is copied into mSearchText on every change.
     */
    private EditView mEditView;
    private static final int TAB_MENU = 0;  // menu tab
    private static final int TAB_BILL = 1;  // 账单tab
    /**
     * -1 means no tab yet, so the first switchTabView(TAB_MENU) call from setupView is not skipped
     * by the same-tab check.
     */
    private int mCurrentTab = -1;
    /**
     * Query sent with both list requests; it stays null until the box reports a change.
     */
    private String mSearchText;
    /**
     * Null means no filter: the dialog then opens on a default range, and bill requests send null
     * bounds.
     */
    private Long mStartTime, mEndTime;              // 筛选的开始和结束时间
    private NoDataView mNoDataView;

    /**
     * Supplier being shown; it is read from the intent and replaced after an edit, so requests
     * always use its current supplierId.
     */
    private StoreStockSupplier mSupplier;
    @Autowired
    private ISupplierController mSupplierController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_detail);
        // The extra must be present, because updateView dereferences it right away and every
        // request reads its supplierId.
        mSupplier = (StoreStockSupplier) getIntent().getSerializableExtra("KEY_SUPPLIER");
        setupView();
    }

    private void setupView() {
        mDefaultOffSet = 1;
        setViewClick(mBackButton, mEditButton, mLoadMenuButton, mTabItem1Button, mTabItem2Button, mTimeSelectText
        , mSearchButton);
        mNoDataView = new NoDataView(getWindow().getDecorView());
        // The edit view and both adapters are built before switchTabView, which clears the edit
        // view and installs an adapter.
        setupEditView();
        setupListView();
        updateView(mSupplier);
        switchTabView(TAB_MENU);
    }

    private void setupListView() {
        mMenuAdapter = new GoodsStockQueryListAdapter(mActivity, new ArrayList<MenuStockData>());
        mBillAdapter = new SupplierHistoryBillListAdapter(mActivity, new ArrayList<StockSupplierBill>());
        setAutoLoadMore(true);
        // The menu adapter is attached here, and switchTabView installs it again because the tab
        // starts at -1.
        setAdapter(mMenuAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Only bill rows open a detail view; taps on menu rows do nothing.
                if (mCurrentTab == TAB_BILL) {
                    final StockSupplierBill bill = mBillAdapter.getItem(position);
                    startQueryBillDetailData(bill);
                }
            }
        });
        // 菜单项长按删除
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Returning true consumes the long press on the menu tab; on the bill tab, false
                // leaves the press unhandled.
                if (mCurrentTab == TAB_MENU) {
                    final MenuStockData item = mMenuAdapter.getItem(position);
                    showMenuDeleteConfirmDialog(item);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Deletion runs only from the right-hand button's listener.
     */
    private void showMenuDeleteConfirmDialog(final MenuStockData item) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_delete_supplier_menu);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDeleteMenu(item);
            }
        }).show();
    }

    private void setupEditView() {
        mEditView = new EditView(getWindow().getDecorView());
        // Only afterTextChanged does work. It keeps mSearchText in step with the box, but nothing
        // reloads until the search button or a page load reads the value.
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                mSearchText = s.toString();
            }
        });
    }

    /**
     * Redraws the header from a supplier; it is called at setup and again with the edited supplier
     * returned by the settings dialog.
     */
    private void updateView(final StoreStockSupplier data) {
        mShortNameText.setText(ParseUtils.parseString(data.shortName));
        mContactText.setText(ParseUtils.parseString(data.linkman));
        mMobileText.setText(ParseUtils.parseString(data.telephone));
        mCompanyNameText.setText(ResUtils.getString(R.string.full_name_index)
                + ParseUtils.parseString(data.supplierName));
        mEmailText.setText(ResUtils.getString(R.string.email_index) + ParseUtils.parseString(data.email));
        mPhoneText.setText(ResUtils.getString(R.string.phone_index2) + ParseUtils.parseString(data.officePhone));
        mAddressText.setText(ResUtils.getString(R.string.address_index) + ParseUtils.parseString(data.address));
    }

    private void switchTabView(final int index) {
        // Choosing the tab already shown returns at once, so repeated taps don't restart loading.
        if (index == mCurrentTab) {
            return;
        }
        mCurrentTab = index;
        mTabItem1Button.setSelected(index == TAB_MENU);
        mTabItem2Button.setSelected(index == TAB_BILL);
        if (index == TAB_MENU) {
            mTabLayoutIndex1.setVisibility(View.VISIBLE);
            mTabLayoutIndex2.setVisibility(View.GONE);
            mTimeSelectText.setVisibility(View.GONE);
            // The box is emptied and given the new tab's hint, so the previous tab's query does
            // not stay on screen.
            mEditView.setText("");
            mEditView.setHint(ResUtils.getString(R.string.supplier_menu_search_hint));
            setAdapter(mMenuAdapter);
        }
        else {
            mTabLayoutIndex1.setVisibility(View.GONE);
            mTabLayoutIndex2.setVisibility(View.VISIBLE);
            mTimeSelectText.setVisibility(View.VISIBLE);
            mEditView.setText("");
            mEditView.setHint(ResUtils.getString(R.string.supplier_bill_serarch_hint));
            setAdapter(mBillAdapter);
        }
        // The loading indicator shows before the refresh; the loader callbacks dismiss it on
        // success and on failure.
        showLoading(false);
        startRefreshData();
    }

    @Override
    protected void onViewClick(final View v) {
        // Routes the clicks registered in setupView; an unmatched view falls through with no
        // action.
        if (v == mBackButton) {
            finish();
        }
        else if (v == mSearchButton) {
            doSearchClick();
        }
        else if (v == mTimeSelectText) {
            doTimeSelectClick();
        }
        else if (v == mTabItem1Button) {
            switchTabView(TAB_MENU);
        }
        else if (v == mTabItem2Button) {
            switchTabView(TAB_BILL);
        }
        else if (v == mEditButton) {
            doEditClick();
        }
        else if (v == mLoadMenuButton) {
            doLoadMenuClick();
        }
    }

    private void doLoadMenuClick() {
        final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        // The picker is set to ignore multi-unit choices and hide its quantity controls, since
        // only the IDs of the selected items are used.
        dialog.setIgnoreMultiUnit(true);
        dialog.setShowQuantityOperateView(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<MenuVo> list = dialog.getSelectMenuList();
                // An empty selection shows a toast and keeps the dialog open.
                if (CheckUtils.isEmpty(list)) {
                    ToastUtils.show(R.string.goods_null);
                    return;
                }
                // Collects the "MenuID" value of each selected item. The dialog is passed along so
                // it closes only after a successful add.
                final List<String> menuIdList = ParseUtils.parseToStringList(list, "MenuID");
                startAddSupplierMenu(menuIdList, dialog);
            }
        }).show();
    }

    private void doEditClick() {
        SupplierSettingDialog dialog = new SupplierSettingDialog(mActivity);
        dialog.setTitle(R.string.update_supplier);
        dialog.setData(mSupplier);
        dialog.setOnSettingListener(new OnSettingListener<StoreStockSupplier>() {
            @Override
            public void onSetting(StoreStockSupplier data) {
                // Storing the edited object means later list requests use its supplierId.
                mSupplier = data;
                updateView(data);
            }
        });
        dialog.show();
    }

    // 时间筛选对话框
    private void doTimeSelectClick() {
        // Without a saved range, the dialog opens on the span from one month before now up to now.
        long startTime = null != mStartTime ? mStartTime : TimeUtils.getBeforeMonthLong(1);
        long endTime = null != mEndTime ? mEndTime : TimeUtils.nowLong();
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(102);
        dialog.setTitle(R.string.select_time);
        dialog.setTime(startTime, endTime);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startTime = dialog.getStartTime();
                long endTime = dialog.getEndTime();
                // Equal times are accepted; a start after the end is rejected with a toast and the
                // stored range stays unchanged.
                if (startTime > endTime) {
                    ToastUtils.show(R.string.time_select_error);
                    return;
                }
                mStartTime = startTime;
                mEndTime = endTime;
                // The new range is only displayed here; the bill list uses it on the next search
                // or page load.
                updateTimeSelectText();
            }
        }).show();
    }

    private void updateTimeSelectText() {
        // When both bounds are set, they are formatted without seconds; otherwise the label is
        // cleared.
        if (null != mStartTime && null != mEndTime) {
            mTimeSelectText.setText(ResUtils.getString(R.string.business_hours_format
                    , TimeUtils.getDateTimeNoSec(mStartTime), TimeUtils.getDateTimeNoSec(mEndTime)));
        }
        else {
            mTimeSelectText.setText("");
        }
    }

    private void doSearchClick() {
        // Hides the keyboard, then reloads the current tab with the latest mSearchText.
        SystemUtils.hideKeyboard(mActivity);
        showLoading(false);
        startRefreshData();
    }

    private void showNoDataView(final boolean show) {
        mNoDataView.show(show);
        // With no rows, the placeholder replaces the whole list layout, not just the list.
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void startLoadMoreData() {
        // Any tab other than TAB_MENU loads bills, so this relies on mCurrentTab holding 0 or 1
        // once setup has run.
        if (mCurrentTab == TAB_MENU) {
            startLoadMenuData();
        }
        else {
            startLoadBillData();
        }
    }

    private void startLoadMenuData() {
        // Requests one page keyed by store, supplier, search text, and the offset and limit kept
        // by the base class.
        Api.getSupplierMenuList(StoreCache.getStoreId(), mSupplier.supplierId, mSearchText, mOffSet, mLimit
                , new OnApiCallback<ResultData<List<MenuStockData>>>() {
                    @Override
                    public void onSuccess(ResultData<List<MenuStockData>> result) {
                        dismissLoading();
                        // A failed result only shows a toast; the offset and the load-more state
                        // are left as they were.
                        if (ResultHelper.isFailed(result)) {
                            ToastUtils.show(result.message);
                            return;
                        }
                        if (!CheckUtils.isEmpty(result.data)) {
                            mMenuAdapter.addAll(result.data);
                        }
                        // The offset advances after every successful page, including an empty one.
                        addOffset();
                        // The second argument is true only when this page returned rows. For
                        // example, a page of 0 rows passes false and a page of 20 passes true.
                        mLoadMoreContainer.loadMoreFinish(mMenuAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));
                        showNoDataView(mMenuAdapter.isEmpty());
                    }

                    @Override
                    public void onFailed(MException exception) {
                        dismissLoading();
                        ToastUtils.show(exception.getMessage());
                        // A request failure passes true, unlike an empty page.
                        mLoadMoreContainer.loadMoreFinish(mMenuAdapter.isEmpty(), true);
                    }
                });
    }

    private void startLoadBillData() {
        // Bounds are sent as full date-time strings with seconds, or as null to leave that end
        // open.
        String startTime = null == mStartTime ? null : TimeUtils.getDateTime(mStartTime);
        String endTime = null == mEndTime ? null : TimeUtils.getDateTime(mEndTime);
        Api.getSupplierBillList(StoreCache.getStoreId(), mSupplier.supplierId, null, mSearchText, startTime, endTime
                , mOffSet, mLimit, new OnApiCallback<ResultData<List<StockSupplierBill>>>() {
                    @Override
                    public void onSuccess(ResultData<List<StockSupplierBill>> result) {
                        dismissLoading();
                        if (ResultHelper.isFailed(result)) {
                            ToastUtils.show(result.message);
                            return;
                        }
                        if (!CheckUtils.isEmpty(result.data)) {
                            mBillAdapter.addAll(result.data);
                        }
                        addOffset();
                        // Same rule as the menu list: the flag is true only when this page
                        // returned bills.
                        mLoadMoreContainer.loadMoreFinish(mBillAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));
                        showNoDataView(mBillAdapter.isEmpty());
                    }

                    @Override
                    public void onFailed(MException exception) {
                        dismissLoading();
                        ToastUtils.show(exception.getMessage());
                        mLoadMoreContainer.loadMoreFinish(mBillAdapter.isEmpty(), true);
                    }
                });
    }

    // 添加供应商菜单
    private void startAddSupplierMenu(final List<String> menuIdList, final MenuSelectDialog dialog) {
        // The controller call runs in doInBackground, and an MException is turned into a failed
        // Result, so onPostExecute handles both outcomes the same way.
        showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                SupplierMenuAddVo body = new SupplierMenuAddVo();
                body.supplierId = mSupplier.supplierId;
                body.menuIdList = menuIdList;
                try {
                    mSupplierController.addSupplierMenu(body);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // The picker closes only on success, so a failed add keeps the selection for
                // another try.
                dialog.dismiss();
                ToastUtils.show(R.string.operate_success);
                // The list reloads only if the menu tab is showing; the bill tab is left as it is.
                if (mCurrentTab == TAB_MENU) {
                    startRefreshData();
                }
            }
        });
    }

    // 查询账单详情数据
    private void startQueryBillDetailData(final StockSupplierBill data) {
        showLoading(false);
        // Fetches the bill again by its id and shows the returned copy, not the list row.
        Api.getSupplierBillDetail(StoreCache.getStoreId(), data.id, new OnApiCallback<ResultData<StockSupplierBill>>() {
            @Override
            public void onSuccess(ResultData<StockSupplierBill> result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                showBillDetailDialog(result.data);
            }

            @Override
            public void onFailed(MException exception) {
                dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    private void showBillDetailDialog(StockSupplierBill data) {
        SupplierBillDetailDialog dialog = new SupplierBillDetailDialog(mActivity);
        // A bill whose type equals the id of SupplierBillTypeEnum.IN gets the purchase-in title;
        // any other type gets the return-bill title.
        dialog.setTitle(CheckUtils.isEquals(data.type, SupplierBillTypeEnum.IN.getId())
                ? R.string.purchase_in_bill_detail : R.string.purchase_back_bill_detail);
        dialog.setData(data);
        dialog.show();
    }

    // 删除供应商菜单
    private void startDeleteMenu(final MenuStockData item) {
        showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                SupplierMenuAddVo body = new SupplierMenuAddVo();
                body.supplierId = mSupplier.supplierId;
                // Reuses the add request body with a one-item list holding this row's menuId.
                body.menuIdList = Lists.newArrayList(item.menuId);
                try {
                    mSupplierController.deleteSupplierMenu(body);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                // Loading was dismissed just above, so it is shown again for the refresh.
                showLoading(false);
                startRefreshData();
            }
        });
    }

}

/*
 * Shows a paged goods stock list with a line of totals, filtered by branch store, supplier, first
 * category and second category, and sorted by stock. setupView wires the clicks, tabs, list and
 * external barcode input, clears the filters, then runs startQueryData, which starts both the list
 * refresh and the totals query. Every tab opens a drop-down dialog, and each pick writes one
 * filter field and reruns both queries. The sort button refreshes only the list. Filters are
 * fields holding null or the "-100" marker for "no filter", converted to null just before each Api
 * call. Option lists are fetched on first use and kept in fields until the store changes.
 */
package com.norrilio.ui.fragment.stockmanage;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SupplierCache;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreChain;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuStockCollectData;
import com.norrilio.model.http.entity.MenuStockData;
import com.norrilio.model.http.entity.SupplierListRsp;
import com.norrilio.ui.activity.MainBillActivity;
import com.norrilio.ui.adapter.GoodsStockQueryListAdapter;
import com.norrilio.ui.dialog.MenuStockSearchDialog;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on BaseLmFragment for mListView, mAdapter, mListViewLayout, mOffSet, mLimit,
 * mLoadMoreContainer, the loading helpers and the refresh and load-more hooks that
 * startLoadMoreData plugs into.
 */
public class GoodsStockQueryV2Fragment extends BaseLmFragment {

    @ViewId(R.id.mSearchButton)
    private View mSearchButton;
    @ViewId(R.id.mGotoBillButton)
    private TextView mGotoBillButton;
    @ViewId(R.id.mStockSortButton)
    private TextView mStockSortButton;
    @ViewId(R.id.mTitleLayout)
    private View mTitleLayout;
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;
    @Autowired
    private IMenuQueryController mMenuQueryController;

    private NoDataView mNoDataView;
    private TipsView mTipsView;

    /**
     * Each holder groups one filter tab's clickable layout, its label and its underline, so the
     * three can be shown, hidden and sized together.
     */
    private TabHolder mStoreHolder;
    private TabHolder mFirstCategoryHolder;
    private TabHolder mSecondCategoryHolder;
    private TabHolder mSupplierHolder;

    private ExternalInputView mExternalInputView;
    /**
     * A null mBranchStoreId means the logged-in store itself, and a null mSupplierId means every
     * supplier; both are passed as they are to the queries.
     */
    private Integer mBranchStoreId;
    /**
     * A null or 0 mSortType means unsorted, 1 shows the down arrow and 2 the up arrow, as cycled
     * by doStockSortButtonClick.
     */
    private Integer mSortType;
    private String mDepartTypeId;
    private String mMenuTypeId;
    private Integer mSupplierId;

    /**
     * These hold the picked category objects. mCurrentFirstCategory also carries the cached
     * second-category list for two-level mode, and doTwoSecondCategoryLayoutClick refuses to open
     * while it is null.
     */
    private MenuFirstCategoryVo mCurrentFirstCategory;
    private MenuSecondCategoryVo mCurrentSecondCategory;

    /**
     * Each list is filled by the first successful fetch for its tab. While it is non-empty, the
     * next tab click shows the dialog without a request. A store switch sets them back to null.
     */
    private List<StoreChain> mStoreChainList;
    private List<MenuFirstCategoryVo> mFirstCategoryList;
    private List<MenuSecondCategoryVo> mSecondCategoryList;
    private List<StoreStockSupplier> mSupplierList;

    public GoodsStockQueryV2Fragment() {
        // "-100" means no category filter; it is sent as null in queries
        mDepartTypeId = "-100";
        mMenuTypeId = "-100";
    }

    @Override
    public void setupView(View view) {
        // Paging in the base class starts from mDefaultOffSet, so this must be set before
        // startQueryData triggers the first page.
        mDefaultOffSet = 1;

        setViewClick(mSearchButton, mStockSortButton, mGotoBillButton);

        setupTabHolder(view);

        mNoDataView = new NoDataView(view);
        mTipsView = new TipsView(view);
        mTipsView.show(true);

        setupListView();

        setupExternalInputView();

        // The filters are reset before startQueryData because both queries read the filter fields
        // at the moment they are started.
        resetSearchData();

        startQueryData();
    }

    private void setupListView() {
        mListView.setItemsCanFocus(false);
        mListView.setFocusable(false);
        setAutoLoadMore(true);

        // The adapter starts empty, and startLoadMoreData appends each returned page to it.
        mAdapter = new GoodsStockQueryListAdapter(
                mActivity, new ArrayList<MenuStockData>());
        setAdapter(mAdapter);
    }

    private void setupExternalInputView() {
        // Input arriving through mInputEdit is reported as a barcode and opens the stock search
        // dialog. The listener is set before start() so the first input is not missed.
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String barCode) {
                startGoodsBarCodeSearch(barCode);
            }
        });
        mExternalInputView.start();
    }

    private void resetSearchData() {
        // Resets only the filter values, not the tab labels or the mCurrent category objects. It
        // is called once from setupView, before any selection can exist.
        mBranchStoreId = null;
        mDepartTypeId = "-100";
        mMenuTypeId = "-100";
        mSortType = null;
        mSupplierId = null;
    }

    /**
     * Callers update the filter fields first, because the list refresh and the totals query each
     * read them when they start.
     */
    private void startQueryData() {
        startRefreshData();
        startQueryCollectData();
    }

    /**
     * The tabs stay hidden until the title bar has been laid out. Only then is its width known, so
     * each tab can be sized and the right ones made visible.
     */
    private void setupTabHolder(View contentView) {
        mStoreHolder = new TabHolder();
        mStoreHolder.mLayout = contentView.findViewById(R.id.mStoreLayout);
        mStoreHolder.mText = (TextView) contentView.findViewById(R.id.mStoreText);
        mStoreHolder.mLine = contentView.findViewById(R.id.mStoreLine);

        mSupplierHolder = new TabHolder();
        mSupplierHolder.mLayout = contentView.findViewById(R.id.mSupplierLayout);
        mSupplierHolder.mText = (TextView) contentView.findViewById(R.id.mSupplierText);
        mSupplierHolder.mLine = contentView.findViewById(R.id.mSupplierLine);

        mFirstCategoryHolder = new TabHolder();
        mFirstCategoryHolder.mLayout = contentView.findViewById(R.id.mFirstCategoryLayout);
        mFirstCategoryHolder.mText = (TextView) contentView.findViewById(R.id.mFirstCategoryText);
        mFirstCategoryHolder.mLine = contentView.findViewById(R.id.mFirstCategoryLine);

        mSecondCategoryHolder = new TabHolder();
        mSecondCategoryHolder.mLayout = contentView.findViewById(R.id.mSecondCategoryLayout);
        mSecondCategoryHolder.mText = (TextView) contentView.findViewById(R.id.mSecondCategoryText);
        mSecondCategoryHolder.mLine = contentView.findViewById(R.id.mSecondCategoryLine);

        mStoreHolder.show(false);
        mSupplierHolder.show(false);
        mFirstCategoryHolder.show(false);
        mSecondCategoryHolder.show(false);

        mTitleLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the resize and show logic runs
                        // once and not on every later layout pass.
                        mTitleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        // The title width is split evenly over four slots. For example, a 1082 px
                        // title gives Math.round(270.5) = 271 px per tab. Hidden tabs still
                        // receive the width.
                        int itemWidth = Math.round(mTitleLayout.getWidth() / 4.0f);
                        mStoreHolder.mLayout.getLayoutParams().width = itemWidth;
                        mSupplierHolder.mLayout.getLayoutParams().width = itemWidth;
                        mFirstCategoryHolder.mLayout.getLayoutParams().width = itemWidth;
                        mSecondCategoryHolder.mLayout.getLayoutParams().width = itemWidth;

                        // Only a chain main store gets the store tab. The first-category tab is
                        // hidden again when CommUtils.onlyOneCategory() is true, which leaves
                        // second category as the only category filter.
                        if (StoreCache.isChainMainStore()) {
                            mStoreHolder.show(true);
                        }
                        mFirstCategoryHolder.show(true);
                        mSecondCategoryHolder.show(true);
                        mSupplierHolder.show(true);

                        if (CommUtils.onlyOneCategory()) {
                            mFirstCategoryHolder.show(false);
                        }
                    }
                });

        // Hidden tabs are registered as well. A GONE view takes no clicks, so registering them
        // does nothing until they are shown.
        setViewClick(mStoreHolder.mLayout, mSupplierHolder.mLayout, mFirstCategoryHolder.mLayout, mSecondCategoryHolder.mLayout);

        // Before any branch is picked, the store tab shows the logged-in store's name, matching
        // the null mBranchStoreId.
        if (StoreCache.isChainMainStore()) {
            mStoreHolder.mText.setText(StoreCache.getStoreName());
        }
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mStoreHolder.mLayout) {
            doStoreLayoutClick();

        } else if (v == mSupplierHolder.mLayout) {
            doSupplierClick();

        } else if (v == mFirstCategoryHolder.mLayout) {
            doFirstCategoryLayoutClick();

        } else if (v == mSecondCategoryHolder.mLayout) {
            doSecondCategoryLayoutClick();

        } else if (v == mSearchButton) {
            doSearchClick();

        } else if (v == mStockSortButton) {
            doStockSortButtonClick();
        } else if (v == mGotoBillButton) {
            startActivity(MainBillActivity.class);
        }
    }

    /**
     * A cached list opens the dialog at once. Otherwise the list is loaded off the main thread,
     * and onPostExecute shows the dialog and caches the list.
     */
    private void doSupplierClick() {
        if (!CheckUtils.isEmpty(mSupplierList)) {
            showSupplierSelectDialog(mSupplierList);
            return;
        }

        showLoading();
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<SupplierListRsp>() {
            @Override
            public SupplierListRsp doInBackground() {
                if (mBranchStoreId != null
                        && StoreCache.getStoreId() != mBranchStoreId.intValue()) {
                    try {
                        return Api.getSupplierListSync(mBranchStoreId, null, 1, 100);
                    } catch (MException e) {
                        e.printStackTrace();
                        SupplierListRsp failed = new SupplierListRsp();
                        failed.code = e.getCode();
                        failed.message = e.getMessage();
                        return failed;
                    }
                } else {
                    List<StoreStockSupplier> list = SupplierCache.getList();
                    SupplierListRsp success = new SupplierListRsp();
                    // The cached list is wrapped with code 1 so it takes the same result path as a
                    // network response.
                    success.code = 1;
                    success.data = list;
                    return success;
                }
            }

            @Override
            public void onPostExecute(SupplierListRsp result) {
                dismissLoading();

                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                // An empty result is shown as a toast and is not cached, so the next click fetches
                // again.
                if (CheckUtils.isEmpty(result.data)) {
                    ToastUtils.show(R.string.supplier_data_null);
                    return;
                }

                mSupplierList = result.data;
                showSupplierSelectDialog(mSupplierList);
            }
        });
    }

    /**
     * Row 0 is the "all suppliers" entry, so supplier rows are offset by one. For example,
     * position 3 picks list.get(2).
     */
    private void showSupplierSelectDialog(final List<StoreStockSupplier> list) {
        final PopDialog dialog = new PopDialog(mActivity);
        dialog.addItem(ResUtils.getString(R.string.all_supplier));
        for (StoreStockSupplier supplier : list) {
            dialog.addItem(supplier.shortName);
        }
        dialog.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            mSupplierHolder.mText.setText(R.string.all_supplier);
                            mSupplierId = null;
                        } else {
                            StoreStockSupplier selectSupplier = list.get(position - 1);
                            mSupplierHolder.mText.setText(selectSupplier.shortName);
                            mSupplierId = selectSupplier.supplierId;
                        }
                        // Both queries rerun on every pick, even when the same row is chosen
                        // again.
                        startQueryData();
                    }
                });
        dialog.showAsDropDown(mSupplierHolder.mLayout);
    }

    /**
     * The totals query takes no sort parameter, so only the list is refreshed here. A value
     * outside 0 to 2 is left unchanged.
     */
    private void doStockSortButtonClick() {
        // cycles none (0) -> descending (1) -> ascending (2) -> none
        int sort = ParseUtils.parseInt(mSortType);
        if (sort == 0) {
            sort = 1;
        } else if (sort == 1) {
            sort = 2;
        } else if (sort == 2) {
            sort = 0;
        }
        mSortType = sort;
        showSortType(mSortType);

        showLoading(false);
        startRefreshData();
    }

    private void showSortType(int sort) {
        // The drawables are cleared first, so sort 0 ends with no arrow and the old arrow never
        // stays next to a new one.
        mStockSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (sort == 1) {
            mStockSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_down_accent, 0);
        } else if (sort == 2) {
            mStockSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_up_accent, 0);
        }
    }

    /**
     * The dialog searches within the current branch store. When it is dismissed, mInputEdit gets
     * its focus back so barcode input can continue.
     */
    private void doSearchClick() {
        MenuStockSearchDialog dialog = new MenuStockSearchDialog(mActivity);
        dialog.setBranchStoreId(mBranchStoreId);
        dialog.show();
        dialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetInputEdit();
            }
        });
    }

    /**
     * With a single category level, second categories are loaded for the whole store. With two
     * levels, they depend on the picked first category.
     */
    private void doSecondCategoryLayoutClick() {
        if (CommUtils.onlyOneCategory()) {
            doOneSecondCategoryLayoutClick();
        } else {
            doTwoSecondCategoryLayoutClick();
        }
    }

    /**
     * Caches the result in mSecondCategoryList. The first-category tab is hidden in this mode and
     * clearCategoryFilter writes only "-100", so mDepartTypeId stays "-100" and typeId is null.
     */
    private void doOneSecondCategoryLayoutClick() {
        if (!CheckUtils.isEmpty(mSecondCategoryList)) {
            showSecondCategorySelectDialog(mSecondCategoryList);
            return;
        }

        showLoading(false);

        String typeId = CheckUtils.isEquals(mDepartTypeId, "-100")
                ? null : mDepartTypeId;

        Api.getSecondCategoryList(StoreCache.getStoreId(), mBranchStoreId, typeId,
                new OnApiCallback<ResultData<List<MenuSecondCategoryVo>>>() {
                    @Override
                    public void onSuccess(ResultData<List<MenuSecondCategoryVo>> result) {
                        dismissLoading();
                        if (ResultHelper.isFailed(result)) {
                            ToastUtils.show(result.message);
                            return;
                        }

                        if (CheckUtils.isEmpty(result.data)) {
                            ToastUtils.show(R.string.menu_category_empty);
                            return;
                        }

                        mSecondCategoryList = result.data;
                        showSecondCategorySelectDialog(result.data);
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * The result is cached on the picked first category, so each first category loads its own list
     * once. It is also written to mSecondCategoryList, which only one-level mode reads.
     */
    private void doTwoSecondCategoryLayoutClick() {
        if (mCurrentFirstCategory == null) {
            ToastUtils.show(R.string.select_first_category);
            return;
        }

        if (!CheckUtils.isEmpty(mCurrentFirstCategory.secondCategoryList)) {
            showSecondCategorySelectDialog(mCurrentFirstCategory.secondCategoryList);
            return;
        }

        showLoading(false);

        String typeId = CheckUtils.isEquals(mDepartTypeId, "-100")
                ? null : mDepartTypeId;

        Api.getSecondCategoryList(StoreCache.getStoreId(), mBranchStoreId, typeId,
                new OnApiCallback<ResultData<List<MenuSecondCategoryVo>>>() {
                    @Override
                    public void onSuccess(ResultData<List<MenuSecondCategoryVo>> result) {
                        dismissLoading();
                        if (ResultHelper.isFailed(result)) {
                            ToastUtils.show(result.message);
                            return;
                        }

                        if (CheckUtils.isEmpty(result.data)) {
                            ToastUtils.show(R.string.menu_category_empty);
                            return;
                        }

                        mSecondCategoryList = result.data;
                        mCurrentFirstCategory.secondCategoryList = result.data;
                        showSecondCategorySelectDialog(result.data);
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Row 0 clears the second-category filter back to "-100". Any other row sets mMenuTypeId from
     * list.get(position - 1).
     */
    private void showSecondCategorySelectDialog(final List<MenuSecondCategoryVo> list) {
        final PopDialog dialog = new PopDialog(mActivity);
        dialog.addItem(ResUtils.getString(R.string.all_second_category));
        for (MenuSecondCategoryVo categoryVo : list) {
            dialog.addItem(categoryVo.MenuTypeName);
        }
        dialog.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            mMenuTypeId = "-100";
                            mCurrentSecondCategory = null;
                            mSecondCategoryHolder.mText.setText(R.string.all_second_category);
                        } else {
                            mCurrentSecondCategory = list.get(position - 1);
                            mMenuTypeId = mCurrentSecondCategory.MenuTypeID;
                            mSecondCategoryHolder.mText.setText(mCurrentSecondCategory.MenuTypeName);
                        }
                        startQueryData();
                    }
                });
        dialog.showAsDropDown(mSecondCategoryHolder.mLayout);
    }

    /**
     * The first-category list is requested once per store, scoped by the logged-in store and
     * mBranchStoreId. The result is cached in mFirstCategoryList.
     */
    private void doFirstCategoryLayoutClick() {
        if (!CheckUtils.isEmpty(mFirstCategoryList)) {
            showFirstCategorySelectDialog(mFirstCategoryList);
            return;
        }

        showLoading(false);

        Api.getFirstCategoryList(StoreCache.getStoreId(), mBranchStoreId,
                new OnApiCallback<ResultData<List<MenuFirstCategoryVo>>>() {
                    @Override
                    public void onSuccess(ResultData<List<MenuFirstCategoryVo>> result) {
                        dismissLoading();
                        if (ResultHelper.isFailed(result)) {
                            ToastUtils.show(result.message);
                            return;
                        }

                        if (CheckUtils.isEmpty(result.data)) {
                            ToastUtils.show(R.string.menu_category_empty);
                            return;
                        }

                        mFirstCategoryList = result.data;
                        showFirstCategorySelectDialog(result.data);
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Picking a first category also resets the second-category filter and its label, so a second
     * category chosen under the previous first category is not kept.
     */
    private void showFirstCategorySelectDialog(final List<MenuFirstCategoryVo> list) {
        final PopDialog dialog = new PopDialog(mActivity);
        dialog.addItem(ResUtils.getString(R.string.all_first_category));
        for (MenuFirstCategoryVo categoryVo : list) {
            dialog.addItem(categoryVo.DepartTypeName);
        }
        dialog.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            // Row 0 clears both category levels, because a second category has no
                            // meaning once the first-category filter is removed.
                            clearCategoryFilter();
                        } else {
                            mCurrentFirstCategory = list.get(position - 1);
                            mDepartTypeId = mCurrentFirstCategory.DepartTypeID;
                            mFirstCategoryHolder.mText.setText(mCurrentFirstCategory.DepartTypeName);
                            mMenuTypeId = "-100";
                            mCurrentSecondCategory = null;
                            mSecondCategoryHolder.mText.setText(R.string.all_second_category);
                        }
                        startQueryData();
                    }
                });
        dialog.showAsDropDown(mFirstCategoryHolder.mLayout);
    }

    /**
     * Back to all first and second categories, with their tab labels.
     */
    private void clearCategoryFilter() {
        // Only the fields and labels change here. Callers run startQueryData themselves
        // afterwards.
        mDepartTypeId = "-100";
        mCurrentFirstCategory = null;
        mFirstCategoryHolder.mText.setText(R.string.all_first_category);
        mMenuTypeId = "-100";
        mCurrentSecondCategory = null;
        mSecondCategoryHolder.mText.setText(R.string.all_second_category);
    }

    /**
     * The chain store list is fetched once and cached in mStoreChainList, then shown as a
     * drop-down with one row per store.
     */
    private void doStoreLayoutClick() {
        if (!CheckUtils.isEmpty(mStoreChainList)) {
            showChainStoreSelectDialog(mStoreChainList);
            return;
        }

        showLoading(false);
        Api.getStoreChainList(StoreCache.getStoreId(),
                new OnApiCallback<ResultData<List<StoreChain>>>() {
                    @Override
                    public void onSuccess(ResultData<List<StoreChain>> result) {
                        dismissLoading();
                        if (ResultHelper.isFailed(result)) {
                            ToastUtils.show(result.message);
                            return;
                        }

                        if (CheckUtils.isEmpty(result.data)) {
                            ToastUtils.show(R.string.empty_result);
                            return;
                        }

                        mStoreChainList = result.data;
                        showChainStoreSelectDialog(result.data);
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * There is no "all" row, so position indexes the list directly. Each pick sets mBranchStoreId
     * to a store's id.
     */
    private void showChainStoreSelectDialog(final List<StoreChain> list) {
        final PopDialog dialog = new PopDialog(mActivity);
        for (StoreChain store : list) {
            dialog.addItem(store.storeName);
        }
        dialog.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        StoreChain storeChain = list.get(position);
                        // Switching store clears the category filters, restarts both queries and
                        // drops the cached first category, second category and supplier lists, so
                        // the next tab click loads them for the new store. The queries don't read
                        // those lists, so clearing them after starting the queries changes nothing
                        // for them.
                        mBranchStoreId = storeChain.storeId;
                        mStoreHolder.mText.setText(storeChain.storeName);
                        clearCategoryFilter();
                        startQueryData();

                        mFirstCategoryList = null;
                        mSecondCategoryList = null;
                        mSupplierList = null;
                    }
                });
        dialog.showAsDropDown(mStoreHolder.mLayout);
    }

    /**
     * The no-data view and the list layout swap visibility, so exactly one of them is shown.
     */
    private void showNoDataView(boolean show) {
        mNoDataView.show(show);
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the same search dialog as the search button, but starts a search for the scanned code
     * at once, scoped to mBranchStoreId.
     */
    private void startGoodsBarCodeSearch(String barCode) {
        MenuStockSearchDialog dialog = new MenuStockSearchDialog(mActivity);
        dialog.setBranchStoreId(mBranchStoreId);
        dialog.showSearch(barCode, true);
        dialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetInputEdit();
            }
        });
    }

    /**
     * Input restart and focus run 300 ms later, posted on the edit itself, and not during the
     * dismiss callback.
     */
    private void resetInputEdit() {
        mInputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemUtils.restartInput(mInputEdit, mActivity);
                mInputEdit.requestFocus();
            }
        }, 300);
    }

    /**
     * Turns the marker values into nulls before the call. For example, mDepartTypeId "-100"
     * becomes null, mSortType 0 becomes null and mSortType 2 stays 2. mOffSet and mLimit choose
     * the page.
     */
    @Override
    protected void startLoadMoreData() {
        Integer branchStoreId = mBranchStoreId;
        Integer supplierId = mSupplierId;
        String departTypeId = CheckUtils.isEquals(mDepartTypeId, "-100")
                ? null : mDepartTypeId;
        String menuTypeId = CheckUtils.isEquals(mMenuTypeId, "-100")
                ? null : mMenuTypeId;
        Integer stockSort = ParseUtils.parseInt(mSortType) == 0
                ? null : mSortType;

        Api.getMenuStockList(StoreCache.getStoreId(), branchStoreId, supplierId, departTypeId, menuTypeId, stockSort, mOffSet, mLimit,
                new OnApiCallback<ResultData<List<MenuStockData>>>() {
                    @Override
                    public void onSuccess(ResultData<List<MenuStockData>> result) {
                        dismissLoading();
                        // A response that is not a success ends the load with a toast. The adapter
                        // and offset stay unchanged, so the same offset is asked for again.
                        if (!ResultHelper.isSuccess(result)) {
                            ToastUtils.show(result.message);
                            mLoadMoreContainer.loadMoreFinish(false, true);
                            return;
                        }

                        // Each page is appended, and the offset advances after every successful
                        // response, even an empty one. loadMoreFinish receives whether the adapter
                        // is empty and whether this page returned rows.
                        if (!CheckUtils.isEmpty(result.data)) {
                            mAdapter.addAll(result.data);
                        }

                        addOffset();
                        mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));

                        // The no-data check runs after the rows are added, so it reflects all
                        // pages loaded so far.
                        showNoDataView(mAdapter.isEmpty());
                    }

                    @Override
                    public void onFailed(MException e) {
                        // On a network failure the offset stays put, and the empty state is taken
                        // from the rows already shown.
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                        mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                    }
                });
    }

    /**
     * The totals use the same filters as the list but no sort or paging. A failure is ignored, so
     * the previous totals stay on screen.
     */
    private void startQueryCollectData() {
        Integer branchStoreId = mBranchStoreId;
        Integer supplierId = mSupplierId;
        String departTypeId = CheckUtils.isEquals(mDepartTypeId, "-100")
                ? null : mDepartTypeId;
        String menuTypeId = CheckUtils.isEquals(mMenuTypeId, "-100")
                ? null : mMenuTypeId;
        Api.getMenuStockCollect(StoreCache.getStoreId(), branchStoreId, supplierId, departTypeId, menuTypeId,
                new OnApiCallback<ResultData<MenuStockCollectData>>() {
                    @Override
                    public void onSuccess(ResultData<MenuStockCollectData> result) {
                        // result.data is passed without a success check. Null data, for example
                        // from a failed result, shows all totals as zero.
                        updateMenuCollectView(result.data);
                    }

                    @Override
                    public void onFailed(MException e) {
                    }
                });
    }

    /**
     * The totals default to zero when data is null. The stock cost amount shows "***" unless the
     * user has the cost-price privilege, while the sale amount is always shown.
     */
    private void updateMenuCollectView(MenuStockCollectData data) {
        int menuNumber = 0;
        double stockNumber = 0;
        double stockAmount = 0;
        double stockSaleAmount = 0;

        if (data != null) {
            menuNumber = data.menuNumber;
            stockNumber = data.stockNumber;
            stockAmount = data.stockAmount;
            stockSaleAmount = data.stockSaleAmount;
        }

        String amount = "***";
        if (LoginManager.getInstance().hasLookCostPricePrivilege()) {
            amount = ParseUtils.decimal2(stockAmount);
        }

        // The format takes, in order, the goods count, the stock quantity, the cost amount (or
        // "***") and the sale amount with two decimals.
        mTipsView.setText(ResUtils.getString(R.string.tips_goods_stock_query3, menuNumber, ParseUtils.parseDouble(stockNumber),
                amount, ParseUtils.decimal2(stockSaleAmount)));
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_goods_stock_query_v2;
    }

    /**
     * The fields are filled by setupTabHolder before any call to show(), which dereferences
     * mLayout and mLine.
     */
    private class TabHolder {
        public TextView mText;
        public View mLayout;
        public View mLine;

        /**
         * The underline always follows the tab's visibility, so a hidden tab leaves no stray line.
         */
        public void show(boolean show) {
            mLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            mLine.setVisibility(!show ? View.GONE : View.VISIBLE);
        }
    }
}

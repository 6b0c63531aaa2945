/*
 * Shows a paged list of menu stock alerts and a summary tip with low and high counts, filtered by
 * alert type, supplier, first category and second category. setupView builds four filter tabs, the
 * list and the views, sets every filter to "all", then runs the first query. Each filter dialog
 * writes the shared filter fields and calls startQueryData, which reloads the list and the summary
 * from those fields. The supplier and category lists are fetched the first time a tab is tapped
 * and kept in fields for reuse while they are non-empty. Barcodes typed into mInputEdit open a
 * search dialog, and closing either search dialog puts focus back on that edit.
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
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuStockAlertCollectData;
import com.norrilio.model.http.entity.MenuStockAlertCollectRsp;
import com.norrilio.model.http.entity.MenuStockAlertMenuListRsp;
import com.norrilio.model.http.entity.SupplierListRsp;
import com.norrilio.ui.adapter.MenuStockAlertQueryListAdapter;
import com.norrilio.ui.dialog.MenuStockAlertSearchDialog;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuStockAlertQueryFragment extends BaseLmFragment {

    /**
     * Bar that holds the four filter tabs; its measured width sets each tab's width in
     * setupTabHolder.
     */
    @ViewId(R.id.mTitleLayout)
    private View mTitleLayout;
    /**
     * The four holders below are built in setupTabHolder; onViewClick tells taps apart by
     * comparing against their mLayout views.
     */
    private TabHolder mAlertTypeHolder;
    private TabHolder mSupplierHolder;
    private TabHolder mFirstCategoryHolder;
    private TabHolder mSecondCategoryHolder;
    /**
     * Created in setupView; after that its text is changed only by updateMenuCollectView.
     */
    private TipsView mTipsView; // 提示信息视图
    @ViewId(R.id.mSearchButton)
    private View mSearchButton;
    private NoDataView mNoDataView;
    /**
     * Wraps mInputEdit and passes each barcode it reports to startGoodsBarCodeSearch.
     */
    private ExternalInputView mExternalInputView;
    /**
     * Input target for barcodes; resetInputEdit gives it focus again after a search dialog closes.
     */
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;

    @Autowired
    private IMenuQueryController mMenuQueryController;

    /** 查询条件 start **/
    private Integer mAlertType; // 当前预警类型
    /**
     * null means no supplier filter; otherwise it holds the supplierId of the entry picked in
     * showSupplierSelectDialog.
     */
    private Integer mSupplierId; // 当前供货商id
    /**
     * Filled only by a successful, non-empty fetch, then reused on every later supplier tap.
     */
    private List<StoreStockSupplier> mSupplierList; // 供应商列表
    /**
     * "-100" stands for all first categories and is turned into null before any API call.
     */
    private String mDepartTypeId = "-100";
    /**
     * Cache of first categories, kept once a fetch returns a non-empty list.
     */
    private List<MenuFirstCategoryVo> mFirstCategoryList;
    /**
     * null while "all" is selected; the two-level second-category tap needs this set.
     */
    private MenuFirstCategoryVo mCurrentFirstCategory;
    /**
     * Uses the same "-100" means-all rule as mDepartTypeId and is also sent as null in that case.
     */
    private String mMenuTypeId = "-100"; // 二级分类ID
    /**
     * Last fetched second-category list; in one-level mode it is reused as the cache no matter
     * which first category is chosen.
     */
    private List<MenuSecondCategoryVo> mSecondCategoryList;
    /**
     * null while "all second categories" is selected.
     */
    private MenuSecondCategoryVo mCurrentSecondCategory;
    /** 查询条件 end **/

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_menu_stock_alert_query;
    }

    /**
     * Order matters: the views must exist before the query, and resetSearchData must run before
     * startQueryData because both requests read the filter fields.
     */
    @Override
    public void setupView(View contentView) {
        // Sets the base class's starting offset to 1; startLoadMoreData sends mOffSet and calls
        // addOffset after each successful page.
        mDefaultOffSet = 1;

        setViewClick(mSearchButton);

        setupTabHolder(contentView);

        mNoDataView = new NoDataView(contentView);
        mTipsView = new TipsView(contentView);
        // The tip is shown from the start, before the summary request has returned.
        mTipsView.show(true);

        setupListView();

        setupExternalInputView();

        // 设置数据查询条件
        resetSearchData();

        // 开始查询
        startQueryData();
    }

    /**
     * Neither the list nor its rows take focus.
     */
    private void setupListView() {
        mListView.setItemsCanFocus(false);
        mListView.setFocusable(false);
        setAutoLoadMore(true); // 开启自动加载更多
        // The adapter starts empty; startLoadMoreData adds rows to it page by page.
        mAdapter = new MenuStockAlertQueryListAdapter(mActivity, new ArrayList<>());
        setAdapter(mAdapter);
    }

    /**
     * start() is called after the listener is set, so no reported barcode arrives before there is
     * a handler for it.
     */
    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String barcode) {
                startGoodsBarCodeSearch(barcode);
            }
        });
        mExternalInputView.start();
    }

    /**
     * Restores "all" for every filter: -1 matches the all-alert item in doAlertTypeClick, "-100"
     * is the category sentinel and a null supplier sends no filter. Tab texts and the current
     * category objects are left as they are.
     */
    private void resetSearchData() {
        // 默认查询全部预警类型
        mAlertType = -1;
        mDepartTypeId = "-100";
        mMenuTypeId = "-100";
        mSupplierId = null;
    }

    /**
     * startRefreshData comes from the base class; both requests take a snapshot of the filter
     * fields at call time.
     */
    private void startQueryData() {
        startRefreshData(); // 查询具体的菜单数据
        startQueryCollectData(); // 查询菜单统计数据
    }

    /**
     * 类型布局切换，方便动态计算宽度
     */
    private class TabHolder {
        /**
         * Tab cell that receives clicks and whose width is set to a quarter of the title bar.
         */
        public View mLayout;
        /**
         * Label that shows the current selection for this filter.
         */
        public TextView mText;
        /**
         * Separator shown and hidden together with mLayout.
         */
        public View mLine;

        /**
         * Keeps the cell and its line in the same visibility state, so a hidden tab leaves no
         * stray separator behind.
         */
        public void show(boolean show) {
            mLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            mLine.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds each holder to its views, keeps all four hidden until the title bar has a real width,
     * then sizes and shows them once.
     */
    private void setupTabHolder(View contentView) {
        mAlertTypeHolder = new TabHolder();
        mAlertTypeHolder.mLayout = contentView.findViewById(R.id.mAlertTypeLayout);
        mAlertTypeHolder.mText = contentView.findViewById(R.id.mAlertTypeText);
        mAlertTypeHolder.mLine = contentView.findViewById(R.id.mAlertTypeLine);

        mSupplierHolder = new TabHolder();
        mSupplierHolder.mLayout = contentView.findViewById(R.id.mSupplierLayout);
        mSupplierHolder.mText = contentView.findViewById(R.id.mSupplierText);
        mSupplierHolder.mLine = contentView.findViewById(R.id.mSupplierLine);

        mFirstCategoryHolder = new TabHolder();
        mFirstCategoryHolder.mLayout = contentView.findViewById(R.id.mFirstCategoryLayout);
        mFirstCategoryHolder.mText = contentView.findViewById(R.id.mFirstCategoryText);
        mFirstCategoryHolder.mLine = contentView.findViewById(R.id.mFirstCategoryLine);

        mSecondCategoryHolder = new TabHolder();
        mSecondCategoryHolder.mLayout = contentView.findViewById(R.id.mSecondCategoryLayout);
        mSecondCategoryHolder.mText = contentView.findViewById(R.id.mSecondCategoryText);
        mSecondCategoryHolder.mLine = contentView.findViewById(R.id.mSecondCategoryLine);

        // 一开始都是隐藏状态，等onGlobalLayout动态设置宽度后再显示
        mAlertTypeHolder.show(false);
        mSupplierHolder.show(false);
        mFirstCategoryHolder.show(false);
        mSecondCategoryHolder.show(false);

        // 让每一项的宽度都为布局宽度的1/4
        mTitleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the sizing runs only once and the layout
                // passes caused by the changes below do not call it again.
                mTitleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // 布局宽度
                int titleWidth = mTitleLayout.getWidth();
                // 每一个项的宽度按四等分来计算
                int itemWidth = Math.round(titleWidth / 4F);

                // 动态设置每一项的宽度
                mAlertTypeHolder.mLayout.getLayoutParams().width = itemWidth;
                // Example: a 1080 px bar gives 1080 / 4 = 270 per tab; 1082 px gives 270.5, which
                // rounds to 271.
                mSupplierHolder.mLayout.getLayoutParams().width = itemWidth;
                mFirstCategoryHolder.mLayout.getLayoutParams().width = itemWidth;
                mSecondCategoryHolder.mLayout.getLayoutParams().width = itemWidth;

                // 显示出来
                mAlertTypeHolder.show(true);
                // Setting these from GONE to VISIBLE requests a new layout, and that layout
                // applies the widths set above.
                mFirstCategoryHolder.show(true);
                mSecondCategoryHolder.show(true);
                mSupplierHolder.show(true);

                // 只有一级分类时，隐藏一级分类选项
                if (CommUtils.onlyOneCategory()) {
                    // With a single category level the first-category tab is hidden again, so
                    // three quarter-width tabs stay visible, and second-category taps take the
                    // one-level path.
                    mFirstCategoryHolder.show(false);
                }
            }
        });

        // Every click goes to onViewClick, which dispatches by view identity.
        setViewClick(mAlertTypeHolder.mLayout,
                mSupplierHolder.mLayout,
                mFirstCategoryHolder.mLayout,
                mSecondCategoryHolder.mLayout);
    }

    @Override
    protected void onViewClick(View v) {
        // The search button shares this dispatcher with the four tabs.
        if (v == mAlertTypeHolder.mLayout) {
            doAlertTypeClick();
        } else if (v == mSupplierHolder.mLayout) {
            doSupplierClick();
        } else if (v == mFirstCategoryHolder.mLayout) {
            doFirstCategoryLayoutClick();
        } else if (v == mSecondCategoryHolder.mLayout) {
            doSecondCategoryLayoutClick();
        } else if (v == mSearchButton) {
            doSearchClick();
        }
    }

    /**
     * 预警类型选择
     */
    private void doAlertTypeClick() {
        // Each item's id becomes mAlertType: -1 for all, 0 for low stock, 1 for high stock.
        PopDialog dialog = new PopDialog(mActivity);
        dialog.addItem(-1, ResUtils.getString(R.string.all_alert));
        dialog.addItem(0, ResUtils.getString(R.string.stock_low));
        dialog.addItem(1, ResUtils.getString(R.string.stock_high));
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked item gives both the new filter value and the tab text, and any
                // choice, including the current one, triggers a full requery.
                PopDialog.Item i = dialog.getItem(position);
                mAlertType = i.id;
                mAlertTypeHolder.mText.setText(i.name);
                startQueryData();
            }
        });
        dialog.showAsDropDown(mAlertTypeHolder.mLayout);
    }

    /**
     * 供应商选择
     */
    private void doSupplierClick() {
        // A cached non-empty list skips the network and opens the dialog at once.
        if (!CheckUtils.isEmpty(mSupplierList)) {
            showSupplierSelectDialog(mSupplierList);
            return;
        }
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<SupplierListRsp>() {
            @Override
            public SupplierListRsp doInBackground() {
                try {
                    // This synchronous call runs in doInBackground, off the main thread.
                    return Api.getSupplierListSync(StoreCache.getStoreId(), null, 1, 100);
                } catch (MException e) {
                    e.printStackTrace();
                    // Turns the exception into a response carrying its code and message, so
                    // onPostExecute handles a failure through the same ResultHelper.isFailed check
                    // and shows the message.
                    SupplierListRsp rsp = new SupplierListRsp();
                    rsp.code = e.getCode();
                    rsp.message = e.getMessage();
                    return rsp;
                }
            }

            @Override
            public void onPostExecute(SupplierListRsp supplierListRsp) {
                if (ResultHelper.isFailed(supplierListRsp)) {
                    ToastUtils.show(supplierListRsp.message);
                    return;
                }
                // An empty result is not cached, so the next tap fetches again.
                if (CheckUtils.isEmpty(supplierListRsp.data)) {
                    ToastUtils.show(R.string.supplier_data_null);
                    return;
                }

                mSupplierList = supplierListRsp.data;
                showSupplierSelectDialog(mSupplierList);
            }
        });
    }

    /**
     * 供应商选择弹框显示
     *
     * @param supplierList 供应商列表
     */
    private void showSupplierSelectDialog(List<StoreStockSupplier> supplierList) {
        // Position 0 is "all suppliers", so a supplier sits at list index position - 1; for
        // example, position 3 picks supplierList.get(2).
        PopDialog dialog = new PopDialog(mActivity);
        dialog.addItem(ResUtils.getString(R.string.all_supplier));
        for (StoreStockSupplier item : supplierList) {
            dialog.addItem(item.shortName);
        }
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 保存当前选择的供应商id
                if (position == 0) {
                    mSupplierHolder.mText.setText(R.string.all_supplier);
                    // A null supplier id means the next queries send no supplier filter.
                    mSupplierId = null;
                } else {
                    StoreStockSupplier supplier = supplierList.get(position - 1);
                    mSupplierHolder.mText.setText(supplier.shortName);
                    mSupplierId = supplier.supplierId;
                }

                startQueryData();
            }
        });
        dialog.showAsDropDown(mSupplierHolder.mLayout);
    }

    /**
     * 第一个分类的点击事件
     */
    private void doFirstCategoryLayoutClick() {
        // Same caching rule as suppliers: only a non-empty fetched list is reused.
        if (!CheckUtils.isEmpty(mFirstCategoryList)) {
            showFirstCategorySelectDialog(mFirstCategoryList);
            return;
        }

        Api.getFirstCategoryList(StoreCache.getStoreId(), null, new OnApiCallback<ResultData<List<MenuFirstCategoryVo>>>() {
            @Override
            public void onSuccess(ResultData<List<MenuFirstCategoryVo>> data) {
                if (ResultHelper.isFailed(data)) {
                    ToastUtils.show(data.message);
                    return;
                }
                if (CheckUtils.isEmpty(data.data)) {
                    ToastUtils.show(R.string.menu_category_empty);
                    return;
                }

                // 保存到成员变量里面
                mFirstCategoryList = data.data;
                // The dialog is shown only after the list has been stored in mFirstCategoryList.
                showFirstCategorySelectDialog(data.data);
            }

            @Override
            public void onFailed(MException e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * 第一个分类数据的弹框显示
     *
     * @param categoryList 类别列表
     */
    private void showFirstCategorySelectDialog(List<MenuFirstCategoryVo> categoryList) {
        // Position 0 is "all first categories" and shifts every category down by one index.
        PopDialog dialog = new PopDialog(mActivity);

        dialog.addItem(ResUtils.getString(R.string.all_first_category));
        for (MenuFirstCategoryVo vo : categoryList) {
            dialog.addItem(vo.DepartTypeName);
        }

        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both branches reset the second-category filter and its label, because a second
                // category chosen before belonged to the old first category. mSecondCategoryList
                // is not cleared.
                if (position == 0) {
                    mDepartTypeId = "-100";
                    mCurrentFirstCategory = null;
                    mFirstCategoryHolder.mText.setText(R.string.all_first_category);
                    // 为了避免二级分类参数问题。
                    mMenuTypeId = "-100";
                    mCurrentSecondCategory = null;
                    mSecondCategoryHolder.mText.setText(R.string.all_second_category);
                } else {
                    mCurrentFirstCategory = categoryList.get(position - 1);
                    mDepartTypeId = mCurrentFirstCategory.DepartTypeID;
                    mFirstCategoryHolder.mText.setText(mCurrentFirstCategory.DepartTypeName);
                    // 为了避免二级分类参数问题。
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
     * 第二个分类的点击事件
     */
    private void doSecondCategoryLayoutClick() {
        // The category mode decides which second-category path runs: one-level mode needs no first
        // category, two-level mode needs one.
        if (CommUtils.onlyOneCategory()) {
            doOneSecondCategoryLayoutClick();
        } else {
            doTwoSecondCategoryLayoutClick();
        }
    }

    /**
     * 只有一级分类时，二级分类点击
     */
    private void doOneSecondCategoryLayoutClick() {
        // One-level mode reuses mSecondCategoryList whenever it is non-empty, whatever
        // mDepartTypeId is.
        if (!CheckUtils.isEmpty(mSecondCategoryList)) {
            showSecondCategorySelectDialog(mSecondCategoryList);
            return;
        }
        // The "-100" sentinel becomes null so no first-category filter is sent.
        String departTypeId = CheckUtils.isEquals(mDepartTypeId, "-100") ? null : mDepartTypeId;
        Api.getSecondCategoryList(StoreCache.getStoreId(),
                null,
                departTypeId,
                new OnApiCallback<ResultData<List<MenuSecondCategoryVo>>>() {
                    @Override
                    public void onSuccess(ResultData<List<MenuSecondCategoryVo>> data) {
                        if (ResultHelper.isFailed(data)) {
                            ToastUtils.show(data.message);
                            return;
                        }
                        if (CheckUtils.isEmpty(data.data)) {
                            ToastUtils.show(R.string.menu_category_empty);
                            return;
                        }

                        mSecondCategoryList = data.data;
                        showSecondCategorySelectDialog(data.data);
                    }

                    @Override
                    public void onFailed(MException e) {
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * 有一级分类时，二级分类点击
     */
    private void doTwoSecondCategoryLayoutClick() {
        // With "all first categories" selected there is no parent to list children for, so the
        // user gets a prompt instead of a dialog.
        if (mCurrentFirstCategory == null) {
            ToastUtils.show(R.string.select_first_category);
            return;
        }
        // In this mode each first category keeps its own second-category list on its object.
        if (!CheckUtils.isEmpty(mCurrentFirstCategory.secondCategoryList)) {
            showSecondCategorySelectDialog(mCurrentFirstCategory.secondCategoryList);
            return;
        }
        // 二级分类的参数兼容性处理
        final MenuFirstCategoryVo firstCategory = mCurrentFirstCategory;
        String departTypeId = CheckUtils.isEquals(mDepartTypeId, "-100") ? null : mDepartTypeId;
        Api.getSecondCategoryList(StoreCache.getStoreId(),
                null,
                departTypeId,
                new OnApiCallback<ResultData<List<MenuSecondCategoryVo>>>() {
                    @Override
                    public void onSuccess(ResultData<List<MenuSecondCategoryVo>> data) {
                        if (ResultHelper.isFailed(data)) {
                            ToastUtils.show(data.message);
                            return;
                        }
                        if (CheckUtils.isEmpty(data.data)) {
                            ToastUtils.show(R.string.menu_category_empty);
                            return;
                        }

                        // mSecondCategoryList is also overwritten here, although this mode reads
                        // its list from the first category object.
                        mSecondCategoryList = data.data;
                        // 保存到当前的一级目录分类下面
                        firstCategory.secondCategoryList = data.data;
                        // If the user picked another first category while the request was in
                        // flight, the result is only cached and no dialog opens for a category
                        // that is no longer selected.
                        if (firstCategory != mCurrentFirstCategory) {
                            return;
                        }

                        // 展示数据
                        showSecondCategorySelectDialog(data.data);
                    }

                    @Override
                    public void onFailed(MException e) {
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * 第二个分类数据的弹框显示
     *
     * @param categoryList 类别列表
     */
    private void showSecondCategorySelectDialog(List<MenuSecondCategoryVo> categoryList) {
        // Uses the same position scheme: 0 is "all" and a category sits at index position - 1.
        PopDialog dialog = new PopDialog(mActivity);

        dialog.addItem(ResUtils.getString(R.string.all_second_category));
        for (MenuSecondCategoryVo vo : categoryList) {
            dialog.addItem(vo.MenuTypeName);
        }

        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mMenuTypeId = "-100";
                    mCurrentSecondCategory = null;
                    mSecondCategoryHolder.mText.setText(R.string.all_second_category);
                } else {
                    mCurrentSecondCategory = categoryList.get(position - 1);
                    mMenuTypeId = mCurrentSecondCategory.MenuTypeID;
                    mSecondCategoryHolder.mText.setText(mCurrentSecondCategory.MenuTypeName);
                }

                startQueryData();
            }
        });
        dialog.showAsDropDown(mSecondCategoryHolder.mLayout);
    }

    /**
     * Opens the search dialog with no preset query; closing it hands focus back to the barcode
     * edit.
     */
    private void doSearchClick() {
        final MenuStockAlertSearchDialog dialog = new MenuStockAlertSearchDialog(mActivity);
        dialog.show();
        dialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 恢复输入焦点
                resetInputEdit();
            }
        });
    }

    @Override
    protected void startLoadMoreData() {
        // Filters are copied at request time: the two category sentinels become null, while the
        // alert type is sent as-is, with -1 for all.
        final Integer alertType = mAlertType;
        final Integer supplierId = mSupplierId;
        String departTypeId = CheckUtils.isEquals(mDepartTypeId, "-100") ? null : mDepartTypeId;
        String menuTypeId = CheckUtils.isEquals(mMenuTypeId, "-100") ? null : mMenuTypeId;
        Api.getMenuStockAlertStockList(StoreCache.getStoreId(),
                alertType,
                supplierId,
                departTypeId,
                menuTypeId,
                null,
                mOffSet,
                mLimit,
                new OnApiCallback<MenuStockAlertMenuListRsp>() {
                    @Override
                    public void onSuccess(MenuStockAlertMenuListRsp rsp) {
                        dismissLoading();

                        // A failed response adds no rows and does not call addOffset, so the next
                        // load asks for the same offset again.
                        if (!ResultHelper.isSuccess(rsp)) {
                            ToastUtils.show(rsp.message);
                            mLoadMoreContainer.loadMoreFinish(false, true);
                            return;
                        }

                        // Even an empty page calls addOffset; the second loadMoreFinish argument
                        // is true only when this page returned rows.
                        if (!CheckUtils.isEmpty(rsp.data)) {
                            mAdapter.addAll(rsp.data);
                        }
                        addOffset();
                        mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(rsp.data));
                        // The no-data view follows the total number of rows in the adapter, not
                        // the size of this page.
                        showNoDataView(mAdapter.isEmpty());
                    }

                    @Override
                    public void onFailed(MException e) {
                        // A network failure also leaves mOffSet unchanged and keeps the rows
                        // already loaded.
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                        mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                    }
                });
    }

    /**
     * 数据统计查询
     */
    private void startQueryCollectData() {
        // Uses the same filter snapshot and sentinel rules as startLoadMoreData, but without
        // paging.
        final Integer alertType = mAlertType;
        final Integer supplierId = mSupplierId;
        String departTypeId = CheckUtils.isEquals(mDepartTypeId, "-100") ? null : mDepartTypeId;
        String menuTypeId = CheckUtils.isEquals(mMenuTypeId, "-100") ? null : mMenuTypeId;
        Api.getMenuStockAlertStockCollect(StoreCache.getStoreId(),
                alertType,
                supplierId,
                departTypeId,
                menuTypeId,
                new OnApiCallback<MenuStockAlertCollectRsp>() {
                    @Override
                    public void onSuccess(MenuStockAlertCollectRsp rsp) {
                        // 查询失败或无统计数据时不更新提示
                        if (!ResultHelper.isSuccess(rsp) || rsp.data == null) {
                            return;
                        }
                        updateMenuCollectView(rsp.data);
                    }

                    // Failures are ignored, so the tip keeps its previous text.
                    @Override
                    public void onFailed(MException e) {
                    }
                });
    }

    /**
     * Fills the tip format string with the low and then the high unit counts from the summary.
     */
    private void updateMenuCollectView(MenuStockAlertCollectData data) {
        // 数据统计的tips信息显示
        mTipsView.setText(ResUtils.getString(R.string.tips_menu_stock_alert_query,
                data.lowUnitNumber,
                data.highUnitNumber));
    }

    /**
     * 显示无数据视图
     */
    private void showNoDataView(boolean isNoData) {
        // The no-data view and the list container are always shown in opposite states.
        mNoDataView.show(isNoData);
        mListViewLayout.setVisibility(isNoData ? View.GONE : View.VISIBLE);
    }

    /**
     * Hands the scanned barcode to a new search dialog; closing it, like the manual search, gives
     * focus back to the edit.
     */
    private void startGoodsBarCodeSearch(String barcode) {
        final MenuStockAlertSearchDialog dialog = new MenuStockAlertSearchDialog(mActivity);
        dialog.showSearch(barcode, true);
        dialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 恢复输入焦点
                resetInputEdit();
            }
        });
    }

    /**
     * Waits 300 ms, then restarts input on mInputEdit and focuses it, so the edit can receive the
     * next barcode after a dialog closes.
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
}

/*
 * Shows a dialog for picking goods: it browses categories, fills a paged grid of goods, and builds
 * a list of chosen items with quantities. Showing the dialog loads first- and second-level
 * categories in the background. Picking a first-level category fills the second-level row, and
 * picking a second-level category fills the grid, either from pages already cached on that
 * category or by paging through the query controller. Grid taps, search results and scanned
 * barcodes all go through doItemClick, which may open a set, unit or SKU picker before adding a
 * new entry or raising an entry's Amount. mMenuSecondCategory is the shared state that ties
 * paging, unit selection and stale-result checks to the category currently shown.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuCustomSetVo;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuSetVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.BarPlusMenuCategoryListAdapter;
import com.norrilio.ui.adapter.MenuFirstCategoryListAdapter;
import com.norrilio.ui.adapter.MenuListAdapter;
import com.norrilio.ui.adapter.MenuSecondCategoryListAdapter;
import com.norrilio.ui.adapter.MenuSelectListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.dialog.base.CustomGridLmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.clothing.ClothingSkuSelectDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Not declared here and inherited from CustomGridLmDialog: mGridView, mAdapter, mLimit,
 * mLoadMoreContainer, mOkClickListener and the load-more helpers used below.
 */
public class MenuSelectDialog extends CustomGridLmDialog {

    /**
     * Created and started during setupView, and destroyed in dismissFinish; each piece of input it
     * delivers becomes a barcode search.
     */
    protected ExternalInputView mExternalInputView;
    @ViewId(R.id.mInputEdit)
    protected EditText mInputEdit;
    @ViewId(R.id.mBackButton)
    protected View mBackButton;
    @ViewId(R.id.mOrderListView)
    protected ListView mOrderListView;
    @ViewId(R.id.mOkLayout)
    protected View mOkLayout;
    @ViewId(R.id.mSearchButton)
    protected View mSearchButton;
    @ViewId(R.id.mFirstCategoryLayout)
    private View mFirstCategoryLayout;
    @ViewId(R.id.mFirstCategoryRecyclerView)
    protected RecyclerView mFirstCategoryRecyclerView;
    @ViewId(R.id.mSecondCategoryLayout)
    private View mSecondCategoryLayout;
    @ViewId(R.id.mSecondCategoryLine)
    private View mSecondCategoryLine;
    @ViewId(R.id.mSecondCategoryRecyclerView)
    protected RecyclerView mSecondCategoryRecyclerView;
    protected MenuFirstCategoryListAdapter mMenuFirstCategoryAdapter;
    /**
     * Typed as the base RecyclerAdapter because setupSecondCategoryLayout picks one of two
     * concrete adapters, and it may be replaced later by setIncludeSecondCategoryIdList.
     */
    protected RecyclerAdapter mMenuSecondCategoryAdapter;
    protected MenuListAdapter mMenuListAdapter;
    /**
     * The second-level category whose goods the grid shows. startLoadMoreData pages against it and
     * drops results once it changes, and showMenuUnitSelectDialog refuses to continue while it is
     * null.
     */
    protected MenuSecondCategoryVo mMenuSecondCategory;
    /**
     * Holds the chosen entries; getSelectMenuList returns this adapter's list.
     */
    protected MenuSelectListAdapter mMenuSelectListAdapter;
    /**
     * Set by AutowiredAspect in the constructor before setupView runs.
     */
    @Autowired
    private IMenuQueryController mMenuQueryController;
    /**
     * In startLoadMoreData the query for mIncludeMenuSet is tried first, then this one, then the
     * stock query.
     */
    private boolean mIsOnlyWeightMenu;
    private boolean mIncludeMenuSet;
    private OnMenuItemClickListener mMenuItemClickListener;
    private OnMenuUnitItemClickListener mMenuUnitItemClickListener;
    /**
     * Set to true only by setIncludeSecondCategoryIdList. It switches the layout to a single
     * second-level row and turns on filtering by mIncludeSecondCategoryIdList.
     */
    private boolean mIsOnlySecondCategory;
    private List<String> mIncludeSecondCategoryIdList;
    /**
     * When true, doItemClick skips every picker and listener branch.
     */
    private boolean mIgnoreMultiUnit;
    @ViewId(R.id.mLeftTitleText)
    private TextView mLeftTitleText;
    private NoDataView mNoDataView;

    static {
        // Fills constructorJoinPoint while the class initializes, so it exists before any
        // constructor uses it. The later declaration has no initializer, so it does not reset the
        // value.
        preClinit();
    }

    public MenuSelectDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0.0F);
        // 注入 @Autowired 字段
        JoinPoint joinPoint = Factory.makeJP(constructorJoinPoint, this, this, activity);
        AutowiredAspect.aspectOf().beforeConstructor(joinPoint);
        // Views are bound and adapters built here in the constructor, so setters such as
        // setShowQuantityOperateView can be called right after construction.
        useTransparentBg();
        setupView();
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_menu_select;
    }

    public void setupView() {
        // setupBusinessTypeView may collapse the category header, so it runs after both category
        // rows are set up. The no-data view is created last and shown, because the chosen list
        // starts empty.
        setViewClick(mBackButton, mOkLayout, mSearchButton);
        setupFirstCategoryLayout();
        setupSecondCategoryLayout();
        setupMenuGridView();
        setupMenuOrderListView();
        setupBusinessTypeView();
        setupExternalInputView();
        mNoDataView = new NoDataView(mFindView);
        mNoDataView.setTopText(R.string.order_no_data_top_hint);
        mNoDataView.setText(R.string.order_no_data_hint);
        showNoDataView(true);
    }

    public void setIncludeMenuSet(boolean includeMenuSet) {
        mIncludeMenuSet = includeMenuSet;
    }

    public void setIsOnlyWeightMenu(boolean isOnlyWeightMenu) {
        mIsOnlyWeightMenu = isOnlyWeightMenu;
    }

    private void showNoDataView(boolean show) {
        mNoDataView.show(show);
    }

    /**
     * Input typed into mInputEdit is passed to doExternalInput.
     */
    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String content) {
                doExternalInput(content);
            }
        });
        mExternalInputView.start();
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        // Stops external input after the parent's dismiss handling has finished.
        mExternalInputView.destroy();
    }

    /**
     * 外接输入事件
     */
    protected void doExternalInput(String data) {
        startGoodsBarCodeSearch(data);
    }

    /**
     * 条码查询
     */
    public void startGoodsBarCodeSearch(final String barCode) {
        // Runs the lookup off the UI thread and turns an MException into a failed ResultData, so
        // onPostExecute handles errors and results in one place. A failure shows the result
        // message, a null item shows the "barcode not found" hint, and a found item takes the same
        // path as a grid tap.
        LogUtils.d("barCode:" + barCode);
        new AsyncTask<Integer, Integer, ResultData<MenuVo>>() {
            @Override
            protected ResultData<MenuVo> doInBackground(Integer... params) {
                try {
                    return ResultHelper.successResultData(mMenuQueryController.queryClothingGoodsByBarCode(barCode));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<MenuVo> result) {
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                if (result.data == null) {
                    ToastUtils.show(ResUtils.getString(R.string.goods_barcode_not_exist_hint_format, barCode));
                    return;
                }
                doItemClick(result.data);
            }
        }.execute();
    }

    @Override
    public void show() {
        // The categories are queried again each time the dialog is shown, after the parent's show.
        super.show();
        startQueryData();
    }

    public void setIgnoreMultiUnit(boolean ignoreMultiUnit) {
        mIgnoreMultiUnit = ignoreMultiUnit;
    }

    /**
     * Hides the first-level row and rebuilds the second-level adapter, which becomes
     * BarPlusMenuCategoryListAdapter because isOnlySecondCategory is now true. The id list is read
     * when a category load finishes, so calling this before show makes the first load filtered.
     */
    public void setIncludeSecondCategoryIdList(List<String> includeSecondCategoryIdList) {
        mIsOnlySecondCategory = true;
        mIncludeSecondCategoryIdList = includeSecondCategoryIdList;
        updateCategoryView();
        setupSecondCategoryLayout();
    }

    private void setupBusinessTypeView() {
        // For a non-food business the title reads "select goods". When CommUtils reports a single
        // category, the first-level row is collapsed.
        if (!StoreCache.isFoodBusinessType()) {
            mLeftTitleText.setText(R.string.select_goods);
        }
        if (CommUtils.onlyOneCategory()) {
            updateCategoryView();
        }
    }

    /**
     * Hides the first-level row and its divider, and restyles the second-level row with the title
     * bar height and a title background so it takes the header's place.
     */
    private void updateCategoryView() {
        mFirstCategoryLayout.setVisibility(View.GONE);
        mSecondCategoryLine.setVisibility(View.GONE);
        mSecondCategoryLayout.getLayoutParams().height = mActivity.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        mSecondCategoryLayout.setBackgroundResource(R.mipmap.bg_title_right);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkLayout) {
            // With no OK listener set, tapping OK does nothing.
            if (mOkClickListener != null) {
                mOkClickListener.onClick(v);
            }
        } else if (v == mSearchButton) {
            doSearchClick();
        }
    }

    private void doSearchClick() {
        // Search works on the same weight-only setting, and a picked result goes through
        // doItemClick just like a grid tap.
        final MenuSearchDialog dialog = new MenuSearchDialog(mActivity);
        dialog.setIsWeightMenu(mIsOnlyWeightMenu);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doItemClick(dialog.getItem(position));
            }
        });
        dialog.show();
    }

    /**
     * Preloads the chosen list. Null or empty input is ignored, so the no-data view keeps showing.
     */
    public void setData(List<MenuVo> data) {
        if (CheckUtils.isEmpty(data)) return;
        mMenuSelectListAdapter.addAll(data);
        showNoDataView(false);
    }

    private void setupMenuOrderListView() {
        List<MenuVo> list = Lists.newArrayList();
        mMenuSelectListAdapter = new MenuSelectListAdapter(mActivity, list);
        mOrderListView.setAdapter(mMenuSelectListAdapter);
        mMenuSelectListAdapter.setOnQuantityPositionListener(new QuantityOperateView.OnQuantityPositionListener() {
            @Override
            public void OnOrderQuantityPosition(View view, double quantity, int position, boolean addDefaultQuantity) {
                // A row whose quantity drops to zero or below is removed from the chosen list.
                if (quantity <= 0) {
                    mMenuSelectListAdapter.remove(position);
                }
            }
        });
        mMenuSelectListAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int groupPosition, int childPosition) {
                // Any child click in a row removes that row, using the group position.
                mMenuSelectListAdapter.remove(groupPosition);
            }
        });
    }

    /**
     * Depends on mMenuSelectListAdapter, which setupView creates in the constructor.
     */
    public void setShowQuantityOperateView(boolean showQuantityOperateView) {
        mMenuSelectListAdapter.setShowQuantityOperateView(showQuantityOperateView);
    }

    private void setupFirstCategoryLayout() {
        List<MenuFirstCategoryVo> list = Lists.newArrayList();
        mMenuFirstCategoryAdapter = new MenuFirstCategoryListAdapter(mActivity, list);
        mFirstCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFirstCategoryRecyclerView.setAdapter(mMenuFirstCategoryAdapter);
        mMenuFirstCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter parent, RecyclerView.ViewHolder holder, int position) {
                doMenuFirstCategoryItemClick(position);
            }
        });
    }

    private void setupSecondCategoryLayout() {
        // The bar-style adapter is used when the second-level row stands in for the title (single
        // category or id-filtered mode). A new empty adapter replaces any earlier one, so its
        // items must be loaded again.
        if (CommUtils.onlyOneCategory() || isOnlySecondCategory()) {
            mMenuSecondCategoryAdapter = new BarPlusMenuCategoryListAdapter(mActivity, new ArrayList<MenuSecondCategoryVo>());
        } else {
            mMenuSecondCategoryAdapter = new MenuSecondCategoryListAdapter(mActivity, new ArrayList<MenuSecondCategoryVo>());
        }
        mSecondCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mSecondCategoryRecyclerView.setAdapter(mMenuSecondCategoryAdapter);
        mMenuSecondCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter parent, RecyclerView.ViewHolder holder, int position) {
                doMenuSecondCategoryItemClick(position);
            }
        });
    }

    private void doMenuFirstCategoryItemClick(int position) {
        // Marks the tapped first-level category, then loads its second-level categories and the
        // goods of the first one.
        MenuFirstCategoryVo vo = mMenuFirstCategoryAdapter.getItem(position);
        mMenuFirstCategoryAdapter.setSelectPosition(position);
        notifyMenuSecondCategory(vo);
    }

    private void doMenuSecondCategoryItemClick(int position) {
        // Marks the tapped second-level category and shows its goods, from cache or by loading.
        MenuSecondCategoryVo vo = (MenuSecondCategoryVo) mMenuSecondCategoryAdapter.getItem(position);
        mMenuSecondCategoryAdapter.setSelectPosition(position);
        notifyMenuView(vo);
    }

    private void setupMenuGridView() {
        // The column count comes from CommUtils.getGoodsNumber. The adapter is given to the
        // parent's setAdapter with auto load-more turned on.
        mMenuListAdapter = CommUtils.newMenuListAdapter(mActivity);
        mGridView.setNumColumns(CommUtils.getGoodsNumber());
        setAutoLoadMore(true);
        setAdapter(mMenuListAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo menuVo = mMenuListAdapter.getItem(position);
                doItemClick(menuVo);
            }
        });
    }

    /**
     * Choices are checked in a fixed order: ignore multi-unit, then the custom item listener, then
     * set goods, custom sets, several units, and finally a single unit or none. With
     * mIgnoreMultiUnit, the tapped item is itself changed: its MenuUnit is kept only when
     * menuUnitType is 1 and is set to null otherwise.
     */
    private void doItemClick(final MenuVo menu) {
        //排除多规格
        if (mIgnoreMultiUnit) {
            menu.MenuUnit = menu.menuUnitType == 1 ? menu.MenuUnit : null;
            doMenuGridViewItemClick(menu, null);
            return;
        } else if (mMenuItemClickListener != null) {
            //自定义设置选中商品
            mMenuItemClickListener.onMenuItemClick(menu);
            return;
        }
        // Set goods are added with their own menuSetList and no unit.
        if (menu.IsMenuSets == 1) {
            doMenuGridViewItemClick(menu, null);
        } else if (menu.IsCustomSets == 1) {
            showMenuCustomSetSelectDialog(menu);
        } else if (!CheckUtils.isEmpty(menu.menuUnitList) && menu.menuUnitList.size() > 1) {
            showMenuUnitSelectDialog(menu);
        } else {
            // A list of one unit uses that unit, and a null or empty list adds the goods with no
            // unit.
            doMenuGridViewItemClick(menu, CheckUtils.isEmpty(menu.menuUnitList) ? null : menu.menuUnitList.get(0));
        }
    }

    private void showMenuCustomSetSelectDialog(final MenuVo menu) {
        // The chosen custom sets are mapped to MenuSetVo and added with no unit, through the
        // three-argument overload, so mMenuUnitItemClickListener is not called here.
        MenuCustomSetSelectDialog dialog = new MenuCustomSetSelectDialog(mActivity);
        dialog.setTitle(R.string.title_select_menu_set);
        dialog.setData(menu.menuCustomSetList);
        dialog.setOnSettingListener(new OnSettingListener<List<MenuCustomSetVo>>() {
            @Override
            public void onSetting(List<MenuCustomSetVo> menuSetVoList) {
                orderMenuCustomSet(menu, menuSetVoList);
            }
        });
        dialog.show();
    }

    protected void orderMenuCustomSet(MenuVo menu, List<MenuCustomSetVo> menuSetVoList) {
        doMenuGridViewItemClick(menu, null, MappingUtils.mappingList(menuSetVoList, MenuSetVo.class));
    }

    /**
     * Needs the current second-level category and copies its id, name and attribute config onto
     * the tapped goods before the SKU picker opens. Goods whose goodsType is "clothing" get the
     * clothing SKU dialog, and other goods get a plain list.
     */
    protected void showMenuUnitSelectDialog(final MenuVo menu) {
        MenuSecondCategoryVo category = mMenuSecondCategory;
        if (category == null) {
            ToastUtils.show(R.string.goods_category_null);
            return;
        }
        menu.MenuTypeID = category.MenuTypeID;
        menu.MenuTypeName = category.MenuTypeName;
        menu.MenuTypeAttributeConfigJson = category.attributeConfigJson;
        if (CheckUtils.isEquals(menu.goodsType, "clothing")) {
            showClothingSkuSelectDialog(category, menu);
        } else {
            showCommonSkuSelectDialog(category, menu);
        }
    }

    private void showClothingSkuSelectDialog(final MenuSecondCategoryVo category, final MenuVo menu) {
        // Stock is shown only when the category enables stock and CommonConfigCache's stock switch
        // is on.
        boolean showStock = category.enableStock && CommonConfigCache.stockSwitch();
        ClothingSkuSelectDialog dialog = new ClothingSkuSelectDialog(mActivity);
        dialog.setTitle(R.string.title_select_menu_unit);
        dialog.setIsShowStock(showStock);
        dialog.setData(menu.menuUnitList);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuUnitVo>() {
            @Override
            public void onSetting(MenuUnitVo menuUnitVo) {
                doMenuGridViewItemClick(menu, menuUnitVo);
            }
        });
    }

    private void showCommonSkuSelectDialog(final MenuSecondCategoryVo category, final MenuVo menu) {
        // Rows are built in menuUnitList order, so a clicked position is used directly as an index
        // into that list. Each row reads the unit name followed by the price from
        // ParseUtils.decimal2.
        List<ListDialog.Item> data = new ArrayList<>();
        for (MenuUnitVo unitVo : menu.menuUnitList) {
            String content = CommUtils.getMenuUnitName(unitVo) + ParseUtils.decimal2(unitVo.MenuPrice1);
            ListDialog.Item item = new ListDialog.Item(content);
            data.add(item);
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.title_select_menu_unit);
        dialog.setData(data);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doMenuGridViewItemClick(menu, menu.menuUnitList.get(position));
            }
        }).show();
    }

    private boolean isOnlySecondCategory() {
        return mIsOnlySecondCategory;
    }

    private void startQueryData() {
        // Categories load on the serial task runner. An MException gives a null result, which is
        // treated as an empty list, so the rows are still cleared and re-shown.
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuFirstCategoryVo>>() {
            @Override
            public List<MenuFirstCategoryVo> doInBackground() {
                try {
                    return mMenuQueryController.queryMenuFirstAndSecondCategoryList();
                } catch (MException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(List<MenuFirstCategoryVo> result) {
                mActivity.dismissLoading();
                LogUtils.d("result:" + result);
                List<MenuFirstCategoryVo> list = result == null ? Lists.<MenuFirstCategoryVo>newArrayList() : result;
                List<MenuFirstCategoryVo> vos = checkIncludeSecondCategoryIdList(list);
                showFirstCategoryRecyclerView();
                notifyMenuFirstCategory(vos);
            }
        });
    }

    /**
     * Returns the input unchanged when no id list is set. Otherwise it gathers the matching
     * second-level categories from all first-level ones, keeping their order, under one synthetic
     * first-level category with DepartTypeID "-1". Example: ids [A, C] with X{A, B} and Y{C} give
     * one category holding [A, C].
     */
    private List<MenuFirstCategoryVo> checkIncludeSecondCategoryIdList(List<MenuFirstCategoryVo> result) {
        if (CheckUtils.isEmpty(mIncludeSecondCategoryIdList)) {
            return result;
        }
        List<MenuSecondCategoryVo> voList = Lists.newArrayList();
        for (MenuFirstCategoryVo vo : result) {
            if (CheckUtils.isEmpty(vo.secondCategoryList)) {
                continue;
            }
            for (MenuSecondCategoryVo secondCategoryVo : vo.secondCategoryList) {
                if (mIncludeSecondCategoryIdList.contains(secondCategoryVo.MenuTypeID)) {
                    voList.add(secondCategoryVo);
                }
            }
        }
        MenuFirstCategoryVo firstCategoryVo = new MenuFirstCategoryVo();
        firstCategoryVo.DepartTypeID = "-1";
        firstCategoryVo.secondCategoryList = voList;
        return Lists.newArrayList(firstCategoryVo);
    }

    private void notifyMenuFirstCategory(List<MenuFirstCategoryVo> list) {
        // Clears the old second-level row and grid first. Then the first second-level category of
        // the first first-level category is shown, which may start a load, before the second-level
        // row is filled. An empty list leaves both cleared.
        mMenuSecondCategoryAdapter.clear();
        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            if (!CheckUtils.isEmpty(list.get(0).secondCategoryList)) {
                notifyMenuView(list.get(0).secondCategoryList.get(0));
            }
            mMenuSecondCategoryAdapter.setSelectPosition(0);
            notifyMenuSecondCategoryAdapter(list.get(0).secondCategoryList);
        }
        showFirstCategoryRecyclerView();
        notifyMenuFirstCategoryAdapter(list);
    }

    /**
     * A loadState of 0 means nothing has loaded yet, so the offset is reset and a refresh starts.
     * Any other state shows the goods cached on the category.
     */
    private void notifyMenuView(MenuSecondCategoryVo secondCategory) {
        mMenuSecondCategory = secondCategory;
        mMenuListAdapter.setShowStock(secondCategory.enableStock && CommonConfigCache.stockSwitch());
        if (secondCategory.loadState == 0) {
            secondCategory.loadOffset = 0;
            startRefreshData();
        } else {
            notifyMenuAdapter(secondCategory);
        }
    }

    protected void showFirstCategoryRecyclerView() {
        if (CommUtils.onlyOneCategory() || isOnlySecondCategory()) {
            mFirstCategoryRecyclerView.setVisibility(View.GONE);
        } else {
            mFirstCategoryRecyclerView.setVisibility(View.VISIBLE);
        }
        mSecondCategoryRecyclerView.setVisibility(View.VISIBLE);
    }

    private void notifyMenuSecondCategory(MenuFirstCategoryVo firstCategory) {
        // Clears the grid before showing the new first second-level category. The second-level
        // selection is reset to position 0.
        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(firstCategory.secondCategoryList)) {
            notifyMenuView(firstCategory.secondCategoryList.get(0));
        }
        mMenuSecondCategoryAdapter.setSelectPosition(0);
        notifyMenuSecondCategoryAdapter(firstCategory.secondCategoryList);
    }

    private void notifyMenuFirstCategoryAdapter(List<MenuFirstCategoryVo> list) {
        mMenuFirstCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mMenuFirstCategoryAdapter.addAll(list);
        }
    }

    private void notifyMenuSecondCategoryAdapter(List<MenuSecondCategoryVo> list) {
        mMenuSecondCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mMenuSecondCategoryAdapter.addAll(list);
        }
    }

    /**
     * 通知菜单适配器
     */
    protected void notifyMenuAdapter(MenuSecondCategoryVo secondCategory) {
        // loadState 2 means startLoadMoreData reached the last page. Load-more is reset only while
        // more pages can still come, and the grid is scrolled to the top and refilled from the
        // cache.
        if (secondCategory.loadState != 2) {
            resetLoadMore();
        }
        mGridView.smoothScrollToPositionFromTop(0, 0, 0);
        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(secondCategory.menuList)) {
            mMenuListAdapter.addAll(secondCategory.menuList);
        }
    }

    /**
     * 菜品+规格选中
     *
     * @param menu 菜品
     * @param unit 规格
     */
    private void doMenuGridViewItemClick(MenuVo menu, MenuUnitVo unit) {
        // A custom unit listener takes the place of adding to the chosen list. Otherwise the
        // goods' own menuSetList is used.
        if (mMenuUnitItemClickListener != null) {//自定义
            mMenuUnitItemClickListener.onMenuUnitItemClick(menu, unit);
        } else {
            //单位+套餐
            doMenuGridViewItemClick(menu, unit, menu.menuSetList);
        }
    }

    /**
     * 单位+套餐
     *
     * @param menu     菜品
     * @param unit     规格
     * @param menuSets 套餐
     */
    private void doMenuGridViewItemClick(MenuVo menu, MenuUnitVo unit, List<MenuSetVo> menuSets) {
        // Merges a match into the existing entry, otherwise adds a new one, then syncs the no-data
        // view. Example: tapping the same plain goods twice gives one entry with Amount 1 and then
        // 2.
        MenuVo selectMenu = getSelectMenu(menu, unit, menuSets);
        if (selectMenu == null) {
            MenuVo vo = newSelectMenuVo(menu, unit, menuSets);
            mMenuSelectListAdapter.add(vo);
        } else {
            ++selectMenu.Amount;
            mMenuSelectListAdapter.notifyDataSetChanged();
        }
        showNoDataView(mMenuSelectListAdapter.isEmpty());
    }

    private MenuVo newSelectMenuVo(MenuVo menu, MenuUnitVo menuUnit, List<MenuSetVo> menuSets) {
        // The new entry comes from MappingUtils.mapping of the goods. Unit, secondary unit and
        // both prices are taken from menuUnit when one is given, and menuUnitPriceCode is null
        // without a unit. Amount starts at 1.
        MenuVo vo = MappingUtils.mapping(menu, MenuVo.class);
        vo.MenuUnit = menuUnit != null ? menuUnit.MenuUnit : menu.MenuUnit;
        vo.MenuUnit2 = menuUnit != null ? menuUnit.MenuUnit2 : menu.MenuUnit2;
        vo.MenuPrice1 = menuUnit != null ? menuUnit.MenuPrice1 : menu.MenuPrice1;
        vo.MenuPrice3 = menuUnit != null ? menuUnit.MenuPrice3 : menu.MenuPrice3;
        vo.menuUnitPriceCode = menuUnit != null ? menuUnit.menuUnitPriceCode : null;
        vo.Amount = 1;
        if (!CheckUtils.isEmpty(menuSets)) {
            vo.menuSetList = MappingUtils.mappingList(menuSets, MenuSetVo.class);
        }
        return vo;
    }

    private MenuVo getSelectMenu(MenuVo menu, MenuUnitVo menuUnit, List<MenuSetVo> menuSets) {
        // Entries are scanned in order with three rules. Same MenuID with no unit and no sets
        // matches regardless of the entry's unit. Same MenuID with a unit matches on
        // menuUnitPriceCode. Same MenuID with sets on both sides matches when each of the entry's
        // sets is found in menuSets; the first one not found returns null at once, without
        // checking later entries.
        for (MenuVo vo : mMenuSelectListAdapter.getList()) {
            if (CheckUtils.isEquals(vo.MenuID, menu.MenuID)
                    && menuUnit == null && CheckUtils.isEmpty(menuSets)) {
                return vo;
            } else if (CheckUtils.isEquals(vo.MenuID, menu.MenuID)
                    && menuUnit != null && CheckUtils.isEquals(vo.menuUnitPriceCode, menuUnit.menuUnitPriceCode)) {
                return vo;
            } else if (CheckUtils.isEquals(vo.MenuID, menu.MenuID)
                    && !CheckUtils.isEmpty(menuSets) && !CheckUtils.isEmpty(vo.menuSetList)) {
                for (MenuSetVo menuSetVo : vo.menuSetList) {
                    MenuSetVo sameMenuSetVo = getSameMenuSetVo(menuSets, menuSetVo);
                    if (sameMenuSetVo == null) {
                        return null;
                    }
                }
                return vo;
            }
        }
        return null;
    }

    private MenuSetVo getSameMenuSetVo(List<MenuSetVo> menuSets, MenuSetVo setVo) {
        // A set matches when MenuID is equal and MenuUnit passes CheckUtils.isEqualsAndEmpty.
        if (CheckUtils.isEmpty(menuSets)) return null;
        for (MenuSetVo vo : menuSets) {
            if (CheckUtils.isEquals(vo.MenuID, setVo.MenuID)
                    && CheckUtils.isEqualsAndEmpty(vo.MenuUnit, setVo.MenuUnit)) {
                return vo;
            }
        }
        return null;
    }

    /**
     * 获取已选菜单列表
     */
    public List<MenuVo> getSelectMenuList() {
        // Returns what the selection adapter's getList gives.
        return mMenuSelectListAdapter.getList();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    @Override
    protected void startLoadMoreData() {
        // With no category selected, load-more finishes at once. Category, id, offset and limit
        // are captured now so the background query is not affected if the selection changes.
        // Example: loadOffset 2 with mLimit 20 gives offset 40.
        if (mMenuSecondCategory == null) {
            mLoadMoreContainer.loadMoreFinish(false, true);
            return;
        }
        final MenuSecondCategoryVo secondCategory = mMenuSecondCategory;
        final String MenuTypeID = mMenuSecondCategory.MenuTypeID;
        final int offset = mMenuSecondCategory.loadOffset * mLimit;
        final int limit = mLimit;
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuVo>>() {
            // Written in the background step and read in onPostExecute so that a failure can be
            // reported on the UI thread.
            private MException mError;

            @Override
            public List<MenuVo> doInBackground() {
                try {
                    if (mIncludeMenuSet) {
                        return mMenuQueryController.queryMenuVoListByMenuTypeID(null, MenuTypeID, offset, limit);
                    } else if (mIsOnlyWeightMenu) {
                        return mMenuQueryController.queryWeightMenuVoListByMenuTypeID(MenuTypeID, offset, limit);
                    } else {
                        return mMenuQueryController.queryStockMenuVoListByMenuTypeID(null, MenuTypeID, offset, limit);
                    }
                } catch (MException e) {
                    e.printStackTrace();
                    mError = e;
                }
                return null;
            }

            @Override
            public void onPostExecute(List<MenuVo> result) {
                LogUtils.d("result:" + result);
                // A result for a category that is no longer shown is dropped without updating
                // paging or cache.
                if (secondCategory != mMenuSecondCategory) {
                    return;
                }
                if (mError != null) {
                    ToastUtils.show(ResultHelper.result(mError).message);
                    // On error the category's offset and cache are left as they were.
                    mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                    return;
                }
                // Only a full page counts as more. With limit 20, a result of 20 rows means more,
                // while 13 rows or an empty result sets loadState 2.
                boolean hasMore = !CheckUtils.isEmpty(result) && result.size() == limit;
                if (!hasMore) {
                    secondCategory.loadState = 2;
                }
                if (!CheckUtils.isEmpty(result)) {
                    mAdapter.addAll(result);
                }
                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(result), hasMore);
                addOffset();
                // Caches a snapshot of the grid list and moves the page counter on, so returning
                // to this category shows these rows without a new query.
                secondCategory.menuList = Lists.newArrayList(mAdapter.getList());
                secondCategory.loadOffset = secondCategory.loadOffset + 1;
            }
        });
    }


    public void setOnMenuUnitItemClickListener(OnMenuUnitItemClickListener listener) {
        mMenuUnitItemClickListener = listener;
    }

    /**
     * When set, it receives every selected goods-and-unit pair in place of the built-in chosen
     * list.
     */
    public interface OnMenuUnitItemClickListener {
        void onMenuUnitItemClick(MenuVo menu, MenuUnitVo unit);
    }

    /**
     * When set (and multi-unit is not ignored), it receives each tapped goods before any picker
     * opens.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuVo menu);
    }

    /**
     * Constructor join point static part that the constructor passes to AutowiredAspect; filled by
     * the static initializer.
     */
    private static JoinPoint.StaticPart constructorJoinPoint;

    private static void preClinit() {
        // Describes the public constructor that takes a BaseActivity named activity, as a
        // constructor-execution join point.
        Factory factory = new Factory("MenuSelectDialog.java", MenuSelectDialog.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "com.norrilio.ui.dialog.MenuSelectDialog", "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 128);
    }
}

/*
 * Edits the high and low stock alert thresholds of dishes, one dish at a time or for a whole dish
 * category. The category tree is loaded in the background from the menu query controller and feeds
 * one or two horizontal category bars. Each second category's dish rows are paged from the server
 * and cached on the category object itself through loadState, loadOffset and
 * menuStockAlertDataList. Clicking a dish fills the right-hand panel, and the numeric keyboard
 * writes into whichever of the high or low fields is selected. Search swaps the list for one page
 * of name matches from all categories.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuStockAlertData;
import com.norrilio.model.http.entity.MenuStockAlertMenuListRsp;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.BarPlusMenuCategoryListAdapter;
import com.norrilio.ui.adapter.MenuFirstCategoryListAdapter;
import com.norrilio.ui.adapter.MenuSecondCategoryListAdapter;
import com.norrilio.ui.adapter.MenuStockAlertSettingListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.NumericKeyboardView;
import com.norrilio.ui.view.TitleEditSearchView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜品库存预警
 *
 */
public class MenuStockAlertSettingActivity extends LmActivity{

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mSaveButton)
    private View mSaveButton;
    @ViewId(R.id.mBatchSaveButton)
    private TextView mBatchSaveButton;

    @ViewId(R.id.mMenuLayout)
    private View mMenuLayout;
    @ViewId(R.id.mRightEmptyText)
    private View mRightEmptyText;

    @ViewId(R.id.mMenuNameText)
    private TextView mMenuNameText;
    @ViewId(R.id.mHighStockNumberLayout)
    private View mHighStockNumberLayout;
    @ViewId(R.id.mHighStockNumberText)
    private TextView mHighStockNumberText;
    @ViewId(R.id.mLowStockNumberLayout)
    private View mLowStockNumberLayout;
    @ViewId(R.id.mLowStockNumberText)
    private TextView mLowStockNumberText;
    @ViewId(R.id.mAlertValueAskImage)
    private View mAlertValueAskImage;

    @ViewId(R.id.mSearchButton)
    private View mSearchButton;
    @ViewId(R.id.mSearchLayout)
    private View mSearchLayout;

    @ViewId(R.id.mFirstCategoryRecyclerView)
    private RecyclerView mFirstCategoryRecyclerView;
    @ViewId(R.id.mSecondCategoryRecyclerView)
    private RecyclerView mSecondCategoryRecyclerView;

    @Autowired
    private IMenuQueryController mMenuQueryController;

    /**
     * Only attached to a bar in two-bar mode; in single-bar mode it is still created but never
     * filled or shown.
     */
    private MenuFirstCategoryListAdapter mMenuFirstCategoryAdapter;
    /**
     * Typed as the base RecyclerAdapter because it holds either the single-bar adapter or the
     * second-bar adapter, depending on the category mode; items are cast back to
     * MenuSecondCategoryVo when read.
     */
    private RecyclerAdapter mMenuSecondCategoryAdapter;
    private MenuStockAlertSettingListAdapter mMenuListAdapter;

    private NoDataView mNoDataView;
    /**
     * Category whose rows are in the dish list; load-more pages, cache writes and the batch-save
     * reset all target it.
     */
    private MenuSecondCategoryVo mMenuSecondCategory;

    private TitleEditSearchView mTitleEditSearchView;
    private NumericKeyboardView mNumericKeyboardView;

    /**
     * Dish being edited in the right panel; null means the panel is empty, keyboard input is
     * ignored and both save buttons refuse to run.
     */
    private MenuStockAlertData mSelectMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_stock_alert_setting);
        // Views and adapters must exist before the query starts, because its result is pushed
        // straight into the category and dish adapters.
        setupView();
        startQueryData();
    }

    private void setupView() {
        mDefaultOffSet = 1;
        setViewClick(mCloseButton, mBatchSaveButton, mSaveButton,mSearchButton, mHighStockNumberLayout,
                mLowStockNumberLayout, mAlertValueAskImage);

        mNoDataView = new NoDataView(mActivity);

        mMenuFirstCategoryAdapter = new MenuFirstCategoryListAdapter(mActivity, new ArrayList<MenuFirstCategoryVo>());
        // Single-bar mode puts the second-category adapter into the first RecyclerView and hides
        // the second one, so the bar lists the second categories of the first first-category only.
        if (CommUtils.onlyOneCategory()) {
            mFirstCategoryRecyclerView.setVisibility(View.VISIBLE);
            mSecondCategoryRecyclerView.setVisibility(View.GONE);

            mMenuSecondCategoryAdapter = new BarPlusMenuCategoryListAdapter(mActivity, new ArrayList<MenuSecondCategoryVo>());
            mFirstCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            mFirstCategoryRecyclerView.setAdapter(mMenuSecondCategoryAdapter);
            mMenuSecondCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
                    doMenuSecondCategoryItemClick(position);
                }
            });
        }else {
            mFirstCategoryRecyclerView.setVisibility(View.VISIBLE);
            mSecondCategoryRecyclerView.setVisibility(View.VISIBLE);
            mFirstCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            mFirstCategoryRecyclerView.setAdapter(mMenuFirstCategoryAdapter);
            mMenuFirstCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
                    doMenuFirstCategoryItemClick(position);
                }
            });

            mMenuSecondCategoryAdapter = new MenuSecondCategoryListAdapter(mActivity, new ArrayList<MenuSecondCategoryVo>());
            mSecondCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            mSecondCategoryRecyclerView.setAdapter(mMenuSecondCategoryAdapter);
            mMenuSecondCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
                    doMenuSecondCategoryItemClick(position);
                }
            });
        }

        mMenuListAdapter = new MenuStockAlertSettingListAdapter(mActivity, new ArrayList<MenuStockAlertData>());
        // -1 means no row is highlighted until a dish is clicked.
        mMenuListAdapter.setSelectPosition(-1);
        setAutoLoadMore(true);
        setAdapter(mMenuListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMenuListAdapter.setSelectPosition(position);
                MenuStockAlertData menu = mMenuListAdapter.getItem(position);
                // A plain row click opens the dish with the high-stock field as the keyboard
                // target.
                doMenuItemClick(menu, mHighStockNumberLayout);
            }
        });
        mMenuListAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int groupPosition, int childPosition) {
                mMenuListAdapter.setSelectPosition(groupPosition);
                MenuStockAlertData menu = mMenuListAdapter.getItem(groupPosition);
                // Child 0 targets the high field and child 1 the low field; any other child
                // position highlights the row but changes nothing else.
                if(childPosition==0){//高库存
                    doMenuItemClick(menu, mHighStockNumberLayout);
                }else if(childPosition==1){//低库存
                    doMenuItemClick(menu, mLowStockNumberLayout);
                }
            }
        });


        setupNumericKeyboardView();
        setupTitleEditSearchView();
    }

    private void setupTitleEditSearchView() {
        mTitleEditSearchView = new TitleEditSearchView(getWindow().getDecorView());
        mTitleEditSearchView.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving search restores the second bar only in two-bar mode, since single-bar
                // mode keeps it hidden.
                if (!CommUtils.onlyOneCategory()) {
                    mSecondCategoryRecyclerView.setVisibility(View.VISIBLE);
                }
                showSearchView(false);
                mMenuListAdapter.clear();
                showRightEmptyText(true);
                SystemUtils.hideKeyboard(MenuStockAlertSettingActivity.this);
                // Categories are queried again from scratch, which re-selects the first category
                // and reloads its dishes in place of the search results.
                startQueryData();
            }
        });
        mTitleEditSearchView.setOnSearchButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String menuName = mTitleEditSearchView.getText();
                // An empty query does not hit the server; it just empties the list and the panel
                // and hides the no-data view.
                if (CheckUtils.isEmpty(menuName)) {
                    showRightEmptyText(true);
                    mMenuListAdapter.clear();
                    showMenuNoDataView(false);
                    return;
                }
                startSearch(menuName);
            }
        });
        mTitleEditSearchView.setOnAfterTextChangedListener(new TitleEditSearchView.OnAfterTextChangedListener() {
            @Override
            public void onAfterTextChanged(String s, int length) {

            }
        });

    }

    private void showSearchView(boolean show){
        mSearchLayout.setVisibility(show?View.VISIBLE:View.GONE);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            doBackClick();
        } else if (v == mSaveButton) {
            doSaveClick();
        }else if(v==mBatchSaveButton){
            doBatchSaveClick();
        } else if (v == mSearchButton) {
            doSearchButtonClick();
        }else if(v==mHighStockNumberLayout){
            doHighStockNumberLayoutClick();
        }else if(v==mLowStockNumberLayout){
            doLowStockNumberLayoutClick();
        }else if(v==mAlertValueAskImage){
            doAlertValueAskImageClick();
        }
    }

    private void doAlertValueAskImageClick() {
        DialogUtils.show(mActivity, R.string.alert_value_ask);
    }

    private void doHighStockNumberLayoutClick(){
        // Exactly one of the two layouts is selected at a time, and the keyboard listener uses
        // that selection to decide which text view it writes to.
        mHighStockNumberLayout.setSelected(true);
        mLowStockNumberLayout.setSelected(false);
        //键盘显示高库存的当前值
        mNumericKeyboardView.cleanNumeric();
        // The keyboard is cleared and then seeded with the field's current text, so new key
        // presses continue that value instead of the other field's.
        if(!CheckUtils.isEmpty(mHighStockNumberText.getText().toString())){
            mNumericKeyboardView.setNumber(mHighStockNumberText.getText().toString());
        }
    }

    private void doLowStockNumberLayoutClick(){
        mHighStockNumberLayout.setSelected(false);
        mLowStockNumberLayout.setSelected(true);
        //键盘显示低库存的当前值
        mNumericKeyboardView.cleanNumeric();
        if(!CheckUtils.isEmpty(mLowStockNumberText.getText().toString())){
            mNumericKeyboardView.setNumber(mLowStockNumberText.getText().toString());
        }
    }

    private void doSearchButtonClick() {
        mTitleEditSearchView.mEditSearchEditText.requestFocus();
        SystemUtils.showKeyboard(mTitleEditSearchView.mEditSearchEditText);
        showSearchView(true);
        // The category bar is hidden while searching because the results come from all categories.
        mSecondCategoryRecyclerView.setVisibility(View.GONE);
    }

    /**
     * 增加修改选中菜品类型的库存
     */
    private void doBatchSaveClick() {
        // The category comes from the selected dish's menuTypeID, so a dish must be picked first
        // even though the update applies to its whole category.
        if(mSelectMenu==null){
            ToastUtils.show(R.string.select_left_menu_set_stock_alert);
            return;
        }

        String lowStockNumberStr = mLowStockNumberText.getText().toString();
        String highStockNumberStr = mHighStockNumberText.getText().toString();
        // An empty field is sent as null, not 0; the order check below only runs when both values
        // are present.
        Double lowStockNumber = CheckUtils.isEmpty(lowStockNumberStr) ? null : ParseUtils.parseDouble(lowStockNumberStr);
        Double highStockNumber = CheckUtils.isEmpty(highStockNumberStr) ? null : ParseUtils.parseDouble(highStockNumberStr);
        //高库存不能小于等于低库存
        if((highStockNumber!=null&&lowStockNumber!=null)&&highStockNumber<=lowStockNumber){
            ToastUtils.show(R.string.error_high_value_less_low_value);
            return;
        }

        showLoading(false);

        // Passing the menu type ID with null menu ID and unit price code makes this a
        // category-wide update, unlike the per-dish call in doSaveClick.
        Api.updateMenuStockAlertStockNumber(StoreCache.getStoreId(), mSelectMenu.menuTypeID, null, null, lowStockNumber, highStockNumber, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result rsp) {
                dismissLoading();
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                // Every row in the category may have changed, so its cache is reset to the
                // unloaded state (offset 0, state 0, empty list) and the refresh starts again from
                // page 1.
                if (mMenuSecondCategory != null) {
                    mMenuSecondCategory.loadOffset = 0;
                    mMenuSecondCategory.loadState = 0;
                    mMenuSecondCategory.menuStockAlertDataList = new ArrayList<MenuStockAlertData>();
                }
                // Clears the selected dish and hides the edit panel before the list reloads.
                showRightEmptyText(true);
                startRefreshData();
            }

            @Override
            public void onFailed(MException errorInfo) {
                dismissLoading();
                ToastUtils.show(errorInfo.getMessage());
            }
        });
    }

    /**
     * 修改单个菜品的库存
     */
    private void doSaveClick() {
        if(mSelectMenu==null){
            ToastUtils.show(R.string.select_left_menu_set_stock_alert);
            return;
        }

        final String lowStockNumberStr = mLowStockNumberText.getText().toString();
        final String highStockNumberStr = mHighStockNumberText.getText().toString();
        Double lowStockNumber = CheckUtils.isEmpty(lowStockNumberStr) ? null : ParseUtils.parseDouble(lowStockNumberStr);
        Double highStockNumber = CheckUtils.isEmpty(highStockNumberStr) ? null : ParseUtils.parseDouble(highStockNumberStr);
        //高库存不能小于等于低库存
        if((highStockNumber!=null&&lowStockNumber!=null)&&highStockNumber<=lowStockNumber){
            ToastUtils.show(R.string.error_high_value_less_low_value);
            return;
        }

        showLoading(false);

        // Identifies a single dish by menuID together with its unit price code, with a null menu
        // type, so only that dish and unit are updated.
        Api.updateMenuStockAlertStockNumber(StoreCache.getStoreId(), null, mSelectMenu.menuID, mSelectMenu.menuUnitPriceCode, lowStockNumber, highStockNumber, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result rsp) {
                dismissLoading();
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                //保存成功更新选中数据库存信息
                mSelectMenu.setHighStockNumber(highStockNumberStr);
                mSelectMenu.setLowStockNumber(lowStockNumberStr);
                mMenuListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(MException errorInfo) {
                dismissLoading();
                ToastUtils.show(errorInfo.getMessage());
            }
        });
    }

    private void doBackClick() {
        finish();
    }

    private void doMenuItemClick(final MenuStockAlertData menu, View selectView) {
        // The soft keyboard is only open in search mode, so it is hidden then to uncover the panel
        // and numeric keyboard.
        if(mSearchLayout.getVisibility()==View.VISIBLE){
            SystemUtils.hideKeyboard(this);
        }
        // Cleared first so digits typed for the previous dish do not carry over.
        mNumericKeyboardView.cleanNumeric();
        mSelectMenu = menu;
        showRightEmptyText(false);
        if (CheckUtils.isEmpty(menu.getMenuUnitName())) {
            mMenuNameText.setText(menu.getMenuName());
        }else {
            // A dish with a unit is shown as "name(unit)", for example a name "Tea" with unit
            // "cup" gives "Tea(cup)".
            mMenuNameText.setText(String.format("%s(%s)",menu.getMenuName(),menu.getMenuUnitName()));
        }

        //输入框默认赋值
        mHighStockNumberText.setText(CheckUtils.isEmpty(menu.getHighStockNumber())?"":ParseUtils.parseDouble2(ParseUtils.parseDouble(menu.getHighStockNumber())));
        mLowStockNumberText.setText(CheckUtils.isEmpty(menu.getLowStockNumber())?"":ParseUtils.parseDouble2(ParseUtils.parseDouble(menu.getLowStockNumber())));

        //选中点击的库存项
        mHighStockNumberLayout.setSelected(mHighStockNumberLayout==selectView);
        mLowStockNumberLayout.setSelected(mLowStockNumberLayout==selectView);

        //键盘显示选中库存项的当前值
        if(mHighStockNumberLayout.isSelected()&&!CheckUtils.isEmpty(mHighStockNumberText.getText().toString())){
            mNumericKeyboardView.setNumber(mHighStockNumberText.getText().toString());
        }else if(mLowStockNumberLayout.isSelected()&&!CheckUtils.isEmpty(mLowStockNumberText.getText().toString())){
            mNumericKeyboardView.setNumber(mLowStockNumberText.getText().toString());
        }
    }
    private void showRightEmptyText(boolean show){
        // INVISIBLE keeps the panel's space in the layout while the placeholder text is shown.
        mMenuLayout.setVisibility(show?View.INVISIBLE:View.VISIBLE);
       mRightEmptyText.setVisibility(show?View.VISIBLE:View.GONE);
        if(show){
            // Showing the placeholder also drops the selection and clears the keyboard, so later
            // keys and saves have no dish to act on.
            mMenuListAdapter.setSelectPosition(-1);
            mSelectMenu = null;
            mNumericKeyboardView.cleanNumeric();
        }
    }

    private void setupNumericKeyboardView() {
        mNumericKeyboardView = new NumericKeyboardView(mActivity);
        mNumericKeyboardView.setOnNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyboardListener() {
            @Override
            public void onNumericKeyboardClick(View v, String numberStr) {
                // Keys pressed with no dish selected are dropped.
                if(mSelectMenu==null) return;

                // Each key event passes the whole current keyboard string, which replaces the
                // field text; if neither layout is selected nothing is written.
                if(mHighStockNumberLayout.isSelected()){
                    mHighStockNumberText.setText(numberStr);
                }else if(mLowStockNumberLayout.isSelected()){
                    mLowStockNumberText.setText(numberStr);
                }
            }
        });
    }
    private void doMenuSecondCategoryItemClick(int groupPosition) {
        MenuSecondCategoryVo secondCategory = (MenuSecondCategoryVo) mMenuSecondCategoryAdapter.getItem(groupPosition);
        mMenuSecondCategoryAdapter.setSelectPosition(groupPosition);
        notifyMenuView(secondCategory);
    }

    private void doMenuFirstCategoryItemClick(int groupPosition) {
        MenuFirstCategoryVo firstCategory = mMenuFirstCategoryAdapter.getItem(groupPosition);
        mMenuFirstCategoryAdapter.setSelectPosition(groupPosition);
        notifyMenuSecondCategory(firstCategory);
        // Runs after the second-category adapter has been refilled, so position 0 refers to the
        // new first-category's first entry.
        mMenuSecondCategoryAdapter.setSelectPosition(0);
    }

    private void notifyMenuSecondCategory(MenuFirstCategoryVo firstCategory) {
        // If the chosen first category has no second categories, the list stays empty and
        // mMenuSecondCategory keeps its previous value.
        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(firstCategory.secondCategoryList)) {
            MenuSecondCategoryVo secondCategory = firstCategory.secondCategoryList.get(0);
            notifyMenuView(secondCategory);
        }
        notifyMenuSecondCategoryAdapter(firstCategory.secondCategoryList);
    }

    private void notifyMenuFirstCategory(List<MenuFirstCategoryVo> menuFirstCategoryList) {
        // Selections are set to 0 before the adapters are refilled so the first entries show as
        // selected once filled.
        mMenuFirstCategoryAdapter.setSelectPosition(0);
        mMenuSecondCategoryAdapter.clear();
        mMenuListAdapter.clear();
        //如果一级分类不为空，默认选中第一项
        if (!CheckUtils.isEmpty(menuFirstCategoryList)) {
            MenuFirstCategoryVo firstCategory = menuFirstCategoryList.get(0);
            mMenuSecondCategoryAdapter.setSelectPosition(0);
            if (!CheckUtils.isEmpty(firstCategory.secondCategoryList)) {
                MenuSecondCategoryVo secondCategory = firstCategory.secondCategoryList.get(0);
                notifyMenuView(secondCategory);
            }
            notifyMenuSecondCategoryAdapter(firstCategory.secondCategoryList);
        }
        // The first-category adapter is filled last, after its first entry's dishes and second
        // categories have been pushed.
        notifyMenuFirstCategoryAdapter(menuFirstCategoryList);
    }

    private void notifyMenuFirstCategoryAdapter(List<MenuFirstCategoryVo> menuFirstCategoryList) {
        mMenuFirstCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(menuFirstCategoryList)) {
            mMenuFirstCategoryAdapter.addAll(menuFirstCategoryList);
        }
    }

    private void notifyMenuSecondCategoryAdapter(List<MenuSecondCategoryVo> menuSecondCategoryList) {
        mMenuSecondCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(menuSecondCategoryList)) {
            mMenuSecondCategoryAdapter.addAll(menuSecondCategoryList);
        }
    }

    private void notifyMenuView(MenuSecondCategoryVo secondCategory) {
        mMenuSecondCategory = secondCategory;

        //未加载过则重新请求，否则显示缓存的数据
        if (mMenuSecondCategory.loadState == 0) {
            // Starts from an empty cache so the refresh rebuilds the list from page 1.
            secondCategory.menuStockAlertDataList = Lists.newArrayList();
            this.startRefreshData();
        }
        else {
            this.notifyMenuAdapter(secondCategory);
        }
    }

    private void notifyMenuAdapter(MenuSecondCategoryVo secondCategory) {
        //还有更多数据时重置加载更多状态
        if (secondCategory.loadState != 2) {
            this.resetLoadMore();
        }

        mMenuListAdapter.clear();
        // Switching category always empties the panel and drops the selected dish, even when
        // cached rows are shown.
        showRightEmptyText(true);
        if (!CheckUtils.isEmpty(secondCategory.menuStockAlertDataList)) {
            mMenuListAdapter.addAll(secondCategory.menuStockAlertDataList);
        }
        boolean isEmpty = mMenuListAdapter.isEmpty();
        showMenuNoDataView(isEmpty);
    }

    private void showMenuNoDataView(boolean isShow) {
        mNoDataView.show(isShow);
        // Swaps the list area for the no-data view, so exactly one of the two is visible.
        mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    private void resetLoadMore() {
        // Reports a non-empty result with more data, which leaves load-more available to trigger
        // again.
        this.mLoadMoreContainer.loadMoreFinish(false, true);
    }

    private void startSearch(final String key) {
        showLoading(false);

        // A null menu type searches all categories; only page 1 with 20 rows is requested, and the
        // results are not cached on any category.
        Api.getMenuStockAlertMenuList(StoreCache.getStoreId(), null, key, 1, 20, new OnApiCallback<MenuStockAlertMenuListRsp>() {
            @Override
            public void onSuccess(MenuStockAlertMenuListRsp rsp) {
                dismissLoading();

                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                // Any dish being edited is dropped because the list is replaced by the search
                // results.
                showRightEmptyText(true);
                mMenuListAdapter.clear();
                if (!CheckUtils.isEmpty(rsp.data)) {
                    mMenuListAdapter.addAll(rsp.data);
                }
                showMenuNoDataView(mMenuListAdapter.isEmpty());
                // No page follows the results, so reaching their end loads no category page.
                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(rsp.data), false);
            }

            @Override
            public void onFailed(MException errorInfo) {
                dismissLoading();
                ToastUtils.show(errorInfo.getMessage());
            }
        });

    }

    @Override
    protected void startLoadMoreData() {
        if (mMenuSecondCategory == null) {
            // With no category selected there is nothing to page, so the pending load-more is
            // ended without a request.
            this.mLoadMoreContainer.loadMoreFinish(false, true);
            return;
        }
        final MenuSecondCategoryVo secondCategory = mMenuSecondCategory;
        String menuTypeId = mMenuSecondCategory.MenuTypeID;
        // loadOffset counts pages already loaded, so the next page number is one more; for example
        // loadOffset 0 asks for page 1 and loadOffset 2 asks for page 3.
        int offset = mMenuSecondCategory.loadOffset + 1;
        final int pageSize = mLimit;
        Api.getMenuStockAlertMenuList(StoreCache.getStoreId(), menuTypeId, null, offset, pageSize, new OnApiCallback<MenuStockAlertMenuListRsp>() {
            @Override
            public void onSuccess(MenuStockAlertMenuListRsp rsp) {
                dismissLoading();
                // If the user switched category while this request was in flight, the response is
                // dropped so its rows are not added to the other category's list or cache.
                if (secondCategory != mMenuSecondCategory) {
                    return;
                }

                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    // Reporting more data after a failure keeps load-more active so the same page
                    // can be retried by scrolling again.
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                // A full page means more may follow; for example with mLimit 20, 20 rows give
                // state 1, while 7 rows or none give state 2.
                boolean hasMoreData = (!CheckUtils.isEmpty(rsp.data) && rsp.data.size() == pageSize);

                secondCategory.loadState = 1;
                if (!hasMoreData && secondCategory.loadState != 2) {
                    secondCategory.loadState = 2;
                }

                if (!CheckUtils.isEmpty(rsp.data)) {
                    mMenuListAdapter.addAll(rsp.data);
                }

                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(rsp.data), hasMoreData);
                showMenuNoDataView(mMenuListAdapter.isEmpty());

                // The cache holds a copy of every row shown so far, so coming back to this
                // category displays them without a new request.
                secondCategory.menuStockAlertDataList = Lists.newArrayList(mMenuListAdapter.getList());
                // Advanced only on success, so a failed page is requested again with the same
                // number.
                secondCategory.loadOffset += 1;
            }

            @Override
            public void onFailed(MException errorInfo) {
                dismissLoading();
                ToastUtils.show(errorInfo.getMessage());
                // Same retry handling as a failed response: load-more stays active.
                mLoadMoreContainer.loadMoreFinish(false, true);
            }
        });
    }



    private void startQueryData() {
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuFirstCategoryVo>>() {
            @Override
            public List<MenuFirstCategoryVo> doInBackground() {
                try {
                    // Runs on a background serial task; an MException is printed and null is
                    // returned.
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

                // A failed or null query becomes an empty list, so the bars and dish list are
                // cleared instead of crashing.
                List<MenuFirstCategoryVo> menuFirstCategoryList = result == null ? Lists.<MenuFirstCategoryVo>newArrayList() : result;

                notifyMenuFirstCategory(menuFirstCategoryList);
            }
        });
    }
}

/*
 * Browses menu items by category or by text search, and edits two settings for one selected item:
 * a numeric sales-limit plan value and a sales-out flag. The category tree is loaded by
 * startQueryData. Choosing a second category either shows that category's cached item list or
 * pages items in through startLoadMoreData. The per-category loadState, loadOffset and cached list
 * are kept on the MenuSecondCategoryVo itself. Tapping an item makes it mSelectMenu and fills the
 * right-hand editor; save and sales-out then create a plan through the controller when the item
 * has no plan code, or update the existing plan. Every reload of the list clears the selection
 * through showRightEmptyText, so the editor needs a fresh tap afterwards.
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
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.IMenuSalesLimitPlanController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSalesLimitPlanVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.BarPlusMenuCategoryListAdapter;
import com.norrilio.ui.adapter.MenuFirstCategoryListAdapter;
import com.norrilio.ui.adapter.MenuSalesLimitPlanSettingListAdapter;
import com.norrilio.ui.adapter.MenuSecondCategoryListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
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
 * mListView, mListViewLayout, mLoadMoreContainer, mLimit and mDefaultOffSet used below are
 * inherited from LmActivity.
 */
public class MenuSalesLimitPlanSettingActivity extends LmActivity {

    /**
     * Creates or updates an item's plan, both for the plan number and for the sales-out state.
     */
    @Autowired
    private IMenuSalesLimitPlanController mMenuSalesLimitPlanController;
    /**
     * Reads the category tree and the item lists, by category page or by search text.
     */
    @Autowired
    private IMenuQueryController mMenuQueryController;

    /**
     * Declared as the RecyclerAdapter base type because setupView picks one of two adapter classes
     * for it, depending on the category layout.
     */
    private RecyclerAdapter mMenuSecondCategoryAdapter;
    private MenuFirstCategoryListAdapter mMenuFirstCategoryAdapter;
    private MenuSalesLimitPlanSettingListAdapter mMenuListAdapter;
    private NoDataView mNoDataView;
    private TitleEditSearchView mTitleEditSearchView;
    @ViewId(R.id.mSearchLayout)
    private View mSearchLayout;
    @ViewId(R.id.mSearchButton)
    private View mSearchButton;
    @ViewId(R.id.mRightEmptyText)
    private View mRightEmptyText;
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mSaveButton)
    private View mSaveButton;
    @ViewId(R.id.mSalesOutButton)
    private TextView mSalesOutButton;
    @ViewId(R.id.mMenuNameText)
    private TextView mMenuNameText;
    @ViewId(R.id.mMenuNumberText)
    private TextView mMenuNumberText;
    @ViewId(R.id.mFirstCategoryRecyclerView)
    private RecyclerView mFirstCategoryRecyclerView;
    @ViewId(R.id.mSecondCategoryRecyclerView)
    private RecyclerView mSecondCategoryRecyclerView;
    @ViewId(R.id.mMenuLayout)
    private View mMenuLayout;

    /**
     * Category whose items are in the list. startLoadMoreData reads its paging state and compares
     * it in the callback to drop results for a category that is no longer shown.
     */
    private MenuSecondCategoryVo mMenuSecondCategory;
    /**
     * Item being edited on the right; null means nothing is selected, and save and sales-out then
     * only show a prompt.
     */
    private MenuSalesLimitPlanVo mSelectMenu;
    private NumericKeyboardView mNumericKeyboardView;

    /**
     * setupView must run before startQueryData, because the query callback fills the adapters that
     * setupView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_sales_limit_plan_setting);
        setupView();
        startQueryData();
    }

    private void setupView() {
        mDefaultOffSet = 1;
        setViewClick(mCloseButton, mMenuNumberText, mSalesOutButton, mSaveButton, mSearchButton);

        mNoDataView = new NoDataView(mActivity);

        mMenuFirstCategoryAdapter = new MenuFirstCategoryListAdapter(mActivity, new ArrayList<>());

        // In the single-category layout only the horizontal row in mFirstCategoryRecyclerView is
        // visible, and it holds second categories. mMenuFirstCategoryAdapter is still created and
        // filled but is attached to no view there, so only the first first-category's second
        // categories appear.
        if (CommUtils.onlyOneCategory()) {
            mFirstCategoryRecyclerView.setVisibility(View.VISIBLE);
            mSecondCategoryRecyclerView.setVisibility(View.GONE);
            mMenuSecondCategoryAdapter = new BarPlusMenuCategoryListAdapter(mActivity, new ArrayList<>());
            mFirstCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            mFirstCategoryRecyclerView.setAdapter(mMenuSecondCategoryAdapter);
            mMenuSecondCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
                    doMenuSecondCategoryItemClick(position);
                }
            });
        } else {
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
            mMenuSecondCategoryAdapter = new MenuSecondCategoryListAdapter(mActivity, new ArrayList());
            mSecondCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            mSecondCategoryRecyclerView.setAdapter(mMenuSecondCategoryAdapter);
            mMenuSecondCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
                    doMenuSecondCategoryItemClick(position);
                }
            });
        }

        mMenuListAdapter = new MenuSalesLimitPlanSettingListAdapter(mActivity, new ArrayList<>());
        // AdapterView.INVALID_POSITION is -1, the same value showRightEmptyText uses, so no row
        // starts highlighted.
        mMenuListAdapter.setSelectPosition(AdapterView.INVALID_POSITION);
        setAutoLoadMore(true);
        setAdapter(mMenuListAdapter);

        // A row tap and a tap on child 0 of a row both select the item; a tap on any other child
        // only moves the highlight.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMenuListAdapter.setSelectPosition(position);
                MenuSalesLimitPlanVo data = mMenuListAdapter.getItem(position);
                doMenuItemClick(data, mMenuNumberText);
            }
        });
        mMenuListAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int childPosition) {
                mMenuListAdapter.setSelectPosition(position);
                MenuSalesLimitPlanVo data = mMenuListAdapter.getItem(position);
                if (childPosition == 0) {
                    doMenuItemClick(data, mMenuNumberText);
                }
            }
        });

        // The keyboard must exist before any showRightEmptyText call, since that method calls
        // cleanNumeric on it.
        setupNumericKeyboardView();
        setupTitleEditSearchView();
    }

    private void setupTitleEditSearchView() {
        mTitleEditSearchView = new TitleEditSearchView(getWindow().getDecorView());
        // Leaving search hides the bar, empties the list and the editor, and reloads the category
        // tree from scratch. notifyMenuFirstCategory then reselects the first category.
        mTitleEditSearchView.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchView(false);
                mMenuListAdapter.clear();
                showRightEmptyText(true);
                SystemUtils.hideKeyboard(MenuSalesLimitPlanSettingActivity.this);
                startQueryData();
            }
        });
        mTitleEditSearchView.setOnSearchButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchText = mTitleEditSearchView.getText();
                // Empty text clears the list but shows the empty list area, not the no-data view.
                if (CheckUtils.isEmpty(searchText)) {
                    showRightEmptyText(true);
                    mMenuListAdapter.clear();
                    showMenuNoDataView(false);
                } else {
                    startSearch(searchText);
                }
            }
        });
        // Uses the same branch as the search button, so every text change with non-empty text
        // starts a new search.
        mTitleEditSearchView.setOnAfterTextChangedListener(new TitleEditSearchView.OnAfterTextChangedListener() {
            @Override
            public void onAfterTextChanged(String s, int a) {
                String searchText = mTitleEditSearchView.getText();
                if (CheckUtils.isEmpty(searchText)) {
                    showRightEmptyText(true);
                    mMenuListAdapter.clear();
                    showMenuNoDataView(false);
                } else {
                    startSearch(searchText);
                }
            }
        });
    }

    private void showSearchView(boolean show) {
        mSearchLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            doBackClick();
        } else if (v == mSaveButton) {
            doSaveClick();
        } else if (v == mSalesOutButton) {
            doSalesOutClick();
        } else if (v == mSearchButton) {
            doSearchButtonClick();
        }
    }

    /**
     * Focuses the search field and raises the keyboard before the bar is shown.
     */
    private void doSearchButtonClick() {
        mTitleEditSearchView.mEditSearchEditText.requestFocus();
        SystemUtils.showKeyboard(mTitleEditSearchView.mEditSearchEditText);
        showSearchView(true);
    }

    private void doSalesOutClick() {
        if (mSelectMenu == null) {
            ToastUtils.show(R.string.select_left_menu_set_sales_limit_plan);
            return;
        }
        // The item is captured at the click: a category change or search before the answer
        // clears or replaces mSelectMenu.
        final MenuSalesLimitPlanVo selectMenu = mSelectMenu;
        // Toggle: a current state equal to TRUE's value becomes FALSE's value; any other value,
        // including FALSE's, becomes TRUE's value.
        final int salesOutState = mSelectMenu.getSalesOutState() == BooleanEnum.TRUE.getValue() ? BooleanEnum.FALSE.getValue() :
                BooleanEnum.TRUE.getValue();
        AsyncTaskUtils.OnAsyncTaskListener<Result> task = new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    // An item with no plan code gets a new plan, and the returned code is stored
                    // on the item. The next save or toggle for it then takes the update branch.
                    if (CheckUtils.isEmpty(selectMenu.getPlanCode())) {
                        String planCode = mMenuSalesLimitPlanController.addSalesOutState(selectMenu.getMenuID(),
                                selectMenu.getMenuUnitPriceCode(), salesOutState);
                        selectMenu.setPlanCode(planCode);
                    } else {
                        mMenuSalesLimitPlanController.updateSalesOutState(selectMenu.getPlanCode(), salesOutState);
                    }
                } catch (MException e) {
                    // On failure the result carries the exception; onPostExecute shows its message
                    // and leaves the item's state unchanged.
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
                return ResultHelper.success();
            }

            @Override
            public void onPostExecute(Result result) {
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    // The new state is written to the item only after the controller call
                    // succeeded; notifyDataSetChanged redraws its row.
                    selectMenu.setSalesOutState(salesOutState);
                    mMenuListAdapter.notifyDataSetChanged();
                    // The button shows the selected item, so it changes only if that is still
                    // the item that was toggled.
                    if (selectMenu == mSelectMenu) {
                        updateSalesOutButton(salesOutState);
                    }
                }
            }
        };
        AsyncTaskUtils.start(task);
    }

    private void doSaveClick() {
        if (mSelectMenu == null) {
            ToastUtils.show(R.string.select_left_menu_set_sales_limit_plan);
            return;
        }
        // The plan number is read from the number field on the UI thread at click time, before the
        // background work starts.
        final double planNumber = ParseUtils.parseDouble(mMenuNumberText.getText().toString());
        final MenuSalesLimitPlanVo selectMenu = mSelectMenu;

        AsyncTaskUtils.OnAsyncTaskListener<Result> task = new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    // Same add-or-update choice as the sales-out toggle, here for the plan number.
                    if (CheckUtils.isEmpty(selectMenu.getPlanCode())) {
                        String planCode = mMenuSalesLimitPlanController.addPlanNumber(selectMenu.getMenuID(),
                                selectMenu.getMenuUnitPriceCode(), planNumber);
                        selectMenu.setPlanCode(planCode);
                    } else {
                        mMenuSalesLimitPlanController.updatePlanNumber(selectMenu.getPlanCode(), planNumber);
                    }
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
                return ResultHelper.success();
            }

            @Override
            public void onPostExecute(Result result) {
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                    // As with the toggle, the item keeps its old number unless the call succeeded.
                    selectMenu.setPlanNumber(planNumber);
                    mMenuListAdapter.notifyDataSetChanged();
                }
            }
        };
        AsyncTaskUtils.start(task);
    }

    private void doBackClick() {
        finish();
    }

    /**
     * Makes data the edited item and fills the editor with its name, plan number and sales-out
     * state. The number field's selected flag is what lets keyboard input reach it.
     */
    private void doMenuItemClick(MenuSalesLimitPlanVo data, TextView selectView) {
        if (mSearchLayout.getVisibility() ==View.VISIBLE) {
            SystemUtils.hideKeyboard(this);
        }
        // The keyboard's entered value is cleaned before another item takes over the editor.
        mNumericKeyboardView.cleanNumeric();
        mSelectMenu = data;
        showRightEmptyText(false);
        // A unit name, when present, is shown in parentheses: menu name "Tea" with unit "Cup"
        // shows as "Tea(Cup)".
        if (CheckUtils.isEmpty(data.getMenuUnitName())) {
            mMenuNameText.setText(data.getMenuName());
        } else {
            mMenuNameText.setText(String.format("%s(%s)", data.getMenuName(), data.getMenuUnitName()));
        }
        mMenuNumberText.setText(ParseUtils.parseDouble(data.getPlanNumber()));

        // Each call passes mMenuNumberText, so the field always ends up selected and the keyboard
        // listener writes into it.
        mMenuNumberText.setSelected(mMenuNumberText == selectView);

        updateSalesOutButton(data.getSalesOutState());
    }

    /**
     * A true state (sold out) offers the cancel text in gray; a false state offers the set text in
     * yellow.
     */
    private void updateSalesOutButton(int salesOutState) {
        if (BooleanEnum.toBoolean(salesOutState)) {
            mSalesOutButton.setText(R.string.cancel_today_sales_out);
            mSalesOutButton.setTextColor(getResources().getColor(R.color.txt_gray));
            mSalesOutButton.setBackgroundResource(R.drawable.btn_gray);
        } else {
            mSalesOutButton.setText(R.string.set_today_sales_out);
            mSalesOutButton.setTextColor(getResources().getColor(R.color.comm_white));
            mSalesOutButton.setBackgroundResource(R.drawable.btn_yellow);
        }
    }

    /**
     * INVISIBLE keeps the editor's space in the layout. When show is true, the selection,
     * highlight and keyboard value are also dropped, so save and sales-out prompt until another
     * item is tapped.
     */
    private void showRightEmptyText(boolean show) {
        mMenuLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        mRightEmptyText.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mMenuListAdapter.setSelectPosition(-1);
            mSelectMenu = null;
            mNumericKeyboardView.cleanNumeric();
        }
    }

    private void setupNumericKeyboardView() {
        mNumericKeyboardView = new NumericKeyboardView(mActivity);
        // Each key press replaces the number field's text with the value from the keyboard.
        // Presses are ignored while no item is selected or the field is not selected.
        mNumericKeyboardView.setOnNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyboardListener() {
            @Override
            public void onNumericKeyboardClick(View v, String value) {
                if (mSelectMenu == null) {
                    return;
                }
                if (mMenuNumberText.isSelected()) {
                    mMenuNumberText.setText(value);
                }
            }
        });
    }

    /**
     * position indexes the second-category adapter; its row is highlighted and its items are
     * shown.
     */
    private void doMenuSecondCategoryItemClick(int position) {
        MenuSecondCategoryVo data = (MenuSecondCategoryVo) mMenuSecondCategoryAdapter.getItem(position);
        mMenuSecondCategoryAdapter.setSelectPosition(position);
        notifyMenuView(data);
    }

    /**
     * notifyMenuSecondCategory refills the second-category adapter and shows its first entry.
     * Highlighting position 0 afterwards keeps the highlight on that same entry.
     */
    private void doMenuFirstCategoryItemClick(int position) {

        MenuFirstCategoryVo data = mMenuFirstCategoryAdapter.getItem(position);
        mMenuFirstCategoryAdapter.setSelectPosition(position);
        notifyMenuSecondCategory(data);
        mMenuSecondCategoryAdapter.setSelectPosition(0);
    }

    /**
     * Clears the list first, so an empty secondCategoryList leaves no items on screen and no
     * category is loaded.
     */
    private void notifyMenuSecondCategory(MenuFirstCategoryVo data) {
        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(data.secondCategoryList)) {
            notifyMenuView(data.secondCategoryList.get(0));
        }
        notifyMenuSecondCategoryAdapter(data.secondCategoryList);
    }

    /**
     * Resets the screen to the first first-category and its first second category. An empty list
     * leaves all three adapters empty.
     */
    private void notifyMenuFirstCategory(List<MenuFirstCategoryVo> list) {
        mMenuFirstCategoryAdapter.setSelectPosition(0);
        mMenuSecondCategoryAdapter.clear();
        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            MenuFirstCategoryVo firstCategory = list.get(0);
            mMenuSecondCategoryAdapter.setSelectPosition(0);
            if (!CheckUtils.isEmpty(firstCategory.secondCategoryList)) {
                notifyMenuView(firstCategory.secondCategoryList.get(0));
            }
            notifyMenuSecondCategoryAdapter(firstCategory.secondCategoryList);
        }
        notifyMenuFirstCategoryAdapter(list);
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
     * Switches the list to data. An unloaded category starts a fresh load; a category with a
     * response already recorded is shown from its cache.
     */
    private void notifyMenuView(MenuSecondCategoryVo data) {
        mMenuSecondCategory = data;
        // loadState 0: nothing loaded yet for this category
        if (data.loadState == 0) {
            data.menuPackageFeeList = Lists.newArrayList();
            startRefreshData();
        } else {
            notifyMenuAdapter(data);
        }
    }

    /**
     * A partly loaded category re-enables load more, so scrolling fetches its next page from
     * loadOffset. A category with every page loaded keeps load more off.
     */
    private void notifyMenuAdapter(MenuSecondCategoryVo data) {
        // loadState 2: all pages loaded
        if (data.loadState != 2) {
            resetLoadMore();
        }
        mMenuListAdapter.clear();
        // The shown items change, so the selection and editor are cleared.
        showRightEmptyText(true);
        if (!CheckUtils.isEmpty(data.menuSalesLimitPlanList)) {
            mMenuListAdapter.addAll(data.menuSalesLimitPlanList);
        }
        showMenuNoDataView(mMenuListAdapter.isEmpty());
    }

    /**
     * The no-data view and the list area are shown one at a time.
     */
    private void showMenuNoDataView(boolean show) {
        mNoDataView.show(show);
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Reports a non-empty result with more to follow, matching the (empty, hasMore) order of the
     * load-more callback.
     */
    private void resetLoadMore() {
        mLoadMoreContainer.loadMoreFinish(false, true);
    }

    /**
     * Fetches the first 20 matches from offset 0. An MException yields null, which shows as no
     * data.
     */
    private void startSearch(String searchText) {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuSalesLimitPlanVo>>() {
            @Override
            public List<MenuSalesLimitPlanVo> doInBackground() {
                try {
                    return mMenuQueryController.querySalesLimitPlanMenuVoListBySearchText(searchText, 0, 20);
                } catch (MException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(List<MenuSalesLimitPlanVo> result) {
                // Search results replace the list, so the selection is cleared first.
                showRightEmptyText(true);
                mMenuListAdapter.clear();
                if (!CheckUtils.isEmpty(result)) {
                    mMenuListAdapter.addAll(result);
                }
                showMenuNoDataView(mMenuListAdapter.isEmpty());
                // No page follows the results, so reaching their end loads no category page.
                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(result), false);
            }
        });
    }

    @Override
    protected void startLoadMoreData() {
        // The category is captured once, so the callback updates the page counters and cache of
        // the category that was requested. A result that arrives after another category was
        // chosen is dropped.
        final MenuSecondCategoryVo secondCategory = mMenuSecondCategory;
        if (secondCategory == null) {
            mLoadMoreContainer.loadMoreFinish(false, true);
            return;
        }
        final String MenuTypeID = secondCategory.MenuTypeID;
        // Page offset is pages already loaded times page size: loadOffset 2 with mLimit 20 asks
        // for rows from 40.
        final int offset = secondCategory.loadOffset * mLimit;
        final int limit = mLimit;
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuSalesLimitPlanVo>>() {
            @Override
            public List<MenuSalesLimitPlanVo> doInBackground() {
                try {
                    return mMenuQueryController.querySalesLimitPlanMenuVoListByMenuTypeID(MenuTypeID, offset, limit);
                } catch (MException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(List<MenuSalesLimitPlanVo> result) {
                if (secondCategory != mMenuSecondCategory) {
                    return;
                }
                // Only a full page means more may follow. With limit 20, 20 rows gives true; 7
                // rows, an empty list or a null from an MException gives false.
                final boolean isHasMore = !CheckUtils.isEmpty(result) && result.size() == limit;

                // Any response marks the category started (1), and a short, empty or null one
                // marks it fully loaded (2). notifyMenuView then no longer queries it.
                secondCategory.loadState = 1;
                if (!isHasMore) {
                    if (secondCategory.loadState != 2) {
                        secondCategory.loadState = 2;
                    }
                }

                if (!CheckUtils.isEmpty(result)) {
                    mMenuListAdapter.addAll(result);
                }
                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(result), isHasMore);
                showMenuNoDataView(mMenuListAdapter.isEmpty());
                // The cache is a new list built from the adapter's items, so later clear calls on
                // the adapter leave it intact. notifyMenuAdapter shows it again without a query.
                secondCategory.menuSalesLimitPlanList = Lists.newArrayList(mMenuListAdapter.getList());
                // Advances after every response, empty ones included, so the next page starts
                // after the rows already requested.
                secondCategory.loadOffset++;
            }
        });

    }

    /**
     * Loads the whole first and second category tree. A null from an MException becomes an empty
     * list, so notifyMenuFirstCategory empties all three adapters rather than failing.
     */
    private void startQueryData() {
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
                if (result == null) {
                    result = Lists.newArrayList();
                }
                notifyMenuFirstCategory(result);
            }
        });
    }
}

/*
 * Lets the user enter a number and an amount for each menu item, browsed by first and second
 * category, and sends every touched item to the server in one batch update. onCreate wires the
 * views, loads the category tree in the background through the controller, and fetches the total
 * and set counts. Picking a second category loads its items page by page and caches them on that
 * category object, using loadState and loadOffset. A filter mode swaps in a server-filtered list
 * with no category. Keyboard input writes into the selected item, which is also held in
 * mSelectMenuMap, and a delayed handler message redraws the list.
 */
package com.norrilio.ui.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuPackageFeeBatchUpdateItem;
import com.norrilio.model.http.entity.MenuPackageFeeConfigCollect;
import com.norrilio.model.http.entity.MenuPackageFeeConfigData;
import com.norrilio.model.http.entity.MenuPackageFeeConfigListRsp;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.BarPlusMenuCategoryListAdapter;
import com.norrilio.ui.adapter.MenuFirstCategoryListAdapter;
import com.norrilio.ui.adapter.MenuPackageFeeSettingListAdapter;
import com.norrilio.ui.adapter.MenuSecondCategoryListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.NumericKeyboardView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuPackageFeeSettingActivity extends LmActivity {

    @ViewId(R.id.mBackButton)
    private View mBackButton;

    @ViewId(R.id.mFirstCategoryRecyclerView)
    private RecyclerView mFirstCategoryRecyclerView;

    @ViewId(R.id.mSecondCategoryRecyclerView)
    private RecyclerView mSecondCategoryRecyclerView;

    @ViewId(R.id.mSetCountText)
    private TextView mSetCountText;

    @ViewId(R.id.mSaveButton)
    private View mSaveButton;

    @ViewId(R.id.mMenuNumberText)
    private TextView mMenuNumberText;

    @ViewId(R.id.mMenuAmountText)
    private TextView mMenuAmountText;

    @ViewId(R.id.mMenuLayout)
    private View mMenuLayout;

    @ViewId(R.id.mRightEmptyText)
    private View mRightEmptyText;

    @ViewId(R.id.mMenuNameText)
    private TextView mMenuNameText;

    @ViewId(R.id.mTotalCountText)
    private TextView mTotalCountText;

    @ViewId(R.id.mFilterText)
    private TextView mFilterText;

    @ViewId(R.id.mFilterLayout)
    private View mFilterLayout;

    @ViewId(R.id.mFilterCloseButton)
    private View mFilterCloseButton;

    @ViewId(R.id.mLeftTitleText)
    private TextView mLeftTitleText;

    @ViewId(R.id.mRightTitleText)
    private TextView mRightTitleText;

    @Autowired
    private IMenuQueryController mMenuQueryController;

    /**
     * Holds the full category tree in both layouts, even when it is not attached to a view;
     * doFilterCloseClick walks this list to update cached items.
     */
    private MenuFirstCategoryListAdapter mMenuFirstCategoryAdapter;
    /**
     * Typed as the base RecyclerAdapter because it holds either a BarPlusMenuCategoryListAdapter
     * or a MenuSecondCategoryListAdapter, so items are cast to MenuSecondCategoryVo when read.
     */
    private RecyclerAdapter mMenuSecondCategoryAdapter;
    private MenuPackageFeeSettingListAdapter mMenuListAdapter;

    /**
     * True while the filtered list is shown; startLoadMoreData uses it to pick the filter paging
     * path, and doSetCountClick returns early while it is set.
     */
    private boolean mIsFilterSet = false;
    /**
     * Set by keyboard input made in filter mode; when the filter closes it triggers copying the
     * edited values into the items cached under the categories.
     */
    private boolean mHasFilterSetMenu = false;
    /**
     * Second category currently shown; normal paging reads its MenuTypeID and loadOffset, and late
     * responses are compared against it.
     */
    private MenuSecondCategoryVo mMenuSecondCategory;
    private NoDataView mNoDataView;

    /**
     * Item the keyboard edits; null means nothing is selected and key presses are ignored.
     */
    private MenuPackageFeeConfigData mSelectMenu;
    /**
     * Touched items keyed by menuID concatenated with menuUnitPriceCode; an item is added as soon
     * as it is tapped, even if unchanged, and an empty map means save has nothing to send and back
     * exits without asking.
     */
    private Map<String, MenuPackageFeeConfigData> mSelectMenuMap = new HashMap<>();
    /**
     * Built in code rather than found by view id; its listener receives the whole entered text on
     * each key.
     */
    private NumericKeyboardView mNumericKeyboardView;
    // Refreshes the menu list after keyboard input has settled
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mMenuListAdapter.notifyDataSetChanged();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_package_fee_setting);
        // Must run before the queries, because their callbacks fill the adapters created here.
        setupView();
        startQueryData();
        startQueryCollect();
    }

    private void setupView() {
        // Paging counts pages from 1, the same start notifyMenuView gives each category's
        // loadOffset.
        mDefaultOffSet = 1;
        setViewClick(mBackButton, mSaveButton, mSetCountText, mFilterCloseButton, mMenuNumberText, mMenuAmountText);

        mNoDataView = new NoDataView(mActivity);

        mMenuFirstCategoryAdapter = new MenuFirstCategoryListAdapter(mActivity, new ArrayList<MenuFirstCategoryVo>());
        // With a single category level, the top row shows the second categories, which are taken
        // from the first entry of the tree, and the second row is hidden.
        if (CommUtils.onlyOneCategory()) {
            mFirstCategoryRecyclerView.setVisibility(View.VISIBLE);
            mSecondCategoryRecyclerView.setVisibility(View.GONE);
            mMenuSecondCategoryAdapter = new BarPlusMenuCategoryListAdapter(mActivity, Lists.<MenuSecondCategoryVo>newArrayList());
            mFirstCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            mFirstCategoryRecyclerView.setAdapter(mMenuSecondCategoryAdapter);
            mMenuSecondCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerAdapter topRecyclerAdapter, RecyclerView.ViewHolder viewHolder, int position) {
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
                public void onItemClick(RecyclerAdapter topRecyclerAdapter, RecyclerView.ViewHolder viewHolder, int position) {
                    doMenuFirstCategoryItemClick(position);
                }
            });

            mMenuSecondCategoryAdapter = new MenuSecondCategoryListAdapter(mActivity, new ArrayList<MenuSecondCategoryVo>());
            mSecondCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            mSecondCategoryRecyclerView.setAdapter(mMenuSecondCategoryAdapter);
            mMenuSecondCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerAdapter topRecyclerAdapter, RecyclerView.ViewHolder viewHolder, int position) {
                    doMenuSecondCategoryItemClick(position);
                }
            });
        }

        mMenuListAdapter = new MenuPackageFeeSettingListAdapter(mActivity, new ArrayList<MenuPackageFeeConfigData>());
        // -1 leaves no row highlighted until the user taps one.
        mMenuListAdapter.setSelectPosition(-1);
        // With auto load more on, scrolling calls startLoadMoreData, which picks the filter or the
        // category path.
        setAutoLoadMore(true);
        setAdapter(mMenuListAdapter);
        // A plain row tap opens the item with the number field selected.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMenuListAdapter.setSelectPosition(position);
                MenuPackageFeeConfigData data = mMenuListAdapter.getItem(position);
                doMenuItemClick(data, mMenuNumberText);
            }
        });

        mMenuListAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View childView, int position, int index) {
                mMenuListAdapter.setSelectPosition(position);
                MenuPackageFeeConfigData data = mMenuListAdapter.getItem(position);
                // Index 0 edits the number and index 1 the amount; any other index only moves the
                // highlight.
                if (index == 0) {
                    doMenuItemClick(data, mMenuNumberText);
                } else if (index == 1) {
                    doMenuItemClick(data, mMenuAmountText);
                }
            }
        });

        setupNumericKeyboardView();
        // Passing null shows zero counts until startQueryCollect returns.
        updateCollectView(null);

        // setFlags replaces every paint flag with the underline, so anti-aliasing has to be turned
        // back on in the next line.
        mSetCountText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSetCountText.getPaint().setAntiAlias(true);
    }

    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same unsaved-edit check as the back button.
        doBackClick();
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            doBackClick();
        } else if (view == mSaveButton) {
            doSaveClick();
        } else if (view == mSetCountText) {
            doSetCountClick();
        } else if (view == mFilterCloseButton) {
            doFilterCloseClick();
        } else if (view == mMenuNumberText) {
            doMenuNumberClick();
        } else if (view == mMenuAmountText) {
            doMenuAmountClick();
        }
    }

    /**
     * Switching field clears the keyboard entry, so the next keys start a new value for the chosen
     * field.
     */
    private void doMenuNumberClick() {
        mMenuNumberText.setSelected(true);
        mMenuAmountText.setSelected(false);
        mNumericKeyboardView.cleanNumeric();
    }

    private void doMenuAmountClick() {
        mMenuNumberText.setSelected(false);
        mMenuAmountText.setSelected(true);
        mNumericKeyboardView.cleanNumeric();
    }

    /**
     * Restores the category rows; the second row returns only when two category levels are used.
     */
    private void doFilterCloseClick() {
        mFirstCategoryRecyclerView.setVisibility(View.VISIBLE);
        mLeftTitleText.setVisibility(View.GONE);
        if (!CommUtils.onlyOneCategory()) {
            mSecondCategoryRecyclerView.setVisibility(View.VISIBLE);
        }
        mFilterLayout.setVisibility(View.GONE);

        mIsFilterSet = false;
        // Edits made while filtered live on the filtered list's items, so this walks every cached
        // item in every category and copies number and amount from mSelectMenuMap before
        // redrawing.
        if (mHasFilterSetMenu) {
            mActivity.showLoading(false);
            AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
                @Override
                public Result doInBackground() {
                    for (MenuFirstCategoryVo firstCategory : mMenuFirstCategoryAdapter.getList()) {
                        if (CheckUtils.isEmpty(firstCategory.secondCategoryList)) {
                            continue;
                        }
                        for (MenuSecondCategoryVo secondCategory : firstCategory.secondCategoryList) {
                            if (CheckUtils.isEmpty(secondCategory.menuPackageFeeList)) {
                                continue;
                            }
                            for (MenuPackageFeeConfigData menu : secondCategory.menuPackageFeeList) {
                                // Same key form as doMenuItemClick uses when it fills the map.
                                MenuPackageFeeConfigData cacheMenu = mSelectMenuMap.get(menu.menuID + menu.menuUnitPriceCode);
                                if (cacheMenu != null) {
                                    menu.number = cacheMenu.number;
                                    menu.amount = cacheMenu.amount;
                                }
                            }
                        }
                    }
                    return ResultHelper.success();
                }

                @Override
                public void onPostExecute(Result result) {
                    mActivity.dismissLoading();
                    mHasFilterSetMenu = false;
                    // If no category was ever chosen, nothing is redrawn.
                    if (mMenuSecondCategory != null) {
                        notifyMenuView(mMenuSecondCategory);
                    }
                }
            });
        } else {
            mHasFilterSetMenu = false;
            if (mMenuSecondCategory != null) {
                notifyMenuView(mMenuSecondCategory);
            }
        }
    }

    private void doSetCountClick() {
        // Guards against reloading the filtered list while it is already shown.
        if (mIsFilterSet) {
            return;
        }
        mFirstCategoryRecyclerView.setVisibility(View.GONE);
        mLeftTitleText.setVisibility(View.VISIBLE);
        mSecondCategoryRecyclerView.setVisibility(View.GONE);
        mFilterLayout.setVisibility(View.VISIBLE);

        // The flag is set before the refresh so the reload goes through the filter branch of
        // startLoadMoreData.
        mIsFilterSet = true;
        startRefreshData();
    }

    private void doSaveClick() {
        // Only items the user has tapped are sent, so with none there is no request.
        if (mSelectMenuMap.isEmpty()) {
            ToastUtils.show(R.string.menu_package_fee_save_empty);
            return;
        }

        List<MenuPackageFeeBatchUpdateItem> items = new ArrayList<>();
        // Each map entry becomes one batch item; the order follows HashMap iteration, not the
        // order of edits.
        for (String key : mSelectMenuMap.keySet()) {
            MenuPackageFeeConfigData data = mSelectMenuMap.get(key);
            MenuPackageFeeBatchUpdateItem item = new MenuPackageFeeBatchUpdateItem();
            item.menuId = data.menuID;
            item.menuUnitPriceCode = data.menuUnitPriceCode;
            item.number = data.number;
            item.amount = data.amount;
            items.add(item);
        }

        mActivity.showLoading(false);
        Api.batchUpdateMenuPackageFee(StoreCache.getStoreId(), items, new OnApiCallback<ResultData<MenuPackageFeeConfigCollect>>() {
            @Override
            public void onSuccess(ResultData<MenuPackageFeeConfigCollect> rsp) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);

                // After a successful save the edits are dropped, the editor is hidden, and the
                // counts are fetched again; rows already loaded keep the values that were entered.
                mSelectMenuMap.clear();
                showRightEmptyText(true);
                startQueryCollect();
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void doBackClick() {
        // Leaves at once when nothing was touched; otherwise the dialog asks first, and only its
        // right button finishes.
        if (mSelectMenuMap.isEmpty()) {
            finish();
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.menu_package_fee_back_confirm);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.exit);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Stores the list item itself as the selection, so keyboard edits change the row object
     * directly and the later list redraw shows them.
     */
    private void doMenuItemClick(MenuPackageFeeConfigData data, TextView selectView) {
        mNumericKeyboardView.cleanNumeric();
        mSelectMenu = data;

        // Registering on tap means merely opening an item makes back ask for confirmation and
        // includes the item in the next save.
        mSelectMenuMap.put(mSelectMenu.menuID + mSelectMenu.menuUnitPriceCode, mSelectMenu);

        showRightEmptyText(false);

        if (CheckUtils.isEmpty(data.menuUnitName)) {
            mMenuNameText.setText(data.menuName);
        } else {
            // Shows the unit in brackets when it is set, e.g. name "Tea" with unit "Cup" gives
            // "Tea(Cup)".
            mMenuNameText.setText(String.format("%s(%s)", data.menuName, data.menuUnitName));
        }

        mMenuNumberText.setText(ParseUtils.parseDouble(data.number));
        mMenuAmountText.setText(ParseUtils.parseDouble(data.amount));

        // Exactly one field ends up selected, and the keyboard listener reads this to decide where
        // input goes.
        mMenuNumberText.setSelected(mMenuNumberText == selectView);
        mMenuAmountText.setSelected(mMenuAmountText == selectView);
    }

    /**
     * Hiding the editor also clears the row highlight, the selected item and the keyboard entry,
     * so later key presses do nothing.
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
        mNumericKeyboardView.setOnNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyboardListener() {
            @Override
            public void onNumericKeyboardClick(View view, String text) {
                if (mSelectMenu == null) {
                    return;
                }

                // Input goes to the number when its field is selected; in any other state it goes
                // to the amount.
                if (mMenuNumberText.isSelected()) {
                    mMenuNumberText.setText(text);
                    mSelectMenu.number = ParseUtils.parseDouble(text);
                } else {
                    mMenuAmountText.setText(text);
                    mSelectMenu.amount = ParseUtils.parseDouble(text);
                }

                // Records that filtered items changed, so closing the filter copies the values
                // back into the cached categories.
                if (mIsFilterSet) {
                    mHasFilterSetMenu = true;
                }

                // Removing the pending message first means a burst of keys gives one redraw, e.g.
                // keys pressed 100 ms apart give a single refresh 300 ms after the last key.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 300);
            }
        });
    }

    private void doMenuSecondCategoryItemClick(int position) {
        // The cast is needed because the field's static type is the base RecyclerAdapter.
        MenuSecondCategoryVo secondCategory = (MenuSecondCategoryVo) mMenuSecondCategoryAdapter.getItem(position);
        mMenuSecondCategoryAdapter.setSelectPosition(position);
        notifyMenuView(secondCategory);
    }

    /**
     * A first category opens its first second category, which is why the second row highlight is
     * reset to index 0.
     */
    private void doMenuFirstCategoryItemClick(int position) {
        MenuFirstCategoryVo firstCategory = mMenuFirstCategoryAdapter.getItem(position);
        mMenuFirstCategoryAdapter.setSelectPosition(position);
        notifyMenuSecondCategory(firstCategory);

        mMenuSecondCategoryAdapter.setSelectPosition(0);
    }

    private void notifyMenuSecondCategory(MenuFirstCategoryVo menuFirstCategory) {
        // Clears the list first so a first category with no second categories shows nothing.
        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(menuFirstCategory.secondCategoryList)) {
            notifyMenuView(menuFirstCategory.secondCategoryList.get(0));
        }
        notifyMenuSecondCategoryAdapter(menuFirstCategory.secondCategoryList);
    }

    private void notifyMenuFirstCategory(List<MenuFirstCategoryVo> rsp) {
        // Selects the first entries at both levels and shows the first second category's items
        // before the adapters are filled.
        mMenuFirstCategoryAdapter.setSelectPosition(0);
        mMenuSecondCategoryAdapter.clear();
        mMenuListAdapter.clear();

        if (!CheckUtils.isEmpty(rsp)) {
            MenuFirstCategoryVo menuFirstCategory = rsp.get(0);
            mMenuSecondCategoryAdapter.setSelectPosition(0);
            if (!CheckUtils.isEmpty(menuFirstCategory.secondCategoryList)) {
                notifyMenuView(menuFirstCategory.secondCategoryList.get(0));
            }
            notifyMenuSecondCategoryAdapter(menuFirstCategory.secondCategoryList);
        }

        // Filled in both layouts, because doFilterCloseClick reads the tree from this adapter.
        notifyMenuFirstCategoryAdapter(rsp);
    }

    private void notifyMenuFirstCategoryAdapter(List<MenuFirstCategoryVo> data) {
        mMenuFirstCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(data)) {
            mMenuFirstCategoryAdapter.addAll(data);
        }
    }

    private void notifyMenuSecondCategoryAdapter(List<MenuSecondCategoryVo> data) {
        mMenuSecondCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(data)) {
            mMenuSecondCategoryAdapter.addAll(data);
        }
    }

    /**
     * A category not yet loaded starts with an empty list at page 1 and refreshes; a loaded one is
     * redrawn from its cached list without a request.
     */
    private void notifyMenuView(MenuSecondCategoryVo secondCategory) {
        mMenuSecondCategory = secondCategory;
        // loadState 0: not loaded yet
        if (secondCategory.loadState == 0) {
            secondCategory.menuPackageFeeList = Lists.newArrayList();
            secondCategory.loadOffset = 1;
            startRefreshData();
        } else {
            notifyMenuAdapter(secondCategory);
        }
    }

    private void notifyMenuAdapter(MenuSecondCategoryVo secondCategory) {
        // loadState 2: all pages loaded
        if (secondCategory.loadState != 2) {
            resetLoadMore();
        }

        mMenuListAdapter.clear();
        // Switching category closes the editor, but the edits stay in mSelectMenuMap and are sent
        // on save.
        showRightEmptyText(true);

        if (!CheckUtils.isEmpty(secondCategory.menuPackageFeeList)) {
            mMenuListAdapter.addAll(secondCategory.menuPackageFeeList);
        }

        showMenuNoDataView(mMenuListAdapter.isEmpty());
    }

    private void showMenuNoDataView(boolean show) {
        mNoDataView.show(show);
        // The list area is hidden while the no-data view shows, and shown again otherwise.
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void resetLoadMore() {
        // Marks the last load as not empty with more to come, so the container will ask for the
        // next page.
        mLoadMoreContainer.loadMoreFinish(false, true);
    }

    private void updateCollectView(MenuPackageFeeConfigCollect collect) {
        int totalCount = 0;
        int setCount = 0;
        // A null summary, as at startup, shows zero for both counts.
        if (collect != null) {
            totalCount = collect.totalCount;
            setCount = collect.setCount;
        }

        mTotalCountText.setText(ResUtils.getString(R.string.menu_package_fee_total_count_fmt, String.valueOf(totalCount)));
        // The set count appears both on the clickable text and in the filter header.
        mSetCountText.setText(ResUtils.getString(R.string.menu_package_fee_set_count_fmt, String.valueOf(setCount)));
        mFilterText.setText(ResUtils.getString(R.string.menu_package_fee_filter_fmt, String.valueOf(setCount)));
    }

    @Override
    protected void startLoadMoreData() {
        if (mIsFilterSet) {
            startLoadMoreDataForFilter();
        } else {
            startLoadMoreDataForNormal();
        }
    }

    private void startLoadMoreDataForFilter() {
        // Filter paging uses the base class's mOffSet and mLimit and passes no category id, so one
        // list spans all categories.
        int offset = mOffSet;
        final int limit = mLimit;
        Api.getMenuPackageFeeList(StoreCache.getStoreId(), null, mIsFilterSet, offset, limit, new OnApiCallback<MenuPackageFeeConfigListRsp>() {
            @Override
            public void onSuccess(MenuPackageFeeConfigListRsp rsp) {
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                // A full page means more may follow, e.g. with limit 20, 20 rows means more, 7
                // rows is the last page, and an empty page ends paging.
                boolean hasMore = !CheckUtils.isEmpty(rsp.data) && (rsp.data.size() == limit);

                if (!CheckUtils.isEmpty(rsp.data)) {
                    for (MenuPackageFeeConfigData data : rsp.data) {
                        // Puts unsaved values onto the newly loaded rows so items edited earlier
                        // show what was entered.
                        MenuPackageFeeConfigData cacheMenu = mSelectMenuMap.get(data.menuID + data.menuUnitPriceCode);
                        if (cacheMenu != null) {
                            data.number = cacheMenu.number;
                            data.amount = cacheMenu.amount;
                        }
                    }

                    mMenuListAdapter.addAll(rsp.data);
                }

                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(rsp.data), hasMore);

                // The offset advances only after a successful page, so a failed or rejected load
                // asks for the same page again.
                addOffset();

                showMenuNoDataView(mMenuListAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                ToastUtils.show(e.getMessage());
                mLoadMoreContainer.loadMoreFinish(false, true);
            }
        });
    }

    private void startLoadMoreDataForNormal() {
        // Captured so a response that arrives after the selection changed or filter mode opened
        // is dropped; the category then loads that page again when shown.
        final MenuSecondCategoryVo secondCategory = mMenuSecondCategory;
        if (secondCategory == null) {
            mLoadMoreContainer.loadMoreFinish(false, true);
            return;
        }

        // Each category keeps its own page counter, so returning to a partly loaded category
        // resumes where it stopped.
        String menuTypeId = secondCategory.MenuTypeID;
        int loadOffset = secondCategory.loadOffset;
        final int limit = mLimit;

        Api.getMenuPackageFeeList(StoreCache.getStoreId(), menuTypeId, mIsFilterSet, loadOffset, limit, new OnApiCallback<MenuPackageFeeConfigListRsp>() {
            @Override
            public void onSuccess(MenuPackageFeeConfigListRsp rsp) {
                if (mIsFilterSet || secondCategory != mMenuSecondCategory) {
                    return;
                }
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                boolean hasMore = !CheckUtils.isEmpty(rsp.data) && (rsp.data.size() == limit);

                // After any page the category counts as loaded (1), and it becomes fully loaded
                // (2) when the page is short or empty, e.g. 5 rows with limit 20;
                // notifyMenuAdapter then stops re-arming load more for it.
                secondCategory.loadState = 1;
                if (!hasMore && secondCategory.loadState != 2) {
                    secondCategory.loadState = 2;
                }

                if (!CheckUtils.isEmpty(rsp.data)) {
                    for (MenuPackageFeeConfigData data : rsp.data) {
                        MenuPackageFeeConfigData cacheMenu = mSelectMenuMap.get(data.menuID + data.menuUnitPriceCode);
                        if (cacheMenu != null) {
                            data.number = cacheMenu.number;
                            data.amount = cacheMenu.amount;
                        }
                    }

                    mMenuListAdapter.addAll(rsp.data);
                }

                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(rsp.data), hasMore);

                showMenuNoDataView(mMenuListAdapter.isEmpty());

                // Caches a copy of the whole shown list, so coming back to this category shows
                // every loaded page without a new request.
                secondCategory.menuPackageFeeList = Lists.newArrayList(mMenuListAdapter.getList());
                // Moves to the next page only after a successful response.
                secondCategory.loadOffset++;
            }

            @Override
            public void onFailed(MException e) {
                ToastUtils.show(e.getMessage());
                mLoadMoreContainer.loadMoreFinish(false, true);
            }
        });
    }

    private void startQueryData() {
        // A controller failure is turned into null and then an empty list, so the category views
        // are still cleared and show no data.
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuFirstCategoryVo>>() {
            @Override
            public List<MenuFirstCategoryVo> doInBackground() {
                try {
                    return mMenuQueryController.queryMenuFirstAndSecondCategoryList();
                } catch (MException e) {
                    e.printStackTrace();
                    return null;
                }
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

    private void startQueryCollect() {
        Api.getMenuPackageFeeCollect(StoreCache.getStoreId(), new OnApiCallback<ResultData<MenuPackageFeeConfigCollect>>() {
            @Override
            public void onSuccess(ResultData<MenuPackageFeeConfigCollect> data) {
                // Failures are ignored, so the counts keep their previous values, or zeros at
                // startup.
                updateCollectView(data.data);
            }

            @Override
            public void onFailed(MException e) {
            }
        });
    }
}

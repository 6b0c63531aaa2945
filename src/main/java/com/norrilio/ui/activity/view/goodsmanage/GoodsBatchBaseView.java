/*
 * Keeps a batch selection of menu items across second-level categories and shows it as a paged
 * list that loads more on scroll. The selection methods update per-category entities in
 * mSelectCategoryMap and then restart loading. Loading walks the categories in order, fetching one
 * page per call through mMenuQueryController and appending it to the adapter a subclass supplies.
 * An entity with isSelectAll true selects everything except the IDs in its list; otherwise it
 * selects only those IDs, and both the loader and the item-delete handler rely on this. The
 * category index, per-category page counters and busy flag are shared by the background query and
 * the post-execute step, and subclasses supply the adapter plus the OK, stock-switch and
 * total-count hooks.
 */
package com.norrilio.ui.activity.view.goodsmanage;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.activity.GoodsManage2Activity;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.entity.MenuCategorySelectEntity;
import com.norrilio.ui.view.TipsView;
import com.norrilio.ui.view.base.BaseView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SPUtils;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.List;
import java.util.Map;

/**
 * Subclasses must implement createAdapter and call setupAdapter before any page finishes loading,
 * because onPostExecute and the delete handler use mAdapter without a null check.
 */
public abstract class GoodsBatchBaseView extends BaseView {
    @Autowired
    protected IMenuQueryController mMenuQueryController;

    /**
     * The same activity passed to super, kept with its concrete type for the model,
     * current-category and refresh calls.
     */
    protected GoodsManage2Activity mGoodsManageActivity;

    @ViewId(R.id.mSelectTitleText)
    protected TextView mSelectTitleText;

    // 打印需要用到的控件
    @ViewId(R.id.mPrintModelSelectLayout)
    protected View mPrintModelSelectLayout;

    @ViewId(R.id.mPrintModelText)
    protected TextView mPrintModelText;

    @ViewId(R.id.mPrintTitleLayout)
    protected View mPrintTitleLayout;

    @ViewId(R.id.mPrintBottomLayout)
    protected View mPrintBottomLayout;

    // 下架需要用到的控件
    @ViewId(R.id.mChangeStateTitleLayout)
    protected View mChangeStateTitleLayout;

    // 修改数量需要用到的控件
    @ViewId(R.id.mSelectTotalCountLayout)
    protected View mSelectTotalCountLayout;

    @ViewId(R.id.mSelectTotalCountText)
    protected TextView mSelectTotalCountText;

    // 加载更多
    protected boolean mIsLoadingList;

    @ViewId(R.id.mLoadMoreListContainer)
    private LoadMoreListViewContainer mLoadMoreListContainer;

    @ViewId(R.id.mListView)
    protected ListView mListView;

    protected ArrayAdapter mAdapter;

    @ViewId(R.id.mSelectLayout)
    protected View mSelectLayout;

    @ViewId(R.id.mSelectEmptyText)
    protected TextView mSelectEmptyText;

    @ViewId(R.id.mBatchQuantityOperateLayout)
    protected View mBatchQuantityOperateLayout;

    @ViewId(R.id.mOkButton)
    protected TextView mOkButton;

    @ViewId(R.id.mCancelButton)
    protected View mCancelButton;

    @ViewId(R.id.mSetStockNumberCheckbox)
    protected TextView mSetStockNumberCheckbox;

    /**
     * Built in setupView on the window's decor view; both reset methods hide it.
     */
    protected TipsView mTipsView;

    // 当前选择的分类
    protected Map<String, MenuCategorySelectEntity> mSelectCategoryMap = Maps.newLinkedHashMap();

    // 当前加载的offset
    protected int mSelectCategoryOffset;
    /**
     * Page index per menuTypeID: a value of n makes the next select-all query start at n * mLimit
     * rows. resetListData clears it, so each refresh restarts every category at page 0.
     */
    protected Map<String, Integer> mSelectCategoryOffsetMap = Maps.newHashMap();
    /**
     * Keyed by MenuID and also by unit price codes. The delete handler removes both kinds of key
     * for the removed item, and only resetData and resetDefaultView clear the whole map.
     */
    protected Map<String, Integer> mSelectMenuNumberMap = Maps.newHashMap();

    // 每页加载的数量
    protected int mLimit = 20;
    protected int mTotalCount = 0;
    // Whether the last select-all query returned a full page before excluded IDs were dropped.
    private volatile boolean mLastPageFull;

    public GoodsBatchBaseView(GoodsManage2Activity goodsManage2Activity) {
        super(goodsManage2Activity);
        mGoodsManageActivity = goodsManage2Activity;

        // Runs during construction so the load-more handler, button listeners and stock switch
        // state exist before any selection call.
        setupView();
    }

    /**
     * Gives each first category and all of its second categories the isSelect value. Each touched
     * entity gets isSelectAll equal to that value and an emptied ID list, so deselecting keeps an
     * entity that selects nothing rather than removing it. A second category with ID "-100" gets
     * the flag but no entity. A first category with an empty list is only flagged. One refresh
     * follows all the changes.
     */
    public void selectFirstCategory(List<MenuFirstCategoryVo> menuFirstCategoryList, boolean isSelect) {
        for (MenuFirstCategoryVo firstCategory : menuFirstCategoryList) {
            firstCategory.isSelect = isSelect;
            if (CheckUtils.isEmpty(firstCategory.secondCategoryList)) {
                continue;
            }
            for (MenuSecondCategoryVo secondCategory : firstCategory.secondCategoryList) {
                secondCategory.isSelect = firstCategory.isSelect;
                if (CheckUtils.isEquals(secondCategory.MenuTypeID, "-100")) {
                    continue;
                }

                MenuCategorySelectEntity entity = mSelectCategoryMap.get(secondCategory.MenuTypeID);
                if (entity == null) {
                    entity = new MenuCategorySelectEntity();
                    entity.departTypeID = secondCategory.DepartTypeID;
                    entity.menuTypeID = secondCategory.MenuTypeID;
                    mSelectCategoryMap.put(entity.menuTypeID, entity);
                }
                entity.isSelectAll = secondCategory.isSelect;
                // Emptying the list drops earlier exclusions for a select-all entity, or earlier
                // explicit picks otherwise.
                entity.selectMenuList.clear();
            }
        }

        // 先处理二级菜品分类的全选，再查询数据库
        startRefreshListData();
    }

    public void setupView() {
        mTipsView = new TipsView(mActivity.getWindow().getDecorView());
        setViewClick(mOkButton, mCancelButton, mSetStockNumberCheckbox);

        setupMenuListView();
        //显示设置库存按钮
        updateSetStockNumberCheckbox();
    }

    /**
     * Reads the SET_STOCK_NUMBER_SWITCH preference with a null first argument. When it is on, the
     * checkbox is selected and the batch quantity layout is hidden; when it is off, the layout is
     * shown.
     */
    private void updateSetStockNumberCheckbox() {
        boolean isSelected = SPUtils.getBoolean(null, "SET_STOCK_NUMBER_SWITCH");

        mSetStockNumberCheckbox.setSelected(isSelected);
        mBatchQuantityOperateLayout.setVisibility(isSelected ? View.GONE : View.VISIBLE);
    }

    /**
     * With auto load-more on, the container calls the handler, which calls startLoadMoreListData.
     * The mIsLoadingList guard there drops calls that arrive while a page is still loading.
     */
    protected void setupMenuListView() {
        mLoadMoreListContainer.useDefaultHeader();
        mLoadMoreListContainer.setAutoLoadMore(true);
        mLoadMoreListContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                startLoadMoreListData();
            }
        });
    }

    // 选择菜品需要
    protected void notifyMenuList(List<MenuVo> menuList) {
    }

    /**
     * Called once by each setupAdapter call; the result becomes mAdapter and the ListView's
     * adapter.
     */
    protected abstract ArrayAdapter createAdapter();

    protected void setupAdapter() {
        mAdapter = createAdapter();

        mListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int groupPosition, int childPosition) {
                // The item is read before remove so its IDs are still available after the row is
                // gone.
                final MenuVo menu = (MenuVo) mAdapter.getItem(groupPosition);
                if (childPosition == 0) {// delete
                    mAdapter.remove(groupPosition);
                    showEmptyView(mAdapter.isEmpty());
                    // 全选要变更非选择的id
                    MenuCategorySelectEntity selectEntity = mSelectCategoryMap.get(menu.MenuTypeID);
                    if (selectEntity.isSelectAll && !selectEntity.selectMenuList.contains(menu.MenuID)) {
                        selectEntity.selectMenuList.add(menu.MenuID);
                    } else {
                        selectEntity.selectMenuList.remove(menu.MenuID);
                    }

                    mSelectMenuNumberMap.remove(menu.MenuID);
                    if (!CheckUtils.isEmpty(menu.menuUnitList)) {
                        for (MenuUnitVo unitPrice : menu.menuUnitList) {
                            mSelectMenuNumberMap.remove(unitPrice.menuUnitPriceCode);
                        }
                    }

                    // If the activity's current category is the item's own or "-100", its
                    // loadOffset is set to 0 and the activity refreshes from the first page.
                    MenuSecondCategoryVo currentMenuSecondCategoryVo = mGoodsManageActivity.getCurrentMenuSecondCategoryVo();
                    if (CheckUtils.isOrEquals(currentMenuSecondCategoryVo.MenuTypeID, menu.MenuTypeID, "-100")) {
                        currentMenuSecondCategoryVo.loadOffset = 0;
                        mGoodsManageActivity.startRefreshData();
                    }

                    // Hook for subclasses to recount after a delete; empty here.
                    getTotalCount();
                }
            }
        });
    }

    protected void getTotalCount() {
    }

    /**
     * 刷新菜品列表
     */
    protected void startRefreshListData() {
        // Resetting first means loading starts at category index 0 and page 0, with an empty
        // adapter and a cleared busy flag.
        resetListData();
        startLoadMoreListData();
    }

    /**
     * Clears only paging state and adapter rows; the selection maps are kept, unlike in resetData.
     */
    protected void resetListData() {
        mIsLoadingList = false;
        mSelectCategoryOffset = 0;
        mSelectCategoryOffsetMap.clear();
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    /**
     * 刷新全部
     */
    protected void resetData() {
        // Shows the empty view, drops every selection and quantity, clears paging, then asks the
        // activity to query again.
        showEmptyView(true);

        mSelectCategoryMap.clear();
        mSelectMenuNumberMap.clear();
        resetListData();
        mGoodsManageActivity.startQueryData();
    }

    /**
     * 加载菜品
     */
    private void startLoadMoreListData() {
        // Loads one page for the category at index mSelectCategoryOffset and lets onPostExecute
        // decide whether to move on and whether to load again.
        LogUtils.d("startLoadMoreListData enter.....................");
        if (mIsLoadingList) {
            LogUtils.d("startLoadMoreListData mIsLoadingList, return now...");
            return;
        }

        mIsLoadingList = true;

        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<MenuSecondCategoryVo>() {
            @Override
            public MenuSecondCategoryVo doInBackground() {
                try {
                    LogUtils.d("mSelectCategoryOffset:" + mSelectCategoryOffset);
                    LogUtils.d("mSelectCategoryIdMap:" + (mSelectCategoryMap));
                    LogUtils.d("mSelectCategoryOffsetMap:" + mSelectCategoryOffsetMap);

                    // mSelectCategoryMap is a LinkedHashMap, so categories come in the order they
                    // were first selected. A null entity means no category is left to load.
                    MenuCategorySelectEntity selectEntity = CommUtils.getStringMapItem(mSelectCategoryMap, mSelectCategoryOffset);
                    if (selectEntity == null) {
                        return null;
                    }

                    // The first visit to a category stores page 0 before the query runs.
                    Integer categoryOffset = mSelectCategoryOffsetMap.get(selectEntity.menuTypeID);
                    if (categoryOffset == null) {
                        categoryOffset = 0;
                        mSelectCategoryOffsetMap.put(selectEntity.menuTypeID, categoryOffset);
                    }

                    // For example, a category at page 2 with mLimit 20 queries from row 40.
                    int offset = categoryOffset * mLimit;
                    List<MenuVo> menuList;
                    // Without select-all, the list holds explicit picks and they are fetched in
                    // one query by ID, with no offset or limit.
                    if (!selectEntity.isSelectAll) {
                        menuList = mMenuQueryController.queryMenuVoListByByMenuIdList(selectEntity.selectMenuList);
                    } else {
                        // Model 2 passes 2 and model 3 passes 0 to the type query, model 1 uses
                        // the print query, and every other model uses the four-argument overload.
                        int model = mGoodsManageActivity.getCurrentModel();
                        if (model == 2) {
                            menuList = mMenuQueryController.queryMenuVoListByMenuTypeID(selectEntity.departTypeID, selectEntity.menuTypeID, 2, offset, mLimit);
                        } else if (model == 3) {
                            menuList = mMenuQueryController.queryMenuVoListByMenuTypeID(selectEntity.departTypeID, selectEntity.menuTypeID, 0, offset, mLimit);
                        } else if (model == 1) {
                            menuList = mMenuQueryController.queryPrintMenuVoListByMenuTypeID(selectEntity.departTypeID, selectEntity.menuTypeID, offset, mLimit);
                        } else {
                            menuList = mMenuQueryController.queryMenuVoListByMenuTypeID(selectEntity.departTypeID, selectEntity.menuTypeID, offset, mLimit);
                        }

                        // Fullness is recorded before exclusions are removed, so excluded items
                        // don't end paging early. If 20 rows come back and 3 are excluded, 17
                        // remain but the page still counts as full. It is volatile because
                        // onPostExecute reads it after the background work.
                        mLastPageFull = menuList != null && menuList.size() == mLimit;

                        // Under select-all, the entity's list holds excluded IDs, so matching
                        // menus are dropped from this page.
                        if (!CheckUtils.isEmpty(menuList) && !CheckUtils.isEmpty(selectEntity.selectMenuList)) {
                            List<MenuVo> deleteMenuList = Lists.newArrayList();
                            for (MenuVo menu : menuList) {
                                if (selectEntity.selectMenuList.contains(menu.MenuID)) {
                                    deleteMenuList.add(menu);
                                }
                            }

                            menuList.removeAll(deleteMenuList);
                        }
                    }

                    // The wrapper carries the menuTypeID so onPostExecute can find the entity and
                    // page counter for this result.
                    MenuSecondCategoryVo secondCategoryVo = new MenuSecondCategoryVo();
                    secondCategoryVo.MenuTypeID = selectEntity.menuTypeID;
                    secondCategoryVo.menuList = menuList;
                    return secondCategoryVo;
                } catch (MException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(MenuSecondCategoryVo secondCategoryVo) {
                mActivity.dismissLoading();
                LogUtils.d("result:" + secondCategoryVo);
                // A null result calls loadMoreFinish(true, false) and clears the busy flag without
                // touching the index, counters or adapter.
                if (secondCategoryVo == null) {
                    mLoadMoreListContainer.loadMoreFinish(true, false);
                    mIsLoadingList = false;
                    return;
                }

                List<MenuVo> menuList = secondCategoryVo.menuList;
                // This is set only by select-all queries; for an explicit-pick category it keeps
                // an earlier value, but the check below advances anyway.
                boolean canLoadMore = mLastPageFull;

                // 分类全选的时候，如果没有加载完，则不变更下一个值
                MenuCategorySelectEntity selectEntity = mSelectCategoryMap.get(secondCategoryVo.MenuTypeID);
                // Move to the next category when the page was short or the category is not
                // select-all. A full select-all page keeps the index, so the next load fetches the
                // next page of the same category.
                if (!canLoadMore || !selectEntity.isSelectAll) {
                    mSelectCategoryOffset++;
                }

                if (!CheckUtils.isEmpty(menuList)) {
                    notifyMenuList(menuList);
                    mAdapter.addAll(menuList);
                }

                // The page counter for the category grows after every non-null result, including
                // explicit-pick categories.
                Integer categoryOffset = mSelectCategoryOffsetMap.get(secondCategoryVo.MenuTypeID);
                if (categoryOffset == null) {
                    categoryOffset = 0;
                }
                mSelectCategoryOffsetMap.put(secondCategoryVo.MenuTypeID, ++categoryOffset);
                mIsLoadingList = false;
                // While the adapter holds fewer than 20 rows, the next load starts at once, so
                // short pages, excluded items and explicit picks still fill the screen. The chain
                // ends when a null result arrives. For example, an empty adapter gets 17 rows from
                // a full page at row 40, the index stays, the counter becomes 3, and the next
                // query starts at row 60.
                if (mAdapter.getCount() < 20) {
                    startLoadMoreListData();
                } else {
                    // Otherwise the footer finishes with (false, true) and further pages wait for
                    // the scroll trigger.
                    mLoadMoreListContainer.loadMoreFinish(false, true);
                }

                // Re-checked after every page so the empty text matches the adapter.
                showEmptyView(mAdapter.isEmpty());
            }
        });
    }

    /**
     * Shows exactly one of the empty text and the list container.
     */
    protected void showEmptyView(boolean isShow) {
        mSelectEmptyText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mLoadMoreListContainer.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    protected void doOkClick() {
    }

    protected void doSetStockNumberCheckboxClick() {
    }

    /**
     * OK and cancel each log their own stat event for models 1 to 4 and none for other models. OK
     * then calls the doOkClick hook, cancel shows the activity's back-hint dialog, and the stock
     * checkbox goes to its subclass hook.
     */
    @Override
    protected void onViewClick(View v) {
        if (v == mOkButton) {
            int model = mGoodsManageActivity.getCurrentModel();
            if (model == 1) {
                BDStatManager.getInstance().event(BaiduEventEnum.BATCH_PRINT_CLICK_OK);
            } else if (model == 2) {
                BDStatManager.getInstance().event(BaiduEventEnum.BATCH_DROP_ON_CLICK_OK);
            } else if (model == 3) {
                BDStatManager.getInstance().event(BaiduEventEnum.BATCH_DROP_OFF_CLICK_OK);
            } else if (model == 4) {
                BDStatManager.getInstance().event(BaiduEventEnum.BATCH_DELETE_CLICK_OK);
            }

            doOkClick();
        } else if (v == mCancelButton) {
            int model = mGoodsManageActivity.getCurrentModel();
            if (model == 1) {
                BDStatManager.getInstance().event(BaiduEventEnum.BATCH_PRINT_CLICK_CANCEL);
            } else if (model == 2) {
                BDStatManager.getInstance().event(BaiduEventEnum.BATCH_DROP_ON_CLICK_CANCEL);
            } else if (model == 3) {
                BDStatManager.getInstance().event(BaiduEventEnum.BATCH_DROP_OFF_CLICK_CANCEL);
            } else if (model == 4) {
                BDStatManager.getInstance().event(BaiduEventEnum.BATCH_DELETE_CLICK_CANCEL);
            }

            mGoodsManageActivity.showBatchEditBackHintDialog();
        } else if (v == mSetStockNumberCheckbox) {
            doSetStockNumberCheckboxClick();
        }
    }

    /**
     * Takes the new state from categoryVo.isSelect, not from the isSelect argument, and empties
     * the entity's list. A "-100" category changes no entity but still triggers a refresh.
     */
    public void selectSecondCategory(MenuSecondCategoryVo categoryVo, boolean isSelect) {
        if (!CheckUtils.isEquals(categoryVo.MenuTypeID, "-100")) {

            MenuCategorySelectEntity selectEntity = mSelectCategoryMap.get(categoryVo.MenuTypeID);
            if (selectEntity == null) {
                selectEntity = new MenuCategorySelectEntity();
                selectEntity.departTypeID = categoryVo.DepartTypeID;
                selectEntity.menuTypeID = categoryVo.MenuTypeID;
                mSelectCategoryMap.put(selectEntity.menuTypeID, selectEntity);
            }

            // 设置全选状态并清空待选列表
            selectEntity.isSelectAll = categoryVo.isSelect;
            selectEntity.selectMenuList.clear();
        }

        startRefreshListData();
    }


    /**
     * Reads menu.isSelect, so the caller sets it first. Under select-all, deselecting M adds it to
     * the exclusions and reselecting removes it. Otherwise, selecting M adds it to the picks and
     * deselecting removes it. A missing entity is created as not select-all, then the list
     * reloads.
     */
    public void selectMenu(MenuVo menu, boolean isSelect) {
        MenuCategorySelectEntity selectEntity = mSelectCategoryMap.get(menu.MenuTypeID);
        if (selectEntity == null) {
            selectEntity = new MenuCategorySelectEntity();
            selectEntity.departTypeID = menu.DepartTypeID;
            selectEntity.menuTypeID = menu.MenuTypeID;
            selectEntity.isSelectAll = false;
            mSelectCategoryMap.put(selectEntity.menuTypeID, selectEntity);
        }

        if (selectEntity.isSelectAll && !menu.isSelect && !selectEntity.selectMenuList.contains(menu.MenuID)
                || !selectEntity.isSelectAll && menu.isSelect && !selectEntity.selectMenuList.contains(menu.MenuID)) {
            selectEntity.selectMenuList.add(menu.MenuID);
        } else {
            selectEntity.selectMenuList.remove(menu.MenuID);
        }

        startRefreshListData();
    }

    /**
     * Sets only each menu's isSelect flag; it changes no selection and starts no load. A menu
     * whose ID is in its entity's list gets the opposite of isSelectAll: an exclusion shows false
     * and an explicit pick shows true. Every other menu, including one with no entity, takes the
     * isSelect argument. A null or empty list returns at once.
     */
    public void selectMenuList(List<MenuVo> menuList, boolean isSelect) {
        if (CheckUtils.isEmpty(menuList)) {
            return;
        }

        for (MenuVo menu : menuList) {
            MenuCategorySelectEntity selectEntity = mSelectCategoryMap.get(menu.MenuTypeID);
            boolean select = selectEntity != null
                    && (selectEntity.isSelectAll && !selectEntity.selectMenuList.contains(menu.MenuID)
                    || !selectEntity.isSelectAll && selectEntity.selectMenuList.contains(menu.MenuID));
            if (selectEntity == null || !selectEntity.selectMenuList.contains(menu.MenuID)) {
                select = isSelect;
            }
            menu.isSelect = select;
        }
    }

    /**
     * Does the full reset, including the activity re-query, then hides the tips, the selection
     * area and both buttons.
     */
    public void hideDefaultView() {
        resetData();

        mTipsView.show(false);
        mSelectLayout.setVisibility(View.GONE);
        mOkButton.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.GONE);
    }

    /**
     * Clears paging, selections and quantities without asking the activity to query. It shows the
     * selection area and buttons with the OK text reset, and hides every title, print, state and
     * count layout.
     */
    public void resetDefaultView() {
        resetListData();

        mSelectCategoryMap.clear();
        mSelectMenuNumberMap.clear();
        mSelectLayout.setVisibility(View.VISIBLE);
        mOkButton.setVisibility(View.VISIBLE);
        mOkButton.setText(R.string.ok);
        mCancelButton.setVisibility(View.VISIBLE);

        mSelectTitleText.setVisibility(View.GONE);
        mPrintModelSelectLayout.setVisibility(View.GONE);
        mPrintTitleLayout.setVisibility(View.GONE);
        mPrintBottomLayout.setVisibility(View.GONE);

        mChangeStateTitleLayout.setVisibility(View.GONE);

        mSelectTotalCountLayout.setVisibility(View.GONE);

        mTipsView.show(false);
    }

}

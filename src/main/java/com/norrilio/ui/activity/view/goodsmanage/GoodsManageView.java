/*
 * Shows first-level categories, second-level categories and a paged goods grid for goods
 * management, and in batch mode turns clicks into check and uncheck calls on GoodsManage2Activity.
 * startQueryData loads both category levels. notifyFirstCategory adds the "-100" All entries and,
 * outside batch mode, the "0" add entries, then notifySecondCategory and notifyMenuView pass the
 * current choice down until startRefreshData loads goods through startLoadMoreData. Every click,
 * reload and dialog callback reads the shared current first and second category and their
 * positions. The activity's isSelectModel decides whether a click checks an item or opens an add
 * or edit dialog.
 */
package com.norrilio.ui.activity.view.goodsmanage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.ui.activity.GoodsManage2Activity;
import com.norrilio.ui.adapter.MenuFirstCategoryListAdapter;
import com.norrilio.ui.adapter.MenuListAdapter;
import com.norrilio.ui.adapter.MenuSecondCategoryListAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.clothing.ClothingGoodsSettingDialog;
import com.norrilio.ui.dialog.setting.MenuFirstCategorySettingDialog;
import com.norrilio.ui.dialog.setting.MenuSecondCategorySettingDialog;
import com.norrilio.ui.dialog.setting.MenuSetSettingDialog;
import com.norrilio.ui.dialog.setting.MenuSettingDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.base.BaseGridLmView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理的分类和商品区域：平时可添加、编辑商品和分类；批量操作时用来勾选分类和商品
 */
public class GoodsManageView extends BaseGridLmView {

    @ViewId(R.id.mFirstCategoryRecyclerView)
    private RecyclerView mFirstCategoryRecyclerView;
    @ViewId(R.id.mSecondCategoryRecyclerView)
    private RecyclerView mSecondCategoryRecyclerView;
    @ViewId(R.id.mSelectAllButton)
    private TextView mSelectAllButton;
    /**
     * Shown only when the goods grid is still empty after a page has loaded.
     */
    @ViewId(R.id.mGoodsNoDataLayout)
    private View mGoodsNoDataLayout;

    /**
     * Injected; called only inside background tasks, for both the category tree and the goods
     * pages.
     */
    @Autowired
    private IMenuQueryController mMenuQueryController;

    /**
     * Typed owner activity: its isSelectModel flag picks the click behaviour, and every check
     * change is reported through its select methods.
     */
    private GoodsManage2Activity mGoodsManageActivity;
    private MenuFirstCategoryListAdapter mMenuFirstCategoryAdapter;
    private MenuSecondCategoryListAdapter mMenuSecondCategoryAdapter;
    private MenuListAdapter mMenuListAdapter;
    /**
     * First category whose second categories are on screen; set only by notifySecondCategory, so
     * it is null until the first query returns.
     */
    private MenuFirstCategoryVo mMenuFirstCategory;
    /**
     * Second category whose goods fill the grid; startLoadMoreData reads its ids and loadOffset,
     * and drops any page that arrives after it changed.
     */
    private MenuSecondCategoryVo mMenuSecondCategory;
    /**
     * Positions outlive reloads so startQueryData reopens the same tabs; notifyFirstCategory and
     * notifySecondCategory clamp them to the new list sizes.
     */
    private int mFirstCategoryPosition;
    private int mSecondCategoryPosition;

    /**
     * Keeps the typed activity before setupView wires the lists; no data is loaded here, so
     * startQueryData must be called to fill the view.
     */
    public GoodsManageView(GoodsManage2Activity activity) {
        super(activity);
        mGoodsManageActivity = activity;
        setupView();
    }

    private void setupView() {
        setViewClick(mSelectAllButton);
        // Select-all is visible only in batch mode; showSelectView and showDefaultView toggle it.
        mSelectAllButton.setVisibility(View.GONE);

        // Both category adapters start empty; notifyFirstCategory and notifySecondCategory later
        // clear and refill them on each query.
        mMenuFirstCategoryAdapter = new MenuFirstCategoryListAdapter(mActivity, new ArrayList<MenuFirstCategoryVo>());
        mFirstCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFirstCategoryRecyclerView.setAdapter(mMenuFirstCategoryAdapter);
        mMenuFirstCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter a, RecyclerView.ViewHolder vh, int position) {
                doFirstCategoryItemClick(position);
            }
        });

        mMenuSecondCategoryAdapter = new MenuSecondCategoryListAdapter(mActivity, new ArrayList<MenuSecondCategoryVo>());
        // Second-category tabs in this screen do not show the promotion and discount mark.
        mMenuSecondCategoryAdapter.setShowPromoteDiscountView(false);
        mSecondCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mSecondCategoryRecyclerView.setAdapter(mMenuSecondCategoryAdapter);
        mMenuSecondCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter a, RecyclerView.ViewHolder vh, int position) {
                doSecondCategoryItemClick(position);
            }
        });

        // Goods adapter comes from a shared factory; the column count also comes from a shared
        // goods setting.
        mMenuListAdapter = CommUtils.newMenuListAdapter(mActivity);
        mGridView.setNumColumns(CommUtils.getGoodsNumber());
        setAutoLoadMore(true);
        setAdapter(mMenuListAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doMenuItemClick(mMenuListAdapter.getItem(position));
            }
        });
    }

    /**
     * Only the select-all button is registered through setViewClick, so any other view is ignored.
     */
    @Override
    protected void onViewClick(View view) {
        if (view == mSelectAllButton) {
            doSelectAllClick();
        }
    }

    /**
     * Null until the first category query has finished.
     */
    public MenuSecondCategoryVo getCurrentMenuSecondCategoryVo() {
        return mMenuSecondCategory;
    }

    /**
     * 退出批量操作，去掉勾选
     */
    public void showDefaultView() {
        mMenuListAdapter.setIsSelectModel(false);
        mSelectAllButton.setVisibility(View.GONE);
        // Clears check flags on items still held by the adapters, then reloads so that the "0" add
        // entries come back for normal mode.
        clearSelect();
        startQueryData();
    }

    /**
     * 进入批量操作：点分类、商品为勾选
     */
    public void showSelectView() {
        mMenuListAdapter.setIsSelectModel(true);
        mSelectAllButton.setVisibility(View.VISIBLE);
        clearSelect();
        // Reload drops the "0" add entries, because notifyFirstCategory and startLoadMoreData add
        // them only outside batch mode.
        startQueryData();
    }

    /**
     * Empties only the goods adapter; the category adapters keep their lists.
     */
    public void destroy() {
        mMenuListAdapter.clear();
    }

    /**
     * Walks the first categories, their nested second categories (the nested list may be null) and
     * the loaded goods. It notifies neither adapters nor the activity, so callers reload or redraw
     * afterwards.
     */
    private void clearSelect() {
        for (MenuFirstCategoryVo firstCategory : mMenuFirstCategoryAdapter.getList()) {
            firstCategory.isSelect = false;
            if (firstCategory.secondCategoryList != null) {
                for (MenuSecondCategoryVo secondCategory : firstCategory.secondCategoryList) {
                    secondCategory.isSelect = false;
                }
            }
        }
        for (MenuVo menu : mMenuListAdapter.getList()) {
            menu.isSelect = false;
        }
    }

    /*--------------------------------- 分类 ---------------------------------*/

    private void doFirstCategoryItemClick(int position) {
        // DepartTypeID "0" is the add entry appended by notifyFirstCategory; it opens the add
        // dialog and leaves the current tab and positions unchanged.
        MenuFirstCategoryVo firstCategory = mMenuFirstCategoryAdapter.getItem(position);
        if (CheckUtils.isEquals(firstCategory.DepartTypeID, "0")) {
            showMenuFirstCategoryAddDialog();
            return;
        }
        // In batch mode the click first toggles the check, then the tab also becomes current as in
        // normal mode.
        if (mGoodsManageActivity.isSelectModel()) {
            // 勾选"全部"即勾选所有一级分类
            boolean isSelect = !firstCategory.isSelect;
            // The "-100" All entry checks every real first category through
            // getRealFirstCategoryList, which also sets their flags; any other entry sends only
            // itself.
            List<MenuFirstCategoryVo> list = CheckUtils.isEquals(firstCategory.DepartTypeID, "-100")
                    ? getRealFirstCategoryList(isSelect) : Lists.newArrayList(firstCategory);
            firstCategory.isSelect = isSelect;
            mGoodsManageActivity.selectFirstCategory(list, isSelect);
            // Goods already loaded take the clicked category's new state.
            for (MenuVo menu : mMenuListAdapter.getList()) {
                menu.isSelect = isSelect;
            }
            mMenuListAdapter.notifyDataSetChanged();
            mMenuSecondCategoryAdapter.notifyDataSetChanged();
        }
        // Changing first category always starts at second position 0, the All tab that
        // notifyFirstCategory puts first.
        mFirstCategoryPosition = position;
        mSecondCategoryPosition = 0;
        mMenuFirstCategoryAdapter.setSelectPosition(position);
        mMenuFirstCategoryAdapter.notifyDataSetChanged();
        // Hands off to notifySecondCategory, which refills the second tabs and restarts the goods
        // grid.
        notifySecondCategory(firstCategory);
    }

    private void doSecondCategoryItemClick(int position) {
        // MenuTypeID "0" is the add-second-category entry; it opens the add dialog and returns
        // before any position changes.
        MenuSecondCategoryVo secondCategory = mMenuSecondCategoryAdapter.getItem(position);
        if (CheckUtils.isEquals(secondCategory.MenuTypeID, "0")) {
            showMenuSecondCategoryAddDialog();
            return;
        }
        // The "-100" All tab is never toggled, so in batch mode clicking it only shows its goods.
        if (mGoodsManageActivity.isSelectModel() && !CheckUtils.isEquals(secondCategory.MenuTypeID, "-100")) {
            secondCategory.isSelect = !secondCategory.isSelect;
            mGoodsManageActivity.selectSecondCategory(secondCategory, secondCategory.isSelect);
        }
        // No extra reset is needed here because notifyMenuView restarts paging from loadOffset 0.
        mSecondCategoryPosition = position;
        mMenuSecondCategoryAdapter.setSelectPosition(position);
        mMenuSecondCategoryAdapter.notifyDataSetChanged();
        notifyMenuView(secondCategory);
    }

    /**
     * Returns every first category except the "0" add and "-100" All entries and sets their check
     * flag as a side effect; the caller sets the All entry's own flag.
     */
    private List<MenuFirstCategoryVo> getRealFirstCategoryList(boolean isSelect) {
        List<MenuFirstCategoryVo> list = Lists.newArrayList();
        for (MenuFirstCategoryVo firstCategory : mMenuFirstCategoryAdapter.getList()) {
            if (!CheckUtils.isOrEquals(firstCategory.DepartTypeID, "0", "-100")) {
                firstCategory.isSelect = isSelect;
                list.add(firstCategory);
            }
        }
        return list;
    }

    /**
     * After a category is saved, the whole tree is queried again and the stored positions are
     * reused when they still fit.
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS)
    private void showMenuFirstCategoryAddDialog() {
        MenuFirstCategorySettingDialog dialog = new MenuFirstCategorySettingDialog(mActivity);
        dialog.setTitle(ResTemplate.add_menu_first_category.getString());
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuFirstCategoryVo>() {
            @Override
            public void onSetting(MenuFirstCategoryVo data) {
                startQueryData();
            }
        });
    }

    /**
     * A new second category needs a real parent, so a missing or "-100" All first category is
     * refused with a toast; otherwise the new item carries the parent's id and name into the
     * dialog.
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS)
    private void showMenuSecondCategoryAddDialog() {
        if (mMenuFirstCategory == null || CheckUtils.isEquals(mMenuFirstCategory.DepartTypeID, "-100")) {
            ToastUtils.show(R.string.exception_goods_first_category_null);
            return;
        }
        MenuSecondCategoryVo data = new MenuSecondCategoryVo();
        data.DepartTypeID = mMenuFirstCategory.DepartTypeID;
        data.DepartTypeName = mMenuFirstCategory.DepartTypeName;
        MenuSecondCategorySettingDialog dialog = new MenuSecondCategorySettingDialog(mActivity);
        dialog.setTitle(ResTemplate.add_menu_second_category.resId());
        dialog.setData(data);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuSecondCategoryVo>() {
            @Override
            public void onSetting(MenuSecondCategoryVo data) {
                startQueryData();
            }
        });
    }

    /*--------------------------------- 商品 ---------------------------------*/

    /**
     * 批量操作时勾选商品，否则编辑商品；"0" 为添加商品
     */
    private void doMenuItemClick(MenuVo menu) {
        if (mGoodsManageActivity.isSelectModel()) {
            // The "0" add tile can never be checked.
            if (CheckUtils.isEquals(menu.MenuID, "0")) {
                return;
            }
            menu.isSelect = !menu.isSelect;
            // Each toggle is reported to the activity along with the new state.
            mGoodsManageActivity.selectMenu(menu, menu.isSelect);
            mMenuListAdapter.notifyDataSetChanged();
            return;
        }
        if (CheckUtils.isEquals(menu.MenuID, "0")) {
            showMenuAddSelectDialog(menu);
        } else {
            showMenuEditDialog(menu);
        }
    }

    /**
     * 当前分类下的商品全部勾选；已全部勾选时全部取消
     */
    private void doSelectAllClick() {
        List<MenuVo> list = Lists.newArrayList();
        // isAllSelect starts true and is ANDed over real goods only: flags true, false, true give
        // false, so all three become checked; if all three were true they all become unchecked.
        boolean isAllSelect = true;
        for (MenuVo menu : mMenuListAdapter.getList()) {
            if (CheckUtils.isEquals(menu.MenuID, "0")) {
                continue;
            }
            list.add(menu);
            isAllSelect = isAllSelect && menu.isSelect;
        }
        // Nothing but the add tile, or nothing loaded: there is nothing to toggle. Only goods
        // already paged in are ever affected.
        if (list.isEmpty()) {
            return;
        }
        for (MenuVo menu : list) {
            menu.isSelect = !isAllSelect;
        }
        mGoodsManageActivity.selectMenuList(list, !isAllSelect);
        mMenuListAdapter.notifyDataSetChanged();
    }

    /**
     * Shared by every add and edit goods dialog: after a save it resets the current category's
     * page counter and reloads the grid from the start.
     */
    private OnSettingListener<MenuVo> mMenuSettingListener = new OnSettingListener<MenuVo>() {
        @Override
        public void onSetting(MenuVo data) {
            if (mMenuSecondCategory != null) {
                mMenuSecondCategory.loadOffset = 0;
            }
            startRefreshData();
        }
    };

    /**
     * Adding goods needs a concrete second category, so a missing one or the "-100" All tab is
     * refused. The "0" tile object itself is filled with that category and becomes the dialog's
     * data.
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS)
    private void showMenuAddSelectDialog(final MenuVo menu) {
        if (mMenuSecondCategory == null || CheckUtils.isEquals(mMenuSecondCategory.MenuTypeID, "-100")) {
            ToastUtils.show(R.string.goods_category_null);
            return;
        }
        menu.MenuTypeID = mMenuSecondCategory.MenuTypeID;
        menu.MenuTypeName = mMenuSecondCategory.MenuTypeName;
        menu.MenuTypeAttributeConfigJson = mMenuSecondCategory.attributeConfigJson;
        // Clothing stores go straight to the clothing dialog; other stores first choose between
        // normal goods (key 0) and a set menu (key 1).
        if (StoreCache.isClothingBusinessType()) {
            ClothingGoodsSettingDialog dialog = new ClothingGoodsSettingDialog(mActivity);
            dialog.setTitle(R.string.add_clothing_goods);
            dialog.setIsEdit(false);
            dialog.setCategory(mMenuSecondCategory);
            dialog.setData(CommUtils.menuUpdateBarcode(menu));
            dialog.show();
            dialog.setOnSettingListener(mMenuSettingListener);
            return;
        }
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        itemList.add(new ListDialog.Item(ResUtils.getString(ResTemplate.normal_goods.resId())).setKey(0));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.menu_set)).setKey(1));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's key, not its position, picks the dialog, so reordering itemList keeps
                // the mapping.
                if (itemList.get(position).key == 0) {
                    MenuSettingDialog settingDialog = new MenuSettingDialog(mActivity);
                    settingDialog.setTitle(ResTemplate.add_menu.resId());
                    settingDialog.setData(menu);
                    settingDialog.setCategory(mMenuSecondCategory);
                    settingDialog.show();
                    settingDialog.setOnSettingListener(mMenuSettingListener);
                } else {
                    MenuSetSettingDialog settingDialog = new MenuSetSettingDialog(mActivity);
                    settingDialog.setTitle(ResTemplate.add_set_menu.getString());
                    settingDialog.setData(menu);
                    settingDialog.setCategory(mMenuSecondCategory);
                    settingDialog.show();
                    settingDialog.setOnSettingListener(mMenuSettingListener);
                }
            }
        }).show();
    }

    /**
     * With no current second category, or on the All tab, a category object is rebuilt from the
     * goods' own type, department and attribute fields so the dialog always gets one.
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS)
    private void showMenuEditDialog(MenuVo menu) {
        MenuSecondCategoryVo category = mMenuSecondCategory;
        if (category == null || CheckUtils.isEquals(category.MenuTypeID, "-100")) {
            category = new MenuSecondCategoryVo();
            category.MenuTypeID = menu.MenuTypeID;
            category.MenuTypeName = menu.MenuTypeName;
            category.DepartTypeID = menu.DepartTypeID;
            category.DepartTypeName = menu.DepartTypeName;
            category.attributeConfigJson = menu.MenuTypeAttributeConfigJson;
        }
        // IsMenuSets == 1 is checked before goodsType, so a set menu opens the set dialog even if
        // it is marked as clothing.
        if (menu.IsMenuSets == 1) {
            MenuSetSettingDialog dialog = new MenuSetSettingDialog(mActivity);
            dialog.setTitle(R.string.edit_menu);
            dialog.setIsEdit(true);
            dialog.setData(menu);
            dialog.setCategory(category);
            dialog.show();
            dialog.setOnSettingListener(mMenuSettingListener);
        } else if (CheckUtils.isEquals(menu.goodsType, "clothing")) {
            ClothingGoodsSettingDialog dialog = new ClothingGoodsSettingDialog(mActivity);
            dialog.setTitle(R.string.update_clothing_goods);
            dialog.setIsEdit(true);
            dialog.setCategory(category);
            dialog.setData(CommUtils.menuUpdateBarcode(menu));
            dialog.show();
            dialog.setOnSettingListener(mMenuSettingListener);
        } else {
            MenuSettingDialog dialog = new MenuSettingDialog(mActivity);
            dialog.setTitle(R.string.edit_menu);
            dialog.setIsEdit(true);
            dialog.setData(menu);
            dialog.setCategory(category);
            dialog.show();
            dialog.setOnSettingListener(mMenuSettingListener);
        }
    }

    /*--------------------------------- 数据 ---------------------------------*/

    public void startQueryData() {
        // Public entry point after mode changes and category saves. A failed query shows as an
        // empty tree, which is only the All entry plus, outside batch mode, the add entry.
        mActivity.showLoading(false);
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
                notifyFirstCategory(result == null ? Lists.<MenuFirstCategoryVo>newArrayList() : result);
            }
        });
    }

    /**
     * 最前加"全部"，平时末尾加"添加分类"
     */
    private void notifyFirstCategory(List<MenuFirstCategoryVo> list) {
        boolean isSelectModel = mGoodsManageActivity.isSelectModel();
        // Each real first category gets its own "-100" All tab at index 0 and, outside batch mode,
        // a "0" add tile at the end; the query result list is changed in place.
        for (MenuFirstCategoryVo firstCategory : list) {
            if (firstCategory.secondCategoryList == null) {
                firstCategory.secondCategoryList = Lists.newArrayList();
            }
            firstCategory.secondCategoryList.add(0, newAllSecondCategory(firstCategory));
            if (!isSelectModel) {
                MenuSecondCategoryVo addCategory = new MenuSecondCategoryVo();
                addCategory.DepartTypeID = firstCategory.DepartTypeID;
                addCategory.MenuTypeID = "0";
                addCategory.MenuTypeName = ResTemplate.add_menu_second_category.getString();
                firstCategory.secondCategoryList.add(addCategory);
            }
        }
        // The top-level All entry gets only its own All second tab, so choosing it leaves a single
        // second tab.
        MenuFirstCategoryVo allCategory = new MenuFirstCategoryVo();
        allCategory.DepartTypeID = "-100";
        allCategory.DepartTypeName = ResUtils.getString(R.string.all);
        allCategory.secondCategoryList = Lists.newArrayList(newAllSecondCategory(allCategory));
        list.add(0, allCategory);
        if (!isSelectModel) {
            MenuFirstCategoryVo addCategory = new MenuFirstCategoryVo();
            addCategory.DepartTypeID = "0";
            addCategory.DepartTypeName = ResTemplate.add_menu_first_category.getString();
            list.add(addCategory);
        }

        // A stored position is kept only when it lies before the last entry. Example: All plus 3
        // categories plus add gives 5 entries; position 3 is kept, while position 4 (the add
        // entry) falls back to 0.
        mFirstCategoryPosition = mFirstCategoryPosition < list.size() - 1 ? mFirstCategoryPosition : 0;
        mMenuFirstCategoryAdapter.clear();
        mMenuFirstCategoryAdapter.addAll(list);
        mMenuFirstCategoryAdapter.setSelectPosition(mFirstCategoryPosition);
        mMenuFirstCategoryAdapter.notifyDataSetChanged();
        // Index is always valid because the All entry guarantees at least one element.
        notifySecondCategory(list.get(mFirstCategoryPosition));
    }

    /**
     * Builds the "-100" All second tab, copying the first category's id and name; enableStock true
     * lets notifyMenuView show stock for it whenever the global stock switch is on.
     */
    private MenuSecondCategoryVo newAllSecondCategory(MenuFirstCategoryVo firstCategory) {
        MenuSecondCategoryVo secondCategory = new MenuSecondCategoryVo();
        secondCategory.DepartTypeID = firstCategory.DepartTypeID;
        secondCategory.DepartTypeName = firstCategory.DepartTypeName;
        secondCategory.MenuTypeID = "-100";
        secondCategory.MenuTypeName = ResUtils.getString(R.string.all);
        secondCategory.enableStock = true;
        return secondCategory;
    }

    /**
     * Position is kept when it still fits, otherwise it falls back to 0. Every list that reaches
     * here holds at least its All tab at index 0, so the get call stays in range.
     */
    private void notifySecondCategory(MenuFirstCategoryVo firstCategory) {
        mMenuFirstCategory = firstCategory;
        List<MenuSecondCategoryVo> list = firstCategory.secondCategoryList;
        mSecondCategoryPosition = mSecondCategoryPosition < list.size() ? mSecondCategoryPosition : 0;
        mMenuSecondCategoryAdapter.clear();
        mMenuSecondCategoryAdapter.addAll(list);
        mMenuSecondCategoryAdapter.setSelectPosition(mSecondCategoryPosition);
        mMenuSecondCategoryAdapter.notifyDataSetChanged();
        notifyMenuView(list.get(mSecondCategoryPosition));
    }

    /**
     * Stock shows only when both the category and the global switch allow it. mMenuSecondCategory
     * is set before the refresh, so pages still in flight for the previous category are dropped in
     * startLoadMoreData.
     */
    private void notifyMenuView(MenuSecondCategoryVo secondCategory) {
        mMenuSecondCategory = secondCategory;
        mMenuListAdapter.setShowStock(secondCategory.enableStock && CommonConfigCache.stockSwitch());
        secondCategory.loadOffset = 0;
        startRefreshData();
    }

    /**
     * Loads one page of goods for the current second category. The category is captured so that a
     * result arriving after the user switches tabs is discarded; with no category, paging is
     * closed at once.
     */
    @Override
    protected void startLoadMoreData() {
        final MenuSecondCategoryVo category = mMenuSecondCategory;
        if (category == null) {
            mLoadMoreContainer.loadMoreFinish(false, true);
            return;
        }
        // loadOffset counts pages: with mLimit 20 and loadOffset 2, the query starts at row 40 and
        // asks for 20 rows.
        final int offset = category.loadOffset * mLimit;
        final int limit = mLimit;
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuVo>>() {
            @Override
            public List<MenuVo> doInBackground() {
                try {
                    return mMenuQueryController.queryMenuVoListByMenuTypeID(category.DepartTypeID, category.MenuTypeID, offset, limit);
                } catch (MException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(List<MenuVo> result) {
                if (category != mMenuSecondCategory) {
                    return;
                }
                // Only a full page means more may follow; a short or empty page ends paging.
                boolean hasMore = !CheckUtils.isEmpty(result) && result.size() == limit;
                boolean isSelectModel = mGoodsManageActivity.isSelectModel();
                if (!CheckUtils.isEmpty(result)) {
                    // 已勾选的分类，新加载的商品也是勾选状态
                    for (MenuVo menu : result) {
                        menu.isSelect = isSelectModel && (category.isSelect || mMenuFirstCategory.isSelect);
                    }
                    mMenuListAdapter.addAll(result);
                }
                // The "0" add tile is appended only after the last page, outside batch mode and
                // off the All tab, so it always sits at the end of the grid.
                if (!hasMore && !isSelectModel && !CheckUtils.isEquals(category.MenuTypeID, "-100")) {
                    MenuVo addMenu = new MenuVo();
                    addMenu.MenuID = "0";
                    addMenu.MenuName = ResTemplate.add_menu.getString();
                    mMenuListAdapter.add(addMenu);
                }
                mLoadMoreContainer.loadMoreFinish(mMenuListAdapter.isEmpty(), hasMore);
                // After addOffset the category keeps the base view's counter, so the next page and
                // the listener's reset both work on that value.
                addOffset();
                category.loadOffset = mOffSet;
                mGoodsNoDataLayout.setVisibility(mMenuListAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}

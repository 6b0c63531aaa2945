/*
 * Lets a user pick a staff position, a menu category, a menu item and an employee, then view,
 * edit, save or delete the commission config for that combination. Startup loads positions,
 * categories and users in one background task. It groups users by position, with an "all
 * employees" row at the head of each group, and then fills the position strip and category list.
 * Picking a category pages in its menus through the inherited load-more cycle, each tagged with
 * its config ids for the current position. The selection fields mPosition, mMenuSecondCategory,
 * mMenu and mUser are shared by every handler, and the form panel only loads once all four are
 * set. The inner MenuConfigView fills its tabs and amount fields from a loaded config and writes
 * them back into that same object on save.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CommissionBaseTypeEnum;
import com.norrilio.constant.res.CommissionDeductCostTypeEnum;
import com.norrilio.constant.res.CommissionTypeEnum;
import com.norrilio.controller.ICommissionController;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommissionMenuConfig;
import com.norrilio.model.dao.entity.StoreUserPosition;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.CommissionMenuConfigCategoryListAdapter;
import com.norrilio.ui.adapter.CommissionMenuConfigEmployeeListAdapter;
import com.norrilio.ui.adapter.CommissionMenuConfigMenuListAdapter;
import com.norrilio.ui.adapter.CommissionMenuConfigPositionListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.setting.UserPositionSettingDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends LmActivity, which supplies mListView, mLoadMoreContainer, the paging counters mOffSet
 * and mLimit, addOffset, setAdapter, setAutoLoadMore and startRefreshData; the menu list is driven
 * through these inherited members rather than through a field of its own.
 */
public class CommissionMenuConfigActivity extends LmActivity {
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mAddPositionButton)
    private View mAddPositionButton;
    @ViewId(R.id.mCategoryListView)
    private ListView mCategoryListView;
    @ViewId(R.id.mUserListView)
    private ListView mUserListView;
    private MenuConfigView mMenuConfigView;
    @ViewId(R.id.mFirstCategoryRecyclerView)
    private RecyclerView mFirstCategoryRecyclerView;
    @Autowired
    private IMenuQueryController mMenuQueryController;
    @Autowired
    private IUserController mUserController;
    @Autowired
    private ICommissionController mCommissionController;

    private CommissionMenuConfigCategoryListAdapter mCategoryAdapter;
    private CommissionMenuConfigMenuListAdapter mMenuAdapter;
    private CommissionMenuConfigPositionListAdapter mPositionAdapter;
    private CommissionMenuConfigEmployeeListAdapter mEmployeeAdapter;
    /**
     * Both lists are assigned inside the background task of startQueryData and read in its
     * onPostExecute; if a query throws, the matching field keeps its old value, which is null on
     * first load, and the notify methods then clear the list instead of filling it.
     */
    private List<MenuSecondCategoryVo> mCategoryList;
    private List<StoreUserPosition> mPositionList;
    /**
     * Maps a position id to the employees holding that position. After startQueryData, each
     * position's list begins with the synthetic "all employees" row. The map object is replaced
     * wholesale when users are found, so no reference to an earlier map should be kept. Positions
     * added later through the dialog have no entry, so get returns null for them.
     */
    private Map<Long, List<UserVo>> mEmployeeMap = new HashMap<>();

    /**
     * The current selection at each level. updateMenuConfigView returns early unless all four are
     * non-null, and several notify methods reset the lower levels to their first row when an upper
     * level changes.
     */
    private StoreUserPosition mPosition;
    private MenuSecondCategoryVo mMenuSecondCategory;
    private MenuVo mMenu;
    private UserVo mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupView attaches adapters and listeners to views of this layout, so the content view
        // has to be set before it runs.
        setContentView(R.layout.activity_commission_menu_config);

        setupView();
        // Runs after setupView because its onPostExecute fills the adapters that setupView
        // creates.
        startQueryData();
    }

    private void setupView() {
        // Order matters: the adapters are created here before any data can arrive, and the menu
        // list setup goes through the inherited setAdapter, which ties mMenuAdapter to the
        // load-more paging.
        setViewClick(mBackButton, mAddPositionButton);
        setupFirstCategoryLayout();
        setupCategoryListView();
        setupMenuListView();
        setupEmployeeListView();
        setupMenuConfigView();
    }

    /**
     * The employee list starts empty and is filled only by notifyEmployeeAdapter, with the group
     * of the current position.
     */
    private void setupEmployeeListView() {
        mEmployeeAdapter = new CommissionMenuConfigEmployeeListAdapter(mActivity, new ArrayList<UserVo>());
        mUserListView.setAdapter(mEmployeeAdapter);
        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain row tap changes only the employee, so the panel is reloaded for the same
                // position, category and menu.
                mEmployeeAdapter.setSelectPosition(position);
                mUser = mEmployeeAdapter.getItem(position);

                updateMenuConfigView();
            }
        });

        mEmployeeAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int childPosition) {
                // Tapping a row's child view first makes that row current, so the panel matches
                // the employee whose config may be cleared. Comparison is by reference because the
                // adapter hands back the same UserVo objects it was given.
                final UserVo menuConfig = mEmployeeAdapter.getItem(position);
                if (menuConfig != mUser) {
                    mEmployeeAdapter.setSelectPosition(position);
                    mUser = menuConfig;

                    updateMenuConfigView();
                }

                // Child 0 is the clear action; it passes a one-element list holding this
                // employee's config id as tagged by notifyEmployeeAdapter or by a save.
                if (childPosition == 0) {
                    showDeleteConfigDialog(Lists.newArrayList(menuConfig.commissionConfigId));
                }
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            finish();
        } else if (view == mAddPositionButton) {
            doAddPositionClick();
        }
    }

    /**
     * The dialog returns the new position through OnSettingListener; it is appended to the strip
     * but gets no entry in mEmployeeMap.
     */
    private void doAddPositionClick() {
        final UserPositionSettingDialog dialog = new UserPositionSettingDialog(mActivity);
        dialog.setTitle(R.string.add_position);
        dialog.setOnSettingListener(new OnSettingListener<StoreUserPosition>() {
            @Override
            public void onSetting(StoreUserPosition position) {
                mPositionAdapter.add(position);
                // Only when the strip was empty before, so the count is now 1, does the new
                // position become the selection and trigger a menu reload; later additions are
                // appended without changing the current selection.
                if (mPositionAdapter.getItemCount() == 1) {
                    mPositionAdapter.setSelectPosition(0);
                    mPosition = position;

                    updateMenuConfigView();
                    startRefreshData();
                }
            }
        });
        dialog.show();
    }

    private void setupMenuConfigView() {
        // The holder is rooted at the window's decor view, so its @ViewId fields refer to views
        // anywhere in the activity layout rather than inside a separate item view.
        mMenuConfigView = new MenuConfigView(getWindow().getDecorView());
    }

    private void setupFirstCategoryLayout() {
        mPositionAdapter = new CommissionMenuConfigPositionListAdapter(mActivity, new ArrayList<StoreUserPosition>());
        // Positions scroll sideways in a horizontal RecyclerView; the adapter's select position
        // drives which tab is highlighted.
        mFirstCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFirstCategoryRecyclerView.setAdapter(mPositionAdapter);
        mPositionAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
                mPositionAdapter.setSelectPosition(position);
                mPosition = mPositionAdapter.getItem(position);

                // Switching position refills the employee list and their config marks, and reloads
                // the menu list so its config ids belong to the new position.
                notifyEmployeeAdapter(mEmployeeMap.get(mPosition.id));
                // The menu highlight goes back to the first row to match notifyMenuAdapter, which
                // picks the first row of the reloaded list as mMenu.
                mMenuAdapter.setSelectPosition(0);
                startRefreshData();
            }
        });
    }

    private void setupCategoryListView() {
        mCategoryAdapter = new CommissionMenuConfigCategoryListAdapter(mActivity, new ArrayList<MenuSecondCategoryVo>());
        mCategoryListView.setAdapter(mCategoryAdapter);
        mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCategoryAdapter.setSelectPosition(position);
                mMenuSecondCategory = mCategoryAdapter.getItem(position);
                // The menu list is reloaded for the new category; the highlight is reset to row 0
                // to match the row that notifyMenuAdapter will make current.
                mMenuAdapter.setSelectPosition(0);

                startRefreshData();
            }
        });
    }

    private void setupMenuListView() {
        mMenuAdapter = new CommissionMenuConfigMenuListAdapter(mActivity, new ArrayList<MenuVo>());
        // Auto load-more lets scrolling to the end call startLoadMoreData for the next page of
        // menus in the current category.
        setAutoLoadMore(true);
        setAdapter(mMenuAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMenuAdapter.setSelectPosition(position);
                mMenu = mMenuAdapter.getItem(position);

                // The employee tags depend on the menu, so a new menu needs the current position's
                // group re-tagged. That call also resets mUser to the first row and reloads the
                // panel.
                if (mPosition != null) {
                    notifyEmployeeAdapter(mEmployeeMap.get(mPosition.id));
                }

                updateMenuConfigView();
            }
        });

        mMenuAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int childPosition) {
                final MenuVo menu = mMenuAdapter.getItem(position);
                // Same reference check as the employee list: select the row first so the panel and
                // employee tags reflect the menu being cleared.
                if (menu != mMenu) {
                    mMenuAdapter.setSelectPosition(position);
                    mMenu = menu;

                    if (mPosition != null) {
                        notifyEmployeeAdapter(mEmployeeMap.get(mPosition.id));
                    }

                    updateMenuConfigView();
                }
                // For a menu row the clear action covers every config id on that menu; on the "all
                // goods" row that is every config of the position in the category.
                if (childPosition == 0) {
                    showDeleteConfigDialog(menu.menuConfigIdList);
                }
            }
        });
    }

    /**
     * Nothing is deleted until the right-hand button is pressed; cancel just closes the dialog.
     */
    private void showDeleteConfigDialog(final List<Long> configIdList) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_clean_config);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.clear);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDeleteConfig(configIdList);
            }
        }).show();
    }

    private void updateMenuConfigView() {
        // The lookup key needs the position id, user id, category MenuTypeID and menu id, so any
        // missing selection skips the reload.
        if (mPosition == null || mMenuSecondCategory == null || mMenu == null || mUser == null) {
            return;
        }
        StoreCommissionMenuConfig menuConfig = null;
        try {
            // Called synchronously on whatever thread invoked this method; a thrown MException is
            // only logged and treated as "no config".
            menuConfig = mCommissionController.getMenuConfig(mPosition.id, mUser.UserID, mMenuSecondCategory.MenuTypeID, mMenu.MenuID);
        } catch (MException e) {
            e.printStackTrace();
        }

        // When no config is returned, or the lookup throws, the panel is left as it was, but it
        // no longer holds the previously loaded config, so saving does nothing.
        if (menuConfig == null) {
            mMenuConfigView.mConfig = null;
            return;
        }

        LogUtils.d("-------------menuConfig:" + menuConfig);

        mMenuConfigView.updateView(menuConfig);
    }

    private void notifyPositionAdapter(List<StoreUserPosition> positionList) {
        // The strip is cleared and its highlight set to -1 first, so an empty or null list leaves
        // no stale selection. The first position is selected before addAll so the highlight is
        // already in place when the items appear.
        mFirstCategoryRecyclerView.setVisibility(View.VISIBLE);
        mPositionAdapter.clear();
        mPositionAdapter.setSelectPosition(-1);
        if (!CheckUtils.isEmpty(positionList)) {
            mPosition = positionList.get(0);
            mPositionAdapter.setSelectPosition(0);
            mPositionAdapter.addAll(positionList);
        }
    }

    private void notifyEmployeeAdapter(List<UserVo> employeeList) {
        mEmployeeAdapter.clear();
        // Same clear-then-select pattern as the position strip. A null group, as for a newly added
        // position, leaves the list empty, but mUser keeps its previous value.
        mEmployeeAdapter.setSelectPosition(-1);
        if (!CheckUtils.isEmpty(employeeList)) {
            // The first row is normally the "all employees" entry added in startQueryData, so that
            // becomes the default employee.
            mUser = employeeList.get(0);
            mEmployeeAdapter.setSelectPosition(0);
            mEmployeeAdapter.addAll(employeeList);

            // Each employee is tagged with the id of its config for the current menu, or 0 if it
            // has none. The adapter uses this value to mark configured rows. While no category or
            // menu is selected, every employee is tagged with 0.
            for (UserVo employee : employeeList) {
                StoreCommissionMenuConfig menuConfig = null;
                try {
                    if (mMenuSecondCategory != null && mMenu != null) {
                        menuConfig = mCommissionController.getMenuConfig(mPosition.id, employee.UserID, mMenuSecondCategory.MenuTypeID, mMenu.MenuID);
                    }
                } catch (MException e) {
                    e.printStackTrace();
                }
                employee.commissionConfigId = menuConfig != null ? menuConfig.id : 0;
            }
        }

        // The panel is reloaded on every call, including when the list is empty; it then shows
        // nothing new only if a selection is still missing.
        updateMenuConfigView();
    }

    private void notifyCategoryAdapter(List<MenuSecondCategoryVo> categoryList) {
        // Menus belong to a category, so the menu list is emptied together with the category list
        // before new categories are shown.
        mMenuAdapter.clear();
        mMenuAdapter.setSelectPosition(-1);
        mCategoryAdapter.clear();
        mCategoryAdapter.setSelectPosition(-1);
        if (!CheckUtils.isEmpty(categoryList)) {
            mCategoryAdapter.setSelectPosition(0);
            mCategoryAdapter.addAll(categoryList);
            mMenuSecondCategory = categoryList.get(0);
            mMenuAdapter.setSelectPosition(0);

            // Only a non-empty category list starts a menu load; with no categories both lists
            // simply stay empty.
            startRefreshData();
        }
    }

    private void notifyMenuAdapter(List<MenuVo> menuList) {
        // An empty adapter marks the first page of a category, so the synthetic entry is added
        // only once per reload and never on later pages.
        if (mMenuAdapter.isEmpty() && menuList != null) {
            if (mMenuSecondCategory != null) {
                // First page: prepend an "all goods" entry for the whole category
                MenuVo menuVo = new MenuVo();
                menuVo.MenuTypeID = mMenuSecondCategory.MenuTypeID;
                // MenuID "-1" is the marker for the whole-category entry, matching the "-1" UserID
                // used for the all-employees row.
                menuVo.MenuID = "-1";
                menuVo.MenuName = ResUtils.getString(R.string.all_goods);

                // This inserts into the list passed in. On the first page, that list must be
                // mutable whenever a category is selected.
                menuList.add(0, menuVo);

                if (mPosition != null) {
                    // The whole-category entry collects every config of this position in this
                    // category, so clearing it removes all of them. This lookup runs on the
                    // calling thread.
                    List<StoreCommissionMenuConfig> menuConfigList = mCommissionController.getMenuConfigList(mPosition.id, mMenuSecondCategory.MenuTypeID);

                    menuVo.menuConfigIdList = ParseUtils.parseToLongList(menuConfigList, "id");
                }
            }
        }

        // mMenu is reset on every page, so after loading page two it points at that page's first
        // row even though the highlight stays where it was. An empty or null page leaves it null
        // and the panel skipped.
        mMenu = null;
        if (!CheckUtils.isEmpty(menuList)) {
            mMenu = menuList.get(0);
            mMenuAdapter.addAll(menuList);
            if (mPosition != null) {
                notifyEmployeeAdapter(mEmployeeMap.get(mPosition.id));
            }
        }
    }

    @Override
    protected void startLoadMoreData() {
        // With no category there is nothing to page; the container is told the load finished and
        // was not empty.
        if (mMenuSecondCategory == null) {
            mLoadMoreContainer.loadMoreFinish(false, true);
            return;
        }
        // Selections are copied into finals before the task starts, so taps made while it runs do
        // not change which category or position this page is queried for.
        final StoreUserPosition userPosition = mPosition;
        final String DepartTypeID = mMenuSecondCategory.DepartTypeID;
        final String MenuTypeID = mMenuSecondCategory.MenuTypeID;
        // Offset counts whole pages: with mOffSet 2 and mLimit 20 the query skips 40 menus and
        // asks for 20 more.
        final int offset = mOffSet * mLimit;
        final int limit = mLimit;
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuVo>>() {
            @Override
            public List<MenuVo> doInBackground() {
                try {
                    List<MenuVo> menuVoList = mMenuQueryController.queryMenuVoListByMenuTypeID(DepartTypeID, MenuTypeID, offset, limit);
                    // Without a position, or with no menus on this page, menus are returned
                    // untagged and their config id lists stay as the query built them.
                    if (CheckUtils.isEmpty(menuVoList) || userPosition == null) {
                        return menuVoList;
                    }
                    List<String> menuIds = new ArrayList<>();
                    for (MenuVo menuVo : menuVoList) {
                        menuIds.add(menuVo.MenuID);
                    }

                    // One query fetches configs for every menu on the page. Grouping them by
                    // menuId below avoids a lookup per menu.
                    List<StoreCommissionMenuConfig> configList = mCommissionController.getMenuConfigList(userPosition.id, menuIds);
                    if (CheckUtils.isEmpty(configList)) {
                        return menuVoList;
                    }
                    // Group the configs by menu id
                    Map<String, List<StoreCommissionMenuConfig>> menuConfigMap = new HashMap<>();
                    for (StoreCommissionMenuConfig config : configList) {
                        List<StoreCommissionMenuConfig> list = menuConfigMap.get(config.menuId);
                        if (list == null) {
                            list = new ArrayList<>();
                            menuConfigMap.put(config.menuId, list);
                        }
                        list.add(config);
                    }
                    for (MenuVo menuVo : menuVoList) {
                        List<StoreCommissionMenuConfig> configs = menuConfigMap.get(menuVo.MenuID);
                        // Each menu receives the ids of its own configs. Menus that no config
                        // refers to get whatever parseToLongList yields for a null list.
                        menuVo.menuConfigIdList = ParseUtils.parseToLongList(configs, "id");
                    }

                    return menuVoList;
                } catch (MException e) {
                    e.printStackTrace();
                }
                // Reached only after an MException; onPostExecute then sees null, reports an empty
                // page with nothing more, and clears mMenu.
                return null;
            }

            @Override
            public void onPostExecute(List<MenuVo> menuVoList) {
                // A full page suggests more may follow: 20 results with a limit of 20 keeps
                // loading on, while 7 results, none, or null stop it.
                final boolean hasMore = !CheckUtils.isEmpty(menuVoList) && menuVoList.size() == limit;
                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(menuVoList), hasMore);

                // The page counter advances even when the page came back empty or the query
                // failed.
                addOffset();
                notifyMenuAdapter(menuVoList);
            }
        });
    }

    private void startQueryData() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    // All three reads run on the background thread. An MException at any step
                    // skips the rest, but the task still reports success, so onPostExecute works
                    // with whatever was loaded.
                    mPositionList = mUserController.getUserPositionList();
                    mCategoryList = mMenuQueryController.queryMenuSecondCategoryList();
                    List<UserVo> userVoList = mUserController.queryUserList();
                    if (!CheckUtils.isEmpty(userVoList)) {
                        // Groups users by their positionId into the map. When no users come back,
                        // the initial empty map is kept and each position gets a fresh list below.
                        mEmployeeMap = ParseUtils.parseToLongListMap(userVoList, "positionId");
                    }
                    if (!CheckUtils.isEmpty(mPositionList)) {
                        for (StoreUserPosition position : mPositionList) {
                            // Every position gets a list, even one with no employees, so
                            // notifyEmployeeAdapter always finds at least the synthetic row for
                            // positions known at startup.
                            List<UserVo> employeeList = mEmployeeMap.get(position.id);
                            if (employeeList == null) {
                                employeeList = new ArrayList<>();
                                mEmployeeMap.put(position.id, employeeList);
                            }
                            // Each position starts with an "all employees" entry
                            final UserVo temp = new UserVo();
                            // UserID "-1" marks the row that stands for all employees of the
                            // position; it is inserted at index 0 so it becomes the default
                            // selection.
                            temp.UserID = "-1";
                            temp.UserName = ResUtils.getString(R.string.all_employee);
                            employeeList.add(0, temp);
                        }
                    }
                } catch (MException e) {
                    e.printStackTrace();
                }
                // Failures are only logged, so this result is always success and onPostExecute
                // never sees an error.
                return ResultHelper.success();
            }

            @Override
            public void onPostExecute(Result result) {
                // Positions are filled first so mPosition is set before notifyCategoryAdapter
                // starts the first menu load, which needs it to tag menus with config ids.
                notifyPositionAdapter(mPositionList);
                notifyCategoryAdapter(mCategoryList);
            }
        });
    }

    /**
     * Saves the config object held by the panel. On success it updates the in-memory tags directly
     * rather than reloading the lists, so the menu and employee rows show as configured at once.
     */
    private void startSaveMenuConfig(final StoreCommissionMenuConfig config) {
        showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mCommissionController.saveMenuConfig(config);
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
                // config.id is read after saveMenuConfig returns and is added to the current
                // menu's id list only if not already there, so saving the same config twice adds
                // it once.
                if (mMenu != null) {
                    if (mMenu.menuConfigIdList == null) {
                        mMenu.menuConfigIdList = new ArrayList<>();
                    }
                    if (!mMenu.menuConfigIdList.contains(config.id)) {
                        mMenu.menuConfigIdList.add(config.id);
                    }
                    mMenuAdapter.notifyDataSetChanged();
                }
                // The current employee is tagged with the saved config's id so the employee list
                // marks it as configured.
                if (mUser != null) {
                    mUser.commissionConfigId = config.id;
                    mEmployeeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void startDeleteConfig(final List<Long> configId) {
        showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // Configs are deleted one by one; the first MException stops the loop and is
                // returned, and the ids deleted before it stay deleted.
                for (long id : configId) {
                    try {
                        mCommissionController.deleteMenuConfig(id);
                    } catch (MException e) {
                        e.printStackTrace();
                        return ResultHelper.result(e);
                    }
                }
                return ResultHelper.success();
            }

            @Override
            public void onPostExecute(Result result) {
                dismissLoading();

                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.operate_success);

                // The removed ids are dropped from the current menu's list. If that leaves it
                // empty, no employee can still have a config for this menu, so every row's tag is
                // set back to 0.
                if (mMenu != null) {
                    if (!CheckUtils.isEmpty(mMenu.menuConfigIdList)) {
                        mMenu.menuConfigIdList.removeAll(configId);

                        mMenuAdapter.notifyDataSetChanged();
                        if (CheckUtils.isEmpty(mMenu.menuConfigIdList)) {
                            for (UserVo employee : mEmployeeAdapter.getList()) {
                                employee.commissionConfigId = 0;
                            }
                            mEmployeeAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The current employee is always untagged, whether the ids came from a menu row or
                // from that employee's own row.
                if (mUser != null) {
                    mUser.commissionConfigId = 0;
                    mEmployeeAdapter.notifyDataSetChanged();
                }
                // Re-queries the panel; with the config gone the lookup returns null, mConfig is
                // cleared and saving stops until a config is loaded again.
                updateMenuConfigView();
            }
        });
    }

    /**
     * Form panel for one commission config: a base type, a cost deduction type with amount, and
     * member and non-member specify and unspecify commission types with amounts, plus a switch
     * that shows or hides the member section.
     */
    private class MenuConfigView extends BaseHolder {
        @ViewId(R.id.mBaseTypeConsumeTab)
        private View mBaseTypeConsumeTab;
        @ViewId(R.id.mBaseTypePriceTab)
        private View mBaseTypePriceTab;

        @ViewId(R.id.mCostTypeRateTab)
        private View mCostTypeRateTab;
        @ViewId(R.id.mCostTypeFixTab)
        private View mCostTypeFixTab;
        @ViewId(R.id.mCostTypePriceTab)
        private View mCostTypePriceTab;
        @ViewId(R.id.mCostTypeAmountLayout)
        private View mCostTypeAmountLayout;
        @ViewId(R.id.mCostTypeAmountText)
        private TextView mCostTypeAmountText;

        @ViewId(R.id.mMemberSpecifyTypeRateTab)
        private View mMemberSpecifyTypeRateTab;
        @ViewId(R.id.mMemberSpecifyTypeFixTab)
        private View mMemberSpecifyTypeFixTab;
        @ViewId(R.id.mMemberSpecifyAmountText)
        private TextView mMemberSpecifyAmountText;
        @ViewId(R.id.mMemberUnspecifyTypeRateTab)
        private View mMemberUnspecifyTypeRateTab;
        @ViewId(R.id.mMemberUnspecifyTypeFixTab)
        private View mMemberUnspecifyTypeFixTab;
        @ViewId(R.id.mMemberUnspecifyAmountText)
        private TextView mMemberUnspecifyAmountText;
        @ViewId(R.id.mMemberLayout)
        public View mMemberLayout;

        @ViewId(R.id.mSpecifyTypeRateTab)
        private View mSpecifyTypeRateTab;
        @ViewId(R.id.mSpecifyTypeFixTab)
        private View mSpecifyTypeFixTab;
        @ViewId(R.id.mSpecifyAmountText)
        private TextView mSpecifyAmountText;

        @ViewId(R.id.mUnspecifyTypeRateTab)
        private View mUnspecifyTypeRateTab;
        @ViewId(R.id.mUnspecifyTypeFixTab)
        private View mUnspecifyTypeFixTab;
        @ViewId(R.id.mUnspecifyAmountText)
        private TextView mUnspecifyAmountText;

        @ViewId(R.id.mSaveButton)
        public View mSaveButton;
        @ViewId(R.id.mMemberSwitchText)
        public View mMemberSwitchText;

        /**
         * The config shown in the form; doSaveButtonClick writes into this same object, so it must
         * be set by updateView before a save can happen.
         */
        private StoreCommissionMenuConfig mConfig;

        public MenuConfigView(View rootView) {
            super(rootView);

            // Every tab and amount field goes through the single onViewClick below, which tells
            // them apart by reference.
            setViewClick(
                    mBaseTypeConsumeTab, mBaseTypePriceTab,
                    mCostTypeRateTab, mCostTypeFixTab, mCostTypePriceTab,
                    mMemberSpecifyTypeRateTab, mMemberSpecifyTypeFixTab,
                    mMemberUnspecifyTypeRateTab, mMemberUnspecifyTypeFixTab,
                    mSpecifyTypeRateTab, mSpecifyTypeFixTab,
                    mUnspecifyTypeRateTab, mUnspecifyTypeFixTab,
                    mSaveButton, mCostTypeAmountText,
                    mMemberSpecifyAmountText, mMemberUnspecifyAmountText,
                    mSpecifyAmountText, mUnspecifyAmountText,
                    mMemberSwitchText);
        }

        @Override
        protected void onViewClick(View view) {
            if (view == mBaseTypeConsumeTab || view == mBaseTypePriceTab) {
                // Each tab group acts like a radio group: the tapped tab is selected and the
                // others in the group are cleared.
                mBaseTypeConsumeTab.setSelected(view == mBaseTypeConsumeTab);
                mBaseTypePriceTab.setSelected(view == mBaseTypePriceTab);
            } else if (view == mCostTypeRateTab || view == mCostTypeFixTab || view == mCostTypePriceTab) {
                mCostTypeRateTab.setSelected(view == mCostTypeRateTab);
                mCostTypeFixTab.setSelected(view == mCostTypeFixTab);
                mCostTypePriceTab.setSelected(view == mCostTypePriceTab);

                // Switching cost type clears the amount, since a rate and a fixed sum are not
                // interchangeable. Cost price needs no amount, so its field is hidden.
                if (mCostTypeRateTab.isSelected()) {
                    mCostTypeAmountLayout.setVisibility(View.VISIBLE);
                    mCostTypeAmountText.setText("");
                    mCostTypeAmountText.setHint(R.string.input_rate_hint);
                } else if (mCostTypeFixTab.isSelected()) {
                    mCostTypeAmountLayout.setVisibility(View.VISIBLE);
                    mCostTypeAmountText.setText("");
                    mCostTypeAmountText.setHint(R.string.input_fix_money);
                } else {
                    mCostTypeAmountLayout.setVisibility(View.GONE);
                }
            } else if (view == mMemberSpecifyTypeRateTab || view == mMemberSpecifyTypeFixTab) {
                mMemberSpecifyTypeRateTab.setSelected(view == mMemberSpecifyTypeRateTab);
                mMemberSpecifyTypeFixTab.setSelected(view == mMemberSpecifyTypeFixTab);

                // The amount is cleared and the hint switched to match the new type, so an old
                // percentage is never read back as a fixed amount.
                mMemberSpecifyAmountText.setText("");
                mMemberSpecifyAmountText.setHint(mMemberSpecifyTypeRateTab.isSelected() ? R.string.input_rate_hint : R.string.commission_amount);
            } else if (view == mMemberUnspecifyTypeRateTab || view == mMemberUnspecifyTypeFixTab) {
                mMemberUnspecifyTypeRateTab.setSelected(view == mMemberUnspecifyTypeRateTab);
                mMemberUnspecifyTypeFixTab.setSelected(view == mMemberUnspecifyTypeFixTab);

                mMemberUnspecifyAmountText.setText("");
                mMemberUnspecifyAmountText.setHint(mMemberUnspecifyTypeRateTab.isSelected() ? R.string.input_rate_hint : R.string.commission_amount);
            } else if (view == mSpecifyTypeRateTab || view == mSpecifyTypeFixTab) {
                mSpecifyTypeRateTab.setSelected(view == mSpecifyTypeRateTab);
                mSpecifyTypeFixTab.setSelected(view == mSpecifyTypeFixTab);

                mSpecifyAmountText.setText("");
                mSpecifyAmountText.setHint(mSpecifyTypeRateTab.isSelected() ? R.string.input_rate_hint : R.string.commission_amount);
            } else if (view == mUnspecifyTypeRateTab || view == mUnspecifyTypeFixTab) {
                mUnspecifyTypeRateTab.setSelected(view == mUnspecifyTypeRateTab);
                mUnspecifyTypeFixTab.setSelected(view == mUnspecifyTypeFixTab);

                mUnspecifyAmountText.setText("");
                mUnspecifyAmountText.setHint(mUnspecifyTypeRateTab.isSelected() ? R.string.input_rate_hint : R.string.commission_amount);
            } else if (view == mSaveButton) {
                doSaveButtonClick();
            } else if (view == mCostTypeAmountText || view == mMemberSpecifyAmountText
                    || view == mMemberUnspecifyAmountText
                    || view == mSpecifyAmountText || view == mUnspecifyAmountText) {
                showAmountInputDialog(view);
            } else if(view == mMemberSwitchText){
                // Toggles the member switch; its selected state is what doSaveButtonClick stores
                // as memberSwitch.
                mMemberSwitchText.setSelected(!mMemberSwitchText.isSelected());
                mMemberLayout.setVisibility(mMemberSwitchText.isSelected()?View.VISIBLE:View.GONE);
            }
        }

        private void showAmountInputDialog(final View view) {
            // isRate follows the rate tab of the field's own group, which decides both the dialog
            // title and whether the entered value gets a "%" suffix.
            boolean isRate = false;
            String title = "";
            if (view == mCostTypeAmountText) {
                isRate = mCostTypeRateTab.isSelected();
                title = ResUtils.getString(mCostTypeRateTab.isSelected() ? R.string.input_rate : R.string.input_fix_money);
            } else if (view == mMemberSpecifyAmountText) {
                isRate = mMemberSpecifyTypeRateTab.isSelected();
                title = ResUtils.getString(mMemberSpecifyTypeRateTab.isSelected() ? R.string.input_rate : R.string.input_fix_money);
            } else if (view == mMemberUnspecifyAmountText) {
                isRate = mMemberUnspecifyTypeRateTab.isSelected();
                title = ResUtils.getString(mMemberUnspecifyTypeRateTab.isSelected() ? R.string.input_rate : R.string.input_fix_money);
            } else if (view == mSpecifyAmountText) {
                isRate = mSpecifyTypeRateTab.isSelected();
                title = ResUtils.getString(mSpecifyTypeRateTab.isSelected() ? R.string.input_rate : R.string.input_fix_money);
            } else if (view == mUnspecifyAmountText) {
                isRate = mUnspecifyTypeRateTab.isSelected();
                title = ResUtils.getString(mUnspecifyTypeRateTab.isSelected() ? R.string.input_rate : R.string.input_fix_money);
            }

            final NumericKeyboardDialog dialog = new NumericKeyboardDialog(CommissionMenuConfigActivity.this);
            dialog.setTitleText(title);
            dialog.enableDot();
            final boolean fIsRate = isRate;
            dialog.setOnOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keypad text is parsed and formatted; in a rate group an entry of 15 is
                    // shown with "%" appended, and doSaveButtonClick later strips the "%" and
                    // divides by 100.
                    final double value = ParseUtils.parseDouble(dialog.getNumber());
                    TextView textView = (TextView) view;
                    textView.setText(fIsRate ? (ParseUtils.parseDouble2(value) + "%") : ParseUtils.parseDouble2(value));
                }
            }).show();
        }

        /**
         * Loads a config into the form and keeps it as mConfig. Rates are stored as fractions and
         * shown times 100 with "%": a stored 0.125 becomes 12.5 before formatting and the suffix.
         */
        public void updateView(StoreCommissionMenuConfig config) {
            mConfig = config;

            mBaseTypeConsumeTab.setSelected(CommissionBaseTypeEnum.CONSUME.getId() == config.baseType);
            mBaseTypePriceTab.setSelected(CommissionBaseTypeEnum.PRICE.getId() == config.baseType);

            mCostTypeRateTab.setSelected(CommissionDeductCostTypeEnum.PROPORTIONAL.getId() == config.deductCostType);
            mCostTypeFixTab.setSelected(CommissionDeductCostTypeEnum.FIX_AMOUNT.getId() == config.deductCostType);
            mCostTypePriceTab.setSelected(CommissionDeductCostTypeEnum.COST_PRICE.getId() == config.deductCostType);
            // Cost price needs no amount, so its layout is hidden; either other type shows it.
            mCostTypeAmountLayout.setVisibility(mCostTypePriceTab.isSelected() ? View.GONE : View.VISIBLE);
            mCostTypeAmountText.setText(CommissionDeductCostTypeEnum.PROPORTIONAL.getId() == config.deductCostType
                    ? (ParseUtils.parseDouble2(config.deductCostAmount * 100) + "%")
                    : ParseUtils.parseDouble2(config.deductCostAmount));
            mCostTypeAmountText.setHint(mCostTypeRateTab.isSelected() ? R.string.input_rate_hint : R.string.commission_amount);
            // A zero amount is shown as empty text so the hint appears instead of a zero value;
            // the same rule applies to each amount below.
            if (config.deductCostAmount == 0) {
                mCostTypeAmountText.setText("");
            }

            mMemberSpecifyTypeRateTab.setSelected(CommissionTypeEnum.PROPORTIONAL.getId() == config.memberSpecifyType);
            mMemberSpecifyTypeFixTab.setSelected(CommissionTypeEnum.FIX_AMOUNT.getId() == config.memberSpecifyType);
            mMemberSpecifyAmountText.setText(CommissionTypeEnum.PROPORTIONAL.getId() == config.memberSpecifyType
                    ? (ParseUtils.parseDouble2(config.memberSpecifyAmount * 100) + "%")
                    : ParseUtils.parseDouble2(config.memberSpecifyAmount));
            mMemberSpecifyAmountText.setHint(mMemberSpecifyTypeRateTab.isSelected() ? R.string.input_rate_hint : R.string.commission_amount);
            if (config.memberSpecifyAmount == 0) {
                mMemberSpecifyAmountText.setText("");
            }

            mMemberUnspecifyTypeRateTab.setSelected(CommissionTypeEnum.PROPORTIONAL.getId() == config.memberUnspecifyType);
            mMemberUnspecifyTypeFixTab.setSelected(CommissionTypeEnum.FIX_AMOUNT.getId() == config.memberUnspecifyType);
            mMemberUnspecifyAmountText.setText(CommissionTypeEnum.PROPORTIONAL.getId() == config.memberUnspecifyType
                    ? (ParseUtils.parseDouble2(config.memberUnspecifyAmount * 100) + "%")
                    : ParseUtils.parseDouble2(config.memberUnspecifyAmount));
            mMemberUnspecifyAmountText.setHint(mMemberUnspecifyTypeRateTab.isSelected() ? R.string.input_rate_hint : R.string.commission_amount);
            if (config.memberUnspecifyAmount == 0) {
                mMemberUnspecifyAmountText.setText("");
            }

            mSpecifyTypeRateTab.setSelected(CommissionTypeEnum.PROPORTIONAL.getId() == config.specifyType);
            mSpecifyTypeFixTab.setSelected(CommissionTypeEnum.FIX_AMOUNT.getId() == config.specifyType);
            mSpecifyAmountText.setText(CommissionTypeEnum.PROPORTIONAL.getId() == config.specifyType
                    ? (ParseUtils.parseDouble2(config.specifyAmount * 100) + "%")
                    : ParseUtils.parseDouble2(config.specifyAmount));
            mSpecifyAmountText.setHint(mSpecifyTypeRateTab.isSelected() ? R.string.input_rate_hint : R.string.commission_amount);
            if (config.specifyAmount == 0) {
                mSpecifyAmountText.setText("");
            }

            mUnspecifyTypeRateTab.setSelected(CommissionTypeEnum.PROPORTIONAL.getId() == config.unspecifyType);
            mUnspecifyTypeFixTab.setSelected(CommissionTypeEnum.FIX_AMOUNT.getId() == config.unspecifyType);
            mUnspecifyAmountText.setText(CommissionTypeEnum.PROPORTIONAL.getId() == config.unspecifyType
                    ? (ParseUtils.parseDouble2(config.unspecifyAmount * 100) + "%")
                    : ParseUtils.parseDouble2(config.unspecifyAmount));
            mUnspecifyAmountText.setHint(mUnspecifyTypeRateTab.isSelected() ? R.string.input_rate_hint : R.string.commission_amount);
            if (config.unspecifyAmount == 0) {
                mUnspecifyAmountText.setText("");
            }

            // The switch and the member section's visibility are both set from memberSwitch so
            // they stay in step with the loaded config.
            mMemberSwitchText.setSelected(BooleanEnum.toBoolean(config.memberSwitch));
            mMemberLayout.setVisibility(mMemberSwitchText.isSelected()?View.VISIBLE:View.GONE);
        }

        private void doSaveButtonClick() {
            // With no loaded config, for example after a failed lookup or a delete, the button
            // does nothing.
            if (mConfig == null) {
                return;
            }

            // Each group is written only if one of its tabs is selected; a group with no selected
            // tab keeps the values loaded into mConfig.
            if (mBaseTypeConsumeTab.isSelected()) {
                mConfig.baseType = CommissionBaseTypeEnum.CONSUME.getId();
            } else if (mBaseTypePriceTab.isSelected()) {
                mConfig.baseType = CommissionBaseTypeEnum.PRICE.getId();
            }
            if (mCostTypeRateTab.isSelected()) {
                mConfig.deductCostType = CommissionDeductCostTypeEnum.PROPORTIONAL.getId();

                final double value = ParseUtils.parseDouble(mCostTypeAmountText.getText().toString().replace("%", ""));
                // Rates go back to fractions: text "12.5%" becomes 12.5, then 0.125, passed
                // through UnitUtils.decimal4 before storing.
                mConfig.deductCostAmount = UnitUtils.decimal4(value / 100d);
            } else if (mCostTypeFixTab.isSelected()) {
                mConfig.deductCostType = CommissionDeductCostTypeEnum.FIX_AMOUNT.getId();
                mConfig.deductCostAmount = ParseUtils.parseDouble(mCostTypeAmountText.getText().toString());
            } else if (mCostTypePriceTab.isSelected()) {
                mConfig.deductCostType = CommissionDeductCostTypeEnum.COST_PRICE.getId();
                // Cost price stores a zero amount, matching the hidden amount field.
                mConfig.deductCostAmount = 0;
            }
            // The member fields are read and stored even while the member section is hidden by the
            // switch.
            if (mMemberSpecifyTypeRateTab.isSelected()) {
                mConfig.memberSpecifyType = CommissionTypeEnum.PROPORTIONAL.getId();

                final double value = ParseUtils.parseDouble(mMemberSpecifyAmountText.getText().toString().replace("%", ""));
                mConfig.memberSpecifyAmount = UnitUtils.decimal4(value / 100d);
            } else if (mMemberSpecifyTypeFixTab.isSelected()) {
                mConfig.memberSpecifyType = CommissionTypeEnum.FIX_AMOUNT.getId();
                mConfig.memberSpecifyAmount = ParseUtils.parseDouble(mMemberSpecifyAmountText.getText().toString());
            }
            if (mMemberUnspecifyTypeRateTab.isSelected()) {
                mConfig.memberUnspecifyType = CommissionTypeEnum.PROPORTIONAL.getId();

                final double value = ParseUtils.parseDouble(mMemberUnspecifyAmountText.getText().toString().replace("%", ""));
                mConfig.memberUnspecifyAmount = UnitUtils.decimal4(value / 100d);
            } else if (mMemberUnspecifyTypeFixTab.isSelected()) {
                mConfig.memberUnspecifyType = CommissionTypeEnum.FIX_AMOUNT.getId();
                mConfig.memberUnspecifyAmount = ParseUtils.parseDouble(mMemberUnspecifyAmountText.getText().toString());
            }
            if (mSpecifyTypeRateTab.isSelected()) {
                mConfig.specifyType = CommissionTypeEnum.PROPORTIONAL.getId();

                final double value = ParseUtils.parseDouble(mSpecifyAmountText.getText().toString().replace("%", ""));
                mConfig.specifyAmount = UnitUtils.decimal4(value / 100d);
            } else if (mSpecifyTypeFixTab.isSelected()) {
                mConfig.specifyType = CommissionTypeEnum.FIX_AMOUNT.getId();
                mConfig.specifyAmount = ParseUtils.parseDouble(mSpecifyAmountText.getText().toString());
            }
            if (mUnspecifyTypeRateTab.isSelected()) {
                mConfig.unspecifyType = CommissionTypeEnum.PROPORTIONAL.getId();

                final double value = ParseUtils.parseDouble(mUnspecifyAmountText.getText().toString().replace("%", ""));
                mConfig.unspecifyAmount = UnitUtils.decimal4(value / 100d);
            } else if (mUnspecifyTypeFixTab.isSelected()) {
                mConfig.unspecifyType = CommissionTypeEnum.FIX_AMOUNT.getId();
                mConfig.unspecifyAmount = ParseUtils.parseDouble(mUnspecifyAmountText.getText().toString());
            }
            mConfig.memberSwitch = BooleanEnum.toInt(mMemberSwitchText.isSelected());
            // The same mConfig object is saved, so its in-memory fields already hold the new
            // values whether or not the save succeeds.
            startSaveMenuConfig(mConfig);
        }
    }
}

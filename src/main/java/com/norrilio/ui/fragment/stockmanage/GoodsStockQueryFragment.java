/*
 * Shows store goods grouped into first-level and second-level categories, with a paged grid of the
 * goods in the selected sub-category and a tips line of totals. startQueryData loads the category
 * tree in the background. addDefaultAllFirstCategory then injects the "all" entries, and
 * notifyMenuFirstCategory restores the remembered selections before notifyMenuView fetches totals
 * and pages goods through startLoadMoreData. Goods reach the stock detail dialog from the grid,
 * from a search dialog or from a scanned barcode, while placeholder entries whose ID is "0" open
 * add dialogs instead. mMenuSecondCategory is shared by paging, the add flows and the stale-result
 * check. Each loaded page is copied back into that sub-category's menuList, where image-update
 * events look goods up.
 */
package com.norrilio.ui.fragment.stockmanage;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.GoodsStockTotal;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.RetailWeightGoodsConfig;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.eventBus.MenuImageUpdateEvent;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.adapter.BarPlusMenuCategoryListAdapter;
import com.norrilio.ui.adapter.MenuFirstCategoryListAdapter;
import com.norrilio.ui.adapter.MenuListAdapter;
import com.norrilio.ui.adapter.MenuSecondCategoryListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.dialog.ClothingStockInventoryDetailDialog;
import com.norrilio.ui.dialog.CloudStorageHintDialog;
import com.norrilio.ui.dialog.MenuSearchDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.clothing.ClothingGoodsSettingDialog;
import com.norrilio.ui.dialog.clothing.ClothingNormalGoodsSettingDialog;
import com.norrilio.ui.dialog.retail.RetailGoodsBatchAddSettingDialog;
import com.norrilio.ui.dialog.retail.RetailWeightGoodsSettingDialog;
import com.norrilio.ui.dialog.setting.MenuFirstCategorySettingDialog;
import com.norrilio.ui.dialog.setting.MenuSecondCategorySettingDialog;
import com.norrilio.ui.dialog.setting.MenuSetSettingDialog;
import com.norrilio.ui.dialog.setting.MenuSettingDialog;
import com.norrilio.ui.fragment.base.BaseGridLmFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.ImageManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品库存查询页面
 */
@Deprecated
public class GoodsStockQueryFragment extends BaseGridLmFragment {
    @ViewId(R.id.mSearchButton)
    protected View mSearchButton;
    @ViewId(R.id.mSecondCategoryRecyclerView)
    protected RecyclerView mSecondCategoryRecyclerView;
    @ViewId(R.id.mSecondCategoryLayout)
    private View mSecondCategoryLayout;
    @ViewId(R.id.mSecondCategoryLine)
    private View mSecondCategoryLine;
    @ViewId(R.id.mFirstCategoryRecyclerView)
    protected RecyclerView mFirstCategoryRecyclerView;
    /**
     * Hidden together with the divider line by hideFirstCategoryView when
     * CommUtils.onlyOneCategory() holds.
     */
    @ViewId(R.id.mFirstCategoryLayout)
    private View mFirstCategoryLayout;
    /**
     * Handed to ExternalInputView in setupExternalInputView, which reports each scanned barcode
     * through onInput.
     */
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;
    /**
     * Holds the layout built in setupNoDataView. After each page load, showMenuNoDataView shows or
     * hides this frame; the NoDataView's own visibility is not changed.
     */
    @ViewId(R.id.mNoDataFrame)
    private ViewGroup mNoDataFrame;

    /**
     * Source of the category tree, stock totals, paged stock goods, barcode lookups and the
     * weight-goods config. Each call can throw MException; the background tasks here print it and
     * carry on with a null result.
     */
    @Autowired
    private IMenuQueryController mMenuQueryController;
    /**
     * Default index for every selection reset. The instance initializer sets it to 0 and nothing
     * in this class changes it, so a reset selects the first entry.
     */
    private int mStartPosition;
    /**
     * Created in setupExternalInputView; onDestroy calls destroy on it, so setupView has to run
     * before the fragment is destroyed.
     */
    private ExternalInputView mExternalInputView;
    protected TipsView mTipsView;
    protected MenuFirstCategoryListAdapter mMenuFirstCategoryAdapter;
    protected RecyclerAdapter mMenuSecondCategoryAdapter;
    /**
     * First category whose sub-categories are shown in the bar. It is set by
     * notifyMenuSecondCategory and notifyMenuFirstCategory, and it must be set before a
     * sub-category can be added.
     */
    private MenuFirstCategoryVo mMenuFirstCategory;
    /**
     * Sub-category whose goods fill the grid; null until notifyMenuView first runs. Paging reads
     * its IDs and offset, the stale-result check compares against it, and the add-goods flows copy
     * its type fields into the new item.
     */
    private MenuSecondCategoryVo mMenuSecondCategory;
    private MenuListAdapter mMenuListAdapter;
    /**
     * Remembered selections, kept across startQueryData reloads such as the one after a goods add.
     * notifyMenuFirstCategory clamps them when the reloaded lists are shorter, and onDestroy sets
     * both back to 0.
     */
    protected int mLastFirstCategoryPosition;
    protected int mLastSecondCategoryPosition;
    private NoDataView mMenuNoDataView;

    {
        mStartPosition = 0;
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_goods_stock_query;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; while registered, onMenuImageUpdateEvent
        // receives image updates on the main thread.
        EventBusUtils.register(this);
        ImageManager.getInstance().clearMenuImageSet();
        BDStatManager.getInstance().event(BaiduEventEnum.STOCK_QUERY_PAGE_ENTER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        mExternalInputView.destroy();
        mLastFirstCategoryPosition = 0;
        mLastSecondCategoryPosition = 0;
    }

    @Override
    public void setupView(View rootView) {
        mTipsView = new TipsView(rootView);
        setupNoDataView(getActivity().getWindow().getDecorView());
        setViewClick(mSearchButton);
        setupFirstCategoryLayout();
        setupSecondCategoryLayout();
        setupMenuGridView();
        setupExternalInputView();
        // Runs last because its callback fills both category bars and the grid adapter, and
        // notifyMenuView uses mMenuListAdapter and mTipsView, all created by the setup calls
        // above.
        startQueryData();
    }

    /**
     * The NoDataView is switched on once here. From then on only the frame around it is shown or
     * hidden, through showMenuNoDataView.
     */
    private void setupNoDataView(View decorView) {
        mMenuNoDataView = new NoDataView(mActivity);
        mMenuNoDataView.setTopText(R.string.menu_no_data_top);
        mMenuNoDataView.show(true);

        mNoDataFrame.addView(mMenuNoDataView.getNoDataLayout());
    }

    private void showMenuNoDataView(boolean show) {
        mNoDataFrame.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Used in single-category mode. With the first-category bar and its divider gone, the
     * sub-category bar takes the title-bar height and background.
     */
    private void hideFirstCategoryView() {
        mFirstCategoryLayout.setVisibility(View.GONE);
        mSecondCategoryLine.setVisibility(View.GONE);
        mSecondCategoryLayout.getLayoutParams().height = mActivity.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        mSecondCategoryLayout.setBackgroundResource(R.mipmap.bg_title_right);
    }

    private void setupFirstCategoryLayout() {
        List<MenuFirstCategoryVo> list = Lists.newArrayList();
        mMenuFirstCategoryAdapter = new MenuFirstCategoryListAdapter(mActivity, list);
        mFirstCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFirstCategoryRecyclerView.setAdapter(mMenuFirstCategoryAdapter);

        mMenuFirstCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
                doMenuFirstCategoryItemClick(position);
            }
        });
    }

    /**
     * A first category whose DepartTypeID is "0" is not a real category: tapping it opens the add
     * dialog and leaves the selection untouched.
     */
    private void doMenuFirstCategoryItemClick(int position) {
        MenuFirstCategoryVo menuFirstCategoryVo = mMenuFirstCategoryAdapter.getItem(position);
        if (CheckUtils.isEquals(menuFirstCategoryVo.DepartTypeID, "0")) {
            showMenuFirstCategoryAddDialog();
            return;
        }

        mMenuFirstCategoryAdapter.setSelectPosition(position);
        mMenuFirstCategoryAdapter.notifyDataSetChanged();

        mLastFirstCategoryPosition = position;
        // The sub-category index goes back to the first entry because the old index belonged to
        // the previously selected first category.
        mLastSecondCategoryPosition = mStartPosition;
        notifyMenuSecondCategory(menuFirstCategoryVo);
    }

    /**
     * The new category is appended to the adapter only. When the add brings the count to 2 (the
     * bar held one entry before), the new entry at index 1 is selected and its sub-categories are
     * loaded. With more entries the current selection stays.
     */
    private void showMenuFirstCategoryAddDialog() {
        MenuFirstCategorySettingDialog settingDialog = new MenuFirstCategorySettingDialog(mActivity);
        settingDialog.setTitle(ResTemplate.add_menu_first_category.getString());
        settingDialog.show();
        settingDialog.setOnSettingListener(new OnSettingListener<MenuFirstCategoryVo>() {
            @Override
            public void onSetting(MenuFirstCategoryVo menuFirstCategoryVo) {
                mMenuFirstCategoryAdapter.add(menuFirstCategoryVo);
                if (mMenuFirstCategoryAdapter.getItemCount() == 2) {
                    int selectPosition = mMenuFirstCategoryAdapter.getItemCount() - 1;
                    mMenuFirstCategoryAdapter.setSelectPosition(selectPosition);
                    mLastFirstCategoryPosition = selectPosition;
                    notifyMenuSecondCategory(menuFirstCategoryVo);
                }
            }
        });
    }

    /**
     * Switches the sub-category bar and the grid to another first category. The grid is emptied at
     * once, the bar is refilled from secondCategoryList, and goods load for the entry at
     * mLastSecondCategoryPosition. Since mStartPosition is 0, that index is 0 for the "-100" entry
     * and for the others alike; after addDefaultAllFirstCategory, index 0 is the injected "all"
     * sub-category. An empty or too-short list skips loading and sets the tips line to zeros
     * instead.
     */
    private void notifyMenuSecondCategory(MenuFirstCategoryVo firstCategoryVo) {
        mMenuFirstCategory = firstCategoryVo;
        mMenuListAdapter.clear();

        mLastSecondCategoryPosition = CheckUtils.isEquals(firstCategoryVo.DepartTypeID, "-100") ? 0 : mStartPosition;
        mMenuSecondCategoryAdapter.setSelectPosition(mStartPosition);
        notifyMenuSecondCategoryAdapter(firstCategoryVo.secondCategoryList);
        if (CheckUtils.isEmpty(firstCategoryVo.secondCategoryList)
                || firstCategoryVo.secondCategoryList.size() <= mLastSecondCategoryPosition) {
            resetTipsView();
        } else {
            notifyMenuView(firstCategoryVo.secondCategoryList.get(mLastSecondCategoryPosition));
        }
    }

    /**
     * Barcodes reported by ExternalInputView go to startGoodsBarCodeSearch; the view is released
     * with destroy() in onDestroy.
     */
    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String barCode) {
                startGoodsBarCodeSearch(barCode);
            }
        });
        mExternalInputView.start();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mSearchButton) {
            doSearchClick();
        }
    }

    /**
     * A tap, a long press or a tap on a child view of a search result all go to
     * doMenuGridViewItemClick. A found item therefore opens the same stock detail or add flow as
     * it would in the grid.
     */
    private void doSearchClick() {
        final MenuSearchDialog dialog = new MenuSearchDialog(mActivity);
        dialog.setIsIncludeSet(false);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo menuVo = dialog.getAdapter().getItem(position);
                doMenuGridViewItemClick(menuVo, dialog.getAdapter());
            }
        });

        dialog.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo menuVo = dialog.getAdapter().getItem(position);
                doMenuGridViewItemClick(menuVo, dialog.getAdapter());
                // Returning true consumes the long press, so no ordinary item click fires after
                // it.
                return true;
            }
        });

        dialog.getAdapter().setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int childPosition) {
                MenuVo menuVo = dialog.getAdapter().getItem(position);
                doMenuGridViewItemClick(menuVo, dialog.getAdapter());
            }
        });

        dialog.show();
    }

    /**
     * Chooses the sub-category adapter by mode. In single-category mode the first-category bar is
     * hidden and a BarPlusMenuCategoryListAdapter is used; otherwise a
     * MenuSecondCategoryListAdapter is used. Both have the promote-discount view turned off. The
     * field is typed as the base RecyclerAdapter, so reading an item needs a cast to
     * MenuSecondCategoryVo.
     */
    private void setupSecondCategoryLayout() {
        if (CommUtils.onlyOneCategory()) {
            hideFirstCategoryView();

            ArrayList<MenuSecondCategoryVo> list = new ArrayList<>();
            BarPlusMenuCategoryListAdapter adapter = new BarPlusMenuCategoryListAdapter(mActivity, list);
            adapter.setShowPromoteDiscountView(false);
            mMenuSecondCategoryAdapter = adapter;
        } else {
            List<MenuSecondCategoryVo> list = new ArrayList<>();
            MenuSecondCategoryListAdapter adapter = new MenuSecondCategoryListAdapter(mActivity, list);
            adapter.setShowPromoteDiscountView(false);
            mMenuSecondCategoryAdapter = adapter;
        }

        mSecondCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mSecondCategoryRecyclerView.setAdapter(mMenuSecondCategoryAdapter);

        mMenuSecondCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
                doMenuSecondCategoryItemClick(position);
            }
        });
    }

    /**
     * A sub-category whose MenuTypeID is "0" is the add entry. It is passed to the add dialog as
     * initial data, and the selection does not move.
     */
    private void doMenuSecondCategoryItemClick(int position) {
        MenuSecondCategoryVo menuSecondCategoryVo = (MenuSecondCategoryVo) mMenuSecondCategoryAdapter.getItem(position);
        LogUtils.d("secondCategory:" + menuSecondCategoryVo);
        if (CheckUtils.isEquals(menuSecondCategoryVo.MenuTypeID, "0")) {
            showMenuSecondCategoryAddDialog(menuSecondCategoryVo);
            return;
        }

        mLastSecondCategoryPosition = position;
        mMenuSecondCategoryAdapter.setSelectPosition(position);
        mMenuSecondCategoryAdapter.notifyDataSetChanged();
        notifyMenuView(menuSecondCategoryVo);
    }

    /**
     * A sub-category can only be added under a known first category. After an add, the adapter's
     * whole list is copied back into mMenuFirstCategory.secondCategoryList, so selecting that
     * first category again later still shows the new entry. As with first categories, only when
     * the count reaches 2 is the new entry at index 1 selected and its goods loaded.
     */
    private void showMenuSecondCategoryAddDialog(MenuSecondCategoryVo menuSecondCategory) {
        if (mMenuFirstCategory == null) {
            ToastUtils.show(R.string.exception_goods_first_category_null);
            return;
        }

        MenuSecondCategorySettingDialog dialog = new MenuSecondCategorySettingDialog(mActivity);
        dialog.setTitle(ResTemplate.add_menu_second_category.resId());
        dialog.setData(menuSecondCategory);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuSecondCategoryVo>() {
            @Override
            public void onSetting(MenuSecondCategoryVo secondCategoryVo) {
                mMenuSecondCategoryAdapter.add(secondCategoryVo);
                mMenuFirstCategory.secondCategoryList = Lists.newArrayList(mMenuSecondCategoryAdapter.getList());
                if (mMenuSecondCategoryAdapter.getItemCount() == 2) {
                    int selectPosition = mMenuSecondCategoryAdapter.getItemCount() - 1;
                    mMenuSecondCategoryAdapter.setSelectPosition(selectPosition);
                    mMenuSecondCategoryAdapter.notifyDataSetChanged();
                    mLastSecondCategoryPosition = selectPosition;
                    notifyMenuView(secondCategoryVo);
                }
            }
        });
    }

    /**
     * The column count comes from CommUtils.getGoodsNumber() and auto load-more is switched on. A
     * tap, a long press or a tap on a child view all route to doMenuGridViewItemClick, as in the
     * search dialog.
     */
    private void setupMenuGridView() {
        mMenuListAdapter = CommUtils.newMenuListAdapter(mActivity);
        mGridView.setNumColumns(CommUtils.getGoodsNumber());
        setAutoLoadMore(true);
        setAdapter(mMenuListAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo menuVo = mMenuListAdapter.getItem(position);
                doMenuGridViewItemClick(menuVo, mMenuListAdapter);
            }
        });

        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo menuVo = mMenuListAdapter.getItem(position);
                doMenuGridViewItemClick(menuVo, mMenuListAdapter);
                return true;
            }
        });

        mMenuListAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int childPosition) {
                MenuVo menuVo = mMenuListAdapter.getItem(position);
                doMenuGridViewItemClick(menuVo, mMenuListAdapter);
            }
        });
    }

    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS)
    protected void doMenuGridViewItemClick(MenuVo item, ArrayAdapter adapter) {
        if (CheckUtils.isEquals(item.MenuID, "0")) {
            showMenuAddSelectDialog(item);
            return;
        }
        showStockInventoryDetailDialog(item);
    }

    private void showStockInventoryDetailDialog(MenuVo menuVo) {
        BDStatManager.getInstance().event(BaiduEventEnum.STOCK_QUERY_CLICK_GOODS);
        ClothingStockInventoryDetailDialog dialog = new ClothingStockInventoryDetailDialog(mActivity);
        dialog.setData(menuVo);
        dialog.show();
    }

    /**
     * Loads the whole first/second category tree in the background. An MException is only printed;
     * its null result becomes an empty list, so the category bars are still rebuilt (in
     * multi-category mode with just the "all" entry) rather than left as they were. It also runs
     * after a goods add, and the remembered positions let the same categories come back selected.
     */
    protected void startQueryData() {
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuFirstCategoryVo>>() {
            @Override
            public List<MenuFirstCategoryVo> doInBackground() {
                List<MenuFirstCategoryVo> result = null;
                try {
                    result = mMenuQueryController.queryMenuFirstAndSecondCategoryList();
                } catch (MException e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            public void onPostExecute(List<MenuFirstCategoryVo> result) {
                mActivity.dismissLoading();
                LogUtils.d("result:" + result);

                if (result == null) {
                    result = Lists.newArrayList();
                }

                showFirstCategoryRecyclerView();

                notifyMenuFirstCategory(result);
            }
        });
    }

    /**
     * Fetches the totals for one sub-category and writes them to the tips line. On a failure or a
     * null result the tips line keeps its previous text. Users with the cost-price privilege get
     * the three-value format that includes stock amount; others get goods count and stock count
     * only.
     */
    protected void queryGoodsStockTotal(String departTypeID, String menuTypeId) {
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<GoodsStockTotal>() {
            @Override
            public GoodsStockTotal doInBackground() {
                GoodsStockTotal result = null;
                try {
                    result = mMenuQueryController.queryGoodsStockTotal(departTypeID, menuTypeId);
                } catch (MException e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            public void onPostExecute(GoodsStockTotal result) {
                mActivity.dismissLoading();

                if (result == null) {
                    return;
                }

                mTipsView.show(true);
                if (LoginManager.getInstance().hasLookCostPricePrivilege()) {
                    mTipsView.setText((ResUtils.getString(R.string.tips_goods_stock_query,
                            result.goodsCount, result.stockCount, result.stockAmount)));
                } else {
                    mTipsView.setText((ResUtils.getString(R.string.tips_goods_stock_query2,
                            result.goodsCount, result.stockCount)));
                }
            }
        });
    }

    /**
     * Zero-filled form of the same two formats, used when a first category has no sub-category to
     * load. The privilege check matches queryGoodsStockTotal, so both paths show the same format.
     */
    private void resetTipsView() {
        if (LoginManager.getInstance().hasLookCostPricePrivilege()) {
            mTipsView.setText(ResUtils.getString(R.string.tips_goods_stock_query, 0, 0, 0));
        } else {
            mTipsView.setText(ResUtils.getString(R.string.tips_goods_stock_query2, 0, 0));
        }
    }

    /**
     * The first-category bar is made visible only outside single-category mode, so it stays hidden
     * after hideFirstCategoryView.
     */
    protected void showFirstCategoryRecyclerView() {
        if (!CommUtils.onlyOneCategory()) {
            mFirstCategoryRecyclerView.setVisibility(View.VISIBLE);
        }

        mSecondCategoryRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds both bars from a freshly loaded tree. addDefaultAllFirstCategory first extends the
     * list in place. Each remembered index is then kept only if it still falls inside its list:
     * with three entries, index 2 is kept but index 3 falls back to mStartPosition. Goods for the
     * chosen sub-category start loading before the bar is refilled.
     */
    private void notifyMenuFirstCategory(List<MenuFirstCategoryVo> result) {
        mMenuSecondCategoryAdapter.clear();
        mMenuListAdapter.clear();

        addDefaultAllFirstCategory(result);
        mLastFirstCategoryPosition = !CheckUtils.isEmpty(result)
                && result.size() > mLastFirstCategoryPosition ? mLastFirstCategoryPosition : mStartPosition;
        mMenuFirstCategoryAdapter.setSelectPosition(mLastFirstCategoryPosition);
        if (!CheckUtils.isEmpty(result)) {
            mMenuFirstCategory = result.get(mLastFirstCategoryPosition);
            mLastSecondCategoryPosition = !CheckUtils.isEmpty(mMenuFirstCategory.secondCategoryList)
                    && mMenuFirstCategory.secondCategoryList.size() > mLastSecondCategoryPosition ? mLastSecondCategoryPosition : mStartPosition;
            mMenuSecondCategoryAdapter.setSelectPosition(mLastSecondCategoryPosition);
            // A first category with no sub-categories loads nothing, and the grid stays empty
            // after the clear above.
            if (!CheckUtils.isEmpty(mMenuFirstCategory.secondCategoryList)) {
                notifyMenuView(mMenuFirstCategory.secondCategoryList.get(mLastSecondCategoryPosition));
            }
            notifyMenuSecondCategoryAdapter(mMenuFirstCategory.secondCategoryList);
            // notifyMenuSecondCategoryAdapter resets the selection to mStartPosition while
            // refilling, so the remembered index is applied again here; the first-category adapter
            // below is handled the same way.
            mMenuSecondCategoryAdapter.setSelectPosition(mLastSecondCategoryPosition);
        }

        notifyMenuFirstCategoryAdapter(result);
        mMenuFirstCategoryAdapter.setSelectPosition(mLastFirstCategoryPosition);
    }

    /**
     * Changes the given list in place. In single-category mode only the first entry gets an "all"
     * sub-category at index 0, built from newDefaultFirstCategory() so it carries DepartTypeID
     * "-1". Otherwise every first category gets an "all" sub-category with its own DepartTypeID,
     * and an "all" first category with DepartTypeID "-100" is inserted at index 0. For example,
     * loaded categories A and B become [all, A, B].
     */
    protected void addDefaultAllFirstCategory(List<MenuFirstCategoryVo> list) {
        if (CommUtils.onlyOneCategory()) {
            MenuFirstCategoryVo menuFirstCategoryVo = CheckUtils.isEmpty(list) ? newDefaultFirstCategory() : list.get(0);
            if (menuFirstCategoryVo.secondCategoryList == null) {
                menuFirstCategoryVo.secondCategoryList = Lists.newArrayList();
            }

            MenuSecondCategoryVo allSecondCategoryVo = newDefaultAllSecondCategory(newDefaultFirstCategory());
            menuFirstCategoryVo.secondCategoryList.add(0, allSecondCategoryVo);
        } else {
            // Needs a non-null list; startQueryData replaces a null result with an empty list
            // before this runs.
            for (MenuFirstCategoryVo menuFirstCategoryVo : list) {
                if (menuFirstCategoryVo.secondCategoryList == null) {
                    menuFirstCategoryVo.secondCategoryList = Lists.newArrayList();
                }

                MenuSecondCategoryVo allSecondCategoryVo = newDefaultAllSecondCategory(menuFirstCategoryVo);
                menuFirstCategoryVo.secondCategoryList.add(0, allSecondCategoryVo);
            }

            MenuFirstCategoryVo allFirstCategoryVo = newDefaultAllFirstCategory();
            MenuSecondCategoryVo allSecondCategoryVo = newDefaultAllSecondCategory(allFirstCategoryVo);
            allFirstCategoryVo.secondCategoryList.add(allSecondCategoryVo);

            list.add(0, allFirstCategoryVo);
        }
    }

    private MenuFirstCategoryVo newDefaultAllFirstCategory() {
        MenuFirstCategoryVo firstCategoryVo = new MenuFirstCategoryVo();
        firstCategoryVo.DepartTypeID = "-100";
        firstCategoryVo.DepartTypeName = ResUtils.getString(R.string.all);
        firstCategoryVo.secondCategoryList = Lists.newArrayList();
        return firstCategoryVo;
    }

    /**
     * The "all" sub-category copies the given first category's DepartTypeID and name and uses
     * MenuTypeID "-100". These IDs are what queryGoodsStockTotal and the paged goods query receive
     * when it is selected. Its menuList starts empty.
     */
    private MenuSecondCategoryVo newDefaultAllSecondCategory(MenuFirstCategoryVo firstCategoryVo) {
        MenuSecondCategoryVo secondCategoryVo = new MenuSecondCategoryVo();
        secondCategoryVo.DepartTypeID = firstCategoryVo.DepartTypeID;
        secondCategoryVo.DepartTypeName = firstCategoryVo.DepartTypeName;
        secondCategoryVo.MenuTypeID = "-100";
        secondCategoryVo.MenuTypeName = ResUtils.getString(R.string.all);
        secondCategoryVo.menuList = Lists.newArrayList();
        return secondCategoryVo;
    }

    /**
     * Default first category with DepartTypeID "-1". In single-category mode it supplies the
     * department fields of the "all" sub-category, and it is the fallback when the loaded list is
     * empty.
     */
    private MenuFirstCategoryVo newDefaultFirstCategory() {
        MenuFirstCategoryVo firstCategoryVo = new MenuFirstCategoryVo();
        firstCategoryVo.DepartTypeID = "-1";
        firstCategoryVo.DepartTypeName = ResUtils.getString(R.string.clothing_menu_first_category);
        firstCategoryVo.secondCategoryList = Lists.newArrayList();

        return firstCategoryVo;
    }

    /**
     * The selection is reset to mStartPosition before clearing, so a caller that wants another
     * selection must set it after this call.
     */
    private void notifyMenuFirstCategoryAdapter(List<MenuFirstCategoryVo> list) {
        mMenuFirstCategoryAdapter.setSelectPosition(mStartPosition);
        mMenuFirstCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mMenuFirstCategoryAdapter.addAll(list);
        }
    }

    /**
     * Makes a sub-category the current one and reloads its goods from the first page. Totals are
     * requested, stock display follows CommonConfigCache.stockSwitch(), and loadOffset returns to
     * 0 so the next page offset starts at 0. The "0" add entry is ignored, so selecting it never
     * changes mMenuSecondCategory.
     */
    private void notifyMenuView(MenuSecondCategoryVo secondCategoryVo) {
        if (CheckUtils.isEquals(secondCategoryVo.MenuTypeID, "0")) {
            return;
        }

        queryGoodsStockTotal(secondCategoryVo.DepartTypeID, secondCategoryVo.MenuTypeID);
        // Set before startRefreshData because the paging code reads the IDs and offset from this
        // field.
        mMenuSecondCategory = secondCategoryVo;
        mMenuListAdapter.setShowStock(CommonConfigCache.stockSwitch());
        secondCategoryVo.loadOffset = 0;
        startRefreshData();
    }

    /**
     * Same rule as the first-category version: the selection is reset before the refill, and
     * callers set their own selection afterwards.
     */
    private void notifyMenuSecondCategoryAdapter(List<MenuSecondCategoryVo> list) {
        mMenuSecondCategoryAdapter.setSelectPosition(mStartPosition);
        mMenuSecondCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mMenuSecondCategoryAdapter.addAll(list);
        }
    }

    /**
     * Looks up one scanned barcode in the background. A found item goes through
     * doMenuGridViewItemClick, like a grid tap. When there is no match, or an MException produced
     * null, clothing stores get a toast naming the barcode; other stores get a confirm dialog
     * offering to add goods with it.
     */
    private void startGoodsBarCodeSearch(final String barCode) {
        new AsyncTask<Integer, Integer, MenuVo>() {
            @Override
            protected MenuVo doInBackground(Integer... params) {
                MenuVo menuVo = null;

                try {
                    menuVo = mMenuQueryController.queryStockGoodsByBarCode(barCode);
                } catch (MException e) {
                    e.printStackTrace();
                }

                return menuVo;
            }

            @Override
            protected void onPostExecute(final MenuVo menuVo) {

                if (menuVo == null) {
                    if (StoreCache.isClothingBusinessType()) {
                        ToastUtils.show(ResUtils.getString(R.string.goods_barcode_not_exist_hint_format, barCode));
                    } else {
                        showGoodsNotExistHintDialog(barCode);
                    }
                    return;
                }

                doMenuGridViewItemClick(menuVo, mAdapter);
            }
        }.execute();
    }

    /**
     * The right button opens showRetailGoodsAddDialog with the scanned barcode passed on.
     */
    private void showGoodsNotExistHintDialog(final String barCode) {
        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.setTitle(ResUtils.getString(R.string.goods_barcode_not_exist_hint, barCode));
        confirmDialog.setLeftButton(R.string.cancel);
        confirmDialog.setRightButton(R.string.add);
        confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRetailGoodsAddDialog(barCode);
                    }
                }).show();
    }

    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS)
    private void showRetailGoodsAddDialog(String barCode) {
        MenuSettingDialog settingDialog = new MenuSettingDialog(mActivity);
        settingDialog.setTitle(R.string.goods_add);
        settingDialog.setBarCode(barCode);
        settingDialog.setOnSettingListener(new OnSettingListener<MenuVo>() {
            @Override
            public void onSetting(MenuVo data) {
                startQueryData();
            }
        });
        settingDialog.show();
    }

    /**
     * Entry point of every add-goods flow that starts from a "0" placeholder. When StoreCache
     * reports that the cloud-storage renewal hint is needed, only that hint appears. Otherwise
     * business type 11 goes to the barcode/weight choice, 101 to the normal/clothing choice, and
     * any other type to the default list.
     */
    protected void showMenuAddSelectDialog(final MenuVo item) {
        if (StoreCache.isNeedShowCloudStorageRenewal()) {
            new CloudStorageHintDialog(mActivity).show();
            return;
        }

        if (StoreCache.getBusinessType() == 11) {
            showRetailAddGoodsOptDialog(item);
        } else if (StoreCache.getBusinessType() == 101) {
            showClothingMenuAddSelectDialog(item);
        } else {
            showDefaultMenuAddSelectDialog(item);
        }
    }

    /**
     * The items carry keys 0 and 1, and a click is dispatched on the key rather than on the
     * position.
     */
    protected void showClothingMenuAddSelectDialog(final MenuVo menu) {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.normal_goods)).setKey(0));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.clothing_goods)).setKey(1));

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListDialog.Item item = itemList.get(position);
                if (item.key == 0) {
                    showClothingNormalGoodsAddDialog(menu);
                } else if (item.key == 1) {
                    showClothingGoodsAddDialog(menu);
                }
            }
        }).show();
    }

    /**
     * Needs a current sub-category and writes its ID, name and attribute config into the
     * placeholder item. The category is captured in a local variable, so the category the dialog
     * opened with, not whatever is current when the callback fires, is passed to addMenu. The
     * dialog gets the item after CommUtils.menuUpdateBarcode and cannot be dismissed with back.
     */
    private void showClothingNormalGoodsAddDialog(final MenuVo item) {
        final MenuSecondCategoryVo secondCategory = mMenuSecondCategory;
        if (secondCategory == null) {
            ToastUtils.show(R.string.goods_category_null);
            return;
        }

        item.MenuTypeID = secondCategory.MenuTypeID;
        item.MenuTypeName = secondCategory.MenuTypeName;
        item.MenuTypeAttributeConfigJson = secondCategory.attributeConfigJson;
        ClothingNormalGoodsSettingDialog dialog = new ClothingNormalGoodsSettingDialog(mActivity);
        dialog.setTitle(R.string.add_goods);
        dialog.setData(CommUtils.menuUpdateBarcode(item));
        dialog.setCategory(secondCategory);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuVo>() {
            @Override
            public void onSetting(MenuVo data) {
                addMenu(secondCategory, data);
            }
        });
    }

    /**
     * Same steps as the normal clothing add, with the dialog put into add mode through
     * setIsEdit(false).
     */
    private void showClothingGoodsAddDialog(final MenuVo item) {
        final MenuSecondCategoryVo secondCategory = mMenuSecondCategory;
        if (secondCategory == null) {
            ToastUtils.show(R.string.goods_category_null);
            return;
        }

        item.MenuTypeID = secondCategory.MenuTypeID;
        item.MenuTypeName = secondCategory.MenuTypeName;
        item.MenuTypeAttributeConfigJson = secondCategory.attributeConfigJson;
        ClothingGoodsSettingDialog dialog = new ClothingGoodsSettingDialog(mActivity);
        dialog.setTitle(R.string.add_clothing_goods);
        dialog.setIsEdit(false);
        dialog.setCategory(secondCategory);
        dialog.setData(CommUtils.menuUpdateBarcode(item));
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuVo>() {
            @Override
            public void onSetting(MenuVo data) {
                addMenu(secondCategory, data);
            }
        });
    }

    /**
     * The barcode and weight options appear only when their config switches are on, so positions
     * shift and the dispatch uses keys. For example, with barcode off and weight on the list is
     * normal, weight, set; tapping position 1 finds key 2 and opens the weight dialog.
     */
    private void showDefaultMenuAddSelectDialog(final MenuVo menu) {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        itemList.add(new ListDialog.Item(ResUtils.getString(ResTemplate.normal_goods.resId())).setKey(0));
        if (CommonConfigCache.barcodeGoodsSwitch()) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.barcode_goods2)).setKey(1));
        }
        if (CommonConfigCache.weightScaleSwitch()) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.weight_goods)).setKey(2));
        }
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.menu_set)).setKey(3));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListDialog.Item item = itemList.get(position);
                if (item.key == 0) {
                    showMenuAddDialog(menu);
                } else if (item.key == 1) {
                    showBarcodeGoodsAddDialog(menu);
                } else if (item.key == 2) {
                    showAddWeightGoodsDialog(menu);
                } else if (item.key == 3) {
                    showMenuSetAddDialog(menu);
                }
            }
        }).show();
    }

    /**
     * These items have no keys, so the dispatch uses position 0 for barcode and 1 for weight. With
     * neither scale switch on, no choice is offered and the barcode dialog opens directly.
     */
    private void showRetailAddGoodsOptDialog(final MenuVo item) {
        if (StoreCache.isNeedShowCloudStorageRenewal()) {
            new CloudStorageHintDialog(mActivity).show();
            return;
        }

        if (CommonConfigCache.weightScaleSwitch() || CommonConfigCache.barcodeScaleSwitch()) {
            List<ListDialog.Item> list = new ArrayList<>();
            list.add(new ListDialog.Item(ResUtils.getString(R.string.barcode_goods)));
            list.add(new ListDialog.Item(ResUtils.getString(R.string.weight_goods)));
            ListDialog listDialog = new ListDialog(mActivity);
            listDialog.setTitle(R.string.select_type);
            listDialog.setData(list);
            listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        showBarcodeGoodsAddDialog(item);
                    } else if (position == 1) {
                        showAddWeightGoodsDialog(item);
                    }
                }
            }).show();
        } else {
            showBarcodeGoodsAddDialog(item);
        }
    }

    /**
     * Same category check, field copying and captured category as the other add flows; the
     * finished set goes to addMenu.
     */
    protected void showMenuSetAddDialog(MenuVo item) {
        final MenuSecondCategoryVo secondCategory = mMenuSecondCategory;
        if (secondCategory == null) {
            ToastUtils.show(R.string.goods_category_null);
            return;
        }

        item.MenuTypeID = secondCategory.MenuTypeID;
        item.MenuTypeName = secondCategory.MenuTypeName;
        item.MenuTypeAttributeConfigJson = secondCategory.attributeConfigJson;
        MenuSetSettingDialog settingDialog = new MenuSetSettingDialog(mActivity);
        settingDialog.setTitle(R.string.add_menu_set);
        settingDialog.setData(item);
        settingDialog.setCategory(secondCategory);
        settingDialog.show();
        settingDialog.setOnSettingListener(new OnSettingListener<MenuVo>() {
            @Override
            public void onSetting(MenuVo data) {
                addMenu(secondCategory, data);
            }
        });
    }

    /**
     * The batch dialog returns a list, which addMenuList adds in one step against the captured
     * category.
     */
    private void showBarcodeGoodsAddDialog(final MenuVo item) {
        final MenuSecondCategoryVo secondCategory = mMenuSecondCategory;
        if (secondCategory == null) {
            ToastUtils.show(R.string.goods_category_null);
            return;
        }

        item.MenuTypeID = secondCategory.MenuTypeID;
        item.MenuTypeName = secondCategory.MenuTypeName;
        item.MenuTypeAttributeConfigJson = secondCategory.attributeConfigJson;
        RetailGoodsBatchAddSettingDialog dialog = new RetailGoodsBatchAddSettingDialog(mActivity);
        dialog.setTitle(R.string.enter_goods_barcode);
        dialog.setCategory(secondCategory);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<List<MenuVo>>() {
            @Override
            public void onSetting(List<MenuVo> list) {
                addMenuList(secondCategory, list);
            }
        });
    }

    protected void showAddWeightGoodsDialog(MenuVo item) {
        final MenuSecondCategoryVo secondCategory = mMenuSecondCategory;
        if (secondCategory == null) {
            ToastUtils.show(R.string.goods_category_null);
            return;
        }

        item.MenuTypeID = secondCategory.MenuTypeID;
        item.MenuTypeName = secondCategory.MenuTypeName;
        item.MenuTypeAttributeConfigJson = secondCategory.attributeConfigJson;

        // The stored weight-goods config is queried synchronously before the dialog opens, and its
        // last PLU and last barcode are passed to the dialog. If the query throws, its message is
        // shown and no dialog opens.
        RetailWeightGoodsConfig weightGoodsConfig = null;
        try {
            weightGoodsConfig = mMenuQueryController.queryRetailWeightGoodsConfig();
        } catch (MException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
            return;
        }

        RetailWeightGoodsSettingDialog dialog = new RetailWeightGoodsSettingDialog(mActivity);
        dialog.setTitle(R.string.add_weight_goods);
        dialog.setData(secondCategory, weightGoodsConfig.lastPlu, weightGoodsConfig.lastBarCode);
        dialog.show();
        dialog.setOnRetailWeightGoodsSettingListener(new RetailWeightGoodsSettingDialog.OnRetailWeightGoodsSettingListener() {
            @Override
            public void onSetting(List<MenuVo> menuList) {
                addMenuList(secondCategory, menuList);
            }
        });
    }

    /**
     * Normal goods add: same category check, field copying and captured category as the other
     * flows, with the result sent to addMenu.
     */
    protected void showMenuAddDialog(MenuVo item) {
        final MenuSecondCategoryVo secondCategory = mMenuSecondCategory;
        if (secondCategory == null) {
            ToastUtils.show(R.string.goods_category_null);
            return;
        }

        item.MenuTypeID = secondCategory.MenuTypeID;
        item.MenuTypeName = secondCategory.MenuTypeName;
        item.MenuTypeAttributeConfigJson = secondCategory.attributeConfigJson;
        MenuSettingDialog settingDialog = new MenuSettingDialog(mActivity);
        settingDialog.setTitle(ResTemplate.add_menu.resId());
        settingDialog.setData(item);
        settingDialog.setCategory(secondCategory);
        settingDialog.show();
        settingDialog.setOnSettingListener(new OnSettingListener<MenuVo>() {
            @Override
            public void onSetting(MenuVo data) {
                addMenu(secondCategory, data);
            }
        });
    }

    /**
     * Appends locally only once the category's goods are fully loaded. The adapter's list is then
     * copied into menuList, so getMenuVo can see the new item. While pages remain, the item is not
     * appended here and the next page is requested instead.
     */
    protected void addMenu(MenuSecondCategoryVo secondCategory, MenuVo menuVo) {
        if (secondCategory.menuList == null) {
            secondCategory.menuList = Lists.newArrayList();
        }

        // loadState 2: every goods of this category has already been loaded
        if (secondCategory.loadState == 2) {
            mAdapter.add(menuVo);
            secondCategory.menuList = Lists.newArrayList(mAdapter.getList());
        } else {
            startLoadMoreData();
        }
    }

    /**
     * List form of addMenu, following the same loadState rule.
     */
    private void addMenuList(MenuSecondCategoryVo secondCategory, List<MenuVo> list) {
        if (secondCategory.menuList == null) {
            secondCategory.menuList = Lists.newArrayList();
        }

        if (secondCategory.loadState == 2) {
            mAdapter.addAll(list);
            secondCategory.menuList = Lists.newArrayList(mAdapter.getList());
        } else {
            startLoadMoreData();
        }
    }

    @Override
    protected void startLoadMoreData() {
        LogUtils.d("startLoadMoreData enter:" + (mMenuSecondCategory == null));
        final MenuSecondCategoryVo category = mMenuSecondCategory;
        if (category == null) {
            mLoadMoreContainer.loadMoreFinish(false, true);
            return;
        }

        final String DepartTypeID = category.DepartTypeID;
        final String MenuTypeID = category.MenuTypeID;
        final int offset = category.loadOffset * mLimit;
        final int limit = mLimit;
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuVo>>() {

            @Override
            public List<MenuVo> doInBackground() {
                List<MenuVo> result = null;
                try {
                    result = mMenuQueryController.queryStockMenuVoListByMenuTypeID(DepartTypeID, MenuTypeID, offset, limit);
                } catch (MException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onPostExecute(List<MenuVo> result) {
                LogUtils.d("result:" + result);
                // A page for a category that is no longer current is dropped, so switching
                // categories while a page is in flight cannot mix goods into the new grid.
                if (category != mMenuSecondCategory) {
                    return;
                }

                // Only a full page means more may follow. With limit 20, a page of 20 rows keeps
                // paging going, while 13 rows, 0 rows or a failed query (null) mark the category
                // fully loaded with loadState 2.
                boolean hasMore = !CheckUtils.isEmpty(result) && result.size() == limit;
                if (!hasMore) {
                    category.loadState = 2;
                }

                if (!CheckUtils.isEmpty(result)) {
                    mAdapter.addAll(result);
                }
                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(result), hasMore);
                // addOffset advances the base fragment's page counter, and mOffSet is copied back
                // into loadOffset below, so the next offset is computed from it.
                addOffset();

                showMenuNoDataView(mMenuListAdapter.isEmpty());
                // A copy of every goods item shown so far; getMenuVo searches it and addMenu
                // extends it. Lists.newArrayList copies references only, so the items are the same
                // objects the grid shows.
                category.menuList = Lists.newArrayList(mAdapter.getList());
                category.loadOffset = mOffSet;
            }
        });
    }

    /**
     * Searches the cached menuList of each sub-category whose MenuTypeID matches, across every
     * first category in the bar. Returns the first goods item with the given MenuID, or null. Only
     * goods already copied into a menuList can be found; the controller is never queried here.
     */
    protected MenuVo getMenuVo(String menuTypeID, String menuID) {
        List<MenuFirstCategoryVo> list = mMenuFirstCategoryAdapter.getList();
        if (CheckUtils.isEmpty(list)) {
            return null;
        }

        for (MenuFirstCategoryVo firstCategoryVo : list) {
            if (CheckUtils.isEmpty(firstCategoryVo.secondCategoryList)) {
                continue;
            }

            for (MenuSecondCategoryVo secondCategoryVo : firstCategoryVo.secondCategoryList) {
                if (CheckUtils.isEmpty(secondCategoryVo.menuList)) {
                    continue;
                }

                if (!CheckUtils.isEquals(secondCategoryVo.MenuTypeID, menuTypeID)) {
                    continue;
                }

                for (MenuVo menu : secondCategoryVo.menuList) {
                    if (CheckUtils.isEquals(menu.MenuID, menuID)) {
                        return menu;
                    }
                }
            }
        }

        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuImageUpdateEvent(final MenuImageUpdateEvent event) {
        if (CheckUtils.isEmpty(event.menuList)) {
            return;
        }

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                for (StoreMenu menu : event.menuList) {
                    MenuVo vo = getMenuVo(menu.MenuTypeID, menu.MenuID);
                    if (vo == null) {
                        continue;
                    }

                    vo.picSmallUrl = menu.picSmallUrl;
                    vo.picLargeUrl = menu.picLargeUrl;
                    vo.imageUrl = menu.imageUrl;
                }

                return ResultHelper.success();
            }

            @Override
            public void onPostExecute(Result result) {
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}

/*
 * Lets the user pick goods sold by weight and build a list of weighed bill items. Showing the
 * dialog opens the weight scale and queries the second-level categories in an AsyncTask. The first
 * category is then selected, and its goods are paged into the grid by startLoadMoreData. Each
 * category keeps its own loaded goods, page offset and load state. Tapping a goods tile or a
 * search result opens a weight input dialog, which either adds a new bill item or updates the one
 * already listed for that MenuID. Callers read the result through getBillItemList, and
 * dismissFinish closes the scale.
 */
package com.norrilio.ui.dialog.retail;

import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuListAdapter;
import com.norrilio.ui.adapter.RetailMenuSecondCategorySelectListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.adapter.retail.RetailWeightGoodsOrderListAdapter;
import com.norrilio.ui.dialog.MenuSearchDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.CustomGridLmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.RetailWeightScaleManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RetailWeightGoodsSelectDialog extends CustomGridLmDialog {
    private static JoinPoint.StaticPart constructorJoinPoint = null;
    @Autowired
    private IMenuQueryController mMenuQueryController;
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mOrderListView)
    private ListView mOrderListView;
    @ViewId(R.id.mSearchButton)
    private View mSearchButton;
    private MenuListAdapter mMenuListAdapter;
    /**
     * The category whose goods the grid currently shows; notifyMenuView sets it and
     * startLoadMoreData reads it.
     */
    private MenuSecondCategoryVo mMenuSecondCategory;
    @ViewId(R.id.mSecondCategoryRecyclerView)
    private RecyclerView mSecondCategoryRecyclerView;
    private RetailMenuSecondCategorySelectListAdapter mMenuSecondCategoryAdapter;

    /**
     * Holds the weighed bill items; getBillItemList returns its list and getBillItem searches it.
     */
    private RetailWeightGoodsOrderListAdapter mGoodsOrderAdapter;
    @ViewId(R.id.mOkLayout)
    private View mOkLayout;

    // AspectJ join point for the constructor, used to inject @Autowired fields
    static {
        Factory factory = new Factory("RetailWeightGoodsSelectDialog.java", RetailWeightGoodsSelectDialog.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.retail.RetailWeightGoodsSelectDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 77);
    }

    public RetailWeightGoodsSelectDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0.0F);
        // Runs the autowiring aspect with this constructor's join point, and only after that
        // builds views and adapters in setupView.
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this,
                activity);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        setupView();
    }

    /**
     * Each show queries the categories again and opens the scale; dismissFinish closes it, so the
     * scale is opened and closed together with this dialog.
     */
    public void show() {
        super.show();
        startQueryData();
        RetailWeightScaleManager.getInstance().open();
    }
    public void dismissFinish() {
        super.dismissFinish();
        RetailWeightScaleManager.getInstance().close();
    }
    public void setupView() {
        setViewClick(mBackButton,mOkLayout,mSearchButton);
        setupSecondCategoryLayout();
        setupMenuGridView();
        setupMenuOrderListView();
    }
    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v==mOkLayout){
            dismiss();
            if (mOkClickListener != null) {
                mOkClickListener.onClick(v);
            }
        }else if (v==mSearchButton){
            doSearchClick();
        }
    }

    /**
     * Results from the search dialog, which is limited to weight goods, go through the same
     * handling as a grid tap, so an item already in the list is edited rather than added twice.
     */
    private void doSearchClick(){
        final MenuSearchDialog dialog = new MenuSearchDialog(mActivity);
        dialog.setIsWeightMenu(true);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doMenuGridViewItemClick(dialog.getItem(position));
            }
        });
        dialog.show();
    }


    /**
     * Appends to the current order list rather than replacing it; a null or empty list is ignored.
     */
    public void setData(List<BillItemVo> billItemList){
        if (CheckUtils.isEmpty(billItemList)){
            return;
        }
        mGoodsOrderAdapter.addAll(billItemList);
    }
    private void setupMenuOrderListView(){
        ArrayList<BillItemVo> billItemList = Lists.newArrayList();
        mGoodsOrderAdapter = new RetailWeightGoodsOrderListAdapter(mActivity,billItemList);
        mOrderListView.setAdapter(mGoodsOrderAdapter);
        // A child click inside a row asks to delete that item, while a tap on the row itself
        // reopens the weight input for editing.
        mGoodsOrderAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View convertView, int position, int groupPosition) {
                showGoodsConfirmDialog(mGoodsOrderAdapter.getItem(position));
            }
        });
        mOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showRetailWeightGoodsInputDialog(mGoodsOrderAdapter.getItem(position),true);
            }
        });
    }

    private void showGoodsConfirmDialog(final BillItemVo item){
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.ok_delete_goods);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // The item is removed only on the right (OK) button; cancelling leaves the list unchanged.
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGoodsOrderAdapter.remove(item);
            }
        });
        dialog.show();
    }

    /**
     * isExist tells whether item is already in the order list. The OK handler rejects a weight of
     * zero or less with a toast and keeps the input dialog open. Otherwise it closes the dialog,
     * adds the item if it is new, stores the weight in AmountOrder and refreshes the list. For
     * example, entering 0.35 for an existing item only overwrites its AmountOrder with 0.35.
     */
    private void showRetailWeightGoodsInputDialog(final BillItemVo item, final boolean isExist){
        final RetailWeightGoodsInputDialog dialog = new RetailWeightGoodsInputDialog(mActivity);
        dialog.setMenuUnitList(item.menuUnitList);
        dialog.setData(item);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double weight = dialog.getWeight();
                if (weight<=0){
                    ToastUtils.show(R.string.weight_low_0);
                    return;
                }
                dialog.dismiss();
                if (!isExist){
                    mGoodsOrderAdapter.add(item);
                }
                item.AmountOrder = weight;
                mGoodsOrderAdapter.notifyDataSetChanged();
            }
        }).show();
    }
    //设置二级分类
    private void setupSecondCategoryLayout() {
        List<MenuSecondCategoryVo> menuSecondCategoryList = Lists.newArrayList();
        mMenuSecondCategoryAdapter = new RetailMenuSecondCategorySelectListAdapter(mActivity, menuSecondCategoryList);

        mSecondCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mSecondCategoryRecyclerView.setAdapter(mMenuSecondCategoryAdapter);
        mMenuSecondCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
                doMenuSecondCategoryItemClick(position);
            }
        });
    }
    /**
     * Marks the tapped category as selected and shows its goods, starting a load if none have been
     * loaded yet.
     */
    private void doMenuSecondCategoryItemClick(int position) {
        MenuSecondCategoryVo item = mMenuSecondCategoryAdapter.getItem(position);
        mMenuSecondCategoryAdapter.setSelectPosition(position);
        notifyMenuView(item);
    }
    /**
     * The column count comes from CommUtils.getGoodsNumber, and auto load-more is switched on so
     * the base class can page goods into the grid.
     */
    private void setupMenuGridView() {
        mMenuListAdapter = CommUtils.newMenuListAdapter(mActivity);
        mGridView.setNumColumns(CommUtils.getGoodsNumber());
        setAutoLoadMore(true);
        setAdapter(mMenuListAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doMenuGridViewItemClick(mMenuListAdapter.getItem(position));
            }
        });
    }
    /**
     * Any MException becomes an error result. On failure the message is toasted and the whole
     * dialog is dismissed, since there are no categories to choose from.
     */
    private void startQueryData() {
        new AsyncTask<Void, Void, ResultData<List<MenuSecondCategoryVo>>>() {
            @Override
            protected ResultData<List<MenuSecondCategoryVo>> doInBackground(Void... params) {
                try {
                    List<MenuSecondCategoryVo> result = mMenuQueryController.queryRetailWeightGoodsSecondCategoryList();
                    return ResultHelper.successResultData(result);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<MenuSecondCategoryVo>> result) {
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    RetailWeightGoodsSelectDialog.this.dismiss();
                    return;
                }
                notifyMenuSecondCategory(result.data);
            }
        }.execute();
    }
    //更新菜单二级分类
    private void notifyMenuSecondCategory(List<MenuSecondCategoryVo> list) {
        // Clearing the goods grid first means an empty category list leaves no stale goods. The
        // first category's goods are requested before the category adapter is refilled and
        // position 0 is selected.
        mMenuListAdapter.clear();//先清理点菜商品列表
        if (!CheckUtils.isEmpty(list)) {
            //有菜单二级分类，默认加载二级分部一的数据
            notifyMenuView(list.get(0));
        }
        mMenuSecondCategoryAdapter.setSelectPosition(0);
        notifyMenuSecondCategoryAdapter(list);
    }
    private void notifyMenuView(MenuSecondCategoryVo item) {
        // Stock is shown only when the category enables stock and the global stock switch is also
        // on.
        mMenuSecondCategory = item;
        mMenuListAdapter.setShowStock(item.enableStock&& CommonConfigCache.stockSwitch());
        // 0: 尚未加载
        if (item.loadState == 0) {
            // Resetting loadOffset makes the next query that startLoadMoreData builds start at
            // offset 0.
            item.loadOffset = 0;
            startRefreshData();
        } else {
            // A category whose loadState is no longer 0 redisplays its cached menuList without
            // querying again.
            notifyMenuAdapter(item);
        }
    }
    //刷新菜单二级分类
    private void notifyMenuSecondCategoryAdapter(List<MenuSecondCategoryVo> list) {
        mMenuSecondCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mMenuSecondCategoryAdapter.addAll(list);
        }
    }
    //更新菜单列表
    private void notifyMenuAdapter(MenuSecondCategoryVo menuSecondCategory) {
        // 2: 已全部加载
        if (menuSecondCategory.loadState != 2) {
            // Load-more is re-armed unless the category is fully loaded. The grid is then scrolled
            // to the top and its contents are replaced by the cached list.
            resetLoadMore();
        }
        mGridView.smoothScrollToPositionFromTop(0, 0, 0);
        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(menuSecondCategory.menuList)) {
            mMenuListAdapter.addAll(menuSecondCategory.menuList);
        }
    }
    //处理菜品的点击事件
    private void doMenuGridViewItemClick(MenuVo menu) {
        if (menu == null) {
            ToastUtils.show("data is null");
            return;
        }
        //检查该商品是否已在称重列表中
        BillItemVo billItemVo = getBillItem(menu);
        if (billItemVo!=null){
            showRetailWeightGoodsInputDialog(billItemVo,true);
        }else {
            // The item is built with quantity 1.0, then AmountOrder is set back to 0.0. It
            // therefore carries no weight until the input dialog's OK writes one, and it joins the
            // order list only at that point. The unit list is taken from the menu so the input
            // dialog can offer it.
            billItemVo = BillBuilder.buildBillItemVo(menu,null, 1.0);
            billItemVo.AmountOrder = 0.0;
            billItemVo.menuUnitList = menu.menuUnitList;
            showRetailWeightGoodsInputDialog(billItemVo,false);
        }
    }

    /**
     * Returns whatever the order adapter's getList gives.
     */
    public List<BillItemVo> getBillItemList(){
        return mGoodsOrderAdapter.getList();
    }

    /**
     * Searches the list by MenuID and returns the first match; an empty list returns null at once.
     */
    private BillItemVo getBillItem(MenuVo menu) {
        if (mGoodsOrderAdapter.isEmpty()) {
            return null;
        }
        for (BillItemVo buffBillItem : mGoodsOrderAdapter.getList()) {
            if (CheckUtils.isEquals(buffBillItem.MenuID, menu.MenuID)) {
                return buffBillItem;
            }
        }
        return null;
    }

    @Override
    protected void startLoadMoreData() {
        // Captured locally so the load state and cached list go to the category that was
        // requested. If the user switches category while the query runs, the result is dropped.
        final MenuSecondCategoryVo secondCategory = mMenuSecondCategory;
        if (secondCategory == null) {
            // With no current category, load-more is finished at once and no query is made.
            mLoadMoreContainer.loadMoreFinish(false, true);
            return;
        }
        final String MenuTypeID = secondCategory.MenuTypeID;
        // The page offset is loadOffset pages times mLimit: with loadOffset 2 and mLimit 20, the
        // query asks for up to 20 rows starting at row 40.
        final int offset = secondCategory.loadOffset * mLimit;
        final int limit = mLimit;
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuVo>>() {

            @Override
            public List<MenuVo> doInBackground() {
                try {
                    List<MenuVo> result = mMenuQueryController.queryWeightMenuVoListByMenuTypeID(MenuTypeID, offset, limit);
                    return result;
                } catch (MException e) {
                    e.printStackTrace();
                }
                // A failed query yields null, which onPostExecute handles the same way as an empty
                // page.
                return null;
            }

            @Override
            public void onPostExecute(List<MenuVo> list) {
                LogUtils.d("result:" + list);
                if (secondCategory != mMenuSecondCategory) {
                    return;
                }
                // Only a full page means more may follow. With a limit of 20, a page of 20 rows
                // keeps paging, while 7 rows, an empty page or a null result mark the category
                // fully loaded (state 2).
                boolean hasMore = !CheckUtils.isEmpty(list) && list.size() == limit;
                if (!hasMore) {
                    secondCategory.loadState = 2;
                }
                if (!CheckUtils.isEmpty(list)) {
                    // mAdapter is the grid adapter held by the base class. The category's menuList
                    // is then replaced with a new list copied from all of mAdapter's items, so a
                    // later visit can show them again.
                    mAdapter.addAll(list);
                }
                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(list), hasMore);
                addOffset();
                secondCategory.menuList = Lists.newArrayList(mAdapter.getList());
                // The next load of this category continues from the following page.
                secondCategory.loadOffset = secondCategory.loadOffset + 1;
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_retail_weight_goods_select;
    }
}

/*
 * Runs one stock bill screen, whose mode comes from the KEY_STOCK_INVENTORY_IN_OUT intent extra:
 * stock in, stock out, inventory count, transfer to another chain store, purchase in or purchase
 * return. Goods are browsed by first and second category in a paged grid, found by search, or read
 * from a barcode scanner. Picking goods opens a quantity dialog, and confirmed goods collect in
 * mTotalOrderList. That list drives the order list, the purchase totals line, the inventory
 * profit/loss/equal tabs and the submit limit. Submitting routes by mOutInType to the stock
 * controller, the supplier controller, or a barcode check that runs before a transfer; on success
 * the bill is cleared and the categories are read again.
 */
package com.norrilio.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SupplierCache;
import com.norrilio.constant.res.StoreChainPrivilegeEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IClothingGoodsStockController;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.ISupplierController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuStockCount;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.stock.ClothingGoodsStockOutIn;
import com.norrilio.controller.entity.stock.ClothingGoodsStockVo;
import com.norrilio.controller.entity.stock.ClothingGoodsUnitStockOutIn;
import com.norrilio.controller.entity.supplier.PurchaseInVo;
import com.norrilio.controller.entity.supplier.PurchaseMenu;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreChain;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuBarcodeRepeatData;
import com.norrilio.model.http.entity.MenuBarcodeVerifyData;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.activity.base.GridLmActivity;
import com.norrilio.ui.adapter.BarPlusMenuCategoryListAdapter;
import com.norrilio.ui.adapter.MenuFirstCategoryListAdapter;
import com.norrilio.ui.adapter.MenuListAdapter;
import com.norrilio.ui.adapter.MenuSecondCategoryListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.adapter.clothing.ClothingStockInventoryOrderListAdapter;
import com.norrilio.ui.dialog.ChainTransferHintDialog;
import com.norrilio.ui.dialog.ClothingStockInventoryInputDialog;
import com.norrilio.ui.dialog.MenuSearchDialog;
import com.norrilio.ui.dialog.StockInventoryConfirmDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.dialog.base.EditDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.ui.dialog.clothing.ClothingGoodsStockInputDialog;
import com.norrilio.ui.dialog.setting.MenuSettingDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TipsView;
import com.norrilio.ui.view.base.MTextView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品出入库、盘点、调拨及采购入库/退货页面
 */
public class GoodsStockOutInActivity extends GridLmActivity {

    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mLeftTitleText)
    private TextView mLeftTitleText;
    @ViewId(R.id.mTypeButton)
    private View mTypeButton;
    @ViewId(R.id.mSearchButton)
    protected View mSearchButton;

    @ViewId(R.id.mFirstCategoryRecyclerView)
    protected RecyclerView mFirstCategoryRecyclerView;
    @ViewId(R.id.mFirstCategoryLayout)
    private View mFirstCategoryLayout;
    @ViewId(R.id.mSecondCategoryRecyclerView)
    protected RecyclerView mSecondCategoryRecyclerView;
    @ViewId(R.id.mSecondCategoryLayout)
    private View mSecondCategoryLayout;
    @ViewId(R.id.mSecondCategoryLine)
    private View mSecondCategoryLine;

    @ViewId(R.id.mInventoryTabLayout)
    private View mInventoryTabLayout;
    @ViewId(R.id.mInventoryTabAllLayout)
    private View mInventoryTabAllLayout;
    @ViewId(R.id.mInventoryTabAllTitleText)
    private TextView mInventoryTabAllTitleText;
    @ViewId(R.id.mInventoryTabAllCountText)
    private TextView mInventoryTabAllCountText;
    @ViewId(R.id.mInventoryTabProfitLayout)
    private View mInventoryTabProfitLayout;
    @ViewId(R.id.mInventoryTabProfitTitleText)
    private TextView mInventoryTabProfitTitleText;
    @ViewId(R.id.mInventoryTabProfitCountText)
    private TextView mInventoryTabProfitCountText;
    @ViewId(R.id.mInventoryTabLossLayout)
    private View mInventoryTabLossLayout;
    @ViewId(R.id.mInventoryTabLossTitleText)
    private TextView mInventoryTabLossTitleText;
    @ViewId(R.id.mInventoryTabLossCountText)
    private TextView mInventoryTabLossCountText;
    @ViewId(R.id.mInventoryTabSameLayout)
    private View mInventoryTabSameLayout;
    @ViewId(R.id.mInventoryTabSameTitleText)
    private TextView mInventoryTabSameTitleText;
    @ViewId(R.id.mInventoryTabSameCountText)
    private TextView mInventoryTabSameCountText;

    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;

    @ViewId(R.id.mEmptyLayout)
    private View mEmptyLayout;
    @ViewId(R.id.mEmptyTitleText)
    private TextView mEmptyTitleText;
    @ViewId(R.id.mOrderListView)
    protected ListView mOrderListView;

    @ViewId(R.id.mNoDataFrame)
    private ViewGroup mNoDataFrame;

    @ViewId(R.id.mRemarkText)
    private TextView mRemarkText;
    @ViewId(R.id.mTotalCountText)
    private MTextView mTotalCountText;
    @ViewId(R.id.mStoreSelectLine)
    private View mStoreSelectLine;
    @ViewId(R.id.mStoreSelectLayout)
    private View mStoreSelectLayout;
    @ViewId(R.id.mStoreSelectText)
    private TextView mStoreSelectText;
    @ViewId(R.id.mOkLayout)
    private TextView mOkLayout;

    @Autowired
    private ISupplierController mSupplierController;
    @Autowired
    private IMenuQueryController mMenuQueryController;
    @Autowired
    private IClothingGoodsStockController mClothingGoodsStockController;

    /**
     * Horizontal first-level category row; its selection is restored from
     * mLastFirstCategoryPosition whenever notifyMenuFirstCategory runs.
     */
    protected MenuFirstCategoryListAdapter mMenuFirstCategoryAdapter;
    /**
     * Holds either a BarPlusMenuCategoryListAdapter or a MenuSecondCategoryListAdapter, chosen by
     * CommUtils.onlyOneCategory in setupSecondCategoryLayout, so code here uses only the shared
     * RecyclerAdapter calls and casts items back to MenuSecondCategoryVo.
     */
    protected RecyclerAdapter mMenuSecondCategoryAdapter;
    protected int mLastFirstCategoryPosition; // 上一次选择的一级分类索引
    protected int mLastSecondCategoryPosition; // 上一次选择的二级分类索引

    /**
     * Goods grid adapter for the selected second category; it is refilled from that category's
     * cached menuList or from paged queries.
     */
    private MenuListAdapter mMenuListAdapter;
    /**
     * The second category currently shown in the grid. startLoadMoreData pages this category and
     * compares against it to drop late results.
     */
    private MenuSecondCategoryVo mMenuSecondCategory;

    /**
     * Intent mode: 1 stock in, -1 stock out, 2 inventory, 3 transfer, 4 purchase in, 5 purchase
     * return. setupInOutType maps it to mOutInType, and several methods test it directly to decide
     * whether inventory tabs or purchase totals apply.
     */
    private int stockInventoryInOut;
    /**
     * Bill id sent with stock in, out, inventory and transfer submissions. Only resetData replaces
     * it, so retrying after a failed submission reuses the same id.
     */
    private String mBillId;
    /**
     * Becomes true after the first successful submission, so leaving the page then returns
     * RESULT_OK to the caller.
     */
    private boolean isStockOutIn = false;
    /**
     * Bill type code: 0 in, 1 out, 3 inventory, 4 transfer, 100 purchase in, 101 purchase return.
     * It is also passed to the input dialog and, through resetData, to the order adapter.
     */
    protected int mOutInType = 0;
    /**
     * Purchase bill codes keyed by supplier id, with 0 used for units that have no supplier, so
     * all units of one supplier share a code. resetData clears it, which happens only after
     * success.
     */
    private Map<Integer, String> billCodeMap = Maps.newHashMap();

    @ViewId(R.id.mInventoryTabLine)
    private View mInventoryTabLine;
    private int mInventoryTabType = 0;// 盘点分类 0全部 1盘盈 2盘亏 3持平
    /**
     * The goods selected for the current bill. Every count, total, tab and submitted list is
     * derived from it, and goods are matched to it by MenuID through getMenu.
     */
    private List<MenuVo> mTotalOrderList = Lists.newArrayList();
    private ClothingStockInventoryOrderListAdapter mOrderAdapter;
    /**
     * Inventory tab contents keyed by tab type. Key 0 holds mTotalOrderList itself, while keys 1
     * to 3 hold mapped copies of goods limited to their profit, loss or equal units.
     * updateInventoryTabCountView rebuilds it.
     */
    private Map<Integer, List<MenuVo>> mInventoryTabMap = Maps.newHashMap();

    private NoDataView mMenuNoDataView;
    private TipsView mTipsView;

    /**
     * Null until loaded from the server; an empty list means the query succeeded but returned no
     * stores.
     */
    private List<StoreChain> mStoreList;
    /**
     * Target store of a transfer. doOkClick refuses to submit a transfer while this is null.
     */
    private StoreChain mSelectStore;
    private ExternalInputView mExternalInputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goods_stock_out_in);

        // A missing extra falls back to 1, so the page opens in stock in mode.
        stockInventoryInOut = getIntent().getIntExtra("KEY_STOCK_INVENTORY_IN_OUT", 1);

        // setupView must run first, because the query callback fills the adapters that setupView
        // creates.
        setupView();
        startQueryData();
    }

    // 初始化页面控件
    public void setupView() {
        // Each visit starts with a fresh bill id; resetData issues a new one after every
        // successful submission.
        mBillId = IdUtils.newId();
        mLeftTitleText.setText(R.string.stock_in_mode);
        mTypeButton.setVisibility(View.GONE);

        setViewClick(mBackButton, mOkLayout, mSearchButton, mTypeButton, mRemarkText, mStoreSelectText);
        setupFirstCategoryLayout(); // 一级分类视图
        setupSecondCategoryLayout(); // 二级分类视图
        setupMenuGridView();
        // The order adapter is created here, before setupInOutType, because its
        // setupDefaultOrderView call ends in resetData, which clears and configures that adapter.
        setupMenuOrderListView();
        setupExternalInputView();
        setupNoDataView();
        // The tips view must exist before setupInOutType, which shows it for the transfer and
        // purchase modes.
        setupTipsView();

        setupInOutType();

        setupInventoryTabView();
        // Selects the All tab; outside inventory mode the call returns at once.
        switchInventoryTabView(0);
    }

    private void setupInventoryTabView() {
        // One listener maps the four tab layouts to tab types 0 all, 1 profit, 2 loss and 3 equal.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mInventoryTabAllLayout) {
                    switchInventoryTabView(0);
                } else if (v == mInventoryTabProfitLayout) {
                    switchInventoryTabView(1);
                } else if (v == mInventoryTabLossLayout) {
                    switchInventoryTabView(2);
                } else if (v == mInventoryTabSameLayout) {
                    switchInventoryTabView(3);
                }
            }
        };
        mInventoryTabAllLayout.setOnClickListener(listener);
        mInventoryTabProfitLayout.setOnClickListener(listener);
        mInventoryTabLossLayout.setOnClickListener(listener);
        mInventoryTabSameLayout.setOnClickListener(listener);
    }

    private void setupInOutType() {
        // Each branch sets the bill type, resets the bill through setupDefaultOrderView and sets
        // the titles. Inventory hides the remark. Transfer shows the store picker and keeps the
        // chain transfer tip set in setupTipsView. The purchase modes replace the tip text. An
        // unknown mode leaves mOutInType at 0 and skips the reset.
        if (stockInventoryInOut == 1) {
            mOutInType = 0;
            setupDefaultOrderView();
            mLeftTitleText.setText(R.string.stock_in_mode);
            mEmptyTitleText.setText(R.string.hao_stock_in);
        } else if (stockInventoryInOut == -1) {
            mOutInType = 1;
            setupDefaultOrderView();
            mLeftTitleText.setText(R.string.stock_out_mode);
            mEmptyTitleText.setText(R.string.hao_stock_out);
        } else if (stockInventoryInOut == 2) {
            mOutInType = 3;
            setupDefaultOrderView();
            mLeftTitleText.setText(R.string.inventory_mode);
            mEmptyTitleText.setText(R.string.hao_inventory);
            mRemarkText.setVisibility(View.GONE);
        } else if (stockInventoryInOut == 3) {
            mOutInType = 4;
            setupDefaultOrderView();
            mLeftTitleText.setText(R.string.allocate_add);
            mEmptyTitleText.setText(R.string.hao_allocate);
            mStoreSelectLine.setVisibility(View.VISIBLE);
            mStoreSelectLayout.setVisibility(View.VISIBLE);
            mTipsView.show(true);
        } else if (stockInventoryInOut == 4) {
            mOutInType = 100;
            setupDefaultOrderView();
            mLeftTitleText.setText(R.string.purchase_stock_in);
            mEmptyTitleText.setText(R.string.hao_purchase_stock_in);
            mTipsView.show(true);
            mTipsView.setText(R.string.purchase_stock_in_tips);
        } else if (stockInventoryInOut == 5) {
            mOutInType = 101;
            setupDefaultOrderView();
            mLeftTitleText.setText(R.string.purchase_stock_back);
            mEmptyTitleText.setText(R.string.hao_purchase_stock_back);
            mTipsView.show(true);
            mTipsView.setText(R.string.purchase_stock_back_tips);
        }
    }

    private void switchInventoryTabView(int type) {
        // Only inventory mode has tabs; the other modes fill the order list through
        // notifyStockAdapter instead.
        if (!CheckUtils.isOrEquals(stockInventoryInOut, 2)) {
            return;
        }
        mInventoryTabType = type;
        mInventoryTabAllLayout.setSelected(type == 0);
        mInventoryTabProfitLayout.setSelected(type == 1);
        mInventoryTabLossLayout.setSelected(type == 2);
        mInventoryTabSameLayout.setSelected(type == 3);

        // Replaces the list with the cached content for the tab, so a tab with no map entry shows
        // an empty list.
        mOrderAdapter.clear();
        List<MenuVo> list = mInventoryTabMap.get(type);
        if (!CheckUtils.isEmpty(list)) {
            mOrderAdapter.addAll(list);
        }
    }

    private void setupTipsView() {
        // Attached to the window decor view and hidden until a mode turns it on; the default text
        // is the chain transfer tip.
        mTipsView = new TipsView(getWindow().getDecorView());
        mTipsView.setText(R.string.tips_chain_allocate);
        mTipsView.show(false);
    }

    private void setupNoDataView() {
        // Added once into mNoDataFrame; showMenuNoDataView later toggles only the frame's
        // visibility.
        mMenuNoDataView = new NoDataView(mActivity);
        mMenuNoDataView.setTopText(R.string.order_empty);
        mMenuNoDataView.show(true);
        mNoDataFrame.addView(mMenuNoDataView.getNoDataLayout());
    }

    private void showMenuNoDataView(boolean isEmpty) {
        mNoDataFrame.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    private void hideFirstCategoryView() {
        // Used when the store has a single category level: the first category row is removed, and
        // the second category row takes the title bar height and background in its place.
        mFirstCategoryLayout.setVisibility(View.GONE);
        mSecondCategoryLine.setVisibility(View.GONE);
        mSecondCategoryLayout.getLayoutParams().height =
                mActivity.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        mSecondCategoryLayout.setBackgroundResource(R.mipmap.bg_title_right);
    }

    private void setupFirstCategoryLayout() {
        List<MenuFirstCategoryVo> list = Lists.newArrayList();
        mMenuFirstCategoryAdapter = new MenuFirstCategoryListAdapter(mActivity, list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mFirstCategoryRecyclerView.setLayoutManager(layoutManager);
        mFirstCategoryRecyclerView.setAdapter(mMenuFirstCategoryAdapter);
        mMenuFirstCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter parent, RecyclerView.ViewHolder holder, int position) {
                doMenuFirstCategoryItemClick(position);
            }
        });
    }

    private void doMenuFirstCategoryItemClick(int position) {
        // Picking a first category resets the remembered second category to 0, so the newly shown
        // row starts at its first entry.
        MenuFirstCategoryVo vo = mMenuFirstCategoryAdapter.getItem(position);

        mMenuFirstCategoryAdapter.setSelectPosition(position);
        mLastFirstCategoryPosition = position;
        mLastSecondCategoryPosition = 0;

        notifyMenuSecondCategory(vo);
    }

    private void notifyMenuSecondCategory(MenuFirstCategoryVo vo) {
        // The grid is emptied first. If the chosen first category has no second categories, the
        // grid stays empty and the second row is cleared.
        mMenuListAdapter.clear();

        if (!CheckUtils.isEmpty(vo.secondCategoryList)) {
            MenuSecondCategoryVo secondCategoryVo = vo.secondCategoryList.get(0);
            notifyMenuView(secondCategoryVo);
        }
        mMenuSecondCategoryAdapter.setSelectPosition(0);
        notifyMenuSecondCategoryAdapter(vo.secondCategoryList);
    }

    protected void showNoDataView(boolean isEmpty) {
        // Toggles between the empty hint and the order list. In inventory mode the tab bar follows
        // the list, and the remark stays hidden whatever isEmpty is.
        mEmptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mOrderListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mRemarkText.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (mOutInType == 3) {
            mInventoryTabLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            mInventoryTabLine.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            mRemarkText.setVisibility(View.GONE);
        }
    }

    // 扫码枪输入监听
    private void setupExternalInputView() {
        // Listens for scanner input through mInputEdit. Each scan is ignored once
        // checkIsSubmitLimit reports a full bill; otherwise it is looked up by barcode.
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String code) {
                if (checkIsSubmitLimit()) {
                    return;
                }
                startGoodsBarCodeSearch(code);
            }
        });
        mExternalInputView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scanner listener started in setupExternalInputView.
        mExternalInputView.destroy();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            showBackConfirmDialog();
        } else if (v == mOkLayout) {
            // Statistic events are sent only for stock in, out and inventory; the other modes
            // submit without an event.
            if (stockInventoryInOut == 1) {
                BDStatManager.getInstance().event(BaiduEventEnum.STOCK_IN_CLICK_OK);
            } else if (stockInventoryInOut == -1) {
                BDStatManager.getInstance().event(BaiduEventEnum.STOCK_OUT_CLICK_OK);
            } else if (stockInventoryInOut == 2) {
                BDStatManager.getInstance().event(BaiduEventEnum.STOCK_INVENTORY_CLICK_OK);
            }
            doOkClick();
        } else if (v == mSearchButton) {
            doSearchClick();
        } else if (v == mTypeButton) {
            doTypeButtonClick();
        } else if (v == mRemarkText) {
            doRemarkClick();
        } else if (v == mStoreSelectText) {
            doStoreSelectTextClick();
        }
    }

    private void doStoreSelectTextClick() {
        // Loads the store list on first use. startQueryStoreList calls back into this method after
        // a successful load, so the picker opens without a second tap.
        if (mStoreList == null) {
            startQueryStoreList();
            return;
        }
        if (mStoreList.isEmpty()) {
            ToastUtils.show(R.string.query_store_empty);
            return;
        }
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        // The current store is left out, since a transfer cannot target it. If it was the only
        // store, the empty-store toast is shown.
        for (StoreChain chain : mStoreList) {
            if (chain.storeId == StoreCache.getStoreId()) {
                continue;
            }
            itemList.add(new ListDialog.Item(chain.storeName).setData(chain));
        }
        if (itemList.isEmpty()) {
            ToastUtils.show(R.string.query_store_empty);
            return;
        }
        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_store);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListDialog.Item item = itemList.get(position);
                // Each dialog item carries its StoreChain in its data field; it is read back here
                // and later supplies the storeId for submission.
                mSelectStore = (StoreChain) item.data;
                mStoreSelectText.setText(mSelectStore.storeName);
            }
        }).show();
    }

    private void startQueryStoreList() {
        mActivity.showLoading(false);
        Api.getStoreChainList(StoreCache.getStoreId(), new OnApiCallback<ResultData<List<StoreChain>>>() {
            @Override
            public void onSuccess(ResultData<List<StoreChain>> result) {
                mActivity.dismissLoading();
                // A failed result leaves mStoreList null, so the next tap queries again.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                mStoreList = result.data;
                doStoreSelectTextClick();
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void doRemarkClick() {
        final EditDialog dialog = new EditDialog(mActivity);
        dialog.setTitle(R.string.input_remark);
        dialog.setEditTextHint(R.string.input_remark);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setEditText(mRemarkText.getText().toString());
        // The remark is capped at 100 characters by the dialog.
        dialog.setMaxLength(100);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialog.getEditTextString();
                // Empty input is ignored, so the previous remark stays instead of being cleared.
                if (CheckUtils.isEmpty(text)) {
                    return;
                }
                mRemarkText.setText(text);
            }
        }).show();
    }

    // 显示退出提示对话框
    private void showBackConfirmDialog() {
        // With nothing selected the page closes at once. RESULT_OK is returned only if a bill was
        // submitted during this visit.
        if (mTotalOrderList.isEmpty()) {
            if (isStockOutIn) {
                finish(Activity.RESULT_OK);
            } else {
                finish();
            }
            return;
        }

        // Picks the bill name for the confirm title, which inserts it twice into the format.
        // Transfer mode has no branch and keeps the stock in name.
        String text = getResources().getString(R.string.stock_in);
        if (mOutInType == 0) {
            text = getResources().getString(R.string.stock_in);
        } else if (mOutInType == 1) {
            text = getResources().getString(R.string.stock_out);
        } else if (mOutInType == 3) {
            text = getResources().getString(R.string.inventory);
        } else if (mOutInType == 100) {
            text = ResUtils.getString(R.string.purchase_stock_in);
        } else if (mOutInType == 101) {
            text = ResUtils.getString(R.string.purchase_stock_back);
        }
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(ResUtils.getString(R.string.back_goods_stock_out_in, text, text));
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStockOutIn) {
                    finish(Activity.RESULT_OK);
                } else {
                    finish();
                }
            }
        }).show();
    }

    private void doTypeButtonClick() {
        // Switches between in, out and inventory. Choosing a different type discards the current
        // bill through setupDefaultOrderView, while choosing the same type only resets the title.
        PopDialog dialog = new PopDialog(mActivity);
        dialog.addItem(0, R.string.stock_in);
        dialog.addItem(1, R.string.stock_out);
        dialog.addItem(2, R.string.inventory);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (mOutInType != 0) {
                        mOutInType = 0;
                        setupDefaultOrderView();
                    }
                    mLeftTitleText.setText(R.string.stock_in_mode);
                } else if (position == 1) {
                    if (mOutInType != 1) {
                        mOutInType = 1;
                        setupDefaultOrderView();
                    }
                    mLeftTitleText.setText(R.string.stock_out_mode);
                } else if (position == 2) {
                    if (mOutInType != 3) {
                        mOutInType = 3;
                        setupDefaultOrderView();
                    }
                    mLeftTitleText.setText(R.string.inventory_mode);
                }
            }
        });
        dialog.showAsDropDown(mTypeButton);
    }

    private void doSearchClick() {
        // A picked search result goes through doMenuGridViewItemClick, the same path as a grid
        // tap, so it also respects the submit limit.
        final MenuSearchDialog dialog = new MenuSearchDialog(mActivity);
        dialog.setIsIncludeSet(false);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo vo = dialog.getItem(position);
                doMenuGridViewItemClick(vo);
            }
        });
        dialog.show();
    }

    private void setupSecondCategoryLayout() {
        // With a single category level, the first row is hidden and a different adapter class
        // shows the second level in the title bar. Both variants turn off the promote discount
        // view.
        if (CommUtils.onlyOneCategory()) {
            hideFirstCategoryView();

            BarPlusMenuCategoryListAdapter adapter = new BarPlusMenuCategoryListAdapter(mActivity, new ArrayList<>());
            adapter.setShowPromoteDiscountView(false);
            mMenuSecondCategoryAdapter = adapter;
        } else {
            MenuSecondCategoryListAdapter adapter = new MenuSecondCategoryListAdapter(mActivity, new ArrayList<>());
            adapter.setShowPromoteDiscountView(false);
            mMenuSecondCategoryAdapter = adapter;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mSecondCategoryRecyclerView.setLayoutManager(layoutManager);
        mSecondCategoryRecyclerView.setAdapter(mMenuSecondCategoryAdapter);
        mMenuSecondCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter parent, RecyclerView.ViewHolder holder, int position) {
                doMenuSecondCategoryItemClick(position);
            }
        });
    }

    private void doMenuSecondCategoryItemClick(int position) {
        // Remembered so that notifyMenuFirstCategory can restore this position after a reload.
        mLastSecondCategoryPosition = position;

        MenuSecondCategoryVo vo = (MenuSecondCategoryVo) mMenuSecondCategoryAdapter.getItem(position);

        mMenuSecondCategoryAdapter.setSelectPosition(position);

        notifyMenuView(vo);
    }

    private void setupMenuGridView() {
        // The column count comes from CommUtils.getGoodsNumber. Auto load more lets the base class
        // request further pages through startLoadMoreData.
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

    // 首次显示数据
    protected void startQueryData() {
        // The category tree is read on a serial background task. A failed query is logged and
        // yields null, which onPostExecute turns into an empty list, so the page shows no
        // categories instead of failing.
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuFirstCategoryVo>>() {
            @Override
            public List<MenuFirstCategoryVo> doInBackground() {
                try {
                    List<MenuFirstCategoryVo> menuFirstCategoryList = mMenuQueryController.queryMenuFirstAndSecondCategoryList();
                    return menuFirstCategoryList;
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
                showFirstCategoryRecyclerView();
                notifyMenuFirstCategory(result);

                showMenuNoDataView(mAdapter.isEmpty());
            }
        });
    }

    protected void showFirstCategoryRecyclerView() {
        if (!CommUtils.onlyOneCategory()) {
            mFirstCategoryRecyclerView.setVisibility(View.VISIBLE);
        }
        mSecondCategoryRecyclerView.setVisibility(View.VISIBLE);
    }

    private void notifyMenuFirstCategory(List<MenuFirstCategoryVo> result) {
        // Restores the previous first and second category if they still exist after the reload,
        // and falls back to 0 otherwise. For example, if first position 5 was selected and the
        // reload returns 3 first categories, position 0 is used; with 6 or more it stays at 5.
        int firstPosition = 0;
        int secondPosition = 0;

        mMenuSecondCategoryAdapter.clear();
        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(result)) {
            if (result.size() > mLastFirstCategoryPosition) {
                firstPosition = mLastFirstCategoryPosition;
            }
        }
        mLastFirstCategoryPosition = firstPosition;

        mMenuFirstCategoryAdapter.setSelectPosition(mLastFirstCategoryPosition);
        if (!CheckUtils.isEmpty(result)) {
            MenuFirstCategoryVo vo = result.get(mLastFirstCategoryPosition);
            if (!CheckUtils.isEmpty(vo.secondCategoryList)) {
                if (vo.secondCategoryList.size() > mLastSecondCategoryPosition) {
                    secondPosition = mLastSecondCategoryPosition;
                }
            }
            mLastSecondCategoryPosition = secondPosition;
            mMenuSecondCategoryAdapter.setSelectPosition(mLastSecondCategoryPosition);

            if (!CheckUtils.isEmpty(vo.secondCategoryList)) {
                // Shows goods for the restored second category before the second row is filled.
                // notifyMenuView either starts a fresh load or shows the goods cached on the
                // category.
                notifyMenuView(vo.secondCategoryList.get(mLastSecondCategoryPosition));
            }
            notifyMenuSecondCategoryAdapter(vo.secondCategoryList);
        }
        notifyMenuFirstCategoryAdapter(result);
    }

    //--------------------------------  一级分类列表视图  -------------------------------------
    private void notifyMenuFirstCategoryAdapter(List<MenuFirstCategoryVo> result) {
        mMenuFirstCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(result)) {
            mMenuFirstCategoryAdapter.addAll(result);
        }
    }

    //--------------------------------  二级分类列表视图  -------------------------------------
    private void notifyMenuView(MenuSecondCategoryVo vo) {
        // Remembered so that startLoadMoreData pages this category and can discard results that
        // arrive after the user switched away.
        mMenuSecondCategory = vo;
        mMenuListAdapter.setShowStock(true);
        // 未加载过的分类从头加载
        if (vo.loadState == 0) {
            // Any other state shows the menuList cached by earlier pages, without a query.
            vo.loadOffset = 0;
            startRefreshData();
        } else {
            notifyMenuAdapter(vo);
        }
    }

    private void notifyMenuSecondCategoryAdapter(List<MenuSecondCategoryVo> result) {
        mMenuSecondCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(result)) {
            mMenuSecondCategoryAdapter.addAll(result);
        }
    }

    //--------------------------------  商品列表视图  -------------------------------------
    private void notifyMenuAdapter(MenuSecondCategoryVo vo) {
        // 2 表示该分类已全部加载
        if (vo.loadState != 2) {
            // Only categories that may still have pages get resetLoadMore; fully loaded ones skip
            // it.
            resetLoadMore();
        }

        // The grid is refilled with another category's goods, so it jumps back to the top.
        mGridView.smoothScrollToPositionFromTop(0, 0, 0);
        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(vo.menuList)) {
            mMenuListAdapter.addAll(vo.menuList);
        }
        showMenuNoDataView(mMenuListAdapter.isEmpty());
    }

    protected MenuVo getMenu(MenuVo goods) {
        // Finds the bill's entry for the same goods by MenuID, so an object from the grid, search
        // or scan maps to the one already in the bill. Returns null when the goods are not
        // selected.
        if (mTotalOrderList.isEmpty()) {
            return null;
        }
        for (MenuVo vo : mTotalOrderList) {
            if (CheckUtils.isEquals(vo.MenuID, goods.MenuID)) {
                return vo;
            }
        }
        return null;
    }

    private void startGoodsBarCodeSearch(final String barCode) {
        // The barcode lookup runs off the main thread. A query error is logged and treated as not
        // found, which offers to create the goods.
        new AsyncTask<Integer, Integer, MenuVo>() {
            @Override
            protected MenuVo doInBackground(Integer... params) {
                MenuVo result = null;
                try {
                    result = mMenuQueryController.queryStockGoodsByBarCode(barCode);
                } catch (MException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(MenuVo result) {
                if (result == null) {
                    showGoodsNotExistHintDialog(barCode);
                    return;
                }

                // With auto add on (the default is true), a matching unit is added with quantity
                // one; otherwise the quantity dialog opens.
                if (isStockScanAutoAdd()) {
                    doAutoAddMenu(result, barCode);
                } else {
                    doMenuGridViewItemClick(result);
                }
            }
        }.execute();
    }

    private void showGoodsNotExistHintDialog(final String barCode) {
        // Offers to create goods pre-filled with the scanned barcode when no stock goods match it.
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(ResUtils.getString(R.string.goods_barcode_not_exist_hint, barCode));
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.add);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsStockOutInActivity.this.showRetailGoodsAddDialog(barCode);
            }
        }).show();
    }

    /**
     * Gated by the LoginPrivilege annotation with SETTING_GOODS. After goods are saved, the
     * categories reload so the new goods appear in the grid.
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS)
    private void showRetailGoodsAddDialog(final String barCode) {
        MenuSettingDialog dialog = new MenuSettingDialog(mActivity);
        dialog.setTitle(R.string.goods_add);
        dialog.setBarCode(barCode);
        dialog.setOnSettingListener(new OnSettingListener<MenuVo>() {
            @Override
            public void onSetting(MenuVo obj) {
                startQueryData();
            }
        });
        dialog.show();
    }

    private void doAutoAddMenu(MenuVo searchMenu, String barCode) {
        // Auto add falls back to the dialog when any of these holds: in purchase modes the goods'
        // supplier is not in SupplierCache, the barcode occurs more than once in the goods'
        // barcode list, or the goods type is weight.
        boolean isMenuEmpty = CheckUtils.isOrEquals(mOutInType, 100, 101)
                && SupplierCache.getById(searchMenu.supplierId) == null;
        if (!isMenuEmpty && isMenOnlySameBarCode(searchMenu, barCode) &&
                !CheckUtils.isEquals(searchMenu.goodsType, "weight")) {
            int addNumber = 1;
            MenuVo menu = getMenu(searchMenu);
            MenuUnitVo menuUnitVo = null;
            if (menu == null) {
                // First scan of these goods: the full unit list is built with the inventory or
                // stock variant depending on the mode, the selected list starts empty, and the
                // unit matched by the barcode joins at quantity 1. If no unit matches, nothing is
                // added and the dialog opens instead.
                searchMenu.totalStockMenuUnitList = mOutInType == 3 ?
                        CommUtils.getInventoryFinalMenuUnitList(searchMenu) :
                        CommUtils.getStockFinalMenuUnitList(searchMenu);
                searchMenu.stockMenuUnitList = Lists.newArrayList();
                menuUnitVo = getMenuUnitVoByBarCode(searchMenu, barCode);
                if (menuUnitVo != null) {
                    menuUnitVo.number = addNumber;
                    searchMenu.stockMenuUnitList.add(menuUnitVo);
                    mTotalOrderList.add(searchMenu);
                }
            } else {
                menuUnitVo = getMenuUnitVoByBarCode(menu, barCode);
                if (menuUnitVo != null) {
                    // A unit already selected gets one more, rounded to 2 decimals, so 2.5 becomes
                    // 3.5. An unselected unit of the same goods joins at 1.
                    if (!menu.stockMenuUnitList.contains(menuUnitVo)) {
                        menuUnitVo.number = addNumber;
                        menu.stockMenuUnitList.add(menuUnitVo);
                    } else {
                        double dNumber = UnitUtils.decimal2(menuUnitVo.number + addNumber);
                        menuUnitVo.number = dNumber;
                    }
                }
            }
            // After a successful add, counts refresh and the view switches to the All tab so the
            // scanned goods are visible. The toast names the unit when it has one.
            if (menuUnitVo != null) {
                showNoDataView(false);
                updateTotalCountView();
                updateInventoryTabCountView();
                switchInventoryTabView(0);
                notifyStockAdapter();
                String unitName = CommUtils.getMenuUnitName(menuUnitVo);
                if (CheckUtils.isEmpty(unitName)) {
                    ToastUtils.showCenter(R.string.scan_auto_add_menu_format, searchMenu.MenuName, 1);
                } else {
                    ToastUtils.showCenter(R.string.scan_auto_add_menu_unit_format, searchMenu.MenuName, unitName, 1);
                }
                return;
            }
        }
        doMenuGridViewItemClick(searchMenu);
    }

    private boolean isMenOnlySameBarCode(MenuVo vo, String barCode) {
        // Goods without barcodes pass. Otherwise matches are counted, stopping at the second; for
        // a list A, B, A, scanning A gives 2 and returns false, while scanning B returns true.
        if (CheckUtils.isEmpty(vo.barCodeList)) {
            return true;
        }
        int count = 0;
        for (StoreMenuBarCode c : vo.barCodeList) {
            if (CheckUtils.isEquals(c.barCode, barCode)) {
                if (++count > 1) {
                    break;
                }
            }
        }
        return count <= 1;
    }

    private MenuUnitVo getMenuUnitVoByBarCode(MenuVo vo, String barCode) {
        // Returns the unit a barcode points at. That is the first unit when the matched barcode
        // entry has no unit price code, and otherwise the unit with the same code. Returns null
        // when either list is empty or no unit carries the code.
        if (CheckUtils.isEmpty(vo.barCodeList) || CheckUtils.isEmpty(vo.totalStockMenuUnitList)) {
            return null;
        }
        StoreMenuBarCode storeMenuBarCode = null;
        for (StoreMenuBarCode c : vo.barCodeList) {
            if (CheckUtils.isEquals(c.barCode, barCode)) {
                storeMenuBarCode = c;
                break;
            }
        }
        if (CheckUtils.isEmpty(storeMenuBarCode.menuUnitPriceCode)) {
            return vo.totalStockMenuUnitList.get(0);
        } else {
            for (MenuUnitVo unitVo : vo.totalStockMenuUnitList) {
                if (CheckUtils.isEquals(unitVo.menuUnitPriceCode, storeMenuBarCode.menuUnitPriceCode)) {
                    return unitVo;
                }
            }
        }
        return null;
    }

    private MenuVo searchGoods(String text) {
        List<MenuSecondCategoryVo> list = mMenuSecondCategoryAdapter.getList();
        if (CheckUtils.isEmpty(list)) {
            return null;
        }
        for (MenuSecondCategoryVo vo : list) {
            if (CheckUtils.isEmpty(vo.menuList)) {
                continue;
            }
            for (MenuVo menu : vo.menuList) {
                if (CheckUtils.isEmpty(menu.barCodeList)) {
                    continue;
                }
                for (StoreMenuBarCode barCode : menu.barCodeList) {
                    if (CheckUtils.isEquals(barCode.barCode, text)) {
                        return menu;
                    }
                }
            }
        }
        return null;
    }

    //--------------------------------  商品出入库列表视图  -------------------------------------
    protected void setupMenuOrderListView() {
        // The list itself takes no focus, so taps reach rows and their child views. Tapping a row
        // reopens the quantity dialog for that goods.
        mOrderListView.setFocusable(false);
        mOrderListView.setItemsCanFocus(false);
        mOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo item = mOrderAdapter.getItem(position);
                doMenuGridViewItemClick(item);
            }
        });

        List<MenuVo> list = Lists.newArrayList();
        mOrderAdapter = new ClothingStockInventoryOrderListAdapter(mActivity, list);
        mOrderListView.setAdapter(mOrderAdapter);
        mOrderAdapter.mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MenuVo item = mOrderAdapter.getItem(position);
                doMenuGridViewItemClick(item);
            }
        };
        // A child click deletes the goods from the bill. Its unit lists are cleared, it leaves the
        // adapter and mTotalOrderList, and the empty state, tab counts, totals and list are
        // refreshed.
        mOrderAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int groupPosition, int childPosition) {
                MenuVo menu = mOrderAdapter.getItem(groupPosition);
                // The same object may still sit in a grid category's cached goods, so clearing its
                // units makes it start empty if it is picked again.
                menu.stockMenuUnitList = null;
                menu.totalStockMenuUnitList = null;
                mOrderAdapter.remove(groupPosition);
                removeFromTotalOrderList(menu);
                showNoDataView(mTotalOrderList.isEmpty());
                updateInventoryTabCountView();
                updateTotalCountView();
                notifyStockAdapter();
            }
        });
    }

    private void removeFromTotalOrderList(MenuVo menu) {
        // On the All tab the row is the bill's own object. On the other tabs it is a mapped copy,
        // so the original is found by MenuID, its units are cleared and the whole goods is
        // removed, not only the units shown in that tab.
        if (mInventoryTabType == 0) {
            mTotalOrderList.remove(menu);
        } else {
            MenuVo orderMenu = getMenu(menu);
            if (orderMenu != null) {
                orderMenu.totalStockMenuUnitList = null;
                orderMenu.stockMenuUnitList = null;
                mTotalOrderList.remove(orderMenu);
            }
        }
    }

    // 清空已选商品的单位并重置单据
    protected void setupDefaultOrderView() {
        // Selected goods can be the same instances held in the grid's cached category lists, so
        // their selected units are dropped before resetData clears the bill. This keeps old
        // quantities out of the next bill.
        List<MenuVo> list = mTotalOrderList;
        if (!CheckUtils.isEmpty(list)) {
            for (MenuVo menu : list) {
                menu.stockMenuUnitList = null;
            }
        }

        resetData();
    }

    protected void doMenuGridViewItemClick(final MenuVo goods) {
        // Picking stops once the bill holds more detail lines than the limit allows.
        if (checkIsSubmitLimit()) {
            return;
        }
        if (goods == null) {
            ToastUtils.show("data is null");
            return;
        }
        MenuVo oldData = getMenu(goods);
        // An existing bill entry is edited instead of the passed object, so quantities already
        // entered show in the dialog and the goods are never added twice.
        MenuVo temp = oldData == null ? goods : oldData;

        if (mOutInType == 3) {
            showStockInventoryInputDialog(temp);
        } else {
            showStockOutInInputDialog(temp);
        }
    }

    private void showStockInventoryInputDialog(final MenuVo goods) {
        final ClothingStockInventoryInputDialog dialog = new ClothingStockInventoryInputDialog(mActivity);
        dialog.setData(goods);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods are added only if their MenuID is not in the bill yet. The tabs are
                // then recounted, and the current tab is shown again.
                MenuVo menu = getMenu(goods);
                if (menu == null) {
                    mTotalOrderList.add(goods);
                }
                showNoDataView(false);
                updateTotalCountView();
                updateInventoryTabCountView();
                switchInventoryTabView(mInventoryTabType);
            }
        }).show();
    }

    private void showStockOutInInputDialog(final MenuVo goods) {
        // The dialog gets 2 by default and 1.5 in the two purchase modes.
        float weight = 2;
        if (CheckUtils.isOrEquals(mOutInType, 100, 101)) {
            weight = 1.5f;
        }
        ClothingGoodsStockInputDialog dialog = new ClothingGoodsStockInputDialog(mActivity, weight);
        dialog.setOutInType(mOutInType);
        dialog.setData(goods);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //增加商品到订单列表
                MenuVo menu = getMenu(goods);
                // The goods object itself joins the bill, not a copy. The order list is then
                // rebuilt from the whole bill.
                if (menu == null) {
                    mTotalOrderList.add(goods);
                }
                notifyStockAdapter();
                showNoDataView(false);
                updateTotalCountView();
            }
        }).show();
    }

    private void notifyStockAdapter() {
        // Inventory mode fills the list through its tabs; other modes copy the whole bill into the
        // adapter.
        if (CheckUtils.isOrEquals(stockInventoryInOut, 2)) {
            return;
        }
        mOrderAdapter.clear();
        if (!CheckUtils.isEmpty(mTotalOrderList)) {
            mOrderAdapter.addAll(mTotalOrderList);
        }
    }

    private void updateInventoryTabCountView() {
        // Rebuilds the tab map and counters by comparing each selected unit's stockNumber with its
        // entered number. Goods with no selected units are skipped, and the All count counts
        // units, not goods.
        if (!CheckUtils.isOrEquals(stockInventoryInOut, 2)) {
            return;
        }
        mInventoryTabMap.clear();
        int all = 0, profit = 0, loss = 0, same = 0;
        double allNumber = 0;

        if (!CheckUtils.isEmpty(mTotalOrderList)) {
            mInventoryTabMap.put(0, mTotalOrderList);
            for (MenuVo menu : mTotalOrderList) {
                List<MenuUnitVo> unitVoList = menu.stockMenuUnitList;
                if (unitVoList == null) {
                    continue;
                }
                List<MenuUnitVo> profitList = Lists.newArrayList();
                List<MenuUnitVo> lossList = Lists.newArrayList();
                List<MenuUnitVo> sameList = Lists.newArrayList();
                for (MenuUnitVo vo : unitVoList) {
                    ++all;
                    // A count above stock is profit and a count below is loss. For example, stock
                    // 5 counted as 7 is profit, counted as 3 is loss, and counted as 5 is equal.
                    if (vo.stockNumber < vo.number) {
                        ++profit;
                        profitList.add(vo);
                    } else if (vo.stockNumber > vo.number) {
                        ++loss;
                        lossList.add(vo);
                    } else {
                        ++same;
                        sameList.add(vo);
                    }
                    // The running total of counted quantities is rounded to 3 decimals at each
                    // step and later shown on the submit button.
                    allNumber = UnitUtils.decimal3(allNumber + vo.number);
                }
                if (!CheckUtils.isEmpty(profitList)) {
                    List<MenuVo> menuVoList = mInventoryTabMap.get(1);
                    if (menuVoList == null) {
                        menuVoList = Lists.newArrayList();
                        mInventoryTabMap.put(1, menuVoList);
                    }
                    // Goods with units in several classes appear once in each matching tab, as a
                    // mapped copy holding only those units. The bill's own object keeps all of its
                    // units.
                    MenuVo profitMenu = MappingUtils.mapping(menu, MenuVo.class);
                    profitMenu.stockMenuUnitList = profitList;
                    menuVoList.add(profitMenu);
                }
                if (!CheckUtils.isEmpty(lossList)) {
                    List<MenuVo> menuVoList = mInventoryTabMap.get(2);
                    if (menuVoList == null) {
                        menuVoList = Lists.newArrayList();
                        mInventoryTabMap.put(2, menuVoList);
                    }
                    MenuVo lossMenu = MappingUtils.mapping(menu, MenuVo.class);
                    lossMenu.stockMenuUnitList = lossList;
                    menuVoList.add(lossMenu);
                }
                if (!CheckUtils.isEmpty(sameList)) {
                    List<MenuVo> menuVoList = mInventoryTabMap.get(3);
                    if (menuVoList == null) {
                        menuVoList = Lists.newArrayList();
                        mInventoryTabMap.put(3, menuVoList);
                    }
                    MenuVo sameMenu = MappingUtils.mapping(menu, MenuVo.class);
                    sameMenu.stockMenuUnitList = sameList;
                    menuVoList.add(sameMenu);
                }
            }
        }
        mInventoryTabAllCountText.setText(String.valueOf(all));
        mInventoryTabProfitCountText.setText(String.valueOf(profit));
        mInventoryTabLossCountText.setText(String.valueOf(loss));
        mInventoryTabSameCountText.setText(String.valueOf(same));

        if (CheckUtils.isEmpty(mTotalOrderList)) {
            // An empty bill shows the plain submit label; otherwise the button shows the counted
            // total.
            mOkLayout.setText(R.string.submit);
        } else {
            mOkLayout.setText(ResUtils.getString(R.string.inventory_count_fmt, ParseUtils.parseDouble2(allNumber)));
        }
    }

    // 设置商品合计金额内容
    private void updateTotalCountView() {
        // The totals line is shown only in the purchase modes (4 and 5) and stays hidden
        // otherwise.
        mTotalCountText.setVisibility(View.GONE);
        if (!CheckUtils.isOrEquals(stockInventoryInOut, 4, 5)) {
            return;
        }
        mTotalCountText.setVisibility(View.VISIBLE);

        double totalNumber = 0;
        double totalAmount = 0;
        boolean empty = mTotalOrderList.isEmpty();
        if (!empty) {
            for (MenuVo vo : mTotalOrderList) {
                // Sums over each goods' totalStockMenuUnitList and skips goods that lack one. Each
                // amount is rounded to 2 decimals before it is added, so 3 at 2.5 adds 7.5.
                if (vo.totalStockMenuUnitList == null) {
                    continue;
                }
                for (MenuUnitVo menuUnitVo : vo.totalStockMenuUnitList) {
                    totalNumber += menuUnitVo.number;

                    double amount = UnitUtils.decimal2(menuUnitVo.number * menuUnitVo.costPrice);
                    totalAmount += amount;
                }
            }
        }
        String strNumber = ParseUtils.parseDouble(totalNumber);
        String strAmount = ParseUtils.decimal2(totalAmount);
        // Without the cost price privilege, the amount is masked while the quantity is still
        // shown.
        if (!LoginManager.getInstance().hasLookCostPricePrivilege()) {
            strAmount = "***";
        }
        mTotalCountText.setTextHtml(ResUtils.getString(R.string.stock_out_in_total_number_format, strNumber, strAmount));
    }

    /**
     * 单据明细数量超过提交上限时提示并返回 true
     */
    private boolean checkIsSubmitLimit() {
        if (CheckUtils.isEmpty(mTotalOrderList)) {
            return false;
        }
        // Each selected unit counts as one line, and goods with no selected unit count as 1. For
        // example, 199 goods with 2 units each make 398 and pass, while one more goods makes 399
        // and blocks.
        int count = 0;
        for (MenuVo menu : mTotalOrderList) {
            int size = 1;
            if (!CheckUtils.isEmpty(menu.stockMenuUnitList)) {
                size = menu.stockMenuUnitList.size();
            }
            count += size;
        }
        if (count > 398) {
            DialogUtils.show(mActivity, R.string.stock_submit_limit_hint);
            return true;
        }
        return false;
    }

    //--------------------------------  订单提交按钮点击事件  -------------------------------------
    // 按当前类型提交单据
    protected void doOkClick() {
        List<MenuVo> dataList = mTotalOrderList;
        // An empty bill cannot be submitted, and a transfer also needs a target store. storeId is
        // 0 when no store is chosen.
        if (CheckUtils.isEmpty(dataList)) {
            ToastUtils.show(R.string.goods_null);
            return;
        }
        if (mOutInType == 4 && mSelectStore == null) {
            ToastUtils.show(R.string.select_store);
            return;
        }
        String remark = mRemarkText.getText().toString();
        int storeId = mSelectStore == null ? 0 : mSelectStore.storeId;
        // 调拨时先检测是否有重复条码
        if (mOutInType == 4) {
            startMenuBarcodeVerify(dataList, mOutInType, remark, storeId);
        } else if (CheckUtils.isOrEquals(mOutInType, 100, 101)) {
            startPurchaseInAndBack(dataList, mOutInType, remark);
        } else {
            if (mOutInType == 3) {
                showInventoryConfirmDialog(dataList, mOutInType, storeId);
            } else {
                startStockOutIn(dataList, mOutInType, remark, storeId);
            }
        }
    }

    private void showInventoryConfirmDialog(final List<MenuVo> dataList, final int mOutInType, final int storeId) {
        // A failed count query is logged, and the dialog receives null.
        MenuStockCount menuStockCount = null;
        try {
            menuStockCount = mMenuQueryController.queryMenuStockCount();
        } catch (MException e) {
            e.printStackTrace();
        }
        final StockInventoryConfirmDialog dialog = new StockInventoryConfirmDialog(mActivity);
        // The dialog cannot be dismissed by cancel. Its remark is what inventory submits, since
        // the page's remark field is hidden in this mode.
        dialog.setCancelable(false);
        dialog.setData(dataList, menuStockCount);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = dialog.getRemark();
                startStockOutIn(dataList, mOutInType, remark, storeId);
            }
        }).show();
    }

    /**
     * 采购入库及退货
     */
    private void startPurchaseInAndBack(final List<MenuVo> dataList, final int outInType, final String remark) {
        mActivity.showLoading(false);
        com.norrilio.util.AsyncTaskUtils.start(new com.norrilio.util.AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // The payload carries the operator name and one purchase line per selected unit.
                // Type 100 calls purchaseIn and any other type calls purchaseBack; errors become a
                // failed Result shown as a toast.
                PurchaseInVo purchaseInVo = new PurchaseInVo();
                purchaseInVo.remark = remark;
                purchaseInVo.operator = LoginManager.getInstance().getUserName();
                purchaseInVo.purchaseMenuList = parseToPurchaseMenuList(dataList);
                try {
                    if (outInType == 100) {
                        mSupplierController.purchaseIn(purchaseInVo);
                    } else {
                        mSupplierController.purchaseBack(purchaseInVo);
                    }
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // After success the flag makes leaving return RESULT_OK, the bill and its supplier
                // bill codes are cleared, and the categories are read again.
                isStockOutIn = true;
                ToastUtils.show(R.string.operate_success);
                resetData();
                startQueryData();
            }
        });
    }

    /**
     * 连锁调拨提交前检测条码是否重复.
     */
    private void startMenuBarcodeVerify(final List<MenuVo> dataList, final int mOutInType, final String remark, final int storeId) {
        // Each goods is mapped to MenuBarcodeVerifyData and sent together with the current and
        // target store ids.
        List<MenuBarcodeVerifyData> dataList2 = MappingUtils.mappingList(dataList, MenuBarcodeVerifyData.class);

        mActivity.showLoading(false);
        Api.storeChainMenuBarcodeVerify(StoreCache.getStoreId(), storeId, dataList2, new OnApiCallback<ResultData<List<MenuBarcodeRepeatData>>>() {

            @Override
            public void onSuccess(ResultData<List<MenuBarcodeRepeatData>> result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // A non-empty repeat list opens a hint dialog that still lets the user continue;
                // an empty list submits directly.
                if (!CheckUtils.isEmpty(result.data)) {// 有重复的条码
                    showChainTransferHintDialog(dataList, mOutInType, remark, storeId, result.data);
                } else {
                    startStockOutIn(dataList, mOutInType, remark, storeId);
                }
            }

            @Override
            public void onFailed(MException ex) {
                mActivity.dismissLoading();
                ToastUtils.show(ex.getMessage());
            }
        });
    }

    //显示连锁门店调拨条码重复提示
    private void showChainTransferHintDialog(final List<MenuVo> dataList, final int mOutInType, final String remark, final int storeId, List<MenuBarcodeRepeatData> list) {
        final ChainTransferHintDialog dialog = new ChainTransferHintDialog(mActivity);
        dialog.setData(list);
        dialog.show();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the hint submits with the same list, type, remark and store.
                dialog.dismiss();
                startStockOutIn(dataList, mOutInType, remark, storeId);
            }
        });
    }

    /**
     * 入库，出库，盘点，调拨操作
     */
    private void startStockOutIn(final List<MenuVo> dataList, final int mOutInType, final String remark, final int storeId) {
        mActivity.showLoading(false);

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    // The bill carries the mapped goods, the user id, mBillId, the remark and the
                    // target store id (0 when none). The type parameter selects the controller
                    // call.
                    ClothingGoodsStockVo stockVo = new ClothingGoodsStockVo();
                    stockVo.list = parseClothingGoodsStockOutInList(dataList);
                    stockVo.userId = LoginManager.getInstance().getUserID();
                    stockVo.billId = mBillId;
                    stockVo.remark = remark;
                    stockVo.storeId = storeId;
                    if (mOutInType == 0) {
                        mClothingGoodsStockController.stockIn(stockVo);
                    } else if (mOutInType == 1) {
                        mClothingGoodsStockController.stockOut(stockVo);
                    } else if (mOutInType == 3) {
                        mClothingGoodsStockController.stockInventory(stockVo);
                    } else if (mOutInType == 4) {
                        mClothingGoodsStockController.goodsAllocate(stockVo);
                    }
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // A failure keeps the bill and mBillId, so the user can retry. On success the bill
                // resets and the categories reload.
                isStockOutIn = true;
                ToastUtils.show(R.string.operate_success);
                resetData();
                startQueryData();
            }
        });
    }

    private void resetData() {
        // Clears the bill and its views, starts a new mBillId and clears billCodeMap. It also
        // pushes the current mOutInType to the order adapter, which is why each type change goes
        // through setupDefaultOrderView.
        mTotalOrderList.clear();
        mOrderAdapter.clear();
        mOrderAdapter.mOutInType = mOutInType;
        showNoDataView(true);
        mBillId = IdUtils.newId();
        billCodeMap.clear();
        mRemarkText.setText("");
        updateTotalCountView();
        updateInventoryTabCountView();
    }

    private List<ClothingGoodsStockOutIn> parseClothingGoodsStockOutInList(List<MenuVo> menuVoList) {
        List<ClothingGoodsStockOutIn> stockOutInList = Lists.newArrayList();
        // Every goods gets a line keyed by MenuID. unitStockList is filled only when units are
        // selected and stays null otherwise.
        for (MenuVo menuVo : menuVoList) {
            ClothingGoodsStockOutIn stockOutIn = new ClothingGoodsStockOutIn();
            stockOutIn.MenuID = menuVo.MenuID;
            stockOutInList.add(stockOutIn);
            if (CheckUtils.isEmpty(menuVo.stockMenuUnitList)) {
                continue;
            }
            stockOutIn.unitStockList = new ArrayList<>();
            for (MenuUnitVo unitVo : menuVo.stockMenuUnitList) {
                ClothingGoodsUnitStockOutIn unitStockOutIn = MappingUtils.mapping(unitVo, ClothingGoodsUnitStockOutIn.class);
                //出库的成本使用成本均价计算
                unitStockOutIn.costPrice = mOutInType == 1 ?
                        ParseUtils.parseDouble(unitVo.avePrice) : unitVo.costPrice;
                // Each unit line is a mapped copy, so the cost price override does not touch the
                // bill's own units.
                stockOutIn.unitStockList.add(unitStockOutIn);
            }
        }
        return stockOutInList;
    }

    /**
     * 转化得到采购信息对象
     */
    public List<PurchaseMenu> parseToPurchaseMenuList(final List<MenuVo> menuVoList) {
        List<PurchaseMenu> purchaseList = Lists.newArrayList();

        // One purchase line is built per selected unit, so goods with two selected units produce
        // two lines.
        for (MenuVo menuVo : menuVoList) {
            for (MenuUnitVo unitVo : menuVo.stockMenuUnitList) {
                int supplierId = unitVo.purchaseSupplier == null ? 0 : unitVo.purchaseSupplier.supplierId;
                // For example, units from suppliers 7 and 9 and one unit with no supplier give
                // three bill codes, keyed 7, 9 and 0, and a second unit from supplier 7 reuses its
                // code. The map survives a failed submission, so a retry keeps the same codes.
                String bill = billCodeMap.get(supplierId);
                if (CheckUtils.isEmpty(bill)) {
                    bill = IdUtils.newId();
                    billCodeMap.put(supplierId, bill);
                }
                PurchaseMenu purchase = new PurchaseMenu();
                purchaseList.add(purchase);

                purchase.billCode = bill;
                purchase.supplierId = unitVo.purchaseSupplier == null ? 0 : unitVo.purchaseSupplier.supplierId;
                purchase.supplierName = unitVo.purchaseSupplier == null ? null : unitVo.purchaseSupplier.shortName;
                purchase.departTypeId = menuVo.DepartTypeID;
                purchase.departTypeName = menuVo.DepartTypeName;
                purchase.menuTypeId = menuVo.MenuTypeID;
                purchase.menuTypeName = menuVo.MenuTypeName;
                purchase.menuId = menuVo.MenuID;
                purchase.menuName = menuVo.MenuName;
                purchase.menuUnitPriceCode = unitVo.menuUnitPriceCode;
                purchase.menuUnitName = CommUtils.getRealMenuUnitName(unitVo);
                purchase.purchasePrice = unitVo.costPrice;
                purchase.menuNumber = unitVo.number;
                // The amount is price times quantity rounded to 2 decimals, so 12.5 times 3 gives
                // 37.5.
                purchase.menuAmount = UnitUtils.decimal2(purchase.purchasePrice * purchase.menuNumber);
                // A unit price code of "0" is sent as null.
                if ("0".equals(purchase.menuUnitPriceCode)) {
                    purchase.menuUnitPriceCode = null;
                }
            }
        }
        return purchaseList;
    }

    private boolean isStockScanAutoAdd() {
        // Stored in SharedPreferences under STOCK_SCAN_AUTO_ADD and on when never set.
        return SPUtils.getBoolean(mActivity, "STOCK_SCAN_AUTO_ADD", true);
    }

    // 加载更多数据
    @Override
    protected void startLoadMoreData() {
        // The category is captured at the start so a late result can be checked against the one
        // shown at that time.
        final MenuSecondCategoryVo secondCategory = mMenuSecondCategory;
        if (secondCategory == null) {
            mLoadMoreContainer.loadMoreFinish(false, true);
            return;
        }
        final String MenuTypeID = secondCategory.MenuTypeID;
        // The offset is pages loaded times page size; for example, loadOffset 2 with mLimit 20
        // requests from row 40.
        final int offset = secondCategory.loadOffset * mLimit;
        final int limit = mLimit;
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuVo>>() {
            @Override
            public List<MenuVo> doInBackground() {
                List<MenuVo> result = null;
                try {
                    // Transfer mode without the LOCAL_MENU_MOVE chain privilege lists goods
                    // through the chain stock query. Every other case uses the local stock query
                    // with no extra filter.
                    if (mOutInType == 4 && !ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.LOCAL_MENU_MOVE)) {
                        result = mMenuQueryController.queryChainStockMenuVoListByMenuTypeID(MenuTypeID, offset, limit);
                    } else {
                        result = mMenuQueryController.queryStockMenuVoListByMenuTypeID(null, MenuTypeID, offset, limit);
                    }
                } catch (MException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onPostExecute(List<MenuVo> result) {
                LogUtils.d("result:" + result);
                // If the user switched category in the meantime, the page is dropped so goods from
                // different categories are not mixed in the grid.
                if (secondCategory != mMenuSecondCategory) {
                    return;
                }
                // A short or empty page marks the category fully loaded (state 2), so
                // notifyMenuAdapter no longer resets paging for it. For example, a page of 13 with
                // a limit of 20 ends loading.
                boolean hasMore = !CheckUtils.isEmpty(result) && result.size() == limit;
                if (!hasMore) {
                    secondCategory.loadState = 2;
                }
                if (!CheckUtils.isEmpty(result)) {
                    mAdapter.addAll(result);
                }
                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(result), hasMore);
                addOffset();
                // Caches the grid's goods on the category and advances its page count, so
                // returning to it shows these goods without a query and the next page continues
                // after them.
                secondCategory.menuList = Lists.newArrayList(mAdapter.getList());
                secondCategory.loadOffset = secondCategory.loadOffset + 1;
                showMenuNoDataView(mAdapter.isEmpty());
            }
        });
    }
}

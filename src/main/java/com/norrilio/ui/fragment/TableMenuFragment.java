/*
 * Builds orders from a two-level category bar and a paged goods grid, and keeps the ordered lines
 * in mBillItemList, which the order adapter shares. mSelectedBillItemMap finds lines to merge and
 * mSelectedMenuMap tracks grid items shown as selected; every change ends in updateTotalConsume,
 * which recalculates all lines. startQueryData loads the categories, and notifyMenuFirstCategory,
 * notifyMenuSecondCategory and notifyMenuView then select tabs and show each second category's
 * cached goods. startLoadMoreData fills those caches one page at a time. Long presses open goods
 * and category settings, and sending posts the whole list and closes the screen.
 */
package com.norrilio.ui.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViceCashier;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IBillController;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.IMenuFirstCategorySettingController;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.IMenuSecondCategorySettingController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.BillItemDiscountConfig;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.setting.MenuSecondCategorySettingVo;
import com.norrilio.controller.entity.setting.MenuSettingDeleteVo;
import com.norrilio.controller.entity.setting.MenuSettingStateVo;
import com.norrilio.controller.manager.strategy.StrategyContext;
import com.norrilio.controller.manager.strategy.billItem.BillItemCalculateParam;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.PayCodeMenu;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.support.thirdpart.SDLRFIDManager;
import com.norrilio.ui.adapter.MenuFirstCategoryListAdapter;
import com.norrilio.ui.adapter.MenuListAdapter;
import com.norrilio.ui.adapter.MenuOrderListAdapter;
import com.norrilio.ui.adapter.MenuSecondCategoryListAdapter;
import com.norrilio.ui.adapter.BarPlusMenuCategoryListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.dialog.BarcodePrintDialog;
import com.norrilio.ui.dialog.BarcodePrintOldDialog;
import com.norrilio.ui.dialog.BillSendRemarkInputDialog;
import com.norrilio.ui.dialog.GoodsCategorySortDialog;
import com.norrilio.ui.dialog.GoodsSortDialog;
import com.norrilio.ui.dialog.MenuCustomSetSelectDialog;
import com.norrilio.ui.dialog.MenuPayCodeCreateDialog;
import com.norrilio.ui.dialog.MenuSearchDialog;
import com.norrilio.ui.dialog.MenuTasteTypeSelectDialog;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.PriceTagPrintDialog;
import com.norrilio.ui.dialog.SellerSelectDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.ui.dialog.clothing.ClothingGoodsSettingDialog;
import com.norrilio.ui.dialog.clothing.ClothingSkuSelectDialog;
import com.norrilio.ui.dialog.retail.RetailGoodsStockOutInRecordDialog;
import com.norrilio.ui.dialog.setting.MenuFirstCategorySettingDialog;
import com.norrilio.ui.dialog.setting.MenuSecondCategorySettingDialog;
import com.norrilio.ui.dialog.setting.MenuSetSettingDialog;
import com.norrilio.ui.dialog.setting.MenuSettingDialog;
import com.norrilio.ui.entity.GoodsCategorySortItem;
import com.norrilio.ui.entity.MenuTasteItem;
import com.norrilio.ui.fragment.base.BaseGridLmFragment;
import com.norrilio.ui.listener.OnSetBillItemChildClickListener;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 点菜界面：左侧为已点菜品，右侧为分类和菜品
 * 桌台点菜时通过 KEY_BILL_ID 传入单据，下单后回到桌台；快餐、零售等界面继承本类
 */
public class TableMenuFragment extends BaseGridLmFragment {

    @ViewId(R.id.mLeftTitleText)
    protected TextView mLeftTitleText;
    @ViewId(R.id.mOrderLayout)
    protected View mOrderLayout;
    @ViewId(R.id.mOrderListView)
    protected ListView mOrderListView;
    @ViewId(R.id.mTotalCountText)
    protected TextView mTotalCountText;
    @ViewId(R.id.mTotalConsumeText)
    protected TextView mTotalConsumeText;
    @ViewId(R.id.mPreSendButton)
    protected View mPreSendButton;
    @ViewId(R.id.mTempGoodsButton)
    protected View mTempGoodsButton;
    @ViewId(R.id.mCountingCardButton)
    protected View mCountingCardButton;
    @ViewId(R.id.mSellerLayout)
    protected View mSellerLayout;
    @ViewId(R.id.mRelationSellerButton)
    protected TextView mRelationSellerButton;
    @ViewId(R.id.mBillBarCodeText)
    protected TextView mBillBarCodeText;
    @ViewId(R.id.mRFIDConnectImage)
    protected ImageView mRFIDConnectImage;
    @ViewId(R.id.mSearchButton)
    protected View mSearchButton;
    @ViewId(R.id.mInputEdit)
    protected EditText mInputEdit;
    @ViewId(R.id.mFirstCategoryLayout)
    protected View mFirstCategoryLayout;
    @ViewId(R.id.mFirstCategoryRecyclerView)
    protected RecyclerView mFirstCategoryRecyclerView;
    @ViewId(R.id.mSecondCategoryLayout)
    protected View mSecondCategoryLayout;
    @ViewId(R.id.mSecondCategoryLine)
    protected View mSecondCategoryLine;
    @ViewId(R.id.mSecondCategoryRecyclerView)
    protected RecyclerView mSecondCategoryRecyclerView;
    @ViewId(R.id.mNoDataFrame)
    protected ViewGroup mNoDataFrame;

    @Autowired
    protected IBillController mBillController;
    @Autowired
    protected IBillQueryController mBillQueryController;
    @Autowired
    protected IMenuQueryController mMenuQueryController;
    @Autowired
    protected IMenuSettingController mMenuSettingController;
    @Autowired
    protected IMenuFirstCategorySettingController mMenuFirstCategorySettingController;
    @Autowired
    protected IMenuSecondCategorySettingController mMenuSecondCategorySettingController;

    /**
     * 当前单据，桌台点菜时为桌台单据，快餐为挂单取回的单据
     */
    protected String mBillID;
    /**
     * Loaded only for table bills by startQueryBill and null otherwise. startSendBill treats a
     * non-null bill with consumption as adding dishes.
     */
    protected BillVo mBill;
    /**
     * 已点菜品，和 mMenuOrderListAdapter 共用同一个列表
     */
    protected List<BillItemVo> mBillItemList;
    protected MenuOrderListAdapter mMenuOrderListAdapter;
    protected MenuListAdapter mMenuListAdapter;
    protected MenuFirstCategoryListAdapter mMenuFirstCategoryAdapter;
    /**
     * Typed as the base RecyclerAdapter because getMenuSecondCategoryAdapter returns one of two
     * adapter classes, so items are cast to MenuSecondCategoryVo when read.
     */
    protected RecyclerAdapter mMenuSecondCategoryAdapter;
    /**
     * First category whose second categories fill the second bar. It is null when the list is
     * empty or the add placeholder is selected, and adding a second category needs it set.
     */
    protected MenuFirstCategoryVo mMenuFirstCategory;
    /**
     * Second category whose goods fill the grid. startLoadMoreData caches pages for any category,
     * but it renders only those for this one.
     */
    protected MenuSecondCategoryVo mMenuSecondCategory;
    /**
     * mNoDataView covers an empty order list; mMenuNoDataView sits inside mNoDataFrame, which
     * showMenuNoDataView toggles for an empty grid.
     */
    protected NoDataView mNoDataView;
    protected NoDataView mMenuNoDataView;
    protected ExternalInputView mExternalInputView;

    /**
     * Both are passed into every line calculation in updateTotalConsume. mSellerUser is set from
     * the seller dialog.
     */
    protected StoreMember mMember;
    protected UserVo mSellerUser;
    protected List<UserVo> mCommissionDefaultUserList;
    /**
     * 已读到的RFID标签
     */
    protected List<String> mOrderUidList;
    /**
     * 已选中的菜品，key 为 MenuID
     */
    protected Map<String, MenuVo> mSelectedMenuMap;
    /**
     * 已点菜品，key 为 MenuID_单位价格码，同一菜品同一单位再次点选时累加数量
     */
    protected Map<String, BillItemVo> mSelectedBillItemMap;
    /**
     * 是否隐藏口味输入框
     */
    protected boolean mHideTasteInput;

    /**
     * Tab positions remembered across reloads, so startQueryData reopens the same tabs. Each falls
     * back to 0 when the new list is shorter. Choosing a new first category resets the second
     * position, and a category deletion resets both.
     */
    protected int mLastFirstCategoryPosition;
    protected int mLastSecondCategoryPosition;

    {
        // Created in an instance initializer, so the list and maps exist before any lifecycle
        // method runs. setupOrderListView hands mBillItemList to the adapter, so the field must
        // keep pointing at that same list.
        mBillItemList = new ArrayList<>();
        mOrderUidList = new ArrayList<>();
        mSelectedMenuMap = Maps.newHashMap();
        mSelectedBillItemMap = Maps.newHashMap();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_table_menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBusUtils.register(this);
        // 桌台点菜时由桌台界面传入单据
        mBillID = mActivity.getIntent().getStringExtra("KEY_BILL_ID");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // The scanner input is created in setupView, so the null check covers a destroy that
        // happens before setup.
        if (mExternalInputView != null) {
            mExternalInputView.destroy();
        }
    }

    @Override
    public void setupView(View view) {
        // 子类（快餐等）在下面的调用中会生成自己的单据号，桌台单据只看传入的 KEY_BILL_ID
        boolean isTableBill = isTableBill();
        // The order-side empty view wraps mOrderLayout, while the grid-side empty view is added
        // into mNoDataFrame.
        mNoDataView = new NoDataView(mOrderLayout);
        mNoDataView.setTopText(0);
        mNoDataView.setText(R.string.order_empty);
        mMenuNoDataView = new NoDataView(mActivity);
        mMenuNoDataView.setTopText(R.string.menu_no_data_top);
        mNoDataFrame.addView(mMenuNoDataView.getNoDataLayout());

        // Pre-send is offered only for table bills.
        mPreSendButton.setVisibility(isTableBill() ? View.VISIBLE : View.GONE);
        mTempGoodsButton.setVisibility(View.GONE);
        mCountingCardButton.setVisibility(View.GONE);
        mBillBarCodeText.setVisibility(View.INVISIBLE);
        // The RFID icon is decided once, here. It shows only for the RFID business type when the
        // reader is connected at setup.
        mRFIDConnectImage.setVisibility(StoreCache.isRFIDBusinessType() && SDLRFIDManager.getInstance().isConnect()
                ? View.VISIBLE : View.GONE);
        mLeftTitleText.setText(R.string.send_bill);
        mTotalConsumeText.setText(R.string.send_bill);

        setViewClick(mBackButton, mTotalConsumeText, mPreSendButton, mSearchButton, mCountingCardButton, mSellerLayout);

        // Order matters here. The second-category adapter and mMenuListAdapter must exist before
        // startQueryData fills them, and updateTotalConsume needs the order adapter from
        // setupOrderListView.
        setupOrderListView();
        setupFirstCategoryLayout();
        setupSecondCategoryLayout();
        setupMenuGridView();
        setupSellerView();
        setupExternalInputView();

        updateTotalConsume();
        startQueryData();
        // Table bills also load the bill itself for its title and for the add-dish flag. This runs
        // independently of the category query.
        if (isTableBill) {
            startQueryBill();
        }
    }

    @Override
    public void onBackPressed() {
        // Back key and title back button share the same confirm logic.
        showBackConfirmDialog();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            showBackConfirmDialog();
        } else if (v == mTotalConsumeText) {
            doSendClick();
        } else if (v == mPreSendButton) {
            doPreSendClick();
        } else if (v == mSearchButton) {
            doSearchClick();
        } else if (v == mCountingCardButton) {
            doCountingCardButtonClick();
        } else if (v == mSellerLayout) {
            doSellerLayoutClick();
        }
    }

    /**
     * 是否为桌台单据点菜
     */
    protected boolean isTableBill() {
        // A non-empty KEY_BILL_ID from the intent marks a table bill. The method is protected, so
        // subclasses can replace the rule.
        return !CheckUtils.isEmpty(mBillID);
    }

    private void startQueryBill() {
        // On failure the message is toasted; a missing bill toasts exception_table_null. Either
        // way mBill stays null and the title keeps send_bill. On success the title shows the
        // bill's table name.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<BillVo>>() {
            @Override
            public ResultData<BillVo> doInBackground() {
                try {
                    return ResultHelper.successResultData(mBillQueryController.queryBillVo(mBillID));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<BillVo> result) {
                if (ResultHelper.isFailed(result) || result.data == null) {
                    ToastUtils.show(ResultHelper.isFailed(result) ? result.message : ResUtils.getString(R.string.exception_table_null));
                    return;
                }
                mBill = result.data;
                mLeftTitleText.setText(mBill.TableFullName);
            }
        });
    }

    /*--------------------------------- 已点菜品 ---------------------------------*/

    private void setupOrderListView() {
        // The adapter holds mBillItemList itself, so adapter edits and direct loops over
        // mBillItemList see the same lines.
        mMenuOrderListAdapter = new MenuOrderListAdapter(mActivity, mBillItemList);
        mOrderListView.setAdapter(mMenuOrderListAdapter);
        mMenuOrderListAdapter.setOnQuantityPositionListener(new QuantityOperateView.OnQuantityPositionListener() {
            @Override
            public void OnOrderQuantityPosition(View view, double quantity, int position, boolean isFromText) {
                // When the quantity text was tapped, weight goods open the weight editor and other
                // goods open the quantity keypad. Otherwise the quantity reported by the view is
                // applied directly through startChangeMenuQuantity.
                BillItemVo item = mMenuOrderListAdapter.getItem(position);
                // 点数量文字时录入数量，称重菜品录入重量
                if (isFromText && CheckUtils.isEquals(item.goodsType, "weight")) {
                    showFreshWeightGoodsInputDialog(item);
                } else if (isFromText) {
                    showChangeMenuQuantityDialog(item);
                } else {
                    startChangeMenuQuantity(item, quantity);
                }
            }
        });
        mMenuOrderListAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int id) {
                BillItemVo item = mMenuOrderListAdapter.getItem(position);
                // 0 折扣菜单, 1 口味, 2 选中条目
                if (id == 0) {
                    showMenuDiscountOptDialog(item, view);
                } else if (id == 1) {
                    showMenuTasteDialog(item);
                } else if (id == 2) {
                    // Selecting a row redraws the list and then calls
                    // checkShowCountingCardGoodsSelect, which is empty here.
                    mMenuOrderListAdapter.setSelectPosition(position);
                    mMenuOrderListAdapter.notifyDataSetChanged();
                    checkShowCountingCardGoodsSelect(item);
                }
            }
        });
        // A set's sub-item reports itself, so the taste chosen there is stored on the child line,
        // not on the parent.
        mMenuOrderListAdapter.setOnSetBillItemChildClickListener(new OnSetBillItemChildClickListener() {
            @Override
            public void onSetBillItemChildClick(int billItemPosition, int setBillItemPosition, BillItemVo billItem) {
                showMenuTasteDialog(billItem);
            }
        });
    }

    /**
     * Either the order list or its empty view is visible, never both.
     */
    protected void showOrderListView(boolean isShow) {
        mOrderListView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mNoDataView.show(!isShow);
    }

    /**
     * 计次卡菜品点击时的商品选择，由快餐界面实现
     */
    protected void checkShowCountingCardGoodsSelect(BillItemVo item) {
    }

    /**
     * Empty hook. setupView hides the counting-card button, so this runs only where a subclass
     * shows it.
     */
    protected void doCountingCardButtonClick() {
    }

    /**
     * 计算计次卡菜品本次消耗：储值金消次卡按分计，其它按份数计
     */
    protected void updateBillItemCountingCard(BillItemVo item) {
        // Only set sub-items count. Each adds its quantity rounded up to useCount and price times
        // quantity to consume. Example: sub-items of 1.5 at 10.00 and 1 at 5.00 give useCount 2 +
        // 1 = 3 and consume 20.00. Type 5 then stores round(20.00 × 100) = 2000, and other types
        // store 3. A line without sub-items gets 0.
        int useCount = 0;
        double consume = 0;
        if (!CheckUtils.isEmpty(item.setItemList)) {
            for (BillItemVo setItem : item.setItemList) {
                useCount += (int) Math.ceil(setItem.AmountOrder);
                consume += setItem.MenuPrice * setItem.AmountOrder;
            }
        }
        item.countingCardUseCount = item.countingCardType == 5 ? (int) Math.round(consume * 100) : useCount;
    }

    private void showChangeMenuQuantityDialog(final BillItemVo item) {
        // The keypad starts from the current quantity and allows decimals up to six characters.
        // The entry goes through startChangeMenuQuantity, so 0 removes the line.
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.title_change_quantity);
        dialog.setNumber(ParseUtils.parseDouble(item.AmountOrder));
        dialog.enableDot();
        dialog.setMaxLength(6);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChangeMenuQuantity(item, ParseUtils.parseDouble(dialog.getNumber()));
            }
        }).show();
    }

    /**
     * 数量为0时删除该菜品
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_MENU_ADD)
    protected void startChangeMenuQuantity(BillItemVo item, double quantity) {
        // Zero or a negative quantity removes the line together with its merge key and grid mark.
        // Any other value is written into the existing line, so the row stays where it is.
        if (quantity <= 0) {
            removeBillItem(item);
        } else {
            item.AmountOrder = UnitUtils.decimal2(quantity);
            if (CheckUtils.isEquals(item.goodsType, "countingCard")) {
                updateBillItemCountingCard(item);
            }
        }
        updateTotalConsume();
    }

    /**
     * Undoes orderMenu's bookkeeping. The merge key is dropped, and the grid item's selectCount
     * goes down by one; at zero its mark is cleared and it leaves mSelectedMenuMap. If the
     * selected index now points past the end, selection returns to the first row.
     */
    private void removeBillItem(BillItemVo item) {
        mMenuOrderListAdapter.remove(item);
        mSelectedBillItemMap.remove(getBillItemKey(item));
        MenuVo menu = mSelectedMenuMap.get(item.MenuID);
        if (menu != null) {
            menu.selectCount--;
            if (menu.selectCount <= 0) {
                menu.isSelect = false;
                menu.selectCount = 0;
                mSelectedMenuMap.remove(item.MenuID);
            }
            mMenuListAdapter.notifyDataSetChanged();
        }
        if (mMenuOrderListAdapter.getSelectPosition() >= mMenuOrderListAdapter.getCount()) {
            mMenuOrderListAdapter.setSelectPosition(0);
        }
    }

    private void showMenuDiscountOptDialog(final BillItemVo item, View anchor) {
        final PopDialog popMenu = new PopDialog(mActivity);
        popMenu.addItem(0, ResUtils.getString(R.string.price));
        popMenu.addItem(1, ResUtils.getString(R.string.discount));
        // The third entry toggles. A free line offers free_cancel and sets IsSentMenu back to 0,
        // while any other line offers free and sets it to 1.
        popMenu.addItem(2, ResUtils.getString(item.IsSentMenu == 1 ? R.string.free_cancel : R.string.free));
        popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopDialog.Item popItem = popMenu.getItem(position);
                if (popItem.id == 0) {
                    showChangeMenuPriceDialog(item);
                } else if (popItem.id == 1) {
                    showChangeMenuDiscountRateDialog(item);
                } else if (popItem.id == 2) {
                    startChangeMenuFree(item, item.IsSentMenu == 1 ? 0 : 1);
                }
            }
        });
        popMenu.showAsDropDown(anchor);
    }

    private void showChangeMenuPriceDialog(final BillItemVo item) {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.price);
        dialog.setMaxLength(8);
        dialog.setNumber(ParseUtils.decimal2(item.discountPrice));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new price becomes a rate against MenuPrice for the discount-limit check:
                // 8.00 on a 10.00 item gives 0.8. A zero MenuPrice counts as rate 1. A price over
                // the user's limit shows a toast and changes nothing.
                double price = ParseUtils.parseDouble(dialog.getNumber());
                double discountRate = item.MenuPrice == 0 ? 1 : UnitUtils.decimal2(price / item.MenuPrice);
                if (!LoginManager.getInstance().hasLimitDiscount(discountRate)) {
                    ToastUtils.show(R.string.limit_discount_error);
                    return;
                }
                startChangeMenuPrice(item, price);
            }
        }).show();
    }

    private void showChangeMenuDiscountRateDialog(final BillItemVo item) {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.title_discount_rate);
        dialog.setMaxLength(3);
        dialog.setNumber(ParseUtils.parseDouble(item.DiscountRate * 100));
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate is typed as a percentage of up to three digits, so 85 becomes 0.85 and
                // 100 means full price. Anything above 100 is rejected before the permission limit
                // is checked.
                double discountRate = UnitUtils.decimal2(ParseUtils.parseDouble(dialog.getNumber()) / 100d);
                if (discountRate > 1) {
                    ToastUtils.show(R.string.toast_discount_rate_limit);
                    return;
                }
                if (!LoginManager.getInstance().hasLimitDiscount(discountRate)) {
                    ToastUtils.show(R.string.limit_discount_error);
                    return;
                }
                startChangeMenuDiscountRate(item, discountRate);
            }
        }).show();
    }

    /**
     * 改价：价格、折扣率、赠送互斥
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_DISCOUNT)
    protected void startChangeMenuPrice(BillItemVo item, double price) {
        // Price, rate and free are mutually exclusive, so this clears the free flag and resets the
        // rate to 1. A single discount is marked only when the price differs from MenuPrice. The
        // config then records type 2 for a changed price or 0 for none, and the totals are
        // recalculated.
        BillItemDiscountConfig config = getDiscountConfig(item);
        item.IsSentMenu = 0;
        item.discountPrice = price;
        item.IsSingleDiscount = item.MenuPrice == price ? 0 : 1;
        item.DiscountRate = 1;
        config.singleDiscountType = item.MenuPrice == price ? 0 : 2;
        config.singleDiscountPrice = price;
        config.singleDiscountRate = 1;
        updateTotalConsume();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_DISCOUNT)
    protected void startChangeMenuDiscountRate(BillItemVo item, double discountRate) {
        // Same pattern for a rate. A rate other than 1 is recorded as type 3, and the line's
        // discountPrice goes back to MenuPrice.
        BillItemDiscountConfig config = getDiscountConfig(item);
        item.IsSentMenu = 0;
        item.DiscountRate = discountRate;
        item.IsSingleDiscount = discountRate == 1 ? 0 : 1;
        item.discountPrice = item.MenuPrice;
        config.singleDiscountType = discountRate == 1 ? 0 : 3;
        config.singleDiscountRate = discountRate;
        config.singleDiscountPrice = item.MenuPrice;
        updateTotalConsume();
    }

    @LoginPrivilege(UserPrivilege2Enum.BILL_DISCOUNT)
    protected void startChangeMenuFree(BillItemVo item, int isFree) {
        // isFree 1 marks the line free with config type 1, and 0 restores full price with type 0.
        // Either way any earlier price or rate change is dropped.
        BillItemDiscountConfig config = getDiscountConfig(item);
        item.IsSentMenu = isFree;
        item.IsSingleDiscount = 0;
        item.discountPrice = item.MenuPrice;
        item.DiscountRate = 1;
        config.singleDiscountType = isFree == 0 ? 0 : 1;
        config.singleDiscountRate = 1;
        config.singleDiscountPrice = item.MenuPrice;
        updateTotalConsume();
    }

    /**
     * Creates the per-line discount config on first use, so the three change methods can always
     * write into it.
     */
    private BillItemDiscountConfig getDiscountConfig(BillItemVo item) {
        if (item.discountConfig == null) {
            item.discountConfig = new BillItemDiscountConfig();
        }
        return item.discountConfig;
    }

    private void showMenuTasteDialog(final BillItemVo item) {
        // Taste options come from the goods found in the loaded category cache. If the goods is
        // not cached, the dialog gets null options. The line's current Request text is passed as
        // the starting input.
        final MenuVo menu = getMenuVo(item.MenuTypeID, item.MenuID);
        final MenuTasteTypeSelectDialog dialog = new MenuTasteTypeSelectDialog(mActivity);
        dialog.setTitle(ResTemplate.taste.resId());
        dialog.hideInputTaste(mHideTasteInput);
        dialog.setData(menu == null ? null : menu.menuTasteTypeList, item.Request);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 未选口味时不记口味（空列表会被当成有口味）
                List<MenuTasteItem> tasteList = dialog.getSelectMenuTasteItemList();
                item.CookWay = CheckUtils.isEmpty(tasteList) ? null : JsonUtils.to(tasteList);
                // 口味加价记入 CookWayPrice，合计按它计算
                item.CookWayPrice = 0;
                for (MenuTasteItem taste : tasteList) {
                    item.CookWayPrice += taste.price;
                }
                // With the input box hidden, Request keeps its previous value.
                if (!mHideTasteInput) {
                    item.Request = dialog.getRequestText();
                }
                updateTotalConsume();
            }
        });
        dialog.show();
    }

    /**
     * 合计
     */
    protected void updateTotalConsume() {
        // Every line is recalculated with the current seller and member before summing quantity
        // and SumOfConsume minus SumForDiscount. Example: if one line of quantity 2 comes back
        // with SumOfConsume 20.00 and SumForDiscount 5.00, and another of quantity 1 with 5.00 and
        // 0, the text shows a count of 3 and an amount of 20.00.
        BillItemCalculateParam param = new BillItemCalculateParam();
        param.billItemList = mMenuOrderListAdapter.getList();
        param.sellerUser = mSellerUser;
        param.isReplaceSeller = true;
        param.member = mMember;
        StrategyContext.billItemCalculate(param);

        double amount = 0;
        double consume = 0;
        for (BillItemVo item : param.billItemList) {
            amount += item.AmountOrder;
            consume += item.SumOfConsume - item.SumForDiscount;
        }
        // 下单按钮的文字由各界面自己设置，这里只显示数量和金额
        mTotalCountText.setText(ResUtils.getString(R.string.goods_count_fmt, ParseUtils.parseDouble(UnitUtils.decimal2(amount)))
                + "  " + ResUtils.getString(R.string.money_format, ParseUtils.decimal2(consume)));
        // The empty view is toggled and the list redrawn here, so callers need no notify of their
        // own.
        showOrderListView(!mMenuOrderListAdapter.isEmpty());
        mMenuOrderListAdapter.notifyDataSetChanged();
    }

    /*--------------------------------- 点菜 ---------------------------------*/

    private String getBillItemKey(BillItemVo item) {
        // Merge key of goods id plus unit price code. A line without a unit code gets a key such
        // as "A1_null", so different units of one goods stay on separate rows.
        return item.MenuID + "_" + item.menuUnitPriceCode;
    }

    protected void orderMenu(MenuVo menu) {
        orderMenu(menu, null);
    }

    protected void orderMenu(MenuVo menu, MenuUnitVo menuUnit) {
        // Builds a line of quantity 1.0 for the optional unit and copies the goods' unit options
        // onto it.
        BillItemVo item = BillBuilder.buildBillItemVo(menu, menuUnit, mBillID, 1.0);
        item.menuUnitList = menu.menuUnitList;
        item.menuUnitType = menu.menuUnitType;
        orderMenu(item);
    }

    /**
     * 同一菜品同一单位的普通菜品累加数量，其它（套餐、称重、计次卡、已改口味）新增一行
     */
    protected void orderMenu(BillItemVo item) {
        // A line merges only when the keyed line is still in the list and both lines pass
        // canMerge. For example, a second tap on plain goods turns quantity 1 into 2 and selects
        // that row. Otherwise the new line is inserted at the top, selected, and becomes the key's
        // entry. The contains check covers a keyed line that has since left the list.
        String key = getBillItemKey(item);
        BillItemVo sameItem = mSelectedBillItemMap.get(key);
        if (sameItem != null && mBillItemList.contains(sameItem) && canMerge(sameItem) && canMerge(item)) {
            sameItem.AmountOrder = UnitUtils.decimal2(sameItem.AmountOrder + item.AmountOrder);
            mMenuOrderListAdapter.setSelectPosition(mMenuOrderListAdapter.indexOf(sameItem));
        } else {
            mMenuOrderListAdapter.add(0, item);
            mMenuOrderListAdapter.setSelectPosition(0);
            mSelectedBillItemMap.put(key, item);
        }
        mOrderListView.setSelection(mMenuOrderListAdapter.getSelectPosition());

        // The grid item comes from the selected map first, so the same instance keeps counting;
        // otherwise it is searched for in the category cache. selectCount grows by one on every
        // call, merged or not, and goods missing from the cache get no mark.
        MenuVo menu = mSelectedMenuMap.get(item.MenuID);
        if (menu == null) {
            menu = getMenuVo(item.MenuTypeID, item.MenuID);
        }
        if (menu != null) {
            menu.isSelect = true;
            menu.selectCount++;
            mSelectedMenuMap.put(menu.MenuID, menu);
            mMenuListAdapter.notifyDataSetChanged();
        }
        updateTotalConsume();
    }

    /**
     * Only plain lines merge: no set, no sub-items, no taste, no counting card, not weighed, not
     * free and not individually discounted.
     */
    private boolean canMerge(BillItemVo item) {
        return item.MenuSetType == 0 && CheckUtils.isEmpty(item.setItemList) && CheckUtils.isEmpty(item.CookWay)
                && CheckUtils.isEmpty(item.countingCardId) && !CheckUtils.isEquals(item.goodsType, "weight")
                && item.IsSentMenu == 0 && item.IsSingleDiscount == 0;
    }

    /**
     * 套餐：主菜及其子菜一起点
     */
    protected BillItemVo orderMenuSet(MenuVo menu) {
        // Builds the parent line and one child per set entry against the current bill.
        // Counting-card sets get their use count before being added. Lines with sub-items never
        // merge, so each tap adds a new row.
        BillItemVo item = BillBuilder.buildBillItemVo(menu, null, mBillID, 1.0);
        item.setItemList = BillBuilder.buildSetBillItemVo(mBill, item, menu.menuSetList);
        if (CheckUtils.isEquals(item.goodsType, "countingCard")) {
            updateBillItemCountingCard(item);
        }
        orderMenu(item);
        return item;
    }

    private void orderMenuCustomSet(final MenuVo menu) {
        // Each confirmed choice becomes the sub-items of a new line. Because lines with sub-items
        // never merge, every confirm adds its own row.
        final MenuCustomSetSelectDialog dialog = new MenuCustomSetSelectDialog(mActivity);
        dialog.setTitle(R.string.title_select_menu_set);
        dialog.setData(menu.menuCustomSetList);
        dialog.setOnSettingListener(new OnSettingListener<List<com.norrilio.controller.entity.MenuCustomSetVo>>() {
            @Override
            public void onSetting(List<com.norrilio.controller.entity.MenuCustomSetVo> list) {
                BillItemVo item = BillBuilder.buildBillItemVo(menu, null, mBillID, 1.0);
                item.setItemList = BillBuilder.buildCustomSetBillItemVo(mBill, item, list);
                orderMenu(item);
            }
        });
        dialog.show();
    }

    /**
     * Empty hook that runs before a grid tap is handled. Search results and scanned goods go to
     * doMenuGridViewItemClick directly and skip it.
     */
    protected void doBeforeMenuGridViewItemClick(MenuVo menu) {
    }

    /**
     * 点击菜品：售罄、下架不能点；称重、多单位、套餐先选择，其它直接点
     */
    protected void doMenuGridViewItemClick(MenuVo menu) {
        LogUtils.d("menu:" + menu);
        // Checks run in order. The "0" add placeholder opens the add dialog, and goods off the
        // shelf (isDeleted 2) or sold out (isSaleOut 1) are refused. The type then picks the path:
        // weight, custom set, fixed set, several units to choose from, exactly one unit used
        // directly, or none.
        if (CheckUtils.isEquals(menu.MenuID, "0")) {
            showMenuAddSelectDialog(menu);
            return;
        }
        if (menu.isDeleted == 2) {
            ToastUtils.show(R.string.exception_menu_drop_off_format, menu.MenuName);
            return;
        }
        if (menu.isSaleOut == 1) {
            ToastUtils.show(R.string.exception_menu_sale_out_format, menu.MenuName);
            return;
        }
        if (CommUtils.isWeightGoods(menu)) {
            showFreshWeightGoodsInputDialog(menu);
        } else if (menu.IsCustomSets == 1) {
            orderMenuCustomSet(menu);
        } else if (menu.IsMenuSets == 1) {
            orderMenuSet(menu);
        } else if (!CheckUtils.isEmpty(menu.menuUnitList) && menu.menuUnitList.size() > 1) {
            showMenuUnitSelectDialog(menu);
        } else if (!CheckUtils.isEmpty(menu.menuUnitList)) {
            orderMenu(menu, menu.menuUnitList.get(0));
        } else {
            orderMenu(menu);
        }
    }

    /**
     * 称重菜品输入重量
     */
    protected void showFreshWeightGoodsInputDialog(final MenuVo menu) {
        // The dialog stays open until a positive weight is entered. The weight, rounded to three
        // decimals, replaces the default quantity of 1.0, so 0.5 orders 0.5. Weighed lines never
        // merge, so each entry adds its own row.
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.menu_weight);
        dialog.setTitleSecondText(menu.MenuName);
        dialog.enableDot();
        dialog.setClickOkDismiss(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double weight = ParseUtils.parseDouble(dialog.getNumber());
                if (weight <= 0) {
                    ToastUtils.show(R.string.weight_low_0);
                    return;
                }
                dialog.dismiss();
                BillItemVo item = BillBuilder.buildBillItemVo(menu, null, mBillID, 1.0);
                item.AmountOrder = UnitUtils.decimal3(weight);
                item.menuUnitList = menu.menuUnitList;
                orderMenu(item);
            }
        }).show();
    }

    /**
     * 已点称重菜品修改重量
     */
    protected void showFreshWeightGoodsInputDialog(final BillItemVo item) {
        // Edits the weight of an existing line in place, with the same positive check and
        // three-decimal rounding, then recalculates totals.
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.menu_weight);
        dialog.setTitleSecondText(item.MenuName);
        dialog.setNumber(ParseUtils.parseDouble(item.AmountOrder));
        dialog.enableDot();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double weight = ParseUtils.parseDouble(dialog.getNumber());
                if (weight <= 0) {
                    ToastUtils.show(R.string.weight_low_0);
                    return;
                }
                item.AmountOrder = UnitUtils.decimal3(weight);
                updateTotalConsume();
            }
        }).show();
    }

    protected void showMenuUnitSelectDialog(final MenuVo menu) {
        // Clothing goods pick colour and size, with stock shown when the stock switch is on. Other
        // goods list each unit name with its price. Either choice goes to orderMenu with that
        // unit, so each unit merges only with itself.
        if (CheckUtils.isEquals(menu.goodsType, "clothing")) {
            ClothingSkuSelectDialog dialog = new ClothingSkuSelectDialog(mActivity);
            dialog.setTitle(R.string.select_color_and_size);
            dialog.setIsShowStock(CommonConfigCache.stockSwitch());
            dialog.setData(menu.menuUnitList);
            dialog.setOnSettingListener(new OnSettingListener<MenuUnitVo>() {
                @Override
                public void onSetting(MenuUnitVo menuUnit) {
                    orderMenu(menu, menuUnit);
                }
            });
            dialog.show();
            return;
        }
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (MenuUnitVo menuUnit : menu.menuUnitList) {
            itemList.add(new ListDialog.Item(CommUtils.getMenuUnitName(menuUnit), ParseUtils.decimal2(menuUnit.MenuPrice1)).setData(menuUnit));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.title_select_menu_unit);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                orderMenu(menu, (MenuUnitVo) itemList.get(position).data);
            }
        }).show();
    }

    /*--------------------------------- 扫码 ---------------------------------*/

    private void setupExternalInputView() {
        // Scanner input arrives through mInputEdit and is passed to doExternalInput. The view is
        // destroyed in onDestroy.
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String content) {
                doExternalInput(content);
            }
        });
        mExternalInputView.start();
    }

    /**
     * 扫码枪输入，按商品条码（含电子秤条码）查询并点菜
     */
    protected void doExternalInput(String data) {
        // Every code is treated as a goods barcode here. The method is protected, so subclasses
        // can route codes differently.
        startGoodsBarCodeSearch(data);
    }

    public void startGoodsBarCodeSearch(final String barCode) {
        // Uses a plain AsyncTask instead of the task helper. A failed query toasts its message. A
        // successful query with no goods offers to create one for this barcode. A found goods
        // takes the normal tap path, so sold-out, shelf and unit checks still apply.
        new AsyncTask<Void, Void, ResultData<MenuVo>>() {
            @Override
            protected ResultData<MenuVo> doInBackground(Void... params) {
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
                    showGoodsNotExistHintDialog(barCode);
                    return;
                }
                doMenuGridViewItemClick(result.data);
            }
        }.execute();
    }

    private void showGoodsNotExistHintDialog(final String barCode) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(ResUtils.getString(R.string.goods_barcode_not_exist_hint, barCode));
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.add);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRetailGoodsAddDialog(barCode);
            }
        }).show();
    }

    /**
     * 条码不存在时新增商品，新增后直接点上
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS)
    protected void showRetailGoodsAddDialog(String barCode) {
        // The new-goods form is pre-filled with the scanned barcode. After saving,
        // RetailGoodsAddSettingListener orders the goods and reloads the categories.
        MenuSettingDialog dialog = new MenuSettingDialog(mActivity);
        dialog.setTitle(ResTemplate.add_menu.resId());
        dialog.setBarCode(barCode);
        dialog.setOnSettingListener(new RetailGoodsAddSettingListener(this));
        dialog.show();
    }

    private void doSearchClick() {
        // Picked results take the tap path without the before-tap hook.
        final MenuSearchDialog dialog = new MenuSearchDialog(mActivity);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doMenuGridViewItemClick(dialog.getAdapter().getItem(position));
            }
        });
        dialog.show();
    }

    /*--------------------------------- 营业员 ---------------------------------*/

    protected void setupSellerView() {
        // The seller bar shows only when commission is on. The chosen seller then enters every
        // total calculation.
        mSellerLayout.setVisibility(CommonConfigCache.commissionSwitch() ? View.VISIBLE : View.GONE);
        updateRelationSellerButton();
    }

    private void doSellerLayoutClick() {
        SellerSelectDialog dialog = new SellerSelectDialog(mActivity);
        dialog.setTitle(R.string.relation_seller);
        dialog.setOnSettingListener(new OnSettingListener<UserVo>() {
            @Override
            public void onSetting(UserVo user) {
                // Choosing a seller recalculates all lines, because the calculation receives
                // mSellerUser.
                mSellerUser = user;
                updateRelationSellerButton();
                updateTotalConsume();
            }
        });
        dialog.show();
    }

    protected void updateRelationSellerButton() {
        mRelationSellerButton.setText(mSellerUser == null ? ResUtils.getString(R.string.relation_seller) : mSellerUser.UserName);
    }

    /*--------------------------------- 下单 ---------------------------------*/

    /**
     * 桌台下单：送厨房出单
     */
    protected void doSendClick() {
        // An empty list is refused before any dialog opens. The remark is sent with a normal send,
        // not a pre-send.
        if (mMenuOrderListAdapter.isEmpty()) {
            ToastUtils.show(R.string.please_select_goods);
            return;
        }
        final BillSendRemarkInputDialog dialog = new BillSendRemarkInputDialog(mActivity);
        dialog.setTitle(R.string.send_bill);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSendBill(dialog.getRemark(), false);
            }
        });
        dialog.show();
    }

    /**
     * 预点：菜品先记在单据上，不出厨房单
     */
    private void doPreSendClick() {
        if (mMenuOrderListAdapter.isEmpty()) {
            ToastUtils.show(R.string.please_select_goods);
            return;
        }
        // Pre-send flags every line and sends with no remark.
        for (BillItemVo item : mBillItemList) {
            item.isPreSend = true;
        }
        startSendBill(null, true);
    }

    private void startSendBill(final String remark, final boolean isPreSend) {
        mActivity.showLoading(false);
        // The list is copied, so edits made while the send runs do not change what is sent. If the
        // stock check throws, the send call is skipped and its message is shown. isAddMenu is true
        // only when a loaded bill already has consumption, such as SumOfConsume 58.00; with no
        // mBill it is always false. On success the order list is cleared and the screen finishes
        // with RESULT_OK.
        final List<BillItemVo> list = Lists.newArrayList(mBillItemList);
        // 已有菜品时为加菜
        final boolean isAddMenu = mBill != null && mBill.SumOfConsume > 0;
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mMenuQueryController.checkMenuStockEnough(list);
                    mBillController.sendBill(mBillID, list, LoginManager.getInstance().getUserID(), isAddMenu,
                            isPreSend, DeviceUtils.devId, remark);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                mBillItemList.clear();
                finish(Activity.RESULT_OK);
            }
        });
    }

    /**
     * 返回时有未下单的菜品需确认
     */
    protected void showBackConfirmDialog() {
        // Leaves at once when nothing is ordered or the order adapter is not set up yet. Otherwise
        // it asks before discarding the unsent lines.
        if (mMenuOrderListAdapter == null || mMenuOrderListAdapter.isEmpty()) {
            finish();
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.menu_add_cancel_hint);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    /*--------------------------------- 分类 ---------------------------------*/

    protected void hideFistCategoryView() {
        // Single-level layout: hides the first bar and its divider and gives the second bar
        // title-bar height and background.
        mFirstCategoryLayout.setVisibility(View.GONE);
        mSecondCategoryLine.setVisibility(View.GONE);
        mSecondCategoryLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        mSecondCategoryLayout.setBackgroundResource(R.mipmap.bg_title_right);
    }

    private void setupFirstCategoryLayout() {
        // Horizontal first-category bar; a tap selects a category and a long press opens its
        // settings.
        mMenuFirstCategoryAdapter = new MenuFirstCategoryListAdapter(mActivity, new ArrayList<MenuFirstCategoryVo>());
        mFirstCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFirstCategoryRecyclerView.setAdapter(mMenuFirstCategoryAdapter);
        mMenuFirstCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter a, RecyclerView.ViewHolder vh, int position) {
                doMenuFirstCategoryItemClick(position);
            }
        });
        mMenuFirstCategoryAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerAdapter a, RecyclerView.ViewHolder vh, int position) {
                doMenuFirstCategoryItemLongClick(position);
                return true;
            }
        });
    }

    /**
     * 只有一层分类时使用加号风格的分类列表
     */
    protected RecyclerAdapter getMenuSecondCategoryAdapter() {
        // Called once from setupSecondCategoryLayout. In single-level mode it also hides the
        // first-category bar, as a side effect of choosing the adapter.
        if (CommUtils.onlyOneCategory()) {
            hideFistCategoryView();
            return new BarPlusMenuCategoryListAdapter(mActivity, new ArrayList<MenuSecondCategoryVo>());
        }
        return new MenuSecondCategoryListAdapter(mActivity, new ArrayList<MenuSecondCategoryVo>());
    }

    private void setupSecondCategoryLayout() {
        mMenuSecondCategoryAdapter = getMenuSecondCategoryAdapter();
        mSecondCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mSecondCategoryRecyclerView.setAdapter(mMenuSecondCategoryAdapter);
        mMenuSecondCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter a, RecyclerView.ViewHolder vh, int position) {
                doMenuSecondCategoryItemClick(position);
            }
        });
        mMenuSecondCategoryAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerAdapter a, RecyclerView.ViewHolder vh, int position) {
                doMenuSecondCategoryItemLongClick(position);
                return true;
            }
        });
    }

    protected void showFirstCategoryRecyclerView() {
        // Re-applied after every data load, so single-level mode keeps the first bar hidden.
        mFirstCategoryRecyclerView.setVisibility(CommUtils.onlyOneCategory() ? View.GONE : View.VISIBLE);
        mSecondCategoryRecyclerView.setVisibility(View.VISIBLE);
    }

    private void doMenuFirstCategoryItemClick(int position) {
        // A new first category resets the remembered second position to 0, so it opens on its
        // first tab. The "0" add placeholder opens the add dialog and leaves the selection
        // unchanged.
        MenuFirstCategoryVo firstCategory = mMenuFirstCategoryAdapter.getItem(position);
        // "0" 为添加分类
        if (CheckUtils.isEquals(firstCategory.DepartTypeID, "0")) {
            showMenuFirstCategoryEditDialog(null);
            return;
        }
        mMenuFirstCategoryAdapter.setSelectPosition(position);
        mMenuFirstCategoryAdapter.notifyDataSetChanged();
        mLastFirstCategoryPosition = position;
        mLastSecondCategoryPosition = 0;
        notifyMenuSecondCategory(firstCategory);
    }

    private void doMenuSecondCategoryItemClick(int position) {
        // The "0" add placeholder opens the add dialog without changing the selection or the grid.
        MenuSecondCategoryVo secondCategory = (MenuSecondCategoryVo) mMenuSecondCategoryAdapter.getItem(position);
        if (CheckUtils.isEquals(secondCategory.MenuTypeID, "0")) {
            showMenuSecondCategoryEditDialog(null);
            return;
        }
        mLastSecondCategoryPosition = position;
        mMenuSecondCategoryAdapter.setSelectPosition(position);
        mMenuSecondCategoryAdapter.notifyDataSetChanged();
        notifyMenuView(secondCategory);
    }

    @LoginPrivilege(deviceType = 1, value = UserPrivilege2Enum.SETTING_GOODS)
    protected void doMenuFirstCategoryItemLongClick(int position) {
        // The add placeholder ("0") and the all tab ("-100") have no actions. Every other category
        // gets the edit, sort and delete list.
        MenuFirstCategoryVo firstCategory = mMenuFirstCategoryAdapter.getItem(position);
        if (CheckUtils.isOrEquals(firstCategory.DepartTypeID, "0", "-100")) {
            return;
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(firstCategory.DepartTypeName);
        dialog.setData(getCategoryOptItemList());
        dialog.setOnItemClickListener(new MenuFirstCategoryOptItemClickListener(this, firstCategory)).show();
    }

    @LoginPrivilege(deviceType = 1, value = UserPrivilege2Enum.SETTING_GOODS)
    protected void doMenuSecondCategoryItemLongClick(int position) {
        // Same rules for second categories, dispatched by MenuSecondCategoryOptItemClickListener.
        MenuSecondCategoryVo secondCategory = (MenuSecondCategoryVo) mMenuSecondCategoryAdapter.getItem(position);
        if (CheckUtils.isOrEquals(secondCategory.MenuTypeID, "0", "-100")) {
            return;
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(secondCategory.MenuTypeName);
        dialog.setData(getCategoryOptItemList());
        dialog.setOnItemClickListener(new MenuSecondCategoryOptItemClickListener(this, secondCategory)).show();
    }

    /**
     * 顺序必须是：编辑、排序、删除
     */
    private List<ListDialog.Item> getCategoryOptItemList() {
        List<ListDialog.Item> list = Lists.newArrayList();
        list.add(new ListDialog.Item(ResUtils.getString(R.string.edit)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.sort)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.delete)));
        return list;
    }

    protected void showMenuFirstCategoryEditDialog(MenuFirstCategoryVo firstCategory) {
        // A null category means add, and the dialog then gets only a title. Otherwise it edits the
        // given category. Any save reloads all category data.
        MenuFirstCategorySettingDialog dialog = new MenuFirstCategorySettingDialog(mActivity);
        if (firstCategory == null) {
            dialog.setTitle(ResTemplate.add_menu_first_category.getString());
        } else {
            dialog.setTitle(R.string.edit);
            dialog.setData(firstCategory);
        }
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuFirstCategoryVo>() {
            @Override
            public void onSetting(MenuFirstCategoryVo data) {
                startQueryData();
            }
        });
    }

    protected void showMenuFirstCategorySortDialog() {
        // Only real first categories are sorted; the add placeholder and the all tab are skipped.
        // With none left a toast is shown instead. The order the user confirms is saved by
        // startCategorySort.
        List<GoodsCategorySortItem> items = Lists.newArrayList();
        for (MenuFirstCategoryVo firstCategory : mMenuFirstCategoryAdapter.getList()) {
            if (CheckUtils.isOrEquals(firstCategory.DepartTypeID, "0", "-100")) {
                continue;
            }
            items.add(new GoodsCategorySortItem(firstCategory.DepartTypeID, firstCategory.DepartTypeName, firstCategory.sort));
        }
        if (CheckUtils.isEmpty(items)) {
            ToastUtils.show(R.string.exception_goods_first_category_null);
            return;
        }
        final GoodsCategorySortDialog dialog = new GoodsCategorySortDialog(mActivity);
        dialog.setTitle(R.string.sort);
        dialog.setIsLocalSort(true);
        dialog.setData(items);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<List<GoodsCategorySortItem>>() {
            @Override
            public void onSetting(final List<GoodsCategorySortItem> data) {
                startCategorySort(dialog, data, true);
            }
        });
    }

    protected void showMenuSecondCategorySortDialog(MenuSecondCategoryVo secondCategory) {
        // Only siblings of the pressed category are listed, meaning those with the same
        // DepartTypeID, minus the placeholder and all tabs. With none it returns silently, without
        // a toast.
        List<GoodsCategorySortItem> items = Lists.newArrayList();
        for (Object object : mMenuSecondCategoryAdapter.getList()) {
            MenuSecondCategoryVo item = (MenuSecondCategoryVo) object;
            if (CheckUtils.isOrEquals(item.MenuTypeID, "0", "-100")
                    || !CheckUtils.isEquals(item.DepartTypeID, secondCategory.DepartTypeID)) {
                continue;
            }
            items.add(new GoodsCategorySortItem(item.MenuTypeID, item.MenuTypeName, item.sort));
        }
        if (CheckUtils.isEmpty(items)) {
            return;
        }
        final GoodsCategorySortDialog dialog = new GoodsCategorySortDialog(mActivity);
        dialog.setTitle(R.string.sort);
        dialog.setIsLocalSort(true);
        dialog.setData(items);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<List<GoodsCategorySortItem>>() {
            @Override
            public void onSetting(final List<GoodsCategorySortItem> data) {
                startCategorySort(dialog, data, false);
            }
        });
    }

    private void startCategorySort(final GoodsCategorySortDialog dialog, final List<GoodsCategorySortItem> items, final boolean isFirstCategory) {
        // Saves the order through the local sort of first or second categories. On failure the
        // loading is dismissed and the dialog stays open. On success the dialog closes and
        // startQueryData reloads, and that reload dismisses the loading.
        mActivity.showLoading(false);
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    List<SortItemVo> list = MappingUtils.mappingList(items, SortItemVo.class);
                    if (isFirstCategory) {
                        mMenuFirstCategorySettingController.sortLocalMenuFirstCategory(list);
                    } else {
                        mMenuSecondCategorySettingController.sortLocalMenuSecondCategory(list);
                    }
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                if (ResultHelper.isFailed(result)) {
                    mActivity.dismissLoading();
                    ToastUtils.show(result.message);
                    return;
                }
                dialog.dismiss();
                startQueryData();
            }
        });
    }

    protected void showMenuFirstCategoryDeleteDialog(final MenuFirstCategoryVo firstCategory) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        // The confirm dialog shows the category name; only its DepartTypeID is sent for deletion.
        dialog.setTitle(firstCategory.DepartTypeName);
        dialog.setContentText(R.string.delete);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCategoryDelete(firstCategory.DepartTypeID, null);
            }
        }).show();
    }

    protected void showMenuSecondCategoryEditDialog(MenuSecondCategoryVo secondCategory) {
        // Adding needs a current first category, whose id and name pre-fill the new second
        // category. Editing passes the existing category with edit mode on. Any save reloads all
        // category data.
        if (secondCategory == null && mMenuFirstCategory == null) {
            ToastUtils.show(R.string.exception_goods_first_category_null);
            return;
        }
        MenuSecondCategorySettingDialog dialog = new MenuSecondCategorySettingDialog(mActivity);
        if (secondCategory == null) {
            MenuSecondCategoryVo data = new MenuSecondCategoryVo();
            data.DepartTypeID = mMenuFirstCategory.DepartTypeID;
            data.DepartTypeName = mMenuFirstCategory.DepartTypeName;
            dialog.setTitle(ResTemplate.add_menu_second_category.resId());
            dialog.setData(data);
        } else {
            dialog.setTitle(R.string.edit);
            dialog.setIsEdit(true);
            dialog.setData(secondCategory);
        }
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuSecondCategoryVo>() {
            @Override
            public void onSetting(MenuSecondCategoryVo data) {
                startQueryData();
            }
        });
    }

    protected void showMenuSecondCategoryDeleteDialog(final MenuSecondCategoryVo secondCategory) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        // Only the category's MenuTypeID is sent for deletion.
        dialog.setTitle(ResTemplate.ok_delete_menu_second_category.resId());
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCategoryDelete(null, secondCategory.MenuTypeID);
            }
        }).show();
    }

    /**
     * 删除一级分类（departTypeId）或二级分类（menuTypeId）
     */
    private void startCategoryDelete(final String departTypeId, final String menuTypeId) {
        // Exactly one id is non-null. departTypeId selects the first-category delete, and
        // otherwise the second-category delete runs with a settings object. On success both
        // remembered positions reset to 0, because the deleted tab may have been the selected one,
        // and the reload then dismisses the loading.
        mActivity.showLoading(false);
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                String userId = LoginManager.getInstance().getUserID();
                try {
                    if (departTypeId != null) {
                        mMenuFirstCategorySettingController.deleteMenuFirstCategory(departTypeId, userId);
                    } else {
                        MenuSecondCategorySettingVo vo = new MenuSecondCategorySettingVo();
                        vo.menuTypeId = menuTypeId;
                        vo.userId = userId;
                        mMenuSecondCategorySettingController.deleteMenuSecondCategory(vo);
                    }
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                if (ResultHelper.isFailed(result)) {
                    mActivity.dismissLoading();
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.delete_success);
                mLastFirstCategoryPosition = 0;
                mLastSecondCategoryPosition = 0;
                startQueryData();
            }
        });
    }

    /*--------------------------------- 菜品 ---------------------------------*/

    protected void setupMenuGridView() {
        // The column count comes from CommUtils.getGoodsNumber. Taps run the before-tap hook and
        // then the normal tap path.
        mMenuListAdapter = CommUtils.newMenuListAdapter(mActivity);
        mGridView.setNumColumns(CommUtils.getGoodsNumber());
        setAutoLoadMore(true);
        setAdapter(mMenuListAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo menu = mMenuListAdapter.getItem(position);
                doBeforeMenuGridViewItemClick(menu);
                doMenuGridViewItemClick(menu);
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo menu = mMenuListAdapter.getItem(position);
                // A long press on the "0" add placeholder is consumed without opening any menu.
                if (CheckUtils.isEquals(menu.MenuID, "0")) {
                    return true;
                }
                // 主收银机可编辑菜品，副收银机只能沽清
                doMenuGridViewItemLongClick(menu, mMenuListAdapter);
                // Both handlers are called on every long press, and each is guarded by its own
                // annotation.
                doViceCashierMenuGridViewItemLongClick(menu, mMenuListAdapter);
                return true;
            }
        });
    }

    @LoginPrivilege(deviceType = 1, value = UserPrivilege2Enum.SETTING_GOODS)
    protected void doMenuGridViewItemLongClick(MenuVo menu, ArrayAdapter adapter) {
        // Rows carry keys, so MenuOptItemClickListener dispatches correctly whichever optional
        // rows appear. Barcode printing needs barcodes and a non-set goods, and the stock record
        // needs stock enabled. Price tags need a non-food store, and pay codes need a non-set
        // goods. The sale-out and shelf labels follow the current state.
        List<ListDialog.Item> itemList = Lists.newArrayList();
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.edit)).setKey(0));
        itemList.add(new ListDialog.Item(ResUtils.getString(menu.isSaleOut == 1 ? R.string.cancel_sale_out : R.string.sale_out)).setKey(1));
        itemList.add(new ListDialog.Item(ResUtils.getString(menu.isDeleted == 2 ? R.string.goods_drop_up : R.string.goods_drop_down)).setKey(2));
        if (!CheckUtils.isEmpty(menu.barCodeList) && !CommUtils.isSetGoods(menu)) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.print_barcode)).setKey(3));
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.print_barcode_old)).setKey(7));
        }
        if (CommUtils.enableStock(menu)) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.stock_change_record)).setKey(5));
        }
        if (!StoreCache.isFoodBusinessType()) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.print_price_tag)).setKey(6));
        }
        if (!CommUtils.isSetGoods(menu)) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.create_pay_code)).setKey(8));
        }
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.sort)).setKey(9));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.delete)).setKey(4));

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(menu.MenuName);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new MenuOptItemClickListener(this, itemList, menu, adapter)).show();
    }

    /**
     * 副收银机长按菜品只能沽清
     */
    @ViceCashier
    protected void doViceCashierMenuGridViewItemLongClick(final MenuVo menu, final ArrayAdapter adapter) {
        // Offers only the sale-out toggle, and any row click opens the sale-out confirm.
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        itemList.add(new ListDialog.Item(ResUtils.getString(menu.isSaleOut == 1 ? R.string.cancel_sale_out : R.string.sale_out)).setKey(1));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(menu.MenuName);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMenuSellOutDialog(menu, adapter);
            }
        }).show();
    }

    protected void showMenuEditOptDialog(MenuVo menu, ArrayAdapter adapter) {
        // Sets, clothing goods and other goods each get their own settings dialog, with the
        // category from getMenuSecondCategory. Clothing data first goes through
        // CommUtils.menuUpdateBarcode. Any save reloads all category data.
        MenuSecondCategoryVo category = getMenuSecondCategory(menu);
        OnSettingListener<MenuVo> listener = new OnSettingListener<MenuVo>() {
            @Override
            public void onSetting(MenuVo data) {
                startQueryData();
            }
        };
        if (menu.IsMenuSets == 1) {
            MenuSetSettingDialog dialog = new MenuSetSettingDialog(mActivity);
            dialog.setTitle(R.string.edit_menu);
            dialog.setIsEdit(true);
            dialog.setData(menu);
            dialog.setCategory(category);
            dialog.show();
            dialog.setOnSettingListener(listener);
        } else if (CheckUtils.isEquals(menu.goodsType, "clothing")) {
            ClothingGoodsSettingDialog dialog = new ClothingGoodsSettingDialog(mActivity);
            dialog.setTitle(R.string.update_clothing_goods);
            dialog.setIsEdit(true);
            dialog.setCategory(category);
            dialog.setData(CommUtils.menuUpdateBarcode(menu));
            dialog.show();
            dialog.setOnSettingListener(listener);
        } else {
            MenuSettingDialog dialog = new MenuSettingDialog(mActivity);
            dialog.setTitle(R.string.edit_menu);
            dialog.setIsEdit(true);
            dialog.setData(menu);
            dialog.setCategory(category);
            dialog.show();
            dialog.setOnSettingListener(listener);
        }
    }

    private MenuSecondCategoryVo getMenuSecondCategory(MenuVo menu) {
        // Uses the selected second category unless it is the all tab (-100). In that case a
        // category is built from the goods' own type, department and attribute fields, so editing
        // from the all tab keeps the goods' real category.
        if (mMenuSecondCategory != null && !CheckUtils.isEquals(mMenuSecondCategory.MenuTypeID, "-100")) {
            return mMenuSecondCategory;
        }
        MenuSecondCategoryVo category = new MenuSecondCategoryVo();
        category.MenuTypeID = menu.MenuTypeID;
        category.MenuTypeName = menu.MenuTypeName;
        category.DepartTypeID = menu.DepartTypeID;
        category.DepartTypeName = menu.DepartTypeName;
        category.attributeConfigJson = menu.MenuTypeAttributeConfigJson;
        return category;
    }

    /**
     * 沽清/取消沽清
     */
    protected void showMenuSellOutDialog(final MenuVo menu, final ArrayAdapter adapter) {
        // The target is the opposite of the current state: sold-out 1 becomes 0, and anything else
        // becomes 1.
        final int state = menu.isSaleOut == 1 ? 0 : 1;
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(menu.MenuName);
        dialog.setContentText(state == 1 ? R.string.sale_out : R.string.cancel_sale_out);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenuStateUpdate(menu, adapter, state, true);
            }
        }).show();
    }

    /**
     * 上架/下架
     */
    protected void showMenuStateUpdateDialog(final MenuVo menu, final ArrayAdapter adapter) {
        // Shelf toggle: isDeleted 2 becomes 0, and anything else becomes 2. The dialog text
        // follows the target state.
        final int state = menu.isDeleted == 2 ? 0 : 2;
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(menu.MenuName);
        dialog.setContentText(state == 2 ? R.string.tips_drop_down : R.string.tips_drop_up);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenuStateUpdate(menu, adapter, state, false);
            }
        }).show();
    }

    private void startMenuStateUpdate(final MenuVo menu, final ArrayAdapter adapter, final int state, final boolean isSaleOut) {
        // isSaleOut selects both the controller call and the field written back. The goods object
        // is changed only after the call succeeds, and the adapter is then redrawn.
        mActivity.showLoading(false);
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                MenuSettingStateVo vo = new MenuSettingStateVo();
                vo.menuId = menu.MenuID;
                vo.userId = LoginManager.getInstance().getUserID();
                vo.state = state;
                try {
                    if (isSaleOut) {
                        mMenuSettingController.updateMenuSaleOut(vo);
                    } else {
                        mMenuSettingController.updateMenuState(vo);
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
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                if (isSaleOut) {
                    menu.isSaleOut = state;
                } else {
                    menu.isDeleted = state;
                }
                adapter.notifyDataSetChanged();
                ToastUtils.show(R.string.operate_success);
            }
        });
    }

    protected void showMenuDeleteDialog(MenuVo menu, ArrayAdapter adapter) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.ok_delete_goods);
        dialog.setContentText(menu.MenuName);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        // The confirm button runs MenuDeleteClickListener, which calls startMenuDelete with this
        // goods and adapter.
        dialog.setOnRightButtonClickListener(new MenuDeleteClickListener(this, menu, adapter)).show();
    }

    @SuppressWarnings("unchecked")
    protected void startMenuDelete(final MenuVo menu, final ArrayAdapter adapter) {
        // On success the goods is removed from the passed adapter and from the current second
        // category's cached menuList, so returning to that tab does not show it again.
        mActivity.showLoading(false);
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                MenuSettingDeleteVo vo = new MenuSettingDeleteVo();
                vo.menuId = menu.MenuID;
                vo.userId = LoginManager.getInstance().getUserID();
                try {
                    mMenuSettingController.deleteMenu(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                adapter.remove(menu);
                if (mMenuSecondCategory != null && mMenuSecondCategory.menuList != null) {
                    mMenuSecondCategory.menuList.remove(menu);
                }
                ToastUtils.show(R.string.delete_success);
            }
        });
    }

    protected void showPrintBarcodeDialog(MenuVo menu) {
        // All three print dialogs receive the goods after CommUtils.menuUpdateBarcode.
        BarcodePrintDialog dialog = new BarcodePrintDialog(mActivity);
        dialog.setData(CommUtils.menuUpdateBarcode(menu));
        dialog.show();
    }

    protected void showPrintBarcodeOldDialog(MenuVo menu) {
        BarcodePrintOldDialog dialog = new BarcodePrintOldDialog(mActivity);
        dialog.setData(CommUtils.menuUpdateBarcode(menu));
        dialog.show();
    }

    protected void showPrintPriceTagDialog(MenuVo menu) {
        PriceTagPrintDialog dialog = new PriceTagPrintDialog(mActivity);
        dialog.setData(CommUtils.menuUpdateBarcode(menu));
        dialog.show();
    }

    protected void showGoodsStockOutInRecordDialog(MenuVo menu) {
        RetailGoodsStockOutInRecordDialog dialog = new RetailGoodsStockOutInRecordDialog(mActivity);
        dialog.setTitle(R.string.stock_change_record);
        dialog.setData(menu);
        dialog.show();
    }

    /**
     * 生成商品收款码：每个单位一条
     */
    protected void showPayCodeMenuCreateDialog(MenuVo menu) {
        // Goods without units give one entry from the goods' own unit and first price. Goods with
        // units give one entry per unit with its price code, so a goods with two units yields two
        // pay codes.
        List<PayCodeMenu> list = Lists.newArrayList();
        if (CheckUtils.isEmpty(menu.menuUnitList)) {
            PayCodeMenu item = new PayCodeMenu();
            item.menuId = menu.MenuID;
            item.menuName = menu.MenuName;
            item.menuUnitName = menu.MenuUnit;
            item.menuPrice = menu.MenuPrice1;
            list.add(item);
        } else {
            for (MenuUnitVo menuUnit : menu.menuUnitList) {
                PayCodeMenu item = new PayCodeMenu();
                item.menuId = menu.MenuID;
                item.menuName = menu.MenuName;
                item.menuUnitPriceCode = menuUnit.menuUnitPriceCode;
                item.menuUnitName = CommUtils.getMenuUnitName(menuUnit);
                item.menuPrice = menuUnit.MenuPrice1;
                list.add(item);
            }
        }
        MenuPayCodeCreateDialog dialog = new MenuPayCodeCreateDialog(mActivity);
        dialog.setData(list);
        dialog.show();
    }

    /**
     * 当前二级分类下的菜品排序
     */
    protected void showMenuSortDialog() {
        // Needs a current second category. Items are numbered by list position and the add
        // placeholder is skipped, so the first real goods gets 0. The dialog is told not to sort
        // locally.
        if (mMenuSecondCategory == null) {
            ToastUtils.show(R.string.goods_category_null);
            return;
        }
        List<GoodsCategorySortItem> items = Lists.newArrayList();
        for (MenuVo menu : mMenuListAdapter.getList()) {
            if (CheckUtils.isEquals(menu.MenuID, "0")) {
                continue;
            }
            items.add(new GoodsCategorySortItem(menu.MenuID, menu.MenuName, items.size()));
        }
        final GoodsSortDialog dialog = new GoodsSortDialog(mActivity);
        dialog.setTitle(R.string.sort);
        dialog.setIsLocalSort(false);
        dialog.setData(items);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<List<GoodsCategorySortItem>>() {
            @Override
            public void onSetting(final List<GoodsCategorySortItem> data) {
                startMenuSort(dialog, data);
            }
        });
    }

    private void startMenuSort(final GoodsSortDialog dialog, final List<GoodsCategorySortItem> items) {
        // After saving, the current category's loadState returns to 0, so notifyMenuView drops its
        // cache and reloads it in the new order.
        mActivity.showLoading(false);
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mMenuSettingController.sortMenu(MappingUtils.mappingList(items, SortItemVo.class));
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                dialog.dismiss();
                mMenuSecondCategory.loadState = 0;
                notifyMenuView(mMenuSecondCategory);
            }
        });
    }

    /**
     * 添加菜品入口：按业态选择商品类型
     */
    protected void showMenuAddSelectDialog(final MenuVo menu) {
        // Clothing stores go straight to the clothing form. Other stores choose plain goods (key
        // 0) or a set (any other key).
        if (StoreCache.isClothingBusinessType()) {
            showClothingGoodsAddDialog(menu);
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
                if (itemList.get(position).key == 0) {
                    showMenuAddDialog(menu);
                } else {
                    showMenuSetAddDialog(menu);
                }
            }
        }).show();
    }

    /**
     * Captures the category chosen when the dialog opened and hands it, with the saved goods, to
     * addMenu.
     */
    private OnSettingListener<MenuVo> newMenuAddListener(final MenuSecondCategoryVo category) {
        return new OnSettingListener<MenuVo>() {
            @Override
            public void onSetting(MenuVo data) {
                addMenu(category, data);
            }
        };
    }

    private MenuSecondCategoryVo prepareAddMenu(MenuVo menu) {
        // Needs a selected second category that is not the all tab; otherwise it shows a toast and
        // returns null. On success the category's id, name and attribute config are written onto
        // the goods passed in, before the add dialog receives it.
        MenuSecondCategoryVo category = mMenuSecondCategory;
        if (category == null || CheckUtils.isEquals(category.MenuTypeID, "-100")) {
            ToastUtils.show(R.string.goods_category_null);
            return null;
        }
        menu.MenuTypeID = category.MenuTypeID;
        menu.MenuTypeName = category.MenuTypeName;
        menu.MenuTypeAttributeConfigJson = category.attributeConfigJson;
        return category;
    }

    protected void showMenuAddDialog(MenuVo menu) {
        MenuSecondCategoryVo category = prepareAddMenu(menu);
        if (category == null) {
            return;
        }
        MenuSettingDialog dialog = new MenuSettingDialog(mActivity);
        dialog.setTitle(ResTemplate.add_menu.resId());
        dialog.setData(menu);
        dialog.setCategory(category);
        dialog.show();
        dialog.setOnSettingListener(newMenuAddListener(category));
    }

    private void showMenuSetAddDialog(MenuVo menu) {
        MenuSecondCategoryVo category = prepareAddMenu(menu);
        if (category == null) {
            return;
        }
        MenuSetSettingDialog dialog = new MenuSetSettingDialog(mActivity);
        dialog.setTitle(ResTemplate.add_set_menu.getString());
        dialog.setData(menu);
        dialog.setCategory(category);
        dialog.show();
        dialog.setOnSettingListener(newMenuAddListener(category));
    }

    protected void showClothingGoodsAddDialog(MenuVo menu) {
        MenuSecondCategoryVo category = prepareAddMenu(menu);
        if (category == null) {
            return;
        }
        ClothingGoodsSettingDialog dialog = new ClothingGoodsSettingDialog(mActivity);
        dialog.setTitle(R.string.add_clothing_goods);
        dialog.setIsEdit(false);
        dialog.setCategory(category);
        dialog.setData(CommUtils.menuUpdateBarcode(menu));
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnSettingListener(newMenuAddListener(category));
    }

    /**
     * 已加载完的分类直接加到列表，否则加载下一页
     */
    private void addMenu(MenuSecondCategoryVo category, MenuVo menu) {
        // A fully loaded category (loadState 2) gets the goods appended to the grid, and its cache
        // is rebuilt from the grid list. Otherwise the next page is requested instead.
        if (category.loadState == 2) {
            mMenuListAdapter.add(menu);
            category.menuList = Lists.newArrayList(mMenuListAdapter.getList());
        } else {
            startLoadMoreData();
        }
        showMenuNoDataView(false);
    }

    /*--------------------------------- 数据 ---------------------------------*/

    /**
     * 查询分类，菜品按分类分页加载
     */
    protected void startQueryData() {
        // A failed query is treated as an empty list, which leaves at most the add placeholder and
        // shows the empty grid. Completion dismisses any activity loading shown by the operation
        // that started the reload.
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
                if (result == null) {
                    result = Lists.newArrayList();
                }
                showFirstCategoryRecyclerView();
                notifyMenuFirstCategory(result);
            }
        });
    }

    private void notifyMenuFirstCategory(List<MenuFirstCategoryVo> list) {
        // Rebuilds both bars from a fresh list. Old second tabs and goods are cleared, and the all
        // and add tabs are inserted before the remembered position is restored. For example, a
        // remembered position of 6 on a five-tab list falls back to 0. Landing on the add
        // placeholder, or on an empty list, shows the empty grid.
        mMenuSecondCategoryAdapter.clear();
        mMenuListAdapter.clear();
        mMenuSecondCategory = null;

        addDefaultAllFirstCategory(list);
        addDefaultMenuFirstCategory(list);
        for (MenuFirstCategoryVo firstCategory : list) {
            if (!CheckUtils.isEquals(firstCategory.DepartTypeID, "0")) {
                addDefaultMenuSecondCategory(firstCategory);
            }
        }

        mLastFirstCategoryPosition = list.size() > mLastFirstCategoryPosition ? mLastFirstCategoryPosition : 0;
        mMenuFirstCategoryAdapter.clear();
        mMenuFirstCategoryAdapter.addAll(list);
        mMenuFirstCategoryAdapter.setSelectPosition(mLastFirstCategoryPosition);
        mMenuFirstCategoryAdapter.notifyDataSetChanged();
        if (list.isEmpty() || CheckUtils.isEquals(list.get(mLastFirstCategoryPosition).DepartTypeID, "0")) {
            mMenuFirstCategory = null;
            showMenuNoDataView(true);
            return;
        }
        notifyMenuSecondCategory(list.get(mLastFirstCategoryPosition));
    }

    private void notifyMenuSecondCategory(MenuFirstCategoryVo firstCategory) {
        // Same restore rule for the second bar. With no second categories, or with the "0" add
        // placeholder selected, mMenuSecondCategory stays null and the empty grid shows.
        mMenuFirstCategory = firstCategory;
        mMenuListAdapter.clear();
        List<MenuSecondCategoryVo> list = firstCategory.secondCategoryList;
        if (CheckUtils.isEmpty(list)) {
            list = Lists.newArrayList();
        }
        mLastSecondCategoryPosition = list.size() > mLastSecondCategoryPosition ? mLastSecondCategoryPosition : 0;
        mMenuSecondCategoryAdapter.clear();
        mMenuSecondCategoryAdapter.addAll(list);
        mMenuSecondCategoryAdapter.setSelectPosition(mLastSecondCategoryPosition);
        mMenuSecondCategoryAdapter.notifyDataSetChanged();
        if (list.isEmpty() || CheckUtils.isEquals(list.get(mLastSecondCategoryPosition).MenuTypeID, "0")) {
            mMenuSecondCategory = null;
            showMenuNoDataView(true);
            return;
        }
        notifyMenuView(list.get(mLastSecondCategoryPosition));
    }

    private void notifyMenuView(MenuSecondCategoryVo secondCategory) {
        // Each second category caches its goods in menuList, with loadOffset counting the pages
        // fetched. loadState 0 resets the cache and starts a refresh, and 1 (more pages exist)
        // re-enables load-more. 2 (complete) shows the cache as it is. Stock is shown only when
        // the category allows it and the stock switch is on.
        mMenuSecondCategory = secondCategory;
        mMenuListAdapter.setShowStock(secondCategory.enableStock && CommonConfigCache.stockSwitch());
        if (secondCategory.loadState == 0) {
            secondCategory.menuList = Lists.newArrayList();
            secondCategory.loadOffset = 0;
            startRefreshData();
            return;
        }
        if (secondCategory.loadState != 2) {
            resetLoadMore();
        }
        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(secondCategory.menuList)) {
            mMenuListAdapter.addAll(secondCategory.menuList);
        }
        showMenuNoDataView(mMenuListAdapter.isEmpty());
    }

    @Override
    protected void startLoadMoreData() {
        // The category and its paging values are captured on the main thread. The offset is pages
        // fetched times mLimit, so loadOffset 2 with a limit of 30 asks for rows 60 to 89. With no
        // current category, load-more ends at once.
        final MenuSecondCategoryVo category = mMenuSecondCategory;
        if (category == null) {
            mLoadMoreContainer.loadMoreFinish(false, true);
            return;
        }
        final String departTypeId = category.DepartTypeID;
        final String menuTypeId = category.MenuTypeID;
        final int offset = category.loadOffset * mLimit;
        final int limit = mLimit;
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuVo>>() {
            // Set on the background thread and read in onPostExecute to tell a failure apart from
            // an empty page.
            private MException mError;

            @Override
            public List<MenuVo> doInBackground() {
                try {
                    return mMenuQueryController.queryMenuVoListByMenuTypeID(departTypeId, menuTypeId, offset, limit);
                } catch (MException e) {
                    e.printStackTrace();
                    mError = e;
                    return null;
                }
            }

            @Override
            public void onPostExecute(List<MenuVo> result) {
                // A failure leaves the cache untouched, and load-more is closed only if this
                // category is still shown.
                if (mError != null) {
                    ToastUtils.show(ResultHelper.result(mError).message);
                    if (category == mMenuSecondCategory) {
                        mLoadMoreContainer.loadMoreFinish(mMenuListAdapter.isEmpty(), true);
                    }
                    return;
                }
                // 分类已切换时丢弃结果，只更新缓存
                boolean hasMore = !CheckUtils.isEmpty(result) && result.size() == limit;
                if (category.menuList == null) {
                    category.menuList = Lists.newArrayList();
                }
                if (!CheckUtils.isEmpty(result)) {
                    // Fresh objects take over the selected-map entries, so grid marks survive a
                    // reload.
                    markSelectedMenu(result);
                    category.menuList.addAll(result);
                }
                if (!hasMore) {
                    addDefaultMenu(category, category.menuList);
                    category.loadState = 2;
                } else {
                    category.loadState = 1;
                }
                category.loadOffset++;
                if (category != mMenuSecondCategory) {
                    return;
                }
                // The grid is rebuilt from the whole cache rather than by appending the page, so
                // earlier pages and the placeholder keep their order.
                mMenuListAdapter.clear();
                mMenuListAdapter.addAll(category.menuList);
                mLoadMoreContainer.loadMoreFinish(mMenuListAdapter.isEmpty(), hasMore);
                addOffset();
                showMenuNoDataView(mMenuListAdapter.isEmpty());
            }
        });
    }

    /**
     * 重新加载的菜品保持已点的选中状态
     */
    private void markSelectedMenu(List<MenuVo> list) {
        // Copies selectCount onto each newly loaded object and puts that object into
        // mSelectedMenuMap. Later orderMenu and removeBillItem calls then update the instance the
        // grid shows.
        for (MenuVo menu : list) {
            MenuVo selectMenu = mSelectedMenuMap.get(menu.MenuID);
            if (selectMenu != null) {
                menu.isSelect = true;
                menu.selectCount = selectMenu.selectCount;
                mSelectedMenuMap.put(menu.MenuID, menu);
            }
        }
    }

    private void showMenuNoDataView(boolean isShow) {
        mNoDataFrame.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 每个一级分类下加"全部"二级分类，最前面加"全部"一级分类
     */
    private void addDefaultAllFirstCategory(List<MenuFirstCategoryVo> list) {
        // Skipped for an empty list or single-level mode. Every first category gets an all second
        // tab at its front, and a new all first category (id -100) holding only its own all tab is
        // inserted at index 0. For example, [Drinks, Food] becomes [All, Drinks, Food], and each
        // starts with an all tab.
        if (CheckUtils.isEmpty(list) || CommUtils.onlyOneCategory()) {
            return;
        }
        for (MenuFirstCategoryVo firstCategory : list) {
            if (firstCategory.secondCategoryList == null) {
                firstCategory.secondCategoryList = Lists.newArrayList();
            }
            firstCategory.secondCategoryList.add(0, newDefaultAllSecondCategory(firstCategory));
        }
        MenuFirstCategoryVo allFirstCategory = new MenuFirstCategoryVo();
        allFirstCategory.DepartTypeID = "-100";
        allFirstCategory.DepartTypeName = ResUtils.getString(R.string.all);
        allFirstCategory.secondCategoryList = Lists.newArrayList();
        allFirstCategory.secondCategoryList.add(newDefaultAllSecondCategory(allFirstCategory));
        list.add(0, allFirstCategory);
    }

    private MenuSecondCategoryVo newDefaultAllSecondCategory(MenuFirstCategoryVo firstCategory) {
        // All tabs use MenuTypeID -100 with their first category's DepartTypeID. The category
        // handlers skip -100, and getMenuVo searches it as a wildcard. Stock display is enabled
        // and menuList starts empty.
        MenuSecondCategoryVo secondCategory = new MenuSecondCategoryVo();
        secondCategory.DepartTypeID = firstCategory.DepartTypeID;
        secondCategory.DepartTypeName = firstCategory.DepartTypeName;
        secondCategory.MenuTypeID = "-100";
        secondCategory.MenuTypeName = ResUtils.getString(R.string.all);
        secondCategory.enableStock = true;
        secondCategory.menuList = Lists.newArrayList();
        return secondCategory;
    }

    /**
     * 主收银机有商品设置权限时，分类末尾加"添加分类"
     */
    @LoginPrivilege(deviceType = 1, value = UserPrivilege2Enum.SETTING_GOODS)
    protected void addDefaultMenuFirstCategory(List<MenuFirstCategoryVo> list) {
        // Appends the "0" add tab at the end of the first bar. notifyMenuFirstCategory skips it
        // when adding second-level add tabs.
        if (CommUtils.onlyOneCategory()) {
            return;
        }
        MenuFirstCategoryVo addCategory = new MenuFirstCategoryVo();
        addCategory.DepartTypeID = "0";
        addCategory.DepartTypeName = ResTemplate.add_menu_first_category.getString();
        addCategory.secondCategoryList = Lists.newArrayList();
        list.add(addCategory);
    }

    @LoginPrivilege(deviceType = 1, value = UserPrivilege2Enum.SETTING_GOODS)
    protected void addDefaultMenuSecondCategory(MenuFirstCategoryVo firstCategory) {
        // The all first category gets no add tab; every other first category gets a "0" add tab at
        // the end of its second list.
        if (CheckUtils.isEquals(firstCategory.DepartTypeID, "-100")) {
            return;
        }
        if (firstCategory.secondCategoryList == null) {
            firstCategory.secondCategoryList = Lists.newArrayList();
        }
        MenuSecondCategoryVo addCategory = new MenuSecondCategoryVo();
        addCategory.DepartTypeID = firstCategory.DepartTypeID;
        addCategory.DepartTypeName = firstCategory.DepartTypeName;
        addCategory.MenuTypeID = "0";
        addCategory.MenuTypeName = ResTemplate.add_menu_second_category.getString();
        firstCategory.secondCategoryList.add(addCategory);
    }

    /**
     * 分类菜品加载完后，末尾加"添加菜品"
     */
    @LoginPrivilege(deviceType = 1, value = UserPrivilege2Enum.SETTING_GOODS)
    protected void addDefaultMenu(MenuSecondCategoryVo secondCategory, List<MenuVo> list) {
        // Never added under all tabs, and only once per list: a list that already holds a "0"
        // goods is left as it is.
        if (CheckUtils.isEquals(secondCategory.MenuTypeID, "-100")) {
            return;
        }
        for (MenuVo menu : list) {
            if (CheckUtils.isEquals(menu.MenuID, "0")) {
                return;
            }
        }
        MenuVo addMenu = new MenuVo();
        addMenu.MenuID = "0";
        addMenu.MenuName = ResTemplate.add_menu.getString();
        list.add(addMenu);
    }

    /**
     * 在已加载的分类缓存中查找菜品
     */
    protected MenuVo getMenuVo(String menuTypeID, String menuID) {
        // Scans every loaded second category whose MenuTypeID matches or that is an all tab
        // (-100), skipping those with no loaded goods. It returns the first goods with the id,
        // which may come from an all list, and null if no matching category has loaded it yet.
        List<MenuFirstCategoryVo> list = mMenuFirstCategoryAdapter.getList();
        if (CheckUtils.isEmpty(list)) {
            return null;
        }
        for (MenuFirstCategoryVo firstCategory : list) {
            if (CheckUtils.isEmpty(firstCategory.secondCategoryList)) {
                continue;
            }
            for (MenuSecondCategoryVo secondCategory : firstCategory.secondCategoryList) {
                if (CheckUtils.isEmpty(secondCategory.menuList)) {
                    continue;
                }
                if (!CheckUtils.isEquals(secondCategory.MenuTypeID, menuTypeID) && !CheckUtils.isEquals(secondCategory.MenuTypeID, "-100")) {
                    continue;
                }
                for (MenuVo menu : secondCategory.menuList) {
                    if (CheckUtils.isEquals(menu.MenuID, menuID)) {
                        return menu;
                    }
                }
            }
        }
        return null;
    }
}

/*
 * Shows the details of one stock bill (in, out or inventory count) in a right-side pop dialog,
 * with labels and layout switched by stockInventoryInOut. setData must be called after
 * construction: it fills the header, groups detail lines by menuID into rows, and then either
 * loads those rows straight into the adapter (in/out) or sorts them into four inventory tabs held
 * in mInventoryTabMap. The same bill and lines are kept in mPrintStockBillVo, which the two print
 * buttons read on a background task before reporting the outcome with a toast.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.StockBatchRecordTypeEnum;
import com.norrilio.constant.res.StockInventoryOptTypeEnum;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.GoodsStockBill;
import com.norrilio.model.http.entity.GoodsStockBillDetail;
import com.norrilio.model.http.entity.GoodsStockBillDetailSpecification;
import com.norrilio.model.service.template.entity.PrintStockBillVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.GoodsStockBillDetailSpecificationListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 入库单/出库单/盘点单 详情
 */
public class GoodsStockBillDetailDialog extends TitleDialog {
    @ViewId(R.id.mBottomRightLayout)
    private View mBottomRightLayout;

    @ViewId(R.id.mTypeLayout)
    private View mTypeLayout;
    @ViewId(R.id.mBillIDText)
    private TextView mBillIDText;
    @ViewId(R.id.mTypeText)
    private TextView mTypeText;
    @ViewId(R.id.mUserNameText)
    private TextView mUserNameText;
    @ViewId(R.id.mGoodsListView)
    private ListView mGoodsListView;
    @ViewId(R.id.mTotalSumText)
    private TextView mTotalSumText;
    @ViewId(R.id.mAmountText)
    private TextView mAmountText;

    @ViewId(R.id.mTitleTopLayout)
    private View mTitleTopLayout;
    @ViewId(R.id.mTitleBottomLayout)
    private View mTitleBottomLayout;
    @ViewId(R.id.mInventoryTabLayout)
    private View mInventoryTabLayout;
    @ViewId(R.id.mInventoryTabLine)
    private View mInventoryTabLine;
    @ViewId(R.id.mInventoryTabAllLayout)
    private View mInventoryTabAllLayout;
    @ViewId(R.id.mInventoryTabProfitLayout)
    private View mInventoryTabProfitLayout;
    @ViewId(R.id.mInventoryTabLossLayout)
    private View mInventoryTabLossLayout;
    @ViewId(R.id.mInventoryTabSameLayout)
    private View mInventoryTabSameLayout;
    @ViewId(R.id.mInventoryTabAllTitleText)
    private TextView mInventoryTabAllTitleText;
    @ViewId(R.id.mInventoryTabProfitTitleText)
    private TextView mInventoryTabProfitTitleText;
    @ViewId(R.id.mInventoryTabLossTitleText)
    private TextView mInventoryTabLossTitleText;
    @ViewId(R.id.mInventoryTabSameTitleText)
    private TextView mInventoryTabSameTitleText;
    @ViewId(R.id.mInventoryTabAllCountText)
    private TextView mInventoryTabAllCountText;
    @ViewId(R.id.mInventoryTabProfitCountText)
    private TextView mInventoryTabProfitCountText;
    @ViewId(R.id.mInventoryTabLossCountText)
    private TextView mInventoryTabLossCountText;
    @ViewId(R.id.mInventoryTabSameCountText)
    private TextView mInventoryTabSameCountText;

    @ViewId(R.id.mTotalSumIndex)
    private TextView mTotalSumIndex;
    @ViewId(R.id.mInventoryText)
    private TextView mInventoryText;
    @ViewId(R.id.mTimeIndex)
    private TextView mTimeIndex;
    @ViewId(R.id.mTypeIndex)
    private TextView mTypeIndex;
    @ViewId(R.id.mAmountIndex)
    private TextView mAmountIndex;

    @ViewId(R.id.mTimeText)
    private TextView mTimeText;
    @ViewId(R.id.mRemarkText)
    private TextView mRemarkText;
    @ViewId(R.id.mItemIndex3)
    private TextView mItemIndex3;

    @ViewId(R.id.mInventoryIndex)
    private TextView mInventoryIndex;
    @ViewId(R.id.mCostPriceIndex)
    private View mCostPriceIndex;
    @ViewId(R.id.mInventoryProfitIndex)
    private View mInventoryProfitIndex;
    @ViewId(R.id.mInventoryCostIndex)
    private View mInventoryCostIndex;
    @ViewId(R.id.mInventoryLossIndex)
    private View mInventoryLossIndex;

    // 盈亏查看依赖下的表头
    @ViewId(R.id.mInventoryBillLayout)
    private View mInventoryBillLayout;
    @ViewId(R.id.mInventoryBillText)
    private TextView mInventoryBillText;

    // 适配器
    private GoodsStockBillDetailSpecificationListAdapter mAdapter;
    @Autowired
    private IPrintController mPrintController;
    @Autowired
    private IMenuQueryController mMenuQueryController;

    // 入库(1)出库(-1)盘点(2)
    private int stockInventoryInOut;
    /**
     * Also the key into mInventoryTabMap, so 0 to 3 here must match the keys written by
     * updateInventoryTabCountView and the indices passed by the tab click listener.
     */
    private int mInventoryTabType = 0; // 盘点单选中的类型（0:全部 1:盈 2:亏 3:持平）

    // 临时缓存变量
    private List<GoodsStockBillDetailSpecification> mTotalOrderList = Lists.newArrayList();
    /**
     * Rebuilt by each updateInventoryTabCountView call; key 0 holds mTotalOrderList itself, and
     * keys 1 to 3 are only present when at least one line falls into that category.
     */
    private Map<Integer, List<GoodsStockBillDetailSpecification>> mInventoryTabMap = Maps.newHashMap();

    // 打印使用变量
    private PrintStockBillVo mPrintStockBillVo = new PrintStockBillVo();

    /**
     * The constructor stores the mode and wires up the views and click handlers, but no data is
     * shown until setData is called.
     */
    public GoodsStockBillDetailDialog(BaseActivity activity, int stockInventoryInOut) {
        super(activity, HDialog.ShowType.RIGHT_POP, 2.3f);

        this.stockInventoryInOut = stockInventoryInOut;

        // setupView does not read stockInventoryInOut, so the tab listeners are attached in every
        // mode; switchInventoryTabView ignores their clicks outside inventory mode.
        setupView();
    }

    // 设置View
    private void setupView() {
        // 右上按钮
        setRight1Button(R.string.print_ticket);

        // 监听点击
        setViewClick(mBackButton, mRight1Button, mRight2Button);

        // 确定按钮
        mOkButton.setVisibility(View.GONE);

        // 盘点Tab
        setupInventoryTabView();
    }

    // 设置数据
    public void setData(GoodsStockBill bill, List<GoodsStockBillDetail> billItemList) {
        {
            // 打印使用变量
            mPrintStockBillVo.bill = bill;
            // The print object keeps the caller's list reference, so both print actions work on
            // the same lines shown here.
            mPrintStockBillVo.billItemList = billItemList;
            mPrintStockBillVo.stockInventoryInOut = stockInventoryInOut;
        }

        // Only the three known modes relabel the header; any other value keeps the layout's
        // default texts.
        if (stockInventoryInOut == -1) {
            mTimeIndex.setText(R.string.goods_stock_out_time2);
            mTypeIndex.setText(R.string.goods_stock_out_type2);
            mAmountIndex.setText(R.string.goods_stock_out_total2);
            mInventoryIndex.setText(R.string.goods_stock_out_total_price2);
            mItemIndex3.setText(R.string.goods_stock_out_total);
        } else if (stockInventoryInOut == 1) {
            // 入库
            mTimeIndex.setText(R.string.goods_stock_in_time2);
            mTypeIndex.setText(R.string.goods_stock_in_type2);
            mAmountIndex.setText(R.string.goods_stock_in_total2);
            mInventoryIndex.setText(R.string.goods_stock_in_total_price2);
            mItemIndex3.setText(R.string.goods_stock_in_total);

            // Only inbound bills get the second button, which onViewClick routes to the barcode
            // tag printing in doPrintTagClick.
            setRight2Button(R.string.print_tag);
        } else if (stockInventoryInOut == 2) {
            // Inventory bills have no type row and use the alternate title layout plus the
            // profit/loss/same tab strip.
            mTypeLayout.setVisibility(View.GONE);
            mTitleTopLayout.setVisibility(View.GONE);
            mTitleBottomLayout.setVisibility(View.VISIBLE);
            mInventoryTabLayout.setVisibility(View.VISIBLE);
            mInventoryTabLine.setVisibility(View.VISIBLE);

            mTimeIndex.setText(R.string.goods_stock_inventory_time2);
            // In inventory mode the amount and inventory label/value pairs are reused for the
            // profit and loss totals filled in below.
            mAmountIndex.setText(R.string.goods_stock_inventory_profit2);
            mInventoryIndex.setText(R.string.goods_stock_inventory_loss2);
        }

        // 初始化单据基本信息
        mBillIDText.setText(bill.billID);
        mTimeText.setText(bill.archiveTime);
        mTypeText.setText(getType(bill.type));
        mUserNameText.setText(bill.archivePerson);
        mRemarkText.setText(CheckUtils.isEmpty(bill.optRemark) ? "" : bill.optRemark);
        mTotalSumText.setText(ParseUtils.parseDouble(bill.totalMenuNum));

        if (stockInventoryInOut == 2) {
            mAmountText.setText(ParseUtils.decimal2(bill.totalProfit));
            mInventoryText.setText(ParseUtils.decimal2(bill.totalLoss));

            // Inventory mode hides these with GONE, collapsing their space, while in/out mode
            // below uses INVISIBLE so the layout keeps its spacing.
            mAmountIndex.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);
            mAmountText.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);
            mInventoryIndex.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);
            mInventoryText.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);
        } else {
            mAmountText.setText(ParseUtils.parseDouble(bill.totalQty));
            mInventoryText.setText(ParseUtils.decimal2(bill.totalSum));

            mInventoryIndex.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.INVISIBLE);
            mInventoryText.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.INVISIBLE);
        }

        // There is no else branch, so when cost prices may be shown these column headers keep
        // whatever visibility the layout gives them.
        if(!CommUtils.isShowCostPrice()){
            // 隐藏成本价和盘赢盘亏成本
            mCostPriceIndex.setVisibility(View.GONE);
            mInventoryProfitIndex.setVisibility(View.GONE);
            mInventoryLossIndex.setVisibility(View.GONE);
            mInventoryCostIndex.setVisibility(View.GONE);
        }

        // 盈亏查看
        if (bill.type.equals(StockBatchRecordTypeEnum.INVENTORY_PROFIT.getId())) {
            mInventoryBillLayout.setVisibility(View.VISIBLE);
            mInventoryBillText.setText(bill.linkInventoryId);
        } else {
            mInventoryBillLayout.setVisibility(View.GONE);
        }

        // 按照账目组装数据
        Map<String, GoodsStockBillDetailSpecification> specificationMap = new LinkedHashMap<>();
        for (GoodsStockBillDetail item : billItemList) {
            GoodsStockBillDetailSpecification specification = specificationMap.get(item.menuID);
            if (specification == null) {
                specification = new GoodsStockBillDetailSpecification();
                // The row name comes from the first line seen for that menuID; with an article
                // number N1 and item name Cola it becomes "N1/Cola".
                specification.name = item.itemName;
                if (!CheckUtils.isEmpty(item.articleNumber)) {
                    specification.name = (item.articleNumber + "/" + specification.name);
                }

                specificationMap.put(item.menuID, specification);
            }
            specification.goodsStockBillDetailList.add(item);
        }

        // 设置适配器
        mTotalOrderList = new ArrayList<>(specificationMap.values());
        // The adapter starts empty and is filled by the calls below; which of them does the
        // filling depends on the mode.
        mAdapter = new GoodsStockBillDetailSpecificationListAdapter(mActivity, new ArrayList<>(),
                stockInventoryInOut);
        mGoodsListView.setAdapter(mAdapter);

        // Order matters: for inventory bills the tab map must be built before switching to tab 0,
        // otherwise the list would come up empty; for in/out bills the last two calls return at
        // once.
        notifyStockAdapter();
        updateInventoryTabCountView();
        switchInventoryTabView(0);
    }

    /**
     * Loads every grouped row into the adapter for in/out bills; inventory bills skip it because
     * the selected tab decides the list contents.
     */
    private void notifyStockAdapter() {
        if (CheckUtils.isOrEquals(stockInventoryInOut, new long[]{2L})) {
            return;
        }
        mAdapter.clear();
        if (!CheckUtils.isEmpty(mTotalOrderList)) {
            mAdapter.addAll(mTotalOrderList);
        }
    }

    /**
     * One listener serves all four tabs, telling them apart by view identity and mapping them to
     * tab indices 0 to 3.
     */
    private void setupInventoryTabView() {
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

    /**
     * Records the selected tab, marks only that tab's title and count as selected, and refills the
     * adapter from mInventoryTabMap; a tab with no lines has no map entry and leaves the list
     * empty.
     */
    private void switchInventoryTabView(int type) {
        if (!CheckUtils.isOrEquals(stockInventoryInOut, new long[]{2L})) {
            return;
        }

        // 设置View
        mInventoryTabType = type;
        mInventoryTabAllTitleText.setSelected(type == 0);
        mInventoryTabAllCountText.setSelected(type == 0);
        mInventoryTabProfitTitleText.setSelected(type == 1);
        mInventoryTabProfitCountText.setSelected(type == 1);
        mInventoryTabLossTitleText.setSelected(type == 2);
        mInventoryTabLossCountText.setSelected(type == 2);
        mInventoryTabSameTitleText.setSelected(type == 3);
        mInventoryTabSameCountText.setSelected(type == 3);

        // 设置适配器
        mAdapter.clear();
        List<GoodsStockBillDetailSpecification> specificationList = mInventoryTabMap.get(type);
        if (!CheckUtils.isEmpty(specificationList)) {
            mAdapter.addAll(specificationList);
        }
    }

    /**
     * Splits each grouped row into per-category copies and counts lines, not rows, for the tab
     * badges.
     */
    private void updateInventoryTabCountView() {
        if (!CheckUtils.isOrEquals(stockInventoryInOut, new long[]{2L})) {
            return;
        }

        mInventoryTabMap.clear();

        int all = 0;
        int profit = 0;
        int loss = 0;
        int same = 0;

        // With an empty bill the map stays empty and every badge shows 0.
        if (!CheckUtils.isEmpty(mTotalOrderList)) {
            mInventoryTabMap.put(0, mTotalOrderList);
            for (GoodsStockBillDetailSpecification specification : mTotalOrderList) {
                if (specification.goodsStockBillDetailList == null) {
                    continue;
                }

                List<GoodsStockBillDetail> profitList = Lists.newArrayList();
                List<GoodsStockBillDetail> lossList = Lists.newArrayList();
                List<GoodsStockBillDetail> sameList = Lists.newArrayList();

                for (GoodsStockBillDetail item : specification.goodsStockBillDetailList) {
                    all++;

                    // The checks run in order and each line lands in at most one category: amount
                    // 0 wins even if the profit fields are set, then profit by opt type or
                    // positive totalProfit, then loss. A line matching none counts only toward
                    // all.
                    if (item.amount == 0) {
                        same++;
                        sameList.add(item);
                    } else if (item.optType == StockInventoryOptTypeEnum.INVENTORY_PROFIT.getValue()
                            || item.totalProfit > 0) {
                        profit++;
                        profitList.add(item);
                    } else if (item.optType == StockInventoryOptTypeEnum.INVENTORY_LOSS.getValue()
                            || item.totalLoss > 0) {
                        loss++;
                        lossList.add(item);
                    }
                }

                if (!CheckUtils.isEmpty(profitList)) {
                    List<GoodsStockBillDetailSpecification> specificationList = mInventoryTabMap.get(1);
                    if (specificationList == null) {
                        specificationList = Lists.newArrayList();
                        mInventoryTabMap.put(1, specificationList);
                    }

                    // The mapped row gets its line list replaced by just the profit lines, so the
                    // profit tab shows the same name with only those lines under it.
                    GoodsStockBillDetailSpecification inventorySpecification = MappingUtils.mapping(specification,
                            GoodsStockBillDetailSpecification.class);
                    inventorySpecification.goodsStockBillDetailList = profitList;
                    specificationList.add(inventorySpecification);
                }

                if (!CheckUtils.isEmpty(lossList)) {
                    List<GoodsStockBillDetailSpecification> specificationList = mInventoryTabMap.get(2);
                    if (specificationList == null) {
                        specificationList = Lists.newArrayList();
                        mInventoryTabMap.put(2, specificationList);
                    }

                    // Same pattern as the profit case, carrying only this row's loss lines into
                    // tab 2.
                    GoodsStockBillDetailSpecification inventorySpecification = MappingUtils.mapping(specification,
                            GoodsStockBillDetailSpecification.class);
                    inventorySpecification.goodsStockBillDetailList = lossList;
                    specificationList.add(inventorySpecification);
                }

                if (!CheckUtils.isEmpty(sameList)) {
                    List<GoodsStockBillDetailSpecification> specificationList = mInventoryTabMap.get(3);
                    if (specificationList == null) {
                        specificationList = Lists.newArrayList();
                        mInventoryTabMap.put(3, specificationList);
                    }

                    // Same pattern again for lines with zero amount, placed in tab 3.
                    GoodsStockBillDetailSpecification inventorySpecification = MappingUtils.mapping(specification,
                            GoodsStockBillDetailSpecification.class);
                    inventorySpecification.goodsStockBillDetailList = sameList;
                    specificationList.add(inventorySpecification);
                }
            }
        }

        // The all count can exceed profit + loss + same when some lines match no category.
        mInventoryTabAllCountText.setText(String.valueOf(all));
        mInventoryTabProfitCountText.setText(String.valueOf(profit));
        mInventoryTabLossCountText.setText(String.valueOf(loss));
        mInventoryTabSameCountText.setText(String.valueOf(same));
    }

    /**
     * A TreeSet ordered by menuID keeps the first line for each menuID and drops later ones that
     * compare equal, so the result holds one line per menuID sorted in ascending menuID order.
     */
    private List<GoodsStockBillDetail> removeDuplicate(List<GoodsStockBillDetail> list) {
        Set<GoodsStockBillDetail> set = new TreeSet<>(new Comparator<GoodsStockBillDetail>() {
            @Override
            public int compare(GoodsStockBillDetail o1, GoodsStockBillDetail o2) {
                return o1.menuID.compareTo(o2.menuID);
            }
        });

        set.addAll(list);

        return new ArrayList<>(set);
    }

    /**
     * Copies the list by a Java serialization round trip, which needs every element to be
     * Serializable; any failure prints the stack trace and returns a new empty list instead of
     * throwing.
     */
    private <E> List<E> deepCopy(List<E> src) {
        try{
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            return (List<E>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

    }

    // 获取类型名称
    private String getType(String id) {
        return StockBatchRecordTypeEnum.getNameById(id);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_goods_stock_bill_detail;
    }

    @Override
    protected void onViewClick(View v) {
        // The base handler runs first; then back closes the dialog and the two top-right buttons
        // start ticket printing or tag printing.
        super.onViewClick(v);
        if (v == mBackButton) {
            dismiss();
        } else if (v == mRight1Button) {
            doPrintClick();
        } else if (v == mRight2Button) {
            doPrintTagClick();
        }
    }

    /**
     * Looks up the menu entries for the bill lines in the background and opens the barcode print
     * dialog with them. An MException becomes null, so a failed query and an empty result both end
     * in the same no-data toast.
     */
    private void doPrintTagClick() {
        mActivity.showLoading(false);

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuVo>>() {
            @Override
            public List<MenuVo> doInBackground() {
                try {
                    return mMenuQueryController.queryMenuVoListByGoodsStockBillDetailList(mPrintStockBillVo.billItemList);
                } catch (MException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(List<MenuVo> menuList) {
                LogUtils.d("-----menuList:" + menuList);

                // Loading is dismissed before the result is checked, so the spinner closes on
                // every outcome.
                mActivity.dismissLoading();
                if (CheckUtils.isEmpty(menuList)) {
                    ToastUtils.show(R.string.no_data);
                    return;
                }

                MenuBarcodePrintDialog dialog = new MenuBarcodePrintDialog(mActivity);
                dialog.setData(menuList);
                dialog.show();
            }
        });
    }

    /**
     * Prints the whole bill from mPrintStockBillVo in the background. An MException is turned into
     * a failed Result whose message is shown as a toast; otherwise a success toast is shown.
     */
    private void doPrintClick() {
        mActivity.showLoading(false);

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mPrintController.printStockOutInBillVo(mPrintStockBillVo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                // Dismissed first, so the loading state ends whether printing worked or failed.
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.operate_success);
            }
        });
    }

}

/*
 * Right-side filter panel for stock in/out bills: the user picks a record type tab, a start and
 * end date, and a person from a grid. Pressing OK dismisses the panel and hands those four values
 * to an OnFilterListener. The constructor stores the person list and direction flag, then
 * setupView wires clicks, relabels the type tabs for the direction and fills the grid. Every click
 * goes through onViewClick, which maps each tab to a StockBatchRecordTypeEnum id via selectTab or
 * opens a date picker; choices live in mType, mStartTime, mEndTime and archivePerson until OK
 * reads them.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.StockBatchRecordTypeEnum;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.GoodsStockBillFilterGridAdapter;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.view.base.MGridView;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/**
 * 商品进出库单据筛选对话框
 */
public class GoodsStockBillFilterDialog extends TitleDialog {

    /**
     * stockInventoryInOut is -1 for outbound, 1 for inbound and 2 to hide the type section; both
     * fields are assigned before setupView because setupView and the grid listener read them.
     */
    public GoodsStockBillFilterDialog(BaseActivity activity, List<UserVo> userVoList, int stockInventoryInOut) {
        super(activity, HDialog.ShowType.RIGHT_POP, 5.9f);
        this.userVoList = userVoList;
        this.stockInventoryInOut = stockInventoryInOut;
        setupView();
    }

    /**
     * Source of the person grid; a clicked position other than 0 is looked up by the same index
     * here, so the adapter's positions must match this list's indices.
     */
    private List<UserVo> userVoList;

    private GoodsStockBillFilterGridAdapter mAdapter;

    @ViewId(R.id.mTabFirstTitleIndex)
    private TextView mTabFirstTitleIndex;
    @ViewId(R.id.mTabFirstTitleLayout)
    private View mTabFirstTitleLayout;
    @ViewId(R.id.mAllTypeTab)
    private TextView mAllTypeTab;
    @ViewId(R.id.mHandTypeTab)
    private TextView mHandTypeTab;
    @ViewId(R.id.mBackTypeTab)
    private TextView mBackTypeTab;
    @ViewId(R.id.mProfitTypeTab)
    private TextView mProfitTypeTab;
    @ViewId(R.id.mChangeTypeTab)
    private TextView mChangeTypeTab;
    @ViewId(R.id.mTearTypeTab)
    private TextView mTearTypeTab;

    @ViewId(R.id.mDepositTypeTab)
    private TextView mDepositTypeTab;
    @ViewId(R.id.mPurchaseTypeTab)
    private TextView mPurchaseTypeTab;

    @ViewId(R.id.mStartTimeLayout)
    private View mStartTimeLayout;
    @ViewId(R.id.mStartTimeText)
    private TextView mStartTimeText;

    @ViewId(R.id.mEndTimeLayout)
    private View mEndTimeLayout;
    @ViewId(R.id.mEndTimeText)
    private TextView mEndTimeText;

    @ViewId(R.id.mGridView)
    private MGridView mGridView;

    /**
     * Selected record type id, or null for all types; set only through selectTab so the tab
     * highlighting stays in step with it.
     */
    private String mType;
    /**
     * Chosen dates in the same long form as TimeUtils.nowLong(); 0 means not chosen, which turns
     * off the matching range check and is what OnFilter receives if the user never picks one.
     */
    private long mStartTime, mEndTime;
    /**
     * UserName of the chosen person, or null when position 0 is chosen or nothing was clicked.
     */
    private String archivePerson;

    private void setupView() {
        // Routes all these views to onViewClick; a view left out here would never change the
        // filter.
        setViewClick(mBackButton, mOkButton, mAllTypeTab, mHandTypeTab, mBackTypeTab, mProfitTypeTab, mChangeTypeTab,
                mTearTypeTab, mStartTimeLayout, mStartTimeText, mEndTimeLayout, mEndTimeText, mPurchaseTypeTab,mDepositTypeTab);

        // 类型为2时隐藏类型选择
        if (stockInventoryInOut == 2) {
            mTabFirstTitleIndex.setVisibility(View.GONE);
            mTabFirstTitleLayout.setVisibility(View.GONE);
        }

        mStartTimeText.setText(R.string.select_time);
        mEndTimeText.setText(R.string.select_time);

        // Outbound (-1) and inbound (1) reuse the same seven tabs with different labels, so
        // selectTab and onViewClick must map each tab to the enum id matching its label here, e.g.
        // mHandTypeTab means LOSS when outbound and IN when inbound. For any other value the
        // layout's own labels stay.
        if (stockInventoryInOut == -1) {
            mTabFirstTitleIndex.setText(R.string.goods_stock_out_type);

            mHandTypeTab.setText(R.string.goods_stock_out_loss);
            mBackTypeTab.setText(R.string.goods_stock_out_sales);
            mProfitTypeTab.setText(R.string.goods_stock_out_inventoryLoss);
            mChangeTypeTab.setText(R.string.stock_change_out);
            mTearTypeTab.setText(R.string.tear_out);
            mPurchaseTypeTab.setText(R.string.purchase_stock_back);
            mDepositTypeTab.setText(R.string.stock_deposit_out);
        } else if (stockInventoryInOut == 1) {
            mHandTypeTab.setText(R.string.goods_stock_in_purchase);
            mBackTypeTab.setText(R.string.goods_stock_in_back_goods);
            mProfitTypeTab.setText(R.string.goods_stock_in_profit);
            mChangeTypeTab.setText(R.string.stock_change_in);
            mTearTypeTab.setText(R.string.tear_in);
            mPurchaseTypeTab.setText(R.string.purchase_stock_in);
            mDepositTypeTab.setText(R.string.stock_deposit_in);
        }


        setTitle(R.string.filter);
        // Starts with no type filter, so only the all-types tab is highlighted.
        selectTab(null);

        mAdapter = new GoodsStockBillFilterGridAdapter(mActivity, userVoList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 clears the person filter; other positions read UserName from
                // userVoList at the same index, and the adapter is given the position and redrawn
                // so the highlight moves.
                if (i == 0) {
                    archivePerson = null;
                } else {
                    archivePerson = userVoList.get(i).UserName;
                }
                mAdapter.setSelect(i);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Highlights only the tab whose enum id equals type, or the all-types tab when type is null;
     * equals is called on the enum id, so a null type leaves every type tab unselected. When
     * stockInventoryInOut is neither -1 nor 1, only the all-types tab state changes.
     */
    private void selectTab(String type) {
        mType = type;
        mAllTypeTab.setSelected(mType == null);
        if (stockInventoryInOut == -1) {
            mHandTypeTab.setSelected(StockBatchRecordTypeEnum.LOSS.getId().equals(mType));
            mBackTypeTab.setSelected(StockBatchRecordTypeEnum.SALES.getId().equals(mType));
            mProfitTypeTab.setSelected(StockBatchRecordTypeEnum.INVENTORY_LOSS.getId().equals(mType));
            mChangeTypeTab.setSelected(StockBatchRecordTypeEnum.CHANGE_OUT.getId().equals(mType));
            mTearTypeTab.setSelected(StockBatchRecordTypeEnum.TEAR_OUT.getId().equals(mType));
            mPurchaseTypeTab.setSelected(StockBatchRecordTypeEnum.PURCHASE_BACK.getId().equals(mType));
            mDepositTypeTab.setSelected(StockBatchRecordTypeEnum.DEPOSIT_OUT.getId().equals(mType));
        } else if (stockInventoryInOut == 1) {
            mHandTypeTab.setSelected(StockBatchRecordTypeEnum.IN.getId().equals(mType));
            mBackTypeTab.setSelected(StockBatchRecordTypeEnum.CANCEL.getId().equals(mType));
            mProfitTypeTab.setSelected(StockBatchRecordTypeEnum.INVENTORY_PROFIT.getId().equals(mType));
            mChangeTypeTab.setSelected(StockBatchRecordTypeEnum.CHANGE_IN.getId().equals(mType));
            mTearTypeTab.setSelected(StockBatchRecordTypeEnum.TEAR_IN.getId().equals(mType));
            mPurchaseTypeTab.setSelected(StockBatchRecordTypeEnum.PURCHASE_IN.getId().equals(mType));
            mDepositTypeTab.setSelected(StockBatchRecordTypeEnum.DEPOSIT_IN.getId().equals(mType));
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_goods_stock_bill_filter;
    }

    @Override
    protected void onViewClick(View view) {
        // The base class handles the click first; this method then compares the view by identity
        // against each field.
        super.onViewClick(view);
        if (view == mBackButton) {
            dismiss();
        } else if (view == mOkButton) {
            dismiss();
            if (mFilterListener != null) {
                mFilterListener.OnFilter(mType, mStartTime, mEndTime, archivePerson);
            }
        } else if (view == mStartTimeLayout || view == mStartTimeText) {
            showStartTimeSelectDialog();
        } else if (view == mEndTimeLayout || view == mEndTimeText) {
            showEndTimeSelectDialog();
        } else if (view == mAllTypeTab) {
            selectTab(null);
        } else if (view == mHandTypeTab) {
            // Each type tab resolves by direction; with a direction other than 1 or -1 the click
            // changes nothing.
            if (stockInventoryInOut == 1) {
                selectTab(StockBatchRecordTypeEnum.IN.getId());
            } else if (stockInventoryInOut == -1) {
                selectTab(StockBatchRecordTypeEnum.LOSS.getId());
            }
        } else if (view == mBackTypeTab) {
            if (stockInventoryInOut == 1) {
                selectTab(StockBatchRecordTypeEnum.CANCEL.getId());
            } else if (stockInventoryInOut == -1) {
                selectTab(StockBatchRecordTypeEnum.SALES.getId());
            }
        } else if (view == mProfitTypeTab) {
            if (stockInventoryInOut == 1) {
                selectTab(StockBatchRecordTypeEnum.INVENTORY_PROFIT.getId());
            } else if (stockInventoryInOut == -1) {
                selectTab(StockBatchRecordTypeEnum.INVENTORY_LOSS.getId());
            }
        } else if (view == mChangeTypeTab) {
            if (stockInventoryInOut == 1) {
                selectTab(StockBatchRecordTypeEnum.CHANGE_IN.getId());
            } else if (stockInventoryInOut == -1) {
                selectTab(StockBatchRecordTypeEnum.CHANGE_OUT.getId());
            }
        } else if (view == mTearTypeTab) {
            if (stockInventoryInOut == 1) {
                selectTab(StockBatchRecordTypeEnum.TEAR_IN.getId());
            } else if (stockInventoryInOut == -1) {
                selectTab(StockBatchRecordTypeEnum.TEAR_OUT.getId());
            }
        } else if (view == mPurchaseTypeTab) {
            if (stockInventoryInOut == 1) {
                selectTab(StockBatchRecordTypeEnum.PURCHASE_IN.getId());
            } else if (stockInventoryInOut == -1) {
                selectTab(StockBatchRecordTypeEnum.PURCHASE_BACK.getId());
            }
        }else if (view == mDepositTypeTab) {
            if (stockInventoryInOut == 1) {
                selectTab(StockBatchRecordTypeEnum.DEPOSIT_IN.getId());
            } else if (stockInventoryInOut == -1) {
                selectTab(StockBatchRecordTypeEnum.DEPOSIT_OUT.getId());
            }
        }
    }

    /**
     * Direction flag set by the constructor: -1 outbound, 1 inbound, 2 hides the type choice.
     */
    private int stockInventoryInOut;

    /**
     * Opens a date picker set to now; the OK listener rejects the picked time with a toast when it
     * is later than now or later than an already chosen end date, e.g. a start after an accepted
     * end of yesterday is refused and the picker stays open.
     */
    private void showStartTimeSelectDialog() {
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(1);
        dialog.setTitle(R.string.title_select_date);
        dialog.setTime(TimeUtils.nowLong(), 0);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // Automatic dismissal is turned off so a rejected choice leaves the picker open; the
        // listener calls dismiss itself only once both checks pass.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long time = dialog.getStartTime();
                if (time > TimeUtils.nowLong()) {
                    ToastUtils.show(R.string.toast_date_high_today);
                    return;
                }
                if (mEndTime != 0 && time > mEndTime) {
                    ToastUtils.show(R.string.toast_start_high_end);
                    return;
                }
                dialog.dismiss();
                mStartTime = time;
                updateStartTimeText();
            }
        });
        dialog.show();
    }

    /**
     * Mirrors the start picker and also reads getStartTime: the picked time is rejected if later
     * than now or earlier than a chosen start date, otherwise it becomes mEndTime and the label is
     * refreshed.
     */
    private void showEndTimeSelectDialog() {
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(1);
        dialog.setTitle(R.string.title_select_date);
        dialog.setTime(TimeUtils.nowLong(), 0);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long time = dialog.getStartTime();
                if (time > TimeUtils.nowLong()) {
                    ToastUtils.show(R.string.toast_date_high_today);
                    return;
                }
                if (mStartTime != 0 && time < mStartTime) {
                    ToastUtils.show(R.string.toast_start_high_end);
                    return;
                }
                dialog.dismiss();
                mEndTime = time;
                updateEndTimeText();
            }
        });
        dialog.show();
    }

    /**
     * Replaces the select_time placeholder with the accepted date as formatted by
     * TimeUtils.getDate.
     */
    private void updateStartTimeText() {
        mStartTimeText.setText(TimeUtils.getDate(mStartTime));
    }

    private void updateEndTimeText() {
        mEndTimeText.setText(TimeUtils.getDate(mEndTime));
    }

    private OnFilterListener mFilterListener;

    /**
     * Returns this so the call can be chained after construction; without a listener OK only
     * dismisses.
     */
    public GoodsStockBillFilterDialog setOnFilterListener(OnFilterListener listener) {
        mFilterListener = listener;
        return this;
    }

    /**
     * Receives the type id or null for all, start and end times with 0 for unset, and the person's
     * UserName or null for anyone.
     */
    public interface OnFilterListener {
        void OnFilter(String type, long startTime, long endTime, String archivePerson);
    }

}

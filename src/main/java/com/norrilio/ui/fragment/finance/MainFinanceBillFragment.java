/*
 * Shows a store's finance records in three tabs: bills, member prepaid records and counting-card
 * sales. All three tabs share the base fragment's list view and load-more container. selectTab
 * records the tab in mCurrentTab, swaps in that tab's adapter and starts a refresh. The overridden
 * reset and startLoadMoreData hooks then dispatch on mCurrentTab. Bills page by a cursor of last
 * bill ID and creation time, and the other two tabs page by offset. Tapping a bill fetches its
 * detail and opens one of two detail screens, chosen by bill type.
 */
package com.norrilio.ui.fragment.finance;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCardSellRecordListRsp;
import com.norrilio.model.http.entity.FinanceBillDetailRsp;
import com.norrilio.model.http.entity.FinanceBillListRsp;
import com.norrilio.model.http.entity.MemberPrepaidRecordListRsp;
import com.norrilio.ui.activity.ChangeBackBillDetailActivity;
import com.norrilio.ui.activity.TableDetailActivity;
import com.norrilio.ui.adapter.MainFinanceBillListAdapter;
import com.norrilio.ui.adapter.MainFinanceCountingCardSellListAdapter;
import com.norrilio.ui.adapter.MainFinancePrepaidListAdapter;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

public class MainFinanceBillFragment extends BaseLmFragment {

    /**
     * Tab indexes held in mCurrentTab; every dispatch in this class compares against these three
     * values.
     */
    private static final int TAB_BILL = 0;
    private static final int TAB_PREPAID = 1;
    private static final int TAB_COUNTING_CARD = 2;

    @ViewId(R.id.mTab1Button)
    private TextView mTab1Button;
    @ViewId(R.id.mTab1ThumbImage)
    private View mTab1ThumbImage;
    @ViewId(R.id.mTab2Button)
    private TextView mTab2Button;
    @ViewId(R.id.mTab2ThumbImage)
    private View mTab2ThumbImage;
    @ViewId(R.id.mTab3Button)
    private View mTab3Button;
    @ViewId(R.id.mTab3Line)
    private View mTab3Line;
    @ViewId(R.id.mTab3ThumbImage)
    private View mTab3ThumbImage;
    @ViewId(R.id.mTab3Layout)
    private View mTab3Layout;
    @ViewId(R.id.mCountingCardStoreNameText)
    private View mCountingCardStoreNameText;

    @ViewId(R.id.mBillLayout)
    private View mBillLayout;
    @ViewId(R.id.mPrepaidLayout)
    private View mPrepaidLayout;
    @ViewId(R.id.mCountingCardLayout)
    private View mCountingCardLayout;

    /**
     * Replaces the list whenever the active tab's adapter is still empty after a successful page
     * load.
     */
    private NoDataView mNoDataView;

    private MainFinanceBillListAdapter mBillAdapter;
    private MainFinancePrepaidListAdapter mPrepaidAdapter;
    private MainFinanceCountingCardSellListAdapter mCardSellAdapter;

    /**
     * Shared with the async callbacks, which drop late success responses once this no longer names
     * their tab.
     */
    private int mCurrentTab = TAB_BILL;

    @Override
    public void setupView(View contentView) {
        // Sets the base class's starting offset for the two offset-paged tabs; the bill tab
        // ignores offsets.
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(contentView);
        setViewClick(mTab1Button, mTab2Button, mTab3Button);
        setAutoLoadMore(true);
        // Each adapter is built once and kept, so switching tabs re-attaches the same instance
        // rather than building a new one.
        mBillAdapter = new MainFinanceBillListAdapter(mActivity, new ArrayList<>());
        mPrepaidAdapter = new MainFinancePrepaidListAdapter(mActivity, new ArrayList<>());
        mCardSellAdapter = new MainFinanceCountingCardSellListAdapter(mActivity, new ArrayList<>());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only bill rows react to taps; prepaid and counting-card rows do nothing.
                if (mCurrentTab == TAB_BILL) {
                    BillVo bill = mBillAdapter.getItem(position);
                    startQueryBillDetail(bill);
                }
            }
        });

        // The counting-card tab and its divider are hidden as a pair, so when the feature is off,
        // mTab3Button cannot be clicked and TAB_COUNTING_CARD is never selected.
        mTab3Layout.setVisibility(CommUtils.isShowCountingCard() ? View.VISIBLE : View.GONE);
        mTab3Line.setVisibility(CommUtils.isShowCountingCard() ? View.VISIBLE : View.GONE);

        // The store-name column is shown only for chain stores.
        mCountingCardStoreNameText.setVisibility(StoreCache.isChain() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mTab1Button) {
            selectTab(TAB_BILL);
        } else if (v == mTab2Button) {
            selectTab(TAB_PREPAID);
        } else if (v == mTab3Button) {
            selectTab(TAB_COUNTING_CARD);
        }
    }

    /**
     * Each button's selected flag drives its thumb and content layout, so only the chosen tab's
     * layout stays visible. The adapter swap must come before the refresh so the new page lands in
     * the right adapter. Choosing the tab that is already selected still refreshes it.
     */
    private void selectTab(int tab) {
        mCurrentTab = tab;
        mTab1Button.setSelected(mCurrentTab == TAB_BILL);
        mTab1ThumbImage.setVisibility(mTab1Button.isSelected() ? View.VISIBLE : View.GONE);
        mBillLayout.setVisibility(mTab1Button.isSelected() ? View.VISIBLE : View.GONE);
        mTab2Button.setSelected(mCurrentTab == TAB_PREPAID);
        mTab2ThumbImage.setVisibility(mTab2Button.isSelected() ? View.VISIBLE : View.GONE);
        mPrepaidLayout.setVisibility(mTab2Button.isSelected() ? View.VISIBLE : View.GONE);
        mTab3Button.setSelected(mCurrentTab == TAB_COUNTING_CARD);
        mTab3ThumbImage.setVisibility(mTab3Button.isSelected() ? View.VISIBLE : View.GONE);
        mCountingCardLayout.setVisibility(mTab3Button.isSelected() ? View.VISIBLE : View.GONE);
        if (mCurrentTab == TAB_BILL) {
            setAdapter(mBillAdapter);
        } else if (mCurrentTab == TAB_PREPAID) {
            setAdapter(mPrepaidAdapter);
        } else if (mCurrentTab == TAB_COUNTING_CARD) {
            setAdapter(mCardSellAdapter);
        }
        showLoading(false);
        startRefreshData();
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        // The first selection also triggers the initial load, because selectTab ends with a
        // refresh.
        selectTab(TAB_BILL);
    }

    /**
     * Paging cursor for the bill tab; it is sent with each bill request and updated from each
     * non-empty page.
     */
    private String mLastBillID, mLastCreateTime;

    @Override
    protected void reset() {
        //账单按上次的账单ID和创建时间分页，其余两项按偏移量分页
        if (mCurrentTab == TAB_BILL) {
            // Clearing the cursor makes the next bill request start from the first page again.
            mLastBillID = "";
            mLastCreateTime = "";
            mBillAdapter.clear();
        } else {
            super.reset();
        }
    }

    /**
     * The list layout and the no-data view are always toggled in opposite directions.
     */
    private void showNoDataView(boolean noData) {
        mListViewLayout.setVisibility(noData ? View.GONE : View.VISIBLE);
        mNoDataView.show(noData);
    }

    @Override
    protected void startLoadMoreData() {
        if (mCurrentTab == TAB_BILL) {
            startLoadMoreBillData();
        } else if (mCurrentTab == TAB_PREPAID) {
            startLoadMorePrepaidData();
        } else if (mCurrentTab == TAB_COUNTING_CARD) {
            startLoadMoreCardSellData();
        }
    }

    /**
     * Requests one offset page of counting-card sales, sending mOffSet and mLimit.
     */
    private void startLoadMoreCardSellData() {
        Api.getCountingCardSellRecordList(StoreCache.getStoreId()
                , mOffSet
                , mLimit
                , new OnApiCallback<CountingCardSellRecordListRsp>() {
                    @Override
                    public void onSuccess(CountingCardSellRecordListRsp rsp) {
                        // A page that arrives after the user switched tabs is dropped, so it never
                        // changes the shared load-more container or the no-data view for another
                        // tab; the loading indicator is left to the new tab's request.
                        if (mCurrentTab != TAB_COUNTING_CARD) {
                            return;
                        }
                        dismissLoading();
                        if (ResultHelper.isSuccess(rsp)) {
                            if (!CheckUtils.isEmpty(rsp.data)) {
                                mCardSellAdapter.addAll(rsp.data);
                            }
                            // The offset advances even on an empty page. Loading stops only when a
                            // page comes back empty: with 25 records and a limit of 10, pages of
                            // 10, 10 and 5 arrive, then a fourth, empty request ends paging.
                            addOffset();
                            boolean hasMore = !CheckUtils.isEmpty(rsp.data);
                            mLoadMoreContainer.loadMoreFinish(mCardSellAdapter.isEmpty(), hasMore);
                            showNoDataView(mCardSellAdapter.isEmpty());
                        } else {
                            ToastUtils.show(rsp.message);
                            // A server-side error keeps load-more enabled so the user can retry,
                            // and it leaves the no-data view untouched.
                            mLoadMoreContainer.loadMoreFinish(false, true);
                        }
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                        mLoadMoreContainer.loadMoreFinish(mCardSellAdapter.isEmpty(), true);
                    }
                });
    }

    /**
     * Same offset paging and callback handling as the counting-card tab, applied to prepaid
     * records and mPrepaidAdapter.
     */
    private void startLoadMorePrepaidData() {
        Api.getFinancePrepaidList(StoreCache.getStoreId()
                , mOffSet
                , mLimit
                , new OnApiCallback<MemberPrepaidRecordListRsp>() {
                    @Override
                    public void onSuccess(MemberPrepaidRecordListRsp rsp) {
                        if (mCurrentTab != TAB_PREPAID) {
                            return;
                        }
                        dismissLoading();
                        if (ResultHelper.isSuccess(rsp)) {
                            if (!CheckUtils.isEmpty(rsp.data)) {
                                mPrepaidAdapter.addAll(rsp.data);
                            }
                            addOffset();
                            boolean hasMore = !CheckUtils.isEmpty(rsp.data);
                            mLoadMoreContainer.loadMoreFinish(mPrepaidAdapter.isEmpty(), hasMore);
                            showNoDataView(mPrepaidAdapter.isEmpty());
                        } else {
                            ToastUtils.show(rsp.message);
                            mLoadMoreContainer.loadMoreFinish(false, true);
                        }
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                        mLoadMoreContainer.loadMoreFinish(mPrepaidAdapter.isEmpty(), true);
                    }
                });
    }

    /**
     * Bill paging sends no offset or limit, only the cursor taken from the previous page.
     */
    private void startLoadMoreBillData() {
        Api.getFinanceBillList(StoreCache.getStoreId()
                , mLastBillID
                , mLastCreateTime
                , new OnApiCallback<FinanceBillListRsp>() {
                    @Override
                    public void onSuccess(FinanceBillListRsp rsp) {
                        if (mCurrentTab != TAB_BILL) {
                            return;
                        }
                        dismissLoading();
                        if (ResultHelper.isSuccess(rsp)) {
                            // The cursor advances only on a non-empty page, so an empty or null
                            // page leaves it unchanged and instead ends paging through hasMore.
                            if (rsp.data != null && !CheckUtils.isEmpty(rsp.data.billList)) {
                                mBillAdapter.addAll(rsp.data.billList);
                                mLastBillID = rsp.data.lastBillId;
                                mLastCreateTime = rsp.data.lastCreateTime;
                            }
                            // A null data block counts as an empty page, which ends paging.
                            boolean hasMore = rsp.data != null && !CheckUtils.isEmpty(rsp.data.billList);
                            mLoadMoreContainer.loadMoreFinish(mBillAdapter.isEmpty(), hasMore);
                            showNoDataView(mBillAdapter.isEmpty());
                        } else {
                            ToastUtils.show(rsp.message);
                            mLoadMoreContainer.loadMoreFinish(false, true);
                        }
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                        mLoadMoreContainer.loadMoreFinish(mBillAdapter.isEmpty(), true);
                    }
                });
    }

    /**
     * No tab check is needed here, because only bill-tab taps call this method. The loading
     * indicator stays up until either callback dismisses it.
     */
    private void startQueryBillDetail(BillVo bill) {
        showLoading(false);
        Api.getFinanceBillDetail(StoreCache.getStoreId()
                , bill.BillID
                , new OnApiCallback<FinanceBillDetailRsp>() {
                    @Override
                    public void onSuccess(FinanceBillDetailRsp rsp) {
                        dismissLoading();
                        if (ResultHelper.isSuccess(rsp)) {
                            showBillDetailDialog(bill, rsp.data);
                        } else {
                            ToastUtils.show(rsp.message);
                        }
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Builds the object the detail screens receive. The list row is mapped into a BillVo, and its
     * discount config is parsed from the row's JSON string. Item and payment lists come from the
     * detail response and are only set when that response has data.
     */
    private void showBillDetailDialog(BillVo bill, FinanceBillDetailRsp.Data rsp) {
        //展示详情页
        BillVo detailBill = MappingUtils.mapping(bill, BillVo.class);
        detailBill.billDiscountConfig = JsonUtils.from(bill.discountConfigJson, BillDiscountConfig.class);
        if (rsp != null) {
            detailBill.billItemList = CommUtils.parseToBillItemVoList(rsp.billItemList);
            detailBill.billPaymentList = rsp.billPaymentList;
        }
        // A billType of 0 opens TableDetailActivity with KEY_IS_SHOW set to true; every other type
        // opens ChangeBackBillDetailActivity with only the bill.
        if (bill.billType == 0) {
            startActivity(TableDetailActivity.class, "KEY_IS_SHOW", true, "KEY_BILL", detailBill);
        } else {
            startActivity(ChangeBackBillDetailActivity.class, "KEY_BILL", detailBill);
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_finance_bill;
    }
}

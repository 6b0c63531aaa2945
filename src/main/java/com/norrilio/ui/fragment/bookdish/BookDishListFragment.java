/*
 * Shows a paged list of booked dish orders and runs the actions on each order: checkout, notifying
 * the kitchen, editing the menu, printing and cancelling. A filter made of state, a booking time
 * range and search text lives in fields; the filter dialog and the close button change it, and
 * every query reads it. Each controller call runs in the background through AsyncTaskUtils and is
 * turned into a Result, so the UI-thread callback only branches on success or failure. Pages load
 * through startLoadMoreData, where a sequence counter drops replies from queries that a later one
 * has replaced.
 */
package com.norrilio.ui.fragment.bookdish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.BookDishStateEnum;
import com.norrilio.controller.IBookDishController;
import com.norrilio.controller.entity.BookDishOrderItemVo;
import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bookDish.BookDishCancelVo;
import com.norrilio.controller.entity.bookDish.BookDishEditMenuVo;
import com.norrilio.controller.entity.bookDish.BookDishNotifyKitchenVo;
import com.norrilio.controller.entity.bookDish.BookDishPrintVo;
import com.norrilio.controller.entity.bookDish.BookDishQueryVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.BookDishCheckoutActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.BookDishListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.BookDishAddDialog;
import com.norrilio.ui.dialog.BookDishListFilterDialog;
import com.norrilio.ui.dialog.MenuSelectDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BookDishListFragment extends BaseLmFragment {

    /**
     * Request code that ties the checkout activity's result back to this fragment's one-shot
     * result listener.
     */
    private static final int REQUEST_BOOK_DISH_CHECKOUT = 1000;

    @ViewId(R.id.mAddButton)
    private View mAddButton;
    @ViewId(R.id.mFilterButton)
    private View mFilterButton;
    @ViewId(R.id.mFilterLayout)
    private View mFilterLayout;
    @ViewId(R.id.mFilterCloseButton)
    private View mFilterCloseButton;
    @ViewId(R.id.mFilterText)
    private TextView mFilterText;

    @Autowired
    private IBookDishController mBookDishController;
    /**
     * Shown in place of the list when the adapter holds no orders after a successful load.
     */
    private NoDataView mNoDataView;
    /**
     * Holds a BookDishStateEnum id, where ALL means no state filter. Together with zero times and
     * empty search text it forms the unfiltered default that updateFilterText and the close button
     * test for.
     */
    private int mState;
    /**
     * A zero start or end time means that bound is unset: it shows as "-" and is sent as null.
     */
    private long mStartTime;
    private long mEndTime;
    private String mSearchText;
    private BookDishListAdapter mBookDishListAdapter;
    /**
     * Increases by one for each query. A reply is applied only if this still equals the value its
     * query took.
     */
    private int mRequestSeq;

    public BookDishListFragment() {
        // Starts with no state filter, so the first load covers every state.
        mState = BookDishStateEnum.ALL.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_book_dish_list;
    }

    @Override
    public void setupView(View rootView) {
        // Sets the inherited default offset to 1. startLoadMoreData sends mOffSet as the page
        // number, so page numbers count from this value.
        mDefaultOffSet = 1;
        setViewClick(mAddButton, mFilterButton, mFilterCloseButton);

        mNoDataView = new NoDataView(rootView);
        mBookDishListAdapter = new BookDishListAdapter(mActivity, new ArrayList<BookDishOrderVo>());
        setAutoLoadMore(true);
        setAdapter(mBookDishListAdapter);
        // The adapter reports the row in groupPosition and the pressed action in childPosition,
        // from 0 to 4. Any other index does nothing.
        mBookDishListAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int groupPosition, int childPosition) {
                BookDishOrderVo bookDishBillVo = mBookDishListAdapter.getItem(groupPosition);
                switch (childPosition) {
                    case 0:
                        doCheckoutClick(bookDishBillVo);
                        break;
                    case 1:
                        doNotifyKitchenClick(bookDishBillVo);
                        break;
                    case 2:
                        doEditMenuClick(bookDishBillVo);
                        break;
                    case 3:
                        doPrintClick(bookDishBillVo);
                        break;
                    case 4:
                        doCancelClick(bookDishBillVo);
                        break;
                }
            }
        });
    }

    /**
     * Cancelling needs a confirmation first. Only the right (OK) button starts the request.
     */
    private void doCancelClick(BookDishOrderVo billVo) {
        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.setTitle(R.string.book_dish_cancel_hint);
        confirmDialog.setLeftButton(R.string.cancel);
        confirmDialog.setRightButton(R.string.ok);
        confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCancel(billVo);
            }
        }).show();
    }

    /**
     * Asks the controller to print the order for the logged-in user. The order itself does not
     * change, so the list is only toasted and not reloaded.
     */
    private void doPrintClick(final BookDishOrderVo billVo) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                try {
                    BookDishPrintVo bookDishPrintVo = new BookDishPrintVo();
                    bookDishPrintVo.bill = billVo;
                    bookDishPrintVo.UserID = LoginManager.getInstance().getUserID();
                    mBookDishController.bookDishPrint(bookDishPrintVo);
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
                } else {
                    ToastUtils.show(R.string.operate_success);
                }
            }
        });
    }

    /**
     * Turns the order's items into MenuVo entries to seed the selection dialog. On OK the
     * selection is turned back into order items. The dialog goes to startEditMenu so it stays open
     * after a failed save, which lets the user retry.
     */
    private void doEditMenuClick(final BookDishOrderVo billVo) {
        List<MenuVo> data = CommUtils.parseToMenuVoList(billVo.itemList);
        final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        dialog.setIncludeMenuSet(true);
        dialog.setData(data);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BookDishOrderItemVo> itemList = CommUtils.parseToBookDishBillItemVoList(dialog.getSelectMenuList());
                startEditMenu(dialog, billVo, itemList);
            }
        }).show();
    }

    /**
     * Same flow as printing, but sends the order to the kitchen. Success only shows a toast.
     */
    private void doNotifyKitchenClick(final BookDishOrderVo billVo) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                try {
                    BookDishNotifyKitchenVo kitchenVo = new BookDishNotifyKitchenVo();
                    kitchenVo.bill = billVo;
                    kitchenVo.UserID = LoginManager.getInstance().getUserID();
                    mBookDishController.bookDishNotifyKitchen(kitchenVo);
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
                } else {
                    ToastUtils.show(R.string.operate_success);
                }
            }
        });
    }

    /**
     * Starts checkout with a freshly built CheckoutBillVo, passing both its new BillID and the
     * whole object as extras. The result listener is registered right after, so only RESULT_OK
     * from this request reloads the list.
     */
    private void doCheckoutClick(BookDishOrderVo bookDishBill) {
        CheckoutBillVo checkoutBill = parseToCheckoutBill(bookDishBill);
        mActivity.startActivityForResult(BookDishCheckoutActivity.class, REQUEST_BOOK_DISH_CHECKOUT, "KEY_BILL_ID", checkoutBill.BillID, "KEY_CHECKOUT_BILL", checkoutBill);
        setupActivityResultListener();
    }

    private CheckoutBillVo parseToCheckoutBill(BookDishOrderVo bookDishBill) {
        CheckoutBillVo billVo = new CheckoutBillVo();
        // Each checkout attempt gets a new BillID, so opening checkout twice for the same order
        // gives two different bill ids.
        billVo.BillID = IdUtils.newId();
        billVo.SumOfConsume = bookDishBill.totalConsume;
        // Nothing is deducted here: an order with totalConsume of 88 starts checkout with
        // SumOfConsume 88 and SumToPay 88.
        billVo.SumToPay = billVo.SumOfConsume;
        billVo.bookDishBill = bookDishBill;
        return billVo;
    }

    private void setupActivityResultListener() {
        mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The listener removes itself on its first callback, so a later activity result
                // cannot trigger a second reload.
                mActivity.setOnActivityResultListener(null);
                if (requestCode == REQUEST_BOOK_DISH_CHECKOUT) {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            // Only a completed checkout reloads. Any other result code leaves the
                            // list as it is.
                            startRefreshData();
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        showLoading(false);
        // First load once the views are bound, with the loading indicator shown.
        startRefreshData();
    }

    private void showNoDataView(boolean show) {
        mNoDataView.show(show);
        // The no-data view and the list container swap visibility, so exactly one of them is
        // visible.
        mLoadMoreContainer.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mAddButton) {
            doAddButtonClick();
        } else if (view == mFilterButton) {
            doFilterButtonClick();
        } else if (view == mFilterCloseButton) {
            doFilterCloseButtonClick();
        }
    }

    private void doFilterCloseButtonClick() {
        // Restores every criterion to the default that updateFilterText treats as unfiltered,
        // which hides the filter bar before the list reloads.
        mState = BookDishStateEnum.ALL.getId();
        mStartTime = 0;
        mEndTime = 0;
        mSearchText = "";
        updateFilterText();
        showLoading(false);
        startRefreshData();
    }

    private void doFilterButtonClick() {
        BookDishListFilterDialog dialog = new BookDishListFilterDialog(mActivity);
        dialog.setTitle(R.string.filter);
        dialog.setOnFilterListener(new BookDishListFilterDialog.OnFilterListener() {
            @Override
            public void onFilter(int state, long startTime, long endTime, String searchKey) {
                // The dialog's values replace the whole filter at once. The list then reloads from
                // the first page with the new criteria.
                mState = state;
                mStartTime = startTime;
                mEndTime = endTime;
                mSearchText = searchKey;
                updateFilterText();
                showLoading();
                startRefreshData();
            }
        });
        dialog.show();
    }

    private void updateFilterText() {
        // The bar is hidden only when all four criteria are at their defaults. Setting even one of
        // them, such as the search text alone, shows it.
        if (mState == BookDishStateEnum.ALL.getId() && mStartTime == 0 && mEndTime == 0 && CheckUtils.isEmpty(mSearchText)) {
            mFilterLayout.setVisibility(View.GONE);
        } else {
            mFilterLayout.setVisibility(View.VISIBLE);
            String state = BookDishStateEnum.getNameById(mState);
            // Unset values print as "-". For example, state ALL, no start time, an end time and
            // search text "Li" show the state name, "-", the formatted end time and "Li".
            String startTime = mStartTime == 0 ? "-" : TimeUtils.getNoYearSec(mStartTime);
            String endTime = mEndTime == 0 ? "-" : TimeUtils.getNoYearSec(mEndTime);
            String searchKey = CheckUtils.isEmpty(mSearchText) ? "-" : mSearchText;
            // The formatted resource string goes through Html.fromHtml, so any markup it contains
            // is rendered rather than shown as text.
            mFilterText.setText(Html.fromHtml(ResUtils.getString(R.string.book_dish_filter_format, state, startTime, endTime, searchKey)));
        }
    }

    private void doAddButtonClick() {
        BookDishAddDialog dialog = new BookDishAddDialog(mActivity);
        dialog.setTitle(R.string.add_book_dish);
        // After the add dialog's OK, the list reloads so that a new booking appears.
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(false);
                startRefreshData();
            }
        }).show();
    }

    @Override
    protected void startLoadMoreData() {

        // Paging and filter values are copied into finals on the UI thread. A filter change made
        // while this query is in flight therefore does not alter it.
        final int pageNo = mOffSet;
        final int pageSize = mLimit;

        // ALL is sent as null rather than its id, and zero times are sent as null rather than
        // formatted, so unset criteria are left out of the query.
        final Integer state = mState == BookDishStateEnum.ALL.getId() ? null : mState;

        final String startTime = mStartTime == 0 ? null : TimeUtils.getDateTime(mStartTime);
        final String endTime = mEndTime == 0 ? null : TimeUtils.getDateTime(mEndTime);
        final String searchText = mSearchText;
        // Pre-increment gives each query a unique number. For example, two quick filter changes
        // take 1 and 2, and when reply 1 arrives 1 != 2, so it is skipped.
        final int requestSeq = ++mRequestSeq;
        LogUtils.d("startLoadMoreData enter........");
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<List<BookDishOrderVo>>>() {
            @Override
            public ResultData<List<BookDishOrderVo>> doInBackground() {
                try {

                    BookDishQueryVo queryVo = new BookDishQueryVo();
                    queryVo.orderState = state;
                    queryVo.bookStartTime = startTime;
                    queryVo.bookEndTime = endTime;
                    queryVo.searchText = searchText;
                    queryVo.pageNo = pageNo;
                    queryVo.pageSize = pageSize;
                    LogUtils.d("startLoadMoreData enter........111");
                    List<BookDishOrderVo> data = mBookDishController.queryBookDishBillList(queryVo);
                    return ResultHelper.successResultData(data);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<List<BookDishOrderVo>> result) {
                LogUtils.d("startLoadMoreData enter........22");
                // A reply from a request that a later query has replaced is dropped.
                if (requestSeq != mRequestSeq) {
                    // The return comes before dismissLoading, so the indicator stays up until the
                    // newest query answers.
                    return;
                }
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    // The offset is not advanced on failure, so the next load asks for the same
                    // page again.
                    mLoadMoreContainer.loadMoreFinish(false, true);
                } else {
                    // The offset advances on every successful reply, even an empty one.
                    addOffset();
                    if (!CheckUtils.isEmpty(result.data)) {
                        mAdapter.addAll(result.data);
                    }
                    // A full page means more may follow. With mLimit 20, a reply of 20 rows keeps
                    // loading on, while 7 rows or an empty list ends paging.
                    boolean hasMore = !CheckUtils.isEmpty(result.data) && result.data.size() == mLimit;
                    mLoadMoreContainer.loadMoreFinish(!hasMore, hasMore);
                    // Evaluated after the new rows are added, so the no-data view appears only
                    // when the whole list is still empty.
                    showNoDataView(mAdapter.isEmpty());
                    LogUtils.d("startLoadMoreData enter........3333");
                }
            }
        });
    }

    /**
     * Replaces the order's item list with the user's selection for the logged-in user. On success
     * it closes the dialog and reloads the list so totals and items come from the server.
     */
    private void startEditMenu(final MenuSelectDialog dialog, final BookDishOrderVo billVo, final List<BookDishOrderItemVo> billItemList) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                BookDishEditMenuVo editMenuVo = new BookDishEditMenuVo();
                editMenuVo.id = billVo.id;
                editMenuVo.itemList = billItemList;
                editMenuVo.userId = LoginManager.getInstance().getUserID();
                try {
                    mBookDishController.bookDishEditMenu(editMenuVo);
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
                } else {
                    ToastUtils.show(R.string.operate_success);
                    // The dialog is dismissed only on success. After a failure it stays open with
                    // the selection intact.
                    dialog.dismiss();
                    startRefreshData();
                }
            }
        });
    }

    /**
     * Cancels the order on the server, then marks it cancelled locally instead of reloading.
     */
    private void startCancel(final BookDishOrderVo billVo) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                BookDishCancelVo bookDishCancelVo = new BookDishCancelVo();
                bookDishCancelVo.id = billVo.id;
                bookDishCancelVo.userId = LoginManager.getInstance().getUserID();
                try {
                    mBookDishController.bookDishCancel(bookDishCancelVo);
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
                } else {
                    ToastUtils.show(R.string.operate_success);
                    // Only the row in memory is patched and redrawn. With a state filter active,
                    // the cancelled order stays in the list until the next refresh.
                    billVo.orderState = BookDishStateEnum.CANCEL.getId();
                    mBookDishListAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}

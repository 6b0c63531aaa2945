/*
 * Shows a paged grid of booked-dish orders, filtered either by one of four state tabs or by a
 * filter dialog with state, start time, end time and search text. Tab clicks and dialog results
 * both write the shared filter fields, then call startRefreshData. startLoadMoreData turns those
 * fields and the paging offset and limit into a query, runs it off the UI thread, and appends the
 * returned page to the adapter. A request counter drops replies that a newer query has made stale.
 * Opening an order or the add screen refreshes the list only when that activity returns RESULT_OK.
 */
package com.norrilio.ui.fragment.bookdish;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.BookDishStateEnum;
import com.norrilio.controller.IBookDishController;
import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.controller.entity.bookDish.BookDishQueryVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.BookDishAddActivity;
import com.norrilio.ui.activity.BookOrderDetailActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.BookDishV2ListAdapter;
import com.norrilio.ui.dialog.BookDishAddDialog;
import com.norrilio.ui.dialog.BookDishListFilterDialog;
import com.norrilio.ui.fragment.base.BaseGridLmFragment;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BookDishListV2Fragment extends BaseGridLmFragment {
    @Autowired
    private IBookDishController mBookDishController;

    @ViewId(R.id.mTabLayout)
    private View mTabLayout;

    private TabItemView mTabAllView;
    private TabItemView mTabUnFinishView;
    private TabItemView mTabFinishView;
    private TabItemView mTabCancelView;

    @ViewId(R.id.mAddButton)
    private View mAddButton;
    @ViewId(R.id.mFilterButton)
    private View mFilterButton;
    @ViewId(R.id.mFilterLayout)
    private View mFilterLayout;
    @ViewId(R.id.mFilterText)
    private TextView mFilterText;
    @ViewId(R.id.mFilterCloseButton)
    private View mFilterCloseButton;

    /**
     * Holds a BookDishStateEnum id. ALL is sent to the server as a null orderState, so it means no
     * state filter.
     */
    private int mState = BookDishStateEnum.ALL.getId();
    /**
     * Zero means no bound. startLoadMoreData then sends null and updateFilterText shows "-".
     */
    private long mStartTime;
    private long mEndTime;
    private String mSearchText;
    private NoDataView mNoDataView;
    /**
     * Raised once for each load request. Only the reply whose captured number still equals this
     * field is applied.
     */
    private int mRequestSeq;

    public BookDishListV2Fragment() {
        super();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_book_dish_list_v2;
    }

    @Override
    public void setupView(View view) {
        // mOffSet is sent as pageNo in startLoadMoreData, so the default offset is set to 1 before
        // any load.
        mDefaultOffSet = 1;
        setViewClick(mAddButton, mFilterButton, mFilterCloseButton);
        mNoDataView = new NoDataView(view);
        setupTabItemView(view);
        setAutoLoadMore(true);

        // The adapter starts empty. Rows are added only by addAll when a page arrives.
        BookDishV2ListAdapter adapter = new BookDishV2ListAdapter(mActivity, new ArrayList<>());
        setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookDishOrderVo vo = adapter.getItem(position);
                doItemClick(vo);
            }
        });

        // Resetting the filter selects the ALL tab. selectTabItemView then starts the first load.
        doFilterCloseButtonClick();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void doItemClick(BookDishOrderVo vo) {
        // Request code 1008 must match the check in the listener below.
        startActivityForResult(BookOrderDetailActivity.class, 1008, "KEY_BOOK_ORDER", vo);
        mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The listener clears itself on its first callback, so it acts on only one result.
                // A later result, such as one from the add screen, goes to whichever listener is
                // set then.
                mActivity.setOnActivityResultListener(null);
                if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
                    startRefreshData();
                }
            }
        });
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

    private void doAddButtonClick() {
        // Same one-shot listener pattern as doItemClick, keyed on request code 1007.
        startActivityForResult(BookDishAddActivity.class, 1007);
        mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                mActivity.setOnActivityResultListener(null);
                if (requestCode == 1007 && resultCode == Activity.RESULT_OK) {
                    startRefreshData();
                }
            }
        });
    }

    private void doFilterButtonClick() {
        BookDishListFilterDialog dialog = new BookDishListFilterDialog(mActivity);
        dialog.setTitle(R.string.filter);
        dialog.setOnFilterListener(new BookDishListFilterDialog.OnFilterListener() {
            /**
             * 过滤
             *
             * @param state 状态
             * @param start 开始时间
             * @param end   结束时间
             * @param phone 搜索内容
             */
            @Override
            public void onFilter(int state, long start, long end, String phone) {
                // The dialog may return any state id, including ALL. Its values replace the tab
                // choice, and the tab row is hidden in favour of the filter summary.
                mState = state;
                mStartTime = start;
                mEndTime = end;
                mSearchText = phone;

                showTabItemView(false);
                updateFilterText();
                showLoading();
                startRefreshData();
            }
        });
        dialog.show();
    }

    private void doFilterCloseButtonClick() {
        // Clears every filter: zero times become null in the query. The empty search text is
        // passed to the query as it is, not as null.
        mState = BookDishStateEnum.ALL.getId();
        mStartTime = 0;
        mEndTime = 0;
        mSearchText = "";

        showTabItemView(true);
        selectTabItemView(mState);
    }

    private void showTabItemView(boolean show) {
        // The tab row and the filter summary bar are never visible together.
        mTabLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mFilterLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void updateFilterText() {
        String text = BookDishStateEnum.getNameById(mState);

        // For example, with only an end time chosen, the summary shows "-" for the start and the
        // formatted end time. The format string is passed through Html.fromHtml, so it may hold
        // markup.
        String time = mStartTime == 0 ? "-" : TimeUtils.getNoYearSec(mStartTime);
        String date = mEndTime == 0 ? "-" : TimeUtils.getNoYearSec(mEndTime);
        String phone = CheckUtils.isEmpty(mSearchText) ? "-" : mSearchText;

        mFilterText.setText(Html.fromHtml(ResUtils.getString(R.string.book_dish_filter_format, text, time, date, phone)));
    }

    private void doAddBookDishClick() {
        BookDishAddDialog dialog = new BookDishAddDialog(mActivity);
        dialog.setTitle(R.string.add_book_dish);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(false);
                startRefreshData();
            }
        }).show();
    }

    private void setupTabItemView(View view) {
        // Each tab has a layout, a title, a dot text and an underline. The four tabs map in order
        // to ALL, DEFAULT, FINISH and CANCEL.
        mTabAllView = new TabItemView(view.findViewById(R.id.mTabItem1Layout),
                (TextView) view.findViewById(R.id.mTabItem1Text),
                (TextView) view.findViewById(R.id.mTabItem1DotText),
                view.findViewById(R.id.mTabItem1Line));
        mTabUnFinishView = new TabItemView(view.findViewById(R.id.mTabItem2Layout),
                (TextView) view.findViewById(R.id.mTabItem2Text),
                (TextView) view.findViewById(R.id.mTabItem2DotText),
                view.findViewById(R.id.mTabItem2Line));
        mTabFinishView = new TabItemView(view.findViewById(R.id.mTabItem3Layout),
                (TextView) view.findViewById(R.id.mTabItem3Text),
                (TextView) view.findViewById(R.id.mTabItem3DotText),
                view.findViewById(R.id.mTabItem3Line));
        mTabCancelView = new TabItemView(view.findViewById(R.id.mTabItem4Layout),
                (TextView) view.findViewById(R.id.mTabItem4Text),
                (TextView) view.findViewById(R.id.mTabItem4DotText),
                view.findViewById(R.id.mTabItem4Line));

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Integer state id set on each layout below. One listener serves
                // all four tabs.
                Integer state = (Integer) v.getTag();
                selectTabItemView(state);
            }
        };
        mTabAllView.mTabItemLayout.setOnClickListener(listener);
        mTabAllView.mTabItemLayout.setTag(BookDishStateEnum.ALL.getId());
        mTabUnFinishView.mTabItemLayout.setOnClickListener(listener);
        mTabUnFinishView.mTabItemLayout.setTag(BookDishStateEnum.DEFAULT.getId());
        mTabFinishView.mTabItemLayout.setOnClickListener(listener);
        mTabFinishView.mTabItemLayout.setTag(BookDishStateEnum.FINISH.getId());
        mTabCancelView.mTabItemLayout.setOnClickListener(listener);
        mTabCancelView.mTabItemLayout.setTag(BookDishStateEnum.CANCEL.getId());
    }

    private void selectTabItemView(int id) {
        // Sets the state before the refresh so the query uses the new tab. When id matches one of
        // the four ids, exactly one tab is marked selected.
        mState = id;
        mTabAllView.select(id == BookDishStateEnum.ALL.getId());
        mTabUnFinishView.select(id == BookDishStateEnum.DEFAULT.getId());
        mTabFinishView.select(id == BookDishStateEnum.FINISH.getId());
        mTabCancelView.select(id == BookDishStateEnum.CANCEL.getId());

        // Hides a stale empty-state view while the new tab loads. The result handler decides again
        // after the reply.
        showNoDataView(false);
        showLoading(false);
        startRefreshData();
    }

    private void showNoDataView(boolean show) {
        mNoDataView.show(show);
        // The empty-state view and the list container alternate: one is shown when the other is
        // hidden.
        mLoadMoreContainer.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Selection lives in two places: the title's selected flag, which isSelect reads back, and the
     * underline's visibility.
     */
    private class TabItemView {
        public View mTabItemLayout;
        public TextView mTabItemText;
        public TextView mTabItemDotText;
        private View mTabItemLine;

        public TabItemView(View layout, TextView itemText, TextView itemDotText, View lineView) {
            mTabItemLayout = layout;
            mTabItemText = itemText;
            mTabItemDotText = itemDotText;
            mTabItemLine = lineView;
        }

        public void select(boolean select) {
            mTabItemText.setSelected(select);
            mTabItemLine.setVisibility(select ? View.VISIBLE : View.GONE);
        }

        public boolean isSelect() {
            return mTabItemText.isSelected();
        }
    }

    @Override
    protected void startLoadMoreData() {
        // The filter and paging values are copied on the UI thread. The background task therefore
        // uses the values from the moment of the request, even if the user changes the filter
        // meanwhile.
        final int pageNo = mOffSet;
        final int pageSize = mLimit;
        final Integer state = mState == BookDishStateEnum.ALL.getId() ? null : mState;
        final String startTime = mStartTime == 0 ? null : TimeUtils.getDateTime(mStartTime);
        final String endTime = mEndTime == 0 ? null : TimeUtils.getDateTime(mEndTime);
        final String searchText = mSearchText;
        // Pre-increment, so this request's number becomes the newest. Any reply still in flight
        // from an earlier request no longer matches.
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
                    // The controller call runs in the background. An MException is turned into a
                    // failed ResultData instead of escaping the task.
                    return ResultHelper.successResultData(mBookDishController.queryBookDishBillList(queryVo));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<List<BookDishOrderVo>> resultData) {
                LogUtils.d("startLoadMoreData enter........22");
                // A reply from a request that a later query has replaced is dropped.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                // The loading indicator is dismissed only for the current request. A stale reply
                // returns above, before this line.
                dismissLoading();
                if (ResultHelper.isFailed(resultData)) {
                    ToastUtils.show(resultData.message);
                    // mOffSet is not advanced on failure, so a later load asks for the same page
                    // again.
                    mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                    showNoDataView(mAdapter.isEmpty());
                    return;
                }

                // The offset is advanced after every successful reply, even an empty one.
                addOffset();
                if (!CheckUtils.isEmpty(resultData.data)) {
                    mAdapter.addAll(resultData.data);
                }
                // A full page suggests more rows. For example, with mLimit 20, a reply of 20 rows
                // gives hasMore true, while 7 rows or none gives false and ends auto-loading.
                boolean hasMore = !CheckUtils.isEmpty(resultData.data) && resultData.data.size() == mLimit;
                mLoadMoreContainer.loadMoreFinish(!hasMore, hasMore);

                showNoDataView(mAdapter.isEmpty());
                LogUtils.d("startLoadMoreData enter........3333");
            }
        });
    }
}

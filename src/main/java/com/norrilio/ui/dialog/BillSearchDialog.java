/*
 * Searches checked-out bills by text and shows them in a paged list with auto load-more. Typing
 * and the search button both go through startSearch, which stores the text, increments a
 * generation counter and calls the inherited startRefreshData. Each page is fetched in
 * startLoadMoreData, which captures the offset, limit, text and generation, then runs the query on
 * an AsyncTask. A reply whose generation is out of date is dropped. Otherwise its rows are
 * appended, the page offset advances, load-more state is reported and the empty view is toggled.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MainBillListAdapter;
import com.norrilio.ui.dialog.base.CustomLmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TitleEditSearchView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

public class BillSearchDialog extends CustomLmDialog {

    private MainBillListAdapter mAdapter;
    private NoDataView mNoDataView;
    private TitleEditSearchView mTitleEditSearchView;
    @Autowired
    private IBillQueryController mBillQueryController;

    /**
     * Current query text; both listeners and startSearch write it, and each page load reads it
     * when it starts.
     */
    private String mSearchText;
    /**
     * Each search increments this value, and each page load remembers the value it started with.
     * For example, typing "a" then "ab" gives generations 1 and 2; a late reply for "a" sees 1 !=
     * 2 and is ignored.
     */
    private int mSearchGeneration;

    @ViewId(R.id.mTableIdIndex)
    private TextView mTableIdIndex;

    public BillSearchDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 0);
        setupView();
    }

    private void setupView() {
        // Wraps the inflated content to show or hide the empty-state view.
        mNoDataView = new NoDataView(mFindView);

        setupSearchView();
        setupListView();
        setupBusinessTypeView();
    }

    private void setupBusinessTypeView() {
        // For business types 2, 999 and 100, the header reads as a barcode column and shows only
        // when the barcode switch is on. For 11 and 101 it is hidden. Any other type keeps the
        // layout default.
        if (CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{2L, 999L, 100L})) {
            mTableIdIndex.setText(R.string.barcode);
            mTableIdIndex.setVisibility(CommonConfigCache.barCodeSwitch() ? View.VISIBLE : View.GONE);
        } else if (CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{11L, 101L})) {
            mTableIdIndex.setVisibility(View.GONE);
        }
    }

    private void setupSearchView() {
        mTitleEditSearchView = new TitleEditSearchView(mFindView);
        mTitleEditSearchView.setHintText(ResTemplate.search_bill_hint.resId());
        mTitleEditSearchView.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTitleEditSearchView.setOnSearchButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchText = mTitleEditSearchView.getText();
                // Empty input clears the list without running a query.
                if (CheckUtils.isEmpty(mSearchText)) {
                    mAdapter.clear();
                    return;
                }
                // A search started by the button shows the loading indicator; one started by
                // typing does not.
                startSearch(mSearchText, true);
            }
        });
        mTitleEditSearchView.setOnAfterTextChangedListener(new TitleEditSearchView.OnAfterTextChangedListener() {
            @Override
            public void onAfterTextChanged(String text, int type) {
                mSearchText = text;
                if (CheckUtils.isEmpty(mSearchText)) {
                    mAdapter.clear();
                    return;
                }
                startSearch(mSearchText, false);
            }
        });
    }

    private void setupListView() {
        List<BillVo> billVoList = Lists.newArrayList();
        mAdapter = new MainBillListAdapter(mActivity, billVoList);
        // Enables the inherited auto load-more behaviour before the adapter is attached.
        setAutoLoadMore(true);
        setAdapter(mAdapter);
    }

    private void startSearch(String text, boolean showLoading) {
        mSearchText = text;
        // Marks earlier in-flight page loads as out of date.
        mSearchGeneration++;
        if (showLoading) {
            // Only a reply from the current generation dismisses this indicator.
            mActivity.showLoading();
        }
        startRefreshData();
    }

    private void showNoDataView(boolean show) {
        mNoDataView.show(show);
        // Shows either the empty view or the list, never both.
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public ListView getListView() {
        return mListView;
    }

    public MainBillListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void show() {
        super.show();
        // Focuses the search field and opens the keyboard once the dialog is showing.
        mTitleEditSearchView.mEditSearchEditText.requestFocus();
        SystemUtils.showKeyboard(mTitleEditSearchView.mEditSearchEditText);
    }

    @Override
    protected void startLoadMoreData() {
        // mOffSet counts pages, so the row offset is pages times page size; page 2 with a limit of
        // 20 starts at row 40.
        final int offset = mOffSet * mLimit;
        final int limit = mLimit;
        // Captured here so the background query and the later check use the values from when the
        // load began, not values changed by later typing.
        final String searchText = mSearchText;
        final int generation = mSearchGeneration;
        new AsyncTask<Integer, Integer, List<BillVo>>() {
            @Override
            protected List<BillVo> doInBackground(Integer... integers) {
                try {
                    // A query failure is logged and returns null, which is then treated as an
                    // empty page.
                    return mBillQueryController.queryCheckoutBillVoListBySearchText(searchText, offset, limit);
                } catch (MException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<BillVo> billVoList) {
                // Results of a search that a newer one has replaced are dropped.
                if (generation != mSearchGeneration) {
                    return;
                }
                mActivity.dismissLoading();
                if (!CheckUtils.isEmpty(billVoList)) {
                    mAdapter.addAll(billVoList);
                }
                //加载然后再自增
                addOffset();

                // Only a full page means more rows may exist. With a limit of 20, a 20-row page
                // gives hasMore true and a 7-row page gives false.
                boolean hasMore = !CheckUtils.isEmpty(billVoList) && (billVoList.size() == mLimit);
                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(billVoList), hasMore);
                // The empty view reflects the whole adapter, not only this page.
                showNoDataView(mAdapter.isEmpty());
            }
        }.execute();
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_bill_search;
    }
}

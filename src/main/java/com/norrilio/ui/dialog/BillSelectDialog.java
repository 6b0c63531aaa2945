/*
 * Lists bills from the bill query controller and lets the user pick one, which is passed to a
 * listener before the dialog closes. The constructor builds the views and immediately starts a
 * refresh while the search text is still null. The search button reveals an embedded search bar;
 * its back button hides the bar again and reloads with null text. Each page load captures the
 * offset, limit and text and runs the query through AsyncTaskUtils. On completion it drops the
 * reply if its text no longer equals mSearchText; otherwise it appends the rows, advances the
 * offset and updates the empty view.
 */
package com.norrilio.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.BillSelectListAdapter;
import com.norrilio.ui.dialog.base.CustomLmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TitleEditSearchView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择账单
 */

public class BillSelectDialog extends CustomLmDialog {

    @ViewId(R.id.mBackButton)
    private View mBackButton;
    /**
     * Container that the search bar is added to at runtime; it is shown and hidden as a unit.
     */
    @ViewId(R.id.mSearchLayout)
    private ViewGroup mSearchLayout;
    @ViewId(R.id.mSearchButton)
    private View mSearchButton;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;

    @Autowired
    private IBillQueryController mBillQueryController;

    private NoDataView mNoDataView;
    private TitleEditSearchView mTitleEditSearchView;
    /**
     * Optional; when it is null, a tap only closes the dialog.
     */
    private OnBillSelectListener mBillSelectListener;

    /**
     * Null for the initial list and after leaving search; otherwise the last typed or submitted
     * text.
     */
    private String mSearchText;

    public BillSelectDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0);
        setupView();
        // Loads the first page right away, before any text has been entered.
        startRefreshData();
    }

    private void setupView() {
        setViewClick(mBackButton, mSearchButton);

        mNoDataView = new NoDataView(mFindView);
        setupSearchView();
        setupListView();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mSearchButton) {
            doSelectClick();
        }
    }

    private void doSelectClick() {
        // Reveals the search bar, then calls the inherited reset().
        mSearchLayout.setVisibility(View.VISIBLE);
        reset();
    }

    public void setTitleText(int resId) {
        mTitleText.setText(resId);
    }

    private void setupSearchView() {
        // Unlike BillSearchDialog, the search view is created from the activity and attached to
        // mSearchLayout here rather than found in the inflated layout.
        mTitleEditSearchView = new TitleEditSearchView(mActivity);
        mSearchLayout.addView(mTitleEditSearchView.getRootView());
        mTitleEditSearchView.setHintText(ResTemplate.search_bill_hint.resId());
        mTitleEditSearchView.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving search hides the bar and reloads with null text, the same state as at
                // construction, with loading shown.
                mSearchLayout.setVisibility(View.GONE);
                startSearch(null, true);
            }
        });
        mTitleEditSearchView.setOnSearchButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchText = mTitleEditSearchView.getText();
                // Empty input clears the list without running a query. Because mSearchText now
                // holds the empty value, a pending reply for earlier text fails the text match and
                // is dropped.
                if (CheckUtils.isEmpty(mSearchText)) {
                    mAdapter.clear();
                    return;
                }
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
        mAdapter = new BillSelectListAdapter(mActivity, new ArrayList<BillVo>());
        setAutoLoadMore(true);
        setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mBillSelectListener != null) {
                    // The row position indexes the adapter directly, and the listener is called
                    // before the dialog closes.
                    BillVo billVo = (BillVo) mAdapter.getItem(i);
                    mBillSelectListener.onSelect(billVo);
                }
                // Closes the dialog 500 ms after the tap, whether or not a listener is set.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BillSelectDialog.this.dismiss();
                    }
                }, 500);
            }
        });
    }

    private void startSearch(String text, boolean showLoading) {
        mSearchText = text;
        if (showLoading) {
            mActivity.showLoading();
        }
        // There is no generation counter here; out-of-date replies are detected by comparing text.
        startRefreshData();
    }

    private void showNoDataView(boolean show) {
        mNoDataView.show(show);
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void startLoadMoreData() {
        // Page index times page size; page 1 with a limit of 20 covers rows 20 to 39.
        final int offset = mOffSet * mLimit;
        final int limit = mLimit;
        final String searchText = mSearchText;
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<BillVo>>() {
            @Override
            public List<BillVo> doInBackground() {
                try {
                    return mBillQueryController.queryChangeBackSelectBillVoList(searchText, offset, limit);
                } catch (MException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(List<BillVo> billVoList) {
                // Loading is dismissed before the text check, so even a dropped reply hides it.
                // TextUtils.equals treats two nulls as equal, so the unfiltered reload is kept; a
                // reply for "12" arriving after the text became "123" is discarded.
                mActivity.dismissLoading();
                // Results of a query that no longer matches the current search are dropped.
                if (!TextUtils.equals(searchText, mSearchText)) {
                    return;
                }
                if (!CheckUtils.isEmpty(billVoList)) {
                    mAdapter.addAll(billVoList);
                }
                //加载然后再自增
                addOffset();

                // Only a page of exactly mLimit rows keeps load-more open.
                boolean hasMore = !CheckUtils.isEmpty(billVoList) && (billVoList.size() == mLimit);
                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(billVoList), hasMore);
                showNoDataView(mAdapter.isEmpty());
            }
        });
    }

    public void setOnBillSelectListener(OnBillSelectListener billSelectListener) {
        this.mBillSelectListener = billSelectListener;
    }

    /**
     * Receives the tapped BillVo from the item click handler, before the delayed dismiss.
     */
    public interface OnBillSelectListener {
        void onSelect(BillVo billVo);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_bill_select;
    }
}

/*
 * Shows a right-side pop-up that searches the current store's counting cards and lists them with
 * automatic paging. The search bar supplies a text and a condition type. The search button or each
 * text change stores them in mSearchText and mSearchType and starts a refresh. startLoadMoreData
 * turns those fields into an Api request for the next page. Only one request is kept in mRequest,
 * and each new page request or cleared text cancels the previous one. Results are appended to the
 * adapter, and an empty adapter swaps the list for the no-data view.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.CountingCardConditionEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Request;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.CountingCardListRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.CountingCardListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.CustomLmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TitleEditSearchView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

public class CountingCardSearchDialog extends CustomLmDialog {

    private NoDataView mNoDataView;

    private TitleEditSearchView mTitleEditSearchView;

    private String mSearchText;
    private int mSearchType;

    private Request mRequest;

    public CountingCardSearchDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 0.0F);
        setupView();
    }

    private void setupView() {
        // Inherited paging field, set to 1 before the search view and the list are set up.
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(mFindView);

        setupSearchView();
        setupListView();
    }

    private void setupSearchView() {
        mTitleEditSearchView = new TitleEditSearchView(mFindView);
        mTitleEditSearchView.setActivity(mActivity);
        mTitleEditSearchView.setSelectItemKey("KEY_EDIT_SEARCH_COUNTING_CARD");
        mTitleEditSearchView.showConditionView(true);
        mTitleEditSearchView.setConditionList(CountingCardConditionEnum.parseToItemList());
        mTitleEditSearchView.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTitleEditSearchView.setOnSearchButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From the button, empty text only clears the list, while non-empty text searches
                // with the loading indicator shown.
                String searchText = mTitleEditSearchView.getText();
                int searchType = mTitleEditSearchView.getType();
                if (CheckUtils.isEmpty(searchText)) {
                    mAdapter.clear();
                    return;
                }
                startSearch(searchText, searchType, true);
            }
        });

        mTitleEditSearchView.setOnAfterTextChangedListener(new TitleEditSearchView.OnAfterTextChangedListener() {
            @Override
            public void onAfterTextChanged(String text, int type) {
                // Clearing the text cancels any pending request for the old text and forgets
                // mSearchText before the list is emptied.
                if (CheckUtils.isEmpty(text)) {
                    if (mRequest != null) {
                        mRequest.cancel();
                    }
                    mSearchText = null;
                    mAdapter.clear();
                    return;
                }
                // Typing searches on every change without the loading indicator; only the button
                // path shows it.
                startSearch(text, type, false);
            }
        });
    }

    private void setupListView() {
        mAdapter = new CountingCardListAdapter(mActivity, new ArrayList<CountingCard>());
        setAutoLoadMore(true);
        setAdapter(mAdapter);
    }

    /**
     * Stores the query in the fields that startLoadMoreData reads, then refreshes; both callbacks
     * dismiss the loading indicator.
     */
    private void startSearch(String text, int type, boolean isShowLoading) {
        mSearchText = text;
        mSearchType = type;
        if (isShowLoading) {
            mActivity.showLoading();
        }
        startRefreshData();
    }

    public void startRefresh() {
        startRefreshData();
    }

    public ArrayAdapter getAdapter() {
        return mAdapter;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * The cast holds because the adapter is a CountingCardListAdapter built over CountingCard
     * items.
     */
    public CountingCard getItem(int position) {
        return (CountingCard) mAdapter.getItem(position);
    }

    @Override
    public void show() {
        // Focus and the keyboard are requested after super.show(), so the dialog is already
        // showing.
        super.show();
        mTitleEditSearchView.mEditSearchEditText.requestFocus();
        SystemUtils.showKeyboard(mTitleEditSearchView.mEditSearchEditText);
    }

    private void showNoDataView(boolean isShow) {
        mNoDataView.show(isShow);
        // The list and the no-data view are shown one at a time, never both.
        mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void startLoadMoreData() {
        // Cancelling the previous request keeps two page loads from running at once.
        if (mRequest != null) {
            mRequest.cancel();
        }

        final String searchText = mSearchText;
        // The condition type id from the search bar is mapped to the condition string passed to
        // the API.
        String condition = CountingCardConditionEnum.getConditionById(mSearchType);
        mRequest = Api.queryCountingCardList(StoreCache.getStoreId(), condition, searchText, mOffSet, mLimit, new OnApiCallback<CountingCardListRsp>() {
            @Override
            public void onSuccess(CountingCardListRsp rsp) {
                mActivity.dismissLoading();
                // A response marked unsuccessful shows its message and finishes loading with false
                // and true, leaving the rows as they were.
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }

                if (!CheckUtils.isEmpty(rsp.data)) {
                    mAdapter.addAll(rsp.data);
                }
                // The offset advances even when the page is empty. The second loadMoreFinish
                // argument is whether this page had rows: a page of 0 rows passes false, and a
                // page of 20 passes true.
                addOffset();
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(rsp.data));

                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
                // A failed call keeps the current rows and passes true as the second argument, the
                // same value as a page that returned rows.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_counting_card_search;
    }

}

/*
 * Shows a right-side pop-up dialog that searches the current store's on-account records and lists
 * them in a paged list that loads more pages by itself. Text typed into the search bar is stored
 * in mSearchText and starts a refresh. The base dialog's load cycle then runs startLoadMoreData,
 * which queries the API with that text and the current offset and limit, and appends each returned
 * page to the adapter. Only the latest request is kept in mRequest. It is cancelled before a new
 * one starts or when the field is emptied. Callers read chosen rows through getItem and
 * getListView.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Request;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MainOnAccountListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.CustomLmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TitleEditSearchView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class OnAccountSearchDialog extends CustomLmDialog
{

    private TitleEditSearchView mTitleEditSearchView;
    private NoDataView mNoDataView;
    /**
     * Query text that startLoadMoreData sends; each startSearch replaces it, and it is set back to
     * null when the search field is cleared.
     */
    private String mSearchText;

    public OnAccountSearchDialog(BaseActivity activity)
    {
        super(activity, HDialog.ShowType.RIGHT_POP, 0);
        setupView();
    }

    private void setupView()
    {
        mNoDataView = new NoDataView(mFindView);
        setupSearchView();
        setupListView();
    }

    private void setupSearchView()
    {
        mTitleEditSearchView = new TitleEditSearchView(mFindView);
        mTitleEditSearchView.setHintText(R.string.search_on_account_hint);
        mTitleEditSearchView.setOnBackButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        mTitleEditSearchView.setOnSearchButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty query only clears the list. A non-empty one searches with the loading
                // indicator shown, unlike typing, which searches without it.
                String text = mTitleEditSearchView.getText();
                if (CheckUtils.isEmpty(text))
                {
                    mAdapter.clear();
                } else
                {
                    startSearch(text, true);
                }
            }
        });
        mTitleEditSearchView.setOnAfterTextChangedListener(new TitleEditSearchView.OnAfterTextChangedListener()
        {
            @Override
            public void onAfterTextChanged(String text, int length)
            {
                if (CheckUtils.isEmpty(text))
                {
                    // Cancels the query still running for the previous text before the list is
                    // emptied.
                    if (mRequest != null)
                    {
                        mRequest.cancel();
                    }
                    mSearchText = null;
                    mAdapter.clear();
                } else
                {
                    startSearch(text, false);
                }
            }
        });
    }

    private void setupListView()
    {
        // The list starts empty and is filled only from search results; setAutoLoadMore(true) lets
        // the base dialog ask for further pages itself.
        mAdapter = new MainOnAccountListAdapter(mActivity, new ArrayList<StoreAccount>());
        setAutoLoadMore(true);
        setAdapter(mAdapter);
    }

    /**
     * isLoading is true only from the search button, so the loading indicator does not appear on
     * every keystroke; both API callbacks dismiss it either way.
     */
    private void startSearch(String searchText, boolean isLoading)
    {
        mSearchText = searchText;
        if (isLoading)
        {
            mActivity.showLoading();
        }
        startRefreshData();
    }

    public ArrayAdapter getAdapter()
    {
        return mAdapter;
    }

    public ListView getListView()
    {
        return mListView;
    }

    public StoreAccount getItem(int position)
    {
        return (StoreAccount) mAdapter.getItem(position);
    }

    @Override
    public void show()
    {
        // Focus is requested before the keyboard is shown, so the keyboard opens for the search
        // field.
        super.show();
        mTitleEditSearchView.mEditSearchEditText.requestFocus();
        SystemUtils.showKeyboard(mTitleEditSearchView.mEditSearchEditText);
    }

    private void showNoDataView(boolean isShow)
    {
        mDefaultOffSet = 1;
        // Called after each successful page; when the adapter is empty the list area is hidden and
        // the no-data view takes its place.
        mNoDataView.show(isShow);
        mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getContentView()
    {
        return R.layout.dialog_on_account_search;
    }

    /**
     * Last query issued by startLoadMoreData, kept so the next query or a cleared search field can
     * cancel it.
     */
    private Request mRequest;

    @Override
    protected void startLoadMoreData()
    {
        if (mRequest != null)
        {
            mRequest.cancel();
        }
        // The text is copied when the call is made, so each query uses the search text current at
        // the moment it was issued.
        String searchText = mSearchText;
        mRequest = Api.queryOnAccountList(StoreCache.getStoreId(), searchText, mOffSet, mLimit, new OnApiCallback<ResultData<List<StoreAccount>>>()
        {
            @Override
            public void onSuccess(ResultData<List<StoreAccount>> data)
            {
                mActivity.dismissLoading();
                if (ResultHelper.isSuccess(data))
                {
                    // An empty page adds no rows, but the offset below still advances.
                    if (!CheckUtils.isEmpty(data.data))
                    {
                        mAdapter.addAll(data.data);
                    }
                    addOffset();
                    // The first flag is whether the list is still empty; the second is whether
                    // this page returned rows, so a page of 0 rows reports that no more data came
                    // back.
                    mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(data.data));
                    showNoDataView(mAdapter.isEmpty());
                } else
                {
                    // On a server-reported failure the message is shown and addOffset is skipped,
                    // so the rows and the offset stay as they were.
                    ToastUtils.show(data.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                }
            }

            @Override
            public void onFailed(MException exception)
            {
                mActivity.dismissLoading();
                // A request failure also leaves the offset where it was, so the next load asks
                // again from the same position.
                ToastUtils.show(exception.getMessage());
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }
}

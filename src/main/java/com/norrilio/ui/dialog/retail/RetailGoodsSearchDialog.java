/*
 * Lets the user find goods by keyword in a right-side pop dialog and pages the matches into a list
 * that also shows stock. Each edit of the search box, or a tap on its search button, stores the
 * text and calls startSearch. startSearch bumps a generation counter and triggers the base
 * dialog's refresh, while empty text instead clears the list. Pages load in startLoadMoreData,
 * which queries the menu controller off the main thread and, back on the main thread, appends the
 * page only if no newer search started meanwhile. The search text and the generation are the state
 * shared between the listeners and the background task.
 */
package com.norrilio.ui.dialog.retail;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.retail.MainSettingRetailGoodsListAdapter;
import com.norrilio.ui.dialog.base.CustomLmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TitleEditSearchView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class RetailGoodsSearchDialog extends CustomLmDialog {

    private TitleEditSearchView mTitleEditSearchView;
    private NoDataView mNoDataView;
    @Autowired
    private IMenuQueryController mGoodsQueryController;
    public MainSettingRetailGoodsListAdapter mGoodsAdapter;

    // 模糊查询的关键字
    private String mSearchText;
    /**
     * Counts searches started; each background load captures it so that late results of an older
     * search can be recognised and dropped.
     */
    private int mSearchGeneration;

    public RetailGoodsSearchDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP,
                CommUtils.getSettingLeftRate());
        // Views are wired in the constructor, so the search box and adapter exist before any
        // listener or public getter is used.
        setupView();
    }

    private void setupView() {
        mNoDataView = new NoDataView(mFindView);
        setupSearchView();
        setupListView();
    }

    // 设置Title点击事件
    private void setupSearchView() {
        mTitleEditSearchView = new TitleEditSearchView(mFindView);
        mTitleEditSearchView.setHintText(R.string.search_by_barcode_and_name);
        mTitleEditSearchView.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTitleEditSearchView
                .setOnSearchButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSearchText = mTitleEditSearchView.getText();
                        if (CheckUtils.isEmpty(mSearchText)) {
                            mGoodsAdapter.clear();
                            return;
                        }
                        // Passing true shows the loading indicator; the text-change path below
                        // passes false so typing searches silently.
                        startSearch(mSearchText, true);
                    }
                });
        mTitleEditSearchView
                .setOnAfterTextChangedListener(new TitleEditSearchView.OnAfterTextChangedListener() {
                    @Override
                    public void onAfterTextChanged(String newText, int option) {
                        mSearchText = newText;
                        if (CheckUtils.isEmpty(mSearchText)) {
                            // Clearing the box empties the list without starting a query.
                            mGoodsAdapter.clear();
                            return;
                        }
                        startSearch(mSearchText, false);
                    }
                });
    }

    // 设置ListView
    private void setupListView() {
        ArrayList<MenuVo> data = Lists.newArrayList();
        mGoodsAdapter = new MainSettingRetailGoodsListAdapter(mActivity, data);
        mGoodsAdapter.showStock(true);
        // Enables the base dialog's automatic load-more paging for this list.
        setAutoLoadMore(true);
        setAdapter(mGoodsAdapter);
    }

    /**
     * 关键字搜索
     *
     * @param searchText
     */
    public void startSearch(String searchText, boolean isShowLoading) {
        this.mSearchText = searchText;
        // Bumping the generation before the refresh marks every load still in flight as stale.
        mSearchGeneration++;
        if (isShowLoading)
            mActivity.showLoading();
        startRefreshData();
    }

    /**
     * 显示没有数据时的布局
     *
     * @param isShow
     */
    private void showNoDataView(boolean isShow) {
        mNoDataView.show(isShow);
        mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_retail_goods_search;
    }

    public ListView getListView() {
        return mListView;
    }

    public MenuVo getItem(int position) {
        return mGoodsAdapter.getItem(position);
    }

    @Override
    public void show() {
        super.show();
        mTitleEditSearchView.mEditSearchEditText.requestFocus();
        SystemUtils.showKeyboard(mTitleEditSearchView.mEditSearchEditText);
    }

    @Override
    protected void startLoadMoreData() {
        // mOffSet counts pages already loaded, so with mOffSet 2 and mLimit 20 the query starts at
        // row 40.
        final int offset = mOffSet * mLimit;
        final int limit = mLimit;
        // Text and generation are copied into finals so the query and the staleness check use the
        // values from when this load began, even if the user keeps typing.
        final String searchText = mSearchText;
        final int generation = mSearchGeneration;
        new AsyncTask<Integer, Integer, List<MenuVo>>() {
            @Override
            protected List<MenuVo> doInBackground(Integer... params) {
                try {
                    List<MenuVo> result = mGoodsQueryController
                            .queryMenuVoListBySearchText(searchText, true,
                                    offset, limit);
                    return result;
                } catch (MException e) {
                    e.printStackTrace();
                    // A failed query yields null, which the post step treats like an empty page.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<MenuVo> result) {
                // Results of a search that a newer one has replaced are dropped.
                if (generation != mSearchGeneration) {
                    return;
                }
                mActivity.dismissLoading();
                if (!CheckUtils.isEmpty(result)) {
                    mGoodsAdapter.addAll(result);
                }
                // The page counter advances even when the page is empty, so the next load asks for
                // the following rows.
                addOffset();
                boolean hasMore = false;
                if (!CheckUtils.isEmpty(result)) {
                    // A full page means more rows may follow: 20 rows with a limit of 20 keeps
                    // load-more on, while 7 rows ends it.
                    hasMore = result.size() == mLimit;
                }
                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(result),
                        hasMore);
                // The no-data view replaces the list whenever the dialog's adapter holds no rows
                // after this page.
                showNoDataView(mAdapter.isEmpty());
            }
        }.execute();
    }
}

/*
 * Right-side popup for searching on-account records by text and showing the matches in a paged,
 * auto-loading list. Typing searches without a loading indicator; the search button also shows
 * one. Both paths store the query in mSearchText and restart the base-class refresh, which fetches
 * pages through startLoadMoreData. Only one request is kept in mRequest, and each new one cancels
 * the previous one so results from different queries do not mix. Callers read rows with getItem
 * inside a listener given to setOnItemClickListener.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Request;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.CheckoutOnAccountSearchListAdapter;
import com.norrilio.ui.dialog.base.CustomLmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TitleEditSearchView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CheckoutOnAccountSearchDialog extends CustomLmDialog {
    // 构造方法的切面连接点，供依赖注入切面使用
    private static final JoinPoint.StaticPart CONSTRUCTOR_STATIC_PART = createConstructorStaticPart();

    /**
     * Empty-state view, swapped with the list layout by showNoDataView.
     */
    private NoDataView mNoDataView;
    private TitleEditSearchView mTitleEditSearchView;
    
    /**
     * Latest page request; kept so a newer search or cleared text can cancel it.
     */
    private Request mRequest;
    /**
     * Query sent with every page request; null after the text is cleared.
     */
    private String mSearchText;

    /**
     * Builds the constructor-execution join point handed to AutowiredAspect, naming the single
     * BaseActivity parameter.
     */
    private static JoinPoint.StaticPart createConstructorStaticPart() {
        Factory factory = new Factory("CheckoutOnAccountSearchDialog.java", CheckoutOnAccountSearchDialog.class);
        return factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.CheckoutOnAccountSearchDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 44);
    }

    /**
     * The aspect hook runs before setupView, which builds views from mFindView.
     */
    public CheckoutOnAccountSearchDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 5);
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_STATIC_PART, this, this, activity);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        setupView();
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_checkout_on_account_search;
    }
    
    private void setupView() {
        // Sets the base-class starting offset to 1.
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(mFindView);
        setupSearchView();
        setupListView();
    }
    
    private void setupSearchView() {
        mTitleEditSearchView = new TitleEditSearchView(mFindView);
        mTitleEditSearchView.setHintText(R.string.search_on_account_hint);
        mTitleEditSearchView.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTitleEditSearchView.setOnSearchButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text only clears the list here; unlike clearing by typing, it neither
                // cancels mRequest nor resets mSearchText.
                String text = mTitleEditSearchView.getText();
                if (CheckUtils.isEmpty(text)) {
                    mAdapter.clear();
                    return;
                }
                startSearch(text, true);
            }
        });
        mTitleEditSearchView.setOnAfterTextChangedListener(new TitleEditSearchView.OnAfterTextChangedListener() {
            @Override
            public void onAfterTextChanged(String text, int position) {
                // Clearing the text cancels any pending request and empties the list, so a late
                // response cannot refill it.
                if (CheckUtils.isEmpty(text)) {
                    if (mRequest != null) {
                        mRequest.cancel();
                    }
                    mSearchText = null;
                    mAdapter.clear();
                    return;
                }
                startSearch(text, false);
            }
        });
    }
    
    private void setupListView() {
        mAdapter = new CheckoutOnAccountSearchListAdapter(mActivity, new ArrayList<StoreAccount>());
        setAutoLoadMore(true);
        setAdapter(mAdapter);
    }
    
    /**
     * Stores the query before refreshing so startLoadMoreData reads the new text.
     */
    private void startSearch(String text, boolean canShowLoading) {
        mSearchText = text;
        if (canShowLoading) {
            mActivity.showLoading(false);
        }
        startRefreshData();
    }
    
    /**
     * Cast is valid because the adapter is created over StoreAccount rows in setupListView.
     */
    public StoreAccount getItem(int position) {
        return (StoreAccount) mAdapter.getItem(position);
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }
    
    /**
     * Focuses the search field and opens the keyboard after the dialog is shown, so typing can
     * start at once.
     */
    @Override
    public void show() {
        super.show();
        mTitleEditSearchView.mEditSearchEditText.requestFocus();
        SystemUtils.showKeyboard(mTitleEditSearchView.mEditSearchEditText);
    }
    
    private void showNoDataView(boolean show) {
        mNoDataView.show(show);
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }
    
    /**
     * Cancels the previous request first so only the newest query's page reaches the adapter.
     */
    @Override
    protected void startLoadMoreData() {
        if (mRequest != null) {
            mRequest.cancel();
        }
        String key = mSearchText;
        mRequest = Api.queryOnAccountList(StoreCache.getStoreId(), key, mOffSet, mLimit, new OnApiCallback<ResultData<List<StoreAccount>>>() {
            @Override
            public void onSuccess(ResultData<List<StoreAccount>> data) {
                mActivity.dismissLoading();
                // On a failed result the message is shown and loading ends without changing the
                // offset.
                if (!ResultHelper.isSuccess(data)) {
                    ToastUtils.show(data.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                if (!CheckUtils.isEmpty(data.data)) {
                    mAdapter.addAll(data.data);
                }
                // The offset advances even for an empty page; loadMoreFinish gets whether the list
                // is empty and whether this page had rows, so an empty page stops further
                // auto-loading.
                addOffset();
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(data.data));
                showNoDataView(mAdapter.isEmpty());
            }
            // Network failure leaves the offset and rows unchanged, so the same page can be
            // requested again.
            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }

}

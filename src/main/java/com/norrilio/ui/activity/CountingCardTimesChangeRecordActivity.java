/*
 * Shows one counting card's header (name, number, and either remaining balance or remaining count)
 * above a paged list of that card's count change records, fetched from the server for the current
 * store. The card arrives as a serializable intent extra and must be present, because setupView
 * and every page request read its fields. onCreate shows a loading indicator and calls
 * startRefreshData from the LmActivity base, which leads to startLoadMoreData. Each successful
 * page is appended to the adapter and advances the offset through addOffset. The store name column
 * is shown only when StoreCache reports a chain store.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.CountingCardTypeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.CountingCardTimesChangeRecordListRsp;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.CountingCardTimesChangeRecordListAdapter;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

public class CountingCardTimesChangeRecordActivity extends LmActivity {
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    private NoDataView mNoDataView;

    @ViewId(R.id.mNameText)
    private TextView mNameText;
    @ViewId(R.id.mCardIdText)
    private TextView mCardIdText;
    @ViewId(R.id.mTimesText)
    private TextView mTimesText;
    @ViewId(R.id.mStoreNameText)
    private TextView mStoreNameText;

    private CountingCard mCountingCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counting_card_times_change_record);
        // The cast assumes the caller put a CountingCard under KEY_COUNTING_CARD; without it
        // mCountingCard is null and setupView's first field access throws.
        mCountingCard = (CountingCard) getIntent().getSerializableExtra("KEY_COUNTING_CARD");
        setupView();
        showLoading(false);
        startRefreshData();
    }

    private void setupView() {
        // Sets the base class's starting page offset to 1 for this list, before the adapter and
        // paging are wired up.
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(mActivity.getWindow().getDecorView());
        setViewClick(mBackButton);
        mNameText.setText(ResUtils.getString(R.string.card_type_index) + mCountingCard.cardName);
        mCardIdText.setText(ResUtils.getString(R.string.card_index) + mCountingCard.cardNo);
        if (CountingCardTypeEnum.STORED_VALUE.getId() == mCountingCard.useType) {
            // For stored-value cards unUsedTimes holds the balance in hundredths, so 12345 becomes
            // 123.45 before it is formatted with money_format.
            double remainMoney = (double) mCountingCard.unUsedTimes / 100;
            mTimesText.setText(ResUtils.getString(R.string.remain_money_index) + ResUtils.getString(R.string.money_format, new Object[]{ParseUtils.parseDouble(remainMoney)}));
        } else {
            // Every other card type shows a count: the unlimited label when useType matches
            // UNLIMITED, otherwise the raw unUsedTimes number.
            mTimesText.setText(ResUtils.getString(R.string.remaining_count_index) + (CountingCardTypeEnum.UNLIMITED.getId() == mCountingCard.useType?
                    ResUtils.getString(R.string.unlimited_times) : String.valueOf(mCountingCard.unUsedTimes)));
        }
        mAdapter = new CountingCardTimesChangeRecordListAdapter(mActivity, new ArrayList<>());
        setAutoLoadMore(true);
        setAdapter(mAdapter);
        mStoreNameText.setVisibility(StoreCache.isChain()? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            finish();
        }
    }

    private void showNoDataView(boolean isShow) {
        mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mNoDataView.show(isShow);
    }

    @Override
    protected void startLoadMoreData() {
        Api.queryCountingCardTimesChangeRecordList(StoreCache.getStoreId(), mCountingCard.id, mOffSet, mLimit, new OnApiCallback<CountingCardTimesChangeRecordListRsp>() {
            @Override
            public void onSuccess(CountingCardTimesChangeRecordListRsp result) {
                dismissLoading();
                // An unsuccessful response shows its message and returns before addOffset, so the
                // next load-more asks for the same page again.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                if (!CheckUtils.isEmpty(result.data) ) {
                    mAdapter.addAll(result.data);
                }
                // The offset advances on every successful response, including one that returned no
                // records.
                addOffset();
                // The second argument is true only when this page returned records; the first
                // reflects whether the whole accumulated list is still empty.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data) );
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                // A call failure also leaves the offset unchanged, so a retry repeats the failed
                // page.
                dismissLoading();
                ToastUtils.show(e.getMessage());
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }
}

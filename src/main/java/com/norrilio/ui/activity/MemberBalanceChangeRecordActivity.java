/*
 * Shows one member's balance change history as an auto-loading list, read from the server page by
 * page using an offset. The member comes from the launching intent's KEY_MEMBER extra. It fills
 * the header (name, masked phone, balance) and is also the key of every query. onCreate builds the
 * views, shows a loading indicator and starts a refresh. Each page then arrives in
 * startLoadMoreData's callback, which appends the rows, advances the offset and switches between
 * the list and the no-data view.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberBalanceChangeRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MemberBalanceChangeRecordListRsp;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.MemberBalanceChangeRecordListAdapter;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

/**
 * @describe 会员余额变化记录
 */
public class MemberBalanceChangeRecordActivity extends LmActivity {
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mNameText)
    private TextView mNameText;
    @ViewId(R.id.mBalanceText)
    private TextView mBalanceText;

    @ViewId(R.id.mStoreNameIndex)
    private TextView mStoreNameIndex;

    private NoDataView mNoDataView;

    /**
     * Set from the intent in onCreate before setupView runs; setupView and every page request
     * dereference it, so the KEY_MEMBER extra must be present.
     */
    private StoreMember mMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_balance_change_record);
        mMember = (StoreMember) getIntent().getSerializableExtra("KEY_MEMBER");
        setupView();

        showLoading(false);
        startRefreshData();
    }

    private void setupView() {
        // This list's base default offset is set to 1.
        mDefaultOffSet = 1;

        mNoDataView = new NoDataView(mActivity.getWindow().getDecorView());

        // 返回按钮
        setViewClick(mBackButton);

        // Header reads as the member name, a full-width colon, then the phone as returned by
        // getStarPhoneByPrivilege.
        mNameText.setText(String.format("%s：%s", mMember.memberName, CommUtils.getStarPhoneByPrivilege(mMember.mobile)));
        // The balance label is followed by getRealBalance formatted through decimal2.
        mBalanceText.setText(ResUtils.getString(R.string.balance_index) + ParseUtils.decimal2(mMember.getRealBalance()));

        ArrayList<StoreMemberBalanceChangeRecord> customerList = Lists.newArrayList();
        mAdapter = new MemberBalanceChangeRecordListAdapter(mActivity, customerList);
        setAutoLoadMore(true);
        setAdapter(mAdapter);

        // The store-name column header is shown only when the store is a chain.
        mStoreNameIndex.setVisibility(StoreCache.isChain() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            finish();
        }
    }

    /**
     * Hides the list area when show is true and passes the same flag to the no-data view.
     */
    private void showNoDataView(boolean show) {
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mNoDataView.show(show);
    }

    @Override
    protected void startLoadMoreData() {
        // Asks for mLimit records for this store and member, starting at the current mOffSet.
        Api.queryMemberBalanceChangeRecordList(StoreCache.getStoreId(), mMember.memberId, mOffSet, mLimit, new OnApiCallback<MemberBalanceChangeRecordListRsp>() {
            @Override
            public void onSuccess(MemberBalanceChangeRecordListRsp response) {
                dismissLoading();
                // A response the server marks as failed shows its message and closes this load
                // with (false, true), leaving the rows already shown untouched.
                if (!ResultHelper.isSuccess(response)) {
                    ToastUtils.show(response.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }

                if (!CheckUtils.isEmpty(response.data)) {
                    mAdapter.addAll(response.data);
                }
                // The offset is advanced after every successful response, even one that returned
                // no rows.
                addOffset();

                // The second argument is true only when this page had rows, so a page of 0 records
                // passes false; the adapter's emptiness is passed first and also decides whether
                // the no-data view shows.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(response.data));
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                // On a call failure the existing rows stay, and the load is closed with true as
                // the second argument, unlike the empty-page case.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }
}

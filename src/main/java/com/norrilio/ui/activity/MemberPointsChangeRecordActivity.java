/*
 * Shows one member's points change history as an auto-loading list, paged by a server-supplied
 * cursor rather than an offset. The member from the KEY_MEMBER intent extra fills the header with
 * name, masked phone and current points, and supplies the member id for each request.
 * startLoadMoreData sends the last cursor it received, appends the returned list and stores the
 * new cursor. reset clears the cursor so that a refresh begins again from the first page.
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
import com.norrilio.model.dao.entity.StoreMemberPointsChangeRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MemberPointsChangeRecordListRsp;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.MemberPointsChangeRecordListAdapter;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

/**
 * @describe 会员积分变化记录
 */
public class MemberPointsChangeRecordActivity extends LmActivity {
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mNameText)
    private TextView mNameText;
    @ViewId(R.id.mPointsText)
    private TextView mPointsText;

    @ViewId(R.id.mStoreNameIndex)
    private View mStoreNameIndex;

    private NoDataView mNoDataView;

    private StoreMember mMember;

    /**
     * Cursor for the next page: 0 before the first page, then the lastId of the most recent page
     * that had rows.
     */
    private long mLastId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_points_change_record);
        mMember = (StoreMember) getIntent().getSerializableExtra("KEY_MEMBER");
        setupView();

        showLoading(false);
        startRefreshData();
    }

    private void setupView() {
        mNoDataView = new NoDataView(mActivity.getWindow().getDecorView());

        // 返回按钮
        setViewClick(mBackButton);

        mNameText.setText(String.format("%s：%s", mMember.memberName, CommUtils.getStarPhoneByPrivilege(mMember.mobile)));
        // Unlike the balance screen, the value is not decimal-formatted; String.valueOf prints
        // myCredits as it is.
        mPointsText.setText(ResUtils.getString(R.string.points_index) + String.valueOf(mMember.myCredits));

        ArrayList<StoreMemberPointsChangeRecord> customerList = Lists.newArrayList();
        mAdapter = new MemberPointsChangeRecordListAdapter(mActivity, customerList);
        setAutoLoadMore(true);
        setAdapter(mAdapter);

        mStoreNameIndex.setVisibility(StoreCache.isChain() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            finish();
        }
    }

    /**
     * Runs the base reset, then puts the cursor back to 0; without this, a refresh would request
     * records after the old cursor and skip the start of the history.
     */
    @Override
    protected void reset() {
        super.reset();
        mLastId = 0;
    }

    private void showNoDataView(boolean show) {
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mNoDataView.show(show);
    }

    @Override
    protected void startLoadMoreData() {
        // Pages by mLastId, not mOffSet: the first call sends 0, and the next sends whatever
        // lastId the first response carried.
        Api.queryMemberPointsChangeRecordList(StoreCache.getStoreId(), mMember.memberId, mLastId, mLimit, new OnApiCallback<MemberPointsChangeRecordListRsp>() {
            @Override
            public void onSuccess(MemberPointsChangeRecordListRsp response) {
                dismissLoading();
                if (!ResultHelper.isSuccess(response)) {
                    ToastUtils.show(response.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }

                // The cursor moves only when the page has rows, so null data or an empty list
                // keeps the previous cursor and a later load repeats the same request.
                if (response.data != null && !CheckUtils.isEmpty(response.data.list)) {
                    mLastId = response.data.lastId;
                    mAdapter.addAll(response.data.list);
                }
                addOffset();

                // The has-rows test is repeated here, so a page with null data or no rows passes
                // false as the second argument.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), response.data != null && !CheckUtils.isEmpty(response.data.list));
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                // A failed call leaves both the rows and the cursor unchanged, so the next load
                // asks for the same page again.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }
}

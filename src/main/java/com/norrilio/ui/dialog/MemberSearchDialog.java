/*
 * Runs member searches from a right-side pop-up, feeding paged results from Api.queryMemberV2 into
 * a MainMemberListAdapter with automatic load-more. There are two entry paths. The search button
 * calls startSearchMember with the typed text and the chosen condition, and
 * startSearchMemberByCardId fills the box with a card number; each clears the other path's fields
 * before starting a refresh. startLoadMoreData builds each page request from those fields, giving
 * the card number precedence. It cancels any request still running and switches between the list
 * and the no-data view based on the adapter's contents.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MemberQueryConditionEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Request;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MainMemberListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.CustomLmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TitleEditSearchView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/**
 * 会员搜索对话框
 */
public class MemberSearchDialog extends CustomLmDialog {

    @ViewId(R.id.mStoreNameIndex)
    private View mStoreNameIndex;

    @ViewId(R.id.mMemberPictureIndex)
    private View mMemberPictureIndex;

    private TitleEditSearchView mTitleEditSearchView;
    private NoDataView mNoDataView;

    private String mSearchText;
    private String mSearchType;
    /**
     * Card number set by startSearchMemberByCardId; while non-empty it overrides mSearchText and
     * mSearchType in every page request.
     */
    private String mCardIdText;

    /**
     * Last page request, kept so the next page request can cancel it first.
     */
    private Request mRequest;

    public MemberSearchDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }

    private void setupView() {
        // Sets the starting paging offset to 1 before the adapter and load-more are set up.
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(mFindView);

        setupSearchView();
        setupListView();

        // These header cells are shown only for chain stores and only when the member face-pay
        // setting is on, respectively.
        mStoreNameIndex.setVisibility(StoreCache.isChain() ? View.VISIBLE : View.GONE);
        mMemberPictureIndex.setVisibility(CommUtils.isShowMemberFacePaySetting() ? View.VISIBLE : View.GONE);
    }

    private void setupSearchView() {
        mTitleEditSearchView = new TitleEditSearchView(mFindView);

        mTitleEditSearchView.setActivity(mActivity);
        mTitleEditSearchView.setSelectItemKey("KEY_EDIT_SEARCH_MEMBER");
        mTitleEditSearchView.showConditionView(true);//设置显示查询条件
        mTitleEditSearchView.setConditionList(MemberQueryConditionEnum.parseToItemList());//查询条件

        mTitleEditSearchView.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTitleEditSearchView.setOnSearchButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String query = mTitleEditSearchView.getText();//查询的内容
                final String type = MemberQueryConditionEnum.getConditionById(mTitleEditSearchView.getType());//查询的条件

                // An empty query clears earlier results without sending any request.
                if (CheckUtils.isEmpty(query)) {//没有输入内容
                    mAdapter.clear();
                    return;
                }
                if (LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MEMBER_HIDE_INFO)) {//权限屏蔽信息了
                    //权限屏蔽信息了 且是手机号查询 且输入的少于3位都算没有输入内容
                    if (MemberQueryConditionEnum.MOBILE.getCondition().equals(type) && query.length() < 3) {
                        mAdapter.clear();
                        return;
                    }
                }

                startSearchMember(query, type, true);
            }
        });
    }

    private void setupListView() {
        List<StoreMember> storeMemberList = Lists.newArrayList();

        // The local adapter is stored in the inherited mAdapter field, which the paging code and
        // getItem read; setIsSearch is applied before it is attached.
        MainMemberListAdapter mAdapter = new MainMemberListAdapter(mActivity, storeMemberList);
        mAdapter.setIsSearch(true);
        this.mAdapter = mAdapter;

        setAutoLoadMore(true);
        setAdapter(mAdapter);
    }

    private void startSearchMember(String query, String type, boolean showLoading) {
        mSearchText = query;
        mSearchType = type;
        // Clears any card number so startLoadMoreData sends the text and condition instead.
        mCardIdText = null;
        if (showLoading) {
            mActivity.showLoading();
        }
        startRefreshData();
    }

    public ArrayAdapter getAdapter() {
        return mAdapter;
    }

    public ListView getListView() {
        return mListView;
    }

    public void startSearchMemberByCardId(String cardId) {
        // Calls the base show() rather than this class's override, so the keyboard is not opened
        // for a card lookup.
        super.show();
        mTitleEditSearchView.mEditSearchEditText.setText(cardId);
        mTitleEditSearchView.setConditionItem(MemberQueryConditionEnum.CARD_NO.getId());
        mCardIdText = cardId;
        // Text and condition are cleared so only the card number is sent.
        mSearchText = null;
        mSearchType = null;
        mActivity.showLoading();
        startRefreshData();
    }

    public StoreMember getItem(int pos) {
        return (StoreMember) mAdapter.getItem(pos);
    }

    @Override
    public void show() {
        super.show();
        mTitleEditSearchView.mEditSearchEditText.requestFocus();
        SystemUtils.showKeyboard(mTitleEditSearchView.mEditSearchEditText);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_member_search;
    }

    private void showNoDataView(boolean show) {
        mNoDataView.show(show);
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void startLoadMoreData() {
        // Any page request still in flight is cancelled before a new one is sent.
        if (mRequest != null) {
            mRequest.cancel();
        }

        // The card number wins: when it is set, query and type go out as null, so after
        // startSearchMemberByCardId("A01") only "A01" is searched.
        String query = CheckUtils.isEmpty(mCardIdText) ? mSearchText : null;
        String type = CheckUtils.isEmpty(mCardIdText) ? mSearchType : null;

        mRequest = Api.queryMemberV2(StoreCache.getStoreId(), query, type, mCardIdText, mOffSet, mLimit, 1,
                new OnApiCallback<ResultData<List<StoreMember>>>() {
                    @Override
                    public void onSuccess(ResultData<List<StoreMember>> result) {
                        mActivity.dismissLoading();
                        // On a failed result the rows already loaded stay, loadMoreFinish always
                        // receives false and true here, and the no-data view is left unchanged.
                        if (!ResultHelper.isSuccess(result)) {
                            ToastUtils.show(result.message);
                            mLoadMoreContainer.loadMoreFinish(false, true);
                            return;
                        }

                        if (!CheckUtils.isEmpty(result.data)) {
                            mAdapter.addAll(result.data);
                        }

                        // The offset advances even for a page with no rows; loadMoreFinish is told
                        // there is more only when this page returned data.
                        addOffset();
                        mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));
                        // The no-data view replaces the list whenever the adapter is still empty
                        // after this page.
                        showNoDataView(mAdapter.isEmpty());
                    }

                    @Override
                    public void onFailed(MException e) {
                        mActivity.dismissLoading();
                        ToastUtils.show(e.getMessage());
                        // After a request failure the adapter keeps its rows and the offset is not
                        // advanced, so the next load-more asks for the same offset again.
                        mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                    }
                });
    }
}

/*
 * Shows a right-side pop-up that lists store members from the recycle bin, fetched from the server
 * page by page, and lets the user pick some or all of them to restore. The selection lives in each
 * adapter item's isSelect flag, which item clicks, the select-all button, the count view, page
 * loading and the restore request all read or write. Showing the dialog starts a refresh, and
 * pages are fetched in startLoadMoreData, each success appending to the adapter and advancing the
 * offset. A successful restore triggers a refresh and clears the select-all state.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Request;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.RecycleBinMemberRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MemberRecycleBinListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.CustomLmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberRecycleBinDialog extends CustomLmDialog
{
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mSelectButton)
    private View mSelectButton;
    @ViewId(R.id.mTotalCountText)
    private TextView mTotalCountText;
    @ViewId(R.id.mSelectCountText)
    private TextView mSelectCountText;
    @ViewId(R.id.mRevertButton)
    private View mRevertButton;

    /**
     * Rebuilt from zero by updateSelectCountView on every call, so it always matches the flags in
     * the adapter's current list.
     */
    private int mSelectCount;
    /**
     * Keeps the latest paging request so that a new load can cancel one still in flight.
     */
    private Request mRequest;

    private NoDataView mNoDataView;
    private MemberRecycleBinListAdapter mMemberAdapter;

    public MemberRecycleBinDialog(BaseActivity activity)
    {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());

        setupView();
    }

    private void setupView()
    {
        mDefaultOffSet = 1;

        setViewClick(mBackButton, mRevertButton, mSelectButton);

        mNoDataView = new NoDataView(mFindView);

        setupListView();

        // The total reads zero until a page response carries a record count.
        updateTotalCountView(0);
    }

    private void setupListView()
    {
        mMemberAdapter = new MemberRecycleBinListAdapter(mActivity, new ArrayList<StoreMember>());
        setAutoLoadMore(true);
        setAdapter(mMemberAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Toggles the flag on the item itself, so the choice survives redraws and is what
                // the count and restore code read back.
                StoreMember member = mMemberAdapter.getItem(position);
                member.isSelect = !member.isSelect;

                mMemberAdapter.notifyDataSetChanged();

                updateSelectCountView();
            }
        });
    }

    @Override
    public void show()
    {
        super.show();

        // The loading indicator is dismissed in both the success and failure callbacks of the page
        // request.
        mActivity.showLoading();
        startRefreshData();
    }

    @Override
    protected void onViewClick(View view)
    {
        super.onViewClick(view);

        if (view == mBackButton)
        {
            dismiss();
        }
        else if (view == mSelectButton)
        {
            doSelectButtonClick();
        }
        else if(view == mRevertButton)
        {
            doRevertButtonClick();
        }
    }

    /**
     * Restoring needs a confirmation, and the request starts only from the dialog's right button.
     */
    private void doRevertButtonClick()
    {
        ConfirmDialog revertDialog = new ConfirmDialog(mActivity);

        revertDialog.setTitle(R.string.confirm_revert_data);
        revertDialog.setLeftButton(R.string.cancel);
        revertDialog.setRightButton(R.string.ok);
        revertDialog.setOnRightButtonClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        startRevertData();
                    }
                });
        revertDialog.show();
    }

    private void startRevertData()
    {
        // Only the ids of selected items are sent: with five loaded members, two of them selected,
        // the list holds those two ids.
        List<Integer> memberIdList = new ArrayList<>();

        List<StoreMember> memberList = mMemberAdapter.getList();

        for (StoreMember member : memberList)
        {
            if(member.isSelect)
            {
                memberIdList.add(member.memberId);
            }
        }

        mActivity.showLoading(false);

        Api.restoreRecycleBinMember(StoreCache.getStoreId(), memberIdList, new OnApiCallback<Result>()
        {
            @Override
            public void onSuccess(Result result)
            {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(result))
                {
                    ToastUtils.show(result.message);
                }
                else
                {
                    ToastUtils.show(R.string.operate_success);

                    // Refreshing reloads the list so restored members no longer show.
                    startRefreshData();

                    // Recounts at once against the adapter's current contents; the count is taken
                    // again whenever a non-empty page is added.
                    updateSelectCountView();

                    // Clearing select-all here keeps pages loaded after the refresh from being
                    // pre-selected.
                    mSelectButton.setSelected(false);
                }
            }

            @Override
            public void onFailed(MException e)
            {
                mActivity.dismissLoading();

                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void doSelectButtonClick()
    {
        // Flips the button state and copies it to every loaded item, so one press selects all and
        // the next clears all.
        boolean isSelected = !mSelectButton.isSelected();
        mSelectButton.setSelected(isSelected);

        List<StoreMember> memberList = mMemberAdapter.getList();

        for (StoreMember member : memberList)
        {
            member.isSelect = isSelected;
        }

        mMemberAdapter.notifyDataSetChanged();

        updateSelectCountView();
    }

    private void updateSelectCountView()
    {
        mSelectCount = 0;

        List<StoreMember> memberList = mMemberAdapter.getList();

        for (StoreMember member : memberList)
        {
            if(member.isSelect)
            {
                mSelectCount ++;
            }
        }

        mSelectCountText.setText(String.valueOf(mSelectCount));
        // Restore is allowed only while at least one member is selected.
        mRevertButton.setEnabled(mSelectCount > 0);
    }

    private void updateTotalCountView(int count)
    {
        // The count is passed into the string resource's format.
        mTotalCountText.setText(ResUtils.getString(R.string.recycle_bin_count_fmt, count));
    }

    private void showNoDataView(boolean show)
    {
        mNoDataView.show(show);
        // The list layout is hidden while the no-data view shows, and shown again otherwise.
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void startLoadMoreData()
    {
        // Cancelling the earlier request keeps a stale response from adding a page out of order.
        if (mRequest != null)
        {
            mRequest.cancel();
        }

        mRequest = Api.getRecycleBinMemberList(StoreCache.getStoreId(), mOffSet, mLimit
                , new OnApiCallback<RecycleBinMemberRsp>()
                {
                    @Override
                    public void onSuccess(RecycleBinMemberRsp rsp)
                    {
                        mActivity.dismissLoading();

                        if (!ResultHelper.isSuccess(rsp))
                        {
                            ToastUtils.show(rsp.message);
                            mLoadMoreContainer.loadMoreFinish(false, true);
                        }
                        else
                        {
                            if (!CheckUtils.isEmpty(rsp.data))
                            {
                                // While select-all is on, newly loaded items arrive selected, so a
                                // select-all also covers pages loaded afterwards.
                                if (mSelectButton.isSelected())
                                {
                                    for (StoreMember member : rsp.data)
                                    {
                                        member.isSelect = mSelectButton.isSelected();
                                    }
                                }

                                // Pages are appended, not replaced, so the adapter grows with each
                                // successful load.
                                mMemberAdapter.addAll(rsp.data);

                                updateSelectCountView();
                            }

                            if (rsp.page != null)
                            {
                                updateTotalCountView(rsp.page.RecordsCount);
                            }

                            // The offset moves forward after any successful response, even one
                            // with no items.
                            addOffset();

                            // The second argument is true only when this page returned items, so a
                            // page of members passes true and an empty page passes false.
                            mLoadMoreContainer.loadMoreFinish(mMemberAdapter.isEmpty()
                                    , !CheckUtils.isEmpty(rsp.data));

                            // Checked after appending, so the no-data view appears only when
                            // nothing at all has been loaded.
                            showNoDataView(mMemberAdapter.isEmpty());
                        }
                    }

                    @Override
                    public void onFailed(MException e)
                    {
                        mActivity.dismissLoading();

                        ToastUtils.show(e.getMessage());

                        // On failure the offset is not advanced, so the next load asks for the
                        // same page again.
                        mLoadMoreContainer.loadMoreFinish(mMemberAdapter.isEmpty(), true);
                    }
                });
    }

    @Override
    protected int getContentView()
    {
        return R.layout.dialog_member_recycle_bin;
    }
}

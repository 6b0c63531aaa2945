/*
 * Lists the store's buy-gift promotions and lets the user add, edit and delete them. setupView
 * builds the empty-state view, the adapter and the click handlers, and onSetupViewFinish then
 * loads the list on a background task through mPromoteActiveController. Adding and editing go
 * through PromoteBuyGiftSettingDialog and update the adapter locally when the user saves. Deleting
 * asks for confirmation, calls the controller off the main thread and removes the row only if the
 * call succeeds.
 */
package com.norrilio.ui.fragment.promote;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.StandardStorePrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IPromoteActiveController;
import com.norrilio.controller.entity.promote.PromoteActiveConfigDeleteVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.adapter.PromoteBuyGiftListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.setting.PromoteBuyGiftSettingDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainPromoteBuyGiftFragment extends BaseFragment {

    @ViewId(R.id.mContentLayout)
    private View mContentLayout;
    @ViewId(R.id.mAddButton)
    private TextView mAddButton;
    @Autowired
    private IPromoteActiveController mPromoteActiveController;

    @ViewId(R.id.mListView)
    private ListView mListView;
    /**
     * Created in setupView. Every handler below reads and changes rows only through this adapter,
     * so it must exist before any list click or query result arrives.
     */
    protected PromoteBuyGiftListAdapter mAdapter;
    protected NoDataView mNoDataView;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_promote_buy_gift;
    }


    @Override
    public void setupView(View view) {
        BDStatManager.getInstance().event(BaiduEventEnum.BUY_GIFT_PAGE_ENTER);

        setupNoDataView(view);

        setViewClick(mAddButton);

        // The adapter starts empty. Rows come only from startQueryData or from the add dialog.
        mAdapter = new PromoteBuyGiftListAdapter(mActivity, new ArrayList<>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap hands the tapped row object itself to the edit dialog, not a copy made
                // here.
                showEditDialog(mAdapter.getItem(position));
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(mAdapter.getItem(position));
                // Returning true consumes the long press, so the ordinary item click does not also
                // open the edit dialog.
                return true;
            }
        });
    }

    private void setupNoDataView(View view) {
        mNoDataView = new NoDataView(view);
        mNoDataView.setImage(R.mipmap.ic_promote_buy_gift_empty);
        mNoDataView.setTopText(R.string.buy_gift);
        mNoDataView.setText(R.string.promote_buy_gift_empty_hint);
    }

    /**
     * Shows either the empty-state view or the list content, never both: passing true sets
     * mContentLayout to GONE.
     */
    protected void showNotDataView(boolean show) {
        mNoDataView.show(show);
        mContentLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSetupViewFinish() {

        // The type code 5 is passed unchanged to getPromoteActiveList; the category subclass below
        // passes 2 through the same method.
        startQueryData(5);
    }

    @Override
    protected void onViewClick(View view) {

        // Only mAddButton is registered through setViewClick in setupView, so clicks on any other
        // view do nothing here.
        if (view == mAddButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.BUY_GIFT_CLICK_ADD);

            doAddButtonClick();
        }
    }

    @StandardStorePrivilege
    protected void doAddButtonClick() {

        PromoteBuyGiftSettingDialog dialog = new PromoteBuyGiftSettingDialog(mActivity);
        dialog.setTitle(R.string.add_buy_gift);

        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<PromoteActiveVo>() {
            @Override
            public void onSetting(PromoteActiveVo data) {

                // A new promotion goes in at index 0 so it appears first. The empty-state view is
                // hidden because the list now holds at least one row.
                mAdapter.add(0, data);

                showNotDataView(false);
            }
        });
    }

    @StandardStorePrivilege
    protected void showEditDialog(final PromoteActiveVo item) {

        PromoteBuyGiftSettingDialog dialog = new PromoteBuyGiftSettingDialog(mActivity);
        dialog.setTitle(R.string.update_buy_gift);
        dialog.setIsEdit(true);
        dialog.setData(item);

        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<PromoteActiveVo>() {
            @Override
            public void onSetting(PromoteActiveVo data) {

                // No row is replaced or reloaded. The adapter is only told to redraw, so this
                // shows changes only if they were made on the item passed to setData.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @StandardStorePrivilege
    protected void showDeleteDialog(final PromoteActiveVo item) {

        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.setTitle(R.string.ok_delete_promote_active);
        confirmDialog.setLeftButton(R.string.cancel);
        confirmDialog.setRightButton(R.string.delete);
        confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Deletion starts only from the right (delete) button; the left button gets no
                // listener here.
                startDelete(item);
            }
        });

        confirmDialog.show();
    }

    protected void startQueryData(final int type) {

        showLoading(false);

        new AsyncTask<Void, Void, List<PromoteActiveVo>>() {

            // Written in doInBackground on the worker thread and read in onPostExecute on the main
            // thread. AsyncTask runs these in that order and makes the write visible to the read.
            private MException mException;

            @Override
            protected List<PromoteActiveVo> doInBackground(Void... params) {

                try {
                    return mPromoteActiveController.getPromoteActiveList(type);
                } catch (MException e) {
                    e.printStackTrace();
                    mException = e;
                }

                // A failed query returns null; onPostExecute shows the error message and leaves
                // the current rows and views as they are.
                return null;
            }

            @Override
            protected void onPostExecute(List<PromoteActiveVo> list) {

                dismissLoading();

                if (mException != null) {
                    ToastUtils.show(ResultHelper.result(mException).message);
                    return;
                }

                // On success the adapter is cleared before rows are added, so a reload replaces
                // the rows instead of appending to them. A null or empty list leaves the adapter
                // empty, which turns on the empty-state view.
                mAdapter.clear();

                if (!CheckUtils.isEmpty(list)) {
                    mAdapter.addAll(list);
                }

                showNotDataView(mAdapter.isEmpty());
            }

        }.execute();
    }

    protected void startDelete(final PromoteActiveVo item) {

        showLoading(false);

        new AsyncTask<Void, Void, Result>() {

            @Override
            protected Result doInBackground(Void... params) {

                try {
                    PromoteActiveConfigDeleteVo requestVo = new PromoteActiveConfigDeleteVo();
                    requestVo.id = item.id;
                    // The request carries the row's id and the logged-in user's id from
                    // LoginManager.
                    requestVo.userId = LoginManager.getInstance().getUserID();

                    mPromoteActiveController.deletePromoteActiveConfig(requestVo);

                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();

                    // Every MException becomes a failed Result here, so onPostExecute handles
                    // success and failure through the single isFailed check.
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {

                dismissLoading();

                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                // The row is removed locally only after the server call succeeds. Removing the
                // last row switches the screen to the empty-state view.
                mAdapter.remove(item);
                showNotDataView(mAdapter.isEmpty());

                ToastUtils.show(R.string.delete_success);
            }
        }.execute();
    }
}

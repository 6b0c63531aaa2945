/*
 * Lists the store's second-discount promotions and lets the user add, edit and delete them.
 * setupView builds the adapter, the empty-state view and the list's click handlers.
 * onSetupViewFinish then loads the rows in the background through the injected controller. Adding
 * and editing open a settings dialog whose callback updates the adapter directly, while deleting
 * asks for confirmation and then calls the controller in the background. After each load, add or
 * delete, showNotDataView switches between the empty-state view and the content layout depending
 * on whether the adapter holds any rows.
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
import com.norrilio.ui.adapter.PromoteSecondDiscountListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.setting.PromoteSecondDiscountSettingDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainPromoteSecondDiscountFragment extends BaseFragment {

    @Autowired
    private IPromoteActiveController mPromoteActiveController;

    @ViewId(R.id.mContentLayout)
    private View mContentLayout;

    @ViewId(R.id.mAddButton)
    private TextView mAddButton;

    @ViewId(R.id.mListView)
    private ListView mListView;
    /**
     * Shared by the load, add, edit and delete paths. It is created in setupView, so no query or
     * dialog callback may run before that.
     */
    protected PromoteSecondDiscountListAdapter mAdapter;
    protected NoDataView mNoDataView;

    public MainPromoteSecondDiscountFragment() {

    }

    @Override
    public void setupView(View view) {
        //百度统计：自定义事件：进入二次优惠页面
        BDStatManager.getInstance().event(BaiduEventEnum.SECOND_DISCOUNT_PAGE_ENTER);
        setupNoDataView(view);
        setViewClick(mAddButton);

        // The adapter starts with no rows, and startQueryData fills it once the first query
        // returns.
        mAdapter = new PromoteSecondDiscountListAdapter(mActivity, new ArrayList<PromoteActiveVo>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showEditDialog(mAdapter.getItem(position));
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(mAdapter.getItem(position));
                // Returning true consumes the long press, so the item click listener does not also
                // open the edit dialog for the same touch.
                return true;
            }
        });
    }

    private void setupNoDataView(View view) {
        mNoDataView = new NoDataView(view);
        mNoDataView.setImage(R.mipmap.ic_promote_second_discount_empty);
        mNoDataView.setTopText(R.string.second_discount);
        mNoDataView.setText(R.string.promote_second_discount_empty_hint);
    }

    /**
     * When show is true the empty-state view is shown and the content layout is hidden, and the
     * reverse when it is false, so only one of the two is visible.
     */
    protected void showNotDataView(boolean show) {
        mNoDataView.show(show);
        mContentLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSetupViewFinish() {
        // Passes the type value 3 straight to the controller's list query. This relies on
        // setupView having already created mAdapter and mNoDataView.
        startQueryData(3);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_promote_second_discount;
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mAddButton) {
            //百度统计：自定义事件：点击二次优惠添加按钮
            BDStatManager.getInstance().event(BaiduEventEnum.SECOND_DISCOUNT_CLICK_ADD);
            doAddButtonClick();
        }
    }

    @StandardStorePrivilege
    protected void doAddButtonClick() {
        PromoteSecondDiscountSettingDialog dialog = new PromoteSecondDiscountSettingDialog(mActivity);
        dialog.setTitle(R.string.add_second_discount);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<PromoteActiveVo>() {
            @Override
            public void onSetting(PromoteActiveVo data) {
                // A newly created entry goes in at position 0 so it appears at the top. The
                // empty-state view is hidden because the list now has at least one row.
                mAdapter.add(0, data);
                showNotDataView(false);
            }
        });
    }

    @StandardStorePrivilege
    protected void showEditDialog(final PromoteActiveVo item) {
        PromoteSecondDiscountSettingDialog dialog = new PromoteSecondDiscountSettingDialog(mActivity);
        dialog.setTitle(R.string.update_second_discount);
        dialog.setIsEdit(true);
        dialog.setData(item);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<PromoteActiveVo>() {
            @Override
            public void onSetting(PromoteActiveVo data) {
                // The edited row is not replaced here; the list is only redrawn, so it shows
                // whatever values the same item object holds after the dialog calls back.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @StandardStorePrivilege
    protected void showDeleteDialog(final PromoteActiveVo item) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.ok_delete_promote_active);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the right-hand button starts the deletion; no listener is set for the left
                // one here.
                startDelete(item);
            }
        }).show();
    }

    protected void startQueryData(final int type) {
        // The loading indicator started here is dismissed at the top of onPostExecute, on both the
        // failure and the success path.
        showLoading(false);
        new AsyncTask<Void, Void, List<PromoteActiveVo>>() {

            // Set on the background thread when the query throws, and read in onPostExecute, where
            // a non-null value takes the failure branch.
            private MException mException;

            @Override
            protected List<PromoteActiveVo> doInBackground(Void... params) {
                try {
                    return mPromoteActiveController.getPromoteActiveList(type);
                } catch (MException e) {
                    e.printStackTrace();
                    // A failed query shows its message and leaves the current rows and views.
                    mException = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<PromoteActiveVo> result) {
                dismissLoading();

                if (mException != null) {
                    ToastUtils.show(ResultHelper.result(mException).message);
                    return;
                }

                // Clearing first means a repeat query replaces the rows instead of adding to them.
                mAdapter.clear();
                // Rows are added only when the result has some; otherwise the cleared adapter
                // stays empty and the empty-state view is shown below.
                if (!CheckUtils.isEmpty(result)) {
                    mAdapter.addAll(result);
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
                    PromoteActiveConfigDeleteVo vo = new PromoteActiveConfigDeleteVo();
                    // The delete request carries the selected item's id together with the
                    // logged-in user's id.
                    vo.id = item.id;
                    vo.userId = LoginManager.getInstance().getUserID();
                    mPromoteActiveController.deletePromoteActiveConfig(vo);
                    // Both outcomes become a Result, so onPostExecute handles success and failure
                    // through a single ResultHelper.isFailed check.
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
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
                // The row leaves the adapter only after the controller call returned without an
                // exception; on failure the list stays unchanged and the error message is shown
                // instead.
                mAdapter.remove(item);
                // Deleting the last remaining row switches the screen back to the empty-state
                // view.
                showNotDataView(mAdapter.isEmpty());
                ToastUtils.show(R.string.delete_success);
            }
        }.execute();
    }
}

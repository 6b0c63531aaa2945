/*
 * Lists promotion activities fetched through IPromoteActiveController, shows an empty-state view
 * instead of the list when there are none, and lets the user add (button), edit (tap) or delete
 * (long press) entries. setupView builds the empty view, the adapter and the list listeners, and
 * onSetupViewFinish then loads query type 0 on an AsyncTask. The loaded rows replace the adapter
 * contents. Add, edit and delete each enter through a @StandardStorePrivilege method that calls a
 * separate ...ForPrivilege method holding the work. Subclasses change the layout, adapter, dialogs
 * and query type through the protected hooks, and all handlers share the adapter and empty view.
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
import com.norrilio.ui.adapter.PromoteFullAmountDiscountListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.setting.PromoteFullAmountDiscountSettingDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：主页推广[满额折扣]Fragment
 */
public class MainPromoteFullAmountDiscountFragment extends BaseFragment{

    @ViewId(R.id.mContentLayout)
    private View mContentLayout;
    @ViewId(R.id.mAddButton)
    private TextView mAddButton;
    @ViewId(R.id.mListView)
    private ListView mListView;

    /**
     * Created by getAdapter in setupView so a subclass can supply its own adapter type; the query,
     * add, edit and delete results all update this one instance.
     */
    protected PromoteFullAmountDiscountListAdapter mAdapter;
    /**
     * Protected so a subclass can restyle it after calling super.setupView.
     */
    protected NoDataView mNoDataView;
    /**
     * Used for both the list query and the delete request.
     */
    @Autowired
    private IPromoteActiveController mPromoteActiveController;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_promote_full_amount_discount;
    }

    @Override
    public void setupView(View view) {
        // The empty view must exist before showNotDataView runs, which happens as soon as the
        // first query finishes.
        setupNoDataView(view);
        setViewClick(mAddButton);

        mAdapter = getAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // Edit receives the adapter's own item; when saved, the listener only refreshes
                 // the list and does not replace the row.
                 showEditDialog(mAdapter.getItem(position));
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(mAdapter.getItem(position));
                // Returning true consumes the long press, so the tap listener does not also open
                // the edit dialog for the same row.
                return true;
            }
        });
    }

    private void setupNoDataView(View view){
        mNoDataView = new NoDataView(view);
        mNoDataView.setImage(R.mipmap.ic_amount_discount_empty);
        mNoDataView.setTopText(R.string.full_amount_discount);
        mNoDataView.setText(R.string.promote_amount_discount_empty_hint);
    }

    protected PromoteFullAmountDiscountListAdapter getAdapter() {
        return new PromoteFullAmountDiscountListAdapter(mActivity, new ArrayList<PromoteActiveVo>());
    }

    /**
     * true hides the list layout and shows the empty view; false does the reverse.
     */
    protected void showNotDataView(boolean show){
        mNoDataView.show(show);
        mContentLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSetupViewFinish() {
        // Query type 0 loads this screen's activities; a subclass passes a different type.
        startQueryData(0);
    }

    @Override
    protected void onViewClick(View view) {
        // Only the add button is registered for clicks in setupView.
        if (view == mAddButton){
            doAddButtonClick();
        }
    }

    protected PromoteFullAmountDiscountSettingDialog getAddSettingDialog(){
        PromoteFullAmountDiscountSettingDialog settingDialog = new PromoteFullAmountDiscountSettingDialog(mActivity);
        settingDialog.setTitle(R.string.add_full_amount_discount);
        return settingDialog;
    }

    protected PromoteFullAmountDiscountSettingDialog getUpdateSettingDialog(){
        PromoteFullAmountDiscountSettingDialog settingDialog = new PromoteFullAmountDiscountSettingDialog(mActivity);
        settingDialog.setTitle(R.string.update_full_amount_discount);
        return settingDialog;
    }

    /**
     * 新增
     */
    @StandardStorePrivilege
    protected void doAddButtonClick() {
        // The work sits in a separate method so it can be reached apart from the annotated entry
        // point; edit and delete follow the same split.
        doAddButtonClickForPrivilege();
    }

    protected void doAddButtonClickForPrivilege(){
        PromoteFullAmountDiscountSettingDialog settingDialog = getAddSettingDialog();
        settingDialog.show();
        settingDialog.setOnSettingListener(new OnSettingListener<PromoteActiveVo>() {
            @Override
            public void onSetting(PromoteActiveVo settingData) {
                // A new entry goes to the top of the list, and since the list now has at least one
                // row the empty view is hidden.
                mAdapter.add(0,settingData);
                showNotDataView(false);
            }
        });
    }

    /**
     * 显示编辑框
     * @param item
     */
    @StandardStorePrivilege
    protected void showEditDialog(PromoteActiveVo item) {
        showEditDialogForPrivilege(item);
    }

    protected void showEditDialogForPrivilege(PromoteActiveVo item){
        PromoteFullAmountDiscountSettingDialog settingDialog = getUpdateSettingDialog();
        // Edit mode with the chosen item preloads the dialog, unlike the add path which starts
        // blank.
        settingDialog.setIsEdit(true);
        settingDialog.setData(item);
        settingDialog.show();
        settingDialog.setOnSettingListener(new OnSettingListener<PromoteActiveVo>() {
            @Override
            public void onSetting(PromoteActiveVo settingData) {
                // Nothing is inserted or removed here, so the empty view's state stays as it was.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 显示删除确认框
     * @param item
     */
    @StandardStorePrivilege
    protected void showDeleteDialog(PromoteActiveVo item) {
        showDeleteDialogForPrivilege(item);
    }

    protected void showDeleteDialogForPrivilege(final PromoteActiveVo item){
        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.setTitle(R.string.ok_delete_promote_active);
        confirmDialog.setLeftButton(R.string.cancel);
        confirmDialog.setRightButton(R.string.delete);
        confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the right (delete) button starts the server request.
                startDelete(item);
            }
        }).show();
    }


    protected void startQueryData(final int type){
        showLoading(false);
        new AsyncTask<Void, Void, List<PromoteActiveVo>>(){
            // Set on the background thread and read in onPostExecute, which runs after
            // doInBackground has finished.
            private MException mException;

            @Override
            protected List<PromoteActiveVo> doInBackground(Void... params) {
                try {
                    return mPromoteActiveController.getPromoteActiveList(type);
                } catch (MException e) {
                    e.printStackTrace();
                    mException = e;
                }
                // On failure this returns null; onPostExecute shows the error message and leaves
                // the current rows and views as they are.
                return null;
            }

            @Override
            protected void onPostExecute(List<PromoteActiveVo> result) {
                dismissLoading();
                // On error the toast shows the converted message, and the previous rows stay on
                // screen.
                if (mException != null){
                    ToastUtils.show(ResultHelper.result(mException).message);
                    return;
                }
                // The loaded rows replace the old ones: a null or empty result leaves the adapter
                // empty, so the empty view shows; three rows hide it.
                mAdapter.clear();
                if (!CheckUtils.isEmpty(result)){
                    mAdapter.addAll(result);
                }
                showNotDataView(mAdapter.isEmpty());
            }
        }.execute();
    }


    /** 通知删除推广活动 **/
    protected void startDelete(final PromoteActiveVo item){
        showLoading(false);
        new AsyncTask<Void, Void, Result>(){
            @Override
            protected Result doInBackground(Void... params) {
                try {
                    PromoteActiveConfigDeleteVo deleteVo = new PromoteActiveConfigDeleteVo();
                    // The request carries the row's id and the logged-in user's id.
                    deleteVo.id = item.id;
                    deleteVo.userId = LoginManager.getInstance().getUserID();
                    mPromoteActiveController.deletePromoteActiveConfig(deleteVo);
                    // Both success and failure become a Result, so onPostExecute handles them with
                    // one check.
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)){
                    ToastUtils.show(result.message);
                    return;
                }
                // The row is removed only after the server call succeeds; removing the last row
                // brings back the empty view.
                mAdapter.remove(item);
                showNotDataView(mAdapter.isEmpty());
                ToastUtils.show(R.string.delete_success);
            }
        }.execute();
    }

}

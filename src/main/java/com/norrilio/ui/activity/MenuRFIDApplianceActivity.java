/*
 * Lists RFID appliances page by page and lets the user add, rename, delete and write labels for
 * them, and set or clear the menu item bound to each one. Rows come from the startLoadMoreData
 * override, which uses the inherited mOffSet, mLimit and addOffset paging state. The refresh
 * button first downloads appliance and label data through DataDownloadTaskManager, then restarts
 * that paging. Adding an appliance chains three dialogs: name, then label write, then menu
 * selection, each opened from the previous dialog's listener. Clear, update and delete calls run
 * through AsyncTaskUtils behind a loading indicator, then either toast the error message or update
 * the list.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IMenuRFIDApplianceController;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.common.IdVo;
import com.norrilio.controller.entity.common.PageVo;
import com.norrilio.controller.entity.menuRFID.ApplianceAddVo;
import com.norrilio.controller.entity.menuRFID.ApplianceMenuUpdateVo;
import com.norrilio.controller.entity.menuRFID.MenuRFIDApplianceVo;
import com.norrilio.controller.listener.OnDataDownloadListener;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.ApplianceLabelPageListDownloadTask;
import com.norrilio.controller.manager.data.download.AppliancePageListDownloadTask;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.MenuRFIDApplianceListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.MenuRFIDApplianceLabelDialog;
import com.norrilio.ui.dialog.MenuRFIDApplianceNameDialog;
import com.norrilio.ui.dialog.MenuSelectDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.XUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuRFIDApplianceActivity extends LmActivity {

    /**
     * Injected controller; this class calls it only inside doInBackground callbacks, for the list,
     * delete, clear and update requests.
     */
    @Autowired
    private IMenuRFIDApplianceController mApplianceController;

    @ViewId(R.id.mBackButton)
    private View mBackButton;

    @ViewId(R.id.mAddButton)
    private View mAddButton;

    @ViewId(R.id.mRefreshButton)
    private View mRefreshButton;

    @ViewId(R.id.mDefaultImageView)
    private ImageView mDefaultImageView;

    /**
     * Built in setupView from the window's decor view, so showNoDataView must not run before
     * setupView.
     */
    private NoDataView mNoDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_rfid_appliance);
        // setupView must come first, because the load started next reports back through mAdapter,
        // mListView and mNoDataView, which setupView installs.
        setupView();
        startRefreshData();
    }

    private void setupView() {
        setViewClick(mBackButton, mAddButton, mRefreshButton);
        // mOffSet is sent as PageVo.pageNo in startLoadMoreData, so setting the inherited default
        // to 1 makes page numbering one-based.
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(mActivity.getWindow().getDecorView());
        // The adapter starts empty; rows are added only by startLoadMoreData, by the add flow in
        // startShowApplianceNameDialog, and removed by startDelete.
        final MenuRFIDApplianceListAdapter adapter = new MenuRFIDApplianceListAdapter(mActivity, new ArrayList<MenuRFIDApplianceVo>());
        setAutoLoadMore(true);
        setAdapter(adapter);
        adapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int position, int childIndex) {
                final MenuRFIDApplianceVo appliance = adapter.getItem(position);
                // Child views map to actions by index: 0 renames, 1 rewrites the label in edit
                // mode so no menu dialog follows, 2 clears the bound menu after confirmation, 3
                // picks a menu. Any other index is ignored.
                if (childIndex == 0) {
                    startShowApplianceNameDialog(appliance);
                } else if (childIndex == 1) {
                    startShowLabelWriteDialog(appliance, true);
                } else if (childIndex == 2) {
                    showCleanMenuConfirmDialog(appliance);
                } else if (childIndex == 3) {
                    startShowMenuSelectDialog(appliance);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final MenuRFIDApplianceVo appliance = adapter.getItem(position);
                doItemLongClick(appliance, adapter);
                // Returning true consumes the long press, so the list does not also handle it as a
                // normal item click.
                return true;
            }
        });
    }

    /**
     * The animated hint is shown only together with the empty state; showNoDataView always passes
     * the same flag to both.
     */
    private void showDefaultImageView(boolean state) {
        if (state) {
            mDefaultImageView.setVisibility(View.VISIBLE);
            XUtils.showGif(mDefaultImageView, "assets://drawable/ic_rfid_hint.gif");
        } else {
            mDefaultImageView.setVisibility(View.GONE);
        }
    }

    private void showCleanMenuConfirmDialog(final MenuRFIDApplianceVo appliance) {
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_clean_related);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.clean);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCleanMenu(appliance);
            }
        });
        dialog.show();
    }

    /**
     * The adapter is passed through to startDelete so that the confirmed row can be removed
     * locally without reloading the list.
     */
    private void doItemLongClick(final MenuRFIDApplianceVo appliance, final ArrayAdapter<?, MenuRFIDApplianceVo> adapter) {
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_delete_appliance);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDelete(appliance, adapter);
            }
        });
        dialog.show();
    }

    /**
     * Hides the list and shows the empty view and hint when state is true; called after each page
     * load with mAdapter.isEmpty().
     */
    private void showNoDataView(boolean state) {
        mListViewLayout.setVisibility(state ? View.GONE : View.VISIBLE);
        mNoDataView.show(state);
        showDefaultImageView(state);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            finish();
        } else if (v == mAddButton) {
            startShowApplianceNameDialog(null);
        } else if (v == mRefreshButton) {
            doRefreshButtonClick();
        }
    }

    /**
     * Both tasks get null and run as one batch. On success the list is reloaded from scratch; on
     * failure the current rows stay and only the error message is shown.
     */
    private void doRefreshButtonClick() {
        showLoading(false);
        final List<AbsDownloadTask> tasks = Lists.newArrayList();
        tasks.add(new AppliancePageListDownloadTask(null));
        tasks.add(new ApplianceLabelPageListDownloadTask(null));
        DataDownloadTaskManager.getInstance().startDataDownload(tasks, new OnDataDownloadListener() {
            @Override
            public void onSuccess() {
                dismissLoading();
                startRefreshData();
            }

            @Override
            public void onFailed(List<AbsDownloadTask> failedTasks, MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * 设备名称修改弹框
     */
    private void startShowApplianceNameDialog(final MenuRFIDApplianceVo appliance) {
        // A null appliance means add mode, where the dialog builds a new appliance that getData
        // returns; a non-null one is edited in place.
        final MenuRFIDApplianceNameDialog dialog = new MenuRFIDApplianceNameDialog(mActivity);
        dialog.setData(appliance);
        dialog.setOnOkListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                // In add mode the new row is appended, this dialog is closed, and the label dialog
                // opens with isEdit false, which later leads on to menu selection.
                if (appliance == null) {
                    final MenuRFIDApplianceVo vo = dialog.getData();
                    mAdapter.add(vo);
                    dialog.dismiss();
                    startShowLabelWriteDialog(vo, false);
                } else {
                    // In edit mode the list is only redrawn to show the changed name; this
                    // listener does not dismiss the dialog.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        dialog.show();
    }

    /**
     * 标签写入弹框
     */
    private void startShowLabelWriteDialog(final MenuRFIDApplianceVo appliance, final boolean isEdit) {
        // Closing the dialog always reloads the list; with isEdit false it then opens menu
        // selection for the same appliance, finishing the add flow.
        final MenuRFIDApplianceLabelDialog dialog = new MenuRFIDApplianceLabelDialog(mActivity);
        dialog.setData(appliance);
        dialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefreshData();
                dialog.dismiss();
                if (!isEdit) {
                    startShowMenuSelectDialog(appliance);
                }
            }
        });
        dialog.show();
    }

    /**
     * 选择菜品弹框
     */
    private void startShowMenuSelectDialog(final MenuRFIDApplianceVo appliance) {
        // The dialog stays open after a pick; startUpdateMenu dismisses it only when the update
        // succeeds, so a failure or an unchanged pick leaves it up.
        final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        dialog.setOnMenuUnitItemClickListener(new MenuSelectDialog.OnMenuUnitItemClickListener() {
            @Override
            public void onMenuUnitItemClick(MenuVo menu, MenuUnitVo menuUnit) {
                startUpdateMenu(appliance, menu, menuUnit, dialog);
            }
        });
        dialog.show();
    }

    private void startCleanMenu(final MenuRFIDApplianceVo appliance) {
        mActivity.showLoading(false);
        // The local menu fields are cleared only after deleteApplianceMenu returns, so on an
        // exception the row keeps its old menu; on success the list is redrawn rather than
        // reloaded.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                try {
                    final IdVo vo = new IdVo();
                    vo.id = appliance.id;
                    mApplianceController.deleteApplianceMenu(vo);
                    appliance.menuId = null;
                    appliance.menuName = null;
                    appliance.menuUnitPriceCode = null;
                    appliance.menuUnitName = null;
                    appliance.menuImage = null;
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void startUpdateMenu(final MenuRFIDApplianceVo appliance, final MenuVo menu, final MenuUnitVo menuUnit,
                                final MenuSelectDialog dialog) {
        // 没变化
        final String menuUnitPriceCode = menuUnit == null ? null : menuUnit.menuUnitPriceCode;
        // If CheckUtils judges both the menu id and the unit price code unchanged, nothing is sent
        // and the method returns with the dialog still open.
        if (CheckUtils.isEquals(appliance.menuId, menu.MenuID)
                && CheckUtils.isEqualsAndEmpty(appliance.menuUnitPriceCode, menuUnitPriceCode)) {
            return;
        }
        // 保存
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                try {
                    final ApplianceMenuUpdateVo vo = new ApplianceMenuUpdateVo();
                    vo.id = appliance.id;
                    vo.menuId = menu.MenuID;
                    // A null menuUnit sends a null price code along with the menu id.
                    vo.menuUnitPriceCode = menuUnit == null ? null : menuUnit.menuUnitPriceCode;
                    mApplianceController.updateApplianceMenu(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                    // Unlike the clear path, which patches the appliance locally, a successful
                    // update reloads the whole list before closing the dialog.
                    startRefreshData();
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void startLoadMoreData() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuRFIDApplianceVo>>() {

            @Override
            public List<MenuRFIDApplianceVo> doInBackground() {
                // The page number comes from mOffSet and the page size from mLimit, both inherited
                // paging state.
                final PageVo pageVo = new PageVo();
                pageVo.pageNo = mOffSet;
                pageVo.pageSize = mLimit;
                try {
                    return mApplianceController.getMenuRFIDApplianceVoList(pageVo);
                } catch (MException e) {
                    e.printStackTrace();
                }
                // A failed request returns null, which onPostExecute treats like an empty page:
                // nothing is added and no further pages are reported.
                return null;
            }

            @Override
            public void onPostExecute(List<MenuRFIDApplianceVo> menuRFIDAppliances) {
                dismissLoading();
                if (!CheckUtils.isEmpty(menuRFIDAppliances)) {
                    mAdapter.addAll(menuRFIDAppliances);
                }
                // The offset advances even when the page came back empty or failed, so the next
                // request asks for the following page.
                addOffset();
                // The first flag tells the loader whether the list is empty, the second whether
                // this page had rows; for example a page of 0 rows after earlier pages passes
                // false and true.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(menuRFIDAppliances));
                showNoDataView(mAdapter.isEmpty());
            }
        });
    }

    /**
     * The row is removed from the adapter only after the server delete succeeds; on failure it
     * stays and the error message is shown.
     */
    private void startDelete(final MenuRFIDApplianceVo appliance, final ArrayAdapter<?, MenuRFIDApplianceVo> adapter) {
        showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                final ApplianceAddVo vo = new ApplianceAddVo();
                vo.id = appliance.id;
                try {
                    mApplianceController.deleteAppliance(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                    adapter.remove(appliance);
                }
            }
        });
    }
}

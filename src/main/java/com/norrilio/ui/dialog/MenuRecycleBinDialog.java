/*
 * Side panel that lists the store's deleted menus page by page and restores the selected ones.
 * Each show shows loading and starts a refresh. Pages come from startLoadMoreData using the base
 * class offset and limit, and are appended to the adapter. Selection lives in each MenuVo's
 * isSelect flag. The select-all button toggles every loaded item, and pages loaded while it is on
 * arrive already selected. After any change, updateSelectCountView recounts the selection and
 * enables the revert button. Restoring sends the selected ids, then refreshes the list and
 * downloads the menu data again.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IApiController;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.listener.OnDataDownloadListener;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Request;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.RecycleBinMenuRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuRecycleBinListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.CustomLmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuRecycleBinDialog extends CustomLmDialog {

    //<editor-fold desc="construct">
    public MenuRecycleBinDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }
    //</editor-fold>

    //<editor-fold desc="view">
    @ViewId(R.id.mRevertButton)
    private View mRevertButton;

    @ViewId(R.id.mSelectButton)
    private View mSelectButton;

    @ViewId(R.id.mBackButton)
    private View mBackButton;

    @ViewId(R.id.mSelectCountText)
    private TextView mSelectCountText;

    @ViewId(R.id.mTotalCountText)
    private TextView mTotalCountText;

    private MenuRecycleBinListAdapter mMenuAdapter;

    private NoDataView mNoDataView;
    private Request mRequest;

    private int mSelectCount;

    @Override
    protected int getContentView() {
        return R.layout.dialog_menu_recycle_bin;
    }

    private void setupView() {
        mDefaultOffSet = 1;

        setViewClick(mBackButton, mRevertButton, mSelectButton);

        mNoDataView = new NoDataView(mFindView);
        setupListView();

        // The total shows 0 until a page reports page.RecordsCount.
        updateTotalCountView(0);
    }

    private void setupListView() {
        mMenuAdapter = new MenuRecycleBinListAdapter(mActivity, new ArrayList<>());

        setAutoLoadMore(true);
        setAdapter(mMenuAdapter);

        // A tap toggles one item only. The select-all button state is left unchanged.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo menuVo = mMenuAdapter.getItem(position);
                menuVo.isSelect = !menuVo.isSelect;
                mMenuAdapter.notifyDataSetChanged();
                updateSelectCountView();
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="data">
    @Override
    public void show() {
        super.show();
        // This loading is dismissed in the page callbacks of startLoadMoreData, both on success
        // and on failure.
        mActivity.showLoading();
        startRefreshData();
    }
    //</editor-fold>

    //<editor-fold desc="logic">
    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);

        if (view == mBackButton) {
            dismiss();
        } else if (view == mSelectButton) {
            doSelectButtonClick();
        } else if (view == mRevertButton) {
            doRevertButtonClick();
        }
    }

    private void doRevertButtonClick() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_revert_data);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);

        // The restore runs only on the right (OK) button. Cancel does nothing.
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRevertData();
            }
        }).show();
    }

    private void startRevertData() {
        // Ids come only from items already loaded into the adapter.
        List<String> idList = new ArrayList<>();
        List<MenuVo> list = mMenuAdapter.getList();
        for (MenuVo vo : list) {
            if (vo.isSelect) {
                idList.add(vo.MenuID);
            }
        }

        mActivity.showLoading(false);
        Api.restoreRecycleBinMenu(StoreCache.getStoreId(), idList, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result rsp) {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                ToastUtils.show(R.string.operate_success);
                // After a successful restore the list is reloaded, the count is recomputed, and
                // select-all is turned off so new pages are not auto-selected. Then the menu data
                // is downloaded again.
                startRefreshData();
                updateSelectCountView();
                mSelectButton.setSelected(false);
                startUpdateMenuData();
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Autowired
    private IApiController mApiController;

    private void startUpdateMenuData() {
        // This loading carries its own hint and is dismissed in both download callbacks.
        mActivity.showLoading(R.string.menu_revert_finish_hint);
        mApiController.startMenuDataDownload(new OnDataDownloadListener() {
            @Override
            public void onSuccess() {
                LogUtils.d("startUpdateMenuData onSuccess...");
                mActivity.dismissLoading();
                ToastUtils.show(R.string.operate_success);
            }

            @Override
            public void onFailed(List<AbsDownloadTask> failedList, MException e) {
                LogUtils.d("startUpdateData onFailed..." + e.getMessage());
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void doSelectButtonClick() {
        // Every loaded item takes the button's new state. For example, with 3 items loaded and the
        // button off, one click selects all 3, the count shows 3 and revert is enabled. A second
        // click sets the count to 0 and disables revert.
        boolean isSelect = !mSelectButton.isSelected();
        mSelectButton.setSelected(isSelect);
        List<MenuVo> list = mMenuAdapter.getList();
        for (MenuVo vo : list) {
            vo.isSelect = isSelect;
        }
        mMenuAdapter.notifyDataSetChanged();
        updateSelectCountView();
    }

    private void updateSelectCountView() {
        // The count is rebuilt from the whole list each time, so it stays right after single
        // toggles, select-all, and new pages.
        mSelectCount = 0;
        List<MenuVo> list = mMenuAdapter.getList();
        for (MenuVo vo : list) {
            if (vo.isSelect) {
                mSelectCount++;
            }
        }

        mSelectCountText.setText(String.valueOf(mSelectCount));

        //更新还原按钮状态
        mRevertButton.setEnabled(mSelectCount > 0);
    }

    private void updateTotalCountView(int totalCount) {
        mTotalCountText.setText(ResUtils.getString(R.string.recycle_bin_count_fmt, totalCount));
    }

    private void showNoDataView(boolean show) {
        mNoDataView.show(show);

        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void startLoadMoreData() {
        // The previous page request is cancelled before the next one is issued.
        if (mRequest != null) {
            mRequest.cancel();
        }

        mRequest = Api.getRecycleBinMenuList(StoreCache.getStoreId(), mOffSet, mLimit, new OnApiCallback<RecycleBinMenuRsp>() {
            @Override
            public void onSuccess(RecycleBinMenuRsp rsp) {
                mActivity.dismissLoading();

                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }

                // When select-all is on, new items are marked selected before they are added, and
                // the count is then recomputed to include them.
                if (!CheckUtils.isEmpty(rsp.data)) {
                    //处理选择的数据
                    if (mSelectButton.isSelected()) {
                        for (MenuVo vo : rsp.data) {
                            vo.isSelect = mSelectButton.isSelected();
                        }
                    }
                    mMenuAdapter.addAll(rsp.data);
                    if (mSelectButton.isSelected()) {
                        updateSelectCountView();
                    }
                }

                if (rsp.page != null) {
                    updateTotalCountView(rsp.page.RecordsCount);
                }

                // The offset advances after every successful response, even when the page is
                // empty.
                addOffset();
                // The second argument is true only when this page returned items.
                mLoadMoreContainer.loadMoreFinish(mMenuAdapter.isEmpty(), !CheckUtils.isEmpty(rsp.data));

                // An empty adapter shows the no-data view and hides the list layout.
                showNoDataView(mMenuAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException data) {
                mActivity.dismissLoading();
                ToastUtils.show(data.getMessage());
                // The offset does not advance on failure, so the next load asks for the same page
                // again.
                mLoadMoreContainer.loadMoreFinish(mMenuAdapter.isEmpty(), true);
            }
        });
    }
    //</editor-fold>
}

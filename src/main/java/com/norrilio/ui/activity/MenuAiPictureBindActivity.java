/*
 * Lists AI picture labels and lets the user tie each one to a menu or clear that tie. The list is
 * loaded once in the background when the screen opens and shown through the adapter. Tapping a
 * child view in a row either opens a menu picker that binds the chosen menu to that row's label,
 * or asks for confirmation and unbinds it. Bind and unbind both go through the settings
 * controller. On success they edit the row objects the adapter already holds and refresh the list,
 * instead of reloading it.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.menu.BindAIPictureVo;
import com.norrilio.controller.entity.menu.MenuAIPictureBindConfigVo;
import com.norrilio.controller.entity.menu.UnBindAIPictureVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuAiPictureBindListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.MenuSelectDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ai图片绑定
 */
public class MenuAiPictureBindActivity extends BaseActivity {

    @Autowired
    private IMenuQueryController mMenuQueryController;

    @Autowired
    private IMenuSettingController mMenuSettingController;

    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mBackButton)
    private View mBackButton;

    /**
     * Holds the row objects that bind and unbind edit in place. It is created in setupView and
     * must exist before startQueryData delivers its result.
     */
    private MenuAiPictureBindListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_ai_picture_bind);

        // The adapter is built before the query starts, because the query's result is added
        // straight into it.
        setupView();
        startQueryData();
    }

    private void setupView() {
        setViewClick(mBackButton);

        mAdapter = new MenuAiPictureBindListAdapter(mActivity, new ArrayList<MenuAIPictureBindConfigVo>());
        mListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int childPosition) {
                MenuAIPictureBindConfigVo vo = mAdapter.getItem(position);
                // Child position 1 clears the binding, while positions 0 and 2 both open the menu
                // picker, so two different views in a row lead to the same rebinding flow.
                if (childPosition == 0) {
                    doRelatedMenuClick(vo);
                }
                else if (childPosition == 1) {
                    doCleanMenuClick(vo);
                }
                else if (childPosition == 2) {
                    doRelatedMenuClick(vo);
                }
            }
        });
    }

    /**
     * Only the right-hand OK button starts the unbind; cancelling leaves the row unchanged.
     */
    private void doCleanMenuClick(final MenuAIPictureBindConfigVo vo) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_clean_related);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startUnBindAIPicture(vo);
                    }
                })
                .show();
    }

    /**
     * Unbinds by the row's menu id. A failure comes back as a Result built from the MException and
     * is shown as a toast, with the row left as it was.
     */
    private void startUnBindAIPicture(final MenuAIPictureBindConfigVo vo) {
        showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                UnBindAIPictureVo unBindAIPictureVo = new UnBindAIPictureVo();
                unBindAIPictureVo.menuId = vo.menuId;
                try {
                    mMenuSettingController.unbindAIPicture(unBindAIPictureVo);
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
                    return;
                }
                // The row is emptied locally rather than by reloading the list, so these three
                // fields must match what the adapter shows for an unbound label.
                vo.menuId = null;
                vo.menuName = null;
                vo.imageUrl = null;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Limits the picker to weight menus and keeps the dialog in a final local so it is closed only
     * after a successful bind.
     */
    private void doRelatedMenuClick(final MenuAIPictureBindConfigVo vo) {

        final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        dialog.setIsOnlyWeightMenu(true);
        dialog.setOnMenuItemClickListener(new MenuSelectDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuVo menuVo) {
                startBindAIPicture(vo, menuVo, dialog);
            }
        });
        dialog.show();
    }

    /**
     * Sends the chosen menu's id together with this row's label index and label name.
     */
    private void startBindAIPicture(final MenuAIPictureBindConfigVo vo, final MenuVo menuVo, final MenuSelectDialog dialog) {
        showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<MenuAIPictureBindConfigVo>>() {
            @Override
            public ResultData<MenuAIPictureBindConfigVo> doInBackground() {
                BindAIPictureVo bindAIPictureVo = new BindAIPictureVo();
                bindAIPictureVo.menuId = menuVo.MenuID;
                bindAIPictureVo.labelIndex = vo.labelIndex;
                bindAIPictureVo.labelName = vo.labelName;
                try {
                    MenuAIPictureBindConfigVo result = mMenuSettingController.bindAIPicture(bindAIPictureVo);
                    List<MenuAIPictureBindConfigVo> list = mAdapter.getList();
                    // Keeps each menu on at most one label in the shown list by clearing any other
                    // row already bound to the same menu id. For example, if label 1 holds menu 7
                    // and menu 7 is now bound to label 3, label 1's menu fields become null and
                    // label 3 receives the returned config.
                    for (MenuAIPictureBindConfigVo item : list) {
                        if (CheckUtils.isEquals(item.menuId, bindAIPictureVo.menuId)
                                && item.labelIndex != bindAIPictureVo.labelIndex) {
                            item.menuId = null;
                            item.menuName = null;
                            item.imageUrl = null;
                        }
                    }
                    return ResultHelper.successResultData(result);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<MenuAIPictureBindConfigVo> resultData) {
                dismissLoading();
                if (ResultHelper.isFailed(resultData)) {
                    ToastUtils.show(resultData.message);
                    return;
                }

                // Copies the returned config onto the existing row object, so the adapter keeps
                // the same reference. On failure the earlier return leaves the dialog open, so
                // another menu can be picked.
                MappingUtils.mappingObject(resultData.data, vo);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }


    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            finish();
        }
    }

    /**
     * No loading indicator is shown here, and a query error is only logged and turns into a null
     * list.
     */
    private void startQueryData() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuAIPictureBindConfigVo>>() {
            @Override
            public List<MenuAIPictureBindConfigVo> doInBackground() {
                try {
                    return mMenuQueryController.getMenuAIPictureBindConfigList();
                } catch (MException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(List<MenuAIPictureBindConfigVo> list) {
                // The adapter is cleared before the null or empty check, so a failed query leaves
                // an empty list rather than stale rows.
                mAdapter.clear();
                if (CheckUtils.isEmpty(list)) {
                    return;
                }
                mAdapter.addAll(list);
            }
        });
    }
}

/*
 * Shows the store's payment subjects in a list whose rows can be dragged up or down, and saves the
 * resulting order. setData fills the adapter, and the drag list reorders its rows. The OK button
 * numbers the rows by their current position and sends those numbers to the subject controller on
 * a background task. On success the dialog closes and hands the reordered list to
 * mSettingListener. On failure it shows the error message and stays open.
 */
package com.norrilio.ui.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.PaymentSortListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.ui.view.draglistview.DragListView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentSortDialog extends BaseSettingDialog<List<SubjectVo>> {

    @Autowired
    private IStoreSubjectController mStoreSubjectController;
    @ViewId(R.id.mListView)
    private DragListView mListView;
    private PaymentSortListAdapter mAdapter;

    public PaymentSortDialog(BaseActivity activity) {
        // setupView runs after the base constructor because it uses the inherited mBackButton and
        // mOkButton.
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        setupView();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_payment_sort;
    }

    protected void setupView() {
        setViewClick(mBackButton, mOkButton);

        mAdapter = new PaymentSortListAdapter(mActivity, new ArrayList<SubjectVo>());
        // The drag callbacks only log the move, since the order is read from the adapter when OK
        // is pressed.
        mListView.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                LogUtils.d("fromPosition:" + fromPosition + "  toPosition:" + toPosition);
            }

            @Override
            public void onItemDragging(int itemPosition, float x, float y) {
            }
        });
        mListView.setLayoutManager(new LinearLayoutManager(mActivity));
        mListView.setAdapter(mAdapter, true);
        mListView.setCanDragHorizontally(false);
        mListView.setCanNotDragAboveTopItem(true);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);

        if (view == mBackButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOkButtonClick();
        }
    }

    /**
     * Each row's position becomes its sort value, and it is also written back into the SubjectVo
     * itself. For rows A, B and C the values are A=0, B=1 and C=2. An empty adapter still sends an
     * empty list.
     */
    private void doOkButtonClick() {
        final List<SubjectVo> list = mAdapter.getList();
        final List<SortItemVo> sortItemVoList = Lists.newArrayList();
        for (int i = 0; i < list.size(); i++) {
            SubjectVo subjectVo = list.get(i);
            subjectVo.sort = i;
            SortItemVo vo = new SortItemVo();
            vo.key = subjectVo.SubjectID;
            vo.sort = i;
            sortItemVoList.add(vo);
        }

        startSortPayment(sortItemVoList);
    }

    private void startSortPayment(final List<SortItemVo> sortItemVoList) {
        // The loading indicator is shown before the task starts and is hidden in onPostExecute,
        // whether the save succeeds or fails.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    // An MException from the controller is turned into a failed Result, so
                    // onPostExecute handles both outcomes in one place.
                    mStoreSubjectController.sortSubject(sortItemVoList);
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
                    // On failure the dialog stays open so the user can try again without losing
                    // the order.
                    return;
                }

                dismiss();
                if (mSettingListener != null) {
                    // The listener receives the adapter's list, whose items already carry the new
                    // sort values set in doOkButtonClick.
                    mSettingListener.onSetting(mAdapter.getList());
                }
            }
        });
    }

    @Override
    public void setData(List<SubjectVo> subjectVoList) {
        // A null or empty list leaves the adapter as it is.
        if (CheckUtils.isEmpty(subjectVoList)) {
            return;
        }
        mAdapter.addAll(subjectVoList);
    }
}

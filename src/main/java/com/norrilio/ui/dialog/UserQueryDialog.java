/*
 * Shows a right-side pop-up for finding a user. On each show it loads the full user list from the
 * user controller in the background, keeps it in mUserList and lists it, then filters that kept
 * list whenever a query arrives. Queries come from two places: the on-screen keyboard writes into
 * mInputText and runs on confirm, and the external input device bound to mInputEdit calls
 * startSearch directly. Both loading and filtering go through AsyncTaskUtils, and every result
 * passes through notifyAdapter, which also toggles the empty-state view. Tapping a row hands that
 * UserVo to the setting listener and closes the dialog.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.exception.MException;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.UserQueryListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.NumericKeyboardView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UserQueryDialog extends BaseSettingDialog<UserVo> {

    @ViewId(R.id.mConfirmButton)
    private View mConfirmButton;

    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;

    @ViewId(R.id.mInputText)
    private TextView mInputText;

    @ViewId(R.id.mListView)
    private ListView mListView;

    @Autowired
    private IUserController mUserController;
    /**
     * Full list from the most recent load, and the source for every search. It is null until
     * startQueryData posts its result, and stays null if the query failed.
     */
    private List<UserVo> mUserList;
    private UserQueryListAdapter mAdapter;
    private NoDataView mNoDataView;
    private NumericKeyboardView mNumericKeyboardView;
    private ExternalInputView mExternalInputView;

    public UserQueryDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        setupView();
    }

    private void setupView() {
        mNoDataView = new NoDataView(mFindView);
        // The inherited OK button is hidden because a user is chosen by tapping a row.
        mOkButton.setVisibility(View.GONE);
        setViewClick(mBackButton, mConfirmButton);
        setupExternalInputView();
        setupKeyboardView();
        // Starts empty, so the list shows nothing until the first load posts its result.
        mAdapter = new UserQueryListAdapter(mActivity, new ArrayList<>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (mSettingListener != null) {
                    mSettingListener.onSetting(mAdapter.getItem(position));
                }
                // The dialog closes on a row tap even when no setting listener is set.
                dismiss();
            }
        });
    }

    /**
     * 初始化外接输入设备
     */
    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String result) {
                startSearch(result);
            }
        });
        // Started once in the constructor and destroyed only in dismissFinish.
        mExternalInputView.start();
    }

    @Override
    public void show() {
        super.show();
        // Reloads on every show, so a reopened dialog lists the controller's current users rather
        // than the copy from the last opening.
        startQueryData();
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        mExternalInputView.destroy();
    }

    /**
     * 初始化数字键盘
     */
    private void setupKeyboardView() {
        mNumericKeyboardView = new NumericKeyboardView(mFindView);
        // Allows non-digit keys and caps typed text at 11 characters. Each key press replaces
        // mInputText with the keyboard's whole current text.
        mNumericKeyboardView.setIsNumberInput(false);
        mNumericKeyboardView.setMaxLength(11);
        mNumericKeyboardView.setOnNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyboardListener() {
            @Override
            public void onNumericKeyboardClick(View view, String text) {
                mInputText.setText(text);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mConfirmButton) {
            doConfirmButtonClick();
        }
    }

    private void doConfirmButtonClick() {
        String text = mInputText.getText().toString();
        // Empty input only shows a prompt, and no search runs.
        if (CheckUtils.isEmpty(text)) {
            ToastUtils.show(R.string.input_user_id_or_mobile);
            return;
        }
        startSearch(text);
    }

    private void showNoDataView(boolean show) {
        mNoDataView.show(show);
    }

    /**
     * 更新用户列表界面
     *
     * @param list 用户列表
     */
    private void notifyAdapter(List<UserVo> list) {
        // Clearing first means a new result replaces the rows instead of appending to them. A null
        // or empty list leaves the adapter empty and shows the no-data view.
        mAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mAdapter.addAll(list);
        }
        showNoDataView(mAdapter.isEmpty());
    }

    /**
     * 查询本地缓存的用户列表数据
     *
     * @param text 查询条件, 用户id或手机号码或姓名
     */
    private void startSearch(String text) {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<UserVo>>() {

            @Override
            public List<UserVo> doInBackground() {
                // With no loaded list the result is null, which notifyAdapter shows as empty.
                if (mUserList == null) {
                    return null;
                }
                List<UserVo> list = new ArrayList<>();
                // A user matches if the text is a substring of UserID, UserPhone or UserName,
                // checked in that order. Empty phone or name fields are skipped, and the else-if
                // chain adds each user at most once. Example: for text "138", a user whose ID
                // lacks it but whose phone and name both contain it is added once. String.contains
                // is case-sensitive.
                for (UserVo vo : mUserList) {
                    if (vo.UserID.contains(text)) {
                        list.add(vo);
                    } else if (!CheckUtils.isEmpty(vo.UserPhone) && vo.UserPhone.contains(text)) {
                        list.add(vo);
                    } else if (!CheckUtils.isEmpty(vo.UserName) && vo.UserName.contains(text)) {
                        list.add(vo);
                    }
                }
                return list;
            }

            @Override
            public void onPostExecute(List<UserVo> list) {
                notifyAdapter(list);
            }
        });
    }

    /**
     * 查询用户列表
     */
    private void startQueryData() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<UserVo>>() {

            @Override
            public List<UserVo> doInBackground() {
                try {
                    // An MException is printed and turned into null, so the list shows empty and
                    // later searches also return null.
                    return mUserController.queryUserList();
                } catch (MException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(List<UserVo> list) {
                // Keeping the list here is what lets startSearch filter it. A search that runs
                // before this point sees null.
                mUserList = list;
                notifyAdapter(list);
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_user_query;
    }
}

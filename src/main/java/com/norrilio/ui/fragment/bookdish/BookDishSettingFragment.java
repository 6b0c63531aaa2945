/*
 * Shows and edits the store's booking settings: three notification switches and the number that
 * take numbers start from. onSetupViewFinish loads the config in the background, and updateView
 * fills the views and only then attaches the switch listeners. Each switch change sends an update
 * holding just that one field. On failure, that field tells resetSwitchView which switch to flip
 * back. The take-number start is edited through a numeric keypad dialog, and its text changes only
 * after the server accepts it.
 */
package com.norrilio.ui.fragment.bookdish;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IBookDishController;
import com.norrilio.controller.entity.bookDish.BookDishConfigUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBookDishConfig;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.ViewUtils;

/**
 * 预订设置界面
 */
public class BookDishSettingFragment extends BaseFragment {
    @Autowired
    private IBookDishController mBookDishController;

    @ViewId(R.id.mSmsNotifySwitch)
    private Switch mSmsNotifySwitch;
    @ViewId(R.id.mNotifyContentLayout)
    private View mNotifyContentLayout;
    @ViewId(R.id.mSuccessNotifySwitch)
    private Switch mSuccessNotifySwitch;
    @ViewId(R.id.mTakeNotifySwitch)
    private Switch mTakeNotifySwitch;
    @ViewId(R.id.mTakeNoStartText)
    private TextView mTakeNoStartText;

    public BookDishSettingFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_book_dish_setting;
    }

    @Override
    public void setupView(View view) {
        // Only the take-number text gets a click handler here. The switches get theirs later, in
        // setupSwitchView, after the loaded values are set.
        setViewClick(mTakeNoStartText);
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        // The query starts only once the views are bound, because updateView writes to the
        // injected views.
        startQueryData();
    }

    private void updateView(StoreBookDishConfig config) {
        // A null config from the server falls back to the defaults of a new StoreBookDishConfig,
        // so the views are still filled.
        if (config == null) {
            config = new StoreBookDishConfig();
        }
        ViewUtils.setSwitchChecked(mSmsNotifySwitch, config.enableSmsNotify);
        ViewUtils.setSwitchChecked(mSuccessNotifySwitch, config.enableBookSuccessNotify);
        ViewUtils.setSwitchChecked(mTakeNotifySwitch, config.enableTakeDishNotify);
        // The detail layout for the notification content is shown only while the SMS switch is on.
        mNotifyContentLayout.setVisibility(mSmsNotifySwitch.isChecked() ? View.VISIBLE : View.GONE);
        mTakeNoStartText.setText(String.valueOf(config.takeNoStart));
        // On this first fill no listener is attached yet, so setting the loaded values does not
        // send them back as updates.
        setupSwitchView();
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mTakeNoStartText) {
            doTakeNoStartClick();
        }
    }

    private void doTakeNoStartClick() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.take_no_start);
        // Up to six digits are allowed, and the keypad starts empty instead of showing the current
        // value.
        dialog.setMaxLength(6);
        dialog.setNumber("");
        dialog.setOnOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int no = ParseUtils.parseInt(dialog.getNumber());
                // Any parsed value not above zero, such as 0, is rejected with a toast, and no
                // request is sent.
                if (no <= 0) {
                    ToastUtils.show(R.string.take_no_start_low_0);
                } else {
                    BookDishConfigUpdateVo vo = new BookDishConfigUpdateVo();
                    vo.takeNoStart = no;
                    startUpdateTakeNoStart(vo);
                }
            }
        }).show();
    }

    private void setupSwitchView() {
        // One listener serves all three switches. Each update sets only the field of the switch
        // that changed, and resetSwitchView relies on that to know which switch to revert.
        ViewUtils.OnMCheckedChangeListener listener = new ViewUtils.OnMCheckedChangeListener() {
            @Override
            public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView == mSmsNotifySwitch) {
                    BookDishConfigUpdateVo vo = new BookDishConfigUpdateVo();
                    vo.enableSmsNotify = isChecked;
                    startUpdateConfig(vo);
                } else if (buttonView == mSuccessNotifySwitch) {
                    BookDishConfigUpdateVo vo = new BookDishConfigUpdateVo();
                    vo.enableBookSuccessNotify = isChecked;
                    startUpdateConfig(vo);
                } else if (buttonView == mTakeNotifySwitch) {
                    BookDishConfigUpdateVo vo = new BookDishConfigUpdateVo();
                    vo.enableTakeDishNotify = isChecked;
                    startUpdateConfig(vo);
                }
            }
        };

        mSmsNotifySwitch.setOnCheckedChangeListener(listener);
        mSuccessNotifySwitch.setOnCheckedChangeListener(listener);
        mTakeNotifySwitch.setOnCheckedChangeListener(listener);
    }

    private void startUpdateTakeNoStart(final BookDishConfigUpdateVo vo) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mBookDishController.bookDishConfigUpdate(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                // The shown take-number start changes only after success, so on failure it keeps
                // the last saved value.
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                    mTakeNoStartText.setText(String.valueOf(vo.takeNoStart));
                }
            }
        });
    }

    /**
     * 更新预订配置，失败时还原开关状态
     */
    private void startUpdateConfig(final BookDishConfigUpdateVo vo) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mBookDishController.bookDishConfigUpdate(vo);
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
                    // Reverts the switch the user just toggled, so the switch again matches the
                    // stored setting.
                    resetSwitchView(vo);
                } else {
                    // On success the detail layout is shown or hidden again, since the SMS switch
                    // may be the one that changed.
                    mNotifyContentLayout.setVisibility(mSmsNotifySwitch.isChecked() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * A non-null field marks the switch that was changed. That switch is set to the opposite of
     * the requested value; for example, a failed request to turn SMS on sets the SMS switch back
     * to off.
     */
    private void resetSwitchView(BookDishConfigUpdateVo vo) {
        if (vo.enableSmsNotify != null) {
            ViewUtils.setSwitchChecked(mSmsNotifySwitch, !vo.enableSmsNotify);
        }

        if (vo.enableBookSuccessNotify != null) {
            ViewUtils.setSwitchChecked(mSuccessNotifySwitch, !vo.enableBookSuccessNotify);
        }

        if (vo.enableTakeDishNotify != null) {
            ViewUtils.setSwitchChecked(mTakeNotifySwitch, !vo.enableTakeDishNotify);
        }
    }

    private void startQueryData() {
        showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<StoreBookDishConfig>>() {
            @Override
            public ResultData<StoreBookDishConfig> doInBackground() {
                try {
                    return ResultHelper.successResultData(mBookDishController.queryBookDishConfig());
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<StoreBookDishConfig> resultData) {
                dismissLoading();
                if (ResultHelper.isFailed(resultData)) {
                    ToastUtils.show(resultData.message);
                } else {
                    // The data may be null, which updateView turns into default settings.
                    updateView(resultData.data);
                }
            }
        });
    }
}

/*
 * A right-side pop-up dialog for finding a store member and handing the chosen one back through
 * mSettingListener. A member can be found by mobile or card number typed on the on-screen
 * keyboard, by scanned external input (a member pay code or a card id), or by face search. Each
 * query first calls showLoadingView and then passes its result to notifyMemberAdapter, which fills
 * the list and shows exactly one of three left panels. The selected tab is stored in SPUtils under
 * "KEY_MEMBER_QUERY_KEY" and restored on construction; the external input reader started during
 * setup is destroyed in dismissFinish.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MemberPayCodeStateEnum;
import com.norrilio.constant.res.MemberQueryConditionEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.manager.TencentCloudManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MemberQueryListAdapter;
import com.norrilio.ui.dialog.base.Confirm2Dialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NumericKeyboardView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberQueryDialog extends BaseSettingDialog<StoreMember> {

    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;
    @ViewId(R.id.mInputText)
    private TextView mInputText;
    @ViewId(R.id.mMemberTitleText)
    private TextView mMemberTitleText;
    @ViewId(R.id.mExistSelectButton)
    private View mExistSelectButton;
    @ViewId(R.id.mDefaultShowLayout)
    private View mDefaultShowLayout;
    @ViewId(R.id.mMemberListLayout)
    private View mMemberListLayout;
    @ViewId(R.id.mMemberEmptyLayout)
    private View mMemberEmptyLayout;
    @ViewId(R.id.mListView)
    private ListView mListView;


    @ViewId(R.id.mConfirmButton)
    private View mConfirmButton;
    @ViewId(R.id.mTab1Button)
    private View mTab1Button;
    @ViewId(R.id.mTab2Button)
    private View mTab2Button;
    @ViewId(R.id.mFaceButton)
    private View mFaceButton;

    /**
     * Writes what the user types into mInputText; it is cleared whenever the tab changes.
     */
    private NumericKeyboardView mNumericKeyboardView;
    /**
     * Feeds scanned text into mInputEdit; its listener picks between a pay code query and a card
     * id query.
     */
    private ExternalInputView mExternalInputView;

    /**
     * Holds only the rows from the latest query or setData call; item clicks read members back
     * from it by position.
     */
    private MemberQueryListAdapter mAdapter;

    public MemberQueryDialog(BaseActivity activity) {
        // setupView runs only after the super constructor returns, because it uses inherited
        // fields such as mOkButton, mBackButton and mFindView.
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        setupView();
    }

    private void setupView() {
        // The generic OK button is hidden; a member is picked by tapping a list row instead.
        mOkButton.setVisibility(View.GONE);

        setViewClick(mBackButton,mConfirmButton,mTab1Button,mTab2Button,mFaceButton,mExistSelectButton);
        setupExternalInputView();
        // The keyboard must exist before switchTabButton runs in the next statement, because
        // switchTabButton calls mNumericKeyboardView.cleanNumeric().
        setupKeyboardView();
        setupListView();
        //默认选择手机
        switchTabButton(CheckUtils.isEquals(SPUtils.getString(mActivity,"KEY_MEMBER_QUERY_KEY",MemberQueryConditionEnum.MOBILE.getCondition())
                ,MemberQueryConditionEnum.MOBILE.getCondition())?mTab1Button:mTab2Button);
        // The face search entry is shown only on devices that report a camera.
        mFaceButton.setVisibility(SystemUtils.isCameraDevice()?View.VISIBLE:View.GONE);
    }

    private void setupListView() {
        mAdapter = new MemberQueryListAdapter(mActivity,new ArrayList<>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null row, or a member whose cardStatus converts to true, shows the
                // stopped-member toast and leaves the dialog open.
                StoreMember member = mAdapter.getItem(position);
                if(member == null || BooleanEnum.toBoolean(member.cardStatus)) {
                    ToastUtils.show(R.string.member_is_stop);
                    return;
                }
                // The dialog is dismissed before the chosen member is passed to the listener.
                dismiss();
                if(mSettingListener != null) {
                    mSettingListener.onSetting(member);
                }
            }
        });
    }

    @Override
    public void setData(StoreMember data) {
        super.setData(data);
        // A null member leaves the panels as they are; otherwise the current member is shown as
        // the only row, with the exist-select button visible.
        if(data == null) {
            return;
        }
        mMemberTitleText.setText(R.string.has_select_member);
        mExistSelectButton.setVisibility(View.VISIBLE);
        notifyMemberAdapter(data);
    }

    private void switchLeftView(View view) {
        // Exactly one of the three panels is visible when one of them is passed in; any other view
        // hides all three.
        mDefaultShowLayout.setVisibility(view==mDefaultShowLayout?View.VISIBLE:View.GONE);
        mMemberListLayout.setVisibility(view==mMemberListLayout?View.VISIBLE:View.GONE);
        mMemberEmptyLayout.setVisibility(view==mMemberEmptyLayout?View.VISIBLE:View.GONE);
    }

    private void switchTabButton(View view) {
        // Both the typed text and the keyboard buffer are cleared, so a number typed under one tab
        // is never sent under the other condition. Tab 1 maps to MOBILE and everything else maps
        // to CARD_NO.
        mTab1Button.setSelected(view==mTab1Button);
        mTab2Button.setSelected(view==mTab2Button);
        mNumericKeyboardView.cleanNumeric();
        mInputText.setText("");
        mInputText.setHint(view==mTab1Button?R.string.input_mobile:R.string.hand_input_card);
        SPUtils.putString(mActivity,"KEY_MEMBER_QUERY_KEY"
                ,(view==mTab1Button?MemberQueryConditionEnum.MOBILE:MemberQueryConditionEnum.CARD_NO).getCondition());

    }

    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity,mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String text) {
                // Scanned text that passes the pay-barcode check goes to the pay code lookup; any
                // other text is treated as a card id.
                if(CommUtils.isMemberPayBarCode(text)) {
                    startQueryMemberPayCodeInfo(text);
                } else {
                    queryMemberByCardId(text);
                }
            }
        });
        mExternalInputView.start();
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        // The external input reader is released after the base dismiss work; it is started once,
        // in setupExternalInputView.
        mExternalInputView.destroy();
    }

    private void setupKeyboardView() {
        mNumericKeyboardView = new NumericKeyboardView(mFindView);
        // Non-number input mode is used, and input is capped at 11 characters for both tabs.
        mNumericKeyboardView.setIsNumberInput(false);
        mNumericKeyboardView.setMaxLength(11);
        mNumericKeyboardView.setOnNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyboardListener() {
            @Override
            public void onNumericKeyboardClick(View view, String text) {
                // The listener receives the keyboard's whole current text, which replaces the
                // display on each key press.
                mInputText.setText(text);
            }
        });

    }

    @Override
    protected void onViewClick(View view) {
        // Both tab buttons go through switchTabButton, which also saves the choice for the next
        // time the dialog opens.
        if(view == mBackButton) {
            dismiss();
        } else if(view == mConfirmButton) {
            doConfirmButtonClick();
        } else if(view == mTab1Button) {
            switchTabButton(view);
        } else if(view == mTab2Button) {
            switchTabButton(view);
        } else if(view == mExistSelectButton) {
            doExistSelectClick();
        } else if(view == mFaceButton) {
            showFaceDetectDialog();
        }
    }

    private void doExistSelectClick() {
        // The panel is reset to its default state and null is reported to the listener, which
        // signals clearing the selection. The dialog itself is not dismissed here.
        showLoadingView();
        if(mSettingListener != null) {
            mSettingListener.onSetting(null);
        }
    }

    private void doConfirmButtonClick() {
        // Empty input shows the hint that matches the selected tab and sends no request.
        String input = mInputText.getText().toString();
        if(CheckUtils.isEmpty(input)) {
            if(mTab1Button.isSelected()) {
                ToastUtils.show(R.string.input_mobile);
            } else {
                ToastUtils.show(R.string.hand_input_card);
            }
            return;
        }
        String key = mTab1Button.isSelected()?MemberQueryConditionEnum.MOBILE.getCondition():MemberQueryConditionEnum.CARD_NO.getCondition();
        //隐藏会员信息时，手机号查询至少需要3位
        if(LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MEMBER_HIDE_INFO)
                && MemberQueryConditionEnum.MOBILE.getCondition().equals(key)
                && input.length() < 3) {
            return;
        }
        queryMember(input,key);
    }

    private void notifyMemberAdapter(StoreMember member) {
        // Wraps a single member into a list; null becomes an empty list, which shows the empty
        // panel.
        List<StoreMember> members = new ArrayList<>();
        if(member != null) {
            members.add(member);
        }
        notifyMemberAdapter(members);
    }
    private void notifyMemberAdapter(List<StoreMember> members){
        // The adapter is cleared before it is filled, so rows never accumulate across queries.
        // Both a null list and an empty list end on mMemberEmptyLayout.
        mAdapter.clear();
        if(!CheckUtils.isEmpty(members)) {
            mAdapter.addAll(members);
        }
        if(mAdapter.isEmpty()) {
            switchLeftView(mMemberEmptyLayout);
        } else {
            switchLeftView(mMemberListLayout);
        }
    }

    private void showLoadingView() {
        // Called before every query and by the exist-select action. It clears the stale rows,
        // restores the default title and hides the exist-select button until setData runs again.
        mMemberTitleText.setText(R.string.select_member);
        mAdapter.clear();
        mExistSelectButton.setVisibility(View.GONE);
        switchLeftView(mDefaultShowLayout);
    }

    private void showFaceDetectDialog() {
        final FaceDetectorDialog dialog = new FaceDetectorDialog(mActivity);
        dialog.setIsDetectToOk(true);
        dialog.setIsCheckoutFace(true);
        // With setClickOkDismiss(false) the detector stays open after OK. It is dismissed only
        // after a successful search or from the not-found hint dialog, which allows a retry.
        dialog.setClickOkDismiss(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = dialog.getBitmap();
                startSearchMemberFace(bitmap,dialog);
            }
        }).show();
    }

    private void startSearchMemberFace(final Bitmap bitmap,final FaceDetectorDialog dialog) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<StoreMember>>() {

            @Override
            public ResultData<StoreMember> doInBackground() {
                // Base64 encoding and the face search run in the background. An MException is
                // turned into a failed ResultData, so onPostExecute handles errors and results
                // along one path.
                String imageBase64 = ImageUtils.bitmapToBase64(bitmap);
                try {
                    return ResultHelper.successResultData(TencentCloudManager.getInstance().searchFace(imageBase64));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<StoreMember> result) {
                mActivity.dismissLoading();
                // A failure or a missing member opens the not-found hint and keeps the detector
                // visible. Only a found member closes the detector and fills the list.
                if(ResultHelper.isFailed(result) || result.data == null) {
                    showFaceNotExistHintDialog(dialog);
                    return;
                }
                dialog.dismiss();
                notifyMemberAdapter(result.data);
            }
        });
    }

    private void showFaceNotExistHintDialog(final FaceDetectorDialog detectorDialog) {
        Confirm2Dialog dialog = new Confirm2Dialog(mActivity);
        // This prompt cannot be cancelled by back or outside touch. Each of its three buttons
        // dismisses the detector, and retry then opens a fresh detector dialog.
        dialog.setCancelable(false);
        dialog.setTitleText(R.string.face_not_exist);
        dialog.setCancelButtonText(R.string.retry_detect);
        dialog.setOkButtonText(R.string.use_member_pay);
        dialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detectorDialog.dismiss();
                showFaceDetectDialog();
            }
        }).setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detectorDialog.dismiss();
            }
        }).setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detectorDialog.dismiss();
            }
        }).show();
    }


    private void queryMemberByCardId(String cardId) {
        // On a failure or a null member only a toast is shown. Because showLoadingView already
        // cleared the list, the default panel stays visible.
        showLoadingView();
        mActivity.showLoading(R.string.loading_member_info,false);
        Api.queryMemberByCardId(StoreCache.getStoreId()
                , cardId, new OnApiCallback<ResultData<StoreMember>>() {

                    @Override
            public void onSuccess(ResultData<StoreMember> result) {
                mActivity.dismissLoading();
                if(!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                if(result.data == null) {
                    ToastUtils.show(R.string.member_null);
                    return;
                }
                notifyMemberAdapter(result.data);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void queryMember(String input,String condition) {
        showLoadingView();
        mActivity.showLoading(R.string.loading_member_info,false);
        // The search input and condition are sent with fixed extra arguments. The returned list
        // goes straight to the adapter, so a null or empty result shows the empty panel.
        Api.queryMemberV2(StoreCache.getStoreId()
                , input, condition, "", 1, 20, 1,
                new OnApiCallback<ResultData<List<StoreMember>>>() {
            @Override
            public void onSuccess(ResultData<List<StoreMember>> result) {
                mActivity.dismissLoading();
                if(!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                notifyMemberAdapter(result.data);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void startQueryMemberPayCodeInfo(String payCode) {
        showLoadingView();
        mActivity.showLoading(R.string.loading_member_info,false);
        Api.queryMemberPayCodeInfo(StoreCache.getStoreId(), payCode, new OnApiCallback<ResultData<StoreMember>>() {
            @Override
            public void onSuccess(ResultData<StoreMember> result) {
                mActivity.dismissLoading();
                if(!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                if(result.data == null) {
                    ToastUtils.show(R.string.member_null);
                    return;
                }
                // A member is accepted only when payCodeState equals MemberPayCodeStateEnum.NONE's
                // value; any other state shows the invalid pay code toast.
                if(result.data.payCodeState != MemberPayCodeStateEnum.NONE.getValue()) {
                    ToastUtils.show(R.string.member_pay_code_invalid);
                    return;
                }
                notifyMemberAdapter(result.data);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                // Only this failure path calls start() on the external input reader again before
                // showing the error.
                mExternalInputView.start();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        // Layout whose views are bound to the @ViewId fields above.
        return R.layout.dialog_member_query;
    }
}

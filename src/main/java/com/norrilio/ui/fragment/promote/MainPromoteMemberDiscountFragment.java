/*
 * Shows and edits two store member discount settings: whether discounts stack and which discount
 * method applies. After the view is set up, the config is read from MemberConfigCache and drawn
 * into a switch and a text label. Each permitted edit writes straight into the shared
 * mMemberConfig object and saves it right away. The save runs the controller update on an
 * AsyncTask, toasts the outcome and, on success, reads the config from the cache again.
 */
package com.norrilio.ui.fragment.promote;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IMemberController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMemberConfig;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.ViewUtils;

import java.util.List;

public class MainPromoteMemberDiscountFragment extends BaseFragment {

    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mDiscountSuperposeSwitch)
    private Switch mDiscountSuperposeSwitch;
    @ViewId(R.id.mDiscountMethodLayout)
    private View mDiscountMethodLayout;
    @ViewId(R.id.mDiscountMethodText)
    private TextView mDiscountMethodText;
    /**
     * Shared config object: set by updateView, changed by the switch listener and the method
     * dialog, and read by the background save, so it stays null until startQueryData has run.
     */
    StoreMemberConfig mMemberConfig;

    @Autowired
    private IMemberController mMemberController;

    /**
     * Only read in setupView, so it must be set before the view is built to have any effect.
     */
    private boolean mShowBackButton;

    public MainPromoteMemberDiscountFragment setShowBackButton(boolean showBackButton) {
        this.mShowBackButton = showBackButton;
        return this;
    }

    @Override
    public void setupView(View rootView) {
        setViewClick(mDiscountMethodLayout);


        ViewUtils.OnMCheckedChangeListener checkedChangeListener = new ViewUtils.OnMCheckedChangeListener() {
            @Override
            public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without the privilege the switch is flipped back to !isChecked, its state before
                // the tap, so the UI keeps matching the unchanged config and nothing is saved.
                if (!LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MEMBER_DISCOUNT_SETTING)) {
                    ViewUtils.setSwitchChecked(mDiscountSuperposeSwitch, !isChecked);
                    CommUtils.showPrivilegeDialog(mActivity);
                    return;
                }
                if (buttonView == mDiscountSuperposeSwitch) {
                    // Stored as an int flag: checked gives 1 and unchecked gives 0, matching the
                    // == 1 test in updateView.
                    mMemberConfig.discountSuperpose = isChecked ? 1 : 0;
                }
                // Each permitted toggle saves at once, since the screen has no separate save step.
                doSaveButtonClick();
            }
        };
        mDiscountSuperposeSwitch.setOnCheckedChangeListener(checkedChangeListener);

        mBackButton.setVisibility(mShowBackButton ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mDiscountMethodLayout) {
            showDiscountMethodSelectDialog();
        } else if (v == mBackButton) {
            finish();
        }
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        // Loading waits until view setup is done, so the injected views and listeners exist before
        // updateView touches them.
        startQueryData();
    }

    @LoginPrivilege(UserPrivilege2Enum.MEMBER_DISCOUNT_SETTING)
    private void showDiscountMethodSelectDialog() {
        List<ListDialog.Item> dataList = Lists.newArrayList();
        dataList.add(new ListDialog.Item(ResUtils.getString(R.string.member_discount)));
        dataList.add(new ListDialog.Item(ResUtils.getString(R.string.member_price)));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_discount_method);
        dialog.setData(dataList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The item position is the pay method: 0 member discount, 1 member price
                        mMemberConfig.payMethod = position;
                        doSaveButtonClick();
                    }
                }).show();
    }

    private void updateDiscountText() {
        // Only 0 shows member discount, and any other value, such as 1, shows member price.
        mDiscountMethodText.setText(mMemberConfig.payMethod == 0 ? R.string.member_discount : R.string.member_price);
    }

    private void startQueryData() {
        updateView(MemberConfigCache.getMemberConfig());
    }

    private void updateView(StoreMemberConfig memberConfig) {
        this.mMemberConfig = memberConfig;
        updateDiscountText();
        // A stored 1 checks the switch, and 0 or any other value leaves it unchecked.
        ViewUtils.setSwitchChecked(mDiscountSuperposeSwitch, memberConfig.discountSuperpose == 1);
    }

    final void doSaveButtonClick() {
        showLoading(R.string.saving, false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                try {
                    String accountId = LoginManager.getInstance().getUserID();
                    // The whole mMemberConfig is sent, not just the field that changed, and it is
                    // read on the background thread.
                    mMemberController.memberConfigUpdate(mMemberConfig, accountId);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    // The MException is turned into a failed Result, whose message is toasted in
                    // onPostExecute.
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                dismissLoading();
                // On failure mMemberConfig still holds the edited value and the views are not
                // redrawn, so the screen keeps showing the unsaved choice.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                // On success the config is read from MemberConfigCache again and the switch and
                // label are redrawn from it.
                startQueryData();
            }
        }.execute();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_promote_member_discount;
    }
}

/*
 * Picks the member who holds a deposit, in one of two ways: choosing an existing member from a
 * search dialog, or typing a mobile number and name, which registers a member through
 * memberSimpleRegister. Both ways store the member in mData, close this dialog and then call the
 * base dialog's OK listener with null; the caller gets the result from getMember. The country code
 * starts as the store's own, is replaced by the member's country in setData, and can be changed
 * through a picker. The picker's list is fetched once from the server and cached, and the built-in
 * CountryCodeEnum list is used when the server returns nothing.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CountryCodeCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.CountryCodeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.SystemCountry;
import com.norrilio.model.http.entity.SystemCountryListRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/**
 * @Description：选择押金人
 */
public class DepositPersonDialog extends CustomDialog {

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mOkButton)
    private View mOkButton;
    @ViewId(R.id.mSelectMemberButton)
    private View mSelectMemberButton;

    @ViewId(R.id.mCountryCodeText)
    private TextView mCountryCodeText;
    @ViewId(R.id.mMobileEdit)
    private EditText mMobileEdit;
    @ViewId(R.id.mNameText)
    private EditText mNameText;

    private StoreMember mData;
    private List<SystemCountry> mCountryList;
    /**
     * Its countryCode and phoneCode feed the label, and its phoneCode is what gets sent when
     * registering.
     */
    private SystemCountry mCountryCode;    // 用户选的是国家电话码

    public DepositPersonDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.5F);

        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton, mOkButton, mSelectMemberButton, mCountryCodeText);

        mCountryCode = CountryCodeCache.getCountryCode(StoreCache.getCountryCode());
        updateCountryCodeText();
    }

    /**
     * 设置数据
     */
    public void setData(StoreMember data) {
        // A null member is ignored, so the store's default country stays and the fields stay
        // empty.
        if (data == null) {
            return;
        }
        mData = data;
        mCountryCode = CountryCodeCache.getCountryCode(data.countryCode);
        updateCountryCodeText();
        mMobileEdit.setText(ParseUtils.parseDefault(data.mobile, ""));
        mNameText.setText(ParseUtils.parseDefault(data.memberName, ""));
    }

    private void updateCountryCodeText() {
        // The label shows country code plus phone code, while the picker rows show country name
        // plus phone code with the same format string.
        mCountryCodeText.setText(ResUtils.getString(R.string.country_code_format, mCountryCode.countryCode, mCountryCode.phoneCode));
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            dismiss();
        } else if (v == mOkButton) {
            doOkClick();
        } else if (v == mCountryCodeText) {
            doCountryCodeTextClick();
        } else if (v == mSelectMemberButton) {
            doSelectMemberClick();
        }
    }

    private void doSelectMemberClick() {
        final CheckoutMemberSearchDialog dialog = new CheckoutMemberSearchDialog(mActivity);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Choosing a searched member replaces mData directly, with no registration; the
                // typed mobile and name are not used.
                mData = dialog.getItem(position);
                dismiss();
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(null);
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns null until setData is given a member, a member is chosen in search, or registration
     * succeeds.
     */
    public StoreMember getMember() {
        return mData;
    }


    private void doCountryCodeTextClick() {
        // Once the country list is cached, later taps reuse it without another request.
        if (!CheckUtils.isEmpty(mCountryList)) {
            showCountryCodeSelectDialog(mCountryList);
        } else {
            startQuerySystemCountry();
        }
    }

    private void showCountryCodeSelectDialog(List<SystemCountry> list) {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (SystemCountry country : list) {
            // Each row holds its SystemCountry as data, so a click can get the country back from
            // its position.
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.country_code_format, country.name, country.phoneCode)).setData(country));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_country_code);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemCountry country = (SystemCountry) itemList.get(position).data;
                mCountryCode = country;

                updateCountryCodeText();
            }
        }).show();
    }

    private void startQuerySystemCountry() {
        mActivity.showLoading(false);
        Api.getSystemCountryList(new OnApiCallback<SystemCountryListRsp>() {
            @Override
            public void onSuccess(SystemCountryListRsp rsp) {
                mActivity.dismissLoading();

                if (!CheckUtils.isEmpty(rsp.data)) {
                    // Only a non-empty response is cached; after an empty one the fallback list is
                    // shown, and the next tap queries the server again.
                    mCountryList = rsp.data;
                }

                List<SystemCountry> dispalyList = CheckUtils.isEmpty(mCountryList) ? CountryCodeEnum.getSystemCountryList() : mCountryList;
                showCountryCodeSelectDialog(dispalyList);
            }

            @Override
            public void onFailed(MException exception) {
                // On failure the loading indicator is removed without a message and no picker
                // appears, so the current country stays.
                mActivity.dismissLoading();
            }
        });
    }

    private void doOkClick() {
        final String mobile = mMobileEdit.getText().toString();
        final String name = mNameText.getText().toString();

        // Both mobile and name are required; OK with either field empty only shows a toast.
        if (CheckUtils.isEmpty(mobile)) {
            ToastUtils.show(R.string.input_mobile);
            return;
        }
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.input_name2);
            return;
        }

        // The selected country's phone code, not its country code, is sent as the countryCode
        // argument.
        startCheckAndAddMember(mCountryCode.phoneCode, mobile, name);
    }

    private void startCheckAndAddMember(String countryCode, String mobile, String name) {
        mActivity.showLoading(false);
        Api.memberSimpleRegister(StoreCache.getStoreId(), countryCode, mobile, name, new OnApiCallback<ResultData<StoreMember>>() {
            @Override
            public void onSuccess(ResultData<StoreMember> rsp) {
                mActivity.dismissLoading();
                // A failed response shows the server message and leaves the dialog open so the
                // input can be changed.
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                // The member returned by the server becomes the result, not the typed values
                // themselves.
                mData = rsp.data;
                dismiss();
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(null);
                }
            }

            @Override
            public void onFailed(MException exception) {
                mActivity.dismissLoading();

                ToastUtils.show(exception.getMessage());
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_deposit_person;
    }
}

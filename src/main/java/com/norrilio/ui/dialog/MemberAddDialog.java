/*
 * Provides a right-side pop-up form that creates a store member or, once setData has supplied one,
 * edits that member. Each field and each nested picker (country code, birthday, level, payment
 * password, face photo, physical card) stores its result in the fields below. doOkClick validates
 * those fields and sends either a memberAdd or a memberUpdate request. When a new face photo was
 * captured, a face search runs first, then the member request, then a face add or update call.
 * Only when that whole chain finishes is the dialog dismissed and mOkClickListener notified.
 * Member levels are fetched on every show(), and the member's stored level is preselected only if
 * mData is already set when that fetch returns.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.cache.CountryCodeCache;
import com.norrilio.cache.MemberLevelCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CountryCodeEnum;
import com.norrilio.controller.manager.TencentCloudManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MemberFaceAddData;
import com.norrilio.model.http.entity.MemberLevelListRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.SysPhysicalCard;
import com.norrilio.model.http.entity.SystemCountry;
import com.norrilio.model.http.entity.SystemCountryListRsp;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MemberLevelListAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.dialog.common.NumberInputDialog;
import com.norrilio.ui.manager.ImageManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.tencentcloudapi.iai.v20180301.models.Candidate;

import java.util.List;

public class MemberAddDialog extends TitleDialog {

    @ViewId(R.id.mMemberAddLayout)
    private View mMemberAddLayout;
    @ViewId(R.id.mCardIdEditText)
    private EditText mCardIdEditText;
    @ViewId(R.id.mNameEditText)
    private EditText mNameEditText;
    @ViewId(R.id.mCountryCodeText)
    private TextView mCountryCodeText;
    @ViewId(R.id.mPhoneEditText)
    private EditText mPhoneEditText;
    @ViewId(R.id.mFemaleButton)
    private View mFemaleButton;
    @ViewId(R.id.mMaleButton)
    private View mMaleButton;
    @ViewId(R.id.mBirthdayText)
    private TextView mBirthdayText;
    @ViewId(R.id.mSenseAreaImage)
    private ImageView mSenseAreaImage;
    @ViewId(R.id.mPhysicalCardEditText)
    private EditText mPhysicalCardEditText;
    @ViewId(R.id.mPhysicalCardAddButton)
    private View mPhysicalCardAddButton;
    @ViewId(R.id.mPhysicalCardCloseButton)
    private View mPhysicalCardCloseButton;
    @ViewId(R.id.mPhysicalCardLayout)
    private View mPhysicalCardLayout;
    @ViewId(R.id.mLevelText)
    private TextView mLevelText;
    @ViewId(R.id.mLevelRecyclerView)
    private RecyclerView mLevelRecyclerView;
    @ViewId(R.id.mRemarkText)
    private TextView mRemarkText;
    @ViewId(R.id.mPointsEdit)
    private EditText mPointsEdit;
    @ViewId(R.id.mMemberPictureHintText)
    private View mMemberPictureHintText;
    @ViewId(R.id.mMemberFaceDetectButton)
    private TextView mMemberFaceDetectButton;
    @ViewId(R.id.mMemberPictureImage)
    private ImageView mMemberPictureImage;
    @ViewId(R.id.mMemberPictureShowLayout)
    private View mMemberPictureShowLayout;
    @ViewId(R.id.mMemberPictureLayout)
    private View mMemberPictureLayout;
    @ViewId(R.id.mMemberPictureLine)
    private View mMemberPictureLine;
    @ViewId(R.id.mMemberPasswordText)
    private TextView mMemberPasswordText;
    @ViewId(R.id.mMemberPasswordButton)
    private TextView mMemberPasswordButton;
    @ViewId(R.id.mMemberPasswordDeleteButton)
    private View mMemberPasswordDeleteButton;

    /**
     * Member being edited, or null while adding. The null check decides add versus update in
     * doBackButtonClick, doOkClick and the face-duplicate check.
     */
    private StoreMember mData;
    /**
     * Chosen birthday as a time value, where 0 means none. With 0, isUpdate and doOkClick use an
     * empty birthday string instead of formatting a date.
     */
    private long mBirthdayTime;
    /**
     * Country whose phoneCode is sent with the phone number. It starts from the store's country
     * code and is replaced by setData or the picker. updateCountryCodeText reads it directly, so
     * it has to be non-null before that call.
     */
    private SystemCountry mCountryCode;
    private MemberLevelListAdapter mLevelAdapter;
    /**
     * Receives card numbers arriving through mPhysicalCardEditText. It is started when the card
     * panel opens, stopped while a lookup runs, restarted after any failed lookup, and destroyed
     * in dismissFinish.
     */
    private ExternalInputView mExternalInputView;
    /**
     * Card returned by a lookup, or mapped from mData in setData. If its cardNo still equals the
     * card field on save, its cardId is sent instead of the typed text.
     */
    private SysPhysicalCard mSysPhysicalCard;
    /**
     * Level picked in the horizontal list. doOkClick refuses to save without it, and
     * startQueryMemberLevelList presets it to the member's level or the first entry.
     */
    private StoreMemberLevel mMemberLevel;
    /**
     * Face photo captured in this session. Non-null means saving first checks it for duplicates
     * and then uploads it after the member request. Its presence alone also counts as a change in
     * isUpdate.
     */
    private Bitmap mBitmap;
    /**
     * Countries from the server, kept after the first non-empty fetch so later picker clicks need
     * no request.
     */
    private List<SystemCountry> mCountryList;
    /**
     * Face image URL of the existing member. It is loaded by startQueryMemberFaceImageUrl and
     * shown by showFacePictureDialog when no new photo exists.
     */
    private String mPictureUrl;
    /**
     * Payment password in plain digits as entered. It is hashed with md5 only when compared or
     * sent, and becomes an empty string after deletion.
     */
    private String mMemberPassword;

    public MemberAddDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 4.0f);

        // setupView reads the bound view fields, so it runs after the super constructor.
        setupView();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_member_add;
    }

    private void setupView() {
        // Back and outside taps cannot close the form. Leaving goes through mBackButton, which
        // asks for confirmation when there is unsaved input.
        setCancelable(false);
        mCountryCode = CountryCodeCache.getCountryCode(StoreCache.getCountryCode());

        // Every listed view is routed to onViewClick, which dispatches by identity.
        setViewClick(mBackButton, mOkButton, mCountryCodeText, mMaleButton, mFemaleButton, mBirthdayText, mPhysicalCardAddButton,
                mPhysicalCardCloseButton, mMemberFaceDetectButton, mMemberPictureShowLayout, mMemberPasswordButton, mMemberPasswordDeleteButton);
        setupLevelView();
        setupExternalInputView();
        // Male is preselected, so a new member is saved with gender 0 unless the female button is
        // chosen.
        switchSexView(mMaleButton);
        updateCountryCodeText();

        // The face row and its divider appear only when CommUtils.isShowMemberFacePaySetting is
        // true. The face logic itself still runs if mBitmap gets set.
        mMemberPictureLayout.setVisibility(CommUtils.isShowMemberFacePaySetting() ? View.VISIBLE : View.GONE);
        mMemberPictureLine.setVisibility(CommUtils.isShowMemberFacePaySetting() ? View.VISIBLE : View.GONE);
    }

    private void setupExternalInputView() {
        // The listener feeds each received card number into a lookup.
        mExternalInputView = new ExternalInputView(mActivity, mPhysicalCardEditText);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String cardNo) {
                // Stops listening before the request so more input is not taken mid-lookup. Every
                // failure branch in startQueryPhysicalCard starts it again.
                mExternalInputView.stop();
                startQueryPhysicalCard(cardNo);
            }
        });
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();

        // Runs after the dialog has fully closed, releasing the input view created in
        // setupExternalInputView.
        mExternalInputView.destroy();
    }

    private void setupLevelView() {
        // The list starts empty and is filled by notifyMemberLevelAdapter once the level query
        // that show() starts has finished.
        List<StoreMemberLevel> list = Lists.newArrayList();
        mLevelAdapter = new MemberLevelListAdapter(mActivity, list);
        mLevelRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mLevelRecyclerView.setAdapter(mLevelAdapter);
        mLevelAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
                // Keeps the chosen level for doOkClick and isUpdate and moves the highlight to it.
                mMemberLevel = mLevelAdapter.getItem(position);
                mLevelAdapter.setSelectPosition(position);
            }
        });
    }

    /**
     * Swaps the main form and the card panel, showing one and hiding the other. Opening the panel
     * hides the soft keyboard and begins listening for card input.
     */
    private void showPhysicalCardLayout(boolean isShow) {
        mMemberAddLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mPhysicalCardLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            SystemUtils.hideKeyboard(mActivity);
            mExternalInputView.start();
        }
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            doBackButtonClick();
        } else if (view == mOkButton) {
            doOkClick();
        } else if (view == mMaleButton || view == mFemaleButton) {
            switchSexView(view);
        } else if (view == mBirthdayText) {
            showBirthdaySelectDialog();
        } else if (view == mPhysicalCardAddButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_ADD_CLICK_CARD_ADD);
            showPhysicalCardLayout(true);
        } else if (view == mPhysicalCardCloseButton) {
            showPhysicalCardLayout(false);
        } else if (view == mCountryCodeText) {
            doCountryCodeTextClick();
        } else if (view == mMemberFaceDetectButton) {
            doMemberFaceDetectButtonClick();
        } else if (view == mMemberPictureShowLayout) {
            showFacePictureDialog();
        } else if (view == mMemberPasswordButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.MEMBER_ADD_CLICK_PASSWORD_ADD);
            doMemberPasswordButtonClick();
        } else if (view == mMemberPasswordDeleteButton) {
            doMemberPasswordDeleteButtonClick();
        }
    }

    /**
     * In edit mode, a change found by isUpdate raises a prompt whose left button discards and
     * whose right button saves through doOkClick; with no change, the dialog simply closes. In add
     * mode, text in card, name or phone raises a discard prompt; otherwise the dialog closes at
     * once.
     */
    private void doBackButtonClick() {
        if (mData != null) {
            if (isUpdate()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
                confirmDialog.setTitle(R.string.ok_back_edit);
                confirmDialog.setLeftButton(R.string.need_no);
                confirmDialog.setRightButton(R.string.save);
                confirmDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }).show();
                confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doOkClick();
                    }
                }).show();
            } else {
                dismiss();
            }
        } else {
            if (isAdd()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
                confirmDialog.setTitle(R.string.ok_back_add);
                confirmDialog.setLeftButton(R.string.cancel);
                confirmDialog.setRightButton(R.string.ok);
                // Only the confirming button is wired here, and it closes the form.
                confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }).show();
            } else {
                dismiss();
            }
        }
    }

    /**
     * Only card id, name and phone count as entered data. A form holding just a birthday, remark,
     * points or a face photo closes without a prompt.
     */
    private boolean isAdd() {
        String cardId = mCardIdEditText.getText().toString();
        String name = mNameEditText.getText().toString();
        String phone = mPhoneEditText.getText().toString();
        if (!CheckUtils.isEmpty(cardId)) return true;
        if (!CheckUtils.isEmpty(name)) return true;
        if (!CheckUtils.isEmpty(phone)) return true;
        return false;
    }

    /**
     * Compares the form against mData. Text fields count only when non-empty, so clearing a field
     * is not seen as a change. Gender, points, a captured photo and a selected level are checked
     * regardless. Example: mData.gender 1 with the male button selected gives 0, so this returns
     * true.
     */
    private boolean isUpdate() {
        String cardId = mCardIdEditText.getText().toString();
        String name = mNameEditText.getText().toString();
        String phone = mPhoneEditText.getText().toString();
        int gender = mMaleButton.isSelected() ? 0 : 1;
        String birthday = mBirthdayTime != 0 ? TimeUtils.getDate(mBirthdayTime) : "";
        String remark = mRemarkText.getText().toString();
        int points = ParseUtils.parseInt(mPointsEdit.getText().toString());
        // Hashes only a non-empty password and passes an empty or null value unchanged. This
        // matches the form startMemberUpdate stores in mData.password, so an unchanged password
        // compares equal.
        String memberPassword = CheckUtils.isEmpty(mMemberPassword) ? mMemberPassword : EncryptUtils.md5(mMemberPassword);

        if (!CheckUtils.isEmpty(cardId)) {
            if (!CheckUtils.isEquals(mData.cardId, cardId)) return true;
        }
        if (!CheckUtils.isEmpty(name)) {
            if (!CheckUtils.isEquals(mData.memberName, name)) return true;
        }
        if (!CheckUtils.isEmpty(phone)) {
            if (!CheckUtils.isEquals(mData.mobile, phone)) return true;
        }
        if (mData.gender != gender) return true;
        if (!CheckUtils.isEmpty(birthday)) {
            if (!CheckUtils.isEquals(mData.memberBirthday, birthday)) return true;
        }
        if (!CheckUtils.isEmpty(remark)) {
            if (!CheckUtils.isEquals(mData.remark, remark)) return true;
        }
        if (mData.myCredits != points) return true;

        if (!CheckUtils.isEmpty(memberPassword)) {
            if (!CheckUtils.isEquals(mData.password, memberPassword)) return true;
        }

        // The level is compared only when one is selected and it has a non-empty id.
        if (mMemberLevel != null && !CheckUtils.isEmpty(mMemberLevel.levelID)) {
            if (!CheckUtils.isEquals(mData.cardLevelID, mMemberLevel.levelID)) return true;
        }
        if (mBitmap != null) return true;

        return false;
    }

    private void doMemberPasswordButtonClick() {
        // Takes the digits as a password in a number pad. On OK it keeps them in plain form for
        // doOkClick to hash, shows them in the text view, reveals the delete button, and relabels
        // the button as edit.
        NumberInputDialog dialog = new NumberInputDialog(mActivity);
        dialog.setTitleText(R.string.add_pay_password);
        dialog.setHintText(R.string.title_input_password);
        dialog.setIsPasswordModel(true);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = dialog.getNumberString();
                mMemberPassword = password;
                mMemberPasswordText.setText(password);
                mMemberPasswordDeleteButton.setVisibility(View.VISIBLE);
                mMemberPasswordButton.setText(R.string.edit_pay_password);
            }
        }).show();
    }

    private void doMemberPasswordDeleteButtonClick() {
        // Resets to the no-password state; with an empty mMemberPassword, doOkClick sends an empty
        // string rather than a hash.
        mMemberPasswordDeleteButton.setVisibility(View.GONE);
        mMemberPasswordText.setText("");
        mMemberPassword = "";
        mMemberPasswordButton.setText(R.string.add_pay_password);
    }

    private void showFacePictureDialog() {
        PictureShowDialog dialog = new PictureShowDialog(mActivity);
        // Image priority: the fresh capture first, then the loaded URL, then a fetch of the
        // original image when mData has faceFlag set.
        if (mBitmap != null) dialog.setData(mBitmap);
        else {
            if (!CheckUtils.isEmpty(mPictureUrl)) dialog.setData(mPictureUrl);
            else {
                // The empty viewer below still opens, and the fetch opens a second viewer with the
                // image when the URL arrives.
                if (mData != null && BooleanEnum.toBoolean(mData.faceFlag)) {
                    // 获取原图
                    startQueryMemberFaceImageUrl(mData, true);
                }
            }
        }
        dialog.show();
    }

    private void doMemberFaceDetectButtonClick() {
        // Devices without a camera get a message and no capture dialog.
        if (!SystemUtils.isCameraDevice()) {
            DialogUtils.show(mActivity, R.string.current_device_not_support);
            return;
        }
        FaceDetectorDialog dialog = new FaceDetectorDialog(mActivity);
        dialog.show();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirmed capture replaces any earlier photo and switches the row from the
                // hint to the preview.
                Bitmap bitmap = dialog.getBitmap();
                mBitmap = bitmap;
                mMemberPictureShowLayout.setVisibility(View.VISIBLE);
                mMemberPictureHintText.setVisibility(View.GONE);
                mMemberPictureImage.setImageBitmap(bitmap);
            }
        });
    }

    private void doCountryCodeTextClick() {
        // Uses the cached country list when present and otherwise fetches it first.
        if (!CheckUtils.isEmpty(mCountryList)) {
            showCountryCodeSelectDialog(mCountryList);
        } else {
            startQuerySystemCountry();
        }
    }

    private void showCountryCodeSelectDialog(List<SystemCountry> list) {
        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (SystemCountry data : list) {
            // Each row carries its SystemCountry as data so the click handler can read it back by
            // position. The row label uses name and phoneCode, while the field text uses
            // countryCode and phoneCode.
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.country_code_format, data.name, data.phoneCode)).setData(data));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_country_code);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListDialog.Item item = itemList.get(position);
                // The chosen country only changes mCountryCode and the label; the phone field text
                // is left untouched.
                mCountryCode = (SystemCountry) item.data;
                updateCountryCodeText();
            }
        }).show();
    }

    private void startQuerySystemCountry() {
        // Loading is shown while the country list is fetched.
        mActivity.showLoading(false);
        Api.getSystemCountryList(new OnApiCallback<SystemCountryListRsp>() {
            @Override
            public void onSuccess(SystemCountryListRsp rsp) {
                mActivity.dismissLoading();
                // An empty server list is not cached, so the built-in CountryCodeEnum list is
                // shown now and the next click fetches again.
                if (!CheckUtils.isEmpty(rsp.data)) {
                    mCountryList = rsp.data;
                }
                showCountryCodeSelectDialog(CheckUtils.isEmpty(mCountryList) ? CountryCodeEnum.getSystemCountryList() : mCountryList);
            }

            @Override
            public void onFailed(MException e) {
                // On failure only the loading is removed and no picker opens.
                mActivity.dismissLoading();
            }
        });
    }

    private void updateCountryCodeText() {
        mCountryCodeText.setText(ResUtils.getString(R.string.country_code_format, mCountryCode.countryCode, mCountryCode.phoneCode));
    }

    private void showBirthdaySelectDialog() {
        // The keyboard is hidden first so it does not cover the date picker.
        SystemUtils.hideKeyboard(mActivity);

        // Earliest selectable date for the picker.
        long minDateTime = TimeUtils.getDateLong(TimeUtils.get("1990-01-01 00:00:00"));
        DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(1);
        dialog.setTitle(R.string.title_select_member_birthday);
        dialog.setTime(minDateTime, 0L);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // The picker stays open on OK so a rejected date can be corrected in place.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startTime = dialog.getStartTime();
                // Dates before TimeUtils.nowDateLong() are accepted and close the picker. Any
                // later or equal value only shows a toast.
                if (startTime < TimeUtils.nowDateLong()) {
                    dialog.dismiss();
                    mBirthdayText.setText(TimeUtils.getDate(startTime));
                    mBirthdayTime = startTime;
                } else {
                    ToastUtils.show(R.string.toast_date_high_today);
                }
            }
        }).show();
    }

    private void switchSexView(View view) {
        // Exactly one of the two buttons is selected afterwards, and gender is later read as 0
        // when male is selected and 1 otherwise.
        mMaleButton.setSelected(view == mMaleButton);
        mFemaleButton.setSelected(view == mFemaleButton);
    }

    private void doOkClick() {
        // The phone code is sent separately from the phone number.
        String countryCode = mCountryCode.phoneCode;
        String cardId = mCardIdEditText.getText().toString();
        // Validation order is card id, name, phone, then level, and the first missing one shows
        // its hint and stops the save.
        if (CheckUtils.isEmpty(cardId)) {
            ToastUtils.show(R.string.hint_input_card_id);
            return;
        }

        String name = mNameEditText.getText().toString();
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.hint_input_member_name);
            return;
        }
        String phone = mPhoneEditText.getText().toString();
        if (CheckUtils.isEmpty(phone)) {
            ToastUtils.show(R.string.hint_input_member_phone);
            return;
        }
        if (mMemberLevel == null) {
            ToastUtils.show(R.string.please_select_member_level);
            return;
        }

        int gender = mMaleButton.isSelected() ? 0 : 1;
        String levelId = mMemberLevel.levelID;
        String birthday = mBirthdayTime != 0 ? TimeUtils.getDate(mBirthdayTime) : "";
        String remark = mRemarkText.getText().toString();
        int points = ParseUtils.parseInt(mPointsEdit.getText().toString());

        // If the field still shows the scanned card's number, the card's internal id is sent.
        // Example: the lookup returned cardNo "N1" and cardId "C7", and the field reads "N1", so
        // "C7" is sent. Text typed over it is sent as typed.
        if (mSysPhysicalCard != null) {
            if (CheckUtils.isEquals(mSysPhysicalCard.cardNo, cardId)) {
                cardId = mSysPhysicalCard.cardId;
            }
        }
        String memberPassword = CheckUtils.isEmpty(mMemberPassword) ? mMemberPassword : EncryptUtils.md5(mMemberPassword);
        // A captured photo must pass the duplicate-face check before the member is saved; without
        // one, the save goes straight to add or update depending on mData.
        if (mBitmap != null) {
            startCheckMemberFace(mBitmap, cardId, name, countryCode, phone, gender, levelId, birthday, remark, points, memberPassword);
        } else {
            if (mData == null) startMemberAdd(cardId, name, countryCode, phone, gender, levelId, birthday, remark, points, memberPassword);
            else startMemberUpdate(cardId, name, countryCode, phone, gender, levelId, birthday, remark, points, memberPassword);
        }
    }

    private void startCheckMemberFace(Bitmap bitmap, String cardId, String name, String countryCode, String phone, int gender, String levelId,
                                      String birthday, String remark, int points, String memberPassword) {
        // Loading stays up through the success path, since startMemberAdd and startMemberUpdate
        // show it again themselves.
        mActivity.showLoading(false);

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<Candidate>>() {
            @Override
            public ResultData<Candidate> doInBackground() {
                // The face search runs in the background on the base64 image. A thrown MException
                // is turned into a failed ResultData so onPostExecute handles both cases the same
                // way.
                try {
                    Candidate candidate = TencentCloudManager.getInstance().getFaceCandidate(ImageUtils.bitmapToBase64(bitmap));
                    return ResultHelper.successResultData(candidate);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<Candidate> data) {
                if (ResultHelper.isFailed(data)) {
                    // The service call failed, so its message is shown and nothing is saved.
                    mActivity.dismissLoading();
                    // 请求面容库API失败
                    ToastUtils.show(data.message);
                } else {
                    // 已存在，并且不相等
                    if ((data.data != null) && (mData == null || (mData != null &&
                            !CheckUtils.isEquals(data.data.getPersonId(), String.valueOf(mData.memberId))))) {
                        // A candidate was found, and either this is a new member or the
                        // candidate's person id differs from String.valueOf(mData.memberId).
                        // Example: editing member 42 when the match is "42" passes as an update,
                        // while a match of "17" stops here.
                        mActivity.dismissLoading();
                        ToastUtils.show(R.string.face_exist);
                    } else {
                        // 不存在，直接添加
                        if (mData == null) {
                            // No conflicting face, so the member is saved, and the photo is
                            // uploaded after that request succeeds.
                            startMemberAdd(cardId, name, countryCode, phone, gender, levelId, birthday, remark, points, memberPassword);
                        } else {
                            startMemberUpdate(cardId, name, countryCode, phone, gender, levelId, birthday, remark, points, memberPassword);
                        }
                    }
                }
            }
        });
    }

    private void startMemberAdd(String cardId, String name, String countryCode, String phone, int gender, String levelId,
                                String birthday, String remark, int points, String memberPassword) {
        // Transport errors arrive in onFailed, and rejections from the server arrive in onSuccess
        // with a non-success ResultData.
        mActivity.showLoading();
        Api.memberAdd(StoreCache.getStoreId(), cardId, name, gender, countryCode, phone,
                levelId, birthday, remark, points, memberPassword, new OnApiCallback<ResultData<StoreMember>>() {
                    @Override
                    public void onSuccess(ResultData<StoreMember> data) {
                        if (!ResultHelper.isSuccess(data)) {
                            mActivity.dismissLoading();
                            ToastUtils.show(data.message);
                        } else {
                            ToastUtils.show(R.string.add_success);
                            // The new member's id from the response is needed to attach the face,
                            // so the upload can only start after the add succeeds.
                            if (mBitmap != null) {
                                startAddFace(data.data.memberId, mBitmap);
                            } else {
                                mActivity.dismissLoading();

                                dismiss();
                                // The listener is called with a null view, so listeners must not
                                // rely on the view argument.
                                if (mOkClickListener != null) mOkClickListener.onClick(null);
                            }
                        }
                    }

                    @Override
                    public void onFailed(MException e) {
                        mActivity.dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    private void startAddFace(int memberId, Bitmap bitmap) {
        // Uploads the face for a member that has already been created. A failed result or a
        // transport error both open the retry prompt, and retrying repeats the same call with the
        // same id and bitmap.
        mActivity.showLoading(false);
        Api.memberFaceAdd(StoreCache.getStoreId(), memberId, ImageUtils.bitmapToBase64(bitmap), new OnApiCallback<ResultData<MemberFaceAddData>>() {
            @Override
            public void onSuccess(ResultData<MemberFaceAddData> data) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(data)) {
                    showFaceRetryDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startAddFace(memberId, bitmap);
                        }
                    });
                } else {
                    dismiss();
                    if (mOkClickListener != null) mOkClickListener.onClick(null);
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
                showFaceRetryDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAddFace(memberId, bitmap);
                    }
                });
            }
        });
    }

    private void startUpdateFace(int memberId, Bitmap bitmap) {
        // Same flow as startAddFace, but it replaces the face of an existing member after
        // startMemberUpdate has succeeded.
        mActivity.showLoading(false);
        Api.memberFaceUpdate(StoreCache.getStoreId(), memberId, ImageUtils.bitmapToBase64(bitmap), new OnApiCallback<ResultData<MemberFaceAddData>>() {
            @Override
            public void onSuccess(ResultData<MemberFaceAddData> data) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(data)) {
                    showFaceRetryDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startUpdateFace(memberId, bitmap);
                        }
                    });
                } else {
                    dismiss();
                    if (mOkClickListener != null) mOkClickListener.onClick(null);
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
                showFaceRetryDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startUpdateFace(memberId, bitmap);
                    }
                });
            }
        });
    }

    private void showFaceRetryDialog(View.OnClickListener listener) {
        // Prompt shared by face add and update. Retry runs the given listener. Cancel still closes
        // the form and notifies mOkClickListener, since the member record itself was already
        // saved.
        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.setTitle(R.string.add_face_failed_hint);
        confirmDialog.setLeftButton(R.string.cancel);
        confirmDialog.setRightButton(R.string.retry);
        confirmDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOkClickListener != null) mOkClickListener.onClick(null);
            }
        }).setOnRightButtonClickListener(listener).show();
    }

    private void startMemberUpdate(String cardId, String name, String countryCode, String phone, int gender,
                                   String levelId, String birthday, String remark, int points, String memberPassword) {
        mActivity.showLoading();
        // The member id comes from mData, so this path runs only in edit mode.
        Api.memberUpdate(StoreCache.getStoreId(), cardId, mData.memberId, name, gender, countryCode, phone,
                levelId, birthday, remark, points, memberPassword, new OnApiCallback<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        mActivity.dismissLoading();
                        if (!ResultHelper.isSuccess(result)) {
                            ToastUtils.show(result.message);
                        } else {
                            // Copies the submitted values into mData so the caller sees the
                            // updated member without reloading. cardNo is cleared first and
                            // restored below only when the sent cardId is the looked-up card's id.
                            mData.cardNo = null;
                            mData.cardId = cardId;
                            mData.memberName = name;
                            mData.mobile = phone;
                            mData.gender = gender;
                            mData.memberBirthday = birthday;
                            mData.remark = remark;
                            mData.myCredits = points;
                            // Stores the same hashed or empty value that was sent, which is the
                            // form isUpdate compares against.
                            mData.password = memberPassword;

                            // Level details are copied only when the level changed, including the
                            // level's promotionValue as the member's growth value.
                            if (!CheckUtils.isEquals(mData.cardLevelID, mMemberLevel.levelID)) {
                                mData.cardLevelID = mMemberLevel.levelID;
                                mData.levelName = mMemberLevel.levelName;
                                mData.discount = mMemberLevel.discount;
                                mData.myGrowthValue = mMemberLevel.promotionValue;
                            }

                            if (mSysPhysicalCard != null && CheckUtils.isEquals(mSysPhysicalCard.cardId, cardId)) {
                                mData.cardNo = mSysPhysicalCard.cardNo;
                            }

                            // With a new photo the face is replaced next; otherwise the form
                            // closes and the caller is notified.
                            if (mBitmap != null) {
                                startUpdateFace(mData.memberId, mBitmap);
                            } else {
                                mActivity.dismissLoading();
                                dismiss();
                                if (mOkClickListener != null) mOkClickListener.onClick(null);
                            }
                        }
                    }

                    @Override
                    public void onFailed(MException e) {
                        mActivity.dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    @Override
    public void show() {
        // Levels are requested after the window is shown, and every show call starts a new
        // request.
        super.show();
        startQueryMemberLevelList();
    }

    public void setPhoneText(String phone) {
        // Null and empty both become an empty field.
        mPhoneEditText.setText(CheckUtils.isEmpty(phone) ? "" : phone);
    }

    public String getPhoneText() {
        // Returns whatever the phone field currently holds, typed or set.
        return mPhoneEditText.getText().toString();
    }

    public void setData(StoreMember data) {
        // Setting mData switches the form into edit mode for every later save and back action.
        mData = data;
        mBirthdayTime = TimeUtils.getDate(data.memberBirthday);
        mCardIdEditText.setText(CommUtils.getCardIdText(data));
        mNameEditText.setText(CheckUtils.isEmpty(data.memberName) ? "" : data.memberName);
        mPhoneEditText.setText(CheckUtils.isEmpty(data.mobile) ? "" : data.mobile);
        mBirthdayText.setText(CheckUtils.isEmpty(data.memberBirthday) ? "" : TimeUtils.getDateString(data.memberBirthday));
        mLevelText.setText(CheckUtils.isEmpty(data.levelName) ? "" : data.levelName);
        mMaleButton.setSelected(data.gender == 0);
        mFemaleButton.setSelected(data.gender == 1);
        mRemarkText.setText(CheckUtils.isEmpty(data.remark) ? "" : data.remark);
        // Zero points leave the field empty rather than showing "0".
        mPointsEdit.setText(data.myCredits == 0 ? "" : String.valueOf(data.myCredits));
        // An existing password is shown only as a fixed placeholder, and mMemberPassword is left
        // unset. Unless a new password is entered, saving passes that unset value instead of the
        // stored hash.
        mMemberPasswordText.setText(CheckUtils.isEmpty(data.password) ? "" : "......");
        mMemberPasswordDeleteButton.setVisibility(CheckUtils.isEmpty(data.password) ? View.GONE : View.VISIBLE);
        mMemberPasswordButton.setText(CheckUtils.isEmpty(data.password) ? R.string.add_pay_password : R.string.edit_pay_password);

        // Uses the member's own country instead of the store default chosen in setupView.
        mCountryCode = CountryCodeCache.getCountryCode(data.countryCode);
        updateCountryCodeText();

        // A card object is built only when both cardNo and cardId are present. It lets doOkClick
        // translate a displayed card number back to its cardId.
        if (CheckUtils.isEmpty(mData.cardNo) || CheckUtils.isEmpty(mData.cardId)) {
        } else {
            mSysPhysicalCard = MappingUtils.mapping(mData, SysPhysicalCard.class);
        }

        // Without a registered face the hint and detect label are shown. With one, the preview is
        // shown and its URL is loaded without opening a viewer.
        if (!BooleanEnum.toBoolean(mData.faceFlag)) {
            mMemberFaceDetectButton.setText(R.string.face_detect);
            mMemberPictureShowLayout.setVisibility(View.GONE);
            mMemberPictureHintText.setVisibility(View.VISIBLE);
        } else {
            mMemberFaceDetectButton.setText(R.string.redetect);
            mMemberPictureShowLayout.setVisibility(View.VISIBLE);
            mMemberPictureHintText.setVisibility(View.GONE);
            startQueryMemberFaceImageUrl(mData, false);
        }
    }

    private void startQueryMemberFaceImageUrl(StoreMember data, final boolean isShowDialog) {
        // No loading indicator is shown here; a failed result or a transport error only shows a
        // toast.
        Api.getMemberFaceImageUrl(StoreCache.getStoreId(), data.memberId, new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp rsp) {
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                } else {
                    // The URL is kept so showFacePictureDialog can reuse it without another
                    // request.
                    mPictureUrl = rsp.data;
                    ImageManager.getInstance().showMemberImage(mMemberPictureImage, mPictureUrl);

                    if (isShowDialog) {
                        PictureShowDialog dialog = new PictureShowDialog(mActivity);
                        dialog.setData(rsp.data);
                        dialog.show();
                    }
                }
            }

            @Override
            public void onFailed(MException e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void startQueryMemberLevelList() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<StoreMemberLevel>>() {
            @Override
            public List<StoreMemberLevel> doInBackground() {
                // With the chain privilege on, levels are fetched synchronously in this background
                // task. Any failure, empty list or exception falls back to
                // MemberLevelCache.getMemberLevelList().
                if (ChainPrivilegeCache.isOpenMainStoreMember()) {
                    try {
                        MemberLevelListRsp rsp = Api.queryMemberLevelListSync(StoreCache.getStoreId(), BooleanEnum.TRUE.getValue());
                        if (ResultHelper.isSuccess(rsp)) {
                            if (!CheckUtils.isEmpty(rsp.data)) {
                                return rsp.data;
                            }
                        }
                    } catch (MException e) {
                        e.printStackTrace();
                    }
                }
                return MemberLevelCache.getMemberLevelList();
            }

            @Override
            public void onPostExecute(List<StoreMemberLevel> data) {
                notifyMemberLevelAdapter(data);
                // With no levels, nothing is selected and mMemberLevel stays null, so doOkClick
                // blocks saving with the select-level hint.
                if (CheckUtils.isEmpty(data)) return;

                if (mData != null) {
                    // Looks up the member's level by levelID and falls back to the first entry
                    // when it is missing. Example: levels [L1, L2, L3] with a member on L2 select
                    // index 1.
                    StoreMemberLevel item = CommUtils.getItem(data, "levelID", mData.cardLevelID);
                    mMemberLevel = item != null ? item : data.get(0);
                    mLevelAdapter.setSelectPosition(item != null ? data.indexOf(item) : 0);
                } else {
                    mMemberLevel = data.get(0);
                    mLevelAdapter.setSelectPosition(0);
                }
            }
        });
    }

    private void notifyMemberLevelAdapter(List<StoreMemberLevel> data) {
        if (!CheckUtils.isEmpty(data)) {
            // Appends to the existing adapter contents; a null or empty list is ignored.
            mLevelAdapter.addAll(data);
        }
    }

    private void startQueryPhysicalCard(String cardNo) {
        // Loading is shown during the lookup and removed in every outcome.
        mActivity.showLoading(false);
        Api.queryPhysicalCard(StoreCache.getStoreId(), cardNo, new OnApiCallback<ResultData<SysPhysicalCard>>() {
            @Override
            public void onSuccess(ResultData<SysPhysicalCard> rsp) {
                mActivity.dismissLoading();
                // A rejected request shows the server message and restarts listening so another
                // card can be tried.
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    mExternalInputView.start();
                } else {
                    // Accepted only when data is non-null and CheckUtils.isOrEmpty over cardId and
                    // cardNo is false.
                    if (rsp.data != null && !CheckUtils.isOrEmpty(new String[] {
                            rsp.data.cardId, rsp.data.cardNo
                    })) {
                        mSysPhysicalCard = rsp.data;

                        // The card number goes into the card field, and doOkClick swaps it for
                        // cardId while the two still match.
                        mCardIdEditText.setText(mSysPhysicalCard.cardNo);
                        showPhysicalCardLayout(false);
                    } else {
                        // A response without a usable card shows the not-found message and waits
                        // for the next card.
                        ToastUtils.show(R.string.physical_card_not_exist);
                        mExternalInputView.start();
                    }
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
                // Transport errors also restart listening, so the panel stays ready for another
                // card.
                mExternalInputView.start();
            }
        });
    }
}

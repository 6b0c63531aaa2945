/*
 * Shows and edits the current store's settings: name, phone, address, intro, business type,
 * business hours and the text and link printed on tickets. Fields are filled from StoreCache on
 * every resume, and changes stay in the views and in three pending fields until Save. Save sends
 * them to IStoreController on a background thread. If the saved business type differs from the
 * cached one, the user must log in again. Online-brand mini program info is loaded once, from
 * cache or the API, and the ticket-code buttons use it to build ticket URLs.
 */
package com.norrilio.ui.fragment.setting;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.OnlineBrandMpInfoCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.Constants;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IStoreController;
import com.norrilio.controller.entity.setting.StoreInfoUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.dao.entity.StoreChain;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.OnlineBrandMpInfo;
import com.norrilio.ui.dialog.StoreTicketUrlHintDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainSettingStoreInfoFragment extends BaseFragment {

    @ViewId(R.id.mNameEdit)
    private EditText mNameEdit;
    @ViewId(R.id.mIdText)
    private TextView mIdText;
    @ViewId(R.id.mPlusText)
    private TextView mPlusText;
    @ViewId(R.id.mTypeText)
    private TextView mTypeText;
    @ViewId(R.id.mBusinessHoursLayout)
    private View mBusinessHoursLayout;
    @ViewId(R.id.mBusinessHoursText)
    private TextView mBusinessHoursText;
    @ViewId(R.id.mPhoneEdit)
    private EditText mPhoneEdit;
    @ViewId(R.id.mAddressEdit)
    private EditText mAddressEdit;
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mSaveButton)
    private View mSaveButton;
    @ViewId(R.id.mTicketUrlEdit)
    private EditText mTicketUrlEdit;

    /**
     * Pending business type. It is loaded from the cached store in updateStoreView and changed by
     * the type dialog. It is sent on save and compared with the cached type afterwards.
     */
    private int mBusinessType;
    /**
     * Pending opening and closing times as time strings. They are loaded from the store, replaced
     * by the hours dialog and read on the background thread when saving.
     */
    private String mBusinessBeginTime;
    private String mBusinessEndTime;
    @Autowired
    private IStoreController mStoreController;
    /**
     * Must be set through setShowBackButton before setupView runs, because it is read only there.
     */
    private boolean mShowBackButton;
    @ViewId(R.id.mRelationStoreText)
    private TextView mRelationStoreText;
    @ViewId(R.id.mRelationStoreLayout)
    private View mRelationStoreLayout;
    @ViewId(R.id.mRelationStoreButton)
    private View mRelationStoreButton;
    @ViewId(R.id.mRelationStoreLine)
    private View mRelationStoreLine;
    @ViewId(R.id.mTicketUrlButton)
    private View mTicketUrlButton;
    @ViewId(R.id.mTicketDescEdit)
    private EditText mTicketDescEdit;
    @ViewId(R.id.mIntroEdit)
    private EditText mIntroEdit;
    @ViewId(R.id.mTicketUrlDeleteButton)
    private View mTicketUrlDeleteButton;
    @ViewId(R.id.mTicketMemberCodeButton)
    private View mTicketMemberCodeButton;
    @ViewId(R.id.mTicketMiniProgramCodeButton)
    private View mTicketMiniProgramCodeButton;

    /**
     * Stays null until startQueryData gets it from cache or the network. While it is null, the
     * mini program URL falls back to the store-only branches.
     */
    private OnlineBrandMpInfo mOnlineBrandMpInfo;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_store_info;
    }

    @Override
    public void setupView(View view) {
        // mRelationStoreButton is registered here too, but only the seven views checked in
        // onViewClick have click handling.
        setViewClick(mTypeText, mBusinessHoursLayout, mSaveButton, mTicketUrlButton, mTicketUrlDeleteButton, mTicketMemberCodeButton, mTicketMiniProgramCodeButton, mRelationStoreButton);

        setupTicketUrlEdit();

        // The Alibaba check runs first, and each branch below may override its visibility and add
        // a suffix. A store matching several sources ends up with the last branch's suffix.
        mPlusText.setVisibility(StoreCache.isAlibabaFrom() ? View.VISIBLE : View.GONE);
        mBackButton.setVisibility(mShowBackButton ? View.VISIBLE : View.GONE);
        if (StoreCache.isYunZhuoFrom()) {
            mPlusText.setVisibility(View.VISIBLE);
            mPlusText.setText("-YZ");
        } else if (StoreCache.isXinGuoDuFrom()) {
            mPlusText.setVisibility(View.VISIBLE);
            mPlusText.setText("-XGD");
        } else if (StoreCache.isSxPayFrom()) {
            mPlusText.setVisibility(View.VISIBLE);
            mPlusText.setText("-AC");

            // For this source both member and mini program code buttons are hidden.
            // setupBusinessTypeView also keeps the mini program button hidden for it on every
            // resume.
            mTicketMemberCodeButton.setVisibility(View.GONE);
            mTicketMiniProgramCodeButton.setVisibility(View.GONE);
        }

        startQueryData();
    }

    /**
     * Returns this so it can be chained when building the fragment, before the view is set up.
     */
    public MainSettingStoreInfoFragment setShowBackButton(boolean showBackButton) {
        mShowBackButton = showBackButton;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so edits that were not saved are replaced by the cached store
        // values whenever the screen comes back to the front.
        updateStoreView();

        setupBusinessTypeView();
    }

    private void setupTicketUrlEdit() {
        // Keeps the delete button in step with typed text, including text set through setText by
        // the code-button handlers.
        mTicketUrlEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTicketUrlDeleteButton();
            }
        });
    }

    private void setupBusinessTypeView() {
        // Hidden by default and shown again only for stores whose type cannot be switched. For
        // example, a store of type 3 keeps the type picker and has no mini program button.
        mTicketMiniProgramCodeButton.setVisibility(View.GONE);

        // type can only be switched between table (3) and bar (2)
        if (!CheckUtils.isOrEquals(StoreCache.getBusinessType(), 3L, 2L)) {
            // Removing the listener and the arrow icon makes the type read-only for every other
            // business type.
            mTypeText.setOnClickListener(null);
            mTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            if (!StoreCache.isSxPayFrom()) {
                mTicketMiniProgramCodeButton.setVisibility(View.VISIBLE);
            }
        }

    }

    private void updateStoreView() {
        Store store = StoreCache.getStore();
        // The id shown is the store id with a fixed prefix in front. For example, store 42 is
        // shown as 60042.
        mIdText.setText("600" + store.storeId);
        // Each text field is set to an empty string rather than null when the store has no value
        // for it.
        mNameEdit.setText(store.storeName == null ? "" : store.storeName);
        mPhoneEdit.setText(store.storePhone == null ? "" : store.storePhone);
        mAddressEdit.setText(store.storeAddr == null ? "" : store.storeAddr);
        mIntroEdit.setText(store.storeDesc == null ? "" : store.storeDesc);
        mTicketUrlEdit.setText(store.ticketUrl == null ? "" : store.ticketUrl);
        mTicketDescEdit.setText(store.ticketDesc == null ? "" : store.ticketDesc);

        mBusinessType = store.businessType;
        updateBusinessTypeText(mBusinessType);
        mBusinessBeginTime = store.beginTime;
        mBusinessEndTime = store.endTime;
        updateBusinessHoursText(mBusinessBeginTime, mBusinessEndTime);
        updateTicketUrlDeleteButton();

        // The relation row and its divider are always hidden here, so updateRelationText's output
        // is not visible from this path.
        mRelationStoreLayout.setVisibility(View.GONE);
        mRelationStoreLine.setVisibility(View.GONE);
    }

    private void updateBusinessTypeText(int businessType) {
        // The chain role is appended after the type name, main store checked before branch store.
        // A store that is neither gets the bare type name.
        String businessTypeName = BusinessTypeEnum.getNameById(businessType);
        if (StoreCache.isChainMainStore()) {
            businessTypeName += ResUtils.getString(R.string.chain_main_store);
        } else if (StoreCache.isChainBranchStore()) {
            businessTypeName += ResUtils.getString(R.string.chain_branch_store);
        }
        mTypeText.setText(businessTypeName);
    }

    private void updateBusinessHoursText(String beginTime, String endTime) {
        // If either time is missing, the hours text is cleared instead of showing half a range.
        if (CheckUtils.isOrEmpty(beginTime, endTime)) {
            mBusinessHoursText.setText("");
            return;
        }
        long start = TimeUtils.getTimeLong(beginTime);
        long end = TimeUtils.getTimeLong(endTime);
        // Times are compared as parsed longs. For 08:00:00 to 23:00:00, start is less than end and
        // the first format is used. For 22:00:00 to 02:00:00, or equal times, the second format is
        // used.
        if (start < end) {
            mBusinessHoursText.setText(ResUtils.getString(R.string.business_hours_format, TimeUtils.getHourMinute(start), TimeUtils.getHourMinute(end)));
        } else {
            mBusinessHoursText.setText(ResUtils.getString(R.string.business_hours_format2, TimeUtils.getHourMinute(start), TimeUtils.getHourMinute(end)));
        }

    }

    @Override
    protected void onViewClick(View view) {
        if (view == mSaveButton) {
            doSaveButtonClick();
        } else if (view == mTypeText) {
            doTypeTextClick();
        } else if (view == mBusinessHoursLayout) {
            doBusinessHoursText();
        } else if (view == mTicketUrlButton) {
            doTicketUrlButtonClick();
        } else if (view == mTicketUrlDeleteButton) {
            doTicketUrlDeleteButtonClick();
        } else if (view == mTicketMemberCodeButton) {
            doTicketMemberCodeButtonClick();
        } else if (view == mTicketMiniProgramCodeButton) {
            doTicketMiniProgramCodeButtonClick();
        }
    }

    /**
     * Picks a mini program URL in priority order: YunZhuo source, then valid online-brand info,
     * then XinGuoDu source, then canteen type, then the generic form. Restaurant-type stores also
     * get table code 001. The p parameter is always the cached store id.
     */
    private void doTicketMiniProgramCodeButtonClick() {
        String url;
        boolean restaurant = StoreCache.isFoodBusinessType();
        if (StoreCache.isYunZhuoFrom()) {
            if (restaurant) {
                // The {storeId} placeholder is replaced before String.format, so only the two %s
                // markers are filled by format.
                url = String.format("https://api.shop.example/mimall/{storeId}?p=%s&tableCode=%s&target=restaurant".replace("{storeId}", String.valueOf(Constants.DEFAULT_YUNZHUO_MP_STORE_ID)), StoreCache.getStoreId(), "001");
            } else {
                url = String.format("https://api.shop.example/mimall/{storeId}?p=%s".replace("{storeId}", String.valueOf(Constants.DEFAULT_YUNZHUO_MP_STORE_ID)), StoreCache.getStoreId());
            }

        } else {
            // Brand info is used only if it was loaded, its service has not timed out and it has a
            // non-empty appId. Otherwise the fallbacks below apply.
            if (mOnlineBrandMpInfo != null && !BooleanEnum.toBoolean(mOnlineBrandMpInfo.isServiceTimeout) && !CheckUtils.isEmpty(mOnlineBrandMpInfo.appId)) {
                int storeId;
                // The brand's own store id is used in the path when it is positive. Otherwise the
                // current store id is used, so p and the path hold the same id.
                if (mOnlineBrandMpInfo.storeId > 0) {
                    storeId = mOnlineBrandMpInfo.storeId;
                } else {
                    storeId = StoreCache.getStoreId();
                }
                if (restaurant) {
                    url = String.format("https://api.shop.example/mimall/{storeId}?p=%s&tableCode=%s&target=restaurant".replace("{storeId}", String.valueOf(storeId)), StoreCache.getStoreId(), "001");
                } else {
                    url = String.format("https://api.shop.example/mimall/{storeId}?p=%s".replace("{storeId}", String.valueOf(storeId)), StoreCache.getStoreId());
                }
            } else {
                if (StoreCache.isXinGuoDuFrom()) {
                    if (restaurant) {
                        url = String.format("https://api.shop.example/mimall/{storeId}?p=%s&tableCode=%s&target=restaurant".replace("{storeId}", String.valueOf(Constants.DEFAULT_XGD_MP_STORE_ID)), StoreCache.getStoreId(), "001");
                    } else {
                        url = String.format("https://api.shop.example/mimall/{storeId}?p=%s".replace("{storeId}", String.valueOf(Constants.DEFAULT_XGD_MP_STORE_ID)), StoreCache.getStoreId());
                    }
                } else if (StoreCache.isCanteenBusinessType()) {
                    if (restaurant) {
                        // In the canteen branch the restaurant URL joins the store id and table
                        // code with a hyphen inside p, for example p=42-001, instead of using a
                        // separate tableCode parameter.
                        url = String.format("https://api.shop.example/wx/wxChatPay/store?p=%s-%s", StoreCache.getStoreId(), "001");
                    } else {
                        url = String.format("https://api.shop.example/mimall?p=%s", StoreCache.getStoreId());
                    }
                } else {
                    if (restaurant) {
                        url = String.format("https://api.shop.example/mimall?p=%s&tableCode=%s&target=restaurant", StoreCache.getStoreId(), "001");
                    } else {
                        url = String.format("https://api.shop.example/mimall?p=%s", StoreCache.getStoreId());
                    }
                }
            }
        }

        // The generated URL replaces whatever was in the ticket URL field. It is then previewed
        // right away, but it is stored only when Save is pressed.
        mTicketUrlEdit.setText(url);
        updateTicketUrlDeleteButton();
        doTicketUrlButtonClick();
    }

    private void doTicketMemberCodeButtonClick() {
        // The member code URL is built from the brand info, which may still be null if the query
        // has not finished.
        String memberQrCodeUrl = CommUtils.getMemberQrCodeUrl(mOnlineBrandMpInfo);
        mTicketUrlEdit.setText(memberQrCodeUrl);
        updateTicketUrlDeleteButton();
        doTicketUrlButtonClick();
    }

    private void updateTicketUrlDeleteButton() {
        // The delete button appears only while the URL field has text.
        mTicketUrlDeleteButton.setVisibility(CheckUtils.isEmpty(mTicketUrlEdit.getText().toString()) ? View.GONE : View.VISIBLE);
    }

    private void doTicketUrlDeleteButtonClick() {
        mTicketUrlEdit.setText("");
        updateTicketUrlDeleteButton();
    }

    private void doTicketUrlButtonClick() {
        String ticketUrl = mTicketUrlEdit.getText().toString();
        String ticketDesc = mTicketDescEdit.getText().toString();
        // An empty URL shows a toast and no preview, so the code-button handlers never open an
        // empty dialog.
        if (CheckUtils.isEmpty(ticketUrl)) {
            ToastUtils.show(R.string.store_qr_empty);
            return;
        }

        StoreTicketUrlHintDialog dialog = new StoreTicketUrlHintDialog(mActivity);
        dialog.setData(ticketUrl, ticketDesc);
        dialog.show();
    }

    private void doBusinessHoursText() {
        // The stored times are time-of-day strings. They are parsed into offsets and added to
        // today's date so the dialog gets full timestamps. Missing values default to 08:00:00 and
        // 23:00:00.
        long currentDateTime = TimeUtils.nowDateLong();
        long defaultBeginTime = TimeUtils.getTimeLong(CheckUtils.isEmpty(mBusinessBeginTime) ? "08:00:00" : mBusinessBeginTime);
        long defaultEndTime = TimeUtils.getTimeLong(CheckUtils.isEmpty(mBusinessEndTime) ? "23:00:00" : mBusinessEndTime);

        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(101);
        // 28800000 ms = 8 hours time zone offset
        dialog.setTime(currentDateTime + defaultBeginTime + 28800000L, currentDateTime + defaultEndTime + 28800000L);
        dialog.setTitle(R.string.select_time);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // Auto-dismiss is off, so the listener below dismisses the dialog itself and then reads
        // both times.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                long startTime = dialog.getStartTime();
                long endTime = dialog.getEndTime();
                // Chosen times update only the pending fields and the label. They are persisted
                // only by a later save.
                mBusinessBeginTime = TimeUtils.getTime(startTime);
                mBusinessEndTime = TimeUtils.getTime(endTime);
                LogUtils.d("startTime:" + mBusinessBeginTime + "  endTime:" + mBusinessEndTime);
                updateBusinessHoursText(mBusinessBeginTime, mBusinessEndTime);

            }
        }).show();
    }

    private void doTypeTextClick() {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        // Only bar (key 2) and table (key 3) are offered. The item key becomes the pending
        // business type.
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.bar_type)).setKey(2));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.table_type)).setKey(3));

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ListDialog.Item item = itemList.get(i);
                // The list index maps straight into itemList because the dialog was given this
                // same list.
                mBusinessType = item.key;
                updateBusinessTypeText(mBusinessType);

            }
        }).show();
    }

    /**
     * Runs only behind the SETTING_BASE privilege check applied by the annotation.
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_BASE)
    private void doSaveButtonClick() {
        String storeName = mNameEdit.getText().toString();
        String storePhone = mPhoneEdit.getText().toString();
        String storeAddress = mAddressEdit.getText().toString();
        String storeDesc = mIntroEdit.getText().toString();
        String ticketUrl = mTicketUrlEdit.getText().toString();
        String ticketDesc = mTicketDescEdit.getText().toString();
        // Store name is the only required field. Phone, address, intro and ticket fields may be
        // saved empty.
        if (CheckUtils.isEmpty(storeName)) {
            ToastUtils.show(R.string.name_null);
            return;
        }
        startStoreUpdate(storeName, storePhone, storeAddress, storeDesc, ticketUrl, ticketDesc);
    }

    private void startStoreUpdate(final String storeName, final String storePhone, final String storeAddress,
                                  final String storeDesc, final String ticketUrl, final String ticketDesc) {
        // The cached type is captured before the request so checkBusinessType can compare it with
        // the saved type after success.
        final int lastBusinessType = StoreCache.getBusinessType();
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                StoreInfoUpdateVo vo = new StoreInfoUpdateVo();
                vo.storeId = StoreCache.getStoreId();
                // The pending fields are read here on the background thread at execution time, not
                // copied when the task starts.
                vo.businessType = mBusinessType;
                vo.beginTime = mBusinessBeginTime;
                vo.endTime = mBusinessEndTime;
                vo.storeName = storeName;
                vo.storePhone = storePhone;
                vo.storeAddr = storeAddress;
                vo.storeDesc = storeDesc;
                vo.ticketUrl = ticketUrl;
                vo.ticketDesc = ticketDesc;
                vo.userId = LoginManager.getInstance().getUserID();
                try {
                    // Only MException is turned into a failure Result. Any other exception is not
                    // caught here.
                    mStoreController.updateStoreInfo(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                // onPostExecute runs on the main thread, so the loading view is dismissed and the
                // toast is shown there for both outcomes.
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.update_success);
                    // Uses mBusinessType as it is when the request finishes, so a type picked
                    // while saving would be compared here.
                    checkBusinessType(lastBusinessType, mBusinessType);
                }
            }

        }.execute();
    }

    private void checkBusinessType(int lastBusinessType, int newBusinessType) {
        // Nothing more happens when the type did not change. A changed type brings up a
        // non-cancelable dialog whose single button forces a re-login.
        if (lastBusinessType == newBusinessType) {
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.shop_type_change);
        dialog.setCancelable(false);
        dialog.setUseSingleLeftButton();
        dialog.setLeftButton(R.string.know_login);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginManager.getInstance().reLogin(mActivity);
            }
        }).show();
    }

    /**
     * Builds a prefixed list of related store names, skipping the current store. Each name is
     * followed by a separator, and the last character is cut off. If the list has only the current
     * store, the text stays empty.
     */
    private void updateRelationText(List<StoreChain> list) {
        mRelationStoreText.setText("");
        if (CheckUtils.isEmpty(list)) {
            return;
        }

        String text = ResUtils.getString(R.string.has_relation);
        boolean hasRelation = false;
        for (StoreChain storeChain : list) {
            if (storeChain.storeId == StoreCache.getStoreId()) {
                continue;
            }
            hasRelation = true;
            text += (storeChain.storeName + "、");
        }
        if (hasRelation) {
            mRelationStoreText.setText(text.substring(0, text.length() - 1));
        }
    }

    private void startQueryData() {
        // Once the cache has been checked, the cached info is used as is and no request is made,
        // so the API is called only until a first check is recorded.
        if (OnlineBrandMpInfoCache.isCheck()) {
            mOnlineBrandMpInfo = OnlineBrandMpInfoCache.getInfo();
            return;
        }
        Api.getOnlineBrandMpInfo(StoreCache.getStoreId(), new OnApiCallback<ResultData<OnlineBrandMpInfo>>() {
            @Override
            public void onSuccess(ResultData<OnlineBrandMpInfo> response) {
                // A failed result leaves mOnlineBrandMpInfo null and caches nothing, so the next
                // setupView will query again.
                if (ResultHelper.isFailed(response)) {
                    return;
                }
                OnlineBrandMpInfoCache.save(response.data);
                mOnlineBrandMpInfo = response.data;
            }

            @Override
            public void onFailed(MException exception) {
                ToastUtils.show(exception.getMessage());
            }
        });
    }
}

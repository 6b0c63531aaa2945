/*
 * Runs first-time setup for a device whose store is not yet initialized, taking the user from a
 * network check through phone or email registration or password login, then to choosing an
 * existing store or creating one, then to binding this device and downloading the store's data.
 * Full-screen layouts are swapped by the show*View methods, and each of those shows one section
 * and hides the others. Server calls are chained through callbacks. Each success starts the next
 * request, and the loading dialog stays up until a step fails or the chain ends. The user id,
 * phone, email, password and register type captured early are shared fields that later steps read,
 * including the final default-admin creation. After that the activity opens MainActivity and
 * finishes.
 */
package com.norrilio.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.CountryCodeEnum;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.controller.IApiController;
import com.norrilio.controller.IStoreController;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.listener.OnDataDownloadListener;
import com.norrilio.controller.manager.AgentDeviceManager;
import com.norrilio.controller.manager.DeviceIdManager;
import com.norrilio.controller.manager.HardwareDeviceUploadManager;
import com.norrilio.controller.manager.StartUpManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbCreator;
import com.norrilio.model.dao.entity.StoreDevice;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultEnum;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ActivateCodeData;
import com.norrilio.model.http.entity.ActivateCodeGetData;
import com.norrilio.model.http.entity.ActiveCodePrepaidInfo;
import com.norrilio.model.http.entity.BooleanRsp;
import com.norrilio.model.http.entity.DeviceLoginStore;
import com.norrilio.model.http.entity.IntRsp;
import com.norrilio.model.http.entity.LoginRsp;
import com.norrilio.model.http.entity.RegisterRsp;
import com.norrilio.model.http.entity.StoreDeviceListRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.SystemCountry;
import com.norrilio.model.http.entity.SystemCountryListRsp;
import com.norrilio.support.eventBus.NetworkChangeEvent;
import com.norrilio.support.manager.LogcatManager;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.activity.base.WebActivity;
import com.norrilio.ui.adapter.BusinessTypeSelectListAdapter;
import com.norrilio.ui.dialog.ActiveCodeBuyDialog;
import com.norrilio.ui.dialog.ActiveCodeQueryDialog;
import com.norrilio.ui.dialog.PictureShowDialog;
import com.norrilio.ui.dialog.UserResetPasswordDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.common.EmailInputDialog;
import com.norrilio.ui.entity.BusinessTypeSelectItem;
import com.norrilio.ui.manager.GuideManager;
import com.norrilio.ui.manager.KeyboardLayoutManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.RemoteHelpManager;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.ui.update.UpdateManager;
import com.norrilio.util.AppUtils;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.WifiUtils;
import com.norrilio.util.XUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商店初始化 密码登录\注册 选择商店\创建商店 下载数据 创建管理员
 * 商店创建  类型、试用、连锁店、机器码
 */
public class InitActivity extends BaseActivity {

    /**
     * Message `what` codes for mHandler. WHAT_SMS drives the text of the get-code button and
     * WHAT_CALL drives the voice-call countdown text. The SMS and email paths post the literal 0,
     * which equals WHAT_SMS.
     */
    private static final int WHAT_SMS = 0;
    private static final int WHAT_CALL = 1;
    /**
     * Seconds per verification-code countdown. mCountDown equals this value only while no
     * countdown is running, and isCountDowning relies on that.
     */
    private static final int DEFAULT_COUNT_DOWN = 60;

    /**
     * Values of mRegisterType. The same value selects both the register form and the login form,
     * so the two forms always use the same channel.
     */
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_EMAIL = 1;

    /**
     * Step numbers passed to switchStepView to highlight one of the three step indicators.
     */
    private static final int STEP_REGISTER_USER = 1;
    private static final int STEP_CREATE_STORE = 2;
    private static final int STEP_SELECT_TYPE = 3;

    /**
     * Values of mCreateStoreType. They choose which fields switchCreateStoreView shows and which
     * request doConfirm sends.
     */
    private static final int TYPE_CREATE_STORE_DEFAULT = 0;
    private static final int TYPE_CREATE_STORE_TRAIL = 1;
    private static final int TYPE_CREATE_STORE_BRANCH = 2;

    @ViewId(R.id.mNetworkLayout)
    private View mNetworkLayout;
    @ViewId(R.id.mNetworkRefreshButton)
    private View mNetworkRefreshButton;
    @ViewId(R.id.mNetworkSetButton)
    private View mNetworkSetButton;
    @ViewId(R.id.mNetworkOpenHotButton)
    private View mNetworkOpenHotButton;
    @ViewId(R.id.mRegisterLayout)
    private View mRegisterLayout;
    @ViewId(R.id.mCountryCodeText)
    private TextView mCountryCodeText;
    @ViewId(R.id.mPhoneEdit)
    private EditText mPhoneEdit;
    @ViewId(R.id.mEmailEdit)
    private EditText mEmailEdit;
    @ViewId(R.id.mRegisterPhoneLayout)
    private View mRegisterPhoneLayout;
    @ViewId(R.id.mCallVerifyLayout)
    private View mCallVerifyLayout;
    @ViewId(R.id.mCallVerifyButton)
    private View mCallVerifyButton;
    @ViewId(R.id.mCallVerifyCountDownText)
    private TextView mCallVerifyCountDownText;
    @ViewId(R.id.mCodeEdit)
    private EditText mCodeEdit;
    @ViewId(R.id.mGetCodeButton)
    private TextView mGetCodeButton;
    @ViewId(R.id.mPasswordEdit)
    private EditText mPasswordEdit;
    @ViewId(R.id.mPasswordConfirmEdit)
    private EditText mPasswordConfirmEdit;
    @ViewId(R.id.mMachineCodeEdit)
    private EditText mMachineCodeEdit;
    @ViewId(R.id.mMachineCodeHintLayout)
    private View mMachineCodeHintLayout;
    @ViewId(R.id.mActiveCodeHintLayout)
    private View mActiveCodeHintLayout;
    @ViewId(R.id.mActiveCodeEdit)
    private EditText mActiveCodeEdit;
    @ViewId(R.id.mRegisterToLoginButton)
    private View mRegisterToLoginButton;
    @ViewId(R.id.mRegisterButton)
    private View mRegisterButton;
    @ViewId(R.id.mLoginTypeChangeButton)
    private TextView mLoginTypeChangeButton;
    @ViewId(R.id.mRegisterTypeChangeButton)
    private TextView mRegisterTypeChangeButton;
    @ViewId(R.id.mSendLogButton)
    private View mSendLogButton;
    @ViewId(R.id.mPasswordLayout)
    private View mPasswordLayout;
    @ViewId(R.id.mCreateShopLayout)
    private View mCreateShopLayout;
    @ViewId(R.id.mPasswordCountryCodeText)
    private TextView mPasswordCountryCodeText;
    @ViewId(R.id.mPasswordPhoneEdit)
    private EditText mPasswordPhoneEdit;
    @ViewId(R.id.mPasswordEmailEdit)
    private EditText mPasswordEmailEdit;
    @ViewId(R.id.mPasswordPhoneLayout)
    private View mPasswordPhoneLayout;
    @ViewId(R.id.mPasswordPasswordEdit)
    private EditText mPasswordPasswordEdit;
    @ViewId(R.id.mPasswordLoginButton)
    private View mPasswordLoginButton;
    @ViewId(R.id.mPasswordCloseButton)
    private View mPasswordCloseButton;
    @ViewId(R.id.mForgetPasswordButton)
    private View mForgetPasswordButton;
    @ViewId(R.id.mCreateShopSuccessLayout)
    private View mCreateShopSuccessLayout;
    @ViewId(R.id.mCreateShopSuccessButton)
    private View mCreateShopSuccessButton;
    @ViewId(R.id.mServiceAgreeLayout)
    private View mServiceAgreeLayout;
    @ViewId(R.id.mServiceAgreeButton)
    private View mServiceAgreeButton;
    @ViewId(R.id.mConfirmButton)
    private View mConfirmButton;
    @ViewId(R.id.mShopNameEdit)
    private EditText mShopNameEdit;
    @ViewId(R.id.mCreateShopTitle1Text)
    private TextView mCreateShopTitle1Text;
    @ViewId(R.id.mCreateShopTitle2Text)
    private TextView mCreateShopTitle2Text;
    @ViewId(R.id.mContentFrame)
    private View mContentFrame;
    @ViewId(R.id.mStep1View)
    private View mStep1View;
    @ViewId(R.id.mStep1Text)
    private View mStep1Text;
    @ViewId(R.id.mStep2View)
    private View mStep2View;
    @ViewId(R.id.mStep2Text)
    private View mStep2Text;
    @ViewId(R.id.mStep3View)
    private View mStep3View;
    @ViewId(R.id.mStep3Text)
    private View mStep3Text;
    @ViewId(R.id.mTopTestButton)
    private View mTopTestButton;
    @ViewId(R.id.mTestButton)
    private View mTestButton;
    @ViewId(R.id.mTestEnvButton)
    private View mTestEnvButton;
    @ViewId(R.id.mRemoteHelpButton)
    private View mRemoteHelpButton;
    @ViewId(R.id.mBusinessLayout)
    private View mBusinessLayout;
    @ViewId(R.id.mBusinessTypeText)
    private TextView mBusinessTypeText;
    @ViewId(R.id.mBusinessOkButton)
    private View mBusinessOkButton;
    @ViewId(R.id.mMachineCodeHintText)
    private View mMachineCodeHintText;
    @ViewId(R.id.mStepLayout)
    private View mStepLayout;
    @ViewId(R.id.mActiveCodeHintButton)
    private View mActiveCodeHintButton;
    @ViewId(R.id.mBusinessGridView)
    private GridView mBusinessGridView;
    @ViewId(R.id.mBusinessImage)
    private ImageView mBusinessImage;
    @ViewId(R.id.mBusinessHintText)
    private TextView mBusinessHintText;
    @ViewId(R.id.mCreateBranchStoreButton)
    private TextView mCreateBranchStoreButton;
    @ViewId(R.id.mStoreChainCodeEdit)
    private EditText mStoreChainCodeEdit;
    @ViewId(R.id.mStoreChainCodeHintText)
    private View mStoreChainCodeHintText;
    @ViewId(R.id.mGotoBuyActiveCodeButton)
    private View mGotoBuyActiveCodeButton;

    @Autowired
    private IApiController mApiController;
    @Autowired
    private IUserController mUserController;
    @Autowired
    private IStoreController mStoreController;
    /**
     * Created in setupKeyboardLayoutManager. It stays null when onCreate returns early for an
     * already-initialized store, which is why onDestroy checks it.
     */
    private KeyboardLayoutManager mKeyboardLayoutManager;

    /**
     * Country list cached from the server. It is only set when the server returns a non-empty
     * list, so while it is empty each country-code click queries again.
     */
    private List<SystemCountry> mCountryList;
    private int mCountDown = DEFAULT_COUNT_DOWN;
    /**
     * Activation code taken from the register or login response (only outside the overseas locale)
     * or from the buy and query dialogs. showCreateShopView copies it into mActiveCodeEdit.
     */
    private String mActivationCode;
    /**
     * Holds whichever code startCheckActivateCode validated, either the activation code or the
     * machine code. doBusinessOkButtonClick later sends it with the chosen business type.
     */
    private String mMachineCode;
    /**
     * Plain-text password captured by doRegister, doPasswordLogin or a password reset.
     * startCheckAndCreateDefaultAdmin hashes it again to create the local admin, so it must still
     * be set when the flow ends.
     */
    private String mPassword;
    private String mEmail;
    private String mPhone;
    /**
     * Falls back to simplified Chinese when SystemUtils.getLang has no matching enum. That
     * fallback selects phone registration and activation codes in updateLanguageTypeView.
     */
    private LanguageTypeEnum mSelectLanguageTypeEnum = LanguageTypeEnum.SIMPLIFIED_CHINESE;
    private SystemCountry mCountryCode;
    private int mRegisterType = TYPE_PHONE;
    /**
     * Server id of the store just created. It is then used for device-id creation, binding and the
     * store-create report.
     */
    private int mShopId;
    /**
     * User id returned by register or login. Every create-store and activation-code request sends
     * it, so those requests only make sense after one of those calls has succeeded.
     */
    private int mShopUserId;
    private String mShopName;
    /**
     * Business type picked in the list dialog. Only the trial path reads it, and
     * doCreateShopByTrialVersion refuses to continue while it is null.
     */
    private BusinessTypeEnum mBusinessTypeEnum;
    private int mCreateStoreType = TYPE_CREATE_STORE_DEFAULT;
    private BusinessTypeSelectListAdapter mBusinessTypeSelectListAdapter;
    /**
     * Counts taps on mSendLogButton. The fifth tap resets it to 0 and opens the log-email dialog.
     */
    private int mSendLogCount = 0;

    /**
     * Drives both countdowns one tick per second. Each message decrements mCountDown, writes it to
     * the label chosen by msg.what, and reposts itself after 1000 ms while the count is above
     * zero. Starting from 60, the first tick shows 59. On the tick that reaches 0 it calls
     * resetCountDown and then offers the voice-call option. The no-argument Handler is bound to
     * the thread that constructs the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mCountDown--;
            if (msg.what == WHAT_CALL) {
                mCallVerifyCountDownText.setText(String.format("（%sS）", mCountDown));
            } else {
                mGetCodeButton.setText(ResUtils.getString(R.string.get_later_format, mCountDown));
            }
            if (mCountDown > 0) {
                mHandler.sendEmptyMessageDelayed(msg.what, 1000);
            } else {
                resetCountDown();
                showCallVerifyCodeView();
            }
        }
    };

    /**
     * If the store controller reports the store is already initialized, the activity forwards to
     * LoginActivity and finishes before setContentView, the event-bus registration or setupView
     * run. Otherwise it records the app version code under LAST_INIT_VERSION. It then starts the
     * delayed version check and the device-login report when a network is connected, or shows the
     * network layout instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that the isHideSystem change is already in place when the
        // base activity's onCreate runs.
        checkJunRongDeviceNavBar();
        super.onCreate(savedInstanceState);
        if (mStoreController.isInit()) {
            GuideManager.getInstance().setDefaultNotShowGuide(this);
            startActivity(LoginActivity.class);
            finish();
            return;
        }
        SPUtils.putInt(this, "LAST_INIT_VERSION", DeviceUtils.appVersionCode);
        setContentView(R.layout.activity_init2_modify);
        EventBusUtils.register(this);
        setupView();
        if (WifiUtils.isNetConnected()) {
            startCheckVersionDelay();
            HardwareDeviceUploadManager.getInstance().deviceLogin();
        } else {
            showNetworkSetView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On API level 24 and above, the store locale is applied with SystemUtils.getLang against the
     * application context each time a base context is attached.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        if (Build.VERSION.SDK_INT >= 24) {
            StoreLocaleManager.getInstance().update(SystemUtils.getLang(), getApplicationContext());
        }
    }

    /**
     * Only acts when SystemUtils.isJunRongRk3288 returns true. In that case it clears isHideSystem
     * and hides the navigation bar.
     */
    private void checkJunRongDeviceNavBar() {
        if (!SystemUtils.isJunRongRk3288()) {
            return;
        }
        isHideSystem = false;
        SystemUtils.hideNavBar(this);
    }

    private void showStepView(boolean isShow) {
        mStepLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    // 1注册 2创建商店 3选择类型
    private void switchStepView(int step) {
        mStep1View.setSelected(step == STEP_REGISTER_USER);
        mStep1Text.setSelected(step == STEP_REGISTER_USER);

        mStep2View.setSelected(step == STEP_CREATE_STORE);
        mStep2Text.setSelected(step == STEP_CREATE_STORE);

        mStep3View.setSelected(step == STEP_SELECT_TYPE);
        mStep3Text.setSelected(step == STEP_SELECT_TYPE);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
        if (mKeyboardLayoutManager != null) {
            mKeyboardLayoutManager.stopListener();
        }
    }

    /**
     * Order matters here. updateLanguageTypeView sets mRegisterType before updateRegisterTypeView
     * reads it. initEditView attaches the watchers before the first enable check. The keyboard
     * manager must exist before showRegisterView or showLoginView call startListener on it. The
     * service-agreement link is shown only for simplified or traditional Chinese.
     */
    private void setupView() {
        mSelectLanguageTypeEnum = LanguageTypeEnum.getById(SystemUtils.getLang());
        mSelectLanguageTypeEnum = mSelectLanguageTypeEnum == null ? LanguageTypeEnum.SIMPLIFIED_CHINESE : mSelectLanguageTypeEnum;

        // The country code starts as CN for every language. The user can change it through the
        // country-code dialog or a password reset.
        mCountryCode = CountryCodeEnum.parseToSystemCountry(CountryCodeEnum.CN);

        setViewClick(mCountryCodeText,
                mPasswordCountryCodeText,
                mGetCodeButton,
                mRegisterButton,
                mConfirmButton,
                mRegisterToLoginButton,
                mNetworkOpenHotButton,
                mNetworkRefreshButton,
                mNetworkSetButton,
                mPasswordCloseButton,
                mPasswordLoginButton,
                mServiceAgreeButton,
                mCallVerifyButton,
                mCreateShopSuccessButton,
                mCreateShopTitle2Text,
                mBusinessTypeText,
                mForgetPasswordButton,
                mRegisterTypeChangeButton,
                mMachineCodeHintText,
                mBusinessOkButton,
                mLoginTypeChangeButton,
                mCreateBranchStoreButton,
                mActiveCodeHintButton,
                mGotoBuyActiveCodeButton
        );
        initEditView();
        checkRegisterEnableButton();

        updateCountryCodeText();

        setupTestView();
        setupSendLogButton();

        setupKeyboardLayoutManager();

        updateLanguageTypeView();
        updateRegisterTypeView();
        setupBusinessTypeSelectGridView();

        switchStepView(STEP_REGISTER_USER);
        mServiceAgreeLayout.setVisibility(mSelectLanguageTypeEnum == LanguageTypeEnum.SIMPLIFIED_CHINESE
                || mSelectLanguageTypeEnum == LanguageTypeEnum.TRADITIONAL_CHINESE ? View.VISIBLE : View.GONE);
    }

    /**
     * A hidden entry point: five taps on the send-log button, counted in mSendLogCount, open an
     * email dialog. The counter never resets on its own, so the taps do not need to be quick.
     */
    private void setupSendLogButton() {
        mSendLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSendLogCount++;
                if (mSendLogCount >= 5) {
                    mSendLogCount = 0;
                    showInputEmailDialog();
                }
            }
        });
    }

    private void showInputEmailDialog() {
        EmailInputDialog dialog = new EmailInputDialog(mActivity);
        dialog.setTitle("发送收银台日志");
        dialog.show();
        dialog.setOnEmailInputListener(new EmailInputDialog.OnEmailInputListener() {
            @Override
            public void onEmailInput(String email) {
                startSendLog(email);
            }
        });
    }

    /**
     * Runs LogcatManager.startReport for the entered address on a background task. The result is
     * handled back in onPostExecute, which dismisses the loading dialog and shows either the
     * failure message or a success toast.
     */
    private void startSendLog(final String email) {
        mActivity.showLoading();
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                return LogcatManager.getInstance().startReport(email);
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
            }
        });
    }

    /**
     * Fills the business grid and preselects position 0, the first entry of
     * getDefaultBusinessTypeSelectList. The image and hint therefore show a valid item before any
     * tap, and doBusinessOkButtonClick always finds a selected item.
     */
    private void setupBusinessTypeSelectGridView() {
        mBusinessTypeSelectListAdapter = new BusinessTypeSelectListAdapter(mActivity, getDefaultBusinessTypeSelectList());
        mBusinessGridView.setAdapter(mBusinessTypeSelectListAdapter);
        mBusinessGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BusinessTypeSelectItem item = mBusinessTypeSelectListAdapter.getItem(position);
                mBusinessTypeSelectListAdapter.setSelectPosition(position);
                mBusinessImage.setImageResource(item.imageResId);
                mBusinessHintText.setText(item.hintResId);
            }
        });
        BusinessTypeSelectItem item = mBusinessTypeSelectListAdapter.getItem(0);
        mBusinessTypeSelectListAdapter.setSelectPosition(0);
        mBusinessImage.setImageResource(item.imageResId);
        mBusinessHintText.setText(item.hintResId);
    }

    /**
     * The order of this list fixes the grid positions, and position 0 is the default selection.
     * COMPLEX reuses the retail image and retail hint, so only its title tells it apart from
     * RETAIL.
     */
    private List<BusinessTypeSelectItem> getDefaultBusinessTypeSelectList() {
        List<BusinessTypeSelectItem> list = Lists.newArrayList();

        list.add(new BusinessTypeSelectItem(BusinessTypeEnum.CLOTHING,
                R.string.clothing_version, R.mipmap.ic_type_clothing, R.string.clothing_version_hint));
        list.add(new BusinessTypeSelectItem(BusinessTypeEnum.RETAIL,
                R.string.retail_version, R.mipmap.ic_type_retail, R.string.retail_version_hint));
        list.add(new BusinessTypeSelectItem(BusinessTypeEnum.FRESH,
                R.string.fresh_type, R.mipmap.ic_type_fresh, R.string.fresh_version_hint));
        list.add(new BusinessTypeSelectItem(BusinessTypeEnum.BAR_PLUS,
                R.string.bar_plus2, R.mipmap.ic_type_life, R.string.live_version_hint));
        list.add(new BusinessTypeSelectItem(BusinessTypeEnum.BAR,
                R.string.catering_bar_type, R.mipmap.ic_type_bar, R.string.catering_bar_version_hint));
        list.add(new BusinessTypeSelectItem(BusinessTypeEnum.TABLE,
                R.string.catering_table_type, R.mipmap.ic_type_table, R.string.catering_table_version_hint));
        list.add(new BusinessTypeSelectItem(BusinessTypeEnum.CANTEEN,
                R.string.canteen_type, R.mipmap.ic_canteen_type, R.string.canteen_version_hint));
        list.add(new BusinessTypeSelectItem(BusinessTypeEnum.COMPLEX,
                R.string.complex, R.mipmap.ic_type_retail, R.string.retail_version_hint));
        return list;
    }

    /**
     * Simplified Chinese, traditional Chinese and Uyghur use phone registration and login with an
     * activation-code field, and the switch to email is hidden. Every other language is forced to
     * email, shows the channel switch, and asks for a machine code instead. It both sets
     * mRegisterType and toggles the views.
     */
    private void updateLanguageTypeView() {
        if (mSelectLanguageTypeEnum == LanguageTypeEnum.SIMPLIFIED_CHINESE
                || mSelectLanguageTypeEnum == LanguageTypeEnum.TRADITIONAL_CHINESE
                || mSelectLanguageTypeEnum == LanguageTypeEnum.UYGHUR
        ) {
            mRegisterType = TYPE_PHONE;
            mRegisterPhoneLayout.setVisibility(View.VISIBLE);
            mEmailEdit.setVisibility(View.GONE);
            mRegisterTypeChangeButton.setVisibility(View.GONE);

            mPasswordPhoneLayout.setVisibility(View.VISIBLE);
            mPasswordEmailEdit.setVisibility(View.GONE);
            mLoginTypeChangeButton.setVisibility(View.GONE);

            mActiveCodeEdit.setVisibility(View.VISIBLE);
            mActiveCodeHintLayout.setVisibility(View.VISIBLE);
            mGotoBuyActiveCodeButton.setVisibility(View.VISIBLE);
            mMachineCodeEdit.setVisibility(View.GONE);
            mMachineCodeHintLayout.setVisibility(View.GONE);
        } else {
            mRegisterType = TYPE_EMAIL;
            mRegisterPhoneLayout.setVisibility(View.GONE);
            mEmailEdit.setVisibility(View.VISIBLE);
            mRegisterTypeChangeButton.setVisibility(View.VISIBLE);

            mPasswordPhoneLayout.setVisibility(View.GONE);
            mPasswordEmailEdit.setVisibility(View.VISIBLE);
            mLoginTypeChangeButton.setVisibility(View.VISIBLE);

            mActiveCodeEdit.setVisibility(View.GONE);
            mActiveCodeHintLayout.setVisibility(View.GONE);
            mGotoBuyActiveCodeButton.setVisibility(View.GONE);
            mMachineCodeEdit.setVisibility(View.VISIBLE);
            mMachineCodeHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the same language rule as updateLanguageTypeView, but only to the activation-code
     * and machine-code fields. switchCreateStoreView calls it when it leaves trial mode, because
     * the trial view hides both fields.
     */
    private void updateLanguageTypeActiveCodeView() {
        if (mSelectLanguageTypeEnum == LanguageTypeEnum.SIMPLIFIED_CHINESE
                || mSelectLanguageTypeEnum == LanguageTypeEnum.TRADITIONAL_CHINESE
                || mSelectLanguageTypeEnum == LanguageTypeEnum.UYGHUR
        ) {
            mActiveCodeEdit.setVisibility(View.VISIBLE);
            mActiveCodeHintLayout.setVisibility(View.VISIBLE);
            mGotoBuyActiveCodeButton.setVisibility(View.VISIBLE);
            mMachineCodeEdit.setVisibility(View.GONE);
            mMachineCodeHintLayout.setVisibility(View.GONE);
        } else {
            mActiveCodeEdit.setVisibility(View.GONE);
            mActiveCodeHintLayout.setVisibility(View.GONE);
            mGotoBuyActiveCodeButton.setVisibility(View.GONE);
            mMachineCodeEdit.setVisibility(View.VISIBLE);
            mMachineCodeHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches both the register form and the login form to the channel in mRegisterType. It
     * discards any stored activation code, empties the code field and cancels a running countdown,
     * so a timer started for one channel does not block requesting a code on the other. Clearing
     * mCodeEdit also fires the shared TextWatcher, which rechecks the register button for the new
     * channel.
     */
    private void updateRegisterTypeView() {
        if (mRegisterType == TYPE_PHONE) {
            mRegisterTypeChangeButton.setText(R.string.use_email_register);
            mEmailEdit.setVisibility(View.GONE);
            mRegisterPhoneLayout.setVisibility(View.VISIBLE);

            mLoginTypeChangeButton.setText(R.string.use_email_login);
            mPasswordEmailEdit.setVisibility(View.GONE);
            mPasswordPhoneLayout.setVisibility(View.VISIBLE);
            mActivationCode = null;
            mCodeEdit.setText("");

            resetCountDown();
        } else {
            mRegisterTypeChangeButton.setText(R.string.use_phone_register);
            mEmailEdit.setVisibility(View.VISIBLE);
            mRegisterPhoneLayout.setVisibility(View.GONE);

            mLoginTypeChangeButton.setText(R.string.use_phone_login);
            mPasswordEmailEdit.setVisibility(View.VISIBLE);
            mPasswordPhoneLayout.setVisibility(View.GONE);
            mActivationCode = null;
            mCodeEdit.setText("");

            resetCountDown();
        }
    }

    /**
     * Tracks the soft keyboard relative to mContentFrame with the register button as the initial
     * target. The show*View methods later retarget it to the button of the visible form.
     */
    private void setupKeyboardLayoutManager() {
        mKeyboardLayoutManager = new KeyboardLayoutManager(getWindow().getDecorView());
        mKeyboardLayoutManager.startListener(mContentFrame, mRegisterButton);
    }

    private void setupKeyboardListener() {
        final View decorView = getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int displayHight = r.bottom - r.top;
                int hight = decorView.getHeight();
                boolean keyboardShown = (double) displayHight / hight < 0.8 ? true : false;
                LogUtils.d("setupKeyboardListener:" + keyboardShown +
                        "  displayHight:" + displayHight + " hight:" + hight);

                int[] location = new int[2];
                mRegisterButton.getLocationInWindow(location);
                LogUtils.d("setupKeyboardListener Window mRegisterButton:" + location[0] + "," + location[1]);
                // 计算出被键盘遮住的高度
                int moveHeight = keyboardShown ?
                        location[1] + mRegisterButton.getHeight() - displayHight : 0;
                LogUtils.d("setupKeyboardListener moveHeight:" + moveHeight);
                if (keyboardShown && moveHeight > 0 && mContentFrame.getScrollY() != moveHeight) {
                    mContentFrame.setScrollY(moveHeight);
                } else if (!keyboardShown && mContentFrame.getScrollY() > 0){
                    mContentFrame.setScrollY(0);
                }
            }
        };
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(listener);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCountryCodeText || v == mPasswordCountryCodeText) {
            doCountryCodeTextClick();
        } else if (v == mGetCodeButton) {
            doGetCode();
        } else if (v == mCallVerifyButton) {
            doCallVerify();
        } else if (v == mRegisterButton) {
            doRegister();
        } else if (v == mConfirmButton) {
            doConfirm();
        } else if (v == mNetworkRefreshButton) {
            doNetworkRefresh();
        } else if (v == mNetworkSetButton) {
            doNetworkSet();
        } else if (v == mNetworkOpenHotButton) {
            doNetworkOpenHot();
        } else if (v == mRegisterToLoginButton) {
            showLoginView();
        } else if (v == mPasswordCloseButton) {
            showRegisterView();
        } else if (v == mPasswordLoginButton) {
            doPasswordLogin();
        } else if (v == mServiceAgreeButton) {
            showServiceAgreeActivity();
        } else if (v == mCreateShopSuccessButton) {
            startMainActivity();
        } else if (v == mCreateShopTitle2Text) {
            // The trial toggle and the branch toggle each flip between their own mode and the
            // default. For example, clicking the branch button while in trial mode switches to
            // branch, and clicking it again returns to default.
            switchCreateStoreView(mCreateStoreType == TYPE_CREATE_STORE_TRAIL ?
                    TYPE_CREATE_STORE_DEFAULT : TYPE_CREATE_STORE_TRAIL);
        } else if (v == mCreateBranchStoreButton) {
            switchCreateStoreView(mCreateStoreType == TYPE_CREATE_STORE_BRANCH ?
                    TYPE_CREATE_STORE_DEFAULT : TYPE_CREATE_STORE_BRANCH);
        } else if (v == mBusinessTypeText) {
            showBusinessTypeSelectDialog();
        } else if (v == mForgetPasswordButton) {
            doForgetPasswordButtonClick();
        } else if (v == mRegisterTypeChangeButton || v == mLoginTypeChangeButton) {
            doRegisterTypeChangeButtonClick();
        } else if (v == mMachineCodeHintText) {
            doMachineCodeHintTextClick();
        } else if (v == mBusinessOkButton) {
            doBusinessOkButtonClick();
        } else if (v == mActiveCodeHintButton) {
            doActiveCodeHintButtonClick();
        } else if (v == mGotoBuyActiveCodeButton) {
            doGotoBuyActiveCodeButtonClick();
        }
    }

    /**
     * Asks the server for prepaid activation-code purchase info for the current user, phone and
     * agent id. The loading dialog cannot be cancelled, and it is dismissed on both outcomes
     * before the buy dialog or an error toast is shown.
     */
    private void doGotoBuyActiveCodeButtonClick() {
        mActivity.showLoading(false);
        String agentId = AgentDeviceManager.getInstance().getAgentId();
        Api.getActivateCodePrepaidInfo(mShopUserId, mPhone, agentId,
                new OnApiCallback<ResultData<ActiveCodePrepaidInfo>>() {

                    @Override
                    public void onSuccess(ResultData<ActiveCodePrepaidInfo> rsp) {
                        mActivity.dismissLoading();
                        if (ResultHelper.isFailed(rsp)) {
                            ToastUtils.show(rsp.message);
                            return;
                        }
                        showActiveCodeBuyDialog(rsp.data);
                    }

                    @Override
                    public void onFailed(MException e) {
                        mActivity.dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * When the user confirms a purchase, the bought code becomes mActivationCode and is written
     * into the activation-code field. A null code leaves the field empty through parseDefault.
     */
    private void showActiveCodeBuyDialog(ActiveCodePrepaidInfo data) {
        ActiveCodeBuyDialog dialog = new ActiveCodeBuyDialog(mActivity);
        dialog.setData(data);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivateCodeData codeData = dialog.getActivateCodeData();
                mActivationCode = codeData.activationCode;
                mActiveCodeEdit.setText(ParseUtils.parseDefault(mActivationCode, ""));
            }
        }).show();
    }

    /**
     * Opens a dialog that looks up codes for the current user id and phone. The confirmed code
     * replaces mActivationCode and the field text in the same way as a purchase.
     */
    private void doActiveCodeHintButtonClick() {
        ActiveCodeQueryDialog dialog = new ActiveCodeQueryDialog(mActivity);
        dialog.setData(mShopUserId, mPhone);
        dialog.show();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivateCodeGetData data = dialog.getData();
                mActivationCode = data.activateCode;
                mActiveCodeEdit.setText(ParseUtils.parseDefault(mActivationCode, ""));
            }
        });
    }

    /**
     * Last step of the activation-code path. The code that startCheckActivateCode saved in
     * mShopName and mMachineCode is sent together with the business type selected in the grid.
     */
    private void doBusinessOkButtonClick() {
        BusinessTypeSelectItem item = mBusinessTypeSelectListAdapter.getSelectItem();
        BusinessTypeEnum businessTypeEnum = item.typeEnum;
        startCreateShopByBusinessType(mShopName, mMachineCode, businessTypeEnum.getId());
    }

    private void doMachineCodeHintTextClick() {
        PictureShowDialog dialog = new PictureShowDialog(mActivity);
        dialog.fullView();
        dialog.setData(R.mipmap.ic_machine_code_hint);
        dialog.show();
    }

    /**
     * Toggles between phone and email. The trigger is either of the two switch buttons, so the
     * register and login forms always change together.
     */
    private void doRegisterTypeChangeButtonClick() {
        mRegisterType = mRegisterType == TYPE_PHONE ? TYPE_EMAIL : TYPE_PHONE;
        updateRegisterTypeView();
    }

    /**
     * After the reset dialog succeeds, the returned country, phone, email and password are stored
     * and copied into the login form. A login is then started 2000 ms later with those same
     * values, under a loading dialog that cannot be cancelled. The phone and email are passed as
     * the dialog returned them, not filtered by mRegisterType as doPasswordLogin does.
     */
    private void doForgetPasswordButtonClick() {
        UserResetPasswordDialog dialog = new UserResetPasswordDialog(mActivity);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setData(mCountryCode, mPhone, mEmail, mRegisterType);
        dialog.setOnUserResetPasswordListener(new UserResetPasswordDialog.OnUserResetPasswordListener() {
            @Override
            public void onReset(SystemCountry countryCode, String phone, String email, String pwd) {
                mCountryCode = countryCode;
                mPhone = phone;
                mEmail = email;
                mPassword = pwd;
                updateCountryCodeText();
                mPasswordEmailEdit.setText(mEmail);
                mPasswordPhoneEdit.setText(mPhone);
                mPasswordPasswordEdit.setText(mPassword);
                showLoading(R.string.loading_login, false);
                mPasswordPhoneEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startLogin(countryCode.phoneCode, phone, email, pwd);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Lists every BusinessTypeEnum value, not only the grid's subset. The pick is stored in
     * mBusinessTypeEnum for the trial store path.
     */
    private void showBusinessTypeSelectDialog() {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (BusinessTypeEnum typeEnum : BusinessTypeEnum.values()) {
            itemList.add(new ListDialog.Item(typeEnum.getName())
                    .setData(typeEnum));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_business_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListDialog.Item item = itemList.get(position);
                mBusinessTypeEnum = (BusinessTypeEnum) item.data;
                mBusinessTypeText.setText(mBusinessTypeEnum.getName());
            }
        }).show();
    }

    /**
     * Writes the same country code and phone code into the labels of both the register and the
     * login forms, so the two always agree.
     */
    private void updateCountryCodeText() {
        mCountryCodeText.setText(ResUtils.getString(R.string.country_code_format,
                mCountryCode.countryCode, mCountryCode.phoneCode));
        mPasswordCountryCodeText.setText(ResUtils.getString(R.string.country_code_format,
                mCountryCode.countryCode, mCountryCode.phoneCode));
    }

    private void doCountryCodeTextClick() {
        if (!CheckUtils.isEmpty(mCountryList)) {
            showCountryCodeSelectDialog(mCountryList);
        } else {
            startQuerySystemCountry();
        }
    }

    private void showCountryCodeSelectDialog(List<SystemCountry> systemCountryList) {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (SystemCountry systemCountry : systemCountryList) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.country_code_format,
                    systemCountry.name,
                    systemCountry.phoneCode
            )).setData(systemCountry));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_country_code);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListDialog.Item item = itemList.get(position);
                mCountryCode = (SystemCountry) item.data;
                updateCountryCodeText();
            }
        }).show();
    }

    /**
     * On success with a non-empty list, the server list is cached. If the server returns nothing,
     * the built-in CountryCodeEnum list is shown without caching, so the next click queries again.
     * A failed request shows only a toast and no dialog.
     */
    private void startQuerySystemCountry() {
        showLoading(false);
        Api.getSystemCountryList(new OnApiCallback<SystemCountryListRsp>() {

            @Override
            public void onSuccess(SystemCountryListRsp rsp) {
                dismissLoading();
                if (!CheckUtils.isEmpty(rsp.data)) {
                    mCountryList = rsp.data;
                }
                List<SystemCountry> systemCountryList = CheckUtils.isEmpty(mCountryList) ? CountryCodeEnum.getSystemCountryList() : mCountryList;
                showCountryCodeSelectDialog(systemCountryList);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Routes to email or SMS by mRegisterType. Both routes validate the address first and then
     * refuse while a countdown is still running.
     */
    private void doGetCode() {
        if (mRegisterType == TYPE_PHONE) {
            doGetCodeByMobile();
        } else {
            doGetCodeByEmail();
        }
    }

    private void doGetCodeByEmail() {
        String email = mEmailEdit.getText().toString();
        if (!CheckUtils.isEmail(email)) {
            ToastUtils.show(R.string.invalid_email);
            return;
        }
        if (isCountDowning()) {
            ToastUtils.show(R.string.try_after);
            return;
        }
        startGetEmail(email);
    }

    private void doGetCodeByMobile() {
        String phoneCode = mCountryCode.phoneCode;
        String mobile = mPhoneEdit.getText().toString();
        if (!CheckUtils.isMobileNumber(mobile)) {
            ToastUtils.show(R.string.mobile_error);
            return;
        }
        if (isCountDowning()) {
            ToastUtils.show(R.string.try_after);
            return;
        }
        startGetSms(phoneCode, mobile);
    }

    /**
     * On a successful response, a non-empty rsp.data is pre-filled as the code. The get-code
     * button is disabled and message 0 starts the countdown on that button. An unsuccessful
     * response or a request failure resets the countdown instead, so the user can ask again at
     * once.
     */
    private void startGetEmail(String email) {
        showLoading(false);
        Api.getEmail(email, "register", new OnApiCallback<StringRsp>() {

            @Override
            public void onSuccess(StringRsp rsp) {
                dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    resetCountDown();
                    return;
                }
                ToastUtils.show(R.string.email_send_success);
                if (!CheckUtils.isEmpty(rsp.data)) {
                    mCodeEdit.setText(rsp.data);
                }
                mGetCodeButton.setEnabled(false);
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                resetCountDown();
                showError(e);
            }
        });
    }

    /**
     * Same flow as startGetEmail, but it sends the selected country's phone code and the mobile
     * number to the SMS endpoint.
     */
    private void startGetSms(String phoneCode, String mobile) {
        showLoading(false);
        Api.getSms(phoneCode, mobile, "register", new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp rsp) {
                dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    resetCountDown();
                    return;
                }
                ToastUtils.show(R.string.sms_send_success);
                if (!CheckUtils.isEmpty(rsp.data)) {
                    mCodeEdit.setText(rsp.data);
                }
                mGetCodeButton.setEnabled(false);
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                resetCountDown();
                showError(e);
            }
        });
    }

    /**
     * Voice-call verification validates only the mobile number and the shared countdown. The
     * request does not include the country phone code.
     */
    private void doCallVerify() {
        String mobile = mPhoneEdit.getText().toString();
        if (!CheckUtils.isMobileNumber(mobile)) {
            ToastUtils.show(R.string.mobile_error);
            return;
        }
        if (isCountDowning()) {
            ToastUtils.show(R.string.try_after);
            return;
        }
        showCallVerifyCodeConfirmDialog(mobile);
    }

    private void showCallVerifyCodeConfirmDialog(final String mobile) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.call_verify_code_hint);
        dialog.setUseSingleLeftButton();
        dialog.setLeftButton(R.string.ok)
                .setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startGetCallVerifyCode(mobile);
                    }
                })
                .show();
    }

    /**
     * Success disables the call button and starts the WHAT_CALL countdown. Any failure resets the
     * countdown and re-shows the call option so the user can retry.
     */
    private void startGetCallVerifyCode(String mobile) {
        showLoading(false);
        Api.getCallVerifyCode(mobile, "register", new OnApiCallback<StringRsp>() {

            @Override
            public void onSuccess(StringRsp rsp) {
                dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    resetCountDown();
                    showCallVerifyCodeView();
                    return;
                }
                if (!CheckUtils.isEmpty(rsp.data)) {
                    mCodeEdit.setText(rsp.data);
                }
                mCallVerifyButton.setEnabled(false);
                mHandler.sendEmptyMessage(WHAT_CALL);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                resetCountDown();
                showCallVerifyCodeView();
                showError(e);
            }
        });
    }

    private void showServiceAgreeActivity() {
        startActivity(WebActivity.class,
                "KEY_TITLE", ResUtils.getString(R.string.service_agreement),
                "KEY_URL", "file:///android_asset/agreement/service_agreement.html");
    }

    /**
     * Reads the login form into the shared mEmail, mPhone and mPassword fields, which are used
     * later for the default admin. Only the active channel's value is sent, and the other one goes
     * as null.
     */
    private void doPasswordLogin() {
        final String phoneCode = mCountryCode.phoneCode;
        mEmail = mPasswordEmailEdit.getText().toString();
        mPhone = mPasswordPhoneEdit.getText().toString();
        mPassword = mPasswordPasswordEdit.getText().toString();

        if (mRegisterType == TYPE_EMAIL && !CheckUtils.isEmail(mEmail)) {
            ToastUtils.show(R.string.invalid_email);
            return;
        }
        if (mRegisterType == TYPE_PHONE && !CheckUtils.isMobileNumber(mPhone)) {
            ToastUtils.show(R.string.mobile_error);
            return;
        }
        if (CheckUtils.isEmpty(mPassword)) {
            ToastUtils.show(R.string.password_null);
            return;
        }
        startLogin(phoneCode, mRegisterType == TYPE_PHONE ? mPhone : null,
                mRegisterType == TYPE_EMAIL ? mEmail : null, mPassword);
    }

    /**
     * The password is MD5-hashed before sending. On success, the user id is stored, and the
     * returned activation code is kept only when the locale is not overseas. The returned store
     * list then goes to showShopSelectDialog, which falls back to store creation when the list is
     * empty.
     */
    private void startLogin(String phoneCode, String phone, String email, String pwd) {
        showLoading(R.string.loading_login, false);
        Api.login(phoneCode, phone, email, EncryptUtils.md5(pwd),
                new OnApiCallback<LoginRsp>() {
                    @Override
                    public void onSuccess(LoginRsp rsp) {
                        dismissLoading();
                        if (!ResultHelper.isSuccess(rsp) || rsp.data == null) {
                            ToastUtils.show(rsp.message);
                            return;
                        }
                        mShopUserId = rsp.data.userId;
                        if (!StoreLocaleManager.getInstance().isOverseasLocale2()) {
                            mActivationCode = rsp.data.activationCode;
                        }
                        showShopSelectDialog(rsp.data.storeList);
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Besides showing the register form, it reruns the delayed version check and the device-login
     * report. It is reached when the network returns after onCreate found none, and onCreate skips
     * those calls in that case.
     */
    private void showRegisterView() {
        mNetworkLayout.setVisibility(View.GONE);
        mRegisterLayout.setVisibility(View.VISIBLE);
        mCreateShopLayout.setVisibility(View.GONE);
        mPasswordLayout.setVisibility(View.GONE);
        mCreateShopSuccessLayout.setVisibility(View.GONE);
        mBusinessLayout.setVisibility(View.GONE);
        mKeyboardLayoutManager.startListener(mContentFrame, mRegisterButton);
        showStepView(true);
        switchStepView(STEP_REGISTER_USER);
        startCheckVersionDelay();
        HardwareDeviceUploadManager.getInstance().deviceLogin();
    }

    private void showLoginView() {
        mNetworkLayout.setVisibility(View.GONE);
        mRegisterLayout.setVisibility(View.GONE);
        mCreateShopLayout.setVisibility(View.GONE);
        mPasswordLayout.setVisibility(View.VISIBLE);
        mCreateShopSuccessLayout.setVisibility(View.GONE);
        mBusinessLayout.setVisibility(View.GONE);
        mPasswordPhoneEdit.requestFocus();
        mKeyboardLayoutManager.startListener(mContentFrame, mPasswordLoginButton);
        showStepView(false);
    }

    /**
     * Pre-fills any activation code captured from register or login. It always resets to the
     * default create mode, discarding a trial or branch choice made earlier.
     */
    private void showCreateShopView() {
        mNetworkLayout.setVisibility(View.GONE);
        mRegisterLayout.setVisibility(View.GONE);
        mCreateShopLayout.setVisibility(View.VISIBLE);
        mPasswordLayout.setVisibility(View.GONE);
        mCreateShopSuccessLayout.setVisibility(View.GONE);
        mBusinessLayout.setVisibility(View.GONE);
        mKeyboardLayoutManager.startListener(mContentFrame, mConfirmButton);
        mActiveCodeEdit.setText(CheckUtils.isEmpty(mActivationCode) ? "" : mActivationCode);
        showStepView(true);
        switchStepView(STEP_CREATE_STORE);
        switchCreateStoreView(TYPE_CREATE_STORE_DEFAULT);
    }

    /**
     * Records the mode that doConfirm will read. Trial hides every code field and shows the
     * business-type picker. Branch and default hide the picker and restore the language-dependent
     * code field, and branch also shows the chain-code field.
     */
    private void switchCreateStoreView(int type) {
        mCreateStoreType = type;
        if (type == TYPE_CREATE_STORE_TRAIL) {
            mCreateShopTitle1Text.setText(R.string.use_trial_version);
            mCreateShopTitle2Text.setText(R.string.create_shop);
            mBusinessTypeText.setVisibility(View.VISIBLE);
            mActiveCodeEdit.setVisibility(View.GONE);
            mActiveCodeHintLayout.setVisibility(View.GONE);
            mGotoBuyActiveCodeButton.setVisibility(View.GONE);
            mMachineCodeEdit.setVisibility(View.GONE);
            mMachineCodeHintLayout.setVisibility(View.GONE);
            mStoreChainCodeEdit.setVisibility(View.GONE);
            mStoreChainCodeHintText.setVisibility(View.GONE);
        } else if (type == TYPE_CREATE_STORE_BRANCH) {
            mCreateShopTitle1Text.setText(R.string.create_branch_store2);
            mBusinessTypeText.setVisibility(View.GONE);
            updateLanguageTypeActiveCodeView();
            mStoreChainCodeEdit.setVisibility(View.VISIBLE);
            mStoreChainCodeHintText.setVisibility(View.VISIBLE);
        } else {
            mCreateShopTitle1Text.setText(R.string.create_shop);
            mCreateShopTitle2Text.setText(R.string.try2);
            mBusinessTypeText.setVisibility(View.GONE);
            updateLanguageTypeActiveCodeView();
            mStoreChainCodeEdit.setVisibility(View.GONE);
            mStoreChainCodeHintText.setVisibility(View.GONE);
        }
    }

    private void showCreateShopSuccessView() {
        mNetworkLayout.setVisibility(View.GONE);
        mRegisterLayout.setVisibility(View.GONE);
        mCreateShopLayout.setVisibility(View.GONE);
        mPasswordLayout.setVisibility(View.GONE);
        mCreateShopSuccessLayout.setVisibility(View.VISIBLE);
        mBusinessLayout.setVisibility(View.GONE);
    }

    /**
     * Network layout shown when no connection was found. It is left by doNetworkRefresh or by a
     * connect event while it is visible.
     */
    private void showNetworkSetView() {
        mNetworkLayout.setVisibility(View.VISIBLE);
        mRegisterLayout.setVisibility(View.GONE);
        mCreateShopLayout.setVisibility(View.GONE);
        mPasswordLayout.setVisibility(View.GONE);
        mCreateShopSuccessLayout.setVisibility(View.GONE);
        mBusinessLayout.setVisibility(View.GONE);
    }

    private void showBusinessTypeSelectView() {
        mNetworkLayout.setVisibility(View.GONE);
        mRegisterLayout.setVisibility(View.GONE);
        mCreateShopLayout.setVisibility(View.GONE);
        mPasswordLayout.setVisibility(View.GONE);
        mCreateShopSuccessLayout.setVisibility(View.GONE);
        mBusinessLayout.setVisibility(View.VISIBLE);
        switchStepView(STEP_SELECT_TYPE);
    }

    private void doNetworkOpenHot() {
        startActivity(WebActivity.class,
                "KEY_TITLE", ResUtils.getString(R.string.open_hot_function),
                "KEY_URL", "file:///android_asset/guide/guide.html");
    }

    private void doNetworkSet() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    private void doNetworkRefresh() {
        if (WifiUtils.isNetConnected()) {
            showRegisterView();
        } else {
            ToastUtils.show(R.string.please_set_network);
        }
    }

    /**
     * Chooses the create request by mCreateStoreType, the mode last set by switchCreateStoreView.
     */
    private void doConfirm() {
        if (mCreateStoreType == TYPE_CREATE_STORE_TRAIL) {
            doCreateShopByTrialVersion();
        } else if (mCreateStoreType == TYPE_CREATE_STORE_BRANCH) {
            doCreateBranchShop();
        } else {
            doCreateShopByActiveCode();
        }
    }

    /**
     * Requires a name without special characters (the check is skipped for Uyghur) and a business
     * type picked from the dialog. It then creates a trial store, with no activation or machine
     * code.
     */
    private void doCreateShopByTrialVersion() {
        String shopName = mShopNameEdit.getText().toString();
        if (CheckUtils.isEmpty(shopName)) {
            ToastUtils.show(R.string.name_null);
            return;
        }
        if (mSelectLanguageTypeEnum != LanguageTypeEnum.UYGHUR) {
            if (CheckUtils.isSpecialChar(shopName)) {
                ToastUtils.show(R.string.store_name_special_char);
                return;
            }
        }
        if (mBusinessTypeEnum == null) {
            ToastUtils.show(R.string.select_business_type);
            return;
        }
        startCreateShopByTrialVersion(shopName, mBusinessTypeEnum.getId());
    }

    /**
     * Requires a name and a chain code. It also requires whichever code field is visible for the
     * current language. The visible field decides the code sent: for example, with Chinese the
     * activation code goes and any machine code is ignored.
     */
    private void doCreateBranchShop() {
        String shopName = mShopNameEdit.getText().toString();
        String code1 = mActiveCodeEdit.getText().toString();
        String code2 = mMachineCodeEdit.getText().toString();
        String code3 = mStoreChainCodeEdit.getText().toString();
        if (CheckUtils.isEmpty(shopName)) {
            ToastUtils.show(R.string.name_null);
            return;
        }
        if (CheckUtils.isEmpty(code3)) {
            ToastUtils.show(R.string.input_store_chain_code2);
            return;
        }
        if (mSelectLanguageTypeEnum != LanguageTypeEnum.UYGHUR) {
            if (CheckUtils.isSpecialChar(shopName)) {
                ToastUtils.show(R.string.store_name_special_char);
                return;
            }
        }
        if (mActiveCodeEdit.getVisibility() == View.VISIBLE) {
            if (CheckUtils.isEmpty(code1)) {
                ToastUtils.show(R.string.active_code_empty);
                return;
            }
        }
        if (mMachineCodeEdit.getVisibility() == View.VISIBLE) {
            if (CheckUtils.isEmpty(code2)) {
                ToastUtils.show(R.string.machine_code_empty);
                return;
            }
        }
        String code = mActiveCodeEdit.getVisibility() == View.VISIBLE ? code1 : code2;
        startCreateBranchShop(shopName, code, code3);
    }

    /**
     * Applies the same validation as the branch path minus the chain code. The code is then
     * checked with the server before any store is created.
     */
    private void doCreateShopByActiveCode() {
        String shopName = mShopNameEdit.getText().toString();
        String code1 = mActiveCodeEdit.getText().toString();
        String code2 = mMachineCodeEdit.getText().toString();
        if (CheckUtils.isEmpty(shopName)) {
            ToastUtils.show(R.string.name_null);
            return;
        }
        if (mSelectLanguageTypeEnum != LanguageTypeEnum.UYGHUR) {
            if (CheckUtils.isSpecialChar(shopName)) {
                ToastUtils.show(R.string.store_name_special_char);
                return;
            }
        }
        if (mActiveCodeEdit.getVisibility() == View.VISIBLE) {
            if (CheckUtils.isEmpty(code1)) {
                ToastUtils.show(R.string.active_code_empty);
                return;
            }
        }
        if (mMachineCodeEdit.getVisibility() == View.VISIBLE) {
            if (CheckUtils.isEmpty(code2)) {
                ToastUtils.show(R.string.machine_code_empty);
                return;
            }
        }
        startCheckActivateCode(shopName, mActiveCodeEdit.getVisibility() == View.VISIBLE ? code1 : code2);
    }

    /**
     * The boolean in the response decides the path. True saves the name and code and moves to the
     * business-type step. False creates the store at once with no business type. A failed check
     * dismisses loading and shows the message.
     */
    private void startCheckActivateCode(final String shopName, final String code) {
        showLoading(false);
        Api.checkActivateCode(code, new OnApiCallback<BooleanRsp>() {
            @Override
            public void onSuccess(BooleanRsp rsp) {
                if (ResultHelper.isFailed(rsp)) {
                    dismissLoading();
                    ToastUtils.show(rsp.message);
                    return;
                }
                if (rsp.data) {
                    mShopName = shopName;
                    mMachineCode = code;
                    dismissLoading();
                    showBusinessTypeSelectView();
                } else {
                    startCreateShop(shopName, code);
                }
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * On success, the new store id is stored, a device id is created for it, and the device is
     * bound as the main cashier. The loading dialog stays up into the bind and download chain,
     * which is why it is dismissed only on the failure paths.
     */
    private void startCreateShopByTrialVersion(String shopName, int businessType) {
        showLoading(false);
        Api.createStoreByTrialVersion(mShopUserId, shopName, businessType,
                new OnApiCallback<IntRsp>() {
                    @Override
                    public void onSuccess(IntRsp rsp) {
                        if (!ResultHelper.isSuccess(rsp)) {
                            dismissLoading();
                            ToastUtils.show(rsp.message);
                            return;
                        }
                        mShopId = rsp.data;
                        DeviceIdManager.getInstance().createDeviceId(mActivity, mShopId);
                        startDeviceBind(mShopId, true);
                        HardwareDeviceUploadManager.getInstance().storeCreate(mShopId);
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Create request used after the business-type step, which also sends the chosen type id and
     * the device serial. On success it follows the same store-id, device-id, bind and report
     * sequence as the trial path.
     */
    private void startCreateShopByBusinessType(String shopName, String machineCode, int businessType) {
        showLoading(false);
        Api.createStore(mShopUserId, shopName, machineCode, businessType, DeviceUtils.deviceSn,
                new OnApiCallback<IntRsp>() {
                    @Override
                    public void onSuccess(IntRsp rsp) {
                        if (!ResultHelper.isSuccess(rsp)) {
                            dismissLoading();
                            ToastUtils.show(rsp.message);
                            return;
                        }
                        mShopId = rsp.data;
                        DeviceIdManager.getInstance().createDeviceId(mActivity, mShopId);
                        startDeviceBind(mShopId, true);
                        HardwareDeviceUploadManager.getInstance().storeCreate(mShopId);
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Creates a branch store under the given chain code, using the activation or machine code
     * chosen in doCreateBranchShop. On success it continues exactly like the other create paths.
     */
    private void startCreateBranchShop(String shopName, String activeCode, String chainCode) {
        showLoading(false);
        Api.createBranchStore(mShopUserId, shopName, activeCode, chainCode, DeviceUtils.deviceSn,
                new OnApiCallback<IntRsp>() {
                    @Override
                    public void onSuccess(IntRsp rsp) {
                        if (!ResultHelper.isSuccess(rsp)) {
                            dismissLoading();
                            ToastUtils.show(rsp.message);
                            return;
                        }
                        mShopId = rsp.data;
                        DeviceIdManager.getInstance().createDeviceId(mActivity, mShopId);
                        startDeviceBind(mShopId, true);
                        HardwareDeviceUploadManager.getInstance().storeCreate(mShopId);
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Create request for a code that the server reported needs no business-type step. It is the
     * Api.createStore overload without a business type.
     */
    private void startCreateShop(String shopName, String machineCode) {
        showLoading(false);
        Api.createStore(mShopUserId, shopName, machineCode, DeviceUtils.deviceSn,
                new OnApiCallback<IntRsp>() {
                    @Override
                    public void onSuccess(IntRsp rsp) {
                        if (!ResultHelper.isSuccess(rsp)) {
                            dismissLoading();
                            ToastUtils.show(rsp.message);
                            return;
                        }
                        mShopId = rsp.data;
                        DeviceIdManager.getInstance().createDeviceId(mActivity, mShopId);
                        startDeviceBind(mShopId, true);
                        HardwareDeviceUploadManager.getInstance().storeCreate(mShopId);
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Validation order: the address for the current channel, then a non-empty code, then a
     * non-empty password, then an equal confirmation. The first failure shows its toast and stops.
     * The entered phone, email and password are kept in fields for the admin-creation step at the
     * end.
     */
    private void doRegister() {
        mEmail = mEmailEdit.getText().toString();
        mPhone = mPhoneEdit.getText().toString();
        String phoneCode = mCountryCode.phoneCode;
        String code = mCodeEdit.getText().toString();
        mPassword = mPasswordEdit.getText().toString();
        String confirmPassword = mPasswordConfirmEdit.getText().toString();

        if (mRegisterType == TYPE_EMAIL && !CheckUtils.isEmail(mEmail)) {
            ToastUtils.show(R.string.invalid_email);
            return;
        }
        if (mRegisterType == TYPE_PHONE && !CheckUtils.isMobileNumber(mPhone)) {
            ToastUtils.show(R.string.mobile_error);
            return;
        }
        if (CheckUtils.isEmpty(code)) {
            ToastUtils.show(R.string.verify_code_null);
            return;
        }
        if (CheckUtils.isEmpty(mPassword)) {
            ToastUtils.show(R.string.password_null);
            return;
        }
        if (!CheckUtils.isEquals(mPassword, confirmPassword)) {
            ToastUtils.show(R.string.password_different);
            return;
        }
        startRegister(phoneCode, mRegisterType == TYPE_PHONE ? mPhone : null,
                mRegisterType == TYPE_EMAIL ? mEmail : null, code, mPassword);
    }

    /**
     * The password is MD5-hashed before sending. On success it stores the user id and, outside the
     * overseas locale, the activation code, then goes straight to store creation because a new
     * account has no stores to pick.
     */
    private void startRegister(String phoneCode, String phone, String email, String code, String pwd) {
        showLoading(false);
        Api.register(phoneCode, phone, email, code, EncryptUtils.md5(pwd), new OnApiCallback<RegisterRsp>() {

            @Override
            public void onSuccess(RegisterRsp rsp) {
                dismissLoading();
                if (!ResultHelper.isSuccess(rsp) || rsp.data == null) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                mShopUserId = rsp.data.userId;
                if (!StoreLocaleManager.getInstance().isOverseasLocale2()) {
                    mActivationCode = rsp.data.activationCode;
                }
                showCreateShopView();
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Only a REQUEST_FAILED code opens the dialog that leads to Wi-Fi settings. Every other error
     * is shown as a toast.
     */
    private void showError(MException e) {
        if (e.getCode() == ResultEnum.REQUEST_FAILED.getCode()) {
            showConnectNetworkHintDialog();
        } else {
            ToastUtils.show(e.getMessage());
        }
    }

    private void showConnectNetworkHintDialog() {
        new ConfirmDialog(mActivity).setTitle(R.string.cashier_no_network)
                .setLeftButton(R.string.cancel)
                .setRightButton(R.string.setting)
                .setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * With stores present, the dialog lists them in order and adds a final create-new entry. With
     * two stores, for example, positions 0 and 1 select stores and position 2 opens store
     * creation. Selecting a store creates the device id for it before binding and reports the
     * store login.
     */
    private void showShopSelectDialog(final List<DeviceLoginStore> list) {
        if (CheckUtils.isEmpty(list)) {
            showCreateShopView();
            return;
        }
        final List<ListDialog.Item> itemList = new ArrayList<>();
        for (DeviceLoginStore item : list) {
            itemList.add(new ListDialog.Item(item.storeName));
        }
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.create_new_shop)));

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_or_create_shop);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == itemList.size() - 1) {
                    showCreateShopView();
                } else {
                    final DeviceLoginStore item = list.get(position);
                    DeviceIdManager.getInstance().createDeviceId(mActivity, item.storeId);
                    doItemShopSelectClick(item);
                    HardwareDeviceUploadManager.getInstance().storeLogin(item.storeId);
                }
            }
        }).show();
    }

    /**
     * A store with businessType 3 and at least one vice-cashier slot asks whether to log in as
     * main or vice cashier. Otherwise, a store that already has main devices checks for an
     * existing binding. Any other store binds this device as main directly.
     */
    private void doItemShopSelectClick(DeviceLoginStore shop) {
        if (shop.businessType == 3
                && shop.viceCashierNum > 0) {
            showCashierTypeSelectDialog(shop);
        } else if (shop.mainNum > 0) {
            startQueryDeviceList(shop);
        } else {
            startDeviceBind(shop.storeId, true);
        }
    }

    /**
     * Keeps only devices that are both enabled and main. If this device's devId is among them, or
     * none remain, it binds as main directly. Otherwise it offers to replace one of them. Loading
     * is dismissed only before that dialog, because startDeviceBind shows its own.
     */
    private void startQueryDeviceList(final DeviceLoginStore shop) {
        showLoading(false);
        Api.getStoreDeviceList(shop.storeId, new OnApiCallback<StoreDeviceListRsp>() {

            @Override
            public void onSuccess(StoreDeviceListRsp rsp) {
                if (ResultHelper.isFailed(rsp)) {
                    dismissLoading();
                    ToastUtils.show(rsp.message);
                    return;
                }
                if (CheckUtils.isEmpty(rsp.data)) {
                    startDeviceBind(shop.storeId, true);
                } else {
                    boolean isExist = false;
                    List<StoreDevice> list = Lists.newArrayList();
                    for (StoreDevice storeDevice : rsp.data) {
                        if (BooleanEnum.toBoolean(storeDevice.isEnabled) && BooleanEnum.toBoolean(storeDevice.isMain)) {
                            if (CheckUtils.isEquals(storeDevice.devId, DeviceUtils.devId)) {
                                isExist = true;
                            }
                            list.add(storeDevice);
                        }
                    }
                    if (isExist || CheckUtils.isEmpty(list)) {
                        startDeviceBind(shop.storeId, true);
                        return;
                    }
                    dismissLoading();
                    showDeviceBindSelectDialog(shop, list);
                }
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Each entry replaces the listed device, and the final entry binds this device as an
     * additional main device. For example, with one device, position 0 replaces it and position 1
     * binds a new one.
     */
    private void showDeviceBindSelectDialog(final DeviceLoginStore shop,
                                            final List<StoreDevice> list) {
        final List<ListDialog.Item> itemList = new ArrayList<>();
        for (StoreDevice item : list) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.replace_format, item.devName)));
        }
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.create_new_device)));

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_or_create_device);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == itemList.size() - 1) {
                    startDeviceBind(shop.storeId, true);
                } else {
                    final StoreDevice item = list.get(position);
                    startDeviceBindReplace(shop, item);
                }
            }
        }).show();
    }

    /**
     * Moves the old device's binding to this device's devId and local IP. Success downloads the
     * data as main. An unsuccessful response offers a retry, while a request failure only shows a
     * toast.
     */
    private void startDeviceBindReplace(DeviceLoginStore shop, final StoreDevice item) {
        showLoading(false);
        final int storeId = shop.storeId;
        Api.deviceBindReplace(storeId, item.devId, DeviceUtils.devId, SystemUtils.getLocalIp(),
                new OnApiCallback<Result>() {
                    @Override
                    public void onSuccess(Result rsp) {
                        if (!ResultHelper.isSuccess(rsp)) {
                            dismissLoading();
                            ToastUtils.show(rsp.message);
                            showDeviceBindReplaceRetryDialog(shop, item);
                            return;
                        }
                        startDownloadStoreData(storeId, true);
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    private void showDeviceBindReplaceRetryDialog(final DeviceLoginStore shop, final StoreDevice item) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.bind_fail_again);
        dialog.setCancelable(false);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.retry)
                .setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDeviceBindReplace(shop, item);
                    }
                })
                .show();
    }

    /**
     * Position 0 binds as main cashier and position 1 as vice cashier. The choice flows through
     * startDeviceBind into StoreCache.
     */
    private void showCashierTypeSelectDialog(final DeviceLoginStore shop) {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.login_for_main_cashier)));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.login_for_vice_cashier)));

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_cashier_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean isMain = position == 0;
                startDeviceBind(shop.storeId, isMain);
            }
        }).show();
    }

    /**
     * Binds this device's devId and local IP to the store. isMain is carried unchanged into
     * startDownloadStoreData. An unsuccessful response opens a retry dialog that repeats the same
     * bind, while a request failure only shows a toast.
     */
    private void startDeviceBind(final int storeId, final boolean isMain) {
        showLoading(false);
        Api.deviceBind(storeId, DeviceUtils.devId, isMain, SystemUtils.getLocalIp(),
                new OnApiCallback<Result>() {
                    @Override
                    public void onSuccess(Result rsp) {
                        if (!ResultHelper.isSuccess(rsp)) {
                            dismissLoading();
                            ToastUtils.show(rsp.message);
                            showDeviceBindRetryDialog(storeId, isMain);
                            return;
                        }
                        startDownloadStoreData(storeId, isMain);
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    private void showDeviceBindRetryDialog(final int storeId, final boolean isMain) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.bind_fail_again);
        dialog.setCancelable(false);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.retry)
                .setOnRightButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startDeviceBind(storeId, isMain);
                    }
                })
                .show();
    }

    /**
     * Relies on mCountDown sitting at DEFAULT_COUNT_DOWN only while idle. The handler's first tick
     * moves it to 59, and resetCountDown restores it.
     */
    private boolean isCountDowning() {
        return mCountDown != DEFAULT_COUNT_DOWN;
    }

    /**
     * Removing every callback and message with a null token stops both the SMS and the call
     * countdowns. Only the get-code button is re-enabled here. The call button is re-enabled
     * separately by showCallVerifyCodeView.
     */
    private void resetCountDown() {
        mHandler.removeCallbacksAndMessages(null);
        mCountDown = DEFAULT_COUNT_DOWN;
        mGetCodeButton.setEnabled(true);
        mGetCodeButton.setText(R.string.get_verify_code);
    }

    /**
     * The voice-call option appears only when the selected phone code equals the CN id and the
     * user registers by phone. In every other case it returns without changing the views.
     */
    private void showCallVerifyCodeView() {
        if (!CheckUtils.isEquals(mCountryCode.phoneCode, CountryCodeEnum.CN.getId())
        || mRegisterType == TYPE_EMAIL) {
            return;
        }
        mCallVerifyLayout.setVisibility(View.VISIBLE);
        mCallVerifyButton.setEnabled(true);
        mCallVerifyCountDownText.setText("");
    }

    /**
     * One watcher is shared by all five register fields, so any edit re-evaluates the register
     * button.
     */
    private void initEditView() {
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkRegisterEnableButton();
            }
        };
        mEmailEdit.addTextChangedListener(textWatcher);
        mPhoneEdit.addTextChangedListener(textWatcher);
        mCodeEdit.addTextChangedListener(textWatcher);
        mPasswordEdit.addTextChangedListener(textWatcher);
        mPasswordConfirmEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Enables the register button only when every field of the active channel is non-empty. The
     * email field is ignored in phone mode and the phone field in email mode. Format checks are
     * left to doRegister.
     */
    private void checkRegisterEnableButton() {
        String email = mEmailEdit.getText().toString();
        String mobile = mPhoneEdit.getText().toString();
        String code = mCodeEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();
        String confirmPassword = mPasswordConfirmEdit.getText().toString();

        boolean enable;
        if (mRegisterType == TYPE_PHONE) {
            enable = !CheckUtils.isOrEmpty(mobile, code, password, confirmPassword);
        } else {
            enable = !CheckUtils.isOrEmpty(email, code, password, confirmPassword);
        }
        mRegisterButton.setEnabled(enable);
    }

    /**
     * Hidden test entry points. A long press on the env button opens the server selector, the test
     * buttons launch other installed apps by package name, and a long press on the remote-help
     * button opens the remote-help dialog. The long-press handlers return false, so they do not
     * consume the event.
     */
    private void setupTestView() {
        mTestEnvButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showEnvSelectDialog();
                return false;
            }
        });
        mTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startApp(mActivity, "cn.renreria.postest");
                AppUtils.startApp(mActivity, "com.into.stability");
            }
        });
        mTopTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startApp(mActivity, "com.android.calculator2");
            }
        });
        mRemoteHelpButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RemoteHelpManager.getInstance().showRemoteHelpSelectDialog(mActivity);
                return false;
            }
        });
    }

    /**
     * The chosen position (0 to 3, in list order) is stored under ENV_TYPE and the cached server
     * host config is reset. The toast asks for an app restart.
     */
    private void showEnvSelectDialog() {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        itemList.add(new ListDialog.Item("线上环境"));
        itemList.add(new ListDialog.Item("开发环境"));
        itemList.add(new ListDialog.Item("测试环境"));
        itemList.add(new ListDialog.Item("越南环境"));

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle("选择服务器环境");
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SPUtils.putInt(MyApp.getInstance(), "ENV_TYPE", position);
                ToastUtils.show("已切换环境，请重启应用！");
                ServerHostConfigCache.resetDefault();
            }
        }).show();
    }

    /**
     * If a different store was cached before, the local database is reset first so data from two
     * stores is never mixed. For example, a cached id of 12 and a new id of 15 trigger a reset,
     * while a cached id of 0 does not. The new store is then cached before the download reads it.
     * On failure, the failed tasks go to a retry dialog.
     */
    private void startDownloadStoreData(final int storeId, final boolean isMain) {
        if (StoreCache.getStoreId() != 0 && storeId != StoreCache.getStoreId()) {
            DbCreator.resetDb();
        }
        StoreCache.setStore(storeId, isMain);
        mApiController.startInitDataDownload(new OnDataDownloadListener() {
            @Override
            public void onSuccess() {
                startCheckAndCreateDefaultAdmin();
            }

            @Override
            public void onFailed(List<AbsDownloadTask> taskList, MException e) {
                dismissLoading();
                showDownloadStoreDataRetryHintDialog(taskList, e.getMessage());
            }
        });
    }

    /**
     * Cannot be cancelled by touching outside, so the user must retry or cancel. Retry sends only
     * the failed tasks back to startRetryDownloadStoreData.
     */
    private void showDownloadStoreDataRetryHintDialog(final List<AbsDownloadTask> taskList, String message) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(message);
        dialog.setCancelable(false);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.retry)
                .setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading(false);
                        startRetryDownloadStoreData(taskList);
                    }
                }).show();
    }

    /**
     * Downloads only the tasks that failed last time. Its callbacks match the initial download, so
     * repeated failures keep cycling through the retry dialog.
     */
    private void startRetryDownloadStoreData(List<AbsDownloadTask> taskList) {
        mApiController.startDataDownload(taskList, new OnDataDownloadListener() {
            @Override
            public void onSuccess() {
                startCheckAndCreateDefaultAdmin();
            }

            @Override
            public void onFailed(List<AbsDownloadTask> taskList, MException e) {
                dismissLoading();
                showDownloadStoreDataRetryHintDialog(taskList, e.getMessage());
            }
        });
    }

    /**
     * Creates or verifies the local default admin on a background thread. It uses the MD5 of the
     * password captured earlier and, as the account, the phone or email according to
     * mRegisterType. An exception is turned into a failed ResultData so onPostExecute can offer a
     * retry.
     */
    private void startCheckAndCreateDefaultAdmin() {
        showLoading();
        final String password = mPassword;
        final String account = mRegisterType == TYPE_PHONE ? mPhone : mEmail;
        new AsyncTask<Void, Void, ResultData<UserVo>>() {
            @Override
            protected ResultData<UserVo> doInBackground(Void... voids) {
                try {
                    return ResultHelper.successResultData(mUserController.checkAndCreateDefaultAdmin(
                            "10000",
                            EncryptUtils.md5(password),
                            account));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<UserVo> resultData) {
                dismissLoading();
                if (!ResultHelper.isSuccess(resultData)) {
                    showCreateDefaultAdminFailedDialog(resultData.message);
                    return;
                }
                // The same literal user id used to create the admin is stored as
                // LAST_LOGIN_USER_ID, so the two values must change together.
                LoginManager.getInstance().login(resultData.data);
                SPUtils.putString(mActivity, "LAST_LOGIN_USER_ID", "10000");
                // A visible create-shop or business-type layout means a new store was just
                // created, so the success page is shown first. A store picked from the login
                // dialog leaves the login layout visible and goes straight to the main screen.
                if (mCreateShopLayout.getVisibility() == View.VISIBLE
                        || mBusinessLayout.getVisibility() == View.VISIBLE) {
                    showCreateShopSuccessView();
                } else {
                    startMainActivity();
                }
            }
        }.execute();
    }

    /**
     * Has a single retry button and cannot be cancelled, so the flow cannot go on until admin
     * creation succeeds.
     */
    private void showCreateDefaultAdminFailedDialog(String message) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.create_default_manager_fail_again);
        dialog.setCancelable(false);
        dialog.setUseSingleLeftButton();
        dialog.setLeftButton(R.string.retry)
                .setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCheckAndCreateDefaultAdmin();
                    }
                })
                .show();
    }

    /**
     * Clears StoreCache and marks the init data as finished before MainActivity opens. After this
     * activity finishes, the start-up and update managers start and LAST_UPDATE_DATA_TIME is set
     * to the current time.
     */
    private void startMainActivity() {
        StoreCache.clear();
        mApiController.initDataFinish();
        startActivity(MainActivity.class);
        finish();
        StartUpManager.getInstance().start();
        UpdateManager.getInstance().start();
        SPUtils.putString(mActivity, "LAST_UPDATE_DATA_TIME", TimeUtils.nowDateTime());
    }

    /**
     * Runs the version check 2000 ms later on the XUtils task handler with a null callback.
     * onCreate and showRegisterView both call it.
     */
    private void startCheckVersionDelay() {
        XUtils.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateManager.getInstance().startCheckVersion(null);
            }
        }, 2000);
    }

    /**
     * Runs on the main thread. It leaves the network layout only when that layout is visible, so a
     * reconnect during a later step does not throw the user back to registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        if (event.isConnect) {
            if (mNetworkLayout != null
                    && mNetworkLayout.getVisibility() == View.VISIBLE) {
                showRegisterView();
            }
        }
    }

    /**
     * Left empty, so the back key never leaves setup.
     */
    @Override
    public void onBackPressed() {
    }

}

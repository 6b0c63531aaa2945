/*
 * Runs the counting-card sales screen. It loads card configurations from the server into a grid,
 * shows the selected one in a right-hand panel, and collects the card numbers to sell as rows in a
 * list. Card numbers arrive from the external input view through a physical-card lookup, from a
 * server-issued custom card id, or from the launching intent together with a member. The amount
 * due is the selected config's price times the number of real rows. Paying first asks the server
 * to check the cards, then opens the checkout activity with request code 1000, and a successful
 * result empties the list. A badge shows the number of online-pay records still waiting, and it is
 * re-read whenever an EventBus change event arrives.
 */
package com.norrilio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CountingCardTypeEnum;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.manager.OnlinePayWaitingSellCardManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.CountingCardConfig;
import com.norrilio.model.http.entity.CountingCardConfigListRsp;
import com.norrilio.model.http.entity.CountingCardListRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.SysPhysicalCard;
import com.norrilio.support.eventBus.OnlinePayWaitingSellCardChangeEvent;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.CountingCardAddListAdapter;
import com.norrilio.ui.adapter.CountingCardConfigListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.CheckoutMemberSearchDialog;
import com.norrilio.ui.dialog.CountingCardConfigSettingDialog;
import com.norrilio.ui.dialog.CountingCardRefillDialog;
import com.norrilio.ui.dialog.CountingCardUserGuideDialog;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.entity.CountingCardAdd;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.GuideManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainCountingCardActivity extends BaseActivity {
    @ViewId(R.id.mRightLayout)
    private View mRightLayout;
    @ViewId(R.id.mTipsContainer)
    private View mTipsContainer;
    @ViewId(R.id.mScanHintImage)
    private View mScanHintImage;
    @ViewId(R.id.mCardNameText)
    private TextView mCardNameText;
    @ViewId(R.id.mCardTypeText)
    private TextView mCardTypeText;
    @ViewId(R.id.mCardCountIndex)
    private TextView mCardCountIndex;
    @ViewId(R.id.mCardCountText)
    private TextView mCardCountText;
    @ViewId(R.id.mCardPriceText)
    private TextView mCardPriceText;
    @ViewId(R.id.mCardValidityPeriodText)
    private TextView mCardValidityPeriodText;
    @ViewId(R.id.mCardListView)
    private ListView mCardListView;
    @ViewId(R.id.mSellerLayout)
    private View mSellerLayout;
    @ViewId(R.id.mRelationSellerButton)
    private TextView mRelationSellerButton;
    @ViewId(R.id.mScanHintLayout)
    private View mScanHintLayout;
    @ViewId(R.id.mScanHintLayout)
    private View mHandInputButton;
    @ViewId(R.id.mPayButton)
    private TextView mPayButton;

    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;

    @ViewId(R.id.mGridView)
    private GridView mGridView;

    @Autowired
    private IUserController mUserController;

    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mUserGuideButton)
    private View mUserGuideButton;
    @ViewId(R.id.mCountingCardListButton)
    private View mCountingCardListButton;
    @ViewId(R.id.mCountingCardSellOrderButton)
    private View mCountingCardSellOrderButton;
    @ViewId(R.id.mWaitingPayBillButton)
    private View mWaitingPayBillButton;
    @ViewId(R.id.mWaitingPayBillDotText)
    private TextView mWaitingPayBillDotText;

    /**
     * Holds the rows of cards to sell. While the list is non-empty and shorter than MAX_ADD_COUNT,
     * it normally ends with a placeholder row whose cardId is "0". getRealCardAddCount and
     * getRealCardAddList skip that row.
     */
    private CountingCardAddListAdapter mCardAddAdapter;
    /**
     * Holds the config shown in the right panel. Its totalAmount sets mTotalConsume and it is
     * copied into the checkout bill. Null keeps the panel hidden.
     */
    private CountingCardConfig mCurrentConfig;

    /**
     * Holds the seller picked in the relation-seller dialog. updateCountingCardSellerUser copies
     * it onto every row, so it travels with each card into the bill.
     */
    private UserVo mSellerUser;
    /**
     * Holds the member passed in the intent under "KEY_MEMBER". The two-argument
     * updateCardAddListView attaches it to every row it adds, so rows added by hand or by scan
     * also carry it.
     */
    private StoreMember mIntentMember;
    /**
     * Becomes true after a successful checkout while an intent member is set. The back button then
     * finishes with RESULT_OK instead of a plain finish.
     */
    private boolean mIntentMemberSaleSuccess;

    /**
     * Holds the config price times the real row count, rounded by UnitUtils.decimal2.
     * updateRightView recomputes it and resetView zeroes it. It becomes both SumOfConsume and
     * SumToPay of the bill.
     */
    private double mTotalConsume;

    private ExternalInputView mExternalInputView;

    /**
     * Adapter for the config grid. After notifyGridView runs, its last item is the placeholder
     * config with id 0 that addDefaultCountingCardConfig appends. Tapping that item opens the add
     * dialog instead of selecting it.
     */
    CountingCardConfigListAdapter mCardConfigAdapter;

    private TipsView mTipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_counting_card);

        // Registered here and unregistered in onDestroy, so the waiting-bill badge follows change
        // events only while this screen exists.
        EventBusUtils.register(this);

        // setupView creates both adapters. It must run before startQueryData and checkIntentData,
        // whose code reads mCardConfigAdapter and mCardAddAdapter.
        setupView();
        startQueryData();
        checkIntentData();
        GuideManager.getInstance().showCountingCardGuide(this);
        startQueryWaitingPayBillCount();
    }

    /**
     * Reads the member and the custom card id from the intent. Without a member the method stops,
     * so a card id alone adds nothing. With a member, one row is added that uses the custom id as
     * both card id and card number.
     */
    private void checkIntentData() {
        mIntentMember = (StoreMember) getIntent().getSerializableExtra("KEY_MEMBER");
        String customCardId = (String) getIntent().getSerializableExtra("KEY_CUSTOM_CARD_ID");
        if (mIntentMember == null) {
            return;
        }

        updateCardAddListView(customCardId, customCardId, mIntentMember);
    }

    /**
     * Wires every clickable view to onViewClick and builds the grid, list, external input and tips
     * views. The right panel starts invisible until a config is loaded or picked.
     */
    private void setupView() {
        setViewClick(mBackButton, mHandInputButton, mPayButton, mUserGuideButton, mCountingCardListButton, mRelationSellerButton, mCountingCardSellOrderButton, mWaitingPayBillButton);

        setupGridView();
        setupListView();
        setupExternalInputView();
        setupTipsView();

        mRightLayout.setVisibility(View.INVISIBLE);
        // The scan hint image shows only when StoreLocaleManager does not report the overseas
        // locale.
        mScanHintImage.setVisibility(StoreLocaleManager.getInstance().isOverseasLocale2() ? View.GONE : View.VISIBLE);
        if (StoreCache.isYunZhuoFrom()) {
            mCountingCardSellOrderButton.setVisibility(View.GONE);
        }
    }

    /**
     * The tips container is visible only for a chain main store. The TipsView is built on the
     * window's decor view and given the main-store counting-card hint text.
     */
    private void setupTipsView() {
        mTipsContainer.setVisibility(StoreCache.isChainMainStore() ? View.VISIBLE : View.GONE);
        mTipsView = new TipsView(mActivity.getWindow().getDecorView());
        mTipsView.setText(R.string.main_store_counting_card_hint);
    }

    /**
     * Wraps mInputEdit so that each string it delivers is looked up as a physical card. start()
     * begins listening, and onDestroy calls destroy().
     */
    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String info) {
                startQueryPhysicalCard(info);
            }
        });
        mExternalInputView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExternalInputView.destroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Resolves a scanned string to a physical card. Both a server error and an empty record show a
     * toast and stop. On a match, the original input becomes the card id and the physical card's
     * cardNo becomes the card number for startQueryCardId. The loading indicator stays up on that
     * path until startQueryCardId's own callback dismisses it.
     */
    private void startQueryPhysicalCard(final String input) {
        mActivity.showLoading(false);

        Api.queryPhysicalCard(StoreCache.getStoreId(), input, new OnApiCallback<ResultData<SysPhysicalCard>>() {
            @Override
            public void onSuccess(ResultData<SysPhysicalCard> rsp) {
                if (!ResultHelper.isSuccess(rsp)) {
                    mActivity.dismissLoading();
                    ToastUtils.show(rsp.message);
                    return;
                }

                // A null data object, or an empty cardId or cardNo as judged by
                // CheckUtils.isOrEmpty, counts as a card that does not exist.
                if (rsp.data == null || CheckUtils.isOrEmpty(rsp.data.cardId, rsp.data.cardNo)) {
                    mActivity.dismissLoading();
                    ToastUtils.show(R.string.physical_card_not_exist);
                    return;
                }

                startQueryCardId(input, rsp.data.cardNo);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
                // After a request failure the external input listener is started again, so the
                // next scan is still read.
                mExternalInputView.start();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs the login check each time the screen comes back to the foreground.
        LoginManager.getInstance().checkLogin();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            // RESULT_OK tells the caller that a sale for the member it passed in was completed.
            if (mIntentMemberSaleSuccess) {
                finish(Activity.RESULT_OK);
            } else {
                finish();
            }
        } else if (v == mHandInputButton) {
            doHandInputButtonClick();
        } else if (v == mPayButton) {
            doPayButtonClick();
        } else if (v == mUserGuideButton) {
            doUserGuideButtonClick();
        } else if (v == mCountingCardListButton) {
            doCountingCardListButtonClick();
        } else if (v == mRelationSellerButton) {
            doRelationSellerButtonClick();
        } else if (v == mCountingCardSellOrderButton) {
            startActivity(CountingCardSellOrderActivity.class);
        } else if (v == mWaitingPayBillButton) {
            startActivity(OnlinePayWaitingCountingCardRecordActivity.class);
        }
    }

    /**
     * Loads the store's users synchronously from the user controller. If that throws, the list
     * stays null and only a toast is shown. Each dialog item carries its UserVo as data. Picking
     * one stores the seller, relabels the button and copies the seller onto every current row.
     */
    private void doRelationSellerButtonClick() {
        List<UserVo> list = null;
        try {
            list = mUserController.queryUserList();
        } catch (MException e) {
            e.printStackTrace();
        }

        if (list == null) {
            ToastUtils.show(R.string.exception_user_null);
            return;
        }

        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (UserVo userVo : list) {
            itemList.add(new ListDialog.Item(userVo.UserName).setData(userVo));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.relation_seller);
        dialog.setData(itemList);
        dialog.show();
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserVo userVo = (UserVo) itemList.get(position).data;
                mSellerUser = userVo;
                updateRelationSellerButton();
                updateCountingCardSellerUser();
            }
        });
    }

    /**
     * Shows the seller's UserName, or the default "relation seller" label while no seller is set.
     */
    protected void updateRelationSellerButton() {
        mRelationSellerButton.setText(mSellerUser == null ? ResUtils.getString(R.string.relation_seller) : mSellerUser.UserName);
    }

    private void doCountingCardListButtonClick() {
        startActivity(CountingCardListActivity.class);
    }

    private void doUserGuideButtonClick() {
        CountingCardUserGuideDialog dialog = new CountingCardUserGuideDialog(mActivity);
        dialog.setTitle(R.string.user_guide);
        dialog.show();
    }

    /**
     * Asks the server for a new custom card id and adds a row that uses it as both card id and
     * card number. It then refreshes the panel so the total counts the new row. Row child id 1
     * also calls this method.
     */
    private void doHandInputButtonClick() {
        mActivity.showLoading(false);
        Api.getCountingCardCustomCardId(StoreCache.getStoreId(), new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp rsp) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                if (CheckUtils.isEmpty(rsp.data)) {
                    ToastUtils.show(R.string.get_custom_card_id_failed);
                    return;
                }

                String cardId = rsp.data;
                updateCardAddListView(cardId, cardId);
                updateRightView(mCurrentConfig);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void updateCardAddListView(String cardId, String cardNo) {
        updateCardAddListView(cardId, cardNo, mIntentMember);
    }

    /**
     * Adds a card to the list while keeping the trailing placeholder. Duplicates are ignored and
     * real rows are capped at MAX_ADD_COUNT. Example: [] plus "A" appends a placeholder, fills it,
     * then appends a new one, giving [A, 0]. Adding "B" fills the placeholder, giving [A, B, 0].
     * With nine real rows plus a placeholder (10 rows), adding "X" fills the placeholder and no
     * new one is added. The next add finds no placeholder at 10 rows and returns.
     */
    private void updateCardAddListView(String cardId, String cardNo, StoreMember member) {
        // 跳过0，0是空白占位行的id
        if (CheckUtils.isEquals(cardId, "0")) {
            return;
        }

        // A card id already present in any row, placeholder included, is not added a second time.
        for (CountingCardAdd cardAdd : mCardAddAdapter.getList()) {
            if (CheckUtils.isEquals(cardAdd.cardId, cardId)) {
                return;
            }
        }

        // The last row is filled only when it is a placeholder. Otherwise a fresh placeholder is
        // appended first, unless the list already holds MAX_ADD_COUNT rows.
        if (mCardAddAdapter.isEmpty() || !CheckUtils.isEquals(mCardAddAdapter.getItem(mCardAddAdapter.getCount() - 1).cardId, "0")) {
            if (mCardAddAdapter.getCount() >= MAX_ADD_COUNT) {
                return;
            }
            mCardAddAdapter.add(newDefaultCountingCardAdd());
        }

        CountingCardAdd cardAdd = mCardAddAdapter.getItem(mCardAddAdapter.getCount() - 1);
        cardAdd.cardId = cardId;
        cardAdd.cardNo = cardNo;
        cardAdd.member = member;

        // A new trailing placeholder is kept only while the row count is under the cap.
        if (mCardAddAdapter.getCount() < MAX_ADD_COUNT) {
            mCardAddAdapter.add(newDefaultCountingCardAdd());
        }
    }

    private void doPayButtonClick() {
        if (mTotalConsume < 0) {
            ToastUtils.show(R.string.please_add_card);
            return;
        }

        startCheckCountingCardIsExist();
    }

    /**
     * Builds parallel id and number lists from the real rows in the same order and asks the server
     * to check them. Only a successful result continues to startPay. Failures show the server
     * message or the exception text.
     */
    private void startCheckCountingCardIsExist() {
        List<CountingCardAdd> cardAddList = getRealCardAddList();
        List<String> cardIdList = Lists.newArrayList();
        List<String> cardNoList = Lists.newArrayList();
        for (CountingCardAdd cardAdd : cardAddList) {
            cardIdList.add(cardAdd.cardId);
            cardNoList.add(cardAdd.cardNo);
        }

        showLoading(false);
        Api.checkCountingCardIsExist(StoreCache.getStoreId(), cardIdList, cardNoList, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result rsp) {
                dismissLoading();

                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                startPay();
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Launches checkout with request code 1000, passing the bill id and the bill. The one-shot
     * result listener is registered right after the launch.
     */
    private void startPay() {
        CheckoutBillVo bill = parseToCheckoutBill();
        startActivityForResult(CountingCardCheckoutActivity.class, 1000, "KEY_BILL_ID", bill.BillID, "KEY_CHECKOUT_BILL", bill);
        setupActivityResultListener();
    }

    /**
     * Gives the bill a new id and sets both consume and pay amounts to the same total. It attaches
     * the current config and the real rows. Those rows are the same objects held by the adapter.
     */
    private CheckoutBillVo parseToCheckoutBill() {
        CheckoutBillVo bill = new CheckoutBillVo();
        bill.BillID = IdUtils.newId();
        bill.SumOfConsume = mTotalConsume;
        bill.SumToPay = mTotalConsume;
        bill.countingCardConfig = mCurrentConfig;
        bill.countingCardAddList = getRealCardAddList();
        return bill;
    }

    private void setupActivityResultListener() {
        mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The listener clears itself before doing anything else, so it handles exactly one
                // result.
                mActivity.setOnActivityResultListener(null);
                if (requestCode == 1000 && (resultCode == Activity.RESULT_OK)) {
                    // The sale is flagged as done for the intent member only when checkout
                    // returned RESULT_OK for request 1000 and a member was passed in.
                    mIntentMemberSaleSuccess = mIntentMember != null;

                    resetView();
                }
            }
        });
    }

    /**
     * Empties the rows and the total after a completed sale. updateRightView then runs on an empty
     * list, which hides the list, the pay button and the seller layout and shows the scan hint
     * again.
     */
    private void resetView() {
        mCardAddAdapter.clear();
        mTotalConsume = 0;
        mRightLayout.setVisibility(mCurrentConfig != null ? View.VISIBLE : View.INVISIBLE);
        updateRightView(mCurrentConfig);
    }

    /**
     * Uses CommUtils.getGoodsNumber as the column count. A tap on the id-0 placeholder opens the
     * add dialog, and any other tap selects the config. A long press on the placeholder also opens
     * the add dialog, and on a real config it opens the edit/delete menu. Returning true consumes
     * the long press.
     */
    private void setupGridView() {
        mGridView.setFocusable(false);
        mGridView.setNumColumns(CommUtils.getGoodsNumber());
        mCardConfigAdapter = new CountingCardConfigListAdapter(mActivity, new ArrayList<CountingCardConfig>());
        mGridView.setAdapter(mCardConfigAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CountingCardConfig config = mCardConfigAdapter.getItem(position);
                if (config.id == 0) {
                    showAddCountingCardConfigDialog(config);
                    return;
                }

                doConfigItemClick(position);
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final CountingCardConfig config = mCardConfigAdapter.getItem(position);
                if (config.id == 0) {
                    showAddCountingCardConfigDialog(config);
                    return true;
                }

                doConfigItemLongClick(position);
                return true;
            }
        });
        // Starts with nothing selected, until notifyGridView or a tap selects an item.
        mCardConfigAdapter.setSelectPosition(-1);
    }

    private void doConfigItemClick(int position) {
        mCurrentConfig = mCardConfigAdapter.getItem(position);
        mCardConfigAdapter.setSelectPosition(position);
        updateRightView(mCurrentConfig);
    }

    /**
     * Only configs whose storeId equals the current store's id may be edited or deleted. Other
     * configs get the privilege-failed toast. Menu position 0 edits and position 1 deletes.
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_BASE)
    private void doConfigItemLongClick(final int position) {
        final CountingCardConfig config = mCardConfigAdapter.getItem(position);
        if (config.storeId != StoreCache.getStoreId()) {
            ToastUtils.show(R.string.title_privilege_failed);
            return;
        }

        List<ListDialog.Item> itemList = Lists.newArrayList();
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.edit)));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.delete)));

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_operate);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showEditCountingCardConfigDialog(config);
                } else if (position == 1) {
                    showDeleteCountingCardConfigDialog(config);
                }
            }
        }).show();
    }

    /**
     * Makes the given config current and fills the panel from it, and null just hides the panel.
     * Visibility of the list, pay button, seller layout and scan hint follows whether rows exist;
     * the seller layout also needs the commission switch on. Example: totalAmount 99.9 with 3 real
     * rows gives 299.7 after decimal2, and the pay button shows that sum.
     */
    final void updateRightView(CountingCardConfig config) {
        mCurrentConfig = config;

        if (config == null) {
            mRightLayout.setVisibility(View.INVISIBLE);
            return;
        }

        mTotalConsume = 0;

        mRightLayout.setVisibility(View.VISIBLE);

        mCardNameText.setText(config.cardName);
        mCardTypeText.setText(CountingCardTypeEnum.getNameById(config.useType));
        // 5 为储值卡类型
        mCardCountIndex.setText(config.useType == 5 ? R.string.stored_value_money : R.string.total_count);
        mCardCountText.setText(CommUtils.getTotalTimesText(config));
        mCardPriceText.setText(ParseUtils.decimal2(config.totalAmount));

        updateValidityPeriodText(config.periodUnit, config.validityPeriod);

        mCardListView.setVisibility(mCardAddAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        mPayButton.setVisibility(mCardAddAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        mSellerLayout.setVisibility(mCardAddAdapter.isEmpty() || !CommonConfigCache.commissionSwitch() ? View.GONE : View.VISIBLE);
        mScanHintLayout.setVisibility(mCardAddAdapter.isEmpty() ? View.VISIBLE : View.GONE);

        mTotalConsume = UnitUtils.decimal2(config.totalAmount * getRealCardAddCount());

        mPayButton.setText(ResUtils.getString(R.string.send_bill_format2, ParseUtils.decimal2(mTotalConsume)));

        // Runs last so that rows added since the seller was picked also get the seller.
        updateCountingCardSellerUser();
    }

    /**
     * Assigns the current seller, which may be null, to every row including the placeholder.
     */
    private void updateCountingCardSellerUser() {
        if (mCardAddAdapter.isEmpty()) {
            return;
        }

        for (CountingCardAdd cardAdd : mCardAddAdapter.getList()) {
            cardAdd.sellerUser = mSellerUser;
        }
    }

    /**
     * Counts rows whose cardId is not "0". Example: [A, B, 0] gives 2.
     */
    private int getRealCardAddCount() {
        if (mCardAddAdapter.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (CountingCardAdd cardAdd : mCardAddAdapter.getList()) {
            if (CheckUtils.isEquals(cardAdd.cardId, "0")) {
                continue;
            }

            count++;
        }

        return count;
    }

    /**
     * Returns null when the adapter has no rows. Otherwise it returns a new list of the
     * non-placeholder rows, which is empty if only a placeholder remains.
     */
    private List<CountingCardAdd> getRealCardAddList() {
        if (mCardAddAdapter.isEmpty()) {
            return null;
        }

        List<CountingCardAdd> list = Lists.newArrayList();
        for (CountingCardAdd cardAdd : mCardAddAdapter.getList()) {
            if (CheckUtils.isEquals(cardAdd.cardId, "0")) {
                continue;
            }

            list.add(cardAdd);
        }

        return list;
    }

    /**
     * A periodUnit of "year" or "month" picks the matching format. Any other value, null included,
     * is shown as days.
     */
    private void updateValidityPeriodText(String periodUnit, int period) {
        if (CheckUtils.isEquals(periodUnit, "year")) {
            mCardValidityPeriodText.setText(ResUtils.getString(R.string.year_format, period));
        } else if (CheckUtils.isEquals(periodUnit, "month")) {
            mCardValidityPeriodText.setText(ResUtils.getString(R.string.month_format2, period));
        } else {
            mCardValidityPeriodText.setText(ResUtils.getString(R.string.day_format2, period));
        }
    }

    /**
     * On save, the new config is inserted at the placeholder's index, just before it, and
     * selected. An index of -1 falls back to 0. Example: [A, B, +] has the placeholder at 2, so
     * saving C gives [A, B, C, +] with position 2 (C) selected and shown.
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_BASE)
    private void showAddCountingCardConfigDialog(final CountingCardConfig config) {
        CountingCardConfigSettingDialog dialog = new CountingCardConfigSettingDialog(mActivity);
        dialog.setTitle(R.string.add_counting_card_config);
        dialog.setData(config);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<CountingCardConfig>() {
            @Override
            public void onSetting(CountingCardConfig data) {
                int index = mCardConfigAdapter.indexOf(config);
                if (index < 0) {
                    index = 0;
                }

                mCardConfigAdapter.setSelectPosition(index);
                mCardConfigAdapter.add(index, data);

                updateRightView(data);
            }
        });
    }

    /**
     * After saving, the grid is redrawn. The panel is refreshed only when the edited object is the
     * very instance currently shown.
     */
    final void showEditCountingCardConfigDialog(final CountingCardConfig config) {
        CountingCardConfigSettingDialog dialog = new CountingCardConfigSettingDialog(mActivity);
        dialog.setTitle(R.string.update_counting_card_config);
        dialog.setIsEdit(true);
        dialog.setData(config);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<CountingCardConfig>() {
            @Override
            public void onSetting(CountingCardConfig data) {
                mCardConfigAdapter.notifyDataSetChanged();
                if (data == mCurrentConfig) {
                    updateRightView(data);
                }
            }
        });
    }

    /**
     * Deletion starts only from the confirm dialog's right button. Cancel just closes it.
     */
    final void showDeleteCountingCardConfigDialog(final CountingCardConfig config) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.ok_delete_counting_card_config);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDeleteCountingCardConfig(config);
            }
        })
                .show();
    }

    /**
     * Row child ids map as follows: 0 attaches a member, 1 adds a row with a fresh custom card id,
     * 2 removes the row, and 3 edits the row's card number.
     */
    private void setupListView() {
        mCardListView.setItemsCanFocus(false);
        mCardListView.setFocusable(false);
        mCardAddAdapter = new CountingCardAddListAdapter(mActivity, new ArrayList<CountingCardAdd>());
        mCardListView.setAdapter(mCardAddAdapter);
        mCardAddAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int position, int id) {
                final CountingCardAdd cardAdd = mCardAddAdapter.getItem(position);

                if (id == 0) {
                    doAssociatedMemberClick(cardAdd);
                } else if (id == 1) {
                    doHandInputButtonClick();
                } else if (id == 2) {
                    doCardClearClick(cardAdd);
                } else if (id == 3) {
                    doCardModifyClick(cardAdd);
                }
            }
        });
    }

    /**
     * Opens a keyboard that accepts non-numeric input up to 18 characters. OK writes the text into
     * both cardId and cardNo of that row and redraws the list.
     */
    private void doCardModifyClick(CountingCardAdd cardAdd) {
        final CountingCardAdd finalCardAdd = cardAdd;
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.hand_input_card);
        dialog.setIsNumberInput(false);
        dialog.setMaxLength(18);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = dialog.getNumber();
                finalCardAdd.cardId = number;
                finalCardAdd.cardNo = number;
                mCardAddAdapter.notifyDataSetChanged();
            }
        })
                .show();
    }

    /**
     * Removes the row. If only one row is left it can only be the placeholder, so the list is
     * cleared back to its empty state. Example: removing A from [A, 0] leaves [0], which is then
     * cleared. The panel refresh then recomputes the total.
     */
    private void doCardClearClick(CountingCardAdd cardAdd) {
        mCardAddAdapter.remove(cardAdd);
        if (mCardAddAdapter.getCount() == 1) {
            mCardAddAdapter.clear();
        }

        updateRightView(mCurrentConfig);
    }

    /**
     * A member whose cardStatus maps to true through BooleanEnum is refused with the "member is
     * stopped" toast, and the dialog stays open. Any other choice closes the dialog and is
     * attached to that row.
     */
    private void doAssociatedMemberClick(final CountingCardAdd cardAdd) {
        final CheckoutMemberSearchDialog dialog = new CheckoutMemberSearchDialog(mActivity);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreMember member = dialog.getItem(position);
                if (BooleanEnum.toBoolean(member.cardStatus)) {
                    ToastUtils.show(R.string.member_is_stop);
                    return;
                }

                dialog.dismiss();

                cardAdd.member = member;
                mCardAddAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    private boolean isMemberExist(StoreMember member) {
        if (mCardAddAdapter.isEmpty()) {
            return false;
        }

        for (CountingCardAdd cardAdd : mCardAddAdapter.getList()) {
            if (cardAdd.member != null && cardAdd.member.memberId == member.memberId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Loads the store's configs. A server failure or request failure shows a toast and leaves the
     * grid as it was.
     */
    private void startQueryData() {
        showLoading(false);
        Api.getCountingCardConfigList(StoreCache.getStoreId(), new OnApiCallback<CountingCardConfigListRsp>() {
            @Override
            public void onSuccess(CountingCardConfigListRsp rsp) {
                dismissLoading();

                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                notifyGridView(rsp.data);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Treats a null list as empty. If configs exist, the first is selected and shown; index 0 is
     * the first real config because the placeholder goes at the end. The adapter is then rebuilt
     * from the list plus the appended placeholder. An empty result leaves only the placeholder in
     * the grid.
     */
    private void notifyGridView(List<CountingCardConfig> list) {
        if (list == null) {
            list = Lists.newArrayList();
        }

        if (!CheckUtils.isEmpty(list)) {
            mRightLayout.setVisibility(View.VISIBLE);
            mCardConfigAdapter.setSelectPosition(0);
            updateRightView(list.get(0));
        }

        mCardConfigAdapter.clear();
        addDefaultCountingCardConfig(list);
        mCardConfigAdapter.addAll(list);
    }

    /**
     * Appends the placeholder to the caller's list itself, so it ends up last in the grid.
     */
    @LoginPrivilege(deviceType = 1, value = UserPrivilege2Enum.SETTING_BASE)
    private void addDefaultCountingCardConfig(List<CountingCardConfig> list) {
        list.add(newDefaultCountingCardConfig());
    }

    /**
     * The id of 0 is what marks this config as the add placeholder in the grid listeners. Its
     * valid goods type is preset to GOODS as starting data for the add dialog.
     */
    private CountingCardConfig newDefaultCountingCardConfig() {
        CountingCardConfig config = new CountingCardConfig();
        config.id = 0;
        config.validGoodsType = PromoteValidGoodsTypeEnum.GOODS.getId();
        return config;
    }

    /**
     * The cardId "0" marks this row as the placeholder that updateCardAddListView fills next.
     */
    private CountingCardAdd newDefaultCountingCardAdd() {
        CountingCardAdd cardAdd = new CountingCardAdd();
        cardAdd.cardId = "0";
        return cardAdd;
    }

    /**
     * On success the config is removed from the grid. A count of one or less leaves at most the
     * placeholder, so the selection and panel are cleared. Otherwise the first config is selected
     * and shown.
     */
    private void startDeleteCountingCardConfig(final CountingCardConfig config) {
        showLoading(false);
        Api.deleteCountingCardConfig(StoreCache.getStoreId(), config.id, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result rsp) {
                dismissLoading();

                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                mCardConfigAdapter.remove(config);
                if (mCardConfigAdapter.getCount() <= 1) {
                    mCurrentConfig = null;
                    mRightLayout.setVisibility(View.INVISIBLE);
                    mCardConfigAdapter.setSelectPosition(-1);
                } else {
                    mCurrentConfig = mCardConfigAdapter.getItem(0);
                    mCardConfigAdapter.setSelectPosition(0);
                    updateRightView(mCurrentConfig);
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
     * Looks the card id up among existing counting cards. If any match, the first one opens the
     * refill dialog and no row is added. Otherwise the card is added as a new row and the total is
     * refreshed.
     */
    private void startQueryCardId(final String cardId, final String cardNo) {
        showLoading(false);
        Api.getCountingCardByCardId(StoreCache.getStoreId(), cardId, new OnApiCallback<CountingCardListRsp>() {
            @Override
            public void onSuccess(CountingCardListRsp rsp) {
                dismissLoading();

                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                if (!CheckUtils.isEmpty(rsp.data)) {
                    showCountingCardRefillDialog(rsp.data.get(0));
                    return;
                }

                updateCardAddListView(cardId, cardNo);
                updateRightView(mCurrentConfig);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void showCountingCardRefillDialog(CountingCard card) {
        CountingCardRefillDialog dialog = new CountingCardRefillDialog(mActivity);
        dialog.setTitle(R.string.refill_card);
        dialog.setData(card);
        dialog.show();
    }

    /**
     * Reads the waiting online-pay record count off the main thread. An exception yields 0, which
     * hides the badge.
     */
    private void startQueryWaitingPayBillCount() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Integer>() {
            @Override
            public Integer doInBackground() {
                try {
                    return OnlinePayWaitingSellCardManager.getInstance().getCheckResultCount();
                } catch (MException e) {
                    e.printStackTrace();
                }
                return 0;
            }

            @Override
            public void onPostExecute(Integer count) {
                updateWaitingPayBillCountView(count);
            }
        });
    }

    /**
     * Example: 0 hides the badge, 5 shows "5", and 150 shows "99+".
     */
    private void updateWaitingPayBillCountView(int count) {
        String text = count > 99 ? "99+" : String.valueOf(count);
        mWaitingPayBillDotText.setText(text);
        mWaitingPayBillDotText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Delivered on the main thread. Each change event triggers a fresh background count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlinePayWaitingSellCardChangeEvent(OnlinePayWaitingSellCardChangeEvent event) {
        startQueryWaitingPayBillCount();
    }

    /**
     * Caps the total number of rows, placeholder included. Because the last placeholder can be
     * filled, at most 10 real cards can be added.
     */
    private static final int MAX_ADD_COUNT = 10;
}

/*
 * Runs a membership-card screen driven by a card reader or typed input: a read card id is checked
 * with queryPhysicalCard, then looked up with queryMemberByCardId. showView then shows one of
 * three panels: empty (waiting for a card), open card (no member yet) or card info (existing
 * member). The callbacks store mSysPhysicalCard, mMember and mMemberLevel, and the click handlers
 * read them later, so opening, returning or recharging a card assumes an earlier lookup has filled
 * them. After a successful open, the member is re-queried and the recharge dialog opens; after a
 * recharge, the member is re-queried to refresh the balance.
 */
package com.norrilio.ui.fragment.member;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.cache.MemberLevelCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MemberLevelListRsp;
import com.norrilio.model.http.entity.SysPhysicalCard;
import com.norrilio.ui.adapter.MemberLevelListAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.dialog.MemberRechargeDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/**
 * 会籍设置-会员卡
 */
public class MemberSettingMemberCardFragment extends BaseFragment {

    /**
     * Panel codes passed to showView; each selects exactly one of mEmptyLayout, mOpenCardLayout
     * and mCardInfoLayout.
     */
    private static final int VIEW_EMPTY = 0;
    private static final int VIEW_OPEN_CARD = 1;
    private static final int VIEW_CARD_INFO = 2;

    @ViewId(R.id.mEmptyLayout)
    private View mEmptyLayout;
    @ViewId(R.id.mPhysicalCardEditText)
    private EditText mPhysicalCardEditText;
    @ViewId(R.id.mOpenCardLayout)
    private View mOpenCardLayout;
    @ViewId(R.id.mCardNoText)
    private TextView mCardNoText;
    @ViewId(R.id.mLevelRecyclerView)
    private RecyclerView mLevelRecyclerView;
    @ViewId(R.id.mOpenCardCancelButton)
    private View mOpenCardCancelButton;
    @ViewId(R.id.mOpenCardConfirmButton)
    private View mOpenCardConfirmButton;
    @ViewId(R.id.mCardInfoLayout)
    private View mCardInfoLayout;
    @ViewId(R.id.mNameLayout)
    private View mNameLayout;
    @ViewId(R.id.mNameText)
    private TextView mNameText;
    @ViewId(R.id.mMobileLayout)
    private View mMobileLayout;
    @ViewId(R.id.mMobileText)
    private TextView mMobileText;
    @ViewId(R.id.mCardNo2Text)
    private TextView mCardNo2Text;
    @ViewId(R.id.mCardBalanceText)
    private TextView mCardBalanceText;
    @ViewId(R.id.mCardBackButton)
    private View mCardBackButton;
    @ViewId(R.id.mCardRechargeButton)
    private View mCardRechargeButton;
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;

    /**
     * 外接式输入
     */
    private ExternalInputView mExternalInputView;
    /**
     * 会员等级列表适配器
     */
    private MemberLevelListAdapter mLevelAdapter;
    /**
     * 选中的卡等级
     */
    private StoreMemberLevel mMemberLevel;
    /**
     * 实体卡信息
     */
    private SysPhysicalCard mSysPhysicalCard;
    /**
     * 查询到的Member信息
     */
    StoreMember mMember;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_member_setting_member_card;
    }

    /**
     * Order matters: setupExternalInputView must run before showView(VIEW_EMPTY), because the
     * empty panel calls mExternalInputView.start(), which would throw on a null field.
     */
    @Override
    public void setupView(View contentView) {
        //点击事件
        setViewClick(mOpenCardCancelButton, mOpenCardConfirmButton, mCardBackButton, mCardRechargeButton, mCloseButton);
        //等级列表
        setupLevelView();
        //实体卡信息
        setupExternalInputView();
        //控制显示
        showView(VIEW_EMPTY);
    }

    @Override
    protected void onViewClick(View v) {
        // Cancel and close share one path; going back to the empty panel also restarts card input
        // so the next card can be read.
        if(v == mOpenCardCancelButton || v == mCloseButton) {
            //取消
            showView(VIEW_EMPTY);
        } else if(v == mOpenCardConfirmButton) {
            //确定开卡
            doOpenCardConfirmClick();
        } else if(v == mCardBackButton) {
            //退卡
            doBackCardClick();
        } else if(v == mCardRechargeButton) {
            //充值
            showMemberRechargeDialog();
        }
    }

    /**
     * Guarded by the MEMBER_ADD privilege annotation. Reachable only from the open-card panel,
     * which is shown after a successful physical card query, so mSysPhysicalCard is set here.
     */
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_ADD)
    private void doOpenCardConfirmClick() {
        // mMemberLevel is normally preselected when the level list loads; it stays null only if
        // that list came back empty.
        if(mMemberLevel == null) {
            ToastUtils.show(R.string.please_select_member_level);
            return;
        }
        final String cardId = mSysPhysicalCard.cardId;
        String levelID = mMemberLevel.levelID;
        mActivity.showLoading();
        // The physical card id fills three of the request's arguments; showView later hides the
        // name and mobile rows when those values equal the card id.
        Api.memberAdd(StoreCache.getStoreId(), cardId, cardId, 0, null, cardId, levelID, null, null, 0, null,
                new OnApiCallback<ResultData<StoreMember>>() {
                    @Override
                    public void onSuccess(ResultData<StoreMember> rsp) {
                        mActivity.dismissLoading();
                        if(!ResultHelper.isSuccess(rsp)) {
                            //开卡失败
                            ToastUtils.show(rsp.message);
                            return;
                        }
                        //开卡成功
                        ToastUtils.show(R.string.open_card_success);
                        //查询会员并充值
                        startQueryMemberInfo(cardId, true);
                    }

                    @Override
                    public void onFailed(MException e) {
                        mActivity.dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Guarded by the MEMBER_DELETE privilege annotation; relies on mMember from the last
     * successful lookup, since the card info panel is the only place this button is shown.
     */
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_DELETE)
    private void doBackCardClick() {
        // A member whose storeId differs from the current store cannot have its card returned from
        // here; the user only gets an info dialog.
        if(mMember.storeId != StoreCache.getStoreId()) {
            DialogUtils.show(mActivity, R.string.member_not_belong_store, R.string.i_know);
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.card_back_confirm);
        // The confirm text includes the balance formatted with two decimals, e.g. 12.5 shows as
        // "12.50", so the user sees what is held on the card before returning it.
        dialog.setConfirmHintHtml(ResUtils.getString(R.string.card_back_confirm_hint, ParseUtils.decimal2(mMember.balance)));
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调退卡接口
                startMemberDelete(mMember);
            }
        }).show();
    }

    /**
     * Guarded by the MEMBER_RECHARGE privilege annotation; reached from the recharge button or
     * automatically after a successful card opening.
     */
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_RECHARGE)
    private void showMemberRechargeDialog() {
        MemberRechargeDialog dialog = new MemberRechargeDialog(mActivity);
        dialog.setTitle(R.string.title_member_recharge);
        //设置会员信息
        dialog.setData(mMember);
        // The dialog can't be dismissed by back or an outside touch, and its own success hint is
        // turned off, so the OK listener below is the completion path.
        dialog.setCancelable(false);
        //不显示充值成功提示
        dialog.setIsShowSuccessHint(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新会员信息
                startQueryMemberInfo(mMember.cardId, false);
            }
        }).show();
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        //查询会员等级
        startQueryMemberLevelList();
    }

    /**
     * 控制页面数据显示
     *
     * @param type
     */
    private void showView(int type) {
        // All three panels are hidden first so only one is visible afterward; an unknown type
        // leaves them all hidden.
        mEmptyLayout.setVisibility(View.GONE);
        mOpenCardLayout.setVisibility(View.GONE);
        mCardInfoLayout.setVisibility(View.GONE);
        if(type == VIEW_EMPTY) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mExternalInputView.start();
        } else if(type == VIEW_OPEN_CARD) {
            mOpenCardLayout.setVisibility(View.VISIBLE);
            mCardNoText.setText(mSysPhysicalCard.cardId);
        } else if(type == VIEW_CARD_INFO) {
            // VIEW_CARD_INFO requires a non-null mMember; startQueryMemberInfo shows it only in
            // that case.
            mCardInfoLayout.setVisibility(View.VISIBLE);
            //姓名没有设置时，cardId设置为memberName, 则在卡信息中去除姓名
            mNameLayout.setVisibility(CheckUtils.isEquals(mMember.memberName, mMember.cardId) ? View.GONE : View.VISIBLE);
            mMobileLayout.setVisibility(CheckUtils.isEquals(mMember.mobile, mMember.cardId) ? View.GONE : View.VISIBLE);
            mNameText.setText(mMember.memberName);
            // The mobile number is shown masked via getStarPhone, while the row itself is hidden
            // when the mobile equals the card id.
            mMobileText.setText(CommUtils.getStarPhone(mMember.mobile));
            mCardNo2Text.setText(mMember.cardId);
            mCardBalanceText.setText(ParseUtils.decimal2(mMember.balance));
        }
    }

    /**
     * 设置等级列表
     */
    private void setupLevelView() {
        // The adapter starts empty and is filled by startQueryMemberLevelList; the list scrolls
        // horizontally.
        List<StoreMemberLevel> list = Lists.newArrayList();
        mLevelAdapter = new MemberLevelListAdapter(mActivity, list);
        mLevelRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mLevelRecyclerView.setAdapter(mLevelAdapter);
        mLevelAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
                // A tap records the chosen level for opening a card and highlights that row;
                // mMemberLevel and the highlight are set together so they stay in step.
                mMemberLevel = mLevelAdapter.getItem(position);
                mLevelAdapter.setSelectPosition(position);
            }
        });
    }

    /**
     * 设置外接式输入
     */
    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mPhysicalCardEditText);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String value) {
                // Input stops before the query so further scans are ignored while a request is in
                // flight; startQueryPhysicalCard restarts it in both its success and failure
                // callbacks.
                mExternalInputView.stop();
                startQueryPhysicalCard(value);
            }
        });
    }

    /**
     * 查询会员等级
     */
    private void startQueryMemberLevelList() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<StoreMemberLevel>>() {
            @Override
            public List<StoreMemberLevel> doInBackground() {
                //开通会员主店发卡时查询最新等级
                if(ChainPrivilegeCache.isOpenMainStoreMember()) {
                    try {
                        MemberLevelListRsp rsp = Api.queryMemberLevelListSync(StoreCache.getStoreId(), BooleanEnum.TRUE.getValue());
                        if(ResultHelper.isSuccess(rsp) && !CheckUtils.isEmpty(rsp.data)) {
                            return rsp.data;
                        }
                    } catch(MException e) {
                        e.printStackTrace();
                    }
                }
                // Fallback for a disabled setting, a failed or empty response, or an MException:
                // the cached level list.
                return MemberLevelCache.getMemberLevelList();
            }

            @Override
            public void onPostExecute(List<StoreMemberLevel> list) {
                // An empty list leaves the adapter and mMemberLevel untouched, so opening a card
                // will prompt the user to select a level.
                if(CheckUtils.isEmpty(list)) {
                    return;
                }
                //默认选中第一个
                mLevelAdapter.clear();
                mLevelAdapter.addAll(list);
                // The first level is preselected so the user can open a card without tapping the
                // list.
                mMemberLevel = list.get(0);
                mLevelAdapter.setSelectPosition(0);
            }
        });
    }

    /**
     * 查询实体卡信息
     *
     * @param cardId
     */
    private void startQueryPhysicalCard(final String cardId) {
        mActivity.showLoading(false);
        Api.queryPhysicalCard(StoreCache.getStoreId(), cardId, new OnApiCallback<ResultData<SysPhysicalCard>>() {
            @Override
            public void onSuccess(ResultData<SysPhysicalCard> rsp) {
                mActivity.dismissLoading();
                // Input restarts as soon as any response arrives, whatever its content, so another
                // card can be read right away.
                mExternalInputView.start();
                if(!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                } else {
                    // The card counts as missing when data is null or when the isOrEmpty check on
                    // cardId and cardNo holds; mSysPhysicalCard then keeps its earlier value.
                    if(rsp.data == null || CheckUtils.isOrEmpty(rsp.data.cardId, rsp.data.cardNo)) {
                        ToastUtils.show(R.string.physical_card_not_exist);
                        return;
                    }
                    //查询实体卡信息成功
                    mSysPhysicalCard = rsp.data;
                    //查询该卡号的会员信息,退卡或充值需要
                    mCardNoText.setText(mSysPhysicalCard.cardId);
                    // The member lookup decides the panel: the open-card panel if the card is
                    // unassigned, otherwise card info.
                    startQueryMemberInfo(cardId, false);
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
                mExternalInputView.start();
            }
        });
    }

    /**
     * 查询该卡号的会员信息
     *
     * @param cardId
     * @param isShowRecharge 显示充值弹窗
     */
    final void startQueryMemberInfo(final String cardId, final boolean isShowRecharge) {
        mActivity.showLoading(false);
        Api.queryMemberByCardId(StoreCache.getStoreId(), cardId, new OnApiCallback<ResultData<StoreMember>>() {
            @Override
            public void onSuccess(ResultData<StoreMember> rsp) {
                mActivity.dismissLoading();
                if(!ResultHelper.isSuccess(rsp)) {
                    //查询会员信息失败
                    ToastUtils.show(rsp.message);
                } else {
                    // mMember is replaced even when data is null; null means the card has no
                    // member, so the open-card panel follows.
                    mMember = rsp.data;
                    if(rsp.data == null) {
                        //还未开卡
                        showView(VIEW_OPEN_CARD);
                    } else {
                        showView(VIEW_CARD_INFO);
                        // true only on the path after a successful card opening; refreshes after a
                        // recharge pass false.
                        if(isShowRecharge) {
                            //显示充值弹窗
                            showMemberRechargeDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailed(MException e) {
                // On a network failure the current panel and mMember stay as they were; only a
                // toast is shown.
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * 退卡
     *
     * @param member
     */
    final void startMemberDelete(StoreMember member) {
        mActivity.showLoading(false);
        Api.memberDelete(StoreCache.getStoreId(), member.memberId, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result rsp) {
                mActivity.dismissLoading();
                // When the server rejects the return, the card info panel stays visible with the
                // same member.
                if(!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                //退卡成功
                ToastUtils.show(R.string.operate_success);
                //控制显示
                showView(VIEW_EMPTY);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }
}

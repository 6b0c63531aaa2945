/*
 * Exchanges a member's points for goods from the store's exchange list. A member is chosen by a
 * card code from ExternalInputView or from the member search dialog. Each show reloads the goods
 * list, and every quantity change recomputes mConsumePoints and its label. The exchange button
 * checks the member, their credits and the selection, and asks for confirmation. It then runs the
 * exchange on an AsyncTask using the bill id made once in setupView. On success the member's local
 * credits are reduced and the member is passed to mSettingListener.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.IMemberController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.model.http.entity.PointsExchangeGoodsListRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.PointsExchangeConfirmListAdapter;
import com.norrilio.ui.adapter.PointsExchangeListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PointsExchangeDialog extends BaseSettingDialog<StoreMember> {

    @Autowired
    private IMemberController mMemberController;
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;
    @ViewId(R.id.mSelectMemberButton)
    private TextView mSelectMemberButton;
    @ViewId(R.id.mNameText)
    private TextView mNameText;
    @ViewId(R.id.mPointsText)
    private TextView mPointsText;
    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mConsumePointsText)
    private TextView mConsumePointsText;
    @ViewId(R.id.mExchangeButton)
    private View mExchangeButton;
    private PointsExchangeListAdapter mAdapter;
    private ExternalInputView mExternalInputView;
    /**
     * Stays null until a member is chosen, and the exchange is refused while it is null.
     */
    private StoreMember mMember;
    private NoDataView mNoDataView;
    /**
     * The total points of the current selection, updated only by updateConsumePointsText and
     * subtracted from the member after a successful exchange.
     */
    private int mConsumePoints;
    /**
     * Made once per dialog instance, so every exchange attempt from this dialog, including a retry
     * after a failure, sends the same id.
     */
    private String mBillId;

    public PointsExchangeDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, CommUtils.getSettingLeftRate());
        setupView();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_points_exchange;
    }

    private void setupView() {
        // The bill id is made here, before any exchange can run.
        mBillId = IdUtils.newId();
        mNoDataView = new NoDataView(mFindView);

        // The base OK button is hidden because mExchangeButton starts the exchange instead.
        mOkButton.setVisibility(View.GONE);
        setViewClick(mBackButton, mSelectMemberButton, mExchangeButton);
        mAdapter = new PointsExchangeListAdapter(mActivity, new ArrayList<PointsExchangeGoods>());
        mListView.setAdapter(mAdapter);
        mAdapter.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View view, double quantity, boolean recalculate) {
                updateConsumePointsText();
            }
        });

        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String barCode) {
                startQueryMemberByCardId(barCode);
            }
        });
        // Card input is read from the start, so a card can be scanned before any member is chosen.
        mExternalInputView.start();
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        // The input view is destroyed only after the base dismissal has finished.
        mExternalInputView.destroy();
    }

    private void showNoDataLayout(boolean show) {
        mNoDataView.show(show);
        mListView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void updateConsumePointsText() {
        // The total is rebuilt from zero on each call. Two of one item at 50 points plus one of
        // another at 30 gives 130.
        mConsumePoints = 0;
        List<PointsExchangeGoods> list = mAdapter.getList();
        for (PointsExchangeGoods goods : list) {
            mConsumePoints += goods.selectNumber * goods.exchangePointsConfig;
        }

        // The shortage text is used only when a member is known and their credits are below the
        // total. With no member, the normal format is shown.
        if (mMember != null && mMember.myCredits < mConsumePoints) {
            mConsumePointsText.setText(ResUtils.getString(R.string.consume_points_not_enough_format,
                    mConsumePoints));
        } else {
            mConsumePointsText.setText(ResUtils.getString(R.string.consume_points_format,
                    mConsumePoints));
        }
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);

        if (view == mBackButton) {
            dismiss();
        } else if (view == mSelectMemberButton) {
            showMemberSearchDialog();
        } else if (view == mExchangeButton) {
            doExchangeButtonClick();
        }
    }

    @Override
    public void show() {
        super.show();

        // The goods list is fetched again each time the dialog is shown.
        startQueryData();
    }

    private void showMemberSearchDialog() {
        final CheckoutMemberSearchDialog dialog = new CheckoutMemberSearchDialog(mActivity);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreMember member = dialog.getItem(position);
                // A member whose cardStatus converts to true is refused with member_is_stop, and
                // the search dialog stays open for another pick.
                if (BooleanEnum.toBoolean(member.cardStatus)) {
                    ToastUtils.show(R.string.member_is_stop);
                    return;
                }
                dialog.dismiss();
                updateMemberView(member);
            }
        });
        dialog.show();
    }

    private void startQueryData() {
        mActivity.showLoading(false);
        Api.queryPointsExchangeGoodsList(StoreCache.getStoreId(),
                new OnApiCallback<PointsExchangeGoodsListRsp>() {
                    @Override
                    public void onSuccess(PointsExchangeGoodsListRsp rsp) {
                        mActivity.dismissLoading();
                        // A response that is not successful only shows its message, so any list
                        // already loaded stays as it was.
                        if (!ResultHelper.isSuccess(rsp)) {
                            ToastUtils.show(rsp.message);
                            return;
                        }

                        // The adapter is cleared before adding, so a reload replaces the list
                        // instead of appending to it. An empty or missing list shows the no-data
                        // view.
                        mAdapter.clear();
                        if (!CheckUtils.isEmpty(rsp.data)) {
                            mAdapter.addAll(rsp.data);
                        }
                        showNoDataLayout(mAdapter.isEmpty());
                    }

                    @Override
                    public void onFailed(MException e) {
                        mActivity.dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    private void startQueryMemberByCardId(String cardId) {
        mActivity.showLoading(R.string.loading_member_info);
        Api.queryMemberByCardId(StoreCache.getStoreId(), cardId, new OnApiCallback<ResultData<StoreMember>>() {
            @Override
            public void onSuccess(ResultData<StoreMember> data) {
                mActivity.dismissLoading();
                // Input is started again in both callbacks, so the next card can be read whether
                // this lookup succeeded or not.
                mExternalInputView.start();

                if (!ResultHelper.isSuccess(data)) {
                    ToastUtils.show(data.message);
                    return;
                }
                // A successful response with no member data is treated as an unknown card.
                if (data.data == null) {
                    ToastUtils.show(R.string.member_null);
                    return;
                }
                updateMemberView(data.data);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                mExternalInputView.start();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void updateMemberView(StoreMember member) {
        mMember = member;
        mNameText.setVisibility(View.VISIBLE);
        mPointsText.setVisibility(View.VISIBLE);
        // The member is stored first, so later credit checks use the member now shown.
        mNameText.setText(ResUtils.getString(R.string.brackets_format, mMember.memberName, mMember.mobile));
        mPointsText.setText(ResUtils.getString(R.string.points_format2, mMember.myCredits));
        mSelectMemberButton.setText(R.string.replace);
    }

    private void doExchangeButtonClick() {
        // The checks run in order: a member is needed, then enough credits, then at least one
        // selected item. With 100 credits and a total of 130, the second check stops it.
        if (mMember == null) {
            ToastUtils.show(R.string.member_empty);
            return;
        }

        if (mMember.myCredits < mConsumePoints) {
            ToastUtils.show(R.string.points_not_enough);
            return;
        }

        List<PointsExchangeGoods> list = new ArrayList<>();
        for (PointsExchangeGoods goods : mAdapter.getList()) {
            // Only goods with a selected quantity above zero go to the confirmation and the
            // exchange.
            if (goods.selectNumber > 0) {
                list.add(goods);
            }
        }
        if (CheckUtils.isEmpty(list)) {
            ToastUtils.show(R.string.points_exchange_empty);
            return;
        }

        showPointsExchangeConfirmDialog(list);
    }

    private void showPointsExchangeConfirmDialog(final List<PointsExchangeGoods> list) {
        PointsExchangeConfirmListAdapter adapter =
                new PointsExchangeConfirmListAdapter(mActivity, list);

        ListDialog dialog = new ListDialog(mActivity, 2.5F);
        dialog.setTitle(R.string.goods_exchange_list);
        dialog.setAlterHintText(R.string.exchange_alter_hint);
        dialog.setAdapter(adapter);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the right (OK) button starts the exchange, and the left button just closes
                // the confirmation.
                startPointsExchange(list);
            }
        });
        dialog.show();
    }

    private void startPointsExchange(final List<PointsExchangeGoods> list) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {
            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... params) {
                try {
                    // The exchange uses the member, the bill id, the selected goods and the
                    // logged-in user's id, and an MException is turned into a failed Result.
                    mMemberController.exchange(mBillId, mMember,
                            list, LoginManager.getInstance().getUserID());
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                // On failure the dialog stays open with the same selection, and mConsumePoints is
                // left as it was.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.operate_success);
                dismiss();
                // The local credits are reduced by the total that was checked before the exchange.
                // A member with 500 credits who exchanges 130 is reported to the listener with
                // 370.
                mMember.myCredits -= mConsumePoints;
                if (mSettingListener != null) {
                    mSettingListener.onSetting(mMember);
                }
            }
        }.execute();
    }
}

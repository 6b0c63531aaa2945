/*
 * Runs a two-pane points exchange screen: the left pane holds one store member and the goods
 * picked for them, and the right grid lists the exchangeable goods loaded from the server. A
 * member comes from the search dialog or from a card id typed into the hidden input, and
 * updateMemberView fills the left pane. Tapping grid items fills mExchangeAdapter, and every
 * change recomputes mConsumePoints. The exchange button checks the member, credits and selection,
 * shows a confirm dialog, then runs the controller exchange off the main thread. After success it
 * deducts the points locally, clears the left pane with a new bill id and reloads the grid.
 */
package com.norrilio.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IMemberController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.model.http.entity.PointsExchangeGoodsListRsp;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MemberPointsExchangeGoodsListAdapter;
import com.norrilio.ui.adapter.MemberSettingPointsExchangeGoodsListAdapter;
import com.norrilio.ui.adapter.PointsExchangeConfirmListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.CheckoutMemberSearchDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.setting.PointsExchangePointsSettingDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员积分兑换页面
 */
public class MemberPointsExchangeActivity extends BaseActivity {

    /**
     * 左侧会员信息布局
     */
    @ViewId(R.id.mMemberLayout)
    private View mMemberLayout;

    /**
     * 左侧空白页面布局
     */
    @ViewId(R.id.mEmptyLayout)
    private View mEmptyLayout;

    /**
     * mMemberAddButton加号按钮
     */
    @ViewId(R.id.mMemberAddButton)
    private View mMemberAddButton;

    /**
     * 更换会员
     */
    @ViewId(R.id.mMemberChangeButton)
    private View mMemberChangeButton;

    /**
     * 会员头像
     */
    @ViewId(R.id.mMemberHeadImage)
    private ImageView mMemberHeadImage;

    /**
     * 会员姓名
     */
    @ViewId(R.id.mMemberNameText)
    private TextView mMemberNameText;

    /**
     * 会员手机号码
     */
    @ViewId(R.id.mMemberPhoneText)
    private TextView mMemberPhoneText;

    /**
     * 会员等级
     */
    @ViewId(R.id.mMemberLevelText)
    private TextView mMemberLevelText;

    /**
     * 可用积分
     */
    @ViewId(R.id.mMemberPointsText)
    private TextView mMemberPointsText;

    /**
     * 兑换按钮
     */
    @ViewId(R.id.mExchangeButton)
    private View mExchangeButton;

    /**
     * 总积分
     */
    @ViewId(R.id.mTotalPointsText)
    private TextView mTotalPointsText;

    /**
     * 返回按钮
     */
    @ViewId(R.id.mBackButton)
    private View mBackButton;

    /**
     * 兑换记录按钮
     */
    @ViewId(R.id.mExchangeRecordButton)
    private View mExchangeRecordButton;

    /**
     * 添加兑换品按钮
     */
    @ViewId(R.id.mExchangeGoodsAddButton)
    private View mExchangeGoodsAddButton;

    /**
     * 已选兑换品列表
     */
    @ViewId(R.id.mListView)
    private ListView mListView;

    /**
     * 右侧可兑换商品列表
     */
    @ViewId(R.id.mGridView)
    private GridView mGridView;

    /**
     * 隐藏输入框
     */
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;

    /**
     * 外部扫描设备输入
     */
    private ExternalInputView mExternalInputView;

    /**
     * 会员控制器
     */
    @Autowired
    private IMemberController mMemberController;

    /**
     * 已选会员
     */
    private StoreMember mMember;

    /**
     * 已选兑换商品列表适配器
     */
    private MemberPointsExchangeGoodsListAdapter mExchangeAdapter;

    /**
     * 可设置积分的商品列表适配器
     */
    MemberSettingPointsExchangeGoodsListAdapter mAdapter;

    /**
     * 流水Id
     */
    private String mBillId = IdUtils.newId();

    /**
     * Total points needed for the current selection, rebuilt from scratch by
     * updateConsumePointsText. doExchangeButtonClick compares it with the member's credits,
     * startPointsExchange subtracts it after success, and resetLeftView sets it back to 0.
     */
    private int mConsumePoints;

    /**
     * 兑换商品空视图
     */
    private NoDataView mNoDataView;

    /**
     * setupView must run before startQueryData, because the query callback writes into mAdapter
     * and toggles mNoDataView, and both are created during setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_points_exchange);
        setupView();
        startQueryData(true);
        BDStatManager.getInstance().event(BaiduEventEnum.POINTS_EXCHANGE_PAGE_ENTER);
    }

    /**
     * setupView
     */
    private void setupView() {
        setViewClick(
                mBackButton,
                mMemberAddButton,
                mExchangeButton,
                mMemberChangeButton,
                mExchangeRecordButton,
                mExchangeGoodsAddButton
        );
        // The grid is set up first because it creates mNoDataView and mAdapter, which the add,
        // delete and query callbacks all rely on.
        setupGridView();
        setupListView();
        setupInputEdit();
    }

    /**
     * mListView
     */
    private void setupListView() {
        // The adapter starts empty, and its backing list is what updateConsumePointsText,
        // getExistGoods and doExchangeButtonClick iterate.
        mExchangeAdapter = new MemberPointsExchangeGoodsListAdapter(mActivity, new ArrayList<PointsExchangeGoods>());
        mListView.setAdapter(mExchangeAdapter);
        // The total is rebuilt from the whole list instead of from newValue, so any quantity
        // change, up or down, leaves the label consistent with every entry.
        mExchangeAdapter.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View view, double newValue, boolean isAdd) {
                updateConsumePointsText();
            }
        });
        mExchangeAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int position, int id) {
                // 0: 删除按钮
                if (id == 0) {
                    // Removing an entry without recomputing would leave its points in the total
                    // and in the credit check done at exchange time.
                    mExchangeAdapter.remove(position);
                    updateConsumePointsText();
                }
            }
        });
    }

    /**
     * updateConsumePointsText
     */
    private void updateConsumePointsText() {
        // Reset first so repeated calls do not accumulate; for example 100 points × 2 plus 50
        // points × 3 gives 350, and an empty list gives 0.
        mConsumePoints = 0;
        for (PointsExchangeGoods goods : mExchangeAdapter.getList()) {
            mConsumePoints += (goods.exchangePointsConfig * goods.selectNumber);
        }
        mTotalPointsText.setText(String.valueOf(mConsumePoints));
    }

    /**
     * setupInputEdit
     */
    private void setupInputEdit() {
        // Text arriving through the hidden mInputEdit is handed over as a member card id to
        // startQueryMemberByCardId.
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String input) {
                startQueryMemberByCardId(input);
            }
        });
        // start() is called again in both callbacks of startQueryMemberByCardId, after each lookup
        // finishes, whether it succeeded or failed.
        mExternalInputView.start();
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        if (view == mBackButton) {
            finish();
        } else if (view == mMemberAddButton || view == mMemberChangeButton) {
            // Both buttons open the same search dialog and differ only in the statistics event
            // they record.
            if (view == mMemberAddButton) {
                BDStatManager.getInstance().event(BaiduEventEnum.POINTS_EXCHANGE_CLICK_MEMBER);
            } else if (view == mMemberChangeButton) {
                BDStatManager.getInstance().event(BaiduEventEnum.POINTS_EXCHANGE_CLICK_CHANGE);
            }
            showMemberSearchDialog();
        } else if (view == mExchangeGoodsAddButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.POINTS_EXCHANGE_CLICK_ADD);
            showPointsExchangeGoodsAddDialog();
        } else if (view == mExchangeRecordButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.POINTS_EXCHANGE_CLICK_RECORD);
            startActivity(MemberPointsExchangeRecordActivity.class);
        } else if (view == mExchangeButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.POINTS_EXCHANGE_CLICK_OK);
            doExchangeButtonClick();
        }
    }

    /**
     * showMemberSearchDialog
     */
    private void showMemberSearchDialog() {
        CheckoutMemberSearchDialog dialog = new CheckoutMemberSearchDialog(mActivity);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                StoreMember member = dialog.getItem(i);
                // A member whose cardStatus maps to true is refused with a toast, and the dialog
                // stays open so another member can be picked.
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

    /**
     * setupGridView
     */
    private void setupGridView() {
        // The empty view sits on the window's decor view, and tapping its text opens the same add
        // dialog as the add button.
        mNoDataView = new NoDataView(getWindow().getDecorView());
        mNoDataView.setTopText(0);
        mNoDataView.setTextHtml(ResUtils.getString(R.string.exchange_goods_empty));
        mNoDataView.setOnNoDataTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPointsExchangeGoodsAddDialog();
            }
        });
        mAdapter = new MemberSettingPointsExchangeGoodsListAdapter(mActivity, new ArrayList<PointsExchangeGoods>());
        mGridView.setAdapter(mAdapter);
        // A tap puts the goods into the left selection, and a long press opens edit/delete;
        // returning true consumes the long press.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PointsExchangeGoods item = mAdapter.getItem(i);
                doItemClick(item);
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                PointsExchangeGoods data = mAdapter.getItem(i);
                showPointsExchangeGoodsOptDialog(data);
                return true;
            }
        });
    }

    /**
     * doItemClick
     *
     * @param item
     */
    private void doItemClick(PointsExchangeGoods item) {
        // Goods can only be selected once a member is set, since the credit check later needs
        // mMember.
        if (mMember == null) {
            ToastUtils.show(R.string.please_select_member_first);
            return;
        }
        // Entries are matched by id, so repeated taps on the same grid item raise one entry's
        // count instead of adding duplicates.
        PointsExchangeGoods goods = getExistGoods(item);
        if (goods == null) {
            goods = MappingUtils.mapping(item, PointsExchangeGoods.class);
            // A new entry starts at selectNumber 1.
            goods.selectNumber = 1;
            mExchangeAdapter.add(goods);
        } else {
            // Example: with stock 3 and selectNumber 3, the next tap gives 4 > 3, so a toast
            // appears and the count stays 3.
            if (goods.selectNumber + 1 > goods.stock) {
                ToastUtils.show(R.string.points_exchange_goods_not_enough);
                return;
            }
            goods.selectNumber++;
            mExchangeAdapter.notifyDataSetChanged();
        }
        updateConsumePointsText();
    }

    /**
     * getExistGoods
     *
     * @param item
     * @return
     */
    private PointsExchangeGoods getExistGoods(PointsExchangeGoods item) {
        for (PointsExchangeGoods goods : mExchangeAdapter.getList()) {
            // Returns the first selected entry whose id equals the grid item's id, or null when
            // none match.
            if (goods.id == item.id) {
                return goods;
            }
        }
        return null;
    }

    /**
     * showPointsExchangeGoodsOptDialog
     */
    private void showPointsExchangeGoodsOptDialog(final PointsExchangeGoods data) {
        // Order matters: the click handler treats position 0 as edit and position 1 as delete.
        List<ListDialog.Item> items = Lists.newArrayList();
        items.add(new ListDialog.Item(ResUtils.getString(R.string.edit)));
        items.add(new ListDialog.Item(ResUtils.getString(R.string.delete)));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_operate);
        dialog.setData(items);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    showPointsExchangeGoodsEditDialog(data);
                } else if (i == 1) {
                    showPointsExchangeGoodsDeleteConfirmDialog(data);
                }
            }
        }).show();
    }

    /**
     * 根据会员卡Id查询会员
     */
    private void startQueryMemberByCardId(String cardId) {
        mActivity.showLoading(R.string.loading_member_info);
        int storeId = StoreCache.getStoreId();
        Api.queryMemberByCardId(storeId, cardId, new OnApiCallback<ResultData<StoreMember>>() {
            @Override
            public void onSuccess(ResultData<StoreMember> rsp) {
                // Success and failure both dismiss the loading view and restart the external input
                // listener.
                mActivity.dismissLoading();
                mExternalInputView.start();
                // A server-side failure shows the server's message, while a successful reply with
                // no member shows a separate not-found toast.
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                if (rsp.data == null) {
                    ToastUtils.show(R.string.member_null);
                    return;
                }
                updateMemberView(rsp.data);
            }

            @Override
            public void onFailed(MException exception) {
                mActivity.dismissLoading();
                mExternalInputView.start();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    /**
     * updateMemberView
     *
     * @param member
     */
    private void updateMemberView(StoreMember member) {
        // Replaces the selected member, but the picked goods and total are not cleared here, so a
        // selection made for the previous member carries over.
        mMember = member;
        showLeftEmptyView(false);
        mMemberNameText.setText(mMember.memberName);
        mMemberLevelText.setText(mMember.levelName);
        mMemberPhoneText.setText(mMember.mobile);
        mMemberPointsText.setText(String.valueOf(mMember.myCredits));
        // A gender of 0 gets the male icon, and any other value gets the female icon.
        mMemberHeadImage.setImageResource(mMember.gender == 0 ? R.mipmap.ic_male : R.mipmap.ic_female);
    }

    /**
     * showLeftEmptyView
     *
     * @param show
     */
    private void showLeftEmptyView(boolean show) {
        // Exactly one of the empty layout and the member layout is visible at a time.
        mEmptyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mMemberLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * showRightEmptyView
     *
     * @param show
     */
    final void showRightEmptyView(boolean show) {
        mNoDataView.show(show);
        mGridView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * showPointsExchangeGoodsAddDialog
     */
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_SETTING)
    private void showPointsExchangeGoodsAddDialog() {
        // The activity reference lets the listener reach the package-private mAdapter.
        final MemberPointsExchangeActivity activity = this;
        PointsExchangePointsSettingDialog dialog = new PointsExchangePointsSettingDialog(mActivity);
        dialog.setTitle(R.string.add_exchange_goods);
        dialog.setOnSettingListener(new OnSettingListener<PointsExchangeGoods>() {
            @Override
            public void onSetting(PointsExchangeGoods data) {
                // The new goods is appended to the grid locally without a server reload, then the
                // empty view is rechecked.
                activity.mAdapter.add(data);
                showRightEmptyView(activity.mAdapter.isEmpty());
            }
        });
        dialog.show();
    }

    /**
     * showPointsExchangeGoodsEditDialog
     */
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_SETTING)
    private void showPointsExchangeGoodsEditDialog(PointsExchangeGoods data) {
        final MemberPointsExchangeActivity activity = this;
        PointsExchangePointsSettingDialog dialog = new PointsExchangePointsSettingDialog(mActivity);
        dialog.setTitle(R.string.add_exchange_goods);
        dialog.setData(data);
        // The callback's parameter shadows the method's data and is unused; the grid is only
        // redrawn.
        dialog.setOnSettingListener(new OnSettingListener<PointsExchangeGoods>() {
            @Override
            public void onSetting(PointsExchangeGoods data) {
                activity.mAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    /**
     * showPointsExchangeGoodsDeleteConfirmDialog
     */
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_DELETE)
    private void showPointsExchangeGoodsDeleteConfirmDialog(final PointsExchangeGoods item) {
        final MemberPointsExchangeActivity activity = this;
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_delete_points_exchange_goods);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion starts only from the right (delete) button; the left button just closes
                // the dialog.
                activity.startPointsExchangeGoodsDelete(item);
            }
        });
        dialog.show();
    }

    /**
     * startPointsExchangeGoodsDelete
     *
     * @param item
     */
    final void startPointsExchangeGoodsDelete(final PointsExchangeGoods item) {
        showLoading(false);
        int storeId = StoreCache.getStoreId();
        // The grid item is removed only after the server reports success. Any entry with the same
        // id already in the left selection stays there.
        Api.deletePointsExchangeGoods(storeId, item.id, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result rsp) {
                dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                ToastUtils.show(R.string.delete_success);
                mAdapter.remove(item);
                showRightEmptyView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException exception) {
                dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    /**
     * 查询可兑换商品列表
     */
    private void startQueryData(boolean showLoading) {
        // The first load passes true. The reload after an exchange passes false, because that path
        // has already dismissed its own loading view.
        if (showLoading) {
            mActivity.showLoading(false);
        }
        int storeId = StoreCache.getStoreId();
        Api.queryPointsExchangeGoodsList(storeId, new OnApiCallback<PointsExchangeGoodsListRsp>() {
            @Override
            public void onSuccess(PointsExchangeGoodsListRsp rsp) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                // The grid is replaced wholesale on success. On failure it keeps its previous
                // contents.
                mAdapter.clear();
                if (!CheckUtils.isEmpty(rsp.data)) {
                    mAdapter.addAll(rsp.data);
                }
                showRightEmptyView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException exception) {
                mActivity.dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    /**
     * 点击兑换按钮
     */
    private void doExchangeButtonClick() {
        // Checks run in order: member present, enough credits, then a non-empty selection.
        if (mMember == null) {
            ToastUtils.show(R.string.member_empty);
            return;
        }
        // Example: credits 300 and a selection costing 350 gives 300 < 350, so the exchange is
        // refused before any dialog opens.
        if (mMember.myCredits < mConsumePoints) {
            ToastUtils.show(R.string.points_not_enough);
            return;
        }
        final List<PointsExchangeGoods> list = new ArrayList<>();
        for (PointsExchangeGoods goods : mExchangeAdapter.getList()) {
            // Entries with a count of 0 or less are skipped. Each kept entry gets
            // exchangeGoodsTypeNum copied from selectNumber, which changes the adapter's own
            // objects.
            if (goods.selectNumber <= 0) {
                continue;
            }
            goods.exchangeGoodsTypeNum = goods.selectNumber;
            list.add(goods);
        }
        if (CheckUtils.isEmpty(list)) {
            ToastUtils.show(R.string.points_exchange_empty);
            return;
        }
        showPointsExchangeConfirmDialog(list);
    }

    /**
     * showPointsExchangeConfirmDialog
     */
    private void showPointsExchangeConfirmDialog(final List<PointsExchangeGoods> list) {
        PointsExchangeConfirmListAdapter adapter = new PointsExchangeConfirmListAdapter(mActivity, list);
        ListDialog dialog = new ListDialog(mActivity, 2.5f);
        dialog.setTitle(R.string.goods_exchange_list);
        dialog.setAlterHintText(R.string.exchange_alter_hint);
        dialog.setAdapter(adapter);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exchange starts only when the right (ok) button is pressed in the confirm
                // dialog.
                startPointsExchange(list);
            }
        });
        dialog.show();
    }

    /**
     * startPointsExchange
     *
     * @param list
     */
    private void startPointsExchange(final List<PointsExchangeGoods> list) {
        mActivity.showLoading(false);
        // The exchange runs in doInBackground off the main thread. An MException is turned into a
        // failed Result, so onPostExecute handles success and failure the same way on the UI
        // thread.
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                try {
                    // mBillId changes only in resetLeftView after a success, so retrying after a
                    // failed exchange sends the same bill id.
                    mMemberController.exchange(mBillId, mMember, list, LoginManager.getInstance().getUserID());
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result rsp) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                // This must run before resetLeftView, which zeroes mConsumePoints. Example: 500
                // credits minus 350 leaves 150, which updateMemberView then shows.
                mMember.myCredits -= mConsumePoints;
                ToastUtils.show(R.string.operate_success);
                resetLeftView();
                // The grid is reloaded from the server without a loading indicator so it reflects
                // the current data after the exchange.
                startQueryData(false);
            }
        }.execute();
    }

    /**
     * resetLeftView
     */
    private void resetLeftView() {
        // Clears the total, issues a fresh bill id for the next exchange, redraws the same member
        // with updated credits, empties the selection and shows 0.
        mConsumePoints = 0;
        mBillId = IdUtils.newId();
        updateMemberView(mMember);
        mExchangeAdapter.clear();
        mTotalPointsText.setText(String.valueOf(0));
    }

}

/*
 * Shows a store's coupon configurations in a paged list and lets staff create, edit, issue more
 * of, or delete each one. setupView binds the list, its tap, long-press and child-click listeners
 * and the two buttons. onSetupViewFinish then shows a loading indicator and calls
 * startRefreshData. Each loaded page arrives through startLoadMoreData and is appended to the
 * inherited adapter using the inherited offset, limit and load-more container. Row actions go
 * through a shared operation menu whose dialogs finish by reloading the list, updating a row in
 * place, or removing it.
 */
package com.norrilio.ui.fragment.promote;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IPromoteActiveController;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.PromoteCouponConfigListRsp;
import com.norrilio.ui.activity.PromoteCouponUseRecordActivity;
import com.norrilio.ui.adapter.PromoteCouponListAdapter;
import com.norrilio.ui.dialog.CouponCustomShowDialog;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.setting.CouponSettingDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainPromoteCouponFragment extends BaseLmFragment {

    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mContentLayout)
    private View mContentLayout;

    @ViewId(R.id.mAddButton)
    private TextView mAddButton;
    @ViewId(R.id.mCreateButton)
    private View mCreateButton;
    /**
     * Hidden by default; setupView makes it visible only for chain stores.
     */
    @ViewId(R.id.mScopeIndex)
    private View mScopeIndex;

    @Autowired
    private IPromoteActiveController mPromoteActiveController;

    /**
     * Built in setupNoDataView and toggled against mContentLayout by showNoDataView, so it must
     * exist before the first page result arrives.
     */
    private NoDataView mNoDataView;

    /**
     * The adapter starts with an empty list; rows only arrive from the paged load started in
     * onSetupViewFinish.
     */
    @Override
    public void setupView(View view) {
        setupNoDataView(view);
        setViewClick(mAddButton, mCreateButton);

        mAdapter = new PromoteCouponListAdapter(mActivity, new ArrayList<>());
        mListView.setAdapter(mAdapter);

        // A tap and a long-press both open the same operation menu for the row.
        mListView.setOnItemClickListener((parent, view1, position, id) -> {
            PromoteCouponVo item = (PromoteCouponVo) mAdapter.getItem(position);
            doItemClick(item);
        });
        mAdapter.setOnChildClickListener((view12, position, childPosition) -> {
            // Only child index 0 of a row reacts; it opens the usage records for that coupon
            // instead of the menu.
            if (childPosition == 0) {
                PromoteCouponVo item = (PromoteCouponVo) mAdapter.getItem(position);
                doItemQuantityClick(item);
            }
        });

        mListView.setOnItemLongClickListener((parent, view13, position, id) -> {
            PromoteCouponVo item = (PromoteCouponVo) mAdapter.getItem(position);
            doItemClick(item);
            // Returning true consumes the long-press.
            return true;
        });

        if(StoreCache.isChain()){
            mScopeIndex.setVisibility(View.VISIBLE);
        }
    }

    private void showConfigDeleteDialog(PromoteCouponVo item) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_delete_coupon_config);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(v -> startConfigDelete(item)).show();
    }

    /**
     * Menu positions map to actions by index: 0 edit, 1 make, 2 delete, so reordering the items
     * means changing the branches below to match.
     */
    private void doItemClick(PromoteCouponVo item) {
        List<ListDialog.Item> list = new ArrayList<>();
        list.add(new ListDialog.Item(ResUtils.getString(R.string.edit)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.coupon_config_make)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.delete)));

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_operate);
        dialog.setData(list);
        dialog.setOnItemClickListener((parent, view, position, id) -> {
                if (position == 0) {
                    showConfigEditDialog(item);
                } else if (position == 1) {
                    showConfigMakeDialog(item);
                } else if (position == 2) {
                    showConfigDeleteDialog(item);
                }
        }).show();
    }

    /**
     * Asks for how many coupons to issue, at most four digits (up to 9999).
     */
    private void showConfigMakeDialog(PromoteCouponVo item) {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_coupon_config_make_number);
        dialog.setMaxLength(4);
        // Keeps the dialog open on OK so invalid input can be rejected and re-entered.
        dialog.setClickOkDismiss(false);
        dialog.setOnOkListener(v -> {
            int number = ParseUtils.parseInt(dialog.getNumber());
            // For example, "0" gives 0 and is rejected with the prompt shown again as a toast,
            // while "25" closes the dialog and calls startConfigMake(item, 25).
            if (number <= 0) {
                ToastUtils.show(R.string.input_coupon_config_make_number);
                return;
            }
            dialog.dismiss();
            startConfigMake(item, number);
        }).show();
    }

    /**
     * Saving an edit reloads the whole list rather than patching the single row.
     */
    private void showConfigEditDialog(PromoteCouponVo data) {
        CouponSettingDialog dialog = new CouponSettingDialog(mActivity);
        dialog.setTitle(R.string.update_coupon);
        dialog.setData(data);
        dialog.setOnSettingListener(new OnSettingListener<PromoteCouponVo>() {
            @Override
            public void onSetting(PromoteCouponVo vo) {
                startRefreshData();
            }
        });
        dialog.show();
    }

    private void doItemQuantityClick(PromoteCouponVo item) {
        // The selected coupon is handed to the record screen under the key "KEY_COUPON".
        startActivity(PromoteCouponUseRecordActivity.class, "KEY_COUPON", item);
    }


    private void setupNoDataView(View view) {
        mNoDataView = new NoDataView(view);
        mNoDataView.setImage(R.mipmap.ic_promote_coupon_empty);
        mNoDataView.setTopText(R.string.coupon);
        mNoDataView.setText(R.string.coupon_empty_hint);
    }

    /**
     * An empty result hides the content layout and shows the placeholder, and the reverse when
     * rows exist.
     */
    protected void showNoDataView(boolean isShow) {
        mNoDataView.show(isShow);
        mContentLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSetupViewFinish() {
        showLoading(false);
        startRefreshData();
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mAddButton) {
            doAddButtonClick();
        } else if (view == mCreateButton) {
            doCreateButtonClick();
        }
    }

    /**
     * Same settings dialog as editing but with no data set, so it creates a new configuration and
     * reloads the list on save.
     */
    private void doCreateButtonClick() {
        CouponSettingDialog dialog = new CouponSettingDialog(mActivity);
        dialog.setTitle(R.string.add_coupon);
        dialog.setOnSettingListener(new OnSettingListener<PromoteCouponVo>() {
            @Override
            public void onSetting(PromoteCouponVo vo) {
                startRefreshData();
            }
        });
        dialog.show();
    }

    /**
     * Only opens a display dialog and does not touch the list.
     */
    protected void doAddButtonClick() {
        new CouponCustomShowDialog(mActivity).show();
    }

    /**
     * Requests one page using the current offset and limit. The offset only advances on a
     * successful response, so after a failure the same page is requested again.
     */
    @Override
    protected void startLoadMoreData() {
        Api.queryPromoteCouponConfigList(StoreCache.getStoreId(),mOffSet, mLimit, new OnApiCallback<PromoteCouponConfigListRsp>() {
            @Override
            public void onSuccess(PromoteCouponConfigListRsp rsp) {
                dismissLoading();
                // A response that arrives but reports failure is treated like a network failure:
                // toast the message and end the load with the same flags.
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                if (!CheckUtils.isEmpty(rsp.data)) {
                    mAdapter.addAll(rsp.data);
                }
                addOffset();
                // The second flag is whether this page returned anything. For example, a page of
                // 20 items gives (false, true), a later empty page gives (false, false), and an
                // empty first page gives (true, false) and shows the no-data view.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(rsp.data));
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException exception) {
                dismissLoading();
                ToastUtils.show(exception.getMessage());
                mLoadMoreContainer.loadMoreFinish(false, true);
            }
        });
    }

    /**
     * Runs only after the confirm dialog's delete button is pressed. On success the row is removed
     * from the adapter locally without reloading.
     */
    private void startConfigDelete(PromoteCouponVo item) {
        mActivity.showLoading(false);
        Api.deletePromoteCouponConfig(StoreCache.getStoreId(), item.id, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result rsp) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                mAdapter.remove(item);
            }

            @Override
            public void onFailed(MException exception) {
                mActivity.dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    /**
     * On success the issued count is added to the row in place. For example, a createNumber of 100
     * with number 25 becomes 125, and notifyDataSetChanged redraws the list.
     */
    private void startConfigMake(PromoteCouponVo item, int number) {
        mActivity.showLoading(false);
        Api.makePromoteCouponConfig(StoreCache.getStoreId(), item.id, number, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result rsp) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                item.createNumber += number;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(MException exception) {
                mActivity.dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_promote_coupon;
    }
}

/*
 * Hosts the stock management screen, which has a menu of six buttons and six fragments kept in the
 * same order: stock query, stock in, stock out, inventory, allocation and stock alerts. On
 * creation it selects either the alert entry, when the launching intent asks for it, or the first
 * visible entry. It then wires the alert-settings button and requests the store's stock alert
 * totals for the alert label. getMenuViewList hides the allocation entry for non-chain stores and
 * the query entry for users without the stock query privilege, and this decides which entry is
 * selected by default.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuStockAlertCollectRsp;
import com.norrilio.ui.activity.base.BaseMenuActivity;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.fragment.stockmanage.GoodsStockAllocateFragment;
import com.norrilio.ui.fragment.stockmanage.GoodsStockInFragment;
import com.norrilio.ui.fragment.stockmanage.GoodsStockInventoryFragment;
import com.norrilio.ui.fragment.stockmanage.GoodsStockOutFragment;
import com.norrilio.ui.fragment.stockmanage.GoodsStockQueryV2Fragment;
import com.norrilio.ui.fragment.stockmanage.MenuStockAlertQueryFragment;
import com.norrilio.ui.manager.GuideManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.StoreRenewalManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class StockManageActivity extends BaseMenuActivity {
    @ViewId(R.id.mQueryButton)
    private View mQueryButton;
    @ViewId(R.id.mInButton)
    private View mInButton;
    @ViewId(R.id.mOutButton)
    private View mOutButton;
    @ViewId(R.id.mInventoryButton)
    private View mInventoryButton;
    @ViewId(R.id.mGoodsStockAlertButton)
    private View mGoodsStockAlertButton;
    @ViewId(R.id.mGoodsAllocateButton)
    private View mGoodsAllocateButton;
    @ViewId(R.id.mGoodsStockAlertSettingButton)
    private View mGoodsStockAlertSettingButton;
    @ViewId(R.id.mGoodsStockAlertText)
    private TextView mGoodsStockAlertText;

    @Override
    protected int getMenuContentRes() {
        return R.layout.activity_stock_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideManager.getInstance().showStockManage(this);

        // The extra lets callers open straight on the alert page; any other value falls back to
        // the first visible entry.
        String intent_key_page = (String) getIntent().getSerializableExtra("KEY_PAGE");
        if (CheckUtils.isEquals(intent_key_page, "PAGE_STOCK_ALERT")) {
            selectMenuView(mGoodsStockAlertButton);
        } else {
            // select the first visible menu entry
            for (View view : mMenuViewList) {
                // Entries hidden by getMenuViewList are skipped, so a user without the query
                // privilege starts on stock in rather than on query.
                if (view.getVisibility() != View.VISIBLE) {
                    continue;
                }

                selectMenuView(view);
                break;
            }
        }

        StoreRenewalManager.getInstance().checkShowHintActivity();
        setViewClick(mGoodsStockAlertSettingButton);
        startQueryMenuStockAlertCollectData();
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);

        if (view == mGoodsStockAlertSettingButton) {
            startActivity(MenuStockAlertSettingActivity.class);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected List<View> getMenuViewList() {
        // Hidden buttons stay in the list and only their visibility changes, so each button keeps
        // the same position as its fragment in getFragmentList.
        List<View> list = Lists.newArrayList(
                mQueryButton, mInButton, mOutButton, mInventoryButton, mGoodsAllocateButton, mGoodsStockAlertButton);

        if (!StoreCache.isChain()) {
            mGoodsAllocateButton.setVisibility(View.GONE);
        }

        if (!LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.SETTING_STOCK_QUERY)) {
            mQueryButton.setVisibility(View.GONE);
        }

        return list;
    }

    @Override
    protected List<BaseFragment> getFragmentList() {
        List<BaseFragment> list = Lists.newArrayList();

        // The order matches getMenuViewList entry for entry: query, in, out, inventory, allocate,
        // alert.
        list.add(new GoodsStockQueryV2Fragment());
        list.add(new GoodsStockInFragment());
        list.add(new GoodsStockOutFragment());
        list.add(new GoodsStockInventoryFragment());
        list.add(new GoodsStockAllocateFragment());
        list.add(new MenuStockAlertQueryFragment());

        return list;
    }

    private void startQueryMenuStockAlertCollectData() {

        // The label shows zero until the request answers; a failed result or a failed call leaves
        // this zero in place.
        mGoodsStockAlertText.setText(Html.fromHtml(
                ResUtils.getString(R.string.stock_alert_fmt, 0)));

        // The store id is the only filter passed; the four nulls leave the remaining query
        // parameters unset.
        Api.getMenuStockAlertStockCollect(
                StoreCache.getStoreId(), null, null, null, null,
                new OnApiCallback<MenuStockAlertCollectRsp>() {

                    @Override
                    public void onSuccess(MenuStockAlertCollectRsp rsp) {
                        if (ResultHelper.isFailed(rsp)) {
                            return;
                        }

                        // The label shows the sum of both counts, so lowUnitNumber 3 and
                        // highUnitNumber 2 display as 5.
                        int sumUnitNumber = rsp.data.lowUnitNumber + rsp.data.highUnitNumber;
                        mGoodsStockAlertText.setText(Html.fromHtml(
                                ResUtils.getString(R.string.stock_alert_fmt, sumUnitNumber)));
                    }

                    @Override
                    public void onFailed(MException e) {

                    }
                });
    }

}

/*
 * Runs a right-side dialog for adding several retail goods to one category in two stages. Barcodes
 * come from scanner input into the default field, from a hand-input keyboard, or from a server
 * auto-create call. Each new barcode becomes a MenuVo inserted just before a trailing placeholder
 * row, and a background lookup may prefill its name, price and image. doNext drops rows without
 * barcodes and shows the edit list. doOk validates every goods and unit, then saves them off the
 * UI thread and hands the saved list to the setting listener. Both adapters share mInsertList, so
 * every change refreshes both.
 */
package com.norrilio.ui.dialog.retail;

import android.os.AsyncTask;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.MenuUnitCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.setting.RetailGoodsAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BarcodeAutoCreateRsp;
import com.norrilio.model.http.entity.GoodsFromBarcodeRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.retail.RetailGoodsEditListAdapter;
import com.norrilio.ui.adapter.retail.RetailGoodsInsertListAdapter;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.listener.OnGoodsNameEditListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.SearchGoodsView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 零售批量添加
 *
 */
public class RetailGoodsBatchAddSettingDialog extends BaseSettingDialog<List<MenuVo>> {

    @ViewId(R.id.mDefaultEdit)
    private EditText mDefaultEdit;
    @ViewId(R.id.mInsertLayout)
    private View mInsertLayout;
    @ViewId(R.id.mInsertListView)
    private ListView mInsertListView;
    @ViewId(R.id.mNextButton)
    private View mNextButton;
    @ViewId(R.id.mEditListView)
    private ListView mEditListView;

    /**
     * Adapter for the first stage, which shows scanned barcodes with per-row actions; it is bound
     * to the list view in setupListView.
     */
    private RetailGoodsInsertListAdapter mInsertAdapter;
    /**
     * Adapter for the second stage, where goods details are edited; it is only attached to
     * mEditListView in doNext.
     */
    private RetailGoodsEditListAdapter mEditAdapter;
    /**
     * The one list that backs both adapters, so adding, removing or filling in a MenuVo here is
     * seen by both stages. While barcodes are being added, its last element is the placeholder
     * from newDefaultGoods.
     */
    private List<MenuVo> mInsertList;

    /**
     * Feeds scanned text from mDefaultEdit into createGoods; it is started in
     * setupExternalInputView and destroyed in dismissFinish.
     */
    private ExternalInputView mExternalInputView;
    private SearchGoodsView mSearchGoodsView;

    /**
     * Target category for every goods created here. createGoods and startAddRetailGoods read its
     * MenuTypeID without a null check, so setCategory must be called before any barcode is added.
     */
    public MenuSecondCategoryVo mCategory;

    @Autowired
    private IMenuSettingController mMenuSettingController;

    /**
     * setupView runs here rather than at show time, so both adapters already exist when
     * setCategory calls mEditAdapter.
     */
    public RetailGoodsBatchAddSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }

    @Override
    public void show() {
        super.show();
    }

    public void setCategory(MenuSecondCategoryVo category) {
        mCategory = category;
        // The member price column is shown only when all three hold: member cards are enabled,
        // member prices are enabled, and this category allows member discount.
        final boolean showMember = SubjectCache.isEnableMemberCard() && MemberConfigCache.enableMemberPrice() && mCategory.enableMemberDiscount;
        boolean showStock = CommonConfigCache.stockSwitch() && mCategory.enableStock;
        boolean showCostPrice = CommUtils.isShowCostPrice();
        mEditAdapter.showMemberStockView(showMember, showCostPrice, showStock);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_retail_goods_batch_add_setting;
    }

    private void setupView() {
        // OK stays hidden during barcode entry and is only revealed, relabelled as Save, by
        // doNext; Next is the only way forward from the first stage.
        mOkButton.setVisibility(View.GONE);
        setViewClick(mBackButton, mOkButton, mNextButton);
        setupExternalInputView();
        setupListView();

        // The goods-name suggestion popup is created last, after the adapters, because the edit
        // adapter's name listener in setupListView uses it.
        mSearchGoodsView = new SearchGoodsView(mFindView);
    }

    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mDefaultEdit, false);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String str) {
                createGoods(str);
            }
        });
        mExternalInputView.start();
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        mExternalInputView.destroy();
    }

    private void setupListView() {
        // Row focus is turned off, presumably so taps and key events do not pull focus away from
        // the scanner field mDefaultEdit.
        mInsertListView.setItemsCanFocus(false);
        mInsertListView.setFocusable(false);

        mInsertList = Lists.newArrayList();

        mInsertAdapter = new RetailGoodsInsertListAdapter(mActivity, mInsertList);
        mEditAdapter = new RetailGoodsEditListAdapter(mActivity, mInsertList);

        mInsertListView.setAdapter(mInsertAdapter);

        // Child positions map to row actions: 0 edits the row's extra barcodes, 1 deletes the row,
        // 2 opens hand input and 3 requests a server barcode. Only positions 0 and 1 use the
        // tapped row; 2 and 3 add a new row.
        mInsertAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int groupPosition, int position) {
                MenuVo vo = mInsertList.get(groupPosition);
                if (position == 0) {
                    showMoreCodeDialog(vo);
                } else if (position == 1) {
                    deleteGoods(vo);
                } else if (position == 2) {
                    showHandInputDialog();
                } else if (position == 3) {
                    startAutoCreateBarcode();
                }
            }
        });

        mEditAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int groupPosition, int position) {
                if (position == 0) {
                    deleteGoods(mInsertList.get(groupPosition));
                }
            }
        });

        // Each edit of a name field re-targets the shared search popup at that field, runs the
        // search for its current text, and moves the popup next to it.
        mEditAdapter.mGoodsNameEditListener = new OnGoodsNameEditListener() {
            @Override
            public void afterTextChanged(MenuVo goods, EditText editText, Editable editable) {
                mSearchGoodsView.setData(editText,false);
                String text = editText.getText().toString();
                mSearchGoodsView.doAfterTextChanged(editText, text);
                setSearchGoodsViewPosition(editText);
            }
        };

        // Seeds the trailing placeholder row, MenuID "0" and no barcodes. createGoods inserts
        // before it, and doNext removes it because it has no barcode list.
        mInsertList.add(newDefaultGoods());

        notifyDataSetChanged();
    }

    /**
     * Puts the popup above the field when the field is low on screen, otherwise below it. For
     * example, with a window y of 600, title bar 60 and margin 20, y is 520; on a 1080 px screen
     * the threshold is 360, so the popup top becomes 520 minus the popup height.
     */
    private void setSearchGoodsViewPosition(EditText editText){
        int location[] = new int[2];
        editText.getLocationInWindow(location);
        float y = location[1] - mActivity.getResources().getDimensionPixelSize(R.dimen.title_bar_height)- mActivity.getResources().getDimensionPixelSize(R.dimen.comm_margin);
        LogUtils.d("y="+y+" editText.getHeight()="+editText.getHeight()+"  mSearchGoodsView.getHeight()="+mSearchGoodsView.getHeight());
        if (y > DeviceUtils.screenH/3.0f){
            mSearchGoodsView.setY(y-mSearchGoodsView.getHeight());
        }else{
            mSearchGoodsView.setY(y + editText.getHeight());
        }

    }


    /**
     * Asks the server for one new barcode for the current store and adds only the first code
     * returned. An empty list adds nothing, and a failed result or call shows its message.
     */
    private void startAutoCreateBarcode() {
        mActivity.showLoading(false);
        Api.barcodeAutoCreate(StoreCache.getStoreId(), 1, new OnApiCallback<BarcodeAutoCreateRsp>() {
            @Override
            public void onSuccess(BarcodeAutoCreateRsp result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                String barCode = CheckUtils.isEmpty(result.data) ? null : result.data.get(0);
                if (!CheckUtils.isEmpty(barCode)) {
                    createGoods(barCode);
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        }
        );
    }

    /**
     * The keyboard is put in text mode with at most 18 characters. An empty entry is rejected with
     * a toast, and otherwise goes through createGoods, where duplicate checking still applies.
     */
    private void showHandInputDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.hand_input_bar_code);
        dialog.setMaxLength(18);
        dialog.setIsNumberInput(false);
        dialog.setOnOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = dialog.getNumber();
                        if (CheckUtils.isEmpty(text)) {
                            ToastUtils.show(R.string.barcode_null);
                            return;
                        }
                        createGoods(text);
                    }
                })
                .setOnDismissListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * Removing the last remaining row closes the whole dialog instead of leaving an empty list.
     * List removal uses MenuVo.equals, so the removed entry is the first one equal to the goods.
     */
    private void deleteGoods(MenuVo goods) {
        mInsertList.remove(goods);
        notifyDataSetChanged();

        if (mInsertList.isEmpty()) {
            dismiss();
        }
    }


    /**
     * The duplicate check excludes this goods itself, so it can keep its own codes while still
     * clashing with any other row. Saving an empty code list removes the goods entirely. On
     * dismiss, focus returns to the scanner field so scanning can resume.
     */
    private void showMoreCodeDialog(final MenuVo goods) {
        final RetailMoreCodeSettingDialog dialog = new RetailMoreCodeSettingDialog(mActivity);
        dialog.setTitle(R.string.set_more_code);
        dialog.setData(goods);
        dialog.show();
        dialog.setOnMoreCodeSettingListener(new RetailMoreCodeSettingDialog.OnMoreCodeSettingListener() {
            @Override
            public boolean isBarCodeExist(String code) {
                return isExist(goods,code);
            }

            @Override
            public void onMoreCodeSetting(List<StoreMenuBarCode> data) {
                dialog.dismiss();
                goods.barCodeList = data;
                if (CheckUtils.isEmpty(data)) {
                    mInsertList.remove(goods);
                }
                notifyDataSetChanged();
            }
        });
        dialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultEdit.requestFocus();
            }
        });
    }

    /**
     * Both adapters are refreshed together because they share mInsertList.
     */
    private void notifyDataSetChanged() {
        mInsertAdapter.notifyDataSetChanged();
        mEditAdapter.notifyDataSetChanged();
    }

    private MenuVo newDefaultGoods() {
        MenuVo vo = new MenuVo();
        vo.MenuID = "0";
        return vo;
    }

    /**
     * A barcode already on any row is rejected with a toast, not added again. The new goods gets a
     * fresh id, the category's type, type "normal", unit type 2 and a single barcode entry.
     * Inserting at size-1 keeps the placeholder last: with [placeholder] the goods goes to index
     * 0, giving [goods, placeholder]. This assumes the list holds at least the placeholder.
     */
    private void createGoods(String barCode) {
        if(isExist(null,barCode)){
            return;
        }
        MenuVo vo = new MenuVo();
        vo.MenuID = IdUtils.newId();
        vo.BarCode = barCode;
        vo.MenuName = "";
        vo.MenuTypeID = mCategory.MenuTypeID;
        vo.MenuTypeName = mCategory.MenuTypeName;
        vo.goodsType = "normal";
        vo.menuUnitType = 2;
        vo.barCodeList = Lists.newArrayList(newShopGoodsBarCode(vo.MenuID, barCode));
        int position = mInsertList.size() - 1;
        mInsertList.add(position, vo);
        notifyDataSetChanged();
        startSearchBarCodeInfo(vo, barCode);
    }

    /**
     * Scans every barcode of every row except goods, compared by reference; a null goods excludes
     * nothing. It shows the duplicate toast itself before returning true, so callers only need to
     * stop.
     */
    private boolean isExist(MenuVo goods,String barCode) {
        for (MenuVo vo : mInsertList) {
            if ((vo != goods) && !CheckUtils.isEmpty(vo.barCodeList)){
                for (StoreMenuBarCode bar : vo.barCodeList) {
                    if (CheckUtils.isEquals(barCode, bar.barCode)) {
                        ToastUtils.show(ResUtils.getString(R.string.barcode_exist_format, barCode));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private StoreMenuBarCode newShopGoodsBarCode(String goodsCode, String barCode) {
        StoreMenuBarCode bar = new StoreMenuBarCode();
        bar.barCode = barCode;
        bar.menuId = goodsCode;
        return bar;
    }

    /**
     * Prefills only when the lookup succeeds with a non-empty name and the goods' name is still
     * empty. This way a name the user already typed is never overwritten by a late reply. The
     * image URL is used for both small and large pictures. Failures are silently ignored, and only
     * the insert adapter is refreshed.
     */
    private void startSearchBarCodeInfo(final MenuVo goods, String barCode) {
        Api.queryGoodsFromBarcode(StoreCache.getStoreId(), barCode, new OnApiCallback<GoodsFromBarcodeRsp>() {
            @Override
            public void onSuccess(GoodsFromBarcodeRsp result) {
                if (ResultHelper.isSuccess(result) && result.data != null && !CheckUtils.isEmpty(result.data.MenuName)) {
                    if (CheckUtils.isEmpty(goods.MenuName)) {
                        goods.MenuName = result.data.MenuName;
                        goods.MenuPrice1 = result.data.MenuPrice1;
                        goods.picSmallUrl = result.data.image;
                        goods.picLargeUrl = result.data.image;
                        mInsertAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailed(MException e) {
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        // Any rows, including the lone placeholder, trigger a discard confirmation; only an empty
        // list closes at once.
        if (v == mBackButton) {
            if (!CheckUtils.isEmpty(mInsertList)) {
                showConfirmDialog();
                return;
            }
            dismiss();
        } else if (v == mOkButton) {
            doOk();
        } else if (v == mNextButton) {
            doNext();
        }
    }

    private void showConfirmDialog() {
        SystemUtils.hideKeyboard(mActivity);
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.ok_goods_discarded);
        dialog.setLeftButton(R.string.not_discard);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }).show();
    }

    /**
     * Checks each goods in order and stops at the first failure with a toast. Changes already made
     * to earlier units persist even then: generated price codes, MenuPrice3 defaults and cached
     * unit names. Saving goes ahead only when every goods passes.
     */
    private void doOk() {
        if (CheckUtils.isEmpty(mInsertList)) {
            ToastUtils.show(R.string.goods_null);
            return;
        }

        boolean isCostHigh = false;

        for (MenuVo vo : mInsertList) {
            if (CheckUtils.isEmpty(vo.MenuName)) {
                ToastUtils.show(R.string.name_null);
                return;
            }
            // Rejects two units of one goods with the same MenuUnit text, and names the first
            // repeated value in the toast.
            String repeatUnitStr = CommUtils.getFirstRepeatText(vo.menuUnitList, "MenuUnit");
            if (!CheckUtils.isEmpty(repeatUnitStr)) {
                ToastUtils.show(R.string.unit_repeat_format, repeatUnitStr);
                return;
            }
            for(MenuUnitVo unitInfo : vo.menuUnitList){
                // A blank unit name is accepted only when the goods has exactly one unit.
                if (CheckUtils.isEmpty(unitInfo.MenuUnit) && vo.menuUnitList.size()>1) {
                    ToastUtils.show(R.string.unit_null);
                    return;
                }
                if (CheckUtils.isEmpty(unitInfo.menuBarCodeList)) {
                    ToastUtils.show(R.string.barcode_null);
                    return;
                }
                if (CheckUtils.isEmpty(unitInfo.menuUnitPriceCode)){
                    unitInfo.menuUnitPriceCode =IdUtils.newId();
                }
                // For unit type 3, every unit after the first must have a rate above 1; a rate of
                // 1 or less there is refused.
                if(vo.menuUnitType == 3){
                    if(unitInfo.unitRate <= 1 && vo.menuUnitList.indexOf(unitInfo) > 0) {
                        ToastUtils.show(R.string.input_unit_rate);
                        return;
                    }
                }
                // Commission type 1 is a rate, so its value must lie between 0 and 1 inclusive,
                // for example 0.05 passes and 5 fails.
                if(unitInfo.commissionType == 1) {
                    if (unitInfo.commissionValue < 0 || unitInfo.commissionValue > 1) {
                        ToastUtils.show(R.string.input_commission_rate);
                        return;
                    }
                }

                // A missing or non-positive MenuPrice3 falls back to MenuPrice1. A sale price
                // below cost, MenuPrice1 < MenuPrice0, flags the batch for the cost warning.
                if (unitInfo.MenuPrice3 <= 0) {
                    unitInfo.MenuPrice3 = unitInfo.MenuPrice1;
                }
                if (unitInfo.MenuPrice1 < unitInfo.MenuPrice0) {
                    isCostHigh = true;
                }
            }
            MenuUnitCache.save(vo.MenuUnit);
            if (!CheckUtils.isEmpty(vo.menuPropertyList)) {
                for (StoreMenuProperty property : vo.menuPropertyList) {
                    if (CheckUtils.isEmpty(property.content)) {
                        ToastUtils.show(R.string.menu_property_content_null);
                        return;
                    }
                }
            }
        }

        // The below-cost warning appears only when the cost-price switch is on. Otherwise, or
        // after the user confirms Save, the whole list is submitted.
        if (CommonConfigCache.costPriceSwitch() && isCostHigh) {
            showCostPriceHighWarnDialog();
        } else {
            startAddRetailGoods(mInsertList);
        }
    }

    private void showCostPriceHighWarnDialog() {
        SystemUtils.hideKeyboard(mActivity);
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.cost_price_high_warn);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.save);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAddRetailGoods(mInsertList);
                    }
                })
                .show();
    }

    /**
     * Size 1 means only the placeholder remains, so at least one scanned goods is required to move
     * on.
     */
    private void doNext() {
        if (mInsertList.size() <= 1) {
            ToastUtils.show(R.string.goods_null);
            return;
        }

        setTitle(R.string.edit_goods_info);
        mOkButton.setVisibility(View.VISIBLE);
        mOkButton.setText(R.string.save);

        // 去掉没有条码的数据
        List<MenuVo> removeList = new ArrayList<>();
        // Removes every barcode-less row, which includes the placeholder, so the edit stage and
        // saving see only real goods.
        for (MenuVo vo : mInsertList) {
            if (CheckUtils.isEmpty(vo.barCodeList)) {
                removeList.add(vo);
            }
        }
        mInsertList.removeAll(removeList);
        notifyDataSetChanged();

        mInsertLayout.setVisibility(View.GONE);
        mEditListView.setVisibility(View.VISIBLE);
        // The edit adapter is attached only here, so its list view stays empty until the user
        // moves to the second stage.
        mEditListView.setAdapter(mEditAdapter);
    }

    /**
     * The controller call runs in doInBackground, and any MException becomes a failed ResultData
     * instead of escaping the task. onPostExecute runs on the UI thread, clears the loading state,
     * and shows the failure message or closes the dialog. It then passes the saved goods to
     * mSettingListener when one is set.
     */
    private void startAddRetailGoods(final List<MenuVo> list) {
        mActivity.showLoading(false);
        AsyncTask<Void, Void, ResultData<List<MenuVo>>> task = new AsyncTask<Void, Void, ResultData<List<MenuVo>>>() {
            @Override
            protected ResultData<List<MenuVo>> doInBackground(Void... pars) {
                try {
                    RetailGoodsAddVo param = new RetailGoodsAddVo();
                    // The request carries the category type, the edited list by reference, and the
                    // logged-in user's id.
                    param.MenuTypeID = mCategory.MenuTypeID;
                    param.menuList = list;
                    param.userId = LoginManager.getInstance().getUserID();
                    return ResultHelper.successResultData(mMenuSettingController.addRetailGoodsList(param));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<MenuVo>> result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                dismiss();
                ToastUtils.show(R.string.add_goods_success);
                if (mSettingListener != null) {
                    mSettingListener.onSetting(result.data);
                }
            }
        };
        task.execute();
    }
}

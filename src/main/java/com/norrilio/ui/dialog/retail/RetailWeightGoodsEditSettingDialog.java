/*
 * Shows a right-side dialog for editing one retail weight-goods item, with validation and a
 * background save. setData fills the holder's form from a clone of the item, so mData keeps the
 * original values until a save succeeds. The category and supplier rows open list pickers that set
 * mCategory and mSupplier. The OK button checks the form and may ask about a cost-price warning
 * before startEditRetailGoods sends the update. On success, the edited values are copied back into
 * mData and handed to the setting listener. setData is expected before clicks, and a category must
 * be set through setCategory before saving.
 */
package com.norrilio.ui.dialog.retail;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.cache.SupplierCache;
import com.norrilio.constant.res.WeightUnitEnum;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.setting.RetailGoodsUpdateVo;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.holder.retail.RetailWeightGoodsItemHolder;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/** 零售模式称重商品编辑对话框 */

public class RetailWeightGoodsEditSettingDialog extends BaseSettingDialog<MenuVo> {

    /** 商品类目 */
    private MenuSecondCategoryVo mCategory;
    /** 商品供应商 */
    private StoreStockSupplier mSupplier;

    /**
     * Injected query controller; doCategoryTextClick uses it off the UI thread to load the
     * category list.
     */
    @Autowired
    private IMenuQueryController mMenuQueryController;
    /**
     * Injected setting controller; startEditRetailGoods uses it off the UI thread to send the
     * update.
     */
    @Autowired
    private IMenuSettingController mMenuSettingController;

    /** 零售模式商品Holder */
    private RetailWeightGoodsItemHolder mViewHolder;
    /** 操作提示View */
    private TipsView mTipsView;

    /**
     * Opens as a right-side pop whose width rate comes from CommUtils.getSettingLeftRate; the form
     * is built right away, so the holder exists before setData is called.
     */
    public RetailWeightGoodsEditSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }

    private void setupView() {
        // ViewHolder
        mViewHolder = new RetailWeightGoodsItemHolder(mContentView);
        // Puts the holder in edit mode, and the next-arrow drawable marks the category text as a
        // tappable picker.
        mViewHolder.setIsEdit(true);
        mViewHolder.mCategoryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_next, 0);
        // 设置点击监听
        setViewClick(mBackButton, mOkButton, mViewHolder.mCategoryText, mViewHolder.mSupplierText);
        // The tips view starts hidden and is shown only by updateStoreChainMenuView for chain
        // goods that cannot be operated.
        setupTipsView();
        // 没有开通 订货管理
        if (!StoreValueAddedServiceCache.hasOpenPurchaseManage()) {
            // Without the purchase-management service the supplier row and its divider are
            // removed, so the supplier stays whatever setData looked up.
            mViewHolder.mSupplierLayout.setVisibility(View.GONE);
            mViewHolder.mSupplierLine.setVisibility(View.GONE);
        }
    }

    private void setupTipsView() {
        mTipsView = new TipsView(mFindView);
        mTipsView.setText(R.string.chain_goods_not_allow_edit);
        mTipsView.show(false);
    }

    @Override
    public void show() {
        super.show();
        mViewHolder.mNameEdit.requestFocus();
        SystemUtils.showKeyboard(mViewHolder.mNameEdit);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_retail_weight_goods_edit;
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) { // 编辑弹框，点击确定逻辑
            doOk();
        } else if (v == mViewHolder.mCategoryText) { // 点击类目设置的逻辑
            doCategoryTextClick();
        } else if (v == mViewHolder.mSupplierText) { // 选择商品供应商
            doSupplierClick();
        }
    }

    /** 选择商品供应商的操作 */
    private void doSupplierClick() {
        if (mData == null) {
            return;
        }
        // 隐藏软键盘
        SystemUtils.hideKeyboard(mActivity);
        final List<StoreStockSupplier> supplierList = SupplierCache.getList();
        if (CheckUtils.isEmpty(supplierList)) {
            ToastUtils.show(R.string.supplier_data_null);
            return;
        }

        List<ListDialog.Item> list = Lists.newArrayList();
        for (StoreStockSupplier supplier : supplierList) {
            list.add(new ListDialog.Item(supplier.shortName).setData(supplier));
        }
        ListDialog listDialog = new ListDialog(mActivity);
        listDialog.setTitle(R.string.select_supplier);
        listDialog.setData(list);
        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes supplierList directly, which works because the items were
                // added in the same order; the choice is kept only in mSupplier until OK is
                // pressed.
                mSupplier = supplierList.get(position);
                mViewHolder.mSupplierText.setText(mSupplier.shortName);
            }
        }).show();
    }

    /** 点击商品类别选择触发事件 */
    private void doCategoryTextClick() {
        // Loads categories on a worker thread, then shows the picker from onPostExecute on the UI
        // thread.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuSecondCategoryVo>>() {

            @Override
            public List<MenuSecondCategoryVo> doInBackground() {
                // Business types 11 and 100 get every second-level category; any other type
                // filters by the edited item's DepartTypeID, so mData must already be set.
                try {
                    // 业态类型 11、100 查询全部类别，其余按部门类型查询
                    if (CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{11L, 100L})) {
                        return mMenuQueryController.queryMenuSecondCategoryList();
                    }
                    return mMenuQueryController.queryMenuSecondCategoryListByDepartTypeID(mData.DepartTypeID);
                } catch (MException e) {
                    // A query failure returns null, which onPostExecute treats like an empty list
                    // and answers with the same toast.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(final List<MenuSecondCategoryVo> result) {
                if (CheckUtils.isEmpty(result)) {
                    ToastUtils.show(R.string.goods_category_null);
                    return;
                }
                List<ListDialog.Item> list = Lists.newArrayList();
                for (MenuSecondCategoryVo vo : result) {
                    list.add(new ListDialog.Item(vo.MenuTypeName));
                }
                ListDialog listDialog = new ListDialog(mActivity);
                listDialog.setTitle(R.string.select_category);
                listDialog.setData(list);
                listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked position maps straight into result, since the list items
                        // were built from it in order.
                        MenuSecondCategoryVo categoryVo = result.get(position);
                        setCategory(categoryVo);
                    }
                }).show();
            }
        });
    }

    /** 执行编辑弹框确定操作 */
    private void doOk() {
        // 不可编辑，则提示信息
        if (mData != null && !CommUtils.canEditStoreChainGoods(mData.syncState)) {
            ToastUtils.show(R.string.chain_menu_not_allow_edit);
            return;
        }
        final MenuVo menu = mViewHolder.getData();
        // 判断是否为空
        if (CheckUtils.isEmpty(menu.barCodeList)) {
            ToastUtils.show(R.string.barcode_null);
            return;
        }
        // The weight barcode taken from the barcode list must be exactly 5 characters; for example
        // 4 or 6 characters are rejected.
        String weightBarcode = CommUtils.getWeightBarCode(menu.barCodeList);
        // 非空并且长度为5位
        if (CheckUtils.isEmpty(weightBarcode) || weightBarcode.length() != 5) {
            ToastUtils.show(R.string.weight_barcode_length_limit);
            return;
        }

        // The PLU range 1 to 4000 is enforced only when the barcode-scale switch is on; with it
        // off, a PLU of 0 passes.
        if (CommonConfigCache.barcodeScaleSwitch() &&
                (menu.plu <= 0 || menu.plu > 4000)) {
            ToastUtils.show(R.string.plu_error);
            return;
        }

        // 商品名验证
        if (CheckUtils.isEmpty(menu.MenuName)) {
            ToastUtils.show(R.string.name_null);
            return;
        }

        // With commission type 1 the value must lie in 0..1, so 0.15 passes and 1.5 is rejected.
        // Other types are not range-checked here.
        if (menu.commissionType == 1 && (menu.commissionValue < 0 || menu.commissionValue > 1)) {
            ToastUtils.show(R.string.input_commission_rate);
            return;
        }

        // 商品属性验证，如果设置有具体属性那么，属性内容必须填写
        if (!CheckUtils.isEmpty(menu.menuPropertyList)) {
            for (StoreMenuProperty property : menu.menuPropertyList) {
                if (CheckUtils.isEmpty(property.content)) {
                    ToastUtils.show(R.string.menu_property_content_null);
                    return;
                }
            }
        }

        // 如果会员价小于等于0 ，则等于 零售模式商品价格
        if (menu.MenuPrice3 <= 0) {
            menu.MenuPrice3 = menu.MenuPrice1;
        }

        // 设置商品单位的进价及抽佣
        if (!CheckUtils.isEmpty(menu.menuUnitList)) {
            // Every unit entry copies the item's cost price and commission settings, so they match
            // the main item when sent.
            for (MenuUnitVo unitVo : menu.menuUnitList) {
                unitVo.MenuPrice0 = menu.MenuPrice0;
                unitVo.commissionType = menu.commissionType;
                unitVo.commissionValue = menu.commissionValue;
            }
        }

        // 设置供应商编号
        menu.supplierId = mSupplier != null ? mSupplier.supplierId : 0;

        // 是否开启成本价校验 and 零售价格是否小于进价
        if (CommonConfigCache.costPriceSwitch() && menu.MenuPrice1 < menu.MenuPrice0) {
            showCostPriceHighWarnDialog();
        } else {
            startEditRetailGoods(menu);
        }
    }

    /** 弹出商品进价高于零售价提示对话框 */
    private void showCostPriceHighWarnDialog() {
        // Saving happens only through the right button. It takes the holder's data again rather
        // than the menu checked in doOk.
        SystemUtils.hideKeyboard(mActivity);
        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.setTitle(R.string.cost_price_high_warn);
        confirmDialog.setLeftButton(R.string.cancel);
        confirmDialog.setRightButton(R.string.save);
        confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEditRetailGoods(mViewHolder.getData());
            }
        }).show();
    }

    /** 选择称重商品类目设置 */
    public void setCategory(MenuSecondCategoryVo categoryVo) {
        mCategory = categoryVo;
        // 展示需要展示控件
        boolean barcodeScale = CommonConfigCache.barcodeScaleSwitch();
        boolean category = SubjectCache.isEnableMemberCard()
                && MemberConfigCache.enableMemberPrice()
                && categoryVo.enableMemberDiscount;

        boolean costPrice = CommUtils.isShowCostPrice();
        // The stock field appears only when both the category and the global stock switch enable
        // stock.
        boolean stock = this.mCategory.enableStock && CommonConfigCache.stockSwitch();
        mViewHolder.showView(barcodeScale, category, stock, costPrice);
        // 配置类目名称
        mViewHolder.mCategoryText.setText(categoryVo.MenuTypeName);
    }

    @Override
    public void setData(MenuVo menu) {
        // The holder gets a clone, so edits stay off mData until a save succeeds. The current
        // average price is kept as srcAvePrice for later comparison.
        super.setData(menu);
        mViewHolder.setData(menu.clone());
        // 记录原始均价
        mViewHolder.getData().srcAvePrice = mViewHolder.getData().avePrice;
        // Zero or negative numbers are shown as empty fields, including a PLU of 0.
        mViewHolder.mPluEdit.setText(menu.plu == 0 ? "" : String.valueOf(menu.plu));
        mViewHolder.mCodeEdit.setText(getBarCodeText(menu));
        mViewHolder.mNameEdit.setText(menu.MenuName);
        mViewHolder.mArticleNumberEdit.setText(CheckUtils.isEmpty(menu.articleNumber) ? "" : menu.articleNumber);
        mViewHolder.mPriceEdit.setText(menu.MenuPrice1 <= 0 ? "" : ParseUtils.parseDouble(menu.MenuPrice1));
        mViewHolder.mMemberPriceEdit.setText(menu.MenuPrice3 <= 0 ? "" : ParseUtils.parseDouble(menu.MenuPrice3));
        mViewHolder.mCostPriceEdit.setText(menu.MenuPrice0 <= 0 ? "" : ParseUtils.parseDouble(menu.MenuPrice0));
        mViewHolder.mStockEdit.setText(menu.saleLimitNumber <= 0 ? "" : ParseUtils.parseDouble(menu.saleLimitNumber));
        mViewHolder.mAvePriceEdit.setText(menu.getAvePrice() <= 0 ? "" : ParseUtils.parseDouble(menu.getAvePrice()));
        // For weight goods MenuUnit is treated as a unit id and shown by name; for other goods it
        // is shown as stored.
        mViewHolder.mUnitText.setText(
                "weight".equals(menu.goodsType) ? WeightUnitEnum.getNameById(menu.MenuUnit) : menu.MenuUnit);

        mViewHolder.selectWightTypeButton(CheckUtils.isEquals(menu.goodsType, "weight"));
        // 展示设置好的抽佣设置
        mViewHolder.switchCommissionTypeView(menu.commissionType);
        mViewHolder.updateCommissionEditView(menu.commissionType, menu.commissionValue);
        // 通知属性适配器更新
        mViewHolder.notifyMenuPropertyAdapter(mViewHolder.getData().menuPropertyList);
        // 设置显示供应商信息
        mSupplier = SupplierCache.getById(menu.supplierId);
        mViewHolder.mSupplierText.setText(mSupplier == null ? "" : mSupplier.shortName);
        // 连锁编辑模式，信息重新设定
        updateStoreChainMenuView();
    }

    /** 是否允许操作商品 */
    private boolean canOperateGoods() {
        // Treats a missing item as operable, so only loaded chain goods whose sync state forbids
        // it get locked.
        return mData == null || CommUtils.canOperateStoreChainGoods(mData.syncState);
    }

    /** 连锁编辑模式，信息重新设定 */
    private void updateStoreChainMenuView() {
        // Returns early when operation is allowed, so the lock path below always passes false and
        // shows the chain privilege tip.
        if (canOperateGoods()) {
            return;
        }
        // 不可编辑部分控件刷新
        mViewHolder.setCanOperateGoods(canOperateGoods());
        // 连锁菜品更新刷新
        mTipsView.setText(CommUtils.getChainGoodsPrivilegeEditText());
        mTipsView.show(true);
    }

    private String getBarCodeText(MenuVo menu) {
        return CommUtils.getBarcodeText(menu.barCodeList);
    }

    /** 开启后台线程，执行商品编辑操作 */
    private void startEditRetailGoods(final MenuVo menu) {
        // Shows a loading view on the activity, which onPostExecute removes whether the save
        // succeeds or fails.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {

            @Override
            protected Result doInBackground(Void... params) {
                try {
                    // Maps the edited menu onto the update object, then sets the category id,
                    // lists, unit type, user id and supplier one by one. mCategory must be set,
                    // since it is assigned only in setCategory.
                    RetailGoodsUpdateVo updateVo = MappingUtils.mapping(menu, RetailGoodsUpdateVo.class);
                    updateVo.MenuTypeID = mCategory.MenuTypeID;
                    updateVo.barCodeList = menu.barCodeList;
                    updateVo.menuPropertyList = menu.menuPropertyList;
                    updateVo.menuUnitType = menu.menuUnitType;
                    updateVo.userId = LoginManager.getInstance().getUserID();
                    updateVo.supplierId = menu.supplierId;
                    updateVo.menuUnitList = menu.menuUnitList;
                    mMenuSettingController.updateRetailGoods(updateVo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    // Controller failures come back as a Result, so onPostExecute shows their
                    // message as a toast and leaves the dialog open.
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                dismiss();
                ToastUtils.show(R.string.update_success);
                // On success the edited values are copied into the original mData, and the
                // category id and lists are set on it directly. Then its promotion flag is
                // recomputed and the listener receives the updated object.
                MappingUtils.mappingObject(menu, mData);
                mData.MenuTypeID = mCategory.MenuTypeID;
                mData.barCodeList = menu.barCodeList;
                mData.menuPropertyList = menu.menuPropertyList;
                mData.menuUnitList = menu.menuUnitList;
                // 更新商品促销状态
                PromoteActiveManager.getInstance().updateMenuActiveDiscountFlag(mData);
                // 通知更新数据
                if (mSettingListener != null) {
                    mSettingListener.onSetting(mData);
                }
            }
        }.execute();
    }

}

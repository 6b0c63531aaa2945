/*
 * Binds one weight-or-piece retail goods record (a MenuVo) to an edit form and writes user input
 * straight back into it. Text watchers copy every edit field into the bound item on each change,
 * and click handlers open unit, supplier and barcode dialogs or add and remove SKU rows in a list
 * adapter. setData must come first: the watchers ignore input while no item is bound, and the
 * add-SKU, barcode and goods-type handlers read the item without a null check. showView, setIsEdit
 * and setCanOperateGoods set which rows show or accept input, and the showView and setIsEdit flags
 * also decide which prices follow the one being typed.
 */
package com.norrilio.ui.adapter.holder.retail;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.cache.SupplierCache;
import com.norrilio.constant.res.StoreChainPrivilegeEnum;
import com.norrilio.constant.res.WeightUnitEnum;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.WeightMenuSkuSettingListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.dialog.GoodsCostPriceHintDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.retail.RetailMoreCodeSettingDialog;
import com.norrilio.ui.listener.OnGoodsNameEditListener;
import com.norrilio.ui.view.MenuPropertyView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 重量便利店商品对象
 */
public class RetailWeightGoodsItemHolder extends BaseHolder {
    @ViewId(R.id.mPluIndex)
    private View mPluIndex;
    @ViewId(R.id.mPluEdit)
    public EditText mPluEdit;
    @ViewId(R.id.mPluLayout)
    private View mPluLayout;
    @ViewId(R.id.mPluLine)
    private View mPluLine;

    @ViewId(R.id.mCodeIndex)
    private View mCodeIndex;
    // 商品条码
    @ViewId(R.id.mCodeEdit)
    public TextView mCodeEdit;

    @ViewId(R.id.mGoodsTypeIndex)
    private View mGoodsTypeIndex;
    @ViewId(R.id.mWeightTypeButton)
    private TextView mWeightTypeButton;
    @ViewId(R.id.mCountTypeButton)
    private TextView mCountTypeButton;

    @ViewId(R.id.mNameIndex)
    private View mNameIndex;
    @ViewId(R.id.mNameEdit)
    public EditText mNameEdit;

    @ViewId(R.id.mCategoryIndex)
    private View mCategoryIndex;
    @ViewId(R.id.mCategoryText)
    public TextView mCategoryText;

    @ViewId(R.id.mUnitIndex)
    public View mUnitIndex;
    @ViewId(R.id.mUnitText)
    public TextView mUnitText;

    @ViewId(R.id.mPriceIndex)
    private View mPriceIndex;
    @ViewId(R.id.mPriceEdit)
    public EditText mPriceEdit;

    @ViewId(R.id.mCostPriceLine)
    private View mCostPriceLine;
    @ViewId(R.id.mCostPriceLayout)
    private View mCostPriceLayout;
    @ViewId(R.id.mCostPriceIndex)
    private View mCostPriceIndex;
    @ViewId(R.id.mCostPriceEdit)
    public EditText mCostPriceEdit;
    @ViewId(R.id.mCostPriceAskImage)
    private View mCostPriceAskImage;

    @ViewId(R.id.mAvePriceIndex)
    private View mAvePriceIndex;
    @ViewId(R.id.mAvePriceLine)
    private View mAvePriceLine;
    @ViewId(R.id.mAvePriceEdit)
    public EditText mAvePriceEdit;

    @ViewId(R.id.mMemberPriceIndex)
    private View mMemberPriceIndex;
    @ViewId(R.id.mMemberPriceLine)
    private View mMemberPriceLine;
    @ViewId(R.id.mMemberPriceEdit)
    public EditText mMemberPriceEdit;

    @ViewId(R.id.mStockLine)
    private View mStockLine;
    @ViewId(R.id.mStockLayout)
    private View mStockLayout;
    @ViewId(R.id.mStockIndex)
    private View mStockIndex;
    @ViewId(R.id.mStockEdit)
    public EditText mStockEdit;

    @ViewId(R.id.mCommissionIndex)
    private View mCommissionIndex;
    @ViewId(R.id.mCommissionEdit)
    public EditText mCommissionEdit;
    @ViewId(R.id.mCommissionLine)
    private View mCommissionLine;
    @ViewId(R.id.mCommissionLayout)
    private View mCommissionLayout;
    @ViewId(R.id.mFixedAmountButton)
    private View mFixedAmountButton;
    @ViewId(R.id.mProportionalButton)
    private View mProportionalButton;

    @ViewId(R.id.mSupplierLine)
    public View mSupplierLine;
    @ViewId(R.id.mSupplierLayout)
    public View mSupplierLayout;
    @ViewId(R.id.mSupplierText)
    public TextView mSupplierText;

    @ViewId(R.id.mArticleNumberEdit)
    public EditText mArticleNumberEdit;

    @ViewId(R.id.mSkuListLine)
    public View mSkuListLine;
    @ViewId(R.id.mAddSkuButton)
    public View mAddSkuButton;
    @ViewId(R.id.mSkuListView)
    public ListView mSkuListView;

    private MenuPropertyView mMenuPropertyView;
    public OnGoodsNameEditListener mGoodsNameEditListener;

    /**
     * The record being edited; watchers, dialogs and SKU buttons all write into this object rather
     * than into a copy.
     */
    private MenuVo mItem;
    /**
     * Set by showView; while false, every sale price edit is copied into MenuPrice3 so the hidden
     * member price follows the sale price.
     */
    private boolean mIsShowMember;
    /**
     * Set by showView; while false, every sale price edit is copied into MenuPrice0 and avePrice
     * so the hidden cost price follows the sale price.
     */
    private boolean mIsShowCostPrice;
    /**
     * Set by setIsEdit; while false, each cost price edit also rewrites avePrice and the average
     * price field.
     */
    private boolean mIsEdit;

    public RetailWeightGoodsItemHolder(View parentView) {
        super(parentView);
        // Each watcher attaches itself to its field in its own constructor, so the instances stay
        // active even though no reference to them is kept.
        new MyTextWatcher(mPluEdit);
        new MyTextWatcher(mNameEdit);
        new MyTextWatcher(mPriceEdit);
        new MyTextWatcher(mMemberPriceEdit);
        new MyTextWatcher(mCostPriceEdit);
        new MyTextWatcher(mAvePriceEdit);
        new MyTextWatcher(mStockEdit);
        new MyTextWatcher(mCommissionEdit);
        new MyTextWatcher(mArticleNumberEdit);
        SystemUtils.showViewClickKeyboardForced(mPluEdit, mNameEdit, mPriceEdit,
                mMemberPriceEdit, mCostPriceEdit, mAvePriceEdit, mStockEdit, mCommissionEdit,
                mArticleNumberEdit);
        setupWeightTypeView();
        setupListView();
        setupCommissionTypeView();
        // The cast needs mContext to be a BaseActivity; any other context fails here with a
        // ClassCastException.
        mMenuPropertyView = new MenuPropertyView((BaseActivity) mContext, parentView,
                R.layout.list_item_retail_menu_property_setting);
        setViewClick(mUnitText, mCostPriceAskImage, mSupplierText, mAddSkuButton, mCodeEdit);
        // The supplier row is only offered when purchase management is open for the store.
        if (!StoreValueAddedServiceCache.hasOpenPurchaseManage()) {
            mSupplierLayout.setVisibility(View.GONE);
            mSupplierLine.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the SKU rows; after each add or remove the item's menuUnitList is reassigned from
     * mAdapter.getList() so item and adapter report the same rows.
     */
    private WeightMenuSkuSettingListAdapter mAdapter;

    /**
     * Starts with an empty list that setData or the add buttons fill later. Child index 0 removes
     * the row at position, and index 1 appends one new blank row at the end, whatever row was
     * tapped.
     */
    private void setupListView() {
        List<MenuUnitVo> list = Lists.newArrayList();
        mAdapter = new WeightMenuSkuSettingListAdapter(mActivity, list);
        mSkuListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int index) {
                if (index == 0) { // 减
                    doSkuMinusClick(position);
                } else if (index == 1) { // 加
                    addDefaultMenuSku(1);
                }
            }
        });
    }

    /**
     * Builds count blank units carrying the item's MenuID and an empty barcode list, appends them
     * and marks the item as type 4. It does not change the add-button state; doAddSkuButtonClick
     * does that for the first row.
     */
    private void addDefaultMenuSku(int count) {
        List<MenuUnitVo> list = Lists.newArrayList();
        for (int i = 0; i < count; i++) {
            MenuUnitVo unitVo = new MenuUnitVo();
            unitVo.MenuID = mItem.MenuID;
            unitVo.menuBarCodeList = Lists.newArrayList();
            list.add(unitVo);
        }
        mAdapter.addAll(list);
        mItem.menuUnitList = mAdapter.getList();
        mItem.menuUnitType = 4;
    }

    /**
     * Removing the last row drops the item back to type 1. For example, with one row, removing it
     * empties the adapter, so the type becomes 1, the add button shows again and the list line
     * hides.
     */
    private void doSkuMinusClick(int position) {
        mAdapter.remove(position);
        if (mAdapter.isEmpty()) {
            mItem.menuUnitType = 1;
        }
        mAdapter.notifyDataSetChanged();
        mItem.menuUnitList = mAdapter.getList();
        showSkuAndUnitButton(mAdapter.isEmpty());
    }

    /**
     * True means there are no SKU rows: the add button shows and the list line hides; false does
     * the reverse.
     */
    private void showSkuAndUnitButton(boolean isShow) {
        mAddSkuButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mSkuListLine.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * One class serves all nine fields; afterTextChanged picks its branch by comparing the stored
     * EditText with each holder field.
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText mEditText;

        public MyTextWatcher(EditText editText) {
            mEditText = editText;
            mEditText.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Text changes before setData binds an item, including programmatic setText calls, are
            // dropped rather than stored.
            if (mItem == null) {
                return;
            }
            String content = editable.toString();
            if (mEditText == mPluEdit) {
                mItem.plu = ParseUtils.parseInt(content);
            } else if (mEditText == mNameEdit) {
                // The listener fires only when the text really differs from the stored name, and
                // it runs before MenuName is updated, so it still sees the old name on the item.
                if (mGoodsNameEditListener != null &&
                        !CheckUtils.isEquals(mItem.MenuName, content)) {
                    mGoodsNameEditListener.afterTextChanged(mItem, mEditText, editable);
                }
                mItem.MenuName = content;
            } else if (mEditText == mPriceEdit) {
                // With member and cost rows both hidden, typing 12.5 sets MenuPrice1, MenuPrice3
                // and MenuPrice0 to 12.5 and avePrice to "12.5".
                mItem.MenuPrice1 = ParseUtils.parseDouble(content);
                if (!mIsShowMember) {
                    mItem.MenuPrice3 = mItem.MenuPrice1;
                }
                if (!mIsShowCostPrice) {
                    mItem.MenuPrice0 = mItem.MenuPrice1;
                    mItem.avePrice = String.valueOf(mItem.MenuPrice0);
                }
            } else if (mEditText == mMemberPriceEdit) {
                mItem.MenuPrice3 = ParseUtils.parseDouble(content);
            } else if (mEditText == mCostPriceEdit) {
                mItem.MenuPrice0 = ParseUtils.parseDouble(content);
                // In add mode the cost price also seeds the average price; the setText below
                // triggers this watcher's average price branch, which stores the same value again.
                if (!mIsEdit) {
                    // 非编辑状态下，修改成本价时同步修改平均成本价
                    mItem.avePrice = String.valueOf(mItem.MenuPrice0);
                    mAvePriceEdit.setText(ParseUtils.parseDouble(mItem.MenuPrice0));
                }
            } else if (mEditText == mAvePriceEdit) {
                // Stored as the text of the parsed double, so typing 3 stores "3.0" rather than
                // the raw input.
                mItem.avePrice = String.valueOf(ParseUtils.parseDouble(content));
            } else if (mEditText == mStockEdit) {
                // The stock field is kept in saleLimitNumber.
                mItem.saleLimitNumber = ParseUtils.parseDouble(content);
            } else if (mEditText == mCommissionEdit) {
                // Type 0 keeps the typed amount. Any other type reads the input as a percent, so
                // typing 15 stores decimal4(15 / 100.0), i.e. 0.15. updateCommissionEditView
                // reverses this for display.
                mItem.commissionValue = mItem.commissionType == 0
                        ? ParseUtils.parseDouble(content)
                        : UnitUtils.decimal4(ParseUtils.parseDouble(content) / 100.0);
            } else if (mEditText == mArticleNumberEdit) {
                mItem.articleNumber = content;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }


    /**
     * Edit mode locks the stock entry and unlocks the average price; add mode does the reverse,
     * leaving the average price to follow the cost price through the watcher. A later
     * setCanOperateGoods(false) resets the average price state by privilege.
     */
    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
        boolean isEnabled = !isEdit;
        mStockIndex.setEnabled(isEnabled);
        mStockEdit.setEnabled(isEnabled);
        mAvePriceIndex.setEnabled(isEdit);
        mAvePriceEdit.setEnabled(isEdit);
    }

    /**
     * Dispatches the five views registered through setViewClick in the constructor.
     */
    @Override
    protected void onViewClick(View v) {
        if (v == mUnitText) {
            doUnitClick();
        } else if (v == mCostPriceAskImage) {
            doCostPriceAskClick();
        } else if (v == mSupplierText) {
            doSupplierClick();
        } else if (v == mAddSkuButton) {
            doAddSkuButtonClick();
        } else if (v == mCodeEdit) {
            showBarcodeAddDialog(mItem.barCodeList, mCodeEdit);
        }
    }

    /**
     * The passed list is changed in place, cleared and then refilled from the dialog result, so
     * the item's barCodeList changes without being reassigned; an empty result leaves it empty.
     * The label is then rebuilt from the list.
     */
    private void showBarcodeAddDialog(final List<StoreMenuBarCode> menuBarCodeList, final TextView textView) {
        SystemUtils.hideKeyboard(mActivity);
        final RetailMoreCodeSettingDialog dialog = new RetailMoreCodeSettingDialog(mActivity);
        dialog.setTitle(R.string.add_barcode);
        dialog.setData(menuBarCodeList);
        dialog.show();
        dialog.setOnMoreCodeSettingListener(new RetailMoreCodeSettingDialog.OnMoreCodeSettingListener() {
            @Override
            public void onMoreCodeSetting(List<StoreMenuBarCode> dialogBarcodeList) {
                dialog.dismiss();
                menuBarCodeList.clear();
                if (!CheckUtils.isEmpty(dialogBarcodeList)) {
                    menuBarCodeList.addAll(dialogBarcodeList);
                }
                if (textView != null) {
                    textView.setText(CommUtils.getBarcodeText(menuBarCodeList));
                }
            }

            // This holder reports no barcode as already existing.
            @Override
            public boolean isBarCodeExist(String barcode) {
                return false;
            }
        });
    }

    /**
     * Switches the item to type 4, adds its first blank SKU row and hides the add button.
     */
    private void doAddSkuButtonClick() {
        mItem.menuUnitType = 4;
        addDefaultMenuSku(1);
        showSkuAndUnitButton(false);
    }

    /**
     * Dialog items are built in the same order as supplierList, so the clicked position indexes
     * the supplier directly. An empty cache shows a toast and opens nothing.
     */
    private void doSupplierClick() {
        if (mItem == null) {
            return;
        }
        SystemUtils.hideKeyboard(mActivity);
        final List<StoreStockSupplier> supplierList = SupplierCache.getList();
        if (CheckUtils.isEmpty(supplierList)) {
            ToastUtils.show(R.string.supplier_data_null);
            return;
        }
        final List<ListDialog.Item> list = Lists.newArrayList();
        for (StoreStockSupplier supplier : supplierList) {
            list.add(new ListDialog.Item(supplier.shortName).setData(supplier));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_supplier);
        dialog.setData(list);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mItem.supplier = supplierList.get(position);
                mItem.supplierId = mItem.supplier.supplierId;
                mSupplierText.setText(mItem.supplier.shortName);
            }
        }).show();
    }

    private void doCostPriceAskClick() {
        new GoodsCostPriceHintDialog(mActivity).show();
    }

    /**
     * Only goodsType "piece" gets the piece list; any other goodsType gets the weight unit list.
     */
    private void doUnitClick() {
        if (mItem == null) {
            return;
        }
        SystemUtils.hideKeyboard(mActivity);
        if (CheckUtils.isEquals(mItem.goodsType, "piece")) {
            showPieceUnitSelectDialog();
        } else {
            showWeightUnitSelectDialog();
        }
    }

    /**
     * Offers a single entry, and the displayed label itself is stored as MenuUnit.
     */
    private void showPieceUnitSelectDialog() {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.piece2)));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_unit);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String unit = itemList.get(position).text.toString();
                mItem.MenuUnit = unit;
                mUnitText.setText(unit);
            }
        }).show();
    }

    /**
     * Unlike the piece list, this stores the enum id in MenuUnit but shows the enum's name in the
     * unit field.
     */
    private void showWeightUnitSelectDialog() {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (WeightUnitEnum unitEnum : WeightUnitEnum.values()) {
            itemList.add(new ListDialog.Item(unitEnum.getName()).setData(unitEnum));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_unit);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WeightUnitEnum unitEnum = (WeightUnitEnum) itemList.get(position).data;
                mItem.MenuUnit = unitEnum.getId();
                mUnitText.setText(unitEnum.getName());
            }
        }).show();
    }


    /**
     * Appends the item's units to the adapter, then shows the add button only if no rows exist.
     * Only the property view, the SKU rows and the add-button state are filled here; the text
     * fields are not set by this method.
     */
    public void setData(MenuVo item) {
        mItem = item;
        mMenuPropertyView.setMenu(item);
        if (!CheckUtils.isEmpty(item.menuUnitList)){
            mAdapter.addAll(item.menuUnitList);
        }
        showSkuAndUnitButton(mAdapter.isEmpty());
    }

    public MenuVo getData() {
        return mItem;
    }

    public void notifyMenuPropertyAdapter(List<StoreMenuProperty> list) {
        mMenuPropertyView.notifyMenuPropertyAdapter(list);
    }

    /**
     * Both commission rows show only when CommUtils.isShowCommissionSetting is true; the fixed
     * amount button maps to type 0 and the proportional button to type 1.
     */
    private void setupCommissionTypeView() {
        mCommissionLine.setVisibility(CommUtils.isShowCommissionSetting() ? View.VISIBLE : View.GONE);
        mCommissionLayout.setVisibility(CommUtils.isShowCommissionSetting() ? View.VISIBLE : View.GONE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printViewClick(v);
                if (v == mFixedAmountButton) {
                    switchCommissionTypeView(0);
                } else if (v == mProportionalButton) {
                    switchCommissionTypeView(1);
                }
            }
        };
        mFixedAmountButton.setOnClickListener(listener);
        mProportionalButton.setOnClickListener(listener);
    }

    /**
     * Updates selection, hint and, if an item is bound, its commissionType. The existing
     * commissionValue is not converted, so it keeps the value parsed under the old type until the
     * field is edited again.
     */
    public void switchCommissionTypeView(int commissionType) {
        mFixedAmountButton.setSelected(commissionType == 0);
        mProportionalButton.setSelected(commissionType == 1);
        mCommissionEdit.setHint(commissionType == 0 ? R.string.input_commission_amount : R.string.input_commission_rate);
        if (mItem != null) {
            mItem.commissionType = commissionType;
        }
    }

    /**
     * Zero shows an empty field. Any non-zero type shows the stored fraction as a percent, so 0.15
     * displays as 15. The setText fires the watcher, which converts back using
     * mItem.commissionType rather than this argument.
     */
    public void updateCommissionEditView(int commissionType, double commissionValue) {
        if (commissionType == 0) {
            mCommissionEdit.setText(commissionValue == 0 ? "" : ParseUtils.parseDouble(commissionValue));
        } else {
            mCommissionEdit.setText(commissionValue == 0 ? "" : ParseUtils.parseDouble(commissionValue * 100));
        }
    }

    /**
     * The weight button sets goodsType "weight" with kg as the default unit, and the count button
     * sets "piece" with the piece label; both write to mItem, so an item must be bound first.
     */
    private void setupWeightTypeView() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printViewClick(v);
                if (v == mWeightTypeButton) {
                    selectWightTypeButton(true);
                    mItem.goodsType = "weight";
                    mItem.MenuUnit = WeightUnitEnum.KG.getId(); // 默认单位成“kg”
                    mUnitText.setText(WeightUnitEnum.getDisplayNameById(mItem.MenuUnit));
                } else if (v == mCountTypeButton) {
                    selectWightTypeButton(false);
                    mItem.goodsType = "piece";
                    mItem.MenuUnit = ResUtils.getString(R.string.piece2);
                    mUnitText.setText(mItem.MenuUnit);
                }
            }
        };
        mWeightTypeButton.setOnClickListener(listener);
        mCountTypeButton.setOnClickListener(listener);
    }

    /**
     * True selects the weight button, false the count button; exactly one of the two is selected
     * afterwards.
     */
    public void selectWightTypeButton(boolean isFirst) {
        mWeightTypeButton.setSelected(isFirst);
        mCountTypeButton.setSelected(!isFirst);
    }


    /**
     * The stock flag also controls the average price row. The memberPrice and costPrice flags are
     * kept for the watcher, so hidden prices follow the sale price.
     */
    public void showView(boolean plu, boolean memberPrice, boolean stock, boolean costPrice) {
        mIsShowMember = memberPrice;
        mIsShowCostPrice = costPrice;
        mMemberPriceLine.setVisibility(memberPrice ? View.VISIBLE : View.GONE);
        mMemberPriceIndex.setVisibility(memberPrice ? View.VISIBLE : View.GONE);
        mMemberPriceEdit.setVisibility(memberPrice ? View.VISIBLE : View.GONE);
        mStockLine.setVisibility(stock ? View.VISIBLE : View.GONE);
        mStockLayout.setVisibility(stock ? View.VISIBLE : View.GONE);
        mAvePriceLine.setVisibility(stock ? View.VISIBLE : View.GONE);
        mAvePriceIndex.setVisibility(stock ? View.VISIBLE : View.GONE);
        mAvePriceEdit.setVisibility(stock ? View.VISIBLE : View.GONE);
        mCostPriceLayout.setVisibility(costPrice ? View.VISIBLE : View.GONE);
        mCostPriceLine.setVisibility(costPrice ? View.VISIBLE : View.GONE);
        mPluEdit.setVisibility(plu ? View.VISIBLE : View.GONE);
        mPluLayout.setVisibility(plu ? View.VISIBLE : View.GONE);
        mPluLine.setVisibility(plu ? View.VISIBLE : View.GONE);
    }

    /**
     * True, for adding goods, leaves every field as it is. False locks the identity fields and the
     * property view, and enables each price group only with its chain privilege: sales for price,
     * cost price for cost and average, member price for member price, and commission for the
     * commission field and its type buttons.
     */
    public void setCanOperateGoods(boolean isAdd) {
        if (isAdd) {
            return;
        }
        mPluIndex.setEnabled(false);
        mPluEdit.setEnabled(false);
        mCodeIndex.setEnabled(false);
        mCodeEdit.setEnabled(false);
        mGoodsTypeIndex.setEnabled(false);
        mWeightTypeButton.setEnabled(false);
        mCountTypeButton.setEnabled(false);
        mNameIndex.setEnabled(false);
        mNameEdit.setEnabled(false);
        mCategoryIndex.setEnabled(false);
        mCategoryText.setEnabled(false);
        mUnitIndex.setEnabled(false);
        mUnitText.setEnabled(false);
        mPriceIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_SALES));
        mPriceEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_SALES));
        mCostPriceIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COST_PRICE));
        mCostPriceEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COST_PRICE));
        mAvePriceIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COST_PRICE));
        mAvePriceEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COST_PRICE));
        mMemberPriceIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_MEMBER_PRICE));
        mMemberPriceEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_MEMBER_PRICE));
        mCommissionIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION));
        mCommissionEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION));
        mFixedAmountButton.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION));
        mProportionalButton.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION));
        mMenuPropertyView.setEnable(false);
    }



}

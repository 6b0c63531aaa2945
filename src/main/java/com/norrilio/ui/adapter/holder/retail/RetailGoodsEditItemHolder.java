/*
 * Edits one retail goods item (MenuVo) inside a list row. The name and article-number fields write
 * straight into the item, while taste types and supplier are chosen through dialogs. Unit and SKU
 * rows live in a MenuSkuSettingListAdapter whose list becomes the item's menuUnitList after any
 * add. setData must be called before interaction: it binds the item, makes sure a unit list
 * exists, loads the adapter and decides whether the add-SKU and add-unit buttons show. Adding SKUs
 * sets menuUnitType to 2, adding a large unit sets it to 3, and removing rows down to one or none
 * restores 1.
 */
package com.norrilio.ui.adapter.holder.retail;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.cache.SupplierCache;
import com.norrilio.controller.entity.MenuTasteTypeVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.ui.adapter.MenuSkuSettingListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.dialog.MenuTasteTypeSelectDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.listener.OnGoodsNameEditListener;
import com.norrilio.ui.view.MenuPropertyView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/**
 * 零售信息录入商品编辑
 */

public class RetailGoodsEditItemHolder extends BaseHolder {

    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;
    //供应商布局
    @ViewId(R.id.mSupplierLayout)
    private View mSupplierLayout;
    @ViewId(R.id.mSupplierLine)
    private View mSupplierLine;
    //商品名称输入
    @ViewId(R.id.mNameEdit)
    public EditText mNameEdit;
    //口味类型布局
    @ViewId(R.id.mTasteLayout)
    public View mTasteLayout;
    @ViewId(R.id.mTasteLine)
    public View mTasteLine;
    //编号 (品号)
    @ViewId(R.id.mArticleNumberEdit)
    public EditText mArticleNumberEdit;
    //商品二级分类
    @ViewId(R.id.mSecondCategoryText)
    public TextView mSecondCategoryText;
    //口味类型选择
    @ViewId(R.id.mTasteText)
    public TextView mTasteText;
    //供应商选择 (采购进价)
    @ViewId(R.id.mSupplierText)
    public TextView mSupplierText;
    //sku 列表
    @ViewId(R.id.mSkuListView)
    public ListView mSkuListView;
    @ViewId(R.id.mAddSkuButton)
    public View mAddSkuButton;
    @ViewId(R.id.mAddUnitButton)
    public View mAddUnitButton;
    /**
     * Set only by setData. The taste, supplier and text handlers return early while it is null.
     */
    protected MenuVo mItem;
    public boolean mIsEdit;
    private MenuSkuSettingListAdapter mAdapter;
    /**
     * Called only when the name text actually differs from the stored MenuName.
     */
    public OnGoodsNameEditListener mGoodsNameEditListener;
    //商品属性 View
    private MenuPropertyView mMenuPropertyView;

    public RetailGoodsEditItemHolder(View itemView) {
        super(itemView);
        // All four clickable views route through onViewClick.
        setViewClick(mAddSkuButton, mAddUnitButton, mSupplierText, mTasteText);
        setTextWatcher(mNameEdit);
        setTextWatcher(mArticleNumberEdit);
        setupListView();
        setupMenuPropertyView();
        // Supplier and taste rows are hidden once, at construction, from store-wide cache flags;
        // binding a different item does not re-check them.
        if (!StoreValueAddedServiceCache.hasOpenPurchaseManage()) {
            mSupplierLayout.setVisibility(View.GONE);
            mSupplierLine.setVisibility(View.GONE);
        }
        if (!StoreCache.isFoodBusinessType()) {
            mTasteLayout.setVisibility(View.GONE);
            mTasteLine.setVisibility(View.GONE);
        }
    }

    private void setupMenuPropertyView() {
        mMenuPropertyView = new MenuPropertyView(mActivity, itemView, R.layout.list_item_menu_property_setting);
    }

    private void setupListView() {
        List<MenuUnitVo> dataList = Lists.newArrayList();
        mAdapter = new MenuSkuSettingListAdapter(mActivity, dataList);
        mSkuListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int childId) {
                // Child id 0 removes the row at position; id 1 appends one blank SKU row at the
                // end, whatever the position.
                if (childId == 0) {
                    doSkuMinusClick(position);
                } else if (childId == 1) {
                    addDefaultMenuSku(1);
                }
            }
        });
    }

    /**
     * For example, with two SKU rows and minus tapped, one row remains, so the type falls back to
     * 1 and both add buttons reappear. notifyDataSetChanged runs last so the type change and the
     * removal show in one refresh.
     */
    private void doSkuMinusClick(int position) {
        mAdapter.remove(position);

        //移除后为空或只剩下一个，恢复为单一单位
        if (mAdapter.isEmpty() || (mAdapter.getCount() == 1)) {
            mItem.menuUnitType = 1;
            mAdapter.setMenuUnitType(mItem.menuUnitType);
            this.showSkuAndUnitButton(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Both buttons are toggled together, so only one structure change can be started from a
     * single-row state.
     */
    private void showSkuAndUnitButton(boolean isShow) {
        mAddSkuButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mAddUnitButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mAddSkuButton) {
            //单个 sku:多个 sku
            doAddSkuButtonClick();
        } else if (v == mAddUnitButton) {
            //小:大
            doAddUnitButtonClick();
        } else if (v == mSupplierText) {
            //供应商
            doSupplierClick();
        } else if (v == mTasteText) {
            doTasteClick();
        }
    }

    // 口味类型
    private void doTasteClick() {
        if (mItem == null) {
            return;
        }
        final MenuTasteTypeSelectDialog dialog = new MenuTasteTypeSelectDialog(mActivity);
        dialog.setTitle(R.string.select_taste);
        dialog.enableMultiSelectMode();
        dialog.setMultiSelectModeData(null);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog selection replaces the whole taste list rather than merging into it.
                mItem.menuTasteTypeList = dialog.getMultiSelectList();
                updateMenuTasteView();
            }
        }).show();
    }

    /**
     * Joins the names with "、" and then drops the trailing separator; two types A and B give
     * "A、B". A null or empty list leaves the text blank and skips the join.
     */
    private void updateMenuTasteView() {
        mTasteText.setText("");
        if (CheckUtils.isEmpty(mItem.menuTasteTypeList)) {
            return;
        }
        String tasteTypeName = "";
        for (MenuTasteTypeVo vo : mItem.menuTasteTypeList) {
            tasteTypeName = tasteTypeName + vo.TasteTypeName + "、";
        }
        tasteTypeName = tasteTypeName.substring(0, tasteTypeName.length() - 1);
        mTasteText.setText(tasteTypeName);
    }

    private void doSupplierClick() {
        if (mItem == null) {
            return;
        }
        SystemUtils.hideKeyboard(mActivity);
        // The dialog items are built in the same order as supplierList, so the clicked position
        // indexes it directly.
        final List<StoreStockSupplier> supplierList = SupplierCache.getList();
        if (CheckUtils.isEmpty(supplierList)) {
            ToastUtils.show(R.string.supplier_data_null);
            return;
        }

        List<ListDialog.Item> list = Lists.newArrayList();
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

    /**
     * Switches the item to type 3 and appends one large-unit row, then hides both add buttons.
     */
    private void doAddUnitButtonClick() {
        mAddSkuButton.setVisibility(View.GONE);

        mItem.menuUnitType = 3;
        mAdapter.setMenuUnitType(mItem.menuUnitType);
        //添加大单位
        addDefaultMenuUnit();

        this.showSkuAndUnitButton(false);
    }

    /**
     * Switches the item to type 2, appends one blank SKU row and hides both add buttons.
     */
    private void doAddSkuButtonClick() {
        mAddUnitButton.setVisibility(View.GONE);

        mItem.menuUnitType = 2;
        mAdapter.setMenuUnitType(mItem.menuUnitType);
        this.addDefaultMenuSku(1);

        this.showSkuAndUnitButton(false);
    }

    /**
     * The new large unit starts with rate 0, an empty barcode list, and a title and hint taken
     * from string resources. Afterwards the item's unit list refers to the adapter's list.
     */
    private void addDefaultMenuUnit() {
        MenuUnitVo vo = new MenuUnitVo();
        vo.MenuID = mItem.MenuID;
        vo.unitTitle = ResUtils.getString(R.string.large_unit);
        vo.unitHint = ResUtils.getString(R.string.input_unit_name);
        vo.unitRate = 0;
        vo.menuBarCodeList = Lists.newArrayList();
        mAdapter.add(vo);
        mItem.menuUnitList = mAdapter.getList();
    }

    /**
     * Builds addCount blank rows tied to the item's MenuID, each with its own empty barcode list,
     * and adds them in one call.
     */
    private void addDefaultMenuSku(int addCount) {
        List<MenuUnitVo> newSkuList = Lists.newArrayList();
        for (int i = 0; i < addCount; i++) {
            MenuUnitVo vo = new MenuUnitVo();
            vo.MenuID = mItem.MenuID;
            vo.menuBarCodeList = Lists.newArrayList();
            newSkuList.add(vo);
        }
        mAdapter.addAll(newSkuList);
        mItem.menuUnitList = mAdapter.getList();
    }

    public void setData(MenuVo item) {
        mItem = item;
        // 商品属性
        mMenuPropertyView.setMenu(mItem);

        //单位与sku处理 - 兼容
        List<MenuUnitVo> unitVoList = item.menuUnitList;
        // Only a null list is replaced; then a single unit cloned from the item itself becomes its
        // list, so the adapter always has at least one row to show.
        if (unitVoList == null) {
            List<MenuUnitVo> unitList =
                    CheckUtils.isEmpty(item.menuUnitList) ? Lists.newArrayList(CommUtils.cloneMenuUnitVo(item)) : CommUtils
                            .cloneMenuUnitVoList(item.menuUnitList);
            item.menuUnitList = unitList;
        }

        //单位类型与列表数据
        mAdapter.setMenuUnitType(item.menuUnitType);
        // Change notification is held off across clear and addAll, and a single
        // notifyDataSetChanged follows.
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();
        mAdapter.addAll(item.menuUnitList);
        mAdapter.notifyDataSetChanged();

        // More than one row means a multi-row structure already exists, so the add buttons hide;
        // zero or one row shows them.
        this.showSkuAndUnitButton(mAdapter.getCount() > 1 ? false : true);
    }

    public MenuVo getData() {
        return mItem;
    }

    /**
     * Forwards the three price-column flags to the SKU adapter.
     */
    public void showMemberStock(boolean showMemberPrice, boolean showSupplierCostPrice, boolean showCostPrice) {
        mAdapter.setShowConfig(showMemberPrice, showSupplierCostPrice, showCostPrice);
    }

    //刷新属性列表
    public void notifyMenuPropertyAdapter(List<StoreMenuProperty> list) {
        mMenuPropertyView.notifyMenuPropertyAdapter(list);
    }

    @Override
    protected void doAfterTextChanged(EditText et, String s) {
        if (mItem == null) {
            return;
        }
        //商品名称
        if (et == mNameEdit) {
            // A rebind that sets the same name does not count as a change, so the listener only
            // fires on real edits; the name is stored either way.
            boolean nameChanged = !CheckUtils.isEquals(mItem.MenuName, s);
            mItem.MenuName = s;
            // 校正商品名称
            if (mGoodsNameEditListener != null && nameChanged) {
                mGoodsNameEditListener.afterTextChanged(mItem, et, null);
            }
            //编号(品号)
        } else if (et == mArticleNumberEdit) {
            // The article number is stored without notifying anyone.
            mItem.articleNumber = s;
        }

    }
}

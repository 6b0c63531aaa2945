/*
 * Shows a right-side settings dialog for adding or editing one clothing goods item: its name,
 * article number, sale, member, cost and average prices, commission, supplier, properties, and a
 * grid of colour and size combinations that each carry barcodes and stock. setIsEdit must run
 * before setData, because setData picks the menu id and decides whether to restore a cached draft
 * based on mIsEdit. setCategory must run before any save, because both save paths read mCategory.
 * Choosing colours or sizes rebuilds mMenuUnitList as their cross product through
 * updateMenuUnitList, and updateClothingGoodsBarcodeView then copies it into the list adapter. The
 * OK and add buttons validate the form and submit it on a background task; closing an unsaved add
 * stores a draft in MenuSettingCache for the next add.
 */
package com.norrilio.ui.dialog.clothing;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.MenuSettingCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.cache.SupplierCache;
import com.norrilio.constant.res.StoreChainPrivilegeEnum;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.setting.ClothingGoodsAddVo;
import com.norrilio.controller.entity.setting.ClothingGoodsUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BarcodeAutoCreateRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.clothing.ClothingGoodsBarcodeSettingListAdapter;
import com.norrilio.ui.dialog.GoodsCostPriceHintDialog;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.ScanCodeInputDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.dialog.base.EditDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.retail.RetailMoreCodeSettingDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.ClothingSkuParseManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.MenuPropertyView;
import com.norrilio.ui.view.SearchGoodsView;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * setData receives a MenuVo, and after a successful save a MenuVo is passed to
 * mSettingListener.onSetting; mData, mBackButton, mOkButton and mFindView come from the base
 * class.
 */
public class ClothingGoodsSettingDialog extends BaseSettingDialog<MenuVo> {
    /**
     * Both controllers are used only inside background tasks: the query controller checks article
     * numbers and loads categories, and the setting controller saves the goods.
     */
    @Autowired
    private IMenuQueryController mMenuQueryController;
    @Autowired
    private IMenuSettingController mMenuSettingController;

    @ViewId(R.id.mCategoryIndex)
    private View mCategoryIndex;
    @ViewId(R.id.mSecondCategoryText)
    private TextView mSecondCategoryText;

    @ViewId(R.id.mGoodsIndex)
    private View mGoodsIndex;
    @ViewId(R.id.mNameEdit)
    private EditText mNameEdit;

    @ViewId(R.id.mArticleNumberIndex)
    private View mArticleNumberIndex;
    @ViewId(R.id.mArticleNumberEdit)
    private EditText mArticleNumberEdit;
    /**
     * Becomes visible only when the add-mode background check reports that the typed article
     * number already exists.
     */
    @ViewId(R.id.mArticleNumberExistText)
    private TextView mArticleNumberExistText;

    @ViewId(R.id.mPriceIndex)
    private View mPriceIndex;
    @ViewId(R.id.mPriceEdit)
    private EditText mPriceEdit;

    @ViewId(R.id.mMemberPriceIndex)
    private View mMemberPriceIndex;
    @ViewId(R.id.mMemberPriceEdit)
    private EditText mMemberPriceEdit;
    @ViewId(R.id.mMemberPriceLayout)
    private View mMemberPriceLayout;

    @ViewId(R.id.mCostPriceIndex)
    private View mCostPriceIndex;
    @ViewId(R.id.mCostPriceEdit)
    private EditText mCostPriceEdit;
    @ViewId(R.id.mCostPriceLine)
    private View mCostPriceLine;
    @ViewId(R.id.mCostPriceLayout)
    private View mCostPriceLayout;

    /**
     * setupCostPriceView disables the average price label and field, and setIsEdit(true) enables
     * them again, so they are editable only in edit mode.
     */
    @ViewId(R.id.mAvePriceIndex)
    private View mAvePriceIndex;
    @ViewId(R.id.mAvePriceEdit)
    private EditText mAvePriceEdit;
    @ViewId(R.id.mAvePriceLayout)
    private View mAvePriceLayout;

    @ViewId(R.id.mColorIndex)
    private View mColorIndex;
    @ViewId(R.id.mColorText)
    private TextView mColorText;

    @ViewId(R.id.mSizeIndex)
    private View mSizeIndex;
    @ViewId(R.id.mSizeText)
    private TextView mSizeText;

    @ViewId(R.id.mTabColorIndex)
    private View mTabColorIndex;
    @ViewId(R.id.mTabSizeIndex)
    private View mTabSizeIndex;
    @ViewId(R.id.mTabBarcodeIndex)
    private View mTabBarcodeIndex;

    @ViewId(R.id.mBarcodeText)
    private TextView mBarcodeText;

    @ViewId(R.id.mListView)
    private ListView mListView;

    /**
     * setCategory shows or hides this layout with INVISIBLE rather than GONE, so the row keeps its
     * space while hidden.
     */
    @ViewId(R.id.mStockLayout)
    private View mStockLayout;

    @ViewId(R.id.mCommissionLayout)
    private View mCommissionLayout;
    @ViewId(R.id.mCommissionIndex)
    private View mCommissionIndex;
    @ViewId(R.id.mFixedAmountButton)
    private View mFixedAmountButton;
    @ViewId(R.id.mProportionalButton)
    private View mProportionalButton;
    @ViewId(R.id.mCommissionEdit)
    private EditText mCommissionEdit;
    @ViewId(R.id.mCommissionLine)
    private View mCommissionLine;

    @ViewId(R.id.mAddButton)
    private View mAddButton;

    @ViewId(R.id.mCreateBarcodeButton)
    private View mCreateBarcodeButton;

    /**
     * Set only through setCategory. startAddMenu and startEditMenu read it without a null check,
     * and it supplies the category ids and names copied onto the saved record.
     */
    private MenuSecondCategoryVo mCategory;
    @ViewId(R.id.mStockFillingButton)
    private View mStockFillingButton;

    @ViewId(R.id.mCostPriceAskImage)
    private View mCostPriceAskImage;

    @ViewId(R.id.mSupplierLayout)
    private View mSupplierLayout;
    @ViewId(R.id.mSupplierLine)
    private View mSupplierLine;
    @ViewId(R.id.mSupplierText)
    private TextView mSupplierText;
    /**
     * Filled from SupplierCache by the record's supplierId in setData and replaced by
     * doSupplierClick. When it is null, a supplier id of 0 is submitted.
     */
    private StoreStockSupplier mSupplier;

    /**
     * Parses a unit list into the colour list (getUnitList1), the size list (getUnitList2) and the
     * barcode list that feeds the summary text views.
     */
    private ClothingSkuParseManager mSkuParseManager;
    private SearchGoodsView mSearchGoodsView;
    private TipsView mTipsView;
    /**
     * The colours currently selected; together with mSizeItemList it forms the two axes of the
     * grid.
     */
    private List<String> mColorItemList;
    /**
     * The sizes currently selected; an empty or null list here or in mColorItemList empties the
     * grid.
     */
    private List<String> mSizeItemList;
    /**
     * The colour and size combinations that are submitted; each entry has MenuUnit set to a colour
     * and MenuUnit2 set to a size.
     */
    private List<MenuUnitVo> mMenuUnitList;
    /**
     * Key：颜色+空格+尺码
     * Value：原来的MenuUnitVo
     */
    private Map<String, MenuUnitVo> mEditMenuUnitVoMap;

    /**
     * Backs mListView. Barcode and stock edits are written to its items, and the handlers then
     * copy its list back into mMenuUnitList.
     */
    private ClothingGoodsBarcodeSettingListAdapter mAdapter;

    /**
     * False means a new item is being added; many branches below switch on this flag.
     */
    private boolean mIsEdit;
    /**
     * Computed in setCategory from the category's stock flag and the store stock switch, and
     * passed to the adapter and the barcode dialog.
     */
    private boolean mIsShowStock;
    /**
     * The MenuID stamped on every unit when the form is submitted: the loaded id in edit mode, a
     * new id in add mode, and a fresh id after each resetView.
     */
    private String mMenuId;
    private MenuPropertyView mMenuPropertyView;

    public ClothingGoodsSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());

        // The map is created before any setData call, because setData fills it and getMenuUnit
        // reads it.
        mEditMenuUnitVoMap = new HashMap<>();
        setupView();
    }

    private void setupView() {
        // With cancel disabled, the back key and outside touches do not close the dialog, so
        // closing always goes through doBackButtonClick and its confirmation.
        setCancelable(false);
        mSkuParseManager = new ClothingSkuParseManager();
        // Registers the listed views so their clicks reach onViewClick. mSecondCategoryText is
        // registered later, and only in edit mode, by setData.
        setViewClick(mBackButton, mOkButton, mAddButton, mColorText, mSizeText, mBarcodeText, mFixedAmountButton, mProportionalButton,
                mCreateBarcodeButton, mStockFillingButton, mCostPriceAskImage, mSupplierText);
        setupCostPriceView();
        setupClothingGoodsBarcodeView();
        setupTipsView();
        setupArticleNumberText();

        // The commission row and its divider are shown or hidden together by the same setting.
        mCommissionLine.setVisibility(CommUtils.isShowCommissionSetting() ? View.VISIBLE : View.GONE);
        mCommissionLayout.setVisibility(CommUtils.isShowCommissionSetting() ? View.VISIBLE : View.GONE);

        // Attaches the goods search helper to the name field; setData later gives it the loaded
        // name as the last text.
        mSearchGoodsView = new SearchGoodsView(mFindView);
        mSearchGoodsView.setData(mNameEdit);

        mMenuPropertyView = new MenuPropertyView(mActivity, mFindView, R.layout.list_item_retail_menu_property_setting);
        // With purchase management off, only the supplier row is hidden; setData still loads
        // mSupplier, and its id is still submitted.
        if (!StoreValueAddedServiceCache.hasOpenPurchaseManage()) {
            mSupplierLayout.setVisibility(View.GONE);
            mSupplierLine.setVisibility(View.GONE);
        }
    }

    private void setupArticleNumberText() {
        // The duplicate check runs when the article number field loses focus, not on each
        // keystroke.
        mArticleNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    startQueryArticleNumber();
                }
            }
        });
    }

    private void startQueryArticleNumber() {
        // In edit mode the check is skipped, so the existence label keeps whatever visibility it
        // already had.
        if (mIsEdit) {
            return;
        }

        final String articleNumber = mArticleNumberEdit.getText().toString();
        // An empty article number hides the label without starting a query.
        if (CheckUtils.isEmpty(articleNumber)) {
            mArticleNumberExistText.setVisibility(View.GONE);
            return;
        }

        // The text is read on the main thread into a final local before the background query
        // starts. A controller exception counts as "not existing", so the label is hidden.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Boolean>() {
            @Override
            public Boolean doInBackground() {
                try {
                    return mMenuQueryController.isExistArticleNumber(articleNumber);
                } catch (MException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public void onPostExecute(Boolean result) {
                mArticleNumberExistText.setVisibility(result ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void setupTipsView() {
        // Starts hidden; updateStoreChainMenuView replaces the text and shows it when the goods
        // may not be operated on.
        mTipsView = new TipsView(mFindView);
        mTipsView.setText(R.string.chain_goods_not_allow_edit);
        mTipsView.show(false);
    }

    private void setupCostPriceView() {
        // The cost price row and its divider share one visibility setting from
        // CommUtils.isShowCostPrice.
        mCostPriceLayout.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);
        mCostPriceLine.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);

        // The average price starts disabled; setIsEdit runs later, after the constructor, and
        // enables it only for edit mode.
        mAvePriceIndex.setEnabled(false);
        mAvePriceEdit.setEnabled(false);
        mCostPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In add mode the average price mirrors each change to the cost price; in edit
                // mode the two fields stay independent.
                if (!mIsEdit) {
                    mAvePriceEdit.setText(s.toString());
                }
            }
        });
    }

    private void setupClothingGoodsBarcodeView() {
        // The adapter starts with an empty list and is refilled by updateClothingGoodsBarcodeView.
        mAdapter = new ClothingGoodsBarcodeSettingListAdapter(mActivity, new ArrayList<MenuUnitVo>());
        mListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int childId) {
                final MenuUnitVo menuUnit = mAdapter.getItem(position);
                // Child id 0 is the row's barcode cell. The clicked view is cast to TextView so
                // its text can be updated after editing.
                if (childId == 0) {
                    showBarcodeAddDialog(menuUnit, (TextView) view);
                }
            }
        });
    }

    /**
     * Opens the multi-barcode editor on one row's barcode list. The barcode-exists callback is
     * delegated to checkBarCodeExist, and the result is written back into the same row object.
     */
    private void showBarcodeAddDialog(final MenuUnitVo menuUnit, final TextView textView) {
        SystemUtils.hideKeyboard(mActivity);
        final RetailMoreCodeSettingDialog dialog = new RetailMoreCodeSettingDialog(mActivity);
        dialog.setTitle(R.string.add_barcode);
        dialog.setData(menuUnit.menuBarCodeList);
        dialog.show();
        dialog.setOnMoreCodeSettingListener(new RetailMoreCodeSettingDialog.OnMoreCodeSettingListener() {
            @Override
            public boolean isBarCodeExist(String barCode) {
                return checkBarCodeExist(menuUnit, barCode);
            }

            @Override
            public void onMoreCodeSetting(List<StoreMenuBarCode> result) {
                dialog.dismiss();
                // The row's existing list is cleared and refilled in place, so the adapter item
                // keeps the same list object. A null or empty result removes all of the row's
                // barcodes.
                menuUnit.menuBarCodeList.clear();
                if (!CheckUtils.isEmpty(result)) {
                    menuUnit.menuBarCodeList.addAll(result);
                }

                // Refreshes only the clicked row's cell text; the view may be null, in which case
                // only the data changes.
                if (textView != null) {
                    textView.setText(CommUtils.getBarcodeText(menuUnit.menuBarCodeList));
                }

                // MenuUnitVo 里面的 条码 list 修改了，手动获取整个 MenuUnitVo list，重新 parse 一下条码 list
                mMenuUnitList = mAdapter.getList();
                // updateMenuUnitList rebuilds the grid from the adapter's rows through
                // getMenuUnit, so the edited barcode list carries over, and it refreshes the
                // barcode summary text.
                updateMenuUnitList();
            }
        });
    }

    private boolean checkBarCodeExist(final MenuUnitVo menuUnit, final String barCode) {
        if (CheckUtils.isEmpty(barCode)) {
            return false;
        }

        List<MenuUnitVo> menuUnitVoList = mAdapter.getList();
        for (MenuUnitVo vo : menuUnitVoList) {
            if (vo == menuUnit) {
                continue;
            }

            if (CheckUtils.isEmpty(vo.menuBarCodeList)) {
                continue;
            }
        }
        return false;
    }

    /**
     * Empties the list when either axis is empty. Otherwise it refills the adapter from
     * mMenuUnitList and pushes the stock, permission and edit-mode flags that control how each row
     * is drawn.
     */
    private void updateClothingGoodsBarcodeView() {
        if (CheckUtils.isEmpty(mColorItemList)) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            return;
        }

        if (CheckUtils.isEmpty(mSizeItemList)) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            return;
        }

        // The adapter is refilled only when mMenuUnitList has entries; with at least one colour
        // and one size, updateMenuUnitList always produces at least one entry.
        if (!CheckUtils.isEmpty(mMenuUnitList)) {
            mAdapter.clear();
            mAdapter.addAll(mMenuUnitList);
        }

        mAdapter.setIsShowStock(mIsShowStock);
        mAdapter.setCanOperateGoods(canOperateGoods());
        mAdapter.setIsEdit(mIsEdit);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setData(MenuVo data) {
        super.setData(data);

        // Reads mIsEdit, so setIsEdit must already have been called. In add mode a new id is
        // generated each time setData runs.
        mMenuId = mIsEdit ? data.MenuID : IdUtils.newId();
        mSecondCategoryText.setText(data.MenuTypeName);

        String menuName = data.MenuName;
        double menuPrice1 = data.MenuPrice1;
        double menuPrice3 = data.MenuPrice3;
        double menuPrice0 = data.MenuPrice0;
        double avePrice = data.getAvePrice();
        String articleNumber = data.articleNumber;
        int commissionType = data.commissionType;
        double commissionValue = data.commissionValue;

        List<MenuUnitVo> menuUnitVoList = null;
        List<StoreMenuProperty> menuPropertyList = null;
        // 新增时优先使用缓存中未提交的商品信息
        if (!mIsEdit) {
            MenuVo clothingMenu = MenuSettingCache.getClothingMenu();
            // The draft replaces only the fields listed here. The category text, average price and
            // supplier still come from data.
            if (clothingMenu != null) {
                menuName = clothingMenu.MenuName;
                menuPrice1 = clothingMenu.MenuPrice1;
                menuPrice3 = clothingMenu.MenuPrice3;
                menuPrice0 = clothingMenu.MenuPrice0;
                articleNumber = clothingMenu.articleNumber;
                commissionType = clothingMenu.commissionType;
                commissionValue = clothingMenu.commissionValue;
                menuUnitVoList = clothingMenu.menuUnitList;
                menuPropertyList = clothingMenu.menuPropertyList;
            }
        }

        mSearchGoodsView.setLastText(menuName);
        mNameEdit.setText(CheckUtils.isEmpty(menuName) ? "" : menuName);
        // Zero or negative prices leave the field empty so its hint shows. Setting the cost price
        // fires the TextWatcher, which in add mode copies it into the average price until the
        // average price is set further down.
        mPriceEdit.setText(menuPrice1 <= 0 ? "" : ParseUtils.parseDouble(menuPrice1));
        mMemberPriceEdit.setText(menuPrice3 <= 0 ? "" : ParseUtils.parseDouble(menuPrice3));
        mCostPriceEdit.setText(menuPrice0 <= 0 ? "" : ParseUtils.parseDouble(menuPrice0));
        mArticleNumberEdit.setText(CheckUtils.isEmpty(articleNumber) ? "" : articleNumber);

        // The commission buttons are selected before the value is shown, because the field's hint
        // depends on the type.
        switchCommissionTypeView(commissionType);
        updateCommissionEditView(commissionType, commissionValue);

        // A draft unit list wins over data's list. When both are null, the colour, size and
        // barcode fields are left untouched.
        List<MenuUnitVo> tmpMenuUnitList = menuUnitVoList != null ? menuUnitVoList : data.menuUnitList;
        if (tmpMenuUnitList != null) {
            // The colour and size axes are derived from the loaded units rather than stored
            // separately.
            mSkuParseManager.parse(tmpMenuUnitList);
            mColorItemList = mSkuParseManager.getUnitList1();
            mSizeItemList = mSkuParseManager.getUnitList2();

            mMenuUnitList = Lists.newArrayList();
            if (!CheckUtils.isEmpty(tmpMenuUnitList)) {
                for (MenuUnitVo item : tmpMenuUnitList) {
                    // avePrice is overwritten on each pass, so the field ends up showing the last
                    // unit's value. For example, units averaging 10 and 12 display 12.
                    avePrice = item.getAvePrice();
                    // Each unit is mapped into a MenuUnitVo whose srcAvePrice keeps the loaded
                    // average. Its barcode list is mapped separately and never left null, so later
                    // clear and add calls on it work.
                    MenuUnitVo menuUnitVo = MappingUtils.mapping(item, MenuUnitVo.class);
                    menuUnitVo.srcAvePrice = menuUnitVo.avePrice;
                    menuUnitVo.menuBarCodeList = MappingUtils.mappingList(item.menuBarCodeList, StoreMenuBarCode.class);
                    if (menuUnitVo.menuBarCodeList == null) {
                        menuUnitVo.menuBarCodeList = Lists.newArrayList();
                    }
                    mMenuUnitList.add(menuUnitVo);

                    // The map keeps the loaded item, not the mapped one, so getMenuUnit can
                    // restore ids, stock and barcodes when a removed colour or size is selected
                    // again.
                    mEditMenuUnitVoMap.put(CommUtils.getRealMenuUnitName(item), item);
                }
            }

            String colorText = getStringListText(mColorItemList);
            String sizeText = getStringListText(mSizeItemList);
            String barcodeText = getStringListText(mSkuParseManager.getBarcodeList());
            mColorText.setText(CheckUtils.isEmpty(colorText) ? "" : colorText);
            mSizeText.setText(CheckUtils.isEmpty(sizeText) ? "" : sizeText);
            mBarcodeText.setText(CheckUtils.isEmpty(barcodeText) ? "" : barcodeText);
        }

        // Runs after the cost price is set, so it overrides the add-mode mirroring with the loaded
        // average price; 0 or less shows empty.
        mAvePriceEdit.setText(avePrice <= 0 ? "" : ParseUtils.parseDouble(avePrice));

        // Uses the draft's property list when there is one; otherwise it maps data's list into
        // StoreMenuProperty objects.
        List<StoreMenuProperty> list = menuPropertyList == null ?
                MappingUtils.mappingList(data.menuPropertyList, StoreMenuProperty.class) : menuPropertyList;
        mMenuPropertyView.notifyMenuPropertyAdapter(list);

        // In edit mode the "add and continue" button is hidden, and the category text gets an
        // arrow icon and becomes clickable to change the category.
        if (mIsEdit) {
            mAddButton.setVisibility(View.GONE);
            mSecondCategoryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_next, 0);
            setViewClick(mSecondCategoryText);
        }

        // Pushes the loaded units into the list view, and then applies the read-only rules for
        // chain goods.
        updateClothingGoodsBarcodeView();
        updateStoreChainMenuView();

        // When no cached supplier matches the id, mSupplier becomes null and the supplier text
        // keeps its previous content.
        mSupplier = SupplierCache.getById(data.supplierId);
        if (mSupplier != null) {
            mSupplierText.setText(mSupplier.shortName);
        }
    }

    /**
     * @return 是否可以操作商品
     */
    private boolean canOperateGoods() {
        // 添加商品不受限制
        // 编辑商品则要判断
        return !mIsEdit || CommUtils.canOperateStoreChainGoods(mData.syncState);
    }

    /**
     * Returns at once when the goods may be operated on. Otherwise it locks the name, article
     * number, category, colours, sizes, barcode tools and properties, and enables prices and
     * commission one by one according to chain privileges.
     */
    private void updateStoreChainMenuView() {
        if (canOperateGoods()) {
            return;
        }

        mCategoryIndex.setEnabled(false);
        mSecondCategoryText.setEnabled(false);
        mGoodsIndex.setEnabled(false);
        mNameEdit.setEnabled(false);
        mArticleNumberIndex.setEnabled(false);
        mArticleNumberEdit.setEnabled(false);

        // Each price pair follows its own privilege. For example, with MENU_SALES but not
        // MENU_COST_PRICE, the sale price stays editable while the cost and average prices are
        // disabled.
        mPriceIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_SALES));
        mPriceEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_SALES));

        mMemberPriceIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_MEMBER_PRICE));
        mMemberPriceEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_MEMBER_PRICE));

        mCostPriceIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COST_PRICE));
        mCostPriceEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COST_PRICE));

        // The average price follows the cost price privilege here, overriding the enable done by
        // setIsEdit.
        mAvePriceIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COST_PRICE));
        mAvePriceEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COST_PRICE));

        mCommissionIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION));
        mCommissionEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION));
        mFixedAmountButton.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION));
        mProportionalButton.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION));

        mColorIndex.setEnabled(false);
        mColorText.setEnabled(false);
        mSizeIndex.setEnabled(false);
        mSizeText.setEnabled(false);

        mTabColorIndex.setEnabled(false);
        mTabSizeIndex.setEnabled(false);
        mTabBarcodeIndex.setEnabled(false);

        mCreateBarcodeButton.setEnabled(false);
        mMenuPropertyView.setEnable(false);

        // Replaces the default tip text from setupTipsView before showing it.
        mTipsView.setText(CommUtils.getChainGoodsPrivilegeEditText());
        mTipsView.show(true);
    }

    /**
     * Joins items with "、" and removes the trailing separator, which is one character long. For
     * example, ["Red", "Blue"] becomes "Red、Blue", and an empty or null list returns "".
     */
    private String getStringListText(List<String> itemList) {
        if (CheckUtils.isEmpty(itemList)) {
            return "";
        }

        String text = "";
        for (String item : itemList) {
            text += item + "、";
        }
        text = text.substring(0, text.length() - 1);
        return text;
    }

    /**
     * data must not be null. The stock and member price rows use INVISIBLE, while the average
     * price row uses GONE and needs both cost price display and stock to be on.
     */
    public void setCategory(MenuSecondCategoryVo data) {
        mCategory = data;
        // The adapter receives the new value only at the next updateClothingGoodsBarcodeView call.
        mIsShowStock = mCategory.enableStock && CommonConfigCache.stockSwitch();

        boolean isShowMemberPrice = mCategory.enableMemberDiscount && SubjectCache.isEnableMemberCard() && MemberConfigCache.enableMemberPrice();
        mStockLayout.setVisibility(mIsShowStock ? View.VISIBLE : View.INVISIBLE);
        mMemberPriceLayout.setVisibility(isShowMemberPrice ? View.VISIBLE : View.INVISIBLE);
        mAvePriceLayout.setVisibility(CommUtils.isShowCostPrice() && mIsShowStock ? View.VISIBLE : View.GONE);
    }

    /**
     * Routes each registered view to its handler. OK and add both go through doOkButtonClick and
     * differ only in isAddContinue. The commission buttons map to type 0 (fixed amount) and 1
     * (proportional).
     */
    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            doBackButtonClick();
        } else if (v == mOkButton) {
            doOkButtonClick(false);
        } else if (v == mAddButton) {
            doOkButtonClick(true);
        } else if (v == mSecondCategoryText) {
            doSecondCategoryTextClick();
        } else if (v == mColorText) {
            doColorTextClick();
        } else if (v == mSizeText) {
            doSizeTextClick();
        } else if (v == mBarcodeText) {
            doBarcodeTextClick();
        } else if (v == mFixedAmountButton) {
            switchCommissionTypeView(0);
        } else if (v == mProportionalButton) {
            switchCommissionTypeView(1);
        } else if (v == mCreateBarcodeButton) {
            showCreateBarcodeTypeDialog();
        } else if (v == mStockFillingButton) {
            doStockFillingClick();
        } else if (v == mCostPriceAskImage) {
            doCostPriceAskClick();
        } else if (v == mSupplierText) {
            doSupplierClick();
        }
    }

    /**
     * Needs at least one grid row, because every creation method assigns codes by row index.
     */
    private void showCreateBarcodeTypeDialog() {
        if (mAdapter.isEmpty()) {
            ToastUtils.show(R.string.select_color_and_size);
            return;
        }

        List<ListDialog.Item> itemList = new ArrayList<ListDialog.Item>();
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.auto_create_diff_barcode)));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.auto_create_same_barcode)));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.scan_create_same_barcode)));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.input_create_same_barcode)));

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_create_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 requests a distinct code for each row, 1 requests one code shared by
                // all rows, 2 shares a scanned code and 3 shares a typed code.
                if (position == 0) {
                    startAutoCreateBarcode(false);
                } else if (position == 1) {
                    startAutoCreateBarcode(true);
                } else if (position == 2) {
                    startScanCreateBarcode();
                } else if (position == 3) {
                    startInputCreateBarcode();
                }
            }
        }).show();
    }

    private void startInputCreateBarcode() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.hand_input_bar_code);
        // Accepts up to 18 characters, and non-digits are allowed because number input is switched
        // off.
        dialog.setMaxLength(18);
        dialog.setIsNumberInput(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = dialog.getNumber();
                if (CheckUtils.isEmpty(code)) {
                    ToastUtils.show(R.string.barcode_null);
                    return;
                }

                // One copy per adapter row, so that updateBarcodeList can give row i the code at
                // index i.
                List<String> barcodeList = new ArrayList<>();
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    barcodeList.add(code);
                }
                // Unsaved barcodes are removed first so the new code replaces them; saved ones
                // stay.
                clearBarcode();
                updateBarcodeList(barcodeList);
            }
        }).show();
    }

    private void startScanCreateBarcode() {
        final ScanCodeInputDialog dialog = new ScanCodeInputDialog(mActivity);
        dialog.setTitleText(R.string.scan_create_same_barcode);
        dialog.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String value) {
                // The scan dialog closes on the first value it receives, so each scan gives one
                // shared code.
                dialog.dismiss();

                List<String> barcodeList = new ArrayList<>();
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    barcodeList.add(value);
                }
                clearBarcode();
                updateBarcodeList(barcodeList);
            }
        });
        dialog.show();
    }

    private void doSupplierClick() {
        final List<StoreStockSupplier> supplierList = SupplierCache.getList();
        if (CheckUtils.isEmpty(supplierList)) {
            ToastUtils.show(R.string.supplier_data_null);
            return;
        }

        List<ListDialog.Item> itemList = Lists.newArrayList();
        for (StoreStockSupplier supplier : supplierList) {
            itemList.add(new ListDialog.Item(supplier.shortName).setData(supplier));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_supplier);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list item index equals the index in supplierList because the items were
                // built in the same order.
                mSupplier = supplierList.get(position);
                mSupplierText.setText(mSupplier.shortName);
            }
        }).show();
    }

    private void doCostPriceAskClick() {
        new GoodsCostPriceHintDialog(mActivity).show();
    }

    /**
     * Requests codes from the server for the current store. For example, 3 colours by 2 sizes
     * gives 6 rows: distinct mode asks for 6 codes, and shared mode asks for 1 and then repeats
     * it.
     */
    private void startAutoCreateBarcode(final boolean isSameBarcode) {
        int creatNum = isSameBarcode ? 1 : mAdapter.getCount();
        mActivity.showLoading(false);
        Api.barcodeAutoCreate(StoreCache.getStoreId(), creatNum, new OnApiCallback<BarcodeAutoCreateRsp>() {
            @Override
            public void onSuccess(BarcodeAutoCreateRsp result) {
                mActivity.dismissLoading();

                // Loading is dismissed before the result is checked, in both callbacks, so a
                // failure never leaves the spinner showing.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                if (isSameBarcode) {
                    // 获取相同条码
                    String barcode = result.data.get(0);
                    // Starts at 1 because the first code is already in the list. The loop appends
                    // copies until the list length matches the row count.
                    for (int i = 1; i < mAdapter.getCount(); i++) {
                        result.data.add(barcode);
                    }
                }

                // Unsaved codes are cleared before the new codes are assigned, so repeating the
                // action replaces them instead of piling them up.
                clearBarcode();
                updateBarcodeList(result.data);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Removes only barcodes whose id is null or 0, treated as not yet saved, and keeps barcodes
     * with a stored id.
     */
    private void clearBarcode() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            MenuUnitVo menuUnit = mAdapter.getItem(i);
            if (CheckUtils.isEmpty(menuUnit.menuBarCodeList)) {
                continue;
            }

            List<StoreMenuBarCode> removeList = new ArrayList<>();
            for (StoreMenuBarCode menuBarCode : menuUnit.menuBarCodeList) {
                // Matches are collected first and removed after the loop, because removing inside
                // the for-each would throw ConcurrentModificationException.
                if (menuBarCode.id == null || menuBarCode.id == 0) {
                    removeList.add(menuBarCode);
                }
            }
            menuUnit.menuBarCodeList.removeAll(removeList);
        }
    }

    /**
     * Gives each row the code at its own index. Rows that already hold a saved barcode are
     * skipped, and their code goes unused. For example, with 4 rows where row 1 has a saved code,
     * codes 0, 2 and 3 are assigned.
     */
    private void updateBarcodeList(List<String> barcodeList) {
        if (CheckUtils.isEmpty(barcodeList)) {
            return;
        }

        for (int i = 0; i < mAdapter.getCount(); i++) {
            MenuUnitVo menuUnit = mAdapter.getItem(i);
            if (menuUnit.menuBarCodeList == null) {
                menuUnit.menuBarCodeList = Lists.newArrayList();
            }

            boolean isHasOldBarcode = false;
            // Any barcode with a positive id marks the row as having a saved barcode.
            for (StoreMenuBarCode menuBarCode : menuUnit.menuBarCodeList) {
                if (menuBarCode.id != null && menuBarCode.id > 0) {
                    isHasOldBarcode = true;
                    break;
                }
            }

            if (isHasOldBarcode) {
                continue;
            }

            // Rows beyond the end of the code list get nothing, for example when the server
            // returns fewer codes than requested.
            if (i < barcodeList.size()) {
                StoreMenuBarCode menuBarCode = new StoreMenuBarCode();
                menuBarCode.barCode = barcodeList.get(i);
                menuUnit.menuBarCodeList.add(menuBarCode);
            }
        }

        // Redraws the list, then copies the adapter rows into mMenuUnitList and rebuilds the grid
        // so the barcode summary shows the new codes.
        mAdapter.notifyDataSetChanged();
        mMenuUnitList = mAdapter.getList();
        updateMenuUnitList();
    }

    /**
     * Sets the same stock number on every row. The button is hidden in edit mode by setIsEdit.
     */
    private void doStockFillingClick() {
        final EditDialog dialog = new EditDialog(mActivity);
        dialog.setTitle(R.string.batch_filling);
        dialog.setEditTextHint(R.string.input_stock);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setMaxLength(100);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is parsed with ParseUtils.parseDouble, and the result is written to
                // every adapter row before the grid is rebuilt.
                double stockNumber = ParseUtils.parseDouble(dialog.getEditTextString());
                List<MenuUnitVo> menuUnitList = mAdapter.getList();
                for (MenuUnitVo menuUnitVo : menuUnitList) {
                    menuUnitVo.stockNumber = stockNumber;
                }

                mAdapter.notifyDataSetChanged();
                mMenuUnitList = mAdapter.getList();
                updateMenuUnitList();
            }
        }).show();
    }

    /**
     * In edit mode, confirming only closes the dialog and drops the changes. In add mode, "exit"
     * first stores a draft, while "stay" leaves the dialog open.
     */
    private void doBackButtonClick() {
        if (mIsEdit) {
            ConfirmDialog dialog = new ConfirmDialog(mActivity);
            dialog.setTitle(R.string.ok_cancel_edit);
            dialog.setLeftButton(R.string.cancel);
            dialog.setRightButton(R.string.close);
            dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without saving anything, whether to the server or to the draft cache.
                    dismiss();
                }
            }).show();
        } else {
            ConfirmDialog dialog = new ConfirmDialog(mActivity);
            dialog.setTitle(R.string.menu_add_cancel_hint);
            dialog.setLeftButton(R.string.stay_page);
            dialog.setRightButton(R.string.exit_page);
            dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The draft is saved before dismiss, so the next add dialog can restore it in
                    // setData.
                    saveMenuSetting();
                    dismiss();
                }
            }).show();
        }
    }

    /**
     * 将当前未提交的新增商品信息存入缓存，下次新增时恢复
     */
    private void saveMenuSetting() {
        // Reads the same fields as doOkButtonClick but without validation, so an incomplete form
        // is kept as it is.
        String menuName = mNameEdit.getText().toString();
        double menuPrice1 = ParseUtils.parseDouble(mPriceEdit.getText().toString());
        double menuPrice3 = ParseUtils.parseDouble(mMemberPriceEdit.getText().toString());
        double menuPrice0 = ParseUtils.parseDouble(mCostPriceEdit.getText().toString());
        String articleNumber = mArticleNumberEdit.getText().toString();
        int commissionType = mFixedAmountButton.isSelected() ? 0 : 1;
        double commissionValue = ParseUtils.parseDouble(mCommissionEdit.getText().toString());
        // A proportional commission is entered as a percentage and stored as a ratio rounded by
        // decimal4: 15 becomes 0.15. This keeps the draft in the same unit that setData reads
        // back.
        commissionValue = commissionType == 1 ? UnitUtils.decimal4(commissionValue / 100) : commissionValue;
        // The draft holds the live mMenuUnitList and the current properties. No average price,
        // supplier or category is stored, so setData takes those from the passed record.
        List<MenuUnitVo> menuUnitVoList = mMenuUnitList;
        List<StoreMenuProperty> menuPropertyList = mMenuPropertyView.getList();

        MenuVo menuVo = new MenuVo();
        menuVo.MenuName = menuName;
        menuVo.MenuPrice1 = menuPrice1;
        menuVo.MenuPrice0 = menuPrice0;
        menuVo.MenuPrice3 = menuPrice3;
        menuVo.articleNumber = articleNumber;
        menuVo.commissionType = commissionType;
        menuVo.commissionValue = commissionValue;
        menuVo.menuUnitList = menuUnitVoList;
        menuVo.menuPropertyList = menuPropertyList;
        MenuSettingCache.saveClothingMenu(menuVo);
    }

    /**
     * The buttons' selected state is what save and OK later read as the commission type. A type
     * other than 0 or 1 leaves both unselected, which the readers treat as 1.
     */
    private void switchCommissionTypeView(int commissionType) {
        mFixedAmountButton.setSelected(commissionType == 0);
        mProportionalButton.setSelected(commissionType == 1);
        mCommissionEdit.setHint(commissionType == 0 ? R.string.input_commission_amount : R.string.input_commission_rate);
    }

    /**
     * A fixed amount is shown as stored. A proportional value is a ratio shown as a percentage, so
     * 0.15 displays as 15. Zero shows an empty field.
     */
    private void updateCommissionEditView(int commissionType, double commissionValue) {
        if (commissionType == 0) {
            mCommissionEdit.setText(commissionValue == 0 ? "" : ParseUtils.parseDouble(commissionValue));
        } else {
            mCommissionEdit.setText(commissionValue == 0 ? "" : ParseUtils.parseDouble(commissionValue * 100));
        }
    }

    private void doBarcodeTextClick() {
        SystemUtils.hideKeyboard(mActivity);
        if (CheckUtils.isEmpty(mColorItemList)) {
            ToastUtils.show(R.string.select_barcode_not_color);
            return;
        }

        if (CheckUtils.isEmpty(mSizeItemList)) {
            ToastUtils.show(R.string.select_barcode_not_size);
            return;
        }

        // The sub-dialog gets the current grid and the stock flag. Its result replaces
        // mMenuUnitList and is then rebuilt against the selected axes.
        ClothingGoodsBarcodeSettingDialog dialog = new ClothingGoodsBarcodeSettingDialog(mActivity);
        dialog.setTitle(R.string.select_barcode);
        dialog.setIsShowStock(mIsShowStock);
        dialog.setData(mMenuUnitList);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<List<MenuUnitVo>>() {
            @Override
            public void onSetting(List<MenuUnitVo> menuUnitVoList) {
                mMenuUnitList = menuUnitVoList;
                updateMenuUnitList();
            }
        });
    }

    /**
     * Builds the grid as colours by sizes, with colours in the outer loop. For example, [Red,
     * Blue] by [S, M] gives Red S, Red M, Blue S, Blue M. Existing entries are reused through
     * getMenuUnit, so their barcodes, stock and ids survive.
     */
    private void updateMenuUnitList() {
        if (CheckUtils.isEmpty(mColorItemList) || CheckUtils.isEmpty(mSizeItemList)) {
            mMenuUnitList = Lists.newArrayList();
            mSkuParseManager.parse(mMenuUnitList);
        } else {
            List<MenuUnitVo> menuUnitList = Lists.newArrayList();
            // Both axes are non-empty here, so the grid holds exactly colours × sizes entries.
            for (String color : mColorItemList) {
                for (String size : mSizeItemList) {
                    MenuUnitVo menuUnit = getMenuUnit(color, size);
                    // A new combination starts with an empty barcode list, so the barcode code can
                    // add to it without a null check.
                    if (menuUnit == null) {
                        menuUnit = new MenuUnitVo();
                        menuUnit.menuBarCodeList = Lists.newArrayList();
                    }

                    // The colour and size are written again even on reused entries, so each entry
                    // matches the pair it was picked for.
                    menuUnit.MenuUnit = color;
                    menuUnit.MenuUnit2 = size;
                    menuUnitList.add(menuUnit);
                }
            }

            mMenuUnitList = menuUnitList;
            mSkuParseManager.parse(mMenuUnitList);
        }

        String colorText = getStringListText(mColorItemList);
        String sizeText = getStringListText(mSizeItemList);
        String barcodeText = getStringListText(mSkuParseManager.getBarcodeList());
        mColorText.setText(CheckUtils.isEmpty(colorText) ? "" : colorText);
        mSizeText.setText(CheckUtils.isEmpty(sizeText) ? "" : sizeText);
        mBarcodeText.setText(CheckUtils.isEmpty(barcodeText) ? "" : barcodeText);
    }

    /**
     * Looks up a combination first in the current grid, then falls back to the originally loaded
     * unit kept in mEditMenuUnitVoMap. In edit mode it fills a found entry that has no MenuID with
     * the original's identity, stock and missing barcodes.
     */
    private MenuUnitVo getMenuUnit(String color, String size) {
        if (CheckUtils.isEmpty(mMenuUnitList)) {
            return null;
        }

        MenuUnitVo result = null;
        // The first entry whose colour and size both match is used.
        for (MenuUnitVo menuUnit : mMenuUnitList) {
            if (CheckUtils.isEquals(menuUnit.MenuUnit, color) && CheckUtils.isEquals(menuUnit.MenuUnit2, size)) {
                result = menuUnit;
                break;
            }
        }

        // Built the same way as the map keys, so it matches only when getRealMenuUnitName produces
        // this colour, space and size form.
        String realMenuUnitName = color + " " + size;
        MenuUnitVo menuUnitVo = mEditMenuUnitVoMap.get(realMenuUnitName);
        // Not in the current grid, so the original loaded unit is returned, or null when there is
        // none. The map is filled in add mode too, from draft units.
        if (result == null) {
            return menuUnitVo;
        } else if (result != null && !CheckUtils.isEmpty(result.MenuID)) {
            return result;
        }

        // 编辑时沿用原规格的 ID、价格编码、库存，并补上原有但当前没有的条码
        if (!mIsEdit || menuUnitVo == null) {
            return result;
        }

        // Takes the original's MenuID, price code and stock, so an existing combination is updated
        // instead of created again.
        result.MenuID = menuUnitVo.MenuID;
        result.menuUnitPriceCode = menuUnitVo.menuUnitPriceCode;
        result.stockNumber = menuUnitVo.stockNumber;
        if (!CheckUtils.isEmpty(menuUnitVo.menuBarCodeList)) {
            if (result.menuBarCodeList == null) {
                result.menuBarCodeList = new ArrayList<>();
            }

            // Indexes current barcodes by barCode so that only the original's missing codes are
            // added. For example, current [A] and original [A, B] adds only B.
            Map<String, StoreMenuBarCode> map = ParseUtils.parseToStringMap(result.menuBarCodeList, "barCode");
            List<StoreMenuBarCode> addList = new ArrayList<>();
            for (StoreMenuBarCode barCode : menuUnitVo.menuBarCodeList) {
                if (map.get(barCode.barCode) == null) {
                    addList.add(barCode);
                }
            }
            result.menuBarCodeList.addAll(addList);
        }
        return result;
    }

    /**
     * The size picker gets the grid and the edit flag along with the current sizes.
     */
    private void doSizeTextClick() {
        SystemUtils.hideKeyboard(mActivity);
        final ClothingSizeSelectDialog dialog = new ClothingSizeSelectDialog(mActivity);
        dialog.setTitle(R.string.select_size);
        dialog.setIsEdit(mIsEdit);
        dialog.setMenuUnitList(mMenuUnitList);
        dialog.setData(mSizeItemList);
        dialog.show();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid is rebuilt before the list view is refreshed, because
                // updateClothingGoodsBarcodeView reads the new mMenuUnitList.
                mSizeItemList = dialog.getSelectList();
                updateMenuUnitList();
                updateClothingGoodsBarcodeView();
            }
        });
    }

    private void doColorTextClick() {
        SystemUtils.hideKeyboard(mActivity);
        final ClothingColorSelectDialog dialog = new ClothingColorSelectDialog(mActivity);
        dialog.setTitle(R.string.select_color);
        dialog.setIsEdit(mIsEdit);
        dialog.setMenuUnitList(mMenuUnitList);
        dialog.setData(mColorItemList);
        dialog.show();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as for sizes: the colour axis is replaced, the grid rebuilt, then the
                // list redrawn.
                mColorItemList = dialog.getSelectList();
                updateMenuUnitList();
                updateClothingGoodsBarcodeView();
            }
        });
    }

    /**
     * Reachable only in edit mode, because only setData registers mSecondCategoryText for clicks.
     * The categories are loaded on a background task.
     */
    private void doSecondCategoryTextClick() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuSecondCategoryVo>>() {
            @Override
            public List<MenuSecondCategoryVo> doInBackground() {
                try {
                    // With a single category setup, all second-level categories are listed;
                    // otherwise only those under the record's DepartTypeID are listed.
                    if (CommUtils.onlyOneCategory()) {
                        return mMenuQueryController.queryMenuSecondCategoryList();
                    } else {
                        return mMenuQueryController.queryMenuSecondCategoryListByDepartTypeID(mData.DepartTypeID);
                    }
                } catch (MException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(final List<MenuSecondCategoryVo> result) {
                // A controller exception returns null, which ends up here as the "no category"
                // toast.
                if (CheckUtils.isEmpty(result)) {
                    ToastUtils.show(R.string.goods_category_null);
                    return;
                }

                List<ListDialog.Item> itemList = Lists.newArrayList();
                for (MenuSecondCategoryVo vo : result) {
                    itemList.add(new ListDialog.Item(vo.MenuTypeName));
                }
                ListDialog dialog = new ListDialog(mActivity);
                dialog.setTitle(ResTemplate.select_menu_second_category.resId());
                dialog.setData(itemList);
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The index maps directly into result. setCategory recomputes the row
                        // visibility, and the text shows the new name.
                        MenuSecondCategoryVo category = result.get(position);
                        setCategory(category);
                        mSecondCategoryText.setText(category.MenuTypeName);
                    }
                }).show();
            }
        });
    }

    /**
     * Must run before setData. It enables the average price only in edit mode and hides stock
     * filling there with INVISIBLE.
     */
    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
        mAvePriceIndex.setEnabled(mIsEdit);
        mAvePriceEdit.setEnabled(mIsEdit);
        mStockFillingButton.setVisibility(mIsEdit ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: chain edit
     * permission, commission rate, name, sale price, units, each unit's colour and size,
     * properties, and the removal of units that still hold stock. It then saves directly or after
     * a cost warning.
     */
    private void doOkButtonClick(boolean isAddContinue) {
        // The chain permission check is skipped when no record was set.
        if (mData != null && !CommUtils.canEditStoreChainGoods(mData.syncState)) {
            ToastUtils.show(R.string.chain_menu_not_allow_edit);
            return;
        }

        String menuName = mNameEdit.getText().toString();
        String articleNumber = mArticleNumberEdit.getText().toString();
        double menuPrice1 = ParseUtils.parseDouble(mPriceEdit.getText().toString());
        double menuPrice3 = ParseUtils.parseDouble(mMemberPriceEdit.getText().toString());
        double menuPrice0 = ParseUtils.parseDouble(mCostPriceEdit.getText().toString());
        double avePrice = ParseUtils.parseDouble(mAvePriceEdit.getText().toString());

        int supplierId = mSupplier != null ? mSupplier.supplierId : 0;
        int commissionType = mFixedAmountButton.isSelected() ? 0 : 1;
        double commissionValue = ParseUtils.parseDouble(mCommissionEdit.getText().toString());
        // A proportional commission is entered as a percentage and converted to a ratio rounded by
        // decimal4.
        if (commissionType == 1) {
            commissionValue = UnitUtils.decimal4(commissionValue / 100);
            // Only ratios from 0 to 1, meaning 0 to 100 percent, pass. For example, 150 becomes
            // 1.5 and is rejected.
            if (commissionValue < 0 || commissionValue > 1) {
                ToastUtils.show(R.string.input_commission_rate);
                return;
            }
        }

        if (CheckUtils.isEmpty(menuName)) {
            ToastUtils.show(R.string.name_null);
            return;
        }

        if (menuPrice1 <= 0) {
            ToastUtils.show(R.string.price_low_0);
            return;
        }

        // An empty or non-positive member price falls back to the sale price. For example, price
        // 99 with no member price saves 99.
        if (menuPrice3 <= 0) {
            menuPrice3 = menuPrice1;
        }

        // A grid with no combinations cannot be saved.
        if (CheckUtils.isEmpty(mMenuUnitList)) {
            ToastUtils.show(R.string.unit_null);
            return;
        }

        List<MenuUnitVo> menuUnitVoList = mMenuUnitList;

        List<String> menuUnitIds = new ArrayList<>();
        for (MenuUnitVo menuUnitVo : menuUnitVoList) {
            // Every unit needs both a colour (MenuUnit) and a size (MenuUnit2).
            if (CheckUtils.isEmpty(menuUnitVo.MenuUnit)) {
                ToastUtils.show(R.string.unit_null);
                return;
            }

            if (CheckUtils.isEmpty(menuUnitVo.MenuUnit2)) {
                ToastUtils.show(R.string.unit_null);
                return;
            }

            // Units without a price code get a new id, and existing codes are kept.
            if (CheckUtils.isEmpty(menuUnitVo.menuUnitPriceCode)) {
                menuUnitVo.menuUnitPriceCode = IdUtils.newId();
            }

            // Shared values are written onto the list entries themselves, which are the same
            // objects that are submitted. The average price is stored as text.
            menuUnitVo.MenuID = mMenuId;
            menuUnitVo.MenuPrice1 = menuPrice1;
            menuUnitVo.MenuPrice3 = menuPrice3;
            menuUnitVo.MenuPrice0 = menuPrice0;
            menuUnitVo.avePrice = String.valueOf(avePrice);
            menuUnitVo.commissionType = commissionType;
            menuUnitVo.commissionValue = commissionValue;
            menuUnitIds.add(menuUnitVo.MenuUnit + " " + menuUnitVo.MenuUnit2);
        }

        // The property view returns false when its check fails, and this method then stops without
        // saving.
        if (!mMenuPropertyView.checkMenuPropertyEmpty()) {
            return;
        }

        // In edit mode, an original unit that still has stock may not disappear. For example,
        // removing Red when "Red S" holds 3 shows the error with "Red S" and stops.
        if (mIsEdit && !CheckUtils.isEmpty(mData.menuUnitList)) {
            for (MenuUnitVo menuUnitVo : mData.menuUnitList) {
                String menuUnitId = menuUnitVo.MenuUnit + " " + menuUnitVo.MenuUnit2;
                if (menuUnitVo.stockNumber > 0 && !menuUnitIds.contains(menuUnitId)) {
                    String text = ResUtils.getString(R.string.menu_unit_delete_error_fmt, menuUnitId);
                    DialogUtils.show(mActivity, text);
                    return;
                }
            }
        }

        int finalCommissionType = commissionType;
        double finalCommissionValue = commissionValue;
        double finalMenuPrice3 = menuPrice3;
        List<MenuUnitVo> finalMenuUnitVoList = menuUnitVoList;
        List<StoreMenuProperty> menuPropertyList = mMenuPropertyView.getList();
        int finalSupplierId = supplierId;
        // With the cost price switch on, a sale price below cost asks for confirmation first. For
        // example, price 50 with cost 60 opens the warning.
        if (CommonConfigCache.costPriceSwitch() && menuPrice1 < menuPrice0) {
            showCostPriceHighWarnDialog(menuName, articleNumber, menuPrice1, menuPrice3, menuPrice0, avePrice, finalCommissionType,
                    finalCommissionValue, menuUnitVoList, menuPropertyList, supplierId, isAddContinue);
        } else if (!mIsEdit) {
            startAddMenu(menuName, articleNumber, menuPrice1, finalMenuPrice3, menuPrice0, avePrice, finalCommissionType, finalCommissionValue,
                    finalMenuUnitVoList, menuPropertyList, finalSupplierId, isAddContinue);
        } else {
            startEditMenu(menuName, articleNumber, menuPrice1, menuPrice3, menuPrice0, avePrice, finalCommissionType, finalCommissionValue,
                    menuUnitVoList, menuPropertyList, finalSupplierId);
        }
    }

    /**
     * Carries every validated value through to the Save button, which then takes the same add or
     * edit path as a direct save.
     */
    private void showCostPriceHighWarnDialog(final String menuName, final String articleNumber, final double menuPrice1, final double menuPrice3,
                                             final double menuPrice0, final double avePrice, final int commissionType, final double commissionValue,
                                             final List<MenuUnitVo> menuUnitVoList, final List<StoreMenuProperty> menuPropertyList,
                                             final int supplierId, final boolean isAddContinue) {
        SystemUtils.hideKeyboard(mActivity);
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.cost_price_high_warn);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.save);
        // Only Save continues. Cancel leaves the form open with the stamped unit values in place.
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsEdit) {
                    startAddMenu(menuName, articleNumber, menuPrice1, menuPrice3, menuPrice0, avePrice, commissionType, commissionValue,
                            menuUnitVoList, menuPropertyList, supplierId, isAddContinue);
                } else {
                    startEditMenu(menuName, articleNumber, menuPrice1, menuPrice3, menuPrice0, avePrice, commissionType, commissionValue,
                            menuUnitVoList, menuPropertyList, supplierId);
                }
            }
        }).show();
    }

    /**
     * Prepares the form for the next item after "add and continue".
     */
    private void resetView() {
        // A fresh id keeps the next added item from reusing the MenuID just saved.
        mMenuId = IdUtils.newId();

        mNameEdit.setText("");
        mArticleNumberEdit.setText("");
        mPriceEdit.setText("");
        mMemberPriceEdit.setText("");
        // Clearing the cost price fires the add-mode TextWatcher, which clears the average price
        // as well.
        mCostPriceEdit.setText("");
        mColorText.setText("");
        mSizeText.setText("");
        mBarcodeText.setText("");

        mNameEdit.requestFocus();

        // The axes and grid are reset to null, which every reader treats as empty. The commission,
        // supplier, category and edit map are not cleared.
        mColorItemList = null;
        mSizeItemList = null;
        mMenuUnitList = null;

        mMenuPropertyView.reset();
        mAdapter.clear();
    }

    /**
     * Builds the add request on a background thread, reading mCategory and mMenuId at run time. On
     * success it passes the result to the listener, then either resets for another item or closes.
     */
    private void startAddMenu(final String menuName, final String articleNumber, final double menuPrice1,
                              final double menuPrice3, final double menuPrice0, final double avePrice,
                              final int commissionType, final double commissionValue,
                              final List<MenuUnitVo> menuUnitVoList, final List<StoreMenuProperty> menuPropertyList,
                              final int supplierId, final boolean isAddContinue) {
        mActivity.showLoading(false);
        // Loading is shown before execute and dismissed first thing in onPostExecute, whatever the
        // outcome.
        new AsyncTask<Void, Void, ResultData<MenuVo>>() {
            @Override
            protected ResultData<MenuVo> doInBackground(Void... params) {
                ClothingGoodsAddVo addParam = new ClothingGoodsAddVo();
                // Reads mCategory, so setCategory must have been called.
                addParam.MenuTypeID = mCategory.MenuTypeID;
                addParam.MenuID = mMenuId;
                addParam.MenuName = menuName;
                addParam.menuUnitList = menuUnitVoList;
                addParam.userId = LoginManager.getInstance().getUserID();
                addParam.MenuPrice0 = menuPrice0;
                addParam.MenuPrice1 = menuPrice1;
                addParam.MenuPrice3 = menuPrice3;
                addParam.articleNumber = articleNumber;
                // Marks the request as clothing goods.
                addParam.goodsType = "clothing";
                addParam.commissionType = commissionType;
                addParam.commissionValue = commissionValue;
                addParam.menuPropertyList = menuPropertyList;
                addParam.supplierId = supplierId;

                try {
                    MenuVo menuVo = mMenuSettingController.addClothingGoods(addParam);
                    return ResultHelper.successResultData(menuVo);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<MenuVo> result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.add_success);

                MenuVo menuVo = result.data;
                // Category ids and names are copied from mCategory onto the returned record before
                // the listener receives it.
                menuVo.DepartTypeID = mCategory.DepartTypeID;
                menuVo.DepartTypeName = mCategory.DepartTypeName;
                menuVo.MenuTypeID = mCategory.MenuTypeID;
                menuVo.MenuTypeName = mCategory.MenuTypeName;
                // 还需要给 MenuVo 的 AttributeConfigJson 增加 全称的 json
                menuVo.MenuTypeAttributeConfigJson = mCategory.attributeConfigJson;

                if (mSettingListener != null) {
                    mSettingListener.onSetting(menuVo);
                }

                // On failure the method returned earlier, so the form stays filled for another
                // attempt.
                if (isAddContinue) {
                    resetView();
                } else {
                    dismiss();
                }
                // The draft is cleared after any successful add, so the next add does not restore
                // fields that were already saved.
                MenuSettingCache.saveClothingMenu(null);
            }
        }.execute();
    }

    /**
     * Same shape as startAddMenu. The request reuses the loaded MenuID through mMenuId, and
     * success always closes the dialog.
     */
    private void startEditMenu(final String menuName, final String articleNumber, final double menuPrice1,
                               final double menuPrice3, final double menuPrice0, final double avePrice,
                               final int commissionType, final double commissionValue,
                               final List<MenuUnitVo> menuUnitVoList, final List<StoreMenuProperty> menuPropertyList,
                               final int supplierId) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, ResultData<MenuVo>>() {
            @Override
            protected ResultData<MenuVo> doInBackground(Void... params) {
                ClothingGoodsUpdateVo updateParam = new ClothingGoodsUpdateVo();
                updateParam.MenuTypeID = mCategory.MenuTypeID;
                updateParam.MenuID = mMenuId;
                updateParam.MenuName = menuName;
                updateParam.menuUnitList = menuUnitVoList;
                updateParam.userId = LoginManager.getInstance().getUserID();
                updateParam.articleNumber = articleNumber;
                updateParam.MenuPrice1 = menuPrice1;
                updateParam.MenuPrice3 = menuPrice3;
                updateParam.MenuPrice0 = menuPrice0;
                updateParam.commissionType = commissionType;
                updateParam.commissionValue = commissionValue;
                updateParam.menuPropertyList = menuPropertyList;
                updateParam.supplierId = supplierId;
                // 平均成本价未改动时不提交
                updateParam.avePrice = mData.getAvePrice() != avePrice ? String.valueOf(avePrice) : null;

                try {
                    MenuVo menuVo = mMenuSettingController.updateClothingGoods(updateParam);
                    return ResultHelper.successResultData(menuVo);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<MenuVo> result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.operate_success);
                // The record passed on is built by MappingUtils.mappingObject from result.data and
                // mData, and its average price is set from the submitted field value.
                MenuVo menuVo = MappingUtils.mappingObject(result.data, mData);
                // The listener sees the average price as entered, even when the request left it
                // out because it was unchanged.
                menuVo.avePrice = String.valueOf(avePrice);
                menuVo.DepartTypeID = mCategory.DepartTypeID;
                menuVo.DepartTypeName = mCategory.DepartTypeName;
                menuVo.MenuTypeID = mCategory.MenuTypeID;
                menuVo.MenuTypeName = mCategory.MenuTypeName;
                // 还需要给 MenuVo 的 AttributeConfigJson 增加 全称的 json
                menuVo.MenuTypeAttributeConfigJson = mCategory.attributeConfigJson;

                // 规格、条码、属性列表以服务端返回的为准
                menuVo.menuUnitList = result.data.menuUnitList;
                menuVo.barCodeList = result.data.barCodeList;
                menuVo.menuPropertyList = result.data.menuPropertyList;
                if (mSettingListener != null) {
                    mSettingListener.onSetting(menuVo);
                }

                // On failure the method returned earlier, so the dialog stays open with the user's
                // edits.
                dismiss();
            }
        }.execute();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_setting_clothing_goods;
    }

}

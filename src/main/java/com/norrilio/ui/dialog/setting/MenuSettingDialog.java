/*
 * Drives a right-side dialog that creates or edits one goods: its name, article number, category,
 * supplier, tastes, properties and a list of unit or SKU rows. Callers call setIsEdit first, may
 * call setCategory, then call setData or setBarCode; setData reads mIsEdit to either keep the
 * goods' id and unit type or make a new id and start at type 2. Button clicks change mMenuUnitType
 * and the adapter's rows. OK validates those rows, sends a MenuSettingVo to the controller on a
 * background task, then hands the saved MenuVo to the setting listener. In add mode, leaving the
 * dialog caches a draft that the next setData restores, and a successful add clears it.
 */
package com.norrilio.ui.dialog.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.MenuSettingCache;
import com.norrilio.cache.MenuUnitCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.cache.SupplierCache;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuTasteTypeVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.setting.MenuSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StoreMenuTasteRelated;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.GoodsFromBarcodeRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuSkuSettingListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.MenuTasteTypeSelectDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.MenuPropertyView;
import com.norrilio.ui.view.SearchGoodsView;
import com.norrilio.ui.view.TipsView;
import com.norrilio.ui.view.base.MTextView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MenuSettingDialog extends BaseSettingDialog<MenuVo> {
    /**
     * Static join point describing this class's constructor, built once in the static block and
     * passed with each new instance to AutowiredAspect.
     */
    private static final JoinPoint.StaticPart CONSTRUCTOR_STATIC_PART;

    static {
        Factory factory = new Factory("MenuSettingDialog.java", MenuSettingDialog.class);
        CONSTRUCTOR_STATIC_PART = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.setting.MenuSettingDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 143);
    }

    /**
     * Filled in by AutowiredAspect during construction; used only inside background tasks for the
     * add and edit calls.
     */
    @Autowired
    private IMenuSettingController mMenuSettingController;
    /**
     * Also injected by AutowiredAspect; used only off the UI thread, for the article-number check
     * and the category queries.
     */
    @Autowired
    private IMenuQueryController mMenuQueryController;

    @ViewId(R.id.mGoodsIndex) private MTextView mGoodsIndex;
    @ViewId(R.id.mNameEdit) private EditText mNameEdit;
    @ViewId(R.id.mArticleNumberEdit) private EditText mArticleNumberEdit;
    @ViewId(R.id.mArticleNumberExistText) private TextView mArticleNumberExistText;
    @ViewId(R.id.mCategoryIndex) private TextView mCategoryIndex;
    @ViewId(R.id.mSecondCategoryText) private TextView mSecondCategoryText;
    @ViewId(R.id.mSkuListView) private ListView mSkuListView;
    @ViewId(R.id.mAddSkuButton) private View mAddSkuButton;
    @ViewId(R.id.mAddUnitButton) private View mAddUnitButton;
    @ViewId(R.id.mAddButton) private View mAddButton;
    @ViewId(R.id.mSupplierLayout) private View mSupplierLayout;
    @ViewId(R.id.mSupplierText) private TextView mSupplierText;
    @ViewId(R.id.mSupplierLine) private View mSupplierLine;
    @ViewId(R.id.mTasteLayout) private View mTasteLayout;
    @ViewId(R.id.mTasteLine) private View mTasteLine;
    @ViewId(R.id.mTasteIndexText) private TextView mTasteIndexText;
    @ViewId(R.id.mTasteText) private TextView mTasteText;

    private MenuSkuSettingListAdapter mAdapter;
    private MenuPropertyView mMenuPropertyView;
    private TipsView mTipsView;

    /**
     * Category of the goods; null until setCategory runs. While it is null, OK refuses to save and
     * setData makes the category text clickable.
     */
    private MenuSecondCategoryVo mCategory;

    /**
     * Id sent with the add or edit. In add mode a fresh id comes from setData, from each
     * successful add and from resetView.
     */
    private String mMenuId;
    /**
     * Unit layout of the rows: 2 is set by the add-SKU path and by every reset, 3 by the add-unit
     * path, where each row after the first needs unitRate above 1; in edit mode it starts from the
     * loaded goods.
     */
    private int mMenuUnitType;
    /**
     * Set through setIsEdit before setData, which reads it to choose between edit and add
     * behaviour.
     */
    private boolean mIsEdit;
    /**
     * Derived in setCategory along with mIsShowStock, then passed to the adapter to show or hide
     * the member price and stock columns.
     */
    private boolean mIsShowMemberPrice;
    private boolean mIsShowStock;
    /**
     * Supplier sent on save; when it is null, supplier id 0 is sent.
     */
    private StoreStockSupplier mSupplier;

    /**
     * Taste types shown in mTasteText; on save they are turned into taste relations for mMenuId.
     */
    private List<MenuTasteTypeVo> mMenuTasteTypeList;
    private SearchGoodsView mSearchGoodsView;

    /**
     * Unit type defaults to 2, the add-SKU layout, before the views are wired.
     */
    public MenuSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        // autowires the controller fields before the view is set up
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_STATIC_PART, this, this, activity);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        mMenuUnitType = 2;

        setupView();
    }

    /**
     * Wires the clicks and builds the helper views. The supplier row is hidden when purchase
     * management is off, and the taste row when taste settings are off. The list adapter is
     * created here, so it exists before setData fills it.
     */
    private void setupView() {
        setCancelable(false);
        setViewClick(mBackButton, mOkButton, mAddSkuButton, mAddButton, mAddUnitButton, mSupplierText, mTasteText);

        setupListView();
        setupMenuPropertyView();
        setupBusinessTypeView();
        setupTipsView();
        setupArticleNumberText();
        mSearchGoodsView = new SearchGoodsView(mFindView);
        mSearchGoodsView.setData(mNameEdit);

        if (!StoreValueAddedServiceCache.hasOpenPurchaseManage()) {
            mSupplierLayout.setVisibility(View.GONE);
            mSupplierLine.setVisibility(View.GONE);
        }
        mTasteIndexText.setText(ResTemplate.taste.resId());
        mTasteText.setHint(ResTemplate.select_taste_hint.resId());
        if(!StoreCache.isShowTasteSetting()) {
            mTasteLayout.setVisibility(View.GONE);
            mTasteLine.setVisibility(View.GONE);
        }
    }

    /**
     * The article number is checked when the field loses focus, not on each keystroke.
     */
    private void setupArticleNumberText() {
        mArticleNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    startQueryArticleNumber();
                }
            }
        });
    }

    /**
     * Runs only in add mode for clothing-type stores; an empty number hides the duplicate hint
     * without a query. The lookup runs off the UI thread, and a controller exception counts as not
     * existing, so the hint stays hidden.
     */
    private void startQueryArticleNumber() {
        if (!mIsEdit && StoreCache.isClothingBusinessType()) {
            final String articleNumber = mArticleNumberEdit.getText().toString();
            if (CheckUtils.isEmpty(articleNumber)) {
                mArticleNumberExistText.setVisibility(View.GONE);
                return;
            }

            AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    try {
                        return mMenuQueryController.isExistArticleNumber(articleNumber);
                    } catch (MException e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public void onPostExecute(Boolean isExist) {
                    mArticleNumberExistText.setVisibility(isExist ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * The tip starts hidden; updateStoreChainMenuView replaces its text and shows it when the
     * goods may not be operated on.
     */
    private void setupTipsView() {
        mTipsView = new TipsView(mFindView);
        mTipsView.setText(R.string.chain_goods_not_allow_edit);
        mTipsView.show(false);
    }

    private void setupMenuPropertyView() {
        mMenuPropertyView = new MenuPropertyView(mActivity, mFindView, R.layout.list_item_menu_property_setting);
    }

    /**
     * For the store business types listed here, the category and name labels switch to goods
     * wording; other types keep the layout's own text.
     */
    private void setupBusinessTypeView() {
        long businessType = StoreCache.getBusinessType();
        if (CheckUtils.isOrEquals(businessType,
                new long[] {100L, 11L, 103L, 101L, 120L})) {
            mCategoryIndex.setText(R.string.goods_category2);
            mSecondCategoryText.setHint(R.string.select_goods_category);
            mGoodsIndex.setTextHtml(R.string.need_goods_name);
            mNameEdit.setHint(R.string.input_goods_name);
        }
    }

    /**
     * The adapter starts with an empty list that setData fills later. Each child click reports a
     * state: 0 removes that row and 1 appends one blank SKU row.
     */
    private void setupListView() {
        List<MenuUnitVo> list = Lists.newArrayList();
        mAdapter = new MenuSkuSettingListAdapter(mActivity, list);
        mSkuListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int state) {
                if (state == 0) {
                    doSkuMinusClick(position);
                } else if (state == 1) {
                    addDefaultMenuSku(1);
                }
            }
        });
    }

    /**
     * In edit mode a row whose stockNumber is not zero cannot be removed. After a removal, if at
     * most one row remains, the list falls back to type 2 and both add buttons reappear; for
     * example, removing the large unit from a two-row type 3 list leaves one row in type 2.
     */
    private void doSkuMinusClick(int position) {
        MenuUnitVo unit = mAdapter.getItem(position);
        if (mIsEdit && unit.stockNumber != 0) {
            showChangeUnitStockErrorHintDialog(R.string.delete_unit_stock_error_hint);
            return;
        }

        mAdapter.remove(position);

        if (mAdapter.isEmpty() || mAdapter.getCount() == 1) { //sku&大单位，需至少2个
            mMenuUnitType = 2;
            mAdapter.setMenuUnitType(mMenuUnitType);
            showSkuAndUnitButton(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Prepares a new goods from a scanned code. It hides the member, cost and stock columns and
     * builds a MenuVo whose only barcode is this code. It loads that MenuVo without the cached
     * draft, then looks the code up to prefill name and price. Expects setIsEdit(false), since
     * setData makes a new id only in add mode.
     */
    public void setBarCode(String barCode) {
        mAdapter.setShowConfig(false, false, false);

        MenuVo d = new MenuVo();
        d.MenuID = IdUtils.newId();
        d.BarCode = barCode;
        d.barCodeList = Lists.newArrayList();
        d.goodsType = "normal";
        d.menuUnitType = 2;

        StoreMenuBarCode code = new StoreMenuBarCode();
        code.barCode = barCode;
        d.barCodeList.add(code);

        setData(d, false);
        startSearchBarCodeInfo(barCode);
    }

    /**
     * The default entry point, which restores the cached draft when adding.
     */
    @Override
    public void setData(MenuVo d) {
        setData(d, true);
    }

    /**
     * Loads the goods into the form. In edit mode the goods' own id and unit type are kept. In add
     * mode a new id is made, and when isLoadNormalMenu is true and a draft is cached, the draft's
     * unit type, rows, properties and name replace those of d. Rows come from the draft, else from
     * a copy of d.menuUnitList, else from one row cloned from d itself when that list is empty.
     */
    public void setData(MenuVo d, boolean isLoadNormalMenu) {
        super.setData(d);
        mMenuId = mIsEdit ? d.MenuID : IdUtils.newId();
        mMenuUnitType = mIsEdit ? d.menuUnitType : 2;

        String menuName = d.MenuName;
        mMenuTasteTypeList = d.menuTasteTypeList;
        List<MenuUnitVo> menuUnitList = null;
        List<StoreMenuProperty> menuPropertyList = null;
        MenuVo aLastAddMenu;
        // The assignment inside the condition runs only when the first two checks pass, so the
        // cache is not read in edit mode or when the draft is skipped.
        if (!mIsEdit && isLoadNormalMenu && (aLastAddMenu = MenuSettingCache.getNormalMenu()) != null) {
            mMenuUnitType = aLastAddMenu.menuUnitType;
            menuUnitList = aLastAddMenu.menuUnitList;
            menuPropertyList = aLastAddMenu.menuPropertyList;
            menuName = aLastAddMenu.MenuName;
        }

        mSecondCategoryText.setText(d.MenuTypeName);
        mSearchGoodsView.setLastText(menuName);
        mNameEdit.setText(CheckUtils.isEmpty(menuName) ? "" : menuName);
        mArticleNumberEdit.setText(CheckUtils.isEmpty(d.articleNumber) ? "" : d.articleNumber);

        // An id with no cached supplier leaves mSupplier null and the supplier text unchanged.
        mSupplier = SupplierCache.getById(d.supplierId);
        if (mSupplier != null) {
            mSupplierText.setText(mSupplier.shortName);
        }

        if (menuUnitList == null) {
            if (CheckUtils.isEmpty(d.menuUnitList)) {
                // A goods without its own unit list still gets one editable row, cloned from its
                // top-level fields.
                menuUnitList = Lists.newArrayList(CommUtils.cloneMenuUnitVo(d));
            } else {
                menuUnitList = CommUtils.cloneMenuUnitVoList(d.menuUnitList);
            }
        }

        mAdapter.setIsEdit(mIsEdit);
        mAdapter.setMenuUnitType(mMenuUnitType);
        // The edit flag, unit type and lock state are given to the adapter before the rows are
        // added.
        mAdapter.setCanOperateGoods(canOperateGoods());
        mAdapter.addAll(menuUnitList);

        // The add buttons show only for a list of at most one row; with two or more rows the
        // layout is already chosen.
        showSkuAndUnitButton(menuUnitList.size() <= 1);

        // Draft properties take priority; otherwise d's properties are mapped to
        // StoreMenuProperty.
        if (menuPropertyList == null) {
            menuPropertyList = MappingUtils.mappingList(d.menuPropertyList, StoreMenuProperty.class);
        }
        mMenuPropertyView.notifyMenuPropertyAdapter(menuPropertyList);

        // Save-and-add-another exists only in add mode.
        mAddButton.setVisibility(mIsEdit ? View.GONE : View.VISIBLE);
        // The category can be picked in edit mode, or in add mode when setCategory did not preset
        // one.
        if (mIsEdit || mCategory == null) {
            mSecondCategoryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_next, 0);
            setViewClick(mSecondCategoryText);
        }

        updateStoreChainMenuView();
        updateMenuTasteView();
    }

    /**
     * Joins the taste names with the ideographic comma, then drops the trailing one: names A and B
     * give A、B、 and then A、B. An empty or null list leaves the field blank.
     */
    private void updateMenuTasteView() {
        mTasteText.setText("");
        if (CheckUtils.isEmpty(mMenuTasteTypeList)) {
            return;
        }

        String tasteText = "";
        for (MenuTasteTypeVo vo : mMenuTasteTypeList) {
            tasteText += vo.TasteTypeName + "、";
        }
        tasteText = tasteText.substring(0, tasteText.length() - 1);
        mTasteText.setText(tasteText);
    }

    /**
     * Add mode is always allowed; in edit mode the goods' syncState decides through CommUtils.
     */
    private boolean canOperateGoods() {
        return !mIsEdit || CommUtils.canOperateStoreChainGoods(mData.syncState);
    }

    /**
     * When the goods can't be operated on, this locks the name, category, add buttons and
     * properties, and shows the chain-goods tip. Nothing in this class enables them again.
     */
    private void updateStoreChainMenuView() {
        if (canOperateGoods()) {
            return;
        }

        mCategoryIndex.setEnabled(false);
        mGoodsIndex.setEnabled(false);
        mNameEdit.setEnabled(false);
        mSecondCategoryText.setEnabled(false);
        mAddSkuButton.setEnabled(false);
        mAddUnitButton.setEnabled(false);
        mMenuPropertyView.setEnable(false);

        mTipsView.setText(CommUtils.getChainGoodsPrivilegeEditText());
        mTipsView.show(true);
    }

    /**
     * d must not be null. Member price shows only when the category allows member discount and
     * member cards and member prices are both enabled. Stock shows when the category tracks stock
     * and the stock switch is on. Cost price visibility comes from CommUtils alone.
     */
    public void setCategory(MenuSecondCategoryVo d) {
        mCategory = d;
        mIsShowMemberPrice = mCategory.enableMemberDiscount && SubjectCache.isEnableMemberCard() && MemberConfigCache.enableMemberPrice();
        mIsShowStock = mCategory.enableStock && CommonConfigCache.stockSwitch();

        boolean isShowCostPrice = CommUtils.isShowCostPrice();
        mAdapter.setShowConfig(mIsShowMemberPrice, isShowCostPrice, mIsShowStock);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * mSecondCategoryText reaches this branch only after setData has registered it as clickable.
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
        } else if (v == mAddSkuButton) {
            doAddSkuButtonClick();
        } else if (v == mAddUnitButton) {
            doAddUnitButtonClick();
        } else if (v == mSupplierText) {
            doSupplierClick();
        } else if (v == mTasteText) {
            doTasteClick();
        }
    }

    /**
     * Opens a multi-select dialog prefilled with the current tastes; OK replaces the whole list
     * with the selection and redraws the text.
     */
    private void doTasteClick() {
        final MenuTasteTypeSelectDialog dialog = new MenuTasteTypeSelectDialog(mActivity);
        dialog.setTitle(R.string.please_select);
        dialog.enableMultiSelectMode();
        dialog.setMultiSelectModeData(mMenuTasteTypeList);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mMenuTasteTypeList = dialog.getMultiSelectList();
                updateMenuTasteView();
            }
        }).show();
    }

    private void doSupplierClick() {
        final List<StoreStockSupplier> supplierList = SupplierCache.getList();
        if (CheckUtils.isEmpty(supplierList)) {
            ToastUtils.show(R.string.supplier_data_null);
            return;
        }

        List<ListDialog.Item> supplierNameList = Lists.newArrayList();
        // Items are built in supplierList order, so a clicked index maps back to the same supplier
        // below.
        for (StoreStockSupplier d: supplierList) {
            supplierNameList.add(new ListDialog.Item(d.shortName).setData(d));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_supplier);
        dialog.setData(supplierNameList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mSupplier = supplierList.get(i);
                mSupplierText.setText(mSupplier.shortName);
            }
        }).show();
    }

    /**
     * Edit mode asks before discarding changes. Add mode also asks, and leaving stores the current
     * form as a draft that the next setData in add mode restores.
     */
    private void doBackButtonClick() {
        if (mIsEdit) {
            ConfirmDialog dialog = new ConfirmDialog(mActivity);
            dialog.setTitle(R.string.ok_cancel_edit);
            dialog.setLeftButton(R.string.cancel);
            dialog.setRightButton(R.string.close);
            dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                public void onClick(View view) {
                    saveNormalMenuSetting();
                    dismiss();
                }
            }).show();
        }
    }

    /**
     * Keeps only the name, unit type, rows and properties; category, supplier, article number and
     * tastes are not part of the draft. The row list is new but holds the adapter's same unit
     * objects.
     */
    private void saveNormalMenuSetting() {
        String menuName = mNameEdit.getText().toString();
        int menuUnitType = mMenuUnitType;
        ArrayList<MenuUnitVo> menuUnitList = Lists.newArrayList(mAdapter.getList());
        List<StoreMenuProperty> menuPropertyList = mMenuPropertyView.getList();

        MenuVo d = new MenuVo();
        d.MenuName = menuName;
        d.menuUnitType = menuUnitType;
        d.menuUnitList = menuUnitList;
        d.menuPropertyList = menuPropertyList;
        MenuSettingCache.saveNormalMenu(d);
    }

    /**
     * Switches the list to type 3 and appends a large-unit row with unitRate 0, which must be
     * raised above 1 before OK accepts it. Both add buttons are then hidden.
     */
    private void doAddUnitButtonClick() {
        if (mIsEdit && mData.menuUnitType == 1 && mData.saleLimitNumber != 0) { //禁止单库存商品切换类型
            showChangeUnitStockErrorHintDialog(R.string.change_unit_stock_error_hint2);
            return;
        }

        mAddSkuButton.setVisibility(View.GONE);
        mMenuUnitType = 3;
        mAdapter.setMenuUnitType(mMenuUnitType);
        addDefaultMenuUnit();
        showSkuAndUnitButton(false);
    }

    /**
     * Switches to type 2 and appends one blank SKU row; the guard applies the same saleLimitNumber
     * rule as the add-unit path, with its own message.
     */
    private void doAddSkuButtonClick() {
        if (mIsEdit && mData.menuUnitType == 1 && mData.saleLimitNumber != 0) { //禁止单库存商品切换类型
            showChangeUnitStockErrorHintDialog(R.string.change_unit_stock_error_hint);
            return;
        }

        mAddUnitButton.setVisibility(View.GONE);
        mMenuUnitType = 2;
        mAdapter.setMenuUnitType(mMenuUnitType);
        addDefaultMenuSku(1);
        showSkuAndUnitButton(false);
    }

    /**
     * A notice with a single button; the form is left unchanged.
     */
    private void showChangeUnitStockErrorHintDialog(int message) {
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(message);
        dialog.setUseSingleLeftButton();
        dialog.setLeftButton(R.string.i_know);
        dialog.show();
    }

    /**
     * A unitRate of 0 makes this row fail the type 3 rate check on OK until the user enters a rate
     * above 1.
     */
    private void addDefaultMenuUnit() {
        final MenuUnitVo parentUnit = new MenuUnitVo();
        parentUnit.MenuID = mMenuId;
        parentUnit.unitTitle = ResUtils.getString(R.string.large_unit);
        parentUnit.unitHint = ResUtils.getString(R.string.input_unit_name);
        parentUnit.unitRate = 0;
        parentUnit.menuBarCodeList = Lists.newArrayList();

        mAdapter.add(parentUnit);
    }

    /**
     * Each new row carries the current mMenuId and an empty barcode list, and all rows are added
     * to the adapter in one call.
     */
    private void addDefaultMenuSku(int count) {
        List<MenuUnitVo> unitList = Lists.newArrayList();
        for (int i = 0; i < count; i ++) {
            MenuUnitVo d = new MenuUnitVo();
            d.MenuID = mMenuId;
            d.menuBarCodeList = Lists.newArrayList();
            unitList.add(d);
        }
        mAdapter.addAll(unitList);
    }

    /**
     * Both add buttons always share the same visibility.
     */
    private void showSkuAndUnitButton(boolean isShowAddSkuButton) {
        mAddSkuButton.setVisibility(isShowAddSkuButton ? View.VISIBLE : View.GONE);
        mAddUnitButton.setVisibility(isShowAddSkuButton ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads categories off the UI thread: by the goods' department when more than one category
     * exists and DepartTypeID is set, otherwise all of them. An exception returns null, which
     * shows the same empty-category toast as an empty result.
     */
    private void doSecondCategoryTextClick() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuSecondCategoryVo>>() {
            @Override
            public List<MenuSecondCategoryVo> doInBackground() {
                try {
                    if (!CommUtils.onlyOneCategory()
                            && !CheckUtils.isEmpty(mData.DepartTypeID)) {
                        return mMenuQueryController.queryMenuSecondCategoryListByDepartTypeID(mData.DepartTypeID);
                    } else {
                        return mMenuQueryController.queryMenuSecondCategoryList();
                    }
                } catch (MException e) {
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

                List<ListDialog.Item> textList = Lists.newArrayList();
                for (MenuSecondCategoryVo d: result) {
                    textList.add(new ListDialog.Item(d.MenuTypeName));
                }
                ListDialog dialog = new ListDialog(mActivity);
                dialog.setTitle(ResTemplate.select_menu_second_category.resId());
                dialog.setData(textList);
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Picking a category calls setCategory, so the adapter's price and stock
                        // columns update with it.
                        MenuSecondCategoryVo d = result.get(i);
                        setCategory(d);
                        mSecondCategoryText.setText(d.MenuTypeName);
                    }
                }).show();
            }
        });
    }

    /**
     * Call this before setData, which reads the flag.
     */
    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    /**
     * Checks run in this order: the chain edit right, a non-empty name, a chosen category, no
     * repeated unit names, then checks on each row, then the property check. isAddContinue keeps
     * the dialog open for another goods after a successful add.
     */
    private void doOkButtonClick(final boolean isAddContinue) {
        if (mData != null && !CommUtils.canEditStoreChainGoods(mData.syncState)) {
            ToastUtils.show(R.string.chain_menu_not_allow_edit);
            return;
        }

        final String menuName = mNameEdit.getText().toString();
        final String articleNumber = mArticleNumberEdit.getText().toString();
        // When no supplier is chosen, 0 is sent.
        final int supplierId = mSupplier != null ? mSupplier.supplierId : 0;
        if (CheckUtils.isEmpty(menuName)) {
            ToastUtils.show(R.string.name_null);
            return;
        }
        if (mCategory == null) {
            ToastUtils.show(R.string.goods_category_null);
            return;
        }

        // A new list holding the adapter's rows, so adding or clearing rows in the adapter
        // afterwards doesn't change the list passed on.
        final List<MenuUnitVo> menuUnitList = Lists.newArrayList(mAdapter.getList());

        //验证规格
        String firstRepeatText = CommUtils.getFirstRepeatText(menuUnitList, "MenuUnit");
        // A non-empty result is the first MenuUnit name that appears twice, and the toast shows
        // it.
        if (!CheckUtils.isEmpty(firstRepeatText)) {
            ToastUtils.show(R.string.unit_repeat_format, firstRepeatText);
            return;
        }

        boolean isPriceHigh = false;
        for (MenuUnitVo unit : menuUnitList) {
            // An empty unit name is allowed only when the goods has a single row.
            if (CheckUtils.isEmpty(unit.MenuUnit) && menuUnitList.size() > 1) {
                ToastUtils.show(R.string.unit_null);
                return;
            }
            // Any row with MenuPrice1 below MenuPrice0 marks the save for the cost warning checked
            // after the loop.
            if (unit.MenuPrice1 < unit.MenuPrice0) {
                isPriceHigh = true;
            }
            // With commissionType 1, commissionValue must lie between 0 and 1 inclusive: 0.15
            // passes, 15 fails.
            if (unit.commissionType == 1
                    && (unit.commissionValue < 0 || unit.commissionValue > 1)) {
                ToastUtils.show(R.string.input_commission_rate);
                return;
            }
            // In type 3 every row after the first needs unitRate above 1; a rate of exactly 1
            // fails.
            if (mMenuUnitType == 3
                    && unit.unitRate <= 1 && menuUnitList.indexOf(unit) > 0) { //大小单位转换规则
                ToastUtils.show(R.string.input_unit_rate);
                return;
            }
            // A MenuPrice3 of 0 or less is filled from MenuPrice1; for example 0 becomes 12.5 when
            // MenuPrice1 is 12.5. This happens before later rows are checked.
            if (unit.MenuPrice3 <= 0) {
                unit.MenuPrice3 = unit.MenuPrice1;
            }
            // Each unit name is stored in MenuUnitCache as the loop reaches its row.
            MenuUnitCache.save(unit.MenuUnit);
        }

        //保存商品属性
        if (!mMenuPropertyView.checkMenuPropertyEmpty()) {
            return;
        }
        // Properties are read only after their empty check passes; the taste relations built next
        // are tied to the current mMenuId.
        final List<StoreMenuProperty> propertyList = mMenuPropertyView.getList();

        //菜品做法保存
        final List<StoreMenuTasteRelated> tasteRelatedList = CommUtils.parseToMenuTasteRelatedList(mMenuId, mMenuTasteTypeList);

        // With the cost switch on and a price below cost, the warning dialog takes over; its Save
        // runs the same add or edit call.
        if (CommonConfigCache.costPriceSwitch() && isPriceHigh) {
            showCostPriceHighWarnDialog(menuName, articleNumber, menuUnitList, propertyList, supplierId, tasteRelatedList, isAddContinue);
            return;
        }

        if (!mIsEdit) {
            startAddMenu(menuName, articleNumber, menuUnitList, propertyList, supplierId, tasteRelatedList, isAddContinue);
        } else {
            startEditMenu(menuName, articleNumber, menuUnitList, supplierId, propertyList, tasteRelatedList);
        }
    }

    /**
     * Hides the keyboard first. Cancel only closes the warning, and Save sends the values already
     * checked.
     */
    private void showCostPriceHighWarnDialog(final String name, final String articleNumber, final List<MenuUnitVo> menuUnitList, final List<StoreMenuProperty> propertyList, final int supplierId, final List<StoreMenuTasteRelated> tasteRelatedList, final boolean isAddContinue) {
        SystemUtils.hideKeyboard(mActivity);

        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.cost_price_high_warn);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.save);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsEdit) {
                    startAddMenu(name, articleNumber, menuUnitList, propertyList, supplierId, tasteRelatedList, isAddContinue);
                } else {
                    startEditMenu(name, articleNumber, menuUnitList, supplierId, propertyList, tasteRelatedList);
                }
            }
        })
            .show();
    }

    private void resetView() {
        // Each added goods needs its own id, and the unit type returns to 2. Category, supplier,
        // article number and tastes carry over to the next goods.
        mMenuId = IdUtils.newId();
        mNameEdit.setText("");
        mAdapter.clear();
        mMenuPropertyView.reset();
        mMenuUnitType = 2;
        mAdapter.setMenuUnitType(mMenuUnitType);
        addDefaultMenuSku(1);
        showSkuAndUnitButton(true);
    }

    /**
     * Shows a loading state and adds the goods on a background task. mCategory, mMenuId and
     * mMenuUnitType are read when the task runs, not when OK was pressed. On failure the result
     * message is shown and the form stays as it was.
     */
    private void startAddMenu(final String name,
                              final String articleNumber,
                              final List<MenuUnitVo> menuUnitList,
                              final List<StoreMenuProperty> propertyList,
                              final int supplierId,
                              final List<StoreMenuTasteRelated> tasteRelatedList,
                              final boolean isAddContinue) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, ResultData<MenuVo>>() {
            @Override
            protected ResultData<MenuVo> doInBackground(Void... voids) {
                MenuSettingVo vo = new MenuSettingVo();
                vo.MenuTypeID = mCategory.MenuTypeID;
                vo.MenuID = mMenuId;
                vo.MenuName = name;
                vo.articleNumber = articleNumber;
                vo.menuUnitType = mMenuUnitType;
                vo.menuUnitList = menuUnitList;
                vo.menuPropertyList = propertyList;
                vo.supplierId = supplierId;
                vo.menuTasteRelatedList = tasteRelatedList;
                vo.userId = LoginManager.getInstance().getUserID();
                try {
                    MenuVo d = mMenuSettingController.addMenu(vo);
                    return ResultHelper.successResultData(d);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<MenuVo> result) {
                mActivity.dismissLoading(false);
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.add_success);

                MenuVo d = result.data;
                // The category fields are copied onto the returned goods before the listener
                // receives it.
                d.DepartTypeID = mCategory.DepartTypeID;
                d.DepartTypeName = mCategory.DepartTypeName;
                d.MenuTypeID = mCategory.MenuTypeID;
                d.MenuTypeName = mCategory.MenuTypeName;
                d.MenuTypeAttributeConfigJson = mCategory.attributeConfigJson;
                // A new id here means a following add does not reuse the saved one.
                mMenuId = IdUtils.newId();

                if (mSettingListener != null) {
                    mSettingListener.onSetting(d);
                }

                // Whether the dialog continues or closes, the cached draft is then cleared.
                if (isAddContinue) {
                    resetView();
                } else {
                    MenuSettingDialog.this.dismiss();
                }

                //清空缓存商品
                MenuSettingCache.saveNormalMenu(null);
            }
        }.execute();
    }

    /**
     * Updates the goods on a background task using the kept id. On success the returned goods is
     * mapped onto mData and the category fields come from mCategory. The units, properties,
     * barcodes and tastes come from the returned goods before the listener is told and the dialog
     * closes.
     */
    private void startEditMenu(final String name,
                               final String articleNumber,
                               final List<MenuUnitVo> menuUnitList,
                               final int supplierId,
                               final List<StoreMenuProperty> propertyList,
                               final List<StoreMenuTasteRelated> tasteRelatedList) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, ResultData<MenuVo>>() {
            @Override
            protected ResultData<MenuVo> doInBackground(Void... voids) {
                MenuSettingVo vo = new MenuSettingVo();
                vo.MenuTypeID = mCategory.MenuTypeID;
                vo.MenuID = mMenuId;
                vo.MenuName = name;
                vo.articleNumber = articleNumber;
                vo.menuUnitType = mMenuUnitType;
                vo.menuUnitList = menuUnitList;
                vo.menuPropertyList = propertyList; //商品属性
                vo.supplierId = supplierId;
                vo.menuTasteRelatedList = tasteRelatedList;
                vo.userId = LoginManager.getInstance().getUserID();
                try {
                    MenuVo d = mMenuSettingController.updateMenu(vo);
                    return ResultHelper.successResultData(d);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<MenuVo> result) {
                mActivity.dismissLoading(false);
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.update_success);

                // mData supplies the fields the update result doesn't carry.
                MenuVo d = MappingUtils.mappingObject(result.data, mData);
                d.DepartTypeID = mCategory.DepartTypeID;
                d.DepartTypeName = mCategory.DepartTypeName;
                d.MenuTypeID = mCategory.MenuTypeID;
                d.MenuTypeName = mCategory.MenuTypeName;
                d.MenuTypeAttributeConfigJson = mCategory.attributeConfigJson;

                d.menuUnitList = result.data.menuUnitList;
                d.menuPropertyList = result.data.menuPropertyList;
                d.barCodeList = result.data.barCodeList;
                d.menuTasteTypeList = result.data.menuTasteTypeList;

                if (mSettingListener != null) {
                    mSettingListener.onSetting(d);
                }
                MenuSettingDialog.this.dismiss();
            }
        }.execute();
    }

    /**
     * Prefills the name when the barcode lookup returns one. The price goes into the first row
     * only when that row already has a unit name. A failed lookup leaves the form unchanged.
     */
    private void startSearchBarCodeInfo(String barCode) {
        Api.queryGoodsFromBarcode(StoreCache.getStoreId(), barCode, new OnApiCallback<GoodsFromBarcodeRsp>() {
            @Override
            public void onSuccess(GoodsFromBarcodeRsp rsp) {
                if (ResultHelper.isSuccess(rsp)
                        && rsp.data != null && !CheckUtils.isEmpty(rsp.data.MenuName)) {
                    // Relies on mData having been set by setData inside setBarCode.
                    MenuUnitVo unit = mAdapter.isEmpty() ? null : mAdapter.getItem(0);
                    mData.MenuName = rsp.data.MenuName;
                    mNameEdit.setText(rsp.data.MenuName);

                    if (unit != null && !CheckUtils.isEmpty(unit.MenuUnit)) { //定价
                        unit.MenuPrice1 = rsp.data.MenuPrice1;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailed(MException e) {
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_setting_menu;
    }
}

/*
 * Shows a right-side pop-up form for adding or editing one normal clothing goods item: name,
 * article number, sale, member and cost prices, commission, supplier, a list of units (SKUs) and
 * goods properties. setIsEdit needs to come before setCategory and setData, since both read
 * mIsEdit, and setData also reads mCategory. On confirm, doOkButtonClick reads and checks the
 * form, copies the shared prices and commission into every unit, and hands the result to
 * startAddMenu or startEditMenu. Those call the settings controller on an AsyncTask and report the
 * saved MenuVo to mSettingListener. In add mode, leaving keeps the form as a draft in
 * MenuSettingCache, and setData loads it back on the next add.
 */
package com.norrilio.ui.dialog.clothing;

import android.os.AsyncTask;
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
import com.norrilio.cache.MenuUnitCache;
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
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.clothing.ClothingNormalGoodsSkuSettingListAdapter;
import com.norrilio.ui.dialog.GoodsCostPriceHintDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.MenuPropertyView;
import com.norrilio.ui.view.SearchGoodsView;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 普通商品设置弹框
 */
public class ClothingNormalGoodsSettingDialog extends BaseSettingDialog<MenuVo> {

	/**
	 * 最上层view
	 */
	@ViewId(R.id.mCategoryIndex) private View mCategoryIndex;
	@ViewId(R.id.mSecondCategoryText) private TextView mSecondCategoryText;
	@ViewId(R.id.mGoodsIndex) private View mGoodsIndex;
	@ViewId(R.id.mNameEdit) private EditText mNameEdit;
	@ViewId(R.id.mArticleNumberIndex) private View mArticleNumberIndex;
	@ViewId(R.id.mArticleNumberEdit) private EditText mArticleNumberEdit;
	@ViewId(R.id.mPriceIndex) private View mPriceIndex;
	@ViewId(R.id.mPriceEdit) private EditText mPriceEdit;
	@ViewId(R.id.mMemberPriceIndex) private View mMemberPriceIndex;
	@ViewId(R.id.mMemberPriceLayout) private View mMemberPriceLayout;
	@ViewId(R.id.mMemberPriceEdit) private EditText mMemberPriceEdit;
	@ViewId(R.id.mCostPriceLayout) private View mCostPriceLayout;
	@ViewId(R.id.mCostPriceLine) private View mCostPriceLine;
	@ViewId(R.id.mCostPriceIndex) private View mCostPriceIndex;
	@ViewId(R.id.mCostPriceEdit) private EditText mCostPriceEdit;
	@ViewId(R.id.mCostPriceAskImage) private View mCostPriceAskImage;
	@ViewId(R.id.mCommissionLine) private View mCommissionLine;
	@ViewId(R.id.mCommissionLayout) private View mCommissionLayout;
	@ViewId(R.id.mCommissionIndex) private View mCommissionIndex;
	@ViewId(R.id.mFixedAmountButton) private View mFixedAmountButton;
	@ViewId(R.id.mProportionalButton) private View mProportionalButton;
	@ViewId(R.id.mCommissionEdit) private EditText mCommissionEdit;
	@ViewId(R.id.mSupplierLayout) private View mSupplierLayout;
	@ViewId(R.id.mSupplierLine) private View mSupplierLine;
	@ViewId(R.id.mSupplierText) private TextView mSupplierText;

	/**
	 * 中间View
	 */
	@ViewId(R.id.mSkuListView) private ListView mSkuListView;
	/**
	 * Shown only while the list holds at most one unit; it is hidden once a second unit is added
	 * through this button.
	 */
	@ViewId(R.id.mAddSkuButton) private View mAddSkuButton;
	@ViewId(R.id.mAddButton) private View mAddButton;

	/**
	 * 商品属性View
	 */
	private MenuPropertyView mMenuPropertyView;

	/**
	 * 适配器
	 */
	private ClothingNormalGoodsSkuSettingListAdapter mAdapter;

	/**
	 * 商品搜索View
	 */
	private SearchGoodsView mSearchGoodsView;

	/**
	 * 商品二级分类
	 */
	private MenuSecondCategoryVo mCategory;

	/**
	 * 商品ID
	 */
	private String mMenuId;

	/**
	 * 是否是编辑菜品
	 */
	private boolean mIsEdit;

	/**
	 * 连锁不允许操作商品的提示View
	 */
	private TipsView mTipsView;

	/**
	 * 商品规格类型
	 */
	private int mMenuUnitType;

	/**
	 * 商品供应商
	 */
	private StoreStockSupplier mSupplier;

	/**
	 * 查询
	 */
	@Autowired
	private IMenuQueryController mMenuQueryController;

	/**
	 * 商品设置
	 */
	@Autowired
	private IMenuSettingController mMenuSettingController;

	/**
	 * mMenuUnitType starts at 2, the same value used whenever the unit list falls back to one
	 * unit. setupView runs once here, before any setData call, so the adapter and helper views
	 * exist when data arrives.
	 */
	public ClothingNormalGoodsSettingDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
		mMenuUnitType = 2;
		setupView();
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.dialog_setting_clothing_normal_goods;
	}

	private void setupView() {
		// With cancel turned off, the system back key does not close the dialog, so leaving goes
		// through doBackButtonClick, which is where the add-mode draft gets saved.
		setCancelable(false);
		// All these views send their clicks to onViewClick; mSecondCategoryText is added later in
		// setData, and only when the category may be changed.
		setViewClick(mBackButton, mOkButton, mAddSkuButton, mAddButton, mFixedAmountButton,
				mProportionalButton, mCostPriceAskImage, mSupplierText);

		setupListView();
		setupMenuPropertyView();
		setupCostPriceView();
		setupTipsView();

		// Line and layout are shown or hidden together as one block.
		mCommissionLine.setVisibility(CommUtils.isShowCommissionSetting() ? View.VISIBLE : View.GONE);
		mCommissionLayout.setVisibility(CommUtils.isShowCommissionSetting() ? View.VISIBLE : View.GONE);

		// SearchGoodsView works on mNameEdit; setData later gives it the starting name through
		// setLastText.
		mSearchGoodsView = new SearchGoodsView(mFindView);
		mSearchGoodsView.setData(mNameEdit);
		// Without purchase management the supplier row is hidden, so mSupplier stays as setData
		// found it and its supplierId, or 0 when it is null, is still sent on save.
		if (!StoreValueAddedServiceCache.hasOpenPurchaseManage()) {
			mSupplierLayout.setVisibility(View.GONE);
			mSupplierLine.setVisibility(View.GONE);
		}
	}

	private void setupTipsView() {
		mTipsView = new TipsView(mFindView);
		mTipsView.setText(R.string.chain_goods_not_allow_edit);
		// Hidden at first; only updateStoreChainMenuView shows it, replacing this text with the
		// chain privilege text.
		mTipsView.show(false);
	}

	private void setupCostPriceView() {
		mCostPriceLayout.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);
		mCostPriceLine.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);
	}

	private void setupMenuPropertyView() {
		mMenuPropertyView = new MenuPropertyView(mActivity, mFindView, R.layout.list_item_menu_property_setting);
	}

	private void setupListView() {
		// The adapter starts empty; setData or resetView fills it.
		List<MenuUnitVo> list = Lists.newArrayList();
		mAdapter = new ClothingNormalGoodsSkuSettingListAdapter(mActivity, list);
		mSkuListView.setAdapter(mAdapter);
		mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
			@Override
			public void onChildClick(View childView, int position, int tag) {
				// Tag 0 removes the unit at position; tag 1 appends one blank unit at the end of
				// the list, not at the clicked position.
				switch (tag) {
					case 0:
						doSkuMinusClick(position);
						break;
					case 1:
						addDefaultMenuSku(1);
						break;
				}
			}
		});
	}

	/**
	 * Removes one unit, except in edit mode when that unit still has stock, where a hint dialog is
	 * shown instead. When zero or one unit is left, the unit type returns to 2 and the add-SKU
	 * button shows again; e.g. with two units, removing one leaves one, so the button reappears.
	 */
	private void doSkuMinusClick(int position) {
		final MenuUnitVo item = mAdapter.getItem(position);
		if (mIsEdit && item.stockNumber != 0) {
			showChangeUnitStockErrorHintDialog(R.string.delete_unit_stock_error_hint);
			return;
		}
		mAdapter.remove(position);
		if (mAdapter.isEmpty() || mAdapter.getCount() == 1) {
			mMenuUnitType = 2;
			mAdapter.setMenuUnitType(mMenuUnitType);
			showSkuAndUnitButton(true);
		}
		// Needed after every removal, including when the unit type did not change.
		mAdapter.notifyDataSetChanged();
	}

	private void showSkuAndUnitButton(boolean show) {
		mAddSkuButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each new unit carries the current mMenuId and an empty bar code list, and has no name,
	 * prices or stock until the user or doOkButtonClick fills them.
	 */
	private void addDefaultMenuSku(int defaultUnitCount) {
		List<MenuUnitVo> menuUnitList = Lists.newArrayList();
		for (int i = 0; i < defaultUnitCount; i ++) {
			MenuUnitVo unitVo = new MenuUnitVo();
			unitVo.MenuID = mMenuId;
			unitVo.menuBarCodeList = Lists.newArrayList();
			menuUnitList.add(unitVo);
		}
		mAdapter.addAll(menuUnitList);
	}

	/**
	 * Fills the form from data, or in add mode from the saved draft when one exists. In edit mode
	 * the goods keep their own ID and unit type; in add mode a fresh ID is made and the unit type
	 * starts at 2.
	 */
	@Override
	public void setData(MenuVo data) {
		super.setData(data);
		// Reads mIsEdit, so setIsEdit must already have been called.
		mMenuId = mIsEdit ? data.MenuID : IdUtils.newId();
		mMenuUnitType = mIsEdit ? data.menuUnitType : 2;
		List<StoreMenuProperty> menuPropertyList = null;

		mSecondCategoryText.setText(data.MenuTypeName);

		String menuName = data.MenuName;
		double menuPrice = data.MenuPrice1;
		double memberPrice = data.MenuPrice3;
		double costPrice = data.MenuPrice0;
		String articleNumber = data.articleNumber;
		int menuCommissionType = data.commissionType;
		double menuCommissionValue = data.commissionValue;
		List<MenuUnitVo> list = null;

		// 新增时优先使用上次未保存的商品设置
		if (!mIsEdit) {
			// The draft replaces the form fields, unit type, units and properties, but not the
			// category name, supplier or ID, which still come from data.
			MenuVo cacheMenuVo = MenuSettingCache.getNormalMenu();
			if (cacheMenuVo != null) {
				menuName = cacheMenuVo.MenuName;
				menuPrice = cacheMenuVo.MenuPrice1;
				memberPrice = cacheMenuVo.MenuPrice3;
				costPrice = cacheMenuVo.MenuPrice0;
				articleNumber = cacheMenuVo.articleNumber;
				menuCommissionType = cacheMenuVo.commissionType;
				menuCommissionValue = cacheMenuVo.commissionValue;
				mMenuUnitType = cacheMenuVo.menuUnitType;
				list = cacheMenuVo.menuUnitList;
				menuPropertyList = cacheMenuVo.menuPropertyList;
			}
		}

		mSearchGoodsView.setLastText(menuName);
		mNameEdit.setText(CheckUtils.isEmpty(menuName) ? "" : menuName);
		// Zero or negative prices are shown as an empty field rather than 0; e.g. a MenuPrice1 of
		// 0 leaves the price field blank.
		mPriceEdit.setText(menuPrice <= 0 ? "" : ParseUtils.parseDouble(menuPrice));
		mMemberPriceEdit.setText(memberPrice <= 0 ? "" : ParseUtils.parseDouble(memberPrice));
		mCostPriceEdit.setText(costPrice <= 0 ? "" : ParseUtils.parseDouble(costPrice));
		mArticleNumberEdit.setText(CheckUtils.isEmpty(articleNumber) ? "" : articleNumber);
		switchCommissionTypeView(menuCommissionType);
		// A proportional rate stored as a fraction is shown as a percentage; e.g. type 1 with
		// 0.125 shows 12.5.
		updateCommissionEditView(menuCommissionType, menuCommissionValue);

		if (list == null) {
			// Without a draft list, goods with no units get one unit built from the goods itself
			// by CommUtils.cloneMenuUnitVo; otherwise their unit list goes through
			// CommUtils.cloneMenuUnitVoList.
			list = CheckUtils.isEmpty(data.menuUnitList) ? Lists.newArrayList(CommUtils.cloneMenuUnitVo(data)) : CommUtils.cloneMenuUnitVoList(data.menuUnitList);
		}

		// Unit type 0 is kept only for a single unit; e.g. type 0 with three units becomes 2.
		if (mMenuUnitType == 0 && list.size() > 1) {
			mMenuUnitType = 2;
		}

		// Set before addAll so the adapter already knows whether rows may be changed and which
		// unit type to draw.
		mAdapter.setCanOperateGoods(canOperateGoods());
		mAdapter.setMenuUnitType(mMenuUnitType);
		mAdapter.addAll(list);
		// The add-SKU button shows only when there is at most one unit.
		showSkuAndUnitButton(list.size() <= 1);

		if (menuPropertyList == null) {
			// Draft properties are already StoreMenuProperty; those from data are mapped into that
			// type.
			menuPropertyList = MappingUtils.mappingList(data.menuPropertyList, StoreMenuProperty.class);
		}
		mMenuPropertyView.notifyMenuPropertyAdapter(menuPropertyList);

		// Save-and-add-another is offered only when adding.
		mAddButton.setVisibility(mIsEdit ? View.GONE : View.VISIBLE);
		// The category can be picked when editing, or when adding with no category set; in add
		// mode setCategory must therefore come first for the row to stay fixed.
		if (mIsEdit || mCategory == null) {
			mSecondCategoryText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_next, 0);
			setViewClick(mSecondCategoryText);
		}

		updateStoreChainMenuView();

		// When SupplierCache returns null for this ID, mSupplier stays null, the supplier text is
		// left as is and 0 is sent as supplierId.
		mSupplier = SupplierCache.getById(data.supplierId);
		if (mSupplier != null) {
			mSupplierText.setText(mSupplier.shortName);
		}
	}

	/**
	 * Adding is always allowed; editing depends on the chain sync state of mData, so the answer
	 * only holds after setData.
	 */
	private boolean canOperateGoods() {
		return !mIsEdit || CommUtils.canOperateStoreChainGoods(mData.syncState);
	}

	/**
	 * Acts only on goods that may not be operated: category, name, article number, units and
	 * properties are locked, each price group and the commission controls stay enabled only with
	 * the matching chain privilege, and the tips view explains the limit.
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

		mPriceIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_SALES));
		mPriceEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_SALES));

		mMemberPriceIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_MEMBER_PRICE));
		mMemberPriceEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_MEMBER_PRICE));

		mCostPriceIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COST_PRICE));
		mCostPriceEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COST_PRICE));

		mCommissionIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION));
		mCommissionEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION));
		mFixedAmountButton.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION));
		mProportionalButton.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION));

		mAddSkuButton.setEnabled(false);
		mMenuPropertyView.setEnable(false);

		mTipsView.setText(CommUtils.getChainGoodsPrivilegeEditText());
		mTipsView.show(true);
	}

	public void setCategory(MenuSecondCategoryVo category) {
		mCategory = category;
		// Stock is shown only when adding, and only with both the category and the store stock
		// switch on.
		boolean showStock = mCategory.enableStock && CommonConfigCache.stockSwitch() && !mIsEdit;
		boolean showMemberPrice = mCategory.enableMemberDiscount && SubjectCache.isEnableMemberCard() && MemberConfigCache.enableMemberPrice();

		// INVISIBLE rather than GONE keeps the row's space in the layout.
		mMemberPriceLayout.setVisibility(showMemberPrice ? View.VISIBLE : View.INVISIBLE);
		mAdapter.setIsShowStock(showStock);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onViewClick(View view) {
		if (view == mBackButton) {
			doBackButtonClick();
		} else if (view == mOkButton) {
			doOkButtonClick(false);
		} else if (view == mAddButton) {
			doOkButtonClick(true);
		} else if (view == mSecondCategoryText) {
			doSecondCategoryTextClick();
		} else if (view == mAddSkuButton) {
			doAddSkuButtonClick();
		} else if (view == mFixedAmountButton) {
			// Throughout the class 0 is the fixed-amount commission type and 1 the proportional
			// one.
			switchCommissionTypeView(0);
		} else if (view == mProportionalButton) {
			switchCommissionTypeView(1);
		} else if (view == mCostPriceAskImage) {
			doCostPriceAskClick();
		} else if (view == mSupplierText) {
			doSupplierClick();
		}
	}

	/**
	 * Lists suppliers from SupplierCache; the chosen one is kept in mSupplier and only sent on
	 * save. An empty cache shows a toast and no list.
	 */
	private void doSupplierClick() {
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
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos indexes supplierList directly because the dialog items were built in the
				// same order.
				mSupplier = supplierList.get(pos);
				mSupplierText.setText(mSupplier.shortName);
			}
		}).show();
	}

	private void doCostPriceAskClick() {
		new GoodsCostPriceHintDialog(mActivity).show();
	}

	/**
	 * In edit mode closing drops the changes without storing anything. In add mode leaving stores
	 * the current form as a draft first, which setData loads on the next add.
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
					saveNormalMenuSetting();
					dismiss();
				}
			}).show();
		}
	}

	/**
	 * Builds a MenuVo draft from the current fields without any checks, so incomplete input is
	 * kept as well; supplier, category and goods ID are not stored in it.
	 */
	private void saveNormalMenuSetting() {
		String menuName = mNameEdit.getText().toString();
		double menuPrice = ParseUtils.parseDouble(mPriceEdit.getText().toString());
		double memberPrice = ParseUtils.parseDouble(mMemberPriceEdit.getText().toString());
		double costPrice = ParseUtils.parseDouble(mCostPriceEdit.getText().toString());
		String articleNumber = mArticleNumberEdit.getText().toString();
		int commissionType = mFixedAmountButton.isSelected() ? 0 : 1;
		double menuCommissionValue = ParseUtils.parseDouble(mCommissionEdit.getText().toString());
		// 按比例提成时输入的是百分数
		menuCommissionValue = commissionType == 1 ? UnitUtils.decimal4(menuCommissionValue / 100) : menuCommissionValue;
		int menuUnitType = mMenuUnitType;
		// A new list holding the same unit objects as the adapter.
		List<MenuUnitVo> menuUnitList = Lists.newArrayList(mAdapter.getList());
		List<StoreMenuProperty> menuPropertyList = mMenuPropertyView.getList();

		MenuVo menuVo = new MenuVo();
		menuVo.MenuName = menuName;
		menuVo.MenuPrice1 = menuPrice;
		menuVo.MenuPrice0 = costPrice;
		menuVo.MenuPrice3 = memberPrice;
		menuVo.articleNumber = articleNumber;
		menuVo.commissionType = commissionType;
		menuVo.commissionValue = menuCommissionValue;
		menuVo.menuUnitType = menuUnitType;
		menuVo.menuUnitList = menuUnitList;
		menuVo.menuPropertyList = menuPropertyList;
		MenuSettingCache.saveNormalMenu(menuVo);
	}

	/**
	 * Only the buttons and hint change; the number already in the field is kept, so the same value
	 * is read as an amount or as a percentage depending on the selected button.
	 */
	private void switchCommissionTypeView(int commissionType) {
		mFixedAmountButton.setSelected(commissionType == 0);
		mProportionalButton.setSelected(commissionType == 1);
		mCommissionEdit.setHint(commissionType == 0 ?
				R.string.input_commission_amount : R.string.input_commission_rate);
	}

	/**
	 * Proportional values are stored as fractions and shown as percentages; e.g. 0.08 shows as 8,
	 * and 0 shows as an empty field for either type.
	 */
	private void updateCommissionEditView(int menuCommissionType, double commissionValue) {
		if (menuCommissionType == 0) {
			mCommissionEdit.setText(commissionValue == 0 ? "" : ParseUtils.parseDouble(commissionValue));
		} else {
			mCommissionEdit.setText(commissionValue == 0 ? "" : ParseUtils.parseDouble(commissionValue * 100));
		}
	}

	/**
	 * In edit mode, goods whose saved unit type is 1 and whose saleLimitNumber is not 0 cannot get
	 * a new unit. Otherwise the type becomes 2, one blank unit is appended and the button hides.
	 */
	private void doAddSkuButtonClick() {
		if (mIsEdit && mData.menuUnitType == 1 && mData.saleLimitNumber != 0) {
			showChangeUnitStockErrorHintDialog(R.string.change_unit_stock_error_hint);
			return;
		}
		mMenuUnitType = 2;
		mAdapter.setMenuUnitType(mMenuUnitType);
		addDefaultMenuSku(1);
		showSkuAndUnitButton(false);
	}

	private void showChangeUnitStockErrorHintDialog(int hint) {
		ConfirmDialog dialog = new ConfirmDialog(mActivity);
		dialog.setTitle(hint);
		dialog.setUseSingleLeftButton();
		dialog.setLeftButton(R.string.i_know);
		dialog.show();
	}

	/**
	 * Loads categories off the UI thread: all second categories when CommUtils reports a single
	 * category, otherwise those of mData.DepartTypeID. A failed query returns null and shows the
	 * same toast as an empty result.
	 */
	private void doSecondCategoryTextClick() {
		AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuSecondCategoryVo>>() {
			@Override
			public List<MenuSecondCategoryVo> doInBackground() {
				try {
					return CommUtils.onlyOneCategory() ?
							mMenuQueryController.queryMenuSecondCategoryList() :
                            mMenuQueryController.queryMenuSecondCategoryListByDepartTypeID(mData.DepartTypeID);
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
				List<ListDialog.Item> list = Lists.newArrayList();
				for (MenuSecondCategoryVo vo : result) {
					list.add(new ListDialog.Item(vo.MenuTypeName));
				}
				ListDialog dialog = new ListDialog(mActivity);
				dialog.setTitle(ResTemplate.select_menu_second_category.resId());
				dialog.setData(list);
				dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position matches result because the items were built in its order;
						// setCategory also refreshes member price and stock visibility.
						final MenuSecondCategoryVo category = result.get(position);
						setCategory(category);
						mSecondCategoryText.setText(category.MenuTypeName);
					}
				}).show();
			}
		});
	}

	/**
	 * Must be called before setData and setCategory, which both read the flag.
	 */
	public void setIsEdit(boolean isEdit) {
		mIsEdit = isEdit;
	}

	/**
	 * Checks run in order and stop at the first failure: chain edit right, commission rate range,
	 * name, price, units and their names, then properties. isAddContinue is true only for
	 * mAddButton.
	 */
	private void doOkButtonClick(final boolean isAddContinue) {
		// Uses canEditStoreChainGoods, which is a different check from canOperateGoods used for
		// enabling views.
		if (mData != null && !CommUtils.canEditStoreChainGoods(mData.syncState)) {
			ToastUtils.show(R.string.chain_menu_not_allow_edit);
			return;
		}

		String menuName = mNameEdit.getText().toString();
		double menuPrice = ParseUtils.parseDouble(mPriceEdit.getText().toString());
		double memberPrice = ParseUtils.parseDouble(mMemberPriceEdit.getText().toString());
		double costPrice = ParseUtils.parseDouble(mCostPriceEdit.getText().toString());
		String articleNumber = mArticleNumberEdit.getText().toString();
		int supplierId = mSupplier != null ? mSupplier.supplierId : 0;
		int commissionType = mFixedAmountButton.isSelected() ? 0 : 1;
		double menuCommissionValue = ParseUtils.parseDouble(mCommissionEdit.getText().toString());

		// 按比例提成时输入的是百分数，换算后须在0到1之间
		if (commissionType == 1) {
			// e.g. 12.5 becomes 0.125 and passes; 150 becomes 1.5 and is rejected.
			menuCommissionValue = UnitUtils.decimal4(menuCommissionValue / 100);
			if (menuCommissionValue < 0 || menuCommissionValue > 1) {
				ToastUtils.show(R.string.input_commission_rate);
				return;
			}
		}

		if (CheckUtils.isEmpty(menuName)) {
			ToastUtils.show(R.string.name_null);
			return;
		}

		if (menuPrice <= 0) {
			ToastUtils.show(R.string.price_low_0);
			return;
		}

		// A blank or zero member price falls back to the sale price; e.g. price 99 with an empty
		// member price sends 99.
		memberPrice = memberPrice <= 0 ? menuPrice : memberPrice;

		List<MenuUnitVo> menuUnitList = Lists.newArrayList(mAdapter.getList());
		if (menuUnitList.isEmpty()) {
			ToastUtils.show(R.string.unit_null);
			return;
		}
		// Duplicate unit names are rejected, and the first repeated name is shown in the toast.
		String repeatText = CommUtils.getFirstRepeatText(menuUnitList, "MenuUnit");
		if (!CheckUtils.isEmpty(repeatText)) {
			ToastUtils.show(R.string.unit_repeat_format, repeatText);
			return;
		}

		for (MenuUnitVo unitVo : menuUnitList) {
			// A unit without a name is allowed only when it is the only unit.
			if (CheckUtils.isEmpty(unitVo.MenuUnit) && menuUnitList.size() > 1) {
				ToastUtils.show(R.string.unit_null);
				return;
			}

			// The loop changes the adapter's own unit objects: each gets a price code if missing,
			// the goods ID, and the same prices and commission, so the first unit can stand for
			// the goods header later. Each unit name is also stored in MenuUnitCache.
			unitVo.menuUnitPriceCode = CheckUtils.isEmpty(unitVo.menuUnitPriceCode) ? IdUtils.newId() : unitVo.menuUnitPriceCode;
			unitVo.MenuID = mMenuId;
			unitVo.MenuPrice1 = menuPrice;
			unitVo.MenuPrice3 = memberPrice;
			unitVo.MenuPrice0 = costPrice;
			unitVo.commissionType = commissionType;
			unitVo.commissionValue = menuCommissionValue;
			MenuUnitCache.save(unitVo.MenuUnit);
		}

		// The save stops when checkMenuPropertyEmpty returns false; no toast is shown here.
		if (!mMenuPropertyView.checkMenuPropertyEmpty()) {
			return;
		}
		final List<StoreMenuProperty> menuPropertyList = mMenuPropertyView.getList();

		// With the cost price switch on, a sale price below cost needs confirmation; e.g. price 50
		// with cost 60 shows the warning, while equal prices go straight through.
		if (CommonConfigCache.costPriceSwitch() && menuPrice < costPrice) {
			showCostPriceHighWarnDialog(menuName, articleNumber, menuUnitList, menuPropertyList, supplierId, isAddContinue);
		} else {
			if (!mIsEdit) {
				startAddMenu(menuName, articleNumber, menuUnitList, menuPropertyList, supplierId, isAddContinue);
			} else {
				startEditMenu(menuName, articleNumber, menuPropertyList, menuUnitList, supplierId);
			}
		}
	}

	/**
	 * Hides the keyboard, then asks before saving; Save runs the same add or edit path, and Cancel
	 * leaves the form as it is.
	 */
	private void showCostPriceHighWarnDialog(final String menuName,
											 final String articleNumber,
											 final List<MenuUnitVo> menuUnitList,
											 final List<StoreMenuProperty> menuPropertyList,
											 final int supplierId,
											 final boolean isAddContinue) {
		SystemUtils.hideKeyboard(mActivity);
		ConfirmDialog dialog = new ConfirmDialog(mActivity);
		dialog.setTitle(R.string.cost_price_high_warn);
		dialog.setLeftButton(R.string.cancel);
		dialog.setRightButton(R.string.save);
		dialog.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mIsEdit) {
					startAddMenu(menuName, articleNumber, menuUnitList, menuPropertyList, supplierId, isAddContinue);
				} else {
					startEditMenu(menuName, articleNumber, menuPropertyList, menuUnitList, supplierId);
				}
			}
		}).show();
	}

	/**
	 * A new mMenuId is needed, or the next added goods would reuse the saved ID. Commission type,
	 * supplier, category and unit type are kept, one blank unit is added back and the add-SKU
	 * button shows again.
	 */
	private void resetView() {
		mMenuId = IdUtils.newId();
		mNameEdit.setText("");
		mArticleNumberEdit.setText("");
		mPriceEdit.setText("");
		mMemberPriceEdit.setText("");
		mCostPriceEdit.setText("");
		mCommissionEdit.setText("");
		mNameEdit.requestFocus();
		mAdapter.clear();
		mMenuPropertyView.reset();
		addDefaultMenuSku(1);
		showSkuAndUnitButton(true);
	}

	/**
	 * Sends the new goods on an AsyncTask while a loading view is shown. Header fields come from
	 * the first unit, which doOkButtonClick already filled with the shared prices, and its
	 * stockNumber becomes saleLimitNumber. mCategory is read both here and in onPostExecute.
	 */
	private void startAddMenu(final String menuName,
							  final String articleNumber,
							  final List<MenuUnitVo> menuUnitList,
							  final List<StoreMenuProperty> menuPropertyList,
							  final int supplierId,
							  final boolean isAddContinue) {
		mActivity.showLoading(false);
		new AsyncTask<Void, Void, ResultData<MenuVo>>() {
			@Override
			protected ResultData<MenuVo> doInBackground(Void... params) {
				ClothingGoodsAddVo clothingGoodsAddVo = new ClothingGoodsAddVo();
				clothingGoodsAddVo.MenuTypeID = mCategory.MenuTypeID;
				clothingGoodsAddVo.MenuID = mMenuId;
				clothingGoodsAddVo.MenuName = menuName;
				clothingGoodsAddVo.menuUnitList = menuUnitList;
				clothingGoodsAddVo.menuPropertyList = menuPropertyList;
				clothingGoodsAddVo.userId = LoginManager.getInstance().getUserID();
				clothingGoodsAddVo.goodsType = "normal";
				clothingGoodsAddVo.articleNumber = articleNumber;
				clothingGoodsAddVo.menuUnitType = mMenuUnitType;
				clothingGoodsAddVo.supplierId = supplierId;

				MenuUnitVo menuUnitVo = menuUnitList.get(0);
				clothingGoodsAddVo.MenuPrice0 = menuUnitVo.MenuPrice0;
				clothingGoodsAddVo.MenuPrice1 = menuUnitVo.MenuPrice1;
				clothingGoodsAddVo.MenuPrice3 = menuUnitVo.MenuPrice3;
				clothingGoodsAddVo.commissionType = menuUnitVo.commissionType;
				clothingGoodsAddVo.commissionValue = menuUnitVo.commissionValue;
				clothingGoodsAddVo.MenuUnit = menuUnitVo.MenuUnit;
				clothingGoodsAddVo.saleLimitNumber = menuUnitVo.stockNumber;

				try {
					// Controller errors become a failed ResultData instead of escaping the
					// background thread.
					return ResultHelper.successResultData(mMenuSettingController.addClothingGoods(clothingGoodsAddVo));
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.resultData(e);
				}
			}

			@Override
			protected void onPostExecute(ResultData<MenuVo> resultData) {
				mActivity.dismissLoading();
				// On failure the server message is shown and the form stays open for another try.
				if (!ResultHelper.isSuccess(resultData)) {
					ToastUtils.show(resultData.message);
					return;
				}
				ToastUtils.show(R.string.add_success);
				final MenuVo menuVo = resultData.data;
				// The returned goods get category and department fields from mCategory before the
				// listener sees them.
				menuVo.DepartTypeID = mCategory.DepartTypeID;
				menuVo.DepartTypeName = mCategory.DepartTypeName;
				menuVo.MenuTypeID = mCategory.MenuTypeID;
				menuVo.MenuTypeName = mCategory.MenuTypeName;
				menuVo.MenuTypeAttributeConfigJson = mCategory.attributeConfigJson;
				if (mSettingListener != null) {
					mSettingListener.onSetting(menuVo);
				}

				// Save-and-add-another clears the form for the next goods in the same category;
				// otherwise the dialog closes.
				if (isAddContinue) {
					resetView();
				} else {
					dismiss();
				}
				// The draft is cleared only after a successful add.
				MenuSettingCache.saveNormalMenu(null);
			}
		}.execute();
	}

	/**
	 * Same flow as startAddMenu for an existing goods item, using the mMenuId taken from data;
	 * there is no stock field and no continue option, and the dialog always closes on success.
	 */
	private void startEditMenu(final String menuName,
							   final String articleNumber,
							   final List<StoreMenuProperty> menuPropertyList,
							   final List<MenuUnitVo> menuUnitList,
							   final int supplierId) {
		mActivity.showLoading(false);
		new AsyncTask<Void, Void, ResultData<MenuVo>>() {
			@Override
			protected ResultData<MenuVo> doInBackground(Void... params) {
				ClothingGoodsUpdateVo clothingGoodsUpdateVo = new ClothingGoodsUpdateVo();
				clothingGoodsUpdateVo.MenuTypeID = mCategory.MenuTypeID;
				clothingGoodsUpdateVo.MenuID = mMenuId;
				clothingGoodsUpdateVo.MenuName = menuName;
				clothingGoodsUpdateVo.menuUnitList = menuUnitList;
				clothingGoodsUpdateVo.menuPropertyList = menuPropertyList;
				clothingGoodsUpdateVo.userId = LoginManager.getInstance().getUserID();
				clothingGoodsUpdateVo.articleNumber = articleNumber;
				clothingGoodsUpdateVo.menuUnitType = mMenuUnitType;
				clothingGoodsUpdateVo.supplierId = supplierId;

				MenuUnitVo menuUnitVo = menuUnitList.get(0);
				clothingGoodsUpdateVo.MenuPrice0 = menuUnitVo.MenuPrice0;
				clothingGoodsUpdateVo.MenuPrice1 = menuUnitVo.MenuPrice1;
				clothingGoodsUpdateVo.MenuPrice3 = menuUnitVo.MenuPrice3;
				clothingGoodsUpdateVo.commissionType = menuUnitVo.commissionType;
				clothingGoodsUpdateVo.commissionValue = menuUnitVo.commissionValue;
				clothingGoodsUpdateVo.MenuUnit = menuUnitVo.MenuUnit;

				try {
					return ResultHelper.successResultData(mMenuSettingController.updateClothingGoods(clothingGoodsUpdateVo));
				} catch (MException e) {
					e.printStackTrace();
					return ResultHelper.resultData(e);
				}
			}

			@Override
			protected void onPostExecute(ResultData<MenuVo> resultData) {
				mActivity.dismissLoading();
				if (!ResultHelper.isSuccess(resultData)) {
					ToastUtils.show(resultData.message);
					return;
				}
				ToastUtils.show(R.string.operate_success);
				// The reply is mapped together with mData by MappingUtils, then category fields
				// and the unit, bar code and property lists are set from mCategory and the server
				// reply.
				MenuVo menuVo = MappingUtils.mappingObject(resultData.data, mData);
				menuVo.DepartTypeID = mCategory.DepartTypeID;
				menuVo.DepartTypeName = mCategory.DepartTypeName;
				menuVo.MenuTypeID = mCategory.MenuTypeID;
				menuVo.MenuTypeName = mCategory.MenuTypeName;
				menuVo.MenuTypeAttributeConfigJson = mCategory.attributeConfigJson;
				menuVo.menuUnitList = resultData.data.menuUnitList;
				menuVo.barCodeList = resultData.data.barCodeList;
				menuVo.menuPropertyList = resultData.data.menuPropertyList;
				if (mSettingListener != null) {
					mSettingListener.onSetting(menuVo);
				}
				dismiss();
			}
		}.execute();
	}
}

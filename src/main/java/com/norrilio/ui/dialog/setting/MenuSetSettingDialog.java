/*
 * Runs a right-side pop-up form that creates or edits a set-menu item, either as a fixed set (one
 * flat list of MenuSetVo dishes) or as a custom set (groups of MenuCustomSetVo dishes, each with a
 * choose count). The caller must call setIsEdit before setData, because setData reads mIsEdit to
 * pick the menu id and the mode. mCategory must also be set through setCategory, or by the
 * category picker in edit mode, before saving. Clicks go through onViewClick, and OK runs
 * validation and an optional cost-price warning before one of four AsyncTasks saves the item off
 * the main thread. On success the task builds the resulting MenuVo, updates its promotion flag,
 * hands it to mSettingListener and dismisses the dialog.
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
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.StoreChainPrivilegeEnum;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuCustomSetVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuSetVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.setting.MenuCustomSetSettingVo;
import com.norrilio.controller.entity.setting.MenuSetSettingVo;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.MenuCustomSetSettingListAdapter;
import com.norrilio.ui.adapter.MenuSetSettingListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.GoodsCostPriceHintDialog;
import com.norrilio.ui.dialog.MenuSelectDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.entity.MenuCustomSetGroup;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.template.ResTemplate;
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

import java.util.Iterator;
import java.util.List;

/**
 * Holds the edited menu in mData, a MenuVo supplied through setData; the form fields and the two
 * adapters hold the working values until OK.
 */
public class MenuSetSettingDialog extends BaseSettingDialog<MenuVo> {

    /**
     * Upper bound on custom-set groups: doCustomAddButtonClick hides the add button once the
     * adapter holds this many, and doCustomDeleteClick shows it again when the count drops below.
     */
    private static final int MAX_CUSTOM_COUNT = 8;

    /**
     * Performs the add and update calls for fixed and custom sets from inside the save tasks'
     * doInBackground.
     */
    @Autowired
    private IMenuSettingController mMenuSettingController;
    /**
     * Supplies the second-category lists for the category picker in doSecondCategoryTextClick.
     */
    @Autowired
    private IMenuQueryController mMenuQueryController;

    /**
     * The "Index" label views are enabled or disabled together with their matching inputs in
     * updateStoreChainMenuView.
     */
    @ViewId(R.id.mNameIndex)
    private View mNameIndex;
    @ViewId(R.id.mNameEdit)
    private EditText mNameEdit;
    @ViewId(R.id.mArticleNumberEdit)
    private EditText mArticleNumberEdit;
    @ViewId(R.id.mPriceIndex)
    private View mPriceIndex;
    @ViewId(R.id.mPriceEdit)
    private EditText mPriceEdit;
    @ViewId(R.id.mMemberPriceIndex)
    private View mMemberPriceIndex;
    /**
     * setCategory switches this layout between VISIBLE and INVISIBLE, so the row keeps its space
     * when hidden.
     */
    @ViewId(R.id.mMemberPriceLayout)
    private View mMemberPriceLayout;
    @ViewId(R.id.mMemberPriceEdit)
    private EditText mMemberPriceEdit;
    @ViewId(R.id.mCostPriceIndex)
    private View mCostPriceIndex;
    @ViewId(R.id.mCostPriceEdit)
    private EditText mCostPriceEdit;
    @ViewId(R.id.mCostPriceAskImage)
    private View mCostPriceAskImage;
    @ViewId(R.id.mCostPriceLayout)
    private View mCostPriceLayout;
    @ViewId(R.id.mCostPriceLine)
    private View mCostPriceLine;
    /**
     * Its text is replaced in setupBusinessTypeView for three business types, and it is disabled
     * for locked chain items.
     */
    @ViewId(R.id.mCategoryIndex)
    private TextView mCategoryIndex;
    /**
     * Shows the chosen category name; it receives a click listener and an arrow icon from setData
     * in edit mode.
     */
    @ViewId(R.id.mSecondCategoryText)
    private TextView mSecondCategoryText;
    @ViewId(R.id.mCommissionLine)
    private View mCommissionLine;
    @ViewId(R.id.mCommissionLayout)
    private View mCommissionLayout;
    @ViewId(R.id.mCommissionIndex)
    private View mCommissionIndex;
    @ViewId(R.id.mCommissionEdit)
    private EditText mCommissionEdit;
    /**
     * The selected state of this button decides the commission type at save time: selected means 0
     * (fixed amount), otherwise 1 (proportional).
     */
    @ViewId(R.id.mFixedAmountButton)
    private View mFixedAmountButton;
    @ViewId(R.id.mProportionalButton)
    private View mProportionalButton;
    /**
     * The selected state of this button decides at save time whether a fixed set or a custom set
     * is stored.
     */
    @ViewId(R.id.mSetTypeButton)
    private View mSetTypeButton;
    @ViewId(R.id.mCustomTypeButton)
    private View mCustomTypeButton;
    @ViewId(R.id.mSetTypeIndex)
    private View mSetTypeIndex;
    /**
     * Labelled "edit" when the fixed set already has dishes and with the add-set text when it is
     * empty.
     */
    @ViewId(R.id.mSetAddButton)
    private TextView mSetAddButton;
    @ViewId(R.id.mCustomAddButton)
    private View mCustomAddButton;
    @ViewId(R.id.mSetListView)
    private ListView mSetListView;

    /**
     * Header above the content area; showSetView hides it for an empty fixed set, while
     * showCustomView shows it.
     */
    @ViewId(R.id.mSetContentIndex)
    private View mSetContentIndex;
    @ViewId(R.id.mSetContentLayout)
    private View mSetContentLayout; // 套菜内容布局
    @ViewId(R.id.mCustomContentLayout)
    private View mCustomContentLayout; // 自定义套菜内容布局
    @ViewId(R.id.mCustomListView)
    private ListView mCustomListView;

    /**
     * The fixed-set dishes live in this adapter; startAccessMenuSet reads its list directly when
     * saving.
     */
    private MenuSetSettingListAdapter mSetAdapter;
    /**
     * Holds the custom-set groups, each with its own dish list, row and choose count.
     */
    private MenuCustomSetSettingListAdapter mCustomAdapter;

    /**
     * Hidden after setup and shown by updateStoreChainMenuView with the chain privilege text.
     */
    private TipsView mTipsView;

    private SearchGoodsView mSearchGoodsView;

    /**
     * Set by setIsEdit; it must be set before setData, which reads it to choose the id, the
     * starting mode and whether the category picker is enabled.
     */
    private boolean mIsEdit;
    /**
     * The existing MenuID in edit mode, or a fresh id from IdUtils in add mode; it is stamped as
     * ParentMenuID on every selected dish and sent as the menu id on save.
     */
    private String mMenuId;

    /**
     * Null until setCategory runs; all four save tasks read its fields, so it has to be set before
     * OK is pressed.
     */
    private MenuSecondCategoryVo mCategory;

    /**
     * Computed in setCategory from the category flag and two member settings.
     */
    private boolean mIsShowMemberPrice;

    /**
     * The view is built inside the constructor so that setData and setCategory can work on the
     * bound views right after construction.
     */
    public MenuSetSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        setupView();
    }

    private void setupView() {
        // Disables cancel by the back key or an outside touch, so leaving goes through the
        // confirmation in doBackButtonClick.
        setCancelable(false);
        // mSecondCategoryText is left out here on purpose of the shown flow; setData registers it
        // separately in edit mode.
        setViewClick(mBackButton, mOkButton, mSetTypeButton, mCustomTypeButton,
                mSetAddButton, mCustomAddButton, mFixedAmountButton, mProportionalButton, mCostPriceAskImage);
        setupSetListView();
        setupCustomListView();
        setupBusinessTypeView();
        setupCostPriceView();
        setupTipsView();
        // Both the divider and the commission row follow the same CommUtils setting.
        mCommissionLine.setVisibility(CommUtils.isShowCommissionSetting() ? View.VISIBLE : View.GONE);
        mCommissionLayout.setVisibility(CommUtils.isShowCommissionSetting() ? View.VISIBLE : View.GONE);
        // Attaches the goods search helper to the name input; setData later passes it the current
        // name through setLastText.
        mSearchGoodsView = new SearchGoodsView(mFindView);
        mSearchGoodsView.setData(mNameEdit);
    }

    private void setupTipsView() {
        // The text set here is replaced before the view is shown in updateStoreChainMenuView.
        mTipsView = new TipsView(mFindView);
        mTipsView.setText(R.string.chain_goods_not_allow_edit);
        mTipsView.show(false);
    }

    private void setupCostPriceView() {
        // The same costPriceSwitch also decides in doOkButtonClick whether a cost above the price
        // triggers a warning.
        mCostPriceLayout.setVisibility(CommonConfigCache.costPriceSwitch() ? View.VISIBLE : View.GONE);
        mCostPriceLine.setVisibility(CommonConfigCache.costPriceSwitch() ? View.VISIBLE : View.GONE);
    }

    private void setupBusinessTypeView() {
        // For these three business types the category label and hint use the goods-category
        // wording instead of the default.
        if (StoreCache.isBarPlusBusinessType() || StoreCache.isFreshBusinessType() || StoreCache.isComplexType()) {
            mCategoryIndex.setText(R.string.goods_category2);
            mSecondCategoryText.setHint(R.string.select_goods_category);
        }
    }

    private void setupSetListView() {
        // Starts empty; setData or the menu selection dialog fill the adapter.
        List<MenuSetVo> list = Lists.newArrayList();
        mSetAdapter = new MenuSetSettingListAdapter(mActivity, list);
        mSetListView.setAdapter(mSetAdapter);
    }

    private void setupCustomListView() {
        List<MenuCustomSetGroup> list = Lists.newArrayList();
        mCustomAdapter = new MenuCustomSetSettingListAdapter(mActivity, list);
        mCustomListView.setAdapter(mCustomAdapter);
        // 自定义菜品设置监听
        mCustomAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int position, int action) {
                MenuCustomSetGroup item = mCustomAdapter.getItem(position);
                if (action == 0) { // 菜品选择
                    doCustomMenuSelectClick(item);
                } else if (action == 1) { // 删除自定义菜品
                    doCustomDeleteClick(item);
                } else if (action == 2) { // 可选件数点击
                    doChooseCountClick(item);
                }
            }
        });
    }

    /**
     * Offers choose counts from 1 up to the number of dishes in the group; a group without dishes
     * only shows a toast.
     */
    private void doChooseCountClick(final MenuCustomSetGroup group) {
        if (CheckUtils.isEmpty(group.menuCustomSetList)) {
            ToastUtils.show(R.string.please_add_goods);
            return;
        }
        final int size = group.menuCustomSetList.size();
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        // With 3 dishes this builds three items whose keys are 1, 2 and 3, each labelled by
        // choose_format with the total 3 and the count i.
        for (int i = 1; i <= size; i++) {
            itemList.add(new ListDialog.Item(
                    ResUtils.getString(R.string.choose_format, size, i)
            ).setKey(i));
        }
        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_method);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The key is taken from itemList by position, so the list order must match the
                // dialog's rows.
                int key = itemList.get(position).key;
                updateGroupChooseCount(group, key);
            }
        }).show();
    }

    /**
     * Writes the count to the group and to each of its dishes so the rows redraw consistently;
     * startAccessMenuSet stamps the group count onto the dishes again at save time.
     */
    private void updateGroupChooseCount(MenuCustomSetGroup group, int chooseCount) {
        group.chooseCount = chooseCount;
        Iterator<MenuCustomSetVo> iterator = group.menuCustomSetList.iterator();
        while (iterator.hasNext()) {
            iterator.next().chooseCount = chooseCount;
        }
        mCustomAdapter.notifyDataSetChanged();
    }

    private void addDefaultCustomSetGroup() {
        MenuCustomSetGroup group = new MenuCustomSetGroup();
        // Each new group starts at row 1 with a choose count of 1 and an empty dish list.
        group.row = 1;
        group.chooseCount = 1;
        group.menuCustomSetList = Lists.newArrayList();
        mCustomAdapter.add(group);
    }

    /**
     * Dispatches the registered clicks; mSecondCategoryText reaches here only after setData has
     * registered it in edit mode.
     */
    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) { // 返回按钮
            doBackButtonClick();
        } else if (v == mOkButton) { // 确定按钮
            doOkButtonClick();
        } else if (v == mSetTypeButton) { // 选择套菜
            selectSetTypeButton(true);
            showSetView();
        } else if (v == mCustomTypeButton) { // 选择自定义套菜
            selectSetTypeButton(false);
            showCustomView();
        } else if (v == mCustomAddButton) { // 点击自定义添加按钮
            doCustomAddButtonClick();
        } else if (v == mSetAddButton) { // 添加套菜
            doSetAddClick();
        } else if (v == mSecondCategoryText) {
            doSecondCategoryTextClick();
        } else if (v == mFixedAmountButton) { // 按固定金额按钮
            switchCommissionTypeView(0);
        } else if (v == mProportionalButton) { // 按金额百分比
            switchCommissionTypeView(1);
        } else if (v == mCostPriceAskImage) {
            doCostPriceAskClick();
        }
    }

    private void doCostPriceAskClick() {
        new GoodsCostPriceHintDialog(mActivity).show();
    }

    /**
     * Asks for confirmation; the right button dismisses the form and discards its edits, the left
     * button leaves it open.
     */
    private void doBackButtonClick() {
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
    }

    // commissionType: 0 fixed amount, 1 proportional
    private void switchCommissionTypeView(int commissionType) {
        mFixedAmountButton.setSelected(commissionType == 0);
        mProportionalButton.setSelected(commissionType == 1);
        mCommissionEdit.setHint(commissionType == 0 ?
                R.string.input_commission_amount : R.string.input_commission_rate);
    }

    /**
     * A proportional value is stored as a fraction and shown as a percent, so 0.05 appears as 5; a
     * zero value in either mode leaves the field empty so the hint shows.
     */
    private void updateCommissionEditView(int commissionType, double commissionValue) {
        if (commissionType == 0) {
            mCommissionEdit.setText(commissionValue == 0 ? "" : ParseUtils.parseDouble(commissionValue));
        } else {
            mCommissionEdit.setText(commissionValue == 0 ? "" : ParseUtils.parseDouble(commissionValue * 100));
        }
    }

    /**
     * Loads categories in the background: all second categories when CommUtils.onlyOneCategory()
     * is true, otherwise those of mData.DepartTypeID. An MException is printed and turns into
     * null, which shows the same toast as an empty list.
     */
    private void doSecondCategoryTextClick() {

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuSecondCategoryVo>>() {
            @Override
            public List<MenuSecondCategoryVo> doInBackground() {
                try {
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
                if (CheckUtils.isEmpty(result)) {
                    ToastUtils.show(R.string.goods_category_null);
                    return;
                }
                List<ListDialog.Item> list = Lists.newArrayList();
                for (MenuSecondCategoryVo vo : result) {
                    list.add(new ListDialog.Item(vo.MenuTypeName));
                }

                final ListDialog dialog = new ListDialog(mActivity);
                dialog.setTitle(ResTemplate.select_menu_second_category.resId());
                dialog.setData(list);
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the category from result by position, which relies on the dialog
                        // items being built in the same order as result.
                        MenuSecondCategoryVo vo = result.get(position);
                        setCategory(vo);
                        // setCategory also recomputes member-price visibility for the newly chosen
                        // category.
                        mSecondCategoryText.setText(vo.MenuTypeName);
                    }
                }).show();
            }
        });

    }

    /**
     * Must be called before setData, whose id, mode and picker logic depend on this flag.
     */
    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    @Override
    public void setData(MenuVo vo) {
        // The superclass stores vo as mData, which the later lines and the save tasks read.
        super.setData(vo);
        mMenuId = mIsEdit ? vo.MenuID : IdUtils.newId();
        mSecondCategoryText.setText(vo.MenuTypeName);
        mSearchGoodsView.setLastText(vo.MenuName);
        mNameEdit.setText(CheckUtils.isEmpty(vo.MenuName) ? "" : vo.MenuName);
        mArticleNumberEdit.setText(CheckUtils.isEmpty(vo.articleNumber) ? "" : vo.articleNumber);
        // Prices of zero or less are shown empty; the cost price is shown empty only when exactly
        // zero.
        mPriceEdit.setText(vo.MenuPrice1 <= 0 ? "" : ParseUtils.parseDouble(vo.MenuPrice1));
        mMemberPriceEdit.setText(vo.MenuPrice3 <= 0 ? "" : ParseUtils.parseDouble(vo.MenuPrice3));
        mCostPriceEdit.setText(vo.MenuPrice0 == 0 ? "" : ParseUtils.parseDouble(vo.MenuPrice0));
        // In edit mode the mode buttons follow IsMenuSets, and the custom button is selected when
        // it is not 1; add mode overrides this just below.
        selectSetTypeButton(mData.IsMenuSets == 1);
        switchCommissionTypeView(vo.commissionType);
        updateCommissionEditView(vo.commissionType, vo.commissionValue);
        // A new item always starts as a fixed set with an empty dish list.
        if (!mIsEdit) {
            selectSetTypeButton(true);
            showSetView();
        } else if (mData.IsMenuSets == 1) { // 套菜
            if (!CheckUtils.isEmpty(vo.menuSetList)) {
                // MappingUtils.mappingList converts the stored dishes into MenuSetVo rows for the
                // adapter.
                List<MenuSetVo> list = MappingUtils.mappingList(vo.menuSetList, MenuSetVo.class);
                mSetAdapter.addAll(list);
            }
            showSetView();
        } else if (mData.IsCustomSets == 1) { // 自定义套菜
            // Passes the chain-lock state to the adapter before its groups are added.
            mCustomAdapter.setCanOperateGoods(canOperateGoods());
            if (!CheckUtils.isEmpty(vo.menuCustomSetList)) {
                List<MenuCustomSetVo> list = MappingUtils.mappingList(vo.menuCustomSetList, MenuCustomSetVo.class);
                // The flat dish list is regrouped by CommUtils.parseToMenuCustomSetGroup into the
                // adapter's group items.
                mCustomAdapter.addAll(CommUtils.parseToMenuCustomSetGroup(list));
            }
            showCustomView();
        }
        // Only an existing item gets the category picker; the arrow icon marks the text as
        // clickable.
        if (mIsEdit) {
            mSecondCategoryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_next, 0);
            setViewClick(mSecondCategoryText);
        }
        // Runs last so that it can disable views configured by the steps above.
        updateStoreChainMenuView();
    }

    /**
     * A new item can always be operated on; an existing one depends on its syncState as judged by
     * CommUtils.
     */
    private boolean canOperateGoods() {
        return !mIsEdit || CommUtils.canOperateStoreChainGoods(mData.syncState);
    }

    /**
     * For a locked chain item, the name, category, set mode and dish content are disabled, while
     * each price and commission field stays enabled only when the matching ChainPrivilegeCache
     * privilege is held.
     */
    private void updateStoreChainMenuView() {
        if (canOperateGoods()) {
            return;
        }
        mCategoryIndex.setEnabled(false);
        mSecondCategoryText.setEnabled(false);
        mNameIndex.setEnabled(false);
        mNameEdit.setEnabled(false);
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
        mSetTypeIndex.setEnabled(false);
        mSetTypeButton.setEnabled(false);
        mCustomTypeButton.setEnabled(false);
        mSetAddButton.setEnabled(false);
        mCustomAddButton.setEnabled(false);
        // Replaces the initial tip text from setupTipsView with the chain privilege text before
        // showing it.
        mTipsView.setText(CommUtils.getChainGoodsPrivilegeEditText());
        mTipsView.show(true);
    }

    /**
     * Public so the caller can preset the category in add mode, where the picker is not available;
     * a null category throws here because its flag is read at once.
     */
    public void setCategory(MenuSecondCategoryVo category) {
        mCategory = category;
        // Member price is offered only when the category enables member discount, member cards are
        // enabled and the member-price setting is on.
        mIsShowMemberPrice = mCategory.enableMemberDiscount
                && SubjectCache.isEnableMemberCard() && MemberConfigCache.enableMemberPrice();
        mMemberPriceLayout.setVisibility(mIsShowMemberPrice ? View.VISIBLE : View.INVISIBLE);
    }

    private void selectSetTypeButton(boolean selectLeft) {
        mSetTypeButton.setSelected(selectLeft);
        mCustomTypeButton.setSelected(!selectLeft);
    }

    /**
     * Hides the content header and list when the fixed set is empty, and relabels the add button
     * as "edit" once dishes exist.
     */
    private void showSetView() {
        boolean hasSets = mSetAdapter.getCount() > 0;
        mSetContentIndex.setVisibility(hasSets ? View.VISIBLE : View.GONE);
        mSetContentLayout.setVisibility(hasSets ? View.VISIBLE : View.GONE);
        mCustomContentLayout.setVisibility(View.GONE);
        mCustomAddButton.setVisibility(View.GONE);
        mSetAddButton.setText(hasSets ? ResUtils.getString(R.string.edit) : ResTemplate.add_set_menu.getString());
        mSetAddButton.setVisibility(View.VISIBLE);
    }

    /**
     * Guarantees at least one group so the custom list is never shown empty.
     */
    private void showCustomView() {
        mSetContentIndex.setVisibility(View.VISIBLE);
        mSetAddButton.setVisibility(View.GONE);
        mSetContentLayout.setVisibility(View.GONE);
        mCustomContentLayout.setVisibility(View.VISIBLE);
        mCustomAddButton.setVisibility(View.VISIBLE);
        if (mCustomAdapter.isEmpty()) {
            addDefaultCustomSetGroup();
        }
    }

    /**
     * Passes the current dishes as MenuVo so the selection dialog can preselect them; on OK the
     * whole fixed-set list is replaced, not merged.
     */
    private void doSetAddClick() {
        List<MenuVo> list = MappingUtils.mappingList(mSetAdapter.getList(), MenuVo.class);
        final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        dialog.setData(list);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                List<MenuSetVo> list = parseToMenuSetVoList(dialog.getSelectMenuList());
                mSetAdapter.clear();
                mSetAdapter.addAll(list);
                // Refreshes the header, content visibility and button label for the new list size.
                showSetView();
            }
        }).show();
    }

    /**
     * Each chosen dish is mapped to a MenuSetVo, given its combined unit name and linked to this
     * menu through mMenuId.
     */
    private List<MenuSetVo> parseToMenuSetVoList(List<MenuVo> list) {
        List<MenuSetVo> newList = Lists.newArrayList();
        for (MenuVo vo : list) {
            MenuSetVo setVo = MappingUtils.mapping(vo, MenuSetVo.class);
            setVo.MenuUnit = getMenuUnitName(vo);
            setVo.ParentMenuID = mMenuId;
            newList.add(setVo);
        }
        return newList;
    }

    /**
     * Replaces a group's dishes with the dialog's selection. If the dish count changes, the
     * group's choose count resets to 1; for example, a group with 3 dishes and a count of 2 that
     * becomes 4 dishes drops to 1, while swapping to 3 other dishes keeps 2.
     */
    private void doCustomMenuSelectClick(final MenuCustomSetGroup group) {
        List<MenuVo> list = MappingUtils.mappingList(group.menuCustomSetList, MenuVo.class);
        final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        dialog.setData(list);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                List<MenuCustomSetVo> list = parseToMenuCustomSetVoList(dialog.getSelectMenuList());
                // A null previous list also counts as a change and resets the count.
                if (group.menuCustomSetList == null || group.menuCustomSetList.size() != list.size()) {
                    group.chooseCount = 1; // 选择菜品数量发生改变，选择数量恢复1
                }
                group.menuCustomSetList = list;
                mCustomAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    /**
     * Same mapping as parseToMenuSetVoList, producing custom-set dishes linked through mMenuId.
     */
    private List<MenuCustomSetVo> parseToMenuCustomSetVoList(List<MenuVo> list) {
        List<MenuCustomSetVo> newList = Lists.newArrayList();
        for (MenuVo vo : list) {
            MenuCustomSetVo setVo = MappingUtils.mapping(vo, MenuCustomSetVo.class);
            setVo.MenuUnit = getMenuUnitName(vo);
            setVo.ParentMenuID = mMenuId;
            newList.add(setVo);
        }
        return newList;
    }

    /**
     * Removing the last group adds a fresh default one, so the list keeps at least one group.
     */
    private void doCustomDeleteClick(MenuCustomSetGroup data) {
        mCustomAdapter.remove(data);
        if (mCustomAdapter.isEmpty()) {
            addDefaultCustomSetGroup();
        }
        // Brings the add button back once the count is below MAX_CUSTOM_COUNT, e.g. after deleting
        // from 8 groups to 7.
        if (mCustomAdapter.getCount() < MAX_CUSTOM_COUNT) {
            mCustomAddButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The button is hidden when the new group brings the count to MAX_CUSTOM_COUNT; at 7 groups
     * one more click makes 8 and hides it.
     */
    private void doCustomAddButtonClick() {
        addDefaultCustomSetGroup();
        if (mCustomAdapter.getCount() >= MAX_CUSTOM_COUNT) {
            mCustomAddButton.setVisibility(View.GONE);
        }
    }

    /**
     * Validates in order: chain edit permission, commission rate range, then a non-empty name.
     * Dish content is checked later in startAccessMenuSet, after any cost-price warning.
     */
    private void doOkButtonClick() {
        if (mData != null && !CommUtils.canEditStoreChainGoods(mData.syncState)) { // 判断是否有编辑门店连锁菜品的权限
            ToastUtils.show(R.string.chain_menu_not_allow_edit);
            return;
        }
        final String name = mNameEdit.getText().toString();
        final String articleNumber = mArticleNumberEdit.getText().toString();
        final double price = ParseUtils.parseDouble(mPriceEdit.getText().toString());
        final double memberPrice = ParseUtils.parseDouble(mMemberPriceEdit.getText().toString());
        final double costPrice = ParseUtils.parseDouble(mCostPriceEdit.getText().toString());
        final int commissionType = mFixedAmountButton.isSelected() ? 0 : 1;
        double commissionValue = ParseUtils.parseDouble(mCommissionEdit.getText().toString());
        if (commissionType == 1) {
            // The percent entry becomes a fraction: 12.5 gives 0.125 and passes, while 150 gives
            // 1.5 and is rejected with a toast; fixed amounts skip this range check.
            commissionValue = UnitUtils.decimal4(commissionValue / 100);
            if (commissionValue < 0 || commissionValue > 1) {
                ToastUtils.show(R.string.input_commission_rate);
                return;
            }
        }
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.name_null);
            return;
        }
        // A warning is due only when the cost exceeds the price, e.g. price 20 with cost 25; equal
        // values pass.
        boolean costPriceHigher = price < costPrice;
        // An empty or non-positive member price falls back to the normal price, so price 30 with
        // no member price saves 30 for both.
        double realMemberPrice = memberPrice <= 0 ? price : memberPrice;
        if (CommonConfigCache.costPriceSwitch() && costPriceHigher) {
            showCostPriceHighWarnDialog(name, articleNumber, price, realMemberPrice, costPrice, commissionType, commissionValue);
        } else {
            startAccessMenuSet(name, articleNumber, price, realMemberPrice, costPrice, commissionType, commissionValue);
        }
    }

    /**
     * Hides the keyboard before asking; Save proceeds with the same values, and Cancel only closes
     * the warning and leaves the form open.
     */
    private void showCostPriceHighWarnDialog(final String name, final String articleNumber, final double price,
            final double memberPrice, final double costPrice, final int commissionType,
            final double commissionValue) {
        SystemUtils.hideKeyboard(mActivity);
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.cost_price_high_warn);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.save);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAccessMenuSet(name, articleNumber, price, memberPrice, costPrice, commissionType, commissionValue);
            }
        }).show();
    }

    /**
     * Chooses between fixed and custom saving from the mode button and between add and update from
     * mIsEdit; the unit name is passed as an empty string in all four calls.
     */
    private void startAccessMenuSet(final String name, final String articleNumber, final double price,
            final double memberPrice, final double costPrice, final int commissionType,
            final double commissionValue) {
        if (mSetTypeButton.isSelected()) { // 套菜

            // The adapter's own list is passed on and later placed into the result MenuVo.
            final List<MenuSetVo> setList = mSetAdapter.getList();
            if (CheckUtils.isEmpty(setList)) {
                ToastUtils.show(R.string.set_menu_null);
                return;
            }

            if (!mIsEdit) {
                startAddMenuSet(name, articleNumber, "", price, memberPrice, costPrice, setList, commissionType, commissionValue);
            } else {
                startEditMenuSet(name, articleNumber, "", price, memberPrice, costPrice, setList, commissionType, commissionValue);
            }
        } else { // 自定义套菜
            final List<MenuCustomSetGroup> groupList = mCustomAdapter.getList();
            final List<MenuCustomSetVo> voList = Lists.newArrayList();
            for (MenuCustomSetGroup group : groupList) {
                // One group without dishes aborts the whole save, even when other groups are
                // filled.
                if (CheckUtils.isEmpty(group.menuCustomSetList)) {
                    ToastUtils.show(R.string.set_menu_null);
                    return;
                }
                // Flattens the groups: each dish takes its group's row as RowID and the group's
                // choose count, so the dishes carry the grouping when sent.
                for (MenuCustomSetVo vo : group.menuCustomSetList) {
                    vo.RowID = group.row;
                    vo.chooseCount = group.chooseCount;
                    voList.add(vo);
                }
            }

            if (!mIsEdit) {
                startAddMenuCustomSet(name, articleNumber, "", price, memberPrice, costPrice, voList, commissionType, commissionValue);
            } else {
                startEditMenuCustomSet(name, articleNumber, "", price, memberPrice, costPrice, voList, commissionType, commissionValue);
            }
        }
    }

    /**
     * 添加套菜
     */
    private void startAddMenuSet(final String name, final String articleNumber, final String unitName, final double price,
            final double memberPrice, final double costPrice, final List<MenuSetVo> setList,
            final int commissionType, final double commissionValue) {
        // The loading indicator is dismissed in onPostExecute on both success and failure.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                // Runs off the main thread and needs mCategory to be set; only MException is
                // caught and converted to a failed Result.
                try {
                    MenuSetSettingVo vo = new MenuSetSettingVo();
                    vo.menuTypeID = mCategory.MenuTypeID;
                    vo.menuID = mMenuId;
                    vo.menuName = name;
                    vo.menuUnit = unitName;
                    vo.menuPrice1 = price;
                    vo.menuPrice3 = memberPrice;
                    vo.menuPrice0 = costPrice;
                    vo.commissionType = commissionType;
                    vo.commissionValue = commissionValue;
                    vo.setList = setList;
                    vo.userId = LoginManager.getInstance().getUserID();
                    vo.articleNumber = articleNumber;
                    mMenuSettingController.addMenuSet(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading(false);
                // On failure the message is shown and the form stays open so the user can retry.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // Builds a new MenuVo from mData, then overwrites the saved fields and marks it as
                // a fixed set.
                MenuVo vo = MappingUtils.mapping(mData, MenuVo.class);
                vo.MenuID = mMenuId;
                vo.MenuName = name;
                vo.MenuUnit = unitName;
                vo.MenuPrice1 = price;
                vo.MenuPrice3 = memberPrice;
                vo.MenuPrice0 = costPrice;
                vo.IsMenuSets = 1;
                vo.IsCustomSets = 0;
                vo.menuSetList = setList;
                vo.commissionType = commissionType;
                vo.commissionValue = commissionValue;
                vo.DepartTypeID = mCategory.DepartTypeID;
                vo.DepartTypeName = mCategory.DepartTypeName;
                vo.MenuTypeID = mCategory.MenuTypeID;
                vo.MenuTypeName = mCategory.MenuTypeName;
                vo.MenuTypeAttributeConfigJson = mCategory.attributeConfigJson;
                vo.articleNumber = articleNumber;
                // The promotion flag is updated before the listener receives the MenuVo.
                PromoteActiveManager.getInstance().updateMenuActiveDiscountFlag(vo);
                ToastUtils.show(R.string.add_success);
                if (mSettingListener != null) {
                    mSettingListener.onSetting(vo);
                }
                // Dismisses only after the listener has been notified.
                dismiss();
            }

        }.execute();
    }

    /**
     * 编辑套菜
     */
    private void startEditMenuSet(final String name, final String articleNumber, final String unitName, final double price,
            final double memberPrice, final double costPrice, final List<MenuSetVo> setList,
            final int commissionType, final double commissionValue) {

        // Same save flow as startAddMenuSet, but calls updateMenuSet and shows the update message.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                try {
                    MenuSetSettingVo vo = new MenuSetSettingVo();
                    vo.menuTypeID = mCategory.MenuTypeID;
                    vo.menuID = mMenuId;
                    vo.menuName = name;
                    vo.menuUnit = unitName;
                    vo.menuPrice1 = price;
                    vo.menuPrice3 = memberPrice;
                    vo.menuPrice0 = costPrice;
                    vo.commissionType = commissionType;
                    vo.commissionValue = commissionValue;
                    vo.setList = setList;
                    vo.userId = LoginManager.getInstance().getUserID();
                    vo.articleNumber = articleNumber;
                    mMenuSettingController.updateMenuSet(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading(false);
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // Unlike the add path, this writes straight into mData, so the object the caller
                // passed to setData is changed.
                MenuVo vo = mData;

                vo.DepartTypeID = mCategory.DepartTypeID;
                vo.DepartTypeName = mCategory.DepartTypeName;
                vo.MenuTypeID = mCategory.MenuTypeID;
                vo.MenuTypeName = mCategory.MenuTypeName;
                vo.MenuTypeAttributeConfigJson = mCategory.attributeConfigJson;

                vo.MenuID = mMenuId;
                vo.MenuName = name;
                vo.MenuUnit = unitName;
                vo.MenuPrice1 = price;
                vo.MenuPrice3 = memberPrice;
                vo.MenuPrice0 = costPrice;
                // Marks the item as a fixed set, so an item that was a custom set becomes a fixed
                // set after saving this mode.
                vo.IsMenuSets = 1;
                vo.IsCustomSets = 0;
                vo.menuSetList = setList;
                vo.commissionType = commissionType;
                vo.commissionValue = commissionValue;
                vo.articleNumber = articleNumber;
                PromoteActiveManager.getInstance().updateMenuActiveDiscountFlag(vo);
                ToastUtils.show(R.string.update_success);
                if (mSettingListener != null) {
                    mSettingListener.onSetting(vo);
                }
                dismiss();
            }

        }.execute();
    }

    /**
     * 添加自定义套菜
     */
    private void startAddMenuCustomSet(final String name, final String articleNumber, final String unitName, final double price,
            final double memberPrice, final double costPrice, final List<MenuCustomSetVo> setList,
            final int commissionType, final double commissionValue) {

        // Same flow as startAddMenuSet, but sends the flattened custom dishes through
        // addMenuCustomSet.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                try {
                    MenuCustomSetSettingVo vo = new MenuCustomSetSettingVo();
                    vo.menuTypeID = mCategory.MenuTypeID;
                    vo.menuID = mMenuId;
                    vo.menuName = name;
                    vo.menuUnit = unitName;
                    vo.menuPrice1 = price;
                    vo.menuPrice3 = memberPrice;
                    vo.menuPrice0 = costPrice;
                    vo.commissionType = commissionType;
                    vo.commissionValue = commissionValue;
                    vo.setList = setList;
                    vo.userId = LoginManager.getInstance().getUserID();
                    vo.articleNumber = articleNumber;
                    mMenuSettingController.addMenuCustomSet(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading(false);
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // Builds a new MenuVo from mData and marks it as a custom set, with the flattened
                // dish list in menuCustomSetList.
                MenuVo vo = MappingUtils.mapping(mData, MenuVo.class);
                vo.MenuID = mMenuId;
                vo.MenuName = name;
                vo.MenuUnit = unitName;
                vo.MenuPrice1 = price;
                vo.MenuPrice3 = memberPrice;
                vo.MenuPrice0 = costPrice;
                vo.IsMenuSets = 0;
                vo.IsCustomSets = 1;
                vo.menuCustomSetList = setList;
                vo.commissionType = commissionType;
                vo.commissionValue = commissionValue;

                vo.DepartTypeID = mCategory.DepartTypeID;
                vo.DepartTypeName = mCategory.DepartTypeName;
                vo.MenuTypeID = mCategory.MenuTypeID;
                vo.MenuTypeName = mCategory.MenuTypeName;
                vo.MenuTypeAttributeConfigJson = mCategory.attributeConfigJson;
                vo.articleNumber = articleNumber;

                PromoteActiveManager.getInstance().updateMenuActiveDiscountFlag(vo);

                ToastUtils.show(R.string.add_success);
                if (mSettingListener != null) {
                    mSettingListener.onSetting(vo);
                }
                dismiss();
            }

        }.execute();
    }

    /**
     * 编辑自定义套菜
     */
    private void startEditMenuCustomSet(final String name, final String articleNumber, final String unitName, final double price,
            final double memberPrice, final double costPrice, final List<MenuCustomSetVo> setList,
            final int commissionType, final double commissionValue) {

        // Same flow as startEditMenuCustomSet's add counterpart, but calls updateMenuCustomSet.
        mActivity.showLoading(false);

        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                try {
                    MenuCustomSetSettingVo vo = new MenuCustomSetSettingVo();
                    vo.menuTypeID = mCategory.MenuTypeID;
                    vo.menuID = mMenuId;
                    vo.menuName = name;
                    vo.menuUnit = unitName;
                    vo.menuPrice1 = price;
                    vo.menuPrice3 = memberPrice;
                    vo.menuPrice0 = costPrice;
                    vo.commissionType = commissionType;
                    vo.commissionValue = commissionValue;
                    vo.setList = setList;
                    vo.userId = LoginManager.getInstance().getUserID();
                    vo.articleNumber = articleNumber;
                    mMenuSettingController.updateMenuCustomSet(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading(false);
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // Writes into mData itself, as in startEditMenuSet.
                MenuVo vo = mData;

                vo.DepartTypeID = mCategory.DepartTypeID;
                vo.DepartTypeName = mCategory.DepartTypeName;
                vo.MenuTypeID = mCategory.MenuTypeID;
                vo.MenuTypeName = mCategory.MenuTypeName;
                vo.MenuTypeAttributeConfigJson = mCategory.attributeConfigJson;

                vo.MenuID = mMenuId;
                vo.MenuName = name;
                vo.MenuUnit = unitName;
                vo.MenuPrice1 = price;
                vo.MenuPrice3 = memberPrice;
                vo.MenuPrice0 = costPrice;
                // Marks the item as a custom set, switching a former fixed set over to this mode.
                vo.IsMenuSets = 0;
                vo.IsCustomSets = 1;
                vo.menuCustomSetList = setList;
                vo.commissionType = commissionType;
                vo.commissionValue = commissionValue;
                vo.articleNumber = articleNumber;
                PromoteActiveManager.getInstance().updateMenuActiveDiscountFlag(vo);
                ToastUtils.show(R.string.update_success);

                if (mSettingListener != null) {
                    mSettingListener.onSetting(vo);
                }

                dismiss();
            }

        }.execute();
    }

    /**
     * Joins the two unit fields with a space, e.g. "bowl" and "large" give "bowl large"; an empty
     * MenuUnit2 returns MenuUnit unchanged.
     */
    private String getMenuUnitName(MenuVo vo) {
        if (CheckUtils.isEmpty(vo.MenuUnit2)) {
            return vo.MenuUnit;
        }
        return vo.MenuUnit + " " + vo.MenuUnit2;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_setting_menu_set;
    }

}

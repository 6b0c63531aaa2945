/*
 * Shows a dialog for building a deposit order: the user browses goods by category, searches them
 * or scans a barcode, picks a unit, sets deposit details per item, chooses a depositor and submits
 * the order. On show, the category tree is loaded and the first category's first subcategory is
 * opened; subcategory goods are fetched page by page and kept on the subcategory object, so
 * switching back reuses them. Every goods pick goes through doItemClick, then unit selection when
 * needed, then DepositInDialog, which adds to or edits the selected list. Submitting needs at
 * least one selected item and a member, then a confirmation.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.DepositConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.IDepositController;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuSetVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.deposit.DepositOrderAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.BarPlusMenuCategoryListAdapter;
import com.norrilio.ui.adapter.MenuDepositSelectListAdapter;
import com.norrilio.ui.adapter.MenuFirstCategoryListAdapter;
import com.norrilio.ui.adapter.MenuListAdapter;
import com.norrilio.ui.adapter.MenuSecondCategoryListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.CustomGridLmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.clothing.ClothingSkuSelectDialog;
import com.norrilio.ui.entity.DepositAddItem;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MenuDepositDialog extends CustomGridLmDialog {

    /**
     * Title text; the constructor path replaces it with the "select goods" string for stores that
     * are not of the food business type.
     */
    @ViewId(R.id.mLeftTitleText)
    private TextView mLeftTitleText;
    @ViewId(R.id.mBackButton)
    protected View mBackButton;
    @ViewId(R.id.mOkLayout)
    protected View mOkLayout;
    @ViewId(R.id.mSearchButton)
    protected View mSearchButton;
    @ViewId(R.id.mInputEdit)
    protected EditText mInputEdit;
    @ViewId(R.id.mOrderListView)
    protected ListView mOrderListView;
    @ViewId(R.id.mMemberLayout)
    private View mMemberLayout;
    @ViewId(R.id.mAddMemberButton)
    private View mAddMemberButton;
    @ViewId(R.id.mMemberNameText)
    private TextView mMemberNameText;
    @ViewId(R.id.mMemberMobileText)
    private TextView mMemberMobileText;
    @ViewId(R.id.mFirstCategoryLayout)
    private View mFirstCategoryLayout;
    @ViewId(R.id.mFirstCategoryRecyclerView)
    protected RecyclerView mFirstCategoryRecyclerView;

    @ViewId(R.id.mSecondCategoryLayout)
    private View mSecondCategoryLayout;
    @ViewId(R.id.mSecondCategoryLine)
    private View mSecondCategoryLine;
    @ViewId(R.id.mSecondCategoryRecyclerView)
    protected RecyclerView mSecondCategoryRecyclerView;
    @Autowired
    private IDepositController mDepositController;
    @Autowired
    private IMenuQueryController mMenuQueryController;

    protected MenuFirstCategoryListAdapter mMenuFirstCategoryAdapter;
    protected RecyclerAdapter mMenuSecondCategoryAdapter;
    protected MenuSecondCategoryVo mMenuSecondCategory;
    protected MenuDepositSelectListAdapter mMenuSelectListAdapter;

    protected MenuListAdapter mMenuListAdapter;
    protected ExternalInputView mExternalInputView;

    /**
     * Depositor for the order; it stays null until setMember or the person dialog supplies one,
     * and doOkClick refuses to submit while it is null.
     */
    private StoreMember mMember;
    /**
     * Created once per dialog in the constructor, so a submit retried after a failed addOrder
     * sends the same order code again.
     */
    private String mOrderCode;
    /**
     * Placeholder shown while nothing is selected; it is created at the end of setupView, so
     * showNoDataView must not run before that.
     */
    private NoDataView mNoDataView;


    /**
     * The base dialog is built with no show animation and a 0.0 value, and setupView runs here
     * because every other method expects the adapters and listeners it creates.
     */
    public MenuDepositDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0.0F);
        mOrderCode = IdUtils.newId();
        useTransparentBg();
        setupView();
    }

    /**
     * The order of setup calls matters: setupBusinessTypeView may hide the first-category row set
     * up just before it, and the no-data view starts visible because the selected list is empty.
     */
    public void setupView() {
        setViewClick(mBackButton, mOkLayout, mSearchButton, mAddMemberButton, mMemberLayout);

        setupFirstCategoryLayout();
        setupSecondCategoryLayout();
        setupMenuGridView();
        setupMenuOrderListView();
        setupBusinessTypeView();
        setupExternalInputView();

        mNoDataView = new NoDataView(mFindView);
        mNoDataView.setTopText(R.string.order_no_data_top_hint);
        mNoDataView.setText(R.string.order_no_data_hint);
        showNoDataView(true);
    }

    /**
     * A null member is ignored and the current one stays. Once a member is given here, the click
     * listener on the member row is removed, so tapping the row no longer opens the person dialog;
     * the add button is hidden by updateMember.
     */
    public void setMember(StoreMember member) {
        if(member == null) {
            return;
        }
        mMember = member;
        updateMember(mMember);
        mMemberLayout.setOnClickListener(null);
    }

    private void showNoDataView(boolean isShow) {
        mNoDataView.show(isShow);
    }

    /**
     * Scanned barcodes arrive through the input field and are routed to doExternalInput; start()
     * begins listening and destroy() in dismissFinish stops it.
     */
    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String barcode) {
                doExternalInput(barcode);
            }
        });
        mExternalInputView.start();
    }

    /**
     * The external input is torn down only after the base class finishes dismissing, so scans stop
     * reaching a closed dialog.
     */
    @Override
    public void dismissFinish() {
        super.dismissFinish();
        mExternalInputView.destroy();
    }

    /**
     * Hook for scanner input; by default every scanned code is treated as a goods barcode.
     */
    protected void doExternalInput(String barcode) {
        startGoodsBarCodeSearch(barcode);
    }

    /**
     * Looks up the goods for a barcode off the main thread. A controller failure becomes a failed
     * ResultData whose message is toasted; a successful lookup with no goods toasts a "not found"
     * text with the barcode filled in; otherwise the goods take the same path as a grid tap.
     */
    public void startGoodsBarCodeSearch(final String barCode) {
        LogUtils.d("barCode:" + barCode);
        new AsyncTask<Integer, Integer, ResultData<MenuVo>>() {
            @Override
            protected ResultData<MenuVo> doInBackground(Integer... params) {
                try {
                    return ResultHelper.successResultData(mMenuQueryController.queryClothingGoodsByBarCode(barCode));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<MenuVo> result) {
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                if (result.data == null) {
                    ToastUtils.show(ResUtils.getString(R.string.goods_barcode_not_exist_hint_format, new Object[]{barCode}));
                    return;
                }
                doItemClick(result.data);
            }
        }.execute();
    }

    /**
     * Category data is fetched on every show, after the base class has displayed the dialog.
     */
    @Override
    public void show() {
        super.show();
        startQueryData();
    }

    /**
     * When CommUtils reports only one category, the first-category row is dropped and the second
     * row restyled as a title bar.
     */
    private void setupBusinessTypeView() {
        if (!StoreCache.isFoodBusinessType()) {
            mLeftTitleText.setText(R.string.select_goods);
        }
        if (CommUtils.onlyOneCategory()) {
            updateCategoryView();
        }
    }

    private void updateCategoryView() {
        mFirstCategoryLayout.setVisibility(View.GONE);
        mSecondCategoryLine.setVisibility(View.GONE);
        // The second-category row takes the title bar height and background so it stands in for
        // the hidden first row.
        mSecondCategoryLayout.getLayoutParams().height = mActivity.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        mSecondCategoryLayout.setBackgroundResource(R.mipmap.bg_title_right);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            dismiss();
        } else if (view == mOkLayout) {
            doOkClick();
        } else if (view == mSearchButton) {
            doSearchClick();
        } else if (view == mAddMemberButton || view == mMemberLayout) {
            doAddMemberClick();
        }
    }

    /**
     * Opens the person dialog prefilled with the current member (possibly null); on OK the member
     * it returns replaces mMember and the member row is refreshed.
     */
    private void doAddMemberClick() {
        DepositPersonDialog dialog = new DepositPersonDialog(mActivity);
        dialog.setData(mMember);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMember = dialog.getMember();
                updateMember(mMember);
            }
        }).show();
    }

    /**
     * Switches from the "add" button to the filled member row; the member must be non-null, which
     * both callers make sure of.
     */
    private void updateMember(StoreMember member) {
        mAddMemberButton.setVisibility(View.GONE);
        mMemberLayout.setVisibility(View.VISIBLE);
        mMemberMobileText.setText(member.mobile);
        mMemberNameText.setText(member.memberName);
    }

    /**
     * An empty selection is ignored silently, while a missing member shows a hint; only when both
     * checks pass is the user asked to confirm.
     */
    private void doOkClick() {
        if (mMenuSelectListAdapter.isEmpty()) {
            return;
        }
        if (mMember == null) {
            ToastUtils.show(R.string.add_deposit_person);
            return;
        }
        showConfirmDialog();
    }

    /**
     * Copies the member, the logged-in user and the fixed order code into the request, and hands
     * over the adapter's own list as the item list.
     */
    private void startAddOrder() {
        final DepositOrderAddVo vo = new DepositOrderAddVo();
        vo.memberId = mMember.memberId;
        vo.memberName = mMember.memberName;
        vo.countryCode = mMember.countryCode;
        vo.memberMobile = mMember.mobile;
        vo.userId = LoginManager.getInstance().getUserID();
        vo.userName = LoginManager.getInstance().getUserName();
        vo.orderCode = mOrderCode;
        vo.itemList = mMenuSelectListAdapter.getList();

        // The loading indicator is cleared in onPostExecute on both success and failure.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                try {
                    // Any MException becomes a failed Result so the error message can be shown on
                    // the main thread.
                    mDepositController.addOrder(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // On success the dialog closes first, then the OK listener is told, with a null
                // view since no view triggered it.
                dismiss();
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(null);
                }
            }
        });
    }

    /**
     * The order is only sent from the right (OK) button; cancelling leaves the selection and
     * member untouched.
     */
    private void showConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_add_deposit);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddOrder();
            }
        }).show();
    }

    /**
     * Search results exclude set menus and weighed goods; a chosen result follows the same unit
     * and deposit flow as a grid tap.
     */
    private void doSearchClick() {
        MenuSearchDialog dialog = new MenuSearchDialog(mActivity);
        dialog.setIsIncludeSet(false);
        dialog.setIsWeightMenu(false);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doItemClick(dialog.getItem(position));
            }
        });
        dialog.show();
    }

    /**
     * Tapping a selected row reopens its deposit details for editing, with isAdd false so nothing
     * is added twice; a child view in a row removes that row.
     */
    private void setupMenuOrderListView() {
        mMenuSelectListAdapter = new MenuDepositSelectListAdapter(mActivity, new ArrayList<DepositAddItem>());
        mOrderListView.setAdapter(mMenuSelectListAdapter);
        mOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final DepositAddItem item = mMenuSelectListAdapter.getItem(position);
                showDepositInDialog(item, false);
            }
        });
        mMenuSelectListAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int groupPosition, int childPosition) {
                mMenuSelectListAdapter.remove(groupPosition);
            }
        });
    }

    /**
     * The same DepositAddItem object is edited in the dialog. For a new item it is added to the
     * list and the no-data view updated on OK; for an existing one the edit already happened in
     * place, so only a redraw is needed. Cancelling a new item leaves it out of the list.
     */
    private void showDepositInDialog(final DepositAddItem item, final boolean isAdd) {
        final DepositInDialog dialog = new DepositInDialog(mActivity);
        dialog.setData(item);
        dialog.show();
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdd) {
                    mMenuSelectListAdapter.add(item);
                    showNoDataView(mMenuSelectListAdapter.isEmpty());
                } else {
                    mMenuSelectListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * First-level categories run in a horizontal row starting empty; startQueryData fills it
     * later.
     */
    private void setupFirstCategoryLayout() {
        List<MenuFirstCategoryVo> list = Lists.newArrayList();
        mMenuFirstCategoryAdapter = new MenuFirstCategoryListAdapter(mActivity, list);
        mFirstCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mFirstCategoryRecyclerView.setAdapter(mMenuFirstCategoryAdapter);
        mMenuFirstCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
                doMenuFirstCategoryItemClick(position);
            }
        });
    }

    /**
     * Bar-plus stores and single-category stores use a different second-level adapter. The field
     * is typed as the shared RecyclerAdapter base, so getItem results must be cast.
     */
    private void setupSecondCategoryLayout() {
        if (StoreCache.isBarPlusBusinessType() || CommUtils.onlyOneCategory()) {
            mMenuSecondCategoryAdapter = new BarPlusMenuCategoryListAdapter(mActivity, new ArrayList<MenuSecondCategoryVo>());
        } else {
            mMenuSecondCategoryAdapter = new MenuSecondCategoryListAdapter(mActivity, new ArrayList<MenuSecondCategoryVo>());
        }
        mSecondCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mSecondCategoryRecyclerView.setAdapter(mMenuSecondCategoryAdapter);
        mMenuSecondCategoryAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
                doMenuSecondCategoryItemClick(position);
            }
        });
    }

    /**
     * Marks the tapped first-level category and reloads the second row with its subcategories,
     * opening the first of them.
     */
    private void doMenuFirstCategoryItemClick(int position) {
        final MenuFirstCategoryVo vo = mMenuFirstCategoryAdapter.getItem(position);
        mMenuFirstCategoryAdapter.setSelectPosition(position);
        notifyMenuSecondCategory(vo);
    }

    /**
     * Marks the tapped subcategory and shows its goods, from cache or by loading.
     */
    private void doMenuSecondCategoryItemClick(int position) {
        final MenuSecondCategoryVo vo = (MenuSecondCategoryVo) mMenuSecondCategoryAdapter.getItem(position);
        mMenuSecondCategoryAdapter.setSelectPosition(position);
        notifyMenuView(vo);
    }

    /**
     * Column count comes from CommUtils; automatic load-more lets the base dialog call
     * startLoadMoreData as the grid scrolls.
     */
    private void setupMenuGridView() {
        mMenuListAdapter = CommUtils.newMenuListAdapter(mActivity);
        mGridView.setNumColumns(CommUtils.getGoodsNumber());
        setAutoLoadMore(true);
        setAdapter(mMenuListAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo vo = mMenuListAdapter.getItem(position);
                doItemClick(vo);
            }
        });
    }

    /**
     * With zero or one unit the goods go straight to the deposit step, with a null unit when there
     * are none, e.g. a list of one unit passes that unit; with two or more units the user must
     * pick one first.
     */
    private void doItemClick(MenuVo menu) {
        if (CheckUtils.isEmpty(menu.menuUnitList) || menu.menuUnitList.size() <= 1) {
            doMenuGridViewItemClick(menu, CheckUtils.isEmpty(menu.menuUnitList) ? null : menu.menuUnitList.get(0));
        } else {
            showMenuUnitSelectDialog(menu);
        }
    }

    /**
     * Needs a current subcategory, whose type id, name and attribute config are copied onto the
     * goods before the unit picker opens, so a null current subcategory stops here with a hint.
     */
    protected void showMenuUnitSelectDialog(final MenuVo menu) {
        final MenuSecondCategoryVo category = mMenuSecondCategory;
        if (category == null) {
            ToastUtils.show(R.string.goods_category_null);
            return;
        }
        menu.MenuTypeID = category.MenuTypeID;
        menu.MenuTypeName = category.MenuTypeName;
        menu.MenuTypeAttributeConfigJson = category.attributeConfigJson;
        // Goods whose goodsType is "clothing" get the SKU picker; everything else gets a plain
        // list of units.
        if (CheckUtils.isEquals(menu.goodsType, "clothing")) {
            showClothingSkuSelectDialog(category, menu);
        } else {
            showCommonSkuSelectDialog(category, menu);
        }
    }

    private void showClothingSkuSelectDialog(MenuSecondCategoryVo category, final MenuVo menu) {
        // Stock is shown only when both the subcategory enables stock and the global stock switch
        // is on.
        boolean isShowStock = category.enableStock && CommonConfigCache.stockSwitch();
        ClothingSkuSelectDialog dialog = new ClothingSkuSelectDialog(mActivity);
        dialog.setTitle(R.string.title_select_menu_unit);
        dialog.setIsShowStock(isShowStock);
        dialog.setData(menu.menuUnitList);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuUnitVo>() {
            @Override
            public void onSetting(MenuUnitVo object) {
                doMenuGridViewItemClick(menu, object);
            }
        });
    }

    /**
     * Each row reads unit name followed by price to two decimals; rows are built in menuUnitList
     * order, so a row's position is the index of its unit.
     */
    private void showCommonSkuSelectDialog(MenuSecondCategoryVo category, final MenuVo menu) {
        List<ListDialog.Item> dataList = new ArrayList<>();
        for (MenuUnitVo unitVo : menu.menuUnitList) {
            String title = CommUtils.getMenuUnitName(unitVo) + ParseUtils.decimal2(unitVo.MenuPrice1);
            dataList.add(new ListDialog.Item(title));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.title_select_menu_unit);
        dialog.setData(dataList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doMenuGridViewItemClick(menu, menu.menuUnitList.get(position));
            }
        }).show();
    }

    /**
     * Runs on the serial executor. A controller failure is logged and treated as an empty tree, so
     * the dialog still shows its rows with nothing in them.
     */
    private void startQueryData() {
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuFirstCategoryVo>>() {
            @Override
            public List<MenuFirstCategoryVo> doInBackground() {
                try {
                    return mMenuQueryController.queryMenuFirstAndSecondCategoryList();
                } catch (MException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(List<MenuFirstCategoryVo> result) {
                mActivity.dismissLoading();
                LogUtils.d("result:" + result);
                result = (result == null ? Lists.<MenuFirstCategoryVo>newArrayList() : result);
                showFirstCategoryRecyclerView();
                notifyMenuFirstCategory(result);
            }
        });
    }

    /**
     * Both lower adapters are cleared first so data from an earlier load never mixes in. With a
     * non-empty tree, the first category's first subcategory is opened and selected; an empty tree
     * leaves all rows empty.
     */
    private void notifyMenuFirstCategory(List<MenuFirstCategoryVo> firstCategoryList) {
        mMenuSecondCategoryAdapter.clear();
        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(firstCategoryList)) {
            if (!CheckUtils.isEmpty(firstCategoryList.get(0).secondCategoryList)) {
                notifyMenuView(firstCategoryList.get(0).secondCategoryList.get(0));
            }
            mMenuSecondCategoryAdapter.setSelectPosition(0);
            notifyMenuSecondCategoryAdapter(firstCategoryList.get(0).secondCategoryList);
        }
        showFirstCategoryRecyclerView();
        notifyMenuFirstCategoryAdapter(firstCategoryList);
    }

    /**
     * Sets the current subcategory that paging and unit picking read. loadState 0 means not loaded
     * yet, so the page offset is reset and a fresh load started; any other state shows the goods
     * cached on the subcategory.
     */
    private void notifyMenuView(MenuSecondCategoryVo menuCategory) {
        mMenuSecondCategory = menuCategory;
        mMenuListAdapter.setShowStock(menuCategory.enableStock && CommonConfigCache.stockSwitch());
        if (menuCategory.loadState == 0) {
            menuCategory.loadOffset = 0;
            startRefreshData();
        } else {
            notifyMenuAdapter(menuCategory);
        }
    }

    /**
     * The first-level row only appears for stores that are neither bar-plus nor single-category;
     * the second-level row always appears.
     */
    protected void showFirstCategoryRecyclerView() {
        if (!StoreCache.isBarPlusBusinessType() && !CommUtils.onlyOneCategory()) {
            mFirstCategoryRecyclerView.setVisibility(View.VISIBLE);
        }
        mSecondCategoryRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the grid at once so goods of the previous category do not show while the new
     * subcategory loads.
     */
    private void notifyMenuSecondCategory(MenuFirstCategoryVo vo) {
        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(vo.secondCategoryList)) {
            notifyMenuView(vo.secondCategoryList.get(0));
        }
        mMenuSecondCategoryAdapter.setSelectPosition(0);
        notifyMenuSecondCategoryAdapter(vo.secondCategoryList);
    }

    private void notifyMenuFirstCategoryAdapter(List<MenuFirstCategoryVo> firstCategoryList) {
        mMenuFirstCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(firstCategoryList)) {
            mMenuFirstCategoryAdapter.addAll(firstCategoryList);
        }
    }

    private void notifyMenuSecondCategoryAdapter(List<MenuSecondCategoryVo> secondCategoryList) {
        mMenuSecondCategoryAdapter.clear();
        if (!CheckUtils.isEmpty(secondCategoryList)) {
            mMenuSecondCategoryAdapter.addAll(secondCategoryList);
        }
    }

    /**
     * loadState 2 means the last page came back short, so load-more is reset only while more pages
     * may exist. The grid scrolls to the top and is refilled with the cached goods.
     */
    protected void notifyMenuAdapter(MenuSecondCategoryVo result) {
        if (result.loadState != 2) {
            resetLoadMore();
        }
        mGridView.smoothScrollToPositionFromTop(0, 0, 0);
        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(result.menuList)) {
            mMenuListAdapter.addAll(result.menuList);
        }
    }

    /**
     * Picking goods already in the selection opens that entry for editing; otherwise a new entry
     * is built and added only if the user confirms.
     */
    private void doMenuGridViewItemClick(MenuVo menu, MenuUnitVo menuUnitVo) {
        boolean isAdd = false;
        DepositAddItem item = getSelectMenu(menu, menuUnitVo);
        if (item == null) {
            isAdd = true;
            item = newSelectMenuVo(menu, menuUnitVo);
        }
        showDepositInDialog(item, isAdd);
    }

    /**
     * New entries start at quantity 1 with chain pickup on and the configured default deposit
     * days. The expiry adds those days to now and passes the result through TimeUtils.getDateEnd;
     * with a default of 7, the date is seven days ahead before that step.
     */
    private DepositAddItem newSelectMenuVo(MenuVo menu, MenuUnitVo menuUnitVo) {
        DepositAddItem item = new DepositAddItem();
        item.menuId = menu.MenuID;
        item.menuName = menu.MenuName;
        item.menuUnitName = menu.MenuUnit;
        if(menuUnitVo != null) {
            item.menuUnitPriceCode = menuUnitVo.menuUnitPriceCode;
            item.menuUnitName = CommUtils.getMenuUnitName(menuUnitVo);
        }
        // A double literal, as menuNumber takes decimal quantities.
        item.menuNumber = 1d;
        item.depositTime = DepositConfigCache.getDepositDefaultTime();
        item.isChainPickup = BooleanEnum.TRUE.getValue();
        item.expireTime = TimeUtils.getDateEnd(TimeUtils.addDay(new Date(), item.depositTime).getTime());
        return item;
    }

    /**
     * Goods without a unit match any entry with the same menu id; goods with a unit match only on
     * menu id plus unit price code. For example, an entry for menu "A" with code "p1" is not
     * matched when "A" is picked with "p2", so a second entry is created.
     */
    private DepositAddItem getSelectMenu(MenuVo menu, MenuUnitVo unitVo) {
        for(DepositAddItem item : mMenuSelectListAdapter.getList()) {
            if(CheckUtils.isEquals(item.menuId, menu.MenuID) && unitVo == null) {
                return item;
            }
            if(CheckUtils.isEquals(item.menuId, menu.MenuID) && unitVo != null && CheckUtils.isEquals(item.menuUnitPriceCode, unitVo.menuUnitPriceCode)) {
                return item;
            }
        }
        return null;
    }

    private MenuSetVo getSameMenuSetVo(List<MenuSetVo> setVoList, MenuSetVo menuSetVo) {
        if (CheckUtils.isEmpty(setVoList)) {
            return null;
        }
        for (MenuSetVo setVo : setVoList) {
            if (CheckUtils.isEquals(setVo.MenuID, menuSetVo.MenuID) && CheckUtils.isEqualsAndEmpty(setVo.MenuUnit, menuSetVo.MenuUnit)) {
                return setVo;
            }
        }
        return null;
    }

    /**
     * Loads the next page for the current subcategory. With no subcategory yet, load-more is ended
     * at once.
     */
    @Override
    protected void startLoadMoreData() {
        final MenuSecondCategoryVo menuCategory = mMenuSecondCategory;
        if (menuCategory == null) {
            mLoadMoreContainer.loadMoreFinish(false, true);
            return;
        }
        // The subcategory and its paging values are captured now, because the user may switch
        // subcategory before the background query returns.
        final String MenuTypeID = menuCategory.MenuTypeID;
        // The page index times the page size gives the row offset, e.g. loadOffset 2 with mLimit
        // 20 starts at row 40.
        final int offset = menuCategory.loadOffset * mLimit;
        final int limit = mLimit;

        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuVo>>() {
            @Override
            public List<MenuVo> doInBackground() {
                try {
                    return mMenuQueryController.queryStockMenuVoListByMenuTypeID(null, MenuTypeID, offset, limit);
                } catch (MException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(List<MenuVo> result) {
                LogUtils.d("result:" + result);

                // Only a full page suggests more data: with limit 20, 20 rows keep paging on,
                // while 7 rows or none set loadState 2 so later reopens skip reset of load-more.
                boolean haveMoreData = !CheckUtils.isEmpty(result) && result.size() == limit;
                if (!haveMoreData) {
                    menuCategory.loadState = 2;
                }
                // If another subcategory is now shown, the page is appended to a copy of this
                // subcategory's cache and its page index advanced, leaving the visible grid alone.
                if (menuCategory != mMenuSecondCategory) {
                    List<MenuVo> cached = menuCategory.menuList == null ? Lists.<MenuVo>newArrayList() : Lists.newArrayList(menuCategory.menuList);
                    if (!CheckUtils.isEmpty(result)) {
                        cached.addAll(result);
                    }
                    menuCategory.menuList = cached;
                    menuCategory.loadOffset = menuCategory.loadOffset + 1;
                    return;
                }
                if (!CheckUtils.isEmpty(result)) {
                    mAdapter.addAll(result);
                }
                // Paging is ended as empty when no rows came back, and more loading is allowed
                // only after a full page.
                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(result), haveMoreData);
                addOffset();
                // The adapter contents are copied back as the subcategory's cache so switching
                // away and back redraws them without a new query.
                menuCategory.menuList = Lists.newArrayList(mAdapter.getList());
                menuCategory.loadOffset = menuCategory.loadOffset + 1;
            }
        });
    }

    /**
     * Layout inflated by the base dialog for this screen.
     */
    @Override
    protected int getContentView() {
        return  R.layout.dialog_menu_deposit;
    }
}

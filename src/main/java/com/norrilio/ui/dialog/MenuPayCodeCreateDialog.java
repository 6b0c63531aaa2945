/*
 * Builds a list of goods, each with an optional unit and price code, and emails a pay-code menu
 * link for that list to an address the user types. Goods come from three sources: a paged grid
 * browsed by first and second category, a search dialog, or text arriving through an external
 * input, which is looked up as a clothing barcode. All three sources pass through doItemClick. It
 * adds a good with zero or one unit at once and opens a picker when a good has more units.
 * doMenuGridViewItemClick then skips a good and unit already in the list. Views are built in the
 * constructor, but the category tree is loaded only when show() runs. Each second category caches
 * its loaded goods, page offset and load state, and startLoadMoreData writes those values back to
 * the category that started the request.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.PayCodeMenu;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.BarPlusMenuCategoryListAdapter;
import com.norrilio.ui.adapter.MenuFirstCategoryListAdapter;
import com.norrilio.ui.adapter.MenuListAdapter;
import com.norrilio.ui.adapter.MenuPayCodeCreateListAdapter;
import com.norrilio.ui.adapter.MenuSecondCategoryListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.CustomGridLmDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.clothing.ClothingSkuSelectDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单二维码-创建 选择商品Dialog
 */

public class MenuPayCodeCreateDialog extends CustomGridLmDialog {

    /**
     * Runs the category, barcode and paged goods queries; in this class it is called only from
     * background tasks.
     */
    @Autowired
    private IMenuQueryController mMenuQueryController;

    @ViewId(R.id.mOrderListView)
    private ListView mOrderListView;
    @ViewId(R.id.mFirstCategoryLayout)
    private View mFirstCategoryLayout;
    @ViewId(R.id.mFirstCategoryRecyclerView)
    private RecyclerView mFirstCategoryRecyclerView;
    @ViewId(R.id.mSecondCategoryRecyclerView)
    private RecyclerView mSecondCategoryRecyclerView;
    @ViewId(R.id.mSecondCategoryLine)
    private View mSecondCategoryLine;
    @ViewId(R.id.mSecondCategoryLayout)
    private View mSecondCategoryLayout;
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mSearchButton)
    private View mSearchButton;
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;
    @ViewId(R.id.mEmptyLayout)
    private View mEmptyLayout;
    /**
     * The email address the link is sent to; its watcher in setupEmailEdit turns mOkLayout on and
     * off.
     */
    @ViewId(R.id.mEmailEdit)
    private EditText mEmailEdit;

    /**
     * Enabled only while the email field is non-empty and disabled again by resetSelectData;
     * doOkClick still checks the email itself.
     */
    @ViewId(R.id.mOkLayout)
    private View mOkLayout;

    private MenuFirstCategoryListAdapter mMenuFirstCategoryAdapter;
    /**
     * Typed as the generic RecyclerAdapter because setupSecondCategoryLayout picks one of two
     * concrete adapters, so items have to be cast back to MenuSecondCategoryVo when read.
     */
    private RecyclerAdapter mMenuSecondCategoryAdapter;
    /**
     * Goods grid of the current second category; it is also passed to setAdapter as the grid's
     * paging adapter.
     */
    private MenuListAdapter mMenuListAdapter;
    /**
     * Holds the chosen goods shown in mOrderListView; its list is what gets emailed and what
     * getSelectMenu searches for duplicates.
     */
    private MenuPayCodeCreateListAdapter mMenuSelectListAdapter;

    /**
     * Second category whose goods are shown; set only by notifyMenuView, needed before a
     * multi-unit good can be picked, and compared in startLoadMoreData to drop stale page results.
     */
    private MenuSecondCategoryVo mMenuSecondCategory;
    /**
     * Started in setupExternalInputView and destroyed in dismissFinish, so it listens for the
     * dialog's whole lifetime.
     */
    private ExternalInputView mExternalInputView;

    /**
     * All views and adapters are built here; no data is queried until show() runs.
     */
    public MenuPayCodeCreateDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0);

        useTransparentBg();
        setupView();
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_menu_pay_code_create;
    }

    /**
     * setupMenuOrderListView must run before setData can be called, because it creates
     * mMenuSelectListAdapter; the empty view starts visible because the selection starts empty.
     */
    public void setupView() {
        setViewClick(mBackButton, mOkLayout, mSearchButton);

        setupFirstCategoryLayout();
        setupSecondCategoryLayout();
        setupMenuGridView();
        setupMenuOrderListView();
        setupBusinessTypeView();
        setupExternalInputView();
        setupEmailEdit();

        showNoDataView(true);
    }

    private void setupEmailEdit() {
        mEmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This only toggles the button; doOkClick checks the email again before sending.
                mOkLayout.setEnabled(!CheckUtils.isEmpty(editable.toString()));
            }
        });
    }

    private void showNoDataView(boolean isNoData) {
        mEmptyLayout.setVisibility(isNoData ? View.VISIBLE : View.GONE);
    }

    /**
     * Each string the input view reports, such as a scanned barcode typed into mInputEdit, is
     * forwarded to doExternalInput.
     */
    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String str) {
                doExternalInput(str);
            }
        });

        mExternalInputView.start();
    }

    /**
     * Stops the external input listener once the dialog has finished dismissing, matching the
     * start in setupExternalInputView.
     */
    @Override
    public void dismissFinish() {
        super.dismissFinish();

        mExternalInputView.destroy();
    }

    /**
     * By default every external input is treated as a clothing goods barcode.
     */
    protected void doExternalInput(String str) {
        startGoodsBarCodeSearch(str);
    }

    /**
     * The query runs on an AsyncTask. A thrown MException becomes a failed ResultData whose
     * message is shown as a toast. A successful result with null data means the barcode is
     * unknown. A found good goes through doItemClick, the same path as a grid click, so unit
     * picking and duplicate checks apply.
     */
    public void startGoodsBarCodeSearch(String barCode) {
        LogUtils.d("barCode:" + barCode);

        new AsyncTask<Integer, Integer, ResultData<MenuVo>>() {
            @Override
            protected ResultData<MenuVo> doInBackground(Integer... integers) {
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
                    ToastUtils.show(ResUtils.getString(R.string.goods_barcode_not_exist_hint_format, barCode));
                    return;
                }

                doItemClick(result.data);
            }
        }.execute();
    }

    /**
     * Loads the category tree every time the dialog is shown, so reopening it refreshes the
     * categories.
     */
    @Override
    public void show() {
        super.show();

        startQueryData();
    }

    /**
     * In single-category mode the first-category row is hidden and the second-category bar is
     * restyled as a title bar.
     */
    private void setupBusinessTypeView() {
        if (CommUtils.onlyOneCategory()) {
            updateCategoryView();
        }
    }

    /**
     * Resizes the second-category bar to the title bar height and gives it the title background,
     * since it is the only category row left.
     */
    private void updateCategoryView() {
        mFirstCategoryLayout.setVisibility(View.GONE);
        mSecondCategoryLine.setVisibility(View.GONE);
        mSecondCategoryLayout.getLayoutParams().height = mActivity.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        mSecondCategoryLayout.setBackgroundResource(R.mipmap.bg_title_right);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) dismiss();
        else if (v == mOkLayout) doOkClick();
        else if (v == mSearchButton) doSearchClick();
    }

    /**
     * Checks run in order: first the email, then a non-empty selection, and only then the loading
     * view and the request. The loading view is dismissed in both callbacks. A response that is
     * not a failure clears the selection and email and shows a dialog naming the address.
     */
    private void doOkClick() {
        final String email = mEmailEdit.getText().toString();
        if (CheckUtils.isEmpty(email)) {
            ToastUtils.show(R.string.input_email);
            return;
        }

        if (mMenuSelectListAdapter.isEmpty()) {
            ToastUtils.show(R.string.please_select_goods);
            return;
        }

        mActivity.showLoading(false);
        Api.sendQrCodePayMenuUrlToEmail(StoreCache.getStoreId(), email, mMenuSelectListAdapter.getList(),
                new OnApiCallback<StringRsp>() {
                    @Override
                    public void onSuccess(StringRsp value) {
                        mActivity.dismissLoading();

                        if (ResultHelper.isFailed(value)) {
                            ToastUtils.show(value.message);
                            return;
                        }

                        resetSelectData();

                        DialogUtils.show(mActivity, ResUtils.getString(R.string.pay_code_menu_send_success_fmt, email));
                    }

                    @Override
                    public void onFailed(MException e) {
                        mActivity.dismissLoading();

                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Puts the dialog back to its start state: no goods chosen, empty email, OK disabled and the
     * empty view shown.
     */
    private void resetSelectData() {
        mMenuSelectListAdapter.clear();
        mEmailEdit.setText("");
        mOkLayout.setEnabled(false);
        showNoDataView(true);
    }

    /**
     * Weight goods are switched off in the search dialog; a chosen result goes through
     * doItemClick, so unit picking and duplicate checks still apply.
     */
    private void doSearchClick() {
        final MenuSearchDialog dialog = new MenuSearchDialog(mActivity);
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
     * Appends the given entries as they are, without getSelectMenu's duplicate check; a null or
     * empty list changes nothing. The first time the preference flag is not set, the flag is
     * stored and the first entry is previewed, so that hint appears once per stored preferences.
     */
    public void setData(List<PayCodeMenu> list) {
        if (CheckUtils.isEmpty(list)) return;

        mMenuSelectListAdapter.addAll(list);
        showNoDataView(false);

        if (!SPUtils.getBoolean(null, "KEY_SHOW_MENU_PAY_CODE_HINT")) {
            SPUtils.putBoolean(null, "KEY_SHOW_MENU_PAY_CODE_HINT", true);

            showPreviewDialog(list.get(0));
        }
    }

    private void setupMenuOrderListView() {
        List<PayCodeMenu> dataList = Lists.newArrayList();
        mMenuSelectListAdapter = new MenuPayCodeCreateListAdapter(mActivity, dataList);
        mOrderListView.setAdapter(mMenuSelectListAdapter);

        // Child position 0 previews the entry and position 1 asks before deleting it; any other
        // position is ignored.
        mMenuSelectListAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int groupPosition, int childPosition) {
                PayCodeMenu menu = mMenuSelectListAdapter.getItem(groupPosition);
                if (childPosition == 0) showPreviewDialog(menu);
                else if (childPosition == 1) showDeleteConfirmDialog(menu);
            }
        });
    }

    /**
     * Asks the server for the link of this good's id and unit price code, which is "0" for goods
     * added without a unit, and shows it in a preview dialog only when the response is not a
     * failure.
     */
    private void showPreviewDialog(final PayCodeMenu menu) {
        mActivity.showLoading(false);
        Api.getQrCodePayMenuUrl(StoreCache.getStoreId(), menu.menuId, menu.menuUnitPriceCode, new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp value) {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(value)) {
                    ToastUtils.show(value.message);
                    return;
                }

                MenuPayCodePreviewDialog dialog = new MenuPayCodePreviewDialog(mActivity);
                dialog.setData(menu, value.data);
                dialog.show();
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();

                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * The entry is removed only when the right-hand button is pressed; if that empties the list,
     * resetSelectData also clears the email and disables OK.
     */
    private void showDeleteConfirmDialog(final PayCodeMenu menu) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.ok_delete_goods);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuSelectListAdapter.remove(menu);

                if (mMenuSelectListAdapter.isEmpty()) resetSelectData();
            }
        }).show();
    }

    private void setupFirstCategoryLayout() {
        List<MenuFirstCategoryVo> dataList = Lists.newArrayList();
        mMenuFirstCategoryAdapter = new MenuFirstCategoryListAdapter(mActivity, dataList);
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
     * The adapter choice follows the same single-category test that setupBusinessTypeView uses to
     * restyle the layout.
     */
    private void setupSecondCategoryLayout() {
        if (CommUtils.onlyOneCategory()) {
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
     * Marks the clicked first category and rebuilds the second-category row from its children.
     */
    private void doMenuFirstCategoryItemClick(int position) {
        final MenuFirstCategoryVo menuFirstCategoryVo = mMenuFirstCategoryAdapter.getItem(position);

        mMenuFirstCategoryAdapter.setSelectPosition(position);
        notifyMenuSecondCategory(menuFirstCategoryVo);
    }

    /**
     * The cast is needed because the field is typed as the generic RecyclerAdapter.
     */
    private void doMenuSecondCategoryItemClick(int position) {
        final MenuSecondCategoryVo menuSecondCategoryVo = (MenuSecondCategoryVo) mMenuSecondCategoryAdapter.getItem(position);

        mMenuSecondCategoryAdapter.setSelectPosition(position);
        notifyMenuView(menuSecondCategoryVo);
    }

    /**
     * The column count comes from CommUtils; with auto load-more on, reaching the end of the grid
     * leads to startLoadMoreData.
     */
    private void setupMenuGridView() {
        mMenuListAdapter = CommUtils.newMenuListAdapter(mActivity);

        mGridView.setNumColumns(CommUtils.getGoodsNumber());
        setAutoLoadMore(true);
        setAdapter(mMenuListAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo menuVo = mMenuListAdapter.getItem(position);
                doItemClick(menuVo);
            }
        });
    }


    /**
     * A good with no units is added with a null unit, and a good with exactly one unit is added
     * with that unit; only two or more units open a picker. For example, units [S] add S at once,
     * while [S, M] open the picker.
     */
    private void doItemClick(MenuVo menu) {
        if (CheckUtils.isEmpty(menu.menuUnitList) || menu.menuUnitList.size() <= 1) {
            doMenuGridViewItemClick(menu, CheckUtils.isEmpty(menu.menuUnitList) ? null : menu.menuUnitList.get(0));
            return;
        }

        showMenuUnitSelectDialog(menu);
    }

    /**
     * A current second category is required even for goods found by barcode or search. Its type
     * id, name and attribute config are copied onto the good before the picker opens. Clothing
     * goods get the SKU dialog; all other goods get a plain list.
     */
    protected void showMenuUnitSelectDialog(MenuVo menu) {
        if (mMenuSecondCategory == null) {
            ToastUtils.show(R.string.goods_category_null);
            return;
        }

        menu.MenuTypeID = mMenuSecondCategory.MenuTypeID;
        menu.MenuTypeName = mMenuSecondCategory.MenuTypeName;
        menu.MenuTypeAttributeConfigJson = mMenuSecondCategory.attributeConfigJson;

        if (CheckUtils.isEquals(menu.goodsType, "clothing")) {
            showClothingSkuSelectDialog(mMenuSecondCategory, menu);
        } else {
            showCommonSkuSelectDialog(mMenuSecondCategory, menu);
        }
    }

    /**
     * Stock is shown only when the category enables stock and the global stock switch is on; the
     * chosen unit is added through doMenuGridViewItemClick.
     */
    private void showClothingSkuSelectDialog(
            MenuSecondCategoryVo menuSecondCategoryVo, final MenuVo menu) {
        final boolean isShowStock = menuSecondCategoryVo.enableStock && CommonConfigCache.stockSwitch();
        ClothingSkuSelectDialog dialog = new ClothingSkuSelectDialog(mActivity);
        dialog.setTitle(R.string.title_select_menu_unit);
        dialog.setIsShowStock(isShowStock);
        dialog.setData(menu.menuUnitList);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuUnitVo>() {
            @Override
            public void onSetting(MenuUnitVo vo) {
                doMenuGridViewItemClick(menu, vo);
            }
        });
    }

    /**
     * Each row is the unit name followed by its price formatted to two decimals. Rows are built in
     * menuUnitList order, so the clicked position indexes that list directly.
     */
    private void showCommonSkuSelectDialog(MenuSecondCategoryVo menuSecondCategoryVo, final MenuVo menu) {
        List<ListDialog.Item> menuUnitData = new ArrayList<>();
        for (MenuUnitVo menuUnitVo : menu.menuUnitList) {
            String unitName = CommUtils.getMenuUnitName(menuUnitVo) + ParseUtils.decimal2(menuUnitVo.MenuPrice1);
            menuUnitData.add(new ListDialog.Item(unitName));
        }
        ListDialog unitListDialog = new ListDialog(mActivity);
        unitListDialog.setTitle(R.string.title_select_menu_unit);
        unitListDialog.setData(menuUnitData);
        unitListDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doMenuGridViewItemClick(menu, menu.menuUnitList.get(position));
            }
        }).show();
    }

    /**
     * The query runs serially in the background. An MException yields null, which is turned into
     * an empty list so the category views are still reset and made visible.
     */
    private void startQueryData() {
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuFirstCategoryVo>>() {
            @Override
            public List<MenuFirstCategoryVo> doInBackground() {
                try {
                    return mMenuQueryController.queryMenuFirstAndSecondCategoryList();
                } catch (MException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(List<MenuFirstCategoryVo> result) {
                mActivity.dismissLoading();
                LogUtils.d("result:" + result);

                if (result == null) {
                    result = Lists.newArrayList();
                }

                showFirstCategoryRecyclerView();
                notifyMenuFirstCategory(result);
            }
        });
    }

    /**
     * Both dependent adapters are cleared first. If the tree is non-empty, the first first
     * category's first second category, if it has one, is loaded and its siblings fill the second
     * row. With an empty tree, every list ends empty and no goods load. The first-category row is
     * filled last.
     */
    private void notifyMenuFirstCategory(List<MenuFirstCategoryVo> dataList) {
        mMenuSecondCategoryAdapter.clear();
        mMenuListAdapter.clear();

        if (!CheckUtils.isEmpty(dataList)) {
            if (!CheckUtils.isEmpty(dataList.get(0).secondCategoryList)) {
                notifyMenuView(dataList.get(0).secondCategoryList.get(0));
            }
            mMenuSecondCategoryAdapter.setSelectPosition(0);
            notifyMenuSecondCategoryAdapter(dataList.get(0).secondCategoryList);
        }

        showFirstCategoryRecyclerView();
        notifyMenuFirstCategoryAdapter(dataList);
    }

    /**
     * A loadState of 0 resets the page offset and starts a fresh load. Any other state shows the
     * goods cached on the category instead of querying again. The stock column follows the
     * category's stock flag together with the global switch.
     */
    private void notifyMenuView(MenuSecondCategoryVo menuSecondCategoryVo) {
        mMenuSecondCategory = menuSecondCategoryVo;
        mMenuListAdapter.setShowStock(menuSecondCategoryVo.enableStock && CommonConfigCache.stockSwitch());

        // 0: not loaded yet
        if (mMenuSecondCategory.loadState == 0) {
            menuSecondCategoryVo.loadOffset = 0;
            startRefreshData();
        } else {
            notifyMenuAdapter(menuSecondCategoryVo);
        }
    }

    /**
     * The first-category row stays hidden in single-category mode, where updateCategoryView has
     * already removed it.
     */
    protected void showFirstCategoryRecyclerView() {
        if (!CommUtils.onlyOneCategory()) {
            mFirstCategoryRecyclerView.setVisibility(View.VISIBLE);
        }

        mSecondCategoryRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The grid is cleared before switching. If the new first category has no second categories,
     * mMenuSecondCategory keeps its previous value and the second row ends empty.
     */
    private void notifyMenuSecondCategory(MenuFirstCategoryVo menuFirstCategoryVo) {
        mMenuListAdapter.clear();

        if (!CheckUtils.isEmpty(menuFirstCategoryVo.secondCategoryList)) {
            notifyMenuView(menuFirstCategoryVo.secondCategoryList.get(0));
        }
        mMenuSecondCategoryAdapter.setSelectPosition(0);
        notifyMenuSecondCategoryAdapter(menuFirstCategoryVo.secondCategoryList);
    }

    private void notifyMenuFirstCategoryAdapter(List<MenuFirstCategoryVo> dataList) {
        mMenuFirstCategoryAdapter.clear();

        if (!CheckUtils.isEmpty(dataList)) {
            mMenuFirstCategoryAdapter.addAll(dataList);
        }
    }

    private void notifyMenuSecondCategoryAdapter(List<MenuSecondCategoryVo> dataList) {
        mMenuSecondCategoryAdapter.clear();

        if (!CheckUtils.isEmpty(dataList)) {
            mMenuSecondCategoryAdapter.addAll(dataList);
        }
    }

    /**
     * A loadState of 2 means the category has no more pages, so load-more is reset only for other
     * states. The grid is scrolled to the top and replaced by the category's cached goods.
     */
    protected void notifyMenuAdapter(MenuSecondCategoryVo menuSecondCategoryVo) {
        // 2: everything loaded
        if (menuSecondCategoryVo.loadState != 2) {
            resetLoadMore();
        }

        mGridView.smoothScrollToPositionFromTop(0, 0, 0);

        mMenuListAdapter.clear();
        if (!CheckUtils.isEmpty(menuSecondCategoryVo.menuList)) {
            mMenuListAdapter.addAll(menuSecondCategoryVo.menuList);
        }
    }

    /**
     * Adds an entry only when no entry with the same good and unit exists, so a repeated click
     * changes nothing but the empty view check.
     */
    private void doMenuGridViewItemClick(MenuVo menu, MenuUnitVo menuUnitVo) {
        PayCodeMenu vo = getSelectMenu(menu, menuUnitVo);
        if (vo == null) {
            vo = newSelectMenuVo(menu, menuUnitVo);
            mMenuSelectListAdapter.add(vo);
        }

        showNoDataView(mMenuSelectListAdapter.isEmpty());
    }

    /**
     * Defaults come from the good itself: its unit name, MenuPrice1 and price code "0". A given
     * unit overrides the code, unit name and price.
     */
    private PayCodeMenu newSelectMenuVo(MenuVo menu, MenuUnitVo menuUnitVo) {
        PayCodeMenu orderMenu = new PayCodeMenu();
        orderMenu.menuId = menu.MenuID;
        orderMenu.menuName = menu.MenuName;
        orderMenu.menuUnitName = menu.MenuUnit;
        orderMenu.menuPrice = menu.MenuPrice1;
        orderMenu.menuUnitPriceCode = "0";

        if (menuUnitVo != null) {
            orderMenu.menuUnitPriceCode = menuUnitVo.menuUnitPriceCode;
            orderMenu.menuUnitName = CommUtils.getMenuUnitName(menuUnitVo);
            orderMenu.menuPrice = menuUnitVo.MenuPrice1;
        }
        return orderMenu;
    }

    /**
     * With a null unit, any entry with the same menu id matches, whatever its price code. With a
     * unit, both the id and the price code must match. For example, an entry (A, "0") matches a
     * click (A, null), but an entry (A, "2") does not match a click on A with unit code "3".
     */
    private PayCodeMenu getSelectMenu(MenuVo menu, MenuUnitVo menuUnitVo) {
        for (PayCodeMenu vo : mMenuSelectListAdapter.getList()) {
            if (CheckUtils.isEquals(vo.menuId, menu.MenuID) && menuUnitVo == null) {
                return vo;
            }

            if (CheckUtils.isEquals(vo.menuId, menu.MenuID)
                    && menuUnitVo != null
                    && CheckUtils.isEquals(vo.menuUnitPriceCode, menuUnitVo.menuUnitPriceCode)) {
                return vo;
            }
        }

        return null;
    }

    /**
     * Without a current category, load-more is ended at once and nothing is queried.
     */
    @Override
    protected void startLoadMoreData() {
        if (mMenuSecondCategory == null) {
            mLoadMoreContainer.loadMoreFinish(false, true);
            return;
        }
        // The category is captured now, so loadState, menuList and loadOffset are written back to
        // the category that started the request. If the user has picked another category by the
        // time the result arrives, the result is dropped and that category keeps its cached state.
        final MenuSecondCategoryVo menuSecondCategoryVo = mMenuSecondCategory;

        // The type id, offset and limit are copied to finals so the background query uses this
        // request's values. Offset is page count times page size: a loadOffset of 2 with mLimit 20
        // starts at row 40.
        final String MenuTypeID = menuSecondCategoryVo.MenuTypeID;
        final int offset = menuSecondCategoryVo.loadOffset * mLimit;
        final int limit = mLimit;

        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuVo>>() {
            @Override
            public List<MenuVo> doInBackground() {
                try {
                    return mMenuQueryController.queryStockMenuVoListByMenuTypeID(null, MenuTypeID, offset, limit);
                } catch (MException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(List<MenuVo> result) {
                LogUtils.d("result:" + result);

                if (menuSecondCategoryVo != mMenuSecondCategory) {
                    return;
                }

                // More pages are expected only when a full page came back. With a limit of 20,
                // getting 20 rows keeps paging, while 7 rows or none set loadState to 2, so
                // notifyMenuAdapter will not reset load-more for this category later.
                boolean hasMore = !CheckUtils.isEmpty(result) && result.size() == limit;
                if (!hasMore) {
                    menuSecondCategoryVo.loadState = 2;
                }

                if (!CheckUtils.isEmpty(result)) {
                    mAdapter.addAll(result);
                }

                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(result), hasMore);
                addOffset();
                // A copy of the grid's goods is stored as the category's cache, which
                // notifyMenuView shows when the category is revisited. The page offset then moves
                // on so the next request starts after these rows.
                menuSecondCategoryVo.menuList = Lists.newArrayList(mAdapter.getList());
                menuSecondCategoryVo.loadOffset = menuSecondCategoryVo.loadOffset + 1;
            }
        });
    }
}

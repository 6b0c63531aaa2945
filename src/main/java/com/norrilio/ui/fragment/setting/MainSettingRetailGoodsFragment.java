/*
 * Runs a retail goods settings screen with a category list and a paged list of the goods in the
 * selected category. Each list ends in a placeholder row that opens an add dialog: a category with
 * MenuTypeID "0" and a goods item with MenuID "0". After setupView wires the views,
 * onSetupViewFinish loads categories in the background, and notifyCategoryAdapter fills the list
 * and selects the first real category. selectCategory sets mCurrentCategory and calls
 * startRefreshData, and startLoadMoreData then reads goods pages for that category. Edit and
 * delete dialogs write their results back into the adapters, including the main list when the
 * change came from the search dialog.
 */
package com.norrilio.ui.fragment.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.StandardStorePrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IMenuSecondCategorySettingController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.IRetailGoodsQueryController;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.RetailWeightGoodsConfig;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.entity.setting.MenuSecondCategorySettingVo;
import com.norrilio.controller.entity.setting.RetailGoodsDeleteVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.retail.MainSettingRetailCategoryListAdapter;
import com.norrilio.ui.adapter.retail.MainSettingRetailGoodsListAdapter;
import com.norrilio.ui.dialog.BarcodePrintDialog;
import com.norrilio.ui.dialog.BarcodePrintOldDialog;
import com.norrilio.ui.dialog.CloudStorageHintDialog;
import com.norrilio.ui.dialog.GoodsCategorySortDialog;
import com.norrilio.ui.dialog.GoodsTagModelDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.clothing.ClothingGoodsSettingDialog;
import com.norrilio.ui.dialog.retail.RetailBarCodeSeqDialog;
import com.norrilio.ui.dialog.retail.RetailGoodsBatchAddSettingDialog;
import com.norrilio.ui.dialog.retail.RetailGoodsSearchDialog;
import com.norrilio.ui.dialog.retail.RetailGoodsStockOutInRecordDialog;
import com.norrilio.ui.dialog.retail.RetailWeightGoodsEditSettingDialog;
import com.norrilio.ui.dialog.retail.RetailWeightGoodsSettingDialog;
import com.norrilio.ui.dialog.setting.MenuSecondCategorySettingDialog;
import com.norrilio.ui.dialog.setting.MenuSettingDialog;
import com.norrilio.ui.entity.GoodsCategorySortItem;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品设置
 */
public class MainSettingRetailGoodsFragment extends BaseLmFragment {
    @ViewId(R.id.mInputEdit) private EditText mInputEdit;
    @ViewId(R.id.mSearchButton) private View mSearchButton;

    @ViewId(R.id.mBarCodeSeqLayout) private View mBarCodeSeqLayout;
    @ViewId(R.id.mBarCodeSeqButton) private View mBarCodeSeqButton;

    @ViewId(R.id.mCategoryListView) private ListView mCategoryListView;
    @ViewId(R.id.mAddImage) private View mAddImage;
    @ViewId(R.id.mListViewLayout) private View mListViewLayout;
    @ViewId(R.id.mStockIndex) private View mStockIndex;

    @Autowired private IMenuSettingController mMenuSettingController;
    @Autowired private IMenuSecondCategorySettingController mMenuSecondCategorySettingController;
    @Autowired private IRetailGoodsQueryController mMenuQueryController;

    MainSettingRetailGoodsListAdapter mGoodsAdapter;
    MainSettingRetailCategoryListAdapter mCategoryAdapter;

    /**
     * The category whose goods are shown. It stays null until selectCategory runs, so
     * updateStockView checks for null. The add-goods dialogs and startLoadMoreData read it without
     * a check, so they assume a category has been selected.
     */
    private MenuSecondCategoryVo mCurrentCategory;

    private RetailWeightGoodsConfig mRetailGoodsConfig;
    private ExternalInputView mExternalInputView;

    @Override public int getContentViewRes() {
        return R.layout.fragment_main_setting_retail_goods;
    }

    /**
     * The barcode-sequence row is shown only when the barcode-scale switch is on in the cached
     * common config.
     */
    @Override public void setupView(View rootView) {
        setViewClick(mBarCodeSeqButton, mAddImage, mSearchButton);

        setupExternalInputView();
        setupCategoryListView();
        setupGoodsListView();

        mBarCodeSeqLayout.setVisibility(CommonConfigCache.barcodeScaleSwitch() ? View.VISIBLE : View.GONE);
    }

    /**
     * Text arriving through the input field, such as a scanned barcode, is passed as the keyword
     * to the goods search dialog, which then searches for it at once.
     */
    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override public void onInput(String barCode) {
                showRetailGoodsSearchDialog(barCode);
            }
        });
        mExternalInputView.start();
    }

    /**
     * The external input view started in setupExternalInputView is destroyed here, so it stops
     * delivering input after the fragment is gone.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        mExternalInputView.destroy();
    }

    /**
     * Opens the goods search dialog and gives its list the same click, long-click and child-click
     * handling as the main goods list. Each handler receives the dialog's own adapter, so edits
     * and deletes update the dialog, and the handlers then copy the change into the main list.
     * With a null or empty keyword the dialog opens without searching.
     */
    private void showRetailGoodsSearchDialog(String keyword) {
        final RetailGoodsSearchDialog dialog = new RetailGoodsSearchDialog(mActivity);
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo goods = dialog.getItem(position);
                // Search results can come from any category, so the category is looked up among
                // the loaded categories by MenuTypeID. If it is not in the category list, the
                // goods cannot be edited and only a toast is shown.
                MenuSecondCategoryVo category = getGoodsCategoryByMenuTypeID(goods.MenuTypeID);
                if (category == null) {
                    ToastUtils.show(R.string.goods_category_null);
                    return;
                }

                // Goods of type "normal" open the standard editor, "clothing" the clothing editor,
                // and every other type opens the weight-goods editor.
                if (CheckUtils.isEquals(goods.goodsType, "normal")) {
                    showEditGoodsDialog(category, goods, dialog.mGoodsAdapter);
                } else if (CheckUtils.isEquals(goods.goodsType, "clothing")) {
                    showClothingGoodsEditDialog(goods, category, dialog.mGoodsAdapter);
                } else {
                    showEditWeightGoodsDialog(category, goods, dialog.mGoodsAdapter);
                }
            }
        });

        dialog.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo goods = dialog.getItem(position);
                showDeleteGoodsDialog(goods, dialog.mGoodsAdapter);
                return true;
            }
        });
        dialog.mGoodsAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override public void onChildClick(View view, int groupPosition, int childPosition) {
                MenuVo item = dialog.mGoodsAdapter.getItem(groupPosition);
                // Only child index 0 of a row is handled. It opens the stock in/out record for
                // that goods item, and other child indexes are ignored.
                if (childPosition == 0) {
                    showGoodsStockOutInRecordDialog(item);
                }
            }
        });

        dialog.show();

        if (!CheckUtils.isEmpty(keyword)) {
            dialog.startSearch(keyword, true);
        }
    }

    private void setupCategoryListView() {
        mCategoryListView.setItemsCanFocus(false);
        mCategoryListView.setFocusable(false);

        mCategoryAdapter = new MainSettingRetailCategoryListAdapter(mActivity, new ArrayList<MenuSecondCategoryVo>());
        mCategoryListView.setAdapter(mCategoryAdapter);

        mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuSecondCategoryVo category = mCategoryAdapter.getItem(position);
                // The category with MenuTypeID "0" is the add-category placeholder appended by
                // notifyCategoryAdapter. Tapping it opens the add dialog instead of selecting it
                // as a category.
                if (CheckUtils.isEquals("0", category.MenuTypeID)) {
                    showAddCategoryDialog(category);
                } else {
                    selectCategory(position);
                }
            }
        });

        mCategoryListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MenuSecondCategoryVo category = mCategoryAdapter.getItem(position);
                // A long press on the placeholder also opens the add dialog, so it never gets the
                // edit, sort and delete menu that real categories get.
                if (CheckUtils.isEquals("0", category.MenuTypeID)) {
                    showAddCategoryDialog(category);
                    return true;
                }
                showOptCategoryDialog(category);
                return true;
            }
        });
    }

    private void setupGoodsListView() {
        mListView.setItemsCanFocus(false);
        mListView.setFocusable(false);

        mGoodsAdapter = new MainSettingRetailGoodsListAdapter(mActivity, new ArrayList<MenuVo>());
        // The goods list is filled page by page through the base fragment's auto load-more, which
        // calls startLoadMoreData below.
        setAutoLoadMore(true);
        setAdapter(mGoodsAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo goods = mGoodsAdapter.getItem(position);
                // MenuID "0" marks the add-goods placeholder that startLoadMoreData appends after
                // the last page. Tapping it starts the add flow instead of the editor.
                if (CheckUtils.isEquals(goods.MenuID, "0"))
                    showAddGoodsOptDialog(goods);
                else
                    showGoodsEditDialog(mCurrentCategory, goods, mGoodsAdapter);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MenuVo goods = mGoodsAdapter.getItem(position);
                if (CheckUtils.isEquals(goods.MenuID, "0")) {
                    showAddGoodsOptDialog(goods);
                    return true;
                }

                //商品操作对话框
                showGoodsOptDialog(goods);
                return true;
            }
        });

        mGoodsAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override public void onChildClick(View view, int groupPosition, int childPosition) {
                MenuVo item = mGoodsAdapter.getItem(groupPosition);
                if (childPosition == 0) {
                    showGoodsStockOutInRecordDialog(item);
                }
            }
        });
    }

    /**
     * 按商品类型显示对应的编辑对话框
     */
    @StandardStorePrivilege
    private void showGoodsEditDialog(MenuSecondCategoryVo category, MenuVo goods, MainSettingRetailGoodsListAdapter adapter) {
        if (CheckUtils.isEquals(goods.goodsType, "normal")) {
            showEditGoodsDialog(category, goods, adapter);
        } else if (CheckUtils.isEquals(goods.goodsType, "clothing")) {
            showClothingGoodsEditDialog(goods, category, adapter);
        } else {
            showEditWeightGoodsDialog(category, goods, adapter);
        }
    }

    protected void showClothingGoodsEditDialog(MenuVo goods, MenuSecondCategoryVo category, final ArrayAdapter adapter) {
        // The category ID is kept from before the edit, so the listener can tell whether the goods
        // were moved to another category.
        final String lastMenuTypeID = category.MenuTypeID;

        ClothingGoodsSettingDialog dialog = new ClothingGoodsSettingDialog(mActivity);
        dialog.setTitle(R.string.update_clothing_goods);
        dialog.setIsEdit(true);
        dialog.setCategory(category);
        dialog.setData(CommUtils.menuUpdateBarcode(goods));
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuVo>() {
            @Override
            public void onSetting(MenuVo data) {
                // In the main list, goods moved to another category no longer belong to the shown
                // category and are removed. In the search dialog's list they stay, and
                // updateCurrentAdapter copies the change into the main list.
                if (adapter == mGoodsAdapter && !CheckUtils.isEquals(lastMenuTypeID, data.MenuTypeID)) {
                    adapter.remove(data);
                }

                adapter.notifyDataSetChanged();
                if (adapter != mGoodsAdapter) {
                    updateCurrentAdapter(lastMenuTypeID, data);
                }
            }
        });
    }

    private void showGoodsOptDialog(final MenuVo goods) {
        // Each option carries a key, so the click handler does not depend on its position. The two
        // barcode options appear only when the goods have barcodes. Without barcodes, position 0
        // is the price tag (key 2) and position 1 is delete (key 1). With barcodes, the order is
        // old barcode (3), barcode (0), price tag (2), delete (1).
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        if (!CheckUtils.isEmpty(goods.barCodeList)) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.print_barcode_old)).setKey(3));
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.print_barcode)).setKey(0));
        }
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.print_price_tag)).setKey(2));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.delete)).setKey(1));

        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_operate);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListDialog.Item item = itemList.get(position);
                if (item.key == 0) {
                    showPrintBarcodeDialog(goods);
                } else if (item.key == 3) {
                    showPrintBarcodeOldDialog(goods);
                } else if (item.key == 2) {
                    showPrintPriceTagDialog(goods);
                } else if (item.key == 1) {
                    showDeleteGoodsDialog(goods, mGoodsAdapter);
                }
            }
        }).show();
    }

    private void showPrintPriceTagDialog(MenuVo goods) {
        GoodsTagModelDialog dialog = new GoodsTagModelDialog(mActivity);
        dialog.setTitle(R.string.print_price_tag);
        // The dialogs that print or edit goods receive CommUtils.menuUpdateBarcode(goods) in place
        // of the list item itself.
        goods = CommUtils.menuUpdateBarcode(goods);
        dialog.setData(goods);
        dialog.show();
    }

    private void showPrintBarcodeDialog(MenuVo goods) {
        BarcodePrintDialog dialog = new BarcodePrintDialog(mActivity);
        dialog.setData(CommUtils.menuUpdateBarcode(goods));
        dialog.show();
    }

    private void showPrintBarcodeOldDialog(MenuVo goods) {
        BarcodePrintOldDialog dialog = new BarcodePrintOldDialog(mActivity);
        dialog.setData(CommUtils.menuUpdateBarcode(goods));
        dialog.show();
    }

    private void showGoodsStockOutInRecordDialog(MenuVo goods) {
        RetailGoodsStockOutInRecordDialog dialog = new RetailGoodsStockOutInRecordDialog(mActivity);
        dialog.setTitle(R.string.stock_change_record);
        dialog.setData(goods);
        dialog.show();
    }

    @Override public void onSetupViewFinish() {
        super.onSetupViewFinish();

        // The stock column is set up before categories are loaded. Because mCurrentCategory is
        // still null here, only the global stock switch decides it.
        updateStockView();
        startQueryCategoryData();
    }

    @Override protected void onViewClick(View view) {
        if (view == mBarCodeSeqButton) {
            showBarCodeSeqDialog();
        } else if (view == mAddImage) {
            doAddImageClick();
        } else if (view == mSearchButton) {
            showRetailGoodsSearchDialog(null);
        }
    }

    /**
     * Opens the add flow for the last row of the goods list, which is the add-goods placeholder
     * once the last page has loaded. The add dialogs insert new goods at that row's index. This
     * handler assumes the adapter is not empty.
     */
    private void doAddImageClick() {
        showAddGoodsOptDialog(mGoodsAdapter.getItem(mGoodsAdapter.getCount() - 1));
    }

    private void showBarCodeSeqDialog() {
        RetailBarCodeSeqDialog dialog = new RetailBarCodeSeqDialog(mActivity);
        dialog.setTitle(R.string.barcode_seq);
        dialog.show();
    }

    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS) private void showAddGoodsOptDialog(final MenuVo goods) {
        // The cloud-storage renewal hint replaces the add flow entirely. No type choice or add
        // dialog is shown while StoreCache reports that renewal must be shown.
        if (StoreCache.isNeedShowCloudStorageRenewal()) {
            new CloudStorageHintDialog(mActivity).show();
            return;
        }

        // With neither the weight scale nor the barcode scale switched on, there are no weight
        // goods to choose. The type picker is skipped and the barcode goods dialog opens directly.
        if (!CommonConfigCache.weightScaleSwitch() && !CommonConfigCache.barcodeScaleSwitch()) {
            showAddGoodsDialog(goods);
            return;
        }

        List<ListDialog.Item> list = new ArrayList<ListDialog.Item>();
        list.add(new ListDialog.Item(ResUtils.getString(R.string.barcode_goods)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.weight_goods)));

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_type);
        dialog.setData(list);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is barcode goods and position 1 is weight goods, matching the order
                // in which the items were added above.
                if (position == 0) {
                    showAddGoodsDialog(goods);//显示添加商品
                } else if (position == 1) {
                    showAddWeightGoodsDialog(goods);//显示添加称重商品
                }
            }
        }).show();
    }

    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS) private void showOptCategoryDialog(final MenuSecondCategoryVo category) {
        List<ListDialog.Item> list = new ArrayList<ListDialog.Item>();
        list.add(new ListDialog.Item(ResUtils.getString(R.string.edit)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.sort)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.delete)));

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_operate);
        dialog.setData(list);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showEditCategoryDialog(category);
                } else if (position == 1) {
                    showSortCategoryDialog();
                } else if (position == 2) {
                    showDeleteCategoryDialog(category);
                }
            }
        }).show();
    }

    /**
     * Builds the sort list from the loaded categories, leaving out the "0" placeholder so it
     * cannot be reordered. Nothing opens when no categories are loaded.
     */
    final void showSortCategoryDialog() {
        final List<MenuSecondCategoryVo> list = mCategoryAdapter.getList();
        if (CheckUtils.isEmpty(list)) return;

        List<GoodsCategorySortItem> tmpList = Lists.newArrayList();
        for (MenuSecondCategoryVo category : list) {
            if (CheckUtils.isEquals("0", category.MenuTypeID)) continue;
            tmpList.add(new GoodsCategorySortItem(category.MenuTypeID, category.MenuTypeName, category.sort));
        }

        final GoodsCategorySortDialog dialog = new GoodsCategorySortDialog(mActivity);
        dialog.setTitle(R.string.sort);
        dialog.setData(tmpList);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<List<GoodsCategorySortItem>>() {
            @Override public void onSetting(List<GoodsCategorySortItem> data) {
                startMenuSecondCategorySort(dialog, data);
            }
        });
    }

    /**
     * Maps the sorted items to SortItemVo and saves them in the background. On failure, the
     * loading indicator is dismissed, a toast is shown and the sort dialog stays open, so the user
     * can retry. On success, the dialog closes and the categories are reloaded;
     * startQueryCategoryData dismisses the loading indicator when that reload finishes.
     */
    private void startMenuSecondCategorySort(final GoodsCategorySortDialog dialog, final List<GoodsCategorySortItem> data) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override protected Result doInBackground(Void... params) {
                try {
                    List<SortItemVo> list = MappingUtils.mappingList(data, SortItemVo.class);
                    mMenuSecondCategorySettingController.sortMenuSecondCategory(list);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override protected void onPostExecute(Result result) {
                if (ResultHelper.isFailed(result)) {
                    mActivity.dismissLoading();
                    ToastUtils.show(result.message);
                    return;
                }

                dialog.dismiss();
                startQueryCategoryData();
            }
        }.execute();
    }

    /**
     * 显示添加商品分类对话框
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS) private void showAddCategoryDialog(final MenuSecondCategoryVo secondCategory) {
        final MenuSecondCategorySettingDialog dialog = new MenuSecondCategorySettingDialog(mActivity);
        dialog.setTitle(R.string.add_goods_category);
        dialog.setData(secondCategory);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuSecondCategoryVo>() {
            @Override
            public void onSetting(MenuSecondCategoryVo data) {
                // The new category is inserted at the placeholder's index, which pushes the
                // placeholder down one row, and is then selected. If the placeholder cannot be
                // found, the category goes to the top. For example, with three real categories and
                // the placeholder at index 3, the new one lands at 3 and the placeholder moves to
                // 4.
                int pos = mCategoryAdapter.indexOf(secondCategory);
                if (pos < 0) pos = 0;

                mCategoryAdapter.setSelectPosition(pos);
                mCategoryAdapter.add(pos, data);
                selectCategory(pos);
            }
        });
    }

    /**
     * 显示编辑商品分类对话框
     */
    final void showEditCategoryDialog(final MenuSecondCategoryVo category) {
        final MenuSecondCategorySettingDialog dialog = new MenuSecondCategorySettingDialog(mActivity);
        dialog.setTitle(R.string.update_goods_category);
        dialog.setIsEdit(true);
        dialog.setData(category);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuSecondCategoryVo>() {
            @Override
            public void onSetting(MenuSecondCategoryVo data) {
                // The dialog's edits are shown by refreshing the adapter, so they are applied to
                // the category object already in the list. The stock view is refreshed because the
                // edit may change whether the current category tracks stock.
                mCategoryAdapter.notifyDataSetChanged();
                updateStockView();
            }
        });
    }

    /**
     * 显示删除对话框
     */
    final void showDeleteCategoryDialog(final MenuSecondCategoryVo category) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(ResTemplate.ok_delete_menu_second_category.resId());
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCategoryDelete(category);
            }
        }).show();
    }

    private void startCategoryDelete(final MenuSecondCategoryVo secondCategory) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                try {
                    MenuSecondCategorySettingVo settingVo = new MenuSecondCategorySettingVo();
                    settingVo.menuTypeId = secondCategory.MenuTypeID;
                    settingVo.userId = LoginManager.getInstance().getUserID();
                    mMenuSecondCategorySettingController.deleteMenuSecondCategory(settingVo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                // Failures show the server or exception message and leave both lists as they were.
                // Only a successful delete updates the adapters.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.delete_success);
                deleteCategory(secondCategory);
            }
        }.execute();
    }

    /**
     * The goods list is cleared because it may show the deleted category. The first remaining
     * category is selected only if it is a real one. When just the placeholder is left, nothing is
     * selected and the goods list stays empty.
     */
    private void deleteCategory(MenuSecondCategoryVo category) {
        mGoodsAdapter.clear();
        mCategoryAdapter.remove(category);

        if (!mCategoryAdapter.isEmpty() && !CheckUtils.isEquals(mCategoryAdapter.getItem(0).MenuTypeID, "0")) {
            selectCategory(0);
        }
    }

    final void selectCategory(int position) {
        mCurrentCategory = mCategoryAdapter.getItem(position);
        mCategoryAdapter.setSelectPosition(position);

        updateStockView();
        startRefreshData();
    }

    /**
     * With the global stock switch on and a category selected, that category's enableStock flag
     * decides both the stock header and the stock column. Otherwise the global switch alone
     * decides the column, and the header visibility is left unchanged.
     */
    private void updateStockView() {
        boolean stockSwitch = CommonConfigCache.stockSwitch();
        if (stockSwitch && mCurrentCategory != null) {
            mStockIndex.setVisibility(mCurrentCategory.enableStock ? View.VISIBLE : View.GONE);
            mGoodsAdapter.showStock(mCurrentCategory.enableStock);
        } else {
            mGoodsAdapter.showStock(stockSwitch);
        }

        mGoodsAdapter.notifyDataSetChanged();
    }

    final void showAddGoodsDialog(final MenuVo item) {
        RetailGoodsBatchAddSettingDialog dialog = new RetailGoodsBatchAddSettingDialog(mActivity);
        dialog.setTitle(R.string.enter_goods_barcode);
        dialog.setCategory(mCurrentCategory);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<List<MenuVo>>() {
            @Override public void onSetting(List<MenuVo> data) {
                // New goods are inserted at the index of the row that started the add, normally
                // the add-goods placeholder. This keeps the placeholder last: with 5 goods plus
                // the placeholder at index 5, two new goods take indexes 5 and 6 and the
                // placeholder moves to 7.
                int pos = mAdapter.indexOf(item);
                mAdapter.addAll(pos, data);
            }
        });
    }

    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS) private void showEditGoodsDialog(final MenuSecondCategoryVo category, final MenuVo goods, final MainSettingRetailGoodsListAdapter adapter) {
        final String lastMenuTypeID = category.MenuTypeID;

        // Copies the category's ID, name and attribute config onto the goods before the dialog
        // opens. Goods reached through search use the category found by
        // getGoodsCategoryByMenuTypeID.
        goods.MenuTypeID = category.MenuTypeID;
        goods.MenuTypeName = category.MenuTypeName;
        goods.MenuTypeAttributeConfigJson = category.attributeConfigJson;

        MenuSettingDialog dialog = new MenuSettingDialog(mActivity);
        dialog.setTitle(R.string.update_goods);
        dialog.setIsEdit(true);
        dialog.setCategory(category);
        dialog.setData(CommUtils.menuUpdateBarcode(goods));
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuVo>() {
            @Override
            public void onSetting(MenuVo data) {
                if (adapter == mGoodsAdapter && !CheckUtils.isEquals(lastMenuTypeID, data.MenuTypeID)) {
                    adapter.remove(data);
                }

                adapter.notifyDataSetChanged();
                if (adapter != mGoodsAdapter) {
                    updateCurrentAdapter(lastMenuTypeID, data);
                }
            }
        });
    }

    /**
     * Copies an edit made in the search dialog into the main goods list. Goods are matched by
     * MenuID, because the two lists can hold separate objects. If the category is unchanged, the
     * fields are mapped onto the main list's object. If the goods moved, they are removed, since
     * they no longer belong to the shown category. Goods not present in the main list are ignored.
     */
    final void updateCurrentAdapter(String lastMenuTypeID, final MenuVo item) {
        MenuVo goods = getGoodsByMenuID(item.MenuID);
        if (goods == null) return;

        if (CheckUtils.isEquals(lastMenuTypeID, item.MenuTypeID)) {
            MappingUtils.mappingObject(item, goods);
            mGoodsAdapter.notifyDataSetChanged();
        } else {
            mGoodsAdapter.remove(goods);
        }
    }

    /**
     * Also matches by MenuID, so a delete from the search dialog removes the main list's own
     * object for the same goods, if it is loaded.
     */
    private void deleteCurrentAdapter(MenuVo item) {
        MenuVo goods = getGoodsByMenuID(item.MenuID);
        if (goods == null) return;

        mGoodsAdapter.remove(goods);
    }

    /**
     * Linear search through the loaded categories. It returns null when the list is empty or when
     * no category has that MenuTypeID.
     */
    private MenuSecondCategoryVo getGoodsCategoryByMenuTypeID(String menuTypeID) {
        if (mCategoryAdapter.isEmpty()) return null;

        for (MenuSecondCategoryVo category : mCategoryAdapter.getList()) {
            if (CheckUtils.isEquals(category.MenuTypeID, menuTypeID)) {
                return category;
            }
        }

        return null;
    }

    private MenuVo getGoodsByMenuID(String menuID) {
        if (mGoodsAdapter.isEmpty()) return null;

        for (MenuVo goods : mGoodsAdapter.getList()) {
            if (CheckUtils.isEquals(goods.MenuID, menuID)) {
                return goods;
            }
        }

        return null;
    }

    @StandardStorePrivilege
    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS)
    private void showDeleteGoodsDialog(final MenuVo item, final MainSettingRetailGoodsListAdapter adapter) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.ok_delete_goods);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoodsDelete(item, adapter);
            }
        }).show();
    }

    /**
     * Deletes on the server in the background and then removes the goods from the list that
     * started the delete. When that list is the search dialog's, the matching row is also removed
     * from the main list. The add image is then rechecked, because the list got shorter.
     */
    final void startGoodsDelete(final MenuVo item, final MainSettingRetailGoodsListAdapter adapter) {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override protected Result doInBackground(Void... params) {
                try {
                    RetailGoodsDeleteVo vo = new RetailGoodsDeleteVo();
                    vo.MenuID = item.MenuID;
                    vo.userId = LoginManager.getInstance().getUserID();
                    mMenuSettingController.deleteRetailGoods(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                adapter.remove(item);
                if (adapter != mGoodsAdapter) {
                    deleteCurrentAdapter(item);
                }

                checkShowAddImageView();
            }
        }.execute();
    }

    /**
     * Reads the weight-goods config synchronously before opening the dialog. Its last PLU and last
     * barcode are passed to the dialog, and on error a toast is shown and no dialog opens. The
     * goods created are inserted before the triggering row, as in showAddGoodsDialog.
     */
    final void showAddWeightGoodsDialog(final MenuVo item) {
        RetailWeightGoodsConfig config;
        try {
            config = mMenuQueryController.queryRetailWeightGoodsConfig();
        } catch (MException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
            return;
        }

        final RetailWeightGoodsSettingDialog dialog = new RetailWeightGoodsSettingDialog(mActivity);
        dialog.setTitle(R.string.add_weight_goods);
        dialog.setData(mCurrentCategory, config.lastPlu, config.lastBarCode);
        dialog.show();
        dialog.setOnRetailWeightGoodsSettingListener(new RetailWeightGoodsSettingDialog.OnRetailWeightGoodsSettingListener() {
            @Override public void onSetting(List<MenuVo> list) {
                int pos = mAdapter.indexOf(item);
                mAdapter.addAll(pos, list);
            }
        });
    }

    @LoginPrivilege(UserPrivilege2Enum.SETTING_GOODS) private void showEditWeightGoodsDialog(final MenuSecondCategoryVo category, final MenuVo goods, final MainSettingRetailGoodsListAdapter adapter) {
        // Unlike the normal-goods editor, this one copies only the category name onto the goods
        // before editing. The ID captured here is still compared with the result, to detect a
        // category change.
        final String lastMenuTypeID = category.MenuTypeID;

        goods.MenuTypeName = category.MenuTypeName;

        final RetailWeightGoodsEditSettingDialog dialog = new RetailWeightGoodsEditSettingDialog(mActivity);
        dialog.setTitle(R.string.update_weight_goods);
        dialog.setCategory(category);
        dialog.setData(goods);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuVo>() {
            @Override
            public void onSetting(MenuVo item) {
                if (adapter == mGoodsAdapter && !CheckUtils.isEquals(lastMenuTypeID, item.MenuTypeID)) {
                    adapter.remove(item);
                }

                adapter.notifyDataSetChanged();
                if (adapter != mGoodsAdapter) {
                    updateCurrentAdapter(lastMenuTypeID, item);
                }
            }
        });
    }

    /**
     * Builds the add-category placeholder. MenuTypeID "0" is the marker that the click handlers
     * and the sort list test for.
     */
    private MenuSecondCategoryVo newShopGoodsSecondCategory() {
        MenuSecondCategoryVo category = new MenuSecondCategoryVo();

        category.MenuTypeID = "0";
        category.DepartTypeID = "0";
        category.MenuTypeName = ResUtils.getString(R.string.add_category);
        return category;
    }

    // 列表末尾的"添加商品"占位项
    private MenuVo newGoods(MenuSecondCategoryVo secondCategory) {
        MenuVo item = new MenuVo();

        item.MenuTypeID = secondCategory.MenuTypeID;
        item.MenuID = "0";
        item.MenuTypeName = secondCategory.MenuTypeName;

        return item;
    }

    private void startQueryCategoryData() {
        new AsyncTask<Void, Void, ResultData<List<MenuSecondCategoryVo>>>() {
            @Override
            protected ResultData<List<MenuSecondCategoryVo>> doInBackground(Void... params) {
                try {
                    // On failure, the result carries the exception and its data may be empty.
                    // notifyCategoryAdapter then shows only the placeholder and selects nothing.
                    return ResultHelper.successResultData(mMenuQueryController.queryMenuSecondCategoryVoList());
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<MenuSecondCategoryVo>> result) {
                mActivity.dismissLoading();
                notifyCategoryAdapter(result.data);
            }
        }.execute();
    }

    /**
     * The list is rebuilt with the loaded categories followed by the placeholder, so the
     * placeholder is always last. The first category is selected only when real categories were
     * loaded; with an empty or null list, index 0 would be the placeholder.
     */
    private void notifyCategoryAdapter(List<MenuSecondCategoryVo> categoryList) {
        mCategoryAdapter.clear();

        if (!CheckUtils.isEmpty(categoryList)) {
            mCategoryAdapter.addAll(categoryList);
        }

        final MenuSecondCategoryVo addCategory = newShopGoodsSecondCategory();
        mCategoryAdapter.add(addCategory);

        if (!CheckUtils.isEmpty(categoryList)) {
            selectCategory(0);
        }
    }

    /**
     * Shows the floating add image only when the rows overflow the list area, so the trailing
     * add-goods row may be out of view. For example, 12 rows at a 60 px row height give 720 px; in
     * a 600 px layout that is full, so the image is shown.
     */
    private void checkShowAddImageView() {
        int h = mListViewLayout.getHeight();
        int h2 = Math.round(mGoodsAdapter.getCount() * mActivity.getResources().getDimension(R.dimen.list_item_h));
        boolean isFull = h2 > h;

        mAddImage.setVisibility(isFull ? View.VISIBLE : View.GONE);
    }

    @Override protected void startLoadMoreData() {
        // The offset is the page index times the page size. Page 2 with a limit of 20 starts at
        // row 40. The category ID is read now, so the background query uses the category that was
        // selected when loading began.
        final int offset = mOffSet * mLimit;
        final int limit = mLimit;
        final String menuTypeId = mCurrentCategory.MenuTypeID;
        new AsyncTask<Integer, Integer, List<MenuVo>>() {
            @Override
            protected List<MenuVo> doInBackground(Integer... params) {
                try {
                    return mMenuQueryController.queryMenuVoListByMenuTypeID(menuTypeId, offset, limit);
                } catch (MException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<MenuVo> list) {
                if (!CheckUtils.isEmpty(list)) {
                    mAdapter.addAll(list);
                }

                // A page shorter than the limit, or an empty or failed page, means there is
                // nothing more to load. In that case the add-goods placeholder is appended as the
                // final row. For example, a limit of 20 with 7 results adds the placeholder and
                // stops paging.
                boolean hasMore = !CheckUtils.isEmpty(list) && list.size() == limit;
                if (!hasMore) {
                    mAdapter.add(newGoods(mCurrentCategory));
                }

                mLoadMoreContainer.loadMoreFinish(CheckUtils.isEmpty(list), hasMore);

                addOffset();
                checkShowAddImageView();
            }
        }.execute();
    }
}

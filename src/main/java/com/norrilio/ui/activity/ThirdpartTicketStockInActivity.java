/*
 * Lets a user enter a third-party ticket number, fetches that ticket's detail from the server and
 * lists its goods so they can be stocked in. Rows with no menuId or no menuUnitPriceCode count as
 * new goods. Batch dialogs and per-row dialogs set their categories or derive sale and member
 * prices from the cost price. Label printing and stock-in both first give server-generated
 * barcodes to rows that lack one, in list order. Stock-in also copies each remote image to the
 * file server, posts the ticket and then starts a menu data download. Category lists loaded in
 * onCreate fill mFirstCategoryVoList and mMenuSecondCategoryVoMap, which every category dialog
 * reads; mAdapter.mIsStockInSuccess decides the result code on exit.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IApiController;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BarcodeAutoCreateRsp;
import com.norrilio.model.http.entity.ThirdpartTicketDetailData;
import com.norrilio.model.http.entity.ThirdpartTicketGoods;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.ThirdpartTicketStockInListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.MenuBarcodePrintDialog;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SdUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.XUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 第三方小票入库
 */
public class ThirdpartTicketStockInActivity extends BaseActivity {

    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mTotalNumberText)
    private TextView mTotalNumberText;
    @ViewId(R.id.mTotalCostMoneyText)
    private TextView mTotalCostMoneyText;
    @ViewId(R.id.mBatchText)
    private TextView mBatchText;
    @ViewId(R.id.mTimeText)
    private TextView mTimeText;
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;
    @ViewId(R.id.mListView)
    private ListView mListView;
    /**
     * updateStockInSuccessView relabels and disables this button once stock-in succeeds.
     */
    @ViewId(R.id.mStockInButton)
    private TextView mStockInButton;
    @ViewId(R.id.mBatchSettingSalePriceText)
    private View mBatchSettingSalePriceText;
    @ViewId(R.id.mBatchSettingMemberPriceText)
    private View mBatchSettingMemberPriceText;
    @ViewId(R.id.mBatchSettingFirstCategoryText)
    private View mBatchSettingFirstCategoryText;
    @ViewId(R.id.mBatchSettingSecondCategoryText)
    private View mBatchSettingSecondCategoryText;
    @ViewId(R.id.mPrintTagButton)
    private View mPrintTagButton;
    /**
     * updateView swaps the two layouts, hiding mScanLayout and showing mDetailLayout once a ticket
     * is found.
     */
    @ViewId(R.id.mScanLayout)
    private View mScanLayout;
    @ViewId(R.id.mDetailLayout)
    private View mDetailLayout;

    /**
     * Used only after a successful stock-in, to start the menu data download.
     */
    @Autowired
    private IApiController mApiController;
    /**
     * Supplies the first categories with their nested second categories for
     * startQueryFirstCategory.
     */
    @Autowired
    private IMenuQueryController mMenuQueryController;

    /**
     * Wraps mInputEdit and hands each finished input to startQueryData.
     */
    private ExternalInputView mExternalInputView;
    private ThirdpartTicketStockInListAdapter mAdapter;
    /**
     * Null until a ticket query succeeds; doStockInButtonClick does nothing while it is null.
     */
    private ThirdpartTicketDetailData mThirdpartTicketDetailData;
    /**
     * Filled on a background thread by startQueryFirstCategory; every category dialog returns
     * silently while this is null or empty.
     */
    private List<MenuFirstCategoryVo> mFirstCategoryVoList;
    /**
     * Maps each first category's DepartTypeID to its second-category list; the second-category
     * dialogs look up the row's departTypeId here.
     */
    private Map<String, List<MenuSecondCategoryVo>> mMenuSecondCategoryVoMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thirdpart_ticket_stock_in);
        setupView();

        // Categories load once per activity; category taps do nothing until this finishes.
        startQueryFirstCategory();
    }

    private void setupView() {
        // Clicks on these views are routed to onViewClick.
        setViewClick(mBackButton, mStockInButton, mBatchSettingSalePriceText, mBatchSettingMemberPriceText, mBatchSettingFirstCategoryText, mBatchSettingSecondCategoryText, mPrintTagButton);
        setupListView();
        setupExternalInputView();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            SystemUtils.hideKeyboard(mActivity);
            // The result code tells the caller whether stock-in succeeded; the keyboard is hidden
            // first because the input field may still hold focus.
            finish(mAdapter.mIsStockInSuccess ? RESULT_OK : RESULT_CANCELED);

        } else if (v == mStockInButton) {
            doStockInButtonClick();

        } else if (v == mBatchSettingSalePriceText) {
            doBatchSettingSalePriceClick();

        } else if (v == mBatchSettingMemberPriceText) {
            doBatchSettingMemberPriceClick();

        } else if (v == mBatchSettingFirstCategoryText) {
            doBatchSettingFirstCategoryClick();

        } else if (v == mBatchSettingSecondCategoryText) {
            doBatchSettingSecondCategoryClick();

        } else if (v == mPrintTagButton) {
            doPrintTagClick();
        }
    }

    @Override
    public void onBackPressed() {
        // Same result code as the back button, but the keyboard is not hidden here.
        finish(mAdapter.mIsStockInSuccess ? RESULT_OK : RESULT_CANCELED);
    }

    /**
     * Builds label data on a background thread: it gives barcodes to rows lacking one, then turns
     * each group of rows with the same code and name into one MenuVo with one unit per row.
     */
    private void doPrintTagClick() {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<List<MenuVo>>>() {

            @Override
            public ResultData<List<MenuVo>> doInBackground() {
                // Keys are 0-based positions among the barcode-less rows only, matching indexes in
                // the barcode response. Example: rows A (has barcode), B and C (none) give {0:B,
                // 1:C} and index 2.
                Map<Integer, ThirdpartTicketGoods> newGoodsMap = new HashMap<>();
                Map<String, List<ThirdpartTicketGoods>> groupingMap = new LinkedHashMap<>();
                int index = 0;
                for (ThirdpartTicketGoods goods : mAdapter.getList()) {
                    if (CheckUtils.isEmpty(goods.barcode)) {
                        newGoodsMap.put(index, goods);
                        index += 1;
                    }
                    // Grouping key joins code and name, e.g. code X1 and name Tee give "X1_Tee";
                    // LinkedHashMap keeps first-seen order, so products follow the list order.
                    String key = goods.code + "_" + goods.name;
                    List<ThirdpartTicketGoods> groupList = groupingMap.get(key);
                    if (groupList == null) {
                        groupList = new ArrayList<>();
                        groupingMap.put(key, groupList);
                    }
                    groupList.add(goods);
                }
                if (index > 0) {
                    try {
                        // Requests exactly index barcodes; a failed or empty response aborts the
                        // whole print with a toast.
                        BarcodeAutoCreateRsp result = Api.barcodeAutoCreate(StoreCache.getStoreId(), index);
                        if (ResultHelper.isFailed(result) || CheckUtils.isEmpty(result.data)) {
                            return ResultHelper.failedData("生成自定义条码失败");
                        }
                        // Loops over the response size, so if fewer barcodes come back the
                        // remaining rows keep no barcode; the null check skips indexes with no
                        // waiting row.
                        for (int i = 0; i < result.data.size(); i++) {
                            ThirdpartTicketGoods newGoods = newGoodsMap.get(i);
                            if (newGoods == null) {
                                continue;
                            }
                            // Written straight onto the adapter row, so a later stock-in finds the
                            // barcode set and does not request another.
                            newGoods.barcode = result.data.get(i);
                        }

                    } catch (MException e) {
                        e.printStackTrace();
                        return ResultHelper.failedData("生成自定义条码失败");
                    }
                }

                List<MenuVo> menuVoList = new ArrayList<>();
                //按货号和名称分组，同组的商品作为同一商品的不同规格
                for (String key : groupingMap.keySet()) {
                    List<ThirdpartTicketGoods> goodsList = groupingMap.get(key);
                    // The group's first row supplies the product-level fields; MenuUnit joins its
                    // color and size with a space.
                    ThirdpartTicketGoods mainUnitGoods = goodsList.get(0);
                    MenuVo menuVo = new MenuVo();
                    menuVoList.add(menuVo);
                    menuVo.MenuID = mainUnitGoods.menuId;
                    menuVo.MenuName = mainUnitGoods.name;
                    menuVo.DepartTypeID = mainUnitGoods.departTypeId;
                    menuVo.DepartTypeName = mainUnitGoods.departTypeName;
                    menuVo.MenuTypeID = mainUnitGoods.menuTypeId;
                    menuVo.MenuTypeName = mainUnitGoods.menuTypeName;
                    menuVo.MenuUnit = mainUnitGoods.color + " " + mainUnitGoods.size;
                    menuVo.BarCode = mainUnitGoods.barcode;
                    menuVo.MenuPrice0 = mainUnitGoods.price;
                    menuVo.MenuPrice1 = mainUnitGoods.salePrice;
                    menuVo.MenuPrice3 = mainUnitGoods.memberPrice;
                    menuVo.articleNumber = mainUnitGoods.code;
                    menuVo.menuUnitList = new ArrayList<>();
                    menuVo.barCodeList = new ArrayList<>();
                    // Every row in the group, including the first, becomes one unit of the
                    // product.
                    for (ThirdpartTicketGoods goods : goodsList) {
                        MenuUnitVo menuUnitVo = new MenuUnitVo();
                        menuVo.menuUnitList.add(menuUnitVo);
                        menuUnitVo.MenuID = goods.menuId;
                        menuUnitVo.menuUnitPriceCode = goods.menuUnitPriceCode;
                        menuUnitVo.MenuUnit = goods.color;
                        menuUnitVo.MenuUnit2 = goods.size; //尺码
                        menuUnitVo.MenuPrice1 = goods.salePrice;
                        menuUnitVo.MenuPrice3 = goods.memberPrice;
                        menuUnitVo.MenuPrice0 = goods.price;
                        menuUnitVo.stockNumber = goods.num.doubleValue();
                        menuUnitVo.number = goods.num.doubleValue();
                        menuUnitVo.barcode = goods.barcode;
                        // The generated code lives only on the MenuUnitVo and is not written back
                        // to the row, so the row still counts as new for the batch price dialogs.
                        if (CheckUtils.isEmpty(menuUnitVo.menuUnitPriceCode)) {
                            //没有码价格码时临时生成
                            menuUnitVo.menuUnitPriceCode = IdUtils.newId();
                        }
                        // One barcode record per unit, linking the barcode to the unit's price
                        // code; the same object goes into both the unit's list and the product's
                        // list.
                        StoreMenuBarCode barCode = new StoreMenuBarCode();
                        barCode.barCode = goods.barcode;
                        barCode.menuUnitPriceCode = menuUnitVo.menuUnitPriceCode;
                        menuUnitVo.menuBarCodeList = Lists.newArrayList(barCode);
                        menuVo.barCodeList.add(barCode);
                    }

                }
                return ResultHelper.successResultData(menuVoList);
            }

            @Override
            public void onPostExecute(ResultData<List<MenuVo>> resultData) {
                LogUtils.d("-----menuList:" + resultData);
                mActivity.dismissLoading();
                // On failure only the toast shows; barcodes already written to rows stay.
                if (ResultHelper.isFailed(resultData)) {
                    ToastUtils.show(resultData.message);
                    return;
                }

                // The print dialog receives one MenuVo per code-and-name group.
                MenuBarcodePrintDialog dialog = new MenuBarcodePrintDialog(mActivity);
                dialog.setData(resultData.data);
                dialog.show();

                //刷新列表，显示新生成的条码
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Picks the second-category list from the first new row's (empty menuId) first category and
     * applies the choice only to new rows in that same first category. Example: new rows in
     * categories A and B, first new row in A: A's list is shown and B rows stay unchanged.
     */
    private void doBatchSettingSecondCategoryClick() {
        if (CheckUtils.isEmpty(mFirstCategoryVoList)) {
            return;
        }
        ThirdpartTicketGoods antGoods = getFirstNewGoods();
        if (antGoods == null) {
            ToastUtils.show("没有新品需要设置");
            return;
        }
        // A second category needs a first category to pick its list from.
        if (CheckUtils.isEmpty(antGoods.departTypeId)) {
            ToastUtils.show(R.string.select_first_category);
            return;
        }
        List<MenuSecondCategoryVo> voList = mMenuSecondCategoryVoMap.get(antGoods.departTypeId);
        // A first category with a null or empty list in the map ends here with a no-data toast.
        if (CheckUtils.isEmpty(voList)) {
            ToastUtils.show(R.string.no_data);
            return;
        }
        List<ListDialog.Item> itemList = new ArrayList<>();
        for (MenuSecondCategoryVo vo : voList) {
            itemList.add(new ListDialog.Item(vo.MenuTypeName).setData(vo));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.please_select);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuSecondCategoryVo vo = (MenuSecondCategoryVo) itemList.get(position).data;
                for (ThirdpartTicketGoods g : mAdapter.getList()) {
                    // Skips existing goods (menuId set) and rows whose first category differs from
                    // the chosen one's.
                    if (!CheckUtils.isEmpty(g.menuId) || !CheckUtils.isEquals(g.departTypeId, vo.DepartTypeID)) {
                        continue;
                    }
                    g.menuTypeId = vo.MenuTypeID;
                    g.menuTypeName = vo.MenuTypeName;
                }
                mAdapter.notifyDataSetChanged();
            }
        }).show();

    }

    /**
     * Applies the chosen first category to every new row (empty menuId) and resets each row's
     * second category to the first entry of that category's list, or to none.
     */
    private void doBatchSettingFirstCategoryClick() {
        if (CheckUtils.isEmpty(mFirstCategoryVoList)) {
            return;
        }
        ThirdpartTicketGoods g = getFirstNewGoods();
        if (g == null) {
            ToastUtils.show("没有新品需要设置");
            return;
        }
        List<ListDialog.Item> itemList = new ArrayList<>();
        for (MenuFirstCategoryVo vo : mFirstCategoryVoList) {
            itemList.add(new ListDialog.Item(vo.DepartTypeName).setData(vo));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.please_select);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuFirstCategoryVo vo = (MenuFirstCategoryVo) itemList.get(position).data;
                MenuSecondCategoryVo secondCategoryVo;
                // A first category without second categories leaves rows with no second category.
                if (CheckUtils.isEmpty(vo.secondCategoryList)) {
                    secondCategoryVo = null;
                } else {
                    secondCategoryVo = vo.secondCategoryList.get(0);
                }
                for (ThirdpartTicketGoods g : mAdapter.getList()) {
                    if (!CheckUtils.isEmpty(g.menuId)) {
                        continue;
                    }
                    g.departTypeId = vo.DepartTypeID;
                    g.departTypeName = vo.DepartTypeName;
                    // Cleared first so no row keeps a second category that belongs to its old
                    // first category.
                    g.menuTypeId = null;
                    g.menuTypeName = null;
                    if (secondCategoryVo != null) {
                        g.menuTypeId = secondCategoryVo.MenuTypeID;
                        g.menuTypeName = secondCategoryVo.MenuTypeName;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    /**
     * New here means an empty menuUnitPriceCode, unlike the category batch actions, which test
     * menuId; tab 0 adds a fixed amount, tab 1 adds a percentage.
     */
    private void doBatchSettingSalePriceClick() {
        if (getFirstNewGoodsUnit() == null) {
            ToastUtils.show("没有新品需要设置");
            return;
        }
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText("新品批量设置销售价");
        dialog.showTabView(true);
        dialog.enableDot();
        dialog.setTabText(R.string.by_add_money, R.string.by_add_rate);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tabIndex = dialog.getTabIndex();
                // The keyboard text is parsed as a double and applied as amount or percentage
                // depending on the selected tab.
                double moneyOrRate = ParseUtils.parseDouble(dialog.getNumber());
                batchUpdateSalePrice(tabIndex, moneyOrRate);
            }
        }).show();
    }

    /**
     * Same flow as the sale price batch, but it writes memberPrice.
     */
    private void doBatchSettingMemberPriceClick() {
        if (getFirstNewGoodsUnit() == null) {
            ToastUtils.show("没有新品需要设置");
            return;
        }
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText("新品批量设置会员价");
        dialog.showTabView(true);
        dialog.enableDot();
        dialog.setTabText(R.string.by_add_money, R.string.by_add_rate);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tabIndex = dialog.getTabIndex();
                double moneyOrRate = ParseUtils.parseDouble(dialog.getNumber());
                batchUpdateMemberPrice(tabIndex, moneyOrRate);
            }
        }).show();
    }

    /**
     * Derives the sale price from cost price g.price. Example: price 50 with input 20 gives 70 on
     * tab 0 and 50 + 50*20/100 = 60 on tab 1, each passed through UnitUtils.decimal2.
     */
    private void batchUpdateSalePrice(int tabIndex, double moneyOrRate) {
        for (ThirdpartTicketGoods g : mAdapter.getList()) {
            // Rows that already have a price code are existing units and keep their prices.
            if (!CheckUtils.isEmpty(g.menuUnitPriceCode)) {
                continue;
            }
            if (tabIndex == 0) { //金额加价
                g.salePrice = UnitUtils.decimal2(g.price + moneyOrRate);
            } else {  //比例加价
                g.salePrice = UnitUtils.decimal2(g.price + (g.price * moneyOrRate / 100));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Also based on cost price, not on the sale price, so setting both keeps them independent.
     */
    private void batchUpdateMemberPrice(int tabIndex, double moneyOrRate) {
        for (ThirdpartTicketGoods g : mAdapter.getList()) {
            if (!CheckUtils.isEmpty(g.menuUnitPriceCode)) {
                continue;
            }
            if (tabIndex == 0) { //金额加价
                g.memberPrice = UnitUtils.decimal2(g.price + moneyOrRate);
            } else {  //比例加价
                g.memberPrice = UnitUtils.decimal2(g.price + (g.price * moneyOrRate / 100));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation before the background stock-in starts.
     */
    private void doStockInButtonClick() {
        if (mThirdpartTicketDetailData == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle("确定入库吗？");
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTicketStockIn(mThirdpartTicketDetailData);
            }
        }).show();
    }

    /**
     * Runs in order on a background thread: barcodes for rows lacking one, image copies, the
     * stock-in request, then the menu download. Barcodes and picSmallUrl are written onto the
     * adapter rows before the ticket is posted.
     */
    private void startTicketStockIn(ThirdpartTicketDetailData data) {
        showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                // Same position numbering as in doPrintTagClick; rows that printing already gave
                // barcodes are skipped.
                Map<Integer, ThirdpartTicketGoods> newGoodsMap = new HashMap<>();
                int index = 0;
                for (ThirdpartTicketGoods goods : mAdapter.getList()) {
                    if (CheckUtils.isEmpty(goods.barcode)) {
                        newGoodsMap.put(index, goods);
                        index += 1;
                    }
                }
                if (index > 0) {
                    try {
                        BarcodeAutoCreateRsp result = Api.barcodeAutoCreate(StoreCache.getStoreId(), index);
                        // A barcode failure stops everything before any image or stock-in work is
                        // done.
                        if (ResultHelper.isFailed(result) || CheckUtils.isEmpty(result.data)) {
                            return ResultHelper.failedData("生成自定义条码失败，请重试");
                        }
                        for (int i = 0; i < result.data.size(); i++) {
                            ThirdpartTicketGoods newGoods = newGoodsMap.get(i);
                            if (newGoods == null) {
                                continue;
                            }
                            newGoods.barcode = result.data.get(i);
                        }

                    } catch (MException e) {
                        e.printStackTrace();
                        return ResultHelper.failed("生成自定义条码失败，请重试");
                    }
                }

                for (ThirdpartTicketGoods goods : mAdapter.getList()) {
                    // Only rows with a remote imgUrl and no picSmallUrl are copied.
                    if (CheckUtils.isEmpty(goods.picSmallUrl) && !CheckUtils.isEmpty(goods.imgUrl)) {
                        try {
                            //下载图片
                            String saveFilePath = SdUtils.getDownloadFilesDir(mActivity) + "image/" + FileUtils.getFileName(goods.imgUrl);
                            File downFile = XUtils.downloadSync(goods.imgUrl, saveFilePath);
                            //上传图片
                            String uploadFileName = FileUtils.getFileName(downFile.getAbsolutePath());
                            // One remote folder per store. Example: store S1 and a file a.jpg give
                            // picSmallUrl "miposv2_pic/menuPic/S1/a.jpg" after a successful
                            // upload.
                            String remoteDir = String.format("miposv2_pic/menuPic/%s", StoreCache.getStoreId());
                            byte[] fileByte = FileUtils.file2Bytes(downFile);
                            Result uploadResult = Api.uploadImageSync(ServerHostConfigCache.FILE_UPLOAD_SERVER_URL, uploadFileName, remoteDir, fileByte, 0, 0);
                            if (ResultHelper.isSuccess(uploadResult)) {
                                goods.picSmallUrl = remoteDir + File.separator + uploadFileName;
                            }
                            // The local copy is removed whether or not the upload succeeded; it is
                            // skipped only if an exception was thrown first.
                            downFile.delete();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }

                try {
                    // Posts the ticket with the store id and the logged-in user name; a failed
                    // result is returned unchanged so its message reaches the toast.
                    Result result = Api.thirdpartTicketStockIn(StoreCache.getStoreId(), LoginManager.getInstance().getUserName(), data);
                    if (ResultHelper.isFailed(result)) {
                        return result;
                    }
                    // The menu download starts only after a successful stock-in.
                    mApiController.startMenuDataDownload(null);
                    return result;

                } catch (MException e) {
                    e.printStackTrace();
                    // Exceptions become a failed Result, so onPostExecute handles them like server
                    // failures.
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                dismissLoading();
                // On failure the view stays editable and the user can try again.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                DialogUtils.show(mActivity, R.string.operate_success);
                SystemUtils.hideKeyboard(mActivity);
                updateStockInSuccessView();
            }
        });
    }

    /**
     * Locks the screen after success: the stock-in and batch controls are disabled, but the print
     * tag button stays enabled. The adapter flag is also read by both back handlers.
     */
    private void updateStockInSuccessView() {
        mStockInButton.setText("入库成功");
        mStockInButton.setEnabled(false);
        mBatchSettingSalePriceText.setEnabled(false);
        mBatchSettingMemberPriceText.setEnabled(false);
        mBatchSettingFirstCategoryText.setEnabled(false);
        mBatchSettingSecondCategoryText.setEnabled(false);
        mAdapter.mIsStockInSuccess = true;
        mAdapter.notifyDataSetChanged();

    }

    /**
     * The list starts empty until updateView fills it; child position 0 opens the row's
     * first-category dialog and 1 its second-category dialog.
     */
    private void setupListView() {
        List<ThirdpartTicketGoods> dataList = new ArrayList<>();
        mAdapter = new ThirdpartTicketStockInListAdapter(mActivity, dataList);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int position, int childPosition) {
                ThirdpartTicketGoods g = mAdapter.getItem(position);
                if (childPosition == 0) { //一级分类
                    doFirstCategoryClick(g);

                } else if (childPosition == 1) { //二级分类
                    doSecondCategoryClick(g);
                }

            }
        });
    }

    /**
     * Each input from the wrapped edit field starts a ticket query.
     */
    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String content) {
                startQueryData(content);
            }
        });
        mExternalInputView.start();
    }

    /**
     * Per-row version of the first-category batch action; it applies to the tapped row even when
     * it already has a menuId.
     */
    private void doFirstCategoryClick(final ThirdpartTicketGoods g) {
        if (CheckUtils.isEmpty(mFirstCategoryVoList)) {
            return;
        }
        List<ListDialog.Item> itemList = new ArrayList<>();
        for (MenuFirstCategoryVo vo : mFirstCategoryVoList) {
            itemList.add(new ListDialog.Item(vo.DepartTypeName).setData(vo));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.please_select);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuFirstCategoryVo vo = (MenuFirstCategoryVo) itemList.get(position).data;
                MenuSecondCategoryVo secondCategoryVo;
                if (CheckUtils.isEmpty(vo.secondCategoryList)) {
                    secondCategoryVo = null;
                } else {
                    secondCategoryVo = vo.secondCategoryList.get(0);
                }
                // Same reset as the batch action: the row takes the new category's first second
                // category, or none.
                g.departTypeId = vo.DepartTypeID;
                g.departTypeName = vo.DepartTypeName;
                g.menuTypeId = null;
                g.menuTypeName = null;
                if (secondCategoryVo != null) {
                    g.menuTypeId = secondCategoryVo.MenuTypeID;
                    g.menuTypeName = secondCategoryVo.MenuTypeName;
                }
                mAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    /**
     * Per-row second-category choice; it needs the row's first category set and that category's
     * list present in mMenuSecondCategoryVoMap.
     */
    private void doSecondCategoryClick(final ThirdpartTicketGoods g) {
        if (CheckUtils.isEmpty(mFirstCategoryVoList)) {
            return;
        }
        if (CheckUtils.isEmpty(g.departTypeId)) {
            ToastUtils.show(R.string.select_first_category);
            return;
        }
        List<MenuSecondCategoryVo> voList = mMenuSecondCategoryVoMap.get(g.departTypeId);
        if (CheckUtils.isEmpty(voList)) {
            ToastUtils.show(R.string.no_data);
            return;
        }
        List<ListDialog.Item> itemList = new ArrayList<>();
        for (MenuSecondCategoryVo vo : voList) {
            itemList.add(new ListDialog.Item(vo.MenuTypeName).setData(vo));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.please_select);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuSecondCategoryVo vo = (MenuSecondCategoryVo) itemList.get(position).data;
                g.menuTypeId = vo.MenuTypeID;
                g.menuTypeName = vo.MenuTypeName;
                mAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    /**
     * Stores the ticket for stock-in, swaps to the detail layout, fills the header and replaces
     * the list contents, so a second query replaces the first ticket's rows.
     */
    private void updateView(ThirdpartTicketDetailData data) {
        mThirdpartTicketDetailData = data;

        mScanLayout.setVisibility(View.GONE);
        mDetailLayout.setVisibility(View.VISIBLE);

        mTotalNumberText.setText("商品总数：" + data.totalNum);
        mTotalCostMoneyText.setText("进货总额：" + ParseUtils.parseDouble2(data.totalMoney));
        mBatchText.setText("批次：" + data.billNo);
        mTimeText.setText("开单时间：" + TimeUtils.getDateTimeNoSec(data.createdDate));
        mAdapter.clear();
        mAdapter.addAll(data.goodsList);

    }

    /**
     * Returns the first row with an empty menuId, or null when none exists or the list is empty.
     */
    private ThirdpartTicketGoods getFirstNewGoods() {
        for (ThirdpartTicketGoods g : mAdapter.getList()) {
            if (CheckUtils.isEmpty(g.menuId)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Returns the first row with an empty menuUnitPriceCode, or null; the batch price dialogs use
     * it only as a check that something new exists.
     */
    private ThirdpartTicketGoods getFirstNewGoodsUnit() {
        for (ThirdpartTicketGoods g : mAdapter.getList()) {
            if (CheckUtils.isEmpty(g.menuUnitPriceCode)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Loading shows until the callback runs; a failed result, null data or an exception each end
     * in a toast and leave the view as it was.
     */
    private void startQueryData(String input) {
        showLoading(false);
        Api.getThirdpartTicketDetail(StoreCache.getStoreId(), input, new OnApiCallback<ResultData<ThirdpartTicketDetailData>>() {
            @Override
            public void onSuccess(ResultData<ThirdpartTicketDetailData> resultData) {
                dismissLoading();
                if (ResultHelper.isFailed(resultData)) {
                    ToastUtils.show(resultData.message);
                    return;
                }
                if (resultData.data == null) {
                    ToastUtils.show("未查询到入库小票信息");
                    return;
                }
                updateView(resultData.data);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });

    }

    /**
     * Results are stored into the fields inside doInBackground, so it returns null and
     * onPostExecute does nothing. On an exception the list stays as it was and the category
     * actions keep returning silently.
     */
    private void startQueryFirstCategory() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuFirstCategoryVo>>() {
            @Override
            public List<MenuFirstCategoryVo> doInBackground() {
                try {
                    mFirstCategoryVoList = mMenuQueryController.queryMenuFirstAndSecondCategoryList();
                    if (!CheckUtils.isEmpty(mFirstCategoryVoList)) {
                        for (MenuFirstCategoryVo vo : mFirstCategoryVoList) {
                            // One entry per first category; a null second-category list leads the
                            // second-category dialogs to show the no-data toast.
                            mMenuSecondCategoryVoMap.put(vo.DepartTypeID, vo.secondCategoryList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(List<MenuFirstCategoryVo> menuCategoryVoList) {

            }
        });
    }

}

/*
 * Lets the user pick a goods item, either from a selection list or by scanning its barcode, then
 * edit the lines of a price tag and print it. setData fills the adapter with fixed rows for the
 * goods and adds the cached custom rows after them. doPrintButtonClick reads the rows by their
 * mark, checks that the required choices are made and works out the barcode and the print count.
 * startPrint then prints on a background thread, and after a successful print startSaveRecord adds
 * the entered values to each row's history in PriceTagPrintItemCache. Printing reads mData, so
 * setData must run before the print button is used.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.PriceTagPrintItemCache;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.IRetailGoodsQueryController;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.entity.PrintPriceTagItemVo;
import com.norrilio.model.service.template.entity.PrintPriceTagVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.PriceTagPrintListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.entity.PriceTagPrintItem;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.ClothingSkuParseManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PriceTagPrintDialog extends BaseSettingDialog<MenuVo> {

    @ViewId(R.id.mGoodsNameText)
    private TextView mGoodsNameText;
    @ViewId(R.id.mArticleNumberText)
    private TextView mArticleNumberText;
    @ViewId(R.id.mScanChangeButton)
    private View mScanChangeButton;
    @ViewId(R.id.mChangeButton)
    private View mChangeButton;
    @ViewId(R.id.mItemListView)
    private ListView mItemListView;
    @ViewId(R.id.mAddItemButton)
    private View mAddItemButton;
    @ViewId(R.id.mPrintButton)
    private View mPrintButton;

    private PriceTagPrintListAdapter mAdapter;

    @Autowired
    protected IRetailGoodsQueryController mRetailGoodsQueryController;
    @Autowired
    private IPrintController mPrintController;

    /**
     * Filled by parse() in setData for clothing goods; doPrintButtonClick later resolves the
     * chosen color and size through it, so it must hold the current goods' units.
     */
    private ClothingSkuParseManager mSkuParseManager;

    public PriceTagPrintDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        // 配置管理器
        mSkuParseManager = new ClothingSkuParseManager();
        setupView();
    }

    private void setupView() {
        // 通用设置
        mOkButton.setVisibility(View.GONE);
        setViewClick(mBackButton, mScanChangeButton, mChangeButton, mAddItemButton, mPrintButton);
        // 列表数据
        mAdapter = new PriceTagPrintListAdapter(mActivity, new ArrayList<PriceTagPrintItem>());
        mItemListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int type) {
                if (type == 0) { // 删除
                    showConfirmDeleteItemDialog(mAdapter.getItem(position));
                }
            }
        });
    }

    /**
     * 确认删除
     */
    private void showConfirmDeleteItemDialog(final PriceTagPrintItem item) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_delete_print_item);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed from the cache as well as the adapter, because setData
                // reloads every cached row and would otherwise bring it back.
                PriceTagPrintItemCache.remove(item);
                mAdapter.remove(item);
            }
        });
        dialog.show();
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mScanChangeButton) {
            doScanChangeButtonClick();
        } else if (view == mChangeButton) {
            doChangeButtonClick();
        } else if (view == mAddItemButton) {
            doAddItemButtonClick();
        } else if (view == mPrintButton) {
            doPrintButtonClick();
        } else if (view == mBackButton) {
            dismiss();
        }
    }

    /**
     * 更换商品
     */
    private void doChangeButtonClick() {
        // 打开商品选择界面
        final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        dialog.setOnMenuItemClickListener(new MenuSelectDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuVo menuVo) {
                dialog.dismiss();
                // 更新当前界面
                setData(CommUtils.menuUpdateBarcode(menuVo));
            }
        });
        dialog.show();
    }

    /**
     * 扫码更换
     */
    private void doScanChangeButtonClick() {
        // 隐藏键盘
        SystemUtils.hideKeyboard(mActivity);
        // 打开扫码界面
        final ScanCodeInputDialog dialog = new ScanCodeInputDialog(mActivity);
        dialog.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String code) {
                // The scan dialog is passed along so it is closed only once a goods item is found;
                // on failure it stays open for another scan.
                startGoodsBarCodeSearch(code, dialog);
            }
        });
        dialog.show();
    }

    /**
     * Queries the goods by barcode on a background thread and turns an MException into a failed
     * ResultData. onPostExecute runs on the UI thread: a failure returns silently, a null goods
     * shows a toast, and a found goods replaces the current data.
     */
    public void startGoodsBarCodeSearch(final String barCode, final ScanCodeInputDialog dialog) {
        new AsyncTask<Integer, Integer, ResultData<MenuVo>>() {
            @Override
            protected ResultData<MenuVo> doInBackground(Integer... integers) {
                MenuVo menuVo = null;
                try {
                    menuVo = mRetailGoodsQueryController.queryRetailGoodsByBarCode(barCode);
                    return ResultHelper.successResultData(menuVo);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<MenuVo> result) {
                // 处理失败
                if (!ResultHelper.isSuccess(result)) {
                    return;
                }
                MenuVo menuVo = result.data;
                if (menuVo == null) {
                    ToastUtils.show(R.string.goods_not_exist);
                    return;
                }
                // 关闭条码输入界面
                dialog.dismiss();
                // 更新当前界面
                setData(CommUtils.menuUpdateBarcode(menuVo));
            }
        }.execute();
    }

    /**
     * 执行打印
     */
    private void doPrintButtonClick() {
        // One pass over the rows does three jobs. It remembers the COLOR, SIZE, UNIT and NUMBER
        // rows, and if two rows share a mark the later one wins. It builds tagItemList from every
        // non-empty row except NUMBER. It builds recordItemList from every non-empty row except
        // COLOR, SIZE and UNIT. For example, the rows COLOR=red, SIZE=M, NUMBER=3 and
        // Material=cotton print red, M and cotton, and record NUMBER and Material.
        List<PriceTagPrintItem> printItemList = mAdapter.getList();
        List<PriceTagPrintItem> recordItemList = Lists.newArrayList();
        List<PrintPriceTagItemVo> tagItemList = Lists.newArrayList();
        // 组装数据
        PriceTagPrintItem colorItem = null;
        PriceTagPrintItem sizeItem = null;
        PriceTagPrintItem unitItem = null;
        PriceTagPrintItem numberItem = null;
        for (PriceTagPrintItem item : printItemList) {
            if (CheckUtils.isEquals(item.mark, "COLOR")) {
                colorItem = item;
            } else if (CheckUtils.isEquals(item.mark, "SIZE")) {
                sizeItem = item;
            } else if (CheckUtils.isEquals(item.mark, "UNIT")) {
                unitItem = item;
            } else if (CheckUtils.isEquals(item.mark, "NUMBER")) {
                numberItem = item;
            }
            // 填充打印数据
            if (!CheckUtils.isEmpty(item.name) && !CheckUtils.isEquals(item.mark, "NUMBER")) {
                tagItemList.add(MappingUtils.mapping(item, PrintPriceTagItemVo.class));
            }
            // 填充缓存数据
            if (!CheckUtils.isEmpty(item.name) && !CheckUtils.isOrEquals(item.mark, "COLOR", "SIZE", "UNIT")) {
                recordItemList.add(item);
            }
        }
        // 计算条码
        String barcode = null;
        // The barcode is chosen by goods type. Clothing needs both a color and a size and uses the
        // first barcode of the matching unit. Other goods that have units need a chosen unit.
        // Goods without units use their own first barcode. barcode stays null when no barcode list
        // is found.
        if (CheckUtils.isEquals(mData.goodsType, "clothing")) {
            if (colorItem == null || CheckUtils.isEmpty(colorItem.name)) {
                ToastUtils.show(R.string.select_color);
                return;
            }
            if (sizeItem == null || CheckUtils.isEmpty(sizeItem.name)) {
                ToastUtils.show(R.string.select_size);
                return;
            }
            // The color and size pair selects one unit; only the first barcode in its list is
            // used.
            MenuUnitVo menuUnitVo = mSkuParseManager.getMenuUnit(colorItem.name, sizeItem.name);
            if (menuUnitVo != null && !CheckUtils.isEmpty(menuUnitVo.menuBarCodeList)) {
                barcode = menuUnitVo.menuBarCodeList.get(0).barCode;
            }
        } else {
            if (!CheckUtils.isEmpty(mData.menuUnitList)) {
                if (unitItem == null || CheckUtils.isEmpty(unitItem.name)) {
                    ToastUtils.show(R.string.title_select_menu_unit);
                    return;
                }
                MenuUnitVo menuUnitVo = CommUtils.getItem(mData.menuUnitList, "MenuUnit", unitItem.name);
                if (menuUnitVo != null && !CheckUtils.isEmpty(menuUnitVo.menuBarCodeList)) {
                    barcode = menuUnitVo.menuBarCodeList.get(0).barCode;
                }
            } else {
                if (!CheckUtils.isEmpty(mData.barCodeList)) {
                    barcode = mData.barCodeList.get(0).barCode;
                }
            }
        }
        // 计算数量
        int printNumber = 1;
        if (numberItem != null) {
            printNumber = ParseUtils.parseInt(numberItem.name);
        }
        // 货号
        if (!CheckUtils.isEmpty(mData.articleNumber)) {
            PrintPriceTagItemVo tagItemVo = new PrintPriceTagItemVo();
            tagItemVo.type = ResUtils.getString(R.string.goods_number);
            tagItemVo.name = mData.articleNumber;
            // Inserted at index 0 so the article number is the first line on the tag, ahead of all
            // row lines.
            tagItemList.add(0, tagItemVo);
        }
        // 执行打印
        startPrint(barcode, printNumber, tagItemList, recordItemList);
    }

    private void startPrint(final String barcode, final int printNumber, final List<PrintPriceTagItemVo> tagItemList, final List<PriceTagPrintItem> recordItemList) {
        // The loading view stays up until onPostExecute dismisses it, whether the print succeeds
        // or fails.
        mActivity.showLoading(R.string.loading_print, false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                // 组装数据
                PrintPriceTagVo priceTag = new PrintPriceTagVo();
                priceTag.name = mData.MenuName;
                priceTag.price = mData.MenuPrice1;
                // The member price is sent only when member pricing is enabled in
                // MemberConfigCache; otherwise it is 0.0.
                priceTag.memberPrice = MemberConfigCache.enableMemberPrice() ? mData.MenuPrice3 : 0.0;
                priceTag.barcode = barcode;
                priceTag.printNumber = printNumber;
                priceTag.itemList = tagItemList;
                // 格式化数据
                PrintPriceTagVo printData = PrintTemplateBuilder.buildPrintPriceTag(priceTag);
                // 执行打印
                try {
                    mPrintController.printPriceTag(printData);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
                return ResultHelper.success();
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                // A failed print shows the error message and skips startSaveRecord, so values are
                // remembered only after a successful print.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.print_success);
                // 保存缓存数据
                startSaveRecord(recordItemList);
            }
        });
    }

    /**
     * 保存缓存数据
     */
    private void startSaveRecord(final List<PriceTagPrintItem> recordItemList) {
        // For each row the current value goes to the front of its history and the row is saved to
        // the cache. A value that is already in the history is skipped without saving. For
        // example, a history of [cotton] with the value silk becomes [silk, cotton], and a second
        // print with cotton changes nothing.
        if (CheckUtils.isEmpty(recordItemList)) {
            return;
        }
        // 更新缓存
        for (PriceTagPrintItem item : recordItemList) {
            if (item.recordList == null) {
                // A row with no history yet gets a new list here, so a row added through
                // PriceTagPrintItemAddDialog with a null recordList can still be recorded.
                item.recordList = Lists.newArrayList();
            }
            if (item.recordList.contains(item.name)) {
                continue;
            }
            item.recordList.add(0, item.name);
            PriceTagPrintItemCache.save(item);
        }
        // Redraws the rows so their updated history lists are shown.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 添加条目
     */
    private void doAddItemButtonClick() {
        final PriceTagPrintItemAddDialog dialog = new PriceTagPrintItemAddDialog(mActivity);
        dialog.setTitle(R.string.add_print_item);
        dialog.setOnSettingListener(new OnSettingListener<PriceTagPrintItem>() {
            @Override
            public void onSetting(PriceTagPrintItem item) {
                // 保存配置
                PriceTagPrintItemCache.save(item);
                // 更新列表
                int index = mAdapter.getCount() - 1;
                mAdapter.add(index, item);
            }
        });
        dialog.show();
    }

    @Override
    public void setData(MenuVo menuVo) {
        super.setData(menuVo);
        // 商品名称
        mGoodsNameText.setText(menuVo.MenuName);
        // 货号
        mArticleNumberText.setText(CheckUtils.isEmpty(menuVo.articleNumber) ? "" : menuVo.articleNumber);

        List<PriceTagPrintItem> printItemList = Lists.newArrayList();
        if (CheckUtils.isEquals(menuVo.goodsType, "clothing")) {
            // 服装配置
            mSkuParseManager.parse(menuVo.menuUnitList);
            printItemList.add(new PriceTagPrintItem("COLOR", ResUtils.getString(R.string.color), "", ResUtils.getString(R.string.select_color), false, false, mSkuParseManager.getUnitList1()));
            printItemList.add(new PriceTagPrintItem("SIZE", ResUtils.getString(R.string.size), "", ResUtils.getString(R.string.select_size), false, false, mSkuParseManager.getUnitList2()));
        } else {
            if (!CheckUtils.isEmpty(menuVo.menuUnitList)) {
                List<String> menuUnitList = ParseUtils.parseToStringList(menuVo.menuUnitList, "MenuUnit");
                printItemList.add(new PriceTagPrintItem("UNIT", ResUtils.getString(R.string.unit), "", ResUtils.getString(R.string.title_select_menu_unit), false, false, menuUnitList));
            }
        }
        // Cached rows come after the fixed rows, so COLOR, SIZE or UNIT always head the list.
        printItemList.addAll(PriceTagPrintItemCache.getList());
        // 更新列表
        mAdapter.clear();
        mAdapter.addAll(printItemList);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_price_tag_print;
    }
}

/*
 * Runs a side-panel dialog for editing the weighing-label settings, previewing them, saving them
 * and test-printing them. show() loads the stored model type and updateView copies its config into
 * the unit, barcode, store-code, print-count, printer and fixed-content views. Picking a unit or
 * barcode type re-renders the preview at once, while store-code and list text edits post a Handler
 * message with what 0 that renders after one quiet second. Local templates render through
 * GoodsTagModelManager from sample goods; other templates fill a LabelData and draw the template
 * view. Save writes the edited fields through the config controller, and test print sends the
 * preview bitmap to the chosen printer on a background task.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.LabelWeightTagModelEnum;
import com.norrilio.constant.res.WeightTagModelBarcodeTypeEnum;
import com.norrilio.constant.res.WeightTagModelUnitTypeEnum;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.ILabelTemplateController;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.TagModelFixContent;
import com.norrilio.controller.manager.GoodsTagModelManager;
import com.norrilio.controller.manager.LabelSettingManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreWeightTagModelConfig;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.template.entity.PrintWeightBarcodeVo;
import com.norrilio.support.labelTemplate.LabelData;
import com.norrilio.support.labelTemplate.LabelTemplateManager;
import com.norrilio.support.labelTemplate.LabelTypeEnum;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.ui.activity.FittingMarketActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.GoodsTagModelListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 称重标签设置弹窗
 */
public class WeightTagModelSettingDialog extends BaseSettingDialog<PriceModelConfigVo> {

    /**
     * Config currently on screen. Both save and local preview rendering replace its weightConfig
     * with a copy carrying the edited fields.
     */
    private PriceModelConfigVo mModelConfig;

    @ViewId(R.id.mModelTypeText) private TextView mModelTypeText;
    @ViewId(R.id.mUnitTypeText) private TextView mUnitTypeText;
    @ViewId(R.id.mBarcodeTypeText) private TextView mBarcodeTypeText;
    @ViewId(R.id.mStoreCodeEdit) private EditText mStoreCodeEdit;
    @ViewId(R.id.mStoreCodeLayout) private View mStoreCodeLayout;
    @ViewId(R.id.mStoreCodeLine) private View mStoreCodeLine;
    @ViewId(R.id.mBarcodeTypeLine) private View mBarcodeTypeLine;
    @ViewId(R.id.mBarcodeTypeLayout) private View mBarcodeTypeLayout;
    @ViewId(R.id.mModelPreviewText) private TextView mModelPreviewText;
    @ViewId(R.id.mPrinterText) private TextView mPrinterText;
    @ViewId(R.id.mBarcodeTypeHintText) private View mBarcodeTypeHintText;
    @ViewId(R.id.mItemListView) private ListView mItemListView;
    @ViewId(R.id.mItemListLine) private View mItemListLine;
    @ViewId(R.id.mPrintNumberEdit) private EditText mPrintNumberEdit;
    @ViewId(R.id.mImageView) private ImageView mImageView;
    @ViewId(R.id.mGotoFittingMarketButton) private View mGotoFittingMarketButton;
    @Autowired private IConfigController mConfigController;
    @Autowired private ILabelTemplateController mLabelTemplateController;
    private GoodsTagModelListAdapter mAdapter;
    /**
     * Unit and barcode selections are held here until save or render; updateView seeds them from
     * the stored ids.
     */
    private WeightTagModelUnitTypeEnum mUnitTypeEnum;
    private WeightTagModelBarcodeTypeEnum mBarcodeTypeEnum;
    private GoodsTagModelManager mGoodsTagModelManager;
    /**
     * Preview bitmap owned by this dialog: it is recycled whenever a new preview replaces it and
     * again in dismissFinish.
     */
    private Bitmap mPrintBitmap;
    /**
     * May stay null when neither the configured printer id nor a default tag printer is found in
     * PrinterCache; print test then refuses to run.
     */
    private PrinterVo mPrinter;
    /**
     * Any message with what 0 triggers updatePrintBitmap; every scheduler first removes pending
     * what-0 messages, so at most one render is queued at a time.
     */
    private Handler mHandler;

    public WeightTagModelSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 0.0F);
        mGoodsTagModelManager = GoodsTagModelManager.getInstance();
        // The no-argument Handler binds to the constructing thread's Looper, so previews render on
        // that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                updatePrintBitmap();
            }
        };
        // Runs after mHandler is assigned because setupView installs the text watcher that posts
        // to it.
        setupView();
    }

    private void setupView() {
        setRight1Button(R.string.print_test);
        setRightButton(R.string.save);
        // Routes these views to onViewClick.
        setViewClick(
                mRight1Button, mOkButton, mBackButton,
                mModelTypeText, mUnitTypeText, mBarcodeTypeText, mPrinterText, mGotoFittingMarketButton);
        // Starts empty; updateView fills it from the model's fixed contents.
        mAdapter = new GoodsTagModelListAdapter(mActivity, new ArrayList<>());
        mItemListView.setAdapter(mAdapter);
        setupTextWatcher();
        // The fitting-market shortcut is hidden when StoreCache.isSxPayFrom() is true.
        if (StoreCache.isSxPayFrom()) {
            mGotoFittingMarketButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // The config is reloaded from the stored type on every show, so edits left unsaved in an
        // earlier session are overwritten.
        super.show();
        String type = CommonConfigCache.weightTagModelType();
        setData(type);
    }

    /**
     * Also called by the model-type picker with a newly chosen type, which resets every field to
     * that model's stored settings.
     */
    private void setData(String modelType) {
        PriceModelConfigVo config = LabelSettingManager.getInstance().parseToWeightLabelTemplateConfig(modelType);
        updateView(config);
    }

    private void updateView(final PriceModelConfigVo config) {
        // A type that cannot be resolved to a config closes the dialog with a toast instead of
        // showing empty fields.
        if (config == null) {
            ToastUtils.show(R.string.model_null);
            dismiss();
            return;
        }
        this.mModelConfig = config;
        // The stored integer ids are turned back into enums; their display names fill the picker
        // texts below.
        this.mUnitTypeEnum = WeightTagModelUnitTypeEnum.get(config.weightConfig.unitType);
        this.mBarcodeTypeEnum = WeightTagModelBarcodeTypeEnum.get(config.weightConfig.barcodeType);

        this.mModelTypeText.setText(config.name);
        this.mUnitTypeText.setText(mUnitTypeEnum.getName());
        this.mBarcodeTypeText.setText(mBarcodeTypeEnum.getName());
        this.mStoreCodeEdit.setText(String.valueOf(config.weightConfig.barcodeStoreCode));
        this.mPrintNumberEdit.setText(String.valueOf(config.weightConfig.printNumber));
        this.mModelPreviewText.setText(config.name + ResUtils.getString(R.string.preview));
        // Falls back to the default tag printer when the configured id is unknown, and shows an
        // empty name if that is missing too.
        this.mPrinter = PrinterCache.getPrinter(config.weightConfig.printerId);
        if (this.mPrinter == null) {
            this.mPrinter = PrinterCache.getDefaultTagPrinter();
        }
        this.mPrinterText.setText(mPrinter == null ? "" : mPrinter.DepartName);

        final List<TagModelFixContent> fixContentList = config.fixContentList;
        // Clearing first keeps entries from a previously shown model from piling up when the model
        // type changes.
        mAdapter.clear();
        mAdapter.setEnableTitleEdit(false);
        if (!CheckUtils.isEmpty(fixContentList)) {
            mItemListView.setVisibility(View.VISIBLE);
            mItemListLine.setVisibility(View.VISIBLE);
            mAdapter.addAll(fixContentList);
        } else {
            mItemListView.setVisibility(View.GONE);
            mItemListLine.setVisibility(View.GONE);
        }

        // Local templates get the row layout and delayed preview below; for other templates
        // updateOnlineLabelView runs instead.
        if (CommUtils.isLocalLabelTempalte(mModelConfig.modelType)) {
            updateLocalLabelView();
        } else {
            updateOnlineLabelView();
        }
    }

    private void updateOnlineLabelView() {
    }

    private void updateLocalLabelView() {
        // Makes the list divider visible even when updateView hid it for an empty list; only the
        // WEIGHT_4030 branch hides it again.
        mItemListLine.setVisibility(View.VISIBLE);
        // WEIGHT_4030 shows the barcode-type and store-code rows with their hint; WEIGHT_4030_2
        // and WEIGHT_6040 hide them; any other local type keeps the visibility set earlier.
        if (CheckUtils.isEquals(mModelConfig.modelType, LabelWeightTagModelEnum.WEIGHT_4030.getType())) {
            mBarcodeTypeLayout.setVisibility(View.VISIBLE);
            mBarcodeTypeLine.setVisibility(View.VISIBLE);
            mStoreCodeLayout.setVisibility(View.VISIBLE);
            mStoreCodeLine.setVisibility(View.VISIBLE);
            mItemListLine.setVisibility(View.GONE);
            mBarcodeTypeHintText.setVisibility(View.VISIBLE);
        } else if (CheckUtils.isOrEquals(mModelConfig.modelType
                , new String[]{LabelWeightTagModelEnum.WEIGHT_4030_2.getType(), LabelWeightTagModelEnum.WEIGHT_6040.getType()})) {
            mBarcodeTypeLayout.setVisibility(View.GONE);
            mBarcodeTypeLine.setVisibility(View.GONE);
            mStoreCodeLayout.setVisibility(View.GONE);
            mStoreCodeLine.setVisibility(View.GONE);
            mBarcodeTypeHintText.setVisibility(View.GONE);
        }
        // The first preview is scheduled 500 ms later rather than built inline; only local
        // templates schedule one when the data loads.
        updatePrintBitmapDelay(500);
    }

    private void updatePrintBitmapDelay(long delay) {
        // Dropping the pending message first collapses repeated calls into one render after the
        // newest delay.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, delay);
    }

    private void setupTextWatcher() {
        // One watcher serves the store-code field and, through the adapter's mTextWatcher field,
        // the list rows, so both debounce the same way; print-count edits schedule no render.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke pushes the render back: typing 1, 2, 3 within a second renders
                // once, about one second after the 3.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        };
        mStoreCodeEdit.addTextChangedListener(textWatcher);
        mAdapter.mTextWatcher = textWatcher;
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        // Cancels a queued render so nothing draws into the dialog after it has closed.
        mHandler.removeMessages(0);
        // The ImageView lets go of the bitmap before it is recycled, so it is never asked to draw
        // a recycled bitmap.
        mImageView.setImageDrawable(null);
        if (mPrintBitmap != null) {
            mPrintBitmap.recycle();
            mPrintBitmap = null;
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Click dispatch for the views registered in setupView.
        if (v == mBackButton) {
            dismiss();
        } else if (v == mRight1Button) {
            doPrintButtonClick();
        } else if (v == mOkButton) {
            doSaveButtonClick();
        } else if (v == mModelTypeText) {
            showModelTypeSelectDialog();
        } else if (v == mUnitTypeText) {
            showUnitTypeSelectDialog();
        } else if (v == mBarcodeTypeText) {
            showBarcodeTypeSelectDialog();
        } else if (v == mPrinterText) {
            showPrinterSelectDialog();
        } else if (v == mGotoFittingMarketButton) {
            mActivity.startActivity(FittingMarketActivity.class);
        }
    }

    private void showPrinterSelectDialog() {
        // Only tag printers are offered; an empty list shows a toast and opens no picker.
        List<PrinterVo> list = PrinterCache.getPrinterListByTag();
        if (CheckUtils.isEmpty(list)) {
            ToastUtils.show(R.string.tag_printer_not_found);
            return;
        }
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (PrinterVo printer : list) {
            itemList.add(new ListDialog.Item(printer.DepartName).setData(printer));
        }
        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_tag_printer);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long aId) {
                // Recovers the PrinterVo attached with setData when the items were built; choosing
                // a printer does not re-render the preview.
                PrinterVo printer = (PrinterVo) itemList.get(position).data;
                mPrinter = printer;
                mPrinterText.setText(mPrinter.DepartName);
            }
        }).show();
    }

    private void showBarcodeTypeSelectDialog() {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        // Offers every barcode type enum value in declaration order.
        for (WeightTagModelBarcodeTypeEnum typeEnum : WeightTagModelBarcodeTypeEnum.values()) {
            itemList.add(new ListDialog.Item(typeEnum.getName()).setData(typeEnum));
        }
        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_weight_barcode_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long aId) {
                WeightTagModelBarcodeTypeEnum barcodeTypeEnum = (WeightTagModelBarcodeTypeEnum) itemList.get(position).data;
                mBarcodeTypeEnum = barcodeTypeEnum;
                mBarcodeTypeText.setText(mBarcodeTypeEnum.getName());

                // Renders immediately rather than through the debounce; a text-edit render already
                // queued still runs later.
                updatePrintBitmap();
            }
        }).show();
    }

    private void showUnitTypeSelectDialog() {
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        // Offers every unit type enum value; the unit name appears as the weight unit on the
        // sample label.
        for (WeightTagModelUnitTypeEnum typeEnum : WeightTagModelUnitTypeEnum.values()) {
            itemList.add(new ListDialog.Item(typeEnum.getName()).setData(typeEnum));
        }
        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_weight_unit_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long aId) {
                WeightTagModelUnitTypeEnum unitTypeEnum = (WeightTagModelUnitTypeEnum) itemList.get(position).data;
                mUnitTypeEnum = unitTypeEnum;
                mUnitTypeText.setText(mUnitTypeEnum.getName());

                updatePrintBitmap();
            }
        }).show();
    }

    private void showModelTypeSelectDialog() {
        // The picker is limited to weight-type label models.
        final PriceModelSelectDialog dialog = new PriceModelSelectDialog(mActivity, LabelTypeEnum.WEIGHT.getId());
        dialog.setOnSettingListener(new OnSettingListener<PriceModelConfigVo>() {
            @Override
            public void onSetting(PriceModelConfigVo entity) {
                dialog.dismiss();
                // Reloads the whole dialog from the chosen model's stored config rather than
                // keeping the edits made so far.
                setData(entity.modelType);
            }
        });
        dialog.show();
    }

    private void doSaveButtonClick() {
        // Edits a mapped copy of the current weight config, so the old object stays unchanged
        // until the assignment below.
        StoreWeightTagModelConfig weightConfig = MappingUtils.mapping(mModelConfig.weightConfig, StoreWeightTagModelConfig.class);
        weightConfig.unitType = mUnitTypeEnum.getId();
        weightConfig.barcodeType = mBarcodeTypeEnum.getId();

        // Both numbers are parsed from free text through ParseUtils.parseInt.
        weightConfig.barcodeStoreCode = ParseUtils.parseInt(mStoreCodeEdit.getText().toString());
        weightConfig.printNumber = ParseUtils.parseInt(mPrintNumberEdit.getText().toString());
        weightConfig.printerId = mPrinter != null ? mPrinter.DepartID : null;
        // The fixed-content rows, including edits made through the adapter, are stored as one JSON
        // string.
        weightConfig.fixContentArrayJson = JsonUtils.to(mAdapter.getList());

        // Assigned before the save attempt, so after a failed save the in-memory config still
        // holds the edits and the dialog stays open.
        mModelConfig.weightConfig = weightConfig;
        try {
            LogUtils.d("save:" + weightConfig);
            mConfigController.saveWeightTagModelConfig(weightConfig);
            // Runs only after the controller call returns without an MException.
            LabelSettingManager.getInstance().resetShopCode();
            dismiss();
            // The listener receives the updated config after the dialog has been dismissed.
            if (mSettingListener != null) {
                mSettingListener.onSetting(mModelConfig);
            }
            ToastUtils.show(R.string.operate_success);
        } catch (MException e) {
            e.printStackTrace();
            // A failed save shows the exception message and leaves the dialog open for another
            // try.
            ToastUtils.show(e.getMessage());
        }
    }

    private void updatePrintBitmap() {
        // Called from the Handler, the unit and barcode pickers and the print button; picks the
        // renderer the same way updateView picks the view layout.
        if (CommUtils.isLocalLabelTempalte(mModelConfig.modelType)) {
            updateLocalLabelPrintBitmap();
        } else {
            updateOnlineLabelPrintBitmap();
        }
    }

    private void updateOnlineLabelPrintBitmap() {
        // Renders fixed sample goods: 45.00 × 1.23 gives 55.35 before UnitUtils.decimal2 is
        // applied to the total.
        LabelData labelData = new LabelData();
        labelData.menuName = "测试商品";
        labelData.barcode = "00001";
        labelData.price = 45.00;
        labelData.menuWeight = 1.23;
        labelData.menuWeightUnit = mUnitTypeEnum.getName();
        // The chosen unit name serves as both the weight unit and the price unit.
        labelData.unit = labelData.menuWeightUnit;
        labelData.menuConsume = UnitUtils.decimal2(labelData.price * labelData.menuWeight);
        labelData.storeName = StoreCache.getStoreName();
        // The sample data is filled into mModelConfig before its label is turned into a view and
        // drawn.
        LabelTemplateManager.getInstance().fillingLabel(labelData, mModelConfig);
        // The isRecycled check avoids recycling a bitmap a second time.
        if (mPrintBitmap != null && !mPrintBitmap.isRecycled()) {
            mPrintBitmap.recycle();
        }
        mPrintBitmap = ViewUtils.viewToBitmap(LabelTemplateManager.getInstance().parseToView(mModelConfig.label));
        mImageView.setImageBitmap(mPrintBitmap);
    }

    private void updateLocalLabelPrintBitmap() {
        // Builds the same edited config as save, but keeps it only in memory so the renderer sees
        // unsaved changes.
        StoreWeightTagModelConfig weightConfig = MappingUtils.mapping(mModelConfig.weightConfig, StoreWeightTagModelConfig.class);
        weightConfig.unitType = mUnitTypeEnum.getId();
        weightConfig.barcodeType = mBarcodeTypeEnum.getId();
        weightConfig.barcodeStoreCode = ParseUtils.parseInt(mStoreCodeEdit.getText().toString());
        weightConfig.printNumber = ParseUtils.parseInt(mPrintNumberEdit.getText().toString());
        weightConfig.printerId = mPrinter != null ? mPrinter.DepartID : null;
        weightConfig.fixContentArrayJson = JsonUtils.to(mAdapter.getList());

        mModelConfig.weightConfig = weightConfig;
        PrintWeightBarcodeVo printData = new PrintWeightBarcodeVo();
        printData.name = "测试商品";
        printData.transformUnitName = mUnitTypeEnum.getName();
        printData.unitName = printData.transformUnitName;
        // Same sample goods as the online preview; the amount is 45.00 × 1.23, or 55.35 before
        // UnitUtils.decimal2.
        printData.price = 45.00;
        printData.weight = 1.23;
        printData.transformWeight = printData.weight;
        printData.barcode = "00001";
        printData.amount = UnitUtils.decimal2(printData.price * printData.weight);
        printData.storeName = StoreCache.getStoreName();
        printData.modelConfig = mModelConfig;
        // Null when no printer is chosen; the renderer then receives no printer config.
        printData.printerConfig = mPrinter != null ? mPrinter.printerConfig : null;
        printData.date = TimeUtils.nowNoYearSec();
        // WEIGHT_6040 and WEIGHT_7050 print their date through TimeUtils.nowDateTimeNoSec; every
        // other type keeps nowNoYearSec.
        if (CheckUtils.isOrEquals(weightConfig.modelType
                , new String[]{LabelWeightTagModelEnum.WEIGHT_6040.getType(), LabelWeightTagModelEnum.WEIGHT_7050.getType()})) {
            printData.date = TimeUtils.nowDateTimeNoSec();
        }
        Bitmap bitmap = this.mGoodsTagModelManager.parseToBitmap(printData);
        // The new bitmap is shown before the old one is recycled, so the ImageView never holds a
        // recycled bitmap.
        mImageView.setImageBitmap(bitmap);
        if (mPrintBitmap != null) {
            mPrintBitmap.recycle();
            mPrintBitmap = null;
        }
        mPrintBitmap = bitmap;
    }

    private void doPrintButtonClick() {
        // The toast reuses the printer-picker title to ask for a printer choice.
        if (mPrinter == null) {
            ToastUtils.show(R.string.select_tag_printer);
            return;
        }
        // The preview may be missing or stale while the debounce waits; building it here gives the
        // print the latest edits right away.
        if (mPrintBitmap == null || mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
            updatePrintBitmap();
        }
        startPrintLabelBitmap(mPrintBitmap);
    }

    private void startPrintLabelBitmap(final Bitmap bitmap) {
        // The loading indicator is dismissed in onPostExecute whether the print succeeded or
        // failed.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // Works on a mapped copy so that setting the page size does not change the printer
                // config kept in the cache.
                PrinterConfig printerConfig = MappingUtils.mapping(mPrinter.printerConfig, PrinterConfig.class);
                // Page size comes from the model's w and h, rounded to the nearest integer: 40.4
                // becomes 40 and 29.6 becomes 30.
                printerConfig.pagerWidth = Math.round(mModelConfig.w);
                printerConfig.pagerHeight = Math.round(mModelConfig.h);
                IPrinter printer = PrinterFactory.newPrinter(printerConfig);
                try {
                    printer.connect();
                    // Prints the result of Bitmap.createBitmap on the preview bitmap rather than
                    // passing the preview bitmap itself.
                    printer.printBitmap(Bitmap.createBitmap(bitmap));
                    return ResultHelper.success();
                } catch (Exception e) {
                    e.printStackTrace();
                    return ResultHelper.failed(e.getMessage());
                } finally {
                    // Disconnects after success and after failure alike.
                    printer.disconnect();
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                // Failures show the error message; a successful print shows no message.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        // Layout that supplies the views bound by the ViewId fields above.
        return R.layout.dialog_weight_tag_model;
    }
}

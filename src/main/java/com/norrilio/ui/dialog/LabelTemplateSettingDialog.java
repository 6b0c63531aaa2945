/*
 * Provides a right-side dialog for editing a price-tag template's settings. In it the user picks
 * the tag printer, previews the rendered label, prints a test label or saves. setData turns a
 * model type and label type into a PriceModelConfigVo, and updateView fills the template name,
 * printer and fixed-content list from it. Template loads and text edits in the list post a preview
 * rebuild through a Handler with an 800 ms delay, so a burst of changes leads to one render of
 * sample data into mPrintBitmap. Test printing sends that bitmap to a printer built on a
 * background task, saving writes the printer and list back into the config, and dismissFinish
 * cancels any pending render and recycles the bitmap.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.ILabelTemplateController;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.TagModelFixContent;
import com.norrilio.controller.manager.LabelSettingManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.dao.entity.StorePriceTagModelConfig;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.labelTemplate.LabelData;
import com.norrilio.support.labelTemplate.LabelTemplateManager;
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
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The type argument is what mSettingListener receives after a successful save.
 */
public class LabelTemplateSettingDialog extends BaseSettingDialog<PriceModelConfigVo> {

    @ViewId(R.id.mGotoFittingMarketButton)
    private View mGotoFittingMarketButton;

    @Autowired
    private IConfigController mConfigController;

    @Autowired
    private ILabelTemplateController mLabelTemplateController;

    @ViewId(R.id.mPrinterText)
    private TextView mPrinterText;

    @ViewId(R.id.mModelTypeText)
    private TextView mModelTypeText;

    @ViewId(R.id.mModelPreviewText)
    private TextView mModelPreviewText;

    @ViewId(R.id.mImageView)
    private ImageView mImageView;

    /**
     * Holds the latest preview render, which is also the bitmap sent by test printing; each
     * rebuild recycles the previous one, and dismissFinish recycles it and sets it to null.
     */
    private Bitmap mPrintBitmap;
    /**
     * Message 0 on this handler runs updatePrintBitmap; the no-argument Handler binds to the
     * looper of the thread running the constructor, so the preview is rendered on that thread.
     */
    private Handler mHandler;
    /**
     * May stay null when the config's printer is unknown and no default tag printer exists; save
     * then stores a null printerId and test printing refuses to start.
     */
    private PrinterVo mPrinter;
    /**
     * Set only by updateView with a non-null config; save, preview and print dereference it, so
     * setData must have loaded a template first.
     */
    private PriceModelConfigVo mModelConfig;

    @ViewId(R.id.mItemListView)
    private ListView mItemListView;

    @ViewId(R.id.mItemListLine)
    private View mItemListLine;

    private GoodsTagModelListAdapter mAdapter;
    /**
     * Kept so that choosing another template in showModelTypeSelectDialog reloads it with the same
     * label type.
     */
    private String mLabelType;

    public LabelTemplateSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP,0);

        // Created before setupView because any text watcher or updateView call posts message 0 to
        // this handler.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                updatePrintBitmap();
            }
        };

        setupView();
    }

    private void setupView() {
        setRight1Button(R.string.print_test);
        setRightButton(R.string.save);

        setViewClick(mOkButton, mRight1Button, mBackButton, mModelTypeText, mPrinterText,mGotoFittingMarketButton);

        mAdapter = new GoodsTagModelListAdapter(mActivity,new ArrayList<>());
        mItemListView.setAdapter(mAdapter);

        // Must follow the adapter's creation because it assigns the watcher onto mAdapter.
        setupTextWatcher();
    }

    /**
     * Also called again from the template picker, which rebuilds the whole view and drops unsaved
     * list edits.
     */
    public void setData(String modelType,String labelType) {
        mLabelType = labelType;
        PriceModelConfigVo modelConfig = LabelSettingManager.getInstance().parseToModelConfig(modelType,labelType);
        updateView(modelConfig);
    }

    private void updateView(PriceModelConfigVo modelConfig) {
        // A failed parse shows a toast and closes the dialog, leaving any earlier mModelConfig in
        // place.
        if (modelConfig == null) {
            ToastUtils.show(R.string.model_null);
            dismiss();
            return;
        }
        mModelConfig = modelConfig;
        mModelTypeText.setText(mModelConfig.name);
        mModelPreviewText.setText(mModelConfig.name + ResUtils.getString(R.string.preview));

        // Falls back from the template's stored printer to the default tag printer, and the label
        // text is empty when neither exists.
        mPrinter = PrinterCache.getPrinter(mModelConfig.config.printerId);
        if (mPrinter == null) {
            mPrinter = PrinterCache.getDefaultTagPrinter();
        }
        mPrinterText.setText(mPrinter == null ? "" : mPrinter.DepartName);

        List<TagModelFixContent> fixContentList = mModelConfig.fixContentList;
        mAdapter.clear();
        mAdapter.setEnableTitleEdit(false);
        // The list and its divider are hidden when the template has no fixed content, so the
        // adapter stays empty and save writes an empty list.
        if (!CheckUtils.isEmpty(fixContentList)) {
            mItemListView.setVisibility(View.VISIBLE);
            mItemListLine.setVisibility(View.VISIBLE);
            mAdapter.addAll(fixContentList);
        } else {
            mItemListView.setVisibility(View.GONE);
            mItemListLine.setVisibility(View.GONE);
        }

        updatePrintBitmapDelay();
    }

    /**
     * Removing the pending message before posting means only the last call within 800 ms renders;
     * calls at 0, 300 and 600 ms give one render at about 1400 ms.
     */
    private void updatePrintBitmapDelay() {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 800);
    }

    private void setupTextWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePrintBitmapDelay();
            }
        };

        mAdapter.mTextWatcher = textWatcher;
    }

    @Override
    public void dismissFinish() {
        // Cancelling message 0 stops a queued render from running after the dialog has closed.
        super.dismissFinish();
        mHandler.removeMessages(0);
        if(mPrintBitmap != null) {
            mPrintBitmap.recycle();
            mPrintBitmap = null;
        }
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            dismiss();
        } else if (view == mRight1Button) {
            doPrintButtonClick();
        } else if (view == mOkButton) {
            doSaveButtonClick();
        } else if (view == mModelTypeText) {
            showModelTypeSelectDialog();
        } else if (view == mPrinterText) {
            showPrinterSelectDialog();
        } else if(view == mGotoFittingMarketButton){
            mActivity.startActivity(FittingMarketActivity.class);
        }
    }

    private void showPrinterSelectDialog() {
        // Only printers returned for tags are offered; with none, a toast is shown and the current
        // printer is kept.
        List<PrinterVo> printerVoList = PrinterCache.getPrinterListByTag();
        if(CheckUtils.isEmpty(printerVoList)){
            ToastUtils.show(R.string.tag_printer_not_found);
            return;
        }

        List itemList = Lists.newArrayList();
        for (PrinterVo printerVo : printerVoList) {
            // Each item carries its PrinterVo, so the clicked position maps back to the printer.
            itemList.add(new ListDialog.Item(printerVo.DepartName).setData(printerVo));
        }

        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_tag_printer);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice changes only the in-memory printer; it reaches the stored config only
                // when Save is pressed.
                PrinterVo printerVo = (PrinterVo) ((ListDialog.Item) itemList.get(position)).data;
                mPrinter = printerVo;
                mPrinterText.setText(printerVo.DepartName);
            }
        }).show();
    }

    private void showModelTypeSelectDialog() {
        PriceModelSelectDialog dialog = new PriceModelSelectDialog(mActivity,mLabelType);
        dialog.setOnSettingListener(new OnSettingListener<PriceModelConfigVo>() {
            @Override
            public void onSetting(PriceModelConfigVo bean) {
                dialog.dismiss();
                LabelTemplateSettingDialog.this.setData(bean.modelType,mLabelType);
            }
        });
        dialog.show();
    }

    /**
     * Save forces printNumber to 1, stores the chosen printer's DepartID (or null) and serializes
     * the adapter's current list, edits included, as JSON.
     */
    private void doSaveButtonClick() {
        StorePriceTagModelConfig config = mModelConfig.config;
        config.printNumber = 1;
        config.printerId = mPrinter != null ? mPrinter.DepartID : null;

        config.fixContentArrayJson = JsonUtils.to(mAdapter.getList());

        mModelConfig.config = config;
        try {
            LogUtils.d("save:" + config);
            // The dialog closes, the listener is told and the success toast appears only if the
            // save throws no MException; on failure the dialog stays open and shows the exception
            // message.
            mConfigController.savePriceTagModelConfig(config);
            dismiss();
            if (mSettingListener != null) {
                mSettingListener.onSetting(mModelConfig);
            }
            ToastUtils.show(R.string.operate_success);
        } catch (MException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    }

    private void updatePrintBitmap() {
        // Copying the adapter list into the config first makes the preview show unsaved edits.
        mModelConfig.fixContentList = mAdapter.getList();

        // Fixed sample values fill every field, so the preview shows how each template element
        // lays out; menuConsume is price × weight through decimal2, e.g. 45 × 1.23 = 55.35.
        LabelData labelData = new LabelData();
        labelData.menuName = "测试商品";
        labelData.barcode = "00001";
        labelData.price = 45d;
        labelData.memberPrice = 40d;
        labelData.unit = "罐";
        labelData.menuSize = "XXL";
        labelData.menuColor = "红色";
        labelData.articleNumber = "X1879990";
        labelData.printDate = TimeUtils.nowDateTimeNoSec();
        labelData.brandCode = "5";
        labelData.takeoutTitle = "美团外卖#6";
        labelData.menuWeight = 1.23;
        labelData.menuWeightUnit = "KG";
        labelData.menuConsume = UnitUtils.decimal2(labelData.price * labelData.menuWeight);
        labelData.menuTaste = "微辣";
        labelData.menuIndex = "[1/4]";
        labelData.discountPrice = 43d;

        // Store name, address and phone are filled only when a store is cached; otherwise they
        // keep LabelData's defaults.
        Store store = StoreCache.getStore();
        if(store != null){
            labelData.storeName = store.storeName;
            labelData.storeAddress = store.storeAddr;
            labelData.storePhone = store.storePhone;
        }

        // The sample data is merged into the template, which is then turned into a view and drawn
        // to a bitmap.
        LabelTemplateManager.getInstance().fillingLabel(labelData, mModelConfig);

        // The old bitmap is recycled before being replaced, and the ImageView is given the new one
        // straight after.
        if(mPrintBitmap != null && !mPrintBitmap.isRecycled()) {
            mPrintBitmap.recycle();
        }
        mPrintBitmap = ViewUtils.viewToBitmap(LabelTemplateManager.getInstance().parseToView(mModelConfig.label));
        mImageView.setImageBitmap(mPrintBitmap);
    }

    private void doPrintButtonClick() {
        // Printing needs a printer; without one, a toast prompts the user to select a tag printer.
        if (mPrinter == null) {
            ToastUtils.show(R.string.select_tag_printer);
            return;
        }

        // Printing within the 800 ms debounce window finds no bitmap yet or a stale one, so it is
        // rebuilt synchronously here.
        if (mPrintBitmap == null || mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
            updatePrintBitmap();
        }
        startPrintLabelBitmap(mPrintBitmap);
    }

    private void startPrintLabelBitmap(Bitmap bitmap) {
        // The loading indicator shown here is removed in onPostExecute whether printing succeeds
        // or fails.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                PrinterConfig printerConfig = MappingUtils.mapping(mPrinter.printerConfig, PrinterConfig.class);

                // Paper size comes from the template, not the printer, rounded to whole units,
                // e.g. a width of 39.6 gives 40.
                printerConfig.pagerWidth = Math.round(mModelConfig.w);
                printerConfig.pagerHeight = Math.round(mModelConfig.h);

                IPrinter printer = PrinterFactory.newPrinter(printerConfig);
                try {
                    printer.connect();
                    printer.printBitmap(Bitmap.createBitmap(bitmap));
                    return ResultHelper.success();
                } catch (Exception e) {
                    e.printStackTrace();
                    return ResultHelper.failed(e.getMessage());
                } finally {
                    // Disconnect runs after both a successful print and a failed connect or print.
                    printer.disconnect();
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                // Success gives no message; a failure shows the result's message.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
            }
        });
    }


    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_label_template_setting;
    }
}

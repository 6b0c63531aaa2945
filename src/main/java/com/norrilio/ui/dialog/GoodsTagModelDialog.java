/*
 * Edits, previews and prints a goods price tag for one MenuVo on a tag printer. setData picks a
 * PriceModelConfigVo (the default, one looked up by model type, or one passed in). updateView then
 * takes the local-template or the online-label branch to fill the fields, the show toggles, the
 * fixed-content rows and the printer. Every edit, toggle or pick goes through
 * updatePrintBitmapDelay, which debounces Handler message 0 into updatePrintBitmap; each render
 * also writes the form back into mModelConfig through updateModelConfig. Printing sends the
 * rendered bitmap from a background task and saves the config on success, while batch mode
 * previews sample data and its OK button saves the config and calls mOkClickListener instead of
 * printing.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import com.norrilio.cache.GoodsTagModelTitleCache;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.LabelPriceTagModelEnum;
import com.norrilio.constant.res.PrinterTypeEnum;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.ILabelTemplateController;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.TagModelFixContent;
import com.norrilio.controller.manager.GoodsTagModelManager;
import com.norrilio.controller.manager.StoreImageManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StorePriceTagModelConfig;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.template.entity.PrintGoodsTagModelItemVo;
import com.norrilio.model.service.template.entity.PrintGoodsTagModelVo;
import com.norrilio.model.service.template.entity.PrintPriceTagModelVo;
import com.norrilio.support.labelTemplate.LabelData;
import com.norrilio.support.labelTemplate.LabelTemplateManager;
import com.norrilio.support.labelTemplate.PageElement;
import com.norrilio.support.labelTemplate.PageElementKeyClassEnum;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.activity.FittingMarketActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.GoodsTagModelListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.EditDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.PopDialog;
import com.norrilio.ui.dialog.clothing.ClothingSkuSelectDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.dialog.setting.PrinterSettingDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsTagModelDialog extends BaseSettingDialog<MenuVo> {

    /**
     * Cap on each fixed-content item's recordList. When a new text arrives and the list already
     * holds six entries, updateModelConfig drops index 0 first, so the history stays at six.
     */
    private static final int RECORD_LENGTH = 6;

    @Autowired
    private IConfigController mConfigController;
    @Autowired
    private ILabelTemplateController mLabelTemplateController;
    @Autowired
    private IMenuQueryController mMenuQueryController;

    @ViewId(R.id.mModelPreviewText)
    private TextView mModelPreviewText;
    @ViewId(R.id.mModelTypeText)
    private TextView mModelTypeText;
    @ViewId(R.id.mImageView)
    private ImageView mImageView;
    @ViewId(R.id.mGoodsNameEdit)
    private EditText mGoodsNameEdit;
    @ViewId(R.id.mUnitEdit)
    private EditText mUnitEdit;
    @ViewId(R.id.mUnitNextText)
    private View mUnitNextText;
    @ViewId(R.id.mChangeButton)
    private View mChangeButton;
    @ViewId(R.id.mScanChangeButton)
    private View mScanChangeButton;
    @ViewId(R.id.mPriceEdit)
    private EditText mPriceEdit;
    @ViewId(R.id.mMemberPriceEdit)
    private EditText mMemberPriceEdit;
    @ViewId(R.id.mGotoFittingMarketButton)
    private View mGotoFittingMarketButton;
    @ViewId(R.id.mPrinterText)
    private TextView mPrinterText;
    @ViewId(R.id.mPrintNumberEdit)
    private EditText mPrintNumberEdit;
    @ViewId(R.id.mItemListView)
    private ListView mItemListView;
    @ViewId(R.id.mTipsLayout)
    private View mTipsLayout;
    @ViewId(R.id.mItemListLine)
    private View mItemListLine;

    @ViewId(R.id.mMenuNameSelectImage)
    private View mMenuNameSelectImage;
    @ViewId(R.id.mMenuUnitSelectImage)
    private View mMenuUnitSelectImage;
    @ViewId(R.id.mPriceSelectImage)
    private View mPriceSelectImage;
    @ViewId(R.id.mMemberPriceSelectImage)
    private View mMemberPriceSelectImage;
    @ViewId(R.id.mBarcodeSelectImage)
    private View mBarcodeSelectImage;
    @ViewId(R.id.mArticleNumberSelectImage)
    private View mArticleNumberSelectImage;

    @ViewId(R.id.mBarcodeEdit)
    private EditText mBarcodeEdit;
    @ViewId(R.id.mArticleNumberEdit)
    private EditText mArticleNumberEdit;

    @ViewId(R.id.mBarcodeLayout)
    private View mBarcodeLayout;
    @ViewId(R.id.mArticleNumberLayout)
    private View mArticleNumberLayout;
    @ViewId(R.id.mBarcodeAndNumberLayout)
    private View mBarcodeAndNumberLayout;
    @ViewId(R.id.mBarcodeAndNumberLine)
    private View mBarcodeAndNumberLine;
    @ViewId(R.id.mUnitLayout)
    private View mUnitLayout;
    @ViewId(R.id.mUnitLine)
    private View mUnitLine;
    @ViewId(R.id.mPriceAndMemberLayout)
    private View mPriceAndMemberLayout;
    @ViewId(R.id.mPriceAndMemberLine)
    private View mPriceAndMemberLine;
    @ViewId(R.id.mArticleNumberIndex)
    private TextView mArticleNumberIndex;
    @ViewId(R.id.mUnitIndex)
    private TextView mUnitIndex;
    @ViewId(R.id.mPrintNumberIndex)
    private View mPrintNumberIndex;
    @ViewId(R.id.mPriceLayout)
    private View mPriceLayout;
    @ViewId(R.id.mMemberLayout)
    private View mMemberLayout;

    /**
     * Rows of TagModelFixContent. Its backing list becomes mModelConfig.fixContentList and is
     * serialized in updateModelConfig, so edits made in the rows end up in the saved config.
     */
    private GoodsTagModelListAdapter mAdapter;
    /**
     * Current template config, assigned first in updateView. Toggles, renders and printing all
     * read or mutate it, so a setData call must come before any of them.
     */
    private PriceModelConfigVo mModelConfig;
    /**
     * Chosen tag printer. While it is null, printing and batch confirm are refused with a toast,
     * and updateModelConfig stores a null printerId.
     */
    private PrinterVo mPrinter;
    /**
     * Switches OK from printing to confirming and makes renders read mData instead of the fields.
     * It is set only by useBatchPrintModel and is never cleared in this class.
     */
    private boolean mIsBatchPrintModel;

    private GoodsTagModelManager mGoodsTagModelManager = GoodsTagModelManager.getInstance();
    /**
     * Full-size render of a local template. parseToPrintBitmap uses it as the source when
     * printing.
     */
    private Bitmap mBaseBitmap;
    /**
     * For online templates this is both the preview and the print source; for local templates it
     * holds the bitmap derived for printing.
     */
    private Bitmap mPrintBitmap;
    /**
     * Preview of a local template that is shown in mImageView.
     */
    private Bitmap mShowBitmap;
    private Handler mHandler;

    public GoodsTagModelDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 0);
        // A Handler built without a Looper binds to the constructing thread's looper, so renders
        // run on that thread. Any message renders, but only what 0 is ever sent or removed.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                updatePrintBitmap();
            }
        };
        setupView();
    }

    /**
     * mOkButton and mBackButton are used here, so they must already be bound before the
     * constructor calls this.
     */
    private void setupView() {
        mOkButton.setText(R.string.print);
        // All these views route to onViewClick, which also forwards each click to
        // toggleSelectImage.
        setViewClick(mOkButton, mBackButton, mModelTypeText, mUnitNextText,
                mPrinterText, mScanChangeButton, mChangeButton, mMemberPriceSelectImage,
                mArticleNumberSelectImage, mGotoFittingMarketButton, mPriceSelectImage,
                mBarcodeSelectImage, mMenuUnitSelectImage, mMenuNameSelectImage);

        mAdapter = new GoodsTagModelListAdapter(mActivity, new ArrayList<TagModelFixContent>());
        mItemListView.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View childView, final int position, int childIndex) {
                // Child 0 of a row opens the title picker and child 1 the history of past texts;
                // other child indices do nothing.
                if (childIndex == 0) {
                    showItemTitleSelectDialog(childView, position);
                } else if (childIndex == 1) {
                    showItemRecordSelectDialog(childView, position);
                }
            }
        });

        // This call must follow the adapter's creation, because it stores the watcher on mAdapter.
        setupTextWatcher();
    }

    /**
     * Shows the item's earlier texts under the anchor. Picking one sets item.text and schedules a
     * render. Deleting one removes it from both item.recordList and the popup, and closes the
     * popup once the list is empty. Items with no history open nothing.
     */
    private void showItemRecordSelectDialog(View anchorView, final int position) {
        final TagModelFixContent item = mAdapter.getItem(position);
        if (CheckUtils.isEmpty(item.recordList)) {
            return;
        }

        List<PopDialog.Item> list = Lists.newArrayList();
        for (String record : item.recordList) {
            list.add(new PopDialog.Item(record, true, false));
        }

        final PopDialog dialog = new PopDialog(mActivity);
        dialog.setData(list);
        dialog.showAsDropDown(anchorView);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the popup row, which shadows the adapter row captured as item.
                item.text = dialog.getItem(position).name;
                mAdapter.notifyDataSetChanged();
                updatePrintBitmapDelay();
            }
        });
        dialog.setOnItemChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View childView, int position, int childIndex) {
                // The change is made directly on item.recordList, so it reaches
                // fixContentArrayJson on the next updateModelConfig. No render is scheduled here.
                item.recordList.remove(position);
                dialog.remove(position);
                if (CheckUtils.isEmpty(item.recordList)) {
                    dialog.dismiss();
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Lists the cached titles under a leading "add title" row. Picking row 0 opens the add dialog,
     * and picking any other row sets item.title and schedules a render.
     */
    private void showItemTitleSelectDialog(View anchorView, final int position) {
        final TagModelFixContent item = mAdapter.getItem(position);
        final List<String> titleList = GoodsTagModelTitleCache.getList();
        List<PopDialog.Item> list = Lists.newArrayList();
        list.add(new PopDialog.Item(ResUtils.getString(R.string.add_title), false, true));
        for (String title : titleList) {
            list.add(new PopDialog.Item(title, true, false));
        }

        final PopDialog dialog = new PopDialog(mActivity);
        dialog.setData(list);
        dialog.showAsDropDown(anchorView);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showItemAddTitleDialog(item);
                } else {
                    item.title = dialog.getItem(position).name;
                    mAdapter.notifyDataSetChanged();
                    updatePrintBitmapDelay();
                }
            }
        });
        dialog.setOnItemChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View childView, int position, int childIndex) {
                // The extra first row shifts every index by one. For example, deleting popup row 3
                // removes cache index 2.
                GoodsTagModelTitleCache.deleteTitle(position - 1);
                dialog.remove(position);
                if (CheckUtils.isEmpty(titleList)) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks for a new title. A blank entry is ignored; otherwise the text is saved to the title
     * cache, applied to the item, and a render is scheduled.
     */
    private void showItemAddTitleDialog(final TagModelFixContent item) {
        final EditDialog dialog = new EditDialog(mActivity);
        dialog.setTitle(R.string.input_title);
        dialog.setEditTextHint(R.string.input_title);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialog.getEditTextString();
                if (CheckUtils.isEmpty(text)) {
                    return;
                }

                GoodsTagModelTitleCache.saveTitle(text);
                item.title = text;
                mAdapter.notifyDataSetChanged();
                updatePrintBitmapDelay();
            }
        }).show();
    }

    /**
     * Only afterTextChanged acts. Each change in the six fields or in an adapter row restarts the
     * one-second debounce, and programmatic setText calls fire it too.
     */
    private void setupTextWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePrintBitmapDelay();
            }
        };

        mGoodsNameEdit.addTextChangedListener(textWatcher);
        mUnitEdit.addTextChangedListener(textWatcher);
        mBarcodeEdit.addTextChangedListener(textWatcher);
        mArticleNumberEdit.addTextChangedListener(textWatcher);
        mPriceEdit.addTextChangedListener(textWatcher);
        mMemberPriceEdit.addTextChangedListener(textWatcher);

        // The adapter is given the same watcher, so typing in fixed-content rows also refreshes
        // the preview.
        mAdapter.mTextWatcher = textWatcher;
    }

    /**
     * Debounce: removeMessages(0) drops any pending render, so only the last call within the
     * window takes effect. For example, keystrokes 300 ms apart with time 1000 give one render
     * 1000 ms after the last keystroke.
     */
    private void updatePrintBitmapDelay(long time) {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, time);
    }

    /**
     * One second is the default delay for user edits. updateView uses 500 ms so that its own
     * render replaces the ones queued by its setText calls.
     */
    private void updatePrintBitmapDelay() {
        updatePrintBitmapDelay(1000);
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        // Pending renders are cancelled first so none runs against the bitmaps recycled below.
        // Each field is set to null so later null checks see it as gone.
        mHandler.removeMessages(0);
        if (mBaseBitmap != null) {
            mBaseBitmap.recycle();
            mBaseBitmap = null;
        }
        if (mPrintBitmap != null) {
            mPrintBitmap.recycle();
            mPrintBitmap = null;
        }
        if (mShowBitmap != null) {
            mShowBitmap.recycle();
            mShowBitmap = null;
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Each branch matches one clickable view; views with no branch here fall through to
        // toggleSelectImage.
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            // In batch mode OK only saves and hands off. The print-click statistics event is sent
            // only on the print path.
            if (mIsBatchPrintModel) {
                doOkButtonClick();
            } else {
                BDStatManager.getInstance().event(BaiduEventEnum.LABEL_MODEL_PRINT_CLICK);
                doPrintButtonClick();
            }
        } else if (v == mUnitNextText) {
            showUnitSelectDialog();
        } else if (v == mPrinterText) {
            showPrinterSelectDialog();
        } else if (v == mModelTypeText) {
            showModelTypeSelectDialog();
        } else if (v == mScanChangeButton) {
            doScanChangeButtonClick();
        } else if (v == mChangeButton) {
            doChangeButtonClick();
        } else if (v == mGotoFittingMarketButton) {
            mActivity.startActivity(FittingMarketActivity.class);
        }

        // This runs for every click, but it acts only when v is one of the six select images.
        toggleSelectImage(v);
    }

    /**
     * Flips the tapped image's selected state, copies it into the matching mModelConfig.config
     * flag, and schedules a render. mModelConfig.config must not be null.
     */
    private void toggleSelectImage(View v) {
        if (v == mMenuNameSelectImage) {
            boolean isSelected = !mMenuNameSelectImage.isSelected();
            mMenuNameSelectImage.setSelected(isSelected);
            mModelConfig.config.isShowMenuName = isSelected;
            updatePrintBitmapDelay();
        } else if (v == mMenuUnitSelectImage) {
            boolean isSelected = !mMenuUnitSelectImage.isSelected();
            mMenuUnitSelectImage.setSelected(isSelected);
            mModelConfig.config.isShowMenuUnit = isSelected;
            updatePrintBitmapDelay();
        } else if (v == mPriceSelectImage) {
            boolean isSelected = !mPriceSelectImage.isSelected();
            mPriceSelectImage.setSelected(isSelected);
            mModelConfig.config.isShowPrice = isSelected;
            updatePrintBitmapDelay();
        } else if (v == mMemberPriceSelectImage) {
            boolean isSelected = !mMemberPriceSelectImage.isSelected();
            mMemberPriceSelectImage.setSelected(isSelected);
            mModelConfig.config.isShowMemberPrice = isSelected;
            updatePrintBitmapDelay();
        } else if (v == mBarcodeSelectImage) {
            boolean isSelected = !mBarcodeSelectImage.isSelected();
            mBarcodeSelectImage.setSelected(isSelected);
            mModelConfig.config.isShowBarcode = isSelected;
            updatePrintBitmapDelay();
        } else if (v == mArticleNumberSelectImage) {
            boolean isSelected = !mArticleNumberSelectImage.isSelected();
            mArticleNumberSelectImage.setSelected(isSelected);
            mModelConfig.config.isShowArticleNumber = isSelected;
            updatePrintBitmapDelay();
        }
    }

    private void doBarcodeSelectImageClick() {
        boolean isSelected = !mBarcodeSelectImage.isSelected();
        mBarcodeSelectImage.setSelected(isSelected);
        mModelConfig.config.isShowBarcode = isSelected;
        updatePrintBitmapDelay();
    }

    private void doPriceSelectImageClick() {
        boolean isSelected = !mPriceSelectImage.isSelected();
        mPriceSelectImage.setSelected(isSelected);
        mModelConfig.config.isShowPrice = isSelected;
        updatePrintBitmapDelay();
    }

    private void doArticleNumberSelectImageClick() {
        boolean isSelected = !mArticleNumberSelectImage.isSelected();
        mArticleNumberSelectImage.setSelected(isSelected);
        mModelConfig.config.isShowArticleNumber = isSelected;
        updatePrintBitmapDelay();
    }

    private void doMemberPriceSelectImageClick() {
        boolean isSelected = !mMemberPriceSelectImage.isSelected();
        mMemberPriceSelectImage.setSelected(isSelected);
        mModelConfig.config.isShowMemberPrice = isSelected;
        updatePrintBitmapDelay();
    }

    /**
     * Batch confirm. It needs a printer, then saves the config (with the printer id), dismisses
     * the dialog, and calls mOkClickListener with a null view.
     */
    private void doOkButtonClick() {
        if (mPrinter == null) {
            BDStatManager.getInstance().event(BaiduEventEnum.LABEL_MODEL_TOAST_COUNT);
            ToastUtils.show(R.string.select_tag_printer);
            return;
        }

        saveModelConfig();
        dismiss();

        if (mOkClickListener != null) {
            mOkClickListener.onClick(null);
        }
    }

    /**
     * Replaces the goods with a menu chosen from the list. setData(MenuVo) reloads with the
     * default model config, so the current template choice is replaced.
     */
    private void doChangeButtonClick() {
        final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        dialog.setOnMenuItemClickListener(new MenuSelectDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuVo menu) {
                dialog.dismiss();
                // 设置条形码
                setData(CommUtils.menuUpdateBarcode(menu));
            }
        });
        dialog.show();
    }

    /**
     * The keyboard is hidden before the scan dialog opens. Each scanned string starts its own
     * barcode search.
     */
    private void doScanChangeButtonClick() {
        SystemUtils.hideKeyboard(mActivity);
        final ScanCodeInputDialog dialog = new ScanCodeInputDialog(mActivity);
        dialog.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String data) {
                startGoodsBarCodeSearch(data, dialog);
            }
        });
        dialog.show();
    }

    /**
     * Looks up clothing goods by barcode off the main thread and turns an MException into a failed
     * ResultData. A failure returns quietly and leaves the scan dialog open. A success with no
     * goods shows a toast and keeps the dialog. A match closes the dialog and loads the goods with
     * the default config.
     */
    public void startGoodsBarCodeSearch(final String barCode, final ScanCodeInputDialog dialog) {
        new AsyncTask<Integer, Integer, ResultData<MenuVo>>() {
            @Override
            protected ResultData<MenuVo> doInBackground(Integer... params) {
                try {
                    return ResultHelper.successResultData(mMenuQueryController
                            .queryClothingGoodsByBarCode(barCode));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<MenuVo> resultData) {
                if (!ResultHelper.isSuccess(resultData)) {
                    return;
                }
                if (resultData.data != null) {
                    dialog.dismiss();
                    setData(CommUtils.menuUpdateBarcode(resultData.data));
                } else {
                    ToastUtils.show(R.string.goods_not_exist);
                }
            }
        }.execute();
    }

    /**
     * The selected template reloads the current goods. In batch mode it reapplies the sample data
     * instead. Both paths look the config up again by config.modelType rather than using the
     * passed object.
     */
    private void showModelTypeSelectDialog() {
        final PriceModelSelectDialog dialog = new PriceModelSelectDialog(mActivity);
        dialog.setTitle(R.string.select_print_model);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<PriceModelConfigVo>() {
            @Override
            public void onSetting(PriceModelConfigVo config) {
                dialog.dismiss();
                if (mIsBatchPrintModel) {
                    useBatchPrintModel(config);
                } else {
                    setData(mData, config.modelType);
                }
            }
        });
    }

    /**
     * With no tag printers it shows a toast and opens the add-printer dialog. Otherwise a pick
     * sets mPrinter and its label. The printer id reaches the saved config only on the next
     * updateModelConfig.
     */
    private void showPrinterSelectDialog() {
        List<PrinterVo> list = PrinterCache.getPrinterListByTag();
        if (CheckUtils.isEmpty(list)) {
            ToastUtils.show(R.string.tag_printer_not_found);
            showTagPrinterAddDialog();
            return;
        }

        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (PrinterVo printer : list) {
            // Each list item carries its PrinterVo as data, which the click handler reads back by
            // position.
            itemList.add(new ListDialog.Item(printer.DepartName).setData(printer));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_tag_printer);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrinterVo printer = (PrinterVo) itemList.get(position).data;
                mPrinter = printer;
                mPrinterText.setText(printer.DepartName);
            }
        }).show();
    }

    /**
     * Adds a printer preset to the USB kitchen tag type. The printer returned by the setting
     * dialog becomes the current printer.
     */
    private void showTagPrinterAddDialog() {
        final PrinterSettingDialog dialog = new PrinterSettingDialog(mActivity);
        dialog.setTitle(R.string.add_printer);
        dialog.setPrinterType(PrinterTypeEnum.USB_KITCHEN_TAG);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<PrinterVo>() {
            @Override
            public void onSetting(PrinterVo printer) {
                mPrinter = printer;
                mPrinterText.setText(printer.DepartName);
            }
        });
    }

    /**
     * Does nothing when the goods have no units. Goods whose goodsType is "clothing" get the SKU
     * dialog; all others get a plain list.
     */
    private void showUnitSelectDialog() {
        if (CheckUtils.isEmpty(mData.menuUnitList)) {
            return;
        }
        if (CheckUtils.isEquals(mData.goodsType, "clothing")) {
            showClothingSkuSelectDialog(mData);
        } else {
            showCommonSkuSelectDialog(mData);
        }
    }

    private void showCommonSkuSelectDialog(final MenuVo menu) {
        List<ListDialog.Item> list = new ArrayList<ListDialog.Item>();
        for (MenuUnitVo vo : menu.menuUnitList) {
            // The label is the unit name followed by the unit's MenuPrice1 formatted by
            // ParseUtils.decimal2.
            String name = CommUtils.getMenuUnitName(vo) + ParseUtils.decimal2(vo.MenuPrice1);
            list.add(new ListDialog.Item(name));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.title_select_menu_unit);
        dialog.setData(list);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list was built in menuUnitList order, so the clicked position is also the
                // unit's index.
                MenuUnitVo vo = menu.menuUnitList.get(position);
                updateUnitView(vo, true);
            }
        }).show();
    }

    private void showClothingSkuSelectDialog(MenuVo vo) {
        final ClothingSkuSelectDialog dialog = new ClothingSkuSelectDialog(mActivity);
        dialog.setTitle(R.string.title_select_menu_unit);
        dialog.setIsShowStock(false);
        dialog.setData(vo.menuUnitList);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<MenuUnitVo>() {
            @Override
            public void onSetting(MenuUnitVo vo) {
                updateUnitView(vo, true);
            }
        });
    }

    /**
     * Fills the unit, barcode and prices from one unit. The barcode is looked up by the name just
     * written into mUnitEdit, so the unit text must be set first. Pass false when the caller
     * schedules its own render.
     */
    private void updateUnitView(MenuUnitVo vo, boolean isUpdateDelay) {
        mUnitEdit.setText(CommUtils.getMenuUnitName(vo));

        String barcode = CommUtils.getBarcode(mData, mUnitEdit.getText().toString());
        mBarcodeEdit.setText(CheckUtils.isEmpty(barcode) ? "" : barcode);

        mPriceEdit.setText(ParseUtils.parseDouble(vo.MenuPrice1));
        mMemberPriceEdit.setText(ParseUtils.parseDouble(vo.MenuPrice3));

        if (isUpdateDelay) {
            updatePrintBitmapDelay();
        }
    }

    /**
     * Each of the three setData overloads only picks a config and ends in setData(MenuVo,
     * PriceModelConfigVo).
     */
    @Override
    public void setData(MenuVo data) {
        PriceModelConfigVo config = GoodsTagModelManager.getInstance()
                .getDefaultPriceModelConfigVo();
        setData(data, config);
    }

    public void setData(MenuVo data, String tagModel) {
        PriceModelConfigVo config = GoodsTagModelManager.getInstance()
                .getPriceModelConfigVo(tagModel);
        setData(data, config);
    }

    /**
     * super.setData runs first because updateView and the renders read mData, for example its
     * menuPropertyList.
     */
    public void setData(MenuVo data, PriceModelConfigVo modelConfig) {
        super.setData(data);
        updateView(data, modelConfig);
    }

    public PriceModelConfigVo getModelConfig() {
        return mModelConfig;
    }

    /**
     * mModelConfig is assigned before branching because the visibility helpers read it rather than
     * the parameter.
     */
    private void updateView(MenuVo data, PriceModelConfigVo modelConfig) {
        mModelConfig = modelConfig;
        if (CommUtils.isLocalLabelTempalte(modelConfig.modelType)) {
            updateLocalTemplateView(data, modelConfig);
        } else {
            updateOnlineTemplateView(data, modelConfig);
        }
    }

    private void updateLocalTemplateView(MenuVo data, PriceModelConfigVo modelConfig) {
        StorePriceTagModelConfig config = modelConfig.config;

        // Resets the field rows and then shows the ones the local template uses.
        updateVisibleViewWithLocal();

        mModelPreviewText.setText(modelConfig.name + ResUtils.getString(R.string.preview));
        mModelTypeText.setText(modelConfig.name);
        mGoodsNameEdit.setText(CheckUtils.isEmpty(data.MenuName) ? "" : data.MenuName);
        mArticleNumberEdit.setText(CheckUtils.isEmpty(data.articleNumber) ? "" : data.articleNumber);
        // A zero price is shown as empty text so the field's hint appears.
        mPriceEdit.setText(data.MenuPrice1 == 0 ? "" : ParseUtils.decimal2(data.MenuPrice1));
        mMemberPriceEdit.setText(data.MenuPrice3 == 0 ? "" : ParseUtils.decimal2(data.MenuPrice3));

        mMenuNameSelectImage.setSelected(config.isShowMenuName);
        mMenuUnitSelectImage.setSelected(config.isShowMenuUnit);
        mPriceSelectImage.setSelected(config.isShowPrice);
        mMemberPriceSelectImage.setSelected(config.isShowMemberPrice);
        mBarcodeSelectImage.setSelected(config.isShowBarcode);
        mArticleNumberSelectImage.setSelected(config.isShowArticleNumber);

        // Without a unit list the field uses MenuUnit. Otherwise the first unit is used, and
        // updateUnitView overwrites the barcode and prices set above. showUnitView then sets the
        // unit row from whether a unit exists, which replaces the template-driven visibility.
        if (CheckUtils.isEmpty(data.menuUnitList)) {
            mUnitEdit.setText(CheckUtils.isEmpty(data.MenuUnit) ? "" : CommUtils
                    .getMenuUnitName2(data));
            showUnitView(!CheckUtils.isEmpty(data.MenuUnit));
        } else {
            MenuUnitVo vo = data.menuUnitList.get(0);
            mUnitEdit.setText(CommUtils.getMenuUnitName(vo));
            updateUnitView(vo, false);
            showUnitView(!CheckUtils.isEmpty(vo.MenuUnit));
        }

        // The next-unit arrow appears only when there are at least two units.
        mUnitNextText.setVisibility(CheckUtils.isEmpty(data.menuUnitList)
                || data.menuUnitList.size() == 1 ? View.GONE : View.VISIBLE);

        // The barcode is recomputed from whatever unit name is now in the field.
        String barcode = CommUtils.getBarcode(data, mUnitEdit.getText().toString());
        mBarcodeEdit.setText(CheckUtils.isEmpty(barcode) ? "" : barcode);
        mPrintNumberEdit.setText(String.valueOf(config.printNumber));

        // The printer comes from the saved printerId and falls back to the default tag printer; it
        // may still end up null.
        mPrinter = PrinterCache.getPrinter(config.printerId);
        if (mPrinter == null) {
            mPrinter = PrinterCache.getDefaultTagPrinter();
        }
        mPrinterText.setText(mPrinter == null ? "" : mPrinter.DepartName);

        // These are the config's own objects, updated in place from the menu properties and then
        // shared with the adapter, so edits in the rows change the config directly.
        List<TagModelFixContent> fixContentList = modelConfig.fixContentList;
        mAdapter.clear();
        mAdapter.setEnableTitleEdit(true);
        if (!CheckUtils.isEmpty(fixContentList)) {
            mItemListView.setVisibility(View.VISIBLE);
            mItemListLine.setVisibility(View.VISIBLE);
            updateTagModelFixContent(fixContentList, mData.menuPropertyList);
            mAdapter.addAll(fixContentList);
        } else {
            mItemListView.setVisibility(View.GONE);
            mItemListLine.setVisibility(View.GONE);
        }

        // This replaces the one-second renders queued by the setText calls above with a single
        // render after 500 ms.
        updatePrintBitmapDelay(500);
    }

    private void showUnitView(boolean isShow) {
        mUnitLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mUnitLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Same flow as the local branch, with three differences: the print number is always reset to
     * 1, an already chosen printer is kept without a printerId lookup, and title editing in the
     * rows is turned off.
     */
    private void updateOnlineTemplateView(MenuVo data, PriceModelConfigVo modelConfig) {
        updateVisibleViewWithOnline();

        mModelPreviewText.setText(modelConfig.name + ResUtils.getString(R.string.preview));
        mModelTypeText.setText(modelConfig.name);
        mGoodsNameEdit.setText(CheckUtils.isEmpty(data.MenuName) ? "" : data.MenuName);
        mArticleNumberEdit.setText(CheckUtils.isEmpty(data.articleNumber) ? "" : data.articleNumber);
        mPriceEdit.setText(data.MenuPrice1 == 0 ? "" : ParseUtils.decimal2(data.MenuPrice1));
        mMemberPriceEdit.setText(data.MenuPrice3 == 0 ? "" : ParseUtils.decimal2(data.MenuPrice3));

        StorePriceTagModelConfig config = modelConfig.config;
        mMenuNameSelectImage.setSelected(config.isShowMenuName);
        mMenuUnitSelectImage.setSelected(config.isShowMenuUnit);
        mPriceSelectImage.setSelected(config.isShowPrice);
        mMemberPriceSelectImage.setSelected(config.isShowMemberPrice);
        mBarcodeSelectImage.setSelected(config.isShowBarcode);
        mArticleNumberSelectImage.setSelected(config.isShowArticleNumber);

        if (CheckUtils.isEmpty(data.menuUnitList)) {
            mUnitEdit.setText(CheckUtils.isEmpty(data.MenuUnit) ? "" : CommUtils
                    .getMenuUnitName2(data));
            showUnitView(!CheckUtils.isEmpty(data.MenuUnit));
        } else {
            MenuUnitVo vo = data.menuUnitList.get(0);
            mUnitEdit.setText(CommUtils.getMenuUnitName(vo));
            updateUnitView(vo, false);
            showUnitView(!CheckUtils.isEmpty(vo.MenuUnit));
        }

        mUnitNextText.setVisibility(CheckUtils.isEmpty(data.menuUnitList)
                || data.menuUnitList.size() == 1 ? View.GONE : View.VISIBLE);

        String barcode = CommUtils.getBarcode(data, mUnitEdit.getText().toString());
        mBarcodeEdit.setText(CheckUtils.isEmpty(barcode) ? "" : barcode);
        mPrintNumberEdit.setText(String.valueOf(1));

        if (mPrinter == null) {
            mPrinter = PrinterCache.getDefaultTagPrinter();
        }
        mPrinterText.setText(mPrinter == null ? "" : mPrinter.DepartName);

        List<TagModelFixContent> fixContentList = modelConfig.fixContentList;
        mAdapter.clear();
        mAdapter.setEnableTitleEdit(false);
        if (!CheckUtils.isEmpty(fixContentList)) {
            mItemListView.setVisibility(View.VISIBLE);
            mItemListLine.setVisibility(View.VISIBLE);
            updateTagModelFixContent(fixContentList, mData.menuPropertyList);
            mAdapter.addAll(fixContentList);
        } else {
            mItemListView.setVisibility(View.GONE);
            mItemListLine.setVisibility(View.GONE);
        }

        updatePrintBitmapDelay(500);
    }

    /**
     * Builds a map from property title to content. Each fixed item's text becomes
     * ParseUtils.parseDefault of the property with the same title and the item's current text.
     * When two properties share a title the later one wins; for example ("Origin","A") then
     * ("Origin","B") gives B.
     */
    private void updateTagModelFixContent(List<TagModelFixContent> fixContentList,
            List<StoreMenuProperty> menuPropertyList) {
        if (CheckUtils.isEmpty(fixContentList) || CheckUtils.isEmpty(menuPropertyList)) {
            return;
        }

        Map<String, String> menuPropertyMap = new HashMap<String, String>();
        for (StoreMenuProperty vo : menuPropertyList) {
            menuPropertyMap.put(vo.title, vo.content);
        }
        for (int i = 0; i < fixContentList.size(); i++) {
            TagModelFixContent vo = fixContentList.get(i);
            vo.text = ParseUtils.parseDefault(menuPropertyMap.get(vo.title), vo.text);
        }
    }

    /**
     * Hides every optional row and restores the default labels, so rows from a previous template
     * never stay visible. It then shows rows for each key the template uses. If the template has
     * no items, every row stays hidden.
     */
    private void updateVisibleViewWithLocal() {
        mUnitLayout.setVisibility(View.GONE);
        mUnitLine.setVisibility(View.GONE);
        mPriceAndMemberLayout.setVisibility(View.GONE);
        mPriceAndMemberLine.setVisibility(View.GONE);
        mPriceLayout.setVisibility(View.GONE);
        mMemberLayout.setVisibility(View.GONE);
        mBarcodeAndNumberLayout.setVisibility(View.GONE);
        mBarcodeAndNumberLine.setVisibility(View.GONE);
        mBarcodeLayout.setVisibility(View.GONE);
        mArticleNumberLayout.setVisibility(View.GONE);
        mArticleNumberIndex.setText(R.string.goods_number);
        mArticleNumberIndex.setHint(R.string.input_article_number);
        mUnitIndex.setText(R.string.unit);

        PrintGoodsTagModelVo item = GoodsTagModelManager.getInstance()
                .getPrintGoodsTagModelVo(mModelConfig.modelType);
        LabelPriceTagModelEnum labelModelEnum = LabelPriceTagModelEnum.get(mModelConfig.modelType);

        if (item == null || CheckUtils.isEmpty(item.itemList)) {
            return;
        }
        for (PrintGoodsTagModelItemVo vo : item.itemList) {
            // The unit, colour and size keys all show the single unit row.
            if (CheckUtils.isOrEquals(vo.key, "goodsUnit", "goodsColor", "goodsSize")) {
                mUnitLayout.setVisibility(View.VISIBLE);
                mUnitLine.setVisibility(View.VISIBLE);
            } else if (CheckUtils.isEquals(vo.key, "goodsPrice")) {
                mPriceAndMemberLayout.setVisibility(View.VISIBLE);
                mPriceAndMemberLine.setVisibility(View.VISIBLE);
                mPriceLayout.setVisibility(View.VISIBLE);
            } else if (CheckUtils.isEquals(vo.key, "memberPrice")) {
                mPriceAndMemberLayout.setVisibility(View.VISIBLE);
                mPriceAndMemberLine.setVisibility(View.VISIBLE);
                mMemberLayout.setVisibility(View.VISIBLE);
            } else if (CheckUtils.isEquals(vo.key, "barcode")) {
                mBarcodeAndNumberLayout.setVisibility(View.VISIBLE);
                mBarcodeAndNumberLine.setVisibility(View.VISIBLE);
                mBarcodeLayout.setVisibility(View.VISIBLE);
            } else if (CheckUtils.isEquals(vo.key, "articleNumber")) {
                mBarcodeAndNumberLayout.setVisibility(View.VISIBLE);
                mBarcodeAndNumberLine.setVisibility(View.VISIBLE);
                mArticleNumberLayout.setVisibility(View.VISIBLE);
            }
        }
        // Only the PRICE_4060_3 template relabels the article-number and unit rows.
        if (labelModelEnum == LabelPriceTagModelEnum.PRICE_4060_3) {
            mArticleNumberIndex.setText(R.string.model);
            mArticleNumberIndex.setHint(R.string.input_model_hint);
            mUnitIndex.setText(R.string.type2);
        }
    }

    /**
     * Online counterpart of updateVisibleViewWithLocal. It takes the keyClass of each page element
     * instead of template item keys and leaves every row hidden when there is no label or no
     * element.
     */
    private void updateVisibleViewWithOnline() {
        mUnitLayout.setVisibility(View.GONE);
        mUnitLine.setVisibility(View.GONE);
        mPriceAndMemberLayout.setVisibility(View.GONE);
        mPriceAndMemberLine.setVisibility(View.GONE);
        mPriceLayout.setVisibility(View.GONE);
        mMemberLayout.setVisibility(View.GONE);
        mBarcodeAndNumberLayout.setVisibility(View.GONE);
        mBarcodeAndNumberLine.setVisibility(View.GONE);
        mBarcodeLayout.setVisibility(View.GONE);
        mArticleNumberLayout.setVisibility(View.GONE);

        if (mModelConfig.label == null
                || CheckUtils.isEmpty(mModelConfig.label.page.elementList)) {
            return;
        }
        List<PageElement> elementList = mModelConfig.label.page.elementList;
        for (PageElement vo : elementList) {
            if (CheckUtils.isOrEquals(vo.keyClass, PageElementKeyClassEnum.MENU_UNIT.getId(),
                    PageElementKeyClassEnum.MENU_COLOR.getId(),
                    PageElementKeyClassEnum.MENU_SIZE.getId())) {
                mUnitLayout.setVisibility(View.VISIBLE);
                mUnitLine.setVisibility(View.VISIBLE);
            } else if (CheckUtils.isEquals(vo.keyClass, PageElementKeyClassEnum.PRICE.getId())) {
                mPriceAndMemberLayout.setVisibility(View.VISIBLE);
                mPriceAndMemberLine.setVisibility(View.VISIBLE);
                mPriceLayout.setVisibility(View.VISIBLE);
            } else if (CheckUtils.isEquals(vo.keyClass, PageElementKeyClassEnum.MEMBER_PRICE
                    .getId())) {
                mPriceAndMemberLayout.setVisibility(View.VISIBLE);
                mPriceAndMemberLine.setVisibility(View.VISIBLE);
                mMemberLayout.setVisibility(View.VISIBLE);
            } else if (CheckUtils.isEquals(vo.keyClass, PageElementKeyClassEnum.BARCODE.getId())) {
                mBarcodeAndNumberLayout.setVisibility(View.VISIBLE);
                mBarcodeAndNumberLine.setVisibility(View.VISIBLE);
                mBarcodeLayout.setVisibility(View.VISIBLE);
            } else if (CheckUtils.isEquals(vo.keyClass, PageElementKeyClassEnum.SALE_NUM.getId())) {
                mBarcodeAndNumberLayout.setVisibility(View.VISIBLE);
                mBarcodeAndNumberLine.setVisibility(View.VISIBLE);
                mArticleNumberLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Switches to batch mode. Sample goods drive the preview, every input field is cleared and
     * disabled with an auto-read hint, the print count is hidden, and OK becomes a goods-selection
     * step.
     */
    public void useBatchPrintModel(PriceModelConfigVo modelConfig) {
        mIsBatchPrintModel = true;

        mOkButton.setText(R.string.goto_select_goods);

        // These sample values are what the preview shows; renders read mData when the batch flag
        // is set.
        MenuVo data = new MenuVo();
        data.MenuName = ResUtils.getString(R.string.goods_name);
        data.MenuUnit = ResUtils.getString(R.string.copies);
        data.MenuPrice1 = 10;
        data.MenuPrice3 = 9.5;
        data.articleNumber = "10001";
        data.barCodeList = Lists.newArrayList();

        StoreMenuBarCode bar = new StoreMenuBarCode();
        bar.barCode = "1001010101011";
        data.barCodeList.add(bar);

        // setData must run before the fields are cleared, because it fills them from the sample
        // data.
        setData(data, modelConfig.modelType);
        mGoodsNameEdit.setEnabled(false);
        mGoodsNameEdit.setHint(R.string.auto_read_goods);
        mGoodsNameEdit.setText("");

        mScanChangeButton.setVisibility(View.GONE);
        mChangeButton.setVisibility(View.GONE);

        mUnitEdit.setEnabled(false);
        mUnitEdit.setHint(R.string.auto_read_unit);
        mUnitEdit.setText("");
        mUnitNextText.setVisibility(View.GONE);

        mBarcodeEdit.setEnabled(false);
        mBarcodeEdit.setHint(R.string.auto_read_barcode);
        mBarcodeEdit.setText("");

        mArticleNumberEdit.setEnabled(false);
        mArticleNumberEdit.setHint(R.string.auto_read_article_number);
        mArticleNumberEdit.setText("");

        mPriceEdit.setEnabled(false);
        mPriceEdit.setHint(R.string.auto_read_price);
        mPriceEdit.setText("");

        mMemberPriceEdit.setEnabled(false);
        mMemberPriceEdit.setHint(R.string.auto_read_member_price);
        mMemberPriceEdit.setText("");

        mPrintNumberIndex.setVisibility(View.GONE);
        mPrintNumberEdit.setVisibility(View.GONE);

        mTipsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Local model types use GoodsTagModelManager rendering; all others use LabelTemplateManager.
     */
    private void updatePrintBitmap() {
        if (CommUtils.isLocalLabelTempalte(mModelConfig.modelType)) {
            updateLocalTemplatePrintBitmap();
        } else {
            updateOnlineTemplatePrintBitmap();
        }
    }

    /**
     * Reads the six fields, or mData in batch mode, and syncs the config. It then renders the full
     * bitmap, derives the preview for the template type, and stores both.
     */
    private void updateLocalTemplatePrintBitmap() {
        String goodsName = mGoodsNameEdit.getText().toString();
        String unitName = mUnitEdit.getText().toString();
        String barCode = mBarcodeEdit.getText().toString();
        String priceText = mPriceEdit.getText().toString();
        String memberPriceText = mMemberPriceEdit.getText().toString();
        String articleNumber = mArticleNumberEdit.getText().toString();

        if (mIsBatchPrintModel) {
            goodsName = mData.MenuName;
            unitName = mData.MenuUnit;
            // A null unit name is passed here because batch sample data has no unit selection.
            barCode = CommUtils.getBarcode(mData, null);
            priceText = String.valueOf(mData.MenuPrice1);
            memberPriceText = String.valueOf(mData.MenuPrice3);
            articleNumber = mData.articleNumber;
        }

        // The config must be synced first, because the render reads mModelConfig.config for the
        // flags, print number and fixed content.
        updateModelConfig();

        PrintPriceTagModelVo vo = new PrintPriceTagModelVo();
        vo.name = goodsName;
        vo.unitName = unitName;
        vo.barcode = barCode;
        // Prices are parsed back from the field text, so typing in the field changes the rendered
        // price.
        vo.price = ParseUtils.parseDouble(priceText);
        vo.memberPrice = ParseUtils.parseDouble(memberPriceText);
        vo.articleNumber = articleNumber;

        vo.storeLogoPath = StoreImageManager.getInstance().getLocalImageUrl();
        vo.storeName = StoreCache.getStoreName();
        vo.printNumber = mModelConfig.config.printNumber;
        vo.modelConfig = mModelConfig.config;
        vo.printerConfig = mPrinter == null ? null : mPrinter.printerConfig;

        Bitmap bitmap = mGoodsTagModelManager.parseToBitmap(vo);
        Bitmap showBitmap = mGoodsTagModelManager.parseToShowBitmap(mActivity, bitmap,
                LabelPriceTagModelEnum.get(mModelConfig.config.modelType));
        // The new preview is set before the old bitmaps are recycled, so the view never draws a
        // recycled bitmap.
        mImageView.setImageBitmap(showBitmap);

        if (mBaseBitmap != null) {
            mBaseBitmap.recycle();
            mBaseBitmap = null;
        }

        if (mShowBitmap != null) {
            mShowBitmap.recycle();
            mShowBitmap = null;
        }

        mBaseBitmap = bitmap;
        mShowBitmap = showBitmap;
    }

    /**
     * Fills a LabelData from the fields, or from mData in batch mode, and lets
     * LabelTemplateManager fill mModelConfig's label. It then turns the label's view into a bitmap
     * that serves as both preview and print source.
     */
    private void updateOnlineTemplatePrintBitmap() {
        String goodsName = mGoodsNameEdit.getText().toString();
        String unitName = mUnitEdit.getText().toString();
        String barCode = mBarcodeEdit.getText().toString();
        String priceText = mPriceEdit.getText().toString();
        String memberPriceText = mMemberPriceEdit.getText().toString();
        String articleNumber = mArticleNumberEdit.getText().toString();

        if (mIsBatchPrintModel) {
            goodsName = mData.MenuName;
            unitName = mData.MenuUnit;
            barCode = CommUtils.getBarcode(mData, null);
            priceText = String.valueOf(mData.MenuPrice1);
            memberPriceText = String.valueOf(mData.MenuPrice3);
            articleNumber = mData.articleNumber;
        }

        updateModelConfig();

        LabelData data = new LabelData();
        data.menuName = goodsName;
        data.barcode = barCode;
        data.unit = unitName;
        data.articleNumber = articleNumber;
        data.price = ParseUtils.parseDouble(priceText);
        data.memberPrice = ParseUtils.parseDouble(memberPriceText);
        data.storeName = StoreCache.getStoreName();
        // Menu properties come from mData even outside batch mode.
        data.menuPropertyMap = mData.getMenuPropertyMap();

        LabelTemplateManager.getInstance().fillingLabel(data, mModelConfig);
        // The isRecycled check skips a second recycle of a bitmap that was already freed.
        if (mPrintBitmap != null && !mPrintBitmap.isRecycled()) {
            mPrintBitmap.recycle();
            mPrintBitmap = null;
        }
        mPrintBitmap = ViewUtils.viewToBitmap(LabelTemplateManager.getInstance().parseToView(
                mModelConfig.label));
        mImageView.setImageBitmap(mPrintBitmap);
    }

    /**
     * Copies the print number, printer id and adapter rows into mModelConfig, then serializes the
     * rows to fixContentArrayJson. It returns early when config is null. Non-empty texts are
     * appended to each row's history: ["a"…"f"] plus "g" becomes ["b"…"g"], and a text already
     * present is left out.
     */
    private void updateModelConfig() {
        if (mModelConfig.config == null) {
            return;
        }

        mModelConfig.config.printNumber = ParseUtils.parseInt(mPrintNumberEdit.getText().toString());
        mModelConfig.config.printerId = mPrinter == null ? null : mPrinter.DepartID;
        List<TagModelFixContent> list = mAdapter.getList();
        mModelConfig.fixContentList = list;
        for (TagModelFixContent vo : list) {
            if (CheckUtils.isEmpty(vo.text)) {
                continue;
            }
            if (vo.recordList == null) {
                vo.recordList = Lists.newArrayList();
            }
            if (vo.recordList.contains(vo.text)) {
                continue;
            }
            // This runs on every debounced render, so a partly typed text may also be recorded if
            // the debounce fires mid-typing.
            if (vo.recordList.size() >= RECORD_LENGTH) {
                vo.recordList.remove(0);
            }
            vo.recordList.add(vo.text);
        }

        mModelConfig.config.fixContentArrayJson = JsonUtils.to(list);
    }

    /**
     * Requires a printer and a print number other than zero. The bitmap is rendered at once when
     * none exists yet or a debounced render is still pending, so the latest edits are printed.
     */
    private void doPrintButtonClick() {
        if (mPrinter == null) {
            BDStatManager.getInstance().event(BaiduEventEnum.LABEL_MODEL_TOAST_COUNT);
            ToastUtils.show(R.string.select_tag_printer);
            return;
        }

        final int printNumber = ParseUtils.parseInt(mPrintNumberEdit.getText().toString());
        if (printNumber == 0) {
            ToastUtils.show(R.string.input_print_number);
            return;
        }

        if (CommUtils.isLocalLabelTempalte(mModelConfig.modelType)) {
            // mBaseBitmap stays null until the first debounced render has run, and a render still
            // waiting on the debounce would miss the latest edits, so both render synchronously here.
            if (mBaseBitmap == null || mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
                updatePrintBitmap();
            }

            // The previous print bitmap is recycled before a new one is derived from mBaseBitmap.
            if (mPrintBitmap != null) {
                mPrintBitmap.recycle();
                mPrintBitmap = null;
            }
            mPrintBitmap = GoodsTagModelManager.getInstance().parseToPrintBitmap(mBaseBitmap);
            startPrint(mPrintBitmap, printNumber);
        } else {
            if (mPrintBitmap == null || mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
                updatePrintBitmap();
            }
            // startPrint receives a bitmap made from mPrintBitmap by Bitmap.createBitmap rather
            // than the field itself.
            Bitmap bitmap = Bitmap.createBitmap(mPrintBitmap);
            startPrint(bitmap, printNumber);
        }
    }

    /**
     * Shows a loading state and prints on a background task. Page width and height (rounded, so
     * 40.4 gives 40 and 40.5 gives 41) and the gap come from the template. Any exception becomes a
     * failed Result carrying its message. On success the config is saved; on failure the message
     * is shown in a toast.
     */
    private void startPrint(final Bitmap bitmap, final int printNumber) {
        mActivity.showLoading(R.string.loading_print, false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // A PrinterConfig is built from the printer's stored config and then given the
                // template's page size and gap.
                PrinterConfig config = MappingUtils.mapping(mPrinter.printerConfig,
                        PrinterConfig.class);
                config.pagerWidth = Math.round(mModelConfig.w);
                config.pagerHeight = Math.round(mModelConfig.h);
                config.gap = mModelConfig.gap;

                IPrinter printer = PrinterFactory.newPrinter(config);
                try {
                    // A negative count skips the connect and print calls but still returns
                    // success, so the config is saved.
                    if (printNumber > 0) {
                        printer.connect();
                        printer.setNumber(printNumber);
                        printer.printBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return ResultHelper.failed(e.getMessage());
                } finally {
                    // disconnect runs in every case: after a print, after an exception, and when
                    // printing was skipped.
                    printer.disconnect();
                }
                return ResultHelper.success();
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    saveModelConfig();
                }
            }
        });
    }

    /**
     * Syncs the form into the config and persists it. An MException is only logged, so a failed
     * save gives the user no message.
     */
    private void saveModelConfig() {
        if (mModelConfig.config == null) {
            return;
        }
        updateModelConfig();

        try {
            mConfigController.savePriceTagModelConfig(mModelConfig.config);
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_goods_tag_model;
    }

}

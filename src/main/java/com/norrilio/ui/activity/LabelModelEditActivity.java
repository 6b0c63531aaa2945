/*
 * Edits a label print template on screen: a page view and one child view per label element sit in
 * mLabelContainer, and each view carries its PageElement as its tag, which drags and the two
 * attribute panels change in place. Panel edits are debounced through mHandler, which re-renders
 * the edited view and pushes an OperateRecord onto the undo stack; undo and redo move those
 * records between mRevokeStack and mRecoverStack and apply their snapshots. Saving collects the
 * tags of the children after index 0 into a Label and passes a StoreLabelPrintTemplate to the
 * controller on a background task, adding when no label was passed in and updating otherwise.
 * Printing builds the same Label, fills it through LabelTemplateManager and sends its bitmap to
 * the default tag printer. Setup runs in a fixed order: intent data, panels, element list, page
 * view, then the first layout pass sizes and draws everything.
 */
package com.norrilio.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.ILabelTemplateController;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreLabelPrintTemplate;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.LabelPrintTemplate;
import com.norrilio.support.labelTemplate.Label;
import com.norrilio.support.labelTemplate.LabelData;
import com.norrilio.support.labelTemplate.LabelTemplateManager;
import com.norrilio.support.labelTemplate.Page;
import com.norrilio.support.labelTemplate.PageElement;
import com.norrilio.support.labelTemplate.PageElementAlignEnum;
import com.norrilio.support.labelTemplate.PageElementCodeTextAtEnum;
import com.norrilio.support.labelTemplate.PageElementCodeTypeEnum;
import com.norrilio.support.labelTemplate.PageElementKeyClassEnum;
import com.norrilio.support.labelTemplate.PageElementKeyTypeEnum;
import com.norrilio.support.labelTemplate.PageElementNameEnum;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.LabelModelEditElementListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.entity.LabelModelEditElement;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ImageUtils;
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
import java.util.Stack;

/**
 * Child 0 of mLabelContainer is treated as the page view everywhere: saving, printing and relayout
 * all start at index 1, and a child count of one or less means the label has no elements yet.
 */
@SuppressWarnings("all")
public class LabelModelEditActivity extends BaseActivity {
    private static final int DEFAULT_PAGER_WIDTH = 40; //默认标签模板宽度(mm)
    private static final int DEFAULT_PAGER_HEIGHT = 30; //默认标签模板高度(mm)
    /**
     * Used only inside the background tasks of startAddTemplate and startUpdateTemplate.
     */
    @Autowired
    private ILabelTemplateController mLabelTemplateController;
    /**
     * Both panels are built in setupView and find their widgets through the activity, so they can
     * only be created after setContentView.
     */
    private ElementAttributesView mElementAttributesView;
    private PageAttributesView mPageAttributesView;

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mOkButton)
    private View mOkButton;
    @ViewId(R.id.mLabelContainer)
    private FrameLayout mLabelContainer;
    @ViewId(R.id.mPagerView)
    private FrameLayout mPagerView;
    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mDeleteButton)
    private View mDeleteButton;
    @ViewId(R.id.mRevokeButton)
    private View mRevokeButton;
    @ViewId(R.id.mRecoverButton)
    private View mRecoverButton;
    @ViewId(R.id.mPrintButton)
    private View mPrintButton;

    /**
     * Captured once in the first global layout callback; both are zero until then, and
     * updatePagerView divides them by the page's pixel size.
     */
    private int mLabelContainerWidth; //标签模型父容器宽度
    private int mLabelContainerHeight; //标签模型父容器高度
    /**
     * Written only by updatePagerView; element sizes are multiplied by it when drawn, and drag
     * positions are divided by it when turned back into millimetres.
     */
    private float mScaleRate = 1.0f; //标签模型容器缩放比例,即：实际毫米和屏幕像素之间的比例,映射变量

    /**
     * Message codes for mHandler. Every sender first removes pending messages with the same code,
     * so a burst of edits yields one update.
     */
    private static final int WHAT_UPDATE_PAGER_VIEW = 0; //更新标签模型容器视图
    private static final int WHAT_UPDATE_ELEMENT_VIEW = 1; //更新标签元素视图

    //处理View异步消息
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created on the main thread, so both branches may touch views
            // directly.
            if (msg.what == WHAT_UPDATE_PAGER_VIEW) {
                updatePagerView();

                // The literal 2 is OperateRecord.TYPE_UPDATE; pushing through pushRevokeStack(int,
                // View) also empties the redo stack, so a page edit cuts off any pending redo.
                pushRevokeStack(2, mPagerView);
            } else if (msg.what == WHAT_UPDATE_ELEMENT_VIEW) {
                // The view selected when the edit was posted, carried in msg.obj.
                View elementView = (View) msg.obj;

                // Redraw comes before the push so the record's snapshot is taken from the tag
                // after the edit.
                updateElementView(elementView);

                pushRevokeStack(2, elementView);
            }
        }
    };
    /**
     * Raw screen coordinates shared by every element's touch listener, which is sound because one
     * drag runs at a time: mLast* advances on each ACTION_MOVE, while mDown* keeps the press point
     * to tell a drag from a tap.
     */
    private int mLastX;
    private int mLastY;
    private int mDownX;
    private int mDownY;

    /**
     * Undo and redo stacks. A new edit recorded through pushRevokeStack(int, View) clears the redo
     * stack, while redo pushes back through pushRevokeStack(OperateRecord), which leaves it
     * intact.
     */
    private Stack<OperateRecord> mRevokeStack = new Stack<OperateRecord>();
    private Stack<OperateRecord> mRecoverStack = new Stack<OperateRecord>();
    private LabelModelEditElementListAdapter mAdapter;
    /**
     * Extra TAG_TEMPLATE; null means a new template. It supplies the title, the page name and the
     * id sent on update.
     */
    private LabelPrintTemplate mTemplate;
    /**
     * Extra KEY_LABEL; null means no elements to load and sends doOkButtonClick down the add path,
     * otherwise the update path.
     */
    private Label mLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_model_edit);

        // getIntentData must run first: setupPagerView reads mTemplate and mLabel, and rotated
        // elements must already be converted before updateLabelView draws them.
        getIntentData();
        setupView();
    }

    /**
     * Reads the two extras, sets the title, and rewrites each element rotated by 90 or 270 degrees
     * into the form the editor draws: an unrotated box that, turned about its own centre, covers
     * the stored box.
     */
    private void getIntentData() {
        mTemplate = (LabelPrintTemplate) getIntent().getSerializableExtra("TAG_TEMPLATE");
        mLabel = (Label) getIntent().getSerializableExtra("KEY_LABEL");

        if (mTemplate == null) {
            mTitleText.setText(R.string.add_label_template);
        } else {
            mTitleText.setText(R.string.update_label_template);
        }

        //调整标签元素宽度旋转和位置
        if (mLabel != null
                && mLabel.page != null
                && !CheckUtils.isEmpty(mLabel.page.elementList)) {
            // Elements at 0 or 180 degrees keep their stored geometry, since turning about the
            // centre leaves the same box.
            for (PageElement element : mLabel.page.elementList) {
                if (element.rotate != 90f
                        && element.rotate != 270f) {
                    continue;
                }

                // The shift keeps the box centre fixed while width and height swap. For x=5, y=5,
                // w=10, h=4 at 90 degrees: x becomes 5-(2-5)=8, y becomes 5+(2-5)=2, then w=4 and
                // h=10, and both boxes are centred at (10, 7).
                element.x = (float) UnitUtils.decimal2(element.x - (element.h / 2f - element.w / 2f));
                element.y = (float) UnitUtils.decimal2(element.y + (element.h / 2f - element.w / 2f));

                //交换宽高
                float w = element.w;
                // Swapped after x and y, because both shifts above read the original w and h.
                element.w = element.h;
                element.h = w;
            }
        }
    }

    /**
     * The attribute panels are created before setupPagerView, which points mPageAttributesView at
     * the page view; the listener from setupLabelContainer then waits for the first layout before
     * anything is drawn.
     */
    private void setupView() {
        setViewClick(mBackButton, mOkButton, mRevokeButton, mRecoverButton, mDeleteButton, mPrintButton);

        mPageAttributesView = new PageAttributesView(mActivity);
        mElementAttributesView = new ElementAttributesView(mActivity);

        setupListView();
        setupPagerView();
        setupLabelContainer();
    }

    /**
     * The container's size is only known after layout, so the first render waits for a global
     * layout callback.
     */
    private void setupLabelContainer() {
        mLabelContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so later layouts neither reset the page size nor add the loaded
                // elements a second time.
                mLabelContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                mLabelContainerWidth = mLabelContainer.getWidth();
                mLabelContainerHeight = mLabelContainer.getHeight();

                LogUtils.d("mLabelContainer: w:" + mLabelContainer.getWidth() + " h:" + mLabelContainer.getHeight());

                // updatePagerView must come first: it sets mScaleRate and the page translation
                // that the parse methods add to each element's position.
                updatePagerView();
                updateLabelView();
            }
        });
    }

    /**
     * Builds a view for each loaded element, adds it to the container and makes it draggable. No
     * undo record is pushed for these, so the first undo of a move on one of them finds no earlier
     * record for that view.
     */
    private void updateLabelView() {
        if (mLabel == null
                || mLabel.page == null
                || CheckUtils.isEmpty(mLabel.page.elementList)) {
            return;
        }

        for (PageElement element : mLabel.page.elementList) {
            View view = null;

            if (PageElementNameEnum.TEXT.getId().equals(element.name)) {
                view = parseTextToView(new TextView(mActivity), element, mScaleRate);
            } else if (PageElementNameEnum.BARCODE.getId().equals(element.name)) {
                view = parseBarcodeToView(new ImageView(mActivity), element, mScaleRate);
            } else if (PageElementNameEnum.QRCODE.getId().equals(element.name)) {
                view = parseQrcodeToView(new ImageView(mActivity), element, mScaleRate);
            }

            // An element whose name matches none of TEXT, BARCODE or QRCODE ends the whole loop,
            // so elements after it in the list are not added.
            if (view == null) {
                return;
            }

            //添加标签模型元素视图
            mLabelContainer.addView(view, view.getWidth(), view.getHeight());

            //设置View触摸监听
            setViewTouchListener(view);
        }
    }

    /**
     * 显示属性面板布局
     */
    private void showAttributesLayout(View view) {
        // The page view selects the page panel and any element view the element panel; delete is
        // enabled only while an element is the target.
        boolean pager = view == mPagerView;
        mPageAttributesView.show(pager);
        mElementAttributesView.show(!pager);
        mDeleteButton.setEnabled(!pager);
    }

    /**
     * 清除标签内元素选中状态
     */
    private void clearViewSelect() {
        // Includes child 0, the page view, which is never set selected elsewhere.
        for (int i = 0; i < mLabelContainer.getChildCount(); i++) {
            mLabelContainer.getChildAt(i).setSelected(false);
        }
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            doBackButtonClick();
        } else if (v == mOkButton) {
            doOkButtonClick();
        } else if (v == mPrintButton) {
            doPrintButtonClick();
        } else if (v == mRevokeButton) { //撤销
            doRevokeButtonClick();
        } else if (v == mRecoverButton) { //恢复
            doRecoverButtonClick();
        } else if (v == mDeleteButton) {
            doDeleteButtonClick();
        }
    }

    /**
     * Asks before leaving; confirming finishes without saving, so every change since the last save
     * is dropped.
     */
    private void doBackButtonClick() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.title_back);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.back);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    /**
     * Builds the Label from the tags of children 1 onward, in container order, and picks add or
     * update from whether a label was passed in.
     */
    private void doOkButtonClick() {
        // A single child is just the page view.
        if (mLabelContainer.getChildCount() <= 1) {
            ToastUtils.show(R.string.please_add_element);
            return;
        }

        PriceModelConfigVo config = new PriceModelConfigVo();
        // The page's PageElement keeps width and height in millimetres and the template name in
        // value.
        PageElement pagerElement = (PageElement) mPagerView.getTag();

        Label label = new Label();
        label.page = new Page();
        label.page.w = pagerElement.w;
        label.page.h = pagerElement.h;
        label.page.elementList = new ArrayList<PageElement>();

        // An id of 0 marks a template that has not been stored yet.
        config.id = mTemplate != null ? mTemplate.id : 0l;
        config.label = label;
        // The size string is the parsed width and height joined by '*'; an empty page name falls
        // back to that string followed by the tag_model resource text.
        config.size = String.format("%s*%s", ParseUtils.parseDouble(pagerElement.w), ParseUtils.parseDouble(pagerElement.h));
        config.name = CheckUtils.isEmpty(pagerElement.value) ? config.size + ResUtils.getString(R.string.tag_model) : pagerElement.value;
        config.w = pagerElement.w;
        config.h = pagerElement.h;

        PageElement element;
        // Starting at 1 skips the page view; position records the child index, which is the draw
        // order, starting at 1.
        for (int i = 1; i < mLabelContainer.getChildCount(); i++) {
            element = (PageElement) mLabelContainer.getChildAt(i).getTag();
            // These are the view tags themselves, so position is also written onto the objects the
            // editor keeps drawing from.
            element.position = i;

            label.page.elementList.add(element);
        }

        // mLabel, not mTemplate, decides the path, while startUpdateTemplate takes its id from
        // mTemplate.
        if (mLabel == null) {
            startAddTemplate(config);
        } else {
            startUpdateTemplate(config);
        }
    }

    /**
     * Runs the conversion and the controller call on a background task and reports the outcome in
     * onPostExecute; the loading dialog stays up until then.
     */
    private void startAddTemplate(final PriceModelConfigVo config) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // The new template gets name, size and a current timestamp; no id is set here.
                StoreLabelPrintTemplate template = new StoreLabelPrintTemplate();

                //设置标签模型属性
                template.name = config.name;
                template.size = config.size;
                template.lastUpdateTime = TimeUtils.nowDateTime();

                //设置标签模型
                Label label = new Label();
                label.version = config.label.version;
                label.page = new Page();
                label.page.w = config.label.page.w;
                label.page.h = config.label.page.h;
                label.page.corner = config.label.page.corner;
                // The conversion below runs on the list returned by MappingUtils.mappingList, not
                // on config's list, whose entries are the tags still drawn on screen.
                label.page.elementList = MappingUtils.mappingList(config.label.page.elementList, PageElement.class, false);

                if (!CheckUtils.isEmpty(label.page.elementList)) {
                    for (PageElement element : label.page.elementList) {
                        // x and y are taken while w and h are still in view form, and both new
                        // sizes are read into locals before either is written, so every getShow*
                        // call works on unchanged fields.
                        element.x = element.getShowX();
                        element.y = element.getShowY();
                        float w = element.getShowW();
                        float h = element.getShowH();
                        element.w = w;
                        element.h = h;
                    }
                }

                //设置标签预览
                label.preview = ImageUtils.bitmapToBase64WithHead(ImageUtils.getBitmap(ViewUtils.viewToBitmap(LabelTemplateManager.getInstance().parseToView(label)), 200, 200));
                // The same label is stored twice: as XML from LabelTemplateManager and as JSON.
                template.templateContent = LabelTemplateManager.getInstance().parseToXML(label);
                template.labelJson = JsonUtils.to(label);

                // Only MException is caught; it is turned into a Result by ResultHelper.result,
                // and onPostExecute shows that Result's message.
                try {
                    mLabelTemplateController.addStoreLabelPrintTemplate(template);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                // Loading is dismissed before either outcome; success finishes the activity with
                // RESULT_OK so the caller can reload its list.
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.operate_success);
                finish(RESULT_OK);
            }
        });
    }

    /**
     * Same steps as startAddTemplate, except that the template carries mTemplate's id and goes to
     * updateStoreLabelPrintTemplate.
     */
    private void startUpdateTemplate(final PriceModelConfigVo config) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                StoreLabelPrintTemplate template = new StoreLabelPrintTemplate();

                //设置标签模型属性
                template.id = mTemplate.id;
                template.name = config.name;
                template.size = config.size;
                template.lastUpdateTime = TimeUtils.nowDateTime();

                //设置标签模型
                Label label = new Label();
                label.version = config.label.version;
                label.page = new Page();
                label.page.w = config.label.page.w;
                label.page.h = config.label.page.h;
                label.page.corner = config.label.page.corner;
                label.page.elementList = MappingUtils.mappingList(config.label.page.elementList, PageElement.class, false);

                if (!CheckUtils.isEmpty(label.page.elementList)) {
                    for (PageElement element : label.page.elementList) {
                        element.x = element.getShowX();
                        element.y = element.getShowY();
                        float w = element.getShowW();
                        float h = element.getShowH();
                        element.w = w;
                        element.h = h;
                    }
                }

                //设置标签预览
                label.preview = ImageUtils.bitmapToBase64WithHead(ImageUtils.getBitmap(ViewUtils.viewToBitmap(LabelTemplateManager.getInstance().parseToView(label)), 200, 200));
                template.templateContent = LabelTemplateManager.getInstance().parseToXML(label);
                template.labelJson = JsonUtils.to(label);

                try {
                    mLabelTemplateController.updateStoreLabelPrintTemplate(template);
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

                ToastUtils.show(R.string.operate_success);
                finish(RESULT_OK);
            }
        });
    }

    /**
     * Prints one copy of the current layout on the default tag printer without saving anything,
     * reading the page and its elements the same way doOkButtonClick does.
     */
    private void doPrintButtonClick() {
        if (mLabelContainer.getChildCount() <= 1) {
            ToastUtils.show(R.string.please_add_element);
            return;
        }

        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // Without a default tag printer the task ends with a failed result whose message
                // becomes the toast.
                PrinterVo printerVo = PrinterCache.getDefaultTagPrinter();
                if (printerVo == null) {
                    return ResultHelper.failed("未发现打印机");
                }

                // Only label, w and h are set on this config; name, size and id play no part in
                // printing.
                PriceModelConfigVo config = new PriceModelConfigVo();
                PageElement pagerElement = (PageElement) mPagerView.getTag();

                Label label = new Label();
                label.page = new Page();
                label.page.w = pagerElement.w;
                label.page.h = pagerElement.h;
                label.page.elementList = new ArrayList<PageElement>();

                config.label = label;
                config.w = pagerElement.w;
                config.h = pagerElement.h;

                for (int i = 1; i < mLabelContainer.getChildCount(); i++) {
                    // Conversion runs on the PageElement returned by MappingUtils.mapping, as in
                    // the save path, with the same read-before-write order for w and h.
                    PageElement element = MappingUtils.mapping(mLabelContainer.getChildAt(i).getTag(), PageElement.class, false);
                    element.position = i;

                    //修正业务数据
                    element.x = element.getShowX();
                    element.y = element.getShowY();
                    float w = element.getShowW();
                    float h = element.getShowH();
                    element.w = w;
                    element.h = h;

                    label.page.elementList.add(element);
                }

                //模拟填充测试数据
                LabelData labelData = new LabelData();
                labelData.menuName = "测试商品名称";
                labelData.barcode = "12345678";
                labelData.unit = "白色";
                labelData.articleNumber = "AXL000010";
                labelData.price = 56;
                labelData.memberPrice = 45;
                labelData.storeName = StoreCache.getStoreName();
                // fillingLabel receives the data together with the config holding this label, so
                // the element values are filled in before the label is rendered.
                LabelTemplateManager.getInstance().fillingLabel(labelData, config);

                //打印标签模型
                Bitmap bitmap = ViewUtils.viewToBitmap(LabelTemplateManager.getInstance().parseToView(config.label));
                PrinterConfig printerConfig = MappingUtils.mapping(printerVo.printerConfig, PrinterConfig.class);
                // The printer takes whole page sizes, so a 40.6 mm width is rounded to 41.
                printerConfig.pagerWidth = Math.round(config.w);
                printerConfig.pagerHeight = Math.round(config.h);
                printerConfig.gap = config.gap;
                IPrinter iPrinter = PrinterFactory.newPrinter(printerConfig);

                // Any exception from connect, setNumber or printBitmap becomes a failed result
                // carrying the exception's message.
                try {
                    iPrinter.connect();
                    iPrinter.setNumber(1);
                    iPrinter.printBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    return ResultHelper.failed(e.getMessage());
                } finally {
                    // The finally block disconnects after both success and failure.
                    iPrinter.disconnect();
                }

                return ResultHelper.success();
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.print_success);
            }
        });
    }

    /**
     * 恢复
     */
    private void doRecoverButtonClick() {
        // An empty redo stack returns null and nothing happens.
        OperateRecord record = popRecoverStack();
        if (record == null) {
            return;
        }

        // Redo applies the record's own snapshot, and for ADD and DELETE the swapped action.
        accessOperateRecord(record, false);

        // Pushed back without clearing the redo stack, so a series of redos can continue.
        pushRevokeStack(record);
    }

    /**
     * 撤销
     */
    private void doRevokeButtonClick() {
        // Undo: restore the state before the record and move it onto the redo stack.
        OperateRecord record = popRevokeStack();
        if (record == null) {
            return;
        }

        // The record is already off the undo stack here, which accessOperateRecord relies on when
        // it searches that stack for the view's previous state.
        accessOperateRecord(record, true);

        pushRecoverStack(record);
    }

    /**
     * revoke is true for undo and false for redo. ADD and DELETE are each other's inverse, so redo
     * swaps them: redoing an add re-inserts the view, and redoing a delete removes it. MOVE and
     * UPDATE restore the state before the record on undo, and the record's snapshot on redo.
     */
    private void accessOperateRecord(OperateRecord record, boolean revoke) {
        // type becomes the action to carry out, which differs from the record's kind only for redo
        // of ADD or DELETE.
        int type = record.mType;
        if (record.mType == OperateRecord.TYPE_ADD && !revoke) {
            type = OperateRecord.TYPE_DELETE;
        } else if (record.mType == OperateRecord.TYPE_DELETE && !revoke) {
            type = OperateRecord.TYPE_ADD;
        }

        if (type == OperateRecord.TYPE_ADD) {
            // The view keeps its tag and touch listener while detached, so a later redo or undo
            // can add back the same view.
            mLabelContainer.removeView(record.mView);

            // If the removed view was the element panel's target, the target is cleared so later
            // edits and delete cannot reach a detached view, and the page panel is shown instead.
            if (mElementAttributesView.mElementView == record.mView) {
                mElementAttributesView.mElementView = null;
                mElementAttributesView.mPageElement = null;
                showAttributesLayout(mPagerView);
            }
        } else if (type == OperateRecord.TYPE_MOVE
                || type == OperateRecord.TYPE_UPDATE) {
            // A snapshot holds the state after its edit, so undo restores the view's previous record
            // still on the undo stack, and redo the record itself. A view with no earlier record
            // stays as it is. The values are copied into the view's live tag, the object that the
            // panels edit and the save reads.
            PageElement state = revoke ? null : record.mPageElement;
            // Walks down from the top of the undo stack; since the record itself was popped, the
            // first match for this view is its previous state.
            for (int i = mRevokeStack.size() - 1; revoke && state == null && i >= 0; i--) {
                if (mRevokeStack.get(i).mView == record.mView) {
                    state = mRevokeStack.get(i).mPageElement;
                }
            }
            MappingUtils.mappingObject(state, record.mView.getTag(), false);

            // Redraws the element at the restored geometry and style; its translation is
            // recomputed from x and y, so the drag offset follows too.
            updateElementView(record.mView);

            if (mElementAttributesView.mElementView == record.mView) {
                // Refreshes the panel fields only when this element is the selected one.
                mElementAttributesView.setElementView(record.mView);
            }
            // The page needs its panel fields reloaded and the whole container relaid out, because
            // its size drives mScaleRate and every element's position.
            if (record.mView == mPagerView) {
                mPageAttributesView.setElementView(mPagerView);
                updatePagerView();
            }
        } else if (type == OperateRecord.TYPE_DELETE) {
            // mViewIndex was recorded while the view was still in the container; if fewer children
            // exist now, the view goes to the end, since addView takes no index past the child
            // count.
            int index = record.mViewIndex > mLabelContainer.getChildCount() ? mLabelContainer.getChildCount() : record.mViewIndex;

            mLabelContainer.addView(record.mView, index);
            // Re-inserted views start unselected, and the element panel is not pointed back at
            // them.
            record.mView.setSelected(false);
        }
    }

    /**
     * 删除选中元素
     */
    private void doDeleteButtonClick() {
        // The target is null after the page view was chosen or after a delete, so the button then
        // does nothing.
        if (mElementAttributesView.mElementView == null) {
            return;
        }

        // Recorded before removal so indexOfChild still returns the view's slot; after removal it
        // would be -1.
        pushRevokeStack(OperateRecord.TYPE_DELETE, mElementAttributesView.mElementView);

        // The record keeps the view object, so undo adds back this same view with its tag and
        // touch listener.
        mLabelContainer.removeView(mElementAttributesView.mElementView);
        mElementAttributesView.mElementView = null;
        mElementAttributesView.mPageElement = null;
        // With no element target, the page panel is shown and delete is disabled again.
        showAttributesLayout(mPagerView);
    }

    private void setupPagerView() {
        // The page starts at the default 40 by 30 mm and takes the passed label's page size if
        // there is one.
        PageElement pageElement = new PageElement();
        pageElement.w = DEFAULT_PAGER_WIDTH;
        pageElement.h = DEFAULT_PAGER_HEIGHT;

        if (mTemplate != null) {
            // The template name goes into value, which the page panel edits as the name and
            // doOkButtonClick saves as it.
            pageElement.value = mTemplate.name;
        }

        if (mLabel != null) {
            pageElement.w = mLabel.page.w;
            pageElement.h = mLabel.page.h;
        }

        // This tag is the object mPageAttributesView edits and updatePagerView, doOkButtonClick
        // and doPrintButtonClick read.
        mPagerView.setTag(pageElement);

        mPagerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the page deselects every element and shows the page panel; the element
                // panel keeps its last target but is hidden.
                clearViewSelect();
                showAttributesLayout(v);
            }
        });

        // Must run before the first updatePagerView, which reads mPageAttributesView.mPageElement.
        mPageAttributesView.setElementView(mPagerView);
    }

    private void setupListView() {
        // The list holds section titles, user elements and one entry per system key class, built
        // by getElementList.
        mAdapter = new LabelModelEditElementListAdapter(mActivity, getElementList());

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LabelModelEditElement element = mAdapter.getItem(position);
                // Section title rows have no keyType, so tapping them adds nothing.
                if (CheckUtils.isEmpty(element.keyType)) {
                    return;
                }

                addElement(element);
            }
        });
    }

    /**
     * 添加标签元素
     */
    private void addElement(LabelModelEditElement element) {
        // Creates an element with its type's default size and font, draws it at the current scale,
        // adds it, records it for undo and selects it. name, keyType, keyClass and value come from
        // the list entry.
        PageElement pageElement = new PageElement();
        pageElement.name = element.keyName;
        pageElement.keyType = element.keyType;
        pageElement.keyClass = element.keyClass;
        pageElement.value = element.defaultValue;

        View view = null;
        if (PageElementNameEnum.TEXT.getId().equals(pageElement.name)) {

            //预置宽高间距
            pageElement.w = 30;
            pageElement.h = 6;
            pageElement.fontSize = 9f;

            view = parseTextToView(new TextView(mActivity), pageElement, mScaleRate);
        } else if (PageElementNameEnum.BARCODE.getId().equals(pageElement.name)) {

            //预置宽高间距
            pageElement.w = 35;
            pageElement.h = 8;
            pageElement.fontSize = 6;
            // Barcodes start with the CODE_128C id, centred, with text below; parseBarcodeToView
            // renders any id other than CODE_39 and EAN_13 as CODE_128.
            pageElement.codeType = PageElementCodeTypeEnum.CODE_128C.getId();
            pageElement.align = PageElementAlignEnum.CENTER.getId();
            pageElement.textAt = PageElementCodeTextAtEnum.BOTTOM.getId();

            view = parseBarcodeToView(new ImageView(mActivity), pageElement, mScaleRate);
        } else if (PageElementNameEnum.QRCODE.getId().equals(pageElement.name)) {

            //预置宽高间距
            pageElement.w = 10;
            pageElement.h = 10;

            view = parseQrcodeToView(new ImageView(mActivity), pageElement, mScaleRate);
        }

        // A name that none of the three types matches adds nothing and records nothing.
        if (view == null) {
            return;
        }

        //添加标签模型元素视图
        mLabelContainer.addView(view, view.getWidth(), view.getHeight());

        // ADD is pushed after addView so the record's index is the new view's slot.
        pushRevokeStack(OperateRecord.TYPE_ADD, view);
        // This MOVE record holds the starting geometry, which the first undo of a later drag or
        // panel edit restores.
        pushRevokeStack(OperateRecord.TYPE_MOVE, view);

        //设置View触摸监听
        setViewTouchListener(view);

        //默认选中新增的标签元素,并更新元素属性面板
        clearViewSelect();
        // Selecting also points the panels at the new element: showAttributesLayout shows the
        // element panel and setElementView loads this tag into it.
        view.setSelected(true);
        showAttributesLayout(view);
        mElementAttributesView.setElementView(view);
    }

    /**
     * 为标签元素设置触摸监听器
     */
    private void setViewTouchListener(View view) {
        // Drags change the view's translation and its tag's x and y; the listener is shared by new
        // and loaded elements.
        view.setClickable(true);
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.d("event:" + event);
                LogUtils.d(String.format("view: left:%s, right:%s, top:%s, bottom:%s", v.getLeft(), v.getRight(), v.getTop(), v.getBottom()));
                // Down selects, move drags, up records the move. Returning true consumes every
                // event, so the view's own onTouchEvent does not run.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because event.getX is relative to the
                        // view, and the view moves under the finger during a drag.
                        mLastX = (int) event.getRawX();
                        mLastY = (int) event.getRawY();
                        mDownX = mLastX;
                        mDownY = mLastY;

                        LogUtils.d("ACTION_DOWN last: x:" + mLastX + " y:" + mLastY);

                        //处理选中状态和属性面板显示隐藏
                        clearViewSelect();
                        // Selection and panel target change on every press, even when the press
                        // turns into a drag.
                        v.setSelected(true);
                        showAttributesLayout(v);
                        mElementAttributesView.setElementView(v);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // dx and dy are the finger's travel since the last event. From (300, 400)
                        // to (310, 395), translationX grows by 10 and translationY shrinks by 5.
                        int dx = (int) event.getRawX() - mLastX;
                        int dy = (int) event.getRawY() - mLastY;

                        float translationX = v.getTranslationX() + dx;
                        float translationY = v.getTranslationY() + dy;

                        v.setTranslationX(translationX);
                        v.setTranslationY(translationY);

                        // Advancing the last point makes each step a delta, so translation
                        // accumulates the whole drag.
                        mLastX = (int) event.getRawX();
                        mLastY = (int) event.getRawY();

                        LogUtils.d("ACTION_MOVE last: x:" + mLastX + " y:" + mLastY);

                        PageElement pageElement = (PageElement) v.getTag();
                        // Inverts the placement in the parse methods: subtract the page's
                        // translation, divide by mScaleRate, then convert pixels to millimetres,
                        // giving a position relative to the page's top-left corner.
                        pageElement.x = UnitUtils.pxToMM((translationX - mPagerView.getTranslationX()) / mScaleRate);
                        pageElement.y = UnitUtils.pxToMM((translationY - mPagerView.getTranslationY()) / mScaleRate);

                        // Updates the X and Y fields live during a drag, in the same getShow* form
                        // setElementView uses.
                        ViewUtils.setEditText(mElementAttributesView.mElementXEdit, ParseUtils.parseDouble(pageElement.getShowX()));
                        ViewUtils.setEditText(mElementAttributesView.mElementYEdit, ParseUtils.parseDouble(pageElement.getShowY()));
                        break;
                    case MotionEvent.ACTION_UP:
                        int upX = (int) event.getRawX();
                        int upY = (int) event.getRawY();

                        // Only a change between press and release records a move, so a tap to
                        // select adds no undo record and keeps the redo stack.
                        if (mDownX != upX || mDownY != upY) { //防误操作
                            pushRevokeStack(OperateRecord.TYPE_MOVE, v); //记录移动位置操作
                        }

                        break;
                }

                // Consuming ACTION_DOWN is what keeps the later MOVE and UP events coming to this
                // listener.
                return true;
            }
        });
    }

    /**
     * Two sections: user elements (TEXT, QRCODE, BARCODE with keyType USER), then one system
     * element per PageElementKeyClassEnum with keyType RENRERIA.
     */
    private List<LabelModelEditElement> getElementList() {
        List<LabelModelEditElement> elementList = new ArrayList<LabelModelEditElement>();

        // Title rows carry only a title; the list click skips them because their keyType is empty.
        LabelModelEditElement titleElement = new LabelModelEditElement();
        titleElement.title = ResUtils.getString(R.string.common_tool);
        elementList.add(titleElement);

        LabelModelEditElement element = new LabelModelEditElement();
        element.name = ResUtils.getString(R.string.label_text);
        element.defaultValue = ResUtils.getString(R.string.label_text);
        element.resId = R.mipmap.ic_launcher;
        element.keyName = PageElementNameEnum.TEXT.getId();
        element.keyType = PageElementKeyTypeEnum.USER.getId();
        elementList.add(element);

        element = new LabelModelEditElement();
        element.name = ResUtils.getString(R.string.label_qrcode);
        element.defaultValue = "http://www.labelshop.example";
        element.resId = R.mipmap.ic_launcher;
        element.keyName = PageElementNameEnum.QRCODE.getId();
        element.keyType = PageElementKeyTypeEnum.USER.getId();
        elementList.add(element);

        element = new LabelModelEditElement();
        element.name = ResUtils.getString(R.string.label_barcode);
        element.defaultValue = "12345678";
        element.resId = R.mipmap.ic_launcher;
        element.keyName = PageElementNameEnum.BARCODE.getId();
        element.keyType = PageElementKeyTypeEnum.USER.getId();
        elementList.add(element);

        titleElement = new LabelModelEditElement();
        titleElement.title = ResUtils.getString(R.string.system_tool);
        elementList.add(titleElement);

        // One row per key class, in the enum's declaration order.
        PageElementKeyClassEnum[] keyClasses = PageElementKeyClassEnum.values();
        for (PageElementKeyClassEnum enums : keyClasses) {
            element = new LabelModelEditElement();
            element.name = enums.getName();
            element.resId = R.mipmap.ic_launcher;
            // System rows are marked RENRERIA, which the parse methods draw in blue and
            // setElementView uses to show the type row.
            element.keyType = PageElementKeyTypeEnum.RENRERIA.getId();
            element.keyClass = enums.getId();
            element.defaultValue = enums.getDefaultValue();
            // The BARCODE key class is drawn as a barcode and every other key class as text.
            element.keyName = (enums == PageElementKeyClassEnum.BARCODE ? PageElementNameEnum.BARCODE :
                    PageElementNameEnum.TEXT).getId();

            elementList.add(element);
        }

        return elementList;
    }

    /**
     * 根据标签元素属性更新元素视图
     */
    private void updateElementView(View view) {
        // Re-renders in place with the view's existing params; the cast must match how the view
        // was built, a TextView for TEXT and an ImageView for both codes.
        PageElement element = (PageElement) view.getTag();

        // A tag whose name matches no branch, as for the page view, is left untouched.
        if (PageElementNameEnum.TEXT.getId().equals(element.name)) {
            parseTextToView((TextView) view, element, mScaleRate).postInvalidate();
        } else if (PageElementNameEnum.BARCODE.getId().equals(element.name)) {
            parseBarcodeToView((ImageView) view, element, mScaleRate).postInvalidate();
        } else if (PageElementNameEnum.QRCODE.getId().equals(element.name)) {
            parseQrcodeToView((ImageView) view, element, mScaleRate).postInvalidate();
        }
    }

    /**
     * 根据标签模型属性更新模型容器视图
     */
    private void updatePagerView() {

        // Fits the page into the container while keeping its aspect ratio, centres it, then moves
        // and resizes every element at the new scale.
        PageElement pageElement = mPageAttributesView.mPageElement;
        float pageWidth = pageElement.w;
        float pageHeight = pageElement.h;
        int pageWidthPx = UnitUtils.mmToPx(pageWidth);
        int pageHeightPx = UnitUtils.mmToPx(pageHeight);

        //计算标签模型容器在父容器中的缩放比例
        float rateX = (float) mLabelContainerWidth / pageWidthPx;
        // First tries filling the container's width; the same factor is applied to both sides so
        // the shape is kept.
        int pagerWidth = UnitUtils.toInt(pageWidthPx * rateX);
        int pagerHeight = UnitUtils.toInt(pageHeightPx * rateX);

        //计算标签模型容器在父容器中的缩放比例
        float rate;
        // Falls back to filling the height when the width fit is too tall. Example: in a 1000 by
        // 500 container, a page of 400 by 300 px scales by 2.5 to 1000 by 750; 750 exceeds 500, so
        // rateY = 500/300 ≈ 1.667 gives about 667 by 500.
        if (pagerHeight > mLabelContainerHeight) {
            float rateY = (float) mLabelContainerHeight / pageHeightPx;
            pagerWidth = UnitUtils.toInt(pageWidthPx * rateY);
            pagerHeight = UnitUtils.toInt(pageHeightPx * rateY);
            rate = rateY;
        } else {
            rate = rateX;
        }

        //记录标签模型容器缩放比例
        mScaleRate = rate;

        //标签模型容器在父容器中居中显示
        int pagerX = UnitUtils.toInt((double) (mLabelContainerWidth - pagerWidth) / 2);
        int pagerY = UnitUtils.toInt((double) (mLabelContainerHeight - pagerHeight) / 2);

        //更新标签模型容器布局参数
        mPagerView.getLayoutParams().width = pagerWidth;
        mPagerView.getLayoutParams().height = pagerHeight;
        mPagerView.setTranslationX(pagerX);
        mPagerView.setTranslationY(pagerY);
        // layout() gives the view its new size before the next layout pass, so getWidth and
        // getHeight already report it.
        mPagerView.layout(0, 0, pagerWidth, pagerHeight);
        mPagerView.postInvalidate();
        LogUtils.d("mPagerView:" + mPagerView.getWidth() + "x" + mPagerView.getHeight() + " x:" + pagerX + "  y:" + pagerY);

        //更新标签元素视图
        int viewCount = mLabelContainer.getChildCount();

        //标签模型容器中不存在元素视图,忽略更新
        if (viewCount <= 1) {
            return;
        }

        //遍历容器中的元素视图并更新视图位置和尺寸
        for (int i = 1; i < viewCount; i++) {
            // Same mapping as the parse methods: millimetres times mScaleRate, converted to
            // pixels, plus the page offset.
            View childView = mLabelContainer.getChildAt(i);
            PageElement element = (PageElement) childView.getTag();

            //转换元素宽高,以及字体大小的像素值
            int elementWidth = UnitUtils.mmToPx(element.w * mScaleRate);
            int elementHeight = UnitUtils.mmToPx(element.h * mScaleRate);
            // Font sizes are in points and scale with the page the same way sizes do.
            int elementFontSize = UnitUtils.ptToPx(element.fontSize * mScaleRate);

            // Only text views get a new font size here; barcode and QR images keep their old
            // bitmap until the next updateElementView redraws it at the new size.
            if (childView instanceof TextView) {
                ((TextView) childView).setTextSize(TypedValue.COMPLEX_UNIT_PX, elementFontSize);
            }

            // Rotation, text and style are not touched here; the next updateElementView reapplies
            // them.
            childView.setTranslationX(UnitUtils.mmToPx(element.x * mScaleRate) + pagerX);
            childView.setTranslationY(UnitUtils.mmToPx(element.y * mScaleRate) + pagerY);
            childView.getLayoutParams().width = elementWidth;
            childView.getLayoutParams().height = elementHeight;
            childView.layout(0, 0, elementWidth, elementHeight);
            childView.postInvalidate();
        }
    }

    /**
     * TEXT类型视图解析
     *
     * @param view  元素视图
     * @param scale 缩放比例
     */
    private View parseTextToView(TextView view, PageElement pageElement, float scale) {
        // Converts the element's millimetre geometry to pixels at this scale, offset by the page's
        // translation, then applies text, font size, style, alignment and effects to the TextView.
        int x = UnitUtils.mmToPx(pageElement.x * scale) + (int) mPagerView.getTranslationX();
        int y = UnitUtils.mmToPx(pageElement.y * scale) + (int) mPagerView.getTranslationY();
        int w = UnitUtils.mmToPx(pageElement.w * scale);
        int h = UnitUtils.mmToPx(pageElement.h * scale);
        int fontSize = UnitUtils.ptToPx(pageElement.fontSize * scale);

        // The tag makes this PageElement the view's model; drags, panels and saving all read and
        // write it.
        view.setTag(pageElement);
        view.setWidth(w);
        view.setHeight(h);
        // System (RENRERIA) fields are drawn blue and user elements black, on screen only.
        view.setTextColor(PageElementKeyTypeEnum.RENRERIA.getId().equals(pageElement.keyType) ?
                Color.BLUE : Color.BLACK);

        // A new view has no layout params yet, so its size comes from setWidth, setHeight and the
        // addView call; an existing view has its params resized instead.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = w;
            lp.height = h;
        }

        view.setTranslationX(x);
        view.setTranslationY(y);
        // rotate is in degrees and the view turns about its centre, which is why getIntentData
        // keeps rotated boxes centred.
        view.setRotation(pageElement.rotate);

        //设置文本
        view.setText(pageElement.value);

        //设置字体大小
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        //设置字体样式
        if (pageElement.fontBold && pageElement.fontItalic) {
            // Both flags select BOLD_ITALIC and neither selects NORMAL, so switching a style off
            // also clears it from the view.
            view.setTypeface(null, Typeface.BOLD_ITALIC);
        } else if (pageElement.fontBold) {
            view.setTypeface(null, Typeface.BOLD);
        } else if (pageElement.fontItalic) {
            view.setTypeface(null, Typeface.ITALIC);
        } else {
            view.setTypeface(null, Typeface.NORMAL);
        }

        //设置下划线和中划线效果
        if (pageElement.fontStrikeout && pageElement.fontUnderline) {
            // setFlags replaces the paint's whole flag set with exactly these decoration flags.
            view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG);
        } else if (pageElement.fontStrikeout && !pageElement.fontUnderline) {
            view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (!pageElement.fontStrikeout && pageElement.fontUnderline) {
            view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else {
            view.getPaint().setFlags(0);
        }

        //设置文本对齐效果
        if (PageElementAlignEnum.CENTER.getId().equals(pageElement.align)) {
            // Only the horizontal axis is set; an align other than CENTER or RIGHT, null included,
            // gives START.
            view.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (PageElementAlignEnum.RIGHT.getId().equals(pageElement.align)) {
            view.setGravity(Gravity.END);
        } else {
            view.setGravity(Gravity.START);
        }

        // blackR replaces the text colour chosen above with white.
        if (pageElement.blackR) {
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.BLACK);
        }

        // Mirror flips the view horizontally by turning it 180 degrees about its vertical axis.
        if (pageElement.mirror) {
            view.setRotationY(180);
        }

        // Sizing the view here lets addView read getWidth and getHeight as its params before any
        // layout pass.
        view.layout(0, 0, w, h);
        // Applied last, this background replaces any background set above.
        view.setBackgroundResource(R.drawable.bg_label_element);

        return view;
    }

    /**
     * BARCODE类型视图解析
     *
     * @param scale 缩放比例
     */
    private View parseBarcodeToView(ImageView view, PageElement pageElement, float scale) {
        // Same geometry as parseTextToView; the barcode is then drawn into a bitmap of the
        // element's pixel size.
        int x = UnitUtils.mmToPx(pageElement.x * scale) + (int) mPagerView.getTranslationX();
        int y = UnitUtils.mmToPx(pageElement.y * scale) + (int) mPagerView.getTranslationY();
        int w = UnitUtils.mmToPx(pageElement.w * scale);
        int h = UnitUtils.mmToPx(pageElement.h * scale);
        int fontSize = UnitUtils.ptToPx(pageElement.fontSize * scale);
        // Any codeType other than the CODE_39 and EAN_13 ids, null included, renders as CODE_128.
        BarcodeFormat codeType = BarcodeFormat.CODE_128;

        if (PageElementCodeTypeEnum.CODE_39.getId().equals(pageElement.codeType)) {
            codeType = BarcodeFormat.CODE_39;
        } else if (PageElementCodeTypeEnum.EAN_13.getId().equals(pageElement.codeType)) {
            codeType = BarcodeFormat.EAN_13;
        }

        // System (RENRERIA) elements get blue barcode text and user elements black, on screen
        // only.
        int textColor = PageElementKeyTypeEnum.RENRERIA.getId().equals(pageElement.keyType) ?
                Color.BLUE : Color.BLACK;
        // Value, text position, font size, alignment and colour all go into the bitmap, so
        // changing any of them needs a new render through updateElementView.
        Bitmap barcodeBitmap = ImageUtils.createBarcode(pageElement.value, w, h, codeType, pageElement.textAt, fontSize, pageElement.align, textColor);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = w;
            lp.height = h;
        }

        view.setTag(pageElement);
        view.setTranslationX(x);
        view.setTranslationY(y);
        view.setRotation(pageElement.rotate);
        // Insets the bitmap by 2 px on each side within the element's bounds.
        view.setPadding(2, 2, 2, 2);
        view.setImageBitmap(barcodeBitmap);
        view.layout(0, 0, w, h);
        view.setBackgroundResource(R.drawable.bg_label_element);

        return view;
    }

    /**
     * QRCODE类型视图解析
     *
     * @param scale 缩放比例
     */
    private View parseQrcodeToView(ImageView view, PageElement pageElement, float scale) {
        // Same geometry again; the QR image uses only value, width and height, with no font, text
        // or alignment, though rotation still applies.
        int x = UnitUtils.mmToPx(pageElement.x * scale) + (int) mPagerView.getTranslationX();
        int y = UnitUtils.mmToPx(pageElement.y * scale) + (int) mPagerView.getTranslationY();
        int w = UnitUtils.mmToPx(pageElement.w * scale);
        int h = UnitUtils.mmToPx(pageElement.h * scale);
        // The QR bitmap is made at the element's pixel size, so resizing needs a new render.
        Bitmap qrCodeBitmap = CommUtils.createQrCode(pageElement.value, w, h);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = w;
            lp.height = h;
        }

        view.setTag(pageElement);
        view.setTranslationX(x);
        view.setTranslationY(y);
        view.setRotation(pageElement.rotate);
        view.setPadding(2, 2, 2, 2);
        view.setImageBitmap(qrCodeBitmap);
        view.layout(0, 0, w, h);
        view.setBackgroundResource(R.drawable.bg_label_element);

        return view;
    }

    /**
     * Used by redo; unlike the overload below it leaves the redo stack as it is.
     */
    private void pushRevokeStack(OperateRecord record) {
        LogUtils.d("push record:" + record);
        mRevokeStack.push(record);
        mRevokeButton.setEnabled(true);
    }

    /**
     * Records the view's current slot and tag state, then clears the redo stack because a new edit
     * starts a new history from here.
     */
    private void pushRevokeStack(int type, View view) {
        // indexOfChild returns -1 if the view is not in the container.
        int viewIndex = mLabelContainer.indexOfChild(view);
        OperateRecord record = new OperateRecord(type, viewIndex, view);

        LogUtils.d("push record:" + record);
        mRevokeStack.push(record);
        mRevokeButton.setEnabled(true);

        //操作添加到撤销栈时需要清空恢复栈
        clearRecoverStack();
    }

    private OperateRecord popRevokeStack() {
        // Popping an empty stack gives null, which the callers treat as nothing to undo.
        OperateRecord record = mRevokeStack.empty() ? null : mRevokeStack.pop();

        LogUtils.d("pop record:" + record);
        // The button is disabled as soon as the stack empties, including after the last pop.
        if (mRevokeStack.isEmpty()) {
            mRevokeButton.setEnabled(false);
        }

        return record;
    }

    /**
     * Redo's stack is filled only by undo.
     */
    private void pushRecoverStack(OperateRecord record) {
        LogUtils.d("pushRecoverStack record:" + record);
        mRecoverStack.push(record);
        mRecoverButton.setEnabled(true);
    }

    /**
     * The redo counterpart of popRevokeStack, disabling the redo button once the stack empties.
     */
    private OperateRecord popRecoverStack() {
        OperateRecord record = mRecoverStack.empty() ? null : mRecoverStack.pop();

        LogUtils.d("popRecoverStack record:" + record);
        if (mRecoverStack.isEmpty()) {
            mRecoverButton.setEnabled(false);
        }

        return record;
    }

    /**
     * Called for every new edit, so redo is only available straight after undos.
     */
    private void clearRecoverStack() {
        mRecoverStack.clear();
        mRecoverButton.setEnabled(false);
    }

    /**
     * Element property panel. mElementView and mPageElement point at the selected element and its
     * tag; the listeners write into mPageElement and schedule a delayed redraw of mElementView.
     */
    private class ElementAttributesView {
        public View mElementAttributesLayout;
        public View mElementTypeLayout;
        public TextView mElementTypeText;
        public View mElementTypeLine;
        public EditText mElementValueEdit;
        public EditText mElementXEdit;
        public EditText mElementYEdit;
        public EditText mElementWidthEdit;
        public EditText mElementHeightEdit;
        public TextView mElementRotationText;
        public View mElementRotationButton;
        public EditText mElementFontSizeEdit;
        public View mElementTextStyleLayout;
        public View mElementTextStyleChildLayout;
        public View mElementAlignLeftButton;
        public View mElementAlignCenterButton;
        public View mElementAlignRightButton;
        public Switch mElementFontItalicSwitch;
        public Switch mElementFontBoldSwitch;
        public Switch mElementFontStrikeoutSwitch;
        public Switch mElementFontUnderlineSwitch;
        public View mElementBarcodeLayout;
        public View mElementBarcodeTextTopButton;
        public View mElementBarcodeTextBottomButton;
        public View mElementBarcodeTextNoneButton;
        /**
         * The panel's current target; null after a delete or an undo that removed the selected
         * view.
         */
        public View mElementView;
        public PageElement mPageElement;

        /**
         * Looks up the panel widgets and wires their listeners; the text, align, switch and
         * barcode listeners ignore input until setElementView sets a target.
         */
        public ElementAttributesView(BaseActivity activity) {
            mElementAttributesLayout = activity.findViewById(R.id.mElementAttributesLayout);
            mElementTypeLayout = activity.findViewById(R.id.mElementTypeLayout);
            mElementTypeText = (TextView) activity.findViewById(R.id.mElementTypeText);
            mElementTypeLine = activity.findViewById(R.id.mElementTypeLine);
            mElementValueEdit = (EditText) activity.findViewById(R.id.mElementValueEdit);
            mElementXEdit = (EditText) activity.findViewById(R.id.mElementXEdit);
            mElementYEdit = (EditText) activity.findViewById(R.id.mElementYEdit);
            mElementWidthEdit = (EditText) activity.findViewById(R.id.mElementWidthEdit);
            mElementHeightEdit = (EditText) activity.findViewById(R.id.mElementHeightEdit);
            mElementRotationText = (TextView) activity.findViewById(R.id.mElementRotationText);
            mElementRotationButton = activity.findViewById(R.id.mElementRotationButton);
            mElementFontSizeEdit = (EditText) activity.findViewById(R.id.mElementFontSizeEdit);
            mElementTextStyleLayout = activity.findViewById(R.id.mElementTextStyleLayout);
            mElementTextStyleChildLayout = activity.findViewById(R.id.mElementTextStyleChildLayout);
            mElementAlignLeftButton = activity.findViewById(R.id.mElementAlignLeftButton);
            mElementAlignCenterButton = activity.findViewById(R.id.mElementAlignCenterButton);
            mElementAlignRightButton = activity.findViewById(R.id.mElementAlignRightButton);
            mElementFontItalicSwitch = (Switch) activity.findViewById(R.id.mElementFontItalicSwitch);
            mElementFontBoldSwitch = (Switch) activity.findViewById(R.id.mElementFontBoldSwitch);
            mElementFontStrikeoutSwitch = (Switch) activity.findViewById(R.id.mElementFontStrikeoutSwitch);
            mElementFontUnderlineSwitch = (Switch) activity.findViewById(R.id.mElementFontUnderlineSwitch);
            mElementBarcodeLayout = activity.findViewById(R.id.mElementBarcodeLayout);
            mElementBarcodeTextTopButton = activity.findViewById(R.id.mElementBarcodeTextTopButton);
            mElementBarcodeTextBottomButton = activity.findViewById(R.id.mElementBarcodeTextBottomButton);
            mElementBarcodeTextNoneButton = activity.findViewById(R.id.mElementBarcodeTextNoneButton);

            setupView();
        }

        private void setupView() {
            ViewUtils.MyTextWatcher textWatcher = new ViewUtils.MyTextWatcher() {
                @Override
                public void doAfterTextChanged(EditText view, String text) {
                    // Empty text is ignored, so clearing a field keeps the element's previous
                    // value until new text is typed.
                    if (CheckUtils.isEmpty(text) || mPageElement == null) {
                        return;
                    }

                    if (view == mElementValueEdit) {
                        mPageElement.value = text;
                    } else if (view == mElementXEdit) {
                        mPageElement.x = ParseUtils.parseFloat(text);

                        // For a rotated element the typed X is the shown one, and the same
                        // centre-keeping shift as getIntentData turns it into the view's x. With
                        // w=4 and h=10, typing 10 gives x = 10-(2-5) = 13.
                        if (mPageElement.rotate == 90f || mPageElement.rotate == 270f) {
                            mPageElement.x = (float) UnitUtils.decimal2(mPageElement.x - (mPageElement.w / 2f - mPageElement.h / 2f));
                        }
                    } else if (view == mElementYEdit) {
                        mPageElement.y = ParseUtils.parseFloat(text);

                        if (mPageElement.rotate == 90f || mPageElement.rotate == 270f) {
                            mPageElement.y = (float) UnitUtils.decimal2(mPageElement.y + (mPageElement.w / 2f - mPageElement.h / 2f));
                        }
                    } else if (view == mElementWidthEdit) {
                        // At 90 or 270 degrees the shown width is the view's height, so width and
                        // height fields swap targets.
                        if (mPageElement.rotate == 90f || mPageElement.rotate == 270f) {
                            mPageElement.h = ParseUtils.parseFloat(text);
                        } else {
                            mPageElement.w = ParseUtils.parseFloat(text);
                        }
                    } else if (view == mElementHeightEdit) {
                        if (mPageElement.rotate == 90f || mPageElement.rotate == 270f) {
                            mPageElement.w = ParseUtils.parseFloat(text);
                        } else {
                            mPageElement.h = ParseUtils.parseFloat(text);
                        }
                    } else if (view == mElementFontSizeEdit) {
                        // Font size is in points; updatePagerView and the parse methods scale it
                        // with the page.
                        mPageElement.fontSize = ParseUtils.parseFloat(text);
                    }

                    //清空延迟消息任务
                    mHandler.removeMessages(WHAT_UPDATE_ELEMENT_VIEW);
                    // Cancels any pending element update, then redraws one second after the last
                    // change; the message carries the view selected now.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_UPDATE_ELEMENT_VIEW, mElementView), 1000);
                }
            };

            textWatcher.addTextChangedListener(mElementValueEdit);
            textWatcher.addTextChangedListener(mElementXEdit);
            textWatcher.addTextChangedListener(mElementYEdit);
            textWatcher.addTextChangedListener(mElementWidthEdit);
            textWatcher.addTextChangedListener(mElementHeightEdit);
            textWatcher.addTextChangedListener(mElementFontSizeEdit);

            View.OnClickListener rotationOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each press adds 90 degrees and 360 wraps to 0, so rotate cycles through 0,
                    // 90, 180 and 270.
                    mPageElement.rotate += 90;

                    if (mPageElement.rotate == 360) {
                        mPageElement.rotate = 0;
                    }

                    // The shown geometry depends on rotation, so all four fields are refreshed
                    // after turning.
                    ViewUtils.setEditText(mElementXEdit, ParseUtils.parseDouble(mPageElement.getShowX()));
                    ViewUtils.setEditText(mElementYEdit, ParseUtils.parseDouble(mPageElement.getShowY()));
                    ViewUtils.setEditText(mElementWidthEdit, ParseUtils.parseDouble(mPageElement.getShowW()));
                    ViewUtils.setEditText(mElementHeightEdit, ParseUtils.parseDouble(mPageElement.getShowH()));
                    mElementRotationText.setText(ParseUtils.parseDouble(mPageElement.rotate));

                    //清空延迟消息任务
                    mHandler.removeMessages(WHAT_UPDATE_ELEMENT_VIEW);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_UPDATE_ELEMENT_VIEW, mElementView), 1000);
                }
            };

            mElementRotationButton.setOnClickListener(rotationOnClickListener);

            View.OnClickListener alignButtonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a target the press changes nothing, not even the selected button.
                    if (mPageElement == null) {
                        return;
                    }

                    // The button row changes before the value so the choice shows at once.
                    switchTextAlignButton(v);

                    if (v == mElementAlignLeftButton) {
                        mPageElement.align = PageElementAlignEnum.LEFT.getId();
                    } else if (v == mElementAlignCenterButton) {
                        mPageElement.align = PageElementAlignEnum.CENTER.getId();
                    } else if (v == mElementAlignRightButton) {
                        mPageElement.align = PageElementAlignEnum.RIGHT.getId();
                    }

                    //清空延迟消息任务
                    mHandler.removeMessages(WHAT_UPDATE_ELEMENT_VIEW);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_UPDATE_ELEMENT_VIEW, mElementView), 1000);
                }
            };

            mElementAlignLeftButton.setOnClickListener(alignButtonClickListener);
            mElementAlignCenterButton.setOnClickListener(alignButtonClickListener);
            mElementAlignRightButton.setOnClickListener(alignButtonClickListener);

            ViewUtils.OnMCheckedChangeListener onMCheckedChangeListener = new ViewUtils.OnMCheckedChangeListener() {
                @Override
                public void onMCheckedChanged(CompoundButton button, boolean checked) {
                    if (mPageElement == null) {
                        return;
                    }

                    // Each switch maps to one flag; the redraw after the delay applies them
                    // together through parseTextToView.
                    if (button == mElementFontItalicSwitch) {
                        mPageElement.fontItalic = checked;
                    } else if (button == mElementFontBoldSwitch) {
                        mPageElement.fontBold = checked;
                    } else if (button == mElementFontStrikeoutSwitch) {
                        mPageElement.fontStrikeout = checked;
                    } else if (button == mElementFontUnderlineSwitch) {
                        mPageElement.fontUnderline = checked;
                    }

                    //清空延迟消息任务
                    mHandler.removeMessages(WHAT_UPDATE_ELEMENT_VIEW);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_UPDATE_ELEMENT_VIEW, mElementView), 1000);
                }
            };

            mElementFontItalicSwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
            mElementFontBoldSwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
            mElementFontStrikeoutSwitch.setOnCheckedChangeListener(onMCheckedChangeListener);
            mElementFontUnderlineSwitch.setOnCheckedChangeListener(onMCheckedChangeListener);

            //bind barcode text at button event
            View.OnClickListener barcodeTextAtButtonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPageElement == null) {
                        return;
                    }

                    // The top, bottom and none buttons behave like a radio group.
                    switchBarcodeTextAtButton(v);

                    if (v == mElementBarcodeTextTopButton) {
                        mPageElement.textAt = PageElementCodeTextAtEnum.TOP.getId();
                    } else if (v == mElementBarcodeTextBottomButton) {
                        mPageElement.textAt = PageElementCodeTextAtEnum.BOTTOM.getId();
                    } else if (v == mElementBarcodeTextNoneButton) {
                        mPageElement.textAt = PageElementCodeTextAtEnum.NONE.getId();
                    }

                    //清空延迟消息任务
                    mHandler.removeMessages(WHAT_UPDATE_ELEMENT_VIEW);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_UPDATE_ELEMENT_VIEW, mElementView), 1000);
                }
            };

            mElementBarcodeTextTopButton.setOnClickListener(barcodeTextAtButtonClickListener);
            mElementBarcodeTextBottomButton.setOnClickListener(barcodeTextAtButtonClickListener);
            mElementBarcodeTextNoneButton.setOnClickListener(barcodeTextAtButtonClickListener);
        }

        /**
         * Exactly one of the three align buttons ends up selected.
         */
        private void switchTextAlignButton(View mButton) {
            mElementAlignLeftButton.setSelected(mButton == mElementAlignLeftButton);
            mElementAlignCenterButton.setSelected(mButton == mElementAlignCenterButton);
            mElementAlignRightButton.setSelected(mButton == mElementAlignRightButton);
        }

        /**
         * Exactly one of the three barcode text buttons ends up selected.
         */
        private void switchBarcodeTextAtButton(View mButton) {
            mElementBarcodeTextTopButton.setSelected(mButton == mElementBarcodeTextTopButton);
            mElementBarcodeTextBottomButton.setSelected(mButton == mElementBarcodeTextBottomButton);
            mElementBarcodeTextNoneButton.setSelected(mButton == mElementBarcodeTextNoneButton);
        }

        /**
         * Points the panel at an element view, shows the rows for its type and loads its values
         * into the fields.
         */
        public void setElementView(View view) {
            mElementView = view;
            mPageElement = (PageElement) view.getTag();

            // The type row is shown only for system (RENRERIA) fields.
            if (PageElementKeyTypeEnum.RENRERIA.getId().equals(mPageElement.keyType)) {
                // The type row names the element's key class.
                mElementTypeLayout.setVisibility(View.VISIBLE);
                mElementTypeLine.setVisibility(View.VISIBLE);
                mElementTypeText.setText(PageElementKeyClassEnum.getNameById(mPageElement.keyClass));
            } else {
                mElementTypeLayout.setVisibility(View.GONE);
                mElementTypeLine.setVisibility(View.GONE);
            }

            if (PageElementNameEnum.BARCODE.getId().equals(mPageElement.name)) { //如果是条形码类型,显示条形码属性布局,隐藏字体属性布局
                mElementBarcodeLayout.setVisibility(View.VISIBLE);
                mElementTextStyleChildLayout.setVisibility(View.GONE);
            } else {
                mElementBarcodeLayout.setVisibility(View.GONE);
                mElementTextStyleChildLayout.setVisibility(View.VISIBLE);
            }

            // QR codes hide the whole text-style section, while barcodes hide only its font part
            // and show the barcode options.
            if (PageElementNameEnum.QRCODE.getId().equals(mPageElement.name)) {
                mElementTextStyleLayout.setVisibility(View.GONE);
            } else {
                mElementTextStyleLayout.setVisibility(View.VISIBLE);
            }

            // Geometry is shown in getShow* form, the form the X, Y, width and height watchers
            // convert back from.
            ViewUtils.setEditText(mElementValueEdit, mPageElement.value);
            ViewUtils.setEditText(mElementXEdit, ParseUtils.parseDouble(mPageElement.getShowX()));
            ViewUtils.setEditText(mElementYEdit, ParseUtils.parseDouble(mPageElement.getShowY()));
            ViewUtils.setEditText(mElementWidthEdit, ParseUtils.parseDouble(mPageElement.getShowW()));
            ViewUtils.setEditText(mElementHeightEdit, ParseUtils.parseDouble(mPageElement.getShowH()));
            // Font size is shown as stored, in points.
            ViewUtils.setEditText(mElementFontSizeEdit, ParseUtils.parseDouble(mPageElement.fontSize));
            mElementRotationText.setText(ParseUtils.parseDouble(mPageElement.rotate));

            // An align other than CENTER or RIGHT, none included, shows as left, as
            // parseTextToView draws it.
            if (PageElementAlignEnum.CENTER.getId().equals(mPageElement.align)) {
                switchTextAlignButton(mElementAlignCenterButton);
            } else if (PageElementAlignEnum.RIGHT.getId().equals(mPageElement.align)) {
                switchTextAlignButton(mElementAlignRightButton);
            } else {
                switchTextAlignButton(mElementAlignLeftButton);
            }

            // Switches are set from the tag's four font flags.
            ViewUtils.setSwitchChecked(mElementFontItalicSwitch, mPageElement.fontItalic);
            ViewUtils.setSwitchChecked(mElementFontBoldSwitch, mPageElement.fontBold);
            ViewUtils.setSwitchChecked(mElementFontStrikeoutSwitch, mPageElement.fontStrikeout);
            ViewUtils.setSwitchChecked(mElementFontUnderlineSwitch, mPageElement.fontUnderline);

            // A textAt other than TOP or BOTTOM shows as none.
            if (PageElementCodeTextAtEnum.TOP.getId().equals(mPageElement.textAt)) {
                switchBarcodeTextAtButton(mElementBarcodeTextTopButton);
            } else if (PageElementCodeTextAtEnum.BOTTOM.getId().equals(mPageElement.textAt)) {
                switchBarcodeTextAtButton(mElementBarcodeTextBottomButton);
            } else {
                switchBarcodeTextAtButton(mElementBarcodeTextNoneButton);
            }
        }

        /**
         * Only toggles visibility; the target stays set while hidden.
         */
        public void show(boolean show) {
            mElementAttributesLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Page property panel: edits the page tag's name, width and height, then redraws the page and
     * all elements one second after the last change.
     */
    private class PageAttributesView {
        public EditText mPageNameEdit;
        public EditText mPagerWidthEdit;
        public EditText mPagerHeightEdit;
        public View mPageAttributesLayout;

        /**
         * Always the page view, set from setupPagerView and after a page undo or redo.
         */
        public View mElementView;
        public PageElement mPageElement;

        public PageAttributesView(BaseActivity activity) {
            mPageNameEdit = (EditText) activity.findViewById(R.id.mPageNameEdit);
            mPagerWidthEdit = (EditText) activity.findViewById(R.id.mPagerWidthEdit);
            mPagerHeightEdit = (EditText) activity.findViewById(R.id.mPagerHeightEdit);
            mPageAttributesLayout = activity.findViewById(R.id.mPageAttributesLayout);

            setupView();
        }

        /**
         * Loads the page tag into the three fields and keeps it as the edit target.
         */
        public void setElementView(View view) {
            mElementView = view;
            mPageElement = (PageElement) view.getTag();

            // A null name shows as an empty field.
            ViewUtils.setEditText(mPageNameEdit, ParseUtils.parseDefault(mPageElement.value, ""));
            ViewUtils.setEditText(mPagerWidthEdit, ParseUtils.parseDouble(mPageElement.w));
            ViewUtils.setEditText(mPagerHeightEdit, ParseUtils.parseDouble(mPageElement.h));
        }

        public void show(boolean show) {
            mPageAttributesLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        /**
         * The defaults are written before the watcher is attached, and mPageElement is still null
         * then, so these writes change no model.
         */
        public void setupView() {
            mPagerWidthEdit.setText(String.valueOf(DEFAULT_PAGER_WIDTH));
            mPagerHeightEdit.setText(String.valueOf(DEFAULT_PAGER_HEIGHT));

            ViewUtils.MyTextWatcher textWatcher = new ViewUtils.MyTextWatcher() {
                @Override
                public void doAfterTextChanged(EditText view, String text) {
                    // Unlike the element panel, empty text is not skipped here, so an emptied name
                    // is stored.
                    if (mPageElement == null) {
                        return;
                    }

                    if (view == mPageNameEdit) {
                        mPageElement.value = text;
                    } else if (view == mPagerWidthEdit) {
                        mPageElement.w = ParseUtils.parseFloat(text);
                    } else if (view == mPagerHeightEdit) {
                        mPageElement.h = ParseUtils.parseFloat(text);
                    }

                    // A zero or negative width or height falls back to 40 or 30 mm, so
                    // updatePagerView does not receive a zero or negative page size to divide by.
                    mPageElement.w = mPageElement.w <= 0 ? DEFAULT_PAGER_WIDTH : mPageElement.w;
                    mPageElement.h = mPageElement.h <= 0 ? DEFAULT_PAGER_HEIGHT : mPageElement.h;

                    //延迟更新标签模型容器视图
                    mHandler.removeMessages(WHAT_UPDATE_PAGER_VIEW);
                    // The handled message runs updatePagerView and pushes a TYPE_UPDATE record for
                    // the page view.
                    mHandler.sendEmptyMessageDelayed(WHAT_UPDATE_PAGER_VIEW, 1000);
                }
            };

            textWatcher.addTextChangedListener(mPageNameEdit);
            textWatcher.addTextChangedListener(mPagerWidthEdit);
            textWatcher.addTextChangedListener(mPagerHeightEdit);
        }
    }

    /**
     * One undoable step: its kind, the view it acted on, that view's container index when pushed,
     * and a PageElement mapped from the view's tag at that moment.
     */
    private class OperateRecord {
        public static final int TYPE_ADD = 0; //元素添加
        public static final int TYPE_MOVE = 1; //元素移动
        public static final int TYPE_UPDATE = 2; //元素更新
        public static final int TYPE_DELETE = 3; //元素删除

        /**
         * Used only to add back a deleted view; -1 if the view was not in the container when
         * recorded.
         */
        public int mViewIndex;
        public int mType; //操作类型
        public View mView; //操作视图
        public PageElement mPageElement; //操作状态对象

        /**
         * Built only through pushRevokeStack(int, View), right after the edit it records.
         */
        public OperateRecord(int type, int viewIndex, View view) {
            mType = type;
            mView = view;
            mViewIndex = viewIndex;
            // Undo and redo apply this object to the view's tag through
            // MappingUtils.mappingObject.
            mPageElement = MappingUtils.mapping(view.getTag(), PageElement.class, false);
        }

        /**
         * Used in the debug log lines written when records are pushed and popped.
         */
        @Override
        public String toString() {
            return "OperateRecord{" +
                    "mType=" + mType +
                    ", mViewIndex=" + mViewIndex +
                    ", mView=" + mView +
                    ", mPageElement=" + mPageElement +
                    '}';
        }
    }
}

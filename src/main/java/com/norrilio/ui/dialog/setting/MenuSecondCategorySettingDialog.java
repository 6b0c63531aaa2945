/*
 * Right-side settings dialog that adds or edits a second-level menu category. setData fills the
 * form from a MenuSecondCategoryVo. In edit mode it keeps the given ID and values; in add mode it
 * draws a new ID, turns every switch on and may prefill printers, so setIsEdit must be called
 * before setData. The user can pick a first-level category and two printer lists, which are held
 * in mPassPrinterList and mPartPrinterList and shown as joined text. OK or Add checks the name,
 * collects the switches and printer IDs, and runs the controller's add or update call on a
 * background task. On success a MenuSecondCategoryVo with the saved values goes to the setting
 * listener, and the dialog either closes or clears the name for another add.
 */
package com.norrilio.ui.dialog.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.PrinterTypeEnum;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.IMenuSecondCategorySettingController;
import com.norrilio.controller.IPrinterSettingController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryAttributeConfig;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.setting.MenuSecondCategorySettingVo;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.CategoryImageGuideDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品二级分类设置弹出框
 */

public class MenuSecondCategorySettingDialog extends BaseSettingDialog<MenuSecondCategoryVo> {
    @Autowired
    private IPrinterSettingController mPrinterSettingController;
    /**
     * Runs the add and update calls from the background tasks in startAddMenuSecondCategory and
     * startEditMenuSecondCategory.
     */
    @Autowired
    private IMenuSecondCategorySettingController mMenuSecondCategorySettingController;
    /**
     * Supplies the first-level category list shown by doFirstCategoryTextClick.
     */
    @Autowired
    private IMenuQueryController mMenuQueryController;

    /**
     * setupView hides this row when StoreCache.isSxPayFrom() is true.
     */
    @ViewId(R.id.mMemberDiscountLayout)
    private View mMemberDiscountLayout;
    /**
     * setupBusinessTypeView hides this row for business types 2, 999, 100, 103, 11 and 101.
     */
    @ViewId(R.id.mServiceLayout)
    protected View mServiceLayout;
    /**
     * setupView shows this row only when CommonConfigCache.stockSwitch() is true.
     */
    @ViewId(R.id.mStockLayout)
    private View mStockLayout;

    @ViewId(R.id.mFirstCategoryIndex)
    protected TextView mFirstCategoryIndex;
    /**
     * Hidden for business types 100 and 11, and hidden by setData whenever the dialog is in add
     * mode.
     */
    @ViewId(R.id.mFirstCategoryLayout)
    protected View mFirstCategoryLayout;
    @ViewId(R.id.mFirstCategoryLine)
    protected View mFirstCategoryLine;
    /**
     * Clickable only in edit mode: setData registers its click and adds the next arrow there.
     */
    @ViewId(R.id.mFirstCategoryText)
    protected TextView mFirstCategoryText;

    @ViewId(R.id.mCategoryIndex)
    private TextView mCategoryIndex;

    @ViewId(R.id.mNameEdit)
    protected EditText mNameEdit;

    @ViewId(R.id.mEnableBillDiscountIndex)
    private View mEnableBillDiscountIndex;
    @ViewId(R.id.mEnableBillDiscountSwitch)
    private Switch mEnableBillDiscountSwitch;

    @ViewId(R.id.mEnableMemberDiscountIndex)
    private View mEnableMemberDiscountIndex;
    @ViewId(R.id.mEnableMemberDiscountSwitch)
    private Switch mEnableMemberDiscountSwitch;

    @ViewId(R.id.mEnableServiceIndex)
    private View mEnableServiceIndex;
    @ViewId(R.id.mEnableServiceSwitch)
    private Switch mEnableServiceSwitch;

    @ViewId(R.id.mEnableStockIndex)
    private View mEnableStockIndex;
    @ViewId(R.id.mEnableStockSwitch)
    private Switch mEnableStockSwitch;

    /**
     * Pass printer row; setupBusinessTypeView hides it and its divider for business types 100,
     * 103, 11 and 101.
     */
    @ViewId(R.id.mPassPrinterLayout)
    private View mPassPrinterLayout;
    @ViewId(R.id.mPassPrinterLine)
    private View mPassPrinterLine;
    @ViewId(R.id.mPassPrinterText)
    private TextView mPassPrinterText;
    /**
     * A click empties mPassPrinterList. setData and the selection dialog show this control only
     * when that list ends up non-empty.
     */
    @ViewId(R.id.mPassCleanText)
    private View mPassCleanText;

    /**
     * Second printer row, filled from the "kitchen" scenario. For types 100 and 103 it is
     * relabelled as the tag printer, and for 11 and 101 it is hidden.
     */
    @ViewId(R.id.mPartPrinterLayout)
    private View mPartPrinterLayout;
    @ViewId(R.id.mPartPrinterLine)
    private View mPartPrinterLine;
    @ViewId(R.id.mPartPrinterIndex)
    private TextView mPartPrinterIndex;
    @ViewId(R.id.mPartPrinterText)
    private TextView mPartPrinterText;
    @ViewId(R.id.mPartCleanText)
    private View mPartCleanText;

    /**
     * setupView hides this row, but its click is still wired to open CategoryImageGuideDialog.
     */
    @ViewId(R.id.mCategoryImageLayout)
    private View mCategoryImageLayout;

    /**
     * Save-and-continue button; setData shows it only in add mode.
     */
    @ViewId(R.id.mAddButton)
    private View mAddButton;

    /**
     * Chooses add or edit behaviour. setData, updateChainView and doOkButtonClick all read it, so
     * it must be set before setData.
     */
    private boolean mIsEdit;

    /**
     * First-level category ID sent with both add and update. It is "-1" when the data had none or
     * "0", and doFirstCategoryTextClick replaces it.
     */
    private String mDepartTypeId;
    /**
     * Written back to mData after a successful edit, together with mDepartTypeId.
     */
    private String mDepartTypeName;
    /**
     * ID of the category being saved. In edit mode it is the existing one; in add mode it comes
     * from IdUtils and is renewed after every successful add.
     */
    private String mMenuTypeId;
    /**
     * Selected pass printers; on save, CommUtils.getPrinterId turns them into the passDepartId
     * string.
     */
    private List<PrinterVo> mPassPrinterList;
    /**
     * Selected printers for the second row ("kitchen" scenario); on save they become partDepartId.
     */
    private List<PrinterVo> mPartPrinterList;
    /**
     * Banner that updateChainView shows when a chain-synced category cannot be edited.
     */
    private TipsView mTipsView;

    /**
     * The lists are created before setupView and before any setData, so the clean, select and save
     * handlers always find a list to work on.
     */
    public MenuSecondCategorySettingDialog(BaseActivity activity, float rate) {
        super(activity, HDialog.ShowType.RIGHT_POP, rate);

        mPassPrinterList = new ArrayList<>();
        mPartPrinterList = new ArrayList<>();
        setupView();
    }

    public MenuSecondCategorySettingDialog(BaseActivity activity) {
        // Uses CommUtils.getMenuLeftRate() as the size rate.
        this(activity, CommUtils.getMenuLeftRate());
    }

    protected void setupView() {
        // With the dialog not cancelable, closing goes through doBackButtonClick and its
        // unsaved-input checks.
        setCancelable(false);

        // mFirstCategoryText is not registered here; setData registers it only in edit mode.
        setViewClick(mBackButton, mOkButton, mAddButton, mPassPrinterText, mPartPrinterText, mCategoryImageLayout, mPassCleanText, mPartCleanText);

        setupBusinessTypeView();

        setupTipsView();

        // Visibility is fixed once, when the dialog is built; setData does not change these rows.
        mStockLayout.setVisibility(CommonConfigCache.stockSwitch() ? View.VISIBLE : View.GONE);
        mCategoryImageLayout.setVisibility(View.GONE);
        if (StoreCache.isSxPayFrom()) {
            mMemberDiscountLayout.setVisibility(View.GONE);
        }
    }

    private void setupTipsView() {
        // The tip starts hidden; only updateChainView shows it.
        mTipsView = new TipsView(mFindView);
        mTipsView.setText(R.string.chain_goods_second_category_not_allow_edit);
        mTipsView.show(false);
    }

    private void setupBusinessTypeView() {
        // The label text comes from ResTemplate, so it is not fixed in the layout.
        mFirstCategoryIndex.setText(ResTemplate.menu_first_category.resId());
        // CheckUtils.isOrEquals matches if the business type equals any value in the array; here
        // that is 100 or 11.
        if (CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{100L, 11L})) {
            mFirstCategoryLayout.setVisibility(View.GONE);
            mFirstCategoryLine.setVisibility(View.GONE);
        }
        // Types 2 and 999 keep the default labels and only hide the service row; every other type
        // goes through the checks below.
        if (StoreCache.getBusinessType() != 2 && StoreCache.getBusinessType() != 999) {
            // Types 100 and 103 relabel the name as a goods category, drop service and the pass
            // printer, and turn the second row into a tag printer.
            if (CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{100L, 103L})) {
                mCategoryIndex.setText(R.string.goods_category);
                mNameEdit.setHint(R.string.input_goods_category);
                mServiceLayout.setVisibility(View.GONE);
                mPassPrinterLayout.setVisibility(View.GONE);
                mPassPrinterLine.setVisibility(View.GONE);
                mPartPrinterIndex.setText(R.string.tag_printer);
                mPartPrinterText.setHint(R.string.tag_printer_hint);
            } else if (CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{11L, 101L})) {
                mCategoryIndex.setText(R.string.goods_category);
                mNameEdit.setHint(R.string.input_goods_category);
                mServiceLayout.setVisibility(View.GONE);
                mPassPrinterLayout.setVisibility(View.GONE);
                mPassPrinterLine.setVisibility(View.GONE);
                mPartPrinterLayout.setVisibility(View.GONE);
                mPartPrinterLine.setVisibility(View.GONE);
            }
        } else {
            mServiceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            doBackButtonClick();
        } else if (v == mOkButton) {
            doOkButtonClick(false);
        } else if (v == mAddButton) {
            doOkButtonClick(true);
        } else if (v == mPassPrinterText) {
            doPrinterTextClick(v);
        } else if (v == mPartPrinterText) {
            doPrinterTextClick(v);
        } else if (v == mFirstCategoryText) {
            doFirstCategoryTextClick();
        } else if (v == mCategoryImageLayout) {
            showCategoryImageGuideDialog();
        } else if (v == mPassCleanText) {
            doPassCleanTextClick();
        } else if (v == mPartCleanText) {
            doPartCleanTextClick();
        }
    }

    /**
     * 清空传菜机
     */
    private void doPassCleanTextClick() {
        // The list is cleared in place, so the same object is still used by the selection dialog
        // and by save.
        mPassPrinterList.clear();
        mPassPrinterText.setText("");
        mPassCleanText.setVisibility(View.GONE);
    }

    /**
     * 清空标签打印机
     */
    private void doPartCleanTextClick() {
        mPartPrinterList.clear();
        mPartPrinterText.setText("");
        mPartCleanText.setVisibility(View.GONE);
    }

    /**
     * 展示图片说明
     */
    private void showCategoryImageGuideDialog() {
        new CategoryImageGuideDialog(mActivity).show();
    }

    /**
     * 返回按钮点击事件
     */
    private void doBackButtonClick() {
        // When data is set, only the name counts as an unsaved change; changes to switches or
        // printers do not bring up the prompt.
        if (mData != null) {
            if (isUpdate()) {
                // The left button discards the input and dismisses. The right button saves through
                // doOkButtonClick, which dismisses on success.
                ConfirmDialog dialog = new ConfirmDialog(mActivity);
                dialog.setTitle(R.string.ok_back_edit);
                dialog.setLeftButton(R.string.need_no);
                dialog.setRightButton(R.string.save);
                dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }).show();
                dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doOkButtonClick(false);
                    }
                }).show();
            } else {
                dismiss();
            }
        } else {
            // Without data, any non-empty name counts as pending input; confirming the prompt
            // discards it and dismisses.
            if (isAdd()) {
                ConfirmDialog dialog = new ConfirmDialog(mActivity);
                dialog.setTitle(R.string.ok_back_add);
                dialog.setLeftButton(R.string.cancel);
                dialog.setRightButton(R.string.ok);
                dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }).show();
            } else {
                dismiss();
            }
        }
    }

    /**
     * 是否做了添加操作
     *
     * @return true：是
     */
    private boolean isAdd() {
        // Example: text "Tea" returns true and an empty field returns false; switches and printers
        // are not checked.
        String name = mNameEdit.getText().toString();
        if (CheckUtils.isEmpty(name)) {
            return false;
        }
        return true;
    }

    /**
     * 是否做了修改操作
     *
     * @return true：是
     */
    private boolean isUpdate() {
        // Needs mData to be set. Example: stored "Tea" with field "Tea" returns false, field
        // "Teas" returns true, and an empty field returns false.
        String name = mNameEdit.getText().toString();
        if (CheckUtils.isEmpty(name)) {
            return false;
        }
        if (CheckUtils.isEquals(mData.MenuTypeName, name)) {
            return false;
        }
        return true;
    }

    /**
     * 一级分类点击事件
     */
    private void doFirstCategoryTextClick() {
        // The query runs on a serial background task. A MException is logged and turned into null,
        // which onPostExecute then reports like an empty list.
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<List<MenuFirstCategoryVo>>() {
            @Override
            public List<MenuFirstCategoryVo> doInBackground() {
                try {
                    return mMenuQueryController.queryMenuFirstCategoryList();
                } catch (MException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(List<MenuFirstCategoryVo> result) {
                // A null or empty result shows a toast and opens no picker.
                if (CheckUtils.isEmpty(result)) {
                    ToastUtils.show(R.string.exception_goods_first_category_null);
                    return;
                }
                List<ListDialog.Item> itemList = Lists.newArrayList();
                for (MenuFirstCategoryVo vo : result) {
                    itemList.add(new ListDialog.Item(vo.DepartTypeName));
                }
                ListDialog dialog = new ListDialog(mActivity);
                dialog.setTitle(R.string.select_menu_first_category);
                dialog.setData(itemList);
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position can index result directly because itemList was built from
                        // result in the same order.
                        MenuFirstCategoryVo vo = result.get(position);
                        // Only local state changes here; the new first-level category reaches the
                        // server on the next save.
                        mDepartTypeId = vo.DepartTypeID;
                        mDepartTypeName = vo.DepartTypeName;
                        mFirstCategoryText.setText(vo.DepartTypeName);
                    }
                }).show();
            }
        });
    }

    /**
     * 设置为编辑模式
     *
     * @param isEdit true：编辑模式
     */
    public void setIsEdit(boolean isEdit) {
        // Must be called before setData, which reads this flag to choose between the two modes.
        mIsEdit = isEdit;
    }

    @Override
    public void setData(MenuSecondCategoryVo vo) {
        // super.setData runs first, so mData is set before updateChainView and the save callbacks
        // read it.
        super.setData(vo);
        // An edit keeps the existing ID; an add draws a new one.
        mMenuTypeId = mIsEdit ? vo.MenuTypeID : IdUtils.newId();
        // A DepartTypeID that is empty or "0" becomes "-1" and gets the localized default name.
        // Example: "0" gives "-1", while "12" stays "12" with vo.DepartTypeName.
        mDepartTypeId = CheckUtils.isEmpty(vo.DepartTypeID) || CheckUtils.isEquals(vo.DepartTypeID, "0") ? "-1" : vo.DepartTypeID;
        mDepartTypeName = CheckUtils.isEmpty(vo.DepartTypeID) || CheckUtils.isEquals(vo.DepartTypeID, "0") ? ResUtils.getString(R.string.clothing_menu_first_category) : vo.DepartTypeName;

        // The label shows vo.DepartTypeName as given, even when mDepartTypeName was replaced by
        // the default name above.
        mFirstCategoryText.setText(vo.DepartTypeName);

        // Add mode starts with an empty name, and each of the four switches below starts on.
        mNameEdit.setText(mIsEdit ? vo.MenuTypeName : "");

        mEnableBillDiscountSwitch.setChecked(mIsEdit ? vo.enableBillDiscount : true);

        mEnableMemberDiscountSwitch.setChecked(mIsEdit ? vo.enableMemberDiscount : true);

        mEnableServiceSwitch.setChecked(mIsEdit ? vo.enableService : true);

        mEnableStockSwitch.setChecked(mIsEdit ? vo.enableStock : true);

        mAddButton.setVisibility(mIsEdit ? View.GONE : View.VISIBLE);

        // Printers are looked up in PrinterCache by the stored ID string. The clean text is shown
        // only when that lookup returns printers.
        if (!CheckUtils.isEmpty(vo.passDepartId)) {
            mPassPrinterList = PrinterCache.getPrinterList(vo.passDepartId);
            mPassPrinterText.setText(CommUtils.getPrinterText(mPassPrinterList));

            mPassCleanText.setVisibility(CheckUtils.isEmpty(mPassPrinterList) ? View.GONE : View.VISIBLE);
        }

        if (!CheckUtils.isEmpty(vo.partDepartId)) {
            mPartPrinterList = PrinterCache.getPrinterList(vo.partDepartId);
            mPartPrinterText.setText(CommUtils.getPrinterText(mPartPrinterList));

            mPartCleanText.setVisibility(CheckUtils.isEmpty(mPartPrinterList) ? View.GONE : View.VISIBLE);
        }

        // These checks replace a null cache result, so later add, clear and contains calls have a
        // list to work on.
        if (mPassPrinterList == null) {
            mPassPrinterList = new ArrayList<>();
        }

        if (mPartPrinterList == null) {
            mPartPrinterList = new ArrayList<>();
        }

        if (mIsEdit) {
            // In edit mode the first-level category text gets a next arrow and a click handler
            // that opens the category picker.
            mFirstCategoryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_next, 0);
            setViewClick(mFirstCategoryText);
        } else {
            // In add mode the first-level row is hidden, and the category comes only from vo
            // through mDepartTypeId.
            mFirstCategoryLayout.setVisibility(View.GONE);
            mFirstCategoryLine.setVisibility(View.GONE);
            // Food businesses prefill both rows from the default "pass" and "kitchen" scenario
            // printers. A missing printer leaves its text empty and its list unchanged.
            if (StoreCache.isFoodBusinessType()) { // 餐饮自动填入传菜机/厨房打印机
                PrinterVo passPrinter = PrinterCache.getScenariosPrinter("pass");
                mPassPrinterText.setText(passPrinter == null ? "" : passPrinter.DepartName);
                if (passPrinter != null) {
                    mPassPrinterList.add(passPrinter);
                }
                PrinterVo kitchenPrinter = PrinterCache.getScenariosPrinter("kitchen");
                mPartPrinterText.setText(kitchenPrinter == null ? "" : kitchenPrinter.DepartName);
                if (kitchenPrinter != null) {
                    mPartPrinterList.add(kitchenPrinter);
                }
            } else if (CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{100L})) { // 商品自动带出厨房打印机
                PrinterVo kitchenPrinter = PrinterCache.getScenariosPrinter("kitchen");
                mPartPrinterText.setText(kitchenPrinter == null ? "" : kitchenPrinter.DepartName);
                if (kitchenPrinter != null) {
                    mPartPrinterList.add(kitchenPrinter);
                }
            }
        }

        // Runs last, after mIsEdit and mData are both in place.
        updateChainView();
    }

    /**
     * 商品连锁同步处理
     */
    private void updateChainView() {
        // Changes nothing in add mode, or when CommUtils.canOperateStoreChainGoods accepts
        // mData.syncState; otherwise the name and first category are locked.
        if (!mIsEdit || CommUtils.canOperateStoreChainGoods(mData.syncState)) {
            return;
        }
        mFirstCategoryIndex.setEnabled(false);
        mFirstCategoryText.setEnabled(false);

        mCategoryIndex.setEnabled(false);
        mNameEdit.setEnabled(false);
        mTipsView.show(true);
        // Clothing stores also disable OK and get their own tip text. Other stores can still save
        // switch and printer changes under the unchanged name.
        if (StoreCache.isClothingBusinessType()) {
            mOkButton.setEnabled(false);
            mTipsView.setText(R.string.clothing_chain_goods_second_category_not_allow_edit);
        }
    }

    /**
     * 保存点击事件
     *
     * @param isAddContinue 是否继续添加
     */
    private void doOkButtonClick(final boolean isAddContinue) {
        final String name = mNameEdit.getText().toString();
        // An empty name stops the save with a toast, before any background work starts.
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.name_null);
            return;
        }
        // Each printer list is turned into its ID string here, on the UI thread, before the
        // background task runs.
        final String passPrinterId = CommUtils.getPrinterId(mPassPrinterList);
        final String partPrinterId = CommUtils.getPrinterId(mPartPrinterList);
        final boolean enableBillDiscount = mEnableBillDiscountSwitch.isChecked();
        final boolean enableMemberDiscount = mEnableMemberDiscountSwitch.isChecked();
        final boolean enableService = mEnableServiceSwitch.isChecked();
        final boolean enableStock = mEnableStockSwitch.isChecked();
        // The discount rate is fixed at 1.0 for every add and update.
        final double discountRate = 1.0;

        if (!mIsEdit) {
            startAddMenuSecondCategory(name, passPrinterId, partPrinterId, enableBillDiscount, enableMemberDiscount,
                    enableService, enableStock, discountRate, isAddContinue);
        } else {
            startEditMenuSecondCategory(name, passPrinterId, partPrinterId, enableBillDiscount, enableMemberDiscount,
                    enableService, enableStock, discountRate);
        }
    }

    /**
     * 添加商品二级分类
     *
     * @param name                商品二级分类名称
     * @param passDepartId        传菜机ID
     * @param partDepartId        厨房打印机
     * @param enableBillDiscount  账单折扣
     * @param enableMemberDiscount  会员折扣
     * @param enableService       服务赠送
     * @param enableStock         库存管理
     * @param discountRate        折扣率
     * @param isAddContinue       是否继续添加
     */
    private void startAddMenuSecondCategory(final String name, final String passDepartId, final String partDepartId, final boolean enableBillDiscount,final boolean enableMemberDiscount,
                                            final boolean enableService, final boolean enableStock, final double discountRate, final boolean isAddContinue) {
        // The loading indicator stays up until onPostExecute. The request reads mDepartTypeId and
        // mMenuTypeId when doInBackground runs.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                try {
                    MenuSecondCategorySettingVo vo = new MenuSecondCategorySettingVo();
                    vo.departTypeId = mDepartTypeId;
                    vo.menuTypeId = mMenuTypeId;
                    vo.menuTypeName = name;
                    vo.passDepartId = passDepartId;
                    vo.partDepartId = partDepartId;
                    vo.enableBillDiscount = enableBillDiscount;
                    vo.enableMemberDiscount = enableMemberDiscount;
                    vo.enableService = enableService;
                    vo.enableStock = enableStock;
                    vo.discountRate = discountRate;
                    vo.userId = LoginManager.getInstance().getUserID();
                    // A MException becomes a failed Result whose message onPostExecute shows as a
                    // toast; the dialog then stays open with its input.
                    mMenuSecondCategorySettingController.addMenuSecondCategory(vo);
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
                ToastUtils.show(R.string.add_success);

                // This local copy takes its first category from mData rather than mDepartTypeId,
                // and its ID from mMenuTypeId before that ID is renewed.
                MenuSecondCategoryVo vo = new MenuSecondCategoryVo();
                vo.DepartTypeID = mData.DepartTypeID;
                vo.DepartTypeName = mData.DepartTypeName;
                vo.MenuTypeID = mMenuTypeId;
                vo.MenuTypeName = name;
                vo.passDepartId = passDepartId;
                vo.partDepartId = partDepartId;
                vo.enableBillDiscount = enableBillDiscount;
                vo.enableMemberDiscount = enableMemberDiscount;
                vo.enableService = enableService;
                vo.enableStock = enableStock;
                vo.discountRate = discountRate;
                // Maps the VO to MenuSecondCategoryAttributeConfig and serializes the result to
                // JSON.
                vo.attributeConfigJson = JsonUtils.to(MappingUtils.mapping(vo, MenuSecondCategoryAttributeConfig.class));
                double categoryDiscountRate = PromoteActiveManager.getInstance().getCategoryDiscountRate(vo.MenuTypeID);
                // Promotion discount shows only for a rate strictly between 0 and 1. Example: 0.8
                // gives true, while 0 or 1 gives false.
                vo.isShowPromoteDiscount = categoryDiscountRate > 0 && categoryDiscountRate < 1;
                // A new ID is drawn only after a success, so a continued add is not sent under the
                // ID just saved; a failed add keeps its ID for a retry.
                mMenuTypeId = IdUtils.newId();
                if (mSettingListener != null) {
                    mSettingListener.onSetting(vo);
                }
                // Continuing clears only the name; switches and printer lists carry over to the
                // next add.
                if (isAddContinue) {
                    mNameEdit.setText("");
                } else {
                    dismiss();
                }
            }
        }.execute();
    }

    /**
     * 编辑商品二级分类
     *
     * @param name                商品二级分类名称
     * @param passDepartId        传菜机ID
     * @param partDepartId        厨房打印机
     * @param enableBillDiscount  账单折扣
     * @param enableMemberDiscount  会员折扣
     * @param enableService       服务赠送
     * @param enableStock         库存管理
     * @param discountRate        折扣率
     */
    private void startEditMenuSecondCategory(final String name, final String passDepartId, final String partDepartId,
                                             final boolean enableBillDiscount, final boolean enableMemberDiscount,
                                             final boolean enableService, final boolean enableStock,
                                             final double discountRate) {
        // Same flow as an add, but it calls updateMenuSecondCategory and keeps the existing
        // mMenuTypeId.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                try {
                    MenuSecondCategorySettingVo vo = new MenuSecondCategorySettingVo();
                    vo.departTypeId = mDepartTypeId;
                    vo.menuTypeId = mMenuTypeId;
                    vo.menuTypeName = name;
                    vo.passDepartId = passDepartId;
                    vo.partDepartId = partDepartId;
                    vo.enableBillDiscount = enableBillDiscount;
                    vo.enableMemberDiscount = enableMemberDiscount;
                    vo.enableService = enableService;
                    vo.enableStock = enableStock;
                    vo.discountRate = discountRate;
                    vo.userId = LoginManager.getInstance().getUserID();
                    mMenuSecondCategorySettingController.updateMenuSecondCategory(vo);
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
                ToastUtils.show(R.string.update_success);
                // mData is updated in place, and that same object goes to the listener. On a
                // failed update mData stays as it was.
                mData.DepartTypeID = mDepartTypeId;
                mData.DepartTypeName = mDepartTypeName;
                mData.MenuTypeName = name;
                mData.passDepartId = passDepartId;
                mData.partDepartId = partDepartId;
                mData.enableBillDiscount = enableBillDiscount;
                mData.enableMemberDiscount = enableMemberDiscount;
                mData.enableService = enableService;
                mData.enableStock = enableStock;
                mData.discountRate = discountRate;
                // Rebuilds the JSON from the updated mData, so it matches the new switch and
                // printer values.
                mData.attributeConfigJson = JsonUtils.to(MappingUtils.mapping(mData, MenuSecondCategoryAttributeConfig.class));
                // Uses the same rule as an add: a rate strictly between 0 and 1 turns the
                // promotion discount on.
                double categoryDiscountRate = PromoteActiveManager.getInstance().getCategoryDiscountRate(mData.MenuTypeID);
                mData.isShowPromoteDiscount = categoryDiscountRate > 0 && categoryDiscountRate < 1;
                if (mSettingListener != null) {
                    mSettingListener.onSetting(mData);
                }
                dismiss();
            }
        }.execute();
    }

    /**
     * 打印机选择点击事件
     *
     * @param clickView 发生点击事件的打印机选择布局
     */
    private void doPrinterTextClick(final View clickView) {
        // The pass printer text maps to the "pass" scenario; any other view passed in maps to
        // "kitchen".
        final String scenarios = clickView == mPassPrinterText ? "pass" : "kitchen";
        new AsyncTask<Void, Void, List<PrinterVo>>() {
            @Override
            protected List<PrinterVo> doInBackground(Void... params) {
                // The cache lookup runs off the UI thread; the dialogs open only in onPostExecute.
                return PrinterCache.getScenariosPrinterList(scenarios);
            }

            @Override
            protected void onPostExecute(List<PrinterVo> list) {
                // With no printers for the scenario, the user is offered a new printer instead of
                // the selection list.
                if (CheckUtils.isEmpty(list)) {
                    showPrinterAddDialog(scenarios);
                    ToastUtils.show(R.string.empty_printer);
                } else {
                    showPrinterSelectDialog(clickView, list);
                }
            }
        }.execute();
    }

    /**
     * 展示打印机创建弹窗
     */
    private void showPrinterAddDialog(final String scenarios) {
        // When StoreCache.isBarPlusBusinessType() is true, the type is fixed to USB_KITCHEN_TAG
        // and no type list is shown.
        if (StoreCache.isBarPlusBusinessType()) {
            startAddPrinterDialog(PrinterTypeEnum.USB_KITCHEN_TAG, scenarios);
        } else {
            final List<ListDialog.Item> itemList = Lists.newArrayList();
            // Three connection types are offered for each scenario: Bluetooth, network and GPRS.
            if (CheckUtils.isEquals(scenarios, "pass")) {
                itemList.add(new ListDialog.Item(PrinterTypeEnum.BLUETOOTH_PASS.getName()).setData(PrinterTypeEnum.BLUETOOTH_PASS));
                itemList.add(new ListDialog.Item(PrinterTypeEnum.NETWORK_PASS.getName()).setData(PrinterTypeEnum.NETWORK_PASS));
                itemList.add(new ListDialog.Item(PrinterTypeEnum.GPRS_PASS.getName()).setData(PrinterTypeEnum.GPRS_PASS));
            } else {
                itemList.add(new ListDialog.Item(PrinterTypeEnum.BLUETOOTH_KITCHEN.getName()).setData(PrinterTypeEnum.BLUETOOTH_KITCHEN));
                itemList.add(new ListDialog.Item(PrinterTypeEnum.NETWORK_KITCHEN.getName()).setData(PrinterTypeEnum.NETWORK_KITCHEN));
                itemList.add(new ListDialog.Item(PrinterTypeEnum.GPRS_KITCHEN.getName()).setData(PrinterTypeEnum.GPRS_KITCHEN));
            }

            ListDialog dialog = new ListDialog(mActivity);
            dialog.setTitle(R.string.add_printer);
            dialog.setData(itemList);
            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each item carries its PrinterTypeEnum in data, which is read back here by
                    // position.
                    PrinterTypeEnum printerTypeEnum = (PrinterTypeEnum) itemList.get(position).data;
                    startAddPrinterDialog(printerTypeEnum, scenarios);
                }
            }).show();
        }
    }

    /**
     * 展示打印机创建弹窗
     *
     * @param printerTypeEnum 打印机类型
     * @param scenarios 场景
     */
    private void startAddPrinterDialog(PrinterTypeEnum printerTypeEnum, final String scenarios) {
        // The listener is set after show(). Only a non-null printer is appended to the matching
        // list, while the text shows just that printer's name.
        PrinterSettingDialog dialog = new PrinterSettingDialog(mActivity);
        dialog.setTitle(R.string.add_printer);
        dialog.setPrinterType(printerTypeEnum);
        dialog.show();
        dialog.setOnSettingListener(new OnSettingListener<PrinterVo>() {
            @Override
            public void onSetting(PrinterVo vo) {
                // Any scenario other than "pass" writes to the second printer row.
                if (CheckUtils.isEquals(scenarios, "pass")) {
                    if (vo != null) {
                        mPassPrinterList.add(vo);
                    }
                    mPassPrinterText.setText(vo == null ? "" : vo.DepartName);
                } else {
                    if (vo != null) {
                        mPartPrinterList.add(vo);
                    }
                    mPartPrinterText.setText(vo == null ? "" : vo.DepartName);
                }
            }
        });
    }

    /**
     * 展示打印机选择弹窗
     *
     * @param clickView 发生点击事件的打印机选择布局
     * @param list      打印机列表
     */
    private void showPrinterSelectDialog(final View clickView, List<PrinterVo> list) {
        // Each item starts checked when the matching list contains that printer, which relies on
        // PrinterVo equality.
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (PrinterVo vo : list) {
            if (clickView == mPassPrinterText) {
                itemList.add(new ListDialog.Item(vo.DepartName, mPassPrinterList.contains(vo)).setData(vo));
            } else {
                itemList.add(new ListDialog.Item(vo.DepartName, mPartPrinterList.contains(vo)).setData(vo));
            }
        }
        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_printer);
        // Multi-select mode; only the right button applies the choice, so leaving the dialog
        // another way keeps the current list.
        dialog.setIsMulti();
        dialog.setData(itemList);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection replaces the whole list. An empty selection leaves it cleared and
                // the clean text hidden.
                List<ListDialog.Item> selectList = dialog.getSelectList();
                List<PrinterVo> printerVos = new ArrayList<>();
                for (ListDialog.Item item : selectList) {
                    printerVos.add((PrinterVo) item.data);
                }
                // Only the view that opened the dialog decides which list is replaced.
                if (clickView == mPassPrinterText) {
                    mPassPrinterList.clear();
                    mPassCleanText.setVisibility(View.GONE);

                    if (!CheckUtils.isEmpty(printerVos)) {
                        mPassPrinterList.addAll(printerVos);
                        mPassCleanText.setVisibility(View.VISIBLE);
                    }

                    mPassPrinterText.setText(CommUtils.getPrinterText(mPassPrinterList));
                } else {
                    mPartPrinterList.clear();
                    mPartCleanText.setVisibility(View.GONE);

                    if (!CheckUtils.isEmpty(printerVos)) {
                        mPartPrinterList.addAll(printerVos);
                        mPartCleanText.setVisibility(View.VISIBLE);
                    }

                    mPartPrinterText.setText(CommUtils.getPrinterText(mPartPrinterList));
                }
            }
        }).show();
    }

    @Override
    protected int getContentViewRes() {
        // Layout that holds every view bound through @ViewId above.
        return R.layout.dialog_setting_menu_second_category;
    }
}

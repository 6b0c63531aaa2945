/*
 * Dialog for creating or editing a counting card configuration: its name, validity period and
 * unit, count type with its total count or stored amount, price, commission, and the goods or
 * categories the card applies to. The caller sets edit mode with setIsEdit before calling setData,
 * because setData reads that flag to decide whether to fill the form from the given config and
 * whether to load its related goods in the background. Tab and button clicks only change the
 * selection state of views. doOkButtonClick later reads that state back, validates it and builds a
 * new config, which it sends to the add or update API. mRelatedGoodsList is shared by the
 * selection dialogs, the label text and the request builder, and holds either goods or categories
 * depending on mValidGoodsType.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCardConfig;
import com.norrilio.model.http.entity.CountingCardGoods;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * Extends BaseSettingDialog typed on CountingCardConfig. Its mData holds the config passed to
 * setData, and its mSettingListener receives the config after a successful save.
 */
public class CountingCardConfigSettingDialog extends BaseSettingDialog<CountingCardConfig> {

    /**
     * Upper bound on the goods chosen in showSelectMenuDialog. A larger selection is refused with
     * a toast and the picker stays open. Category selection has no such limit.
     */
    private static final int MAX_GOODS_LENGTH = 10;

    @ViewId(R.id.mNameText)
    private TextView mNameText;
    @ViewId(R.id.mValidityPeriodText)
    private EditText mValidityPeriodText;
    @ViewId(R.id.mPeriodYearTab)
    private View mPeriodYearTab;
    @ViewId(R.id.mPeriodMonthTab)
    private View mPeriodMonthTab;
    @ViewId(R.id.mPeriodDayTab)
    private View mPeriodDayTab;
    @ViewId(R.id.mSingleCountTab)
    private View mSingleCountTab;
    @ViewId(R.id.mOverallCountTab)
    private View mOverallCountTab;
    @ViewId(R.id.mUnlimitedCountTab)
    private View mUnlimitedCountTab;
    @ViewId(R.id.mStoredValueTab)
    private View mStoredValueTab;
    @ViewId(R.id.mTotalCountLayout)
    private View mTotalCountLayout;
    @ViewId(R.id.mTotalCountLine)
    private View mTotalCountLine;
    @ViewId(R.id.mTotalCountEdit)
    private EditText mTotalCountEdit;
    @ViewId(R.id.mTotalMoneyLayout)
    private View mTotalMoneyLayout;
    @ViewId(R.id.mTotalMoneyLine)
    private View mTotalMoneyLine;
    @ViewId(R.id.mTotalMoneyEdit)
    private EditText mTotalMoneyEdit;
    @ViewId(R.id.mPriceEdit)
    private EditText mPriceEdit;
    @ViewId(R.id.mFixedAmountButton)
    private View mFixedAmountButton;
    @ViewId(R.id.mProportionalButton)
    private View mProportionalButton;
    @ViewId(R.id.mCommissionLayout)
    private View mCommissionLayout;
    @ViewId(R.id.mCommissionLine)
    private View mCommissionLine;
    @ViewId(R.id.mCommissionEdit)
    private EditText mCommissionEdit;
    @ViewId(R.id.mValidGoodsTypeButton)
    private TextView mValidGoodsTypeButton;
    @ViewId(R.id.mValidGoodsText)
    private TextView mValidGoodsText;
    @ViewId(R.id.mAddButton)
    private View mAddButton;

    @Autowired
    private IMenuQueryController mMenuQueryController;

    /**
     * Set through setIsEdit. It makes confirm call update instead of add, hides the
     * add-and-continue button and changes which back confirmation is shown.
     */
    private boolean mIsEdit;

    /**
     * Id of the selected PromoteValidGoodsTypeEnum value. ALL needs no related list, while
     * CATEGORY and GOODS require mRelatedGoodsList to be non-empty before saving.
     */
    protected int mValidGoodsType;
    /**
     * Current selection for the valid goods type. It holds goods from MenuSelectDialog, or
     * categories converted to MenuVo with the category id in MenuID. It is cleared when the type
     * changes to a different one.
     */
    private List<MenuVo> mRelatedGoodsList;
    /**
     * Related goods as loaded from the server in edit mode. isUpdate compares the joined text of
     * this list with the label to detect a changed selection.
     */
    private List<MenuVo> mRelatedGoodsListVerification;

    public CountingCardConfigSettingDialog(BaseActivity activity) {
        // Shows from the right using the common setting width rate. setupView runs right after
        // super and works on the dialog's view fields.
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }

    private void setupView() {
        // Not cancelable, so leaving goes through the back button and its unsaved-change
        // confirmation.
        setCancelable(false);

        setViewClick(mBackButton, mOkButton, mAddButton, mPeriodYearTab, mPeriodMonthTab, mPeriodDayTab, mSingleCountTab, mOverallCountTab, mUnlimitedCountTab, mStoredValueTab,
                mFixedAmountButton, mProportionalButton, mValidGoodsTypeButton, mValidGoodsText);

        // Defaults for a fresh form: a yearly period and count type 1, which shows the total count
        // row.
        selectPeriodTab("year");
        selectCountTab(1);

        // The commission row and its divider are shown only when the commission switch is on. The
        // commission fields are still read on confirm either way.
        mCommissionLine.setVisibility(CommonConfigCache.commissionSwitch() ? View.VISIBLE : View.GONE);
        mCommissionLayout.setVisibility(CommonConfigCache.commissionSwitch() ? View.VISIBLE : View.GONE);
    }

    /**
     * Must be called before setData, which reads this flag.
     */
    public void setIsEdit(boolean isForEdit) {
        mIsEdit = isForEdit;
    }

    @Override
    public void setData(CountingCardConfig data) {
        // In add mode the text fields are blanked and the tabs reset to defaults. Commission type,
        // commission value and valid goods type are still taken from data.
        super.setData(data);
        mNameText.setText(mIsEdit ? data.cardName : "");
        mValidityPeriodText.setText(mIsEdit ? String.valueOf(data.validityPeriod) : "");
        selectPeriodTab(mIsEdit ? data.periodUnit : "year");
        selectCountTab(mIsEdit ? data.useType : 1);
        mPriceEdit.setText(mIsEdit ? ParseUtils.parseDouble(data.totalAmount) : "");
        mTotalCountEdit.setText(mIsEdit ? String.valueOf(data.totalTimes) : "");
        mTotalMoneyEdit.setText(mIsEdit ? String.valueOf(data.getTotalMoney()) : "");
        switchCommissionTypeView(data.commissionType);
        updateCommissionEditView(data.commissionType, data.commissionValue);
        mValidGoodsType = data.validGoodsType;
        updateValidGoodsText();
        // Edit mode hides add-and-continue and loads the related goods asynchronously. Until that
        // finishes, the goods label shows what updateValidGoodsText built from the current list.
        if (mIsEdit) {
            mAddButton.setVisibility(View.GONE);
            startQueryRelatedGoods(data.validGoodsType, data.goodsList);
        }
    }

    /**
     * The row and its divider are toggled together.
     */
    private void showTotalCountView(boolean isShow) {
        mTotalCountLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTotalCountLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showTotalMoneyView(boolean isShow) {
        mTotalMoneyLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTotalMoneyLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_counting_card_config_setting;
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            doBackButtonClick();

        } else if (v == mOkButton) {
            doOkButtonClick(false);

        } else if (v == mAddButton) {
            doOkButtonClick(true);

        } else if (v == mValidGoodsText) {
            doValidGoodsTextClick();

        } else if (v == mValidGoodsTypeButton) {
            showSelectValidGoodsTypeDialog();

        } else if (v == mPeriodYearTab) {
            selectPeriodTab("year");

        } else if (v == mPeriodMonthTab) {
            selectPeriodTab("month");

        } else if (v == mPeriodDayTab) {
            selectPeriodTab("day");

        } else if (v == mSingleCountTab) {
            // Count type codes follow the tabs: 1 single, 2 overall, 3 unlimited, 5 stored value.
            selectCountTab(1);

        } else if (v == mOverallCountTab) {
            selectCountTab(2);

        } else if (v == mUnlimitedCountTab) {
            selectCountTab(3);

        }else if (v == mStoredValueTab) {
            selectCountTab(5);

        } else if (v == mFixedAmountButton) {
            // 0 selects fixed amount and 1 selects proportional. Only the hint and the selection
            // change; the entered value is kept.
            switchCommissionTypeView(0);

        } else if (v == mProportionalButton) {
            switchCommissionTypeView(1);

        }
    }

    /**
     * 触发返回按钮点击
     */
    private void doBackButtonClick() {
        // In edit mode a prompt appears only if isUpdate finds a difference from mData. The left
        // button closes without saving. The right button saves through the normal confirm path,
        // which validates first.
        if (mIsEdit) {
            if (isUpdate()) {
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
            // In add mode a prompt appears if any checked field has text. Only the right button
            // has a listener here, and it closes the dialog without saving.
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
     * 是否添加填写了内容
     */
    private boolean isAdd() {
        // Returns true as soon as one field is non-empty. For the ALL type the goods label is
        // always empty, because updateValidGoodsText clears it.
        String name = mNameText.getText().toString();
        String validityPeriod = mValidityPeriodText.getText().toString();
        String totalCount = mTotalCountEdit.getText().toString();
        String price = mPriceEdit.getText().toString();
        String commission = mCommissionEdit.getText().toString();
        String validGoods = mValidGoodsText.getText().toString();
        if (!CheckUtils.isEmpty(name)) {
            return true;
        }
        if (!CheckUtils.isEmpty(validityPeriod)) {
            return true;
        }
        if (!CheckUtils.isEmpty(totalCount)) {
            return true;
        }
        if (!CheckUtils.isEmpty(price)) {
            return true;
        }
        if (!CheckUtils.isEmpty(commission)) {
            return true;
        }
        if (!CheckUtils.isEmpty(validGoods)) {
            return true;
        }
        return false;
    }

    /**
     * 是否编辑修改了内容
     */
    private boolean isUpdate() {
        // Compares the parsed form values with mData field by field and returns on the first
        // difference. The name and the goods label count only when non-empty. The goods label is
        // compared with the text built from the server-loaded list, so picking the same items
        // again is not a change.
        String name = mNameText.getText().toString();
        int validityPeriod = ParseUtils.parseInt(mValidityPeriodText.getText().toString());
        double totalCount = ParseUtils.parseDouble(mTotalCountEdit.getText().toString());
        double totalMoney = ParseUtils.parseDouble(mTotalMoneyEdit.getText().toString());
        double price = ParseUtils.parseDouble(mPriceEdit.getText().toString());
        double commission = ParseUtils.parseDouble(mCommissionEdit.getText().toString());
        String validGoods = mValidGoodsText.getText().toString();
        if (!CheckUtils.isEmpty(name) && !CheckUtils.isEquals(mData.cardName, name)) {
            return true;
        }
        if (mData.validityPeriod != validityPeriod) {
            return true;
        }
        if (mData.totalTimes != totalCount) {
            return true;
        }
        if (mData.getTotalMoney() != totalMoney) {
            return true;
        }
        // The price field maps to totalAmount, matching how setData fills it.
        if (mData.totalAmount != price) {
            return true;
        }
        if (mData.commissionValue != commission) {
            return true;
        }
        if (!CheckUtils.isEmpty(validGoods) && !CheckUtils.isEquals(getValidGoodsText(mRelatedGoodsListVerification), validGoods)) {
            return true;
        }
        return false;
    }

    /**
     * 有效商品文本框点击
     */
    private void doValidGoodsTextClick() {
        // Hides the keyboard before opening a picker. The ALL type opens nothing, since its label
        // is invisible.
        SystemUtils.hideKeyboard(mActivity);
        // 选择品类
        if (mValidGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()) {
            showSelectMenuCategoryDialog();

            // 选择商品
        } else if (mValidGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId()) {
            showSelectMenuDialog();

        }
    }

    /**
     * 显示选择有效商品类型对话框
     */
    private void showSelectValidGoodsTypeDialog() {
        // Adds one item per enum value, in values() order.
        List<ListDialog.Item> data = Lists.newArrayList();
        for (PromoteValidGoodsTypeEnum e : PromoteValidGoodsTypeEnum.values()) {
            data.add(new ListDialog.Item(e.getName()));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_valid_goods_type);
        dialog.setData(data);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as the type id, so this depends on each
                // enum id equalling its position. Switching to a different type drops the previous
                // list, because stored categories and goods are not interchangeable.
                if (mValidGoodsType != position) {
                    mRelatedGoodsList = null;
                }
                mValidGoodsType = position;
                updateValidGoodsText();
            }
        }).show();
    }

    /**
     * 更新有效商品选择框文本
     */
    protected void updateValidGoodsText() {
        // ALL blanks and hides the label; INVISIBLE keeps its space in the layout. CATEGORY and
        // GOODS show the joined names or, when the list is empty, the matching hint.
        if (mValidGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()) {
            mValidGoodsTypeButton.setText(PromoteValidGoodsTypeEnum.ALL.getName());

            mValidGoodsText.setText("");
            mValidGoodsText.setVisibility(View.INVISIBLE);

        } else if (mValidGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()) {
            mValidGoodsTypeButton.setText(PromoteValidGoodsTypeEnum.CATEGORY.getName());

            mValidGoodsText.setVisibility(View.VISIBLE);
            mValidGoodsText.setText(getValidGoodsText(mRelatedGoodsList));
            mValidGoodsText.setHint(R.string.select_category);

        } else if (mValidGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId()) {
            mValidGoodsTypeButton.setText(PromoteValidGoodsTypeEnum.GOODS.getName());

            mValidGoodsText.setVisibility(View.VISIBLE);
            mValidGoodsText.setText(getValidGoodsText(mRelatedGoodsList));
            mValidGoodsText.setHint(R.string.select_goods);

        }
    }

    /**
     * 获取有效商品文本
     */
    private String getValidGoodsText(List<MenuVo> goodsList) {
        // A null or empty list gives an empty string so the hint shows. Otherwise names are joined
        // with 、 and the trailing separator is cut, e.g. [Tea, Cake] becomes Tea、Cake.
        if (CheckUtils.isEmpty(goodsList)) {
            return "";
        }
        String goodsText = "";
        for (MenuVo vo : goodsList) {
            goodsText += CommUtils.getMenuNameText(vo) + "、";
        }
        return goodsText.substring(0, goodsText.length() - 1);
    }

    /**
     * 更新分佣编辑框显示
     */
    private void updateCommissionEditView(int commissionType, double commissionValue) {
        // Type 0 shows the amount as is. Other types hold a fraction and show it as a percentage,
        // e.g. 0.15 shows as 15. Zero leaves the field empty so the hint appears.
        if (commissionType == 0) {
            mCommissionEdit.setText(commissionValue == 0 ? "" : ParseUtils.parseDouble(commissionValue));
        } else {
            mCommissionEdit.setText(commissionValue == 0 ? "" : ParseUtils.parseDouble(100 * commissionValue));
        }
    }

    /**
     * 切换分佣类型显示
     */
    private void switchCommissionTypeView(int commissionType) {
        // Exactly one button is selected for type 0 or 1. doOkButtonClick treats anything other
        // than a selected fixed button as proportional.
        mFixedAmountButton.setSelected(commissionType == 0);
        mProportionalButton.setSelected(commissionType == 1);
        mCommissionEdit.setHint(commissionType == 0 ? R.string.input_commission_amount : R.string.input_commission_rate);
    }

    /**
     * 显示选择商品品类对话框
     */
    private void showSelectMenuCategoryDialog() {
        // The current list is passed to the dialog converted to categories. The result replaces
        // mRelatedGoodsList as MenuVo items.
        MenuCategorySelectDialog dialog = new MenuCategorySelectDialog(mActivity);
        dialog.setTitle(R.string.select_category);
        dialog.setData(parseToCategoryList(mRelatedGoodsList));
        dialog.setOnSettingListener(new OnSettingListener<List<MenuSecondCategoryVo>>() {
            @Override
            public void onSetting(List<MenuSecondCategoryVo> data) {
                mRelatedGoodsList = parseToRelatedGoodsList(data);
                updateValidGoodsText();
            }
        });
        dialog.show();
    }

    /**
     * 转成相关商品
     */
    private List<MenuVo> parseToRelatedGoodsList(List<MenuSecondCategoryVo> categoryList) {
        // Returns null for an empty selection, which the confirm check treats as nothing chosen.
        // Only id and name are carried over, and each category becomes a MenuVo whose MenuID is
        // the category id.
        if (CheckUtils.isEmpty(categoryList)) {
            return null;
        }
        List<MenuVo> relatedGoodsList = Lists.newArrayList();
        for (MenuSecondCategoryVo category : categoryList) {
            MenuVo goods = new MenuVo();
            goods.MenuID = category.MenuTypeID;
            goods.MenuName = category.MenuTypeName;
            relatedGoodsList.add(goods);
        }
        return relatedGoodsList;
    }

    /**
     * 转成品类列表
     */
    private List<MenuSecondCategoryVo> parseToCategoryList(List<MenuVo> relatedGoodsList) {
        // The inverse of parseToRelatedGoodsList: MenuID and MenuName go back into category id and
        // name, and an empty input gives null.
        if (CheckUtils.isEmpty(relatedGoodsList)) {
            return null;
        }
        List<MenuSecondCategoryVo> categoryList = Lists.newArrayList();
        for (MenuVo goods : relatedGoodsList) {
            MenuSecondCategoryVo category = new MenuSecondCategoryVo();
            category.MenuTypeID = goods.MenuID;
            category.MenuTypeName = goods.MenuName;
            categoryList.add(category);
        }
        return categoryList;
    }

    /**
     * 显示选择商品对话框
     */
    private void showSelectMenuDialog() {
        // Declared final so the ok listener can read the selection from this same dialog.
        final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        dialog.setData(mRelatedGoodsList);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MenuVo> selectMenuList = dialog.getSelectMenuList();
                // The size is checked before dismissing, so an oversize selection keeps the picker
                // open for correction. An empty or null selection passes and clears the list.
                if (!CheckUtils.isEmpty(selectMenuList) && selectMenuList.size() > MAX_GOODS_LENGTH) {
                    ToastUtils.show(R.string.max_related_goods_format, MAX_GOODS_LENGTH);
                    return;
                }
                dialog.dismiss();
                mRelatedGoodsList = dialog.getSelectMenuList();
                updateValidGoodsText();
            }
        }).show();
    }

    /**
     * 选择有效期标签
     */
    private void selectPeriodTab(String code) {
        // Exactly one tab is selected for year, month or day. Any other code leaves none selected,
        // and getValidityPeriodUnit then reads day.
        mPeriodYearTab.setSelected(CheckUtils.isEquals(code, "year"));
        mPeriodMonthTab.setSelected(CheckUtils.isEquals(code, "month"));
        mPeriodDayTab.setSelected(CheckUtils.isEquals(code, "day"));
    }

    /**
     * 选择计次类型标签
     */
    private void selectCountTab(int code) {
        // Hides both rows first, then shows the total count for types 1 and 2 or the total money
        // for type 5. Type 3 needs neither.
        mSingleCountTab.setSelected(code == 1);
        mOverallCountTab.setSelected(code == 2);
        mUnlimitedCountTab.setSelected(code == 3);
        mStoredValueTab.setSelected(code == 5);

        showTotalCountView(false);
        showTotalMoneyView(false);
        if(code == 1 || code == 2){
            showTotalCountView(true);
        }else if(code == 5){
            showTotalMoneyView(true);
        }
    }

    /**
     * 获取计次类型
     */
    private int getCountType() {
        // Reads the tab state back. If none of the first three tabs is selected, the type is 5.
        if (mSingleCountTab.isSelected()) {
            return 1;

        } else if (mOverallCountTab.isSelected()) {
            return 2;

        } else if (mUnlimitedCountTab.isSelected()) {
            return 3;

        } else {
            return 5;

        }
    }

    /**
     * 获取有效期单位
     */
    private String getValidityPeriodUnit() {
        if (mPeriodYearTab.isSelected()) {
            return "year";

        } else if (mPeriodMonthTab.isSelected()) {
            return "month";

        } else {
            return "day";

        }
    }

    /**
     * 开始查询计次相关商品
     */
    private void startQueryRelatedGoods(final int validGoodsType, final List<CountingCardGoods> goodsList) {
        // There is nothing to load for an empty list, e.g. the ALL type, and the goods label keeps
        // its current text.
        if (CheckUtils.isEmpty(goodsList)) {
            return;
        }
        new AsyncTask<Void, Void, ResultData<List<MenuVo>>>() {
            @Override
            protected ResultData<List<MenuVo>> doInBackground(Void... voids) {
                try {
                    // The controller query runs off the UI thread. An MException is turned into a
                    // failed result instead of escaping the task.
                    return ResultHelper.successResultData(mMenuQueryController.queryCountingRelatedGoods(validGoodsType, goodsList));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<MenuVo>> resultData) {
                // On failure both lists stay as they were and no message is shown. On success both
                // lists point to the same result, so the verification text matches the label until
                // the user picks again.
                if (ResultHelper.isFailed(resultData)) {
                    return;
                }
                mRelatedGoodsListVerification = resultData.data;
                mRelatedGoodsList = resultData.data;
                updateValidGoodsText();
            }
        }.execute();
    }

    /**
     * 触发确认按钮点击
     */
    private void doOkButtonClick(final boolean isAddContinue) {
        // Reads every field first, then validates in this order: commission rate, name, period,
        // count or amount, price and related goods. It stops at the first failure and shows a
        // toast.
        String name = mNameText.getText().toString();
        int validityPeriod = ParseUtils.parseInt(mValidityPeriodText.getText().toString());
        String validityPeriodUnit = getValidityPeriodUnit();
        int countType = getCountType();
        int totalCount = ParseUtils.parseInt(mTotalCountEdit.getText().toString());
        double totalMoney = ParseUtils.parseDouble(mTotalMoneyEdit.getText().toString());
        double price = ParseUtils.parseDouble(mPriceEdit.getText().toString());
        int commissionType = mFixedAmountButton.isSelected() ? 0 : 1;
        double commissionValue = ParseUtils.parseDouble(mCommissionEdit.getText().toString());
        // A proportional value is entered as a percentage and stored as a fraction rounded by
        // UnitUtils.decimal4, e.g. 15 becomes 0.15. The result must lie in 0..1, so any input
        // above 100 is refused.
        if (commissionType == 1) {
            commissionValue = UnitUtils.decimal4(commissionValue / 100.0);
            if (commissionValue < 0 || commissionValue > 1) {
                ToastUtils.show(R.string.input_commission_rate);
                return;
            }
        }
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.name_null);
            return;
        }
        if (validityPeriod <= 0) {
            ToastUtils.show(R.string.input_validity_period);
            return;
        }
        // Types 1 and 2 need a positive count. Type 5 needs a positive amount and stores it in
        // totalTimes as hundredths, e.g. 12.34 becomes Math.round(1234.0) = 1234. Type 3 skips
        // both checks and keeps whatever count was parsed.
        if (countType == 1 || countType == 2) {
            if (totalCount <= 0) {
                ToastUtils.show(R.string.quantity_low_0);
                return;
            }
        } else if (countType == 5) {
            if(totalMoney <= 0){
                ToastUtils.show(R.string.amount_low_0);
                return;
            }
            totalCount = (int)Math.round(totalMoney * 100);
        }
        if (price < 0) {
            ToastUtils.show(R.string.price_low_0);
            return;
        }
        // CATEGORY and GOODS require a selection. ALL passes with an empty list, which becomes a
        // null goodsList below.
        if (CheckUtils.isEmpty(mRelatedGoodsList)) {
            if (CheckUtils.isOrEquals(mValidGoodsType, PromoteValidGoodsTypeEnum.CATEGORY.getId())) {
                ToastUtils.show(R.string.select_category);
                return;
            } else if (CheckUtils.isOrEquals(mValidGoodsType, PromoteValidGoodsTypeEnum.GOODS.getId())) {
                ToastUtils.show(R.string.select_goods);
                return;
            }
        }
        // A fresh object is built rather than changing mData, so a failed update leaves mData as
        // it was.
        CountingCardConfig config = new CountingCardConfig();
        config.storeId = StoreCache.getStoreId();
        config.cardName = name;
        config.validityPeriod = validityPeriod;
        config.periodUnit = validityPeriodUnit;
        config.useType = countType;
        config.totalTimes = totalCount;
        config.totalAmount = price;
        config.validGoodsType = mValidGoodsType;
        config.goodsList = parseToCountingCardGoodsList(mRelatedGoodsList);
        config.commissionType = commissionType;
        config.commissionValue = commissionValue;
        // isAddContinue only matters when adding.
        if (!mIsEdit) {
            startAddCountingCardConfig(config, isAddContinue);
        } else {
            startEditCountingCardConfig(config);
        }
    }

    /**
     * 转成计次卡商品列表
     */
    private List<CountingCardGoods> parseToCountingCardGoodsList(List<MenuVo> relatedGoodsList) {
        // Each entry keeps MenuID, the unit price code and Amount as menuNumber. For the CATEGORY
        // type, MenuID holds a category id.
        if (CheckUtils.isEmpty(relatedGoodsList)) {
            return null;
        }
        List<CountingCardGoods> goodsList = Lists.newArrayList();
        for (MenuVo vo : relatedGoodsList) {
            CountingCardGoods goods = new CountingCardGoods();
            goods.MenuID = vo.MenuID;
            goods.menuUnitPriceCode = vo.menuUnitPriceCode;
            goods.menuNumber = vo.Amount;
            goodsList.add(goods);
        }
        return goodsList;
    }

    /**
     * 重置视图
     */
    private void resetView() {
        // Clears the main inputs and the selection after add-and-continue. Tabs, commission and
        // valid goods type keep their values for the next card.
        mNameText.setText("");
        mValidityPeriodText.setText("");
        mTotalCountEdit.setText("");
        mPriceEdit.setText("");
        mValidGoodsText.setText("");
        mRelatedGoodsList = null;
        mNameText.requestFocus();
    }

    /**
     * 开始新增计次计数配置
     */
    private void startAddCountingCardConfig(final CountingCardConfig config, final boolean isAddContinue) {
        // The loading indicator is dismissed first in both callbacks.
        mActivity.showLoading(false);
        Api.addCountingCardConfig(StoreCache.getStoreId(), config, new OnApiCallback<LongRsp>() {
            @Override
            public void onSuccess(LongRsp result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // The new id from the response is set on config before the listener receives it.
                config.id = result.data;
                ToastUtils.show(R.string.add_success);
                if (mSettingListener != null) {
                    mSettingListener.onSetting(config);
                }
                // Add-and-continue keeps the dialog open with a cleared form; the ok button closes
                // it instead.
                if (isAddContinue) {
                    resetView();
                } else {
                    dismiss();
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * 开始编辑计次计数配置
     */
    private void startEditCountingCardConfig(final CountingCardConfig config) {
        // The update request carries the id of the config being edited.
        config.id = mData.id;
        mActivity.showLoading(false);
        Api.updateCountingCardConfig(StoreCache.getStoreId(), config, new OnApiCallback<com.norrilio.model.http.Result>() {
            @Override
            public void onSuccess(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.update_success);
                // dismiss is called before mData is updated and the listener is notified.
                dismiss();
                // 这里将编辑好的数据映射到 mData，这样指针地址不变
                MappingUtils.mappingObject(config, mData);
                // 商品关联
                mData.goodsList = config.goodsList;
                // The listener receives mData, the object the caller passed to setData, now
                // holding the edited values.
                if (mSettingListener != null) {
                    mSettingListener.onSetting(mData);
                }
            }

            @Override
            public void onFailed(MException e) {
                // On a request failure the exception message is shown and the dialog stays open
                // for another try.
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

}

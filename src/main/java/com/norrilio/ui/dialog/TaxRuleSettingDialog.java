/*
 * Drives a right-side pop-up dialog for adding or editing one tax rule: the user picks a tax rate
 * mode, types a percentage rate, and picks which goods the rule covers by valid-goods type, chosen
 * categories or chosen goods. Choices build up across clicks in mRuleConfigAddVo.taxType,
 * mValidGoodsType and mItemList, and setData pre-fills all three from an existing rule when
 * editing. Categories and goods share the one PromoteActiveItemVo list, converted to and from each
 * picker's own item type. The add/edit button checks the input and copies it into
 * mRuleConfigAddVo. It then runs startAdd or startUpdate, which call the controller on an
 * AsyncTask background thread and, on success, notify mOkClickListener and close the dialog.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.constant.res.TaxTypeEnum;
import com.norrilio.controller.ITaxSettingController;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.TaxRuleConfigGoodsVo;
import com.norrilio.controller.entity.TaxRuleConfigVo;
import com.norrilio.controller.entity.promote.PromoteActiveItemVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigAddVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则设置Dialog
 */
public class TaxRuleSettingDialog extends TitleDialog
{
    /**
     * Filled through the Autowired annotation; read only inside the background steps of startAdd
     * and startUpdate.
     */
    @Autowired
    private ITaxSettingController mTaxSettingController;

    @ViewId(R.id.mAddButton)
    protected View mAddButton;

    @ViewId(R.id.mTaxRateModeText)
    protected TextView mTaxRateModeText;

    @ViewId(R.id.mTaxRateEdit)
    protected EditText mTaxRateEdit;

    @ViewId(R.id.mValidGoodsTypeButton)
    protected TextView mValidGoodsTypeButton;

    @ViewId(R.id.mValidGoodsText)
    protected TextView mValidGoodsText;

    @ViewId(R.id.mTaxRateLayout)
    private View mTaxRateLayout;

    @ViewId(R.id.mTaxRateLine)
    private View mTaxRateLine;

    /**
     * Holds a list position from the type picker, which is compared against
     * PromoteValidGoodsTypeEnum ids, so positions and ids must line up; starts at 0.
     */
    protected int mValidGoodsType; //有效商品类型

    /**
     * Used for both categories and goods; goodsId carries a category id when the type is category.
     * Null or empty means nothing is chosen.
     */
    protected List<PromoteActiveItemVo> mItemList; //选中的商品or分类

    /**
     * Working request reused for both add and update: taxType is set by the mode picker or
     * setData, and the other fields are only written in doTaxRuleAddClick just before submit.
     */
    protected RuleConfigAddVo mRuleConfigAddVo;

    /**
     * Selects the button label and whether submit calls startAdd or startUpdate; any other value
     * does neither.
     */
    private int type;//0：增加规则  1：编辑规则

    /**
     * Set only by setData; parseToRuleConfigUpdateVo reads its id, so edit mode needs setData
     * before the user submits.
     */
    protected TaxRuleConfigVo taxRuleConfigVo;

    public TaxRuleSettingDialog(BaseActivity activity, int type) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        mValidGoodsType = 0;
        mRuleConfigAddVo = new RuleConfigAddVo();
        this.type = type;
        // Runs after type is stored because setupView reads it for the button label.
        setupView();
    }

    protected void setupView() {
        setViewClick(mBackButton, mOkButton, mAddButton, mValidGoodsTypeButton, mValidGoodsText, mTaxRateModeText);

        if (type == 0) {
            ((TextView) mAddButton).setText(R.string.add);
        } else if (type == 1) {
            ((TextView) mAddButton).setText(R.string.edit);
        }
        // The OK button stays hidden; mAddButton serves as the confirm action.
        mOkButton.setVisibility(View.GONE);
        // Draws the goods row for the initial type before any rule data arrives.
        updateValidGoodsText();
    }

    private void showTaxRateView(boolean show) {
        mTaxRateLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mTaxRateLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setData(TaxRuleConfigVo taxRuleConfigVo) {
        this.taxRuleConfigVo = taxRuleConfigVo;
        //税率类型,税率,有效商品类型,商品or分类集合
        //加载税率类型
        String taxTypeName = TaxTypeEnum.getNameById(taxRuleConfigVo.taxType);
        mTaxRateModeText.setText(taxTypeName);

        // Copied so a submit without reopening the mode picker keeps the loaded tax type.
        mRuleConfigAddVo.taxType = taxRuleConfigVo.taxType;

        //加载税率
        mTaxRateEdit.setText(ParseUtils.parseDouble(taxRuleConfigVo.taxRate * 100));

        //加载有效商品类型,商品or分类集合
        mValidGoodsType = taxRuleConfigVo.validGoodsType;
        // configId is kept here, but submit only sends the goodsId of each item.
        mItemList = new ArrayList<>();
        if (!CheckUtils.isEmpty(taxRuleConfigVo.goodsList)) {
            for (TaxRuleConfigGoodsVo taxRuleConfigGoodsVo : taxRuleConfigVo.goodsList) {
                PromoteActiveItemVo promoteActiveItemVo = new PromoteActiveItemVo();
                promoteActiveItemVo.configId = taxRuleConfigGoodsVo.configId;
                promoteActiveItemVo.goodsId = taxRuleConfigGoodsVo.goodsId;
                promoteActiveItemVo.goodsName = taxRuleConfigGoodsVo.goodsName;
                mItemList.add(promoteActiveItemVo);
            }
        }

        // The rate input is hidden for the default tax type, whose rate is forced to 0 on submit.
        showTaxRateView(taxRuleConfigVo.taxType != TaxTypeEnum.DEFAULT.getId());

        updateValidGoodsText();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mTaxRateModeText) {//税率模式选择
            showSelectTaxRateModeDialog();
        } else if (v == mValidGoodsTypeButton) {//选择有效商品类型
            showSelectValidGoodsTypeDialog();
        } else if (v == mValidGoodsText) {//添加有效商品
            doValidGoodsTextClick();
        } else if (v == mAddButton) {//添加规则
            doTaxRuleAddClick();
        }
    }

    //增加规则
    private void doTaxRuleAddClick() {
        // The mode text is empty until setData or the mode picker fills it.
        if (TextUtils.isEmpty(mTaxRateModeText.getText().toString())) {
            ToastUtils.show(R.string.tax_rate_mode_hint);
            return;
        }

        // Turns the percent entry into a fraction rounded by decimal4: typing 12.5 gives 0.125, so
        // the accepted range 0 to 1 means 0% to 100%.
        double taxRateD = UnitUtils.decimal4(ParseUtils.parseDouble(mTaxRateEdit.getText().toString()) / 100);

        if (taxRateD < 0 || taxRateD > 1) {
            ToastUtils.show(R.string.tax_rate_hint);
            return;
        }
        // Applied after the range check, so the default type always sends a rate of 0.
        if (mRuleConfigAddVo.taxType == TaxTypeEnum.DEFAULT.getId()) {//无特殊税率设置
            taxRateD = 0;
        }
        //有效商品类型 为分类，商品:
        if (CheckUtils.isEmpty(mItemList)) {
            if (CheckUtils.isOrEquals(mValidGoodsType, PromoteValidGoodsTypeEnum.CATEGORY.getId())) {
                ToastUtils.show(R.string.select_category);
                return;
            } else if (CheckUtils.isOrEquals(mValidGoodsType, PromoteValidGoodsTypeEnum.GOODS.getId())) {
                ToastUtils.show(R.string.select_goods);
                return;
            }
        }
        // Ids are sent in selection order; for the category type they are category ids.
        List<String> goodsIdList = new ArrayList<>();
        if (!CheckUtils.isEmpty(mItemList)) {
            for (PromoteActiveItemVo promoteActiveItemVo : mItemList) {
                goodsIdList.add(promoteActiveItemVo.goodsId);
            }
        }

        mRuleConfigAddVo.validGoodsType = mValidGoodsType;//有效商品类型
        mRuleConfigAddVo.goodsIdList = goodsIdList;//商品or分类ID列表
        mRuleConfigAddVo.taxRate = taxRateD;//税率

        if (type == 0) {
            startAdd();
        } else if (type == 1) {
            startUpdate();
        }

    }

    //增加规则
    protected void startAdd() {
        // Loading is shown before the background call and dismissed first in onPostExecute on both
        // outcomes.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {

            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... params) {
                try {
                    // Runs off the main thread; an MException becomes a failed Result so the UI
                    // thread can show its message. Other exceptions are not caught here.
                    mTaxSettingController.ruleConfigAdd(mRuleConfigAddVo);

                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();

                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // Called with a null view so the caller can react to the saved rule before the
                // dialog closes.
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(null);
                }
                ToastUtils.show(R.string.add_success);
                dismiss();
            }
        }.execute();
    }

    //修改规则
    protected void startUpdate() {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {

            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... params) {
                try {
                    // The update request is the add request plus the id of the rule loaded by
                    // setData.
                    mTaxSettingController.ruleConfigUpdate(parseToRuleConfigUpdateVo(mRuleConfigAddVo));
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(null);
                }
                ToastUtils.show(R.string.update_success);
                dismiss();
            }
        }.execute();
    }

    //编辑有效商品文本点击
    private void doValidGoodsTextClick() {
        //隐藏软键盘
        SystemUtils.hideKeyboard(mActivity);

        // For any other type the click does nothing; with the all type the text is invisible
        // anyway.
        if (mValidGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()) {//选择分类
            showSelectMenuCategoryDialog();
        } else if (mValidGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId()) {//选择商品
            showSelectMenuDialog();
        }
    }

    private void showSelectMenuDialog() {
        final MenuSelectDialog dialog = new MenuSelectDialog(mActivity);
        dialog.setIgnoreMultiUnit(true);
        dialog.setIncludeMenuSet(true);
        dialog.setShowQuantityOperateView(false);
        // Pre-selects the goods already chosen; null is passed when none are.
        dialog.setData(parseToMenuList(mItemList));
        dialog.setOnOkListener(new View.OnClickListener() {// 完成选择菜品
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Replaces the whole list with the picker's selection; an empty selection leaves
                // mItemList null.
                mItemList = parseToPromoteActiveItemList(dialog.getSelectMenuList());
                updateValidGoodsText();
            }
        })
                .show();
    }

    private RuleConfigUpdateVo parseToRuleConfigUpdateVo(RuleConfigAddVo ruleConfigAddVo) {
        if (CheckUtils.isEmpty(ruleConfigAddVo)) return null;
        RuleConfigUpdateVo ruleConfigUpdateVo = new RuleConfigUpdateVo();
        // Needs taxRuleConfigVo from setData; edit mode is the only caller.
        ruleConfigUpdateVo.id = taxRuleConfigVo.id;
        ruleConfigUpdateVo.taxType = ruleConfigAddVo.taxType;
        ruleConfigUpdateVo.taxRate = ruleConfigAddVo.taxRate;
        ruleConfigUpdateVo.validGoodsType = ruleConfigAddVo.validGoodsType;
        ruleConfigUpdateVo.goodsIdList = ruleConfigAddVo.goodsIdList;
        return ruleConfigUpdateVo;
    }

    /**
     * 转化为菜品列表
     */
    private List<MenuVo> parseToMenuList(List<PromoteActiveItemVo> promoteActiveItemList) {
        // Empty input gives null rather than an empty list, so the pickers receive null when
        // nothing is chosen.
        if (CheckUtils.isEmpty(promoteActiveItemList)) return null;
        List<MenuVo> menuList = Lists.newArrayList();
        for (PromoteActiveItemVo promoteActiveItemVo : promoteActiveItemList) {
            MenuVo menuVo = new MenuVo();
            // The goods id is carried over as the menu id so the picker can match earlier choices.
            menuVo.MenuID = promoteActiveItemVo.goodsId;
            menuVo.MenuName = promoteActiveItemVo.goodsName;
            menuList.add(menuVo);
        }
        return menuList;
    }

    /**
     * 转化为活动三级列表商品项
     */
    private List<PromoteActiveItemVo> parseToPromoteActiveItemList(List<MenuVo> menuList) {
        if (CheckUtils.isEmpty(menuList)) return null;
        List<PromoteActiveItemVo> promoteActiveItemList = Lists.newArrayList();
        for (MenuVo menu : menuList) {
            PromoteActiveItemVo item = new PromoteActiveItemVo();
            // Inverse of parseToMenuList; configId is not restored and stays unset.
            item.goodsId = menu.MenuID;
            item.goodsName = menu.MenuName;
            promoteActiveItemList.add(item);
        }
        return promoteActiveItemList;
    }

    /**
     * 转化为活动三级列表商品项-分类
     */
    private List<PromoteActiveItemVo> parseToPromoteActiveItemListByCategory(List<MenuSecondCategoryVo> menuCategoryList) {
        if (CheckUtils.isEmpty(menuCategoryList)) return null;
        List<PromoteActiveItemVo> promoteActiveItemList = Lists.newArrayList();
        for (MenuSecondCategoryVo menu : menuCategoryList) {
            PromoteActiveItemVo item = new PromoteActiveItemVo();
            // The category id is stored in goodsId, which is what submit sends in goodsIdList.
            item.goodsId = menu.MenuTypeID;
            item.goodsName = menu.MenuTypeName;
            promoteActiveItemList.add(item);
        }
        return promoteActiveItemList;
    }

    /**
     * 显示选择菜品分类弹窗
     */
    private void showSelectMenuCategoryDialog() {
        final MenuCategorySelectDialog dialog = new MenuCategorySelectDialog(mActivity);
        dialog.setTitle(R.string.select_category);
        // Pre-selects the categories already chosen.
        dialog.setData(parseToCategoryList(mItemList));
        dialog.setOnSettingListener(new OnSettingListener<List<MenuSecondCategoryVo>>() {
            @Override
            public void onSetting(List<MenuSecondCategoryVo> result) {
                // The listener result replaces the list, so deselecting everything leaves it null.
                mItemList = parseToPromoteActiveItemListByCategory(result);
                updateValidGoodsText();
            }
        });
        dialog.show();
    }

    private List<MenuSecondCategoryVo> parseToCategoryList(List<PromoteActiveItemVo> promoteActiveItemList) {
        if (CheckUtils.isEmpty(promoteActiveItemList)) return null;
        List<MenuSecondCategoryVo> categoryList = Lists.newArrayList();
        for (PromoteActiveItemVo todayRecommendTypeVo : promoteActiveItemList) {
            MenuSecondCategoryVo secondCategoryVo = new MenuSecondCategoryVo();
            // Reads goodsId back as the category id, matching
            // parseToPromoteActiveItemListByCategory.
            secondCategoryVo.MenuTypeID = todayRecommendTypeVo.goodsId;
            secondCategoryVo.MenuTypeName = todayRecommendTypeVo.goodsName;
            categoryList.add(secondCategoryVo);
        }
        return categoryList;
    }

    private void showSelectTaxRateModeDialog() {
        final List<ListDialog.Item> itemList = Lists.newArrayList();

        // Three fixed entries; their order must match TaxTypeEnum ids because the clicked position
        // is stored as the type.
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.tax_type0)));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.tax_type1)));
        itemList.add(new ListDialog.Item(ResUtils.getString(R.string.tax_type2)));

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.tax_rate_mode);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mTaxRateModeText.setText(itemList.get(position).text);

                // For example, tapping the second entry sets taxType to 1.
                mRuleConfigAddVo.taxType = position;

                // Toggles the rate input at once, as setData does for a loaded rule.
                showTaxRateView(mRuleConfigAddVo.taxType != TaxTypeEnum.DEFAULT.getId());
            }
        })
                .show();
    }

    //显示选择有效商品类型按钮
    private void showSelectValidGoodsTypeDialog() {
        //隐藏软键盘
        SystemUtils.hideKeyboard(mActivity);

        List<ListDialog.Item> itemList = Lists.newArrayList();

        // One entry per enum value in declaration order; the clicked position becomes
        // mValidGoodsType, so declaration order must match the ids.
        for (PromoteValidGoodsTypeEnum pvgte : PromoteValidGoodsTypeEnum.values()) {
            itemList.add(new ListDialog.Item(pvgte.getName()));
        }

        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_valid_goods_type);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //类型改变时清空已选项
                if (mValidGoodsType != position)
                    mItemList = null;

                // Picking the same type again keeps the list; changing type clears it so category
                // ids are never sent as goods ids or the other way round.
                mValidGoodsType = position;
                updateValidGoodsText();
            }
        })
                .show();
    }

    protected void updateValidGoodsText() {
        // Any type matching none of the three ids leaves the row as it was.
        if (mValidGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()) {
            mValidGoodsTypeButton.setText(PromoteValidGoodsTypeEnum.ALL.getName());
            mValidGoodsText.setText("");
            // INVISIBLE rather than GONE, so the row keeps its space in the layout.
            mValidGoodsText.setVisibility(View.INVISIBLE);
        } else if (mValidGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()) {
            mValidGoodsTypeButton.setText(PromoteValidGoodsTypeEnum.CATEGORY.getName());
            mValidGoodsText.setVisibility(View.VISIBLE);
            // Shows the joined names, or the hint below when the list is empty.
            mValidGoodsText.setText(getValidGoodsText(mItemList));
            mValidGoodsText.setHint(R.string.select_category);
        } else if (mValidGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId()) {
            mValidGoodsTypeButton.setText(PromoteValidGoodsTypeEnum.GOODS.getName());
            mValidGoodsText.setVisibility(View.VISIBLE);
            mValidGoodsText.setText(getValidGoodsText(mItemList));
            mValidGoodsText.setHint(R.string.select_goods);
        }
    }

    /**
     * Joins item names with the separator and strips the trailing one: Tea and Rice give
     * "Tea、Rice". The separator is one character, so cutting one character removes it.
     */
    private String getValidGoodsText(List<PromoteActiveItemVo> mValidGoodsTypeList) {
        if (CheckUtils.isEmpty(mValidGoodsTypeList)) {
            return "";
        }

        String validGoodsText = "";
        for (PromoteActiveItemVo str : mValidGoodsTypeList) {
            validGoodsText += str.goodsName + "、";
        }
        validGoodsText = validGoodsText.substring(0, validGoodsText.length() - 1);

        return validGoodsText;
    }

    @Override
    protected int getContentViewRes() {
        // Layout that must hold every ViewId used above, including the rate row and its divider
        // line.
        return R.layout.dialog_setting_tax_rule;
    }

}

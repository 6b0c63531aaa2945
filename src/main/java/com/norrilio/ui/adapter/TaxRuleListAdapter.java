/*
 * Lists tax-rate rules, showing each rule's tax type, its rate as a percentage, and which goods it
 * covers, with edit and delete actions. Numeric type codes are turned into strings by private
 * helpers, and unknown codes become empty text.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.TaxRuleConfigGoodsVo;
import com.norrilio.controller.entity.TaxRuleConfigVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.TaxRuleConfigVoItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 配置税率
 */
public class TaxRuleListAdapter extends ArrayAdapter<TaxRuleConfigVoItemHolder, TaxRuleConfigVo>
{


    public TaxRuleListAdapter(Context context, List<TaxRuleConfigVo> list)
    {
        super(context, R.layout.list_item_tax_rule, list);
    }


    @Override
    public TaxRuleConfigVoItemHolder buildHolder(View view)
    {
        return new TaxRuleConfigVoItemHolder(view);
    }


    @Override
    public void showView(int position, TaxRuleConfigVoItemHolder holder, TaxRuleConfigVo item)
    {
        holder.mTaxRateMode.setText(getTaxType(item.taxType));
        // taxRate is stored as a fraction and scaled by 100 for display; for example, 0.06 becomes
        // 6.0 before formatting.
        holder.mTaxRate.setText(ParseUtils.parseDouble(item.taxRate * 100));

        holder.mValidGoods.setText(getValidGoodsType(item.validGoodsType, item.goodsList));

        // Codes 0 and 1 let the click handling tell the edit action from the delete action.
        setChildClick(holder.mEditButton, position, 0);
        setChildClick(holder.mDeleteButton, position, 1);
    }


    /**
     * Only types 0, 1 and 2 have labels. Any other value shows as blank.
     */
    private String getTaxType(int type)
    {
        if (type == 0)
            return getContext().getString(R.string.tax_type0);
        else if (type == 1)
            return getContext().getString(R.string.tax_type1);
        else if (type == 2)
            return getContext().getString(R.string.tax_type2);
        else
            return "";
    }


    /**
     * Type 0 means the rule covers all goods. Types 1 and 2 both list the named goods. Unknown
     * types show nothing.
     */
    private String getValidGoodsType(int type, List<TaxRuleConfigGoodsVo> list)
    {
        if (type == 0)
            return getContext().getString(R.string.all);
        else if (type == 1)
            return getValidGoodsText(list);
        else if (type == 2)
            return getValidGoodsText(list);
        else
            return "";
    }


    /**
     * Concatenates the goods names with a "、" after each, then cuts the last character. For
     * example, names A and B build "A、B、" and return "A、B". The empty check returns before the
     * cut, so an empty list never reaches substring with a negative end.
     */
    private String getValidGoodsText(List<TaxRuleConfigGoodsVo> list)
    {
        if (CheckUtils.isEmpty(list))
            return "";

        String text = "";
        for (TaxRuleConfigGoodsVo item : list)
        {
            text += item.goodsName + "、";
        }

        //去掉末尾的顿号
        return text.substring(0, text.length() - 1);
    }
}

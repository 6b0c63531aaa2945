/*
 * Shows the details of one supplier stock bill in a panel that pops in from the right: header
 * fields, totals, and the bill's items grouped by menu. After construction the caller passes a
 * StockSupplierBill to setData. It picks purchase or return labels by bill type, masks the total
 * amount for users without the cost-price privilege, and feeds the grouped rows to the list
 * adapter. The back button dismisses the dialog.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.SupplierBillStateEnum;
import com.norrilio.constant.res.SupplierBillTypeEnum;
import com.norrilio.model.http.entity.StockSupplierBill;
import com.norrilio.model.http.entity.StockSupplierBillItem;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.SupplierBillDetailListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.entity.SupplierBillDetailBean;
import com.norrilio.ui.entity.SupplierBillDetailUnitBean;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SupplierBillDetailDialog extends TitleDialog
{
    @ViewId(R.id.mPriceIndex)
    private TextView mPriceIndex;
    @ViewId(R.id.mNumberIndex)
    private TextView mNumberIndex;
    @ViewId(R.id.mMenuNumberIndex)
    private TextView mMenuNumberIndex;
    @ViewId(R.id.mMenuAmountIndex)
    private TextView mMenuAmountIndex;
    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mStateText)
    private TextView mStateText;
    @ViewId(R.id.mTimeText)
    private TextView mTimeText;
    @ViewId(R.id.mBillIDText)
    private TextView mBillIDText;
    @ViewId(R.id.mSupplierNameText)
    private TextView mSupplierNameText;
    @ViewId(R.id.mOperateText)
    private TextView mOperateText;
    @ViewId(R.id.mRemarkText)
    private TextView mRemarkText;
    @ViewId(R.id.mMenuCountText)
    private TextView mMenuCountText;
    @ViewId(R.id.mMenuNumberText)
    private TextView mMenuNumberText;
    @ViewId(R.id.mMenuAmountText)
    private TextView mMenuAmountText;

    /**
     * Created once in setupView with an empty list; setData only appends grouped rows to it.
     */
    private SupplierBillDetailListAdapter mAdapter;

    public SupplierBillDetailDialog(BaseActivity activity)
    {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }

    @Override
    protected int getContentViewRes()
    {
        return R.layout.dialog_supplier_bill_detail;
    }

    private void setupView()
    {
        // Hides the title bar's right button and routes back-button taps to onViewClick.
        showRightButton(false);
        setViewClick(mBackButton);

        //这里设置adapter
        mAdapter = new SupplierBillDetailListAdapter(mActivity, new ArrayList<SupplierBillDetailBean>());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onViewClick(View v)
    {
        if (v == mBackButton)
        {
            onBackBtnClicked();
        }
    }

    private void onBackBtnClicked()
    {
        dismiss();
    }

    //setData

    public void setData(StockSupplierBill bill)
    {
        //价格和数量
        if (CheckUtils.isEquals(bill.type, SupplierBillTypeEnum.IN.getId()))
        {
            // A bill whose type equals IN's id gets purchase labels; any other type falls to the
            // return labels below.
            mPriceIndex.setText(R.string.purchase_price);
            mNumberIndex.setText(R.string.purchase_number);
            mMenuNumberIndex.setText(R.string.purchase_number_index);
            mMenuAmountIndex.setText(R.string.purchase_amount_index);
        }
        else
        {
            mPriceIndex.setText(R.string.back_price);
            mNumberIndex.setText(R.string.back_number);
            mMenuNumberIndex.setText(R.string.back_number_index);
            mMenuAmountIndex.setText(R.string.back_amount_index2);
        }
        mBillIDText.setText(bill.billCode);
        mTimeText.setText(TimeUtils.getDateTimeNoSec(bill.createTime));
        // The state name depends on both the bill type and its state.
        mStateText.setText(SupplierBillStateEnum.getNameByTypeAndState(bill.type, bill.state));
        mSupplierNameText.setText(bill.supplierName);
        mOperateText.setText(ParseUtils.parseString(bill.operator));
        mRemarkText.setText(ParseUtils.parseString(bill.remark));
        mMenuCountText.setText(String.valueOf(bill.menuCount));
        mMenuNumberText.setText(ParseUtils.parseDouble(bill.menuNumber));

        //是否显示金额的判断
        if (LoginManager.getInstance().hasLookCostPricePrivilege())
        {
            // Only users with the cost-price privilege see the total amount formatted by decimal2;
            // others see a fixed mask.
            mMenuAmountText.setText(ParseUtils.decimal2(bill.menuAmount));
        }
        else
        {
            mMenuAmountText.setText("***");
        }

        //需要将list转化一下
        List<SupplierBillDetailBean> list = parseToSupplierBillDetailBeanList(bill.billItemList);

        // An empty grouped list leaves the adapter's rows as they were.
        if (!CheckUtils.isEmpty(list))
        {
            mAdapter.addAll(list);
        }
    }

    /**
     * Groups bill items by menuId. Each distinct menuId becomes one bean, and every item,
     * duplicates included, adds one unit row (unit name, purchase price, quantity) in input order.
     * Example: items (A, box), (B, bag), (A, crate) give two beans: A with rows box and crate, and
     * B with row bag.
     */
    private List<SupplierBillDetailBean> parseToSupplierBillDetailBeanList(List<StockSupplierBillItem> list)
    {
        Map<Object, SupplierBillDetailBean> result = Maps.newHashMap();

        for (StockSupplierBillItem temp : list)
        {
            // The map is keyed by Object, so menuId's own equals and hashCode decide which items
            // merge; a null menuId is a valid HashMap key and groups all such items together.
            SupplierBillDetailBean bean = result.get(temp.menuId);

            //不存在则创建
            if (bean == null)
            {
                bean = new SupplierBillDetailBean();
                // The group takes its name from the first item with that menuId; later items with
                // another menuName don't change it.
                bean.name = temp.menuName;
                bean.unitBeanList = Lists.newArrayList();
                result.put(temp.menuId, bean);
            }
            //unitBean
            SupplierBillDetailUnitBean unitBean = new SupplierBillDetailUnitBean();
            unitBean.name = temp.menuUnitName;
            unitBean.price = temp.purchasePrice;
            unitBean.number = temp.menuNumber;
            bean.unitBeanList.add(unitBean);
        }
        // Copies the map values into a new list, so HashMap iteration order, not input order,
        // decides the row order.
        return Lists.newArrayList(result.values());
    }
}

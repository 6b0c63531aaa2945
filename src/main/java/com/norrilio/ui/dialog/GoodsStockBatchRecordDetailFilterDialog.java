/*
 * Right-side filter panel for stock batch records. The user picks one record-type tab and a date,
 * shown as year and month, and both are handed to an OnFilterListener. setupView registers every
 * clickable view and starts the time at the current moment. onViewClick then routes each click to
 * tab selection, the date picker, closing or confirming. mType and mTime hold the current choices
 * and are what OK reports; the type stays null until a tab is tapped. The picker refuses any date
 * later than now, so mTime never goes past the moment it was set.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.StockBatchRecordTypeEnum;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GoodsStockBatchRecordDetailFilterDialog extends TitleDialog {

    private static JoinPoint.StaticPart sConstructorPart = null;

    @ViewId(R.id.mTimeLayout)
    private View mTimeLayout;
    @ViewId(R.id.mTimeText)
    private TextView mTimeText;
    @ViewId(R.id.mInTypeTab)
    private View mInTypeTab;
    @ViewId(R.id.mSalesTypeTab)
    private View mSalesTypeTab;
    @ViewId(R.id.mLossTypeTab)
    private View mLossTypeTab;
    @ViewId(R.id.mCancelTypeTab)
    private View mCancelTypeTab;

    private OnFilterListener mFilterListener;

    /**
     * Selected time, in the unit TimeUtils.nowLong uses. It keeps the full picked value even
     * though only year and month are displayed.
     */
    private long mTime;
    /**
     * Id of the chosen StockBatchRecordTypeEnum; it is null until a tab is tapped.
     */
    private String mType;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("GoodsStockBatchRecordDetailFilterDialog.java",
                GoodsStockBatchRecordDetailFilterDialog.class);
        sConstructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.GoodsStockBatchRecordDetailFilterDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 48);
    }

    public GoodsStockBatchRecordDetailFilterDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 5.0F);
        // let AutowiredAspect prepare this instance before the views are used
        JoinPoint point = Factory.makeJP(sConstructorPart, this, this, activity);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        // Runs after the aspect call because setupView touches the tab and time views.
        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton, mTimeLayout, mInTypeTab, mSalesTypeTab, mLossTypeTab, mCancelTypeTab);

        // 日期
        mTime = TimeUtils.nowLong();
        updateTimeText();
    }

    private void selectTab(String type) {
        mType = type;
        // Only the tab whose enum id equals type is marked as selected and the others are cleared.
        // A null type matches none, so all four are cleared.
        mInTypeTab.setSelected(StockBatchRecordTypeEnum.IN.getId().equals(type));
        mSalesTypeTab.setSelected(StockBatchRecordTypeEnum.SALES.getId().equals(type));
        mLossTypeTab.setSelected(StockBatchRecordTypeEnum.LOSS.getId().equals(type));
        mCancelTypeTab.setSelected(StockBatchRecordTypeEnum.CANCEL.getId().equals(type));
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            // The panel closes before the listener runs. The listener gets the type and time held
            // at that moment, and the type may be null.
            dismiss();
            if (mFilterListener != null) {
                mFilterListener.OnFilter(mType, mTime);
            }
        } else if (v == mTimeLayout) {
            showTimeSelectDialog();
        } else if (v == mInTypeTab) {
            selectTab(StockBatchRecordTypeEnum.IN.getId());
        } else if (v == mSalesTypeTab) {
            selectTab(StockBatchRecordTypeEnum.SALES.getId());
        } else if (v == mLossTypeTab) {
            selectTab(StockBatchRecordTypeEnum.LOSS.getId());
        } else if (v == mCancelTypeTab) {
            selectTab(StockBatchRecordTypeEnum.CANCEL.getId());
        }
    }

    private void showTimeSelectDialog() {
        DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(0);
        dialog.setTitle(R.string.title_select_date);
        dialog.setTime(mTime, 0L);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // Keeps the picker open on OK so an invalid date can be refused; the handler below
        // dismisses it only when the date is accepted.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long date = dialog.getStartTime();
                // Only times strictly later than now are rejected with a toast; a value equal to
                // now passes.
                if (date > TimeUtils.nowLong()) {
                    ToastUtils.show(R.string.toast_date_high_today);
                    return;
                }

                dialog.dismiss();
                // mTime changes only after validation, so a refused date leaves the previous
                // choice and its label as they were.
                mTime = date;
                updateTimeText();
            }
        });
        dialog.show();
    }

    private void updateTimeText() {
        // Called at start-up and after each accepted pick, so the label always reflects mTime.
        mTimeText.setText(TimeUtils.getYearMonth(mTime));
    }

    /**
     * Returns this so the listener can be set in the same expression that creates the dialog.
     */
    public GoodsStockBatchRecordDetailFilterDialog setOnFilterListener(OnFilterListener listener) {
        mFilterListener = listener;
        return this;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_goods_stock_batch_record_filter;
    }

    /**
     * Callback receiving the chosen type id, possibly null, and the chosen time.
     */
    public interface OnFilterListener {
        void OnFilter(String type, long time);
    }

}

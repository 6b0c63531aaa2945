/*
 * Shows a right-side filter panel where the user picks a start time, an end time and one supplier,
 * then hands those three values to a listener when OK is pressed. The supplier grid is built from
 * the cached supplier list with an "all" entry placed first, and tapping that entry clears the
 * supplier choice. Both times start at 0, meaning not chosen, and each time picker checks its
 * value against the other time only when that other time is nonzero. The pickers stay open on an
 * invalid choice and store the value and refresh its label only when it passes the checks.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.SupplierCache;
import com.norrilio.controller.ISupplierController;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.PurchaseBillFilterGridAdapter;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PurchaseBillFilterDialog extends TitleDialog {

    // Join point handed to the autowiring aspect when the constructor runs
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

    static {
        Factory factory = new Factory("PurchaseBillFilterDialog.java", PurchaseBillFilterDialog.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.PurchaseBillFilterDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 57);
    }

    /**
     * Chosen start time, in the same long form that TimeUtils.nowLong returns; 0 means not chosen
     * and is passed to the listener as 0 if the user never picks one.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Null means no supplier filter; it returns to null whenever the "all" entry at grid position
     * 0 is tapped.
     */
    private StoreStockSupplier mSupplier;
    @ViewId(R.id.mStartTimeText)
    private TextView mStartTimeText;
    @ViewId(R.id.mEndTimeText)
    private TextView mEndTimeText;
    @ViewId(R.id.mGridView)
    private GridView mGridView;
    private PurchaseBillFilterGridAdapter mAdapter;
    /**
     * Optional; the OK click notifies only when this has been set through setOnFilterListener.
     */
    private OnFilterListener mFilterListener;

    @Autowired
    private ISupplierController mSupplierController;

    public PurchaseBillFilterDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 5.9f);
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this, activity);
        // Runs the autowiring aspect for this instance before setupView, so that setup sees
        // whatever the aspect fills in.
        AutowiredAspect.aspectOf().beforeConstructor(point);

        setupView();
    }

    private void setupView() {
        // Registers these views so their clicks are routed to onViewClick.
        setViewClick(mBackButton, mOkButton, mStartTimeText, mEndTimeText);
        mStartTimeText.setHint(R.string.select_time);
        mEndTimeText.setHint(R.string.select_time);
        setTitle(R.string.filter);

        // Grid positions match list indexes, so position 0 is the "all" placeholder that
        // getSupplierList inserts.
        mAdapter = new PurchaseBillFilterGridAdapter(mActivity, getSupplierList());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder at position 0 stands for every supplier, so it maps to null
                // rather than to the placeholder object itself.
                if (position == 0) {
                    mSupplier = null;
                } else {
                    mSupplier = mAdapter.getItem(position);
                }
                // The adapter only records the selected position; notifyDataSetChanged makes the
                // grid redraw so the highlight moves.
                mAdapter.setSelect(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mBackButton) {
            dismiss();
        } else if (v == mOkButton) {
            // The panel closes before the listener runs, and the listener gets the current values
            // even if none were chosen (0, 0, null).
            dismiss();
            if (mFilterListener != null) {
                mFilterListener.OnFilter(mStartTime, mEndTime, mSupplier);
            }
        } else if (v == mStartTimeText) {
            showStartTimeSelectDialog();
        } else if (v == mEndTimeText) {
            showEndTimeSelectDialog();
        }
    }

    /**
     * Copies the cached suppliers into a new list and inserts the placeholder at index 0, so the
     * cached list itself is never changed; with 3 cached suppliers the grid gets 4 entries, "all"
     * at 0 and the suppliers at 1 to 3. An empty cache still yields the single "all" entry.
     */
    private List<StoreStockSupplier> getSupplierList() {
        List<StoreStockSupplier> list = Lists.newArrayList();
        List<StoreStockSupplier> suppliers = SupplierCache.getList();
        if (!CheckUtils.isEmpty(suppliers)) {
            list.addAll(suppliers);
        }
        // Placeholder with only shortName set, used purely as the grid label.
        StoreStockSupplier all = new StoreStockSupplier();
        all.shortName = ResUtils.getString(R.string.all);
        list.add(0, all);
        return list;
    }

    private void showStartTimeSelectDialog() {
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(3);
        dialog.setTitle(R.string.title_select_date);
        // The picker opens at the current time.
        dialog.setTime(TimeUtils.nowLong(), 0);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // OK does not close the picker by itself, so a rejected date leaves it open for
        // correction; it is dismissed by hand only on the success path.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long startTime = dialog.getStartTime();
                        // Future dates are rejected first; then, if an end time exists, a start
                        // after it is rejected, e.g. end at 10:00 and start picked at 11:00 shows
                        // the toast and keeps the picker open.
                        if (startTime > TimeUtils.nowLong()) {
                            ToastUtils.show(R.string.toast_date_high_today);
                        } else if (mEndTime != 0 && startTime > mEndTime) {
                            ToastUtils.show(R.string.toast_start_high_end);
                        } else {
                            dialog.dismiss();
                            mStartTime = startTime;
                            updateStartTimeText();
                        }
                    }
                })
                .show();
    }

    private void showEndTimeSelectDialog() {
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.showMode(3);
        dialog.setTitle(R.string.title_select_date);
        dialog.setTime(TimeUtils.nowLong(), 0);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This picker also reports its value through getStartTime, which here
                        // becomes the end time.
                        long startTime = dialog.getStartTime();
                        if (startTime > TimeUtils.nowLong()) {
                            ToastUtils.show(R.string.toast_date_high_today);
                        } else if (mStartTime != 0 && startTime < mStartTime) {
                            ToastUtils.show(R.string.toast_start_high_end);
                        } else {
                            dialog.dismiss();
                            mEndTime = startTime;
                            updateEndTimeText();
                        }
                    }
                })
                .show();
    }

    private void updateStartTimeText() {
        // Shows the stored time as date and time without seconds.
        mStartTimeText.setText(TimeUtils.getDateTimeNoSec(mStartTime));
    }

    private void updateEndTimeText() {
        mEndTimeText.setText(TimeUtils.getDateTimeNoSec(mEndTime));
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_purchase_bill_filter;
    }

    public PurchaseBillFilterDialog setOnFilterListener(OnFilterListener listener) {
        mFilterListener = listener;
        // Returns the dialog so the listener can be set in the same expression as construction.
        return PurchaseBillFilterDialog.this;
    }

    public interface OnFilterListener {
        /**
         * startTime and endTime are 0 when not chosen, and supplier is null when "all" is
         * selected.
         */
        void OnFilter(long startTime, long endTime, StoreStockSupplier supplier);
    }

}

/*
 * Lets the user pick dishes for a table reservation, reusing the inherited table-menu screen with
 * the taste input, pre-send button and seller layout hidden. An order passed in the activity
 * intent switches it to edit mode: its items are preloaded, and confirming sends an edit request
 * for that order. Otherwise confirming opens a dialog for the reservation details, sums the list
 * into the shared `mData`, and sends an add request. Both requests run through `AsyncTaskUtils`,
 * show loading first, dismiss it in `onPostExecute`, and finish with `RESULT_OK` only on success.
 */
package com.norrilio.ui.fragment.bookdish;

import android.app.Activity;
import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IBookDishController;
import com.norrilio.controller.entity.BookDishOrderItemVo;
import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bookDish.BookDishAddVo;
import com.norrilio.controller.entity.bookDish.BookDishEditMenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.ui.activity.BookOrderDetailActivity;
import com.norrilio.ui.dialog.BookDishAddV2Dialog;
import com.norrilio.ui.fragment.TableMenuFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 预订点菜模块 新增预订菜单
 */
public class BookDishAddFragment extends TableMenuFragment {

    /** 保存预订点菜信息 */
    private BookDishAddVo mData;
    /** 预订账单编码 */
    private String mBillCode;
    /** 是否修改已有菜品 */
    private boolean mIsUpdateMenu;
    @Autowired
    private IBookDishController mBookDishController;
    /** 预订详情信息 */
    private BookDishOrderVo mOrder;

    /**
     * The order code is made once per fragment instance, so a retried add after a failure reuses
     * the same code; `mData` also lives for the whole fragment, so the dialog keeps earlier input.
     */
    public BookDishAddFragment() {
        // 初始化预订账单编码
        mBillCode = IdUtils.newId();
        mData = new BookDishAddVo();
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        // 隐藏口味输入框
        mHideTasteInput = true;
        // 隐藏预点按钮和销售员布局
        mPreSendButton.setVisibility(View.GONE);
        mSellerLayout.setVisibility(View.GONE);
        // 标题
        mLeftTitleText.setText(R.string.select_menu);
        // 底部按钮
        mTotalConsumeText.setText(R.string.ok);
        // 是否修改菜品
        mOrder = (BookDishOrderVo)mActivity.getIntent()
                .getSerializableExtra("KEY_BOOK_ORDER");
        // A null intent extra means a new reservation; a present one fixes edit mode for the
        // fragment's lifetime.
        if (mOrder != null) {
            mIsUpdateMenu = true;

            List<BillItemVo> list = CommUtils.parseToBillItemVoListForOrderItem(mOrder.itemList);
            mMenuOrderListAdapter.addAll(list);
            // After preloading, the first row is selected and the totals are refreshed from the
            // loaded items.
            mMenuOrderListAdapter.setSelectPosition(0);
            //更新总消费
            updateTotalConsume();
        }
    }

    @Override
    protected void doSendClick() {
        // Neither the edit request nor the add dialog is reached while the dish list is empty.
        if (mMenuOrderListAdapter.isEmpty()) {
            ToastUtils.show(R.string.add_book_dish_goods);
            return;
        }

        if (mIsUpdateMenu) {
            // 更新已有菜品
            startUpdate();
        } else {
            // 显示添加预订对话框
            showAddDialog();
        }
    }

    /** 添加菜品 */
    @Override
    protected void orderMenu(BillItemVo vo) {
        // 添加到指定位置
        mMenuOrderListAdapter.add(0, vo);

        // 设置选中
        int position = mMenuOrderListAdapter.getPosition(vo);
        // The selection follows the newly inserted dish, looked up again after insertion at the
        // top.
        mMenuOrderListAdapter.setSelectPosition(position);

        //更新总消费
        updateTotalConsume();
    }

    /** 更新菜品请求 */
    private void startUpdate() {
        mActivity.showLoading(false);

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                BookDishEditMenuVo vo = new BookDishEditMenuVo();
                // The edit sends the order id, the whole current list converted to reservation
                // items, and the logged-in user.
                vo.id = mOrder.id;
                vo.itemList = CommUtils.parseToBookDishBillItemVoListForBillItem(mMenuOrderListAdapter.getList());
                vo.userId = LoginManager.getInstance().getUserID();
                try {
                    mBookDishController.bookDishEditMenu(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    // A thrown `MException` becomes a failed `Result`, so `onPostExecute` handles
                    // errors and success in one place.
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                    // On failure the screen stays open, so the user can change dishes and confirm
                    // again.
                    finish(Activity.RESULT_OK);
                }
            }
        });
    }

    /** 显示添加点菜对话框 */
    private void showAddDialog() {
        BookDishAddV2Dialog dialog = new BookDishAddV2Dialog(mActivity);
        dialog.setTitleText(R.string.add_book_dish);
        // 设置显示数据
        dialog.setData(mData);
        // The dialog cannot be dismissed by back or an outside tap, only through its own controls.
        dialog.setCancelable(false);

        // 点击确定按钮 进行点菜
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Totals are rebuilt from the list on each OK click, so dish changes made after a
                // failed submit are included.
                updateData(mData, mMenuOrderListAdapter.getList());
                startBookDishAdd(mData);
            }
        })
                .show();
    }

    /** 统计点菜数据 */
    private void updateData(BookDishAddVo vo, List<BillItemVo> list) {
        // Totals are zeroed first because `mData` is reused; without this, a second OK would add
        // onto the previous sums.
        vo.totalConsume = 0;
        vo.totalTaste = 0;
        vo.totalDiscount = 0;
        vo.totalSubtotal = 0;
        vo.menuNumber = 0;

        // 数据转换
        vo.itemList = CommUtils.parseToBookDishBillItemVoListForBillItem(list);
        // 统计数据 相加
        for (BookDishOrderItemVo item : vo.itemList) {
            // For example, items with `totalConsume` 12.5 and 8 give 20.5.
            vo.totalConsume += item.totalConsume;
            vo.totalTaste += item.totalTaste;
            vo.totalDiscount += item.totalDiscount;
            vo.totalSubtotal += item.totalSubtotal;
            vo.menuNumber += item.menuNumber;
        }
        // Rounding to two decimals happens once, on each sum, after all items are added;
        // `menuNumber` is rounded the same way.
        vo.totalConsume = UnitUtils.decimal2(vo.totalConsume);
        vo.totalTaste = UnitUtils.decimal2(vo.totalTaste);
        vo.totalDiscount = UnitUtils.decimal2(vo.totalDiscount);
        vo.totalSubtotal = UnitUtils.decimal2(vo.totalSubtotal);
        vo.menuNumber = UnitUtils.decimal2(vo.menuNumber);

    }

    /** 添加点菜请求 */
    private void startBookDishAdd(final BookDishAddVo vo) {
        mActivity.showLoading(false);

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<LongRsp>() {

            @Override
            public LongRsp doInBackground() {
                // The order code, times and user are filled in just before sending, so `orderTime`
                // is the moment of submission and `bookTime` comes from the timestamp in `mData`.
                vo.orderCode = mBillCode;
                // 保存时间
                vo.bookTime = TimeUtils.getDateTime(vo.bookTimestamp);
                vo.orderTime = TimeUtils.nowDateTime();
                vo.userId = LoginManager.getInstance().getUserID();
                try {
                    return mBookDishController.bookDishAdd(vo);
                } catch (MException e) {
                    // The exception's code and message are wrapped in a `LongRsp`, so the failure
                    // branch below shows that message.
                    return new LongRsp(e.getCode(), e.getMessage());
                }
            }

            @Override
            public void onPostExecute(LongRsp rsp) {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                } else {
                    // The returned `rsp.data` is passed as the reservation id to the detail
                    // screen, and then this screen closes with `RESULT_OK`.
                    startActivity(BookOrderDetailActivity.class, "KEY_BOOK_ORDER_ID", rsp.data);
                    ToastUtils.show(R.string.add_success);
                    finish(Activity.RESULT_OK);
                }
            }
        });
    }
}

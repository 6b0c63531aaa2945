/*
 * Lets the user pick dishes for a table booking, reusing the table menu screen with its pre-send
 * button and seller area hidden and its titles relabelled. When the launching intent carries a
 * booking under "KEY_BOOK_ORDER", the screen edits that booking's items, and the confirm button
 * sends them in the background through the table book controller. Otherwise the confirm button
 * opens a booking dialog with the chosen items and a bill code made once per fragment. Either path
 * finishes with RESULT_OK on success.
 */
package com.norrilio.ui.fragment.bookdish;

import android.app.Activity;
import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.ITableBookController;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bookTable.UpdateMenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.dialog.TableBookDialog;
import com.norrilio.ui.fragment.TableMenuFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

public class BookTableMenuAddFragment extends TableMenuFragment {

    private boolean mIsUpdateMenu;  //true修改菜品，false添加菜品
    private TableBookVo mOrder;
    private String mBillCode;
    @Autowired
    private ITableBookController mTableBookController;

    public BookTableMenuAddFragment() {
        super();
        // A new bill code is generated for each fragment instance and is reused if the add dialog
        // is opened more than once.
        mBillCode = IdUtils.newId();
    }

    @Override
    public void setupView(View rootView) {
        super.setupView(rootView);
        mHideTasteInput = true;
        mPreSendButton.setVisibility(View.GONE);
        mSellerLayout.setVisibility(View.GONE);

        mLeftTitleText.setText(R.string.select_menu);
        mTotalConsumeText.setText(R.string.ok);

        // The presence of this extra alone switches the screen to update mode. A booking whose
        // bill or item list is null or empty still goes to update mode, just with an empty
        // starting list.
        mOrder = (TableBookVo) mActivity.getIntent().getSerializableExtra("KEY_BOOK_ORDER");
        if(mOrder != null){
            mIsUpdateMenu = true;
            List<BillItemVo> list = mOrder.bill == null ? null : mOrder.bill.billItemList;
            if(!CheckUtils.isEmpty(list)){
                mMenuOrderListAdapter.addAll(list);
                // Selects the first prefilled item and recomputes the total from the loaded items.
                mMenuOrderListAdapter.setSelectPosition(0);
                updateTotalConsume();
            }
        }
    }

    @Override
    protected void doSendClick() {
        if(mIsUpdateMenu){
            startUpdate();
        }
        else{
            showAddDialog();
        }
    }

    @Override
    protected void orderMenu(BillItemVo menu) {
        // New dishes go to the top of the order list. Their position is looked up afterwards and
        // selected, so the newly added item is highlighted.
        mMenuOrderListAdapter.add(0, menu);
        int position = mMenuOrderListAdapter.getPosition(menu);
        mMenuOrderListAdapter.setSelectPosition(position);
        updateTotalConsume();
    }

    /**
     * Makes the controller call in doInBackground and wraps the outcome in a Result. onPostExecute
     * then reacts to that Result.
     */
    private void startUpdate(){
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                UpdateMenuVo vo = new UpdateMenuVo();
                vo.BookID = mOrder.BookID;
                // Sends the full list currently shown, not only the items that changed.
                vo.billItemList = mMenuOrderListAdapter.getList();
                vo.UserID = LoginManager.getInstance().getUserID();
                try {
                    mTableBookController.updateMenu(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if(ResultHelper.isFailed(result)){
                    ToastUtils.show(result.message);
                }
                else{
                    ToastUtils.show(R.string.operate_success);
                    finish(Activity.RESULT_OK);
                }
            }
        });
    }

    private void showAddDialog(){
        TableBookDialog dialog = new TableBookDialog(mActivity);
        dialog.setTitle(R.string.book);
        dialog.setBillCode(mBillCode);
        // The dialog receives the bill code and the current items. This fragment only reacts to
        // its OK click, by confirming and finishing.
        dialog.setBillItemList(mMenuOrderListAdapter.getList());
        dialog.setOnOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.show(R.string.operate_success);
                        finish(Activity.RESULT_OK);
                    }
                })
                .show();
    }
}

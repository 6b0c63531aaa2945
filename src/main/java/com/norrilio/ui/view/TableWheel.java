/*
 * Lets the user choose an area, a table in that area and a bill of that table with three linked
 * wheels inflated into the given container. setData fills the area wheel and selects the first
 * table and, when requested, the first bill. Turning a wheel rewrites the selection for it and for
 * each wheel after it, and refills those wheels at position 0. The selection lives in
 * mTableAreaItem, mTableItem and mTableBill, and every wheel change and every setData call reports
 * it through OnTableOperateListener. setData must run before any wheel is turned, because the
 * listeners read the list and items it sets.
 */
package com.norrilio.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.R;
import com.norrilio.controller.entity.TableAreaVo;
import com.norrilio.controller.entity.TableBillVo;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.ui.view.wheel.DateArrayAdapter;
import com.norrilio.ui.view.wheel.OnWheelChangedListener;
import com.norrilio.ui.view.wheel.WheelView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 台桌选择轮盘
 */
public class TableWheel {

    private WheelView mTableAreaView;
    private  WheelView mTableView;
    private  WheelView mTableBillView;

    private List<TableAreaVo> mTableAreaItemList;
    private TableAreaVo mTableAreaItem;

    private TableVo mTableItem;
    private TableBillVo mTableBill;

    /**
     * Position last chosen on the table wheel; updateTableView(TableAreaVo) tries to keep it when
     * it shows another area.
     */
    private int mLastTableIndex=0;

    //台桌变化监听器
    private OnTableOperateListener mTableOperateListener;



    /**
     * The inflated layout is added to container at once, so the wheels exist inside it before
     * setData supplies any content.
     */
    public TableWheel(Context context, ViewGroup container){


        View rootView = View.inflate(context, R.layout.wheel_table, null);
        container.addView(rootView);

        setupView(rootView);
    }



    private void setupView(View view){

        mTableAreaView = (WheelView)view.findViewById(R.id.mTableAreaView);
        mTableView =  (WheelView)view.findViewById(R.id.mTableView);
        mTableBillView =  (WheelView)view.findViewById(R.id.mTableBillView);

        mTableAreaView.setWheelBackground(R.drawable.wheel_bg_holo);
        mTableAreaView.setWheelForeground(R.drawable.wheel_val_holo);
        mTableAreaView.setShadowColor(0, 0, 0);

        mTableView.setWheelBackground(R.drawable.wheel_bg_holo);
        mTableView.setWheelForeground(R.drawable.wheel_val_holo);
        mTableView.setShadowColor(0, 0, 0);

        mTableBillView.setWheelBackground(R.drawable.wheel_bg_holo);
        mTableBillView.setWheelForeground(R.drawable.wheel_val_holo);
        mTableBillView.setShadowColor(0, 0, 0);



        mTableAreaView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {


                // newValue indexes mTableAreaItemList directly, so the area wheel's items must
                // stay in the same order as that list; setData keeps this by building them from
                // it.
                mTableAreaItem = mTableAreaItemList.get(newValue);
                // An area without tables yields a null table, and a null table or one without
                // bills yields a null bill, so the listener can receive nulls.
                mTableItem = (CheckUtils.isEmpty(mTableAreaItem.tableList) ? null : mTableAreaItem.tableList.get(0));

                mTableBill = (mTableItem==null || CheckUtils.isEmpty(mTableItem.tableBillList) ? null : mTableItem.tableBillList.get(0));

                // Both wheels are rebuilt from the new fields and moved to position 0, matching
                // the first table and first bill just chosen.
                updateTableView();
                updateTableBillView();

                LogUtils.d("area mTableBill:" + mTableBill);
                if (null != mTableOperateListener)
                    mTableOperateListener.onTableOperate(mTableAreaItem,mTableItem,mTableBill);//台桌变化回调



            }
        });

        mTableView.addChangingListener(new OnWheelChangedListener() {
            @Override
             public void onChanged(WheelView wheel, int oldValue, int newValue) {
				

               // Stored so that updateTableView(TableAreaVo) can try to restore this position for
               // another area.
               mLastTableIndex = newValue;
                // Indexes the current area's table list directly, relying on the table wheel
                // having been built from that same list.
                mTableItem = mTableAreaItem.tableList.get(newValue);

                // Changing table resets the bill to that table's first one, or to null when it has
                // none.
                mTableBill = CheckUtils.isEmpty(mTableItem.tableBillList) ? null : mTableItem.tableBillList.get(0);

                updateTableBillView();

                LogUtils.d("table mTableBill:"  + mTableBill);
                if (null != mTableOperateListener)
                    mTableOperateListener.onTableOperate(mTableAreaItem,mTableItem,mTableBill);
            }
        });

        mTableBillView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // The bill wheel is built from mTableItem's bill list, so the wheel position maps
                // straight onto it.
                mTableBill = mTableItem.tableBillList.get(newValue);
                LogUtils.d("mTableBill:"  + mTableBill);

                if (null != mTableOperateListener)
                    mTableOperateListener.onTableOperate(mTableAreaItem,mTableItem,mTableBill);
			}
		}) ;
    }


    /**
     * Rebuilds the table wheel from mTableAreaItem, which must already be set, and jumps to its
     * first entry.
     */
    private void updateTableView(){


        mTableView.setViewAdapter(new DateArrayAdapter(mTableAreaView.getContext(), getTableList(mTableAreaItem), 0));
        mTableView.setCurrentItem(0);
    }

    /**
     * Rebuilds the bill wheel from mTableItem; a null table gives an empty wheel because
     * getTableBillList then returns an empty list.
     */
    private void updateTableBillView(){


        mTableBillView.setViewAdapter(new DateArrayAdapter(mTableAreaView.getContext(), getTableBillList(mTableItem), 0));
        mTableBillView.setCurrentItem(0);
    }

    private void updateTableView(TableAreaVo tableAreaVo){

        // An area without tables resets the remembered position to 0. Otherwise the position is
        // kept while the list is longer than it: for 4 tables and a remembered 2, 4 < 3 is false
        // and 2 stays. Unlike updateTableView(), this neither calls setCurrentItem nor changes
        // mTableItem.
        if (CheckUtils.isEmpty(tableAreaVo.tableList)) {
            mLastTableIndex = 0;
        } else {

            int currentIndex = tableAreaVo.tableList.size() < mLastTableIndex + 1 ? tableAreaVo.tableList.size() : mLastTableIndex;
            mLastTableIndex = currentIndex;
        }

        mTableView.setViewAdapter(new DateArrayAdapter(mTableAreaView.getContext(), getTableList(tableAreaVo), mLastTableIndex));
    }


    public void setData(List<TableAreaVo> dataSource, boolean haveTableBill) {

        // The flag can only show the bill wheel; false leaves its visibility as it was.
        if (haveTableBill) {

            mTableBillView.setVisibility(View.VISIBLE);
        }

        // The list is kept by reference and indexed later by the area listener.
        mTableAreaItemList = dataSource;
        // With a null or empty list nothing is rebuilt or cleared, yet the listener below still
        // receives the previous selection.
        if (!CheckUtils.isEmpty(mTableAreaItemList)) {

            mTableAreaView.setViewAdapter(new DateArrayAdapter(mTableAreaView.getContext(),getTableAreaList(mTableAreaItemList),0));

            mTableAreaItem = mTableAreaItemList.get(0);
            // Table and bill are cleared first, so an area without tables, or a call without
            // bills, reports nulls instead of values left from an earlier call.
            mTableItem = null;
            mTableBill = null;
            if (!CheckUtils.isEmpty(mTableAreaItem.tableList)) {

                mTableItem = mTableAreaItem.tableList.get(0);

                // The bill is picked only when bills are wanted and present.
                if (haveTableBill && !CheckUtils.isEmpty(mTableItem.tableBillList)) {

                    mTableBill = mTableItem.tableBillList.get(0);
                    LogUtils.d("data mTableBill:" + mTableBill);
                }
            }
            updateTableView();
            updateTableBillView();
        }
        if (null != mTableOperateListener)
            mTableOperateListener.onTableOperate(mTableAreaItem,mTableItem,mTableBill);
    }
    
    /**
     * 得到区域名称列表
     * @param tableAreaList
     * @return
     */
    public List<String> getTableAreaList(List<TableAreaVo> tableAreaList) {

        // Names keep list order, which is what lets area-wheel positions index mTableAreaItemList.
        List<String> list = new ArrayList<String>();
        if (!CheckUtils.isEmpty(tableAreaList)) {

            for (TableAreaVo item : tableAreaList) {

                list.add(item.TableAreaName);
            }
        }

        return list;
    }

    /**
     * 得到台桌名称列表
     * @param areaItem
     * @return
     */
    public List<String> getTableList(TableAreaVo areaItem) {

        List<String> list = new ArrayList<String>();
        // areaItem itself must not be null; only its table list may be empty. A table with IsStop
        // 1 gets the stop text appended, otherwise the booking text when BookState > 0, so a
        // stopped table never shows its booking mark.
        if (!CheckUtils.isEmpty(areaItem.tableList)) {

            for (TableVo item : areaItem.tableList) {

                if (item.IsStop == 1) {
                    list.add(item.TableName+getStopText(item));
                } else {

                    list.add(item.TableName+getBookText(item));
                }
            }
        }

        return list;
    }

    /**
     * 得到账单列表
     * @param tableItem
     * @return
     */
    public List<String> getTableBillList(TableVo tableItem) {

        List<String> list = new ArrayList<String>();
        if (tableItem == null) {

            return list;
        }

        if (!CheckUtils.isEmpty(tableItem.tableBillList)) {

            for (TableBillVo item : tableItem.tableBillList) {

                // A SubTableID of 0 or below shows the main-table label from resources; any
                // positive id is formatted by CommUtils.parseTakeTableNo.
                list.add(item.SubTableID <= 0 ? ResUtils.getString(R.string.main_table2) : CommUtils.parseTakeTableNo(item.SubTableID));
            }
        }

        return list;
    }

    /**
     * 预订标识文字
     * @param tableVo
     * @return
     */
    private String getBookText(TableVo tableVo) {

        // Adds a space and the booking label only when BookState is positive; 0 or below gives an
        // empty suffix, leaving the table name bare.
        return tableVo.BookState > 0 ? " " + ResUtils.getString(R.string.booking_table) : "" ;
    }

    /**
     * 停用标识文字
     * @param tableVo 台桌
     * @return
     */
    private String getStopText(TableVo tableVo) {
        // The tableVo argument is not read, so every stopped table gets the same text.
        return ResUtils.getString(R.string.has_stop);
    }


    /**
     * One listener is held; a new call replaces the previous one, and null stops the callbacks.
     */
    public void setOnTableOperateListener(OnTableOperateListener listener){

        mTableOperateListener = listener;
    }



    /**
     * 台桌变化监听器
     */
    public interface OnTableOperateListener {

        /**
         * 台桌变化回调
         *
         * @param selectedArea 区域
         * @param selectedTable 台桌
         * @param takeTable 账单
         */
        public void onTableOperate(TableAreaVo selectedArea, TableVo selectedTable, TableBillVo takeTable);
    }

}

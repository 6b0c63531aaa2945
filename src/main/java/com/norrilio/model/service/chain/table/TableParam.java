/*
 * Carries one table operation's inputs and results along the handler chain; each handler shown
 * here returns the instance it received, so a later handler reads what an earlier one set.
 */
package com.norrilio.model.service.chain.table;

import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.dao.entity.StoreTableBook;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.template.entity.PrintBillVo;

import java.util.List;

public class TableParam {

	public String BillID;
	public String TableID;
	public String toTableID;
	/**
	 * Guests on the new bill when opening or taking a table.
	 */
	public int peopleCount;
	public String fromBillID;
	/**
	 * Sub-table number used by TakeTableHandler; opening a table passes 0 instead.
	 */
	public int SubTableID;
	public String BookID;
	public StoreTableBook storeTableBook;
	
	//用户ID
	public String UserID;
	//设备ID
	public String devId;
	//并到账单ID
	public String toBillID;
	public StoreTable storeTable;
	
	public StoreBill bill;
	public List<StoreBillItem> storeBillItemList;
	
	//并单到另一张单情况下，被并单
	public StoreBill fromBill;
	//并到的目标账单
	public BillVo billVo;
	/**
	 * Set by JoinTablePrintHandler to the join bill ticket.
	 */
	public PrintBillVo printBill;
	public StoreUser user;
	public StoreTableArea storeTableArea;
	public List<BillItemVo> billItemList;


}

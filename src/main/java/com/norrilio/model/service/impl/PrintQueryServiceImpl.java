/*
 * Builds print-ready bill objects for a store's receipts and tickets. Most methods follow the same
 * path: check the parameters, load the operator user and refuse a missing or stopped one, load the
 * bill header, items and payments through the DAOs, and then enrich the bill. Enrichment can add
 * article numbers for clothing stores, a stored pay result when isYunZhuoPay matches, customer
 * details from a linked QR order, and a member profile from the remote Api. PrintTemplateBuilder
 * then turns the enriched BillVo into PrintBillVo output. Add-menu tickets are not rebuilt; they
 * are read back from JSON already stored on StorePrintTicket rows.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreBillYunPosDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStorePrintBillDao;
import com.norrilio.model.dao.IStorePrintTicketDao;
import com.norrilio.model.dao.IStoreQrDishesOrderDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StorePrintTicket;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.MemberRsp;
import com.norrilio.model.service.IPrintQueryService;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own besides the injected DAOs, so one instance can serve every call.
 */
public class PrintQueryServiceImpl implements IPrintQueryService
{
	@Autowired
	private IStoreBillDao mStoreBillDao;
	
	@Autowired
	private IStoreBillItemDao mStoreBillItemDao;

	@Autowired
	private IStoreBillPaymentDao mStoreBillPaymentDao;
	
	@Autowired
	private IStorePrintBillDao mStorePrintBillDao;
	
	@Autowired
	private IStoreUserDao mStoreUserDao;
	
	@Autowired
	private IStoreBillYunPosDao mStoreBillYunPosDao;
	
	/**
	 * Looked up by POS bill id so that a checkout for a QR-ordered bill can switch to the QR-order
	 * template.
	 */
	@Autowired
	private IStoreQrDishesOrderDao mStoreQrDishesOrderDao;
	
	/**
	 * Rows of this table carry billDetailJson, an already-rendered PrintBillVo that the add-menu
	 * methods deserialize.
	 */
	@Autowired
	private IStorePrintTicketDao mStorePrintTicketDao;
	
	/**
	 * Read only by setArticleNumber, once per bill item.
	 */
	@Autowired
	private IStoreMenuDao mStoreMenuDao;
	
	@Override
	@Monitor(MonitorEnum.BUSINESS)
	public PrintBillVo queryTotalPrintBillVo(String billID, String userID,
			String devId) throws MException 
	{
		// billID and userID are both required; devId is not checked and is passed to the template
		// builder as given.
		if (CheckUtils.isOrEmpty(new String[] {billID, userID}))
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		
		StoreUser _user = mStoreUserDao.getStoreUserByPrimaryKey(userID);
		if (_user == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
						
		// Only StopFlag 1 is refused; any other value lets the user print.
		if (_user.StopFlag == 1)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
		
		BillVo _BillVo = mStoreBillDao.getBillVoByPrimaryKey(billID);
		if (_BillVo == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
		
		List<BillItemVo> _itemList = mStoreBillItemDao.getBillItemVoListByBillID(billID);
		
		// The raw DAO list is replaced by the converted list before the template sees it; total
		// bills get no article numbers and no payments.
		_BillVo.billItemList = CommUtils.parseToBillItemVoList(_itemList);
		
		return PrintTemplateBuilder.buildTotalBill(_BillVo, _user, devId);
	}
	
	/**
	 * Ignores userID and devId and uses billID as the primary key of a StorePrintTicket, returning
	 * its stored JSON as a PrintBillVo without any user or bill checks.
	 */
	@Override
	public PrintBillVo queryAddMenuPrintBillVo(String billID, String userID,
			String devId) throws MException 
	{
		StorePrintTicket _obj = DbUtils.queryObjectByPrimaryKey(StorePrintTicket.class, billID) ;
		return JsonUtils.from(_obj.billDetailJson, PrintBillVo.class);
	}
		
	@Override
	@Monitor(MonitorEnum.BUSINESS)
	public PrintBillVo queryCheckoutPrintBillVo(String billID, String userID,
			String devId) throws MException 
	{
		if (CheckUtils.isOrEmpty(new String[] {billID, userID}))
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		
		StoreUser _user = mStoreUserDao.getStoreUserByPrimaryKey(userID);
		if (_user == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
						
		if (_user.StopFlag == 1)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
		
		BillVo _BillVo = mStoreBillDao.getBillVoByPrimaryKey(billID);
		if (_BillVo == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
				
		List<BillItemVo> _itemList = mStoreBillItemDao.getBillItemVoListByBillID(billID);
		
		// Article numbers are set on the raw DAO items before conversion.
		setArticleNumber(_itemList);
		
		_BillVo.billItemList = CommUtils.parseToBillItemVoList(_itemList);
		
		_BillVo.billPaymentList = mStoreBillPaymentDao.getBillPaymentListByBillID(billID);
		
		//云卓支付，单独获取支付信息
		if (MSubjectEnum.isYunZhuoPay(_BillVo.SubjectID))
		{
			// The separately stored pay record is mapped onto YunPosResult only when the bill's
			// SubjectID passes isYunZhuoPay; other bills keep whatever yunPosResult the DAO gave.
			_BillVo.yunPosResult = MappingUtils.mapping(mStoreBillYunPosDao.getStoreBillYunPosByBillId(billID), YunPosResult.class);
		}
		
		// For a QR-sourced bill with a matching QR order, customer fields are copied from the
		// order and the QR template is returned, skipping the member Api call and buildCheckout.
		// If no QR order is found, the bill falls through to a normal checkout.
		if (CommUtils.isQrOrderBillFrom(_BillVo.billFrom))
		{
			StoreQrDishesOrder _StoreQrOrder = mStoreQrDishesOrderDao.getStoreQrDishesOrderByPosBillId(_BillVo.BillID);
			if (_StoreQrOrder != null)
			{
				_BillVo.Remark = _StoreQrOrder.remark;
				_BillVo.mobile = _StoreQrOrder.userMobile;
				_BillVo.address = _StoreQrOrder.address;
				_BillVo.fullName = _StoreQrOrder.userName;
				// The member here comes from JSON stored on the QR order, not from the remote Api.
				StoreMember _Member = JsonUtils.from(_StoreQrOrder.memberJson, StoreMember.class);
				return PrintTemplateBuilder.buildPrintQrOrder(_BillVo, _user, _StoreQrOrder, _Member);
			}
		}
		
		// An empty MemberID yields 0, which means no member lookup. For example, "1024" parses to
		// 1024 and triggers Api.getMember with the store id from StoreCache.
		int _MemberId=0;	
		if(CheckUtils.isEmpty(_BillVo.MemberID)){
			_MemberId = 0;
		}else{
			_MemberId = ParseUtils.parseInt(_BillVo.MemberID);
		}
		StoreMember _StoreMember = null;
		//获取会员信息
		if(_MemberId !=0){
			// Any exception from the remote call is printed and swallowed, so the receipt still
			// prints, just without member data.
			try {
				MemberRsp _MemberRsp = Api.getMember(StoreCache.getStoreId(), _MemberId);
				_StoreMember = _MemberRsp==null?null:_MemberRsp.data;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return PrintTemplateBuilder.buildCheckout(_BillVo, _user, _StoreMember, null, devId);
	}
	
	/**
	 * Overload for a bill already in memory. It does no parameter check, no bill or payment
	 * loading, and no item conversion; it uses billItemList and billPaymentList exactly as the
	 * caller set them.
	 */
	@Override
	public PrintBillVo queryCheckoutPrintBillVo(BillVo _BillVo, String userID,
			String devId) throws MException 
	{
		StoreUser _user = mStoreUserDao.getStoreUserByPrimaryKey(userID);
		if (_user == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
						
		if (_user.StopFlag == 1)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
		
		// Works directly on the caller's item list, so a clothing store's article numbers are
		// written into the caller's objects.
		setArticleNumber(_BillVo.billItemList);
				
		//云卓支付，单独获取支付信息
		if (MSubjectEnum.isYunZhuoPay(_BillVo.SubjectID))
		{
			// Uses the bill's own BillID for the stored pay lookup, because no billID parameter
			// exists in this overload.
			_BillVo.yunPosResult = MappingUtils.mapping(mStoreBillYunPosDao.getStoreBillYunPosByBillId(_BillVo.BillID), YunPosResult.class);
		}
		
		if (CommUtils.isQrOrderBillFrom(_BillVo.billFrom))
		{
			StoreQrDishesOrder _StoreQrOrder = mStoreQrDishesOrderDao.getStoreQrDishesOrderByPosBillId(_BillVo.BillID);
			if (_StoreQrOrder != null)
			{
				_BillVo.Remark     = _StoreQrOrder.remark;
				_BillVo.mobile     = _StoreQrOrder.userMobile;
				_BillVo.address = _StoreQrOrder.address;
				_BillVo.fullName = _StoreQrOrder.userName;
				StoreMember _Member = JsonUtils.from(_StoreQrOrder.memberJson, StoreMember.class);
				return PrintTemplateBuilder.buildPrintQrOrder(_BillVo, _user, _StoreQrOrder, _Member);
			}
		}
		
		int _MemberId=0;	
		if(CheckUtils.isEmpty(_BillVo.MemberID)){
			_MemberId = 0;
		}else{
			_MemberId = ParseUtils.parseInt(_BillVo.MemberID);
		}
		StoreMember _StoreMember = null;
	    //获取会员信息
		if(_MemberId !=0){
			try {
				MemberRsp _MemberRsp = Api.getMember(StoreCache.getStoreId(), _MemberId);
				_StoreMember = _MemberRsp==null?null:_MemberRsp.data;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return PrintTemplateBuilder.buildCheckout(_BillVo, _user, _StoreMember, null, devId);
	}
	
	
	/**
	 * Return receipts load items and payments but skip article numbers, the stored pay result,
	 * QR-order details and member lookup.
	 */
	@Override
	public PrintBillVo queryBackGoodsCheckoutPrintBillVo(String billID,
			String userID, String devId) throws MException
	{
		if (CheckUtils.isOrEmpty(new String[] {billID, userID}))
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		
		StoreUser _user = mStoreUserDao.getStoreUserByPrimaryKey(userID);
		if (_user == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
						
		if (_user.StopFlag == 1)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
		
		BillVo _BillVo = mStoreBillDao.getBillVoByPrimaryKey(billID);
		if (_BillVo == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
						
		List<BillItemVo> _itemList = mStoreBillItemDao.getBillItemVoListByBillID(billID);
				
		_BillVo.billItemList = CommUtils.parseToBillItemVoList(_itemList);
		
		_BillVo.billPaymentList = mStoreBillPaymentDao.getBillPaymentListByBillID(billID);
		
		return PrintTemplateBuilder.buildBackGoodsCheckout(_BillVo, _user, null, devId);
	}
	
	
	@Override
	public PrintBillVo queryChangeGoodsCheckoutPrintBillVo(String billID,
			String userID, String devId) throws MException
	{
		if (CheckUtils.isOrEmpty(new String[] {billID, userID}))
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		
		StoreUser _user = mStoreUserDao.getStoreUserByPrimaryKey(userID);
		if (_user == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
						
		if (_user.StopFlag == 1)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
		
		BillVo _BillVo = mStoreBillDao.getBillVoByPrimaryKey(billID);
		if (_BillVo == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
				
		List<BillItemVo> _itemList = mStoreBillItemDao.getBillItemVoListByBillID(billID);
		
		// Exchange receipts use parseToChangeBillItemVoList instead of the ordinary item
		// conversion; the rest matches the return path.
		_BillVo.billItemList = CommUtils.parseToChangeBillItemVoList(_itemList);
		
		_BillVo.billPaymentList = mStoreBillPaymentDao.getBillPaymentListByBillID(billID);
		
		return PrintTemplateBuilder.buildChangeGoodsCheckout(_BillVo, _user, null, devId);
	}
	
	/**
	 * Prints every child bill of a merged bill as one result list.
	 */
	@Monitor(MonitorEnum.BUSINESS)
	@Override
	public List<PrintBillVo> queryCheckoutPrintBillVoListByMainBillID(
			String mainBillID, String userID, String devId) throws MException
	{
		if (CheckUtils.isOrEmpty(new String[] {mainBillID, userID}))
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		
		StoreUser _user = mStoreUserDao.getStoreUserByPrimaryKey(userID);
		if (_user == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
						
		if (_user.StopFlag == 1)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
		
		// An empty child list is treated like a missing bill and raises BILL_NULL.
		List<BillVo> _BillVoList = mStoreBillDao.getBillVoListByMainBillID(mainBillID);
		if (CheckUtils.isEmpty(_BillVoList))
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
		
		// Reassigned for each child bill, so it holds only the current child's items.
		List<BillItemVo> _itemList = null;
		
		//对于合并父单据来说，pay信息只需要从父单据中读取
		YunPosResult yunPosResult  = MappingUtils.mapping(mStoreBillYunPosDao.getStoreBillYunPosByBillId(mainBillID), YunPosResult.class);		
		// Overwritten on every loop pass, so the last child's MemberID decides the lookup. For
		// example, children with "5" then "" leave "", and no member is fetched.
		String       memberId = null;
		for (BillVo _billVo : _BillVoList)
		{
			memberId = _billVo.MemberID;
			_itemList = mStoreBillItemDao.getBillItemVoListByBillID(_billVo.BillID);
			
			_billVo.billItemList = CommUtils.parseToBillItemVoList(_itemList);
			
			_billVo.billPaymentList = mStoreBillPaymentDao.getBillPaymentListByBillID(_billVo.BillID);
			
			// Each child shares the one YunPosResult read from the main bill id; children's own
			// pay records are never read.
			_billVo.yunPosResult = yunPosResult;
		}	
		int _MemberId=0;		
		if(CheckUtils.isEmpty(memberId)){
			_MemberId = 0;
		}else{
			_MemberId = ParseUtils.parseInt(memberId);
		}
		StoreMember _StoreMember = null;
		if(_MemberId !=0){		
			try {
				MemberRsp _MemberRsp = Api.getMember(StoreCache.getStoreId(), _MemberId);
				_StoreMember = _MemberRsp==null?null:_MemberRsp.data;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
				
		return PrintTemplateBuilder.buildMergeCheckout(_BillVoList, _user, _StoreMember, null, devId);
	}
	
	@Monitor(MonitorEnum.BUSINESS)
	@Override
	public List<PrintBillVo> queryPrintBillVoList() throws MException
	{
		// Returns the DAO result unchanged, with no user or device filtering.
		List<PrintBillVo> _PrintBillVoList = mStorePrintBillDao.getPrintBillVoList();
		return _PrintBillVoList;
	}
	
	/**
	 * Returns null rather than an empty list when the bill has no tickets, so callers must check
	 * for null.
	 */
	@Override
	public List<PrintBillVo> queryAddMenuPrintBillVoList(String billID,
			String devId) throws MException
	{
		List<StorePrintTicket> _Tickets = mStorePrintTicketDao.getByBillId(billID);
		
		if (CheckUtils.isEmpty(_Tickets))
			return null;
		
		List<PrintBillVo> _PrintBillVoList = new ArrayList<PrintBillVo>();
		
		for (StorePrintTicket _ticket : _Tickets)
		{
			PrintBillVo _PrintBillVo = JsonUtils.from(_ticket.billDetailJson, PrintBillVo.class);
			// The same lookup runs for each ticket. When a printer is found, the ticket's
			// printerConfigList is replaced with that single config; otherwise the printers stored
			// in the JSON are kept.
			PrinterVo _PrinterVo = PrinterCache.getFrontScenariosPrinter(PrintTypeEnum.SEND_BILL.getId(), devId);
			if (_PrinterVo != null)
			{ 
				_PrintBillVo.printerConfigList = new ArrayList<>();
				_PrintBillVo.printerConfigList.add(_PrinterVo.printerConfig);
				
			}
			_PrintBillVoList.add(_PrintBillVo);
		}
		
		return _PrintBillVoList;
	}
	
	@Override
	public boolean hasPrintBill(String devId) throws MException 
	{		
		// An empty devId asks whether any print bill exists at all; a given devId narrows the
		// check to that device.
		if (CheckUtils.isEmpty(devId))
			return mStorePrintBillDao.hasPrintBill();
		
		return mStorePrintBillDao.hasPrintBillByDevId(devId);
	}
	
	
	/**
	 * 设置货号信息
	 */
	private void setArticleNumber(List<BillItemVo> _BillItemVoList) throws MException
	{
		// Only clothing-type stores get article numbers; other stores return at once, so no menu
		// queries run for them.
		if (!StoreCache.isClothingBusinessType())
			return;
		
		if (CheckUtils.isEmpty(_BillItemVoList))
			return;
		
		for (BillItemVo _BillItemVo : _BillItemVoList)
		{
			// Costs one DAO query per item. The value is written into each item in place.
			_BillItemVo.articleNumber = mStoreMenuDao.getArticleNumberByMenuId(_BillItemVo.MenuID);
		}
	}
}

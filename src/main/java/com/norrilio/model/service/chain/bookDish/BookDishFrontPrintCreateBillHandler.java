/*
 * Builds a new bill from the booking when no earlier step set request.bill, then turns each booked
 * item into a bill item and parses the payment JSON into a payment list. It reads request.user, so
 * the check handler must run first. Set meals become a parent item with MenuSetType 1 that holds
 * child items of type 2 in its setItemList. Any booked menu, set component or menu category not
 * found aborts the whole build with MENU_NULL or MENU_TYPE_NULL, and no partial bill is returned.
 */
package com.norrilio.model.service.chain.bookDish;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.BookDishOrderItemSetVo;
import com.norrilio.controller.entity.BookDishOrderItemVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 创建账单
 * 
 *
 */
public class BookDishFrontPrintCreateBillHandler implements IHandler<BookDishParam> {

	@Autowired
	private IStoreUserDao mStoreUserDao;
	@Autowired
	private IStoreMenuDao mStoreMenuDao;
	@Autowired
	private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;
	@Autowired
	private IStoreMenuUnitDao mMenuUnitDao;

	@Override
	public BookDishParam handleRequest(BookDishParam request) throws MException {
		// An existing bill loaded by the check handler is kept as it is and never rebuilt here.
		if (request.bill != null)
			return request;
		// The user is not loaded here; it is expected to have been set by the check handler.
		StoreUser user = request.user;
		StoreBill bill = BillBuilder.buildBillVo(user, DeviceUtils.devId);
		// The order code becomes the bill ID, so the check handler's lookup by order code finds
		// this bill on a later run.
		bill.BillID = request.bookDishBill.orderCode;
		bill.IsCheckOuting = 2;
		bill.CheckOutTime = TimeUtils.nowDateTime();
		bill.CheckOutPersonID = user.UserID;
		bill.CheckOutPerson = user.UserName;

		// The totals are copied from the booking as given and are not recomputed from the items.
		bill.SumOfConsume = request.bookDishBill.totalSubtotal;
		bill.SumForDiscount = request.bookDishBill.totalDiscount;
		bill.SumToPay = request.bookDishBill.totalConsume;
		bill.SumPaid = request.bookDishBill.totalPaid;
		bill.SumOfInvoice = bill.SumToPay;

		bill.Remark = request.bookDishBill.remark;
		bill.paymentContent = request.bookDishBill.paymentDetailJson;

		// The upload flag is decremented from whatever BillBuilder set, not assigned a fixed
		// value.
		bill.IsUploaded--;

		// 构造账单项列表
		List<BillItemVo> billItemList = buildBillItemList(bill, user, request.bookDishBill.itemList);

		// The payment list is parsed from the same JSON stored in paymentContent, so the list and
		// the stored text hold the same payments.
		List<BillPaymentVo> billPaymentList = (List<BillPaymentVo>) JsonUtils.fromType(bill.paymentContent,
				new TypeToken<List<BillPaymentVo>>() {
				}.getType());

		request.user = user;
		request.bill = bill;
		request.billItemList = billItemList;
		request.billPaymentList = billPaymentList;
		return request;
	}

	/**
	 * 构建账单项列表
	 * 
	 * @param bill
	 * @return
	 * @throws MException
	 */
	private List<BillItemVo> buildBillItemList(StoreBill bill, StoreUser user, List<BookDishOrderItemVo> itemList)
			throws MException {
		// An empty or null item list gives null rather than an empty list, and that null is passed
		// on to printing as billItemList.
		if (CheckUtils.isEmpty(itemList)) {
			return null;
		}

		List<BillItemVo> billItemList = Lists.newArrayList();
		// 构建一般项
		for (BookDishOrderItemVo item : itemList) {
			// 检测商品
			MenuVo menu = mStoreMenuDao.getMenuVoByPrimaryKey(item.menuId);
			if (menu == null) {
				throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
			}

			MenuSecondCategoryVo menuType = mStoreMenuSecondCategoryDao
					.getMenuSecondCategoryVoByMenuTypeID(menu.MenuTypeID);
			if (menuType == null) {
				throw MExceptionBuilder.buildException(MExceptionEnum.MENU_TYPE_NULL);
			}

			// 构建账单项
			BillItemVo billItem = new BillItemVo();
			// The item is added before its fields are filled; the exceptions below end the whole
			// build, so a half-filled item is never returned.
			billItemList.add(billItem);
			// Each item gets a fresh ID, and set-meal children store it as MenuSetItemID to point
			// back to their parent.
			billItem.BillItemID = IdUtils.newId();
			billItem.BillID = bill.BillID;

			// 菜单信息
			billItem.MenuID = item.menuId;
			billItem.MenuName = item.menuName;
			billItem.MenuUnitName = item.menuUnitName;
			billItem.MenuTypeID = menu.MenuTypeID;
			billItem.MenuTypeName = menu.MenuTypeName;
			// Department fields come from the menu's category, while DepartTypeID and
			// DepartTypeName come from the menu itself.
			billItem.DepartID = menuType.partDepartId;
			billItem.DepartName = menuType.partDepartName;
			billItem.passDepartID = menuType.passDepartId;
			billItem.passDepartName = menuType.passDepartName;
			billItem.DepartTypeID = menu.DepartTypeID;
			billItem.DepartTypeName = menu.DepartTypeName;

			// 价格信息
			billItem.AmountOrder = item.menuNumber;// 数量
			// MenuPrice0 is the catalogue price, while MenuPrice and MenuPrice2 both hold the
			// price paid in the booking.
			billItem.MenuPrice0 = menu.MenuPrice0;// 原价
			billItem.avePrice = menu.getAvePrice();// 均价
			billItem.MenuPrice = item.menuPrice;
			billItem.MenuPrice2 = item.menuPrice;

			// 制单信息
			billItem.CreatePersonID = user.UserID;
			billItem.CreatePerson = user.UserName;
			billItem.CreateTime = item.createTime;

			// 开关信息
			billItem.IsDiscount = (menuType.enableBillDiscount ? 1 : 0);// 参与整单折扣
			billItem.IsMemberDiscount = (menuType.enableMemberDiscount ? 1 : 0);// 会员折扣
			billItem.IsService = (menuType.enableService ? 1 : 0);// 服务费
			// 沽清
			billItem.AutoSaleOut = (menuType.enableStock && CommonConfigCache.stockSwitch() ? 1 : 0);

			// 状态信息
			billItem.DiscountRate = 1.0;
			billItem.CookWay = item.tasteDetailJson;
			billItem.CookWayPrice = item.totalTaste;
			billItem.totalGoodsConsume = item.totalConsume;
			billItem.SumOfConsume = item.totalSubtotal;
			billItem.SumForDiscount = item.totalDiscount;
			billItem.discountConfigJson = item.discountDetailJson;

			// 检测是否为套餐，如果是，则构造明细
			if (!CheckUtils.isEmpty(item.setDetailJson)) {
				List<BookDishOrderItemSetVo> setItemList = (List<BookDishOrderItemSetVo>) JsonUtils.fromType(
						item.setDetailJson, new TypeToken<List<BookDishOrderItemSetVo>>() {
						}.getType());

				// 标注为套餐
				billItem.MenuSetType = 1;
				// The children are kept only on the parent's setItemList and are not added to the
				// top-level list.
				billItem.setItemList = buildSetBillItemList(bill, user, billItem, setItemList);

			}
		}
		return billItemList;
	}

	/**
	 * 构造套餐项
	 * 
	 * @param bill
	 * @param user
	 * @param setItemList
	 * @return
	 * @throws MException
	 */
	private List<BillItemVo> buildSetBillItemList(StoreBill bill, StoreUser user, BillItemVo parentItem,
			List<BookDishOrderItemSetVo> setItemList) throws MException {

		List<BillItemVo> itemList = Lists.newArrayList();
		// Each set component is checked against the menu and its category the same way as a
		// top-level item.
		for (BookDishOrderItemSetVo setItem : setItemList) {
			// 检测商品
			MenuVo menu = mStoreMenuDao.getMenuVoByPrimaryKey(setItem.menuId);
			if (menu == null) {
				throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
			}

			MenuSecondCategoryVo menuType = mStoreMenuSecondCategoryDao
					.getMenuSecondCategoryVoByMenuTypeID(menu.MenuTypeID);
			if (menuType == null) {
				throw MExceptionBuilder.buildException(MExceptionEnum.MENU_TYPE_NULL);
			}

			BillItemVo billItem = new BillItemVo();
			itemList.add(billItem);
			billItem.BillItemID = IdUtils.newId();
			billItem.BillID = bill.BillID;

			// 菜单信息
			billItem.MenuID = setItem.menuId;
			billItem.MenuName = setItem.menuName;
			billItem.MenuUnitName = setItem.menuUnitName;
			billItem.MenuTypeID = menu.MenuTypeID;
			billItem.MenuTypeName = menu.MenuTypeName;
			billItem.DepartID = menuType.partDepartId;
			billItem.DepartName = menuType.partDepartName;
			billItem.passDepartID = menuType.passDepartId;
			billItem.passDepartName = menuType.passDepartName;
			billItem.DepartTypeID = menu.DepartTypeID;
			billItem.DepartTypeName = menu.DepartTypeName;

			// 价格信息
			billItem.AmountOrder = setItem.menuNumber;// 数量
			// All prices are zero because the set's price is carried by the parent item.
			billItem.MenuPrice0 = 0.0;
			billItem.MenuPrice = 0.0;
			billItem.MenuPrice2 = 0.0;

			// 制单信息
			billItem.CreatePersonID = user.UserID;
			billItem.CreatePerson = user.UserName;
			// Children take the parent's create time rather than one from the set JSON.
			billItem.CreateTime = parentItem.CreateTime;

			// 开关信息
			billItem.IsDiscount = (menuType.enableBillDiscount ? 1 : 0);// 参与整单折扣
			billItem.IsMemberDiscount = (menuType.enableMemberDiscount ? 1 : 0);// 会员折扣
			billItem.IsService = (menuType.enableService ? 1 : 0);// 服务费
			// 沽清
			billItem.AutoSaleOut = (menuType.enableStock && CommonConfigCache.stockSwitch() ? 1 : 0);

			// 状态信息
			billItem.DiscountRate = bill.DiscountRate;
			billItem.MenuSetItemID = parentItem.BillItemID;
			// The child quantity is divided by the parent's quantity to get the amount per set;
			// for example, 4 portions in an order of 2 sets gives 2, which is then passed through
			// UnitUtils.decimal2.
			billItem.MenuSetAmount = UnitUtils.decimal2(setItem.menuNumber / parentItem.AmountOrder);
			billItem.MenuSetType = 2;
			billItem.CookWay = setItem.tasteDetailJson;
		}

		return itemList;
	}

}

/*
 * Declares the pre-order dish workflow: reading and updating the store's configuration, adding an
 * order, notifying the kitchen, recording printed content, editing the ordered dishes, cancelling,
 * checking out and listing orders. Each step takes its own Vo, and the configuration is read as a
 * StoreBookDishConfig entity but updated through a separate BookDishConfigUpdateVo. bookDishAdd is
 * the only method that returns a LongRsp. Checkout returns a PrintBillVo, and the list query
 * returns BookDishOrderVo rows.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.controller.entity.bookDish.BookDishAddVo;
import com.norrilio.controller.entity.bookDish.BookDishCancelVo;
import com.norrilio.controller.entity.bookDish.BookDishCheckoutVo;
import com.norrilio.controller.entity.bookDish.BookDishConfigUpdateVo;
import com.norrilio.controller.entity.bookDish.BookDishEditMenuVo;
import com.norrilio.controller.entity.bookDish.BookDishNotifyKitchenVo;
import com.norrilio.controller.entity.bookDish.BookDishPrintVo;
import com.norrilio.controller.entity.bookDish.BookDishQueryVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBookDishConfig;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.service.impl.BookDishServiceImpl;
import com.norrilio.model.service.template.entity.PrintBillVo;

import java.util.List;

@Controller(BookDishServiceImpl.class)
public interface IBookDishService {

    /**
     * 读取预点单配置
     *
     * @return
     * @throws MException
     */
    StoreBookDishConfig queryBookDishConfig() throws MException;

    /**
     * 新增预点单信息
     *
     * @param bookDishAddVo
     * @throws MException
     */
    LongRsp bookDishAdd(BookDishAddVo bookDishAddVo) throws MException;

    /**
     * 下单预定菜品通知后厨
     *
     * @param bookDishNotifyKitchenVo
     * @throws MException
     */
    void bookDishNotifyKitchen(BookDishNotifyKitchenVo bookDishNotifyKitchenVo) throws MException;

    /**
     * 打印后的预点单子内容
     *
     * @param bookDishPrintVo
     * @throws MException
     */
    void bookDishPrint(BookDishPrintVo bookDishPrintVo) throws MException;

    /**
     * 修改预点单已点菜品列表
     *
     * @param bookDishEditMenuVo
     * @throws MException
     */
    void bookDishEditMenu(BookDishEditMenuVo bookDishEditMenuVo) throws MException;

    /**
     * 取消预点单
     *
     * @param bookDishCancelVo
     * @throws MException
     */
    void bookDishCancel(BookDishCancelVo bookDishCancelVo) throws MException;

    /**
     * 预点单结账
     *
     * @param bookDishCheckoutVo
     * @throws MException
     */
    PrintBillVo bookDishCheckout(BookDishCheckoutVo bookDishCheckoutVo) throws MException;

    /**
     * 查询预点单订单列表
     *
     * @param bookDishQueryVo
     * @throws MException
     */
    List<BookDishOrderVo> queryBookDishBillList(BookDishQueryVo bookDishQueryVo) throws MException;

    /**
     * 修改预点单配置
     *
     * @param bookDishConfigUpdateVo
     * @throws MException
     */
    void bookDishConfigUpdate(BookDishConfigUpdateVo bookDishConfigUpdateVo) throws MException;

}

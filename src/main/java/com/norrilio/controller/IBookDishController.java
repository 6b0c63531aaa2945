/*
 * Covers pre-ordered dish orders: adding one, editing its dishes, notifying the kitchen, printing,
 * checking it out or cancelling it, listing orders, and reading or updating the store's booking
 * configuration. Every method except queryBookDishConfig takes a single Vo that bundles its
 * inputs. Every method can fail with MException. Adding returns a LongRsp, checkout returns a
 * PrintBillVo and the query returns a list of BookDishOrderVo. The cancel, edit, notify, print and
 * config-update calls return nothing.
 */
package com.norrilio.controller;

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
import com.norrilio.controller.impl.BookDishControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBookDishConfig;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.service.template.entity.PrintBillVo;

import java.util.List;

/**
 * BookDishControllerImpl is the class named in the annotation. The configuration is read back as
 * the StoreBookDishConfig entity, but updates go in through a separate BookDishConfigUpdateVo
 * rather than that entity.
 */
@Controller(BookDishControllerImpl.class)
public interface IBookDishController {

    /**
     * 订单新增
     *
     * @param add
     * @throws MException
     */
    LongRsp bookDishAdd(BookDishAddVo add) throws MException;

    /**
     * 订单取消
     *
     * @param cancel
     * @throws MException
     */
    void bookDishCancel(BookDishCancelVo cancel) throws MException;

    /**
     * 订单结账
     *
     * @param checkout
     * @throws MException
     */
    PrintBillVo bookDishCheckout(BookDishCheckoutVo checkout) throws MException;

    /**
     * 订单编辑菜品
     *
     * @param editMenuVo
     * @throws MException
     */
    void bookDishEditMenu(BookDishEditMenuVo editMenuVo) throws MException;

    /**
     * 通知厨房
     *
     * @param notifyKitchen
     * @throws MException
     */
    void bookDishNotifyKitchen(BookDishNotifyKitchenVo notifyKitchen) throws MException;

    /**
     * 订单打印
     *
     * @param print
     * @throws MException
     */
    void bookDishPrint(BookDishPrintVo print) throws MException;

    /**
     * 预点菜订单查询
     *
     * @param queryVo
     * @throws MException
     */
    List<BookDishOrderVo> queryBookDishBillList(BookDishQueryVo queryVo) throws MException;

    /**
     * 预定菜品修改配置设置接口
     *
     * @param config
     * @throws MException
     */
    void bookDishConfigUpdate(BookDishConfigUpdateVo config) throws MException;

    /**
     * 查询预定菜品配置
     */
    StoreBookDishConfig queryBookDishConfig() throws MException;
}

package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.checkout.BackGoodsCheckoutVo;
import com.norrilio.controller.entity.checkout.BarCheckoutAddVo;
import com.norrilio.controller.entity.checkout.ChangeGoodsCheckoutAddVo;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.controller.entity.checkout.MergeCheckoutAddVo;
import com.norrilio.controller.entity.checkout.ReverseCheckoutVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.CheckoutServiceImpl;
import com.norrilio.model.service.impl.CheckoutServiceImplProxy;
import com.norrilio.model.service.template.entity.PrintBillVo;

import java.util.List;

/**
 * Checkout entry points, bound to CheckoutServiceImpl through CheckoutServiceImplProxy. The merge
 * variant returns a List of PrintBillVo; the single variants return one. reverseCheckout and
 * reverseMergeCheckout share ReverseCheckoutVo as input, so the method called, not the argument
 * type, decides whether merge handling applies. Every other checkout kind has its own Vo type.
 */
@Service(value = CheckoutServiceImpl.class, proxy = CheckoutServiceImplProxy.class)
public interface ICheckoutService {

    /**
     * 条码枪结账
     * @param barCheckoutAddVo
     * @return
     * @throws MException
     */
    PrintBillVo barCheckout(BarCheckoutAddVo barCheckoutAddVo) throws MException;

    /**
     * 结账
     * @param checkoutAddVo
     * @return
     * @throws MException
     */
    PrintBillVo checkout(CheckoutAddVo checkoutAddVo) throws MException;

    /**
     * 换货结账
     * @param changeGoodsCheckoutAddVo
     * @return
     * @throws MException
     */
    PrintBillVo changeGoodsCheckout(ChangeGoodsCheckoutAddVo changeGoodsCheckoutAddVo) throws MException;

    /**
     * 退货结账
     * @param backGoodsCheckoutVo
     * @return
     * @throws MException
     */
    PrintBillVo backGoodsCheckout(BackGoodsCheckoutVo backGoodsCheckoutVo) throws MException;

    /**
     * 合并结账
     * @param mergeCheckoutAddVo
     * @return
     * @throws MException
     */
    List<PrintBillVo> mergeCheckout(MergeCheckoutAddVo mergeCheckoutAddVo) throws MException;

    /**
     * 反结账
     * @param reverseCheckoutVo
     * @return
     * @throws MException
     */
    PrintBillVo reverseCheckout(ReverseCheckoutVo reverseCheckoutVo) throws MException;

    /**
     * 合并反结账
     * @param reverseCheckoutVo
     * @return
     * @throws MException
     */
    List<PrintBillVo> reverseMergeCheckout(ReverseCheckoutVo reverseCheckoutVo) throws MException;

}

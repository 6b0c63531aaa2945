package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.PrintKitchenServiceImpl;
import com.norrilio.model.service.impl.PrintKitchenServiceImplProxy;
import com.norrilio.model.service.template.entity.PrintBillVo;

/**
 * The annotation names a proxy class as well as the implementation. deletePrintBillVo selects by
 * uid, but printPrintBillVoToFront takes the vo itself.
 */
@Service(proxy = PrintKitchenServiceImplProxy.class,value = PrintKitchenServiceImpl.class)
public interface IPrintKitchenService {
	
	/**
	 * 启动打印线程
	 * @throws MException
	 */
	public void startPrintKitchen() throws MException;
	
	/**
	 * 删除所有打印信息vo对象
	 * @throws MException
	 */
	public void deleteAllPrintBillVo() throws MException;
	
	/**
	 * 删除打印信息vo对象
	 * @param uid
	 * @throws MException
	 */
	public void deletePrintBillVo(String uid) throws MException;
	
	/**
	 * 打印线程打印
	 * @throws MException
	 */
	public void printAllPrintBillVoListToFront() throws MException;
	
	/**
	 * 打印线程打印
	 * @param printBillVo
	 * @throws MException
	 */
	public void printPrintBillVoToFront(PrintBillVo printBillVo) throws MException;
}

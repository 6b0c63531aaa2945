/*
 * Lists, adds, updates and removes printers. Adding, updating and removal build their value
 * objects from the flat parameter map with ProxyUtils.mapToObject rather than from a JSON field,
 * and answer true on success. Listing ignores the map and returns the service's list as success
 * data. An MException from the service becomes a JSON error reply.
 */
package com.norrilio.model.servlet.server;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.entity.setting.PrinterSettingDeleteVo;
import com.norrilio.controller.entity.setting.PrinterSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IPrinterSettingService;
import com.norrilio.model.servlet.ProxyUtils;

import java.util.Map;

public class PrinterSettingServer {

	@Autowired
	private IPrinterSettingService mPrinterSettingService;

	// 获取打印机列表
	public String getPrinterList(Map<String, String> params) {
		try {
			return ProxyUtils.toSuccessData(mPrinterSettingService
					.getPrinterList());
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 添加打印机
	public String addPrinter(Map<String, String> params) {
		// Add and update share PrinterSettingVo, so both expect the same parameter keys; only the
		// service method differs.
		PrinterSettingVo vo = ProxyUtils.mapToObject(params,
				PrinterSettingVo.class);
		try {
			mPrinterSettingService.addPrinter(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 更新打印机
	public String updatePrinter(Map<String, String> params) {
		PrinterSettingVo vo = ProxyUtils.mapToObject(params,
				PrinterSettingVo.class);
		try {
			mPrinterSettingService.updatePrinter(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 移除指定打印机
	public String deletePrinter(Map<String, String> params) {
		PrinterSettingDeleteVo vo = ProxyUtils
				.mapToObject(params, PrinterSettingDeleteVo.class);
		try {
			mPrinterSettingService.deletePrinter(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
}

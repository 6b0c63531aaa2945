/*
 * Implements the same printer-setting operations by forwarding each call to ServerApi, without
 * touching local tables or caches. Each method turns an unsuccessful result into an MException. It
 * prints the stack trace of any MException and rethrows it rebuilt through MExceptionBuilder.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.setting.PrinterSettingDeleteVo;
import com.norrilio.controller.entity.setting.PrinterSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IPrinterSettingService;
import com.norrilio.model.servlet.ServerApi;

import java.util.List;

public class PrinterSettingServiceImplProxy implements IPrinterSettingService {
	@Override
	public List<PrinterVo> getPrinterList() throws MException {
		try {
			// data is returned only after the success check, so a failed response never yields a
			// list.
			ResultData<List<PrinterVo>> result = ServerApi.getPrinterList();
			if (!ResultHelper.isSuccess(result)) throw MExceptionBuilder.buildException(result);
			
			return result.data;
		} catch (MException e) {
			e.printStackTrace();
			throw MExceptionBuilder.buildException(e);
		}
	}

	@Override
	public void addPrinter(PrinterSettingVo setting) throws MException {
		try {
			// Unlike the local implementation, no ValidatedResult check runs before the setting is
			// sent.
			Result result = ServerApi.addPrinter(setting);
			if (!ResultHelper.isSuccess(result)) throw MExceptionBuilder.buildException(result);
		} catch (MException e) {
			e.printStackTrace();
			throw MExceptionBuilder.buildException(e);
		}
	
	}

	@Override
	public void updatePrinter(PrinterSettingVo setting) throws MException {
		try {
			Result result = ServerApi.updatePrinter(setting);
			if (!ResultHelper.isSuccess(result)) throw MExceptionBuilder.buildException(result);
		} catch (MException e) {
			e.printStackTrace();
			throw MExceptionBuilder.buildException(e);
		}
	}

	@Override
	public void deletePrinter(PrinterSettingDeleteVo setting) throws MException {
		try {
			// The delete object is sent whole, and the outcome comes only from the returned
			// Result.
			Result result = ServerApi.deletePrinter(setting);
			if (!ResultHelper.isSuccess(result)) throw MExceptionBuilder.buildException(result);
		} catch (MException e) {
			e.printStackTrace();
			throw MExceptionBuilder.buildException(e);
		}
	}
}

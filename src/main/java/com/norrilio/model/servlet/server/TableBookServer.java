/*
 * Adds, updates and cancels table bookings, changes the booked menu and notifies the kitchen.
 * Handlers read the booking as JSON under "tableBook", the booking id under "BookID" and the shop
 * user under "UserID", then pass them to ITableBookService. They reply with true, or with the
 * serialized MException.
 */
package com.norrilio.model.servlet.server;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.bookTable.UpdateMenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.ITableBookService;
import com.norrilio.model.servlet.ProxyUtils;
import com.norrilio.util.JsonUtils;

import java.util.Map;

public class TableBookServer {

	@Autowired
	private ITableBookService mTableBookService;

	public String addBook(Map<String, String> params) {
		String jsonBook = params.get("tableBook");
		TableBookVo tableBook = JsonUtils.from(jsonBook, TableBookVo.class);
		// Map keys are case-sensitive, so "UserID" must be sent exactly so. A missing key gives
		// null, which is passed to the service without a check here.
		String shopUserId = params.get("UserID");
		try {
			mTableBookService.addBook(tableBook, shopUserId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String updateBook(Map<String, String> params) {
		String jsonBook = params.get("tableBook");
		TableBookVo tableBook = JsonUtils.from(jsonBook, TableBookVo.class);
		String shopUserId = params.get("UserID");
		try {
			mTableBookService.updateBook(tableBook, shopUserId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String cancelBook(Map<String, String> params) {
		String bookID = params.get("BookID");
		String shopUserId = params.get("UserID");
		try {
			mTableBookService.cancelBook(bookID, shopUserId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String updateMenu(Map<String, String> params) {
		String jsonMenu = params.get("vo");
		// Unlike the other handlers here, this one reads its payload from "vo" and sends no user
		// identifier to the service.
		UpdateMenuVo vo = JsonUtils.from(jsonMenu, UpdateMenuVo.class);
		try {
			mTableBookService.updateMenu(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String notifyKitchen(Map<String, String> params) {
		String bookID = params.get("BookID");
		String shopUserId = params.get("UserID");
		try {
			mTableBookService.notifyKitchen(bookID, shopUserId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
}

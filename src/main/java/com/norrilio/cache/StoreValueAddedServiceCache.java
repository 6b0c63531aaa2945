/*
 * Lazily loads all store value-added service config rows from the local database into a static
 * list, then answers whether a service product is opened and whether its service period has
 * passed. Every per-service check goes through getByServiceProductCode, which takes the class
 * lock, loads the list if it is null, and scans for the first row whose product code matches. The
 * hasOpenX and hasXTimeout methods differ only in the ValueAddedServiceProductEnum code they pass.
 * A product counts as opened when a row with its code exists. It counts as timed out when no row
 * exists or the current time is past its serviceTimeout. clear drops the list, so the next call
 * reloads it from the database.
 */
package com.norrilio.cache;

import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreValueAddedServiceConfig;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 门店增值服务缓存
 * 
 */
public class StoreValueAddedServiceCache {

	/**
	 * Null means not loaded yet, cleared, or the last load threw. A non-null list, even an empty
	 * one, is kept until clear is called.
	 */
	private static List<StoreValueAddedServiceConfig> mList;

	// |||||||||||||||||||||||||||||||||||||| 增值项目校验 ||||||||||||||||||||||||||||||||||||||
	public static boolean hasOpened() {
		// Loads the list if needed. Returns true when at least one service row of any product
		// exists, whatever its expiry.
		checkAndUpdate();
		return !CheckUtils.isEmpty(mList);
	}

	/**
	 * 是否开通外卖功能
	 */
	public static boolean hasOpenTakeout() {
		// Opened only means a row exists; expiry is not checked here, so pair it with a timeout
		// check where validity matters.
		return getByServiceProductCode(ValueAddedServiceProductEnum.TAKEOUT.getCode()) != null;
	}

	public static boolean hasOpenQrDishes() {
		return getByServiceProductCode(ValueAddedServiceProductEnum.QR_DISHES.getCode()) != null;
	}

	public static boolean hasOpenSelfOrder() {
		return getByServiceProductCode(ValueAddedServiceProductEnum.SELF_ORDER.getCode()) != null;
	}

	public static boolean hasOpenWeightScale() {
		return getByServiceProductCode(ValueAddedServiceProductEnum.WEIGHT_SCALE.getCode()) != null;
	}

	/** 电子秤是否有效期到期 */
	public static boolean hasWeightScaleTimeout() {
		StoreValueAddedServiceConfig config = getByServiceProductCode(ValueAddedServiceProductEnum.WEIGHT_SCALE.getCode());
		// A missing row counts as expired, so callers see unopened and expired services the same
		// way.
		if (config == null) return true;
		long serviceTimeout = TimeUtils.get(config.serviceTimeout);
		// The comparison is strict: a service whose converted timeout equals the current time is
		// still counted as valid.
		return TimeUtils.nowLong() > serviceTimeout;
	}

	/** 自助点餐是否有效期到期 */
	public static boolean hasSelfOrderTimeout() {
		StoreValueAddedServiceConfig config = getByServiceProductCode(ValueAddedServiceProductEnum.SELF_ORDER.getCode());
		if (config == null) return true;
		long serviceTimeout = TimeUtils.get(config.serviceTimeout);
		return TimeUtils.nowLong() > serviceTimeout;
	}

	/**
	 * 是否开通短信推送
	 */
	public static boolean hasOpenSmsNotify() {
		// Reports on the SMS_MEMBER_BALANCE product code.
		return getByServiceProductCode(ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode()) != null;
	}

	/**
	 * 是否开通标准门店功能
	 */
	public static boolean hasOpenStandardStore() {
		return getByServiceProductCode(ValueAddedServiceProductEnum.STANDARD_STORE.getCode()) != null;
	}

	/**
	 * 标准门店是否到期
	 */
	public static boolean hasStandardStoreTimeout() {
		StoreValueAddedServiceConfig config = getByServiceProductCode(ValueAddedServiceProductEnum.STANDARD_STORE.getCode());
		// Same rule as the other timeout checks: no row means expired.
		if (config == null) return true;
		long serviceTimeout = TimeUtils.get(config.serviceTimeout);
		return TimeUtils.nowLong() > serviceTimeout;
	}

	/**
	 * 多语言是否到期
	 **/
	public static boolean hasMultiLanguageTimeout() {
		StoreValueAddedServiceConfig config = getByServiceProductCode(ValueAddedServiceProductEnum.MULTI_LANGUAGE.getCode());
		if (config == null) return true;
		long serviceTimeout = TimeUtils.get(config.serviceTimeout);
		return TimeUtils.nowLong() > serviceTimeout;
	}

	/**
	 * 是否开通多主收银功能
	 */
	public static boolean hasOpenMultiMainCashier() {
		return getByServiceProductCode(ValueAddedServiceProductEnum.MULTI_MAIN_CASHIER.getCode()) != null;
	}

	/** 多主收银功能是否过期 */
	public static boolean hasMultiMainCashierTimeout() {
		StoreValueAddedServiceConfig config = getByServiceProductCode(ValueAddedServiceProductEnum.MULTI_MAIN_CASHIER.getCode());
		if (config == null) return true;
		long serviceTimeout = TimeUtils.get(config.serviceTimeout);
		return TimeUtils.nowLong() > serviceTimeout;
	}

	/**
	 * 是否开通电子税功能
	 */
	public static boolean hasOpenTax() {
		return getByServiceProductCode(ValueAddedServiceProductEnum.TAX.getCode()) != null;
	}

	/**
	 * 是否开通刷脸付功能
	 */
	public static boolean hasOpenMemberFacePay() {
		return getByServiceProductCode(ValueAddedServiceProductEnum.MEMBER_FACE_PAY.getCode()) != null;
	}

	/** 刷脸付功能是否过期 */
	public static boolean hasMemberFacePayTimeout() {
		StoreValueAddedServiceConfig config = getByServiceProductCode(ValueAddedServiceProductEnum.MEMBER_FACE_PAY.getCode());
		if (config == null) return true;
		long serviceTimeout = TimeUtils.get(config.serviceTimeout);
		return TimeUtils.nowLong() > serviceTimeout;
	}

	/**
	 * 是否开通屏幕广告功能
	 */
	public static boolean hasOpenScreenAdvert() {
		return getByServiceProductCode(ValueAddedServiceProductEnum.SCREEN_ADVERT.getCode()) != null;
	}

	/** 屏幕广告是否过期 */
	public static boolean hasScreenAdvertTimeout() {
		StoreValueAddedServiceConfig config = getByServiceProductCode(ValueAddedServiceProductEnum.SCREEN_ADVERT.getCode());
		if (config == null) return true;
		long serviceTimeout = TimeUtils.get(config.serviceTimeout);
		return TimeUtils.nowLong() > serviceTimeout;
	}

	/**
	 * 是否开启连锁功能
	 */
	public static boolean hasOpenStoreChain() {
		return getByServiceProductCode(ValueAddedServiceProductEnum.STORE_CHAIN.getCode()) != null;
	}

	/** 连锁功能是否过期 */
	public static boolean hasStoreChainTimeout() {
		StoreValueAddedServiceConfig config = getByServiceProductCode(ValueAddedServiceProductEnum.STORE_CHAIN.getCode());
		if (config == null) return true;
		long serviceTimeout = TimeUtils.get(config.serviceTimeout);
		return TimeUtils.nowLong() > serviceTimeout;
	}

	/**
	 * 是否开启双语小票功能
	 */
	public static boolean hasOpenBilingualTicket() {
		return getByServiceProductCode(ValueAddedServiceProductEnum.BILINGUAL_TICKET.getCode()) != null;
	}

	/** 双语小票功能是否过期 */
	public static boolean hasBilingualTicketTimeout() {
		StoreValueAddedServiceConfig config = getByServiceProductCode(ValueAddedServiceProductEnum.BILINGUAL_TICKET.getCode());
		if (config == null) return true;
		long serviceTimeout = TimeUtils.get(config.serviceTimeout);
		return TimeUtils.nowLong() > serviceTimeout;
	}

	/**
	 * 是否开启电话簿点菜功能
	 */
	public static boolean hasOpenPhoneBookDish() {
		return getByServiceProductCode(ValueAddedServiceProductEnum.PHONE_BOOK_DISH.getCode()) != null;
	}

	/**
	 * 是否开启采购管理
	 */
	public static boolean hasOpenPurchaseManage() {
		return getByServiceProductCode(ValueAddedServiceProductEnum.PURCHASE_MANAGE.getCode()) != null;
	}

	/**
	 * 采购管理是否到期
	 */
	public static boolean hasPurchaseManageTimeout() {
		StoreValueAddedServiceConfig config = getByServiceProductCode(ValueAddedServiceProductEnum.PURCHASE_MANAGE.getCode());
		if (config == null) return true;
		long serviceTimeout = TimeUtils.get(config.serviceTimeout);
		return TimeUtils.nowLong() > serviceTimeout;
	}

	/**
	 * 是否开启MIPOS集团会员功能
	 */
	public static boolean hasOpenRenreriaBusinessMember() {
		// Unlike hasRenreriaBusinessMemberTimeout, this check has no SxPay-source exception; it
		// only tests that the row exists.
		return getByServiceProductCode(ValueAddedServiceProductEnum.RENRERIA_BUSINESS_MEMBER.getCode()) != null;
	}

	/**
	 * 是否开启功能
	 */
	public static boolean hasOpen(ValueAddedServiceProductEnum serviceProductEnum) {
		// Generic form of the hasOpenX checks; serviceProductEnum must not be null because getCode
		// is called on it.
		return getByServiceProductCode(serviceProductEnum.getCode()) != null;
	}

	/** MIPOS集团会员到期判断 */
	public static boolean hasRenreriaBusinessMemberTimeout() {
		boolean isSxPayFrom = StoreCache.isSxPayFrom();
		// For the SxPay store source this returns false before any lookup, so the service is
		// treated as not expired even when no row exists.
		if (isSxPayFrom) return false;
		StoreValueAddedServiceConfig config = getByServiceProductCode(ValueAddedServiceProductEnum.RENRERIA_BUSINESS_MEMBER.getCode());
		if (config == null) return true;
		long serviceTimeout = TimeUtils.get(config.serviceTimeout);
		return TimeUtils.nowLong() > serviceTimeout;
	}

	/** 是否开启RFID设备 */
	public static boolean hasOpenRFIDAppliance() {
		return getByServiceProductCode(ValueAddedServiceProductEnum.RFID_APPLIANCE.getCode()) != null;
	}

	/** RFID设备到期判断 */
	public static boolean hasRFIDApplianceTimeout() {
		StoreValueAddedServiceConfig config = getByServiceProductCode(ValueAddedServiceProductEnum.RFID_APPLIANCE.getCode());
		if (config == null) return true;
		long serviceTimeout = TimeUtils.get(config.serviceTimeout);
		return TimeUtils.nowLong() > serviceTimeout;
	}

	/** 是否开启菜品押金 */
	public static boolean hasOpenMenuDeposit() {
		return getByServiceProductCode(ValueAddedServiceProductEnum.MENU_DEPOSIT.getCode()) != null;
	}

	/** 菜品押金到期判断 */
	public static boolean hasMenuDepositTimeout() {
		StoreValueAddedServiceConfig config = getByServiceProductCode(ValueAddedServiceProductEnum.MENU_DEPOSIT.getCode());
		if (config == null) return true;
		long serviceTimeout = TimeUtils.get(config.serviceTimeout);
		return TimeUtils.nowLong() > serviceTimeout;
	}

	/** 是否到期（指定服务） */
	public static boolean hasServiceTimeout(ValueAddedServiceProductEnum serviceProductEnum) {
		// Generic form of the hasXTimeout checks, with the same missing-row and strict-comparison
		// rules.
		StoreValueAddedServiceConfig config = getByServiceProductCode(serviceProductEnum.getCode());
		if (config == null) return true;
		long serviceTimeout = TimeUtils.get(config.serviceTimeout);
		return TimeUtils.nowLong() > serviceTimeout;
	}

	/** 剩余天数（指定服务），未开通返回-1 */
	public static long getServiceTimeoutDay(ValueAddedServiceProductEnum serviceProductEnum) {
		StoreValueAddedServiceConfig config = getByServiceProductCode(serviceProductEnum.getCode());
		// A service that is not opened returns -1.
		if (config == null) return -1;
		// Both times go through TimeUtils.getDateLong before subtracting. The difference is
		// divided by 1000, 60, 60 and 24, so it is treated as milliseconds and truncated to whole
		// days. For example, 172,800,000 gives 2, and past timeouts give negative counts.
		long day = (TimeUtils.getDateLong(TimeUtils.get(config.serviceTimeout)) - TimeUtils.getDateLong(TimeUtils.nowLong())) / 1000 / 60
				/ 60 / 24;
		return day;
	}

	/**
	 * Uses the same class lock as the lookups, so the list cannot be dropped halfway through a
	 * scan.
	 */
	public static synchronized void clear() {
		mList = null;
	}

	/**
	 * Holds the class lock across load and scan. Returns the first row with this product code
	 * whatever its countryCode, or null when the list is missing, empty or has no match.
	 */
	public static StoreValueAddedServiceConfig getByServiceProductCode(String serviceProductCode) {
		synchronized (StoreValueAddedServiceCache.class) {
			checkAndUpdate();
			if (CheckUtils.isEmpty(mList)) return null;
			for (StoreValueAddedServiceConfig item : mList) {
				if (CheckUtils.isEquals(item.serviceProductCode, serviceProductCode)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Like the single-argument lookup, but both serviceProductCode and countryCode must match.
	 */
	public static StoreValueAddedServiceConfig getByServiceProductCode(String serviceProductCode, String countryCode) {
		synchronized (StoreValueAddedServiceCache.class) {
			checkAndUpdate();
			if (CheckUtils.isEmpty(mList)) return null;
			for (StoreValueAddedServiceConfig storeValueAddedServiceConfig : mList) {
				if (CheckUtils.isEquals(storeValueAddedServiceConfig.serviceProductCode, serviceProductCode) && CheckUtils.isEquals(storeValueAddedServiceConfig.countryCode, countryCode))
					return storeValueAddedServiceConfig;
			}
		}
		return null;
	}

	/**
	 * Loads only when mList is null. An MException is printed and swallowed, leaving mList null,
	 * so the next caller tries the query again.
	 */
	private static void checkAndUpdate() {
		if (mList == null) {
			try {
				mList = DbUtils.queryList(StoreValueAddedServiceConfig.class);
			} catch (MException e) {
				e.printStackTrace();
			}
		}
	}

}

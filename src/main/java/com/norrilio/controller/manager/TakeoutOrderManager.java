/*
 * Saves downloaded takeout orders, order updates and store takeout settings, then runs background
 * polling threads that announce, auto-confirm, auto-make-meal and print user-cancelled orders.
 * Saving new or updated orders stores them first, then starts the threads that need them, requests
 * an upload and posts a TakeoutOrderChangeEvent. Each thread asks ITakeoutOrderService for orders
 * inside a recent time window. The announce, auto-confirm and print threads end themselves once
 * nothing is left; the meal thread keeps polling. The single instance holds one reference per
 * thread type, so a start method either skips a running thread or replaces it.
 */
package com.norrilio.controller.manager;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.TakeoutConfigCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.entity.TakeoutOrderVo;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;
import com.norrilio.model.dao.entity.StoreTakeoutOrder;
import com.norrilio.model.dao.entity.StoreTakeoutOrderUpdate;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.model.service.ITakeoutOrderService;
import com.norrilio.support.eventBus.TakeoutConfigChangeEvent;
import com.norrilio.support.eventBus.TakeoutOrderChangeEvent;
import com.norrilio.support.manager.MediaManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ConversionUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.thread.LoopThread;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class TakeoutOrderManager {

	private static final String MT_BARCODE_PREFIX = "M";
	private static final TakeoutOrderManager mInstance = new TakeoutOrderManager();

	/**
	 * Static locks so that a replaced auto-confirm or cancel-print thread still finishing its pass
	 * never runs its body at the same time as its replacement.
	 */
	private static ReentrantLock mAutoConfirmTakeoutLock;
	private static ReentrantLock mUserCancelTakeoutPrintLock;
	
	/**
	 * Window lengths subtracted from TimeUtils.nowLong() to get cut-off times: 10 * 60 * 1000 =
	 * 600000 for new and cancelled orders, and 3 * 60 * 1000 = 180000 for user-cancelled ones.
	 */
	private static final long DEFAULT_CANCEL_LEFT_TIME = 10 * 60 * 1000;
	private static final long DEFAULT_NEW_LEFT_TIME = 10 * 60 * 1000;
	private static final long DEFAULT_USER_CANCEL_LEFT_TIME = 3 * 60 * 1000;
	
	@Autowired
	private IDataDownloadService mDataDownloadService;
	@Autowired
	private ITakeoutOrderService mTakeoutOrderService;

	private AutoConfirmTakeoutThread mAutoConfirmTakeoutThread;
	private PlayTakeoutMediaThread mPlayTakeoutMediaThread;
	private AutoMakeMealTakeoutThread mAutoMakeMealTakeoutThread;
	private UserCancelTakeoutPrintThread mUserCancelTakeoutPrintThread;

	static {
		mAutoConfirmTakeoutLock = new ReentrantLock();
		mUserCancelTakeoutPrintLock = new ReentrantLock();
	}
	
	private TakeoutOrderManager() {

	}

	public static TakeoutOrderManager getInstance() {
		return mInstance;
	}

	/**
	 * A null or empty list returns before anything is saved or started. Orders are saved before
	 * the threads start so that their first queries can find the new rows.
	 */
	public void saveTakeoutOrderNewList(List<TakeoutOrderVo> newList) throws MException {
		if (CheckUtils.isEmpty(newList)) {
			return;
		}
		this.mDataDownloadService.saveTakeoutOrderList(newList);

		startAutoConfirmTakeoutThread();
		startPlayTakeoutMediaThread();
		// 触发一次上报
		UploadObservable.getInstance().notifyUpload("KEY_TAKEOUT_ORDER_NEW_RECEIVE");
		EventBusUtils.post(new TakeoutOrderChangeEvent(true));
	}

	/**
	 * Same flow as for new orders, but this starts the media and user-cancel print threads instead
	 * of the auto-confirm thread.
	 */
	public void saveTakeoutOrderUpdateList(List<StoreTakeoutOrderUpdate> updateList) throws MException {
		if (CheckUtils.isEmpty(updateList)) {
			return;
		}
		this.mDataDownloadService.saveTakeoutOrderUpdateList(updateList);

		startPlayTakeoutMediaThread();
		startUserCancelOrderPrintThread();
		// 触发一次上报
		UploadObservable.getInstance().notifyUpload("KEY_TAKEOUT_ORDER_UPDATE_RECEIVE");
		EventBusUtils.post(new TakeoutOrderChangeEvent(true));
	}

	/**
	 * A null config is replaced by a default StoreTakeoutConfig so the service always receives an
	 * object. The cache is cleared before the event is posted, so handlers that read
	 * TakeoutConfigCache do not get values held from before the save.
	 */
	public void saveTakeoutConfig(StoreTakeoutConfig config) throws MException {
		if (config == null) {
			config = new StoreTakeoutConfig();
		}

		this.mDataDownloadService.saveTakeoutConfig(config);
		
		TakeoutConfigCache.clear();
		EventBusUtils.post(new TakeoutConfigChangeEvent());
	}

	/**
	 * Same flow as saveTakeoutConfig; only the service save method differs.
	 */
	public void saveTakeoutConfig2(StoreTakeoutConfig config) throws MException {
		if (config == null) {
			config = new StoreTakeoutConfig();
		}
		
		this.mDataDownloadService.saveTakeoutConfig2(config);
		
		TakeoutConfigCache.clear();
		EventBusUtils.post(new TakeoutConfigChangeEvent());
	}
	
	/*********************************************
	 * 播放外卖音频
	 *********************************************/
	public void startPlayTakeoutMediaThread() {
		// Unlike the auto-confirm and print threads, a running media thread is kept rather than
		// replaced. The field is cleared when the thread stops itself, which lets the next call
		// create a new one.
		if (this.mPlayTakeoutMediaThread != null) {
			return;
		}

		this.mPlayTakeoutMediaThread = new PlayTakeoutMediaThread();
		this.mPlayTakeoutMediaThread.start();
	}

	public void stopPlayTakeoutMediaThread() {
		if (this.mPlayTakeoutMediaThread != null) {
			this.mPlayTakeoutMediaThread.setStop();
			this.mPlayTakeoutMediaThread = null;
		}
	}

	/*********************************************
	 * 自动出餐
	 *********************************************/
	public void startAutoMakeMealTakeoutThread() {
		// Nothing starts while the cached config has the auto make-meal switch off. Once started,
		// the thread runs until stopAutoMakeMealTakeoutThread is called, because an empty order
		// list does not stop it.
		if(!BooleanEnum.toBoolean(TakeoutConfigCache.getTakeoutConfig().autoMakeMealSwitch)) {
			return;
		}
		
		if (this.mAutoMakeMealTakeoutThread != null) {
			return;
		}

		this.mAutoMakeMealTakeoutThread = new AutoMakeMealTakeoutThread();
		this.mAutoMakeMealTakeoutThread.start();
	}

	public void stopAutoMakeMealTakeoutThread() {
		if (this.mAutoMakeMealTakeoutThread != null) {
			this.mAutoMakeMealTakeoutThread.setStop();
			this.mAutoMakeMealTakeoutThread = null;
		}
	}

	/*********************************************
	 * 自动接单线程
	 *********************************************/
	public void startAutoConfirmTakeoutThread() {
		LogUtils.d("startAutoConfirmTakeoutThread enter...");
		// MultiDeviceManager decides whether this device may auto-confirm. When it refuses, an
		// auto-confirm thread that is already running is left as it is.
		if(!MultiDeviceManager.getInstance().canAutoConfirmTakeoutOrder()) {
			LogUtils.e("AutoConfirm failed, disable takeout order...");
			return;
		}
		// A running thread is told to stop and is replaced, so each call restarts the scan.
		this.stopAutoConfirmTakeoutThread();

		this.mAutoConfirmTakeoutThread = new AutoConfirmTakeoutThread();
		this.mAutoConfirmTakeoutThread.start();
	}

	public void stopAutoConfirmTakeoutThread() {
		LogUtils.d("stopAutoConfirmTakeoutThread enter...");
		if (this.mAutoConfirmTakeoutThread != null) {
			this.mAutoConfirmTakeoutThread.setStop();
			this.mAutoConfirmTakeoutThread = null;
		}
	}
	
	/*********************************************
	 * 用户取消订单打印线程
	 *********************************************/
	public void startUserCancelOrderPrintThread() {
		LogUtils.d("startUserCancelOrderPrintThread enter...");
		// This always replaces the running thread; the static lock keeps the old loop body and the
		// new one from overlapping.
		this.stopUserCancelOrderPrintThread();
		
		this.mUserCancelTakeoutPrintThread = new UserCancelTakeoutPrintThread();
		this.mUserCancelTakeoutPrintThread.start();
	}
	
	public void stopUserCancelOrderPrintThread() {
		LogUtils.d("stopUserCancelOrderPrintThread enter...");
		if(this.mUserCancelTakeoutPrintThread != null) {
			this.mUserCancelTakeoutPrintThread.setStop();
			this.mUserCancelTakeoutPrintThread = null;
		}
	}
	
	/**
	 * Builds the barcode by putting "M" in front of the base-62 form of the order id that
	 * ConversionUtils.encode62 returns.
	 */
	public String getMeituanOrderBarcode(long orderId) {
		String base62 = ConversionUtils.encode62(orderId, true);
		return MT_BARCODE_PREFIX + base62;
	}
	/*********************************************
	 * 线程
	 *********************************************/
	private class PlayTakeoutMediaThread extends LoopThread {
		
		public PlayTakeoutMediaThread() {
			super(10000);
		}

		@Override
		public void loopRun() throws Exception {
			// Each pass plays at most one sound, checked in this order: new orders by platform,
			// then cancelled orders, then user-cancelled orders, each counted only if newer than
			// its cut-off. New-order sounds are skipped when auto-confirm is on, because
			// AutoConfirmTakeoutThread plays them while confirming.
			boolean autoConfirm = TakeoutConfigCache.autoConfirm();

			// 十分钟之内下的订单
			long createdBeforTime = TimeUtils.nowLong() - DEFAULT_NEW_LEFT_TIME;
			// Example: at now = 1000000 the cut-off is 400000 for new and cancelled orders and
			// 820000 for user-cancelled ones.
			long cancelOrderTime = TimeUtils.nowLong() - DEFAULT_CANCEL_LEFT_TIME;
			long userCancelOrderTime = TimeUtils.nowLong() - DEFAULT_USER_CANCEL_LEFT_TIME;
			
			// ele meituan elebai cancel user_cancel
			if (!autoConfirm && mTakeoutOrderService.hasTakeoutNewOrder("meituan", createdBeforTime)) {
				MediaManager.getInstance().playMeituanTakeoutOrder();
			} else if (!autoConfirm && mTakeoutOrderService.hasTakeoutNewOrder("ele", createdBeforTime)) {
				MediaManager.getInstance().playEleTakeoutOrder();
			} else if (!autoConfirm && mTakeoutOrderService.hasTakeoutNewOrder("elebai", createdBeforTime)) {
				MediaManager.getInstance().playEleBaiTakeoutOrder();
			} else if (mTakeoutOrderService.hasTakeoutCancelOrder("meituan", cancelOrderTime)) {
				MediaManager.getInstance().playMeituanTakeoutOrderRefund();
			} else if (mTakeoutOrderService.hasTakeoutCancelOrder("ele", cancelOrderTime)) {
				MediaManager.getInstance().playEleTakeoutOrderRefund();
			} else if(mTakeoutOrderService.hasTakeoutCancelOrder("elebai", cancelOrderTime)) {
				MediaManager.getInstance().playEleBaiTakeoutOrderCancel();
			} else if(mTakeoutOrderService.hasTakeoutUserCancelOrder("meituan", userCancelOrderTime)) {
				MediaManager.getInstance().playMeituanTakeoutOrderCancel();
			} else if(mTakeoutOrderService.hasTakeoutUserCancelOrder("ele", userCancelOrderTime)) {
				MediaManager.getInstance().playEleTakeoutOrderCancel();
			} else {
				// With nothing left to announce, the thread stops and clears the manager's
				// reference, so the next save starts a fresh one.
				TakeoutOrderManager.this.stopPlayTakeoutMediaThread();
			}
		}
	}

	private class AutoConfirmTakeoutThread extends LoopThread {

		public AutoConfirmTakeoutThread() {
			super(10000);
		}

		@Override
		public void loopRun() throws Exception {
			LogUtils.d("start AutoConfirmTakeoutThread...");
			// The lock is held for the whole pass, including the 10000 sleep after each order, so
			// only one auto-confirm pass runs at a time across threads.
			mAutoConfirmTakeoutLock.lock();
			try {
				// 十分钟之内下的订单
				long createdBeforTime = TimeUtils.nowLong() - DEFAULT_NEW_LEFT_TIME;

				List<StoreTakeoutOrder> autoList = mTakeoutOrderService.getAutoConfirmTakeoutOrderList(createdBeforTime);
				LogUtils.d("StoreTakeoutOrder:"+autoList);
				// No orders inside the ten-minute window ends the thread; the next save of new
				// orders starts another.
				if (CheckUtils.isEmpty(autoList)) {
					this.setStop();
					return;
				}

				for (StoreTakeoutOrder order : autoList) {
					// Sound failures are caught here so the order is still confirmed. A failure in
					// confirmOrder instead jumps to the outer catch and skips the rest of this
					// list.
					try {
						// Any source other than meituan or elebai plays the ele sound.
						if(CheckUtils.isEquals(order.orderFrom, "meituan")) {
							MediaManager.getInstance().playMeituanTakeoutOrder();
						} else if(CheckUtils.isEquals(order.orderFrom, "elebai")) {
							MediaManager.getInstance().playEleBaiTakeoutOrder();
						} else {
							MediaManager.getInstance().playEleTakeoutOrder();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					mTakeoutOrderService.confirmOrder(order.orderId);
					
					/**
					 * 暂停当前线程
					 */
					this.sleep(10000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Unlocking in finally means an exception or the early return never leaves the
				// lock held.
				mAutoConfirmTakeoutLock.unlock();
				LogUtils.d("stop AutoConfirmTakeoutThread...");
			}
		}
	}
	
	private class UserCancelTakeoutPrintThread extends LoopThread{

		public UserCancelTakeoutPrintThread() {
			super(10000);
		}
		
		@Override
		public void loopRun() throws Exception {
			LogUtils.d("start UserCancelTakeoutPrintThread...");
			mUserCancelTakeoutPrintLock.lock();
			try {
				// 3分钟之内下的订单
				long createdBeforTime = TimeUtils.nowLong() - DEFAULT_USER_CANCEL_LEFT_TIME;

				List<StoreTakeoutOrder> printList = mTakeoutOrderService.getUserCancelTakeoutOrderPrintList(createdBeforTime);
				LogUtils.d("UserCancelTakeoutPrintThread list:"+printList);
				
				// An empty list ends the thread; the next order update restarts it.
				if (CheckUtils.isEmpty(printList)) {
					this.setStop();
					return;
				}
				
				for(StoreTakeoutOrder order:printList) {
					// Unlike auto-confirm, all matching orders are printed back to back with no
					// pause between them.
					mTakeoutOrderService.printUserCancelOrder(order.orderId);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mUserCancelTakeoutPrintLock.unlock();
				LogUtils.d("stop AutoConfirmTakeoutThread...");
			}
		}
		
	}
	
	private class AutoMakeMealTakeoutThread extends LoopThread {

		public AutoMakeMealTakeoutThread() {
			super(10000);
		}

		@Override
		public void loopRun() throws Exception {
			try {
				// This query takes no time window. Every order returned is passed to makeMeal with
				// a 10000 pause between orders, and an exception ends the rest of this pass.
				List<StoreTakeoutOrder> autoList = mTakeoutOrderService.getAutoMakeMealTakeoutOrderList();
				LogUtils.d("StoreTakeoutOrder:"+autoList);
				if (CheckUtils.isEmpty(autoList)) {
					return;
				}

				for (StoreTakeoutOrder orderVo : autoList) {
					mTakeoutOrderService.makeMeal(orderVo.orderId);
					this.sleep(10000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

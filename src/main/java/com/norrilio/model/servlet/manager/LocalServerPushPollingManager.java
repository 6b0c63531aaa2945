/*
 * Polls the local server on a loop for pending pushes for this device, turns each returned
 * handlerType back into a local EventBus event, and tracks whether the main cashier is reachable.
 * start and stop guard a single background RunningCheckThread, and stop drops the reference so a
 * later start builds a fresh one. The connection flag in NetworkStateCache changes only on a
 * transition, and a NetworkChangeEvent is posted only when it flips.
 */
package com.norrilio.model.servlet.manager;

import com.norrilio.cache.NetworkStateCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.model.http.entity.MessagePushListRsp;
import com.norrilio.model.servlet.ServerApi;
import com.norrilio.support.eventBus.NetworkChangeEvent;
import com.norrilio.support.eventBus.PrintErrorEvent;
import com.norrilio.support.eventBus.TableChangeEvent;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.thread.LoopThread;

import java.util.List;

/**
 * 本地服务器主动推送轮询管理器
 *
 */
public class LocalServerPushPollingManager {

	private static final LocalServerPushPollingManager mInstance = new LocalServerPushPollingManager();

	private LocalServerPushPollingManager() {
	}
	
	public static LocalServerPushPollingManager getInstance() {
		return mInstance;
	}
	
	public void start() {
		
		if (mRunningCheckThread != null) {
			return;
		}
		
		mRunningCheckThread = new RunningCheckThread();
		mRunningCheckThread.setSleepBefore(true);
		mRunningCheckThread.start();
	}
	
	public void stop() {
		
		if (mRunningCheckThread == null) {
			return;
		}
		
		mRunningCheckThread.setStop();
		mRunningCheckThread = null;
	}

	/**
	 * Only query_table and print_error are mapped to events; any other handlerType is skipped.
	 */
	private void doMessagePush(List<MessagePush> list) {
		
		if (CheckUtils.isEmpty(list)) {
			return;
		}
		
		for (MessagePush messagePush : list) {
			
			if (CheckUtils.isEquals(messagePush.handlerType, "query_table")) {
				
				EventBusUtils.post(new TableChangeEvent());
				continue;
			}
			
			if (CheckUtils.isEquals(messagePush.handlerType, "print_error")) {
				
				EventBusUtils.post(new PrintErrorEvent());
			}
		}
	}
	
	private class RunningCheckThread extends LoopThread {

		public RunningCheckThread() {
			// The loop value is 5 * 1000L, half of what LocalServerRunningManager passes for its
			// check.
			super(5 * 1000L);
		}

		@Override
		public void loopRun() throws Exception {
			
			LogUtils.d("start local server running check...");
			
			try {
				
				// A reply that is not successful returns early and leaves the connection flag
				// untouched; only a thrown MException marks the main cashier as disconnected.
				MessagePushListRsp rsp = ServerApi.getMessagePushListSync(DeviceUtils.devId);
				LogUtils.d("local message push list:" + rsp);
				if (!ResultHelper.isSuccess(rsp)) {
					return;
				}
				
				doMessagePush(rsp.data);
				
				if (!NetworkStateCache.isMainCashierConnect()) {
					
					NetworkStateCache.setIsMainCashierConnect(true);
					EventBusUtils.post(new NetworkChangeEvent(true));
				}
			} catch (MException e) {
				e.printStackTrace();
				
				if (NetworkStateCache.isMainCashierConnect()) {
					
					NetworkStateCache.setIsMainCashierConnect(false);
					EventBusUtils.post(new NetworkChangeEvent(false));
				}
			}
		}
	}
	
	private RunningCheckThread mRunningCheckThread;
}

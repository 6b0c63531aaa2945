/*
 * Runs a background check on each pass. It first re-uploads device info when this device's local
 * IP differs from the stored main device IP. It then sends a heartbeat and restarts ServerRunner
 * if the heartbeat throws MException. start and stop keep at most one RunningCheckThread
 * referenced.
 */
package com.norrilio.model.servlet.manager;

import com.norrilio.cache.StoreCache;
import com.norrilio.controller.manager.data.download.DeviceInfoUploadTask;
import com.norrilio.exception.MException;
import com.norrilio.model.servlet.ServerApi;
import com.norrilio.model.servlet.ServerRunner;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.XUtils;
import com.norrilio.util.thread.LoopThread;

/**
 * 本地服务器运行管理器
 *
 */
public class LocalServerRunningManager {

	private static final LocalServerRunningManager mInstance = new LocalServerRunningManager();

	private LocalServerRunningManager() {
	}
	
	public static LocalServerRunningManager getInstance() {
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

	private void checkMainCashierIP() {
		
		String localIp = SystemUtils.getLocalIp();
		String ip = StoreCache.getMainDevIp();
		if (CheckUtils.isEmpty(localIp) || CheckUtils.isEquals(localIp, ip)) {
			return;
		}
		
		// The upload runs synchronously on the check thread, and any Throwable is swallowed, so
		// the heartbeat below still runs on every pass.
		try {
			DeviceInfoUploadTask deviceInfoUploadTask = new DeviceInfoUploadTask(null);
			XUtils.task().startSync(deviceInfoUploadTask);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private class RunningCheckThread extends LoopThread {

		public RunningCheckThread() {
			super(10 * 1000L);
		}

		@Override
		public void loopRun() throws Exception {
			
			LogUtils.d("start local server running check...");
			
			checkMainCashierIP();
			
			try {
				
				ServerApi.heartbeat();
			} catch (MException e) {
				e.printStackTrace();
				
				// A restart happens on every failed heartbeat, so a server that stays unreachable
				// is restarted on each loop.
				ServerRunner.restart();
			}
		}
	}
	
	private RunningCheckThread mRunningCheckThread;
}

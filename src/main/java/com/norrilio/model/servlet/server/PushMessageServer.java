/*
 * Returns the push message list for the "devId" device from the LocalServerPushManager singleton.
 * There is no try, so any exception reaches the caller.
 */
package com.norrilio.model.servlet.server;

import com.norrilio.model.servlet.ProxyUtils;
import com.norrilio.model.servlet.manager.LocalServerPushManager;

import java.util.Map;

public class PushMessageServer {

	public String queryPushList(Map<String, String> params) {
		String devId = params.get("devId");
		return ProxyUtils.toSuccessData(LocalServerPushManager.getInstance()
				.getMessagePushList(devId));
	}
}

/*
 * Answers liveness checks with ProxyUtils.toJson(true) and ignores every request parameter.
 */
package com.norrilio.model.servlet.server;

import com.norrilio.model.servlet.ProxyUtils;

import java.util.Map;

public class HeartbeatServer {
	public String heartbeat(Map<String, String> map) {
		return ProxyUtils.toJson(true);
	}
}

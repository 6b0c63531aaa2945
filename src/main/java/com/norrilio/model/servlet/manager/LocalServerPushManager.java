/*
 * Tracks, for each event type, which requesters have already been told about it, so that each
 * requester polling getMessagePushList gets each table-change or print-error notice once. EventBus
 * subscribers reset a type's delivered list when its event arrives. The poll then returns that
 * type to every requester not yet in the list and records them. Both steps are synchronized on the
 * singleton, so a reset and a poll never interleave.
 */
package com.norrilio.model.servlet.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.support.eventBus.PrintErrorEvent;
import com.norrilio.support.eventBus.TableChangeEvent;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地服务器主动推送数据管理器
 *
 */
public class LocalServerPushManager {

	private static final LocalServerPushManager mInstance = new LocalServerPushManager();

	private LocalServerPushManager() {
		
		EventBusUtils.register(this);
	}
	
	public static LocalServerPushManager getInstance() {
		return mInstance;
	}
	
	/**
	 * Example: after a TableChangeEvent the map holds query_table with an empty list. A call with
	 * "A" returns one query_table push and stores "A", a second call with "A" returns nothing, and
	 * a call with "B" returns it again.
	 */
	public synchronized List<MessagePush> getMessagePushList(String handlerType) {
		final List<MessagePush> list = Lists.newArrayList();
		if (CheckUtils.isEmpty(handlerType) || mMessageMap.isEmpty()) {
			
			return list;
		}
		
		for (String type : mMessageMap.keySet()) {
			final List<String> idlist = mMessageMap.get(type);
			if (idlist.contains(handlerType)) {
				continue;
			}
			
			idlist.add(handlerType);
			list.add(newMessagePush(type));
		}
		
		return list;
	}

	/**
	 * <br>标题: 数据修改事件
	 *
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onTableChangeEvent(TableChangeEvent event) {
		
		LogUtils.d("onTableChangeEvent event:" + event);
		putMessageMap("query_table");
	}
	
	/**
	 * <br>标题: 厨打错误
	 *
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onPrintErrorEvent(PrintErrorEvent event) {
		
		LogUtils.d("onPrintErrorEvent event:" + event);
		putMessageMap("print_error");
	}
	
	/**
	 * Replacing the list, rather than adding to it, makes the type pending again for every
	 * requester; keys are never removed.
	 */
	private synchronized void putMessageMap(String type) {
		
		mMessageMap.put(type, new ArrayList<String>());
	}
	
	private MessagePush newMessagePush(String type) {
		
		MessagePush messagePush = new MessagePush();
		messagePush.handlerType = type;
		
		return messagePush;
	}
	
	private Map<String, List<String>> mMessageMap = Maps.newHashMap();
}

/*
 * Handles the push message keyed "update_operation_information" by posting an
 * OperationInformationUpdateEvent through EventBusUtils; no download is started here.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.support.eventBus.OperationInformationUpdateEvent;
import com.norrilio.util.EventBusUtils;

public class UpdateOperationInformationObserver extends BaseMessageObserver {

	public UpdateOperationInformationObserver() {
		super("update_operation_information");
	}

	/**
	 * Only posts a new event; obj is ignored.
	 */
	@Override
	public void update(MessagePush obj) {
		EventBusUtils.post(new OperationInformationUpdateEvent());
	}

}

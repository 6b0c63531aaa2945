/*
 * Passes the key "query_version" to the base observer, and on update starts the shared Update
 * instance without reading anything from the push message.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.ui.update.Update;

/**
 * 检查信息
 *
 */
public class QueryVersionObserver extends BaseMessageObserver {

    /**
     * 构造方法
     */
    public QueryVersionObserver() {
        super("query_version");
    }

    @Override
    public void update(MessagePush push) {
        Update.getInstance().start();
    }

}

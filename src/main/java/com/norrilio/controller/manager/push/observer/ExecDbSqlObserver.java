/*
 * Runs the SQL text carried in an exec_db_sql push against the local database on a XUtils task, so
 * the notifying thread does not wait for it.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.XUtils;

public class ExecDbSqlObserver extends BaseMessageObserver {

    public ExecDbSqlObserver(){
        super("exec_db_sql");
    }

    @Override
    public void update(final MessagePush arg) {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                String sql = arg.content;
                LogUtils.d("sql:"+sql);
                // Empty or missing content is skipped, and a failing statement's MException is
                // only printed, so nothing reports the failure back.
                if(!CheckUtils.isEmpty(sql)) {
                    try {
                        DbUtils.execSql(sql);
                    } catch (MException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}

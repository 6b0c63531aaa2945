/*
 * Ends the app's own process when a kill_renreria push from another device arrives;
 * System.exit(10) follows killProcess with exit status 10.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.model.http.entity.MessagePush;

public class ExecKillRenreriaObserver extends BaseMessageObserver {

    public ExecKillRenreriaObserver(){
        super("kill_renreria");
    }

    @Override
    public void update(MessagePush arg) {
        // 杀死前台程序
        int pid=android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(10);
    }
}

/*
 * Keeps failed print jobs and retries them. savePrintBill turns a bill and its failed printers
 * into one StorePrintBill row and posts PrintErrorEvent, while a background loop calls
 * IPrintKitchenService.startPrintKitchen. The single shared instance holds at most one loop
 * thread, and start and stop are synchronized on it, so a second start while running does nothing.
 */
package com.norrilio.controller.manager.print;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StorePrintBill;
import com.norrilio.model.service.IPrintKitchenService;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.eventBus.PrintErrorEvent;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.thread.LoopThread;

import java.util.List;

/**
 * 打印任务管理(主收银)：
 * 传菜单、分单等打印失败时，模板把失败的打印机连同单据存入 StorePrintBill 表(savePrintBill)，
 * 打印线程定时交给 IPrintKitchenService 重新打印，打印成功或超时后从表中删除。
 */
public class PrintTaskManager {

    /**
     * 打印线程的轮询间隔
     */
    private static final long PRINT_LOOP_TIME = 10 * 1000L;

    private static final PrintTaskManager mInstance = new PrintTaskManager();

    /**
     * Non-null exactly while a loop thread is running; it is read and written only under the
     * instance lock.
     */
    private PrintTaskThread mPrintTaskThread;

    private PrintTaskManager() {
    }

    public static PrintTaskManager getInstance() {
        return mInstance;
    }

    /**
     * 开启打印线程
     */
    public synchronized void start() {
        if (mPrintTaskThread != null) {
            return;
        }
        mPrintTaskThread = new PrintTaskThread();
        mPrintTaskThread.start();
    }

    /**
     * 关闭打印线程
     */
    public synchronized void stop() {
        if (mPrintTaskThread == null) {
            return;
        }
        // The field is cleared right after setStop without waiting for the thread, so a following
        // start creates a new thread at once.
        mPrintTaskThread.setStop();
        mPrintTaskThread = null;
    }

    /**
     * 保存打印失败的单据，只保存失败的打印机；没有失败的打印机则不保存
     *
     * @param printBill  打印的单据
     * @param failedList 打印失败的打印机配置
     * @param printType  单据类型 PrintTypeEnum
     */
    public void savePrintBill(PrintBillVo printBill, List<PrinterConfig> failedList, String printType) {
        // A null bill or an empty failed list stores nothing and posts no event.
        if (printBill == null || CheckUtils.isEmpty(failedList)) {
            return;
        }
        StorePrintBill entity = new StorePrintBill();
        // Each call gets a new id, so saving the same bill twice makes two rows.
        entity.printBillId = IdUtils.newId();
        entity.printType = printType;
        entity.title = printBill.title;
        entity.secondTitle = printBill.secondTitle;
        entity.billId = printBill.billId;
        entity.createTime = TimeUtils.nowDateTime();
        // 重打线程按经营时间判断是否超时，没有经营时间的按保存时间算
        entity.operateTime = CheckUtils.isEmpty(printBill.operateTime) ? entity.createTime : printBill.operateTime;
        entity.userName = printBill.userName;
        entity.printerName = printBill.printerName;
        entity.remark = printBill.remark;
        entity.SumOfConsume = printBill.SumOfConsume;
        // Items and failed printer configs are kept as JSON strings inside the one row.
        entity.billItemListJson = JsonUtils.to(printBill.billItemList);
        entity.printerConfigListJson = JsonUtils.to(failedList);
        entity.devId = DeviceUtils.devId;
        try {
            DbUtils.insert(entity);
            LogUtils.d("save printBill:" + entity.printBillId + " printType:" + printType + " failed:" + failedList.size());
        } catch (MException e) {
            // When the insert fails, the error is only printed and the method returns before
            // posting, so the screen shows no print error for a bill that was not kept.
            e.printStackTrace();
            return;
        }
        // 通知界面显示打印异常
        EventBusUtils.post(new PrintErrorEvent());
    }

    /**
     * 打印线程：定时重新打印保存的单据
     */
    private static class PrintTaskThread extends LoopThread {

        @Autowired
        private IPrintKitchenService mPrintKitchenService;

        PrintTaskThread() {
            // Passes PRINT_LOOP_TIME, 10 * 1000 = 10000 ms, to LoopThread as its interval;
            // setSleepBefore is set here, before start is ever called.
            super(PRINT_LOOP_TIME);
            setSleepBefore(true);
        }

        @Override
        public void loopRun() throws Exception {
            // mPrintKitchenService is never assigned in this class, so it must be injected through
            // @Autowired before the first run or this call throws NullPointerException.
            mPrintKitchenService.startPrintKitchen();
        }
    }
}

/*
 * Reacts to a user_order_meal push by fetching meal QR orders from the server in pages, saving
 * them through QrMealOrderManager and then starting auto print. Each push stops the previous
 * GetQrOrderBillListRunnable and runs a new one on a XUtils task.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.manager.QrMealOrderManager;
import com.norrilio.model.dao.IStoreQrDishesOrderDao;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.model.http.entity.QrDishesOrderListRsp;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.XUtils;
import com.norrilio.util.thread.LoopThread;

import java.util.Date;

public class QueryQrOrderMealObserver extends BaseMessageObserver {

    @Autowired
    private IStoreQrDishesOrderDao mStoreQrDishesOrderDao;

    private GetQrOrderBillListRunnable mRunnable;

    public QueryQrOrderMealObserver(){
        super("user_order_meal");
    }

    @Override
    public void update(MessagePush arg) {
        if(mRunnable!=null){
            mRunnable.setStop();
        }
        mRunnable=new GetQrOrderBillListRunnable();
        XUtils.task().run(mRunnable);
    }

    private class GetQrOrderBillListRunnable extends LoopThread {

        public GetQrOrderBillListRunnable() {
            super(10000l);
        }

        @MReentrantLock("GetQrOrderBillListRunnable")
        @Override
        public void loopRun() throws Exception {
            try {
                int sid = StoreCache.getStoreId();
                String lastTime = QueryQrOrderMealObserver.this.mStoreQrDishesOrderDao.getLastOperateTimeByMeal();
                int pageIndex = 1;
                // Only orders after the DAO's last operate time are requested; with no stored time
                // it falls back to three days before now.
                if (CheckUtils.isEmpty(lastTime)) {
                    //当前时间之前3天内的数据
                    lastTime = TimeUtils.getDateTime(TimeUtils.addDay(new Date(), -3).getTime());
                }
                // Pages are post-incremented from 1, so the calls ask for pages 1, 2, 3 and so on
                // with 100 rows each; the loop ends at the first failed or empty page, and pages
                // already saved stay saved.
                while (true) {
                    QrDishesOrderListRsp rsp = Api.getQrDishesOrderListSync(sid, lastTime, pageIndex++, 100, "[1]", false);
                    if (!ResultHelper.isSuccess(rsp)) {
                        break;
                    }
                    if (CheckUtils.isEmpty(rsp.data)) {
                        break;
                    }
                    QrMealOrderManager.getInstance().saveQrDishesOrderList(rsp.data);

                }
                // Reached after either break, so auto print starts and the runnable stops even
                // when a page request failed; an exception skips both.
                QrMealOrderManager.getInstance().startAutoPrint();
                setStop();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}

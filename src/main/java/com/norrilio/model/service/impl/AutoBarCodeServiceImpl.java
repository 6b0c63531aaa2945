package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IKeyValueDao;
import com.norrilio.model.service.IAutoBarCodeService;
import com.norrilio.util.TimeUtils;

public class AutoBarCodeServiceImpl implements IAutoBarCodeService {

    @Autowired
    private IKeyValueDao mKeyValueDao;

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    final public Integer getBarCode() throws MException {
        Integer barCode;
        long lastTime = mKeyValueDao.getLong("autoBarCodeLastTime");
        // Zero means no reset time is stored yet; 14400000 ms is four hours, so the reset lands at
        // yesterday's or today's 04:00 depending on the current time.
        if (lastTime == 0) {
            // 以凌晨4点作为一天的分界
            if (TimeUtils.nowTimeLong() < TimeUtils.getTimeLong("04:00:00")) {
                lastTime = TimeUtils.yesterdayDateLong() + 14400000L;
            } else {
                lastTime = TimeUtils.nowDateLong() + 14400000L;
            }
            mKeyValueDao.put("autoBarCodeLastTime", lastTime);
        }
        barCode = mKeyValueDao.getInt("autoBarCode");
        int startNo = mKeyValueDao.getInt("AUTO_BAR_CODE_START_NO");
        if (startNo <= 0) {
            startNo = 1;
        }

        //距上次重置超过一天则重置流水号
        if (Math.abs(TimeUtils.nowLong() - lastTime) >= 86400000L) {
            lastTime = TimeUtils.nowDateLong() + 14400000L;
            mKeyValueDao.put("autoBarCodeLastTime", lastTime);
            barCode = 0;
            mKeyValueDao.put("autoBarCode", barCode);
        }

        //流水
        if (barCode == 0 || barCode < startNo) {
            barCode = startNo;
        } else {
            // +1
            barCode += 1;
        }

        return barCode;
    }

}

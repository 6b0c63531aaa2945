/*
 * Event that carries the TableVo to show in the table detail view.
 */
package com.norrilio.support.eventBus;

import com.norrilio.controller.entity.TableVo;

/**
 * 扫码点菜 - 跳转到餐台详情
 */
public class QrOrderGotoTableDetailEvent {

    public TableVo tableVo;

    public QrOrderGotoTableDetailEvent(TableVo tableVo) {
        this.tableVo = tableVo;
    }
}

/*
 * Lists the analytics events counted through UmengAgent.onEvent. Each constant carries the event
 * id string sent to Umeng, and here that string equals the constant's name. Renaming a constant
 * leaves the id unchanged, while editing the string changes what is counted.
 */
package com.norrilio.support.thirdpart.umeng;

public enum UmengCountEvent {

    TABLE_STATE_EMPTY("TABLE_STATE_EMPTY"),// 餐台状态更改为空闲
    TABLE_STATE_USING("TABLE_STATE_USING"),// 餐台状态更改为用餐中
    TABLE_STATE_BOOKING("TABLE_STATE_BOOKING"),// 餐台状态更改为预订
    PRINT_ERROR("PRINT_ERROR"),// 打印错误
    TABLE_AREA_ADD("TABLE_AREA_ADD"),// 添加区域
    TABLE_AREA_EDIT("TABLE_AREA_EDIT"),// 编辑区域
    TABLE_AREA_DELETE("TABLE_AREA_DELETE"),// 删除区域
    TABLE_ADD("TABLE_ADD"),// 添加餐台
    TABLE_EDIT("TABLE_EDIT"),// 编辑餐台
    TABLE_DELETE("TABLE_DELETE"),// 删除餐台
    TABLE_OPEN("TABLE_OPEN"),// 开台
    BOOK("BOOK"),// 预订
    BOOK_OPEN("BOOK_OPEN"),// 预订开台
    BOOK_CANCEL("BOOK_CANCEL"),// 取消预订
    BOX_OPEN("BOX_OPEN"),// 开包厢
    ;

    private String eventId;

    UmengCountEvent(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }
}

package com.norrilio.support.eventBus;

/**
 * 通知前台账单上传了
 */
public class BillUploadEvent {

}

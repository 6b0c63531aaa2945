/*
 * Store details inherited by receipt payloads: name, address, phone, description, link with
 * caption, logo URL and a cash-box flag.
 */
package com.norrilio.model.service.template.entity;

public class PrintBaseVo {
    public String storeName;
    public String storeAddr;
    public String storePhone;
    public String storeDesc;
    public String storeUrl;
    public String storeUrlDesc;
    public String storeLogoUrl;
    public boolean isOpenCashBox;
}

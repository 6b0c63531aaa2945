/*
 * One price specification of a menu item: unit text plus regular and member price. Each field is
 * tagged with a @Mapping key written in capitalized form.
 */
package com.norrilio.model.http.entity;

import com.norrilio.util.annotation.Mapping;

public class MenuSpecConfig {

    /** 对应的价钱 */
    @Mapping("MenuPrice1")
    public double menuPrice1;

    /** 规格，一般使用-来分隔 */
    @Mapping("MenuUnit")
    public String menuUnit;

    /** 会员价格 */
    @Mapping("MenuPrice3")
    public double menuPrice3;

}

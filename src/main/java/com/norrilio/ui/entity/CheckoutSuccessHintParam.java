/*
 * Serializable holder for the speech text and hint text of the checkout success hint.
 */
package com.norrilio.ui.entity;

import java.io.Serializable;

/**
 * 结账成功提示参数
 */

public class CheckoutSuccessHintParam implements Serializable {

    public String speechText;

    public String hintText;
}

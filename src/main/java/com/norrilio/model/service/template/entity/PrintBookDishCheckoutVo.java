/*
 * Adds no fields of its own and carries only the store details and cash-box flag from PrintBaseVo.
 */
package com.norrilio.model.service.template.entity;

public class PrintBookDishCheckoutVo extends PrintBaseVo {
}

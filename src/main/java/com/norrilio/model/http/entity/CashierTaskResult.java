/*
 * Holds just a task's resultState code and resultData string, the same pair of fields CashierTask
 * carries.
 */
package com.norrilio.model.http.entity;

public class CashierTaskResult {
    public int resultState;
    public String resultData;
}

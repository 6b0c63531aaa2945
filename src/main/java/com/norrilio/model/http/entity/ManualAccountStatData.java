/*
 * Two totals read through getters; a total that is missing from the response stays 0.0.
 */
package com.norrilio.model.http.entity;

/**
 * Totals of the manual account records that match a list query.
 */
public class ManualAccountStatData {
    private double income;
    private double outcome;

    public double getIncome() {
        return income;
    }

    public double getOutcome() {
        return outcome;
    }
}

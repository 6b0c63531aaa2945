/*
 * Serializable pair of doubles, totalNumber and totalAmount, both starting at 0.0.
 */
package com.norrilio.controller.entity;

import java.io.Serializable;

public class MenuTotalStock implements Serializable {
    public double totalNumber;
    public double totalAmount;
}

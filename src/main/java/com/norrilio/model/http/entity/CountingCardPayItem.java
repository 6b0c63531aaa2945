/*
 * Pairs a card id with a use count, and is Serializable.
 */
package com.norrilio.model.http.entity;

import java.io.Serializable;

public class CountingCardPayItem implements Serializable {
    public String cardId;
    public int useTimes;
}

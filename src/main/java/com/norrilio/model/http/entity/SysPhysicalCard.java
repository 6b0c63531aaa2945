/*
 * Holds two public text fields, cardId and cardNo; toString prints both inside single quotes.
 */
package com.norrilio.model.http.entity;

public class SysPhysicalCard {

    public String  cardId;

    public String cardNo;

    @Override
    public String toString() {
        return "SysPhysicalCard{" +
                "cardId='" + cardId + '\'' +
                ", cardNo='" + cardNo + '\'' +
                '}';
    }
}

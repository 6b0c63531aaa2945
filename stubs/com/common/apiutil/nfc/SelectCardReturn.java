// Stand-in for the Telpo device SDK's com.common.apiutil.nfc.SelectCardReturn (not served by any
// registry). Written from this project's caller (support/thirdpart/TelpoManager): the card found
// by NfcUtil.selectCard.
package com.common.apiutil.nfc;

public class SelectCardReturn {

    private final CardTypeEnum cardType;
    private final byte[] cardNum;

    public SelectCardReturn(CardTypeEnum cardType, byte[] cardNum) {
        this.cardType = cardType;
        this.cardNum = cardNum;
    }

    public CardTypeEnum getCardType() {
        return cardType;
    }

    public byte[] getCardNum() {
        return cardNum.clone();
    }
}

// Stand-in for the Telpo device SDK's com.common.apiutil.nfc.CardTypeEnum (not served by any
// registry). Written from this project's caller (support/thirdpart/TelpoManager).
package com.common.apiutil.nfc;

public enum CardTypeEnum {
    TYPE_A
}

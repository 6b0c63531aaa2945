// Stand-in for the HCD POS SDK's com.lanrolor.hcdpos.cashbox.Cashbox (not served by any
// registry). Written from this project's caller (support/thirdpart/HCDPosManager). A cash box that
// counts the open commands it receives in `opens`.
package com.lanrolor.hcdpos.cashbox;

import java.util.concurrent.atomic.AtomicInteger;

public class Cashbox {

    public static final AtomicInteger opens = new AtomicInteger();

    public static void doOpenCashBox() {
        opens.incrementAndGet();
    }
}

// Stand-in for the minipos device SDK's com.minipos.device.CashDrawer (not served by any
// registry). Written from this project's caller (support/thirdpart/pes/PesManager). A drawer that
// keeps each kick it receives: `kicks` holds the pulse length in ms of every kick on pin 2.
package com.minipos.device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CashDrawer {

    public static final List<Integer> kicks = new CopyOnWriteArrayList<Integer>();

    private CashDrawer() {
    }

    public static CashDrawer newInstance() {
        return new CashDrawer();
    }

    public void kickOutPin2(int pulseMs) {
        kicks.add(pulseMs);
    }
}

// Stand-in for the Neostra scale SDK's com.neostra.electronic.ElectronicCallback (not served by
// any registry). Written from this project's caller (support/thirdpart/NeostraManager).
package com.neostra.electronic;

public interface ElectronicCallback {
    void electronicStatus(String weight, String weightStatus);
}

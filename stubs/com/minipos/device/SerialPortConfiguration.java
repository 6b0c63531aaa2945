// Stand-in for the minipos device SDK's com.minipos.device.SerialPortConfiguration (not served by
// any registry). Written from this project's caller (support/thirdpart/pes/WeightScale).
package com.minipos.device;

public class SerialPortConfiguration {
    public String port;
    public int baudrate;
    public int databits;
    public int stopbits;
    public int parity;
    public int flowControl;
}

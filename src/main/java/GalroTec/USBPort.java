/*
 * Describes one USB port for the AclasArmPos native library and finds a printer's serial name by
 * device type. getDeviceName asks the native side for every serial string and keeps the last one
 * that matches the substrings chosen for that type.
 */
package GalroTec;

import java.util.ArrayList;

public class USBPort extends GalroTec_2{
    static {
        // Both static native methods below resolve from this library, so it is loaded when the
        // class initialises, before either can be called.
        System.loadLibrary("AclasArmPos");
    }

    public String product = "";
    public String serial = "";
    public String manufacture = "";
    /**
     * Stays -1 when the product/serial/manufacture constructor is used; only the two-int
     * constructor sets the numeric IDs.
     */
    int productID = -1;
    int vendorID = -1;

    @Override
    public int type() {
        return 1;
    }

    @Override
    public String toString() {
        return "USB vendorID="+vendorID+" productID="+productID+" product="+product+" serial="+serial+" manufacture="+manufacture;
    }


    public native static ArrayList<USBPort> getUSBPortList() ;

    public native static ArrayList<String> getSerialNumList() ;

    public USBPort(String product, String serial, String manufacture) {
        this.product = product;
        this.serial = serial;
        this.manufacture = manufacture;
    }

    public USBPort(int productID, int vendorID) {
        this.productID = productID;
        this.vendorID = vendorID;
    }
    // 3: internal printer, 1: external printer, 0: any printer device
    public static String getDeviceName(int iDeviceType)
    {
        // Returned unchanged when the list is empty, nothing matches, or iDeviceType is not 0, 1
        // or 3.
        String name = "";
        ArrayList<String> serialNumList = USBPort.getSerialNumList();
        int num = serialNumList.size();
        if(num > 0)
        {
            for(int i = 0;i < num; i++)
            {
                String item = serialNumList.get(i);
                if(iDeviceType == 3)
                {
                    if(item.contains("5555") || item.contains("8888"))
                    {
                        // Each later match overwrites the earlier one, so the last match wins: for
                        // ["A5555", "B8888"] with type 3 the result is "B8888".
                        name = item;
                    }
                }
                else if(iDeviceType == 1)
                {
                    if(item.contains("EXT"))
                    {
                        name = item;
                    }
                }
                else if(iDeviceType == 0)
                {
                    if(item.contains("PTR") || item.contains("DEV") || item.contains("5555") || item.contains("8888")|| item.contains("PRN"))
                    {
                        name = item;
                    }
                }
            }
        }
        return name;
    }

}

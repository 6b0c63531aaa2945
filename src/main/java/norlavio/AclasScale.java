/*
 * Drives a serial scale over the port opened by SerialPort: it proves the device is an ACLAS scale
 * with an echo handshake, then reads weight frames, checks their XOR byte and reports each parsed
 * reading through AclasScaleListener. StartRead runs scale_thread, whose loop gives priority first
 * to reading the scale ID, then to a pending tare-command reply, and otherwise to GetWeight. The
 * thread and the public command methods share the two cached streams and flags such as bFlagCmd,
 * bFlagReadid and bFlagAclas. getTareValue must set the command flag before it writes, so the
 * reply is routed to parseData instead of being eaten by GetWeight. Native methods from the loaded
 * library build the preset-tare and read-tare requests and decode the tare reply.
 */
package norlavio;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AclasScale extends SerialPort {
    private final static String tag = "AclasArmPosDBGScaleSdk";
    /**
     * Streams cached from the superclass at construction; close() nulls them, and the read and
     * write paths return early or skip work when they are null.
     */
    private InputStream scale_InputStream;
    protected OutputStream scale_OutputStream;
    private final byte[] TareBuf = {(byte) 0xFE};//去皮命令
    private final byte[] ZeroBuf = {(byte) 0xFD};//置零命令
    private final byte[] charAclas = {0x41, 0x43, 0x4C, 0x41, 0x53};//ACLAS
    private final byte[] charAclasScr = {0x03, 0x05, 0x01, 0x04, 0x0C, 0x04, 0x03, 0x04, 0x01, 0x04};//ACLAS测试串
    /**
     * True once the port has echoed both probes, or when the second constructor presets it; while
     * false, every CheckAclasFlag call runs the handshake again, costing at least a second per
     * probe.
     */
    private boolean bFlagAclas = false;
    /**
     * Number of calls CheckAclasFlag still allows while the device is unverified; it counts down
     * and is reset to 20 when an error is reported.
     */
    private int iCanReadCnt = 20;
    private boolean bFlagExtent = false;
    /**
     * Bytes GetWeight gathers before it parses; 14 or 30 from the constructor, and raised once to
     * the extended frame size when bFlagExtent is first set.
     */
    private int iWholeLen = 30;

    /**
     * Only the autoupload case in GetWeight does any work; the other two leave the result null,
     * which counts toward the disconnect report.
     */
    private ACLAS_SCALE_PROTOCOL_TYPE scale_type = ACLAS_SCALE_PROTOCOL_TYPE.scale_protocol_autoupload;

    /**
     * Set while a command reply is expected; GetWeight's read loop exits when it is true, so the
     * reply bytes stay in the stream for the thread's command branch.
     */
    boolean bFlagCmd = false;

    public enum ACLAS_SCALE_PROTOCOL_TYPE {
        scale_protocol_angel,
        scale_protocol_ftp,
        scale_protocol_autoupload,
    }

    static {
        // Loaded when the class is initialised, so the native request builders and the tare
        // decoder exist before any instance can call them.
        System.loadLibrary("AclasArmPos");
    }

    /**
     * Opens the port through the superclass with the given settings and caches its streams;
     * bFlagAclas stays false, so the handshake runs on first use.
     */
    public AclasScale(File device, int baudrate, int dataBit, ACLAS_SCALE_PROTOCOL_TYPE type) throws SecurityException, IOException {
        super(device, baudrate, dataBit);
        scale_InputStream = super.getInputStream();
        scale_OutputStream = super.getOutputStream();
    }

    private AclasScaleListener listener = null;

    /**
     * Opens the port at 9600 baud. dataBit picks the frame length here: 0 gives 14 bytes and 1
     * gives 30, and both skip the handshake by presetting bFlagAclas. Any other value keeps 30
     * bytes and leaves the device unverified.
     */
    public AclasScale(File device, int dataBit, AclasScaleListener listener) throws SecurityException, IOException {
        super(device, 9600, 0);
        scale_InputStream = super.getInputStream();
        scale_OutputStream = super.getOutputStream();
        this.listener = listener;
        switch (dataBit) {
            case 0:
                iWholeLen = 14;
                bFlagAclas = true;
                break;
            case 1:
                iWholeLen = 30;
                bFlagAclas = true;
                break;
            case 2:
            case 3:
                break;
        }
    }

    /**
     * Codes passed to OnError: -1 and -2 come from CheckAclasFlag, -3 from a stream IOException,
     * and -4 from GetWeight after repeated empty reads.
     */
    public static final int CODENEEDUPDATE = -1;//需要升级
    public final static int NODATARECEIVE = -2;//没有收到数据
    public final static int STREAMERROR = -3;//串口读出错
    public final static int DISCONNECT = -4;//地磅连接断开

    /**
     * Callbacks run on whichever thread calls GetWeight or the command parser; after StartRead
     * that is the background scale_thread.
     */
    public interface AclasScaleListener {
        void OnDataReceive(St_Data data);

        void OnReadTare(float fVal, boolean isRead);

        void OnError(int Code);
    }

    /**
     * One reading built by GetWeight; price, total and key stay at their defaults unless the frame
     * carries the extended block after its end marker.
     */
    public class St_Data {
        public String m_strId = "";
        public int m_iStatus = 0;
        public float m_fWeight = 0.0f;
        public String m_strUnit = "KG";
        public boolean m_bDestroy = false;
        public double m_fPrice = 0.0f;
        public double m_fTotal = 0.0f;
        public St_Key m_stKey = new St_Key();
        public boolean m_bNegative = false;//负重
        public boolean m_bTare = false;//去皮（有去皮）
        public boolean m_bNormal = false;//稳定
        public boolean m_bZero = false;//零位
    }

    /**
     * m_iValue stays -1 and m_strKey stays empty unless the frame's key byte indexes into stKeys.
     */
    public class St_Key {
        public int m_iValue = -1;
        public String m_strKey = "";
    }

    public void setAclasScaleListener(AclasScaleListener listener) {
        this.listener = listener;

    }

    /**
     * @return 获取系统中串口列表
     */

    public static List<String> getAvailableUartList() {
        // Lists /dev entries whose names start with one of the four tty prefixes, as full paths
        // such as "/dev/ttyS1"; a missing or empty /dev gives an empty list.
        List<String> serList = new ArrayList<String>();
        File dev = new File("/dev");
        if (dev != null && dev.isDirectory()) {
            String[] files = dev.list();
            if (files != null && files.length > 0) {
                for (String child : files) {
                    if (child.startsWith("ttyS") || child.startsWith("ttyMFD") || child.startsWith("ttyUSB")
                            || child.startsWith("ttyHSL")) {
                        serList.add("/dev/" + child);
                    }
                }
            }
        }
        // Case-insensitive sort, so "/dev/ttyS1" comes before "/dev/ttyUSB0".
        Collections.sort(serList, String.CASE_INSENSITIVE_ORDER);
        return serList;
    }

    public void close() {
        super.close();
        scale_InputStream = null;
        scale_OutputStream = null;
    }

    /**
     * Returns the frame's payload bytes (type, sign, weight text) for a frame whose XOR check
     * passes, or null on failure, and reports a parsed St_Data to the listener as a side effect.
     */
    public byte[] GetWeight() {
        // While the device is unverified this may run the handshake and report errors, and it
        // returns null once the unverified read budget is used up.
        if (!CheckAclasFlag()) {
            Log.e(tag, "CheckAclasFlag error");
            return null;
        }
        byte[] data = null;
        byte[] buf = new byte[100];
        // Caps the polling loop at 1000 passes of about 10 ms each, shared through the iCnt field.
        int MAXLens = 1000;
        switch (scale_type) {
            case scale_protocol_autoupload:
                try {
                    byte[] temp = new byte[100];//读出数据buf不能小于（读数长度+固定部分长度）
                    int iTotal = 0;
                    boolean bFind = false;
                    int iFirst = -1;
                    InputStream in = scale_InputStream;
                    // Polls until enough bytes are buffered, the 100-byte buffer would overflow, a
                    // command takes over the port, or the pass limit is reached.
                    while (iCnt++ < MAXLens && !bFlagCmd && in != null) {
                        if (in.available() > 0) {
                            int iSize = in.read(temp);
                            Log.d(tag, "GetWeight 1 size " + iSize + " iTotal:" + iTotal+" readData:"+bytesToHexString(temp, iSize));
                            // Stops rather than copying past buf's 100 bytes; the chunk that would
                            // overflow is dropped.
                            if (iTotal + iSize > 100) {
                                break;
                            }
                            // 查找01 02 帧头，从帧头开始保存数据
                            if (iSize > 1 && iFirst == -1) {
                                // The scan does not stop at a match, so the last 01 02 pair in the
                                // chunk becomes the start; later chunks are appended whole because
                                // bFind is only true for the chunk where the header was found.
                                for (int i = 0; i < iSize - 1; i++) {
                                    if (temp[i] == 1 && temp[i + 1] == 2) {
                                        iFirst = i;
                                        bFind = true;
                                    }
                                }
                            }
                            if (iFirst != -1) {

                                if (bFind) {
                                    bFind = false;
                                    for (int i = iFirst; i < iSize; i++) {
                                        buf[iTotal] = temp[i];
                                        iTotal = iTotal + 1;
                                    }
                                } else {
                                    for (int i = 0; i < iSize; i++) {
                                        buf[iTotal] = temp[i];
                                        iTotal = iTotal + 1;
                                    }
                                }
                            }
                        }
                        // Collection stops once iWholeLen bytes are buffered (as the constructor's
                        // type set it, 14 or 30, until an extended frame is seen), or when bFlagCmd
                        // hands the port to a command reply.
                        if (iTotal >= iWholeLen) {
                            break;
                        }
                        try{
                            Thread.sleep(10);
                        }catch (InterruptedException e){
                            e.printStackTrace();
                        }


                    }
                    iCnt = 0;
                    // Fewer than 13 buffered bytes is treated as no frame, and data stays null.
                    if (iTotal > 0 & iTotal > 12) {
                        boolean bFlagCheck = false;
                        boolean bFlagEnd = false;
                        int iStart = 0;
                        int i = 0;
                        // Finds the last 01 02 pair followed by one of the three type bytes the
                        // switch below handles, then stops at the first 03 04 that comes after it.
                        while (i < iTotal && i + 2 < buf.length) {
                            if (buf[i] == 1 & buf[i + 1] == 2 & (buf[i + 2] == 83 | buf[i + 2] == 85 | buf[i + 2] == 70))
                            {
                                iStart = i;
                                bFlagCheck = true;
                            }
                            if (buf[i] == 3 & buf[i + 1] == 4 & bFlagCheck) {
                                bFlagEnd = true;
                                break;
                            }
                            i = i + 1;
                        }
                        // 帧尾03 04的位置
                        int iEnd = i;
                        i = 0;
                        int xor = 0;
                        // i is now the index of the 03 of the end marker. The payload is
                        // everything between the two header bytes and the XOR byte: with iStart 0
                        // and iEnd 12 it is buf[2..10] (9 bytes), and the XOR byte is buf[11].
                        if (bFlagEnd && iEnd - iStart - 3 >= 2) {
                            xor = buf[2];
                            data = new byte[iEnd - iStart - 3];//bcc本身不参与计算

                            while (i < data.length) {
                                data[i] = buf[i + 2];
                                if (i > 0) {
                                    xor = xor ^ buf[i + 2];
                                }
                                i = i + 1;
                            }

                            // A mismatch drops the whole frame; a match resets the empty-read
                            // counter and clears the disconnect state.
                            if (xor != buf[iEnd - 1]) {
                                Log.e(tag, "BCC error, it's " + Integer.toHexString(buf[iEnd - 1]) + "should be " + Integer.toHexString(xor));
                                return null;
                            } else {
                                iCntNullSerial = 0;
                                bFlagDisconnect = false;
                            }
                            // Normalises the sign byte so parseWeight treats 0x2D as negative and
                            // anything else as positive.
                            if (data[1] == 0x2D) {
                                data[1] = 0x2D;
                            } else {
                                data[1] = 0x2B;
                            }
                            int iStatus = -1;
                            boolean bZero = false;
                            boolean bDestroy = false;
                            double fPrice = 0.0f;
                            double fTotal = 0.0f;
                            boolean bTare = false;
                            boolean bNormal = false;
                            boolean bNegative = false;
                            byte stKeyValue = -1;
                            // The type byte sets iStatus to 0 or 1; the 0x46 type swaps data for a
                            // fixed byte array and leaves iStatus at -1, so no weight is parsed
                            // for it.
                            switch (data[0]) {
                                case 0x55:
                                    data[0] = 0x55;//UPLOAD
                                    iStatus = 0x00;
                                    break;
                                case 0x53:
                                    data[0] = 0x53;//USBCMD
                                    iStatus = 0x01;
                                    break;
                                case 0x46:
                                    data = new byte[]{87, 101, 105, 103, 104, 116, 32, 69, 114, 114, 111, 114};
                                    break;
                            }

                            // The extended block needs at least 12 more bytes after the end
                            // marker's 03.
                            if (iStatus != -1 && iTotal > iEnd + 12) {
                                // buf[iEnd+2] is a status bit field and must have bit 0x08 set;
                                // buf[iEnd+3] must be 0x12.
                                if (((buf[iEnd + 2] & 8) > 0) && buf[iEnd + 3] == 0x12) //基础单位为公斤
                                {
                                    bDestroy = (buf[iEnd + 2] & 4) > 0;
                                    // buf[iEnd+4] holds the payload length plus one, so a value of
                                    // 10 gives 9 payload bytes.
                                    int iWeightLen = buf[iEnd + 3 + 1] - 1;
                                    int iFloat = buf[iEnd + 5] / 16;
                                    bZero = (buf[iEnd + 2] & 0x10) > 0;
                                    bTare = (buf[iEnd + 2] & 0x20) > 0;
                                    // Stable means bit 0x40 is clear; the other flags are set when
                                    // their bits are set.
                                    bNormal = (buf[iEnd + 2] & 0x40) == 0;
                                    bNegative = (buf[iEnd + 2] & 0x80) != 0;

                                    int iParam = buf[iEnd + 5] & 0xF;
                                    // The byte after the length byte, the decimals byte, the
                                    // payload and one more byte, at iEnd+7+iWeightLen, must be
                                    // 0x13 for the block to be used.
                                    int iCheckPos = iEnd + 3 + 1 + 1 + iWeightLen + 1 + 1;
                                    int check = (iWeightLen >= 0 && iCheckPos < buf.length) ? buf[iCheckPos]&0xFF : -1;
                                    if (check == 0x13 && (iWeightLen > 4)) {
                                        if (!bFlagExtent) {
                                            bFlagExtent = true;
                                            // Grows later collections to the payload length plus
                                            // 19 bytes, for example 28 for a 9-byte payload;
                                            // bFlagExtent makes this happen only once per
                                            // instance.
                                            iWholeLen = iWeightLen + 15 + 4;
                                            Log.d(tag, "iWholeLen:" + iWholeLen);
                                        }
                                        byte[] weightData = new byte[iWeightLen];
                                        // The payload starts at iEnd+6, right after the length
                                        // byte and the decimals byte.
                                        System.arraycopy(buf, iEnd + 3 + 1 + 2, weightData, 0, iWeightLen);

                                        // Bytes 0..3 are a big-endian price and bytes 4..7 a
                                        // big-endian total; with 00 00 01 2C and 2 decimals the
                                        // price is 3.00.
                                        fPrice = getDoubleFormByte(weightData, 0, iFloat);//高4位为单价小数位数
                                        fTotal = getDoubleFormByte(weightData, 4, iParam);//低4位为总价小数位数
                                        // The ninth payload byte is the key code with its top bit
                                        // masked off; 0xFF means no key.
                                        if (iWeightLen >= 9 && weightData[8] != -1) {//键值
                                            stKeyValue = (byte) (0x7F & weightData[8]);
                                            Log.d(tag, "kwq key val:" + stKeyValue);
                                        }
                                    }
                                }
                            }

                            // Without a listener the frame is still validated and returned, but
                            // nothing is parsed or reported.
                            if (listener != null) {
                                St_Data stData = new St_Data();
                                float fWeight = 0;
                                if (iStatus != -1) {
                                    fWeight = parseWeight(data);
                                }
                                // Empty until the ID phase finishes, then the read ID or "ReadID
                                // Error".
                                stData.m_strId = strId;
                                stData.m_iStatus = iStatus;
                                stData.m_fWeight = fWeight;
                                stData.m_bDestroy = bDestroy;
                                stData.m_fPrice = fPrice;
                                stData.m_fTotal = fTotal;
                                stData.m_strUnit = "KG";
                                stData.m_bZero = bZero;
                                stData.m_bTare = bTare;
                                stData.m_bNegative = bNegative;
                                stData.m_bNormal = bNormal;
                                // stKeys has 70 names, so key codes 70 to 127 leave m_stKey at its
                                // defaults.
                                if ((stKeyValue >= 0) && (stKeyValue < stKeys.length)) {
                                    stData.m_stKey.m_iValue = stKeyValue;
                                    stData.m_stKey.m_strKey = stKeys[stKeyValue];
                                }
                                Log.d(tag, "receive data:" + stData.m_iStatus + " " + stData.m_fWeight + stData.m_strUnit + " " + stData.m_fPrice
                                        + " " + stData.m_fTotal + " keyVal:" + stData.m_stKey.m_iValue + " keyStr:" + stData.m_stKey.m_strKey
                                        + " bZero:" + bZero + " bTare:" + bTare + " bNormal:" + bNormal + " bNegative:" + bNegative);
                                listener.OnDataReceive(stData);
                            }

                        }

                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.OnError(STREAMERROR);
                    }
                    e.printStackTrace();
                }
                break;
            case scale_protocol_angel: {
                break;
            }
            case scale_protocol_ftp: {
                break;
            }
        }
        try {
            Thread.sleep( 5 );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Each null result adds to iCntNullSerial; from the 12th consecutive empty read DISCONNECT
        // is reported once, until a good frame clears bFlagDisconnect.
        if (data == null) {
            Log.e(tag, "data null:" + iCntNullSerial);
            if (!bFlagDisconnect) {
                if (iCntNullSerial++ > 10) {
                    if (listener != null) {
                        listener.OnError(DISCONNECT);
                        bFlagDisconnect = true;
                    }
                }
            }
        }
        return data;
    }
    /**
     * Reads 4 bytes from iStart as an unsigned big-endian number, for example 00 00 01 2C gives
     * 300; with fewer than 4 bytes left it returns 0, and values past Integer.MAX_VALUE saturate
     * when the double is cast to int.
     */
    private int getIntFromByte(byte[] reslutbyte, int iStart) {
        double fValue = 0;
        if (iStart + 4 <= reslutbyte.length) {
            int iTime = 0;
            for (int i = iStart; i < iStart + 4; i++) {
                fValue = fValue + ((char) reslutbyte[i] & 0xFF) * Math.pow(256, 4 - ++iTime);
            }

        }
        return (int) fValue;
    }

    // 将4个字节数据转换成double value
    private double getDoubleFormByte(byte[] reBuf, int iStart, int iFloat) {
        // Scales the integer by 10 to the minus iFloat, so 300 with iFloat 2 gives 3.0.
        double value = getIntFromByte(reBuf, iStart);
        return value * Math.pow(10, iFloat * -1);
    }

    /**
     * Takes the sign from data[1] and the magnitude from the digit run that starts at the first
     * digit. Commas are read as decimal points, so the characters "1,25" parse as 1.25.
     */
    private float parseWeight(byte[] data) {
        float iResult = 0;
        if (data[1] == 0x2B) {
            iResult = 1;
        } else {
            iResult = -1.0f;
        }
        int iLen = 0;
        char[] ctmp = new char[data.length];
        int iStart = -1;
        for (int i = 0; i < data.length; i++) {
            ctmp[i] = (char) data[i];
            // iLen counts every digit, dot or comma from the first digit onward, not only the
            // contiguous run.
            if (((data[i] >= 0x30) & (data[i] <= 0x39)) || (data[i] == 0x2E) || (data[i] == 0x2C))//重量中可能有逗号
            {
                if (data[i] == 0x2C) {
                    ctmp[i] = 0x2E;
                } else if (iStart == -1 && (data[i] >= 0x30 & data[i] <= 0x39)) {
                    iStart = i;
                }
                if (iStart != -1) {
                    iLen = iLen + 1;
                }
            }
        }
        String wei = "";
        String unit = "";
        // A parse failure leaves iResult as just the sign factor and only logs the error.
        if (iStart != -1 & ctmp.length >= iStart + iLen) {
            wei = String.valueOf(ctmp, iStart, iLen);
            try {
                iResult = iResult * Float.valueOf(wei);
            } catch (Exception e) {
                Log.e(tag, "parseWeight error  iStart:" + iStart + " iLen:" + iLen + " strWeight:" + wei + " " + e.toString() + " inLen:" + data.length + " data:" + bytesToHexString(data, data.length));
            }
            // Whatever follows the number is read as the unit; it is logged only, and St_Data
            // always carries "KG".
            unit = String.valueOf(ctmp, iStart + iLen, data.length - iStart - iLen);
            Log.d(tag, "parseWeight:" + bytesToHexString(data, data.length) + " iStart:" + iStart + " unitLen:" + (data.length - iStart - iLen) + " digiLen:" + iLen + " wei:" + iResult + " unit:" + unit);
        } else {
            Log.d(tag, "error ctmp len:" + data.length + " iStart:" + iStart + " iLen:" + iLen);
        }

        return iResult;
    }

    /**
     * Sends the single tare command byte; it does nothing while unverified past the read budget or
     * after close().
     */
    public void SetTare(){
        if (!CheckAclasFlag()) {
            return;
        }
        if (scale_OutputStream == null) {
            return;
        }
        try {
            scale_OutputStream.write( TareBuf );
        } catch (IOException e) {
            if (listener != null) {
                listener.OnError( STREAMERROR );
            }
            e.printStackTrace();
        }

    }
    /**
     * Same path as SetTare but sends the zero command byte.
     */
    public void SetZero(){
        if (!CheckAclasFlag()) {
            return;
        }
        if (scale_OutputStream == null) {
            return;
        }
        try {
            scale_OutputStream.write( ZeroBuf );
        } catch (IOException e) {
            if (listener != null) {
                listener.OnError( STREAMERROR );
            }
            e.printStackTrace();
        }
    }
    /**
     * Consecutive null results from GetWeight, reset by a frame whose XOR check passes.
     */
    private int iCntNullSerial = 0;//数据为空串口读出错计数
    private boolean bFlagDisconnect = false;//地磅连接标记
    /**
     * Stays false, so the unverified-device reporting below is never switched off.
     */
    private boolean bFlagNoticed = false;//是否已通知未收到数据
    /**
     * Returns true when the device is verified or the unverified budget is still positive. With a
     * listener the budget falls by one per call: calls 20 and 21 return false, call 22 reports the
     * error and resets to 20. Without a listener the budget never falls and the method keeps
     * returning true.
     */
    private boolean CheckAclasFlag() {
        if (!bFlagAclas) {
            if(CheckAclasFun(charAclas) && CheckAclasFun(charAclasScr) ){
                Log.d( tag, "Aclas check success!");
                bFlagAclas = true;
            }else
            {
                bFlagAclas = false;
            }
        }
        if(!bFlagNoticed && !bFlagAclas)
        {
            if(listener != null)
            {
                if(iCanReadCnt --< 0){
                    // CODENEEDUPDATE means bytes did arrive during a handshake but never echoed
                    // correctly; NODATARECEIVE means nothing arrived.
                    listener.OnError(bRecData ? CODENEEDUPDATE : NODATARECEIVE);
                    iCanReadCnt = 20;
                }
            }
        }
        return (bFlagAclas | (iCanReadCnt > 0));
    }

    /**
     * Writes the probe and waits for the same bytes to come back: it polls up to 1000 times with 1
     * ms sleeps, matches on the first 4 bytes and then compares the full length. Any exception
     * counts as failure.
     */
    private boolean CheckAclasFun(byte[] setbyte) {
        boolean bFlagCheck = false;
        try {
            int allDataum = setbyte.length;

            scale_OutputStream.write( setbyte );
            Log.d( tag, "CheckAclasFlag--------------------send aclas:  " + setbyte.length );

            byte[] data = new byte[100];
            byte[] temp = new byte[100];//读出数据buf不能小于（读数长度+固定部分长度）
            int iTotal = 0, itime = 0;
            int iFirst = -1;
            while (true) {
                if (itime >= 1000) {
                    break;
                }
                itime = itime + 1;
                try{
                    Thread.sleep(1);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                // Notes, once per instance, that the port has produced more than 4 bytes;
                // CheckAclasFlag uses this to choose its error code.
                if(!bRecData){
                    if(scale_InputStream .available() > 4){
                        Log.d( tag, "CheckAclasFlag receive data "+" Size :"+scale_InputStream .available());
                        bRecData = true;
                    }
                }
                // Before the echo is found, it reads only when more than 4 bytes are waiting so
                // the 4-byte match can succeed; after that, any waiting bytes are appended.
                if (((iFirst == -1) && scale_InputStream .available() > 4) || ((iFirst != -1) && scale_InputStream.available() > 0)) {
                    boolean bFind = false;
                    int iSize = scale_InputStream.read( temp );

                    Log.d( tag, "CheckAclasFlag  iSize  " + iSize  + " data:" + bytesToHexString( temp,iSize ));
                    // As in GetWeight, the last match in the chunk wins and later chunks are
                    // appended whole.
                    if (iSize > 4 & iFirst == -1) {
                        for (int i = 0; i < iSize - 3; i++) {
                            if (temp[i] == setbyte[0] & temp[i + 1] == setbyte[1] & temp[i + 2] == setbyte[2] & temp[i + 3] == setbyte[3]) //比较前4个字节
                             {
                                iFirst = i;
                                bFind = true;
                            }
                        }
                    }
                    if (iFirst != -1) {
                        if (bFind) {
                            bFind = false;
                            for (int i = iFirst; i < iSize; i++) {
                                data[iTotal] = temp[i];
                                iTotal = iTotal + 1;
                            }
                        } else {
                            for (int i = 0; i < iSize; i++) {
                                data[iTotal] = temp[i];
                                iTotal = iTotal + 1;
                            }
                        }
                        if (iTotal >= allDataum) {
                            break;
                        }
                    }
                }
            }
            // The loop sets bFlagCheck to true on each pass and clears it at the first differing
            // byte, so all probe bytes must match in order.
            if (iTotal >= allDataum) {
                iTotal = -1;
                while (true) {
                    bFlagCheck = true;
                    iTotal = iTotal + 1;
                    if (iTotal >= allDataum) {
                        break;
                    }
                    if (data[iTotal] != setbyte[iTotal]) {//数据不相等的时候检测失败
                        bFlagCheck = false;
                        break;
                    }
                }
            }
            if (bFlagCheck) {
                return  true;
            }

        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Formats at most the first 30 bytes as two-digit lowercase hex, each followed by a space, so
     * 0x0A gives "0a "; it returns null for a null or empty array and an empty string for a
     * negative length.
     */
    private static String bytesToHexString(byte[] src, int iLen) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        int iCnt = iLen > 30 ? 30 : iLen;
        for (int i = 0; i < iCnt; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }
    /**
     * Background loop that owns the port's reads after StartRead; each 30 ms pass does exactly one
     * of: handle the ID reply, handle a command reply, or run GetWeight.
     */
    class scale_thread extends Thread {
        boolean m_bFlagRun = false;
        int iCnt = 0;
        /**
         * Read budget for a command reply; it is reset by setCmdFlag and spent by each readData
         * call.
         */
        int iCntReadCmd = 20;
        int LEN_BUFCMD = 64;
        byte[] bufCmdRead = new byte[LEN_BUFCMD];
        /**
         * Write position in bufCmdRead, -1 while the reply header has not been seen.
         */
        int iCmdIndex = -1;

        /**
         * Arms or disarms the command phase and resets the reply buffer state, so a new request
         * never appends to a stale partial reply.
         */
        public synchronized void setCmdFlag(boolean bFlag){
            bFlagCmd = bFlag;
            iCntReadCmd = 20;
            iCmdIndex = -1;
            Log.d(tag,"setCmdFlag-------------------------------------:"+bFlag);
        }

        public void run() {

            while(m_bFlagRun){
                // Resends the ID request until the ID phase ends; iCntParseId is shared with
                // parseId, so sends and failed parses together stop it near 50.
                if(!bFlagReadIdInit ) {
                    if(++iCntParseId < 50) {
                        AclasReadId();
                    }
                }

                // ID replies take priority over command replies, and both take priority over
                // weight polling.
                if(bFlagReadid){
                    byte[] readData = readData();
                    if(readData != null)
                    {
                        parseId(readData);
                    }
                }
                else if(bFlagCmd){
                    byte[] readData = readData();
                    if(readData != null)
                    {
                        parseData(readData);
                    }
                }
                else {
                    GetWeight();
                }
                try{
                    Thread.sleep(30);
                }catch(Exception e){}
            }

        }
        /**
         * m_bFlagRun is set before the thread starts, so run() does not exit at its first loop
         * check.
         */
        public synchronized void start(){
            m_bFlagRun = true;
            super.start();
        }
        /**
         * Clears the run flag and waits for the current pass to finish; a pass inside GetWeight
         * can take several seconds.
         */
        public synchronized void stopThread(){
            m_bFlagRun = false;
            try{
                join();
            }catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }

        /**
         * Returns all bytes currently available or null when none are, and spends one unit of the
         * command budget on every call, including calls made for the ID reply.
         */
        private byte[] readData(){
            byte[] data = null;
            if (scale_InputStream != null) {
                try {
                    int size = scale_InputStream.available();
                    if (size > 0) {
                        data = new byte[size];
                        scale_InputStream.read( data );
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // 读取次数用完后结束命令读取
            if(iCntReadCmd-- <= 0 )
            {
                // Ends the command phase after about 20 reads with no complete reply, handing the
                // port back to GetWeight.
                bFlagCmd = false;
            }
            return data;
        }
        /**
         * Starts collecting at the first 0xAB followed by four zero bytes, appends later chunks up
         * to 64 bytes, and once the declared length has arrived passes the frame to the native
         * decoder and reports the value.
         */
        private void parseData(byte[] readData){
            int iSize = readData.length;
            if(iCmdIndex == -1 )
            {
                for(int i = 0;i < iSize - 4 ; ++i)
                {
                    if(readData[i] == (byte) 0xAB && readData[i+1] == (byte) 0x00&& readData[i+2] == (byte) 0x00&& readData[i+3] == (byte) 0x00&& readData[i+4] == (byte) 0x00)
                    {
                        Arrays.fill(bufCmdRead, (byte) 0);
                        iCmdIndex = 0;
                        int iCopy = Math.min(iSize - i, bufCmdRead.length);
                        System.arraycopy(readData, i, bufCmdRead,iCmdIndex ,iCopy );
                        iCmdIndex += iCopy;
                        break;
                    }
                }
            }
            else{
                // Chunks are truncated once the 64-byte buffer is full.
                int iCopy = Math.min(iSize, bufCmdRead.length - iCmdIndex);
                System.arraycopy(readData, 0, bufCmdRead, iCmdIndex ,iCopy );
                iCmdIndex += iCopy;
            }
            int iLen = getHecrLen(bufCmdRead, iCmdIndex);
            // Frames whose declared length exceeds 64 bytes never complete, and the phase ends
            // when the read budget runs out.
            if(iLen > 0 && iLen <= bufCmdRead.length && iCmdIndex >= iLen) {
                Log.d( tag, "before parseTareDate:"+bytesToHexString(bufCmdRead,iLen) );
                float fVal = parseTareDate(bufCmdRead, iLen);
                bFlagCmd = false;
                if(listener != null)
                {
                    listener.OnReadTare(fVal,true);
                }
            }
        }
        /**
         * Needs more than 12 buffered bytes; bytes 10 and 11 give the body length, and the total
         * is 13 header bytes plus the body plus 2 more when the body is not empty, for example 00
         * 04 gives 19.
         */
        private int getHecrLen(byte[] temp, int iSize) {
            int iLen = -1;
            if (11 < iSize) {
                iLen = ((temp[10] << 8) + temp[11]);
                Log.d( tag, "data len:" + iSize + " iLen:" + iLen);
                iLen = 13 + iLen + ((iLen > 0)? 2 : 0);
                Log.d( tag, "data len:" + iSize + " iRet:" + iLen +" read:"+ bytesToHexString(temp, iSize));
            }
            return iLen;
        }
    }
    /**
     * Build the request bytes in the native library; a null result means nothing is sent.
     */
    private native byte[] getPreTareData(int iPreTare);
    private native byte[] getReadWeightData();

    /**
     * Sends the native preset-tare request for iTare; it does nothing while unverified past the
     * read budget or after close().
     */
    public void setPreTare(int iTare){
        if (!CheckAclasFlag()) {
            return;
        }
        if (scale_OutputStream == null) {
            return;
        }
        try {
            byte[] data = getPreTareData(iTare);
            if(data != null)
            {
                Log.d( tag, "data len:"+data.length+" :" + bytesToHexString(data, data.length));
                scale_OutputStream.write(data);
            }

        } catch (IOException e) {
            if (listener != null) {
                listener.OnError( STREAMERROR );
            }
            e.printStackTrace();
        }

    }

    /**
     * Switches the read thread to command mode first, then waits 100 ms so that any GetWeight pass
     * in progress leaves its loop before the request is written; the reply arrives through
     * OnReadTare. Without a running thread nothing routes the reply.
     */
    public void getTareValue(){
        byte[] data = getReadWeightData();
        if(data == null || scale_OutputStream == null)
        {
            return;
        }
        if(m_readThrad!= null) {
            m_readThrad.setCmdFlag(true);
        }
        try {
            try{
                Thread.sleep(100);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
            if(data != null)
            {
                Log.d( tag, "data len:"+data.length+" :" + bytesToHexString(data, data.length));
                scale_OutputStream.write(data);
            }

        } catch (IOException e) {
            if (listener != null) {
                listener.OnError( STREAMERROR );
            }
            e.printStackTrace();
        }
    }

    /**
     * Native decoder for the collected reply, given the full frame length from getHecrLen.
     */
    private native float parseTareDate(byte[] readData,int iLen);


    //get key  code
    private final String[] stKeys = {"KEY_Num0", "KEY_Num1", "KEY_Num2", "KEY_Num3",
            "KEY_Num4", "KEY_Num5", "KEY_Num6", "KEY_Num7", "KEY_Num8", "KEY_Num9",
            "KEY_Num00", "KEY_Dot", "KEY_Add", "KEY_Change", "KEY_M_Add", "KEY_MC",
            "KEY_PLU", "KEY_OnOff", "KEY_PLUEntry", "KEY_PriceLock", "KEY_SUB", "KEY_Tare",
            "KEY_Zero", "KEY_Clear", "KEY_BATV", "KEY_M0_To_M5", "KEY_PLUSET",

            "KEY_PLU01", "KEY_PLU02", "KEY_PLU03", "KEY_PLU04", "KEY_PLU05", "KEY_PLU06", "KEY_PLU07", "KEY_PLU08", "KEY_PLU09", "KEY_PLU10",
            "KEY_PLU11", "KEY_PLU12", "KEY_PLU13", "KEY_PLU14", "KEY_PLU15", "KEY_PLU16", "KEY_PLU17", "KEY_PLU18", "KEY_PLU19", "KEY_PLU20",
            "KEY_PLU21", "KEY_PLU22", "KEY_PLU23", "KEY_PLU24", "KEY_PLU25", "KEY_PLU26", "KEY_PLU27", "KEY_PLU28", "KEY_PLU29", "KEY_PLU30",
            "KEY_PLU31", "KEY_PLU32", "KEY_PLU33", "KEY_PLU34", "KEY_PLU35", "KEY_PLU36", "KEY_PLU37", "KEY_PLU38", "KEY_PLU39", "KEY_PLU40",
            "KEY_PLU41", "KEY_PLU42", "KEY_PLU43",
    };
    /**
     * Pass counter for GetWeight's polling loop, reset to 0 after each collection.
     */
    private int iCnt = 0;
    private boolean bRecData = false;
    private scale_thread m_readThrad = null;
    /**
     * Creates a new thread only when none exists or the previous one has ended, so repeated calls
     * do not start a second reader.
     */
    public void StartRead()
    {
        if(m_readThrad == null || !m_readThrad.isAlive()) {
            m_readThrad = new scale_thread();
            m_readThrad.start();
        }
    }
    public void StopRead()
    {
        if(m_readThrad != null) {
            m_readThrad.stopThread();
        }
    }

    //读取地磅ID
    private final byte[] charAclasId = {(byte) 0x44, (byte) 0x11, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0xEF, (byte) 0x55, (byte) 0xF9, (byte) 0x01, (byte) 0xF8, (byte) 0x04, (byte) 0xB5};
    /**
     * True while the ID reply is expected; the thread then routes reads to parseId.
     */
    private boolean bFlagReadid = false;
    /**
     * Set once the ID phase ends, whether it succeeded or gave up.
     */
    private boolean bFlagReadIdInit = false;
    private int iCntParseId = 0;
    private String strId = "";
    private void AclasReadId() {
        if(scale_OutputStream != null){
            // Set before writing so that the thread's next pass reads the reply through parseId
            // and not GetWeight.
            bFlagReadid = true;
            try {
                scale_OutputStream.write(charAclasId);
                Thread.sleep(10L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d( tag, "send cmd to read id" );
        }
    }
    /**
     * Searches for KEY and reads the 4 bytes starting 5 past the match as a big-endian ID, so the
     * key bytes followed by 00 00 00 2A give "42". The last match wins; no match or fewer than 13
     * input bytes gives an empty string.
     */
    private String getOpData(byte[] reBuf, int iLen, byte[] KEY) {
        String cResult = "";
        if (reBuf.length >= 13) {
            // 在缓冲中查找KEY[]是否存在
            for (int i = 0; i < iLen - 10; i++) {
                boolean hasScan = true;
                // 循环比较
                for (int j = 0; j < KEY.length; j++) {
                    // 当字符不匹配的时候退出循环，并且设置hasScan为false，表示字符串不存在
                    if (reBuf[(i + j)] != KEY[j]) {
                        hasScan = false;
                        break;
                    }
                }
                // 如果KEY长度的字符都匹配上了的话，使用reBuf数据获取到id
                if(hasScan){
                    byte[] dNumber = new byte[4];
                    // This assumes a 5-byte KEY, so the ID bytes follow the key directly.
                    System.arraycopy(reBuf, i + 5 ,dNumber ,0 ,4 );
                    int iId = getIntFromByte(dNumber,0);
                    cResult = String.valueOf(iId);
                    Log.d(tag, "read id getOpData readin:"+bytesToHexString(reBuf, iLen) + " iId:"+iId+" i:"+i);
                    Log.d(tag,"read id getOpData cmd:"+ bytesToHexString(KEY,KEY.length)+" len:"+reBuf.length +" iInLen:"+iLen);
                }
            }
        }
        return cResult;
    }
    /**
     * On success it stores the ID and ends the ID phase. Each failed parse adds to iCntParseId,
     * and past 50 the phase ends with the ID set to "ReadID Error".
     */
    private void parseId(byte[] readData) {
        if (scale_InputStream == null) {
            return;
        }
        String strId;
        byte[] charid = {(byte) 0x55, (byte) 0xF9, (byte) 0x01, (byte) 0xF8, (byte) 0x04};
        strId = getOpData(readData, readData.length, charid);
        boolean bValid = strId.length() > 0;
        if (bValid){
            this.strId = strId;
            bFlagReadid = false;
            bFlagReadIdInit = true;
            Log.d(tag,"read id:"+this.strId);

        }else{
            if (++iCntParseId > 50) {
                bFlagReadid = false;
                bFlagReadIdInit = true;
                Log.e( tag, "read id failed");
                this.strId = "ReadID Error";
            }
        }
    }
}

/*
 * Drives a bitmap ticket printer over a network socket. The inherited printing code hands raw
 * bytes to sendCommand, which opens a Socketer to the stored address only when none is connected,
 * then reuses it until disconnect drops it. Status queries do not use that connection. getDatas
 * opens a short-lived socket for each attempt, writes a 10 04 query and returns the last byte of
 * the reply. getCurrentStatus sends the cover query before the paper query and maps the two bytes
 * to the codes listed in its comment.
 */
package com.norrilio.support.printer.ticket;

import android.util.Log;

import com.norrilio.R;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.socket.Socketer;

import java.util.Arrays;

/**
 * 热敏小票网口打印
 */
public class NetworkBitmapTicketPrinter extends BaseBitmapTicketV2Printer {
    /**
     * Connection shared by sendCommand and disconnect; null means the next sendCommand must open a
     * new one.
     */
    private Socketer mSocketer;
    private String mUrl;

    @Override
    @MReentrantLock("NetworkBitmapTicketPrinter")
    public void cut() throws Exception {
        super.cut();
        // Blocks the caller two seconds after the inherited cut before returning.
        SystemUtils.sleep(2000);
    }

    public NetworkBitmapTicketPrinter(String url) {
        mUrl = url;
    }

    @Override
    public void connect() throws Exception {
        //不要真的去连接  连接是在打印的时候看情况进行的
        super.connect();
    }

    @Override
    public void disconnect() {
        // The null check lets disconnect run more than once or before any send; clearing the field
        // makes the next sendCommand open a fresh socket.
        if (mSocketer != null) {
            mSocketer.disConnect();
            mSocketer = null;
        }
    }

    @Override
    public void sendCommand(byte[] data) throws Exception {
        try {
            //未连接时重新连接
            if (mSocketer == null || !mSocketer.isConnected()) {
                mSocketer = new Socketer(mUrl);
                // 5 * 1000 gives a five-second connect timeout for the shared connection.
                mSocketer.setConnectTimeOut(5 * 1000);
                mSocketer.connect();
            }
            mSocketer.write(data);
            // Each write is followed by a 150 ms pause, so N commands take at least N × 150 ms.
            SystemUtils.sleep(150);
        } catch (Exception e) {
            e.printStackTrace();
            // Connect and write failures are both reported as the same unable-to-connect error,
            // and mSocketer is left as it was.
            throw MExceptionBuilder.exception(R.string.unable_connect_printer);
        }

    }



    /**
     * 获取当前打印机的状态，返回值为：
     * 0:正常,-1:写入数据失败，-2：缺纸，-3：纸将尽, -4:开盖 ， -5:读数据失败
     */
    public int getCurrentStatus() throws Exception {
        // The cover is checked first, so an open cover returns -4 without ever sending the paper
        // query.
        byte uncapData = getDatas(2);
        Log.d("PrinterInstance", "dev at PrinterInstance.java getCurrentStatus() 10 04 02 查询打印机开盖状态的返回值 uncapData:" + uncapData);
        if (uncapData == -1) {
            //写入数据的时候就失败了 那就不需要再查询了
            Log.e("PrinterInstance", "dev at PrinterInstance.java getCurrentStatus() 查询打印机开盖状态：写入数据失败");
            return -1;
        }
        if (uncapData == -2) {
            Log.e("PrinterInstance", "dev at PrinterInstance.java getCurrentStatus() 查询打印机开盖状态：读数据失败");
            return -5;
        }
        //使用字节来判断是否开盖
        if ((uncapData & 0x04) != 0) {
            //开盖
            Log.d("PrinterInstance", "dev at PrinterInstance.java getCurrentStatus() 查询打印机开盖状态：开盖");
            return -4;

        }
        //判断缺纸
        byte paperData = getDatas(4);
        Log.d("PrinterInstance", "dev at PrinterInstance.java getCurrentStatus() 10 04 04 查询打印机纸状态的返回值 paperData" + paperData);

        if (paperData == -1) {
            Log.e("PrinterInstance", "dev at PrinterInstance.java getCurrentStatus() 查询打印机纸状态：写入数据失败");
            return -1;
        }
        if (paperData == -2) {
            Log.e("PrinterInstance", "dev at PrinterInstance.java getCurrentStatus() 查询打印机纸状态：读数据失败");
            return -5;
        }
        //使用字节来判断是否缺纸
        if ((paperData & 0x60) == 0x60) {
            //缺纸
            Log.e("PrinterInstance", "dev at PrinterInstance.java getCurrentStatus() 查询打印机纸状态：缺纸");
            // Reached only when both bits of 0x60 are set; for example 0x6C also has the 0x0C bits
            // but returns -2, because this test comes first, while 0x20 alone passes on.
            return -2;
        }
        if ((paperData & 0x0C) == 0x0C) {
            //纸将尽
            Log.e("PrinterInstance", "dev at PrinterInstance.java getCurrentStatus() 查询打印机纸状态：纸将尽");
            // Reached when both 0x0C bits are set and the 0x60 test failed; for example 0x0C gives
            // -3, but 0x04 alone falls through to 0.
            return -3;
        }
        Log.d("PrinterInstance", "dev at PrinterInstance.java getCurrentStatus() ----end");
        return 0;
    }

    /**
     * Sends 10 04 plus the query type and returns the last byte of the first non-empty reply, or
     * -1 after five failed rounds; a type other than 2, 3 or 4 leaves the third byte 0.
     */
    public byte getDatas(int type) throws Exception {
        Log.d("PrinterInstance", "dev at PrinterInstance.java getData() ----begin");
        //10 04 02 用来读取打印机开盖信息，10 04 04用来读取打印机缺纸信息
        byte[] command = {0x10, 0x04, 0};

        //设置查询类型
        switch (type) {
            case 2:
                command[2] = 0x02;
                break;
            case 3:
                command[2] = 0x03;
                break;
            case 4:
                command[2] = 0x04;
                break;
            default:
                break;
        }
        //最多尝试5轮
        for (int i = 0; i < 5; i++) {
            // Each round uses its own socket with a 1000 ms connect and 500 ms read timeout,
            // separate from mSocketer; the finally block closes it whether the round returns or
            // fails.
            Socketer socketer = null;
            try {
                socketer = new Socketer(mUrl);
                socketer.setConnectTimeOut(1000);
                socketer.setReadTimeOut(500);
                socketer.connect();
                socketer.write(command);
                //读取返回
                byte[] buffer = new byte[1024];
                // Up to five reads with 50 ms gaps; a read that throws ends the round in the catch
                // instead of retrying here.
                for (int j = 0; j < 5; j++) {
                    int lenght = socketer.read(buffer);
                    if (lenght > 0) {
                        byte[] result = new byte[lenght];
                        System.arraycopy(buffer, 0, result, 0, lenght);
                        LogUtils.d("dev at PrinterInstance.java getData() 读取到打印机返回：" + Arrays.toString(result));
                        LogUtils.d("dev at PrinterInstance.java getData() 读取到打印机返回：" + result[lenght - 1]);
                        // When the reply holds several bytes only the last counts; for example a
                        // reply of [18, 18] returns 18.
                        return result[lenght - 1];
                    } else {
                        //当前这轮没有得到返回 继续等待
                        SystemUtils.sleep(50);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (socketer != null) {
                    socketer.disConnect();
                }
            }
            //当前轮次 失败了  继续下一次轮询
            SystemUtils.sleep(50);
        }
        // Reached only after all five rounds got no reply or threw.
        return -1;
    }


}

/*
 * Drives a printer through the AclasArmPos native layer over a GalroTec_2 port. Open hands the
 * port to native code and, on success, starts a StatusThread; a PrinterThread is also started when
 * paper-taken checking is on. StatusThread polls the native status every 100 ms, keeps it in
 * mLastStatus, tells the listener about changes and passes the paper-taken flag to PrinterThread.
 * In that queued mode Print only enqueues the bitmap, and PrinterThread prints one bitmap at a
 * time, waiting until the last printout has been taken. Otherwise Print turns the bitmap into
 * packed 1-bit rows and sends it at once, and Close stops both threads before closing the native
 * side.
 */
package norlavio;

import GalroTec.GalroTec_2;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class AclasPrinter {

private native int WriteEpsonDataNew(byte[] datas, int len);

private native int native_open(GalroTec_2 comm);
private native void native_close();
private native int native_print_new(byte[] bitmap,int bitmapLen);
public native int SetReceiptType(int recpType);
public native int SetCheckClipType(boolean checkClipType);
private native int GetDotWidth();
private native LabelStatus GetLastStatus();

public static class LabelStatus {
	// output parameters
	public int PrnErrno;// return error no
	public boolean isOk; // Printer is ok in current config status.
	public boolean isCapOut; // Printer Cap is open.
	public boolean isOpboxErr;
	public boolean isAclasPrinter; // true ACLAS printer; false other printer
	public boolean isCheckPaperType;
	public boolean isBatteryLow;
	public boolean isSdcardErr;
	public boolean isPaperOut;
	public boolean isPaperNotTaken;
	public int RecpType;
	public int ClipType;
	public int iGapSensorAD;
	public int iPaperSensorAD;
	public int iClipSensor1;
	public int iClipSensor2;
	public int iClipSensor3;
	public boolean isPaperError;
	public boolean isWeightOverflow;
	public boolean isBusy;
	public int iStatusLen;
	
	
	public static final int  LABELPRINTER_RECEIPT_NONE            = 0xFF  ;
	public static final int  LABELPRINTER_RECEIPT_UNKOWN          = 0xFE  ;
	public static final int  LABELPRINTER_RECEIPT_SERIES          =(0x01) ;
	public static final int  LABELPRINTER_RECEIPT_NO_CALLBACK     =(0x02) ;
	public static final int  LABELPRINTER_RECEIPT_SERIES_LABEL    =(0x03) ;
	public static final int  LABELPRINTER_RECEIPT_LABEL           =(0x00) ;
	public static final int  LABELPRINTER_RECEIPT_NO_BASE_SERIES =(0x04) ;
	
	public static final int LABELPRINTER_CLIP_NONE        =(0xFF) ;
	public static final int LABELPRINTER_CLIP_UNKNOWN     =(0xFE) ;
	public static final int LABELPRINTER_CLIP_LABEL       =(0x00) ;
	public static final int LABELPRINTER_CLIP_SERIES      =(0x01) ;
	public static final int LABELPRINTER_CLIP_NO_BASE     =(0x02) ;
	
	// only the same instance counts as equal
	public boolean equal(LabelStatus nxtstautus)
	{
		if(this == nxtstautus)
			return true;
		if(nxtstautus == null)
			return false;
		return false;
	}
	
};

    public interface StatusChangedListener {
        void onStatusChanged(LabelStatus status);
    }

	private static final String tag = "AclasPrinter";
    /**
     * Loop condition for StatusThread; set true only after native_open returns 0, and cleared
     * first in Close.
     */
    private boolean mOpen = false;
    /**
     * Written by StatusThread and also read by PrinterThread's loop, so both threads see the most
     * recent status object.
     */
    private LabelStatus mLastStatus = null;
    private boolean m_bCheckTakenPaper = false;
	
	static{
		
		System.loadLibrary("AclasArmPos");
	}
    private PrinterThread m_thread = null;
    private StatusThread m_threadStatus = null;

    private StatusChangedListener mStatusChangedListener = null;

    public AclasPrinter(){ }

    public int Open(GalroTec_2 galrotec){
        int ret = native_open(galrotec);
        // Zero means the native open succeeded; any other code is logged and returned unchanged,
        // and no threads are started.
        if(ret==0){
            mOpen = true;

            // The null checks mean a second successful Open without Close reuses the threads that
            // are already running.
            if(m_bCheckTakenPaper&&m_thread == null){
                m_thread = new PrinterThread();
                m_thread.start();
            }
            if(m_threadStatus == null){
                m_threadStatus = new StatusThread();
                m_threadStatus.start();
            }
        }else{
            Log.e(tag,"native_open error!!!!!!! ret:"+ret);
        }

        return ret;
    }

    public void Close(){
        // Clearing mOpen first lets StatusThread leave its loop at the next check, so the join
        // below returns within about one 100 ms sleep.
        mOpen = false;
        if(m_thread!=null){
            m_thread.runflag = false;
        }
        if(m_threadStatus!=null){
            try{
                m_threadStatus.join();
            }catch (Exception e){

            }
            m_threadStatus = null;
        }
        if(m_thread!=null){
            try{
                m_thread.join();
            }catch (Exception e){

            }
            m_thread = null;
        }
        // Runs only after both threads have been joined, so no polling or printing is still in
        // progress when the native side is closed.
        native_close();
    }

    private void setTakePaper(boolean bCheckTakenPaper){
        m_bCheckTakenPaper = bCheckTakenPaper;
    }

    public int Print(Bitmap bitmap){
        // Only wider bitmaps are changed, and only in width: 600x300 on a 576-dot head becomes
        // 576x300, while narrower bitmaps keep their size.
        int pixWidth = GetDotWidth();
        if(bitmap.getWidth()>pixWidth){
            bitmap = Bitmap.createScaledBitmap(bitmap, pixWidth, bitmap.getHeight(), true);
        }

        // In queued mode the caller always gets 0 at once, and the result of the real print is not
        // reported.
        if(m_bCheckTakenPaper){
            if(m_thread!=null){
                m_thread.appendPrintBit(bitmap);
            }else{
                Log.e(tag,"m_thread null");
            }
            return 0;
        }else{
            return PrintPri(bitmap);
        }


    }

    private int PrintPri(Bitmap bitmap){
        int pixWidth = GetDotWidth();
        byte[] bitmapbuf = getBytesFromBitMapWithSize(bitmap,pixWidth);
        // Bytes per row, rounded up to whole bytes: 576 dots give 72, and 570 dots give (570+7)/8
        // = 72, so the length sent is 72 times the height.
        int pixBytNum = (pixWidth+7)/8;
        return native_print_new(bitmapbuf,pixBytNum*bitmap.getHeight());
    }

    public int WriteData(byte[] buffer){
        // The whole array is passed as it is, with its full length.
        return WriteEpsonDataNew(buffer,buffer.length);
    }

    public void SetStatusChangedListener(StatusChangedListener listener) {
        this.mStatusChangedListener = listener;
    }

    class PrinterThread extends Thread {
        ReentrantLock bufferLock = new ReentrantLock();
        boolean runflag = false;
        boolean m_bHasTakenPaper = true;
        /**
         * FIFO queue of bitmaps waiting to print; it is guarded by both the method monitor and
         * bufferLock.
         */
        ArrayList<Bitmap> listData = new ArrayList<Bitmap>();
        public synchronized void setFlagHasTaken(boolean takenPaper){
            m_bHasTakenPaper = takenPaper;
        }
        public synchronized boolean getFlagHasTaken(){
            return m_bCheckTakenPaper;
        }
        public synchronized void appendPrintBit(Bitmap bitmap){
            bufferLock.lock();
            if(bitmap!=null){
                listData.add(bitmap);
                Log.d(tag,"appendPrintBit size:"+listData.size());
            }
            bufferLock.unlock();
        }
        /**
         * Takes the oldest bitmap off the queue, or returns null when the queue is empty.
         */
        public synchronized Bitmap getPrintData(){
            Bitmap pretBit = null;
            bufferLock.lock();
            int len = listData.size();
            if(len>0){
                pretBit = listData.get(0);
                Log.d(tag,"getPrintData size:"+len);
                listData.remove(0);
            }

            bufferLock.unlock();
            return pretBit;
        }
        @Override
        public void run(){
            super.run();
            int sleeptime ;
            while (runflag){
                // Prints only when the previous printout has been taken, then clears the flag, so
                // the next bitmap waits until a status reports the paper gone; the 1000 ms pause
                // after a print gives the status time to update.
                if(m_bHasTakenPaper){
                    Bitmap bitmap = getPrintData();
                    if(bitmap!=null){
                        sleeptime = 1000;
                        PrintPri(bitmap);
                        m_bHasTakenPaper = false;
                        Log.d(tag,"PrinterThread after print");
                    }else{
                        sleeptime = 100;
                    }

                }else{
                    sleeptime = 100;
                }
                try{
                    Thread.sleep(sleeptime);
                }catch (InterruptedException e){
                    e.printStackTrace();
                    break;
                }
                // Re-reads the paper-taken flag from the latest status on every pass, not only
                // when StatusThread reports a change.
                if(mLastStatus!=null){
                    setFlagHasTaken(!mLastStatus.isPaperNotTaken);
                }
            }
            // Bitmaps still queued when the loop stops are dropped and never printed.
            listData.clear();

        }

        @Override
        public synchronized void start() {
            // Set before super.start so that run's loop sees true on its first check.
            runflag = true;
            super.start();
            Log.d(tag,"start thread");
        }
    }
    class StatusThread extends Thread{
        @Override
        public void run() {
            while (mOpen){
                LabelStatus status = GetLastStatus();
                // equal compares by identity, so the first poll (mLastStatus is null) and every
                // other distinct status object count as a change; the listener is called on this
                // thread.
                if(!status.equal(mLastStatus)){
                    mLastStatus = status;
                    if(mStatusChangedListener!=null){
                        mStatusChangedListener.onStatusChanged(status);
                    }
                    if(m_thread!=null){
                        boolean bHasTaken = !status.isPaperNotTaken;
                        Log.d(tag,"setFlagHasTaken:"+bHasTaken);
                        m_thread.setFlagHasTaken(bHasTaken);
                    }
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        @Override
        public synchronized void start() {
            super.start();
            Log.d(tag,"start status thread");
        }
    }

// 1 for a dark pixel, 0 for a light one
private byte RGB2Gray(int r, int g, int b)
{
	  // Standard luma weights: pure red (255,0,0) gives 76, which is below 200 and so prints dark,
	  // and white gives 255, which stays blank.
	  int gray = (int) (0.299 * r + 0.587 * g + 0.114 * b);
	  return  gray < 200 ? (byte) 1 : (byte) 0;
}

private  byte[] getBytesFromBitMapWithSize(Bitmap bitmap,int pixWidth){
    if(bitmap == null ){
        return null;

    }
    if(bitmap.getWidth()>pixWidth)
    {
        Bitmap.createScaledBitmap(bitmap, pixWidth, bitmap.getHeight()*pixWidth/bitmap.getWidth(), true);
    }

	int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // Bytes per row, rounded up: ((576-1)/8)+1 = 72.
    int bytePerLine = ((pixWidth-1)/8 + 1);
    // pixels contain ARGB
    byte buf[] = new byte[bytePerLine*height];
    int pixels[] = new int[width*height];
    // Fills pixels with ARGB ints row by row, using width as the stride.
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    for(int y = 0; y < height ; y++)
    {
    	for(int x = 0 ; x < width; x++)
    	{
            int color = pixels[y*width+x];
            // The alpha byte is masked off, so a transparent pixel whose RGB is 0 is treated as
            // black.
            int red = (color & 0x00ff0000) >> 16;
            int green = (color & 0x0000ff00) >> 8;
            int blue = color & 0x000000ff;
            byte value = RGB2Gray(red, green, blue);
            // Each row takes pixWidth bits, filled most significant bit first: with pixWidth 576,
            // pixel (x=3, y=1) is bit 579, which is byte 72 shifted by 7-3=4.
            byte dst = buf[(y*pixWidth+x)/8];
            buf[(y*pixWidth+x)/8] = (byte) (dst | value<<(7-(y*pixWidth+x)%8));
    	}
    }
    return buf;
}

private static byte[] getDotsOfBitmap(Bitmap bitmap ,int pixWidth ) {

    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int dataLen = (pixWidth+7) / 8;

    byte pixels[] = new byte[dataLen];
    int imageWidth=  bitmap.getWidth();
    int imageHeight  = bitmap.getHeight() ;
    for (int row = 0; row < imageHeight; row++) {
        // start one line ,
        for (int k = 0; k < dataLen; k++) {
            pixels[k] = 0;
        }
        for (int col = 0; col < imageWidth; col++) {
            if(bitmap.getPixel(col, row)!=0
                    &&bitmap.getPixel(col, row)!=0xFFFFFFFF){
                pixels[col/8] |= (0x80 >> (col%8)) ;
            }else{
                pixels[col/8] &= (~(0x80 >> (col%8)));
            }
        }

        baos.write(pixels, 0, pixels.length);
    }
    return baos.toByteArray();
}


}

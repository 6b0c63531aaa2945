/*
 * Static entry points for card and QR-code transactions over one shared Comm connection. Card
 * payment, card reversal, QR payment and QR refund each start a worker thread that fills a new
 * response object. They poll it every 100 ms until it leaves its initial code or two minutes pass,
 * and return it either way. QR query and refund query run on the caller's thread: they check the
 * device with getPosInfo and send one server message. getPosInfo and playSound use the shared
 * connection directly.
 */
package com.eldalix.compos;

import com.eldalix.compos.bean.CardPayRsp;
import com.eldalix.compos.bean.CardReverseRsp;
import com.eldalix.compos.bean.ComRspSync;
import com.eldalix.compos.bean.QrcodePayRsp;
import com.eldalix.compos.bean.QrcodeQueryRsp;
import com.eldalix.compos.bean.QrcodeRefundQueryRsp;
import com.eldalix.compos.bean.QrcodeRefundRsp;
import com.eldalix.compos.bean.SocketRsp;

import java.text.MessageFormat;
import java.util.Date;

public class RtxCom {

	/**
	 * Shared by every method and worker thread; checkIns treats a null usb field as no device.
	 */
	public static Comm instance = new Comm();
	/**
	 * Terminal serial that the two query methods put into their server messages, whereas the
	 * worker threads take the serial from getPosInfo.
	 */
	public static String SN = null;
	protected static String terCode;
	protected static String merCode;
	
    public static String MK = null;

	protected static boolean checkIns() {
		return instance.usb != null;
	}

	public static CardPayRsp cardPay(int amount){
		Log.logMsg("开始卡支付");
		CardPayRsp r = new CardPayRsp(); 
		CardPayThread t = new CardPayThread(r, amount);
		t.start();
		long startTime = System.currentTimeMillis();
		// After the two-minute timeout the response still holds its initial code; the card threads
		// are then told to stop, while the QR methods at 300 and 349 leave their threads running.
		while(r!=null && r.isInitCode() && System.currentTimeMillis() - startTime < 2*60*1000){
			Utils.sleep(100);
		}
		Log.logMsg("卡支付返回！");
		t.setStop(true);
		return r;
	}
	
	public static CardReverseRsp cardReverse(String serialNum, String batchNum){
		Log.logMsg("开始卡撤销");
		CardReverseRsp r = new CardReverseRsp(); 
		CardReverseThread t = new CardReverseThread(r, serialNum, batchNum);
		t.start();
		long startTime = System.currentTimeMillis();
		while(r!=null && r.isInitCode() && System.currentTimeMillis() - startTime < 2*60*1000){
			Utils.sleep(100);
		}
		Log.logMsg("卡撤销返回！");
		t.setStop(true);
		return r;
	}
	
	public static QrcodePayRsp qrcodePay(int amount, String serialNum){
		Log.logMsg("开始扫码付");
		QrcodePayRsp r = new QrcodePayRsp(); 
		// A null or blank serial makes the thread generate one and store it in r, where the caller
		// can read it.
		r.setSerialNum(serialNum);
		QrcodePayThread t = new QrcodePayThread(r, amount);
		t.start();
		long startTime = System.currentTimeMillis();
		while(r!=null && r.isInitCode() && System.currentTimeMillis() - startTime < 2*60*1000){
			Utils.sleep(100);
		}
		Log.logMsg("付款码支付返回！");
		return r;
	}
	
	public static QrcodeQueryRsp qrcodeQuery(String serialNum){
		Log.logMsg("扫码付查询");
		QrcodeQueryRsp r = new QrcodeQueryRsp(); 
		
		
		ComRspSync aSN = getPosInfo();//获取设备信息
		if(aSN==null || aSN.getRsp(4)==null || aSN.getRsp(4).trim().length()<1){
			r.setRetCode(-1);
			r.setRetMsgDisconnect();
			Log.logMsg(r.getRetMsg());
			return r;
		}
		Log.logMsg("已经初始化！");

			{
				String netMsg = MessageFormat.format(
							"0674|1|{0}|{1}", SN, serialNum);
					SocketRsp ret = Proxy.SendSocket(netMsg);
					// Result "1" gives 0, "2" gives 1 and anything else gives 2; an unusable reply
					// sets -2 and no message.
					if (ret.getRepLength() >= 7
							&& "1".equals(ret.getRsp(2))) {// 返回成功
						// 显示返回信息
						r.setTradeNum(ret.getRsp(4));
						String retCheck = ret.getRsp(5);
						r.setPayType(ret.getRsp(6));
						r.setRetCode("1".equals(retCheck) ? 0 : ("2".equals(retCheck)?1:2));
						r.setRetMsg("1".equals(retCheck) ? "支付成功" : ("2".equals(retCheck) ? "支付失败":"交易未知"));
						Log.logMsg("扫码付查询返回！");
					} else {
						r.setRetCode(-2);
					}
			}
		return r;
	}
	
	public static QrcodeRefundRsp qrcodeRefund(String tradeNum, String refundSerialNum){
		Log.logMsg("开始扫码付撤销");
		QrcodeRefundRsp r = new QrcodeRefundRsp(); 
		r.setRefundSerialNum(refundSerialNum);
		r.setTradeNum(tradeNum);
		QrcodeRefundThread t = new QrcodeRefundThread(r, tradeNum);
		t.start();
		long startTime = System.currentTimeMillis();
		while(r!=null && r.isInitCode() && System.currentTimeMillis() - startTime < 2*60*1000){
			Utils.sleep(100);
		}
		Log.logMsg("付款码撤销返回！");
		return r;
	}

	public static QrcodeRefundQueryRsp qrcodeRefundQuery(String refundSerialNum){
		Log.logMsg("扫码撤销查询");
		QrcodeRefundQueryRsp r = new QrcodeRefundQueryRsp(); 
		r.setRefundSerialNum(refundSerialNum);
		
		ComRspSync aSN = getPosInfo();//获取设备信息
		if(aSN==null || aSN.getRsp(4)==null || aSN.getRsp(4).trim().length()<1){
			r.setRetCode(-1);
			r.setRetMsgDisconnect();
			Log.logMsg(r.getRetMsg());
			return r;
		}
		Log.logMsg("已经初始化！");
			{
					String netMsg = MessageFormat.format(
							"0684|3|{0}|{1}|", SN, refundSerialNum);
					SocketRsp ret = Proxy.SendSocket(netMsg);
					if (ret.getRepLength() >= 7
							&& "1".equals(ret.getRsp(2))) {// 返回成功
						String refundNum = ret.getRsp(4);

						String retCheck = ret.getRsp(5);
						// Refund result mapping mirrors the payment query: "1" gives 0, "2" gives
						// 1, and anything else gives 2.
						r.setRetCode("1".equals(retCheck) ? 0 : ("2".equals(retCheck)?1:2));
						r.setRetMsg("1".equals(retCheck) ? "退款成功" : ("2".equals(retCheck) ? "退款失败" : "退款未知"));
						r.setRefundNum(refundNum);
						Log.logMsg("扫码撤销查询");
					} else {
						r.setRetCode(-2);
					}
			}
		return r;
	}
	
	/**
	 * Returns null when there is no device, no reply, or a reply with fewer than five
	 * pipe-separated fields, so callers can safely read field 4 as the terminal serial.
	 */
	public static ComRspSync getPosInfo(){
		if(!checkIns())
			return null;
		//获取设备信息
		ComRspSync aSN = new ComRspSync();
		aSN.setRspName("0101");
		aSN.setReq("0100|1");
		// Sends 0100|1 and writes the 0101 reply into aSN rather than returning it.
		instance.sendMessageDirect("0100|1", "0101", aSN);
		Log.logMsg("******** SN end: "+aSN.getRsp()+"********");
		if(aSN==null || aSN.getRsp()==null)
			return null;
		try{
			String[] strTmp = aSN.getRsp().split("\\|");
			if(strTmp.length < 5)
				return null;
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
		return aSN;
	}
	
	public static void playSound(boolean succ, int amount, String payType, String czType){
		// The amount is passed as a string so that MessageFormat adds no grouping separators,
		// which would turn 1500 into "1,500"; czType is "1" for payment and "2" for refund in the
		// threads.
		String sMsg = MessageFormat
				.format("0901|1|{0}|{1}|{2,date,yyyyMMddHHmmss}|{3}|{4}",
						succ?"1":"0", Integer.toString(amount), new Date(), payType, czType);
		instance.sendMessage(sMsg);
	}
	
	public static void main(String... args){
	}
}

/*
 * Runs one QR-code payment on a worker thread and records the outcome in the QrcodePayRsp that
 * RtxCom.qrcodePay polls. It reads device info over the serial link, takes field 4 as the terminal
 * serial, and builds a payment serial from it when none was given. It asks the device for the
 * customer's payment code with a 0506 message, then sends the code and amount to the server in a
 * 0672 message. While the server reports a pending result it polls with 0674, then maps the final
 * code to retCode 0, 1 or 2 and may play a sound on the device.
 */
package com.eldalix.compos;

import com.eldalix.compos.bean.ComRspSync;
import com.eldalix.compos.bean.QrcodePayRsp;
import com.eldalix.compos.bean.SocketRsp;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QrcodePayThread extends BaseThread {

	private QrcodePayRsp rsp;
	private int amount;

	public QrcodePayThread(){
		
	}
	public QrcodePayThread(QrcodePayRsp r, int amount) {
		rsp = r;
		this.amount = amount;
	}

	@Override
	public void run() {
		ComRspSync aSN = RtxCom.getPosInfo();// 获取设备信息
		// With no device reply or an empty serial field, retCode becomes -1 and nothing is sent to
		// the device or server.
		if(aSN==null || aSN.getRsp(4)==null || aSN.getRsp(4).trim().length()<1){
			rsp.setRetCode(-1);
			rsp.setRetMsgDisconnect();
			Log.logMsg(rsp.getRetMsg());
			return;
		}
		String tSN = aSN.getRsp(4);
		Log.logMsg("已经初始化！");
			
			{
				// 发送交易请求
				if(rsp.getSerialNum()==null || rsp.getSerialNum().trim().length()<1){
					// The serial is the terminal serial followed by a 14-digit yyyyMMddHHmmss
					// stamp, so it is unique only to the second.
					String serial = tSN
							+ new SimpleDateFormat("yyyyMMddHHmmss")
									.format(new Date());
					rsp.setSerialNum(serial);
				}

				// The device gets the amount zero-padded to 12 digits (150 becomes
				// "000000000150"), while the server message at 72 gets it unpadded.
				String amount_str = Utils.fillLeft(Integer.toString(amount), '0', 12);
				String reqMsg = MessageFormat.format(
						"0506|1|{0}|{1}|2000", rsp.getSerialNum(), amount_str);// 发送论询指令
				// Blocks until a device reply tagged 0507 arrives or sendMessageDirect gives up,
				// which yields null.
				ComRspSync qrInfo = RtxCom.instance.sendMessageDirect(reqMsg, "0507");
				
				if(qrInfo!=null && qrInfo.getRepLength()<=2){
	
					// Makes up to 25 more reads through readMsgByCmd and stops early once a read
					// returns at least 17 fields.
					for (int count = 0; count < 25; count++) {
						ComRspSync qrInfo2 = RtxCom.instance.readMsgByCmd(qrInfo);
						if(qrInfo2!=null && qrInfo2.getRepLength()>=17){
							break;
						}
					}
				}

				if (qrInfo != null && qrInfo.getRepLength() >= 17) {
					// Field 4 equal to "1" means the device captured a code, and field 16 then
					// holds it.
					if("1".equals(qrInfo.getRsp(4))){
						String payCode = qrInfo.getRsp(16);
						boolean valid = false;
						if (payCode.startsWith("62")) {
							valid = true;
						} else
							valid = true;

						if (valid) {
							// 网络交易开始
							String netMsg = MessageFormat.format(
									"0672|1|{0}|{1}|{2}|{3}", tSN, rsp.getSerialNum(),
									Integer.toString(amount), payCode);

							SocketRsp netRsp = Proxy.SendSocket(netMsg);

							// A usable server reply has at least 7 fields with "1" in field 2;
							// field 4 is the trade number, field 5 the result code and field 6 the
							// pay type.
							if (netRsp != null && netRsp.getRepLength() >= 7
									&& "1".equals(netRsp.getRsp(2))) {
								// 返回成功
								rsp.setTradeNum(netRsp.getRsp(4));
								String retCode = netRsp.getRsp(5);
								rsp.setPayType(netRsp.getRsp(6));
								// Result code "0" means pending, so this queries every 2 s for at
								// most 10 rounds, about 20 s more; an unusable query reply ends
								// polling and leaves retCode as it was.
								for (int count = 0; count < 10
										&& "0".equals(retCode); count++) {
									Utils.sleep(2000);
									String queryStr = MessageFormat.format(
											"0674|1|{0}|{1}", tSN, rsp.getSerialNum());
									SocketRsp netRsp2 = Proxy.SendSocket(queryStr);
									if (netRsp2.getRepLength() >= 7
											&& "1".equals(netRsp2.getRsp(2))) {
										rsp.setTradeNum(netRsp2.getRsp(4));
										retCode = netRsp2.getRsp(5);
										rsp.setPayType(netRsp2.getRsp(6));
									} else {
										break;
									}
								}
								boolean isPlayed = false;
								if ("1".equals(retCode)){//支付成功
									isPlayed = true;
								}else if("2".equals(retCode)){//支付失败
									isPlayed = true;
								}
								
								if (isPlayed) {// 播放声音
									// Plays a sound only for a final "1" or "2"; the last argument
									// "1" marks a payment, and the refund thread passes "2".
									RtxCom.playSound("1".equals(retCode), amount, rsp.getPayType(), "1");
								}

								// Result "1" maps to 0 (paid), "2" to 1 (failed), and anything
								// else, such as "0" still pending after 10 polls, to 2 (unknown).
								rsp.setRetCode("1".equals(retCode) ? 0 : ("2".equals(retCode)?1:2));
								rsp.setRetMsg("1".equals(retCode) ? "支付成功" : ("2".equals(retCode) ? "交易失败":"交易未知"));
							} else {
								// Without a usable server reply the outcome is unknown, so the
								// caller is told to query the status.
								rsp.setRetCode(2);
								rsp.setRetMsg("出现异常，请查询状态！");
							}
						}
					}else{//0506返回不成功
						rsp.setRetCode(-2);
						rsp.setRetMsg("获取付款码失败！");
					}
				} else {
					rsp.setRetCode(-2);
					rsp.setRetMsg("获取付款码失败！");
				}
			}
	}
}

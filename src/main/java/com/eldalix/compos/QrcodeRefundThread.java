/*
 * Runs a QR-code refund on a worker thread and records the outcome in the QrcodeRefundRsp that
 * RtxCom.qrcodeRefund polls. After checking the device with getPosInfo, it ensures a refund serial
 * exists and sends the server a 0682 request naming the original trade number. While the server
 * reports a pending result it polls with 0684 every two seconds for up to ten rounds. It then
 * plays a sound for a final result and maps the code to retCode 0, 1 or 2. An exception anywhere
 * in run ends it and leaves the response as it stood.
 */
package com.eldalix.compos;

import com.eldalix.compos.bean.ComRspSync;
import com.eldalix.compos.bean.QrcodeRefundRsp;
import com.eldalix.compos.bean.SocketRsp;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QrcodeRefundThread extends BaseThread {

	private QrcodeRefundRsp rsp;
	private String tradeNum;

	public QrcodeRefundThread(QrcodeRefundRsp r, String tNum) {
		rsp = r;
		tradeNum = tNum;
	}

	@Override
	public void run() {
try{
		ComRspSync aSN = RtxCom.getPosInfo();// 获取设备信息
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
			if(rsp.getRefundSerialNum()==null || rsp.getRefundSerialNum().trim().length()==0){
				// Same form as the payment serial: terminal serial plus a yyyyMMddHHmmss stamp.
				String serial = tSN
						+ new SimpleDateFormat("yyyyMMddHHmmss")
								.format(new Date());
				rsp.setRefundSerialNum(serial);
			}

			//发送撤销指令
			String reqMsg = MessageFormat.format(
					"0682|5|{0}|{1}|{2}|||||", tSN, rsp.getRefundSerialNum(), tradeNum);
			//解析返回指令
			SocketRsp netRsp = Proxy.SendSocket(reqMsg);

			// Pay type (field 6) and amount (field 9) come only from this first reply; the polling
			// replies update just the refund number and result code.
			if (netRsp != null && netRsp.getRepLength() >= 7
					&& "1".equals(netRsp.getRsp(2))) {// 返回成功
				String payType="";//支付方式
				String amount="0";

				String retCode = netRsp.getRsp(5);
				rsp.setRefundNum(netRsp.getRsp(4));
				payType = netRsp.getRsp(6);
				amount = netRsp.getRsp(9);
				// Polling stops as soon as the result code leaves "0", after 10 rounds, or at the
				// first unusable query reply.
				for (int count = 0; count < 10
						&& "0".equals(retCode); count++) {
					Utils.sleep(2000);
					String msg = MessageFormat.format(
							"0684|3|{0}|{1}|", tSN, rsp.getRefundSerialNum());
					SocketRsp netRsp2 = Proxy.SendSocket(msg);
					if (netRsp2.getRepLength() >= 7
							&& "1".equals(netRsp2.getRsp(2))) {
						rsp.setRefundNum(netRsp2.getRsp(4));
						retCode = netRsp2.getRsp(5);
					} else {
						amount = netRsp.getRsp(9);
						break;
					}
				}
				
				boolean isPlayed = false;
				if ("1".equals(retCode)){//撤销成功
					isPlayed = true;
				}else if("2".equals(retCode)){//撤销失败
					isPlayed = true;
				}
				
				if (isPlayed) {// 播放声音
					// An amount that Integer.parseInt rejects, such as "12.50" or null, is
					// announced as 0.
					int iA = 0;
					try{
						iA = Integer.parseInt(amount);
					}catch(Exception ex){
						iA = 0;
					}
					RtxCom.playSound("1".equals(retCode), iA, payType, "2");
				}

				// Same mapping as for payments: "1" gives 0, "2" gives 1, and any other code gives
				// 2 (unknown).
				rsp.setRetCode("1".equals(retCode) ? 0 : ("2".equals(retCode)?1:2));
				rsp.setRetMsg("1".equals(retCode) ? "撤销成功" : ("2".equals(retCode) ? "撤销失败":"交易未知"));
			} else {
				rsp.setRetCode(-2);
				rsp.setRetMsg("获取付款码失败！");
			}
		}
	}catch(Exception ex){
	}
	}
}

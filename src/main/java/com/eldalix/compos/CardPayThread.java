/*
 * Runs one card payment as a thread and writes the outcome into the shared CardPayRsp. It reads
 * the operator, terminal and merchant from the POS info, then asks the server for a trade number
 * with 0550. It then sends 0506 to the POS and loops until stopped. A 0298 packet carries an 8583
 * string, which is relayed to the server and answered with 0299. A 0507 reply carries the final
 * result, which is reported to the server as 0552. A negative retCode marks a step that failed, 0
 * marks success and 1 marks a declined payment.
 */
package com.eldalix.compos;

import com.eldalix.compos.bean.CardPayRsp;
import com.eldalix.compos.bean.ComRspSync;
import com.eldalix.compos.bean.SocketRsp;

import java.text.MessageFormat;

public class CardPayThread extends BaseThread {
	private int amount;
	CardPayRsp rsp;

	public CardPayThread() {
	}

	public CardPayThread(CardPayRsp rsp) {
		super();
		this.rsp = rsp;
	}

	public CardPayThread(CardPayRsp rsp, int amount) {
		super();
		this.rsp = rsp;
		this.amount = amount;
	}

	@Override
	public void run() {
		ComRspSync rsync = RtxCom.getPosInfo();

		// A blank or missing merchant (field 4) is treated as a disconnected POS and gives retCode
		// -1.
		if (rsync == null || rsync.getRsp(4) == null
				|| rsync.getRsp(4).trim().length() <= 0) {
			rsp.setRetCode(-1);
			rsp.setRetMsgDisconnect();
			Log.logMsg(rsp.getRetMsg());
			return;
		}

		Log.logMsg("已经初始化！");

		String operator = rsync.getRsp(2);
		String terminal = rsync.getRsp(3);
		String merchant = rsync.getRsp(4);
		SocketRsp r = Proxy.SendSocket(MessageFormat.format(
				"0550|1|{0}|{1}|{2}|{3}", merchant, operator, terminal,
				Integer.toString(amount)));

		// The server reply needs at least 5 fields with field 2 equal to "1". Field 4 then holds
		// the trade number used in every later message.
		if (r == null || r.getRepLength() < 5 || !"1".equals(r.getRsp(2))) {
			rsp.setRetCode(-2);
			rsp.setRetMsg("获取交易流水失败！");
			return;
		}

		String tradeNum = r.getRsp(4);
		rsp.setTradeNum(tradeNum);

		// There is one holder per expected reply name. readMsgByCmd returns the holder whose name
		// matched, so the branches below compare by identity.
		ComRspSync r0298 = new ComRspSync();
		ComRspSync r0507 = new ComRspSync();
		r0298.setRspName("0298");
		r0507.setRspName("0507");
		r0298.setMulti(true);
		r0507.setMulti(true);
		// 等待读卡
		RtxCom.instance.sendMessageMulti(
				MessageFormat.format("0506|1|{0}|{1}|1006", tradeNum,
						Utils.fillLeft(Integer.toString(amount), '0', 12)),
				r0298, r0507);

		while (!isStop()) {
			Log.logMsg("pay loop");
			ComRspSync rsync2 = null;
			try {
				rsync2 = RtxCom.instance.readMsgByCmd(r0298, r0507);
			} catch (Exception e) {
				// Only Read8583Exception ends the payment. Other exceptions leave rsync2 null, and
				// the loop sleeps and retries.
				if (e instanceof Read8583Exception) {
					this.setStop(true);
					rsp.setRetCode(-3);
					rsp.setRetMsg("读取8583异常");
					Log.logMsg(rsp.getRetMsg());
					return;
				}
			}
			if (rsync2 == null) {
				Utils.sleep(100);
				// When nothing was read and the transport is gone, the device counts as
				// disconnected and retCode is -3.
				if (RtxCom.instance.usb == null) {
					rsp.setRetCode(-3);
					rsp.setRetMsg("设备断开");
					return;
				}
				continue;
			}

			if (rsync2.getRepLength() < 3) {
				// 这分支不应该存在的
				rsp.setRetCode(-3);
				rsp.setRetMsg("POS机读卡失败、处理失败");
				return;
			}

			if (rsync2 == r0298) {
				String reqSeq = rsync2.getRsp(1);
				String str8583 = rsync2.getRsp(2);
				SocketRsp r2 = Proxy.send8583(str8583);

				// Fields 4 to 6 of the server reply are forwarded to the POS, so at least 7 fields
				// are needed.
				if (r2.getRepLength() < 7 || !"1".equals(r2.getRsp(2))) {
					rsp.setRetCode(-4);
					rsp.setRetMsg("发送8583失败");
					return;
				}

				String p = r2.getRsp(4);
				String cm = r2.getRsp(5);
				String msg = r2.getRsp(6);

				RtxCom.instance.sendMessage(MessageFormat.format(
						"0299|{0}|{1}|{2}|{3}", reqSeq, p, cm, msg));
			} else if (rsync2 == r0507) {
				// 完成

				try {
					String code = rsync2.getRsp(4);
					String sentences = rsync2.getRsp(5);
					String batchNum = rsync2.getRsp(7);
					String certificateNum = rsync2.getRsp(8);
					String authCode = rsync2.getRsp(9);
					String referenceNum = rsync2.getRsp(10);
					String payTime = rsync2.getRsp(11);
					String issuer = rsync2.getRsp(12);
					String acquirer = rsync2.getRsp(13);
					// The card number is stored in rsp here, before the masking below, so rsp
					// keeps the value the POS sent.
					rsp.setCardNum(sentences);
					rsp.setBatchNum(batchNum);
					rsp.setCertificateNum(certificateNum);
					rsp.setAuthCode(authCode);
					rsp.setReferenceNum(referenceNum);
					rsp.setPayTime(payTime);
					rsp.setIssuer(issuer);
					rsp.setAcquirer(acquirer);
					rsp.setPayType(rsync2.getRsp(3));

					String payType = null;
					// The pay type is taken from field 17 when the reply has more than 17 fields.
					// Otherwise it is inferred: field 3 equal to "1006" gives "3", and anything
					// else gives "5".
					if (rsync2.getRepLength() > 17) {
						payType = rsync2.getRsp(17);
					} else {
						if ("1006".equals(rsync2.getRsp(3)))
							payType = "3";
						else
							payType = "5";
					}

					// Card numbers longer than 10 characters are masked with "*" before they go to
					// the server in 0552.
					if (sentences != null && sentences.length() > 10)
						sentences = Utils.replaceNumber(sentences, "*");

					boolean payOk = "5".equals(payType);

					// When field 3 is not "1006", the server is told result 0 and the payment is
					// marked failed with retCode 1.
					if (!"1006".equals(rsync2.getRsp(3))) {
						// 处理失败
						String smsg = MessageFormat.format(
								"0552|1|{0}|{1}|{2}|{3}|{4}|{5}|{6}|{7}|{8}",
								merchant, tradeNum, 0, sentences, batchNum,
								certificateNum, authCode, referenceNum,
								payType);
						Proxy.SendSocket(smsg);
						rsp.setRetCode(1);
						rsp.setRetMsg("支付失败");
					} else {
						String smsg = MessageFormat.format(
								"0552|1|{0}|{1}|{2}|{3}|{4}|{5}|{6}|{7}|{8}",
								merchant, tradeNum, code, sentences,
								batchNum, certificateNum, authCode,
								referenceNum, payType);
						Proxy.SendSocket(smsg);

						// A POS code of "0" means failure (retCode 1). Any other code means
						// success (retCode 0).
						Boolean bf = "0".equals(code);

						rsp.setRetCode(bf ? 1 : 0);
						rsp.setRetMsg(bf ? "支付失败" : "支付成功");
					}
				} catch (Exception e) {
					// Parse errors are only printed. The return below still ends the thread, and
					// rsp keeps whatever was set before the error.
					e.printStackTrace();
				}
				return;
			} else {
				rsp.setRetCode(-3);
				return;
			}
		}
	}
}

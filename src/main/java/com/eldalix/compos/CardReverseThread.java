/*
 * Runs a card refund (reversal) as a thread and fills the shared CardReverseRsp. It checks the POS
 * info, then sends 0560 with the original trade number to get a reverse number from the server. It
 * then sends 0512 to the POS with that number and the original certificate number. The loop relays
 * each 0298 8583 packet to the server and answers it with 0299, until a 0513 reply arrives. That
 * reply is copied into rsp and reported to the server as 0562.
 */
package com.eldalix.compos;

import com.eldalix.compos.bean.CardReverseRsp;
import com.eldalix.compos.bean.ComRspSync;
import com.eldalix.compos.bean.SocketRsp;

import java.text.MessageFormat;

public class CardReverseThread extends BaseThread {
	private CardReverseRsp rsp;
	private String tradeNum;
	private String tradeCertificateNum;

	public CardReverseThread(CardReverseRsp rsp, String tradeNum,
			String tradeCertificateNum) {
		super();
		this.rsp = rsp;
		this.tradeNum = tradeNum;
		this.tradeCertificateNum = tradeCertificateNum;
	}

	@Override
	public void run() {

		ComRspSync rsync = RtxCom.getPosInfo();

		// A blank merchant (field 4) gives retCode -1 with the disconnect message.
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

		SocketRsp r = Proxy
				.SendSocket(MessageFormat.format("0560|1|{0}|{1}|{2}|{3}",
						merchant, operator, terminal, tradeNum));

		// On failure, the server's own message in field 3 is shown when it is non-blank; otherwise
		// a fixed text is used.
		if (r == null || r.getRepLength() < 5 || !"1".equals(r.getRsp(2))) {
			rsp.setRetCode(-2);
			String tmpMsg = null;
			if (r != null) {
				tmpMsg = r.getRsp(3);
			}
			if (tmpMsg != null && tmpMsg.trim().length() > 0)
				rsp.setRetMsg(tmpMsg);
			else
				rsp.setRetMsg("获取交易流水失败！");
			return;
		}

		// Field 4 holds the reverse number sent to the POS and later to the server.
		String reverseNum = r.getRsp(4);
		rsp.setReverseNum(reverseNum);

		ComRspSync r0298 = new ComRspSync();
		ComRspSync r0513 = new ComRspSync();
		r0298.setMulti(true);
		r0298.setRspName("0298");
		r0513.setMulti(true);
		r0513.setRspName("0513");
		RtxCom.instance.sendMessageMulti(
				MessageFormat.format("0512|1|{0}|{1}", reverseNum,
						tradeCertificateNum), r0298, r0513);

		while (!isStop()) {
			// Unlike the payment thread, this read is not wrapped in try, so an exception from it
			// ends run.
			ComRspSync rsync2 = RtxCom.instance.readMsgByCmd(r0298, r0513);
			// With no matching reply the loop sleeps 100 ms. It gives up with -3 only when the
			// transport is gone.
			if (rsync2 == null) {
				Utils.sleep(100);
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
				return;
			}

			if (rsync2 == r0298) {
				String reqSeq = rsync2.getRsp(1);
				String str8583 = rsync2.getRsp(2);

				SocketRsp r2 = Proxy.send8583(str8583);

				// At least 7 fields are needed because fields 4 to 6 are forwarded to the POS.
				if (r2.getRepLength() < 7 || !"1".equals(r2.getRsp(2))) {
					rsp.setRetCode(-4);
					rsp.setRetMsg("撤销失败0298");
					return;
				}

				String p = r2.getRsp(4);
				String cm = r2.getRsp(5);
				String msg = r2.getRsp(6);

				RtxCom.instance.sendMessage(MessageFormat.format(
						"0299|{0}|{1}|{2}|{3}", reqSeq, p, cm, msg));
			} else if (rsync2 == r0513) {
				// 完成
				String code = rsync2.getRsp(3);
				String batchNum = rsync2.getRsp(5);
				String certificateNum = rsync2.getRsp(6);
				String authCode = rsync2.getRsp(7);
				String referenceNum = rsync2.getRsp(8);
				String time = rsync2.getRsp(9);
				String issuer = rsync2.getRsp(10);
				String acquirer = rsync2.getRsp(11);

				rsp.setBatchNum(batchNum);
				rsp.setCertificateNum(certificateNum);
				rsp.setAuthCode(authCode);
				rsp.setReferenceNum(referenceNum);
				rsp.setReverseTime(time);
				rsp.setIssuer(issuer);
				rsp.setAcquirer(acquirer);

				String smsg = MessageFormat.format(
						"0562|1|{0}|{1}|{2}|{3}|{4}|{5}|{6}", merchant,
						reverseNum, code, rsp.getBatchNum(),
						rsp.getCertificateNum(), rsp.getAuthCode(),
						rsp.getReferenceNum());
				Proxy.SendSocket(smsg);

				// Code "0" means the refund failed (retCode 1). Any other code means it succeeded
				// (retCode 0).
				Boolean bf = "0".equals(code);

				rsp.setRetCode(bf ? 1 : 0);
				rsp.setRetMsg(bf ? "退款失败" : "退款成功");

				return;
			} else {
				rsp.setRetCode(-3);
				rsp.setRetMsg("POS机读卡失败、处理失败");
				return;
			}
		}
	}
}

/*
 * Initialises the POS when run. It fetches merchant, terminal and key data from the server with
 * 0202 and configures the POS with 0200. It then gets payment merchant info with 0204 and sets the
 * payment method on the POS with 0210/0211. When the server's field 2 is "1", it also signs in
 * with 0500, relaying each 0298 8583 packet to the server until 0501 arrives. The outcome goes
 * into initRsp, and initEnd marks that a result is ready. lastRspTime is refreshed around each
 * exchange so rspTimeout can detect a stall.
 */
package com.eldalix.compos;

import com.eldalix.compos.bean.ComRspSync;
import com.eldalix.compos.bean.InitRsp;
import com.eldalix.compos.bean.QiandaoRsp;
import com.eldalix.compos.bean.SocketRsp;

import java.text.MessageFormat;

public class CommThread extends BaseThread {
	private InitRsp initRsp;
	private QiandaoRsp qr;
	private boolean initEnd = false;
	private boolean hasChannel11 = false;
	private long lastRspTime = System.currentTimeMillis();

	@Override
	public void run() {
		this.tryInit();
	}

	public boolean isInit() {
		// Ready once initEnd is set and either no sign-in was attempted (qr null) or qr does not
		// report isInitCode.
		return initEnd && (qr == null || !qr.isInitCode());
	}

	public boolean rspTimeout() {
		// For example, if 16000 ms have passed since the last exchange, this returns true.
		return System.currentTimeMillis() - lastRspTime > 15000;// 15s
	}

	private void tryInit() {
		initRsp = new InitRsp();

		// With no transport nothing is attempted and initEnd stays false, so isInit stays false.
		// The same holds when the catch below returns.
		if (RtxCom.instance.usb != null) {
			String sn = RtxCom.SN;
			Comm com = RtxCom.instance;

			try {
				lastRspTime = System.currentTimeMillis();
				SocketRsp r = Proxy.SendSocket("0202|1|" + sn);

				String merchantCode = r.getRsp(4);
				String merchantName = r.getRsp(5);
				String terminalCode = r.getRsp(6);
				initRsp.setMerchantName(merchantName);
				initRsp.setMerchantCode(merchantCode);
				initRsp.setTerminalCode(terminalCode);

				String mk = r.getRsp(7);
				RtxCom.MK = mk;
				String tpdu = r.getRsp(8);
				String ip = r.getRsp(9);
				String port = r.getRsp(10);
				String channels = r.getRsp(2);
				// Field 2 equal to "1" means a sign-in step is required.
				hasChannel11 = ("1".equals(channels));

				Log.logMsg(String
						.format("商户号： %s ，商户名： %s ，终端号： %s ， Key长度： %s ， TPDU： %s ， IP： %s ， 端口： %s",
								merchantCode, merchantName, terminalCode,
								Integer.toString(mk == null ? 0 : mk.length()),
								tpdu, ip, port));

				String msg00;
				// Sends the merchant, terminal and key to the POS. The 0201 reply is only logged,
				// not checked.
				msg00 = MessageFormat.format(
						"0200|1|{0}|{1}|{2}|1|1",
						merchantCode,
						terminalCode,
						mk);

				lastRspTime = System.currentTimeMillis();
				Log.logMsg(String.format("init8583： %s, 结果：%s", msg00, com
						.sendMessageDirect(msg00, "0201").getRsp()));

				r = Proxy.SendSocket("0204|1|" + sn);
				// Fields 4 to 8 are read below, so at least 9 fields are required. On failure,
				// field 3 or a fallback text becomes the message.
				if (r.getRepLength() < 9 || !"1".equals(r.getRsp(2))) {
					initRsp.setRetCode(-4);
					initRsp.setRetMsg(r.getRsp(3));
					if (initRsp.getRetMsg() == null
							|| initRsp.getRetMsg().trim().length() == 0)
						initRsp.setRetMsg("暂无商户信息");
					initEnd = true;
					return;
				}

				String ptmc = r.getRsp(4);
				String ptmn = r.getRsp(5);
				String ptc = r.getRsp(6);
				String payCode = r.getRsp(7);
				String payArg = r.getRsp(8);

				initRsp.setPtMerchantCode(ptmc);
				initRsp.setPtMerchantName(ptmn);
				initRsp.setPtTerminalCode(ptc);

				lastRspTime = System.currentTimeMillis();
				ComRspSync rsync = com.sendMessageDirect(
						MessageFormat.format("0210|1|{0}|{1}", payCode,
								payArg), "0211");
				lastRspTime = System.currentTimeMillis();

				// The POS must answer 0211 with field 2 equal to "1"; otherwise retCode is -5.
				if (rsync.getRepLength() < 3 || !"1".equals(rsync.getRsp(2))) {
					initRsp.setRetCode(-5);
					initEnd = true;
					return;
				}

				Log.logMsg(String.format("设置支付方式结果：%s", rsync.getRsp()));

				if (this.hasChannel11)// 需要签到
					this.qiandao();
				else {
					// Without sign-in, initialisation ends with retCode -2.
					initRsp.setRetCode(-2);
					initEnd = true;
				}

			} catch (Exception e) { // 异常退出
				e.printStackTrace();
				return;
			}
		}
	}

	private void qiandao() {
		qr = new QiandaoRsp();

		if (!RtxCom.checkIns()) // ins初始化错误
		{
			// This failure is recorded on qr only; initRsp keeps its earlier retCode.
			qr.setRetCode(-1);
			initEnd = true;
			return;
		}

		Comm com = RtxCom.instance;
		try {
			ComRspSync r0298 = new ComRspSync();
			ComRspSync r0501 = new ComRspSync();
			r0298.setMulti(true);
			r0501.setMulti(true);
			r0298.setRspName("0298");
			r0501.setRspName("0501");
			com.sendMessageMulti("0500|1", r0298, r0501);

			while (!this.isStop()) { // 获取签到结果
				ComRspSync rsync = com.readMsgByCmd(r0298, r0501);
				// An empty read sleeps and retries. The loop ends only when stopped or when a
				// result arrives.
				if (rsync == null) {
					Utils.sleep(100);
					continue;
				} else if (rsync.getRepLength() < 3) {
					initRsp.setRetCode(-6);// 读不到8583或0501
					initEnd = true;
					return;
				} else if (rsync == r0298) {
					// 解析8583，发送到服务器处理，再将处理结果发给POS机
					lastRspTime = System.currentTimeMillis();

					String sequence = r0298.getRsp(1);
					SocketRsp r2 = Proxy.send8583(r0298.getRsp(2));

					// Success here needs field 2 "1" and fields 4 to 6. On failure the POS is sent 0299
					// with -2 and "ERR".
					if (r2.getRepLength() < 7 || !"1".equals(r2.getRsp(2))) {
						qr.setRetCode(-7);
						initRsp.setRetCode(qr.getRetCode());
						com.sendMessage(MessageFormat.format(
								"0299|{0}|{1}|{2}|{3}", sequence, -2, "ERR", ""));
						initEnd = true;
						return;
					}

					String p = r2.getRsp(4);
					String cm = r2.getRsp(5);
					String msg = r2.getRsp(6);

					com.sendMessage(MessageFormat.format(
							"0299|{0}|{1}|{2}|{3}", sequence, p, cm, msg));

				} else if (rsync == r0501) {
					lastRspTime = System.currentTimeMillis();

					// Field 2 equal to "1" in 0501 means sign-in succeeded, giving retCode 0 on
					// both qr and initRsp.
					if ("1".equals(r0501.getRsp(2))) {
						qr.setRetCode(0);
						initRsp.setRetCode(qr.getRetCode());
					} else {
						qr.setRetCode(-6);
						initRsp.setRetCode(qr.getRetCode());
						initRsp.setRetMsg("签到失败！");
					}
					initEnd = true;
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the thread is stopped or an exception occurs, so isInit can still become
		// true.
		initEnd = true;
	}

	public InitRsp getInitRsp() {
		return initRsp;
	}
}

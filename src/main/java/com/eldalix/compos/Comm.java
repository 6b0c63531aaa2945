/*
 * Exchanges framed text messages over a ComUsbInterface. Strings are framed with
 * Utils.getXgdComMsg, and incoming bytes are decoded with Utils.decodeFromCom. Replies are matched
 * by prefix against expected reply names. When usb is null, sends are skipped silently, but the
 * read methods use usb directly. The static deviceCheckTime records when a message starting with
 * 0101 was last read.
 */
package com.eldalix.compos;

import com.eldalix.compos.bean.ComRspSync;

public class Comm {
	public ComUsbInterface usb;

	public void sendMessageMulti(String message, ComRspSync... comRspSync) {
		// The ComRspSync arguments are not used here; matching happens later in readMsgByCmd.
		byte[] data = Utils.getXgdComMsg(message);
		sendMessage(data);
	}

	public ComRspSync sendMessageDirect(String message, String rspName) {
		return sendMessageDirect(message, rspName, null);
	}

	public static long deviceCheckTime;// 收到0101时的时间

	public ComRspSync sendMessageDirect(String message, String rspName,
			ComRspSync rsp) {
		if (rsp == null)
			rsp = new ComRspSync();

		rsp.setReq(message);
		rsp.setRspName(rspName);

		byte[] data = Utils.getXgdComMsg(message);
		sendMessage(data);
		// Up to 5 messages are read. Those not starting with rspName are discarded. If none match,
		// rsp is returned with no response set.
		int i = 0;
		while (i < 5) {
			Log.logMsg(String.format("COM读取ndex： %s", i));
			String rsp_message = readMsg();

			if (rsp_message.startsWith(rspName)) {
				rsp.setResp(rsp_message);
				break;
			}
			i++;
		}
		return rsp;
	}

	public void sendMessage(String data) {
		sendMessage(Utils.getXgdComMsg(data));
	}

	public void sendMessage(byte[] data) {
		// Send failures are swallowed, so callers cannot tell whether a message went out.
		try {
			if (usb != null)
				usb.sendMessage(data);
		} catch (Exception e) {
		}
	}

	public String readMsg() {
		String msg = null;

		byte[] data = usb.readMsg();
		Log.logMsg("readMsg "
				+ ((data == null) ? -1 : data.length));
		msg = Utils.decodeFromCom(data);
		if (msg != null && msg.startsWith("0101")) {
			deviceCheckTime = System.currentTimeMillis();
		}

		return msg;
	}

	public String readMsgByCmd(String... cmdList) {
		String msg = null;

		byte[] data = usb.readMsg();
		msg = Utils.decodeFromCom(data);

		for (String cmd : cmdList) {
			if (msg.startsWith(cmd))
				return msg;
		}

		return null;
	}

	/**
	 * Only Read8583Exception is rethrown. Any other read error leaves msg empty, so no holder
	 * matches and null is returned.
	 */
	public ComRspSync readMsgByCmd(ComRspSync... comRspSyncList) {
		String msg = "";

		try {
			byte[] data = usb.readMsg();
			msg = Utils.decodeFromCom(data);
		} catch (Exception e) {
			if (e instanceof Read8583Exception) {
				throw e;
			}
		}

		// The first holder whose name prefixes the message wins: its response is set and that same
		// instance is returned.
		for (ComRspSync rsync : comRspSyncList) {
			if (msg != null && msg.startsWith(rsync.getRspName())) {
				rsync.setResp(msg);
				return rsync;
			}

		}

		return null;
	}
}

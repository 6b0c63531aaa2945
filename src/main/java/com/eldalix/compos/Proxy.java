/*
 * Opens a fresh socket to Config.ServerHost:ServerPort for each message. It writes the framed
 * text, reads one framed reply and closes the socket in every case. An empty decoded reply is
 * treated like a failure, so callers only need to test the response for null.
 */
package com.eldalix.compos;

import com.eldalix.compos.bean.SocketRsp;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Request/response exchange with the payment server, one TCP connection per message. Messages
 * use the same frame as the POS link (Utils.getXgdComMsg / Utils.decodeFromCom). A failed
 * exchange gives a SocketRsp with a null response, so getRepLength() is 0.
 */
public class Proxy {

	public static SocketRsp SendSocket(String msg) {
		Socket socket = null;
		try {
			socket = new Socket();
			// The connect timeout bounds the handshake. SoTimeout bounds each read, so a silent
			// server ends in SocketTimeoutException and a null response.
			socket.connect(new InetSocketAddress(Config.ServerHost, Config.ServerPort), Config.ConnectTimeout);
			socket.setSoTimeout(Config.ReadTimeout);

			OutputStream os = socket.getOutputStream();
			os.write(Utils.getXgdComMsg(msg));
			os.flush();

			InputStream is = socket.getInputStream();
			String resp = Utils.decodeFromCom(Utils.readInputStream(is));
			Log.logMsg(String.format("Socket返回： %s", resp));
			return new SocketRsp(msg, resp.length() == 0 ? null : resp);
		} catch (Exception e) {
			Log.logMsg(String.format("Socket异常： %s", e.getMessage()));
			return new SocketRsp(msg, null);
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Relays an 8583 message read from the POS (0298) to the server. The reply carries the
	 * success flag in field 2 and the three values for the POS 0299 answer in fields 4 to 6.
	 */
	public static SocketRsp send8583(String str8583) {
		// Builds "0298|1|" plus RtxCom.SN, then "|" and the 8583 text unchanged. The fields are
		// split by '|'.
		return SendSocket("0298|1|" + RtxCom.SN + "|" + str8583);
	}
}

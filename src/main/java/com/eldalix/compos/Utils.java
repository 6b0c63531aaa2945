/*
 * Byte and string helpers for the serial frame protocol and for formatting. A frame is STX 0x02, a
 * two-byte little-endian text length, the text, ETX 0x03, and an XOR check byte over the length,
 * text and ETX. getXgdComMsg builds a frame, readInputStream reads one from a stream, and
 * decodeFromCom finds one in a buffer, verifies it and decodes the text as GB2312. The other
 * helpers convert hex, pad, mask digits, sleep and make random strings.
 */
package com.eldalix.compos;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

public class Utils {
	public static String HEX_SET = "0123456789abcdef";
	/**
	 * Lowercase hex digits, used for bytesToHex output and as the alphabet for genRanStr.
	 */
	private static final char[] CS = HEX_SET.toLowerCase()
			.toCharArray();

	/**
	 * Null or empty parts are skipped, and a null argument array gives an empty result.
	 */
	public static byte[] combine(byte[]... streams) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if (streams != null) {
			for (byte[] stream : streams) {
				if (stream != null && stream.length > 0)
					os.write(stream, 0, stream.length);
			}
		}
		return os.toByteArray();
	}

	public static byte[] getXgdComMsg(String msg) {
		Log.logMsg(String.format("COM发送： %s", msg));
		byte[] topData = { 2 };
		byte[] msgByte = msg.getBytes();
		byte[] lenData = Utils.getSocketLenHeadData(msgByte);
		byte[] endData = { 3 };
		byte[] checkdata = new byte[1];
		// For the text "AB" the frame is 02 02 00 41 42 03 02, because 02^00^41^42^03 = 02.
		byte[] checkArea = Utils.combine(lenData, msgByte, endData);
		checkdata[0] = Utils.checkSum(checkArea);

		byte[] sendData = Utils.combine(topData, checkArea, checkdata);
		Log.logByte(sendData);
		return sendData;
	}

	/**
	 * 底层校验合计
	 * 
	 * @param bs
	 * @return
	 */
	public static byte checkSum(byte[] bs) {
		return checkSum(bs, 0, bs.length);
	}

	/**
	 * XOR of len bytes starting at offset; the first two are always read, so arrays with fewer
	 * than offset+2 bytes throw.
	 */
	public static byte checkSum(byte[] bs, int offset, int len) {
		byte ret = (byte) (bs[offset] ^ bs[offset + 1]);
		for (int count = offset + 2; count < offset + len; count++) {
			ret = (byte) (ret ^ bs[count]);
		}
		return ret;
	}

	/**
	 * 获取socket通讯中数据前的长度。
	 * 
	 * @param msgByte
	 * @return
	 */
	public static byte[] getSocketLenHeadData(byte[] msgByte) {
		byte[] head = new byte[2];
		makeSizeHead(head, msgByte.length);
		return head;
	}

	private static void makeSizeHead(byte[] szhead, int len) {
		int msglen = len;
		// Low byte first, so 300 becomes {0x2C, 0x01}; any bits above 65535 are dropped.
		szhead[1] = (byte) ((msglen >> 8) & 0xFF);
		szhead[0] = (byte) (msglen & 0xFF);
	}

	/**
	 * Reads STX and the two length bytes, then 8-byte chunks until at least msgLen+2 bytes (text,
	 * ETX and check) follow or the stream ends. An I/O error or an early end of stream gives an
	 * empty array.
	 */
	public static byte[] readInputStream(InputStream inStream) {
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] lenByte = new byte[3];
			int len = inStream.read(lenByte);
			while (len > 0 && len < 3) {
				int n = inStream.read(lenByte, len, 3 - len);
				if (n < 0)
					break;
				len += n;
			}
			outStream.write(lenByte, 0, len);
			int msgLen;
			if (len == 3) {
				// Bytes 1 and 2 of the header hold the text length, low byte first; a short header
				// gives a length of 0.
				msgLen = ((lenByte[2] & 0xff) << 8) + (lenByte[1] & 0xff);
			} else {
				msgLen = 0;
			}

			Log.logMsg("len: " + msgLen);
			byte[] buffer = new byte[8];
			// 循环读取
			int readCount = 0;
			// Reads come in chunks of up to 8 bytes, so the last read can bring in bytes past the
			// frame, and they stay in the result.
			while ((len = inStream.read(buffer)) >= 0) {
				readCount += len;
				outStream.write(buffer, 0, len);
				if (readCount >= msgLen + 2)
					break;
			}
			return outStream.toByteArray();
		} catch (Exception ex) {
		}
		return new byte[0];
	}

	public static int getLen(byte b0, byte b1) {
		// Little-endian, so b0=0x2C and b1=0x01 give 300; only lengths of 256 or more are logged.
		int ret = (b0 & 0x00ff) + ((b1 & 0x00ff) << 8);
		if (b1 != 0)
			Log.logMsg(String.format("b0: %s, b1: %s, 长度： %s", Utils.bytesToHex(new byte[] { b0}), Utils.bytesToHex(new byte[] {b1}), ret));
		

		return ret;
	}

	/**
	 * end is exclusive; null input gives null, and a range outside src or an empty range gives an
	 * empty array.
	 */
	public static byte[] subByte(byte[] src, int start, int end) {
		if (src == null)
			return null;

		if (start < 0 || end > src.length || start >= end)
			return new byte[0];

		byte[] result = new byte[end - start];
		for (int count = 0; count < result.length; count++) {
			result[count] = src[start + count];
		}
		return result;
	}

	public static String bytesToHex(byte[] bytes) {
		// Two lowercase digits per byte, so {0x0A, (byte)0xFF} gives "0aff".
		char[] buf = new char[2 * bytes.length];
		int index = 0;
		for (byte b : bytes) {
			buf[index++] = CS[(b >> 4) & 0xf];
			buf[index++] = CS[(b >> 0) & 0xf];
		}
		return new String(buf);
	}

	/**
	 * Accepts either case and returns null on odd length or a non-hex character; an empty string
	 * also gives null, because temp is set only inside the loop.
	 */
	public static byte[] hextToByte(String s) {
		char[] input = s.toLowerCase().toCharArray();

		if (input.length % 2 == 1)
			return null;

		byte[] result = new byte[input.length / 2];
		byte[] temp = null;

		for (int count = 0; count < input.length; count += 2) {
			byte c0 = (byte) HEX_SET.indexOf(input[count]);
			if (c0 < 0)
				return null;

			byte c1 = (byte) HEX_SET.indexOf(input[count + 1]);
			if (c1 < 0)
				return null;
			// For "ff": 15<<4 plus 15 is 255, stored as byte -1.
			byte b = (byte) ((byte) (c0 << 4) + c1);
			result[count / 2] = b;
			temp = result;
		}

		return temp;
	}

	/**
	 * Builds a string of length random lowercase hex characters using java.util.Random.
	 */
	public static String genRanStr(int length) {
		// 用来随机生成字符串的源
		char[] str = CS;
		Random random = new Random();
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < length; i++) {
			result.append(str[random.nextInt(str.length)]);
		}
		return result.toString();
	}

	/**
	 * An interrupt ends the sleep early and is not raised again.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception ex) {
		}
	}

	/**
	 * Strings already at or over the target length are returned unchanged, never cut.
	 */
	public static String fillLeft(String strSrc, char cFill, int length) {
		if (strSrc == null)
			return null;
		StringBuilder sb = new StringBuilder(strSrc);
		while (sb.length() < length) {
			sb.insert(0, cFill);
		}

		return sb.toString();

	}

	public static String replaceNumber(String src, String replace) {
		if (src == null)
			return null;

		int length = 4;
		StringBuilder sb = new StringBuilder(src);
		if (src.length() > 10) {
			// Only strings longer than 10 characters are masked: the first 6 and last 4 stay, so
			// "6222021234567890" with "*" becomes "622202******7890".
			for (int count = length + 2; count < src.length() - length; count++) {
				sb.replace(count, count + 1, replace);
			}
		}
		return sb.toString();
	}

	/**
	 * Scans for an STX byte and needs at least 8 bytes from it; if the expected ETX or check byte
	 * is wrong, it resumes scanning at the next byte, and a buffer too short for the stated length
	 * gives "".
	 */
	public static String decodeFromCom(byte[] arrayStr) {
		Log.logByte(arrayStr);
		if (arrayStr == null || arrayStr.length == 0) {
			return "";
		}

		for (int count = 0; count < arrayStr.length; count++) {
			if (arrayStr[count] == 2) {// STX
				if (count + 7 >= arrayStr.length)
					return "";

				int len = getLen(arrayStr[count + 1], arrayStr[count + 2]);
				if (count + 2 + len + 2 >= arrayStr.length)
					return "";
				
				if (arrayStr[count + 2 + len + 1] != 3)// ETX
					continue;
				// The check covers len+3 bytes, the two length bytes, the text and ETX, and must
				// equal the byte right after ETX.
				byte crc = checkSum(arrayStr, count + 1, len + 2 + 1);
				if ((crc ^ arrayStr[count + 2 + len + 2]) != 0) {
					Log.logMsg(String.format("校验错误 %s, cs:%s, p04:%s", count, crc, arrayStr[count + 2 + len + 2]));
					continue;
				}else{
					Log.logMsg("校验通过 " + count);
				}

				byte[] newArray = new byte[len];
				System.arraycopy(arrayStr, count + 3, newArray, 0, len);
				String ret = "";
				try {
					// If GB2312 is not supported, the exception is caught and the result stays "".
					ret = new String(newArray, 0, newArray.length, "GB2312");
					Log.logMsg("msgStrLen " + ret.length());
					Log.logMsg("COM返回 " + ret);
				} catch (Exception ex) {
				}

				return ret;
			}
		}
		return "";
	}

}

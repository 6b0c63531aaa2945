/*
 * Static settings read at the moment of use. Proxy reads the server, port and both timeouts on
 * every connection, so a change applies to the next exchange. Timeouts are in milliseconds, as
 * Socket takes them: 10 s to connect, 60 s per read.
 */
package com.eldalix.compos;

/**
 * Settings of the terminal code. The server is the payment platform that Proxy talks to; it
 * defaults to loopback and is set by the host before use.
 */
public class Config {

	/**
	 * AES key as hex text, 32, 48 or 64 characters. Empty until the host sets it, and AES then
	 * stays unusable (its Encrypt and Decrypt return null).
	 */
	public static String DevKey = "";
	public static String CipherMode = "ECB";
	public static String PaddingMode = "PKCS5Padding";

	public static String ServerHost = "127.0.0.1";
	public static int ServerPort = 8583;
	public static int ConnectTimeout = 10 * 1000;
	public static int ReadTimeout = 60 * 1000;
}

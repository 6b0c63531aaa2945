/*
 * Encrypts and decrypts byte arrays with AES through the Bouncy Castle provider. The key comes
 * from a hex string, and the cipher and padding modes are taken from Config when the object is
 * built. init must succeed before Encrypt, encryptString or Decrypt can work, since it creates the
 * shared cipher and secretKey. The no-argument constructor only prints init failures, so those
 * fields can stay null.
 */
package com.eldalix.compos;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AES {
	private byte[] keyBytes;
	private Cipher cipher = null;
	private Key secretKey = null;

	public AES() {
		try {
			init(Config.DevKey, Config.CipherMode, Config.PaddingMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] Encrypt(byte[] src) {
		return encryptString(src);
	}

	public void init(String password, String aesMode, String paddingMode)
			throws NoSuchPaddingException, NoSuchAlgorithmException,
			UnsupportedEncodingException {

		Security.addProvider(new BouncyCastleProvider());

		// The key text is turned from hex into raw bytes by Utils.hextToByte, and the AES key is
		// built from those bytes.
		keyBytes = Utils.hextToByte(password);
		// only the key length is logged, never the key itself
		Log.logMsg("key byte[] length: "
				+ (keyBytes == null ? -1 : keyBytes.length));

		cipher = Cipher.getInstance("AES/" + aesMode + "/" + paddingMode);

		secretKey = (Key) new SecretKeySpec(keyBytes, "AES");
	}

	public byte[] encryptString(byte[] src) {
		try {
			byte[] encryptedBytes;
			// The same Cipher object is re-initialised on every call, so it can switch between
			// encryption and decryption.
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			encryptedBytes = cipher.doFinal(src);

			return encryptedBytes;
		} catch (Exception e) {
			// Any failure returns null, including a cipher left null by a failed init.
			return null;
		}
	}

	public String Decrypt(byte[] encryptedBin) {
		try {
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			byte[] decrypted = cipher.doFinal(encryptedBin);
			// The plaintext is decoded as GB2312 text. A wrong key or bad padding makes doFinal
			// throw, so the method returns null.
			return new String(decrypted, "GB2312");
		} catch (Exception e) {
			return null;
		}
	}
}

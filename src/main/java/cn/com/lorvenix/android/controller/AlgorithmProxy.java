/*
 * Implements IAlgorithm with standard JCA primitives: AES in CBC mode with PKCS7 padding through
 * the "BC" provider and the shared iv, RSA public-key encryption and SHA1withRSA verification
 * built from raw modulus and exponent bytes, and SHA-1 digests. Each public method catches its
 * exceptions, prints the stack trace and reports failure as null or false instead of throwing, so
 * callers must check the result. AESEncrypt returns uppercase hex through toHex, while AESDecrypt
 * expects raw cipher bytes, so hex output must be turned back into bytes before it can be
 * decrypted.
 */
package cn.com.lorvenix.android.controller;

import cn.com.lorvenix.javacore.v11.interfaces.IAlgorithm;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmProxy implements IAlgorithm {

	/**
	 * Lookup table for appendHex: an index from 0 to 15 maps to one uppercase hex digit.
	 */
	private static final String HEX = "0123456789ABCDEF";

	/**
	 * Fixed 16-byte IV, one AES block, used by both CBC paths so that data from AESEncrypt
	 * decrypts with AESDecrypt under the same key; being a public static array, any change to it
	 * affects every later AES call.
	 */
	public static byte[] iv = { 0, '9', -97, '=', '\022', ']', -75, 'S', '\n',
			-75, -32, '\000', -42, -80, -12, 'Z' };

	private static void appendHex(StringBuffer sb, byte b) {
		// Masking with 0x0f after the shift drops sign-extended bits, so a negative byte such as
		// -1 gives index 15 twice and is written "FF".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	/**
	 * The first argument is the ciphertext and the second the raw key, whose length (16, 24 or 32
	 * bytes) selects the AES key size; doFinal throws on bad padding or a wrong key, which
	 * AESDecrypt turns into null.
	 */
	private static byte[] decrypt(byte[] seed, byte[] rawKey) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
		// The "BC" provider must be registered, otherwise getInstance throws
		// NoSuchProviderException.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
		return cipher.doFinal(seed);
	}

	private static byte[] encrypt(byte[] key, byte[] clear) throws Exception {

		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	private static byte[] getRawKey(byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");

		sr.setSeed(seed);

		kgen.init(256, sr);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}

	/**
	 * Bytes come from the platform default charset.
	 */
	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}

	public static String toHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		} else {
			// Capacity is two characters per byte; a null array gives "" rather than null.
			StringBuffer sb = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++)
				appendHex(sb, bytes[i]);

			return sb.toString();
		}
	}

	public String AESDecrypt(byte[] aesencryptedData, byte[] aesKey) {
		byte[] temp = null;
		try {
			temp = decrypt(aesencryptedData, aesKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Decoded with the platform default charset; null when decryption failed.
		return temp == null ? null : new String(temp);
	}

	public String AESEncrypt(byte[] predata, byte[] aesKey) {
		byte[] temp = null;
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");
			Cipher cipher = Cipher
					.getInstance("AES/CBC/PKCS7Padding", "BC");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
			temp = cipher.doFinal(predata);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Hex doubles the length: a 5-byte input pads to one 16-byte block and comes back as 32
		// hex characters.
		return temp == null ? null : toHex(temp);
	}

	public byte[] RSAEncrypt(byte[] content, byte[] modBytes, byte[] expBytes) {

		try {
			// new BigInteger(byte[]) reads big-endian two's complement, so a modulus whose top
			// byte has its high bit set needs a leading zero byte or it is read as a negative
			// number.
			RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(
					new BigInteger(modBytes), new BigInteger(expBytes));
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			RSAPublicKey pubKey = (RSAPublicKey) keyFactory
					.generatePublic(rsaPublicKeySpec);
			if (pubKey != null) {
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.ENCRYPT_MODE, pubKey);
				// PKCS#1 v1.5 padding limits content to the modulus size minus 11 bytes, e.g. 117
				// bytes for a 1024-bit key; longer input throws and the method returns null.
				return cipher.doFinal(content);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * encryptData is the signature and srcData the signed bytes; the result is false on a mismatch
	 * or any of the four caught exceptions, while other exceptions, such as a NullPointerException
	 * from null arrays, are not caught.
	 */
	public boolean RSASignatureVerify(byte[] encryptData, byte[] srcData,
			byte[] modBytes, byte[] expBytes) {
		boolean flag = false;
		try {

			Signature signature = Signature.getInstance("SHA1WithRSA");

			RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(
					new BigInteger(modBytes), new BigInteger(expBytes));

			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			RSAPublicKey pubKey = (RSAPublicKey) keyFactory
					.generatePublic(rsaPublicKeySpec);

			signature.initVerify(pubKey);
			signature.update(srcData);
			flag = signature.verify(encryptData);

		} catch (SignatureException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * Returns the 20-byte digest, or null only when SHA-1 is unavailable.
	 */
	public byte[] SHA_1(byte[] data) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(data);
			byte[] result = digest.digest();
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return null;

	}
}

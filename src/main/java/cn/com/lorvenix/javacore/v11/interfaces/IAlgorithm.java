/*
 * Declares platform-independent crypto hooks: SHA-1 hashing, RSA encryption and signature checking
 * from a modulus and exponent, and AES encryption and decryption that return Strings.
 */
package cn.com.lorvenix.javacore.v11.interfaces;

/**
 * @ClassName: IAlgorithm
 * @Description: 算法实现，与平台无关的插拔部分
 *
 */
public interface IAlgorithm {
	public byte[] SHA_1(byte[] input);
	public byte[] RSAEncrypt(byte[] input, byte[] public_modulus16, byte[] publix_exponent16);
	public String AESEncrypt(byte[] data, byte[] key16);
	public String AESDecrypt(byte[] data, byte[] key16);
	public boolean RSASignatureVerify(byte[] source, byte[] signature64,
			byte[] public_modulus16, byte[] publix_exponent16);
}

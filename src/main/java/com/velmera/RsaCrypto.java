/*
 * Wraps JCA RSA operations: chunked encryption and decryption with RSA/ECB/PKCS1Padding in both
 * key directions, MD5withRSA signing and verification, 2048-bit key generation, and hex
 * conversion. Key strings are decoded by CodecUtils into X.509 specs for public keys and PKCS#8
 * specs for private keys. Those are the formats getEncoded() produces for RSA keys, so output from
 * encodePublicKey and encodePrivateKey can be passed back in. Data encrypted with one key of a
 * pair is decrypted with the other: encryptByPrivateKey pairs with decryptByPublicKey, and
 * encryptByPublicKey with decryptByPrivateKey.
 */
package com.velmera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA安全编码组件
 */
public class RsaCrypto {
	/**
	 * Cipher Algorithm
	 */
	public static final String ALGORITHM_RSA = "RSA";
	/**
	 * Signature Algorithm
	 */
	public static final String SIGN_ALGORITHM = "MD5withRSA";

	//密钥
	private static final String PUBLIC_KEY_NAME = "RSAPublicKey";
	/**
	 * These two names are the keys of the map built by generateKeyPairs and read by
	 * encodePublicKey and encodePrivateKey.
	 */
	private static final String PRIVATE_KEY_NAME = "RSAPrivateKey";


	//加密/解密数据长度
	private static final int MAX_ENCRYPT_BLOCK_SIZE=117;
	private static final int MAX_DECRYPT_BLOCK_SIZE=128;

	/**
	 * 私钥加密
	 * @param  src  待加密参数
	 * @param  privateKey 私钥字符串
	 */
	public static byte[] encryptByPrivateKey(byte[] src,String privateKey)throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		//整个加密代码完全由jdk实现，并无其他特殊代码和api的引用
		byte[] decodePrivateKey = CodecUtils.decode(privateKey);
		// The key string must decode to a PKCS#8 private key, otherwise generatePrivate throws
		// InvalidKeySpecException.
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decodePrivateKey);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
		Key key = keyFactory.generatePrivate(keySpec);

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// 初始化
		cipher.init(Cipher.ENCRYPT_MODE, key);
		int inputLen = src.length;
		int offSet = 0;
		byte[] cache;
		int i = 0;
		// 转换数据
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Plaintext is cut into 117-byte pieces, the most PKCS#1 v1.5 padding allows for a
		// 1024-bit key (128 bytes minus 11 bytes of padding), and each piece is encrypted
		// separately. Example with a 2048-bit key: 300 bytes become pieces of 117, 117 and 66,
		// giving three 256-byte blocks, 768 bytes in all. An empty src skips the loop and yields
		// an empty array.
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > MAX_ENCRYPT_BLOCK_SIZE) {
				cache = cipher.doFinal(src, offSet, MAX_ENCRYPT_BLOCK_SIZE);
			} else {
				cache = cipher.doFinal(src, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			// offSet is recomputed from the piece count, so it always lands on a multiple of 117.
			offSet = i * MAX_ENCRYPT_BLOCK_SIZE;
		}
		byte[] return_text = out.toByteArray();
		out.close();
		return return_text;
	}


	/**
	 * 私钥加密
	 * @param  src  待加密参数
	 * @param  privateKey 私钥字符串
	 * @return 16进制密文
	 */
	public static String encryptByPrivateKey(String src, String privateKey)throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Encodes the text as UTF-8 and returns the cipher bytes as uppercase hex, the form that
		// decryptByPublicKey(String, String) reads back.
		return bytesToHex(encryptByPrivateKey(src.getBytes("UTF-8"),privateKey));
	}


	/**
	 * 公钥解密
	 * @param  src  待解密参数
	 * @param  publicKey 公钥字符串
	 */
	public static byte[] decryptByPublicKey(byte[] src,String publicKey)throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		byte[] decodePrivateKey = CodecUtils.decode(publicKey);
		// The key string must decode to an X.509 encoded public key.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodePrivateKey);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);

		Key p = keyFactory.generatePublic(keySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, p);
		// Ciphertext blocks are the modulus length in bytes, taken from the key itself: 256 for a
		// 2048-bit key.
		int blockSize = decryptBlockSize(p);
		int inputLen = src.length;
		int offSet = 0;
		byte[] cache;
		int i = 0;
		// 对数据分段解密
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each modulus-length block is decrypted on its own, and the recovered pieces are
		// concatenated in order.
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > blockSize) {
				cache = cipher.doFinal(src, offSet, blockSize);
			} else {
				cache = cipher.doFinal(src, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * blockSize;
		}
		byte[] out_bytes = out.toByteArray();
		out.close();
		return out_bytes;

	}


	/**
	 * 私钥解密
	 * @param  src  待解密参数
	 * @param  privateKey 私钥字符串
	 */
	public static byte[] decryptByPrivateKey(byte[] src, String privateKey)throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		//整个加密代码完全由jdk实现，并无其他特殊代码和api的引用
		byte[] decodePrivateKey = CodecUtils.decode(privateKey);
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decodePrivateKey);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
		// 生成私钥
		Key privateKey_ = keyFactory.generatePrivate(keySpec);
		// 数据解密
		Cipher cipher =  Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey_);
		// Uses the same block-by-block scheme as decryptByPublicKey, with the block size taken
		// from the private key's modulus.
		int blockSize = decryptBlockSize(privateKey_);
		int inputLen = src.length;
		int offSet = 0;
		byte[] cache;
		int i = 0;
		// 对数据分段解密
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > blockSize) {
				cache = cipher.doFinal(src, offSet, blockSize);
			} else {
				cache = cipher.doFinal(src, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * blockSize;
		}
		byte[] out_bytes = out.toByteArray();
		out.close();
		return out_bytes;
	}


	/**
	 * 公钥加密
	 * @param  src  待加密参数
	 * @param  publicKey 公钥字符串
	 */
	public static byte[] encryptByPublicKey(byte[] src, String publicKey)throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] decodePublicKey = CodecUtils.decode(publicKey);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodePublicKey);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
		Key key = keyFactory.generatePublic(keySpec);

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		int inputLen = src.length;
		int offSet = 0;
		byte[] cache;
		int i = 0;
		// 对数据分段加密
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Uses the same 117-byte chunking as encryptByPrivateKey; each piece yields one
		// modulus-length block.
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > MAX_ENCRYPT_BLOCK_SIZE) {
				cache = cipher.doFinal(src, offSet, MAX_ENCRYPT_BLOCK_SIZE);
			} else {
				cache = cipher.doFinal(src, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * MAX_ENCRYPT_BLOCK_SIZE;
		}
		byte[] out_bytes = out.toByteArray();
		out.close();
		return out_bytes;
	}


	/**
	 * 字节数组转16进制字符串
	 */
	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		char[] hexDigits= "0123456789ABCDEF".toCharArray();
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			// Masking with 0xFF turns the signed byte into 0..255 before it is split into high and
			// low nibbles. For example, byte -1 becomes 255 and encodes as "FF", and 10 encodes as
			// "0A".
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexDigits[v >>> 4];
			hexChars[j * 2 + 1] = hexDigits[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * 16进制编码字符,转字节流
	 */
	public static byte[] hexToBytes(String hex) {
		if (hex == null) {
			return null;
		}
		int len = hex.length();
		if (len == 0) {
			return new byte[0];
		}
		// The length is halved with integer division, so an odd trailing character is ignored:
		// "3F4" yields the single byte 0x3F. Upper- and lowercase digits both parse, and any other
		// character makes parseInt throw NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			int begin = j * 2;
			// The byte cast keeps values above 127 as negative bytes, so "FF" becomes -1.
			bytes[j] = (byte) Integer.parseInt(hex.substring(begin, begin + 2), 16);
		}
		return bytes;
	}

	/**
	 * 解密
	 * @param data 待解密
	 * @param publicKey 公钥
	 * @return 解密后的数据
	 */
	public static String decryptByPublicKey(String data, String publicKey)throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Reverses encryptByPrivateKey(String, String): hex to bytes, decrypt, then decode as
		// UTF-8.
		byte[] result = decryptByPublicKey(hexToBytes(data), publicKey);
		return new String(result, "UTF-8");
	}

	/**
	 * 验证签名
	 * @param key 公钥
	 * @param sign 签名
	 * @return 是否验证成功
	 */
	public static boolean verify(byte[] msg, String key, String sign) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
		byte[] decodePrivateKey = CodecUtils.decode(key);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodePrivateKey);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
		PublicKey sMay = keyFactory.generatePublic(keySpec);
		Signature signature = Signature.getInstance(SIGN_ALGORITHM);
		signature.initVerify(sMay);
		signature.update(msg);
		// The signature string is decoded with CodecUtils, matching the CodecUtils.encode output
		// of sign().
		return signature.verify(CodecUtils.decode(sign));
	}

	/**
	 * sign
	 * @param privateKey 私钥
	 * @return 签名
	 */
	public static String sign(byte[] msg, String privateKey) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
		byte[] decodePrivateKey = CodecUtils.decode(privateKey);
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decodePrivateKey);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
		PrivateKey sMay = keyFactory.generatePrivate(keySpec);
		Signature signature = Signature.getInstance(SIGN_ALGORITHM);
		signature.initSign(sMay);
		signature.update(msg);
		// The raw signature is as long as the modulus, 256 bytes for a 2048-bit key, and is
		// returned encoded by CodecUtils.
		return CodecUtils.encode(signature.sign());
	}

	private static int decryptBlockSize(Key key) {
		// Rounds the modulus bit length up to whole bytes: 2048 bits give (2048+7)/8 = 256, and a
		// 1023-bit modulus still gives 128. A key that is not an RSAKey throws ClassCastException.
		return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
	}

	/**
	 * 生成密钥
	 */
	public static Map<String, Object> generateKeyPairs() throws NoSuchAlgorithmException {

		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(ALGORITHM_RSA);
		//初始化密钥
		//参数1: 密钥长度(位)
		keyPairGen.initialize(2048);

		KeyPair keyPair = keyPairGen.generateKeyPair(); //密钥对
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic(); //公钥
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate(); //私钥
		// The map holds the key objects themselves, not strings. Pass it to encodePublicKey and
		// encodePrivateKey to get the string form the other methods accept.
		Map<String, Object> keyMap = new HashMap<String, Object>(2); //公钥,私钥
		keyMap.put(PUBLIC_KEY_NAME, publicKey); //公钥
		keyMap.put(PRIVATE_KEY_NAME, privateKey); //私钥
		return keyMap;
	}

	public static String encodePublicKey(Map<String, Object> publicKey) {
		// Expects a map from generateKeyPairs. Without this entry, key is null and getEncoded
		// throws NullPointerException.
		Key key = (Key) publicKey.get(PUBLIC_KEY_NAME);
		return CodecUtils.encode(key.getEncoded());
	}



	public static String encodePrivateKey(Map<String, Object> privateKey) {
		Key key = (Key) privateKey.get(PRIVATE_KEY_NAME);
		return CodecUtils.encode(key.getEncoded());
	}

}

/*
 * Wraps RSA with Base64 text on both sides. genKey makes a key pair as Base64 strings, encrypt
 * uses the private half, and decrypt uses the matching public half to reverse it. Before
 * encryption the UTF-8 bytes of the source are Base64-encoded once more, and decrypt removes that
 * extra layer after deciphering, so the two methods only work as a pair. Both return null when
 * either argument is null, and every crypto or encoding exception reaches the caller.
 */
package com.valvivo.framework.lic;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EncrypRSA {

	/**
	 * The key text must be Base64 of a PKCS#8 private key. RSA enciphers a single block, so input
	 * too long for the key size fails in doFinal with IllegalBlockSizeException. The inner Base64
	 * step grows the source by about a third (every 3 bytes become 4) before that limit applies.
	 */
	protected String encrypt(String privateKey,String src) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, UnsupportedEncodingException {
		if (privateKey != null && src != null) {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey.getBytes("utf-8")));
			PrivateKey key = keyFactory.generatePrivate(privateKeySpec);
			Cipher cipher = Cipher.getInstance("RSA");

			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] resultBytes = cipher.doFinal(Base64.getEncoder().encode(src.getBytes("utf-8")));
			String result = Base64.getEncoder().encodeToString(resultBytes);

			return result;
		}
		return null;

	}

	protected String decrypt(String publicKey,String src) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
			InvalidKeyException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
		if (publicKey != null && src != null) {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// The key text must be Base64 of an X.509 public key; the cast holds because the
			// factory was requested for RSA.
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey.getBytes("utf-8")));
			RSAPublicKey key = (RSAPublicKey) keyFactory.generatePublic(keySpec);

			Cipher cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// Two Base64 decodes happen here: this outer one turns the stored text into cipher
			// bytes, and the one after doFinal turns the deciphered bytes back into the original
			// UTF-8 text.
			byte[] bb = Base64.getDecoder().decode(src);
			byte[] resultBytes = cipher.doFinal(bb);
			String re = new String(Base64.getDecoder().decode(resultBytes), "utf-8");
			return re;
		}
		return null;
	}
	
	
	protected Map<String,String> genKey() throws NoSuchAlgorithmException{
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
		// Uses a 1024-bit modulus. The map holds the X.509 public key under "public" and the
		// PKCS#8 private key under "private", as Base64 text that encrypt and decrypt accept
		// directly.
		keyPairGen.initialize(1024);
		KeyPair keyPair = keyPairGen.generateKeyPair();
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		Map<String,String> result = new HashMap<>();
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKey.getEncoded());
		PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
		result.put("public", Base64.getEncoder().encodeToString(x509EncodedKeySpec.getEncoded()));
		result.put("private", Base64.getEncoder().encodeToString(pkcs8EncodedKeySpec.getEncoded()));
		return result;
	}
	

	public static void main(String[] args) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException, IOException, InvalidKeySpecException, UnsupportedEncodingException {
	}

}

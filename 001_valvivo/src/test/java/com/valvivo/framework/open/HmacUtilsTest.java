/*
 * Builds signed requests for path /open/order and checks HmacUtils.validator against a SopApp's
 * HMAC key or RSA public key. The test makes the signatures itself with the JDK: HMAC-SHA256 in
 * Base64 for the key path, and hex of the RSA-encrypted MD5 digest for the public-key path. A
 * wrong signature answers false, while a signature that can't be decrypted, or a blank key, throws
 * SopException with code 002.
 */
package com.valvivo.framework.open;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Signed open-API requests: HMAC-SHA256 with the app's key, or an RSA-encrypted MD5 checked with
 * its public key, both over "path?k=v&..." with the parameters sorted by name.
 */
class HmacUtilsTest {

    HmacUtils utils = new HmacUtils();

    /**
     * A LinkedHashMap keeps the given, unsorted order, so a passing check shows the validator
     * sorts the names itself.
     */
    static Param param(String... pairs) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        Param param = new Param();
        param.setPath("/open/order");
        param.setParams(params);
        return param;
    }

    static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void hmacSignatureOverSortedParameters() throws Exception {
        SopApp app = new SopApp();
        app.setHwsKey("k3y");
        // Given as zone, amount, id, the names sort to amount, id, zone, giving
        // /open/order?amount=5&id=12&zone=eu as the signed text.
        Param param = param("zone", "eu", "amount", "5", "id", "12");
        param.setHmac(hmac("k3y", "/open/order?amount=5&id=12&zone=eu"));
        assertTrue(utils.validator(param, app));

        // The same text signed with another key answers false, not an exception.
        param.setHmac(hmac("other", "/open/order?amount=5&id=12&zone=eu"));
        assertFalse(utils.validator(param, app));
    }

    @Test
    void rsaSignatureIsCheckedWithThePublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        SopApp app = new SopApp();
        app.setPublicKey(Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        MessageDigest md5 = MessageDigest.getInstance("MD5");

        // The rsa parameter is part of the sorted, signed text like any other.
        Param param = param("rsa", "true", "id", "12");
        param.setHmac(Hex.encodeHexString(cipher.doFinal(md5.digest("/open/order?id=12&rsa=true".getBytes(StandardCharsets.UTF_8)))));
        assertTrue(utils.validator(param, app));

        // A digest of different text decrypts but doesn't match, so the answer is false.
        param.setHmac(Hex.encodeHexString(cipher.doFinal(md5.digest("/open/order?id=13&rsa=true".getBytes(StandardCharsets.UTF_8)))));
        assertFalse(utils.validator(param, app));

        // Encrypting with a private key from another pair makes decryption fail, reported as
        // SopException code 002; a blank public key gives the same code.
        KeyPair otherPair = generator.generateKeyPair();
        cipher.init(Cipher.ENCRYPT_MODE, otherPair.getPrivate());
        param.setHmac(Hex.encodeHexString(cipher.doFinal(md5.digest("/open/order?id=12&rsa=true".getBytes(StandardCharsets.UTF_8)))));
        assertEquals("002", assertThrows(SopException.class, () -> utils.validator(param, app)).getCode());

        app.setPublicKey(" ");
        assertEquals("002", assertThrows(SopException.class, () -> utils.validator(param, app)).getCode());
    }
}

/*
 * Round-trips text through EncrypRSA with a fresh 1024-bit RSA key pair, checks the null and
 * wrong-key answers, and confirms LicenceManager.isValid answers false in the test environment.
 */
package com.valvivo.framework.lic;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.BadPaddingException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * EncrypRSA encrypts with a PKCS#8 private key and decrypts with the X.509 public key; without an
 * app.lic the licence is not valid.
 */
class LicenceTest {

    /**
     * Returns Base64 text of a new pair: index 0 holds the PKCS#8 private key, index 1 the X.509
     * public key.
     */
    static String[] keys(KeyPairGenerator generator) {
        KeyPair pair = generator.generateKeyPair();
        return new String[]{Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()),
                Base64.getEncoder().encodeToString(pair.getPublic().getEncoded())};
    }

    @Test
    void encryptedTextComesBackWithThePublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        String[] keys = keys(generator);
        EncrypRSA rsa = new EncrypRSA();
        // The non-ASCII characters check that multi-byte text survives the round trip.
        String text = "round trip 广州";

        String secret = rsa.encrypt(keys[0], text);
        assertNotEquals(text, secret);
        assertEquals(text, rsa.decrypt(keys[1], secret));

        // A public key from a different pair fails with BadPaddingException instead of returning
        // wrong text; a null key or null text yields null.
        assertThrows(BadPaddingException.class, () -> rsa.decrypt(keys(generator)[1], secret));
        assertNull(rsa.encrypt(null, text));
        assertNull(rsa.decrypt(keys[1], null));
    }

    @Test
    void noLicenceFileIsNotValid() {
        assertFalse(LicenceManager.isValid());
    }
}

/*
 * Returns the 16-byte MD5 digest of the given bytes, throwing if MD5 is unavailable.
 */
package com.valvivo.framework.open.coder;

import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class Coder {

    public static byte[] encryptMD5(byte[] data) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        return md5.digest(data);
    }
}

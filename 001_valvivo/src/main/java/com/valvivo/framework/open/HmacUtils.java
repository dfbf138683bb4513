/*
 * Checks a request signature against the calling app's keys, in one of two modes. When the request
 * parameter "rsa" is "true", the hex hmac is decrypted with the app's public key and compared with
 * an MD5 digest of the canonical string. Otherwise an HmacSHA256 of the canonical string, keyed
 * with the app's HWS key, is compared with the Base64-decoded hmac. Both modes sign the same text
 * from sortedString, so client and server must build it identically.
 */
package com.valvivo.framework.open;

import com.valvivo.framework.open.coder.Coder;
import com.valvivo.framework.open.coder.RSACoder;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 生成与校验逻辑
 */
public class HmacUtils {
	private static Log log = LogFactory.getLog(HmacUtils.class);

    public static final String UTF_8 = "utf-8";
    private static final String HMAC_SHA256_ALGORITHM = "HmacSHA256";

    protected boolean validator(Param param, SopApp user)
            throws UnsupportedEncodingException {
        String hmac = param.getHmac();
        String rsa  = (String) param.getParams().get("rsa");
        // Only the exact string "true" selects the RSA mode; any other value or a missing key
        // falls through to HMAC.
        if (rsa!=null&&rsa.equals("true")){
            try {
                byte[] hmacArray = Hex.decodeHex(hmac.toCharArray());
                String pk = user.getPublicKey();
                if(pk==null||pk.trim().length()==0){
                    // This exception is caught by the surrounding catch and rethrown as a new
                    // SopException with the same code.
                    throw new SopException("002");
                }
                // The decrypted bytes must equal the raw MD5 bytes of the canonical string, not a
                // hex or Base64 form of them.
                byte[] arr = RSACoder.decryptByPublicKey(hmacArray,pk);
                return Arrays.equals(arr,md5(param));
            } catch (Exception e){
                throw new SopException("002");
            }
        }

        // This line sits outside the try, so failures here are not turned into the "002" code.
        byte[] secretKeyBytes = user.getHwsKey().getBytes(UTF_8);
        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKeyBytes,
                HMAC_SHA256_ALGORITHM);
        try {
            Mac mac = Mac.getInstance(HMAC_SHA256_ALGORITHM);
            mac.init(secretKeySpec);
            byte data[] = sortedString(param).getBytes(UTF_8);
            byte[] arr = mac.doFinal(data);
            Base64 decoder = new Base64();
            // The hmac is trimmed first, so surrounding whitespace in the header or parameter does
            // not break decoding.
            byte[] carr = decoder.decode(hmac.trim());
            return Arrays.equals(arr,carr);
        } catch (Exception e) {
			e.printStackTrace();
            throw new SopException("002");
		}
    }

    protected byte[] md5(Param param){
        String ss = sortedString(param);
        try {
            return Coder.encryptMD5(ss.getBytes(UTF_8));
        } catch (Exception e){
            throw new SopException(e.getMessage());
        }
    }

    protected String sortedString(Param param){
        SortedMap<String, String> sortedParamMap = param.sortedMapped();
        // For path "/api/user" and a map iterating a=1 then b=2, the result is
        // "/api/user?a=1&b=2". An empty map gives "/api/user?".
        StringBuffer buffer = new StringBuffer(param.getPath()+"?");
        Iterator<Map.Entry<String, String>> iter = sortedParamMap.entrySet()
                .iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> kvpair = iter.next();
            buffer.append(kvpair.getKey());
            buffer.append("=");
            buffer.append(kvpair.getValue());
            // The ampersand goes only between pairs, so no trailing separator enters the signed
            // text.
            if (iter.hasNext()) {
                buffer.append("&");
            }
        }
        log.debug("sign string:"+buffer);
        return buffer.toString();
    }

}

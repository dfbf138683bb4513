package com.valvivo.api.utils;

public class SmsUtils {

    /**
     * The Redis key that holds the code sent to a phone.
     */
    public static String getKey(String phone) {
        return "sms:code:" + phone;
    }
}

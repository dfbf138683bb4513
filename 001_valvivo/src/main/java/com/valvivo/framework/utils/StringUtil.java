package com.valvivo.framework.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null or "" is empty; a blank string such as " " is not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Removes leading and trailing whitespace (Character.isWhitespace); null stays null.
     */
    public static String trimWhitespace(String str) {
        if (str == null) {
            return null;
        }
        int start = 0;
        int end = str.length();
        while (start < end && Character.isWhitespace(str.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(str.charAt(end - 1))) {
            end--;
        }
        return str.substring(start, end);
    }
}

package com.valvivo.framework.dao.sql;

import java.util.regex.Pattern;

/**
 * Finds the ":name" parameter markers of a condition; group(0) starts with the colon.
 */
public class ParamUtils {

    public static final Pattern pattern = Pattern.compile("(?<![:\\w]):[A-Za-z_]\\w*");

    /**
     * Finds the "${name}" column references of a condition; group(1) is the name.
     */
    public static final Pattern columnPattern = Pattern.compile("\\$\\{\\s*([\\w.]+)\\s*}");
}

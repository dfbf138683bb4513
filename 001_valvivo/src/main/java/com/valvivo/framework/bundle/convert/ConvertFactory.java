/*
 * Creates Converter instances by reflection from a fully qualified class name. An empty name gives
 * null, a name present in convertMap returns the stored converter, and any other name is loaded
 * and instantiated on each call.
 */
package com.valvivo.framework.bundle.convert;

import com.valvivo.framework.exception.BaseException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

public class ConvertFactory {
    private static Map<String, String> convertClassMap = new ConcurrentHashMap<String, String>();
    private static Map<String, Converter> convertMap = new ConcurrentHashMap<String, Converter>();

    public static Converter getConverter(String className) {
        // Null or empty names return null rather than raising an error.
        if (StringUtils.isEmpty(className))
            return null;

        if (convertMap.containsKey(className)) {
            return convertMap.get(className);
        }

        convertClassMap.put(className, className);

        if (!convertMap.containsKey(className)) {
            synchronized (ConvertFactory.class) {
                try {
                    // The class needs an accessible no-argument constructor; a missing class, a
                    // failing constructor or a failed cast is printed and rethrown as
                    // BaseException.
                    Class<? extends Converter> clazz = (Class<? extends Converter>) Class.forName(className);
                    return clazz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new BaseException(e);
                }
            }
        }
        return null;
    }
}

/*
 * Reads or writes a named property on either a Map, by key, or a bean, through the read and write
 * methods of Spring BeanUtils property descriptors. Validator uses getValue to fetch each field
 * before running its rules.
 */
package com.valvivo.framework.validator;

import com.valvivo.framework.exception.BaseException;

import java.lang.reflect.Method;
import java.util.Map;

import org.springframework.beans.BeanUtils;

public class ValueTools {
    /**
     * 获取对象属性
     * @param parent 对象
     * @param fieldName 字段名
     * @return 字段值
     */
    public static Object getValue(Object parent,String fieldName){
        // A missing map key simply yields null.
        if(parent instanceof Map){
            return ((Map) parent).get(fieldName);
        }
        Object value = null;
        // If the property or its getter is absent or the call fails, the exception is printed and
        // null is returned, which rules then see as an empty value.
        try{
            value = BeanUtils.getPropertyDescriptor(parent.getClass(),fieldName).getReadMethod().invoke(parent);
        }catch (Exception e){
        	e.printStackTrace();
        }
        return value;
    }

    public static void setValue(Object parent,String fieldName,Object fieldValue){
        if(parent instanceof Map){
            ((Map) parent).put(fieldName, fieldValue);
        } else {
            Method writeMethod = BeanUtils.getPropertyDescriptor(parent.getClass(),fieldName).getWriteMethod();
            // A property without a setter is skipped silently.
            if (writeMethod != null) {
                try {
                    writeMethod.invoke(parent, fieldValue);
                } catch (Exception e) {
                    // Setter failures are rethrown wrapped in BaseException.
                    throw new BaseException(e);
                }
            }
        }
    }
}

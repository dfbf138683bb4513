/*
 * Checks an SMS code for a record before it goes on. It reads the record's "phone", looks up the
 * stored code in Redis under SmsUtils.getKey(phone), and compares it case-insensitively with
 * "$smsCode" from the context. It throws BaseException("sms error") when the code is absent or
 * differs, and otherwise returns the value unchanged.
 */
package com.valvivo.api.convert;

import com.valvivo.api.utils.SmsUtils;
import com.valvivo.framework.bundle.convert.Converter;
import com.valvivo.framework.dao.BaseObject;
import com.valvivo.framework.exception.BaseException;

import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.core.StringRedisTemplate;

public class RegisterSetSmsValue implements Converter {
    @Override
    public Object convert(Map<String,Object> context, String name, Object value) {
        // The context must carry the Spring ApplicationContext under "_springCtx", and the value
        // must be a BaseObject.
        ApplicationContext spring = (ApplicationContext) context.get("_springCtx");
        StringRedisTemplate tpl = spring.getBean(StringRedisTemplate.class);

        String phone = (String) ((BaseObject)value).getValue("phone");
        String key = SmsUtils.getKey(phone);

        if(!tpl.hasKey(key)){
            throw  new BaseException("sms error");
        }

        String code = tpl.opsForValue().get(key);

        // The null check also covers a key that disappears between hasKey and get.
        if(code == null || !code.equalsIgnoreCase((String)context.get("$smsCode"))){
            throw  new BaseException("sms error");
        }

        return value;
    }
}

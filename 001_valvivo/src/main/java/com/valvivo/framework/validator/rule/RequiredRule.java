/*
 * A value fails only if it is null, or if it is a simple type per BeanUtils.isSimpleProperty and
 * StringUtil.isEmpty holds for its toString.
 */
package com.valvivo.framework.validator.rule;

import com.valvivo.framework.utils.StringUtil;
import com.valvivo.framework.validator.Error;

import org.springframework.beans.BeanUtils;

/**
 * 必填验证
 * 空值判断，其具体判断逻辑为：对象为空，字符串且为空。
 *   <br>默认错误码为REQUIRED，规则声明如{"passwd":"required"}。
 */
public class RequiredRule extends BaseRule {

    @Override
    protected String getDefaultErrorCode() {
        return "REQUIRED";
    }

    @Override
    public String getName() {
        return "required";
    }

    @Override
    public Error verify(Object value) {
        if (value==null){
            return createError(value);
        }
        // Non-simple values such as beans or collections pass whenever they are non-null, even if
        // they are empty.
        if (BeanUtils.isSimpleProperty(value.getClass())){
            if (StringUtil.isEmpty(value.toString()))
                return createError(value);
        }
        return null;
    }
}

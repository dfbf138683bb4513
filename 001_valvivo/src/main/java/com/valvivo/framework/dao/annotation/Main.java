/*
 * Field annotation kept at runtime, with a required alias and a condition that defaults to the
 * empty string.
 */
package com.valvivo.framework.dao.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Main {
    String alias();
    String condition() default "";
}

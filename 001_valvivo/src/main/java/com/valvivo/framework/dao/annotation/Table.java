/*
 * Class annotation kept at runtime with a required table name; the primary-key column name
 * defaults to id and the label to empty.
 */
package com.valvivo.framework.dao.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Table {
    String name();
    String pkColumnName() default "id";
    String label() default "";
}

/*
 * Field annotation kept at runtime that describes a relationship; every member is optional and the
 * string members default to empty.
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
public @interface Relationship {
    String alias() default "";
    /**
     * Defaults to ref, one of the two RelationshipType constants.
     */
    RelationshipType type() default RelationshipType.ref;
    String condition() default "";
    String targetId() default "";
    String sourceId() default "";
}

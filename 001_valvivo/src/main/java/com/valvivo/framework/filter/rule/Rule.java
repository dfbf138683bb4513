/*
 * One field transformation; wrap writes its result into the parent object.
 */
package com.valvivo.framework.filter.rule;

public interface Rule {
    void wrap();
}

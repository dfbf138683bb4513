/*
 * Something with an identifier and display text, which Table implements.
 */
package com.valvivo.framework.dao.model;

public interface DefineAble {

    String getId();

    String getDisplay();
}

/*
 * Contract for SQL fragments: append text and expose virtual columns and named parameters.
 */
package com.valvivo.framework.dao.sql;

import java.util.List;
import java.util.Map;

public interface SqlPart {


    void getSql(StringBuilder builder, Map<String, Object> params);

    List<VirtualColumn> getVirtualColumns();

    Map<String, ELValueVO> getParameters();
}

/*
 * Wraps another Select so that it counts rows: the inner SQL becomes a derived table aliased _cs_
 * under select count(*). Virtual columns and parameters pass through from the wrapped select.
 */
package com.valvivo.framework.dao.sql;

import java.util.List;
import java.util.Map;

public class CountSelect extends Select {

    public CountSelect(Select select) {
        this.select = select;
    }

    private Select select;

    @Override
    public List<VirtualColumn> getVirtualColumns() {
        return select.getVirtualColumns();
    }

    @Override
    public void getSql(StringBuilder builder, Map<String, Object> params) {
        builder.append("select count(*) from (");
        select.getSql(builder, params);
        builder.append(") _cs_");
    }

    @Override
    public Map<String, ELValueVO> getParameters() {
        return select.getParameters();
    }
}

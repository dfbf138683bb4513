/*
 * Wraps another Select so that it fetches one page. It appends a limit clause with two named
 * placeholders to the inner SQL, and getParameters supplies integer values for them alongside the
 * inner select's parameters. Page numbers start at 1.
 */
package com.valvivo.framework.dao.sql;

import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.SqlParameterValue;

public class PageSelect extends Select {

    private Select select;
    private int pageSize;
    private int pageNo;

    public PageSelect(Select select, int pageSize, int pageNo) {
        this.select = select;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

    @Override
    public void getSql(StringBuilder builder, Map<String, Object> params) {
        select.getSql(builder, params);
        // The offset-then-count limit form and these placeholder names must match the keys that
        // getParameters puts into the map.
        builder.append(" limit :_firstRecord_ , :_pageSize_");
    }

    @Override
    public List<VirtualColumn> getVirtualColumns() {
        return select.getVirtualColumns();
    }

    @Override
    public Map<String, ELValueVO> getParameters() {
        Map<String, ELValueVO> valueVOMap = select.getParameters();
        // A select without parameters still needs a map to carry the two paging values.
        if (valueVOMap == null) {
            valueVOMap = new HashMap<>();
        }
        Integer first = getFirst(pageSize, pageNo);
        ELValueVO fVO = new ELValueVO("_firstRecord_", first);
        fVO.setSqlValue(new SqlParameterValue(Types.INTEGER, first));
        valueVOMap.put("_firstRecord_", fVO);
        ELValueVO size = new ELValueVO("_pageSize_", pageSize);
        size.setSqlValue(new SqlParameterValue(Types.INTEGER, pageSize));
        valueVOMap.put("_pageSize_", size);
        return valueVOMap;
    }

    /**
     * Offset of the page's first row: pageNo 3 with pageSize 20 gives (3-1)*20 = 40, so the query
     * skips 40 rows and returns up to 20; pageNo 1 starts at 0.
     */
    public int getFirst(int pageSize, int pageNo) {
        return (pageNo - 1) * pageSize;
    }


    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Select getSelect() {
        return select;
    }

    public void setSelect(Select select) {
        this.select = select;
    }
}

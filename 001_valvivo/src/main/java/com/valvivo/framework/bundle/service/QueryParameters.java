/*
 * Mutable set of query options: page number and size, flags for counting, paging, fetching a
 * single row and including children, plus a Condition. Nothing here validates the values or ties
 * the flags to each other. Until a setter runs, each field keeps its Java default of 0, false or
 * null.
 */
package com.valvivo.framework.bundle.service;

import com.valvivo.framework.dao.sql.Condition;

/**
 * 查询参数
 */
public class QueryParameters {
    private int pageNo;
    private int pageSize;
    private boolean count;
    private boolean paged;
    private boolean fetchOne;
    private boolean withChildren;
    /**
     * Null until setQueryCondition is called.
     */
    private Condition queryCondition;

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

    public boolean isCount() {
        return count;
    }

    public void setCount(boolean count) {
        this.count = count;
    }

    public boolean isPaged() {
        return paged;
    }

    public void setPaged(boolean paged) {
        this.paged = paged;
    }

    public boolean isFetchOne() {
        return fetchOne;
    }

    public void setFetchOne(boolean fetchOne) {
        this.fetchOne = fetchOne;
    }

    public boolean isWithChildren() {
        return withChildren;
    }

    public void setWithChildren(boolean withChildren) {
        this.withChildren = withChildren;
    }

    public Condition getQueryCondition() {
        return queryCondition;
    }

    public void setQueryCondition(Condition queryCondition) {
        this.queryCondition = queryCondition;
    }
}

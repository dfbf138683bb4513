/*
 * Mutable page holder that CommonDAO.query(Page, Condition) fills in place, setting result to the
 * rows of the page and totalCount from a separate count.
 */
package com.valvivo.framework.dao;

import java.util.List;

/**
 * One page of a query; pageNo starts at 1 and totalCount counts every matching row.
 */
public class Page<T> {

    /**
     * Used as they are when the caller sets no paging: the first page, of 30 rows.
     */
    private int pageNo = 1;
    private int pageSize = 30;
    private long totalCount;
    private List<T> result;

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

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }
}

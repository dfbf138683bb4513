/*
 * Row of t_meta_bundle; when ClassTableFactory scans it, id becomes a LONG column and content, the
 * whole XML text, a STRING column.
 */
package com.valvivo.framework.model.table;

import com.valvivo.framework.dao.annotation.Table;

/**
 * Bundle定义，content为Bundles的XML
 */
@Table(name = "t_meta_bundle")
public class BundleInDb {
    private Long id;
    private String content;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

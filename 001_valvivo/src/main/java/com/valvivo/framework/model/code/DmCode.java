/*
 * Code-table row for t_dm_code; when ClassTableFactory scans its package, id becomes a LONG column
 * and code and name become STRING columns, each named like its field.
 */
package com.valvivo.framework.model.code;

import com.valvivo.framework.dao.annotation.Table;

/**
 * 代码表
 */
@Table(name = "t_dm_code")
public class DmCode {
    private Long id;
    private String code;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

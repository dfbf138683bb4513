/*
 * Builds the table map from a list of table models: init copies each model into a Table keyed by
 * its id, then processExt, which needs every table already in the map, merges inherited columns
 * and primary keys and fills in missing column names. refresh simply repeats both steps from the
 * same list.
 */
package com.valvivo.framework.dao.annotation.factory.impl;

import com.valvivo.framework.dao.TableFactory;
import com.valvivo.framework.dao.model.Table;
import com.valvivo.framework.utils.StringUtil;
import com.valvivo.model.table.Column;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables from a given list of models, keyed by id.
 */
public class StaticTableFactory implements TableFactory {

    protected Map<String, Table> tableMap = new HashMap<>();

    /**
     * Shared with subclasses, which may refill it before init runs.
     */
    protected List<com.valvivo.model.table.Table> tables;

    public StaticTableFactory(List<com.valvivo.model.table.Table> tables) {
        this.tables = tables;
    }

    public void init() {
        tableMap.clear();
        for (com.valvivo.model.table.Table t : tables) {
            Table table = new Table();
            table.setId(t.getId());
            table.setTableName(t.getTableName());
            table.setLabel(t.getLabel());
            table.setPkColumn(t.getPkColumn());
            table.setView(t.isView());
            table.setVirtual(t.isVirtual());
            table.setExtends(t.getExtends());
            table.setDisplay(t.getDisplay());
            // The Column objects themselves are shared with the model, so processExt's column-name
            // defaults change the models too.
            table.getColumn().addAll(t.getColumn());
            // A repeated id keeps only the later table.
            tableMap.put(table.getId(), table);
        }
        processExt();
    }

    /**
     * A table that extends another takes the columns it lacks and, when unset, its primary key.
     * Columns without a column name take their name.
     */
    protected void processExt() {
        for (Table table : tableMap.values()) {
            // Follows the extends chain upward, nearest base first, ending at a missing base or at
            // one that leads back to the table itself; with C extends B extends A, B's columns are
            // added before A's.
            for (Table base = tableMap.get(table.getExtends()); base != null && base != table; base = tableMap.get(base.getExtends())) {
                List<Column> inherited = new ArrayList<>();
                for (Column c : base.getColumn()) {
                    // Matched by model name, so a column the table already owns or took from a
                    // nearer base wins.
                    if (table.getColumn().stream().noneMatch(own -> own.getName().equals(c.getName()))) {
                        inherited.add(c);
                    }
                }
                table.getColumn().addAll(inherited);
                if (StringUtil.isEmpty(table.getPkColumn())) {
                    // The primary key comes from the first base along the chain that has one.
                    table.setPkColumn(base.getPkColumn());
                }
            }
            for (Column c : table.getColumn()) {
                if (StringUtil.isEmpty(c.getColumnName())) {
                    c.setColumnName(c.getName());
                }
            }
        }
    }

    @Override
    public boolean contain(String name) {
        return tableMap.containsKey(name);
    }

    @Override
    public Table getTable(String name) {
        return tableMap.get(name);
    }

    @Override
    public Map<String, Table> getTableMap() {
        return tableMap;
    }

    @Override
    public void refresh() {
        init();
    }
}

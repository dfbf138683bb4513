/*
 * Applies JSON rule sets through DataFilter.getValue to a BaseObject built from dotted paths and
 * to a bean, checking that rules change the value in place.
 */
package com.valvivo.framework.filter;

import com.valvivo.framework.dao.BaseObject;
import com.valvivo.framework.model.code.DmCode;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * DataFilter rules as a bundle's data role applies them to a query result.
 */
class DataFilterTest {

    /**
     * Dotted keys build nested BaseObjects: o holds title, amount and owner, and owner holds
     * password and nick.
     */
    static BaseObject row() {
        BaseObject row = new BaseObject();
        row.setValue("o.title", "pen");
        row.setValue("o.amount", 5);
        row.setValue("o.owner.password", "secret");
        row.setValue("o.owner.nick", "ann");
        row.setValue("c.name", "bob");
        return row;
    }

    @Test
    void exceptFormatAndNestedRulesRewriteTheResult() {
        BaseObject row = row();
        // except sets a value to null but keeps its key; each format rule appends two dashes, as
        // pen-- and the two-rule ann---- show; nested_object applies its rules one level down.
        Object filtered = new DataFilter("{\"o\":{\"nested_object\":{\"amount\":{\"except\":true},\"title\":{\"format\":\"%s\"},"
                + "\"owner\":{\"nested_object\":{\"password\":{\"except\":true},\"nick\":[{\"format\":true},{\"format\":true}]}}}},"
                + "\"c\":{\"except\":true}}").getValue(row);
        assertSame(row, filtered);
        assertTrue(row.containsKey("c"));
        assertNull(row.get("c"));
        assertTrue(((BaseObject) row.get("o")).containsKey("amount"));
        assertNull(row.getValue("o.amount"));
        assertEquals("pen--", row.getValue("o.title"));
        assertNull(row.getValue("o.owner.password"));
        assertEquals("ann----", row.getValue("o.owner.nick"));
    }

    @Test
    void emptyAndUnknownRulesLeaveValuesAloneAndRulesRunInOrder() {
        BaseObject row = row();
        assertSame(row, new DataFilter("").getValue(row));
        assertNull(new DataFilter("{\"c\":{\"except\":true}}").getValue(null));
        // An unknown rule name and a rule given as a bare string both leave the row equal to a
        // fresh one.
        new DataFilter("{\"c\":{\"hide\":true},\"o\":\"except\"}").getValue(row);
        assertEquals(row(), row);

        // Rule names match in any case and a list runs in order: o becomes null first, then format
        // turns it into null--.
        new DataFilter("{\"o\":[{\"EXCEPT\":true},{\"Format\":true}]}").getValue(row);
        assertEquals("null--", row.get("o"));

        DmCode bean = new DmCode();
        bean.setName("Red");
        new DataFilter("{\"name\":{\"format\":true}}").getValue(bean);
        assertEquals("Red--", bean.getName());
    }
}

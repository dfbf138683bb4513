/*
 * Builds the DmCode table and entity factories by package scan, generates the schema, stores two
 * codes through a CommonDAO, and checks that a CodeCache on the same data source answers by code.
 * Unknown codes and null keys get different answers, and a code already loaded is still answered
 * after its row is deleted.
 */
package com.valvivo.framework.dao.code;

import com.valvivo.common.service.SchemaGenerator;
import com.valvivo.framework.TestDb;
import com.valvivo.framework.dao.CommonDAO;
import com.valvivo.framework.dao.DaoFactoryImpl;
import com.valvivo.framework.dao.annotation.factory.impl.ClassEntityFactory;
import com.valvivo.framework.dao.annotation.factory.impl.ClassTableFactory;
import com.valvivo.framework.dao.sql.Condition;
import com.valvivo.framework.model.code.DmCode;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * CodeCache finds the DmCode rows stored through the class-scanned DAO.
 */
class CodeCacheTest {

    @Test
    void findsStoredCodesAndAnswersUnknownAndNull() {
        // The table factory must be initialized before the schema is generated and before the
        // entity factory that is given it runs init.
        ClassTableFactory tables = new ClassTableFactory();
        tables.setScanPackage("com.valvivo.framework.model.code");
        tables.init();
        new SchemaGenerator(TestDb.dataSource()).create(tables);
        ClassEntityFactory entities = new ClassEntityFactory();
        entities.setTableFactory(tables);
        entities.setScanPackage("com.valvivo.framework.model.code");
        entities.init();
        CommonDAO<DmCode> dao = new DaoFactoryImpl(entities, TestDb.dataSource()).getDAO(DmCode.class);
        // Clears only codes with the cc_ prefix, so reruns start from the same two rows and other
        // codes stay.
        dao.delete(new Condition("${code} like 'cc_%'"));
        for (String[] pair : new String[][]{{"cc_red", "Red"}, {"cc_blue", "Blue"}}) {
            DmCode code = new DmCode();
            code.setCode(pair[0]);
            code.setName(pair[1]);
            dao.insert(code);
        }

        CodeCache cache = new CodeCache(TestDb.dataSource());
        assertEquals("Red", cache.getDmCode("cc_red").getName());
        assertEquals("Blue", cache.getDmCode("cc_blue").getName());

        // An unknown code yields an empty DmCode rather than null; only a null key yields null.
        DmCode unknown = cache.getDmCode("cc_none");
        assertNotNull(unknown);
        assertNull(unknown.getCode());
        assertNull(cache.getDmCode(null));

        // A loaded code is served from the cache, not read again.
        dao.delete(new Condition("${code} like 'cc_%'"));
        assertEquals("Red", cache.getDmCode("cc_red").getName());
    }
}

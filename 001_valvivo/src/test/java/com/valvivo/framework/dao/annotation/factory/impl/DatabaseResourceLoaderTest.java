/*
 * Writes table, entity and bundle models read from XML under /dbm/ into the database, then builds
 * a DatabaseResourceLoader on the same data source and sends requests through its BundleFactory.
 * Each test starts from freshly dropped and regenerated tables, an emptied and refilled model
 * store, and one extra bundle row with blank content. The second test removes the stored models
 * and reloads, so the loader's tables and bundles follow the rows rather than what it first
 * loaded.
 */
package com.valvivo.framework.dao.annotation.factory.impl;

import com.valvivo.common.service.SchemaGenerator;
import com.valvivo.framework.TestDb;
import com.valvivo.framework.bundle.BundleFactory;
import com.valvivo.framework.bundle.BundleInDBLoader;
import com.valvivo.framework.dao.BaseObject;
import com.valvivo.framework.exception.BaseException;
import com.valvivo.model.bundle.Bundles;
import com.valvivo.model.entity.Entities;
import com.valvivo.model.factory.ModelReaderWriter;
import com.valvivo.model.table.Tables;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Tables, entities and bundles stored by DatabaseResourcePersistence, read back by
 * DatabaseResourceLoader and served by its BundleFactory and by BundleInDBLoader.
 */
class DatabaseResourceLoaderTest {

    static JdbcTemplate jdbc = new JdbcTemplate(TestDb.dataSource());
    DatabaseResourcePersistence persistence = new DatabaseResourcePersistence(TestDb.dataSource());

    static <T> T read(Class<T> type, String file) {
        return new ModelReaderWriter<>(type, DatabaseResourceLoaderTest.class.getResourceAsStream("/dbm/" + file)).read();
    }

    /**
     * Takes alternating names and values; an odd count throws ArrayIndexOutOfBoundsException on
     * the last name.
     */
    static Map<String, Object> params(String... pairs) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    @BeforeEach
    void store() {
        for (String table : new String[]{"t_dbm_note", "t_dbm_tag", "t_dbm_note_view"}) {
            jdbc.execute("drop table if exists " + table);
        }
        // Dropping and regenerating before removeAll and persistence means every test sees empty
        // note and tag tables whatever an earlier run left behind.
        new SchemaGenerator(TestDb.dataSource()).create(persistence.getEntityFactory().getTableFactory());
        persistence.removeAll();
        persistence.persistence(read(Tables.class, "tables.xml"), read(Entities.class, "entities.xml"), read(Bundles.class, "bundles.xml"));
        // A bundle row without content is a harmless slip: reload skips it.
        jdbc.update("insert into t_meta_bundle(id, content) values (1, ' ')");
    }

    @Test
    void storedModelsServeBundles() {
        DatabaseResourceLoader loader = new DatabaseResourceLoader(TestDb.dataSource());
        BundleFactory factory = loader.getBundleFactory();

        // The JSON body goes under the "$dbmNote" parameter; tagId 7 lands in the tag_id column,
        // which the next line reads back using the id from the returned object.
        Map<String, Object> posted = factory.execute("dbm", "notes", params("_method", "post", "$dbmNote", "{\"title\":\"open\",\"done\":false,\"tagId\":7}"));
        assertEquals(true, posted.get("success"));
        Object id = ((BaseObject) posted.get("result")).get("id");
        assertEquals(7L, jdbc.queryForObject("select tag_id from t_dbm_note where id = ?", Long.class, id));
        factory.execute("dbm", "notes", params("_method", "post", "$dbmNote", "{\"title\":\"closed\",\"done\":true}"));
        // A JSON true is stored as 1 in the done column.
        assertEquals(1, jdbc.queryForObject("select done from t_dbm_note where title = 'closed'", Integer.class));
        // The byTag query below joins notes to this tag named work, and only the note posted with
        // tagId 7 refers to it.
        jdbc.update("insert into t_dbm_tag(id, name) values (7, 'work')");

        // The byTitle condition yields a single BaseObject, while byTag below yields a list even
        // when one row matches.
        BaseObject one = (BaseObject) factory.execute("dbm", "notes", params("_method", "get", "_cnd", "byTitle", "title", "closed")).get("result");
        assertEquals(true, one.get("done"));

        List<?> open = (List<?>) factory.execute("dbm", "openNotes", params("_method", "get", "_cnd", "byTag", "tag", "work")).get("result");
        assertEquals(1, open.size());
        assertEquals("open", ((BaseObject) open.get(0)).getValue("n.title"));
        assertEquals("work", ((BaseObject) open.get(0)).getValue("t.name"));

        // Serving openNotes leaves no t_dbm_note_view table in the current schema.
        assertEquals(0, jdbc.queryForObject("select count(*) from information_schema.tables where table_schema = database() and table_name = 't_dbm_note_view'", Integer.class));

        BundleInDBLoader bundleLoader = new BundleInDBLoader();
        bundleLoader.setDatabaseResourceLoader(loader);
        // Two bundles come back, one per stored bundle id, compared by the first bundle entry's id
        // after sorting.
        assertEquals(List.of("dbm", "dbmOther"), bundleLoader.getBundles().stream()
                .map(b -> b.getBundle().get(0).getId()).sorted().collect(Collectors.toList()));
    }

    @Test
    void reloadFollowsTheStoredRows() {
        DatabaseResourceLoader loader = new DatabaseResourceLoader(TestDb.dataSource());
        // A resource the stored bundles don't define raises BaseException rather than an empty
        // result.
        assertThrows(BaseException.class, () -> loader.getBundleFactory().execute("dbm", "unknown", params("_method", "get")));
        BundleInDBLoader bundleLoader = new BundleInDBLoader();
        bundleLoader.setDatabaseResourceLoader(loader);

        // removeAll also clears the blank bundle row inserted in store, as the empty bundle list
        // shows; reload rebuilds from nothing, so the table map empties and the formerly served
        // notes resource now throws.
        persistence.removeAll();
        loader.reload();
        assertTrue(bundleLoader.getBundles().isEmpty());
        assertTrue(loader.getTableMap().isEmpty());
        assertThrows(BaseException.class, () -> loader.getBundleFactory().execute("dbm", "notes", params("_method", "get")));
    }
}

/*
 * Checks that SchemaGenerator creates database tables from a table factory's definitions, and
 * reads the result back from information_schema. One test scans Java classes with
 * ClassTableFactory. The other loads an XML model through ModelReaderWriter into
 * StaticTableFactory. Each test drops its tables first, calls init before create, and compares a
 * sorted name-to-type map against an expected string. The XML test also calls create a second time
 * to show that an existing table and its rows stay untouched.
 */
package com.valvivo.common.service;

import com.valvivo.framework.TestDb;
import com.valvivo.framework.dao.annotation.factory.impl.ClassTableFactory;
import com.valvivo.framework.dao.annotation.factory.impl.StaticTableFactory;
import com.valvivo.model.factory.ModelReaderWriter;
import com.valvivo.model.table.Tables;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * SchemaGenerator creates the missing tables of a class-scanned and of an XML table factory.
 */
class SchemaGeneratorTest {

    static JdbcTemplate jdbc = new JdbcTemplate(TestDb.dataSource());
    SchemaGenerator generator = new SchemaGenerator(TestDb.dataSource());

    /** column name -> type (with " PRI" for the primary key) of a table, sorted by name. */
    static Map<String, String> columns(String table) {
        // Takes the full column_type only for varchar and decimal, so the expected strings read
        // "varchar(50)" and "decimal(10,2)" while other types stay bare, such as "bigint" or
        // "int".
        List<Map<String, Object>> rows = jdbc.queryForList("select column_name n, if(data_type in ('varchar', 'decimal'), column_type, data_type) t, column_key k "
                + "from information_schema.columns "
                + "where table_schema = database() and table_name = ? order by ordinal_position", table);
        // The TreeMap orders entries by column name, which makes toString stable to compare; a
        // primary key column such as id becomes "bigint PRI", and the merge function keeps the
        // first value if a name repeats.
        return rows.stream().collect(Collectors.toMap(r -> (String) r.get("n"),
                r -> r.get("t") + ("PRI".equals(r.get("k")) ? " PRI" : ""), (a, b) -> a, TreeMap::new));
    }

    @Test
    void createsClassScannedTables() {
        String[] names = {"t_meta_table", "t_meta_table_column", "t_meta_entity", "t_meta_entity_rel", "t_meta_bundle"};
        for (String name : names) {
            jdbc.execute("drop table if exists " + name);
        }
        ClassTableFactory factory = new ClassTableFactory();
        factory.setScanPackage("com.valvivo.framework.model.table");
        factory.init();
        generator.create(factory);

        for (String name : names) {
            // Every scanned table must come out with a bigint primary key named id; the table name
            // is the assertion message.
            assertEquals("bigint PRI", columns(name).get("id"), name);
        }
        // Besides the class's own fields, the table gets _create and _update datetime columns,
        // which the XML test expects on its tables too.
        assertEquals("{_create=datetime, _update=datetime, codeNumber=longtext, columnName=longtext, columnType=longtext, dateFormat=longtext, "
                + "id=bigint PRI, label=longtext, length=int, name=longtext, nullable=int, precision=int, scale=int, tableId=bigint, unique=int}",
                columns("t_meta_table_column").toString());
    }

    @Test
    void createsXmlTablesWithBaseColumnsAndSkipsViews() {
        for (String name : new String[]{"t_sg_base", "t_sg_child", "t_sg_view", "t_sg_virtual"}) {
            jdbc.execute("drop table if exists " + name);
        }
        // read returns null if the resource is missing, and the next line then fails on getTable.
        Tables tables = new ModelReaderWriter<>(Tables.class, getClass().getResourceAsStream("/schema/tables.xml")).read();
        StaticTableFactory factory = new StaticTableFactory(tables.getTable());
        factory.init();
        generator.create(factory);

        // The child is expected to hold the base table's id and name plus its own amount, flag and
        // note.
        assertEquals("{_create=datetime, _update=datetime, amount=decimal(10,2), flag=int, id=bigint PRI, name=varchar(50), note=longtext}",
                columns("t_sg_child").toString());
        assertEquals("{_create=datetime, _update=datetime, id=bigint PRI, name=varchar(50)}", columns("t_sg_base").toString());
        // An empty map means no table of that name exists, so the view and virtual definitions
        // produced nothing.
        assertEquals(Map.of(), columns("t_sg_view"));
        assertEquals(Map.of(), columns("t_sg_virtual"));

        // An existing table is left as it is.
        jdbc.update("insert into t_sg_base(id, name) values (1, 'kept')");
        // A second create must neither drop nor rebuild t_sg_base; the row inserted just before
        // survives with its value.
        generator.create(factory);
        assertEquals("kept", jdbc.queryForObject("select name from t_sg_base", String.class));
    }
}

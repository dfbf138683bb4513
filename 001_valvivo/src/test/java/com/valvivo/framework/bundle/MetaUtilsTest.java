/*
 * Describes app "mockapp" wholly through rows in the t_config_* and permission tables, then checks
 * two readers of those rows. rows runs once for the class: it clears everything scoped by appId
 * 9200 and inserts a fresh set. The first test runs the list service through MockBundleFactory2,
 * which needs only a JdbcTemplate. The second checks that MetaUtils turns the same rows into App,
 * Bundle, Table and Entity objects, permission JSON and Properties. Both tests depend on the ids
 * linking the rows, such as entity 9220 pointing at table 9211.
 */
package com.valvivo.framework.bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvivo.framework.TestDb;
import com.valvivo.framework.dao.BaseObject;
import com.valvivo.framework.dao.annotation.RelationshipType;
import com.valvivo.framework.dao.type.ColumnType;
import com.valvivo.model.app.App;
import com.valvivo.model.bundle.Bundle;
import com.valvivo.model.bundle.EntityService;
import com.valvivo.model.bundle.MethodType;
import com.valvivo.model.bundle.Rule;
import com.valvivo.model.entity.Condition;
import com.valvivo.model.entity.Entity;
import com.valvivo.model.entity.Relationship;
import com.valvivo.model.table.Column;
import com.valvivo.model.table.Table;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * App "mockapp" described by t_config_* and permission rows: MockBundleFactory2 runs its service,
 * MetaUtils exports it.
 */
class MetaUtilsTest {

    static JdbcTemplate jdbc = new JdbcTemplate(TestDb.dataSource());

    @BeforeAll
    static void rows() {
        // Reuses the helper from BundleFactory2Test so the system tables exist before any delete
        // or insert below.
        BundleFactory2Test.createTables("valvivo/system-tables.xml");
        for (String table : new String[]{"t_app_properties", "t_page_permission", "t_role", "t_role_rel_page_permission",
                "t_role_rel_api_permission", "t_api_permission", "t_api_permission_rule", "t_role_group", "t_role_group_rel_role",
                "t_config_table", "t_config_table_column", "t_config_entity", "t_config_entity_rel", "t_config_entity_condition",
                "t_config_entity_service"}) {
            jdbc.update("delete from " + table + " where appId = 9200");
        }
        // The service rule rows are inserted without an appId, so they are cleared by their
        // serviceId instead.
        jdbc.update("delete from t_config_entity_service_rule where serviceId = 9231");
        // Deletes by name as well, so after the insert exactly one app row is named mockapp.
        jdbc.update("delete from t_app where id = 9200 or name = 'mockapp'");
        jdbc.update("insert into t_app(id, name, label) values (9200, 'mockapp', 'Mock App')");
        jdbc.update("insert into t_app_properties(id, appId, property, value) values (9201, 9200, 'title', 'Memos'), (9202, 9200, 'theme', 'dark')");

        // Two tables, each with a model id (owner, memo) and a physical name; _view and _virtual
        // are 0, so both are real tables.
        jdbc.update("insert into t_config_table(id, appId, tableId, tableName, pkColumn, _view, _virtual) values "
                + "(9210, 9200, 'owner', 't_mock_owner', 'id', 0, 0), (9211, 9200, 'memo', 't_mock_memo', 'id', 0, 0)");
        // Model and physical names differ for owner.name (owner_name) and memo.text (memo_text);
        // columnType holds ColumnType constant names, and only string columns carry a length.
        jdbc.update("insert into t_config_table_column(id, appId, tableId, name, columnName, columnType, _unique, _nullable, _length) values "
                + "(9212, 9200, 9210, 'id', 'id', 'LONG', 1, 0, null), (9213, 9200, 9210, 'name', 'owner_name', 'STRING', 0, 1, 50), "
                + "(9214, 9200, 9211, 'id', 'id', 'LONG', 1, 0, null), (9215, 9200, 9211, 'ownerId', 'ownerId', 'LONG', 0, 1, null), "
                + "(9216, 9200, 9211, 'text', 'memo_text', 'STRING', 0, 1, 100), (9217, 9200, 9211, 'done', 'done', 'BOOLEAN', 0, 1, null)");
        // mainTableId 9211 is the memo table, and its rows take the alias m.
        jdbc.update("insert into t_config_entity(id, appId, name, mainTableId, mainAlias) values (9220, 9200, 'memoEntity', 9211, 'm')");
        // refObjectId 9210 is the owner table; the export turns it into the model id "owner",
        // joined from o's id to m.ownerId.
        jdbc.update("insert into t_config_entity_rel(id, appId, entityId, type, refObjectId, alias, sourceId, targetId) values "
                + "(9221, 9200, 9220, 'ref', 9210, 'o', 'id', 'm.ownerId')");
        // "open" leaves _count null, which reads as false
        jdbc.update("insert into t_config_entity_condition(id, appId, entityId, name, expression, paged, fetchOne, withChildren, _auto, _count) values "
                + "(9222, 9200, 9220, 'open', '${m.done} = :done', 0, 0, 0, 0, null), (9223, 9200, 9220, 'one', '${m.id} = :id', 0, 1, 0, 0, 0)");
        // 9230 is a 'dir' node named memos and the bundle id of the export; 9231 is its child
        // service list, which uses GET on entity 9220.
        jdbc.update("insert into t_config_entity_service(id, pid, appId, entityId, name, _method, _type) values "
                + "(9230, null, 9200, null, 'memos', null, 'dir'), (9231, 9230, 9200, 9220, 'list', 'get', 'service')");
        // Two rules on list: r1 uses condition 9222 (open) and r2 uses 9223 (one).
        jdbc.update("insert into t_config_entity_service_rule(id, serviceId, name, refCondId) values (9232, 9231, 'r1', 9222), (9233, 9231, 'r2', 9223)");

        // A bundle node 9240 with two services: list (get) and add (post); add has no row in
        // t_config_entity_service.
        jdbc.update("insert into t_api_permission(id, appId, bundle, service, pid, entityId, _type, _method) values "
                + "(9240, 9200, 'memos', null, null, null, 'bundle', null), (9241, 9200, 'memos', 'list', 9240, 'memoEntity', 'service', 'get'), "
                + "(9242, 9200, 'memos', 'add', 9240, 'memoEntity', 'service', 'post')");
        // Both rules are on list; only r2 names a validator, memoCheck.
        jdbc.update("insert into t_api_permission_rule(id, appId, apiPermissionId, rule, refCond, refValidator) values "
                + "(9250, 9200, 9241, 'r1', 'open', null), (9251, 9200, 9241, 'r2', 'one', 'memoCheck')");
        // Page /memos is rendered from memos.ftl as an ftl template.
        jdbc.update("insert into t_page_permission(id, appId, path, templatePath, templateType) values (9260, 9200, '/memos', 'memos.ftl', 'ftl')");
        jdbc.update("insert into t_role(id, appId, name) values (9270, 9200, 'reader'), (9271, 9200, 'writer')");
        // reader gets the page and, through 9273, rule r1 on list; writer gets no relation rows.
        jdbc.update("insert into t_role_rel_page_permission(id, appId, roleId, pageId) values (9272, 9200, 9270, 9260)");
        jdbc.update("insert into t_role_rel_api_permission(id, appId, apiPermissionId, apiPermissionRuleId, roleId) values (9273, 9200, 9241, 9250, 9270)");
        jdbc.update("insert into t_role_group(id, appId, name) values (9280, 9200, 'staff'), (9281, 9200, 'guests')");
        // Group staff contains reader by role name; guests has none.
        jdbc.update("insert into t_role_group_rel_role(id, appId, groupId, roleName) values (9282, 9200, 9280, 'reader')");
    }

    /**
     * Indexes a list by a key; Collectors.toMap throws IllegalStateException on a duplicate key,
     * so the names used as keys must be unique.
     */
    static <T> Map<String, T> byName(List<T> list, Function<T, String> name) {
        return list.stream().collect(Collectors.toMap(name, x -> x));
    }

    @Test
    void mockFactoryRunsTheServiceOfConfigRows() {
        // The inserts after the first execute succeed only because that call created these dropped
        // tables.
        jdbc.execute("drop table if exists t_mock_memo");
        jdbc.execute("drop table if exists t_mock_owner");
        MockBundleFactory2 mock = new MockBundleFactory2();
        mock.setJdbcTemplate(jdbc);
        Map<String, Object> params = new HashMap<>();
        // Selects rule r1, whose condition open compares m.done with the done parameter, passed as
        // the string "0".
        params.put(MockBundleFactory2.RULE_PARAMETER, "r1");
        params.put("done", "0");
        // The tables are still empty at this point, so the result is an empty list rather than
        // null.
        assertEquals(List.of(), mock.execute("mockapp", "memos", "list", "get", params).get("result"));

        jdbc.update("insert into t_mock_owner(id, owner_name) values (1, 'kim')");
        jdbc.update("insert into t_mock_memo(id, ownerId, memo_text, done) values (1, 1, 'milk', 0), (2, 1, 'call', 1), (3, 1, 'read', 0)");
        List<?> open = (List<?>) mock.execute("mockapp", "memos", "list", "get", params).get("result");
        // Memos 1 and 3 have done 0 and come back in insert order; memo 2 (call, done 1) is
        // filtered out.
        assertEquals(List.of("milk", "read"), open.stream().map(r -> ((BaseObject) r).get("text")).collect(Collectors.toList()));
        // The owner row hangs under alias o, and its physical column owner_name is read back as
        // the model name "name".
        assertEquals("kim", ((BaseObject) ((BaseObject) open.get(0)).get("o")).get("name"));

        // An unknown service gives false instead of throwing.
        assertFalse(mock.exists("mockapp", "memos", "missing", "get"));
    }

    @Test
    void exportsTheAppFromTheDatabase() {
        // The bundle and permission refs are the app name with fixed suffixes:
        // "mockapp-bundles.xml" and "mockapp-permissionData.json".
        App app = MetaUtils.getApps(jdbc, "mockapp").getApp().get(0);
        assertEquals("Mock App", app.getLabel());
        assertEquals("mockapp-bundles.xml", app.getBundles().get(0).getRef());
        assertEquals("mockapp-permissionData.json", app.getPermissionData().get(0).getRef());
        // Without a name, getApps lists every app, and mockapp is among them.
        assertTrue(MetaUtils.getApps(jdbc).getApp().stream().anyMatch(a -> a.getName().equals("mockapp")));

        Bundle bundle = MetaUtils.getBundles(jdbc, "mockapp").getBundle().get(0);
        assertEquals("memos", bundle.getId());
        // add is present even though it has only a t_api_permission row (9242), so that table also
        // supplies the bundle's services.
        Map<String, EntityService> services = byName(bundle.getEntityService(), EntityService::getName);
        assertEquals(MethodType.GET, services.get("list").getMethod());
        assertEquals("memoEntity", services.get("list").getRefEntity());
        Map<String, Rule> rules = byName(services.get("list").getRules().getRule(), Rule::getName);
        // The condition names come from refCond in t_api_permission_rule, and the validator from
        // refValidator.
        assertEquals("open", rules.get("r1").getRefCondition());
        assertEquals("memoCheck", rules.get("r2").getRefValidator());
        assertEquals(MethodType.POST, services.get("add").getMethod());
        // add has no rule rows, yet the export gives it one rule whose name is the empty string.
        assertEquals("", services.get("add").getRules().getRule().get(0).getName());

        // The permission JSON nests each app under apps, keyed by app name.
        JSONObject permission = MetaUtils.getPermission(jdbc, "mockapp").getJSONObject("apps").getJSONObject("mockapp");
        assertEquals("ftl", permission.getJSONArray("page").getJSONObject(0).getString("templateType"));
        Map<String, JSONObject> roles = byName(permission.getJSONArray("role").toJavaList(JSONObject.class), r -> r.getString("name"));
        // refPages lists page paths; refApis lists objects of rule, bundle and service built from
        // 9273.
        assertEquals(JSON.parse("[\"/memos\"]"), roles.get("reader").getJSONArray("refPages"));
        assertEquals(JSON.parse("[{\"rule\":\"r1\",\"bundle\":\"memos\",\"service\":\"list\"}]"), roles.get("reader").getJSONArray("refApis"));
        // A role without relations still gets an empty array rather than a missing key; the same
        // holds for the empty group guests.
        assertEquals(new JSONArray(), roles.get("writer").getJSONArray("refPages"));
        Map<String, JSONObject> groups = byName(permission.getJSONArray("roleGroup").toJavaList(JSONObject.class), r -> r.getString("name"));
        assertEquals(JSON.parse("[\"reader\"]"), groups.get("staff").getJSONArray("refRole"));
        assertEquals(new JSONArray(), groups.get("guests").getJSONArray("refRole"));

        // Each t_app_properties row becomes one property with its key and value.
        Properties properties = MetaUtils.getApplicationProperties(jdbc, "mockapp");
        assertEquals("Memos", properties.getProperty("title"));
        assertEquals("dark", properties.getProperty("theme"));

        // Tables are keyed by the model id from tableId, not by the numeric row id.
        Map<String, Table> tables = byName(MetaUtils.getTables(jdbc, "mockapp").getTable(), Table::getId);
        assertEquals("t_mock_memo", tables.get("memo").getTableName());
        assertFalse(tables.get("memo").isView());
        Map<String, Column> columns = byName(tables.get("memo").getColumn(), Column::getName);
        // Four columns, rows 9214 to 9217, belong to the memo table.
        assertEquals(4, columns.size());
        assertEquals("memo_text", columns.get("text").getColumnName());
        // _length 100 becomes length 100, _nullable 1 becomes isNullable true, and id's _unique 1
        // becomes isUnique true.
        assertEquals(100, columns.get("text").getLength());
        assertTrue(columns.get("text").isNullable());
        assertTrue(columns.get("id").isUnique());
        assertEquals(ColumnType.BOOLEAN, columns.get("done").getType());

        Entity entity = MetaUtils.getEntities(jdbc, "mockapp").getEntity().get(0);
        // mainTableId 9211 is exported as the table's model id "memo".
        assertEquals("memo", entity.getMain());
        assertEquals("m", entity.getMainAlias());
        Relationship owner = entity.getRelationship().get(0);
        assertEquals(RelationshipType.ref, owner.getType());
        assertEquals("owner", owner.getRelObjectId());
        assertEquals("m.ownerId", owner.getTargetId());
        Map<String, Condition> conditions = byName(entity.getConditions().getCondition(), Condition::getName);
        // open has fetchOne 0 and one has fetchOne 1, so only one fetches a single row.
        assertFalse(conditions.get("open").isCount());
        assertTrue(conditions.get("one").isFetchOne());
        assertFalse(conditions.get("open").isFetchOne());

        // Looks up one service by app, bundle, name and method.
        EntityService list = MetaUtils.entityService(jdbc, "mockapp", "memos", "list", "get");
        assertEquals("memoEntity", list.getRefEntity());
        // r2's condition "one" matches both refCondId 9223 and rule 9251's refCond.
        assertEquals("one", byName(list.getRules().getRule(), Rule::getName).get("r2").getRefCondition());
        // list has no POST variant, so the lookup returns null.
        assertNull(MetaUtils.entityService(jdbc, "mockapp", "memos", "list", "post"));
    }
}

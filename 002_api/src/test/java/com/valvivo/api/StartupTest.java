/*
 * Checks what startup left in the test database by querying it directly through jdbc. strings runs
 * a one-column query and returns its values as strings. The test compares ordered lists, so for
 * those checks the order of the rows must match as well as their content.
 */
package com.valvivo.api;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 1: the start on an empty database creates the tables and writes the demo app's rows. */
class StartupTest extends ApiTestBase {

    List<String> strings(String sql) {
        return jdbc.queryForList(sql, String.class);
    }

    @Test
    void startCreatesTablesAndDemoRows() {
        // Restricting to schema DB keeps tables of other databases on the same server out, and
        // containsAll allows extra tables.
        List<String> tables = strings("select table_name from information_schema.tables where table_schema = '" + DB + "'");
        assertTrue(tables.containsAll(List.of("t_demo_note", "t_demo_user", "t_meta_bundle", "t_memo", "t_app", "t_member",
                "t_role", "t_role_group", "t_api_permission", "t_page_permission", "t_config_entity_service")), tables.toString());

        assertTrue(strings("select name from t_app").contains("demo"));
        // Each rule flattens to bundle:service:method:rule plus validator and condition joined,
        // with nulls coalesced to empty, so count ends in an empty field; ordering by service
        // gives add, count, list.
        assertEquals(List.of("notes:add:post:write:titleRequired", "notes:count:get:public:", "notes:list:get:public:all"),
                strings("select concat_ws(':', a.bundle, a.service, a._method, r.rule, concat(coalesce(r.refValidator, ''), "
                        + "coalesce(r.refCond, ''))) from t_api_permission a join t_api_permission_rule r on r.apiPermissionId = a.id "
                        + "order by a.service"));
        assertEquals(1, jdbc.queryForObject("select count(*) from t_api_permission where _type = 'bundle' and bundle = 'notes'", Integer.class));
        assertEquals(List.of("admin", "tester"), strings("select username from t_member order by username"));
        // The $2a$10$ prefix marks a BCrypt hash with cost 10, so the password is not stored as
        // typed.
        assertTrue(jdbc.queryForObject("select password from t_member where username = 'admin'", String.class).startsWith("$2a$10$"));
        // Binary ordering compares bytes, so the uppercase TEST_ADMIN sorts before the lowercase
        // anonymous and editor.
        assertEquals(List.of("TEST_ADMIN", "anonymous", "editor"), strings("select name from t_role order by binary name"));
        assertEquals(List.of("editors", "systemGroup", "testers"), strings("select name from t_role_group order by name"));
        // the child page hangs under its parent
        assertEquals("/notes", jdbc.queryForObject("select p.path from t_page_permission c join t_page_permission p on c.pid = p.id "
                + "where c.path = '/notes/edit'", String.class));
        // Each value chains group, member and role through the two relation tables.
        assertEquals(List.of("editors:admin:editor", "testers:tester:TEST_ADMIN"), strings("select concat_ws(':', g.name, m.username, r.roleName) "
                + "from t_member_rel_role_group a join t_member m on m.id = a.memberId join t_role_group g on g.id = a.groupId "
                + "join t_role_group_rel_role r on r.groupId = g.id order by g.name"));
    }
}

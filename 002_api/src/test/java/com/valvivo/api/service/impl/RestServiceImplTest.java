/*
 * Runs RestServiceImpl startup by hand twice on the test DataSource, with the system and demo
 * table models, the demo entities and a restart app model, then checks the role relation tables
 * for that app. Each instance gets its fields before afterPropertiesSet, which does the startup
 * work. After each test every row of the restart app is deleted.
 */
package com.valvivo.api.service.impl;

import com.alibaba.druid.pool.DruidDataSource;
import com.valvivo.api.ApiTestBase;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Job 1: a second start of an app whose permission data does not drop and create. */
class RestServiceImplTest extends ApiTestBase {

    @Autowired
    DruidDataSource dataSource;

    /** The other tests read the tables whole. */
    @AfterEach
    void dropRestartApp() {
        // queryForObject throws if the restart app row is absent.
        Long id = jdbc.queryForObject("select id from t_app where name = 'restart'", Long.class);
        for (String table : new String[]{"t_api_permission", "t_api_permission_rule", "t_role", "t_role_rel_api_permission",
                "t_page_permission", "t_role_rel_page_permission", "t_app"}) {
            // Child tables are keyed by appId and t_app by id; t_app comes last so the child rows
            // go first.
            jdbc.update("delete from " + table + " where " + (table.equals("t_app") ? "id" : "appId") + " = ?", id);
        }
    }

    @Test
    void restartKeepsOneRelationToEachLiveRow() throws Exception {
        // The second pass meets the rows written by the first, which is the restart case under
        // test.
        for (int i = 0; i < 2; i++) {
            RestServiceImpl service = new RestServiceImpl();
            service.table = new String[]{"classpath:valvivo/system-tables.xml", "classpath:xml/table/demo-tables.xml"};
            service.entity = new String[]{"classpath:xml/entity/demo-entities.xml"};
            service.app = "classpath:restart/restart-apps.xml";
            service.dataSource = dataSource;
            service.afterPropertiesSet();
        }
        // Shared join that limits each relation query to the restart app.
        String app = " r join t_app a on a.id = r.appId and a.name = 'restart' ";
        // The left join keeps a relation to a deleted row as null, so a list holding exactly
        // notes:list means one relation, and it points at a live permission.
        assertEquals(List.of("notes:list"), jdbc.queryForList("select concat(p.bundle, ':', p.service) from t_role_rel_api_permission"
                + app + "left join t_api_permission p on p.id = r.apiPermissionId", String.class));
        assertEquals(List.of("/notes"), jdbc.queryForList("select p.path from t_role_rel_page_permission"
                + app + "left join t_page_permission p on p.id = r.pageId", String.class));
    }
}

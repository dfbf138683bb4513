/*
 * Calls the demo app's notes services under /rest as an anonymous visitor and as a
 * Basic-authenticated user. The checks cover paging, counts, permission refusal, validation,
 * rollback and unknown services. It then writes a mock app straight into t_app and the t_config
 * tables and calls that app's service with a chosen rule.
 */
package com.valvivo.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;

/** Job 4: the demo app's services under /rest, and a mock app described by t_config_* rows. */
class RestApiTest extends ApiTestBase {

    static final String NOTES = "/rest/demo/notes/";

    @Test
    void visitorReadsPageAndScriptCount() {
        // Seeds a note through /api2, so the list holds a known title.
        addNote("public", "rest");
        // With _pageSize 200 the first page holds up to 200 rows. Rows sit under result.result,
        // with totalCount beside them.
        JSONObject page = call(GET, NOTES + "list", "_pageSize", "200").getJSONObject("result");
        assertTrue(page.getJSONArray("result").stream().anyMatch(o -> "public".equals(((JSONObject) o).getString("title"))));
        // The page's total must equal what the count service returns for the same rows.
        assertEquals(page.getIntValue("totalCount"), call(GET, NOTES + "count").getIntValue("result"));
    }

    @Test
    void writeIsRefusedToVisitorAndAllowedToEditor() {
        String note = "{\"title\":\"by rest\",\"author\":\"rest\"}";
        JSONObject refused = call(POST, NOTES + "add", "noteEntity", note);
        assertEquals(false, refused.get("success"));
        // A refused write arrives with HTTP 200 and errorMessage 403, not as an HTTP 403.
        assertEquals("403", refused.getString("errorMessage"));

        // The same call with Basic credentials inserts the note, and result is the insert count.
        assertEquals(1, call(POST, NOTES + "add", basic("admin", "admin123"), "noteEntity", note).getIntValue("result"));
        assertEquals(1, jdbc.queryForObject("select count(*) from t_demo_note where title = 'by rest'", Integer.class));
    }

    @Test
    void badCallsAreRefused() {
        // An empty title fails validation, and the message names the field.
        JSONObject invalid = call(POST, NOTES + "add", basic("admin", "admin123"), "noteEntity", "{\"title\":\"\",\"author\":\"rest\"}");
        assertEquals(false, invalid.get("success"));
        assertTrue(invalid.getString("errorMessage").contains("title"), invalid.getString("errorMessage"));
        assertEquals(0, jdbc.queryForObject("select count(*) from t_demo_note where title = ''", Integer.class));
        // the second note's title is too long for its column, and the first is rolled back
        String notes = "[{\"title\":\"a\",\"author\":\"rollback\"},{\"title\":\"" + "x".repeat(101) + "\",\"author\":\"rollback\"}]";
        assertEquals(false, call(POST, NOTES + "add", basic("admin", "admin123"), "noteEntity", notes).get("success"));
        assertEquals(0, jdbc.queryForObject("select count(*) from t_demo_note where author = 'rollback'", Integer.class));

        // An unknown service also arrives as HTTP 200, with errorMessage 404.
        assertEquals("404", call(GET, NOTES + "nothing").getString("errorMessage"));
        // a service answers only on its own method
        assertEquals("404", call(GET, NOTES + "add").getString("errorMessage"));
    }

    @Test
    void mockRuleRunsServiceOfConfigRows() {
        // These rows describe the mockapp app, the memo table over t_mock_memo and the memoEntity
        // entity with alias m. They also describe a byText condition on m.text, a memos folder
        // holding a list service, and rule r1, which points at that condition. Ids link the rows:
        // for example, service 9231 has pid 9230 and entityId 9220.
        jdbc.update("insert into t_app(id, name) values (9200, 'mockapp')");
        jdbc.update("insert into t_config_table(id, appId, tableId, tableName, pkColumn, _view, _virtual) values (9210, 9200, 'memo', 't_mock_memo', 'id', 0, 0)");
        // id is a unique, non-null LONG column, and text is a nullable STRING column of length
        // 100.
        jdbc.update("insert into t_config_table_column(id, appId, tableId, name, columnName, columnType, _unique, _nullable, _length) values "
                + "(9211, 9200, 9210, 'id', 'id', 'LONG', 1, 0, null), (9212, 9200, 9210, 'text', 'text', 'STRING', 0, 1, 100)");
        jdbc.update("insert into t_config_entity(id, appId, name, mainTableId, mainAlias) values (9220, 9200, 'memoEntity', 9210, 'm')");
        jdbc.update("insert into t_config_entity_condition(id, appId, entityId, name, expression, paged, fetchOne, withChildren, _auto, _count) "
                + "values (9221, 9200, 9220, 'byText', '${m.text} = :text', 0, 0, 0, 0, 0)");
        // Row 9230 is of type dir, so memos becomes a path segment. Row 9231 is the list service
        // under it and answers only on get.
        jdbc.update("insert into t_config_entity_service(id, pid, appId, entityId, name, _method, _type) values "
                + "(9230, null, 9200, null, 'memos', null, 'dir'), (9231, 9230, 9200, 9220, 'list', 'get', 'service')");
        jdbc.update("insert into t_config_entity_service_rule(id, serviceId, name, refCondId) values (9232, 9231, 'r1', 9221)");
        String url = "/rest/mockapp/memos/list";
        // _mock_rule_value_ picks rule r1, which filters on text = milk. No rows are stored yet,
        // so the result is empty.
        assertEquals(0, call(GET, url, "_mock_rule_value_", "r1", "text", "milk").getJSONArray("result").size());
        jdbc.update("insert into t_mock_memo(id, text) values (1, 'milk'), (2, 'tea')");
        // With milk and tea stored, r1 returns only the row whose text equals the text parameter.
        JSONArray rows = call(GET, url, "_mock_rule_value_", "r1", "text", "milk").getJSONArray("result");
        assertEquals(1, rows.size());
        assertEquals("milk", rows.getJSONObject(0).getString("text"));

        // A rule name that matches no rule row is refused with rule match error.
        assertEquals("rule match error", call(GET, url, "_mock_rule_value_", "r9").getString("errorMessage"));
        // A service name that does not exist under memos gives 404, even with a valid rule.
        assertEquals("404", call(GET, "/rest/mockapp/memos/nothing", "_mock_rule_value_", "r1").getString("errorMessage"));
    }
}

/*
 * Drives the /api2 endpoints that serve the XML bundle models and reads the success, result and
 * errorMessage fields of each JSON answer. One test does create, list, update and delete through
 * the matching HTTP methods, one overrides the method by parameter, and one checks the error
 * messages of bad requests. The last edits the bundle file under xmlDir, waits for the server to
 * serve the new condition, then calls a two-insert service to check that a failure undoes both
 * writes.
 */
package com.valvivo.api;

import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

/** Jobs 2 and 9: /api2 over the watched XML models. */
class XmlApiTest extends ApiTestBase {

    static final String NOTES = "/api2/demo/notes";

    /**
     * Expected message first; the whole body is the failure text if success is not false.
     */
    void failsWith(String message, JSONObject r) {
        assertEquals(false, r.get("success"), r.toJSONString());
        assertEquals(message, r.getString("errorMessage"));
    }

    @Test
    void crudOnEachHttpMethod() {
        // The $-prefixed parameter carries the note as JSON; the generated id is read from
        // result.n.id.
        JSONObject posted = call(POST, NOTES, "$noteEntity", "{\"n\":{\"title\":\"hello\",\"body\":\"x\",\"author\":\"crud\"}}");
        assertEquals(true, posted.get("success"));
        String id = posted.getJSONObject("result").getJSONObject("n").getString("id");

        // A page size of 200 keeps the new note on the first page in a small test table; pageNo
        // comes back as 1 when none is sent.
        JSONObject page = call(GET, NOTES, "_cnd", "all", "_pageSize", "200").getJSONObject("result");
        assertEquals(1, page.getIntValue("pageNo"));
        assertEquals(200, page.getIntValue("pageSize"));
        assertEquals(true, page.getJSONArray("result").stream().anyMatch(o -> id.equals(((JSONObject) o).getJSONObject("n").getString("id"))));

        // The update sends only a title; result is the changed row count, and the body check below
        // shows other columns are kept.
        assertEquals(1, call(PUT, NOTES, "_cnd", "byId", "id", id, "$noteEntity", "{\"n\":{\"title\":\"new\"}}").getIntValue("result"));
        JSONObject one = call(GET, NOTES, "_cnd", "byId", "id", id).getJSONObject("result").getJSONObject("n");
        assertEquals("new", one.getString("title"));
        assertEquals("x", one.getString("body"));

        assertEquals(1, call(DELETE, NOTES, "_cnd", "byId", "id", id).getIntValue("result"));
        // After the delete a byId read succeeds with no result instead of failing.
        assertNull(call(GET, NOTES, "_cnd", "byId", "id", id).get("result"));
    }

    @Test
    void methodParameterOverridesTheHttpMethod() {
        long id = addNote("override", "crud");
        // A POST with _method=get is served as a read, returning the stored note.
        JSONObject r = call(POST, NOTES, "_method", "get", "_cnd", "byId", "id", String.valueOf(id));
        assertEquals("override", r.getJSONObject("result").getJSONObject("n").getString("title"));
    }

    @Test
    void badRequestsAnswerWithErrors() {
        // An unknown bundle and an unknown condition give the same generic message.
        failsWith("parameter error!", call(GET, "/api2/demo/nothing", "_cnd", "all"));
        failsWith("parameter error!", call(GET, NOTES, "_cnd", "nothing"));
        failsWith("parameter error, entity value is null.", call(POST, NOTES));
        // a parameter sent twice arrives as several values, not as one object
        failsWith("parameter error. entity parameter value must be a json string.",
                call(POST, NOTES, "$noteEntity", "{\"n\":{\"title\":\"a\"}}", "$noteEntity", "{\"n\":{\"title\":\"b\"}}"));
    }

    @Test
    void changedBundleFileIsServedWithoutRestart() throws Exception {
        // Before the edit byTitle is unknown, so the request fails with the generic error.
        failsWith("parameter error!", call(GET, NOTES, "_cnd", "byTitle", "title", "reloaded"));
        addNote("reloaded", "reload");

        Path file = xmlDir.resolve("bundle/demo-bundles.xml");
        String xml = Files.readString(file);
        // a condition, and a service that writes two notes
        Files.writeString(file, xml.replace("<condition name=\"all\"",
                "<condition name=\"byTitle\" expression=\"${n.title} = :title\"/><condition name=\"all\"")
                .replaceFirst("</conditions>", "</conditions><service name=\"two\" method=\"post\" importTableOrEntity='{\"notes\":\"noteEntity\"}'>"
                        + "<script type=\"groovy\" resultName=\"result\">notes.insert(first); notes.insert(second)</script></service>"));
        JSONObject r = null;
        // Polls up to 30 times with 500 ms pauses, about 15 seconds, stopping at the first
        // success; r keeps the last answer for the assertion message.
        for (int i = 0; i < 30; i++) {
            r = call(GET, NOTES, "_cnd", "byTitle", "title", "reloaded");
            if (Boolean.TRUE.equals(r.get("success"))) {
                break;
            }
            Thread.sleep(500);
        }
        assertEquals(true, r.get("success"), r.toJSONString());
        assertEquals("reload", r.getJSONArray("result").getJSONObject(0).getJSONObject("n").getString("author"));

        // the second note's title is too long for its column, and the first is rolled back
        assertEquals(false, call(POST, NOTES, "_service", "two", "$first", "{\"n\":{\"title\":\"a\",\"author\":\"rollback\"}}",
                "$second", "{\"n\":{\"title\":\"" + "x".repeat(101) + "\",\"author\":\"rollback\"}}").get("success"));
        // Zero rows by author rollback shows the first insert did not survive the failed second
        // one.
        assertEquals(0, jdbc.queryForObject("select count(*) from t_demo_note where author = 'rollback'", Integer.class));
    }
}

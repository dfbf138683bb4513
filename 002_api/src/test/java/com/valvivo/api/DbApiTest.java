/*
 * Exercises the memos resource of the stored bundle through each HTTP method. It also checks the
 * error messages for an unknown resource and for an empty entity value.
 */
package com.valvivo.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

/** Job 3: /api serves the bundle stored in the database before the start. */
class DbApiTest extends ApiTestBase {

    static final String MEMOS = "/api/stored/memos";

    @Test
    void storedBundleAnswersOnEachHttpMethod() {
        // Emptying t_memo keeps the counts below independent of other tests and earlier runs.
        jdbc.update("delete from t_memo");
        assertEquals(true, call(POST, MEMOS, "$memo", "{\"text\":\"a\"}").get("success"));
        call(POST, MEMOS, "$memo", "{\"text\":\"b\"}");
        // PUT and DELETE pick rows with the byText condition, and result is the number of rows
        // changed. Each is one here, since a and b were each inserted once.
        assertEquals(1, call(PUT, MEMOS, "_cnd", "byText", "text", "a", "$memo", "{\"text\":\"c\"}").getIntValue("result"));
        assertEquals(1, call(DELETE, MEMOS, "_cnd", "byText", "text", "b").getIntValue("result"));

        // After c replaced a and b was deleted, only c remains.
        JSONArray rows = call(GET, MEMOS, "_cnd", "all").getJSONArray("result");
        assertEquals(1, rows.size());
        assertEquals("c", rows.getJSONObject(0).getString("text"));
    }

    @Test
    void unknownResourceOrMissingValueIsAnError() {
        // An unknown resource still returns HTTP 200 and carries the error in the body.
        JSONObject r = call(GET, "/api/stored/nothing", "_cnd", "all");
        assertEquals(false, r.get("success"));
        assertEquals("parameter error!", r.getString("errorMessage"));
        assertEquals("parameter error, entity value is null.", call(POST, MEMOS, "$memo", "").getString("errorMessage"));
    }
}

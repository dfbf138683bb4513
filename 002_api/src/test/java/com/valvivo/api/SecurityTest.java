/*
 * Runs login and permission checks against the running API and reads the JSON envelope each call
 * returns. Form login is turned into a Cookie header carrying the session, while Basic headers
 * come from basic. Each listing request goes through drafts, which always asks for the byAuthor
 * condition with author admin. Denials are checked through refused, so a permission error reads
 * the same in every test. Tests that list drafts first store a note by admin through addNote, so
 * the admin list cannot be empty.
 */
package com.valvivo.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

/** Jobs 5 and 6: login, the user SecurityFilter hands to the bundles, the TEST_ADMIN mock, page permissions. */
class SecurityTest extends ApiTestBase {

    static final String DRAFTS = "/api2/demo/drafts";

    /**
     * The four fixed strings fill the first slots and any extra pairs follow them, so two extra
     * strings give a six-element array; headers may be null for an anonymous call.
     */
    JSONObject drafts(HttpHeaders headers, String... extra) {
        String[] kv = new String[4 + extra.length];
        System.arraycopy(new String[]{"_cnd", "byAuthor", "author", "admin"}, 0, kv, 0, 4);
        System.arraycopy(extra, 0, kv, 4, extra.length);
        return call(GET, DRAFTS, headers, kv);
    }

    void refused(JSONObject r) {
        // The whole body goes into the failure message, so an unexpected success shows what came
        // back.
        assertEquals(false, r.get("success"), r.toJSONString());
        assertEquals("permission error!", r.getString("errorMessage"));
    }

    /**
     * Both a right and a wrong password answer with a 302 redirect; only the target differs.
     */
    HttpHeaders login(String user, String password) {
        ResponseEntity<String> r = send(POST, "/login", null, "username", user, "password", password);
        assertEquals(302, r.getStatusCodeValue());
        HttpHeaders h = new HttpHeaders();
        // Only the name=value part before the first semicolon is sent back, so cookie attributes
        // such as Path are not echoed as cookies.
        h.add(HttpHeaders.COOKIE, r.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0]);
        // The redirect target is kept so callers can check "/" on success or the "error" query on
        // failure.
        h.setLocation(r.getHeaders().getLocation());
        return h;
    }

    @Test
    void formLoginSessionOpensAuthenticatedResource() {
        addNote("draft", "admin");
        // Before login the same request is refused, so the later success comes from the session.
        refused(drafts(null));

        HttpHeaders session = login("admin", "admin123");
        assertEquals("/", session.getLocation().getPath());
        assertTrue(drafts(session).getJSONArray("result").size() > 0);
        // the session user carries its name: Basic credentials next to the session compare with it
        session.setBasicAuth("admin", "admin123");
        assertEquals(true, drafts(session).get("success"));

        assertEquals("error", login("admin", "wrong").getLocation().getQuery());
    }

    @Test
    void basicLoginAndEditorRoleList() {
        addNote("draft", "admin");
        HttpHeaders admin = basic("admin", "admin123");
        JSONArray rows = drafts(admin).getJSONArray("result");
        assertFalse(rows.isEmpty());
        // Every row has author admin, showing that the author parameter filters the rows.
        assertTrue(rows.stream().allMatch(o -> "admin".equals(((JSONObject) o).getJSONObject("n").getString("author"))));
        // the editor role may get:byAuthor and post, not put
        refused(call(PUT, DRAFTS, admin, "_cnd", "byAuthor", "author", "admin", "$noteEntity", "{\"n\":{\"title\":\"x\"}}"));
        // Wrong Basic credentials give a plain HTTP 401 instead of the JSON permission error, so
        // send is used to read the raw status.
        assertEquals(401, send(GET, DRAFTS, basic("admin", "wrong"), "_cnd", "byAuthor").getStatusCodeValue());
        // the logged-in user does not stay on the server thread
        for (int i = 0; i < 12; i++) {
            refused(drafts(null));
        }
    }

    @Test
    void testAdminActsAsTheMockedUser() {
        HttpHeaders tester = basic("tester", "tester123");
        // On its own, tester is refused on the drafts list.
        refused(drafts(tester));
        // With _mock_authed and _mock_role=editor the same user succeeds, so the mocked role
        // decides access.
        assertEquals(true, drafts(tester, "_mock_authed", "true", "_mock_role", "editor").get("success"));
    }

    @Test
    void pagePermissionFollowsTheUserRoles() {
        // The answer carries hasPermission and a pageInfo block for the page matched by path.
        JSONObject edit = call(GET, "/meta/permission", basic("admin", "admin123"), "path", "/notes/edit");
        assertEquals(true, edit.get("hasPermission"));
        assertEquals("editor", edit.getJSONObject("pageInfo").getString("roleName"));
        assertEquals("/notes/edit", edit.getJSONObject("pageInfo").getString("path"));
        assertEquals("notes/edit", edit.getJSONObject("pageInfo").getString("templatePath"));

        // Tester may open /notes through TEST_ADMIN but not /notes/edit, whose role is editor.
        assertEquals("TEST_ADMIN", call(GET, "/meta/permission", basic("tester", "tester123"), "path", "/notes")
                .getJSONObject("pageInfo").getString("roleName"));
        assertFalse(call(GET, "/meta/permission", basic("tester", "tester123"), "path", "/notes/edit").getBooleanValue("hasPermission"));
        // A path with no page entry is refused even for admin.
        assertFalse(call(GET, "/meta/permission", basic("admin", "admin123"), "path", "/nowhere").getBooleanValue("hasPermission"));
        JSONObject visitor = call(GET, "/meta/permission", "path", "/notes/edit");
        assertFalse(visitor.getBooleanValue("hasPermission"));
        // Without any user there is no pageInfo at all, not an empty one.
        assertNull(visitor.get("pageInfo"));
    }
}

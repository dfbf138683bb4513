/*
 * Checks three /api2 behaviours against the running app. A bundle posted as JSON is stored in
 * t_meta_bundle as XML and read back as a JSON object. The bundle editor refuses anonymous and
 * unparsable posts without adding a row. Registration succeeds only when the code stored in Redis
 * for the phone matches. The codes are set and removed through a StringRedisTemplate bean.
 */
package com.valvivo.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvivo.api.utils.SmsUtils;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpHeaders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;

/** Job 8: the converters the XML bundles name as parameter and result filters. */
class ConvertTest extends ApiTestBase {

    static final String BUNDLE = "/api2/admin/bundle";
    /**
     * HTTP Basic credentials for the calls that must run as a logged-in user.
     */
    static final HttpHeaders ADMIN = basic("admin", "admin123");

    @Autowired
    StringRedisTemplate redis;

    /**
     * Wraps the bundle JSON as the content field, so $bundle holds a JSON string inside a JSON
     * object.
     */
    String bundleParam(String content) {
        return new JSONObject().fluentPut("content", content).toJSONString();
    }

    @Test
    void bundleIsStoredAsXmlAndReadBackAsObject() {
        String json = "{\"bundle\":[{\"id\":\"store\",\"label\":\"Store\",\"resource\":[{\"name\":\"items\",\"refTableOrEntity\":\"memo\"}]}]}";
        JSONObject posted = call(POST, BUNDLE, ADMIN, "$bundle", bundleParam(json));
        assertEquals(true, posted.get("success"), posted.toJSONString());
        String id = posted.getJSONObject("result").getString("id");
        // The result id arrives as a string and is converted to a long for the query.
        String xml = jdbc.queryForObject("select content from t_meta_bundle where id = ?", String.class, Long.valueOf(id));
        assertTrue(xml.contains("<bundle id=\"store\" label=\"Store\">") && xml.contains("name=\"items\""), xml);

        // The byId condition reads the row back, and its content arrives as a nested object, not
        // as XML text.
        JSONObject content = call(GET, BUNDLE, ADMIN, "_cnd", "byId", "id", id).getJSONObject("result").getJSONObject("content");
        assertEquals("store", content.getJSONArray("bundle").getJSONObject(0).getString("id"));
        assertEquals("items", content.getJSONArray("bundle").getJSONObject(0).getJSONArray("resource").getJSONObject(0).getString("name"));
    }

    @Test
    void bundleEditorRefusesVisitorsAndBrokenJson() {
        assertEquals("permission error!", call(POST, BUNDLE, "$bundle", bundleParam("{\"bundle\":[]}")).getString("errorMessage"));
        // Counted after the refused call and checked again after the broken post, so a half-parsed
        // bundle that got saved would show up as an extra row.
        int rows = jdbc.queryForObject("select count(*) from t_meta_bundle", Integer.class);
        assertEquals(false, call(POST, BUNDLE, ADMIN, "$bundle", bundleParam("{\"bundle\":[{\"id\"")).get("success"));
        assertEquals(rows, jdbc.queryForObject("select count(*) from t_meta_bundle", Integer.class));
    }

    @Test
    void registerNeedsTheSmsCodeSentToThePhone() {
        // The phone number differs per run, so earlier runs' users and codes cannot match. For
        // example, a nanoTime ending in 123456 gives 555123456.
        String phone = "555" + System.nanoTime() % 1000000;
        String user = JSON.toJSONString(new JSONObject().fluentPut("username", "u" + phone).fluentPut("phone", phone));
        String key = SmsUtils.getKey(phone);
        // Deleting the key first means the first call runs with no code stored.
        redis.delete(key);
        assertEquals("sms error", call(POST, "/api2/demo/register", "$user", user, "$smsCode", "1234").getString("errorMessage"));

        redis.opsForValue().set(key, "1234");
        try {
            // A wrong code must fail and insert no user.
            assertEquals("sms error", call(POST, "/api2/demo/register", "$user", user, "$smsCode", "4321").getString("errorMessage"));
            assertEquals(0, jdbc.queryForObject("select count(*) from t_demo_user where phone = ?", Integer.class, phone));

            assertEquals(true, call(POST, "/api2/demo/register", "$user", user, "$smsCode", "1234").get("success"));
            assertEquals("u" + phone, jdbc.queryForObject("select username from t_demo_user where phone = ?", String.class, phone));
        } finally {
            // Removes the code even when an assertion fails, so the key does not outlive the test.
            redis.delete(key);
        }
    }
}

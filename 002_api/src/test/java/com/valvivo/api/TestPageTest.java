/*
 * Fetches the dev test page without credentials and checks its HTML for fixed fragments: section
 * and bundle headings, and entries that pair a method and path with bracketed _cnd values.
 */
package com.valvivo.api;

import org.junit.jupiter.api.Test;
import org.springframework.http.ResponseEntity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.http.HttpMethod.GET;

/** Job 7 (dev): /test/api lists the XML bundles under /api2 and the stored ones under /api. */
class TestPageTest extends ApiTestBase {

    @Test
    void devPageListsXmlAndStoredBundles() {
        ResponseEntity<String> page = send(GET, "/test/api", null);
        assertEquals(200, page.getStatusCodeValue());
        String html = page.getBody();
        // The trailing space after notes and the closing tag pin the exact entry format.
        for (String text : new String[]{"<h2>Demo</h2>", "<h2>Bundle editor</h2>", "<h2>Stored</h2>", "<h3>Notes</h3>",
                "GET /api2/demo/notes ", "[_cnd=all] [_cnd=byId] [_cnd=byAuthor]</li>", "DELETE /api2/admin/bundle [_cnd=byId]",
                "POST /api/stored/memos [_cnd=all] [_cnd=byText]"}) {
            assertTrue(html.contains(text), text + " in\n" + html);
        }
    }
}

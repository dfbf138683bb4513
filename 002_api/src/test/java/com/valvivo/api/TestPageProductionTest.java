/*
 * Starts a second Spring context with valvivo.dev=false on its own MariaDB schema, created if
 * absent, with server, user and password taken from valvivo.test properties or local defaults.
 * @DirtiesContext closes the context after the class so no other test reuses the production setup.
 * The test reads /test/api over HTTP.
 */
package com.valvivo.api;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.test.annotation.DirtiesContext;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 7 (production): a context of its own, with valvivo.dev=false, on a database of its own. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {"valvivo.dev=false",
        "spring.datasource.url=jdbc:mariadb://${valvivo.test.server:127.0.0.1:3306}/valvivo_api_test_prod?createDatabaseIfNotExist=true",
        "spring.datasource.username=${valvivo.test.user:root}", "spring.datasource.password=${valvivo.test.password:}"})
@DirtiesContext
class TestPageProductionTest {

    @Autowired
    TestRestTemplate rest;

    @Test
    void productionPageRefusesToList() {
        ResponseEntity<String> page = rest.getForEntity("/test/api", String.class);
        // The body is passed as the failure message so the page text is shown when the notice is
        // missing.
        assertTrue(page.getBody().contains("in production model"), page.getBody());
        // The demo notes path must be absent, proving the bundle list is suppressed and not merely
        // preceded by the notice.
        assertFalse(page.getBody().contains("/api2/demo/notes"));
    }
}

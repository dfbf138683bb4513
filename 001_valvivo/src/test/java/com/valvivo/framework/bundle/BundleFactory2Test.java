/*
 * Runs the services of app "svc" end to end against the test database. build creates the system
 * and svc tables, loads entities and bundles from XML resources, wires BundleFactory2 to a
 * DaoFactoryImpl and a DefaultAccessService, and calls init only after all setters. It then
 * rewrites the svc permission rows. Before each test, data reseeds two authors and two notes.
 * Tests call services through call, choose a role with login, and logout clears that role so no
 * login leaks into the next test. Failures surface as BaseException, whose message the tests
 * check, for example "404" or "403".
 */
package com.valvivo.framework.bundle;

import com.valvivo.common.service.SchemaGenerator;
import com.valvivo.framework.TestDb;
import com.valvivo.framework.context.DefaultAccessService;
import com.valvivo.framework.context.LoginUser;
import com.valvivo.framework.context.SessionContext;
import com.valvivo.framework.dao.BaseObject;
import com.valvivo.framework.dao.DaoFactoryImpl;
import com.valvivo.framework.dao.annotation.factory.impl.StaticEntityFactory;
import com.valvivo.framework.dao.annotation.factory.impl.StaticTableFactory;
import com.valvivo.framework.exception.BaseException;
import com.valvivo.model.app.App;
import com.valvivo.model.bundle.Bundles;
import com.valvivo.model.entity.Entities;
import com.valvivo.model.factory.ModelReaderWriter;
import com.valvivo.model.table.Tables;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * App services of app "svc" (appsvc/svc-bundles.xml) run by BundleFactory2 with the rule that the
 * caller's roles match in the t_* permission rows (DefaultAccessService).
 */
class BundleFactory2Test {

    static JdbcTemplate jdbc = new JdbcTemplate(TestDb.dataSource());
    static BundleFactory2 factory;

    /**
     * Reads from the classpath root; a missing resource gives a null stream, which
     * ModelReaderWriter.read turns into null.
     */
    static <T> T read(Class<T> type, String path) {
        return new ModelReaderWriter<>(type, BundleFactory2Test.class.getClassLoader().getResourceAsStream(path)).read();
    }

    /**
     * Builds a table factory from an XML resource, inits it and creates the missing tables;
     * MetaUtilsTest reuses it for the system tables.
     */
    static StaticTableFactory createTables(String path) {
        StaticTableFactory tables = new StaticTableFactory(read(Tables.class, path).getTable());
        tables.init();
        new SchemaGenerator(TestDb.dataSource()).create(tables);
        return tables;
    }

    @BeforeAll
    static void build() {
        // Runs before the permission inserts below, which write into the tables it creates.
        createTables("valvivo/system-tables.xml");
        StaticEntityFactory entities = new StaticEntityFactory(read(Entities.class, "appsvc/svc-entities.xml").getEntity());
        // The entity factory gets its table factory before entities.init is called.
        entities.setTableFactory(createTables("appsvc/svc-tables.xml"));
        entities.init();

        App app = new App();
        app.setName("svc");
        factory = new BundleFactory2();
        factory.setAppMetaDTOs(List.of(new AppMetaDTO(app, List.of(read(Bundles.class, "appsvc/svc-bundles.xml")))));
        factory.setDaoFactory(new DaoFactoryImpl(entities, TestDb.dataSource()));
        DefaultAccessService access = new DefaultAccessService();
        access.setJdbcTemplate(jdbc);
        factory.setAccessService(access);
        // Called last, after the app bundles, DAO factory and access service have all been set.
        factory.init();

        // Clears rows left by earlier runs, scoped by appId 9100, so the fixed ids below can be
        // inserted again.
        for (String table : new String[]{"t_role", "t_api_permission", "t_api_permission_rule", "t_role_rel_api_permission"}) {
            jdbc.update("delete from " + table + " where appId = 9100");
        }
        jdbc.update("delete from t_app where id = 9100 or name = 'svc'");
        jdbc.update("insert into t_app(id, name) values (9100, 'svc')");
        jdbc.update("insert into t_role(id, appId, name) values (9101, 9100, 'anonymous'), (9102, 9100, 'editor'), (9103, 9100, 'viewer')");
        // One permission per notes service with its method: list, note, digest and authors use
        // get, and archive uses put.
        jdbc.update("insert into t_api_permission(id, appId, bundle, service, _type, _method) values "
                + "(9110, 9100, 'notes', 'list', 'service', 'get'), (9111, 9100, 'notes', 'note', 'service', 'get'), "
                + "(9112, 9100, 'notes', 'archive', 'service', 'put'), (9113, 9100, 'notes', 'digest', 'service', 'get'), (9114, 9100, 'notes', 'authors', 'service', 'get')");
        // Rules attach to permissions: list (9110) has two 'public' rules, digest (9113) has
        // 'public' and 'other', note has 'edit' and archive has 'archive'.
        jdbc.update("insert into t_api_permission_rule(id, appId, apiPermissionId, rule) values (9120, 9100, 9110, 'public'), "
                + "(9121, 9100, 9111, 'edit'), (9122, 9100, 9112, 'archive'), (9123, 9100, 9113, 'public'), (9124, 9100, 9110, 'public'), (9125, 9100, 9114, 'public'), "
                + "(9126, 9100, 9113, 'other')");
        // anonymous reads list, digest and authors, editor note and archive; viewer also holds a rule
        // on list, and two on digest
        jdbc.update("insert into t_role_rel_api_permission(id, appId, apiPermissionId, apiPermissionRuleId, roleId) values "
                + "(9130, 9100, 9110, 9120, 9101), (9131, 9100, 9111, 9121, 9102), (9132, 9100, 9112, 9122, 9102), "
                + "(9133, 9100, 9113, 9123, 9101), (9134, 9100, 9110, 9124, 9103), (9135, 9100, 9114, 9125, 9101), "
                + "(9136, 9100, 9113, 9123, 9103), (9137, 9100, 9113, 9126, 9103)");
    }

    @BeforeEach
    void data() {
        // Reseeds before every test, so counts hold in each test; for example, 2 seeded notes plus
        // 2 posted ones gives the 4 asserted later.
        jdbc.update("delete from t_svc_note");
        jdbc.update("delete from t_svc_author");
        jdbc.update("insert into t_svc_author(id, name) values (1, 'ann'), (2, 'bob')");
        jdbc.update("insert into t_svc_note(id, authorId, title, archived) values (10, 1, 'alpha', 0), (11, 2, 'beta', 0)");
    }

    @AfterEach
    void logout() {
        // SessionContext keeps the login user across calls, so removing it makes the next test
        // start anonymous.
        SessionContext.removeLoginUser();
    }

    /**
     * Pairs alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException; every
     * value is a String, as in "id", "11", and app and bundle are always svc and notes.
     */
    static Map<String, Object> call(String service, String method, String... pairs) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return factory.execute("svc", "notes", service, method, params);
    }

    /**
     * The user holds this one role only, and a later login replaces the session user.
     */
    static void login(String role) {
        LoginUser user = new LoginUser();
        user.getRoles().add(role);
        SessionContext.setLoginUser(user);
    }

    @Test
    void anonymousReadsTheListFlat() {
        // No login: access comes from the anonymous role's rule 9120 on list.
        Map<String, Object> result = call("list", "get");
        assertEquals(true, result.get("success"));
        List<?> rows = (List<?>) result.get("result");
        assertEquals(2, rows.size());
        BaseObject first = (BaseObject) rows.get(0);
        assertEquals("alpha", first.get("title"));
        // The row's display value equals its title, and the author reference resolves through the
        // related row under alias "a" to "ann".
        assertEquals("alpha", first.get("$display$"));
        assertEquals("ann", ((BaseObject) first.get("a")).get("name"));
        assertEquals("ann", first.get("authorId$display$"));

        // a service on a table has no named conditions and lists every row
        List<?> authors = (List<?>) call("authors", "get").get("result");
        assertEquals("ann", ((BaseObject) authors.get(0)).get("$display$"));
        assertEquals(2, authors.size());
    }

    @Test
    void rulesRunConditionValidatorAndEntityService() {
        login("editor");
        // editor holds rule 9121 on note, so note 11 comes back with its title beta and author
        // bob.
        BaseObject one = (BaseObject) call("note", "get", "id", "11").get("result");
        assertEquals("beta", one.get("title"));
        assertEquals("bob", one.get("authorId$display$"));
        // Without an id the call fails, and the message names the missing "id" parameter.
        assertTrue(assertThrows(BaseException.class, () -> call("note", "get")).getMessage().contains("\"id\""));

        // Posts two notes as a JSON array and gets the insert count 2; the extra "tags" field does
        // not stop the insert.
        assertEquals(2, call("note", "post", "noteEntity", "[{\"authorId\":1,\"title\":\"gamma\",\"tags\":[1,\"a\"]},{\"authorId\":2,\"title\":\"delta\"}]").get("result"));
        assertEquals("delta", jdbc.queryForObject("select title from t_svc_note where authorId = 2 and id <> 11", String.class));
        // A batch in which one note has an empty title is refused with a message naming title.
        String refused = assertThrows(BaseException.class,
                () -> call("note", "post", "noteEntity", "[{\"title\":\"eps\"},{\"title\":\"\"}]")).getMessage();
        assertTrue(refused.contains("title"), refused);
        // The count stays at 4 (2 seeded plus 2 posted), so no row of the refused batch was saved.
        assertEquals(4, jdbc.queryForObject("select count(*) from t_svc_note", Integer.class));

        // archive changes only note 10's archived flag: 10 becomes 1, 11 stays 0, and 10's title
        // stays alpha.
        assertEquals(1, call("archive", "put", "id", "10", "noteEntity", "{\"archived\":true}").get("result"));
        assertEquals(List.of(1, 0), jdbc.queryForList("select archived from t_svc_note where id in (10, 11) order by id", Integer.class));
        assertEquals("alpha", jdbc.queryForObject("select title from t_svc_note where id = 10", String.class));
    }

    @Test
    void accessFollowsRolesAndAnonymous() {
        // An unknown service gives "404"; an anonymous call to note gives "403", because only
        // editor holds a rule on it.
        assertEquals("404", assertThrows(BaseException.class, () -> call("missing", "get")).getMessage());
        assertEquals("403", assertThrows(BaseException.class, () -> call("note", "get", "id", "10")).getMessage());

        login("viewer");
        // viewer has no rule on note either.
        assertEquals("403", assertThrows(BaseException.class, () -> call("note", "get", "id", "10")).getMessage());
        // viewer's own rule on list and the anonymous one both allow it
        assertEquals(2, ((List<?>) call("list", "get").get("result")).size());
        // but two rules of one role are ambiguous
        assertTrue(assertThrows(BaseException.class, () -> call("digest", "get")).getMessage().startsWith("find more than one rule"));

        // editor holds no rule on list, yet gets both rows, so the anonymous role's rule applies
        // to a logged-in user as well.
        login("editor");
        assertEquals(2, ((List<?>) call("list", "get").get("result")).size());
    }

    @Test
    void scriptServiceCallsAnotherService() {
        // exists matches the method regardless of case ("GET") but the service name exactly
        // ("Digest" is not found).
        assertTrue(factory.exists("svc", "notes", "digest", "GET"));
        assertFalse(factory.exists("svc", "notes", "Digest", "get"));
        // The result is the two seeded titles joined by a comma, in id order.
        assertEquals("alpha,beta", call("digest", "get").get("result"));
    }
}

/*
 * Loads the shop bundles, entities and tables from the classpath once for the class, then sends
 * requests through BundleFactory.execute with a _method and string parameters, checking the result
 * map and the rows in the shop tables. Every test starts from the same two customers, three orders
 * and two items, and ends with no login user in SessionContext, since the data role and role tests
 * set one.
 */
package com.valvivo.framework.loader.xml;

import com.valvivo.framework.TestDb;
import com.valvivo.framework.bundle.BundleFactory;
import com.valvivo.framework.context.LoginUser;
import com.valvivo.framework.context.SessionContext;
import com.valvivo.framework.dao.BaseObject;
import com.valvivo.framework.dao.Page;
import com.valvivo.framework.exception.BaseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * XML bundles over the shop models: conditions, writes, validators, filters, data roles, dynamic
 * services and role checks, as BundleFactory.execute runs them. The bundle folder also holds a
 * text file, which the loader skips.
 */
class XmlModelLoaderTest {

    static XmlModelLoader loader;
    static BundleFactory factory;
    static JdbcTemplate jdbc = new JdbcTemplate(TestDb.dataSource());

    @BeforeAll
    static void load() {
        loader = new XmlModelLoader("classpath:shop/bundle", "classpath:shop/entity", "classpath:shop/table",
                TestDb.dataSource(), XmlModelLoader::reload);
        factory = loader.getBundleFactory();
    }

    @AfterAll
    static void stop() {
        loader.destroy();
    }

    @BeforeEach
    void data() {
        // Rows are removed items first, then orders, then customers, the reverse of the inserts
        // below.
        jdbc.update("delete from t_shop_item");
        jdbc.update("delete from t_shop_order");
        jdbc.update("delete from t_shop_customer");
        // Fixed data for every test: ann owns orders 10 and 11, bob owns 12, only 11 is paid, and
        // order 10 has two items.
        jdbc.update("insert into t_shop_customer(id, customer_name) values (1, 'ann'), (2, 'bob')");
        jdbc.update("insert into t_shop_order(id, customerId, title, amount, paid, owner) values "
                + "(10, 1, 'first', 5.50, 0, 'ann'), (11, 1, 'second', 7, 1, 'ann'), (12, 2, 'third', 9, 0, 'bob')");
        jdbc.update("insert into t_shop_item(id, orderId, product) values (100, 10, 'pen'), (101, 10, 'ink')");
    }

    @AfterEach
    void logout() {
        // Clears any login user a test set, so the next test starts anonymous.
        SessionContext.removeLoginUser();
    }

    /**
     * Adds the name-value pairs after _method and always calls the shop bundle.
     */
    static Map<String, Object> call(String resource, String method, String... pairs) {
        Map<String, Object> params = new HashMap<>();
        params.put("_method", method);
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return factory.execute("shop", resource, params);
    }

    @Test
    void getRunsNamedConditions() {
        List<?> all = (List<?>) call("orders", "get", "_cnd", "all").get("result");
        assertEquals(3, all.size());
        // no condition lists every row; an array of plain values is a parameter too
        assertEquals(3, ((List<?>) call("orders", "get", "$tags", "[1,\"a\"]").get("result")).size());

        // byId yields one BaseObject with the customer joined under c, so bob is found for order
        // 12.
        BaseObject one = (BaseObject) call("orders", "get", "_cnd", "byId", "id", "12").get("result");
        assertEquals("third", one.getValue("o.title"));
        assertEquals("bob", one.getValue("c.name"));

        // ann has two orders; with page size 1, page 2 holds one row, second, while getTotalCount
        // still reports both.
        Page<?> page = (Page<?>) call("orders", "get", "_cnd", "byCustomer", "$customer", "ann", "_pageSize", "1", "_pageNo", "2").get("result");
        assertEquals(2, page.getTotalCount());
        assertEquals(1, page.getResult().size());
        assertEquals("second", ((BaseObject) page.getResult().get(0)).getValue("o.title"));

        // A count condition returns a Long, 1 here since only order 11 is paid.
        assertEquals(1L, call("orders", "get", "_cnd", "countPaid", "paid", "1").get("result"));

        // Order 10's two items come nested under o.items of its row.
        List<?> withItems = (List<?>) call("orders", "get", "_cnd", "withItems", "id", "10").get("result");
        assertEquals(2, ((List<?>) ((BaseObject) withItems.get(0)).getValue("o.items")).size());

        // A page size that isn't a number is refused with BaseException.
        assertThrows(BaseException.class, () -> call("orders", "get", "_cnd", "byId", "id", "12", "_pageSize", "ten"));
    }

    @Test
    void postPutAndDeleteWriteRows() {
        // Posts a nested entity with an empty amount, a tags array and a child item. The stored
        // title is upper-cased, true becomes 1, the item row gets the new order's id, and both
        // _create and _update are filled.
        Map<String, Object> posted = call("orders", "post", "$orderEntity", "{\"o\":{\"customerId\":2,\"title\":\"new\",\"amount\":\"\",\"paid\":true,\"tags\":[1,\"a\"],\"items\":[{\"product\":\"cap\"}]}}");
        assertEquals(true, posted.get("success"));
        Long id = (Long) ((BaseObject) posted.get("result")).getValue("o.id");
        assertEquals("NEW", jdbc.queryForObject("select title from t_shop_order where id = ?", String.class, id));
        assertEquals(1, jdbc.queryForObject("select paid from t_shop_order where id = ?", Integer.class, id));
        assertEquals("cap", jdbc.queryForObject("select product from t_shop_item where orderId = ?", String.class, id));
        assertTrue(jdbc.queryForObject("select _create is not null and _update is not null from t_shop_order where id = ?", Boolean.class, id));

        // put returns the number of rows changed; customerId keeps its posted 2, so only the given
        // field is written.
        assertEquals(1, call("orders", "put", "_cnd", "byId", "id", String.valueOf(id), "$orderEntity", "{\"o\":{\"title\":\"renamed\"}}").get("result"));
        assertEquals("renamed", jdbc.queryForObject("select title from t_shop_order where id = ?", String.class, id));
        assertEquals(2, jdbc.queryForObject("select customerId from t_shop_order where id = ?", Integer.class, id));

        // delete removes the posted row, leaving the three fixed orders.
        assertEquals(1, call("orders", "delete", "_cnd", "byId", "id", String.valueOf(id)).get("result"));
        assertEquals(3, jdbc.queryForObject("select count(*) from t_shop_order", Integer.class));
    }

    @Test
    void paramValidatorRefusesAMissingTitle() {
        // An empty title fails the validator: the call returns success false instead of throwing,
        // and no row is written.
        Map<String, Object> result = call("orders", "post", "$orderEntity", "{\"o\":{\"title\":\"\"}}");
        assertEquals(false, result.get("success"));
        assertEquals(3, jdbc.queryForObject("select count(*) from t_shop_order", Integer.class));
    }

    @Test
    void filtersAndDataRolesShapeTheResult() {
        // A filter adds customerName to the top level of the response, beside result.
        assertEquals("bob", call("orders", "get", "_cnd", "byId", "id", "12").get("customerName"));

        // Order 10 is unpaid, so it comes back with its amount nulled; paid order 11 gives a null
        // result.
        BaseObject unpaid = (BaseObject) call("orders", "get", "_cnd", "unpaid", "id", "10").get("result");
        assertNull(unpaid.getValue("o.amount"));
        assertEquals("first", unpaid.getValue("o.title"));
        assertNull(call("orders", "get", "_cnd", "unpaid", "id", "11").get("result"));
        // the data role's restriction holds against the condition's "or"
        assertNull(call("orders", "get", "_cnd", "unpaid", "id", "11", "title", "second").get("result"));

        // mine finds nothing without a login user and finds ann's two orders once she is logged
        // in.
        assertEquals(0, ((List<?>) call("orders", "get", "_cnd", "mine").get("result")).size());
        LoginUser ann = new LoginUser();
        ann.setName("ann");
        SessionContext.setLoginUser(ann);
        assertEquals(2, ((List<?>) call("orders", "get", "_cnd", "mine").get("result")).size());
    }

    @Test
    void dynamicServiceRunsWithImportedDaos() {
        // the declared parameter "label" is left out
        BaseObject summary = new BaseObject();
        // The service returns a map, copied here into a BaseObject with Long values; an unknown
        // service name throws BaseException.
        summary.putAll((Map<String, Object>) call("orders", "get", "_service", "summary", "factor", "10").get("result"));
        assertEquals(30L, summary.get("orders"));
        assertEquals(2L, summary.get("customers"));
        assertThrows(BaseException.class, () -> call("orders", "get", "_service", "unknown"));
    }

    @Test
    void authenticatedResourceChecksLoginAndRoles() {
        // Without a login the secure resource refuses even a get.
        assertThrows(BaseException.class, () -> call("secure", "get", "_cnd", "all"));

        // The viewer role allows get but not post.
        LoginUser viewer = new LoginUser();
        viewer.getRoles().add("viewer");
        SessionContext.setLoginUser(viewer);
        assertEquals(3, ((List<?>) call("secure", "get", "_cnd", "all").get("result")).size());
        assertThrows(BaseException.class, () -> call("secure", "post", "$orderEntity", "{\"o\":{\"title\":\"x\"}}"));

        // While the mock user attached to viewer is marked authenticated, its editor role lets the
        // post through; once unmarked, even the get is refused.
        LoginUser mock = new LoginUser();
        mock.setMockAuthed(true);
        mock.getRoles().add("editor");
        viewer.setMockUser(mock);
        assertEquals(true, call("secure", "post", "$orderEntity", "{\"o\":{\"title\":\"x\"}}").get("success"));
        mock.setMockAuthed(false);
        assertThrows(BaseException.class, () -> call("secure", "get", "_cnd", "all"));
        assertFalse(factory.getBundles().isEmpty());
    }
}

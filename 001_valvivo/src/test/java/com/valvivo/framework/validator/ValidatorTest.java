/*
 * Registers JSON rule sets on a fresh Validator, verifies parsed JSON or a bean, and reads the
 * Errors tree it returns. A nested object reports its field errors as an Errors object held as the
 * message of a single Error under the parent's key.
 */
package com.valvivo.framework.validator;

import com.alibaba.fastjson.JSON;
import com.valvivo.framework.exception.BaseException;
import com.valvivo.framework.model.code.DmCode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Validator rules as a bundle's paramValidator registers them and checks parsed JSON parameters.
 */
class ValidatorTest {

    /**
     * A rule is a name or a list of names; nested_object holds rules for fields one level down,
     * here reaching two levels deep.
     */
    static final String RULES = "{\"order\":{\"nested_object\":{\"title\":\"required\",\"buyer\":{\"nested_object\":{\"name\":[\"required\"]}}}},\"code\":\"required\"}";

    static Errors verify(String rules, Object data) {
        Validator validator = new Validator();
        validator.register(rules);
        return validator.verify(data);
    }

    @Test
    void requiredAndNestedRulesReportMissingValues() {
        assertFalse(verify(RULES, JSON.parseObject("{\"code\":\"A\",\"order\":{\"title\":\"t\",\"buyer\":{\"name\":\"ann\"}}}")).hasError());

        // An empty title and a buyer without name both count as missing; order gets exactly two
        // entries, title and buyer.
        Map<String, List<Error>> errors = verify(RULES, JSON.parseObject("{\"order\":{\"title\":\"\",\"buyer\":{}}}")).getErrors();
        assertEquals("REQUIRED", errors.get("code").get(0).getMessage());
        Map<String, List<Error>> order = ((Errors) errors.get("order").get(0).getMessage()).getErrors();
        assertEquals("REQUIRED", order.get("title").get(0).getMessage());
        Map<String, List<Error>> buyer = ((Errors) order.get("buyer").get(0).getMessage()).getErrors();
        assertEquals("REQUIRED", buyer.get("name").get(0).getMessage());
        assertEquals(2, order.size());
    }

    @Test
    void nestedRuleSkipsAbsentObjectsBeansAreReadAndBadRulesThrow() {
        // With order absent its nested rules don't run, so only code is checked.
        Errors absent = verify(RULES, JSON.parseObject("{\"code\":\"A\"}"));
        assertFalse(absent.hasError());

        DmCode bean = new DmCode();
        bean.setCode("A");
        // Bean fields are read as properties; only the unset name is reported.
        Map<String, List<Error>> beanErrors = verify("{\"code\":\"required\",\"name\":\"required\"}", bean).getErrors();
        assertEquals(List.of("name"), List.copyOf(beanErrors.keySet()));

        // An unknown rule name or rule text that isn't valid JSON throws BaseException; a rule
        // listed twice reports two errors.
        assertThrows(BaseException.class, () -> verify("{\"code\":\"mandatory\"}", bean));
        assertThrows(BaseException.class, () -> verify("{code required", bean));
        assertEquals(2, verify("{\"code\":[\"required\",\"required\"]}", new DmCode()).getErrors().get("code").size());
    }
}

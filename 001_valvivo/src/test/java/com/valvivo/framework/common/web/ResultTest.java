/*
 * Serializes each Result factory variant with fastjson and compares it to an exact JSON string.
 * Success results carry an empty errorCode and errorMessage beside the result map; error results
 * carry a code and message with an empty result map, and the default error uses code 500.
 */
package com.valvivo.framework.common.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The JSON shapes of success and error results.
 */
class ResultTest {

    /**
     * Both sort features order map keys and bean fields by name, so the expected strings can be
     * compared literally whatever order fields are declared or entries put.
     */
    static String json(Result result) {
        return JSON.toJSONString(result, SerializerFeature.MapSortField, SerializerFeature.SortField);
    }

    @Test
    void successAndErrorShapes() {
        assertEquals("{\"errorCode\":\"\",\"errorMessage\":\"\",\"result\":{\"a\":1,\"b\":\"x\"},\"success\":true}",
                json(Result.createSuccess("a", 1).put("b", "x")));
        assertEquals("{\"errorCode\":\"\",\"errorMessage\":\"\",\"result\":{\"a\":1,\"b\":2},\"success\":true}",
                json(Result.createSuccess(Map.of("a", 1, "b", 2))));
        assertEquals("{\"errorCode\":\"\",\"errorMessage\":\"\",\"result\":{},\"success\":true}", json(Result.createSuccess()));
        assertEquals("{\"errorCode\":\"404\",\"errorMessage\":\"not found\",\"result\":{},\"success\":false}",
                json(Result.createError("404", "not found")));
        assertEquals("{\"errorCode\":\"500\",\"errorMessage\":\"error.\",\"result\":{},\"success\":false}", json(Result.createDefaultError()));
        assertEquals("{\"errorCode\":\"500\",\"errorMessage\":\"busy\",\"result\":{},\"success\":false}", json(Result.createDefaultError("busy")));
    }
}

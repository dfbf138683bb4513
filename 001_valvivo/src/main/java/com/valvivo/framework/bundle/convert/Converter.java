/*
 * Transforms one parameter value, given the whole parameter context and the parameter's name.
 */
package com.valvivo.framework.bundle.convert;

import java.util.Map;

public interface Converter {

    Object convert(Map<String, Object> context, String paramName, Object value);

}

/*
 * Contract for rules that RuleFactory builds and Validator runs. A null result from verify means
 * the value passed.
 */
package com.valvivo.framework.validator.rule;

import com.valvivo.framework.validator.Error;

public interface Rule {
    /**
     * 获取规则名
     * @return 规则名
     */
    String getName();
    Object getConfig();

    Error verify(Object value);
    void setConfig(Object config);
}

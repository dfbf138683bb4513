/*
 * Runs a script service by finding the named rule in the ScriptService model and getting a Groovy
 * engine for that rule's script from ScriptEngine.getServiceEngine. It then hands the engine the
 * parameters and the BundleFactory2 and wraps its return value in a map under the SUCCESS and
 * RESULT keys.
 */
package com.valvivo.framework.bundle;

import com.valvivo.framework.bundle.service.ScriptEngine;
import com.valvivo.framework.exception.BaseException;
import com.valvivo.model.bundle.ScriptService;

import java.util.HashMap;
import java.util.Map;

public class ScriptServiceEngine implements ServiceEngine {

    private BundleFactory2 bundleFactory2;
    private ScriptService model;

    public ScriptServiceEngine(BundleFactory2 bundleFactory2, ScriptService service) {
        this.bundleFactory2 = bundleFactory2;
        this.model = service;
    }

    @Override
    public Map<String, Object> execute(String method, String matchRule, Map<String, Object> parameters) {
        ScriptService.Rules.Rule rule = getRule(matchRule);
        if (rule == null) {
            // A missing rule list or an unmatched rule name both end here as BaseException "404".
            throw new BaseException("404");
        }
        // Never set to false here; exceptions from the script propagate to the caller instead.
        boolean success = true;
        Object result = null;
        String script = rule.getScript().getValue();
        // Model name "orders" gives "orders_orders", so every rule of one service maps to the same
        // generated class name.
        String sName = model.getName() + "_" + model.getName();
        BaseGroovyServiceEngine engine = ScriptEngine.getServiceEngine(sName, script, parameters);
        result = processScript(engine, parameters);
        Map<String, Object> ret = new HashMap<>();
        ret.put(ServiceEngine.SUCCESS, success);
        ret.put(ServiceEngine.RESULT, result);
        return ret;
    }

    private Object processScript(BaseGroovyServiceEngine engine, Map<String, Object> parameters) {
        // Parameters and factory are set on the engine before execute so they are available while
        // it runs.
        engine.setParameters(parameters);
        engine.setBundleFactory2(this.bundleFactory2);
        return engine.execute();
    }


    /**
     * Matches rule names case-insensitively and returns the first match; a null ruleName never
     * matches, so the result is null.
     */
    protected ScriptService.Rules.Rule getRule(String ruleName) {
        if (this.model.getRules() == null) {
            return null;
        }
        for (ScriptService.Rules.Rule rule : this.model.getRules().getRule()) {
            if (rule.getName().equalsIgnoreCase(ruleName)) {
                return rule;
            }
        }
        return null;
    }

}

/*
 * Evaluates JSR-223 scripts through one shared ScriptEngineManager. Both invoke methods bind every
 * context entry as an engine variable and fall back to a context entry when the script evaluates
 * to null; the first also binds one CommonDAO per imported entity. getEntityServiceEngine and
 * getServiceEngine wrap a script body as the execute method of a generated Groovy subclass and
 * return an instance of it, first trying to load an existing class of that name.
 */
package com.valvivo.framework.bundle.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvivo.framework.bundle.BaseGroovyEntityServiceEngine;
import com.valvivo.framework.bundle.BaseGroovyServiceEngine;
import com.valvivo.framework.dao.BaseObject;
import com.valvivo.framework.dao.CommonDAO;
import com.valvivo.framework.dao.DaoFactory;
import com.valvivo.framework.exception.BaseException;

import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class ScriptEngine {

    /**
     * getEngineByName returns a new engine on each call, so variables put on one engine don't
     * carry over to the next call.
     */
    private static ScriptEngineManager manager = new ScriptEngineManager();

    public static final String BASE_SCRIPT = "class EntityScriptGeneratorServiceGroovy@serviceName@ extends com.valvivo.framework.bundle.BaseGroovyEntityServiceEngine {\n" +
            "\tpublic Object execute() {\n" +
            "\t\t@template@\n" +
            "\t}\n" +
            "}\n" +
            "return new EntityScriptGeneratorServiceGroovy@serviceName@();";

    public static final String BASE_SCRIPT_SERVICE = "class ScriptGeneratorServiceGroovy@serviceName@ extends com.valvivo.framework.bundle.BaseGroovyServiceEngine {\n" +
            "\tpublic Object execute() {\n" +
            "\t\t@template@\n" +
            "\t}\n" +
            "}\n" +
            "return new ScriptGeneratorServiceGroovy@serviceName@();";

    public static Object invoke(DaoFactory daoFactory, com.valvivo.model.bundle.Service service, Map<String, Object> context) {
        String resultName = service.getScript().getResultName();
        // Seeding an empty map lets the script fill it in place and have it returned when eval
        // yields null.
        context.put(resultName, new HashMap<String, Object>());
        String imps = service.getImportTableOrEntity();
        // The imports are a JSON object mapping variable name to entity id: {"order":"e1"} binds a
        // DAO for entity e1 as variable order.
        JSONObject jsonObject = JSON.parseObject(imps);
        for (String key : jsonObject.keySet()) {
            String eid = jsonObject.getString(key);
            CommonDAO dao = daoFactory.getDAO(BaseObject.class, eid);
            context.put(key, dao);
        }
        // The script's type names the engine, for example "groovy"; the context bound below
        // includes the DAOs added above.
        javax.script.ScriptEngine engine = manager.getEngineByName(service.getScript().getType());
        for (String key : context.keySet()) {
            engine.put(key, context.get(key));
        }
        Object result = null;
        try {
            result = engine.eval(service.getScript().getValue());
        } catch (ScriptException e) {
            throw new BaseException(e);
        }
        if (result == null) {
            return context.get(resultName);
        }
        return result;
    }

    /**
     * Always uses Groovy and falls back to the "result" entry, which this overload does not seed,
     * so it is null unless the caller put it.
     */
    public static Object invoke(String script, Map<String, Object> context) {

        javax.script.ScriptEngine engine = manager.getEngineByName("groovy");

        for (String key : context.keySet()) {
            engine.put(key, context.get(key));
        }
        Object result = null;
        try {
            result = engine.eval(script);
        } catch (ScriptException e) {
            throw new BaseException(e);
        }
        if (result == null) {
            return context.get("result");
        }
        return result;
    }

    public static BaseGroovyEntityServiceEngine getEntityServiceEngine(String serviceName, String script, Map<String, Object> context) {
        BaseGroovyEntityServiceEngine result = null;
        // Class.forName searches this class's loader; any exception while loading or instantiating
        // falls through to compiling the template.
        String scriptClassName = "EntityScriptGeneratorServiceGroovy" + serviceName;
        try {
            Class clazz = Class.forName(scriptClassName);
            result = (BaseGroovyEntityServiceEngine) clazz.newInstance();
        } catch (Exception e) {
            javax.script.ScriptEngine engine = manager.getEngineByName("groovy");
            for (String key : context.keySet()) {
                engine.put(key, context.get(key));
            }
            try {
                // The template is filled first, so an "@serviceName@" token inside the script body
                // is also replaced by the service name.
                String groovyScript = BASE_SCRIPT.replace("@template@", script);
                groovyScript = groovyScript.replace("@serviceName@", serviceName);
                // A syntax or runtime error surfaces as ScriptException and is wrapped in
                // BaseException; the cast relies on the template returning its generated instance.
                result = (BaseGroovyEntityServiceEngine) engine.eval(groovyScript);
            } catch (ScriptException e1) {
                throw new BaseException(e1);
            }
        }
        return result;
    }

    /**
     * Same lookup-then-compile path as getEntityServiceEngine, using BASE_SCRIPT_SERVICE and the
     * BaseGroovyServiceEngine type.
     */
    public static BaseGroovyServiceEngine getServiceEngine(String serviceName, String script, Map<String, Object> context) {
        BaseGroovyServiceEngine result = null;
        String scriptClassName = "ScriptGeneratorServiceGroovy" + serviceName;
        try {
            Class clazz = Class.forName(scriptClassName);
            result = (BaseGroovyServiceEngine) clazz.newInstance();
        } catch (Exception e) {
            javax.script.ScriptEngine engine = manager.getEngineByName("groovy");
            for (String key : context.keySet()) {
                engine.put(key, context.get(key));
            }
            try {
                String groovyScript = BASE_SCRIPT_SERVICE.replace("@template@", script);
                groovyScript = groovyScript.replace("@serviceName@", serviceName);
                result = (BaseGroovyServiceEngine) engine.eval(groovyScript);
            } catch (ScriptException e1) {
                throw new BaseException(e1);
            }
        }
        return result;
    }

}

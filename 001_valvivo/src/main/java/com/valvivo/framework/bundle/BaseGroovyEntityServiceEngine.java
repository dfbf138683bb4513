/*
 * Base class for script-driven entity services. A subclass implements execute() and calls get,
 * post, put or delete. Each of these hands the shared parameters map to the injected
 * EntityServiceEngine, which builds conditions, validates records and runs the DAO query or write.
 * Both setters must be called before any helper runs, because every helper dereferences
 * entityServiceEngine and passes parameters along.
 */
package com.valvivo.framework.bundle;

import com.valvivo.framework.bundle.service.QueryParameters;
import com.valvivo.framework.dao.BaseObject;
import com.valvivo.model.entity.Condition;

import java.util.List;
import java.util.Map;

public abstract class BaseGroovyEntityServiceEngine {
    private Map<String, Object> parameters;
    private EntityServiceEngine entityServiceEngine;

    abstract public Object execute();

    /**
     * The condition is looked up twice, once as its model definition and once resolved against the
     * parameters into an SQL condition; both go into the query parameters that the engine's query
     * runs.
     */
    protected Object get(String conditionName) {
        Condition condition = entityServiceEngine.getCondition(conditionName);
        com.valvivo.framework.dao.sql.Condition cnd = entityServiceEngine.getCondition(conditionName, parameters);
        QueryParameters queryParameters = entityServiceEngine.buildQueryParameter(parameters, condition, cnd);
        return entityServiceEngine.query(queryParameters);
    }

    protected Object post() {
        return post(null);
    }

    protected Object post(String validatorName) {
        List<BaseObject> list = entityServiceEngine.getBaseObjectAndValidate(validatorName, parameters);
        return entityServiceEngine.getDao().batchInsert(list);
    }

    /**
     * The same resolved condition is applied to every validated record through updateIgnoreEmpty,
     * and the row counts are summed; for example, two records updating 3 and 0 rows return 3.
     */
    protected Object put(String validatorName, String conditionName) {
        List<BaseObject> list = entityServiceEngine.getBaseObjectAndValidate(validatorName, parameters);
        com.valvivo.framework.dao.sql.Condition cnd = entityServiceEngine.getCondition(conditionName, parameters);
        int total = 0;
        for (BaseObject bo : list) {
            total += entityServiceEngine.getDao().updateIgnoreEmpty(bo, cnd);
        }

        return total;
    }


    public Object delete(String conditionName) {
        com.valvivo.framework.dao.sql.Condition cnd = entityServiceEngine.getCondition(conditionName, parameters);
        return entityServiceEngine.getDao().delete(cnd);
    }

    public List<BaseObject> getBaseObjectAndValidate(String validatorName, String parameterName) {
        return entityServiceEngine.getBaseObjectAndValidate(validatorName, parameterName, parameters);
    }

    public List<BaseObject> getBaseObjectAndValidate(String validatorName) {
        return entityServiceEngine.getBaseObjectAndValidate(validatorName, parameters);
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public EntityServiceEngine getEntityServiceEngine() {
        return entityServiceEngine;
    }

    public void setEntityServiceEngine(EntityServiceEngine entityServiceEngine) {
        this.entityServiceEngine = entityServiceEngine;
    }
}

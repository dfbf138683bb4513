/*
 * Serves named rules against one entity or table definition: the constructor indexes the model's
 * rules by name, and execute sends a matched rule either to a script service or to a read, insert,
 * update or delete handler chosen by the request method. Reads bind the rule's named condition to
 * request values, validate them, query the DAO for the model's referenced entity, and reshape rows
 * so the main-alias fields sit at top level with display values. Writes parse JSON from the
 * request, nest each object under the main alias, validate every object, then call the DAO. Only
 * ruleMap is held as state; definitions are looked up through the DaoFactory on each call.
 */
package com.valvivo.framework.bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvivo.framework.bundle.service.QueryParameters;
import com.valvivo.framework.bundle.service.ScriptEngine;
import com.valvivo.framework.dao.BaseObject;
import com.valvivo.framework.dao.CommonDAO;
import com.valvivo.framework.dao.DaoFactory;
import com.valvivo.framework.dao.Page;
import com.valvivo.framework.dao.model.DefineAble;
import com.valvivo.framework.dao.model.Entity;
import com.valvivo.framework.dao.model.Relationship;
import com.valvivo.framework.dao.model.Table;
import com.valvivo.framework.dao.sql.ParamUtils;
import com.valvivo.framework.exception.BaseException;
import com.valvivo.framework.utils.StringUtil;
import com.valvivo.framework.validator.Errors;
import com.valvivo.framework.validator.Validator;
import com.valvivo.model.bundle.EntityService;
import com.valvivo.model.bundle.MethodType;
import com.valvivo.model.bundle.Rule;
import com.valvivo.model.entity.Condition;
import com.valvivo.model.entity.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class EntityServiceEngine implements ServiceEngine {
    private DaoFactory daoFactory;
    private EntityService model;
    /**
     * Keyed by rule name and filled once by initRuleMap; if two rules share a name, the later one
     * replaces the earlier.
     */
    private Map<String, Rule> ruleMap = new HashMap<String, Rule>();

    public static final String PAGE_SIZE_PARAMETER = "_pageSize";
    public static final String PAGE_NO_PARAMETER = "_pageNo";
    /**
     * Upper bound for a requested page size: a _pageSize of 500 is lowered to 200.
     */
    private static final int MAX_PAGE_SIZE = 200;
    /**
     * Used when _pageSize is absent or empty.
     */
    private static final int DEFAULT_PAGE_SIZE = 30;

    public EntityServiceEngine(DaoFactory daoFactory, EntityService service) {
        this.daoFactory = daoFactory;
        this.model = service;
        // Must run after model is assigned, since it reads the model's rules.
        initRuleMap();
    }

    public Map<String, Object> execute(String method, String matchRule, Map<String, Object> parameters) {
        // An unknown rule name is rejected before any parameter is read.
        if (!ruleMap.containsKey(matchRule)) {
            throw new BaseException("rule match error");
        }
        Rule rule = ruleMap.get(matchRule);
        // Never set to false here, so failures reach the caller only as exceptions.
        boolean success = true;
        Object result = null;
        // A rule that names a service runs that service's script whatever the method is.
        if (!StringUtil.isEmpty(rule.getRefService())) {
            String serviceName = rule.getRefService();
            Service service = getService(serviceName);
            if (service == null) {
                throw new RuntimeException("service not found name=" + serviceName);
            }
            String script = service.getValue();
            // The engine name joins model and service names, e.g. "orders" and "approve" give
            // "orders_approve".
            String sName = model.getName() + "_" + service.getName();
            BaseGroovyEntityServiceEngine engine = ScriptEngine.getEntityServiceEngine(sName, script, parameters);
            result = this.processScript(engine, parameters);
        } else if (method.equalsIgnoreCase(MethodType.GET.name())) {
            result = processGet(rule, parameters);
        } else if (method.equalsIgnoreCase(MethodType.POST.name())) {
            result = processPost(rule, parameters);
        } else if (method.equalsIgnoreCase(MethodType.PUT.name())) {
            result = processPut(rule, parameters);
        } else if (method.equalsIgnoreCase(MethodType.DELETE.name())) {
            result = processDelete(rule, parameters);
        }
        // Uses the SUCCESS and RESULT keys inherited from ServiceEngine.
        Map<String, Object> ret = new HashMap<>();
        ret.put(SUCCESS, success);
        ret.put(RESULT, result);
        return ret;
    }

    protected Object processScript(BaseGroovyEntityServiceEngine engine, Map<String, Object> parameters) {
        // Parameters and this engine are set before execute so the script can read the request and
        // call back into these helpers.
        engine.setParameters(parameters);
        engine.setEntityServiceEngine(this);
        return engine.execute();
    }

    protected Object processGet(Rule rule, Map<String, Object> parameters) {
        // The definition supplies the count, paged, fetch-one and children flags; the bound
        // condition supplies the filter. For a table both are null.
        Condition condition = getCondition(rule.getRefCondition());
        com.valvivo.framework.dao.sql.Condition cnd = getCondition(rule, parameters);
        QueryParameters queryParameters = this.buildQueryParameter(parameters, condition, cnd);
        return query(queryParameters);
    }

    protected Page<BaseObject> formatValueObject(Page<BaseObject> page) {
        // Replaces the page's rows with their reshaped form and returns the same page.
        page.setResult(formatValueObject(page.getResult()));
        return page;
    }

    protected List<BaseObject> formatValueObject(List<BaseObject> list) {
        // Null or empty lists come back unchanged.
        if (list == null || list.size() == 0) {
            return list;
        }
        List<BaseObject> result = new ArrayList<>();
        for (BaseObject v : list) {
            // Every row is shaped against the model's referenced entity.
            result.add(formatValueObject(v, this.model.getRefEntity()));
        }
        return result;
    }

    protected BaseObject formatValueObject(BaseObject value, String objectId) {
        CommonDAO dao = daoFactory.getDAO(BaseObject.class, objectId);
        DefineAble da = dao.getEntityOrTable();
        // An empty display expression leaves the display value null.
        String displayEl = da.getDisplay();
        Object display = null;
        if (!StringUtil.isEmpty(displayEl)) {
            display = value.getValue(displayEl);
        }
        // Table rows are flat, so the same object just gains a $display$ key.
        if (da instanceof Table) {
            value.setValue("$display$", display);
            return value;
        }

        Entity entity = (Entity) da;

        BaseObject newInstance = new BaseObject();
        // Entity rows hold one object per alias; the main one is copied to the top. With main
        // alias o, a row {o:{id:1}, c:{...}} becomes {id:1, $display$:..., c:{...}}. The main
        // object itself also gains $display$.
        BaseObject main = (BaseObject) value.getValue(entity.getMainAlias());
        main.setValue("$display$", display);
        newInstance.putAll(main);

        if (entity.getRels() != null) {
            for (String key : entity.getRels().keySet()) {
                String targetId = entity.getRels().get(key).getTargetId();
                BaseObject ref = (BaseObject) value.getValue(key);
                // Each related object is shaped recursively against its relation's own definition.
                ref = formatValueObject(ref, entity.getRels().get(key).getRelObjectId());
                newInstance.put(key, ref);
                if (!StringUtil.isEmpty(targetId)) {
                    // The target id is taken as mainAlias plus a dot plus a field: with alias o
                    // and target "o.customerId", the key "customerId$display$" gets the related
                    // object's display value.
                    newInstance.setValue(targetId.substring(entity.getMainAlias().length() + 1) + "$display$", ref.get("$display$"));
                }
            }
        }
        if (entity.getChildren() != null) {
            for (String key : entity.getChildren().keySet()) {
                Relationship child = entity.getChildren().get(key);
                // Children without an alias are left as they are.
                if (StringUtil.isEmpty(child.getAlias())) {
                    continue;
                }
                // Read from newInstance, so child lists are expected among the main-alias fields
                // copied above.
                List<BaseObject> list = (List<BaseObject>) newInstance.getValue(key);
                if (list != null) {
                    List<BaseObject> result = new ArrayList<>();
                    for (BaseObject vo : list) {
                        BaseObject wrap = formatValueObject(vo, child.getRelObjectId());
                        result.add(wrap);
                    }
                    newInstance.put(key, result);
                }
            }
        }

        return newInstance;
    }

    protected Object query(QueryParameters queryParameters) {
        // Count wins over paging and fetch-one.
        if (queryParameters.isCount()) {
            return getDao().count(queryParameters.getQueryCondition());
        }
        if (queryParameters.isPaged()) {
            Page p = new Page();
            p.setPageNo(queryParameters.getPageNo());
            p.setPageSize(queryParameters.getPageSize());
            return formatValueObject(getDao().query(p, queryParameters.getQueryCondition()));
        } else {
            List result;
            if (queryParameters.isWithChildren()) {
                result =  formatValueObject(getDao().queryWithChildren(queryParameters.getQueryCondition()));
            } else {
                result = formatValueObject(getDao().query(queryParameters.getQueryCondition()));
            }
            // Fetch-one returns the first row or null when none match; otherwise the whole list is
            // returned.
            if (!queryParameters.isFetchOne()) {
                return result;
            }
            if (result != null && result.size()>0) {
                return result.get(0);
            }
            return null;
        }
    }

    protected String getSingleValue(Map<String, Object> parameters, String name) {
        // Accepts a plain string or takes the first element of a string array; any other type
        // yields null.
        if(!parameters.containsKey(name)){
            return null;
        }
        if(parameters.get(name) instanceof String){
            return (String) parameters.get(name);
        } else if(parameters.get(name) instanceof String[]) {
            return ((String[])parameters.get(name))[0];
        }
        return null;
    }

    protected QueryParameters buildQueryParameter(Map<String, Object> parameters, Condition condition, com.valvivo.framework.dao.sql.Condition cnd) {
        QueryParameters p = new QueryParameters();
        String pageSize = this.getSingleValue(parameters, PAGE_SIZE_PARAMETER);
        String pageNo = this.getSingleValue(parameters, PAGE_NO_PARAMETER);
        // Non-numeric paging values are rejected before any conversion.
        if (pageSize != null && !NumberUtils.isNumber(pageSize)) {
            throw new BaseException("parameter error! pageSize=" + pageSize);
        }
        if (pageNo != null && !NumberUtils.isNumber(pageNo)) {
            throw new BaseException("parameter error! pageNo=" + pageNo);
        }
        // Page number defaults to 1 and has no upper bound.
        if (!StringUtils.isEmpty(pageNo)) {
            p.setPageNo(NumberUtils.createInteger(pageNo));
        } else {
            p.setPageNo(1);
        }
        if (!StringUtils.isEmpty(pageSize)) {
            Integer ps = NumberUtils.createInteger(pageSize);
            // Only the upper end is clamped; small or zero sizes pass through.
            if (ps > MAX_PAGE_SIZE) {
                ps = MAX_PAGE_SIZE;
            }
            p.setPageSize(ps);
        } else {
            p.setPageSize(DEFAULT_PAGE_SIZE);
        }
        // Count, paged, fetch-one and with-children flags come from the condition definition, not
        // from the request. A table has no named conditions, so it gives a plain list.
        if (condition != null) {
            p.setWithChildren(condition.isWithChildren());
            p.setCount(condition.isCount());
            p.setPaged(condition.isPaged());
            p.setFetchOne(condition.isFetchOne());
        }
        p.setQueryCondition(cnd);
        return p;
    }

    protected Object processPost(Rule rule, Map<String, Object> parameters) {
        // All parsed objects go to the DAO in one batch call, whose result is returned.
        List<BaseObject> list = getBaseObjectAndValidate(rule, parameters);
        return getDao().batchInsert(list);
    }

    protected Object processPut(Rule rule, Map<String, Object> parameters) {
        List<BaseObject> list = getBaseObjectAndValidate(rule, parameters);
        // One condition applies to every object, and update counts are summed: two objects each
        // matching 3 rows return 6.
        com.valvivo.framework.dao.sql.Condition cnd = getCondition(rule, parameters);
        int total = 0;
        for (BaseObject bo : list) {
            total += getDao().updateIgnoreEmpty(bo, cnd);
        }
        return total;
    }

    protected Object processDelete(Rule rule, Map<String, Object> parameters) {
        com.valvivo.framework.dao.sql.Condition cnd = getCondition(rule, parameters);
        // Deletion uses only the bound condition; no body is parsed.
        return getDao().delete(cnd);
    }

    protected com.valvivo.framework.dao.sql.Condition getCondition(Rule rule, Map<String, Object> parameters) {
        return getCondition(rule.getRefCondition(),parameters);
    }

    protected com.valvivo.framework.dao.sql.Condition getCondition(String conditionName, Map<String, Object> parameters) {
        Condition condition = getCondition(conditionName);
        if (condition == null) {
            return null;
        }
        String sql = condition.getExpression();
        com.valvivo.framework.dao.sql.Condition cnd = new com.valvivo.framework.dao.sql.Condition(sql);
        // Each placeholder found in the expression is bound to the request value of the same name;
        // a missing value is bound as null.
        Matcher matcher = ParamUtils.pattern.matcher(sql);
        Map<String, Object> pvalues = new HashMap<>();
        while (matcher.find()) {
            // The first character of the match is dropped to give the parameter name.
            String pname = matcher.group(0).substring(1);
            Object value = parameters.get(pname);
            cnd.setParameter(pname, value);
            pvalues.put(pname, value);
        }
        // Only the collected placeholder values are validated, and all errors travel as JSON in
        // the exception message.
        if(condition.getValidator() != null && !StringUtil.isEmpty(condition.getValidator().getValue())){
            Errors errors = validate(condition.getValidator().getValue(), pvalues);
            if(errors.hasError()){
                throw new BaseException(JSON.toJSONString(errors));
            }
        }
        return cnd;
    }

    protected void initRuleMap() {
        // With no rules the map stays empty and every execute call fails the rule match.
        if (model.getRules() == null || model.getRules().getRule().size() <= 0) {
            return;
        }
        for (Rule rule : model.getRules().getRule()) {
            ruleMap.put(rule.getName(), rule);
        }
    }

    protected CommonDAO getDao() {
        // Resolved from the factory on each call rather than cached.
        return daoFactory.getDAO(BaseObject.class, model.getRefEntity());
    }


    /**
     * Copies JSON into BaseObject recursively: nested objects become BaseObject, also inside
     * arrays, which become lists; other array elements are kept as they are.
     */
    protected void cloneBaseObject(BaseObject value, JSONObject pa) {
        // A null JSON object copies nothing.
        if (pa == null) {
            return;
        }
        for (String key : pa.keySet()) {
            Object v = pa.get(key);
            if (v instanceof JSONObject) {
                BaseObject bo = new BaseObject();
                this.cloneBaseObject(bo, (JSONObject) v);
                value.put(key, bo);
            } else if (v instanceof JSONArray) {
                List<Object> list = new ArrayList<>();
                // Object elements become BaseObject; strings, numbers and nested arrays are added
                // as they are.
                for (Object jo : pa.getJSONArray(key)) {
                    if (jo instanceof JSONObject) {
                        BaseObject bo = new BaseObject();
                        this.cloneBaseObject(bo, (JSONObject) jo);
                        jo = bo;
                    }
                    list.add(jo);
                }
                value.put(key, list);
            } else {
                value.put(key, pa.get(key));
            }
        }
    }

    /**
     * getEntity returns null for a table, so this depends on an entity definition.
     */
    protected String getMainAlias() {
        return getEntity().getMainAlias();
    }

    protected Entity getEntity() {
        DefineAble da = daoFactory.getDAO(BaseObject.class, model.getRefEntity()).getEntityOrTable();
        if (da instanceof Entity) {
            return (Entity) da;

        }
        return null;
    }

    /**
     * Services are looked up only on entity definitions.
     */
    protected Service getService(String name) {
        return getEntity().getService(name);
    }

    /**
     * Reverses the read shaping: flat JSON is nested under the main alias, and each child array is
     * converted recursively against the child's definition and stored at mainAlias.key. A child
     * key absent from the JSON still gets an empty list.
     */
    protected BaseObject format2Modify(JSONObject vo, String entityOrTableId) {
        DefineAble da = daoFactory.getDAO(BaseObject.class, entityOrTableId).getEntityOrTable();
        if (da instanceof Entity) {
            BaseObject newInstance = new BaseObject();
            String mainAlias = ((Entity) da).getMainAlias();
            BaseObject newVo = new BaseObject();
            this.cloneBaseObject(newVo, vo);
            newInstance.setValue(mainAlias, newVo);
            if (((Entity) da).getChildren() != null) {
                for (String key : ((Entity) da).getChildren().keySet()) {
                    JSONArray childList = vo.getJSONArray(key);
                    List<BaseObject> cnewList = new ArrayList<BaseObject>();
                    if (childList != null) {
                        for (int i = 0; i < childList.size(); i++) {
                            // Each child element is shaped with the child relation's own
                            // definition, so nested children recurse the same way.
                            BaseObject cbaseObject = this.format2Modify(childList.getJSONObject(i),
                                    ((Entity) da).getChildren().get(key).getRelObjectId());
                            cnewList.add(cbaseObject);
                        }
                    }
                    newInstance.setValue(mainAlias + "." + key, cnewList);
                }
            }
            return newInstance;
        } else {
            BaseObject newInstance = new BaseObject();
            // Table rows stay flat and are copied as they are.
            this.cloneBaseObject(newInstance, vo);
            return newInstance;
        }
    }

    protected List<BaseObject> getBaseObjectAndValidate(Rule rule, Map<String, Object> parameters){
        return getBaseObjectAndValidate(rule.getRefValidator(),parameters);
    }

    protected List<BaseObject> getBaseObjectAndValidate(String validatorName, Map<String, Object> parameters){
        return getBaseObjectAndValidate(validatorName, model.getRefEntity(), parameters);
    }

    /**
     * The two-argument overload passes the referenced entity id as parameterName, so the body is
     * read as a JSON string under that request key.
     */
    protected List<BaseObject> getBaseObjectAndValidate(String validatorName, String parameterName, Map<String, Object> parameters){
        String validatorRule = getValidatorRule(validatorName);
        String bo = (String)parameters.get(parameterName);
        if(bo == null){
            throw new BaseException("parameter error, entity value is null.");
        }
        // Scalars and other non-container values are rejected after parsing.
        Object o = JSON.parse(bo);
        boolean isJSONObject = (o instanceof JSONObject);
        boolean isJSONArray = (o instanceof JSONArray);
        if (!isJSONObject && !isJSONArray) {
            throw new BaseException("parameter error, value must a json object.");
        }
        List<BaseObject> list = new ArrayList<>();
        if (isJSONObject) {
            // A single object is wrapped in a one-element list so later steps treat both inputs
            // alike.
            list.add(format2Modify((JSONObject) o, model.getRefEntity()));
        }
        if (isJSONArray) {
            JSONArray jj = (JSONArray) o;
            for (int i = 0; i < jj.size(); i++) {
                list.add(format2Modify(jj.getJSONObject(i), model.getRefEntity()));
            }
        }
        // Errors from all objects are gathered before throwing, so one failure lists every invalid
        // object and nothing is returned for writing.
        if(!StringUtil.isEmpty(validatorRule)){
            List<Errors> validatorResultList = new ArrayList<>();
            for(BaseObject v : list){
                Errors errors = validate(validatorRule, v);
                if(errors.hasError()){
                    validatorResultList.add(errors);
                }
            }
            if(validatorResultList.size() > 0){
                throw new BaseException(JSON.toJSONString(validatorResultList));
            }
        }
        return list;
    }

    protected Errors validate(String rule, Object value){
        // A fresh Validator is built and given the rule text on each call.
        Validator validator = new Validator();
        validator.register(rule);
        return validator.verify(value);
    }

    protected String getValidatorRule(String validatorRuleName){
        if(StringUtil.isEmpty(validatorRuleName)){
            return null;
        }
        DefineAble defineAble = getDao().getEntityOrTable();
        // Tables yield an empty rule, which the isEmpty checks treat as no validation.
        String rule = "";
        if(defineAble instanceof Entity){
            Entity entity = (Entity)defineAble;
            rule = entity.getValidator(validatorRuleName);
        }
        return rule;
    }

    protected Condition getCondition(String conditionName){
        DefineAble defineAble = getDao().getEntityOrTable();
        if(defineAble instanceof Entity){
            Entity entity = (Entity)defineAble;
            Condition rule = entity.getCondition(conditionName);
            // A missing condition on an entity throws, while a table gives null and its queries
            // run with no named condition.
            if(rule == null){
                throw new BaseException("condition:"+conditionName+" not found");
            }
            return rule;
        }
        return null;
    }

}

/*
 * Executes one configured REST-style resource request held in a parameter map. It reads the
 * control keys _method, _service and _cnd, copies each "$"-prefixed parameter to its bare name
 * with JSON text turned into BaseObject values, validates them, applies parameter filters, and
 * builds a SQL Condition from the named condition plus matching data-role expressions. Requests
 * with a _service name run a declared script service through ScriptEngine; the others map the
 * method to a DAO query, insert, update or delete on the model's table or entity. The outcome is
 * wrapped in a success/result map, passed through result filters and then field filtered by data
 * roles, with the one parameter map mutated in place along the way.
 */
package com.valvivo.framework.bundle.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.valvivo.framework.bundle.convert.ConvertFactory;
import com.valvivo.framework.context.LoginUser;
import com.valvivo.framework.context.SessionContext;
import com.valvivo.framework.dao.BaseObject;
import com.valvivo.framework.dao.CommonDAO;
import com.valvivo.framework.dao.DaoFactory;
import com.valvivo.framework.dao.Page;
import com.valvivo.framework.dao.sql.Condition;
import com.valvivo.framework.dao.sql.ELValueVO;
import com.valvivo.framework.dao.sql.ParamUtils;
import com.valvivo.framework.exception.BaseException;
import com.valvivo.framework.filter.DataFilter;
import com.valvivo.framework.utils.StringUtil;
import com.valvivo.framework.validator.Errors;
import com.valvivo.framework.validator.Validator;
import com.valvivo.model.bundle.DataRoles;
import com.valvivo.model.bundle.MethodType;
import com.valvivo.model.bundle.Param;
import com.valvivo.model.bundle.ParamFilters;
import com.valvivo.model.bundle.ParamValidator;
import com.valvivo.model.bundle.Params;
import com.valvivo.model.bundle.Resource;
import com.valvivo.model.bundle.ResultFilters;
import com.valvivo.model.bundle.Roles;
import com.valvivo.model.bundle.ValueType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Stateless per request apart from the injected DAO factory and the Resource model, which together
 * decide every lookup, filter and permission check.
 */
public class ServiceImpl implements Service {
    /**
     * Request keys that steer execution rather than carry data; getStringParameter reads them
     * whether they arrive as a String or a String[].
     */
    public static final String METHOD_ParameterName = "_method";
    public static final String SERVICE_ParameterName = "_service";
    public static final String CND_ParameterName = "_cnd";
    public static final String PageSize_ParameterName = "_pageSize";
    public static final String PageNo_ParameterName = "_pageNo";
    public static final String _loginUser = "_loginUser";
    /**
     * Prefix marking data parameters: processHttpParameters copies "$name" to "name", and
     * getCondition and getValueParam also rely on it.
     */
    public static final String PARAMETER_PRE = "$";
    // success
    private static final String SUCCESS = "success";
    // result
    private static final String RESULT = "result";
    /**
     * Page sizes at or above this are clamped, so "_pageSize=500" queries 200 rows.
     */
    private static final int MAX_PAGE_SIZE = 200;
    // 默认每页大小
    private static final int DEFAULT_PAGE_SIZE = 30;
    /**
     * Supplies the DAO bound to the model's table or entity on each getDao call.
     */
    private DaoFactory daoFactory;
    /**
     * Resource definition whose roles, conditions, services, filters and validator drive all
     * behaviour here.
     */
    private Resource model;

    public ServiceImpl(DaoFactory daoFactory, Resource model) {
        this.daoFactory = daoFactory;
        this.model = model;
    }

    public Resource getModel() {
        return model;
    }

    /**
     * 判断是否有权限
     */
    @Override
    public boolean hasPermission(Set<String> roles, String serviceName, String method, String condition) {
        // With no role list configured every caller is allowed, so the final return is true.
        Roles modelRoles = getModel().getRoles();
        if (modelRoles != null && modelRoles.getRole() != null
                && modelRoles.getRole().size() > 0) {
            modelRoles.getDefault();
            // Once roles are configured, a caller holding no roles is always refused.
            if (roles.size() == 0)
                return false;
            boolean match = false;
            // The permission id is the _service name when given; otherwise it is the method, plus
            // ":" and the condition when one is set, e.g. method "get" with condition "byId" gives
            // "get:byId".
            String serviceId = serviceName;
            if (StringUtil.isEmpty(serviceId)) {
                serviceId = method;
                if (!StringUtil.isEmpty(condition)) {
                    serviceId += ":" + condition;
                }
            }
            // Access needs one configured role whose permission list contains the id and whose
            // name is among the caller's roles.
            for (Roles.Role role : modelRoles.getRole()) {
                String roleName = role.getName();
                String rolePermission = role.getValue();
                Set<String> ps = getPermission(rolePermission);
                if (ps.contains(serviceId)) {
                    if (roles.contains(roleName)) {
                        match = true;
                        break;
                    }
                }
            }
            return match;
        }
        return true;
    }

    /**
     * 解析权限
     */
    private Set<String> getPermission(String permission) {
        // Splits a comma-separated permission list and trims each entry, so " get, post:byId "
        // yields {"get", "post:byId"}; empty or null text yields an empty set.
        Set<String> set = new HashSet<>();
        if (!StringUtil.isEmpty(permission)) {
            String[] ps = permission.split(",");
            if (ps != null) {
                for (String p : ps) {
                    set.add(p.trim());
                }
            }
        }
        return set;
    }

    /**
     * Fetched on each call rather than cached, always for the model's referenced table or entity.
     */
    private CommonDAO getDao() {
        return daoFactory.getDAO(BaseObject.class, model.getRefTableOrEntity());
    }

    /**
     * Case-insensitive lookup of a declared script service; returns the first match or null.
     */
    private com.valvivo.model.bundle.Service findService(String serviceName) {
        List<com.valvivo.model.bundle.Service> services = model.getService();
        for (com.valvivo.model.bundle.Service service : services) {
            if (service.getName().equalsIgnoreCase(serviceName)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Turns request text into the Java type a declared parameter expects; numeric parsing throws
     * on non-numeric text, BOOLEAN uses BooleanUtils (true only for words such as "true", "yes" or
     * "on"), and unlisted types keep the string.
     */
    protected Object convert(ValueType type, String source) {
        if (type.equals(ValueType.STRING)) {
            return source;
        } else if (type.equals(ValueType.INTEGER)) {
            return Integer.valueOf(source);
        } else if (type.equals(ValueType.LONG)) {
            return Long.valueOf(source);
        } else if (type.equals(ValueType.DOUBLE)) {
            return Double.valueOf(source);
        } else if (type.equals(ValueType.BOOLEAN)) {
            return BooleanUtils.toBoolean(source);
        } else if (type.equals(ValueType.BIG_DECIMAL)) {
            return new BigDecimal(source);
        }
        return source;
    }

    /**
     * Returns null when the key is absent, the first element of a String[] (the usual shape of
     * repeated HTTP parameters), or toString() of any other value.
     */
    private String getStringParameter(Map<String, Object> params, String paramName) {
        if (!params.containsKey(paramName))
            return null;
        if (params.get(paramName) instanceof String) {
            return (String) params.get(paramName);
        } else if (params.get(paramName) instanceof String[]) {
            return ((String[]) params.get(paramName))[0];
        } else
            return params.get(paramName).toString();
    }

    protected LoginUser getLoginUser() {
        // When the session user carries a mock user, that mock user acts as the caller for
        // everything downstream.
        LoginUser currentUser = SessionContext.getLoginUser();
        if (currentUser != null && currentUser.getMockUser() != null) {
            currentUser = currentUser.getMockUser();
        }
        return currentUser;
    }

    /**
     * A present key keeps its value, even null; an absent key gets its default script evaluated
     * against the whole map. The configured converter then sees the map, the name and that value,
     * and the outcome is always written back, so the key exists afterwards even when null.
     */
    public void processParameterFilter(ParamFilters.ParamFilter filter, Map<String, Object> values) {
        String defaultValue = filter.getDefaultValue();
        String convertClass = filter.getConvertClass();
        String paramName = filter.getParamName();
        Object result = null;
        if (!values.containsKey(paramName)) {
            if (!StringUtil.isEmpty(defaultValue))
                result = ScriptEngine.invoke(defaultValue, values);
        } else {
            result = values.get(paramName);
        }
        if (!StringUtil.isEmpty(convertClass)) {
            result = ConvertFactory.getConverter(convertClass).convert(values, paramName, result);
        }
        values.put(paramName, result);
    }

    /**
     * Filters run in declared order on the same map, so a later filter sees values an earlier one
     * produced; only filters whose refService equals the service name ignoring case apply.
     */
    public void matchParameterFilter(Map<String, Object> parameters, String serviceName) {
        ParamFilters paramFilters = model.getParamFilters();
        if (paramFilters != null) {
            for (ParamFilters.ParamFilter filter : paramFilters.getParamFilter()) {
                String mapService = filter.getRefService();
                if (serviceName.equalsIgnoreCase(mapService)) {
                    processParameterFilter(filter, parameters);
                }
            }
        }
    }

    public Map<String, Object> execute2(Map<String, Object> params) {
        // Method validation comes first, so a missing or unknown _method stops the request with an
        // exception before any parameter is touched.
        String method = getServiceMethod(params);
        String service = getServiceName(method, params);
        String cnd = getServiceCondition(params);
        // "$" parameters are copied to bare names before validation, filters and condition
        // binding, since all of them look values up by the bare name.
        processHttpParameters(params);
        params.put(_loginUser, getLoginUser());
        Errors errors = validateParameters(params, service, cnd);
        // Validation failures return success=false with the error list and skip the DAO or script
        // call.
        if (errors.hasError()) {
            return createResult(false, errors.getErrors());
        }
        matchParameterFilter(params, service);
        Condition condition = getConditionFromParameters(cnd, params);
        condition = appendDataRoleCondition(condition, service, cnd, params);
        // The finished condition is also published as "_cnd_<name>" so a dynamic service script
        // can reach it; with no _cnd the key is "_cnd_".
        if (condition != null)
            params.put(CND_ParameterName + "_" + cnd, condition);
        String serviceName = getStringParameter(params, SERVICE_ParameterName);
        Object result = null;
        // The raw _service key decides the branch: with it, the named script service runs; without
        // it, the service name equals the method and a standard CRUD call runs.
        if (!StringUtil.isEmpty(serviceName)) {
            result = invokeDynamicService(service, params);
        } else {
            result = invokeStandardService(service, condition, params);
        }
        Map<String, Object> returnValue = createResult(true, result);
        // Result filters work on the wrapper map, before field filtering; the following put
        // replaces whatever "result" held with the field-filtered value.
        matchResultFilter(service, cnd, returnValue);
        result = fieldFilter(service, cnd, result);
        returnValue.put(RESULT, result);
        return returnValue;
    }

    /**
     * 过滤字段
     */
    protected Object fieldFilter(String service, String cnd, Object result) {
        // Each matching data role's DataFilter is applied to the original result, not to the
        // previous role's output, so the last matching role decides the returned value; with none
        // matching the result is returned unchanged.
        if (result == null)
            return null;
        Object data = result;
        if (model.getDataRoles() != null && model.getDataRoles().getDataRole() != null) {
            List<DataRoles.DataRole> dataRoles = model.getDataRoles().getDataRole();
            for (DataRoles.DataRole role : dataRoles) {
                if (matchServiceAndMethod(role, service, cnd)) {
                    DataFilter dataFilter = new DataFilter(role.getValue());
                    data = dataFilter.getValue(result);
                }
            }
        }
        return data;
    }

    /**
     * 数据权限
     */
    protected Condition appendDataRoleCondition(Condition cd, String service, String cnd, Map<String, Object> params) {
        // Every data role matching the service and condition adds its SQL expression; the first
        // becomes the condition when none was named, later ones are ANDed on.
        Condition condition = cd;
        if (model.getDataRoles() != null && model.getDataRoles().getDataRole() != null) {
            List<DataRoles.DataRole> dataRoles = model.getDataRoles().getDataRole();
            for (DataRoles.DataRole role : dataRoles) {
                if (matchServiceAndMethod(role, service, cnd)) {
                    Condition append = createCondition(role.getSqlExpression(), params);
                    if (condition == null) {
                        condition = append;
                    } else {
                        condition = appendCondition(condition, append);
                    }
                }
            }
        }
        return condition;
    }

    protected boolean matchServiceAndMethod(DataRoles.DataRole role, String service, String cnd) {
        String serName = role.getRefService();
        String roleCnd = role.getRefCondition();
        boolean nameMatch = false;
        boolean cndMatch = false;
        // "all" or "*" match any service or any condition, ignoring case; otherwise the names must
        // be equal ignoring case, and an empty role condition matches a request with no condition.
        if (serName.equalsIgnoreCase("all") || serName.equalsIgnoreCase("*") || serName.equalsIgnoreCase(service))
            nameMatch = true;
        if (roleCnd.equalsIgnoreCase("all") || roleCnd.equalsIgnoreCase("*")
                || (StringUtil.isEmpty(roleCnd) && StringUtil.isEmpty(cnd))
                || roleCnd.equalsIgnoreCase(cnd)
                )
            cndMatch = true;
        if (nameMatch && cndMatch) {
            return true;
        }
        return false;
    }

    /**
     * 连接两个condition
     */
    protected Condition appendCondition(Condition c1, Condition c2) {
        String sql1 = c1.getExpression();
        String sql2 = c2.getExpression();
        // Both sides are parenthesised so OR inside either expression cannot escape, e.g. "a=$x or
        // b=$y" and "c=$z" become "(a=$x or b=$y) and (c=$z)".
        String newSql = "(" + sql1 + ") and (" + sql2 + ")";
        Map<String, ELValueVO> p1 = c1.getParameters();
        Map<String, ELValueVO> p2 = c2.getParameters();
        Map<String, ELValueVO> newP = new HashMap<>();
        newP.putAll(p1);
        // Bound values are merged into a fresh map; on a shared parameter name the second
        // condition's value wins.
        newP.putAll(p2);
        Condition newCnd = new Condition(newSql);
        newCnd.setParameters(newP);
        return newCnd;
    }

    /**
     * 调用标准的rest接口实现
     */
    protected Object invokeStandardService(String serviceName, Condition condition, Map<String, Object> params) {
        Object value = null;
        // The service name here is the HTTP-style method; the comparison ignores case, and a name
        // matching none of the four returns null.
        if (serviceName.equalsIgnoreCase(MethodType.GET.name())) {
            QueryParameters queryParameters = buildQueryParameter(params, condition);
            value = query(queryParameters);
        } else if (serviceName.equalsIgnoreCase(MethodType.POST.name())) {
            // POST and PUT need the entity already parsed into a BaseObject under the table or
            // entity name, which processHttpParameters provides from a "$<name>" JSON object
            // parameter.
            value = add(getEntityOrTableInstanceObject(params));
        } else if (serviceName.equalsIgnoreCase(MethodType.PUT.name())) {
            value = update(getEntityOrTableInstanceObject(params), condition);
        } else if (serviceName.equalsIgnoreCase(MethodType.DELETE.name())) {
            value = delete(condition);
        }
        return value;
    }

    /**
     * 获取表或者实体对象的实例
     */
    protected BaseObject getEntityOrTableInstanceObject(Map<String,Object> params){
        // The entity value is read under the bare table or entity name, not the "$" form.
        String tableOrEntity = model.getRefTableOrEntity();
        Object bo = params.get(tableOrEntity);
        if (bo == null)
            throw new BaseException("parameter error, entity value is null.");
        // Only JSON object text becomes a BaseObject, so plain text or array text sent for the
        // entity is refused here.
        if (!(bo instanceof BaseObject))
            throw new BaseException("parameter error. entity parameter value must be a json string.");
        return (BaseObject) bo;
    }

    protected void matchResultFilter(String serviceName, String condition, Map<String, Object> result) {
        if (model.getResultFilters() != null) {
            for (ResultFilters.ResultFilter filter : model.getResultFilters().getResultFilter()) {
                String s = filter.getRefService();
                String cnd = filter.getRefCondition();
                // Unlike data roles there are no wildcards: the service must match ignoring case,
                // and the condition must match ignoring case or both be empty.
                if (serviceName.equalsIgnoreCase(s)
                        && (
                        (StringUtil.isEmpty(cnd) && StringUtil.isEmpty(condition)) || cnd.equalsIgnoreCase(condition))
                        ) {
                    processResultFilter(filter, result);
                }
            }
        }
    }

    /**
     * 调用动态服务
     */
    protected Object invokeDynamicService(String service, Map<String, Object> params) {
        // An unknown service name raises an exception rather than falling back to a standard call.
        com.valvivo.model.bundle.Service serviceModel = findService(service);
        if (serviceModel == null) {
            throw new BaseException("parameter error!, service " + service + " not found.");
        }
        Params declaredParams = serviceModel.getParams();
        if (declaredParams != null) {
            for (Param param : declaredParams.getParam()) {
                String name = param.getName();
                Object pvalue = params.get(name);
                // Declared parameters are converted to their declared types: a single String is
                // converted in place, while a String[] becomes a HashSet, so duplicates collapse
                // and order is lost, e.g. INTEGER ["1","2","2"] gives {1, 2}.
                if (pvalue instanceof String) {
                    Object rValue = convert(param.getType(), (String) pvalue);
                    params.put(name, rValue);
                } else if (pvalue instanceof String[]) {
                    Set<Object> vs = new HashSet<>();
                    for (String v : (String[]) pvalue) {
                        Object rValue = convert(param.getType(), v);
                        vs.add(rValue);
                    }
                    // Values of other types, such as the lists and BaseObjects built from "$"
                    // parameters, are left unchanged.
                    params.put(name, vs);
                }
            }
        }
        return ScriptEngine.invoke(daoFactory, serviceModel, params);
    }

    protected Condition getConditionFromParameters(String cndName, Map<String, Object> params) {
        // No named condition means no base condition; data-role conditions may still supply one
        // later.
        if (StringUtil.isEmpty(cndName))
            return null;
        if (model.getConditions() == null || model.getConditions().getCondition() == null)
            return null;
        com.valvivo.model.bundle.Condition match = null;
        // The first declared condition whose name matches ignoring case is used; an unknown name
        // yields null rather than an error on this path.
        for (com.valvivo.model.bundle.Condition c : model.getConditions().getCondition()) {
            if (c.getName().equalsIgnoreCase(cndName)) {
                match = c;
                break;
            }
        }
        if (match == null)
            return null;
        return createCondition(match.getExpression(), params);
    }

    /**
     * 创建条件
     */
    protected Condition createCondition(String sql, Map<String, Object> params) {
        Condition cnd = new Condition(sql);
        // Each placeholder found by ParamUtils.pattern has its first character dropped and is
        // bound to the parameter of the remaining name, which is null when that parameter is
        // absent.
        Matcher matcher = ParamUtils.pattern.matcher(sql);
        while (matcher.find()) {
            String pname = matcher.group(0).substring(1);
            cnd.setParameter(pname, params.get(pname));
        }
        return cnd;
    }

    private void processHttpParameters(Map<String, Object> params) {
        // Null or empty maps are left as they are.
        if (params == null || params.size() == 0)
            return;
        List<String> keyList = new ArrayList<>();
        // Keys are copied first because the loop adds new keys to the same map, which would break
        // iteration over its live key set.
        keyList.addAll(params.keySet());
        for (String key : keyList) {
            // The "$" key stays in the map next to its bare copy, e.g. "$id"=" 7 " adds "id"="7".
            if (key.startsWith(PARAMETER_PRE)) {
                String pname = key.substring(1);
                Object value = params.get(key);
                if (value != null) {
                    if (value instanceof String)
                        params.put(pname, parseParameterIfJSON((String) value));
                    else {
                        // Repeated values become a List, each element parsed the same way as a
                        // single value.
                        List<Object> list = new ArrayList<>();
                        for (int i = 0; i < ((String[]) value).length; i++) {
                            list.add(parseParameterIfJSON(((String[]) value)[i]));
                        }
                        params.put(pname, list);
                    }
                } else
                    params.put(pname, null);
            }
        }
    }

    protected Object parseParameterIfJSON(String value) {
        // Empty or null text becomes null rather than an empty string.
        if (StringUtil.isEmpty(value))
            return null;
        // The brace and bracket checks run on the untrimmed text, so " {...}" with a leading space
        // is returned as a trimmed string instead of being parsed.
        if (value.startsWith("{") && value.endsWith("}")) {
            BaseObject v = new BaseObject();
            cloneBaseObject(v, parseJSONObject(value));
            return v;

        } else if (value.startsWith("[") && value.endsWith("]")) {
            JSONArray array = parseJSONArray(value);
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                Object vv = array.get(i);
                // Only object elements of a top-level array become BaseObjects; other elements,
                // nested arrays included, keep their parsed JSON form.
                if (vv instanceof JSONObject) {
                    BaseObject v = new BaseObject();
                    cloneBaseObject(v, (JSONObject) vv);
                    vv = v;
                }
                list.add(vv);
            }
            return list;
        }
        return value.trim();
    }

    /**
     * Builds the response shape shared by success and failure: "success" holds the flag and
     * "result" the payload or the error list.
     */
    protected Map<String, Object> createResult(boolean success, Object result) {
        Map<String, Object> errorResult = new HashMap<>();
        errorResult.put(SUCCESS, success);
        errorResult.put(RESULT, result);
        return errorResult;
    }

    protected String getServiceMethod(Map<String, Object> params) {
        String method = getStringParameter(params, METHOD_ParameterName);
        if (StringUtils.isEmpty(method))
            throw new BaseException("parameter error!, 'method' is required.");
        // The check lower-cases the method for MethodType.fromValue, while the original spelling
        // is returned; later comparisons ignore case.
        try {
            MethodType.fromValue(method.toLowerCase());
        } catch (Exception e) {
            throw new BaseException("parameter error! 'method' is wrong.");
        }
        return method;
    }

    protected String getServiceName(String serviceMethod, Map<String, Object> params) {
        String service = getStringParameter(params, SERVICE_ParameterName);
        String serviceName = service;
        // Without _service the method doubles as the service name, e.g. "GET" selects the standard
        // query.
        if (StringUtil.isEmpty(service)) {
            serviceName = serviceMethod;
        }
        return serviceName;
    }

    protected String getServiceCondition(Map<String, Object> params) {
        String conditionName = getStringParameter(params, CND_ParameterName);
        // An absent _cnd becomes "", so callers receive an empty condition name instead of null.
        if (conditionName == null)
            conditionName = "";
        return conditionName;
    }

    public Map<String, Object> execute(Map<String, Object> params) {
        return execute2(params);
    }

    protected Errors validateParameters(Map<String, Object> params, String serviceName, String cnd) {
        Errors errors = new Errors();
        // A single validator is configured per resource; without one every request passes.
        ParamValidator pv = getModel().getParamValidator();
        if (pv == null) {
            return errors;
        }
        String service = pv.getRefService();
        String condition = pv.getRefCondition();
        String validator = pv.getValue();
        String mapCnd = "";
        if (cnd != null)
            mapCnd = cnd;
        // The rules apply only when both the service and the condition name match ignoring case;
        // the request's condition defaults to "" for this comparison.
        if (service.equalsIgnoreCase(serviceName) && mapCnd.equalsIgnoreCase(condition)) {
            Validator validatorTools = new Validator();
            validatorTools.register(validator);
            // Validation sees a copy whose JSON text values are parsed, so rules can inspect
            // nested fields.
            errors = validatorTools.verify(parseParameters(params));
        }
        return errors;
    }

    /**
     * 把请求的body部分转换成参数
     */
    protected Map<String, Object> parseParameters(Map<String, Object> params) {
        // Works on a new map so the request map keeps its raw strings; values become fastjson
        // objects or arrays, not BaseObjects, and non-string values are copied as they are.
        Map<String, Object> pp = new HashMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                Object v = params.get(key);
                if (v instanceof String) {
                    if (((String) v).startsWith("{") && ((String) v).endsWith("}"))
                        v = parseJSONObject((String) v);
                    else if (((String) v).startsWith("[") && ((String) v).endsWith("]")) {
                        v = parseJSONArray((String) v);
                    }
                }
                pp.put(key, v);
            }
        }
        return pp;
    }

    /**
     * Mirrors processParameterFilter on the response map, keyed by the filter's result name; an
     * absent key gets the default script result, the converter runs when configured, and the key
     * is always written.
     */
    public void processResultFilter(ResultFilters.ResultFilter filter, Map<String, Object> values) {
        String defaultValue = filter.getDefaultValue();
        String convertClass = filter.getConvertClass();
        String paramName = filter.getResultName();
        Object result = null;
        if (!values.containsKey(paramName)) {
            if (!StringUtil.isEmpty(defaultValue))
                result = ScriptEngine.invoke(defaultValue, values);
        } else {
            result = values.get(paramName);
        }
        if (!StringUtil.isEmpty(convertClass)) {
            result = ConvertFactory.getConverter(convertClass).convert(values, paramName, result);
        }
        values.put(paramName, result);
    }

    protected QueryParameters buildQueryParameter(Map<String, Object> parameters, Condition cnd) {
        QueryParameters p = new QueryParameters();
        String pageSize = getStringParameter(parameters, PageSize_ParameterName);
        String pageNo = getStringParameter(parameters, PageNo_ParameterName);
        String conditionName = getStringParameter(parameters, CND_ParameterName);
        // Both paging values must be numeric text when present, otherwise an exception ends the
        // request.
        if (pageSize != null && !NumberUtils.isNumber(pageSize))
            throw new BaseException("parameter error!");
        if (pageNo != null && !NumberUtils.isNumber(pageNo))
            throw new BaseException("parameter error!");
        com.valvivo.model.bundle.Condition condition = this.findCndByName(conditionName);
        // A condition name that is not declared fails the query, while no name at all queries with
        // only the data-role condition or none.
        if (!StringUtils.isEmpty(conditionName) && condition == null)
            throw new BaseException("parameter error!");

        if (!StringUtils.isEmpty(pageNo)) {
            // Without _pageNo the first page is used.
            p.setPageNo(NumberUtils.createInteger(pageNo));
        } else {
            p.setPageNo(1);
        }
        if (!StringUtils.isEmpty(pageSize)) {
            Integer ps = NumberUtils.createInteger(pageSize);
            if (ps >= MAX_PAGE_SIZE)
                ps = MAX_PAGE_SIZE;
            p.setPageSize(ps);
        } else {
            // Without _pageSize a page holds 30 rows.
            p.setPageSize(DEFAULT_PAGE_SIZE);
        }
        // The named condition's flags choose the query shape; without one every flag stays at the
        // QueryParameters default.
        if (condition != null) {
            p.setWithChildren(condition.isWithChildren());
            p.setCount(condition.isCount());
            p.setPaged(condition.isPaged());
            p.setFetchOne(condition.isFetchOne());
        }
        p.setQueryCondition(cnd);
        return p;
    }

    /**
     * Builds a condition from a declared name and binds every "$" parameter under its stripped
     * name, whether or not the expression uses it; returns null for a missing or unknown name.
     */
    protected Condition getCondition(Map<String, Object> params) {
        String conditionName = getStringParameter(params, CND_ParameterName);
        Condition cnd = null;
        if (!StringUtils.isEmpty(conditionName)) {
            com.valvivo.model.bundle.Condition c = this.findCndByName(conditionName);
            if (c != null) {
                cnd = new Condition(c.getExpression());
                for (String key : params.keySet()) {
                    if (key.startsWith(PARAMETER_PRE)) {
                        cnd.setParameter(key.substring(1), params.get(key));
                    }
                }
            }
        }
        return cnd;
    }

    protected com.valvivo.model.bundle.Condition findCndByName(String name) {
        if (model.getConditions() != null && model.getConditions().getCondition() != null) {
            for (com.valvivo.model.bundle.Condition condition : model.getConditions().getCondition()) {
                String n = condition.getName();
                // A null-safe comparison, so a null name matches nothing unless a declared name is
                // also null.
                if (StringUtils.equalsIgnoreCase(name, n)) {
                    return condition;
                }
            }
        }
        return null;
    }

    protected Object query(QueryParameters queryParameters) {
        // Count has priority over paging, and paging over a plain list, so a condition marked both
        // count and paged returns only the count.
        if (queryParameters.isCount()) {
            return getDao().count(queryParameters.getQueryCondition());
        } else if (queryParameters.isPaged()) {
            Page p = new Page();
            p.setPageNo(queryParameters.getPageNo());
            p.setPageSize(queryParameters.getPageSize());
            return getDao().query(p, queryParameters.getQueryCondition());
        } else {
            List result;
            // Child loading applies only to the unpaged list query.
            if (queryParameters.isWithChildren())
                result = getDao().queryWithChildren(queryParameters.getQueryCondition());
            else
                result = getDao().query(queryParameters.getQueryCondition());
            // With fetchOne the first row is returned, or null when nothing matches.
            if (!queryParameters.isFetchOne())
                return result;
            if (result != null && result.size() > 0)
                return result.get(0);
        }
        return null;
    }

    protected Object add(BaseObject v) {
        // Returns the same object that was passed to insert.
        getDao().insert(v);
        return v;
    }

    protected Object update(BaseObject v, Condition cnd) {
        // Fields holding null in the entity are left untouched in the matched rows.
        return getDao().updateIgnoreNull(v, cnd);
    }

    protected Object delete(Condition cnd) {
        return getDao().delete(cnd);
    }

    /**
     * Parses the raw "$<entity>" JSON text into a BaseObject and stores it under the bare name;
     * empty text returns null, and a missing key raises an exception.
     */
    protected BaseObject getValueParam(Map<String, Object> params) {
        String tableOrEntity = model.getRefTableOrEntity();
        String paramName = PARAMETER_PRE + tableOrEntity;
        if (params.containsKey(paramName)) {
            String pp = (String) params.get(paramName);
            if (!StringUtils.isEmpty(pp)) {
                BaseObject value = new BaseObject();
                JSONObject pa = parseJSONObject(pp);
                cloneBaseObject(value, pa);
                params.put(tableOrEntity, value);
                return value;
            }
            return null;
        }
        throw new BaseException("parameter error.");
    }

    /**
     * Parses with fastjson's special-key detection turned off, so every key is read as ordinary
     * data.
     */
    private static JSONObject parseJSONObject(String text) {
        return JSON.parseObject(text, Feature.DisableSpecialKeyDetect);
    }

    private static JSONArray parseJSONArray(String text) {
        // The caller has checked for bracket-delimited text, so the parse yields an array.
        return (JSONArray) JSON.parse(text, Feature.DisableSpecialKeyDetect);
    }

    /**
     * Copies a parsed JSON object into a BaseObject, turning nested objects into BaseObjects at
     * any depth and object elements of arrays into BaseObjects, so callers see maps and lists
     * rather than fastjson types; a null object copies nothing.
     */
    private void cloneBaseObject(BaseObject value, JSONObject pa) {
        if (pa != null)
            for (String key : pa.keySet()) {
                Object v = pa.get(key);
                if (v instanceof JSONObject) {
                    BaseObject bo = new BaseObject();
                    cloneBaseObject(bo, (JSONObject) v);
                    value.put(key, bo);
                } else if (v instanceof JSONArray) {
                    List<Object> list = new ArrayList<>();
                    // Only array elements that are objects are converted; nested arrays inside an
                    // array keep their JSON form.
                    for (Object jo : pa.getJSONArray(key)) {
                        if (jo instanceof JSONObject) {
                            BaseObject bo = new BaseObject();
                            cloneBaseObject(bo, (JSONObject) jo);
                            jo = bo;
                        }
                        list.add(jo);
                    }
                    value.put(key, list);
                } else
                    value.put(key, pa.get(key));
            }
    }
}

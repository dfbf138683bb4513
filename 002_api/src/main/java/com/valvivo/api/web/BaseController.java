package com.valvivo.api.web;

import com.alibaba.fastjson.JSON;
import com.valvivo.api.service.BaseApiService;
import com.valvivo.framework.exception.BaseException;
import com.valvivo.framework.utils.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Hands the request parameters to a service and writes its result as JSON.
 */
public abstract class BaseController {

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * A "_method" parameter overrides the HTTP method; the result is lower case, as the models
     * name methods.
     */
    protected String getMethod(HttpServletRequest request, RequestMethod defaultMethod) {
        String method = request.getParameter("_method");
        return (StringUtil.isEmpty(method) ? defaultMethod.name() : method).toLowerCase();
    }

    /**
     * One value as a String, several as a String[], plus _method and _springCtx.
     */
    protected Map<String, Object> getParameters(HttpServletRequest request, String method) {
        Map<String, Object> parameters = new HashMap<>();
        for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet()) {
            parameters.put(e.getKey(), e.getValue().length == 1 ? e.getValue()[0] : e.getValue());
        }
        parameters.put("_method", method);
        parameters.put("_springCtx", applicationContext);
        return parameters;
    }

    protected String api(BaseApiService service, String method, String bundle, String resource,
                         HttpServletRequest request, HttpServletResponse response) {
        write(response, service.execute(method, bundle, resource, getParameters(request, method)));
        return null;
    }

    protected void write(HttpServletResponse response, Object value) {
        response.setContentType("application/json;charset=UTF-8");
        try {
            response.getWriter().write(JSON.toJSONString(value));
        } catch (IOException e) {
            throw new BaseException(e);
        }
    }
}

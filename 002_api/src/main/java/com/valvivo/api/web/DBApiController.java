/*
 * Serves the bundles stored in the database over HTTP. Each request's bundle, resource, effective
 * method and parameters go to DBApiService through BaseController.api, which writes the service
 * result as JSON.
 */
package com.valvivo.api.web;

import com.valvivo.api.service.DBApiService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Routes GET, PUT, POST and DELETE on /api/{bundle}/{resource} to the bundles stored in the
 * database.
 */
@Controller
public class DBApiController extends BaseController {
    @Autowired
    private DBApiService apiService;

    @RequestMapping(value = "/api/{bundle}/{resource}", method = {RequestMethod.GET, RequestMethod.PUT, RequestMethod.POST, RequestMethod.DELETE})
    public String dbApi(@PathVariable("bundle") String bundle, @PathVariable("resource") String resource,
                        HttpServletRequest request, HttpServletResponse response) {
        // RequestMethod.valueOf maps the servlet method name, such as POST, to the enum. getMethod
        // then lets a _method parameter override it, so a GET carrying _method=delete reaches the
        // service as delete.
        return api(apiService, getMethod(request, RequestMethod.valueOf(request.getMethod())), bundle, resource, request, response);
    }
}

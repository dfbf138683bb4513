/*
 * Serves two routes and writes each answer as JSON through BaseController.write. The rest route
 * resolves the effective method, gathers the parameters and calls RestService with the app, bundle
 * and service names taken from the path. The permission route asks MetaService whether the session
 * user's roles allow a page path.
 */
package com.valvivo.api.web;

import com.valvivo.api.service.MetaService;
import com.valvivo.api.service.RestService;
import com.valvivo.framework.context.LoginUser;
import com.valvivo.framework.context.SessionContext;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * App services under /rest/{app}/{bundle}/{service}, and the page permission of the logged-in
 * user under /meta/permission.
 */
@Controller
public class RestApiController extends BaseController {
    @Autowired
    private RestService restService;
    @Autowired
    private MetaService metaService;

    /**
     * Errors go out as {success: false, errorMessage}, as BaseApiService shapes them.
     */
    @RequestMapping(value = "/rest/{app}/{bundle}/{service}", method = {RequestMethod.GET, RequestMethod.PUT, RequestMethod.POST, RequestMethod.DELETE})
    public String rest(@PathVariable("app") String app, @PathVariable("bundle") String bundle, @PathVariable("service") String service,
                       HttpServletRequest request, HttpServletResponse response) {
        // A _method parameter can replace the HTTP method here, just as on /api.
        String method = getMethod(request, RequestMethod.valueOf(request.getMethod()));
        Map<String, Object> result;
        try {
            result = restService.execute(app, bundle, service, method, getParameters(request, method));
        } catch (Exception e) {
            result = new HashMap<>();
            result.put("success", false);
            result.put("errorMessage", e.getMessage());
        }
        write(response, result);
        return null;
    }

    @RequestMapping(value = "/meta/permission", method = RequestMethod.GET)
    public String permission(@RequestParam("path") String path, HttpServletResponse response) {
        // With no one logged in the user is null and null roles are passed on, so MetaService
        // decides what an anonymous visitor may see.
        LoginUser user = SessionContext.getLoginUser();
        write(response, metaService.hasPermission(user == null ? null : user.getRoles(), path));
        return null;
    }
}

/*
 * Routes GET, PUT, POST and DELETE requests on /api2/{bundle}/{resource} to the inherited api
 * method, backed by the XmlApiService bean. The four handlers differ only in the verb they pass
 * along.
 */
package com.valvivo.api.web;

import com.valvivo.api.service.XmlApiService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class XmlApiController extends BaseController {
	/**
	 * Service handed to every api call in this class.
	 */
	@Autowired
	private XmlApiService apiService;

	@RequestMapping(value = "/api2/{bundle}/{resource}", method = RequestMethod.GET)
	public String apiGet(@PathVariable("bundle") String bundle,
			@PathVariable("resource") String resource,
			HttpServletRequest request, HttpServletResponse response) {
		// Passes this handler's verb and the request to the inherited getMethod, then forwards
		// that result, the path values and the service to api, returning the view name api yields.
		return api(apiService, getMethod(request, RequestMethod.GET), bundle,
				resource, request, response);
	}

	@RequestMapping(value = "/api2/{bundle}/{resource}", method = RequestMethod.PUT)
	public String apiPut(@PathVariable("bundle") String bundle,
			@PathVariable("resource") String resource,
			HttpServletRequest request, HttpServletResponse response) {
		return api(apiService, getMethod(request, RequestMethod.PUT), bundle,
				resource, request, response);
	}

	@RequestMapping(value = "/api2/{bundle}/{resource}", method = RequestMethod.POST)
	public String apiPost(@PathVariable("bundle") String bundle,
			@PathVariable("resource") String resource,
			HttpServletRequest request, HttpServletResponse response) {
		return api(apiService, getMethod(request, RequestMethod.POST), bundle,
				resource, request, response);
	}

	@RequestMapping(value = "/api2/{bundle}/{resource}", method = RequestMethod.DELETE)
	public String apiDelete(@PathVariable("bundle") String bundle,
			@PathVariable("resource") String resource,
			HttpServletRequest request, HttpServletResponse response) {
		return api(apiService, getMethod(request, RequestMethod.DELETE),
				bundle, resource, request, response);
	}

}

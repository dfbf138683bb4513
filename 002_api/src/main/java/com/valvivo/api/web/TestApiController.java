/*
 * Builds a developer test page that describes every API a bundle factory defines, as JSON handed
 * to the test/api view. index asks getMeta for two trees, one per bundle factory, each under its
 * own URL context. getMeta walks bundles, resources and table columns. For each resource it calls
 * getHTTPService for the four standard verbs and getService for each declared service, and
 * getHTTPService calls getCondition for each resource condition. No state is kept between requests
 * besides the injected factories.
 */
package com.valvivo.api.web;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvivo.framework.bundle.BundleFactory;
import com.valvivo.framework.dao.BaseObject;
import com.valvivo.framework.dao.CommonDAO;
import com.valvivo.framework.dao.annotation.factory.impl.DatabaseResourceLoader;
import com.valvivo.framework.dao.model.DefineAble;
import com.valvivo.framework.dao.model.Entity;
import com.valvivo.framework.dao.model.Table;
import com.valvivo.framework.dao.sql.ParamUtils;
import com.valvivo.model.bundle.Bundle;
import com.valvivo.model.bundle.Bundles;
import com.valvivo.model.bundle.Condition;
import com.valvivo.model.bundle.Param;
import com.valvivo.model.bundle.Roles;
import com.valvivo.model.bundle.Service;
import com.valvivo.model.table.Column;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class TestApiController {

	@Value("${valvivo.dev}")
	boolean dev;

	/**
	 * XML-defined bundles, listed under the /api2 context, the same prefix XmlApiController
	 * serves.
	 */
	@Resource(name = "bundleFactoryWithXML")
	private BundleFactory xmlBundleFactory;
	/**
	 * Supplies the database-backed bundle factory listed under the /api context.
	 */
	@Autowired
	private DatabaseResourceLoader databaseResourceLoader;

	@RequestMapping("/test/api")
	public ModelAndView index() {
		// When the valvivo.dev property is false, this page renders the "error" view and never reads
		// any bundle metadata.
		if (!dev) {
			ModelAndView mv = new ModelAndView("error");
			mv.addObject("message", "in production model, can't use this.");
			return mv;
		}
		ModelAndView mv = new ModelAndView("test/api");

		JSONObject json = new JSONObject();
		// The database factory goes under bundles2 and the XML factory under bundles1; the view
		// receives both in one object named bundles.
		json.put("bundles2", getMeta("/api", databaseResourceLoader
				.getBundleFactory()));
		json.put("bundles1", getMeta("/api2", xmlBundleFactory));
		mv.addObject("bundles", json);

		return mv;
	}

	/**
	 * Returns one JSON object per bundle, in factory order, each holding its resources with
	 * columns and services; a null bundle list or a null per-group bundle list adds nothing.
	 */
	protected JSONArray getMeta(String context, BundleFactory bundleFactory) {
		JSONArray array = new JSONArray();
		List<Bundles> bundlesList = bundleFactory.getBundles();
		if (bundlesList != null) {
			for (Bundles bundles : bundlesList) {
				List<Bundle> bs = bundles.getBundle();
				if (bs != null) {
					for (Bundle b : bs) {
						String bid = b.getId();
						JSONObject bundleJSON = new JSONObject();
						// The object is added before it is filled; later puts still show because
						// the array holds the same reference.
						array.add(bundleJSON);
						bundleJSON
								.put("label", b.getLabel() == null ? b.getId()
										: b.getLabel());
						JSONArray resArray = new JSONArray();
						bundleJSON.put("resources", resArray);
						List<com.valvivo.model.bundle.Resource> resList = b.getResource();
						for (com.valvivo.model.bundle.Resource resource : resList) {
							JSONObject resJSON = new JSONObject();
							JSONObject meta = new JSONObject();
							List<Column> columns = new ArrayList<Column>();
							String prefix = "";
							try {
								// Column metadata comes from the DAO for the resource's referenced
								// table or entity. For an entity whose main part is a table, names
								// get the main alias and a dot (alias o and column id give o.id);
								// a plain table gives bare names.
								CommonDAO dao = bundleFactory.getDaoFactory()
										.getDAO(BaseObject.class,
												resource.getRefTableOrEntity());
								DefineAble en = dao.getEntityOrTable();
								if (en instanceof Entity) {
									if (((Entity) en).getMain() instanceof Table) {
										prefix = ((Entity) en).getMainAlias()
												+ ".";
										columns.addAll(((Table) ((Entity) en)
												.getMain()).getColumn());
									}
								} else {
									// A definition that is neither an Entity nor a Table fails
									// this cast, and the catch below leaves the column list empty.
									columns.addAll(((Table) en).getColumn());
								}
							} catch (Exception e) {
								// column metadata is optional; keep the list empty
							}
							JSONArray columnsObject = new JSONArray();
							for (Column c : columns) {
								JSONObject jj = new JSONObject();
								jj.put("name", prefix + c.getName());
								jj.put("label", c.getLabel());
								// Each column starts with an empty value for the page to fill in.
								jj.put("value", "");
								columnsObject.add(jj);
							}
							meta.put("columns", columnsObject);
							resJSON.put("meta", meta);
							resArray.add(resJSON);
							resJSON.put("label", resource.getLabel() == null ? resource
									.getName() : resource.getLabel());
							String resId = resource.getName();
							JSONArray serviceArray = new JSONArray();
							resJSON.put("services", serviceArray);
							// Context /api, bundle shop and resource order give /api/shop/order,
							// shared by every service entry of this resource.
							String baseUrl = context + "/" + bid + "/" + resId;
							Roles roles = resource.getRoles();
							if (null != roles) {
								for (Roles.Role role : roles.getRole()) {
									role.getLabel();
									role.getName();
								}
							}
							// Every resource gets GET, POST, PUT and DELETE entries in that order,
							// then one entry per declared service.
							serviceArray.add(getHTTPService(baseUrl, "get",
									resource));
							serviceArray.add(getHTTPService(baseUrl, "post",
									resource));
							serviceArray.add(getHTTPService(baseUrl, "put",
									resource));
							serviceArray.add(getHTTPService(baseUrl, "delete",
									resource));
							for (Service service : resource.getService()) {
								serviceArray.add(getService(baseUrl, service));
							}
						}
					}
				}
			}
		}
		return array;
	}

	/**
	 * Describes one declared service at the resource URL. The label falls back to the service name
	 * and method is the enum constant's name. params lists each parameter's name, type value and
	 * label, and stays empty when the service has no params.
	 */
	public JSONObject getService(String url, Service service) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("url", url);
		jsonObject.put("label", service.getLabel() == null ? service.getName()
				: service.getLabel());
		jsonObject.put("method", service.getMethod().name());
		jsonObject.put("serviceId", service.getName());
		JSONArray array = new JSONArray();
		if (service.getParams() != null) {
			for (Param param : service.getParams().getParam()) {
				JSONObject j = new JSONObject();
				j.put("name", param.getName());
				j.put("type", param.getType().value());
				j.put("label",
						param.getLabel() == null ? param.getName() : param
								.getLabel());
				array.add(j);
			}
		}
		jsonObject.put("params", array);
		return jsonObject;
	}

	/**
	 * Describes one standard verb: label is the upper-cased verb (get becomes GET), serviceId and
	 * params are empty, and conditions lists every condition of the resource, so all four verbs
	 * carry the same conditions.
	 */
	public JSONObject getHTTPService(String url, String methodName,
			com.valvivo.model.bundle.Resource resource) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("url", url);
		jsonObject.put("label", methodName.toUpperCase());
		jsonObject.put("method", methodName);
		jsonObject.put("serviceId", "");
		jsonObject.put("params", new JSONArray());
		JSONArray condArray = new JSONArray();
		jsonObject.put("conditions", condArray);
		if (null != resource.getConditions()) {
			for (Condition condition : resource.getConditions().getCondition()) {
				condArray.add(getCondition(condition));
			}
		}

		return jsonObject;
	}

	public JSONObject getCondition(Condition condition) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("name", condition.getName());
		jsonObject.put("expression", condition.getExpression());
		// The paged, fetchOne and count flags are copied as they are so the page can show how the
		// condition returns rows.
		jsonObject.put("paged", condition.isPaged());
		jsonObject.put("fetchOne", condition.isFetchOne());
		jsonObject.put("count", condition.isCount());
		JSONArray paramsArray = new JSONArray();
		jsonObject.put("params", paramsArray);

		// Each match of ParamUtils.pattern in the expression becomes a parameter entry named after
		// the match with colons removed and whitespace trimmed, so :id gives id; a name that
		// occurs twice yields two entries.
		String template = condition.getExpression();
		Matcher matcher = ParamUtils.pattern.matcher(template);
		while (matcher.find()) {
			String paramName = matcher.group(0);
			paramName = paramName.replace(":", "").trim();
			JSONObject jj = new JSONObject();
			jj.put("name", paramName);
			jj.put("type", "");
			jj.put("label", paramName);
			jj.put("value", "");
			paramsArray.add(jj);
		}

		return jsonObject;
	}
}

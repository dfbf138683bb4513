/*
 * Reads one application's configuration rows through a JdbcTemplate and assembles them into model
 * objects. These cover apps, bundles with their services and rules, tables with columns, entities
 * with relationships and conditions, a permission JSON tree and a Properties set. Every query is
 * scoped to a single app by resolving its name to t_app.id inside the SQL. Child rows are fetched
 * once per app and matched to their parents in memory, either by scanning a list for a matching
 * numeric parent id or by caching parents in HashMaps keyed on the stringified id. All methods are
 * static and keep no state between calls.
 */
package com.valvivo.framework.bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvivo.model.app.App;
import com.valvivo.model.app.Apps;
import com.valvivo.model.app.Bundles;
import com.valvivo.model.app.PermissionData;
import com.valvivo.model.bundle.Bundle;
import com.valvivo.model.bundle.EntityService;
import com.valvivo.model.bundle.MethodType;
import com.valvivo.model.bundle.Rule;
import com.valvivo.model.bundle.Rules;
import com.valvivo.model.entity.Condition;
import com.valvivo.model.entity.Conditions;
import com.valvivo.model.entity.Entities;
import com.valvivo.model.entity.Entity;
import com.valvivo.model.entity.Relationship;
import com.valvivo.framework.dao.annotation.RelationshipType;
import com.valvivo.model.table.Column;
import com.valvivo.framework.dao.type.ColumnType;
import com.valvivo.model.table.Table;
import com.valvivo.model.table.Tables;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.jdbc.core.JdbcTemplate;

public class MetaUtils {
	/**
	 * Column rows point back to the numeric id selected here, not to the tableId string; getTables
	 * reads _view and _virtual as numeric flags.
	 */
	public static final String TABLE_SQL = "select id, appId, tableId, tableName,pkColumn, _view, _virtual, _extends from t_config_table\n" +
			"where appId = (select id from t_app where name = ?)";
	
	public static final String TABLE_COLUMN_SQL = "select appId, tableId, name, columnName, columnType, _unique, _nullable, _length, _precision, _scale, _label, codeNumber, dateFormat  from t_config_table_column\n" +
			"where appId = (select id from t_app where name = ?)";
	
	/**
	 * The join replaces the entity's numeric mainTableId with the table's tableId string, which
	 * getEntities stores as the entity's main table.
	 */
	public static final String ENTITY_SQL = "select t.id, t.appId, t.name, a.tableId, t.mainAlias, t.mainCondition from t_config_entity t join t_config_table a on t.mainTableId = a.id\n" +
			"where t.appId = (select id from t_app where name = ?)";
	
	public static final String ENTITY_REL_SQL = "select id, entityId, type, refObjectId, alias, sourceId, targetId, _condition from t_config_entity_rel\n" +
			"where appId = (select id from t_app where name = ?)";
	
	public static final String ENTITY_COND_SQL = "select id, entityId, name, expression, paged, fetchOne, withChildren,"
			+ "_auto, _count from t_config_entity_condition\n" +
			"where appId = (select id from t_app where name = ?)";
	
	/**
	 * Merges table and entity ids into one id-to-name lookup; tables contribute their tableId as
	 * the name, so a relationship or service can point at either kind of object through a single
	 * numeric id.
	 */
	public static final String OBJECT_ID_SQL = "select * from (\n" +
			"select id, tableId as name, appId from t_config_table \n" +
			"union\n" +
			"select id, name , appId from t_config_entity\n" +
			") t where t.appId = (select id from t_app where name = ?)";


	/**
	 * Binds four values in order: app name, the parent row's name (the bundle), the service name
	 * and the method; only rows typed 'service' whose parent carries that name match.
	 */
	public static final String SERVICE_SQL = "select a.id, a.pid, a.appId, a.entityId, a.name, a._method, a._type, b.name as dir from t_config_entity_service a join t_config_entity_service b on a.pid = b.id \n" +
			"where a.appId =  (select id from t_app where name = ?) and b.name = ? and a.name = ? and a._method = ? and a._type = 'service'";
	
	/**
	 * The join turns each rule's numeric condition reference into the condition's name, which is
	 * what Rule.refCondition holds.
	 */
	public static final String SERVICE_RULE_SQL = "select a.name, b.name as condName from t_config_entity_service_rule a join t_config_entity_condition b on a.refCondId = b.id \n" +
			"where appId = (select id from t_app where name = ?) and serviceId = ?";



	/**
	 * The always-true "1=1" lets getApps append an "and name=?" clause without deciding whether a
	 * WHERE already exists.
	 */
	public static final String APP_SQL = "select * from t_app where 1=1 ";
	public static final String PAGE_SQL = "select * from t_page_permission where appId = (select id from t_app where name = ?)";
	public static final String APPPROPERTIES_SQL = "select * from t_app_properties where appId = (select id from t_app where name = ?)";
	/**
	 * The left joins keep every role of the app in the result at least once, with a null path when
	 * the role has no pages.
	 */
	public static final String ROLERELPAGE_SQL = "select a.id, a.name, c.path  from\n" +
			"(select id, name from t_role where appId = (select id from t_app where name=?)) a\n" +
			"left join t_role_rel_page_permission b\n" +
			"on a.id = b.roleId\n" +
			"left join t_page_permission c\n" +
			"on c.id=b.pageId";
	/**
	 * A role without API permissions still yields one row, with null rule, bundle and service
	 * columns.
	 */
	public static final String ROLERELAPI_SQL = "select a.id, a.name, c.rule, d.bundle, d.service  from\n" +
			"(select id, name from t_role where appId = (select id from t_app where name=?)) a\n" +
			"left join t_role_rel_api_permission b\n" +
			"on a.id = b.roleId\n" +
			"left join t_api_permission_rule c\n" +
			"on c.id = b.apiPermissionRuleId\n" +
			"left join t_api_permission d\n" +
			"on d.id = b.apiPermissionId";
	public static final String ROLEGROUPRELROLE_SQL = "select a.id, a.name, b.roleName from\n" +
			"(select id, name from t_role_group where appId = (select id from t_app where name = ?)) a\n" +
			"left join t_role_group_rel_role b\n" +
			"on a.id = b.groupId";

	/**
	 * The left join yields one row per rule, so a service repeats once for each of its rules, and
	 * a rule-less service or bundle still gives one row with null rule columns.
	 */
	public static final String BUNDLE_SQL = "select a.id, bundle, service, pid, entityId, _type as type, _method as method, rule, refCond, refValidator, refDataRange from t_api_permission a\n" +
			"left join t_api_permission_rule r\n" +
			"on a.id = r.apiPermissionId\n" +
			"where a.appid = (select id from t_app where name = ?)\n" +
			"order by type";

	/**
	 * Looks up one service by bundle, name and method and returns null when nothing matches; only
	 * the first matching row is used, and its rules are loaded with a second query.
	 */
	public static EntityService entityService(JdbcTemplate jdbcTemplate, String appName, String bundleName, String serviceName, String method) {
		List<Map<String, Object>> serviceList = jdbcTemplate.queryForList(SERVICE_SQL, new Object[]{appName, bundleName, serviceName, method});
		if(serviceList == null || serviceList.size() == 0) {
			return null;
		}
		// The id lookup is built only after a service is found, so a miss costs a single query.
		Map<Long, String> objectIdMap = getObjectIdMap(jdbcTemplate, appName);
		EntityService service = new EntityService();
		service.setMethod(MethodType.fromValue((String)serviceList.get(0).get("_method")));
		service.setName((String)serviceList.get(0).get("name"));
		service.setRefEntity(objectIdMap.get(serviceList.get(0).get("entityId")));
		// Rules are fetched by the numeric id of the matched service row, not by its name.
		List<Map<String, Object>> ruleList = jdbcTemplate.queryForList(SERVICE_RULE_SQL, new Object[]{appName, serviceList.get(0).get("id")});
		Rules rules = new Rules();
		if(ruleList != null) {
			for(Map<String, Object> rule : ruleList) {
				Rule r = new Rule();
				r.setName((String)rule.get("name"));
				r.setRefCondition((String)rule.get("condName"));
				rules.getRule().add(r);
			}
		}
		service.setRules(rules);
		return service;
	}

	/**
	 * Maps a null column to "", so later equals("") checks treat a missing value and an empty one
	 * alike; a value that is not a String fails the cast.
	 */
	private static String getStringValue(Map<String, Object> map, String key) {
		Object value = map.get(key);
		if (value == null) {
			return "";
		} else {
			return (String) value;
		}
	}

	/**
	 * Builds one App per t_app row, each pointing at bundle and permission resources named after
	 * the app; with no names, every app is returned.
	 */
	public static Apps getApps(JdbcTemplate jdbcTemplate, String... appNames) {
		Apps apps = new Apps();
		String filterStr = "";
		List<Map<String, Object>> appList = null;
		if (appNames.length > 0) {
			filterStr = "and name=?";
			// Only appNames[0] filters the query; any further names are ignored.
			appList = jdbcTemplate.queryForList(APP_SQL + filterStr, appNames[0]);
		} else {
			appList = jdbcTemplate.queryForList(APP_SQL);
		}
		if (null == appList){
			return apps;
		}
		for (Map<String, Object> appMap : appList) {
			App app = new App();
			String appName = (String) appMap.get("name");
			app.setName(appName);
			app.setLabel(getStringValue(appMap,"label"));
			Bundles bundles = new Bundles();
			// For an app named "crm" the refs become "crm-bundles.xml" and
			// "crm-permissionData.json".
			bundles.setRef(appName + "-bundles.xml");
			app.getBundles().add(bundles);
			PermissionData permissionData = new PermissionData();
			permissionData.setRef(appName + "-permissionData.json");
			app.getPermissionData().add(permissionData);
			apps.getApp().add(app);
		}
		return apps;
	}

	/**
	 * Rebuilds the bundle, service and rule tree from the flat permission rows, attaching each
	 * service to its parent bundle by pid.
	 */
	public static com.valvivo.model.bundle.Bundles getBundles(JdbcTemplate jdbcTemplate, String appName) {
		com.valvivo.model.bundle.Bundles bundles = new com.valvivo.model.bundle.Bundles();
		List<Map<String, Object>> bundleList = jdbcTemplate.queryForList(BUNDLE_SQL, appName);
		if (null == bundleList){
			return bundles;
		}
		// rows are ordered by type, so bundles are cached before their services
		Map<String, Bundle> bundleCache = new HashMap<>();
		Map<String, EntityService> serviceCache = new HashMap<>();
		for (Map<String, Object> bundleMap : bundleList) {
			String type = getStringValue(bundleMap, "type");
			// String concatenation turns the numeric id into a map key; a null id becomes the key
			// "null".
			String id = bundleMap.get("id") + "";
			if ("bundle".equals(type)) {
				Bundle bundle = new Bundle();
				bundle.setId(getStringValue(bundleMap, "bundle"));
				bundle.setLabel(getStringValue(bundleMap, "label"));
				bundleCache.put(id, bundle);
				bundles.getBundle().add(bundle);
			} else if ("service".equals(type)) {
				// A service repeats once per rule, so it is cached by id. For example, a service
				// with two rules gives two rows, which build one EntityService holding two Rule
				// objects.
				EntityService service = serviceCache.get(id);
				if (null == service) {
					service = new EntityService();
					service.setLabel(getStringValue(bundleMap, "label"));
					service.setName(getStringValue(bundleMap, "service"));
					service.setMethod(MethodType.fromValue(getStringValue(bundleMap, "method")));
					service.setRefEntity(getStringValue(bundleMap, "entityId"));
					service.setRules(new Rules());
					// The parent is found by its stringified id, so the bundle row with this id
					// must already have been cached.
					String pid = bundleMap.get("pid")+"";
					bundleCache.get(pid).getEntityService().add(service);
					serviceCache.put(id, service);
				}
				// A Rule is added even for a rule-less service row; its fields then become empty
				// strings via getStringValue.
				Rule rule = new Rule();
				rule.setName(getStringValue(bundleMap, "rule"));
				rule.setRefCondition(getStringValue(bundleMap, "refCond"));
				rule.setRefDataRange(getStringValue(bundleMap, "refDataRange"));
				rule.setRefValidator(getStringValue(bundleMap, "refValidator"));
				service.getRules().getRule().add(rule);
			}
		}
		return bundles;
	}

	/**
	 * Builds the permission JSON for one app. It starts from a fixed template with one default
	 * member, then fills pages, roles with their page and API references, and role groups with
	 * their role names.
	 */
	public static JSONObject getPermission(JdbcTemplate jdbcTemplate, String appName) {
		String baseObjStr = "{\n" +
				"  \"apps\": {\n" +
				"    \"{appName}\": {\n" +
				"      \"dropAndCreate\": true,\n" +
				"      \"member\": [\n" +
				"        {\n" +
				"          \"username\": \"sysadmin\",\n" +
				"          \"password\": \"<BCRYPT_PASSWORD_HASH>\",\n" +
				"          \"nickname\": \"sysadmin\",\n" +
				"          \"enabled\": 1\n" +
				"        }\n" +
				"      ],\n" +
				"      \"page\": [],\n" +
				"      \"roleGroup\": [],\n" +
				"      \"role\": []\n" +
				"    }\n" +
				"  }\n" +
				"}";
		// The "{appName}" placeholder becomes the key under "apps", which is why the lookup on the
		// next line can use appName; parsing the template anew on each call gives every caller a
		// separate tree.
		JSONObject permission = JSONObject.parseObject(baseObjStr.replace("{appName}",appName));
		JSONObject appObj = permission.getJSONObject("apps").getJSONObject(appName);
		List<Map<String, Object>> pageList = jdbcTemplate.queryForList(PAGE_SQL, appName);
		if(null != pageList) {
			JSONArray pageArr = appObj.getJSONArray("page");
			for (Map<String, Object> pageMap : pageList) {
				JSONObject pageObj = new JSONObject();
				String path = getStringValue(pageMap, "path");
				pageObj.put("path", path);
				pageObj.put("templatePath", getStringValue(pageMap,"templatePath"));
				pageObj.put("templateType", getStringValue(pageMap,"templateType"));
				pageObj.put("items", new JSONArray());
				pageArr.add(pageObj);
			}
		}
		// Roles are created only while reading the page query; the API pass later attaches to
		// these same objects through roleCache.
		JSONArray roleArr = appObj.getJSONArray("role");
		Map<String, JSONObject> roleCache = new HashMap<>();
		List<Map<String, Object>> roleRelPageList = jdbcTemplate.queryForList(ROLERELPAGE_SQL, appName);
		if(null != roleRelPageList) {
			for (Map<String, Object> roleRelPage : roleRelPageList) {
				// A role repeats once per linked page, so it is keyed by id and created only on
				// its first row.
				String id = roleRelPage.get("id") + "";
				JSONObject roleObj = roleCache.get(id);
				if (null == roleObj) {
					roleObj = new JSONObject();
					roleObj.put("name", getStringValue(roleRelPage, "name"));
					roleObj.put("refPages", new JSONArray());
					roleObj.put("refApis", new JSONArray());
					roleArr.add(roleObj);
					roleCache.put(id, roleObj);
				}
				String path = getStringValue(roleRelPage, "path");
				// A role with no pages arrives with a null path, which becomes ""; the role is
				// kept but gets no page reference.
				if (!path.equals("")) {
					roleObj.getJSONArray("refPages").add(path);
				}
			}
		}
		List<Map<String, Object>> roleRelApiList = jdbcTemplate.queryForList(ROLERELAPI_SQL, appName);
		if(null != roleRelApiList) {
			for (Map<String, Object> roleRelApi : roleRelApiList) {
				String id = roleRelApi.get("id") + "";
				JSONObject roleObj = roleCache.get(id);
				// Rows for roles not created in the page pass are skipped, and so are rows whose
				// rule is empty, that is, roles with no API permission.
				if (null != roleObj) {
					String rule = getStringValue(roleRelApi, "rule");
					if (!rule.equals("")) {
						JSONObject apiObj = new JSONObject();
						apiObj.put("rule", rule);
						apiObj.put("bundle", getStringValue(roleRelApi, "bundle"));
						apiObj.put("service", getStringValue(roleRelApi, "service"));
						roleObj.getJSONArray("refApis").add(apiObj);
					}
				}
			}
		}
		// Role groups follow the same pattern: created once per id, each row adds a role name, and
		// a group with no roles keeps an empty refRole list.
		List<Map<String, Object>> roleGroupRelRoleList = jdbcTemplate.queryForList(ROLEGROUPRELROLE_SQL, appName);
		Map<String, JSONObject> roleGroupCache = new HashMap<>();
		if(null!= roleGroupRelRoleList) {
			JSONArray roleGroupArr = appObj.getJSONArray("roleGroup");
			for (Map<String, Object> roleGroupRelRole : roleGroupRelRoleList) {
				String id = roleGroupRelRole.get("id") + "";
				JSONObject roleGroup = roleGroupCache.get(id);
				if (null == roleGroup) {
					roleGroup = new JSONObject();
					roleGroup.put("name", getStringValue(roleGroupRelRole, "name"));
					roleGroup.put("refRole", new JSONArray());
					roleGroup.put("defaultMembers", new JSONArray());
					roleGroupArr.add(roleGroup);
					roleGroupCache.put(id, roleGroup);
				}
				String roleName = getStringValue(roleGroupRelRole, "roleName");
				if (!roleName.equals("")) {
					roleGroup.getJSONArray("refRole").add(roleName);
				}
			}
		}
		return permission;
	}

	/**
	 * Copies each row's property and value columns into a Properties object; a repeated property
	 * name keeps the value of the later row, and null columns become empty strings.
	 */
	public static Properties getApplicationProperties(JdbcTemplate jdbcTemplate, String appName) {
		Properties property = new Properties();
		List<Map<String, Object>> propertyList = jdbcTemplate.queryForList(APPPROPERTIES_SQL, appName);
		if (null == propertyList) {
			return property;
		}
		for (Map<String, Object> itemMap : propertyList) {
			property.put(getStringValue(itemMap, "property"), getStringValue(itemMap, "value"));
		}
		return property;
	}
	
	/**
	 * Loads every table and every column of the app once, then gives each table its own columns.
	 */
	public static Tables getTables(JdbcTemplate jdbcTemplate, String appName) {
		Tables tables = new Tables();
		List<Map<String, Object>> tableList = jdbcTemplate.queryForList(TABLE_SQL, appName);
		List<Map<String, Object>> columnList = jdbcTemplate.queryForList(TABLE_COLUMN_SQL, appName);
		if(tableList == null) {
			return tables;
		}
		for(Map<String, Object> table : tableList) {
			Table tbl = new Table();
			tbl.setId((String)table.get("tableId"));
			tbl.setExtends((String)table.get("_extends"));
			tbl.setPkColumn((String)table.get("pkColumn"));
			tbl.setTableName((String)table.get("tableName"));
			// A flag counts as true only when the value equals the Integer 1; any other value
			// gives false, and a null value throws.
			tbl.setView(table.get("_view").equals(1));
			tbl.setVirtual(table.get("_virtual").equals(1));
			// The numeric row id, not the tableId string, is what column rows are matched on.
			setColumn((Long)table.get("id"), tbl, columnList);
			tables.getTable().add(tbl);
		}
		return tables;
	}

	/**
	 * When a table and an entity share a numeric id, the row put later wins, because both sources
	 * feed one map.
	 */
	protected static Map<Long, String> getObjectIdMap(JdbcTemplate jdbcTemplate, String appName) {
		List<Map<String, Object>> objectIdList = jdbcTemplate.queryForList(OBJECT_ID_SQL, appName);
		Map<Long, String> objectIdMap = new HashMap<>();
		if(objectIdList != null) {
			for(Map<String, Object> item : objectIdList) {
				Long id = (Long)item.get("id");
				String name = (String)item.get("name");
				objectIdMap.put(id, name);
			}
		}
		return objectIdMap;
	}
	
	/**
	 * Builds entities from their rows and attaches relationships and conditions. Those come from
	 * two app-wide lists loaded once here and filtered per entity by its numeric id.
	 */
	public static Entities getEntities(JdbcTemplate jdbcTemplate, String appName) {
		Entities entities = new Entities();
		List<Map<String, Object>> entityList = jdbcTemplate.queryForList(ENTITY_SQL, appName);
		if(entityList == null) {
			return entities;
		}
		List<Map<String, Object>> relsList = jdbcTemplate.queryForList(ENTITY_REL_SQL, appName);
		List<Map<String, Object>> condList = jdbcTemplate.queryForList(ENTITY_COND_SQL, appName);
		Map<Long, String> objectIdMap = getObjectIdMap(jdbcTemplate, appName);
		for(Map<String, Object> entity : entityList) {
			Entity ent = new Entity();
			ent.setId((String)entity.get("name"));
			ent.setMain((String)entity.get("tableId"));
			ent.setMainCondition((String)entity.get("mainCondition"));
			ent.setMainAlias((String)entity.get("mainAlias"));
			// Both helpers match on the entity's numeric id, while the model's id is the entity's
			// name.
			setRelation((Long)entity.get("id"),ent, relsList, objectIdMap);
			setCondition((Long)entity.get("id"),ent, condList);
			entities.getEntity().add(ent);
		}
		
		return entities;
	}

	/**
	 * Scans the whole condition list for rows whose entityId equals id; an entity with no matching
	 * rows still gets an empty Conditions object.
	 */
	protected static void setCondition(Long id, Entity ent, List<Map<String, Object>> condList) {
		if(condList == null) {
			return;
		}
		Conditions conditions = new Conditions();
		for(Map<String, Object> con : condList) {
			Long entityId = (Long)con.get("entityId");
			if(entityId.equals(id)) {
				Condition condition = new Condition();
				condition.setAuto(con.get("_auto").equals(1));
				// Unlike the other flags, a null _count is allowed and counts as false.
				condition.setCount(con.get("_count") != null && con.get("_count").equals(1));
				condition.setExpression((String)con.get("expression"));
				condition.setFetchOne(con.get("fetchOne").equals(1));
				condition.setName((String)con.get("name"));
				condition.setPaged(con.get("paged").equals(1));
				condition.setWithChildren(con.get("withChildren").equals(1));
				conditions.getCondition().add(condition);
			}
		}
		ent.setConditions(conditions);
	}

	/**
	 * Appends to the entity's existing relationship list every row whose entityId equals id.
	 */
	protected static void setRelation(Long id, Entity ent, List<Map<String, Object>> relsList, 
			Map<Long, String> objectIdMap) {
		if(relsList == null) {
			return;
		}
		for(Map<String, Object> rel : relsList) {
			Long entityId = (Long)rel.get("entityId");
			if(entityId.equals(id)) {
				Relationship relation = new Relationship();
				relation.setAlias((String)rel.get("alias"));
				relation.setCondition((String)rel.get("_condition"));
				// refObjectId is resolved through the merged lookup, giving a table's tableId or
				// an entity's name.
				relation.setRelObjectId(objectIdMap.get(rel.get("refObjectId")));
				relation.setSourceId((String)rel.get("sourceId"));
				relation.setTargetId((String)rel.get("targetId"));
				relation.setType(RelationshipType.fromValue((String)rel.get("type")));
				ent.getRelationship().add(relation);
			}
		}
	}

	/**
	 * Adds to tbl every column row whose tableId equals the table's numeric id, scanning the full
	 * list once per table.
	 */
	protected static void setColumn(Long id, Table tbl, List<Map<String, Object>> columnList) {
		if(columnList == null) {
			return;
		}
		for(Map<String, Object> column : columnList) {
			Long tableId = (Long)column.get("tableId");
			if(tableId.equals(id)) {
				Column col = new Column();
				col.setCodeNumber((String)column.get("codeNumber"));
				col.setColumnName((String)column.get("columnName"));
				col.setDateFormat((String)column.get("dateFormat"));
				// Length, precision and scale are cast to Integer, so a null column stays null.
				col.setLength((Integer) column.get("_length"));
				col.setName((String)column.get("name"));
				col.setNullable(column.get("_nullable").equals(1));
				col.setPrecision((Integer)column.get("_precision"));
				col.setScale((Integer)column.get("_scale"));
				col.setType(ColumnType.fromValue((String)column.get("columnType")));
				col.setUnique(column.get("_unique").equals(1));
				tbl.getColumn().add(col);
			}
		}
	}
}

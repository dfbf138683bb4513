/*
 * Serves BundleFactory2 lookups from configuration rows read through a JdbcTemplate, which must be
 * set with setJdbcTemplate before any other call. exists requires exactly one dir row for the
 * bundle and app, then exactly one service row under it. getServiceEngine builds a DaoFactory from
 * the app's table and entity metadata, creates the schema, and pairs it with the looked-up
 * EntityService in an EntityServiceEngine. hasPermission grants every request and reports the rule
 * named in the parameters.
 */
package com.valvivo.framework.bundle;

import com.alibaba.druid.pool.DruidDataSource;
import com.valvivo.common.service.SchemaGenerator;
import com.valvivo.framework.context.AccessInfo;
import com.valvivo.framework.dao.DaoFactory;
import com.valvivo.framework.dao.DaoFactoryImpl;
import com.valvivo.framework.dao.annotation.factory.impl.StaticEntityFactory;
import com.valvivo.framework.dao.annotation.factory.impl.StaticTableFactory;
import com.valvivo.model.bundle.EntityService;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public class MockBundleFactory2 extends BundleFactory2 {

    /**
     * Parameter key whose value hasPermission copies into the returned AccessInfo as the matched
     * rule.
     */
    public static final String RULE_PARAMETER = "_mock_rule_value_";

    /**
     * Binds the bundle id to the entity service name and the app id to t_app.name, so appId is
     * matched as an app name.
     */
    String dirSQL = "select a.id from t_config_entity_service a join t_app b on a.appId = b.id where a.name = ? and b.name = ? and _type = 'dir'";
    /**
     * Counts service rows with the given name, app name and method whose pid is the dir id found
     * by dirSQL.
     */
    String serviceCountSQL = "select count(*) from t_config_entity_service a join t_app b on a.appId = b.id where a.name = ? and b.name = ? and _method = ? and _type = 'service' and pid = ?";
    JdbcTemplate jdbcTemplate;

    @Override
    public boolean exists(String appId, String bundleId, String serviceId, String method) {
        List<Map<String, Object>> list = jdbcTemplate.queryForList(dirSQL, bundleId, appId);
        // With no dir row or with several, there is no single parent to look under, so the service
        // is reported missing.
        if (list == null || list.size() == 0 || list.size() > 1) {
            return false;
        }
        int count = jdbcTemplate.queryForObject(serviceCountSQL, Integer.class, serviceId, appId, method, list.get(0).get("id"));
        // Duplicates count as missing too: two matching service rows give 2 and return false.
        return count == 1;
    }

    protected DaoFactory getMockDaoFactory(String appName) {
        // Each call rebuilds both factories from metadata and runs schema creation again.
        StaticTableFactory tableFactory = new StaticTableFactory(MetaUtils.getTables(jdbcTemplate, appName).getTable());
        // The table factory is initialized before the entity factory receives it and is itself
        // initialized.
        tableFactory.init();
        StaticEntityFactory factory = new StaticEntityFactory(MetaUtils.getEntities(jdbcTemplate, appName).getEntity());
        factory.setTableFactory(tableFactory);
        factory.init();
        // The data source must be a DruidDataSource, or this cast throws ClassCastException.
        DaoFactoryImpl daoFactory = new DaoFactoryImpl(factory, (DruidDataSource) jdbcTemplate.getDataSource());
        SchemaGenerator generator = new SchemaGenerator((DruidDataSource) jdbcTemplate.getDataSource());
        // Schema creation runs against the same data source the DAO factory uses, before the
        // factory is returned.
        generator.create(tableFactory);
        return daoFactory;
    }

    protected EntityService getMockEntityService(String appId, String bundleId, String serviceId, String method) {
        return MetaUtils.entityService(jdbcTemplate, appId, bundleId, serviceId, method);
    }

    @Override
    public ServiceEngine getServiceEngine(String appId, String bundleId, String serviceId, String method) {
        DaoFactory daoFactory = getMockDaoFactory(appId);
        EntityService service = getMockEntityService(appId, bundleId, serviceId, method);
        return new EntityServiceEngine(daoFactory, service);
    }


    @Override
    public AccessInfo hasPermission(String appId, String bundleId, String serviceId, Map<String, Object> parameters) {
        //mock
        String rule = (String) parameters.get(RULE_PARAMETER);
        AccessInfo info = new AccessInfo();
        info.setHasPermission(true);
        info.setMatchRule(rule);
        return info;
    }

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }


}

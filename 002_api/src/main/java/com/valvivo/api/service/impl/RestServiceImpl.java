/*
 * Runs bundle service calls for the configured apps and, at startup, builds the model factories
 * and writes app, API, page, role and member metadata into the database. afterPropertiesSet loads
 * the table models, creates their schema, wraps the entity models in a DAO factory and then builds
 * the bundle factory. Building the bundle factory also rebuilds each app's API permission rows and
 * applies its permission data files. At runtime execute sends a call to the mock factory when the
 * rule parameter is present, otherwise to executeRead or executeWrite. The id generator and
 * jdbcTemplate set first in afterPropertiesSet serve every save and lookup method.
 */
package com.valvivo.api.service.impl;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.fastjson.JSON;
import com.valvivo.api.domain.InitDatas;
import com.valvivo.api.domain.meta.ApiDTO;
import com.valvivo.api.domain.meta.AppData;
import com.valvivo.api.domain.meta.MemberDTO;
import com.valvivo.api.domain.meta.PageDTO;
import com.valvivo.api.domain.meta.RoleDTO;
import com.valvivo.api.domain.meta.RoleGroupDTO;
import com.valvivo.api.service.RestService;
import com.valvivo.api.utils.ConfigUtils;
import com.valvivo.common.service.SchemaGenerator;
import com.valvivo.framework.bundle.AppMetaDTO;
import com.valvivo.framework.bundle.BundleFactory2;
import com.valvivo.framework.bundle.MockBundleFactory2;
import com.valvivo.framework.context.DefaultAccessService;
import com.valvivo.framework.dao.DaoFactory;
import com.valvivo.framework.dao.DaoFactoryImpl;
import com.valvivo.framework.dao.EntityFactory;
import com.valvivo.framework.dao.TableFactory;
import com.valvivo.framework.dao.annotation.factory.impl.StaticEntityFactory;
import com.valvivo.framework.dao.annotation.factory.impl.StaticTableFactory;
import com.valvivo.framework.dao.id.IdGenerator;
import com.valvivo.framework.exception.BaseException;
import com.valvivo.model.app.App;
import com.valvivo.model.app.Apps;
import com.valvivo.model.app.PermissionData;
import com.valvivo.model.bundle.Bundle;
import com.valvivo.model.bundle.Bundles;
import com.valvivo.model.bundle.EntityService;
import com.valvivo.model.bundle.MethodType;
import com.valvivo.model.bundle.Rule;
import com.valvivo.model.bundle.ScriptService;
import com.valvivo.model.entity.Entities;
import com.valvivo.model.entity.Entity;
import com.valvivo.model.factory.ModelReaderWriter;
import com.valvivo.model.table.Table;
import com.valvivo.model.table.Tables;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.UrlResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class RestServiceImpl implements RestService, InitializingBean {

    /**
     * table and entity each list resource names of model files resolved through
     * ConfigUtils.getResourceUrl; app names the one apps file that lists each app with its bundle
     * and permission data refs.
     */
    @Value("${valvivo.table}")
    String[] table;

    @Value("${valvivo.entity}")
    String[] entity;

    @Value("${valvivo.app}")
    String app;

    @Autowired
    DruidDataSource dataSource;

    @Autowired
    ApplicationContext applicationContext;

    /**
     * Set in afterPropertiesSet and used by every insert, delete and lookup below, so none of
     * those may run before it.
     */
    JdbcTemplate jdbcTemplate;

    /**
     * Source of every row id written here; an id is drawn even when a lookup then finds an
     * existing row, so gaps in the ids are expected.
     */
    IdGenerator idGenerator;

    /**
     * Both are built in afterPropertiesSet; bundleFactory2 serves executeRead and executeWrite.
     */
    BundleFactory2 bundleFactory2;
    MockBundleFactory2 mockBundleFactory2;

    @Override
    public Map<String, Object> execute(String app, String bundle, String service,  String method, Map<String, Object> parameters) {
        // The mock key is checked before the method, so it overrides GET and write routing alike.
        // A null parameters map throws here. Reads and writes are called on this bean's Spring
        // proxy, which starts their transactions.
        if(parameters.containsKey(MockBundleFactory2.RULE_PARAMETER)){
            return mockBundleFactory2.execute(app, bundle, service, method, parameters);
        }else if(method.equalsIgnoreCase(MethodType.GET.name())){
            return applicationContext.getBean(RestServiceImpl.class).executeRead(app, bundle, service, method, parameters);
        }else{
            return applicationContext.getBean(RestServiceImpl.class).executeWrite(app, bundle, service, method, parameters);
        }
    }

    /**
     * Same delegation as executeWrite; only the transaction's read-only flag differs.
     */
    @Transactional(readOnly = true)
    public Map<String, Object> executeRead(String app, String bundle, String service, String method, Map<String, Object> parameters){
        return bundleFactory2.execute(app, bundle, service, method, parameters);
    }

    @Transactional(readOnly = false)
    public Map<String, Object> executeWrite(String app, String bundle, String service,  String method, Map<String, Object> parameters){
        return bundleFactory2.execute(app, bundle, service, method, parameters);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // The id generator and jdbcTemplate come before anything else because createBundleFactory2
        // writes metadata rows through them.
        this.idGenerator = new IdGenerator(1000L);
        jdbcTemplate = new JdbcTemplate(dataSource);
        // Table models come first: the schema is created from them, and the entity factory is
        // bound to them.
        TableFactory tableFactory = createTableFactory();

        // 增加在用模型创建表功能
        SchemaGenerator generator = new SchemaGenerator(dataSource);
        generator.create(tableFactory);

        // The DAO factory joins the entity models to the pooled data source and is handed to the
        // bundle factory, whose build also syncs the permission data.
        DaoFactoryImpl daoFactory = new DaoFactoryImpl(createEntityFactory(tableFactory),dataSource);
        this.bundleFactory2 = createBundleFactory2(daoFactory);
        // Only the jdbcTemplate is set on the mock factory here.
        mockBundleFactory2 = new MockBundleFactory2();
        mockBundleFactory2.setJdbcTemplate(jdbcTemplate);
    }

    protected TableFactory createTableFactory(){
        try {
            // load the configured table models
            List<Table> tableList = new ArrayList<>();
            // Tables from every configured file are collected into one list, in configuration
            // order, before init runs once over all of them; an empty array gives a factory with
            // no tables.
            for(String tbl : table){
                UrlResource urlResource = new UrlResource(ConfigUtils.getResourceUrl(tbl));
                Tables loaded = new ModelReaderWriter<>(Tables.class, urlResource.getInputStream()).read();
                tableList.addAll(loaded.getTable());
            }
            // create the table factory
            StaticTableFactory tableFactory = new StaticTableFactory(tableList);
            tableFactory.init();
            return tableFactory;
        }catch (Exception ex){
            // Any failure while resolving, reading or parsing a model file is wrapped in
            // BaseException, which makes afterPropertiesSet and so the bean's startup fail.
            throw new BaseException(ex);
        }
    }

    protected EntityFactory createEntityFactory(TableFactory tableFactory){
        try{
            // load the configured entity models
            List<Entity> list = new ArrayList<>();
            // Same loading pattern as createTableFactory, with entity files collected in
            // configuration order.
            for(String en : entity) {
                UrlResource urlResource = new UrlResource(ConfigUtils.getResourceUrl(en));
                Entities loaded = new ModelReaderWriter<>(Entities.class, urlResource.getInputStream()).read();
                list.addAll(loaded.getEntity());
            }
            StaticEntityFactory factory = new StaticEntityFactory(list);
            // The table factory is set before init.
            factory.setTableFactory(tableFactory);
            factory.init();
            return factory;
        }catch (Exception ex){
            throw new BaseException(ex);
        }
    }

    protected BundleFactory2 createBundleFactory2(DaoFactory daoFactory){
        try{
            BundleFactory2 bundleFactory = new BundleFactory2();
            List<AppMetaDTO> appList = new ArrayList<>();
            bundleFactory.setAppMetaDTOs(appList);
            UrlResource urlResource = new UrlResource(ConfigUtils.getResourceUrl(app));
            Apps apps = new ModelReaderWriter<>(Apps.class, urlResource.getInputStream()).read();
            // A null read result leaves the factory with an empty app list, while the DAO factory
            // and access service are still set.
            if(apps != null){
                for(App app : apps.getApp()){
                    List<Bundles> bundles = new ArrayList<>();
                    // Each bundle ref names a bundle model file, loaded in the listed order.
                    for(com.valvivo.model.app.Bundles bb : app.getBundles()){
                        String fname = bb.getRef();
                        UrlResource ur = new UrlResource(ConfigUtils.getResourceUrl(fname));
                        Bundles loaded = new ModelReaderWriter<>(Bundles.class, ur.getInputStream()).read();
                        bundles.add(loaded);
                    }
                    AppMetaDTO dto = new AppMetaDTO(app, bundles);
                    dto.setApp(app);
                    appList.add(dto);
                    List<PermissionData> permissionDatas = app.getPermissionData();
                    // API rows must be rebuilt before the permission data runs, because saveRole
                    // looks up API permission and rule ids by bundle, service and rule name, and
                    // processApiDatas deletes the role-to-API links that saveRole then writes
                    // again.
                    processApiDatas(app.getName(), bundles);
                    processPermissionDatas(permissionDatas);
                }
            }
            bundleFactory.setDaoFactory(daoFactory);
            // The access service is built by hand rather than by Spring, so its afterPropertiesSet
            // is called here before it is handed over.
            DefaultAccessService defaultAccessService = new DefaultAccessService();
            defaultAccessService.setJdbcTemplate(new JdbcTemplate(dataSource));
            defaultAccessService.afterPropertiesSet();
            bundleFactory.setAccessService(defaultAccessService);
            // init runs last, after the DAO factory and access service are set.
            bundleFactory.init();
            return bundleFactory;
        }catch (Exception ex){
            throw new BaseException(ex);
        }
    }

    private void processApiDatas(String name, List<Bundles> bundles) {
        // One timestamp serves as _update and _create for every row written in this call.
        Date now = new Date();
        String psql = "insert into t_api_permission(id, appId, bundle, service, pid,_update, _create, _type, _method) values(?,?,?,?,?,?,?,?,?)";
        String ruleSql = "insert into t_api_permission_rule(id, appId, apiPermissionId, rule, _update, _create, refCond, refValidator, refDataRange) values(?,?,?,?,?,?,?,?,?)";

        // The app row is found by name or created; its id scopes all deletes and inserts below.
        Long appId = saveApp(name);
        // The app's API permission and rule rows are deleted and rebuilt, so their ids change on
        // every startup; the role relations to them go too, and the permission data writes them anew.
        jdbcTemplate.update("delete from t_api_permission where appId = ?", new Object[]{appId});
        jdbcTemplate.update("delete from t_api_permission_rule where appId = ?", new Object[]{appId});
        jdbcTemplate.update("delete from t_role_rel_api_permission where appId = ?", new Object[]{appId});

        // Rows form a two-level tree: for bundle "user" with entity service "list" and rule "own",
        // a "bundle" row A gets pid null and no service, a "service" row B gets pid A and the
        // service's method, and a rule row points at B through apiPermissionId.
        for(Bundles bunds : bundles) {
            for (Bundle bu : bunds.getBundle()) {
                Long bundleRowId = idGenerator.nextVal();
                String bundle = bu.getId();
                jdbcTemplate.update(psql, new Object[]{bundleRowId, appId, bundle, null, null, now, now, "bundle", null});
                for (EntityService service : bu.getEntityService()) {
                    String serviceName = service.getName();
                    Long serviceRowId = idGenerator.nextVal();
                    jdbcTemplate.update(psql, new Object[]{serviceRowId, appId, bundle, serviceName, bundleRowId, now, now, "service", service.getMethod().value()});
                    if (service.getRules() != null) {
                        for (Rule rule : service.getRules().getRule()) {
                            jdbcTemplate.update(ruleSql, new Object[]{idGenerator.nextVal(), appId, serviceRowId, rule.getName(), now, now, rule.getRefCondition(), rule.getRefValidator(), rule.getRefDataRange()});
                        }
                    }
                }
                // Script services are written the same way as entity services, as children of the
                // same bundle row.
                for (ScriptService service : bu.getScriptService()) {
                    String serviceName = service.getName();
                    Long serviceRowId = idGenerator.nextVal();
                    jdbcTemplate.update(psql, new Object[]{serviceRowId, appId, bundle, serviceName, bundleRowId, now, now, "service", service.getMethod().value()});
                    if (service.getRules() != null) {
                        for (ScriptService.Rules.Rule rule : service.getRules().getRule()) {
                            // Script service rules carry no condition, validator or data range, so
                            // those columns stay null.
                            jdbcTemplate.update(ruleSql, new Object[]{idGenerator.nextVal(), appId, serviceRowId, rule.getName(), now, now, null, null, null});
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理权限数据
     * @param datas
     */
    protected void processPermissionDatas(List<PermissionData> datas) throws Exception{
        // A null list means the app has no permission data files.
        if(datas == null){
            return;
        }
        for(PermissionData data : datas){
            String path = data.getRef();
            UrlResource ur = new UrlResource(ConfigUtils.getResourceUrl(path));
            String json;
            // The stream is closed after reading; the file must hold UTF-8 JSON that maps onto
            // InitDatas.
            try (InputStream in = ur.getInputStream()) {
                json = IOUtils.toString(in, "utf-8");
            }
            InitDatas initDatas = JSON.parseObject(json, InitDatas.class);
            processInitDatas(initDatas);
        }
    }

    protected Long saveApp(String appName){
        Date now = new Date();
        String countSql = "select id, name from t_app where name = ?";
        String insertSql = "insert into t_app(id, name,_update, _create) values(?,?,?,?)";

        List<Map<String, Object>> list =  jdbcTemplate.queryForList(countSql,new Object[]{appName});
        // An id is drawn before the lookup, so an existing app still uses up one generator value;
        // the stored id must come back as a Long or the cast fails.
        Long id = idGenerator.nextVal();
        if(list == null || list.size() == 0){
            jdbcTemplate.update(insertSql, new Object[]{id, appName, now, now});
        }else{
            id = ((Long)list.get(0).get("id")).longValue();
        }
        return id;
    }

    protected void processInitDatas(InitDatas initDatas){
        Map<String, AppData> app = initDatas.getApps();
        if(app == null){
            return ;
        }
        // Each map key is an app name, and saveApp creates any app that has no t_app row yet.
        for(String appName : app.keySet()){
            Long appId = saveApp(appName);
            AppData data = app.get(appName);
            // With dropAndCreate the app's members, pages, roles, groups and their links are
            // cleared first; API permission rows are not touched.
            if(data.isDropAndCreate()){
                deleteAll(appId);
            }
            // Order matters: savePage runs before saveRole, which links roles to pages by path,
            // and saveMember before saveRoleGroup, which links default members by username.
            saveMember(data.getMember(), appId);
            savePage(data.getPage(), appId);
            saveRole(data.getRole(), appId);
            saveRoleGroup(data.getRoleGroup(), appId);
        }
    }

    private void saveRoleGroup(List<RoleGroupDTO> roleGroup, Long appId) {
        if(roleGroup == null){
            return;
        }
        String querySql = "select id, name from t_role_group where name = ? and appId = ?";
        String insertSql = "insert into t_role_group(id, appId, pid, name, _update, _create) values(?,?,?,?,?,?)";
        Date now = new Date();

        // The root group "systemGroup" is looked up or created once per call, and every listed
        // group becomes its child.
        List<Map<String, Object>> list = jdbcTemplate.queryForList(querySql, new Object[]{"systemGroup", appId});
        Long rootGroupId = idGenerator.nextVal();
        if(list == null || list.size() == 0){
            jdbcTemplate.update(insertSql, new Object[]{rootGroupId, appId, null, "systemGroup", now, now});
        }else{
            rootGroupId = (Long)list.get(0).get("id");
        }

        for(RoleGroupDTO group : roleGroup){
            // Groups are inserted without any lookup by name, unlike roles and members.
            Long gid = idGenerator.nextVal();
            jdbcTemplate.update(insertSql, new Object[]{gid, appId, rootGroupId, group.getName(), now, now});
            if(group.getRefRole() != null){
                // Roles are linked by name only, so a group may name a role that has no row.
                String sql = "insert into t_role_group_rel_role(id, groupId, roleName, appId, _update, _create) values(?,?,?,?,?,?)";
                for(String roleName : group.getRefRole()){
                    jdbcTemplate.update(sql, new Object[]{idGenerator.nextVal(), gid, roleName, appId, now, now});
                }
            }
            if(group.getDefaultMembers() != null){
                String sql = "insert into t_member_rel_role_group(id, appId, memberId, groupId, _update, _create) values(?,?,?,?,?,?)";
                for(String username : group.getDefaultMembers()){
                    // Usernames with no member row in this app are skipped.
                    Long uid = getUserId(username, appId);
                    if(uid != null){
                        jdbcTemplate.update(sql, new Object[]{idGenerator.nextVal(), appId, uid, gid, now, now});
                    }
                }
            }
        }
    }

    private void saveRole(List<RoleDTO> roles, Long appId) {
        if(roles == null){
            return;
        }
        Date now = new Date();

        for(RoleDTO role : roles){
            String querySql = "select id, name, appId from t_role where name = ? and appId = ?";
            String insertSql = "insert into t_role(id, appId, name, _update, _create) values(?,?,?,?,?)";
            // Roles are matched by name within the app; an existing role keeps its id and only
            // gets new links.
            List<Map<String, Object>> list = jdbcTemplate.queryForList(querySql, new Object[]{role.getName(), appId});
            Long roleId = idGenerator.nextVal();
            if(list == null || list.size() == 0){
                jdbcTemplate.update(insertSql, new Object[]{roleId, appId, role.getName(), now, now});
            }else{
                roleId = ((Long)list.get(0).get("id")).longValue();
            }
            if(role.getRefApis() != null){
                String sql = "insert into t_role_rel_api_permission(id, appId, apiPermissionId, apiPermissionRuleId, roleId,_update, _create)values(?,?,?,?,?,?,?)";
                for(ApiDTO api : role.getRefApis()){
                    // APIs whose bundle and service have no permission row are skipped; the rule
                    // id is null when the rule name is null or unknown, since SQL equality never
                    // matches NULL.
                    Long permissionId = getApiPermissionId(appId, api.getBundle(), api.getService());
                    if(permissionId != null){
                        Long ruleId = getApiPermissionRuleId(appId, permissionId, api.getRule());
                        jdbcTemplate.update(sql, new Object[]{idGenerator.nextVal(), appId, permissionId, ruleId, roleId, now, now});
                    }
                }
            }
            if(role.getRefPages() != null){
                String sql = "insert into t_role_rel_page_permission(id, appId, roleId, pageId,_update, _create) values(?,?,?,?,?,?)";
                for(String path : role.getRefPages()){

                    // Paths with no page row in this app are skipped.
                    Long pageId = getPageId(path, appId);
                    if(pageId != null){
                        jdbcTemplate.update(sql, new Object[]{idGenerator.nextVal(), appId, roleId, pageId, now, now});
                    }
                }
            }
        }
    }

    /**
     * Like the other id lookups below, this returns the first matching row's id or null and
     * expects the id column to come back as a Long; a null service never matches, so bundle rows
     * cannot be found here.
     */
    protected Long getApiPermissionId(Long appId, String bundle, String service){
        String sql = "select id from t_api_permission where appId =  ? and bundle = ? and service = ?";
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, new Object[]{appId, bundle, service});
        if(list != null && list.size() > 0){
            return ((Long) list.get(0).get("id")).longValue();
        }
        return null;
    }
    protected Long getRoleId(String roleName, Long appId){
        String sql = "select id from t_role where appId =  ? and name = ?";
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, new Object[]{appId, roleName});
        if(list != null && list.size() > 0){
            return ((Long) list.get(0).get("id")).longValue();
        }
        return null;
    }
    protected Long getUserId(String username, Long appId){
        String sql = "select id from t_member where appId =  ? and username = ?";
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, new Object[]{appId, username});
        if(list != null && list.size() > 0){
            return ((Long) list.get(0).get("id")).longValue();
        }
        return null;
    }
    protected Long getApiPermissionRuleId(Long appId, Long permissionId, String rule){
        String sql = "select id from t_api_permission_rule where appId =  ? and apiPermissionId = ? and rule = ?";
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, new Object[]{appId, permissionId, rule});
        if(list != null && list.size() > 0){
            return ((Long) list.get(0).get("id")).longValue();
        }
        return null;
    }

    /**
     * If nested pages repeat a path, whichever row the query returns first is used.
     */
    protected Long getPageId(String path, Long appId){
        String sql = "select id from t_page_permission where path =  ? and appId = ?";
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, new Object[]{path, appId});
        if(list != null && list.size() > 0){
            return ((Long) list.get(0).get("id")).longValue();
        }
        return null;
    }


    /**
     * Clears the app's member, role, group, page and relation tables; t_app and the API permission
     * and rule tables are left alone.
     */
    private void deleteAll(Long appId) {
        deleteTable(appId, "t_member");
        deleteTable(appId, "t_role_group");
        deleteTable(appId, "t_role_group_rel_role");
        deleteTable(appId, "t_role");
        deleteTable(appId, "t_member_rel_role_group");
        deleteTable(appId, "t_role_rel_api_permission");
        deleteTable(appId, "t_page_permission");
        deleteTable(appId, "t_role_rel_page_permission");
    }

    private void deleteTable(Long appId, String tableName) {
        // The table name is joined into the SQL text, while the app id is bound as a parameter.
        String sql = "delete from " + tableName +" where appId = ?";
        jdbcTemplate.update(sql, new Object[]{appId});
    }

    /**
     * A null or empty list keeps the stored pages; any other list replaces all pages of the app,
     * and the role relations to them, which the roles write anew.
     */
    protected void savePage(List<PageDTO> page, Long appId){
        if(page == null || page.size() == 0){
            return ;
        }
        deleteTable(appId, "t_page_permission");
        deleteTable(appId, "t_role_rel_page_permission");

        for(PageDTO p : page){
            savePage(p, appId, null);
        }

    }

    static String insertPageSql = "insert into t_page_permission(id, pid, appId, path, templatePath, templateType, description, _update, _create) values(?,?,?,?,?,?,?,?,?)";

    /**
     * Depth-first: the parent row is inserted before its items so its id can be their pid, e.g.
     * "/a" with item "/a/b" gives row X with pid null and row Y with pid X.
     */
    protected void savePage(PageDTO pageDTO, Long appId, Long parentId){
        Date now = new Date();
        Long id = idGenerator.nextVal();
        jdbcTemplate.update(insertPageSql, new Object[]{id, parentId, appId, pageDTO.getPath(), pageDTO.getTemplatePath(), pageDTO.getTemplateType(), pageDTO.getDescription(), now, now});
        if(pageDTO.getItems() != null){
            for(PageDTO pp : pageDTO.getItems()){
                savePage(pp, appId, id);
            }
        }
    }

    protected void saveMember(List<MemberDTO> member, Long appId) {
        // A null or empty list leaves the app's members as they are.
        if(member == null || member.size() == 0){
            return;
        }
        String querySql = "select id, username from t_member where username = ? and appId = ?";
        // New members always get the four account flags set to 1 and timestamps from the
        // database's now(); the member's enabled value is not used on insert.
        String insertSql = "insert into t_member(id, appId, username, password, nickname,accountNonExpired,accountNonLocked,credentialsNonExpired,enabled,  _update, _create) \n" +
                "values(?,?,?,?,?,1,1,1,1, now(), now());";
        String updateSql = "update t_member set username=?, password=?, nickname=?,enabled=? where username = ? and appId = ?";

        for(MemberDTO mm : member){
            List<Map<String, Object>> list = jdbcTemplate.queryForList(querySql, new Object[]{mm.getUsername(), appId});
            if(list == null || list.size() == 0){
                jdbcTemplate.update(insertSql, new Object[]{idGenerator.nextVal(), appId, mm.getUsername(), mm.getPassword(), mm.getNickname()});
            }else{
                // An existing member, matched by username and app, has its password, nickname and
                // enabled overwritten, and its username is set to itself.
                jdbcTemplate.update(updateSql, new Object[]{mm.getUsername(), mm.getPassword(), mm.getNickname(), mm.getEnabled(), mm.getUsername(), appId});
            }
        }
    }
}

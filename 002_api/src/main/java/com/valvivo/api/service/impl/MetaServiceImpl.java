/*
 * Caches which roles may open which pages and answers permission checks from that cache. On
 * startup the bean builds a JdbcTemplate and calls refresh, which reads the joined role, page
 * permission and role-page link tables and stores one PageInfoDTO per role and path. hasPermission
 * builds the same role@path key for each given role and returns the page info of the first key
 * found.
 */
package com.valvivo.api.service.impl;

import com.valvivo.api.domain.PageInfoDTO;
import com.valvivo.api.domain.PermissionResultDTO;
import com.valvivo.api.service.MetaService;
import com.valvivo.api.service.RestService;
import com.valvivo.framework.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class MetaServiceImpl implements MetaService, InitializingBean {

    static private final String roleSql = "select c.name , b.appId, b.path, b.templatePath, b.templateType from t_role_rel_page_permission a , t_page_permission b , t_role c where a.roleId = c.id and a.pageId = b.id";
    @Autowired
    RestService restService;

    @Autowired
    private DataSource dataSource;

    private JdbcTemplate jdbcTemplate;

    /**
     * Keyed by role name, "@" and page path, e.g. role "admin" with path "/user/list" gives
     * "admin@/user/list"; only refresh fills it.
     */
    private Map<String, PageInfoDTO> pageInfoMap = new HashMap<>();


    @Override
    public void afterPropertiesSet() throws Exception {
        // Built here from the injected DataSource because refresh, called next, needs it for its
        // query.
        jdbcTemplate = new JdbcTemplate(dataSource);
        refresh();
    }

    public void refresh(){
        // Clearing first means no entry from an earlier load survives, and an empty query result
        // leaves the map empty.
        pageInfoMap.clear();
        List<Map<String, Object>> list = jdbcTemplate.queryForList(roleSql);
        if(list == null || list.isEmpty()){
            return;
        }

        for(Map<String, Object> r : list){
            String name = (String) r.get("name");
            // Joining with "" turns a null column into the text "null" instead of throwing.
            String appId = r.get("appId") + "";
            String path = r.get("path") + "";
            String templatePath = r.get("templatePath") + "";
            String templateType =  r.get("templateType") + "";
            PageInfoDTO pageInfo = new PageInfoDTO();
            pageInfo.setRoleName(name);
            pageInfo.setAppId(appId);
            pageInfo.setPath(path);
            pageInfo.setTemplatePath(templatePath);
            pageInfo.setTemplateType(templateType);
            // Rows with the same role and path overwrite each other, so the last one read wins.
            String key = name + "@" + path;
            pageInfoMap.put(key, pageInfo);
        }
    }

    @Override
    public PermissionResultDTO hasPermission(Set<String> roles, String path) {
        PermissionResultDTO result = new PermissionResultDTO();
        if(roles == null || roles.size() == 0 || StringUtil.isEmpty(path)){
            result.setHasPermission(false);
            result.setPageInfo(null);
            return result;
        }
        // Roles are tried in the set's iteration order, and the first match decides which page
        // info is returned.
        for(String role : roles){
            String key = role + "@" + path;
            if(pageInfoMap.containsKey(key)){
                result.setHasPermission(true);
                result.setPageInfo(pageInfoMap.get(key));
                return result;
            }
        }

        // No role matched, so the result goes back without either field set.
        return result;
    }


}

/*
 * Answers permission checks by querying the role, API permission and rule tables through a
 * JdbcTemplate, which must be set before getAccessInfo is called. For each role it runs one query
 * bound by app name, bundle, service and role name, and counts the rule rows returned. Access is
 * granted when at least one role yields a rule, and the reported rule name comes from that lookup.
 */
package com.valvivo.framework.context;

import com.valvivo.framework.exception.BaseException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 基于数据库的接口权限校验
 */
public class DefaultAccessService implements AccessService,InitializingBean {


    /**
     * Returns one rule name per row. The four placeholders bind in order to app name, bundle,
     * service and role name, matching the array built in getAccessInfo.
     */
    private static final String QUERY_SQL = "SELECT \n" +
            "    d.rule as ruleName\n" +
            "FROM\n" +
            "    t_role_rel_api_permission a\n" +
            "        JOIN\n" +
            "    t_api_permission b ON a.apiPermissionId = b.id\n" +
            "        JOIN\n" +
            "    t_role e on e.id = a.roleId\n" +
            "        JOIN\n" +
            "    t_api_permission_rule d ON d.apiPermissionId = a.apiPermissionId and d.id = a.apiPermissionRuleId\n" +
            "        JOIN \n" +
            "    t_app c on c.id = b.appId\n" +
            "where c.name = ? and b.bundle = ? and b.service = ? and e.name = ?";

    private JdbcTemplate jdbcTemplate;

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public AccessInfo getAccessInfo(String appId, String bundleId, String serviceId, Set<String> roles) {
        AccessInfo info = new AccessInfo();
        info.setHasPermission(false);
        info.setMatchRule(null);
        // With no roles, access is denied without touching the database.
        if (roles == null || roles.size() == 0) {
            return info;
        }
        String rule = null;
        // 匹配规则数量
        int matchCount = 0;
        // Roles are visited in the set's own iteration order, which for a HashSet is unspecified;
        // that order decides whose rule ends up in rule when several roles match. Example: roles
        // {admin, guest}, where admin returns one row "r1" and guest returns none, give matchCount
        // 1, so access is allowed with rule "r1".
        for (String role : roles) {
            int roleMatchCount = 0;
            List<Map<String, Object>> ruleList = this.jdbcTemplate.queryForList(QUERY_SQL, new Object[]{appId,bundleId,serviceId,role});
            if (ruleList != null && ruleList.size() > 0) {
                for (Map<String,Object> ruleMap : ruleList) {
                    rule = (String)ruleMap.get("ruleName");
                    roleMatchCount++;
                }
            }
            // More than one matching rule within a role is ambiguous, so this throws instead of
            // choosing one. Roles are counted apart: two roles granting the service both allow it.
            if (roleMatchCount > 1) {
                throw new BaseException("find more than one rule match, please check config.");
            }
            matchCount += roleMatchCount;
        }

        // rule is the name matched for the last role that matched.
        if (matchCount > 0) {
            info.setHasPermission(true);
            info.setMatchRule(rule);
        }

        return info;
    }

    @Override
    public void afterPropertiesSet() throws Exception {

    }

}

/*
 * Loads users for Spring Security over JDBC. It finds the t_member row by username, copies its
 * columns into a SecurityUser, and then collects role names through the member's role groups.
 * afterPropertiesSet builds the NamedParameterJdbcTemplate from the injected DataSource, so
 * loadUserByUsername works only after Spring has initialized the bean. An unknown username raises
 * UsernameNotFoundException.
 */
package com.valvivo.api.service;

import com.valvivo.api.domain.SecurityUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class CustomUserDetailsService  implements UserDetailsService,InitializingBean {

    /**
     * JDBC 数据源.
     */
    @Autowired
    private DataSource dataSource;

    private NamedParameterJdbcTemplate jdbcTemplate;


    /**
     * The selected columns become entries on SecurityUser through putAll, and the username is
     * bound as the named parameter :name.
     */
    static final String QUERY_USER_SQL = "select id, appId, username, password, nickname, accountNonExpired, accountNonLocked, credentialsNonExpired, enabled from t_member where username = :name";
    /**
     * Roles come from groups: member to group membership, then the roles linked to that group. The
     * join on t_role_group keeps only groups that exist. A role reached through several groups
     * collapses, because roles are held in a Set.
     */
    static final String QUERY_ROLE_SQL  = "select d.roleName from t_member_rel_role_group a \n" +
            "        join t_member b on b.id = a.memberId \n" +
            "        join t_role_group c on c.id  = a.groupId \n" +
            "        join t_role_group_rel_role d on d.groupId = a.groupId\n" +
            "        where b.id = :userId";

    @Override
    @Transactional(readOnly = true)
    public UserDetails loadUserByUsername(String name) throws UsernameNotFoundException {
        Map<String,Object> map = new HashMap<>();
        map.put("name",name);
        List<Map<String,Object>> list = jdbcTemplate.queryForList(QUERY_USER_SQL,map);

        if(list != null && list.size() > 0){
            SecurityUser securityUser = new SecurityUser();
            // Only the first row is used if several rows match the username.
            securityUser.putAll(list.get(0));
            // The name is set from the username column because getUsername returns getName.
            securityUser.setName((String) list.get(0).get("username"));

            Long id = securityUser.getId();

            //查询用户权限

            List<String> roles = jdbcTemplate.queryForList(QUERY_ROLE_SQL,new MapSqlParameterSource("userId",id),String.class);

            if(roles != null){
                for(String role:roles){
                    securityUser.getRoles().add(role);
                }
            }

            return securityUser;
        }
        throw new UsernameNotFoundException(name);

    }

    @Override
    public void afterPropertiesSet() throws Exception {
        jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
    }
}

/*
 * Adapts LoginUser to Spring Security's UserDetails, so the user loaded at login can serve as the
 * authenticated principal.
 */
package com.valvivo.api.domain;

import com.valvivo.framework.context.LoginUser;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

public class SecurityUser extends LoginUser implements UserDetails {

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        // Each role becomes an authority with the prefix "ROLE_", so "ADMIN" yields "ROLE_ADMIN".
        // Null roles give an empty set.
        Set<String> roles = getRoles();

        Set<GrantedAuthority> result = new HashSet<>();

        if(roles != null) {
            for (String role : roles) {
                result.add(new SimpleGrantedAuthority("ROLE_" + role));
            }
        }
        return result;
    }

    @Override
    public String getUsername() {
        // The username reported to Spring Security is the LoginUser name.
        return getName();
    }
}

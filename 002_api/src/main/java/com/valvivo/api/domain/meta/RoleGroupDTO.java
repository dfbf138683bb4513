/*
 * Describes a role group by its name, the names of the roles it refers to, and the names of its
 * default members.
 */
package com.valvivo.api.domain.meta;

import java.util.List;

public class RoleGroupDTO {
    String name;

    List<String> refRole;

    List<String> defaultMembers;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getRefRole() {
        return refRole;
    }

    public void setRefRole(List<String> refRole) {
        this.refRole = refRole;
    }

    public List<String> getDefaultMembers() {
        return defaultMembers;
    }

    public void setDefaultMembers(List<String> defaultMembers) {
        this.defaultMembers = defaultMembers;
    }
}

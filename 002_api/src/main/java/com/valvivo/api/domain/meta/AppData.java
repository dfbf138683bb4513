/*
 * Groups the member, page, role and role group lists with a dropAndCreate flag, as a bean filled
 * through its setters. Each list is stored as the reference passed in and stays null until it is
 * set.
 */
package com.valvivo.api.domain.meta;

import java.util.List;

public class AppData {
    /**
     * A primitive boolean, so it is false until set. isDropAndCreate is its bean getter name.
     */
    boolean dropAndCreate;
    List<MemberDTO> member;
    List<PageDTO> page;
    List<RoleDTO> role;
    List<RoleGroupDTO> roleGroup;

    public boolean isDropAndCreate() {
        return dropAndCreate;
    }

    public void setDropAndCreate(boolean dropAndCreate) {
        this.dropAndCreate = dropAndCreate;
    }

    public List<MemberDTO> getMember() {
        return member;
    }

    public void setMember(List<MemberDTO> member) {
        this.member = member;
    }

    public List<PageDTO> getPage() {
        return page;
    }

    public void setPage(List<PageDTO> page) {
        this.page = page;
    }

    public List<RoleDTO> getRole() {
        return role;
    }

    public void setRole(List<RoleDTO> role) {
        this.role = role;
    }

    public List<RoleGroupDTO> getRoleGroup() {
        return roleGroup;
    }

    public void setRoleGroup(List<RoleGroupDTO> roleGroup) {
        this.roleGroup = roleGroup;
    }
}

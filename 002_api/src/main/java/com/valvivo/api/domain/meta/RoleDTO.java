/*
 * Describes a role by its name, the pages it refers to as strings, and the APIs it refers to as
 * ApiDTO entries.
 */
package com.valvivo.api.domain.meta;

import java.util.List;

public class RoleDTO {
    String name;

    List<String> refPages;

    List<ApiDTO> refApis;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getRefPages() {
        return refPages;
    }

    public void setRefPages(List<String> refPages) {
        this.refPages = refPages;
    }

    public List<ApiDTO> getRefApis() {
        return refApis;
    }

    public void setRefApis(List<ApiDTO> refApis) {
        this.refApis = refApis;
    }
}

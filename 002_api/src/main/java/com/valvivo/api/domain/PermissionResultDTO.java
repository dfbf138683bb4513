/*
 * Result of a permission check, as returned by MetaService.hasPermission: whether access is
 * granted, plus the related PageInfoDTO.
 */
package com.valvivo.api.domain;

public class PermissionResultDTO {
    boolean hasPermission;

    PageInfoDTO pageInfo;

    public PageInfoDTO getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoDTO pageInfo) {
        this.pageInfo = pageInfo;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }
}

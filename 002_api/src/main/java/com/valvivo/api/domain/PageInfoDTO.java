/*
 * Holds a page's path, template path and template type beside a role name and an app id. The
 * fields are plain and mutable, with matching getters and setters, and nothing is validated, so
 * any field may be null.
 */
package com.valvivo.api.domain;

public class PageInfoDTO {
    String roleName;
    String appId;
    String path;
    String templatePath;
    String templateType;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }
}

/*
 * Describes a page by its path, template path, template type and description, as a bean with
 * getters and setters.
 */
package com.valvivo.api.domain.meta;

import java.util.List;

public class PageDTO {
    String path;
    String templatePath;
    String templateType;
    String description;
    /**
     * Child pages of the same type, so pages nest into a tree of any depth. The list is null
     * rather than empty until set, so a leaf page may carry either.
     */
    List<PageDTO> items;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<PageDTO> getItems() {
        return items;
    }

    public void setItems(List<PageDTO> items) {
        this.items = items;
    }
}

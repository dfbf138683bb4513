/*
 * Holds three strings, a bundle, a service and a rule, as mutable fields with getters and setters.
 * No value is checked or defaulted, so each may be null.
 */
package com.valvivo.api.domain.meta;

public class ApiDTO {
    String bundle;
    String service;
    String rule;

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}

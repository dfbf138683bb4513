/*
 * Holds one access check's outcome: a permission flag and the name of the matching rule, which are
 * false and null until set.
 */
package com.valvivo.framework.context;

/**
 * 接口权限验证结果
 */
public class AccessInfo {
    boolean hasPermission;
    String matchRule;
    public boolean isHasPermission() {
        return hasPermission;
    }
    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }
    public String getMatchRule() {
        return matchRule;
    }
    public void setMatchRule(String matchRule) {
        this.matchRule = matchRule;
    }
}

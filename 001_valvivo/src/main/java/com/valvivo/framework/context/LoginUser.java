/*
 * Represents the signed-in user as a HashMap: profile values such as id, uid, name, phone and
 * status live under string keys and are read back through typed getters that cast the stored
 * value. Account state flags are kept in the map as the integers 1 or 0 rather than booleans.
 * Roles and the three mock fields are plain fields, not map entries, so copying only the map's
 * entries leaves them out.
 */
package com.valvivo.framework.context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class LoginUser extends HashMap<String, Object> {


    private boolean mockAuthed;
    private boolean mocked;
    private LoginUser mockUser;

    /**
     * 角色
     */
    private Set<String> roles = new HashSet<String>();

    public Set<String> getRoles() {
        return roles;
    }

    public void setRoles(Set<String> roles) {
        this.roles = roles;
    }


    public String getStatus() {
        return (String) this.get("status");
    }

    public void setStatus(String status) {
        this.put("status", status);
    }

    /**
     * Each typed getter casts whatever is stored under its key. A value put through the raw map
     * with another type, such as an Integer under "id", throws ClassCastException here, and a
     * missing key returns null.
     */
    public Long getId() {
        return (Long) this.get("id");
    }

    public void setId(Long id) {
        this.put("id", id);
    }

    public String getUid() {
        return (String) this.get("uid");
    }

    public void setUid(String uid) {
        this.put("uid", uid);
    }

    public String getName() {
        return (String) this.get("name");
    }

    public void setName(String name) {
        this.put("name", name);
    }

    public String getPhone() {
        return (String) this.get("phone");
    }

    public void setPhone(String phone) {
        this.put("phone", phone);
    }

    public String getPassword() {
        return (String) this.get("password");
    }

    public void setPassword(String password) {
        this.put("password", password);
    }

    public java.util.Date getCreateTime() {
        return (java.util.Date) this.get("createTime");
    }

    public void setCreateTime(java.util.Date createTime) {
        this.put("createTime", createTime);
    }

    public String getQq() {
        return (String) this.get("qq");
    }

    public void setQq(String qq) {
        this.put("qq", qq);
    }


    public String getWechat() {
        return (String) this.get("wechat");
    }

    public void setWechat(String wechat) {
        this.put("wechat", wechat);
    }


    public Integer getSex() {
        return (Integer) this.get("sex");
    }

    public void setSex(Integer sex) {
        this.put("sex", sex);
    }

    /**
     * The argument must be non-null because it is unboxed for the conditional; true is stored as 1
     * and false as 0.
     */
    public void setAccountNonExpired(Boolean accountNonExpired) {
        this.put("accountNonExpired", accountNonExpired ? 1 : 0);
    }

    public boolean isAccountNonExpired() {
        // Compares the stored entry with 1, so the matching setter must have run first: with no
        // entry, get returns null and calling equals on it throws NullPointerException. The same
        // holds for the other three flag getters.
        return this.get("accountNonExpired").equals(new Integer(1));
    }

    public void setAccountNonLocked(Boolean accountNonLocked) {
        this.put("accountNonLocked", accountNonLocked ? 1 : 0);
    }

    public boolean isAccountNonLocked() {
        return this.get("accountNonLocked").equals(new Integer(1));
    }

    public void setCredentialsNonExpired(Boolean credentialsNonExpired) {
        this.put("credentialsNonExpired", credentialsNonExpired ? 1 : 0);
    }

    public boolean isCredentialsNonExpired() {
        return this.get("credentialsNonExpired").equals(new Integer(1));
    }

    public void setEnabled(Boolean enabled) {
        this.put("enabled", enabled ? 1 : 0);
    }

    public boolean isEnabled() {
        return this.get("enabled").equals(new Integer(1));
    }

    public LoginUser getMockUser() {
        return mockUser;
    }

    /**
     * The mock fields are stored as given; nothing in this class keeps mocked, mockAuthed and
     * mockUser consistent with one another.
     */
    public void setMockUser(LoginUser mockUser) {
        this.mockUser = mockUser;
    }

    public boolean isMocked() {
        return mocked;
    }

    public void setMocked(boolean mocked) {
        this.mocked = mocked;
    }

    public boolean isMockAuthed() {
        return mockAuthed;
    }

    public void setMockAuthed(boolean mockAuthed) {
        this.mockAuthed = mockAuthed;
    }
}

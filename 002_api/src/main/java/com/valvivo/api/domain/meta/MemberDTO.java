/*
 * Holds a member's username, password, nickname and enabled value as mutable fields with getters
 * and setters.
 */
package com.valvivo.api.domain.meta;

public class MemberDTO {
    String username;
    String password;
    String nickname;
    /**
     * A boxed Integer, so it is null rather than zero until set. The code here gives it no allowed
     * range.
     */
    Integer enabled;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getEnabled() {
        return enabled;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }
}

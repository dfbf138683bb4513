/*
 * Holds the current LoginUser per thread. setLoginUser replaces any earlier value, getLoginUser
 * returns null when none is set, and the value stays with the thread, including a pooled one,
 * until removeLoginUser runs.
 */
package com.valvivo.framework.context;

/**
 * 保存登录信息
 */
public class SessionContext {


    private static ThreadLocal<LoginUser> loginUserThreadLocal = new ThreadLocal<LoginUser>();

    public static void setLoginUser(LoginUser user) {
        if (loginUserThreadLocal.get() != null) {
            loginUserThreadLocal.remove();
        }
        loginUserThreadLocal.set(user);
    }

    public static void removeLoginUser() {
        if (loginUserThreadLocal.get() != null) {
            loginUserThreadLocal.remove();
        }
    }

    public static LoginUser getLoginUser() {
        return loginUserThreadLocal.get();
    }
}

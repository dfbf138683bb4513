/*
 * Decides whether any given role may call an app's bundle service.
 */
package com.valvivo.framework.context;

import java.util.Set;

/**
 * 接口权限验证接口
 */
public interface AccessService {

    AccessInfo getAccessInfo(String app, String bundle, String service, Set<String> roles);

}

/*
 * Registry of service engines keyed by app, bundle, service and method, joined with "/". init()
 * creates an EntityServiceEngine or a ScriptServiceEngine for each declared service. execute
 * checks that the key exists, asks hasPermission for an AccessInfo and passes the matched rule to
 * the engine. setAppMetaDTOs, setDaoFactory and setAccessService must be called before init and
 * execute, and the session's login user drives the permission result.
 */
package com.valvivo.framework.bundle;

import com.valvivo.framework.context.AccessInfo;
import com.valvivo.framework.context.AccessService;
import com.valvivo.framework.context.LoginUser;
import com.valvivo.framework.context.SessionContext;
import com.valvivo.framework.dao.DaoFactory;
import com.valvivo.framework.exception.BaseException;
import com.valvivo.model.bundle.Bundle;
import com.valvivo.model.bundle.Bundles;
import com.valvivo.model.bundle.EntityService;
import com.valvivo.model.bundle.ScriptService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 *
 * 功能：BundleFactory2
 */
public class BundleFactory2 implements BundleContext {
    private List<AppMetaDTO> appMetaDTOs;
    private DaoFactory daoFactory;
    private AccessService accessService;
    /**
     * Keys take the form "app/bundle/service/method"; the method part is always lower-case.
     */
    private Map<String, ServiceEngine> bundleEngineMap = new HashMap<String, ServiceEngine>();
    private static final String SPLIT = "/";
    public static final String ANONYMOUS = "anonymous";

    public void init() {
        bundleEngineMap.clear();
        if (appMetaDTOs == null || appMetaDTOs.size() == 0) {
            return;
        }
        for (AppMetaDTO app : appMetaDTOs) {
            String appId = app.getApp().getName();
            for (Bundles bs : app.getBundles()) {
                List<Bundle> bundles = bs.getBundle();
                if (bundles == null || bundles.size() == 0) continue;
                for (Bundle bundle : bundles) {
                    String bundleId = bundle.getId();
                    for (EntityService service : bundle.getEntityService()) {
                        String serviceId = service.getName();
                        // The method enum name is lower-cased, so GET becomes "get", which matches
                        // the lower-casing done in exists and getServiceEngine.
                        String method = service.getMethod().name().toLowerCase();
                        String key = appId + SPLIT + bundleId + SPLIT + serviceId + SPLIT + method;
                        bundleEngineMap.put(key, new EntityServiceEngine(daoFactory, service));
                    }
                    for (ScriptService service : bundle.getScriptService()) {
                        // Script service names are stored lower-cased, while lookups lower-case
                        // only the method, so callers must pass lower-case ids for script
                        // services; entity service names are kept as declared.
                        String serviceId = service.getName().toLowerCase();
                        String method = service.getMethod().name().toLowerCase();
                        String key = appId + SPLIT + bundleId + SPLIT + serviceId + SPLIT + method;
                        // Script engines receive this factory so that scripts can reach other
                        // registered services through getService.
                        bundleEngineMap.put(key, new ScriptServiceEngine(this, service));
                    }
                }
            }
        }
    }

    public boolean exists(String appId,String bundleId, String serviceId, String method) {
        String key = appId + SPLIT+bundleId + SPLIT + serviceId + SPLIT + method.toLowerCase();
        return bundleEngineMap.containsKey(key);
    }

    public ServiceEngine getServiceEngine(String appId,String bundleId, String serviceId, String method) {
        String key = appId + SPLIT+bundleId + SPLIT + serviceId + SPLIT + method.toLowerCase();
        return bundleEngineMap.get(key);
    }

    /**
     * An unknown key fails with "404" before any permission check; "403" means no rule granted
     * access.
     */
    public Map<String, Object> execute(String appId,String bundleId, String serviceId, String method, Map<String, Object> parameters) {
        if (!exists(appId,bundleId, serviceId, method)) {
            throw new BaseException("404");
        }
        ServiceEngine engine = getServiceEngine(appId,bundleId, serviceId, method);

        AccessInfo accessInfo = hasPermission(appId,bundleId, serviceId, parameters);
        if (!accessInfo.isHasPermission()) {
            throw new BaseException("403");
        }
        return engine.execute(method, accessInfo.getMatchRule(), parameters);
    }

    public AccessInfo hasPermission(String appId,String bundleId, String serviceId, Map<String, Object> parameters) {
        LoginUser user = SessionContext.getLoginUser();
        boolean isLogin = user != null;
        Set<String> currentRole = new HashSet<>();
        if (isLogin) {
            currentRole = user.getRoles();
            // A mock user with at least one role bypasses the access service: permission is
            // granted, and the first role returned by its set's iterator becomes the matched rule,
            // so which role that is depends on the set's iteration order.
            if (user.getMockUser() != null && user.getMockUser().getRoles().size() > 0) {
                currentRole = user.getMockUser().getRoles();
                AccessInfo info = new AccessInfo();
                info.setHasPermission(true);
                info.setMatchRule(currentRole.iterator().next());
                return info;
            }
        }

        //允许匿名访问
        currentRole.add(ANONYMOUS);

        // Whether access is granted, and which rule matched, is decided by the access service.
        return accessService.getAccessInfo(appId,bundleId, serviceId, currentRole);
    }

    public DaoFactory getDaoFactory() {
        return daoFactory;
    }

    public void setDaoFactory(DaoFactory daoFactory) {
        this.daoFactory = daoFactory;
    }

    public List<AppMetaDTO> getAppMetaDTOs() {
        return appMetaDTOs;
    }

    public void setAppMetaDTOs(List<AppMetaDTO> appMetaDTOs) {
        this.appMetaDTOs = appMetaDTOs;
    }

    public AccessService getAccessService() {
        return accessService;
    }

    public void setAccessService(AccessService accessService) {
        this.accessService = accessService;
    }
}

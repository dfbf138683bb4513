/*
 * Builds a BundleEngine for each bundle id from the configured Bundles groups and routes calls to
 * it after an authentication and role check. init() must run after setBundles and setDaoFactory.
 * execute finds the engine and checks the service name and the method parameter. It then takes the
 * caller's login state and roles from the session, letting a mock user override both, and checks
 * permission only when the service model requires authentication.
 */
package com.valvivo.framework.bundle;

import com.valvivo.framework.bundle.service.Service;
import com.valvivo.framework.bundle.service.ServiceImpl;
import com.valvivo.framework.context.LoginUser;
import com.valvivo.framework.context.SessionContext;
import com.valvivo.framework.dao.DaoFactory;
import com.valvivo.framework.exception.BaseException;
import com.valvivo.model.bundle.Bundle;
import com.valvivo.model.bundle.Bundles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 *
 * 功能：Bundle工厂
 */
public class BundleFactory {
    private List<Bundles> bundles= new ArrayList<Bundles>();
    private DaoFactory daoFactory;
    private Map<String, BundleEngine> bundleEngineMap = new HashMap<String, BundleEngine>();

    public void init() {
        // Clearing the map first makes init repeatable; when bundles is null or empty, the map
        // stays empty and every execute fails.
        bundleEngineMap.clear();
        if (bundles == null || bundles.size() <= 0) {
            return;
        }
        for (Bundles bs : bundles) {
            // The local list holds one group's bundles, not the field; a later bundle with a
            // duplicate id replaces the earlier engine.
            List<Bundle> bundles = bs.getBundle();
            if (bundles == null) continue;
            for (Bundle bundle : bundles) {
                String id = bundle.getId();
                BundleEngine engine = new BundleEngine();
                engine.setBundle(bundle);
                engine.setDaoFactory(daoFactory);
                engine.init();
                bundleEngineMap.put(id, engine);
            }
        }
    }

    public Map<String, Object> execute(String bundleId, String serviceName, Map<String, Object> value) {
        BundleEngine engine = bundleEngineMap.get(bundleId);
        if (engine == null) {
            throw new BaseException("parameter error!");
        }
        if (!engine.getServiceMap().containsKey(serviceName)) {
            throw new BaseException("parameter error!");
        }
        //Mock模式下，可模拟登录用户
        String ser = (String) value.get(ServiceImpl.SERVICE_ParameterName);
        String meth = (String) value.get(ServiceImpl.METHOD_ParameterName);
        String cnd = (String) value.get(ServiceImpl.CND_ParameterName);
        if (meth == null || meth.trim().length() == 0) {
            throw new BaseException("parameter error!");
        }
        Service service = engine.getServiceMap().get(serviceName);
        boolean auth = service.getModel().isIsAuthenticated();
        LoginUser user = SessionContext.getLoginUser();
        boolean currentIsLogin = user != null;
        Set<String> currentRole = new HashSet<>();
        if (currentIsLogin) {
            currentRole = user.getRoles();
        }
        //支持 mock用户
        if (user != null && user.getMockUser() != null) {
            currentIsLogin = user.getMockUser().isMockAuthed();
            currentRole = user.getMockUser().getRoles();
        }
        // Services that do not require authentication skip the role check entirely, even for
        // callers who are not logged in.
        if (auth) {
            if(!currentIsLogin){
                throw new BaseException("permission error!");
            }
            if (!service.hasPermission(currentRole,ser, meth, cnd))
                throw new BaseException("permission error!");
        }
        return engine.execute(serviceName, value);
    }

    public DaoFactory getDaoFactory() {
        return daoFactory;
    }

    public void setDaoFactory(DaoFactory daoFactory) {
        this.daoFactory = daoFactory;
    }

    public List<Bundles> getBundles() {
        return bundles;
    }

    public void setBundles(List<Bundles> bundles) {
        this.bundles = bundles;
    }
}

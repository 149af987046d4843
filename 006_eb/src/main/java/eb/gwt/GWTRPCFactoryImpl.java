/*
 * Creates GWT RPC proxies for three known service interfaces, matched by class name. GWT.create
 * needs a class literal at compile time, hence the fixed chain; any other class returns null so
 * RPCManagerImpl can try another factory.
 */
package eb.gwt;

import com.google.gwt.core.client.GWT;

import eb.gwt.cache.GWTClientCache;
import eb.gwt.user.LoginService;
import eb.gwt.user.UserService;

public class GWTRPCFactoryImpl implements RPCFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> T create(Class<?> cls) {
        String name = cls.getName();
        if (name.equals(UserService.class.getName())) {
            return (T) GWT.create(UserService.class);
        } else if (name.equals(LoginService.class.getName())) {
            return (T) GWT.create(LoginService.class);
        } else if (name.equals(GWTClientCache.class.getName())) {
            return (T) GWT.create(GWTClientCache.class);
        }
        return null;
    }

}

/*
 * Hands out one cached service proxy per class name, building it on the first request with the
 * first registered factory that returns non-null. A set RpcBaseURL is applied to ServiceDefTarget
 * proxies only at that first build, so changing it later leaves cached proxies unchanged.
 */
package eb.gwt;

import com.google.gwt.user.client.rpc.ServiceDefTarget;

import java.util.Iterator;
import java.util.Map;

public class RPCManagerImpl implements RPCManager {

    private final Map<String, Object> mRpc = new GWTMap<String, Object>();

    private final Map<String, RPCFactory> mFactory = new GWTMap<String, RPCFactory>();

    public RPCManagerImpl() {
        initFactory();
    }

    /**
     * Called from the constructor; subclasses can override it to register further factories.
     */
    protected void initFactory() {
        registerRpcFactory(new GWTRPCFactoryImpl());
    }

    public <T> T create(Class<?> cls) {
        String name = cls.getName();
        if (mRpc.containsKey(name)) { // 已生成
            return (T) mRpc.get(name);
        }
        Iterator<RPCFactory> iter = mFactory.values().iterator();
        while (iter.hasNext()) {
            RPCFactory factory = iter.next();
            T service = factory.create(cls);
            if (service != null) {
                if (RPCUtils.RpcBaseURL != null && service instanceof ServiceDefTarget) {
                    ((ServiceDefTarget) service).setServiceEntryPoint(RPCUtils.RpcBaseURL);
                }
                mRpc.put(name, service);
                return service;
            }
        }
        throw new RuntimeException("没有可用的RPCFactory生成" + name);
    }

    /**
     * Factories are keyed by class name, so a second instance of the same class is ignored.
     */
    protected void registerRpcFactory(RPCFactory factory) {
        String name = factory.getClass().getName();
        if (!mFactory.containsKey(name)) {
            mFactory.put(name, factory);
        }
    }

}

/*
 * Static access to one RPCManager made by GWT.create; set the base URL before a service is first
 * requested.
 */
package eb.gwt;

import com.google.gwt.core.client.GWT;

public abstract class RPCUtils {

    protected final static RPCManager instance = GWT.create(RPCManager.class);

    protected static String RpcBaseURL = null;

    public static void setRpcBaseUrl(String baseUrl) {
        RPCUtils.RpcBaseURL = baseUrl;
    }

    public static <T> T createService(Class<?> cls) {
        return instance.create(cls);
    }
}

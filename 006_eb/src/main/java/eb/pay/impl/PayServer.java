/*
 * Reads pay settings from the shared system-parameter cache under system id pay and section
 * server. These are the notify handler class name and the paths of the provider-selection and
 * error pages.
 */
package eb.pay.impl;

import eb.cache.server.ServerSysparamCache;

public class PayServer {
    private static final String SYSID="pay";
    private static final String SECTION="server";
    
    /**
     * 获取支付通知处理接口类
     * @return
     */
    public static String getNotifyImpl(){
        return getValue("notify");
    }
    
    /**
     * 获取支付方式选择页面路径和模块
     * @return
     */
    public static String getSelectPayProviderPage(){
        return getValue("page_provider");
    }
    
    /**
     * 获取支付错误页面路径和模块
     * @return
     */
    public static String getPayErrorPange(){
        return getValue("page_error");
    }
    
    /**
     * Nothing is stored in this class, so each call looks the item up in the cache again.
     */
    private static String getValue(String item){
        return ServerSysparamCache.cache.getValue(SYSID, SECTION, item);
    }
}

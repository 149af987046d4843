/*
 * Builds one RPC client for the IM service from system parameters and converts user ids between
 * the application's form and the IM form. The static instance is created when the class loads. Its
 * constructor reads the URL, key, user and password from the "im"/"rpc" parameter section and
 * attaches them to every request. getImpClientService creates the IMClientService proxy from that
 * instance and caches it. The id helpers read a prefix and a domain from the "im"/"app" section on
 * each call, so changes to those parameters apply without a restart.
 */
package com.dortavo.jsxx.imc.service.impl;

import com.dortavo.jsxx.imp.rpc.IMClientService;

import eb.cache.server.ServerSysparamCache;
import eb.client.AppUrlRpcFactory;

public class IMRpcFactory extends AppUrlRpcFactory {
    /**
     * Constructed during class initialization, so the parameter cache must already be able to
     * answer when this class is first touched.
     */
    public static final IMRpcFactory                rpc              = new IMRpcFactory();
    
    private static IMClientService rpcService  = null;

    private static final String    PARAM_SYSID       = "im";
    private static final String    PARAM_SECTION     = "rpc";
    private static final String    PARAM_ITEM_URL    = "url";
    private static final String    PARAM_ITEM_KEY    = "key";
    private static final String    PARAM_ITEM_USER   = "user";
    private static final String    PARAM_ITEM_PWD    = "pwd";

    private static final String HEADER_KEY   = "key";
    
    public IMRpcFactory() {
        super(getUrl());
        this.addRequestHeader(HEADER_KEY, getKey());
        this.addRequestUser(getUser(), getPwd());
    }

    public static IMClientService getImpClientService() {
        // The proxy is created on the first call and then reused. It always comes from the single
        // static factory.
        if (rpcService == null) {
            rpcService = rpc.createService(IMClientService.class);
        }
        return rpcService;
    }    

    private static String getParam(String item) {
        return ServerSysparamCache.cache.getValue(PARAM_SYSID, PARAM_SECTION, item);
    }

    private static String getUrl() {
        String url = getParam(PARAM_ITEM_URL);
        // If no url parameter is configured, a fixed address is used. The key, user and password
        // have no fallback and may be null.
        if (url == null)
            url = "http://rpc-host.example:81/jsxx_admin";
        return url;
    }

    private static String getKey() {
        return getParam(PARAM_ITEM_KEY);
    }
    private static String getUser() {
        return getParam(PARAM_ITEM_USER);
    }
    private static String getPwd() {
        return getParam(PARAM_ITEM_PWD);
    }
    
    
    public static String getAppPrefix() {
        return ServerSysparamCache.cache.getValue("im", "app", "prefix");
    }
    
    public static String getImDomain() {
        return ServerSysparamCache.cache.getValue("im", "app", "domain");
    }
    
    /**
     * Lowercases the id, then adds the prefix unless it is already there. With prefix "ab": "Tom"
     * becomes "abtom", and "ABtom" becomes "abtom" unchanged. A null id returns null; a null
     * prefix returns just the lowercased id.
     */
    public static String getImUserid(String appUserid) {
        if (appUserid == null)
            return null;
        String userid = appUserid.toLowerCase();
        String prefix = IMRpcFactory.getAppPrefix();
        if (prefix != null && !userid.startsWith(prefix)) {
            userid = prefix + userid;
        }
        return userid;
    }
    public static String getImUserUrl(String appUserid) {
        String imUserid = IMRpcFactory.getImUserid(appUserid);
        if (imUserid == null)
            return null;
        String domain = IMRpcFactory.getImDomain();
        if (domain != null && !imUserid.endsWith(domain)) {
            return imUserid+"@"+domain;
        }
        else
            return imUserid;
    }

    /**
     * Strips the prefix when present but does not change case. With prefix "ab", "abtom" gives
     * "tom".
     */
    public static String getUserid(String imUserid) {
        String prefix = getAppPrefix();
        String appUserid = imUserid;
        if (prefix != null && imUserid.startsWith(prefix)) {
            appUserid = imUserid.substring(prefix.length());
        }
        return appUserid;
    }
}

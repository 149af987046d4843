/*
 * Sends an object to a servlet over HTTP and returns the reply, wrapping the object together with
 * a session id first. When no URL is given, the address comes from the parameter provider plus the
 * servlet path. On a network timeout the call can fall over to the backup server held by
 * TAppServerCfg.app, and it switches that backup off if the backup times out too. Library
 * HttpExceptions are turned into TIOException so that callers see a single exception type.
 */
package com.dortavo.pub;

import com.dortavo.user.TUser;

import eb.client.ParamProviderFactory;
import eb.http.HttpClient;
import eb.http.HttpClientManager;
import eb.http.HttpException;

import java.net.URL;

public class TMyCall {
	public static Object execServlet(URL servletURL,String servletPath, Object obj) throws TIOException {
		return execServlet(null, servletURL, servletPath, obj);
	}
    public static Object execServlet(URL servletURL, Object obj) throws TIOException {
        return execServlet(servletURL, null, obj);
    }
    /**
     * With a URL the request goes straight out. Otherwise the loop tries the provider's address
     * first and then the backup once; the ex1 and isUseBackupAppServer flags keep it to at most
     * two rounds.
     */
    public static Object execServlet(String cookie, URL servletURL,String servletPath, Object obj) throws TIOException {
       
        if (servletURL != null) {
        	return execServlet(cookie, servletURL, obj); 
        }
        boolean isUseBackupAppServer=false;     
        TIOException ex1=null;
        String appURL=null;
        while (true) {
	        try {
	            appURL = ParamProviderFactory.getParamProvider().getAppURL();
	        	// After a timeout (ex1 set) or with no appURL, servletURL stays null, so the backup
	        	// branch below runs; a bad appURL reaches the Throwable catch instead.
	        	servletURL = ex1 != null || appURL == null ? null : new URL(appURL + servletPath);
	            if (servletURL==null) {
	                if (!isUseBackupAppServer && TAppServerCfg.app.isBackupAppServerEnabled) {
	                    isUseBackupAppServer=true;
	       	
	                    servletURL = TAppServerCfg.app.getBackupAppServerURL(servletPath);
	                    if (servletURL != null) {
	                        TAppServerCfg.app.setBackupAppServerActive(true);
	                    }
	                }
	                if (servletURL==null)
	                    break;
	            }
	            ex1=null;
	            return execServlet(cookie, servletURL, obj);
	        } catch (TIOException ex) {
	        	ex1 = ex;
	        	ex.printStackTrace();
	            // Only timeouts lead to another round; any other TIOException leaves the loop and
	            // is rethrown below.
	            if (ex.getErrorCode() == TErrorMsg.NET_TIMEOUT) {
	                if (isUseBackupAppServer) { //如果已经使用备份服务器，则关闭备份服务器
	                    TAppServerCfg.app.setBackupAppServerEnabled(false);
	                    break;
	                }
	                //串联方式则不用备份主服务器
	                if (TAppServerCfg.app.selectAppServerUrlMode == 1)
	                    throw ex;
	                //否则停用该服务器
	                if (TAppServerCfg.app.defaultAppServerPaths!=null)
	                    TAppServerCfg.app.deactivate(servletURL);
	                // Repeats once more, now with the backup server, or stops if it is off.
	                continue;
	            }
	            break;
	        }  catch (Throwable th) {
	        	// Any other failure, such as an invalid URL text, is wrapped in TIOException with
	        	// its message.
	        	throw new TIOException(th.getMessage(), th);
	        }
        }
        // The last failure is rethrown, e.g. when the backup times out after the primary did, the
        // backup's error is the one thrown.
        if (ex1!=null)
        	throw ex1;
        
        // Reached when no URL could be built at all; every server gets its weight back before the
        // timeout is reported.
        if (servletURL == null) {
            TAppServerCfg.app.activateAll();
            throw new TIOException(TErrorMsg.NET_TIMEOUT, "THttpCall execServlet: servletURL==null");
        }
        return null;
    }

    /**
     * Without a cookie the shared client is used and the user's session id is sent. With a cookie,
     * a new client sends it as a Cookie header, and the session id becomes obj when obj is a
     * String and null otherwise.
     */
    public static Object execServlet(String cookie, URL servletURL, Object obj) throws TIOException {
        TTranUnitData tud = new TTranUnitData();
        tud.sid = TUser.getUserSid();
        tud.obj = obj;

        if (cookie == null) {
            try {
            	return HttpClientManager.getInstance().getHttpClient().execServlet(servletURL, tud);            	
            } catch (HttpException he) {
                throw TIOException.convertFromHttpException(he);
            }
        }
        if (obj instanceof String) {
            tud.sid = (String) obj;
        } else
            tud.sid = null;
        HttpClient hc = new HttpClientManager().getHttpClient(); 
        hc.addRequestHeader("Cookie",cookie);
        try {
            return hc.execServlet(servletURL, tud);
        } catch (HttpException he) {
            throw TIOException.convertFromHttpException(he);
        }       
    }
}

/*
 * Sends a command object to an application-server servlet over HTTP and returns the reply. The
 * three-argument execServlet looks up a URL from TAppServerCfg.app when none is given. It retries
 * on network timeouts across the configured servers and falls back once to a backup server. The
 * two-argument form stamps the user's session id on TBasicCmdData commands and turns HTTP failures
 * into TIOException.
 */
package com.dortavo.lda;

import com.dortavo.pub.TAppServerCfg;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.TIOException;
import com.dortavo.user.TUser;

import eb.http.HttpClientManager;
import eb.http.HttpException;

import java.net.URL;

public class THttpCall {

	static public Object execServlet(URL servletURL, String appServerPath,Object obj) throws TIOException {
		if (servletURL != null)
			return execServlet(servletURL,obj);
		TIOException lastException = null;
		boolean isUseBackupAppServer = false;
		while (true) {
			try {
				servletURL = TAppServerCfg.app.getURL(appServerPath);
				if (servletURL == null) {
					// Falls back at most once, and only when backup is enabled; a second missing
					// URL ends the loop.
					if (isUseBackupAppServer || !TAppServerCfg.app.isBackupAppServerEnabled)
						break;
					isUseBackupAppServer = true;
					servletURL = TAppServerCfg.app.getBackupAppServerURL(appServerPath);
					if (servletURL == null)
						break;
					TAppServerCfg.app.setBackupAppServerActive(true);
				}
				lastException = null;
				return execServlet(servletURL,obj);
			} catch (TIOException ex) {
				lastException = ex;
				// Only timeouts lead to another attempt; any other error is rethrown after the
				// loop.
				if (ex.getErrorCode() != TErrorMsg.NET_TIMEOUT)
					break;
				// A timeout on the backup server disables backup use for later calls and stops
				// retrying.
				if (isUseBackupAppServer) {
					TAppServerCfg.app.setBackupAppServerEnabled(false);
					break;
				}
				if (TAppServerCfg.app.selectAppServerUrlMode == 1)
					break;
				// Marks the timed-out URL inactive before the next getURL lookup.
				if (TAppServerCfg.app.defaultAppServerPaths != null)
					TAppServerCfg.app.deactivate(servletURL);
			}
		}
		if (lastException != null)
			throw lastException;
		// Reached without an exception only when no URL could be found; every server is
		// reactivated before the timeout is reported.
		if (servletURL == null) {
			TAppServerCfg.app.activateAll();
			throw new TIOException(TErrorMsg.NET_TIMEOUT,"THttpCall execServlet: servletURL==null");
		}
		return null;
	}

	static public Object execServlet(URL servletURL,Object obj) throws TIOException {
		if (servletURL == null){
			throw new TIOException(TErrorMsg.APP_URL_ERROR,"THttpCall execServlet: servletURL==null");
		}
		if(obj instanceof TBasicCmdData){
			TBasicCmdData bcd=(TBasicCmdData)obj;
			bcd.sid=TUser.getUserSid();
		}
		try {
			return HttpClientManager.getInstance().getHttpClient().execServlet(servletURL, obj);
		}  catch (HttpException he) {
			throw TIOException.convertFromHttpException(he);
		}
	}

}

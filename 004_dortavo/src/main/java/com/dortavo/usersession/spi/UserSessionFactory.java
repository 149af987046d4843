/*
 * Finds the provider class name from setUserSessionProvider or UserSessionConfig and creates the
 * provider by reflection. The provider is cached in a static field, and its manager gets the
 * timeout and multi-login settings once, when it is created. getUserSessionManager is the entry
 * point; setUserSessionProvider clears the cache so the next call loads again.
 */
package com.dortavo.usersession.spi;

import com.dortavo.usersession.UserSessionManager;

public class UserSessionFactory {
	private static String DefaultProviderId="com.dortavo.usersession.http.HttpUserSessionProvider";
	
	private static String currentProviderId;

	private static UserSessionProvider provider;
	
	private static Object lockObject=new Object();

	/**
	 * Any failure to load, instantiate or cast the named class falls back to the default HTTP
	 * provider class. The exception is thrown only when that also fails.
	 */
	public static UserSessionProvider getUserSessionProvider(String providerId)
			throws UserSessionProviderException {
		UserSessionProvider provider = null;
		try {
			provider = (UserSessionProvider) Class.forName(providerId)
					.newInstance();
		} catch (Exception ex) {
			try {
				provider=(UserSessionProvider) Class.forName(DefaultProviderId).newInstance();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		if (provider == null) {
			throw new UserSessionProviderException(
					"UserSessionProvider is null");
		}
		return provider;
	}

	/**
	 * Stores the id and drops the cached provider only when no id is set yet, or when a different
	 * non-null id is given. Passing null once an id exists changes nothing.
	 */
	public synchronized static void setUserSessionProvider(String providerId) {
		if ((currentProviderId == null)
				|| ((providerId != null) && !currentProviderId.equals(providerId))) {
			currentProviderId = providerId;
			provider = null;
		}
	}

	private static void getCurrentProviderId() {
		try {
			if (currentProviderId == null)
				currentProviderId = UserSessionConfig.getConfig().getProvider();
		} catch (Exception e) {
		}
	}

	/**
	 * Each setting is read separately and its exceptions are swallowed, so a missing or malformed
	 * key leaves that setting unchanged. A timeout of zero or less is ignored as well.
	 */
	public static void configure(UserSessionManager manager) {
		try {
			int maxInactiveInterval = UserSessionConfig.getConfig()
					.getMaxInactiveInterval();
			if(maxInactiveInterval>0){
				manager.getSessionManager().setMaxInactiveInterval(maxInactiveInterval);
			}
		} catch (Exception ex) {
		}
		try {
			boolean allowMultiLogin = UserSessionConfig.getConfig()
					.getMultiLogin();
			manager.setAllowMultiLogin(allowMultiLogin);
		} catch (Exception ex) {
		}
	}

	public static UserSessionManager getUserSessionManager() throws UserSessionProviderException {
		if(provider==null){
			synchronized (lockObject) {
				// Checked again under the lock so concurrent first callers create and configure
				// just one provider.
				if(provider==null){
					getCurrentProviderId();
					provider = getUserSessionProvider(currentProviderId);
					configure(provider.getUserSessionManager());
				}
			}
		}
		return provider.getUserSessionManager();
	}
}

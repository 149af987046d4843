/*
 * Asynchronous client form of the login calls: each takes the user id and password plus an
 * AsyncCallback that later receives the LoginUser instead of returning it.
 */
package eb.gwt.user;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.SynchronizedRpcRequest;

import eb.user.LoginUser;

public interface LoginServiceAsync {

	@SynchronizedRpcRequest
	public void login(String userId, String password,
			AsyncCallback<LoginUser> callback);
	
	@SynchronizedRpcRequest
	public void accountLogin(String userId, String password,
			AsyncCallback<LoginUser> callback);
	
	@SynchronizedRpcRequest
	public void multiLogin(String userId, String password,
			AsyncCallback<LoginUser> callback);
}

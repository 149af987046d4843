/*
 * Per-user factory that lazily builds its own HTTP client with genHttpClient on first use. It
 * attaches the given userid and password unchanged as rpc_userid and rpc_pwd headers, so every
 * call through that client carries them.
 */
package eb.client;

import eb.http.HttpClient;
import eb.http.HttpClientManager;

public class UserRpcFactory extends AppUrlRpcFactory {
	private String userid;
	private String pwd;
	
	private HttpClient client;
	public UserRpcFactory(String appUrl,String userid,String pwd) {
		super(appUrl);
		this.userid=userid;
		this.pwd=pwd;
	}
	@Override
	protected HttpClient getHttpClient() {
		if (client!=null)
			return client;
		synchronized(UserRpcFactory.class) {
			if (client==null){
				client=HttpClientManager.getInstance().genHttpClient();
				client.addRequestHeader("rpc_userid",userid);//NON-NLS
				client.addRequestHeader("rpc_pwd",pwd);//NON-NLS
			}
		}
		return client;
	}
}

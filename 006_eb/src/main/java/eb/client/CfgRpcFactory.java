/*
 * An AppUrlRpcFactory that takes its URL and login credentials from the url, userid and pwd
 * entries read by PropertyReader. main calls LoginService.login through the instance built from
 * rpc.
 */
package eb.client;

import eb.io.PropertyReader;
import eb.user.LoginService;

import java.io.IOException;

public class CfgRpcFactory extends AppUrlRpcFactory {
	private static final CfgRpcFactory RPC = new CfgRpcFactory("rpc");
	private String url;

	public CfgRpcFactory(String fn) {
		super(null);
		try {
			PropertyReader pr = new PropertyReader(fn);
			url = pr.getString("url");
			String userid = pr.getString("userid");
			String pwd = pr.getString("pwd");
			addRequestUser(userid, pwd);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected String getAppUrl()
	{
		return url;
	}
	
	public static void main(String[] args) {
		LoginService service = RPC.createService(LoginService.class);
		try {
			service.login("ADM", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}

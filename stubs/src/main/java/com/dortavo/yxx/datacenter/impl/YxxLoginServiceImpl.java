// Stands in for the data-centre login server behind com.dortavo.yxx.datacenter.YxxLoginService (a remote sign-in service).
package com.dortavo.yxx.datacenter.impl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 数据中心登录的替身: 账号口令交给本校服务器的 eb LoginService 验证(登录后即注销), 通过后在本校服务器建一个
 * 一次性的 rpc 单点登录记录, 返回 LoginResult(lu, rpcid, url=当前的应用地址), 客户端再以 rpcid 登录.
 * eb 按实现类查找方法(实现类可不实现接口); stubs 模块编译时看不到 eb 和 app 的类, 故经反射调用.
 */
public class YxxLoginServiceImpl {

	public Object login(String loginCode, String password) throws Exception {
		try {
			Method create = Class.forName("eb.client.ClientFactory").getMethod("createService", Class.class);
			Class<?> lsClass = Class.forName("eb.user.LoginService");
			Object ls = create.invoke(null, lsClass);
			Object lu = lsClass.getMethod("login", String.class, String.class).invoke(ls, loginCode, password);

			Class<?> luClass = Class.forName("eb.user.LoginUser");
			Object result = Class.forName("com.dortavo.yxx.datacenter.LoginResult").getConstructor().newInstance();
			result.getClass().getMethod("setLu", luClass).invoke(result, lu);
			short status = (Short) luClass.getMethod("getStatus").invoke(lu);
			if (status == 0) {
				String userid = (String) luClass.getMethod("getUserid").invoke(lu);
				String xm = (String) luClass.getMethod("getUserName").invoke(lu);
				Class<?> usClass = Class.forName("eb.user.UserService");
				usClass.getMethod("logout", String.class).invoke(create.invoke(null, usClass),
						(String) luClass.getMethod("getSid").invoke(lu));
				String rpcid = (String) lsClass.getMethod("createRpcSsoLogin", String.class, String.class, String.class,
						String.class).invoke(ls, userid, xm, userid, null);
				Object pp = Class.forName("eb.client.ParamProviderFactory").getMethod("getParamProvider").invoke(null);
				String url = (String) Class.forName("eb.client.ParamProvider").getMethod("getAppURL").invoke(pp);
				result.getClass().getMethod("setRpcid", String.class).invoke(result, rpcid);
				result.getClass().getMethod("setUrl", String.class).invoke(result, url);
			}
			return result;
		} catch (InvocationTargetException e) {
			Throwable t = e;
			while (t instanceof InvocationTargetException && t.getCause() != null) {
				t = t.getCause();
			}
			if (t instanceof Exception) {
				throw (Exception) t;
			}
			throw e;
		}
	}
}

/*
 * Checks an RPC call against settings loaded once from RpcRightCheck.properties when the object is
 * built. Up to three checks run in order, each only when its settings are non-empty: the service
 * name must be in the configured list, the request's user id and password must equal the
 * configured pair, and the client IP must be in the configured IP list. Every failure, including a
 * failed load, reaches the caller as an exception from checkRight.
 */
package eb.service.rpc;

import eb.io.PropertyReader;
import eb.pub.Utils;
import eb.session.RpcParam;
import eb.session.SessionManager;
import eb.session.SessionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 读取属性文件中的参数进行检查
 * 可配置参数:
 * service:允许调用的rpc服务名称(参见RpcFilter)
 * userid:允许调用的用户名
 * pwd:允许调用的用户密码
 * security:用户名密码是否已经过编码
 * ips:允许的客户端IP
 */
public class PropertyRightCheckService implements RpcRightCheckService
{
	private static final Log log = LogFactory.getLog(PropertyRightCheckService.class);
	private static final String FN = "RpcRightCheck";
	private static final String P_SERVICE="service";
	private static final String P_USERID="userid";
	private static final String P_PWD="pwd";
	private static final String P_SECURITY="security";
	private static final String P_IPS="ips";
	
	private Map<String,String> mService = null;
	private String service;
	private String userid; 
	private String pwd;
	private boolean security;
	private String ips;
	private Exception initError = null;
	/**
	 * Load errors are stored instead of thrown, so a missing or bad file does not stop
	 * construction; checkRight rethrows the stored cause on every call.
	 */
	public PropertyRightCheckService()
	{
		try
			{init();}
		catch (Exception e)
			{initError=e; e.printStackTrace();}
	}
	private void init()throws Exception
	{
		// Looks for the file on the context class loader first, so a missing file gives a clear
		// message before PropertyReader is used.
		if(Thread.currentThread().getContextClassLoader().getResource(FN+".properties")==null)
			throw new Exception("找不到远程接口权限配置:"+FN+".properties");
		PropertyReader pr=new PropertyReader(FN);
		service=pr.getString(P_SERVICE);
		userid=pr.getString(P_USERID);
		pwd=pr.getString(P_PWD);
		// security defaults to true, so request credentials are decoded with RpcUtils.decode
		// unless the file sets it to false.
		security=pr.getBoolean(P_SECURITY, true);
		ips=pr.getString(P_IPS);
	}
	
	@Override
	public void checkRight(String name, HttpServletRequest request, String suffix) throws Exception
	{
		if(initError!=null)
			throw new Exception("远程接口权限配置读取失败", initError);
		//判断服务名
		if(!Utils.isEmpty(service))
		{
			if(log.isDebugEnabled())
				log.debug("check service: "+name);
			// The allowed-service map is built from the service string and the suffix on the first
			// call, then reused; the suffix passed on later calls does not rebuild it.
			if(mService==null)
			{
				mService= new HashMap<String,String>();
				SessionUtils.processServiceParam(service, mService, suffix);
			}
			if(!mService.containsKey(name))
			{
				// The name is decoded only to put its class and method into the error message.
				RpcParam rp = SessionUtils.decodeServiceName(name, suffix);
				throw new Exception("禁止访问的远程接口:"+rp.getClassName()+"~"+rp.getMethodName());
			}
		}
				
		//判断用户名
		if(!Utils.isEmpty(userid) && !Utils.isEmpty(pwd))
		{
			String requestUserid=RpcUtils.getRpcUserid(request);
			String requestPwd=RpcUtils.getRpcPassword(request);
			// A null user id or password from the request is rejected before any decoding.
			if(requestUserid==null || requestPwd==null)
				throw new Exception("用户名或密码为空");
			if(security)
			{
				requestUserid = RpcUtils.decode(requestUserid);
				requestPwd = RpcUtils.decode(requestPwd);
			}
			if(log.isDebugEnabled())
				log.debug("check user: "+requestUserid);
			if(!userid.equals(requestUserid) || !pwd.equals(requestPwd))
				throw new Exception("没有权限使用本接口");
			
			// After a match, the configured user id is recorded on the SessionManager instance.
			SessionManager.getInstance().setRpcUserid(userid);
		}
		
		//检查服务器IP
		if(!Utils.isEmpty(ips))
		{
			// isCheck stays false unless a decoded IP equals the client IP exactly. For example, a
			// list decoding to two IPs passes a client that matches the second. A null list from
			// decodeIP rejects the call.
			boolean isCheck=false;
			String clientIp = SessionUtils.getClientIP(request);
			if(log.isDebugEnabled())
				log.debug("check ip: "+ips+", "+clientIp);
			List<String> vIp = RpcUtils.decodeIP(ips);
			if(vIp!=null)
			{
				for(String ip:vIp)
				{
					if(ip.equals(clientIp))	isCheck=true;
				}
			}
			if(!isCheck)
					throw new Exception("限制访问的服务器IP");
		}
		//所有判断都通过了,
		if(log.isDebugEnabled())
			log.debug("rpc check passed");
	}
	
}

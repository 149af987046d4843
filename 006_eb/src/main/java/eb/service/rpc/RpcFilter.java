/*
 * Session filter for requests ending in .rpceb that adds an RPC right check and binds the HTTP
 * session id to the current thread. init picks the check service from the RightCheckService init
 * parameter, or the default check when that parameter is empty. doCheckRight falls back to the
 * default check whenever no service is held.
 */
package eb.service.rpc;

import eb.io.IOUtils;
import eb.pub.Utils;
import eb.session.SessionFilter;
import eb.session.SessionManager;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 远程接口权限过滤器,增加了用户权限的认证(见doCheckRight函数)
 * 请求后缀:
		".rpceb":标准RPC协议调用
 */
public class RpcFilter extends SessionFilter
{
	private static final Log log = LogFactory.getLog(RpcFilter.class);
	
	private RpcRightCheckService check;					//远程服务权限检查类(参见PropertyRightCheckService)
	
	@Override
	protected String getFilterSuffix()
	{
		return ".rpceb";
	}

	@Override
	public void init(FilterConfig fc) throws ServletException
	{
		String str = fc.getInitParameter("RightCheckService");
		if(!Utils.isEmpty(str))
		{
			log.info("use RightCheckService: "+str);
			// If the named class cannot be created, the error is logged only at debug level and
			// check stays null, so doCheckRight later uses a fresh DefaultRpcRightCheckService.
			try
			{
				check = (RpcRightCheckService)IOUtils.newInstance(str);
			}
			catch (Exception e)
			{
				if(log.isDebugEnabled())
					log.debug(getAppName()+"实例化RightCheckService失败", e);
			}
		}
		else
		{
			check = new DefaultRpcRightCheckService();
		}
	}

	@Override
	protected void doCheckRight(String name, HttpServletRequest request)throws Exception
	{
		if(check!=null)
		{
			check.checkRight(name, request, getFilterSuffix());		//检查服务
		}
		else
		{
			new DefaultRpcRightCheckService().checkRight(name, request, getFilterSuffix());	//检查服务
		}
	}
	@Override
	protected void doFilterService(HttpServletRequest request, String name)throws Exception
	{
		// getSession(false) never creates a session; without one, no thread session id is set.
		HttpSession session = request.getSession(false);
		if(session!=null)
		{
			SessionManager.getInstance().setThreadSessionId(session.getId());
		}
	}
	
}

/*
 * Performs the RPC right check by delegating to RpcUtils.checkRight with the name, request and
 * suffix, and the final flag set to true.
 */
package eb.service.rpc;

import javax.servlet.http.HttpServletRequest;

/**
 * 缺省的远程接口检查类
 * 根据远程接口对应的session用户来检查,如果没有,则抛出异常
 */
public class DefaultRpcRightCheckService implements RpcRightCheckService
{

	@Override
	public void checkRight(String name, HttpServletRequest request, String suffix)throws Exception
	{
		RpcUtils.checkRight(name, request, suffix, true);
	}
	
}

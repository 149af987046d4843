package eb.service.rpc;

import eb.service.Service;

import javax.servlet.http.HttpServletRequest;

/**
 * RPC接口权限检查接口
 * 由RpcFilter中的doCheckRight调用,判断客户端是否有权调用RPC接口
 * 如有问题,可以通过throw exception中断执行
 */
public interface RpcRightCheckService extends Service
{
	/**
	 * 检查用户是否有权调用接口
	 * @param path 该RPC接口名
	 * @param request 客户端请求信息
	 * @param para 后缀参数
	 * @throws Exception
	 */
	void checkRight(String path,HttpServletRequest request,String para)throws Exception;
}

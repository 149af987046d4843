package eb.service.rpc;

import eb.service.Service;

/**
 * 远程接口设置管理类
 */
public interface RpcManagerService extends Service
{
	
}

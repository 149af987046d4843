package eb.service.impl.testsvc.client.service;

/** 测试用服务: 实现类按 ...client.service.X -> ...server.service.XImpl 查找 */
public interface Hello {
	/**
	 * The implementation sits in server.service, not client.service.
	 */
	String hi(String name);
}

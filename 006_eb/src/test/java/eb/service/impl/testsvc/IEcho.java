package eb.service.impl.testsvc;

/** 测试用服务: 实现类按 pkg.IX -> pkg.impl.XImpl 查找 */
public interface IEcho {
	String echo(String s);
}

package eb.client;

import static org.junit.Assert.*;

import eb.service.impl.testsvc.Sums;
import eb.service.impl.testsvc.impl.SumsImpl;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class LocalInvocationHandlerTest {
	static final Class<?>[] IMPLS = { SumsImpl.class, eb.service.impl.ServiceFactoryImpl.class };

	/** 本地模式按代理的服务接口(而非方法所在的上级接口)找实现类 */
	@Test
	public void localCallOfInheritedMethodUsesTheProxiedService() {
		Sums s = (Sums) Proxy.newProxyInstance(Sums.class.getClassLoader(), new Class<?>[] { Sums.class },
				new LocalInvocationHandler(Sums.class.getName()));
		assertEquals(5, s.applyAsInt(2, 3));
	}
}

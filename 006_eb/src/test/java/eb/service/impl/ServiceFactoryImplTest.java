/*
 * Exercises ServiceFactory's lookup and invocation with the test services Calc, IEcho and Hello.
 * Each call goes through a MethodEntity built by ClassUtils.toMethodEntity and through
 * IService.invokeMethod. The tests cover a service without an implementation, an explicit
 * implementation class, and argument deserialization limited to accepted classes. They also cover
 * ServiceImpl.destroyed tearing down created services and LogManager setting a log4j level.
 * CalcImpl.destroyed and logger levels are static, so they carry over between tests.
 */
package eb.service.impl;

import static org.junit.Assert.*;

import eb.dao.IClientDAO;
import eb.dao.SqlParam;
import eb.pub.ClassUtils;
import eb.service.IService;
import eb.service.LogManager;
import eb.service.MethodEntity;
import eb.service.ServiceFactory;
import eb.service.impl.testsvc.Calc;
import eb.service.impl.testsvc.IEcho;
import eb.service.impl.testsvc.client.service.Hello;
import eb.service.impl.testsvc.impl.CalcImpl;

import java.io.File;
import java.io.InvalidClassException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

public class ServiceFactoryImplTest {
	// 实现类只按名称反射加载: 在此引用, 只编译测试所及源码时(runtest.py)也会编译它们
	static final Class<?>[] IMPLS = { eb.service.impl.testsvc.impl.EchoImpl.class,
			eb.service.impl.testsvc.server.service.HelloImpl.class, LogManagerImpl.class };

	/**
	 * Captures the method and arguments in a MethodEntity, then looks the service up by its
	 * interface name and invokes it through IService.
	 */
	private static Object call(Class<?> c, String method, Class<?>[] types, Object... args) throws Exception {
		MethodEntity me = ClassUtils.toMethodEntity(c.getMethod(method, types), args);
		return ServiceFactory.getServiceFactory().getService(c.getName()).invokeMethod(me);
	}

	@Test
	public void findsAndInvokesImplementationByEachNamingRule() throws Exception {
		assertEquals(5, call(Calc.class, "add", new Class<?>[] { int.class, int.class }, 2, 3));
		assertEquals("x", call(IEcho.class, "echo", new Class<?>[] { String.class }, "x"));
		// Hello sits in a client.service package while HelloImpl sits in server.service, one of
		// the naming rules that lookup must follow.
		assertEquals("hi y", call(Hello.class, "hi", new Class<?>[] { String.class }, "y"));
		// createService returns an object of the interface type that is called directly, without
		// building a MethodEntity.
		assertEquals("hi z", ServiceFactory.createService(Hello.class).hi("z"));
	}

	@Test(expected = ClassNotFoundException.class)
	public void serviceWithoutImplementationFails() throws Exception {
		// Runnable has no implementation under any rule, so the lookup ends in
		// ClassNotFoundException.
		ServiceFactory.getServiceFactory().getService(Runnable.class.getName());
	}

	@Test
	public void explicitImplClassAndServiceExceptionAsInvocationTargetException() throws Exception {
		IService s = ServiceFactory.getServiceFactory().getService(Calc.class.getName(), CalcImpl.class.getName());
		try {
			// The exception thrown by the implementation arrives wrapped in an
			// InvocationTargetException, with the original as its cause.
			s.invokeMethod(ClassUtils.toMethodEntity(Calc.class.getMethod("fail", String.class), new Object[] { "boom" }));
			fail();
		} catch (InvocationTargetException e) {
			assertEquals("boom", e.getCause().getMessage());
		}
	}

	@Test
	public void deserializedArgumentsKeepToTheAllowedClasses() throws Exception {
		Method m = IClientDAO.class.getMethod("execUpdate", String.class, SqlParam[].class);
		SqlParam[] sps = { new SqlParam(new BigDecimal("1.5")), new SqlParam(Timestamp.valueOf("2024-01-02 03:04:05")) };
		MethodEntity read = new MethodEntity();
		// A serialize and deserialize round trip keeps the BigDecimal and Timestamp values of the
		// SqlParams, since both classes are in accepted packages.
		read.deserialize(ClassUtils.toMethodEntity(m, new Object[] { "update t set a=?, b=?", sps }).serialize());
		assertEquals(new BigDecimal("1.5"), ((SqlParam[]) read.getArgs()[1])[0].value);
		try {
			// A File among the arguments makes deserialize throw InvalidClassException.
			read.deserialize(ClassUtils.toMethodEntity(m, new Object[] { "update t set a=?", new File("a.txt") }).serialize());
			fail();
		} catch (InvalidClassException e) {
		}
	}

	@Test
	public void destroyedDestroysCreatedServices() throws Exception {
		// Reset first because the flag is static and an earlier test may already have set it.
		CalcImpl.destroyed = false;
		ServiceFactory.createService(Calc.class);
		ServiceImpl.destroyed();
		assertTrue(CalcImpl.destroyed);
	}

	@Test
	public void logManagerSetsServerLogLevel() throws Exception {
		// Level 5 must set the named log4j logger to DEBUG.
		ServiceFactory.createService(LogManager.class).setLevel("eb.test.log", 5);
		assertEquals(Level.DEBUG, Logger.getLogger("eb.test.log").getLevel());
	}
}

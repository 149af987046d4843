/*
 * Proxy handler for a pooled transaction connection. It ignores the no-argument close() and
 * forwards every other call to the real connection, rethrowing the real exception.
 */
package eb.dao.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;

/**
 * 事务中交给调用者的连接代理: close() 不关闭真正的连接(由 TransactionManager 在事务结束时关闭),
 * 其它调用原样转给真正的连接
 */
public class ConnectionInvocationHandler implements InvocationHandler {

	private final Connection connection;

	public ConnectionInvocationHandler(Connection connection) {
		this.connection = connection;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Only close() with no arguments is ignored.
		if ("close".equals(method.getName()) && method.getParameterTypes().length == 0) {
			return null;
		}
		try {
			return method.invoke(connection, args);
		} catch (InvocationTargetException e) {
			// The reflection wrapper is removed, so callers see the original SQLException or
			// runtime exception.
			throw e.getTargetException();
		}
	}
}

/*
 * Static facade that forwards every call to one shared TransactionConnection. Code anywhere in a
 * thread can open, use and close that thread's connection without passing an instance around.
 */
package eb.dao.utils;

import eb.dao.DataAccessException;
import eb.service.Executor;

import java.sql.Connection;

/**
 * 事务管理
 * 
 */

public class TransactionManager {

	/**
	 * Shared by all threads; they are kept apart by the ThreadLocal inside TransactionConnection,
	 * and each thread still needs matching open and close calls.
	 */
	private final static TransactionConnection tc = new TransactionConnection();

	public static Connection newConnection() throws DataAccessException {
		return tc.newConnection();
	}

	public static void openTransaction() throws DataAccessException {
		tc.openTransaction();
	}

	public static void openNoneTransaction() throws DataAccessException {
		tc.openNoneTransaction();
	}

	public static void setAutoCommit(boolean isAutoCommit) throws DataAccessException {
		tc.setAutoCommit(isAutoCommit);
	}

	public static Connection getConnection() throws DataAccessException {
		return tc.getConnection();
	}

	public static void commitTransaction() throws DataAccessException {
		tc.commitTransaction();
	}

	public static boolean forceCommit() throws DataAccessException {
		return tc.forceCommit();
	}

	public static void rollbackTransaction() throws DataAccessException {
		tc.rollbackTransaction();
	}

	public static void closeTransaction() throws DataAccessException {
		tc.closeTransaction();
	}

	public static void transExecute(Executor exec) throws Exception {
		tc.transExecute(exec);
	}

	public static void noneTransExecute(Executor exec) throws Exception {
		tc.noneTransExecute(exec);
	}
	

}

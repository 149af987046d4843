/*
 * Keeps one JDBC connection per thread in a ThreadLocal holder, so nested open/close pairs in one
 * thread share a single connection and transaction. The outermost open creates the holder, and
 * nested opens only raise its open count. Commit and rollback act only at the level that can
 * close. closeTransaction either lowers the count, or restores auto-commit, closes the connection
 * and clears the thread slot. Each open must be matched by one closeTransaction in the same
 * thread, which is how transExecute and noneTransExecute pair them with try/finally.
 */
package eb.dao.utils;

import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.service.Executor;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * 事务工具
 * 
 */

public class TransactionConnection {
	private final ThreadLocal<ConnectionHolder> transactionThread = new ThreadLocal<ConnectionHolder>();

	private ConnectionHolder getConnectionHolder() {
		return transactionThread.get();
	}

	/**
	 * Always fetches a brand-new connection from DataSourceFactory, bypassing the thread's holder.
	 * A missing data source or a null connection becomes a DataAccessException, and an
	 * SQLException is converted to one.
	 */
	public Connection newConnection() throws DataAccessException {
		DataSource ds = DataSourceFactory.getDataSource();
		if (ds == null)
			throw new DataAccessException("获取数据源失败");
		try {
			Connection conn = ds.getConnection();
			if (conn == null)
				throw new DataAccessException("获取数据库连接失败");
			return conn;
		} catch (SQLException e) {
			throw JdbcUtils.convertToDataAccessException(e);
		}
	}

	/**
	 * 打开事务
	 * 
	 * @param isAutoCommit
	 *            期望autoCommit状态【true:非事务,false:事务】
	 * @throws DataAccessException
	 */
	private void openTransaction(boolean isAutoCommit) throws DataAccessException {
		ConnectionHolder holder = getConnectionHolder();
		// On the outermost call, a failure while switching auto-commit closes the new connection
		// before anything is stored in the thread slot. Nested calls reuse the existing connection
		// in its current mode and ignore the isAutoCommit argument.
		if (holder == null) {
			Connection conn = newConnection();
			holder = new ConnectionHolder(conn);
			holder.setIsAutoCommit(isAutoCommit);
			if (!isAutoCommit)
				try {
					if (conn.getAutoCommit())
						conn.setAutoCommit(isAutoCommit);
				} catch (SQLException e) {
					JdbcUtils.closeConnection(conn);
					throw JdbcUtils.convertToDataAccessException(e);
				}
			transactionThread.set(holder);
		} else {
			holder.incOpenCount();
		}
	}

	/**
	 * 打开事务
	 * 
	 * @throws DataAccessException
	 */
	public void openTransaction() throws DataAccessException {
		openTransaction(false);
	}

	/**
	 * 打开非事务连接，不能在事务中调用
	 * 
	 * @throws DataAccessException
	 */
	public void openNoneTransaction() throws DataAccessException {
		openTransaction(true);
	}

	/**
	 * 设置是否自动提交
	 * 
	 * @param isAutoCommit
	 * @throws DataAccessException
	 */
	public void setAutoCommit(boolean isAutoCommit) throws DataAccessException {
		ConnectionHolder holder = getConnectionHolder();
		// Does nothing when no level is open in this thread. Otherwise it records the wanted mode
		// in the holder and calls the driver only when the connection's current mode differs.
		if (holder != null) {
			holder.setIsAutoCommit(isAutoCommit);
			try {
				Connection conn = holder.getConnection();
				if (isAutoCommit) {
					if (!conn.getAutoCommit())
						conn.setAutoCommit(isAutoCommit);
				} else {
					if (conn.getAutoCommit())
						conn.setAutoCommit(isAutoCommit);
				}
			} catch (SQLException e) {
				throw JdbcUtils.convertToDataAccessException(e);
			}
		}
	}

	/**
	 * 获取连接
	 * 
	 * @return
	 * @throws DataAccessException
	 */
	public Connection getConnection() throws DataAccessException {
		ConnectionHolder holder = getConnectionHolder();
		// Outside any open level the caller gets a fresh connection and must close it itself.
		// Inside an open level it gets the holder's proxy, so DAO code works on the thread's
		// shared connection.
		if (holder == null)
			return newConnection();
		else
			return holder.getProxyConnection();// 返回代理连接
	}

	/**
	 * 提交事务
	 * 
	 * @throws DataAccessException
	 */
	public void commitTransaction() throws DataAccessException {
		ConnectionHolder holder = getConnectionHolder();
		// Skipped for nested levels, where canClose is false, and skipped when the connection is
		// in auto-commit mode.
		if (holder != null && holder.canClose())
			try {
				Connection conn = holder.getConnection();
				if (!conn.getAutoCommit()) {
					holder.getConnection().commit();
				}
			} catch (SQLException e) {
				throw JdbcUtils.convertToDataAccessException(e);
			}
	}

	/**
	 * 强制提交事务
	 * 
	 * @return
	 * @throws DataAccessException
	 */
	public boolean forceCommit() throws DataAccessException {
		ConnectionHolder holder = getConnectionHolder();
		// Commits regardless of nesting. Returns false when no level is open or the connection is
		// in auto-commit mode.
		if (holder != null) {
			try {
				Connection conn = holder.getConnection();
				if (conn.getAutoCommit()) {
					return false;
				} else {
					holder.getConnection().commit();
					return true;
				}
			} catch (SQLException e) {
				throw JdbcUtils.convertToDataAccessException(e);
			}
		} else
			return false;
	}

	/**
	 * 回滚事务
	 * 
	 * @throws DataAccessException
	 */
	public void rollbackTransaction() throws DataAccessException {
		ConnectionHolder holder = getConnectionHolder();
		// Gated on canClose like commitTransaction, so nested levels do not roll back.
		if (holder != null && holder.canClose())
			try {
				holder.getConnection().rollback();
			} catch (SQLException e) {
				throw JdbcUtils.convertToDataAccessException(e);
			}
	}

	/**
	 * 关闭事务
	 * 
	 * @throws DataAccessException
	 */
	public void closeTransaction() throws DataAccessException {
		ConnectionHolder holder = getConnectionHolder();
		if (holder != null) {
			if (holder.canClose()) {
				// Auto-commit is restored before the connection is closed. Clearing the slot makes
				// the next open in this thread start a new connection.
				if (holder.autoCommitChange())
					holder.resetAutoCommit();

				JdbcUtils.closeConnection(holder.getConnection());
				transactionThread.set(null);
			} else
				holder.decOpenCount();
		}
	}

	/**
	 * 事务执行
	 * 
	 * @param exec
	 * @throws Exception
	 */
	public void transExecute(Executor exec) throws Exception {
		// If a fresh open fails, no holder was stored, so the rollback and close calls find
		// nothing and the original exception is rethrown.
		try {
			openTransaction();
			exec.exec();
			commitTransaction();
		} catch (Exception e) {
			rollbackTransaction();
			throw e;
		} finally {
			closeTransaction();
		}

	}

	/**
	 * 无事务执行(执行中调用会存在影响当前事务的可能)
	 * 
	 * @param exec
	 * @throws Exception
	 */
	public void noneTransExecute(Executor exec) throws Exception {
		// On a fresh open the connection stays in auto-commit mode, so there is no commit step;
		// finally still balances the open with closeTransaction.
		try {
			openNoneTransaction();
			exec.exec();
		} finally {
			closeTransaction();
		}
	}

	/**
	 * Runs one open, commit, close cycle on the thread's connection. It rolls back on error and
	 * ignores exceptions from rollback and close.
	 */
	public static void main(String[] args) {
		TransactionConnection tc = new TransactionConnection() {
			@Override
			public Connection newConnection() throws DataAccessException {
				return super.newConnection();
			}
		};
		new GeneralDAO() {
			@Override
			protected Connection getConnection() throws DataAccessException {
				return tc.getConnection();
			}
		};
		try {
			tc.openTransaction();
			tc.commitTransaction();
		} catch (Exception e) {
			try {
				tc.rollbackTransaction();
			} catch (Exception ee) {
			}
			e.printStackTrace();
		} finally {
			try {
				tc.closeTransaction();
			} catch (Exception e2) {
			}
		}
	}

}

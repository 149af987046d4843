package com.dortavo.lda.server;

import com.dortavo.lda.BaseDAO;
import com.dortavo.pub.TAck;

import java.util.Collection;

/**
 * <p>
 * Description : 用于数据库的批量更新的无程序实现类
 * </p>
 */
public class BatchUpdateApp {
	/**
	 * 
	 * @param sql
	 *            sql语句
	 * @param vData
	 *            数据参数数组的collection
	 * @param max
	 *            每批提交的批的最大值
	 * @return ackticket
	 * @throws Exception
	 *             ExecuteSql方法可能抛出的异常
	 */
	public static TAck execMultBatchUpdate(String sql, Collection vData,
			int max) throws Exception {
		// Only forwards to BaseDAO; batching, commit and error handling are decided there.
		return BaseDAO.execMultBatchUpdate(sql, vData, max);

	}

	/**
	 * 多个sql语句做批量更新的方法
	 * 
	 * @param sqls
	 *            sql语句数组
	 * @param vData
	 *            数据参数数组
	 * @param max
	 *            每批提交的批的最大值
	 * @return ackticket
	 * @throws Exception
	 *             Jdbc SQLException
	 */
	public static TAck execMultBatchUpdate(String[] sqls, Collection[] vData,
			int max) throws Exception {

		// Same delegation for several statements, each with its own collection of data.
		return BaseDAO.execMultBatchUpdate(sqls, vData, max);

	}

	/**
	 * 使用Jdbc原始Statement来执行sql
	 * 
	 * @param sql
	 *            sql语句
	 * @param vData
	 *            数据
	 * @return ackticket
	 * @throws Exception
	 *             Jdbc SQLException
	 */
	public static TAck execMultUpdate(String sql, Collection vData)
			throws Exception {
		// Forwards unchanged. The returned ack comes straight from BaseDAO.
		return BaseDAO.execMultUpdate(sql, vData);
	}

	/**
	 * 使用Jdbc原始Statement来执行sql
	 * 
	 * @param sql
	 *            sql语句
	 * @param vData
	 *            数据
	 * @param updateFaild
	 *            每次commit的更新数
	 * @return ackticket
	 * @throws Exception
	 *             Jdbc SQLException
	 */
	public static TAck execMultUpdate(String sql, Collection vData, int updateFaild)
			throws Exception {
		// updateFaild is passed through as given; its meaning is fixed by BaseDAO.
		return BaseDAO.execMultUpdate(sql, vData, updateFaild);
	}

	/**
	 * 使用Jdbc原始Statement来执行sql
	 * 
	 * @param sqls
	 *            sql语句
	 * @param vDatas
	 *            数据
	 * @param failds
	 *            每次commit的更新数
	 * @return ackticket
	 * @throws Exception
	 *             Jdbc SQLException
	 */
	public static TAck execMultUpdate(String sqls[], Collection[] vDatas,
			int[] failds) throws Exception {
		// sqls, vDatas and failds are handed over as-is without any check of their lengths.
		return BaseDAO.execMultUpdate(sqls, vDatas, failds);
	}
}

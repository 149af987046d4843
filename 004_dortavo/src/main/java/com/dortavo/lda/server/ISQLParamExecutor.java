/*
 * Runs a list of ISQLParam objects on one connection from TJDBCConn, each generating its own SQL
 * and parameters. In batch mode all of them run in one transaction, committed at the end and
 * rolled back on the first failure. Otherwise each SQL error is collected with its position and
 * returned in a DB_MULTIERROR TAck.
 */
package com.dortavo.lda.server;

import com.dortavo.lda.ISQLParam;
import com.dortavo.lda.SelectParam;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLException;
import com.dortavo.lda.TSQLParam;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorAckTable;
import com.dortavo.pub.TErrorMsg;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class ISQLParamExecutor {
	public static Object execute(ISQLParam[] params, boolean isBatch)
			throws TSQLException {

		if (params == null || params.length == 0)
			throw new TSQLException("ISQLParam is null or is empty");

		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

		Vector vError = new Vector();

		try {
			con = TJDBCConn.getConnection();
			if (con == null) {
				throw new TSQLException("db connected failed");
			}
		} catch (Exception ex) {
			throw new TSQLException("db connected failed : " + ex.toString());
		}
		// Only batch mode turns auto-commit off; a failure here is ignored and execution goes on.
		try {
			if (isBatch) {
				if (con.getAutoCommit()) {
					con.setAutoCommit(false);
				}
			}
		} catch (Exception ex) {
			// if can not set dbs to in transaction mode, then forget
			// transaction don't know if the settings is complete
		}

		try {

			ISQLParam param = null;
			for (int i = 0; i < params.length; i++) {
				try {
					param = params[i];
					String sql = param.genSQL();

					TSQLParam sqlParam = param.genSQLParam();
					pst = con.prepareStatement(sql);
					if (sqlParam != null && sqlParam.getParamCount() > 0) {
						// JDBC parameter positions start at 1, so array entry j goes to position j
						// + 1.
						for (int j = 0; j < sqlParam.getParamCount(); j++) {
							TResultSet.setParamValue(pst, j + 1, sqlParam
									.getSQLParamData()[j]);
						}
					}
					// Select results are read with executeQuery but not returned; the TAck reports
					// only errors.
					if (param instanceof SelectParam) {
						rs = pst.executeQuery();
					} else {
						pst.executeUpdate();
					}

				} catch (SQLException se) {
					if (isBatch) {
						// 如果是isBatch模式下发现一个SQL执行出错，这里将会直接抛出异常，不执行下面的sql
						throw se;
					} else {
						// The error row records the statement's index i within params.
						TErrorAckTable et = new TErrorAckTable(
								se.getErrorCode(), i, -1, se.getMessage());
						vError.addElement(et);
					}
				}
			}
			if (isBatch) {
				// 到这里还没有出错就提交事务
				con.commit();
			}

		} catch (Exception ex) {
			// Any failure reaching here, including the rethrown batch SQLException or a non-SQL
			// exception in either mode, ends the whole run as a TSQLException.
			try {
				if (isBatch) {
					con.rollback();
				}
			} catch (SQLException se) {

			}

			throw new TSQLException(ex.toString());
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException se) {
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException se) {
				}
			}
			if (con != null) {
				try {

					con.close();
				} catch (SQLException se) {
				}
			}
		}

		if (!vError.isEmpty()) {
			TErrorAckTable[] et = new TErrorAckTable[vError.size()];
			vError.copyInto(et);
			return new TAck(TErrorMsg.DB_MULTIERROR, "sql execute failed", et);
		}
		return new TAck();
	}

}

/*
 * Runs a sequence of updates and stored procedure calls, then a sequence of queries, on one
 * connection from TJDBCConn, and returns one TAck per statement inside an outer TAck. Updates and
 * calls can share one transaction that is rolled back and returned early on the first failure or
 * zero-row update, and is committed before any query runs. The queries' combined outcome goes in
 * the extra last slot of the ack array. Statements are reused across steps and closed in the
 * finally block; getOutValue turns procedure out parameters into Java values.
 */
package com.dortavo.lda.server;

import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TResultSetData;
import com.dortavo.lda.TSQLOutParamData;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorAckTable;
import com.dortavo.pub.TErrorMsg;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class MultiDAOApp {
    public static final int TY_SQL = 0, TY_SP = 1;

    // sqlType 为 TY_SQL 时执行更新语句，为 TY_SP 时调用存储过程
    public static TAck execMultiDAO(int[] sqlType, String[] sql,
            Collection vParam, String[] querySql, Collection vParamQ,
            boolean useTran) throws Exception {
        // vParam needs one element per sql entry, each a TSQLParamData array or null for none; a
        // shorter sqlType makes the missing steps fail with DB_OBJ_NOT_EXIST.
        if (sql == null || vParam == null)
            throw new Exception("param is null");
        if (sql.length != vParam.size())
            throw new Exception("param is not right");
        Connection con = null;
        Statement st = null;
        PreparedStatement pst = null;
        CallableStatement cst = null;
        ResultSet rs = null;
        TSQLParamData[] spds = null;
        int err = 0;
        TResultSetData[] rsds = null;
        TAck[] acks = null;
        con = TJDBCConn.getConnection();
        if (con == null) {
            throw new Exception("Connection is null");
        }
        try {
            if (useTran) {
                con.setAutoCommit(false);
            }
            // 1. 对于更新语句的处理... 因为如果有查询出错,我们也需要看到更新的结果,
            // 也需要事务支持(是否在事务中由参数中的boolean型值确定)
            acks = new TAck[sql.length + 1];
            Iterator irParam = null;
            if (vParam != null)
                irParam = vParam.iterator();
            int i = 0;
            int sqlTp;
            String s;
            for (i = 0; i < sql.length; i++) {
                try {
                    sqlTp = sqlType[i];
                    s = sql[i];
                    if (irParam != null)
                        spds = (TSQLParamData[]) irParam.next();


                    if (sqlTp == TY_SQL) {
                        int r;
                        // st is created once and kept for later parameterless updates and queries.
                        if (spds == null || spds.length == 0) {
                            // 因为没有参数，所以采用了简单st来执行.区别于下面的处理方法.下面
                            // 使用本地预编译sql.
                            if (st == null) {
                                st = con.createStatement();
                            }

                            r = st.executeUpdate(s);
                        } else {
                            // Each parameterised step prepares a new statement, closing the
                            // previous one first.
                            if (pst != null) {
                                pst.close();
                            }
                            pst = con.prepareStatement(s);

                            for (int k = 0; k < spds.length; k++) {
                                TResultSet.setParamValue(pst, k + 1, spds[k]);
                            }
                            r = pst.executeUpdate();
                        }
                        // A zero count is a failure with DB_UPDATE_NONE, so in transaction mode an
                        // update touching no rows rolls back everything.
                        if (r <= 0) {
                            acks[i] = new TAck(TErrorMsg.DB_UPDATE_NONE, "没有记录被更新");
                            err = -1;
                        } else {
                            acks[i] = new TAck(0, null, new Integer(r));
                        }
                    } else if (sqlTp == TY_SP) {

                        if (cst != null)
                            cst.close();

                        cst = con.prepareCall(s);
                        ArrayList outParam = new ArrayList();
                        // For a call such as {call p(?,?)} with an input value and a
                        // TSQLOutParamData of type INTEGER, position 1 is bound and position 2
                        // registered as an out parameter, with its index and type recorded.
                        if (spds != null && spds.length > 0) {
                            for (int k = 0; k < spds.length; k++) {
                                TSQLParamData spd = spds[k];

                                if (spd instanceof TSQLOutParamData) {
                                    cst.registerOutParameter(k + 1,
                                            spd.getType());
                                    outParam.add(new int[] { k + 1,
                                            spd.getType() });
                                } else {
                                    TResultSet.setParamValue(cst, k + 1, spd);
                                }
                            }
                        }
                        cst.execute();
                        Vector v = new Vector();
                        // Out values are read after execute in registration order, so the call's
                        // ack holds a Vector with one value per out parameter.
                        for (int m = 0; m < outParam.size(); m++) {
                            int[] op = (int[])outParam.get(m);
                            v.addElement(getOutValue(cst, op[0], op[1]));
                        }
                        acks[i] = new TAck(0, null, v);
                    } else {
                        throw new Exception("unrecognized SQL type");
                    }
                } catch (Exception ex) {
                	ex.printStackTrace();
                    // Any exception in a step, including a failed cast of a vParam element or a
                    // missing sqlType entry, marks that step DB_OBJ_NOT_EXIST and sets err.
                    acks[i] = new TAck(TErrorMsg.DB_OBJ_NOT_EXIST, ex
                            .toString());
                    err = -1;
                }
                // In transaction mode the first failed step undoes all earlier ones and returns at
                // once with that step's message and the partly filled acks; the queries never run.
                if (useTran && err != 0) {
                    con.rollback();
                    return new TAck(TErrorMsg.DB_MULTIERROR, acks[i].errmsg,
                            acks);
                }
            }
            if (err != 0 && useTran) {
                con.rollback();
                return new TAck(TErrorMsg.DB_MULTIERROR, acks[i].errmsg, acks);
            }
            // Commit happens before the queries run, so a query failure never undoes the updates.
            if (useTran) {
                con.commit();
            }
            // 2. 对于查询语句的处理(处理结果集.)
            if (querySql != null && querySql.length != 0) {
                irParam = null;
                spds = null;
                // With no vParamQ, spds stays null and every query runs on the plain Statement; a
                // vParamQ with fewer elements than querySql makes the later queries fail.
                if (vParamQ != null) {
                    irParam = vParamQ.iterator();
                }
                Vector res = new Vector();
                rsds = new TResultSetData[querySql.length];
                for (int j = 0; j < querySql.length; j++) {
                    try {
                        s = querySql[j];

                        if (irParam != null) {
                            spds = (TSQLParamData[]) irParam.next();
                        }
                        // Only one ResultSet is open at a time; the previous one is closed before
                        // the next query.
                        if (rs != null) {
                            rs.close();
                        }

                        if (spds == null || spds.length == 0) {
                            if (st == null)
                                st = con.createStatement();
                            rs = st.executeQuery(s);
                            rs = st.executeQuery(s);
                        } else {
                            if (pst != null) {
                                pst.close();
                            }
                            pst = con.prepareStatement(s);
                            for (int k = 0; k < spds.length; k++) {
                                TResultSet.setParamValue(pst, k + 1, spds[k]);
                            }
                            rs = pst.executeQuery();

                        }
                        if (rs != null) {
                            // Rows are copied into a TResultSetData before the ResultSet is closed
                            // or replaced; a null copy counts as a failed query.
                            rsds[j] = TLDAServerApp.toTResultSet(rs, true);
                            if (rsds[j] == null)
                                throw new SQLException("MultiQuery: read result fail");
                        } else {
                            rsds[j] = null;
                        }
                    } catch (Exception ex) {
                        // A failed query is recorded by its index j, leaves a null entry in rsds
                        // and does not stop the remaining queries.
                        res.addElement(new TErrorAckTable(
                                TErrorMsg.DB_OBJ_NOT_EXIST, j, -1, ex
                                        .toString()));
                        rsds[j] = null;
                        err = -1;
                    }
                }
                if (err == 0) {
                    // After the first loop i equals sql.length, so this writes the query outcome
                    // into the extra last slot of acks.
                    acks[i] = new TAck(0, null, rsds);
                } else {
                    TErrorAckTable[] et = new TErrorAckTable[res.size()];
                    for (int n = 0; n < res.size(); n++) {
                        et[n] = (TErrorAckTable) res.elementAt(n);
                    }
                    acks[i] = new TAck(TErrorMsg.DB_MULTIERROR,
                            "MultiQuery: error", et);
                }
            }
            // err is 0 only when every update, call and query reached here without failing, and -1
            // otherwise.
            return new TAck(err, "", acks);
        } catch (Exception ex) {
        	ex.printStackTrace();
            // Failures outside the per-step catches, such as in setAutoCommit, rollback or commit,
            // return a DB_MULTIERROR TAck without the per-step acks.
            return new TAck(TErrorMsg.DB_MULTIERROR, ex.getMessage());
        } finally {
            if (rs != null) {
                rs.close();
            }
            try {
            if (st != null) {

                    st.close();

            }
            }catch (SQLException se) {
            }
            try {
            if (pst != null) {
                    pst.close();

            }
            }catch (SQLException se) {
            }
            try {
            if (cst != null) {
                cst.close();
            }
            }catch (SQLException se) {
            }
            try {
            if (con != null) {
                // The connection is handed back through TJDBCConn.closeConnection.
                TJDBCConn.closeConnection(con);
            }
            } catch (Exception ex) {
            }
        }
    }
    /**
     * Reads out parameter idx as the Java type matching its JDBC type code, such as BIGINT as
     * Long, INTEGER as Integer and DECIMAL as BigDecimal. The primitive getters return 0 for SQL
     * NULL, so a null out value of those numeric types comes back as zero.
     */
    public static Object getOutValue(CallableStatement cst, int idx, int type) throws SQLException {
    	Object obj = null;
    	switch (type) {
        case Types.BIGINT:
        	obj = new Long(cst.getLong(idx));
        	break;
        case Types.NUMERIC:
        case Types.DECIMAL:
        	obj = cst.getBigDecimal(idx);
        	break;
        case Types.INTEGER:
        	obj = new Integer(cst.getInt(idx));
        	break;
        case Types.SMALLINT:
        	obj = new Short(cst.getShort(idx));
        	break;
        case Types.FLOAT:
        	obj = new Float(cst.getFloat(idx));
        	break;
        case Types.DOUBLE:
        	obj = new Double(cst.getDouble(idx));
        	break;
        case Types.VARCHAR:
        	obj = cst.getString(idx);
        	break;
        case Types.DATE:
        	obj = cst.getDate(idx);
        	break;
        case Types.TIME:
        	obj = cst.getTime(idx);
        	break;
        case Types.TIMESTAMP:
        	obj = cst.getTimestamp(idx);
        	break;
        default:
        	// Other types use getObject; a ResultSet value is copied into a TResultSetData and
        	// closed, and the copy is returned.
        	obj = cst.getObject(idx);
        	if (obj instanceof ResultSet) {
        		ResultSet rs = (ResultSet)obj;
        		TResultSetData rsd = TLDAServerApp.toTResultSet(rs, true);
        		try {
        			rs.close();
        		} catch (SQLException se) {
        			se.printStackTrace();	
        		}
        		return rsd;
        	}
        }
        return obj;
    }
}

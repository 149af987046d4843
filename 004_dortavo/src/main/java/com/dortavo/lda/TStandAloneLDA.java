/*
 * Lets a client run database work in the same process. Connection setters only forward to
 * TJDBCConn. Each single-statement call packs its request into a TBasicCmdData, where attr names
 * the action, obj carries parameters or payload and str the SQL or serial name, then sends it to
 * TLDAServerApp.executeCmd and unwraps the reply's obj. The multi-statement and save calls instead
 * build an Object array for TSaveChanges, TMultiQuery or TMultiUpdate and return their TAck.
 */
package com.dortavo.lda;

import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.lda.server.TLDAServerApp;
import com.dortavo.lda.server.TMultiQuery;
import com.dortavo.lda.server.TMultiUpdate;
import com.dortavo.lda.server.TSaveChanges;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.TPub;

public class TStandAloneLDA {
	public static void setLocalJdbcHost(String host) {
		// Port and database are fixed, so for host dbhost the URL is
		// jdbc:sybase:Tds:dbhost:4100/express.
		String url = "jdbc:sybase:Tds:" + host + ":4100/express";
		TJDBCConn.setLocalJdbcURL(url);
	}

	public static void setLocalJdbcURL(String url) {
		TJDBCConn.setLocalJdbcURL(url);
	}

	public static void setLocalJdbcPwd(String pwd) {
		TJDBCConn.setLocalJdbcPwd(pwd);
	}

	public static void setLocalJdbcUser(String user) {
		TJDBCConn.setLocalJdbcUser(user);
	}

	public static void setLocalJdbcDrv(String drv) {
		TJDBCConn.setLocalJdbcDrv(drv);
	}

	public static void setLocalEnabled(boolean islocal) {
		TJDBCConn.setLocalEnabled(islocal);
	}

	public static TResultSet execQuery(String sql, TSQLParam sp)
			throws TSQLException {
		TBasicCmdData bcd = new TBasicCmdData();
		bcd.cmd = 0;
		bcd.attr = TPub.AT_SELECT;
		bcd.obj = (sp == null) ? null : sp.getSQLParamData();
		bcd.str = sql;
		TBasicCmdData bcd1 = TLDAServerApp.executeCmd(bcd);
		return new TResultSet((TResultSetData) bcd1.obj);
	}

	public static int execUpdate(String sql, TSQLParam sp) throws TSQLException {
		TBasicCmdData bcd = new TBasicCmdData();
		bcd.cmd = 0;
		bcd.attr = TPub.AT_EXECUTE;
		bcd.obj = (sp == null) ? null : sp.getSQLParamData();
		bcd.str = sql;
		TBasicCmdData bcd1 = TLDAServerApp.executeCmd(bcd);
		// A nonzero attr in the reply is the error code, raised with str as the message; otherwise
		// obj holds the affected row count.
		if (bcd1.attr != 0)
			throw new TSQLException(bcd1.attr, bcd1.str);
		return ((Integer) bcd1.obj).intValue();
	}

	public static int genSerialNo(String name, int inc) throws TSQLException {
		TBasicCmdData bcd = new TBasicCmdData();
		bcd.cmd = 0;
		bcd.attr = TPub.AT_GENSERIALNO;
		// The increment travels boxed in obj and the serial name in str; the reply's obj holds the
		// generated number.
		bcd.obj = new Integer(inc);
		bcd.str = name;
		TBasicCmdData bcd1 = TLDAServerApp.executeCmd(bcd);
		return ((Integer) bcd1.obj).intValue();
	}

	public static TResultSet executeBatchUpdate(TResultSetData rsd, String sql)
			throws TSQLException {
		TBasicCmdData bcd = new TBasicCmdData();
		bcd.cmd = 0;
		bcd.attr = TPub.AT_LDA_BATCHEXEC;
		bcd.obj = rsd;
		bcd.str = sql;
		TBasicCmdData bcd1 = TLDAServerApp.executeCmd(bcd);
		// A null reply yields null rather than an exception.
		if (bcd1 == null)
			return null;
		return new TResultSet((TResultSetData) bcd1.obj);
	}

	public static TAck saveChanges(TResultSetData[] rsds, String[] sqls,
			String[][] sqlParamNames) throws TSQLException {
		// Packs the three arrays, as given, into fixed slots 0, 1 and 2.
		Object[] objs = new Object[3];
		objs[0] = rsds;
		objs[1] = sqls;
		objs[2] = sqlParamNames;
		TAck res = null;
		res = (TAck) TSaveChanges.executeCmd(objs, "");
		return res;
	}

	public static TAck execMultiQuery(String[] sqls, TSQLParam[] sps)
			throws TSQLException {
		Object[] objs = new Object[2];
		objs[0] = sqls;
		if (sps != null) {
			// sps is matched to sqls by index, and every element must be non-null or
			// getSQLParamData throws NullPointerException.
			TSQLParamData[][] spds = new TSQLParamData[sps.length][];
			for (int i = 0; i < spds.length; i++) {
				spds[i] = sps[i].getSQLParamData();
			}
			objs[1] = spds;
		} else {
			objs[1] = new TSQLParamData[2][];
		}
		TAck res = null;
		res = (TAck) TMultiQuery.executeCmd(objs, "");
		// A null reply is turned into an INTERNAL_ERROR exception.
		if (res == null)
			throw new TSQLException(TErrorMsg.INTERNAL_ERROR,
					"TLDA execMultiQuery : res==null");
		return res;
	}

	public static TAck execMultiUpdate(String[] sqls, TSQLParam[] sps,
			int transMode) {
		Object[] objs = new Object[3];
		objs[0] = sqls;
		if (sps != null) {
			TSQLParamData[][] spds = new TSQLParamData[sps.length][];
			for (int i = 0; i < spds.length; i++) {
				spds[i] = sps[i].getSQLParamData();
			}
			objs[1] = spds;
		} else {
			objs[1] = new TSQLParamData[2][];
		}
		// transMode goes in slot 2 as an Integer, after the sql and parameter slots.
		objs[2] = new Integer(transMode);

		TAck res = null;
		res = (TAck) TMultiUpdate.executeCmd(objs, "");
		// Unlike execMultiQuery, a null reply comes back as an error TAck, since this method
		// declares no TSQLException.
		if (res == null)
			return new TAck(TErrorMsg.INTERNAL_ERROR,
					"TLDA execMultiUpdate : res==null");
		return res;
	}
}

/*
 * Static front end for database work. Queries, updates, serial numbers and batches of statements
 * are handed to BaseDAO, and any DataAccessException it raises is rewrapped as TSQLException. It
 * also builds parameter objects, taking an integer type code from a value's class. It turns a
 * Vector of TFindParamItem conditions into a condition string joined by "and", together with the
 * matching parameter array.
 */
package com.dortavo.lda;

import com.dortavo.pub.TAck;

import eb.dao.DataAccessException;

import java.net.URL;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Vector;

public class TLDA {
	private static final String ldaServletPath = "/ldaServlet";
	static public int MU_NONETRAN = 0;
	static public int MU_WITHTRAN1 = 1;
	static public int MU_WITHTRAN2 = 3;
	static public int UPDTY_UPDATE = 0;
	static public int UPDTY_INSERT = 1;
	static public int UPDTY_DELETE = 2;
	static public int UPDTY_CALL = 3;

	static public TResultSet execQuery(URL servletURL, String sql,TSQLParam sp) throws TSQLException {
		try {
			// A null TSQLParam is passed on as null parameter data.
			return BaseDAO.execQuery(sql, sp == null ? null : sp.getSQLParamData());
		} catch (DataAccessException e) {					
			throw new TSQLException(e);
		}
	}

	static public int execUpdate(URL servletURL, String sql,TSQLParam sp) throws TSQLException {
		try {
			return BaseDAO.execUpdate(sql, sp == null ? null
					: sp.getSQLParamData());
		} catch (DataAccessException e) {				
			throw new TSQLException(e);
		}
	}

	static public int genSerialNo(URL servletURL, String name, int inc)
			throws TSQLException {
		try {
			return BaseDAO.genSerialNo(name, inc);
		} catch (DataAccessException e) {
			throw new TSQLException(e);
		}
	}

	static public TAck execMultiQuery(URL servletURL, String[] sqls,
			TSQLParam[] sps) throws TSQLException {		
		try {
			return BaseDAO.execMultiQuery(sqls, sps);
		} catch (DataAccessException e) {				
			throw new TSQLException(e);
		}
	}

	static public TAck execMultiUpdate(URL servletURL, String[] sqls,
			TSQLParam[] sps, int transMode) throws TSQLException {		
		try {
			return BaseDAO.execMultiUpdate(sqls, sps, transMode);
		} catch (DataAccessException e) {
			throw new TSQLException(e);
		}
	}

	static public TSQLParamData genSQLParamItem(String name, int type,
			Object value) {
		return  BaseDAO.genSQLParamItem(name,type,value);
	}

	static public TSQLParamData genSQLParamItem(int idx, String name, int type,
			Object value) {
		return BaseDAO.genSQLParamItem(idx,name,type, value);
	}

	/**
	 * Builds the item from the value alone, with a null name and a type taken from the value, then
	 * sets its position.
	 */
	static public TSQLParamData genSQLParamItem(int idx, Object value) {
		TSQLParamData spds = genSQLParamItem(value);
		spds.setIdx(idx);
		return spds;
	}

	static public TSQLParamData genSQLParamItem(Object value) {
		return genSQLParamItem(null, getObjSqlType(value), value);
	}

	/**
	 * Null or empty input gives null rather than an empty array; each element's type is found
	 * separately, so a null element gets type 0.
	 */
	static public TSQLParamData[] genSqlParamItems(Object[] objs) {
		if (objs == null || objs.length == 0)
			return null;

		TSQLParamData[] spds = new TSQLParamData[objs.length];
		for (int i = 0; i < spds.length; i++) {
			spds[i] = genSQLParamItem(objs[i]);
		}
		return spds;
	}

	static public TFindParamItem genFindParamItem(String name, int type,
			Object value, String oprt) {
		return new TFindParamItem(genSQLParamItem(name, type, value), oprt);
	}

	static public TFindParamItem genFindParamItem(String name, Object value,
			String oprt) {
		return new TFindParamItem(genSQLParamItem(name, getObjSqlType(value),
				value), oprt);
	}

	/**
	 * Instances are tested before Class objects, so both a Short value and Short.class give 5. A
	 * Class not listed here, including byte[].class, gives 1111, while null or any other unlisted
	 * instance gives 0.
	 */
	static public int getObjSqlType(Object obj) {
		if (obj instanceof String)
			return 12;
		if (obj instanceof Short)
			return 5;
		if (obj instanceof Integer)
			return 4;
		if (obj instanceof Double)
			return 8;
		if (obj instanceof Float)
			return 6;
		if (obj instanceof Timestamp)
			return 93;
		if (obj instanceof Date)
			return 91;
		if (obj instanceof Long)
			return 2;
		if (obj instanceof byte[])
			return -2;
		if (obj instanceof Class) { // 类
			if (obj == String.class)
				return 12;
			if (obj == Short.class)
				return 5;
			if (obj == Integer.class)
				return 4;
			if (obj == Double.class)
				return 8;
			if (obj == Float.class)
				return 6;
			if (obj == Timestamp.class)
				return 93;
			if (obj == Date.class)
				return 91;
			if (obj == Long.class)
				return 2;

			return 1111;
		}
		return 0;
	}

	/**
	 * Returns {sql, params}, or null for an empty Vector. Each item's parameter is stored at its
	 * own index, whatever its type. Example: items (name "a", "=", type 0) and (oprt "b is null",
	 * type 1) give "(a = ?) and (b is null)" with both parameters.
	 */
	static public Object[] genSQLParams(Vector v) {
		if (v.isEmpty())
			return null;
		TSQLParamData[] spds = new TSQLParamData[v.size()];
		String sql = "";
		for (int i = 0; i < v.size(); i++) {
			TFindParamItem pi = (TFindParamItem) v.elementAt(i);
			TSQLParamData p = pi.getP();
			if (pi.getType() == 0) {
				if (i == 0)
					sql = sql + "(" + p.getName() + " " + pi.getOprt() + " ?"
							+ ")";
				else
					sql = sql + " and (" + p.getName() + " " + pi.getOprt()
							+ " ?" + ")";
			} else {
				// Any non-zero type inserts oprt as raw SQL; a null oprt adds nothing, not even
				// the " and " joiner.
				if (i == 0)
					sql = sql
							+ (pi.getOprt() == null ? "" : "("
									+ pi.getOprt() + ")");
				else
					sql = sql
							+ (pi.getOprt() == null ? "" : " and ("
									+ pi.getOprt() + ")");
			}
			spds[i] = p;
		}
		Object[] objs = new Object[2];
		objs[0] = sql;
		objs[1] = spds;
		return objs;
	}

	/**
	 * Works like genSQLParams but collects only the parameters of type 0 and type 1 items, so the
	 * array can be shorter than the Vector. Example: (a, "=", type 0) and (b, ">", value 5, type
	 * 2) give "(a = ?) and (b > 5)" with one parameter.
	 */
	static public Object[] genSQLParamsx(Vector v) {
		if (v.isEmpty())
			return null;
		Vector vsp = new Vector();
		String sql = "";
		for (int i = 0; i < v.size(); i++) {
			TFindParamItem pi = (TFindParamItem) v.elementAt(i);
			TSQLParamData p = pi.getP();
			if (pi.getType() == 0) {
				if (i == 0)
					sql = sql + "(" + p.getName() + " " + pi.getOprt() + " ?"
							+ ")";
				else
					sql = sql + " and (" + p.getName() + " " + pi.getOprt()
							+ " ?" + ")";
				vsp.addElement(p);
			} else if (pi.getType() == 1) {
				if (i == 0)
					sql = sql
							+ (pi.getOprt() == null ? "" : "("
									+ pi.getOprt() + ")");
				else
					sql = sql
							+ (pi.getOprt() == null ? "" : " and ("
									+ pi.getOprt() + ")");
				vsp.addElement(p);
			} else if (pi.getType() == 2) {
				// value is written into the SQL text, no parameter added
				if (i == 0)
					sql = sql + "(" + p.getName() + " " + pi.getOprt() + " "
							+ p.getValue().toString() + ")";
				else
					sql = sql + " and (" + p.getName() + " " + pi.getOprt()
							+ " " + p.getValue().toString() + ")";
			}
		}
		// Items with a type other than 0, 1 or 2 add neither text nor a parameter; the collected
		// parameters are copied to an array in order.
		TSQLParamData[] spds = new TSQLParamData[vsp.size()];
		for (int i = 0; i < spds.length; i++) {
			spds[i] = (TSQLParamData) vsp.elementAt(i);
		}
		Object[] objs = new Object[2];
		objs[0] = sql;
		objs[1] = spds;
		return objs;
	}

}

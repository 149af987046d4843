/*
 * Static JDBC helpers for the data access layer. They close connections, statements and result
 * sets, logging failures instead of throwing them. They convert column and OUT-parameter values to
 * Java objects by java.sql.Types code, and bind SqlParam values to prepared statements. They also
 * open connections either through a JNDI DataSource or by instantiating a driver class directly.
 * getResultSetMetaData narrows reported column types (NUMERIC to SMALLINT, INTEGER, BIGINT or
 * DOUBLE, DATE to TIMESTAMP, ROWID to VARCHAR) into codes that mapResultSet has branches for. How
 * SQL NULL and ROWID columns are handled depends on whether ServerDatabase reports MSSQL.
 */
package eb.dao.utils;

import eb.dao.BeanResultSet;
import eb.dao.DataAccessException;
import eb.dao.IRowExtractor;
import eb.dao.ITableNameProvider;
import eb.dao.ServerDatabase;
import eb.dao.SqlParam;
import eb.dao.SqlTypeResultSet;
import eb.dao.TableColumnMetaData;
import eb.dao.impl.ResultSetDataExtractor;
import eb.io.IOUtils;
import eb.pub.ClassUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JdbcUtils工具类，用于数据库操作辅助类
 */
public abstract class JdbcUtils { // 数据库辅助类
	private static final Log log = LogFactory.getLog(JdbcUtils.class);

	/**
	 * Column name that hasRowid matches ignoring case and that getResultSetMetaData drops,
	 * matching exact case, when ServerDatabase reports MSSQL.
	 */
	public static final String ROWID = "ROWID"; // oracle和sqlserver的ROWID

	/**
	 * 关闭数据库连接
	 * 
	 * @param conn
	 */
	public static void closeConnection(Connection conn) {
		// Closes without touching the auto-commit flag.
		JdbcUtils.closeConnection(conn, false);
	}

	/**
	 * 关闭数据库连接,
	 * 
	 * @param conn
	 */
	public static void closeConnection(Connection conn, boolean setAutoCommit) {
		if (conn == null) {
			return;
		}
		try {
			// When requested, auto-commit is switched back on before close, so the connection is
			// closed in auto-commit mode.
			if (setAutoCommit) {
				if (conn.getAutoCommit() == false) {
					conn.setAutoCommit(true);
				}
			}
			conn.close();
		} catch (SQLException e) {
			if (log.isDebugEnabled()) {
				log.debug("Can not close Connection", e);
			}
		} catch (Throwable e) {
			if (log.isDebugEnabled()) {
				log.debug("Can not close Connection", e);
			}
		}
	}

	/**
	 * Rolls back the current transaction of a non-null connection; like the close helpers it
	 * swallows every Throwable and logs only at debug level.
	 */
	public static void rollback(Connection conn) {
		try {
			if (conn != null) {
				conn.rollback();
			}
		} catch (SQLException e) {
			if (log.isDebugEnabled()) {
				log.debug("rollback error", e);
			}
		} catch (Throwable e) {
			if (log.isDebugEnabled()) {
				log.debug("rollback error", e);
			}
		}
	}

	/**
	 * Ignores null and never throws; close failures show up only in debug logs.
	 */
	public static void closeStatement(Statement st) {
		try {
			if (st != null) {
				st.close();
			}
		} catch (SQLException e) {
			if (log.isDebugEnabled()) {
				log.debug("close statement error", e);
			}
		} catch (Throwable e) {
			if (log.isDebugEnabled()) {
				log.debug("close statement error", e);
			}
		}
	}

	/**
	 * Same contract as closeStatement: null is ignored and close failures are only debug-logged.
	 */
	public static void closeResultSet(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			if (log.isDebugEnabled()) {
				log.debug("close resultset error", e);
			}
		} catch (Throwable e) {
			if (log.isDebugEnabled()) {
				log.debug("close resultset error", e);
			}
		}
	}

	/**
	 * 求结果集的元数据
	 * 
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	public static TableColumnMetaData[] getResultSetMetaData(ResultSet rs)
			throws SQLException {
		TableColumnMetaData[] meta = null;
		// Builds one TableColumnMetaData per column with a zero-based idx, while the JDBC metadata
		// calls use one-based positions (i + 1).
		ResultSetMetaData rsmd = rs.getMetaData();
		meta = new TableColumnMetaData[rsmd.getColumnCount()];
		for (int i = 0; i < meta.length; i++) {
			meta[i] = new TableColumnMetaData();
			meta[i].setIdx((short) i);
			meta[i].setName(rsmd.getColumnName(i + 1));
			meta[i].setType(rsmd.getColumnType(i + 1));
			meta[i].setNullable(rsmd.isNullable(i + 1) == ResultSetMetaData.columnNullable);
			// Precision and scale are narrowed to short, so values above 32767 wrap.
			meta[i].setPrecision((short) rsmd.getPrecision(i + 1));
			meta[i].setScale((short) rsmd.getScale(i + 1));
			// NUMERIC with scale <= 0 is narrowed by precision: 4 or less gives SMALLINT, 5 to 9
			// INTEGER, 10 or more BIGINT; e.g. precision 8 becomes INTEGER and 12 becomes BIGINT.
			// Precision 0 leaves NUMERIC, which mapResultSet reads as BigDecimal. Any positive
			// scale, e.g. (10,2), becomes DOUBLE.
			if (meta[i].getType() == Types.NUMERIC) {// number型
				if (meta[i].getScale() <= 0) { // Integer或Long型
					// oracle的number类型，返回时，精度和有效数字都有问题
					if (meta[i].getPrecision() != 0) {
						if (meta[i].getPrecision() <= 4) {
							meta[i].setType(Types.SMALLINT);
						} else if (meta[i].getPrecision() <= 9) {
							meta[i].setType(Types.INTEGER);
						} else {
							meta[i].setType(Types.BIGINT);
						}
					}
				} else {// Double类型
					meta[i].setType(Types.DOUBLE);
				}
			} else if (meta[i].getType() == Types.DATE) {// 将date型映射为Timestamp
				meta[i].setType(Types.TIMESTAMP);
			} else if (meta[i].getType() == Types.ROWID) {// 将ROWID映射为字符串
				meta[i].setType(Types.VARCHAR);
			}

		}

		// On MSSQL a result containing a ROWID column has it removed from the returned array,
		// which can then be shorter than getColumnCount(); the remaining entries keep their
		// original idx values.
		if (ServerDatabase.getInstance().isMSSQL()) {
			if (JdbcUtils.hasRowid(rs)) {
				List<TableColumnMetaData> list = new ArrayList<TableColumnMetaData>();
				for (int i = 0; i < meta.length; i++) {
					TableColumnMetaData tcmd = meta[i];
					if (JdbcUtils.ROWID.equals(tcmd.getName())) {
						continue;
					}
					list.add(tcmd);
				}
				meta = new TableColumnMetaData[list.size()];
				return list.toArray(meta);
			}
		}
		return meta;
	}

	/**
	 * Checks every column name case-insensitively; a result with no columns returns false.
	 */
	public static boolean hasRowid(ResultSet rs) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();
		for (int i = 0; i < rsmd.getColumnCount(); i++) {
			String columnName = rsmd.getColumnName(i + 1);
			if (JdbcUtils.ROWID.equalsIgnoreCase(columnName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 将结果集的类型转化为Java的类型
	 * 
	 * @param rs
	 * @param colIdx
	 * @param type
	 * @return
	 * @throws SQLException
	 */
	public static Object mapResultSet(ResultSet rs, int colIdx, int type)
			throws SQLException {
		// Picks the JDBC getter from the type code, usually one produced by getResultSetMetaData;
		// colIdx is one-based.
		try {
			if (type == Types.VARCHAR) {
				return rs.getString(colIdx);
			} else if (type == Types.INTEGER) {
				// Primitive getters return 0 or false for SQL NULL, so wasNull is checked to return
				// null instead.
				Integer iv = new Integer(rs.getInt(colIdx));
				return rs.wasNull() ? null : iv;
			} else if (type == Types.SMALLINT) {
				Short sv = new Short(rs.getShort(colIdx));
				return rs.wasNull() ? null : sv;
			} else if (type == Types.DOUBLE) {
				Double dv = new Double(rs.getDouble(colIdx));
				return rs.wasNull() ? null : dv;
			} else if (type == Types.TIMESTAMP) {
				return rs.getTimestamp(colIdx);
			} else if (type == Types.DATE) {
				return rs.getDate(colIdx); // java.sql.Date
			} else if (type == Types.TINYINT) {
				// TINYINT, FLOAT, REAL and BIT do not check wasNull, so SQL NULL comes back as 0,
				// 0.0 or false.
				return new Byte(rs.getByte(colIdx));
			} else if (type == Types.CHAR) {
				String s = rs.getString(colIdx);
				// CHAR values are trimmed because fixed-width columns are padded with spaces; null
				// stays null.
				return s == null ? null : s.trim();
			} else if (type == Types.FLOAT) {
				return new Float(rs.getFloat(colIdx));
			} else if (type == Types.REAL) {
				return new Double(rs.getDouble(colIdx));
			} else if (type == Types.NUMERIC || type == Types.DECIMAL) { // BigDecimal
				return rs.getBigDecimal(colIdx);
			} else if (type == Types.DATE) { // java.sql.Date
				return rs.getDate(colIdx);
			} else if (type == Types.TIME) {
				return rs.getTime(colIdx);
			} else if (type == Types.ROWID) {
				RowId rid = rs.getRowId(colIdx);
				// A ROWID is returned as the driver's toString() of the RowId.
				return rid == null ? null : rid.toString();
			} else if (type == Types.VARBINARY || type == Types.BINARY) {
				return rs.getBytes(colIdx);
			} else if (type == Types.BIGINT) {
				Long lv = new Long(rs.getLong(colIdx));
				return rs.wasNull() ? null : lv;
			} else if (type == Types.BIT) {
				return rs.getBoolean(colIdx);
			} else if (type == Types.BLOB || type == Types.VARBINARY
					|| type == Types.BINARY) {
				return JdbcUtils.getBlob(rs, colIdx);
			} else if (type == Types.CLOB) {
				return JdbcUtils.clobToString(rs.getClob(colIdx));
			} else {
				// Any other type is fetched with getObject and serialized by IOUtils.objToByte; an
				// IOException from that step is rethrown wrapped in an SQLException.
				return IOUtils.objToByte(rs.getObject(colIdx));
			}
		} catch (IOException e) {
			throw new SQLException(e);
		}
	}

	/**
	 * 查询某个输出类型
	 * 
	 * @param cst
	 * @param type
	 * @param idx
	 * @return
	 */
	public static Object getOutValue(CallableStatement cst, int type, int idx)
			throws SQLException {
		Object obj = null;

		// Reads OUT parameter idx of an executed callable statement by its registered type; the
		// numeric branches do not check wasNull, so a NULL out value yields 0 rather than null.
		switch (type) {
		case Types.BIGINT:
			obj = new Long(cst.getLong(idx));
			break;
		case Types.CHAR:
			obj = cst.getString(idx);
			break;
		case Types.NUMERIC:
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
		case Types.REAL:
			obj = new Double(cst.getDouble(idx));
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
		case Types.CLOB:
			obj = JdbcUtils.clobToString(cst.getClob(idx));
			break;
		default:
			obj = cst.getObject(idx);
			// An OUT parameter that is itself a ResultSet, such as a cursor, is materialized by
			// ResultSetDataExtractor and closed in finally even if extraction throws, so the
			// caller gets data instead of a live cursor.
			if (obj instanceof ResultSet) {
				ResultSet rs = (ResultSet) obj;
				try {
					obj = new ResultSetDataExtractor().extractData(rs);
				} finally {
					JdbcUtils.closeResultSet(rs);
				}
			}
		}

		return obj;

	}

	public static byte[] getBlob(ResultSet rs, int col, String colName)
			throws SQLException {
		// col <= 0 means the column is looked up by colName; with neither given the call fails
		// before anything is read.
		if (col <= 0 && colName == null) {
			throw new SQLException("参数非法");
		}
		InputStream is = null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		try {
			if (col <= 0) {
				is = rs.getBinaryStream(colName);
			} else {
				is = rs.getBinaryStream(col);
			}
			// wasNull is checked after getBinaryStream so an SQL NULL returns null rather than an
			// empty array.
			if (rs.wasNull()) {
				return null;
			}
			// Copies in 4096-byte chunks; the loop stops on the first read returning 0 or -1.
			int tlen = 4096;
			byte[] buf = new byte[tlen];
			int len = is.read(buf);
			while (len > 0) {
				dout.write(buf, 0, len);
				len = is.read(buf);
			}
			dout.flush();
			return bout.toByteArray();
		} catch (IOException e) {
			throw new SQLException("IO Exception:" + e.getMessage());
		} finally {
			// Both streams are closed whether the copy succeeds or fails; the result has already
			// been taken from bout.
			IOUtils.closeInputStream(is);
			IOUtils.closeOutputStream(dout);
		}

	}

	/**
	 * Looks the column up by one-based index.
	 */
	public static byte[] getBlob(ResultSet rs, int col) throws SQLException {
		return getBlob(rs, col, null);
	}

	public static byte[] getBlob(ResultSet rs, String colName)
			throws SQLException {
		// Passing 0 as the index forces the lookup by name.
		return getBlob(rs, 0, colName);
	}

	/**
	 * 将Clob转化为字符串
	 * 
	 * @param c
	 * @return
	 * @throws SQLException
	 */
	public static String clobToString(Clob c) throws SQLException {
		String str = null;
		// A null Clob or null character stream yields null, while an empty Clob yields the empty
		// string.
		if (c == null) {
			return null;
		}
		Reader reader = c.getCharacterStream();
		if (reader == null) {
			return null;
		}
		try {
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			int len = reader.read(buf);
			while (len > 0) {
				sb.append(buf, 0, len);
				len = reader.read(buf);
			}
			str = sb.toString();
		} catch (IOException e) {
			throw new SQLException("Read Clob: IOException," + e.getMessage());
		} finally {
			try {
				// Errors closing the reader are ignored so they cannot hide the text already read
				// or the original IOException.
				reader.close();
			} catch (IOException ee) {
			}
		}
		return str;
	}

	/**
	 * 将Exception转换为DataAccessException
	 * 
	 * @param e
	 * @return
	 */
	public static DataAccessException convertToDataAccessException(Exception e) {
		// Returns a DataAccessException unchanged, keeps the vendor error code and message of an
		// SQLException, and wraps anything else.
		if (e instanceof DataAccessException) {
			return (DataAccessException) e;
		}
		if (e instanceof SQLException) {
			SQLException se = (SQLException) e;
			return new DataAccessException(se.getErrorCode(), se.getMessage(),
					se);
		}
		return new DataAccessException(e);
	}

	/**
	 * 给PrepareStatement赋值
	 * 
	 * @param pst
	 *            参数对象
	 * @param idx
	 *            参数位置,从1开始计数
	 * @param sp
	 */
	public static void setParamValue(PreparedStatement pst, int idx, SqlParam sp)
			throws DataAccessException {

		// A null SqlParam binds nothing, leaving that placeholder unset.
		if (sp == null) {
			return;
		}
		int type = sp.getType();
		Object value = sp.getValue();
		try {
			if (value == null) {
				// Null values go through setNull; on MSSQL the SQL type is always VARCHAR whatever
				// the declared type, elsewhere the declared type is passed.
				if (ServerDatabase.getInstance().isMSSQL()) {
					pst.setNull(idx, Types.VARCHAR);
				} else {
					pst.setNull(idx, type);
				}
				return;
			}
			// Each branch casts value to the class its type code implies, e.g. INTEGER needs an
			// Integer; a mismatch raises ClassCastException, which is not caught here and so is
			// not converted to DataAccessException.
			if (type == Types.CHAR || type == Types.VARCHAR) {
				pst.setString(idx, (String) value);
			} else if (type == Types.SMALLINT) {
				pst.setShort(idx, ((Short) value).shortValue());
			} else if (type == Types.INTEGER) {
				pst.setInt(idx, ((Integer) value).intValue());
			} else if (type == Types.NUMERIC || type == Types.DECIMAL) {
				pst.setBigDecimal(idx, (BigDecimal) value);
			} else if (type == Types.TIMESTAMP) {
				// TIMESTAMP also accepts java.sql.Time or java.sql.Date, rebuilt as a Timestamp
				// from their getTime() milliseconds.
				if (value instanceof Time || value instanceof Date) {
					long t = ((java.util.Date) value).getTime();
					pst.setTimestamp(idx, new Timestamp(t));
				} else {
					pst.setTimestamp(idx, (Timestamp) value);
				}
			} else if (type == Types.DATE) { // java.sql.Date
				// A Timestamp bound as DATE or TIME is converted through its epoch milliseconds
				// into the target class.
				if (value instanceof Timestamp) {
					pst.setDate(idx, new Date(((java.util.Date) value)
							.getTime()));
				} else {
					pst.setDate(idx, (Date) value);
				}
			} else if (type == Types.TIME) {
				if (value instanceof Timestamp) { // 取时分秒
					pst.setTime(idx, new Time(((java.util.Date) value)
							.getTime()));
				} else {
					pst.setTime(idx, (Time) value);
				}
			} else if (type == Types.ROWID) {
				// ROWID accepts a RowId object, otherwise its string form is bound.
				if (value instanceof RowId) {
					pst.setRowId(idx, (RowId) value);
				} else if (value instanceof String) {
					pst.setString(idx, (String) value);
				} else {
					pst.setString(idx, value == null ? null : value.toString());
				}
			} else if (type == Types.TINYINT) {
				pst.setByte(idx, ((Byte) value).byteValue());
			} else if (type == Types.DOUBLE) {
				pst.setDouble(idx, ((Double) value).doubleValue());
			} else if (type == Types.FLOAT) {
				pst.setFloat(idx, ((Float) value).floatValue());
			} else if (type == Types.REAL) {
				pst.setDouble(idx, ((Double) value).doubleValue());
			} else if (type == Types.VARBINARY || type == Types.BINARY) {// 字节数组
				pst.setBytes(idx, (byte[]) value);
			} else if (type == Types.JAVA_OBJECT) {
				// JAVA_OBJECT values are serialized by IOUtils.objToByte and bound as bytes; a
				// serialization IOException becomes a DataAccessException below.
				pst.setBytes(idx, IOUtils.objToByte(sp.getValue()));
			} else if (type == Types.BIGINT) {
				pst.setLong(idx, ((Long) value).longValue());
			} else if (type == Types.BIT) {
				pst.setBoolean(idx, ((Boolean) value).booleanValue());
			} else if (type == Types.BLOB) {
				if (value instanceof Blob) {
					pst.setBlob(idx, (Blob) sp.getValue());
				} else if (value instanceof byte[]) {
					pst.setBytes(idx, (byte[]) value);
				}
			} else if (type == Types.CLOB) {
				if (value instanceof Clob) {
					pst.setClob(idx, (Clob) value);
				} else {
					pst.setString(idx, (String) value);
				}
			} else {
				// Unlisted type codes fall back to setObject, leaving the driver to infer the SQL
				// type.
				pst.setObject(idx, value);
			}
		} catch (SQLException e) {
			throw JdbcUtils.convertToDataAccessException(e);
		} catch (IOException e) {
			throw JdbcUtils.convertToDataAccessException(e);
		}

	}

	/**
	 * 给Blob赋值
	 * 
	 * @param rs
	 * @param col
	 * @param data
	 * @throws SQLException
	 */
	public static void saveBlob(ResultSet rs, int col, byte[] data)
			throws SQLException, IOException {
		// The row must already hold a Blob for column col; data is streamed into it and the stream
		// is closed in finally even when the write fails.
		Blob blob = rs.getBlob(col);
		OutputStream o = null;
		try {
			// Blob positions start at 1
			o = blob.setBinaryStream(1);
			o.write(data);
			o.flush();
		} finally {
			if (o != null) {
				o.close();
			}
		}
	}

	/**
	 * 根据Oralce类型,求出本系统的类型
	 * 
	 * @param oracleType
	 *            名称
	 * @return
	 */
	public static int getTypeFromOracle(String oracleType, short precision,
			short scale) {
		// Maps a type name plus precision and scale to a Types code. NUMBER with scale 0 narrows
		// by precision: 4 or less SMALLINT, 5 to 10 INTEGER, above 10 BIGINT, so precision 10
		// gives INTEGER here while getResultSetMetaData gives BIGINT. Any nonzero scale gives
		// DOUBLE.
		if ("NUMBER".equals(oracleType)) {
			if (scale == 0) { // Integer或Long型
				if (precision <= 4) {
					return Types.SMALLINT;
				}

				if (precision <= 10) {
					return Types.INTEGER;
				}

				return Types.BIGINT;
			} else {// Double类型
				return Types.DOUBLE;
			}
		} else if ("CHAR".equals(oracleType)) {
			return Types.VARCHAR;
		} else if ("VARCHAR2".equals(oracleType)) {
			return Types.VARCHAR;
		} else if ("DATE".equals(oracleType)) {
			return Types.TIMESTAMP;
		} else if ("TIMESTAMP".equals(oracleType)) {
			return Types.TIMESTAMP;
		} else if ("BLOB".equals(oracleType)) {
			return Types.BLOB;
		} else if ("CLOB".equals(oracleType)) {
			return Types.CLOB;
		} else {
			// Names are matched exactly and case-sensitively; anything else, including null,
			// throws IllegalArgumentException.
			throw new IllegalArgumentException("非法的参数:" + oracleType);
		}
	}

	public static Object toClassObj(Class<?> toClass, Object value) {
		return ClassUtils.toClassObj(toClass, value);
	}

	/**
	 * 获取类对应的行提取器
	 * 
	 * @param <D>
	 * @param beanClass
	 * @return
	 */
	public static <D> IRowExtractor<D> getClassRowExtractor(Class<D> beanClass) {
		IRowExtractor<D> re = null;
		try {
			// Classes that DAOUtils.getObjSqlType recognizes get a single-value SqlTypeResultSet;
			// any class it rejects with IllegalArgumentException is treated as a bean and mapped
			// by BeanResultSet.
			int type = DAOUtils.getObjSqlType(beanClass);
			re = new SqlTypeResultSet<D>(type);
		} catch (IllegalArgumentException e) {
			re = new BeanResultSet<D>(beanClass);
		}

		return re;
	}

	/**
	 * 获取数据库表名
	 * 
	 * @param beanClass
	 * @return
	 */
	public static String getTableName(Class<?> beanClass) {
		// Only interfaces declared directly on beanClass are checked, so one inheriting
		// ITableNameProvider through a superclass uses the name rule below. A provider is created
		// through its no-argument constructor only to ask for the name; on failure the stack trace
		// is printed and the loop continues.
		Class<?>[] implClss = beanClass.getInterfaces();
		if (implClss != null) {
			for (int i = 0; i < implClss.length; i++) {
				if (implClss[i] == ITableNameProvider.class) {
					try {
						return ((ITableNameProvider) beanClass.newInstance())
								.getDataBaseTableName();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Default is the class name after the last dot, upper-cased: a.b.OrderItem gives
		// ORDERITEM, and a class without a package gives its whole name upper-cased since idx is
		// -1.
		String clsName = beanClass.getName();
		int idx = clsName.lastIndexOf(".");
		return clsName.substring(idx + 1).toUpperCase();
	}

	public static Connection getConnectionFromDataSource(String dataSourceName,
			boolean isJ2EE) throws Exception {
		// isJ2EE is passed as useEnv, so true looks the name up under java:comp/env/.
		// JndiDataSource only logs lookup failures, so a null DataSource is the sole sign of
		// failure and becomes an Exception here.
		JndiDataSource jds = new JndiDataSource(isJ2EE, dataSourceName);
		DataSource ds = jds.getDataSource();
		if (ds == null) {
			throw new Exception("获取数据源:" + dataSourceName + "失败");
		}
		return ds.getConnection();
	}

	public static Connection getConnectionFromDataSource(String dataSourceName)
			throws Exception {
		// Looks the name up exactly as given, without the java:comp/env/ prefix.
		return getConnectionFromDataSource(dataSourceName, false);
	}

	public static Connection getLocalConnection(String userid, String pwd,
			String driverClassName, String url) throws Exception {
		Properties props = new Properties();
		props.put("user", userid);
		props.put("password", pwd);
		Connection conn = null;
		// The driver class is instantiated reflectively and connect is called on it directly,
		// bypassing DriverManager; by the Driver contract connect returns null for a URL the
		// driver does not accept, and that null is returned as is.
		Driver myDriver = (Driver) Class.forName(driverClassName).newInstance();
		conn = myDriver.connect(url, props);
		return conn;
	}

	public static Connection getOracleConnection(String userid, String pwd,
			String ip, int port, String sid) throws Exception {
		String driverClassName = "oracle.jdbc.driver.OracleDriver";
		// URL form is jdbc:oracle:thin:@ip:port:sid.
		String url = "jdbc:oracle:thin:@" + ip + ":" + port + ":" + sid;
		return getLocalConnection(userid, pwd, driverClassName, url);
	}

	public static Connection getMssqlConnection(String userid, String pwd,
			String ip, int port, String dbName) throws Exception {
		String driverClassName = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
		String url = "jdbc:microsoft:sqlserver://" + ip + ":" + port
				+ ";DatabaseName=" + dbName + ";SelectMethod=Cursor";
		return getLocalConnection(userid, pwd, driverClassName, url);
	}

	public static Connection getMysqlConnection(String userid, String pwd,
			String ip, int port, String dbName) throws Exception {
		String driverClassName = "org.gjt.mm.mysql.Driver";
		// The URL asks for Unicode with UTF-8 character encoding and automatic reconnection.
		String url = "jdbc:mysql://"
				+ ip
				+ ":"
				+ port
				+ "/"
				+ dbName
				+ "?useUnicode=true&characterEncoding=UTF-8&autoReconnect=true&failOverReadOnly=false";
		return getLocalConnection(userid, pwd, driverClassName, url);
	}

}

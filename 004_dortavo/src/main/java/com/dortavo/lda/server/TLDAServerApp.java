/*
 * Serves database commands for remote clients over JDBC. executeCmd routes a TBasicCmdData to one
 * of three handlers: a query or update, a serial-number request, or a row-by-row batch. The exec*
 * methods run multi-statement queries, updates, saves and stored procedure calls, and answer with
 * TAck objects. Query results are read row by row into boxed values plus a null-flag array, then
 * pivoted into one typed array per column inside a TResultSetData; Oracle number, date and rowid
 * columns are remapped before that. A background license report, started from executeQuery, posts
 * host and license details to a remote service and can set a static flag that makes executeCmd
 * refuse every command.
 */
package com.dortavo.lda.server;

import com.dortavo.lda.TBasicCmd;
import com.dortavo.lda.TBasicCmdData;
import com.dortavo.lda.TFieldDef;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TResultSetData;
import com.dortavo.lda.TSQLException;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorAckTable;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TTranUnitData;
import com.dortavo.pub.server.TGenSerial;
import com.dortavo.pub.server.TServerApp;

import eb.lic.BaseLicense;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

/**
 * Static-only helpers; the block flag isNotAllow and the inherited counters runTimes, sendFaildNum
 * and faildTime are shared between the command paths and the license reporting.
 */
public class TLDAServerApp extends TServerApp
{
	/**
	 * When true, batchExec writes a timing row to TReportPerform after each batch; nothing in this
	 * class changes it.
	 */
	private static boolean IS_TOTAL = true;
	/**
	 * Set by sendToServer from the license reply or from repeated failures in mode 2; while true,
	 * executeCmd answers every command with USER_INVALID before it even checks the session.
	 */
	private static boolean isNotAllow = false;

	/**
	 * Checks run in a fixed order: the license block flag, then the session id through the
	 * inherited checkSid, then dispatch on attr. AT_SELECT and AT_EXECUTE both go to executeQuery,
	 * which tells them apart itself; any other attr is PARAM_ERROR.
	 */
	public static TBasicCmdData executeCmd(TBasicCmdData bcd)
	{
		if (isNotAllow)
		{
			return TBasicCmd.errorBasicCmdData(TErrorMsg.USER_INVALID, "sid=" + bcd.sid);
		}
		if (!checkSid(bcd.sid))
		{
			return TBasicCmd.errorBasicCmdData(TErrorMsg.USER_INVALID, "sid=" + bcd.sid);
		}
		int attr = bcd.attr;
		if (attr == TPub.AT_SELECT || attr == TPub.AT_EXECUTE)
			return executeQuery(bcd);
		else if (attr == TPub.AT_GENSERIALNO)
			return genSerialNo(bcd);
		else if (attr == TPub.AT_LDA_BATCHEXEC)
			return TLDAServerApp.batchExec(bcd);
		else
		{
			return TBasicCmd.errorBasicCmdData(TErrorMsg.PARAM_ERROR, "TBasicCmdData.attr out of range");
		}
	}
	/**
	 * 执行查询
	 */
	public static TBasicCmdData executeQuery(TBasicCmdData bcd)
	{
		// The license report runs on its own thread so the query never waits on the network. With
		// the inherited counters it fires on the first run, on every 2000th run, and on every 80th
		// run while sendFaildNum is above zero. For example, runTimes 160 with one earlier failure
		// triggers it (160 % 80 == 0), while 161 does not. Any Throwable inside the thread is
		// swallowed, so reporting never affects the query result.
		if (runTimes == 1 || runTimes % 2000 == 0 || sendFaildNum > 0 && runTimes % 80 == 0)
		{
			Thread thread = new Thread()
			{

				public void run()
				{
					try
					{
						BaseLicense bl = new BaseLicense();
						bl.initFromLicenseFile();
						// 许可证不要求上报时不发送
						if (!bl.sendLic())
							return;

						// Builds one line of '~'-terminated fields: a timestamp, the license
						// fields, then '|' followed by this host's address, host name and OS name.
						String sn = bl.getSn();
						String serverIp = InetAddress.getLocalHost().getHostAddress();
						String serverName = InetAddress.getLocalHost().getHostName();
						String os = System.getProperty("os.name");
						StringBuilder sb = new StringBuilder();
						sb.append(new Timestamp(System.currentTimeMillis())).append("~");
						sb.append(sn).append("~");
						sb.append(bl.getCls()).append("~");
						sb.append(bl.getClskey()).append("~");

						sb.append(bl.getProductid()).append("~");
						sb.append(bl.getProductname()).append("~");
						sb.append(bl.getVer()).append("~");

						sb.append(bl.getUserid()).append("~");
						sb.append(bl.getUsername()).append("~");
						sb.append(bl.getUseraddr()).append("~");
						sb.append(bl.getContact()).append("~");

						sb.append(bl.getCheckmode()).append("~");
						sb.append(bl.getIp()).append("~");
						sb.append(bl.getExpireday()).append("~");
						sb.append(bl.getOs()).append("~");
						sb.append(bl.getUsernum()).append("~");

						sb.append("|").append(serverIp).append("~");
						sb.append(serverName).append("~");
						sb.append(os).append("~");
						// sendToServer tries two endpoints and updates isNotAllow and the failure
						// counters from the reply, using the license's send mode to decide how
						// failures count.
						sendToServer(sb.toString(), bl.getSendLicMode());
					}
					catch (Throwable e)
					{

					}
				}

			};
			thread.start();
		}
		// result starts as a success with no payload; attr becomes an error code only on failure
		// paths, and cmd is set to CM_ACK before any statement runs.
		TBasicCmdData result = new TBasicCmdData();
		result.obj = null;
		result.attr = 0;
		/*
		 * 第一步：数据库连接
		 */
		Connection con = null;
		try
		{
			// cmd 0 takes TJDBCConn's default connection; any other value picks one of the
			// getConnection(boolean) variants, passing true only for cmd 1. A thrown exception and
			// a null connection both yield DB_TIMEOUT naming the data source.
			if (bcd.cmd == 0)
			{
				con = TJDBCConn.getConnection();
			}
			else
			{
				con = TJDBCConn.getConnection(bcd.cmd == 1);
			}
		}
		catch (Exception ee)
		{
			System.out.println(ee.toString());
			result.attr = TErrorMsg.DB_TIMEOUT;
			result.str = "Connection to database (DataSource JNDI : " + TJDBCConn.getDataSourceName() + ")";
			return result;
		}
		if (con == null)
		{
			result.attr = TErrorMsg.DB_TIMEOUT;
			result.str = "Connection to database (DataSource JNDI : " + TJDBCConn.getDataSourceName() + ")";
			return result;
		}
		/*
		 * 第二步：执行查询或更新
		 */
		TResultSetData rsd = new TResultSetData();
		/*
		 * 正确初始化TResultSetData
		 */
		new TResultSet(rsd);
		// v holds one Object[] per fetched row and vNull the matching boolean[] of null flags;
		// both are needed because the column arrays built later store primitives that cannot hold
		// null.
		Vector v = new Vector();
		Vector vNull = new Vector();
		result.cmd = TPub.CM_ACK;
		// 结果
		ResultSet rs = null;
		Statement st = null;
		PreparedStatement pst = null;

		// r receives the update count on the non-select path.
		int r = 0;
		int attr = bcd.attr;
		if (attr == TPub.AT_SELECT)
		{
			/*
			 * 执行查询
			 */
			try
			{
				// A null obj means the SQL text is run as is; otherwise obj must be a
				// TSQLParamData[] whose entries bind to placeholders 1..n in order.
				if (bcd.obj == null)
				{
					st = con.createStatement();
					rs = st.executeQuery(bcd.str);
				}
				else
				{
					TSQLParamData spds[] = (TSQLParamData[]) bcd.obj;
					pst = con.prepareStatement(bcd.str);
					for (int i = 0; i < spds.length; i++)
					{
						TResultSet.setParamValue(pst, i + 1, spds[i]);
					}
					rs = pst.executeQuery();
				}
			}
			catch (SQLException e)
			{
				// On a statement failure every JDBC object, nulls included, is handed to
				// TJDBCConn.close, and the client gets DB_QUERY_FAIL with the SQL text.
				System.out.println(e.toString());
				try
				{
					TJDBCConn.close(new Object[] { rs, st, pst, con });
				}
				catch (Exception ee)
				{
				}
				;
				result.obj = null;
				result.attr = TErrorMsg.DB_QUERY_FAIL;
				result.str = "Execute Query : " + bcd.str;
				return result;
			}
			// A null result set is answered as a success with a null obj, so the client sees no
			// data rather than an error.
			if (rs == null)
			{
				result.obj = null;
				try
				{
					TJDBCConn.close(new Object[] { rs, st, pst, con });
				}
				catch (Exception ee)
				{
				}
				;
				return result;
			}
			try
			{
				/*
				 * 获取查询语句的元数据（结果字段类型、长度等结构描述）
				 */
				ResultSetMetaData rsmd = rs.getMetaData();
				// meta entries are built in column order, so index i here is JDBC column i+1, and
				// the same i is later used for valueByCol and for the null bits.
				rsd.colCount = rsmd.getColumnCount();
				rsd.meta = new TFieldDef[rsd.colCount];
				/*
				 * 将元数据转换为协议内的元数据定义
				 */
				for (int i = 0; i < rsd.colCount; i++)
				{
					rsd.meta[i] = new TFieldDef();
					rsd.meta[i].name = rsmd.getColumnName(i + 1);
					rsd.meta[i].type = rsmd.getColumnType(i + 1);
					rsd.meta[i].isNullable = (rsmd.isNullable(i + 1) == 1);

					int type = rsd.meta[i].type;
					if (type == Types.JAVA_OBJECT || type == Types.BLOB || type == Types.CLOB
							|| type == Types.VARBINARY || type == Types.BINARY)
					{
						// 这些类型不取精度和小数位
					}
					else
					{
						rsd.meta[i].prec = (short) rsmd.getPrecision(i + 1);
						rsd.meta[i].scale = (short) rsmd.getScale(i + 1);
						// Oracle reports its numbers as NUMERIC, so integer columns (scale 0) are
						// narrowed by precision. Prec 4 becomes SMALLINT (short), prec 9 becomes
						// INTEGER (int), and prec 12 stays NUMERIC (BigDecimal). Prec 0 leaves the
						// column as NUMERIC via the continue. DATE is widened to TIMESTAMP because
						// an Oracle DATE carries a time part, and ROWID is read as text.
						if ("oracle".equals(TPub.databaseType))
						{
							if (rsd.meta[i].type == Types.NUMERIC && rsd.meta[i].scale == 0) // 整数
							{
								if (rsd.meta[i].prec == 0)
								{
									continue;
								}
								else if (rsd.meta[i].prec <= 5) // short精度
								{
									rsd.meta[i].type = Types.SMALLINT;
								}
								else if (rsd.meta[i].prec <= 10) // int精度
								{
									rsd.meta[i].type = Types.INTEGER;
								} // 其他 bigdecimal
							}
							if (rsd.meta[i].type == Types.DATE)
							{
								rsd.meta[i].type = Types.TIMESTAMP;
							}
							if (rsd.meta[i].type == Types.ROWID)
							{
								rsd.meta[i].type = Types.VARCHAR;
							}
						}
					}
				}
				// One slot per column, filled only after all rows are read, because a column's
				// typed array can be sized only once the row count is known.
				rsd.valueByCol = new Object[rsd.colCount];
				int cnt = 0;

				// The getter is chosen from the possibly remapped type in meta, not the database's
				// own type; for example, an Oracle NUMBER(9) column is read with getInt.
				while (rs.next()) // 数据类型会影响rsd内的存储类型
				{
					Object objs[] = new Object[rsd.colCount];
					boolean nulls[] = new boolean[rsd.colCount]; // 基本类型的取值遇NULL得0/false，由wasNull记下
					TFieldDef fd;
					for (int j = 1; j < rsd.colCount + 1; j++)
					{
						fd = rsd.meta[j - 1];
						if (fd.type == Types.INTEGER)
						{
							objs[j - 1] = new Integer(rs.getInt(j));
						}
						else if (fd.type == Types.SMALLINT)
						{
							objs[j - 1] = new Short(rs.getShort(j));
						}
						else if (fd.type == Types.TINYINT)
						{
							objs[j - 1] = new Byte(rs.getByte(j));
						}
						else if (fd.type == Types.VARCHAR)
						{
							objs[j - 1] = rs.getString(j);
						}
						else if (fd.type == Types.CHAR)
						{
							// trim strips the blank padding of fixed-width CHAR values and keeps a
							// NULL as null.
							String s = rs.getString(j);
							objs[j - 1] = s == null ? null : s.trim();
						}
						else if (fd.type == Types.DOUBLE)
						{
							objs[j - 1] = new Double(rs.getDouble(j));
						}
						else if (fd.type == Types.FLOAT)
						{
							objs[j - 1] = new Float(rs.getFloat(j));
						}
						else if (fd.type == Types.DECIMAL
								|| fd.type == Types.NUMERIC)
						{
							objs[j - 1] = rs.getBigDecimal(j);
						}
						else if (fd.type == Types.DATE)
						{
							objs[j - 1] = rs.getDate(j);
						}
						else if (fd.type == Types.TIME)
						{
							objs[j - 1] = rs.getTime(j);
						}
						else if (fd.type == Types.TIMESTAMP)
						{
							objs[j - 1] = rs.getTimestamp(j);
						}
						else if (fd.type == Types.BINARY
								|| fd.type == Types.VARBINARY)
						{
							objs[j - 1] = rs.getBytes(j);
						}
						else if (fd.type == Types.JAVA_OBJECT)
						{
							objs[j - 1] = rs.getObject(j);
						}
						else if (fd.type == Types.BIGINT)
						{
							objs[j - 1] = new Long(rs.getLong(j));
						}
						else if (fd.type == Types.BIT)
						{
							objs[j - 1] = new Boolean(rs.getBoolean(j));
						}
						else if (fd.type == Types.BLOB)
						{
							// BLOB and CLOB contents are read fully into a byte array and a String
							// by TResultSet helpers. toTResultSet does not do this; it keeps the
							// Blob and Clob objects.
							objs[j - 1] = TResultSet.blobToBytes(rs.getBinaryStream(j));
						}
						else if (fd.type == Types.CLOB)
						{
							objs[j - 1] = TResultSet.clobToString(rs.getClob(j));
						}
						else
						{
							objs[j - 1] = rs.getObject(j);
						}
						// wasNull refers to the getter just called, so it must follow it directly;
						// it is the only record that a stored 0 or false was really NULL.
						nulls[j - 1] = rs.wasNull();
					}
					v.add(objs);
					vNull.add(nulls);
					cnt++;
				}
				// One bit per column per row, rounded up to whole bytes. For example, 3 rows of 10
				// columns give (10+7)/8 = 2 bytes a row, 6 bytes in all. TResultSet.setNull then
				// sets the bit for row jj, column i.
				rsd.isNull = new byte[cnt * ((rsd.colCount + 7) / 8)];
				rsd.rowCount = cnt;
				for (int jj = 0; jj < cnt; jj++)
					for (int i = 0; i < rsd.colCount; i++)
						if (((boolean[]) vNull.elementAt(jj))[i])
							TResultSet.setNull(rsd, jj, i);
				// 按列存放数据
				for (int i = 0; i < rsd.colCount; i++)
				{
					// Each column's boxed values are copied into one typed array; a NULL numeric
					// cell holds 0 here and is told apart only by its isNull bit.
					TFieldDef fd = rsd.meta[i];
					if (fd.type == Types.INTEGER)
					{
						int[] intValues = new int[rsd.rowCount];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							intValues[j] = (Integer) ((Object[]) v.elementAt(j))[i];
						}
						rsd.valueByCol[i] = intValues;
					}
					else if (fd.type == Types.SMALLINT)
					{
						short shortValues[] = new short[rsd.rowCount];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							shortValues[j] = (Short) ((Object[]) v.elementAt(j))[i];
						}
						rsd.valueByCol[i] = shortValues;
					}
					else if (fd.type == Types.TINYINT)
					{
						byte byteValues[] = new byte[rsd.rowCount];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							byteValues[j] = (Byte) ((Object[]) v.elementAt(j))[i];
						}
						rsd.valueByCol[i] = byteValues;
					}
					else if (fd.type == Types.VARCHAR
							|| fd.type == Types.CHAR)
					{
						String stringValues[] = new String[rsd.rowCount];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							stringValues[j] = (String) ((Object[]) v.elementAt(j))[i];
						}
						rsd.valueByCol[i] = stringValues;
					}
					else if (fd.type == Types.DOUBLE)
					{
						double doubleValues[] = new double[rsd.rowCount];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							doubleValues[j] = (Double) ((Object[]) v.elementAt(j))[i];
						}
						rsd.valueByCol[i] = doubleValues;
					}
					else if (fd.type == Types.FLOAT)
					{
						float floatValues[] = new float[rsd.rowCount];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							floatValues[j] = ((Float) ((Object[]) v.elementAt(j))[i]).floatValue();
						}
						rsd.valueByCol[i] = floatValues;
					}
					else if (fd.type == Types.DECIMAL
							|| fd.type == Types.NUMERIC)
					{
						BigDecimal bigDecimalValues[] = new BigDecimal[rsd.rowCount];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							bigDecimalValues[j] = (BigDecimal) ((Object[]) v.elementAt(j))[i];
						}
						rsd.valueByCol[i] = bigDecimalValues;
					}
					else if (fd.type == Types.DATE)
					{
						Date dateValues[] = new Date[rsd.rowCount];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							dateValues[j] = (Date) ((Object[]) v.elementAt(j))[i];
						}
						rsd.valueByCol[i] = dateValues;
					}
					else if (fd.type == Types.TIME)
					{
						Time timeValues[] = new Time[rsd.rowCount];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							timeValues[j] = (Time) ((Object[]) v.elementAt(j))[i];
						}
						rsd.valueByCol[i] = timeValues;
					}
					else if (fd.type == Types.TIMESTAMP)
					{
						Timestamp timestampValues[] = new Timestamp[rsd.rowCount];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							timestampValues[j] = (Timestamp) ((Object[]) v.elementAt(j))[i];
						}
						rsd.valueByCol[i] = timestampValues;
					}
					else if (fd.type == Types.BINARY || fd.type == Types.VARBINARY)
					{
						// The prec-length inner arrays are replaced by the fetched arrays, so each
						// row keeps the length the driver returned, or null.
						byte bytesValues[][] = new byte[rsd.rowCount][fd.prec];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							bytesValues[j] = (byte []) ((Object[]) v.elementAt(j))[i];
						}
						rsd.valueByCol[i] = bytesValues;
					}
					else if (fd.type == Types.JAVA_OBJECT)
					{
						Object objectValues[] = new Object[rsd.rowCount];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							objectValues[j] = ((Object[]) v.elementAt(j))[i];
						}
						rsd.valueByCol[i] = objectValues;
					}
					else if (fd.type == Types.BIGINT)
					{
						long longValues[] = new long[rsd.rowCount];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							longValues[j] = ((Long) ((Object[]) v.elementAt(j))[i]).longValue();
						}
						rsd.valueByCol[i] = longValues;
					}
					else if (fd.type == Types.BIT)
					{
						boolean booleanValues[] = new boolean[rsd.rowCount];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							booleanValues[j] = (Boolean) ((Object[]) v.elementAt(j))[i];
						}
						rsd.valueByCol[i] = booleanValues;
					}
					else if (fd.type == Types.BLOB)
					{
						Object blobValues[] = new Object[rsd.rowCount];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							blobValues[j] = ((Object[]) v.elementAt(j))[i];
						}
						rsd.valueByCol[i] = blobValues;
					}
					else if (fd.type == Types.CLOB)
					{
						Object clobValues[] = new Object[rsd.rowCount];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							clobValues[j] = ((Object[]) v.elementAt(j))[i];
						}
						rsd.valueByCol[i] = clobValues;
					}
					else
					{
						// Types not listed above get an int column of zeros; the values read with
						// getObject are not carried into the result.
						int intValues[] = new int[rsd.rowCount];
						for (int j = 0; j < rsd.rowCount; j++)
						{
							intValues[j] = 0;
						}
						rsd.valueByCol[i] = intValues;
					}
				}
				// The row buffer is dropped once the column arrays hold the data.
				v.clear();
				v = null;
			}
			catch (SQLException e)
			{
				// A SQLException while reading is reported as DB_COL_NOT_EXIST. Any other
				// exception, such as a failed cast while pivoting, is reported as
				// OBJECT_TYPE_MISMATCH. Both paths close all JDBC objects first.
				result.attr = TErrorMsg.DB_COL_NOT_EXIST;
				result.str = e.toString();
				try
				{
					TJDBCConn.close(new Object[] { rs, st, pst, con });
				}
				catch (Exception ee)
				{
				}
				;
				return result;
			}
			catch (Exception e)
			{
				result.attr = TErrorMsg.OBJECT_TYPE_MISMATCH;
				result.str = e.toString();
				try
				{
					TJDBCConn.close(new Object[] { rs, st, pst, con });
				}
				catch (Exception ee)
				{
				}
				;
				return result;
			}
			// The connection is closed before returning, so rsd holds only copied values.
			result.obj = rsd;
			try
			{
				TJDBCConn.close(new Object[] { rs, st, pst, con });
			}
			catch (Exception ee)
			{
			}
			;
			return result;
		}
		else
		{
			/*
			 * 执行更新
			 */
			try
			{
				// On the non-select path, obj carries the update count as an Integer, e.g. 3 for
				// an UPDATE that changed three rows.
				if (bcd.obj == null)
				{
					st = con.createStatement();
					r = st.executeUpdate(bcd.str);
				}
				else
				// 支持TSQLParamData[] 但尽量避免使用
				{
					TSQLParamData spds[] = (TSQLParamData[]) bcd.obj;
					pst = con.prepareStatement(bcd.str);
					for (int i = 0; i < spds.length; i++)
					{
						TResultSet.setParamValue(pst, i + 1, spds[i]);
					}
					r = pst.executeUpdate();
				}
				result.obj = new Integer(r);

				result.attr = 0;
			}
			catch (SQLException e)
			{
				System.out.println(e.toString());
				result.obj = null;
				result.attr = TErrorMsg.DB_UPDATE_FAIL;
				String errMsg = e.toString();
				// Oracle reports a unique-constraint violation as error code 1, which is replaced
				// by a duplicate-key message for the client; other errors pass their text through.
				if ("oracle".equals(TPub.databaseType) && e.getErrorCode() == 1)
				{
					errMsg = "号码(主键)重复";
				}
				result.str = "java.sql.SQLException:" + errMsg;
			}
			finally
			{
				// The finally closes the statement and the connection whether the update succeeded
				// or failed.
				try
				{
					TJDBCConn.close(new Object[] { rs, st, pst, con });
				}
				catch (Exception ee)
				{
				}
				;
			}
			return result;
		}
	}

	/**
	 * Asks TGenSerial for the next number of the series named by str, passing obj as an Integer
	 * argument and cmd == 1 as a flag. A negative return comes back as the error code in attr with
	 * a null obj; otherwise obj is the number.
	 */
	public static TBasicCmdData genSerialNo(TBasicCmdData cmd)
	{
		if (cmd.str == null || cmd.obj == null)
		{
			return TBasicCmd.errorBasicCmdData(TErrorMsg.PARAM_ERROR, "TBasicCmdData.str or TBasicCmdData.obj is null");
		}
		TBasicCmdData result = new TBasicCmdData();
		result.obj = new Integer(0);
		result.attr = 0;
		int sn = TGenSerial.genSerialNo(cmd.str, ((Integer) cmd.obj).intValue(), cmd.cmd == 1);
		if (sn < 0)
		{
			result.obj = null;
			result.attr = sn;
		}
		else
		{
			result.obj = new Integer(sn);
		}
		return result;
	}

	/**
	 * Runs one prepared statement once per row of the TResultSetData in obj, binding row i through
	 * TResultSet.setParamValues. A row that fails to bind or execute does not stop the loop. In
	 * that case attr and str hold the last such failure, and obj becomes a TResultSet with the
	 * columns InternalRowId and ErrorNo. No transaction is started here, so commits follow the
	 * connection's own mode.
	 */
	public static TBasicCmdData batchExec(TBasicCmdData cmd)
	{
		TBasicCmdData result = new TBasicCmdData();
		result.attr = 0;
		/*
		 * 第一步：连接数据库
		 */
		Connection con = null;
		try
		{
			if (cmd.cmd == 0)
			{
				con = TJDBCConn.getConnection();
			}
			else
			{
				con = TJDBCConn.getConnection(cmd.cmd == 1);
			}
		}
		catch (Exception ee)
		{
			System.out.println(ee.toString());
			result.attr = TErrorMsg.DB_TIMEOUT;
			result.str = "Connection to database (DataSource JNDI : " + TJDBCConn.getDataSourceName() + ")";
			return result;
		}
		if (con == null)
		{
			result.attr = TErrorMsg.DB_TIMEOUT;
			result.str = "Connection to database (DataSource JNDI : " + TJDBCConn.getDataSourceName() + ")";
			return result;
		}
		/*
		 * 第二步：准备执行
		 */
		String sql = cmd.str;
		// cmd.str is the SQL with placeholders; the row count of cmd.obj sets the number of
		// executions.
		TResultSetData rsd = (TResultSetData) cmd.obj;

		TResultSet rs = new TResultSet(rsd);

		PreparedStatement pst = null;
		TResultSet res = new TResultSet((TResultSetData) null);
		TFieldDef meta[] = new TFieldDef[2];

		meta[0] = new TFieldDef();
		meta[1] = new TFieldDef();
		meta[0].name = "InternalRowId";
		meta[0].type = Types.INTEGER;
		meta[1].name = "ErrorNo";
		meta[1].type = Types.INTEGER;
		res.setMeta(meta);

		// t1 and t2 bracket the row loop for the performance record below.
		long t1 = System.currentTimeMillis(); // fetched from local system
		Timestamp time1 = new Timestamp(t1);
		int r = 0;
		try
		{
			// If preparing fails, the connection is closed and DB_PARAM_MISMATCH is returned
			// before any row runs.
			pst = con.prepareStatement(sql);
		}
		catch (Exception ex)
		{
			try
			{
				TJDBCConn.closeConnection(con);
			}
			catch (Exception ex1)
			{
			}
			;
			result.attr = TErrorMsg.DB_PARAM_MISMATCH;
			result.str = "prepare statement: " + sql + "\n  " + ex.toString();
			result.obj = null;
			return result;
		}
		int rowCount = rs.getRowCount();
		for (int i = 0; i < rowCount; i++)
		{
			try
			{
				// A negative return from setParamValues marks a binding mismatch, and that row is
				// not executed.
				if ((r = TResultSet.setParamValues(pst, rsd, i)) >= 0)
				{
					r = pst.executeUpdate();
				}
				else
				{
					result.attr = TErrorMsg.DB_PARAM_MISMATCH;
					result.str = "set param: " + sql + " row " + i;
					result.obj = res;
				}
			}
			catch (SQLException ex)
			{
				System.out.println("BATCHEXEC:(" + sql + ")" + ex.toString());
				result.attr = TErrorMsg.DB_UPDATE_FAIL;
				result.str = "execute update: " + sql + "\n  " + ex.toString();
				result.obj = res;
			}
		}
		long t2 = System.currentTimeMillis();
		Timestamp time2 = new Timestamp(t2);
		// 记录批量执行耗时
		if (IS_TOTAL)
		{
			// Writes a fixed name, the start and end times, the elapsed milliseconds as an int,
			// and the row count. For example, 1500 rows in 2.3 s give timex 2300 and num 1500. A
			// failure here is only printed and leaves the batch result unchanged.
			PreparedStatement st = null;
			try
			{
				st = con.prepareStatement("insert into TReportPerform (name,time1,time2,timex,num) values( ?, ?, ?, ?, ?)");
				st.setString(1, "user1");
				st.setTimestamp(2, time1);
				st.setTimestamp(3, time2);
				st.setInt(4, (int) (t2 - t1));
				st.setInt(5, rowCount);
				st.executeUpdate();
			}
			catch (Exception ee)
			{
				System.out.println(ee.toString());
			}
			finally
			{
				try
				{
					// st is still null if prepareStatement threw, and the resulting exception from
					// close is swallowed.
					st.close();
				}
				catch (Exception ee)
				{
				}
				;
			}
		}
		try
		{
			// The finally repeats closeConnection so the connection is released even when
			// pst.close throws first.
			pst.close();
			TJDBCConn.closeConnection(con);
		}
		catch (Exception ex)
		{
			System.out.println(ex.toString());

		}
		finally
		{
			try
			{
				TJDBCConn.closeConnection(con);
			}
			catch (Exception ex1)
			{
			}
			;

		}
		return result;
	}

	/**
	 * 将jdbc的ResultSet转化成TResultSetData,供内部使用
	 */
	public static TResultSetData toTResultSet(ResultSet rs, TResultSetData rsd)
	{
		// Null input gives null, and so does any exception while reading metadata or rows, so
		// callers test for null to detect failure. A supplied rsd is cleared with TResultSet.empty
		// and refilled. The code then reads that object's colCount and meta to pick getters, so
		// its columns must match rs.
		if (rs == null)
		{
			return null;
		}

		if (rsd != null)
		{
			TResultSet.empty(rsd);
		}
		else // 为空重新获取MetaData
		{
			// A new rsd gets its column definitions from the result set metadata, with the same
			// Oracle remapping as executeQuery, except that precision and scale are read for every
			// type.
			rsd = new TResultSetData();
			try
			{
				/*
				 * 获取查询语句的元数据（结果字段类型、长度等结构描述）
				 */
				ResultSetMetaData rsmd = rs.getMetaData();
				rsd.colCount = rsmd.getColumnCount();
				rsd.meta = new TFieldDef[rsd.colCount];
				/*
				 * 将元数据转换为协议内的元数据定义
				 */
				for (int i = 0; i < rsd.colCount; i++)
				{
					rsd.meta[i] = new TFieldDef();
					rsd.meta[i].name = rsmd.getColumnName(i + 1);
					rsd.meta[i].type = rsmd.getColumnType(i + 1);
					rsd.meta[i].isNullable = (rsmd.isNullable(i + 1) == 1);

					rsd.meta[i].prec = (short) rsmd.getPrecision(i + 1);
					rsd.meta[i].scale = (short) rsmd.getScale(i + 1);
					if ("oracle".equals(TPub.databaseType))
					{
						if (rsd.meta[i].type == Types.NUMERIC
								&& rsd.meta[i].scale == 0) // 整数
						{
							if (rsd.meta[i].prec == 0)
							{
								continue;
							}
							else if (rsd.meta[i].prec <= 5) // short精度
							{
								rsd.meta[i].type = Types.SMALLINT;
							}
							else if (rsd.meta[i].prec <= 10) // int精度
							{
								rsd.meta[i].type = Types.INTEGER;
							} // 其他 bigdecimal
						}
						if (rsd.meta[i].type == Types.DATE)
						{
							rsd.meta[i].type = Types.TIMESTAMP;
						}
						if (rsd.meta[i].type == Types.ROWID)
						{
							rsd.meta[i].type = Types.VARCHAR;
						}
					}
				}
			}
			catch (SQLException e)
			{
				System.err.println(e.toString());
				return null;
			}
			catch (Exception e)
			{
				System.err.println(e.toString());
				return null;
			}
		}

		Vector v = new Vector();
		Vector vNull = new Vector();
		rsd.valueByCol = new Object[rsd.colCount];
		int j;
		try
		{
			int cnt = 0;
			// Unlike executeQuery, BLOB and CLOB columns keep the driver's Blob and Clob objects
			// rather than copied bytes or text.
			while (rs.next()) // 数据类型会影响rsd内的存储类型
			{
				Object objs[] = new Object[rsd.colCount];
				boolean nulls[] = new boolean[rsd.colCount]; // 基本类型的取值遇NULL得0/false，由wasNull记下
				TFieldDef fd;
				for (j = 1; j < rsd.colCount + 1; j++)
				{
					fd = rsd.meta[j - 1];
					if (fd.type == Types.INTEGER)
					{
						objs[j - 1] = new Integer(rs.getInt(j));
					}
					else if (fd.type == Types.SMALLINT)
					{
						objs[j - 1] = new Short(rs.getShort(j));
					}
					else if (fd.type == Types.TINYINT)
					{
						objs[j - 1] = new Byte(rs.getByte(j));
					}
					else if (fd.type == Types.VARCHAR)
					{
						objs[j - 1] = rs.getString(j);
					}
					else if (fd.type == Types.CHAR)
					{
						String s = rs.getString(j);
						objs[j - 1] = s == null ? null : s.trim();
					}
					else if (fd.type == Types.DOUBLE)
					{
						objs[j - 1] = new Double(rs.getDouble(j));
					}
					else if (fd.type == Types.FLOAT)
					{
						objs[j - 1] = new Float(rs.getFloat(j));
					}
					else if (fd.type == Types.DECIMAL
							|| fd.type == Types.NUMERIC)
					{
						objs[j - 1] = rs.getBigDecimal(j);
					}
					else if (fd.type == Types.DATE)
					{
						objs[j - 1] = rs.getDate(j);
					}
					else if (fd.type == Types.TIME)
					{
						objs[j - 1] = rs.getTime(j);
					}
					else if (fd.type == Types.TIMESTAMP)
					{
						objs[j - 1] = rs.getTimestamp(j);
					}
					else if (fd.type == Types.BINARY
							|| fd.type == Types.VARBINARY)
					{
						objs[j - 1] = rs.getBytes(j);
					}
					else if (fd.type == Types.JAVA_OBJECT)
					{
						objs[j - 1] = rs.getObject(j);
					}
					else if (fd.type == Types.BIGINT)
					{
						objs[j - 1] = new Long(rs.getLong(j));
					}
					else if (fd.type == Types.BIT)
					{
						objs[j - 1] = new Boolean(rs.getBoolean(j));
					}
					else if (fd.type == Types.BLOB)
					{
						objs[j - 1] = rs.getBlob(j);
					}
					else if (fd.type == Types.CLOB)
					{
						objs[j - 1] = rs.getClob(j);
					}
					else
					{
						objs[j - 1] = rs.getObject(j);
					}
					nulls[j - 1] = rs.wasNull();
				}
				v.add(objs);
				vNull.add(nulls);
				cnt++;
			}
			// Same null bitmap as in executeQuery: (colCount+7)/8 bytes per row.
			rsd.isNull = new byte[cnt * ((rsd.colCount + 7) / 8)];
			rsd.rowCount = cnt;
			for (int jj = 0; jj < cnt; jj++)
				for (int i = 0; i < rsd.colCount; i++)
					if (((boolean[]) vNull.elementAt(jj))[i])
						TResultSet.setNull(rsd, jj, i);
			// 按列存放数据
			for (int i = 0; i < rsd.colCount; i++)
			{
				// Pivots into typed column arrays as in executeQuery; BLOB and CLOB columns become
				// Blob[] and Clob[].
				TFieldDef fd = rsd.meta[i];
				if (fd.type == Types.INTEGER)
				{
					int[] intValues = new int[rsd.rowCount];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						intValues[jj] = (Integer) ((Object[]) v.elementAt(jj))[i];
					}
					rsd.valueByCol[i] = intValues;
				}
				else if (fd.type == Types.SMALLINT)
				{
					short shortValues[] = new short[rsd.rowCount];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						shortValues[jj] = (Short) ((Object[]) v.elementAt(jj))[i];
					}
					rsd.valueByCol[i] = shortValues;
				}
				else if (fd.type == Types.TINYINT)
				{
					byte byteValues[] = new byte[rsd.rowCount];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						byteValues[jj] = (Byte) ((Object[]) v.elementAt(jj))[i];
					}
					rsd.valueByCol[i] = byteValues;
				}
				else if (fd.type == Types.VARCHAR
						|| fd.type == Types.CHAR)
				{
					String stringValues[] = new String[rsd.rowCount];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						stringValues[jj] = (String) ((Object[]) v.elementAt(jj))[i];
					}
					rsd.valueByCol[i] = stringValues;
				}
				else if (fd.type == Types.DOUBLE)
				{
					double doubleValues[] = new double[rsd.rowCount];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						doubleValues[jj] = (Double) ((Object[]) v.elementAt(jj))[i];
					}
					rsd.valueByCol[i] = doubleValues;
				}
				else if (fd.type == Types.FLOAT)
				{
					float floatValues[] = new float[rsd.rowCount];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						floatValues[jj] = ((Float) ((Object[]) v.elementAt(jj))[i]).floatValue();
					}
					rsd.valueByCol[i] = floatValues;
				}
				else if (fd.type == Types.DECIMAL
						|| fd.type == Types.NUMERIC)
				{
					BigDecimal bigDecimalValues[] = new BigDecimal[rsd.rowCount];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						bigDecimalValues[jj] = (BigDecimal) ((Object[]) v.elementAt(jj))[i];
					}
					rsd.valueByCol[i] = bigDecimalValues;
				}
				else if (fd.type == Types.DATE)
				{
					Date dateValues[] = new Date[rsd.rowCount];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						dateValues[jj] = (Date) ((Object[]) v.elementAt(jj))[i];
					}
					rsd.valueByCol[i] = dateValues;
				}
				else if (fd.type == Types.TIME)
				{
					Time timeValues[] = new Time[rsd.rowCount];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						timeValues[jj] = (Time) ((Object[]) v.elementAt(jj))[i];
					}
					rsd.valueByCol[i] = timeValues;
				}
				else if (fd.type == Types.TIMESTAMP)
				{
					Timestamp timestampValues[] = new Timestamp[rsd.rowCount];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						timestampValues[jj] = (Timestamp) ((Object[]) v.elementAt(jj))[i];
					}
					rsd.valueByCol[i] = timestampValues;
				}
				else if (fd.type == Types.BINARY || fd.type == Types.VARBINARY)
				{
					byte bytesValues[][] = new byte[rsd.rowCount][fd.prec];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						bytesValues[jj] = (byte []) ((Object[]) v.elementAt(jj))[i];
					}
					rsd.valueByCol[i] = bytesValues;
				}
				else if (fd.type == Types.JAVA_OBJECT)
				{
					Object objectValues[] = new Object[rsd.rowCount];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						objectValues[jj] = ((Object[]) v.elementAt(jj))[i];
					}
					rsd.valueByCol[i] = objectValues;
				}
				else if (fd.type == Types.BIGINT)
				{
					long longValues[] = new long[rsd.rowCount];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						longValues[jj] = ((Long) ((Object[]) v.elementAt(jj))[i]).longValue();
					}
					rsd.valueByCol[i] = longValues;
				}
				else if (fd.type == Types.BIT)
				{
					boolean booleanValues[] = new boolean[rsd.rowCount];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						booleanValues[jj] = (Boolean) ((Object[]) v.elementAt(jj))[i];
					}
					rsd.valueByCol[i] = booleanValues;
				}
				else if (fd.type == Types.BLOB)
				{
					Blob blobValues[] = new Blob[rsd.rowCount];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						blobValues[jj] = (Blob) ((Object[]) v.elementAt(jj))[i];
					}
					rsd.valueByCol[i] = blobValues;
				}
				else if (fd.type == Types.CLOB)
				{
					Clob clobValues[] = new Clob[rsd.rowCount];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						clobValues[jj] = (Clob) ((Object[]) v.elementAt(jj))[i];
					}
					rsd.valueByCol[i] = clobValues;
				}
				else
				{
					int intValues[] = new int[rsd.rowCount];
					for (int jj = 0; jj < rsd.rowCount; jj++)
					{
						intValues[jj] = 0;
					}
					rsd.valueByCol[i] = intValues;
				}
			}
		}
		catch (SQLException e)
		{
			System.err.println(e.toString());
			return null;
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
			return null;
		}
		v.clear();
		v = null;
		return rsd;
	}

	/**
	 * 从数据单表中读取字段值
	 */
	public static Object getTableItem(Connection con, String sql,
			TSQLParamData[] spds, String item)
	{
		// Runs sql, plain or with spds bound to placeholders 1..n, and returns the value of column
		// item in the first row, looked up by label. No rows and a SQLException both give null, so
		// callers cannot tell them apart. The caller owns con; only the result set and statements
		// are closed here.
		Statement st = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try
		{
			if (spds == null)
			{
				st = con.createStatement();
				rs = st.executeQuery(sql);
			}
			else
			{
				pst = con.prepareStatement(sql);
				for (int i = 0; i < spds.length; i++)
				{
					TResultSet.setParamValue(pst, i + 1, spds[i]);
				}
				rs = pst.executeQuery();
			}
			if (rs.next())
			{
				return rs.getObject(item);
			}
			return null;
		}
		catch (SQLException e)
		{
			System.out.println(e.toString());
			return null;
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
				}
			}
			catch (Exception e1)
			{
			}
			try
			{
				if (st != null)
				{
					st.close();
				}
			}
			catch (Exception e1)
			{
			}
			try
			{
				if (pst != null)
				{
					pst.close();
				}
			}
			catch (Exception e1)
			{
			}
		}
	}

	/**
	 * Same conversion as the other toTResultSet, always with fresh metadata. With isFromFirst
	 * true, the cursor is advanced first and an empty result gives rowCount 0. With false, the row
	 * the caller already positioned on is taken as the first, then the rest follow. valueByCol is
	 * filled only when there is at least one row, so an empty result leaves its slots null.
	 */
	public static TResultSetData toTResultSet(ResultSet rs, boolean isFromFirst)
	{
		if (rs == null)
		{
			return null;
		}
		TResultSetData rsd = new TResultSetData();
		try
		{
			/*
			 * 获取查询语句的元数据（结果字段类型、长度等结构描述）
			 */
			ResultSetMetaData rsmd = rs.getMetaData();
			rsd.colCount = rsmd.getColumnCount();
			rsd.meta = new TFieldDef[rsd.colCount];
			/*
			 * 将元数据转换为协议内的元数据定义
			 */
			for (int i = 0; i < rsd.colCount; i++)
			{
				rsd.meta[i] = new TFieldDef();
				rsd.meta[i].name = rsmd.getColumnName(i + 1);
				rsd.meta[i].type = rsmd.getColumnType(i + 1);
				rsd.meta[i].isNullable = (rsmd.isNullable(i + 1) == 1);

				rsd.meta[i].prec = (short) rsmd.getPrecision(i + 1);
				rsd.meta[i].scale = (short) rsmd.getScale(i + 1);
				if ("oracle".equals(TPub.databaseType))
				{
					if (rsd.meta[i].type == Types.NUMERIC
							&& rsd.meta[i].scale == 0) // 整数
					{
						if (rsd.meta[i].prec == 0)
						{
							continue;
						}
						else if (rsd.meta[i].prec <= 5) // short精度
						{
							rsd.meta[i].type = Types.SMALLINT;
						}
						else if (rsd.meta[i].prec <= 10) // int精度
						{
							rsd.meta[i].type = Types.INTEGER;
						} // 其他 bigdecimal
					}
					if (rsd.meta[i].type == Types.DATE)
					{
						rsd.meta[i].type = Types.TIMESTAMP;
					}
					if (rsd.meta[i].type == Types.ROWID)
					{
						rsd.meta[i].type = Types.VARCHAR;
					}
				}
			}
		}
		catch (SQLException e)
		{
			System.err.println(e.toString());
			return null;
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
			return null;
		}
		/*
		 * 从查询结果读入数据
		 */

		Vector v = new Vector();
		Vector vNull = new Vector();
		rsd.valueByCol = new Object[rsd.colCount];
		int j;
		try
		{

			int cnt = 0;
			boolean isEmpty = false;
			if (isFromFirst)
			{
				isEmpty = !rs.next();
			}
			if (!isEmpty)
			{
				do
				{
					Object objs[] = new Object[rsd.colCount];
					boolean nulls[] = new boolean[rsd.colCount]; // 基本类型的取值遇NULL得0/false，由wasNull记下
					TFieldDef fd;
					for (j = 1; j < rsd.colCount + 1; j++) // 列号从1开始
					{
						fd = rsd.meta[j - 1];
						if (fd.type == Types.INTEGER)
						{
							objs[j - 1] = new Integer(rs.getInt(j));
						}
						else if (fd.type == Types.SMALLINT)
						{
							objs[j - 1] = new Short(rs.getShort(j));
						}
						else if (fd.type == Types.TINYINT)
						{
							objs[j - 1] = new Byte(rs.getByte(j));
						}
						else if (fd.type == Types.VARCHAR)
						{
							objs[j - 1] = rs.getString(j);
						}
						else if (fd.type == Types.CHAR)
						{
							String s = rs.getString(j);
							objs[j - 1] = s == null ? null : s.trim();

						}
						else if (fd.type == Types.DOUBLE)
						{
							objs[j - 1] = new Double(rs.getDouble(j));
						}
						else if (fd.type == Types.FLOAT)
						{
							objs[j - 1] = new Float(rs.getFloat(j));
						}
						else if (fd.type == Types.DECIMAL
								|| fd.type == Types.NUMERIC)
						{
							objs[j - 1] = rs.getBigDecimal(j);
						}
						else if (fd.type == Types.DATE)
						{
							objs[j - 1] = rs.getDate(j);
						}
						else if (fd.type == Types.TIME)
						{
							objs[j - 1] = rs.getTime(j);
						}
						else if (fd.type == Types.TIMESTAMP)
						{
							objs[j - 1] = rs.getTimestamp(j);
						}
						else if (fd.type == Types.BINARY
								|| fd.type == Types.VARBINARY)
						{
							objs[j - 1] = rs.getBytes(j);
						}
						else if (fd.type == Types.JAVA_OBJECT)
						{
							objs[j - 1] = rs.getObject(j);
						}
						else if (fd.type == Types.BIGINT)
						{
							objs[j - 1] = new Long(rs.getLong(j));
						}
						else if (fd.type == Types.BIT)
						{
							objs[j - 1] = new Boolean(rs.getBoolean(j));
						}
						else if (fd.type == Types.BLOB)
						{
							objs[j - 1] = rs.getBlob(j);

						}
						else if (fd.type == Types.CLOB)
						{
							objs[j - 1] = rs.getClob(j);

						}
						else
						{
							objs[j - 1] = rs.getObject(j);
						}
						nulls[j - 1] = rs.wasNull();
					}
					v.add(objs);
					vNull.add(nulls);
					cnt++;
				}
				while (rs.next());
			}
			// With cnt 0 the bitmap has length 0.
			rsd.isNull = new byte[cnt * ((rsd.colCount + 7) / 8)];
			rsd.rowCount = cnt;
			for (int jj = 0; jj < cnt; jj++)
				for (int i = 0; i < rsd.colCount; i++)
					if (((boolean[]) vNull.elementAt(jj))[i])
						TResultSet.setNull(rsd, jj, i);
			// 按列存放数据
			if (rsd.rowCount > 0)
			{
				for (int i = 0; i < rsd.colCount; i++)
				{
					TFieldDef fd = rsd.meta[i];
					if (fd.type == Types.INTEGER)
					{
						int[] intValues = new int[rsd.rowCount];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							intValues[jj] = (Integer) ((Object[]) v.elementAt(jj))[i];
						}
						rsd.valueByCol[i] = intValues;
					}
					else if (fd.type == Types.SMALLINT)
					{
						short shortValues[] = new short[rsd.rowCount];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							shortValues[jj] = (Short) ((Object[]) v.elementAt(jj))[i];
						}
						rsd.valueByCol[i] = shortValues;
					}
					else if (fd.type == Types.TINYINT)
					{
						byte byteValues[] = new byte[rsd.rowCount];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							byteValues[jj] = (Byte) ((Object[]) v.elementAt(jj))[i];
						}
						rsd.valueByCol[i] = byteValues;
					}
					else if (fd.type == Types.VARCHAR
							|| fd.type == Types.CHAR)
					{
						String stringValues[] = new String[rsd.rowCount];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							stringValues[jj] = (String) ((Object[]) v.elementAt(jj))[i];
						}
						rsd.valueByCol[i] = stringValues;
					}
					else if (fd.type == Types.DOUBLE)
					{
						double doubleValues[] = new double[rsd.rowCount];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							doubleValues[jj] = (Double) ((Object[]) v.elementAt(jj))[i];
						}
						rsd.valueByCol[i] = doubleValues;
					}
					else if (fd.type == Types.FLOAT)
					{
						float floatValues[] = new float[rsd.rowCount];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							floatValues[jj] = ((Float) ((Object[]) v.elementAt(jj))[i]).floatValue();
						}
						rsd.valueByCol[i] = floatValues;
					}
					else if (fd.type == Types.DECIMAL
							|| fd.type == Types.NUMERIC)
					{
						BigDecimal bigDecimalValues[] = new BigDecimal[rsd.rowCount];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							bigDecimalValues[jj] = (BigDecimal) ((Object[]) v.elementAt(jj))[i];
						}
						rsd.valueByCol[i] = bigDecimalValues;
					}
					else if (fd.type == Types.DATE)
					{
						Date dateValues[] = new Date[rsd.rowCount];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							dateValues[jj] = (Date) ((Object[]) v.elementAt(jj))[i];
						}
						rsd.valueByCol[i] = dateValues;
					}
					else if (fd.type == Types.TIME)
					{
						Time timeValues[] = new Time[rsd.rowCount];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							timeValues[jj] = (Time) ((Object[]) v.elementAt(jj))[i];
						}
						rsd.valueByCol[i] = timeValues;
					}
					else if (fd.type == Types.TIMESTAMP)
					{
						Timestamp timestampValues[] = new Timestamp[rsd.rowCount];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							timestampValues[jj] = (Timestamp) ((Object[]) v.elementAt(jj))[i];
						}
						rsd.valueByCol[i] = timestampValues;
					}
					else if (fd.type == Types.BINARY || fd.type == Types.VARBINARY)
					{
						byte bytesValues[][] = new byte[rsd.rowCount][fd.prec];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							bytesValues[jj] = (byte []) ((Object[]) v.elementAt(jj))[i];
						}
						rsd.valueByCol[i] = bytesValues;
					}
					else if (fd.type == Types.JAVA_OBJECT)
					{
						Object objectValues[] = new Object[rsd.rowCount];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							objectValues[jj] = ((Object[]) v.elementAt(jj))[i];
						}
						rsd.valueByCol[i] = objectValues;
					}
					else if (fd.type == Types.BIGINT)
					{
						long longValues[] = new long[rsd.rowCount];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							longValues[jj] = ((Long) ((Object[]) v.elementAt(jj))[i]).longValue();
						}
						rsd.valueByCol[i] = longValues;
					}
					else if (fd.type == Types.BIT)
					{
						boolean booleanValues[] = new boolean[rsd.rowCount];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							booleanValues[jj] = (Boolean) ((Object[]) v.elementAt(jj))[i];
						}
						rsd.valueByCol[i] = booleanValues;
					}
					else if (fd.type == Types.BLOB)
					{
						Blob blobValues[] = new Blob[rsd.rowCount];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							blobValues[jj] = (Blob) ((Object[]) v.elementAt(jj))[i];
						}
						rsd.valueByCol[i] = blobValues;
					}
					else if (fd.type == Types.CLOB)
					{
						Clob clobValues[] = new Clob[rsd.rowCount];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							clobValues[jj] = (Clob) ((Object[]) v.elementAt(jj))[i];
						}
						rsd.valueByCol[i] = clobValues;
					}
					else
					{
						int intValues[] = new int[rsd.rowCount];
						for (int jj = 0; jj < rsd.rowCount; jj++)
						{
							intValues[jj] = 0;
						}
						rsd.valueByCol[i] = intValues;
					}
				}
			}
		}
		catch (SQLException e)
		{
			System.err.println(e.toString());
			return null;
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
			return null;
		}
		v.clear();
		v = null;
		return rsd;
	}

	/**
	 * Runs each query in sqls on one connection, opened on the first iteration, with spds[k] as
	 * its parameters or null for plain SQL; spds must be at least as long as sqls. A failing query
	 * is recorded and does not stop the others. With no failure, the ack carries one
	 * TResultSetData per query, null where there was no result set. Otherwise it carries the table
	 * of per-query entries, including the successful ones.
	 */
	public static TAck execMultiQuery(String[] sqls, TSQLParamData[][] spds, String sid)
			throws TSQLException
	{
		/*
		 * 第一步：数据库连接
		 */
		Connection con = null;
		Statement st = null;
		PreparedStatement pst = null;
		TAck ack = null;
		Vector res = new Vector();
		// rsds[k] corresponds to sqls[k], index for index.
		TResultSetData[] rsds = new TResultSetData[sqls.length];

		String sql;
		TSQLParamData[] spd = null;

		ResultSet rs = null;
		// i is the parameter loop index and goes into each table entry; for a plain query it keeps
		// the value left by an earlier parameterised one, or -1.
		int i = -1, k;
		int err = 0;
		try
		{
			for (k = 0; k < sqls.length; k++)
			{
				sql = sqls[k];
				spd = spds[k];

				if (con == null)
				{
					con = TJDBCConn.getConnection();
					if (con == null)
					{
						return new TAck(TErrorMsg.DB_TIMEOUT, "MultiQuery: Connect to db fail(JNDI=" + TJDBCConn.getDataSourceName() + ")");
					}
				}

				try
				{
					if (spd == null)
					{
						// One Statement is reused for all plain queries; the previous ResultSet
						// has already been copied by toTResultSet, so JDBC closing it on
						// re-execution loses nothing.
						if (st == null)
							st = con.createStatement();
						rs = st.executeQuery(sql);
					}
					else
					{
						// A parameterised query gets a new PreparedStatement each time, so the
						// previous one is closed first.
						if (pst != null)
							pst.close();
						pst = con.prepareStatement(sql);
						for (i = 0; i < spd.length; i++)
						{
							TResultSet.setParamValue(pst, i + 1, spd[i]);
						}
						rs = pst.executeQuery();
					}
					if (rs != null)
					{
						// A null conversion result is turned into an exception so it lands in the
						// catch below as DB_OBJ_NOT_EXIST.
						rsds[k] = toTResultSet(rs, true);
						if (rsds[k] == null)
							throw new SQLException("MultiQuery: read result fail");
					}
					else
					{
						rsds[k] = null;
					}

					// Success entries carry code 0 with the same query index k and parameter index
					// i.
					res.addElement(new TErrorAckTable(0, k, i, null));
				}
				catch (Exception ex)
				{
					res.addElement(new TErrorAckTable(TErrorMsg.DB_OBJ_NOT_EXIST, k, i, ex.toString()));
					rsds[k] = null;
					err = -1;
				}// 一条语句失败不影响查询
			}
		}
		catch (Exception ex)
		{
			// Only failures outside the per-query try, such as an exception while getting the
			// connection, end the whole call with OTHER_ERROR.
			return new TAck(TErrorMsg.OTHER_ERROR, "MultiQuery: fatal error " + ex.toString());
		}
		finally
		{
			try
			{
				if (st != null)
					st.close();
			}
			catch (Exception ex1)
			{
			}
			;
			try
			{
				if (pst != null)
					pst.close();
			}
			catch (Exception ex1)
			{
			}
			;
			try
			{
				if (con != null)
					TJDBCConn.closeConnection(con);
			}
			catch (Exception ex1)
			{
			}
			;
		}
		// err is -1 if any single query failed; the result sets are then not returned, only the
		// entry table.
		if (err == 0)
		{
			ack = new TAck(0, null, rsds);
		}
		else
		{
			TErrorAckTable[] et = new TErrorAckTable[res.size()];
			for (i = 0; i < res.size(); i++)
			{
				et[i] = (TErrorAckTable) res.elementAt(i);
			}
			ack = new TAck(TErrorMsg.DB_MULTIERROR, "MultiQuery: error", et);
		}
		return ack;
	}

	/** 将多条更新语句合并执行 (包括insert或update)
	 * @param sqls
	 * @param spds
	 * @param isUseTransaction bit0 启用事务, bit1 无记录被更新时视为失败
	 * @param sid
	 * @return
	 * @throws TSQLException
	 */
	public static TAck execMultiUpdate(String[] sqls, TSQLParamData[][] spds, int isUseTransaction, String sid)
			throws TSQLException
	{
		/*
		 * 第一步：数据库连接
		 */
		Connection con = null;
		// Runs each update in sqls on one connection. Bit 0 of isUseTransaction wraps them in one
		// transaction; bit 1 makes a statement that changes no rows count as a failure. For
		// example, value 3 with the second of three updates touching no row rolls all three back.
		// Value 1 in the same case commits and returns code 0 with a DB_UPDATE_NONE entry. Without
		// bit 0, auto-commit is on, so each statement is kept as soon as it runs.
		Statement st = null;
		PreparedStatement pst = null;
		TAck ack = null;
		Vector res = new Vector();

		int r;
		String sql;
		TSQLParamData[] spd = null;

		int i = -1, k;
		int err = 0;
		try
		{
			for (k = 0; k < sqls.length; k++)
			{
				sql = sqls[k];
				spd = spds[k];

				if (con == null)
				{
					con = TJDBCConn.getConnection();
					if (con == null)
					{
						return new TAck(TErrorMsg.DB_TIMEOUT, "MultiUpdate: Connect to db fail(JNDI=" + TJDBCConn.getDataSourceName() + ")");
					}
					// Commit mode is set once, when the connection is first taken, and applies to
					// every statement in sqls.
					if ((isUseTransaction & 1) == 1)
						con.setAutoCommit(false);
					else
						con.setAutoCommit(true);
				}

				try
				{
					if (spd == null)
					{
						if (st == null)
							st = con.createStatement();
						r = st.executeUpdate(sql);
					}
					else
					{
						if (pst != null)
							pst.close();
						pst = con.prepareStatement(sql);
						for (i = 0; i < spd.length; i++)
						{
							TResultSet.setParamValue(pst, i + 1, spd[i]);
						}
						r = pst.executeUpdate();
					}
					// A statement that changes no rows is always listed, but it fails the batch
					// only when bit 1 is set.
					if (r <= 0)
					{
						res.addElement(new TErrorAckTable(TErrorMsg.DB_UPDATE_NONE, k, 0, "没有记录被更新"));
						if ((isUseTransaction & 2) == 2)
							err = -1;
					}
				}
				catch (Exception ex)
				{
					// An exception fails the batch regardless of bit 1, and the loop goes on with
					// the next statement; with bit 0, the rollback below still undoes the earlier
					// ones.
					res.addElement(new TErrorAckTable(TErrorMsg.DB_OBJ_NOT_EXIST, k, i, ex.toString()));
					err = -1;
				}
			}
			// Commit or rollback happens only after all statements have run.
			if ((isUseTransaction & 1) == 1)
			{
				if (err == 0)
					con.commit();
				else
					con.rollback();
			}
		}
		catch (Exception ex)
		{
			// A fatal error outside the per-statement try rolls back when a transaction was open.
			if ((isUseTransaction & 1) == 1)
			{
				try
				{
					if (con != null)
						con.rollback();
				}
				catch (Exception ex1)
				{
				}
				;
			}
			return new TAck(TErrorMsg.OTHER_ERROR, "MultiUpdate: fatal error " + ex.toString());
		}
		finally
		{
			try
			{
				if (st != null)
					st.close();
			}
			catch (Exception ex1)
			{
			}
			;
			try
			{
				if (pst != null)
					pst.close();
			}
			catch (Exception ex1)
			{
			}
			;
			try
			{
				if (con != null)
					TJDBCConn.closeConnection(con);
			}
			catch (Exception ex1)
			{
			}
			;
		}
		if (res.isEmpty())
		{ // 全成功
			ack = new TAck(0, null, null);
		}
		else
		{
			TErrorAckTable[] et = new TErrorAckTable[res.size()];
			for (i = 0; i < res.size(); i++)
			{
				et[i] = (TErrorAckTable) res.elementAt(i);
			}
			if (err != 0)
			{
				ack = new TAck(TErrorMsg.DB_MULTIERROR, "MultiUpdate: 更新失败", et);
			}
			else
			{
				ack = new TAck(0, "MultiUpdate: 更新成功", et);
			}

		}
		return ack;
	}

	// 存储信息
	public static TAck execSaveChanges(TResultSetData[] rsds, String[] sqls, String[][] edRowAndParamNames, String sid)
			throws TSQLException
	{
		/*
		 * 第一步：数据库连接
		 */
		Connection con = null;
		// Saves the edited rows of each TResultSetData by running sqls[k] once per row, binding
		// the columns named in edRowAndParamNames[k] in order. Sets are processed from the last
		// index to the first. A statement starting with '{' is prepared as a callable whose first
		// parameter is an INTEGER return value, so the named columns bind from position 2. Each
		// row must affect exactly one row, or for a call return 1; otherwise a DB_CONCURRENT entry
		// is recorded.
		PreparedStatement pst = null;
		TAck ack = null;
		// acks has three slots and the summary below reads all three, so the method expects rsds,
		// sqls and edRowAndParamNames to have three entries each.
		TAck[] acks = new TAck[3]; // 3 ack
		Vector res = new Vector();
		int r;

		TResultSetData rsd = null;
		String sql;
		String[] paramNames = null;
		TResultSet rs = null;

		// Either 0 or 1; it is added to every parameter position when a callable with a return
		// value is used.
		int isStoreProcedure = 0;

		int i, j = -1, k;

		try
		{
			for (k = rsds.length - 1; k >= 0; k--)
			{
				rsd = rsds[k];
				sql = sqls[k];
				paramNames = edRowAndParamNames[k];

				rs = new TResultSet(rsd);
				// res collects the errors of the current set only and is cleared for each k.
				res.clear();
				isStoreProcedure = 0;

				if (con == null)
				{
					con = TJDBCConn.getConnection();
					if (con == null)
					{
						return new TAck(TErrorMsg.DB_TIMEOUT, "SaveChanges: Connect to db fail(JNDI=" + TJDBCConn.getDataSourceName() + ")");
					}
				}

				// No statement is prepared for a set with no rows, and its row loop does not run,
				// so that set is acknowledged as a success.
				if (rs.getRowCount() > 0)
				{
					try
					{
						if (pst != null)
							pst.close();
						if (sql.trim().charAt(0) == '{')
						{
							pst = con.prepareCall(sql);
							((CallableStatement) pst).registerOutParameter(1, Types.INTEGER);
							isStoreProcedure = 1;

						}
						else
						{
							if (pst != null)
								pst.close();
							pst = con.prepareStatement(sql);
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						return new TAck(TErrorMsg.DB_OBJ_NOT_EXIST, "SaveChanges: " + ex.toString());
					}
				}
				for (i = 0; i < rs.getRowCount(); i++)
				{
					int col, r1, err = 0;

					for (j = 0; j < paramNames.length; j++)
					{
						// Column names are resolved to indexes for each row; setParamValue takes
						// the value at row i, column col, using the column's type from meta.
						col = rs.indexOfColumn(paramNames[j]);
						if (col < 0)
						{
							res.addElement(new TAck(TErrorMsg.DB_OBJ_NOT_EXIST, "SaveChanges: column name " + paramNames[j] + " not exist in IntColDef."));
							err = -1;
							break;
						}
						r1 = TResultSet.setParamValue(pst, j + 1 + isStoreProcedure, rsd.meta[col].type, rsd, i, col);

						if (r1 < 0)
						{
							res.addElement(new TErrorAckTable(TErrorMsg.DB_PARAM_MISMATCH, i, j, "SaveChanges: " + paramNames[j]));
							err = -1;
							break;
						}
					}
					if (err >= 0)
					{
						try
						{
							r = pst.executeUpdate();
							if (isStoreProcedure == 1)
							{
								r = ((CallableStatement) pst).getInt(1);
							}
							// r is the update count, or for a call the INTEGER the procedure
							// returned.
							if (r != 1)
							{
								res.addElement(new TErrorAckTable(TErrorMsg.DB_CONCURRENT, i, j, "SaveChanges: " + sql));
							}
						}
						catch (SQLException ex)
						{
							ex.printStackTrace();
							res.addElement(new TErrorAckTable(TErrorMsg.DB_UPDATE_FAIL, i, j, "SaveChanges: " + sql));
						}
					}

				}
				// Each set gets its own ack: code 0 when its rows all saved, otherwise
				// DB_MULTIERROR with that set's entries.
				if (res.isEmpty())
				{
					acks[k] = new TAck(0, null);
				}

				else
				{
					TErrorAckTable[] et = new TErrorAckTable[res.size()];
					for (i = 0; i < res.size(); i++)
					{
						et[i] = (TErrorAckTable) res.elementAt(i);
					}
					acks[k] = new TAck(TErrorMsg.DB_MULTIERROR, "SaveChanges: save error", et);
				}

			} // end of main for

			ack = null;
			r = 0;
			String msg = "";
			// r ends as the errcode of the highest-index failing set, and msg joins the messages
			// of all failing sets. For example, if only acks[1] fails, r is acks[1].errcode. On
			// failure, the three per-set acks go back in obj.
			for (i = 0; i < 3; i++)
			{
				if (acks[i].errcode < 0)
				{
					r = acks[i].errcode;
					msg += acks[i].errmsg + "\n";
				}
			}
			if (r < 0)
			{ // 返回 TAck[3]
				ack = new TAck(r, msg);
				ack.obj = acks;
			}
			else
			{
				ack = new TAck();
			}

		}
		catch (Exception ex)
		{
			return new TAck(TErrorMsg.OTHER_ERROR, "SaveChanges: fatal error " + ex.toString());
		}
		finally
		{
			try
			{
				if (pst != null)
					pst.close();
			}
			catch (Exception ex1)
			{
			}
			;
			try
			{
				if (con != null)
					TJDBCConn.closeConnection(con);
			}
			catch (Exception ex1)
			{
			}
			;
		}
		return ack;
	}

	/**
	 * 将一个客户端非连接集批量提交。
	 */
	public static TAck execBatchUpdates(TResultSetData rsd, int updtype, String func, String list,
			String sid)
	{

		// Calls the stored function func once per row of rsd. The return value is registered as
		// parameter 1, and the row's columns are bound from position 2 in meta order. When list is
		// null, the placeholder list is one '?' per column; for example, three columns and func
		// "f" give "{?=call f (?,?,?)}". A caller-supplied list is used as is and must match the
		// number of columns bound below. Row failures are collected and the loop continues.
		TResultSet rs = new TResultSet(rsd);

		String sql = "{?=call " + func + " (";
		if (list == null)
		{
			list = "";
			for (int i = 0; i < rsd.meta.length; i++)
			{
				if (i == 0)
				{
					list = list + "?";
				}
				else
				{
					list = list + ",?";
				}
			}
		}
		sql += list + ")}";
		System.out.println(sql);
		Connection con = null;
		CallableStatement pst = null;
		try
		{
			con = TJDBCConn.getConnection();
			if (con == null)
			{
				return new TAck(TErrorMsg.DB_TIMEOUT, "execBatchUpdates",
						"Connection to database (DataSource JNDI : " + TJDBCConn.getDataSourceName() + ")");
			}
			Vector res = new Vector();
			TAck ack = null;
			TErrorAckTable et = null;

			int r = 0;
			int err = 0;
			try
			{
				pst = con.prepareCall(sql);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				try
				{
					TJDBCConn.closeConnection(con);
				}
				catch (Exception ex1)
				{
				}
				;
				return new TAck(TErrorMsg.DB_PARAM_MISMATCH, "Fatal",
						"LDAServerApp/executeCmd/prepare",
						ex.toString());
			}
			int rowCount = rs.getRowCount();
			for (int i = 0; i < rowCount; i++)
			{
				// k is reset for each row, so the return value is always at position 1 and column
				// j at position j+2.
				int k = 1;
				err = 0;
				try
				{
					pst.registerOutParameter(k++, Types.INTEGER);
					for (int j = 0; j < rsd.meta.length; j++)
					{
						// The first column that fails to bind ends that row with one
						// DB_PARAM_MISMATCH entry, and the row is not executed.
						if ((r = TResultSet.setParamValue(pst, k, rsd.meta[j].type, rsd,
								i, j)) < 0)
						{
							err = TErrorMsg.DB_PARAM_MISMATCH;
							et = new TErrorAckTable(
									err,
									i,
									j,
									"Fatal: LDAServerApp/executeCmd/setparam(" + i
											+ "," + j + ")"
									);
							res.addElement(et); // 记录第一个错误
							break; // 不必继续
						}
						k++;
					}
					if (err >= 0)
					{
						pst.executeUpdate();
						// r gets the function's return value; success is judged only by whether an
						// exception occurred.
						r = pst.getInt(1);
					}
				}
				catch (SQLException ex)
				{
					err = TErrorMsg.DB_UPDATE_FAIL;
					et = new TErrorAckTable(
							err,
							i, -1,
							"Fatal: LDAServerApp/executeCmd " + ex.toString()
							);
					res.addElement(et);
				}
			} // for
			if (res.isEmpty())
			{
				return new TAck(); // ack=0
			}
			else
			{
				// On failure, obj holds the TErrorAckTable entries as an Object[].
				ack = new TAck(-1, "更新失败");
				ack.obj = res.toArray();
				return ack;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return new TAck(TErrorMsg.INTERNAL_ERROR, "Fatal",
					"LDAServerApp/executeCmd",
					ex.toString());
		}
		finally
		{
			try
			{
				if (pst != null)
					pst.close();
			}
			catch (Exception ex1)
			{
			}
			;
			try
			{
				TJDBCConn.closeConnection(con);
			}
			catch (Exception ex1)
			{
			}
			;
		}
	}

	/**
	 * Convenience form that lets the overload open and close its own connection.
	 */
	public static TAck execStoreProcedure(String sql, TSQLParamData[] spds, int rettype,
			String sid)
	{
		return execStoreProcedure(null, sql, spds, rettype, sid);
	}

	/**
	 * Calls one stored procedure or function whose first parameter is an out value of JDBC type
	 * rettype; spds bind from position 2. Auto-commit is switched off, the call is committed on
	 * success and rolled back on a SQLException. A caller-supplied con1 stays open in the finally;
	 * otherwise the method opens and closes its own connection.
	 */
	public static TAck execStoreProcedure(Connection con1, String sql, TSQLParamData[] spds,
			int rettype, String sid)
	{
		/*
		 * 第一步：数据库连接
		 */
		Connection con = null;
		CallableStatement pst = null;
		TAck ack = null;
		try
		{
			if (con1 == null)
			{
				con = TJDBCConn.getConnection();
				if (con == null)
				{
					return new TAck(TErrorMsg.DB_TIMEOUT, "execStoreProcedure",
							"Connection to database (DataSource JNDI : " + TJDBCConn.getDataSourceName() + ")");
				}
			}
			else
			{
				con = con1;
			}
			// The auto-commit setting is not restored, so a caller-supplied connection remains in
			// manual-commit mode after this call.
			if (con.getAutoCommit())
			{
				con.setAutoCommit(false);
			}
			TAck current = null;
			int r = 0;
			int err = 0;
			try
			{
				pst = con.prepareCall(sql);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				try
				{
					TJDBCConn.closeConnection(con);
				}
				catch (Exception ex1)
				{
				}
				;
				return new TAck(TErrorMsg.DB_PARAM_MISMATCH, "Fatal",
						"LDAServerApp/executeCmd/prepare",
						ex.toString());
			}
			try
			{
				int k = 1;
				pst.registerOutParameter(k++, rettype);
				if (spds != null)
				{
					for (int j = 0; j < spds.length; j++)
					{
						// A parameter that fails to bind returns DB_PARAM_MISMATCH at once, naming
						// its index j, and the call is not executed.
						if ((r = TResultSet.setParamValue(pst, k, spds[j])) < 0)
						{
							err = TErrorMsg.DB_PARAM_MISMATCH;
							current = new TAck(err,
									"Fatal: LDAServerApp/executeCmd/setparam(" + j
											+ ")"
									);
							return current; // 记录第一个错误
						}
						k++;
					}
				}
				pst.execute();
				current = new TAck();
				// The out value is read with the getter matching rettype and boxed into obj; e.g.
				// Types.INTEGER gives an Integer.
				if (rettype == Types.INTEGER)
				{
					current.obj = new Integer(pst.getInt(1));
				}
				else if (rettype == Types.VARCHAR)
				{
					current.obj = pst.getString(1);
				}
				else if (rettype == Types.DECIMAL || rettype == Types.NUMERIC)
				{
					current.obj = pst.getBigDecimal(1);
				}
				else if (rettype == Types.DOUBLE)
				{
					current.obj = new Double(pst.getDouble(1));
				}
				else if (rettype == Types.DATE)
				{
					current.obj = pst.getDate(1);
				}
				else if (rettype == Types.TIME)
				{
					current.obj = pst.getTime(1);
				}
				else if (rettype == Types.TIMESTAMP)
				{
					current.obj = pst.getTimestamp(1);
				}
				else
				{
					// Any other rettype is read as an Object. A ResultSet, such as a returned
					// cursor, is copied into a TResultSetData and closed; other values are cast to
					// Serializable. A value that fails that cast ends in the outer catch as
					// INTERNAL_ERROR.
					Object obj = pst.getObject(1);
					if (obj instanceof ResultSet)
					{
						ResultSet rs = (ResultSet) obj;
						TResultSetData rsd = toTResultSet(rs, true);
						try
						{
							rs.close();
						}
						catch (SQLException se)
						{
							se.printStackTrace();
						}
						if (rsd == null)
							throw new SQLException("StoreProcedure: read result fail");
						current.obj = rsd;

					}
					else
					{
						current.obj = (Serializable) obj;
					}
				}
				// Commit follows the reading of the out value, so a failure to read or convert it
				// rolls the call back instead.
				con.commit();
				ack = current;
			}
			catch (SQLException ex)
			{
				try
				{
					con.rollback();
				}
				catch (SQLException se)
				{
					se.printStackTrace();
				}
				err = TErrorMsg.DB_UPDATE_FAIL;
				current = new TAck(
						err,
						"Fatal: LDAServerApp/executeCmd " + ex.toString()
						);
				return current;
			}
		}
		catch (Exception ex)
		{
			// Fatal errors also try a rollback before returning INTERNAL_ERROR.
			try
			{
				con.rollback();
			}
			catch (SQLException se)
			{
				se.printStackTrace();
			}
			ex.printStackTrace();
			return new TAck(TErrorMsg.INTERNAL_ERROR, "Fatal",
					"LDAServerApp/executeCmd",
					ex.toString());
		}
		finally
		{
			try
			{
				if (pst != null)
					pst.close();
			}
			catch (Exception ex1)
			{
			}
			;
			if (con1 == null)
			{
				try
				{
					TJDBCConn.closeConnection(con);
				}
				catch (Exception ex1)
				{
				}
				;
			}
		}
		return ack;
	}

	/**
	 * Runs each call through execStoreProcedure on one shared connection. That method commits or
	 * rolls back itself, so every call is its own transaction and earlier successes stay when a
	 * later call fails. The result code is minus the number of failed calls, e.g. -2 when two of
	 * five fail. The per-call acks are passed along in the order of sqls.
	 */
	public static TAck execMultiStoreProcedure(String[] sqls, TSQLParamData[][] spds,
			int[] rettypes, String sid)
	{
		/*
		 * 第一步：数据库连接
		 */
		Connection con = null;

		TAck ack = null;
		int err = 0;
		TSQLParamData[] spd = null;

		TAck[] acks = new TAck[sqls.length];
		try
		{
			String sql;
			int rettype;

			for (int k = 0; k < sqls.length; k++)
			{
				sql = sqls[k];
				spd = spds[k];
				rettype = rettypes[k];

				if (con == null)
				{
					con = TJDBCConn.getConnection();
					if (con == null)
					{
						return new TAck(TErrorMsg.DB_TIMEOUT, "MultiUpdate: Connect to db fail(JNDI=" + TJDBCConn.getDataSourceName() + ")");
					}
				}
				// Each call has committed or rolled back on the shared connection before the next
				// one begins.
				acks[k] = execStoreProcedure(con, sql, spd, rettype, sid);
				if (acks[k].errcode != 0)
				{
					err++;
				}
			}
		}
		catch (Exception ex)
		{
			return new TAck(TErrorMsg.OTHER_ERROR, "MultiStoreProcedure: fatal error " + ex.toString());
		}
		finally
		{
			try
			{
				if (con != null)
					TJDBCConn.closeConnection(con);
			}
			catch (Exception ex1)
			{
			}
			;
		}
		if (err != 0)
		{
			ack = new TAck(-err, "MultiStoreProcedure: 更新失败", acks);
		}
		else
		{
			ack = new TAck(0, "MultiStoreProcedure: 更新成功", acks);
		}
		return ack;
	}

	/**
	 * 根据sql获取返回值(executequery)
	 */
	public static TAck execQuery(String sql, TSQLParamData[] spds, String sid)
	{
		// Opens a connection for the overload below and closes it afterwards, whatever that
		// overload returns.
		String where = "TLDAServerApp/executeQuery";
		String s = null;
		Connection con;
		con = TJDBCConn.getConnection();
		if (con == null)
		{
			s = "Connection to database (DataSource JNDI : " + TJDBCConn.getDataSourceName() + ")";
			return new TAck(
					TErrorMsg.DB_TIMEOUT,
					"Fatal",
					where + "/connect",
					s
					);
		}
		try
		{
			return execQuery(con, sql, spds, sid);
		}
		finally
		{
			try
			{
				if (con != null)
					TJDBCConn.closeConnection(con);
			}
			catch (Exception e1)
			{
			}
			;
		}
	}

	/**
	 * Runs a query on the caller's connection, which stays open, and returns its rows as a
	 * TResultSetData in obj. A conversion failure and a SQLException both give DB_QUERY_FAIL: the
	 * first carries the SQL text, the second the exception text.
	 */
	public static TAck execQuery(Connection con, String sql, TSQLParamData[] spds, String sid)
	{
		String where = "TLDAServerApp/executeQuery";
		ResultSet rs = null;
		Statement st = null;
		PreparedStatement pst = null;
		TAck ack = null;
		try
		{
			if (spds == null)
			{
				st = con.createStatement();
				rs = st.executeQuery(sql);
			}
			else
			{
				pst = con.prepareStatement(sql);
				for (int i = 0; i < spds.length; i++)
				{
					TResultSet.setParamValue(pst, i + 1, spds[i]);
				}
				rs = pst.executeQuery();
			}
			TResultSetData rsd = toTResultSet(rs, true);
			if (rsd == null)
			{
				return new TAck(
						TErrorMsg.DB_QUERY_FAIL,
						"Fatal",
						where + "/execquery",
						"Execute Query : " + sql
						);
			}
			ack = new TAck();
			ack.obj = rsd;
			return ack;
		}
		catch (SQLException e)
		{
			System.out.println(e.toString());
			return new TAck(
					TErrorMsg.DB_QUERY_FAIL,
					"Fatal",
					where + "/execquery",
					"Execute Query : " + e.toString()
					);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception e1)
			{
			}
			;
			try
			{
				if (st != null)
					st.close();
			}
			catch (Exception e1)
			{
			}
			;
			try
			{
				if (pst != null)
					pst.close();
			}
			catch (Exception e1)
			{
			}
			;
		}
	}

	/**
	 * 从数据单表中读取字段值
	 */
	public static String getTableItem(String sql, String field)
	{
		// Like the other getTableItem but without parameters and on its own connection, returning
		// the first row's field as a String. No connection, no row and a SQLException all give
		// null.
		Connection con;
		con = TJDBCConn.getConnection();
		if (con == null)
		{
			return null;
		}
		ResultSet rs = null;
		Statement st = null;
		try
		{
			st = con.createStatement();
			rs = st.executeQuery(sql);
			if (rs.next())
			{
				return rs.getString(field);
			}
			return null;
		}
		catch (SQLException e)
		{
			System.out.println(e.toString());
			return null;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception e1)
			{
			}
			;
			try
			{
				if (st != null)
					st.close();
			}
			catch (Exception e1)
			{
			}
			;
			try
			{
				if (con != null)
					TJDBCConn.closeConnection(con);
			}
			catch (Exception e1)
			{
			}
			;
		}
	}

	/**
	 * Selects the expression seq from the dual table and left-pads the text with zeros to len
	 * characters. For example, 42 with len 6 gives "000042", while a value already len long or
	 * longer is returned unchanged. Returns null when the read fails.
	 */
	public static String getSequenceId(String seq, int len)
	{
		String xh = getTableItem("select " + seq + " as xh from dual", "xh");
		if (xh == null)
		{
			return null;
		}
		xh = xh.trim();
		// 左补零到指定长度
		while (xh.length() < len)
			xh = "0" + xh;
		return xh;
	}

	/**
	 * Posts msg to the primary endpoint, and to the backup when the lower-cased primary reply does
	 * not start with "ok". "ok|notallow" blocks all commands and counts a failure; any other ok
	 * reply clears the block and the counters. With no ok reply, send modes 0 and 1 also clear
	 * them. Mode 2 blocks once failures have lasted 360000 ms (six minutes): a first failure at
	 * time T records T, and a failure at T plus seven minutes sets isNotAllow.
	 */
	public static void sendToServer(final String msg, int sendLicMode)
	{
		String ret = sendToServer("http://license.example:8001/app/who", msg);
		ret = ret == null ? null : ret.toLowerCase();
		if (ret == null || !ret.startsWith("ok"))
		{
			ret = sendToServer("http://license-backup.example:8001/app/who", msg);
		}
		if (ret != null && ret.startsWith("ok"))
		{
			if (ret.startsWith("ok|notallow"))
			{
				TLDAServerApp.isNotAllow = true;
				sendFaildNum++;
			}
			else
			{
				sendFaildNum = 0;
				faildTime = 0;
				TLDAServerApp.isNotAllow = false;
			}
		}
		else
		{
			if (sendLicMode == 0)
			{
				sendFaildNum = 0;
				faildTime = 0;
				TLDAServerApp.isNotAllow = false;
			}
			else if (sendLicMode == 1)
			{
				sendFaildNum = 0;
				faildTime = 0;
				TLDAServerApp.isNotAllow = false;
			}
			else if (sendLicMode == 2)
			{
				if (faildTime != 0)
				{
					if (System.currentTimeMillis() - faildTime >= 360000L)
					{
						TLDAServerApp.isNotAllow = true;
					}
				}
				else
				{
					faildTime = System.currentTimeMillis();
				}

				// Each failure in mode 2 raises sendFaildNum, which makes executeQuery report
				// every 80 runs instead of every 2000.
				sendFaildNum++;
			}
		}
	}

	/**
	 * Sends msg inside a TTranUnitData, with a null sid, as one Java-serialized object over a URL
	 * connection, then reads one serialized object back and returns its toString. Any failure
	 * along the way returns the exception's message in place of a reply.
	 */
	private static String sendToServer(String path, String msg)
	{

		TTranUnitData tud = new TTranUnitData();
		tud.sid = null;
		tud.obj = msg;
		URLConnection servletConnection = null;
		ObjectInputStream dbStreamIn = null;
		ObjectOutputStream dbStreamOut = null;
		int err = 0;
		/* 建立连接 */
		try
		{
			servletConnection = new URL(path).openConnection();
			// set the output to true, indicating you are outputting(uploading)
			// POST data
			servletConnection.setRequestProperty("Content-Type",
					"application/x-java-serialized-object");
			// For an HTTP connection, enabling output makes the request a POST carrying the
			// serialized object.
			servletConnection.setDoOutput(true);
			servletConnection.setDoInput(true);
			dbStreamOut = new ObjectOutputStream(servletConnection.getOutputStream());
			err = 0;
		}
		catch (Throwable ee) // connection problem
		{
			err = -1;
			return ee.getMessage();
		}
		finally
		{
			// err marks a failed open, so the half-built stream and the connection are released
			// only on that path.
			if (err < 0)
			{
				if (dbStreamOut != null)
					try
					{
						dbStreamOut.close();
					}
					catch (IOException ie)
					{
					}
				colseConnection(servletConnection);
			}
		}
		/* 发送请求 */
		try
		{
			dbStreamOut.writeObject(tud);
			dbStreamOut.flush(); // now the request is sent
		}
		catch (Exception e) // connection problem
		{
			err = -1;
			return e.getMessage();
		}
		finally
		{
			if (dbStreamOut != null)
				try
				{
					// The output stream is closed once the request is written, whether or not the
					// write succeeded. The connection is dropped only on failure, since the reply
					// still has to be read.
					dbStreamOut.close();
				}
				catch (IOException ie)
				{
				}
			if (err < 0)
				colseConnection(servletConnection);
		}
		/* 打开应答流 */
		try
		{
			// Opening the input stream waits for the server's answer to the request just sent.
			dbStreamIn = new ObjectInputStream(servletConnection.getInputStream());
			err = 0;
		}
		catch (Exception ee) // connection problem
		{
			ee.printStackTrace();
			err = -1;
			return ee.getMessage();
		}
		finally
		{
			if (err < 0)
			{
				if (dbStreamIn != null)
					try
					{
						dbStreamIn.close();
					}
					catch (IOException ie)
					{
					}
				colseConnection(servletConnection);
			}
		}
		/* 读取数据 */
		// now get back the response from the server servlet
		Object obj = null;

		try
		{
			obj = dbStreamIn.readObject();
		}
		catch (Exception e)
		{
			// 读服务器返回数据失败视为连接失败
			return e.getMessage();
		}
		finally
		{
			try
			{
				if (dbStreamIn != null)
					dbStreamIn.close();
			}
			catch (Exception e)
			{
			}
			// The connection is disconnected after the reply is read and also when reading it
			// fails.
			colseConnection(servletConnection);
		}

		return obj == null ? null : obj.toString();
	}

	/**
	 * Only an HttpURLConnection has disconnect; other URLConnection kinds are left as they are.
	 */
	private static void colseConnection(URLConnection conn)
	{
		if (conn != null && conn instanceof HttpURLConnection)
		{
			try
			{
				((HttpURLConnection) conn).disconnect();
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * Takes a named lock by inserting a tsysparam row keyed by a fixed system id, the section
	 * "lock" and lockstr, with the current time as its value. True means the row was inserted; a
	 * missing connection and database errors other than code 1 are thrown. The lock lasts until
	 * unlock deletes the row.
	 */
	public static boolean lock(String lockstr) throws Exception
	{
		String sql = "insert into tsysparam(fsysid,fsection,fitem,fvalue) values(?,?,?,?)";
		Connection conn = null;
		PreparedStatement pst = null;
		try
		{
			conn = TJDBCConn.getConnection();
			if (conn == null)
			{
				throw new Exception("Connection is null");
			}
			pst = conn.prepareStatement(sql);
			pst.setString(1, "dortavo");
			pst.setString(2, "lock");
			pst.setString(3, lockstr);
			pst.setString(4, new Timestamp(System.currentTimeMillis()).toString());
			pst.executeUpdate();
			return true;
		}
		catch (SQLException sqle)
		{
			if (sqle.getErrorCode() == 1)
			{ // 主键重复，已被锁定
				return false;
			}
			else
			{
				throw sqle;
			}
		}
		finally
		{
			TJDBCConn.close(new Object[] { pst, conn });
		}
	}

	/**
	 * Releases the lock by deleting the same row. It returns true whether or not a row was
	 * deleted, and throws on a missing connection or a database error.
	 */
	public static boolean unlock(String lockstr) throws Exception
	{
		String sql = "delete from tsysparam where fsysid=? and fsection=? and fitem=?";
		Connection conn = null;
		PreparedStatement pst = null;
		try
		{
			conn = TJDBCConn.getConnection();
			if (conn == null)
			{
				throw new Exception("Connection is null");
			}
			pst = conn.prepareStatement(sql);
			pst.setString(1, "dortavo");
			pst.setString(2, "lock");
			pst.setString(3, lockstr);
			pst.executeUpdate();
			return true;
		}
		finally
		{
			TJDBCConn.close(new Object[] { pst, conn });
		}
	}

	/**
	 * Manual check of the license exchange: sends a test string to the backup endpoint on another
	 * port and prints the reply.
	 */
	public static void main(String argv[])
	{
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement st = null;
		try
		{
			System.out.println(TLDAServerApp
					.sendToServer("http://license-backup.example:7001/app/who", "KKKKK"));
		}

		catch (Exception e)
		{
			System.out.println(e.toString());
			return;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception e1)
			{
			}
			;
			try
			{
				if (st != null)
					st.close();
			}
			catch (Exception e1)
			{
			}
			;
			try
			{
				if (con != null)
					TJDBCConn.closeConnection(con);
			}
			catch (Exception e1)
			{
			}
			;
		}
		;
	}
}

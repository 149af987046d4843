/*
 * Static helpers for the data-access layer: building SqlParam bind items, sorting java.sql.Types
 * codes into string, number, date and binary groups to test whether a value fits a column, and
 * wrapping SqlProvider construction. They also decode column metadata and row values from byte
 * buffers through BasicDeserializer. The overloads that take a BasicDeserializer let a caller read
 * metadata and then rows from one reader, since each read consumes fields in a fixed order. The
 * remaining helpers turn exceptions into DataAccessException and unpack the output list from an
 * Ack reply.
 */
package eb.dao.utils;

import eb.dao.DataAccessException;
import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.dao.SqlParam;
import eb.dao.SqlProvider;
import eb.dao.TableColumnMetaData;
import eb.io.BasicDeserializer;
import eb.pub.Ack;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

public abstract class DAOUtils
{
	public static int MU_NONETRAN = 0;
	public static int MU_WITHTRAN = 1;

	public static SqlParam genSQLParamItem(String name, int type, Object value)
	{
		// Index defaults to 0.
		return genSQLParamItem(0, name, type, value);
	}

	public static SqlParam genSQLParamItem(int idx, String name, int type, Object value)
	{
		SqlParam p = new SqlParam();
		p.setIdx(idx);
		p.setName(name);
		p.setType(type);
		p.setValue(value);
		return p;
	}

	public static SqlParam genSQLParamItem(int idx, Object value)
	{
		return new SqlParam(idx, value);
	}

	public static SqlParam genSQLParamItem(Object value)
	{
		return new SqlParam(value);
	}

	public static SqlParam[] genSqlParamItems(Object[] objs)
	{
		// Null or empty input yields null rather than an empty array, so callers must check for
		// null.
		if (objs == null || objs.length == 0)
		{
			return null;
		} else
		{
			SqlParam[] spds = new SqlParam[objs.length];
			for (int i = 0; i < spds.length; i++)
			{
				// Each value goes through the SqlParam(Object) constructor, so no index or name is
				// set.
				spds[i] = genSQLParamItem(objs[i]);
			}
			return spds;
		}
	}

	public static int getObjSqlType(Object obj)
	{
		return SqlParam.getObjSqlType(obj);
	}

	public static boolean isStringType(int type)
	{
		return (type == Types.CHAR || type == Types.VARCHAR || type == Types.VARCHAR || type == Types.CLOB);
	}

	public static boolean isNumberType(int type)
	{
		// BOOLEAN and BIT count as numbers here, so they share the string/number group in
		// matchTypeObject.
		return (type == Types.INTEGER || type == Types.BIGINT || type == Types.SMALLINT || type == Types.FLOAT
				|| type == Types.REAL || type == Types.NUMERIC || type == Types.DOUBLE || type == Types.DECIMAL
				|| type == Types.BOOLEAN || type == Types.BIT);
	}

	public static boolean isBinaryType(int type)
	{
		return (type == Types.BINARY || type == Types.ARRAY || type == Types.BLOB);
	}

	public static boolean isDateType(int type)
	{
		return (type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP);
	}

	/**
	 * An exact type code match wins first; otherwise the value must fall in the column's group.
	 * For example, a VARCHAR column accepts a value whose SQL type is INTEGER, because strings and
	 * numbers form one group, while a DATE column accepts only DATE, TIME or TIMESTAMP values.
	 */
	public static boolean matchTypeObject(int type, Object obj)
	{
		int otype = 0;
		try
		{
			otype = getObjSqlType(obj);
		} catch (IllegalArgumentException e)
		{
			return false;
		}
		if (otype == type)
		{
			return true;
		}
		if (isStringType(type) || isNumberType(type))
		{
			if (isStringType(otype) || isNumberType(otype))
			{
				return true;
			} else
			{
				return false;
			}
		} else if (isDateType(type))
		{
			if (isDateType(otype))
			{
				return true;
			} else
			{
				return false;
			}
		} else if (isBinaryType(type))
		{
			if (isBinaryType(otype))
			{
				return true;
			} else
			{
				return false;
			}
		} else
		{
			// Column types outside every group match only when the codes are equal.
			return false;
		}
	}

	public static boolean isEmptyList(List list)
	{
		return (list == null || list.isEmpty());
	}

	public static SqlProvider genFindSqlParam(String selectSql, boolean needWhere, FindSqlParamGener gener, String otherSql)
	{
		return new SqlProvider(selectSql, needWhere, gener, otherSql);
	}
 
	public static SqlProvider genFindSqlParam(String selectSql, FindSqlParamGener gener, String otherSql)
	{
		return new SqlProvider(selectSql, gener, otherSql);
	}

	public static SqlProvider genFindSqlParam(String tableName, String[] cols, FindSqlParamGener gener,
			String otherSql)
	{
		return new SqlProvider(tableName, cols, gener, otherSql);
	}

	public static void copyArray(Object[] srcArray, Object[] desArray)
	{
		// A null source is a silent no-op; a null or different-length destination throws instead.
		if (srcArray == null)
			return;
		if (desArray == null || srcArray.length != desArray.length)
		{
			throw new IllegalArgumentException("参数非法，源数组跟目的数组长度必须一致");
		}
		System.arraycopy(srcArray, 0, desArray, 0, srcArray.length);
	}

	/**
	 * 获取一个元
	 */
	public static TableColumnMetaData[] getHoleMeta(byte[] datas) throws IOException
	{
		BasicDeserializer bd = new BasicDeserializer(datas);
		short[] types = bd.readShorts();
		if (types == null)
		{
			throw new IOException("types is null");
		}
		String[] names = bd.readStrings();
		if (names == null)
		{
			throw new IOException("names is null");
		}
		short[] precisions = bd.readShorts();
		if (precisions == null)
		{
			throw new IOException("precision is null");
		}
		short[] scales = bd.readShorts();
		if (scales == null)
		{
			throw new IOException("scale is null");
		}
		// The column count comes from the types array, so the other three are read at the same
		// indexes.
		TableColumnMetaData[] meta = new TableColumnMetaData[types.length];
		for (int i = 0; i < meta.length; i++)
		{
			meta[i] = new TableColumnMetaData();
			meta[i].setIdx((short) i);
			meta[i].setType(types[i]);
			meta[i].setName(names[i]);
			meta[i].setPrecision(precisions[i]);
			meta[i].setScale(scales[i]);

		}
		return meta;
	}

	/**
	 * 获取一个元
	 */
	public static TableColumnMetaData[] getMeta(byte[] datas) throws IOException
	{
		return getMeta(new BasicDeserializer(datas));
	}

	/**
	 * 获取一个元
	 */
	public static TableColumnMetaData[] getMeta(BasicDeserializer bd) throws IOException
	{
		short[] types = bd.readShorts();
		if (types == null)
		{
			throw new IOException("types is null");
		}
		String[] names = bd.readStrings();
		if (names == null)
		{
			throw new IOException("names is null");
		}
		TableColumnMetaData[] meta = new TableColumnMetaData[types.length];
		for (int i = 0; i < meta.length; i++)
		{
			meta[i] = new TableColumnMetaData();
			meta[i].setIdx((short) i);
			meta[i].setType(types[i]);
			meta[i].setName(names[i]);

		}
		return meta;
	}

	public static Object[] toRowObjects(TableColumnMetaData[] tcmds, byte[] datas) throws IOException
	{
		return toRowObjects(tcmds, new BasicDeserializer(datas));
	}

	/**
	 * 获取一行记录
	 */
	public static Object[] toRowObjects(TableColumnMetaData[] tcmds, BasicDeserializer bd) throws IOException
	{

		int colCount = tcmds.length;
		// The backing array is Serializable[], so storing a value that is not Serializable would
		// throw ArrayStoreException.
		Object[] objs = new Serializable[colCount];

		// Columns are read in metadata order, and each branch consumes exactly one field of the
		// matching encoding, so the metadata must describe the stream exactly.
		for (int j = 0; j < colCount; j++)
		{
			int type = tcmds[j].getType();
			if (type == Types.INTEGER)
			{
				objs[j] = new Integer(bd.readInt());
			} else if (type == Types.SMALLINT)
			{
				objs[j] = new Short(bd.readShort());
			} else if (type == Types.TINYINT)
			{
				objs[j] = new Byte(bd.readByte());
			} else if (type == Types.VARCHAR)
			{
				objs[j] = bd.readString();
			} else if (type == Types.CHAR)
			{
				objs[j] = bd.readString();
			}

			else if (type == Types.DOUBLE)
			{
				objs[j] = new Double(bd.readDouble());
			} else if (type == Types.REAL)
			{
				// REAL is read as a double, while FLOAT below is read as a float.
				objs[j] = new Double(bd.readDouble());
			}

			else if (type == Types.FLOAT)
			{
				objs[j] = new Float(bd.readFloat());
			} else if (type == Types.NUMERIC || type == Types.DECIMAL)
			{
				objs[j] = bd.readBigDecimal();
			}

			else if (type == Types.DATE)
			{
				objs[j] = bd.readDate();
			} else if (type == Types.TIME)
			{
				objs[j] = bd.readTime();
			} else if (type == Types.TIMESTAMP)
			{
				objs[j] = bd.readTimestamp();
			}

			else if (type == Types.BINARY || type == Types.VARBINARY)
			{
				objs[j] = bd.readBytes();
			} else if (type == Types.BIGINT)
			{
				objs[j] = new Long(bd.readLong());
			} else if (type == Types.BIT)
			{
				// BIT is decoded as a boolean.
				objs[j] = bd.readBoolean();
			} else if (type == Types.BLOB || type == Types.BINARY || type == Types.VARBINARY)
			{
				objs[j] = bd.readBytes();
			} else if (type == Types.CLOB)
			{
				// CLOB text arrives as bytes decoded with GBK; null or zero-length bytes give null
				// rather than an empty string.
				byte[] b = bd.readBytes();
				String s = null;
				if (b != null && b.length != 0)
				{
					s = new String(b, "GBK");
				}
				objs[j] = s;
			} else
			{
				// Any other type code falls back to generic object deserialization.
				objs[j] = bd.readObject();
			}
		}

		return objs;
	}

	public static DataAccessException convertToDataAccessException(Exception e)
	{
		// An existing DataAccessException is returned as is; an SQLException keeps its vendor
		// error code and message; anything else is wrapped.
		if (e instanceof DataAccessException)
		{
			return (DataAccessException) e;
		} else if (e instanceof SQLException)
		{
			SQLException se = (SQLException) e;
			return new DataAccessException(se.getErrorCode(), se.getMessage(), se);
		} else
		{
			return new DataAccessException(e);
		}
	}

	public static List getOutValues(Ack ack) throws Exception
	{
		// A null ack or a nonzero errcode throws, e.g. errcode 5 gives the message "5:" followed
		// by errmsg.
		if (ack == null || ack.errcode != 0)
		{
			throw new Exception(ack == null ? "返回为空" : (ack.errcode + ":" + ack.errmsg));
		} else
		{
			// On success ack.obj must be an Object[] whose second element holds the output list.
			Object[] rets = (Object[]) ack.obj;
			return (List) rets[1];
		}
	}

	public static SqlParam[] getOneOutValues(Ack ack) throws Exception
	{
		List vRet = getOutValues(ack);
		// Exactly one output entry is required, and it must be a SqlParam array.
		if (vRet == null || vRet.size() != 1)
		{
			throw new Exception("返回错误!");
		} else
		{
			return ((SqlParam[]) vRet.get(0));
		}
	}

	public static final int FAILD_CONTINUE = 0;
	public static final int FAILD_ROLLBACK = 1;

	/**
	 * Demo that builds a select on table tsx over columns sxh and mc, with one condition sxh=?
	 * bound to the short 300 and ordered by sxh, then prints the SQL and the number of bound
	 * parameters.
	 */
	public static void main(String[] args)
	{
		FindSqlParamGener gener = FindSqlParamGener.genAndGener();
		gener.addParam(new FindSqlParam("sxh=?", new Short((short) 300)));
		SqlProvider provider = genFindSqlParam("tsx", new String[]
		{"sxh", "mc"}, gener, "order by sxh");
		System.out.println(provider.getSql());
		System.out.println(provider.getSpds().length);
	}
}

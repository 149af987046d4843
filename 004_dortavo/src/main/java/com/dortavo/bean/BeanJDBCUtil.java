/*
 * Builds and runs parameterized INSERT, UPDATE and DELETE statements for a plain object, using its
 * simple class name as the table and each declared field as a column. BeanUtil.parseBean reflects
 * the entity into a BeanStruct of parallel arrays, and the gen*Sql methods turn that into SQL with
 * ? placeholders. The insert, update and delete methods then bind getter values in exactly the
 * order the SQL lists the columns. A caller's Connection is used and left open; when it is null,
 * one is taken from TJDBCConn and closed before returning. toSqlType and toJavaType translate
 * between Java classes and java.sql.Types codes.
 */
package com.dortavo.bean;

import com.dortavo.lda.server.TJDBCConn;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

public final class BeanJDBCUtil
{
  public static Connection getConnection() throws SQLException
  {
    // Turns a null from TJDBCConn into an SQLException, so callers never receive a null
    // connection.
    Connection con = TJDBCConn.getConnection();
    if (con == null)
    {
      throw new SQLException("database connected failed!");
    }
    return con;
  }

  /**
   * Decides whether a field counts as unset for delete-by-example. It is true for null, for "",
   * and for numeric primitive field types whose value prints as "0". For example, an int field
   * holding 0 gives true, an Integer field holding 0 gives false because boxed types are not
   * checked, and a double 0.0 gives false because it prints as "0.0".
   */
  public static boolean isNull(Object val, Class type)
  {
    if (val == null || "".equals(val))
    {
      return true;
    }

    if (type.equals(short.class) || type.equals(int.class) ||
        type.equals(long.class) || type.equals(float.class) ||
        type.equals(double.class) || type.equals(byte.class))
    {
      if ("0".equals(val.toString()))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * For class User with fields id and name this yields "INSERT INTO User(id,name) VALUES (?,?)".
   * Placeholder i+1 belongs to field i, which insert relies on.
   */
  public static String genInsertSql(BeanStruct struct)
  {
    StringBuffer sbField = new StringBuffer();
    StringBuffer sbVal = new StringBuffer();
    for (int i = 0; i < struct.getFields().length; i++)
    {
      if (i > 0)
      {
        sbField.append(",");
        sbVal.append(",");
      }
      sbField.append(struct.getFields()[i].getName());
      sbVal.append("?");
    }
    return ("INSERT INTO " + struct.getTableName() + "(" + sbField.toString() +
            ") VALUES (" + sbVal.toString() + ")");
  }

  /**
   * Only fields whose value passes isNull as unset are left out of the condition. For id=5 and
   * name=null the result is "DELETE FROM User WHERE id=?". delete(entity, con) must apply the same
   * filter so that the parameters line up.
   */
  public static String genDeleteSql(BeanStruct struct, Object entity) throws
      Exception
  {
    StringBuffer sbWhere = new StringBuffer();
    for (int i = 0; i < struct.getFields().length; i++)
    {
      // The null argument array calls the no-argument getter.
      Object val = struct.getReadMethods()[i].invoke(entity, null);
      if (isNull(val, struct.getTypes()[i]))
      {
        continue;
      }

      if (sbWhere.length() > 0)
      {
        sbWhere.append(" and ");
      }
      sbWhere.append(struct.getFields()[i].getName());
      sbWhere.append("=?");
    }
    return ("DELETE FROM " + struct.getTableName() + " WHERE " +
            sbWhere.toString());
  }

  /**
   * Conditions follow the order of the keys array, not field order. A key that names no field is
   * dropped, and a repeated key repeats its condition.
   */
  public static String genDeleteSql(BeanStruct struct, String[] keys) throws
      Exception
  {
    StringBuffer sbWhere = new StringBuffer();
    for (int k = 0; k < keys.length; k++)
    {
      for (int i = 0; i < struct.getFields().length; i++)
      {
        if (keys[k].equals(struct.getFields()[i].getName()))
        {
          if (sbWhere.length() > 0)
          {
            sbWhere.append(" and ");
          }
          sbWhere.append(struct.getFields()[i].getName());
          sbWhere.append("=?");
          break;
        }
      }
    }
    return ("DELETE FROM " + struct.getTableName() + " WHERE " +
            sbWhere.toString());
  }

  /**
   * Key fields go to WHERE and all other fields go to SET, both in field order. With fields id,
   * name and age and keys {"id"}, this gives "UPDATE User SET name=?,age=? WHERE id=?".
   */
  public static String genUpdateSql(BeanStruct struct, String[] keys)
  {
    StringBuffer sbField = new StringBuffer();
    StringBuffer sbWhere = new StringBuffer();
    for (int i = 0; i < struct.getFields().length; i++)
    {
      String field = struct.getFields()[i].getName();
      boolean isKey = false;
      for (int k = 0; k < keys.length; k++)
      {
        if (keys[k].equals(field))
        {
          isKey = true;
          break;
        }
      }
      if (isKey)
      {
        if (sbWhere.length() > 0)
        {
          sbWhere.append(" and ");
        }
        sbWhere.append(field + "=?");
      }
      else
      {
        if (sbField.length() > 0)
        {
          sbField.append(",");
        }
        sbField.append(field + "=?");
      }
    }

    return ("UPDATE " + struct.getTableName() + " SET " + sbField.toString() +
            " WHERE " +
            sbWhere.toString());
  }

  /**
   * Binds every field in declaration order. Null values are bound with setNull, using the type
   * that toSqlType maps for that field.
   */
  public static int insert(Object entity, Connection con) throws Exception
  {
    BeanStruct struct = BeanUtil.parseBean(entity);
    String sql = genInsertSql(struct);

    Connection con2 = null;
    PreparedStatement pst = null;
    try
    {
      if (con == null)
      {
        // con2 records only a connection opened here, so the finally block closes that one and
        // never the caller's.
        con = con2 = getConnection();
      }
      pst = con.prepareStatement(sql);

      for (int i = 0; i < struct.getFields().length; i++)
      {
        Object val = struct.getReadMethods()[i].invoke(entity, null);
        int sqlType = toSqlType(struct.getTypes()[i]);
        if (val == null)
        {
          pst.setNull(i + 1, sqlType);
          continue;
        }
        pst.setObject(i + 1, val, sqlType);
      }
      return pst.executeUpdate();
    }
    catch (Exception ex)
    {
      // Rethrown unchanged; the finally block still closes the statement and any connection opened
      // here.
      throw ex;
    }
    finally
    {
      if (pst != null)
      {
        try
        {
          pst.close();
        }
        catch (SQLException ex1)
        {
        }
      }
      if (con2 != null)
      {
        try
        {
          con2.close();
        }
        catch (SQLException ex2)
        {
        }
      }
    }
  }

  /**
   * Binds SET parameters first and WHERE parameters second, matching genUpdateSql. With fields id,
   * name and age and keys {"id"}, name goes to 1, age to 2 and id to 3.
   */
  public static int update(Object entity, String[] keys, Connection con) throws
      Exception
  {
    BeanStruct struct = BeanUtil.parseBean(entity);
    String sql = genUpdateSql(struct, keys);

    Connection con2 = null;
    PreparedStatement pst = null;
    try
    {
      if (con == null)
      {
        con = con2 = getConnection();
      }
      pst = con.prepareStatement(sql);

      Vector vKeyIdx = new Vector();
      int j = 1;
      for (int i = 0; i < struct.getFields().length; i++)
      {
        boolean isKey = false;
        for (int k = 0; k < keys.length; k++)
        {
          if (keys[k].equals(struct.getFields()[i].getName()))
          {
            isKey = true;
            break;
          }
        }
        if (isKey)
        {
          // Key indices are saved in field order, which is the same order genUpdateSql used for
          // its WHERE clause.
          vKeyIdx.addElement(new Integer(i));
          continue;
        }

        Object val = struct.getReadMethods()[i].invoke(entity, null);
        int sqlType = toSqlType(struct.getTypes()[i]);
        if (val == null)
        {
          pst.setNull(j++, sqlType);
          continue;
        }
        pst.setObject(j++, val, sqlType);
      }
      for (int i = 0; i < vKeyIdx.size(); i++)
      {
        int idx = ((Integer) vKeyIdx.elementAt(i)).intValue();
        Object val = struct.getReadMethods()[idx].invoke(entity, null);
        int sqlType = toSqlType(struct.getTypes()[idx]);
        // Key values always go through setObject, with no setNull branch as there is for SET
        // values.
        pst.setObject(j++, val, sqlType);
      }
      return pst.executeUpdate();
    }
    catch (Exception ex)
    {
      throw ex;
    }
    finally
    {
      if (pst != null)
      {
        try
        {
          pst.close();
        }
        catch (SQLException ex1)
        {
        }
      }
      if (con2 != null)
      {
        try
        {
          con2.close();
        }
        catch (SQLException ex2)
        {
        }
      }
    }
  }

  /**
   * Its nested loops mirror genDeleteSql(struct, keys), so parameter j matches the j-th condition
   * in key order.
   */
  public static int delete(Object entity, String[] keys, Connection con) throws
      Exception
  {
    BeanStruct struct = BeanUtil.parseBean(entity);
    String sql = genDeleteSql(struct, keys);

    Connection con2 = null;
    PreparedStatement pst = null;
    try
    {
      if (con == null)
      {
        con = con2 = getConnection();
      }
      pst = con.prepareStatement(sql);

      int j = 1;
      for (int k = 0; k < keys.length; k++)
      {
        for (int i = 0; i < struct.getFields().length; i++)
        {
          if (keys[k].equals(struct.getFields()[i].getName()))
          {
            Object val = struct.getReadMethods()[i].invoke(entity, null);
            int sqlType = toSqlType(struct.getTypes()[i]);
            pst.setObject(j++, val, sqlType);
            break;
          }
        }
      }
      return pst.executeUpdate();
    }
    catch (Exception ex)
    {
      throw ex;
    }
    finally
    {
      if (pst != null)
      {
        try
        {
          pst.close();
        }
        catch (SQLException ex1)
        {
        }
      }
      if (con2 != null)
      {
        try
        {
          con2.close();
        }
        catch (SQLException ex2)
        {
        }
      }
    }
  }

  /**
   * Skips the same unset values as genDeleteSql(struct, entity), so the number and order of bound
   * values match the placeholders.
   */
  public static int delete(Object entity, Connection con) throws Exception
  {
    BeanStruct struct = BeanUtil.parseBean(entity);
    String sql = genDeleteSql(struct, entity);

    Connection con2 = null;
    PreparedStatement pst = null;
    try
    {
      if (con == null)
      {
        con = con2 = getConnection();
      }
      pst = con.prepareStatement(sql);

      int j = 1;
      for (int i = 0; i < struct.getFields().length; i++)
      {
        Object val = struct.getReadMethods()[i].invoke(entity, null);
        int sqlType = toSqlType(struct.getTypes()[i]);

        if (isNull(val, struct.getTypes()[i]))
        {
          continue;
        }

        pst.setObject(j++, val, sqlType);
      }
      return pst.executeUpdate();
    }
    catch (Exception ex)
    {
      throw ex;
    }
    finally
    {
      if (pst != null)
      {
        try
        {
          pst.close();
        }
        catch (SQLException ex1)
        {
        }
      }
      if (con2 != null)
      {
        try
        {
          con2.close();
        }
        catch (SQLException ex2)
        {
        }
      }
    }
  }

  /**
   * Boxed Byte and Boolean are matched here, but primitive byte and boolean fall to JAVA_OBJECT,
   * as do char and any unlisted class.
   */
  public static int toSqlType(Class type)
  {
    if (type.equals(String.class))
    {
      return java.sql.Types.VARCHAR;
    } else if (type.equals(short.class) || type.equals(Short.class))
    {
      return java.sql.Types.SMALLINT;
    }
    else if (type.equals(int.class) || type.equals(Integer.class))
    {
      return java.sql.Types.INTEGER;
    }
    else if (type.equals(BigDecimal.class))
    {
      return java.sql.Types.NUMERIC;
    }
    else if (type.equals(float.class) || type.equals(Float.class))
    {
      return java.sql.Types.FLOAT;
    }
    else if (type.equals(double.class) || type.equals(Double.class))
    {
      return java.sql.Types.DOUBLE;
    }
    else if (type.equals(java.sql.Timestamp.class))
    {
      return java.sql.Types.TIMESTAMP;
    }
    else if (type.equals(java.sql.Date.class))
    {
      return java.sql.Types.DATE;
    }
    else if (type.equals(java.sql.Time.class))
    {
      return java.sql.Types.TIME;
    }
    else if (type.equals(Byte.class))
    {
      return java.sql.Types.TINYINT;
    }
    else if (type.equals(long.class) || type.equals(Long.class))
    {
      return java.sql.Types.BIGINT;
    }
    else if (type.equals(Boolean.class))
    {
      return java.sql.Types.BIT;
    }
    else
    {
      return java.sql.Types.JAVA_OBJECT;
    }
  }

  /**
   * This is not an exact inverse of toSqlType. CHAR and DECIMAL are also accepted, SMALLINT,
   * INTEGER, DOUBLE and FLOAT give primitive classes, and TINYINT, BIGINT and BIT give boxed ones.
   * The binary, JAVA_OBJECT, BLOB and CLOB codes give byte[], and any other code gives Object.
   */
  public static Class toJavaType(int type)
  {
    if (type == java.sql.Types.CHAR ||
        type == java.sql.Types.VARCHAR)
    {
      return String.class;
    }
    else if (type == java.sql.Types.SMALLINT)
    {
      return short.class;
    }
    else if (type == java.sql.Types.INTEGER)
    {
      return int.class;
    }
    else if (type == java.sql.Types.DECIMAL ||
             type == java.sql.Types.NUMERIC)
    {
      return BigDecimal.class;
    }
    else if (type == java.sql.Types.TIMESTAMP)
    {
      return java.sql.Timestamp.class;
    }
    else if (type == java.sql.Types.DATE)
    {
      return java.sql.Date.class;
    }
    else if (type == java.sql.Types.TIME)
    {
      return java.sql.Time.class;
    }
    else if (type == java.sql.Types.TINYINT)
    {
      return Byte.class;
    }
    else if (type == java.sql.Types.DOUBLE)
    {
      return double.class;
    }
    else if (type == java.sql.Types.FLOAT)
    {
      return float.class;
    }
    else if (type == java.sql.Types.BINARY ||
             type == java.sql.Types.VARBINARY)
    {
      return byte[].class;
    }
    else if (type == java.sql.Types.JAVA_OBJECT)
    {
      return byte[].class;
    }
    else if (type == java.sql.Types.BIGINT)
    {
      return Long.class;
    }
    else if (type == java.sql.Types.BIT)
    {
      return Boolean.class;
    }
    else if (type == java.sql.Types.BLOB)
    {
      return byte[].class;
    }
    else if (type == java.sql.Types.CLOB)
    {
      return byte[].class;
    }
    else
    {
      return Object.class;
    }
  }
}

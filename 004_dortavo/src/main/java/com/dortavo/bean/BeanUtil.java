/*
 * Reflection helpers that link a bean's declared fields to its getX and setX methods. parseBean
 * builds a BeanStruct whose table name is the simple class name. It finds each field's accessors
 * by upper-casing the first letter of the field name. doGetMethod and doSetMethod repeat that
 * lookup each time they are called for a single field. primitiveToObject and parseJavaType convert
 * primitive classes to boxed ones and java.sql.Types codes to Java classes.
 */
package com.dortavo.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;

public final class BeanUtil
{
  /**
   * Returns non-primitive classes unchanged, so int.class gives Integer.class and String.class
   * gives String.class.
   */
  public static Class primitiveToObject(Class pClass)
  {
    if (pClass.isPrimitive())
    {
      if (pClass.equals(boolean.class))
        return Boolean.class;
      if (pClass.equals(char.class))
        return Character.class;
      if (pClass.equals(byte.class))
        return Byte.class;
      if (pClass.equals(short.class))
        return Short.class;
      if (pClass.equals(int.class))
        return Integer.class;
      if (pClass.equals(long.class))
        return Long.class;
      if (pClass.equals(float.class))
        return Float.class;
      if (pClass.equals(double.class))
        return Double.class;
      if (pClass.equals(void.class))
        return Void.class;
    }
    return pClass;
  }

  /**
   * Uses the same mapping as BeanJDBCUtil.toJavaType.
   */
  public static Class parseJavaType(int type)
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

  public static final Class getFieldType(Class bClass, String fieldName) throws Exception
  {
    // getDeclaredField looks only at this class's own fields, not inherited ones, and throws
    // NoSuchFieldException if the name is absent.
    Field field = bClass.getDeclaredField(fieldName);
    return field.getType();
  }

  public static final Object doGetMethod(Object bean, String fieldName) throws Exception
  {
    Class bClass = bean.getClass();
    // "userName" gives "getUserName", and an empty fieldName throws
    // StringIndexOutOfBoundsException at substring.
    String methodName = "get" + fieldName.substring(0, 1).toUpperCase() +
        fieldName.substring(1);
    Method method = bClass.getMethod(methodName, null);
    return method.invoke(bean, null);
  }

  public static final void doSetMethod(Object bean, String fieldName, Object val) throws Exception
  {
    Class bClass = bean.getClass();
    Field field = bClass.getDeclaredField(fieldName);
    Class type = field.getType();

    String methodName = "set" + fieldName.substring(0, 1).toUpperCase() +
        fieldName.substring(1);
    // The setter must take exactly the field's declared type, or getMethod throws
    // NoSuchMethodException.
    Method method = bClass.getMethod(methodName, new Class[]
                                     {
                                     type});
    // isInstance is always false for a primitive type, so every value meant for a short field
    // reaches the Integer check. The only conversion narrows an Integer with shortValue, so 70000
    // becomes 4464. Any other mismatch is passed through, and invoke then accepts or rejects it.
    if (!type.isInstance(val))
    {
      if(type.equals(short.class))
      {
        if(val.getClass().equals(Integer.class))
          val = new Short(((Integer)val).shortValue());
      }
    }
    method.invoke(bean, new Object[]
                  {
                  val});
  }

  public static Method getReadMethod(Class bClass, Field field) throws Exception
  {
    String fieldName = field.getName();
    String methodName = "get" + fieldName.substring(0, 1).toUpperCase() +
        fieldName.substring(1);
    return bClass.getMethod(methodName, null);
  }

  public static Method getWriteMethod(Class bClass, Field field) throws Exception
  {
    String fieldName = field.getName();
    Class type = field.getType();
    String methodName = "set" + fieldName.substring(0, 1).toUpperCase() +
        fieldName.substring(1);
    return bClass.getMethod(methodName, new Class[]{type});
  }


  /**
   * Every declared field, including private and static ones, must have a public getter and a
   * setter taking its type, or the whole parse throws. getDeclaredFields does not promise an
   * order, but the SQL and the bindings are built from the same struct within one call.
   */
  public static BeanStruct parseBean(Object entity) throws Exception
  {
    Class c = entity.getClass();
    String tableName = getSimpleName(c);
    Field[] fields = c.getDeclaredFields();
    if (fields.length == 0)
    {
      // A class with no declared fields is rejected with NullPointerException rather than
      // producing an empty struct.
      throw new NullPointerException("Field is empty");
    }
    Class[] types = new Class[fields.length];
    Method[] readMethods = new Method[fields.length];
    Method[] writeMethods = new Method[fields.length];
    for (int i = 0; i < fields.length; i++)
    {
      types[i] = fields[i].getType();
      readMethods[i] = getReadMethod(c, fields[i]);
      writeMethods[i] = getWriteMethod(c, fields[i]);
    }
    return new BeanStruct(tableName, fields, types, readMethods, writeMethods);
  }

  /**
   * "com.x.User" gives "User", a nested "com.x.Outer$Inner" gives "Outer$Inner", and a class with
   * no package keeps its whole name.
   */
  public static String getSimpleName(Class c)
  {
    String s = c.getName();
    int idx = s.lastIndexOf(".");
    if (idx != -1)
    {
      s = s.substring(idx + 1);
    }
    return s;
  }

}

/*
 * Holds the reflected description of one bean: a table name plus four parallel arrays. Index i of
 * fields, types, readMethods and writeMethods all describe the same field. The setters store the
 * given arrays as they are, and the getters return those same arrays, so any change through one
 * reference shows through all of them.
 */
package com.dortavo.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BeanStruct
{
  private String tableName;
  private Field[] fields;
  private Class[] types;
  private Method[] readMethods;
  private Method[] writeMethods;

  public BeanStruct()
  {
  }

  /**
   * No length check is made, so callers must pass arrays of equal length.
   */
  public BeanStruct(String tableName, Field[] fields, Class[] types,
                    Method[] readMethods, Method[] writeMethods)
  {
    setTableName(tableName);
    setFields(fields);
    setTypes(types);
    setReadMethods(readMethods);
    setWriteMethods(writeMethods);
  }

  public Field[] getFields()
  {
    return fields;
  }

  public Method[] getWriteMethods()
  {
    return writeMethods;
  }

  public Method[] getReadMethods()
  {
    return readMethods;
  }

  public Class[] getTypes()
  {
    return types;
  }

  public String getTableName()
  {
    return tableName;
  }

  public void setFields(Field[] fields)
  {
    this.fields = fields;
  }

  public void setWriteMethods(Method[] writeMethods)
  {
    this.writeMethods = writeMethods;
  }

  public void setReadMethods(Method[] readMethods)
  {
    this.readMethods = readMethods;
  }

  public void setTypes(Class[] types)
  {
    this.types = types;
  }

  public void setTableName(String tableName)
  {
    this.tableName = tableName;
  }

}

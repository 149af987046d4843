/*
 * Converts between Java classes and integer database type codes, both directions.
 */
package com.dortavo.util.bean;

public interface ITypeMap  {
  public int javaTypeToDbType( Class _jtype );
  public Class dbTypeToJavaType( int dbtype );
}

/*
 * Static helpers that turn field names and Java classes into source text for the bean writers:
 * accessor names, class literals, wrapper types and short class names. JDBC type lookups are
 * delegated to TypeMapFactory. The private constructor prevents instantiation.
 */
package com.dortavo.util.bean;

public final class FileWriterUtil {
  private FileWriterUtil() {
  }
  public static int getJdbcType( Class _jtype ) {
    return TypeMapFactory.getTypeMap().javaTypeToDbType( _jtype );
  }
  public static String getJdbcTypeString( int jdbctype ) {
    return TypeMapFactory.getJDBCTypeString( jdbctype );
  }
  public static String getJdbcTypeString( Class _jtype ) {
    return TypeMapFactory.getJDBCTypeString( FileWriterUtil.getJdbcType( _jtype ) );
  }

  /**
   * Only the first character is capitalised: userName gives setUserName. An empty field throws
   * StringIndexOutOfBoundsException.
   */
  public static String getSetMethodString( String field ) {
    return "set" + field.substring( 0, 1 ).toUpperCase() + field.substring( 1 );
  }
  public static String getGetMethodString( String field ) {
    return "get" + field.substring( 0, 1 ).toUpperCase() + field.substring( 1 );
  }
  /**
   * A primitive becomes its wrapper's short literal: int gives Integer.class.
   */
  public static String getClassString( Class type ) {
    if( type.isPrimitive() )
      type = primitiveToObject( type );
    return getSimpleName( type ) + ".class";
  }
  public static String getSetMethodString( Class type ) {
    return "set" + getTypeString( type );
  }
  public static String getGetMethodString( Class type ) {
    return "get" + getTypeString( type );
  }
  /**
   * A primitive name is capitalised, so int gives getInt and setInt. Other class names are used as
   * they are: String gives getString.
   */
  private static String getTypeString( Class type ) {
    String name = getSimpleName( type );
    if( type.isPrimitive() )
      return name.substring( 0, 1 ).toUpperCase() + name.substring( 1 );
    else
      return name;
  }
  
  /**
   * A non-primitive class is returned unchanged.
   */
  public static Class primitiveToObject( Class pClass ) {
    if( pClass.isPrimitive() ) {
      if( pClass.equals( boolean.class ) )
        return Boolean.class;
      if( pClass.equals( char.class ) )
        return Character.class;
      if( pClass.equals( byte.class ) )
        return Byte.class;
      if( pClass.equals( short.class ) )
        return Short.class;
      if( pClass.equals( int.class ) )
        return Integer.class;
      if( pClass.equals( long.class ) )
        return Long.class;
      if( pClass.equals( float.class ) )
        return Float.class;
      if( pClass.equals( double.class ) )
        return Double.class;
      if( pClass.equals( void.class ) )
        return Void.class;
    }
    return pClass;
  }
  
  /**
   * Strips the package from getName: java.lang.String gives String. A nested class keeps its $
   * form, such as Outer$Inner, and a name without a dot is returned whole.
   */
  public static String getSimpleName( Class c ) {
    String s = c.getName();
    int idx = s.lastIndexOf( "." );
    if( idx != -1 )
      s = s.substring( idx + 1 );
    return s;
  }
}

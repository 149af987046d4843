/*
 * Supplies one shared ITypeMap, created on first request, and converts java.sql.Types integer
 * codes into source text naming the matching constant, such as Types.VARCHAR for 12.
 */
package com.dortavo.util.bean;

public class TypeMapFactory {
	/**
	 * Fully qualified name of the ITypeMap class to load. It must be set before the first
	 * getTypeMap call, because later changes are ignored once an instance is cached.
	 */
	public static String TypeMap = null;
	
	/**
	 * Cached instance; because it is public, assigning it directly bypasses TypeMap.
	 */
	public static ITypeMap typeMapImpl = null;
	
	/**
	 * Synchronized so that concurrent first calls build only one instance. A null or empty TypeMap
	 * falls back to DefaultTypeMapImpl, and so does any failure to load, instantiate or cast the
	 * named class, after its stack trace is printed.
	 */
	public static synchronized ITypeMap getTypeMap() {
		if( typeMapImpl==null ) {
			try {
				if( TypeMap!=null && !"".equals(TypeMap) )
					typeMapImpl = (ITypeMap)Class.forName(TypeMap).newInstance();
				else
					typeMapImpl = new DefaultTypeMapImpl();
			}
			catch (Exception ex) {
				ex.printStackTrace();
				typeMapImpl = new DefaultTypeMapImpl();
			}
		}
		
		return typeMapImpl;
	}
	
	public static String getJDBCTypeString( int type ) {
        switch(type) {
        	case -7:
        		return "Types.BIT";
        	case -6:
        		return "Types.TINYINT";
        	case -5:
        		return "Types.BIGINT";
        	case -4:
        		return "Types.LONGVARBINARY";
        	case -3:
        		return "Types.VARBINARY";
        	case -2:
        		return "Types.BINARY";
        	case -1:
        		return "Types.LONGVARCHAR";
        	case 0:
        		return "Types.NULL";
        	case 1:
        		return "Types.CHAR";
        	case 2:
        		return "Types.NUMERIC";
        	case 3:
        		return "Types.DECIMAL";
        	case 4:
        		return "Types.INTEGER";
        	case 5:
        		return "Types.SMALLINT";
        	case 6:
        		return "Types.FLOAT";
        	case 7:
        		return "Types.REAL";
        	case 8:
        		return "Types.DOUBLE";
        	case 12:
        		return "Types.VARCHAR";
        	case 91:
        		return "Types.DATE";
        	case 92:
        		return "Types.TIME";
        	case 93:
        		return "Types.TIMESTAMP";
        	case 16:
        		return "Types.BOOLEAN";
        	case 70:
        		return "Types.DATALINK";
        	case 2000:
        		return "Types.JAVA_OBJECT";
        	case 1111:
        		return "Types.OTHER";
        	case 2006:
        		return "Types.REF";
        	case 2003:
        		return "Types.ARRAY";
        	case 2002:
        		return "Types.STRUCT";
        	case 2001:
        		return "Types.DISTINCT";
        	case 2005:
        		return "Types.CLOB";
        	case 2004:
        		return "Types.BLOB";
        }
        
		// Codes without a case give an empty string.
		return "";		
	}
}

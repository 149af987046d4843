/*
 * Translates between java.sql.Types codes and the Java classes used for generated bean fields, in
 * both directions, plus a static adjustment of type codes for Oracle columns. The two mappings are
 * not inverses: CHAR maps to String and back to VARCHAR, DECIMAL maps to BigDecimal and back to
 * NUMERIC, and the byte[] results have no reverse entry. Unmapped codes become Object.class, and
 * unmapped classes become JAVA_OBJECT.
 */
package com.dortavo.util.bean;

import java.math.BigDecimal;
import java.sql.Types;

public class DefaultTypeMapImpl implements ITypeMap {
    @Override
    public Class dbTypeToJavaType(int dataType) {
        // SMALLINT, INTEGER, DOUBLE and FLOAT map to primitives, while TINYINT, BIGINT and BIT map
        // to wrapper classes. This choice decides whether generated code later boxes a value.
        if( dataType == Types.CHAR || dataType == Types.VARCHAR ) {
            return String.class;
        }
        else if( dataType == Types.SMALLINT ) {
            return short.class;
        }
        else if( dataType == Types.INTEGER ) {
            return int.class;
        }
        else if( dataType == Types.NUMERIC || dataType == Types.DECIMAL ) {
            return BigDecimal.class;
        }
        else if( dataType == Types.TIMESTAMP ) {
            return java.sql.Timestamp.class;
        }
        else if( dataType == Types.DATE ) {
            return java.sql.Date.class;
        }
        else if( dataType == Types.TIME ) {
            return java.sql.Time.class;
        }
        else if( dataType == Types.TINYINT ) {
            return Byte.class;
        }
        else if( dataType == Types.DOUBLE ) {
            return double.class;
        }
        else if( dataType == Types.FLOAT ) {
            return float.class;
        }
        else if( dataType == Types.BINARY || dataType == Types.VARBINARY ) {
            // BINARY, VARBINARY, JAVA_OBJECT, BLOB and CLOB all map to byte[].
            return byte[].class;
        }
        else if( dataType == Types.JAVA_OBJECT ) {
            return byte[].class;
        }
        else if( dataType == Types.BIGINT ) {
            return Long.class;
        }
        else if( dataType == Types.BIT ) {
            return Boolean.class;
        }
        else if( dataType == Types.BLOB ) {
            return byte[].class;
        }
        else if( dataType == Types.CLOB ) {
            return byte[].class;
        }

        return Object.class;
    }    

    @Override
    public int javaTypeToDbType(Class cls) {
        // cls must not be null, since equals is called on it. Both a primitive and its wrapper
        // give the same code where both are listed, but byte.class and boolean.class fall through
        // to JAVA_OBJECT.
        if( cls.equals( String.class ) ) {
            return Types.VARCHAR;
        }
        else if( cls.equals( short.class ) || 
                 cls.equals( Short.class ) ) {
            return Types.SMALLINT;
        }
        else if( cls.equals( int.class ) ||
                 cls.equals( Integer.class ) ) {
            return Types.INTEGER;
        }
        else if( cls.equals( BigDecimal.class ) ) {
            return Types.NUMERIC;
        }
        else if( cls.equals( float.class ) ||
                 cls.equals( Float.class )) {
            return Types.FLOAT;
        }
        else if( cls.equals( double.class ) ||
                 cls.equals( Double.class )) {
            return Types.DOUBLE;
        }
        else if( cls.equals( java.sql.Timestamp.class ) ) {
            return Types.TIMESTAMP;
        }
        else if( cls.equals( java.sql.Date.class ) ) {
            return Types.DATE;
        }
        else if( cls.equals( java.sql.Time.class ) ) {
            return Types.TIME;
        }
        else if( cls.equals( Byte.class ) ) {
            return Types.TINYINT;
        }
        else if( cls.equals( long.class ) ||
                 cls.equals( Long.class ) ) {
            return Types.BIGINT;
        }
        else if( cls.equals( Boolean.class ) ) {
            return Types.BIT;
        }

        return Types.JAVA_OBJECT;
    }    
    
    /**
     * Oracle DATE is treated as TIMESTAMP and ROWID as VARCHAR. A NUMERIC with zero decimal digits
     * narrows by dataTypeVersion: 8 gives INTEGER, 5 gives SMALLINT, and 12 stays NUMERIC, which
     * later maps to BigDecimal. Codes not listed are returned unchanged.
     */
    public static int oracleTypeChanged( int dataType, int dataTypeVersion, int decimalDigits ) {
        if( dataType == Types.DATE )
            dataType = Types.TIMESTAMP;
        else if( dataType == Types.ROWID )
            dataType = Types.VARCHAR;
        else if( dataType == Types.NUMERIC && decimalDigits == 0 ) {
            if( dataTypeVersion <= 5 )
                dataType = Types.SMALLINT;
            else if( dataTypeVersion <= 10 )
                dataType = Types.INTEGER;
        }

        return dataType;
    }
}

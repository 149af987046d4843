/*
 * Turns a BeanStruct into the source text of a serializable entity class and writes it to
 * <path>/bean/<tableName>.java. buildJavaFile first calls parse, which fills vFields with one
 * private field declaration per column and vMethods with six getter and setter lines per column.
 * It then calls writeToFile, which prints the package line, the class header, all fields and then
 * all accessors. The two vectors are instance state shared between these steps, so parse has to
 * run before writeToFile.
 */
package com.dortavo.util.bean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * <p>
 * Title:在指定路径下生成相应表的Entity
 * </p>
 * <p>
 */
public class BeanFileWriter {
    private BeanStruct struct; // 相应表的结构体

    /**
     * Rebuilt on every parse; each entry is one complete source line, kept in column order.
     */
    private Vector vFields; // 域
    private Vector vMethods; // 方法

    private String path; // 生成文件存放的路径

    public BeanFileWriter( BeanStruct struct, String path ) {
        if( struct == null )
            throw new IllegalArgumentException( "BeanStruct Object is null" );

        // A null path falls back to the JVM working directory, so output lands under
        // <user.dir>/bean.
        if( path == null )
            this.path = System.getProperty( "user.dir" );
        else
            this.path = path;

        this.struct = struct;
    }

    public BeanFileWriter( BeanStruct struct ) {
        this( struct, null );
    }

    public boolean buildJavaFile() {
        parse();
        return writeToFile();
    }

    // 生成域
    private String parseField( String field, Class type ) {
        return "    private " + type.getCanonicalName() + " " + field + ";";
    }

    // 生成方法
    private String[] parseMethod( String field, Class type ) {
        String[] methodStrs = new String[6];
        // Only the first character is upper-cased and the rest is lower-cased. A field named
        // userName gets getUsername and setUsername while the variable keeps userName, and an
        // empty name throws StringIndexOutOfBoundsException.
        String method = field.substring( 0, 1 ).toUpperCase()
                        + field.substring( 1 ).toLowerCase();
        int i = 0;
        methodStrs[i++] = "    public " + type.getCanonicalName() + " get" + method
                          + "() {";
        methodStrs[i++] = "        return " + field + ";";
        methodStrs[i++] = "    }";

        methodStrs[i++] = "    public void set" + method + "( "
                          + type.getCanonicalName() + " " + field + " ) {";
        methodStrs[i++] = "        this." + field + " = " + field + ";";
        methodStrs[i++] = "    }";

        return methodStrs;
    }

    // 组装域和方法
    private void parse() {
        vFields = new Vector();
        vMethods = new Vector();
        if( struct.getFields() != null ) {
            // fields and types are parallel arrays, so types needs at least as many entries as
            // fields. When fields is null the class is still written, only with no members.
            for( int i = 0; i < struct.getFields().length; i++ ) {
                String fieldStr = parseField( struct.getFields()[i],
                    struct.getTypes()[i] );
                vFields.addElement( fieldStr );
                String[] mehtodStrs = parseMethod( struct.getFields()[i],
                    struct.getTypes()[i] );
                for( int k = 0; k < mehtodStrs.length; k++ )
                    vMethods.addElement( mehtodStrs[k] );
            }
        }
    }

    // 生成java文件
    private boolean writeToFile() {

        File dir = new File( path + File.separator + "bean" );
        if( !dir.exists() )
            dir.mkdirs();

        // The class name is the table name unchanged, so it has to be a valid Java identifier
        // already. An existing file with that name is overwritten.
        File file = new File( dir.getPath() + File.separator
                              + struct.getTableName() + ".java" );
        FileOutputStream fos;
        PrintWriter pw;

        try {
            fos = new FileOutputStream( file );
            pw = new PrintWriter( fos );

            // 写包路径
            pw.println( "package " + struct.getPackagePath() + ".bean;" );
            pw.println();

            // 写类名
            pw.println( "public class " + struct.getTableName()
                        + " implements java.io.Serializable {" );

            if( vFields != null ) { // 写域
                for( int i = 0; i < vFields.size(); i++ ) {
                    pw.println( (String) vFields.elementAt( i ) );
                }
            }

            pw.println();

            if( vMethods != null ) { // 写方法
                for( int i = 0; i < vMethods.size(); i++ ) {
                    pw.println( (String) vMethods.elementAt( i ) );
                }
            }

            pw.println();
            pw.println( "}" );
            pw.flush();
            pw.close();
            fos.close();
            return true;
        }
        catch( FileNotFoundException ex ) {
            // FileNotFoundException has to be caught before its superclass IOException or the code
            // does not compile. Either failure is printed and reported as false.
            ex.printStackTrace();
        }
        catch( IOException ex ) {
            ex.printStackTrace();
        }
        return false;
    } // end of writeToFile
}

/*
 * Generates the source of <tableName>Cache in package <packagePath>.cache, a TableCache subclass
 * that loads its entries through <tableName>DAO.initCache and looks them up by primary key.
 * writeToFile prints the header, a public static instance named cache and an empty constructor,
 * then calls the writer helpers. get and getKey are emitted only when the struct has key columns,
 * while initCache and getName are always emitted. In the generated code, get compares each cached
 * entity's getKey value with the requested key.
 */
package com.dortavo.util.bean;

import static com.dortavo.util.bean.BeanStruct.INDENT;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * <p>
 * Title:在指定路径下生成相应表的Cache
 * </p>
 * <p>
 */
public class CacheFileWriter {
    private BeanStruct struct; // 相应表的结构体

    private String path; // 生成文件存放的路径

    public CacheFileWriter( BeanStruct struct, String path ) {
        if( struct == null )
            throw new IllegalArgumentException( "BeanStruct Object is null" );

        if( path == null )
            this.path = System.getProperty( "user.dir" );
        else
            this.path = path;

        this.struct = struct;
    }

    public CacheFileWriter( BeanStruct struct ) {
        this( struct, null );
    }

    public boolean buildJavaFile() {
        return writeToFile();
    }

    // 生成java文件
    private boolean writeToFile() {
        // Table Dept gives class DeptCache, written to <path>/cache/DeptCache.java.
        String className = struct.getTableName() + "Cache";

        File dir = new File( path + File.separator + "cache" );
        if( !dir.exists() )
            dir.mkdirs();

        File file = new File( dir.getPath() + File.separator + className
                              + ".java" );
        FileOutputStream fos;
        PrintWriter pw;

        try {
            fos = new FileOutputStream( file );
            pw = new PrintWriter( fos );

            // 写包路径
            pw.println( "package " + struct.getPackagePath() + ".cache;" );
            pw.println();

            // 写其它包头
            pw.println( "import java.util.*;" );
            pw.println();
            pw.println( "import com.dortavo.cache2.TableCache;" );
            pw.println();

            // 写bean
            pw.println( "import " + struct.getPackagePath() + ".bean."
                        + struct.getTableName() + ";" );
            // The DAO is expected in <packagePath>.dao as <tableName>DAO, with a static initCache
            // method that the generated initCache calls.
            pw.println( "import " + struct.getPackagePath() + ".dao."
                        + struct.getTableName() + "DAO;" );
            pw.println();

            // 写类定义
            pw.println( "public class " + className + " extends TableCache {" );
            pw.print( INDENT );
            pw.println( "public static " + className + " cache = new "
                        + className + "();" );
            pw.println();

            // 写构造方法
            pw.print( INDENT );
            pw.println( "public " + className + "() {" );
            pw.print( INDENT );
            pw.println( "}" );
            pw.println();

            // 写初始化Cache方法
            writeInitCacheMethod( pw );
            pw.println();

            // 有主键
            if( struct.keyLength() > 0 ) {
                // 写取数据方法
                writeGetMethod( pw );
                pw.println();
            }

            // 写取主键方法
            writeGetKeyMethod( pw );
            pw.println();

            // 写取显示名称方法
            writeGetNameMethod( pw );
            pw.println();

            pw.println( "}" );

            // 清除，扫尾
            pw.flush();
            pw.close();
            fos.close();
            return true;
        }
        catch( FileNotFoundException ex ) {
            ex.printStackTrace();
        }
        catch( IOException ex ) {
            ex.printStackTrace();
        }
        return false;
    } // end of writeToFile

    // 写初始化Cache方法
    private void writeInitCacheMethod( PrintWriter pw ) {
        pw.print( INDENT );
        pw.println( "public void initCache() {" );
        pw.print( INDENT );
        pw.println( INDENT + "try {" );
        pw.print( INDENT );
        // The DAO result is assigned to vCache; a failed load prints the exception and leaves
        // vCache as it was.
        pw.println( INDENT + INDENT + "vCache = " + struct.getTableName()
                    + "DAO.initCache();" );
        pw.print( INDENT );
        pw.println( INDENT + "}" );
        pw.print( INDENT );
        pw.println( INDENT + "catch(Exception e) {" );
        pw.print( INDENT );
        pw.println( INDENT + INDENT + "e.printStackTrace();" );
        pw.print( INDENT );
        pw.println( INDENT + "}" );
        pw.print( INDENT );
        pw.println( "}" );
    }

    // 写取数据方法
    private void writeGetMethod( PrintWriter pw ) {
        pw.print( INDENT );
        pw.println( "public Object get(Object key) {" );
        pw.print( INDENT );
        pw.println( INDENT + "if(key == null) return null;" );
        pw.print( INDENT );
        // The generated get loads lazily: on first use it calls initCache, and if vCache is still
        // null it returns null instead of iterating.
        pw.println( INDENT + "if(vCache == null) initCache();" );
        pw.print( INDENT );
        pw.println( INDENT + "if(vCache == null) return null;" );
        pw.print( INDENT );
        pw.println( INDENT + struct.getTableName() + " entity = null;" );
        pw.print( INDENT );
        // Linear search over the cached entities: the first one whose key equals the argument is
        // returned, otherwise null.
        pw.println( INDENT + "Iterator it = vCache.iterator();" );
        pw.print( INDENT );
        pw.println( INDENT + "boolean founded = false;" );
        pw.print( INDENT );
        pw.println( INDENT + "while(it.hasNext()) {" );
        pw.print( INDENT );
        pw.println( INDENT + INDENT + "entity = (" + struct.getTableName()
                    + ")it.next();" );
        pw.print( INDENT );
        pw.println( INDENT + INDENT + "if(key.equals(getKey(entity))) {" );
        pw.print( INDENT );
        pw.println( INDENT + INDENT + INDENT + "founded = true;" );
        pw.print( INDENT );
        pw.println( INDENT + INDENT + INDENT + "break;" );
        pw.print( INDENT );
        pw.println( INDENT + INDENT + "}" );
        pw.print( INDENT );
        pw.println( INDENT + "}" );
        pw.print( INDENT );
        pw.println( INDENT + "if(founded) return entity;" );
        pw.print( INDENT );
        pw.println( INDENT + "else return null;" );
        pw.print( INDENT );
        pw.println( "}" );
    }

    // 写取主键方法
    private void writeGetKeyMethod( PrintWriter pw ) {
        // 无主键则什么都不干
        if( struct.keyLength() == 0 )
            return;
        // Reached only for tables with keys, the same condition writeToFile checks before writing
        // get, so both methods are left out for keyless tables.
        StringBuffer returnKey = new StringBuffer();
        // Builds the getKey return expression from one getter call per key column, in sorted key
        // order, joined by a literal "|". A single key yields the value itself, while keys id and
        // code yield a String such as 7|A01, so callers of get have to pass keys in that form.
        for( int i = 0; i < struct.keyLength(); i++ ) {
            if( returnKey.length() > 0 )
                returnKey.append( " + \"|\" + " );
            String name = struct.getKey( i );
            Class type = struct.getKeyClass( i );
            // The getter name comes from FileWriterUtil.getGetMethodString and has to match the
            // accessor present on the entity class.
            String getMethod = FileWriterUtil.getGetMethodString( name );
            // A primitive key is wrapped in a constructor call of the class
            // FileWriterUtil.primitiveToObject returns, so getKey can hand it back as an Object.
            if( type.isPrimitive() ) {
                String typeName = FileWriterUtil.primitiveToObject( type ).getName();
                returnKey.append( "new " + typeName + "(entity." + getMethod
                                  + "())" );
            }
            else
                returnKey.append( "entity." + getMethod + "()" );
        }

        pw.print( INDENT );
        pw.println( "public Object getKey(Object obj) {" );
        pw.print( INDENT );
        pw.println( INDENT + "if(obj instanceof " + struct.getTableName()
                    + ") {" );
        pw.print( INDENT );
        pw.println( INDENT + INDENT + struct.getTableName() + " entity = ("
                    + struct.getTableName() + ")obj;" );
        pw.print( INDENT );
        // returnKey is a StringBuffer, and string concatenation inserts its accumulated text.
        pw.println( INDENT + INDENT + "return " + returnKey + ";" );
        pw.print( INDENT );
        pw.println( INDENT + "}" );
        pw.print( INDENT );
        pw.println( INDENT + "else return null;" );
        pw.print( INDENT );
        pw.println( "}" );
    }

    // 写取显示名称方法
    private void writeGetNameMethod( PrintWriter pw ) {
        pw.print( INDENT );
        // The generated getName accepts either an entity or a key. With needKey it prefixes
        // key.toString() and a dot, so key 7 with name Sales gives 7.Sales, and the entity class
        // has to provide getName.
        pw.println( "public String getName(Object key, boolean needKey) {" );
        pw.print( INDENT );
        pw.println( INDENT + "Object obj;" );
        pw.print( INDENT );
        pw.println( INDENT + "if( key instanceof " + struct.getTableName()
                    + " )" );
        pw.print( INDENT );
        pw.println( INDENT + INDENT + "obj = (" + struct.getTableName()
                    + ")key;" );
        pw.print( INDENT );
        pw.println( INDENT + "else" );
        pw.print( INDENT );
        // A non-entity argument is resolved through get, and the method returns null when nothing
        // is found.
        pw.println( INDENT + INDENT + "obj = get(key);" );
        pw.print( INDENT );
        pw.println( INDENT + "if(obj instanceof " + struct.getTableName()
                    + ") {" );
        pw.print( INDENT );
        pw.println( INDENT + INDENT + struct.getTableName() + " entity = ("
                    + struct.getTableName() + ")obj;" );
        pw.print( INDENT );
        pw
            .println( INDENT + INDENT
                      + "return (needKey?(key.toString()+\".\"):\"\") + entity.getName();" );
        pw.print( INDENT );
        pw.println( INDENT + "}" );
        pw.print( INDENT );
        pw.println( INDENT + "else return null;" );
        pw.print( INDENT );
        pw.println( "}" );
    }

}

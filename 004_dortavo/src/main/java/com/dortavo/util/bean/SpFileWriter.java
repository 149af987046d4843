/*
 * Turns one StoreProcedureStruct into the Java source of a wrapper class for that stored
 * procedure, and writes it as a .java file in a "spdao" folder under a base directory.
 * buildJavaFile calls writeToFile. writeToFile emits the package, the imports, a static sql
 * constant built by genStoreProcedureSQL, and then four generated methods in a fixed order:
 * genInParam, genOutParam, execute and multiExecute. The generated execute calls the generated
 * genInParam by argument position and also calls genOutParam. Every emitter therefore walks the
 * struct's in and out index arrays in the same order. Placeholder positions shift by one whenever
 * the procedure has a return value.
 */
package com.dortavo.util.bean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Keeps one struct and one base directory for its whole life, so repeated buildJavaFile calls
 * rewrite the same target file.
 */
public class SpFileWriter{
    
    private StoreProcedureStruct struct;
    private String path;
    
    /**
     * A null struct is rejected at once because every writer method reads it. A null path falls
     * back to the JVM working directory from the user.dir system property.
     */
    public SpFileWriter(StoreProcedureStruct struct,String path){
        if( struct==null )throw new IllegalArgumentException("StoreProcedureStruct Object is null");
        if( path==null ){
            this.path = System.getProperty("user.dir");
        }else{
            this.path = path;
        }
        this.struct = struct;
    }
    
    public SpFileWriter(StoreProcedureStruct struct){
        this( struct, null );
    }
    
    public boolean buildJavaFile(){
        return writeToFile();
    }
    
    /**
     * 把生成的java文件写入文件中
     * @return返回true表示成功
     */
    private boolean writeToFile(){
        // Example: catalog "hr" and name "getEmp" give "SP_hr_getEmp", and a null catalog gives
        // "SP_getEmp". The same name is used for both the file and the public class, as a Java
        // source file requires.
        String className = "SP_" + (struct.getCatalog()==null?"":struct.getCatalog()+"_")+struct.getSpName();
        File f = new File(path+File.separator+"spdao");
        // The result of mkdirs is not checked. If the folder cannot be made, opening the stream
        // below throws FileNotFoundException, which is caught and turns into a false return.
        if( !f.exists() ){
            f.mkdirs();
        }
        // FileOutputStream opens without append, so an existing file of the same name is replaced.
        f = new File(f.getPath()+File.separator+className+".java");
        try{
            FileOutputStream fos = new FileOutputStream( f );
            PrintWriter pw = new PrintWriter( fos );
            // The generated package is the struct's package path with ".spdao" appended.
            pw.println( "package " + struct.getPackagePath() + ".spdao;" );
            pw.println();
            pw.println( "import java.sql.*;" );
            pw.println( "import java.util.Collection;" );
            pw.println( "import java.util.Vector;" );
            pw.println();
            pw.println( "import com.dortavo.lda.*;" );
            pw.println( "import com.dortavo.lda.server.*;" );
            pw.println( "import com.dortavo.pub.*;" );
            pw.println();
            pw.println( "public class " + className + " {" );
            pw.println();
            //生成存储过程调用语句常量
            pw.print(StoreProcedureStruct.INDENT);
            // The call text is placed inside a Java string literal, so it relies on
            // genStoreProcedureSQL producing no double quotes of its own.
            pw.println( "public static String sql = \"" + genStoreProcedureSQL() + "\";" );
            pw.println();
            writeGenInParamMethod( pw );
            pw.println();
            writeGenOutParamMethod( pw );
            pw.println();
            writeExecuteMethod( pw );
            pw.println();
            writeMultiExecuteMethod( pw );
            pw.println();
            pw.println( "}" );
            pw.flush();
            pw.close();
            fos.close();
            return true;
        }
        catch( FileNotFoundException ex ){
            ex.printStackTrace();
        }
        catch( IOException ex ){
            ex.printStackTrace();
        }
        // Reached only after one of the catch blocks has printed its stack trace.
        return false;
    }
    
    /**
     * 生成存储过程call语句，参数统一使用?替换
     * @return 返回存储过程sql语句
     */
    public String genStoreProcedureSQL(){
        // Worked example: a nonzero return type, catalog "hr", name "getEmp" and three params give
        // "{ ? = call hr.getEmp(?,?,?) }". No return value and no params give "{ call getEmp }".
        StringBuffer sb = new StringBuffer();
        //如果返回一个值，则在存储存储语句中放一个?
        if( struct.getRetunType()!=0 )sb.append( "? = " );
        sb.append( "call " );
        if( struct.getCatalog()!=null && ! "".equals(struct.getCatalog()))sb.append( struct.getCatalog() + "." );
        sb.append( struct.getSpName() );
        // One "?" is added per entry in params, whether in or out. length() is 0 for null params,
        // so then no parentheses are written.
        for( int i = 0; i < struct.length(); i++ ){
            if( i > 0 )
                sb.append( "," );
            else sb.append( "(" );
            sb.append( "?" );
        }
        if( struct.length() > 0 )sb.append( ")" );
        return "{ " + sb.toString() + " }";
    }
    
    /**
     * Emits genInParam, whose Java parameters are the in params in inParamIndies order, declared
     * with their canonical type names. Its body builds a TSQLParamData array with one
     * TLDA.genSQLParamItem call per in param.
     */
    private void writeGenInParamMethod(PrintWriter pw){
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "public static TSQLParamData[] genInParam(" );
        for( int i = 0; i < struct.inParamLength(); i++ ){
            String name = struct.getInParam( i );
            Class type = struct.getInParamClass( i );
            // The comma comes before every item but the first, so the list has no trailing comma.
            // With no in params, both the signature and the array initializer come out empty.
            if( i > 0 )pw.println( "," );
            pw.print(StoreProcedureStruct.INDENT);
            pw.print( "    " + type.getCanonicalName() + " " + name );
        }
        pw.println();
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( ") throws Exception {" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    TSQLParamData[] spds = {" );
        for( int i = 0; i < struct.inParamLength(); i++ ){
            // idx is the 1-based JDBC placeholder position: the struct index plus one, plus one
            // more when a return "?" leads the call. Example: params [a,b,c] with b as input and a
            // nonzero return type give b the idx 3.
            int idx = struct.getInParamIndex( i ) + 1 + (struct.getRetunType() == 0 ? 0 : 1);
            String name = struct.getInParam( i );
            Class type = struct.getInParamClass( i );
            String typeStr = FileWriterUtil.getJdbcTypeString( type );
            if( i > 0 )pw.println( "," );
            pw.print("            ");
            // Primitive arguments are boxed in the generated code as "new Wrapper(name)", taking
            // the wrapper's name from FileWriterUtil.primitiveToObject. Object-typed arguments are
            // passed through as they are.
            if( type.isPrimitive() ){
                String typeName = FileWriterUtil.primitiveToObject( type ).getName();
                pw.print( "TLDA.genSQLParamItem("+ idx + ",\"" + name + "\", " + typeStr + ", new " + typeName + "(" + name + "))" );
            }
            else pw.print( "TLDA.genSQLParamItem("+ idx + ",\"" + name + "\", " + typeStr + ", " + name + ")" );
        }
        pw.println();
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    };" );
        pw.println();
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    return spds;" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "}" );
    }
    
    /**
     * Emits genOutParam, which returns null when there is neither a return value nor an out param.
     * Otherwise it returns an array whose items carry null values, each with its position, its
     * name and a JDBC type string.
     */
    private void writeGenOutParamMethod(PrintWriter pw){
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "public static TSQLParamData[] genOutParam() {" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    TSQLParamData[] ops = null;" );
        if( struct.getRetunType()!=0 || struct.outParamLength() > 0 ){
            pw.print(StoreProcedureStruct.INDENT);
            pw.println( "    ops = new TSQLParamData[]{" );
            if( struct.getRetunType()!=0 ){
                pw.print("            ");
                String typeStr = FileWriterUtil.getJdbcTypeString( struct.getRetunType() );
                // The return value always sits at placeholder 1 under the name "result", matching
                // the leading "? =" from genStoreProcedureSQL.
                pw.print( "TLDA.genSQLParamItem(1,\"result\", " + typeStr + ", null)" );
            }
            for( int i = 0; i < struct.outParamLength(); i++ ){
                // Uses the same index shift as the in params, so an INOUT parameter gets the same
                // idx in both generated arrays.
                int idx = struct.getOutParamIndex( i ) + 1 + (struct.getRetunType() == 0 ? 0 : 1);
                String name = struct.getOutParam( i );
                Class type = struct.getOutParamClass( i );
                String typeStr = FileWriterUtil.getJdbcTypeString( type );
                // A comma goes before each out item except the very first item overall. Once the
                // result item has been printed, even the first out param needs one.
                if( i + (struct.getRetunType()==0 ? 0 : 1) > 0)pw.println( "," );
                pw.print("            ");
                pw.print( "TLDA.genSQLParamItem("+ idx + ",\"" + name + "\", " + typeStr + ", null)" );
            }
            pw.println();
            pw.print(StoreProcedureStruct.INDENT);
            pw.println( "    };" );
        }
        pw.println();
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    return ops;" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "}" );
    }
    
    /**
     * Emits execute, whose signature is the same as genInParam's. It builds both parameter arrays
     * and passes them with sql to StoreProcedureApp.execStoreProcedure. When errcode is 0, it
     * casts ack.obj to Object[], takes element 1 as a Vector and returns that Vector's first
     * element. Any other errcode becomes an SQLException carrying ack.errmsg.
     */
    private void writeExecuteMethod(PrintWriter pw){
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "public static TSQLParamData[] execute(" );
        for( int i = 0; i < struct.inParamLength(); i++ ){
            String name = struct.getInParam( i );
            Class type = struct.getInParamClass( i );
            if( i > 0 )pw.println( "," );
            pw.print(StoreProcedureStruct.INDENT);
            pw.print( "    " + type.getCanonicalName() + " " + name );
        }
        pw.println();
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( ") throws Exception {" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    TSQLParamData[] spds = genInParam(" );
        // Arguments are forwarded by name in the same inParamIndies order used for the signature,
        // so each one lands in the matching genInParam position.
        for( int i = 0; i < struct.inParamLength(); i++ ){
            String name = struct.getInParam( i );
            if( i > 0 )pw.println( "," );
            pw.print("            ");
            pw.print( name );
        }
        pw.println();
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    );" );
        pw.println();
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    TSQLParamData[] ops = genOutParam();" );
        pw.println();
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    try {" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "        TAck ack = StoreProcedureApp.execStoreProcedure( sql, spds, ops );" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "        if( ack.errcode==0 ) {" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "            Vector v = (Vector)((Object[])ack.obj)[1];" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "            return (TSQLParamData[])v.firstElement();" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "        }" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "        else {" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "            throw new SQLException( ack.errmsg );" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "        }" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    }" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    catch( Exception ex ) {" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "        throw ex;" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    }" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "}" );
    }
    
    /**
     * Emits multiExecute, which runs the same sql once for each element of vInParam and passes
     * isTran through unchanged. On errcode 0 it returns element 1 of ack.obj as a Vector.
     */
    private void writeMultiExecuteMethod(PrintWriter pw){
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "public static Vector multiExecute(Vector vInParam, boolean isTran) throws Exception {" );
        pw.print(StoreProcedureStruct.INDENT);
        // The generated sqls array and vOutPram vector are filled to the size of vInParam, so all
        // three line up by position, with a fresh genOutParam array for each call.
        pw.println( "    String[] sqls = new String[vInParam.size()];" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    Vector vOutPram = new Vector();" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    for( int i=0; i<vInParam.size(); i++ ) {" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "        sqls[i] = sql;" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "        vOutPram.addElement(genOutParam());" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    }" );
        pw.println();
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    try {" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "        TAck ack = StoreProcedureApp.execStoreProcedure( sqls, vInParam, vOutPram, isTran );" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "        if( ack.errcode==0 ) {" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "            return (Vector)((Object[])ack.obj)[1];" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "        }" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "        else {" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "            throw new SQLException( ack.errmsg );" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "        }" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    }" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    catch( Exception ex ) {" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "        throw ex;" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "    }" );
        pw.print(StoreProcedureStruct.INDENT);
        pw.println( "}" );
    }
    
}

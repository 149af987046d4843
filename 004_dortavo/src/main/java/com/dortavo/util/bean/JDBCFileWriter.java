/*
 * Generates the Java source of a data-access class for one table described by a BeanStruct and
 * writes it to <tableName>JDBC.java in a dao subdirectory of the chosen path. buildJavaFile calls
 * writeToFile, which emits the package and import lines, then static INSERT, UPDATE, DELETE and
 * SELECT SQL constants built by the gen*SQL methods, then insert, update, delete and select
 * methods. The full field list drives insert and select, the attribute list followed by the key
 * list drives update, and the key list alone drives delete. Each placeholder position in a
 * constant and the index passed to the matching generated setter must stay in step. Generated
 * methods get connections from TJDBCConn and close what they opened in finally blocks.
 */
package com.dortavo.util.bean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class JDBCFileWriter {
    /** 数 据库表信息定义类*/
    private BeanStruct struct;

    /** 生成路径*/
    private String    path;

    /**
     * 构造方法
     *
     * @param struct BeanStruct
     * @param path String 要将JAVA代码文件放置的路径，不提供则用当前目录。
     */
    public JDBCFileWriter( BeanStruct struct, String path ) {
        // Rejected up front because every generator method dereferences struct.
        if( struct == null ) {
            throw new IllegalArgumentException("BeanStruct Object is null");
        }
        // A null path falls back to the JVM working directory.
        if( path == null ) {
            this.path = System.getProperty("user.dir");
        }
        else {
            this.path = path;
        }
        this.struct = struct;
    }

    /**
     * Passes a null path, so output goes under the working directory.
     */
    public JDBCFileWriter( BeanStruct struct ) {
        this(struct , null);
    }

    /**
     * 生成类文件。
     * @return boolean
     */
    public boolean buildJavaFile() {
        // True only when the file was opened and both streams closed without an exception; false
        // after any caught failure.
        return writeToFile();
    }

    /**
     * 构造INSERT语句，放在常量区。
     * @return String
     */
    public String genInsertSQL() {
        // Builds the column list and the same number of placeholders in parallel; for fields ID
        // and NAME on table T the result is "insert into T(ID,NAME) values(?,?)".
        StringBuffer sbField = new StringBuffer();
        StringBuffer sbParam = new StringBuffer();
        for( int i = 0; i < struct.length(); i++ ) {
            if( i > 0 ) {
                sbField.append(",");
                sbParam.append(",");
            }
            // Indexes getFields() up to struct.length(), so length() must not exceed the size of
            // that array.
            sbField.append(struct.getFields()[i]);
            sbParam.append("?");
        }
        return "insert into " + struct.getTableName() + "(" +
            sbField.toString() + ")" + " values(" +
            sbParam.toString() + ")";
    }

    /**
     * 构造UPDATE语句，放在常量区。
     * @return String
     */
    public String genUpdateSQL() {
        // SET comes from the attribute columns and WHERE from the key columns; attributes NAME,
        // AGE and key ID give "update T set NAME=?,AGE=? where ID=?". SET placeholders come first,
        // which is why writeUpdateMethod offsets the key indices by attrLength().
        StringBuffer sbField = new StringBuffer();
        StringBuffer sbWhere = new StringBuffer();

        for( int i = 0; i < struct.attrLength(); i++ ) {
            if( i > 0 ) {
                sbField.append(",");
            }
            sbField.append(struct.getAttr(i) + "=?");
        }

        for( int i = 0; i < struct.keyLength(); i++ ) {
            if( i > 0 ) {
                sbWhere.append(" and ");
            }
            sbWhere.append(struct.getKey(i) + "=?");
        }

        return "update " + struct.getTableName() + " set " +
            sbField.toString() + "" + " where " + sbWhere.toString();
    }

    /**
     * 构造DELETE语句，放在常量区。
     * @return String
     */
    public String genDeleteSQL() {
        // Keys are joined with " and "; keys ID and SEQ on T give "delete from T where ID=? and
        // SEQ=?".
        StringBuffer sbWhere = new StringBuffer();
        for( int i = 0; i < struct.keyLength(); i++ ) {
            if( i > 0 ) {
                sbWhere.append(" and ");
            }
            sbWhere.append(struct.getKey(i) + "=?");
        }
        return "delete from " + struct.getTableName() + " where " +
            sbWhere.toString();
    }

    /**
     * 构造SELECT语句，放在常量区。
     * @return String
     */
    public String genSelectSQL() {
        // Holds no where clause; the generated select method appends where and order by at run
        // time.
        StringBuffer sb = new StringBuffer();
        sb.append("select ");
        for( int i = 0; i < struct.length(); i++ ) {
            if( i > 0 ) {
                sb.append(",");
            }
            sb.append(struct.getFields()[i]);
        }
        sb.append(" from ");
        sb.append(struct.getTableName());

        return sb.toString();
    }

    /**
     * 执行代码输出到文件。
     * @return boolean
     */
    private boolean writeToFile() {
        // Table T yields class TJDBC in TJDBC.java. The generated code imports the entity as
        // <packagePath>.bean.<tableName>, so the bean class must carry exactly the table name.
        String className = struct.getTableName() + "JDBC";
        
        File dir = new File(path + File.separator + "dao");
        // The result of mkdirs is not checked; if the directory still does not exist, the
        // FileOutputStream constructor throws FileNotFoundException, which is caught below and
        // turns into false.
        if( !dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir.getPath() + File.separator + className + ".java");
        FileOutputStream fos = null;
        PrintWriter pw = null;
        try {
            // FileOutputStream truncates an existing file, so rerunning replaces an earlier
            // generated class.
            fos = new FileOutputStream(file);
            pw = new PrintWriter(fos);

            pw.println("package " + struct.getPackagePath() +".dao;");
            pw.println();
            pw.println("import java.sql.*;");
            pw.println("import java.util.*;");
            pw.println();
            pw.println("import com.dortavo.lda.*;");
            pw.println("import com.dortavo.lda.server.*;");
            pw.println();
            pw.println("import "+struct.getPackagePath()+".bean." + struct.getTableName()+";");
            pw.println();
            // Constants are printed before the methods that refer to INSERT, UPDATE, DELETE and
            // SELECT by name; each method is separated by a blank line.
            pw.println("public class " + className + " {");

            //静态常量
            writeSQL(pw);

            pw.println();
            writeInsertMethod(pw);

            pw.println();
            writeUpdateMethod(pw);

            pw.println();
            writeDeleteMethod(pw);

            pw.println();
            writeSelectMethod(pw);

            pw.println();
            pw.println("}");

            // PrintWriter methods do not throw IOException, so the IOException catch below is
            // reached from fos.close().
            pw.flush();
            pw.close();
            fos.close();
            return true;

        }
        catch( FileNotFoundException ex ) {
            // Prints the trace and falls through to return false.
            ex.printStackTrace();

        }
        catch( IOException ex ) {
        	ex.printStackTrace();
        }

        return false;
    }

    /*
     * 写入SQL
     */
    private void writeSQL(PrintWriter pw) {
        // Each statement is printed with a four-space indent so it sits inside the generated class
        // body, and the SQL becomes the content of a Java string literal.
        pw.print("    ");pw.println("public static String INSERT = " + "\"" +
                      genInsertSQL() + "\";");
        pw.print("    ");pw.println("public static String UPDATE = " + "\"" +
                      genUpdateSQL() + "\";");
        pw.print("    ");pw.println("public static String DELETE = " + "\"" +
                      genDeleteSQL() + "\";");
        pw.print("    ");pw.println("public static String SELECT = " + "\"" +
                      genSelectSQL() + "\";");
    }

    /*
     * 写入INSERT方法
     */
    private void writeInsertMethod(PrintWriter pw) {
        // The emitted insert rejects a null entity, then turns a null connection from
        // TJDBCConn.getConnection into an SQLException before any statement is prepared.
        pw.print("    ");pw.println("public static int insert( " + struct.getTableName() +
                      " entity ) throws SQLException {");
        pw.print("    ");pw.println("    if( entity==null ) {");
        pw.print("    ");pw.println("        throw new IllegalArgumentException(\"entity is null\");");
        pw.print("    ");pw.println("    }");

        pw.println();
        pw.print("    ");pw.println("    Connection con = null;");
        pw.print("    ");pw.println("    PreparedStatement st = null;");

        pw.println();
        pw.print("    ");pw.println("    con = TJDBCConn.getConnection();");
        pw.print("    ");pw.println("    if( con==null ) {");
        pw.print("    ");pw.println("        throw new SQLException(\"connect to db failed\");");
        pw.print("    ");pw.println("    }");

        pw.println();
        pw.print("    ");pw.println("    try {");
        pw.print("    ");pw.println("        st = con.prepareStatement(INSERT);");

        // Index i + 1 matches the i-th "?" from genInsertSQL because both loop over the same
        // fields in the same order; field 0 binds to parameter 1.
        for( int i = 0; i < struct.length(); i++ ) {
            String field = struct.getFields()[i];
            Class type = struct.getTypes()[i];

            String setMethod = FileWriterUtil.getSetMethodString(type);
            String getMethod = FileWriterUtil.getGetMethodString(field);

            // Primitive-typed properties are bound directly since their getters cannot return
            // null; other types get a runtime null test that calls setNull with the JDBC type
            // constant from getJdbcTypeString.
            if( type.isPrimitive() ) {
                //不可为空的属性
                pw.print("    ");pw.println("        st." + setMethod + "(" + (i + 1) + ", entity." +
                              getMethod + "());");
            }
            else {
                //可为空的属性
                pw.print("    ");pw.println("        if( entity." + getMethod + "()==null )");
                pw.print("    ");pw.println("            st.setNull(" + (i + 1) + "," +
                              FileWriterUtil.getJdbcTypeString(type) + ");");
                pw.print("    ");pw.println("        else");
                pw.print("    ");pw.println("            st." + setMethod + "(" + (i + 1) + ", entity." +
                              getMethod + "());");
            }

        }
        pw.println();
        // The generated method returns the affected-row count and rethrows SQLException; finally
        // closes the statement before the connection and swallows close errors so they cannot
        // replace the original outcome.
        pw.print("    ");pw.println("        return st.executeUpdate();");
        pw.print("    ");pw.println("    }");
        pw.print("    ");pw.println("    catch (SQLException ex) {");
        pw.print("    ");pw.println("        throw ex;");
        pw.print("    ");pw.println("    }finally {");
        pw.print("    ");pw.println("        if( st!=null )  try{ st.close(); }catch( SQLException se ){}");
        pw.print("    ");pw.println("        if( con!=null )  try{ con.close(); }catch( SQLException se ){}");
        pw.print("    ");pw.println("    }");
        pw.print("    ");pw.println("}");
    }

    /*
     * 写入UPDATE方法
     */
    private void writeUpdateMethod(PrintWriter pw) {
        // Same prologue as the insert method: null-entity check, connection lookup,
        // null-connection SQLException.
        pw.print("    ");pw.println("public static int update( " + struct.getTableName() +
                      " entity ) throws SQLException {");
        pw.print("    ");pw.println("    if( entity==null ) {");
        pw.print("    ");pw.println("        throw new IllegalArgumentException(\"entity is null\");");
        pw.print("    ");pw.println("    }");

        pw.println();
        pw.print("    ");pw.println("    Connection con = null;");
        pw.print("    ");pw.println("    PreparedStatement st = null;");

        pw.println();
        pw.print("    ");pw.println("    con = TJDBCConn.getConnection();");
        pw.print("    ");pw.println("    if( con==null ) {");
        pw.print("    ");pw.println("        throw new SQLException(\"connect to db failed\");");
        pw.print("    ");pw.println("    }");

        pw.println();
        pw.print("    ");pw.println("    try {");
        pw.print("    ");pw.println("        st = con.prepareStatement(UPDATE);");


        // Attribute values fill parameters 1 through attrLength(), in the same order as the SET
        // list.
        for( int i = 0; i < struct.attrLength(); i++ ) {
            String field = struct.getAttr(i);
            Class type = struct.getAttrClass(i);

            String setMethod = FileWriterUtil.getSetMethodString(type);
            String getMethod = FileWriterUtil.getGetMethodString(field);

            if( type.isPrimitive() ) {
                //不可为空的属性
                pw.print("    ");pw.println("        st." + setMethod + "(" + (i + 1) + ", entity." +
                              getMethod + "());");
            }
            else {
                //可为空的属性
                pw.print("    ");pw.println("        if( entity." + getMethod + "()==null )");
                pw.print("    ");pw.println("            st.setNull(" + (i + 1) + "," +
                              FileWriterUtil.getJdbcTypeString(type) + ");");
                pw.print("    ");pw.println("        else");
                pw.print("    ");pw.println("            st." + setMethod + "(" + (i + 1) + ", entity." +
                              getMethod + "());");
            }

        }

        pw.println();
        // Key parameters start after the attributes: with two attributes the first key binds to
        // index 3. Keys are bound without a null test, whatever their type.
        for( int i = 0; i < struct.keyLength(); i++ ) {
            String field = struct.getKey(i);
            Class type = struct.getKeyClass(i);

            String setMethod = FileWriterUtil.getSetMethodString(type);
            String getMethod = FileWriterUtil.getGetMethodString(field);

            pw.print("    ");pw.println("        st." + setMethod + "(" + (struct.attrLength() + i + 1) +
                          ", entity." + getMethod + "());");
        }

        pw.println();
        pw.print("    ");pw.println("        return st.executeUpdate();");
        pw.print("    ");pw.println("    }");
        pw.print("    ");pw.println("    catch (SQLException ex) {");
        pw.print("    ");pw.println("        throw ex;");
        pw.print("    ");pw.println("    }finally {");
        pw.print("    ");pw.println("        if( st!=null )  try{ st.close(); }catch( SQLException se ){}");
        pw.print("    ");pw.println("        if( con!=null )  try{ con.close(); }catch( SQLException se ){}");
        pw.print("    ");pw.println("    }");
        pw.print("    ");pw.println("}");
    }

    /*
     * 写入DELETE方法
     */
    private void writeDeleteMethod(PrintWriter pw) {
        // Only the entity's key properties are read; its other properties are ignored.
        pw.print("    ");pw.println("public static int delete( " + struct.getTableName() +
                      " entity ) throws SQLException {");
        pw.print("    ");pw.println("    if( entity==null ) {");
        pw.print("    ");pw.println("        throw new IllegalArgumentException(\"entity is null\");");
        pw.print("    ");pw.println("    }");
        pw.println();
        pw.print("    ");pw.println("    Connection con = null;");
        pw.print("    ");pw.println("    PreparedStatement st = null;");

        pw.println();
        pw.print("    ");pw.println("    con = TJDBCConn.getConnection();");
        pw.print("    ");pw.println("    if( con==null ) {");
        pw.print("    ");pw.println("        throw new SQLException(\"connect to db failed\");");
        pw.print("    ");pw.println("    }");

        pw.println();
        pw.print("    ");pw.println("    try {");
        pw.print("    ");pw.println("        st = con.prepareStatement(DELETE);");

        // Indices start at 1 because DELETE contains only key placeholders.
        for( int i = 0; i < struct.keyLength(); i++ ) {
            String field = struct.getKey(i);
            Class type = struct.getKeyClass(i);

            String setMethod = FileWriterUtil.getSetMethodString(type);
            String getMethod = FileWriterUtil.getGetMethodString(field);

            pw.print("    ");pw.println("        st." + setMethod + "(" + (i + 1) + ", entity." +
                          getMethod + "());");
        }

        pw.println();
        pw.print("    ");pw.println("        return st.executeUpdate();");
        pw.print("    ");pw.println("    }");
        pw.print("    ");pw.println("    catch (SQLException ex) {");
        pw.print("    ");pw.println("        throw ex;");
        pw.print("    ");pw.println("    }finally {");
        pw.print("    ");pw.println("        if( st!=null )  try{ st.close(); }catch( SQLException se ){}");
        pw.print("    ");pw.println("        if( con!=null )  try{ con.close(); }catch( SQLException se ){}");
        pw.print("    ");pw.println("    }");
        pw.print("    ");pw.println("}");
    }

    /*
     * 写入SELECT方法
     */
    private void writeSelectMethod(PrintWriter pw) {
        // The emitted select takes a Vector of conditions and an optional order-by text. The casts
        // it emits expect TLDA.genSQLParamsx to return the where text at index 0 and a
        // TSQLParamData array at index 1.
        pw.print("    ");pw.println("public static Vector select( Vector vParam, String orderby ) throws SQLException {");
        pw.print("    ");pw.println("    String where = null;");
        pw.print("    ");pw.println("    TSQLParamData[] spds = null;");
        pw.print("    ");pw.println("    if( vParam!=null && !vParam.isEmpty() ) {");
        pw.print("    ");pw.println("        Object[] objs = TLDA.genSQLParamsx(vParam);");
        pw.print("    ");pw.println("        if( objs!=null ) {");
        pw.print("    ");pw.println("            where = (String)objs[0];");
        pw.print("    ");pw.println("            spds = (TSQLParamData[])objs[1];");
        pw.print("    ");pw.println("        }");
        pw.print("    ");pw.println("    }");

        pw.println();
        pw.print("    ");pw.println("    String sql = SELECT;");
        // Each clause is appended only when non-null; orderby is inserted verbatim after " order
        // by ".
        pw.print("    ");pw.println("    if( where !=null )");
        pw.print("    ");pw.println("        sql += \" where \" + where;");
        pw.print("    ");pw.println("    if( orderby!=null )");
        pw.print("    ");pw.println("        sql += \" order by \" + orderby;");

        pw.println();
        pw.print("    ");pw.println("    Connection con = null;");
        pw.print("    ");pw.println("    PreparedStatement st = null;");
        pw.print("    ");pw.println("    ResultSet rs = null;");

        pw.println();
        pw.print("    ");pw.println("    con = TJDBCConn.getConnection();");
        pw.print("    ");pw.println("    if( con==null ) {");
        pw.print("    ");pw.println("        throw new SQLException(\"connect to db failed\");");
        pw.print("    ");pw.println("    }");

        pw.println();
        pw.print("    ");pw.println("    try {");
        pw.print("    ");pw.println("        st = con.prepareStatement(sql);");

        pw.println();
        // Parameters are bound in array order starting at 1, matching the placeholders in the
        // where text.
        pw.print("    ");pw.println("        if( spds!=null ) {");
        pw.print("    ");pw.println("            for( int i = 0; i < spds.length; i++ )");
        pw.print("    ");pw.println("                TResultSet.setParamValue( st, i + 1, spds[i] );");
        pw.print("    ");pw.println("        }");

        pw.println();
        pw.print("    ");pw.println("        rs = st.executeQuery();");
        pw.println();
        pw.print("    ");pw.println("        Vector v = new Vector();");

        // One new entity per row, with each property read from the column of the same name and
        // then added to the returned Vector.
        pw.print("    ");pw.println("        while( rs.next() ) {");
        pw.print("    ");pw.println("            " + struct.getTableName() + " entity = new " +
                      struct.getTableName() + "();");
        for( int i = 0; i < struct.length(); i++ ) {
            String field = struct.getFields()[i];
            Class type = struct.getTypes()[i];

            // Here the field name goes to getSetMethodString and the type to getGetMethodString,
            // the reverse of the binding loops, because values flow from the ResultSet into the
            // entity.
            String setMethod = FileWriterUtil.getSetMethodString(field);
            //获得取值方法的名字
            String getMethod = FileWriterUtil.getGetMethodString(type);

            pw.print("    ");pw.println("            entity." + setMethod + "( rs." + getMethod + "(\"" + field + "\"));");
        }
        pw.print("    ");pw.println("            v.addElement(entity);                ");
        pw.print("    ");pw.println("        }");

        pw.println();
        pw.print("    ");pw.println("        return v;");
        pw.print("    ");pw.println("    }");
        pw.print("    ");pw.println("    catch (SQLException ex) {");
        pw.print("    ");pw.println("        throw ex;");
        pw.print("    ");pw.println("    }finally {");
        // The result set, statement and connection are closed in that order.
        pw.print("    ");pw.println("        if( rs!=null )  try{ rs.close(); }catch( SQLException se ){}");
        pw.print("    ");pw.println("        if( st!=null )  try{ st.close(); }catch( SQLException se ){}");
        pw.print("    ");pw.println("        if( con!=null )  try{ con.close(); }catch( SQLException se ){}");
        pw.print("    ");pw.println("    }");
        pw.print("    ");pw.println("}");
    }
}

/*
 * Generates the source of a data-access class for one table described by a BeanStruct and writes
 * it to <path>/dao/<TableName>DAO.java. buildJavaFile delegates to writeToFile, which opens the
 * file, prints the package and import header, and then calls the private write* helpers in a fixed
 * order; each helper prints one static or instance method of the generated class into the same
 * PrintWriter. Whether the table has key columns (keyLength() > 0) decides whether the generated
 * class extends BaseDAO and whether it gets a constructor and a genSQLParam method. The helpers
 * only emit text, so every generated identifier comes from the struct's table name, keys,
 * attributes and field types.
 */
package com.dortavo.util.bean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 构建数据访问层文件
 *
 */
public class DAOFileWriter {
    /**
     * Base directory; the file goes into its "dao" subdirectory. It is never null after
     * construction.
     */
    private String path;
    /**
     * Table description that supplies every name and type written into the generated source. It is
     * required and checked for null in the constructor.
     */
    private BeanStruct struct;

    /**
     * 构造函数
     *
     * @param struct
     *            BeanStruct
     * @param path
     *            String
     */
    public DAOFileWriter(BeanStruct struct, String path) {
        // A null struct is rejected at once, because every write step dereferences it.
        if (struct == null) {
            throw new IllegalArgumentException("BeanStruct Object is null");
        }
        if (path == null) {
            // A null path falls back to the JVM working directory, so output then lands in
            // <user.dir>/dao.
            this.path = System.getProperty("user.dir");
        } else {
            this.path = path;
        }
        this.struct = struct;
    }

    /**
     * 构造函数
     *
     * @param struct
     *            BeanStruct
     */
    public DAOFileWriter(BeanStruct struct) {
        // Same as passing a null path: the file is written under the working directory.
        this(struct, null);
    }

    /**
     * 构建数据访问层文件
     *
     * @return boolean
     */
    public boolean buildJavaFile() {
        // Returns true only when the whole file was written and closed. On an I/O failure it
        // returns false and the stack trace has already been printed.
        return writeToFile();
    }

    private boolean writeToFile() {
        // The generated class and file share this name. For example, table name "User" gives class
        // UserDAO in UserDAO.java.
        String className = struct.getTableName() + "DAO";

        // The result of mkdirs is not checked. If the directory cannot be created, opening the
        // stream below fails and the method returns false.
        File dir = new File(path + File.separator + "dao");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir.getPath() + File.separator + className
                + ".java");

        FileOutputStream fos = null;

        try {
            // FileOutputStream truncates an existing file, so each run regenerates the DAO from
            // scratch.
            fos = new FileOutputStream(file);
            PrintWriter pw = new PrintWriter(fos);

            pw.println("package " + struct.getPackagePath() + ".dao;");
            pw.println();
            pw.println("import java.sql.Types;");
            pw.println("import java.util.Collection;");
            pw.println("import java.util.Vector;");
            pw.println();
            pw.println("import com.dortavo.lda.BaseDAO;");
            pw.println("import com.dortavo.lda.DeleteParam;");
            pw.println("import com.dortavo.lda.ISQLParam;");
            pw.println("import com.dortavo.lda.InsertParam;");
            pw.println("import com.dortavo.lda.SelectParam;");
            pw.println("import com.dortavo.lda.TFindParamItem;");
            pw.println("import com.dortavo.lda.TLDA;");
            pw.println("import com.dortavo.lda.TResultSet;");
            pw.println("import com.dortavo.lda.UpdateParam;");
            pw.println();
            // The entity bean is expected in the sibling ".bean" package under the same package
            // path as the generated ".dao" package.
            pw.println("import " + struct.getPackagePath() + ".bean."
                    + struct.getTableName() + ";");
            pw.println();

            // Only keyed tables extend BaseDAO. The generated genSQLParam relies on BaseDAO's
            // getEntity and on the INSERT/UPDATE/DELETE constants it uses unqualified.
            if (struct.keyLength() > 0) {
                pw.println("public class " + className + " extends BaseDAO {");
            } else {
                pw.println("public class " + className + " {");
            }

            // The constructor hands the entity to BaseDAO, where genSQLParam later reads it back
            // through getEntity().
            if (struct.keyLength() > 0) {
                pw.print("    ");
                pw.println("public " + className + "( " + struct.getTableName()
                        + " entity ) {");
                pw.print("        ");
                pw.println("super( entity );");
                pw.print("    ");
                pw.println("}");
                pw.println();
            }

            writeGetTableNameMethod(pw);
            pw.println();
            writeGetColumnNamesMethod(pw);
            pw.println();

            // genSQLParam is skipped for tables without keys, because without keys it could not
            // build a WHERE clause for update or delete.
            if (struct.keyLength() > 0) {
                writeGenSQLParamMethod(pw);
                pw.println();
            }

            writeToBeanMethod(pw);
            pw.println();
            writeToBeanVectorMethod(pw);
            pw.println();

            writeSelectMethod(pw);
            pw.println();
            // No blank line follows initCache, so the blank line and closing brace below finish
            // the class body.
            writeInitCacheMethod(pw);

            pw.println();
            pw.println("}");

            // Flush before close so the buffered text reaches the FileOutputStream before it is
            // closed.
            pw.flush();
            pw.close();
            fos.close();

            return true;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Reached only after one of the catch blocks has printed the error.
        return false;
    }

    // 生成genSQLParam方法
    private void writeGenSQLParamMethod(PrintWriter pw) {
        // Emits genSQLParam(byte type), which turns the current entity into an insert, update or
        // delete parameter object. Keys go into the value list for INSERT and into the WHERE list
        // otherwise, and attributes go into the value list for anything except DELETE. So INSERT
        // carries keys plus attributes, UPDATE carries attributes and matches on keys, and DELETE
        // matches on keys only.
        pw
                .print("    ");
        pw
                .println("public ISQLParam genSQLParam( byte type ) {");

        pw
                .print("        ");
        pw.println("Object obj = getEntity();");
        pw
                .print("        ");
        // The generated code returns null when the stored entity is not of the bean type, so the
        // cast on the next generated line cannot fail.
        pw.println("if(!(obj instanceof " + struct.getTableName() + ")) {");
        pw
                .print("            ");
        pw
                .println("return null;");
        pw
                .print("        ");
        pw
                .println("}");

        pw
                .print("        ");
        pw
                .println(struct.getTableName() + " entity = ("
                        + struct.getTableName() + ")getEntity();");
        pw
                .print("        ");
        pw
                .println("ISQLParam param = null;");
        pw
                .print("        ");
        pw
                .println("Collection vUpdate = new Vector();");
        pw
                .print("        ");
        pw
                .println("Collection vWhere = new Vector();");
        pw
                .print("        ");
        pw
                .println("String tableName = getTableName();");
        pw.println();

        pw
                .print("        ");
        pw
                .println("if(type == INSERT) {");
        // For INSERT every key column becomes a value item, in struct key order, ahead of the
        // attribute items added further down.
        for (int i = 0; i < struct.keyLength(); i++) {
            String name = struct.getKey(i);
            Class type = struct.getKeyClass(i);

            String typeStr = FileWriterUtil.getJdbcTypeString(type);
            String getMethod = FileWriterUtil.getGetMethodString(name);

            pw
                    .print("            ");
            // Primitive getter results are wrapped with "new <wrapper>(...)" using the wrapper
            // class that FileWriterUtil.primitiveToObject returns, so the item always receives an
            // object.
            if (type.isPrimitive()) {
                String typeName = FileWriterUtil.primitiveToObject(type)
                        .getName();
                pw
                        .println("vUpdate.add(TLDA.genSQLParamItem(\""
                                + name + "\", " + typeStr + ", new " + typeName
                                + "(entity." + getMethod
                                + "())));");
            } else {
                pw
                        .println("vUpdate.add(TLDA.genSQLParamItem(\""
                                + name
                                + "\", "
                                + typeStr
                                + ", entity."
                                + getMethod
                                + "()));");
            }
        }
        pw
                .print("        ");
        pw
                .println("}");

        pw
                .print("        ");
        pw
                .println("else {");
        // For any type other than INSERT, each key becomes an equality condition: a TFindParamItem
        // wrapping the same item with operator "=".
        for (int i = 0; i < struct.keyLength(); i++) {
            String name = struct.getKey(i);
            Class type = struct.getKeyClass(i);

            String typeStr = FileWriterUtil.getJdbcTypeString(type);
            String getMethod = FileWriterUtil.getGetMethodString(name);

            pw
                    .print("            ");
            if (type.isPrimitive()) {
                String typeName = FileWriterUtil.primitiveToObject(type)
                        .getName();
                pw
                        .println("vWhere.add(new TFindParamItem( TLDA."
                                + "genSQLParamItem(\"" + name + "\", "
                                + typeStr + ", new " + typeName + "(entity."
                                + getMethod
                                + "())), \"=\"));");
            } else {
                pw
                        .println("vWhere.add(new TFindParamItem( TLDA."
                                + "genSQLParamItem(\"" + name + "\", "
                                + typeStr + ", entity." + getMethod
                                + "()), \"=\"));");
            }
        }
        pw
                .print("        ");
        pw
                .println("}");

        pw
                .print("        ");
        // Attribute values are written for INSERT and UPDATE but not for DELETE, which needs only
        // the key conditions.
        pw
                .println("if(type != DELETE) {");
        // Each attribute is emitted the same way as a key, with the same primitive-boxing rule,
        // and is appended after any key items.
        for (int i = 0; i < struct.attrLength(); i++) {
            String name = struct.getAttr(i);
            Class type = struct.getAttrClass(i);

            String typeStr = FileWriterUtil.getJdbcTypeString(type);
            String getMethod = FileWriterUtil.getGetMethodString(name);

            pw
                    .print("            ");
            if (type.isPrimitive()) {
                String typeName = FileWriterUtil.primitiveToObject(type)
                        .getName();
                pw
                        .println("vUpdate.add(TLDA.genSQLParamItem(\""
                                + name + "\", " + typeStr + ", new " + typeName
                                + "(entity." + getMethod
                                + "())));");
            } else {
                pw
                        .println("vUpdate.add(TLDA.genSQLParamItem(\""
                                + name
                                + "\", "
                                + typeStr
                                + ", entity."
                                + getMethod
                                + "()));");
            }
        }
        pw
                .print("        ");
        pw
                .println("}");

        pw.println();

        pw
                .print("        ");
        // A type value that is none of INSERT, UPDATE or DELETE leaves param null, so the
        // generated method returns null.
        pw
                .println("if(type == INSERT) {");
        pw
                .print("            ");
        pw
                .println("param = new InsertParam(tableName, vUpdate);");
        pw
                .print("        ");
        pw
                .println("}");
        pw
                .print("        ");
        pw
                .println("else if(type == UPDATE) {");
        pw
                .print("            ");
        pw
                .println("param = new UpdateParam(tableName, vUpdate, vWhere);");
        pw
                .print("        ");
        pw
                .println("}");
        pw
                .print("        ");
        pw
                .println("else if(type == DELETE) {");
        pw
                .print("            ");
        pw
                .println("param = new DeleteParam(tableName, vWhere);");
        pw
                .print("        ");
        pw
                .println("}");
        pw
                .print("        ");
        pw
                .println("return param;");
        pw
                .print("    ");
        pw
                .println("}");
    }

    // 生成静态方法toBean
    private void writeToBeanMethod(PrintWriter pw) {
        // Emits the static toBean(TResultSet), which builds one entity from the current row by
        // calling a setter for every field in struct order.
        pw
                .print("    ");
        pw
                .println(
                        "public static " + struct.getTableName()
                        + " toBean(" +
                        " com.dortavo.lda.TResultSet rs" + " ) throws "
                        + "Exception {");
        pw.print("    ");
        pw
                .println("    " + struct.getTableName() + " entity = new "
                        + struct.getTableName() + "();");
        // getFields() and getTypes() are indexed in parallel, so the i-th type must belong to the
        // i-th field.
        for (int i = 0; i < struct.length(); i++) {
            String field = struct.getFields()[i];
            Class type = struct.getTypes()[i];

            String setMethod = FileWriterUtil.getSetMethodString(field);
            // The reader method is chosen from the field's class, not its name. The generated line
            // calls rs.<reader>("<field>") and passes the result to the field's setter.
            String getMethod = FileWriterUtil.getGetMethodString(type);

            pw
                    .print("    ");
            pw
                    .println("    try {");
            pw
                    .print("    ");
            pw
                    .println("        entity." + setMethod + "( rs." + getMethod
                            + "(\"" + field + "\"));");
            pw
                    .print("    ");
            pw
                    .println("    }");
            pw
                    .print("    ");
            // Each column is read inside its own try block, so one failing column does not skip
            // the remaining ones.
            pw
                    .println("    catch( com.dortavo.lda.TSQLException "
                            + "se ) {");
            pw
                    .print("    ");
            // A TSQLException whose error code is DB_COL_NOT_EXIST is swallowed, leaving that
            // field at the bean's default value. Any other error code is rethrown. This lets
            // partial column lists still produce beans.
            pw
                    .println("        if( se.getErrorCode() != com.dortavo.pub"
                            +
                            ".TErrorMsg.DB_COL_NOT_EXIST ) {");
            pw
                    .print("    ");
            pw
                    .println("            throw se;");
            pw
                    .print("    ");
            pw
                    .println("        }");
            pw
                    .print("    ");
            pw
                    .println("    }");
        }
        pw.println();
        pw.print("    ");
        pw.println("    return entity;");
        pw.println("}");
    }

    // 生成静态方法toBeanVector
    private void writeToBeanVectorMethod(PrintWriter pw) {
        // Emits the static toBeanVector, which advances the result set row by row and collects one
        // toBean entity per row. An empty result set yields an empty Vector, not null.
        pw
                .print("    ");
        pw
                .println(
                        "public static Vector toBeanVector( "
                        + "com.dortavo.lda.TResultSet rs"
                        + " ) throws " +
                        "Exception {"
                );
        pw.print("    ");
        pw.println("    Vector v = new Vector();");
        pw.print("    ");
        pw.println("    while( rs.next() ) {");
        pw.print("    ");
        pw.println(
                "        " + struct.getTableName() + " entity = toBean( rs"
                        + " );");
        pw.print("    ");
        pw.println("        v.addElement(entity);                ");
        pw.print("    ");
        pw.println("    }");
        pw.println();
        pw.print("    ");
        pw.println("    return v;");
        pw.println("}");
    }

    // 生成方法getTableName
    private void writeGetTableNameMethod(PrintWriter pw) {
        // Emits the static getTableName, which returns the struct's table name as a string
        // literal.
        pw
                .print("    ");
        pw.println("public static String getTableName() {");
        pw
                .print("    ");
        pw.println("    return \"" + struct.getTableName() + "\";");
        pw
                .print("    ");
        pw.println("}");
    }

    // 生成getColumnNames方法
    private void writeGetColumnNamesMethod(PrintWriter pw) {
        pw
                .print("    ");
        pw.println("public static String[] getColumnNames() {");

        // Joins the field names as quoted, comma-separated literals. For example, fields id and
        // name give "id","name" inside the generated array initializer.
        StringBuffer fields = new StringBuffer();
        for (int i = 0; i < struct.length(); i++) {
            if (fields.length() > 0) {
                fields.append(",");
            }
            fields.append("\"" + struct.getFields()[i] + "\"");
        }

        pw
                .print("    ");
        pw.println("    return new String[]{");
        pw
                .print("    ");
        pw.println("        " + fields.toString());
        pw
                .print("    ");
        pw.println("    };");
        pw
                .print("    ");
        pw.println("}");
    }

    // 生成select方法
    private void writeSelectMethod(PrintWriter pw) {
        // Emits the static select(vWhere, order), which queries every column from getColumnNames()
        // with the caller's conditions and order text.
        pw
                .print("    ");
        pw
                .println(
                        "public static Collection select(" +
                        "Vector vWhere, String order) throws "
                        + "Exception {");
        pw
                .print("    ");
        pw.println("    String[] cols = getColumnNames();");
        pw
                .print("    ");
        pw.println("    String tableName = getTableName();");

        StringBuffer orderby = new StringBuffer();
        for (int i = 0; i < struct.keyLength(); i++) {
            if (orderby.length() > 0) {
                orderby.append(",");
            }
            orderby.append(struct.getKey(i));
        }

        pw
                .print("    ");
        pw
                .println(
                "    SelectParam param = new SelectParam(tableName, cols, "
                        + "order, vWhere);");
        pw
                .print("    ");
        pw.println("    TResultSet rs = null;");
        pw
                .print("    ");
        pw.println("    try {");
        pw
                .print("    ");
        pw.println("        rs = BaseDAO.execQuery(param);");
        pw
                .print("    ");
        // If execQuery returns null, the generated select falls through and returns null rather
        // than an empty collection.
        pw.println("        if(rs != null) {");
        pw
                .print("    ");
        pw.println("            return toBeanVector( rs );");
        pw
                .print("    ");
        pw.println("        }");
        pw
                .print("    ");
        pw.println("    }");
        pw
                .print("    ");
        pw.println("    catch(Exception e) {");
        pw
                .print("    ");
        pw.println("        throw e;");
        pw
                .print("    ");
        pw.println("    }");
        pw
                .print("    ");
        pw.println("    finally {");
        pw
                .print("    ");
        // The generated finally block closes the result set after toBeanVector has already copied
        // the rows into beans, on both success and exception.
        pw.println("        if(rs != null) rs.close();");
        pw
                .print("    ");
        pw.println("    }");
        pw
                .print("    ");
        pw.println("    return null;");
        pw
                .print("    ");
        pw.println("}");
    }

    // 生成initCache方法
    private void writeInitCacheMethod(PrintWriter pw) {
        // Emits the static initCache, which loads all rows with no conditions, ordered by the key
        // columns when there are any.
        pw
                .print("    ");
        pw.println("public static Collection initCache() throws Exception {");

        // Builds the comma-joined key list in struct key order. For example, keys id and seq give
        // the text "order by id,seq".
        StringBuffer orderby = new StringBuffer();
        for (int i = 0; i < struct.keyLength(); i++) {
            if (orderby.length() > 0) {
                orderby.append(",");
            }
            orderby.append(struct.getKey(i));
        }

        pw
                .print("    ");
        if (orderby.length() > 0) {
            pw.println(
                    "    String order = \"order by " + orderby.toString() +
                    "\";");
        } else {
            // Tables without keys get a null order, which the generated code passes unchanged to
            // select and on into SelectParam.
            pw.println("    String order = null;");
        }
        pw
                .print("    ");
        pw.println("    Vector vWhere = new Vector();");
        pw
                .print("    ");
        // An empty Vector means no WHERE conditions, so every row of the table is returned.
        pw.println("    return select(vWhere, order);");
        pw
                .print("    ");
        pw.println("}");
    }
}

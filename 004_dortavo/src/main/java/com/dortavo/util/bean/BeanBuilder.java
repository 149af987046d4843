/*
 * Reads table and stored-procedure metadata over JDBC into BeanStruct and StoreProcedureStruct
 * descriptions, then passes each description to a writer object whose buildJavaFile produces a
 * Java source file under a given path. Table reads go through getBeanStructs: the driver/URL
 * overload or the server-connection overload opens a Connection, delegates to the Connection
 * overload, and closes the connection in finally. The Connection overload runs an empty select per
 * table, turns its ResultSetMetaData into a BeanStruct via parseBeanStruct, and then attaches key
 * indexes via parsePrimaryKey. Procedure reads follow the same open, delegate and close pattern
 * through getSpStructs. The build methods only wrap a writer, so a struct must be obtained before
 * any of them is called.
 */
package com.dortavo.util.bean;

import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.TPub;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * <p>
 * Title: table java bean generator
 * </p>
 * <p>
 * Description: This program is simply used to generate java file for some table, jdbc factory, server cache, etc.
 * </p>
 */

public final class BeanBuilder {
    /**
     * The private constructor stops instantiation from outside the class; every member is static.
     */
    private BeanBuilder() {
    }

    /**
     * Each build method creates a fresh writer for one struct and calls its buildJavaFile, passing
     * the path through unchanged.
     */
    public static void buildBeanJavaFile(BeanStruct beanStruct, String path) {
        new BeanFileWriter(beanStruct, path).buildJavaFile();
    }

    public static void buildDAOJavaFile(BeanStruct beanStruct, String path) {
        new DAOFileWriter(beanStruct, path).buildJavaFile();
    }

    public static void buildJDBCJavaFile(BeanStruct beanStruct, String path) {
        new JDBCFileWriter(beanStruct, path).buildJavaFile();
    }

    public static void buildCacheJavaFile(BeanStruct beanStruct, String path) {
        new CacheFileWriter(beanStruct, path).buildJavaFile();
    }

    public static void buildEditJavaFile(BeanStruct beanStruct, String path) {
        new EditFileWriter(beanStruct, path).buildJavaFile();
    }

    public static void buildEditTableJavaFile(BeanStruct beanStruct, String path) {
        new EditTableFileWriter(beanStruct, path).buildJavaFile();
    }

    public static void buildBeanTableFile(BeanStruct beanStruct, String path) {
        new BeanTableFileWriter(beanStruct, path).buildJavaFile();
    }

    /**
     * The stored-procedure counterpart of the table build methods; its input comes from
     * getSpStructs rather than getBeanStructs.
     */
    public static void buildSpJavaFile(StoreProcedureStruct sp, String path) {
        new SpFileWriter(sp, path).buildJavaFile();
    }

    /**
     * <p>
     * Description: get JavaBean data structure for the specified table
     * </p>
     * 
     * @throws Exception
     */
    public static BeanStruct getBeanStruct(String driverClass, String url, String user,
            String password, String packagePath, String tableName) throws Exception {
        // Wraps the single table name in a one-element array and returns the only entry;
        // exceptions from the array overload propagate unchanged.
        BeanStruct[] beans = getBeanStructs(driverClass, url, user, password, packagePath,
                new String[] { tableName });
        return beans[0];
    }

    /**
     * Same single-table shortcut, but through the overload that takes its connection from
     * TJDBCConn.
     */
    public static BeanStruct getBeanStruct(String packagePath, String tableName) throws Exception {
        BeanStruct[] beans = getBeanStructs(packagePath, new String[] { tableName });
        return beans[0];
    }

    public static BeanStruct[] getBeanStructs(String driverClass, String url, String user,
            String password, String packagePath, String[] tableNames) throws Exception {
        Connection con = null;
        try {
            // Loading the driver class lets DriverManager find it; an unknown class name throws
            // ClassNotFoundException before any connection is opened.
            Class.forName(driverClass);
            con = DriverManager.getConnection(url, user, password);
            return getBeanStructs(con, packagePath, tableNames);
        } catch (Exception ex) {
            // The exception is rethrown as is, and the finally block still closes the connection
            // on both success and failure. Close errors are swallowed, so they cannot replace the
            // original exception or the returned result.
            throw ex;
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                }
                ;
            }
        }
    }

    public static BeanStruct[] getBeanStructs(String packagePath, String[] tableNames)
            throws Exception {
        // Server initialisation runs before a connection is requested from TJDBCConn; the meaning
        // of the true argument is defined in TJDBCConn.
        TPub.initServer();
        Connection con = null;
        try {
            con = TJDBCConn.getConnection(true);
            return getBeanStructs(con, packagePath, tableNames);
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                }
                ;
            }
        }

    }

    /**
     * The caller owns con and this method never closes it; only the statement and result sets
     * created here are closed in finally.
     */
    public static BeanStruct[] getBeanStructs(Connection con, String packagePath,
            String[] tableNames) throws Exception {
        DatabaseMetaData dbMeta = null;
        ResultSet rsPk = null;

        Statement st = null;
        ResultSet rs = null;
        ResultSetMetaData rsMeta = null;
        try {
            dbMeta = con.getMetaData();
            // The connecting user name serves as the schema for the primary-key lookup below.
            String schema = dbMeta.getUserName();
            st = con.createStatement();
            // The output array is index-aligned with tableNames; an empty name array yields an
            // empty result without running any query.
            BeanStruct beans[] = new BeanStruct[tableNames.length];

            for (int i = 0; i < tableNames.length; i++) {
                String tableName = tableNames[i];
                // The condition rownum<=0 matches no rows, so the query returns only column
                // metadata. The table name is placed into the SQL text as given.
                rs = st.executeQuery("select * from " + tableName + " where rownum<=0");
                rsMeta = rs.getMetaData();
                beans[i] = parseBeanStruct(packagePath, tableName, rsMeta);
                try {
                    // The key lookup receives the upper-cased table name, while the query and the
                    // struct keep the name as the caller wrote it.
                    parsePrimaryKey(beans[i], schema, tableName.toUpperCase(), dbMeta);
                } catch (NullPointerException ne) {
                    // ingore no primary key exception if happen
                }
            }
            return beans;

        } catch (Exception ex) {
            throw ex;
        } finally {
            if (rsPk != null) {
                try {
                    rsPk.close();
                } catch (SQLException ex) {
                }
                ;
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                }
                ;
            }
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException ex) {
                }
                ;
            }

        }

    }

    /**
     * <p>
     * Description: parse result data structure to JavaBean data
     * </p>
     */
    public static BeanStruct parseBeanStruct(String packagePath, String tableName,
            ResultSetMetaData meta) throws Exception {
        try {
            // The five arrays are parallel and sized by column count; slot i describes JDBC column
            // i+1, because JDBC columns are numbered from 1.
            String fields[] = new String[meta.getColumnCount()];
            Class types[] = new Class[meta.getColumnCount()];
            boolean nullables[] = new boolean[meta.getColumnCount()];
            int precisions[] = new int[meta.getColumnCount()];
            int scales[] = new int[meta.getColumnCount()];
            for (int i = 0; i < meta.getColumnCount(); i++) {
                // Field names are lower-cased; parsePrimaryKey matches key names with
                // equalsIgnoreCase, so the case difference does not break the match.
                fields[i] = meta.getColumnName(i + 1).toLowerCase();
                int t = meta.getColumnType(i + 1);
                // The raw JDBC type code is first passed through
                // DefaultTypeMapImpl.oracleTypeChanged together with the column's precision and
                // scale, and only the resulting code is mapped to a Java class by the factory's
                // type map.
                t = DefaultTypeMapImpl.oracleTypeChanged(t, meta.getPrecision(i + 1), meta
                        .getScale(i + 1));
                types[i] = TypeMapFactory.getTypeMap().dbTypeToJavaType(t);
                int n = meta.isNullable(i + 1);
                // Only columnNoNulls counts as non-nullable, so columnNullableUnknown also yields
                // true; for example, isNullable returning columnNullable or columnNullableUnknown
                // both give nullable.
                nullables[i] = (n != ResultSetMetaData.columnNoNulls);
                // Precision and scale are stored as reported by the metadata, not as adjusted for
                // the type mapping above.
                precisions[i] = meta.getPrecision(i + 1);
                scales[i] = meta.getScale(i + 1);
            }
            return new BeanStruct(packagePath, tableName, fields, types, nullables, precisions,
                    scales);
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * <p>
     * Description: parse primary key of the table
     * </p>
     */
    public static void parsePrimaryKey(BeanStruct beanStruct, String schema, String tableName,
            DatabaseMetaData dbMeta) throws Exception {
        // A null catalog leaves the catalog out of the search; the result has one row per key
        // column.
        ResultSet rsPk = dbMeta.getPrimaryKeys(null, schema, tableName);
        Vector vPkName = new Vector();
        // Key column names are collected in the order the driver returns them, and that order
        // becomes the order of the key indexes.
        while (rsPk.next()) {
            vPkName.addElement(rsPk.getString("COLUMN_NAME"));
        }
        if (vPkName.isEmpty()) {
            // A table without a primary key ends with a NullPointerException; getBeanStructs
            // catches exactly that type, so setKeyIndies is simply not called for such a table.
            throw new NullPointerException("Primary Key is not defined");
        }

        // For each key name the field array is scanned and the first case-insensitive match gives
        // its index. Example: fields {id, name, code} with keys ID and CODE give pkIndies {0, 2}.
        int pkIndies[] = new int[vPkName.size()];
        for (int i = 0; i < vPkName.size(); i++) {
            for (int j = 0; j < beanStruct.getFields().length; j++) {
                if (((String) vPkName.elementAt(i)).equalsIgnoreCase(beanStruct.getFields()[j])) {
                    pkIndies[i] = j;
                    break;
                }
            }
        }
        beanStruct.setKeyIndies(pkIndies);
    }

    /**
     * Same open, delegate and close pattern as the table overload, with the connection closed in
     * finally and close errors ignored.
     */
    public static StoreProcedureStruct[] getSpStructs(String driverClass, String url, String user,
            String password, String packagePath, String catalog, String[] spNames) throws Exception {
        Connection con = null;
        try {
            Class.forName(driverClass);
            con = DriverManager.getConnection(url, user, password);
            return getSpStructs(con, packagePath, catalog, spNames);
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                }
                ;
            }
        }
    }

    /**
     * The caller owns con and it is not closed here. catalog must be non-null because it is
     * upper-cased before the lookup.
     */
    public static StoreProcedureStruct[] getSpStructs(Connection con, String packagePath,
            String catalog, String[] spNames) throws Exception {
        DatabaseMetaData dbMeta = null;
        ResultSet rsPk = null;
        ResultSet rs = null;
        try {
            dbMeta = con.getMetaData();
            // The user name is the schema, and catalog and procedure name are upper-cased for
            // getProcedureColumns; the pattern "%" selects every column of the procedure.
            String schema = dbMeta.getUserName();
            StoreProcedureStruct[] sps = new StoreProcedureStruct[spNames.length];

            for (int i = 0; i < spNames.length; i++) {
                String spName = spNames[i];
                // returnType stays 0 when no unnamed column appears before the loop ends.
                int returnType = 0;
                rs = dbMeta.getProcedureColumns(catalog.toUpperCase(), schema,
                        spName.toUpperCase(), "%");
                Vector v = new Vector();
                // Worked case for the rule stated below: rows named null, a, b, null, c set
                // returnType from the first null row, add a and b, and stop at the second null
                // row, so c is never read.
                int numNullParam = 0;
                while (rs.next()) {
                    String paramName = rs.getString("COLUMN_NAME");
                    short columnType = rs.getShort("COLUMN_TYPE");
                    int dataType = rs.getInt("DATA_TYPE");

                    // Unlike table columns, the raw DATA_TYPE is mapped directly, without the
                    // precision and scale adjustment.
                    Class type = TypeMapFactory.getTypeMap().dbTypeToJavaType(dataType);
                    // an unnamed column is the return value; a second one ends the parameter list
                    if (paramName == null) {
                        numNullParam++;
                    }
                    if (numNullParam == 2) {
                        break;
                    }
                    if (paramName == null) {
                        returnType = dataType;
                        continue;
                    }
                    // Each parameter is held as {lower-cased name, COLUMN_TYPE, Java class} until
                    // the parallel arrays are filled below.
                    v.addElement(new Object[] { paramName.toLowerCase(), new Short(columnType),
                            type });
                }
                if (v.isEmpty()) {
                    // A procedure with no named parameters fails the whole call, so no struct
                    // array is returned for any of the requested names.
                    throw new Exception("it's empty");
                }
                // The three arrays are parallel and keep the metadata order of the parameters.
                String params[] = new String[v.size()];
                int columnTypes[] = new int[v.size()];
                Class types[] = new Class[v.size()];
                for (int k = 0; k < v.size(); k++) {
                    Object objs[] = (Object[]) v.elementAt(k);
                    params[k] = (String) objs[0];
                    // COLUMN_TYPE is the JDBC kind of the column (in, out, in/out, return and
                    // similar), widened from short to int.
                    columnTypes[k] = ((Short) objs[1]).shortValue();
                    types[k] = (Class) objs[2];
                }
                // The struct keeps catalog and procedure name as the caller gave them, not
                // upper-cased.
                sps[i] = new StoreProcedureStruct(packagePath, catalog, spName, params, columnTypes,
                        types, returnType);
            }
            return sps;
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (rsPk != null) {
                try {
                    rsPk.close();
                } catch (SQLException ex) {
                }
                ;
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                }
                ;
            }
        }
    }

    /**
     * Prints the primary-key rows of one fixed table in the connecting user's schema,
     * tab-separated with one line per key column.
     */
    private static void test() throws Exception {
        TPub.initServer();
        Connection con = null;
        DatabaseMetaData meta = null;
        Statement st = null;
        ResultSet rs = null;
        ResultSetMetaData rsMeta = null;
        try {
            con = TJDBCConn.getConnection();
            meta = con.getMetaData();
            String username = meta.getUserName();
            rs = meta.getPrimaryKeys(null, username, "TMENUITEM");

            while (rs.next()) {
                System.out.print(rs.getString("TABLE_CAT"));
                System.out.print("\t");
                System.out.print(rs.getString("TABLE_SCHEM"));
                System.out.print("\t");
                System.out.print(rs.getString("TABLE_NAME"));
                System.out.print("\t");
                System.out.print(rs.getString("PK_NAME"));
                System.out.print("\t");
                System.out.print(rs.getString("COLUMN_NAME"));
                System.out.print("\t");
                System.out.print(rs.getShort("KEY_SEQ"));
                System.out.println();
            }

        } catch (Exception ex) {
            throw ex;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                }
                ;
            }
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException ex) {
                }
                ;
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                }
                ;
            }

        }
    }

    /**
     * Prints one tab-separated line for each procedure in the connecting user's schema.
     */
    private static void test2() throws Exception {
        TPub.initServer();
        Connection con = null;
        DatabaseMetaData meta = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            con = TJDBCConn.getConnection();
            meta = con.getMetaData();
            String username = meta.getUserName();
            rs = meta.getProcedures(null, username, "%");

            while (rs.next()) {
                System.out.print(rs.getString("PROCEDURE_CAT"));
                System.out.print("\t");
                System.out.print(rs.getString("PROCEDURE_SCHEM"));
                System.out.print("\t");
                System.out.print(rs.getString("PROCEDURE_NAME"));
                System.out.print("\t");
                System.out.print(rs.getShort("PROCEDURE_TYPE"));
                System.out.print("\t");
                System.out.print(rs.getString("REMARKS"));
                System.out.println();
            }

        } catch (Exception ex) {
            throw ex;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                }
                ;
            }
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException ex) {
                }
                ;
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                }
                ;
            }

        }
    }

    /**
     * Prints the full column metadata of one fixed procedure in one fixed catalog, one
     * tab-separated line per parameter or return row.
     */
    private static void test3() throws Exception {
        TPub.initServer();
        Connection con = null;
        DatabaseMetaData meta = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            con = TJDBCConn.getConnection();
            meta = con.getMetaData();
            String username = meta.getUserName();
            rs = meta.getProcedureColumns("CLINIC", username, "REGISTER", "%");

            while (rs.next()) {
                System.out.print(rs.getString("PROCEDURE_CAT"));
                System.out.print("\t");
                System.out.print(rs.getString("PROCEDURE_SCHEM"));
                System.out.print("\t");
                System.out.print(rs.getString("PROCEDURE_NAME"));
                System.out.print("\t");
                System.out.print(rs.getString("COLUMN_NAME"));
                System.out.print("\t");
                System.out.print(rs.getShort("COLUMN_TYPE"));
                System.out.print("\t");
                System.out.print(rs.getInt("DATA_TYPE"));
                System.out.print("\t");
                System.out.print(rs.getInt("PRECISION"));
                System.out.print("\t");
                System.out.print(rs.getInt("LENGTH"));
                System.out.print("\t");
                System.out.print(rs.getShort("SCALE"));
                System.out.print("\t");
                System.out.print(rs.getShort("RADIX"));
                System.out.print("\t");
                System.out.print(rs.getShort("NULLABLE"));
                System.out.print("\t");
                System.out.print(rs.getString("REMARKS"));
                System.out.println();
            }

        } catch (Exception ex) {
            throw ex;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                }
                ;
            }
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException ex) {
                }
                ;
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                }
                ;
            }

        }
    }

    /**
     * Reads one fixed procedure with hard-wired connection settings and writes its file;
     * exceptions are printed and not rethrown, so main ends normally on failure.
     */
    private static void buildSp() {
        try {
            StoreProcedureStruct[] sps = getSpStructs("oracle.jdbc.driver.OracleDriver",
                    "jdbc:oracle:thin:@db.example:1521:sfdb", "qc", "PASSWORD",
                    "com.dortavo.express.qc", "pkg_bill", new String[] { "recv_fee" });
            String path = "D:\\projects\\pe\\src\\com\\gdtech\\express\\qc";
            for (int i = 0; i < sps.length; i++) {

                buildSpJavaFile(sps[i], path);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads one fixed table with hard-wired settings and writes its bean, DAO, cache and edit
     * files; like buildSp, it prints failures instead of throwing. main calls only buildSp.
     */
    private static void buildTable() {
        try {
            BeanStruct[] structs = getBeanStructs("oracle.jdbc.driver.OracleDriver",
                    "jdbc:oracle:thin:@db.example:1521:sfdb", "qc", "PASSWORD",
                    "com.dortavo.express.qc", new String[] { "TMed_meta" });
            String path = "D:\\projects\\his\\src\\com\\bethere\\his";
            for (int i = 0; i < structs.length; i++) {
                buildBeanJavaFile(structs[i], path);
                buildDAOJavaFile(structs[i], path);
                buildCacheJavaFile(structs[i], path);
                buildEditJavaFile(structs[i], path);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void main(String[] args) {
        buildSp();
    }
}

/*
 * Generates the source of a data-access class for one table described by a BeanStruct, along with
 * the four SQL statements that class embeds. writeToFile opens <path>/dao/<table>TJDBC.java and
 * writes the header. It then calls writeSQL and the insert, update, delete and select writers in
 * that order, each appending to the same PrintWriter. The gen*SQL methods build statement text
 * from the struct's field, attribute and key lists, and the write*Method methods emit code that
 * binds parameters in matching order, so a statement and its binder must change together.
 */
package com.dortavo.util.bean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class TJDBCFileWriter {
	private BeanStruct struct;
	
	/**
	 * Base directory under which the dao subfolder is created; never null once the constructor
	 * finishes.
	 */
	private String path;
	
	public TJDBCFileWriter( BeanStruct struct ) {
		this( struct, null );
	}
	
	/**
	 * Rejects a null struct. A null path falls back to the JVM working directory (user.dir), so
	 * buildJavaFile then writes under <working dir>/dao.
	 */
	public TJDBCFileWriter( BeanStruct struct, String path ) {
		if( struct==null )
			throw new IllegalArgumentException("BeanStruct Object is null");

		if( path==null )
			this.path = System.getProperty("user.dir");
		else
			this.path = path;

		this.struct = struct;
	}

	/**
	 * Returns true when the file was fully written. Returns false when opening, writing or closing
	 * it raised an IOException, which is printed rather than rethrown.
	 */
	public boolean buildJavaFile() {
		return writeToFile();
	}
	
	/**
	 * Builds a positional insert over every field in getFields order, with one ? per field: fields
	 * id,name on table Emp give insert into Emp(id,name) values(?,?). The generated insert binds
	 * field i to index i+1, so both loops must keep the same order.
	 */
	public String genInsertSQL() {
		StringBuffer sbField = new StringBuffer();
		StringBuffer sbParam = new StringBuffer();
		for( int i=0; i<struct.length(); i++ ) {
			if( i>0 ) {
				sbField.append(",");
				sbParam.append(",");
			}
			sbField.append(struct.getFields()[i]);
			sbParam.append("?");
		}
		
		return "insert into " + struct.getTableName() + "(" + sbField.toString() + ")" + " values(" + sbParam.toString() + ")";
	}
	
	/**
	 * Sets only the attribute columns and matches only the key columns, joining the keys with and.
	 * Attributes a,b and key k on table T give update T set a=?,b=? where k=?; the generated
	 * update binds attributes first and keys after them.
	 */
	public String genUpdateSQL() {
		StringBuffer sbField = new StringBuffer();
		StringBuffer sbWhere = new StringBuffer();
		for( int i=0; i<struct.attrLength(); i++ ) {
			if( i>0 ) {
				sbField.append(",");
			}
			sbField.append(struct.getAttr(i)+"=?");
		}
		
		for( int i=0; i<struct.keyLength(); i++ ) {
			if( i>0 ) {
				sbWhere.append(" and ");
			}			
			sbWhere.append(struct.getKey(i)+"=?" );
		}
		return "update " + struct.getTableName() + " set " + sbField.toString() + "" + " where " + sbWhere.toString();
	}
	
	/**
	 * Matches rows on the key columns only: keys k1,k2 on T give delete from T where k1=? and
	 * k2=?, bound by the generated delete at indices 1..keyLength.
	 */
	public String genDeleteSQL() {
		StringBuffer sbWhere = new StringBuffer();
		for( int i=0; i<struct.keyLength(); i++ ) {
			if( i>0 ) {
				sbWhere.append(" and ");
			}			
			sbWhere.append(struct.getKey(i)+"=?");
		}
		return "delete from " + struct.getTableName() + " where " + sbWhere.toString();
	}
	
	/**
	 * Lists every field with no where clause. The generated select appends where and order by text
	 * at run time and reads each column back by field name rather than position.
	 */
	public String genSelectSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append("select ");
		for( int i=0; i<struct.length(); i++ ) {
			if( i>0 ) {
				sb.append(",");
			}					
			sb.append(struct.getFields()[i]);
		}
		sb.append(" from ");
		sb.append(struct.getTableName());

		return sb.toString();
	}
	
	private boolean writeToFile() {
		String className = struct.getTableName()+"TJDBC";
		
		// Output goes to a dao subfolder of path, and the directory tree is created when it is
		// absent.
		File dir = new File(path+File.separator+"dao" );
		if( !dir.exists() ) {
			dir.mkdirs();
		}

		File file = new File( dir.getPath()+File.separator+className+".java" );	
		FileOutputStream fos;
		try {
			// FileOutputStream truncates an existing file, so rerunning the generator overwrites
			// earlier output for the same table.
			fos = new FileOutputStream( file );
			PrintWriter pw = new PrintWriter(fos);
			// The generated class lives in the struct's package plus .dao and imports, from
			// package plus .bean, the bean class whose simple name is the table name; that bean
			// must exist there for the output to compile.
			pw.println("package " + struct.getPackagePath() + ".dao;");
			pw.println();
			pw.println("import java.sql.*;");
			pw.println("import java.util.*;");
			pw.println();
			pw.println("import com.dortavo.lda.*;");
			pw.println("import com.dortavo.lda.server.*;");
			pw.println();
			pw.println("import " + struct.getPackagePath() + ".bean." + struct.getTableName() + ";");
			pw.println();
			pw.println("public class " + className + " {");

			// The constants are written first, and the methods emitted afterwards refer to INSERT,
			// UPDATE, DELETE and SELECT by name.
			writeSQL( pw );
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
			pw.flush();
			pw.close();
			fos.close();
			
			return true;
		}
		catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Each statement becomes a static String literal in double quotes; table and field names are
	 * placed into the literal as they are, without escaping.
	 */
	private void writeSQL(PrintWriter pw) {
		pw.print("    ");
		pw.println("public static String INSERT = \"" + genInsertSQL() + "\";");

		pw.print("    ");
		pw.println("public static String UPDATE = \"" + genUpdateSQL() + "\";");

		pw.print("    ");
		pw.println("public static String DELETE = \"" + genDeleteSQL() + "\";");

		pw.print("    ");
		pw.println("public static String SELECT = \"" + genSelectSQL() + "\";");
	}

	/**
	 * Emits insert(entity), which rejects a null entity and turns a null connection from TJDBCConn
	 * into an SQLException. It binds each field of INSERT, runs executeUpdate and returns its row
	 * count. The finally block closes the statement and then the connection, ignoring close
	 * errors, while an SQLException from the work itself is rethrown.
	 */
	private void writeInsertMethod(PrintWriter pw) {
		pw.print("    ");
		pw.println("public static int insert( " + struct.getTableName() + " entity ) throws SQLException {");
		pw.print("    ");
		pw.println("    if( entity==null ) {");
		pw.print("    ");
		pw.println("        throw new IllegalArgumentException(\"entity is null\");");
		pw.print("    ");
		pw.println("    }");
		pw.println();
		pw.print("    ");
		pw.println("    Connection con = null;");
		pw.print("    ");
		pw.println("    PreparedStatement st = null;");
		pw.println();

		pw.print("    ");
		pw.println("    con = TJDBCConn.getConnection();");
		pw.print("    ");
		pw.println("    if( con==null ) {");
		pw.print("    ");
		pw.println("        throw new SQLException(\"connect to db failed\");");
		pw.print("    ");
		pw.println("    }");
		pw.println();

		pw.print("    ");
		pw.println("    try {");
		pw.print("    ");
		pw.println("        st = con.prepareStatement(INSERT);");

		Class type;
		String field;
		String setMethod, getMethod;		
		// getFields and getTypes are indexed together, so both arrays need length() entries in the
		// same order.
		for( int i=0; i<struct.length(); i++ ) {
			field = struct.getFields()[i];
			type = struct.getTypes()[i];
			setMethod = FileWriterUtil.getSetMethodString( type );
			getMethod = FileWriterUtil.getGetMethodString( field );
			// A primitive getter cannot return null, so it is bound directly. Object types get a
			// null check that calls setNull with the type text from
			// FileWriterUtil.getJdbcTypeString, so a null value is sent as a typed SQL NULL.
			if( type.isPrimitive() ) {
				pw.print("    ");
				pw.println("        st." + setMethod + "(" + (i+1) + ", entity." + getMethod + "());");
			}
			else {
				pw.print("    ");
				pw.println("        if( entity."+getMethod+"()==null )" );
				pw.print("    ");
				pw.println("            st.setNull("+(i+1)+","+FileWriterUtil.getJdbcTypeString(type)+");" );
				pw.print("    ");
				pw.println("        else" );				
				pw.print("    ");
				pw.println("            st."+setMethod+"("+(i+1)+", entity."+getMethod+"());");
			}
		}
		pw.println();
		pw.print("    ");
		pw.println("        return st.executeUpdate();");
		pw.print("    ");
		pw.println("    }");
		pw.print("    ");
		pw.println("    catch (SQLException ex) {" );
		pw.print("    ");
		pw.println("        throw ex;" );
		pw.print("    ");
		pw.println("    }finally {" );
		pw.print("    ");
		pw.println("        if( st!=null )  try{ st.close(); }catch( SQLException se ){}" );
		pw.print("    ");
		pw.println("        if( con!=null )  try{ con.close(); }catch( SQLException se ){}" );
		pw.print("    ");
		pw.println("    }" );
		pw.print("    ");
		pw.println("}" );
	}		

	/**
	 * Emits update(entity) with the same null-entity check, connection handling and cleanup as
	 * insert; the values come from the attribute list and the row is chosen by the key list.
	 */
	private void writeUpdateMethod(PrintWriter pw) {
		pw.print("    ");
		pw.println("public static int update( " + struct.getTableName() + " entity ) throws SQLException {");

		pw.print("    ");
		pw.println("    if( entity==null ) {");
		pw.print("    ");
		pw.println("        throw new IllegalArgumentException(\"entity is null\");");
		pw.print("    ");
		pw.println("    }");
		pw.println();

		pw.print("    ");
		pw.println("    Connection con = null;");
		pw.print("    ");
		pw.println("    PreparedStatement st = null;");
		pw.println();

		pw.print("    ");
		pw.println("    con = TJDBCConn.getConnection();");
		pw.print("    ");
		pw.println("    if( con==null ) {");
		pw.print("    ");
		pw.println("        throw new SQLException(\"connect to db failed\");");
		pw.print("    ");
		pw.println("    }");
		pw.println();

		pw.print("    ");
		pw.println("    try {");
		pw.print("    ");
		pw.println("        st = con.prepareStatement(UPDATE);");

		Class type;
		String field;
		String setMethod, getMethod;
		for( int i=0; i<struct.attrLength(); i++ ) {
			field = struct.getAttr(i);
			type = struct.getAttrClass(i);
			setMethod = FileWriterUtil.getSetMethodString( type );
			getMethod = FileWriterUtil.getGetMethodString( field );
			if( type.isPrimitive() ) {
				pw.print("    ");
				pw.println("        st." + setMethod + "(" + (i+1) + ", entity." + getMethod + "());");
			}
			else {
				pw.print("    ");
				pw.println("        if( entity."+getMethod+"()==null )" );
				pw.print("    ");
				pw.println("            st."+"setNull("+(i+1)+","+FileWriterUtil.getJdbcTypeString(type)+");" );
				pw.print("    ");
				pw.println("        else" );				
				pw.print("    ");
				pw.println("            st."+setMethod+"("+(i+1)+", entity."+getMethod+"());");
			}
		}
		pw.println();
		
		// Key parameters follow the set-clause parameters, so key i binds to attrLength+i+1; with
		// 3 attributes and 2 keys, the keys go to 4 and 5. Unlike the attribute loop, keys get no
		// null check and always use the typed setter.
		for( int i=0; i<struct.keyLength(); i++ ) {
			field = struct.getKey(i);
			type = struct.getKeyClass(i);
			setMethod = FileWriterUtil.getSetMethodString( type );
			getMethod = FileWriterUtil.getGetMethodString( field );
			pw.print("    ");
			pw.println("        st." + setMethod + "(" + (struct.attrLength()+i+1) + ", entity." + getMethod + "());");
		}
		pw.println();
		
		pw.print("    ");
		pw.println("        return st.executeUpdate();");
		pw.print("    ");
		pw.println("    }");
		pw.print("    ");
		pw.println("    catch (SQLException ex) {" );
		pw.print("    ");
		pw.println("        throw ex;" );
		pw.print("    ");
		pw.println("    }finally {" );
		pw.print("    ");
		pw.println("        if( st!=null )  try{ st.close(); }catch( SQLException se ){}" );
		pw.print("    ");
		pw.println("        if( con!=null )  try{ con.close(); }catch( SQLException se ){}" );
		pw.print("    ");
		pw.println("    }" );
		pw.print("    ");
		pw.println("}" );
	}	

	/**
	 * Emits delete(entity), binding only key values at 1..keyLength, in the same order as the
	 * where clause of genDeleteSQL.
	 */
	private void writeDeleteMethod( PrintWriter pw ) {
		pw.print("    ");
		pw.println("public static int delete( " + struct.getTableName() + " entity ) throws SQLException {");

		pw.print("    ");
		pw.println("    if( entity==null ) {");
		pw.print("    ");
		pw.println("        throw new IllegalArgumentException(\"entity is null\");");
		pw.print("    ");
		pw.println("    }");
		pw.println();

		pw.print("    ");
		pw.println("    Connection con = null;");
		pw.print("    ");
		pw.println("    PreparedStatement st = null;");
		pw.println();

		pw.print("    ");
		pw.println("    con = TJDBCConn.getConnection();");
		pw.print("    ");
		pw.println("    if( con==null ) {");
		pw.print("    ");
		pw.println("        throw new SQLException(\"connect to db failed\");");
		pw.print("    ");
		pw.println("    }");
		pw.println();

		pw.print("    ");
		pw.println("    try {");
		pw.print("    ");
		pw.println("        st = con.prepareStatement(DELETE);");

		Class type;
		String field;
		String setMethod, getMethod;		
		for( int i=0; i<struct.keyLength(); i++ ) {
			field = struct.getKey(i);
			type = struct.getKeyClass(i);
			setMethod = FileWriterUtil.getSetMethodString( type );
			getMethod = FileWriterUtil.getGetMethodString( field );
			pw.print("    ");
			pw.println("        st." + setMethod + "(" + (i+1) + ", entity." + getMethod + "());");
		}
		pw.println();
		
		pw.print("    ");
		pw.println("        return st.executeUpdate();");
		pw.print("    ");
		pw.println("    }");
		pw.print("    ");
		pw.println("    catch (SQLException ex) {" );
		pw.print("    ");
		pw.println("        throw ex;" );
		pw.print("    ");
		pw.println("    }finally {" );
		pw.print("    ");
		pw.println("        if( st!=null )  try{ st.close(); }catch( SQLException se ){}" );
		pw.print("    ");
		pw.println("        if( con!=null )  try{ con.close(); }catch( SQLException se ){}" );
		pw.print("    ");
		pw.println("    }" );
		pw.print("    ");
		pw.println("}" );
		
	}
	
	/**
	 * Emits select(vParam, orderby). For a non-empty vParam, the generated code reads
	 * TLDA.genSQLParamsx's objs[0] as where text and objs[1] as TSQLParamData[], binding the
	 * latter at 1-based indices through TResultSet.setParamValue. Each row becomes a new bean
	 * added to a Vector, and rs, st and con are then closed in that order.
	 */
	private void writeSelectMethod( PrintWriter pw ) {
		pw.print("    ");
		pw.println("public static Vector select( Vector vParam, String orderby ) throws SQLException {" );
		pw.print("    ");
		pw.println("    String where = null;" );
		pw.print("    ");
		pw.println("    TSQLParamData[] spds = null;" );
		pw.print("    ");
		pw.println("    if( vParam!=null && !vParam.isEmpty() ) {" );
		pw.print("    ");
		pw.println("        Object[] objs = TLDA.genSQLParamsx(vParam);" );
		pw.print("    ");
		pw.println("        if( objs!=null ) {" );
		pw.print("    ");
		pw.println("            where = (String)objs[0];" );
		pw.print("    ");
		pw.println("            spds = (TSQLParamData[])objs[1];" );
		pw.print("    ");
		pw.println("        }" );
		pw.print("    ");
		pw.println("    }" );
		pw.println();
		
		pw.print("    ");
		pw.println("    String sql = SELECT;" );
		pw.print("    ");
		pw.println("    if( where !=null )" );
		pw.print("    ");
		pw.println("        sql += \" where \" + where;" );
		pw.print("    ");
		// The orderby text is concatenated into the SQL as it is rather than bound as a parameter.
		pw.println("    if( orderby!=null )" );
		pw.print("    ");
		pw.println("        sql += \" order by \" + orderby;" );
		pw.println();
		
		pw.print("    ");
		pw.println("    Connection con = null;" );
		pw.print("    ");
		pw.println("    PreparedStatement st = null;" );
		pw.print("    ");
		pw.println("    ResultSet rs = null;" );
		pw.println();

		pw.print("    ");
		pw.println("    con = TJDBCConn.getConnection();" );
		pw.print("    ");
		pw.println("    if( con==null ) {" );
		pw.print("    ");
		pw.println("        throw new SQLException(\"connect to db failed\");" );
		pw.print("    ");
		pw.println("    }" );
		pw.println();

		pw.print("    ");
		pw.println("    try {" );
		pw.print("    ");
		pw.println("        st = con.prepareStatement(sql);" );
		pw.println();
		
		pw.print("    ");
		pw.println("        for( int i = 0; spds!=null && i < spds.length; i++ )" );
		pw.print("    ");
		pw.println("            TResultSet.setParamValue( st, i + 1, spds[i] );" );
		pw.println();
		
		pw.print("    ");
		pw.println("        rs = st.executeQuery();" );
		pw.println();
		
		pw.print("    ");
		pw.println("        Vector v = new Vector();" );
		pw.print("    ");
		pw.println("        while( rs.next() ) {" );
		
		pw.print("    ");
		// Each row is built with new, so the bean class needs a no-argument constructor.
		pw.println("            " + struct.getTableName() + " entity = new " + struct.getTableName() + "();");
		
		Class type;
		String field;
		String setMethod, getMethod;		
		// The helpers are called the other way round from the writers above: the setter name comes
		// from the field (the bean setter) and the getter name from the type (the ResultSet
		// getter). Each column is read by its field name.
		for( int i=0; i<struct.length(); i++ ) {
			field = struct.getFields()[i];
			type = struct.getTypes()[i];
			setMethod = FileWriterUtil.getSetMethodString( field );
			getMethod = FileWriterUtil.getGetMethodString( type );
			pw.print("    ");
			pw.println("            entity." + setMethod + "( rs." + getMethod + "(\"" + field + "\"));");
		}
		pw.print("    ");
		pw.println("            v.addElement(entity);                " );
		pw.print("    ");
		pw.println("        }" );
		pw.println();
		pw.print("    ");
		pw.println("        return v;" );
		pw.print("    ");
		pw.println("    }" );
		pw.print("    ");
		pw.println("    catch (SQLException ex) {" );
		pw.print("    ");
		pw.println("        throw ex;" );
		pw.print("    ");
		pw.println("    }finally {" );
		pw.print("    ");
		pw.println("        if( rs!=null )  try{ rs.close(); }catch( SQLException se ){}" );
		pw.print("    ");
		pw.println("        if( st!=null )  try{ st.close(); }catch( SQLException se ){}" );
		pw.print("    ");
		pw.println("        if( con!=null )  try{ con.close(); }catch( SQLException se ){}" );
		pw.print("    ");
		pw.println("    }" );
		pw.print("    ");
		pw.println("}" );
	}
}

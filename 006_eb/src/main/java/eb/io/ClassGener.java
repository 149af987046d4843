/*
 * Builds Java source text for a class or interface and writes it to disk. Fields are added as type
 * and name pairs, and a qualified type name is recorded as an import and shortened. genClass
 * emits, in order, the package, unique imports, a doc comment, the declaration, an optional
 * serialVersionUID, private fields, setter and getter pairs and the raw method strings, all with
 * CRLF line ends. saveToSourceDir turns the package and class name into a path and writes the text
 * as GBK bytes, creating directories when needed.
 */
package eb.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 类生成器
 */
public class ClassGener {
	private static final String RETURN = "\r\n";
	/**
	 * A blank row is just one more line end, so it leaves one empty line after a finished line.
	 */
	private static final String BLANK = RETURN;
	private static final String SPACE = "    ";
	private static final String B = " ";

	private String packName;
	private String className;
	private String baseClassName;
	private String interfaceName;
	private String note;
	private boolean isInterface;
	private boolean isGenGetSetMethod;

	private List vImport;
	private List vField;
	private List vMethod;

	public ClassGener(boolean isInterface, String className, String packName) {
		this.isInterface = isInterface;
		this.className = className;
		this.packName = packName;
		vImport = new ArrayList();
		vField = new ArrayList();
		vMethod = new ArrayList();
		isGenGetSetMethod = true;
	}

	public ClassGener(String className, String packName) {
		this(false, className, packName);
	}

	public void setGenGetSetMethod(boolean isGenGetSetMethod) {
		this.isGenGetSetMethod = isGenGetSetMethod;
	}

	public void setBaseClassName(String baseClassName) {
		this.baseClassName = baseClassName;
	}

	public void setBaseClassName(Class cls) {
		setBaseClassName(cls.getName());
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public void setInterfaceName(Class cls) {
		setInterfaceName(cls.getName());
	}

	public String genReturn() {
		return RETURN;
	}

	public String genBlankRow() {
		return BLANK;
	}

	/**
	 * Each level is four spaces; genSpace(2) gives eight.
	 */
	public String genSpace(int num) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < num; i++) {
			sb.append(SPACE);
		}
		return sb.toString();
	}

	/**
	 * 生成Class定义
	 *
	 * @return 生成的Java源代码
	 */
	public String genClass() {
		// Keys record imports already written, so a type used by two fields is imported once, in
		// order of first use.
		Map htImport = new HashMap();
		StringBuffer sb = new StringBuffer();
		sb.append("package ").append(packName).append(";").append(genReturn());
		sb.append(genBlankRow());
		// 生成import行
		if (vImport != null) {
			for (Iterator iter = vImport.iterator(); iter.hasNext(); ) {
				String impl = (String) iter.next();
				if (!htImport.containsKey(impl)) {
					htImport.put(impl, "");
					sb.append("import ").append(impl).append(";").append(genReturn());
				}
			}
		}
		// 生成基础类
		if (baseClassName != null) {
			// A base class or interface already imported for a field is not imported a second
			// time.
			if (!htImport.containsKey(baseClassName)) {
				sb.append("import ").append(baseClassName).append(";").append(genReturn());
			} else {
				htImport.put(baseClassName, "");
			}
		}
		if (interfaceName != null) {
			if (!htImport.containsKey(interfaceName)) {
				sb.append("import ").append(interfaceName).append(";").append(genReturn());
			} else {
				htImport.put(interfaceName, "");
			}
		}
		// 生成Class的定义
		sb.append(genReturn());
		// The default note holds the time of the first genClass call and is stored, so later calls
		// repeat that same time.
		if (note == null) {
			note = "自动生成，生成时间:" + new Date(System.currentTimeMillis());
		}
		sb.append("/**").append(genReturn());
		sb.append(" *").append(note).append(genReturn());
		sb.append("*/").append(genReturn());
		if (isInterface) {
			sb.append("public interface ").append(className);
		} else {
			sb.append("public class ").append(className);
		}
		if (baseClassName != null) {
			sb.append(" extends ").append(baseClassName);
		}
		if (interfaceName != null) {
			// An interface extends its parent interface, while a class implements it.
			if (isInterface) {
				sb.append(" extends ").append(interfaceName);
			} else {
				sb.append(" implements ").append(interfaceName);
			}
		}
		sb.append(" {").append(genReturn());

		// The match needs the fully qualified name exactly as given.
		if ("eb.io.Serializable".equals(baseClassName) || "eb.io.Serializable".equals(interfaceName)) {
			sb.append(genSpace(1)).append("private static final long serialVersionUID").append(" = 1L;").append(genReturn());
		}

		// 生成field
		if (vField != null) {
			for (Iterator iter = vField.iterator(); iter.hasNext(); ) {
				String[] fields = (String[]) iter.next();
				// fields[0] is the type as shortened by addField.
				sb.append(genSpace(1)).append("private ").append(fields[0]).append(B).append(fields[1]).append(";").append(genReturn());
			}
		}
		sb.append(genBlankRow());
		// 生成get/set方法
		if (isGenGetSetMethod && vField != null) {
			for (Iterator iter = vField.iterator(); iter.hasNext(); ) {
				String[] fields = (String[]) iter.next();
				// Each field gets a setter and then a getter; an int field "field1" yields
				// setField1(int field1) and int getField1().
				sb.append(genSpace(1)).append("public void set").append(toMethodName(fields[1]));
				sb.append("(").append(fields[0]).append(B).append(fields[1]).append(") {").append(genReturn());
				sb.append(genSpace(2)).append("this.").append(fields[1]).append(" = ").append(fields[1]).append(";").append(genReturn());
				sb.append(genSpace(1)).append("}").append(genReturn());

				sb.append(genSpace(1)).append("public ").append(fields[0]).append(" get").append(toMethodName(fields[1]));
				sb.append("() {").append(genReturn());
				sb.append(genSpace(2)).append("return ").append(fields[1]).append(";").append(genReturn());
				sb.append(genSpace(1)).append("}").append(genReturn());
				sb.append(genBlankRow());
			}
		}
		// 生成方法
		if (vMethod != null) {
			for (Iterator iter = vMethod.iterator(); iter.hasNext(); ) {
				sb.append(iter.next()).append(genBlankRow());
			}
		}
		sb.append("}");
		return sb.toString();
	}

	private String toMethodName(String field) {
		// Upper-cases only the first character and needs a non-empty name.
		return field.substring(0, 1).toUpperCase() + field.substring(1);
	}

	/**
	 * 把SQLType转化成对应的java类型
	 *
	 * @param type SQL类型
	 * @return 对应的java类型名
	 */
	private String typeToJavaType(int type) {
		// DATE, TIME and TIMESTAMP all map to java.sql.Timestamp, FLOAT and DOUBLE to double, and
		// VARCHAR and CLOB to String. Any other SQL type throws IllegalArgumentException.
		if (type == Types.SMALLINT) {
			return "short";
		} else if (type == Types.INTEGER) {
			return "int";
		} else if (type == Types.BIGINT) {
			return "long";
		} else if (type == Types.FLOAT || type == Types.DOUBLE) {
			return "double";
		} else if (type == Types.VARCHAR) {
			return "String";
		} else if (type == Types.BLOB) {
			return "byte[]";
		} else if (type == Types.CLOB) {
			return "String";
		} else if (type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP) {
			return "java.sql.Timestamp";
		} else if (type == Types.NUMERIC) {
			return "java.math.BigDecimal";
		} else {
			throw new IllegalArgumentException("非法的类型:" + type);
		}
	}

	public void addField(String type, String name) {
		// "java.math.BigDecimal" adds an import and stores the type "BigDecimal". A name with no
		// dot, or a dot only at index 0, is kept as given.
		int idx = type.lastIndexOf(".");
		if (idx > 0) {
			vImport.add(type);
			type = type.substring(idx + 1);
		}
		vField.add(new String[]{type, name});
	}

	public void addField(int type, String name) {
		addField(typeToJavaType(type), name);
	}

	public void addMethod(String method) {
		vMethod.add(method);
	}

	public void saveToSourceDir(String sourceDir) throws IOException {
		String path = null;
		if (packName != null) {
			// Package "eb.test" with class "MyTestClass" becomes eb/test/MyTestClass.java, using
			// the platform separator, under sourceDir.
			path = sourceDir + File.separator + ClassGener.classToPath(packName + "." + className);
		} else {
			path = sourceDir + File.separator + ClassGener.classToPath(className);
		}
		saveToFile(path);
	}

	public void saveToFile(String path) throws IOException {
		String classStr = genClass();
		// The source is encoded as GBK, so the compiler reading it must use the same encoding.
		byte[] datas = classStr.getBytes("GBK");
		saveToFile(path, datas);
	}

	public static String classToPath(String className) {
		StringBuffer sb = new StringBuffer();
		// StringTokenizer skips empty tokens, so repeated dots add no empty directory levels.
		StringTokenizer st = new StringTokenizer(className, ".");
		while (st.hasMoreTokens()) {
			sb.append(st.nextToken());
			if (st.hasMoreTokens()) sb.append(File.separator);
		}
		sb.append(".java");
		return sb.toString();
	}

	/**
	 * 把数据存储到指定的文件中，目录不存在时先创建目录
	 *
	 * @param path  文件路径
	 * @param datas 要写入的数据
	 * @throws IOException 写入失败
	 */
	public static void saveToFile(String path, byte[] datas) throws IOException {
		FileOutputStream fo = null;
		try {
			fo = new FileOutputStream(path);
			fo.write(datas);
			fo.flush();
		} catch (FileNotFoundException fe) {
			int idx = path.lastIndexOf(File.separator);
			if (idx > 0) {
				String dir = path.substring(0, idx);
				File dirfile = new File(dir);
				if (dirfile.mkdirs()) {
					saveToFile(path, datas);
				} else {
					throw fe;
				}
			} else {
				throw fe;
			}
		} finally {
			// Close errors are ignored so that they cannot hide the result of the write.
			if (fo != null) {
				try {
					fo.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Prints a generated class that implements eb.io.Serializable and has one field given by type
	 * name and one given by SQL type.
	 */
	public static void main(String[] args) {
		ClassGener cg = new ClassGener("MyTestClass", "eb.test");
		cg.setInterfaceName("eb.io.Serializable");
		cg.addField("int", "field1");
		cg.addField(Types.INTEGER, "field2");

		System.out.println(cg.genClass());
	}

}

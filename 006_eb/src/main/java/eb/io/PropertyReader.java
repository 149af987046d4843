/*
 * Loads UTF-8 properties into memory and offers typed getters with defaults, plus setters that
 * change only the in-memory copy. A missing ".properties" suffix is added. A name containing the
 * file separator is read from disk; any other name is read as a context class loader resource. A
 * missing file or resource leaves the set empty instead of failing.
 */
package eb.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Properties 读取类
 * 
 */
public class PropertyReader {

	protected Properties properties = new Properties();

	private String fn;

	/**
	 * With a null name nothing is loaded and getFileName returns null.
	 */
	public PropertyReader(String propertyName) throws IOException {
		if (propertyName != null) {
			if (!propertyName.endsWith(".properties")) {
				fn = propertyName + ".properties";
			} else {
				fn = propertyName;
			}

			InputStream is = null;

			// On Unix "conf/app" is read from disk as "conf/app.properties", while "app" is looked
			// up on the classpath.
			if (fn.indexOf(File.separator) >= 0) {
				try {
					is = new FileInputStream(fn);
				} catch (FileNotFoundException e) {
				}
			} else {
				// getResourceAsStream returns null for an absent resource, which load skips.
				ClassLoader cl = Thread.currentThread().getContextClassLoader();
				is = cl.getResourceAsStream(fn);
			}

			load(is);
		}
	}

	public PropertyReader(InputStream is) throws IOException {
		load(is);
	}
	
	private void load(InputStream is) throws IOException {
		if (is != null) {
			try {
				// The stream is closed in finally even if parsing throws.
				properties.load(new InputStreamReader(is, "UTF-8"));
			} finally {
				IOUtils.closeInputStream(is);
			}
		}
	}

	public short getShort(String key, short value) {
		String s = getString(key);
		if (s == null)
			return value;
		// The default only covers an absent key; a present but malformed value throws
		// NumberFormatException.
		return Short.parseShort(s);
	}

	public int getInt(String key, int value) {
		String s = getString(key);
		if (s == null)
			return value;
		return Integer.parseInt(s);
	}

	public long getLong(String key, long value) {
		String s = getString(key);
		if (s == null)
			return value;
		return Long.parseLong(s);
	}

	public double getDouble(String key, double value) {
		String s = getString(key);
		if (s == null)
			return value;
		return Double.parseDouble(s);
	}

	public boolean getBoolean(String key, boolean value) {
		String s = getString(key);
		if (s == null)
			return value;
		// "true", "1" and "on" in any case give true; any other present value, such as "yes",
		// gives false.
		return "true".equalsIgnoreCase(s) || "1".equalsIgnoreCase(s) || "On".equalsIgnoreCase(s);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	/**
	 * 取得所有数据
	 * 
	 */
	public Map<String, String> getAllData() {
		// Returns a separate map, so later changes to it do not reach the properties.
		Map<String, String> m = new HashMap<String, String>();
		@SuppressWarnings("unchecked")
		Enumeration<Object> en = properties.keys();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			m.put(key, properties.getProperty(key));
		}

		return m;
	}

	/**
	 * 设置key和Value,注意如果未保存则无效。
	 * 
	 * @param key
	 * @param value
	 */
	public void setProperty(String key, String value) {
		properties.put(key, value);
	}

	/**
	 * 设置key和Value,注意如果未保存则无效。
	 * 
	 * @param key
	 * @param b
	 */
	public void setBoolean(String key, boolean b) {
		// "1" and "0" round-trip through getBoolean.
		setProperty(key, b ? "1" : "0");
	}

	/**
	 * 设置key和Value,注意如果未保存则无效。
	 * 
	 * @param key
	 * @param value
	 */
	public void setString(String key, String value) {
		// Null is stored as "", so getString then returns "" rather than its default.
		if (value == null)
			value = "";
		setProperty(key, value);
	}

	/**
	 * 设置key和Value,注意如果未保存则无效。
	 * 
	 * @param key
	 * @param s
	 */
	public void setShort(String key, short s) {
		setProperty(key, String.valueOf(s));
	}

	/**
	 * 设置key和Value,注意如果未保存则无效。
	 * 
	 * @param key
	 * @param i
	 */
	public void setInt(String key, int i) {
		setProperty(key, String.valueOf(i));
	}

	/**
	 * 设置key和Value,注意如果未保存则无效。
	 * 
	 * @param key
	 * @param l
	 */
	public void setLong(String key, long l) {
		setProperty(key, String.valueOf(l));
	}

	/**
	 * 设置key和Value,注意如果未保存则无效。
	 * 
	 * @param key
	 * @param d
	 */
	public void setDouble(String key, double d) {
		setProperty(key, String.valueOf(d));
	}

	/**
	 * Returns the removed value, or null if the key was absent.
	 */
	public String removeProperty(String key) {
		Object obj = properties.remove(key);
		return (String) obj;
	}

	public String getFileName() {
		return fn;
	}
}

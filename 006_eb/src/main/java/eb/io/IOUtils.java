/*
 * Static helpers for closing and copying streams, reading and writing whole files, Java
 * serialization and class loading. byteToObject resolves classes with loadClass, trying the
 * context loader first. When asked, it also refuses any class that isAllowedClass rejects, before
 * that class is loaded. newAllowedObjectInputStream applies the same filter to a stream the caller
 * supplies. loadFromFile, loadClass and newInstance share the loader choice made by
 * getClassLoader, and every close failure is swallowed through close.
 */
package eb.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * IO 小工具: 流的关闭/拷贝, 文件读写, 对象序列化, 类的加载与实例化
 */
public class IOUtils {

	private static final int BUF_SIZE = 8192;

	/**
	 * 关闭, 忽略异常, 空安全
	 */
	public static void close(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Exception e) {
		}
	}

	public static void closeInputStream(InputStream is) {
		close(is);
	}

	public static void closeOutputStream(OutputStream os) {
		close(os);
	}

	/**
	 * 把输入流全部拷贝到输出流
	 * @param closeIn 完成后是否关闭输入流
	 * @param closeOut 完成后是否关闭输出流
	 */
	public static void streamCopy(InputStream is, OutputStream os, boolean closeIn, boolean closeOut) throws IOException {
		// The closes run in finally, so they also happen when read or write throws.
		try {
			byte[] buf = new byte[BUF_SIZE];
			int len;
			// Copies in 8192-byte chunks until read returns -1 and flushes once at the end.
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
			os.flush();
		} finally {
			if (closeIn)
				close(is);
			if (closeOut)
				close(os);
		}
	}

	/**
	 * 读完输入流(不关闭)
	 */
	public static byte[] toBytes(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[BUF_SIZE];
		int len;
		// The caller keeps ownership of is, so it is left open; a stream that never reaches its
		// end keeps this loop waiting.
		while ((len = is.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}

	/**
	 * 读文件; 文件不存在时按类路径资源读
	 */
	public static byte[] loadFromFile(String fn) throws IOException {
		File f = new File(fn);
		InputStream is;
		// An existing file wins; otherwise the name is looked up as a class-path resource with
		// backslashes turned into slashes, e.g. "conf\a.xml" becomes "conf/a.xml".
		if (f.isFile()) {
			is = new FileInputStream(f);
		} else {
			is = getClassLoader().getResourceAsStream(fn.replace('\\', '/'));
			if (is == null)
				throw new IOException("文件不存在:" + fn);
		}
		try {
			return toBytes(is);
		} finally {
			close(is);
		}
	}

	/**
	 * 写文件(覆盖), 上级目录不存在时建立
	 */
	public static void saveToFile(String fn, byte[] datas) throws IOException {
		File f = new File(fn);
		// Going through getAbsoluteFile gives a bare name such as "a.txt" the working directory as
		// its parent, so the directory check is not skipped for it.
		File parent = f.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		FileOutputStream fos = new FileOutputStream(f);
		try {
			fos.write(datas);
		} finally {
			close(fos);
		}
	}

	/**
	 * 对象序列化为字节, null 返回 null
	 */
	public static byte[] objToByte(Object obj) throws IOException {
		if (obj == null)
			return null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		// Closing the ObjectOutputStream flushes its buffered data into bos; taking the bytes
		// before this could leave them cut short.
		oos.close();
		return bos.toByteArray();
	}

	/**
	 * 字节反序列化为对象, null 返回 null
	 */
	public static Object byteToObject(byte[] datas) throws IOException {
		return byteToObject(datas, false);
	}

	/**
	 * 字节反序列化为对象, null 返回 null; allowedOnly 时只接受 isAllowedClass 允许的类(远程传来的字节)
	 */
	public static Object byteToObject(byte[] datas, final boolean allowedOnly) throws IOException {
		if (datas == null)
			return null;
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(datas)) {
			@Override
			protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// The check uses only the class name from the stream, so a refused class is never
				// loaded or initialised; the InvalidClassException is an IOException and reaches
				// the caller through readObject.
				if (allowedOnly && !isAllowedClass(desc.getName()))
					throw new InvalidClassException(desc.getName(), "class not allowed");
				try {
					// loadClass goes first so that classes visible only to the context loader
					// resolve; ObjectInputStream's default resolution is tried only when that
					// fails.
					return loadClass(desc.getName());
				} catch (ClassNotFoundException e) {
					return super.resolveClass(desc);
				}
			}
		};
		try {
			return ois.readObject();
		} catch (ClassNotFoundException e) {
			// Wrapped so that callers only handle IOException.
			throw new IOException(e.getMessage(), e);
		} finally {
			close(ois);
		}
	}

	/**
	 * 远程传来的对象流可含的类: 基本类型数组, java.lang(不含子包), java.util, java.math, java.sql, eb 与 com.dortavo 下的类,
	 * 以及 com.borland.dx.dataset 下的类(004 的 TDX 应答带 DataSetData)
	 */
	public static boolean isAllowedClass(String name) {
		// Strips the leading '[' characters of an array name and an 'L' after them, e.g.
		// "[Ljava.lang.String;" gives "java.lang.String;" and "[[B" gives "B"; a name that does
		// not start with '[' is left unchanged.
		String n = name.replaceFirst("^\\[+L?", "");
		if (n.startsWith("java.lang."))
			return n.indexOf('.', "java.lang.".length()) < 0;
		// A primitive array leaves one letter after stripping ("[I" gives "I"); a one-letter
		// non-array name fails because name itself must start with '['. Any other name passes only
		// by package prefix.
		return (name.startsWith("[") && n.length() == 1) || n.startsWith("eb.") || n.startsWith("com.dortavo.")
				|| n.startsWith("java.util.") || n.startsWith("java.math.") || n.startsWith("java.sql.")
				|| n.startsWith("com.borland.dx.dataset.");
	}

	/**
	 * 只接受 isAllowedClass 允许的类的对象输入流, 读远程传来的对象流用
	 */
	public static ObjectInputStream newAllowedObjectInputStream(InputStream is) throws IOException {
		return new ObjectInputStream(is) {
			@Override
			protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!isAllowedClass(desc.getName()))
					throw new InvalidClassException(desc.getName(), "class not allowed");
				// Unlike byteToObject, an accepted class is resolved by ObjectInputStream's
				// default loader choice rather than by loadClass.
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * 两个字节数组内容是否相同(都为 null 时相同)
	 */
	public static boolean byteEquals(byte[] b1, byte[] b2) {
		// True when both are null or both hold the same bytes; false when only one of them is
		// null.
		return java.util.Arrays.equals(b1, b2);
	}

	private static ClassLoader getClassLoader() {
		// Uses the current thread's context loader when one is set, and IOUtils' own loader
		// otherwise.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		return cl != null ? cl : IOUtils.class.getClassLoader();
	}

	/**
	 * 按线程上下文类加载器加载类
	 */
	public static Class<?> loadClass(String className) throws ClassNotFoundException {
		try {
			// Loads with initialisation; if the context loader cannot find the class, the
			// one-argument Class.forName retries with the loader of IOUtils.
			return Class.forName(className, true, getClassLoader());
		} catch (ClassNotFoundException e) {
			return Class.forName(className);
		}
	}

	/**
	 * 按类名以无参构造实例化
	 */
	public static Object newInstance(String className) throws Exception {
		// Needs a no-argument constructor; getDeclaredConstructor also finds a non-public one, but
		// newInstance then fails unless that constructor is accessible.
		return loadClass(className).getDeclaredConstructor().newInstance();
	}

	/**
	 * 把路径中的 / 和 \ 统一为本系统的分隔符
	 */
	public static String formatFilePath(String path) {
		if (path == null)
			return null;
		// Both separators are normalised, e.g. "a/b\c" becomes "a\b\c" on Windows and "a/b/c"
		// elsewhere.
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	/**
	 * 当前运行的 JRE 目录
	 */
	public static String getCurrentJreHome() {
		return System.getProperty("java.home");
	}

	/**
	 * 本机 IP: 优先取非回环的 IPv4 地址, 没有时取 localhost 的地址
	 */
	public static String getLocalIp() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				// Interfaces that are down or loopback are skipped; the first non-loopback IPv4
				// address in enumeration order is returned, and IPv6 addresses are never returned
				// from this loop.
				if (!ni.isUp() || ni.isLoopback())
					continue;
				Enumeration<InetAddress> addrs = ni.getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress())
						return addr.getHostAddress();
				}
			}
			// When no such address exists, falls back to the local host name's address, which can
			// itself be a loopback address.
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			return "127.0.0.1";
		}
	}

	/**
	 * 把 jar 中名字以 suffix 结尾的文件解压到 destDir (只取文件名, 不带 jar 内目录)
	 */
	public static void extractJar(String jarPath, String destDir, String suffix) throws IOException {
		File dir = new File(destDir);
		if (!dir.exists())
			dir.mkdirs();
		JarFile jar = new JarFile(jarPath);
		try {
			Enumeration<JarEntry> en = jar.entries();
			while (en.hasMoreElements()) {
				JarEntry je = en.nextElement();
				String name = je.getName();
				// Directories are skipped; the suffix matches case-insensitively, so ".JAR"
				// matches "lib/x.jar", and a null suffix takes every file.
				if (je.isDirectory() || (suffix != null && !name.toLowerCase().endsWith(suffix.toLowerCase())))
					continue;
				// Keeps only the part after the last '/', so entries "a/x.dll" and "b/x.dll" both
				// land on destDir/x.dll and the later one overwrites the earlier.
				String fn = name.substring(name.lastIndexOf('/') + 1);
				// streamCopy closes both the entry stream and the file stream once the copy ends.
				streamCopy(jar.getInputStream(je), new FileOutputStream(new File(dir, fn)), true, true);
			}
		} finally {
			jar.close();
		}
	}
}

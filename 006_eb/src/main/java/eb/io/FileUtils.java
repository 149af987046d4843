/*
 * Small file helpers for creating folders, copying, moving, listing, matching and unpacking files.
 * Name matching goes through isMatchPattern, which supports '?' and '*'. listFiles, parsePath and
 * the two filter factories build on it: parsePath expands '*' in a directory path into concrete
 * directories, and listFiles then scans each one, optionally recursing. A file counts as being
 * edited when it was modified recently and its length changes during a sampling pause. extractJar
 * writes selected jar entries under a target folder.
 */
package eb.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * 文件类小工具
 */
public class FileUtils {

	/**
	 * 建立目录
	 *
	 * @param path
	 *            文件路径
	 */
	public static String makeDir(String path) {
		// Returns the path when it already is a directory or mkdirs creates it. It returns null
		// otherwise, for example when a regular file already has that name.
		File f = new File(path);
		if (f.exists() && f.isDirectory())
			return f.getPath();

		if (f.mkdirs())
			return f.getPath();

		return null;
	}

	/**
	 * 拷贝文件，将源文件拷贝文目标文件
	 *
	 * @param src
	 *            源文件
	 * @param des
	 *            目标文件
	 */
	public static void copyFile(String src, String des) throws Exception {
		FileInputStream fi = null;
		FileOutputStream fo = null;
		int size = 8192;
		byte[] bytes = new byte[size];

		try {
			File f = new File(src);
			File d = new File(des);
			fi = new FileInputStream(f);
			fo = new FileOutputStream(d);
			int i = 0;

			// Copies in 8192-byte chunks until read reports no more data.
			while (true) {
				i = fi.read(bytes);
				if (i <= 0) {
					break;
				}
				fo.write(bytes, 0, i);
			}
			fo.flush();

			fo.close();
			fi.close();

		} catch (Exception ie) {
			// Failures are printed and then rethrown to the caller.
			ie.printStackTrace();
			throw ie;
		}
	}

	/**
	 * 移动文件
	 *
	 * @param src
	 *            源文件
	 * @param des
	 *            目标文件
	 * @return 成功返回true,否则false
	 */
	public static boolean moveFile(String src, String des, boolean isCover) throws IOException {
		File f = new File(src);
		File d = new File(des);
		// When the target exists and isCover is false, nothing is moved but true is still
		// returned.
		if (d.exists()) {
			if (isCover) {
				d.delete();
			} else {
				return true;
			}
		}
		return f.renameTo(new File(des));
	}

	/**
	 * 移动文件
	 *
	 * @param src
	 *            源文件
	 * @param des
	 *            目标文件
	 * @return 成功返回true,否则false
	 */
	public static boolean moveFile(String src, String des) throws IOException {
		return moveFile(src, des, true);
	}

	/**
	 * 列出指定目录下的文件
	 *
	 * @param path
	 *            所要列出文件的目录
	 * @param exts0
	 *            所要扫描的文件类型(eg: 只扫描rar，txt两种类型的文件，则 new String[]{"rar","txt"})
	 * @return 所扫描到的文件名集合
	 */
	public static String[] listFiles(String path, String[] exts0) {
		final String[] exts = exts0;
		File scanpath = new File(path);
		if (scanpath.exists() && scanpath.isDirectory()) {
			String[] list = null;
			// A null exts lists every entry; otherwise an entry is kept when it matches any of the
			// extension patterns.
			if (exts == null) {
				list = scanpath.list();
			} else {
				list = scanpath.list(new java.io.FilenameFilter() {
					public boolean accept(File dir, String n) {
						String f = new File(n).getName();
						for (int i = 0; i < exts.length; i++) {
							if (isTypeOf(f, exts[i])) {
								return true;
							}
						}
						return false;
					}
				});
			}
			return list;
		}
		return null;
	}

	/**
	 * Matches the text after the last dot against ext as a pattern, so "Data.TXT" with "txt" gives
	 * "txt" and true. The extension is lowercased but the pattern is not. A dot at the first or
	 * last position, as in ".bashrc" or "a.", counts as no extension, and a null or empty ext
	 * matches everything.
	 */
	public static boolean isTypeOf(String fn, String ext) {
		if (ext == null || ext.length() == 0) {
			return true;
		}
		int idx = fn.lastIndexOf(".");
		if (idx <= 0 || idx >= (fn.length() - 1)) {
			return false;
		}
		String ext0 = fn.substring(idx + 1).toLowerCase();
		return isMatchPattern(ext0, ext);
	}

	/**
	 * 比较文件名是否符合简单的统配符的表达式
	 * @param s 文件名
	 * @param pattern 表达式
	 * @return 符合返回true,否则false
	 */
	public static boolean isMatchPattern(String s, String pattern) {
		// Set once a '*' has been passed, so the next literal may match at any later position in
		// s.
		boolean preIsWildCard = false;
		int i = 0;
		int k = 0;
		while (i < pattern.length() && k < s.length()) {
			char c = pattern.charAt(i);
			// '?' consumes exactly one character of s.
			if (c == '?') {
				i++;
				k++;
				continue;
			}
			if (c == '*') {
				preIsWildCard = true;
				i++;
				continue;
			}
			// After a '*', each occurrence of the literal in s is tried, and matching recurses on
			// the remainders. For "report.txt" against "*.txt", '.' is found at 6 and "txt" is
			// matched against "txt".
			if (preIsWildCard) {
				k = s.indexOf(c, k);
				while (k != -1) {
					if (isMatchPattern(s.substring(k + 1), pattern.substring(i + 1))) {
						return true;
					}
					k = s.indexOf(c, k + 1);
				}
				return false;
			} else {
				if (c != s.charAt(k)) {
					return false;
				}
			}
			i++;
			k++;

		}
		// Leftover characters in s mean the pattern ran out. That is a match only if a '*'
		// preceded it, so "ab" against "a" fails.
		if (k < s.length()) {
			return preIsWildCard ? true : false;
		}
		// Any unused pattern tail must be all '*' to match.
		while (i < pattern.length()) {
			if (pattern.charAt(i) != '*') {
				return false;
			}
			i++;
		}
		return true;
	}

	/**
	 * 检测文件是否处于编辑状态
	 */
	public static boolean checkFileIsEdit(String path, int interval, int interval2) {
		File f = null;
		try {
			f = new File(path);
			if (f == null) {
				return true;
			}

			long l = System.currentTimeMillis() - f.lastModified();
			System.out.println("long:" + l);
			// 修改时间是否在间隔时间内
			if (l > interval * 1000L) {
				return false;
			}
			return checkFileIsEditByLength(path, interval2);
		} catch (Exception ex) {
			return true;
		}
	}

	/**
	 * Blocks the caller for interval seconds and reports editing when the length differs before
	 * and after. Errors also report true.
	 */
	public static boolean checkFileIsEditByLength(String path, int interval) {
		File f = null;
		try {
			f = new File(path);
			if (f == null) {
				return true;
			}
			long length = f.length();
			System.out.println("file length:" + length);
			Thread.sleep(interval * 1000);

			if (f.length() != length) {// 处于编辑状态
				return true;
			}
			return false;
		} catch (Exception ex) {
			return true;
		}
	}

	/**
	 * 路径解析,将包含统配符的路径转换成具体的路径
	 *
	 * @param path
	 *            含有统配符的路径
	 * @return 具体的路径集合
	 */
	public static String[] parsePath(String path) {
		if (path.indexOf("*") == -1) {
			return new String[] { path };
		}
		int wcIdx = path.indexOf("*");
		if (wcIdx == 0) {
			return null;
		}

		int idx = path.substring(0, wcIdx).lastIndexOf(File.separator);
		if (idx == -1) {
			return null;
		}
		File[] files = listDiretories(new File(path.substring(0, idx)));
		if (files == null) {
			return null;
		}
		int start = idx + 1;
		idx = path.indexOf(File.separator, idx + 1);
		String segment = (idx == -1) ? path.substring(start) : path.substring(start, idx);
		String suffix = null;
		// A trailing separator leaves no suffix, so matched directories are returned directly.
		if (idx == -1 || idx == (path.length() - 1)) {
			suffix = null;
		} else {
			suffix = path.substring(idx + 1);
		}
		Vector vPaths = new Vector();
		for (int i = 0; i < files.length; i++) {
			if (!isMatchPattern(files[i].getName(), segment)) {
				continue;
			}
			String path1 = files[i].getPath();
			if (suffix == null) {
				vPaths.addElement(path1);
			} else {
				String[] nFiles = parsePath(path1 + File.separator + suffix);
				if (nFiles != null) {
					for (int j = 0; j < nFiles.length; j++) {
						vPaths.addElement(nFiles[j]);
					}
				}
			}
		}
		String[] paths = new String[vPaths.size()];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = (String) vPaths.elementAt(i);
		}
		return paths;
	}

	/**
	 * 目录过滤
	 *
	 * @return 目录过滤器
	 */
	public static FilenameFilter directoryFilter() {
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String n) {
				// Resolves the name against its parent, so only subdirectories pass.
				if (new File(dir.getPath() + File.separator + n).isDirectory()) {
					return true;
				} else {
					return false;
				}
			}
		};
		return filter;
	}

	/**
	 * 生成文件名过滤类
	 *
	 * @param filenamePattern
	 *            文件名称式
	 * @return 文件过滤类
	 */
	public static FilenameFilter genFilenameFilter(final String filenamePattern) {
		final String pattern = filenamePattern;
		FilenameFilter filter = new FilenameFilter() {
			// Matching is case-sensitive, and a null pattern fails inside isMatchPattern.
			public boolean accept(File dir, String n) {
				String filename = new File(n).getName();
				if (isMatchPattern(filename, pattern)) {
					return true;
				} else {
					return false;
				}
			}
		};
		return filter;
	}

	/**
	 * 在指定路径下列出满足过滤条件的文件
	 *
	 * @param path
	 *            所要查找的目录
	 * @param filter
	 *            文件过滤器
	 * @param searchSubDir
	 *            是否查找子目录(true,进行子目录查找；false,不进行子目录查找)
	 * @return 所查到的文件集合(路径无效时返回null)
	 */
	public static File[] listFiles(File path, FilenameFilter filter, boolean searchSubDir) {
		if (path == null) {
			System.out.println("path is null!");
			return null;
		}
		if (!path.exists()) {
			System.out.println(path.getPath() + " is not exists!");
			return null;
		}
		if (!path.isDirectory()) {
			System.out.println(path.getPath() + " is not a directory!");
			return null;
		}

		Vector vFiles = new Vector();
		File[] fs = path.listFiles();
		if (fs == null) {
			return null;
		}
		for (int i = 0; i < fs.length; i++) {
			File f = fs[i];
			if (f.isFile()) {
				if (filter == null || filter.accept(path, f.getName())) {
					vFiles.addElement(f);
				}
			} else if (f.isDirectory()) {
				if (searchSubDir) {
					File[] files = listFiles(f, filter, searchSubDir);
					if (files != null) {
						for (int j = 0; j < files.length; j++) {
							vFiles.addElement(files[j]);
						}
					}
				}
			}
		}
		File[] result = new File[vFiles.size()];
		for (int i = 0; i < vFiles.size(); i++) {
			result[i] = (File) vFiles.elementAt(i);
		}
		return result;
	}

	/**
	 * 在指定路径下列出所有的子目录
	 *
	 * @param path
	 *            待列出目录的路径
	 * @return 所有目录的集合
	 */
	public static File[] listDiretories(File path) {
		if (path == null) {
			System.out.println("path is null!");
			return null;
		}
		if (!path.exists()) {
			System.out.println(path.getPath() + " is not exists!");
			return null;
		}
		if (!path.isDirectory()) {
			System.out.println(path.getPath() + " is not a directory!");
			return null;
		}
		return path.listFiles(directoryFilter());
	}

	/**
	 * With no '*' in path, it scans the single directory. Otherwise it scans every directory
	 * parsePath yields. It returns null when the expansion finds nothing, but an empty array when
	 * directories exist and hold no matching files.
	 */
	public static File[] listFiles(String path, String filenamePattern, boolean searchSubDiretory) {
		if (path.indexOf("*") == -1) {
			return listFiles(new File(path), genFilenameFilter(filenamePattern), searchSubDiretory);
		}
		String[] paths = parsePath(path);
		if (paths == null || paths.length == 0) {
			return null;
		}
		Vector v = new Vector();
		for (int i = 0; i < paths.length; i++) {
			File[] fs = listFiles(new File(paths[i]), genFilenameFilter(filenamePattern), searchSubDiretory);
			if (fs != null) {
				for (int j = 0; j < fs.length; j++) {
					v.addElement(fs[j]);
				}
			}
		}
		File[] files = new File[v.size()];
		for (int i = 0; i < v.size(); i++) {
			files[i] = (File) v.elementAt(i);
		}
		return files;

	}

	public static String format(String path) {
		String newpath = path;
		// Rewrites both separator kinds to the platform separator, so jar entry names written with
		// '/' work on Windows.
		if ("/".equals(File.separator)) {// linux操作系统
			newpath = path.replace("\\", File.separator);
		} else {
			newpath = path.replace("/", File.separator);
		}
		return newpath;
	}

	/**
	 * Writes each entry that passes checkSuffix under dir, in enumeration order. Files written
	 * before a failure are left in place. With newDir null, dir is the folder of the jar path,
	 * which must contain a separator. Each entry's bytes are buffered fully in memory before
	 * saving.
	 */
	public static void extractJar(String jarfn, String newDir, String suffix) throws Exception {
		String dir = (newDir == null) ? jarfn.substring(0, jarfn.lastIndexOf(File.separator)) : newDir;

		JarFile jar = new JarFile(jarfn);
		Enumeration en = jar.entries();
		while (en.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) en.nextElement();
			String name = entry.getName();
			if (checkSuffix(name, suffix)) {
				String fn = dir + File.separator + name;
				fn = format(fn);
				// Entry names that resolve outside dir, such as "../x", stop extraction with an
				// IOException.
				if (!new File(fn).getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator)) {
					throw new IOException("invalid entry: " + name);
				}
				if (entry.isDirectory()) {
					makeDir(fn);
				} else {
					InputStream is = null;
					ByteArrayOutputStream bos = null;
					try {
						is = jar.getInputStream(entry);
						byte[] tmp = new byte[4096];
						bos = new ByteArrayOutputStream(4096);
						int len = 1;

						while (len != -1) {
							len = is.read(tmp);
							if (len != -1) {
								bos.write(tmp, 0, len);
							}
						}
						IOUtils.saveToFile(fn, bos.toByteArray());
					} finally {
						IOUtils.closeInputStream(is);
						IOUtils.closeOutputStream(bos);
					}
				}
			}
		}
	}

	/**
	 * Null, empty, "*" and "*.*" accept every entry. Otherwise suffix is a comma-separated list of
	 * plain, case-sensitive endings, so "class,xml" accepts "a/B.xml".
	 */
	private static boolean checkSuffix(String fn, String suffix) {
		if (suffix == null || "".equals(suffix) || "*".equals(suffix) || "*.*".equals(suffix)) {
			return true;
		}
		StringTokenizer st = new StringTokenizer(suffix, ",");
		while (st.hasMoreTokens()) {
			if (fn.endsWith(st.nextToken())) {
				return true;
			}
		}
		return false;
	}

	public static boolean exists(String path) {
		File f = new File(path);
		return f.exists();
	}

	public static void main(String[] args) {
		try {
			extractJar("D:\\ebclient.jar", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

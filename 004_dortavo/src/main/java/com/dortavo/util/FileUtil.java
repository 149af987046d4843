/*
 * Static file helpers for creating directories, copying and moving single files, filtering names
 * by extension or wildcard, detecting recent edits, and listing files under paths that may hold *
 * in directory segments. Pattern matching goes through isMatchPattern to eb.io.FileUtils. For
 * wildcard listing, parsePath first expands the directory segments, then listFiles runs on each
 * resulting directory with a filter from genFilenameFilter.
 */
package com.dortavo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Vector;

import eb.io.FileUtils;

public class FileUtil {

	/**
	 * Returns the path when it is already a directory or can be created together with any missing
	 * parents. Otherwise it returns null, which includes the case where a plain file already
	 * occupies the path.
	 */
	public static String makeDir(String path) {
		File f = new File(path);
		if (f.exists() && f.isDirectory()) {
			return f.getPath();
		} else {
			if (f.mkdirs()) {
				return f.getPath();
			} else {
				return null;
			}
		}
	}

	/**
	 * 复制单个文件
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
			// Copies in 8192-byte chunks until read reports end of stream.
			while ((i = fi.read(bytes)) > 0) {
				fo.write(bytes, 0, i);
			}
			fo.flush();
			fo.close();
			fi.close();
		} catch (Exception ie) {
			ie.printStackTrace();
			throw ie;
		}
	}

	/**
	 * 移动单个文件
	 */
	public static boolean moveFile(String src, String des, boolean isCover)
			throws Exception {
		try {
			File f = new File(src);
			File d = new File(des);
			// When the destination exists and isCover is false, nothing is moved and true is
			// returned. Otherwise the result is that of renameTo.
			if (d.exists()) {
				System.out.println("the destination file is exists");
				if (isCover) {
					d.delete();
				} else {
					return true;
				}
			}
			return f.renameTo(new File(des));
		} catch (Exception ie) {
			ie.printStackTrace();
			throw ie;
		}
	}

	/**
	 * 移动单个文件（直接覆盖）
	 */
	public static boolean moveFile(String src, String des) throws Exception {
		return moveFile(src, des, true);
	}

	/**
	 * 获取路径下指定文件列表
	 * 
	 * @param path
	 *            String
	 * @param exts0
	 *            String[]
	 * @return String[]
	 */
	public static String[] listFiles(String path, String[] exts0) {
		final String[] exts=exts0;
		File scanpath = new File(path);
		if (!scanpath.exists() || !scanpath.isDirectory()) {
			return null;
		}
		String[] list = null;
		// With no extensions, every entry is returned, directories included.
		if (exts == null) {
			list = scanpath.list();
		} else {
			list = scanpath.list(new FilenameFilter() {
				public boolean accept(File dir, String n) {
					String f = new File(n).getName();
					for (int i = 0; i < exts.length; i++) {
						if (isTypeOf(f, exts[i]))
							return true;
					}
					return false;
				}
			});
		}
		return list;
	}

	/**
	 * 判断文件扩展名
	 * 
	 * @param fn
	 *            String
	 * @param ext
	 *            String
	 * @return boolean
	 */
	public static boolean isTypeOf(String fn, String ext) {
		if (ext == null || ext.length() == 0)
			return true;
		// A dot at the very start or end counts as no extension, so .profile and name. give false.
		// For report.TXT, the lowercased part txt is matched against ext.
		int idx = fn.lastIndexOf(".");
		if (idx <=0 || idx >= fn.length() - 1) {
			return false;
		} else {
			String ext0 = fn.substring(idx + 1).toLowerCase();
			return isMatchPattern(ext0, ext);
		}
	}
	
	/**
	 * 根据通配符判断是否匹配
	 * @param pattern 通配符模式
	 */
	public static boolean isMatchPattern(String s, String pattern) {
		return FileUtils.isMatchPattern(s, pattern);
	}
	
	/**
	 * 判断文件在一段时间类是否执行过修改
	 * 
	 * @param path
	 *            String
	 * @param interval
	 *            距上次修改的时间（秒）
	 * @param interval2
	 *            检查文件长度变化的等待时间（秒）
	 * @return boolean 如果有修改，返回true；没有修改，返回false
	 */
	public static boolean CheckFileIsEdit(String path,int interval,int interval2) {
		File f=null;
		try {
			f=new File(path);
			if(f==null)
				return true;
			// A file last modified more than interval seconds ago counts as unchanged, with no
			// waiting. The long multiplier keeps interval*1000 from overflowing int.
			long l=System.currentTimeMillis()-f.lastModified();
			System.out.println("long:"+l);
			if(l>interval*1000L)
				return false;
			else
				return CheckFileIsEditByLength(path,interval2);
		} catch (Exception ex) {
			return true;
		}
	}
	
	/**
	 * Blocks the calling thread for interval seconds and reports an edit when the length differs
	 * after the wait. Any exception, interruption included, is also reported as an edit.
	 */
	public static boolean CheckFileIsEditByLength(String path,int interval){
		File f=null;
		try {
			f=new File(path);
			if(f==null)
				return true;
			long length=f.length();
			System.out.println("file length:"+length);
			Thread.sleep(interval*1000);
			if(f.length()!=length)
				return true;
			else
				return false;
		} catch (Exception ex) {
			return true;
		}
	}
	
	public static String[] parsePath(String path) {
		if (path.indexOf("*") == -1) {
			String[] retPath = new String[1];
			retPath[0] = path;
			return retPath;
		}
		
		int wcIdx = path.indexOf("*");
		if (wcIdx == 0)
			return null;
		
		int idx = path.substring(0, wcIdx).lastIndexOf(File.separator);
		// Without a separator before the wildcard there is no parent directory to list.
		if (idx == -1)
			return null;
		File[] files = listDiretories(new File(path.substring(0, idx))); // 获取子目录
		if (files == null)
			return null;
		// segment is the path part holding the wildcard. suffix is whatever follows the next
		// separator, or null when nothing does.
		int start = idx + 1;
		idx = path.indexOf(File.separator, idx + 1);
		String segment = (idx == -1) ? path.substring(start) : path.substring(start, idx);
		String suffix = null;
		if (idx == -1 || idx == path.length() - 1) {
			suffix = null;
		} else {
			suffix = path.substring(idx + 1);
		}
		Vector vPaths = new Vector();
		for (int i = 0; i < files.length; i ++) {
			if (!isMatchPattern(files[i].getName(), segment))
				continue;
			String path1 = files[i].getPath();
			if (suffix == null)
				vPaths.addElement(path1);
			else {
				String[] nFiles = parsePath(path1 + File.separator + suffix);
				if (nFiles != null) {
					for (int j = 0; j < nFiles.length; j ++) {
						vPaths.addElement(nFiles[j]);
					}
				}
			}
		}
		
		String[] paths = new String[vPaths.size()];
		for (int i = 0; i < paths.length; i ++) {
			paths[i] = (String) vPaths.elementAt(i);
		}
		
		return paths;
	}
	
	public static FilenameFilter directoryFilter() {
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String n) {
				// The name is joined to the listed directory because a bare name would resolve
				// against the working directory.
				if (new File(dir.getPath() + File.separator + n).isDirectory())
					return true;
				return false;
			}
		};
		
		return filter;
	}
	
	public static FilenameFilter genFilenameFilter(final String filenamePattern) {
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String n) {
				String filename = new File(n).getName();
				if (isMatchPattern(filename, filenamePattern))
					return true;
				return false;
			}
		};
		
		return filter;
	}
	
	/**
	 * 获取文件夹下某一样式的文件列表，支持递归
	 * @param path  文件夹路径
	 * @param filter 文件名过滤
	 * @param searchSubDir 是否搜索子文件夹
	 */
	public static File[] listFiles(File path, FilenameFilter filter, boolean searchSubDir) {
		// Null means a null path, a missing path or a non-directory. Matches from a subdirectory
		// are placed where that subdirectory appears in the listing.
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
		// The filter is applied to files only, so with searchSubDir every subdirectory is entered.
		File[] fs = path.listFiles();
		if (fs == null)
			return null;
		for (int i = 0; i < fs.length; i ++) {
			File f = fs[i];
			if (f.isFile()) {
				if (filter == null || filter.accept(path, f.getName()))
					vFiles.addElement(f);
			} else if (f.isDirectory() && searchSubDir) {
				File[] files = listFiles(f, filter, searchSubDir);
				if (files != null) {
					for (int j = 0; j < files.length; j ++)
						vFiles.addElement(files[j]);
				}
			}
		}
		
		File[] result = new File[vFiles.size()];
		for (int i = 0; i < vFiles.size(); i ++) {
			result[i] = (File) vFiles.elementAt(i);
		}
		
		return result;
	}
	
	/**
	 * Returns only the immediate subdirectories, or null under the same conditions as listFiles.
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
	 * Without *, the path is listed directly. With *, each directory from parsePath is listed and
	 * the results are joined, skipping paths that are not existing directories; null is returned
	 * when the expansion finds no paths.
	 */
	public static File[] listFiles(String path, String filenamePattern, boolean searchSubDiretory) {
		File[] files;
		if (path.indexOf("*") == -1) {
			files = listFiles(new File(path), genFilenameFilter(filenamePattern), searchSubDiretory);
		} else {
			String[] paths = parsePath(path);
			if (paths == null || paths.length == 0)
				return null;
			
			Vector v = new Vector();
			for (int i = 0; i < paths.length; i ++) {
				File[] fs = listFiles(new File(paths[i]), genFilenameFilter(filenamePattern), searchSubDiretory);
				if (fs == null)
					continue;
				for (int j = 0; j < fs.length; j ++) {
					v.addElement(fs[j]);
				}
			}
			
			files = new File[v.size()];
			for (int i = 0; i < v.size(); i ++)
				files[i] = (File) v.elementAt(i);
		}
		
		return files;
	}
	
	public static void main(String[] args) {
		File[] files = FileUtil.listFiles("E:\\user\\*\\src", "*.java", false);
		for (int i = 0; i < files.length; i ++) {
			System.out.println(files[i].getPath());
		}
	}
}

/*
 * Static file-system helpers for creating directories, copying and moving files, and listing files
 * by extension or name pattern, including directory paths that contain '*' wildcards. A wildcard
 * listing goes through listFiles(String,String,boolean), which expands the path with parsePath.
 * parsePath in turn walks subdirectories from listDiretories and matches each path segment through
 * isMatchPattern, which delegates to FileUtils. Each expanded directory is then scanned by
 * listFiles(File,...), which can recurse. Two polling methods guess whether a file is still being
 * written by checking its modification time and its length. No state is shared between calls.
 */
package com.dortavo.pub.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Vector;

import eb.io.FileUtils;

public class FileCmd {
	/**
	 * Returns the path when it is already a directory or when mkdirs creates it along with any
	 * missing parents; returns null otherwise, including when the path names an existing regular
	 * file.
	 */
	public static String makeDir(String path){
		File f=new File(path);
		if (f.exists()&&f.isDirectory()){
			return f.getPath();
		}
		if (f.mkdirs()){
			return f.getPath();
		}
		return null;
	}
	
	public static void copyFile(String src,String des)throws Exception{
		FileInputStream fi = null;
		FileOutputStream fo = null;
		// Copies in 8 KB chunks; read returns -1 at end of file, and the i<=0 test also stops the
		// loop on a 0 return.
		int size = 8192;
		byte[] bytes = new byte[size];
		try{
			File f=new File(src);
			File d=new File(des);
			fi=new FileInputStream(f);
			fo=new FileOutputStream(d);	
			int i=0;
			while (true){
				i = fi.read(bytes);
				if (i<=0){
					break;
				}
				fo.write(bytes, 0, i);
			}
			fo.flush();
			fo.close();
			fi.close();
		}catch (Exception ie){
			ie.printStackTrace();
			throw ie;
		}
	}
	
	/**
	 * If the destination exists and isCover is false, returns true without touching either file;
	 * otherwise deletes the destination and returns the outcome of renameTo.
	 */
	public static boolean moveFile(String src,String des,boolean isCover)throws Exception{
		try{
			File f=new File(src);
			File d=new File(des);
			if (d.exists()){
				if (!isCover)return true;
				d.delete();
			}
			return f.renameTo(new File(des));
		}catch (Exception ie){
			ie.printStackTrace();
			throw ie;
		}
	}
	
	public static boolean moveFile(String src,String des)throws Exception{
		return moveFile(src,des,true);
	}
	
	/**
	 * Returns bare entry names, not full paths, or null when path is not an existing directory. A
	 * null extensions array lists every entry, subdirectories included; otherwise keeps entries
	 * whose extension matches any of the patterns through isTypeOf.
	 */
	public static String[] listFiles(String path,final String[] extensions ){
		File scanpath=new File(path);
		if (!scanpath.exists()||!scanpath.isDirectory()){
			return null;
		}
		String[] list =null;
		if (extensions==null){
			list=scanpath.list();
		}else{
			list=scanpath.list(new FilenameFilter() {
				public boolean accept(File dir, String n) {
					String f=new File(n).getName();
					for (int i=0;i<extensions.length;i++){
						if (isTypeOf(f,extensions[i])){
							return true;
						}
					}
					return false;
				}
			});			
		}
		return list;
	}
	//判断文件名是否以指定扩展就的样式结尾
	public static boolean isTypeOf(String fn,String ext){
		if (ext==null||ext.length()==0)return true;
		int idx=fn.lastIndexOf("."); 
		if (idx>0&&idx<fn.length()-1){
			String ext0=fn.substring(idx+1).toLowerCase();
			return isMatchPattern(ext0, ext);
		}else{
			return false;
		}
	}
	
	//判断pattern 是否为 s的模式。规则pattern中 ?代表任意一个字符。*代表连续的任意个字符
	public static boolean isMatchPattern(String s,String pattern){
		return FileUtils.isMatchPattern(s, pattern);
	}
	
	/**
	 * 判断某文件是否正在编辑(检测标准修改时间和文件大小变化,任一变化则认为在编辑)
	 * @param path  文件路径
	 * @param interval :检测时间间隔（秒）
	 * @return
	 */
	public static boolean CheckFileIsEdit(String path, int interval, int interval2)
	{
		File f = null;
		try {
			f = new File(path);
			if (f == null)
				return true;
			long l = System.currentTimeMillis() - f.lastModified();
			System.out.println("long:" + l);
			if (l > interval * 1000L)
				return false;
			return CheckFileIsEditByLength(path, interval2);
		} catch (Exception ex) {
		}
		return true;
	}

	/**
	 *  判断某文件是否正在编辑(检测文件大小变化)
	 * @param path 文件路径
	 * @param interval 检测时间间隔（秒）
	 * @return
	 */
	public static boolean CheckFileIsEditByLength(String path, int interval)
	{
		File f = null;
		try {
			f = new File(path);
			if (f == null)
				return true;
			long length = f.length();
			System.out.println("file length:" +length );
			Thread.sleep(interval * 1000);
			if (f.length() != length)
				return true;
			return false;
		} catch (Exception ex) {
		}
		return true;
	}


	/**
	 * 解析路径。路径中可能存在通配符"*"
	 * */	 
	public static String[] parsePath(String path){
		if (path.indexOf("*")==-1){
			return new String[]{path};
		}
		
		int wcIdx=path.indexOf("*");
		if (wcIdx==0)return null;
		
		// Splits on File.separator, so a path written with the other platform's separator is not
		// split.
		int idx=path.substring(0, wcIdx).lastIndexOf(File.separator);
		if (idx==-1)return null;
		// Lists the subdirectories of the part before the separator that precedes the first '*';
		// only those whose name matches the '*' segment are kept.
		File[] files=listDiretories(new File(path.substring(0,idx)));
		if (files==null)return null;
		int start=idx+1;
		// idx now marks the end of the wildcard segment, or -1 when that segment is the last one.
		idx=path.indexOf(File.separator, idx+1);
		String segment=(idx==-1)?path.substring(start):path.substring(start,idx);
		String suffix=null;
		// A trailing separator counts as having no remainder, so the matched directories
		// themselves are returned.
		if (idx==-1||idx==path.length()-1){
			suffix=null;
		}else{
			suffix=path.substring(idx+1);
		}
		Vector vPaths=new Vector();
		for (int i=0;i<files.length;i++){
			if (!isMatchPattern(files[i].getName(), segment))continue;
			String path1=files[i].getPath();
			if (suffix==null){
				vPaths.addElement(path1);
			}else{
				 // The remainder may hold further wildcards; a null result from a deeper level
				 // just contributes nothing.
				 String[] nFiles=parsePath(path1+ File.separator + suffix);
				 if (nFiles!=null){
					 for (int j=0;j<nFiles.length;j++){
						 vPaths.addElement(nFiles[j]);
					 }
				 }
			}
		}
		String[] paths=new String[vPaths.size()];
		for (int i=0;i<paths.length;i++){
			paths[i]=(String)vPaths.elementAt(i);
		}
		return paths;
	}
	
	/**
	 * Builds the full path from dir and name, because a bare name would be resolved against the
	 * working directory.
	 */
	public static FilenameFilter directoryFilter(){
		FilenameFilter filter=new FilenameFilter() {
			public boolean accept(File dir, String n) {
				if (new File(dir.getPath()+File.separator+n).isDirectory()){
					return true;
				}else{
					return false;
				}
			}
		};
		return filter;
	}
	
	/**
	 * Matches the whole file name, not only its extension, so a pattern such as "*.java" is needed
	 * rather than "java".
	 */
	public static FilenameFilter genFilenameFilter(final String filenamePattern){
		final String pattern=filenamePattern;
		FilenameFilter filter=new FilenameFilter() {
			public boolean accept(File dir, String n) {
				String filename=new File(n).getName();
				if (isMatchPattern(filename, pattern)){
					return true;
				}else{
					return false;
				}
			}
		};
		return filter;
	}
	
	/**
	 * Returns null, after a console message, when path is null, missing or not a directory, or
	 * when listing it fails. Matching files are collected in listing order, and each
	 * subdirectory's results are inserted where that subdirectory appears. A null filter accepts
	 * every file.
	 */
	public static File[] listFiles(File path,FilenameFilter filter ,boolean searchSubDir){
		if (path==null){
			System.out.println("path is null!");
			return null;
		}
		if (!path.exists()){
			System.out.println(path.getPath() + " is not exists!");
			return null;
		}
		
		if (!path.isDirectory()){
			System.out.println(path.getPath() + " is not a directory!");
			return null;			
		}
		
		Vector vFiles=new Vector();
		
		// The filter is applied to files only, so with searchSubDir every subdirectory is entered.
		File[] fs=path.listFiles();
		if (fs==null)return null;
		for (int i=0;i<fs.length;i++){
			File f=fs[i];
			if (f.isFile()){
				if (filter==null||filter.accept(path,f.getName()))vFiles.addElement(f);
			}else if (f.isDirectory()&&searchSubDir){
				// A subdirectory that yields null is skipped instead of failing the whole listing.
				File[] files=listFiles(f, filter, searchSubDir);
				if (files!=null){
					for (int j=0;j<files.length;j++){
						vFiles.addElement(files[j]);
					}
				}
			}
		}
		
		File[] result=new File[vFiles.size()];
		for (int i=0;i<vFiles.size();i++){
			result[i]=(File)vFiles.elementAt(i);
		}
		return result;
	}
	
	/**
	 * Returns only immediate subdirectories, with the same null cases as listFiles(File,...).
	 */
	public static File[] listDiretories(File path){
		if (path==null){
			System.out.println("path is null!");
			return null;
		}
		if (!path.exists()){
			System.out.println(path.getPath() + " is not exists!");
			return null;
		}
		
		if (!path.isDirectory()){
			System.out.println(path.getPath() + " is not a directory!");
			return null;			
		}
		
		return path.listFiles(directoryFilter());		
	}
	
	/**
	 * filenamePattern filters file names only. For wildcard paths, results from every expanded
	 * directory are concatenated, and expanded directories that do not exist contribute nothing.
	 * Returns null when parsePath returns null or an empty array.
	 */
	public static File[] listFiles(String path,String filenamePattern,boolean searchSubDiretory){
		if (path.indexOf("*")==-1){
			return listFiles(new File(path),genFilenameFilter(filenamePattern),searchSubDiretory);
		}else{
			String[] paths=parsePath(path);
			if (paths==null||paths.length==0)return null;
			
			Vector v=new Vector();
			for (int i=0;i<paths.length;i++){
				File[] fs=listFiles(new File(paths[i]),genFilenameFilter(filenamePattern), searchSubDiretory);
				if (fs!=null){
					for (int j=0;j<fs.length;j++){
						v.addElement(fs[j]);
					}
				}
			}
			
			File[] files=new File[v.size()];
			for (int i=0;i<v.size();i++){
				files[i]=(File)v.elementAt(i);
			}
			return files;
		}
	}
	
	public static void main(String[] args) {
		// Uses backslash separators, so parsePath splits this path only where File.separator is a
		// backslash.
		File[] files=listFiles("E:\\user\\*\\src", "*.java", false);
		for (int i=0;i<files.length;i++){
			System.out.println(files[i].getPath());
		}
	}
}

/*
 * Copies every .java file under a source tree, read as GBK, into the same relative path under a
 * target tree, written as UTF-8. main runs this for three fixed tree pairs and then deletes three
 * fixed directories from the targets.
 */
package com.dortavo.znpj.ks.shared;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;

public class GBK2UTF8 {
	
	public static void gbk2utf8(String srcDirPath,String utf8DirPath){
		Collection javaGbkFileCol=FileUtils.listFiles(new File(srcDirPath), new String[]{"java"},true );
		Iterator itObj=javaGbkFileCol.iterator();
		while(itObj.hasNext()){
			File javaGbkFile = (File)itObj.next();
			// The target path is the target root plus whatever follows the source root's length in
			// the absolute path; for example source root C:\a and file C:\a\x\Y.java give target
			// root plus \x\Y.java.
			String utf8FilePath=utf8DirPath+javaGbkFile.getAbsolutePath().substring(srcDirPath.length());
			try {
				FileUtils.writeLines(new File(utf8FilePath),"UTF-8",FileUtils.readLines(javaGbkFile, "GBK"));
				System.out.println(utf8FilePath);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public static void main(String[] args) {
		String srcDirPath="D:\\work\\svn\\pj\\src\\com\\gdtech\\znpj\\ks";
		String utf8DirPath="D:\\work\\svn\\sources\\znshare\\src\\com\\gdtech\\znpj\\ks";
		GBK2UTF8.gbk2utf8(srcDirPath,utf8DirPath);
		
		srcDirPath="D:\\work\\svn\\pj\\src\\com\\gdtech\\znpj\\xs";
		utf8DirPath="D:\\work\\svn\\sources\\znshare\\src\\com\\gdtech\\znpj\\xs";
		GBK2UTF8.gbk2utf8(srcDirPath,utf8DirPath);
		
		srcDirPath="D:\\work\\svn\\pj\\src\\com\\gdtech\\pj\\service";
		utf8DirPath="D:\\work\\svn\\sources\\AndroidMark\\share\\com\\gdtech\\pj\\service";
		GBK2UTF8.gbk2utf8(srcDirPath,utf8DirPath);
		
		// Runs only after all three conversions, removing these directories from the converted
		// output; a failure is printed, not thrown.
		try {
			FileUtils.deleteDirectory(new File("D:\\work\\svn\\sources\\znshare\\src\\com\\gdtech\\znpj\\xs\\service\\impl"));
			FileUtils.deleteDirectory(new File("D:\\work\\svn\\sources\\znshare\\src\\com\\dortavo\\znpj\\ks\\ui"));
			FileUtils.deleteDirectory(new File("D:\\work\\svn\\sources\\AndroidMark\\share\\com\\gdtech\\pj\\service\\impl"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

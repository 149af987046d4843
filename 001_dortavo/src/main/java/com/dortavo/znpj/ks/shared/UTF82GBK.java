/*
 * Recursively reads every .java file under a source directory as UTF-8 and writes it as GBK under
 * a target directory, keeping its relative path.
 */
package com.dortavo.znpj.ks.shared;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;

public class UTF82GBK
{

	public static void main(String[] args)
	{
		utf82gbk("D:\\work\\svn\\sources\\yxx_im\\src\\", "D:\\work\\svn\\sources\\yxx_im\\GBK\\src\\");
	}

	/**
	 * 递归将文件目录下某种类型文件转GBK编码写到另一个目录中{srcDirPath、utf8DirPath}
	 */
	public static void utf82gbk(String srcDirPath, String utf8DirPath)
	{
		File srcDir = new File(srcDirPath);
		Collection javaGbkFileCol = FileUtils.listFiles(srcDir, new String[]
		{ "java" }, true);//java 可替换成excel、properties等
		Iterator itObj = javaGbkFileCol.iterator();
		while (itObj.hasNext())
		{
			File javaGbkFile = (File) itObj.next();
			// Assumes srcDirPath equals the absolute-path prefix: source "D:\a\" and file
			// "D:\a\b\C.java" give target + "b\C.java".
			String utf8FilePath = utf8DirPath + javaGbkFile.getAbsolutePath().substring(srcDirPath.length());
			try
			{
				// An IOException is caught per file, so the remaining files are still converted.
				FileUtils.writeLines(new File(utf8FilePath), "GBK", FileUtils.readLines(javaGbkFile, "UTF-8"));
				System.out.println(utf8FilePath);
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
	}

}

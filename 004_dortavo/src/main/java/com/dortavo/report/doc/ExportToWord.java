/*
 * Drives Word and Excel through JACOB COM automation and also reads files into bytes or text.
 * StringToWord asks for a .doc target through WordUtil.selectSaveFile, starts Word, types the text
 * into a new document, saves and closes it, then quits Word. OpenWord and openExcel show the
 * application and open a file, leaving it running for the user. Each COM method initializes COM on
 * the current thread first and releases it in finally.
 */
package com.dortavo.report.doc;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

public class ExportToWord {

	/**
	 * 功能：从文件中读取存进字节数组
	 * 输入：String 文件路径
	 * 输出：byte[] 文件内容
	 */
	public static byte[] readfromfile(String fn){
		// Sizes the buffer from available() and reads once; prints the error and returns null on
		// any exception.
		File f=new File(fn);
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(f);
			byte[] bytes = new byte[fs.available()];
			fs.read(bytes);
			fs.close();
			return bytes;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 功能：从文件中读取存进字符串
	 * 输入：String 文件路径
	 * 输出：String 文件内容
	 */
	public static String getDocument(String fn){
		File f=new File(fn);
		FileInputStream fs = null;
		StringBuffer document=new StringBuffer();
		String line=null;
		try {
			fs = new FileInputStream(f);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					fs));
			while((line=reader.readLine())!=null){
				document.append(line+"");
			}
			reader.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return document.toString();
	}
	
	/**
	 * 功能：导出将string中的内容转换为Word文件
	 * 输入：parent是文件选择器的父组件
	 */
	@SuppressWarnings("deprecation")
	public static void StringToWord(Component parent,String content){
		String fn=null;
		fn=WordUtil.selectSaveFile(parent, ".doc", "Word File(*.doc)", "导出为Word文件");
		// A null name means the dialog was cancelled or overwriting was declined; Word is never
		// started in that case.
		if(fn==null||"".equals(fn))return;
		ActiveXComponent xl =null;
		try {
			 // COM must be initialized on this thread before the ActiveXComponent is created; the
			 // Release in finally balances it.
			 ComThread.InitMTA(true); 
			 xl = new ActiveXComponent("word.Application");
			 Dispatch workbooks=xl.getProperty("Documents").toDispatch();
			 Dispatch workbook=Dispatch.call(workbooks,"Add").toDispatch();
			 Dispatch ob = xl.getProperty("Selection").toDispatch();
			// Returning here still runs the finally block, so Word is quit and COM released.
			if(content==null||"".equals(content))return;
			Dispatch.call(ob,"TypeText",new Object[]{content});
			Dispatch.call(ob,"InsertParagraphAfter");
			Dispatch ob_ok = xl.getProperty("ActiveDocument").toDispatch();
			Dispatch.invoke(ob_ok,"SaveAs",1,new Object[]{fn},new int[1]);
			Variant f = new Variant(false);
			// Close is passed false for SaveChanges, so the document closes without a second save
			// prompt.
			Dispatch.call(workbook,"Close",new Object[]{f});
			JOptionPane.showMessageDialog(parent, "成功导出word文件");
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			 // Quitting in finally stops the Word process even after a failure, but only if it was
			 // actually created.
			 if (xl != null) {
				 xl.invoke("Quit", new Variant[0]);
			 }
			 ComThread.Release();
		}
	}

	/**
	 * 功能：打开文件路径下的Word文件
	 * 输入：String 文件路径
	 * 输出：无
	 */
	@SuppressWarnings("deprecation")
	public static void OpenWord(String fn){
		ActiveXComponent xl =null;
		try { 
			ComThread.InitMTA(true); 
			 xl = new ActiveXComponent("word.Application"); 
			 xl.setProperty("Visible", new Variant(true));
			 Dispatch wrdDocs=xl.getProperty("Documents").toDispatch();
			 // The arguments follow Documents.Open order (FileName, ConfirmConversions, ReadOnly),
			 // so the file opens read-only. Word is left visible and is not quit.
			 Dispatch.invoke(wrdDocs,"Open",1,new Object[]{fn,new Variant(true) ,new Variant(true)},new int[1]).toDispatch();
		}catch(Exception xx){
			xx.printStackTrace();
		} finally { 
			ComThread.Release(); 
		} 		
	}
	
	/**
	 * 功能：打开文件路径下的Excel文件
	 * 输入：String 文件路径
	 * 输出：无
	 */
	@SuppressWarnings("deprecation")
	public static void openExcel(String fn) {
		try {
			 ComThread.InitSTA();
			 ActiveXComponent activex = new ActiveXComponent("Excel.Application");
		     activex.setProperty("Visible", new Variant(true));
		     Object workbooks = activex.getProperty("Workbooks").toDispatch();
		     // The arguments follow Workbooks.Open order (FileName, UpdateLinks, ReadOnly): links
		     // are not updated and the workbook opens read-only. Unlike the Word methods, this one
		     // initializes COM as STA.
		     Dispatch.invoke((Dispatch) workbooks, "Open", Dispatch.Method, new Object[] {fn, new Variant(false), new Variant(true)}, new int[1]).toDispatch();
		} catch(Exception xx){
			xx.printStackTrace();
		} finally { 
			ComThread.Release(); 
		} 		
	}
	
	public static void main(String[] args) {
	}
}

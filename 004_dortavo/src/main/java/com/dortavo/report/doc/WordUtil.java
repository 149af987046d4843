package com.dortavo.report.doc;

import com.dortavo.pub.TSwingUtil;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * 提供文件选择方法等的工具类
 * 
 * 
 */
public class WordUtil {
	/**
	 * 弹出保存文件对话框，给定扩展名，描述和标题，选择后返回文件全路径 parent：为对话框的父组件 ext:为文件扩展名
	 * desc:为扩展名描述 title: 为对话框标题
	 * 
	 * @return 选择后返回的文件全路径
	 */
	public static String selectSaveFile(Component parent, String ext,
			String desc, String title) {
		return selectSaveFile(parent, ext, desc, title, null);
	}

	/**
	 * 选择要保存的文件
	 * 
	 * 
	 */
	public static String selectSaveFile(Component parent, String ext,
			String desc, String title, String name) {
		String fn = null;
		JFileChooser jFileChooser1 = new JFileChooser();
		final String fileExt = ext;
		final String fileDesc = desc;
		FileFilter filter = new FileFilter() {
			public boolean accept(File f) {
				if (f.isFile()) {
					// The name is lowercased before the check, so ext must be lowercase for
					// matching to work.
					if (f.getName().toLowerCase().endsWith(fileExt)) {
						return true;
					}
				} else {
					// Directories are always shown so the user can move around in them.
					return true;
				}
				return false;
			}

			public String getDescription() {
				return fileDesc;
			}
		};
		jFileChooser1.setFileFilter(filter);
		// Only the given extension is offered; no "All files" filter is added.
		jFileChooser1.setAcceptAllFileFilterUsed(false);
		if (title != null)
			jFileChooser1.setDialogTitle(title);
		jFileChooser1.setApproveButtonText("保存");
		if (name != null) {
			jFileChooser1.setSelectedFile(new File(name));
		}
		// An open dialog is used, with its button text changed to "保存".
		int r = jFileChooser1.showOpenDialog(parent);
		if (r == JFileChooser.APPROVE_OPTION) {
			fn = jFileChooser1.getSelectedFile().getPath();
			// The extension is added when missing, so a typed "report" becomes "report.doc".
			if (!fn.toLowerCase().endsWith(ext)) {
				fn = fn + ext;
			}
			if (new File(fn).exists()) {
				int ret = JOptionPane.showConfirmDialog(parent, "文件已存在,是否覆盖?",
						"提示", JOptionPane.YES_NO_OPTION);
				// Only an explicit Yes overwrites; closing the confirmation dialog cancels.
				if (ret != JOptionPane.YES_OPTION ) {
					return null;
				}
			}
			return fn;
		} else {
			return null;
		}
	}
	/**
	 * 弹出文件打开对话框
	 * @param parent
	 * @param ext
	 * @param desc
	 * @param title
	 * @return
	 */
	public static String selectOpenFile(Component parent,String ext,String desc,String title){
		return TSwingUtil.selectFile(parent, ext, desc, title, false);
	}
	/**
	 * 弹出对话框,得到*.doc类型的文件
	 * @param parent  父窗口
	 * @return  得到word文件路径
	 */
	public static String selectWordFile(Component parent) {		
		return selectFile(parent, ".doc", "Word File(*.doc)", "导出为Word文件");
	}
	
	/**
	 * 弹出对话框，得到指定类型的文件
	 * @param parent  父窗口
	 * @param fileExt  文件的扩展名
	 * @param fileDesc 文件扩展名的描述
	 * @param title 对话框的标题
	 * @return 得到的文件路径
	 */
	public static String selectFile(Component parent,final String fileExt,final String fileDesc,String title){
		return TSwingUtil.selectFile(parent,fileExt,fileDesc,title,false);
	}
}

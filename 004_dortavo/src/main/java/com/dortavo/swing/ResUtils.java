package com.dortavo.swing;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

public class ResUtils {
	public final static String DEFAULT_URL_PREFIX = "com/dortavo/swing/res/";
	private static ResUtils instance = new ResUtils();

	/**
	 * 
	 * @param iconName
	 *            图片名
	 * @return ImageIcon
	 */
	public static ImageIcon getImageIcon(String iconName) {
		return getIcon(DEFAULT_URL_PREFIX + iconName);
	}

	public static ImageIcon getIcon(String iconUrl) {
		URL url = instance.getClass().getClassLoader().getResource(iconUrl);
		if (url == null)
			return null;
		return new ImageIcon(url);
	}

	/**
	 * 
	 * @param iconName
	 *            图片名
	 * @return Image
	 */
	public static Image getImageWithName(String iconName) {
		return getImageWithUrl(DEFAULT_URL_PREFIX + iconName);
	}

	public static Image getImageWithUrl(String iconUrl) {
		URL url = instance.getClass().getClassLoader().getResource(iconUrl);
		if (url == null)
			return null;
		Toolkit tk = Toolkit.getDefaultToolkit();
		return tk.createImage(url);
	}

	public static ImageIcon getSaveIcon() {
		return getImageIcon("save.gif");
	}

	public static ImageIcon getAddIcon() {
		return getImageIcon("add.gif");
	}

	public static ImageIcon getDeleteIcon() {
		return getImageIcon("delete.gif");
	}

	public static ImageIcon getRefershIcon() {
		return getImageIcon("refresh.gif");
	}

	public static ImageIcon getRestoreIcon() {
		return getImageIcon("restore.gif");
	}

	public static ImageIcon getExitIcon() {
		return getImageIcon("exit.gif");
	}

	public static ImageIcon getExcelIcon() {
		return getImageIcon("excel.gif");
	}

	public static ImageIcon getPreIcon() {
		return getImageIcon("pre.gif");
	}

	public static ImageIcon getNextIcon() {
		return getImageIcon("next.gif");
	}

	public static ImageIcon getCancelIcon() {
		return getImageIcon("cancel.gif");
	}

	public static ImageIcon getDownloadIcon() {
		return getImageIcon("download.gif");
	}

	public static ImageIcon getEmptyIcon() {
		return getImageIcon("empty.gif");
	}

	public static ImageIcon getErrorIcon() {
		return getImageIcon("error.gif");
	}

	public static ImageIcon getJiaIcon() {
		return getImageIcon("plus.gif");
	}

	public static ImageIcon getJianIcon() {
		return getImageIcon("minus.gif");
	}

}

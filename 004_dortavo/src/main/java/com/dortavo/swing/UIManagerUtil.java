/*
 * Installs the look and feel and replaces every font default in UIManager with one font.
 * Components that already exist keep their fonts until their UI is reinstalled.
 */
package com.dortavo.swing;

import com.dortavo.main.SystemLookAndFeel;

import java.awt.Font;
import java.util.Enumeration;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * 界面外观与字体的初始化
 */
public class UIManagerUtil {
	/** 默认界面字体 */
	public static Font defaultFont = new Font("Dialog", Font.PLAIN, 12);

	/**
	 * 安装系统外观(Windows上为本地外观，其它为跨平台外观)
	 */
	public static boolean initUILookAndFeel() {
		return new SystemLookAndFeel().init((short) 0);
	}

	public static void initUIFont() {
		initUIFont(defaultFont);
	}

	/**
	 * 把UIManager中所有字体替换为给定字体
	 */
	public static void initUIFont(Font font) {
		FontUIResource fr = new FontUIResource(font);
		Enumeration keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			// Only values that are FontUIResource are replaced. That is the marker for
			// look-and-feel defaults, and it keeps non-font entries untouched.
			if (UIManager.get(key) instanceof FontUIResource) {
				UIManager.put(key, fr);
			}
		}
	}
}

package com.dortavo.pj.server.main;

import com.dortavo.main.Main;

/**
 * 阅卷系统后台管理的主窗口：子类通过 Main 的各 get 方法给出标题、菜单、左边面板等。
 */
public class MainWindow extends Main {

	public MainWindow(String title) {
		// Title handling is left entirely to Main.
		super(title);
	}
}

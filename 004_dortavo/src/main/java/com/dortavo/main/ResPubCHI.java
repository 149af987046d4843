/*
 * Simplified Chinese resource bundle with the same key set as ResPubBIG5 and ResPubENG, so any key
 * the UI asks for resolves whichever of the three is loaded.
 */
package com.dortavo.main;

import java.util.ListResourceBundle;

public class ResPubCHI extends ListResourceBundle {
	/**
	 * Declared as String[][], so every value is a String. Adding a key here without adding it to
	 * the sibling bundles makes that key missing for those locales.
	 */
	static private final Object[][] contents = new String[][] {
			{ "labLogo_Text", "Acme Works" }, { "labUser_Text", "用户: " },
			{ "labTime_Text", "时间: " }, { "KEY2", "错误" }, { "KEY10", "警告" },
			{ "KEY9", "您确实要退出系统吗?" }, { "KEY11", "用户登录" }, { "KEY12", "用户资料编辑" },
			{ "KEY1", "名称" }, { "KEY13", "复制上一行" }, { "KEY14", "缺省" },
			{ "KEY15", "最大长度" }, { "KEY16", "显示宽度" },
			{ "KEY17", "允许空" }, { "KEY18", "运单录入表格定义" },
			{ "jLabel1_Text1", "界面定义名称" }, { "jLabel2_Text1", "颜色方案" },
			{ "jLabel3_Text", "行自动保存" }, { "jLabel4_Text", "字体大小" },
			{ "jLabel5_Text", "所有可选项" }, { "jLabel6_Text", "编辑项目" },
			{ "jbtCancel_Text", "取消" }, { "jbtSave_Text", "保存" },
			{ "jbtOk_Text", "确定" }, { "KEY19", "黑/白" }, { "KEY20", "绿/黑" },
			{ "KEY21", "黑/灰白" }, { "KEY22", "确实要恢复成缺省配置？" },
			{ "KEY23", "保存录入界面" }, { "KEY24", "保存成功！" },
			{ "KEY25", "保存失败:" }, { "KEY26", "输入有误:" }

	};

	public ResPubCHI() {
	}

	/**
	 * ListResourceBundle calls this when it first needs a lookup and builds its key map from the
	 * rows, so the returned array should not change afterwards.
	 */
	public Object[][] getContents() {
		return contents;
	}
}

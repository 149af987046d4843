/*
 * Resource bundle selected for the English variant, holding the same keys as ResPubBIG5 and
 * ResPubCHI, so screens look up one key set regardless of which bundle is active.
 */
package com.dortavo.main;

import java.util.ListResourceBundle;

public class ResPubENG extends ListResourceBundle {
	/**
	 * Key and value pairs read by ListResourceBundle. Any key missing here and in the parent chain
	 * makes getString throw MissingResourceException at the call site.
	 */
	static private final Object[][] contents = new String[][] {
			{ "labLogo_Text", "Acme Works" },
			{ "labUser_Text", "USER：" }, { "labTime_Text", "TIME：" },
			{ "KEY2", "ERROR" }, { "KEY10", "WARNING" },
			{ "KEY9", "您确实要退出系统吗?" }, { "KEY11", "USER LOGIN" },
			{ "KEY12", "EDIT USER INFORMATION" }, { "KEY1", "NAME" },
			{ "KEY13", "复制上一行" }, { "KEY14", "DEFAULT" },
			{ "KEY15", "DEFAULT SIZE" }, { "KEY16", "VALIDATE" },
			{ "KEY17", "NULLABLE" }, { "KEY18", "运单录入表格定义" },
			{ "jLabel1_Text1", "界面定义名称" }, { "jLabel2_Text1", "颜色方案" },
			{ "jLabel3_Text", "行自动保存" }, { "jLabel4_Text", "字体大小" },
			{ "jLabel5_Text", "所有可选项" }, { "jLabel6_Text", "编辑项目" },
			{ "jbtCancel_Text", "取消" }, { "jbtSave_Text", "保存" },
			{ "jbtOk_Text", "确定" }, { "KEY19", "黑/白" }, { "KEY20", "绿/黑" },
			{ "KEY21", "黑/灰白" }, { "KEY22", "确实要恢复成缺省配置？" },
			{ "KEY23", "保存录入界面" }, { "KEY24", "保存成功！" },
			{ "KEY25", "保存失败:" }, { "KEY26", "输入有误:" }

	};

	public ResPubENG() {
	}

	/**
	 * Returns the static array shared by every instance. ListResourceBundle turns it into its own
	 * lookup map the first time a key is requested.
	 */
	public Object[][] getContents() {
		return contents;
	}
}

/*
 * Traditional Chinese resource bundle that maps UI text keys to the strings shown for the logo,
 * user and time labels, dialog titles, buttons, colour schemes and save messages, all read by key
 * through ListResourceBundle.
 */
package com.dortavo.main;

import java.util.ListResourceBundle;

public class ResPubBIG5 extends ListResourceBundle
{
	/**
	 * Each row is a key followed by its text, and keys must stay unique. A key not listed here
	 * falls through to any parent bundle, and then getString throws MissingResourceException.
	 */
	static private final Object[][] contents = new String[][]
	{
			{"labLogo_Text", "Acme Works"},
			{"labUser_Text","操作員："},
			{"labTime_Text", "時間："},
			{"KEY2", "錯誤"},
			{"KEY10", "警告"},
			{"KEY9", "您確實要退出系統嗎?"},
			{"KEY11", "用戶登錄"},
			{"KEY12", "用戶資料編輯"},
			{"KEY1", "名稱"},
			{"KEY13", "複製上一行"},
			{"KEY14", "缺省"},
			{"KEY15", "缺省大小"},
			{"KEY16", "合法檢查"},
			{"KEY17", "允許空"},
			{"KEY18", "運單錄入表格定義"},
			{"jLabel1_Text1", "介面定義名稱"},
			{"jLabel2_Text1", "顔色方案"},
			{"jLabel3_Text", "行自動保存"},
			{"jLabel4_Text", "字體大小"},
			{"jLabel5_Text", "所有可選項"},
			{"jLabel6_Text", "編輯專案"},
			{"jbtCancel_Text", "取消"},
			{"jbtSave_Text", "保存"},
			{"jbtOk_Text", "確定"},
			{"KEY19", "黑/白"},
			{"KEY20", "綠/黑"},
			{"KEY21", "黑/灰白"},
			{"KEY22", "確實要恢復成缺省配置？"},
			{"KEY23", "保存錄入介面"},
			{"KEY24", "保存成功！"},
			{"KEY25","保存失敗:"},
			{"KEY26","輸入有誤:"}

	};

	public ResPubBIG5()
	{
	}

	public Object[][] getContents()
	{
		return contents;
	}
}

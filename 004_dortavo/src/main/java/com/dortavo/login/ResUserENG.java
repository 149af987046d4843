/*
 * Supplies the strings for the user-maintenance and login screens as a ListResourceBundle. It uses
 * the same key set as ResUserCHI, so the screens can switch bundles without code changes. Its
 * values are Chinese text apart from a few entries. Its labPwd text differs from ResUserCHI's,
 * while most other entries match.
 */
package com.dortavo.login;

import java.util.ListResourceBundle;

/**
 * Must keep the same key set as ResUserCHI. A key present only in the other bundle makes getString
 * throw MissingResourceException when this bundle is the one in use.
 */
public class ResUserENG extends ListResourceBundle{	
	/**
	 * Pairs of {String key, text}. The KEYnn fragments carry leading or trailing newlines because
	 * they are concatenated into multi-line dialog messages.
	 */
	static final Object[][] contents={
		{"btGoPrev_ToolTipText", "移到上一行"},
		{"btDel_ToolTipText", "删除运单"},
		{"btAdd_ToolTipText", "新增运单"},
		{"btGoNext_ToolTipText", "移到下一行"},
		{"btGoFirst_ToolTipText", "移到第一行"},
		{"btExit_ToolTipText", "退出系统"},
		{"btGoLast_ToolTipText", "移到最后一行"},
		{"btHelp_ToolTipText", "系统帮助"},
		{"btEdit_ToolTipText", "编辑"},
		{"btSave_ToolTipText", "保存运单"},
		{"labZone_Text", "用户区域"},
		{"labType_Text", "用户类型"},
		{"btQuery_Text", "查询"},
		{"col_uid_Caption", "用户编码"},
		{"col_uty_Caption", "用户类别"},
		{"col_status_Caption", "状态"},
		{"col_name_Caption", "名字"},
		{"col_gid_Caption", "所属组"},
		{"col_dno_Caption", "部门"},
		{"col_belongto_Caption", "所属地区"},
		{"col_lang_Caption", "缺省语言"},
		{"col_empdate_Caption", "雇佣日期"},
		{"col_disdate_Caption", "解雇日期"},
		{"col_position_Caption", "职位"},
		{"col_mobile_Caption", "手提电话"},
		{"col_tel_Caption", "办公电话"},
		{"col_zip_Caption", "邮政编码"},
		{"col_addr_Caption", "地址"},
		{"col_ename_Caption", "英文名"},
		{"col_vno_Caption", "车牌号"},
		{"col_note_Caption", "备注"},
		{"Err_TiTle","错误"},
		{"Save_Err", "保存错误，详细信息在信息窗口"},
		{"Edit_User_","Edit User: "},
		{"Err_TiTle1", "错误："},
		{"Err_Empty","错误：数据为空"},
		{"labPwd", "密    码"},
		{"labUser", "用户名"},
		{"btOk_Text", "确认"},
		{"btExit_Text", "退出"},
		{"labLang","语    言"},
		{"BLANK",""},
		{"cbDeftLang","缺省(用户缺省语言)"},
		{"cbChi","简体中文(Simplefied Chinese GB2312)"},
		{"cbBig5","繁体(Trade Chinese BIG 5)"},
		{"Err_Login","登录错误"},
		{"Err_User_Invalid","非法用户"},
		{"Err_Or_Pwd","或口令错误"},
		//login	
		{"KEY10","\n连接到"},
		{"KEY11","失败, 可能是网络故障或应用服务器故障"},
		{"KEY12","\n您可以用上一次成功登录的用户名/口令登录本地继续工作，但需要重新登录才能与数据中心交换数据"},
		{"KEY13","\n您要登录本地吗?"},
		{"Err_Login_Fail","登录失败"},
		{"KEY15","\n如果要继续，请重新输入上一次成功登录的用户名/口令。继续吗"},
		{"KEY16","登录失败："},
		{"Err_Title","错误"},
		{"KEY17","保存登录信息失败，这不影响您继续工作，但下一次将无法脱机工作。\n"},
		{"Login_Internel_error","Login: Internel error"},
		{"KEY18","读取上一次登录信息失败。\n"},
		{"Err_Warn_Title","警告"},
		{"KEY20","必须联机。\n要联机吗？"},
		{"KEY19","您现在脱机运行，要"},
		{"CHI","CHI"}
	};
	/**
	 * Returns the shared static array, not a copy. The base class reads it lazily when the first
	 * key is looked up.
	 */
	public Object[][] getContents(){
		return contents;
	}
}

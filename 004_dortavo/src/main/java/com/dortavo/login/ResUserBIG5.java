/*
 * Supplies Traditional Chinese text for user and login screens as a ListResourceBundle, so
 * ResourceBundle lookups by key return these strings: tooltips, labels, table column captions, and
 * login error and warning messages.
 */
package com.dortavo.login;

import java.util.ListResourceBundle;

//*********************
//
//BIG5:
//*********************
public class ResUserBIG5 extends ListResourceBundle {
  /**
   * Each row is a key followed by its value. Keys are case-sensitive, so Err_TiTle and Err_Title
   * are separate entries, and values beginning with \n start with a line break.
   */
  static final Object[][] contents={
  {"btGoPrev_ToolTipText", "移到上一行"},
  {"btDel_ToolTipText", "刪除運單"},
  {"btAdd_ToolTipText", "新增運單"},
  {"btGoNext_ToolTipText", "移到下一行"},
  {"btGoFirst_ToolTipText", "移到第一行"},
  {"btExit_ToolTipText", "退出系統"},
  {"btGoLast_ToolTipText", "移到最後一行"},
  {"btHelp_ToolTipText", "系統幫助"},
  {"btEdit_ToolTipText", "編輯"},
  {"btSave_ToolTipText", "保存運單"},
  {"labZone_Text", "用戶區域"},
  {"labType_Text", "用戶類型"},
  {"btQuery_Text", "查詢"},
  {"col_uid_Caption", "用戶編碼"},
  {"col_uty_Caption", "用戶類別"},
  {"col_status_Caption", "狀態"},
  {"col_name_Caption", "名字"},
  {"col_gid_Caption", "所屬組"},
  {"col_dno_Caption", "部門"},
  {"col_belongto_Caption", "所屬地區"},
  {"col_lang_Caption", "缺省語言"},
  {"col_empdate_Caption", "雇傭日期"},
  {"col_disdate_Caption", "解雇日期"},
  {"col_position_Caption", "職位"},
  {"col_mobile_Caption", "手提電話"},
  {"col_tel_Caption", "辦公電話"},
  {"col_zip_Caption", "郵遞區號"},
  {"col_addr_Caption", "地址"},
  {"col_ename_Caption", "英文名"},
  {"col_vno_Caption", "車牌號"},
  {"col_note_Caption", "備註"},
  {"Err_TiTle", "錯誤"},
  {"Save_Err", "保存錯誤，詳細資訊在資訊視窗"},
  {"Edit_User_", "Edit User: "},
  {"Err_TiTle1", "錯誤："},
  {"Err_Empty", "錯誤：資料\u7232空"},
  {"labPwd", "密    碼"},
  {"labUser", "用戶名"},
  {"btOk_Text", "確認"},
  {"btExit_Text", "退出"},
  {"labLang", "語    言"},
  {"BLANK", ""},
  {"cbDeftLang", "缺省(用戶缺省語言)"},
  {"cbChi", "簡體中文(Simplefied Chinese GB2312)"},
  {"cbBig5", "繁體(Trade Chinese BIG 5)"},
  {"Err_Login", "登錄錯誤"},
  {"Err_User_Invalid", "非法用戶"},
  {"Err_Or_Pwd", "或口令錯誤"},
  {"KEY11", "失敗, 可能是網路故障或應用伺服器故障"},
  {"KEY10", "\n連接到"},
  {"KEY12", "\n您可以用上一次成功登錄的用戶名/口令登錄本地繼續工作，但需要重新登錄才能與資料中心交換資料"},
  {"KEY13", "\n您要登錄本地嗎?"},
  {"Err_Login_Fail", "登錄失敗"},
  {"KEY15", "\n如果要繼續，請重新輸入上一次成功登錄的用戶名/口令。繼續嗎"},
  {"KEY16", "登錄失敗："},
  {"Err_Title", "錯誤"},
  {"KEY17", "保存登錄資訊失敗，這不影響您繼續工作，但下一次將無法脫機工作。\n"},
  {"Login_Internel_error", "Login: Internel error"},
  {"KEY18", "讀取上一次登錄資訊失敗。\n"},
  {"Err_Warn_Title", "警告"},
  {"KEY20", "必須聯機。\n要聯機嗎？"},
  {"KEY19", "您現在脫機運行，要"},
  {"CHI", "CHI"}
  };
  
  /**
   * Returns the shared static array itself. ListResourceBundle reads it once into its lookup table
   * and throws NullPointerException if any key or value is null.
   */
  public Object[][] getContents() { return contents; }                           
}

/*
 * Holds string code constants in one interface so classes can refer to them by name; some values
 * are six digits, and others are eight digits that begin with another constant's six.
 */
package com.dortavo.znts.tsxl.shared;

public interface TsxlRightCode {
	public static final String TS_LXJ_CJ = "301000";
	public static final String TSXL_LIST_ZDGJ = "301003";
	public static final String TSXL_LIST_PJ = "301200";
	public static final String TSXL_LIST_PJ_PGSJ = "301247";
	public static final String TSXL_KS_XTBD = "301210";
	public static final String CMS_LMGL = "301220";
	public static final String CMS_XXFB = "301230";
	/**
	 * These eight-digit codes begin with CMS_XXFB's 301230 and add two digits, as CMS_XXFB_EDIT
	 * also does.
	 */
	public static final String CMS_XXFB_ADD = "30123001";
	public static final String CMS_XXFB_EDIT = "30123002";
	public static final String TSXL_LIST_STDAANDPGPJ = "301400";
	public static final String TSXL_LIST_PJ_XSPJ = "301248";
	public static final String TS_MY_TSJ = "300400";
	
	//提示列表-阶段/单元，单元同步测试,按钮编号
	public static final String UNITTEST_GL = "301301"; 
	public static final String UNITTEST_SJ = "301302"; 
	/**
	 * 30130202 and 30130201 both begin with UNITTEST_SJ's 301302, not with UNITTEST_GL's 301301.
	 */
	public static final String UNITTEST_DXT = "30130202"; 
	public static final String UNITTEST_PG = "30130201"; 
	public static final String ZUOYE_MAIN="210043";
	

	//作业评改 
	public static final String ZUOYE_PG="301202";
	
	//作业(我的作业)
	public static final String MYZUOYE="210039";
	
	public static final String ZUOYE_JZY = "301401";
	
	public static final String XSGZY = "210041";
}

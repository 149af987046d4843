/*
 * Numeric codes shared by client and server: user types compared against the uty column by ZnpcApp
 * and ZnpcUserMsgGetter, exam types and levels as ConstantEntity code-label pairs, the profile key
 * for xqh, sampling unit types, teacher roles and course types.
 */
package com.dortavo.znpc.userParam.shared;

import eb.entity.ConstantEntity;

public class Constants
{
	//用户类型
	public static final Short UTY_PJY = 0; //批卷用户
	/**
	 * The user types are boxed Short objects, unlike the later primitive short groups.
	 * ZnpcUserMsgGetter builds profile objects only for 3, 5, 6 and 7.
	 */
	public static final Short UTY_SMY = 1; //扫描用户
	public static final Short UTY_ADM = 2; //管理员
	public static final Short UTY_JS = 3;  //老师
	public static final Short UTY_XXADM = 4;	//学校管理员
	public static final Short UTY_XS = 5;	//学生
	public static final Short UTY_JZ = 6;	//家长
	public static final Short UTY_JYJ = 7;  //教育局
	
	//考试类型
	public final static ConstantEntity TEST_LX_DYK = new ConstantEntity(0, "单元考");
	/**
	 * Codes 0 to 6 are ordinary exam types and the mock exams jump to 11 and 12, so the codes are
	 * not contiguous.
	 */
	public final static ConstantEntity TEST_LX_YK = new ConstantEntity(1, "月考");
	public final static ConstantEntity TEST_LX_QZK = new ConstantEntity(2, "期中考");
	public final static ConstantEntity TEST_LX_QMK = new ConstantEntity(3, "期末考");
	public final static ConstantEntity TEST_LX_LK = new ConstantEntity(4, "联考");
	public final static ConstantEntity TEST_LX_HK = new ConstantEntity(5, "会考");
	public final static ConstantEntity TEST_LX_CC = new ConstantEntity(6, "抽测");
	public final static ConstantEntity TEST_LX_CZMNK = new ConstantEntity(11, "初中模拟考");
	public final static ConstantEntity TEST_LX_GZMNK = new ConstantEntity(12, "高考模拟考");

	//考试级别常量
	public final static ConstantEntity TEST_JB_BJ = new ConstantEntity(0, "班");
	/**
	 * Levels 0 to 5 grow from class to province. The joint levels 11 to 13 pair with the single
	 * levels 2 to 4, and 99 covers the rest.
	 */
	public final static ConstantEntity TEST_JB_NJ = new ConstantEntity(1, "级");
	public final static ConstantEntity TEST_JB_XX = new ConstantEntity(2, "校");
	public final static ConstantEntity TEST_JB_QX = new ConstantEntity(3, "区");
	public final static ConstantEntity TEST_JB_DS = new ConstantEntity(4, "市");
	public final static ConstantEntity TEST_JB_S = new ConstantEntity(5, "省");
	public final static ConstantEntity TEST_JB_XLH = new ConstantEntity(11, "校联合");
	public final static ConstantEntity TEST_JB_QLH = new ConstantEntity(12, "区联合");
	public final static ConstantEntity TEST_JB_SLH = new ConstantEntity(13, "市联合");
	public final static ConstantEntity TEST_JB_OTHER = new ConstantEntity(99, "其他");
	
	//用户参数常量
	public static final String USERPROFILE_XQH = "xqh";					//根据用户显示的学段
	
	//抽查单位类型常量
	public static final short DW_TYPE_DS = 1;  //市
	/**
	 * The values are not in list order: BJ is 5 and JS is 4, so match by value, not position.
	 */
	public static final short DW_TYPE_QX = 2;	//区
	public static final short DW_TYPE_XX = 3;	//校
	public static final short DW_TYPE_BJ = 5;	//班
	public static final short DW_TYPE_JS = 4;	//教师
	public static final short DW_TYPE_ZDY = 9;	//自定义
	
	/**
	 * Among the teacher role codes, principal is 9, apart from the 0 to 4 range.
	 */
	public static final short JS_TYPE_RK = 4;	//任课老师
	public static final short JS_TYPE_BZR = 3;  //班主任
	public static final short JS_TYPE_BKZZ = 2; //备课组长
	public static final short JS_TYPE_NJZ = 1;  //年级组长
	public static final short JS_TYPE_XZ = 9;   //校长
	public static final short JS_TYPE_JDZR = 0; //教导主任
	
	public static final short KCTY_T = 0;	//课程类型 国标组
	public static final short KCTY_T_K = 1;	//课程类型 省课程标准组
}

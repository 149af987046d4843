/*
 * Shared integer codes: survey target groups and the shapes of permission trees.
 */
package com.dortavo.cms.shared;

public class TsConstants {

	/*================== 调查 ====================*/
	public static final int DX_NULL=0;
	/**
	 * Target codes 1 to 7 work as bit flags: DX_JS 1, DX_XS 2, DX_JZ 4, and each combination is
	 * the sum of its parts, e.g. DX_JS_JZ 5 = 1|4 and DX_ALL 7 = 1|2|4. DX_NULL 0 sets no flag.
	 */
	public static final int DX_JS=1;
	public static final int DX_XS=2;
	public static final int DX_JZ=4;
	public static final int DX_JS_XS=3;
	public static final int DX_JS_JZ=5;
	public static final int DX_XS_JZ=6;
	public static final int DX_ALL=7;
	public static final int DX_DIY=9;
	
	/*================== 权限树 ====================*/
	public static final short TREE_S_Q_X_B = 0;//全市->全区县->学校->部门下级权限树
	public static final short TREE_S_Q_X = 1;//全市->全区县->学校权限树
	public static final short TREE_S_Q = 2;//全市->全区县的权限树
	public static final short TREE_S_Q_X_J = 3;//全市->全区县->学校->教师的权限树
	public static final short TREE_Q_X_B = 4;//全区县->学校->部门的权限树
	public static final short TREE_Q_X = 5;//全区县->学校的权限树
	public static final short TREE_Q = 6;//全区县的权限树
	public static final short TREE_Q_X_J = 7;//按区县>学校>教师的权限树
	public static final short TREE_X_B = 8;//按学校>部门>教师的权限树
	public static final short TREE_X_J = 9;//按学校>教师的权限树

	public static final short TREE_S_Q_X_K_J = 10;//市->区->校->科->教师
	public static final short TREE_Q_X_K_J = 11;//区->校->科->教师
	public static final short TREE_S_Q_X_F_R = 12;

}

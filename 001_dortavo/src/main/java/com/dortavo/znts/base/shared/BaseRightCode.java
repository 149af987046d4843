/*
 * Six string permission codes for two feature areas; each area has a base code ending in 00 and
 * new, edit and delete codes ending in 01 to 03.
 */
package com.dortavo.znts.base.shared;

public interface BaseRightCode {
	// 通知公告
	public static final String ZNTS_TZGG = "301500";
	public static final String ZNTS_TZGG_NEW = "301501";// 新建
	public static final String ZNTS_TZGG_EDIT = "301502";// 编辑
	public static final String ZNTS_TZGG_DEL = "301503";// 删除

	//校长之芽
	public static final String ZNTS_XZZY = "301600";
	public static final String ZNTS_XZZY_NEW = "301601";// 新建
	public static final String ZNTS_XZZY_EDIT = "301602";// 编辑
	public static final String ZNTS_XZZY_DEL = "301603";// 删除


}

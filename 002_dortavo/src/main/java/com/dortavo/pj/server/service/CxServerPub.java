/*
 * Supplies the statistic category codes through constants and matching getters, and maps a score
 * rate to a mastery label.
 */
package com.dortavo.pj.server.service;

import com.dortavo.pj.pub.MathExtend;

/**
 * 成绩查询（服务端）公用：统计定义（tteststsdef.stsid0）的类别代码及知识点掌握程度。
 */
public class CxServerPub {

	/** 班级统计 */
	public static final String STSID0_BJ = "bj";
	/** 学校统计 */
	public static final String STSID0_XX = "xx";
	/** 市（县）统计 */
	public static final String STSID0_SX = "sx";
	/** 考生班级排名 */
	public static final String STSID0_KSBJPM = "ksbjpm";
	/** 考生学校排名 */
	public static final String STSID0_KSXXPM = "ksxxpm";

	private CxServerPub() {
	}

	public static String getBjStsid0() {
		return STSID0_BJ;
	}

	public static String getXxStsid0() {
		return STSID0_XX;
	}

	public static String getSxStsid0() {
		return STSID0_SX;
	}

	public static String getKsBjPmStsid0() {
		return STSID0_KSBJPM;
	}

	public static String getKsXxPmStsid0() {
		return STSID0_KSXXPM;
	}

	/**
	 * 由个人得分率（0~1）得掌握程度：不低于 0.85 为"掌握"，不低于 0.6 为"基本掌握"，其余为"未掌握"。
	 */
	public static String getZwcd(String grdfl) {
		// The rate string is converted through MathExtend.divide with divisor 1 and scale argument
		// 4. Example: a dfl of 0.7 misses 0.85, meets 0.6 and so gives 基本掌握.
		double dfl = MathExtend.divide(grdfl, 1, 4);
		if (dfl >= 0.85) {
			return "掌握";
		} else if (dfl >= 0.6) {
			return "基本掌握";
		}
		return "未掌握";
	}
}

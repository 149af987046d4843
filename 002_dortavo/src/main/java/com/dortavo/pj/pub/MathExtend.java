/*
 * Provides static decimal arithmetic that accepts numbers or numeric text, converts them through
 * BigDecimal and returns doubles or trimmed decimal strings. The private constructor blocks
 * instances.
 */
package com.dortavo.pj.pub;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 成绩计算用的精确运算（BigDecimal，四舍五入）。参数可为数值或数字字符串，null、空串及非数字按 0 计。
 */
public class MathExtend {

	private MathExtend() {
	}

	private static BigDecimal toDecimal(Object v) {
		if (v == null) {
			return BigDecimal.ZERO;
		}
		if (v instanceof BigDecimal) {
			return (BigDecimal) v;
		}
		if (v instanceof Number) {
			// Going through toString keeps 0.1 as 0.1, not the long binary expansion that new
			// BigDecimal(double) would give.
			return new BigDecimal(v.toString());
		}
		// Text is trimmed first; "" or "abc" throws and falls back to 0, so jq("", "5") gives
		// -5.0.
		try {
			return new BigDecimal(v.toString().trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * 减法 v1-v2
	 */
	public static double jq(Object v1, Object v2) {
		return toDecimal(v1).subtract(toDecimal(v2)).doubleValue();
	}

	/**
	 * 除法 v1/v2，保留 scale 位小数；除数为 0 时得 0。
	 */
	public static double divide(Object v1, Object v2, int scale) {
		BigDecimal d = toDecimal(v2);
		if (d.signum() == 0) {
			return 0;
		}
		return toDecimal(v1).divide(d, scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 数值转为字符串，去掉小数末尾的 0，如 90.0 得 "90"、0.60 得 "0.6"。
	 */
	public static String toNumNotZero(double v) {
		BigDecimal d = new BigDecimal(Double.toString(v)).stripTrailingZeros();
		if (d.signum() == 0) {
			return "0";
		}
		return d.toPlainString();
	}

	/**
	 * 四舍五入到 scale 位小数后转为字符串（末尾的 0 去掉），如 85.456 保留 2 位得 "85.46"。
	 */
	public static String roundToStr(double v, int scale) {
		// Double.toString yields "2.675", so HALF_UP rounds it to 2.68 before trailing zeros are
		// stripped.
		return toNumNotZero(new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).doubleValue());
	}
}

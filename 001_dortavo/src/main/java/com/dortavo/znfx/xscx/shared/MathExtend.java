package com.dortavo.znfx.xscx.shared;

import java.math.BigDecimal;

/**
 * 客户端与服务端共用的数值工具。
 */
public class MathExtend {
	/**
	 * 四舍五入到 scale 位小数，如 round(12.345, 2) 得 12.35；scale 小于 0 时抛出 IllegalArgumentException。
	 */
	public static double round(double v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("小数位数不能小于0");
		}
		// Going through Double.toString makes round(2.675, 2) give 2.68; new BigDecimal(2.675)
		// would give 2.67.
		return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}

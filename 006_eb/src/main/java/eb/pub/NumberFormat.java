/*
 * Rounding helpers built on BigDecimal.
 */
package eb.pub;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberFormat {
	private NumberFormat() {
	}

	public static double round(double value, int scale, RoundingMode roundingMode) {
		// BigDecimal.valueOf uses the double's shortest decimal string, so 2.675 rounds HALF_UP to
		// 2.68 rather than drifting to 2.67.
		BigDecimal bd = BigDecimal.valueOf(value);
		return bd.setScale(scale, roundingMode).doubleValue();
	}

	public static double round(double value, int scale) {
		BigDecimal bd = BigDecimal.valueOf(value);
		return bd.setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 四舍五入，结果中不带有科学计数法表示
	 * @param money
	 * @param precision 小数保留精度
	 * @return
	 */
	public static String format(String money,int precision){
		// Blank or unparsable input gives "0" instead of an exception.
		if(money==null||money.trim().length()==0)return "0";
		double mon;
		try{
			mon=Double.parseDouble(money);
		}catch(Exception e){
			e.printStackTrace();
			return "0";
		}
		return format(mon,precision);
	}
	/**
	 * 四舍五入，结果中不带有科学计数法表示
	 * @param money
	 * @param precision 小数保留精度
	 * @return
	 */
	public static String format(double money,int precision){
		BigDecimal b=BigDecimal.valueOf(money);
		// toPlainString avoids exponent form, so 1e10 at precision 0 gives "10000000000".
		return b.setScale(precision,RoundingMode.HALF_UP).toPlainString();
	}
	public static void main(String[] args){
		System.out.println(format(100,0));
	}
}

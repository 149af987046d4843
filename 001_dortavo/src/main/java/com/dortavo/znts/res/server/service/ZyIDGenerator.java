/*
 * Builds a 22-character resource ID from the subject, grade and type codes, the current date and a
 * sequence number. Each part is zero-padded to a fixed width, and ZyPathParser later splits those
 * widths back into directory segments.
 */
package com.dortavo.znts.res.server.service;

import com.dortavo.znts.res.shared.model.Res_Zy;

import eb.pub.Utils;

import java.util.Calendar;

public class ZyIDGenerator {
	/**
	 * Throws NullPointerException when kmh or lxh is empty or njh is not positive. Example: kmh
	 * "3", njh 7 and lxh "12" start the ID as "03070012". Year (4), month (2), day (2) and
	 * IncreaseUtil's next value padded to 6 follow.
	 */
	public static String generate(Res_Zy zy){
		if(Utils.isEmpty(zy.getKmh())||zy.getNjh()<=0||Utils.isEmpty(zy.getLxh())){
			throw new NullPointerException();
		}
		StringBuilder builder = new StringBuilder();
		Calendar calendar = Calendar.getInstance();
		builder.append(generateItem(zy.getKmh(),2));
		builder.append(generateItem(zy.getNjh(),2));
		builder.append(generateItem(zy.getLxh(),4));
		builder.append(generateItem(calendar.get(Calendar.YEAR),4));
		builder.append(generateItem(calendar.get(Calendar.MONTH)+1,2));
		builder.append(generateItem(calendar.get(Calendar.DAY_OF_MONTH),2));
		builder.append(generateItem(IncreaseUtil.instance.next(),6));
		return builder.toString();
	}
	private static String generateItem(int val,int length){
		return generateItem(String.valueOf(val), length);
	}
	/**
	 * Left-pads with zeros to exactly length. A longer value throws rather than being cut, so
	 * every ID keeps the same segment positions.
	 */
	private static String generateItem(String val,int length){
		String item = val;
		int itemLen = item.length();
		if(itemLen > length){
			throw new RuntimeException("科目号的长度大于"+length);
		}
		while(item.length() < length){
			item = "0"+item;
		}
		return item;
	}
}

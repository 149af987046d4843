/*
 * Converts between a comma-separated string of kmh_kmlb pairs and a list of Tkmbase subjects taken
 * from KmBaseCache. getKmhs_List parses such a string and getList_Kmhs builds one from a list.
 */
package com.dortavo.yxx.center.xxpj.pub;

import com.dortavo.main.MainPub;
import com.dortavo.pj.cache.KmBaseCache;
import com.dortavo.pj.entity.basic.Tkmbase;

import eb.io.IOUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Pub extends MainPub {
	/**
	 * 由科目汉缀串加载**/
	public static List<Tkmbase> getKmhs_List(String kmhs) {
		List<Tkmbase> vList = new ArrayList<>();
		if (kmhs == null || "".equals(kmhs))
			return vList;
		// For "01_2,03", "01" is looked up and given kmlb 2 on a copy. "03" has no suffix, so the
		// cached object itself is added unchanged.
		String[] kmhParts = kmhs.split(",");
		for (int i = 0; i < kmhParts.length; i++) {
			String[] kmhPair = kmhParts[i].split("_");
			Tkmbase km = KmBaseCache.cache.get(kmhPair[0]);
			if(kmhPair.length==2){
				// Sets kmlb on a copy of the cached object, so the cached instance and its other
				// users keep their own kmlb.
				try {
					km = (Tkmbase) IOUtils.byteToObject(IOUtils.objToByte(km));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				km.setKmlb(Short.parseShort(kmhPair[1]));
			}
			vList.add(km);
		}
		return vList;
	}

	/**
	 * 生成科目汉缀串**/
	public static String getList_Kmhs(List<Tkmbase> listKm) {
		String kmhs = "";
		if (listKm.isEmpty())
			return kmhs;
		for (Tkmbase tkmbase : listKm) {
			// Each subject contributes kmh_kmlb followed by a comma, and the trailing comma is cut
			// at return. Subjects 01 with kmlb 2 and 03 with kmlb 1 give "01_2,03_1".
			kmhs += tkmbase.getKmh()+"_"+tkmbase.getKmlb() + ",";
		}
		return kmhs.substring(0, kmhs.length() - 1);
	}
}

package com.dortavo.znpj.xs.shared;

import com.dortavo.znshare.shared.SysparamUtil;

/**
 * Builds resource URLs on the pjmark server for candidate answer-sheet images and PDFs; the type
 * constants choose how the th parameter is read.
 */
public class XsResourceUtil
{
 /**
  * These are public and non-final, so reassigning one changes the type value sent in every later
  * URL.
  */
 public static short TYPE_TZH = 0; //题组号
 public static short TYPE_XTH = 1; //小题号
 public static short TYPE_STH = 2; //试题序号
 public static short TYPE_ZSDH = 3; //知识点号
 
 /**
  * Whole-sheet image: type -1 and a null th are passed but ignored, since the isWzdtk branch
  * writes neither.
  */
 public static String getURL_KsWzdtkImage(int testh, String kmh, String ksh){
	 return getURL_KsImage(testh,kmh,ksh,true,(short)-1,null);
 }
 
 /***
  * @param testh
  * @param kmh
  * @param ksh
  * @param xth
  * @return
  */
 public static String getURL_KsCqkImage(int testh, String kmh, String ksh, short xth){
	 return getURL_KsImage(testh,kmh,ksh,false,TYPE_XTH,String.valueOf(xth));
 }
 
 /***
  * @param testh
  * @param kmh
  * @param ksh
  * @param xth
  * @param isPz false不带上实际作答，true带上实际作答
  * @param isCjmx
  * @return
  */
 public static String getURL_KsCqkImage(int testh, String kmh, String ksh, short xth,boolean isPz,boolean isCjmx){
	 return getURL_KsImage(testh,kmh,ksh,false,TYPE_XTH,String.valueOf(xth),isPz,isCjmx);
 }
 
 /***
  * @param testh
  * @param kmh
  * @param ksh
  * @param zsdh
  * @return
  */
 public static String getURL_KsCqkImage(int testh, String kmh, String ksh, String zsdh){
	 return getURL_KsImage(testh,kmh,ksh,false,TYPE_ZSDH,zsdh);
 }
 
 /***
  * @param testh
  * @param kmh
  * @param ksh
  * @param zsdh
  * @param isPz false不带上实际作答，true带上实际作答
  * @param isCjmx
  * @return
  */
 public static String getURL_KsCqkImage(int testh, String kmh, String ksh, String zsdh,boolean isPz,boolean isCjmx){
	 return getURL_KsImage(testh,kmh,ksh,false,TYPE_ZSDH,zsdh,isPz,isCjmx);
 }
 
 /***
  * @param testh
  * @param kmh
  * @param ksh
  * @param dth 题组号
  * @return
  */
 public static String getURL_KsCqkImageByDth(int testh, String kmh, String ksh, String dth){
	return getURL_KsImage(testh,kmh,ksh,false,TYPE_TZH,dth);
 }
 
 /***
  * @param testh
  * @param kmh
  * @param ksh
  * @param dth 题组号
  * @param isPz 是否带实际作答
  * @param isCjmx
  * @return
  */
 public static String getURL_KsCqkImageByDth(int testh, String kmh, String ksh, String dth, boolean isPz,boolean isCjmx){
	return getURL_KsImage(testh,kmh,ksh,false,TYPE_TZH,dth,isPz,isCjmx);
 }
 
 /**
  * Short form always asks for both the actual answer and the score detail.
  */
 private static String getURL_KsImage(int testh, String kmh, String ksh, boolean isWzdtk, short type, String th){
  return getURL_KsImage(testh,kmh,ksh,isWzdtk,type,th,true,true);
 }
 
 /**
  * Values go into the query string without URL encoding, so a kmh or ksh holding "&" or "=" would
  * split the parameter.
  */
 private static String getURL_KsImage(int testh, String kmh, String ksh, boolean isWzdtk, short type, String th, boolean isPz,boolean isCjmx){
  String url = SysparamUtil.getPjmarkURL();
  StringBuilder strUrl = new StringBuilder(url);
  if (isWzdtk) {
    strUrl.append("/res.do?rt=kswzdtk&testh=").append(testh).append("&kmh=").append(kmh).append("&ksh=").append(ksh);
  } else {
	// A group number of "00" is sent as "0"; any other th, including null, is appended as is, null
	// showing up as "null".
	if(type==TYPE_TZH&&"00".equals(th)){
	 th="0";
	}
    strUrl.append("/res.do?rt=ksdtk&testh=");
    strUrl.append(testh).append("&kmh=").append(kmh).append("&type=").append(type).append("&ksh=").append(ksh).append("&th=").append(th);
    if (isPz) {
      strUrl.append("&pz=1");
    }
    if(isCjmx){
     strUrl.append("&cjmx=1");
    }
  }
  return strUrl.toString();
 }
 
 
 /**
  * bjh is a short and is written as its decimal value, for example 3 gives "&bjh=3".
  */
 public static String getURL_Kspdf(int testh, String kmh, int xxh, short bjh, String ksh){
	  String url = SysparamUtil.getPjmarkURL();
	  StringBuilder strUrl = new StringBuilder(url);
	  strUrl.append("/res.do?rt=kspdf&testh=").append(testh).append("&kmh=").append(kmh).append("&xxh=").append(xxh).append("&bjh=").append(bjh).append("&ksh=").append(ksh);
	  return strUrl.toString();
	 }
}

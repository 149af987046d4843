/*
 * Reads system parameters from SysparamCache and turns them into directory paths, URLs, colours
 * and display flags. Each public key array holds three parts that a getter passes, in order, to
 * getValue. The arrays are read on every call, so changing an element changes which parameter a
 * getter reads. The boolean getters differ in what a missing value means: getIsShowStj and
 * getIsShowXsPm need "1", getIsShowLcbfw is true when unset, and getIsShowFxbgl is false only for
 * "0". The two panel checks first resolve a unit through XxCache and then match its numbers
 * against a comma-separated list.
 */
package com.dortavo.znshare.shared;

import com.dortavo.znfx.xscx.client.cache.XxCache;
import com.dortavo.znfx.xscx.shared.model.Txx;

import eb.gwt.gxt3.cache.SysparamCache;

public class SysparamUtil {
	//上传临时目录
	public static String[] uploadTmpDir = new String[]{"server","upload","tmpdir"};
	//模板文件目录
	public static String[] mbFileDir = new String[]{"server","mb","dir"};
	//机试卷配目录
	public static String[] jsjpDir = new String[]{"server","jsjp","dir"};
	//批阅服务器地址
	public static String[] pjmarkURL = new String[]{"znfx","pjmark","url"};
	//批阅服务器地址
	public static String[] pjmark_Rpc_URL = new String[]{"znfx","pjmark","url_rpc"};
	//分析报告下载服务器地址
	public static String[] fxbgxzURL = new String[]{"znfx","fxbgxz","url"};
	//曲线图颜色
	public static String[] chartColor = new String[]{"znfx","color","chart"};
	//字体颜色
	public static String[] fontBgColor = new String[]{"znfx","color","fontBg"};
	//是否显示非选择题
	public static String[] isShowStj = new String[]{"znfx","isShow","stj"};
	
	public static String[] unitTestDowloadDxt_Linux = new String[]{"ZNTS","LINUX","UNITTEST_DXT"};
	public static String[] unitTestDowloadDxt_Windows = new String[]{"ZNTS","WINDOWS","UNITTEST_DXT"};

	//是否显示历次百分位
	public static String[] isShowLcbfw = new String[]{"znpc","show","lcbfw"};
	//是否显示分析报告列
	public static String[] isShowFxbgl = new String[]{"znpc","show","fxbgl"};
	//是否显示学生水平排名
	public static String[] isShowXsPm = new String[]{"znpc","show","xspm"};
	//是否可以查看国标,国卡,江苏试题面板
	public static String[] showPanel_gbgkjf = new String[]{"znfx","showpanel","gbgkjf"};
	
	//是否可以查看:考试成绩面板
	public static String[] showPanel_kscj = new String[]{"znfx","showpanel","kscj"};
	
	public static String getUploadTmpDir(){
		return SysparamCache.cache.getValue(uploadTmpDir[0],uploadTmpDir[1],uploadTmpDir[2]);
	}
	
	public static String getMbFileDir(){
		return SysparamCache.cache.getValue(mbFileDir[0],mbFileDir[1],mbFileDir[2]);
	}
	
	public static String getJsjpFileDir(){
		return SysparamCache.cache.getValue(jsjpDir[0],jsjpDir[1],jsjpDir[2]);
	}
	
	public static String getPjmarkURL(){
		return SysparamCache.cache.getValue(pjmarkURL[0],pjmarkURL[1],pjmarkURL[2]);
	}
					
	public static String getFxbgxzURL(){
		return SysparamCache.cache.getValue(fxbgxzURL[0],fxbgxzURL[1],fxbgxzURL[2]);
	}
	
	public static String getChartColor(){
		return SysparamCache.cache.getValue(chartColor[0],chartColor[1],chartColor[2]);
	}
	
	public static String getFontBgColor(){
		return SysparamCache.cache.getValue(fontBgColor[0],fontBgColor[1],fontBgColor[2]);
	}
	
	public static String getDxtRUL_Linux(){
		return SysparamCache.cache.getValue(unitTestDowloadDxt_Linux[0],
											unitTestDowloadDxt_Linux[1],
											unitTestDowloadDxt_Linux[2]);
	}
	
	public static String getDxtRUL_Windows(){
		return SysparamCache.cache.getValue(unitTestDowloadDxt_Windows[0],
											unitTestDowloadDxt_Windows[1],
											unitTestDowloadDxt_Windows[2]);
	}
	
	/**
	 *是否显示非选择题
	 */
	public static boolean getIsShowStj(){
		String value = SysparamCache.cache.getValue(isShowStj[0],isShowStj[1],isShowStj[2]);
		if(value != null && value.equals("1")){
			return true;
		}
		return false;
	}
	
	/**
	 * 是否显示历次百分位
	 * @return true:显示，false:不显示
	 */
	public static boolean getIsShowLcbfw(){
		String value = SysparamCache.cache.getValue(isShowLcbfw[0],isShowLcbfw[1],isShowLcbfw[2]);
		if(value != null && !value.equals("1")){
			return false;
		}
		return true;
	}

	/**
	 * 是否显示分析报告列
	 * @return true:显示，false:不显示
	 */
	public static boolean getIsShowFxbgl(){
		String value = SysparamCache.cache.getValue(isShowFxbgl[0],isShowFxbgl[1],isShowFxbgl[2]);
		if(value != null && value.equals("0")){
			return false;
		}
		return true;
	}
	
	/**
	 * 是否显示学生水平排名
	 */
	public static boolean getIsShowXsPm(){
		String value = SysparamCache.cache.getValue(isShowXsPm[0],isShowXsPm[1],isShowXsPm[2]);
		if(value != null && value.equals("1")){
			return true;
		}
		return false;
	}
	
	/**
	 * 是否可以查看:国标,国卡,江苏试题面板
	 */
	private static boolean getIsShowPanel_gbgkjf(int xxh,short sxh){
		String value = SysparamCache.cache.getValue(showPanel_gbgkjf[0],showPanel_gbgkjf[1],showPanel_gbgkjf[2]);
		if(value == null) return true;
		String str[] = value.split(",");
		// Integer division drops the last two digits, so sxh 3205 becomes 3200 and a list entry
		// "3200" covers every sxh from 3200 to 3299.
		short sxh1 = (short) ((sxh/100)*100);
		for(int i=0;i<str.length;i++){
			// Entries are compared as exact strings without trimming, so with "3200, 10086" the
			// entry " 10086" never matches xxh 10086.
			if(str[i].equals(String.valueOf(sxh)) || str[i].equals(String.valueOf(sxh1)) || str[i].equals(String.valueOf(xxh))){
				return true;
			}
		}
		return false;
	}
	
	public static boolean getIsShowPanel_gbgkjf(int xxh){
		Txx xx = XxCache.cache.get(xxh);
		// An xxh missing from XxCache returns false before the parameter is read, so here an unset
		// parameter does not mean true.
		if(xx == null) return false;
		return getIsShowPanel_gbgkjf(xx.getXxh(),xx.getSxh());
	}
	
	/**
	 * 是否可以查看:考试成绩面板
	 */
	private static boolean getIsShowPanel_kscj(int xxh,short sxh){
		String value = SysparamCache.cache.getValue(showPanel_kscj[0],showPanel_kscj[1],showPanel_kscj[2]);
		if(value == null) return true;
		String str[] = value.split(",");
		short sxh1 = (short) ((sxh/100)*100);
		for(int i=0;i<str.length;i++){
			if(str[i].equals(String.valueOf(sxh)) || str[i].equals(String.valueOf(sxh1)) || str[i].equals(String.valueOf(xxh))){
				return true;
			}
		}
		return false;
	}
	
	public static boolean getIsShowPanel_kscj(int xxh){
		Txx xx = XxCache.cache.get(xxh);
		if(xx == null) return false;
		return getIsShowPanel_kscj(xx.getXxh(),xx.getSxh());
	}
}

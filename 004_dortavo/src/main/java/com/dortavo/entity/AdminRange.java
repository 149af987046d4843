/*
 * Holds a user's administrative range, together with the short type codes that classify ranges and
 * static helpers for default-range codes. A default code is the plain type with a 9 in front
 * (level 2 becomes 902, level 12 becomes 912). getDefaultType builds that code, isDefaultType
 * recognises it and getObjType strips the 9 off again. Instances compare by type alone, so ranges
 * of different users with the same type are equal.
 */
package com.dortavo.entity;

import java.util.Collection;

public class AdminRange
{
	
	public static final short TYPE_S = 0;
	public static final short TYPE_DS = 1;
	public static final short TYPE_SX = 2;
	public static final short TYPE_XXJH = 3;
	
	public static final short TYPE_XX = 10;
	public static final short TYPE_XD = 11;
	public static final short TYPE_NJ = 12;
	public static final short TYPE_BJ = 13;

	public static final short TYPE_YX = 20;
	public static final short TYPE_X = 21;
	public static final short TYPE_ZY = 22;
	
	public static final short TYPE_TEST = 30;
	public static final short TYPE_KM = 31;
	public static final short TYPE_DTH = 32;
	
	public static final short TYPE_BMD = 40;
	public static final short TYPE_KC = 41;
	public static final short TYPE_SS = 42;
	
	public static final String OBJSID_SUPER="super";
	
	//默认pType   省  -->9 0
	//        市  -->9 1
	//        区  -->9 2
	//        学校-->9 10
	//        年级-->9 12
	//        班级-->9 13
	/**
	 * 代表汇总的默认范围
	 * @param type
	 * @return
	 */
	public static short getDefaultType(int type){
		// A single-digit type gets a padding 0 so the code keeps three digits: 2 gives "902", not
		// "92".
		if(type<10){
			return Short.parseShort("90"+type);
		}else{
			// From 10 up, the type is appended directly: 13 gives 913. A type of 1000 or more
			// gives a five-digit string beyond the short range, and parseShort throws
			// NumberFormatException.
			return Short.parseShort("9"+type);
		}
	}

	/**
	 * 是否超级用户代码，表示可以看全省各个层次
	 * @param objsid
	 * @return
	 */
	public static boolean isSuperObjsid(String objsid){
		// Calling equals on the constant makes a null objsid return false instead of throwing.
		return OBJSID_SUPER.equals(objsid);
	}
	/**
	 * 是否默认范围type
	 * @param type
	 * @return
	 */
	public static boolean isDefaultType(short type){
		// Values below 100 are too short to hold the 9 prefix plus a level, so 9 and 90 to 99
		// count as plain types.
		if(type<100){
			return false;
		}
		return String.valueOf(type).startsWith("9");
	}
	/**
	 * 获取实际范围类型
	 * @param ty
	 * @return
	 */
	public static short getObjType(short ty){
		if(isDefaultType(ty)){
			// Drops the first digit: 902 becomes "02", which parses to 2, and 913 gives 13.
			return Short.parseShort(String.valueOf(ty).substring(1));
		}else{
			return ty;
		}
	}

	private String userid;
	private short type; // xx or nj or khfz
	private boolean isSuper;
	private Object defaultObj; // 默认对象
	private Collection vRange;

	public boolean isSuper()
	{
		return isSuper;
	}

	public void setSuper(boolean isSuper)
	{
		this.isSuper = isSuper;
	}

	public Collection getVRange()
	{
		return vRange;
	}

	public void setVRange(Collection range)
	{
		vRange = range;
	}

	public String getUserid()
	{
		return this.userid;
	}

	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	public short getType()
	{
		return type;
	}

	public void setType(short type)
	{
		this.type = type;
	}

	public Object getDefaultObj()
	{
		return defaultObj;
	}

	public void setDefaultObj(Object defaultObj)
	{
		this.defaultObj = defaultObj;
	}

	public boolean equals(Object obj){
		if(obj instanceof AdminRange){
			// Comparing hash codes is the same as comparing type, because hashCode returns it
			// unchanged. This keeps equals and hashCode consistent in hashed collections.
			return this.hashCode()==((AdminRange)obj).hashCode();
		}else{
			return false;
		}
	}
	public int hashCode(){
		return this.type;
	}
	
}

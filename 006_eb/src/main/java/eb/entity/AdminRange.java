/*
 * Describes one user's administrative scope: a range type code, a super flag, an optional default
 * object and a collection of range objects. Static helpers map a base type code to its default
 * variant by prefixing 9, and map it back again. Equality and hashing use the type alone.
 */
package eb.entity;

import eb.io.Serializable;

import java.util.Collection;

/**
 * 管理范围信息实体
 * 
 */
public class AdminRange implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 管理范围类型常量
	 */
	public final static short TYPE_S = 0;// 省
	public final static short TYPE_DS = 1;// 市
	public final static short TYPE_SX = 2;// 县
	public final static short TYPE_XXJH = 3;// 学校集合
	/**
	 * 管理范围类型常量
	 */
	public final static short TYPE_XX = 10;// 学校
	public final static short TYPE_XD = 11;// 校点
	public final static short TYPE_NJ = 12;// 年级
	public final static short TYPE_BJ = 13;// 班级
	/**
	 * 管理范围类型常量
	 */
	public final static short TYPE_YX = 20;// 院校
	public final static short TYPE_X = 21;// 系别
	public final static short TYPE_ZY = 22;// 专业
	/**
	 * 管理范围类型常量
	 */
	public final static short TYPE_TEST = 30;// 测试
	public final static short TYPE_KM = 31;// 科目
	public final static short TYPE_DTH = 32;// 大题号
	/**
	 * 管理范围类型常量
	 */
	public final static short TYPE_BMD = 40;// 报名点
	public final static short TYPE_KC = 41;// 考试课程
	public final static short TYPE_SS = 42;// 城市
	/**
	 * 根据类型获取默认范围类型
	 * 
	 * @param type
	 * @return
	 */
	public static short getDefaultType(int type) {
		// Prefixes 9 to the decimal type and pads one-digit types with 0: 1 gives 901, 12 gives
		// 912, 21 gives 921.
		if (type < 10)
			return Short.parseShort("90" + type);
		else
			return Short.parseShort("9" + type);
	}

	public static final String OBJSID_SUPER = "super"; // admin拥有的特权
	/**
	 * 是否是super
	 * @param objsid
	 * @return
	 */
	public static boolean isSuperObjsid(String objsid) {	
		// Only the exact string "super" matches; null gives false.
		return OBJSID_SUPER.equals(objsid);
	}

	/**
	 * 是否是某类型的默认值
	 * 
	 * @param type
	 * @return
	 */
	public static boolean isDefaultType(short type) {
		// Codes under 100 are base types. Larger codes count as default variants when their
		// decimal form begins with 9, so 901 is true and 100 is false.
		if (type < 100)
			return false;
		else
			return String.valueOf(type).startsWith("9");
	}

	/**
	 * 获取类型，默认范围类型转换为对应的类型
	 * 
	 * @param ty
	 * @return
	 */
	public static short getObjType(short ty) {
		// Drops the leading 9, reversing getDefaultType: 901 becomes "01" and parses to 1, and 912
		// becomes 12.
		if (isDefaultType(ty))
			return Short.parseShort(String.valueOf(ty).substring(1));
		else
			return ty;
	}

	private String userid;
	private short type;
	private boolean isSuper;
	private Object defaultObj;// 一个或一组对象(SXMO或XXMO或XXJHMO)的VO，根据不同的业务需求需转换为确切的对象,为空时默认的范围为AdminPrivilege中的objsid
	private Collection vRange;// 管理范围的Collection<SXMO或XXMO>对象

	public boolean isSuper() {
		return isSuper;
	}

	public void setSuper(boolean isSuper) {
		this.isSuper = isSuper;
	}

	public Collection getVRange() {
		return vRange;
	}

	public void setVRange(Collection range) {
		vRange = range;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public Object getDefaultObj() {
		return defaultObj;
	}

	public void setDefaultObj(Object defaultObj) {
		this.defaultObj = defaultObj;
	}

	/**
	 * Two ranges are equal whenever their types match, even for different users or range
	 * collections.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof AdminRange) {
			return hashCode() == ((AdminRange) obj).hashCode();
		}
		return false;
	}

	public int hashCode() {
		return type;
	}
}
